package lib;

import core.TraceData;
import core.deTool;

import java.util.logging.Level;
import java.util.logging.Logger;

import math.Complex;
import math.MathEval;

public final class Profiles {

    /**
     * Renders one block of the parameter plane with a single iterator seeded at z = 1. Each pixel
     * ends up escaping, landing near Rad_1 or Rad_2, being found periodic, or having no outcome.
     * Returns 1 on completion or on a status change, and 0 after an exception.
     */
    public int QuadRatZeroReplFPOne(
            int WhichImage,
            int thread,
            int xstart,
            int xend,
            int ystart,
            int yend,
            int maxiter,
            boolean DoPeriod,
            int DetectInt,
            int CritDist) {

        try {
            int InteriorMethod = 40;
            // With inherited parameters, the radii and A come from the lowercase tiny, big and
            // A_x/A_y variables. Otherwise fixed defaults are used and A is taken from cX/cY.
            boolean UseIterMaster = deTool.ImageArray.InheritParameters[WhichImage];
            int Count = 0;
            Count = deTool.ImageArray.PixelArray[WhichImage].length;
            boolean[] CanSplit = deTool.ProfileArray.BlockSplit[InteriorMethod];
            int[] ColForSide0 = deTool.ProfileArray.SplitPaletteA[InteriorMethod];
            int[] ColForSide1 = deTool.ProfileArray.SplitPaletteB[InteriorMethod];
            MathEval ThisMath = deTool.ImageArray.myMath[WhichImage];

            double CX = ThisMath.getVariable("cX");
            double CY = ThisMath.getVariable("cY");
            double TINY = ThisMath.getVariable("TINY");
            double BIG = ThisMath.getVariable("BIG");

            Complex C;
            double ProBar = 0;

            // Number of pixels in this thread's block, e.g. 100 × 50 = 5000. Each finished pixel
            // adds 1/5000 to this thread's progress.
            double TotalTicks = (xend - xstart) * (yend - ystart);
            double tinyx = 0;
            double big = 0;
            boolean[] DoesConverge = new boolean[Count];

            double[] Side = new double[Count];
            int[] IterCol = new int[Count];

            Complex ZZero0 = new Complex(0, 0);
            int iori = 0;
            int mxpxl = 0, x = 0, y = 0;

            // Orbit points are mapped to pixels of the parent frame when one exists (index > -1),
            // otherwise of this image. This keeps period detection on the parent's grid.
            if (deTool.ImageArray.ParentFrameIndex[WhichImage] > -1) {
                iori = deTool.ImageArray.ParentFrameIndex[WhichImage];
            } else {
                iori = WhichImage;
            }

            // Sized by maxiter because the orbit is indexed by the step number m, which stays
            // below maxiter.
            int[] Orbit_x = new int[maxiter];
            int[] Orbit_y = new int[maxiter];
            double[] Orbit_Re = new double[maxiter];
            double[] Orbit_Im = new double[maxiter];

            if (UseIterMaster) {
                tinyx = ThisMath.getVariable("tiny");
                big = ThisMath.getVariable("big");

                double Ax = ThisMath.getVariable("A_x");
                double Ay = ThisMath.getVariable("A_y");
                C = new Complex(Ax, Ay);
            } else {
                tinyx = 1.0d * 0.000001d;
                big = 1.0d * 100000.0d;
                C = new Complex(CX, CY);
            }
            Complex ZZero1 = new Complex(0, 0);
            double NewXVal = 0;
            double NewYVal = 0;

            Complex Z_0;
            Complex Z_Temp;

            for (int k = xstart; k < xend; k++) {
                x = k;
                NewXVal = deTool.GetValFromX(WhichImage, k);
                for (int l = ystart; l < yend; l++) {
                    y = l;

                    NewYVal = deTool.GetValFromY(WhichImage, l);
                    mxpxl = 0;
                    // Per-pixel reset. IterCol -1 means "no outcome" and is what reaches Palette
                    // if nothing finishes within maxiter.
                    for (int m = 0; m < Count; m++) {
                        Side[m] = 0.0;
                        IterCol[m] = -1;
                        DoesConverge[m] = false;
                    }

                    // Point in the parameter plane
                    Complex C0 = new Complex(NewXVal, NewYVal);
                    // Get an initial seed for Z_0
                    Z_0 = new Complex(1.0d, 0.0d);

                    // Get our Critical values
                    Complex Root = ZZero0.Sqrt(ZZero0.Sub(C0.Mult(C0), 4.0));
                    Complex Rad_1 = ZZero0.Add(C0.Add(Root)).Mult(-0.5);
                    Complex Rad_2 = ZZero0.Sub(ZZero0.Sub(C0, Root)).Mult(-0.5);
                    double Diff1 = 0.0;

                    int m;
                    // m is declared outside the loop so that afterwards it holds the number of
                    // steps run. DetectCB uses it as the orbit length.
                    for (m = 0; m < maxiter; m++) {
                        //Check the first iterator 
                        if (DoesConverge[0] == false) {
                            // The test compares squared norms, so big and tinyx are squared radii.
                            // The defaults 1e5 and 1e-6 mean |z| above about 316 and a distance
                            // below 1e-3.
                            if (ZZero0.SqNorm(Z_0) > big) {
                                // Bail out!
                                mxpxl++;
                                DoesConverge[0] = true;
                                IterCol[0] = 1;
                                // Record the iteration count
                                deTool.ImageArray.PixelArray[WhichImage].iter[0][x][y] = m;
                            } else if (ZZero0.SqNorm(ZZero0.Sub(Z_0, Rad_1)) < tinyx) {
                                // Critical point 1
                                mxpxl++;

                                DoesConverge[0] = true;
                                IterCol[0] = 1;
                                // Record the iteration count
                                deTool.ImageArray.PixelArray[WhichImage].iter[0][x][y] = m;
                            } else if (ZZero0.SqNorm(ZZero0.Sub(Z_0, Rad_2)) < tinyx) {
                                // Critical point 2
                                mxpxl++;
                                DoesConverge[0] = true;
                                IterCol[0] = 1;
                                // Record the iteration count
                                deTool.ImageArray.PixelArray[WhichImage].iter[0][x][y] = m;
                            } else {
                                // The orbit is stored before the step, so Orbit_*[m] is z after m
                                // steps. Orbit_x and Orbit_y are pixel coordinates in the parent
                                // frame (iori), not in this image.
                                if (DoPeriod) {
                                    // Store the orbit for periodicity detection
                                    Orbit_Re[m] = ZZero0.GetRe(Z_0);
                                    Orbit_Im[m] = ZZero0.GetIm(Z_0);
                                    Orbit_x[m] = deTool.GetXFromVal(iori, Orbit_Re[m]);
                                    Orbit_y[m] = deTool.GetYFromVal(iori, Orbit_Im[m]);
                                }
                                // Iterate Z -> A*Z / (c*Z + Z^2 + 1)
                                Z_Temp = C.Mult(Z_0).Div(
                                        C0.Mult(Z_0).Add(Z_0.Mult(Z_0)).Add(1.0));
                                Z_0 = Z_Temp;
                            }
                        }

                        //bail if all converges
                        if (mxpxl == Count) {
                            break;
                        }
                    }

                    // Abort if the image status changed
                    if (deTool.ImageArray.ImageStatus[WhichImage] != 2) {
                        // Clear the tracked point
                        deTool.ImageArray.DPointArray[WhichImage].XVal[0] = ZZero0.GetRe(ZZero1);
                        deTool.ImageArray.DPointArray[WhichImage].YVal[0] = ZZero0.GetIm(ZZero1);
                        return 1;
                    }
                    // Periodicity is only tested for orbits that neither escaped nor reached a
                    // target. DetectInt 0 compares pixel positions, 1 compares raw values, and any
                    // other value skips the test.
                    if (DoPeriod && DoesConverge[0] == false) {
                        // Detect Periodicity
                        switch (DetectInt) {
                            case 0:
                                // Detect on int
                                if (deTool.DetectCB(WhichImage, 0, x, y, iori, CritDist, Orbit_x, Orbit_y, m) == true) {
                                    DoesConverge[0] = true;
                                    // Code 3 marks a periodic orbit, apart from code 1 for the
                                    // three direct outcomes.
                                    IterCol[0] = 3;
                                }
                                break;
                            case 1:
                                // Detect on Double 
                                if (deTool.DetectCB(WhichImage, 0, x, y, iori, CritDist, Orbit_Re, Orbit_Im, m) == true) {
                                    DoesConverge[0] = true;
                                    IterCol[0] = 3;
                                }
                                break;
                        }
                    }

                    //Done with plane iteratons
                    for (int n = 0; n < Count; n++) {
                        if (DoesConverge[n]) {
                            if (CanSplit[n]) {
                                if (Side[n] < 0) {
                                    deTool.ImageArray.PixelArray[WhichImage].SplitPalette[n][x][y] = ColForSide0[n];
                                } else if (Side[n] > 0) {
                                    deTool.ImageArray.PixelArray[WhichImage].SplitPalette[n][x][y] = ColForSide1[n];
                                } else {
                                    // Grab the col and store it
                                    deTool.ImageArray.PixelArray[WhichImage].SplitPalette[n][x][y] = IterCol[n];
                                }
                            }
                        }
                    }

                    ProBar = ProBar + 1;

                    // All Count layers are written. Layers whose iterator never finished keep the
                    // reset value -1.
                    for (int Mi = 0; Mi < IterCol.length; Mi++) {
                        //set palette
                        deTool.ImageArray.PixelArray[WhichImage].Palette[Mi][x][y] = IterCol[Mi];
                    }

                    // update progress bar
                    deTool.ImageArray.ChunkArray[WhichImage].Progress[thread] = ProBar / TotalTicks;
                }
            }

            // Clear the tracked point
            deTool.ImageArray.DPointArray[WhichImage].XVal[0] = ZZero0.GetRe(ZZero1);
            deTool.ImageArray.DPointArray[WhichImage].YVal[0] = ZZero0.GetIm(ZZero1);

        } catch (Exception ex) {
            // Any exception ends the block with 0. Pixels already written in this block keep their
            // values.
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
            deTool.Log(deTool.ExToString(ex), WhichImage);
            return 0;
        }
        return 1;
    }

