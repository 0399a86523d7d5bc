package lib;

import core.TraceData;
import core.deTool;

import java.util.logging.Level;
import java.util.logging.Logger;

import math.Complex;
import math.MathEval;

/**
 * Trace and profile routines for several quadratic-rational and zero-finding fractal modes.
 */
public final class Profiles {
  /** Orbit trace for QuadRat_ZeroRepl_FP_1. */
  public TraceData QuadRatZeroReplFPBoth_FP_1_trace(int jjj, int xxx, int max){
    /*ProfileData[41]*/
    int jjj_prof = 41;
    boolean InheritParms = deTool.ImageArray.InheritParameters[jjj];
    int MLength = deTool.ImageArray.PixelArray[jjj].length;
    int[] p = new int[MLength];
    boolean[] Conv = new boolean[MLength];
    MathEval m = deTool.ImageArray.myMath[jjj];//get mathevaluator
    double cx = m.getVariable("cX");
    double cy = m.getVariable("cY");
    double TINY = m.getVariable("TINY");
    double BIG = m.getVariable("BIG");
    double Distance,D;
    Complex C = new Complex (0,0);
    double tiny;//what should be used as epsilon when comparing two complex numbers
    double big;//what should be used as 'too big' for escape-check
    Complex a;
    // When inheriting, tiny, big and a all come from the evaluator; otherwise defaults are used
    // and a is (cX, cY).
    if (InheritParms){
      tiny = m.getVariable("tiny");//use inherited value
      big = m.getVariable("big");
      double ax = m.getVariable("A_x");
      double ay = m.getVariable("A_y");
      a = new Complex(ax,ay);
    }else{
      // Tests compare squared norms: 0.000001 means a distance under 0.001, and 100000 means |Z|
      // above about 316.
      tiny = 0.000001;//use default value
      big = 100000;//use default value
      a = new Complex(cx,cy);
    }
    double xval = deTool.ImageArray.TraceArray[jjj].xval[xxx];
    double yval = deTool.ImageArray.TraceArray[jjj].yval[xxx];
    deTool.GetXFromVal(jjj,xval);
    deTool.GetYFromVal(jjj,yval);
    int z=0;
    for(int k=0; k<MLength; k++){//record that nothing has escaped yet.
      p[k] = -1;
      Conv[k] = false;
    }
    Complex C_0 = new Complex(xval,yval);//define C_0
    Complex C_1 = new Complex(-1,0);//define C_1
    Complex Z = new Complex(1,0);//Z
    Complex Root0,Root1;
    // Root0 and Root1 are the roots of Z^2 + C_0 Z + 1, the denominator of the map below.
    Root0 = (C_0.Add(C.Sqrt(C.Sub(C_0.Mult(C_0), 4)))).Mult(-0.5);//first root
    Root1 = (C.Sub(C_0, C.Sqrt(C.Sub(C_0.Mult(C_0), 4)))).Mult(-0.5);//second root
    Complex RootF,E;
    // Fixed points other than 0 satisfy Z^2 + C_0 Z + 1 = a, so RootF is one root of Z^2 + C_0 Z +
    // (1 - a) = 0.
    RootF = C_0.Add(C.Sqrt(C.Sub(C_0.Mult(C_0), C.Sub(1, a).Mult(4)))).Mult(-0.5);//first root
    E = C_0.Add(C.Sqrt(C.Sub(C_0.Mult(C_0), C.Sub(1, a).Mult(4)))).Mult(-0.5);//same expression as RootF
    TraceData trc = new TraceData();
    for(int i=0;i<max;i++){
      // The point is recorded before it is tested, so the start (1,0) is the first entry and the
      // point that met a test is kept too.
      trc.add(jjj, C.GetRe(Z) , C.GetIm(Z));
      // Only slot 1 is used here, so Conv needs at least two slots. Once it is set Z stops
      // changing, and later steps record the same point.
      if(!Conv[1]){
        if(C.SqNorm(Z) > big){//escaped
          z++;
          Conv[1] = true;
        }else if(C.SqNorm(C.Sub(Z,Root0)) < tiny){//converged to Root0
          z++;
          Conv[1] = true;
        }else if(C.SqNorm(C.Sub(Z,Root1)) < tiny){//converged to Root1
          z++;
          Conv[1] = true;
        }else if(C.SqNorm(C.Sub(Z,RootF)) < tiny){//converged to RootF
          z++;
          Conv[1] = true;
        }else if(C.SqNorm(C.Sub(Z,E)) < tiny){//converged to E
          z++;
          Conv[1] = true;
        }else{//if didnt escape nor come close to root yet
          // Z -> aZ / (Z^2 + C_0 Z + 1).
          Z=((a.Mult(Z)).Div(((C_0.Mult(Z)).Add(Z.Mult(Z))).Add(1)));//actual iteration is performed here
        }
      }
      if(z==MLength){//everything has converged
        break;//break out of for loop
      }
    }
    return(trc);
  }

