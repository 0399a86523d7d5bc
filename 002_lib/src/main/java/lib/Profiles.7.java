package lib;

import core.TraceData;
import core.deTool;

import java.util.logging.Level;
import java.util.logging.Logger;

import math.Complex;
import math.MathEval;

/**
 * Holds the render and trace routines for profiles 16 to 19. Each render method fills the pixel
 * rectangle [xstart, xend) x [ystart, yend) of one image and writes its progress into the slot of
 * thread_id. Each trace method follows one orbit from a stored trace point.
 */
public final class Profiles {

    // *** NOTE THAT thread_id and ImageIndex ARE NOT THE SAME THING ***
    /*
     * This package contains the Types that implement the built-in profiles
     */

    //Renders a slab of the Julia set of z = param * sin(z)
    public int complex_sin_julia(int ImageIndex, int thread_id, //Slab to process
            int xstart, int xend,
            int ystart, int yend,
            int iterationmax, boolean calc_extra, //Calculate extra pixel layers?
            int ddip, int kernel_type)
    {
        // Returns 1 when the slab finishes, and also when the image status stops being 2 partway.
        // Returns 0 when any exception is raised; pixels already written keep their new values.
        // The exception goes both to the java.util.logging logger and to deTool.Log for this
        // image.
        try {

            //Get profile ID
            int profile_id = 16;

            //Get whether parameters should be inherited from the image
            boolean use_i_params = deTool.ImageArray.InheritParameters[ImageIndex];

            //Get the number of pixel layers
            int num_layers = deTool.ImageArray.PixelArray[ImageIndex].length;

            //Get split settings
            boolean[] split = deTool.ProfileArray.BlockSplit[profile_id];
            // The split settings are indexed by layer, so BlockSplit, SplitPaletteA and
            // SplitPaletteB for this profile need at least num_layers entries. Otherwise the index
            // error ends the render with 0.
            int[] split_A = deTool.ProfileArray.SplitPaletteA[profile_id];
            int[] split_B = deTool.ProfileArray.SplitPaletteB[profile_id];

            //Get the parameters from the parser
            MathEval mpThr = deTool.ImageArray.myMath[ImageIndex];
            double c_x = mpThr.getVariable("cX");
            double c_y = mpThr.getVariable("cY");
            double TINY = mpThr.getVariable("TINY");
            double BIG = mpThr.getVariable("BIG");

            //Set up progress counter
            double pixels_done = 0;
            // The product is taken in int before it is widened to double. For a 200 by 100 slab it
            // is 20000, and each finished pixel adds 1/20000 to this thread's progress. An empty
            // slab gives 0, but then no pixel runs, so the division below is never reached.
            double pixels_total = (xend - xstart) * (yend - ystart);

            //Set up the topical constants
            double dist = 0;
            double dmin = 0;

            //Set up variables for kernel pixel layers
            boolean[] in = new boolean[num_layers];
            double[] split_val = new double[num_layers];
            int[] u = new int[num_layers];
            Complex z = new Complex(0, 0);

            //Set up parameters
            Complex param;
            double My_bailout;
            // With inherited parameters, the bailout comes from the parser variable "big" and the
            // Julia constant from lambda_x and lambda_y. Otherwise the bailout is fixed at 50 and
            // the constant is the image's cX, cY.
            if (use_i_params) {
                My_bailout = mpThr.getVariable("big"); //Bailout
                double lambda1 = mpThr.getVariable("lambda_x"); //First param
                double lambda2 = mpThr.getVariable("lambda_y");
                param = new Complex(lambda1, lambda2); //Julia param
            } else {
                My_bailout = 50.0;
                param = new Complex(c_x, c_y);
            }

            //Get z value for traces: Critical points 1
            Complex g0 = new Complex(0, 0);

            //Render the rectangular slab []
            for (int x = xstart; x < xend; x++) {
                //Get the real value of x (c_x)
                double c_x1 = deTool.GetValFromX(ImageIndex, x); //Get real coordinate

                // x is the outer loop, so the slab is filled column by column.
                for (int y = ystart; y < yend; y++) {

                    //Get the imaginary value of y (c_y)
                    double c_y1 = deTool.GetValFromY(ImageIndex, y);
                    //Declare initial value of z
                    int kernel_count = 0; //Number of kernel pixel layers complete
                    //Set up the new pixel layer values
                    for (int i = 0; i < num_layers; i++) {
                        // These arrays are reused for every pixel, so they must be reset here. A
                        // leftover in[0] = true from the previous pixel would skip the escape test
                        // and leave u[0] at the old pixel's value.
                        split_val[i] = 0;
                        u[i] = -1;
                        in[i] = false;
                    }
                    // For this Julia set the pixel coordinate is the starting z. A pixel whose
                    // imaginary part already exceeds the bailout escapes at loop 0 with iter 0.
                    Complex z0 = new Complex(c_x1, c_y1);
                    double mag2 = 0;

                    // If iterationmax is 0 the body never runs, so no iter value is written and
                    // u[0] stays -1.
                    for (int loop = 0; loop < iterationmax; loop++) {

                        //Assign kernels
                        //Do the kernels layers
                        //Kernel 0; outside kernel (black)
                        if (!in[0]) {
                            //Imaginary part of z
                            double g = z.GetIm(z0);
                            // sqrt(g*g) is |g|, so escape depends on the imaginary part alone, not
                            // on the modulus. With bailout 50, z = 3 - 60i gives 60 and escapes,
                            // while z = 1000 + 2i does not.
                            mag2 = Math.sqrt(g * g);
                            if (mag2 > My_bailout) {
                                kernel_count++;
                                in[0] = true;
                                u[0] = 0;
                                // iter is written only on escape. A pixel that stays bounded for
                                // all iterationmax steps keeps whatever iter value was stored
                                // there before.
                                deTool.ImageArray.PixelArray[ImageIndex].iter[0][x][y] = loop;
                            } else {
                                // z is never reassigned; it only serves to call Sin, Mult, GetIm
                                // and GetRe on other values.
                                z0 = param.Mult(z.Sin(z0));//grand fractal
                            } //Plug in iteration formula grand fractal
                        }
                        // Only layer 0 ever raises kernel_count, so this break fires only when
                        // num_layers is 1. With more layers the loop runs all iterationmax steps
                        // after escape without changing anything.
                        if (kernel_count == num_layers) {
                            break;
                        }
                    }

                    //Check cancel status
                    if (deTool.ImageArray.ImageStatus[ImageIndex] != 2) {
                        // Any status other than 2 counts as cancel. It returns 1 like a finished
                        // render, leaving the rest of the slab unwritten and this thread's
                        // progress below 1.
                        u = null;
                        split_val = null;
                        split_A = null;
                        split_B = null;
                        split = null;
                        BIG = 0;
                        TINY = 0;
                        // The critical point 0 is stored in DPointArray slot 0 for traces on both
                        // the cancel and the normal exit.
                        deTool.ImageArray.DPointArray[ImageIndex].XVal[0] = z.GetRe(g0);
                        deTool.ImageArray.DPointArray[ImageIndex].YVal[0] = z.GetIm(g0);
                        return 1;
                    } //Canceled

                    //Check whether kernel pixel layer is triggered
                    for (int i = 0; i < num_layers; i++) {
                        // SplitPalette is written only for layers that are in and marked for
                        // splitting. Other pixels keep their earlier SplitPalette values.
                        if (in[i]) {
                            if (split[i]) { //Should this layer be split?
                                //Yes
                                if (split_val[i] < 0) { // Is it a and b split
                                    // A negative split_val picks palette A, a positive one palette
                                    // B, and zero keeps u[i]. split_val is reset to 0 per pixel
                                    // and not changed in the iteration loop, so u[i] is the value
                                    // taken.
                                    deTool.ImageArray.PixelArray[ImageIndex].SplitPalette[i][x][y] = split_A[i];
                                } else if (split_val[i] > 0) {
                                    deTool.ImageArray.PixelArray[ImageIndex].SplitPalette[i][x][y] = split_B[i];
                                } else { //No
                                    deTool.ImageArray.PixelArray[ImageIndex].SplitPalette[i][x][y] = u[i];
                                }
                            } //Yes, split pixel layer
                        } //If kernel in
                    } //For num_layers (kernel layer)

                    //Update progress count
                    pixels_done++;
                    //Write data to the palettes
                    for (int i = 0; i < u.length; i++) {//LOOP:PALETTE
                        // u[0] is 0 for an escaped pixel and -1 for one that stayed bounded. Every
                        // other layer always gets -1.
                        deTool.ImageArray.PixelArray[ImageIndex].Palette[i][x][y] = u[i];
                    }

                    //Update progress count
                    deTool.ImageArray.ChunkArray[ImageIndex].Progress[thread_id] = pixels_done
                            / pixels_total;

                } //Column
            } //Row

            //Clear variables
            u = null;
            split_val = null;
            split_A = null;
            split_B = null;
            split = null;
            BIG = 0;
            TINY = 0;
            deTool.ImageArray.DPointArray[ImageIndex].XVal[0] = z.GetRe(g0);
            deTool.ImageArray.DPointArray[ImageIndex].YVal[0] = z.GetIm(g0);
            return 1;
        } catch (Exception ex) {
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
            deTool.Log(deTool.ExToString(ex), ImageIndex);
            return 0;
        }
      
    } //Main complex_sin_julia fractal function

