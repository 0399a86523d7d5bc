package core;
import gui.HoverFrame;
import gui.MyFilter;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import tasks.ImageTask;

/**
 * Shared static state for all frames. The per-frame arrays are indexed by frame index.
 */
public class deTool {

    public static JDesktopPane MyDesktop = null;
    public static ClientData ClientArray = null;
    public static ImageData ImageArray = null;
    public static ProfileData ProfileArray = null;
    /**
     * One row per frame, with one lock per chunk, rebuilt by SetChunkData.
     */
    public static ReentrantReadWriteLock[][] ChunkLock = null;

    /**
     * Only "Server" lets BuildThreadPool add client threads.
     */
    public static String CSMode = "Standalone";
    public static int MaxThreads = 10;
    public static int HoverWidth = 150;
    /**
     * Zero or less makes hover windows use the parent's iteration limit.
     */
    public static int HoverMaxIter = 50;

    /**
     * Does nothing when ProfileIndex is negative. The hover frame takes its settings from the
     * profile, then the parent's matching parameters, then the hover width and iteration limit.
     */
    public static void SpawnHoverWindow(int TargetFrameIndex, int ParentFrameIndex, int ProfileIndex, int HoverIndex) {
        if (ProfileIndex > -1) {
            ImageArray.FileName[TargetFrameIndex] = ProfileArray.FileName[ProfileIndex];

            CopyProfileToImage(TargetFrameIndex, ProfileIndex);
            if (ImageArray.InheritParameters[TargetFrameIndex]) {
                // Only parameters whose names match take the parent's value, and only the first
                // matching target slot is set. If the parent repeats a name, the later one wins.
                for (int p = 0; p < ImageArray.ParamNames[ParentFrameIndex].length; p++) {
                    for (int c = 0; c < ImageArray.ParamNames[TargetFrameIndex].length; c++) {
                        if (ImageArray.ParamNames[TargetFrameIndex][c].toString().equals(ImageArray.ParamNames[ParentFrameIndex][p].toString())) {
                            ImageArray.ParamValues[TargetFrameIndex][c] = ImageArray.ParamValues[ParentFrameIndex][p];
                            // replaceAll substitutes every occurrence of cX or cY, even inside a
                            // longer token. A backslash or dollar sign in the coordinate string is
                            // read as a replacement escape, not copied as-is.
                            ImageArray.ParamValues[TargetFrameIndex][c] = ImageArray.ParamValues[TargetFrameIndex][c].toString().replaceAll("cX", ImageArray.cX[ParentFrameIndex]);
                            ImageArray.ParamValues[TargetFrameIndex][c] = ImageArray.ParamValues[TargetFrameIndex][c].toString().replaceAll("cY", ImageArray.cY[ParentFrameIndex]);
                            break;
                        }
                    }
                }
            }
            ImageArray.Width[TargetFrameIndex] = HoverWidth;
            // A HoverMaxIter of zero or less means the parent's limit is used.
            if (HoverMaxIter > 0) {
                ImageArray.MaxIter[TargetFrameIndex] = HoverMaxIter;
            } else {
                ImageArray.MaxIter[TargetFrameIndex] = ImageArray.MaxIter[ParentFrameIndex];
            }
            SetImageAspectRatio(TargetFrameIndex);
            ImageArray.hoverFrames[TargetFrameIndex] = new HoverFrame(TargetFrameIndex, ParentFrameIndex, HoverIndex);
            MyDesktop.add(ImageArray.hoverFrames[TargetFrameIndex]);
            ImageArray.hoverFrames[TargetFrameIndex].setSize(new Dimension(ImageArray.hoverFrames[TargetFrameIndex].getPreferredSize()));
            // Places the hover frame 10 pixels right of and below the parent frame's corner.
            ImageArray.hoverFrames[TargetFrameIndex].setLocation(ImageArray.imageFrames[ParentFrameIndex].getX() + 10, ImageArray.imageFrames[ParentFrameIndex].getY() + 10);
            try {
                // Width is set above, and the chunk layout and image buffers are sized from Width
                // and Height.
                SetChunkData(TargetFrameIndex, true);
                // An existing task is reused, so its hover fields are set every time rather than
                // only at creation.
                if (ImageArray.imageTask[TargetFrameIndex] == null) {
                    ImageArray.imageTask[TargetFrameIndex] = new ImageTask(TargetFrameIndex, 1, false, false, false, false);
                }
                ImageArray.imageTask[TargetFrameIndex].ParentFrameIndex = ParentFrameIndex;
                ImageArray.imageTask[TargetFrameIndex].HoverIndex = HoverIndex;
                ImageArray.imageTask[TargetFrameIndex].PanelMode = 1;
                ImageArray.imageTask[TargetFrameIndex].ShowStatus = false;
                ImageArray.imageTask[TargetFrameIndex].InitArrays();
                UpdateHoverWindow(TargetFrameIndex, ParentFrameIndex);
            } catch (Exception ex) {
                Logger.getLogger(deTool.class.getName()).log(Level.SEVERE, null, ex);
                Log(ExToString(ex), TargetFrameIndex);
            }

            ImageArray.hoverFrames[TargetFrameIndex].setVisible(true);
            ImageArray.hoverFrames[TargetFrameIndex].setTitle("Parent: " + ParentFrameIndex);

            MoveImageToFront(TargetFrameIndex, 1);
        }
    }

