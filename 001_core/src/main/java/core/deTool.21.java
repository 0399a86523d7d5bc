package core;
import gui.MyFilter;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import tasks.ImageTask;
import tasks.ImportTask;

/**
 * All state here is static and shared by every frame. Per-frame data lives in ImageArray and is
 * indexed by frame index.
 */
public class deTool {

    public static JDesktopPane MyDesktop = null;
    public static ImageData ImageArray;
    /**
     * -1 means no frame is active yet.
     */
    public static int ActiveFrameIndex = -1;
    /**
     * This is the pixel step for ShiftImage. It is clamped on each shift, and the clamped value is
     * kept.
     */
    public static int ShiftJump = 5;

    // <editor-fold defaultstate="collapsed" desc="Shift image">
    /*
     ShiftImage shifts a displayed image by ShiftJump pixels in the given direction
     (1: left, 2: up, 3: right, 4: down).

     The pixels that move into view are cleared and their region is handed to the
     frame's ImageTask as chunks to rebuild; one chunk per cleared column or row.
     */
    public static void ShiftImage(int TargetFrameIndex, int direction) {

        // A new task is created without the busy checks below, because nothing can be running for
        // it yet.
        if (ImageArray.imageTask[TargetFrameIndex] == null) {
            ImageArray.imageTask[TargetFrameIndex] = new ImageTask(TargetFrameIndex,
                    1, true, false, false, false);
        } else {
            // A frame that is already shifting, or still has local workers, is left alone. A
            // second shift would move the pixel arrays while they are being written.
            if (ImageArray.imageTask[TargetFrameIndex].IsShifting) {
                return;
            }
            if (ImageArray.NumWorkingLocalThreads[TargetFrameIndex] > 0) {
                return;
            }
            for (int i = 0; i < ImageArray.imageTask[TargetFrameIndex].threads.length; i++) {
                if (ImageArray.imageTask[TargetFrameIndex].threads.thread != null) {
                    return;
                }
            }
        }

        // run the frame's image task locally, in shifting mode
        ImageArray.imageTask[TargetFrameIndex].IsShifting = true;
        ImageArray.imageTask[TargetFrameIndex].UpdatingMaxIter = false;
        ImageArray.imageTask[TargetFrameIndex].ShowStatus = false;
        ImageArray.imageTask[TargetFrameIndex].CloudMode = false;
        // The thread is created here but only started after the switch. Starting it only then
        // means the task sees the chunk bounds and buildChunk flags set below. If the direction is
        // not 1 to 4, no case runs: nothing is moved, but the task is still started.
        Thread t = new Thread(ImageArray.imageTask[TargetFrameIndex]);
        ImageArray.imageTask[TargetFrameIndex].InitArrays();
        ImageArray.imageTask[TargetFrameIndex].ForceLocal = true;
        t.setName("ImageTask (shifting) " + TargetFrameIndex);

        // MaxIter is read once, and every cleared pixel's iter is reset to this value.
        int MaxIter = ImageArray.MaxIter[TargetFrameIndex];
        double XF = ImageArray.XFactor[TargetFrameIndex];
        double YF = ImageArray.YFactor[TargetFrameIndex];

        switch (direction) {
            case 1: // left
                // The jump is clamped to [1, MaxJump], where MaxJump is the smaller of the first
                // chunk's width and the chunk count. There is one rebuild chunk per cleared
                // column, so the jump cannot exceed the chunk count. The clamped value is written
                // back to the static field and stays for later calls. For example, with width 64
                // and 16 chunks, a ShiftJump of 20 becomes 16.
                int MaxJump = Math.min(ImageArray.ChunkArray[TargetFrameIndex].Chunks[0].width,
                        ImageArray.ChunkArray[TargetFrameIndex].length);
                if (ShiftJump < 1) {
                    ShiftJump = 1;
                } else if (ShiftJump > MaxJump) {
                    ShiftJump = MaxJump;
                }

                // iterate over both axis and clear data to redo those pixels
                ImageArray.MinX[TargetFrameIndex] -= (XF * ShiftJump);
                ImageArray.MaxX[TargetFrameIndex] -= (XF * ShiftJump);
                // BasinArray's shift codes are the direction minus one: 0 left, 1 up, 2 right, 3
                // down.
                ImageArray.BasinArray[TargetFrameIndex].shift(0, ShiftJump);
                // Columns are walked right to left because each one copies from x - ShiftJump,
                // further left. Walking left to right would overwrite a source column before it is
                // read.
                for (int x = ImageArray.Width[TargetFrameIndex] - 1; x > -1; x--) {
                    for (int y = 0; y < ImageArray.Height[TargetFrameIndex]; y++) {
                        // The first ShiftJump columns are newly exposed. They get pixel value 0,
                        // -1 for the palette, split palette, cycle and basin, MaxIter for iter,
                        // and an empty probe result, so the task treats them as not yet computed.
                        if (x < ShiftJump) {
                            ImageArray.bi[TargetFrameIndex].setRGB(x, y, 0);
                            for (int i = 0; i < ImageArray.PixelArray[TargetFrameIndex].length; i++) {
                                ImageArray.PixelArray[TargetFrameIndex].Palette[i][x][y] = -1;
                                ImageArray.PixelArray[TargetFrameIndex].SplitPalette[i][x][y] = -1;
                                ImageArray.PixelArray[TargetFrameIndex].iter[i][x][y] = MaxIter;
                                ImageArray.PixelArray[TargetFrameIndex].cycle[i][x][y] = -1;
                                ImageArray.PixelArray[TargetFrameIndex].basin[i][x][y] = -1;
                            }
                            if (ImageArray.ProbeArray[TargetFrameIndex].Name.length > 0) {
                                for (int i = 0; i < ImageArray.ProbeArray[TargetFrameIndex].Name.length; i++) {
                                    ImageArray.ProbeArray[TargetFrameIndex].Result[i][x][y] = "";
                                }
                            }
                        } else {
                            // x - ShiftJump stays in range because this branch is reached only
                            // when x >= ShiftJump.
                            ImageArray.bi[TargetFrameIndex].setRGB(x, y, ImageArray.bi[TargetFrameIndex].getRGB(x - ShiftJump, y));
                            for (int i = 0; i < ImageArray.PixelArray[TargetFrameIndex].length; i++) {
                                ImageArray.PixelArray[TargetFrameIndex].Palette[i][x][y]
                                        = ImageArray.PixelArray[TargetFrameIndex].Palette[i][x - ShiftJump][y];
                                ImageArray.PixelArray[TargetFrameIndex].SplitPalette[i][x][y]
                                        = ImageArray.PixelArray[TargetFrameIndex].SplitPalette[i][x - ShiftJump][y];
                                ImageArray.PixelArray[TargetFrameIndex].iter[i][x][y]
                                        = ImageArray.PixelArray[TargetFrameIndex].iter[i][x - ShiftJump][y];
                                ImageArray.PixelArray[TargetFrameIndex].cycle[i][x][y]
                                        = ImageArray.PixelArray[TargetFrameIndex].cycle[i][x - ShiftJump][y];
                                ImageArray.PixelArray[TargetFrameIndex].basin[i][x][y]
                                        = ImageArray.PixelArray[TargetFrameIndex].basin[i][x - ShiftJump][y];
                            }
                            if (ImageArray.ProbeArray[TargetFrameIndex].length > 0) {
                                for (int i = 0; i < ImageArray.ProbeArray[TargetFrameIndex].length; i++) {
                                    ImageArray.ProbeArray[TargetFrameIndex].Result[i][x][y]
                                            = ImageArray.ProbeArray[TargetFrameIndex].Result[i][x - ShiftJump][y];
                                }
                            }
                        }
                    }
                }
                // refresh the image panel
                ImageArray.ImagePanels[TargetFrameIndex].repaint(0 + ShiftJump, 0,
                        ImageArray.Width[TargetFrameIndex] - ShiftJump, ImageArray.Height[TargetFrameIndex]);
                // set the ImageTask var that tells which chunks to rebuild
                for (int i = 0; i < ShiftJump; i++) {
                    // Chunk i covers the single column [i, i+1) over the full height. With
                    // ShiftJump 3 the chunks are [0,1), [1,2) and [2,3), which are exactly the
                    // cleared columns.
                    ImageArray.imageTask[TargetFrameIndex].myStartX[i] = 0 + i;
                    ImageArray.imageTask[TargetFrameIndex].myEndX[i] = 0 + i + 1;
                    ImageArray.imageTask[TargetFrameIndex].myStartY[i] = 0;
                    ImageArray.imageTask[TargetFrameIndex].myEndY[i] = ImageArray.Height[TargetFrameIndex];
                    ImageArray.imageTask[TargetFrameIndex].buildChunk[i] = true;
                }
                break;
            case 2: // up
                MaxJump = Math.min(ImageArray.ChunkArray[TargetFrameIndex].Chunks[0].height,
                        ImageArray.ChunkArray[TargetFrameIndex].length);
                if (ShiftJump < 1) {
                    ShiftJump = 1;
                } else if (ShiftJump > MaxJump) {
                    ShiftJump = MaxJump;
                }

                // iterate over both axis and clear data to redo those pixels
                ImageArray.MinY[TargetFrameIndex] += (YF * ShiftJump);
                ImageArray.MaxY[TargetFrameIndex] += (YF * ShiftJump);
                ImageArray.BasinArray[TargetFrameIndex].shift(1, ShiftJump);
                for (int x = 0; x < ImageArray.Width[TargetFrameIndex]; x++) {
                    // Rows are walked bottom to top because each one copies from y - ShiftJump.
                    // The source rows must still hold their old values when they are read.
                    for (int y = ImageArray.Height[TargetFrameIndex] - 1; y > -1; y--) {
                        if (y < ShiftJump) {
                            ImageArray.bi[TargetFrameIndex].setRGB(x, y, 0);
                            for (int i = 0; i < ImageArray.PixelArray[TargetFrameIndex].length; i++) {
                                ImageArray.PixelArray[TargetFrameIndex].Palette[i][x][y] = -1;
                                ImageArray.PixelArray[TargetFrameIndex].SplitPalette[i][x][y] = -1;
                                ImageArray.PixelArray[TargetFrameIndex].iter[i][x][y] = MaxIter;
                                ImageArray.PixelArray[TargetFrameIndex].cycle[i][x][y] = -1;
                                ImageArray.PixelArray[TargetFrameIndex].basin[i][x][y] = -1;
                            }
                            if (ImageArray.ProbeArray[TargetFrameIndex].Name.length > 0) {
                                for (int i = 0; i < ImageArray.ProbeArray[TargetFrameIndex].Name.length; i++) {
                                    ImageArray.ProbeArray[TargetFrameIndex].Result[i][x][y] = "";
                                }
                            }
                        } else {
                            ImageArray.bi[TargetFrameIndex].setRGB(x, y, ImageArray.bi[TargetFrameIndex].getRGB(x, y - ShiftJump));
                            for (int i = 0; i < ImageArray.PixelArray[TargetFrameIndex].length; i++) {
                                ImageArray.PixelArray[TargetFrameIndex].Palette[i][x][y]
                                        = ImageArray.PixelArray[TargetFrameIndex].Palette[i][x][y - ShiftJump];
                                ImageArray.PixelArray[TargetFrameIndex].SplitPalette[i][x][y]
                                        = ImageArray.PixelArray[TargetFrameIndex].SplitPalette[i][x][y - ShiftJump];
                                ImageArray.PixelArray[TargetFrameIndex].iter[i][x][y]
                                        = ImageArray.PixelArray[TargetFrameIndex].iter[i][x][y - ShiftJump];
                                ImageArray.PixelArray[TargetFrameIndex].cycle[i][x][y]
                                        = ImageArray.PixelArray[TargetFrameIndex].cycle[i][x][y - ShiftJump];
                                ImageArray.PixelArray[TargetFrameIndex].basin[i][x][y]
                                        = ImageArray.PixelArray[TargetFrameIndex].basin[i][x][y - ShiftJump];
                            }
                            if (ImageArray.ProbeArray[TargetFrameIndex].length > 0) {
                                for (int i = 0; i < ImageArray.ProbeArray[TargetFrameIndex].length; i++) {
                                    ImageArray.ProbeArray[TargetFrameIndex].Result[i][x][y] =
                                            ImageArray.ProbeArray[TargetFrameIndex].Result[i][x][y - ShiftJump];
                                }
                            }
                        }
                    }
                }
                // refresh the image panel
                ImageArray.ImagePanels[TargetFrameIndex].repaint(0, 0 + ShiftJump,
                        ImageArray.Width[TargetFrameIndex], ImageArray.Height[TargetFrameIndex] - ShiftJump);
                // set the ImageTask var that tells which chunks to rebuild
                for (int i = 0; i < ShiftJump; i++) {
                    ImageArray.imageTask[TargetFrameIndex].myStartX[i] = 0;
                    ImageArray.imageTask[TargetFrameIndex].myEndX[i] = ImageArray.Width[TargetFrameIndex];
                    ImageArray.imageTask[TargetFrameIndex].myStartY[i] = 0 + i;
                    ImageArray.imageTask[TargetFrameIndex].myEndY[i] = 0 + i + 1;
                    ImageArray.imageTask[TargetFrameIndex].buildChunk[i] = true;
                }
                break;
            case 3: // right
                MaxJump = Math.min(ImageArray.ChunkArray[TargetFrameIndex].Chunks[0].width,
                        ImageArray.ChunkArray[TargetFrameIndex].length);
                if (ShiftJump < 1) {
                    ShiftJump = 1;
                } else if (ShiftJump > MaxJump) {
                    ShiftJump = MaxJump;
                }

                // iterate over both axis and clear data to redo those pixels
                ImageArray.MinX[TargetFrameIndex] += (XF * ShiftJump);
                ImageArray.MaxX[TargetFrameIndex] += (XF * ShiftJump);
                ImageArray.BasinArray[TargetFrameIndex].shift(2, ShiftJump);
                // Walking left to right is required here because each column copies from x +
                // ShiftJump, which has not been overwritten yet.
                for (int x = 0; x < ImageArray.Width[TargetFrameIndex]; x++) {
                    for (int y = 0; y < ImageArray.Height[TargetFrameIndex]; y++) {
                        // This is equivalent to x >= Width - ShiftJump. With Width 800 and
                        // ShiftJump 5, columns 795 to 799 are cleared and columns 0 to 794 copy
                        // from 5 columns to their right.
                        if (x > ImageArray.Width[TargetFrameIndex] - (ShiftJump + 1)) {
                            ImageArray.bi[TargetFrameIndex].setRGB(x, y, 0);
                            for (int i = 0; i < ImageArray.PixelArray[TargetFrameIndex].length; i++) {
                                ImageArray.PixelArray[TargetFrameIndex].Palette[i][x][y] = -1;
                                ImageArray.PixelArray[TargetFrameIndex].SplitPalette[i][x][y] = -1;
                                ImageArray.PixelArray[TargetFrameIndex].iter[i][x][y] = MaxIter;
                                ImageArray.PixelArray[TargetFrameIndex].cycle[i][x][y] = -1;
                                ImageArray.PixelArray[TargetFrameIndex].basin[i][x][y] = -1;
                            }
                            if (ImageArray.ProbeArray[TargetFrameIndex].Name.length > 0) {
                                for (int i = 0; i < ImageArray.ProbeArray[TargetFrameIndex].Name.length; i++) {
                                    ImageArray.ProbeArray[TargetFrameIndex].Result[i][x][y] = "";
                                }
                            }
                        } else {
                            // x + ShiftJump stays in range because this branch is reached only
                            // when x <= Width - ShiftJump - 1.
                            ImageArray.bi[TargetFrameIndex].setRGB(x, y, ImageArray.bi[TargetFrameIndex].getRGB(x + ShiftJump, y));
                            for (int i = 0; i < ImageArray.PixelArray[TargetFrameIndex].length; i++) {
                                ImageArray.PixelArray[TargetFrameIndex].Palette[i][x][y]
                                        = ImageArray.PixelArray[TargetFrameIndex].Palette[i][x + ShiftJump][y];
                                ImageArray.PixelArray[TargetFrameIndex].SplitPalette[i][x][y]
                                        = ImageArray.PixelArray[TargetFrameIndex].SplitPalette[i][x + ShiftJump][y];
                                ImageArray.PixelArray[TargetFrameIndex].iter[i][x][y]
                                        = ImageArray.PixelArray[TargetFrameIndex].iter[i][x + ShiftJump][y];
                                ImageArray.PixelArray[TargetFrameIndex].cycle[i][x][y]
                                        = ImageArray.PixelArray[TargetFrameIndex].cycle[i][x + ShiftJump][y];
                                ImageArray.PixelArray[TargetFrameIndex].basin[i][x][y]
                                        = ImageArray.PixelArray[TargetFrameIndex].basin[i][x + ShiftJump][y];
                            }
                            if (ImageArray.ProbeArray[TargetFrameIndex].length > 0) {
                                for (int i = 0; i < ImageArray.ProbeArray[TargetFrameIndex].length; i++) {
                                    ImageArray.ProbeArray[TargetFrameIndex].Result[i][x][y] =
                                            ImageArray.ProbeArray[TargetFrameIndex].Result[i][x + ShiftJump][y];
                                }
                            }
                        }
                    }
                }
                // refresh the image panel
                ImageArray.ImagePanels[TargetFrameIndex].repaint(0, 0,
                        ImageArray.Width[TargetFrameIndex] - ShiftJump, ImageArray.Height[TargetFrameIndex]);
                // set the ImageTask var that tells which chunks to rebuild
                for (int i = 0; i < ShiftJump; i++) {
                    // Chunk i covers column [Width-(i+1), Width-i). With Width 800 and i = 0, that
                    // is [799, 800), so the chunks count inward from the right edge.
                    ImageArray.imageTask[TargetFrameIndex].myStartX[i] = ImageArray.Width[TargetFrameIndex] - (i + 1);
                    ImageArray.imageTask[TargetFrameIndex].myEndX[i] = ImageArray.Width[TargetFrameIndex] - i;
                    ImageArray.imageTask[TargetFrameIndex].myStartY[i] = 0;
                    ImageArray.imageTask[TargetFrameIndex].myEndY[i] = ImageArray.Height[TargetFrameIndex];
                    ImageArray.imageTask[TargetFrameIndex].buildChunk[i] = true;
                }
                break;
            case 4: // down
                MaxJump = Math.min(ImageArray.ChunkArray[TargetFrameIndex].Chunks[0].height,
                        ImageArray.ChunkArray[TargetFrameIndex].length);
                if (ShiftJump < 1) {
                    ShiftJump = 1;
                } else if (ShiftJump > MaxJump) {
                    ShiftJump = MaxJump;
                }

                // iterate over both axis and clear data to redo those pixels
                ImageArray.MinY[TargetFrameIndex] -= (YF * ShiftJump);
                ImageArray.MaxY[TargetFrameIndex] -= (YF * ShiftJump);
                ImageArray.BasinArray[TargetFrameIndex].shift(3, ShiftJump);
                // Walking top to bottom is required because each row copies from y + ShiftJump,
                // which has not been overwritten yet.
                for (int x = 0; x < ImageArray.Width[TargetFrameIndex]; x++) {
                    for (int y = 0; y < ImageArray.Height[TargetFrameIndex]; y++) {
                        // This is equivalent to y >= Height - ShiftJump, so the bottom ShiftJump
                        // rows are cleared and the rest copy from below.
                        if (y > ImageArray.Height[TargetFrameIndex] - (ShiftJump + 1)) {
                            ImageArray.bi[TargetFrameIndex].setRGB(x, y, 0);
                            for (int i = 0; i < ImageArray.PixelArray[TargetFrameIndex].length; i++) {
                                ImageArray.PixelArray[TargetFrameIndex].Palette[i][x][y] = -1;
                                ImageArray.PixelArray[TargetFrameIndex].SplitPalette[i][x][y] = -1;
                                ImageArray.PixelArray[TargetFrameIndex].iter[i][x][y] = MaxIter;
                                ImageArray.PixelArray[TargetFrameIndex].cycle[i][x][y] = -1;
                                ImageArray.PixelArray[TargetFrameIndex].basin[i][x][y] = -1;
                            }
                            if (ImageArray.ProbeArray[TargetFrameIndex].Name.length > 0) {
                                for (int i = 0; i < ImageArray.ProbeArray[TargetFrameIndex].Name.length; i++) {
                                    ImageArray.ProbeArray[TargetFrameIndex].Result[i][x][y] = "";
                                }
                            }
                        } else {
                            ImageArray.bi[TargetFrameIndex].setRGB(x, y, ImageArray.bi[TargetFrameIndex].getRGB(x, y + ShiftJump));
                            for (int i = 0; i < ImageArray.PixelArray[TargetFrameIndex].length; i++) {
                                ImageArray.PixelArray[TargetFrameIndex].Palette[i][x][y]
                                        = ImageArray.PixelArray[TargetFrameIndex].Palette[i][x][y + ShiftJump];
                                ImageArray.PixelArray[TargetFrameIndex].SplitPalette[i][x][y]
                                        = ImageArray.PixelArray[TargetFrameIndex].SplitPalette[i][x][y + ShiftJump];
                                ImageArray.PixelArray[TargetFrameIndex].iter[i][x][y]
                                        = ImageArray.PixelArray[TargetFrameIndex].iter[i][x][y + ShiftJump];
                                ImageArray.PixelArray[TargetFrameIndex].cycle[i][x][y]
                                        = ImageArray.PixelArray[TargetFrameIndex].cycle[i][x][y + ShiftJump];
                                ImageArray.PixelArray[TargetFrameIndex].basin[i][x][y]
                                        = ImageArray.PixelArray[TargetFrameIndex].basin[i][x][y + ShiftJump];
                            }
                            if (ImageArray.ProbeArray[TargetFrameIndex].length > 0) {
                                for (int i = 0; i < ImageArray.ProbeArray[TargetFrameIndex].length; i++) {
                                    ImageArray.ProbeArray[TargetFrameIndex].Result[i][x][y] =
                                            ImageArray.ProbeArray[TargetFrameIndex].Result[i][x][y + ShiftJump];
                                }
                            }
                        }
                    }
                }
                // refresh the image panel
                ImageArray.ImagePanels[TargetFrameIndex].repaint(0, 0,
                        ImageArray.Width[TargetFrameIndex], ImageArray.Height[TargetFrameIndex] - ShiftJump);
                // set the ImageTask var that tells which chunks to rebuild
                for (int i = 0; i < ShiftJump; i++) {
                    ImageArray.imageTask[TargetFrameIndex].myStartX[i] = 0;
                    ImageArray.imageTask[TargetFrameIndex].myEndX[i] = ImageArray.Width[TargetFrameIndex];
                    // Chunk i covers row [Height-(i+1), Height-i) across the full width, counting
                    // up from the bottom edge.
                    ImageArray.imageTask[TargetFrameIndex].myStartY[i] = ImageArray.Height[TargetFrameIndex] - (i + 1);
                    ImageArray.imageTask[TargetFrameIndex].myEndY[i] = ImageArray.Height[TargetFrameIndex] - i;
                    ImageArray.imageTask[TargetFrameIndex].buildChunk[i] = true;
                }
                break;
        }
        // compute the cleared pixels
        t.start();
    }
    // </editor-fold>

