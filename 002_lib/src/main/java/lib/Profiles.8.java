package lib;

import core.TraceData;
import core.deTool;

import java.util.logging.Level;
import java.util.logging.Logger;

import math.Complex;
import math.MathEval;

/**
 * Render and trace routines for four profiles. Each render method fills the pixels in columns MinX
 * to MaxX-1 and rows MinY to MaxY-1 of image ImageNum. It returns 1 when it finishes or stops
 * early, and 0 only when an exception was caught and logged. Each trace method returns the orbit
 * of one trace point under the same rule as its render method.
 */
public final class Profiles
{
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

}