    public static void UpdateHoverWindow(int TargetFrameIndex, int ParentFrameIndex) {
        int ProfileIndex = ProfileArray.GetIndex(ImageArray.FileName[TargetFrameIndex]);
        if (ProfileIndex > -1) {
            // Reads from the parent each time, so running this again gives the same values rather
            // than substituting twice.
            if (ImageArray.InheritParameters[TargetFrameIndex]) {
                for (int p = 0; p < ImageArray.ParamNames[ParentFrameIndex].length; p++) {
                    for (int c = 0; c < ImageArray.ParamNames[TargetFrameIndex].length; c++) {
                        if (ImageArray.ParamNames[TargetFrameIndex][c].toString().equals(ImageArray.ParamNames[ParentFrameIndex][p].toString())) {
                            ImageArray.ParamValues[TargetFrameIndex][c] = ImageArray.ParamValues[ParentFrameIndex][p];
                            ImageArray.ParamValues[TargetFrameIndex][c] = ImageArray.ParamValues[TargetFrameIndex][c].toString().replaceAll("cX", ImageArray.cX[ParentFrameIndex]);
                            ImageArray.ParamValues[TargetFrameIndex][c] = ImageArray.ParamValues[TargetFrameIndex][c].toString().replaceAll("cY", ImageArray.cY[ParentFrameIndex]);
                            break;
                        }
                    }
                }
            }
            // Without a task nothing is rendered.
            if (ImageArray.imageTask[TargetFrameIndex] != null) {
                Thread t = new Thread(ImageArray.imageTask[TargetFrameIndex]);
                t.setName("ImageTask (hover) " + TargetFrameIndex);
                // Every chunk is flagged for building before the thread starts, so the whole hover
                // image is redrawn. Each call starts a new thread on the same task object.
                for (int i = 0; i < ImageArray.imageTask[TargetFrameIndex].buildChunk.length; i++) {
                    ImageArray.imageTask[TargetFrameIndex].buildChunk[i] = true;
                }
                t.start();
            }
        }
    }

    /**
     * Each slot holds a client index for a remote thread, or -1 for a local thread. Client slots
     * come first. Example: clients with 2 and 3 threads and MaxThreads 10 give [0,0,1,1,1]
     * followed by ten -1 entries. With no clients and MaxThreads 0 the pool is empty.
     */
    public static void BuildThreadPool(int TargetFrameIndex) {
        int ThreadPoolSize = 0;
        ImageArray.ThreadPool[TargetFrameIndex] = new int[ThreadPoolSize];
        // Client threads are only pooled in Server mode, and only when this frame opts in.
        if ("Server".equals(CSMode) && ImageArray.UseClients[TargetFrameIndex] && ClientArray.length > 0) {
            for (int i = 0; i < ClientArray.length; i++) {
                if (ClientArray.MaxThreads[i] > 0) {
                    for (int j = 0; j < ClientArray.MaxThreads[i]; j++) {
                        ThreadPoolSize++;
                        if (ThreadPoolSize == 1) {
                            ImageArray.ThreadPool[TargetFrameIndex] = new int[ThreadPoolSize];
                        } else {
                            ImageArray.ThreadPool[TargetFrameIndex] = (int[]) ResizeArray(ImageArray.ThreadPool[TargetFrameIndex], ThreadPoolSize);
                        }
                        ImageArray.ThreadPool[TargetFrameIndex][ThreadPoolSize - 1] = i;
                    }
                }
            }
        }
        for (int i = 0; i < MaxThreads; i++) {
            ThreadPoolSize++;
            if (ThreadPoolSize == 1) {
                ImageArray.ThreadPool[TargetFrameIndex] = new int[ThreadPoolSize];
            } else {
                ImageArray.ThreadPool[TargetFrameIndex] = (int[]) ResizeArray(ImageArray.ThreadPool[TargetFrameIndex], ThreadPoolSize);
            }
            ImageArray.ThreadPool[TargetFrameIndex][ThreadPoolSize - 1] = -1;
        }
    }

