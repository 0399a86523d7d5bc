package lib;

import core.TraceData;
import core.deTool;

import java.util.logging.Level;
import java.util.logging.Logger;

import math.Complex;
import math.MathEval;
import math.Misc;

/**
 * Render and trace routines for the IFS carpet. Both methods read the same parameter names,
 * defaults and map formulas, so a change to one has to be mirrored in the other or traces will not
 * match the rendered image.
 */
public final class Profiles {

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

		    // A fresh Complex is made per pixel because the map updates Z.r and Z.i in place.
		    Complex Z = new Complex(val,ptx);
			
		    double oldz=0;
		    double oldzi=0;
			
		    for (int z = 0; z < IterMax; z++)
		    {
            	    	if (!complete[0])
			{
            	            // The squared modulus is compared directly. With the default big =
            	            // 10000, a point escapes once |Z| exceeds 100.
            	            if (Z.r * Z.r + Z.i * Z.i > big)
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
                                // Z.r is overwritten first, and the Z.i formula still needs the
                                // old real part, so it is saved here.
                                oldz=Z.r;
                                oldzi=Z.i;
                                // Each map scales, then rotates, then shifts. For example, with
                                // angle 90, both scales 1 and shifts 0, (x, y) goes to (-y, x), up
                                // to the rounding of cos(pi/2).
                                Z.r=d1*(Z.r*xscale1*Math.cos(angle1) - Math.sin(angle1)*Z.i*yscale1+xshift1)
                                +d2*(Z.r*xscale2*Math.cos(angle2) - Math.sin(angle2)*Z.i*yscale2+xshift2)
                                +d3*(Z.r*xscale3*Math.cos(angle3) - Math.sin(angle3)*Z.i*yscale3+xshift3)
                                +d4*(Z.r*xscale4*Math.cos(angle4) - Math.sin(angle4)*Z.i*yscale4+xshift4)
                                +d5*(Z.r*xscale5*Math.cos(angle5) - Math.sin(angle5)*Z.i*yscale5+xshift5)
                                +d6*(Z.r*xscale6*Math.cos(angle6) - Math.sin(angle6)*Z.i*yscale6+xshift6)
                                +d7*(Z.r*xscale7*Math.cos(angle7) - Math.sin(angle7)*Z.i*yscale7+xshift7)
                                +d8*(Z.r*xscale8*Math.cos(angle8) - Math.sin(angle8)*Z.i*yscale8+xshift8);
                                Z.i=d1*(oldz*xscale1*Math.sin(angle1) + Math.cos(angle1)*Z.i*yscale1+yshift1)
				+d2*(oldz*xscale2*Math.sin(angle2) + Math.cos(angle2)*Z.i*yscale2+yshift2)
                                +d3*(oldz*xscale3*Math.sin(angle3) + Math.cos(angle3)*Z.i*yscale3+yshift3)
                                +d4*(oldz*xscale4*Math.sin(angle4) + Math.cos(angle4)*Z.i*yscale4+yshift4)
                                +d5*(oldz*xscale5*Math.sin(angle5) + Math.cos(angle5)*Z.i*yscale5+yshift5)
                                +d6*(oldz*xscale6*Math.sin(angle6) + Math.cos(angle6)*Z.i*yscale6+yshift6)
                                +d7*(oldz*xscale7*Math.sin(angle7) + Math.cos(angle7)*Z.i*yscale7+yshift7)
                                +d8*(oldz*xscale8*Math.sin(angle8) + Math.cos(angle8)*Z.i*yscale8+yshift8);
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
		Complex Z = new Complex(val,ty);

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
		   td.add(id, Z.r,Z.i);
		   if (!complete[0])
		   {
          	    if (Z.r * Z.r + Z.i * Z.i > big)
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
                        oldz=Z.r;
                        oldzi=Z.i;

                        Z.r=d1*(Z.r*xscale1*Math.cos(angle1) - Math.sin(angle1)*Z.i*yscale1+xshift1)
                                +d2*(Z.r*xscale2*Math.cos(angle2) - Math.sin(angle2)*Z.i*yscale2+xshift2)
                                +d3*(Z.r*xscale3*Math.cos(angle3) - Math.sin(angle3)*Z.i*yscale3+xshift3)
                                +d4*(Z.r*xscale4*Math.cos(angle4) - Math.sin(angle4)*Z.i*yscale4+xshift4)
                                +d5*(Z.r*xscale5*Math.cos(angle5) - Math.sin(angle5)*Z.i*yscale5+xshift5)
                                +d6*(Z.r*xscale6*Math.cos(angle6) - Math.sin(angle6)*Z.i*yscale6+xshift6)
                                +d7*(Z.r*xscale7*Math.cos(angle7) - Math.sin(angle7)*Z.i*yscale7+xshift7)
                                +d8*(Z.r*xscale8*Math.cos(angle8) - Math.sin(angle8)*Z.i*yscale8+xshift8);
                        Z.i=d1*(oldz*xscale1*Math.sin(angle1) + Math.cos(angle1)*Z.i*yscale1+yshift1)
                                +d2*(oldz*xscale2*Math.sin(angle2) + Math.cos(angle2)*Z.i*yscale2+yshift2)
                                +d3*(oldz*xscale3*Math.sin(angle3) + Math.cos(angle3)*Z.i*yscale3+yshift3)
                                +d4*(oldz*xscale4*Math.sin(angle4) + Math.cos(angle4)*Z.i*yscale4+yshift4)
                                +d5*(oldz*xscale5*Math.sin(angle5) + Math.cos(angle5)*Z.i*yscale5+yshift5)
                                +d6*(oldz*xscale6*Math.sin(angle6) + Math.cos(angle6)*Z.i*yscale6+yshift6)
                                +d7*(oldz*xscale7*Math.sin(angle7) + Math.cos(angle7)*Z.i*yscale7+yshift7)
                                +d8*(oldz*xscale8*Math.sin(angle8) + Math.cos(angle8)*Z.i*yscale8+yshift8);
              	  }
	    }
		// The loop ends early only when every point has escaped. Otherwise it runs the full
		// trace_MaxIter iterations.
		if (cnt==num_points)
		{break;}
	}

	return td;
    }

}
