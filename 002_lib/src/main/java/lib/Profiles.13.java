package lib;

import core.TraceData;
import core.deTool;

import java.util.logging.Level;
import java.util.logging.Logger;

import math.Complex;
import math.MathEval;

/**
 * Contains routines for generating the different profiles used by deTool.
 */
public final class Profiles {

    /**
     * Colours pixels [xStart,xEnd) × [yStart,yEnd) of image im. Each pixel starts both a forward
     * orbit and an inverse Hénon orbit, and escape of either one marks slot 0. Returns 1 when the
     * loops end or on an early status exit, and 0 after an exception.
     */
    public int Henon_Real_K_Int(int im, int p, int xStart, int xEnd, int yStart, int yEnd, int maxIter, boolean quickMode, int min, int max) {
        try {
            int row = 28, status = 1;
            boolean inheritParameters = deTool.ImageArray.InheritParameters[im];
            int palLengths = deTool.ImageArray.PixelArray[im].length;
            int iterationFramework = palLengths;
            boolean[] myUseSplit = deTool.ProfileArray.BlockSplit[row];
            int[] myColorPos = deTool.ProfileArray.SplitPaletteA[row];
            int[] myColorNeg = deTool.ProfileArray.SplitPaletteB[row];
            MathEval myMath = deTool.ImageArray.myMath[im];
            myMath.getVariable("cX");
            myMath.getVariable("cY");
            myMath.getVariable("TINY");
            myMath.getVariable("BIG");
            int cnter = 0;
            int totalCount = (xEnd - xStart) * (yEnd - yStart);
            double dStart = 0.0, dEnd = 0.0;
            boolean[] hit = new boolean[palLengths];
            double[] dblTMP = new double[palLengths];
            int[] hitTime = new int[palLengths];
            Complex cTMP = new Complex(0.0, 0.0);
            double a = 0.3;
            double c = -3.0;

            double big = 1.0;
            double extra = 100000;
            // When parameters are inherited, all four values come from myMath and replace the
            // defaults a = 0.3, c = -3, big = 1 and extra = 100000.
            if (inheritParameters) {

                a = myMath.getVariable("a");
                c = myMath.getVariable("c");
                big = myMath.getVariable("big");
                extra = myMath.getVariable("extra");
            }

            double xVal = 0.0, yVal = 0.0, x1 = 0.0, y1 = 0.0, x2 = 0.0, y2 = 0.0, TMP1;
            int cSz = 0;
            for (int x1Variable = xStart; x1Variable < xEnd; x1Variable++) {
                xVal = deTool.GetValFromX(im, x1Variable);
                for (int y1Variable = yStart; y1Variable < yEnd; y1Variable++) {
                    yVal = deTool.GetValFromY(im, y1Variable);
                    cSz = 0;
                    //Initialize Values
                    for (int i = 0; i < iterationFramework; i++) {
                        dblTMP[i] = 0.0;
                        hitTime[i] = -1;
                        hit[i] = false;
                    }
                    //<editor-fold defaultstate="collapsed" desc="Definitions">
                    x1 = xVal;
                    y1 = yVal;
                    x2 = xVal;
                    y2 = yVal;
                    double x1A = 0.0;
                    double x2A = 0.0;
                    double y1A = 0.0;
                    double y2A = 0.0;
                    //</editor-fold>
                    for (int lpIter = 0; lpIter < maxIter; lpIter++) {
                        //<!-- Main Loop Body Begin -->
                        // The point is done as soon as either the forward or the inverse orbit escapes
                        if (!hit[0]) {
                            // A point escapes once x² + y² − extra exceeds big, so the squared
                            // radius must pass big + extra. With the defaults that is 100001, a
                            // radius of about 316.2.
                            if ((x1 * x1 + y1 * y1) - (extra) > (big)) {
                                cSz += 1;
                                hit[0] = true;
                                // Palette slot 0 receives the slot number, not the count. A pixel
                                // that never escapes keeps -1.
                                hitTime[0] = 0;
                                // The stored count is the iteration at which the escape was
                                // detected, not the number of steps taken after it. A start
                                // already outside the radius stores 0.
                                deTool.ImageArray.PixelArray[im].iter[0][x1Variable][y1Variable] = lpIter;
                            } else {
                                //<!-- Computation Section Begin -->
                                TMP1 = x1;
                                // The old x1 is held in TMP1 because the new y1 must be the x from
                                // before this step. Updating y1 first would feed the new x into
                                // it. With a = 0.3, c = -3 and a start of (0,0), the orbit runs
                                // (-3,0), (6,-3), (33.9,6), (1144.41,33.9).
                                x1 = (double) ((((x1 * x1) + c) - (a * (y1))));
                                y1 = TMP1;
                                //<!-- Computation Section End -->
                                if ((x2 * x2 + y2 * y2) - (extra) > (big)) {
                                    cSz += 1;
                                    hit[0] = true;
                                    hitTime[0] = 0;
                                    deTool.ImageArray.PixelArray[im].iter[0][x1Variable][y1Variable] = lpIter;
                                } else {
                                    //<!-- Computation Section Begin -->
                                    TMP1 = y2;
                                    // This step inverts the forward map: from x' = x² + c − a·y
                                    // and y' = x it follows that x = y' and y = (y'² + c − x')/a.
                                    // With the defaults and a start of (0,0), the inverse orbit
                                    // runs (0,-10), (-10,323.33). If a is 0 the quotient is
                                    // infinite or NaN, and a NaN orbit never passes the escape
                                    // test, so the pixel runs to maxIter.
                                    y2 = (double) (((y2 * y2) + c - x2) / a);
                                    x2 = TMP1;
                                    //<!-- Computation Section End -->
                                }
                            }
                        }
                        // Only slot 0 can hit in this profile, so this break fires only when
                        // palLengths is 1. With more slots the pixel runs all maxIter iterations.
                        if (cSz == iterationFramework) {
                            break;
                        }
                        //<!--    Main Loop Body End -->
                    }
                    // When ImageStatus is any value other than 2, the chunk stops after the
                    // current pixel. That pixel's palette and progress are left unwritten, and
                    // status 1 is still returned.
                    if (deTool.ImageArray.ImageStatus[im] != 2) {
                        //Exited from a non standard exit
                        return status;
                    }
                    for (int col = 0; col < palLengths; col++) {
                        if (hit[col] && myUseSplit[col]) {
                            // dblTMP is reset to 0.0 for each pixel and is not changed in this
                            // loop, so split slots receive hitTime[col]. myUseSplit, myColorPos
                            // and myColorNeg must hold at least palLengths entries.
                            if (dblTMP[col] < 0.0) {
                                deTool.ImageArray.PixelArray[im].SplitPalette[col][x1Variable][y1Variable] = myColorPos[col];
                            } else if (dblTMP[col] > 0.0) {
                                deTool.ImageArray.PixelArray[im].SplitPalette[col][x1Variable][y1Variable] = myColorNeg[col];
                            } else {
                                deTool.ImageArray.PixelArray[im].SplitPalette[col][x1Variable][y1Variable] = hitTime[col];
                            }
                        }
                    }
                    cnter += 1;
                    for (int i = 0; i < hitTime.length; i++) {
                        deTool.ImageArray.PixelArray[im].Palette[i][x1Variable][y1Variable] = hitTime[i];
                    }
                    // Progress is the fraction of this chunk's pixels finished. For a 10×20 chunk,
                    // it is 0.25 after 50 pixels. An empty range skips both loops, so the division
                    // never runs.
                    deTool.ImageArray.ChunkArray[im].Progress[p] = (double) (cnter) / (double) (totalCount);
                }
            }
            return status;
        } catch (Exception ex) {
            // Any exception, including an index past the arrays, is logged to both logs, and the
            // method returns 0 instead of status.
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
            deTool.Log(deTool.ExToString(ex), im);
        }
        return 0;
    }

