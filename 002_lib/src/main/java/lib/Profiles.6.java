package lib;

import core.TraceData;
import core.deTool;

import java.util.logging.Level;
import java.util.logging.Logger;

import math.Complex;
import math.MathEval;

/**
 * Each profile has a chunk renderer that fills the frame's per-pixel arrays and a matching tracer
 * that records one orbit. The constant p in each method selects that profile's split coloring
 * settings: 13 is the exponential, 14 the exponential julia and 15 the sine.
 */
public final class Profiles{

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
      
}
