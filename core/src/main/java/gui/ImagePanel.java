/*
 * Paints one image frame and its editing overlays in a Swing panel, reading and writing the static
 * arrays in deTool.ImageArray at the slot given by TargetFrameIndex. Each repaint stores its
 * Graphics in that shared state, draws the composed image from deTool.ComposeBufferedImage, and
 * then draws overlays in a fixed order: the mode overlay (selection rectangles or segment control
 * points), all valid segments, the trace, and the visible data points. Later layers paint over
 * earlier ones. Painting also changes shared state, because a drawn selection has its stored end
 * corner reset to 0. The preferred size is the stored width and height of the frame.
 */
package gui;

import core.deTool;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

/**
 * The panel itself holds only which frame slot to show and the movie-preview settings; everything
 * it draws comes from deTool.
 */
public class ImagePanel extends JPanel{
   /**
    * TargetFrameIndex picks the slot in every deTool.ImageArray array that this panel reads and
    * writes. ParentFrameIndex and SegIndex are passed to the image composer only when
    * IsMoviePreview is set and both are above -1.
    */
   public int TargetFrameIndex,ParentFrameIndex,SegIndex;
   public boolean IsMoviePreview;  //If true, need to compose the image using another image
   public void ImagePanel(){
      this.setDoubleBuffered(true);
   }
   /**
    * Draws nothing beyond the default background unless ImageOpen is true for this frame. Every
    * layer after the base image is drawn through the Graphics stored in g2d, so the composite and
    * colour left by one step carry into the next.
    */
   @Override
   public void paintComponent(Graphics g){
      super.paintComponent(g);
      // Other code that reads g2d[TargetFrameIndex] gets this panel's current Graphics. Every
      // drawing call below goes through that array entry rather than through g directly.
      deTool.ImageArray.g2d[this.TargetFrameIndex]=(Graphics2D) g;
      if (deTool.ImageArray.ImageOpen[this.TargetFrameIndex]==true){
         try {
            BufferedImage myBI;
            // A movie preview composes the target frame using the parent frame and segment. Any
            // other case passes -1 for both, which asks for the target frame on its own.
            if ((this.IsMoviePreview)&&(this.ParentFrameIndex>-1)&&(this.SegIndex>-1)) myBI=deTool.ComposeBufferedImage(this.ParentFrameIndex,this.TargetFrameIndex, this.SegIndex);
            else myBI=deTool.ComposeBufferedImage(-1,this.TargetFrameIndex,-1);
            // The value 1.0 is the highest priority the image accepts for hardware acceleration.
            myBI.setAccelerationPriority(1.0F);
            deTool.ImageArray.g2d[this.TargetFrameIndex].drawImage(myBI,0,0,this);
         } catch (Exception ex) {
            Logger.getLogger(deTool.class.getName()).log(Level.SEVERE, null, ex);
            deTool.Log(deTool.ExToString(ex),this.TargetFrameIndex);
         }
         // The overlay depends on the frame's ImageMode. Modes not listed here draw no overlay,
         // and painting goes straight on to segments, trace and points.
         switch (deTool.ImageArray.ImageMode[this.TargetFrameIndex]){
            case 1:{
               // The zoom selection is shown only while the zoom menu item is selected.
               if (deTool.ImageArray.zoomItem[this.TargetFrameIndex].isSelected()==true){
                  int x1=deTool.ImageArray.x1[this.TargetFrameIndex];
                  int x2=deTool.ImageArray.x2[this.TargetFrameIndex];
                  int y1=deTool.ImageArray.y1[this.TargetFrameIndex];
                  int y2=deTool.ImageArray.y2[this.TargetFrameIndex];
                  // The corners are normalised so that (x1,y1) is the top-left corner. For
                  // example, a drag from (50,40) back to (10,20) gives a rectangle at (10,20) that
                  // is 40 wide and 20 high.
                  if (x1>x2) {int tempx=x1;x1=x2;x2=tempx;}
                  if (y1>y2) {int tempy=y1;y1=y2;y2=tempy;}
                  // A selection with zero width or zero height is not drawn and its stored corner
                  // is kept as it is.
                  if (x2-x1>0&&y2-y1>0){
                     // The fill is drawn at 10% opacity so the image stays visible under the
                     // selection.
                     AlphaComposite ta=AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.1f);
                     deTool.ImageArray.g2d[this.TargetFrameIndex].setComposite(ta);
                     deTool.ImageArray.g2d[this.TargetFrameIndex].setColor(deTool.ImageArray.SelectionFillColor[this.TargetFrameIndex]);
                     deTool.ImageArray.g2d[this.TargetFrameIndex].fillRect(x1,y1,Math.abs(x2-x1),Math.abs(y2-y1));
                     // The composite stays set on the Graphics after this call, so the opaque
                     // SrcOver rule must be restored here. Without it the outline and every later
                     // layer would also be drawn at 10% opacity.
                     deTool.ImageArray.g2d[this.TargetFrameIndex].setComposite(AlphaComposite.SrcOver);
                     deTool.ImageArray.g2d[this.TargetFrameIndex].setColor(deTool.ImageArray.SelectionFrameColor[this.TargetFrameIndex]);
                     deTool.ImageArray.g2d[this.TargetFrameIndex].drawRect(x1,y1,Math.abs(x2-x1),Math.abs(y2-y1));
                     // After drawing, the shared end corner is set to 0. Other code that reads x2
                     // and y2 for this frame sees that reset.
                     deTool.ImageArray.x2[this.TargetFrameIndex]=0;
                     deTool.ImageArray.y2[this.TargetFrameIndex]=0;
                  }
               }
               break;
            }
            // Modes 8 and 9 draw the currently selected segment, chosen by segIndex, in that
            // segment's own colour. A segIndex of -1 means none is selected.
            case 8:
            case 9:{
               int segIndex=deTool.ImageArray.segIndex[this.TargetFrameIndex];
               if (segIndex>-1){
                  deTool.ImageArray.g2d[this.TargetFrameIndex].setColor(deTool.ImageArray.SegArray[this.TargetFrameIndex].Color[segIndex]);
                  // The segment is skipped if its point arrays are null. The control points are
                  // stored as data values and are turned into pixels with GetXFromVal and
                  // GetYFromVal, while xarray and yarray are drawn as pixel coordinates directly.
                  if (deTool.ImageArray.SegArray[this.TargetFrameIndex].xarray[segIndex]!=null){
                     // A line segment shows only its end points P0 and P3.
                     if (deTool.ImageArray.SegArray[this.TargetFrameIndex].IsLine[segIndex]==true){
                        int xP0=deTool.GetXFromVal(this.TargetFrameIndex,deTool.ImageArray.SegArray[this.TargetFrameIndex].xP0[segIndex]);
                        int yP0=deTool.GetYFromVal(this.TargetFrameIndex,deTool.ImageArray.SegArray[this.TargetFrameIndex].yP0[segIndex]);
                        int xP3=deTool.GetXFromVal(this.TargetFrameIndex,deTool.ImageArray.SegArray[this.TargetFrameIndex].xP3[segIndex]);
                        int yP3=deTool.GetYFromVal(this.TargetFrameIndex,deTool.ImageArray.SegArray[this.TargetFrameIndex].yP3[segIndex]);
                        // In mode 8 the start point P0 gets the dot that is twice the size, and in
                        // mode 9 the end point P3 does. The dots use TraceRadius, and the larger
                        // one is 4*TraceRadius across instead of 2*TraceRadius.
                        if (deTool.ImageArray.ImageMode[this.TargetFrameIndex]==8){
                           deTool.ImageArray.g2d[this.TargetFrameIndex].fillOval(xP0-deTool.TraceRadius,yP0-deTool.TraceRadius,4*deTool.TraceRadius,4*deTool.TraceRadius);
                           deTool.ImageArray.g2d[this.TargetFrameIndex].fillOval(xP3-deTool.TraceRadius,yP3-deTool.TraceRadius,2*deTool.TraceRadius,2*deTool.TraceRadius);
                        }
                        else {
                           deTool.ImageArray.g2d[this.TargetFrameIndex].fillOval(xP0-deTool.TraceRadius,yP0-deTool.TraceRadius,2*deTool.TraceRadius,2*deTool.TraceRadius);
                           deTool.ImageArray.g2d[this.TargetFrameIndex].fillOval(xP3-deTool.TraceRadius,yP3-deTool.TraceRadius,4*deTool.TraceRadius,4*deTool.TraceRadius);
                        }
                        deTool.ImageArray.g2d[this.TargetFrameIndex].drawPolyline(deTool.ImageArray.SegArray[this.TargetFrameIndex].xarray[segIndex],deTool.ImageArray.SegArray[this.TargetFrameIndex].yarray[segIndex],deTool.ImageArray.SegArray[this.TargetFrameIndex].xarray[segIndex].length);
                     }
                     else{
                        // A segment that is not a line has four control points. Each is converted
                        // from data values to pixels in the same way as the line end points.
                        int xP0=deTool.GetXFromVal(this.TargetFrameIndex,deTool.ImageArray.SegArray[this.TargetFrameIndex].xP0[segIndex]);
                        int yP0=deTool.GetYFromVal(this.TargetFrameIndex,deTool.ImageArray.SegArray[this.TargetFrameIndex].yP0[segIndex]);
                        int xP1=deTool.GetXFromVal(this.TargetFrameIndex,deTool.ImageArray.SegArray[this.TargetFrameIndex].xP1[segIndex]);
                        int yP1=deTool.GetYFromVal(this.TargetFrameIndex,deTool.ImageArray.SegArray[this.TargetFrameIndex].yP1[segIndex]);
                        int xP2=deTool.GetXFromVal(this.TargetFrameIndex,deTool.ImageArray.SegArray[this.TargetFrameIndex].xP2[segIndex]);
                        int yP2=deTool.GetYFromVal(this.TargetFrameIndex,deTool.ImageArray.SegArray[this.TargetFrameIndex].yP2[segIndex]);
                        int xP3=deTool.GetXFromVal(this.TargetFrameIndex,deTool.ImageArray.SegArray[this.TargetFrameIndex].xP3[segIndex]);
                        int yP3=deTool.GetYFromVal(this.TargetFrameIndex,deTool.ImageArray.SegArray[this.TargetFrameIndex].yP3[segIndex]);
                        // Mode 8 enlarges the dot at P0 and mode 9 enlarges the dot at P3. The two
                        // inner points P1 and P2 always use the small size.
                        if (deTool.ImageArray.ImageMode[this.TargetFrameIndex]==8){
                           deTool.ImageArray.g2d[this.TargetFrameIndex].fillOval(xP0-deTool.TraceRadius,yP0-deTool.TraceRadius,4*deTool.TraceRadius,4*deTool.TraceRadius);
                           deTool.ImageArray.g2d[this.TargetFrameIndex].fillOval(xP1-deTool.TraceRadius,yP1-deTool.TraceRadius,2*deTool.TraceRadius,2*deTool.TraceRadius);
                           deTool.ImageArray.g2d[this.TargetFrameIndex].fillOval(xP2-deTool.TraceRadius,yP2-deTool.TraceRadius,2*deTool.TraceRadius,2*deTool.TraceRadius);
                           deTool.ImageArray.g2d[this.TargetFrameIndex].fillOval(xP3-deTool.TraceRadius,yP3-deTool.TraceRadius,2*deTool.TraceRadius,2*deTool.TraceRadius);
                        }
                        else{
                           deTool.ImageArray.g2d[this.TargetFrameIndex].fillOval(xP0-deTool.TraceRadius,yP0-deTool.TraceRadius,2*deTool.TraceRadius,2*deTool.TraceRadius);
                           deTool.ImageArray.g2d[this.TargetFrameIndex].fillOval(xP1-deTool.TraceRadius,yP1-deTool.TraceRadius,2*deTool.TraceRadius,2*deTool.TraceRadius);
                           deTool.ImageArray.g2d[this.TargetFrameIndex].fillOval(xP2-deTool.TraceRadius,yP2-deTool.TraceRadius,2*deTool.TraceRadius,2*deTool.TraceRadius);
                           deTool.ImageArray.g2d[this.TargetFrameIndex].fillOval(xP3-deTool.TraceRadius,yP3-deTool.TraceRadius,4*deTool.TraceRadius,4*deTool.TraceRadius);
                        }
                        // Two straight lines join P0 to P1 and P2 to P3, and then the stored point
                        // path is drawn over them.
                        deTool.ImageArray.g2d[this.TargetFrameIndex].drawLine(xP0,yP0,xP1,yP1);
                        deTool.ImageArray.g2d[this.TargetFrameIndex].drawLine(xP2,yP2,xP3,yP3);
                        deTool.ImageArray.g2d[this.TargetFrameIndex].drawPolyline(deTool.ImageArray.SegArray[this.TargetFrameIndex].xarray[segIndex],deTool.ImageArray.SegArray[this.TargetFrameIndex].yarray[segIndex],deTool.ImageArray.SegArray[this.TargetFrameIndex].xarray[segIndex].length);
                     }
                  }
               }
               break;
            }
            // Modes 12 and 13 draw the selected segment's four control points and its path. This
            // case has no line branch and does not check xarray for null the way the previous case
            // does.
            case 12:
            case 13:{
               int segIndex=deTool.ImageArray.segIndex[this.TargetFrameIndex];
               if (segIndex>-1){
                  deTool.ImageArray.g2d[this.TargetFrameIndex].setColor(deTool.ImageArray.SegArray[this.TargetFrameIndex].Color[segIndex]);
                  {
                        int xP0=deTool.GetXFromVal(this.TargetFrameIndex,deTool.ImageArray.SegArray[this.TargetFrameIndex].xP0[segIndex]);
                        int yP0=deTool.GetYFromVal(this.TargetFrameIndex,deTool.ImageArray.SegArray[this.TargetFrameIndex].yP0[segIndex]);
                        int xP1=deTool.GetXFromVal(this.TargetFrameIndex,deTool.ImageArray.SegArray[this.TargetFrameIndex].xP1[segIndex]);
                        int yP1=deTool.GetYFromVal(this.TargetFrameIndex,deTool.ImageArray.SegArray[this.TargetFrameIndex].yP1[segIndex]);
                        int xP2=deTool.GetXFromVal(this.TargetFrameIndex,deTool.ImageArray.SegArray[this.TargetFrameIndex].xP2[segIndex]);
                        int yP2=deTool.GetYFromVal(this.TargetFrameIndex,deTool.ImageArray.SegArray[this.TargetFrameIndex].yP2[segIndex]);
                        int xP3=deTool.GetXFromVal(this.TargetFrameIndex,deTool.ImageArray.SegArray[this.TargetFrameIndex].xP3[segIndex]);
                        int yP3=deTool.GetYFromVal(this.TargetFrameIndex,deTool.ImageArray.SegArray[this.TargetFrameIndex].yP3[segIndex]);
                        // Mode 12 enlarges the dot at P1 and mode 13 enlarges the dot at P2. The
                        // end points keep the small size.
                        if (deTool.ImageArray.ImageMode[this.TargetFrameIndex]==12){
                           deTool.ImageArray.g2d[this.TargetFrameIndex].fillOval(xP0-deTool.TraceRadius,yP0-deTool.TraceRadius,2*deTool.TraceRadius,2*deTool.TraceRadius);
                           deTool.ImageArray.g2d[this.TargetFrameIndex].fillOval(xP1-deTool.TraceRadius,yP1-deTool.TraceRadius,4*deTool.TraceRadius,4*deTool.TraceRadius);
                           deTool.ImageArray.g2d[this.TargetFrameIndex].fillOval(xP2-deTool.TraceRadius,yP2-deTool.TraceRadius,2*deTool.TraceRadius,2*deTool.TraceRadius);
                           deTool.ImageArray.g2d[this.TargetFrameIndex].fillOval(xP3-deTool.TraceRadius,yP3-deTool.TraceRadius,2*deTool.TraceRadius,2*deTool.TraceRadius);
                        }
                        else{
                           deTool.ImageArray.g2d[this.TargetFrameIndex].fillOval(xP0-deTool.TraceRadius,yP0-deTool.TraceRadius,2*deTool.TraceRadius,2*deTool.TraceRadius);
                           deTool.ImageArray.g2d[this.TargetFrameIndex].fillOval(xP1-deTool.TraceRadius,yP1-deTool.TraceRadius,2*deTool.TraceRadius,2*deTool.TraceRadius);
                           deTool.ImageArray.g2d[this.TargetFrameIndex].fillOval(xP2-deTool.TraceRadius,yP2-deTool.TraceRadius,4*deTool.TraceRadius,4*deTool.TraceRadius);
                           deTool.ImageArray.g2d[this.TargetFrameIndex].fillOval(xP3-deTool.TraceRadius,yP3-deTool.TraceRadius,2*deTool.TraceRadius,2*deTool.TraceRadius);
                        }
                        deTool.ImageArray.g2d[this.TargetFrameIndex].drawLine(xP0,yP0,xP1,yP1);
                        deTool.ImageArray.g2d[this.TargetFrameIndex].drawLine(xP2,yP2,xP3,yP3);
                        deTool.ImageArray.g2d[this.TargetFrameIndex].drawPolyline(deTool.ImageArray.SegArray[this.TargetFrameIndex].xarray[segIndex],deTool.ImageArray.SegArray[this.TargetFrameIndex].yarray[segIndex],deTool.ImageArray.SegArray[this.TargetFrameIndex].xarray[segIndex].length);
                  }
               }
               break;
            }
            // Mode 14 draws a square selection. It is drawn only when all four stored coordinates
            // are 0 or more, so any -1 corner means there is nothing to draw yet.
            case 14:{
               int x1=deTool.ImageArray.x1[this.TargetFrameIndex];
               int x2=deTool.ImageArray.x2[this.TargetFrameIndex];
               int y1=deTool.ImageArray.y1[this.TargetFrameIndex];
               int y2=deTool.ImageArray.y2[this.TargetFrameIndex];
               if (x1>-1&&x2>-1&&y1>-1&&y2>-1){
                  if (x1>x2) {int tempx=x1;x1=x2;x2=tempx;}
                  int selW=Math.abs(x2-x1);   //Keep the selection a square
                  // The height is forced to match the width, and the vertical drag direction only
                  // decides whether the square sits above or below y1. For example, with x from 10
                  // to 50 (selW 40), y1=100 and y2=30 become y2=100 and y1=60. With y1=20 and
                  // y2=90, y2 becomes 60.
                  if (y1>y2) {int tempy=y1;y2=tempy;y1=y2-selW;}
                  else {y2=y1+selW;}
                  int selH=Math.abs(y2-y1);
                  // Since selH equals selW after the step above, this checks only that the width
                  // is not zero.
                  if (selW>0&&selH>0){
                     AlphaComposite ta=AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.1f);
                     deTool.ImageArray.g2d[this.TargetFrameIndex].setComposite(ta);
                     deTool.ImageArray.g2d[this.TargetFrameIndex].setColor(deTool.ImageArray.SelectionFillColor[this.TargetFrameIndex]);
                     deTool.ImageArray.g2d[this.TargetFrameIndex].fillRect(x1,y1,selW,selH);
                     deTool.ImageArray.g2d[this.TargetFrameIndex].setComposite(AlphaComposite.SrcOver);
                     deTool.ImageArray.g2d[this.TargetFrameIndex].setColor(deTool.ImageArray.SelectionFrameColor[this.TargetFrameIndex]);
                     deTool.ImageArray.g2d[this.TargetFrameIndex].drawRect(x1,y1,selW,selH);
                     // The end corner is reset the same way as for the zoom selection, once the
                     // square has been drawn.
                     deTool.ImageArray.x2[this.TargetFrameIndex]=0;
                     deTool.ImageArray.y2[this.TargetFrameIndex]=0;
                  }
               }
               break;
            }
            // Mode 15 draws the same rectangle as mode 1, but only while the iteration menu item
            // is selected.
            case 15:{
               if (deTool.ImageArray.iterItem[this.TargetFrameIndex].isSelected()==true){
                  int x1=deTool.ImageArray.x1[this.TargetFrameIndex];
                  int x2=deTool.ImageArray.x2[this.TargetFrameIndex];
                  int y1=deTool.ImageArray.y1[this.TargetFrameIndex];
                  int y2=deTool.ImageArray.y2[this.TargetFrameIndex];
                  if (x1>x2) {int tempx=x1;x1=x2;x2=tempx;}
                  if (y1>y2) {int tempy=y1;y1=y2;y2=tempy;}
                  if (x2-x1>0&&y2-y1>0){
                     AlphaComposite ta=AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.1f);
                     deTool.ImageArray.g2d[this.TargetFrameIndex].setComposite(ta);
                     deTool.ImageArray.g2d[this.TargetFrameIndex].setColor(deTool.ImageArray.SelectionFillColor[this.TargetFrameIndex]);
                     deTool.ImageArray.g2d[this.TargetFrameIndex].fillRect(x1,y1,Math.abs(x2-x1),Math.abs(y2-y1));
                     deTool.ImageArray.g2d[this.TargetFrameIndex].setComposite(AlphaComposite.SrcOver);
                     deTool.ImageArray.g2d[this.TargetFrameIndex].setColor(deTool.ImageArray.SelectionFrameColor[this.TargetFrameIndex]);
                     deTool.ImageArray.g2d[this.TargetFrameIndex].drawRect(x1,y1,Math.abs(x2-x1),Math.abs(y2-y1));
                     deTool.ImageArray.x2[this.TargetFrameIndex]=0;
                     deTool.ImageArray.y2[this.TargetFrameIndex]=0;
                  }
               }
               break;
            }
         }
         //Draw all valid segments
         if (deTool.ImageArray.MovieOpen[this.TargetFrameIndex]==true&&deTool.ImageArray.MovieShowAllSegments[this.TargetFrameIndex].isSelected()){
            // When a movie is open and the show-all option is selected, every segment marked Valid
            // is drawn as a polyline in its own colour. The Color, xarray and yarray arrays are
            // indexed with the same s, so they must be at least as long as Valid.
            for (int s=0;s<deTool.ImageArray.SegArray[this.TargetFrameIndex].Valid.length;s++){
               if (deTool.ImageArray.SegArray[this.TargetFrameIndex].Valid[s]==true){
                  deTool.ImageArray.g2d[this.TargetFrameIndex].setColor(deTool.ImageArray.SegArray[this.TargetFrameIndex].Color[s]);
                  deTool.ImageArray.g2d[this.TargetFrameIndex].drawPolyline(deTool.ImageArray.SegArray[this.TargetFrameIndex].xarray[s],deTool.ImageArray.SegArray[this.TargetFrameIndex].yarray[s],deTool.ImageArray.SegArray[this.TargetFrameIndex].xarray[s].length);
                  }
            }
         }
         //Now draw the tracing stuff
         deTool.ImageArray.g2d[this.TargetFrameIndex].setColor(deTool.ImageArray.TraceColor[this.TargetFrameIndex]);
         // Trace drawing uses the frame's TraceColor. The try only catches bad start or end text
         // in the iteration fields.
         try {
            switch (deTool.ImageArray.TraceMode[this.TargetFrameIndex]){
               case 1:{    //Trace as a polyline
                  // The trace is drawn only while TraceOpen is true for this frame and the trace
                  // holds at least one point.
                  if (deTool.ImageArray.TraceOpen[this.TargetFrameIndex]==true&&deTool.ImageArray.TraceArray[this.TargetFrameIndex].length>0){
                     int IterCount=0;
                     // The start and end fields must hold integers. parseInt throws on any other
                     // text, and the catch after the switch then skips the trace.
                     int StartIndex=Integer.parseInt(deTool.ImageArray.TraceStartIterTF[this.TargetFrameIndex].getText());
                     // Start and end are clamped from above to the last trace index, and start also
                     // from below to 0. For example, length 100 with start 10 and end 500 gives end 99
                     // and IterCount 90.
                     if (StartIndex>=deTool.ImageArray.TraceArray[this.TargetFrameIndex].length) StartIndex=deTool.ImageArray.TraceArray[this.TargetFrameIndex].length-1;
                     if (StartIndex<0) StartIndex=0;

                     int EndIndex=Integer.parseInt(deTool.ImageArray.TraceEndIterTF[this.TargetFrameIndex].getText());
                     if (EndIndex>=deTool.ImageArray.TraceArray[this.TargetFrameIndex].length) EndIndex=deTool.ImageArray.TraceArray[this.TargetFrameIndex].length-1;

                     IterCount=EndIndex-StartIndex+1;    //Start counts as one
                     // Nothing is drawn when the end comes before the start, as with start 5 and
                     // end 3, which gives IterCount -1. Nothing is drawn when the end is 0 either,
                     // so a single point at index 0 draws no line.
                     if (IterCount>0&&EndIndex>0){
                        int counter=0;
                        // The inclusive range is copied into new arrays because drawPolyline reads
                        // its points from index 0. For example, start 10 and end 12 copy points
                        // 10, 11 and 12 into slots 0 to 2.
                        int[] xarray=new int[IterCount];
                        int[] yarray=new int[IterCount];
                        for (int i=StartIndex;i<=EndIndex;i++){
                           xarray[counter]=deTool.ImageArray.TraceArray[this.TargetFrameIndex].x[i];
                           yarray[counter]=deTool.ImageArray.TraceArray[this.TargetFrameIndex].y[i];
                           counter++;
                        }
                        deTool.ImageArray.g2d[this.TargetFrameIndex].drawPolyline(xarray, yarray, xarray.length);
                     }
                  }
                  break;
               }
               case 2:{    //Bound Trace mode
                  // The bound trace comes from deTool.btarray, a single shared object rather than
                  // one per frame. It is drawn on any frame whose trace is open.
                  if (deTool.ImageArray.TraceOpen[this.TargetFrameIndex]==true&&deTool.btarray!=null){
                     int BTlen=deTool.btarray.length;
                     // The stored length must match both coordinate arrays, so that indexing
                     // BTlen-1 and the polyline count cannot go past either array.
                     if (BTlen>0&&deTool.btarray.x.length==BTlen&&deTool.btarray.y.length==BTlen){
                        int x=deTool.btarray.x[BTlen-1];    //Draw the latest point as a circle
                        int y=deTool.btarray.y[BTlen-1];
                        // If the latest point has a coordinate below 0, neither the dot nor the
                        // polyline is drawn.
                        if (x>-1 && y>-1){
                           deTool.ImageArray.g2d[this.TargetFrameIndex].fillOval(x-deTool.TraceRadius,y-deTool.TraceRadius,2*deTool.TraceRadius,2*deTool.TraceRadius);
                           deTool.ImageArray.g2d[this.TargetFrameIndex].drawPolyline(deTool.btarray.x, deTool.btarray.y, BTlen);
                        }
                     }
                  }
                  break;
               }
               case 3:{    //Trace as individual points
                  // The start and end are clamped and checked exactly as in the polyline case, but
                  // each point becomes a separate dot and no joining line is drawn.
                  if (deTool.ImageArray.TraceOpen[this.TargetFrameIndex]==true&&deTool.ImageArray.TraceArray[this.TargetFrameIndex].length>0){
                     int IterCount=0;
                     int StartIndex=Integer.parseInt(deTool.ImageArray.TraceStartIterTF[this.TargetFrameIndex].getText());
                     if (StartIndex>=deTool.ImageArray.TraceArray[this.TargetFrameIndex].length) StartIndex=deTool.ImageArray.TraceArray[this.TargetFrameIndex].length-1;
                     if (StartIndex<0) StartIndex=0;

                     int EndIndex=Integer.parseInt(deTool.ImageArray.TraceEndIterTF[this.TargetFrameIndex].getText());
                     if (EndIndex>=deTool.ImageArray.TraceArray[this.TargetFrameIndex].length) EndIndex=deTool.ImageArray.TraceArray[this.TargetFrameIndex].length-1;

                     IterCount=EndIndex-StartIndex+1;    //Start counts as one
                     if (IterCount>0&&EndIndex>0){
                        int counter=0;
                        int[] xarray=new int[IterCount];
                        int[] yarray=new int[IterCount];
                        for (int i=StartIndex;i<=EndIndex;i++){
                           xarray[counter]=deTool.ImageArray.TraceArray[this.TargetFrameIndex].x[i];    //re-use this to draw the circle points
                           yarray[counter]=deTool.ImageArray.TraceArray[this.TargetFrameIndex].y[i];
                           counter++;
                        }
                        // Each dot is drawn only if it lies inside the image, excluding the last
                        // column and row. For example, with a width of 640, a point at x=639 is
                        // skipped.
                        for (int i=0;i<xarray.length;i++){
                           int x=xarray[i];
                           int y=yarray[i];
                           if (x>=0&&x<deTool.ImageArray.Width[this.TargetFrameIndex]-1&&y>=0&&y<deTool.ImageArray.Height[this.TargetFrameIndex]-1)
                              deTool.ImageArray.g2d[this.TargetFrameIndex].fillOval(x-deTool.TraceRadius,y-deTool.TraceRadius,2*deTool.TraceRadius,2*deTool.TraceRadius);
                        }
                     }
                  }
                  break;
               }
               // The whole trace array is drawn without reading the start and end fields, so this
               // case cannot throw NumberFormatException. It draws only when TraceIndex for this
               // frame is above 0.
               case 4:{
                  if (deTool.ImageArray.TraceIndex[this.TargetFrameIndex]>0){
                     deTool.ImageArray.g2d[this.TargetFrameIndex].drawPolyline(deTool.ImageArray.TraceArray[this.TargetFrameIndex].x,deTool.ImageArray.TraceArray[this.TargetFrameIndex].y,deTool.ImageArray.TraceArray[this.TargetFrameIndex].length);
                  }
               }
            }
         } catch (NumberFormatException ex) {
            // A start or end field that holds no integer draws no trace until it does; the
            // data points below are still drawn.
         }
         //Draw the visible data points
         if (deTool.ImageArray.DPointArray!=null){
            // Data points for this frame are drawn only when the frame holds at least one. The
            // loop runs over the length of Visible, so XVal and YVal must be at least that long.
            if (deTool.ImageArray.DPointArray[this.TargetFrameIndex].length>0){
               for (int i=0;i<deTool.ImageArray.DPointArray[this.TargetFrameIndex].Visible.length;i++){
                  if (deTool.ImageArray.DPointArray[this.TargetFrameIndex].Visible[i]==true){
                     // Every visible point gets the same DPointsColor. Setting it inside the loop
                     // resets the colour the trace left on the shared Graphics.
                     deTool.ImageArray.g2d[this.TargetFrameIndex].setColor(deTool.ImageArray.DPointsColor[this.TargetFrameIndex]);
                     // Points are stored as data values and converted to pixels the same way as
                     // the segment control points.
                     int x=deTool.GetXFromVal(this.TargetFrameIndex,deTool.ImageArray.DPointArray[this.TargetFrameIndex].XVal[i]);
                     int y=deTool.GetYFromVal(this.TargetFrameIndex,deTool.ImageArray.DPointArray[this.TargetFrameIndex].YVal[i]);
                     // Converted points outside the image are skipped, using the same rule that
                     // excludes the last column and row. Drawn points use the larger 4*TraceRadius
                     // dot so they stand out from trace dots.
                     if (x>-1&&x<deTool.ImageArray.Width[this.TargetFrameIndex]-1&&y>-1&&y<deTool.ImageArray.Height[this.TargetFrameIndex]-1)
                           deTool.ImageArray.g2d[this.TargetFrameIndex].fillOval(x-deTool.TraceRadius,y-deTool.TraceRadius,4*deTool.TraceRadius,4*deTool.TraceRadius);
                  }
               }
            }
         }
      }
   }
   /**
    * Reports the stored pixel size of this frame, so layout managers size the panel to show the
    * image at 1:1.
    */
   @Override
   public Dimension getPreferredSize(){
      // The frame's Width and Height slots must be filled before layout asks for the size, since
      // TargetFrameIndex is used directly as the index.
      return new Dimension(deTool.ImageArray.Width[this.TargetFrameIndex],deTool.ImageArray.Height[this.TargetFrameIndex]);
   }
}