    /**
     *
     * @param im the image to work on
     * @param p the trace to work on
     * @param iters the number of iterations to perform, higher this goes
     * the more memory used to store the traces
     */
    public TraceData Henon_Real_K_Int_0_trace(int im, int p, int iters) {
        int row = 28;
        boolean inheritParameters = deTool.ImageArray.InheritParameters[im];
        int palLengths = deTool.ImageArray.PixelArray[im].length;
        int[] hitTime = new int[palLengths];
        boolean[] hit = new boolean[palLengths];
        MathEval myMath = deTool.ImageArray.myMath[im];
        myMath.getVariable("cX");
        myMath.getVariable("cY");
        myMath.getVariable("TINY");
        myMath.getVariable("BIG");
        double fillC = 0.0;
        double fillD = 0.0;
        TraceData td = new TraceData();

        double a = 0.3;
        double c = -3.0;

        double big = 1.0;
        double extra = 100000;
        if (inheritParameters) {
            a = myMath.getVariable("a");
            c = myMath.getVariable("c");
            big = myMath.getVariable("big");
            extra = myMath.getVariable("extra");
        }

        Complex myVal = new Complex(0.0, 0.0);
        double x1 = 0.0, y1 = 0.0, TMP1;
        int cSz = 0;
        x1 = deTool.ImageArray.TraceArray[im].xval[p];
        y1 = deTool.ImageArray.TraceArray[im].yval[p];
        deTool.GetXFromVal(im, x1);
        deTool.GetYFromVal(im, y1);
        cSz = 0;
        //Initialize Values
        for (int i = 0; i < palLengths; i++) {
            hitTime[i] = -1;
            hit[i] = false;
        }
        //<editor-fold defaultstate="collapsed" desc="Definitions">
        double x2 = x1;
        double y2 = y1;
        double x1A = 0.0;
        double x2A = 0.0;
        double y1A = 0.0;
        double y2A = 0.0;
        //</editor-fold>
        /*      X = X^2 + C - aY;
         Y = X;
         */
        for (int lpIter = 0; lpIter < iters; lpIter++) {
            //<!-- Main Loop Body Begin -->
            td.add(im, x1, y1);
            if (!hit[0]) {
                if ((x1 * x1 + y1 * y1) - (extra) > (big)) {
                    cSz += 1;
                    hit[0] = true;
                } else {
                    //<!-- Computation Section Begin -->
                    TMP1 = x1;
                    x1 = (double) ((((x1 * x1) + c) - (a * (y1))));
                    y1 = TMP1;
                    //<!-- Computation Section End -->
                    if ((x2 * x2 + y2 * y2) - (extra) > (big)) {
                        cSz += 1;
                        hit[0] = true;
                    } else {
                        //<!-- Computation Section Begin -->
                        TMP1 = y2;
                        y2 = (double) (((y2 * y2) + c - x2) / a);
                        x2 = TMP1;
                        //<!-- Computation Section End -->
                    }
                }
            }
            // As in the image pass, this break fires only when palLengths is 1.
            if (cSz == palLengths) {
                break;

            }
            //<!--    Main Loop Body End -->
        }
        return td;
    }

