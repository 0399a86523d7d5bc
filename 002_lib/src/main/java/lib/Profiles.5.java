package lib;

import core.TraceData;
import core.deTool;

import java.util.logging.Level;
import java.util.logging.Logger;

import math.Complex;
import math.MathEval;

public final class Profiles {

    /**
     * Fractal algorithm: perturbedmandel
     * trace function
     */
    public TraceData PerturbedMandelvp_0_trace (
        final int imageIndex,
        final int traceIndex,
        final int maxIterations
        ) {
            int blockIndex = 10;
            boolean UseMathEval = deTool.ImageArray.InheritParameters[imageIndex];
            int NumPixels = deTool.ImageArray.PixelArray[imageIndex].length;
            int[] pal = new int[NumPixels];
            boolean[] pixelDone = new boolean[NumPixels];
            MathEval m = deTool.ImageArray.myMath[imageIndex];
            final double initial_cx = m.getVariable("cX");
            final double initial_cy = m.getVariable("cY");
            final double TinyVar = m.getVariable("TINY");
            final double BigVar = m.getVariable("BIG");
            final double x_offset=0;
            final double y_offset=0;
            Complex b = new Complex(0.0,0.0);
            double nPower;
            double tiny;
            double big;
            Complex c;
            Complex temp;
            if (UseMathEval) {
                nPower = m.getVariable("n");
                tiny = m.getVariable("tiny");
                big = m.getVariable("big");
                double ac_r = m.getVariable("c_x");
                double ac_i = m.getVariable("c_y");
                c = new Complex(ac_r, ac_i);
            } else {
                nPower = 2;
                tiny = 0.0001;
                big = 10;
                c = new Complex(initial_cx, initial_cy);

            }
            // The traced point is taken in this image's own coordinates, not the parent's.
            double init_x = deTool.ImageArray.TraceArray[imageIndex].xval[traceIndex];
            double init_y = deTool.ImageArray.TraceArray[imageIndex].yval[traceIndex];
            int init_idx = deTool.GetXFromVal(imageIndex, init_x);
            int init_idy = deTool.GetYFromVal(imageIndex, init_y);
            int pixelsDone = 0;
            for (int i=0;i<NumPixels;i++) {
                 pal[i] = -1;
                 pixelDone[i] = false;
            }
            Complex zf = new Complex(init_x, init_y);
            double SavedIm = 0.0;
            // For n = 2 the map z^n + zf/z^n + c has its critical points where z^4 = zf, and both
            // map to c ± 2√zf. This variant starts from the plus value; with zf = 4 and c = 0 the
            // orbit begins at 4.
            temp= c.Add(b.Sqrt(zf).Mult(2.0));
            TraceData td = new TraceData();
            int i;
            for (i=0;i<maxIterations;i++) {
                    // Recorded before the stop test, so the trace holds the starting value and
                    // also the value that triggered the stop.
                    td.add(
                    imageIndex,
                        b.GetRe(temp),
                        b.GetIm(temp)
                        );
                if (!pixelDone[0]) {
                    double zma = b.SqNorm(temp);
                    if ((zma<tiny)) {
                        pixelsDone++;
                        pixelDone[0]=true;
                    } else if (zma>big) {
                        pixelsDone++;
                        pixelDone[0]=true;
                    } else {
                    Complex powered = temp.Pow(nPower);
                    temp = c.Add(powered.Add(zf.Div(powered)));
                    }
                }
                // Only slot 0 is ever marked done, so this exits early only when NumPixels is 1.
                // With more slots the loop runs to maxIterations and keeps appending the stopped
                // value.
                if (pixelsDone==NumPixels) {
                    break;
                }
            }
            return td;
    }

