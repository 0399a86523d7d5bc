package lib;

import core.TraceData;
import core.deTool;

import java.util.logging.Level;
import java.util.logging.Logger;

import math.Complex;
import math.MathEval;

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
}