    /**
     * Like Henon_Real_K_Int, except that the two orbits are tracked in separate slots. Slot 0 is
     * the forward orbit and slot 1 the inverse orbit, each stepping until its own escape.
     * palLengths below 2 throws at hit[1]; the catch handles that and 0 is returned.
     */
    public int Henon_Real_K_Union(int im, int p, int xStart, int xEnd, int yStart, int yEnd, int maxIter, boolean quickMode, int min, int max) {
        try {
            int row = 29, status = 1;
            boolean inheritParameters = deTool.ImageArray.InheritParameters[im];
            int palLengths = deTool.ImageArray.PixelArray[im].length;
            int iterationFramework = palLengths;
            boolean[] myUseSplit = deTool.ProfileArray.BlockSplit[row];
            int[] myColorPos = deTool.ProfileArray.SplitPaletteA[row];
            int[] myColorNeg = deTool.ProfileArray.SplitPaletteB[row];
            MathEval myMath = deTool.ImageArray.myMath[im];
            myMath.getVariable("cX");
            myMath.getVariable("cY");
            myMath.getVariable("TINY");
            myMath.getVariable("BIG");
            int cnter = 0;
            int totalCount = (xEnd - xStart) * (yEnd - yStart);
            double dStart = 0.0, dEnd = 0.0;
            boolean[] hit = new boolean[palLengths];
            double[] dblTMP = new double[palLengths];
            int[] hitTime = new int[palLengths];
            Complex cTMP = new Complex(0.0, 0.0);
            double a = 0.3;
            double c = -3.0;

            double big = 1.0;
            double extra = 100000;
            if (inheritParameters) {

                a = myMath.getVariable("a");
                c = myMath.getVariable("c");
                big = myMath.getVariable("big");
                extra = myMath.getVariable("extra");
            }

            double xVal = 0.0, yVal = 0.0, x1 = 0.0, y1 = 0.0, x2 = 0.0, y2 = 0.0, TMP1;
            int cSz = 0;
            for (int x1Variable = xStart; x1Variable < xEnd; x1Variable++) {
                xVal = deTool.GetValFromX(im, x1Variable);
                for (int y1Variable = yStart; y1Variable < yEnd; y1Variable++) {
                    yVal = deTool.GetValFromY(im, y1Variable);
                    cSz = 0;
                    //Initialize Values
                    for (int i = 0; i < iterationFramework; i++) {
                        dblTMP[i] = 0.0;
                        hitTime[i] = -1;
                        hit[i] = false;
                    }
                    //<editor-fold defaultstate="collapsed" desc="Definitions">
                    x1 = xVal;
                    y1 = yVal;
                    x2 = xVal;
                    y2 = yVal;
                    double x1A = 0.0;
                    double x2A = 0.0;
                    double y1A = 0.0;
                    double y2A = 0.0;
                    //</editor-fold>
                    for (int lpIter = 0; lpIter < maxIter; lpIter++) {
                        //<!-- Main Loop Body Begin -->
                        if (!hit[0]) {
                            if ((x1 * x1 + y1 * y1) - (extra) > (big)) {
                                cSz += 1;
                                hit[0] = true;
                                hitTime[0] = 0;
                                deTool.ImageArray.PixelArray[im].iter[0][x1Variable][y1Variable] = lpIter;
                            } else {
                                //<!-- Computation Section Begin -->
                                TMP1 = x1;
                                x1 = (double) ((((x1 * x1) + c) - (a * (y1))));
                                y1 = TMP1;
                                //<!-- Computation Section End -->
                            }
                        }
                        // The inverse orbit runs independently of slot 0. Once one slot has
                        // escaped, the other keeps iterating alone until it escapes too or maxIter
                        // is reached.
                        if (!hit[1]) {
                            if ((x2 * x2 + y2 * y2) - (extra) > (big)) {
                                cSz += 1;
                                hit[1] = true;
                                // As with slot 0, the palette gets the slot number 1, and the
                                // escape iteration goes to iter[1].
                                hitTime[1] = 1;
                                deTool.ImageArray.PixelArray[im].iter[1][x1Variable][y1Variable] = lpIter;
                            } else {
                                //<!-- Computation Section Begin -->
                                TMP1 = y2;
                                y2 = (double) (((y2 * y2) + c - x2) / a);
                                x2 = TMP1;
                                //<!-- Computation Section End -->
                            }
                        }
                        // Both orbits have to escape before this break can fire, and then only
                        // when palLengths is 2.
                        if (cSz == iterationFramework) {
                            break;
                        }
                        //<!--    Main Loop Body End -->
                    }
                    if (deTool.ImageArray.ImageStatus[im] != 2) {
                        //Exited from a non standard exit
                        return status;
                    }
                    for (int col = 0; col < palLengths; col++) {
                        if (hit[col] && myUseSplit[col]) {
                            if (dblTMP[col] < 0.0) {
                                deTool.ImageArray.PixelArray[im].SplitPalette[col][x1Variable][y1Variable] = myColorPos[col];
                            } else if (dblTMP[col] > 0.0) {
                                deTool.ImageArray.PixelArray[im].SplitPalette[col][x1Variable][y1Variable] = myColorNeg[col];
                            } else {
                                deTool.ImageArray.PixelArray[im].SplitPalette[col][x1Variable][y1Variable] = hitTime[col];
                            }
                        }
                    }
                    cnter += 1;
                    for (int i = 0; i < hitTime.length; i++) {
                        deTool.ImageArray.PixelArray[im].Palette[i][x1Variable][y1Variable] = hitTime[i];
                    }
                    deTool.ImageArray.ChunkArray[im].Progress[p] = (double) (cnter) / (double) (totalCount);
                }
            }
            return status;
        } catch (Exception ex) {
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
            deTool.Log(deTool.ExToString(ex), im);
        }
        return 0;
    }

