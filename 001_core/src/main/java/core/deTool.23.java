package core;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import tasks.ImageTask;
import tasks.LoadProfileTask;

/*
 *  `deTool.java' stores application wide runtime constants and other 
 *   fields
 */
public class deTool
{

    public static JDesktopPane MyDesktop = null;
    public static int LnF = 0;
    public static Properties myProperties = null;
    public static ImageData ImageArray;
    public static ProfileData ProfileArray;
    public static JInternalFrame ErrorFrame;
    public static JTextArea ErrorTA;
    public static int MaxThreads = 10;
    public static int ThreadPriority = Thread.NORM_PRIORITY;
    public static String LogFile = "delog.txt";
    public static boolean LogToFile = true;
    public static boolean LogToScreen = true;
    public static long DefaultSleepTimer = 10;

    /*
     *  Returns default dimensions for any application component window
     */
    public static Dimension GetDim(int frametype)
    {
        // Width and height start at 1, so a frametype or LnF value outside the cases below yields
        // a 1x1 Dimension rather than a zero size.
        int w = 1;
        int h = 1;

        // Each frametype picks a fixed size per LnF value 0 to 5. Only LnF 2, 3 and, for frametype
        // 1, 4 differ from the sizes used for 0, 1 and 5.
        switch (frametype)
        {
            case 1:

                switch (LnF)
                {
                    case 0:
                        w = 650;
                        h = 620;
                        break;
                    case 1:
                        w = 650;
                        h = 620;
                        break;
                    case 2:
                        w = 550;
                        h = 600;
                        break;
                    case 3:
                        w = 550;
                        h = 600;
                        break;
                    case 4:
                        w = 620;
                        h = 620;
                        break;
                    case 5:
                        w = 650;
                        h = 620;
                        break;
                    default:
                        break;
                }

                break;
            case 2:

                switch (LnF)
                {
                    case 0:
                        w = 500;
                        h = 400;
                        break;
                    case 1:
                        w = 500;
                        h = 400;
                        break;
                    case 2:
                        w = 450;
                        h = 350;
                        break;
                    case 3:
                        w = 450;
                        h = 350;
                        break;
                    case 4:
                        w = 500;
                        h = 400;
                        break;
                    case 5:
                        w = 500;
                        h = 400;
                        break;
                    default:
                        break;
                }

                break;
            case 3:

                switch (LnF)
                {
                    case 0:
                        w = 600;
                        h = 650;
                        break;
                    case 1:
                        w = 600;
                        h = 650;
                        break;
                    case 2:
                        w = 500;
                        h = 650;
                        break;
                    case 3:
                        w = 500;
                        h = 650;
                        break;
                    case 4:
                        w = 600;
                        h = 650;
                        break;
                    case 5:
                        w = 600;
                        h = 650;
                        break;
                    default:
                        break;
                }

                break;
            case 4:

                switch (LnF)
                {
                    case 0:
                        w = 650;
                        h = 400;
                        break;
                    case 1:
                        w = 650;
                        h = 400;
                        break;
                    case 2:
                        w = 600;
                        h = 350;
                        break;
                    case 3:
                        w = 600;
                        h = 350;
                        break;
                    case 4:
                        w = 650;
                        h = 400;
                        break;
                    case 5:
                        w = 650;
                        h = 400;
                        break;
                    default:
                        break;
                }

                break;
            case 5:

                switch (LnF)
                {
                    case 0:
                        w = 600;
                        h = 120;
                        break;
                    case 1:
                        w = 600;
                        h = 120;
                        break;
                    case 2:
                        w = 600;
                        h = 120;
                        break;
                    case 3:
                        w = 600;
                        h = 100;
                        break;
                    case 4:
                        w = 600;
                        h = 120;
                        break;
                    case 5:
                        w = 600;
                        h = 120;
                        break;
                    default:
                        break;
                }

                break;
            case 6:

                switch (LnF)
                {
                    case 0:
                        w = 600;
                        h = 95;
                        break;
                    case 1:
                        w = 600;
                        h = 95;
                        break;
                    case 2:
                        w = 600;
                        h = 95;
                        break;
                    case 3:
                        w = 600;
                        h = 70;
                        break;
                    case 4:
                        w = 600;
                        h = 95;
                        break;
                    case 5:
                        w = 600;
                        h = 95;
                        break;
                    default:
                        break;
                }

                break;
            case 7: //height scales with the thread count, capped at the desktop height
            {
                // With the default MaxThreads of 10 this is 200 pixels, unless the desktop is
                // shorter. MyDesktop must already be set whenever frametype 7 is requested.
                int prefHeight = Math.min(MaxThreads * 20, MyDesktop.getHeight());
                switch (LnF)
                {
                    case 0:
                        w = 300;
                        h = prefHeight;
                        break;
                    case 1:
                        w = 300;
                        h = prefHeight;
                        break;
                    case 2:
                        w = 300;
                        h = prefHeight;
                        break;
                    case 3:
                        w = 300;
                        h = prefHeight;
                        break;
                    case 4:
                        w = 300;
                        h = prefHeight;
                        break;
                    case 5:
                        w = 300;
                        h = prefHeight;
                        break;
                    default:
                        break;
                }

                break;
            }
            case 8:

                switch (LnF)
                {
                    case 0:
                        w = 600;
                        h = 650;
                        break;
                    case 1:
                        w = 600;
                        h = 650;
                        break;
                    case 2:
                        w = 600;
                        h = 650;
                        break;
                    case 3:
                        w = 525;
                        h = 650;
                        break;
                    case 4:
                        w = 600;
                        h = 650;
                        break;
                    case 5:
                        w = 600;
                        h = 650;
                        break;
                    default:
                        break;
                }

                break;
            case 9:

                switch (LnF)
                {
                    case 0:
                        w = 600;
                        h = 650;
                        break;
                    case 1:
                        w = 600;
                        h = 650;
                        break;
                    case 2:
                        w = 600;
                        h = 650;
                        break;
                    case 3:
                        w = 525;
                        h = 650;
                        break;
                    case 4:
                        w = 600;
                        h = 650;
                        break;
                    case 5:
                        w = 600;
                        h = 650;
                        break;
                    default:
                        break;
                }

                break;
            default:
                break;
        }

        return new Dimension(w, h);
    }

