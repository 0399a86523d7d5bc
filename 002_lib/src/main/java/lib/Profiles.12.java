package lib;

import core.TraceData;
import core.deTool;

import java.util.logging.Level;
import java.util.logging.Logger;

import math.Complex;
import math.MathEval;
import math.Misc;

/***************************************************************************/
public final class Profiles
{

    //HEADER: ITERATED FUNCTION SYSTEM Sierpinski Gasket (triad)
    //PARAMETER: big
    //DEFAULT: big = 10000
    //DESCRIBE: big = stop iteration if sqrt(x*x+y*y) > big
    //PARAMETER: t
    //DEFAULT: t = 0
    //DESCRIBE: t = rotation of the third transformation, in turns
    //PARAMETER: angle1
    //DEFAULT: angle1 = 0
    //DESCRIBE: angle1 = rotation
    //PARAMETER: xscale1
    //DEFAULT: xscale1 = 0.5
    //DESCRIBE: xscale1 = x scaling
    //PARAMETER: xshift1
    //DEFAULT: xshift1 = -0.5
    //DESCRIBE: xshift1 = x shift (reposition)
    //PARAMETER: yscale1
    //DEFAULT: yscale1 = 0.5
    //DESCRIBE: yscale1 = y scaling
    //PARAMETER: yshift1
    //DEFAULT: yshift1 = -0.5
    //DESCRIBE: yshift1 = y shift (reposition)
    //PARAMETER: angle2
    //DEFAULT: angle2 = 0
    //DESCRIBE: angle2 = rotation
    //PARAMETER: xscale2
    //DEFAULT: xscale2 = 0.5
    //DESCRIBE: xscale2 = x scaling
    //PARAMETER: xshift2
    //DEFAULT: xshift2 = 0.5
    //DESCRIBE: xshift2 = x shift (reposition)
    //PARAMETER: yscale2
    //DEFAULT: yscale2 = 0.5
    //DESCRIBE: yscale2 = y scaling
    //PARAMETER: yshift2
    //DEFAULT: yshift2 = -0.5
    //DESCRIBE: yshift2 = y shift (reposition)
    //RULE: xnew1 = xscale1*x*cos(Pi*angle1/180) - yscale1*y*sin(Pi*angle1/180) + xshift1
    //RULE: ynew1 = xscale1*x*sin(Pi*angle1/180) + yscale1*y*cos(Pi*angle1/180) + yshift1
    //RULE: xnew2 = xscale2*x*cos(Pi*angle2/180) - yscale2*y*sin(Pi*angle2/180) + xshift2
    //RULE: ynew2 = xscale2*x*sin(Pi*angle2/180) + yscale2*y*cos(Pi*angle2/180) + yshift2
    //RULE: col2 = 0.5*x*cos(Pi*angle3/180) - 0.5*y*sin(Pi*angle3/180) + 0.0
    //RULE: rol2 = 0.5*x*sin(Pi*angle3/180) + 0.5*y*cos(Pi*angle3/180) + 0.5
    //RULE: angle3 = 360*t

