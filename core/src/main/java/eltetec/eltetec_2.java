/*
 * Turns escape-iteration counts into six-digit hexadecimal RGB strings for image frames stored in
 * deTool.ImageArray. SetColorInfo reads a frame's density and lightness and derives the cycle
 * lengths, step sizes and brightness shift kept in the private fields. It then fills ColorMap and
 * BasinColorMap by calling GetColor for each palette row and each iteration from 0 to MaxIter.
 * GetColor reads those fields, so SetColorInfo has to run for a frame before that frame's colors
 * mean anything. DoColorImage starts a ColorTask thread, building the maps first when it gets a
 * negative chunk number, and MixColors averages several color strings into one.
 */
package eltetec;

import core.deTool;

import java.awt.Color;
import java.util.logging.Level;
import java.util.logging.Logger;

import tasks.ColorTask;

/**
 * Holds the color state for one frame at a time. Each SetColorInfo call overwrites the shift
 * fields and ColorMap. BasinColorMap is replaced only when the frame's basin palette type is one
 * of the three names SetColorInfo recognises.
 */
public class eltetec_2 {

    /**
     * Rows follow the order of the frame's PaletteNum entries and columns are iteration counts
     * 0..MaxIter, so ColorMap[k][n] is the string GetColor returns for the k-th listed palette at
     * iteration n.
     */
    public String[][] ColorMap;
    /**
     * Same column layout as ColorMap. Its rows are the banded palettes 0..12, the solid palettes
     * 50..62 or the rainbow palettes 102, 104, ..., 112, depending on the frame's basin palette
     * type.
     */
    public String[][] BasinColorMap;

    /**
     * Brightness shift in -1..1, computed as 2*cLight-1. Negative values select the darker
     * formulas in the banded palettes and lower Rcolor_max; positive values lift the low end of
     * the ramps.
     */
    private double cShift;
    /**
     * Magnitude of cShift. The rainbow ramps are multiplied by (1-abs_cShift) so they fit inside
     * the narrowed Rcolor_min..Rcolor_max range.
     */
    private double abs_cShift;
    /**
     * Iterations per full banded cycle: a multiple of 4 from 4 to 128, split into four groups of
     * Hues/4 levels each.
     */
    private double Hues;
    /**
     * Equal to 128/Hues, so a ramp of 4*step per level spans just under 128 units over one group.
     * Hues 128 gives step 1; Hues 4 gives step 32.
     */
    private double step;
    /**
     * Length in iterations of one full six-color rainbow cycle, a multiple of 6 from 6 to 768.
     */
    private double MaxRHues;
    /**
     * Iterations spent in each of the six rainbow colors: MaxRHues/6, never below 1.
     */
    private double RHues;
    /**
     * Per-iteration increment, 255/RHues, of the one channel that changes inside a rainbow color.
     */
    private double Rstep;
    /**
     * Lower channel limit for the rainbow palettes: 0 when cShift is negative, otherwise
     * 255*cShift.
     */
    private double Rcolor_min;
    /**
     * Upper channel limit for the rainbow palettes: 255 when cShift is 0 or more, otherwise
     * 255*(1+cShift), for example 127.5 for cShift -0.5.
     */
    private double Rcolor_max;

    public void eltetec() {
    }