  /** QuadRat_Per1_A_derivative. */
  public int QuadRat_Per1_A_derivative(int jjj, int n, int x1, int x2, int y1, int y2, int max, boolean DoNotPeriod, int MaxP, int MinP){
    try {
      /*ProfileData[42]*/
      int jjj_prof = 42;
      boolean InheritParms = deTool.ImageArray.InheritParameters[jjj];
      int MLength = deTool.ImageArray.PixelArray[jjj].length;
      boolean[] BlockSplit = deTool.ProfileArray.BlockSplit[jjj_prof];//then blocksplit
      int[] SplitPal_A = deTool.ProfileArray.SplitPaletteA[jjj_prof];//for negative values
      int[] SplitPal_B = deTool.ProfileArray.SplitPaletteB[jjj_prof];//for positive values
      MathEval m = deTool.ImageArray.myMath[jjj];//get mathevaluator
      double cx = m.getVariable("cX");
      double cy = m.getVariable("cY");
      double TINY = m.getVariable("TINY");
      double BIG = m.getVariable("BIG");
      double Progress = 0;
      // One unit per pixel. A 100 by 50 chunk gives 5000, so each pixel adds 0.0002 to the
      // reported fraction. The product is formed in int before widening.
      double totalprogress = ((x2-x1)*(y2-y1));
      double jd=0;
      double ytics = 0;
      boolean[] Conv = new boolean[MLength];
      double[] extdistanceinfo = new double[MLength];
      int[] DoublePaletteInfo = new int[MLength];
      Complex C = new Complex(0,0);
      double tiny;//what should be used as epsilon when comparing two complex numbers
      double big;//what should be used as 'too big' for escape-check
      Complex a;
      if(InheritParms){
        tiny = m.getVariable("tiny");//use inherited value
        big = m.getVariable("big");
        double ax = m.getVariable("A_x");
        double ay = m.getVariable("A_y");
        a = new Complex(ax,ay);
      }else{
        // Squared norms again: 1e-10 is a distance of 1e-5, and 1e9 means |Z| above about 31623.
        tiny = 0.0000000001;//use default value
        big = 1000000000;//use default value
        a = new Complex(cx,cy);
      }
      Complex Result = new Complex(0,0);//point reported back
      for(int x=x1;x<x2;x=x+1){
        double CurrentX = deTool.GetValFromX(jjj,x);
        for(int y=y1;y<y2;y=y+1){
          double CurrentY = deTool.GetValFromY(jjj,y);
          int iz = 0;
          for(int k=0; k<MLength; k++){//record that nothing has escaped yet.
            extdistanceinfo[k] = 0;
            DoublePaletteInfo[k] = -1;
            Conv[k] = false;
          }
          Complex C_0 = new Complex(CurrentX,CurrentY);//define C_0
          // The orbits start at 1 and -1, where the factor a(1 - Z^2) used for the derivative
          // below is zero.
          Complex C_2 = new Complex(1,0);//orbit starting at 1
          Complex C_1 = new Complex(-1,0);//orbit starting at -1
          // Sq is shared so both roots use the same square-root branch. That gives RootA + RootB =
          // -C_0 and RootA * RootB = 1, the roots of Z^2 + C_0 Z + 1.
          Complex Sq = C.Sqrt(C.Sub(C_0.Mult(C_0), 4));
          Complex RootA = (C_0.Add(Sq)).Mult(-0.5);//first root
          Complex RootB = (C.Sub(C_0, Sq)).Mult(-0.5);//second root
          Complex DC0 = new Complex(1,0);//derivative along the orbit of C_2
          Complex DC1 = new Complex(1,0);//derivative along the orbit of C_1
          Complex DC2 = new Complex(1,0);
          Complex DC3 = new Complex(1,0);
          for(int NextIteration=0;NextIteration<max;NextIteration++){
            if(!Conv[0]){
              // Roots are tested before stepping, escape and derivative only after a step, so an
              // orbit already at a root is not iterated again.
              if(C.SqNorm(C.Sub(C_2,RootA)) < tiny){//converged to RootA
                iz = iz+1;
                Conv[0] = true;
                // Palette codes per slot: 0 reached a root, 1 escaped, 2 or 3 derivative product
                // fell under tiny. A slot unresolved after max steps keeps -1, and its iter cell
                // is left unwritten.
                DoublePaletteInfo[0] = 0;
                deTool.ImageArray.PixelArray[jjj].iter[0][x][y] = NextIteration;
              }else if(C.SqNorm(C.Sub(C_2,RootB)) < tiny){//converged to RootB
                iz = iz+1;
                Conv[0] = true;
                DoublePaletteInfo[0] = 0;
                deTool.ImageArray.PixelArray[jjj].iter[0][x][y] = NextIteration;
              }else{
                // Den is taken before C_2 is replaced, so it belongs to the point being mapped.
                Complex Den = C_0.Add(C_2).Mult(C_2).Add(1);
                C_2 = a.Mult(C_2).Div(Den);
                // DC0 keeps a running product of derivative factors. A squared norm below tiny
                // ends this orbit with code 2.
                DC0 = DC0.Mult(a.Mult(C.Sub(1, C_2.Mult(C_2))).Div(Den.Mult(Den)));
                if(C.SqNorm(DC0) < tiny){//derivative vanished
                  iz = iz+1;
                  Conv[0] = true;
                  DoublePaletteInfo[0] = 2;
                  deTool.ImageArray.PixelArray[jjj].iter[0][x][y] = NextIteration;
                }else if(C.SqNorm(C_2) > big){//escaped
                  iz = iz+1;
                  Conv[0] = true;
                  DoublePaletteInfo[0] = 1;
                  deTool.ImageArray.PixelArray[jjj].iter[0][x][y] = NextIteration;
                }
              }
            }
            if(!Conv[1]){
              Complex Den = C_0.Add(C_1).Mult(C_1).Add(1);
              if(C.SqNorm(C.Sub(C_1,RootA)) < tiny){//converged to RootA
                iz = iz+1;
                Conv[1] = true;
                DoublePaletteInfo[1] = 0;
                deTool.ImageArray.PixelArray[jjj].iter[1][x][y] = NextIteration;
              }else if(C.SqNorm(C.Sub(C_1,RootB)) < tiny){//converged to RootB
                iz = iz+1;
                Conv[1] = true;
                DoublePaletteInfo[1] = 0;
                deTool.ImageArray.PixelArray[jjj].iter[1][x][y] = NextIteration;
              }else{
                C_1 = a.Mult(C_1).Div(Den);
                DC1 = DC1.Mult(a.Mult(C.Sub(1, C_2.Mult(C_2))).Div(Den.Mult(Den)));
                if(C.SqNorm(DC1) < tiny){//derivative vanished
                  iz = iz+1;
                  Conv[1] = true;
                  DoublePaletteInfo[1] = 3;
                  deTool.ImageArray.PixelArray[jjj].iter[1][x][y] = NextIteration;
                }else if(C.SqNorm(C_1) > big){//escaped
                  iz = iz+1;
                  Conv[1] = true;
                  DoublePaletteInfo[1] = 1;
                  deTool.ImageArray.PixelArray[jjj].iter[1][x][y] = NextIteration;
                }
              }
            }
            if(iz == MLength){//everything has converged
              break;//break out of for loop
            }/*end if*/
          }/*end loop of iterations performed per pixel*/
          // Checked once per pixel, after its iterations. A stop leaves this pixel and the rest of
          // the chunk unwritten and still returns 1; 0 comes only from the catch.
          if(deTool.ImageArray.ImageStatus[jjj] != 2){//rendering was stopped
            deTool.ImageArray.DPointArray[jjj].XVal[0] = C.GetRe(Result);
            deTool.ImageArray.DPointArray[jjj].YVal[0] = C.GetIm(Result);
            return(1);
          }/*end if*/
          for(int zz=0; zz<MLength;zz++){
            // Only slots that finished and have block split enabled get a SplitPalette entry; the
            // others keep what was already there.
            if(Conv[zz] && BlockSplit[zz]){
              if(extdistanceinfo[zz] < 0){//if absurdly low Re value
                deTool.ImageArray.PixelArray[jjj].SplitPalette[zz][x][y] = SplitPal_A[zz];
              }else if(extdistanceinfo[zz] > 0){//if absurdly high Re value
                deTool.ImageArray.PixelArray[jjj].SplitPalette[zz][x][y] = SplitPal_B[zz];
              }else{/*normal procedure*/
                deTool.ImageArray.PixelArray[jjj].SplitPalette[zz][x][y] = DoublePaletteInfo[zz];
              }/*end if*/
            }/*end if*/
          }
          Progress = Progress + 1;
          for(int k=0; k<DoublePaletteInfo.length; k++){
            // Palette is written for every slot, including -1 for unresolved ones.
            deTool.ImageArray.PixelArray[jjj].Palette[k][x][y] = DoublePaletteInfo[k];
          }
          deTool.ImageArray.ChunkArray[jjj].Progress[n] = Progress/totalprogress;/*report progress*/
        }/*end loop of lines computed*/
      }/*end loop of lines computed*/
      deTool.ImageArray.DPointArray[jjj].XVal[0] = C.GetRe(Result);
      deTool.ImageArray.DPointArray[jjj].YVal[0] = C.GetIm(Result);
      return(1);
    }/*end function*/
    catch (Exception ex) {
      Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
      deTool.Log(deTool.ExToString(ex),jjj);
      return(0);
    }
  }