    /**
     * Returns the orbit of iterator 0 from seed 1 for one stored trace point of the frame, with at
     * most maxSteps points.
     */
    public TraceData QuadRatZeroReplFPOne_0_trace(
            int whichFrame,
            int traceId,
            int maxSteps) {

        int InteriorMethod = 40;
        boolean UseIterMaster = deTool.ImageArray.InheritParameters[whichFrame];
        int Count = 0;
        Count = deTool.ImageArray.PixelArray[whichFrame].length;
        int[] IterCol = new int[Count];
        boolean[] DoesConverge = new boolean[Count];
        MathEval ThisMath = deTool.ImageArray.myMath[whichFrame];
        double CX = ThisMath.getVariable("cX");
        double CY = ThisMath.getVariable("cY");
        ThisMath.getVariable("TINY");
        ThisMath.getVariable("BIG");
        Complex C;
        double tinyx = 0;
        double big = 0;
        Complex ZZero = new Complex(0, 0);
        Complex Z_Temp;
        int mxpxl = 0;

        if (UseIterMaster) {
            tinyx = ThisMath.getVariable("tiny");
            big = ThisMath.getVariable("big");

            double Ax = ThisMath.getVariable("A_x");
            double Ay = ThisMath.getVariable("A_y");
            C = new Complex(Ax, Ay);
        } else {
            tinyx = 1.0d * 0.000001d;
            big = 1.0d * 100000.0d;
            C = new Complex(CX, CY);
        }

        double NewXVal = deTool.ImageArray.TraceArray[whichFrame].xval[traceId];
        double NewYVal = deTool.ImageArray.TraceArray[whichFrame].yval[traceId];
        deTool.GetXFromVal(whichFrame, NewXVal);
        deTool.GetYFromVal(whichFrame, NewYVal);
        for (int m = 0; m < Count; m++) {
            IterCol[m] = -1;
            DoesConverge[m] = false;
        }
        // Point in the parameter plane
        Complex C0 = new Complex(NewXVal, NewYVal);
        // Get an initial seed for Z_0
        Complex Z_0 = new Complex(1.0d, 0.0d);
        // Get our Critical values
        Complex Root = ZZero.Sqrt(ZZero.Sub(C0.Mult(C0), 4.0));
        Complex Rad_1 = ZZero.Add(C0.Add(Root)).Mult(-0.5);
        Complex Rad_2 = ZZero.Sub(ZZero.Sub(C0, Root)).Mult(-0.5);
        double Diff1 = 0.0;

        TraceData result = new TraceData();
        // When Count is above 1 the loop does not break after convergence. Z_0 no longer changes,
        // so the same final point is repeated until maxSteps.
        for (int m = 0; m < maxSteps; m++) {
            //Add the point to the trace 
            result.add(whichFrame, ZZero.GetRe(Z_0), ZZero.GetIm(Z_0));

            //Check the first iterator 
            if (DoesConverge[0] == false) {
                if (ZZero.SqNorm(Z_0) > big) {
                    // Bail out!
                    mxpxl++;
                    DoesConverge[0] = true;
                } else if (ZZero.SqNorm(ZZero.Sub(Z_0, Rad_1)) < tinyx) {
                    // Critical point 1
                    mxpxl++;

                    DoesConverge[0] = true;
                } else if (ZZero.SqNorm(ZZero.Sub(Z_0, Rad_2)) < tinyx) {
                    // Critical point 2
                    mxpxl++;
                    DoesConverge[0] = true;
                } else {

                    // Iterate Z -> A*Z / (c*Z + Z^2 + 1)
                    Z_Temp = C.Mult(Z_0).Div(
                            C0.Mult(Z_0).Add(Z_0.Mult(Z_0)).Add(1.0));
                    Z_0 = Z_Temp;
                }
            }

            //bail if all converges
            if (mxpxl == Count) {
                break;
            }
        }

        return result;
    }

