package lib;

import static core.deTool.ImageArray;
import static core.deTool.ProfileArray;

import core.TraceData;
import core.deTool;

import java.util.logging.Level;
import java.util.logging.Logger;

import math.Complex;
import math.MathEval;

/**
 * Render and trace routines for individual profiles. Each render method fills iter, Palette and
 * SplitPalette of PixelArray[Frame] for columns XLow to XHigh-1 and rows YLow to YHigh-1, and
 * reports progress into ChunkArray[Frame].Progress[Chunk].
 */
public final class Profiles
{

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

      

}
