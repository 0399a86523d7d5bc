package lib;

import core.TraceData;
import core.deTool;

import java.util.logging.Level;
import java.util.logging.Logger;

import math.Complex;
import math.MathEval;
import math.Misc;

/**
 * Holds the Newton-method renderers and tracers for profiles 33–35. Every method reads and writes
 * shared state in deTool.ImageArray, indexed by the frame or image number it is given.
 */
public final class Profiles {

    /**
     * Records the path of one Newton orbit toward the six roots r1..r6, starting at trace point
     * number `trace`. The returned TraceData holds one point per iteration, at most maxiter of
     * them. A maxiter of 0 or less gives an empty trace.
     */
    public TraceData newton_sixth_julia_0_trace(int frame, int trace, int maxiter) {
        int profile = 33;
        double zx, zy;
        double tiny = 0;
        double r3d2 = 0;
        boolean inherit = deTool.ImageArray.InheritParameters[frame];
        Complex z, z2, z3, r1, r2, r3, r4, r5, r6;
        int colours = deTool.ImageArray.PixelArray[frame].length;
        int[] palette = new int[colours];
        int colcount = -1;
        boolean stop;
        boolean[] roots = new boolean[colours];
        MathEval myEval = deTool.ImageArray.myMath[frame];
        double cx = myEval.getVariable("cX");
        double cy = myEval.getVariable("cY");
        myEval.getVariable("TINY");
        myEval.getVariable("BIG");
        double theta = 0;
        double iters = 0;
        Complex c = new Complex(0.0, 0.0);
        // With inherited parameters, tiny and all six roots come from the evaluator. Otherwise the
        // built-in defaults below are used.
        if (inherit) {
            tiny = myEval.getVariable("tiny");
            r3d2 = myEval.getVariable("r3d2");
            double r1x = myEval.getVariable("r1_x");
            double r1y = myEval.getVariable("r1_y");
            r1 = new Complex(r1x, r1y);
            double r2x = myEval.getVariable("r2_x");
            double r2y = myEval.getVariable("r2_y");
            r2 = new Complex(r2x, r2y);
            double r3x = myEval.getVariable("r3_x");
            double r3y = myEval.getVariable("r3_y");
            r3 = new Complex(r3x, r3y);
            //4
            double r4x = myEval.getVariable("r4_x");
            double r4y = myEval.getVariable("r4_y");
            r4 = new Complex(r4x, r4y);
            //5
            double r5x = myEval.getVariable("r5_x");
            double r5y = myEval.getVariable("r5_y");
            r5 = new Complex(r5x, r5y);
            //6
            double r6x = myEval.getVariable("r6_x");
            double r6y = myEval.getVariable("r6_y");
            r6 = new Complex(r6x, r6y);
        } else {
            // default roots: the sixth roots of unity
            tiny = .00001;
            // temp1 is sqrt(3)/2. The roots are not in angle order: r2 is at 60 degrees, r3 at
            // 300, r4 at 180, r5 at 240 and r6 at 120.
            double temp1 = 0.866025403784438646763723102746850688382209698594257961947;
            r1 = new Complex(1, 0);
            r2 = new Complex(0.5, temp1);
            r3 = new Complex(0.5, Misc.Neg(temp1));
            //4
            r4 = new Complex(-1, 0);
            //5
            r5 = new Complex(-0.5, Misc.Neg(temp1));
            //6
            r6 = new Complex(-0.5, temp1);
        }
        double zxval = deTool.ImageArray.TraceArray[frame].xval[trace];
        double zyval = deTool.ImageArray.TraceArray[frame].yval[trace];
        int zx1 = deTool.GetXFromVal(frame, zxval);
        int zy1 = deTool.GetYFromVal(frame, zyval);
        colcount = 0;
        for (int i = 0; i < colours; i++) {
            palette[i] = -1;
            roots[i] = false;
        }
        stop = false;
        z = new Complex(zxval, zyval);
        z2 = new Complex(0.0, 0.0);
        z3 = new Complex(0.00, 0.00);
        Complex z4 = new Complex(0.00, 0.00);
        Complex r1r2r3;
        Complex r4r5r6;
        TraceData mytrace = new TraceData();
        // Each point is added before the convergence test, so the point that lands within tiny of
        // a root is still recorded.
        for (int i = 0; i < maxiter; i++) {
            zx = c.GetRe(z);
            zy = c.GetIm(z);
            mytrace.add(frame, zx, zy);
            // Once roots[0] is set, z is no longer updated. If the loop keeps running, it appends
            // the same point again.
            if (!roots[0]) {
                Complex zr1 = c.Sub(z, r1);
                // SqNorm is the squared distance, so tiny is compared against distance squared.
                // With the default tiny of 0.00001, the capture radius is about 0.00316.
                if (c.SqNorm(zr1) < tiny) {
                    colcount++;
                    roots[0] = true;
                } else {
                    Complex zr2 = c.Sub(z, r2);
                    if (c.SqNorm(zr2) < tiny) {
                        colcount++;
                        roots[0] = true;
                    } else {
                        Complex zr3 = c.Sub(z, r3);
                        if (c.SqNorm(zr3) < tiny) {
                            colcount++;
                            roots[0] = true;
                        } else {
                            Complex zr4 = c.Sub(z, r4);
                            if (c.SqNorm(zr4) < tiny) {
                                colcount++;
                                roots[0] = true;
                            } else {
                                Complex zr5 = c.Sub(z, r5);
                                if (c.SqNorm(zr5) < tiny) {
                                    colcount++;
                                    roots[0] = true;
                                } else {
                                    Complex zr6 = c.Sub(z, r6);
                                    if (c.SqNorm(zr6) < tiny) {
                                        colcount++;
                                        roots[0] = true;
                                    } else {
                                        // Newton step z - f/f' with f = (z - r1)...(z - r6)
                                        r1r2r3 = zr1.Mult(zr2).Mult(zr3);
                                        r4r5r6 = zr4.Mult(zr5).Mult(zr6);
                                        // Newton step z - f/f'. Each of the six summands in the
                                        // divisor omits exactly one factor (z - rk): the first
                                        // omits zr1, the next two omit zr3 and zr2, and the last
                                        // three omit zr5, zr4 and zr6. Their sum is f'.
                                        z = c.Sub(z,
                                                r1r2r3.Mult(r4r5r6)
                                                .Div(zr2.Mult(zr3).Mult(r4r5r6)
                                                .Add(zr1.Mult(zr2).Mult(r4r5r6))
                                                .Add(zr1.Mult(zr3).Mult(r4r5r6))
                                                .Add(r1r2r3.Mult(zr4).Mult(zr6))
                                                .Add(r1r2r3.Mult(zr5).Mult(zr6))
                                                .Add(r1r2r3.Mult(zr4).Mult(zr5))));
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // colcount rises at most once per orbit, so this early stop happens only when colours
            // is 1.
            if (colcount == colours) {
                stop = true;
            }
            if (stop) {
                break;
            }
        }
        return mytrace;
    }

    /**
     * Renders the Newton basins of z^n - 1 over pixel columns [xstart, xend) and rows [ystart,
     * yend). Each pixel is coloured by the root it converges to, or by detection. Returns 1 when
     * done or aborted, and 0 after an exception.
     */
    public int newton_nth_julia(int imageIndex, int chunkIndex, int xstart, int xend, int ystart, int yend, int sampledepth,
            boolean usedetect, int detect_mode, int detect_param) {
        try {
            int profile = 34;
            boolean inherit = deTool.ImageArray.InheritParameters[imageIndex];
            double x, y, zx, zy;
            int colours = deTool.ImageArray.PixelArray[imageIndex].length;
            boolean[] block = deTool.ProfileArray.BlockSplit[profile];
            int[] blocka = deTool.ProfileArray.SplitPaletteA[profile];
            int[] blockb = deTool.ProfileArray.SplitPaletteB[profile];

            MathEval myEval = deTool.ImageArray.myMath[imageIndex];
            double cx = myEval.getVariable("cX");
            double cy = myEval.getVariable("cY");
            double tiny = myEval.getVariable("TINY");
            double BIG = myEval.getVariable("BIG");
            // Progress is pixels done over pixels in the chunk. For example, a 100 by 50 chunk
            // gives 5000 steps, so after 250 pixels progress is 0.05. An empty chunk never enters
            // the loops, so nothing is divided by zero.
            double steps = (xend - xstart) * (yend - ystart);
            double num = 0;
            double theta = 0;
            double ees = 0;
            boolean[] roots = new boolean[colours];

            double[] splitpalette = new double[colours];
            int[] palette = new int[colours];
            int colcount = -1;
            int i, j;
            Complex c = new Complex(0.0, 0.0);
            int parent;
            // Detection maps orbit points with the parent frame's coordinates when the image has a
            // parent.
            if (deTool.ImageArray.ParentFrameIndex[imageIndex] > -1) {
                parent = deTool.ImageArray.ParentFrameIndex[imageIndex];
            } else {
                parent = imageIndex;
            }
            int[] x_index = new int[sampledepth];
            int[] y_index = new int[sampledepth];
            double[] ref_xval = new double[sampledepth];
            double[] ref_yval = new double[sampledepth];

            if (inherit) {
                tiny = myEval.getVariable("tiny");
            }
            int expo;
            if (inherit) {
                // The cast truncates n. A negative expo fails on the array allocation and an expo
                // of 0 fails on myFunc[0]. Both exceptions land in the catch below and the method
                // returns 0.
                expo = (int) myEval.getVariable("n");
            } else {
                expo = 3;
            }
            // roots of unity of order expo
            Complex[] myRoots = new Complex[expo];

            // Point k is at angle 2*pi*k/expo. For expo 3 these are (1, 0), (-0.5, 0.866) and
            // (-0.5, -0.866).
            for (i = 0; i < expo; i++) {
                myRoots[i] = new Complex(Math.cos(2 * Math.PI * i / expo), Math.sin(2 * Math.PI * i / expo));
            }



            for (int xc = xstart; xc < xend; xc++) {
                x = deTool.GetValFromX(imageIndex, xc);
                for (int yc = ystart; yc < yend; yc++) {
                    y = deTool.GetValFromY(imageIndex, yc);
                    // The palette, root flags and split values are reset for every pixel, because
                    // the arrays are shared across the whole chunk.
                    colcount = 0;
                    for (i = 0; i < colours; i++) {
                        splitpalette[i] = 0;
                        palette[i] = -1;
                        roots[i] = false;
                    }
                    Complex num1;
                    Complex denom;
                    Complex[] myFunc = new Complex[expo];

                    Complex z = new Complex(x, y);
                    zx = 0;
                    zy = 0;
                    for (i = 0; i < sampledepth; i++) {
                        if (!roots[0]) {
                            if (usedetect == true) {
                                zx = c.GetRe(z);
                                zy = c.GetIm(z);
                                ref_xval[i] = zx;
                                ref_yval[i] = zy;
                                x_index[i] = deTool.GetXFromVal(parent, zx);
                                y_index[i] = deTool.GetYFromVal(parent, zy);
                            }
                            // All expo differences are still computed after a match, because the
                            // Newton step below needs every one of them. Only the first matching
                            // root counts toward colcount.
                            for (j = 0; j < expo; j++) {
                                myFunc[j] = c.Sub(z, myRoots[j]);
                                if (!roots[0]) {
                                    if (c.SqNorm(myFunc[j]) < tiny) {
                                        colcount++;
                                        roots[0] = true;
                                        // Root colours wrap to 0..11, so with expo 14, root 13
                                        // shares colour 1. The value 12 is kept for detected
                                        // points.
                                        palette[0] = (int) j % 12;
                                        // Records the iteration at which the pixel was captured.
                                        deTool.ImageArray.PixelArray[imageIndex].iter[0][xc][yc] = i;
                                    }
                                }
                            }
                            // The product of (z - root) over all roots of unity of order n equals
                            // z^n - 1. For expo 3, num1 is z^3 - 1.
                            num1 = myFunc[0];
                            if (expo > 1) {
                                for (int l = 1; l < expo; l++) {
                                    num1 = c.Mult(num1, myFunc[l]);
                                }
                            }
                            denom = new Complex(0, 0);
                            if (expo > 1) {
                                // denom sums, for each m, the product of every factor except the
                                // m-th, which gives the derivative. For expo 3 it is f1 f2 + f0 f2
                                // + f0 f1 = 3z^2.
                                for (int m = 0; m < expo; m++) {
                                    Complex denom_sub;

                                    if (m == 0) {
                                        denom_sub = myFunc[1];
                                        for (int n = 2; n < expo; n++) {
                                            denom_sub = c.Mult(denom_sub, myFunc[n]);
                                        }
                                        //$denom += f_1 f_2 ... f_{m-1} f_{m+1} ... f_n = Sum_{i=1}^{n} Prod{j=1; j != i}^{n} f_j;
                                    } else {
                                        denom_sub = myFunc[0];
                                        for (int n = 1; n < expo; n++) {
                                            if (n != m) {
                                                denom_sub = c.Mult(denom_sub, myFunc[n]);
                                            }
                                        }
                                        //$denom += f_1 f_2 ... f_{m-1} f_{m+1} ... f_n = Sum_{i=1}^{n} Prod{j=1; j != i}^{n} f_j;
                                    }

                                    denom = c.Add(denom, denom_sub);
                                }
                            }
                            // Newton step
                            z = c.Sub(z, num1.Div(denom));
                        }
                        // colcount is at most 1 per pixel, so this break is taken only when
                        // colours is 1. After capture, the remaining iterations do nothing.
                        if (colcount == colours) {
                            break;
                        }
                    }
                    // Once the image leaves status 2, the remaining pixels are left unwritten. The
                    // method returns 1, the same value as a completed chunk.
                    if (deTool.ImageArray.ImageStatus[imageIndex] != 2) {
                        return 1;
                    }
                    int target = 0;
                    // Detection runs only for pixels that never converged. Every sampledepth entry
                    // of the index and reference arrays was therefore written for this pixel, and
                    // i equals sampledepth. Mode 0 passes pixel indices and mode 1 passes
                    // coordinates; any other mode does nothing.
                    if (usedetect) {
                        if (!roots[target]) {
                            switch (detect_mode) {
                                case 0:
                                    if (deTool.DetectCB(imageIndex, 0, xc, yc, parent, detect_param, x_index, y_index, i)) {
                                        roots[target] = true;
                                        palette[target] = 12;
                                    }
                                    break;
                                case 1:
                                    if (deTool.DetectCB(imageIndex, 0, xc, yc, parent, detect_param, ref_xval, ref_yval, i)) {
                                        roots[target] = true;
                                        palette[target] = 12;
                                    }

                                    break;
                            }
                        }
                    }
                    // splitpalette is set to 0 for each pixel and not changed in this method, so
                    // split slots always receive palette[k].
                    for (int k = 0; k < colours; k++) {
                        if (roots[k]) {
                            if (block[k]) {
                                if (splitpalette[k] < 0) {
                                    deTool.ImageArray.PixelArray[imageIndex].SplitPalette[k][xc][yc] = blocka[k];
                                } else if (splitpalette[k] > 0) {
                                    deTool.ImageArray.PixelArray[imageIndex].SplitPalette[k][xc][yc] = blockb[k];
                                } else {
                                    deTool.ImageArray.PixelArray[imageIndex].SplitPalette[k][xc][yc] = palette[k];
                                }
                            }
                        }
                    }
                    num += 1;
                    // Every palette slot is written. -1 marks a pixel that was neither captured
                    // nor detected.
                    for (int k = 0; k < palette.length; k++) {
                        deTool.ImageArray.PixelArray[imageIndex].Palette[k][xc][yc] = palette[k];

                    }
                    deTool.ImageArray.ChunkArray[imageIndex].Progress[chunkIndex] = (double) num / steps;
                }
            }

            return 1;
        } catch (Exception ex) {
            // The exception is logged both to the Java logger and to the image's own log before 0
            // is returned.
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
            deTool.Log(deTool.ExToString(ex), imageIndex);
            return 0;
        }
    }

    /**
     * Traces one Newton orbit for z^n - 1 from trace point number `trace`, using the same step as
     * newton_nth_julia. Nothing here catches exceptions; a bad expo fails the same way and the
     * exception reaches the caller.
     */
    public TraceData newton_nth_julia_0_trace(int imageIndex, int trace, int maxiter) {
        int profile = 34;
        double zx, zy;
        double tiny = 0;
        boolean inherit = deTool.ImageArray.InheritParameters[imageIndex];
        Complex z, z2;
        int colours = deTool.ImageArray.PixelArray[imageIndex].length;
        int[] palette = new int[colours];
        int colcount = -1;
        boolean stop;
        boolean[] roots = new boolean[colours];
        MathEval myEval = deTool.ImageArray.myMath[imageIndex];
        double cx = myEval.getVariable("cX");
        double cy = myEval.getVariable("cY");
        double TINY = myEval.getVariable("TINY");
        myEval.getVariable("BIG");
        double theta = 0;
        double iters = 0;
        Complex c = new Complex(0.0, 0.0);
        // Without inherited parameters, the evaluator's TINY is the squared capture radius.
        if (inherit) {
            tiny = myEval.getVariable("tiny");
        } else {
            tiny = TINY;
        }
        int expo;
        if (inherit) {
            expo = (int) myEval.getVariable("n");
        } else {
            expo = 3;
        }
        // roots of unity of order expo
        Complex[] myRoots = new Complex[expo];
        for (int k = 0; k < expo; k++) {
            myRoots[k] = new Complex(Math.cos(2 * Math.PI * k / expo), Math.sin(2 * Math.PI * k / expo));
        }
        double zxval = deTool.ImageArray.TraceArray[imageIndex].xval[trace];
        double zyval = deTool.ImageArray.TraceArray[imageIndex].yval[trace];
        int zx1 = deTool.GetXFromVal(imageIndex, zxval);
        int zy1 = deTool.GetYFromVal(imageIndex, zyval);
        int j, i = 0;
        colcount = 0;
        for (int k = 0; k < colours; k++) {
            palette[k] = -1;
            roots[k] = false;
        }
        stop = false;
        Complex num1;
        Complex denom;
        z2 = new Complex();
        Complex[] myFunc = new Complex[expo];
        z = new Complex(zxval, zyval);
        TraceData mytrace = new TraceData();
        // As in the renderer, the point is recorded before testing, and z stays fixed after
        // capture.
        for (i = 0; i < maxiter; i++) {
            zx = c.GetRe(z);
            zy = c.GetIm(z);
            mytrace.add(imageIndex, zx, zy);
            if (!roots[0]) {
                for (j = 0; j < expo; j++) {
                    myFunc[j] = c.Sub(z, myRoots[j]);



                    if (!roots[0]) {
                        if (c.SqNorm(myFunc[j]) < tiny) {
                            colcount++;
                            roots[0] = true;
                            palette[0] = j % 12;
                            // The capture iteration is written to the pixel under the trace's
                            // starting point, not to a pixel along the orbit.
                            deTool.ImageArray.PixelArray[imageIndex].iter[0][zx1][zy1] = i;
                        }
                    }
                }
                num1 = myFunc[0];
                if (expo > 1) {
                    for (int l = 1; l < expo; l++) {
                        num1 = c.Mult(num1, myFunc[l]);
                    }
                }
                denom = new Complex(0, 0);
                if (expo > 1) {
                    for (int m = 0; m < expo; m++) {
                        Complex denom_sub;

                        if (m == 0) {
                            denom_sub = myFunc[1];
                            for (int n = 2; n < expo; n++) {
                                denom_sub = c.Mult(denom_sub, myFunc[n]);
                            }
                            //$denom += f_1 f_2 ... f_{m-1} f_{m+1} ... f_n = Sum_{i=1}^{n} Prod{j=1; j != i}^{n} f_j;
                        } else {
                            denom_sub = myFunc[0];
                            for (int n = 1; n < expo; n++) {
                                if (n != m) {
                                    denom_sub = c.Mult(denom_sub, myFunc[n]);
                                }
                            }
                            //$denom += f_1 f_2 ... f_{m-1} f_{m+1} ... f_n = Sum_{i=1}^{n} Prod{j=1; j != i}^{n} f_j;
                        }






                        denom = c.Add(denom, denom_sub);
                    }
                }
                // Newton step
                z = c.Sub(z, num1.Div(denom));
            }

            if (colcount == colours) {
                stop = true;
            }
            if (stop) {
                break;
            }
        }
        return mytrace;
    }

    /**
     * Iterates the Newton step for z^n - 1 on c, starting at each pixel, over the given chunk. z
     * stays 0. No capture test is made, so roots[0] is set only by detection. Each pixel therefore
     * runs all sampledepth steps and ends with palette -1 or 12.
     */
    public int newton_nth_basin_detect_julia(int imageIndex, int chunkIndex, int xstart, int xend, int ystart, int yend, int sampledepth,
            boolean usedetect, int detect_mode, int detect_param) {
        try {
            int profile = 35;
            boolean inherit = deTool.ImageArray.InheritParameters[imageIndex];
            double x, y, zx, zy;
            int colours = deTool.ImageArray.PixelArray[imageIndex].length;
            boolean[] block = deTool.ProfileArray.BlockSplit[profile];
            int[] blocka = deTool.ProfileArray.SplitPaletteA[profile];
            int[] blockb = deTool.ProfileArray.SplitPaletteB[profile];

            MathEval myEval = deTool.ImageArray.myMath[imageIndex];
            double cx = myEval.getVariable("cX");
            double cy = myEval.getVariable("cY");
            double tiny = myEval.getVariable("TINY");
            double BIG = myEval.getVariable("BIG");
            double steps = (xend - xstart) * (yend - ystart);
            double num = 0;
            double theta = 0;
            double ees = 0;
            boolean[] roots = new boolean[colours];

            double[] splitpalette = new double[colours];
            int[] palette = new int[colours];
            int colcount = -1;
            int i;
            Complex calc = new Complex(0.0, 0.0);
            int parent;
            if (deTool.ImageArray.ParentFrameIndex[imageIndex] > -1) {
                parent = deTool.ImageArray.ParentFrameIndex[imageIndex];
            } else {
                parent = imageIndex;
            }
            int[] x_index = new int[sampledepth];
            int[] y_index = new int[sampledepth];
            double[] ref_xval = new double[sampledepth];
            double[] ref_yval = new double[sampledepth];

            if (inherit) {
                tiny = myEval.getVariable("tiny");
            }
            int expo;
            if (inherit) {
                expo = (int) myEval.getVariable("n");
            } else {
                expo = 3;
            }
            // roots of unity of order expo
            Complex[] myRoots = new Complex[expo];
            for (i = 0; i < expo; i++) {
                myRoots[i] = new Complex(Math.cos(2 * Math.PI * i / expo), Math.sin(2 * Math.PI * i / expo));
            }
            for (int xc = xstart; xc < xend; xc++) {
                x = deTool.GetValFromX(imageIndex, xc);
                for (int yc = ystart; yc < yend; yc++) {
                    y = deTool.GetValFromY(imageIndex, yc);
                    colcount = 0;
                    for (i = 0; i < colours; i++) {
                        splitpalette[i] = 0;
                        palette[i] = -1;
                        roots[i] = false;
                    }
                    Complex num1;
                    Complex denom;
                    Complex[] myFunc = new Complex[expo];

                    // c is the point being iterated. calc only supplies the Complex operations.
                    Complex c = new Complex(x, y);
                    Complex z = new Complex(0, 0);
                    Complex z2 = new Complex(0, 0);
                    int j;
                    zx = 0;
                    zy = 0;
                    for (i = 0; i < sampledepth; i++) {
                        if (!roots[0]) {
                            if (usedetect == true) {
                                // The reference arrays record c, the moving point, since z is
                                // never updated in this method.
                                zx = calc.GetRe(c);
                                zy = calc.GetIm(c);
                                ref_xval[i] = zx;
                                ref_yval[i] = zy;
                                x_index[i] = deTool.GetXFromVal(parent, zx);
                                y_index[i] = deTool.GetYFromVal(parent, zy);
                            }
                            for (j = 0; j < expo; j++) {
                                myFunc[j] = calc.Sub(c, myRoots[j]);

                            }
                            num1 = myFunc[0];
                            if (expo > 1) {
                                for (int l = 1; l < expo; l++) {
                                    num1 = calc.Mult(num1, myFunc[l]);
                                }
                            }
                            denom = new Complex(0, 0);
                            if (expo > 1) {
                                for (int m = 0; m < expo; m++) {
                                    Complex denom_sub;

                                    if (m == 0) {
                                        denom_sub = myFunc[1];
                                        for (int n = 2; n < expo; n++) {
                                            denom_sub = calc.Mult(denom_sub, myFunc[n]);
                                        }
                                        //$denom += f_1 f_2 ... f_{m-1} f_{m+1} ... f_n = Sum_{i=1}^{n} Prod{j=1; j != i}^{n} f_j;
                                    } else {
                                        denom_sub = myFunc[0];
                                        for (int n = 1; n < expo; n++) {
                                            if (n != m) {
                                                denom_sub = calc.Mult(denom_sub, myFunc[n]);
                                            }
                                        }
                                        //$denom += f_1 f_2 ... f_{m-1} f_{m+1} ... f_n = Sum_{i=1}^{n} Prod{j=1; j != i}^{n} f_j;
                                    }






                                    denom = calc.Add(denom, denom_sub);
                                }
                            }
                            // Newton step
                            c = calc.Sub(c, num1.Div(denom));
                        }

                        if (colcount == colours) {
                            break;
                        }
                    }
                    if (deTool.ImageArray.ImageStatus[imageIndex] != 2) {
                        return 1;
                    }
                    int target = 0;
                    if (usedetect) {
                        if (!roots[target]) {
                            switch (detect_mode) {
                                case 0:
                                    if (deTool.DetectCB(imageIndex, 0, xc, yc, parent, detect_param, x_index, y_index, i)) {
                                        roots[target] = true;
                                        palette[target] = 12;
                                    }
                                    break;
                                case 1:
                                    if (deTool.DetectCB(imageIndex, 0, xc, yc, parent, detect_param, ref_xval, ref_yval, i)) {
                                        roots[target] = true;
                                        palette[target] = 12;
                                    }

                                    break;
                            }
                        }
                    }
                    for (int k = 0; k < colours; k++) {
                        if (roots[k]) {
                            if (block[k]) {
                                if (splitpalette[k] < 0) {
                                    deTool.ImageArray.PixelArray[imageIndex].SplitPalette[k][xc][yc] = blocka[k];
                                } else if (splitpalette[k] > 0) {
                                    deTool.ImageArray.PixelArray[imageIndex].SplitPalette[k][xc][yc] = blockb[k];
                                } else {
                                    deTool.ImageArray.PixelArray[imageIndex].SplitPalette[k][xc][yc] = palette[k];
                                }
                            }
                        }
                    }
                    num += 1;
                    for (int k = 0; k < palette.length; k++) {
                        deTool.ImageArray.PixelArray[imageIndex].Palette[k][xc][yc] = palette[k];

                    }
                    deTool.ImageArray.ChunkArray[imageIndex].Progress[chunkIndex] = (double) num / steps;
                }
            }

            return 1;
        } catch (Exception ex) {
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
            deTool.Log(deTool.ExToString(ex), imageIndex);
            return 0;
        }
    }
}