    /**
     * Fractal algorithm: perturbedmandel
     */
    public int PerturbedMandelvm(
        final int imageIndex,
        final int chunkIndex,
        final int left,
        final int right,
        final int top,
        final int bottom,
        final int maxIterations,
        final boolean bDetect,
        final int objindex,
        final int colindex
        ) {
        try {
            // Selects this algorithm's row in BlockSplit and the split palettes: 11 here, 12 for
            // perturbed_julia.
            int blockIndex = 11;
            boolean UseMathEval = deTool.ImageArray.InheritParameters[imageIndex];
            int NumPixels = deTool.ImageArray.PixelArray[imageIndex].length;
            boolean[] bFlag = deTool.ProfileArray.BlockSplit[blockIndex];
            // Set the split palette colours
            int[] SPal1 = deTool.ProfileArray.SplitPaletteA[blockIndex];
            int[] SPal2 = deTool.ProfileArray.SplitPaletteB[blockIndex];

            MathEval m = deTool.ImageArray.myMath[imageIndex];
            final double initial_cx = m.getVariable("cX");
            final double initial_cy = m.getVariable("cY");
            final double TinyVar = m.getVariable("TINY");
            final double BigVar = m.getVariable("BIG");
            double iteratedIms = 0.0;
            // The product is formed in int before widening. It is zero for an empty chunk, but
            // then the loops never run, so it is never used as a divisor.
            double nTotalIters = (right-left)*(bottom-top);
            double x_offset=0.0;
            double y_offset=0.0;
            double nPower;
            double tiny;
            double big;
            Complex c;
            Complex temp;
            boolean[] pixelDone = new boolean[NumPixels];
            double[] SavedIms = new double[NumPixels];
            int[] pal = new int[NumPixels];
            Complex b = new Complex(0.0,0.0);
            if (UseMathEval) {
                nPower = m.getVariable("n");
                tiny = m.getVariable("tiny");
                big = m.getVariable("big");
                double ac_r = m.getVariable("c_x");
                double ac_i = m.getVariable("c_y");
                c = new Complex(ac_r, ac_i);
            } else {
                // Defaults when parameters are not inherited: n = 2, stop below 0.0001 or above
                // 10, and c taken from the image's cX, cY.
                nPower = 2;
                tiny = 0.0001;
                big = 10;
                c = new Complex(initial_cx, initial_cy);

            }

            // Point reported back to the image once the chunk is done
            Complex PreviousFracVal = new Complex(0.0,0.0);
            Complex c1;
            for (int x=left;x<right;x++) {
                double u = deTool.GetValFromX(imageIndex, x);
                for (int y=top;y<bottom;y++) {
                    double t = deTool.GetValFromY(imageIndex, y);
                    int pixelsDone = 0;
                    // The scratch arrays are shared by all pixels of the chunk, so they must be
                    // reset before each pixel.
                    for (int i=0;i<NumPixels;i++) {
                        SavedIms[i] = 0;
                        pal[i] = -1;
                        pixelDone[i] = false;
                    }
                    Complex zf = new Complex(u, t);
                    // Starts from the other critical value, c − 2√zf, so it must stay in step with
                    // PerturbedMandelvm_0_trace, while the vp functions use the plus sign. With zf
                    // = 4 and c = 0 the start is −4.
                    temp= b.Sub(c, b.Sqrt(zf).Mult(2.0));
                    double SavedIm = 0.0;
                    for (int i=0;i<maxIterations;i++) {
                        if (!pixelDone[0]) {
                            double zma = b.SqNorm(temp);
                            if ((zma<tiny)) {
                                pixelsDone++;
                                pixelDone[0]=true;
                                // 0 marks a stopped orbit. A pixel that reaches maxIterations
                                // keeps -1, and its iter entry is left as it was.
                                pal[0]=0;
                                deTool.ImageArray.PixelArray[imageIndex].iter[0][x][y] = i;
                                SavedIms[0] = b.GetIm(temp);
                            } else if (zma>big) {
                                pixelsDone++;
                                pixelDone[0]=true;
                                pal[0]=0;
                                deTool.ImageArray.PixelArray[imageIndex].iter[0][x][y] = i;
                                SavedIms[0] = b.GetIm(temp);
                            } else {
                            // Next value is c + temp^n + zf/temp^n, with the power computed once
                            // and reused.
                            c1 = temp.Pow(nPower);
                            temp = c.Add(c1.Add(zf.Div(c1)));
                            }
                        }
                        // With more than one slot pixelsDone never reaches NumPixels, so every
                        // pixel costs maxIterations passes even after slot 0 has stopped.
                        if (pixelsDone==NumPixels) {
                            break;
                        }
                    }
                    // Rendering was stopped: report and leave
                    if (deTool.ImageArray.ImageStatus[imageIndex]!=2) {
                        // PreviousFracVal is never reassigned, so 0,0 is what goes into slot 0
                        // here and at the end.
                        deTool.ImageArray.DPointArray[imageIndex].XVal[0] = b.GetRe(PreviousFracVal);
                        deTool.ImageArray.DPointArray[imageIndex].YVal[0] = b.GetIm(PreviousFracVal);
                        return 1;
                    }

                    // Split colour depends on the sign of the imaginary part saved at the stop:
                    // negative takes SPal1, positive SPal2, and exactly zero falls back to the
                    // plain palette value. Only slots with BlockSplit set and marked done are
                    // written.
                    for (int i1=0;i1<NumPixels;i1++){
                        if (pixelDone[i1]) {
                            if (bFlag[i1]==true) {
                                if (SavedIms[i1]<0) {
                                    deTool.ImageArray.PixelArray[imageIndex].SplitPalette[i1][x][y] = SPal1[i1];
                                } else if (SavedIms[i1]>0) {
                                    deTool.ImageArray.PixelArray[imageIndex].SplitPalette[i1][x][y] = SPal2[i1];
                                } else {
                                    deTool.ImageArray.PixelArray[imageIndex].SplitPalette[i1][x][y] = pal[i1];
                                }
                            }
                        }
                    }
                    iteratedIms++;
                   // Every slot is written, so slots other than 0 always receive -1.
                   for (int f=0;f<pal.length;f++) {
                        deTool.ImageArray.PixelArray[imageIndex].Palette[f][x][y] = pal[f];
                    }
                    // Fraction of this chunk's pixels finished. In a 10×20 chunk progress is 0.25
                    // after 50 pixels and reaches 1.0 on the last.
                    deTool.ImageArray.ChunkArray[imageIndex].Progress[chunkIndex] = iteratedIms/nTotalIters;
                    
                }
            }
            deTool.ImageArray.DPointArray[imageIndex].XVal[0] = b.GetRe(PreviousFracVal);
            deTool.ImageArray.DPointArray[imageIndex].YVal[0] = b.GetIm(PreviousFracVal);
            return 1;
        } catch (Exception ex) {
            // Any exception is logged and gives 0. Writes made before it stay in the image arrays.
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
            deTool.Log(deTool.ExToString(ex), imageIndex);
            return 0;
        }
    }

