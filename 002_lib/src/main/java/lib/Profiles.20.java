package lib;

import core.TraceData;
import core.deTool;

import java.util.logging.Level;
import java.util.logging.Logger;

import math.Complex;
import math.MathEval;

public final class Profiles {

    /**
     * Follows one trace point's orbit for up to maxiter steps and returns the visited values. It
     * writes no pixels.
     */
    public TraceData Per_3_zero_Julia_0_trace(int threadid, int pid, int maxiter) {
        {

            int id = 44;
            boolean inherit = deTool.ImageArray.InheritParameters[threadid];
            int numpixels = deTool.ImageArray.PixelArray[threadid].length;

            int[] SplitPalette = new int[numpixels];

            boolean[] block = new boolean[numpixels];

            MathEval mymath = deTool.ImageArray.myMath[threadid];
            double cX = mymath.getVariable("cX");
            double cY = mymath.getVariable("cY");
            double tiny = mymath.getVariable("TINY");
            double big = mymath.getVariable("BIG");

            double progress = 0;
            double max = 0;

            Complex a = new Complex(0, 0);
            Complex c = new Complex(0, 0);

            if (inherit == true) {
                big = mymath.getVariable("big");
                double lambda = mymath.getVariable("tiny");

                double asq = mymath.getVariable("C_x");
                double bsq = mymath.getVariable("C_y");

                c = new Complex(asq, bsq);

            } else {
                //default params
                big = 100000;
                tiny = 0.00001;
                c = new Complex(cX, cY);
            }


            double xval = deTool.ImageArray.TraceArray[threadid].xval[pid];
            double yval = deTool.ImageArray.TraceArray[threadid].yval[pid];

            deTool.GetXFromVal(threadid, xval);
            deTool.GetYFromVal(threadid, yval);

            int count = 0;

            for (int q = 0; q < numpixels; q++) {
                SplitPalette[q] = -1;
                block[q] = false;
            }

            // c is transformed once before iteration, not per step. The orbit then starts at the
            // trace point with that fixed c.
            c = (c.Div(a.Sub(2, c)));
            Complex z = new Complex(xval, yval);
            TraceData MyTrace = new TraceData();
            for (int I = 0; I < maxiter; I++) {
                // The point is recorded before the escape test, so the trace begins with the
                // initial z and its last new entry is the first value past big. With more than one
                // layer, the loop keeps going and repeats that escaped value until maxiter.
                MyTrace.add(threadid, (double) a.GetRe(z), (double) a.GetIm(z));

                // block is a fresh local array here, and only slot 0 is used, as the trace's
                // escaped flag.
                if (block[0] == false) {
                    if (a.SqNorm(z) > big) {
                        count++;
                        block[0] = true;
                    } else {
                        // Each step divides by z times z and uses the same c throughout. Escape
                        // here is against big, which defaults to 100000 in this profile.
                        z = ((a.Sub(z, c)).Mult(a.Sub(z, 1))).Div(z.Mult(z));
                    }
                }

                if (count == numpixels) {
                    break;
                }
            }

            return MyTrace;
        }
    }