    /*
     *  Brings an image frame to the front
     */
    public static void MoveImageToFront(int TargetFrameIndex, int mode)
    {
        // Indexes at or beyond ImageArray.length are ignored without logging. Disposed slots and
        // null frames are skipped below.
        if (ImageArray.length > TargetFrameIndex)
        {
            // JInternalFrame.setSelected can throw PropertyVetoException. That exception, and any
            // other here, goes to both java.util.logging and Log.
            try
            {
                if (!ImageArray.FrameDisposed[TargetFrameIndex])
                {
                    switch (mode)
                    {
                        case 0: //image frame
                            if (ImageArray.imageFrames[TargetFrameIndex] != null)
                            {
                                ImageArray.imageFrames[TargetFrameIndex].setEnabled(true);
                                // The frame is restored from its iconified state before it is
                                // raised and selected, so the selection applies to a visible
                                // frame.
                                ImageArray.imageFrames[TargetFrameIndex].setIcon(false);
                                ImageArray.imageFrames[TargetFrameIndex].moveToFront();
                                ImageArray.imageFrames[TargetFrameIndex].requestFocus();
                                ImageArray.imageFrames[TargetFrameIndex].setSelected(true);
                            }

                            break;
                        case 1: //hover frame
                            if (ImageArray.hoverFrames[TargetFrameIndex] != null)
                            {
                                ImageArray.hoverFrames[TargetFrameIndex].setEnabled(true);
                                ImageArray.hoverFrames[TargetFrameIndex].setIcon(false);
                                ImageArray.hoverFrames[TargetFrameIndex].moveToFront();
                                ImageArray.hoverFrames[TargetFrameIndex].requestFocus();
                                ImageArray.hoverFrames[TargetFrameIndex].setSelected(true);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            catch (Exception ex)
            {
                Logger.getLogger(deTool.class.getName()).log(Level.SEVERE, null, ex);
                Log(ExToString(ex), TargetFrameIndex);
            }
        }
    }

    /*
     *  Asks for the number of images to average and starts the aggregate
     *  image task
     */
    public static void OpenAggregateDialog(int TargetFrameIndex)
    {
        // showInputDialog returns null when the dialog is cancelled or closed, which is handled by
        // the outer else branch.
        String response = JOptionPane.showInputDialog(null, "Aggregate how many images?", "Enter number of images to average", JOptionPane.QUESTION_MESSAGE);
        if (response != null)
        {
            try
            {
                // Text that is not an integer goes to the NumberFormatException handler. Any
                // parsed value, including zero or a negative one, is passed unchanged as AggNum.
                int num = Integer.parseInt(response);
                // ImageMode of the source frame is reset to 0 on every path: success, bad input
                // and cancel.
                ImageArray.ImageMode[TargetFrameIndex] = 0;
                int NewFrameIndex = GetNewFrameIndex();
                // Any index below 0 is treated as "no free slot". In that case nothing is started
                // and the message goes only to standard output.
                if (NewFrameIndex > -1)
                {
                    // The new slot is filled and its chunk data set before the task thread exists.
                    // The thread therefore never runs against a partly prepared slot.
                    CopyImageToImage(TargetFrameIndex, NewFrameIndex);
                    SetChunkData(NewFrameIndex, true);

                    ImageArray.imageTask[NewFrameIndex] = new ImageTask(NewFrameIndex, 5, false, false, true, false);
                    // ParentFrameIndex and AggNum are assigned before Thread.start. Start orders
                    // these writes before anything the new thread reads.
                    ImageArray.imageTask[NewFrameIndex].ParentFrameIndex = TargetFrameIndex;
                    ImageArray.imageTask[NewFrameIndex].AggNum = num;

                    Thread t = new Thread(ImageArray.imageTask[NewFrameIndex]);
                    t.setName("ImageTask " + NewFrameIndex);
                    t.start();
                }
                else
                {
                    System.out.println("Error allocating NewFrameIndex for aggregate image function");
                }

            }
            catch (NumberFormatException ex)
            {
                String FrameName = "Input error";
                String data = "Please only input valid integer values.";
                CreateTextWindow(FrameName, data, 500, 400);
                ImageArray.ImageMode[TargetFrameIndex] = 0;
                ImageArray.imageFrames[TargetFrameIndex].repaint();
            }
        }
        else
        {
            ImageArray.ImageMode[TargetFrameIndex] = 0;
            ImageArray.imageFrames[TargetFrameIndex].repaint();
        }
    }

    /*
     *  Checks for a profile class file 
     */
    public static void VerifyProfilesClass()
    {
        // All paths are resolved against the process working directory, so lib/ and profiles/ must
        // sit under the directory the application was launched from.
        String currentDir = new File("").getAbsolutePath();
        String fFileName = currentDir + "/lib/Profiles.class";
        File file = new File(fFileName);
        boolean exists = file.exists();
        if (!exists)
        {
            // Profiles.class exists: nothing is done. Profiles are already loaded: they are
            // rebuilt and recompiled. Neither holds: a default profile may be written and loaded
            // first.
            if (ProfileArray.length > 0)
            {
                BuildProfiles(false);
                CompileProfiles(false);
            }
            else
            {
                try
                {
                    fFileName = currentDir + "/lib/Profiles.java";
                    file = new File(fFileName);
                    exists = file.exists();
                    if (!exists)
                    {
                        String pname = "Mandel_Complex.txt";
                        fFileName = currentDir + "/profiles/" + pname;
                        // FileOutputStream replaces any existing Mandel_Complex.txt. It throws if
                        // the profiles directory does not exist, which ends the process through
                        // the catch below.
                        BufferedOutputStream writer = new BufferedOutputStream(new FileOutputStream(fFileName));
                        String data = GetProfilesStr();
                        writer.write(data.getBytes());
                        writer.flush();
                        writer.close();

                        ProfileArray.add(pname);
                        // The index is looked up after add, so the load task gets the slot the
                        // name actually landed in.
                        int index = ProfileArray.GetIndex(pname);
                        LoadProfileTask loadTask = new LoadProfileTask();
                        loadTask.ProfileIndex = index;
                        Thread t = new Thread(loadTask);
                        t.setPriority(deTool.ThreadPriority);
                        t.setName("Load Profile Task " + index);
                        t.start();
                        // This blocks the caller until the load thread ends, checking every
                        // DefaultSleepTimer milliseconds (10 by default). BuildProfiles then sees
                        // the loaded profile.
                        sleep(deTool.DefaultSleepTimer, null);
                        while (t != null && t.isAlive())
                        {
                            sleep(deTool.DefaultSleepTimer, null);
                        }
                    }

                    // Reached both when Profiles.java already existed and after the default
                    // profile has been written and loaded.
                    BuildProfiles(false);
                    CompileProfiles(false);
                }
                catch (Exception ex)
                {
                    Logger.getLogger(deTool.class.getName()).log(Level.SEVERE, null, ex);
                    Log(deTool.ExToString(ex), -1);
                    System.out.println("App tried to verify Profiles.class : failure");
                    // Any failure while writing, loading, building or compiling here terminates
                    // the whole process.
                    System.exit(-1);
                }
            }
        } //if (!exists)
    }

    /*
     *  Returns default string for a profile file.  Used to create a basic
     *profile when none exists
     */
    public static String GetProfilesStr()
    {
        // The text is in the sectioned profile format read back by LoadProfileTask. Every section
        // opens with {Name} and closes with {/Name}, including the Block inside Directives. Keep
        // each pair intact when editing.
        StringBuilder returnStr = new StringBuilder();
        returnStr.append("{Image}\n");
        returnStr.append("Name=mandel_complex\n");
        returnStr.append("FriendlyName=Mandel Complex\n");
        returnStr.append("InheritParameters=true\n");
        returnStr.append("MaxIter=250\n");
        returnStr.append("Width=400\n");
        returnStr.append("MinX=-2.5\n");
        returnStr.append("MaxX=2.5\n");
        returnStr.append("MinY=-2.5\n");
        returnStr.append("MaxY=2.5\n");
        returnStr.append("ColorDensity=.2\n");
        returnStr.append("ColorLightness=.75\n");
        returnStr.append("InSetColor=000000\n");
        returnStr.append("TraceColor=0000FF\n");
        returnStr.append("MovieFillColor=000000\n");
        returnStr.append("SelectionFillColor=0000FF\n");
        returnStr.append("SelectionFrameColor=000000\n");
        returnStr.append("DPointsColor=FFFFFF\n");
        returnStr.append("OverlayLoc=true\n");
        returnStr.append("OverlayParent=true\n");
        returnStr.append("DoSplit=false\n");
        returnStr.append("DoCycleDetection=true\n");
        returnStr.append("CycleDetectionMode=Parameter\n");
        returnStr.append("DoBasinDetection=false\n");
        returnStr.append("BasinDetectionMode=Parameter\n");
        returnStr.append("BasinPaletteType=Banded\n");
        returnStr.append("{/Image}\n");
        returnStr.append("\n");
        returnStr.append("{Palettes}\n");
        returnStr.append("110\n");
        returnStr.append("7\n");
        returnStr.append("1\n");
        returnStr.append("62\n");
        returnStr.append("{/Palettes}\n");
        returnStr.append("\n");
        returnStr.append("{Spawn}\n");
        returnStr.append("{/Spawn}\n");
        returnStr.append("\n");
        returnStr.append("{Parameters}\n");
        returnStr.append("double n=2\n");
        returnStr.append("double big=BIG\n");
        returnStr.append("{/Parameters}\n");
        returnStr.append("\n");
        returnStr.append("{DistinguishedPoints}\n");
        returnStr.append("{/DistinguishedPoints}\n");
        returnStr.append("\n");
        returnStr.append("{Variables}\n");
        returnStr.append("Complex Z=new Complex(xval,yval)\n");
        returnStr.append("Complex C=Z\n");
        returnStr.append("{/Variables}\n");
        returnStr.append("\n");
        returnStr.append("{Directives}\n");
        returnStr.append("\n");
        returnStr.append("    {Block:0}\n");
        returnStr.append("    exitif:SqNorm(Z)>big;palette:0;split:GetIm(Z);palette:1,2\n");
        returnStr.append("    set:Z=(Z^n)+C\n");
        returnStr.append("\n");
        returnStr.append("    detect:xval:GetRe(Z);yval:GetIm(Z);palette:3\n");
        returnStr.append("    {/Block:0}\n");
        returnStr.append("\n");
        returnStr.append("{/Directives}\n");
        returnStr.append("\n");
        returnStr.append("{Probes}\n");
        returnStr.append("{/Probes}\n");
        return returnStr.toString();
    }

    /*
     *  Converts an Exception to string via Stack Trace
     */
    public static String ExToString(Exception exception)
    {
        StringWriter sw = new StringWriter();
        // printStackTrace includes the chain of causes. Its output ends with a line separator,
        // which Log relies on to keep its closing rule on a separate line.
        exception.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    /*
     *  Creates a TextArea window
     */
    public static void CreateTextWindow(String FrameName, String data, int width, int height)
    {
        // With no desktop yet, the text is only printed to standard output.
        if (MyDesktop != null)
        {
            JInternalFrame MsgFrame = new JInternalFrame(FrameName);
            MyDesktop.add(MsgFrame);
            MsgFrame.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
            MsgFrame.setClosable(true);
            MsgFrame.setIconifiable(false);
            MsgFrame.setResizable(true);

            // The 100 by 50 row and column size is overridden in effect by the scroll pane's
            // preferred size below, which decides the frame size after pack.
            JTextArea MsgTA = new JTextArea(100, 50);
            MsgTA.setLineWrap(true);
            MsgTA.setText(data);
            MsgTA.setCaretPosition(0);

            JScrollPane myScrollPane = new JScrollPane(MsgTA);
            // myProperties must be set and must hold os.name, or this line throws. Both branches
            // set the preferred size; only the non-Windows branch also fixes the minimum size.
            if (deTool.myProperties.getProperty("os.name").indexOf("Windows") > -1)
            {
                myScrollPane.setPreferredSize(new java.awt.Dimension(width, height));
            }
            else
            {
                myScrollPane.setPreferredSize(new java.awt.Dimension(width, height));
                myScrollPane.setMinimumSize(new java.awt.Dimension(width, height));
            }

            myScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            myScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            myScrollPane.setDoubleBuffered(true);
            // One arrow click or wheel step scrolls 16 pixels instead of the default small
            // increment.
            myScrollPane.getVerticalScrollBar().setUnitIncrement(16);

            java.awt.Container c = MsgFrame.getContentPane();
            c.add(myScrollPane, BorderLayout.CENTER);
            // pack runs before setVisible, so the frame opens at the scroll pane's preferred size
            // plus its own borders.
            MsgFrame.pack();
            MsgFrame.setVisible(true);
        }
        else
        {
            System.out.println("msg: " + data);
        }
    }

    /*
     *  Error logging method. Appends timestamped entries to the log file and
     *shows entries in an error window, if specified
     */
    public static void Log(String data, int TargetFrameIndex)
    {
        if (data.trim() != null)
        {
            // The log file is opened and closed on every call, so each entry reaches the disk
            // before the method returns.
            if (deTool.LogToFile)
            {
                String currentDir = new File("").getAbsolutePath();
                File fFileName = new File(currentDir + "/" + LogFile);
                boolean exists = fFileName.exists();
                try
                {
                    BufferedOutputStream writer;
                    if (!exists)
                    {
                        writer = new BufferedOutputStream(new FileOutputStream(fFileName));
                    }
                    else
                    {
                        // With append set to true, earlier entries are kept. The other branch
                        // starts a new file.
                        writer = new BufferedOutputStream(new FileOutputStream(fFileName, true));
                    }

                    Date date = new Date();
                    String newdata = "--------------------------------------------------------------------------\n";
                    // Timestamp prints as yyyy-mm-dd hh:mm:ss followed by a fractional second. The
                    // closing rule follows data directly, so data needs its own trailing newline
                    // to start the rule on a new line.
                    newdata = newdata + new Timestamp(date.getTime()).toString() + "\n" + data;
                    newdata = newdata + "--------------------------------------------------------------------------\n";
                    writer.write(newdata.getBytes());
                    writer.flush();
                    writer.close();
                }
                catch (Exception ex)
                {
                    // A failed file write is only reported to java.util.logging. Screen logging
                    // below still runs.
                    Logger.getLogger(deTool.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            if (deTool.LogToScreen)
            {
                // The error window is created once and reused. Later entries are appended to the
                // same text area, and its title keeps the frame index of the first entry.
                if (ErrorFrame == null)
                {
                    try
                    {
                        String FrameName = "Critical Error Ocurred {Image #" + TargetFrameIndex + "}";
                        ErrorFrame = new JInternalFrame(FrameName);
                        // Needs MyDesktop to be set. Failures while building the window are caught
                        // and logged here.
                        MyDesktop.add(ErrorFrame);
                        ErrorFrame.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
                        ErrorFrame.setClosable(true);
                        ErrorFrame.setIconifiable(false);
                        ErrorFrame.setResizable(true);

                        int width = 500;
                        int height = 500;

                        ErrorTA = new JTextArea(100, 50);
                        ErrorTA.setLineWrap(true);
                        ErrorTA.setCaretPosition(0);

                        JScrollPane myScrollPane = new JScrollPane(ErrorTA);
                        if (deTool.myProperties.getProperty("os.name").indexOf("Windows") > -1)
                        {
                            myScrollPane.setPreferredSize(new java.awt.Dimension(width, height));
                        }
                        else
                        {
                            myScrollPane.setPreferredSize(new java.awt.Dimension(width, height));
                            myScrollPane.setMinimumSize(new java.awt.Dimension(width, height));
                        }

                        myScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
                        myScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                        myScrollPane.setDoubleBuffered(true);
                        myScrollPane.getVerticalScrollBar().setUnitIncrement(16);

                        java.awt.Container c = ErrorFrame.getContentPane();
                        c.add(myScrollPane, BorderLayout.CENTER);
                        ErrorFrame.pack();
                        ErrorFrame.setVisible(true);
                    }
                    catch (Exception ex)
                    {
                        Logger.getLogger(deTool.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }//if (ErrorFrame==null)

                // Entries are appended back to back with no separator. Separation depends on data
                // ending in a newline.
                ErrorTA.append(data);
            }
        }//if (data.trim() != null)
    }

    /*
     *  Pauses for the specified time unit
     */
    public static void sleep(long duration, TimeUnit timeUnit)
    {
        // A null unit means the duration is in milliseconds.
        if (timeUnit == null)
        {
            timeUnit = TimeUnit.MILLISECONDS;
        }
        try
        {
            // An interrupt ends the pause early. It is logged and shown through Log rather than
            // thrown to the caller.
            timeUnit.sleep(duration);
        }
        catch (Exception ex)
        {
            Logger.getLogger(deTool.class.getName()).log(Level.SEVERE, null, ex);
            Log(deTool.ExToString(ex), -1);
        }
    }

    /*
     *  Converts a Java Color object to Hex String
     */
    public static String ColorToString(Color myColor)
    {
        // A null color yields "000000".
        String returnStr = "000000";
        if (myColor != null)
        {
            // toHexString gives one or two lowercase digits for 0 to 255, padded to two below.
            // Example: Color(10, 200, 255) gives "0a" + "c8" + "ff" = "0ac8ff".
            String RedStr = Integer.toHexString(myColor.getRed());
            String GreenStr = Integer.toHexString(myColor.getGreen());
            String BlueStr = Integer.toHexString(myColor.getBlue());

            if (RedStr.length() < 1)
            {
                RedStr = "00";
            }
            else if (RedStr.length() < 2)
            {
                RedStr = "0" + RedStr;
            }

            if (GreenStr.length() < 1)
            {
                GreenStr = "00";
            }
            else if (GreenStr.length() < 2)
            {
                GreenStr = "0" + GreenStr;
            }

            if (BlueStr.length() < 1)
            {
                BlueStr = "00";
            }
            else if (BlueStr.length() < 2)
            {
                BlueStr = "0" + BlueStr;
            }

            returnStr = RedStr + GreenStr + BlueStr;

            if (returnStr.length() > 6)
            {
                String errorStr = "ERROR! function ColorToString experienced a critical error";
                Log(errorStr, -1);
                System.out.println(errorStr);
                returnStr = "000000";
            }
        }//if (myColor != null)
        return returnStr;
    }
}