    /**
     *
     * @param im the image to work on
     * @param p the trace to work on
     * @param iters the number of iterations to perform, higher this goes
     * the more memory used to store the traces
     */
    public TraceData Henon_Real_K_Union_0_trace(int im, int p, int iters) {
        int row = 29;
        boolean inheritParameters = deTool.ImageArray.InheritParameters[im];
        int palLengths = deTool.ImageArray.PixelArray[im].length;
        int[] hitTime = new int[palLengths];
        boolean[] hit = new boolean[palLengths];
        MathEval myMath = deTool.ImageArray.myMath[im];
        myMath.getVariable("cX");
        myMath.getVariable("cY");
        myMath.getVariable("TINY");
        myMath.getVariable("BIG");
        double fillC = 0.0;
        double fillD = 0.0;
        TraceData td = new TraceData();

        double a = 0.3;
        double c = -3.0;

        double big = 1.0;
        double extra = 100000;
        if (inheritParameters) {
            a = myMath.getVariable("a");
            c = myMath.getVariable("c");
            big = myMath.getVariable("big");
            extra = myMath.getVariable("extra");
        }

        Complex myVal = new Complex(0.0, 0.0);
        double x1 = 0.0, y1 = 0.0, TMP1;
        int cSz = 0;
        x1 = deTool.ImageArray.TraceArray[im].xval[p];
        y1 = deTool.ImageArray.TraceArray[im].yval[p];
        deTool.GetXFromVal(im, x1);
        deTool.GetYFromVal(im, y1);
        cSz = 0;
        //Initialize Values
        for (int i = 0; i < palLengths; i++) {
            hitTime[i] = -1;
            hit[i] = false;
        }
        //<editor-fold defaultstate="collapsed" desc="Definitions">
        double x2 = x1;
        double y2 = y1;
        double x1A = 0.0;
        double x2A = 0.0;
        double y1A = 0.0;
        double y2A = 0.0;
        //</editor-fold>
        /*      X = X^2 + C - aY;
         Y = X;
         */
        for (int lpIter = 0; lpIter < iters; lpIter++) {
            //<!-- Main Loop Body Begin -->
            td.add(im, x1, y1);
            if (!hit[0]) {
                if ((x1 * x1 + y1 * y1) - (extra) > (big)) {
                    cSz += 1;
                    hit[0] = true;
                } else {
                    //<!-- Computation Section Begin -->
                    TMP1 = x1;
                    x1 = (double) ((((x1 * x1) + c) - (a * (y1))));
                    y1 = TMP1;
                    //<!-- Computation Section End -->
                }
            }
            if (cSz == palLengths) {
                break;

            }
            //<!--    Main Loop Body End -->
        }
        return td;
    }