  /** Per_3_zero_cplane. */
  public int Per_3_zero_cplane(int jjj, int n, int x1, int x2, int y1, int y2, int max, boolean DoNotPeriod, int MaxP, int MinP){
    try {
      /*ProfileData[43]*/
      int jjj_prof = 43;//set to profile number.
      boolean InheritParms = deTool.ImageArray.InheritParameters[jjj];
      int MLength = deTool.ImageArray.PixelArray[jjj].length;
      boolean[] BlockSplit = deTool.ProfileArray.BlockSplit[jjj_prof];//then blocksplit
      int[] SplitPal_A = deTool.ProfileArray.SplitPaletteA[jjj_prof];//for negative values
      int[] SplitPal_B = deTool.ProfileArray.SplitPaletteB[jjj_prof];//for positive values
      MathEval m = deTool.ImageArray.myMath[jjj];//get mathevaluator
      double cx = m.getVariable("cX");
      double cy = m.getVariable("cY");
      double TINY = m.getVariable("TINY");
      double BIG = m.getVariable("BIG");
      double Progress = 0;
      double jd=0;
      double ytics = 0;
      double totalprogress = ((x2-x1)*(y2-y1));
      boolean Conv[] = new boolean[MLength];
      double extdistanceinfo[] = new double[MLength];
      int DoublePaletteInfo[] = new int[MLength];
      Complex C = new Complex(0,0);
      double big;//what should be used as 'too big' for escape-check
      double tiny;
      if(InheritParms){
        big = m.getVariable("big");//use inherited value
        tiny = m.getVariable("tiny");
      }else{
        // big is compared with a squared norm, so 100000 means |z| above about 316.
        big = 100000;//use default value
        tiny = 0.00001;
      }
      Complex C_0 = new Complex(0,0);
      Complex C_npp = new Complex(-1,0);
      outer:
      for(int x=x1;x<x2;x=x+1){
        double CurrentX = deTool.GetValFromX(jjj,x);
        for(int y=y1;y<y2;y=y+1){
          double CurrentY = deTool.GetValFromY(jjj,y);
          int iz = 0;
          for(int k=0; k<MLength; k++){//record that nothing has escaped yet.
            extdistanceinfo[k] = 0;
            DoublePaletteInfo[k] = -1;
            Conv[k] = false;
          }
          Complex C_np = new Complex(CurrentX,CurrentY);//record parameter;
          // c = 2 makes the divisor of z_1 zero.
          Complex z_1 = C_np.Div(C.Sub(2,C_np));//first z
          // Start at the critical point of f(z) = 1 - (1+z_1)/z + z_1/z^2. Its derivative,
          // (1+z_1)/z^2 - 2z_1/z^3, vanishes at z = 2z_1/(1+z_1). This simplifies to the parameter
          // itself: c = 0.5 gives z_1 = 1/3 and a start of (2/3)/(4/3) = 0.5.
          Complex z = ((z_1.Mult(2)).Div(z_1.Add(1)));//first iteration
          for(int iter=0;iter<max;iter++){
            if(!Conv[0]){
              if(C.SqNorm(z) > big){//escaped
                iz = iz+1;
                Conv[0] = true;
                // Only escape is detected, with code 0; a slot that never exceeds big keeps -1.
                DoublePaletteInfo[0] = 0;
                deTool.ImageArray.PixelArray[jjj].iter[0][x][y] = iter;
              }else{
                // f(z) = (z - z_1)(z - 1)/z^2 sends z_1 to 0, has a pole at 0, tends to 1 as z
                // grows, and f(1) = 0. So 0, infinity and 1 form a 3-cycle.
                z = C.Sub(z,z_1).Mult(C.Sub(z,1)).Div(z.Mult(z));
              }/*end if*/
            }
            if(iz == MLength){//everything has converged
              break;
            }
          }
          // A stop skips the remaining pixels but still falls through to report the points and
          // return 1.
          if(deTool.ImageArray.ImageStatus[jjj] != 2){//rendering was stopped
            break outer;
          }/*end if*/
          for(int zz=0; zz<MLength;zz++){
            if(Conv[zz] && BlockSplit[zz]){
              if(extdistanceinfo[zz] < 0){//if absurdly low Re value
                deTool.ImageArray.PixelArray[jjj].SplitPalette[zz][x][y] = SplitPal_A[zz];
              }else if(extdistanceinfo[zz] > 0){//if absurdly high Re value
                deTool.ImageArray.PixelArray[jjj].SplitPalette[zz][x][y] = SplitPal_B[zz];
              }else{/*normal procedure*/
                deTool.ImageArray.PixelArray[jjj].SplitPalette[zz][x][y] = DoublePaletteInfo[zz];
              }/*end if*/
            }/*end if*/
          }
          Progress = Progress + 1;
          for(int k=0; k<DoublePaletteInfo.length; k++){
            deTool.ImageArray.PixelArray[jjj].Palette[k][x][y] = DoublePaletteInfo[k];
          }
          deTool.ImageArray.ChunkArray[jjj].Progress[n] = Progress/totalprogress;/*report progress*/
        }/*end loop of lines computed*/
      }/*end loop of lines computed*/
      deTool.ImageArray.DPointArray[jjj].XVal[0] = C.GetRe(C_0);
      deTool.ImageArray.DPointArray[jjj].YVal[0] = C.GetIm(C_0);
      deTool.ImageArray.DPointArray[jjj].XVal[1] = C.GetRe(C_npp);
      deTool.ImageArray.DPointArray[jjj].YVal[1] = C.GetIm(C_npp);
      return(1);
    }/*end function*/
    catch (Exception ex) {
      Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
      deTool.Log(deTool.ExToString(ex),jjj);
      return(0);
    }
  }

