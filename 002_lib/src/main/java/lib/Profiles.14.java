package lib;

import core.TraceData;
import core.deTool;

import java.util.logging.Level;
import java.util.logging.Logger;

import math.Complex;
import math.MathEval;
import math.Misc;

/**
 * Render methods fill the palette and iteration arrays for one chunk of an image; trace methods
 * return the orbit of a single stored point.
 */
public final class Profiles {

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
}