    /**
     * Fractal algorithm: perturbedmandel
     * trace function
     */
    public TraceData PerturbedMandelvm_0_trace (
        final int imageIndex,
        final int traceIndex,
        final int maxIterations
        ) {
            int blockIndex = 11;
            boolean UseMathEval = deTool.ImageArray.InheritParameters[imageIndex];
            int NumPixels = deTool.ImageArray.PixelArray[imageIndex].length;
            int[] pal = new int[NumPixels];
            boolean[] pixelDone = new boolean[NumPixels];
            MathEval m = deTool.ImageArray.myMath[imageIndex];
            final double initial_cx = m.getVariable("cX");
            final double initial_cy = m.getVariable("cY");
            final double TinyVar = m.getVariable("TINY");
            final double BigVar = m.getVariable("BIG");
            final double x_offset=0;
            final double y_offset=0;
            Complex b = new Complex(0.0,0.0);
            double nPower;
            double tiny;
            double big;
            Complex c;
            Complex temp;
            if (UseMathEval) {
                nPower = m.getVariable("n");
                tiny = m.getVariable("tiny");
                big = m.getVariable("big");
                double ac_r = m.getVariable("c_x");
                double ac_i = m.getVariable("c_y");
                c = new Complex(ac_r, ac_i);
            } else {
                nPower = 2;
                tiny = 0.0001;
                big = 10;
                c = new Complex(initial_cx, initial_cy);

            }
            double init_x = deTool.ImageArray.TraceArray[imageIndex].xval[traceIndex];
            double init_y = deTool.ImageArray.TraceArray[imageIndex].yval[traceIndex];
            int init_idx = deTool.GetXFromVal(imageIndex, init_x);
            int init_idy = deTool.GetYFromVal(imageIndex, init_y);
            int pixelsDone = 0;
            for (int i=0;i<NumPixels;i++) {
                 pal[i] = -1;
                 pixelDone[i] = false;
            }
            Complex zf = new Complex(init_x, init_y);
            double SavedIm = 0.0;
            // Same minus-sign start as PerturbedMandelvm, so the trace follows the same orbit the
            // render coloured.
            temp= b.Sub(c, b.Sqrt(zf).Mult(2.0));
            TraceData td = new TraceData();
            int i;
            for (i=0;i<maxIterations;i++) {
                    td.add(
                    imageIndex,
                        b.GetRe(temp),
                        b.GetIm(temp)
                        );
                if (!pixelDone[0]) {
                    double zma = b.SqNorm(temp);
                    if ((zma<tiny)) {
                        pixelsDone++;
                        pixelDone[0]=true;
                    } else if (zma>big) {
                        pixelsDone++;
                        pixelDone[0]=true;
                    } else {
                    Complex powered = temp.Pow(nPower);
                    temp = c.Add(powered.Add(zf.Div(powered)));
                    }
                }
                if (pixelsDone==NumPixels) {
                    break;
                }
            }
            return td;
    }