    /**
     * Splits the frame into a grid of floor(sqrt(Width)) by floor(sqrt(Height)) chunks, plus a
     * right strip, a bottom strip and a corner for the remainders. For 150x100: chunks are 12x10,
     * giving 12x10 = 120 grid chunks and a 6-pixel right strip of 10 chunks, so NumChunks is 130
     * with no bottom strip or corner. ChunkLock, ChunkArray and the ColorThread arrays are all
     * replaced with fresh ones of that length.
     */
    public static void SetChunkData(int TargetFrameIndex, boolean InitImageArrays) {
        int widthRemainder = 0;
        int heightRemainder = 0;
        int xChunks;
        int yChunks;
        int ChunkWidth;
        int ChunkHeight;
        int TargetChunks = 0;

        if (TargetChunks > 0) {
            int totalpixels = ImageArray.Width[TargetFrameIndex] * ImageArray.Height[TargetFrameIndex];
            int square = (int) Math.floor(Math.sqrt(totalpixels / TargetChunks));
            ChunkWidth = square;
            ChunkHeight = square;
        } else {
            // Use the square root of each image dimension
            ChunkWidth = (int) Math.floor(Math.sqrt((double) ImageArray.Width[TargetFrameIndex]));
            if (ChunkWidth < 1) {
                ChunkWidth = 1;
            }
            ChunkHeight = (int) Math.floor(Math.sqrt((double) ImageArray.Height[TargetFrameIndex]));
            if (ChunkHeight < 1) {
                ChunkHeight = 1;
            }
        }

        // With chunks one pixel wide there is never a remainder, so every column is its own chunk.
        // A width of 0 gives 0 columns here.
        if (ChunkWidth == 1) {
            xChunks = ImageArray.Width[TargetFrameIndex];
        } else {
            xChunks = ImageArray.Width[TargetFrameIndex] / ChunkWidth;
            widthRemainder = ImageArray.Width[TargetFrameIndex] - (xChunks * ChunkWidth);
        }
        if (ChunkHeight == 1) {
            yChunks = ImageArray.Height[TargetFrameIndex];
        } else {
            yChunks = ImageArray.Height[TargetFrameIndex] / ChunkHeight;
            heightRemainder = ImageArray.Height[TargetFrameIndex] - (yChunks * ChunkHeight);
        }

        int wChunkWidth = 0;
        int wChunkHeight = 0;
        int numwChunks = 0;
        if (widthRemainder > 0) {
            wChunkWidth = widthRemainder;
            wChunkHeight = ChunkHeight;
            // The right strip stops above the bottom remainder rows, which the corner covers.
            numwChunks = (ImageArray.Height[TargetFrameIndex] - heightRemainder) / ChunkHeight;
        }

        int hChunkWidth = 0;
        int hChunkHeight = 0;
        int numhChunks = 0;
        if (heightRemainder > 0) {
            hChunkWidth = ChunkWidth;
            hChunkHeight = heightRemainder;
            // The bottom strip stops left of the right remainder columns, which the corner covers.
            numhChunks = (ImageArray.Width[TargetFrameIndex] - widthRemainder) / ChunkWidth;
        }

        int cornerWidth = widthRemainder;
        int cornerHeight = heightRemainder;

        // Must equal the number of rectangles written below, since every per-chunk array is sized
        // from it and indexed by chunknum.
        int NumChunks = (xChunks * yChunks) + numwChunks + numhChunks;
        if (cornerWidth > 0 && cornerHeight > 0) {
            NumChunks++;
        }

        boolean PrintChunks = false;
        if (PrintChunks) {
            System.out.println("width " + ImageArray.Width[TargetFrameIndex]);
            System.out.println("height" + ImageArray.Height[TargetFrameIndex]);
            System.out.println("xchunks " + xChunks);
            System.out.println("ychunks " + yChunks);
            System.out.println("chunkwidth " + ChunkWidth);
            System.out.println("chunkheight " + ChunkHeight);
            System.out.println("widthRemainder " + widthRemainder);
            System.out.println("heightRemainder " + heightRemainder);
            System.out.println("numwChunks " + numwChunks);
            System.out.println("numhChunks " + numhChunks);
            System.out.println("NumChunks " + NumChunks);
        }

        ChunkLock[TargetFrameIndex] = new ReentrantReadWriteLock[NumChunks];
        for (int i = 0; i < NumChunks; i++) {
            ChunkLock[TargetFrameIndex][i] = new ReentrantReadWriteLock();
        }
        ImageArray.ChunkArray[TargetFrameIndex] = new ChunkData();
        for (int i = 0; i < NumChunks; i++) {
            ImageArray.ChunkArray[TargetFrameIndex].add();
        }
        ImageArray.bi[TargetFrameIndex] = new BufferedImage(ImageArray.Width[TargetFrameIndex], ImageArray.Height[TargetFrameIndex], BufferedImage.TYPE_INT_RGB);
        ImageArray.ColorThreadIsRunning[TargetFrameIndex] = new boolean[NumChunks];
        ImageArray.ColorThreadStop[TargetFrameIndex] = new boolean[NumChunks];
        if (InitImageArrays) {
            int ProfileIndex = ProfileArray.GetIndex(ImageArray.FileName[TargetFrameIndex]);
            ImageArray.PixelArray[TargetFrameIndex] = new PixelData();
            // One pixel layer is added for each layer the profile defines, each sized to the
            // current Width and Height.
            for (int i = 0; i < ProfileArray.PixelArray[ProfileIndex].length; i++) {
                ImageArray.PixelArray[TargetFrameIndex].add(ImageArray.Width[TargetFrameIndex], ImageArray.Height[TargetFrameIndex]);
            }
            if (ImageArray.ProbeArray[TargetFrameIndex].length > 0) {
                ImageArray.ProbeArray[TargetFrameIndex].Result = new String[ImageArray.ProbeArray[TargetFrameIndex].length][ImageArray.Width[TargetFrameIndex]][ImageArray.Height[TargetFrameIndex]];
            } else {
                ImageArray.ProbeArray[TargetFrameIndex].Result = new String[0][ImageArray.Width[TargetFrameIndex]][ImageArray.Height[TargetFrameIndex]];
            }
        }
        // Chunk order is fixed: grid chunks column by column, then the right strip top to bottom,
        // then the bottom strip left to right, then the corner last.
        int chunknum = 0;
        for (int i = 0; i < xChunks; i++) {
            for (int j = 0; j < yChunks; j++) {
                int x = i * ChunkWidth;
                int y = j * ChunkHeight;
                int cw = ChunkWidth;
                int ch = ChunkHeight;
                ImageArray.ChunkArray[TargetFrameIndex].Chunks[chunknum] = new Rectangle(x, y, cw, ch);
                if (PrintChunks) {
                    System.out.println(chunknum + ":" + x + "," + y + "," + cw + "," + ch + ",");
                }
                chunknum++;
            }
        }
        if (numwChunks > 0) {
            for (int i = 0; i < numwChunks; i++) {
                int x = ImageArray.Width[TargetFrameIndex] - widthRemainder;
                int y = i * wChunkHeight;
                int cw = wChunkWidth;
                int ch = wChunkHeight;
                ImageArray.ChunkArray[TargetFrameIndex].Chunks[chunknum] = new Rectangle(x, y, cw, ch);
                if (PrintChunks) {
                    System.out.println(chunknum + ":" + x + "," + y + "," + cw + "," + ch + ",");
                }
                chunknum++;
            }
        }
        if (numhChunks > 0) {
            for (int i = 0; i < numhChunks; i++) {
                int x = i * hChunkWidth;
                int y = ImageArray.Height[TargetFrameIndex] - heightRemainder;
                int cw = hChunkWidth;
                int ch = hChunkHeight;
                ImageArray.ChunkArray[TargetFrameIndex].Chunks[chunknum] = new Rectangle(x, y, cw, ch);
                if (PrintChunks) {
                    System.out.println(chunknum + ":" + x + "," + y + "," + cw + "," + ch + ",");
                }
                chunknum++;
            }
        }
        if (cornerWidth > 0 && cornerHeight > 0) {
            int x = ImageArray.Width[TargetFrameIndex] - cornerWidth;
            int y = ImageArray.Height[TargetFrameIndex] - cornerHeight;
            int cw = cornerWidth;
            int ch = cornerHeight;
            ImageArray.ChunkArray[TargetFrameIndex].Chunks[chunknum] = new Rectangle(x, y, cw, ch);
            if (PrintChunks) {
                System.out.println(chunknum + ":" + x + "," + y + "," + cw + "," + ch + ",");
            }
            chunknum++;
        }
    }

