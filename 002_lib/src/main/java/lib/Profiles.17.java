package lib;

import core.TraceData;
import core.deTool;

import java.util.logging.Level;
import java.util.logging.Logger;

import math.Complex;
import math.MathEval;

/**
 * Renderers and single-point traces for the rational map z -> a*z / (z*z + k*z + 1). Each renderer
 * fills a rectangular chunk of frame dfracFrameIndex: xx runs over [xx_start, xx_stop) and yy over
 * [yy_start, yy_stop).
 */
public final class Profiles 
{
  /**
   * Julia-plane render in which the pixel is the starting z and a, b are fixed per frame. Returns
   * 1 when finished or stopped early, and 0 after a caught exception.
   */
  public int QuadRatZeroReplFP_Julia(
        final int dfracFrameIndex,
        final int dchunk,
        final int xx_start,
        final int xx_stop,
        final int yy_start,
        final int yy_stop,
        final int max_iter,
        final boolean DETECT_MODE,
        final int DETECT_TYPE,
        final int DETECT_PROBE)
  { 
    
    try
    {
      // Row of the profile split settings; the trace for this map uses the same level.
      final int level=37;
      final boolean inherit = deTool.ImageArray.InheritParameters[dfracFrameIndex];
      // resolution is the number of palette layers and sizes the per-pixel arrays. Only segment[0]
      // is ever set, so level_pass reaches at most 1 per pixel and the early break fires only when
      // resolution is 1.
      final int resolution = deTool.ImageArray.PixelArray[dfracFrameIndex].length;
      final boolean BlockSplit[] = deTool.ProfileArray.BlockSplit[level];
      final int SplitPalette_A[] = deTool.ProfileArray.SplitPaletteA[level];
      final int SplitPalette_B[] = deTool.ProfileArray.SplitPaletteB[level];
      final MathEval m_math = deTool.ImageArray.myMath[dfracFrameIndex];

      final double m_cX = m_math.getVariable("cX" );
      final double m_cY = m_math.getVariable("cY" );
      m_math.getVariable("TINY" );
      m_math.getVariable("BIG" );
      final double EPSILON = 1.0E-6d;
      final double BIG2 = 1.0E5d;
      double m_tiny=0;
      double m_big=0;
      double percent=0;
      // Pixel count of the chunk, used as the progress denominator. For 100 by 50 pixels it is
      // 5000, so each pixel adds 0.0002. An empty range runs no pixel, so Progress is never
      // divided by it.
      double total=(xx_stop-xx_start)*(yy_stop-yy_start); // total
    
      double m_re=0.0;                     // re and im are 0-initialized
      double m_im=0.0;
      final boolean segment[] = new boolean[resolution];
      final double splitindex[] = new double[resolution];
      final int palette[] = new int[resolution];

      final Complex m_e = new Complex(0.0,0.0);  // helper instance for the complex arithmetic
      Complex m_pr;
      Complex m_pi;
      Complex m_z;

      boolean bddready = false; // intermediate (aka trapped orbit) detection

      int ParentFrame;
      // A non-negative parent index means detection coordinates are mapped in the parent frame's
      // grid. Otherwise the frame's own grid is used.
      if( deTool.ImageArray.ParentFrameIndex[dfracFrameIndex] > -1) ParentFrame = deTool.ImageArray.ParentFrameIndex[dfracFrameIndex];
      else                                                          ParentFrame = dfracFrameIndex;   

      // Orbit buffers for detection, indexed by lp < max_iter, so the indices stay in range. They
      // are not cleared between pixels.
      final int xvals[] = new int[max_iter];
      final int yvals[] = new int[max_iter];
      final double revals[] = new double[max_iter];
      final double imvals[] = new double[max_iter];

      // now start the fractal iteration loops
      if(inherit)
      {
        // The thresholds are read from the evaluator only when parameters are inherited.
        m_tiny = m_math.getVariable("tiny" );
        m_big = m_math.getVariable("big" );

        final double m_aX = m_math.getVariable("A_x" );
        final double m_aY = m_math.getVariable("A_y" );
        
        m_pr = new Complex( m_aX, m_aY );              // parameter a
        
        final double m_bX = m_math.getVariable("B_x" );
        final double m_bY = m_math.getVariable("B_y" );
        
        m_pi = new Complex( m_bX, m_bY );              // parameter b
      }
      else
      {
        // Without inherited parameters the thresholds are fixed and a = 0, b = c. With a = 0 every
        // step that is not stopped sends z to 0.
        m_tiny=EPSILON;
        m_big=BIG2;
        m_pr = new Complex( 0.0, 0.0 );           // parameter a
        m_pi = new Complex( m_cX, m_cY );         // parameter b
      }
      
      final Complex c_zero = new Complex( 0.0, 0.0);
      final Complex c_one = new Complex( 1.0, 0.0);
      final Complex c_minus_one = new Complex( -1.0, 0.0);

      Complex m_sq,root1,root2;
      
      pixels:
      for( int xx = xx_start; xx < xx_stop; xx++)
      {
        final double x = deTool.GetValFromX(dfracFrameIndex, xx);

        for( int yy = yy_start; yy < yy_stop; yy++)
        {
          final double y = deTool.GetValFromY(dfracFrameIndex, yy);

          int level_pass = 0;
          for(int i=0;i < resolution;i++)
          {
            splitindex[i] = 0;
            palette[i] = -1;
            segment[i] = false;
          }
          
          m_z = new Complex(x, y);

          // zeros of the denominator z*z + b*z + 1
          m_sq=m_e.Sqrt(m_e.Sub(m_pi.Mult(m_pi), 4.0));
          // Zeros of z*z + b*z + 1 by the quadratic formula, roots = -(b ± sqrt(b*b - 4)) / 2.
          // Their product is always 1. For b = 0 the square root is ±2i, which gives the roots i
          // and -i.
          root1=m_pi.Add(m_sq).Mult(-0.5d);
          root2=m_e.Sub(m_pi, m_sq).Mult(-0.5d);
          double iterat = 0.0;
          
          // main iteration loop
          int lp;
          // lp is declared outside the loop because detection needs the final count. Detection
          // runs only for pixels whose segment[0] stayed false, and those pixels never break. So
          // at that point lp equals max_iter and every buffer entry was written for this pixel.
          for(lp=0;lp<max_iter;lp++)
          {
            if( !segment[0] )
            {
              // Escape is tested before the poles. With big = 1e5 the pixel stops once |z| exceeds
              // about 316, since the test is on the squared modulus.
              if( m_e.SqNorm(m_z) > m_big)
              {
                // no distances, just one exterior
                level_pass++;
                segment[0] = true;
                palette[0] = 0;
                // Records the iteration at which layer 0 stopped. Escape and both poles share
                // palette 0 here.
                deTool.ImageArray.PixelArray[dfracFrameIndex].iter[0][xx][yy] = lp;
              }
              else
              {
                // The map divides by z*z + b*z + 1, which is zero at root1 and root2, so a z this
                // close to either root stops before the division. SqNorm is the squared modulus,
                // so tiny = 1e-6 means within 1e-3 of the root.
                if( m_e.SqNorm(m_e.Sub(m_z, root1)) < m_tiny )
                {
                  // no distances, just one exterior
                  level_pass++;
                  segment[0] = true;
                  palette[0] = 0;
                  deTool.ImageArray.PixelArray[dfracFrameIndex].iter[0][xx][yy] = lp;
                }
                else
                {
                  if( m_e.SqNorm(m_e.Sub(m_z, root2)) < m_tiny )
                  {
                    // no distances, just one exterior
                    level_pass++;
                    segment[0] = true;
                    palette[0] = 0;
                    deTool.ImageArray.PixelArray[dfracFrameIndex].iter[0][xx][yy] = lp;
                  }
                  else
                  {

                    // intermediate detection
                    if( DETECT_MODE)
                    {
                      // The values are recorded before the update, so entry lp holds z at step lp,
                      // starting with the pixel's own value.
                      revals[lp]=m_e.GetRe(m_z);
                      imvals[lp]=m_e.GetIm(m_z);
                      xvals[lp] = deTool.GetXFromVal(ParentFrame,revals[lp]);
                      yvals[lp] = deTool.GetYFromVal(ParentFrame,imvals[lp]);
                    }

                    // no distances/splitindex available

                    // z = a*z / (b*z + z*z + 1)
                    m_z = m_pr.Mult(m_z).Div(m_pi.Mult(m_z).Add(m_z.Mult(m_z)).Add(1.0));

                  }
            
                }
              
              }
          
            }
            
            // immediate termination
            if( level_pass==resolution) break;

          }
   
          // stop when the image is no longer being computed
          if( deTool.ImageArray.ImageStatus[dfracFrameIndex] != 2)
          {
            // Status 2 means the frame is still being computed. Leaving here skips this pixel's
            // palette write and all later pixels, but the reference points below are still stored
            // and 1 is still returned.
            break pixels;
          }
          
          // intermediate detection (aka trapped orbits)
          if( DETECT_MODE && !segment[0])
          {
            // 0 passes pixel coordinates and 1 passes complex values. Any other DETECT_TYPE leaves
            // the pixel unmarked.
            switch( DETECT_TYPE)
            {
              case 0 :  // pixel coordinates
                bddready = deTool.DetectCB(dfracFrameIndex, 0, xx, yy, ParentFrame,
                                           DETECT_PROBE, xvals, yvals, lp);
                if( bddready)
                {
                  segment[0] = true;
                  // Palette 1 separates detected pixels from palette 0, which is shared by escape
                  // and both poles.
                  palette[0] = 1;
                }
              break;
              case 1 :  // complex values
                bddready = deTool.DetectCB(dfracFrameIndex, 0, xx, yy, ParentFrame,
                                           DETECT_PROBE, revals, imvals, lp);
                if( bddready)
                {
                  segment[0] = true;
                  palette[0] = 1;
                }
              break;
            }
          }

          // split palette by the sign of the split index
          for(int i=0;i<resolution;i++)
          {
            // splitindex is only ever reset to 0 in this map, so the last branch applies and
            // SplitPalette receives the plain palette value. Layers without BlockSplit keep
            // whatever SplitPalette already held.
            if( segment[i] && BlockSplit[i] )
            {
              if( splitindex[i] < 0.0) deTool.ImageArray.PixelArray[dfracFrameIndex].SplitPalette[i][xx][yy] = SplitPalette_A[i];
              else if( splitindex[i] > 0.0) deTool.ImageArray.PixelArray[dfracFrameIndex].SplitPalette[i][xx][yy] = SplitPalette_B[i];
              else deTool.ImageArray.PixelArray[dfracFrameIndex].SplitPalette[i][xx][yy] = palette[i];
            }
          }

          percent++;
          
          // Every layer is written, including those never reached, which keep -1. A layer-0 value
          // of -1 marks a pixel that ran max_iter steps without a stop or a detection.
          for(int i=0;i<palette.length;i++)
          {
            deTool.ImageArray.PixelArray[dfracFrameIndex].Palette[i][xx][yy] = palette[i];
          }
          deTool.ImageArray.ChunkArray[dfracFrameIndex].Progress[dchunk] = percent / total;  // Percent Complete
        }
      }
      // store the reference points 0, 1 and -1
      deTool.ImageArray.DPointArray[dfracFrameIndex].XVal[0] = m_e.GetRe(c_zero);
      deTool.ImageArray.DPointArray[dfracFrameIndex].YVal[0] = m_e.GetIm(c_zero);
      deTool.ImageArray.DPointArray[dfracFrameIndex].XVal[1] = m_e.GetRe(c_one);
      deTool.ImageArray.DPointArray[dfracFrameIndex].YVal[1] = m_e.GetIm(c_one);
      deTool.ImageArray.DPointArray[dfracFrameIndex].XVal[2] = m_e.GetRe(c_minus_one);
      deTool.ImageArray.DPointArray[dfracFrameIndex].YVal[2] = m_e.GetIm(c_minus_one);

      return 1;
    } 
    catch (Exception ex) 
    {   
      // The exception goes both to the Java logger and to the frame log. Pixels already written
      // stay, and 0 reports the failure.
      Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
    
      deTool.Log( deTool.ExToString(ex), dfracFrameIndex);
      return 0;
    }
  }