     // <editor-fold defaultstate="collapsed" desc="Read Data from Files">
    /*
     ReadImage lets the user pick a ".raw" or ".dat" file and starts the frame's
     ImportTask on it in a new thread. Returns 1 if the import was started, 0 otherwise.
     */
    private static int ReadImage(int TargetFrameIndex, boolean ReadRawData) {
        JFileChooser fc = new JFileChooser();
        try {
            // The chooser opens in the process working directory. getCanonicalPath can throw
            // IOException, which the catch below handles.
            File f = new File(new File(".").getCanonicalPath());
            fc.setCurrentDirectory(f);
            MyFilter FileFilter = new MyFilter();

            if (ReadRawData) {
                FileFilter.addExtension(".raw");
            } else {
                FileFilter.addExtension(".dat");
            }

            fc.addChoosableFileFilter(FileFilter);
            // The open dialog is modal and parented on the desktop pane. Cancel and error both
            // return 0.
            int returnVal = fc.showOpenDialog(MyDesktop);

            if (returnVal != JFileChooser.APPROVE_OPTION) {
                return 0;
            }

            File file = fc.getSelectedFile();
            if (file != null) {
                // The frame's ImportTask is reused if present. Its target, file and type are reset
                // each time before a new thread runs it.
                if (ImageArray.importTask[TargetFrameIndex] == null) {
                    ImageArray.importTask[TargetFrameIndex] = new ImportTask();
                }
                ImageArray.importTask[TargetFrameIndex].TargetFrameIndex = TargetFrameIndex;
                ImageArray.importTask[TargetFrameIndex].file = file;
                if (ReadRawData) {
                    // Type 0x02 marks a ".raw" import and 0x01 a ".dat" import, matching the
                    // filter chosen above.
                    ImageArray.importTask[TargetFrameIndex].type = 0x02;
                } else {
                    ImageArray.importTask[TargetFrameIndex].type = 0x01;
                }
                Thread t = new Thread(ImageArray.importTask[TargetFrameIndex]);
                t.setName("ImportTask " + TargetFrameIndex);
                t.start();
            } else {
                return 0;
            }
            return 1;
        } catch (Exception ex) {
            Logger.getLogger(deTool.class.getName()).log(Level.SEVERE, null, ex);
            Log(ExToString(ex), TargetFrameIndex);
            return 0;
        }

    }

    /**
     * Loads raw image data from a file into a new frame.
     */
    public static void LoadRawData() {
        int NewFrameIndex = GetNewFrameIndex();
        // A negative index means no frame slot is free.
        if (NewFrameIndex > -1) { // a free frame index was found
            // The new frame becomes active before the file is chosen, so it stays active even if
            // the user cancels.
            ActiveFrameIndex = NewFrameIndex;
            // The aspect ratio is set before the import thread starts.
            SetImageAspectRatio(NewFrameIndex);
            int result = ReadImage(NewFrameIndex, true);
            // A cancelled dialog also returns 0, so this message prints on cancel as well as on
            // failure.
            if (result == 0) {
                System.out.println("could not read raw image data");
            }
        } else {
            String FrameName = "Error while loading 'raw' image";
            String data = "App could not allocate a frame index, close at least one image window and try again.";
            CreateTextWindow(FrameName, data, 500, 400);
        }
    }

    //</editor-fold>

}