    public static void WriteToDisk(int ParentFrameIndex, boolean DisableBasinDetection) {
        // The parent's mode is reset before the dialog opens, so it stays 0 even if the user
        // cancels.
        ImageArray.ImageMode[ParentFrameIndex] = 0;
        JFileChooser fc = new JFileChooser();
        try {
            int NewFrameIndex = GetNewFrameIndex();
            // Nothing happens when no free frame index is available.
            if (NewFrameIndex > -1) {
                File f = new File((new File(".")).getCanonicalPath());
                fc.setCurrentDirectory(f);
                MyFilter fileFilter = new MyFilter();
                fileFilter.addExtension(".png");
                fc.addChoosableFileFilter(fileFilter);
                int returnVal = fc.showSaveDialog(MyDesktop);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    File file = fc.getSelectedFile();
                    if (file != null) {
                        SetProfileInfo(ParentFrameIndex, ParentFrameIndex);
                        SetImageAspectRatio(ParentFrameIndex);
                        if (ImageArray.infoFrames[ParentFrameIndex] != null) {
                            ImageArray.infoFrames[ParentFrameIndex].dispose();
                        }
                        // A reused task has its flags reset so an earlier mode does not carry
                        // over.
                        if (ImageArray.imageTask[NewFrameIndex] == null) {
                            ImageArray.imageTask[NewFrameIndex] = new ImageTask(NewFrameIndex, 3, false, false, true, false);
                        } else {
                            ImageArray.imageTask[NewFrameIndex].IsShifting = false;
                            ImageArray.imageTask[NewFrameIndex].UpdatingMaxIter = false;
                            ImageArray.imageTask[NewFrameIndex].ShowStatus = true;
                            ImageArray.imageTask[NewFrameIndex].CloudMode = false;
                        }
                        // This only ever turns basin detection off, for both frames. It never
                        // turns it back on.
                        if (DisableBasinDetection) {
                            ImageArray.DoBasinDetection[ParentFrameIndex] = false;
                            ImageArray.DoBasinDetection[NewFrameIndex] = false;
                        }
                        ImageArray.imageTask[NewFrameIndex].ParentFrameIndex = ParentFrameIndex;
                        ImageArray.imageTask[NewFrameIndex].myFile = file;
                        ImageArray.imageTask[NewFrameIndex].Initialized = true;
                        Thread t = new Thread(ImageArray.imageTask[NewFrameIndex]);
                        t.setName("ImageTask (mode 3) " + NewFrameIndex);
                        t.start();
                    }
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(deTool.class.getName()).log(Level.SEVERE, null, ex);
            Log(ExToString(ex), ParentFrameIndex);
        }
    }

    /**
     * Returns an empty string when the file does not exist. On a read error, whatever was read so
     * far is returned.
     */
    public static String GetComplexFunctions(String FileName) {
        StringBuilder data = new StringBuilder();
        File file = new File(FileName);
        boolean exists = file.exists();
        if (!exists) {
            return data.toString();
        }
        try {
            BufferedReader input = new BufferedReader(new FileReader(FileName));
            try {
                String line;
                while ((line = input.readLine()) != null) {
                    // Skips any line containing "package" or "import" anywhere, not only at the
                    // start.
                    if (!(line.indexOf("package") < 0 && line.indexOf("import") < 0)) {
                        continue;
                    }
                    if (line.indexOf("public final class Complex {") >= 0) {
                        // A top-level class cannot be static, so the returned text only compiles
                        // when nested inside another class.
                        line = "    static final class Complex {";
                    }
                    data.append(line).append("\n");
                }
            } finally {
                input.close();
            }
        } catch (Exception ex) {
            Logger.getLogger(deTool.class.getName()).log(Level.SEVERE, null, ex);
            Log(ExToString(ex), -1);
        }
        return data.toString();
    }
}