  /**
   * Replays the orbit of one traced point and returns it; no pixel data is written. The thresholds
   * and parameters follow the same rules as the renderer, so the path matches what the pixel
   * shows.
   */
  public TraceData QuadRatZeroReplFP_Julia_0_trace(
        final int dfracFrameIndex,
        final int point,
        final int max_iter)
  {
    final int level=37;
    final boolean inherit = deTool.ImageArray.InheritParameters[dfracFrameIndex];
    final int resolution = deTool.ImageArray.PixelArray[dfracFrameIndex].length;
    final int palette[] = new int[resolution];
    final boolean segment[] = new boolean[resolution];
    final MathEval m_math = deTool.ImageArray.myMath[dfracFrameIndex];

    final double m_cX = m_math.getVariable("cX" );
    final double m_cY = m_math.getVariable("cY" );
    m_math.getVariable("TINY" );
    m_math.getVariable("BIG" );
    double m_tiny=0;
    double m_big=0;
    final double BIG2 = 1.0E5d;
    
    double percent = 0;
    double total = 0;                     // total
    final Complex m_e = new Complex( 0.0, 0.0 );  // helper instance for the complex arithmetic
    Complex m_pr;
    Complex m_pi;

    if(inherit)
    {
      m_tiny = m_math.getVariable("tiny" );
      m_big = m_math.getVariable("big" );

      final double m_aX = m_math.getVariable("A_x" );
      final double m_aY = m_math.getVariable("A_y" );

      m_pr = new Complex( m_aX, m_aY );      // parameter a

      final double m_bX = m_math.getVariable("B_x" );
      final double m_bY = m_math.getVariable("B_y" );

      m_pi = new Complex( m_bX, m_bY );      // parameter b
    }
    else
    {
      m_tiny = 1.0E-6;
      m_big = BIG2;
      m_pr = new Complex( 0.0, 0.0 );         // parameter a
      m_pi = new Complex( m_cX, m_cY );       // parameter b
    }

    // get our pixel coords from trace data
    final double x = deTool.ImageArray.TraceArray[dfracFrameIndex].xval[point];
    final double y = deTool.ImageArray.TraceArray[dfracFrameIndex].yval[point];
    final int xx = deTool.GetXFromVal(dfracFrameIndex, x);
    final int yy = deTool.GetYFromVal(dfracFrameIndex, y);

    int level_pass = 0;
    for(int i=0;i < resolution;i++)
    {
      palette[i] = -1;
      segment[i] = false;
    }

    Complex m_z = new Complex( x, y);

    // zeros of the denominator z*z + b*z + 1
    final Complex m_sq = m_e.Sqrt(m_e.Sub(m_pi.Mult(m_pi), 4.0));
    final Complex root1 = m_pi.Add(m_sq).Mult(-0.5d);
    final Complex root2 = m_e.Sub(m_pi, m_sq).Mult(-0.5d);
    double iterat = 0.0;

    TraceData trace_data = new TraceData();
    
    for(int lp=0;lp<max_iter;lp++)
    {
      // The point is added before the tests, so the z that caused the stop is included, and at
      // most max_iter points are added.
      trace_data.add(dfracFrameIndex, m_e.GetRe(m_z), m_e.GetIm(m_z));

      if( !segment[0])
      {
        if( m_e.SqNorm(m_z) > m_big)
        {
          level_pass++;
          segment[0] = true;
        }
        else
        {
          if( m_e.SqNorm(m_e.Sub(m_z, root1)) < m_tiny )
          {
            // no distances, just one exterior
            level_pass++;
            segment[0] = true;
          }
          else
          {
            if( m_e.SqNorm(m_e.Sub(m_z, root2)) < m_tiny )
            {
              // no distances, just one exterior
              level_pass++;
              segment[0] = true;
            }
            else m_z = m_pr.Mult(m_z).Div(m_pi.Mult(m_z).Add(m_z.Mult(m_z)).Add(1.0));
        
          }
      
        }

      }

      // immediate termination
      if( level_pass == resolution) break;
    }    
    return trace_data;
  }

