package lib;

import core.TraceData;
import core.deTool;

import java.util.logging.Level;
import java.util.logging.Logger;

import math.Complex;
import math.MathEval;
import math.Misc;

public final class Profiles {

  //===========================================================================
  //  random_complex_julia_0_trace()
  //  Use a fractal profile to calculate a trace through the data.
  //===========================================================================

  public TraceData random_complex_julia_0_trace(int Image, int Trace, int Steps) {

    // Follows one orbit from the seed point of the given trace for up to Steps steps and returns
    // its points. With Steps of 0 or less the result is empty but not null.
    TraceData TraceData = null;
    int Site = 23;
    boolean Inherit = deTool.ImageArray.InheritParameters[Image];
    int Colors = deTool.ImageArray.PixelArray[Image].length;
    int[] Palette = new int[Colors];
    boolean[] Escaped = new boolean[Colors];
    // C1 only serves as the helper for the component accessors.
    Complex Z1, C1 = new Complex(0, 0);
    MathEval myMath = deTool.ImageArray.myMath[Image];
    double cX = myMath.getVariable("cX"), cY = myMath.getVariable("cY"), X0, Y0;
    myMath.getVariable("TINY");
    myMath.getVariable("BIG");

    // Get the parameters.
    double cN, Big, errorbound;
    Complex C0;
    // Inherited mode reads every parameter from the image's expression variables. Otherwise fixed
    // defaults are used, with c taken from cX, cY.
    if (Inherit) {
      cN = myMath.getVariable("n"); // power
      Big = myMath.getVariable("big"); // bailout test
      errorbound = myMath.getVariable("errorbound");
      C0 = new Complex(myMath.getVariable("C_x"), myMath.getVariable("C_y"));
    } else {
      cN = 2.0;
      Big = 50.0;
      errorbound = .01;
      C0 = new Complex(cX, cY);
    }

    // Get the starting X, Y values.
    X0 = deTool.ImageArray.TraceArray[Image].xval[Trace];
    Y0 = deTool.ImageArray.TraceArray[Image].yval[Trace];
    deTool.GetXFromVal(Image, X0);
    deTool.GetYFromVal(Image, Y0);
    int EscapeCount = 0;

    // Clear the palette and escape flag.
    for (int q = 0; q < Colors; q++) {
      Palette[q] = -1;
      Escaped[q] = false;
    }

    Z1 = new Complex(X0, Y0);
    Complex pNoise = new Complex(0, 0);
    double fPerturb = 0.0;
    TraceData = new TraceData();

    // Take the trace.
    for (int z = 0; z < Steps; z++) {

      // The point is recorded before the bailout test, so the seed is always the first entry. Once
      // escaped, Z1 stops changing and the same point is appended on each remaining step.
      TraceData.add(Image, C1.GetRe(Z1), C1.GetIm(Z1));

      // Noisy escape time, z(n+1) = z(n)^n + c + noise.
      // Check for bailout.
      if (Escaped[0] == false) {
        if (C1.SqNorm(Z1) > Big) {
          EscapeCount++;
          Escaped[0] = true;
        } else {
          // Each noise component is uniform in [-errorbound, errorbound), since 2*random()-1 lies
          // in [-1, 1). With the default .01, c moves by at most 0.01 per axis.
          pNoise = pNoise.SetVals((2.0 * Math.random() - 1.0) * errorbound,
              (2.0 * Math.random() - 1.0) * errorbound);
          // The noise is added to C0 afresh each step, so the orbit follows z^n + c with a
          // jittered c rather than a fixed one.
          Z1 = Z1.Pow(cN).Add(C0.Add(pNoise));
        }
      }
      // Check for early termination.
      if (EscapeCount == Colors) {
        break;
      }
    }

    return TraceData;
  }