    /**
     * Fractal algorithm: Perturbed Julia
     */
    public int perturbed_julia(
        final int imageIndex,
        final int chunkIndex,
        final int left,
        final int right,
        final int top,
        final int bottom,
        final int maxIterations,
        final boolean bDetect,
        final int objindex,
        final int colindex
        ) {
        try {
            int blockIndex = 12;
            boolean UseMathEval = deTool.ImageArray.InheritParameters[imageIndex];
            int NumPixels = deTool.ImageArray.PixelArray[imageIndex].length;
            boolean[] bFlag = deTool.ProfileArray.BlockSplit[blockIndex];
            // Set the split palette colours
            int[] SPal1 = deTool.ProfileArray.SplitPaletteA[blockIndex];
            int[] SPal2 = deTool.ProfileArray.SplitPaletteB[blockIndex];

            MathEval m = deTool.ImageArray.myMath[imageIndex];
            final double initial_cx = m.getVariable("cX");
            final double initial_cy = m.getVariable("cY");
            final double TinyVar = m.getVariable("TINY");
            final double BigVar = m.getVariable("BIG");
            double iteratedIms = 0.0;
            double nTotalIters = (right-left)*(bottom-top);
            double x_offset=0.0;
            double y_offset=0.0;
            double nPower;
            boolean[] pixelDone = new boolean[NumPixels];
            double[] SavedIms = new double[NumPixels];
            int[] pal = new int[NumPixels];
            Complex b = new Complex(0.0,0.0);
            // When a parent frame exists (index above -1), trace coordinates are mapped on its
            // grid, so detection compares against the parent image.
            int parentImgIndex = (deTool.ImageArray.ParentFrameIndex[imageIndex]>-1) ? deTool.ImageArray.ParentFrameIndex[imageIndex] : imageIndex;
            // Sized by maxIterations on each call and filled only when bDetect is set.
            int xFracTrace[] = new int[maxIterations];
            int yFracTrace[] = new int[maxIterations];
            double xFracVal[] = new double[maxIterations];
            double yFracVal[] = new double[maxIterations];
            Complex a, c, d;
            double small;

            if (UseMathEval) {
                double ac_r = m.getVariable("a_x");
                double ac_i = m.getVariable("a_y");
                a = new Complex(ac_r, ac_i);
                double ac_r2 = m.getVariable("c_x");
                double ac_i2 = m.getVariable("c_y");
                c = new Complex(ac_r2, ac_i2);
                small = m.getVariable("tiny");
                nPower = m.getVariable("n");
            } else {
                // Defaults: a comes from cX, cY, c is 0, n = 2, and the orbit stops below 0.0001.
                a = new Complex(initial_cx, initial_cy);
                c = new Complex(0.0, 0.0);
                small = 0.0001;
                nPower = 2;
            }

            Complex root = b.Sqrt(a).Mult(2.0);
            Complex PreviousFracVal=new Complex(0,0);
            // For n = 2 these are the two critical values c ± 2√a, reported in DPoint slots 1 and
            // 2. With a = 4 and c = 0 they are 4 and −4.
            d = c.Add(root);
            Complex e = b.Sub(c, root);

            Complex z;
            Complex c1;
            imageLoop:
            for (int x=left;x<right;x++) {
                double u = deTool.GetValFromX(imageIndex, x);
                for (int y=top;y<bottom;y++) {
                    double t = deTool.GetValFromY(imageIndex, y);
                    int pixelsDone = 0;
                    for (int i=0;i<NumPixels;i++) {
                        SavedIms[i] = 0;
                        pal[i] = -1;
                        pixelDone[i] = false;
                    }
                    // Julia form: the parameter a is fixed and the pixel value is the starting z.
                    z = new Complex(u, t);
                    double SavedIm = 0.0;
                    int i;
                    for (i=0;i<maxIterations;i++) {
                        if (!pixelDone[0]) {
                            if (bDetect) {
                                double jx = b.GetRe(z);
                                double jy = b.GetIm(z);
                                // Stored before the stop test, so index i holds the value tested
                                // at step i.
                                xFracVal[i] = jx;
                                yFracVal[i] = jy;
                                xFracTrace[i] = deTool.GetXFromVal(parentImgIndex, jx);
                                yFracTrace[i] = deTool.GetYFromVal(parentImgIndex, jy);
                            }
                            double bma = b.SqNorm(z);
                            if ((bma<small)) {
                                pixelsDone++;
                                pixelDone[0]=true;
                                pal[0]=0;
                                deTool.ImageArray.PixelArray[imageIndex].iter[0][x][y] = i;
                                SavedIms[0] = b.GetIm(z);
                            } else if (bma>10) {
                                pixelsDone++;
                                pixelDone[0]=true;
                                pal[0]=0;
                                deTool.ImageArray.PixelArray[imageIndex].iter[0][x][y] = i;
                                SavedIms[0] = b.GetIm(z);
                            } else {
                                c1=z.Pow(nPower);
                                // Next value is c + z^n + a/z^n.
                                z = c.Add(c1.Add(a.Div(c1)));

                            }
                        }
                        if (pixelsDone==NumPixels) {
                            break;
                        }
                    }
                    // Rendering was stopped
                    if (deTool.ImageArray.ImageStatus[imageIndex]!=2) {
                        // Leaves both loops, but still writes the DPoint slots and returns 1.
                        break imageLoop;
                    }

                    // Detection looks only at orbits that never stopped. Those ran all
                    // maxIterations passes, so i equals maxIterations and every trace entry is
                    // filled. objindex 0 passes pixel coordinates, 1 passes values, and anything
                    // else skips detection.
                    if (bDetect) {
                    if (!pixelDone[0]) {
                    switch (objindex) {
                        case 0:
                            if (deTool.DetectCB(imageIndex,0, x, y, parentImgIndex, colindex, xFracTrace, yFracTrace,i)) {
                                pixelDone[0]=true;
                                // 2 marks a detected pixel. iter is not written for it, but the
                                // split palette step below still colours it.
                                pal[0]=2;
                                SavedIms[0] = b.GetIm(z);
                            }
                            break;
                        case 1:
                            if (deTool.DetectCB(imageIndex,0, x, y, parentImgIndex, colindex, xFracVal, yFracVal,i)) {
                                pixelDone[0]=true;
                                pal[0]=2;
                                SavedIms[0] = b.GetIm(z);
                            }
                            break;
                        default:
                            break;
                        }
                    }
                    }
                    for (int i1=0;i1<NumPixels;i1++){
                        if (pixelDone[i1]) {
                            if (bFlag[i1]==true) {
                                if (SavedIms[i1]<0) {
                                    deTool.ImageArray.PixelArray[imageIndex].SplitPalette[i1][x][y] = SPal1[i1];
                                } else if (SavedIms[i1]>0) {
                                    deTool.ImageArray.PixelArray[imageIndex].SplitPalette[i1][x][y] = SPal2[i1];
                                } else {
                                    deTool.ImageArray.PixelArray[imageIndex].SplitPalette[i1][x][y] = pal[i1];
                                }
                            }
                        }
                    }
                    iteratedIms++;
                   for (int f=0;f<pal.length;f++) {
                        deTool.ImageArray.PixelArray[imageIndex].Palette[f][x][y] = pal[f];
                    }
                    deTool.ImageArray.ChunkArray[imageIndex].Progress[chunkIndex] = iteratedIms/nTotalIters;
                    
                }
                    
            }
            
            deTool.ImageArray.DPointArray[imageIndex].XVal[0] = b.GetRe(PreviousFracVal);
            deTool.ImageArray.DPointArray[imageIndex].YVal[0] = b.GetIm(PreviousFracVal);
            deTool.ImageArray.DPointArray[imageIndex].XVal[1] = b.GetRe(d);
            deTool.ImageArray.DPointArray[imageIndex].YVal[1] = b.GetIm(d);
            deTool.ImageArray.DPointArray[imageIndex].XVal[2] = b.GetRe(e);
            deTool.ImageArray.DPointArray[imageIndex].YVal[2] = b.GetIm(e);
            return 1;
        } catch (Exception ex) {
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
            deTool.Log(deTool.ExToString(ex), imageIndex);
            return 0;
        }
    }