    /**
     * Follows the orbit from trace point trace_id for at most look_ahead steps, using the same
     * parameter and bailout rules as the render. Each point is recorded before the escape test, so
     * the escaping point is included. If the start point already has |Im| above the bailout, the
     * first step records it and sets in[0]. A look_ahead of 0 or less gives an empty TraceData.
     */
    public TraceData complex_sin_julia_0_trace(int ImageIndex, int trace_id, int look_ahead)
    {


        int profile_id = 16;
        //Get whether parameters should be inherited from the image
        boolean use_i_params = deTool.ImageArray.InheritParameters[ImageIndex];

        //Get the number of pixel layers
        int num_layers = deTool.ImageArray.PixelArray[ImageIndex].length;
        int[] u = new int[num_layers];
        boolean[] in = new boolean[num_layers];

        //Get the parameters from the parser
        MathEval mpThr = deTool.ImageArray.myMath[ImageIndex];
        double c_x = mpThr.getVariable("cX");
        double c_y = mpThr.getVariable("cY");
        double TINY = mpThr.getVariable("TINY");
        double BIG = mpThr.getVariable("BIG");

        //Set up the topical constants
        double dist = 0;
        double dmin = 0;

        //Set up local variables
        Complex z = new Complex(0, 0);

        //Set up parameters
        Complex param;
        double My_bailout;
        if (use_i_params) {
            My_bailout = mpThr.getVariable("big"); //Bailout
            double lambda1 = mpThr.getVariable("lambda_x"); //First param
            double lambda2 = mpThr.getVariable("lambda_y");
            param = new Complex(lambda1, lambda2); //Julia param
        } else {
            My_bailout = 50.0;
            param = new Complex(c_x, c_y); //Julia param
        }

        //Get z0 value for trace
        double trace_x = deTool.ImageArray.TraceArray[ImageIndex].xval[trace_id];
        double trace_y = deTool.ImageArray.TraceArray[ImageIndex].yval[trace_id];
        deTool.GetXFromVal(ImageIndex, trace_x);
        deTool.GetYFromVal(ImageIndex, trace_y);

        //Declare initial value of z
        int kernel_count = 0;
        //Set up the new pixel layer values
        for (int i = 0; i < num_layers; i++) { //LOOP:ZERO LAYERS [CLEAR]
            u[i] = -1;
            in[i] = false;
        } //For num_layers (clear layers)

        Complex z0 = new Complex(trace_x, trace_y);
        double mag2 = 0;

        //Define TraceData
        TraceData my_TraceData = new TraceData();

        for (int loop = 0; loop < look_ahead; loop++) {
            //Get coordinates
            my_TraceData.add(ImageIndex, z.GetRe(z0), z.GetIm(z0));

            //Assign kernels
            //Do the kernel layers
            //Kernel 0; outside kernel
            if (!in[0]) {
                //Imaginary part of z
                double g = z.GetIm(z0);
                mag2 = Math.sqrt(g * g);
                if (mag2 > My_bailout) {
                    kernel_count++;
                    in[0] = true;
                } else {
                    z0 = param.Mult(z.Sin(z0));//grand fractal
                } //Plug in iteration formula grand fractal
            }
            // With more than one layer the loop does not stop here. Each remaining step adds the
            // same escaped point again until look_ahead is reached.
            if (kernel_count == num_layers) {
                break;
            }
        } //Main iterator loop

        return my_TraceData;

    } //Main Renderer trace function