    public int ifs_sierp(int i, int j, int listlow, int listhigh, int rowlow, int rowhigh, int ren, boolean listrow, int param25, int param26)
    {
        try 
        {
            // Selects this formula's row in ProfileArray's BlockSplit, SplitPaletteA and
            // SplitPaletteB tables, so it must stay in step with the slot this formula is
            // registered under.
            int FORMULA = 26;

            //prepare current, dimension sensitive key arrays
            boolean InheritParms = deTool.ImageArray.InheritParameters[i];
            int PaletteLen = deTool.ImageArray.PixelArray[i].length;
            boolean[] PreSinusoidalFlagArray = deTool.ProfileArray.BlockSplit[FORMULA];
            int[] PreSinusoidalPaletteArray0 = deTool.ProfileArray.SplitPaletteA[FORMULA];
            int[] PreSinusoidalPaletteArray1 = deTool.ProfileArray.SplitPaletteB[FORMULA];

            //parser variables for N-dimension expressions
            MathEval io = deTool.ImageArray.myMath[i];
            io.getVariable("cX");
            io.getVariable("cY");
            io.getVariable("TINY");
            io.getVariable("BIG");

            double count = 0;
            // The product is taken in int arithmetic and then widened to double. For a 100 by 50
            // block it is 5000, and progress reads 0.5 after 2500 points. If either range is empty
            // the loops never run, so the division by zero never happens.
            double MaxCount = (rowhigh - rowlow) * (listhigh - listlow);
            double closest = 0.0;
            double FrmZVal = 0.0;

            //create N element fractal variables used by standard iterated function system loop
            boolean[] iterative = new boolean[PaletteLen];
            double[] distancetoline = new double[PaletteLen];  //pixels to process for this point, distance to line
            int[] pixel = new int[PaletteLen];

            new Complex(0.0, 0.0);

            //Initialize formula specific parameters for speed and ease of use in coding
            double p0 = (InheritParms) ? io.getVariable("big") : 10000;
            // With InheritParms false these literals, together with big = 10000 above, are the
            // values given in the DEFAULT header lines. The names passed to getVariable must match
            // the PARAMETER names.
            double p1 = (InheritParms) ? io.getVariable("t") : 0.0;
            double p2 = (InheritParms) ? io.getVariable("angle1") : 0.0;
            double p3 = (InheritParms) ? io.getVariable("xscale1") : 0.5;
            double p4 = (InheritParms) ? io.getVariable("xshift1") : -0.5;
            double p5 = (InheritParms) ? io.getVariable("yscale1") : 0.5;
            double p6 = (InheritParms) ? io.getVariable("yshift1") : -0.5;
            double p7 = (InheritParms) ? io.getVariable("angle2") : 0.0;
            double p8 = (InheritParms) ? io.getVariable("xscale2") : 0.5;
            double p9 = (InheritParms) ? io.getVariable("xshift2") : 0.5;
            double p10 = (InheritParms) ? io.getVariable("yscale2") : 0.5;
            double p11 = (InheritParms) ? io.getVariable("yshift2") : -0.5;

            //#iterative formula sequence=================================================================

            for (int i2 = listlow; i2 < listhigh; i2++)
            {
                // Render coordinates come from pixel indices. The trace method instead starts from
                // stored values.
                double FrmXVal = deTool.GetValFromX(i, i2); //x coordinate

                for (int j2 = rowlow; j2 < rowhigh; j2++)
                {
                    double FrmYVal = deTool.GetValFromY(i, j2);  //y coordinate
                    //=======================================================================================
                    //Standard iterated function system code process begins here
                    //=========================================================
                    int escaped = 0;
                    // The arrays are reused for every point, so they must be reset here. Otherwise
                    // an escape flag or pixel value from the previous point would carry over.
                    for (int p = 0; p < PaletteLen; p++)
                    {
                        distancetoline[p] = 0;
                        pixel[p] = -1;
                        iterative[p] = false;
                    }

                    //fixed third transformation, rotated by t
                    double angle3 = 360 * p1;
                    // Angle3 is in degrees and t is in turns, so t = 0.25 gives 90 degrees and t =
                    // 0.5 gives 180. With the defaults the three maps have fixed points (-1,-1),
                    // (1,-1) and (0,1), the corners of the gasket.
                    double xscale3 = 0.5;
                    double xshift3 = 0;
                    double yscale3 = 0.5;
                    double yshift3 = 0.5;

                    // Every pixel starts its own orbit from its own coordinate rather than from a
                    // shared running point.
                    double x = FrmXVal;
                    double y = FrmYVal;

                    double dDOT_r3 = 0.0, dDOT_r1 = 0.0, dDOT_r2 = 0.0;

                    // Header angles are in degrees and are converted once per point, outside the
                    // iteration loop.
                    double angle1Rad = p2 * Math.PI / 180;
                    double angle2Rad = p7 * Math.PI / 180;
                    double angle3Rad = angle3 * Math.PI / 180;

                    for (int n = 0; n < ren; n++)
                    {
                        // Only palette entry 0 is iterated. Entries 1 and up keep pixel -1 and
                        // iterative false.
                        if (!iterative[0])
                        {
                            dDOT_r2 = Math.sqrt(x * x + y * y);
                            // The test is strict, so a point exactly at distance big, 10000 by
                            // default, does not count as escaped.
                            if (dDOT_r2 > p0)
                            {
                                escaped++;
                                iterative[0] = true;
                                pixel[0] = 0;
                                // Records the iteration at which the point escaped. Points that
                                // never escape leave iter untouched.
                                deTool.ImageArray.PixelArray[i].iter[0][i2][j2] = n;
                            }
                            else
                            {
                                //pick one of the three transformations
                                //offsets must be part of transformation
                                //otherwise offset is modified by first transformation
                                int r = Misc.RndInt(3);
                                // The sum below applies a single transformation only when exactly
                                // one of r1, r2 and r3 is 1 and the others are 0.
                                int r1 = Misc.Delta(1, r);
                                int r2 = Misc.Delta(2, r);
                                int r3 = Misc.Delta(3, r);

                                // The old x is saved because x is overwritten before y is
                                // computed, and y must use the pre-step x.
                                double temp = x;
                                double temp2 = y;

                                // Each axis is scaled first, then rotated, then shifted. With
                                // defaults, map 1 sends (1,1) to (0,0).
                                x = r1 * (temp * p3 * Math.cos(angle1Rad) - Math.sin(angle1Rad) * temp2 * p5 + p4)
                                        + r2 * (temp * p8 * Math.cos(angle2Rad) - Math.sin(angle2Rad) * temp2 * p10 + p9)
                                        + r3 * (temp * xscale3 * Math.cos(angle3Rad) - Math.sin(angle3Rad) * temp2 * yscale3 + xshift3);
                                y = r1 * (temp * p3 * Math.sin(angle1Rad) + Math.cos(angle1Rad) * temp2 * p5 + p6)
                                        + r2 * (temp * p8 * Math.sin(angle2Rad) + Math.cos(angle2Rad) * temp2 * p10 + p11)
                                        + r3 * (temp * xscale3 * Math.sin(angle3Rad) + Math.cos(angle3Rad) * temp2 * yscale3 + yshift3);
                            }
                        }
                        // Escaped rises at most once per point, so this break fires only when
                        // PaletteLen is 1. With a longer palette the loop runs all ren steps doing
                        // nothing after the escape.
                        if (escaped == PaletteLen) break;
                    }

                    //=======================================================================================
                    //Post processing code for Standard Iterated Function Systems
                    //=========================================================

                    if (deTool.ImageArray.ImageStatus[i] != 2) return 1;

                    //standard rendering method
                    for (int p = 0; p < PaletteLen; p++)
                    {
                        if (iterative[p] && PreSinusoidalFlagArray[p]) //diverges
                        {
                            if (distancetoline[p] < 0)
                            {
                                deTool.ImageArray.PixelArray[i].SplitPalette[p][i2][j2] = PreSinusoidalPaletteArray0[p];
                            }

                            else if (distancetoline[p] > 0)
                            {
                                deTool.ImageArray.PixelArray[i].SplitPalette[p][i2][j2] = PreSinusoidalPaletteArray1[p];
                            }

                            else // equidistant: keep the pixel value
                            {
                                deTool.ImageArray.PixelArray[i].SplitPalette[p][i2][j2] = pixel[p];
                            }

                        }

                    }

                    // Counted once per point, after the escape data for that point has been
                    // written.
                    count++;
                    //refresh values in palette table from unsaved drawing area
                    for (int p = 0; p < pixel.length; p++)
                    {
                        // Every palette entry is written for every point: 0 for an escaped entry
                        // 0, and -1 for all others.
                        deTool.ImageArray.PixelArray[i].Palette[p][i2][j2] = pixel[p];
                    }

                    //progress feedback
                    deTool.ImageArray.ChunkArray[i].Progress[j] = count / MaxCount;
                }
            }
            // 1 is also returned when ImageStatus is not 2 after a point, so this value does not
            // tell a stopped render from a finished one.
            return 1;
        }
        catch (Exception e)
        {
            // Any exception stops the block and returns 0. Pixels already written for earlier
            // points stay in place.
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, e);
            deTool.Log(deTool.ExToString(e), i);
            return 0;
        }
    }

    //==========================================================================


    public TraceData ifs_sierp_0_trace(int i, int selectedpoint, int ren)
    {
        int FORMULA = 26;

        //prepare current, dimension sensitive key arrays
        boolean InheritParms = deTool.ImageArray.InheritParameters[i];
        int PaletteLen = deTool.ImageArray.PixelArray[i].length;
        int[] palette = new int[PaletteLen];
        boolean[] iterative = new boolean[PaletteLen];

        //parser variables for N-dimension expressions
        MathEval io = deTool.ImageArray.myMath[i];
        io.getVariable("cX");
        io.getVariable("cY");
        io.getVariable("TINY");
        io.getVariable("BIG");

        double closest = 0.0;
        double FrmZVal = 0.0;

        new Complex(0.0, 0.0);

        double p0 = (InheritParms) ? io.getVariable("big") : 10000; double p1 = (InheritParms) ? io.getVariable("t") : 0.0; double p2 = (InheritParms) ? io.getVariable("angle1") : 0.0; double p3 = (InheritParms) ? io.getVariable("xscale1") : 0.5; double p4 = (InheritParms) ? io.getVariable("xshift1") : -0.5; double p5 = (InheritParms) ? io.getVariable("yscale1") : 0.5; double p6 = (InheritParms) ? io.getVariable("yshift1") : -0.5; double p7 = (InheritParms) ? io.getVariable("angle2") : 0.0; double p8 = (InheritParms) ? io.getVariable("xscale2") : 0.5; double p9 = (InheritParms) ? io.getVariable("xshift2") : 0.5; double p10 = (InheritParms) ? io.getVariable("yscale2") : 0.5; double p11 = (InheritParms) ? io.getVariable("yshift2") : -0.5;

        //#iterative formula sequence=================================================================

        double FrmXVal = deTool.ImageArray.TraceArray[i].xval[selectedpoint]; //x coordinate
        // The trace starts from stored coordinate values, not from pixel indices.
        double FrmYVal = deTool.ImageArray.TraceArray[i].yval[selectedpoint]; //y coordinate

        deTool.GetXFromVal(i, FrmXVal);
        deTool.GetYFromVal(i, FrmYVal);

        int escaped = 0;
        // Palette is reset here but is never read afterwards.
        for (int p = 0; p < PaletteLen; p++)
        {
            palette[p] = -1;
            iterative[p] = false;
        }

        //fixed third transformation, rotated by t
        double angle3 = 360 * p1;
        double xscale3 = 0.5;
        double xshift3 = 0;
        double yscale3 = 0.5;
        double yshift3 = 0.5;

        double x = FrmXVal;
        double y = FrmYVal;

        double dDOT_r2 = 0;

        double angle1Rad = p2 * Math.PI / 180;
        double angle2Rad = p7 * Math.PI / 180;
        double angle3Rad = angle3 * Math.PI / 180;

        TraceData td = new TraceData();

        for (int Iteration = 0; Iteration < ren; Iteration++)
        {
            // The point is recorded before each step, so the first entry is the selected start
            // point and the trace holds at most ren entries.
            td.add(i, x, y);

            // After an escape x and y no longer change. When PaletteLen is above 1 the loop keeps
            // adding that same escaped point until ren entries are reached.
            if (!iterative[0])
            {
                dDOT_r2 = Math.sqrt(x * x + y * y);
                if (dDOT_r2 > p0)
                {
                    escaped++;
                    iterative[0] = true;
                }
                else
                {
                    //pick one of the three transformations
                    //offsets must be part of transformation
                    //otherwise offset is modified by first transformation
                    int r = Misc.RndInt(3);
                    int r1 = Misc.Delta(1, r);
                    int r2 = Misc.Delta(2, r);
                    int r3 = Misc.Delta(3, r);

                    double temp = x;
                    double temp2 = y;

                    x = r1 * (temp * p3 * Math.cos(angle1Rad) - Math.sin(angle1Rad) * temp2 * p5 + p4)
                            + r2 * (temp * p8 * Math.cos(angle2Rad) - Math.sin(angle2Rad) * temp2 * p10 + p9)
                            + r3 * (temp * xscale3 * Math.cos(angle3Rad) - Math.sin(angle3Rad) * temp2 * yscale3 + xshift3);
                    y = r1 * (temp * p3 * Math.sin(angle1Rad) + Math.cos(angle1Rad) * temp2 * p5 + p6)
                            + r2 * (temp * p8 * Math.sin(angle2Rad) + Math.cos(angle2Rad) * temp2 * p10 + p11)
                            + r3 * (temp * xscale3 * Math.sin(angle3Rad) + Math.cos(angle3Rad) * temp2 * yscale3 + yshift3);
                }
            }
            // Escaped reaches PaletteLen only when PaletteLen is 1.
            if (escaped == PaletteLen) break;
        }

        // The returned trace is always non-null. It holds only the start point when ren is 1.
        return (td);
    }




    //HEADER: ITERATED FUNCTION SYSTEM Dragons-Heighway (duad)
    //PARAMETER: big
    //DEFAULT: big = 10000
    //DESCRIBE: big = stop iteration if sqrt(x*x+y*y) > big
    //PARAMETER: t
    //DEFAULT: t = 0
    //DESCRIBE: t = shapes the second transformation (rotation and preshift)
    //PARAMETER: angle1
    //DEFAULT: angle1 = 45
    //DESCRIBE: angle1 = rotation
    //PARAMETER: xscale1
    //DEFAULT: xscale1 = 0.7071068
    //DESCRIBE: xscale1 = x scaling
    //PARAMETER: yscale1
    //DEFAULT: yscale1 = 0.7071068
    //DESCRIBE: yscale1 = y scaling
    //PARAMETER: xpreshift1
    //DEFAULT: xpreshift1 = 0
    //DESCRIBE: xpreshift1 = x preshift (reposition)
    //PARAMETER: ypreshift1
    //DEFAULT: ypreshift1 = 0
    //DESCRIBE: ypreshift1 = y preshift (reposition)
    //PARAMETER: xpostshift1
    //DEFAULT: xpostshift1 = 0
    //DESCRIBE: xpostshift1 = x postshift (reposition)
    //PARAMETER: ypostshift1
    //DEFAULT: ypostshift1 = 0
    //DESCRIBE: ypostshift1 = y postshift (reposition)
    //RULE: rcol1 = (xscale1*x + xpreshift1)*cos(Pi*angle1/180) - (yscale1*y + ypreshift1)*sin(Pi*angle1/180) + xpostshift1
    //RULE: rrow1 = (xscale1*x + xpreshift1)*sin(Pi*angle1/180) + (yscale1*y + ypreshift1)*cos(Pi*angle1/180) + ypostshift1
    //RULE: rcol2 = (0.7071068*x + 0.5*(1+t))*cos(Pi*angle2/180) - (0.7071068*y + 0.5*(1-t))*sin(Pi*angle2/180) + 0
    //RULE: rrow2 = (0.7071068*x + 0.5*(1+t))*sin(Pi*angle2/180) + (0.7071068*y + 0.5*(1-t))*cos(Pi*angle2/180) + 0
    //RULE: angle2 = 180*t - 45

    public int ifs_dragons(int i, int j, int listlow, int listhigh, int rowlow, int rowhigh, int ren, boolean listrow, int param25, int param26)
    {
        try 
        {
            // Row index into the ProfileArray tables for this formula. It must differ from the
            // gasket's 26.
            int FORMULA = 27;

            //prepare current, dimension sensitive key arrays
            boolean InheritParms = deTool.ImageArray.InheritParameters[i];
            int PaletteLen = deTool.ImageArray.PixelArray[i].length;
            boolean[] PreSinusoidalFlagArray = deTool.ProfileArray.BlockSplit[FORMULA];
            int[] PreSinusoidalPaletteArray0 = deTool.ProfileArray.SplitPaletteA[FORMULA];
            int[] PreSinusoidalPaletteArray1 = deTool.ProfileArray.SplitPaletteB[FORMULA];

            //parser variables for N-dimension expressions
            MathEval io = deTool.ImageArray.myMath[i];
            io.getVariable("cX");
            io.getVariable("cY");
            io.getVariable("TINY");
            io.getVariable("BIG");

            double count = 0.0;
            // The product is int arithmetic widened to double, as in the gasket method.
            double MaxCount = (rowhigh - rowlow) * (listhigh - listlow);
            double edge = 0.0;
            double closest = 0.0;

            //create N element fractal variables used by standard iterated function system loop
            boolean[] iterative = new boolean[PaletteLen];
            double[] distancetoline = new double[PaletteLen];  //pixels to process for this point, distance to line
            int[] pixel = new int[PaletteLen];

            new Complex(0.0, 0.0);

            //Initialize formula specific parameters for speed and ease of use in coding
            double p0 = (InheritParms) ? io.getVariable("big") : 10000;
            double p1 = (InheritParms) ? io.getVariable("t") : 0.0;
            // 0.7071068 is about 1/sqrt(2). With angle1 = 45 this maps (1,0) to (0.5,0.5), so map
            // 1 halves squared distance from the origin.
            double p2 = (InheritParms) ? io.getVariable("angle1") : 45.0;
            double p3 = (InheritParms) ? io.getVariable("xscale1") : 0.7071068;
            double p4 = (InheritParms) ? io.getVariable("yscale1") : 0.7071068;
            double p5 = (InheritParms) ? io.getVariable("xpreshift1") : 0.0;
            double p6 = (InheritParms) ? io.getVariable("ypreshift1") : 0.0;
            double p7 = (InheritParms) ? io.getVariable("xpostshift1") : 0.0;
            double p8 = (InheritParms) ? io.getVariable("ypostshift1") : 0.0;

            //#iterative formula sequence=================================================================

            for (int i2 = listlow; i2 < listhigh; i2++)
            {
                double FrmXVal = deTool.GetValFromX(i, i2); //x coordinate

                for (int j2 = rowlow; j2 < rowhigh; j2++)
                {
                    double FrmYVal = deTool.GetValFromY(i, j2);  //y coordinate
                    //=======================================================================================
                    //Standard iterated function system code process begins here
                    //=========================================================
                    int escaped = 0;
                    for (int p = 0; p < PaletteLen; p++)
                    {
                        distancetoline[p] = 0;
                        pixel[p] = -1;
                        iterative[p] = false;
                    }

                    //fixed second transformation, shaped by t
                    double angle2 = 180 * p1 - 45;
                    // Angle2 = 180*t - 45 degrees. For t = 0 that is -45 with preshift (0.5, 0.5),
                    // and for t = 1 it is 135 with preshift (1, 0).
                    double xscale2 = 0.7071068;
                    double yscale2 = 0.7071068;
                    double xpreshift2 = 0.5 * (1 + p1);
                    double ypreshift2 = 0.5 * (1 - p1);
                    double xpostshift2 = 0.0;
                    double ypostshift2 = 0.0;

                    double x = FrmXVal;
                    double y = FrmYVal;

                    double dDOT_r3 = 0.0, dDOT_r1 = 0.0, dDOT_r2 = 0.0;

                    // Degrees are converted to radians once per point.
                    double angle1Rad = p2 * Math.PI / 180;
                    double angle2Rad = angle2 * Math.PI / 180;

                    for (int n = 0; n < ren; n++)
                    {
                        // Only palette entry 0 is iterated, as in the gasket method.
                        if (!iterative[0])
                        {
                            dDOT_r2 = Math.sqrt(x * x + y * y);
                            if (dDOT_r2 > p0)
                            {
                                escaped++;
                                iterative[0] = true;
                                pixel[0] = 0;
                                deTool.ImageArray.PixelArray[i].iter[0][i2][j2] = n;
                            }
                            else
                            {
                                //pick one of the two transformations
                                //offsets must be part of transformation
                                //otherwise offset is modified by first transformation
                                int r = Misc.RndInt(2);
                                // Only one of rcol/rrow 1 and rcol/rrow 2 survives the blend
                                // below, provided exactly one of r1 and r2 is 1 and the other is
                                // 0.
                                int r1 = Misc.Delta(1, r);
                                int r2 = Misc.Delta(2, r);

                                // Both maps read the pre-step x and y, and x is replaced before y
                                // is computed.
                                double temp = x;
                                double temp2 = y;

                                // Unlike the gasket, the preshift is added before rotation and the
                                // postshift after it, so the preshift is rotated with the point.
                                double rcol1 = (temp * p3 + p5) * Math.cos(angle1Rad) - Math.sin(angle1Rad) * (temp2 * p4 + p6) + p7;
                                double rrow1 = (temp * p3 + p5) * Math.sin(angle1Rad) + Math.cos(angle1Rad) * (temp2 * p4 + p6) + p8;

                                // Both maps are evaluated on every step even though only the
                                // chosen one is kept.
                                double rcol2 = (temp * xscale2 + xpreshift2) * Math.cos(angle2Rad) - Math.sin(angle2Rad) * (temp2 * yscale2 + ypreshift2) + xpostshift2;
                                double rrow2 = (temp * xscale2 + xpreshift2) * Math.sin(angle2Rad) + Math.cos(angle2Rad) * (temp2 * yscale2 + ypreshift2) + ypostshift2;

                                x = (r1 * rcol1) + (r2 * rcol2);
                                y = (r1 * rrow1) + (r2 * rrow2);
                            }
                        }
                        // Fires only when PaletteLen is 1, because escaped rises at most once per
                        // point.
                        if (escaped == PaletteLen) break;
                    }

                        //=======================================================================================
                        //Post processing code for Standard Iterated Function Systems
                        //=========================================================

                        if (deTool.ImageArray.ImageStatus[i] != 2) return 1;

                        //standard rendering method
                        for (int p = 0; p < PaletteLen; p++)
                        {
                            if (iterative[p] && PreSinusoidalFlagArray[p]) //diverges
                            {
                                if (distancetoline[p] < 0)
                                {
                                    deTool.ImageArray.PixelArray[i].SplitPalette[p][i2][j2] = PreSinusoidalPaletteArray0[p];
                                }

                                else if (distancetoline[p] > 0)
                                {
                                    deTool.ImageArray.PixelArray[i].SplitPalette[p][i2][j2] = PreSinusoidalPaletteArray1[p];
                                }

                                else // equidistant: keep the pixel value
                                {
                                    deTool.ImageArray.PixelArray[i].SplitPalette[p][i2][j2] = pixel[p];
                                }

                            }

                        }

                        count++;
                        //refresh values in palette table from unsaved drawing area
                        for (int p = 0; p < pixel.length; p++)
                        {
                            deTool.ImageArray.PixelArray[i].Palette[p][i2][j2] = pixel[p];
                        }

                        //progress feedback
                        deTool.ImageArray.ChunkArray[i].Progress[j] = count / MaxCount;
                }
            }
            // Also the value returned when ImageStatus is not 2 after a point.
            return 1;
        }
        catch (Exception e)
        {
            // Any exception returns 0 and leaves earlier pixels written.
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, e);
            deTool.Log(deTool.ExToString(e), i);
            return 0;
        }
    }

    //==========================================================================


    public TraceData ifs_dragons_0_trace(int i, int selectedpoint, int ren)
    {
        int FORMULA = 27;

        //prepare current, dimension sensitive key arrays
        boolean InheritParms = deTool.ImageArray.InheritParameters[i];
        int PaletteLen = deTool.ImageArray.PixelArray[i].length;
        int[] palette = new int[PaletteLen];
        boolean[] iterative = new boolean[PaletteLen];

        //parser variables for N-dimension expressions
        MathEval io = deTool.ImageArray.myMath[i];
        io.getVariable("cX");
        io.getVariable("cY");
        io.getVariable("TINY");
        io.getVariable("BIG");

        double edge = 0.0;
        double closest = 0.0;

        new Complex(0.0, 0.0);

        double p0 = (InheritParms) ? io.getVariable("big") : 10000; double p1 = (InheritParms) ? io.getVariable("t") : 0.0; double p2 = (InheritParms) ? io.getVariable("angle1") : 45.0; double p3 = (InheritParms) ? io.getVariable("xscale1") : 0.7071068; double p4 = (InheritParms) ? io.getVariable("yscale1") : 0.7071068; double p5 = (InheritParms) ? io.getVariable("xpreshift1") : 0.0; double p6 = (InheritParms) ? io.getVariable("ypreshift1") : 0.0; double p7 = (InheritParms) ? io.getVariable("xpostshift1") : 0.0; double p8 = (InheritParms) ? io.getVariable("ypostshift1") : 0.0;

        //#iterative formula sequence=================================================================

        double FrmXVal = deTool.ImageArray.TraceArray[i].xval[selectedpoint]; //x coordinate
        // The trace starts from stored values, not from pixel indices.
        double FrmYVal = deTool.ImageArray.TraceArray[i].yval[selectedpoint]; //y coordinate

        deTool.GetXFromVal(i, FrmXVal);
        deTool.GetYFromVal(i, FrmYVal);

        int escaped = 0;
        for (int p = 0; p < PaletteLen; p++)
        {
            palette[p] = -1;
            iterative[p] = false;
        }

        //fixed second transformation, shaped by t
        double angle2 = 180 * p1 - 45;
        // These must match the render method's second map, or the trace will not follow the
        // rendered orbit. Since choices are random, a trace shows one possible orbit only.
        double xscale2 = 0.7071068;
        double yscale2 = 0.7071068;
        double xpreshift2 = 0.5 * (1 + p1);
        double ypreshift2 = 0.5 * (1 - p1);
        double xpostshift2 = 0.0;
        double ypostshift2 = 0.0;

        double x = FrmXVal;
        double y = FrmYVal;

        double dDOT_r2 = 0;

        double angle1Rad = p2 * Math.PI / 180;
        double angle2Rad = angle2 * Math.PI / 180;

        TraceData td = new TraceData();

        for (int Iteration = 0; Iteration < ren; Iteration++)
        {

            // The point is recorded before each step, so the first entry is the start point. After
            // an escape the same point repeats until ren entries when PaletteLen is above 1.
            td.add(i, x, y);

            if (!iterative[0])
            {

                dDOT_r2 = Math.sqrt(x * x + y * y);
                if (dDOT_r2 > p0)
                {
                    escaped++;
                    iterative[0] = true;
                }
                else
                {
                    //pick one of the two transformations
                    //offsets must be part of transformation
                    //otherwise offset is modified by first transformation
                    int r = Misc.RndInt(2);
                    int r1 = Misc.Delta(1, r);
                    int r2 = Misc.Delta(2, r);

                    double temp = x;
                    double temp2 = y;

                    double rcol1 = (temp * p3 + p5) * Math.cos(angle1Rad) - Math.sin(angle1Rad) * (temp2 * p4 + p6) + p7;
                    double rrow1 = (temp * p3 + p5) * Math.sin(angle1Rad) + Math.cos(angle1Rad) * (temp2 * p4 + p6) + p8;

                    double rcol2 = (temp * xscale2 + xpreshift2) * Math.cos(angle2Rad) - Math.sin(angle2Rad) * (temp2 * yscale2 + ypreshift2) + xpostshift2;
                    double rrow2 = (temp * xscale2 + xpreshift2) * Math.sin(angle2Rad) + Math.cos(angle2Rad) * (temp2 * yscale2 + ypreshift2) + ypostshift2;

                    x = (r1 * rcol1) + (r2 * rcol2);
                    y = (r1 * rrow1) + (r2 * rrow2);
                }
            }
            // Breaks early only when PaletteLen is 1.
            if (escaped == PaletteLen) break;
        }

        return (td);
    }

}
