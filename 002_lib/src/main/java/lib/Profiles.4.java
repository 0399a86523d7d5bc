package lib;

import core.TraceData;
import core.deTool;

import java.util.logging.Level;
import java.util.logging.Logger;

import math.Complex;
import math.MathEval;

public final class Profiles {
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
}
