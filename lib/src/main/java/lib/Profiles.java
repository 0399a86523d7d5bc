package lib;

import core.TraceData;
import core.deTool;

import java.util.logging.Level;
import java.util.logging.Logger;

import math.Complex;
import math.MathEval;
import static core.deTool.ImageArray;
import static core.deTool.ProfileArray;
import math.Misc;
import umontreal.iro.lecuyer.probdist.NormalDist;

public final class Profiles {

    /**
     * Returns the zero-based Index-th semicolon-terminated field of the raw profile string as an
     * int, or -1 when that field is not reached. A field that parses to -1 looks the same as a
     * missing one.
     */
    public int GetData0(int profileIndex, int blockIndex, int blockPlane, int Index) 
    {
        int res = -1;
        String d = deTool.ProfileArray.DataArray[profileIndex].rawData[blockIndex][blockPlane];
        int i = d.indexOf(";");
        int j = 0;
        // Only fields followed by ";" are reachable, and the scan stops at the first empty field
        // because indexOf then returns 0. For "3;7;12;" Index 1 gives 7, but for "3;7;12" Index 2
        // gives -1, and for "3;;5;" Index 2 also gives -1.
        while (i > 0) 
        {
            String r = d.substring(0, i);
            if (j == Index) 
            {
                // A non-numeric field throws NumberFormatException, which is not caught here and
                // reaches the caller.
                res = Integer.parseInt(r);
                i = -1;
            } 
            else 
            {
                if (d.length() > i) 
                {
                    d = d.substring(i + 1);
                    i = d.indexOf(";");
                } 
                else 
                {
                    i = -1;
                }
                j++;
            }
        }
        return res;
    }

    /**
     * Same field lookup as GetData0, parsed as a double, with -1 as the not-found result.
     */
    public double GetData1(int profileIndex, int blockIndex, int blockPlane, int Index) 
    {
        double res = -1;
        String d = deTool.ProfileArray.DataArray[profileIndex].rawData[blockIndex][blockPlane];
        int i = d.indexOf(";");
        int j = 0;
        while (i > 0) 
        {
            String r = d.substring(0, i);
            if (j == Index) 
            {
                res = Double.parseDouble(r);
                i = -1;
            } 
            else 
            {
                if (d.length() > i) 
                {
                    d = d.substring(i + 1);
                    i = d.indexOf(";");
                } 
                else 
                {
                    i = -1;
                }
                j++;
            }
        }
        return res;
    }

    /**
     * Same field lookup as GetData0, parsed by the Complex string constructor. A field that is not
     * reached yields a default-constructed Complex.
     */
    public Complex GetData2(int profileIndex, int blockIndex, int blockPlane, int Index) 
    {
        Complex res = new Complex();
        String d = deTool.ProfileArray.DataArray[profileIndex].rawData[blockIndex][blockPlane];
        int i = d.indexOf(";");
        int j = 0;
        while (i > 0) 
        {
            String r = d.substring(0, i);
            if (j == Index) 
            {
                res = new Complex(r);
                i = -1;
            } 
            else 
            {
                if (d.length() > i) 
                {
                    d = d.substring(i + 1);
                    i = d.indexOf(";");
                } 
                else 
                {
                    i = -1;
                }
                j++;
            }

        }
        return res;
    }
    
//<editor-fold defaultstate="collapsed" desc="CALCULATION PROFILES">
    public int mandel_complex(int im, int chunk, int x0, int x1, int y0, int y1, int its, boolean doDetection, int detectFrom, int DetectThreshold) 
    {
        // Renders pixels x0..x1-1 by y0..y1-1 of image im for block 0 with z -> z^n + c. Here c is
        // the pixel value and the first value tested is c itself. Returns 1 when the loops finish
        // or the image status stops being 2. Returns 0 only when an exception was caught and
        // logged.
        try 
        {
            int block = 0;
            boolean InheritImage = deTool.ImageArray.InheritParameters[im];
            int blockPlanes = deTool.ImageArray.PixelArray[im].length;
            boolean[] bs = deTool.ProfileArray.BlockSplit[block];
            int[] a = deTool.ProfileArray.SplitPaletteA[block];
            int[] b = deTool.ProfileArray.SplitPaletteB[block];
            MathEval m = deTool.ImageArray.myMath[im];
            double cX = m.getVariable("cX");
            double cY = m.getVariable("cY");
            double TINY = m.getVariable("TINY");
            double BIG = m.getVariable("BIG");
            double n_vals = 0;
            double n_tot = (x1 - x0) * (y1 - y0);
            double dx = 0;
            double dy = 0;
            boolean[] found = new boolean[blockPlanes];
            double[] d = new double[blockPlanes];
            int[] k = new int[blockPlanes];
            Complex MyComplex = new Complex(0.0, 0.0);

            // Detection maps orbit points into the parent frame when this image has one, so the
            // pixel coordinates handed to DetectCB refer to that frame.
            int detim = 0;
            if (deTool.ImageArray.ParentFrameIndex[im] > -1) {
                detim = deTool.ImageArray.ParentFrameIndex[im];
            } else {
                detim = im;
            }

            // Orbit buffers have one slot per iteration, indexed by the iteration counter, so they
            // hold at most its points.
            int[] detX = new int[its];
            int[] detY = new int[its];
            double[] detX_val = new double[its];
            double[] detY_val = new double[its];

            double n = 2;

            // The inherited exponent and escape bound come from "n" and the lower-case "big", not
            // from the "BIG" read above.
            if (InheritImage) {
                n = m.getVariable("n");
                BIG = m.getVariable("big");
            }

            Complex p_inf = new Complex(0.0, 0.0);
            Complex crx = new Complex(0.0, -1.0);

            outer:
            for (int x = x0; x < x1; x++) {
                double cx = deTool.GetValFromX(im, x);
                for (int y = y0; y < y1; y++) {
                    double cy = deTool.GetValFromY(im, y);

                    int n_found = 0;
                    // Per-pixel reset. A k of -1 marks a plane that neither escaped nor was
                    // detected, and that -1 is what reaches Palette in that case.
                    for (int i = 0; i < blockPlanes; i++) {
                        d[i] = 0;
                        k[i] = -1;
                        found[i] = false;
                    }

                    Complex p0 = new Complex(cx, cy);
                    Complex p1 = p0;
                    double SizeX = 0;

                    int i;
                    for (i = 0; i < its; i++) {
                        // Only plane 0 is ever set here, so with more than one plane the loop
                        // cannot end early and runs all its iterations. With zero planes found[0]
                        // throws and the method returns 0.
                        if (!found[0]) {
                            if (MyComplex.SqNorm(p1) > BIG) {
                                n_found++;
                                found[0] = true;
                                k[0] = 0;
                                deTool.ImageArray.PixelArray[im].iter[0][x][y] = i;
                                d[0] = MyComplex.GetIm(p1);
                            } else {
                                p1 = p1.Pow(n).Add(p0);
                                // Points are recorded after the step, so slot i holds the orbit
                                // value after i+1 steps.
                                if (doDetection) {
                                    detX_val[i] = MyComplex.GetRe(p1);
                                    detY_val[i] = MyComplex.GetIm(p1);
                                    detX[i] = deTool.GetXFromVal(detim, detX_val[i]);
                                    detY[i] = deTool.GetYFromVal(detim, detY_val[i]);
                                }
                            }
                        }
                        if (n_found == blockPlanes) {
                            break;
                        }

                    }

                    // end of iterations for this point reached
                    if (deTool.ImageArray.ImageStatus[im] != 2) {
                        // Leaving on a status change skips the Palette and progress writes for the
                        // current pixel. It still writes DPointArray below and returns 1.
                        break outer;
                    }

                    // Only points that never escaped are tested, and i is the number of recorded
                    // orbit slots. detectFrom 0 passes pixel coordinates in the detection image, 1
                    // passes raw values, and any other value turns detection off. Detected points
                    // get k of 3 and take their split sign from the last orbit value.
                    if ((doDetection && (!(found[0])))) {
                        switch (detectFrom) {
                            case 0:
                                if (deTool.DetectCB(im, 0, x, y, detim, DetectThreshold, detX, detY, i)) {
                                    found[0] = true;
                                    k[0] = 3;
                                    d[0] = MyComplex.GetIm(p1);
                                }
                                break;
                            case 1:
                                if (deTool.DetectCB(im, 0, x, y, detim, DetectThreshold, detX_val, detY_val, i)) {
                                    found[0] = true;
                                    k[0] = 3;
                                    d[0] = MyComplex.GetIm(p1);
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    // SplitPalette is written only for planes that finished and are enabled in
                    // BlockSplit, and the sign of the imaginary part at escape picks the entry. An
                    // escape at Im -0.3 writes a[z], at 0.3 writes b[z], and at exactly 0 writes
                    // k[z].
                    for (int z = 0; z < blockPlanes; z++) {
                        if (found[z] && bs[z]) {
                            if (d[z] < 0) {
                                deTool.ImageArray.PixelArray[im].SplitPalette[z][x][y] = a[z];
                            } else {
                                if (d[z] > 0) {
                                    deTool.ImageArray.PixelArray[im].SplitPalette[z][x][y] = b[z];
                                } else {
                                    deTool.ImageArray.PixelArray[im].SplitPalette[z][x][y] = k[z];
                                }
                            }

                        }
                    }

                    n_vals++;
                    for (int e = 0; e < k.length; e++) {
                        deTool.ImageArray.PixelArray[im].Palette[e][x][y] = k[e];
                    }
                    // n_tot is the chunk's pixel count, so a 10 by 20 chunk reports 0.25 after 50
                    // pixels. Empty ranges never reach this division.
                    deTool.ImageArray.ChunkArray[im].Progress[chunk] = n_vals / n_tot;
                }
            }
            // Writes the points 0 and -i into DPointArray slots 0 and 1 once the chunk is done.
            deTool.ImageArray.DPointArray[im].XVal[0] = MyComplex.GetRe(p_inf);
            deTool.ImageArray.DPointArray[im].YVal[0] = MyComplex.GetIm(p_inf);

            deTool.ImageArray.DPointArray[im].XVal[1] = MyComplex.GetRe(crx);
            deTool.ImageArray.DPointArray[im].YVal[1] = MyComplex.GetIm(crx);
        } catch (Exception ex) {
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
            deTool.Log(deTool.ExToString(ex), im);
            return 0;
        }
        return 1;
    }

    /**
     * Returns the orbit of trace point t for block 0 under the same iteration as mandel_complex,
     * without detection or pixel writes. Each step adds the current point before testing it, so
     * the escaping point is included. With more than one plane the escaped point is added again on
     * every remaining step until its.
     */
    public TraceData mandel_complex_0_trace(int im, int t, int its) 
    {
        int block = 0;
        boolean InheritImage = deTool.ImageArray.InheritParameters[im];
        int blockPlanes = deTool.ImageArray.PixelArray[im].length;
        int[] k = new int[blockPlanes];
        boolean[] found = new boolean[blockPlanes];
        MathEval m = deTool.ImageArray.myMath[im];
        double cX = m.getVariable("cX");
        double cY = m.getVariable("cY");
        double TINY = m.getVariable("TINY");
        double BIG = m.getVariable("BIG");
        double n_vals = 0;
        double n_tot = 0;
        Complex MyComplex = new Complex(0.0, 0.0);
        double n = 2;
        if (InheritImage) 
        {
            n = m.getVariable("n");
            BIG = m.getVariable("big");
        }
        double xval = deTool.ImageArray.TraceArray[im].xval[t];
        double yval = deTool.ImageArray.TraceArray[im].yval[t];
        int x = deTool.GetXFromVal(im, xval);
        int y = deTool.GetYFromVal(im, yval);
        int n_found = 0;
        for (int i = 0; i < blockPlanes; i++) 
        {
            k[i] = -1;
            found[i] = false;
        }
        Complex p0 = new Complex(xval, yval);
        Complex p1 = p0;
        double d = 0;
        TraceData td = new TraceData();
        for (int i = 0; i < its; i++) 
        {
            td.add(im, MyComplex.GetRe(p1), MyComplex.GetIm(p1));
            if (!found[0]) 
            {
                if (MyComplex.SqNorm(p1) > BIG) 
                {
                    n_found++;
                    found[0] = true;
                } 
                else 
                {
                    p1 = p1.Pow(n).Add(p0);
                }
            }
            if (n_found == blockPlanes) 
            {
                break;
            }
        }
        return td;
    }

    /**
     * Julia variant for block 1, where c is fixed and each pixel is the starting z. Without
     * inherited parameters c is (cX, cY) and the escape bound is 100 whatever BIG holds. With
     * them, c comes from "C_x" and "C_y" and the bound from "big".
     */
    public int mandel_complex_julia(int im, int chunk, int x0, int x1, int y0, int y1, int its, boolean doDetection, int detectFrom, int DetectThreshold) 
    {
        try 
        {
            int block = 1;
            boolean InheritImage = deTool.ImageArray.InheritParameters[im];
            int blockPlanes = deTool.ImageArray.PixelArray[im].length;
            boolean[] bs = deTool.ProfileArray.BlockSplit[block];
            int[] a = deTool.ProfileArray.SplitPaletteA[block];
            int[] b = deTool.ProfileArray.SplitPaletteB[block];
            MathEval m = deTool.ImageArray.myMath[im];
            double cX = m.getVariable("cX");
            double cY = m.getVariable("cY");
            double TINY = m.getVariable("TINY");
            double BIG = m.getVariable("BIG");
            double n_vals = 0;
            double n_tot = (x1 - x0) * (y1 - y0);
            double dx = 0;
            double dy = 0;
            boolean[] found = new boolean[blockPlanes];
            double[] d = new double[blockPlanes];
            int[] k = new int[blockPlanes];
            Complex MyComplex = new Complex(0.0, 0.0);

            int detim = 0;
            if (deTool.ImageArray.ParentFrameIndex[im] > -1) {
                detim = deTool.ImageArray.ParentFrameIndex[im];
            } else {
                detim = im;
            }

            int[] detX = new int[its];
            int[] detY = new int[its];
            double[] detX_val = new double[its];
            double[] detY_val = new double[its];

            double n = 2;
            double cx = cX;
            double cy = cY;
            if (InheritImage) 
            {
                n = m.getVariable("n");
                BIG = m.getVariable("big");
                cx = m.getVariable("C_x");
                cy = m.getVariable("C_y");
            } 
            else 
            {
                BIG = 100d;
            }

            Complex p0 = new Complex(cx, cy);

            for (int x = x0; x < x1; x++) {
                double p0x = deTool.GetValFromX(im, x);
                for (int y = y0; y < y1; y++) {
                    double p0y = deTool.GetValFromY(im, y);

                    int n_found = 0;
                    for (int i = 0; i < blockPlanes; i++) {
                        d[i] = 0;
                        k[i] = -1;
                        found[i] = false;
                    }

                    Complex p1 = new Complex(p0x, p0y);
                    int i;
                    for (i = 0; i < its; i++) {
                        if (!found[0]) {
                            // Here points are recorded before the escape test, so slot i is the
                            // value tested at step i. Unlike mandel_complex, the escaping point
                            // itself is recorded.
                            if (doDetection) {
                                detX_val[i] = MyComplex.GetRe(p1);
                                detY_val[i] = MyComplex.GetIm(p1);
                                detX[i] = deTool.GetXFromVal(detim, detX_val[i]);
                                detY[i] = deTool.GetYFromVal(detim, detY_val[i]);
                            }
                            if (MyComplex.SqNorm(p1) > BIG) {
                                n_found++;
                                found[0] = true;
                                k[0] = 0;
                                deTool.ImageArray.PixelArray[im].iter[0][x][y] = i;
                                d[0] = MyComplex.GetIm(p1);
                            } else {
                                p1 = p1.Pow(n).Add(p0);
                            }
                        }

                        if (n_found == blockPlanes) {
                            break;
                        }

                    }

                    // end of iterations for this point reached
                    if (deTool.ImageArray.ImageStatus[im] != 2) {
                        // A status change returns at once, without the DPointArray write that
                        // mandel_complex does.
                        return 1;
                    }

                    if ((doDetection && (!(found[0])))) {
                        switch (detectFrom) {
                            case 0:
                                if (deTool.DetectCB(im, 0, x, y, detim, DetectThreshold, detX, detY, i)) {
                                    found[0] = true;
                                    k[0] = 3;
                                    d[0] = MyComplex.GetIm(p1);
                                }
                                break;
                            case 1:
                                if (deTool.DetectCB(im, 0, x, y, detim, DetectThreshold, detX_val, detY_val, i)) {
                                    found[0] = true;
                                    k[0] = 3;
                                    d[0] = MyComplex.GetIm(p1);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    for (int z = 0; z < blockPlanes; z++) {
                        if (found[z] && bs[z]) {
                            if (d[z] < 0) {
                                deTool.ImageArray.PixelArray[im].SplitPalette[z][x][y] = a[z];
                            } else {
                                if (d[z] > 0) {
                                    deTool.ImageArray.PixelArray[im].SplitPalette[z][x][y] = b[z];
                                } else {
                                    deTool.ImageArray.PixelArray[im].SplitPalette[z][x][y] = k[z];
                                }
                            }

                        }
                    }
                    n_vals++;
                    for (int e = 0; e < k.length; e++) {
                        deTool.ImageArray.PixelArray[im].Palette[e][x][y] = k[e];
                    }
                    deTool.ImageArray.ChunkArray[im].Progress[chunk] = n_vals / n_tot;
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
            deTool.Log(deTool.ExToString(ex), im);
            return 0;
        }
        return 1;
    }

    /**
     * Trace for the Julia variant, using the same constant and escape bound as
     * mandel_complex_julia. The recorded orbit includes the escaping point.
     */
    public TraceData mandel_complex_julia_0_trace(int im, int t, int its) 
    {
        int block = 1;
        boolean InheritImage = deTool.ImageArray.InheritParameters[im];
        int blockPlanes = deTool.ImageArray.PixelArray[im].length;
        int[] k = new int[blockPlanes];
        boolean[] found = new boolean[blockPlanes];
        MathEval m = deTool.ImageArray.myMath[im];
        double cX = m.getVariable("cX");
        double cY = m.getVariable("cY");
        double TINY = m.getVariable("TINY");
        double BIG = m.getVariable("BIG");
        double n_vals = 0;
        double n_tot = 0;

        Complex MyComplex = new Complex(0.0, 0.0);
        double n = 2;
        double cx = cX;
        double cy = cY;
        if (InheritImage) 
        {
            n = m.getVariable("n");
            BIG = m.getVariable("big");
            cx = m.getVariable("C_x");
            cy = m.getVariable("C_y");
        } 
        else 
        {
            BIG = 100d;
        }

        Complex p0 = new Complex(cx, cy);
        double xval = deTool.ImageArray.TraceArray[im].xval[t];
        double yval = deTool.ImageArray.TraceArray[im].yval[t];
        int x = deTool.GetXFromVal(im, xval);
        int y = deTool.GetYFromVal(im, yval);

        int n_found = 0;
        for (int i = 0; i < blockPlanes; i++) 
        {
            k[i] = -1;
            found[i] = false;
        }
        Complex p1 = new Complex(xval, yval);
        TraceData td = new TraceData();
        for (int i = 0; i < its; i++) 
        {
            td.add(im, MyComplex.GetRe(p1), MyComplex.GetIm(p1));
            if (!found[0]) 
            {
                if (MyComplex.SqNorm(p1) > BIG) 
                {
                    n_found++;
                    found[0] = true;
                } 
                else 
                {
                    p1 = p1.Pow(n).Add(p0);
                }
            }
            if (n_found == blockPlanes) 
            {
                break;
            }
        }
        return td;
    }

    /**
     * Cubic parameter plane for block 2, z -> z^3 + a z + c with c taken from the pixel, following
     * both critical orbits. This needs at least two planes; with fewer, found[1] throws and the
     * method returns 0.
     */
    public int cubic_cplane(int im, int chunk, int x0, int x1, int y0, int y1,
            int its, boolean doDetection, int detectFrom, int DetectThreshold) 
    {
        try 
        {
            int block = 2;
            boolean InheritImage = deTool.ImageArray.InheritParameters[im];
            int blockPlanes = deTool.ImageArray.PixelArray[im].length;
            boolean[] bs = deTool.ProfileArray.BlockSplit[block];
            int[] a = deTool.ProfileArray.SplitPaletteA[block];
            int[] b = deTool.ProfileArray.SplitPaletteB[block];
            MathEval m = deTool.ImageArray.myMath[im];
            double cX = m.getVariable("cX");
            double cY = m.getVariable("cY");
            double TINY = m.getVariable("TINY");
            double BIG = m.getVariable("BIG");
            double n_vals = 0;
            double n_tot = (x1 - x0) * (y1 - y0);
            double dx = 0;
            double dy = 0;
            boolean[] found = new boolean[blockPlanes];
            double[] d = new double[blockPlanes];
            int[] k = new int[blockPlanes];
            Complex MyComplex = new Complex(0.0, 0.0);


            Complex a_c;

            double ai;
            double ar;

            // Without inherited parameters a is -0.5+0.1i and the escape bound is 10. Both orbits
            // then start at +/- sqrt((0.5-0.1i)/3), about +/- sqrt(0.167-0.033i).
            if (InheritImage) 
            {
                ar = m.getVariable("a_x");
                ai = m.getVariable("a_y");
                a_c = new Complex(ar, ai);
                BIG = m.getVariable("big");
            } 
            else 
            {
                a_c = new Complex(-0.5d, 0.1d);
                BIG = 10d;
            }

            Complex p_inf = new Complex(0.0, 0.0);


            for (int x = x0; x < x1; x++) 
            {
                double p0x = deTool.GetValFromX(im, x);
                for (int y = y0; y < y1; y++) 
                {
                    double p0y = deTool.GetValFromY(im, y);

                    int n_found = 0;
                    for (int i = 0; i < blockPlanes; i++) 
                    {
                        d[i] = 0;
                        k[i] = -1;
                        found[i] = false;
                    }

                    Complex p0 = new Complex(p0x, p0y);
                    // both orbits start from the critical points +/- sqrt(-a/3)
                    Complex p1 = MyComplex.Sqrt(a_c.Mult(-1d).Div(3d));
                    Complex p2 = p1.Mult(-1d);

                    // Plane 0 follows the + orbit and gets k 2 on escape, and plane 1 follows the
                    // - orbit and gets k 3. Each plane records its own escape iteration in iter.
                    // The loop ends early only once both have escaped and the image has exactly
                    // two planes.
                    for (int i = 0; i < its; i++) 
                    {
                        if (!found[0]) 
                        {
                            if (MyComplex.SqNorm(p1) > BIG) 
                            {
                                n_found++;
                                found[0] = true;
                                k[0] = 2;
                                deTool.ImageArray.PixelArray[im].iter[0][x][y] = i;
                                d[0] = MyComplex.GetIm(p1);
                            } 
                            else 
                            {
                                p1 = p0.Add(a_c.Mult(p1).Add(p1.Pow(3d)));
                            }
                        }
                        if (!found[1]) 
                        {
                            if (MyComplex.SqNorm(p2) > BIG) 
                            {
                                n_found++;
                                found[1] = true;
                                k[1] = 3;
                                deTool.ImageArray.PixelArray[im].iter[1][x][y] = i;
                                d[1] = MyComplex.GetIm(p2);
                            } 
                            else 
                            {
                                p2 = p0.Add(a_c.Mult(p2).Add(p2.Pow(3d)));
                            }
                        }
                        if (n_found == blockPlanes) 
                        {
                            break;
                        }

                    }

                    // end of iterations for this point reached
                    if (deTool.ImageArray.ImageStatus[im] != 2) 
                    {
                        // Aborting still writes slot 0 of DPointArray before returning 1.
                        deTool.ImageArray.DPointArray[im].XVal[0] = MyComplex.GetRe(p_inf);
                        deTool.ImageArray.DPointArray[im].YVal[0] = MyComplex.GetIm(p_inf);
                        return 1;
                    }

                    for (int z = 0; z < blockPlanes; z++) 
                    {
                        if (found[z] && bs[z]) 
                        {
                            if (d[z] < 0) 
                            {
                                deTool.ImageArray.PixelArray[im].SplitPalette[z][x][y] = a[z];
                            } 
                            else 
                            {
                                if (d[z] > 0) 
                                {
                                    deTool.ImageArray.PixelArray[im].SplitPalette[z][x][y] = b[z];
                                } 
                                else 
                                {
                                    deTool.ImageArray.PixelArray[im].SplitPalette[z][x][y] = k[z];
                                }
                            }

                        }
                    }

                    n_vals++;
                    for (int e = 0; e < k.length; e++) 
                    {
                        deTool.ImageArray.PixelArray[im].Palette[e][x][y] = k[e];
                    }
                    deTool.ImageArray.ChunkArray[im].Progress[chunk] = n_vals / n_tot;
                }
            }
            deTool.ImageArray.DPointArray[im].XVal[0] = MyComplex.GetRe(p_inf);
            deTool.ImageArray.DPointArray[im].YVal[0] = MyComplex.GetIm(p_inf);
        } 
        catch (Exception ex) 
        {
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
            deTool.Log(deTool.ExToString(ex), im);
            return 0;
        }
        return 1;
    }

    // </editor-fold>

    /*
     * Render and trace routines for individual profiles. Each render method fills iter, Palette and
     * SplitPalette of PixelArray[Frame] for columns XLow to XHigh-1 and rows YLow to YHigh-1, and
     * reports progress into ChunkArray[Frame].Progress[Chunk].
     */


	// cubic and skew 
         
    public int cubic_aplane(int Frame, int Chunk,int XLow, int XHigh, int YLow, int YHigh, int MaxIter, boolean Invert, int modType, int detectType)
    {
        // Renders one chunk of the parameter plane of w -> w^3 + z w + C, z being the pixel, by
        // following both critical points. Any exception is logged to the Java logger and the
        // frame's log and returns 0; 1 means finished or aborted.
        try
        {
            // get icom
            int icom = 3;
            boolean params = ImageArray.InheritParameters[Frame];

            int NumSets = ImageArray.PixelArray[Frame].length;

            // icom selects this profile's row of the split-palette settings; each render method
            // uses its own fixed row.
            boolean BlockSplit[] = ProfileArray.BlockSplit[icom];
            int SplitPaletteA[] = ProfileArray.SplitPaletteA[icom];
            int SplitPaletteB[] = ProfileArray.SplitPaletteB[icom];

            MathEval meval = ImageArray.myMath[Frame];
            double cX = meval.getVariable("cX");
            double cY = meval.getVariable("cY");
            double eps =meval.getVariable("TINY");
            double bailout =meval.getVariable("BIG");

            double Progress = 0.0D;
            double numPixels = (YHigh - YLow) * (XHigh - XLow);

            double Degrees30 = 0.0;
            double Offset120 = 0.0;

            boolean[] escaped = new boolean[NumSets];
            double[] Value = new double[NumSets];
            int[] iteration_vals = new int[NumSets];

            Complex one = new Complex(0,0);
            
            Complex C;
            // Inherited parameters come from the frame's MathEval as c_x, c_y and big; otherwise C
            // is (cX, cY) and the bailout is 10. Either way the BIG value read above is replaced.
            if (params)
            {
                double n = meval.getVariable("n");
                double a_x = meval.getVariable("c_x");
                double a_y = meval.getVariable("c_y");
                C = new Complex(a_x, a_y);
                bailout = meval.getVariable("big");
            }
            else
            {
                double n = 3.0D;
                C = new Complex(cX, cY);
                bailout = 10.0D;
            }
            Complex RefOrigin = new Complex(0,0);

            for (int zi = XLow; zi < XHigh; zi++)
            {
                double valx = deTool.GetValFromX(Frame, zi);

                for (int zj = YLow; zj < YHigh; zj++)
                {
                    double valy = deTool.GetValFromY(Frame, zj);

                    // clear everything up
                    int NumEscaped = 0;
                    for (int i = 0; i < NumSets; i++)
                    {
                        Value[i] = 0.0D;
                        iteration_vals[i] = -1;
                        escaped[i] = false;
                    }

                    // parameter point
                    Complex z = new Complex(valx, valy);
                    // critical points of w^3 + z w are +/- sqrt(-z/3)
                    Complex x = one.Sqrt(z.Mult(-1.0D).Div(3.0D)); 
                    // set our reference point 
                    Complex Reftemp = x;
                                             
                    // the second critical point
                    Complex Reftemp2 = Reftemp.Mult(-1.0D);

                    // iterate
                    for (int i = 0; i < MaxIter; i++)
                    {
                        // orbit of the first critical point
                        if (!escaped[0])
                        {
                            if (one.SqNorm(Reftemp) > bailout)
                            {
                                NumEscaped++;
                                escaped[0] = true;
                                // iteration_vals holds a palette selector, not a count: 2 for the
                                // first critical orbit, 3 for the second, and -1 stays for an
                                // orbit that never escaped. The escape step itself goes to iter.
                                iteration_vals[0] = 2;
                                // The test runs before the step, so iter is the number of steps
                                // already taken; an orbit that starts outside the bailout records
                                // 0.
                                ImageArray.PixelArray[Frame].iter[0][zi][zj] = i;
                                Value[0] = one.GetIm(Reftemp);
                            }
                            else
                            {
                                // Both orbits use the same map w^3 + z w + C, with z the pixel and
                                // C fixed for the frame; only the starting critical point differs.
                                // For z = 3, -z/3 = -1, so the two starts are the square roots of
                                // -1, i and -i.
                                Reftemp = C.Add((z.Mult(Reftemp)).Add(Reftemp.Pow(3.0)));
                            }
                        }

                        // orbit of the second critical point
                        if (!escaped[1])
                        {
                            if (one.SqNorm(Reftemp2) > bailout)
                            {
                                NumEscaped++;
                                escaped[1] = true;
                                iteration_vals[1] = 3;
                                ImageArray.PixelArray[Frame].iter[1][zi][zj] = i;
                                Value[1] = one.GetIm(Reftemp2);
                            }
                            else
                            {
                                Reftemp2 = C.Add(z.Mult(Reftemp2).Add(Reftemp2.Pow(3.0)));
                            }
                        }
                                               
                        // The loop stops early only when all NumSets sets have escaped. This
                        // method iterates sets 0 and 1, so it needs NumSets of at least 2, and any
                        // extra sets keep each pixel running to MaxIter.
                        if (NumEscaped == NumSets)
                        {
                            break;
                        }
                                                
                    }

                    // Any status other than 2 aborts the render: the debugger point is set and 1
                    // is returned, the same value as a finished chunk. This pixel's iter may
                    // already be written, but its Palette entry is not.
                    if (ImageArray.ImageStatus[Frame] != 2)
                    {
                        // set our debugger point
                        ImageArray.DPointArray[Frame].XVal[0] = one.GetRe(RefOrigin);
                        ImageArray.DPointArray[Frame].YVal[0] = one.GetIm(RefOrigin);

                        return 1;
                    }

                    // If we are splitting, pick the palette by the sign of the value
                    for (int i = 0; i < NumSets; i++)
                    {

                        // Pixels that did not escape, and sets without BlockSplit, leave their
                        // SplitPalette entry as it was.
                        if (escaped[i] && BlockSplit[i])
                        {
                            if (Value[i] < 0.0D)
                            {
                                ImageArray.PixelArray[Frame].SplitPalette[i][zi][zj] = SplitPaletteA[i];
                            }
                            else if (Value[i] > 0.0D)
                            {
                                ImageArray.PixelArray[Frame].SplitPalette[i][zi][zj] = SplitPaletteB[i];
                            }
                            else
                            {
                                // An imaginary part of exactly 0 has no sign, so the plain palette
                                // selector is stored instead.
                                ImageArray.PixelArray[Frame].SplitPalette[i][zi][zj] = iteration_vals[i];
                            }
                        }
                    }

                    // done
                    Progress++;               

                    // store palette values and update progress
                    for (int icnt = 0; icnt < iteration_vals.length; icnt++)
                    {
                        ImageArray.PixelArray[Frame].Palette[icnt][zi][zj] = iteration_vals[icnt];
                    }

                    // Progress is the fraction of this chunk done: a 100 by 50 chunk has 5000
                    // pixels, so each pixel adds 0.0002 and the last reaches 1.0. An empty range
                    // never enters the loop, so a zero numPixels is never divided by.
                    ImageArray.ChunkArray[Frame].Progress[Chunk] = Progress / numPixels;
                }
            }

            // set our debugger point
            ImageArray.DPointArray[Frame].XVal[0] = one.GetRe(RefOrigin);
            ImageArray.DPointArray[Frame].YVal[0] = one.GetIm(RefOrigin);

        }
        catch (Exception ex)
        {
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
            deTool.Log(deTool.ExToString(ex), Frame);
            return 0;
        }

        return 1;
    }


       
    /**
     * Renders one chunk of the dynamical plane of z -> z^3 + alpha z + C: the pixel is the start
     * point and alpha and C are fixed for the frame. Returns 1 when finished or aborted, 0 after a
     * logged exception.
     */
    public int cubic_julia(int Frame,int Chunk, int XLow, int XHigh, int YLow, int YHigh,int MaxIter, boolean Invert, int modType, int detectType)
    {
        try
        {
            // get icom
            int icom = 4;
            boolean params = ImageArray.InheritParameters[Frame];

            int NumSets = ImageArray.PixelArray[Frame].length;

            boolean BlockSplit[] = ProfileArray.BlockSplit[icom];
            int SplitPaletteA[] = ProfileArray.SplitPaletteA[icom];
            int SplitPaletteB[] = ProfileArray.SplitPaletteB[icom];

            MathEval meval = ImageArray.myMath[Frame];
            double cX = meval.getVariable("cX");
            double cY = meval.getVariable("cY");
            double eps = meval.getVariable("TINY");
            double bailout = meval.getVariable("BIG");

            double Progress = 0.0D;
            double numPixels = (YHigh - YLow) * (XHigh - XLow);

            double Degrees30 = 0.0;
            double Offset120 = 0.0;

            boolean[] escaped = new boolean[NumSets];
            double[] Value = new double[NumSets];
            int[] iteration_vals = new int[NumSets];
            
            Complex alpha;
            Complex C;
            
            // Inherited parameters read a_x, a_y for alpha and c_x, c_y for C; otherwise alpha is
            // (cX, cY) and C is -0.5 + 0.1i.
            if (params)
            {
                double a_x = meval.getVariable("a_x");
                double a_y = meval.getVariable("a_y");
                alpha = new Complex(a_x, a_y);
                
                double c_x = meval.getVariable("c_x");
                double c_y = meval.getVariable("c_y");
                C = new Complex(c_x, c_y);
                
            }
            else
            {
                alpha = new Complex(cX, cY);
                C = new Complex(-0.5,0.1);
            }
            
            Complex Origin = new Complex(0,0);
            Complex one = new Complex(0,0);
            // critical points of z^3 + alpha z are +/- sqrt(-alpha/3)
            Complex Reftemp = one.Sqrt(alpha.Mult(-1.0D).Div(3.0D)); 
            // The critical points depend only on alpha, so they are computed once per call; they
            // feed only the debugger points, never the orbits.
            Complex Reftemp2 = Reftemp.Mult(-1.0D);
            
                       
            for (int zi = XLow; zi < XHigh; zi++)
            {
                double valx = deTool.GetValFromX(Frame, zi);

                for (int zj = YLow; zj < YHigh; zj++)
                {
                    double valy = deTool.GetValFromY(Frame, zj);

                    // clear everything up
                    int NumEscaped = 0;
                    for (int i = 0; i < NumSets; i++)
                    {
                        Value[i] = 0.0D;
                        iteration_vals[i] = -1;
                        escaped[i] = false;
                    }
                    
                    Complex Z = new Complex(valx, valy);
                    
                    for (int i = 0; i < MaxIter; i++)
                    {
                        if (!escaped[0])
                        {
                            // The escape test uses a fixed 10.0, independent of the BIG and
                            // bailout values read above.
                            if (one.SqNorm(Z) > 10.0)
                            {
                                NumEscaped++;
                                escaped[0] = true;
                                iteration_vals[0] = 0;
                                ImageArray.PixelArray[Frame].iter[0][zi][zj] = i;
                                Value[0] = one.GetIm(Z);
                            }
                            else
                            {
                                Z = C.Add(alpha.Mult(Z).Add(Z.Pow(3.0)));
                            }
                        }  
                        
                                  
                        // Breaks early only when NumSets is 1, since only set 0 is iterated.
                        if (NumEscaped == NumSets)
                        {
                            break;
                        }
                                                                                   
                    }

                    if (ImageArray.ImageStatus[Frame] != 2)
                    {
                        // set our debugger point
                        ImageArray.DPointArray[Frame].XVal[0] = one.GetRe(Origin);
                        ImageArray.DPointArray[Frame].YVal[0] = one.GetIm(Origin);
                        // Slots 1 and 2 show the two critical points, so DPointArray needs at
                        // least three entries.
                        ImageArray.DPointArray[Frame].XVal[1] = one.GetRe(Reftemp);
                        ImageArray.DPointArray[Frame].YVal[1] = one.GetIm(Reftemp);
                        ImageArray.DPointArray[Frame].XVal[2] = one.GetRe(Reftemp2);
                        ImageArray.DPointArray[Frame].YVal[2] = one.GetIm(Reftemp2);   

                        return 1;
                    }

                    // If we are splitting, pick the palette by the sign of the value
                    for (int i = 0; i < NumSets; i++)
                    {

                        if (escaped[i] && BlockSplit[i])
                        {
                            if (Value[i] < 0.0D)
                            {
                                ImageArray.PixelArray[Frame].SplitPalette[i][zi][zj] = SplitPaletteA[i];
                            }
                            else if (Value[i] > 0.0D)
                            {
                                ImageArray.PixelArray[Frame].SplitPalette[i][zi][zj] = SplitPaletteB[i];
                            }
                            else
                            {
                                ImageArray.PixelArray[Frame].SplitPalette[i][zi][zj] = iteration_vals[i];
                            }
                        }

                    }

                    // done
                    Progress++;

                    // store palette values and update progress
                    for (int icnt = 0; icnt < iteration_vals.length; icnt++)
                    {
                        ImageArray.PixelArray[Frame].Palette[icnt][zi][zj] = iteration_vals[icnt];
                    }

                    ImageArray.ChunkArray[Frame].Progress[Chunk] = Progress / numPixels;
                }
            }
            
            // set our debugger point
            ImageArray.DPointArray[Frame].XVal[0] = one.GetRe(Origin);
            ImageArray.DPointArray[Frame].YVal[0] = one.GetIm(Origin);
            ImageArray.DPointArray[Frame].XVal[1] = one.GetRe(Reftemp);
            ImageArray.DPointArray[Frame].YVal[1] = one.GetIm(Reftemp);
            ImageArray.DPointArray[Frame].XVal[2] = one.GetRe(Reftemp2);
            ImageArray.DPointArray[Frame].YVal[2] = one.GetIm(Reftemp2);

        }
        catch (Exception ex)
        {
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
            deTool.Log(deTool.ExToString(ex), Frame);
            return 0;
        }

        return 1;
    }
    
    /**
     * Returns the orbit of trace point NumPoint under the same map, parameters and fixed 10.0
     * escape test as cubic_julia; keep the two in step or the trace stops matching the image.
     * Exceptions are not caught here.
     */
    public TraceData cubic_julia_0_trace(int Frame,int NumPoint, int MaxIter)
    {
        // get icom
        int icom = 4;
        boolean params = ImageArray.InheritParameters[Frame];

        int NumSets = ImageArray.PixelArray[Frame].length;
        int[] iteration_vals = new int[NumSets];

        boolean[] escaped = new boolean[NumSets];

        MathEval meval = ImageArray.myMath[Frame];
        double cX = meval.getVariable("cX");
        double cY = meval.getVariable("cY");
        double eps = meval.getVariable("TINY");
        double bailout = meval.getVariable("BIG");

        double Progress = 0.0D;
        
        Complex alpha;
        Complex C;
        
        if (params)
        {
            double a_x = meval.getVariable("a_x");
            double a_y = meval.getVariable("a_y");
            alpha = new Complex(a_x, a_y);
            
            double c_x = meval.getVariable("c_x");
            double c_y = meval.getVariable("c_y");
            C = new Complex(c_x, c_y);
            
            
        }
        else
        {
            alpha = new Complex(cX, cY);
            C = new Complex(-0.5,0.1);
        }
        Complex Z;
        Complex one = new Complex(0,0);

            // get the point
            double valx =ImageArray.TraceArray[Frame].xval[NumPoint];
            double valy =ImageArray.TraceArray[Frame].yval[NumPoint];
            
            int xt = deTool.GetXFromVal(Frame, valx);
            int yt = deTool.GetYFromVal(Frame, valy);

            int NumEscaped = 0;
            for (int icnt = 0; icnt < NumSets; icnt++)
            {
                escaped[icnt] = false;
                iteration_vals[icnt] = -1;
            }

            TraceData tz = new TraceData();
            Z = new Complex(valx,valy);
    
   
            for (int i = 0; i < MaxIter; i++)
            {
                  // Each point is recorded before the escape test, so the first point past the
                  // radius is included; at most MaxIter points are added.
                  tz.add(Frame, one.GetRe(Z), one.GetIm(Z));
                
                    if (!escaped[0])
                    {
                        if (one.SqNorm(Z) > 10.0)
                        {
                            NumEscaped++;
                            escaped[0] = true;
                        }
                        else
                        {
                            Z = C.Add(alpha.Mult(Z).Add(Z.Pow(3.0)));
                        }
                    }  
                    
                              
                    // With NumSets above 1 this never fires, and after escape Z no longer changes,
                    // so the same last point is added on every remaining step.
                    if (NumEscaped == NumSets)
                    {
                        break;
                    }
                                                               
                }
       return tz;
    }
       

    // skew: z -> z^n + C, starting at the pixel
        
   public int skew_base(int Frame, int Chunk, int XLow, int XHigh, int YLow, int YHigh,int MaxIter, boolean detect, int modType, int detectType)
    {
        // Renders z -> z^n + C with z starting at the pixel. With detect set, each orbit is saved
        // so DetectCB can classify orbits that never escape. Returns 1 when finished or aborted, 0
        // after a logged exception.
        try
        {
            // get icom
            int icom = 5;
            boolean params = ImageArray.InheritParameters[Frame];

            int NumSets = ImageArray.PixelArray[Frame].length;

            boolean BlockSplit[] = ProfileArray.BlockSplit[icom];
            int SplitPaletteA[] = ProfileArray.SplitPaletteA[icom];
            int SplitPaletteB[] = ProfileArray.SplitPaletteB[icom];

            MathEval meval = ImageArray.myMath[Frame];
            double cX = meval.getVariable("cX");
            double cY = meval.getVariable("cY");
            double eps = meval.getVariable("TINY");
            double bailout = meval.getVariable("BIG");

            double Progress = 0.0D;
            double numPixels = (YHigh - YLow) * (XHigh - XLow);    
            int traceFrame = ImageArray.ParentFrameIndex[Frame];

            double Degrees30 = 0.0;
            double Offset120 = 0.0;

            boolean[] escaped = new boolean[NumSets];
            double[] Value = new double[NumSets];
            int[] iteration_vals = new int[NumSets];
                
            // set traceframe
            if (traceFrame <= -1)
            {
                // A ParentFrameIndex of -1 or below means no parent, so detection maps orbit
                // points into this frame's own pixel grid.
                traceFrame = Frame;
            }
 
		// iter array
            int[] iterx = new int[MaxIter];
            // One entry is saved per step with i below MaxIter, so MaxIter slots always suffice.
            int[] itery = new int[MaxIter];
			
			
            // double arrays
            double[] valsx = new double[MaxIter];
            double[] valsy = new double[MaxIter];
            
            
            Complex Z;
            Complex C;
            double n;

            Complex one = new Complex(0,0);
            
            // Inherited parameters read C_x, C_y, n and big; otherwise the map is z^2 + (cX, cY)
            // with a bailout of 100, replacing the BIG value read above.
            if (params)
            {
                C = new Complex(meval.getVariable("C_x"), meval.getVariable("C_y"));
                n = meval.getVariable("n");
                bailout = meval.getVariable("big");
            }
            else
            {
                C = new Complex(cX, cY);
                n = 2.0;
                bailout = 100;
            }

                for (int zi = XLow; zi < XHigh; zi++)
                {
                    double valx = deTool.GetValFromX(Frame, zi);

                    for (int zj = YLow; zj < YHigh; zj++)
                    {
                        double valy = deTool.GetValFromY(Frame, zj);

                        // clear everything up
                        int NumEscaped = 0;
                        for (int i = 0; i < NumSets; i++)
                        {
                            Value[i] = 0.0D;
                            iteration_vals[i] = -1;
                            escaped[i] = false;
                        }

                        // start at the pixel
                        Z = new Complex(valx,valy);
                        int i;
                        for (i = 0; i < MaxIter; i++)
                        {
                            if (!escaped[0])
                            {
                                // save points for detection
                                if (detect)
                                {
                                    valsx[i] = one.GetRe(Z);
                                    valsy[i] = one.GetIm(Z);
                                    iterx[i] = deTool.GetXFromVal(traceFrame, valsx[i]);
                                    itery[i] = deTool.GetYFromVal(traceFrame, valsy[i]);
                                }

                                if (one.SqNorm(Z) > bailout)
                                {
                                    NumEscaped++;
                                    escaped[0] = true;
                                    iteration_vals[0] = 0;
                                    ImageArray.PixelArray[Frame].iter[0][zi][zj] = i;
                                    Value[0] = one.GetIm(Z);
                                }
                                else
                                {
                                    Z = Z.Pow(n).Add(C);
                                }
                            }

                            if (NumEscaped == NumSets)
                            {
                                break;
                            }
                        }

                        // check to abort
                        if (ImageArray.ImageStatus[Frame] == 2)
                        {
                            // detect bounded orbits from the saved points
                            if (detect && !escaped[0])
                            {
                                // modType 0 hands DetectCB the orbit as pixel coordinates in
                                // traceFrame, modType 1 as raw values; any other modType skips
                                // detection and the pixel keeps palette selector -1.
                                switch (modType)
                                {
                                    case 0:
                                        // Detection only runs on an orbit that never escaped, and
                                        // such an orbit always runs all MaxIter steps, so i equals
                                        // MaxIter here and every slot of iterx, itery, valsx and
                                        // valsy holds this pixel's orbit. That is why those arrays
                                        // are reused across pixels without clearing.
                                        if (deTool.DetectCB(Frame, 0, zi, zj, traceFrame, detectType, iterx, itery, i))
                                        {
                                            escaped[0] = true;
                                            // A detected bounded orbit is marked escaped with
                                            // selector 3, so the split-palette step below treats
                                            // it like an escaped pixel; iter is not written for
                                            // it.
                                            iteration_vals[0] = 3;
                                            Value[0] = one.GetIm(Z);
                                        }
                                        break;
                                    case 1:
                                        if (deTool.DetectCB(Frame, 0, zi, zj, traceFrame, detectType, valsx, valsy, i))
                                        {
                                            escaped[0] = true;
                                            iteration_vals[0] = 3;
                                            Value[0] = one.GetIm(Z);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }

                            for (int i1 = 0; i1 < NumSets; i1++)
                            {
                                if (escaped[i1] && BlockSplit[i1])
                                {
                                    if (Value[i1] < 0.0D)
                                    {
                                        ImageArray.PixelArray[Frame].SplitPalette[i1][zi][zj] = SplitPaletteA[i1];
                                    }
                                    else if (Value[i1] > 0.0D)
                                    {
                                        ImageArray.PixelArray[Frame].SplitPalette[i1][zi][zj] = SplitPaletteB[i1];
                                    }
                                    else
                                    {
                                        ImageArray.PixelArray[Frame].SplitPalette[i1][zi][zj] = iteration_vals[i1];
                                    }
                                }
                            }

                            // done
                            Progress++;

                            // store palette values and update progress
                            for (int icnt = 0; icnt < iteration_vals.length; icnt++)
                            {
                                ImageArray.PixelArray[Frame].Palette[icnt][zi][zj] = iteration_vals[icnt];
                            }

                            ImageArray.ChunkArray[Frame].Progress[Chunk] = Progress / numPixels;
                        }
                        else
                        {
                            return 1;

                        }
                    }
                }

            
        }
        catch (Exception e_)
        {
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, e_);
            deTool.Log(deTool.ExToString(e_), Frame);
            return 0;
        }

        return 1;
    }

   /**
    * Trace counterpart of skew_base: same parameters, defaults and bailout test, recording each
    * orbit point before the test. Exceptions are not caught here.
    */
   public TraceData skew_base_0_trace(int Frame,int NumPoint, int MaxIter)
   {
       // get icom
       int icom = 5;
       boolean params = ImageArray.InheritParameters[Frame];

       int NumSets = ImageArray.PixelArray[Frame].length;
       int[] iteration_vals = new int[NumSets];

       boolean[] escaped = new boolean[NumSets];

       MathEval meval = ImageArray.myMath[Frame];
       double cX = meval.getVariable("cX");
       double cY = meval.getVariable("cY");
       double eps = meval.getVariable("TINY");
       double bailout = meval.getVariable("BIG");

       double Progress = 0.0D;

       Complex Z;
       Complex C;
       
       
       double n;

       Complex one = new Complex(0,0);

       if (params)
       {
           C = new Complex(meval.getVariable("C_x"), meval.getVariable("C_y"));
           n = meval.getVariable("n");
           bailout = meval.getVariable("big");
       }
       else
       {
           C = new Complex(cX, cY);
           n = 2.0;
           bailout = 100;
       }
       
       double valx =ImageArray.TraceArray[Frame].xval[NumPoint];
       double valy =ImageArray.TraceArray[Frame].yval[NumPoint];
       
       int xt = deTool.GetXFromVal(Frame, valx);
       int yt = deTool.GetYFromVal(Frame, valy);
       
       int NumEscaped = 0;
       for (int i = 0; i < NumSets; i++)
       {
           iteration_vals[i] = -1;
           escaped[i] = false;
       }
       
       
       TraceData tz = new TraceData();
       Z = new Complex(valx,valy);
       int i;
       for (i = 0; i < MaxIter; i++)
       {
           tz.add(Frame, one.GetRe(Z), one.GetIm(Z));
           if (!escaped[0])
           {
               if (one.SqNorm(Z) > bailout)
               {
                   NumEscaped++;
                   escaped[0] = true;
               }
               else
               {
                   Z = Z.Pow(n).Add(C);
               }
           }

           if (NumEscaped == NumSets)
           {
               break;
           }
       }
       return tz;

    }

    /*
     * Iteration profiles: each profile computes the pixels x in [xstart,xend),
     * y in [ystart,yend) of the given frame, reading its parameters from
     * {@code ImageArray} and writing the result planes into {@code PixelArray}.
     * The render methods return 1 on success (or when rendering is stopped)
     * and 0 on error; the *_trace methods return the orbit of one trace point.
     *
     * Shared notation:
     *   x, y        pixel coordinates; px, py = corresponding fractal-plane values
     *   cX, cY      core-parameter evaluations (user math expressions)
     *   tiny, big   root-distance and escape thresholds
     *   parentF     parent frame index (for X/Y <-> value conversions)
     *   cparams     number of result planes (layers) to write
     *   progress    number of pixels done, published as a fraction per pixel
     *   hit[L]      layer already terminated (don't test again)
     *   layerValue  output value per layer (for split palettes)
     *   layeriter   per-layer result tag (-1 = not yet hit)
     *   orbit_x/y   orbit in parent-frame pixel coordinates
     *   orbit_re/im orbit in fractal-plane values
     */


	// skew_fiber: iterates z -> z^n + b*c while c -> c^n + a, starting at z = pixel
	// and c = (cX,cY); a pixel escapes once |z|^2 exceeds big.
	public int skew_fiber(int frame, int count, int xstart, int xend, int ystart, int yend, int depth, boolean left2right, int detect, int drawAxis)
	{
		try{
			//core parameters
			double cX;
			double cY;
			Complex c;
			Complex a;
			Complex b;
			double n;
			double big;
			//progress bar
			double progress = 0;
			// overallSize is the pixel count of this chunk, so each finished pixel adds
			// 1/overallSize to the published fraction. A 10 by 20 chunk adds 0.005 per pixel.
			double overallSize=(xend-xstart)*(yend-ystart);
			//core variables;
			double px, py;
			Complex startval,tempval,val;
			val = new Complex(0,0);
			//traps, tests...
			boolean hit[];
			int parentF = 0;
			double layerValue[];
			int layeriter[];
			// One plane per layer, but only layer 0 is computed here. Every other layer keeps tag
			// -1.
			int cparams = deTool.ImageArray.PixelArray[frame].length;
			boolean blockSplit[] = deTool.ProfileArray.BlockSplit[6];
			int splitPaletteA[] = deTool.ProfileArray.SplitPaletteA[6];
			int splitPaletteB[] = deTool.ProfileArray.SplitPaletteB[6];
			//has a parent frame?
			if(deTool.ImageArray.ParentFrameIndex[frame]>-1)parentF = deTool.ImageArray.ParentFrameIndex[frame];
			else parentF = frame;
			//trace fiber together with orbital points
			int orbit_x[];
			int orbit_y[];
			double orbit_re[];
			double orbit_im[];
			// Entry i holds the point before step i, so depth entries cover a full run.
			orbit_x = new int[depth];
			orbit_y = new int[depth];
			orbit_re = new double[depth];
			orbit_im = new double[depth];
			//reset some variables;
			MathEval myMath = deTool.ImageArray.myMath[frame];
			boolean use_m_param = deTool.ImageArray.InheritParameters[frame];
			hit = new boolean[cparams];
			layerValue = new double[cparams];
			layeriter = new int[cparams];
			//the complex number class...
			Complex myClass = new Complex(0.0,0.0);
		//parameter initialize
			cX = myMath.getVariable("cX");
			cY = myMath.getVariable("cY");
			myMath.getVariable("TINY");
			myMath.getVariable("BIG");
			//core parameters
			if(use_m_param)
			{
				a = new Complex(myMath.getVariable("C_x"),myMath.getVariable("C_y"));
				b = new Complex(myMath.getVariable("b_x"),myMath.getVariable("b_y"));
				n = myMath.getVariable("n");
				// big is compared with the squared modulus, so big = 100 means escape once |z|
				// exceeds 10.
				big = myMath.getVariable("big");
			}
			else
			{
				a = new Complex(0.0,0.0);
				// With the defaults the step is z -> z^2 - c, while c -> c^2.
				b = new Complex(-1.0,0.0);
				n = 2.0;
				big = 100.0;
			}
		//fractal iteration and detection
			for(int x = xstart;x < xend;x++)
			{
				px = deTool.GetValFromX(frame,x);
				for(int y = ystart;y < yend;y++)
				{
					py = deTool.GetValFromY(frame,y);
					int finishedflags = 0;
					for(int L=0;L < cparams; L++)
					{
						// These arrays are shared by all pixels, so they must be reset for each
						// pixel.
						hit[L] = false;
						layeriter[L] = -1;
						layerValue[L] = 0;
					}
					// c changes during the iteration. It must restart from (cX,cY) for each pixel,
					// or it would carry over from the previous pixel.
					c = new Complex(cX,cY);
					startval = new Complex(px,py);
					tempval = startval;
					int i;
					for(i=0;i<depth;i++)
					{
						//escape algorithm
						if(!hit[0])
						{
							//trace conditionals...
							if(left2right)
							{
								//save the orbit...
								orbit_re[i] = myClass.GetRe(tempval);
								orbit_im[i] = myClass.GetIm(tempval);
								// The cast truncates toward zero: 12.9 becomes 12 and -0.5 becomes
								// 0. The parent frame is used so orbit pixels line up with the
								// parent image.
								orbit_x[i] = (int)deTool.GetXFromVal(parentF,orbit_re[i]);
								orbit_y[i] = (int)deTool.GetYFromVal(parentF,orbit_im[i]);
							}
							//calculate next step
							tempval = tempval.Pow(n).Add(b.Mult(c));
							//test wether point is outside zone of interest
							if(myClass.SqNorm(tempval) > big)
							{
								// Only layer 0 increments finishedflags. The early break therefore
								// fires only when cparams is 1; with more layers the loop always
								// runs the full depth.
								finishedflags++;
								hit[0] = true;
								layeriter[0] = 0;
								// iter keeps the step at which the pixel escaped. It is written
								// only for escaping pixels.
								deTool.ImageArray.PixelArray[frame].iter[0][x][y] = i;
								// The sign of Im(z) at escape picks the split palette below.
								layerValue[0] = myClass.GetIm(tempval);
							}
							else
							{
								// c advances only while z stays inside. Once hit[0] is set,
								// nothing more is computed for this pixel.
								c = c.Pow(n).Add(a);
							}
						}
						//finish on demand
						if(finishedflags==cparams)
						{
							break;
						}
					}
					//stop when the image is no longer being rendered
				if(deTool.ImageArray.ImageStatus[frame]!=2)
				{
					// val is never reassigned, so marker point 0 is written as (0,0).
					deTool.ImageArray.DPointArray[frame].XVal[0] = myClass.GetRe(val);
					deTool.ImageArray.DPointArray[frame].YVal[0] = myClass.GetIm(val);
					return 1;
				}
				//test if the orbital points meet some trap criteria
					if(left2right && !hit[0])
					{
						// This is reached only with hit[0] false, and then the loop never broke.
						// So i equals depth and every orbit entry is filled.
						switch (detect)
						{
							case 0:
								// detect 0 tests the orbit in parent pixels and detect 1 tests it
								// in plane values. Any other value tests no trap.
								if(deTool.DetectCB(frame,0,x,y,parentF,drawAxis,orbit_x,orbit_y,i))
								{
									hit[0] = true;
									// Tag 3 marks a trapped orbit, as distinct from tag 0 for an
									// escape.
									layeriter[0] = 3;
									layerValue[0] = myClass.GetIm(tempval);
								}
								break;
							case 1:
								if(deTool.DetectCB(frame,0,x,y,parentF,drawAxis,orbit_re,orbit_im,i))
								{
									hit[0] = true;
									layeriter[0] = 3;
									layerValue[0] = myClass.GetIm(tempval);
								}
								break;
							default:
								break;
						}
					}
					//extra layer splitter enabled?
					for(int L=0;L < cparams; L++)
					{
						if(hit[L] && blockSplit[L])
						{
							// A negative layerValue selects palette A and a positive one selects
							// B. Exactly 0 falls back to the layer's own tag.
							if(layerValue[L]<0)deTool.ImageArray.PixelArray[frame].SplitPalette[L][x][y] = splitPaletteA[L];
							else if(layerValue[L]>0)deTool.ImageArray.PixelArray[frame].SplitPalette[L][x][y] = splitPaletteB[L];
							else deTool.ImageArray.PixelArray[frame].SplitPalette[L][x][y] = layeriter[L];
						}
					}
				//count the finished pixel
					progress++;
				//save generated values into the master array
					for(int L=0;L < layeriter.length; L++)
					{
						// Layers that were never hit store -1.
						deTool.ImageArray.PixelArray[frame].Palette[L][x][y] = layeriter[L];
					}
					//update entry in master array
					deTool.ImageArray.ChunkArray[frame].Progress[count] = progress/overallSize;
				}
			}
			deTool.ImageArray.DPointArray[frame].XVal[0] = myClass.GetRe(val);
			deTool.ImageArray.DPointArray[frame].YVal[0] = myClass.GetIm(val);
	  	return 1;
		}
		catch (Exception ex){
			// On failure the method returns 0, and pixels already written keep their values.
			Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
			deTool.Log (deTool.ExToString(ex),frame);
			return 0;
		}
	}
	//trace mode of the skew_fiber algorithm
	public TraceData skew_fiber_0_trace(int frame,int traceidx, int count)
	{
		//standard parameters
		int finishedflags = 0;
		// Here count is the number of trace steps, not a chunk index as in the render method.
		int layeriter[];
		int cparams = deTool.ImageArray.PixelArray[frame].length;
		//traps, tests...
		boolean hit[];
		//take parameter layer A
		boolean use_m_param = deTool.ImageArray.InheritParameters[frame];
		//core parameters
		double cX;
		double cY;
		Complex c;
		Complex a;
		Complex b;
		double n;
		double big;
		MathEval myMath;
		TraceData trace;
		//access math interpreter
		myMath = deTool.ImageArray.myMath[frame];
		//parameter initialize
			cX = myMath.getVariable("cX");
			cY = myMath.getVariable("cY");
			myMath.getVariable("TINY");
			myMath.getVariable("BIG");
			layeriter = new int[cparams];
			hit = new boolean[cparams];
		//the complex number class...
			Complex myClass = new Complex(0.0,0.0);
		//cast complex parameters
			if(use_m_param)
			{
				a = new Complex(myMath.getVariable("C_x"),myMath.getVariable("C_y"));
				b = new Complex(myMath.getVariable("b_x"),myMath.getVariable("b_y"));
				n = myMath.getVariable("n");
				big = myMath.getVariable("big");
			}
			else
			{
				a = new Complex(0.0,0.0);
				b = new Complex(-1.0,0.0);
				n = 2.0;
				big = 100.0;
			}
			double orbit_re;
			double orbit_im;
		//read computed trace
			orbit_re = deTool.ImageArray.TraceArray[frame].xval[traceidx];
			orbit_im = deTool.ImageArray.TraceArray[frame].yval[traceidx];
			deTool.GetXFromVal(frame,orbit_re);
			deTool.GetYFromVal(frame,orbit_im);
	//init all values
			for(int L=0;L < cparams; L++)
			{
				hit[L] = false;
				layeriter[L] = -1;
			}
			c = new Complex(cX,cY);
			Complex tempval = new Complex(orbit_re,orbit_im);
			trace = new TraceData();
		//iteration
			for(int i=0;i<count;i++)
			{
				// Each point is recorded before the step, so the first entry is the start point.
				// With one layer the loop breaks right after an escape, so the escaped value is
				// never recorded. With more layers that value is appended once per remaining step.
				trace.add(frame,myClass.GetRe(tempval),myClass.GetIm(tempval));
				//escape algorithm
				if(!hit[0])
				{
					tempval = tempval.Pow(n).Add(b.Mult(c));
					//escape routine
					if(myClass.SqNorm(tempval) > big)
					{
						finishedflags++;
						hit[0] = true;
					}
					else
					{
						c = c.Pow(n).Add(a);
					}
				}
				//finish on demand
				if(finishedflags==cparams)
				{
					break;
				}
			}
		return trace;
	}
	
	//newton iteration on (z-1)(z+0.5-c)(z+0.5+c), c = pixel, starting at z = 0;
	//each pixel is tagged with the root it reaches
	public int newton_cubic(int frame, int count, int xstart, int xend, int ystart, int yend, int depth, boolean left2right, int detect, int drawAxis)
	{
		try{
			//abstraction layer definitions
			double tiny;
			//progress bar
			double progress = 0;
			double overallSize=(xend-xstart)*(yend-ystart);
			//core variables;
			double px, py;
			Complex startval,tempval,finalval,val;
			val = new Complex(0,0);
			//traps, tests...
			boolean hit[];
			int parentF = 0;
			double layerValue[];
			int layeriter[];
			int cparams = deTool.ImageArray.PixelArray[frame].length;
			boolean blockSplit[] = deTool.ProfileArray.BlockSplit[7];
			int splitPaletteA[] = deTool.ProfileArray.SplitPaletteA[7];
			int splitPaletteB[] = deTool.ProfileArray.SplitPaletteB[7];
			//has a parent frame?
			if(deTool.ImageArray.ParentFrameIndex[frame]>-1)parentF = deTool.ImageArray.ParentFrameIndex[frame];
			else parentF = frame;
			//trace fiber together with orbital points
			int orbit_x[];
			int orbit_y[];
			double orbit_re[];
			double orbit_im[];
			orbit_x = new int[depth];
			orbit_y = new int[depth];
			orbit_re = new double[depth];
			orbit_im = new double[depth];
			//reset some variables;
			MathEval myMath = deTool.ImageArray.myMath[frame];
			boolean use_m_param = deTool.ImageArray.InheritParameters[frame];
			hit = new boolean[cparams];
			layerValue = new double[cparams];
			layeriter = new int[cparams];
			//the complex number class...
			Complex myClass = new Complex(0.0,0.0);
		//parameter initialize
			myMath.getVariable("cX");
			myMath.getVariable("cY");
			myMath.getVariable("TINY");
			myMath.getVariable("BIG");
			// tiny is compared with squared distances. The default 0.001 accepts points within
			// about 0.0316 of a root.
			Complex finalval0,finalval1;
			//tiny:
			if(use_m_param)tiny = myMath.getVariable("tiny");
			else tiny = 0.001;
		//fractal iteration and detection
			for(int x = xstart;x < xend;x++)
			{
				px = deTool.GetValFromX(frame,x);
				for(int y = ystart;y < yend;y++)
				{
					py = deTool.GetValFromY(frame,y);
					int finishedflags = 0;
					for(int L=0;L < cparams; L++)
					{
						hit[L] = false;
						layeriter[L] = -1;
						layerValue[L] = 0;
					}
					startval = new Complex(px,py);
					// z starts at 0. The roots 1, c-0.5 and -c-0.5 sum to 0, so this is their
					// mean, the zero of g''.
					tempval = new Complex(0.0,0.0);
					finalval0 = new Complex(0.0,0.0);
					finalval1 = new Complex(0.0,0.0);
					finalval =  new Complex(0.0,0.0);
					for(int i=0;i<depth;i++)
					{
						if(!hit[0])
						{
							//trace conditionals...
							if(left2right)
							{
								//save the orbit...
								orbit_re[i] = myClass.GetRe(tempval);
								orbit_im[i] = myClass.GetIm(tempval);
								orbit_x[i] = (int)deTool.GetXFromVal(parentF,orbit_re[i]);
								orbit_y[i] = (int)deTool.GetYFromVal(parentF,orbit_im[i]);
							}
							//root tolerances
							double cut1 = tiny;
							double cut2 = tiny;
							double cut3 = tiny;

							//factors of the polynomial, one per root
							finalval0 = myClass.Sub(tempval,1.0);
							finalval1 = tempval.Add(myClass.Sub(0.5,startval));
							finalval = tempval.Add(startval.Add(0.5));
							//test wether point is close to one of the roots
							if(myClass.SqNorm(finalval0) < cut1)
							{
								finishedflags++;
								hit[0] = true;
								layeriter[0] = 0;
								deTool.ImageArray.PixelArray[frame].iter[0][x][y] = i;
							}
							else if(myClass.SqNorm(finalval1) < cut2)
							{
								finishedflags++;
								hit[0] = true;
								layeriter[0] = 1;
								deTool.ImageArray.PixelArray[frame].iter[0][x][y] = i;
							}
							else if(myClass.SqNorm(finalval) < cut3)
							{
								finishedflags++;
								hit[0] = true;
								layeriter[0] = 2;
								deTool.ImageArray.PixelArray[frame].iter[0][x][y] = i;
							}
							else
							{
								//calculate N(z) = z - g(z)/g'(z)
								Complex frac = finalval0.Mult(finalval1).Mult(finalval);
								Complex denom = finalval0.Mult(finalval1);
								Complex denom2 = finalval0.Mult(finalval);
								Complex denom3 = finalval1.Mult(finalval);
								tempval = myClass.Sub(tempval,frac.Div(denom.Add(denom2).Add(denom3)));
							}
						}
						//finish on demand
						if(finishedflags==cparams)
						{
							break;
						}
					}
					//stop when the image is no longer being rendered
				if(deTool.ImageArray.ImageStatus[frame]!=2)
				{
					// val stays (0,0) throughout.
					deTool.ImageArray.DPointArray[frame].XVal[0] = myClass.GetRe(val);
					deTool.ImageArray.DPointArray[frame].YVal[0] = myClass.GetIm(val);
					return 1;
				}
					//extra layer splitter enabled?
					for(int L=0;L < cparams; L++)
					{
						if(hit[L] && blockSplit[L])
						{
							// layerValue is never set in this profile, so it stays 0 and a split
							// layer stores the root tag.
							if(layerValue[L]<0)deTool.ImageArray.PixelArray[frame].SplitPalette[L][x][y] = splitPaletteA[L];
							else if(layerValue[L]>0)deTool.ImageArray.PixelArray[frame].SplitPalette[L][x][y] = splitPaletteB[L];
							else deTool.ImageArray.PixelArray[frame].SplitPalette[L][x][y] = layeriter[L];
						}
					}
				//count the finished pixel
					progress++;
				//save generated values into the master array
					for(int L=0;L < layeriter.length; L++)
					{
						deTool.ImageArray.PixelArray[frame].Palette[L][x][y] = layeriter[L];
					}
					//update entry in master array
					deTool.ImageArray.ChunkArray[frame].Progress[count] = progress/overallSize;
				}
			}
			deTool.ImageArray.DPointArray[frame].XVal[0] = myClass.GetRe(val);
			deTool.ImageArray.DPointArray[frame].YVal[0] = myClass.GetIm(val);
	  	return 1;
		}
		catch (Exception ex){
			Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
			deTool.Log (deTool.ExToString(ex),frame);
			return 0;
		}
	}
	//trace mode of the newton algorithm
	public TraceData newton_cubic_0_trace(int frame, int traceidx, int count)
	{
		//standard parameters
		int layeriter[];
		int cparams = deTool.ImageArray.PixelArray[frame].length;
		//traps, tests...
		boolean hit[];
		//take parameter layer A
		boolean use_m_param = deTool.ImageArray.InheritParameters[frame];

		//abstraction layer definitions
		double tiny;
		MathEval myMath;
		TraceData trace;
		//access math interpreter
		myMath = deTool.ImageArray.myMath[frame];
		//parameter initialize
			myMath.getVariable("cX");
			myMath.getVariable("cY");
			myMath.getVariable("TINY");
			myMath.getVariable("BIG");
			layeriter = new int[cparams];
			hit = new boolean[cparams];
		//the complex number class...
			Complex myClass = new Complex(0.0,0.0);
		Complex startval;
		Complex tempval;
		Complex finalval0;
		Complex finalval1;
		Complex finalval;
		//tiny:
			if(use_m_param)tiny = myMath.getVariable("tiny");
			else tiny = 0.001;
			int finishedflags = 0;
			double orbit_re;
			double orbit_im;
		//read computed trace
			orbit_re = deTool.ImageArray.TraceArray[frame].xval[traceidx];
			orbit_im = deTool.ImageArray.TraceArray[frame].yval[traceidx];
			deTool.GetXFromVal(frame,orbit_re);
			deTool.GetYFromVal(frame,orbit_im);
	//init all values
			for(int L=0;L < cparams; L++)
			{
				hit[L] = false;
				layeriter[L] = -1;
			}
			// The trace point acts as the parameter c, and z starts at 0 as in the render.
			startval = new Complex(orbit_re,orbit_im);
			tempval = new Complex(0.0,0.0);
			finalval0 = new Complex(0.0,0.0);
			finalval1 = new Complex(0.0,0.0);
			finalval = new Complex(0.0,0.0);
			trace = new TraceData();
		//iteration
			for(int i=0;i<count;i++)
			{
				// The point is recorded before the root test. With one layer, the last entry is
				// the point found within tiny of a root.
				trace.add(frame,myClass.GetRe(tempval),myClass.GetIm(tempval));
				if(!hit[0])
				{		finalval0 = myClass.Sub(tempval,1.0);
						finalval1 = tempval.Add(myClass.Sub(0.5,startval));
						finalval = tempval.Add(startval.Add(0.5));
					//test wether point is close to one of the roots
					if(myClass.SqNorm(finalval0) < tiny)
					{
						finishedflags++;
						hit[0] = true;
					}
					else if(myClass.SqNorm(finalval1) < tiny)
					{
						finishedflags++;
						hit[0] = true;
					}
					else if(myClass.SqNorm(finalval) < tiny)
					{
						finishedflags++;
						hit[0] = true;
					}
					else
					{
						Complex frac = finalval0.Mult(finalval1).Mult(finalval);
						Complex denom = finalval0.Mult(finalval1);
						Complex denom2 = finalval0.Mult(finalval);
						Complex denom3 = finalval1.Mult(finalval);
						tempval = myClass.Sub(tempval,frac.Div(denom.Add(denom2).Add(denom3)));
					}
				}
				//finish on demand
				if(finishedflags==cparams)
				{
					break;
				}
			}
		return trace;
	}
	//newton iteration on (z-1)(z+0.5-a)(z+0.5+a) with a fixed a, starting at z = pixel
	public int newton_cubic_julia(int frame, int count, int xstart, int xend, int ystart, int yend, int depth, boolean left2right, int detect, int drawAxis)
	{
		try{
			//core parameters
			double cX;
			double cY;
			Complex app;
			//abstraction layer definitions
			double tiny;
			//progress bar
			double progress = 0;
			double overallSize=(xend-xstart)*(yend-ystart);
			//core variables;
			double px, py;
			Complex tempval,finalval;
			//traps, tests...
			boolean hit[];
			int parentF = 0;
			double layerValue[];
			int layeriter[];
			int cparams = deTool.ImageArray.PixelArray[frame].length;
			boolean blockSplit[] = deTool.ProfileArray.BlockSplit[8];
			int splitPaletteA[] = deTool.ProfileArray.SplitPaletteA[8];
			int splitPaletteB[] = deTool.ProfileArray.SplitPaletteB[8];
			//has a parent frame?
			if(deTool.ImageArray.ParentFrameIndex[frame]>-1)parentF = deTool.ImageArray.ParentFrameIndex[frame];
			else parentF = frame;
			//trace fiber together with orbital points
			int orbit_x[];
			int orbit_y[];
			double orbit_re[];
			double orbit_im[];
			orbit_x = new int[depth];
			orbit_y = new int[depth];
			orbit_re = new double[depth];
			orbit_im = new double[depth];
			//reset some variables;
			MathEval myMath = deTool.ImageArray.myMath[frame];
			boolean use_m_param = deTool.ImageArray.InheritParameters[frame];
			hit = new boolean[cparams];
			layerValue = new double[cparams];
			layeriter = new int[cparams];
			//the complex number class...
			Complex myClass = new Complex(0.0,0.0);
		//parameter initialize
			cX = myMath.getVariable("cX");
			cY = myMath.getVariable("cY");
			myMath.getVariable("TINY");
			myMath.getVariable("BIG");
			Complex finalval0,finalval1;
			//a is a complex value
			if(use_m_param)
			{
				tiny = myMath.getVariable("tiny");
				app = new Complex(myMath.getVariable("a_x"),myMath.getVariable("a_y"));
			}
			else
			{
				// The defaults are a looser tiny than newton_cubic and a = (cX,cY).
				tiny = 0.01;
				app = new Complex(cX,cY);
			}
			//marker points stored in the DPointArray
			Complex r1 = new Complex(0,0);
			Complex r2 = new Complex(1,0);
			Complex r3 = myClass.Add(0.5,app);
			Complex r4 = myClass.Sub(0.5,app);
		//fractal iteration and detection
			gcc:for(int x = xstart;x < xend;x++)
			{
				px = deTool.GetValFromX(frame,x);
				for(int y = ystart;y < yend;y++)
				{
					py = deTool.GetValFromY(frame,y);
					int finishedflags = 0;
					for(int L=0;L < cparams; L++)
					{
						hit[L] = false;
						layeriter[L] = -1;
						layerValue[L] = 0;
					}
					// Here z starts at the pixel and a is fixed for the whole frame. The roots are
					// 1, a-0.5 and -a-0.5.
					tempval = new Complex(px,py);
					finalval0 = new Complex(0.0,0.0);
					finalval1 = new Complex(0.0,0.0);
					finalval =  new Complex(0.0,0.0);
					for(int i=0;i<depth;i++)
					{
						if(!hit[0])
						{
							//trace conditionals...
							if(left2right)
							{
								//save the orbit...
								orbit_re[i] = myClass.GetRe(tempval);
								orbit_im[i] = myClass.GetIm(tempval);
								orbit_x[i] = (int)deTool.GetXFromVal(parentF,orbit_re[i]);
								orbit_y[i] = (int)deTool.GetYFromVal(parentF,orbit_im[i]);
							}
							//factors of the polynomial, one per root
							finalval0 = myClass.Sub(tempval,1.0);
							finalval1 = tempval.Add(myClass.Sub(0.5,app));
							finalval = tempval.Add(app.Add(0.5));
							//test wether point is close to one of the roots
							if(myClass.SqNorm(finalval0) < tiny)
							{
								finishedflags++;
								hit[0] = true;
								layeriter[0] = 0;
								deTool.ImageArray.PixelArray[frame].iter[0][x][y] = i;
							}
							else if(myClass.SqNorm(finalval1) < tiny)
							{
								finishedflags++;
								hit[0] = true;
								layeriter[0] = 1;
								deTool.ImageArray.PixelArray[frame].iter[0][x][y] = i;
							}
							else if(myClass.SqNorm(finalval) < tiny)
							{
								finishedflags++;
								hit[0] = true;
								layeriter[0] = 2;
								deTool.ImageArray.PixelArray[frame].iter[0][x][y] = i;
							}
							else
							{
								//calculate N(z) = z - g(z)/g'(z)
								Complex frac = finalval0.Mult(finalval1).Mult(finalval);
								Complex denom = finalval0.Mult(finalval1);
								Complex denom2 = finalval0.Mult(finalval);
								Complex denom3 = finalval1.Mult(finalval);
								tempval = myClass.Sub(tempval,frac.Div(denom.Add(denom2).Add(denom3)));
							}
						}
						//finish on demand
						if(finishedflags==cparams)
						{
							break;
						}
					}
					//stop when the image is no longer being rendered
				if(deTool.ImageArray.ImageStatus[frame]!=2)
				{
					// Stopping leaves both loops, but the markers are still written and 1 is
					// returned.
					break gcc;
				}
					//extra layer splitter enabled?
					for(int L=0;L < cparams; L++)
					{
						if(hit[L] && blockSplit[L])
						{
							if(layerValue[L]<0)deTool.ImageArray.PixelArray[frame].SplitPalette[L][x][y] = splitPaletteA[L];
							else if(layerValue[L]>0)deTool.ImageArray.PixelArray[frame].SplitPalette[L][x][y] = splitPaletteB[L];
							else deTool.ImageArray.PixelArray[frame].SplitPalette[L][x][y] = layeriter[L];
						}
					}
				//count the finished pixel
					progress++;
				//save generated values into the master array
					for(int L=0;L < layeriter.length; L++)
					{
						deTool.ImageArray.PixelArray[frame].Palette[L][x][y] = layeriter[L];
					}
					//update entry in master array
					deTool.ImageArray.ChunkArray[frame].Progress[count] = progress/overallSize;
				}
			}
			deTool.ImageArray.DPointArray[frame].XVal[0] = myClass.GetRe(r1);
			deTool.ImageArray.DPointArray[frame].YVal[0] = myClass.GetIm(r1);
			deTool.ImageArray.DPointArray[frame].XVal[1] = myClass.GetRe(r2);
			deTool.ImageArray.DPointArray[frame].YVal[1] = myClass.GetIm(r2);
			deTool.ImageArray.DPointArray[frame].XVal[2] = myClass.GetRe(r3);
			deTool.ImageArray.DPointArray[frame].YVal[2] = myClass.GetIm(r3);
			deTool.ImageArray.DPointArray[frame].XVal[3] = myClass.GetRe(r4);
			deTool.ImageArray.DPointArray[frame].YVal[3] = myClass.GetIm(r4);
	  	return 1;
		}
		catch (Exception ex){
			Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
			deTool.Log (deTool.ExToString(ex),frame);
			return 0;
		}
	}

	/**
	 * Traces Newton's method for f = (z-1)(z+0.5-c)(z+0.5+c) from trace point traceIndex and
	 * returns the visited points.
	 */
	public TraceData newton_cubic_julia_0_trace(int imageIndex, int traceIndex, int iterations) {
		int profileIndex = 8;
		boolean inheritParameters = deTool.ImageArray.InheritParameters[imageIndex];
		int paletteLength = deTool.ImageArray.PixelArray[imageIndex].length;
		int[] paletteValues = new int[paletteLength];
		boolean[] done = new boolean[paletteLength];

		MathEval mathEval = deTool.ImageArray.myMath[imageIndex];
		double cX = mathEval.getVariable("cX");
		double cY = mathEval.getVariable("cY");
		double x, y;
		double TINY = mathEval.getVariable("TINY");
		double BIG = mathEval.getVariable("BIG");

		x = 0;
		y = 0;
		Complex temp = new Complex(0, 0);

		double tiny;
		Complex c;

		if (inheritParameters) {
			tiny = mathEval.getVariable("tiny");
			double a_x = mathEval.getVariable("a_x");
			double a_y = mathEval.getVariable("a_y");
			c = new Complex(a_x, a_y);
		} else {
			tiny = .01;
			c = new Complex(cX, cY);
		}

		double startingX = deTool.ImageArray.TraceArray[imageIndex].xval[traceIndex];
		double startingY = deTool.ImageArray.TraceArray[imageIndex].yval[traceIndex];
		int X = deTool.GetXFromVal(imageIndex, startingX);
		int Y = deTool.GetYFromVal(imageIndex, startingY);
		int finished = 0;

		for (int i = 0; i < paletteLength; i++) {
			paletteValues[i] = -1;
			done[i] = false;
		}

		//set starting point
		Complex z0 = new Complex(startingX, startingY);
		Complex z = z0;
		Complex f1 = new Complex(0, 0);
		Complex f2 = new Complex(0, 0);
		Complex f3 = new Complex(0, 0);
		Complex a;

		//run iterations
		TraceData tc = new TraceData();
		// The roots of f are 1, c - 0.5 and -c - 0.5, which sum to zero. With c = 0.5 they are 1,
		// 0 and -1. tiny is a squared distance, so the default .01 stops within 0.1 of a root.
		NEWT:
		for (int i = 0; i < iterations; i++) {
			// The point is recorded before the step, so the first entry is the start and a trace
			// holds at most iterations points.
			tc.add(imageIndex, temp.GetRe(z), temp.GetIm(z));

			if (done[0] == false) {
				f1 = temp.Sub(z, 1.0);
				if (temp.SqNorm(f1) < tiny) {
					finished++;
					done[0] = true;
				} else {
					f2 = z.Add(temp.Sub(0.5, c));
					if (temp.SqNorm(f2) < tiny) {
						finished++;
						done[0] = true;
					} else {
						f3 = z.Add(c.Add(0.5));
						if (temp.SqNorm(f3) < tiny) {
							finished++;
							done[0] = true;
						} else {
							// Newton step z -= f / f' with f = f1 * f2 * f3
							a = f1.Mult(f2);
							a = a.Add(f1.Mult(f3));
							a = a.Add(f2.Mult(f3));
							f1 = f1.Mult(f2);
							f1 = f1.Mult(f3);
							a = f1.Div(a);


							z = temp.Sub(z, a);
						}
					}
				}
			}

			if (finished == paletteLength) break NEWT;
		}

		return tc;
	}

	/**
	 * Colours columns sx to ex-1 and rows sy to ey-1. Each pixel runs two orbits of z -> c + z^n +
	 * z0/z^n for at most ss steps: from c + 2*sqrt(z0) on layer 0 and from c - 2*sqrt(z0) on layer
	 * 1. PixelArray needs at least two layers, since done[1] is read. Returns 1 when finished or
	 * stopped by status, and 0 after an exception.
	 */
	public int PerturbedMandelBoth(int imageIndex, int chunkIndex, int sx, int ex, int sy, int ey, int ss, boolean run, int option, int trace) {
		try {
			int profileIndex = 9;
			boolean inheritParameters = deTool.ImageArray.InheritParameters[imageIndex];
			int paletteLength = deTool.ImageArray.PixelArray[imageIndex].length;
			boolean[] splitter = deTool.ProfileArray.BlockSplit[profileIndex];
			int[] pA = deTool.ProfileArray.SplitPaletteA[profileIndex];
			int[] pB = deTool.ProfileArray.SplitPaletteB[profileIndex];

			MathEval mathEval = deTool.ImageArray.myMath[imageIndex];
			double cX = mathEval.getVariable("cX");
			double cY = mathEval.getVariable("cY");
			double TINY = mathEval.getVariable("TINY");
			double BIG = mathEval.getVariable("BIG");
			double progress = 0;
			// Pixel count of the chunk: 100 columns by 50 rows gives 5000, so Progress reads 0.5
			// after 2500 pixels.
			double targetProgress = (ex - sx)*(ey - sy);
			double x, y;
			x = 0;
			y = 0;
			boolean[] done = new boolean[paletteLength];
			double[] images = new double[paletteLength];
			int[] values = new int[paletteLength];
			Complex temp = new Complex(0, 0);

			double exp;
			double tiny;
			double big;
			Complex c;
			Complex z0;
			Complex z;
			Complex jp;
			Complex sq0;
			Complex zV;
			Complex zE;
			Complex zT;
			int orgPred;

			// Trace pixel coordinates are taken in the parent frame when ParentFrameIndex is set
			// (> -1), otherwise in this image's own frame.
			if (deTool.ImageArray.ParentFrameIndex[imageIndex] > -1)
				orgPred = deTool.ImageArray.ParentFrameIndex[imageIndex];
			else
				orgPred = imageIndex;
			int[] traceXi1 = new int[ss];
			int[] traceYi1 = new int[ss];
			double[] traceX1 = new double[ss];
			double[] traceY1 = new double[ss];
			int[] traceXi2 = new int[ss];
			int[] traceYi2 = new int[ss];
			double[] traceX2 = new double[ss];
			double[] traceY2 = new double[ss];
			if (inheritParameters) {
				exp = mathEval.getVariable("n");
				tiny = mathEval.getVariable("tiny");
				big = mathEval.getVariable("big");
				double c_x = mathEval.getVariable("c_x");
				double c_y = mathEval.getVariable("c_y");
				c = new Complex(c_x, c_y);
			} else {
				// Defaults: a squared norm below 1e-6 means |z| < 0.001, and above 250 means |z| >
				// about 15.8.
				exp = 2;
				tiny = .000001;
				big = 250;
				c = new Complex(cX, cY);
			}
			Complex lastz = new Complex(0, 0);

			PROFIT:
			for (int i = sx; i < ex; i++) {
				double startingX = deTool.GetValFromX(imageIndex, i);
				for (int j = sy; j < ey; j++) {
					double startingY = deTool.GetValFromY(imageIndex, j);
					int finished = 0;

					// These arrays are shared by every pixel of the chunk, so they must be reset
					// per pixel.
					for (int a = 0; a < paletteLength; a++) {
						images[a] = 0;
						values[a] = -1;
						done[a] = false;
					}

					//set starting point
					z0 = new Complex(startingX, startingY);
					zV = new Complex(0, 0);
					jp = new Complex(0, 0);
					sq0 = temp.Sqrt(z0); //sqrt(z0)
					sq0 = sq0.Mult(2); //2*sqrt(z0)
					// For n = 2 the critical points of z^2 + z0/z^2 satisfy z^4 = z0, and the map
					// takes the values c ± 2*sqrt(z0) there; these starting values match the
					// critical values only when exp is 2.
					zV = c.Add(sq0); //v = c + 2*sqrt(z0)

					zE = temp.Sub(c, sq0); //e = c - 2*sqrt(z0)
					x = 0;
					y = 0;
					z = zV;

					//run iterations
					int k;
					MAN:
					for (k = 0; k < ss; k++) {
						if (done[0] == false) {
							// Trace entries are filled only while the layer runs and only when run
							// is set. Entries past the step where a layer stopped keep the
							// previous pixel's values.
							if (run) {
								traceX1[k] = temp.GetRe(z);
								traceY1[k] = temp.GetIm(z);
								traceXi1[k] = deTool.GetXFromVal(orgPred, traceX1[k]);
								traceYi1[k] = deTool.GetYFromVal(orgPred, traceY1[k]);
							}

							double tempNorm = temp.SqNorm(z);

							//inside Mandelbrot
							if (tempNorm < tiny) {

								//values used for Palette coloring
								finished++;   //main condition to exit Mandelbrot
								done[0] = true;
								// Inside and outside both get value 0. The split palette then
								// picks pA or pB by the sign of the final imaginary part.
								values[0] = 0;
								// iter holds the step index at which the orbit stopped. A pixel
								// whose orbit never stops leaves iter untouched.
								deTool.ImageArray.PixelArray[imageIndex].iter[0][i][j] = k;
								images[0] = temp.GetIm(z);
							} else if (tempNorm > big) {

								//outside Mandelbrot
								finished++;  //main condition to exit Mandelbrot
								done[0] = true;
								values[0] = 0;
								deTool.ImageArray.PixelArray[imageIndex].iter[0][i][j] = k;
								images[0] = temp.GetIm(z);
							} else {
								//chaging Mandelbrot variables
								jp = z.Pow(exp);
								zV = jp.Add(z0.Div(jp));
								z = c.Add(zV);
							}

						}
						if (done[1] == false) {
							if (run) {
								traceX2[k] = temp.GetRe(zE);
								traceY2[k] = temp.GetIm(zE);
								traceXi2[k] = deTool.GetXFromVal(orgPred, traceX2[k]);
								traceYi2[k] = deTool.GetYFromVal(orgPred, traceY2[k]);
							}

							double tempNorm = temp.SqNorm(zE);

							//inside Mandelbrot
							if (tempNorm < tiny) {
								//values used for Palette coloring
								finished++;   //main condition to exit Mandelbrot
								done[1] = true;
								// Layer 1 uses 3 for both stop conditions, and 5 below when
								// DetectCB reports a match.
								values[1] = 3;
								deTool.ImageArray.PixelArray[imageIndex].iter[1][i][j] = k;
								images[1] = temp.GetIm(zE);
							} else if (tempNorm > big) {
								//outside Mandelbrot
								finished++;  //main condition to exit Mandelbrot
								done[1] = true;
								values[1] = 3;
								deTool.ImageArray.PixelArray[imageIndex].iter[1][i][j] = k;
								images[1] = temp.GetIm(zE);
							} else {

								//chaging Mandelbrot variables
								jp = zE.Pow(exp);
								zT = jp.Add(z0.Div(jp));
								zE = c.Add(zT);

							}

						}

						if (finished == paletteLength) break MAN;
					}
					// Any status other than 2 stops the whole chunk right after this pixel's
					// orbits, before its palette is written, and still returns 1.
					if (deTool.ImageArray.ImageStatus[imageIndex] != 2) {
						deTool.ImageArray.DPointArray[imageIndex].XVal[0] = temp.GetRe(lastz);
						deTool.ImageArray.DPointArray[imageIndex].YVal[0] = temp.GetIm(lastz);
						return 1;
					} else if (run) {
						if (done[0] == false) {
							// Option 0 passes integer pixel coordinates and option 1 the complex
							// values. Any other option skips detection and leaves the layer at -1.
							switch (option) {
								case 0:
									// A layer still undone here means MAN never broke, because the
									// break needs every layer finished, so k equals ss and the
									// trace arrays hold a full ss steps.
									if (deTool.DetectCB(imageIndex, 0, i, j, orgPred, trace, traceXi1, traceYi1, k)) {
										done[0] = true;
										values[0] = 4;
										images[0] = temp.GetIm(z);
									}
									break;
								case 1:
									if (deTool.DetectCB(imageIndex, 0, i, j, orgPred, trace, traceX1, traceY1, k)) {
										done[0] = true;
										values[0] = 4;
										images[0] = temp.GetIm(z);
									}
									break;
							}
						}
						if (done[1] == false) {
							switch (option) {
								case 0:
									if (deTool.DetectCB(imageIndex, 1, i, j, orgPred, trace, traceXi2, traceYi2, k)) {
										done[1] = true;
										values[1] = 5;
										images[1] = temp.GetIm(zE);
									}
									break;
								case 1:
									if (deTool.DetectCB(imageIndex, 1, i, j, orgPred, trace, traceX2, traceY2, k)) {
										done[1] = true;
										values[1] = 5;
										images[1] = temp.GetIm(zE);
									}
									break;
							}
						}
					}

					for (int m = 0; m < paletteLength; m++) {
						if (done[m]) {
							if (splitter[m]) {
								// An imaginary part of exactly 0 falls back to the plain value
								// instead of either split colour.
								if (images[m] < 0) {
									deTool.ImageArray.PixelArray[imageIndex].SplitPalette[m][i][j] = pA[m];
								} else if (images[m] > 0) {
									deTool.ImageArray.PixelArray[imageIndex].SplitPalette[m][i][j] = pB[m];
								} else {
									deTool.ImageArray.PixelArray[imageIndex].SplitPalette[m][i][j] = values[m];
								}
							}
						}
					}

					progress++;
					for (int m = 0; m < values.length; m++) {
						// Every layer is written, so a layer that never stopped is stored as -1.
						deTool.ImageArray.PixelArray[imageIndex].Palette[m][i][j] = values[m];
					}
					deTool.ImageArray.ChunkArray[imageIndex].Progress[chunkIndex] = progress / targetProgress;
				}
			}
			deTool.ImageArray.DPointArray[imageIndex].XVal[0] = temp.GetRe(lastz);
			deTool.ImageArray.DPointArray[imageIndex].YVal[0] = temp.GetIm(lastz);
			return 1;

		} catch (Exception e) {
			// Any exception is logged and reported as 0. Pixels already written stay as they are.
			Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, e);
			deTool.Log(deTool.ExToString(e), imageIndex);
		}
		return 0;
	}

	/**
	 * Traces the layer 0 orbit of PerturbedMandelBoth from trace point traceIndex, with the same
	 * parameters and stop tests.
	 */
	public TraceData PerturbedMandelBoth_0_trace(int imageIndex, int traceIndex, int iterations) {
		int profileIndex = 9;
		boolean inheritParameters = deTool.ImageArray.InheritParameters[imageIndex];
		int paletteLength = deTool.ImageArray.PixelArray[imageIndex].length;
		int[] paletteValues = new int[paletteLength];
		boolean[] done = new boolean[paletteLength];

		MathEval mathEval = deTool.ImageArray.myMath[imageIndex];
		double cX = mathEval.getVariable("cX");
		double cY = mathEval.getVariable("cY");
		double x, y;
		double TINY = mathEval.getVariable("TINY");
		double BIG = mathEval.getVariable("BIG");

		x = 0;
		y = 0;
		Complex temp = new Complex(0, 0);

		double exp;
		double tiny;
		double big;
		Complex c;

		if (inheritParameters) {
			exp = mathEval.getVariable("n");
			tiny = mathEval.getVariable("tiny");
			big = mathEval.getVariable("big");
			double c_x = mathEval.getVariable("c_x");
			double c_y = mathEval.getVariable("c_y");
			c = new Complex(c_x, c_y);
		} else {
			exp = 2;
			tiny = .000001;
			big = 250;
			c = new Complex(cX, cY);
		}

		double startingX = deTool.ImageArray.TraceArray[imageIndex].xval[traceIndex];
		double startingY = deTool.ImageArray.TraceArray[imageIndex].yval[traceIndex];
		int X = deTool.GetXFromVal(imageIndex, startingX);
		int Y = deTool.GetYFromVal(imageIndex, startingY);
		int finished = 0;

		for (int i = 0; i < paletteLength; i++) {
			paletteValues[i] = -1;
			done[i] = false;
		}

		//set starting point
		Complex z0 = new Complex(startingX, startingY);
		Complex zV = new Complex(0, 0);
		Complex jp = new Complex(0, 0);
		Complex sq0 = temp.Sqrt(z0).Mult(2.0); //2*sqrt(z0)
		Complex z = c.Add(sq0); //v = c + 2*sqrt(z0)
		temp.Sub(c, sq0);
		x = 0;
		y = 0;

		//run iterations
		TraceData tc = new TraceData();
		MAN:
		for (int i = 0; i < iterations; i++) {
			tc.add(imageIndex, temp.GetRe(z), temp.GetIm(z));

			if (done[0] == false) {
				double tempNorm = temp.SqNorm(z);
				if (tempNorm < tiny) {
					finished++;
					done[0] = true;
				} else if (tempNorm > big) {
					finished++;
					done[0] = true;
				} else {
					jp = z.Pow(exp);
					zV = jp.Add(z0.Div(jp));
					z = c.Add(zV);
				}
			}

			if (finished == paletteLength) break MAN;
		}

		return tc;
	}

	/**
	 * Traces the layer 1 orbit of PerturbedMandelBoth, which starts at c - 2*sqrt(z0).
	 */
	public TraceData PerturbedMandelBoth_1_trace(int imageIndex, int traceIndex, int iterations) {
		int profileIndex = 9;
		boolean inheritParameters = deTool.ImageArray.InheritParameters[imageIndex];
		int paletteLength = deTool.ImageArray.PixelArray[imageIndex].length;
		int[] paletteValues = new int[paletteLength];
		boolean[] done = new boolean[paletteLength];

		MathEval mathEval = deTool.ImageArray.myMath[imageIndex];
		double cX = mathEval.getVariable("cX");
		double cY = mathEval.getVariable("cY");
		double x, y;
		double TINY = mathEval.getVariable("TINY");
		double BIG = mathEval.getVariable("BIG");

		x = 0;
		y = 0;
		Complex temp = new Complex(0, 0);

		double exp;
		double tiny;
		double big;
		Complex c;

		if (inheritParameters) {
			exp = mathEval.getVariable("n");
			tiny = mathEval.getVariable("tiny");
			big = mathEval.getVariable("big");
			double c_x = mathEval.getVariable("c_x");
			double c_y = mathEval.getVariable("c_y");
			c = new Complex(c_x, c_y);
		} else {
			exp = 2;
			tiny = .000001;
			big = 250;
			c = new Complex(cX, cY);
		}

		double startingX = deTool.ImageArray.TraceArray[imageIndex].xval[traceIndex];
		double startingY = deTool.ImageArray.TraceArray[imageIndex].yval[traceIndex];
		int X = deTool.GetXFromVal(imageIndex, startingX);
		int Y = deTool.GetYFromVal(imageIndex, startingY);
		int finished = 0;

		for (int i = 0; i < paletteLength; i++) {
			paletteValues[i] = -1;
			done[i] = false;
		}

		//set starting point
		Complex z0 = new Complex(startingX, startingY);
		Complex zT = new Complex(0, 0);
		Complex jp = new Complex(0, 0);
		Complex sq0 = temp.Sqrt(z0).Mult(2.0); //2*sqrt(z0)
		c.Add(sq0);
		Complex zE = temp.Sub(c, sq0); //e = c - 2*sqrt(z0)
		x = 0;
		y = 0;

		//run iterations
		TraceData tc = new TraceData();
		MAN:
		for (int i = 0; i < iterations; i++) {
			// The point is recorded before the step, so the first entry is the starting value c -
			// 2*sqrt(z0).
			tc.add(imageIndex, temp.GetRe(zE), temp.GetIm(zE));

			if (done[1] == false) {
				double tempNorm = temp.SqNorm(zE);
				if (tempNorm < tiny) {
					finished++;
					done[1] = true;
				} else if (tempNorm > big) {
					finished++;
					done[1] = true;
				} else {
					jp = zE.Pow(exp);
					zT = jp.Add(z0.Div(jp));
					zE = c.Add(zT);
				}
			}

			if (finished == paletteLength) break MAN;
		}

		return tc;
	}

	/**
	 * Works like PerturbedMandelBoth but runs only the c + 2*sqrt(z0) orbit on layer 0. Here trace
	 * comes before option, the reverse of PerturbedMandelBoth.
	 */
	public int PerturbedMandelvp(int imageIndex, int chunkIndex, int sx, int ex, int sy, int ey, int ss, boolean run, int trace, int option) {
		try {
			int profileIndex = 10;
			boolean inheritParameters = deTool.ImageArray.InheritParameters[imageIndex];
			int paletteLength = deTool.ImageArray.PixelArray[imageIndex].length;
			boolean[] splitter = deTool.ProfileArray.BlockSplit[profileIndex];
			int[] pA = deTool.ProfileArray.SplitPaletteA[profileIndex];
			int[] pB = deTool.ProfileArray.SplitPaletteB[profileIndex];

			MathEval mathEval = deTool.ImageArray.myMath[imageIndex];
			double cX = mathEval.getVariable("cX");
			double cY = mathEval.getVariable("cY");
			double TINY = mathEval.getVariable("TINY");
			double BIG = mathEval.getVariable("BIG");
			double progress = 0;
			double targetProgress = (ex - sx)*(ey - sy);
			double x, y;
			x = 0;
			y = 0;
			boolean[] done = new boolean[paletteLength];
			double[] images = new double[paletteLength];
			int[] values = new int[paletteLength];
			Complex temp = new Complex(0, 0);

			double exp;
			double tiny;
			double big;
			Complex c;
			Complex z0;
			Complex z;
			Complex jp;
			Complex sq0;
			Complex zV;

			if (inheritParameters) {
				exp = mathEval.getVariable("n");
				tiny = mathEval.getVariable("tiny");
				big = mathEval.getVariable("big");
				double c_x = mathEval.getVariable("c_x");
				double c_y = mathEval.getVariable("c_y");
				c = new Complex(c_x, c_y);
			} else {
				// These defaults are tighter than in PerturbedMandelBoth: |z| < 0.01 counts as
				// inside and |z| > about 3.16 as outside.
				exp = 2;
				tiny = .0001;
				big = 10;
				c = new Complex(cX, cY);
			}
			Complex lastz = new Complex(0, 0);

			PROFIT:
			for (int i = sx; i < ex; i++) {
				double startingX = deTool.GetValFromX(imageIndex, i);
				for (int j = sy; j < ey; j++) {
					double startingY = deTool.GetValFromY(imageIndex, j);
					int finished = 0;

					for (int a = 0; a < paletteLength; a++) {
						images[a] = 0;
						values[a] = -1;
						done[a] = false;
					}

					//set starting point
					z0 = new Complex(startingX, startingY);
					jp = new Complex(0, 0);
					sq0 = temp.Sqrt(z0); //sqrt(z0)
					sq0 = sq0.Mult(2); //2*sqrt(z0)
					z = c.Add(sq0); //v = c + 2*sqrt(z0)
					x = 0;

					//run iterations
					MAN:
					for (int k = 0; k < ss; k++) {
						if (done[0] == false) {

							double tempNorm = temp.SqNorm(z);

							//inside Mandelbrot
							if (tempNorm < tiny) {

								//values used for Palette coloring
								finished++;   //main condition to exit Mandelbrot
								done[0] = true;
								values[0] = 0;
								deTool.ImageArray.PixelArray[imageIndex].iter[0][i][j] = k;
								images[0] = temp.GetIm(z);
							} else if (tempNorm > big) {
								//outside Mandelbrot
								finished++;  //main condition to exit Mandelbrot
								done[0] = true;
								values[0] = 0;
								deTool.ImageArray.PixelArray[imageIndex].iter[0][i][j] = k;
								images[0] = temp.GetIm(z);
							} else {
								//chaging Mandelbrot variables
								jp = z.Pow(exp);
								zV = jp.Add(z0.Div(jp));

								z = c.Add(zV);
							}
						}

						if (finished == paletteLength) break MAN;
					}
					// Any status other than 2 ends the chunk after this pixel's orbit, before its
					// palette is written, and still returns 1.
					if (deTool.ImageArray.ImageStatus[imageIndex] != 2) {
						deTool.ImageArray.DPointArray[imageIndex].XVal[0] = temp.GetRe(lastz);
						deTool.ImageArray.DPointArray[imageIndex].YVal[0] = temp.GetIm(lastz);
						return 1;
					}

					for (int m = 0; m < paletteLength; m++) {
						if (done[m]) {
							if (splitter[m]) {
								if (images[m] < 0) {
									deTool.ImageArray.PixelArray[imageIndex].SplitPalette[m][i][j] = pA[m];
								} else if (images[m] > 0) {
									deTool.ImageArray.PixelArray[imageIndex].SplitPalette[m][i][j] = pB[m];
								} else {
									deTool.ImageArray.PixelArray[imageIndex].SplitPalette[m][i][j] = values[m];
								}
							}
						}
					}

					progress++;
					for (int k = 0; k < values.length; k++) {
						deTool.ImageArray.PixelArray[imageIndex].Palette[k][i][j] = values[k];
					}
					deTool.ImageArray.ChunkArray[imageIndex].Progress[chunkIndex] = progress / targetProgress;
				}
			}
			deTool.ImageArray.DPointArray[imageIndex].XVal[0] = temp.GetRe(lastz);
			deTool.ImageArray.DPointArray[imageIndex].YVal[0] = temp.GetIm(lastz);
			return 1;

		} catch (Exception e) {
			Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, e);
			deTool.Log(deTool.ExToString(e), imageIndex);
		}
		return 0;
	}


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

    /*
     * Each profile has a chunk renderer that fills the frame's per-pixel arrays and a matching tracer
     * that records one orbit. The constant p in each method selects that profile's split coloring
     * settings: 13 is the exponential, 14 the exponential julia and 15 the sine.
     */


         /*
          * Iterates Z[n+1] = C * e^Z[n] starting at Z[0] = 0
          * Uses the appropriate split profile bailout routine
          */
     
     /**This method calculates the complex exponential*/
     public int complex_exponential(int ImgIdx,int ChunkID, int xMinInt, int xMaxInt, int yMinInt, int yMaxInt, int AltIterations, boolean trace, int profile, int seednum_a) {
        // Returns 1 when the chunk completes or the frame's status stops it early, and 0 only when
        // an exception is caught. Pixels already written stay written in every case.
        try{
        /*
         * ImgIdx is the frame number 
         * Zs is the compound iteration count
         * xMinInt xMaxInt yMinInt yMaxInt are the pixel corners
         * AltIterations is the  max iterations
         * Trace enables data collecting for later drawing
         */
             
            int p = 13; //profile
            boolean Inheritparams = (boolean) deTool.ImageArray.InheritParameters[ImgIdx];
            // the number of compound iterations
           int Zs = deTool.ImageArray.PixelArray[ImgIdx].length;  
          // split block coloring settings of this profile
            boolean[] ChunkDone = deTool.ProfileArray.BlockSplit[p];
            int[] AltPA = deTool.ProfileArray.SplitPaletteA[p];
            int[] AltPB = deTool.ProfileArray.SplitPaletteB[p];
            MathEval ExtractMath = deTool.ImageArray.myMath[ImgIdx];
            double CCX = ExtractMath.getVariable("cX");
            double CCY = ExtractMath.getVariable("cY");
            double paramA = ExtractMath.getVariable("TINY");
            double paramB = ExtractMath.getVariable("BIG"); 
            double ProgressIDX = 0.00;
            // This is the chunk's pixel count and the divisor for progress. A 100 by 50 chunk
            // gives 5000, so after 2500 pixels Progress reads 0.5. An empty or inverted range
            // skips the loops, so no division happens and Progress is left as it was.
            double MaxValue = (yMaxInt - yMinInt) * (xMaxInt - xMinInt);
            double fl1a=0.0;
            double fl2a=0.0;
      // set once a compound iteration exceeds the bailout
            boolean[] hits = new boolean[Zs];
      // stores the color value for split coloring
            double[] hits2 = new double[Zs];
      // palette index per compound iteration, -1 when it never bails out
            int[] iters = new int[Zs];
            Complex Zn = new Complex(0,0); // instance used to call the complex helpers
      // trace points are mapped onto the parent frame when there is one
            int ParIdx=ImgIdx;
            if (deTool.ImageArray.ParentFrameIndex[ImgIdx] >-1){
                ParIdx=deTool.ImageArray.ParentFrameIndex[ImgIdx];
            }
      int[] expoitx= new int[AltIterations];
      int[] expoity= new int[AltIterations];
      double[] gccx = new double[AltIterations];
      double[] gccy = new double[AltIterations];
      // The bailout limit on |Re Z| is 50 unless the frame inherits parameters, in which case the
      // frame's "big" value replaces it.
      double BIGEST = 50;
            if (Inheritparams){
                BIGEST = ExtractMath.getVariable("big");
            }
            Complex MaxC = new Complex(0,0);

            
        // Columns are the outer loop and rows the inner one, over half-open ranges, so column
        // xMaxInt and row yMaxInt are not drawn by this chunk.
        for (int x = xMinInt; x < xMaxInt; x++) {
        // convert the horizontal pixel to a decimal value to iterate on
            double xpos = deTool.GetValFromX(ImgIdx, x);
            for (int y = yMinInt; y < yMaxInt; y++) {
        // convert the vertical pixel to a decimal value to iterate on
                double ypos = deTool.GetValFromY(ImgIdx, y);
                int exceeded = 0;
                // hits, hits2 and iters are shared by every pixel of the chunk, so they are reset
                // here. A hits[0] left over from the previous pixel would skip iteration entirely.
                for (int i = 0; i < Zs; i++) {
                    hits2[i] = 0;
                    iters[i] = -1;
                    hits[i] = false;
                }

        double lastx = 0.0;

        // set up a complex number from the given pixels
        Complex C = new Complex(xpos, ypos);
        
        Complex Z = new Complex(0,0);
        
                for (int i = 0; i < AltIterations; i++) {
                // Only compound iteration 0 is ever iterated or tested. The test below is |Re Z| >
                // BIGEST, because sqrt(re*re) is the absolute real part. Since |e^Z| equals
                // e^Re(Z), the real part alone decides how large the next step gets. A NaN real
                // part compares false, so that orbit is never counted as escaped. Once hits[0] is
                // set, Z is no longer updated for the rest of the loop.
                if (hits[0] == false) {
        // bailout test
                    if (Math.sqrt(Zn.GetRe(Z) * Zn.GetRe(Z)) >BIGEST) {
                        exceeded = exceeded + 1;
                        hits[0] = true;
                        iters[0] = 0;
                        // Stores the number of updates made before escape. For C = 1, Z goes 0, 1,
                        // 2.718, 15.15, then about 3.8e6, so the test first passes at i = 4 and 4
                        // is stored. A pixel that never escapes leaves this entry as it was.
                        deTool.ImageArray.PixelArray[ImgIdx].iter[0][x][y] = i;
                    } else {

                        //BASE FORMULA
                     // Z[n+1] = C * e^Z[n]
                        Z = C.Mult(Zn.Exp(Z));
                     // save the orbit for later drawing
                        if (trace) {
                            // Indexed by i, which stays below AltIterations, the length of these
                            // arrays. Points are converted with the parent frame's mapping when
                            // there is one.
                            gccx[i] = Zn.GetRe(Z);
                            gccy[i] = Zn.GetIm(Z);
                            expoitx[i] = deTool.GetXFromVal(ParIdx, gccx[i]);
                            expoity[i]= deTool.GetYFromVal(ParIdx, gccy[i]);
                        }
                    }
                }
                // exceeded grows by at most one per pixel, because only hits[0] is ever set. So
                // this exits early only when Zs is 1. With more compound iterations the loop runs
                // on to AltIterations without changing Z.
                if (exceeded == Zs) {
                    break;
                }
                }

            // Any status other than 2 stops the whole chunk here. That happens after this pixel's
            // orbit but before its Palette entries and progress are stored, so iter[0] for this
            // pixel may already be written. The method still returns 1.
            if (deTool.ImageArray.ImageStatus[ImgIdx] != 2) {
                deTool.ImageArray.DPointArray[ImgIdx].XVal[0] = Zn.GetRe(MaxC);
                deTool.ImageArray.DPointArray[ImgIdx].YVal[0] = Zn.GetIm(MaxC);
                //end the process
                return 1;
            }
        for (int i = 0; i < Zs; i++) {
        //if the compound iteration is set to split its coloring
                        if (hits[i] && ChunkDone[i]) {
           //check the last result, then color the iteration point with the corresponding color
                            if (hits2[i] < 0) {
                                deTool.ImageArray.PixelArray[ImgIdx].SplitPalette[i][x][y] = AltPA[i];
                            } else if (hits2[i] > 0) {
                                deTool.ImageArray.PixelArray[ImgIdx].SplitPalette[i][x][y] = AltPB[i];
                            } else {
                                deTool.ImageArray.PixelArray[ImgIdx].SplitPalette[i][x][y] = iters[i];
                            }
                        }
                    }

        // count the finished pixel
        ProgressIDX += 1.00; 
        // store the palette indices of this pixel
        for (int i = 0; i < iters.length; i++) {
                    // Writes 0 for an escaped compound iteration and -1 otherwise. Indices above 0
                    // are always -1 in this routine.
                    deTool.ImageArray.PixelArray[ImgIdx].Palette[i][x][y] = iters[i];
                }
        //update the chunk's progress
        deTool.ImageArray.ChunkArray[ImgIdx].Progress[ChunkID] = ProgressIDX / MaxValue;
                
            }
        }
        //finished

        deTool.ImageArray.DPointArray[ImgIdx].XVal[0] = Zn.GetRe(MaxC);
        // MaxC is still 0+0i at this point, so the frame's point 0 is set to the origin.
        deTool.ImageArray.DPointArray[ImgIdx].YVal[0] = Zn.GetIm(MaxC);
        return 1;
        
        }
        catch( Exception we ){
          // Any runtime failure, such as an index beyond the frame's arrays, lands here. It is
          // logged both to the JDK logger and to the frame's own log, and the method then returns
          // 0.
          Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, we);
          deTool.Log(deTool.ExToString(we), ImgIdx);  
          }
        return 0;
    }

      
    /**
     * Records the orbit of one trace position for profile 13, at most tracepoints entries.
     * Exceptions are not caught here and reach the caller.
     */
    public TraceData complex_exponential_0_trace (int ImgIdx,int pixel, int tracepoints) {
           
        /*
         * ImgIdx is the frame number 
         * Zs is the compound iteration count
         * pixel is the index into the trace array
         * tracepoints is the number of orbit points to record
         */
        int p = 13; //profile
            boolean Inheritparams = (boolean) deTool.ImageArray.InheritParameters[ImgIdx];
                        // the number of compound iterations
           int Zs = deTool.ImageArray.PixelArray[ImgIdx].length;  
            int[] iters = new int[Zs];
            boolean[] hits = new boolean[Zs];
            MathEval ExtractMath = deTool.ImageArray.myMath[ImgIdx];
            double CCX = ExtractMath.getVariable("cX");
            double CCY = ExtractMath.getVariable("cY");
            double paramA = ExtractMath.getVariable("TINY");
            double paramB = ExtractMath.getVariable("BIG"); 
            double MaxValue =0.00;
      
            
        // the horizontal decimal value to iterate on
            double xpos = deTool.ImageArray.TraceArray[ImgIdx].xval[pixel];
        // the vertical decimal value to iterate on
            double ypos = deTool.ImageArray.TraceArray[ImgIdx].yval[pixel];
      
            int ptrxt = deTool.GetXFromVal(ImgIdx, xpos);
            int ptryt = deTool.GetYFromVal(ImgIdx, ypos);
            int exceeded = 0;
                for (int i = 0; i < Zs; i++) {
                    iters[i] = -1;
                    hits[i] = false;
                }

        double lastx = 0.0;
        // set up a complex number from the given pixels
        Complex C = new Complex(xpos, ypos);
        Complex Z = new Complex(0,0);
        double BIGEST = 50.0;

            if (Inheritparams){
                BIGEST = ExtractMath.getVariable("big");
            }
            Complex Zn = new Complex(0,0);
            
            
       TraceData  TD;
       TD = new TraceData();
          
      // record each point of the orbit until it bails out
for (int i = 0; i < tracepoints; i++) {
        // The point is added before the bailout test, so the first entry is the start 0+0i and an
        // escaping orbit keeps its escaped point. With Zs of 1 and escape found at step k, k+1
        // points are recorded. With larger Zs the escaped point repeats until tracepoints is
        // reached.
        TD.add(ImgIdx, Zn.GetRe(Z),Zn.GetIm(Z));
        if (hits[0] == false) {
            if (Math.sqrt(Zn.GetRe(Z) * Zn.GetRe(Z)) >BIGEST) {
                exceeded = exceeded + 1;
                hits[0] = true;
            } else {

                //BASE FORMULA
            // Z[n+1] = C * e^Z[n]
                Z = C.Mult(Zn.Exp(Z));
            }
        }
        if (exceeded == Zs) {
            break;
        }
        }

        return TD;
    }    
    
    /**This method calculates the complex_exp_julia*/
      public int complex_exp_julia(int ImgIdx,int ChunkID, int xMinInt, int xMaxInt, int yMinInt, int yMaxInt, int AltIterations, boolean trace, int profile, int seednum_a) {
        try{
        /*
         * ImgIdx is the frame number 
         * Zs is the compound iteration count
         * xMinInt xMaxInt yMinInt yMaxInt are the pixel corners
         * AltIterations is the  max iterations
         * Trace enables data collecting for later drawing
         */
        int p = 14; //profile
            boolean Inheritparams = (boolean) deTool.ImageArray.InheritParameters[ImgIdx];
        // the number of compound iterations
           int Zs = deTool.ImageArray.PixelArray[ImgIdx].length;  
          // split block coloring settings of this profile
            boolean[] ChunkDone = deTool.ProfileArray.BlockSplit[p];
            int[] AltPA = deTool.ProfileArray.SplitPaletteA[p];
            int[] AltPB = deTool.ProfileArray.SplitPaletteB[p];
            MathEval ExtractMath = deTool.ImageArray.myMath[ImgIdx];
            double CCX = ExtractMath.getVariable("cX");
            double CCY = ExtractMath.getVariable("cY");
            double paramA = ExtractMath.getVariable("TINY");
            double paramB = ExtractMath.getVariable("BIG"); 
      
            double ProgressIDX = 0.00;
            double MaxValue = (yMaxInt - yMinInt) * (xMaxInt - xMinInt);
            double fl1a=0.0;
            double fl2a=0.0;
      // set once a compound iteration exceeds the bailout
            boolean[] hits = new boolean[Zs];
      // stores the color value for split coloring
            double[] hits2 = new double[Zs];
      // palette index per compound iteration, -1 when it never bails out
            int[] iters = new int[Zs];
            Complex Zn = new Complex(0,0); // instance used to call the complex helpers
      // trace points are mapped onto the parent frame when there is one
            int ParIdx=ImgIdx;
            if (deTool.ImageArray.ParentFrameIndex[ImgIdx] >-1){
                ParIdx=deTool.ImageArray.ParentFrameIndex[ImgIdx];
            }
      int[] expoitx= new int[AltIterations];
      int[] expoity= new int[AltIterations];
      double[] gccx = new double[AltIterations];
      double[] gccy = new double[AltIterations];
      double BIGEST;
      // the julia constant: lambda when inherited, otherwise cX + i*cY
      Complex JULC;
            // The bailout follows the same choice as the constant: the frame's "big" value when
            // parameters are inherited, 50 otherwise.
            if (Inheritparams){
                BIGEST = ExtractMath.getVariable("big");
                double JULCX = ExtractMath.getVariable("lambda_x");
                double JULCY = ExtractMath.getVariable("lambda_y");
                JULC = new Complex(JULCX, JULCY);
            } else {
                BIGEST = 50;
                JULC = new Complex(CCX, CCY);
            }
            Complex MaxC = new Complex(0,0);
            
            
        for (int x = xMinInt; x < xMaxInt; x++) {
        // convert the horizontal pixel to a decimal value to iterate on
            double xpos = deTool.GetValFromX(ImgIdx, x);
            for (int y = yMinInt; y < yMaxInt; y++) {
        // convert the vertical pixel to a decimal value to iterate on
                double ypos = deTool.GetValFromY(ImgIdx, y);
                int exceeded = 0;
                for (int i = 0; i < Zs; i++) {
                    hits2[i] = 0;
                    iters[i] = -1;
                    hits[i] = false;
                }

        double lastx = 0.0;

        // start the orbit at the given pixel
        Complex Z = new Complex(xpos, ypos);
                // Every pixel shares JULC and only the start differs, so the escape count depends
                // on the starting point alone.
                for (int i = 0; i < AltIterations; i++) {
                if (hits[0] == false) {
        // bailout test
                    if (Math.sqrt(Zn.GetRe(Z) * Zn.GetRe(Z)) >BIGEST) {
                        exceeded = exceeded + 1;
                        hits[0] = true;
                        iters[0] = 0;
                        deTool.ImageArray.PixelArray[ImgIdx].iter[0][x][y] = i;
                   
                    } else {

                        //BASE FORMULA
                     // Z[n+1] = lambda * e^Z[n]
                        Z = JULC.Mult(Zn.Exp(Z));
                     // save the orbit for later drawing
                        if (trace) {
                            gccx[i] = Zn.GetRe(Z);
                            gccy[i] = Zn.GetIm(Z);
                            expoitx[i] = deTool.GetXFromVal(ParIdx, gccx[i]);
                            expoity[i]= deTool.GetYFromVal(ParIdx, gccy[i]);
                        }
                    }
                }
                if (exceeded == Zs) {
                    break;
                }
                }

            // As in profile 13, a status other than 2 stops the chunk after this pixel's orbit,
            // before its Palette entries and progress are stored.
            if (deTool.ImageArray.ImageStatus[ImgIdx] != 2) {
                deTool.ImageArray.DPointArray[ImgIdx].XVal[0] = Zn.GetRe(MaxC);
                deTool.ImageArray.DPointArray[ImgIdx].YVal[0] = Zn.GetIm(MaxC);
                //end the process
                return 1;
            }
        for (int i = 0; i < Zs; i++) {
        //if the compound iteration is set to split its coloring
                        if (hits[i] && ChunkDone[i]) {
           //check the last result, then color the iteration point with the corresponding color
                            if (hits2[i] < 0) {
                                deTool.ImageArray.PixelArray[ImgIdx].SplitPalette[i][x][y] = AltPA[i];
                            } else if (hits2[i] > 0) {
                                deTool.ImageArray.PixelArray[ImgIdx].SplitPalette[i][x][y] = AltPB[i];
                            } else {
                                deTool.ImageArray.PixelArray[ImgIdx].SplitPalette[i][x][y] = iters[i];
                            }
                        }
                    }

        // count the finished pixel
        ProgressIDX += 1.00; 
        // store the palette indices of this pixel
        for (int i = 0; i < iters.length; i++) {
                    deTool.ImageArray.PixelArray[ImgIdx].Palette[i][x][y] = iters[i];
                }
        //update the chunk's progress
        deTool.ImageArray.ChunkArray[ImgIdx].Progress[ChunkID] = ProgressIDX / MaxValue;
                
            }
        }
        //finished

        deTool.ImageArray.DPointArray[ImgIdx].XVal[0] = Zn.GetRe(MaxC);
        deTool.ImageArray.DPointArray[ImgIdx].YVal[0] = Zn.GetIm(MaxC);
        return 1;
        
        }
        catch( Exception ex ){
          Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
            deTool.Log(deTool.ExToString(ex) , ImgIdx);  
          }
        return 0;
    }
 

      
    /**
     * This is the trace counterpart of profile 14. The first recorded point is the trace position
     * itself. JULC and the bailout are chosen exactly as in the chunk renderer, so a trace follows
     * the same orbit as the drawn pixel.
     */
    public TraceData complex_exp_julia_0_trace(int ImgIdx,int pixel, int tracepoints) {
           
        /*
         * ImgIdx is the frame number 
         * Zs is the compound iteration count
         * pixel is the index into the trace array
         * tracepoints is the number of orbit points to record
         */
        int p = 14; //profile
            boolean Inheritparams = (boolean) deTool.ImageArray.InheritParameters[ImgIdx];
                        // the number of compound iterations
           int Zs = deTool.ImageArray.PixelArray[ImgIdx].length;  
            int[] iters = new int[Zs];
            boolean[] hits = new boolean[Zs];
            MathEval ExtractMath = deTool.ImageArray.myMath[ImgIdx];
            double CCX = ExtractMath.getVariable("cX");
            double CCY = ExtractMath.getVariable("cY");
            double paramA = ExtractMath.getVariable("TINY");
            double paramB = ExtractMath.getVariable("BIG"); 
            double MaxValue =0.00;
            Complex Zn = new Complex(0,0);
        double BIGEST;
        // the julia constant: lambda when inherited, otherwise cX + i*cY
        Complex JULC;
            if (Inheritparams){
                BIGEST = ExtractMath.getVariable("big");
                double JULCX = ExtractMath.getVariable("lambda_x");
                double JULCY = ExtractMath.getVariable("lambda_y");
                JULC = new Complex(JULCX, JULCY);
            } else {
                BIGEST = 50.0;
                JULC = new Complex(CCX, CCY);
            }
      
            
        // the horizontal decimal value to iterate on
            double xpos = deTool.ImageArray.TraceArray[ImgIdx].xval[pixel];
        // the vertical decimal value to iterate on
            double ypos = deTool.ImageArray.TraceArray[ImgIdx].yval[pixel];
      
            int ptrxt = deTool.GetXFromVal(ImgIdx, xpos);
            int ptryt = deTool.GetYFromVal(ImgIdx, ypos);
            int exceeded = 0;
                for (int i = 0; i < Zs; i++) {
                    iters[i] = -1;
                    hits[i] = false;
                }

        double lastx = 0.0;
        // start the orbit at the given pixel
        Complex Z = new Complex(xpos, ypos);
            
       TraceData  TD;
       TD = new TraceData();
          
      // record each point of the orbit until it bails out
for (int i = 0; i < tracepoints; i++) {
        TD.add(ImgIdx, Zn.GetRe(Z),Zn.GetIm(Z));
        if (hits[0] == false) {
            if (Math.sqrt(Zn.GetRe(Z) * Zn.GetRe(Z)) >BIGEST) {
                exceeded = exceeded + 1;
                hits[0] = true;
            } else {

                //BASE FORMULA
            // Z[n+1] = lambda * e^Z[n]
                Z = JULC.Mult(Zn.Exp(Z));
            }
        }
        if (exceeded == Zs) {
            break;
        }
        }

        return TD;
    }
 
  
      /**This method calculates the complex_sin*/
      public int complex_sine(int ImgIdx,int ChunkID, int xMinInt, int xMaxInt, int yMinInt, int yMaxInt, int AltIterations, boolean trace, int profile, int seednum_a) {
        try{
        /*
         * ImgIdx is the frame number 
         * Zs is the compound iteration count
         * xMinInt xMaxInt yMinInt yMaxInt are the pixel corners
         * AltIterations is the  max iterations
         */
        int p = 15; //profile
            boolean Inheritparams = (boolean) deTool.ImageArray.InheritParameters[ImgIdx];
        // the number of compound iterations
           int Zs = deTool.ImageArray.PixelArray[ImgIdx].length;  
          // split block coloring settings of this profile
            boolean[] ChunkDone = deTool.ProfileArray.BlockSplit[p];
            int[] AltPA = deTool.ProfileArray.SplitPaletteA[p];
            int[] AltPB = deTool.ProfileArray.SplitPaletteB[p];
            MathEval ExtractMath = deTool.ImageArray.myMath[ImgIdx];
            double CCX = ExtractMath.getVariable("cX");
            double CCY = ExtractMath.getVariable("cY");
            double paramA = ExtractMath.getVariable("TINY");
            double paramB = ExtractMath.getVariable("BIG"); 
            double ProgressIDX = 0.00;
            double MaxValue = (yMaxInt - yMinInt) * (xMaxInt - xMinInt);
            double fl1a=0.0;
            double fl2a=0.0;
      // set once a compound iteration exceeds the bailout
            boolean[] hits = new boolean[Zs];
      // stores the color value for split coloring
            double[] hits2 = new double[Zs];
      // palette index per compound iteration, -1 when it never bails out
            int[] iters = new int[Zs];
            Complex Zn = new Complex(0,0); // instance used to call the complex helpers
      double BIGEST = 50;
            if (Inheritparams){
                BIGEST = ExtractMath.getVariable("big");
            }
            Complex MaxC = new Complex(0,0);

            
        for (int x = xMinInt; x < xMaxInt; x++) {
        // convert the horizontal pixel to a decimal value to iterate on
            double xpos = deTool.GetValFromX(ImgIdx, x);
            for (int y = yMinInt; y < yMaxInt; y++) {
        // convert the vertical pixel to a decimal value to iterate on
                double ypos = deTool.GetValFromY(ImgIdx, y);
                int exceeded = 0;
                for (int i = 0; i < Zs; i++) {
                    hits2[i] = 0;
                    iters[i] = -1;
                    hits[i] = false;
                }

        // set up a complex number from the given pixels
                Complex C = new Complex(xpos, ypos);
        
        // the orbit starts near pi/2
        Complex Z = new Complex(1.5708,0);

        double lastx = 0.0;
                for (int i = 0; i < AltIterations; i++) {
                // Here the imaginary part is tested, because |sin(x+iy)| grows with |y|, like cosh
                // y, and stays bounded as x varies. A large real part alone therefore does not
                // count as escape. With the default of 50 the test passes once |Im Z| exceeds 50.
                if (hits[0] == false) {
        // bailout test on the imaginary part
                    if (Math.sqrt(Zn.GetIm(Z) * Zn.GetIm(Z)) >BIGEST) {
                        exceeded = exceeded + 1;
                        hits[0] = true;
                        iters[0] = 0;
                        deTool.ImageArray.PixelArray[ImgIdx].iter[0][x][y] = i;
                    } else {

                        //BASE FORMULA
                     // Z[n+1] = C * sin(Z[n])
                        Z = C.Mult(Zn.Sin(Z));
                    }
                }
                if (exceeded == Zs) {
                    break;
                }
                }

            // As in profile 13, a status other than 2 stops the chunk after this pixel's orbit,
            // before its Palette entries and progress are stored.
            if (deTool.ImageArray.ImageStatus[ImgIdx] != 2) {
                deTool.ImageArray.DPointArray[ImgIdx].XVal[0] = Zn.GetRe(MaxC);
                deTool.ImageArray.DPointArray[ImgIdx].YVal[0] = Zn.GetIm(MaxC);
                //end the process
                return 1;
            }
        for (int i = 0; i < Zs; i++) {
        //if the compound iteration is set to split its coloring
                        if (hits[i] && ChunkDone[i]) {
           //check the last result, then color the iteration point with the corresponding color
                            if (hits2[i] < 0) {
                                deTool.ImageArray.PixelArray[ImgIdx].SplitPalette[i][x][y] = AltPA[i];
                            } else if (hits2[i] > 0) {
                                deTool.ImageArray.PixelArray[ImgIdx].SplitPalette[i][x][y] = AltPB[i];
                            } else {
                                deTool.ImageArray.PixelArray[ImgIdx].SplitPalette[i][x][y] = iters[i];
                            }
                        }
                    }

        // count the finished pixel
        ProgressIDX += 1.00; 
        // store the palette indices of this pixel
        for (int i = 0; i < iters.length; i++) {
                    deTool.ImageArray.PixelArray[ImgIdx].Palette[i][x][y] = iters[i];
                }
        //update the chunk's progress
        deTool.ImageArray.ChunkArray[ImgIdx].Progress[ChunkID] = ProgressIDX / MaxValue;
                
            }
        }
        //finished

        deTool.ImageArray.DPointArray[ImgIdx].XVal[0] = Zn.GetRe(MaxC);
        deTool.ImageArray.DPointArray[ImgIdx].YVal[0] = Zn.GetIm(MaxC);
        return 1;
        
        }
        catch( Exception ws ){
          Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ws);
          deTool.Log(deTool.ExToString(ws), ImgIdx);  
          }
        return 0;
    }

      
    /**
     * This is the trace counterpart of profile 15. It starts every orbit from 1.5708+0i, tests |Im
     * Z|, and records points the same way as the exponential tracer.
     */
    public TraceData complex_sine_0_trace(int ImgIdx,int pixel, int tracepoints) {
           
        int p = 15; //profile
            boolean Inheritparams = (boolean) deTool.ImageArray.InheritParameters[ImgIdx];
                        // the number of compound iterations
           int Zs = deTool.ImageArray.PixelArray[ImgIdx].length;  
            int[] iters = new int[Zs];
            boolean[] hits = new boolean[Zs];
            MathEval ExtractMath = deTool.ImageArray.myMath[ImgIdx];
            double CCX = ExtractMath.getVariable("cX");
            double CCY = ExtractMath.getVariable("cY");
            double paramA = ExtractMath.getVariable("TINY");
            double paramB = ExtractMath.getVariable("BIG"); 
            double MaxValue =0.00;
            Complex Zn = new Complex(0,0);
        double BIGEST = 50.0;
            if (Inheritparams){
                BIGEST = ExtractMath.getVariable("big");
            }
      
            
        // the horizontal decimal value to iterate on
            double xpos = deTool.ImageArray.TraceArray[ImgIdx].xval[pixel];
        // the vertical decimal value to iterate on
            double ypos = deTool.ImageArray.TraceArray[ImgIdx].yval[pixel];
      
            int ptrxt = deTool.GetXFromVal(ImgIdx, xpos);
            int ptryt = deTool.GetYFromVal(ImgIdx, ypos);
            int exceeded = 0;
                for (int i = 0; i < Zs; i++) {
                    iters[i] = -1;
                    hits[i] = false;
                }

        // set up a complex number from the given pixels
        Complex C = new Complex(xpos, ypos);
        // the orbit starts near pi/2
        Complex Z = new Complex(1.5708,0);
        double lastx = 0.0;
            
       TraceData  TD;
       TD = new TraceData();
          
      // record each point of the orbit until it bails out
for (int i = 0; i < tracepoints; i++) {
        TD.add(ImgIdx, Zn.GetRe(Z),Zn.GetIm(Z));
        if (hits[0] == false) {
            if (Math.sqrt(Zn.GetIm(Z) * Zn.GetIm(Z)) >BIGEST) {
                exceeded = exceeded + 1;
                hits[0] = true;
            } else {

                //BASE FORMULA
            // Z[n+1] = C * sin(Z[n])
                Z = C.Mult(Zn.Sin(Z));
            }
        }
        if (exceeded == Zs) {
            break;
        }
        }

        return TD;
    }

    /*
     * Holds the render and trace routines for profiles 16 to 19. Each render method fills the pixel
     * rectangle [xstart, xend) x [ystart, yend) of one image and writes its progress into the slot of
     * thread_id. Each trace method follows one orbit from a stored trace point.
     */


    // *** NOTE THAT thread_id and ImageIndex ARE NOT THE SAME THING ***
    /*
     * This package contains the Types that implement the built-in profiles
     */

    //Renders a slab of the Julia set of z = param * sin(z)
    public int complex_sin_julia(int ImageIndex, int thread_id, //Slab to process
            int xstart, int xend,
            int ystart, int yend,
            int iterationmax, boolean calc_extra, //Calculate extra pixel layers?
            int ddip, int kernel_type)
    {
        // Returns 1 when the slab finishes, and also when the image status stops being 2 partway.
        // Returns 0 when any exception is raised; pixels already written keep their new values.
        // The exception goes both to the java.util.logging logger and to deTool.Log for this
        // image.
        try {

            //Get profile ID
            int profile_id = 16;

            //Get whether parameters should be inherited from the image
            boolean use_i_params = deTool.ImageArray.InheritParameters[ImageIndex];

            //Get the number of pixel layers
            int num_layers = deTool.ImageArray.PixelArray[ImageIndex].length;

            //Get split settings
            boolean[] split = deTool.ProfileArray.BlockSplit[profile_id];
            // The split settings are indexed by layer, so BlockSplit, SplitPaletteA and
            // SplitPaletteB for this profile need at least num_layers entries. Otherwise the index
            // error ends the render with 0.
            int[] split_A = deTool.ProfileArray.SplitPaletteA[profile_id];
            int[] split_B = deTool.ProfileArray.SplitPaletteB[profile_id];

            //Get the parameters from the parser
            MathEval mpThr = deTool.ImageArray.myMath[ImageIndex];
            double c_x = mpThr.getVariable("cX");
            double c_y = mpThr.getVariable("cY");
            double TINY = mpThr.getVariable("TINY");
            double BIG = mpThr.getVariable("BIG");

            //Set up progress counter
            double pixels_done = 0;
            // The product is taken in int before it is widened to double. For a 200 by 100 slab it
            // is 20000, and each finished pixel adds 1/20000 to this thread's progress. An empty
            // slab gives 0, but then no pixel runs, so the division below is never reached.
            double pixels_total = (xend - xstart) * (yend - ystart);

            //Set up the topical constants
            double dist = 0;
            double dmin = 0;

            //Set up variables for kernel pixel layers
            boolean[] in = new boolean[num_layers];
            double[] split_val = new double[num_layers];
            int[] u = new int[num_layers];
            Complex z = new Complex(0, 0);

            //Set up parameters
            Complex param;
            double My_bailout;
            // With inherited parameters, the bailout comes from the parser variable "big" and the
            // Julia constant from lambda_x and lambda_y. Otherwise the bailout is fixed at 50 and
            // the constant is the image's cX, cY.
            if (use_i_params) {
                My_bailout = mpThr.getVariable("big"); //Bailout
                double lambda1 = mpThr.getVariable("lambda_x"); //First param
                double lambda2 = mpThr.getVariable("lambda_y");
                param = new Complex(lambda1, lambda2); //Julia param
            } else {
                My_bailout = 50.0;
                param = new Complex(c_x, c_y);
            }

            //Get z value for traces: Critical points 1
            Complex g0 = new Complex(0, 0);

            //Render the rectangular slab []
            for (int x = xstart; x < xend; x++) {
                //Get the real value of x (c_x)
                double c_x1 = deTool.GetValFromX(ImageIndex, x); //Get real coordinate

                // x is the outer loop, so the slab is filled column by column.
                for (int y = ystart; y < yend; y++) {

                    //Get the imaginary value of y (c_y)
                    double c_y1 = deTool.GetValFromY(ImageIndex, y);
                    //Declare initial value of z
                    int kernel_count = 0; //Number of kernel pixel layers complete
                    //Set up the new pixel layer values
                    for (int i = 0; i < num_layers; i++) {
                        // These arrays are reused for every pixel, so they must be reset here. A
                        // leftover in[0] = true from the previous pixel would skip the escape test
                        // and leave u[0] at the old pixel's value.
                        split_val[i] = 0;
                        u[i] = -1;
                        in[i] = false;
                    }
                    // For this Julia set the pixel coordinate is the starting z. A pixel whose
                    // imaginary part already exceeds the bailout escapes at loop 0 with iter 0.
                    Complex z0 = new Complex(c_x1, c_y1);
                    double mag2 = 0;

                    // If iterationmax is 0 the body never runs, so no iter value is written and
                    // u[0] stays -1.
                    for (int loop = 0; loop < iterationmax; loop++) {

                        //Assign kernels
                        //Do the kernels layers
                        //Kernel 0; outside kernel (black)
                        if (!in[0]) {
                            //Imaginary part of z
                            double g = z.GetIm(z0);
                            // sqrt(g*g) is |g|, so escape depends on the imaginary part alone, not
                            // on the modulus. With bailout 50, z = 3 - 60i gives 60 and escapes,
                            // while z = 1000 + 2i does not.
                            mag2 = Math.sqrt(g * g);
                            if (mag2 > My_bailout) {
                                kernel_count++;
                                in[0] = true;
                                u[0] = 0;
                                // iter is written only on escape. A pixel that stays bounded for
                                // all iterationmax steps keeps whatever iter value was stored
                                // there before.
                                deTool.ImageArray.PixelArray[ImageIndex].iter[0][x][y] = loop;
                            } else {
                                // z is never reassigned; it only serves to call Sin, Mult, GetIm
                                // and GetRe on other values.
                                z0 = param.Mult(z.Sin(z0));//grand fractal
                            } //Plug in iteration formula grand fractal
                        }
                        // Only layer 0 ever raises kernel_count, so this break fires only when
                        // num_layers is 1. With more layers the loop runs all iterationmax steps
                        // after escape without changing anything.
                        if (kernel_count == num_layers) {
                            break;
                        }
                    }

                    //Check cancel status
                    if (deTool.ImageArray.ImageStatus[ImageIndex] != 2) {
                        // Any status other than 2 counts as cancel. It returns 1 like a finished
                        // render, leaving the rest of the slab unwritten and this thread's
                        // progress below 1.
                        u = null;
                        split_val = null;
                        split_A = null;
                        split_B = null;
                        split = null;
                        BIG = 0;
                        TINY = 0;
                        // The critical point 0 is stored in DPointArray slot 0 for traces on both
                        // the cancel and the normal exit.
                        deTool.ImageArray.DPointArray[ImageIndex].XVal[0] = z.GetRe(g0);
                        deTool.ImageArray.DPointArray[ImageIndex].YVal[0] = z.GetIm(g0);
                        return 1;
                    } //Canceled

                    //Check whether kernel pixel layer is triggered
                    for (int i = 0; i < num_layers; i++) {
                        // SplitPalette is written only for layers that are in and marked for
                        // splitting. Other pixels keep their earlier SplitPalette values.
                        if (in[i]) {
                            if (split[i]) { //Should this layer be split?
                                //Yes
                                if (split_val[i] < 0) { // Is it a and b split
                                    // A negative split_val picks palette A, a positive one palette
                                    // B, and zero keeps u[i]. split_val is reset to 0 per pixel
                                    // and not changed in the iteration loop, so u[i] is the value
                                    // taken.
                                    deTool.ImageArray.PixelArray[ImageIndex].SplitPalette[i][x][y] = split_A[i];
                                } else if (split_val[i] > 0) {
                                    deTool.ImageArray.PixelArray[ImageIndex].SplitPalette[i][x][y] = split_B[i];
                                } else { //No
                                    deTool.ImageArray.PixelArray[ImageIndex].SplitPalette[i][x][y] = u[i];
                                }
                            } //Yes, split pixel layer
                        } //If kernel in
                    } //For num_layers (kernel layer)

                    //Update progress count
                    pixels_done++;
                    //Write data to the palettes
                    for (int i = 0; i < u.length; i++) {//LOOP:PALETTE
                        // u[0] is 0 for an escaped pixel and -1 for one that stayed bounded. Every
                        // other layer always gets -1.
                        deTool.ImageArray.PixelArray[ImageIndex].Palette[i][x][y] = u[i];
                    }

                    //Update progress count
                    deTool.ImageArray.ChunkArray[ImageIndex].Progress[thread_id] = pixels_done
                            / pixels_total;

                } //Column
            } //Row

            //Clear variables
            u = null;
            split_val = null;
            split_A = null;
            split_B = null;
            split = null;
            BIG = 0;
            TINY = 0;
            deTool.ImageArray.DPointArray[ImageIndex].XVal[0] = z.GetRe(g0);
            deTool.ImageArray.DPointArray[ImageIndex].YVal[0] = z.GetIm(g0);
            return 1;
        } catch (Exception ex) {
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
            deTool.Log(deTool.ExToString(ex), ImageIndex);
            return 0;
        }
      
    } //Main complex_sin_julia fractal function

    /**
     * Follows the orbit from trace point trace_id for at most look_ahead steps, using the same
     * parameter and bailout rules as the render. Each point is recorded before the escape test, so
     * the escaping point is included. If the start point already has |Im| above the bailout, the
     * first step records it and sets in[0]. A look_ahead of 0 or less gives an empty TraceData.
     */
    public TraceData complex_sin_julia_0_trace(int ImageIndex, int trace_id, int look_ahead)
    {


        int profile_id = 16;
        //Get whether parameters should be inherited from the image
        boolean use_i_params = deTool.ImageArray.InheritParameters[ImageIndex];

        //Get the number of pixel layers
        int num_layers = deTool.ImageArray.PixelArray[ImageIndex].length;
        int[] u = new int[num_layers];
        boolean[] in = new boolean[num_layers];

        //Get the parameters from the parser
        MathEval mpThr = deTool.ImageArray.myMath[ImageIndex];
        double c_x = mpThr.getVariable("cX");
        double c_y = mpThr.getVariable("cY");
        double TINY = mpThr.getVariable("TINY");
        double BIG = mpThr.getVariable("BIG");

        //Set up the topical constants
        double dist = 0;
        double dmin = 0;

        //Set up local variables
        Complex z = new Complex(0, 0);

        //Set up parameters
        Complex param;
        double My_bailout;
        if (use_i_params) {
            My_bailout = mpThr.getVariable("big"); //Bailout
            double lambda1 = mpThr.getVariable("lambda_x"); //First param
            double lambda2 = mpThr.getVariable("lambda_y");
            param = new Complex(lambda1, lambda2); //Julia param
        } else {
            My_bailout = 50.0;
            param = new Complex(c_x, c_y); //Julia param
        }

        //Get z0 value for trace
        double trace_x = deTool.ImageArray.TraceArray[ImageIndex].xval[trace_id];
        double trace_y = deTool.ImageArray.TraceArray[ImageIndex].yval[trace_id];
        deTool.GetXFromVal(ImageIndex, trace_x);
        deTool.GetYFromVal(ImageIndex, trace_y);

        //Declare initial value of z
        int kernel_count = 0;
        //Set up the new pixel layer values
        for (int i = 0; i < num_layers; i++) { //LOOP:ZERO LAYERS [CLEAR]
            u[i] = -1;
            in[i] = false;
        } //For num_layers (clear layers)

        Complex z0 = new Complex(trace_x, trace_y);
        double mag2 = 0;

        //Define TraceData
        TraceData my_TraceData = new TraceData();

        for (int loop = 0; loop < look_ahead; loop++) {
            //Get coordinates
            my_TraceData.add(ImageIndex, z.GetRe(z0), z.GetIm(z0));

            //Assign kernels
            //Do the kernel layers
            //Kernel 0; outside kernel
            if (!in[0]) {
                //Imaginary part of z
                double g = z.GetIm(z0);
                mag2 = Math.sqrt(g * g);
                if (mag2 > My_bailout) {
                    kernel_count++;
                    in[0] = true;
                } else {
                    z0 = param.Mult(z.Sin(z0));//grand fractal
                } //Plug in iteration formula grand fractal
            }
            // With more than one layer the loop does not stop here. Each remaining step adds the
            // same escaped point again until look_ahead is reached.
            if (kernel_count == num_layers) {
                break;
            }
        } //Main iterator loop

        return my_TraceData;

    } //Main Renderer trace function

    //Renders a slab of the z = c * cos(z) fractal
    public int complex_cosine(int ImageIndex, int thread_id, //Slab to process
            int xstart, int xend,
            int ystart, int yend,
            int iterationmax, boolean calc_extra, //Calculate extra pixel layers?
            int ddip, int kernel_type) 
    {
        // Here the pixel is the multiplier c and the orbit starts at 0, stepping z1 = c * cos(z1).
        // Return values and the cancel path follow the same rules as complex_sin_julia.
        try {

            //Get profile ID
            int profile_id = 17;

            //Get whether parameters should be inherited from the image
            boolean use_i_params = deTool.ImageArray.InheritParameters[ImageIndex];

            //Get the number of pixel layers
            int num_layers = deTool.ImageArray.PixelArray[ImageIndex].length;

            //Get split settings
            boolean[] split = deTool.ProfileArray.BlockSplit[profile_id];
            int[] split_A = deTool.ProfileArray.SplitPaletteA[profile_id];
            int[] split_B = deTool.ProfileArray.SplitPaletteB[profile_id];

            //Get the parameters from the parser
            MathEval mpThr = deTool.ImageArray.myMath[ImageIndex];
            double c_x = mpThr.getVariable("cX");
            double c_y = mpThr.getVariable("cY");
            double TINY = mpThr.getVariable("TINY");
            double BIG = mpThr.getVariable("BIG");

            //Set up progress counter
            double pixels_done = 0;
            double pixels_total = (xend - xstart) * (yend - ystart);

            //Set up the topical constants
            double dist = 0;
            double dmin = 0;

            //Set up variables for kernel pixel layers
            boolean[] in = new boolean[num_layers];
            double[] split_val = new double[num_layers];
            int[] u = new int[num_layers];
            Complex z = new Complex(0, 0);

            //Set up parameters
            double My_bailout;
            // Only the bailout depends on inherited parameters. The multiplier always comes from
            // the pixel, not from cX, cY or lambda.
            if (use_i_params) {
                My_bailout = mpThr.getVariable("big"); //Bailout
            } else {
                My_bailout = 50.0;
            }

            //Get z value for traces: Critical points 1
            Complex g0 = new Complex(0, 0);

            //Render the rectangular slab []
            for (int x = xstart; x < xend; x++) {
                //Get the real value of x (c_x)
                double c_x1 = deTool.GetValFromX(ImageIndex, x); //Get real coordinate

                for (int y = ystart; y < yend; y++) {

                    //Get the imaginary value of y (c_y)
                    double c_y1 = deTool.GetValFromY(ImageIndex, y);
                    //Declare initial value of z
                    int kernel_count = 0; //Number of kernel pixel layers complete
                    //Set up the new pixel layer values
                    for (int i = 0; i < num_layers; i++) {
                        split_val[i] = 0;
                        u[i] = -1;
                        in[i] = false;
                    }
                    Complex z0 = new Complex(c_x1, c_y1);
                    // The orbit starts at 0, whose imaginary part is 0, so with a non-negative
                    // bailout no pixel escapes at loop 0. For c = 60i, loop 0 sets z1 to 60i and
                    // loop 1 escapes with iter 1.
                    Complex z1 = new Complex(0, 0);
                    double mag2 = 0;

                    for (int loop = 0; loop < iterationmax; loop++) {

                        //Assign kernels
                        //Do the kernels layers
                        //Kernel 0; outside kernel (black)
                        if (!in[0]) {
                            //Imaginary part of z
                            double g = z.GetIm(z1);
                            mag2 = Math.sqrt(g * g);
                            if (mag2 > My_bailout) {
                                kernel_count++;
                                in[0] = true;
                                u[0] = 0;
                                deTool.ImageArray.PixelArray[ImageIndex].iter[0][x][y] = loop;
                            } else {
                                z1 = z0.Mult(z.Cos(z1));//grand fractal
                            } //Plug in iteration formula grand fractal
                        }
                        if (kernel_count == num_layers) {
                            break;
                        }
                    }

                    //Check cancel status
                    if (deTool.ImageArray.ImageStatus[ImageIndex] != 2) {
                        u = null;
                        split_val = null;
                        split_A = null;
                        split_B = null;
                        split = null;
                        BIG = 0;
                        TINY = 0;
                        deTool.ImageArray.DPointArray[ImageIndex].XVal[0] = z.GetRe(g0);
                        deTool.ImageArray.DPointArray[ImageIndex].YVal[0] = z.GetIm(g0);
                        return 1;
                    } //Canceled

                    //Check whether kernel pixel layer is triggered
                    for (int i = 0; i < num_layers; i++) {
                        if (in[i]) {
                            if (split[i]) { //Should this layer be split?
                                //Yes
                                if (split_val[i] < 0) { // Is it a and b split
                                    deTool.ImageArray.PixelArray[ImageIndex].SplitPalette[i][x][y] = split_A[i];
                                } else if (split_val[i] > 0) {
                                    deTool.ImageArray.PixelArray[ImageIndex].SplitPalette[i][x][y] = split_B[i];
                                } else { //No
                                    deTool.ImageArray.PixelArray[ImageIndex].SplitPalette[i][x][y] = u[i];
                                }
                            } //Yes, split pixel layer
                        } //If kernel in
                    } //For num_layers (kernel layer)

                    //Update progress count
                    pixels_done++;
                    //Write data to the palettes
                    for (int i = 0; i < u.length; i++) {//LOOP:PALETTE
                        deTool.ImageArray.PixelArray[ImageIndex].Palette[i][x][y] = u[i];
                    }

                    //Update progress count
                    deTool.ImageArray.ChunkArray[ImageIndex].Progress[thread_id] = pixels_done
                            / pixels_total;

                } //Column
            } //Row

            //Clear variables
            u = null;
            split_val = null;
            split_A = null;
            split_B = null;
            split = null;
            BIG = 0;
            TINY = 0;
            deTool.ImageArray.DPointArray[ImageIndex].XVal[0] = z.GetRe(g0);
            deTool.ImageArray.DPointArray[ImageIndex].YVal[0] = z.GetIm(g0);
            return 1;
        } catch (Exception ex) {
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
            deTool.Log(deTool.ExToString(ex), ImageIndex);
            return 0;
        }
      
    } //Main complex_cosine fractal function

    public TraceData complex_cosine_0_trace(int ImageIndex, int trace_id, int look_ahead) {


        int profile_id = 17;
        //Get whether parameters should be inherited from the image
        boolean use_i_params = deTool.ImageArray.InheritParameters[ImageIndex];

        //Get the number of pixel layers
        int num_layers = deTool.ImageArray.PixelArray[ImageIndex].length;
        int[] u = new int[num_layers];
        boolean[] in = new boolean[num_layers];

        //Get the parameters from the parser
        MathEval mpThr = deTool.ImageArray.myMath[ImageIndex];
        double c_x = mpThr.getVariable("cX");
        double c_y = mpThr.getVariable("cY");
        double TINY = mpThr.getVariable("TINY");
        double BIG = mpThr.getVariable("BIG");

        //Set up the topical constants
        double dist = 0;
        double dmin = 0;

        //Set up local variables
        Complex z = new Complex(0, 0);

        //Set up parameters
        double My_bailout;
        if (use_i_params) {
            My_bailout = mpThr.getVariable("big"); //Bailout
        } else {
            My_bailout = 50.0;
        }

        //Get z0 value for trace
        double trace_x = deTool.ImageArray.TraceArray[ImageIndex].xval[trace_id];
        double trace_y = deTool.ImageArray.TraceArray[ImageIndex].yval[trace_id];
        deTool.GetXFromVal(ImageIndex, trace_x);
        deTool.GetYFromVal(ImageIndex, trace_y);

        //Declare initial value of z
        int kernel_count = 0;
        //Set up the new pixel layer values
        for (int i = 0; i < num_layers; i++) { //LOOP:ZERO LAYERS [CLEAR]
            u[i] = -1;
            in[i] = false;
        } //For num_layers (clear layers)

        // In the trace, z0 is the orbit, starting at 0, and z1 holds the trace point as the
        // multiplier. The first recorded point is therefore always 0, and the trace point itself
        // is never recorded.
        Complex z0 = new Complex(0, 0);
        Complex z1 = new Complex(trace_x, trace_y);
        double mag2 = 0;

        //Define TraceData
        TraceData my_TraceData = new TraceData();

        for (int loop = 0; loop < look_ahead; loop++) {
            //Get coordinates
            my_TraceData.add(ImageIndex, z.GetRe(z0), z.GetIm(z0));

            //Assign kernels
            //Do the kernels layers
            //Kernel 0; outside kernel
            if (!in[0]) {
                //Imaginary part of z
                double g = z.GetIm(z0);
                mag2 = Math.sqrt(g * g);
                if (mag2 > My_bailout) {
                    kernel_count++;
                    in[0] = true;
                } else {
                    z0 = z1.Mult(z.Cos(z0));//grand fractal
                } //Plug in iteration formula grand fractal
            }
            if (kernel_count == num_layers) {
                break;
            }
        } //Main iterator loop

        return my_TraceData;

    } //Main Renderer trace function

    //Renders a slab of the Julia set of z = param * cos(z)
    public int complex_cos_julia(int ImageIndex, int thread_id, //Slab to process
            int xstart, int xend,
            int ystart, int yend,
            int iterationmax, boolean calc_extra, //Calculate extra pixel layers?
            int ddip, int kernel_type) 
    {
        // Same shape as complex_sin_julia with cos in place of sin. On cancel, though, it leaves
        // the slab through the labelled break and still takes the normal exit below.
        try {

            //Get profile ID
            int profile_id = 18;

            //Get whether parameters should be inherited from the image
            boolean use_i_params = deTool.ImageArray.InheritParameters[ImageIndex];

            //Get the number of pixel layers
            int num_layers = deTool.ImageArray.PixelArray[ImageIndex].length;

            //Get split settings
            boolean[] split = deTool.ProfileArray.BlockSplit[profile_id];
            int[] split_A = deTool.ProfileArray.SplitPaletteA[profile_id];
            int[] split_B = deTool.ProfileArray.SplitPaletteB[profile_id];

            //Get the parameters from the parser
            MathEval mpThr = deTool.ImageArray.myMath[ImageIndex];
            double c_x = mpThr.getVariable("cX");
            double c_y = mpThr.getVariable("cY");
            double TINY = mpThr.getVariable("TINY");
            double BIG = mpThr.getVariable("BIG");

            //Set up progress counter
            double pixels_done = 0;
            double pixels_total = (xend - xstart) * (yend - ystart);

            //Set up the topical constants
            double dist = 0;
            double dmin = 0;

            //Set up variables for kernel pixel layers
            boolean[] in = new boolean[num_layers];
            double[] split_val = new double[num_layers];
            int[] u = new int[num_layers];
            Complex z = new Complex(0, 0);

            //Set up parameters
            Complex param;
            double My_bailout;
            if (use_i_params) {
                My_bailout = mpThr.getVariable("big"); //Bailout
                double lambda1 = mpThr.getVariable("lambda_x"); //First param
                double lambda2 = mpThr.getVariable("lambda_y");
                param = new Complex(lambda1, lambda2); //Julia param
            } else {
                My_bailout = 50.0;
                param = new Complex(c_x, c_y);
            }

            //Critical points for traces
            Complex g0, y01;
            g0 = new Complex(0, 0);
            // Written to DPointArray slot 1 beside 0 in slot 0. Both are written only after the
            // slab loop, and on cancel as well.
            y01 = new Complex(1.5708, 0.0);

            //Render the rectangular slab []
            render:
            for (int x = xstart; x < xend; x++) {
                //Get the real value of x (c_x)
                double c_x1 = deTool.GetValFromX(ImageIndex, x); //Get real coordinate

                for (int y = ystart; y < yend; y++) {

                    //Get the imaginary value of y (c_y)
                    double c_y1 = deTool.GetValFromY(ImageIndex, y);
                    //Declare initial value of z
                    int kernel_count = 0; //Number of kernel pixel layers complete
                    //Set up the new pixel layer values
                    for (int i = 0; i < num_layers; i++) {
                        split_val[i] = 0;
                        u[i] = -1;
                        in[i] = false;
                    }
                    Complex z0 = new Complex(c_x1, c_y1);
                    double mag2 = 0;

                    for (int loop = 0; loop < iterationmax; loop++) {

                        //Assign kernels
                        //Do the kernels layers
                        //Kernel 0; outside kernel (black)
                        if (!in[0]) {
                            //Imaginary part of z
                            double g = z.GetIm(z0);
                            mag2 = Math.sqrt(g * g);
                            if (mag2 > My_bailout) {
                                kernel_count++;
                                in[0] = true;
                                u[0] = 0;
                                deTool.ImageArray.PixelArray[ImageIndex].iter[0][x][y] = loop;
                            } else {
                                z0 = param.Mult(z.Cos(z0));//grand fractal
                            } //Plug in iteration formula grand fractal
                        }
                        if (kernel_count == num_layers) {
                            break;
                        }
                    }

                    //Check cancel status
                    if (deTool.ImageArray.ImageStatus[ImageIndex] != 2) {
                        // Leaves both loops at once, so the current pixel's palette and progress
                        // are not written. Control then falls through to the shared exit, which
                        // returns 1.
                        break render;
                    } //Canceled

                    //Check whether kernel pixel layer is triggered
                    for (int i = 0; i < num_layers; i++) {
                        if (in[i]) {
                            if (split[i]) { //Should this layer be split?
                                //Yes
                                if (split_val[i] < 0) { // Is it a and b split
                                    deTool.ImageArray.PixelArray[ImageIndex].SplitPalette[i][x][y] = split_A[i];
                                } else if (split_val[i] > 0) {
                                    deTool.ImageArray.PixelArray[ImageIndex].SplitPalette[i][x][y] = split_B[i];
                                } else { //No
                                    deTool.ImageArray.PixelArray[ImageIndex].SplitPalette[i][x][y] = u[i];
                                }
                            } //Yes, split pixel layer
                        } //If kernel in
                    } //For num_layers (kernel layer)

                    //Update progress count
                    pixels_done++;
                    //Write data to the palettes
                    for (int i = 0; i < u.length; i++) {//LOOP:PALETTE
                        deTool.ImageArray.PixelArray[ImageIndex].Palette[i][x][y] = u[i];
                    }

                    //Update progress count
                    deTool.ImageArray.ChunkArray[ImageIndex].Progress[thread_id] = pixels_done
                            / pixels_total;

                } //Column
            } //Row

            //Clear variables
            u = null;
            split_val = null;
            split_A = null;
            split_B = null;
            split = null;
            BIG = 0;
            TINY = 0;
            deTool.ImageArray.DPointArray[ImageIndex].XVal[0] = z.GetRe(g0);
            deTool.ImageArray.DPointArray[ImageIndex].YVal[0] = z.GetIm(g0);
            deTool.ImageArray.DPointArray[ImageIndex].XVal[1] = z.GetRe(y01);
            deTool.ImageArray.DPointArray[ImageIndex].YVal[1] = z.GetIm(y01);
            return 1;
        } catch (Exception ex) {
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
            deTool.Log(deTool.ExToString(ex), ImageIndex);
            return 0;
        }
      
    } //Main complex_cos_julia fractal function

    /**
     * Same orbit rules as complex_sin_julia_0_trace, with cos in place of sin. The trace point is
     * the starting z and is the first point recorded.
     */
    public TraceData complex_cos_julia_0_trace(int ImageIndex, int trace_id, int look_ahead) 
    {


        int profile_id = 18;
        //Get whether parameters should be inherited from the image
        boolean use_i_params = deTool.ImageArray.InheritParameters[ImageIndex];

        //Get the number of pixel layers
        int num_layers = deTool.ImageArray.PixelArray[ImageIndex].length;
        int[] u = new int[num_layers];
        boolean[] in = new boolean[num_layers];

        //Get the parameters from the parser
        MathEval mpThr = deTool.ImageArray.myMath[ImageIndex];
        double c_x = mpThr.getVariable("cX");
        double c_y = mpThr.getVariable("cY");
        double TINY = mpThr.getVariable("TINY");
        double BIG = mpThr.getVariable("BIG");

        //Set up the topical constants
        double dist = 0;
        double dmin = 0;

        //Set up local variables
        Complex z = new Complex(0, 0);

        //Set up parameters
        Complex param;
        double My_bailout;
        if (use_i_params) {
            My_bailout = mpThr.getVariable("big"); //Bailout
            double lambda1 = mpThr.getVariable("lambda_x"); //First param
            double lambda2 = mpThr.getVariable("lambda_y");
            param = new Complex(lambda1, lambda2); //Julia param
        } else {
            My_bailout = 50.0;
            param = new Complex(c_x, c_y);
        }

        //Get z0 value for trace
        double trace_x = deTool.ImageArray.TraceArray[ImageIndex].xval[trace_id];
        double trace_y = deTool.ImageArray.TraceArray[ImageIndex].yval[trace_id];
        deTool.GetXFromVal(ImageIndex, trace_x);
        deTool.GetYFromVal(ImageIndex, trace_y);

        //Declare initial value of z
        int kernel_count = 0;
        //Set up the new pixel layer values
        for (int i = 0; i < num_layers; i++) { //LOOP:ZERO LAYERS [CLEAR]
            u[i] = -1;
            in[i] = false;
        } //For num_layers (clear layers)

        Complex z0 = new Complex(trace_x, trace_y);
        double mag2 = 0;

        //Define TraceData
        TraceData my_TraceData = new TraceData();

        for (int loop = 0; loop < look_ahead; loop++) {
            //Get coordinates
            my_TraceData.add(ImageIndex, z.GetRe(z0), z.GetIm(z0));

            //Assign kernels
            //Do the kernels layers
            //Kernel 0; outside kernel
            if (!in[0]) {
                //Imaginary part of z
                double g = z.GetIm(z0);
                mag2 = Math.sqrt(g * g);
                if (mag2 > My_bailout) {
                    kernel_count++;
                    in[0] = true;
                } else {
                    z0 = param.Mult(z.Cos(z0));//grand fractal
                } //Plug in iteration formula grand fractal
            }
            if (kernel_count == num_layers) {
                break;
            }
        } //Main iterator loop

        return my_TraceData;

    } //Main Renderer trace function

    //Dummy implementation: every point is assigned to kernel 0 at once
    public int mandel_power_param(int ImageIndex, int thread_id, //Slab to process
            int xstart, int xend,
            int ystart, int yend,
            int iterationmax, boolean calc_extra, //Calculate extra pixel layers?
            int ddip, int kernel_type) 
    {
        // Every pixel is placed in layer 0 at loop 0 without any arithmetic, so iter is 0 and
        // Palette layer 0 is 0 everywhere. No bailout or parameter is read. A cancel returns 1
        // before the current pixel's palette is written.
        try {

            //Get profile ID
            int profile_id = 19;

            //Get whether parameters should be inherited from the image
            boolean use_i_params = deTool.ImageArray.InheritParameters[ImageIndex];

            //Get the number of pixel layers
            int num_layers = deTool.ImageArray.PixelArray[ImageIndex].length;

            //Get split settings
            boolean[] split = deTool.ProfileArray.BlockSplit[profile_id];
            int[] split_A = deTool.ProfileArray.SplitPaletteA[profile_id];
            int[] split_B = deTool.ProfileArray.SplitPaletteB[profile_id];

            //Get the parameters from the parser
            MathEval mpThr = deTool.ImageArray.myMath[ImageIndex];
            double c_x = mpThr.getVariable("cX");
            double c_y = mpThr.getVariable("cY");
            double TINY = mpThr.getVariable("TINY");
            double BIG = mpThr.getVariable("BIG");

            //Set up progress counter
            double pixels_done = 0;
            double pixels_total = (xend - xstart) * (yend - ystart);

            //Set up the topical constants
            double dist = 0;
            double dmin = 0;

            //Set up variables for kernel pixel layers
            boolean[] in = new boolean[num_layers];
            double[] split_val = new double[num_layers];
            int[] u = new int[num_layers];
            Complex z = new Complex(0, 0);

            //Get z value for traces: Critical points 1
            Complex g0 = new Complex(0, 0);

            //Render the rectangular slab []
            for (int x = xstart; x < xend; x++) {
                //Get the real value of x (c_x)
                double c_x1 = deTool.GetValFromX(ImageIndex, x); //Get real coordinate

                for (int y = ystart; y < yend; y++) {

                    //Get the imaginary value of y (c_y)
                    double c_y1 = deTool.GetValFromY(ImageIndex, y);
                    //Declare initial value of z
                    int kernel_count = 0; //Number of kernel pixel layers complete
                    //Set up the new pixel layer values
                    for (int i = 0; i < num_layers; i++) {
                        split_val[i] = 0;
                        u[i] = -1;
                        in[i] = false;
                    }
                    Complex z0 = new Complex(c_x1, c_y1);

                    for (int loop = 0; loop < iterationmax; loop++) {

                        //Assign kernels
                        //Do the kernels layers
                        //Kernel 0; outside kernel (black)
                        if (!in[0]) {
                            //Dummy check
                            kernel_count++;
                            in[0] = true;
                            u[0] = 0;
                            // loop is always 0 here, since in[0] is set on the first pass. With
                            // iterationmax 0 this is never reached and u[0] stays -1.
                            deTool.ImageArray.PixelArray[ImageIndex].iter[0][x][y] = loop;


                        }
                        // With num_layers above 1 this never holds, so the loop makes iterationmax
                        // empty passes per pixel.
                        if (kernel_count == num_layers) {
                            break;
                        }
                    }

                    //Check cancel status
                    if (deTool.ImageArray.ImageStatus[ImageIndex] != 2) {
                        deTool.ImageArray.DPointArray[ImageIndex].XVal[0] = z.GetRe(g0);
                        deTool.ImageArray.DPointArray[ImageIndex].YVal[0] = z.GetIm(g0);
                        return 1;
                    } //Canceled

                    //Check whether kernel pixel layer is triggered
                    for (int i = 0; i < num_layers; i++) {
                        if (in[i]) {
                            if (split[i]) { //Should this layer be split?
                                //Yes
                                if (split_val[i] < 0) { // Is it a and b split
                                    deTool.ImageArray.PixelArray[ImageIndex].SplitPalette[i][x][y] = split_A[i];
                                } else if (split_val[i] > 0) {
                                    deTool.ImageArray.PixelArray[ImageIndex].SplitPalette[i][x][y] = split_B[i];
                                } else { //No
                                    deTool.ImageArray.PixelArray[ImageIndex].SplitPalette[i][x][y] = u[i];
                                }
                            } //Yes, split pixel layer
                        } //If kernel in
                    } //For num_layers (kernel layer)

                    //Update progress count
                    pixels_done++;
                    //Write data to the palettes
                    for (int i = 0; i < u.length; i++) {//LOOP:PALETTE
                        deTool.ImageArray.PixelArray[ImageIndex].Palette[i][x][y] = u[i];
                    }

                    //Update progress count
                    deTool.ImageArray.ChunkArray[ImageIndex].Progress[thread_id] = pixels_done
                            / pixels_total;

                } //Column
            } //Row

            //Clear variables
            u = null;
            split_val = null;
            split_A = null;
            split_B = null;
            split = null;
            BIG = 0;
            TINY = 0;
            deTool.ImageArray.DPointArray[ImageIndex].XVal[0] = z.GetRe(g0);
            deTool.ImageArray.DPointArray[ImageIndex].YVal[0] = z.GetIm(g0);
            return 1;
        } catch (Exception ex) {
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
            deTool.Log(deTool.ExToString(ex), ImageIndex);
            return 0;
        }
      
    } //Main mandel_power_param fractal function

    /*
     * Render and trace routines for four profiles. Each render method fills the pixels in columns MinX
     * to MaxX-1 and rows MinY to MaxY-1 of image ImageNum. It returns 1 when it finishes or stops
     * early, and 0 only when an exception was caught and logged. Each trace method returns the orbit
     * of one trace point under the same rule as its render method.
     */

    /**
     * Mandelbrot-style render: z starts at the pixel value, c stays at that starting value, and n
     * comes from n_x/n_y or from cX/cY.
     */
    public int mandel_power_complex(
            int ImageNum,
            int ChunkNum,
            int MinX,
            int MaxX,
            int MinY,
            int MaxY,
            int MaxIt,
            boolean FirstRun,
            int SkipX,
            int SkipY)
    {
        try
        {
            // p picks this profile's rows in BlockSplit, SplitPaletteA and SplitPaletteB, so it
            // must match the profile this method renders.
            int p = 20;
            boolean Inherit = deTool.ImageArray.InheritParameters[ImageNum];
            int NumToSplit = deTool.ImageArray.PixelArray[ImageNum].length;
            boolean SplitColor[] = deTool.ProfileArray.BlockSplit[p];
            int PaletteA[] = deTool.ProfileArray.SplitPaletteA[p];
            int PaletteB[] = deTool.ProfileArray.SplitPaletteB[p];
            MathEval myMath = deTool.ImageArray.myMath[ImageNum];
            double d_cX = myMath.getVariable("cX");
            double d_cY = myMath.getVariable("cY");
            double d_tiny = myMath.getVariable("TINY");
            double d_big = myMath.getVariable("BIG");
            double ProgressCount = 0.0;
            // Pixel count of the chunk, used to scale progress. A 100 by 50 chunk gives 5000, so
            // after 250 pixels progress is 0.05 and after the last pixel it is 1.0. An empty chunk
            // gives 0, but then the loops never run and nothing is divided.
            double ProgressMax = (MaxX - MinX) * (MaxY - MinY);
            double d_cv = 0.0;
            double d_z = 0.0;
            // These arrays are sized by the pixel array's length and reused for every pixel, so
            // they are reset before each pixel.
            boolean IterTest[] = new boolean[NumToSplit];
            double IterDist[] = new double[NumToSplit];
            int IterColor[] = new int[NumToSplit];

            Complex z = new Complex(0.0, 0.0);
            Complex c;
            Complex n;

            // With inherited parameters the exponent comes from the parser variables n_x/n_y;
            // otherwise cX/cY serve as the exponent.
            if (Inherit == true)
            {
                //get from parser
                double d_nx = myMath.getVariable("n_x");
                double d_ny = myMath.getVariable("n_y");
                n = new Complex(d_nx, d_ny);
            }
            else
            {
                //get from c
                n = new Complex(d_cX, d_cY);
            }

            Complex jc = new Complex(0.0, 0.0);
            Complex dz = new Complex(0.0, -1.0);

            // The label lets the status check leave both loops at once.
            outer:
            for (int col = MinX; col < MaxX; col++)
            {
                double cx = deTool.GetValFromX(ImageNum, col);
                for (int row = MinY; row < MaxY; row++)
                {
                    double cy = deTool.GetValFromY(ImageNum, row);
                    int count = 0;
                    // Without this reset an escape flag left from the previous pixel would stop
                    // this pixel from iterating and carry over its color.
                    for (int i = 0; i < NumToSplit; i++)
                    {
                        IterDist[i] = 0.0;
                        IterColor[i] = -1;
                        IterTest[i] = false;
                    }
                    // c keeps the pixel's starting value, so every step adds the same c.
                    z = new Complex(cx, cy);
                    c = z;
                    for (int i = 0; i < MaxIt; i++)
                    {
                        // Only entry 0 is ever tested or set. With a length of 0 this throws, and
                        // the catch below returns 0.
                        if (IterTest[0] == false)
                        {
                            // The test comes before the step, so a starting point already past
                            // 10.0 is recorded as iteration 0. The comparison is strict, so a
                            // value exactly at 10.0 keeps iterating. Pixels that never pass the
                            // test leave iter unwritten and IterColor at -1.
                            if (jc.SqNorm(z) > 10.0)
                            {
                                count++;
                                IterTest[0] = true;
                                IterColor[0] = 0;
                                deTool.ImageArray.PixelArray[ImageNum].iter[0][col][row] = i;
                                // The sign of this value chooses between the two split palettes
                                // below.
                                IterDist[0] = jc.GetIm(z);
                            }
                            else
                            {
                                z = z.Pow(n).Add(c);
                            }
                        }

                        // count can only reach 1, so this early exit is taken only when NumToSplit
                        // is 1. With more entries the loop runs to MaxIt, and z no longer changes
                        // after escape.
                        if (count == NumToSplit)
                        {
                            break;
                        }
                    }

                    //stop when the image status changes
                    if (deTool.ImageArray.ImageStatus[ImageNum] != 2)
                    {
                        // Status is checked once per pixel, after its iterations. The pixel just
                        // computed is then not written. break outer still lets the DPointArray
                        // writes after the loops run.
                        break outer;
                    }

                    //set split coloring
                    for (int i = 0; i < NumToSplit; i++)
                    {
                        // Only entries that escaped and whose profile split flag is set get a
                        // SplitPalette value. All other entries keep whatever SplitPalette held
                        // before.
                        if (IterTest[i] == true && SplitColor[i] == true)
                        {
                            // A value of -0.3 selects PaletteA, 0.3 selects PaletteB, and exactly
                            // 0.0 falls through to the escape color.
                            if (IterDist[i] < 0.0)
                            {
                                deTool.ImageArray.PixelArray[ImageNum].SplitPalette[i][col][row] = PaletteA[i];
                            }
                            else if (IterDist[i] > 0.0)
                            {
                                deTool.ImageArray.PixelArray[ImageNum].SplitPalette[i][col][row] = PaletteB[i];
                            }
                            else
                            {
                                // Only reached for an escaped entry, so IterColor here is 0.
                                deTool.ImageArray.PixelArray[ImageNum].SplitPalette[i][col][row] = IterColor[i];
                            }
                        }
                    }

                    ProgressCount++;
                    //set palette
                    for (int i = 0; i < IterColor.length; i++)
                    {
                        // Palette is written for every entry, with -1 for entries that did not
                        // escape.
                        deTool.ImageArray.PixelArray[ImageNum].Palette[i][col][row] = IterColor[i];
                    }

                    // Updated after every pixel so the chunk's progress can be read while it
                    // renders.
                    deTool.ImageArray.ChunkArray[ImageNum].Progress[ChunkNum] = (ProgressCount / ProgressMax);
                }
            }

            // Runs after a full pass and also after an early stop by status change.
            deTool.ImageArray.DPointArray[ImageNum].XVal[0] = jc.GetRe(jc);
            deTool.ImageArray.DPointArray[ImageNum].YVal[0] = jc.GetIm(jc);
            deTool.ImageArray.DPointArray[ImageNum].XVal[1] = jc.GetRe(dz);
            deTool.ImageArray.DPointArray[ImageNum].YVal[1] = jc.GetIm(dz);

            return 1;
        }
        catch (Exception ex)
        {
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null,
                    ex);
            deTool.Log(deTool.ExToString(ex), ImageNum);
        }

        return 0;
    }

    /**
     * Returns the orbit of one trace point under the same rule as mandel_power_complex, with no
     * exception handling, so errors reach the caller.
     */
    public TraceData mandel_power_complex_0_trace(int ImageNum, int TraceNum,
            int MaxIt)
    {
        int p = 20;
        boolean Inherit = deTool.ImageArray.InheritParameters[ImageNum];
        int NumToSplit = deTool.ImageArray.PixelArray[ImageNum].length;
        int IterColor[] = new int[NumToSplit];
        // Here SplitColor is a local escape flag, not the profile's BlockSplit row.
        boolean SplitColor[] = new boolean[NumToSplit];

        MathEval myMath = deTool.ImageArray.myMath[ImageNum];
        double d_cX = myMath.getVariable("cX");
        double d_cY = myMath.getVariable("cY");
        double d_tiny = myMath.getVariable("TINY");
        double d_big = myMath.getVariable("BIG");
        double ProgressCount = 0.0;
        double ProgressMax = 0;

        Complex jc = new Complex(0.0, 0.0);
        Complex c;
        Complex n;

        if (Inherit == true)
        {
            //get from parser
            double d_nx = myMath.getVariable("n_x");
            double d_ny = myMath.getVariable("n_y");
            n = new Complex(d_nx, d_ny);
        }
        else
        {
            //get from c
            n = new Complex(d_cX, d_cY);
        }

        double cx = deTool.ImageArray.TraceArray[ImageNum].xval[TraceNum];
        double cy = deTool.ImageArray.TraceArray[ImageNum].yval[TraceNum];
        deTool.GetXFromVal(ImageNum, cx);
        deTool.GetYFromVal(ImageNum, cy);
        int count = 0;
        for (int i = 0; i < NumToSplit; i++)
        {
            IterColor[i] = -1;
            SplitColor[i] = false;
        }
        Complex z = new Complex(cx, cy);
        c = z;
        TraceData td = new TraceData();
        // z is added before each escape test, so the escaping point is included and the trace
        // holds at most MaxIt points. After escape with NumToSplit above 1, the same point is
        // added for every remaining iteration.
        for (int i = 0; i < MaxIt; i++)
        {
            //set trace
            td.add(ImageNum, jc.GetRe(z), jc.GetIm(z));

            if (SplitColor[0] == false)
            {
                if (jc.SqNorm(z) > 10.0)
                {
                    count++;
                    SplitColor[0] = true;
                }
                else
                {
                    z = z.Pow(n).Add(c);
                }
            }

            if (count == NumToSplit)
            {
                break;
            }
        }

        return td;
    }

    /**
     * Julia-style render: z starts at the pixel value and c is fixed for the whole image.
     */
    public int mandel_power_complex_julia(
            int ImageNum,
            int ChunkNum,
            int MinX,
            int MaxX,
            int MinY,
            int MaxY,
            int MaxIt,
            boolean FirstRun,
            int SkipX,
            int SkipY)
    {
        try
        {
            int p = 21;
            boolean Inherit = deTool.ImageArray.InheritParameters[ImageNum];
            int NumToSplit = deTool.ImageArray.PixelArray[ImageNum].length;
            boolean SplitColor[] = deTool.ProfileArray.BlockSplit[p];
            int PaletteA[] = deTool.ProfileArray.SplitPaletteA[p];
            int PaletteB[] = deTool.ProfileArray.SplitPaletteB[p];
            MathEval myMath = deTool.ImageArray.myMath[ImageNum];
            double d_cX = myMath.getVariable("cX");
            double d_cY = myMath.getVariable("cY");
            double d_tiny = myMath.getVariable("TINY");
            double d_big = myMath.getVariable("BIG");
            double ProgressCount = 0.0;
            double ProgressMax = (MaxX - MinX) * (MaxY - MinY);
            double d_cv = 0.0;
            double d_z = 0.0;

            boolean IterTest[] = new boolean[NumToSplit];
            double IterDist[] = new double[NumToSplit];
            int IterColor[] = new int[NumToSplit];

            Complex z = new Complex(0.0, 0.0);
            double R;
            Complex c;
            Complex n;

            // With inherited parameters n, the bound and c all come from the parser. The defaults
            // are exponent 2, bound 10.0 and c taken from cX/cY.
            if (Inherit == true)
            {
                //get from parser
                double d_nx = myMath.getVariable("n_x");
                double d_ny = myMath.getVariable("n_y");
                n = new Complex(d_nx, d_ny);
                R = myMath.getVariable("big");
                double d_Cx = myMath.getVariable("C_x");
                double d_Cy = myMath.getVariable("C_y");
                c = new Complex(d_Cx, d_Cy);
            }
            else
            {
                //defaults, c from cX/cY
                R = 10.0;
                n = new Complex(2.0, 0.0);
                c = new Complex(d_cX, d_cY);
            }

            Complex jc = new Complex(0.0, 0.0);

            for (int col = MinX; col < MaxX; col++)
            {
                double cx = deTool.GetValFromX(ImageNum, col);
                for (int row = MinY; row < MaxY; row++)
                {
                    double cy = deTool.GetValFromY(ImageNum, row);
                    int count = 0;
                    for (int i = 0; i < NumToSplit; i++)
                    {
                        IterDist[i] = 0.0;
                        IterColor[i] = -1;
                        IterTest[i] = false;
                    }
                    // Unlike the Mandelbrot variant, c is not taken from the pixel, so only the
                    // starting z changes per pixel.
                    z = new Complex(cx, cy);
                    for (int i = 0; i < MaxIt; i++)
                    {
                        if (IterTest[0] == false)
                        {
                            // The bound R is compared with a strict greater-than, as in the other
                            // profiles.
                            if (jc.SqNorm(z) > R)
                            {
                                count++;
                                IterTest[0] = true;
                                IterColor[0] = 0;
                                deTool.ImageArray.PixelArray[ImageNum].iter[0][col][row] = i;
                                IterDist[0] = jc.GetIm(z);
                            }
                            else
                            {
                                z = z.Pow(n).Add(c);
                            }
                        }

                        if (count == NumToSplit)
                        {
                            break;
                        }
                    }

                    //stop when the image status changes
                    if (deTool.ImageArray.ImageStatus[ImageNum] != 2)
                    {
                        // Returns straight away because this method has nothing left to write
                        // after its loops.
                        return 1;
                    }

                    //set split coloring
                    for (int i = 0; i < NumToSplit; i++)
                    {
                        if (IterTest[i] == true && SplitColor[i] == true)
                        {
                            if (IterDist[i] < 0.0)
                            {
                                deTool.ImageArray.PixelArray[ImageNum].SplitPalette[i][col][row] = PaletteA[i];
                            }
                            else if (IterDist[i] > 0.0)
                            {
                                deTool.ImageArray.PixelArray[ImageNum].SplitPalette[i][col][row] = PaletteB[i];
                            }
                            else
                            {
                                deTool.ImageArray.PixelArray[ImageNum].SplitPalette[i][col][row] = IterColor[i];
                            }
                        }
                    }

                    ProgressCount++;
                    //set palette
                    for (int i = 0; i < IterColor.length; i++)
                    {
                        deTool.ImageArray.PixelArray[ImageNum].Palette[i][col][row] = IterColor[i];
                    }

                    deTool.ImageArray.ChunkArray[ImageNum].Progress[ChunkNum] = (ProgressCount / ProgressMax);
                }
            }

            return 1;
        }
        catch (Exception ex)
        {
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null,
                    ex);
            deTool.Log(deTool.ExToString(ex), ImageNum);
        }

        return 0;
    }

    /**
     * Trace for the Julia profile, using the same parameter choice as its render method.
     */
    public TraceData mandel_power_complex_julia_0_trace(int ImageNum,
            int TraceNum, int MaxIt)
    {
        int p = 21;
        boolean Inherit = deTool.ImageArray.InheritParameters[ImageNum];
        int NumToSplit = deTool.ImageArray.PixelArray[ImageNum].length;
        int IterColor[] = new int[NumToSplit];
        boolean SplitColor[] = new boolean[NumToSplit];

        MathEval myMath = deTool.ImageArray.myMath[ImageNum];
        double d_cX = myMath.getVariable("cX");
        double d_cY = myMath.getVariable("cY");
        double d_tiny = myMath.getVariable("TINY");
        double d_big = myMath.getVariable("BIG");
        double ProgressCount = 0.0;
        double ProgressMax = 0;

        Complex jc = new Complex(0.0, 0.0);
        double R;
        Complex c;
        Complex n;

        if (Inherit == true)
        {
            //get from parser
            double d_nx = myMath.getVariable("n_x");
            double d_ny = myMath.getVariable("n_y");
            n = new Complex(d_nx, d_ny);
            R = myMath.getVariable("big");
            double d_Cx = myMath.getVariable("C_x");
            double d_Cy = myMath.getVariable("C_y");
            c = new Complex(d_Cx, d_Cy);
        }
        else
        {
            //defaults, c from cX/cY
            R = 10.0;
            n = new Complex(2.0, 0.0);
            c = new Complex(d_cX, d_cY);
        }

        double cx = deTool.ImageArray.TraceArray[ImageNum].xval[TraceNum];
        double cy = deTool.ImageArray.TraceArray[ImageNum].yval[TraceNum];
        deTool.GetXFromVal(ImageNum, cx);
        deTool.GetYFromVal(ImageNum, cy);
        int count = 0;
        for (int i = 0; i < NumToSplit; i++)
        {
            IterColor[i] = -1;
            SplitColor[i] = false;
        }

        Complex z = new Complex(cx, cy);
        TraceData td = new TraceData();
        for (int i = 0; i < MaxIt; i++)
        {
            //set trace
            td.add(ImageNum, jc.GetRe(z), jc.GetIm(z));

            if (SplitColor[0] == false)
            {
                if (jc.SqNorm(z) > R)
                {
                    count++;
                    SplitColor[0] = true;
                }
                else
                {
                    z = z.Pow(n).Add(c);
                }
            }

            if (count == NumToSplit)
            {
                break;
            }
        }

        return td;
    }

    /**
     * Mandelbrot-style render with a real exponent and a random offset added to c at every step.
     * Repeated renders of the same pixel can therefore give different iteration counts.
     */
    public int random_mandel_complex(
            int ImageNum,
            int ChunkNum,
            int MinX,
            int MaxX,
            int MinY,
            int MaxY,
            int MaxIt,
            boolean FirstRun,
            int SkipX,
            int SkipY)
    {
        try
        {
            int p = 22;
            boolean Inherit = deTool.ImageArray.InheritParameters[ImageNum];
            int NumToSplit = deTool.ImageArray.PixelArray[ImageNum].length;
            boolean SplitColor[] = deTool.ProfileArray.BlockSplit[p];
            int PaletteA[] = deTool.ProfileArray.SplitPaletteA[p];
            int PaletteB[] = deTool.ProfileArray.SplitPaletteB[p];
            MathEval myMath = deTool.ImageArray.myMath[ImageNum];
            double d_cX = myMath.getVariable("cX");
            double d_cY = myMath.getVariable("cY");
            double d_tiny = myMath.getVariable("TINY");
            double d_big = myMath.getVariable("BIG");
            double ProgressCount = 0.0;
            double ProgressMax = (MaxX - MinX) * (MaxY - MinY);
            double d_cv = 0.0;
            double d_z = 0.0;
            boolean IterTest[] = new boolean[NumToSplit];
            double IterDist[] = new double[NumToSplit];
            int IterColor[] = new int[NumToSplit];

            Complex z = new Complex(0.0, 0.0);
            Complex jc;
            Complex dz;
            double n;
            double errorbound;
            Complex noise;
            double R;

            // The defaults are exponent 2.0, noise bound 0.01 and escape bound 50.0. Inherited
            // values come from the parser variables n, errorbound and big.
            if (Inherit == true)
            {
                //get from parser
                n = myMath.getVariable("n");
                errorbound = myMath.getVariable("errorbound");
                R = myMath.getVariable("big");
            }
            else
            {
                //defaults
                n = 2.0;
                errorbound = 0.01;
                R = 50.0;
            }

            jc = new Complex(0.0, 0.0);
            dz = new Complex(-1.0, 0.0);

            outer:
            for (int col = MinX; col < MaxX; col++)
            {
                double cx = deTool.GetValFromX(ImageNum, col);
                for (int row = MinY; row < MaxY; row++)
                {
                    double cy = deTool.GetValFromY(ImageNum, row);
                    int count = 0;
                    for (int i = 0; i < NumToSplit; i++)
                    {
                        IterDist[i] = 0.0;
                        IterColor[i] = -1;
                        IterTest[i] = false;
                    }
                    z = new Complex(cx, cy);
                    Complex c = z;
                    // Reset per pixel so no offset carries over from the previous pixel.
                    noise = new Complex(0.0, 0.0);
                    for (int i = 0; i < MaxIt; i++)
                    {
                        if (IterTest[0] == false)
                        {
                            if (jc.SqNorm(z) > R)
                            {
                                count++;
                                IterTest[0] = true;
                                IterColor[0] = 0;
                                deTool.ImageArray.PixelArray[ImageNum].iter[0][col][row] = i;
                                IterDist[0] = jc.GetIm(z);
                            }
                            else
                            {
                                // Math.random is in [0,1), so each component lies in [-errorbound,
                                // errorbound). With 0.01 that is [-0.01, 0.01). A fresh offset is
                                // drawn for every step.
                                noise = noise.SetVals(
                                        ((2.0 * Math.random() - 1.0) * errorbound),
                                        ((2.0 * Math.random() - 1.0) * errorbound));
                                // The offset is added to c for this step only; c itself keeps the
                                // pixel's starting value.
                                z = z.Pow(n).Add(c.Add(noise));
                            }
                        }

                        if (count == NumToSplit)
                        {
                            break;
                        }
                    }

                    //stop when the image status changes
                    if (deTool.ImageArray.ImageStatus[ImageNum] != 2)
                    {
                        // As in the other Mandelbrot render, break outer lets the DPointArray
                        // writes below still run.
                        break outer;
                    }

                    //set split coloring
                    for (int i = 0; i < NumToSplit; i++)
                    {
                        if (IterTest[i] == true && SplitColor[i] == true)
                        {
                            if (IterDist[i] < 0.0)
                            {
                                deTool.ImageArray.PixelArray[ImageNum].SplitPalette[i][col][row] = PaletteA[i];
                            }
                            else if (IterDist[i] > 0.0)
                            {
                                deTool.ImageArray.PixelArray[ImageNum].SplitPalette[i][col][row] = PaletteB[i];
                            }
                            else
                            {
                                deTool.ImageArray.PixelArray[ImageNum].SplitPalette[i][col][row] = IterColor[i];
                            }
                        }
                    }

                    ProgressCount++;
                    //set palette
                    for (int i = 0; i < IterColor.length; i++)
                    {
                        deTool.ImageArray.PixelArray[ImageNum].Palette[i][col][row] = IterColor[i];
                    }

                    deTool.ImageArray.ChunkArray[ImageNum].Progress[ChunkNum] = (ProgressCount / ProgressMax);
                }
            }

            deTool.ImageArray.DPointArray[ImageNum].XVal[0] = jc.GetRe(jc);
            deTool.ImageArray.DPointArray[ImageNum].YVal[0] = jc.GetIm(jc);
            deTool.ImageArray.DPointArray[ImageNum].XVal[1] = jc.GetRe(dz);
            deTool.ImageArray.DPointArray[ImageNum].YVal[1] = jc.GetIm(dz);

            return 1;
        }
        catch (Exception ex)
        {
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null,
                    ex);
            deTool.Log(deTool.ExToString(ex), ImageNum);
        }

        return 0;
    }

    /**
     * Trace for the random Mandelbrot profile. It draws its own random offsets, so the trace need
     * not follow the path that coloured the pixel at the same point.
     */
    public TraceData random_mandel_complex_0_trace(int ImageNum, int TraceNum,
            int MaxIt)
    {
        int p = 22;
        boolean Inherit = deTool.ImageArray.InheritParameters[ImageNum];
        int NumToSplit = deTool.ImageArray.PixelArray[ImageNum].length;
        int IterColor[] = new int[NumToSplit];
        boolean SplitColor[] = new boolean[NumToSplit];

        MathEval myMath = deTool.ImageArray.myMath[ImageNum];
        double d_cX = myMath.getVariable("cX");
        double d_cY = myMath.getVariable("cY");
        double d_tiny = myMath.getVariable("TINY");
        double d_big = myMath.getVariable("BIG");
        double ProgressCount = 0.0;
        double ProgressMax = 0;

        Complex jc = new Complex(0.0, 0.0);
        Complex c;
        double n;
        double errorbound;
        Complex noise;
        double R;

        if (Inherit == true)
        {
            //get from parser
            n = myMath.getVariable("n");
            errorbound = myMath.getVariable("errorbound");
            R = myMath.getVariable("big");
        }
        else
        {
            //defaults
            n = 2.0;
            errorbound = 0.01;
            R = 50.0;
        }

        double cx = deTool.ImageArray.TraceArray[ImageNum].xval[TraceNum];
        double cy = deTool.ImageArray.TraceArray[ImageNum].yval[TraceNum];
        deTool.GetXFromVal(ImageNum, cx);
        deTool.GetYFromVal(ImageNum, cy);
        int count = 0;
        for (int i = 0; i < NumToSplit; i++)
        {
            IterColor[i] = -1;
            SplitColor[i] = false;
        }
        Complex z = new Complex(cx, cy);
        c = z;
        noise = new Complex(0.0, 0.0);
        TraceData td = new TraceData();
        // One random pair is drawn per step until escape, then none.
        for (int i = 0; i < MaxIt; i++)
        {
            //set trace
            td.add(ImageNum, jc.GetRe(z), jc.GetIm(z));

            if (SplitColor[0] == false)
            {
                if (jc.SqNorm(z) > R)
                {
                    count++;
                    SplitColor[0] = true;
                }
                else
                {
                    noise = noise.SetVals(((2.0 * Math.random() - 1.0) * errorbound),
                            ((2.0 * Math.random() - 1.0) * errorbound));
                    z = z.Pow(n).Add(c.Add(noise));
                }
            }

            if (count == NumToSplit)
            {
                break;
            }
        }

        return td;
    }

    /**
     * Julia-style render with a real exponent, c fixed per image, and a fresh random offset added
     * at every step.
     */
    public int random_complex_julia(
            int ImageNum,
            int ChunkNum,
            int MinX,
            int MaxX,
            int MinY,
            int MaxY,
            int MaxIt,
            boolean FirstRun,
            int SkipX,
            int SkipY)
    {
        try
        {
            int p = 23;
            boolean Inherit = deTool.ImageArray.InheritParameters[ImageNum];
            int NumToSplit = deTool.ImageArray.PixelArray[ImageNum].length;
            boolean SplitColor[] = deTool.ProfileArray.BlockSplit[p];
            int PaletteA[] = deTool.ProfileArray.SplitPaletteA[p];
            int PaletteB[] = deTool.ProfileArray.SplitPaletteB[p];
            MathEval myMath = deTool.ImageArray.myMath[ImageNum];
            double d_cX = myMath.getVariable("cX");
            double d_cY = myMath.getVariable("cY");
            double d_tiny = myMath.getVariable("TINY");
            double d_big = myMath.getVariable("BIG");
            double ProgressCount = 0.0;
            double ProgressMax = (MaxX - MinX) * (MaxY - MinY);
            double d_cv = 0.0;
            double d_z = 0.0;
            boolean IterTest[] = new boolean[NumToSplit];
            double IterDist[] = new double[NumToSplit];
            int IterColor[] = new int[NumToSplit];

            Complex z = new Complex(0.0, 0.0);
            double n;
            double R;
            double errorbound;
            Complex c;

            // The defaults are exponent 2.0, bound 50.0, noise 0.01 and c from cX/cY. Inherited
            // values come from n, big, errorbound and C_x/C_y.
            if (Inherit == true)
            {
                //get from parser
                n = myMath.getVariable("n");
                R = myMath.getVariable("big");
                errorbound = myMath.getVariable("errorbound");
                double d_Cx = myMath.getVariable("C_x");
                double d_Cy = myMath.getVariable("C_y");
                c = new Complex(d_Cx, d_Cy);
            }
            else
            {
                //defaults, c from cX/cY
                n = 2.0;
                R = 50.0;
                errorbound = 0.01;
                c = new Complex(d_cX, d_cY);
            }

            Complex jc = new Complex(0.0, 0.0);

            for (int col = MinX; col < MaxX; col++)
            {
                double cx = deTool.GetValFromX(ImageNum, col);
                for (int row = MinY; row < MaxY; row++)
                {
                    double cy = deTool.GetValFromY(ImageNum, row);
                    int count = 0;
                    for (int i = 0; i < NumToSplit; i++)
                    {
                        IterDist[i] = 0.0;
                        IterColor[i] = -1;
                        IterTest[i] = false;
                    }
                    z = new Complex(cx, cy);
                    // Created per pixel so each pixel's noise starts from zero.
                    Complex noise = new Complex(0.0, 0.0);

                    double R0 = 0.0;
                    for (int i = 0; i < MaxIt; i++)
                    {
                        if (IterTest[0] == false)
                        {
                            if (jc.SqNorm(z) > R)
                            {
                                count++;
                                IterTest[0] = true;
                                IterColor[0] = 0;
                                // IterDist is not set here and stays 0.0. Split coloring for this
                                // profile therefore always takes the last branch and writes
                                // IterColor, which is 0.
                                deTool.ImageArray.PixelArray[ImageNum].iter[0][col][row] = i;
                            }
                            else
                            {
                                noise = noise.SetVals(
                                        ((2.0 * Math.random() - 1.0) * errorbound),
                                        ((2.0 * Math.random() - 1.0) * errorbound));
                                // Same noise range as the random Mandelbrot profile: each
                                // component lies in [-errorbound, errorbound).
                                z = z.Pow(n).Add(c.Add(noise));
                            }
                        }

                        if (count == NumToSplit)
                        {
                            break;
                        }
                    }

                    //stop when the image status changes
                    if (deTool.ImageArray.ImageStatus[ImageNum] != 2)
                    {
                        // A status change ends the whole chunk here; the pixel just iterated is
                        // not written.
                        return 1;
                    }

                    //set split coloring
                    for (int i = 0; i < NumToSplit; i++)
                    {
                        if (IterTest[i] == true && SplitColor[i] == true)
                        {
                            if (IterDist[i] < 0.0)
                            {
                                deTool.ImageArray.PixelArray[ImageNum].SplitPalette[i][col][row] = PaletteA[i];
                            }
                            else if (IterDist[i] > 0.0)
                            {
                                deTool.ImageArray.PixelArray[ImageNum].SplitPalette[i][col][row] = PaletteB[i];
                            }
                            else
                            {
                                deTool.ImageArray.PixelArray[ImageNum].SplitPalette[i][col][row] = IterColor[i];
                            }
                        }
                    }

                    ProgressCount++;
                    //set palette
                    for (int i = 0; i < IterColor.length; i++)
                    {
                        deTool.ImageArray.PixelArray[ImageNum].Palette[i][col][row] = IterColor[i];
                    }

                    // Progress reaches 1.0 only when every pixel of the chunk was done without a
                    // status change.
                    deTool.ImageArray.ChunkArray[ImageNum].Progress[ChunkNum] = (ProgressCount / ProgressMax);
                }
            }

            return 1;
        }
        catch (Exception ex)
        {
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null,
                    ex);
            deTool.Log(deTool.ExToString(ex), ImageNum);
        }

        return 0;
    }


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

    /*
     * Builds point traces for fractal profiles. Each method returns the points visited from one
     * starting value.
     */


	/**
	 * Follows one orbit of a random affine function system from the trace start point of the given
	 * image. It records one point per iteration, so the result holds iterations points, or fewer
	 * if the loop breaks early.
	 */
	public TraceData ifs_affine_0_trace(int image, int traceNumber, int iterations)
	{
		int sampleSize = 24;
double Big = 0;
int number = 0;
double angle1 = 0;
double xscale1 = 0;
double yscale1 = 0;
double xpreshift1 = 0;
double ypreshift1 = 0;
double xpostshift1 = 0;
double ypostshift1 = 0;
double angle2 = 0;
double xscale2 = 0;
double yscale2 = 0;
double xpreshift2 = 0;
double ypreshift2 = 0;
double xpostshift2 = 0;
double ypostshift2 = 0;
double angle3 = 0;
double xscale3 = 0;
double yscale3 = 0;
double xpreshift3 = 0;
double ypreshift3 = 0;
double xpostshift3 = 0;
double ypostshift3 = 0;
double angle4 = 0;
double xscale4 = 0;
double yscale4 = 0;
double xpreshift4 = 0;
double ypreshift4 = 0;
double xpostshift4 = 0;
double ypostshift4 = 0;
double angle5 = 0;
double xscale5 = 0;
double yscale5 = 0;
double xpreshift5 = 0;
double ypreshift5 = 0;
double xpostshift5 = 0;
double ypostshift5 = 0;
double angle6 = 0;
double xscale6 = 0;
double yscale6 = 0;
double xpreshift6 = 0;
double ypreshift6 = 0;
double xpostshift6 = 0;
double ypostshift6 = 0;
double angle7 = 0;
double xscale7 = 0;
double yscale7 = 0;
double xpreshift7 = 0;
double ypreshift7 = 0;
double xpostshift7 = 0;
double ypostshift7 = 0;
double angle8 = 0;
double xscale8 = 0;
double yscale8 = 0;
double xpreshift8 = 0;
double ypreshift8 = 0;
double xpostshift8 = 0;
double ypostshift8 = 0;
double angle9 = 0;
double xscale9 = 0;
double yscale9 = 0;
double xpreshift9 = 0;
double ypreshift9 = 0;
double xpostshift9 = 0;
double ypostshift9 = 0;
double angle10 = 0;
double xscale10 = 0;
double yscale10 = 0;
double xpreshift10 = 0;
double ypreshift10 = 0;
double xpostshift10 = 0;
double ypostshift10 = 0;
	
		// When Inherit is set, the image's expression variables supply every parameter. Otherwise
		// the fixed defaults below are used.
		boolean Inherit = deTool.ImageArray.InheritParameters[image];
		int array_size = deTool.ImageArray.PixelArray[image].length;

		int[] start_time = new int[array_size];
		boolean[] addToTime = new boolean[array_size];
		MathEval mymath = deTool.ImageArray.myMath[image];
		mymath.getVariable("cX");
		mymath.getVariable("cY");
		mymath.getVariable("TINY");
		mymath.getVariable("BIG");
		double ori = 0;
		double oru = 0;
		Complex z = new Complex(0,0);
		
		if (!Inherit)
		{
			// The default system is three half-scale maps with preshifts (-.5,-.5), (.5,-.5) and
			// (0,.5). Big of 10000 means escape past radius 100.
			Big = 10000;
number = 3;
angle1 = 0;
xscale1 = .5;
yscale1 = .5;
xpreshift1 = -.5;
ypreshift1 = -.5;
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
// Maps 4 to 10 are all zero by default, so any of them sends every point to the origin.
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
angle10 = 0;
xscale10 = 0;
yscale10 = 0;
xpreshift10 = 0;
ypreshift10 = 0;
xpostshift10 = 0;
ypostshift10 = 0;
		}
		else
		{
			Big = mymath.getVariable( "big" );
// The cast truncates, so a value of 3.7 gives 3 maps.
number = (int) mymath.getVariable( "number" );
angle1 = mymath.getVariable( "angle1" );
xscale1 = mymath.getVariable( "xscale1" );
yscale1 = mymath.getVariable( "yscale1" );
xpreshift1 = mymath.getVariable( "xpreshift1" );
ypreshift1 = mymath.getVariable( "ypreshift1" );
xpostshift1 = mymath.getVariable( "xpostshift1" );
ypostshift1 = mymath.getVariable( "ypostshift1" );
angle2 = mymath.getVariable( "angle2" );
xscale2 = mymath.getVariable( "xscale2" );
yscale2 = mymath.getVariable( "yscale2" );
xpreshift2 = mymath.getVariable( "xpreshift2" );
ypreshift2 = mymath.getVariable( "ypreshift2" );
xpostshift2 = mymath.getVariable( "xpostshift2" );
ypostshift2 = mymath.getVariable( "ypostshift2" );
angle3 = mymath.getVariable( "angle3" );
xscale3 = mymath.getVariable( "xscale3" );
yscale3 = mymath.getVariable( "yscale3" );
xpreshift3 = mymath.getVariable( "xpreshift3" );
ypreshift3 = mymath.getVariable( "ypreshift3" );
xpostshift3 = mymath.getVariable( "xpostshift3" );
ypostshift3 = mymath.getVariable( "ypostshift3" );
angle4 = mymath.getVariable( "angle4" );
xscale4 = mymath.getVariable( "xscale4" );
yscale4 = mymath.getVariable( "yscale4" );
xpreshift4 = mymath.getVariable( "xpreshift4" );
ypreshift4 = mymath.getVariable( "ypreshift4" );
xpostshift4 = mymath.getVariable( "xpostshift4" );
ypostshift4 = mymath.getVariable( "ypostshift4" );
angle5 = mymath.getVariable( "angle5" );
xscale5 = mymath.getVariable( "xscale5" );
yscale5 = mymath.getVariable( "yscale5" );
xpreshift5 = mymath.getVariable( "xpreshift5" );
ypreshift5 = mymath.getVariable( "ypreshift5" );
xpostshift5 = mymath.getVariable( "xpostshift5" );
ypostshift5 = mymath.getVariable( "ypostshift5" );
angle6 = mymath.getVariable( "angle6" );
xscale6 = mymath.getVariable( "xscale6" );
yscale6 = mymath.getVariable( "yscale6" );
xpreshift6 = mymath.getVariable( "xpreshift6" );
ypreshift6 = mymath.getVariable( "ypreshift6" );
xpostshift6 = mymath.getVariable( "xpostshift6" );
ypostshift6 = mymath.getVariable( "ypostshift6" );
angle7 = mymath.getVariable( "angle7" );
xscale7 = mymath.getVariable( "xscale7" );
yscale7 = mymath.getVariable( "yscale7" );
xpreshift7 = mymath.getVariable( "xpreshift7" );
ypreshift7 = mymath.getVariable( "ypreshift7" );
xpostshift7 = mymath.getVariable( "xpostshift7" );
ypostshift7 = mymath.getVariable( "ypostshift7" );
angle8 = mymath.getVariable( "angle8" );
xscale8 = mymath.getVariable( "xscale8" );
yscale8 = mymath.getVariable( "yscale8" );
xpreshift8 = mymath.getVariable( "xpreshift8" );
ypreshift8 = mymath.getVariable( "ypreshift8" );
xpostshift8 = mymath.getVariable( "xpostshift8" );
ypostshift8 = mymath.getVariable( "ypostshift8" );
angle9 = mymath.getVariable( "angle9" );
xscale9 = mymath.getVariable( "xscale9" );
yscale9 = mymath.getVariable( "yscale9" );
xpreshift9 = mymath.getVariable( "xpreshift9" );
ypreshift9 = mymath.getVariable( "ypreshift9" );
xpostshift9 = mymath.getVariable( "xpostshift9" );
ypostshift9 = mymath.getVariable( "ypostshift9" );
// The tenth map is read from names ending in "A", not "10". Renaming these variables must keep
// that suffix.
angle10 = mymath.getVariable( "angleA" );
xscale10 = mymath.getVariable( "xscaleA" );
yscale10 = mymath.getVariable( "yscaleA" );
xpreshift10 = mymath.getVariable( "xpreshiftA" );
ypreshift10 = mymath.getVariable( "ypreshiftA" );
xpostshift10 = mymath.getVariable( "xpostshiftA" );
ypostshift10 = mymath.getVariable( "ypostshiftA" );
		
		}
		double PI = 3.141592653589793;
		double a = deTool.ImageArray.TraceArray[image].xval[traceNumber];
		double b = deTool.ImageArray.TraceArray[image].yval[traceNumber];
		deTool.GetXFromVal(image, a);
		deTool.GetYFromVal(image, b);
		int times_at_pixel = 0;
		for (int i = 0; i < array_size; i++)
		{
			// Every slot is reset, but the loop below only reads and sets index 0.
			start_time[i] = -1;
			addToTime[i] = false;
		}
		double d = a;
		double c = b;
		double fx = 0;
		int count = 0; int nextoutcolor = 0;
		int curin = 0;
		int curout = 0;
		int curincolor = 0;
		int curoutcolor = 0;	
		// Angles are given in degrees. For example, 90 becomes PI/2.
		double angle1rad = angle1*PI/180;
double angle2rad = angle2*PI/180;
double angle3rad = angle3*PI/180;
double angle4rad = angle4*PI/180;
double angle5rad = angle5*PI/180;
double angle6rad = angle6*PI/180;
double angle7rad = angle7*PI/180;
double angle8rad = angle8*PI/180;
double angle9rad = angle9*PI/180;
double angle10rad = angle10*PI/180;
double xVal0 = 0;
double xVal1 = 0;
TraceData tr = new TraceData();
		for (int j = 0; j < iterations; j++)
		{

			// The point is recorded before the bailout test. The first entry is therefore the
			// start point, and the escaping point is also kept. After escape, d and c no longer
			// change, so later iterations add that same point again.
			tr.add(image,  d, c ) ;

			// the first flag marks that the orbit has escaped
			if (!addToTime[0])
			{
// This compares the squared radius, so Big is the square of the escape distance.
if (d*d + c*c > Big) 
{
// bailout test
	times_at_pixel++;
	addToTime[0] = true;
}
else
{
// pick one of the affine maps at random
int Func = Misc.RndInt(number);

// Each map's result is multiplied by its weight and summed. The step yields a single map's image
// only when that map's weight is 1 and the rest are 0.
int fUnc1 = Misc.Delta(1, Func);
int fUnc2 = Misc.Delta(2, Func);
int fUnc3 = Misc.Delta(3, Func);
int fUnc4 = Misc.Delta(4, Func);
int fUnc5 = Misc.Delta(5, Func);
int fUnc6 = Misc.Delta(6, Func);
int fUnc7 = Misc.Delta(7, Func);
int fUnc8 = Misc.Delta(8, Func);
int fUnc9 = Misc.Delta(9, Func);
int fUnc10 = Misc.Delta(10, Func);
// The old x is kept because c must be computed from the pre-step point. Using the updated d would
// skew y.
double xpre = d;
double ypre = c;
// Each map scales, preshifts, rotates by its angle, then postshifts. With the defaults, map 2
// takes (1,1) to (0.5+0.5, 0.5-0.5) = (1,0), with no rotation at angle 0.
d = fUnc1*(( (xpre*xscale1+xpreshift1)*Math.cos(angle1rad)-Math.sin(angle1rad)*
 (ypre*yscale1+ypreshift1)+xpostshift1  ))
 + fUnc2*(( (xpre*xscale2+xpreshift2)*Math.cos(angle2rad)-Math.sin(angle2rad)*
 (ypre*yscale2+ypreshift2)+xpostshift2 ))
 + fUnc3*(( (xpre*xscale3+xpreshift3)*Math.cos(angle3rad)-Math.sin(angle3rad)*
 (ypre*yscale3+ypreshift3)+xpostshift3 ))
 + fUnc4*(( (xpre*xscale4+xpreshift4)*Math.cos(angle4rad)-Math.sin(angle4rad)*
 (ypre*yscale4+ypreshift4)+xpostshift4 ))
 + fUnc5*(( (xpre*xscale5+xpreshift5)*Math.cos(angle5rad)-Math.sin(angle5rad)*
 (ypre*yscale5+ypreshift5)+xpostshift5 ))
 + fUnc6*(( (xpre*xscale6+xpreshift6)*Math.cos(angle6rad)-Math.sin(angle6rad)*
 (ypre*yscale6+ypreshift6)+xpostshift6 ))
 + fUnc7*(( (xpre*xscale7+xpreshift7)*Math.cos(angle7rad)-Math.sin(angle7rad)*
 (ypre*yscale7+ypreshift7)+xpostshift7 ))
 + fUnc8*(( (xpre*xscale8+xpreshift8)*Math.cos(angle8rad)-Math.sin(angle8rad)*
 (ypre*yscale8+ypreshift8)+xpostshift8 ))
 + fUnc9*(( (xpre*xscale9+xpreshift9)*Math.cos(angle9rad)-Math.sin(angle9rad)*
 (ypre*yscale9+ypreshift9)+xpostshift9 ))
 + fUnc10*(( (xpre*xscale10+xpreshift10)*Math.cos(angle10rad)-Math.sin(angle10rad)*
 (ypre*yscale10+ypreshift10)+xpostshift10 ));
// The y part uses the same scaled and preshifted point rotated the other way, sin*x + cos*y, and
// then adds the y postshift.
c = fUnc1*(( (xpre*xscale1+xpreshift1)*Math.sin(angle1rad)+Math.cos(angle1rad)*
 (ypre*yscale1+ypreshift1)+ypostshift1))
 + fUnc2*(( (xpre*xscale2+xpreshift2)*Math.sin(angle2rad)+Math.cos(angle2rad)*
 (ypre*yscale2+ypreshift2)+ypostshift2))
 + fUnc3*(( (xpre*xscale3+xpreshift3)*Math.sin(angle3rad)+Math.cos(angle3rad)*
 (ypre*yscale3+ypreshift3)+ypostshift3))
 + fUnc4*(( (xpre*xscale4+xpreshift4)*Math.sin(angle4rad)+Math.cos(angle4rad)*
 (ypre*yscale4+ypreshift4)+ypostshift4))
 + fUnc5*(( (xpre*xscale5+xpreshift5)*Math.sin(angle5rad)+Math.cos(angle5rad)*
 (ypre*yscale5+ypreshift5)+ypostshift5))
 + fUnc6*(( (xpre*xscale6+xpreshift6)*Math.sin(angle6rad)+Math.cos(angle6rad)*
 (ypre*yscale6+ypreshift6)+ypostshift6))
 + fUnc7*(( (xpre*xscale7+xpreshift7)*Math.sin(angle7rad)+Math.cos(angle7rad)*
 (ypre*yscale7+ypreshift7)+ypostshift7))
 + fUnc8*(( (xpre*xscale8+xpreshift8)*Math.sin(angle8rad)+Math.cos(angle8rad)*
 (ypre*yscale8+ypreshift8)+ypostshift8))
 + fUnc9*(( (xpre*xscale9+xpreshift9)*Math.sin(angle9rad)+Math.cos(angle9rad)*
 (ypre*yscale9+ypreshift9)+ypostshift9))
 + fUnc10*(( (xpre*xscale10+xpreshift10)*Math.sin(angle10rad)+Math.cos(angle10rad)*
 (ypre*yscale10+ypreshift10)+ypostshift10));

}

}
// times_at_pixel rises at most once, when the orbit escapes. This exit therefore happens only when
// the pixel array has a single element.
if ( times_at_pixel == array_size ) break;
		}

		return tr;
	}

    /*
     * Render and trace routines for the IFS carpet. Both methods read the same parameter names,
     * defaults and map formulas, so a change to one has to be mirrored in the other or traces will not
     * match the rendered image.
     */


    /**
     * Fills pixels [StartX,EndX) x [StartY,EndY) for one chunk. It returns 1 when the chunk
     * finishes or the image status leaves 2, and 0 after an exception.
     */
    public int ifs_carpet
            (
            int id, int chunk, int StartX, int EndX, int StartY, int EndY, int IterMax,
       boolean AAenabled, int jitter_passes, int jitter_max
            )
    {
        try
        {
            // Profile 25 selects this fractal's split-palette settings in ProfileArray.
            int prof_no = 25;
            boolean inherit = deTool.ImageArray.InheritParameters[id];
            // Every per-point array indexed by i below, including BlockSplit, SplitPaletteA/B,
            // Palette and SplitPalette, must have at least num_points entries.
            int num_points = deTool.ImageArray.PixelArray[id].length;
            boolean[] BlockSplit=deTool.ProfileArray.BlockSplit[prof_no];
            int[] SplitPaletteA=deTool.ProfileArray.SplitPaletteA[prof_no];
            int[] SplitPaletteB=deTool.ProfileArray.SplitPaletteB[prof_no];

	    	MathEval TestVars=deTool.ImageArray.myMath[id];

	    	// Init defaults and variable pointers . . .
	    	double cX = TestVars.getVariable("cX");
	    	double cY = TestVars.getVariable("cY");
	    	double TINY = TestVars.getVariable("TINY");
	    	double BIG = TestVars.getVariable("BIG");

                // Progress Display
                double progress=0.0;
		// The product is taken in int before widening, so a chunk wider than about 46340 pixels on
		// both sides overflows. An empty chunk gives 0 here, but then no pixel runs and nothing
		// divides by it.
		double count=(EndX-StartX)*(EndY-StartY);
			
	    	double val;
	    	double ptx;
                double angle1,xscale1,xshift1,yscale1,yshift1;
                double angle2,xscale2,xshift2,yscale2,yshift2;
                double angle3,xscale3,xshift3,yscale3,yshift3;
                double angle4,xscale4,xshift4,yscale4,yshift4;
                double angle5,xscale5,xshift5,yscale5,yshift5;
                double angle6,xscale6,xshift6,yscale6,yshift6;
                double angle7,xscale7,xshift7,yscale7,yshift7;
                double angle8,xscale8,xshift8,yscale8,yshift8;
                double big;

		int cnt;

		// These arrays are allocated once and reset at the start of every pixel, so no value
		// carries over from the previous pixel.
		boolean[] complete = new boolean[num_points]; 	

		double[] data = new double[num_points];
		int[] col = new int[num_points];

		Complex aux=new Complex(0,0);

		// When inherit is true, all 41 parameters come from the evaluator by name. The escape
		// threshold is the lowercase big, not BIG.
		if (inherit)
		{
	    		big=TestVars.getVariable("big");
                        angle1=TestVars.getVariable("angle1");
                        xscale1=TestVars.getVariable("xscale1");
                        xshift1=TestVars.getVariable("xshift1");
                        yscale1=TestVars.getVariable("yscale1");
                        yshift1=TestVars.getVariable("yshift1");
                        angle2=TestVars.getVariable("angle2");
                        xscale2=TestVars.getVariable("xscale2");
                        xshift2=TestVars.getVariable("xshift2");
                        yscale2=TestVars.getVariable("yscale2");
                        yshift2=TestVars.getVariable("yshift2");
                        angle3=TestVars.getVariable("angle3");
                        xscale3=TestVars.getVariable("xscale3");
                        xshift3=TestVars.getVariable("xshift3");
                        yscale3=TestVars.getVariable("yscale3");
                        yshift3=TestVars.getVariable("yshift3");
                        angle4=TestVars.getVariable("angle4");
                        xscale4=TestVars.getVariable("xscale4");
                        xshift4=TestVars.getVariable("xshift4");
                        yscale4=TestVars.getVariable("yscale4");
                        yshift4=TestVars.getVariable("yshift4");
                        angle5=TestVars.getVariable("angle5");
                        xscale5=TestVars.getVariable("xscale5");
                        xshift5=TestVars.getVariable("xshift5");
                        yscale5=TestVars.getVariable("yscale5");
                        yshift5=TestVars.getVariable("yshift5");
                        angle6=TestVars.getVariable("angle6");
                        xscale6=TestVars.getVariable("xscale6");
                        xshift6=TestVars.getVariable("xshift6");
                        yscale6=TestVars.getVariable("yscale6");
                        yshift6=TestVars.getVariable("yshift6");
                        angle7=TestVars.getVariable("angle7");
                        xscale7=TestVars.getVariable("xscale7");
                        xshift7=TestVars.getVariable("xshift7");
                        yscale7=TestVars.getVariable("yscale7");
                        yshift7=TestVars.getVariable("yshift7");
                        angle8=TestVars.getVariable("angle8");
                        xscale8=TestVars.getVariable("xscale8");
                        xshift8=TestVars.getVariable("xshift8");
                        yscale8=TestVars.getVariable("yscale8");
                        yshift8=TestVars.getVariable("yshift8");
		}
		else
		{
                        // With every scale at zero, each map ignores the current point and returns
                        // its shift. The eight shifts are the eight neighbours of the origin on
                        // the unit grid, with the centre left out.
                        big=10000;
                        angle1=0;
                        xscale1=0;
                        xshift1=-1;
                        yscale1=0;
                        yshift1=-1;
                        angle2=0;
                        xscale2=0;
                        xshift2=-1;
                        yscale2=0;
                        yshift2=0;
                        angle3=0;
                        xscale3=0;
                        xshift3=-1;
                        yscale3=0;
                        yshift3=1;
                        angle4=0;
                        xscale4=0;
                        xshift4=0;
                        yscale4=0;
                        yshift4=1;
                        angle5=0;
                        xscale5=0;
                        xshift5=1;
                        yscale5=0;
                        yshift5=1;
                        angle6=0;
                        xscale6=0;
                        xshift6=1;
                        yscale6=0;
                        yshift6=0;
                        angle7=0;
                        xscale7=0;
                        xshift7=1;
                        yscale7=0;
                        yshift7=-1;
                        angle8=0;
                        xscale8=0;
                        xshift8=0;
                        yscale8=0;
                        yshift8=-1;
		}

	    // Parameters are given in degrees. They are converted once here, after both branches, so
	    // the conversion must not be repeated inside the loops.
	    double pi=3.141592653589793;
            //convert degrees to radians... if necessary
            angle1 = angle1*pi/180;
            angle2 = angle2*pi/180;
            angle3 = angle3*pi/180;
            angle4 = angle4*pi/180;
            angle5 = angle5*pi/180;
            angle6 = angle6*pi/180;
            angle7 = angle7*pi/180;
            angle8 = angle8*pi/180;

	    for (int PixelX = StartX; PixelX < EndX; PixelX++)
	    {	
		// The x seed depends only on the column, so it is computed once per PixelX.
		val = deTool.GetValFromX(id,PixelX);
		for (int PixelY = StartY; PixelY < EndY; PixelY++)
		{
	    	    ptx = deTool.GetValFromY(id,PixelY);
	    	    cnt = 0;
		    for (int j = 0; j < num_points; j++)
		    {
			data[j] = 0;	
			col[j]= -1;
			complete[j]=false;
		    }

		    // Zr and Zi start from the pixel; the map below updates them in place.
		    double Zr = val, Zi = ptx;
			
		    double oldz=0;
		    double oldzi=0;
			
		    for (int z = 0; z < IterMax; z++)
		    {
            	    	if (!complete[0])
			{
            	            // The squared modulus is compared directly. With the default big =
            	            // 10000, a point escapes once |Z| exceeds 100.
            	            if (Zr * Zr + Zi * Zi > big)
            	            {
                		cnt++;
                		complete[0] = true;
		                col [0] = 0;
				// The iteration count is written only for a point that escapes. For a point that
				// never does, this method leaves iter unwritten.
				deTool.ImageArray.PixelArray[id].iter[0][PixelX][PixelY] = z;
            	            }			
			    else
			    {
				// Pick one of the eight affine maps at random; Misc.Delta selects its term
				int rnd=Misc.RndInt(8);
                                int d1=Misc.Delta(1,rnd);
                                int d2=Misc.Delta(2,rnd);
                                int d3=Misc.Delta(3,rnd);
                                int d4=Misc.Delta(4,rnd);
                                int d5=Misc.Delta(5,rnd);
                                int d6=Misc.Delta(6,rnd);
                                int d7=Misc.Delta(7,rnd);
                                int d8=Misc.Delta(8,rnd);
                                // Zr is overwritten first, and the Zi formula still needs the
                                // old real part, so it is saved here.
                                oldz=Zr;
                                oldzi=Zi;
                                // Each map scales, then rotates, then shifts. For example, with
                                // angle 90, both scales 1 and shifts 0, (x, y) goes to (-y, x), up
                                // to the rounding of cos(pi/2).
                                Zr=d1*(Zr*xscale1*Math.cos(angle1) - Math.sin(angle1)*Zi*yscale1+xshift1)
                                +d2*(Zr*xscale2*Math.cos(angle2) - Math.sin(angle2)*Zi*yscale2+xshift2)
                                +d3*(Zr*xscale3*Math.cos(angle3) - Math.sin(angle3)*Zi*yscale3+xshift3)
                                +d4*(Zr*xscale4*Math.cos(angle4) - Math.sin(angle4)*Zi*yscale4+xshift4)
                                +d5*(Zr*xscale5*Math.cos(angle5) - Math.sin(angle5)*Zi*yscale5+xshift5)
                                +d6*(Zr*xscale6*Math.cos(angle6) - Math.sin(angle6)*Zi*yscale6+xshift6)
                                +d7*(Zr*xscale7*Math.cos(angle7) - Math.sin(angle7)*Zi*yscale7+xshift7)
                                +d8*(Zr*xscale8*Math.cos(angle8) - Math.sin(angle8)*Zi*yscale8+xshift8);
                                Zi=d1*(oldz*xscale1*Math.sin(angle1) + Math.cos(angle1)*Zi*yscale1+yshift1)
				+d2*(oldz*xscale2*Math.sin(angle2) + Math.cos(angle2)*Zi*yscale2+yshift2)
                                +d3*(oldz*xscale3*Math.sin(angle3) + Math.cos(angle3)*Zi*yscale3+yshift3)
                                +d4*(oldz*xscale4*Math.sin(angle4) + Math.cos(angle4)*Zi*yscale4+yshift4)
                                +d5*(oldz*xscale5*Math.sin(angle5) + Math.cos(angle5)*Zi*yscale5+yshift5)
                                +d6*(oldz*xscale6*Math.sin(angle6) + Math.cos(angle6)*Zi*yscale6+yshift6)
                                +d7*(oldz*xscale7*Math.sin(angle7) + Math.cos(angle7)*Zi*yscale7+yshift7)
                                +d8*(oldz*xscale8*Math.sin(angle8) + Math.cos(angle8)*Zi*yscale8+yshift8);
			    }
          		}

		if (cnt==num_points)
		{break;}
		}
		// The image status is checked once per pixel, before anything is stored. Leaving status 2
		// drops the current pixel and returns 1, the same value as a normal finish.
		if (deTool.ImageArray.ImageStatus[id] != 2) return (1);

		// A split colour is written only for points that completed and have BlockSplit set. A data
		// value of exactly 0 falls back to the plain palette index.
		for(int i=0; i < num_points; i++)
		{
		    if (complete[i] && BlockSplit[i])
                    {
                        if (data[i]<0) deTool.ImageArray.PixelArray[id].SplitPalette[i][PixelX][PixelY] =SplitPaletteA[i];
                        else if (data[i]>0) deTool.ImageArray.PixelArray[id].SplitPalette[i][PixelX][PixelY]=SplitPaletteB[i];
                        else deTool.ImageArray.PixelArray[id].SplitPalette[i][PixelX][PixelY]=col[i];
                    }
		}

	    // Calculate Progress
	    progress++;
	    // Palette is written for every point. A point that never completed keeps the reset value
	    // -1.
	    for (int i=0; i < col.length ;i++)
		    deTool.ImageArray.PixelArray[id].Palette[i][PixelX][PixelY] = col[i];
            // The fraction is stored after every pixel. For example, in a 10 x 20 chunk, the 50th
            // pixel stores 50/200 = 0.25.
            deTool.ImageArray.ChunkArray[id].Progress[chunk] = progress/count;
		    
	    } // EndY

	} // EndX

	    } catch (Exception ex) {
            // The exception is logged both to the platform logger and to the per-image log. The 0
            // return lets the caller tell the failure apart from completion.
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
            deTool.Log(deTool.ExToString(ex), id);
            return (0);
        }
	// Return completion status for this chunk . . .
	return (1);
    }

    /**
     * Follows a single orbit from the trace seed and returns the visited points. No exception is
     * caught here, so any failure propagates to the caller.
     */
    public TraceData ifs_carpet_0_trace
            (
            int id, int seed, int trace_MaxIter
            )
    {

            int prof_no = 25;
            boolean inherit = deTool.ImageArray.InheritParameters[id];
            int num_points = deTool.ImageArray.PixelArray[id].length;
            int[] col=new int[num_points];
            boolean[] complete = new boolean[num_points];
            MathEval TestVars=deTool.ImageArray.myMath[id];                                                                                            // Init defaults and variable pointers . . .
            double cX = TestVars.getVariable("cX");                                                                                            double cY = TestVars.getVariable("cY");                                                                                            double TINY = TestVars.getVariable("TINY");                                                                                            double BIG = TestVars.getVariable("BIG");

            // Progress Display
            double count=0.0;

	    double ptx;
               double  angle1;
               double xscale1;
               double xshift1;
               double yscale1;
               double yshift1;
		            double angle2;
               double xscale2;
               double xshift2;
               double yscale2;
               double yshift2;
		            double angle3;
               double xscale3;
               double xshift3;
               double yscale3;
               double yshift3;
		            double angle4;
               double xscale4;
               double xshift4;
               double yscale4;
               double yshift4;
		            double angle5;
               double xscale5;
               double xshift5;
               double yscale5;
               double yshift5;
		            double angle6;
               double xscale6;
               double xshift6;
		            double yscale6;
               double yshift6;
		            double angle7;
               double xscale7;
               double xshift7;
               double yscale7;
               double yshift7;
		            double angle8;
               double xscale8;
               double xshift8;
               double yscale8;
               double yshift8;
               double big;
		int cnt;
		Complex aux=new Complex(0,0);
	
		if (inherit)
		{
	    		big=TestVars.getVariable("big");
                        angle1=TestVars.getVariable("angle1");
                        xscale1=TestVars.getVariable("xscale1");
                        xshift1=TestVars.getVariable("xshift1");
                        yscale1=TestVars.getVariable("yscale1");
                        yshift1=TestVars.getVariable("yshift1");
                        angle2=TestVars.getVariable("angle2");
                        xscale2=TestVars.getVariable("xscale2");
                        xshift2=TestVars.getVariable("xshift2");
                        yscale2=TestVars.getVariable("yscale2");
                        yshift2=TestVars.getVariable("yshift2");
                        angle3=TestVars.getVariable("angle3");
                        xscale3=TestVars.getVariable("xscale3");
                        xshift3=TestVars.getVariable("xshift3");
                        yscale3=TestVars.getVariable("yscale3");
                        yshift3=TestVars.getVariable("yshift3");
                        angle4=TestVars.getVariable("angle4");
                        xscale4=TestVars.getVariable("xscale4");
                        xshift4=TestVars.getVariable("xshift4");
                        yscale4=TestVars.getVariable("yscale4");
                        yshift4=TestVars.getVariable("yshift4");
                        angle5=TestVars.getVariable("angle5");
                        xscale5=TestVars.getVariable("xscale5");
                        xshift5=TestVars.getVariable("xshift5");
                        yscale5=TestVars.getVariable("yscale5");
                        yshift5=TestVars.getVariable("yshift5");
                        angle6=TestVars.getVariable("angle6");
                        xscale6=TestVars.getVariable("xscale6");
                        xshift6=TestVars.getVariable("xshift6");
                        yscale6=TestVars.getVariable("yscale6");
                        yshift6=TestVars.getVariable("yshift6");
                        angle7=TestVars.getVariable("angle7");
                        xscale7=TestVars.getVariable("xscale7");
                        xshift7=TestVars.getVariable("xshift7");
                        yscale7=TestVars.getVariable("yscale7");
                        yshift7=TestVars.getVariable("yshift7");
                        angle8=TestVars.getVariable("angle8");
                        xscale8=TestVars.getVariable("xscale8");
                        xshift8=TestVars.getVariable("xshift8");
                        yscale8=TestVars.getVariable("yscale8");
                        yshift8=TestVars.getVariable("yshift8");
		}
		else
		{
                        // These defaults must stay identical to those in ifs_carpet.
                        big=10000;
                        angle1=0;
                        xscale1=0;
                        xshift1=-1;
                        yscale1=0;
                        yshift1=-1;
                        angle2=0;
                        xscale2=0;
                        xshift2=-1;
                        yscale2=0;
                        yshift2=0;
                        angle3=0;
                        xscale3=0;
                        xshift3=-1;
                        yscale3=0;
                        yshift3=1;
                        angle4=0;
                        xscale4=0;
                        xshift4=0;
                        yscale4=0;
                        yshift4=1;
                        angle5=0;
                        xscale5=0;
                        xshift5=1;
                        yscale5=0;
                        yshift5=1;
                        angle6=0;
                        xscale6=0;
                        xshift6=1;
                        yscale6=0;
                        yshift6=0;
                        angle7=0;
                        xscale7=0;
                        xshift7=1;
                        yscale7=0;
                        yshift7=-1;
                        angle8=0;
                        xscale8=0;
                        xshift8=0;
                        yscale8=0;
                        yshift8=-1;
		}

	    	// The seed is read from TraceArray in fractal coordinates, not pixels, and is used
	    	// directly as the starting Z.
	    	double val = deTool.ImageArray.TraceArray[id].xval[seed];
	    	double ty  = deTool.ImageArray.TraceArray[id].yval[seed];		double tx = deTool.GetXFromVal(id, val);
		double ty2 = deTool.GetYFromVal(id,ty);			
	    	cnt = 0;
		for (int j = 0; j < num_points; j++)
		{
		    col[j]= -1;
		    complete[j]=false;
		}
		double Zr = val, Zi = ty;

		double oldz=0;
		double oldzi=0;

                //convert degrees to radians... if necessary
		double pi=3.141592653589793;
 		angle1 = angle1*pi/180;
 		angle2 = angle2*pi/180;
 		angle3 = angle3*pi/180;
 		angle4 = angle4*pi/180;
 		angle5 = angle5*pi/180;
 		angle6 = angle6*pi/180;
 		angle7 = angle7*pi/180;
 		angle8 = angle8*pi/180;
	
			TraceData td = new TraceData();
	
		for (int z = 0; z < trace_MaxIter; z++)
		{		
		   // The point is recorded before the escape test, so the seed itself is always the first
		   // entry, and an escaping point is recorded too.
		   td.add(id, Zr,Zi);
		   if (!complete[0])
		   {
          	    if (Zr * Zr + Zi * Zi > big)
          	    {
			cnt = cnt+1;
          		complete[0] = true;
          	    }					
	            else
        	    {
        		int rnd = Misc.RndInt(8);
                        int d1=Misc.Delta(1,rnd);
                        int d2=Misc.Delta(2,rnd);
                        int d3=Misc.Delta(3,rnd);
                        int d4=Misc.Delta(4,rnd);
                        int d5=Misc.Delta(5,rnd);
                        int d6=Misc.Delta(6,rnd);
                        int d7=Misc.Delta(7,rnd);
                        int d8=Misc.Delta(8,rnd);
                        oldz=Zr;
                        oldzi=Zi;

                        Zr=d1*(Zr*xscale1*Math.cos(angle1) - Math.sin(angle1)*Zi*yscale1+xshift1)
                                +d2*(Zr*xscale2*Math.cos(angle2) - Math.sin(angle2)*Zi*yscale2+xshift2)
                                +d3*(Zr*xscale3*Math.cos(angle3) - Math.sin(angle3)*Zi*yscale3+xshift3)
                                +d4*(Zr*xscale4*Math.cos(angle4) - Math.sin(angle4)*Zi*yscale4+xshift4)
                                +d5*(Zr*xscale5*Math.cos(angle5) - Math.sin(angle5)*Zi*yscale5+xshift5)
                                +d6*(Zr*xscale6*Math.cos(angle6) - Math.sin(angle6)*Zi*yscale6+xshift6)
                                +d7*(Zr*xscale7*Math.cos(angle7) - Math.sin(angle7)*Zi*yscale7+xshift7)
                                +d8*(Zr*xscale8*Math.cos(angle8) - Math.sin(angle8)*Zi*yscale8+xshift8);
                        Zi=d1*(oldz*xscale1*Math.sin(angle1) + Math.cos(angle1)*Zi*yscale1+yshift1)
                                +d2*(oldz*xscale2*Math.sin(angle2) + Math.cos(angle2)*Zi*yscale2+yshift2)
                                +d3*(oldz*xscale3*Math.sin(angle3) + Math.cos(angle3)*Zi*yscale3+yshift3)
                                +d4*(oldz*xscale4*Math.sin(angle4) + Math.cos(angle4)*Zi*yscale4+yshift4)
                                +d5*(oldz*xscale5*Math.sin(angle5) + Math.cos(angle5)*Zi*yscale5+yshift5)
                                +d6*(oldz*xscale6*Math.sin(angle6) + Math.cos(angle6)*Zi*yscale6+yshift6)
                                +d7*(oldz*xscale7*Math.sin(angle7) + Math.cos(angle7)*Zi*yscale7+yshift7)
                                +d8*(oldz*xscale8*Math.sin(angle8) + Math.cos(angle8)*Zi*yscale8+yshift8);
              	  }
	    }
		// The loop ends early only when every point has escaped. Otherwise it runs the full
		// trace_MaxIter iterations.
		if (cnt==num_points)
		{break;}
	}

	return td;
    }

    /**************************************************************************/


    //HEADER: ITERATED FUNCTION SYSTEM Sierpinski Gasket (triad)
    //PARAMETER: big
    //DEFAULT: big = 10000
    //DESCRIBE: big = stop iteration if sqrt(x*x+y*y) > big
    //PARAMETER: t
    //DEFAULT: t = 0
    //DESCRIBE: t = rotation of the third transformation, in turns
    //PARAMETER: angle1
    //DEFAULT: angle1 = 0
    //DESCRIBE: angle1 = rotation
    //PARAMETER: xscale1
    //DEFAULT: xscale1 = 0.5
    //DESCRIBE: xscale1 = x scaling
    //PARAMETER: xshift1
    //DEFAULT: xshift1 = -0.5
    //DESCRIBE: xshift1 = x shift (reposition)
    //PARAMETER: yscale1
    //DEFAULT: yscale1 = 0.5
    //DESCRIBE: yscale1 = y scaling
    //PARAMETER: yshift1
    //DEFAULT: yshift1 = -0.5
    //DESCRIBE: yshift1 = y shift (reposition)
    //PARAMETER: angle2
    //DEFAULT: angle2 = 0
    //DESCRIBE: angle2 = rotation
    //PARAMETER: xscale2
    //DEFAULT: xscale2 = 0.5
    //DESCRIBE: xscale2 = x scaling
    //PARAMETER: xshift2
    //DEFAULT: xshift2 = 0.5
    //DESCRIBE: xshift2 = x shift (reposition)
    //PARAMETER: yscale2
    //DEFAULT: yscale2 = 0.5
    //DESCRIBE: yscale2 = y scaling
    //PARAMETER: yshift2
    //DEFAULT: yshift2 = -0.5
    //DESCRIBE: yshift2 = y shift (reposition)
    //RULE: xnew1 = xscale1*x*cos(Pi*angle1/180) - yscale1*y*sin(Pi*angle1/180) + xshift1
    //RULE: ynew1 = xscale1*x*sin(Pi*angle1/180) + yscale1*y*cos(Pi*angle1/180) + yshift1
    //RULE: xnew2 = xscale2*x*cos(Pi*angle2/180) - yscale2*y*sin(Pi*angle2/180) + xshift2
    //RULE: ynew2 = xscale2*x*sin(Pi*angle2/180) + yscale2*y*cos(Pi*angle2/180) + yshift2
    //RULE: col2 = 0.5*x*cos(Pi*angle3/180) - 0.5*y*sin(Pi*angle3/180) + 0.0
    //RULE: rol2 = 0.5*x*sin(Pi*angle3/180) + 0.5*y*cos(Pi*angle3/180) + 0.5
    //RULE: angle3 = 360*t

    public int ifs_sierp(int i, int j, int listlow, int listhigh, int rowlow, int rowhigh, int ren, boolean listrow, int param25, int param26)
    {
        try 
        {
            // Selects this formula's row in ProfileArray's BlockSplit, SplitPaletteA and
            // SplitPaletteB tables, so it must stay in step with the slot this formula is
            // registered under.
            int FORMULA = 26;

            //prepare current, dimension sensitive key arrays
            boolean InheritParms = deTool.ImageArray.InheritParameters[i];
            int PaletteLen = deTool.ImageArray.PixelArray[i].length;
            boolean[] PreSinusoidalFlagArray = deTool.ProfileArray.BlockSplit[FORMULA];
            int[] PreSinusoidalPaletteArray0 = deTool.ProfileArray.SplitPaletteA[FORMULA];
            int[] PreSinusoidalPaletteArray1 = deTool.ProfileArray.SplitPaletteB[FORMULA];

            //parser variables for N-dimension expressions
            MathEval io = deTool.ImageArray.myMath[i];
            io.getVariable("cX");
            io.getVariable("cY");
            io.getVariable("TINY");
            io.getVariable("BIG");

            double count = 0;
            // The product is taken in int arithmetic and then widened to double. For a 100 by 50
            // block it is 5000, and progress reads 0.5 after 2500 points. If either range is empty
            // the loops never run, so the division by zero never happens.
            double MaxCount = (rowhigh - rowlow) * (listhigh - listlow);
            double closest = 0.0;
            double FrmZVal = 0.0;

            //create N element fractal variables used by standard iterated function system loop
            boolean[] iterative = new boolean[PaletteLen];
            double[] distancetoline = new double[PaletteLen];  //pixels to process for this point, distance to line
            int[] pixel = new int[PaletteLen];

            new Complex(0.0, 0.0);

            //Initialize formula specific parameters for speed and ease of use in coding
            double p0 = (InheritParms) ? io.getVariable("big") : 10000;
            // With InheritParms false these literals, together with big = 10000 above, are the
            // values given in the DEFAULT header lines. The names passed to getVariable must match
            // the PARAMETER names.
            double p1 = (InheritParms) ? io.getVariable("t") : 0.0;
            double p2 = (InheritParms) ? io.getVariable("angle1") : 0.0;
            double p3 = (InheritParms) ? io.getVariable("xscale1") : 0.5;
            double p4 = (InheritParms) ? io.getVariable("xshift1") : -0.5;
            double p5 = (InheritParms) ? io.getVariable("yscale1") : 0.5;
            double p6 = (InheritParms) ? io.getVariable("yshift1") : -0.5;
            double p7 = (InheritParms) ? io.getVariable("angle2") : 0.0;
            double p8 = (InheritParms) ? io.getVariable("xscale2") : 0.5;
            double p9 = (InheritParms) ? io.getVariable("xshift2") : 0.5;
            double p10 = (InheritParms) ? io.getVariable("yscale2") : 0.5;
            double p11 = (InheritParms) ? io.getVariable("yshift2") : -0.5;

            //#iterative formula sequence=================================================================

            for (int i2 = listlow; i2 < listhigh; i2++)
            {
                // Render coordinates come from pixel indices. The trace method instead starts from
                // stored values.
                double FrmXVal = deTool.GetValFromX(i, i2); //x coordinate

                for (int j2 = rowlow; j2 < rowhigh; j2++)
                {
                    double FrmYVal = deTool.GetValFromY(i, j2);  //y coordinate
                    //=======================================================================================
                    //Standard iterated function system code process begins here
                    //=========================================================
                    int escaped = 0;
                    // The arrays are reused for every point, so they must be reset here. Otherwise
                    // an escape flag or pixel value from the previous point would carry over.
                    for (int p = 0; p < PaletteLen; p++)
                    {
                        distancetoline[p] = 0;
                        pixel[p] = -1;
                        iterative[p] = false;
                    }

                    //fixed third transformation, rotated by t
                    double angle3 = 360 * p1;
                    // Angle3 is in degrees and t is in turns, so t = 0.25 gives 90 degrees and t =
                    // 0.5 gives 180. With the defaults the three maps have fixed points (-1,-1),
                    // (1,-1) and (0,1), the corners of the gasket.
                    double xscale3 = 0.5;
                    double xshift3 = 0;
                    double yscale3 = 0.5;
                    double yshift3 = 0.5;

                    // Every pixel starts its own orbit from its own coordinate rather than from a
                    // shared running point.
                    double x = FrmXVal;
                    double y = FrmYVal;

                    double dDOT_r3 = 0.0, dDOT_r1 = 0.0, dDOT_r2 = 0.0;

                    // Header angles are in degrees and are converted once per point, outside the
                    // iteration loop.
                    double angle1Rad = p2 * Math.PI / 180;
                    double angle2Rad = p7 * Math.PI / 180;
                    double angle3Rad = angle3 * Math.PI / 180;

                    for (int n = 0; n < ren; n++)
                    {
                        // Only palette entry 0 is iterated. Entries 1 and up keep pixel -1 and
                        // iterative false.
                        if (!iterative[0])
                        {
                            dDOT_r2 = Math.sqrt(x * x + y * y);
                            // The test is strict, so a point exactly at distance big, 10000 by
                            // default, does not count as escaped.
                            if (dDOT_r2 > p0)
                            {
                                escaped++;
                                iterative[0] = true;
                                pixel[0] = 0;
                                // Records the iteration at which the point escaped. Points that
                                // never escape leave iter untouched.
                                deTool.ImageArray.PixelArray[i].iter[0][i2][j2] = n;
                            }
                            else
                            {
                                //pick one of the three transformations
                                //offsets must be part of transformation
                                //otherwise offset is modified by first transformation
                                int r = Misc.RndInt(3);
                                // The sum below applies a single transformation only when exactly
                                // one of r1, r2 and r3 is 1 and the others are 0.
                                int r1 = Misc.Delta(1, r);
                                int r2 = Misc.Delta(2, r);
                                int r3 = Misc.Delta(3, r);

                                // The old x is saved because x is overwritten before y is
                                // computed, and y must use the pre-step x.
                                double temp = x;
                                double temp2 = y;

                                // Each axis is scaled first, then rotated, then shifted. With
                                // defaults, map 1 sends (1,1) to (0,0).
                                x = r1 * (temp * p3 * Math.cos(angle1Rad) - Math.sin(angle1Rad) * temp2 * p5 + p4)
                                        + r2 * (temp * p8 * Math.cos(angle2Rad) - Math.sin(angle2Rad) * temp2 * p10 + p9)
                                        + r3 * (temp * xscale3 * Math.cos(angle3Rad) - Math.sin(angle3Rad) * temp2 * yscale3 + xshift3);
                                y = r1 * (temp * p3 * Math.sin(angle1Rad) + Math.cos(angle1Rad) * temp2 * p5 + p6)
                                        + r2 * (temp * p8 * Math.sin(angle2Rad) + Math.cos(angle2Rad) * temp2 * p10 + p11)
                                        + r3 * (temp * xscale3 * Math.sin(angle3Rad) + Math.cos(angle3Rad) * temp2 * yscale3 + yshift3);
                            }
                        }
                        // Escaped rises at most once per point, so this break fires only when
                        // PaletteLen is 1. With a longer palette the loop runs all ren steps doing
                        // nothing after the escape.
                        if (escaped == PaletteLen) break;
                    }

                    //=======================================================================================
                    //Post processing code for Standard Iterated Function Systems
                    //=========================================================

                    if (deTool.ImageArray.ImageStatus[i] != 2) return 1;

                    //standard rendering method
                    for (int p = 0; p < PaletteLen; p++)
                    {
                        if (iterative[p] && PreSinusoidalFlagArray[p]) //diverges
                        {
                            if (distancetoline[p] < 0)
                            {
                                deTool.ImageArray.PixelArray[i].SplitPalette[p][i2][j2] = PreSinusoidalPaletteArray0[p];
                            }

                            else if (distancetoline[p] > 0)
                            {
                                deTool.ImageArray.PixelArray[i].SplitPalette[p][i2][j2] = PreSinusoidalPaletteArray1[p];
                            }

                            else // equidistant: keep the pixel value
                            {
                                deTool.ImageArray.PixelArray[i].SplitPalette[p][i2][j2] = pixel[p];
                            }

                        }

                    }

                    // Counted once per point, after the escape data for that point has been
                    // written.
                    count++;
                    //refresh values in palette table from unsaved drawing area
                    for (int p = 0; p < pixel.length; p++)
                    {
                        // Every palette entry is written for every point: 0 for an escaped entry
                        // 0, and -1 for all others.
                        deTool.ImageArray.PixelArray[i].Palette[p][i2][j2] = pixel[p];
                    }

                    //progress feedback
                    deTool.ImageArray.ChunkArray[i].Progress[j] = count / MaxCount;
                }
            }
            // 1 is also returned when ImageStatus is not 2 after a point, so this value does not
            // tell a stopped render from a finished one.
            return 1;
        }
        catch (Exception e)
        {
            // Any exception stops the block and returns 0. Pixels already written for earlier
            // points stay in place.
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, e);
            deTool.Log(deTool.ExToString(e), i);
            return 0;
        }
    }

    //==========================================================================


    public TraceData ifs_sierp_0_trace(int i, int selectedpoint, int ren)
    {
        int FORMULA = 26;

        //prepare current, dimension sensitive key arrays
        boolean InheritParms = deTool.ImageArray.InheritParameters[i];
        int PaletteLen = deTool.ImageArray.PixelArray[i].length;
        int[] palette = new int[PaletteLen];
        boolean[] iterative = new boolean[PaletteLen];

        //parser variables for N-dimension expressions
        MathEval io = deTool.ImageArray.myMath[i];
        io.getVariable("cX");
        io.getVariable("cY");
        io.getVariable("TINY");
        io.getVariable("BIG");

        double closest = 0.0;
        double FrmZVal = 0.0;

        new Complex(0.0, 0.0);

        double p0 = (InheritParms) ? io.getVariable("big") : 10000; double p1 = (InheritParms) ? io.getVariable("t") : 0.0; double p2 = (InheritParms) ? io.getVariable("angle1") : 0.0; double p3 = (InheritParms) ? io.getVariable("xscale1") : 0.5; double p4 = (InheritParms) ? io.getVariable("xshift1") : -0.5; double p5 = (InheritParms) ? io.getVariable("yscale1") : 0.5; double p6 = (InheritParms) ? io.getVariable("yshift1") : -0.5; double p7 = (InheritParms) ? io.getVariable("angle2") : 0.0; double p8 = (InheritParms) ? io.getVariable("xscale2") : 0.5; double p9 = (InheritParms) ? io.getVariable("xshift2") : 0.5; double p10 = (InheritParms) ? io.getVariable("yscale2") : 0.5; double p11 = (InheritParms) ? io.getVariable("yshift2") : -0.5;

        //#iterative formula sequence=================================================================

        double FrmXVal = deTool.ImageArray.TraceArray[i].xval[selectedpoint]; //x coordinate
        // The trace starts from stored coordinate values, not from pixel indices.
        double FrmYVal = deTool.ImageArray.TraceArray[i].yval[selectedpoint]; //y coordinate

        deTool.GetXFromVal(i, FrmXVal);
        deTool.GetYFromVal(i, FrmYVal);

        int escaped = 0;
        // Palette is reset here but is never read afterwards.
        for (int p = 0; p < PaletteLen; p++)
        {
            palette[p] = -1;
            iterative[p] = false;
        }

        //fixed third transformation, rotated by t
        double angle3 = 360 * p1;
        double xscale3 = 0.5;
        double xshift3 = 0;
        double yscale3 = 0.5;
        double yshift3 = 0.5;

        double x = FrmXVal;
        double y = FrmYVal;

        double dDOT_r2 = 0;

        double angle1Rad = p2 * Math.PI / 180;
        double angle2Rad = p7 * Math.PI / 180;
        double angle3Rad = angle3 * Math.PI / 180;

        TraceData td = new TraceData();

        for (int Iteration = 0; Iteration < ren; Iteration++)
        {
            // The point is recorded before each step, so the first entry is the selected start
            // point and the trace holds at most ren entries.
            td.add(i, x, y);

            // After an escape x and y no longer change. When PaletteLen is above 1 the loop keeps
            // adding that same escaped point until ren entries are reached.
            if (!iterative[0])
            {
                dDOT_r2 = Math.sqrt(x * x + y * y);
                if (dDOT_r2 > p0)
                {
                    escaped++;
                    iterative[0] = true;
                }
                else
                {
                    //pick one of the three transformations
                    //offsets must be part of transformation
                    //otherwise offset is modified by first transformation
                    int r = Misc.RndInt(3);
                    int r1 = Misc.Delta(1, r);
                    int r2 = Misc.Delta(2, r);
                    int r3 = Misc.Delta(3, r);

                    double temp = x;
                    double temp2 = y;

                    x = r1 * (temp * p3 * Math.cos(angle1Rad) - Math.sin(angle1Rad) * temp2 * p5 + p4)
                            + r2 * (temp * p8 * Math.cos(angle2Rad) - Math.sin(angle2Rad) * temp2 * p10 + p9)
                            + r3 * (temp * xscale3 * Math.cos(angle3Rad) - Math.sin(angle3Rad) * temp2 * yscale3 + xshift3);
                    y = r1 * (temp * p3 * Math.sin(angle1Rad) + Math.cos(angle1Rad) * temp2 * p5 + p6)
                            + r2 * (temp * p8 * Math.sin(angle2Rad) + Math.cos(angle2Rad) * temp2 * p10 + p11)
                            + r3 * (temp * xscale3 * Math.sin(angle3Rad) + Math.cos(angle3Rad) * temp2 * yscale3 + yshift3);
                }
            }
            // Escaped reaches PaletteLen only when PaletteLen is 1.
            if (escaped == PaletteLen) break;
        }

        // The returned trace is always non-null. It holds only the start point when ren is 1.
        return (td);
    }




    //HEADER: ITERATED FUNCTION SYSTEM Dragons-Heighway (duad)
    //PARAMETER: big
    //DEFAULT: big = 10000
    //DESCRIBE: big = stop iteration if sqrt(x*x+y*y) > big
    //PARAMETER: t
    //DEFAULT: t = 0
    //DESCRIBE: t = shapes the second transformation (rotation and preshift)
    //PARAMETER: angle1
    //DEFAULT: angle1 = 45
    //DESCRIBE: angle1 = rotation
    //PARAMETER: xscale1
    //DEFAULT: xscale1 = 0.7071068
    //DESCRIBE: xscale1 = x scaling
    //PARAMETER: yscale1
    //DEFAULT: yscale1 = 0.7071068
    //DESCRIBE: yscale1 = y scaling
    //PARAMETER: xpreshift1
    //DEFAULT: xpreshift1 = 0
    //DESCRIBE: xpreshift1 = x preshift (reposition)
    //PARAMETER: ypreshift1
    //DEFAULT: ypreshift1 = 0
    //DESCRIBE: ypreshift1 = y preshift (reposition)
    //PARAMETER: xpostshift1
    //DEFAULT: xpostshift1 = 0
    //DESCRIBE: xpostshift1 = x postshift (reposition)
    //PARAMETER: ypostshift1
    //DEFAULT: ypostshift1 = 0
    //DESCRIBE: ypostshift1 = y postshift (reposition)
    //RULE: rcol1 = (xscale1*x + xpreshift1)*cos(Pi*angle1/180) - (yscale1*y + ypreshift1)*sin(Pi*angle1/180) + xpostshift1
    //RULE: rrow1 = (xscale1*x + xpreshift1)*sin(Pi*angle1/180) + (yscale1*y + ypreshift1)*cos(Pi*angle1/180) + ypostshift1
    //RULE: rcol2 = (0.7071068*x + 0.5*(1+t))*cos(Pi*angle2/180) - (0.7071068*y + 0.5*(1-t))*sin(Pi*angle2/180) + 0
    //RULE: rrow2 = (0.7071068*x + 0.5*(1+t))*sin(Pi*angle2/180) + (0.7071068*y + 0.5*(1-t))*cos(Pi*angle2/180) + 0
    //RULE: angle2 = 180*t - 45

    public int ifs_dragons(int i, int j, int listlow, int listhigh, int rowlow, int rowhigh, int ren, boolean listrow, int param25, int param26)
    {
        try 
        {
            // Row index into the ProfileArray tables for this formula. It must differ from the
            // gasket's 26.
            int FORMULA = 27;

            //prepare current, dimension sensitive key arrays
            boolean InheritParms = deTool.ImageArray.InheritParameters[i];
            int PaletteLen = deTool.ImageArray.PixelArray[i].length;
            boolean[] PreSinusoidalFlagArray = deTool.ProfileArray.BlockSplit[FORMULA];
            int[] PreSinusoidalPaletteArray0 = deTool.ProfileArray.SplitPaletteA[FORMULA];
            int[] PreSinusoidalPaletteArray1 = deTool.ProfileArray.SplitPaletteB[FORMULA];

            //parser variables for N-dimension expressions
            MathEval io = deTool.ImageArray.myMath[i];
            io.getVariable("cX");
            io.getVariable("cY");
            io.getVariable("TINY");
            io.getVariable("BIG");

            double count = 0.0;
            // The product is int arithmetic widened to double, as in the gasket method.
            double MaxCount = (rowhigh - rowlow) * (listhigh - listlow);
            double edge = 0.0;
            double closest = 0.0;

            //create N element fractal variables used by standard iterated function system loop
            boolean[] iterative = new boolean[PaletteLen];
            double[] distancetoline = new double[PaletteLen];  //pixels to process for this point, distance to line
            int[] pixel = new int[PaletteLen];

            new Complex(0.0, 0.0);

            //Initialize formula specific parameters for speed and ease of use in coding
            double p0 = (InheritParms) ? io.getVariable("big") : 10000;
            double p1 = (InheritParms) ? io.getVariable("t") : 0.0;
            // 0.7071068 is about 1/sqrt(2). With angle1 = 45 this maps (1,0) to (0.5,0.5), so map
            // 1 halves squared distance from the origin.
            double p2 = (InheritParms) ? io.getVariable("angle1") : 45.0;
            double p3 = (InheritParms) ? io.getVariable("xscale1") : 0.7071068;
            double p4 = (InheritParms) ? io.getVariable("yscale1") : 0.7071068;
            double p5 = (InheritParms) ? io.getVariable("xpreshift1") : 0.0;
            double p6 = (InheritParms) ? io.getVariable("ypreshift1") : 0.0;
            double p7 = (InheritParms) ? io.getVariable("xpostshift1") : 0.0;
            double p8 = (InheritParms) ? io.getVariable("ypostshift1") : 0.0;

            //#iterative formula sequence=================================================================

            for (int i2 = listlow; i2 < listhigh; i2++)
            {
                double FrmXVal = deTool.GetValFromX(i, i2); //x coordinate

                for (int j2 = rowlow; j2 < rowhigh; j2++)
                {
                    double FrmYVal = deTool.GetValFromY(i, j2);  //y coordinate
                    //=======================================================================================
                    //Standard iterated function system code process begins here
                    //=========================================================
                    int escaped = 0;
                    for (int p = 0; p < PaletteLen; p++)
                    {
                        distancetoline[p] = 0;
                        pixel[p] = -1;
                        iterative[p] = false;
                    }

                    //fixed second transformation, shaped by t
                    double angle2 = 180 * p1 - 45;
                    // Angle2 = 180*t - 45 degrees. For t = 0 that is -45 with preshift (0.5, 0.5),
                    // and for t = 1 it is 135 with preshift (1, 0).
                    double xscale2 = 0.7071068;
                    double yscale2 = 0.7071068;
                    double xpreshift2 = 0.5 * (1 + p1);
                    double ypreshift2 = 0.5 * (1 - p1);
                    double xpostshift2 = 0.0;
                    double ypostshift2 = 0.0;

                    double x = FrmXVal;
                    double y = FrmYVal;

                    double dDOT_r3 = 0.0, dDOT_r1 = 0.0, dDOT_r2 = 0.0;

                    // Degrees are converted to radians once per point.
                    double angle1Rad = p2 * Math.PI / 180;
                    double angle2Rad = angle2 * Math.PI / 180;

                    for (int n = 0; n < ren; n++)
                    {
                        // Only palette entry 0 is iterated, as in the gasket method.
                        if (!iterative[0])
                        {
                            dDOT_r2 = Math.sqrt(x * x + y * y);
                            if (dDOT_r2 > p0)
                            {
                                escaped++;
                                iterative[0] = true;
                                pixel[0] = 0;
                                deTool.ImageArray.PixelArray[i].iter[0][i2][j2] = n;
                            }
                            else
                            {
                                //pick one of the two transformations
                                //offsets must be part of transformation
                                //otherwise offset is modified by first transformation
                                int r = Misc.RndInt(2);
                                // Only one of rcol/rrow 1 and rcol/rrow 2 survives the blend
                                // below, provided exactly one of r1 and r2 is 1 and the other is
                                // 0.
                                int r1 = Misc.Delta(1, r);
                                int r2 = Misc.Delta(2, r);

                                // Both maps read the pre-step x and y, and x is replaced before y
                                // is computed.
                                double temp = x;
                                double temp2 = y;

                                // Unlike the gasket, the preshift is added before rotation and the
                                // postshift after it, so the preshift is rotated with the point.
                                double rcol1 = (temp * p3 + p5) * Math.cos(angle1Rad) - Math.sin(angle1Rad) * (temp2 * p4 + p6) + p7;
                                double rrow1 = (temp * p3 + p5) * Math.sin(angle1Rad) + Math.cos(angle1Rad) * (temp2 * p4 + p6) + p8;

                                // Both maps are evaluated on every step even though only the
                                // chosen one is kept.
                                double rcol2 = (temp * xscale2 + xpreshift2) * Math.cos(angle2Rad) - Math.sin(angle2Rad) * (temp2 * yscale2 + ypreshift2) + xpostshift2;
                                double rrow2 = (temp * xscale2 + xpreshift2) * Math.sin(angle2Rad) + Math.cos(angle2Rad) * (temp2 * yscale2 + ypreshift2) + ypostshift2;

                                x = (r1 * rcol1) + (r2 * rcol2);
                                y = (r1 * rrow1) + (r2 * rrow2);
                            }
                        }
                        // Fires only when PaletteLen is 1, because escaped rises at most once per
                        // point.
                        if (escaped == PaletteLen) break;
                    }

                        //=======================================================================================
                        //Post processing code for Standard Iterated Function Systems
                        //=========================================================

                        if (deTool.ImageArray.ImageStatus[i] != 2) return 1;

                        //standard rendering method
                        for (int p = 0; p < PaletteLen; p++)
                        {
                            if (iterative[p] && PreSinusoidalFlagArray[p]) //diverges
                            {
                                if (distancetoline[p] < 0)
                                {
                                    deTool.ImageArray.PixelArray[i].SplitPalette[p][i2][j2] = PreSinusoidalPaletteArray0[p];
                                }

                                else if (distancetoline[p] > 0)
                                {
                                    deTool.ImageArray.PixelArray[i].SplitPalette[p][i2][j2] = PreSinusoidalPaletteArray1[p];
                                }

                                else // equidistant: keep the pixel value
                                {
                                    deTool.ImageArray.PixelArray[i].SplitPalette[p][i2][j2] = pixel[p];
                                }

                            }

                        }

                        count++;
                        //refresh values in palette table from unsaved drawing area
                        for (int p = 0; p < pixel.length; p++)
                        {
                            deTool.ImageArray.PixelArray[i].Palette[p][i2][j2] = pixel[p];
                        }

                        //progress feedback
                        deTool.ImageArray.ChunkArray[i].Progress[j] = count / MaxCount;
                }
            }
            // Also the value returned when ImageStatus is not 2 after a point.
            return 1;
        }
        catch (Exception e)
        {
            // Any exception returns 0 and leaves earlier pixels written.
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, e);
            deTool.Log(deTool.ExToString(e), i);
            return 0;
        }
    }

    //==========================================================================


    public TraceData ifs_dragons_0_trace(int i, int selectedpoint, int ren)
    {
        int FORMULA = 27;

        //prepare current, dimension sensitive key arrays
        boolean InheritParms = deTool.ImageArray.InheritParameters[i];
        int PaletteLen = deTool.ImageArray.PixelArray[i].length;
        int[] palette = new int[PaletteLen];
        boolean[] iterative = new boolean[PaletteLen];

        //parser variables for N-dimension expressions
        MathEval io = deTool.ImageArray.myMath[i];
        io.getVariable("cX");
        io.getVariable("cY");
        io.getVariable("TINY");
        io.getVariable("BIG");

        double edge = 0.0;
        double closest = 0.0;

        new Complex(0.0, 0.0);

        double p0 = (InheritParms) ? io.getVariable("big") : 10000; double p1 = (InheritParms) ? io.getVariable("t") : 0.0; double p2 = (InheritParms) ? io.getVariable("angle1") : 45.0; double p3 = (InheritParms) ? io.getVariable("xscale1") : 0.7071068; double p4 = (InheritParms) ? io.getVariable("yscale1") : 0.7071068; double p5 = (InheritParms) ? io.getVariable("xpreshift1") : 0.0; double p6 = (InheritParms) ? io.getVariable("ypreshift1") : 0.0; double p7 = (InheritParms) ? io.getVariable("xpostshift1") : 0.0; double p8 = (InheritParms) ? io.getVariable("ypostshift1") : 0.0;

        //#iterative formula sequence=================================================================

        double FrmXVal = deTool.ImageArray.TraceArray[i].xval[selectedpoint]; //x coordinate
        // The trace starts from stored values, not from pixel indices.
        double FrmYVal = deTool.ImageArray.TraceArray[i].yval[selectedpoint]; //y coordinate

        deTool.GetXFromVal(i, FrmXVal);
        deTool.GetYFromVal(i, FrmYVal);

        int escaped = 0;
        for (int p = 0; p < PaletteLen; p++)
        {
            palette[p] = -1;
            iterative[p] = false;
        }

        //fixed second transformation, shaped by t
        double angle2 = 180 * p1 - 45;
        // These must match the render method's second map, or the trace will not follow the
        // rendered orbit. Since choices are random, a trace shows one possible orbit only.
        double xscale2 = 0.7071068;
        double yscale2 = 0.7071068;
        double xpreshift2 = 0.5 * (1 + p1);
        double ypreshift2 = 0.5 * (1 - p1);
        double xpostshift2 = 0.0;
        double ypostshift2 = 0.0;

        double x = FrmXVal;
        double y = FrmYVal;

        double dDOT_r2 = 0;

        double angle1Rad = p2 * Math.PI / 180;
        double angle2Rad = angle2 * Math.PI / 180;

        TraceData td = new TraceData();

        for (int Iteration = 0; Iteration < ren; Iteration++)
        {

            // The point is recorded before each step, so the first entry is the start point. After
            // an escape the same point repeats until ren entries when PaletteLen is above 1.
            td.add(i, x, y);

            if (!iterative[0])
            {

                dDOT_r2 = Math.sqrt(x * x + y * y);
                if (dDOT_r2 > p0)
                {
                    escaped++;
                    iterative[0] = true;
                }
                else
                {
                    //pick one of the two transformations
                    //offsets must be part of transformation
                    //otherwise offset is modified by first transformation
                    int r = Misc.RndInt(2);
                    int r1 = Misc.Delta(1, r);
                    int r2 = Misc.Delta(2, r);

                    double temp = x;
                    double temp2 = y;

                    double rcol1 = (temp * p3 + p5) * Math.cos(angle1Rad) - Math.sin(angle1Rad) * (temp2 * p4 + p6) + p7;
                    double rrow1 = (temp * p3 + p5) * Math.sin(angle1Rad) + Math.cos(angle1Rad) * (temp2 * p4 + p6) + p8;

                    double rcol2 = (temp * xscale2 + xpreshift2) * Math.cos(angle2Rad) - Math.sin(angle2Rad) * (temp2 * yscale2 + ypreshift2) + xpostshift2;
                    double rrow2 = (temp * xscale2 + xpreshift2) * Math.sin(angle2Rad) + Math.cos(angle2Rad) * (temp2 * yscale2 + ypreshift2) + ypostshift2;

                    x = (r1 * rcol1) + (r2 * rcol2);
                    y = (r1 * rrow1) + (r2 * rrow2);
                }
            }
            // Breaks early only when PaletteLen is 1.
            if (escaped == PaletteLen) break;
        }

        return (td);
    }

    /*
     * Contains routines for generating the different profiles used by deTool.
     */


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

    /*
     * Render methods fill the palette and iteration arrays for one chunk of an image; trace methods
     * return the orbit of a single stored point.
     */


    /**
     * Renders the chunk [Xstart, Xend) by [Ystart, Yend) of the real Henon map, with PixSkip as
     * the iteration cap; returns 1 when done or cancelled and 0 after an exception.
     */
    public int Henon_Real_Kplus(int formula_image_UID, int ChunkTrueIndex, int Xstart, int Xend, int Ystart, int Yend, int PixSkip, boolean isJulia, int XPixSkip, int YPixSkip) {
        try {

	// Define all necessary local variables by array index

            int prof_index = 31; //numerical index of formula

            // When true the parameters come from myMath; otherwise the fixed defaults below are
            // used.
            boolean UseParms = deTool.ImageArray.InheritParameters[formula_image_UID];
    	    int NumberOfLayers = deTool.ImageArray.PixelArray[formula_image_UID].length;

            // These rows are indexed by layer, so each needs at least NumberOfLayers entries.
            boolean[] IsSplit  = deTool.ProfileArray.BlockSplit[prof_index];
            int[] Cutoff1      = deTool.ProfileArray.SplitPaletteA[prof_index];
            int[] Cutoff2      = deTool.ProfileArray.SplitPaletteB[prof_index];

        // Define all necessary local working variables 

            double a, c, BigNum;
            MathEval myMath = deTool.ImageArray.myMath[formula_image_UID];

            double cX = myMath.getVariable("cX");
            double cY = myMath.getVariable("cY");
            double TINY = myMath.getVariable("TINY");
            double BIGGY = myMath.getVariable("BIG");

            double percent = 0.0; // percentage complete for ProgressBar
            // Pixel count of the chunk; a 100 by 50 chunk gives 5000, and after 2500 pixels
            // Progress is 0.5, a fraction rather than a percentage.
            double delta = (Xend - Xstart) * (Yend - Ystart); // total count down
            double phase = 0.0;
            double phase2 = 0.0;
            boolean[] inSet = new boolean[NumberOfLayers];
            double[] split_im = new double[NumberOfLayers];
	    int[] ResultArray = new int[NumberOfLayers];

            double re;
            double im; // coordinates of the current pixel

        // Define all necessary local temporary variables
 
            Complex w = new Complex(0.0, 0.0);

            // test to see if we should use stored parameter values or built-in defaults
            if(UseParms == true){
            // retrieve floating-point parameter values as needed
                a = myMath.getVariable("a");
                c = myMath.getVariable("c");
                BigNum = myMath.getVariable("big");
            }else{
            // define floating-point values FOR THIS FORMULA as needed
                a = 0.3;
                c = -3.0;
                BigNum = 100.0;
            }

	// Define any variables to be used for the iteration period
            double re_old, im_old;

        // main iteration loop x values

        for (int px = Xstart; px < Xend; px++) {
            
            re = deTool.GetValFromX(formula_image_UID, px);
            
            // main iteration loop y values

            for (int py = Ystart; py < Yend; py++) {

                im = deTool.GetValFromY(formula_image_UID, py);

            // initialize values for this pixel

                    int stop = 0;
    		    for(int d = 0; d < NumberOfLayers; d++){
    			// initialize split palette value
    			split_im[d] = 0.0;
    			ResultArray[d] = -1;
    			inSet[d] = false;
    		    }

    		// Seed the iteration
    		    re_old = re;
        	    im_old = im;

                // iterate current point until it leaves prescribed area

    		for (int i = 0; i < PixSkip; i++) {
    		    if (!inSet[0]) {
    			// Escape test on the squared radius; the default BigNum of 100 means leaving the
    			// circle of radius 10.
    			if (re_old * re_old + im_old * im_old > BigNum) {
                            stop++;
    			    ResultArray[0] = 0;
    			    inSet[0] = true;
                            // Stores the step at which escape happened; pixels that never escape
                            // leave iter untouched and keep result -1.
                            deTool.ImageArray.PixelArray[formula_image_UID].iter[0][px][py] = i;

                        }else{

    			// INSERT THE INTERIOR EVALUATION FORMULA

    			    double re_temp = re_old;
    			    // Real Henon step x' = x^2 + c - a*y, y' = x; with the defaults the orbit from
    			    // (1, 0) goes to (-2, 1) and then (0.7, -2).
    			    re_old = re_old * re_old + c
    				    - a * im_old;
    			    // re_temp holds the pre-step x because re_old is overwritten first.
    			    im_old = re_temp; //swap re and im
    			}
    		    }

    			// Only layer 0 is iterated, so stop never exceeds 1; this early exit is taken only
    			// when there is a single layer, and otherwise the loop runs all PixSkip steps.
    			if (stop == NumberOfLayers) {
                            break;
                        }
    		}

                // select color based on iteration count, number of iterations etc.

                	if(deTool.ImageArray.ImageStatus[formula_image_UID] != 2) return 1; //user has canceled

    			// Reached only while ImageStatus is 2; a cancel returns 1, the same code as a
    			// finished job, leaving the rest of the chunk unwritten.
    			for(int d = 0; d < NumberOfLayers; d++){
    			// test for split-color request, figure out and assign color
    			    if((inSet[d])&&(IsSplit[d])){
    				if(split_im[d] < 0.0){
    				    deTool.ImageArray.PixelArray[formula_image_UID].SplitPalette[d][px][py] = Cutoff1[d];
    				}else{
    				    if(split_im[d] > 0.0){
    					deTool.ImageArray.PixelArray[formula_image_UID].SplitPalette[d][px][py] = Cutoff2[d];
    				    }else{
    					deTool.ImageArray.PixelArray[formula_image_UID].SplitPalette[d][px][py] = ResultArray[d];
    				    }
    				}
    			    }
    			}

    		percent += 1.0;
    		for(int d = 0; d < ResultArray.length; d++){
    		    // Every pixel's palette is written, including -1 for points still inside after
    		    // PixSkip steps.
    		    deTool.ImageArray.PixelArray[formula_image_UID].Palette[d][px][py] = ResultArray[d];
    		}
    		deTool.ImageArray.ChunkArray[formula_image_UID].Progress[ChunkTrueIndex] = percent / delta;
            } // end of main iteration loop y values
        } // end of main iteration loop x values

        return 1; //job finished successfully
        }catch(Exception e){
            // Any exception, including an index beyond the layer or profile arrays, is logged and
            // reported as 0 instead of being thrown to the caller.
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, e);
            deTool.Log(deTool.ExToString(e), formula_image_UID);
            return 0; // formula error
        }
    }

    /**
     * Builds a Henon trajectory for the traced point.
     *
     * @param formula_image_UID parent image index
     * @param PointIndex the index of the traced point
     * @param IterMax iteration maximum
     * 
     * @return TraceData.class object containing trace data for the point
     */
    public TraceData Henon_Real_Kplus_0_trace(int formula_image_UID, int PointIndex, int IterMax) {

        // Define the numerical index of this formula
        int prof_index = 31; //numerical index of formula

        boolean UseParms = deTool.ImageArray.InheritParameters[formula_image_UID];
    	int NumberOfLayers = deTool.ImageArray.PixelArray[formula_image_UID].length;

    	// Define necessary auxiliary arrays
    	int ResultArray[] = new int[NumberOfLayers];
    	boolean inSet[] = new boolean[NumberOfLayers];

        // Define all necessary local working variables 

            double a, c, BigNum;
            MathEval myMath = deTool.ImageArray.myMath[formula_image_UID];

            double cX = myMath.getVariable("cX");
            double cY = myMath.getVariable("cY");
            double TINY = myMath.getVariable("TINY");
            double BIGGY = myMath.getVariable("BIG");

        	double phase = 0.0;
        	double phase2 = 0.0;

            double re;
            double im; // coordinates of the traced point

	Complex va = new Complex(0.0, 0.0);

            // test to see if we should use stored parameter values
    	    // or internal defaults
            if(UseParms == true){
                a = myMath.getVariable("a");
                c = myMath.getVariable("c");
                BigNum = myMath.getVariable("big");

            }else{
                a = 0.3;
                c = -3.0;
                BigNum = 100.0;
            }

            // There is no catch in this method, so a PointIndex outside the trace arrays throws to
            // the caller.
            re = deTool.ImageArray.TraceArray[formula_image_UID].xval[PointIndex];
            im = deTool.ImageArray.TraceArray[formula_image_UID].yval[PointIndex];
    
            int x = deTool.GetXFromVal(formula_image_UID, re);
            int y = deTool.GetYFromVal(formula_image_UID, im);

            int stop = 0;
    	    for(int d = 0; d < NumberOfLayers; d++){
    		ResultArray[d] = -1;
    		inSet[d] = false;
    	    }

    	// Seed the iteration
    	    double re_old = re;
    	    double im_old = im;

            // iterate current point until it leaves prescribed area

	TraceData td = new TraceData();

    		for (int i = 0; i < IterMax; i++) {
		    // Recorded before the escape test, so the trace starts with the seed and includes the
		    // first point outside the radius.
		    td.add(formula_image_UID, re_old, im_old);

                    // test for interior

    		    if (!inSet[0]) {
    			if (re_old * re_old + im_old * im_old > BigNum) {
                            stop++;
    			    inSet[0] = true;

                        }else{
    		// INSERT THE INTERIOR EVALUATION FORMULA

    			    double re_temp = re_old;
    			    re_old = re_old * re_old + c
    				    - a * im_old;
    			    im_old = re_temp; //swap re and im
    			}
    		    }

    			// After escape the point stops changing, so unless there is a single layer the
    			// same point is added again on every remaining step up to IterMax.
    			if (stop == NumberOfLayers) {
                            break;
                        }
    		}

    return td;
    }

    /**
     * Renders the chunk by seeding each pixel near a fixed point of the complex Henon map and
     * iterating until the squared size of v exceeds BigNum or PixSkip steps pass.
     */
    public int henon_unstable_manifold(int formula_image_UID, int ChunkTrueIndex, int Xstart, int Xend, int Ystart, int Yend, int PixSkip, boolean isJulia, int XPixSkip, int YPixSkip) {
        try {

	// Define all necessary local variables by array index

            int prof_index = 32; //numerical index of formula

            boolean UseParms = deTool.ImageArray.InheritParameters[formula_image_UID];
    	    int NumberOfLayers = deTool.ImageArray.PixelArray[formula_image_UID].length;

            boolean[] IsSplit  = deTool.ProfileArray.BlockSplit[prof_index];
            int[] Cutoff1      = deTool.ProfileArray.SplitPaletteA[prof_index];
            int[] Cutoff2      = deTool.ProfileArray.SplitPaletteB[prof_index];

        // Define all necessary local working variables 

            double BigNum;
            MathEval myMath = deTool.ImageArray.myMath[formula_image_UID];

            double cX = myMath.getVariable("cX");
            double cY = myMath.getVariable("cY");
            double TINY = myMath.getVariable("TINY");
            double BIGGY = myMath.getVariable("BIG");

            double percent = 0.0; // percentage complete for ProgressBar
            double delta = (Xend - Xstart) * (Yend - Ystart); // total count down
            double phase = 0.0;
            double phase2 = 0.0;
            boolean[] inSet = new boolean[NumberOfLayers];
            double[] split_im = new double[NumberOfLayers];
	    int[] ResultArray = new int[NumberOfLayers];

            double re;
            double im;

	Complex b = new Complex(0.0, 0.0);
	    Complex c;	
	    Complex a;
	    Complex xStart;	

            // test to see if we should use stored parameter values or built-in defaults
            if(UseParms == true){
            // retrieve floating-point parameter values as needed

                BigNum = myMath.getVariable("big");
                // This formula reads C_x/C_y, A_x/A_y and zoom_x/zoom_y, not the a and c used by
                // the real Henon method.
                re = myMath.getVariable("C_x");
                im = myMath.getVariable("C_y");
    		c = new Complex(re, im);
                re = myMath.getVariable("A_x");
                im = myMath.getVariable("A_y");
    		a = new Complex(re, im);
                re = myMath.getVariable("zoom_x");
                im = myMath.getVariable("zoom_y");
    		xStart = new Complex(re, im);
            }else{
            // define floating-point values FOR THIS FORMULA as needed

                BigNum = 100;
                c = new Complex(0.3, 0.1);
                a = new Complex(0.3, 0.0);
                xStart = new Complex(0.00001, 0.0);
            }

        // main iteration loop x values

        for (int px = Xstart; px < Xend; px++) {
            re = deTool.GetValFromX(formula_image_UID, px);
            // main iteration loop y values

            for (int py = Ystart; py < Yend; py++) {

                im = deTool.GetValFromY(formula_image_UID, py);

            // initialize values for this pixel

                    int stop = 0;
    		    for(int d = 0; d < NumberOfLayers; d++){
    			// initialize split palette value
    			split_im[d] = 0.0;
    			ResultArray[d] = -1;
    			inSet[d] = false;
    		    }

		// set up 'seed' values
		Complex w = a.Add(1.0);
		w = w.Mult(0.5);
		// x is a root of x^2 - (1+a)x + c = 0, so it is a fixed point of v -> v^2 + c - a*v, where
		// the current and previous values agree; w holds (1+a)/2, half the linear coefficient.
		Complex x = w.Add(b.Sqrt((b.Sub(w.Pow(2.0),c))));
		// y is a root of y^2 - 2xy + a = 0, the characteristic equation of the map's linear part
		// at that fixed point, so (y, 1) is a direction in which small offsets are multiplied by y
		// each step.
		Complex y = x.Add(b.Sqrt(b.Sub(x.Pow(2.0),a)));
	
	        // The pixel value scaled by xStart is the offset along that direction; with the
	        // default 0.00001, a pixel at (2, 0) starts 0.00002 from the fixed point.
	        Complex u = b.Mult(new Complex(re, im), xStart);
		// (v, t) = (x, x) + u*(y, 1) puts the seed on that direction; v is the current value and t
		// the previous one.
		Complex v = x.Add(y.Mult(u));
		Complex t = x.Add(u);
		Complex s;

            // iterate current point until stop test is satisfied

		for (int i = 0; i < PixSkip; i++) {

                    // test for interior

    		    if (!inSet[0]) {
    			if (b.SqNorm(v) > BigNum) {
                            stop++;
    			    ResultArray[0] = 0;
    			    inSet[0] = true;
                            deTool.ImageArray.PixelArray[formula_image_UID].iter[0][px][py] = i;
			    // The sign of Im(v) at escape picks the split color: negative uses Cutoff1,
			    // positive Cutoff2, and exactly zero falls back to the plain result.
			    split_im[0] = b.GetIm(v);

                        }else{
			    s = v;
			    // Complex Henon step v' = v^2 + c - a*t; s keeps the old v so it becomes the new t
			    // only after v has been computed from the old t.
			    v = b.Sub(v.Pow(2.0).Add(c),a.Mult(t));
			    t = s;
			}
    		    }

    			if (stop == NumberOfLayers) {
                            break;
                        }
            	    }

                // select color based on iteration count, number of iterations etc.

                	if(deTool.ImageArray.ImageStatus[formula_image_UID] != 2) return 1; //user has canceled

    			for(int d = 0; d < NumberOfLayers; d++){
    			// test for split-color request, figure out and assign color
    			    if((inSet[d])&&(IsSplit[d])){
    				if(split_im[d] < 0.0){
    				    deTool.ImageArray.PixelArray[formula_image_UID].SplitPalette[d][px][py] = Cutoff1[d];
    				}else{
    				    if(split_im[d] > 0.0){
    					deTool.ImageArray.PixelArray[formula_image_UID].SplitPalette[d][px][py] = Cutoff2[d];
    				    }else{
    					deTool.ImageArray.PixelArray[formula_image_UID].SplitPalette[d][px][py] = ResultArray[d];
    				    }
    				}
    			    }
    			}

    		percent += 1.0;
    		for(int d = 0; d < ResultArray.length; d++){
    		    deTool.ImageArray.PixelArray[formula_image_UID].Palette[d][px][py] = ResultArray[d];
    		}
    		deTool.ImageArray.ChunkArray[formula_image_UID].Progress[ChunkTrueIndex] = percent / delta;
            } // end of main iteration loop y values
        } // end of main iteration loop x values

        return 1; //job finished successfully
        }catch(Exception e){
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, e);
            deTool.Log(deTool.ExToString(e), formula_image_UID);
            return 0; // formula error
        }
    }

    // This is the code to trace a single point

    /**
     * Builds a Henon unstable manifold trajectory for the traced point.
     *
     * @param formula_image_UID parent image index
     * @param PointIndex the index of the traced point
     * @param IterMax iteration maximum
     * 
     * @return TraceData.class object containing trace data for the point
     */
    public TraceData henon_unstable_manifold_0_trace(int formula_image_UID, int PointIndex, int IterMax) {

        int prof_index = 32; //numerical index of formula

        boolean UseParms = deTool.ImageArray.InheritParameters[formula_image_UID];
    	int NumberOfLayers = deTool.ImageArray.PixelArray[formula_image_UID].length;

    	// Define necessary auxiliary arrays
    	int ResultArray[] = new int[NumberOfLayers];
    	boolean inSet[] = new boolean[NumberOfLayers];

        // Define all necessary local working variables 

            double BigNum;
            MathEval myMath = deTool.ImageArray.myMath[formula_image_UID];

            double cX = myMath.getVariable("cX");
            double cY = myMath.getVariable("cY");
            double TINY = myMath.getVariable("TINY");
            double BIGGY = myMath.getVariable("BIG");

        	double re;
        	double im;

	Complex b = new Complex(0.0, 0.0);
	    Complex c;	
	    Complex a;
	    Complex xStart;	

            // test to see if we should use stored parameter values
    	    // or internal defaults
            if(UseParms == true){
            // retrieve floating-point parameter values as needed

                BigNum = myMath.getVariable("big");
                re = myMath.getVariable("C_x");
                im = myMath.getVariable("C_y");
    		c = new Complex(re, im);
                re = myMath.getVariable("A_x");
                im = myMath.getVariable("A_y");
    		a = new Complex(re, im);
                re = myMath.getVariable("zoom_x");
                im = myMath.getVariable("zoom_y");
    		xStart = new Complex(re, im);
            }else{
            // define floating-point values FOR THIS FORMULA as needed

                BigNum = 100;
                c = new Complex(0.3, 0.1);
                a = new Complex(0.3, 0.0);
                xStart = new Complex(0.00001, 0.0);
            }

        	re = deTool.ImageArray.TraceArray[formula_image_UID].xval[PointIndex];
        	im = deTool.ImageArray.TraceArray[formula_image_UID].yval[PointIndex];

        	deTool.GetXFromVal(formula_image_UID, re);
        	deTool.GetYFromVal(formula_image_UID, im);

            int i = 0;
            int stop = 0;
    	    for(int d = 0; d < NumberOfLayers; d++){
    		ResultArray[d] = -1;
    		inSet[d] = false;
    	    }
		// set up 'seed' values
		Complex w = a.Add(1.0);
		w = w.Mult(0.5);
		Complex x = w.Add(b.Sqrt((b.Sub(w.Pow(2.0),c))));
		Complex y = x.Add(b.Sqrt(b.Sub(x.Pow(2.0),a)));
	
	        Complex u = b.Mult(new Complex(re, im), xStart);
		Complex v = x.Add(y.Mult(u));
		Complex t = x.Add(u);
		Complex s;

    	    TraceData td = new TraceData();
            // iterate current point until stop test is satisfied

    		for (i = 0; i < IterMax; i++) {

		    // The trace records the orbit value v, not the traced pixel coordinate.
		    td.add(formula_image_UID, b.GetRe(v), b.GetIm(v));

                    // test for interior

    		    if (!inSet[0]) {
    			if (b.SqNorm(v) > BigNum) {
                            stop++;
    			    inSet[0] = true;

                        }else{
			    s = v;
			    v = b.Sub(v.Pow(2.0).Add(c),a.Mult(t));
			    t = s;
			}
    		    }

    			if (stop == NumberOfLayers) {
                            break;
                        }
            	    }
    return td;
    }

    // Newton-Raphson iteration on the sixth-degree polynomial whose roots are r1..r6
    public int newton_sixth_julia(int formula_image_UID, int ChunkTrueIndex, int Xstart, int Xend, int Ystart, int Yend, int PixSkip, boolean isJulia, int XPixSkip, int YPixSkip) {
        try {

	// Define all necessary local variables by array index

            int prof_index = 33; //numerical index of formula

            boolean UseParms = deTool.ImageArray.InheritParameters[formula_image_UID];
    	    int NumberOfLayers = deTool.ImageArray.PixelArray[formula_image_UID].length;

            boolean[] IsSplit  = deTool.ProfileArray.BlockSplit[prof_index];
            int[] Cutoff1      = deTool.ProfileArray.SplitPaletteA[prof_index];
            int[] Cutoff2      = deTool.ProfileArray.SplitPaletteB[prof_index];

        // Define all necessary local working variables 

            double cX, cY, TINY, BIGGY;
            MathEval myMath = deTool.ImageArray.myMath[formula_image_UID];

            cX = myMath.getVariable("cX");
            cY = myMath.getVariable("cY");
            TINY = myMath.getVariable("TINY");
            BIGGY = myMath.getVariable("BIG");

            double percent = 0.0; // percentage complete for ProgressBar
            double delta = (Xend - Xstart) * (Yend - Ystart); // total count down
            double phase = 0.0;
            double phase2 = 0.0;
            boolean[] inSet = new boolean[NumberOfLayers];
            double[] split_im = new double[NumberOfLayers];
	    int[] ResultArray = new int[NumberOfLayers];

            double re;
            double im;

	Complex b = new Complex(0.0, 0.0);

    	// Define the six roots, by default the sixth roots of unity
	Complex r1;
	Complex r2; 
    		Complex r3;
    		Complex r5; Complex r6;
    		Complex r4;

        // preprocessing and setup variables

	    int nameOfParent;
	    // A value above -1 names a parent frame; otherwise orbit positions are mapped onto this
	    // image's own coordinates.
	    if(deTool.ImageArray.ParentFrameIndex[formula_image_UID] > -1){
		// set up array of points from parent
		nameOfParent = deTool.ImageArray.ParentFrameIndex[formula_image_UID];
	    }else{
		nameOfParent = formula_image_UID;
	    }
	int[] xtemp = new int[PixSkip];                          // parent pixel 'x'
	int[] ytemp = new int[PixSkip];                          // parent pixel 'y'
	double[] xtempDEC = new double[PixSkip];                 // orbit 'z_real' or 'x'
	double[] ytempDEC = new double[PixSkip];                 // orbit 'z_imag' or 'y'
	double testVal1;
	double testVal2;


    	// test to see if we should use stored parameter values or built-in defaults
    	    if(UseParms == true){
    		// With stored parameters the tolerance comes from "tiny", replacing the value read
    		// from "TINY" above.
    		TINY = myMath.getVariable("tiny");
		myMath.getVariable("r3d2");
		    testVal1 = myMath.getVariable("r1_x");
		    testVal2 = myMath.getVariable("r1_y");
    		r1 = new Complex(testVal1, testVal2);
		    testVal1 = myMath.getVariable("r2_x");
		    testVal2 = myMath.getVariable("r2_y");
    		r2 = new Complex(testVal1, testVal2);
		    testVal1 = myMath.getVariable("r3_x");
		    testVal2 = myMath.getVariable("r3_y");
    		r3 = new Complex(testVal1, testVal2);
		    testVal1 = myMath.getVariable("r4_x");
		    testVal2 = myMath.getVariable("r4_y");
    		r4 = new Complex(testVal1, testVal2);
		    testVal1 = myMath.getVariable("r5_x");
		    testVal2 = myMath.getVariable("r5_y");
    		r5 = new Complex(testVal1, testVal2);
		    testVal1 = myMath.getVariable("r6_x");
		    testVal2 = myMath.getVariable("r6_y");
    		r6 = new Complex(testVal1, testVal2);
    	    }else{
		TINY = 0.00001;
		    // Default roots use sqrt(3)/2, about 0.866: 1, 0.5 ± 0.866i, -1 and -0.5 ∓ 0.866i.
		    testVal1 = Math.sqrt(3.0);
		    testVal2 = (testVal1) / 2.0;
		r1 = new Complex(1.0, 0.0);
		r2 = new Complex(0.5, testVal2);
		r3 = new Complex(0.5, Misc.Neg(testVal2));
		r4 = new Complex(-1.0, 0.0);
		r5 = new Complex(-0.5, Misc.Neg(testVal2));
		r6 = new Complex(-0.5, testVal2);
    	    }

	pixelLoop:
	for (int px = Xstart; px < Xend; px++) {

            re = deTool.GetValFromX(formula_image_UID, px);
            // main iteration loop y values

            for (int py = Ystart; py < Yend; py++) {

                im = deTool.GetValFromY(formula_image_UID, py);

                    int stop = 0;
		    for(int d = 0; d < NumberOfLayers; d++){
			// initialize split palette value
			split_im[d] = 0.0;
			ResultArray[d] = -1;
			inSet[d] = false;
		    }

        	    Complex w = new Complex(re, im);
        	    Complex v;
        	    Complex z1;
        	    Complex z2;
        	    Complex z3;
        	    Complex z4;
        	    Complex z5;
        	    Complex z6;
        	    Complex z7;

                // iterate current point until stop test is satisfied

		for (int i = 0; i < PixSkip; i++) {
		    if (!inSet[0]) {
                    	// The index i stays below PixSkip, the size of these arrays, and each
                    	// pixel overwrites the previous pixel's orbit.
                    	if(isJulia){
			    // record the orbit in parent coordinates
			    xtempDEC[i] = b.GetRe(w);
			    ytempDEC[i] = b.GetIm(w);
			    xtemp[i] = deTool.GetXFromVal(nameOfParent, xtempDEC[i]);
			    ytemp[i] = deTool.GetYFromVal(nameOfParent, ytempDEC[i]);
    			}
                        // test for attraction to any of the six roots
    			v = b.Sub(w, r1);
    			// Roots are tested in order r1..r6 and the first hit records its index 0..5, so if
    			// two roots lie within the tolerance of each other the lower index wins; the
    			// default TINY of 0.00001 means within about 0.0032 of a root.
    			if (b.SqNorm(v) < TINY) {
			    stop++;
			    ResultArray[0] = 0;
			    inSet[0] = true;
                            deTool.ImageArray.PixelArray[formula_image_UID].iter[0][px][py] = i;

			}else{
			    // Each difference is computed only once the previous test fails, so the Newton
			    // step is reached with v and z1..z5 all set.
			    z1 = b.Sub(w, r2);
			    if (b.SqNorm(z1) < TINY) {
				stop++;
				ResultArray[0] = 1;
				inSet[0] = true;
                        	deTool.ImageArray.PixelArray[formula_image_UID].iter[0][px][py] = i;

			    }else{
				z2 = b.Sub(w, r3);
				if (b.SqNorm(z2) < TINY) {
				    stop++;
				    ResultArray[0] = 2;
				    inSet[0] = true;
                        	    deTool.ImageArray.PixelArray[formula_image_UID].iter[0][px][py] = i;

				}else{
				    z3 = b.Sub(w, r4);
                    			if (b.SqNorm(z3) < TINY) {
					stop++;
					ResultArray[0] = 3;
							inSet[0] = true;
                        				deTool.ImageArray.PixelArray[formula_image_UID].iter[0][px][py] = i;
				    }else{
					z4 = b.Sub(w, r5);
					if (b.SqNorm(z4) < TINY) {
					    stop++;
					    ResultArray[0] = 4;
					    inSet[0] = true;
                        		    deTool.ImageArray.PixelArray[formula_image_UID].iter[0][px][py] = i;
					}else{
					    z5 = b.Sub(w, r6);
					    if (b.SqNorm(z5) < TINY) {
						stop++;
						ResultArray[0] = 5;
						inSet[0] = true;
                        			deTool.ImageArray.PixelArray[formula_image_UID].iter[0][px][py] = i;
					    }else{

						// Newton step w - f(w)/f'(w), f being the product of (w - rk);
						// f' is the sum of the products leaving out one factor each
						z6 = v.Mult(z1).Mult(z2);
						z7 = z3.Mult(z4).Mult(z5);
						// With the default roots, f is w^6 - 1 and this step is w - (w^6 -
						// 1)/(6w^5).
						w = b.Sub(w,z6.Mult(z7).Div(z1.Mult(z2).Mult(z7)
								.Add(v.Mult(z1).Mult(z7))
								.Add(v.Mult(z2).Mult(z7))
								.Add(z6.Mult(z3).Mult(z5))
								.Add(z6.Mult(z4).Mult(z5))
								.Add(z6.Mult(z3).Mult(z4))));
					    }
					}
				    }
				}
			    }
			}
		    }
    			if (stop == NumberOfLayers) {
                            break;
                        }
    		}

                // select color based on iteration count, number of iterations etc.
                	if(deTool.ImageArray.ImageStatus[formula_image_UID] != 2) break pixelLoop; //user has canceled

    			// A cancel leaves both loops through pixelLoop, so unlike the Henon methods the
    			// roots below are still stored and 1 is returned.
    			for(int d = 0; d < NumberOfLayers; d++){
    			// test for split-color request, figure out and assign color
    			    if((inSet[d])&&(IsSplit[d])){
    				if(split_im[d] < 0.0){
    				    deTool.ImageArray.PixelArray[formula_image_UID].SplitPalette[d][px][py] = Cutoff1[d];
    				}else{
    				    if(split_im[d] > 0.0){
    					deTool.ImageArray.PixelArray[formula_image_UID].SplitPalette[d][px][py] = Cutoff2[d];
    				    }else{
    					deTool.ImageArray.PixelArray[formula_image_UID].SplitPalette[d][px][py] = ResultArray[d];
    				    }
    				}
    			    }
    			}
                // update point counter and progress bar
    		percent += 1.0;
    		for(int d = 0; d < ResultArray.length; d++){
    		    deTool.ImageArray.PixelArray[formula_image_UID].Palette[d][px][py] = ResultArray[d];
    		}
    		deTool.ImageArray.ChunkArray[formula_image_UID].Progress[ChunkTrueIndex] = percent / delta;
            } // end of main iteration loop y values
        } // end of main iteration loop x values

	// Store the origin and the six roots in the dynamical point array
	deTool.ImageArray.DPointArray[formula_image_UID].XVal[0] = 0.0;
	deTool.ImageArray.DPointArray[formula_image_UID].YVal[0] = 0.0;
	// Slot 0 holds the origin and slots 1 to 6 hold r1..r6, so the point arrays need at least 7
	// entries.
	deTool.ImageArray.DPointArray[formula_image_UID].XVal[1] = b.GetRe(r1);
	deTool.ImageArray.DPointArray[formula_image_UID].YVal[1] = b.GetIm(r1);
	deTool.ImageArray.DPointArray[formula_image_UID].XVal[2] = b.GetRe(r2);
	deTool.ImageArray.DPointArray[formula_image_UID].YVal[2] = b.GetIm(r2);
	deTool.ImageArray.DPointArray[formula_image_UID].XVal[3] = b.GetRe(r3);
	deTool.ImageArray.DPointArray[formula_image_UID].YVal[3] = b.GetIm(r3);
	deTool.ImageArray.DPointArray[formula_image_UID].XVal[4] = b.GetRe(r4);
	deTool.ImageArray.DPointArray[formula_image_UID].YVal[4] = b.GetIm(r4);
	deTool.ImageArray.DPointArray[formula_image_UID].XVal[5] = b.GetRe(r5);
	deTool.ImageArray.DPointArray[formula_image_UID].YVal[5] = b.GetIm(r5);
	deTool.ImageArray.DPointArray[formula_image_UID].XVal[6] = b.GetRe(r6);
	deTool.ImageArray.DPointArray[formula_image_UID].YVal[6] = b.GetIm(r6);

        return 1; //job finished successfully
        }catch(Exception e){
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, e);
            deTool.Log(deTool.ExToString(e), formula_image_UID);
            return 0; // formula error
        }
    }

    /*
     * Holds the Newton-method renderers and tracers for profiles 33–35. Every method reads and writes
     * shared state in deTool.ImageArray, indexed by the frame or image number it is given.
     */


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

    /*
     * Each method reads its parameters from the MathEval of frame gT. When InheritParameters is false,
     * fixed defaults replace them.
     */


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

    /*
     * Renderers and single-point traces for the rational map z -> a*z / (z*z + k*z + 1). Each renderer
     * fills a rectangular chunk of frame dfracFrameIndex: xx runs over [xx_start, xx_stop) and yy over
     * [yy_start, yy_stop).
     */

  /**
   * Julia-plane render in which the pixel is the starting z and a, b are fixed per frame. Returns
   * 1 when finished or stopped early, and 0 after a caught exception.
   */
  public int QuadRatZeroReplFP_Julia(
        final int dfracFrameIndex,
        final int dchunk,
        final int xx_start,
        final int xx_stop,
        final int yy_start,
        final int yy_stop,
        final int max_iter,
        final boolean DETECT_MODE,
        final int DETECT_TYPE,
        final int DETECT_PROBE)
  { 
    
    try
    {
      // Row of the profile split settings; the trace for this map uses the same level.
      final int level=37;
      final boolean inherit = deTool.ImageArray.InheritParameters[dfracFrameIndex];
      // resolution is the number of palette layers and sizes the per-pixel arrays. Only segment[0]
      // is ever set, so level_pass reaches at most 1 per pixel and the early break fires only when
      // resolution is 1.
      final int resolution = deTool.ImageArray.PixelArray[dfracFrameIndex].length;
      final boolean BlockSplit[] = deTool.ProfileArray.BlockSplit[level];
      final int SplitPalette_A[] = deTool.ProfileArray.SplitPaletteA[level];
      final int SplitPalette_B[] = deTool.ProfileArray.SplitPaletteB[level];
      final MathEval m_math = deTool.ImageArray.myMath[dfracFrameIndex];

      final double m_cX = m_math.getVariable("cX" );
      final double m_cY = m_math.getVariable("cY" );
      m_math.getVariable("TINY" );
      m_math.getVariable("BIG" );
      final double EPSILON = 1.0E-6d;
      final double BIG2 = 1.0E5d;
      double m_tiny=0;
      double m_big=0;
      double percent=0;
      // Pixel count of the chunk, used as the progress denominator. For 100 by 50 pixels it is
      // 5000, so each pixel adds 0.0002. An empty range runs no pixel, so Progress is never
      // divided by it.
      double total=(xx_stop-xx_start)*(yy_stop-yy_start); // total
    
      double m_re=0.0;                     // re and im are 0-initialized
      double m_im=0.0;
      final boolean segment[] = new boolean[resolution];
      final double splitindex[] = new double[resolution];
      final int palette[] = new int[resolution];

      final Complex m_e = new Complex(0.0,0.0);  // helper instance for the complex arithmetic
      Complex m_pr;
      Complex m_pi;
      Complex m_z;

      boolean bddready = false; // intermediate (aka trapped orbit) detection

      int ParentFrame;
      // A non-negative parent index means detection coordinates are mapped in the parent frame's
      // grid. Otherwise the frame's own grid is used.
      if( deTool.ImageArray.ParentFrameIndex[dfracFrameIndex] > -1) ParentFrame = deTool.ImageArray.ParentFrameIndex[dfracFrameIndex];
      else                                                          ParentFrame = dfracFrameIndex;   

      // Orbit buffers for detection, indexed by lp < max_iter, so the indices stay in range. They
      // are not cleared between pixels.
      final int xvals[] = new int[max_iter];
      final int yvals[] = new int[max_iter];
      final double revals[] = new double[max_iter];
      final double imvals[] = new double[max_iter];

      // now start the fractal iteration loops
      if(inherit)
      {
        // The thresholds are read from the evaluator only when parameters are inherited.
        m_tiny = m_math.getVariable("tiny" );
        m_big = m_math.getVariable("big" );

        final double m_aX = m_math.getVariable("A_x" );
        final double m_aY = m_math.getVariable("A_y" );
        
        m_pr = new Complex( m_aX, m_aY );              // parameter a
        
        final double m_bX = m_math.getVariable("B_x" );
        final double m_bY = m_math.getVariable("B_y" );
        
        m_pi = new Complex( m_bX, m_bY );              // parameter b
      }
      else
      {
        // Without inherited parameters the thresholds are fixed and a = 0, b = c. With a = 0 every
        // step that is not stopped sends z to 0.
        m_tiny=EPSILON;
        m_big=BIG2;
        m_pr = new Complex( 0.0, 0.0 );           // parameter a
        m_pi = new Complex( m_cX, m_cY );         // parameter b
      }
      
      final Complex c_zero = new Complex( 0.0, 0.0);
      final Complex c_one = new Complex( 1.0, 0.0);
      final Complex c_minus_one = new Complex( -1.0, 0.0);

      Complex m_sq,root1,root2;
      
      pixels:
      for( int xx = xx_start; xx < xx_stop; xx++)
      {
        final double x = deTool.GetValFromX(dfracFrameIndex, xx);

        for( int yy = yy_start; yy < yy_stop; yy++)
        {
          final double y = deTool.GetValFromY(dfracFrameIndex, yy);

          int level_pass = 0;
          for(int i=0;i < resolution;i++)
          {
            splitindex[i] = 0;
            palette[i] = -1;
            segment[i] = false;
          }
          
          m_z = new Complex(x, y);

          // zeros of the denominator z*z + b*z + 1
          m_sq=m_e.Sqrt(m_e.Sub(m_pi.Mult(m_pi), 4.0));
          // Zeros of z*z + b*z + 1 by the quadratic formula, roots = -(b ± sqrt(b*b - 4)) / 2.
          // Their product is always 1. For b = 0 the square root is ±2i, which gives the roots i
          // and -i.
          root1=m_pi.Add(m_sq).Mult(-0.5d);
          root2=m_e.Sub(m_pi, m_sq).Mult(-0.5d);
          double iterat = 0.0;
          
          // main iteration loop
          int lp;
          // lp is declared outside the loop because detection needs the final count. Detection
          // runs only for pixels whose segment[0] stayed false, and those pixels never break. So
          // at that point lp equals max_iter and every buffer entry was written for this pixel.
          for(lp=0;lp<max_iter;lp++)
          {
            if( !segment[0] )
            {
              // Escape is tested before the poles. With big = 1e5 the pixel stops once |z| exceeds
              // about 316, since the test is on the squared modulus.
              if( m_e.SqNorm(m_z) > m_big)
              {
                // no distances, just one exterior
                level_pass++;
                segment[0] = true;
                palette[0] = 0;
                // Records the iteration at which layer 0 stopped. Escape and both poles share
                // palette 0 here.
                deTool.ImageArray.PixelArray[dfracFrameIndex].iter[0][xx][yy] = lp;
              }
              else
              {
                // The map divides by z*z + b*z + 1, which is zero at root1 and root2, so a z this
                // close to either root stops before the division. SqNorm is the squared modulus,
                // so tiny = 1e-6 means within 1e-3 of the root.
                if( m_e.SqNorm(m_e.Sub(m_z, root1)) < m_tiny )
                {
                  // no distances, just one exterior
                  level_pass++;
                  segment[0] = true;
                  palette[0] = 0;
                  deTool.ImageArray.PixelArray[dfracFrameIndex].iter[0][xx][yy] = lp;
                }
                else
                {
                  if( m_e.SqNorm(m_e.Sub(m_z, root2)) < m_tiny )
                  {
                    // no distances, just one exterior
                    level_pass++;
                    segment[0] = true;
                    palette[0] = 0;
                    deTool.ImageArray.PixelArray[dfracFrameIndex].iter[0][xx][yy] = lp;
                  }
                  else
                  {

                    // intermediate detection
                    if( DETECT_MODE)
                    {
                      // The values are recorded before the update, so entry lp holds z at step lp,
                      // starting with the pixel's own value.
                      revals[lp]=m_e.GetRe(m_z);
                      imvals[lp]=m_e.GetIm(m_z);
                      xvals[lp] = deTool.GetXFromVal(ParentFrame,revals[lp]);
                      yvals[lp] = deTool.GetYFromVal(ParentFrame,imvals[lp]);
                    }

                    // no distances/splitindex available

                    // z = a*z / (b*z + z*z + 1)
                    m_z = m_pr.Mult(m_z).Div(m_pi.Mult(m_z).Add(m_z.Mult(m_z)).Add(1.0));

                  }
            
                }
              
              }
          
            }
            
            // immediate termination
            if( level_pass==resolution) break;

          }
   
          // stop when the image is no longer being computed
          if( deTool.ImageArray.ImageStatus[dfracFrameIndex] != 2)
          {
            // Status 2 means the frame is still being computed. Leaving here skips this pixel's
            // palette write and all later pixels, but the reference points below are still stored
            // and 1 is still returned.
            break pixels;
          }
          
          // intermediate detection (aka trapped orbits)
          if( DETECT_MODE && !segment[0])
          {
            // 0 passes pixel coordinates and 1 passes complex values. Any other DETECT_TYPE leaves
            // the pixel unmarked.
            switch( DETECT_TYPE)
            {
              case 0 :  // pixel coordinates
                bddready = deTool.DetectCB(dfracFrameIndex, 0, xx, yy, ParentFrame,
                                           DETECT_PROBE, xvals, yvals, lp);
                if( bddready)
                {
                  segment[0] = true;
                  // Palette 1 separates detected pixels from palette 0, which is shared by escape
                  // and both poles.
                  palette[0] = 1;
                }
              break;
              case 1 :  // complex values
                bddready = deTool.DetectCB(dfracFrameIndex, 0, xx, yy, ParentFrame,
                                           DETECT_PROBE, revals, imvals, lp);
                if( bddready)
                {
                  segment[0] = true;
                  palette[0] = 1;
                }
              break;
            }
          }

          // split palette by the sign of the split index
          for(int i=0;i<resolution;i++)
          {
            // splitindex is only ever reset to 0 in this map, so the last branch applies and
            // SplitPalette receives the plain palette value. Layers without BlockSplit keep
            // whatever SplitPalette already held.
            if( segment[i] && BlockSplit[i] )
            {
              if( splitindex[i] < 0.0) deTool.ImageArray.PixelArray[dfracFrameIndex].SplitPalette[i][xx][yy] = SplitPalette_A[i];
              else if( splitindex[i] > 0.0) deTool.ImageArray.PixelArray[dfracFrameIndex].SplitPalette[i][xx][yy] = SplitPalette_B[i];
              else deTool.ImageArray.PixelArray[dfracFrameIndex].SplitPalette[i][xx][yy] = palette[i];
            }
          }

          percent++;
          
          // Every layer is written, including those never reached, which keep -1. A layer-0 value
          // of -1 marks a pixel that ran max_iter steps without a stop or a detection.
          for(int i=0;i<palette.length;i++)
          {
            deTool.ImageArray.PixelArray[dfracFrameIndex].Palette[i][xx][yy] = palette[i];
          }
          deTool.ImageArray.ChunkArray[dfracFrameIndex].Progress[dchunk] = percent / total;  // Percent Complete
        }
      }
      // store the reference points 0, 1 and -1
      deTool.ImageArray.DPointArray[dfracFrameIndex].XVal[0] = m_e.GetRe(c_zero);
      deTool.ImageArray.DPointArray[dfracFrameIndex].YVal[0] = m_e.GetIm(c_zero);
      deTool.ImageArray.DPointArray[dfracFrameIndex].XVal[1] = m_e.GetRe(c_one);
      deTool.ImageArray.DPointArray[dfracFrameIndex].YVal[1] = m_e.GetIm(c_one);
      deTool.ImageArray.DPointArray[dfracFrameIndex].XVal[2] = m_e.GetRe(c_minus_one);
      deTool.ImageArray.DPointArray[dfracFrameIndex].YVal[2] = m_e.GetIm(c_minus_one);

      return 1;
    } 
    catch (Exception ex) 
    {   
      // The exception goes both to the Java logger and to the frame log. Pixels already written
      // stay, and 0 reports the failure.
      Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
    
      deTool.Log( deTool.ExToString(ex), dfracFrameIndex);
      return 0;
    }
  }

  /**
   * Replays the orbit of one traced point and returns it; no pixel data is written. The thresholds
   * and parameters follow the same rules as the renderer, so the path matches what the pixel
   * shows.
   */
  public TraceData QuadRatZeroReplFP_Julia_0_trace(
        final int dfracFrameIndex,
        final int point,
        final int max_iter)
  {
    final int level=37;
    final boolean inherit = deTool.ImageArray.InheritParameters[dfracFrameIndex];
    final int resolution = deTool.ImageArray.PixelArray[dfracFrameIndex].length;
    final int palette[] = new int[resolution];
    final boolean segment[] = new boolean[resolution];
    final MathEval m_math = deTool.ImageArray.myMath[dfracFrameIndex];

    final double m_cX = m_math.getVariable("cX" );
    final double m_cY = m_math.getVariable("cY" );
    m_math.getVariable("TINY" );
    m_math.getVariable("BIG" );
    double m_tiny=0;
    double m_big=0;
    final double BIG2 = 1.0E5d;
    
    double percent = 0;
    double total = 0;                     // total
    final Complex m_e = new Complex( 0.0, 0.0 );  // helper instance for the complex arithmetic
    Complex m_pr;
    Complex m_pi;

    if(inherit)
    {
      m_tiny = m_math.getVariable("tiny" );
      m_big = m_math.getVariable("big" );

      final double m_aX = m_math.getVariable("A_x" );
      final double m_aY = m_math.getVariable("A_y" );

      m_pr = new Complex( m_aX, m_aY );      // parameter a

      final double m_bX = m_math.getVariable("B_x" );
      final double m_bY = m_math.getVariable("B_y" );

      m_pi = new Complex( m_bX, m_bY );      // parameter b
    }
    else
    {
      m_tiny = 1.0E-6;
      m_big = BIG2;
      m_pr = new Complex( 0.0, 0.0 );         // parameter a
      m_pi = new Complex( m_cX, m_cY );       // parameter b
    }

    // get our pixel coords from trace data
    final double x = deTool.ImageArray.TraceArray[dfracFrameIndex].xval[point];
    final double y = deTool.ImageArray.TraceArray[dfracFrameIndex].yval[point];
    final int xx = deTool.GetXFromVal(dfracFrameIndex, x);
    final int yy = deTool.GetYFromVal(dfracFrameIndex, y);

    int level_pass = 0;
    for(int i=0;i < resolution;i++)
    {
      palette[i] = -1;
      segment[i] = false;
    }

    Complex m_z = new Complex( x, y);

    // zeros of the denominator z*z + b*z + 1
    final Complex m_sq = m_e.Sqrt(m_e.Sub(m_pi.Mult(m_pi), 4.0));
    final Complex root1 = m_pi.Add(m_sq).Mult(-0.5d);
    final Complex root2 = m_e.Sub(m_pi, m_sq).Mult(-0.5d);
    double iterat = 0.0;

    TraceData trace_data = new TraceData();
    
    for(int lp=0;lp<max_iter;lp++)
    {
      // The point is added before the tests, so the z that caused the stop is included, and at
      // most max_iter points are added.
      trace_data.add(dfracFrameIndex, m_e.GetRe(m_z), m_e.GetIm(m_z));

      if( !segment[0])
      {
        if( m_e.SqNorm(m_z) > m_big)
        {
          level_pass++;
          segment[0] = true;
        }
        else
        {
          if( m_e.SqNorm(m_e.Sub(m_z, root1)) < m_tiny )
          {
            // no distances, just one exterior
            level_pass++;
            segment[0] = true;
          }
          else
          {
            if( m_e.SqNorm(m_e.Sub(m_z, root2)) < m_tiny )
            {
              // no distances, just one exterior
              level_pass++;
              segment[0] = true;
            }
            else m_z = m_pr.Mult(m_z).Div(m_pi.Mult(m_z).Add(m_z.Mult(m_z)).Add(1.0));
        
          }
      
        }

      }

      // immediate termination
      if( level_pass == resolution) break;
    }    
    return trace_data;
  }

  /**
   * Parameter-plane classification of each pixel by its modulus only. Returns 1 when finished or
   * stopped early, and 0 after a caught exception.
   */
  public int QuadRatZeroReplFP_Param(
        final int dfracFrameIndex,
        final int dchunk,
        final int xx_start,
        final int xx_stop,
        final int yy_start,
        final int yy_stop,
        final int max_iter,
        final boolean DETECT_MODE,
        final int DETECT_TYPE,
        final int DETECT_PROBE)
  { 
    try 
    {
      final int level=38;
      final boolean inherit = deTool.ImageArray.InheritParameters[dfracFrameIndex];
      final int resolution = deTool.ImageArray.PixelArray[dfracFrameIndex].length;
      final boolean BlockSplit[] = deTool.ProfileArray.BlockSplit[level];
      final int SplitPalette_A[] = deTool.ProfileArray.SplitPaletteA[level];
      final int SplitPalette_B[] = deTool.ProfileArray.SplitPaletteB[level];
      final MathEval m_math = deTool.ImageArray.myMath[dfracFrameIndex];
      double m_cX =  m_math.getVariable("cX" );
      double m_cY = m_math.getVariable("cY" );
      m_math.getVariable("TINY" );
      m_math.getVariable("BIG" );
      double m_tiny=0;
      double m_big=0;
      final double EPSILON = 1.0E-6d;
      final double BIG2 = 1.0E5d;
      double percent=0;
      double total=(xx_stop-xx_start)*(yy_stop-yy_start); // total
      
      double m_re=0.0;                     // re and im are 0-initialized
      double m_im=0.0;
      final boolean segment[] = new boolean[resolution];
      final double splitindex[] = new double[resolution];
      final int palette[] = new int[resolution];
      
      final Complex m_e = new Complex(0.0,0.0);  // helper instance for the complex arithmetic

      // now start the fractal iteration loops
      if(inherit)
      {
        m_tiny = m_math.getVariable("tiny" );
        m_big = m_math.getVariable("big" );
      }
      else
      {
        m_tiny = EPSILON;
        m_big = BIG2;
      }
    
      final Complex c_zero = new Complex( 0.0, 0.0);
      
      for( int xx = xx_start; xx < xx_stop; xx++)
      {
        final double x = deTool.GetValFromX(dfracFrameIndex, xx);   
        
        for( int yy = yy_start; yy < yy_stop; yy++)
        {          
          final double y = deTool.GetValFromY(dfracFrameIndex, yy);
          
          int level_pass = 0;
          for(int i=0;i < resolution;i++)
          {
            splitindex[i] = 0;
            palette[i] = -1;
            segment[i] = false;
          }

          Complex m_z12 = new Complex(x, y);
          
          // main iteration loop
          for(int lp=0;lp<max_iter;lp++)
          {
            if( !segment[0] )
            {
              // No map is iterated here; the first pass alone decides. Pixels with |c|^2 > 1 get
              // palette 1, all others get palette 0, and iter is always 0. For 0.6+0.8i SqNorm is
              // exactly 1.0, so that pixel gets palette 0.
              if( m_e.SqNorm(m_z12) > 1.0)  // test if diverging
              {
                // no distances, just one exterior
                level_pass++;
                segment[0] = true;
                palette[0] = 1;
                deTool.ImageArray.PixelArray[dfracFrameIndex].iter[0][xx][yy] = lp;
              }
              else
              {
                level_pass++;
                segment[0] = true;
                palette[0] = 0;
                deTool.ImageArray.PixelArray[dfracFrameIndex].iter[0][xx][yy] = lp;
              }
            }

            // immediate termination
            if( level_pass==resolution) break;
          }
  
          // stop when the image is no longer being computed
          if( deTool.ImageArray.ImageStatus[dfracFrameIndex] != 2)
          {
            // store the reference point
            deTool.ImageArray.DPointArray[dfracFrameIndex].XVal[0] = m_e.GetRe(c_zero);
            deTool.ImageArray.DPointArray[dfracFrameIndex].YVal[0] = m_e.GetIm(c_zero);
            
            // An early stop returns at once, after storing reference point 0 just as the normal
            // end does.
            return 1;
          }
          
          // split palette by the sign of the split index
          for(int i=0;i<resolution;i++)
          {
            if( segment[i] && BlockSplit[i] )
            {
              if( splitindex[i] < 0.0) deTool.ImageArray.PixelArray[dfracFrameIndex].SplitPalette[i][xx][yy] = SplitPalette_A[i];
              else if( splitindex[i] > 0.0) deTool.ImageArray.PixelArray[dfracFrameIndex].SplitPalette[i][xx][yy] = SplitPalette_B[i];
              else deTool.ImageArray.PixelArray[dfracFrameIndex].SplitPalette[i][xx][yy] = palette[i];
            }
          }
          
          percent++;
       
          for(int i=0;i<palette.length;i++)
          {
            deTool.ImageArray.PixelArray[dfracFrameIndex].Palette[i][xx][yy] = palette[i];
          }
          deTool.ImageArray.ChunkArray[dfracFrameIndex].Progress[dchunk] = percent / total;  // Percent Complete
        }
      }

      // store the reference point
      deTool.ImageArray.DPointArray[dfracFrameIndex].XVal[0] = m_e.GetRe(c_zero);
      deTool.ImageArray.DPointArray[dfracFrameIndex].YVal[0] = m_e.GetIm(c_zero);
     
      return 1;
    } 
    catch (Exception ex) 
    {   
      Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
    
      deTool.Log( deTool.ExToString(ex), dfracFrameIndex);
      return 0;
    }
  }

  /**
   * Parameter-plane render of a*z / (z*z + c*z + 1) from z = -1. Returns 1 when finished or
   * stopped early, and 0 after a caught exception.
   */
  public int QuadRatZeroReplFPMinusOne(
        final int dfracFrameIndex,
        final int dchunk,
        final int xx_start,
        final int xx_stop,
        final int yy_start,
        final int yy_stop,
        final int max_iter,
        final boolean DETECT_MODE,
        final int DETECT_TYPE,
        final int DETECT_PROBE)
  { 
    
    try 
    {
      final int level=39;
      final boolean inherit = deTool.ImageArray.InheritParameters[dfracFrameIndex];
      final int resolution = deTool.ImageArray.PixelArray[dfracFrameIndex].length;
      final boolean BlockSplit[] = deTool.ProfileArray.BlockSplit[level];
      final int SplitPalette_A[] = deTool.ProfileArray.SplitPaletteA[level];
      final int SplitPalette_B[] = deTool.ProfileArray.SplitPaletteB[level];
      final MathEval m_math = deTool.ImageArray.myMath[dfracFrameIndex];
      final double m_cX = m_math.getVariable("cX" );
      final double m_cY = m_math.getVariable("cY" );
      m_math.getVariable("TINY" );
      m_math.getVariable("BIG" );
      double m_tiny=0;
      double m_big=0;
      
      double percent=0;
      double total=(xx_stop-xx_start)*(yy_stop-yy_start); // total
      
      double m_re=0.0;                     // re and im are 0-initialized
      double m_im=0.0;
      final boolean segment[] = new boolean[resolution];
      final double splitindex[] = new double[resolution];
      final int palette[] = new int[resolution];
      
      final Complex m_e = new Complex(0.0,0.0);  // helper instance for the complex arithmetic
      Complex m_s2;
      
      boolean bddready = false; // intermediate (aka trapped orbit) detection

      int ParentFrame;
      if( deTool.ImageArray.ParentFrameIndex[dfracFrameIndex] > -1 ) ParentFrame = deTool.ImageArray.ParentFrameIndex[dfracFrameIndex];
      else ParentFrame = dfracFrameIndex;

      final int xvals[] = new int[max_iter];
      final int yvals[] = new int[max_iter];
      final double revals[] = new double[max_iter];
      final double imvals[] = new double[max_iter];

      // now start the fractal iteration loops
      if( inherit )
      {
        m_tiny = m_math.getVariable("tiny" );
        m_big = m_math.getVariable("big" );

        final double m_aX = m_math.getVariable("A_x" );
        final double m_aY = m_math.getVariable("A_y" );

        m_s2 = new Complex( m_aX, m_aY );      // parameter a
      }
      else
      {
        m_tiny = 1.0E-6;
        m_big = 1.0E5;
        m_s2 = new Complex( m_cX, m_cY );       // parameter a
      }
      
      final Complex c_zero = new Complex( 0.0, 0.0);
      
      for( int xx = xx_start; xx < xx_stop; xx++)
      {
        final double x = deTool.GetValFromX(dfracFrameIndex, xx);   
        
        for( int yy = yy_start; yy < yy_stop; yy++)
        {          
          final double y = deTool.GetValFromY(dfracFrameIndex, yy);
          
          int level_pass = 0;
          for(int i=0;i < resolution;i++)
          {
            splitindex[i] = 0;
            palette[i] = -1;
            segment[i] = false;
          }

          // In this map the pixel is c and the orbit always starts at z = -1. a is fixed for the
          // whole frame.
          final Complex m_s1 = new Complex(x, y);
          Complex m_z12 = new Complex(-1.0, 0.0);

          // zeros of the denominator z*z + c*z + 1
          final Complex m_sq = m_e.Sqrt(m_e.Sub(m_s1.Mult(m_s1), 4.0));
          final Complex root1 = m_s1.Add(m_sq).Mult(-0.5d);
          final Complex root2 = m_e.Sub(m_s1, m_sq).Mult(-0.5d);
          double iterat = 0.0;
          
          // main iteration loop
          int lp;
          for(lp=0;lp<max_iter;lp++)
          {                                 
           
            if( !segment[0] )
            {
              if( m_e.SqNorm(m_z12) > m_big)  // test if diverging
              {
                // no distances, just one exterior
                level_pass++;
                segment[0] = true;
                palette[0] = 1;
                deTool.ImageArray.PixelArray[dfracFrameIndex].iter[0][xx][yy] = lp;
              }
              else
              {
              
                if( m_e.SqNorm(m_e.Sub(m_z12, root1)) < m_tiny )
                {
                  level_pass++;
                  palette[0] = 1;
                  segment[0] = true;
                  deTool.ImageArray.PixelArray[dfracFrameIndex].iter[0][xx][yy] = lp;
                }
                else
                {
                  if( m_e.SqNorm(m_e.Sub(m_z12, root2)) < m_tiny)
                  {
                    level_pass++; 
                    segment[0] = true;
                    palette[0] = 1;
                    deTool.ImageArray.PixelArray[dfracFrameIndex].iter[0][xx][yy] = lp;
                  
                  }
                  
                  else
                  {               
                    // intermediate detection
                    if( DETECT_MODE )
                    {
                      revals[lp]=m_e.GetRe(m_z12);
                      imvals[lp]=m_e.GetIm(m_z12);
                      xvals[lp] = deTool.GetXFromVal(ParentFrame,revals[lp]);
                      yvals[lp] = deTool.GetYFromVal(ParentFrame,imvals[lp]);
                    }
                    
                    // no distances/splitindex available

                    // z = a*z / (c*z + z*z + 1)
                    m_z12= m_s2.Mult(m_z12).Div(m_s1.Mult(m_z12).Add(m_z12.Mult(m_z12)).Add(1.0));
                  }  
                }
              
              }
          
            }
            
            // immediate termination
            if( level_pass==resolution) break;
          }
  
          // stop when the image is no longer being computed
          if( deTool.ImageArray.ImageStatus[dfracFrameIndex] != 2)
          {
            // store the reference point
            deTool.ImageArray.DPointArray[dfracFrameIndex].XVal[0] = m_e.GetRe(c_zero);
            deTool.ImageArray.DPointArray[dfracFrameIndex].YVal[0] = m_e.GetIm(c_zero);

            return 1;
          }
          
          // intermediate detection (aka trapped orbits)
          if( DETECT_MODE && !segment[0])
          {
            switch( DETECT_TYPE)
            {
              case 0 :  // pixel coordinates
                bddready = deTool.DetectCB(dfracFrameIndex, 0, xx, yy, ParentFrame,
                                           DETECT_PROBE, xvals, yvals, lp);
                if( bddready )
                {
                  segment[0] = true;
                  // Detected pixels get palette 3, while escape and both poles share palette 1.
                  palette[0] = 3;
                }
              break;
              case 1 :  // complex values
                bddready = deTool.DetectCB(dfracFrameIndex, 0, xx, yy, ParentFrame,
                                            DETECT_PROBE, revals, imvals, lp);
                if( bddready )
                {
                  segment[0] = true;
                  palette[0] = 3;
                }
              break;
            }
          }

          // split palette by the sign of the split index
          for( int i=0;i<resolution;i++)
          {
            if( segment[i] && BlockSplit[i])
            {
              if( splitindex[i] < 0.0) deTool.ImageArray.PixelArray[dfracFrameIndex].SplitPalette[i][xx][yy] = SplitPalette_A[i];
              else if( splitindex[i] > 0.0 ) deTool.ImageArray.PixelArray[dfracFrameIndex].SplitPalette[i][xx][yy] = SplitPalette_B[i];
              else deTool.ImageArray.PixelArray[dfracFrameIndex].SplitPalette[i][xx][yy] = palette[i];
            }
          }

          percent++;
         
          for(int i=0;i<palette.length;i++)
          {
            deTool.ImageArray.PixelArray[dfracFrameIndex].Palette[i][xx][yy] = palette[i];
          }
          deTool.ImageArray.ChunkArray[dfracFrameIndex].Progress[dchunk] = percent / total;  // Percent Complete
        }
      }

      // store the reference point
      deTool.ImageArray.DPointArray[dfracFrameIndex].XVal[0] = m_e.GetRe(c_zero);
      deTool.ImageArray.DPointArray[dfracFrameIndex].YVal[0] = m_e.GetIm(c_zero);
      
      return 1;
    } 
    catch (Exception ex) 
    {   
      Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
    
      deTool.Log( deTool.ExToString(ex), dfracFrameIndex);
      return 0;
    }
  }

  /**
   * Trace counterpart of QuadRatZeroReplFPMinusOne; it must keep the same level, thresholds and
   * start value.
   */
  public TraceData QuadRatZeroReplFPMinusOne_0_trace(
        final int dfracFrameIndex,
        final int point,
        final int max_iter)
  {
    final int level=39;
    final boolean inherit = deTool.ImageArray.InheritParameters[dfracFrameIndex];
    final int resolution = deTool.ImageArray.PixelArray[dfracFrameIndex].length;
    final int palette[] = new int[resolution];
    final boolean segment[] = new boolean[resolution];
    final MathEval m_math = deTool.ImageArray.myMath[dfracFrameIndex];

    final double m_cX = m_math.getVariable("cX" );
    final double m_cY = m_math.getVariable("cY" );
    m_math.getVariable("TINY" );
    m_math.getVariable("BIG" );
    double m_tiny=0;
    double m_big=0;
    
    double percent = 0;
    double total = 0;                     // total

    final Complex m_e = new Complex( 0.0, 0.0);  // helper instance for the complex arithmetic
    Complex m_s2;

    if( inherit )
    {
      m_tiny = m_math.getVariable("tiny" );
      m_big = m_math.getVariable("big" );

      final double m_aX = m_math.getVariable("A_x" );
      final double m_aY = m_math.getVariable("A_y" );

      m_s2 = new Complex( m_aX, m_aY );      // parameter a

    }
    else
    {
      m_tiny = 1.0E-6;
      m_big = 1.0E5;
      m_s2 = new Complex( m_cX, m_cY );       // parameter a
    }

    // get our pixel coords from trace data
    final double x = deTool.ImageArray.TraceArray[dfracFrameIndex].xval[point];
    final double y = deTool.ImageArray.TraceArray[dfracFrameIndex].yval[point];
    final int xx = deTool.GetXFromVal(dfracFrameIndex, x);
    final int yy = deTool.GetYFromVal(dfracFrameIndex, y);

    int level_pass = 0;
    for(int i=0;i < resolution;i++)
    {
      palette[i] = -1;
      segment[i] = false;
    }

    // The traced point is c, and the orbit starts at -1 as in the renderer.
    final Complex m_s1 = new Complex( x, y);
    Complex m_z12 = new Complex(-1.0, 0.0);

    // zeros of the denominator z*z + c*z + 1
    final Complex m_sq = m_e.Sqrt(m_e.Sub(m_s1.Mult(m_s1), 4.0));
    final Complex root1 = m_s1.Add(m_sq).Mult(-0.5d);
    final Complex root2 = m_e.Sub(m_s1, m_sq).Mult(-0.5d);
    double iterat = 0.0;

    TraceData trace_data = new TraceData();
    
    for(int lp=0;lp<max_iter;lp++)
    {
      trace_data.add(dfracFrameIndex, m_e.GetRe(m_z12), m_e.GetIm(m_z12));

      if( !segment[0])
      {
        if( m_e.SqNorm(m_z12) > m_big)
        {
          level_pass++;
          segment[0] = true;
        }
        else
        {      
          if( m_e.SqNorm(m_e.Sub(m_z12, root1)) < m_tiny )
          {
            level_pass++;
            segment[0] = true;
          }
          else
          {
            if( m_e.SqNorm(m_e.Sub(m_z12, root2)) < m_tiny)
            {
              level_pass++; 
              segment[0] = true;
                  
            }
            else
            {               
              m_z12= m_s2.Mult(m_z12).Div(m_s1.Mult(m_z12).Add(m_z12.Mult(m_z12)).Add(1.0));
            }  
          }
          
        }
      
      }

      // immediate termination
      if( level_pass==resolution) break;
    }
    
    return trace_data;
  }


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

    /*
     * Trace and profile routines for several quadratic-rational and zero-finding fractal modes.
     */

  /** Orbit trace for QuadRat_ZeroRepl_FP_1. */
  public TraceData QuadRatZeroReplFPBoth_FP_1_trace(int jjj, int xxx, int max){
    /*ProfileData[41]*/
    int jjj_prof = 41;
    boolean InheritParms = deTool.ImageArray.InheritParameters[jjj];
    int MLength = deTool.ImageArray.PixelArray[jjj].length;
    int[] p = new int[MLength];
    boolean[] Conv = new boolean[MLength];
    MathEval m = deTool.ImageArray.myMath[jjj];//get mathevaluator
    double cx = m.getVariable("cX");
    double cy = m.getVariable("cY");
    double TINY = m.getVariable("TINY");
    double BIG = m.getVariable("BIG");
    double Distance,D;
    Complex C = new Complex (0,0);
    double tiny;//what should be used as epsilon when comparing two complex numbers
    double big;//what should be used as 'too big' for escape-check
    Complex a;
    // When inheriting, tiny, big and a all come from the evaluator; otherwise defaults are used
    // and a is (cX, cY).
    if (InheritParms){
      tiny = m.getVariable("tiny");//use inherited value
      big = m.getVariable("big");
      double ax = m.getVariable("A_x");
      double ay = m.getVariable("A_y");
      a = new Complex(ax,ay);
    }else{
      // Tests compare squared norms: 0.000001 means a distance under 0.001, and 100000 means |Z|
      // above about 316.
      tiny = 0.000001;//use default value
      big = 100000;//use default value
      a = new Complex(cx,cy);
    }
    double xval = deTool.ImageArray.TraceArray[jjj].xval[xxx];
    double yval = deTool.ImageArray.TraceArray[jjj].yval[xxx];
    deTool.GetXFromVal(jjj,xval);
    deTool.GetYFromVal(jjj,yval);
    int z=0;
    for(int k=0; k<MLength; k++){//record that nothing has escaped yet.
      p[k] = -1;
      Conv[k] = false;
    }
    Complex C_0 = new Complex(xval,yval);//define C_0
    Complex C_1 = new Complex(-1,0);//define C_1
    Complex Z = new Complex(1,0);//Z
    Complex Root0,Root1;
    // Root0 and Root1 are the roots of Z^2 + C_0 Z + 1, the denominator of the map below.
    Root0 = (C_0.Add(C.Sqrt(C.Sub(C_0.Mult(C_0), 4)))).Mult(-0.5);//first root
    Root1 = (C.Sub(C_0, C.Sqrt(C.Sub(C_0.Mult(C_0), 4)))).Mult(-0.5);//second root
    Complex RootF,E;
    // Fixed points other than 0 satisfy Z^2 + C_0 Z + 1 = a, so RootF is one root of Z^2 + C_0 Z +
    // (1 - a) = 0.
    RootF = C_0.Add(C.Sqrt(C.Sub(C_0.Mult(C_0), C.Sub(1, a).Mult(4)))).Mult(-0.5);//first root
    E = C_0.Add(C.Sqrt(C.Sub(C_0.Mult(C_0), C.Sub(1, a).Mult(4)))).Mult(-0.5);//same expression as RootF
    TraceData trc = new TraceData();
    for(int i=0;i<max;i++){
      // The point is recorded before it is tested, so the start (1,0) is the first entry and the
      // point that met a test is kept too.
      trc.add(jjj, C.GetRe(Z) , C.GetIm(Z));
      // Only slot 1 is used here, so Conv needs at least two slots. Once it is set Z stops
      // changing, and later steps record the same point.
      if(!Conv[1]){
        if(C.SqNorm(Z) > big){//escaped
          z++;
          Conv[1] = true;
        }else if(C.SqNorm(C.Sub(Z,Root0)) < tiny){//converged to Root0
          z++;
          Conv[1] = true;
        }else if(C.SqNorm(C.Sub(Z,Root1)) < tiny){//converged to Root1
          z++;
          Conv[1] = true;
        }else if(C.SqNorm(C.Sub(Z,RootF)) < tiny){//converged to RootF
          z++;
          Conv[1] = true;
        }else if(C.SqNorm(C.Sub(Z,E)) < tiny){//converged to E
          z++;
          Conv[1] = true;
        }else{//if didnt escape nor come close to root yet
          // Z -> aZ / (Z^2 + C_0 Z + 1).
          Z=((a.Mult(Z)).Div(((C_0.Mult(Z)).Add(Z.Mult(Z))).Add(1)));//actual iteration is performed here
        }
      }
      if(z==MLength){//everything has converged
        break;//break out of for loop
      }
    }
    return(trc);
  }

  /** QuadRat_Per1_A_derivative. */
  public int QuadRat_Per1_A_derivative(int jjj, int n, int x1, int x2, int y1, int y2, int max, boolean DoNotPeriod, int MaxP, int MinP){
    try {
      /*ProfileData[42]*/
      int jjj_prof = 42;
      boolean InheritParms = deTool.ImageArray.InheritParameters[jjj];
      int MLength = deTool.ImageArray.PixelArray[jjj].length;
      boolean[] BlockSplit = deTool.ProfileArray.BlockSplit[jjj_prof];//then blocksplit
      int[] SplitPal_A = deTool.ProfileArray.SplitPaletteA[jjj_prof];//for negative values
      int[] SplitPal_B = deTool.ProfileArray.SplitPaletteB[jjj_prof];//for positive values
      MathEval m = deTool.ImageArray.myMath[jjj];//get mathevaluator
      double cx = m.getVariable("cX");
      double cy = m.getVariable("cY");
      double TINY = m.getVariable("TINY");
      double BIG = m.getVariable("BIG");
      double Progress = 0;
      // One unit per pixel. A 100 by 50 chunk gives 5000, so each pixel adds 0.0002 to the
      // reported fraction. The product is formed in int before widening.
      double totalprogress = ((x2-x1)*(y2-y1));
      double jd=0;
      double ytics = 0;
      boolean[] Conv = new boolean[MLength];
      double[] extdistanceinfo = new double[MLength];
      int[] DoublePaletteInfo = new int[MLength];
      Complex C = new Complex(0,0);
      double tiny;//what should be used as epsilon when comparing two complex numbers
      double big;//what should be used as 'too big' for escape-check
      Complex a;
      if(InheritParms){
        tiny = m.getVariable("tiny");//use inherited value
        big = m.getVariable("big");
        double ax = m.getVariable("A_x");
        double ay = m.getVariable("A_y");
        a = new Complex(ax,ay);
      }else{
        // Squared norms again: 1e-10 is a distance of 1e-5, and 1e9 means |Z| above about 31623.
        tiny = 0.0000000001;//use default value
        big = 1000000000;//use default value
        a = new Complex(cx,cy);
      }
      Complex Result = new Complex(0,0);//point reported back
      for(int x=x1;x<x2;x=x+1){
        double CurrentX = deTool.GetValFromX(jjj,x);
        for(int y=y1;y<y2;y=y+1){
          double CurrentY = deTool.GetValFromY(jjj,y);
          int iz = 0;
          for(int k=0; k<MLength; k++){//record that nothing has escaped yet.
            extdistanceinfo[k] = 0;
            DoublePaletteInfo[k] = -1;
            Conv[k] = false;
          }
          Complex C_0 = new Complex(CurrentX,CurrentY);//define C_0
          // The orbits start at 1 and -1, where the factor a(1 - Z^2) used for the derivative
          // below is zero.
          Complex C_2 = new Complex(1,0);//orbit starting at 1
          Complex C_1 = new Complex(-1,0);//orbit starting at -1
          // Sq is shared so both roots use the same square-root branch. That gives RootA + RootB =
          // -C_0 and RootA * RootB = 1, the roots of Z^2 + C_0 Z + 1.
          Complex Sq = C.Sqrt(C.Sub(C_0.Mult(C_0), 4));
          Complex RootA = (C_0.Add(Sq)).Mult(-0.5);//first root
          Complex RootB = (C.Sub(C_0, Sq)).Mult(-0.5);//second root
          Complex DC0 = new Complex(1,0);//derivative along the orbit of C_2
          Complex DC1 = new Complex(1,0);//derivative along the orbit of C_1
          Complex DC2 = new Complex(1,0);
          Complex DC3 = new Complex(1,0);
          for(int NextIteration=0;NextIteration<max;NextIteration++){
            if(!Conv[0]){
              // Roots are tested before stepping, escape and derivative only after a step, so an
              // orbit already at a root is not iterated again.
              if(C.SqNorm(C.Sub(C_2,RootA)) < tiny){//converged to RootA
                iz = iz+1;
                Conv[0] = true;
                // Palette codes per slot: 0 reached a root, 1 escaped, 2 or 3 derivative product
                // fell under tiny. A slot unresolved after max steps keeps -1, and its iter cell
                // is left unwritten.
                DoublePaletteInfo[0] = 0;
                deTool.ImageArray.PixelArray[jjj].iter[0][x][y] = NextIteration;
              }else if(C.SqNorm(C.Sub(C_2,RootB)) < tiny){//converged to RootB
                iz = iz+1;
                Conv[0] = true;
                DoublePaletteInfo[0] = 0;
                deTool.ImageArray.PixelArray[jjj].iter[0][x][y] = NextIteration;
              }else{
                // Den is taken before C_2 is replaced, so it belongs to the point being mapped.
                Complex Den = C_0.Add(C_2).Mult(C_2).Add(1);
                C_2 = a.Mult(C_2).Div(Den);
                // DC0 keeps a running product of derivative factors. A squared norm below tiny
                // ends this orbit with code 2.
                DC0 = DC0.Mult(a.Mult(C.Sub(1, C_2.Mult(C_2))).Div(Den.Mult(Den)));
                if(C.SqNorm(DC0) < tiny){//derivative vanished
                  iz = iz+1;
                  Conv[0] = true;
                  DoublePaletteInfo[0] = 2;
                  deTool.ImageArray.PixelArray[jjj].iter[0][x][y] = NextIteration;
                }else if(C.SqNorm(C_2) > big){//escaped
                  iz = iz+1;
                  Conv[0] = true;
                  DoublePaletteInfo[0] = 1;
                  deTool.ImageArray.PixelArray[jjj].iter[0][x][y] = NextIteration;
                }
              }
            }
            if(!Conv[1]){
              Complex Den = C_0.Add(C_1).Mult(C_1).Add(1);
              if(C.SqNorm(C.Sub(C_1,RootA)) < tiny){//converged to RootA
                iz = iz+1;
                Conv[1] = true;
                DoublePaletteInfo[1] = 0;
                deTool.ImageArray.PixelArray[jjj].iter[1][x][y] = NextIteration;
              }else if(C.SqNorm(C.Sub(C_1,RootB)) < tiny){//converged to RootB
                iz = iz+1;
                Conv[1] = true;
                DoublePaletteInfo[1] = 0;
                deTool.ImageArray.PixelArray[jjj].iter[1][x][y] = NextIteration;
              }else{
                C_1 = a.Mult(C_1).Div(Den);
                DC1 = DC1.Mult(a.Mult(C.Sub(1, C_1.Mult(C_1))).Div(Den.Mult(Den)));
                if(C.SqNorm(DC1) < tiny){//derivative vanished
                  iz = iz+1;
                  Conv[1] = true;
                  DoublePaletteInfo[1] = 3;
                  deTool.ImageArray.PixelArray[jjj].iter[1][x][y] = NextIteration;
                }else if(C.SqNorm(C_1) > big){//escaped
                  iz = iz+1;
                  Conv[1] = true;
                  DoublePaletteInfo[1] = 1;
                  deTool.ImageArray.PixelArray[jjj].iter[1][x][y] = NextIteration;
                }
              }
            }
            if(iz == MLength){//everything has converged
              break;//break out of for loop
            }/*end if*/
          }/*end loop of iterations performed per pixel*/
          // Checked once per pixel, after its iterations. A stop leaves this pixel and the rest of
          // the chunk unwritten and still returns 1; 0 comes only from the catch.
          if(deTool.ImageArray.ImageStatus[jjj] != 2){//rendering was stopped
            deTool.ImageArray.DPointArray[jjj].XVal[0] = C.GetRe(Result);
            deTool.ImageArray.DPointArray[jjj].YVal[0] = C.GetIm(Result);
            return(1);
          }/*end if*/
          for(int zz=0; zz<MLength;zz++){
            // Only slots that finished and have block split enabled get a SplitPalette entry; the
            // others keep what was already there.
            if(Conv[zz] && BlockSplit[zz]){
              if(extdistanceinfo[zz] < 0){//if absurdly low Re value
                deTool.ImageArray.PixelArray[jjj].SplitPalette[zz][x][y] = SplitPal_A[zz];
              }else if(extdistanceinfo[zz] > 0){//if absurdly high Re value
                deTool.ImageArray.PixelArray[jjj].SplitPalette[zz][x][y] = SplitPal_B[zz];
              }else{/*normal procedure*/
                deTool.ImageArray.PixelArray[jjj].SplitPalette[zz][x][y] = DoublePaletteInfo[zz];
              }/*end if*/
            }/*end if*/
          }
          Progress = Progress + 1;
          for(int k=0; k<DoublePaletteInfo.length; k++){
            // Palette is written for every slot, including -1 for unresolved ones.
            deTool.ImageArray.PixelArray[jjj].Palette[k][x][y] = DoublePaletteInfo[k];
          }
          deTool.ImageArray.ChunkArray[jjj].Progress[n] = Progress/totalprogress;/*report progress*/
        }/*end loop of lines computed*/
      }/*end loop of lines computed*/
      deTool.ImageArray.DPointArray[jjj].XVal[0] = C.GetRe(Result);
      deTool.ImageArray.DPointArray[jjj].YVal[0] = C.GetIm(Result);
      return(1);
    }/*end function*/
    catch (Exception ex) {
      Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
      deTool.Log(deTool.ExToString(ex),jjj);
      return(0);
    }
  }

  /** Per_3_zero_cplane. */
  public int Per_3_zero_cplane(int jjj, int n, int x1, int x2, int y1, int y2, int max, boolean DoNotPeriod, int MaxP, int MinP){
    try {
      /*ProfileData[43]*/
      int jjj_prof = 43;//set to profile number.
      boolean InheritParms = deTool.ImageArray.InheritParameters[jjj];
      int MLength = deTool.ImageArray.PixelArray[jjj].length;
      boolean[] BlockSplit = deTool.ProfileArray.BlockSplit[jjj_prof];//then blocksplit
      int[] SplitPal_A = deTool.ProfileArray.SplitPaletteA[jjj_prof];//for negative values
      int[] SplitPal_B = deTool.ProfileArray.SplitPaletteB[jjj_prof];//for positive values
      MathEval m = deTool.ImageArray.myMath[jjj];//get mathevaluator
      double cx = m.getVariable("cX");
      double cy = m.getVariable("cY");
      double TINY = m.getVariable("TINY");
      double BIG = m.getVariable("BIG");
      double Progress = 0;
      double jd=0;
      double ytics = 0;
      double totalprogress = ((x2-x1)*(y2-y1));
      boolean Conv[] = new boolean[MLength];
      double extdistanceinfo[] = new double[MLength];
      int DoublePaletteInfo[] = new int[MLength];
      Complex C = new Complex(0,0);
      double big;//what should be used as 'too big' for escape-check
      double tiny;
      if(InheritParms){
        big = m.getVariable("big");//use inherited value
        tiny = m.getVariable("tiny");
      }else{
        // big is compared with a squared norm, so 100000 means |z| above about 316.
        big = 100000;//use default value
        tiny = 0.00001;
      }
      Complex C_0 = new Complex(0,0);
      Complex C_npp = new Complex(-1,0);
      outer:
      for(int x=x1;x<x2;x=x+1){
        double CurrentX = deTool.GetValFromX(jjj,x);
        for(int y=y1;y<y2;y=y+1){
          double CurrentY = deTool.GetValFromY(jjj,y);
          int iz = 0;
          for(int k=0; k<MLength; k++){//record that nothing has escaped yet.
            extdistanceinfo[k] = 0;
            DoublePaletteInfo[k] = -1;
            Conv[k] = false;
          }
          Complex C_np = new Complex(CurrentX,CurrentY);//record parameter;
          // c = 2 makes the divisor of z_1 zero.
          Complex z_1 = C_np.Div(C.Sub(2,C_np));//first z
          // Start at the critical point of f(z) = 1 - (1+z_1)/z + z_1/z^2. Its derivative,
          // (1+z_1)/z^2 - 2z_1/z^3, vanishes at z = 2z_1/(1+z_1). This simplifies to the parameter
          // itself: c = 0.5 gives z_1 = 1/3 and a start of (2/3)/(4/3) = 0.5.
          Complex z = ((z_1.Mult(2)).Div(z_1.Add(1)));//first iteration
          for(int iter=0;iter<max;iter++){
            if(!Conv[0]){
              if(C.SqNorm(z) > big){//escaped
                iz = iz+1;
                Conv[0] = true;
                // Only escape is detected, with code 0; a slot that never exceeds big keeps -1.
                DoublePaletteInfo[0] = 0;
                deTool.ImageArray.PixelArray[jjj].iter[0][x][y] = iter;
              }else{
                // f(z) = (z - z_1)(z - 1)/z^2 sends z_1 to 0, has a pole at 0, tends to 1 as z
                // grows, and f(1) = 0. So 0, infinity and 1 form a 3-cycle.
                z = C.Sub(z,z_1).Mult(C.Sub(z,1)).Div(z.Mult(z));
              }/*end if*/
            }
            if(iz == MLength){//everything has converged
              break;
            }
          }
          // A stop skips the remaining pixels but still falls through to report the points and
          // return 1.
          if(deTool.ImageArray.ImageStatus[jjj] != 2){//rendering was stopped
            break outer;
          }/*end if*/
          for(int zz=0; zz<MLength;zz++){
            if(Conv[zz] && BlockSplit[zz]){
              if(extdistanceinfo[zz] < 0){//if absurdly low Re value
                deTool.ImageArray.PixelArray[jjj].SplitPalette[zz][x][y] = SplitPal_A[zz];
              }else if(extdistanceinfo[zz] > 0){//if absurdly high Re value
                deTool.ImageArray.PixelArray[jjj].SplitPalette[zz][x][y] = SplitPal_B[zz];
              }else{/*normal procedure*/
                deTool.ImageArray.PixelArray[jjj].SplitPalette[zz][x][y] = DoublePaletteInfo[zz];
              }/*end if*/
            }/*end if*/
          }
          Progress = Progress + 1;
          for(int k=0; k<DoublePaletteInfo.length; k++){
            deTool.ImageArray.PixelArray[jjj].Palette[k][x][y] = DoublePaletteInfo[k];
          }
          deTool.ImageArray.ChunkArray[jjj].Progress[n] = Progress/totalprogress;/*report progress*/
        }/*end loop of lines computed*/
      }/*end loop of lines computed*/
      deTool.ImageArray.DPointArray[jjj].XVal[0] = C.GetRe(C_0);
      deTool.ImageArray.DPointArray[jjj].YVal[0] = C.GetIm(C_0);
      deTool.ImageArray.DPointArray[jjj].XVal[1] = C.GetRe(C_npp);
      deTool.ImageArray.DPointArray[jjj].YVal[1] = C.GetIm(C_npp);
      return(1);
    }/*end function*/
    catch (Exception ex) {
      Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
      deTool.Log(deTool.ExToString(ex),jjj);
      return(0);
    }
  }

  /** Orbit trace for Per_3_zero_cplane. */
  public TraceData Per_3_zero_cplane_0_trace(int jjj, int xxx, int max){
    /*ProfileData[43]*/
    int jjj_prof = 43;//set to profile number.
    boolean InheritParms = deTool.ImageArray.InheritParameters[jjj];
    int MLength = deTool.ImageArray.PixelArray[jjj].length;
    int[] p = new int[MLength];
    boolean[] Conv = new boolean[MLength];
    MathEval m = deTool.ImageArray.myMath[jjj];//get mathevaluator
    double cx = m.getVariable("cX");
    double cy = m.getVariable("cY");
    double TINY = m.getVariable("TINY");
    double BIG = m.getVariable("BIG");
    double Distance,D;
    Complex C = new Complex (0,0);
    double tiny;//what should be used as epsilon when comparing two complex numbers
    double big;//what should be used as 'too big' for escape-check
    if (InheritParms){
      tiny = m.getVariable("tiny");//use inherited value
      big = m.getVariable("big");
    }else{
      tiny = 0.00001;//use default value
      big = 100000;//use default value
    }
    double xval = deTool.ImageArray.TraceArray[jjj].xval[xxx];
    double yval = deTool.ImageArray.TraceArray[jjj].yval[xxx];
    deTool.GetXFromVal(jjj,xval);
    deTool.GetYFromVal(jjj,yval);
    int z=0;
    for(int k=0; k<MLength; k++){//record that nothing has escaped yet.
      p[k] = -1;
      Conv[k] = false;
    }
    Complex C_np = new Complex(xval,yval);//record parameter
    Complex z_1 = C_np.Div(C.Sub(2,C_np));//first z_1
    // Same start as the plane renderer: the critical point, equal to the parameter unless it is 2.
    Complex Z = ((z_1.Mult(2)).Div(z_1.Add(1)));//first iteration
    TraceData trc = new TraceData();
    for(int i=0;i<max;i++){
      // Recorded before the test, so the start is the first entry and the escaping point is
      // included.
      trc.add(jjj, C.GetRe(Z) , C.GetIm(Z));
      if(!Conv[0]){
        if(C.SqNorm(Z) > big){//escaped
          z++;
          Conv[0] = true;
        }else{
          Z = C.Sub(Z,z_1).Mult(C.Sub(Z,1)).Div(Z.Mult(Z));
        }
      }
      if(z==MLength){//everything has converged
        break;//break out of for loop
      }
    }
    return(trc);
  }

  /** Per_3_zero_Julia. */
  public int Per_3_zero_Julia(int jjj, int n, int x1, int x2, int y1, int y2, int max, boolean DoNotPeriod, int MaxP, int MinP){
    try {
      /*ProfileData[44]*/
      int jjj_prof = 44;//set to profile number.
      boolean InheritParms = deTool.ImageArray.InheritParameters[jjj];
      int MLength = deTool.ImageArray.PixelArray[jjj].length;
      boolean[] BlockSplit = deTool.ProfileArray.BlockSplit[jjj_prof];//then blocksplit
      int[] SplitPal_A = deTool.ProfileArray.SplitPaletteA[jjj_prof];//for negative values
      int[] SplitPal_B = deTool.ProfileArray.SplitPaletteB[jjj_prof];//for positive values
      MathEval m = deTool.ImageArray.myMath[jjj];//get mathevaluator
      double cx = m.getVariable("cX");
      double cy = m.getVariable("cY");
      double TINY = m.getVariable("TINY");
      double BIG = m.getVariable("BIG");
      double Progress = 0;
      double jd=0;
      double ytics = 0;
      double totalprogress = ((x2-x1)*(y2-y1));
      boolean Conv[] = new boolean[MLength];
      double extdistanceinfo[] = new double[MLength];
      int DoublePaletteInfo[] = new int[MLength];
      Complex C = new Complex(0,0);
      double big;//what should be used as 'too big' for escape-check
      double tiny;
      Complex a;//Julia parameter
      if(InheritParms){
        big = m.getVariable("big");//use inherited value
        tiny = m.getVariable("tiny");
        // The inherited Julia parameter is read from C_x and C_y, not A_x and A_y.
        double ax = m.getVariable("C_x");
        double ay = m.getVariable("C_y");
        a = new Complex(ax,ay);
      }else{
        big = 100000;//use default value
        tiny = 0.00001;
        a = new Complex(cx,cy);
      }
      Complex C_0 = new Complex(0,0);
      Complex C_1 = new Complex(1,0);
      outer:
      for(int x=x1;x<x2;x=x+1){
        double CurrentX = deTool.GetValFromX(jjj,x);
        for(int y=y1;y<y2;y=y+1){
          double CurrentY = deTool.GetValFromY(jjj,y);
          int iz = 0;
          for(int k=0; k<MLength; k++){//record that nothing has escaped yet.
            extdistanceinfo[k] = 0;
            DoublePaletteInfo[k] = -1;
            Conv[k] = false;
          }
          // z_1 depends only on a, so every pixel iterates the same map. a = 2 makes the divisor
          // zero.
          Complex z_1 = a.Div(C.Sub(2,a));
          // The pixel is the starting point here, while the parameter-plane version starts each
          // orbit at the critical point.
          Complex z = new Complex(CurrentX,CurrentY);//start at the pixel
          for(int iter=0;iter<max;iter++){
            if(!Conv[0]){
              if(C.SqNorm(z) > big){//escaped
                iz = iz+1;
                Conv[0] = true;
                DoublePaletteInfo[0] = 0;
                deTool.ImageArray.PixelArray[jjj].iter[0][x][y] = iter;
              }else{
                z = C.Sub(z,z_1).Mult(C.Sub(z,1)).Div(z.Mult(z));
              }/*end if*/
            }
            if(iz == MLength){//everything has converged
              break;
            }
          }
          if(deTool.ImageArray.ImageStatus[jjj] != 2){//rendering was stopped
            break outer;
          }/*end if*/
          for(int zz=0; zz<MLength;zz++){
            if(Conv[zz] && BlockSplit[zz]){
              if(extdistanceinfo[zz] < 0){//if absurdly low Re value
                deTool.ImageArray.PixelArray[jjj].SplitPalette[zz][x][y] = SplitPal_A[zz];
              }else if(extdistanceinfo[zz] > 0){//if absurdly high Re value
                deTool.ImageArray.PixelArray[jjj].SplitPalette[zz][x][y] = SplitPal_B[zz];
              }else{/*normal procedure*/
                deTool.ImageArray.PixelArray[jjj].SplitPalette[zz][x][y] = DoublePaletteInfo[zz];
              }/*end if*/
            }/*end if*/
          }
          Progress = Progress + 1;
          for(int k=0; k<DoublePaletteInfo.length; k++){
            deTool.ImageArray.PixelArray[jjj].Palette[k][x][y] = DoublePaletteInfo[k];
          }
          deTool.ImageArray.ChunkArray[jjj].Progress[n] = Progress/totalprogress;/*report progress*/
        }/*end loop of lines computed*/
      }/*end loop of lines computed*/
      // 0 and 1 are the finite members of the 3-cycle 0 -> infinity -> 1 -> 0.
      deTool.ImageArray.DPointArray[jjj].XVal[0] = C.GetRe(C_0);
      deTool.ImageArray.DPointArray[jjj].YVal[0] = C.GetIm(C_0);
      deTool.ImageArray.DPointArray[jjj].XVal[1] = C.GetRe(C_1);
      deTool.ImageArray.DPointArray[jjj].YVal[1] = C.GetIm(C_1);
      return(1);
    }/*end function*/
    catch (Exception ex) {
      Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
      deTool.Log(deTool.ExToString(ex),jjj);
      return(0);
    }
  }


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

    /*
     * Render and trace routines for three fractal profiles. Each render method fills one chunk of an
     * image and returns 1 when its loops end, whether they finish or are interrupted, and 0 if an
     * exception is thrown. Each trace method replays one pixel's orbit into a TraceData.
     */


    
    /**
     * Renders columns XMin..XMax-1 and rows YMin..YMax-1 of image ImgIndex with z -> z^n + c + B,
     * where c is the pixel and B is fresh Gaussian noise at every step.
     */
    public int normal_random_mandel_complex_simon(final int ImgIndex, final int ChunkIndex, final int XMin, final int XMax, final int YMin, final int YMax, final int IterMax, final boolean UseCuller, final int CullType, final int CullOption) {
        try {
            // Selects this profile's split-palette settings in deTool.ProfileArray. Changing it
            // reads another profile's settings.
            int ProfileIndex= 48;
            boolean WasInterrupted=false;
            boolean InheritParams=deTool.ImageArray.InheritParameters[ImgIndex];
            int Depth=deTool.ImageArray.PixelArray[ImgIndex].length;
            boolean Split[]=deTool.ProfileArray.BlockSplit[ProfileIndex];
            int SplitA[]=deTool.ProfileArray.SplitPaletteA[ProfileIndex];
            int SplitB[]=deTool.ProfileArray.SplitPaletteB[ProfileIndex];
                MathEval MyMath = deTool.ImageArray.myMath[ImgIndex];
                
                MyMath.getVariable("cX");
                MyMath.getVariable("cY");
                MyMath.getVariable("TINY");
                MyMath.getVariable("BIG");
                
                double ProgCntr = 0;
                // Pixel count of the chunk, used to report progress as a fraction. For 100 x 50
                // pixels, each finished pixel adds 1/5000 = 0.0002. If either range is empty the
                // loops never run, so the zero total is never divided by.
                double ProgTot = (XMax - XMin) * (YMax - YMin);
                
                double DrawX = 0, DrawY = 0;     
                // These per-layer buffers are allocated once per chunk and reset before every
                // pixel.
                boolean HasEscaped[] = new boolean[Depth];
                double ImVal[] = new double[Depth];
                int Iter[] = new int[Depth];
                
                Complex Z = new Complex(0, 0);         
                Complex cIn;
                Complex cSeed;
                
                //Custom Var 
                double n, errorbound, big, lam;
                
                // With inherited parameters the values come from the image's expression variables.
                // Otherwise fixed defaults apply.
                if (InheritParams) {
                    n = MyMath.getVariable("n");
                    errorbound = MyMath.getVariable("errorbound");
                    big = MyMath.getVariable("big");
                    lam = MyMath.getVariable("lambda");
                    
                } else {
                    n = 2;
                    errorbound = 0.0001;
                    big = 50.0;
                    lam = 1;
                }
                Complex Center = new Complex(0, 0);
                Complex Corner2 = new Complex(-1.0, 0.0);
                
                for (int i = XMin; i < XMax; i++) {
                    DrawX = deTool.GetValFromX(ImgIndex, i);
                    for (int j = YMin; j < YMax; j++) {
                        int Val = 0;
                        
                        DrawY = deTool.GetValFromY(ImgIndex, j);
                        // Iter -1 marks a layer that has not escaped. It stays -1 in the Palette
                        // if the orbit never escapes.
                        for (int k = 0; k < Depth; k++) {
                            ImVal[k] = 0;
                            Iter[k] = -1;
                            HasEscaped[k] = false;
                        }
                        
                        
                        // The pixel is both the starting value and the added constant, which is
                        // what makes this a Mandelbrot-style iteration.
                        Z = new Complex(DrawX, DrawY);
                        cIn = Z;
                        cSeed = new Complex(0.0, 0.0);
                        //Iterate
                        for (int k = 0; k < IterMax; k++) {
                            // Only layer 0 is iterated. Once it escapes, Z stops changing for the
                            // rest of the loop.
                            if (HasEscaped[0] == false) {
                                
                                if (Z.SqNorm(Z) > big) { //Exceed BIG Value? -> Outside of Set
                                    Val += 1;
                                    HasEscaped[0] = true;
                                    Iter[0] = 0;
                                    // The escape step goes into the iter buffer straight away,
                                    // before the interrupt check. An interrupted pixel can
                                    // therefore have this set without a Palette entry.
                                    deTool.ImageArray.PixelArray[ImgIndex].iter[0][i][j] = k;
                                    ImVal[0] = Z.GetIm(Z);
                                    
                                    
                                } else {
                                    /*
                                     * Perturbed iteration
                                     * 
                                     * Z_n+1 = Z_n ^ n + ( C + B )
                                     * Both parts of B are drawn from N(0, 1) and scaled by errorbound
                                     */
                                    
                                    cSeed = cSeed.SetVals(NormalDist.inverseF(0, 1, Math.random()) * errorbound,
                                            NormalDist.inverseF(0, 1, Math.random()) * errorbound);
                                    // Both noise parts are redrawn on every step, so two renders
                                    // of the same pixel can differ. With errorbound 0.0001, a draw
                                    // of 1.5 shifts c by 0.00015.
                                    Z = Z.Pow(n).Add(cIn.Add(cSeed));                               
                                }             
                            }
                            
                            // Only layer 0 raises Val, so Val is at most 1. This exit fires only
                            // when Depth is 1; otherwise the loop runs all IterMax steps.
                            if (Val == Depth) { //Pixel Has All Escaped Values -> fully outside of Set
                                break;
                            }
                        }
                        
                        // Status is checked once per pixel. Any value other than 2 stops both
                        // loops and leaves this pixel's palettes unwritten.
                        if (deTool.ImageArray.ImageStatus[ImgIndex] != 2) {
                            WasInterrupted = true;
                            break;
                        }
                        
                        for (int k = 0; k < Depth; k++) {
                            // For split layers, the sign of the imaginary part at escape picks
                            // SplitA for negative and SplitB for positive.
                            if (HasEscaped[k] && Split[k]) {
                                if (ImVal[k] < 0) {
                                    deTool.ImageArray.PixelArray[ImgIndex].SplitPalette[k][i][j] = SplitA[k];
                                } else if (ImVal[k] > 0) {
                                    deTool.ImageArray.PixelArray[ImgIndex].SplitPalette[k][i][j] = SplitB[k];
                                } else {
                                    // An imaginary part of exactly zero falls back to the layer's
                                    // Iter code.
                                    deTool.ImageArray.PixelArray[ImgIndex].SplitPalette[k][i][j] = Iter[k];
                                }
                            }
                        }
                        
                        ProgCntr += 1;
                        
                        // Every layer gets its Iter code, including layers never iterated, which
                        // keep -1.
                        for (int k = 0; k < Iter.length; k++) {
                            deTool.ImageArray.PixelArray[ImgIndex].Palette[k][i][j] = Iter[k];
                        }
                        deTool.ImageArray.ChunkArray[ImgIndex].Progress[ChunkIndex] = ProgCntr / ProgTot;
                    }
                    
                    if (WasInterrupted) {
                        break;
                    }
                }
                
                // Written after the loops, so these markers are set even when the render was
                // interrupted.
                deTool.ImageArray.DPointArray[ImgIndex].XVal[0] = Z.GetRe(Center);
                deTool.ImageArray.DPointArray[ImgIndex].YVal[0] = Z.GetIm(Center);
                
                deTool.ImageArray.DPointArray[ImgIndex].XVal[1] = Z.GetRe(Corner2);
                deTool.ImageArray.DPointArray[ImgIndex].YVal[1] = Z.GetIm(Corner2);
                
                
                
                return 1;
        } catch (Exception ex) {
            // The failure is logged both to the Java logger and to the image's own log. Pixels
            // written before the exception stay as they are.
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
            deTool.Log(deTool.ExToString(ex), ImgIndex);
            return 0;
        }
    }
    
    /**
     * Replays the noisy Mandelbrot orbit of trace point TraceInd using the same parameters.
     * Because the noise is random, the path is a new sample, not the one the render drew.
     */
    public TraceData normal_random_mandel_complex_simon_0_trace(int ImgIndex, int TraceInd, int IterMax) {
        
        
        int ProfileIndex= 48;
        boolean InheritParams=deTool.ImageArray.InheritParameters[ImgIndex];
        int Depth=deTool.ImageArray.PixelArray[ImgIndex].length;
        int IterArray[] = new int[Depth];
        boolean HasEscaped[] = new boolean[Depth];
        MathEval MyMath = deTool.ImageArray.myMath[ImgIndex];
        
        MyMath.getVariable("cX");
        MyMath.getVariable("cY");
        MyMath.getVariable("TINY");
        MyMath.getVariable("BIG");
        
        
        double ProgCntr = 0;
        double ProgTot = 0;
        double PX, PY;
        
        //Custom Variables
        double n, errorbound, big, lam;
        Complex cIn;
        Complex cSeed;
        
        Complex Z = new Complex(0, 0);         
        
        /*
         *  Class Instance For TraceData
         */
        TraceData Trace = new TraceData();
        
        
                if (InheritParams) {
                    n = MyMath.getVariable("n");
                    errorbound = MyMath.getVariable("errorbound");
                    big = MyMath.getVariable("big");
                    lam = MyMath.getVariable("lambda");
                    
                } else {
                    n = 2;
                    errorbound = 0.0001;
                    big = 50.0;
                    lam = 1;
                }
        
        
        PX = deTool.ImageArray.TraceArray[ImgIndex].xval[TraceInd];
        PY = deTool.ImageArray.TraceArray[ImgIndex].yval[TraceInd];
        
        deTool.GetXFromVal(ImgIndex, PX);
        deTool.GetYFromVal(ImgIndex, PY);
        
        
        int Val = 0;
        
        for (int k = 0; k < Depth; k++) {
            IterArray[k] = -1;
            HasEscaped[k] = false;
        }
        
        Z = new Complex(PX, PY);
        cIn = Z;
        cSeed = new Complex(0.0, 0.0);
        //Iterate
        for (int k = 0; k < IterMax; k++) {
            // The point is added before the step, so the trace starts with the pixel itself and
            // ends with the point that crossed big. When Depth is above 1, the escaped point is
            // added again on each remaining step.
            Trace.add(ImgIndex, Z.GetRe(Z), Z.GetIm(Z));
            if (HasEscaped[0] == false) {
                
                if (Z.SqNorm(Z) > big) { //Exceed BIG Value? -> Outside of Set
                    Val += 1;
                    HasEscaped[0] = true;
                } else {
                    /*
                     * Perturbed iteration
                     * 
                     * Z_n+1 = Z_n ^ n + ( C + B )
                     * Both parts of B are drawn from N(0, 1) and scaled by errorbound
                     */
                    
                    cSeed = cSeed.SetVals(NormalDist.inverseF(0, 1, Math.random()) * errorbound,
                            NormalDist.inverseF(0, 1, Math.random()) * errorbound);
                    Z = Z.Pow(n).Add(cIn.Add(cSeed));                           
                }
                
                
                
            }
            if (Val == Depth) { //Pixel Has All Escaped Values -> fully outside of Set
                break;
            }
        }
        
        
        return Trace;
    }


    /**
     * Julia variant. Z starts at the pixel and a fixed constant is added. On about half the steps
     * the constant is shifted by errorbound in both parts.
     */
    public int binomial_random_complex_julia_simon(final int ImgIndex, final int ChunkIndex, final int XMin, final int XMax, final int YMin, final int YMax, final int IterMax, final boolean UseCuller, final int CullType, final int CullOption) {
        try {
            int ProfileIndex= 49;
            boolean InheritParams=deTool.ImageArray.InheritParameters[ImgIndex];
            int Depth=deTool.ImageArray.PixelArray[ImgIndex].length;
            boolean Split[]=deTool.ProfileArray.BlockSplit[ProfileIndex];
            int SplitA[]=deTool.ProfileArray.SplitPaletteA[ProfileIndex];
            int SplitB[]=deTool.ProfileArray.SplitPaletteB[ProfileIndex];
                MathEval MyMath = deTool.ImageArray.myMath[ImgIndex];
                
                double cX = MyMath.getVariable("cX");
                double cY = MyMath.getVariable("cY");
                MyMath.getVariable("TINY");
                MyMath.getVariable("BIG");
                
                double ProgCntr = 0;
                double ProgTot = (XMax - XMin) * (YMax - YMin);
                
                double DrawX = 0, DrawY = 0;     
                boolean HasEscaped[] = new boolean[Depth];
                double ImVal[] = new double[Depth];
                int Iter[] = new int[Depth];
                
                Complex Z = new Complex(0, 0);         
                Complex cSeed;
                
                //Custom Var 
                double n, r, errorbound, big, tiny;
                int binom;
                double C_x;
                double C_y;
                
                if (InheritParams) {
                    n = MyMath.getVariable("n");
                    r = MyMath.getVariable("r");
                    errorbound = MyMath.getVariable("errorbound");
                    big = MyMath.getVariable("big");
                    tiny = MyMath.getVariable("tiny");
                    binom = (int) MyMath.getVariable("binom");
                    C_x = MyMath.getVariable("C_x");
                    C_y = MyMath.getVariable("C_y");
                    // With inherited parameters the constant comes from C_x and C_y. Otherwise it
                    // comes from cX and cY.
                    cSeed = new Complex(C_x, C_y);
                } else {
                    n = 2;
                    r = 0;
                    errorbound = 0.01;
                    big = 50.0;
                    tiny = 0.001;
                    binom = 0;
                    cSeed = new Complex(cX, cY);
                }
                Complex Center = new Complex(0, 0);
                
                for (int i = XMin; i < XMax; i++) {
                    DrawX = deTool.GetValFromX(ImgIndex, i);
                    for (int j = YMin; j < YMax; j++) {
                        int Val = 0;
                        
                        DrawY = deTool.GetValFromY(ImgIndex, j);
                        for (int k = 0; k < Depth; k++) {
                            ImVal[k] = 0;
                            Iter[k] = -1;
                            HasEscaped[k] = false;
                        }
                        
                        
                        Z = new Complex(DrawX, DrawY);
                        Complex cNoise = new Complex(0.0, 0.0);
                        //Iterate
                        for (int k = 0; k < IterMax; k++) {
                            if (HasEscaped[0] == false) {
                                
                                
                                // The norm is computed once and used for both the escape test and
                                // the collapse test.
                                double Norm=Z.SqNorm(Z);
                                if (Norm > big) { //Exceed BIG Value? -> Outside of Set
                                    Val += 1;
                                    HasEscaped[0] = true;
                                    Iter[0] = 0;
                                    deTool.ImageArray.PixelArray[ImgIndex].iter[0][i][j] = k;
                                    ImVal[0] = Z.GetIm(Z);
                                }else if(Norm < tiny){
                                    Val += 1;
                                    HasEscaped[0] = true;
                                    Iter[0] = 1;
                                    deTool.ImageArray.PixelArray[ImgIndex].iter[0][i][j] = k;
                                    ImVal[0] = Z.GetIm(Z);
                                }
                                else {
                                    //Perturbation is either 0 or errorbound in both parts, each with probability 1/2
                                    int sign;
                                    // Math.random() is in [0, 1), so sign is 1 slightly less than
                                    // half the time.
                                    if (Math.random() > 0.5) {
                                        sign = 1;
                                    } else {
                                        sign = 0;
                                    }
                                    // With the default errorbound 0.01, the constant gains 0.01 +
                                    // 0.01i when sign is 1 and stays unchanged when sign is 0.
                                    cNoise = cNoise.SetVals(sign * errorbound, sign * errorbound);
                                    Z = Z.Pow(n).Add(cSeed.Add(cNoise));
                                }
                            }
                            
                            if (Val == Depth) { //Pixel Has All Escaped Values -> fully outside of Set
                                break;
                            }
                        }
                        
                        // Unlike the other renders, an interrupt returns at once. Only marker 0 is
                        // written, and this pixel gets no palette entry.
                        if (deTool.ImageArray.ImageStatus[ImgIndex] != 2) {
                            deTool.ImageArray.DPointArray[ImgIndex].XVal[0] = Z.GetRe(Center);
                            deTool.ImageArray.DPointArray[ImgIndex].YVal[0] = Z.GetIm(Center);

                            return 1;
                        }
                        
                        for (int k = 0; k < Depth; k++) {
                            if (HasEscaped[k] && Split[k]) {
                                if (ImVal[k] < 0) {
                                    deTool.ImageArray.PixelArray[ImgIndex].SplitPalette[k][i][j] = SplitA[k];
                                } else if (ImVal[k] > 0) {
                                    deTool.ImageArray.PixelArray[ImgIndex].SplitPalette[k][i][j] = SplitB[k];
                                } else {
                                    deTool.ImageArray.PixelArray[ImgIndex].SplitPalette[k][i][j] = Iter[k];
                                }
                            }
                        }
                        
                        ProgCntr += 1;
                        
                        for (int k = 0; k < Iter.length; k++) {
                            deTool.ImageArray.PixelArray[ImgIndex].Palette[k][i][j] = Iter[k];
                        }
                        deTool.ImageArray.ChunkArray[ImgIndex].Progress[ChunkIndex] = ProgCntr / ProgTot;
                    }
                }
                
                //Center point is the origin
                deTool.ImageArray.DPointArray[ImgIndex].XVal[0] = Z.GetRe(Center);
                deTool.ImageArray.DPointArray[ImgIndex].YVal[0] = Z.GetIm(Center);
                
                return 1;
        } catch (Exception ex) {
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
            deTool.Log(deTool.ExToString(ex), ImgIndex);
            return 0;
        }
}

    /**
     * Replays the perturbed Julia orbit of one trace point, stopping on the same big and tiny
     * thresholds as the render.
     */
    public TraceData binomial_random_complex_julia_simon_0_trace(int ImgIndex, int TraceInd, int IterMax) {
        
        
        int ProfileIndex= 49;
        boolean InheritParams=deTool.ImageArray.InheritParameters[ImgIndex];
        int Depth=deTool.ImageArray.PixelArray[ImgIndex].length;
        int IterArray[] = new int[Depth];
        boolean HasEscaped[] = new boolean[Depth];
        MathEval MyMath = deTool.ImageArray.myMath[ImgIndex];
        
        double cX = MyMath.getVariable("cX");
        double cY = MyMath.getVariable("cY");
        MyMath.getVariable("TINY");
        MyMath.getVariable("BIG");
        
        
        double ProgCntr = 0;
        double ProgTot = 0;
        double PX, PY;
        
        //Custom Variables
        double n, r, errorbound, big, tiny;
        int binom;
        double C_x;
        double C_y;
        Complex cSeed;
        
        Complex Z = new Complex(0, 0);         
        
        /*
         *  Class Instance For TraceData
         */
        TraceData Trace = new TraceData();
        
        
        if (InheritParams) {
            n = MyMath.getVariable("n");
            r = MyMath.getVariable("r");
            errorbound = MyMath.getVariable("errorbound");
            big = MyMath.getVariable("big");
            tiny = MyMath.getVariable("tiny");
            binom = (int) MyMath.getVariable("binom");
            C_x = MyMath.getVariable("C_x");
            C_y = MyMath.getVariable("C_y");
            cSeed = new Complex(C_x, C_y);
        } else {
            n = 2;
            r = 0;
            errorbound = 0.01;
            big = 50.0;
            tiny = 0.001;
            binom = 0;
            cSeed = new Complex(cX, cY);
        }
        
        
        PX = deTool.ImageArray.TraceArray[ImgIndex].xval[TraceInd];
        PY = deTool.ImageArray.TraceArray[ImgIndex].yval[TraceInd];
        
        deTool.GetXFromVal(ImgIndex, PX);
        deTool.GetYFromVal(ImgIndex, PY);
        
        
        int Val = 0;
        
        for (int k = 0; k < Depth; k++) {
            IterArray[k] = -1;
            HasEscaped[k] = false;
        }
        
        Z = new Complex(PX, PY);
        Complex cNoise = new Complex(0.0, 0.0);
        //Iterate
        for (int k = 0; k < IterMax; k++) {
            // Added before the step, as in the render order, so the first entry is the start
            // pixel.
            Trace.add(ImgIndex, Z.GetRe(Z), Z.GetIm(Z));
            if (HasEscaped[0] == false) {
                
                double Norm = Z.SqNorm(Z);
                if (Norm > big) { //Exceed BIG Value? -> Outside of Set
                    Val += 1;
                    HasEscaped[0] = true;
                } else if (Norm < tiny) {
                    Val += 1;
                    HasEscaped[0] = true;
                } else {
                    //Perturbation is either 0 or errorbound in both parts, each with probability 1/2
                    int sign;
                    if (Math.random() > 0.5) {
                        sign = 1;
                    } else {
                        sign = 0;
                    }
                    cNoise = cNoise.SetVals(sign * errorbound, sign * errorbound);
                    Z = Z.Pow(n).Add(cSeed.Add(cNoise));
                }
                
                
                
            }
            if (Val == Depth) { //Pixel Has All Escaped Values -> fully outside of Set
                break;
            }
        }
        
        
        return Trace;
    }
    
    /**
     * Mandelbrot render with optional cycle culling. Each orbit point is mapped to pixel
     * coordinates, and DetectCB can then mark non-escaping points as inside.
     */
    public int mandel_complex_array_input(final int ImgIndex, final int ChunkIndex, final int XMin, final int XMax, final int YMin, final int YMax, final int IterMax, final boolean UseCuller, final int CullType, final int CullOption) {
        try {
            int ProfileIndex= 50;
            boolean WasInterrupted=false;
            boolean InheritParams=deTool.ImageArray.InheritParameters[ImgIndex];
            int Depth=deTool.ImageArray.PixelArray[ImgIndex].length;
            boolean Split[]=deTool.ProfileArray.BlockSplit[ProfileIndex];
            int SplitA[]=deTool.ProfileArray.SplitPaletteA[ProfileIndex];
            int SplitB[]=deTool.ProfileArray.SplitPaletteB[ProfileIndex];
                MathEval MyMath = deTool.ImageArray.myMath[ImgIndex];
                
                MyMath.getVariable("cX");
                MyMath.getVariable("cY");
                MyMath.getVariable("TINY");
                double BIG = MyMath.getVariable("BIG");
                
                double ProgCntr = 0;
                double ProgTot = (XMax - XMin) * (YMax - YMin);
                
                double DrawX = 0, DrawY = 0;     
                boolean HasEscaped[] = new boolean[Depth];
                double ImVal[] = new double[Depth];
                int Iter[] = new int[Depth];
                
                Complex Z = new Complex(0, 0);         
                Complex cIn;
                
                //Custom Var 
                double n, big;
                int P_Index;
                int X_Reference[];
                int Y_Reference[];
                double X_RefDouble[];
                double Y_RefDouble[];
                
                // Orbit points are mapped into the parent frame's grid when there is one, so the
                // culler compares against the parent image.
                if (deTool.ImageArray.ParentFrameIndex[ImgIndex] > -1) {
                    P_Index = deTool.ImageArray.ParentFrameIndex[ImgIndex];
                } else {
                    P_Index = ImgIndex;
                }
                // Sized IterMax and indexed by step, so slot k holds the point after step k. The
                // arrays are reused across pixels without clearing.
                X_Reference = new int[IterMax];
                Y_Reference = new int[IterMax];
                X_RefDouble = new double[IterMax];
                Y_RefDouble = new double[IterMax];
                
                if (InheritParams) {
                    n = MyMath.getVariable("n");
                    big = MyMath.getVariable("big");
                    
                } else {
                    n = 2;
                    big = BIG;
                }
                Complex Center = new Complex(0, 0);
                Complex Corner2 = new Complex(0.0, -1);
                for (int i = XMin; i < XMax; i++) {
                    DrawX = deTool.GetValFromX(ImgIndex, i);
                    for (int j = YMin; j < YMax; j++) {
                        int Val = 0;
                        
                        DrawY = deTool.GetValFromY(ImgIndex, j);
                        for (int k = 0; k < Depth; k++) {
                            ImVal[k] = 0;
                            Iter[k] = -1;
                            HasEscaped[k] = false;
                        }
                        
                        
                        Z = new Complex(DrawX, DrawY);
                        cIn = Z;
                        
                        //Iterate
                        int k;
                        for (k = 0; k < IterMax; k++) {
                            if (HasEscaped[0] == false) {
                                
                                if (Z.SqNorm(Z) > big) { //Exceed BIG Value? -> Outside of Set
                                    Val += 1;
                                    HasEscaped[0] = true;
                                    Iter[0] = 0;
                                    deTool.ImageArray.PixelArray[ImgIndex].iter[0][i][j] = k;
                                    ImVal[0] = Z.GetIm(Z);
                                    
                                    
                                } else {
                                    /*
                                     * Z_n+1 = Z_n ^ n + C
                                     * With culling on, each orbit point is recorded for the cycle detector
                                     */
                                    
                                    Z = Z.Pow(n);
                                    Z = (Z.Add(cIn));
                                    
                                    // Each point is recorded both as a raw value and as a pixel
                                    // position, because CullType 0 uses the pixel positions and
                                    // CullType 1 uses the raw values.
                                    if (UseCuller) {
                                        X_RefDouble[k] = Z.GetRe(Z);
                                        Y_RefDouble[k] = Z.GetIm(Z);
                                        
                                        int RefX = deTool.GetXFromVal(P_Index, X_RefDouble[k]);
                                        int RefY = deTool.GetYFromVal(P_Index, Y_RefDouble[k]);
                                        
                                        X_Reference[k] = RefX;
                                        Y_Reference[k] = RefY;
                                    }
                                    
                                }
                            }
                            
                            if (Val == Depth) { //Pixel Has All Escaped Values -> fully outside of Set
                                break;
                            }
                        }
                        
                        if (deTool.ImageArray.ImageStatus[ImgIndex] != 2) {
                            WasInterrupted = true;
                            break;
                        }
                        
                        
                        //Points whose recorded orbit is caught by the cycle detector count as inside
                        if (UseCuller && !HasEscaped[0]) {
                            
                            // CullType values other than 0 and 1 skip culling, and the point stays
                            // unescaped.
                            switch (CullType) {
                                
                                case (0): {
                                    
                                    // Culling runs only when layer 0 never escaped. In that case
                                    // the loop ran all IterMax steps, so k equals IterMax and
                                    // every slot was written for this pixel.
                                    if (deTool.DetectCB(ImgIndex, 0, i, j, P_Index, CullOption, X_Reference, Y_Reference, k)) {
                                        
                                        HasEscaped[0] = true;
                                        // Iter 3 marks a culled point. Its iter buffer entry is
                                        // left untouched, since no escape step exists.
                                        Iter[0] = 3;
                                        
                                        ImVal[0] = Z.GetIm(Z);
                                        
                                        // This break leaves only the switch. The pixel is still
                                        // written below.
                                        break;
                                    }
                                    break;
                                }
                                case (1): {
                                    if (deTool.DetectCB(ImgIndex, 0, i, j, P_Index, CullOption, X_RefDouble, Y_RefDouble, k)) {
                                        
                                        HasEscaped[0] = true;
                                        Iter[0] = 3;
                                        
                                        ImVal[0] = Z.GetIm(Z);
                                        
                                        break;
                                    }
                                    break;
                                }
                            }
                        }
                        
                        
                        for (int s = 0; s < Depth; s++) {
                            if (HasEscaped[s] && Split[s]) {
                                if (ImVal[s] < 0) {
                                    deTool.ImageArray.PixelArray[ImgIndex].SplitPalette[s][i][j] = SplitA[s];
                                } else if (ImVal[s] > 0) {
                                    deTool.ImageArray.PixelArray[ImgIndex].SplitPalette[s][i][j] = SplitB[s];
                                } else {
                                    deTool.ImageArray.PixelArray[ImgIndex].SplitPalette[s][i][j] = Iter[s];
                                }
                            }
                        }
                        
                        ProgCntr += 1;
                        
                        for (int s = 0; s < Iter.length; s++) {
                            deTool.ImageArray.PixelArray[ImgIndex].Palette[s][i][j] = Iter[s];
                        }
                        deTool.ImageArray.ChunkArray[ImgIndex].Progress[ChunkIndex] = ProgCntr / ProgTot;
                    }
                    
                    if (WasInterrupted) {
                        break;
                    }
                }
                
                //Center point is the origin
                deTool.ImageArray.DPointArray[ImgIndex].XVal[0] = Z.GetRe(Center);
                deTool.ImageArray.DPointArray[ImgIndex].YVal[0] = Z.GetIm(Center);
                
                deTool.ImageArray.DPointArray[ImgIndex].XVal[1] = Z.GetRe(Corner2);
                deTool.ImageArray.DPointArray[ImgIndex].YVal[1] = Z.GetIm(Corner2);
                
                return 1;
        } catch (Exception ex) {
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
            deTool.Log(deTool.ExToString(ex), ImgIndex);
            return 0;
        }
    }
    
    /**
     * Replays the unperturbed Mandelbrot orbit of one trace point. Unlike the render, it records
     * no culling references.
     */
    public TraceData mandel_complex_array_input_0_trace(int ImgIndex, int TraceInd, int IterMax) {
        
        int ProfileIndex= 50;
        boolean InheritParams=deTool.ImageArray.InheritParameters[ImgIndex];
        int Depth=deTool.ImageArray.PixelArray[ImgIndex].length;
        int IterArray[] = new int[Depth];
        boolean HasEscaped[] = new boolean[Depth];
        MathEval MyMath = deTool.ImageArray.myMath[ImgIndex];
        
        MyMath.getVariable("cX");
        MyMath.getVariable("cY");
        MyMath.getVariable("TINY");
        double BIG = MyMath.getVariable("BIG");
        
        
        double ProgCntr = 0;
        double ProgTot = 0;
        double PX, PY;
        
        //Custom Variables
        double n, big;
        Complex cIn;
        
        Complex Z = new Complex(0, 0);         
        
        /*
         *  Class Instance For TraceData
         */
        TraceData Trace = new TraceData();
        
        
        if (InheritParams) {
            n = MyMath.getVariable("n");
            big = MyMath.getVariable("big");
            
        } else {
            n = 2;
            // Without inherited parameters, the escape bound falls back to the image's BIG
            // variable rather than a fixed number.
            big = BIG;
        }
        
        
        PX = deTool.ImageArray.TraceArray[ImgIndex].xval[TraceInd];
        PY = deTool.ImageArray.TraceArray[ImgIndex].yval[TraceInd];
        
        deTool.GetXFromVal(ImgIndex, PX);
        deTool.GetYFromVal(ImgIndex, PY);
        
        
        int Val = 0;
        
        for (int k = 0; k < Depth; k++) {
            IterArray[k] = -1;
            HasEscaped[k] = false;
        }
        
        Z = new Complex(PX, PY);
        
        cIn = Z;
        //Iterate
        for (int k = 0; k < IterMax; k++) {
            Trace.add(ImgIndex, Z.GetRe(Z), Z.GetIm(Z));
            if (HasEscaped[0] == false) {
                
                if (Z.SqNorm(Z) > big) { //Exceed BIG Value? -> Outside of Set
                    Val += 1;
                    HasEscaped[0] = true;
                } else {
                    /*
                     * Z_n+1 = Z_n ^ n + C
                     */
                    
                    Z = Z.Pow(n).Add(cIn);                         
                    
                }             
                
                
                
            }
            if (Val == Depth) { //Pixel Has All Escaped Values -> fully outside of Set
                break;
            }
        }
        
        
        return Trace;
    }

    /*
     * The "Profiles" class holds the functions that render fractal images and
     * trace single orbits.
     *
     */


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