    /**
     *
     * @param im the image to work on
     * @param p the trace to work on
     * @param iters the number of iterations to perform, higher this goes
     * the more memory used to store the traces
     */
    public TraceData Henon_Real_K_Union_1_trace(int im, int p, int iters) {
        int row = 29;
        boolean inheritParameters = deTool.ImageArray.InheritParameters[im];
        int palLengths = deTool.ImageArray.PixelArray[im].length;
        int[] hitTime = new int[palLengths];
        boolean[] hit = new boolean[palLengths];
        MathEval myMath = deTool.ImageArray.myMath[im];
        myMath.getVariable("cX");
        myMath.getVariable("cY");
        myMath.getVariable("TINY");
        myMath.getVariable("BIG");
        double fillC = 0.0;
        double fillD = 0.0;
        TraceData td = new TraceData();

        double a = 0.3;
        double c = -3.0;

        double big = 1.0;
        double extra = 100000;
        if (inheritParameters) {
            a = myMath.getVariable("a");
            c = myMath.getVariable("c");
            big = myMath.getVariable("big");
            extra = myMath.getVariable("extra");
        }

        Complex myVal = new Complex(0.0, 0.0);
        double x1 = 0.0, y1 = 0.0, TMP1;
        int cSz = 0;
        x1 = deTool.ImageArray.TraceArray[im].xval[p];
        y1 = deTool.ImageArray.TraceArray[im].yval[p];
        deTool.GetXFromVal(im, x1);
        deTool.GetYFromVal(im, y1);
        cSz = 0;
        //Initialize Values
        for (int i = 0; i < palLengths; i++) {
            hitTime[i] = -1;
            hit[i] = false;
        }
        //<editor-fold defaultstate="collapsed" desc="Definitions">
        double x2 = x1;
        double y2 = y1;
        double x1A = 0.0;
        double x2A = 0.0;
        double y1A = 0.0;
        double y2A = 0.0;
        //</editor-fold>
        for (int lpIter = 0; lpIter < iters; lpIter++) {
            //<!-- Main Loop Body Begin -->
            td.add(im, x2, y2);
            if (!hit[1]) {
                if ((x2 * x2 + y2 * y2) - (extra) > (big)) {
                    cSz += 1;
                    hit[1] = true;
                } else {
                    //<!-- Computation Section Begin -->
                    TMP1 = y2;
                    y2 = (double) (((y2 * y2) + c - x2) / a);
                    x2 = TMP1;
                    //<!-- Computation Section End -->
                }
            }
            // Only slot 1 can hit here, so this break never fires when palLengths is 2 or more.
            // The loop then runs all iters iterations, repeating the frozen point once it has
            // escaped.
            if (cSz == palLengths) {
                break;

            }
            //<!--    Main Loop Body End -->
        }
        return td;
    }