  /**
   * Renders the pixel block [IMIN, IMAX) by [JMIN, JMAX) by applying a randomly chosen affine map
   * each iteration, and records the iteration of escape in layer 0. Returns 1 when finished or
   * aborted and 0 on an exception.
   */
  public int ifs_affine(int Image, int Trace, int IMIN, int IMAX, int JMIN, int JMAX, int MAXITER, boolean Option, int lowiter, int higher) {

    int Site = 24;
    int Status = 1;
    try {

      //-----------------------------------------------------------------------
      // Set up the variable space.  Check Inherit for inherited vs native
      // mode.  Define local variables in both inherited and native modes.
      //-----------------------------------------------------------------------
      boolean Inherit = deTool.ImageArray.InheritParameters[Image];
      int Colors = deTool.ImageArray.PixelArray[Image].length;

      // Locate the blocksplit array.
      boolean[] BaseBlockSplit = deTool.ProfileArray.BlockSplit[Site];
      // These arrays are indexed up to Colors - 1 in the blocksplit loop, so they must hold at
      // least Colors entries.
      int[] SplitPaletteA = deTool.ProfileArray.SplitPaletteA[Site], SplitPaletteB = deTool.ProfileArray.SplitPaletteB[Site];

      MathEval myMath = deTool.ImageArray.myMath[Image];

      // Define local variables.
      double cX = myMath.getVariable("cX"), cY = myMath.getVariable("cY");
      myMath.getVariable("TINY");
      myMath.getVariable("BIG");
      // The area is the number of pixels in the chunk; 200 by 100 gives 20000. An empty range
      // skips both loops, so the division never runs on zero.
      double xval, yval, ChunkProgress = 0.0, area = (IMAX - IMIN) * (JMAX - JMIN),
          X0 = 0, Y0 = 0;
      boolean[] Escaped = new boolean[Colors];
      double[] OrbitDiff = new double[Colors];
      int[] Palette = new int[Colors];
      double Big;
      int number;
      double angle1;
      double xscale1;
      double yscale1;
      double xpreshift1;
      double ypreshift1;
      double xpostshift1;
      double ypostshift1;
      double angle2;
      double xscale2;
      double yscale2;
      double xpreshift2;
      double ypreshift2;
      double xpostshift2;
      double ypostshift2;
      double angle3;
      double xscale3;
      double yscale3;
      double xpreshift3;
      double ypreshift3;
      double xpostshift3;
      double ypostshift3;
      double angle4;
      double xscale4;
      double yscale4;
      double xpreshift4;
      double ypreshift4;
      double xpostshift4;
      double ypostshift4;
      double angle5;
      double xscale5;
      double yscale5;
      double xpreshift5;
      double ypreshift5;
      double xpostshift5;
      double ypostshift5;
      double angle6;
      double xscale6;
      double yscale6;
      double xpreshift6;
      double ypreshift6;
      double xpostshift6;
      double ypostshift6;
      double angle7;
      double xscale7;
      double yscale7;
      double xpreshift7;
      double ypreshift7;
      double xpostshift7;
      double ypostshift7;
      double angle8;
      double xscale8;
      double yscale8;
      double xpreshift8;
      double ypreshift8;
      double xpostshift8;
      double ypostshift8;
      double angle9;
      double xscale9;
      double yscale9;
      double xpreshift9;
      double ypreshift9;
      double xpostshift9;
      double ypostshift9;
      double angleA;
      double xscaleA;
      double yscaleA;
      double xpreshiftA;
      double ypreshiftA;
      double xpostshiftA;
      double ypostshiftA;

      // Get the parameters.
      if (Inherit) {
        Big = myMath.getVariable("big"); // bailout test
        // The cast truncates, so 3.7 becomes 3.
        number = (int) myMath.getVariable("number"); // number of functions to choose from in IFS
        angle1 = myMath.getVariable("angle1");
        xscale1 = myMath.getVariable("xscale1");
        yscale1 = myMath.getVariable("yscale1");
        xpreshift1 = myMath.getVariable("xpreshift1");
        ypreshift1 = myMath.getVariable("ypreshift1");
        xpostshift1 = myMath.getVariable("xpostshift1");
        ypostshift1 = myMath.getVariable("ypostshift1");
        angle2 = myMath.getVariable("angle2");
        xscale2 = myMath.getVariable("xscale2");
        yscale2 = myMath.getVariable("yscale2");
        xpreshift2 = myMath.getVariable("xpreshift2");
        ypreshift2 = myMath.getVariable("ypreshift2");
        xpostshift2 = myMath.getVariable("xpostshift2");
        ypostshift2 = myMath.getVariable("ypostshift2");
        angle3 = myMath.getVariable("angle3");
        xscale3 = myMath.getVariable("xscale3");
        yscale3 = myMath.getVariable("yscale3");
        xpreshift3 = myMath.getVariable("xpreshift3");
        ypreshift3 = myMath.getVariable("ypreshift3");
        xpostshift3 = myMath.getVariable("xpostshift3");
        ypostshift3 = myMath.getVariable("ypostshift3");
        angle4 = myMath.getVariable("angle4");
        xscale4 = myMath.getVariable("xscale4");
        yscale4 = myMath.getVariable("yscale4");
        xpreshift4 = myMath.getVariable("xpreshift4");
        ypreshift4 = myMath.getVariable("ypreshift4");
        xpostshift4 = myMath.getVariable("xpostshift4");
        ypostshift4 = myMath.getVariable("ypostshift4");
        angle5 = myMath.getVariable("angle5");
        xscale5 = myMath.getVariable("xscale5");
        yscale5 = myMath.getVariable("yscale5");
        xpreshift5 = myMath.getVariable("xpreshift5");
        ypreshift5 = myMath.getVariable("ypreshift5");
        xpostshift5 = myMath.getVariable("xpostshift5");
        ypostshift5 = myMath.getVariable("ypostshift5");
        angle6 = myMath.getVariable("angle6");
        xscale6 = myMath.getVariable("xscale6");
        yscale6 = myMath.getVariable("yscale6");
        xpreshift6 = myMath.getVariable("xpreshift6");
        ypreshift6 = myMath.getVariable("ypreshift6");
        xpostshift6 = myMath.getVariable("xpostshift6");
        ypostshift6 = myMath.getVariable("ypostshift6");
        angle7 = myMath.getVariable("angle7");
        xscale7 = myMath.getVariable("xscale7");
        yscale7 = myMath.getVariable("yscale7");
        xpreshift7 = myMath.getVariable("xpreshift7");
        ypreshift7 = myMath.getVariable("ypreshift7");
        xpostshift7 = myMath.getVariable("xpostshift7");
        ypostshift7 = myMath.getVariable("ypostshift7");
        angle8 = myMath.getVariable("angle8");
        xscale8 = myMath.getVariable("xscale8");
        yscale8 = myMath.getVariable("yscale8");
        xpreshift8 = myMath.getVariable("xpreshift8");
        ypreshift8 = myMath.getVariable("ypreshift8");
        xpostshift8 = myMath.getVariable("xpostshift8");
        ypostshift8 = myMath.getVariable("ypostshift8");
        angle9 = myMath.getVariable("angle9");
        xscale9 = myMath.getVariable("xscale9");
        yscale9 = myMath.getVariable("yscale9");
        xpreshift9 = myMath.getVariable("xpreshift9");
        ypreshift9 = myMath.getVariable("ypreshift9");
        xpostshift9 = myMath.getVariable("xpostshift9");
        ypostshift9 = myMath.getVariable("ypostshift9");
        angleA = myMath.getVariable("angleA");
        xscaleA = myMath.getVariable("xscaleA");
        yscaleA = myMath.getVariable("yscaleA");
        xpreshiftA = myMath.getVariable("xpreshiftA");
        ypreshiftA = myMath.getVariable("ypreshiftA");
        xpostshiftA = myMath.getVariable("xpostshiftA");
        ypostshiftA = myMath.getVariable("ypostshiftA");

        // Init the parameters.
      } else {
        Big = 10000; // bailout test
        number = 3; // number of functions to choose from in IFS
        angle1 = 0;
        xscale1 = 0.5;
        yscale1 = 0.5;
        xpreshift1 = -0.5;
        ypreshift1 = -0.5;
        xpostshift1 = 0;
        ypostshift1 = 0;
        angle2 = 0;
        xscale2 = .5;
        yscale2 = .5;
        xpreshift2 = .5;
        ypreshift2 = -.5;
        xpostshift2 = 0;
        ypostshift2 = 0;
        angle3 = 0;
        xscale3 = .5;
        yscale3 = .5;
        xpreshift3 = 0;
        ypreshift3 = .5;
        xpostshift3 = 0;
        ypostshift3 = 0;
        angle4 = 0;
        xscale4 = 0;
        yscale4 = 0;
        xpreshift4 = 0;
        ypreshift4 = 0;
        xpostshift4 = 0;
        ypostshift4 = 0;
        angle5 = 0;
        xscale5 = 0;
        yscale5 = 0;
        xpreshift5 = 0;
        ypreshift5 = 0;
        xpostshift5 = 0;
        ypostshift5 = 0;
        angle6 = 0;
        xscale6 = 0;
        yscale6 = 0;
        xpreshift6 = 0;
        ypreshift6 = 0;
        xpostshift6 = 0;
        ypostshift6 = 0;
        angle7 = 0;
        xscale7 = 0;
        yscale7 = 0;
        xpreshift7 = 0;
        ypreshift7 = 0;
        xpostshift7 = 0;
        ypostshift7 = 0;
        angle8 = 0;
        xscale8 = 0;
        yscale8 = 0;
        xpreshift8 = 0;
        ypreshift8 = 0;
        xpostshift8 = 0;
        ypostshift8 = 0;
        angle9 = 0;
        xscale9 = 0;
        yscale9 = 0;
        xpreshift9 = 0;
        ypreshift9 = 0;
        xpostshift9 = 0;
        ypostshift9 = 0;
        angleA = 0;
        xscaleA = 0;
        yscaleA = 0;
        xpreshiftA = 0;
        ypreshiftA = 0;
        xpostshiftA = 0;
        ypostshiftA = 0;
      }

      // Render the chunk.
      int iter;
      double X = 0, Y = 0;
      // convert angles from degrees to radians
      angle1 = angle1 * Math.PI / 180;
      angle2 = angle2 * Math.PI / 180;
      angle3 = angle3 * Math.PI / 180;
      angle4 = angle4 * Math.PI / 180;
      angle5 = angle5 * Math.PI / 180;
      angle6 = angle6 * Math.PI / 180;
      angle7 = angle7 * Math.PI / 180;
      angle8 = angle8 * Math.PI / 180;
      angle9 = angle9 * Math.PI / 180;
      angleA = angleA * Math.PI / 180;
      for (int I = IMIN; I < IMAX; I++) {
        xval = deTool.GetValFromX(Image, I);
        for (int J = JMIN; J < JMAX; J++) {
          yval = deTool.GetValFromY(Image, J);

          // Initialize.
          int EscapeCount = 0;
          // These arrays are reused for every pixel, so they are reset here. A pixel that never
          // escapes keeps Palette -1 and writes no iteration count.
          for (int q = 0; q < Colors; q++) {
            OrbitDiff[q] = 0;
            Palette[q] = -1;
            Escaped[q] = false;
          }

          // Init the seed points.
          double Zx = xval;
          double Zy = yval;

          double dist0 = 0.0;
          int randomfn = 0;   // random function
          int delta1 = 0;
          int delta2 = 0;
          int delta3 = 0;
          int delta4 = 0;
          int delta5 = 0;
          int delta6 = 0;
          int delta7 = 0;
          int delta8 = 0;
          int delta9 = 0;
          int deltaA = 0;
          double dist1 = 0.0;
          double dist2 = 0.0;
          // Calculate the escape time and palette.
          for (iter = 0; iter < MAXITER; iter++) {
            if (Escaped[0] == false) {
              //  escape condition
              if ((Zx * Zx + Zy * Zy) > Big)
              {
                EscapeCount++;
                Escaped[0] = true;
                Palette[0] = 0;
                deTool.ImageArray.PixelArray[Image].iter[0][I][J] = iter;
              } else {
                // Iterate.
                // random function selection
                randomfn = Misc.RndInt(number);
                delta1 = Misc.Delta(1,randomfn);
                delta2 = Misc.Delta(2,randomfn);
                delta3 = Misc.Delta(3,randomfn);
                delta4 = Misc.Delta(4,randomfn);
                delta5 = Misc.Delta(5,randomfn);
                delta6 = Misc.Delta(6,randomfn);
                delta7 = Misc.Delta(7,randomfn);
                delta8 = Misc.Delta(8,randomfn);
                delta9 = Misc.Delta(9,randomfn);
                deltaA = Misc.Delta(10,randomfn);
                // Snapshot the old point first: Zy must be built from the same px, py as Zx, and
                // reading Zx after its update would skew every map.
                double px = Zx;
                double py = Zy;

                //  The Transforms
              Zx = delta1*(((px*xscale1+xpreshift1)*Math.cos(angle1))-(Math.sin(angle1)*(py*yscale1+ypreshift1))+xpostshift1) +
                           delta2*(((px*xscale2+xpreshift2)*Math.cos(angle2))-(Math.sin(angle2)*(py*yscale2+ypreshift2))+xpostshift2) +
                           delta3*(((px*xscale3+xpreshift3)*Math.cos(angle3))-(Math.sin(angle3)*(py*yscale3+ypreshift3))+xpostshift3) +
                           delta4*(((px*xscale4+xpreshift4)*Math.cos(angle4))-(Math.sin(angle4)*(py*yscale4+ypreshift4))+xpostshift4) +
                           delta5*(((px*xscale5+xpreshift5)*Math.cos(angle5))-(Math.sin(angle5)*(py*yscale5+ypreshift5))+xpostshift5) +
                           delta6*(((px*xscale6+xpreshift6)*Math.cos(angle6))-(Math.sin(angle6)*(py*yscale6+ypreshift6))+xpostshift6) +
                           delta7*(((px*xscale7+xpreshift7)*Math.cos(angle7))-(Math.sin(angle7)*(py*yscale7+ypreshift7))+xpostshift7) +
                           delta8*(((px*xscale8+xpreshift8)*Math.cos(angle8))-(Math.sin(angle8)*(py*yscale8+ypreshift8))+xpostshift8) +
                           delta9*(((px*xscale9+xpreshift9)*Math.cos(angle9))-(Math.sin(angle9)*(py*yscale9+ypreshift9))+xpostshift9) +
                           deltaA*(((px*xscaleA+xpreshiftA)*Math.cos(angleA))-(Math.sin(angleA)*(py*yscaleA+ypreshiftA))+xpostshiftA);
              // Each map scales, adds the preshift, rotates by its angle, then adds the postshift.
              // The ten results are summed with their Delta weights, so a weight of 0 drops a map.
              // With the defaults, map 1 takes (1, 1) to (0.5*1 - 0.5, 0.5*1 - 0.5) = (0, 0).
              Zy = delta1*(((px*xscale1+xpreshift1)*Math.sin(angle1))+(Math.cos(angle1)*(py*yscale1+ypreshift1))+ypostshift1) +
                           delta2*(((px*xscale2+xpreshift2)*Math.sin(angle2))+(Math.cos(angle2)*(py*yscale2+ypreshift2))+ypostshift2) +
                           delta3*(((px*xscale3+xpreshift3)*Math.sin(angle3))+(Math.cos(angle3)*(py*yscale3+ypreshift3))+ypostshift3) +
                           delta4*(((px*xscale4+xpreshift4)*Math.sin(angle4))+(Math.cos(angle4)*(py*yscale4+ypreshift4))+ypostshift4) +
                           delta5*(((px*xscale5+xpreshift5)*Math.sin(angle5))+(Math.cos(angle5)*(py*yscale5+ypreshift5))+ypostshift5) +
                           delta6*(((px*xscale6+xpreshift6)*Math.sin(angle6))+(Math.cos(angle6)*(py*yscale6+ypreshift6))+ypostshift6) +
                           delta7*(((px*xscale7+xpreshift7)*Math.sin(angle7))+(Math.cos(angle7)*(py*yscale7+ypreshift7))+ypostshift7) +
                           delta8*(((px*xscale8+xpreshift8)*Math.sin(angle8))+(Math.cos(angle8)*(py*yscale8+ypreshift8))+ypostshift8) +
                           delta9*(((px*xscale9+xpreshift9)*Math.sin(angle9))+(Math.cos(angle9)*(py*yscale9+ypreshift9))+ypostshift9) +
                           deltaA*(((px*xscaleA+xpreshiftA)*Math.sin(angleA))+(Math.cos(angleA)*(py*yscaleA+ypreshiftA))+ypostshiftA);
              }
            }
            // Check for early termination.
            if (EscapeCount == Colors) {
              break;
            }
          }

          // Check for abort.
          if (deTool.ImageArray.ImageStatus[Image] != 2) {
            Status = 1;
            // X and Y are never changed from 0, so the stored point is reset to the origin on both
            // abort and completion.
            deTool.ImageArray.DPointArray[Image].XVal[0] = X;
            deTool.ImageArray.DPointArray[Image].YVal[0] = Y;
            return Status;
          } else {

            // Do blocksplitting.
            for (int k = 0; k < Colors; k++) {
              if (Escaped[k] && BaseBlockSplit[k]) {
                if (OrbitDiff[k] < 0) {
                  deTool.ImageArray.PixelArray[Image].SplitPalette[k][I][J] = SplitPaletteA[k];
                } else if (OrbitDiff[k] > 0) {
                  deTool.ImageArray.PixelArray[Image].SplitPalette[k][I][J] = SplitPaletteB[k];
                } else {
                  deTool.ImageArray.PixelArray[Image].SplitPalette[k][I][J] = Palette[k];
                }
              }
            }

            // Update the progress and palette.
            ChunkProgress++;
            for (int k = 0; k < Palette.length; k++) {
              deTool.ImageArray.PixelArray[Image].Palette[k][I][J] = Palette[k];
            }
            // Progress is the fraction of pixels done, written after each pixel: 5000 of 20000
            // gives 0.25.
            deTool.ImageArray.ChunkArray[Image].Progress[Trace] = ChunkProgress / area;
          } // end if (abort)
        } // end for (J...)
      } // end for (I...)

      // Set the points to zero.
      deTool.ImageArray.DPointArray[Image].XVal[0] = X;
      deTool.ImageArray.DPointArray[Image].YVal[0] = Y;

    } catch (Exception e) {
      // Any exception is logged to both the Java logger and the tool log, and the method returns
      // 0. Pixels already written stay written.
      Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, e);
      deTool.Log(deTool.ExToString(e), Image);
      Status = 0;
    }
    return Status;
  }


}
