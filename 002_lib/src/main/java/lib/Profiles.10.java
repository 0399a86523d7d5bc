package lib;

import core.TraceData;
import core.deTool;

import math.Complex;
import math.MathEval;
import math.Misc;

/**
 * Builds point traces for fractal profiles. Each method returns the points visited from one
 * starting value.
 */
final public class Profiles
{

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

	
	
}