    //Renders a slab of the z = c * cos(z) fractal
    public int complex_cosine(int ImageIndex, int thread_id, //Slab to process
            int xstart, int xend,
            int ystart, int yend,
            int iterationmax, boolean calc_extra, //Calculate extra pixel layers?
            int ddip, int kernel_type) 
    {
        // Here the pixel is the multiplier c and the orbit starts at 0, stepping z1 = c * cos(z1).
        // Return values and the cancel path follow the same rules as complex_sin_julia.
        try {

            //Get profile ID
            int profile_id = 17;

            //Get whether parameters should be inherited from the image
            boolean use_i_params = deTool.ImageArray.InheritParameters[ImageIndex];

            //Get the number of pixel layers
            int num_layers = deTool.ImageArray.PixelArray[ImageIndex].length;

            //Get split settings
            boolean[] split = deTool.ProfileArray.BlockSplit[profile_id];
            int[] split_A = deTool.ProfileArray.SplitPaletteA[profile_id];
            int[] split_B = deTool.ProfileArray.SplitPaletteB[profile_id];

            //Get the parameters from the parser
            MathEval mpThr = deTool.ImageArray.myMath[ImageIndex];
            double c_x = mpThr.getVariable("cX");
            double c_y = mpThr.getVariable("cY");
            double TINY = mpThr.getVariable("TINY");
            double BIG = mpThr.getVariable("BIG");

            //Set up progress counter
            double pixels_done = 0;
            double pixels_total = (xend - xstart) * (yend - ystart);

            //Set up the topical constants
            double dist = 0;
            double dmin = 0;

            //Set up variables for kernel pixel layers
            boolean[] in = new boolean[num_layers];
            double[] split_val = new double[num_layers];
            int[] u = new int[num_layers];
            Complex z = new Complex(0, 0);

            //Set up parameters
            double My_bailout;
            // Only the bailout depends on inherited parameters. The multiplier always comes from
            // the pixel, not from cX, cY or lambda.
            if (use_i_params) {
                My_bailout = mpThr.getVariable("big"); //Bailout
            } else {
                My_bailout = 50.0;
            }

            //Get z value for traces: Critical points 1
            Complex g0 = new Complex(0, 0);

            //Render the rectangular slab []
            for (int x = xstart; x < xend; x++) {
                //Get the real value of x (c_x)
                double c_x1 = deTool.GetValFromX(ImageIndex, x); //Get real coordinate

                for (int y = ystart; y < yend; y++) {

                    //Get the imaginary value of y (c_y)
                    double c_y1 = deTool.GetValFromY(ImageIndex, y);
                    //Declare initial value of z
                    int kernel_count = 0; //Number of kernel pixel layers complete
                    //Set up the new pixel layer values
                    for (int i = 0; i < num_layers; i++) {
                        split_val[i] = 0;
                        u[i] = -1;
                        in[i] = false;
                    }
                    Complex z0 = new Complex(c_x1, c_y1);
                    // The orbit starts at 0, whose imaginary part is 0, so with a non-negative
                    // bailout no pixel escapes at loop 0. For c = 60i, loop 0 sets z1 to 60i and
                    // loop 1 escapes with iter 1.
                    Complex z1 = new Complex(0, 0);
                    double mag2 = 0;

                    for (int loop = 0; loop < iterationmax; loop++) {

                        //Assign kernels
                        //Do the kernels layers
                        //Kernel 0; outside kernel (black)
                        if (!in[0]) {
                            //Imaginary part of z
                            double g = z.GetIm(z1);
                            mag2 = Math.sqrt(g * g);
                            if (mag2 > My_bailout) {
                                kernel_count++;
                                in[0] = true;
                                u[0] = 0;
                                deTool.ImageArray.PixelArray[ImageIndex].iter[0][x][y] = loop;
                            } else {
                                z1 = z0.Mult(z.Cos(z1));//grand fractal
                            } //Plug in iteration formula grand fractal
                        }
                        if (kernel_count == num_layers) {
                            break;
                        }
                    }

                    //Check cancel status
                    if (deTool.ImageArray.ImageStatus[ImageIndex] != 2) {
                        u = null;
                        split_val = null;
                        split_A = null;
                        split_B = null;
                        split = null;
                        BIG = 0;
                        TINY = 0;
                        deTool.ImageArray.DPointArray[ImageIndex].XVal[0] = z.GetRe(g0);
                        deTool.ImageArray.DPointArray[ImageIndex].YVal[0] = z.GetIm(g0);
                        return 1;
                    } //Canceled

                    //Check whether kernel pixel layer is triggered
                    for (int i = 0; i < num_layers; i++) {
                        if (in[i]) {
                            if (split[i]) { //Should this layer be split?
                                //Yes
                                if (split_val[i] < 0) { // Is it a and b split
                                    deTool.ImageArray.PixelArray[ImageIndex].SplitPalette[i][x][y] = split_A[i];
                                } else if (split_val[i] > 0) {
                                    deTool.ImageArray.PixelArray[ImageIndex].SplitPalette[i][x][y] = split_B[i];
                                } else { //No
                                    deTool.ImageArray.PixelArray[ImageIndex].SplitPalette[i][x][y] = u[i];
                                }
                            } //Yes, split pixel layer
                        } //If kernel in
                    } //For num_layers (kernel layer)

                    //Update progress count
                    pixels_done++;
                    //Write data to the palettes
                    for (int i = 0; i < u.length; i++) {//LOOP:PALETTE
                        deTool.ImageArray.PixelArray[ImageIndex].Palette[i][x][y] = u[i];
                    }

                    //Update progress count
                    deTool.ImageArray.ChunkArray[ImageIndex].Progress[thread_id] = pixels_done
                            / pixels_total;

                } //Column
            } //Row

            //Clear variables
            u = null;
            split_val = null;
            split_A = null;
            split_B = null;
            split = null;
            BIG = 0;
            TINY = 0;
            deTool.ImageArray.DPointArray[ImageIndex].XVal[0] = z.GetRe(g0);
            deTool.ImageArray.DPointArray[ImageIndex].YVal[0] = z.GetIm(g0);
            return 1;
        } catch (Exception ex) {
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
            deTool.Log(deTool.ExToString(ex), ImageIndex);
            return 0;
        }
      
    } //Main complex_cosine fractal function

