package core;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.beans.PropertyVetoException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import math.MathEval;

/**
 * All members are static; every method works on the shared ImageArray indexed by frame number.
 */
public class deTool {

    /* Stores all of the array data for multiple windows and threads
       - Multiple dimensioned arrays (by frame#) improves performance and ease of updating of related variables.  Each frame thread only accesses it's elements.
       - Other functions synchronize access to elements, as dispose deletes all elements.     */
    public static ImageData ImageArray;
    /**
     * One lock per basin list. GetBasin holds the write lock for both the search and the append.
     */
    public static ReentrantReadWriteLock[] BasinLock;
    /**
     * Milliseconds between polls while CloseImage waits for workers.
     */
    public static long DefaultSleepTimer = 10;

    // Overlay settings
    public static int insetlinethickness = 3;
    /**
     * Radius in pixels; the dot is 2 * radius wide.
     */
    public static int insetballradius = 6;
    public static double insetshrinkratio = .35;
    public static int insetpicturecorner = 2;  // 1 = Upper Left Corner, 2 = Upper Right Corner, 3 = Lower Right Corner, 4 = Lower Left Corner
    public static int insetloccorner = 3;  // 1 = Upper Left Corner, 2 = Upper Right Corner, 3 = Lower Right Corner, 4 = Lower Left Corner
    public static Color insetLocColor = Color.WHITE;
    public static String insetFontName = "Serif"; // SansSerif, DialogInput, Monospaced, or Dialog
    public static int insetFontStyle = Font.PLAIN;
    public static int insetFontSize = 12;

    public static BufferedImage ComposeBufferedImage(int ParentFrameIndex, int TargetFrameIndex, int SegIndex) {
        // Create an overlay image
        int width = ImageArray.Width[TargetFrameIndex];
        int height = ImageArray.Height[TargetFrameIndex];
        BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = result.createGraphics();
        g2d.drawImage(ImageArray.bi[TargetFrameIndex], 0, 0, ImageArray.Width[TargetFrameIndex], ImageArray.Height[TargetFrameIndex], null);

        // Draw non-fractal image path and coordinate on result image if required
        if (ImageArray.OverlayParent[TargetFrameIndex] && ParentFrameIndex > -1 && SegIndex > -1 && ImageArray.SegArray[ParentFrameIndex].Valid[SegIndex]) {

            // Create source image
            BufferedImage overlayBI = ComposeBufferedImage(-1, ParentFrameIndex, -1);

            // Draw path and coordinate onto resulting overlay image
            Graphics2D overlayg2d = overlayBI.createGraphics();
            // overlayBI comes from a recursive call with -1 indices, so the parent is drawn bare,
            // without its own inset or label. Recursion never goes deeper than one level.
            overlayg2d.setColor(ImageArray.SegArray[ParentFrameIndex].Color[SegIndex]);
            overlayg2d.setStroke(new BasicStroke(insetlinethickness));
            // xarray length is used as the point count, so yarray must be at least as long.
            overlayg2d.drawPolyline(ImageArray.SegArray[ParentFrameIndex].xarray[SegIndex], ImageArray.SegArray[ParentFrameIndex].yarray[SegIndex], ImageArray.SegArray[ParentFrameIndex].xarray[SegIndex].length);
            MathEval myMath = new MathEval();
            // cX and cY are evaluated with MathEval and mapped into the parent's pixel space. x
            // and y are reused below for the inset position.
            int x = GetXFromVal(ParentFrameIndex, myMath.evaluate(ImageArray.cX[TargetFrameIndex]));
            int y = GetYFromVal(ParentFrameIndex, myMath.evaluate(ImageArray.cY[TargetFrameIndex]));
            overlayg2d.fillOval(x - insetballradius, y - insetballradius, 2 * insetballradius, 2 * insetballradius);

            // Shrink overlay image to required size
            int neww = (int) Math.floor(overlayBI.getWidth() * insetshrinkratio);
            int newh = (int) Math.floor(overlayBI.getHeight() * insetshrinkratio);
            // With an 800x600 parent and ratio .35, the inset is 280x210.
            BufferedImage resizedImage = new BufferedImage(neww, newh, BufferedImage.TYPE_INT_ARGB);
            Graphics2D resizeg2d = resizedImage.createGraphics();
            resizeg2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            resizeg2d.drawImage(overlayBI, 0, 0, neww, newh, null);

            // Place resized image at required corner
            switch (insetpicturecorner) {
                case 1:  // Upper Left Corner
                    x = 0;
                    y = 0;
                    break;
                case 2:  // Upper Right Corner
                    // With an 800-wide frame and a 280-wide inset, x = 520.
                    x = width - resizedImage.getWidth();
                    y = 0;
                    break;
                case 3:  // Lower Right Corner
                    x = width - resizedImage.getWidth();
                    y = height - resizedImage.getHeight();
                    break;
                case 4:// Lower Left Corner
                    x = 0;
                    y = height - resizedImage.getHeight();
                    break;
            }
            g2d.drawImage(resizedImage, x, y, neww, newh, null);

            // Release graphic contexts
            resizeg2d.dispose();
            overlayg2d.dispose();
        }

        // Print complex value on image if required
        if (ImageArray.OverlayLoc[TargetFrameIndex] && ParentFrameIndex > -1 && SegIndex > -1) {
            // Unlike the inset, the label does not need a valid segment. It prints cX and cY as
            // raw text, not evaluated.
            g2d.setPaint(insetLocColor);
            g2d.setFont(new Font(insetFontName, insetFontStyle, insetFontSize));
            String cX = String.valueOf(ImageArray.cX[TargetFrameIndex]);
            String cY = String.valueOf(ImageArray.cY[TargetFrameIndex]);
            String s = "(" + cX + ", " + cY + ")";
            FontMetrics fm = g2d.getFontMetrics();
            int x = 0;
            int y = 0;
            switch (insetloccorner) {
                case 1:  // Upper Left Corner
                    x = 5;
                    // y is the text baseline, so a full font height plus 3 keeps the top line
                    // inside the image.
                    y = fm.getHeight() + 3;
                    break;
                case 2:  // Upper Right Corner
                    x = width - fm.stringWidth(s) - 5;
                    y = fm.getHeight() + 3;
                    break;
                case 3:  // Lower Right Corner
                    x = width - fm.stringWidth(s) - 5;
                    y = height - 3;
                    break;
                case 4:  // Lower Left Corner
                    x = 5;
                    y = height - 3;
                    break;
            }
            g2d.drawString(s, x, y);
        }

        // Release graphic context
        g2d.dispose();
        return result;
    }

