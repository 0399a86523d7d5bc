package lib;

import core.TraceData;
import core.deTool;

import java.util.logging.Level;
import java.util.logging.Logger;

import math.Complex;
import math.MathEval;

/**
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
public final class Profiles {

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
}