    public TraceData complex_cosine_0_trace(int ImageIndex, int trace_id, int look_ahead) {


        int profile_id = 17;
        //Get whether parameters should be inherited from the image
        boolean use_i_params = deTool.ImageArray.InheritParameters[ImageIndex];

        //Get the number of pixel layers
        int num_layers = deTool.ImageArray.PixelArray[ImageIndex].length;
        int[] u = new int[num_layers];
        boolean[] in = new boolean[num_layers];

        //Get the parameters from the parser
        MathEval mpThr = deTool.ImageArray.myMath[ImageIndex];
        double c_x = mpThr.getVariable("cX");
        double c_y = mpThr.getVariable("cY");
        double TINY = mpThr.getVariable("TINY");
        double BIG = mpThr.getVariable("BIG");

        //Set up the topical constants
        double dist = 0;
        double dmin = 0;

        //Set up local variables
        Complex z = new Complex(0, 0);

        //Set up parameters
        double My_bailout;
        if (use_i_params) {
            My_bailout = mpThr.getVariable("big"); //Bailout
        } else {
            My_bailout = 50.0;
        }

        //Get z0 value for trace
        double trace_x = deTool.ImageArray.TraceArray[ImageIndex].xval[trace_id];
        double trace_y = deTool.ImageArray.TraceArray[ImageIndex].yval[trace_id];
        deTool.GetXFromVal(ImageIndex, trace_x);
        deTool.GetYFromVal(ImageIndex, trace_y);

        //Declare initial value of z
        int kernel_count = 0;
        //Set up the new pixel layer values
        for (int i = 0; i < num_layers; i++) { //LOOP:ZERO LAYERS [CLEAR]
            u[i] = -1;
            in[i] = false;
        } //For num_layers (clear layers)

        // In the trace, z0 is the orbit, starting at 0, and z1 holds the trace point as the
        // multiplier. The first recorded point is therefore always 0, and the trace point itself
        // is never recorded.
        Complex z0 = new Complex(0, 0);
        Complex z1 = new Complex(trace_x, trace_y);
        double mag2 = 0;

        //Define TraceData
        TraceData my_TraceData = new TraceData();

        for (int loop = 0; loop < look_ahead; loop++) {
            //Get coordinates
            my_TraceData.add(ImageIndex, z.GetRe(z0), z.GetIm(z0));

            //Assign kernels
            //Do the kernels layers
            //Kernel 0; outside kernel
            if (!in[0]) {
                //Imaginary part of z
                double g = z.GetIm(z0);
                mag2 = Math.sqrt(g * g);
                if (mag2 > My_bailout) {
                    kernel_count++;
                    in[0] = true;
                } else {
                    z0 = z1.Mult(z.Cos(z0));//grand fractal
                } //Plug in iteration formula grand fractal
            }
            if (kernel_count == num_layers) {
                break;
            }
        } //Main iterator loop

        return my_TraceData;

    } //Main Renderer trace function

