package utility;

import core.deTool;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listen for ChangeEvents from the color density and color light sliders.
 * Configure image updates accordingly.
 *
 */
public class myChangeListener implements ChangeListener
{

    /**
     * Update the image display according to slider values.
     * Also update movie preview frame values for film segment editing.
     *
     * @param evt the slider change event
     */
    public void stateChanged(ChangeEvent evt)
    {
        // Only the active frame's sliders are compared, so events from another frame's sliders
        // match neither branch and are ignored.
        int TargetFrameIndex = deTool.ActiveFrameIndex;

        Object cmp = evt.getSource();

        if (cmp == deTool.ImageArray.cDensitySlider[TargetFrameIndex])
        {
            // Applied on every change: while the slider is dragged, once it settles, and for
            // clicks on the track, keys and values set by code.
            deTool.ImageArray.cDensity[TargetFrameIndex] = Integer.valueOf(deTool.ImageArray.cDensitySlider[TargetFrameIndex].getValue());
            // Stored as the slider value divided by 1000, e.g. 2000 becomes 2.
            deTool.ImageArray.cDensity[TargetFrameIndex] = deTool.ImageArray.cDensity[TargetFrameIndex] / 1000;

            if (deTool.ImageArray.IsMoviePreview[TargetFrameIndex]) // if this is a movie preview frame
            {
                // A preview writes into its parent's segment array at the parent's current
                // segment index, so the selected segment keeps the new value.
                int ParentFrameIndex = deTool.ImageArray.ParentFrameIndex[TargetFrameIndex];    // get the parent frame index
                int segIndex = deTool.ImageArray.segIndex[ParentFrameIndex];                        // get the segment index

                deTool.ImageArray.SegArray[ParentFrameIndex].cDensity[segIndex] = deTool.ImageArray.cDensity[TargetFrameIndex];   // update color density
            }

            // Without a loaded image the value is only stored.
            if (deTool.ImageArray.ImageOpen[TargetFrameIndex])                       // if an image is loaded
            {
                deTool.ImageArray.ElteTec[TargetFrameIndex].DoColorImage(TargetFrameIndex, -1, 0, -1, -1, -1, -1);             // use this color engine
            }
        } else if (cmp == deTool.ImageArray.cLightSlider[TargetFrameIndex])
        {
            // Same rules as the density branch, applied to the light value.
            deTool.ImageArray.cLight[TargetFrameIndex] = Integer.valueOf(deTool.ImageArray.cLightSlider[TargetFrameIndex].getValue());
            deTool.ImageArray.cLight[TargetFrameIndex] = deTool.ImageArray.cLight[TargetFrameIndex] / 1000;

            if (deTool.ImageArray.IsMoviePreview[TargetFrameIndex]) // if this is a movie preview frame
            {
                int ParentFrameIndex = deTool.ImageArray.ParentFrameIndex[TargetFrameIndex];    // get the parent frame index
                int segIndex = deTool.ImageArray.segIndex[ParentFrameIndex];                        // get the segment index

                deTool.ImageArray.SegArray[ParentFrameIndex].cLight[segIndex] = deTool.ImageArray.cLight[TargetFrameIndex];     // update color light
            }

            if (deTool.ImageArray.ImageOpen[TargetFrameIndex])                       // if an image is loaded
            {
                deTool.ImageArray.ElteTec[TargetFrameIndex].DoColorImage(TargetFrameIndex, -1, 0, -1, -1, -1, -1);             // use this color engine
            }
        }
    }
}
