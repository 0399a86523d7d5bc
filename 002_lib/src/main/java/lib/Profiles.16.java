package lib;

import core.TraceData;
import core.deTool;

import java.util.logging.Level;
import java.util.logging.Logger;

import math.Complex;
import math.MathEval;

/**
 * Each method reads its parameters from the MathEval of frame gT. When InheritParameters is false,
 * fixed defaults replace them.
 */
public final class Profiles
{

//----------------------BEGIN newton_nth_basin_detect_julia-----------------//
// newton method for finding the zeroes of f(z)=z^n -1
//----------------------------------------------------------------------------
//---------------------BEGIN newton_nth_basin_detect_julia_0_trace-----------//
public TraceData newton_nth_basin_detect_julia_0_trace(int gT,int nT,
                                          int itersT)
{
    // Follows one Newton orbit from trace point nT of frame gT and returns up to itersT positions.
    int rT = 35;

    boolean inheritable = deTool.ImageArray.InheritParameters[gT];
    int AX = deTool.ImageArray.PixelArray[gT].length;
    int[] HB = new int[AX];
    boolean[] StopCalc = new boolean[AX];

    MathEval e = deTool.ImageArray.myMath[gT];
    e.getVariable("cX");
    e.getVariable("cY");
    e.getVariable("TINY");
    e.getVariable("BIG");
    double oldX = 0.0;
    double oldY = 0.0;

    Complex I = new Complex(0,0);
    int m;
    if (inheritable) {
        e.getVariable("tiny");
        double pow =  e.getVariable("n");
        // The cast truncates n toward zero, so 3.7 gives 3 roots. A value below 1 leaves Diff[0]
        // missing, and the loop throws.
        m = (int) pow ;
    }
    else {
        m = 3;
    }

    // Define roots of unity
    Complex[] C =  new Complex[m];
    // C[r] = exp(2*pi*i*r/m). For m=3 these are 1 and -0.5 +- 0.866i, the three zeros of z^3 - 1.
    for (int r=0; r<m; r++)
        C [r] = new Complex( Math.cos( 2*Math.PI*r/m ),
                            Math.sin( 2*Math.PI*r/m ) );

    double currentX = deTool.ImageArray.TraceArray[gT].xval[nT];
    double currentY = deTool.ImageArray.TraceArray[gT].yval[nT];

    deTool.GetXFromVal(gT,currentX);
    deTool.GetYFromVal(gT,currentY);

    int found = 0;

    for (int myIndex = 0; myIndex < AX; myIndex++) {
        HB[myIndex] = -1;
        StopCalc[myIndex] = false;
    }

    // differences z - C[r]
    Complex[] Diff = new Complex[m];

    // start on the trace point
    Complex z = new Complex(currentX, currentY);

    TraceData td = new TraceData();

    for (int count=0;count<itersT;count++) {
        // Each point is added before the step, so the start is the first entry.
        td.add(gT,I.GetRe(z),I.GetIm(z));

        // Only slot 0 is tested, since this trace follows a single orbit.
        if (!StopCalc[0]) {
            for (int r = 0; r < m; r++) {
                Diff[r] = I.Sub(z, C[r]);
            }

            // find numerator of newton
            Complex P = Diff[0];
            // The product of all (z - C[r]) equals z^m - 1, so P is f(z) without computing a
            // power.
            if (m > 1) {
                for (int r = 1; r < m; r++) {
                    P = I.Mult(P, Diff[r]);
                }
            }

            // find denominator of newton: sum of products leaving out one factor
            Complex Sn = new Complex(0,0);
            // The sum of the products that each leave out one factor is the derivative of that
            // product, m*z^(m-1). For example, with m=3 and z=2, P=7 and Sn=12, so the next z is 2
            // - 7/12 = 1.4167.
            if (m > 1) {
                for (int r = 0; r < m; r++) {
                    Complex mySub;
                    // Slot 0 has no earlier factor to start from, so its product begins at
                    // Diff[1]. Every other slot begins at Diff[0] and skips k == r.
                    if (r==0) {
                        mySub = Diff[1];
                        for (int k=2;k<m;k++)
                            mySub = I.Mult(mySub, Diff[k]);
                    }
                    else {
                        mySub = Diff[0];
                        for (int k=1;k<m;k++)
                            if (k!=r)
                                mySub = I.Mult(mySub, Diff[k]);
                    }
                    Sn = I.Add(Sn,mySub);
                }
            }

            // NEWTON'S METHOD
            z = I.Sub(z, P.Div(Sn));
        }

        if (found == AX) break;
    }

    return td;

} // end newton_nth_basin_detect_julia_0_trace


//---------------------END newton_nth_basin_detect_julia_0_trace------------------------------------

//---------Begin QuadRatZeroReplFPBoth---------------------------------//
// Iterates z -> A*z / (z*z + c*z + 1) from the two starting points z=-1 and z=1.
// An orbit stops when it escapes or reaches a root z= (-c +- sqrt(c*c-4))/2
//-------------------------------------------------------------------------------------------
public int QuadRatZeroReplFPBoth(int gT, int nT, int xStart, int xEnd, int yStart, int yEnd,
                                 int iter_max, boolean detect, int detectMode, int detectParam)
{
    // Fills rows xStart..xEnd-1 and columns yStart..yEnd-1 of frame gT, treating each pixel as the
    // parameter c. Returns 1 when done or aborted, and 0 after any exception, which goes to both
    // loggers.
    try {
        int rT = 36;
        boolean inheritable = deTool.ImageArray.InheritParameters[gT];
        int AX = deTool.ImageArray.PixelArray[gT].length;
        boolean[] BlockSplit = deTool.ProfileArray.BlockSplit[rT];
        int[] Pela = deTool.ProfileArray.SplitPaletteA[rT];
        int[] Pelb = deTool.ProfileArray.SplitPaletteB[rT];

        MathEval e = deTool.ImageArray.myMath[gT];
        e.getVariable("cX");
        e.getVariable("cY");
        e.getVariable("TINY");
        e.getVariable("BIG");

        double progress = 0.0;
        // The product is taken in int arithmetic before widening. An empty range never divides by
        // it, because the loops then do not run.
        double total = (xEnd - xStart) * (yEnd - yStart);

        boolean[] StopCalc = new boolean[AX];
        double[] muPal = new double[AX];
        int[] HB = new int[AX];

        Complex I = new Complex(0,0);

        // use the parent frame for detection coordinates when there is one
        int parent;
        // Detection pixels are mapped through the parent frame's coordinates whenever
        // ParentFrameIndex is set.
        if (deTool.ImageArray.ParentFrameIndex[gT] > -1)
            parent = deTool.ImageArray.ParentFrameIndex[gT];
        else
            parent = gT;

        // There is one slot per iteration. A slot is written only while its orbit is still
        // running.
        int[] passX = new int[iter_max];
        int[] passY = new int[iter_max];
        double[] xtmp2 = new double[iter_max];
        double[] ytmp2 = new double[iter_max];
        int[] fooX = new int[iter_max];
        int[] fooY = new int[iter_max];
        double[] xf2 = new double[iter_max];
        double[] yf2 = new double[iter_max];

        double tiny;
        double big;
        Complex A;
        if (inheritable) {
            tiny = e.getVariable("tiny");
            big = e.getVariable("big");
            double Ax = e.getVariable("A_x");
            double Ay = e.getVariable("A_y");
            A = new Complex(Ax, Ay);
        }
        else {
            // The escape and root tests compare squared norms. With these defaults, |z| above
            // about 316.2 counts as escaped, and a distance below 0.001 counts as reaching a root.
            tiny = 1e-06;
            big = 100000.0;
            A = new Complex(0,0);
        }

        Complex zcrit = new Complex(0,0);

        for (int i = xStart; i < xEnd; i++) {
            double cX = deTool.GetValFromX(gT, i);
            for (int j = yStart; j < yEnd; j++) {
                double cY = deTool.GetValFromY(gT, j);
                int found = 0;
                // The arrays are reset for each pixel. HB -1 marks an orbit that neither stopped
                // nor was detected.
                for (int myIndex = 0; myIndex < AX; myIndex++) {
                    muPal[myIndex] = 0.0;
                    HB[myIndex] = -1;
                    StopCalc[myIndex] = false;
                }

                Complex c = new Complex(cX, cY);
                Complex z0 = new Complex(-1.0, 0.0);
                Complex z1 = new Complex(1.0, 0.0);
                // root1 and root2 solve z*z + c*z + 1 = 0, the denominator of the map, where the
                // next step is undefined. For c=0 they are i and -i. For c=2 both equal -1, so the
                // orbit from z=-1 stops at iteration 0.
                Complex disc = I.Sqrt(I.Sub(c.Mult(c), 4.0));
                Complex root1 = c.Add(disc).Mult(-0.5);
                Complex root2 = I.Sub(c, disc).Mult(-0.5);

                int iter;
                for (iter = 0; iter < iter_max; iter++) {
                    if (!StopCalc[0]) {
                        // The escape test runs before the root tests. Whichever hits first stores
                        // the current iteration count, and HB 0 marks orbit 0 as stopped.
                        if (I.SqNorm(z0) > big) {
                            found++;
                            StopCalc[0] = true;
                            HB[0] = 0;
                            deTool.ImageArray.PixelArray[gT].iter[0][i][j] = iter;
                        }
                        else if (I.SqNorm(I.Sub(z0, root1)) < tiny) {
                            found++;
                            StopCalc[0] = true;
                            HB[0] = 0;
                            deTool.ImageArray.PixelArray[gT].iter[0][i][j] = iter;
                        }
                        else if (I.SqNorm(I.Sub(z0, root2)) < tiny) {
                            found++;
                            StopCalc[0] = true;
                            HB[0] = 0;
                            deTool.ImageArray.PixelArray[gT].iter[0][i][j] = iter;
                        }
                        else {
                            // The position is recorded before the step, so slot iter holds the
                            // orbit's point at iteration iter.
                            if (detect) {
                                xtmp2[iter] = I.GetRe(z0);
                                ytmp2[iter] = I.GetIm(z0);
                                passX[iter] = deTool.GetXFromVal(parent, xtmp2[iter]);
                                passY[iter] = deTool.GetYFromVal(parent, ytmp2[iter]);
                            }
                            z0 = A.Mult(z0)
                                    .Div(c.Mult(z0).Add(z0.Mult(z0)).Add(1.0));
                        }
                    }
                    if (!StopCalc[1]) {
                        if (I.SqNorm(z1) > big) {
                            found++;
                            StopCalc[1] = true;
                            HB[1] = 1;
                            deTool.ImageArray.PixelArray[gT].iter[1][i][j] = iter;
                        }
                        else if (I.SqNorm(I.Sub(z1, root1)) < tiny) {
                            found++;
                            StopCalc[1] = true;
                            HB[1] = 1;
                            deTool.ImageArray.PixelArray[gT].iter[1][i][j] = iter;
                        }
                        else if (I.SqNorm(I.Sub(z1, root2)) < tiny) {
                            found++;
                            StopCalc[1] = true;
                            HB[1] = 1;
                            deTool.ImageArray.PixelArray[gT].iter[1][i][j] = iter;
                        }
                        else {
                            if (detect) {
                                xf2[iter] = I.GetRe(z1);
                                yf2[iter] = I.GetIm(z1);
                                fooX[iter] = deTool.GetXFromVal(parent, xf2[iter]);
                                fooY[iter] = deTool.GetYFromVal(parent, yf2[iter]);
                            }
                            z1 = A.Mult(z1)
                                    .Div(c.Mult(z1).Add(z1.Mult(z1)).Add(1.0));
                        }
                    }
                    // With AX of 2 this ends the loop once both orbits have stopped. Since found
                    // can reach at most 2, a larger AX never triggers it and the loop runs to
                    // iter_max.
                    if (found == AX)
                        break;
                }

                // calculation aborted
                if (deTool.ImageArray.ImageStatus[gT] != 2) {
                    // The status is checked once per pixel. On abort the current pixel's palette
                    // is not written, and the method still returns 1.
                    deTool.ImageArray.DPointArray[gT].XVal[0] = I.GetRe(zcrit);
                    deTool.ImageArray.DPointArray[gT].YVal[0] = I.GetIm(zcrit);
                    return 1;
                }

                if (detect) {
                    // This is reached only for an orbit that never stopped, so iter equals
                    // iter_max here and every slot of that orbit's arrays has been written.
                    if (!StopCalc[0]) {
                        // Mode 0 hands the pixel positions to DetectCB and mode 1 hands it the raw
                        // values. Any other mode leaves the orbit undetected. A hit sets HB to 2
                        // for orbit 0 and to 3 for orbit 1.
                        switch (detectMode) {
                            case 0:
                                if (deTool.DetectCB(gT, 0, i, j, parent, detectParam, passX, passY, iter)) {
                                    StopCalc[0] = true;
                                    HB[0] = 2;
                                }
                                break;
                            case 1:
                                if (deTool.DetectCB(gT, 0, i, j, parent, detectParam, xtmp2, ytmp2, iter)) {
                                    StopCalc[0] = true;
                                    HB[0] = 2;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    if (!StopCalc[1]) {
                        switch (detectMode) {
                            case 0:
                                if (deTool.DetectCB(gT, 1, i, j, parent, detectParam, fooX, fooY, iter)) {
                                    StopCalc[1] = true;
                                    HB[1] = 3;
                                }
                                break;
                            case 1:
                                if (deTool.DetectCB(gT, 1, i, j, parent, detectParam, xf2, yf2, iter)) {
                                    StopCalc[1] = true;
                                    HB[1] = 3;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }

                // palette and splitpalette
                for (int k = 0; k < AX; k++) {
                    // Only stopped orbits with BlockSplit set get a split entry. Negative mu picks
                    // palette A, positive picks B, and zero keeps the HB code.
                    if (StopCalc[k] && BlockSplit[k]) {
                        if (muPal[k] < 0.0)
                            deTool.ImageArray.PixelArray[gT].SplitPalette[k][i][j] = Pela[k];
                        else if (muPal[k] > 0.0)
                            deTool.ImageArray.PixelArray[gT].SplitPalette[k][i][j] = Pelb[k];
                        else
                            deTool.ImageArray.PixelArray[gT].SplitPalette[k][i][j] = HB[k];
                    }
                }

                progress += 1.0;
                // Every slot is copied, so -1 stays for orbits that neither stopped nor were
                // detected.
                for (int k = 0; k < HB.length; k++) {
                    deTool.ImageArray.PixelArray[gT].Palette[k][i][j] = HB[k];
                }
                // This is the fraction of this chunk's pixels done, from 0 to 1.
                deTool.ImageArray.ChunkArray[gT].Progress[nT] = progress / total;
            }
        }

        deTool.ImageArray.DPointArray[gT].XVal[0] = I.GetRe(zcrit);
        deTool.ImageArray.DPointArray[gT].YVal[0] = I.GetIm(zcrit);
        return 1;
    }
    catch (Exception ex) {
        Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
        deTool.Log(deTool.ExToString(ex), gT);
        return 0;
    }
} // end QuadRatZeroReplFPBoth

//--------------------Begin QuadRatZeroReplFPBoth_0_trace ----------------//
// trace of the orbit starting at z=-1
public TraceData QuadRatZeroReplFPBoth_0_trace(int gT,int nT,int itersT)
{
    // Replays orbit 0 from z=-1 for the trace point c, using the same parameters, stop tests and
    // map as the image routine but without detection.
    int rT = 36;
    boolean inheritable = deTool.ImageArray.InheritParameters[gT];
    int AX = deTool.ImageArray.PixelArray[gT].length;
    int[] HB = new int[AX];
    boolean[] StopCalc = new boolean[AX];

    MathEval e = deTool.ImageArray.myMath[gT];
    e.getVariable("cX");
    e.getVariable("cY");
    e.getVariable("TINY");
    e.getVariable("BIG");

    Complex I = new Complex(0,0);
    double tiny;
    double big;
    Complex A;
    if (inheritable) {
        tiny = e.getVariable("tiny");
        big = e.getVariable("big");
        double Ax = e.getVariable("A_x");
        double Ay = e.getVariable("A_y");
        A = new Complex(Ax, Ay);
    }
    else {
        tiny = 1e-06;
        big = 100000.0;
        A = new Complex(0,0);
    }

    double currentX = deTool.ImageArray.TraceArray[gT].xval[nT];
    double currentY = deTool.ImageArray.TraceArray[gT].yval[nT];
    deTool.GetXFromVal(gT,currentX);
    deTool.GetYFromVal(gT,currentY);

    int found = 0;
    for (int myIndex = 0; myIndex < AX; myIndex++) {
        HB[myIndex] = -1;
        StopCalc[myIndex] = false;
    }

    Complex c = new Complex(currentX, currentY);
    Complex z = new Complex(-1.0, 0.0);
    Complex disc = I.Sqrt(I.Sub(c.Mult(c), 4.0));
    Complex root1 = c.Add(disc).Mult(-0.5);
    Complex root2 = I.Sub(c, disc).Mult(-0.5);

    TraceData td = new TraceData();
    for (int count = 0; count < itersT; count++) {
        // The point is added before testing, so the stopping point is included. After a stop z no
        // longer changes, and the remaining entries repeat it unless found reaches AX.
        td.add(gT,I.GetRe(z),I.GetIm(z));
        if (!StopCalc[0]) {
            if (I.SqNorm(z) > big) {
                found++;
                StopCalc[0] = true;
            }
            else if (I.SqNorm(I.Sub(z, root1)) < tiny) {
                found++;
                StopCalc[0] = true;
            }
            else if (I.SqNorm(I.Sub(z, root2)) < tiny) {
                found++;
                StopCalc[0] = true;
            }
            else {
                z = A.Mult(z)
                        .Div(c.Mult(z).Add(z.Mult(z)).Add(1.0));
            }
        }
        if (found == AX)
            break;
    }
    return td;
} // end QuadRatZeroReplFPBoth_0_trace

//-----------------------Begin QuadRatZeroReplFPBoth_1_trace -------------------//
// trace of the orbit starting at z=1
public TraceData QuadRatZeroReplFPBoth_1_trace(int gT,int nT,int itersT)
{
    // Same as the trace from z=-1, but starts at z=1 and uses slot 1, so AX must be at least 2.
    int rT = 36;
    boolean inheritable = deTool.ImageArray.InheritParameters[gT];
    int AX = deTool.ImageArray.PixelArray[gT].length;
    int[] HB = new int[AX];
    boolean[] StopCalc = new boolean[AX];

    MathEval e = deTool.ImageArray.myMath[gT];
    e.getVariable("cX");
    e.getVariable("cY");
    e.getVariable("TINY");
    e.getVariable("BIG");

    Complex I = new Complex(0,0);
    double tiny;
    double big;
    Complex A;
    if (inheritable) {
        tiny = e.getVariable("tiny");
        big = e.getVariable("big");
        double Ax = e.getVariable("A_x");
        double Ay = e.getVariable("A_y");
        A = new Complex(Ax, Ay);
    }
    else {
        tiny = 1e-06;
        big = 100000.0;
        A = new Complex(0,0);
    }

    double currentX = deTool.ImageArray.TraceArray[gT].xval[nT];
    double currentY = deTool.ImageArray.TraceArray[gT].yval[nT];
    deTool.GetXFromVal(gT,currentX);
    deTool.GetYFromVal(gT,currentY);

    int found = 0;
    for (int myIndex = 0; myIndex < AX; myIndex++) {
        HB[myIndex] = -1;
        StopCalc[myIndex] = false;
    }

    Complex c = new Complex(currentX, currentY);
    Complex z = new Complex(1.0, 0.0);
    Complex disc = I.Sqrt(I.Sub(c.Mult(c), 4.0));
    Complex root1 = c.Add(disc).Mult(-0.5);
    Complex root2 = I.Sub(c, disc).Mult(-0.5);

    TraceData td = new TraceData();
    for (int count = 0; count < itersT; count++) {
        td.add(gT,I.GetRe(z),I.GetIm(z));
        if (!StopCalc[1]) {
            if (I.SqNorm(z) > big) {
                found++;
                StopCalc[1] = true;
            }
            else if (I.SqNorm(I.Sub(z, root1)) < tiny) {
                found++;
                StopCalc[1] = true;
            }
            else if (I.SqNorm(I.Sub(z, root2)) < tiny) {
                found++;
                StopCalc[1] = true;
            }
            else {
                z = A.Mult(z)
                        .Div(c.Mult(z).Add(z.Mult(z)).Add(1.0));
            }
        }
        if (found == AX)
            break;
    }
    return td;
} // end QuadRatZeroReplFPBoth_1_trace

}  // end of Profiles Class
