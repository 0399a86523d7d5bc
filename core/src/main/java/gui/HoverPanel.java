package gui;

import core.deTool;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Panel that draws image bi[TargetFrameIndex] at its natural size. HoverFrame assigns the three
 * indexes after construction; until then they are -1.
 */
public class HoverPanel extends javax.swing.JPanel {
    
    public int TargetFrameIndex  = -1;
    public int HoverIndex = -1;
    public int ParentFrameIndex   = -1;

    public void HoverPanel() {
        setDoubleBuffered(true);
    }

    // <editor-fold defaultstate="collapsed" desc=" - The paintComponent(Graphics g) method that paints the loaded image ------------------- (click on + sign on the left to edit) ">
    @Override
    public void paintComponent(Graphics g) {
            super.paintComponent(g);

            // Access Graphics
            deTool.ImageArray.g2d[TargetFrameIndex] = (Graphics2D) g;

	// Draws only while the hover slot is open. After closing, only the background is painted.
	if (deTool.ImageArray.HoverOpen[ParentFrameIndex][HoverIndex]) {
		// A failed draw is logged under the target slot and leaves the background showing.
		try {
                    deTool.ImageArray.g2d[TargetFrameIndex].drawImage(deTool.ImageArray.bi[TargetFrameIndex], 0, 0, this);
		} catch(Exception ex) {
                    java.util.logging.Logger.getLogger(deTool.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
                    deTool.Log(deTool.ExToString(ex),TargetFrameIndex);
                }
	}
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" - getPreferredSize() Method ------------------------------------------------ (click on + sign on the left to edit) ">
    @Override
    public Dimension getPreferredSize() {
        // Matching the image size lets the enclosing scroll pane cover the whole image.
        return new Dimension(deTool.ImageArray.Width[this.TargetFrameIndex],deTool.ImageArray.Height[this.TargetFrameIndex]);
    }
    // </editor-fold>
}