  /** Orbit trace for Per_3_zero_cplane. */
  public TraceData Per_3_zero_cplane_0_trace(int jjj, int xxx, int max){
    /*ProfileData[43]*/
    int jjj_prof = 43;//set to profile number.
    boolean InheritParms = deTool.ImageArray.InheritParameters[jjj];
    int MLength = deTool.ImageArray.PixelArray[jjj].length;
    int[] p = new int[MLength];
    boolean[] Conv = new boolean[MLength];
    MathEval m = deTool.ImageArray.myMath[jjj];//get mathevaluator
    double cx = m.getVariable("cX");
    double cy = m.getVariable("cY");
    double TINY = m.getVariable("TINY");
    double BIG = m.getVariable("BIG");
    double Distance,D;
    Complex C = new Complex (0,0);
    double tiny;//what should be used as epsilon when comparing two complex numbers
    double big;//what should be used as 'too big' for escape-check
    if (InheritParms){
      tiny = m.getVariable("tiny");//use inherited value
      big = m.getVariable("big");
    }else{
      tiny = 0.00001;//use default value
      big = 100000;//use default value
    }
    double xval = deTool.ImageArray.TraceArray[jjj].xval[xxx];
    double yval = deTool.ImageArray.TraceArray[jjj].yval[xxx];
    deTool.GetXFromVal(jjj,xval);
    deTool.GetYFromVal(jjj,yval);
    int z=0;
    for(int k=0; k<MLength; k++){//record that nothing has escaped yet.
      p[k] = -1;
      Conv[k] = false;
    }
    Complex C_np = new Complex(xval,yval);//record parameter
    Complex z_1 = C_np.Div(C.Sub(2,C_np));//first z_1
    // Same start as the plane renderer: the critical point, equal to the parameter unless it is 2.
    Complex Z = ((z_1.Mult(2)).Div(z_1.Add(1)));//first iteration
    TraceData trc = new TraceData();
    for(int i=0;i<max;i++){
      // Recorded before the test, so the start is the first entry and the escaping point is
      // included.
      trc.add(jjj, C.GetRe(Z) , C.GetIm(Z));
      if(!Conv[0]){
        if(C.SqNorm(Z) > big){//escaped
          z++;
          Conv[0] = true;
        }else{
          Z = C.Sub(Z,z_1).Mult(C.Sub(Z,1)).Div(Z.Mult(Z));
        }
      }
      if(z==MLength){//everything has converged
        break;//break out of for loop
      }
    }
    return(trc);
  }