    /**
     * Returns the color of one iteration count as six lowercase hex digits RRGGBB. The count is
     * placed in a banded cycle (group and level) and, for rainbow palettes, in a color segment,
     * using the fields set by SetColorInfo. The palette number then picks the formula, and the
     * three channel values are floored and formatted.
     */
    public String GetColor(int TargetFrameIndex, int iter, int palette) {
        int MaxIter = deTool.ImageArray.MaxIter[TargetFrameIndex];

        double RValue = 0, GValue = 0, BValue = 0;
        // Only an exact match with the frame's MaxIter counts as inside the set. All three
        // channels then stay 0, which the formatting at the end turns into 000000.
        if (iter == MaxIter) {

            // inside of set, make color 0,0,0
        } else {

            // group picks one of four quarters of a banded cycle, and level counts iterations
            // inside that quarter.
            int result, group, level;

            // first of the solid color palettes
            final int solidBase = 50;

            // palette numbers above 101 all go to the rainbow (default) branch below
            int casepal;
            // Any palette above 101 is mapped to 100, which has no case of its own, so it falls
            // into the default rainbow branch. The palette parameter itself is still used there to
            // choose the rainbow rotation.
            if (palette > 101) {
                casepal = 100;
            } else {
                casepal = palette;
            }

            // Position of iter inside the current banded cycle, 0..Hues-1. Because Hues is a
            // double, the remainder is taken in floating point and then truncated.
            result = (int) (iter % Hues);
            // Quarter of the cycle. With Hues 128 and iter 200, result is 72 and 4*72/128 is 2.25,
            // so group is 2.
            group = (int) Math.floor(4 * result / Hues % 4);
            // Offset inside the quarter. For the same example, 72 - 2*128/4 gives level 8; level
            // always runs 0..Hues/4-1.
            level = (int) Math.floor(result - group * Hues / 4);

            // Palettes 0..12 are banded, 50..62 are solid, and every other number is drawn as a
            // rainbow.
            switch (casepal) {

                // Red band: red is held high while green and blue move together. Over one cycle
                // the color goes from light red through red and dark red and back up to light red.
                // For cShift 0, step 1 and level 8 in group 0, green and blue are 128-32 = 96,
                // giving ff6060.
                case 0:
                    if (cShift < 0) // negative shift: reduce brightness
                    {
                        // Every coefficient is scaled by cShift. At cShift -1 the 255 peak becomes
                        // 128 and the ramp of 4*step per level halves to 2*step. Near cShift 0 the
                        // values come within one unit of the positive branch below.
                        switch (group) {
                            case 0:
                                RValue = 255 + 127 * cShift;
                                GValue = 128 + 63 * cShift - (4 + 2 * cShift) * step * level;
                                BValue = 128 + 63 * cShift - (4 + 2 * cShift) * step * level;
                                break;

                            case 1:
                                // Group 1 darkens red from its peak while green and blue stay 0.
                                // At cShift -1 red starts at 128 and drops 2*step per level.
                                RValue = 255 + 127 * cShift - (4 + 2 * cShift) * step * level;
                                GValue = 0;
                                BValue = 0;
                                break;

                            case 2:
                                // Group 2 climbs back up from half the peak, ending one ramp step
                                // below the level that group 3 holds.
                                RValue = 127 + 63 * cShift + (4 + 2 * cShift) * step * level;
                                GValue = 0;
                                BValue = 0;
                                break;

                            case 3:
                                RValue = 255 + 127 * cShift;
                                GValue = 0 + (4 + 2 * cShift) * step * level;
                                BValue = 0 + (4 + 2 * cShift) * step * level;
                                break;
                        }
                    } else {

                        // For cShift 0..1 the low ends are lifted toward the peaks. For example,
                        // with cShift 0.5, step 1 and level 10 in group 1, red is 255-4*0.5*10 =
                        // 235 and green and blue are 64-20 = 44.
                        switch (group) {
                            case 0:
                                RValue = 255;
                                GValue = 128 + 127 * cShift - 4 * step * level;
                                BValue = 128 + 127 * cShift - 4 * step * level;
                                break;

                            case 1:
                                // Red's fall in group 1 shrinks with (1-cShift), and the
                                // green/blue fall shrinks with cShift, so both ramps depend on the
                                // shift.
                                RValue = 255 - 4 * (1 - cShift) * step * level;
                                GValue = 0 + 128 * cShift - 4 * cShift * step * level;
                                BValue = 0 + 128 * cShift - 4 * cShift * step * level;
                                break;

                            case 2:
                                // Group 2 starts red at 128+127*cShift and raises it by
                                // 4*(1-cShift)*step per level, so at cShift 1 red stays at 255.
                                RValue = 128 + 127 * cShift + 4 * (1 - cShift) * step * level;
                                GValue = 0 + 4 * cShift * step * level;
                                BValue = 0 + 4 * cShift * step * level;
                                break;

                            case 3:
                                RValue = 255;
                                GValue = 0 + 128 * cShift + 4 * step * level;
                                BValue = 0 + 128 * cShift + 4 * step * level;
                                break;
                        }
                    }
                    break;

                // Orange band: red is held high, green starts at 192 and blue at 96. The ramps use
                // 2, 3 and 1.5 times step so the channels keep roughly that ratio while the color
                // darkens and lightens.
                case 1:
                    if (cShift < 0) // negative shift: reduce brightness
                    {
                        // Same shift scaling as palette 0: coefficients such as (3 + 1.5*cShift)
                        // halve at cShift -1.
                        switch (group) {
                            case 0:
                                RValue = 255 + 127 * cShift;
                                GValue = 192 + 63 * cShift - (2 + 1 * cShift) * step * level;
                                BValue = 96 + 32 * cShift - (3 + 1.5 * cShift) * step * level;
                                break;

                            case 1:
                                RValue = 255 + 127 * cShift - (3 + 1.5 * cShift) * step * level;
                                GValue = 128 + 40 * cShift - (1.5 + 0.75 * cShift) * step * level;
                                BValue = 0;
                                break;

                            case 2:
                                RValue = 158 + 79 * cShift + (3 + 1.5 * cShift) * step * level;
                                GValue = 79 + 39 * cShift + (1.5 + 0.75 * cShift) * step * level;
                                BValue = 0;
                                break;

                            case 3:
                                RValue = 255 + 127 * cShift;
                                GValue = 127 + 63 * cShift + (2 + 1 * cShift) * step * level;
                                BValue = 0 + (3 + 1.5 * cShift) * step * level;
                                break;
                        }
                    } else {

                        switch (group) {
                            case 0:
                                RValue = 255;
                                GValue = 192 + 63 * cShift - 2 * step * level;
                                BValue = 96 + 32 * cShift - 3 * step * level;
                                break;

                            case 1:
                                // In the positive branch the red and green ramps shrink with
                                // (1-cShift), while blue is raised to 32*cShift at the start of
                                // the group and falls by cShift*step per level.
                                RValue = 255 - 3 * step * level * (1 - cShift);
                                GValue = 128 + 63 * cShift - 1.5 * step * level * (1 - cShift);
                                BValue = 0 + 32 * cShift - 1 * cShift * step * level;
                                break;

                            case 2:
                                // The group 2 base of 158 rises with 96*cShift for red and
                                // 111*cShift for green, so at cShift 1 red starts at 254 and green
                                // at 190.
                                RValue = 158 + 96 * cShift + 3 * step * level * (1 - cShift);
                                GValue = 79 + 111 * cShift + 1.5 * step * level * (1 - cShift);
                                BValue = 0 + 1 * cShift * step * level;
                                break;

                            case 3:
                                RValue = 255;
                                GValue = 127 + 63 * cShift + 2 * step * level;
                                BValue = 0 + 32 * cShift + 3 * step * level;
                                break;
                        }
                    }
                    break;

                // Yellow band: red and green share identical formulas, and blue alone does what
                // the green/blue pair does in palette 0.
                case 2:
                    if (cShift < 0) // negative shift: reduce brightness
                    {
                        switch (group) {
                            case 0:
                                RValue = 255 + 127 * cShift;
                                GValue = 255 + 127 * cShift;
                                BValue = 0 + (128 + 63 * cShift) - (4 + 2 * cShift) * step * level;
                                break;

                            case 1:
                                RValue = 255 + 127 * cShift - (4 + 2 * cShift) * step * level;
                                GValue = 255 + 127 * cShift - (4 + 2 * cShift) * step * level;
                                BValue = 0;
                                break;

                            case 2:
                                RValue = 127 + 63 * cShift + (4 + 2 * cShift) * step * level;
                                GValue = 127 + 63 * cShift + (4 + 2 * cShift) * step * level;
                                BValue = 0;
                                break;

                            case 3:
                                RValue = 255 + 127 * cShift;
                                GValue = 255 + 127 * cShift;
                                BValue = 0 + (4 + 2 * cShift) * step * level;
                                break;
                        }
                    } else {

                        switch (group) {
                            case 0:
                                RValue = 255;
                                GValue = 255;
                                BValue = 0 + (128 + 127 * cShift) - 4 * step * level;
                                break;

                            case 1:
                                RValue = 255 - 4 * (1 - cShift) * step * level;
                                GValue = 255 - 4 * (1 - cShift) * step * level;
                                BValue = 0 + 128 * cShift - 4 * cShift * step * level;
                                break;

                            case 2:
                                RValue = 128 + 127 * cShift + 4 * (1 - cShift) * step * level;
                                GValue = 128 + 127 * cShift + 4 * (1 - cShift) * step * level;
                                BValue = 0 + 4 * cShift * step * level;
                                break;

                            case 3:
                                RValue = 255;
                                GValue = 255;
                                BValue = 0 + 128 * cShift + 4 * step * level;
                                break;
                        }
                    }
                    break;

                // Palette 1's formulas with red and green exchanged, so green is held high, red
                // starts at 192 and blue at 96.
                case 3:
                    if (cShift < 0) // negative shift: reduce brightness
                    {
                        switch (group) {
                            case 0:
                                GValue = 255 + 127 * cShift;
                                RValue = 192 + 63 * cShift - (2 + 1 * cShift) * step * level;
                                BValue = 96 + 32 * cShift - (3 + 1.5 * cShift) * step * level;
                                break;

                            case 1:
                                GValue = 255 + 127 * cShift - (3 + 1.5 * cShift) * step * level;
                                RValue = 128 + 40 * cShift - (1.5 + 0.75 * cShift) * step * level;
                                BValue = 0;
                                break;

                            case 2:
                                GValue = 158 + 79 * cShift + (3 + 1.5 * cShift) * step * level;
                                RValue = 79 + 39 * cShift + (1.5 + 0.75 * cShift) * step * level;
                                BValue = 0;
                                break;

                            case 3:
                                GValue = 255 + 127 * cShift;
                                RValue = 127 + 63 * cShift + (2 + cShift) * step * level;
                                BValue = 0 + (3 + 1.5 * cShift) * step * level;
                                break;
                        }
                    } else {

                        switch (group) {
                            case 0:
                                GValue = 255;
                                RValue = 192 + 63 * cShift - 2 * step * level;
                                BValue = 96 + 32 * cShift - 3 * step * level;
                                break;

                            case 1:
                                GValue = 255 - 3 * step * level * (1 - cShift);
                                RValue = 128 + 63 * cShift - 1.5 * step * level * (1 - cShift);
                                BValue = 0 + 32 * cShift - 1 * cShift * step * level;
                                break;

                            case 2:
                                GValue = 158 + 96 * cShift + 3 * step * level * (1 - cShift);
                                RValue = 79 + 111 * cShift + 1.5 * step * level * (1 - cShift);
                                BValue = 0 + 1 * cShift * step * level;
                                break;

                            case 3:
                                GValue = 255;
                                RValue = 127 + 63 * cShift + 2 * step * level;
                                BValue = 0 + 32 * cShift + 3 * step * level;
                                break;
                        }
                    }
                    break;

                // Palette 0's formulas with red and green exchanged: green is held high while red
                // and blue move together.
                case 4:
                    if (cShift < 0) // negative shift: reduce brightness
                    {
                        switch (group) {
                            case 0:
                                GValue = 255 + 127 * cShift;
                                RValue = 128 + 63 * cShift - (4 + 2 * cShift) * step * level;
                                BValue = 128 + 63 * cShift - (4 + 2 * cShift) * step * level;
                                break;

                            case 1:
                                GValue = 255 + 127 * cShift - (4 + 2 * cShift) * step * level;
                                RValue = 0;
                                BValue = 0;
                                break;

                            case 2:
                                GValue = 127 + 63 * cShift + (4 + 2 * cShift) * step * level;
                                RValue = 0;
                                BValue = 0;
                                break;

                            case 3:
                                GValue = 255 + 127 * cShift;
                                RValue = 0 + (4 + 2 * cShift) * step * level;
                                BValue = 0 + (4 + 2 * cShift) * step * level;
                                break;
                        }
                    } else {

                        switch (group) {
                            case 0:
                                GValue = 255;
                                RValue = 128 + 127 * cShift - 4 * step * level;
                                BValue = 128 + 127 * cShift - 4 * step * level;
                                break;

                            case 1:
                                GValue = 255 - 4 * (1 - cShift) * step * level;
                                RValue = 0 + 128 * cShift - 4 * cShift * step * level;
                                BValue = 0 + 128 * cShift - 4 * cShift * step * level;
                                break;

                            case 2:
                                GValue = 128 + 127 * cShift + 4 * (1 - cShift) * step * level;
                                RValue = 0 + 4 * cShift * step * level;
                                BValue = 0 + 4 * cShift * step * level;
                                break;

                            case 3:
                                GValue = 255;
                                RValue = 0 + 128 * cShift + 4 * step * level;
                                BValue = 0 + 128 * cShift + 4 * step * level;
                                break;
                        }
                    }
                    break;

                // Palette 1's pattern with green held high, blue taking the 192 start and red the
                // 96 start.
                case 5:
                    if (cShift < 0) // negative shift: reduce brightness
                    {
                        switch (group) {
                            case 0:
                                GValue = 255 + 127 * cShift;
                                BValue = 192 + 63 * cShift - (2 + 1 * cShift) * step * level;
                                RValue = 96 + 32 * cShift - (3 + 1.5 * cShift) * step * level;
                                break;

                            case 1:
                                GValue = 255 + 127 * cShift - (3 + 1.5 * cShift) * step * level;
                                BValue = 128 + 40 * cShift - (1.5 + 0.75 * cShift) * step * level;
                                RValue = 0;
                                break;

                            case 2:
                                GValue = 158 + 79 * cShift + (3 + 1.5 * cShift) * step * level;
                                BValue = 79 + 39 * cShift + (1.5 + 0.75 * cShift) * step * level;
                                RValue = 0;
                                break;

                            case 3:
                                GValue = 255 + 127 * cShift;
                                BValue = 127 + 63 * cShift + (2 + 1 * cShift) * step * level;
                                RValue = 0 + (3 + 1.5 * cShift) * step * level;
                                break;
                        }
                    } else {

                        switch (group) {
                            case 0:
                                GValue = 255;
                                BValue = 192 + 63 * cShift - 2 * step * level;
                                RValue = 96 + 32 * cShift - 3 * step * level;
                                break;

                            case 1:
                                GValue = 255 - 3 * step * level * (1 - cShift);
                                BValue = 128 + 63 * cShift - 1.5 * step * level * (1 - cShift);
                                RValue = 0 + 32 * cShift - 1 * cShift * step * level;
                                break;

                            case 2:
                                GValue = 158 + 96 * cShift + 3 * step * level * (1 - cShift);
                                BValue = 79 + 111 * cShift + 1.5 * step * level * (1 - cShift);
                                RValue = 0 + 1 * cShift * step * level;
                                break;

                            case 3:
                                GValue = 255;
                                BValue = 127 + 63 * cShift + 2 * step * level;
                                RValue = 0 + 32 * cShift + 3 * step * level;
                                break;
                        }

                    }
                    break;

                // Green and blue both follow palette 0's red formula, and red alone takes the role
                // of palette 0's green/blue pair.
                case 6:
                    if (cShift < 0) // negative shift: reduce brightness
                    {
                        switch (group) {
                            case 0:
                                BValue = 255 + 127 * cShift;
                                RValue = 128 + 63 * cShift - (4 + 2 * cShift) * step * level;
                                GValue = 255 + 127 * cShift;
                                break;

                            case 1:
                                BValue = 255 + 127 * cShift - (4 + 2 * cShift) * step * level;
                                RValue = 0;
                                GValue = 255 + 127 * cShift - (4 + 2 * cShift) * step * level;
                                break;

                            case 2:
                                BValue = 127 + 63 * cShift + (4 + 2 * cShift) * step * level;
                                RValue = 0;
                                GValue = 127 + 63 * cShift + (4 + 2 * cShift) * step * level;
                                break;

                            case 3:
                                BValue = 255 + 127 * cShift;
                                RValue = 0 + (4 + 2 * cShift) * step * level;
                                GValue = 255 + 127 * cShift;
                                break;
                        }
                    } else {

                        switch (group) {
                            case 0:
                                BValue = 255;
                                RValue = 128 + 127 * cShift - 4 * step * level;
                                GValue = 255;
                                break;

                            case 1:
                                BValue = 255 - 4 * (1 - cShift) * step * level;
                                RValue = 0 + 128 * cShift - 4 * cShift * step * level;
                                GValue = 255 - 4 * (1 - cShift) * step * level;
                                break;

                            case 2:
                                BValue = 128 + 127 * cShift + 4 * (1 - cShift) * step * level;
                                RValue = 0 + 4 * cShift * step * level;
                                GValue = 128 + 127 * cShift + 4 * (1 - cShift) * step * level;
                                break;

                            case 3:
                                BValue = 255;
                                RValue = 0 + 128 * cShift + 4 * step * level;
                                GValue = 255;
                                break;
                        }
                    }
                    break;

                // Palette 1's pattern moved to blue: blue is held high, green starts at 192 and
                // red at 96.
                case 7:
                    if (cShift < 0) // negative shift: reduce brightness
                    {
                        switch (group) {
                            case 0:
                                BValue = 255 + 127 * cShift;
                                GValue = 192 + 63 * cShift - (2 + 1 * cShift) * step * level;
                                RValue = 96 + 32 * cShift - (3 + 1.5 * cShift) * step * level;
                                break;

                            case 1:
                                BValue = 255 + 127 * cShift - (3 + 1.5 * cShift) * step * level;
                                GValue = 128 + 40 * cShift - (1.5 + 0.75 * cShift) * step * level;
                                RValue = 0;
                                break;

                            case 2:
                                BValue = 158 + 79 * cShift + (3 + 1.5 * cShift) * step * level;
                                GValue = 79 + 39 * cShift + (1.5 + 0.75 * cShift) * step * level;
                                RValue = 0;
                                break;

                            case 3:
                                BValue = 255 + 127 * cShift;
                                GValue = 127 + 63 * cShift + (2 + cShift) * step * level;
                                RValue = 0 + (3 + 1.5 * cShift) * step * level;
                                break;
                        }
                    } else {

                        switch (group) {
                            case 0:
                                BValue = 255;
                                GValue = 192 + 63 * cShift - 2 * step * level;
                                RValue = 96 + 32 * cShift - 3 * step * level;
                                break;

                            case 1:
                                BValue = 255 - 3 * step * level * (1 - cShift);
                                GValue = 128 + 63 * cShift - 1.5 * step * level * (1 - cShift);
                                RValue = 0 + 32 * cShift - 1 * cShift * step * level;
                                break;

                            case 2:
                                BValue = 158 + 96 * cShift + 3 * step * level * (1 - cShift);
                                GValue = 79 + 111 * cShift + 1.5 * step * level * (1 - cShift);
                                RValue = 0 + 1 * cShift * step * level;
                                break;

                            case 3:
                                BValue = 255;
                                GValue = 127 + 63 * cShift + 2 * step * level;
                                RValue = 0 + 32 * cShift + 3 * step * level;
                                break;
                        }
                    }
                    break;

                // Palette 0's pattern moved to blue: blue is held high while red and green move
                // together.
                case 8:
                    if (cShift < 0) // negative shift: reduce brightness
                    {
                        switch (group) {
                            case 0:
                                BValue = 255 + 127 * cShift;
                                RValue = 128 + 63 * cShift - (4 + 2 * cShift) * step * level;
                                GValue = 128 + 63 * cShift - (4 + 2 * cShift) * step * level;
                                break;

                            case 1:
                                BValue = 255 + 127 * cShift - (4 + 2 * cShift) * step * level;
                                RValue = 0;
                                GValue = 0;
                                break;

                            case 2:
                                BValue = 127 + 63 * cShift + (4 + 2 * cShift) * step * level;
                                RValue = 0;
                                GValue = 0;
                                break;

                            case 3:
                                BValue = 255 + 127 * cShift;
                                RValue = 0 + (4 + 2 * cShift) * step * level;
                                GValue = 0 + (4 + 2 * cShift) * step * level;
                                break;
                        }
                    } else {

                        switch (group) {
                            case 0:
                                BValue = 255;
                                RValue = 128 + 127 * cShift - 4 * step * level;
                                GValue = 128 + 127 * cShift - 4 * step * level;
                                break;

                            case 1:
                                BValue = 255 - 4 * (1 - cShift) * step * level;
                                RValue = 0 + 128 * cShift - 4 * cShift * step * level;
                                GValue = 0 + 128 * cShift - 4 * cShift * step * level;
                                break;

                            case 2:
                                BValue = 128 + 127 * cShift + 4 * (1 - cShift) * step * level;
                                RValue = 0 + 4 * cShift * step * level;
                                GValue = 0 + 4 * cShift * step * level;
                                break;

                            case 3:
                                BValue = 255;
                                RValue = 0 + 128 * cShift + 4 * step * level;
                                GValue = 0 + 128 * cShift + 4 * step * level;
                                break;
                        }
                    }
                    break;

                // Blue is held high with red second and green third, using palette 1's
                // coefficients.
                case 9:
                    if (cShift < 0) // negative shift: reduce brightness
                    {
                        switch (group) {
                            case 0:
                                BValue = 255 + 127 * cShift;
                                RValue = 192 + 63 * cShift - (2 + 1 * cShift) * step * level;
                                GValue = 96 + 32 * cShift - (3 + 1.5 * cShift) * step * level;
                                break;

                            case 1:
                                BValue = 255 + 127 * cShift - (3 + 1.5 * cShift) * step * level;
                                RValue = 128 + 40 * cShift - (1.5 + 0.75 * cShift) * step * level;
                                GValue = 0;
                                break;

                            case 2:
                                BValue = 158 + 79 * cShift + (3 + 1.5 * cShift) * step * level;
                                RValue = 79 + 39 * cShift + (1.5 + 0.75 * cShift) * step * level;
                                GValue = 0;
                                break;

                            case 3:
                                BValue = 255 + 127 * cShift;
                                RValue = 127 + 63 * cShift + (2 + 1 * cShift) * step * level;
                                GValue = 0 + (3 + 1.5 * cShift) * step * level;
                                break;
                        }
                    } else {

                        switch (group) {
                            case 0:
                                BValue = 255;
                                RValue = 192 + 63 * cShift - 2 * step * level;
                                GValue = 96 + 32 * cShift - 3 * step * level;
                                break;

                            case 1:
                                BValue = 255 - 3 * step * level * (1 - cShift);
                                RValue = 128 + 63 * cShift - 1.5 * step * level * (1 - cShift);
                                GValue = 0 + 32 * cShift - 1 * cShift * step * level;
                                break;

                            case 2:
                                BValue = 158 + 96 * cShift + 3 * step * level * (1 - cShift);
                                RValue = 79 + 111 * cShift + 1.5 * step * level * (1 - cShift);
                                GValue = 0 + 1 * cShift * step * level;
                                break;

                            case 3:
                                BValue = 255;
                                RValue = 127 + 63 * cShift + 2 * step * level;
                                GValue = 0 + 32 * cShift + 3 * step * level;
                                break;
                        }
                    }
                    break;

                // Red and blue share the held formula and green moves alone, giving a magenta
                // band.
                case 10:
                    if (cShift < 0) // negative shift: reduce brightness
                    {
                        switch (group) {
                            case 0:
                                BValue = 255 + 127 * cShift;
                                GValue = 128 + 63 * cShift - (4 + 2 * cShift) * step * level;
                                RValue = 255 + 127 * cShift;
                                break;

                            case 1:
                                BValue = 255 + 127 * cShift - (4 + 2 * cShift) * step * level;
                                GValue = 0;
                                RValue = 255 + 127 * cShift - (4 + 2 * cShift) * step * level;
                                break;

                            case 2:
                                BValue = 127 + 63 * cShift + (4 + 2 * cShift) * step * level;
                                GValue = 0;
                                RValue = 127 + 63 * cShift + (4 + 2 * cShift) * step * level;
                                break;

                            case 3:
                                BValue = 255 + 127 * cShift;
                                GValue = 0 + (4 + 2 * cShift) * step * level;
                                RValue = 255 + 127 * cShift;
                                break;
                        }
                    } else {

                        switch (group) {
                            case 0:
                                BValue = 255;
                                GValue = 128 + 127 * cShift - 4 * step * level;
                                RValue = 255;
                                break;

                            case 1:
                                BValue = 255 - 4 * (1 - cShift) * step * level;
                                GValue = 0 + 128 * cShift - 4 * cShift * step * level;
                                RValue = 255 - 4 * (1 - cShift) * step * level;
                                break;

                            case 2:
                                BValue = 128 + 127 * cShift + 4 * (1 - cShift) * step * level;
                                GValue = 0 + 4 * cShift * step * level;
                                RValue = 128 + 127 * cShift + 4 * (1 - cShift) * step * level;
                                break;

                            case 3:
                                BValue = 255;
                                GValue = 0 + 128 * cShift + 4 * step * level;
                                RValue = 255;
                                break;
                        }
                    }
                    break;

                // Palette 1's coefficients with green and blue exchanged: red is held high, blue
                // starts at 192 and green at 96.
                case 11:
                    if (cShift < 0) // negative shift: reduce brightness
                    {
                        switch (group) {
                            case 0:
                                RValue = 255 + 127 * cShift;
                                BValue = 192 + 63 * cShift - (2 + 1 * cShift) * step * level;
                                GValue = 96 + 32 * cShift - (3 + 1.5 * cShift) * step * level;
                                break;

                            case 1:
                                RValue = 255 + 127 * cShift - (3 + 1.5 * cShift) * step * level;
                                BValue = 128 + 40 * cShift - (1.5 + 0.75 * cShift) * step * level;
                                GValue = 0;
                                break;

                            case 2:
                                RValue = 158 + 79 * cShift + (3 + 1.5 * cShift) * step * level;
                                BValue = 79 + 39 * cShift + (1.5 + 0.75 * cShift) * step * level;
                                GValue = 0;
                                break;

                            case 3:
                                RValue = 255 + 127 * cShift;
                                BValue = 127 + 63 * cShift + (2 + cShift) * step * level;
                                GValue = 0 + (3 + 1.5 * cShift) * step * level;
                                break;
                        }
                    } else {

                        switch (group) {
                            case 0:
                                RValue = 255;
                                BValue = 192 + 63 * cShift - 2 * step * level;
                                GValue = 96 + 32 * cShift - 3 * step * level;
                                break;

                            case 1:
                                RValue = 255 - 3 * step * level * (1 - cShift);
                                BValue = 128 + 63 * cShift - 1.5 * step * level * (1 - cShift);
                                GValue = 0 + 32 * cShift - 1 * cShift * step * level;
                                break;

                            case 2:
                                RValue = 158 + 96 * cShift + 3 * step * level * (1 - cShift);
                                BValue = 79 + 111 * cShift + 1.5 * step * level * (1 - cShift);
                                GValue = 0 + 1 * cShift * step * level;
                                break;

                            case 3:
                                RValue = 255;
                                BValue = 127 + 63 * cShift + 2 * step * level;
                                GValue = 0 + 32 * cShift + 3 * step * level;
                                break;
                        }

                    }
                    break;

                // Grey band: the three channels are always equal. The quarter sets the base (192,
                // 160, 128, 160), level moves it by step per iteration, and cShift adds -50..50.
                // With Hues 128, group 0, level 10 and cShift 0 the value is 182, giving b6b6b6.
                case 12:
                    switch (group) {
                        case 0:   // grey
                            RValue = 192 - step * level + 50 * cShift;
                            GValue = 192 - step * level + 50 * cShift;
                            BValue = 192 - step * level + 50 * cShift;
                            break;

                        case 1:   // grey
                            RValue = 160 - step * level + 50 * cShift;
                            GValue = 160 - step * level + 50 * cShift;
                            BValue = 160 - step * level + 50 * cShift;
                            break;

                        case 2:   // grey
                            RValue = 128 + step * level + 50 * cShift;
                            GValue = 128 + step * level + 50 * cShift;
                            BValue = 128 + step * level + 50 * cShift;
                            break;

                        case 3:   // grey
                            RValue = 160 + step * level + 50 * cShift;
                            GValue = 160 + step * level + 50 * cShift;
                            BValue = 160 + step * level + 50 * cShift;
                            break;

                    }
                    break;

                // Solid palettes 50..62 ignore iter, so every count outside the set gets the same
                // color.
                case solidBase:   // red
                    RValue = 255;
                    GValue = 0;
                    BValue = 0;
                    break;

                case solidBase + 1:   // orange
                    RValue = 255;
                    GValue = 128;
                    BValue = 0;
                    break;

                case solidBase + 2:   // yellow
                    RValue = 255;
                    GValue = 255;
                    BValue = 0;
                    break;

                case solidBase + 3:   // yellowgreen
                    RValue = 128;
                    GValue = 255;
                    BValue = 0;
                    break;

                case solidBase + 4:   // green
                    RValue = 0;
                    GValue = 255;
                    BValue = 0;
                    break;

                case solidBase + 5:   // greencyan
                    RValue = 0;
                    GValue = 255;
                    BValue = 128;
                    break;

                case solidBase + 6:  // cyan
                    RValue = 0;
                    GValue = 255;
                    BValue = 255;
                    break;

                case solidBase + 7:   // cyanblue
                    RValue = 0;
                    GValue = 128;
                    BValue = 255;
                    break;

                case solidBase + 8:   // blue
                    RValue = 0;
                    GValue = 0;
                    BValue = 255;
                    break;

                case solidBase + 9:   // blueviolet
                    RValue = 128;
                    GValue = 0;
                    BValue = 255;
                    break;

                case solidBase + 10:   // violet (violet red)
                    RValue = 255;
                    GValue = 0;
                    BValue = 255;
                    break;

                case solidBase + 11:   // violetred
                    RValue = 255;
                    GValue = 0;
                    BValue = 128;
                    break;

                case solidBase + 12: // black
                    RValue = 0;
                    GValue = 0;
                    BValue = 0;
                    break;

                // Reached for palettes below 0, 13..49 and 63..101, and, through casepal 100, for
                // every palette above 101.
                default:

                    // rainbow

                    // which of the 6 rainbow colors this iteration falls in
                    int rainbowcolor = (int) Math.floor((iter / RHues) % 6);

                    //rainbowpalette starts at 102
                    int rainbowpalette = palette;

                    // palettes below 1 use 108, other palettes below 102 are shifted by 107
                    if (rainbowpalette < 1) {
                        // Palette numbers below 1 that reach here all become 108, a rotation of
                        // three colors.
                        rainbowpalette = 102 + 6;
                    } else if (rainbowpalette < 102) {
                        // Palettes 13..49 become 120..156 and palettes 63..101 become 170..208, so
                        // they also land on one of the six rotations.
                        rainbowpalette += 107;
                    }

                    // Rotates the starting color by (rainbowpalette-102)/2 using integer division.
                    // Palettes 102 and 103 share rotation 0, 104 and 105 rotation 1, and 108
                    // rotation 3. For example, iter 300 with RHues 128 gives segment 2, which
                    // palette 104 turns into 3.
                    rainbowcolor = (int) ((rainbowcolor + Math.floor((rainbowpalette - 102) / 2)) % 6);
                    // Iterations already taken inside the current color segment, 0..RHues-1.
                    int Rresult = (int) (iter % RHues);

                    // In each segment one channel ramps by Rstep*Rresult*(1-abs_cShift) between
                    // Rcolor_min and Rcolor_max while the other two are held, so each segment
                    // starts near where the previous one ended. With cDensity 1, cLight 0.5 and
                    // iter 300 on palette 102: RHues is 128, segment 2, Rresult 44, and blue is
                    // 1.992*44 = 87.66, giving 00ff57.
                    switch (rainbowcolor) {
                        case 0:   // R  "red"
                            RValue = Rcolor_max;
                            GValue = Rcolor_min + Rstep * Rresult * (1 - abs_cShift);
                            BValue = Rcolor_min;
                            break;

                        case 1:   // RG  "yellow"
                            RValue = Rcolor_max - Rstep * Rresult * (1 - abs_cShift);
                            GValue = Rcolor_max;
                            BValue = Rcolor_min;
                            break;

                        case 2:   // G  "green"
                            RValue = Rcolor_min;
                            GValue = Rcolor_max;
                            BValue = Rcolor_min + Rstep * Rresult * (1 - abs_cShift);
                            break;

                        case 3:   // GB  "cyan"
                            RValue = Rcolor_min;
                            GValue = Rcolor_max - Rstep * Rresult * (1 - abs_cShift);
                            BValue = Rcolor_max;
                            break;

                        case 4:   // B  "blue"
                            RValue = Rcolor_min + Rstep * Rresult * (1 - abs_cShift);
                            GValue = Rcolor_min;
                            BValue = Rcolor_max;
                            break;

                        case 5:   // RB  "violet"
                            RValue = Rcolor_max;
                            GValue = Rcolor_min;
                            BValue = Rcolor_max - Rstep * Rresult * (1 - abs_cShift);
                            break;
                    }

                    break;
            }
        }

        // adjust strings

        int FinalR = (int) Math.floor(RValue);
        // Flooring drops the fraction, so 87.66 becomes 87 before formatting.
        int FinalG = (int) Math.floor(GValue);
        int FinalB = (int) Math.floor(BValue);

        // Base-16 conversion gives lowercase digits without padding, so 87 becomes 57 and 10
        // becomes a.
        String RStr = Integer.toString(FinalR, 16);
        String GStr = Integer.toString(FinalG, 16);
        String BStr = Integer.toString(FinalB, 16);

        if (FinalR == 0) {
            RStr = "00";
        }
        if (FinalG == 0) {
            GStr = "00";
        }
        if (FinalB == 0) {
            BStr = "00";
        }

        // One-digit results get a leading zero so each channel takes two characters; 10 becomes
        // 0a.
        if (RStr.length() == 1) {
            RStr = "0" + RStr;
        } else if (RStr.length() == 0) {
            RStr = "00";
        }
        if (GStr.length() == 1) {
            GStr = "0" + GStr;
        } else if (GStr.length() == 0) {
            GStr = "00";
        }
        if (BStr.length() == 1) {
            BStr = "0" + BStr;
        } else if (BStr.length() == 0) {
            BStr = "00";
        }

        // A channel above 255 renders as three hex digits and makes the string longer than six
        // characters. That case is reported on standard output and replaced with black.
        String tStr = RStr + GStr + BStr;
        if (tStr.length() > 6) {
            System.out.println("getcolor returned a color string longer than 6 characters " + tStr + ", returning '000000' to program");
            tStr = "000000";
        }
        return tStr;
    }

