/*
 * When a formatted text field loses focus, this listener reads the field's name, which has the
 * form "Name:Index", and writes the typed value into the shared static arrays of deTool.ImageArray
 * for that frame index. It works in two passes. The first runs only when the frame has a segment
 * selected: it stores segment values into SegArray at that segment, sometimes updating a linked
 * value and refreshing that field. The second runs for every name: it clamps the trace iteration
 * fields, converts the trace seed, or sets a label bold or plain depending on whether the field
 * differs from the value in use.
 */
package gui;

import core.deTool;

import static core.deTool.ImageArray;
import static core.deTool.ProfileArray;

import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JFormattedTextField;

/**
 *
 * TFFocus class:<br>
 * Processes the formatted text fields holding the numeric data used in the calculation.<p>
 * When a field loses focus, its name (of the form "Name:FrameIndex") selects the value<br>
 * to update for the given frame.<p>
 *
 * In some cases the change in one field may make a small change to another field.<br>
 * When a field differs from the value currently in use, its label is displayed in <b>bold</b>.<p>
 *
 */
public class TFFocus implements FocusListener {

        /**
         * Nothing happens when a field gains focus; all processing waits until the user leaves the
         * field.
         */
        @Override
    public void focusGained(FocusEvent evt) {
    }

        @Override
    public void focusLost(FocusEvent evt) {
        // The cast assumes this listener is only attached to JFormattedTextField instances; any
        // other source component would throw ClassCastException here.
        final JFormattedTextField myField=(JFormattedTextField) evt.getSource();
        String FullName=myField.getName();
        // Only the first colon splits the name, and a name with no colon is ignored entirely, so
        // no arrays or labels change.
        int ALoc=FullName.indexOf(":");
        if (ALoc > -1 && FullName.length() > ALoc) {
            // Extract the name and index from the field
            String Name=FullName.substring(0,ALoc);
            // For example "MinXTF:3" gives Name "MinXTF" and frame 3. This parse sits outside both
            // try blocks, so their handlers do not cover a suffix that is not a number.
            int TargetFrameIndex=Integer.parseInt(FullName.substring(ALoc+1));
            // A value of -1 means the frame has no current segment; the whole segment pass is then
            // skipped, but the second pass below still runs.
            int segIndex=ImageArray.segIndex[TargetFrameIndex];
            if (segIndex > -1) {
                // A parse failure in this pass beeps and puts focus back on the same field so the
                // value can be corrected. A failed parse is the first step of each branch, so
                // nothing is stored for that field.
                try {
                    if (Name.equals("MovieNameTF"))
                        ImageArray.MovieName[TargetFrameIndex]=myField.getText();
                    else if (Name.equals("MoviexP0TF")) {
                        // After storing xP0, the end point is tied to it when the profile that
                        // spawned this segment (Spawn indexes ProfileArray) has the same
                        // FriendlyName as this frame. For example, typing 0.5 then sets both xP0
                        // and xP3 to 0.5 and shows 0.5 in the xP3 field.
                        ImageArray.SegArray[TargetFrameIndex].xP0[segIndex]=Double.parseDouble(myField.getText());
                        if (ProfileArray.FriendlyName[ImageArray.SegArray[TargetFrameIndex].Spawn[segIndex]].equals(ImageArray.FriendlyName[TargetFrameIndex])) {
                            ImageArray.SegArray[TargetFrameIndex].xP3[segIndex]=Double.parseDouble(myField.getText());
                            ImageArray.MoviexP3TF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].xP3[segIndex]);
                        }
                    } else if (Name.equals("MovieyP0TF")) {
                        // Same linking as for x: with matching friendly names, yP3 follows the new
                        // yP0 and its field is refreshed.
                        ImageArray.SegArray[TargetFrameIndex].yP0[segIndex]=Double.parseDouble(myField.getText());
                        if (ProfileArray.FriendlyName[ImageArray.SegArray[TargetFrameIndex].Spawn[segIndex]].equals(ImageArray.FriendlyName[TargetFrameIndex])) {
                            ImageArray.SegArray[TargetFrameIndex].yP3[segIndex]=Double.parseDouble(myField.getText());
                            ImageArray.MovieyP3TF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].yP3[segIndex]);
                        }
                    } else if (Name.equals("MoviexP1TF"))
                        ImageArray.SegArray[TargetFrameIndex].xP1[segIndex]=Double.parseDouble(myField.getText());
                    else if (Name.equals("MovieyP1TF"))
                        ImageArray.SegArray[TargetFrameIndex].yP1[segIndex]=Double.parseDouble(myField.getText());
                    else if (Name.equals("MoviexP2TF"))
                        ImageArray.SegArray[TargetFrameIndex].xP2[segIndex]=Double.parseDouble(myField.getText());
                    else if (Name.equals("MovieyP2TF"))
                        ImageArray.SegArray[TargetFrameIndex].yP2[segIndex]=Double.parseDouble(myField.getText());
                    else if (Name.equals("MoviexP3TF")) {
                        // The reverse link: an xP3 edit is copied into xP0 under the same
                        // friendly-name test. Calling setValue on the other field raises no focus
                        // event, so the two fields do not update each other in a loop.
                        ImageArray.SegArray[TargetFrameIndex].xP3[segIndex]=Double.parseDouble(myField.getText());
                        if (ProfileArray.FriendlyName[ImageArray.SegArray[TargetFrameIndex].Spawn[segIndex]].equals(ImageArray.FriendlyName[TargetFrameIndex])) {
                            ImageArray.SegArray[TargetFrameIndex].xP0[segIndex]=Double.parseDouble(myField.getText());
                            ImageArray.MoviexP0TF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].xP0[segIndex]);
                        }
                    } else if (Name.equals("MovieyP3TF")) {
                        // With matching friendly names, yP0 follows the new yP3 and the yP0 field
                        // is refreshed.
                        ImageArray.SegArray[TargetFrameIndex].yP3[segIndex]=Double.parseDouble(myField.getText());
                        if (ProfileArray.FriendlyName[ImageArray.SegArray[TargetFrameIndex].Spawn[segIndex]].equals(ImageArray.FriendlyName[TargetFrameIndex])) {
                            ImageArray.SegArray[TargetFrameIndex].yP0[segIndex]=Double.parseDouble(myField.getText());
                            ImageArray.MovieyP0TF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].yP0[segIndex]);
                        }
                    } else if (Name.equals("MovieZoomTF")) {
                        // A negative zoom is replaced by 1, while zero and positive values are
                        // kept as typed. For example, -2 becomes 1.
                        double tZoom=Double.parseDouble(myField.getText());
                        if (tZoom < 0) tZoom=1;
                        ImageArray.SegArray[TargetFrameIndex].Zoom[segIndex]=tZoom;
                    } else if (Name.equals("MovieWidthTF")) {
                        // Height is recomputed from the new width so the segment keeps the aspect
                        // of its MinX..MaxX and MinY..MaxY spans, truncated by the int cast. For
                        // example, width 800 with an x span of 4 and a y span of 3 gives 800*0.75
                        // = 600. With an x span of 0, the ratio is Infinity (the cast yields
                        // Integer.MAX_VALUE) or NaN (the cast yields 0).
                        ImageArray.SegArray[TargetFrameIndex].Width[segIndex]=Integer.parseInt(myField.getText());
                        double xDist=Math.abs(ImageArray.SegArray[TargetFrameIndex].MaxX[segIndex]-ImageArray.SegArray[TargetFrameIndex].MinX[segIndex]);
                        double yDist=Math.abs(ImageArray.SegArray[TargetFrameIndex].MaxY[segIndex]-ImageArray.SegArray[TargetFrameIndex].MinY[segIndex]);
                        ImageArray.SegArray[TargetFrameIndex].Height[segIndex]=(int) (ImageArray.SegArray[TargetFrameIndex].Width[segIndex]*(yDist/xDist));
                        ImageArray.MovieHeightTF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].Height[segIndex]);
                    } else if (Name.equals("MovieMinXTF"))
                        ImageArray.SegArray[TargetFrameIndex].MinX[segIndex]=Double.parseDouble(myField.getText());
                    else if (Name.equals("MovieMinYTF"))
                        ImageArray.SegArray[TargetFrameIndex].MinY[segIndex]=Double.parseDouble(myField.getText());
                    else if (Name.equals("MovieMaxXTF"))
                        ImageArray.SegArray[TargetFrameIndex].MaxX[segIndex]=Double.parseDouble(myField.getText());
                    else if (Name.equals("MovieMaxYTF"))
                        ImageArray.SegArray[TargetFrameIndex].MaxY[segIndex]=Double.parseDouble(myField.getText());
                    else if (Name.equals("MovieLengthTF"))
                        ImageArray.SegArray[TargetFrameIndex].Length[segIndex]=Integer.parseInt(myField.getText());
                    else if (Name.equals("MovieCurveXPathTF"))
                        ImageArray.SegArray[TargetFrameIndex].XPath[segIndex]=myField.getText();
                    else if (Name.equals("MovieCurveYPathTF"))
                        ImageArray.SegArray[TargetFrameIndex].YPath[segIndex]=myField.getText();
                    else if (Name.equals("MovieCurveTStartTF")) {
                        // The curve start and end, like the X and Y paths, are stored as raw text
                        // without parsing, so any input is accepted here.
                        ImageArray.SegArray[TargetFrameIndex].tStart[segIndex]=myField.getText();
                    } else if (Name.equals("MovieCurveTEndTF")) {
                        ImageArray.SegArray[TargetFrameIndex].tEnd[segIndex]=myField.getText();
                    }
                } catch (Exception ex) {
                    // The beep is the only feedback; no message is shown.
                    java.awt.Toolkit.getDefaultToolkit().beep();
                    myField.requestFocusInWindow();
                }
            }
            // Any exception in this pass is silently swallowed, leaving the earlier values and
            // label fonts as they were.
            try {
                if (Name.equals("TraceSeedXTF")) {
                    // The text is read from the frame's TraceSeedXTF entry in ImageArray rather
                    // than from myField, and deTool.GetXFromVal converts it before it is stored in
                    // x2.
                    double xval=Double.parseDouble(ImageArray.TraceSeedXTF[TargetFrameIndex].getText());
                    ImageArray.x2[TargetFrameIndex]=deTool.GetXFromVal(TargetFrameIndex,xval);
                } else if (Name.equals("TraceSeedYTF")) {
                    double yval=Double.parseDouble(ImageArray.TraceSeedYTF[TargetFrameIndex].getText());
                    ImageArray.y2[TargetFrameIndex]=deTool.GetYFromVal(TargetFrameIndex,yval);
                } else if (Name.equals("TraceStartIterTF")) {
                    // Editing the start clamps only the start: negatives become 0 and a start
                    // above the end is pulled down to it. For example, start 50 with end 20
                    // becomes 20. The end is used only as a bound and is not written back.
                    int StartIndex=Integer.parseInt(ImageArray.TraceStartIterTF[TargetFrameIndex].getText());
                    int EndIndex=Integer.parseInt(ImageArray.TraceEndIterTF[TargetFrameIndex].getText());
                    if (EndIndex < 0) EndIndex=0;
                    if (StartIndex < 0) StartIndex=0;
                    if (StartIndex > EndIndex) StartIndex=EndIndex;
                    ImageArray.TraceStartIterTF[TargetFrameIndex].setValue(StartIndex);
                } else if (Name.equals("TraceEndIterTF")) {
                    int StartIndex=Integer.parseInt(ImageArray.TraceStartIterTF[TargetFrameIndex].getText());
                    int EndIndex=Integer.parseInt(ImageArray.TraceEndIterTF[TargetFrameIndex].getText());
                    if (EndIndex < 0) EndIndex=0;
                    if (StartIndex < 0) StartIndex=0;
                    // Editing the end raises negatives to 0 in both fields and pulls the start
                    // down to the end when it is greater.
                    if (StartIndex > EndIndex) StartIndex=EndIndex;
                    // Both fields are rewritten here, so a negative entry in either one shows as 0
                    // after this edit.
                    ImageArray.TraceStartIterTF[TargetFrameIndex].setValue(StartIndex);
                    ImageArray.TraceEndIterTF[TargetFrameIndex].setValue(EndIndex);
                } else if (Name.equals("MaxIterTF")) {
                    // The entered maximum is only compared with the value in use, not stored. Its
                    // label turns bold when they differ and plain when they match. Each new Font
                    // keeps the label's font name and size and changes only the style.
                    int MaxIter=Integer.parseInt(ImageArray.MaxIterTF[TargetFrameIndex].getText());
                    if (MaxIter != ImageArray.MaxIter[TargetFrameIndex]) {
                        Font newLabelFont=new Font(ImageArray.MaxIterLabel[TargetFrameIndex].getFont().getName(),Font.BOLD,ImageArray.MaxIterLabel[TargetFrameIndex].getFont().getSize());
                        ImageArray.MaxIterLabel[TargetFrameIndex].setFont(newLabelFont);
                    } else {
                        Font newLabelFont=new Font(ImageArray.MaxIterLabel[TargetFrameIndex].getFont().getName(),Font.PLAIN,ImageArray.MaxIterLabel[TargetFrameIndex].getFont().getSize());
                        ImageArray.MaxIterLabel[TargetFrameIndex].setFont(newLabelFont);
                    }
                } else if (Name.equals("cXTF")) {
                    // This comparison uses String.equals on the text rather than comparing
                    // numbers. So "0.5" against "0.50" counts as different and makes the label
                    // bold.
                    String cX=ImageArray.cXTF[TargetFrameIndex].getText();
                    if (!cX.equals(ImageArray.cX[TargetFrameIndex])) {
                        Font newLabelFont=new Font(ImageArray.cXLabel[TargetFrameIndex].getFont().getName(),Font.BOLD,ImageArray.cXLabel[TargetFrameIndex].getFont().getSize());
                        ImageArray.cXLabel[TargetFrameIndex].setFont(newLabelFont);
                    } else {
                        Font newLabelFont=new Font(ImageArray.cXLabel[TargetFrameIndex].getFont().getName(),Font.PLAIN,ImageArray.cXLabel[TargetFrameIndex].getFont().getSize());
                        ImageArray.cXLabel[TargetFrameIndex].setFont(newLabelFont);
                    }
                } else if (Name.equals("cYTF")) {
                    String cY=ImageArray.cYTF[TargetFrameIndex].getText();
                    if (!cY.equals(ImageArray.cY[TargetFrameIndex])) {
                        Font newLabelFont=new Font(ImageArray.cYLabel[TargetFrameIndex].getFont().getName(),Font.BOLD,ImageArray.cYLabel[TargetFrameIndex].getFont().getSize());
                        ImageArray.cYLabel[TargetFrameIndex].setFont(newLabelFont);
                    } else {
                        Font newLabelFont=new Font(ImageArray.cYLabel[TargetFrameIndex].getFont().getName(),Font.PLAIN,ImageArray.cYLabel[TargetFrameIndex].getFont().getSize());
                        ImageArray.cYLabel[TargetFrameIndex].setFont(newLabelFont);
                    }
                } else if (Name.equals("MinXTF")) {
                    // This and the following bounds are compared as doubles, so "1" and "1.0"
                    // count as equal and the label stays plain.
                    double MinX=Double.parseDouble(ImageArray.MinXTF[TargetFrameIndex].getText());
                    if (MinX != ImageArray.MinX[TargetFrameIndex]) {
                        Font newLabelFont=new Font(ImageArray.MinXLabel[TargetFrameIndex].getFont().getName(),Font.BOLD,ImageArray.MinXLabel[TargetFrameIndex].getFont().getSize());
                        ImageArray.MinXLabel[TargetFrameIndex].setFont(newLabelFont);
                    } else {
                        Font newLabelFont=new Font(ImageArray.MinXLabel[TargetFrameIndex].getFont().getName(),Font.PLAIN,ImageArray.MinXLabel[TargetFrameIndex].getFont().getSize());
                        ImageArray.MinXLabel[TargetFrameIndex].setFont(newLabelFont);
                    }
                } else if (Name.equals("MaxXTF")) {
                    double MaxX=Double.parseDouble(ImageArray.MaxXTF[TargetFrameIndex].getText());
                    if (MaxX != ImageArray.MaxX[TargetFrameIndex]) {
                        Font newLabelFont=new Font(ImageArray.MaxXLabel[TargetFrameIndex].getFont().getName(),Font.BOLD,ImageArray.MaxXLabel[TargetFrameIndex].getFont().getSize());
                        ImageArray.MaxXLabel[TargetFrameIndex].setFont(newLabelFont);
                    } else {
                        Font newLabelFont=new Font(ImageArray.MaxXLabel[TargetFrameIndex].getFont().getName(),Font.PLAIN,ImageArray.MaxXLabel[TargetFrameIndex].getFont().getSize());
                        ImageArray.MaxXLabel[TargetFrameIndex].setFont(newLabelFont);
                    }
                } else if (Name.equals("MinYTF")) {
                    double MinY=Double.parseDouble(ImageArray.MinYTF[TargetFrameIndex].getText());
                    if (MinY != ImageArray.MinY[TargetFrameIndex]) {
                        Font newLabelFont=new Font(ImageArray.MinYLabel[TargetFrameIndex].getFont().getName(),Font.BOLD,ImageArray.MinYLabel[TargetFrameIndex].getFont().getSize());
                        ImageArray.MinYLabel[TargetFrameIndex].setFont(newLabelFont);
                    } else {
                        Font newLabelFont=new Font(ImageArray.MinYLabel[TargetFrameIndex].getFont().getName(),Font.PLAIN,ImageArray.MinYLabel[TargetFrameIndex].getFont().getSize());
                        ImageArray.MinYLabel[TargetFrameIndex].setFont(newLabelFont);
                    }
                } else if (Name.equals("MaxYTF")) {
                    double MaxY=Double.parseDouble(ImageArray.MaxYTF[TargetFrameIndex].getText());
                    if (MaxY != ImageArray.MaxY[TargetFrameIndex]) {
                        Font newLabelFont=new Font(ImageArray.MaxYLabel[TargetFrameIndex].getFont().getName(),Font.BOLD,ImageArray.MaxYLabel[TargetFrameIndex].getFont().getSize());
                        ImageArray.MaxYLabel[TargetFrameIndex].setFont(newLabelFont);
                    } else {
                        Font newLabelFont=new Font(ImageArray.MaxYLabel[TargetFrameIndex].getFont().getName(),Font.PLAIN,ImageArray.MaxYLabel[TargetFrameIndex].getFont().getSize());
                        ImageArray.MaxYLabel[TargetFrameIndex].setFont(newLabelFont);
                    }
                } else if (Name.equals("WidthTF")) {
                    // Width is parsed as an int, so text such as "800.5" throws. The handler below
                    // swallows it and the label font stays as it was.
                    int Width=Integer.parseInt(ImageArray.WidthTF[TargetFrameIndex].getText());
                    if (Width != ImageArray.Width[TargetFrameIndex]) {
                        Font newLabelFont=new Font(ImageArray.WidthLabel[TargetFrameIndex].getFont().getName(),Font.BOLD,ImageArray.WidthLabel[TargetFrameIndex].getFont().getSize());
                        ImageArray.WidthLabel[TargetFrameIndex].setFont(newLabelFont);
                    } else {
                        Font newLabelFont=new Font(ImageArray.WidthLabel[TargetFrameIndex].getFont().getName(),Font.PLAIN,ImageArray.WidthLabel[TargetFrameIndex].getFont().getSize());
                        ImageArray.WidthLabel[TargetFrameIndex].setFont(newLabelFont);
                    }
                }
            } catch (Exception ex) {}
        }
    }

}