  /**
   * Parameter-plane classification of each pixel by its modulus only. Returns 1 when finished or
   * stopped early, and 0 after a caught exception.
   */
  public int QuadRatZeroReplFP_Param(
        final int dfracFrameIndex,
        final int dchunk,
        final int xx_start,
        final int xx_stop,
        final int yy_start,
        final int yy_stop,
        final int max_iter,
        final boolean DETECT_MODE,
        final int DETECT_TYPE,
        final int DETECT_PROBE)
  { 
    try 
    {
      final int level=38;
      final boolean inherit = deTool.ImageArray.InheritParameters[dfracFrameIndex];
      final int resolution = deTool.ImageArray.PixelArray[dfracFrameIndex].length;
      final boolean BlockSplit[] = deTool.ProfileArray.BlockSplit[level];
      final int SplitPalette_A[] = deTool.ProfileArray.SplitPaletteA[level];
      final int SplitPalette_B[] = deTool.ProfileArray.SplitPaletteB[level];
      final MathEval m_math = deTool.ImageArray.myMath[dfracFrameIndex];
      double m_cX =  m_math.getVariable("cX" );
      double m_cY = m_math.getVariable("cY" );
      m_math.getVariable("TINY" );
      m_math.getVariable("BIG" );
      double m_tiny=0;
      double m_big=0;
      final double EPSILON = 1.0E-6d;
      final double BIG2 = 1.0E5d;
      double percent=0;
      double total=(xx_stop-xx_start)*(yy_stop-yy_start); // total
      
      double m_re=0.0;                     // re and im are 0-initialized
      double m_im=0.0;
      final boolean segment[] = new boolean[resolution];
      final double splitindex[] = new double[resolution];
      final int palette[] = new int[resolution];
      
      final Complex m_e = new Complex(0.0,0.0);  // helper instance for the complex arithmetic

      // now start the fractal iteration loops
      if(inherit)
      {
        m_tiny = m_math.getVariable("tiny" );
        m_big = m_math.getVariable("big" );
      }
      else
      {
        m_tiny = EPSILON;
        m_big = BIG2;
      }
    
      final Complex c_zero = new Complex( 0.0, 0.0);
      
      for( int xx = xx_start; xx < xx_stop; xx++)
      {
        final double x = deTool.GetValFromX(dfracFrameIndex, xx);   
        
        for( int yy = yy_start; yy < yy_stop; yy++)
        {          
          final double y = deTool.GetValFromY(dfracFrameIndex, yy);
          
          int level_pass = 0;
          for(int i=0;i < resolution;i++)
          {
            splitindex[i] = 0;
            palette[i] = -1;
            segment[i] = false;
          }

          Complex m_z12 = new Complex(x, y);
          
          // main iteration loop
          for(int lp=0;lp<max_iter;lp++)
          {
            if( !segment[0] )
            {
              // No map is iterated here; the first pass alone decides. Pixels with |c|^2 > 1 get
              // palette 1, all others get palette 0, and iter is always 0. For 0.6+0.8i SqNorm is
              // exactly 1.0, so that pixel gets palette 0.
              if( m_e.SqNorm(m_z12) > 1.0)  // test if diverging
              {
                // no distances, just one exterior
                level_pass++;
                segment[0] = true;
                palette[0] = 1;
                deTool.ImageArray.PixelArray[dfracFrameIndex].iter[0][xx][yy] = lp;
              }
              else
              {
                level_pass++;
                segment[0] = true;
                palette[0] = 0;
                deTool.ImageArray.PixelArray[dfracFrameIndex].iter[0][xx][yy] = lp;
              }
            }

            // immediate termination
            if( level_pass==resolution) break;
          }
  
          // stop when the image is no longer being computed
          if( deTool.ImageArray.ImageStatus[dfracFrameIndex] != 2)
          {
            // store the reference point
            deTool.ImageArray.DPointArray[dfracFrameIndex].XVal[0] = m_e.GetRe(c_zero);
            deTool.ImageArray.DPointArray[dfracFrameIndex].YVal[0] = m_e.GetIm(c_zero);
            
            // An early stop returns at once, after storing reference point 0 just as the normal
            // end does.
            return 1;
          }
          
          // split palette by the sign of the split index
          for(int i=0;i<resolution;i++)
          {
            if( segment[i] && BlockSplit[i] )
            {
              if( splitindex[i] < 0.0) deTool.ImageArray.PixelArray[dfracFrameIndex].SplitPalette[i][xx][yy] = SplitPalette_A[i];
              else if( splitindex[i] > 0.0) deTool.ImageArray.PixelArray[dfracFrameIndex].SplitPalette[i][xx][yy] = SplitPalette_B[i];
              else deTool.ImageArray.PixelArray[dfracFrameIndex].SplitPalette[i][xx][yy] = palette[i];
            }
          }
          
          percent++;
       
          for(int i=0;i<palette.length;i++)
          {
            deTool.ImageArray.PixelArray[dfracFrameIndex].Palette[i][xx][yy] = palette[i];
          }
          deTool.ImageArray.ChunkArray[dfracFrameIndex].Progress[dchunk] = percent / total;  // Percent Complete
        }
      }

      // store the reference point
      deTool.ImageArray.DPointArray[dfracFrameIndex].XVal[0] = m_e.GetRe(c_zero);
      deTool.ImageArray.DPointArray[dfracFrameIndex].YVal[0] = m_e.GetIm(c_zero);
     
      return 1;
    } 
    catch (Exception ex) 
    {   
      Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
    
      deTool.Log( deTool.ExToString(ex), dfracFrameIndex);
      return 0;
    }
  }

