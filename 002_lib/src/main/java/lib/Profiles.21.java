package lib;

import core.TraceData;
import core.deTool;

import java.util.logging.Level;
import java.util.logging.Logger;

import math.Complex;
import math.MathEval;

import umontreal.iro.lecuyer.probdist.NormalDist;

/**
 * Render and trace routines for three fractal profiles. Each render method fills one chunk of an
 * image and returns 1 when its loops end, whether they finish or are interrupted, and 0 if an
 * exception is thrown. Each trace method replays one pixel's orbit into a TraceData.
 */
public final class Profiles {

    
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
    
}