    /**
     * Renders the columns head_x to head_x2 and rows head_y to head_y2 (upper bounds excluded) for
     * this thread. Returns 1 when finished or stopped and 0 after an exception.
     */
    public int binomial_random_mandel_complex_simon(int threadid, int head_pos, int head_x, int head_x2, int head_y, int head_y2, int maxiter,
            boolean block_area, int block_pos, int block_width)
        {
        try {

            int id = 45;
            boolean inherit = deTool.ImageArray.InheritParameters[threadid];
            int numpixels = deTool.ImageArray.PixelArray[threadid].length;

            // Block flags and split palettes are looked up by profile id, not by thread, and are
            // only read here.
            boolean[] block = deTool.ProfileArray.BlockSplit[id];
            int[] SplitPaletteA = deTool.ProfileArray.SplitPaletteA[id];
            int[] SplitPaletteB = deTool.ProfileArray.SplitPaletteB[id];


            MathEval mymath = deTool.ImageArray.myMath[threadid];
            double cX = mymath.getVariable("cX");
            double cY = mymath.getVariable("cY");
            double tiny = mymath.getVariable("TINY");
            double big = mymath.getVariable("BIG");

            //Calculate progress meter allowance
            double progress = 0;
            double max = 0;
            // The chunk's pixel count is the progress denominator. Example: a 100 by 50 chunk
            // gives 5000, so after 250 pixels Progress[head_pos] is 0.05. The product is computed
            // in int before widening. An empty chunk never divides, since the loops do not run.
            max = (head_x2 - head_x) * (head_y2 - head_y);
            double q = 0;
            double r = 0;
            boolean[] escape = new boolean[numpixels];
            double[] escaped_iter = new double[numpixels];
            int[] SplitPalette = new int[numpixels];

            Complex a = new Complex(0, 0);

            double n = 0;
            double errorbound = 0;
            int binom = 0;

            // Inherited values come from this thread's MathEval. big is read from "big" here,
            // replacing the "BIG" value read above; the defaults set it to 50.
            if (inherit == true) {

                n = mymath.getVariable("n");
                errorbound = mymath.getVariable("errorbound");
                big = mymath.getVariable("big");
                double lambda = mymath.getVariable("lambda");

                binom = (int) mymath.getVariable("binom");

            } else {
                //default params
                n = 2;
                errorbound = 0.01;
                big = 50;
                double lambda = 1.00;

                binom = 0;

            }

            Complex c = new Complex(0, 0);
            Complex t = new Complex(-1.0, 0.0);
            int esc = 0;

            toploop:
            for (int xi = head_x; xi < head_x2; xi++) {

                double xval = deTool.GetValFromX(threadid, xi);


                for (int yi = head_y; yi < head_y2; yi++) {

                    double yval = deTool.GetValFromY(threadid, yi);

                    esc = 0;

                    // The work arrays are reused for every pixel. Without this reset, an earlier
                    // pixel's escape flag would skip iteration here and its palette index would
                    // carry over.
                    for (int q1 = 0; q1 < numpixels; q1++) {
                        escaped_iter[q1] = 0.0f;
                        SplitPalette[q1] = -1;
                        escape[q1] = false;
                    }


                    Complex ca = new Complex(xval, yval);
                    Complex z = ca;

                    a = new Complex(0, 0);


                    for (int I = 0; I < maxiter; I++) {

                        if (escape[0] == false) {


                            // Only layer 0 is iterated. esc can rise at most once per pixel, so
                            // the break below fires at the first escape only when there is a
                            // single layer. With more layers, the loop runs all maxiter steps and
                            // does nothing after the escape.
                            if (a.SqNorm(z) > big) {
                                esc++;
                                escape[0] = true;
                                SplitPalette[0] = 0;

                                // The escape iteration is written only for escaped pixels. A pixel
                                // that never escapes leaves iter untouched and gets Palette -1
                                // from the reset.
                                deTool.ImageArray.PixelArray[threadid].iter[0][xi][yi] = I;
                                // The sign of the imaginary part at escape picks split palette A
                                // (negative) or B (positive). A value of exactly zero falls back
                                // to SplitPalette.
                                escaped_iter[0] = a.GetIm(z);

                            } else {

                                int binomx = 0;
                                // This is a fair coin: binomx is 1 about half the time. Each step
                                // therefore adds either nothing or errorbound to both the real and
                                // imaginary parts, e.g. (0.01, 0.01) with the defaults.
                                if (Math.random() > 0.5) {
                                    binomx = 1;
                                }


                                a = a.SetVals(binomx * errorbound, binomx * errorbound);

                                // z starts at the pixel point rather than zero, so the first step
                                // already gives ca^n + ca plus the offset. The trace method starts
                                // the same way, so its path follows the rendered pixel's rule.
                                z = z.Pow(n).Add(ca.Add(a));

                            }

                        }
                        if (esc == numpixels) {

                            break;
                        }

                    }



                    // This is checked after each pixel's iteration but before its palettes are
                    // written. Any status other than 2 stops the whole chunk, leaving this pixel's
                    // iter value set but its palettes unwritten. Breaking the labeled loop still
                    // runs the point writes below.
                    if (deTool.ImageArray.ImageStatus[threadid] != 2) {
                        break toploop;
                    }

                    //For escaped layers with block splitting on, pick split palette A or B
                    //by the sign of the escape value

                    for (int e = 0; e < numpixels; e++) {

                        if (escape[e] == true && block[e] == true) {

                            if (escaped_iter[e] < 0) {
                                deTool.ImageArray.PixelArray[threadid].SplitPalette[e][xi][yi] = SplitPaletteA[e];
                            } else if (escaped_iter[e] > 0) {
                                deTool.ImageArray.PixelArray[threadid].SplitPalette[e][xi][yi] = SplitPaletteB[e];
                            } else {
                                deTool.ImageArray.PixelArray[threadid].SplitPalette[e][xi][yi] = SplitPalette[e];
                            }

                        }

                    }

                    //Increment the progress counter.
                    progress++;

                    for (int c2 = 0; c2 < SplitPalette.length; c2++) {
                        deTool.ImageArray.PixelArray[threadid].Palette[c2][xi][yi] = (int) SplitPalette[c2];
                    }

                    deTool.ImageArray.ChunkArray[threadid].Progress[head_pos] = (double) progress / max;


                }

            }


            // c and t are never changed here, so every run, stopped or not, writes the points (0,
            // 0) and (-1, 0) into the first two D point slots.
            deTool.ImageArray.DPointArray[threadid].XVal[0] = (double) a.GetRe(c);
            deTool.ImageArray.DPointArray[threadid].YVal[0] = (double) a.GetIm(c);

            deTool.ImageArray.DPointArray[threadid].XVal[1] = (double) a.GetRe(t);
            deTool.ImageArray.DPointArray[threadid].YVal[1] = (double) a.GetIm(t);

            return 1;
        } catch (Exception e) {
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, e);
            deTool.Log(deTool.ExToString(e), threadid);
            return 0;
        }
    }

    public TraceData binomial_random_mandel_complex_simon_0_trace(int threadid, int pid, int maxiter) {
        {

            int id = 45;
            boolean inherit = deTool.ImageArray.InheritParameters[threadid];
            int numpixels = deTool.ImageArray.PixelArray[threadid].length;

            int[] SplitPalette = new int[numpixels];

            boolean[] block = new boolean[numpixels];

            MathEval mymath = deTool.ImageArray.myMath[threadid];
            double cX = mymath.getVariable("cX");
            double cY = mymath.getVariable("cY");
            double tiny = mymath.getVariable("TINY");
            double big = mymath.getVariable("BIG");

            double progress = 0;
            double max = 0;
            double n = 0;
            double errorbound = 0;
            int binom = 0;

            Complex a = new Complex(0, 0);
            Complex c = new Complex(0, 0);

            if (inherit == true) {

                n = mymath.getVariable("n");
                errorbound = mymath.getVariable("errorbound");
                big = mymath.getVariable("big");
                double lambda = mymath.getVariable("lambda");

                binom = (int) mymath.getVariable("binom");

            } else {
                //default params
                n = 2;
                errorbound = 0.01;
                big = 50;
                double lambda = 1.00;

                binom = 0;

            }

            double xval = deTool.ImageArray.TraceArray[threadid].xval[pid];
            double yval = deTool.ImageArray.TraceArray[threadid].yval[pid];

            deTool.GetXFromVal(threadid, xval);
            deTool.GetYFromVal(threadid, yval);

            int count = 0;

            for (int q1 = 0; q1 < numpixels; q1++) {
                SplitPalette[q1] = -1;
                block[q1] = false;

            }

            // The trace point is both the parameter and the start of the orbit, matching z = ca in
            // the render.
            c = new Complex(xval, yval);
            Complex z = c;
            a = new Complex(0, 0);
            TraceData MyTrace = new TraceData();
            for (int I = 0; I < maxiter; I++) {
                MyTrace.add(threadid, (double) a.GetRe(z), (double) a.GetIm(z));

                if (block[0] == false) {
                    if (a.SqNorm(z) > big) {
                        count++;
                        block[0] = true;
                    } else {
                        int binomx = 0;
                        if (Math.random() > 0.5) {
                            binomx = 1;
                        }

                        // This is the same coin-flip offset as the render, so two traces of one
                        // point can differ between calls.
                        a = a.SetVals(binomx * errorbound, binomx * errorbound);

                        z = z.Pow(n).Add(c.Add(a));
                    }
                }

                if (count == numpixels) {
                    break;
                }
            }

            return MyTrace;
        }
    }

    public int exponential_random_complex_julia_simon(int threadid, int head_pos, int head_x, int head_x2, int head_y, int head_y2, int maxiter,
            boolean block_area, int block_pos, int block_width)
        {
        try {

            int id = 46;
            boolean inherit = deTool.ImageArray.InheritParameters[threadid];
            int numpixels = deTool.ImageArray.PixelArray[threadid].length;


            boolean[] block = deTool.ProfileArray.BlockSplit[id];
            int[] SplitPaletteA = deTool.ProfileArray.SplitPaletteA[id];
            int[] SplitPaletteB = deTool.ProfileArray.SplitPaletteB[id];

            MathEval mymath = deTool.ImageArray.myMath[threadid];
            double cX = mymath.getVariable("cX");
            double cY = mymath.getVariable("cY");
            double tiny = mymath.getVariable("TINY");
            double big = mymath.getVariable("BIG");

            //Calculate progress meter allowance
            double progress = 0;
            double max = 0;
            max = (head_x2 - head_x) * (head_y2 - head_y);
            double q = 0;
            double r = 0;
            boolean[] escape = new boolean[numpixels];
            double[] escaped_iter = new double[numpixels];
            int[] SplitPalette = new int[numpixels];

            double n = 0;

            Complex c = new Complex(0, 0);

            double lambda = 0;

            Complex a = new Complex(0, 0);
            double errorbound = 0;

            if (inherit == true) {

                n = mymath.getVariable("n");
                big = mymath.getVariable("big");
                errorbound = mymath.getVariable("errorbound");

                double asq = mymath.getVariable("C_x");
                double bsq = mymath.getVariable("C_y");

                c = new Complex(asq, bsq);

                lambda = mymath.getVariable("lambda");

            } else {
                //default params
                n = 2;
                big = 50;

                errorbound = 0.0001;

                c = new Complex(cX, cY);

                lambda = 1.0;

            }

            for (int xi = head_x; xi < head_x2; xi++) {

                double xval = deTool.GetValFromX(threadid, xi);

                for (int yi = head_y; yi < head_y2; yi++) {

                    double yval = deTool.GetValFromY(threadid, yi);

                    int esc = 0;

                    for (int q1 = 0; q1 < numpixels; q1++) {
                        // In this render escaped_iter is never set after this reset, so block
                        // splitting always takes the last branch below.
                        escaped_iter[q1] = 0.0f;
                        SplitPalette[q1] = -1;
                        escape[q1] = false;
                    }

                    Complex ca = new Complex(xval, yval);
                    Complex z = ca;

                    Complex d = new Complex(0, 0);

                    double theta1 = 0.0;

                    for (int I = 0; I < maxiter; I++) {

                        if (escape[0] == false) {


                            if (a.SqNorm(z) > big) {
                                esc++;
                                escape[0] = true;
                                SplitPalette[0] = 0;
                                deTool.ImageArray.PixelArray[threadid].iter[0][xi][yi] = I;

                            } else {
                                // Each component is an independent exponential sample with rate
                                // lambda, scaled by errorbound. 1 - Math.random() lies in (0, 1],
                                // so the log never sees zero and both parts are zero or positive.
                                // Example: a draw of 0.5 with lambda 1 gives ln 2 ≈ 0.693, times
                                // the default 0.0001 ≈ 0.0000693. lambda must be positive; zero
                                // gives an infinite or NaN offset and a negative value gives
                                // negative offsets.
                                d = d.SetVals(((-1 / lambda) * Math.log(1 - Math.random())) * errorbound, ((-1 / lambda) * Math.log(1 - Math.random())) * errorbound);

                                z = z.Pow(n).Add(c.Add(d));

                            }

                        }

                        if (esc == numpixels) {

                            break;
                        }

                    }
                    // A stop here returns 1 at once, with this pixel's palettes unwritten.
                    if (deTool.ImageArray.ImageStatus[threadid] != 2) {
                        return 1;
                    }


                    for (int e = 0; e < numpixels; e++) {

                        if (escape[e] == true && block[e] == true) {

                            if (escaped_iter[e] < 0) {
                                deTool.ImageArray.PixelArray[threadid].SplitPalette[e][xi][yi] = SplitPaletteA[e];
                            } else if (escaped_iter[e] > 0) {
                                deTool.ImageArray.PixelArray[threadid].SplitPalette[e][xi][yi] = SplitPaletteB[e];
                            } else {
                                deTool.ImageArray.PixelArray[threadid].SplitPalette[e][xi][yi] = SplitPalette[e];
                            }

                        }

                    }

                    //Increment the progress counter.
                    progress++;

                    for (int c2 = 0; c2 < SplitPalette.length; c2++) {
                        deTool.ImageArray.PixelArray[threadid].Palette[c2][xi][yi] = (int) SplitPalette[c2];
                    }



                    deTool.ImageArray.ChunkArray[threadid].Progress[head_pos] = (double) progress / max;


                }

            }
            return 1;
        } catch (Exception e) {
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, e);
            deTool.Log(deTool.ExToString(e), threadid);
            return 0;
        }
    }

    public TraceData exponential_random_complex_julia_simon_0_trace(int threadid, int pid, int maxiter) {
        {

            int id = 46;
            boolean inherit = deTool.ImageArray.InheritParameters[threadid];
            int numpixels = deTool.ImageArray.PixelArray[threadid].length;

            int[] SplitPalette = new int[numpixels];

            boolean[] block = new boolean[numpixels];

            MathEval mymath = deTool.ImageArray.myMath[threadid];
            double cX = mymath.getVariable("cX");
            double cY = mymath.getVariable("cY");
            double tiny = mymath.getVariable("TINY");
            double big = mymath.getVariable("BIG");

            double progress = 0;
            double max = 0;
            double n = 0;

            Complex c = new Complex(0, 0);

            double lambda = 0;

            Complex a = new Complex(0, 0);
            double errorbound = 0;

            if (inherit == true) {

                n = mymath.getVariable("n");
                big = mymath.getVariable("big");
                errorbound = mymath.getVariable("errorbound");

                double asq = mymath.getVariable("C_x");
                double bsq = mymath.getVariable("C_y");

                c = new Complex(asq, bsq);

                lambda = mymath.getVariable("lambda");

            } else {
                //default params
                n = 2;
                big = 50;

                errorbound = 0.0001;

                c = new Complex(cX, cY);

                lambda = 1.0;

            }

            double xval = deTool.ImageArray.TraceArray[threadid].xval[pid];
            double yval = deTool.ImageArray.TraceArray[threadid].yval[pid];

            deTool.GetXFromVal(threadid, xval);
            deTool.GetYFromVal(threadid, yval);

            int count = 0;

            for (int q1 = 0; q1 < numpixels; q1++) {
                SplitPalette[q1] = -1;
                block[q1] = false;

            }

            Complex z = new Complex(xval, yval);

            Complex d = new Complex(0, 0);

            double theta1 = 0.0;
            TraceData MyTrace = new TraceData();
            for (int I = 0; I < maxiter; I++) {
                MyTrace.add(threadid, (double) a.GetRe(z), (double) a.GetIm(z));

                if (block[0] == false) {
                    if (a.SqNorm(z) > big) {
                        count++;
                        block[0] = true;
                    } else {
                        // The offsets are random on each call, so repeated traces of one point
                        // need not match.
                        d = d.SetVals(((-1 / lambda) * Math.log(1 - Math.random())) * errorbound, ((-1 / lambda) * Math.log(1 - Math.random())) * errorbound);

                        z = z.Pow(n).Add(c.Add(d));
                    }
                }

                if (count == numpixels) {
                    break;
                }
            }

            return MyTrace;
        }
    }

    public int exponential_random_mandel_complex_simon(int threadid, int head_pos, int head_x, int head_x2, int head_y, int head_y2, int maxiter,
            boolean block_area, int block_pos, int block_width)
        {
        try {

            int id = 47;
            boolean inherit = deTool.ImageArray.InheritParameters[threadid];
            int numpixels = deTool.ImageArray.PixelArray[threadid].length;

            boolean[] block = deTool.ProfileArray.BlockSplit[id];
            int[] SplitPaletteA = deTool.ProfileArray.SplitPaletteA[id];
            int[] SplitPaletteB = deTool.ProfileArray.SplitPaletteB[id];


            MathEval mymath = deTool.ImageArray.myMath[threadid];
            double cX = mymath.getVariable("cX");
            double cY = mymath.getVariable("cY");
            double tiny = mymath.getVariable("TINY");
            double big = mymath.getVariable("BIG");

            //Calculate progress meter allowance
            double progress = 0;
            double max = 0;
            max = (head_x2 - head_x) * (head_y2 - head_y);
            double q = 0;
            double r = 0;
            boolean[] escape = new boolean[numpixels];
            double[] escaped_iter = new double[numpixels];
            int[] SplitPalette = new int[numpixels];

            double n = 0;
            double errorbound = 0;
            double lambda = 0;

            Complex a = new Complex(0, 0);

            Complex c = new Complex(0, 0);
            Complex t = new Complex(-1.0, 0.0);
            int esc = 0;

            if (inherit == true) {

                n = mymath.getVariable("n");
                errorbound = mymath.getVariable("errorbound");
                big = mymath.getVariable("big");

                lambda = mymath.getVariable("lambda");

            } else {
                //default params
                n = 2;
                errorbound = 0.01;
                big = 50;

                lambda = 1.00;

            }



            toploop:
            for (int xi = head_x; xi < head_x2; xi++) {

                double xval = deTool.GetValFromX(threadid, xi);


                for (int yi = head_y; yi < head_y2; yi++) {

                    double yval = deTool.GetValFromY(threadid, yi);
                    esc = 0;

                    for (int q1 = 0; q1 < numpixels; q1++) {
                        escaped_iter[q1] = 0.0f;
                        SplitPalette[q1] = -1;
                        escape[q1] = false;
                    }


                    Complex ca = new Complex(xval, yval);
                    Complex z = ca;

                    a = new Complex(0, 0);



                    for (int I = 0; I < maxiter; I++) {

                        if (escape[0] == false) {


                            if (a.SqNorm(z) > big) {
                                esc++;
                                escape[0] = true;
                                SplitPalette[0] = 0;
                                deTool.ImageArray.PixelArray[threadid].iter[0][xi][yi] = I;

                                escaped_iter[0] = a.GetIm(z);

                            } else {
                                // This is the same exponential draw as the Julia render, but the
                                // offset is stored in a, which is also the receiver for SqNorm and
                                // GetRe. With the default errorbound 0.01, a median draw adds
                                // about 0.0069 to each part.
                                a = a.SetVals(((-1 / lambda) * Math.log(1 - Math.random())) * errorbound, ((-1 / lambda) * Math.log(1 - Math.random())) * errorbound);

                                z = z.Pow(n).Add(ca.Add(a));

                            }

                        }

                        if (esc == numpixels) {

                            break;
                        }

                    }

                    if (deTool.ImageArray.ImageStatus[threadid] != 2) {
                        break toploop;
                    }

                    for (int e = 0; e < numpixels; e++) {

                        if (escape[e] == true && block[e] == true) {

                            if (escaped_iter[e] < 0) {
                                deTool.ImageArray.PixelArray[threadid].SplitPalette[e][xi][yi] = SplitPaletteA[e];
                            } else if (escaped_iter[e] > 0) {
                                deTool.ImageArray.PixelArray[threadid].SplitPalette[e][xi][yi] = SplitPaletteB[e];
                            } else {
                                deTool.ImageArray.PixelArray[threadid].SplitPalette[e][xi][yi] = SplitPalette[e];
                            }

                        }

                    }

                    //Increment the progress counter.
                    progress++;

                    for (int c2 = 0; c2 < SplitPalette.length; c2++) {
                        deTool.ImageArray.PixelArray[threadid].Palette[c2][xi][yi] = (int) SplitPalette[c2];
                    }

                    deTool.ImageArray.ChunkArray[threadid].Progress[head_pos] = (double) progress / max;


                }

            }


            deTool.ImageArray.DPointArray[threadid].XVal[0] = (double) a.GetRe(c);
            deTool.ImageArray.DPointArray[threadid].YVal[0] = (double) a.GetIm(c);

            deTool.ImageArray.DPointArray[threadid].XVal[1] = (double) a.GetRe(t);
            deTool.ImageArray.DPointArray[threadid].YVal[1] = (double) a.GetIm(t);

            return 1;
        } catch (Exception e) {
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, e);
            deTool.Log(deTool.ExToString(e), threadid);
            return 0;
        }
    }

    public TraceData exponential_random_mandel_complex_simon_0_trace(int threadid, int pid, int maxiter) {
        {

            int id = 47;
            boolean inherit = deTool.ImageArray.InheritParameters[threadid];
            int numpixels = deTool.ImageArray.PixelArray[threadid].length;

            int[] SplitPalette = new int[numpixels];

            boolean[] block = new boolean[numpixels];

            MathEval mymath = deTool.ImageArray.myMath[threadid];
            double cX = mymath.getVariable("cX");
            double cY = mymath.getVariable("cY");
            double tiny = mymath.getVariable("TINY");
            double big = mymath.getVariable("BIG");

            double progress = 0;
            double max = 0;
            double n = 0;
            double errorbound = 0;
            double lambda = 0;

            Complex a = new Complex(0, 0);
            Complex c = new Complex(0, 0);

            if (inherit == true) {


                n = mymath.getVariable("n");
                errorbound = mymath.getVariable("errorbound");
                big = mymath.getVariable("big");


                lambda = mymath.getVariable("lambda");


            } else {
                //default params
                n = 2;
                errorbound = 0.01;
                big = 50;

                lambda = 1.00;




            }

            double xval = deTool.ImageArray.TraceArray[threadid].xval[pid];
            double yval = deTool.ImageArray.TraceArray[threadid].yval[pid];

            deTool.GetXFromVal(threadid, xval);
            deTool.GetYFromVal(threadid, yval);

            int count = 0;

            for (int q1 = 0; q1 < numpixels; q1++) {
                SplitPalette[q1] = -1;
                block[q1] = false;

            }

            c = new Complex(xval, yval);
            Complex z = c;
            a = new Complex(0, 0);


            TraceData MyTrace = new TraceData();
            for (int I = 0; I < maxiter; I++) {
                MyTrace.add(threadid, (double) a.GetRe(z), (double) a.GetIm(z));

                if (block[0] == false) {
                    if (a.SqNorm(z) > big) {
                        count++;
                        block[0] = true;
                    } else {
                        // This uses the exponential draw from the render with the same lambda and
                        // errorbound, so each trace of a point is a fresh random path.
                        a = a.SetVals(((-1 / lambda) * Math.log(1 - Math.random())) * errorbound, ((-1 / lambda) * Math.log(1 - Math.random())) * errorbound);

                        z = z.Pow(n).Add(c.Add(a));
                    }
                }

                if (count == numpixels) {
                    break;
                }
            }

            return MyTrace;
        }
    }
}