    /**
     * Fractal algorithm: Perturbed Julia
     * trace function
     */
    public TraceData perturbed_julia_0_trace (
        final int imageIndex,
        final int traceIndex,
        final int maxIterations
        ) {
            int blockIndex = 12;
            boolean UseMathEval = deTool.ImageArray.InheritParameters[imageIndex];
            int NumPixels = deTool.ImageArray.PixelArray[imageIndex].length;
            int[] pal = new int[NumPixels];
            boolean[] pixelDone = new boolean[NumPixels];
            MathEval m = deTool.ImageArray.myMath[imageIndex];
            final double initial_cx = m.getVariable("cX");
            final double initial_cy = m.getVariable("cY");
            final double TinyVar = m.getVariable("TINY");
            final double BigVar = m.getVariable("BIG");
            final double x_offset=0;
            final double y_offset=0;
            Complex b = new Complex(0.0,0.0);
            double nPower;
            Complex temp;
            Complex a, c;
            double small;
            if (UseMathEval) {
                double ac_r = m.getVariable("a_x");
                double ac_i = m.getVariable("a_y");
                a = new Complex(ac_r, ac_i);
                double ac_r2 = m.getVariable("c_x");
                double ac_i2 = m.getVariable("c_y");
                c = new Complex(ac_r2, ac_i2);
                small = m.getVariable("tiny");
                nPower = m.getVariable("n");
            } else {
                a = new Complex(initial_cx, initial_cy);
                c = new Complex(0.0, 0.0);
                small = 0.0001;
                nPower = 2;
            }
            double init_x = deTool.ImageArray.TraceArray[imageIndex].xval[traceIndex];
            double init_y = deTool.ImageArray.TraceArray[imageIndex].yval[traceIndex];
            int init_idx = deTool.GetXFromVal(imageIndex, init_x);
            int init_idy = deTool.GetYFromVal(imageIndex, init_y);
            int pixelsDone = 0;
            for (int i=0;i<NumPixels;i++) {
                 pal[i] = -1;
                 pixelDone[i] = false;
            }
            // Starts at the traced point itself rather than a critical value, matching
            // perturbed_julia.
            Complex z = new Complex(init_x, init_y);
            double SavedIm = 0.0;
            TraceData td = new TraceData();
            int i;
            for (i=0;i<maxIterations;i++) {
                    td.add(
                    imageIndex,
                        b.GetRe(z),
                        b.GetIm(z)
                        );
                if (!pixelDone[0]) {
                    double zma = b.SqNorm(z);
                    if ((zma<small)) {
                        pixelsDone++;
                        pixelDone[0]=true;
                    } else if (zma>10) {
                        pixelsDone++;
                        pixelDone[0]=true;
                    } else {
                    temp = z.Pow(nPower);
                    z = c.Add(temp.Add(a.Div(temp)));
                    }
                }
                // As in the other traces, an early exit happens only when NumPixels is 1.
                if (pixelsDone==NumPixels) {
                    break;
                }
            }
            return td;
    }

}