    /**
     * Colours pixels with the inverse Hénon map alone. The escape test has no extra term, so a
     * point escapes when x² + y² exceeds big.
     */
    public int Henon_Real_Kminus(int im, int p, int xStart, int xEnd, int yStart, int yEnd, int maxIter, boolean quickMode, int min, int max) {
        try {
            int row = 30, status = 1;
            boolean inheritParameters = deTool.ImageArray.InheritParameters[im];
            int palLengths = deTool.ImageArray.PixelArray[im].length;
            int iterationFramework = palLengths;
            boolean[] myUseSplit = deTool.ProfileArray.BlockSplit[row];
            int[] myColorPos = deTool.ProfileArray.SplitPaletteA[row];
            int[] myColorNeg = deTool.ProfileArray.SplitPaletteB[row];
            MathEval myMath = deTool.ImageArray.myMath[im];
            myMath.getVariable("cX");
            myMath.getVariable("cY");
            myMath.getVariable("TINY");
            myMath.getVariable("BIG");
            int cnter = 0;
            int totalCount = (xEnd - xStart) * (yEnd - yStart);
            double dStart = 0.0, dEnd = 0.0;
            boolean[] hit = new boolean[palLengths];
            double[] dblTMP = new double[palLengths];
            int[] hitTime = new int[palLengths];
            Complex cTMP = new Complex(0.0, 0.0);
            double a = 0.3;
            double c = -3.0;

            double big = 100;

            // Only a, c and big are read here. The default big is 100, a radius of 10.
            if (inheritParameters) {

                a = myMath.getVariable("a");
                c = myMath.getVariable("c");
                big = myMath.getVariable("big");
            }

            double myLCx = 0.0, myLCY = 0.0, xVal = 0.0, yVal = 0.0, x1 = 0.0, y1 = 0.0, TMP1;
            int cSz = 0;
            for (int x1Variable = xStart; x1Variable < xEnd; x1Variable++) {
                xVal = deTool.GetValFromX(im, x1Variable);
                for (int y1Variable = yStart; y1Variable < yEnd; y1Variable++) {
                    yVal = deTool.GetValFromY(im, y1Variable);
                    cSz = 0;
                    //Initialize Values
                    for (int i = 0; i < iterationFramework; i++) {
                        dblTMP[i] = 0.0;
                        hitTime[i] = -1;
                        hit[i] = false;
                    }
                    //<editor-fold defaultstate="collapsed" desc="Definitions">
                    x1 = xVal;
                    y1 = yVal;
                    myLCx = 0.0;
                    myLCY = 0.0;
                    //</editor-fold>
                    for (int lpIter = 0; lpIter < maxIter; lpIter++) {
                        //<!-- Main Loop Body Begin -->
                        if (!hit[0]) {
                            // The test is a strict greater-than. With big = 100 and a start of
                            // (0,0), the point (0,-10) sits exactly on the bound and does not
                            // escape; the next point (-10,323.33) does, at lpIter 2.
                            if ((x1 * x1 + y1 * y1) > (big)) {
                                cSz += 1;
                                hit[0] = true;
                                hitTime[0] = 0;
                                deTool.ImageArray.PixelArray[im].iter[0][x1Variable][y1Variable] = lpIter;
                            } else {
                                //<!-- Computation Section Begin -->
                                TMP1 = y1;
                                y1 = (double) (((y1 * y1) + c - x1) / a);
                                x1 = TMP1;
                                //<!-- Computation Section End -->
                            }
                        }
                        if (cSz == iterationFramework) {
                            break;
                        }
                        //<!--    Main Loop Body End -->
                    }
                    if (deTool.ImageArray.ImageStatus[im] != 2) {
                        //Exited from a non standard exit
                        return status;
                    }
                    for (int col = 0; col < palLengths; col++) {
                        if (hit[col] && myUseSplit[col]) {
                            if (dblTMP[col] < 0.0) {
                                deTool.ImageArray.PixelArray[im].SplitPalette[col][x1Variable][y1Variable] = myColorPos[col];
                            } else if (dblTMP[col] > 0.0) {
                                deTool.ImageArray.PixelArray[im].SplitPalette[col][x1Variable][y1Variable] = myColorNeg[col];
                            } else {
                                deTool.ImageArray.PixelArray[im].SplitPalette[col][x1Variable][y1Variable] = hitTime[col];
                            }
                        }
                    }
                    cnter += 1;
                    for (int i = 0; i < hitTime.length; i++) {
                        deTool.ImageArray.PixelArray[im].Palette[i][x1Variable][y1Variable] = hitTime[i];
                    }
                    deTool.ImageArray.ChunkArray[im].Progress[p] = (double) (cnter) / (double) (totalCount);
                }
            }
            return status;
        } catch (Exception ex) {
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
            deTool.Log(deTool.ExToString(ex), im);
        }
        return 0;
    }