  /**
   * Parameter-plane render of a*z / (z*z + c*z + 1) from z = -1. Returns 1 when finished or
   * stopped early, and 0 after a caught exception.
   */
  public int QuadRatZeroReplFPMinusOne(
        final int dfracFrameIndex,
        final int dchunk,
        final int xx_start,
        final int xx_stop,
        final int yy_start,
        final int yy_stop,
        final int max_iter,
        final boolean DETECT_MODE,
        final int DETECT_TYPE,
        final int DETECT_PROBE)
  { 
    
    try 
    {
      final int level=39;
      final boolean inherit = deTool.ImageArray.InheritParameters[dfracFrameIndex];
      final int resolution = deTool.ImageArray.PixelArray[dfracFrameIndex].length;
      final boolean BlockSplit[] = deTool.ProfileArray.BlockSplit[level];
      final int SplitPalette_A[] = deTool.ProfileArray.SplitPaletteA[level];
      final int SplitPalette_B[] = deTool.ProfileArray.SplitPaletteB[level];
      final MathEval m_math = deTool.ImageArray.myMath[dfracFrameIndex];
      final double m_cX = m_math.getVariable("cX" );
      final double m_cY = m_math.getVariable("cY" );
      m_math.getVariable("TINY" );
      m_math.getVariable("BIG" );
      double m_tiny=0;
      double m_big=0;
      
      double percent=0;
      double total=(xx_stop-xx_start)*(yy_stop-yy_start); // total
      
      double m_re=0.0;                     // re and im are 0-initialized
      double m_im=0.0;
      final boolean segment[] = new boolean[resolution];
      final double splitindex[] = new double[resolution];
      final int palette[] = new int[resolution];
      
      final Complex m_e = new Complex(0.0,0.0);  // helper instance for the complex arithmetic
      Complex m_s2;
      
      boolean bddready = false; // intermediate (aka trapped orbit) detection

      int ParentFrame;
      if( deTool.ImageArray.ParentFrameIndex[dfracFrameIndex] > -1 ) ParentFrame = deTool.ImageArray.ParentFrameIndex[dfracFrameIndex];
      else ParentFrame = dfracFrameIndex;

      final int xvals[] = new int[max_iter];
      final int yvals[] = new int[max_iter];
      final double revals[] = new double[max_iter];
      final double imvals[] = new double[max_iter];

      // now start the fractal iteration loops
      if( inherit )
      {
        m_tiny = m_math.getVariable("tiny" );
        m_big = m_math.getVariable("big" );

        final double m_aX = m_math.getVariable("A_x" );
        final double m_aY = m_math.getVariable("A_y" );

        m_s2 = new Complex( m_aX, m_aY );      // parameter a
      }
      else
      {
        m_tiny = 1.0E-6;
        m_big = 1.0E5;
        m_s2 = new Complex( m_cX, m_cY );       // parameter a
      }
      
      final Complex c_zero = new Complex( 0.0, 0.0);
      
      for( int xx = xx_start; xx < xx_stop; xx++)
      {
        final double x = deTool.GetValFromX(dfracFrameIndex, xx);   
        
        for( int yy = yy_start; yy < yy_stop; yy++)
        {          
          final double y = deTool.GetValFromY(dfracFrameIndex, yy);
          
          int level_pass = 0;
          for(int i=0;i < resolution;i++)
          {
            splitindex[i] = 0;
            palette[i] = -1;
            segment[i] = false;
          }

          // In this map the pixel is c and the orbit always starts at z = -1. a is fixed for the
          // whole frame.
          final Complex m_s1 = new Complex(x, y);
          Complex m_z12 = new Complex(-1.0, 0.0);

          // zeros of the denominator z*z + c*z + 1
          final Complex m_sq = m_e.Sqrt(m_e.Sub(m_s1.Mult(m_s1), 4.0));
          final Complex root1 = m_s1.Add(m_sq).Mult(-0.5d);
          final Complex root2 = m_e.Sub(m_s1, m_sq).Mult(-0.5d);
          double iterat = 0.0;
          
          // main iteration loop
          int lp;
          for(lp=0;lp<max_iter;lp++)
          {                                 
           
            if( !segment[0] )
            {
              if( m_e.SqNorm(m_z12) > m_big)  // test if diverging
              {
                // no distances, just one exterior
                level_pass++;
                segment[0] = true;
                palette[0] = 1;
                deTool.ImageArray.PixelArray[dfracFrameIndex].iter[0][xx][yy] = lp;
              }
              else
              {
              
                if( m_e.SqNorm(m_e.Sub(m_z12, root1)) < m_tiny )
                {
                  level_pass++;
                  palette[0] = 1;
                  segment[0] = true;
                  deTool.ImageArray.PixelArray[dfracFrameIndex].iter[0][xx][yy] = lp;
                }
                else
                {
                  if( m_e.SqNorm(m_e.Sub(m_z12, root2)) < m_tiny)
                  {
                    level_pass++; 
                    segment[0] = true;
                    palette[0] = 1;
                    deTool.ImageArray.PixelArray[dfracFrameIndex].iter[0][xx][yy] = lp;
                  
                  }
                  
                  else
                  {               
                    // intermediate detection
                    if( DETECT_MODE )
                    {
                      revals[lp]=m_e.GetRe(m_z12);
                      imvals[lp]=m_e.GetIm(m_z12);
                      xvals[lp] = deTool.GetXFromVal(ParentFrame,revals[lp]);
                      yvals[lp] = deTool.GetYFromVal(ParentFrame,imvals[lp]);
                    }
                    
                    // no distances/splitindex available

                    // z = a*z / (c*z + z*z + 1)
                    m_z12= m_s2.Mult(m_z12).Div(m_s1.Mult(m_z12).Add(m_z12.Mult(m_z12)).Add(1.0));
                  }  
                }
              
              }
          
            }
            
            // immediate termination
            if( level_pass==resolution) break;
          }
  
          // stop when the image is no longer being computed
          if( deTool.ImageArray.ImageStatus[dfracFrameIndex] != 2)
          {
            // store the reference point
            deTool.ImageArray.DPointArray[dfracFrameIndex].XVal[0] = m_e.GetRe(c_zero);
            deTool.ImageArray.DPointArray[dfracFrameIndex].YVal[0] = m_e.GetIm(c_zero);

            return 1;
          }
          
          // intermediate detection (aka trapped orbits)
          if( DETECT_MODE && !segment[0])
          {
            switch( DETECT_TYPE)
            {
              case 0 :  // pixel coordinates
                bddready = deTool.DetectCB(dfracFrameIndex, 0, xx, yy, ParentFrame,
                                           DETECT_PROBE, xvals, yvals, lp);
                if( bddready )
                {
                  segment[0] = true;
                  // Detected pixels get palette 3, while escape and both poles share palette 1.
                  palette[0] = 3;
                }
              break;
              case 1 :  // complex values
                bddready = deTool.DetectCB(dfracFrameIndex, 0, xx, yy, ParentFrame,
                                            DETECT_PROBE, revals, imvals, lp);
                if( bddready )
                {
                  segment[0] = true;
                  palette[0] = 3;
                }
              break;
            }
          }

          // split palette by the sign of the split index
          for( int i=0;i<resolution;i++)
          {
            if( segment[i] && BlockSplit[i])
            {
              if( splitindex[i] < 0.0) deTool.ImageArray.PixelArray[dfracFrameIndex].SplitPalette[i][xx][yy] = SplitPalette_A[i];
              else if( splitindex[i] > 0.0 ) deTool.ImageArray.PixelArray[dfracFrameIndex].SplitPalette[i][xx][yy] = SplitPalette_B[i];
              else deTool.ImageArray.PixelArray[dfracFrameIndex].SplitPalette[i][xx][yy] = palette[i];
            }
          }

          percent++;
         
          for(int i=0;i<palette.length;i++)
          {
            deTool.ImageArray.PixelArray[dfracFrameIndex].Palette[i][xx][yy] = palette[i];
          }
          deTool.ImageArray.ChunkArray[dfracFrameIndex].Progress[dchunk] = percent / total;  // Percent Complete
        }
      }

      // store the reference point
      deTool.ImageArray.DPointArray[dfracFrameIndex].XVal[0] = m_e.GetRe(c_zero);
      deTool.ImageArray.DPointArray[dfracFrameIndex].YVal[0] = m_e.GetIm(c_zero);
      
      return 1;
    } 
    catch (Exception ex) 
    {   
      Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
    
      deTool.Log( deTool.ExToString(ex), dfracFrameIndex);
      return 0;
    }
  }