  /** Per_3_zero_Julia. */
  public int Per_3_zero_Julia(int jjj, int n, int x1, int x2, int y1, int y2, int max, boolean DoNotPeriod, int MaxP, int MinP){
    try {
      /*ProfileData[44]*/
      int jjj_prof = 44;//set to profile number.
      boolean InheritParms = deTool.ImageArray.InheritParameters[jjj];
      int MLength = deTool.ImageArray.PixelArray[jjj].length;
      boolean[] BlockSplit = deTool.ProfileArray.BlockSplit[jjj_prof];//then blocksplit
      int[] SplitPal_A = deTool.ProfileArray.SplitPaletteA[jjj_prof];//for negative values
      int[] SplitPal_B = deTool.ProfileArray.SplitPaletteB[jjj_prof];//for positive values
      MathEval m = deTool.ImageArray.myMath[jjj];//get mathevaluator
      double cx = m.getVariable("cX");
      double cy = m.getVariable("cY");
      double TINY = m.getVariable("TINY");
      double BIG = m.getVariable("BIG");
      double Progress = 0;
      double jd=0;
      double ytics = 0;
      double totalprogress = ((x2-x1)*(y2-y1));
      boolean Conv[] = new boolean[MLength];
      double extdistanceinfo[] = new double[MLength];
      int DoublePaletteInfo[] = new int[MLength];
      Complex C = new Complex(0,0);
      double big;//what should be used as 'too big' for escape-check
      double tiny;
      Complex a;//Julia parameter
      if(InheritParms){
        big = m.getVariable("big");//use inherited value
        tiny = m.getVariable("tiny");
        // The inherited Julia parameter is read from C_x and C_y, not A_x and A_y.
        double ax = m.getVariable("C_x");
        double ay = m.getVariable("C_y");
        a = new Complex(ax,ay);
      }else{
        big = 100000;//use default value
        tiny = 0.00001;
        a = new Complex(cx,cy);
      }
      Complex C_0 = new Complex(0,0);
      Complex C_1 = new Complex(1,0);
      outer:
      for(int x=x1;x<x2;x=x+1){
        double CurrentX = deTool.GetValFromX(jjj,x);
        for(int y=y1;y<y2;y=y+1){
          double CurrentY = deTool.GetValFromY(jjj,y);
          int iz = 0;
          for(int k=0; k<MLength; k++){//record that nothing has escaped yet.
            extdistanceinfo[k] = 0;
            DoublePaletteInfo[k] = -1;
            Conv[k] = false;
          }
          // z_1 depends only on a, so every pixel iterates the same map. a = 2 makes the divisor
          // zero.
          Complex z_1 = a.Div(C.Sub(2,a));
          // The pixel is the starting point here, while the parameter-plane version starts each
          // orbit at the critical point.
          Complex z = new Complex(CurrentX,CurrentY);//start at the pixel
          for(int iter=0;iter<max;iter++){
            if(!Conv[0]){
              if(C.SqNorm(z) > big){//escaped
                iz = iz+1;
                Conv[0] = true;
                DoublePaletteInfo[0] = 0;
                deTool.ImageArray.PixelArray[jjj].iter[0][x][y] = iter;
              }else{
                z = C.Sub(z,z_1).Mult(C.Sub(z,1)).Div(z.Mult(z));
              }/*end if*/
            }
            if(iz == MLength){//everything has converged
              break;
            }
          }
          if(deTool.ImageArray.ImageStatus[jjj] != 2){//rendering was stopped
            break outer;
          }/*end if*/
          for(int zz=0; zz<MLength;zz++){
            if(Conv[zz] && BlockSplit[zz]){
              if(extdistanceinfo[zz] < 0){//if absurdly low Re value
                deTool.ImageArray.PixelArray[jjj].SplitPalette[zz][x][y] = SplitPal_A[zz];
              }else if(extdistanceinfo[zz] > 0){//if absurdly high Re value
                deTool.ImageArray.PixelArray[jjj].SplitPalette[zz][x][y] = SplitPal_B[zz];
              }else{/*normal procedure*/
                deTool.ImageArray.PixelArray[jjj].SplitPalette[zz][x][y] = DoublePaletteInfo[zz];
              }/*end if*/
            }/*end if*/
          }
          Progress = Progress + 1;
          for(int k=0; k<DoublePaletteInfo.length; k++){
            deTool.ImageArray.PixelArray[jjj].Palette[k][x][y] = DoublePaletteInfo[k];
          }
          deTool.ImageArray.ChunkArray[jjj].Progress[n] = Progress/totalprogress;/*report progress*/
        }/*end loop of lines computed*/
      }/*end loop of lines computed*/
      // 0 and 1 are the finite members of the 3-cycle 0 -> infinity -> 1 -> 0.
      deTool.ImageArray.DPointArray[jjj].XVal[0] = C.GetRe(C_0);
      deTool.ImageArray.DPointArray[jjj].YVal[0] = C.GetIm(C_0);
      deTool.ImageArray.DPointArray[jjj].XVal[1] = C.GetRe(C_1);
      deTool.ImageArray.DPointArray[jjj].YVal[1] = C.GetIm(C_1);
      return(1);
    }/*end function*/
    catch (Exception ex) {
      Logger.getLogger(Profiles.class.getName()).log(Level.SEVERE, null, ex);
      deTool.Log(deTool.ExToString(ex),jjj);
      return(0);
    }
  }
}