    //Renders a slab of the Julia set of z = param * cos(z)
    public int complex_cos_julia(int ImageIndex, int thread_id, //Slab to process
            int xstart, int xend,
            int ystart, int yend,
            int iterationmax, boolean calc_extra, //Calculate extra pixel layers?
            int ddip, int kernel_type) 
    {
        // Same shape as complex_sin_julia with cos in place of sin. On cancel, though, it leaves
        // the slab through the labelled break and still takes the normal exit below.
        try {

            //Get profile ID
            int profile_id = 18;

            //Get whether parameters should be inherited from the image
            boolean use_i_params = deTool.ImageArray.InheritParameters[ImageIndex];

            //Get the number of pixel layers
            int num_layers = deTool.ImageArray.PixelArray[ImageIndex].length;

            //Get split settings
            boolean[] split = deTool.ProfileArray.BlockSplit[profile_id];
            int[] split_A = deTool.ProfileArray.SplitPaletteA[profile_id];
            int[] split_B = deTool.ProfileArray.SplitPaletteB[profile_id];

            //Get the parameters from the parser
            MathEval mpThr = deTool.ImageArray.myMath[ImageIndex];
            double c_x = mpThr.getVariable("cX");
            double c_y = mpThr.getVariable("cY");
            double TINY = mpThr.getVariable("TINY");
            double BIG = mpThr.getVariable("BIG");

            //Set up progress counter
            double pixels_done = 0;
            double pixels_total = (xend - xstart) * (yend - ystart);

            //Set up the topical constants
            double dist = 0;
            double dmin = 0;

            //Set up variables for kernel pixel layers
            boolean[] in = new boolean[num_layers];
            double[] split_val = new double[num_layers];
            int[] u = new int[num_layers];
            Complex z = new Complex(0, 0);

            //Set up parameters
            Complex param;
            double My_bailout;
            if (use_i_params) {
                My_bailout = mpThr.getVariable("big"); //Bailout
                double lambda1 = mpThr.getVariable("lambda_x"); //First param
                double lambda2 = mpThr.getVariable("lambda_y");
                param = new Complex(lambda1, lambda2); //Julia param
            } else {
                My_bailout = 50.0;
                param = new Complex(c_x, c_y);
            }

            //Critical points for traces
            Complex g0, y01;
            g0 = new Complex(0, 0);
            // Written to DPointArray slot 1 beside 0 in slot 0. Both are written only after the
            // slab loop, and on cancel as well.
            y01 = new Complex(1.5708, 0.0);

            //Render the rectangular slab []
            render:
            for (int x = xstart; x < xend; x++) {
                //Get the real value of x (c_x)
                double c_x1 = deTool.GetValFromX(ImageIndex, x); //Get real coordinate

                for (int y = ystart; y < yend; y++) {

                    //Get the imaginary value of y (c_y)
                    double c_y1 = deTool.GetValFromY(ImageIndex, y);
                    //Declare initial value of z
                    int kernel_count = 0; //Number of kernel pixel layers complete
                    //Set up the new pixel layer values
                    for (int i = 0; i < num_layers; i++) {
                        split_val[i] = 0;
                        u[i] = -1;
                        in[i] = false;
                    }
                    Complex z0 = new Complex(c_x1, c_y1);
                    double mag2 = 0;

                    for (int loop = 0; loop < iterationmax; loop++) {

                        //Assign kernels
                        //Do the kernels layers
                        //Kernel 0; outside kernel (black)
                        if (!in[0]) {
                            //Imaginary part of z
                            double g = z.GetIm(z0);
                            mag2 = Math.sqrt(g * g);
                            if (mag2 > My_bailout) {
                                kernel_count++;
                                in[0] = true;
                                u[0] = 0;
                                deTool.ImageArray.PixelArray[ImageIndex].iter[0][x][y] = loop;
                            } else {
                                z0 = param.Mult(z.Cos(z0));//grand fractal
                            } //Plug in iteration formula grand fractal
                        }
                        if (kernel_count == num_layers) {
                            break;
                        }
                    }

                    //Check cancel status
                    if (deTool.ImageArray.ImageStatus[ImageIndex] != 2) {
                        // Leaves both loops at once, so the current pixel's palette and progress
                        // are not written. Control then falls through to the shared exit, which
                        // returns 1.
                        break render;
                    } //Canceled

                    //Check whether kernel pixel layer is triggered
                    for (int i = 0; i < num_layers; i++) {
                        if (in[i]) {
                            if (split[i]) { //Should this layer be split?
                                //Yes
                                if (split_val[i] < 0) { // Is it a and b split
                                    deTool.ImageArray.PixelArray[ImageIndex].SplitPalette[i][x][y] = split_A[i];
                                } else if (split_val[i] > 0) {
                                    deTool.ImageArray.PixelArray[ImageIndex].SplitPalette[i][x][y] = split_B[i];
                                } else { //No
                                    deTool.ImageArray.PixelArray[ImageIndex].SplitPalette[i][x][y] = u[i];
                                }
                            } //Yes, split pixel layer
                        } //If kernel in
                    } //For num_layers (kernel layer)

                    //Update progress count
                    pixels_done++;
                    //Write data to the palettes
                    for (int i = 0; i < u.length; i++) {//LOOP:PALETTE
                        deTool.ImageArray.PixelArray[ImageIndex].Palette[i][x][y] = u[i];
                    }

                    //Update progress count
                    deTool.ImageArray.ChunkArray[ImageIndex].Progress[thread_id] = pixels_done
                            / pixels_total;

                } //Column
            } //Row

            //Clear variables
            u = null;
            split_val = null;
            split_A = null;
            split_B = null;
            split = null;
            BIG = 0;
            TINY = 0;
            deTool.ImageArray.DPointArray[ImageIndex].XVal[0] = z.GetRe(g0);
            deTool.ImageArray.DPointArray[ImageIndex].YVal[0] = z.GetIm(g0);
            deTool.ImageArray.DPointArray[ImageIndex].XVal[1] = z.GetRe(y01);
            deTool.ImageArray.DPointArray[ImageIndex].YVal[1] = z.GetIm(y01);
            return 1;
        } catch (Exception ex) {
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
            deTool.Log(deTool.ExToString(ex), ImageIndex);
            return 0;
        }
      
    } //Main complex_cos_julia fractal function

