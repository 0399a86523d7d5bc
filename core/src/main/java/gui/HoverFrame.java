/*
 * Opens a resizable, closable internal frame that shows one image slot of the shared
 * deTool.ImageArray as a hover view belonging to a parent frame. The constructor marks the slot
 * open, records it in the parent's hover tables, and wraps a HoverPanel in a scroll pane. The
 * panel is given the same three indexes. When the frame is closing, the listener clears the hover
 * flags and hands the status display back to the parent's task. After disposal, it deletes the
 * slot and unchecks the matching menu item. getPreferredSize fits the frame to the image plus the
 * window decoration, limited to the desktop size, and a double-click snaps the frame back to that
 * size.
 */
package gui;

import core.deTool;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;

public class HoverFrame extends javax.swing.JInternalFrame {

    private javax.swing.JInternalFrame ThisFrame = this;     
    // Used to reference the Frame itself from the InternalFrame listener
    
    private int TargetFrameIndex=-1;

    /** Creates a new HoverFrame */
    public HoverFrame(int myIndex,int ParentFrameIndex,int HoverIndex) {

        // The index must be stored first, because the array writes below, the listeners and
        // getPreferredSize all read it.
        this.TargetFrameIndex=myIndex;
        deTool.ImageArray.ImageOpen[this.TargetFrameIndex] = true;
        // The pair (ParentFrameIndex, HoverIndex) is the key that the closing listener uses to
        // clear these same entries.
        deTool.ImageArray.HoverOpen[ParentFrameIndex][HoverIndex]=true;
        deTool.ImageArray.HoverIndex[ParentFrameIndex][HoverIndex]=myIndex;

	// Disposing on close is what fires internalFrameClosed, and that listener frees the image
	// slot.
	ThisFrame.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        ThisFrame.setClosable(true);
        ThisFrame.setIconifiable(true);
        ThisFrame.setResizable(true);

            // The panel lives in the shared array so it can be reached by index. Its indexes start
            // at -1, so they must be set before it is painted or sized, or its array reads would
            // go out of bounds.
            deTool.ImageArray.HoverPanels[this.TargetFrameIndex]=new HoverPanel();
            deTool.ImageArray.HoverPanels[this.TargetFrameIndex].TargetFrameIndex=this.TargetFrameIndex;
            deTool.ImageArray.HoverPanels[this.TargetFrameIndex].ParentFrameIndex=ParentFrameIndex;
            deTool.ImageArray.HoverPanels[this.TargetFrameIndex].HoverIndex=HoverIndex;

            // Create a ScrollPane with the HoverPanel inside
            JScrollPane myScrollPane = new JScrollPane(deTool.ImageArray.HoverPanels[this.TargetFrameIndex]);
            // The viewport asks for the full image size, and scroll bars appear only when the
            // frame is smaller than the image.
            myScrollPane.setPreferredSize(new Dimension(deTool.ImageArray.Width[this.TargetFrameIndex],deTool.ImageArray.Height[this.TargetFrameIndex]));
            myScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            myScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            myScrollPane.setDoubleBuffered(true); // Implements optimized paint buffering.
            // Each arrow click or wheel step moves 16 pixels rather than the Swing default of 1.
            myScrollPane.getVerticalScrollBar().setUnitIncrement(16);

            Container c = this.getContentPane();
            c.add(myScrollPane, BorderLayout.CENTER);
            this.setFocusable(true);

	// <editor-fold defaultstate="collapsed" desc=" ThisFrame - InternalFrameListener (click on + sign on the left to edit) ">
	// - InternalFrameListener -------------------------------------------------------------------------

	   ThisFrame.addInternalFrameListener(new javax.swing.event.InternalFrameListener() {
       @Override
               public void internalFrameOpened(javax.swing.event.InternalFrameEvent e) {
       }

       // This runs before disposal and clears the busy and open flags, so the parent can open this
       // hover slot again.
       @Override
               public void internalFrameClosing(javax.swing.event.InternalFrameEvent e) {

                    //Return the StatusBar to the ImagePanel
                    deTool.ImageArray.HoverBusy[ParentFrameIndex][HoverIndex] = false;
                    deTool.ImageArray.HoverOpen[ParentFrameIndex][HoverIndex] = false;

                // The parent may have no task running, so the null check keeps the close from
                // failing in that case.
                if(deTool.ImageArray.imageTask[ParentFrameIndex]!=null) {
                    deTool.ImageArray.imageTask[ParentFrameIndex].ShowStatus = true;
                    deTool.ImageArray.imageTask[ParentFrameIndex].HoverIndex=-1;
                }

                // The slot is marked closed and its status reset here, before internalFrameClosed
                // deletes it.
                deTool.ImageArray.ImageOpen[TargetFrameIndex]=false;
                deTool.ImageArray.ImageStatus[TargetFrameIndex]=0; // Reset the image status.

            }

       @Override
               public void internalFrameClosed(javax.swing.event.InternalFrameEvent e) {
                       
                       // Delete the Window and also memory usage...
                       deTool.ImageArray.delete(TargetFrameIndex);
                       // This keeps the parent's menu check box in step with the closed frame.
                       deTool.ImageArray.spawnNameItem[ParentFrameIndex][HoverIndex].setSelected (false);
                   
               }

       @Override
               public void internalFrameIconified(javax.swing.event.InternalFrameEvent e) {
                   // The iconified title shows the slot index and friendly name, for example
                   // "3:name".
                   ThisFrame.setTitle(TargetFrameIndex+":"+deTool.ImageArray.FriendlyName[TargetFrameIndex]);
               }

       @Override
               public void internalFrameDeiconified(javax.swing.event.InternalFrameEvent e) {
                   
               }

       @Override
               public void internalFrameActivated(javax.swing.event.InternalFrameEvent e) {

                // Records this slot as the active frame for the rest of the program, keyed by
                // index.
                deTool.ActiveFrameIndex=TargetFrameIndex;
                
                try {
                    // setSelected can be vetoed. A veto is logged both to the Java logger and to
                    // deTool.Log under this slot's index.
                    ThisFrame.setSelected(true);
                } catch (java.beans.PropertyVetoException ex) {
                    java.util.logging.Logger.getLogger(deTool.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
                    deTool.Log(deTool.ExToString(ex),TargetFrameIndex);
                }

            }

       @Override
               public void internalFrameDeactivated(javax.swing.event.InternalFrameEvent e) {

                try {
                    ThisFrame.setSelected(false);
                } catch (java.beans.PropertyVetoException ex) {
                    java.util.logging.Logger.getLogger(deTool.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
                    deTool.Log(deTool.ExToString(ex),TargetFrameIndex);
                }

            }
    });
	// </editor-fold>
	   ThisFrame.addMouseListener(new MouseAdapter() {

               @Override
           public void mouseClicked(MouseEvent e) {
                // A double-click resizes the frame to getPreferredSize, which fits the image plus
                // its decoration.
                if (e.getClickCount() == 2) {
                    ThisFrame.setSize(getPreferredSize());
                }
            }

        });
    }

    // <editor-fold defaultstate="collapsed" desc=" getPreferredSize() Method (click on + sign on the left to edit) ">
    // - getPreferredSize() Method ---------------------------------------------------------------------
    @Override
    public Dimension getPreferredSize() {
        // The desktop size is the upper limit. Each axis becomes image size plus decoration only
        // when the image is smaller than the desktop. Otherwise it stays at the desktop size, or
        // takes a fixed minimum if the desktop is not laid out yet.
        Dimension myDim = deTool.MyDesktop.getSize();
        int w = myDim.width;
        int h = myDim.height;
        // Add the frame decoration size of the current look and feel; fall back to a minimum size
        switch (deTool.LnF) {
            case 0:
                // Worked example for case 0, with a desktop of 1000x800 and an image of 640x480: w
                // = 652 and h = 546. With a 1200-wide image, w stays 1000. With a desktop width of
                // 0, w falls to 112.
                if (deTool.ImageArray.Width[TargetFrameIndex] < w) {
                    w = deTool.ImageArray.Width[TargetFrameIndex] + 12;
                } else if (w < 1) {
                    w = 112;
                }
                if (deTool.ImageArray.Height[TargetFrameIndex] < h) {
                    h = deTool.ImageArray.Height[TargetFrameIndex] + 66;
                } else if (h < 1) {
                    h = 131;
                }
                break;
            case 1:
                if (deTool.ImageArray.Width[TargetFrameIndex] < w) {
                    w = deTool.ImageArray.Width[TargetFrameIndex] + 12;
                } else if (w < 1) {
                    w = 116;
                }
                if (deTool.ImageArray.Height[TargetFrameIndex] < h) {
                    h = deTool.ImageArray.Height[TargetFrameIndex] + 66;
                } else if (h < 1) {
                    h = 131;
                }
                break;
            case 2:
                if (deTool.ImageArray.Width[TargetFrameIndex] < w) {
                    w = deTool.ImageArray.Width[TargetFrameIndex] + 12;
                } else if (w < 1) {
                    w = 112;
                }
                if (deTool.ImageArray.Height[TargetFrameIndex] < h) {
                    h = deTool.ImageArray.Height[TargetFrameIndex] + 31;
                } else if (h < 1) {
                    h = 131;
                }
                break;
            // Case 3 adds more width than the others, and cases 2 and 3 add less height. Each case
            // uses its own offsets.
            case 3:
                if (deTool.ImageArray.Width[TargetFrameIndex] < w) {
                    w = deTool.ImageArray.Width[TargetFrameIndex] + 18;
                } else if (w < 1) {
                    w = 118;
                }
                if (deTool.ImageArray.Height[TargetFrameIndex] < h) {
                    h = deTool.ImageArray.Height[TargetFrameIndex] + 31;
                } else if (h < 1) {
                    h = 131;
                }
                break;
            case 4:
                if (deTool.ImageArray.Width[TargetFrameIndex] < w) {
                    w = deTool.ImageArray.Width[TargetFrameIndex] + 12;
                } else if (w < 1) {
                    w = 112;
                }
                if (deTool.ImageArray.Height[TargetFrameIndex] < h) {
                    h = deTool.ImageArray.Height[TargetFrameIndex] + 66;
                } else if (h < 1) {
                    h = 131;
                }
                break;
            case 5:
                if (deTool.ImageArray.Width[TargetFrameIndex] < w) {
                    w = deTool.ImageArray.Width[TargetFrameIndex] + 13;
                } else if (w < 1) {
                    w = 113;
                }
                if (deTool.ImageArray.Height[TargetFrameIndex] < h) {
                    h = deTool.ImageArray.Height[TargetFrameIndex] + 36;
                } else if (h < 1) {
                    h = 136;
                }
                break;
        }
        // If deTool.LnF is outside 0 to 5, no case runs and the desktop size is returned
        // unchanged.
        return new Dimension(w, h);
    }
    // </editor-fold>
}