    /**
     * Two iterators per pixel, seeded at −1 and 1, each tested against escape and four targets.
     * Count must be at least 2, because index 1 is used unconditionally and with one layer the
     * catch returns 0.
     */
    public int QuadRatZeroReplFPBoth_FP(
            int WhichImage,
            int thread,
            int xstart,
            int xend,
            int ystart,
            int yend,
            int maxiter,
            boolean DoPeriod,
            int DetectInt,
            int CritDist) {

        try {
            int InteriorMethod = 41;
            boolean UseIterMaster = deTool.ImageArray.InheritParameters[WhichImage];
            int Count = 0;
            Count = deTool.ImageArray.PixelArray[WhichImage].length;
            boolean[] CanSplit = deTool.ProfileArray.BlockSplit[InteriorMethod];
            int[] ColForSide0 = deTool.ProfileArray.SplitPaletteA[InteriorMethod];
            int[] ColForSide1 = deTool.ProfileArray.SplitPaletteB[InteriorMethod];
            MathEval ThisMath = deTool.ImageArray.myMath[WhichImage];

            double CX = ThisMath.getVariable("cX");
            double CY = ThisMath.getVariable("cY");
            double TINY = ThisMath.getVariable("TINY");
            double BIG = ThisMath.getVariable("BIG");

            Complex C;
            double ProBar = 0;

            double TotalTicks = (xend - xstart) * (yend - ystart);
            double tinyx = 0;
            double big = 0;
            boolean[] DoesConverge = new boolean[Count];

            double[] Side = new double[Count];
            int[] IterCol = new int[Count];

            Complex ZZero0 = new Complex(0, 0);
            int mxpxl = 0, x = 0, y = 0;

            if (UseIterMaster) {
                tinyx = ThisMath.getVariable("tiny");
                big = ThisMath.getVariable("big");

                double Ax = ThisMath.getVariable("A_x");
                double Ay = ThisMath.getVariable("A_y");
                C = new Complex(Ax, Ay);
            } else {
                tinyx = 1.0d * 0.000001d;
                big = 1.0d * 100000.0d;
                C = new Complex(CX, CY);
            }
            Complex ZZero1 = new Complex(0, 0);
            double NewXVal = 0;
            double NewYVal = 0;

            Complex Z_0, Z_1;
            Complex Z_Temp;

            for (int k = xstart; k < xend; k++) {
                x = k;
                NewXVal = deTool.GetValFromX(WhichImage, k);
                for (int l = ystart; l < yend; l++) {
                    y = l;

                    NewYVal = deTool.GetValFromY(WhichImage, l);
                    mxpxl = 0;
                    for (int m = 0; m < Count; m++) {
                        Side[m] = 0.0;
                        IterCol[m] = -1;
                        DoesConverge[m] = false;
                    }

                    // Point in the parameter plane
                    Complex C0 = new Complex(NewXVal, NewYVal);
                    // Get an initial seed for Z_0 and Z_1
                    Z_0 = new Complex(-1d, 0d);
                    Z_1 = new Complex(1d, 0d);

                    // Get our Critical values
                    Complex Root = ZZero0.Sqrt(ZZero0.Sub(C0.Mult(C0), 4.0));
                    // Rad_1 and Rad_2 are −(c ± sqrt(c² − 4))/2, the two roots of z² + c·z + 1,
                    // the denominator of the map.
                    Complex Rad_1 = C0.Add(Root).Mult(-0.5);
                    Complex Rad_2 = ZZero0.Sub(C0, Root).Mult(-0.5);
                    // Root2 is sqrt(c² − 4(1 − A)), so Rad_3 and Rad_4 solve z² + c·z + 1 = A,
                    // which makes A·z/(c·z + z² + 1) = z. They are the two nonzero fixed points of
                    // the map, in contrast to Rad_1 and Rad_2.
                    Complex Root2 = ZZero0.Sqrt(ZZero0.Sub(C0.Mult(C0),
                            ZZero0.Sub(1.0, C).Mult(4.0)));
                    Complex Rad_3 = C0.Add(Root2).Mult(-0.5);
                    Complex Rad_4 = ZZero0.Sub(C0, Root2).Mult(-0.5);
                    double Diff1 = 0.0;
                    double Diff2 = 0.0;

                    for (int m = 0; m < maxiter; m++) {
                        //Check the first iterator 
                        if (DoesConverge[0] == false) {
                            if (ZZero0.SqNorm(Z_0) > big) {
                                // Bail out!
                                mxpxl++;
                                DoesConverge[0] = true;
                                // Colour codes for iterator 0: 0 for escape or Rad_1/Rad_2, 2 for
                                // the fixed points Rad_3/Rad_4. Iterator 1 uses 1 and 3 for the
                                // same cases.
                                IterCol[0] = 0;
                                // Record the iteration count
                                deTool.ImageArray.PixelArray[WhichImage].iter[0][x][y] = m;
                            } else if (ZZero0.SqNorm(ZZero0.Sub(Z_0, Rad_1)) < tinyx) {
                                // Critical point 1
                                mxpxl++;

                                DoesConverge[0] = true;
                                IterCol[0] = 0;
                                // Record the iteration count
                                deTool.ImageArray.PixelArray[WhichImage].iter[0][x][y] = m;
                            } else if (ZZero0.SqNorm(ZZero0.Sub(Z_0, Rad_2)) < tinyx) {
                                // Critical point 2
                                mxpxl++;
                                DoesConverge[0] = true;
                                IterCol[0] = 0;
                                // Record the iteration count
                                deTool.ImageArray.PixelArray[WhichImage].iter[0][x][y] = m;
                            } else if (ZZero0.SqNorm(ZZero0.Sub(Z_0, Rad_3)) < tinyx) {
                                // Critical point 3
                                mxpxl++;
                                DoesConverge[0] = true;
                                IterCol[0] = 2;
                                // Record the iteration count
                                deTool.ImageArray.PixelArray[WhichImage].iter[0][x][y] = m;
                            } else if (ZZero0.SqNorm(ZZero0.Sub(Z_0, Rad_4)) < tinyx) {
                                // Critical point 4
                                mxpxl++;
                                DoesConverge[0] = true;
                                IterCol[0] = 2;
                                // Record the iteration count
                                deTool.ImageArray.PixelArray[WhichImage].iter[0][x][y] = m;
                            } else {
                                // Iterate Z -> A*Z / (c*Z + Z^2 + 1)
                                Z_Temp = C.Mult(Z_0).Div(
                                        C0.Mult(Z_0).Add(Z_0.Mult(Z_0)).Add(1.0));
                                Z_0 = Z_Temp;
                            }
                        }

                        //Check the second iterator 
                        if (DoesConverge[1] == false) {
                            // Iterator 1 is checked in the same pass, so both orbits advance one
                            // step per m. mxpxl reaches 2 only when both have finished.
                            if (ZZero0.SqNorm(Z_1) > big) {
                                // Bail out!
                                mxpxl++;
                                DoesConverge[1] = true;
                                IterCol[1] = 1;
                                // Record the iteration count
                                deTool.ImageArray.PixelArray[WhichImage].iter[1][x][y] = m;
                            } else if (ZZero0.SqNorm(ZZero0.Sub(Z_1, Rad_1)) < tinyx) {
                                // Critical point 1
                                mxpxl++;

                                DoesConverge[1] = true;
                                IterCol[1] = 1;
                                // Record the iteration count
                                deTool.ImageArray.PixelArray[WhichImage].iter[1][x][y] = m;
                            } else if (ZZero0.SqNorm(ZZero0.Sub(Z_1, Rad_2)) < tinyx) {
                                // Critical point 2
                                mxpxl++;
                                DoesConverge[1] = true;
                                IterCol[1] = 1;
                                // Record the iteration count
                                deTool.ImageArray.PixelArray[WhichImage].iter[1][x][y] = m;
                            } else if (ZZero0.SqNorm(ZZero0.Sub(Z_1, Rad_3)) < tinyx) {
                                // Critical point 3
                                mxpxl++;
                                DoesConverge[1] = true;
                                IterCol[1] = 3;
                                // Record the iteration count
                                deTool.ImageArray.PixelArray[WhichImage].iter[1][x][y] = m;
                            } else if (ZZero0.SqNorm(ZZero0.Sub(Z_1, Rad_4)) < tinyx) {
                                // Critical point 4
                                mxpxl++;
                                DoesConverge[1] = true;
                                IterCol[1] = 3;
                                // Record the iteration count
                                deTool.ImageArray.PixelArray[WhichImage].iter[1][x][y] = m;
                            } else {
                                // Iterate Z -> A*Z / (c*Z + Z^2 + 1)
                                Z_Temp = C.Mult(Z_1).Div(
                                        C0.Mult(Z_1).Add(Z_1.Mult(Z_1)).Add(1.0));
                                Z_1 = Z_Temp;
                            }
                        }

                        //bail if all converges
                        if (mxpxl == Count) {
                            // With exactly two layers this ends the pixel once both iterators are
                            // done. A layer beyond index 1 is never finished, so the loop then
                            // runs to maxiter.
                            break;
                        }
                    }

                    // Abort if the image status changed
                    if (deTool.ImageArray.ImageStatus[WhichImage] != 2) {
                        // Clear the tracked point
                        deTool.ImageArray.DPointArray[WhichImage].XVal[0] = ZZero0.GetRe(ZZero1);
                        deTool.ImageArray.DPointArray[WhichImage].YVal[0] = ZZero0.GetIm(ZZero1);
                        return 1;
                    }

                    //Done with plane iteratons
                    for (int m = 0; m < Count; m++) {
                        if (DoesConverge[m]) {
                            if (CanSplit[m]) {
                                if (Side[m] < 0) {
                                    deTool.ImageArray.PixelArray[WhichImage].SplitPalette[m][x][y] = ColForSide0[m];
                                } else if (Side[m] > 0) {
                                    deTool.ImageArray.PixelArray[WhichImage].SplitPalette[m][x][y] = ColForSide1[m];
                                } else {
                                    // Grab the col and store it
                                    deTool.ImageArray.PixelArray[WhichImage].SplitPalette[m][x][y] = IterCol[m];
                                }
                            }
                        }
                    }

                    ProBar = ProBar + 1;

                    for (int Mi = 0; Mi < IterCol.length; Mi++) {
                        //set palette
                        deTool.ImageArray.PixelArray[WhichImage].Palette[Mi][x][y] = IterCol[Mi];
                    }

                    // update progress bar
                    deTool.ImageArray.ChunkArray[WhichImage].Progress[thread] = ProBar / TotalTicks;
                }
            }

            // Clear the tracked point
            deTool.ImageArray.DPointArray[WhichImage].XVal[0] = ZZero0.GetRe(ZZero1);
            deTool.ImageArray.DPointArray[WhichImage].YVal[0] = ZZero0.GetIm(ZZero1);

        } catch (Exception ex) {
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
            deTool.Log(deTool.ExToString(ex), WhichImage);
            return 0;
        }
        return 1;
    }

