package lib;

import core.TraceData;
import core.deTool;

import java.util.logging.Level;
import java.util.logging.Logger;

import math.Complex;
import math.MathEval;

/**
 * The "Profiles" class holds the functions that render fractal images and
 * trace single orbits.
 *
 */
public final class Profiles {

    /* --------------------- mandel_complex_julia_array_input --------------------- */
    /* */
    /* Purpose: Renders Julia sets of the form z[n+1]=z[n]^n+C+D[n] */
    /* where z[n], C, D[n] and z0 are complex. D[n] is determined from data entered
     * by the user. C defaults to the Julia (cX,cY) "seed" values.
     * */
    /* */
    /* imageIndex - image array index */
    /* Chunk - calculation chunk number */
    /* x0 - starting x (horizontal) pixel */
    /* xf - stopping x (horizontal) pixel */
    /* y0 - starting y (vertical) pixel */
    /* yf - stopping y (vertical) pixel */
    /* */
    public int mandel_complex_julia_array_input(
            int imageIndex,
            int chunkIndex,
            int x0,
            int xf,
            int y0,
            int yf,
            int maxIter,
            boolean bDetect,
            int detectType,
            int bitMask) {

        try {
            double n, big, C_x, C_y;
            double cX, cY, done, area;
            Complex cs, step, Z;

            int dataEntry = 51;
            boolean inherit = deTool.ImageArray.InheritParameters[imageIndex];
            int nPixels = deTool.ImageArray.PixelArray[imageIndex].length;
            boolean[] blockSplit = deTool.ProfileArray.BlockSplit[dataEntry];
            int[] splitPaletteA = deTool.ProfileArray.SplitPaletteA[dataEntry];
            int[] splitPaletteB = deTool.ProfileArray.SplitPaletteB[dataEntry];

            MathEval myMath = deTool.ImageArray.myMath[imageIndex];

            cX = myMath.getVariable("cX");
            cY = myMath.getVariable("cY");
            myMath.getVariable("TINY");
            myMath.getVariable("BIG");

            done = 0;
            // The pixel count is computed in int and widened to double for the progress ratio. A
            // 100 x 50 chunk gives 5000, so after 250 pixels progress is 0.05. When the chunk is
            // empty the loops never run, so this is never divided by.
            area = (xf - x0) * (yf - y0);
            double dPara2a = 0;
            double dPara2b = 0;
            boolean[] doneCalc = new boolean[nPixels];
            double[] calcValues = new double[nPixels];
            int[] paletteValues = new int[nPixels];
            Complex ComplexInitCmplx = new Complex(0, 0);

            // Orbit points are mapped to pixels of the parent frame when one is set (index > -1);
            // otherwise the image's own frame is used.
            int index = deTool.ImageArray.ParentFrameIndex[imageIndex];
            int frameIndex;
            if (index > -1) {
                frameIndex = deTool.ImageArray.ParentFrameIndex[imageIndex];
            } else {
                frameIndex = imageIndex;
            }

            // With maxIter = 0 these arrays are empty and the iteration loop never runs, so
            // detection sees istep = 0.
            int[] xarray = new int[maxIter];
            int[] yarray = new int[maxIter];
            double[] zreal = new double[maxIter];
            double[] zim = new double[maxIter];

            // Inherited images take n, big and C from the evaluator. Otherwise the defaults are n
            // = 2, big = 100 and C taken from the Julia seed (cX, cY).
            if (inherit) {
                n = myMath.getVariable("n");
                big = myMath.getVariable("big");
                C_x = myMath.getVariable("C_x");
                C_y = myMath.getVariable("C_y");
                cs = new Complex(C_x, C_y);
            } else {
                n = 2.0;
                big = 100.0;
                cs = new Complex(cX, cY);
            }

            // Pixel ranges are half-open: x0 and y0 are included, xf and yf are not.
            for (int ix = x0; ix < xf; ix++) {
                double x = deTool.GetValFromX(imageIndex, ix);
                for (int is = y0; is < yf; is++) {
                    double y = deTool.GetValFromY(imageIndex, is);
                    int nCalc = 0;
                    // Every layer is reset per pixel. paletteValues = -1 marks a layer that
                    // neither escaped nor was detected, and -1 is what Palette receives for it.
                    for (int k = 0; k < nPixels; k++) {
                        calcValues[k] = 0;
                        paletteValues[k] = -1;
                        doneCalc[k] = false;
                    }
                    // Initialize complex numbers
                    Z = new Complex(x, y);
                    step = new Complex();
                    int istep;
                    // Only layer 0 is iterated here. nCalc can reach nPixels only when PixelArray
                    // holds one layer; otherwise the loop runs to maxIter and Z stays fixed after
                    // the escape.
                    for (istep = 0; istep < maxIter; istep++) {
                        if (!doneCalc[0]) {
                            if (bDetect) {
                                // The orbit is recorded before the escape test, so the escaping
                                // value is stored too. istep < maxIter keeps every write inside
                                // the maxIter-sized arrays.
                                zreal[istep] = ComplexInitCmplx.GetRe(Z);
                                zim[istep] = ComplexInitCmplx.GetIm(Z);
                                xarray[istep] = deTool.GetXFromVal(frameIndex, zreal[istep]);
                                yarray[istep] = deTool.GetYFromVal(frameIndex, zim[istep]);
                            }
                            // The test is on the squared norm, so big = 100 means escape once |Z|
                            // > 10, and big = 50 once |Z| is above about 7.07.
                            if (ComplexInitCmplx.SqNorm(Z) > big) {
                                nCalc += 1;
                                doneCalc[0] = true;
                                paletteValues[0] = 0;
                                // This is the step at which the escape was seen. A start point
                                // already past big records 0.
                                deTool.ImageArray.PixelArray[imageIndex].iter[0][ix][is] = istep;
                                // The sign of Im(Z) at escape picks the split palette below:
                                // negative gives A, positive gives B, and exactly zero keeps
                                // paletteValues.
                                calcValues[0] = ComplexInitCmplx.GetIm(Z);

                            } else {
                                // D[istep] is rebuilt every step. The two calls differ only in the
                                // last argument: 0 feeds the real part and 1 the imaginary part.
                                step = step.SetRe(GetData1(
                                        dataEntry,
                                        0,
                                        istep,
                                        0)).SetIm(GetData1(
                                                dataEntry,
                                                0,
                                                istep,
                                                1));
                                // This is z^n + C + D[istep]. n comes from the evaluator when
                                // parameters are inherited, so it need not be an integer.
                                Z = (Z.Pow(n)).Add(
                                        cs).Add(step);
                            }
                        }
                        if (nCalc == nPixels) {
                            break;
                        }
                    } // for istep

                    // stop if the image is no longer being calculated
                    if (deTool.ImageArray.ImageStatus[imageIndex] != 2) {
                        return 1;
                    }
                    // Detection runs only for points that never escaped. istep is then maxIter,
                    // the count of recorded orbit points. A detected point gets palette value 3,
                    // an escaped one 0, and one that neither escaped nor was detected keeps -1.
                    if (bDetect && !doneCalc[0]) {
                        switch (detectType) {
                            // Case 0 passes the orbit as pixel coordinates of frameIndex, and case
                            // 1 passes the raw real and imaginary values. Any other detectType
                            // leaves the pixel undetected.
                            case 0:
                                if (deTool.DetectCB(
                                        imageIndex,
                                        0,
                                        ix,
                                        is,
                                        frameIndex,
                                        bitMask,
                                        xarray,
                                        yarray,
                                        istep)) {
                                    doneCalc[0] = true;
                                    paletteValues[0] = 3;
                                    calcValues[0] = ComplexInitCmplx.GetIm(Z);
                                }
                                break;
                            case 1:
                                if (deTool.DetectCB(
                                        imageIndex,
                                        0,
                                        ix,
                                        is,
                                        frameIndex,
                                        bitMask,
                                        zreal,
                                        zim,
                                        istep)) {
                                    doneCalc[0] = true;
                                    paletteValues[0] = 3;
                                    calcValues[0] = ComplexInitCmplx.GetIm(Z);
                                }
                                break;
                        } // switch
                    } // if detect
                    // The split palette is written only for layers that finished and have
                    // BlockSplit set for this data entry. Other layers keep their previous
                    // SplitPalette value.
                    for (int k = 0; k < nPixels; k++) {
                        if (doneCalc[k] && blockSplit[k]) {
                            if (calcValues[k] < 0) {
                                deTool.ImageArray.PixelArray[imageIndex].SplitPalette[k][ix][is] = splitPaletteA[k];
                            } else if (calcValues[k] > 0.0) {
                                deTool.ImageArray.PixelArray[imageIndex].SplitPalette[k][ix][is] = splitPaletteB[k];
                            } else {
                                deTool.ImageArray.PixelArray[imageIndex].SplitPalette[k][ix][is] = paletteValues[k];
                            }
                        }
                    }
                    done += 1.0;
                    // Palette is overwritten for every layer, including -1 for layers that never
                    // finished.
                    for (int k = 0; k < paletteValues.length; k++) {
                        deTool.ImageArray.PixelArray[imageIndex].Palette[k][ix][is] = paletteValues[k];
                    }

                    // Progress is updated after every pixel, as a fraction of the chunk area.
                    deTool.ImageArray.ChunkArray[imageIndex].Progress[chunkIndex] = done / area;
                } // for is
            } // for ix
        } catch (Exception ex) {
            // Any exception is logged to both the Java logger and the tool log, and 0 is returned.
            // Pixels already written before the exception stay in the image.
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
            deTool.Log(deTool.ExToString(ex), imageIndex);
            return 0;
        }
        return 1;

    } // mandel_complex_julia_array_input


/* --------------------- mandel_complex_julia_array_input_0_trace --------------------- */
/*      */
/* Purpose: Traces out the orbit of a single starting point in the complex plane */
/*      Z[n+1]=Z[n]^n + Cs + D[n]  */
/*      User provides D[n] */
/* */
/* imageIndex - image array index */
/* KK - trace point index */
/* maxIter - max number of iterations */
/*      */
    public TraceData mandel_complex_julia_array_input_0_trace(
            int imageIndex,
            int KK,
            int maxIter) {

        Complex Z;
        Complex cs, step;

        double n, big, C_x, C_y;
        double cX, cY;

        int dataEntry = 51;
        boolean inherit = deTool.ImageArray.InheritParameters[imageIndex];
        int nPixels = deTool.ImageArray.PixelArray[imageIndex].length;
        int[] k_iter = new int[nPixels];
        boolean[] doneCalc = new boolean[nPixels];

        MathEval myMath = deTool.ImageArray.myMath[imageIndex];

        cX = myMath.getVariable("cX");
        cY = myMath.getVariable("cY");
        myMath.getVariable("TINY");
        myMath.getVariable("BIG");
        double dPara2a = 0;
        double dPara2b = 0;

        Complex ComplexInitCmplx = new Complex(0, 0);

        // The parameters are chosen exactly as in the render method; the trace depends on both
        // using the same n, big and C.
        if (inherit) {
            n = myMath.getVariable("n");
            big = myMath.getVariable("big");
            C_x = myMath.getVariable("C_x");
            C_y = myMath.getVariable("C_y");
            cs = new Complex(C_x, C_y);
        } else {
            n = 2.0;
            big = 100.0;
            cs = new Complex(cX, cY);
        }

        // The trace starts from the stored world coordinates of trace point KK, not from a pixel.
        double x0 = deTool.ImageArray.TraceArray[imageIndex].xval[KK];
        double y0 = deTool.ImageArray.TraceArray[imageIndex].yval[KK];
        deTool.GetXFromVal(imageIndex, x0);
        deTool.GetYFromVal(imageIndex, y0);

        int nCalc = 0;
        for (int k = 0; k < nPixels; k++) {
            k_iter[k] = -1;
            doneCalc[k] = false;
        }

        // Initialize complex values for position and step
        Z = new Complex(x0, y0);

        step = new Complex();

        TraceData traceData = new TraceData();

        for (int istep = 0; istep < maxIter; istep++) {

            // Z is added before the escape test. The first trace point is the start value, and the
            // escaping value is added on the step after it is produced.
            traceData.add(
                    imageIndex,
                    ComplexInitCmplx.GetRe(Z),
                    ComplexInitCmplx.GetIm(Z));
            if (!doneCalc[0]) {
                if (ComplexInitCmplx.SqNorm(Z) > big) {
                    nCalc += 1;
                    doneCalc[0] = true;
                } else {
                    // The step and update must match the render method, so the traced orbit
                    // follows the one used to colour the pixel.
                    step = step.SetRe(GetData1(
                            dataEntry,
                            0,
                            istep,
                            0)).SetIm(GetData1(
                                    dataEntry,
                                    0,
                                    istep,
                                    1));

                    Z = (Z.Pow(n)).Add(
                            cs).Add(step);
                }
            }
            if (nCalc == nPixels) {
                break;
            }

        } // for istep

        return traceData;

    } //  mandel_complex_julia_array_input_0_trace


/* --------------------- bernoulli_mandel_complex ------------------------------ */
/*    */
/* Purpose: Renders Mandelbrot sets using the Bernoulli coin flip method  */
/*    */
/*    Z[n+1]=Z[n]^n+Z0 or Z[n+1]=Z[n]^n+C0 with a tunable probability  */
/*    */
/* image - image array index*/
/* Chunk - calculation chunk number */
/*      x0 - starting x (horizontal) pixel  */
/*      xf - stopping x (horizontal) pixel  */
/*      y0 - starting y (vertical) pixel  */
/*      yf - stopping y (vertical) pixel  */
/*    */
    public int bernoulli_mandel_complex(
            int imageIndex,
            int chunkIndex,
            int x0,
            int xf,
            int y0,
            int yf,
            int maxIter,
            boolean bDetect,
            int detectType,
            int bitMask) {
        double n, big, ratio, C0_x, C0_y;
        double done, area;
        Complex c0, Z, Z_tmp;

        try {
            int dataEntry = 52;
            boolean inherit = deTool.ImageArray.InheritParameters[imageIndex];
            int nPixels = deTool.ImageArray.PixelArray[imageIndex].length;
            boolean[] blockSplit = deTool.ProfileArray.BlockSplit[dataEntry];
            int[] splitPaletteA = deTool.ProfileArray.SplitPaletteA[dataEntry];
            int[] splitPaletteB = deTool.ProfileArray.SplitPaletteB[dataEntry];
            MathEval myMath = deTool.ImageArray.myMath[imageIndex];

            myMath.getVariable("cX");
            myMath.getVariable("cY");
            myMath.getVariable("TINY");
            myMath.getVariable("BIG");

            done = 0;
            area = (xf - x0) * (yf - y0);
            double dPara2a = 0;
            double dPara2b = 0;
            boolean[] doneCalc = new boolean[nPixels];
            double[] calcValues = new double[nPixels];
            int[] paletteValues = new int[nPixels];
            Complex ComplexInitCmplx = new Complex(0, 0);

            if (inherit) {
                n = myMath.getVariable("n");
                big = myMath.getVariable("big");
                ratio = myMath.getVariable("ratio");
                C0_x = myMath.getVariable("C0_x");
                C0_y = myMath.getVariable("C0_y");
                c0 = new Complex(C0_x, C0_y);
            } else {
                n = 2.0;
                // The defaults are n = 2, escape at a squared norm above 50 and a fair flip, with
                // c0 at the origin, so half the steps add 0 and half add Z0.
                big = 50.0;
                ratio = 0.5;
                c0 = new Complex(0, 0);
            }

            Complex lastZ = new Complex(0, 0);
            for (int ix = x0; ix < xf; ix++) {
                double x = deTool.GetValFromX(imageIndex, ix);
                for (int is = y0; is < yf; is++) {
                    double y = deTool.GetValFromY(imageIndex, is);
                    int nCalc = 0;
                    for (int k = 0; k < nPixels; k++) {
                        calcValues[k] = 0;
                        paletteValues[k] = -1;
                        doneCalc[k] = false;
                    }
                    Z = new Complex(x, y);
                    // Z_tmp keeps the starting point, which is used as the Z0 addend on the steps
                    // where Z0 is chosen.
                    Z_tmp = Z;
                    new Complex(0, 0);
                    for (int istep = 0; istep < maxIter; istep++) {
                        if (!doneCalc[0]) {
                            if (ComplexInitCmplx.SqNorm(Z) > big) {
                                // Normal exit
                                nCalc += 1;
                                doneCalc[0] = true;
                                paletteValues[0] = 0;
                                deTool.ImageArray.PixelArray[imageIndex].iter[0][ix][is] = istep;
                                calcValues[0] = ComplexInitCmplx.GetIm(Z);
                            } else {
                                // randomly choose between Z0 and C0
                                Complex cRand;
                                // Math.random() is in [0, 1), so Z0 is added with probability 1 -
                                // ratio and c0 with probability ratio. With ratio = 0.8, c0 is
                                // chosen about 80% of the time; ratio >= 1 always picks c0 and
                                // ratio < 0 always picks Z0. Each pixel draws afresh, so repeated
                                // renders differ.
                                if (Math.random() > ratio) {
                                    cRand = Z_tmp;
                                } else {
                                    cRand = c0;
                                }
                                Z = (Z.Pow(n)).Add(cRand);
                            }
                        }
                        if (nCalc == nPixels) {
                            break;
                        }
                    } // for istep

                    // stop if the image is no longer being calculated
                    if (deTool.ImageArray.ImageStatus[imageIndex] != 2) {
                        // DPointArray entry 0 receives lastZ both on an early stop and at the
                        // normal end of the chunk.
                        deTool.ImageArray.DPointArray[imageIndex].XVal[0] = ComplexInitCmplx.GetRe(lastZ);
                        deTool.ImageArray.DPointArray[imageIndex].YVal[0] = ComplexInitCmplx.GetIm(lastZ);

                        return 1;
                    }
                    for (int k = 0; k < nPixels; k++) {
                        if (doneCalc[k] && blockSplit[k]) {
                            if (calcValues[k] < 0) {
                                deTool.ImageArray.PixelArray[imageIndex].SplitPalette[k][ix][is] = splitPaletteA[k];
                            } else if (calcValues[k] > 0.0) {
                                deTool.ImageArray.PixelArray[imageIndex].SplitPalette[k][ix][is] = splitPaletteB[k];
                            } else {
                                deTool.ImageArray.PixelArray[imageIndex].SplitPalette[k][ix][is] = paletteValues[k];
                            }
                        }
                    }
                    done += 1.0;
                    for (int k = 0; k < paletteValues.length; k++) {
                        deTool.ImageArray.PixelArray[imageIndex].Palette[k][ix][is] = paletteValues[k];
                    }

                    deTool.ImageArray.ChunkArray[imageIndex].Progress[chunkIndex] = done / area;
                } // for is
            }
            deTool.ImageArray.DPointArray[imageIndex].XVal[0] = ComplexInitCmplx.GetRe(lastZ);
            deTool.ImageArray.DPointArray[imageIndex].YVal[0] = ComplexInitCmplx.GetIm(lastZ);

        } catch (Exception ex) {
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
            deTool.Log(deTool.ExToString(ex), imageIndex);
            return 0;
        }

        return 1;
    } // bernoulli_mandel_complex

/* --------------------- bernoulli_complex_julia ----------------------------------- */

/* Purpose: Renders Julia sets using the Bernoulli coin flip method  */
/*    */
/*    Z[n+1]=Z[n]^n+ C0 or Z[n+1]=Z[n]^n+ C1 with a tunable probability  */
/*      i.e. for ratio=.5 the coin flip is fair  */
/*    C0 and C1 are defined by the 2 complex number entries  */
/*  */
/* image - image array index*/
/* Chunk - calculation chunk number */
/*      x0 - starting x (horizontal) pixel  */
/*      xf - stopping x (horizontal) pixel  */
/*      y0 - starting y (vertical) pixel  */
/*      yf - stopping y (vertical) pixel  */
/*    */
    public int bernoulli_complex_julia(
            int imageIndex,
            int chunkIndex,
            int x0,
            int xf,
            int y0,
            int yf,
            int maxIter,
            boolean bDetect,
            int detectType,
            int bitMask) {
        double n, big, ratio, C0_x, C0_y, C1_x, C1_y;
        double cX, cY, done, area;
        Complex c0, c1, Z;

        try {
            int dataEntry = 53;
            boolean inherit = deTool.ImageArray.InheritParameters[imageIndex];
            int nPixels = deTool.ImageArray.PixelArray[imageIndex].length;
            boolean[] blockSplit = deTool.ProfileArray.BlockSplit[dataEntry];
            int[] splitPaletteA = deTool.ProfileArray.SplitPaletteA[dataEntry];
            int[] splitPaletteB = deTool.ProfileArray.SplitPaletteB[dataEntry];
            MathEval myMath = deTool.ImageArray.myMath[imageIndex];

            cX = myMath.getVariable("cX");
            cY = myMath.getVariable("cY");
            myMath.getVariable("TINY");
            myMath.getVariable("BIG");

            done = 0;
            area = (xf - x0) * (yf - y0);
            double dPara2a = 0;
            double dPara2b = 0;
            boolean[] doneCalc = new boolean[nPixels];
            double[] calcValues = new double[nPixels];
            int[] paletteValues = new int[nPixels];
            Complex ComplexInitCmplx = new Complex(0, 0);

            if (inherit) {
                n = myMath.getVariable("n");
                big = myMath.getVariable("big");
                ratio = myMath.getVariable("ratio");
                C0_x = myMath.getVariable("C0_x");
                C0_y = myMath.getVariable("C0_y");
                c0 = new Complex(C0_x, C0_y);
                C1_x = myMath.getVariable("C1_x");
                C1_y = myMath.getVariable("C1_y");
                c1 = new Complex(C1_x, C1_y);
            } else {
                n = 2.0;
                // The defaults are n = 2 and escape at a squared norm above 50. c0 is the Julia
                // seed and c1 is the origin, so half the steps add the seed and half add nothing.
                big = 50.0;
                ratio = 0.5;
                c0 = new Complex(cX, cY);
                c1 = new Complex(0, 0);
            }

            Complex lastZ = new Complex(0, 0);
            for (int ix = x0; ix < xf; ix++) {
                double x = deTool.GetValFromX(imageIndex, ix);
                for (int is = y0; is < yf; is++) {
                    double y = deTool.GetValFromY(imageIndex, is);
                    int nCalc = 0;
                    for (int k = 0; k < nPixels; k++) {
                        calcValues[k] = 0;
                        paletteValues[k] = -1;
                        doneCalc[k] = false;
                    }
                    // Initialize complex number
                    Z = new Complex(x, y);
                    new Complex(0, 0);
                    for (int istep = 0; istep < maxIter; istep++) {
                        if (!doneCalc[0]) {
                            // The escape test, iteration record and sign-based split colouring
                            // follow the same rules as in the other render methods.
                            if (ComplexInitCmplx.SqNorm(Z) > big) {
                                nCalc += 1;
                                doneCalc[0] = true;
                                paletteValues[0] = 0;
                                deTool.ImageArray.PixelArray[imageIndex].iter[0][ix][is] = istep;
                                calcValues[0] = ComplexInitCmplx.GetIm(Z);
                            } else {
                                // randomly choose between C0 and C1
                                Complex cRand;
                                // Here c1 is chosen with probability 1 - ratio and c0 with
                                // probability ratio. The default ratio of 0.5 makes the flip fair.
                                if (Math.random() > ratio) {
                                    cRand = c1;
                                } else {
                                    cRand = c0;
                                }
                                Z = (Z.Pow(n)).Add(cRand);
                            }
                        }
                        if (nCalc == nPixels) {
                            break;
                        }
                    } // for istep

                    // stop if the image is no longer being calculated
                    if (deTool.ImageArray.ImageStatus[imageIndex] != 2) {
                        deTool.ImageArray.DPointArray[imageIndex].XVal[0] = ComplexInitCmplx.GetRe(lastZ);
                        deTool.ImageArray.DPointArray[imageIndex].YVal[0] = ComplexInitCmplx.GetIm(lastZ);

                        return 1;
                    }

                    for (int k = 0; k < nPixels; k++) {
                        if (doneCalc[k] && blockSplit[k]) {
                            if (calcValues[k] < 0) {
                                deTool.ImageArray.PixelArray[imageIndex].SplitPalette[k][ix][is] = splitPaletteA[k];
                            } else if (calcValues[k] > 0.0) {
                                deTool.ImageArray.PixelArray[imageIndex].SplitPalette[k][ix][is] = splitPaletteB[k];
                            } else {
                                deTool.ImageArray.PixelArray[imageIndex].SplitPalette[k][ix][is] = paletteValues[k];
                            }
                        }
                    }
                    done += 1.0;
                    for (int k = 0; k < paletteValues.length; k++) {
                        deTool.ImageArray.PixelArray[imageIndex].Palette[k][ix][is] = paletteValues[k];
                    }
                    deTool.ImageArray.ChunkArray[imageIndex].Progress[chunkIndex] = done / area;
                } // for is
            }

            deTool.ImageArray.DPointArray[imageIndex].XVal[0] = ComplexInitCmplx.GetRe(lastZ);
            deTool.ImageArray.DPointArray[imageIndex].YVal[0] = ComplexInitCmplx.GetIm(lastZ);

        } catch (Exception ex) {
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
            deTool.Log(deTool.ExToString(ex), imageIndex);
            return 0;
        }

        return 1;

    } // bernoulli_complex_julia

/* --------------------- bernoulli_complex_julia_0_trace ----------------------------------- */
/*      */
/* Purpose: Traces out the orbit of a single starting point in the complex plane */
/*    For equation  */
/*    Z[n+1]=Z[n]^n + C0 or Z[n+1]=Z[n]^n + C1 where  */
/*      C0 and C1 have real parts c0_x, c1_x and imag parts c0_y, c1_y */
/* */
/* imageIndex - image array index */
/* KK - trace point index */
/* maxIter - max number of iterations */
/*      */
    public TraceData bernoulli_complex_julia_0_trace(
            int imageIndex,
            int KK,
            int maxIter) {
        double n, big, ratio, C0_x, C0_y, C1_x, C1_y;
        double cX, cY;
        Complex c0, c1, Z_next_tmp, Z;

        int dataEntry = 53;
        boolean inherit = deTool.ImageArray.InheritParameters[imageIndex];
        int nPixels = deTool.ImageArray.PixelArray[imageIndex].length;
        int[] k_iter = new int[nPixels];
        boolean[] doneCalc = new boolean[nPixels];
        MathEval myMath = deTool.ImageArray.myMath[imageIndex];

        cX = myMath.getVariable("cX");
        cY = myMath.getVariable("cY");
        myMath.getVariable("TINY");
        myMath.getVariable("BIG");
        double dPara2a = 0;
        double dPara2b = 0;

        Complex ComplexInitCmplx = new Complex(0, 0);

        // Get initial values
        if (inherit) {
            n = myMath.getVariable("n");
            big = myMath.getVariable("big");
            ratio = myMath.getVariable("ratio");
            C0_x = myMath.getVariable("C0_x");
            C0_y = myMath.getVariable("C0_y");
            c0 = new Complex(C0_x, C0_y);
            C1_x = myMath.getVariable("C1_x");
            C1_y = myMath.getVariable("C1_y");
            c1 = new Complex(C1_x, C1_y);
        } else {
            n = 2.0;
            big = 50.0;
            ratio = 0.5;
            // The defaults must match bernoulli_complex_julia so that traces use the same c0, c1
            // and ratio as the render.
            c0 = new Complex(cX, cY);
            c1 = new Complex(0, 0);
        }

        double x0 = deTool.ImageArray.TraceArray[imageIndex].xval[KK];
        double y0 = deTool.ImageArray.TraceArray[imageIndex].yval[KK];
        deTool.GetXFromVal(imageIndex, x0);
        deTool.GetYFromVal(imageIndex, y0);

        int nCalc = 0;
        for (int k = 0; k < nPixels; k++) {
            k_iter[k] = -1;
            doneCalc[k] = false;
        }

        // Initialize complex value for position
        Z = new Complex(x0, y0);
        Z_next_tmp = new Complex(0, 0);
        TraceData traceData = new TraceData();
        // At most maxIter points are added; with maxIter = 0 the trace is empty.
        for (int istep = 0; istep < maxIter; istep++) {
            traceData.add(
                    imageIndex,
                    ComplexInitCmplx.GetRe(Z),
                    ComplexInitCmplx.GetIm(Z));
            if (!doneCalc[0]) {
                if (ComplexInitCmplx.SqNorm(Z) > big) {
                    // Normal exit
                    nCalc += 1;
                    doneCalc[0] = true;
                } else {
                    // randomly choose between C0 and C1
                    Complex cRand;
                    // The choice is random per step, so this trace need not follow the orbit drawn
                    // for the same pixel, and two traces of one point can differ.
                    if (Math.random() > ratio) {
                        cRand = c1;
                    } else {
                        cRand = c0;
                    }
                    Z = (Z.Pow(n)).Add(cRand);
                }
            }
            if (nCalc == nPixels) {
                break;
            }
        } // for istep

        return traceData;

    } // bernoulli_complex_julia_0_trace

}