    /**
     *
     * @param im the image to work on
     * @param p the trace to work on
     * @param iters the number of iterations to perform, higher this goes
     * the more memory used to store the traces
     */
    public TraceData Henon_Real_Kminus_0_trace(int im, int p, int iters) {
        int row = 30;
        boolean inheritParameters = deTool.ImageArray.InheritParameters[im];
        int palLengths = deTool.ImageArray.PixelArray[im].length;
        int[] hitTime = new int[palLengths];
        boolean[] hit = new boolean[palLengths];
        MathEval myMath = deTool.ImageArray.myMath[im];
        myMath.getVariable("cX");
        myMath.getVariable("cY");
        myMath.getVariable("TINY");
        myMath.getVariable("BIG");
        double fillC = 0.0;
        double fillD = 0.0;
        TraceData td = new TraceData();

        double a = 0.3;
        double c = -3.0;

        double big = 100;
        if (inheritParameters) {
            a = myMath.getVariable("a");
            c = myMath.getVariable("c");
            big = myMath.getVariable("big");
        }

        Complex myVal = new Complex(0.0, 0.0);
        double x1 = 0.0, y1 = 0.0, TMP1;
        int cSz = 0;
        x1 = deTool.ImageArray.TraceArray[im].xval[p];
        y1 = deTool.ImageArray.TraceArray[im].yval[p];
        deTool.GetXFromVal(im, x1);
        deTool.GetYFromVal(im, y1);
        cSz = 0;
        //Initialize Values
        for (int i = 0; i < palLengths; i++) {
            hitTime[i] = -1;
            hit[i] = false;
        }
        //<editor-fold defaultstate="collapsed" desc="Definitions">
        double myLcx = 0.0, myLCY = 0.0;
        //</editor-fold>
        for (int lpIter = 0; lpIter < iters; lpIter++) {
            //<!-- Main Loop Body Begin -->
            td.add(im, x1, y1);
            if (!hit[0]) {
                if ((x1 * x1 + y1 * y1) > (big)) {
                    cSz += 1;
                    hit[0] = true;
                } else {
                    //<!-- Computation Section Begin -->
                    TMP1 = y1;
                    y1 = (double) (((y1 * y1) + c - x1) / a);
                    x1 = TMP1;
                    //<!-- Computation Section End -->
                }
            }
            // Only slot 0 can hit here, so the trace ends early only when palLengths is 1.
            if (cSz == palLengths) {
                break;

            }
            //<!--    Main Loop Body End -->
        }
        return td;
    }
}