    public static BufferedImage JustifyMovieFrame(int ParentFrameIndex, int TargetFrameIndex, int SegIndex) {
        // Parsed as base-16 RGB; parseInt throws NumberFormatException on non-hex text.
        int FillColor = Integer.parseInt(ColorToString(ImageArray.MovieFillColor[ParentFrameIndex]), 16);
        int imgWidth = ImageArray.Width[TargetFrameIndex];
        int imgHeight = ImageArray.Height[TargetFrameIndex];
        int MovieWidth = ImageArray.MovieWidth[ParentFrameIndex];
        int MovieHeight = ImageArray.MovieHeight[ParentFrameIndex];

        // Calculate number of pixels required to shift image to create a centralized image if movieframe size is greater than current image
        int xShift = 0;
        int yShift = 0;
        if (MovieWidth > imgWidth) {
            // Integer division already floors. A 640-wide movie and 501-wide image give shift 69,
            // leaving 70 fill columns on the right.
            xShift = (int) Math.floor((MovieWidth - imgWidth) / 2);
        }
        if (MovieHeight > imgHeight) {
            yShift = (int) Math.floor((MovieHeight - imgHeight) / 2);
        }

        // Loop accross all pixels to set image pixels
        BufferedImage parseImage = ComposeBufferedImage(ParentFrameIndex, TargetFrameIndex, SegIndex);
        // A movie smaller than the image gets shift 0, and the image is cropped at the right and
        // bottom.
        BufferedImage result = new BufferedImage(MovieWidth, MovieHeight, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < MovieWidth; x++) {
            for (int y = 0; y < MovieHeight; y++) {
                // parseImage has the target's size, so x - xShift and y - yShift stay inside it.
                if (x >= xShift && x < xShift + imgWidth) {
                    if (y >= yShift && y < yShift + imgHeight) {
                        int imgRGB = parseImage.getRGB(x - xShift, y - yShift);
                        result.setRGB(x, y, imgRGB);
                    } else {
                        result.setRGB(x, y, FillColor);
                    }
                } else {
                    result.setRGB(x, y, FillColor);
                }
            }
        }
        return result;
    }