    /**
     * Starts coloring a frame on a new thread. A chunk number of 0 or more stores that chunk's
     * pixel bounds in the task's arrays at that index. A negative chunk number instead rebuilds
     * the color maps here, on the calling thread, before the task starts. Any exception while
     * preparing or starting the task is logged through both java.util.logging and deTool.Log and
     * is not rethrown.
     */
    public void DoColorImage(int TargetFrameIndex, int myChunkNumber, int mode, int StartX, int EndX, int StartY, int EndY) {

        try {
            ColorTask colorTask = new ColorTask(TargetFrameIndex, myChunkNumber, mode);
            Thread t = new Thread(colorTask, "Color " + TargetFrameIndex);
            // The bounds are written before start(), so the task's thread sees them once it runs.
            if (myChunkNumber > -1) {
                colorTask.myStartX[myChunkNumber] = StartX;
                colorTask.myEndX[myChunkNumber] = EndX;
                colorTask.myStartY[myChunkNumber] = StartY;
                colorTask.myEndY[myChunkNumber] = EndY;
            } else {
                SetColorInfo(TargetFrameIndex);
            }
            // Replaces the name given in the Thread constructor; the thread runs under this one.
            t.setName("ColorTask " + TargetFrameIndex);
            t.start();
        } catch (Exception ex) {
            Logger.getLogger(deTool.class.getName()).log(Level.SEVERE, null, ex);
            deTool.Log(deTool.ExToString(ex), -1);
        }

    }