  /**
   * Trace counterpart of QuadRatZeroReplFPMinusOne; it must keep the same level, thresholds and
   * start value.
   */
  public TraceData QuadRatZeroReplFPMinusOne_0_trace(
        final int dfracFrameIndex,
        final int point,
        final int max_iter)
  {
    final int level=39;
    final boolean inherit = deTool.ImageArray.InheritParameters[dfracFrameIndex];
    final int resolution = deTool.ImageArray.PixelArray[dfracFrameIndex].length;
    final int palette[] = new int[resolution];
    final boolean segment[] = new boolean[resolution];
    final MathEval m_math = deTool.ImageArray.myMath[dfracFrameIndex];

    final double m_cX = m_math.getVariable("cX" );
    final double m_cY = m_math.getVariable("cY" );
    m_math.getVariable("TINY" );
    m_math.getVariable("BIG" );
    double m_tiny=0;
    double m_big=0;
    
    double percent = 0;
    double total = 0;                     // total

    final Complex m_e = new Complex( 0.0, 0.0);  // helper instance for the complex arithmetic
    Complex m_s2;

    if( inherit )
    {
      m_tiny = m_math.getVariable("tiny" );
      m_big = m_math.getVariable("big" );

      final double m_aX = m_math.getVariable("A_x" );
      final double m_aY = m_math.getVariable("A_y" );

      m_s2 = new Complex( m_aX, m_aY );      // parameter a

    }
    else
    {
      m_tiny = 1.0E-6;
      m_big = 1.0E5;
      m_s2 = new Complex( m_cX, m_cY );       // parameter a
    }

    // get our pixel coords from trace data
    final double x = deTool.ImageArray.TraceArray[dfracFrameIndex].xval[point];
    final double y = deTool.ImageArray.TraceArray[dfracFrameIndex].yval[point];
    final int xx = deTool.GetXFromVal(dfracFrameIndex, x);
    final int yy = deTool.GetYFromVal(dfracFrameIndex, y);

    int level_pass = 0;
    for(int i=0;i < resolution;i++)
    {
      palette[i] = -1;
      segment[i] = false;
    }

    // The traced point is c, and the orbit starts at -1 as in the renderer.
    final Complex m_s1 = new Complex( x, y);
    Complex m_z12 = new Complex(-1.0, 0.0);

    // zeros of the denominator z*z + c*z + 1
    final Complex m_sq = m_e.Sqrt(m_e.Sub(m_s1.Mult(m_s1), 4.0));
    final Complex root1 = m_s1.Add(m_sq).Mult(-0.5d);
    final Complex root2 = m_e.Sub(m_s1, m_sq).Mult(-0.5d);
    double iterat = 0.0;

    TraceData trace_data = new TraceData();
    
    for(int lp=0;lp<max_iter;lp++)
    {
      trace_data.add(dfracFrameIndex, m_e.GetRe(m_z12), m_e.GetIm(m_z12));

      if( !segment[0])
      {
        if( m_e.SqNorm(m_z12) > m_big)
        {
          level_pass++;
          segment[0] = true;
        }
        else
        {      
          if( m_e.SqNorm(m_e.Sub(m_z12, root1)) < m_tiny )
          {
            level_pass++;
            segment[0] = true;
          }
          else
          {
            if( m_e.SqNorm(m_e.Sub(m_z12, root2)) < m_tiny)
            {
              level_pass++; 
              segment[0] = true;
                  
            }
            else
            {               
              m_z12= m_s2.Mult(m_z12).Div(m_s1.Mult(m_z12).Add(m_z12.Mult(m_z12)).Add(1.0));
            }  
          }
          
        }
      
      }

      // immediate termination
      if( level_pass==resolution) break;
    }
    
    return trace_data;
  }


} // end of class Profiles