    /**
     * Same orbit rules as complex_sin_julia_0_trace, with cos in place of sin. The trace point is
     * the starting z and is the first point recorded.
     */
    public TraceData complex_cos_julia_0_trace(int ImageIndex, int trace_id, int look_ahead) 
    {


        int profile_id = 18;
        //Get whether parameters should be inherited from the image
        boolean use_i_params = deTool.ImageArray.InheritParameters[ImageIndex];

        //Get the number of pixel layers
        int num_layers = deTool.ImageArray.PixelArray[ImageIndex].length;
        int[] u = new int[num_layers];
        boolean[] in = new boolean[num_layers];

        //Get the parameters from the parser
        MathEval mpThr = deTool.ImageArray.myMath[ImageIndex];
        double c_x = mpThr.getVariable("cX");
        double c_y = mpThr.getVariable("cY");
        double TINY = mpThr.getVariable("TINY");
        double BIG = mpThr.getVariable("BIG");

        //Set up the topical constants
        double dist = 0;
        double dmin = 0;

        //Set up local variables
        Complex z = new Complex(0, 0);

        //Set up parameters
        Complex param;
        double My_bailout;
        if (use_i_params) {
            My_bailout = mpThr.getVariable("big"); //Bailout
            double lambda1 = mpThr.getVariable("lambda_x"); //First param
            double lambda2 = mpThr.getVariable("lambda_y");
            param = new Complex(lambda1, lambda2); //Julia param
        } else {
            My_bailout = 50.0;
            param = new Complex(c_x, c_y);
        }

        //Get z0 value for trace
        double trace_x = deTool.ImageArray.TraceArray[ImageIndex].xval[trace_id];
        double trace_y = deTool.ImageArray.TraceArray[ImageIndex].yval[trace_id];
        deTool.GetXFromVal(ImageIndex, trace_x);
        deTool.GetYFromVal(ImageIndex, trace_y);

        //Declare initial value of z
        int kernel_count = 0;
        //Set up the new pixel layer values
        for (int i = 0; i < num_layers; i++) { //LOOP:ZERO LAYERS [CLEAR]
            u[i] = -1;
            in[i] = false;
        } //For num_layers (clear layers)

        Complex z0 = new Complex(trace_x, trace_y);
        double mag2 = 0;

        //Define TraceData
        TraceData my_TraceData = new TraceData();

        for (int loop = 0; loop < look_ahead; loop++) {
            //Get coordinates
            my_TraceData.add(ImageIndex, z.GetRe(z0), z.GetIm(z0));

            //Assign kernels
            //Do the kernels layers
            //Kernel 0; outside kernel
            if (!in[0]) {
                //Imaginary part of z
                double g = z.GetIm(z0);
                mag2 = Math.sqrt(g * g);
                if (mag2 > My_bailout) {
                    kernel_count++;
                    in[0] = true;
                } else {
                    z0 = param.Mult(z.Cos(z0));//grand fractal
                } //Plug in iteration formula grand fractal
            }
            if (kernel_count == num_layers) {
                break;
            }
        } //Main iterator loop

        return my_TraceData;

    } //Main Renderer trace function

