package core;
import math.MathEval;

public class deTool
{
    public static ImageData ImageArray;
    /**
     * Straight line from P0 (t = 0) to P3 (t = 1); P1 and P2 are not used.
     */
    public static String defaultLineXPathStr = "(1-t)*(xP0)+t*(xP3)";
    public static String defaultLineYPathStr = "(1-t)*(yP0)+t*(yP3)";
    /**
     * Cubic Bezier: at t = 0 this gives xP0, at t = 1 it gives xP3; xP1 and xP2 pull the curve
     * between them.
     */
    public static String defaultCurveXPathStr = "((1-t)^3)*xP0 + 3*((1-t)^2)*t*xP1 + 3*(1-t)*(t^2)*xP2 + (t^3)*xP3";
    public static String defaultCurveYPathStr = "((1-t)^3)*yP0 + 3*((1-t)^2)*t*yP1 + 3*(1-t)*(t^2)*yP2 + (t^3)*yP3";
    
    // Fills empty (or, with OverWrite, all) path fields of the current segment with the default line or curve expressions
    public static void SetXYPaths(int TargetFrameIndex, boolean OverWrite)
    {
        if (ImageArray.MovieOpen[TargetFrameIndex])
        {
            int segIndex = ImageArray.segIndex[TargetFrameIndex];
            
            if (ImageArray.MovieLine[TargetFrameIndex].isSelected())
            {
                // The current text-field contents decide whether a path counts as empty, not the
                // values stored in SegArray.
                String xpathStr = ImageArray.MovieCurveXPathTF[TargetFrameIndex].getText();
                String ypathStr = ImageArray.MovieCurveYPathTF[TargetFrameIndex].getText();
                
                boolean filledx = false;
                boolean filledy = false;

                // Each axis is checked on its own, so a path the user typed is kept unless
                // OverWrite is set.
                if ((xpathStr.length() < 1) || OverWrite)
                {
                    filledx = true;
                    xpathStr = defaultLineXPathStr;
                    ImageArray.MovieCurveXPathTF[TargetFrameIndex].setText(xpathStr);
                    ImageArray.SegArray[TargetFrameIndex].XPath[segIndex] = xpathStr;
                }

                if ((ypathStr.length() < 1) || OverWrite)
                {
                    filledy = true;
                    ypathStr = defaultLineYPathStr;
                    ImageArray.MovieCurveYPathTF[TargetFrameIndex].setText(ypathStr);
                    ImageArray.SegArray[TargetFrameIndex].YPath[segIndex] = ypathStr;
                }

                // The t range is reset to 0..1 when either axis was filled, even if the other axis
                // kept its own path, because the defaults run from P0 at t = 0 to P3 at t = 1.
                if (filledx || filledy)
                {
                    // Automatically sets tStart and tEnd values if x or y paths are set
                    ImageArray.MovieCurveTStartTF[TargetFrameIndex].setText("0");
                    ImageArray.SegArray[TargetFrameIndex].tStart[segIndex] = "0";
                    ImageArray.MovieCurveTEndTF[TargetFrameIndex].setText("1");
                    ImageArray.SegArray[TargetFrameIndex].tEnd[segIndex] = "1";
                }
            }
            else
            {
                String xpathStr = ImageArray.MovieCurveXPathTF[TargetFrameIndex].getText();
                String ypathStr = ImageArray.MovieCurveYPathTF[TargetFrameIndex].getText();
                
                boolean filledx = false;
                boolean filledy = false;

                if ((xpathStr.length() < 1) || OverWrite)
                {
                    filledx = true;
                    xpathStr = defaultCurveXPathStr;
                    ImageArray.MovieCurveXPathTF[TargetFrameIndex].setText(xpathStr);
                    ImageArray.SegArray[TargetFrameIndex].XPath[segIndex] = xpathStr;
                }

                if ((ypathStr.length() < 1) || OverWrite)
                {
                    filledy = true;
                    ypathStr = defaultCurveYPathStr;
                    ImageArray.MovieCurveYPathTF[TargetFrameIndex].setText(ypathStr);
                    ImageArray.SegArray[TargetFrameIndex].YPath[segIndex] = ypathStr;
                }

                if (filledx || filledy)
                {
                    // Automatically sets tStart and tEnd values if x or y paths are set
                    ImageArray.MovieCurveTStartTF[TargetFrameIndex].setText("0");
                    ImageArray.SegArray[TargetFrameIndex].tStart[segIndex] = "0";
                    ImageArray.MovieCurveTEndTF[TargetFrameIndex].setText("1");
                    ImageArray.SegArray[TargetFrameIndex].tEnd[segIndex] = "1";
                }
            }
        }
    }
    