    /**
     * Prepares all color state for one frame. It clamps the frame's density and lightness, derives
     * the cycle lengths, steps and limits, and then fills ColorMap and BasinColorMap through
     * GetColor. Because the method is synchronized, two calls on the same instance cannot
     * interleave their writes to the shared fields.
     */
    public synchronized void SetColorInfo(int TargetFrameIndex) {

        double cDensity = deTool.ImageArray.cDensity[TargetFrameIndex];
        double cLight = deTool.ImageArray.cLight[TargetFrameIndex];

        //make sure the user value is between 0 and 1 inclusive
        if (cDensity < 0) {
            cDensity = 0;
        } else if (cDensity > 1) {
            cDensity = 1;
        }

        // Lightness gets the same 0..1 clamp, so cShift below always ends up in -1..1.
        if (cLight < 0) {
            cLight = 0;
        } else if (cLight > 1) {
            cLight = 1;
        }

        //map cLight from 0..1 to a shift of -1..1
        cShift = 2 * cLight - 1;

        // 124*cDensity+4 spans 4..128. For example, cDensity 0.5 gives 66, which the next line
        // rounds down to 64.
        Hues = Math.floor((124 * cDensity) + 4);
        Hues = Math.floor(Hues / 4) * 4;  // make number divisible by 4
        // Step shrinks as the cycle grows. With 64 hues, step is 2, so a quarter of 16 levels
        // spans up to 4*2*15 = 120.
        step = (128 / Hues);

        // Rainbow cycle length, 6..768 before rounding. cDensity 0.5 gives 387, which the next
        // step reduces to 384, or 64 iterations per color.
        MaxRHues = (762 * cDensity) + 6;

        //round down to a multiple of 6, one sixth per rainbow color
        MaxRHues = Math.floor(MaxRHues / 6) * 6;
        RHues = Math.floor(MaxRHues / 6);
        // Keeps RHues at least 1 so Rstep and the iter/RHues segment index stay finite.
        if (RHues < 1) {
            RHues = 1;
        }
        // With RHues 64, Rstep is about 3.98, so one full segment moves a channel by about 251.
        Rstep = (255 / RHues);

        //rainbow color range from cShift
        if (cShift < 0) {
            //A negative value of cShift will cut back on the color values so the mid colors will be darker
            Rcolor_min = 0;
            // For example, cShift -0.5 gives a range of 0..127.5, and abs_cShift 0.5 halves the
            // ramp to match.
            Rcolor_max = 255 * (1 + cShift);
            abs_cShift = -cShift;
        } else {
            // A positive shift lifts the floor. cShift 0.5 gives a range of 127.5..255, and
            // halving the ramp keeps its end near 254 instead of going past 255.
            Rcolor_min = 255 * cShift;
            Rcolor_max = 255;
            abs_cShift = cShift;
        }

        // One ColorMap row per entry of the frame's PaletteNum and one column per iteration
        // 0..MaxIter. The extra column MaxIter holds the in-set black.
        int loop1max = deTool.ImageArray.PaletteNum[TargetFrameIndex].length;
        int loop2max = deTool.ImageArray.MaxIter[TargetFrameIndex] + 1;
        this.ColorMap = new String[loop1max][loop2max];
        int palette;

        // GetColor reads the fields set above, so this loop has to come after them.
        for (int loop1 = 0; loop1 < loop1max; loop1++) {
            palette = deTool.ImageArray.PaletteNum[TargetFrameIndex][loop1];

            for (int loop2 = 0; loop2 < loop2max; loop2++) {
                ColorMap[loop1][loop2] = GetColor(TargetFrameIndex, loop2, palette);
            }
        }

        // The basin palette type picks the set of rows. The comparison is case-sensitive, and any
        // other value, including null, leaves BasinColorMap unchanged.
        if ("Banded".equals(deTool.ImageArray.BasinPaletteType[TargetFrameIndex])) {
            //use the banded palettes 0 to 12
            loop1max = 13;
            // Rows 0..12 are palettes 0..12 directly, the banded formulas.
            this.BasinColorMap = new String[loop1max][loop2max];
            int firstpalette = 0;
            int paletteincrement = 1;

            for (int loop1 = 0; loop1 < loop1max; loop1++) {
                palette = firstpalette + loop1 * paletteincrement;

                for (int loop2 = 0; loop2 < loop2max; loop2++) {
                    BasinColorMap[loop1][loop2] = GetColor(TargetFrameIndex, loop2, palette);
                }
            }
        } else if ("Solid".equals(deTool.ImageArray.BasinPaletteType[TargetFrameIndex])) {
            //use 13 solid colors
            loop1max = 13;
            // Rows are palettes 50..62, so each row repeats one fixed color except for the in-set
            // column.
            this.BasinColorMap = new String[loop1max][loop2max];
            int firstpalette = 50; //first solid color palette
            int paletteincrement = 1;

            for (int loop1 = 0; loop1 < loop1max; loop1++) {
                palette = firstpalette + loop1 * paletteincrement;

                for (int loop2 = 0; loop2 < loop2max; loop2++) {
                    BasinColorMap[loop1][loop2] = GetColor(TargetFrameIndex, loop2, palette);
                }
            }
        } else if ("Rainbow".equals(deTool.ImageArray.BasinPaletteType[TargetFrameIndex])) {
            //use six rainbow palettes
            loop1max = 6;
            // Palettes 102, 104, ..., 112 rotate the rainbow start by 0..5 colors, one row per
            // rotation.
            this.BasinColorMap = new String[loop1max][loop2max];
            int firstpalette = 102;
            int paletteincrement = 2;

            for (int loop1 = 0; loop1 < loop1max; loop1++) {
                palette = firstpalette + loop1 * paletteincrement;

                for (int loop2 = 0; loop2 < loop2max; loop2++) {
                    BasinColorMap[loop1][loop2] = GetColor(TargetFrameIndex, loop2, palette);
                }
            }
        }

    }