    public static byte[] BufferedImageToByteArray(BufferedImage myBI) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG is lossy. ImageIO.write returns false and the array stays empty when no JPEG writer
        // accepts the image type.
        ImageIO.write(myBI, "jpg", baos);
        baos.flush();
        byte[] imageInByte = baos.toByteArray();
        baos.close();
        return imageInByte;
    }

    public static BufferedImage ByteArrayToBufferedImage(byte[] imageInByte) throws IOException {
        InputStream bais = new ByteArrayInputStream(imageInByte);
        // ImageIO.read returns null when no reader recognises the bytes.
        BufferedImage myBI = ImageIO.read(bais);
        bais.close();
        return myBI;
    }

    // Detect cycles in dx and dy arrays and store iteration, cycle and basin values.
    public static boolean DetectCB(int TargetFrameIndex, int Block, int x, int y, int basinindex, int BDM, int[] dx, int[] dy, int MaxIter) {
        if (dx.length != dy.length) {
            return false;
        } else {

            // Initialize variables, set cycle to 0 and put last element into comparison values
            int cycle = 0;
            int MatchCycles = 5;  // Number of times a cycle has to have happend before the program assumes it is a cycle and not just a pixel that lands in the same space twice.
            int lastx = dx[MaxIter - 1];
            int lasty = dy[MaxIter - 1];

            // Check for cycles in array
            for (int K = MaxIter - 2; K > -1; K--) {
                // cycle is always MaxIter - 1 - K, the distance back from the final point. With
                // MaxIter 10, K = 7 gives cycle 2.
                cycle++;
                if (dx[K] == lastx && dy[K] == lasty) {
                    int Matches;
                    int CycleIter = K;
                    if (cycle > 1) {
                        Matches = 1;

                        // Travel back in arrays to check if there is a match and if the orbit pattern repeates
                        for (int L = K; L > -1; L--) {

                            // If a match is found, then add one to the number of matches.
                            if (dx[L] == lastx && dy[L] == lasty) {
                                // Together with the loop's L--, the jump below lands exactly cycle
                                // steps earlier, so only positions in phase with the final point
                                // are tested.
                                CycleIter = L;
                                Matches++;

                                // Speed up calculation time by hoping back cycle number of indices if a match was found.
                                L = L - cycle + 1;
                            } else {

                                // If no match was found, test cycle numbers of indicies to see if orbit pattern repeates 
                                for (int M = 1; M < cycle; M++) {

                                    // Stop at the first pair that does not match the orbit pattern
                                    if (L - M > -1) {
                                        if (dx[L - M] != dx[MaxIter - 1 - M] || dy[L - M] != dy[MaxIter - 1 - M]) {
                                            Matches++;
                                            break;
                                        } else {

                                            // Replace cycle index with index in orbit where it is found the first time
                                            CycleIter = L - M;
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    } else {
                        Matches = MatchCycles;  // A cycle of length 1 is accepted without counting repeats
                        // For a fixed point, CycleIter becomes the first index holding that value.
                        // For example dx = 3,5,7,7,7 with MaxIter 5 gives CycleIter 2.
                        for (int L = 0; L < K; L++) {
                            if (dx[L] == lastx && dy[L] == lasty) {
                                CycleIter = L;
                                break;
                            }
                        }
                    }

                    // Not enough repeats found; not treated as a cycle.
                    if (Matches < MatchCycles) {
                        return false;
                    }

                    // CycleIter is at most K = MaxIter - 1 - cycle, so CycleIter + cycle - 1 stays
                    // below MaxIter - 1 and the copy stays in bounds.
                    int xs[] = new int[cycle];
                    int ys[] = new int[cycle];
                    for (int i = 0; i < cycle; i++) {
                        xs[i] = dx[CycleIter + i];
                        ys[i] = dy[CycleIter + i];
                    }

                    // Assign iterations, cycle and basin values to PixelArray
                    ImageArray.PixelArray[TargetFrameIndex].iter[Block][x][y] = CycleIter;
                    ImageArray.PixelArray[TargetFrameIndex].cycle[Block][x][y] = cycle;
                    // BDM 0 stores the cycle length as the basin. BDM 1 looks the cycle up in the
                    // basin list chosen by basinindex, not by TargetFrameIndex. Any other value
                    // leaves basin unchanged.
                    switch (BDM) {
                        case 0:
                            ImageArray.PixelArray[TargetFrameIndex].basin[Block][x][y] = cycle;
                            break;
                        case 1:
                            ImageArray.PixelArray[TargetFrameIndex].basin[Block][x][y] = GetBasin(basinindex, xs, ys);
                            break;
                    }
                    return true;
                }
            }

            // No cycle found, return false
            return false;
        }
    }

    // Detect cycles in dxval and dyval arrays and store iteration, cycle and basin values.
    public static boolean DetectCB(int TargetFrameIndex, int Block, int x, int y, int basinindex, int BDM, double[] dxval, double[] dyval, int MaxIter) {
        if (dxval.length != dyval.length) {
            return false;
        } else {

            // Initialize variables, set cycle to 0 and put last element into comparison values
            int cycle = 0;
            double lastxval = dxval[MaxIter - 1];
            double lastyval = dyval[MaxIter - 1];

            // Check for cycles in array
            for (int K = MaxIter - 2; K > -1; K--) {
                cycle++;
                // Exact double equality: only bit-identical orbit values count as a repeat, and
                // NaN never matches.
                if (dxval[K] == lastxval && dyval[K] == lastyval) {
                    int CycleIter = K;
                    // Unlike the integer version, there is no MatchCycles count here; one exact
                    // repeat is enough.
                    if (cycle > 1) {

                        // Travel back in arrays to check if there is a match and if the orbit pattern repeates
                        for (int L = K; L > -1; L--) {
                            // If a match is found, remember its index.
                            if (dxval[L] == lastxval && dyval[L] == lastyval) {
                                CycleIter = L;

                                // Speed up calculation time by hoping back cycle number of indices if a match was found.
                                L = L - cycle + 1;
                            } else {

                                // If no match was found, test cycle numbers of indicies to see if orbit pattern repeates 
                                for (int M = 1; M < cycle; M++) {

                                    // Stop at the first pair that does not match the orbit pattern
                                    if (L - M > -1 && dxval[L - M] == dxval[MaxIter - 1 - M] && dyval[L - M] == dyval[MaxIter - 1 - M]) {
                                        CycleIter = L - M;
                                    } else {
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                    } else {
                        for (int L = 0; L < K; L++) {
                            if (dxval[L] == lastxval && dyval[L] == lastyval) {
                                CycleIter = L;
                                break;
                            }
                        }
                    }
                    // Values become pixel coordinates of TargetFrameIndex before the basin lookup,
                    // so distinct values inside one pixel compare as the same point.
                    int xvals[] = new int[cycle];
                    int yvals[] = new int[cycle];
                    for (int i = 0; i < cycle; i++) {
                        xvals[i] = GetXFromVal(TargetFrameIndex, dxval[CycleIter + i]);
                        yvals[i] = GetYFromVal(TargetFrameIndex, dyval[CycleIter + i]);
                    }
                    // Assign iterations, cycle and basin values to PixelArray
                    ImageArray.PixelArray[TargetFrameIndex].iter[Block][x][y] = CycleIter;
                    ImageArray.PixelArray[TargetFrameIndex].cycle[Block][x][y] = cycle;
                    switch (BDM) {
                        case 0:
                            ImageArray.PixelArray[TargetFrameIndex].basin[Block][x][y] = cycle;
                            break;
                        case 1:
                            ImageArray.PixelArray[TargetFrameIndex].basin[Block][x][y] = GetBasin(basinindex, xvals, yvals);
                            break;
                    }
                    return true;
                }
            }

            // No cycle found, return false
            return false;
        }
    }

    // Returns the basin index.  If x and y arrays are found, then return the current index.  If not found, then increment and add and return index added.
    public static int GetBasin(int TargetFrameIndex, int[] xvalues, int[] yvalues) {
        // Mismatched lengths return -1 and store nothing.
        if (xvalues.length != yvalues.length) {
            return -1;
        } else {
            int basinindex = -1;
            // Search and append happen under one write lock, so two threads finding the same new
            // cycle cannot both add it.
            BasinLock[TargetFrameIndex].writeLock().lock();
            try {
                if (ImageArray.BasinArray[TargetFrameIndex].length == 0) {
                    basinindex = 0;
                    ImageArray.BasinArray[TargetFrameIndex].add(xvalues, yvalues);
                } else {
                    // Look for a stored basin of the same length that shares any point with the given cycle.
                    LBLoop:
                    for (int i = 0; i < ImageArray.BasinArray[TargetFrameIndex].length; i++) {
                        if (ImageArray.BasinArray[TargetFrameIndex].x[i].length == xvalues.length) {
                            for (int j = xvalues.length - 1; j > -1; j--) {
                                for (int k = 0; k < ImageArray.BasinArray[TargetFrameIndex].x[i].length; k++) {
                                    // A single shared point with a stored cycle of equal length is
                                    // enough. This makes the match independent of which phase of
                                    // the cycle xs starts at.
                                    if (xvalues[j] == ImageArray.BasinArray[TargetFrameIndex].x[i][k] && yvalues[j] == ImageArray.BasinArray[TargetFrameIndex].y[i][k]) {
                                        basinindex = i;
                                        break LBLoop;
                                    }
                                }
                            }
                        }
                    }
                }
                if (basinindex < 0) {
                    // A new basin gets index equal to the old list length, i.e. the position it is
                    // appended at.
                    basinindex = ImageArray.BasinArray[TargetFrameIndex].length;
                    ImageArray.BasinArray[TargetFrameIndex].add(xvalues, yvalues);
                }
            } finally {
                BasinLock[TargetFrameIndex].writeLock().unlock();
            }
            return basinindex;
        }
    }

    public static int GetXFromVal(int TargetFrameIndex, double xval) {
        double MinX = ImageArray.MinX[TargetFrameIndex];
        double XFactor = ImageArray.XFactor[TargetFrameIndex];
        // Inverse of GetValFromX when XFactor < 1. With MinX -2 and XFactor 0.01, -1.995 gives
        // floor(0.5 + 0.005) = 0. There is no clamping to the image.
        return (int) Math.floor((xval - MinX) / XFactor + XFactor / 2);
    }

    public static int GetYFromVal(int TargetFrameIndex, double yval) {
        double MaxY = ImageArray.MaxY[TargetFrameIndex];
        double YFactor = ImageArray.YFactor[TargetFrameIndex];
        // Inverse of GetValFromY when YFactor < 1. With MaxY 2 and YFactor 0.01, 1.995 gives
        // floor(0.5 - 0.005) = 0.
        return (int) Math.floor((MaxY - yval) / YFactor - YFactor / 2);
    }

    public static double GetValFromX(int TargetFrameIndex, int x) {
        // Returns the value at the pixel's centre: pixel 0 with MinX -2 and XFactor 0.01 gives
        // -1.995.
        return ImageArray.MinX[TargetFrameIndex] + x * ImageArray.XFactor[TargetFrameIndex] + ImageArray.XFactor[TargetFrameIndex] / 2;
    }

    public static double GetValFromY(int TargetFrameIndex, int y) {
        // The y axis is flipped: row 0 is near MaxY.
        return ImageArray.MaxY[TargetFrameIndex] - y * ImageArray.YFactor[TargetFrameIndex] - ImageArray.YFactor[TargetFrameIndex] / 2;
    }

    /**
     * Static synchronized locks deTool.class, so only one close runs at a time.
     */
    public static synchronized void CloseImage(int TargetFrameIndex, int ParentFrameIndex, boolean IsMoviePreview) {
        if (ImageArray.length > TargetFrameIndex) {
            ImageArray.ImageOpen[TargetFrameIndex] = false;
            ImageArray.FrameDisposed[TargetFrameIndex] = true;
            // Flags are set before waiting so worker threads can see the frame closing. This call
            // blocks with no timeout until every worker has finished. Only then are child frames
            // disposed and arrays deleted.
            while (ImageArray.NumWorkingLocalThreads[TargetFrameIndex] > 0) {
                // ImageStatus is reset on every poll.
                ImageArray.ImageStatus[TargetFrameIndex] = 0;
                sleep(DefaultSleepTimer, null);
            }
            // A movie preview keeps its arrays. It only copies settings back to the parent and
            // returns focus to the movie window.
            if (!IsMoviePreview) {
                // Stop all tracing
                ImageArray.TraceCancel[TargetFrameIndex] = true;

                // Dispose all child frame.
                if (ImageArray.InfoOpen[TargetFrameIndex]) {
                    ImageArray.infoFrames[TargetFrameIndex].dispose();
                }
                if (ImageArray.TraceOpen[TargetFrameIndex]) {
                    ImageArray.traceFrames[TargetFrameIndex].dispose();
                }
                if (ImageArray.PixelOpen[TargetFrameIndex]) {
                    ImageArray.pixelFrames[TargetFrameIndex].dispose();
                }
                if (ImageArray.ThreadOpen[TargetFrameIndex]) {
                    ImageArray.threadFrames[TargetFrameIndex].dispose();
                }
                if (ImageArray.HoverOpen[TargetFrameIndex].length > 0) {
                    for (int i = 0; i < ImageArray.HoverOpen[TargetFrameIndex].length; i++) {
                        if (ImageArray.HoverOpen[TargetFrameIndex][i]) {
                            // Hover frames are found through HoverIndex, not by TargetFrameIndex.
                            ImageArray.hoverFrames[ImageArray.HoverIndex[TargetFrameIndex][i]].dispose();
                        }
                    }
                }
                if (ImageArray.DPointsOpen[TargetFrameIndex]) {
                    ImageArray.dpointsFrames[TargetFrameIndex].dispose();
                }
                if (ImageArray.MovieOpen[TargetFrameIndex]) {
                    ImageArray.movieFrames[TargetFrameIndex].dispose();
                }
                if (ImageArray.StatusOpen[TargetFrameIndex]) {
                    ImageArray.statusFrames[TargetFrameIndex].dispose();
                }
                if (ImageArray.Spawn[TargetFrameIndex].length > 0 && ImageArray.Spawn[TargetFrameIndex][0] != null && ImageArray.spawnMenu[TargetFrameIndex] != null) {
                    ImageArray.spawnMenu[TargetFrameIndex].removeAll();
                }

                // Delete all arrays associated with this calculation frame
                ImageArray.delete(TargetFrameIndex);
            } else {
                try {
                    // Copy these settings back to the parent's segment if one is selected.
                    int segIndex = ImageArray.segIndex[ParentFrameIndex];
                    // Without a selected segment (-1), nothing is copied, but the parent is still
                    // brought forward.
                    if (segIndex > -1) {
                        ImageArray.SegArray[ParentFrameIndex].DoSplit[segIndex] = ImageArray.DoSplit[TargetFrameIndex];
                        ImageArray.SegArray[ParentFrameIndex].DoCycleDetection[segIndex] = ImageArray.DoCycleDetection[TargetFrameIndex];
                        ImageArray.SegArray[ParentFrameIndex].DoBasinDetection[segIndex] = ImageArray.DoBasinDetection[TargetFrameIndex];
                        ImageArray.SegArray[ParentFrameIndex].BasinPaletteType[segIndex] = ImageArray.BasinPaletteType[TargetFrameIndex];
                        ImageArray.SegArray[ParentFrameIndex].CycleDetectionMode[segIndex] = ImageArray.CycleDetectionMode[TargetFrameIndex];
                        ImageArray.SegArray[ParentFrameIndex].BasinDetectionMode[segIndex] = ImageArray.BasinDetectionMode[TargetFrameIndex];
                        ImageArray.SegArray[ParentFrameIndex].BasinShift[segIndex] = ImageArray.BasinShift[TargetFrameIndex];
                        ImageArray.SegArray[ParentFrameIndex].ColorBlock[segIndex] = ImageArray.ColorBlock[TargetFrameIndex];
                        ImageArray.SegArray[ParentFrameIndex].cDensity[segIndex] = ImageArray.cDensity[TargetFrameIndex];
                        ImageArray.SegArray[ParentFrameIndex].cLight[segIndex] = ImageArray.cLight[TargetFrameIndex];
                        ImageArray.SegArray[ParentFrameIndex].MaxIter[segIndex] = ImageArray.MaxIter[TargetFrameIndex];
                    }
                    MoveImageToFront(ParentFrameIndex, 0);
                    SetMovieControlStatus(ParentFrameIndex, true);
                    ImageArray.movieFrames[ParentFrameIndex].setEnabled(true);
                    ImageArray.movieFrames[ParentFrameIndex].setIcon(false);
                    ImageArray.movieFrames[ParentFrameIndex].moveToFront();
                    ImageArray.movieFrames[ParentFrameIndex].requestFocus();
                    // setIcon or setSelected may veto. Steps after the veto are skipped and the
                    // exception is logged.
                    ImageArray.movieFrames[ParentFrameIndex].setSelected(true);
                } catch (PropertyVetoException ex) {
                    Logger.getLogger(deTool.class.getName()).log(Level.SEVERE, null, ex);
                    Log(ExToString(ex), TargetFrameIndex);
                }
            }
        }
    }
}