    //Dummy implementation: every point is assigned to kernel 0 at once
    public int mandel_power_param(int ImageIndex, int thread_id, //Slab to process
            int xstart, int xend,
            int ystart, int yend,
            int iterationmax, boolean calc_extra, //Calculate extra pixel layers?
            int ddip, int kernel_type) 
    {
        // Every pixel is placed in layer 0 at loop 0 without any arithmetic, so iter is 0 and
        // Palette layer 0 is 0 everywhere. No bailout or parameter is read. A cancel returns 1
        // before the current pixel's palette is written.
        try {

            //Get profile ID
            int profile_id = 19;

            //Get whether parameters should be inherited from the image
            boolean use_i_params = deTool.ImageArray.InheritParameters[ImageIndex];

            //Get the number of pixel layers
            int num_layers = deTool.ImageArray.PixelArray[ImageIndex].length;

            //Get split settings
            boolean[] split = deTool.ProfileArray.BlockSplit[profile_id];
            int[] split_A = deTool.ProfileArray.SplitPaletteA[profile_id];
            int[] split_B = deTool.ProfileArray.SplitPaletteB[profile_id];

            //Get the parameters from the parser
            MathEval mpThr = deTool.ImageArray.myMath[ImageIndex];
            double c_x = mpThr.getVariable("cX");
            double c_y = mpThr.getVariable("cY");
            double TINY = mpThr.getVariable("TINY");
            double BIG = mpThr.getVariable("BIG");

            //Set up progress counter
            double pixels_done = 0;
            double pixels_total = (xend - xstart) * (yend - ystart);

            //Set up the topical constants
            double dist = 0;
            double dmin = 0;

            //Set up variables for kernel pixel layers
            boolean[] in = new boolean[num_layers];
            double[] split_val = new double[num_layers];
            int[] u = new int[num_layers];
            Complex z = new Complex(0, 0);

            //Get z value for traces: Critical points 1
            Complex g0 = new Complex(0, 0);

            //Render the rectangular slab []
            for (int x = xstart; x < xend; x++) {
                //Get the real value of x (c_x)
                double c_x1 = deTool.GetValFromX(ImageIndex, x); //Get real coordinate

                for (int y = ystart; y < yend; y++) {

                    //Get the imaginary value of y (c_y)
                    double c_y1 = deTool.GetValFromY(ImageIndex, y);
                    //Declare initial value of z
                    int kernel_count = 0; //Number of kernel pixel layers complete
                    //Set up the new pixel layer values
                    for (int i = 0; i < num_layers; i++) {
                        split_val[i] = 0;
                        u[i] = -1;
                        in[i] = false;
                    }
                    Complex z0 = new Complex(c_x1, c_y1);

                    for (int loop = 0; loop < iterationmax; loop++) {

                        //Assign kernels
                        //Do the kernels layers
                        //Kernel 0; outside kernel (black)
                        if (!in[0]) {
                            //Dummy check
                            kernel_count++;
                            in[0] = true;
                            u[0] = 0;
                            // loop is always 0 here, since in[0] is set on the first pass. With
                            // iterationmax 0 this is never reached and u[0] stays -1.
                            deTool.ImageArray.PixelArray[ImageIndex].iter[0][x][y] = loop;


                        }
                        // With num_layers above 1 this never holds, so the loop makes iterationmax
                        // empty passes per pixel.
                        if (kernel_count == num_layers) {
                            break;
                        }
                    }

                    //Check cancel status
                    if (deTool.ImageArray.ImageStatus[ImageIndex] != 2) {
                        deTool.ImageArray.DPointArray[ImageIndex].XVal[0] = z.GetRe(g0);
                        deTool.ImageArray.DPointArray[ImageIndex].YVal[0] = z.GetIm(g0);
                        return 1;
                    } //Canceled

                    //Check whether kernel pixel layer is triggered
                    for (int i = 0; i < num_layers; i++) {
                        if (in[i]) {
                            if (split[i]) { //Should this layer be split?
                                //Yes
                                if (split_val[i] < 0) { // Is it a and b split
                                    deTool.ImageArray.PixelArray[ImageIndex].SplitPalette[i][x][y] = split_A[i];
                                } else if (split_val[i] > 0) {
                                    deTool.ImageArray.PixelArray[ImageIndex].SplitPalette[i][x][y] = split_B[i];
                                } else { //No
                                    deTool.ImageArray.PixelArray[ImageIndex].SplitPalette[i][x][y] = u[i];
                                }
                            } //Yes, split pixel layer
                        } //If kernel in
                    } //For num_layers (kernel layer)

                    //Update progress count
                    pixels_done++;
                    //Write data to the palettes
                    for (int i = 0; i < u.length; i++) {//LOOP:PALETTE
                        deTool.ImageArray.PixelArray[ImageIndex].Palette[i][x][y] = u[i];
                    }

                    //Update progress count
                    deTool.ImageArray.ChunkArray[ImageIndex].Progress[thread_id] = pixels_done
                            / pixels_total;

                } //Column
            } //Row

            //Clear variables
            u = null;
            split_val = null;
            split_A = null;
            split_B = null;
            split = null;
            BIG = 0;
            TINY = 0;
            deTool.ImageArray.DPointArray[ImageIndex].XVal[0] = z.GetRe(g0);
            deTool.ImageArray.DPointArray[ImageIndex].YVal[0] = z.GetIm(g0);
            return 1;
        } catch (Exception ex) {
            Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
            deTool.Log(deTool.ExToString(ex), ImageIndex);
            return 0;
        }
      
    } //Main mandel_power_param fractal function

}