    /**
     * Traces only iterator 0, from seed −1, against escape and all four targets. The path of the
     * second seed is not recorded.
     */
    public TraceData QuadRatZeroReplFPBoth_FP_0_trace(
            int whichFrame,
            int traceId,
            int maxSteps) {

        int InteriorMethod = 41;
        boolean UseIterMaster = deTool.ImageArray.InheritParameters[whichFrame];
        int Count = 0;
        Count = deTool.ImageArray.PixelArray[whichFrame].length;
        int[] IterCol = new int[Count];
        boolean[] DoesConverge = new boolean[Count];
        MathEval ThisMath = deTool.ImageArray.myMath[whichFrame];
        double CX = ThisMath.getVariable("cX");
        double CY = ThisMath.getVariable("cY");
        ThisMath.getVariable("TINY");
        ThisMath.getVariable("BIG");
        Complex C;
        double tinyx = 0;
        double big = 0;
        Complex ZZero = new Complex(0, 0);
        Complex Z_Temp;
        int mxpxl = 0;

        if (UseIterMaster) {
            tinyx = ThisMath.getVariable("tiny");
            big = ThisMath.getVariable("big");

            double Ax = ThisMath.getVariable("A_x");
            double Ay = ThisMath.getVariable("A_y");
            C = new Complex(Ax, Ay);
        } else {
            tinyx = 1.0d * 0.000001d;
            big = 1.0d * 100000.0d;
            C = new Complex(CX, CY);
        }

        // The trace point is given in plane coordinates and is used directly as c, without going
        // through a pixel.
        double NewXVal = deTool.ImageArray.TraceArray[whichFrame].xval[traceId];
        double NewYVal = deTool.ImageArray.TraceArray[whichFrame].yval[traceId];
        deTool.GetXFromVal(whichFrame, NewXVal);
        deTool.GetYFromVal(whichFrame, NewYVal);
        for (int m = 0; m < Count; m++) {
            IterCol[m] = -1;
            DoesConverge[m] = false;
        }
        // Point in the parameter plane
        Complex C0 = new Complex(NewXVal, NewYVal);
        // Get an initial seed for Z_0
        Complex Z_0 = new Complex(-1d, 0d);
        Complex Z_1 = new Complex(1.0d, 0.0d);
        // Get our Critical values
        Complex Root = ZZero.Sqrt(ZZero.Sub(C0.Mult(C0), 4.0));
        Complex Rad_1 = C0.Add(Root).Mult(-0.5);
        Complex Rad_2 = ZZero.Sub(C0, Root).Mult(-0.5);
        // Same fixed-point roots as in the renderer: z² + c·z + 1 = A.
        Complex Root2 = ZZero.Sqrt(ZZero.Sub(C0.Mult(C0), ZZero.Sub(1.0, C).Mult(4.0)));
        Complex Rad_3 = C0.Add(Root2).Mult(-0.5);
        Complex Rad_4 = ZZero.Sub(C0, Root2).Mult(-0.5);
        double Diff1 = 0.0, Diff2 = 0.0;

        TraceData result = new TraceData();
        // As in the single-iterator trace, the point is added before the test, and when Count is
        // above 1 the final point repeats until maxSteps.
        for (int m = 0; m < maxSteps; m++) {
            //Add the point to the trace 
            result.add(whichFrame, ZZero.GetRe(Z_0), ZZero.GetIm(Z_0));

            //Check the first iterator 
            if (DoesConverge[0] == false) {
                if (ZZero.SqNorm(Z_0) > big) {
                    // Bail out!
                    mxpxl++;
                    DoesConverge[0] = true;
                } else if (ZZero.SqNorm(ZZero.Sub(Z_0, Rad_1)) < tinyx) {
                    // Critical point 1
                    mxpxl++;

                    DoesConverge[0] = true;
                } else if (ZZero.SqNorm(ZZero.Sub(Z_0, Rad_2)) < tinyx) {
                    // Critical point 2
                    mxpxl++;
                    DoesConverge[0] = true;
                } else if (ZZero.SqNorm(ZZero.Sub(Z_0, Rad_3)) < tinyx) {
                    // Critical point 3
                    mxpxl++;
                    DoesConverge[0] = true;
                } else if (ZZero.SqNorm(ZZero.Sub(Z_0, Rad_4)) < tinyx) {
                    // Critical point 4
                    mxpxl++;
                    DoesConverge[0] = true;
                } else {

                    // Iterate Z -> A*Z / (c*Z + Z^2 + 1)
                    Z_Temp = C.Mult(Z_0).Div(
                            C0.Mult(Z_0).Add(Z_0.Mult(Z_0)).Add(1.0));
                    Z_0 = Z_Temp;
                }
            }

            //bail if all converges
            if (mxpxl == Count) {
                break;
            }
        }

        return result;
    }

}