    /**
     * Averages the colors of the entries whose ColorBlock flag is set for the frame and returns
     * the mean as six hex digits. Entries whose iteration count is MaxIter or more contribute the
     * frame's in-set color instead of their own string. colors, iter and the frame's ColorBlock
     * row share one index, so iter and ColorBlock need at least as many entries as colors.
     */
    public String MixColors(int TargetFrameIndex, String[] colors, int[] iter) {
        int MaxIter = deTool.ImageArray.MaxIter[TargetFrameIndex];
        Color insetColor = deTool.ImageArray.InSetColor[TargetFrameIndex];

        double SumR = 0, SumG = 0, SumB = 0;
        Color tColor;
        int NumMixed = 0;
        for (int i = 0; i < colors.length; i++) {
            //only blocks with ColorBlock set are mixed
            if (deTool.ImageArray.ColorBlock[TargetFrameIndex][i]) {

                NumMixed++;
                // Each mixed entry's string is parsed even when the in-set color replaces it, so
                // every flagged string must be valid hex. Only its low 24 bits become red, green
                // and blue.
                tColor = new Color(Integer.parseInt(colors[i], 16));

                // MaxIter - 1 is the last count that is colored from its string; any higher count
                // uses insetColor.
                if (iter[i] > MaxIter - 1) {
                    SumR += insetColor.getRed();
                    SumG += insetColor.getGreen();
                    SumB += insetColor.getBlue();
                } else {
                    SumR += tColor.getRed();
                    SumG += tColor.getGreen();
                    SumB += tColor.getBlue();
                }
            }
        }

        // With no flagged entries there is nothing to divide by, so black is returned.
        if (NumMixed < 1) {
            return "000000";
        }

        // Example: averaging ff0000 and 0000ff gives 127.5, 0 and 127.5, floored to 127, 0 and
        // 127, which the formatting below turns into 7f007f.
        int FinalR = (int) Math.floor(SumR / NumMixed);
        int FinalG = (int) Math.floor(SumG / NumMixed);
        int FinalB = (int) Math.floor(SumB / NumMixed);

        // Same formatting as in GetColor: lowercase base-16 digits, with 0 written as 00.
        String RStr = Integer.toString(FinalR, 16);
        String GStr = Integer.toString(FinalG, 16);
        String BStr = Integer.toString(FinalB, 16);

        if (FinalR == 0) {
            RStr = "00";
        }
        if (FinalG == 0) {
            GStr = "00";
        }
        if (FinalB == 0) {
            BStr = "00";
        }

        // Same two-digit padding as in GetColor, so 5 becomes 05.
        if (RStr.length() == 1) {
            RStr = "0" + RStr;
        } else if (RStr.length() == 0) {
            RStr = "00";
        }
        if (GStr.length() == 1) {
            GStr = "0" + GStr;
        } else if (GStr.length() == 0) {
            GStr = "00";
        }
        if (BStr.length() == 1) {
            BStr = "0" + BStr;
        } else if (BStr.length() == 0) {
            BStr = "00";
        }

        String tStr = RStr + GStr + BStr;
        // Same length guard as in GetColor: a string longer than six characters is reported with
        // an ERROR prefix and black is returned.
        if (tStr.length() > 6) {
            System.out.println("ERROR! MixColors returned a color string longer than 6 characters " + tStr + ", returning '000000' (black) to program");
            return "000000";
        }
        return tStr;
    }
}