    /**
     * Rebuilds the per-frame pixel positions of one segment from its path expressions and t range.
     */
    public static void DrawMovieSegment(int TargetFrameIndex, int segIndex)
    {
        boolean DataFieldsPopulated = true;
        
        // If any of the four fields is empty, the stored position arrays are left as they were.
        if (ImageArray.SegArray[TargetFrameIndex].XPath[segIndex].length() < 1)
            DataFieldsPopulated = false;
        if (ImageArray.SegArray[TargetFrameIndex].YPath[segIndex].length() < 1)
            DataFieldsPopulated = false;
        if (ImageArray.SegArray[TargetFrameIndex].tStart[segIndex].length() < 1)
            DataFieldsPopulated = false;
        if (ImageArray.SegArray[TargetFrameIndex].tEnd[segIndex].length() < 1)
            DataFieldsPopulated = false;
        
        if (DataFieldsPopulated)
        {
            // Total frame count for the segment; when it is zero the arrays are empty and the loop
            // does not run.
            int totalframes = ImageArray.SegArray[TargetFrameIndex].FPS[segIndex] * ImageArray.SegArray[TargetFrameIndex].Length[segIndex];
            
            ImageArray.SegArray[TargetFrameIndex].xarray[segIndex] = new int[totalframes];
            ImageArray.SegArray[TargetFrameIndex].yarray[segIndex] = new int[totalframes];
            
            double xP0 = ImageArray.SegArray[TargetFrameIndex].xP0[segIndex];
            double yP0 = ImageArray.SegArray[TargetFrameIndex].yP0[segIndex];
            double xP1 = ImageArray.SegArray[TargetFrameIndex].xP1[segIndex];
            double yP1 = ImageArray.SegArray[TargetFrameIndex].yP1[segIndex];
            double xP2 = ImageArray.SegArray[TargetFrameIndex].xP2[segIndex];
            double yP2 = ImageArray.SegArray[TargetFrameIndex].yP2[segIndex];
            double xP3 = ImageArray.SegArray[TargetFrameIndex].xP3[segIndex];
            double yP3 = ImageArray.SegArray[TargetFrameIndex].yP3[segIndex];
            
            MathEval startMath = new MathEval();
            // tStart and tEnd are stored as text and evaluated as expressions, so they may hold
            // more than plain numbers.
            double t_start = startMath.evaluate(ImageArray.SegArray[TargetFrameIndex].tStart[segIndex]);
            MathEval endMath = new MathEval();
            double t_end = endMath.evaluate(ImageArray.SegArray[TargetFrameIndex].tEnd[segIndex]);
            
            String xpathStr = ImageArray.SegArray[TargetFrameIndex].XPath[segIndex];
            // Spaces are stripped from both path expressions before evaluation; the default curve
            // strings contain them.
            xpathStr = xpathStr.replaceAll(" ", "");
            String ypathStr = ImageArray.SegArray[TargetFrameIndex].YPath[segIndex];
            ypathStr = ypathStr.replaceAll(" ", "");
            
            for (int i = 0; i < totalframes; i++)
            {
                double framenum = i;
                // Gets the time value for the frame, spread evenly from t_start to t_end
                double t = t_start + (framenum/(totalframes-1))*(t_end-t_start); // (totalframes-1) so that the last frame lands exactly on t_end
                
                // Sets up the variables available to the path expressions
                MathEval XMath = new MathEval();
                // The X expression sees only the x control points and the Y expression only the y
                // ones, so an X path naming yP0 gets no value for it.
                XMath.setVariable("xP0", xP0);
                XMath.setVariable("xP1", xP1);
                XMath.setVariable("xP2", xP2);
                XMath.setVariable("xP3", xP3);
                XMath.setVariable("t", t);
                XMath.setVariable("t_start", t_start);
                XMath.setVariable("t_end", t_end);
                XMath.setVariable("numframes", totalframes);
                XMath.setVariable("frame", i);
                
                MathEval YMath = new MathEval();
                YMath.setVariable("yP0", yP0);
                YMath.setVariable("yP1", yP1);
                YMath.setVariable("yP2", yP2);
                YMath.setVariable("yP3", yP3);
                YMath.setVariable("t", t);
                YMath.setVariable("t_start", t_start);
                YMath.setVariable("t_end", t_end);
                YMath.setVariable("numframes", totalframes);
                YMath.setVariable("frame", i);

                // Evaluates the path expressions for this frame
                double xpath = XMath.evaluate(xpathStr);
                double ypath = YMath.evaluate(ypathStr);
                
                // Converts the evaluated values to pixel coordinates
                ImageArray.SegArray[TargetFrameIndex].xarray[segIndex][i] = GetXFromVal(TargetFrameIndex, xpath);
                ImageArray.SegArray[TargetFrameIndex].yarray[segIndex][i] = GetYFromVal(TargetFrameIndex, ypath);
            }
        }
        
        // The panel is repainted whether or not the arrays were rebuilt.
        if (ImageArray.ImageOpen[TargetFrameIndex])
            ImageArray.ImagePanels[TargetFrameIndex].repaint();
    }
} // public class deTool
