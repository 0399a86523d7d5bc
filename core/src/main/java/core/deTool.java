package core;

import quatedex.ClientComm;
import quatedex.FindServerComm;
import quatedex.deToolServer;
import gui.ImageFrame;
import gui.Theme_Aqua;
import gui.Theme_Charcoal;
import gui.Theme_Emerald;
import gui.Theme_HighContrast;
import gui.Theme_Ruby;
import gui.WorkBench;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalTheme;
import javax.swing.plaf.metal.OceanTheme;

import tasks.BuildTask;
import tasks.CompileTask;
import tasks.ImageTask;
import eltetec.eltetec_2;
import gui.GridLayout2;
import gui.HoverFrame;
import gui.MyFilter;
import gui.TFFocus;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;
import math.Complex;
import math.MathEval;
import math.Misc;
import quatedex.quatedex_2;
import tasks.ImportTask;
import tasks.LoadProfileTask;
import tasks.TraceTask;
import tasks.UpdateThreadTask;
import utility.myActionListener;
import utility.myChangeListener;

public class deTool { 
    public static MetalTheme[] themes;
    public static String[] themenames;
    public static JRadioButton[] themerb;
    public static JRadioButton[] lnfrb;
    public static ButtonGroup themegroup;
    public static ButtonGroup lnfgroup; 
    public static void main(String[] args) { 
        try {
            MyDesktop=new JDesktopPane();
            myProperties = System.getProperties();
            NumProcessors=Runtime.getRuntime().availableProcessors();
            java_home = myProperties.getProperty("java.home");
            themes = new MetalTheme[7];
            themenames = new String[7];
            lnfrb = new JRadioButton[3];
            themerb = new JRadioButton[7];
            lnfgroup = new ButtonGroup();
            themegroup = new ButtonGroup();
            themes[0] = new OceanTheme();
            themenames[0]="Ocean"; 
            themerb[0] = new JRadioButton(themenames[0]);
            themes[1] = new Theme_Aqua();
            themenames[1]="Aqua";
            themerb[1] = new JRadioButton(themenames[1]);
            themes[2] = new Theme_Charcoal();
            themenames[2]="Charcoal";
            themerb[2] = new JRadioButton(themenames[2]);
            themes[3] = new Theme_Emerald();
            themenames[3]="Emerald";
            themerb[3] = new JRadioButton(themenames[3]);
            themes[4] = new Theme_HighContrast();
            themenames[4]="High Contrast";
            themerb[4] = new JRadioButton(themenames[4]);
            themes[5] = new DefaultMetalTheme();
            themenames[5]="Metal";
            themerb[5] = new JRadioButton(themenames[5]);
            themes[6] = new Theme_Ruby();
            themenames[6]="Ruby";
            themerb[6] = new JRadioButton(themenames[6]);
            lnfrb[0]=new JRadioButton("System");
            lnfrb[0].setName("System");
            lnfrb[1]=new JRadioButton("Java");
            lnfrb[1].setName("Java");
            lnfrb[2]=new JRadioButton("Motif");
            lnfrb[2].setName("Motif");
            for(int i=0;i<lnfrb.length;i++){
                lnfrb[i].addItemListener(
                    new ItemListener(){
                        // The button name, not its label, becomes GUILNF, so names must stay
                        // "System", "Java" and "Motif".
                        public void itemStateChanged(ItemEvent evt) {
                          AbstractButton cmp;
                          cmp = (AbstractButton)evt.getSource();
                          if (cmp.getModel().isSelected()) { 
                             GUILNF=cmp.getName();
                             UpdateLnF();
                          }
                        }
                    }
                ); 
                lnfgroup.add(lnfrb[i]);
            }
            // Each theme button's name is its array index as a string, parsed back into GUITheme
            // by the listener, so themes, themenames and themerb must stay in the same order and
            // length.
            for(int i=0;i<themerb.length;i++){
                themerb[i].setName(String.valueOf(i));
                themerb[i].addItemListener(
                    new ItemListener(){
                        // Inside a ButtonGroup this fires for both the deselected and the newly
                        // selected button; the isSelected check makes UpdateLnF run once per
                        // switch.
                        public void itemStateChanged(ItemEvent evt) {
                          AbstractButton cmp;
                          cmp = (AbstractButton)evt.getSource();
                          if (cmp.getModel().isSelected()) {
                             GUITheme=Integer.parseInt(cmp.getName());
                             UpdateLnF();
                          }
                        }
                    }
                );
                themegroup.add(themerb[i]);
            }
            // All theme and look-and-feel buttons are built and grouped before run creates the
            // WorkBench.
            deTool obj=new deTool(); 
            obj.run(args); 
        } catch (Exception ex) { 
            // Any startup exception is only logged; nothing here exits the program.
            Logger.getLogger(deTool.class.getName()).log(Level.SEVERE, null, ex);
        } 
    } 
    public void run(String[] args) throws Exception{ 
        wb = new WorkBench(); 
        //default the window size to fill the screen
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Screens of at least 1024x768 get a window 32 pixels smaller in each direction, e.g.
        // 1920x1080 gives 1888x1048; smaller screens get the full screen size and a warning
        // window.
        if((screenSize.width>=1024)&&(screenSize.height>=768)){
            int width = screenSize.width-32; 
            int height = screenSize.height-32;
            wb.setSize(width,height);
        }else{
            //we raise an error dialog
            int width = screenSize.width; 
            int height = screenSize.height;
            wb.setSize(width,height);
            String FrameName = "Error starting app";
            String data = "App has detected your screen size as "+width+"x"+height+".\n";
            data += "This app suggests a minimum resolution of at least 1024x768.";
            CreateTextWindow(FrameName,data,500,400);
        }
        // The notice appears only when java_home contains neither "jdk" nor "1.6"; either
        // substring alone is enough to suppress it.
        if(java_home.indexOf("jdk")<0&&java_home.indexOf("1.6")<0){
            //prompt that java_home does not include jdk version 1.6+ which will affect compiling profiles
            String data = "Note 1:\n";            
            data += "Your java_home variable does not include a JDK of at least version 1.6, you will experience errors attempting to compile your profiles from the gui.\n\n";
            data += "However, you should still be able to 'build' them, and then you can compile them yourself from a command line.\n\n";
            String FrameName = "Notice about your Java versions";
            CreateTextWindow(FrameName,data,500,400);
        }
        System.setProperty("awt.useSystemAAFontSettings","lcd");
        System.setProperty("swing.aatext", "true");
        System.out.println(myVersion);
        tb = ManagementFactory.getThreadMXBean(); 
        // setThreadCpuTimeEnabled is called only after support is confirmed, since it throws on
        // systems without support; TCTS records the outcome for later CPU time queries.
        if (tb.isThreadCpuTimeSupported()) { 
          if (! tb.isThreadCpuTimeEnabled()) { 
            tb.setThreadCpuTimeEnabled(true); //Enable thread cpu time 
          } 
          TCTS = true; 
        } else { 
          TCTS = false; 
          System.out.println("Note: this system does not support examination of Thread CPU Time");
        } 
        // The workbench is made visible last, after any notice windows have been created.
        wb.setVisible(true); 
        // ResetApp needs wb for the look and feel; StartApp needs the profiles ResetApp loads.
        ResetApp();
        StartApp();
    }  
    public static void StartApp(){
        // At least one profile must exist, or only an error window is shown.
        if(ProfileArray.length>0){
            // A negative index means no frame slot could be allocated.
            int NewFrameIndex=GetNewFrameIndex();
            if(NewFrameIndex>-1){
                ActiveFrameIndex=NewFrameIndex;
                // Cleared before the info frame is created so the new frame starts with no image
                // data marked ready.
                ImageArray.DataInitialized[NewFrameIndex]=false;
                CreateInfoFrame(NewFrameIndex,false);
            }else{
                String FrameName = "Error while starting app";
                String data = "App could not allocate a frame index, please set MaxFrames to at least 1 and recompile!";
                CreateTextWindow(FrameName,data,500,400);
            }
        }else{
            String FrameName = "Error while starting app";
            String data = "No profiles found, please create and add at least one profile before using this program.";
            CreateTextWindow(FrameName,data,500,400);
        }
    }
    //starts the client-server threads for the given mode (Standalone starts none)
    private static void StartQuateDex(String myMode){
        // Mode names are compared case-sensitively with the literal first, so a null or unknown
        // mode starts no threads, the same as Standalone.
        if(!"Standalone".equals(myMode)){
            // A server runs two listeners, modes 1 and 3, on separate threads.
            if("Server".equals(myMode)){
                deToolServer myServer = new deToolServer(1);
                Thread t = new Thread(myServer,"deToolServer mode 1");
                t.start();
                myServer = new deToolServer(3);
                t = new Thread(myServer,"deToolServer mode 3 (new client listener)");
                t.start();
            }else if("Client".equals(myMode)){
                deToolServer myServer = new deToolServer(2);
                Thread t = new Thread(myServer,"deToolServer mode 2 (client listener)");
                t.start();
                // The server search thread starts only when ServerIP is non-empty; the client
                // listener always starts.
                if(!"".equals(ServerIP)){
                    myServer = new deToolServer(4);
                    t = new Thread(myServer,"deToolServer mode 4 (server search)");
                    t.start();
                }
            }
        }
    }
    //returns a new array of the same component type, keeping as many old elements as fit
    public static Object ResizeArray(Object oldArray, int newSize){
        // Works for primitive arrays as well as object arrays because the copy is reflective.
        // Shrinking drops the tail and growing fills new slots with null, 0 or false, e.g. length
        // 5 resized to 3 keeps elements 0 to 2. A negative newSize or a non-array argument throws.
        int oldSize = Array.getLength(oldArray);
        Class elementType = oldArray.getClass().getComponentType();
        Object newArray = Array.newInstance(elementType,newSize);
        int preserveLength = Math.min(oldSize,newSize);
        if(preserveLength>0){
            System.arraycopy(oldArray,0,newArray,0,preserveLength);
        }
        return newArray;
    }
    public static void SpawnImageWindow(int TargetFrameIndex, int ParentFrameIndex, int mode, boolean IsMoviePreview){
        // Same as the full overload with ShowStatus set to true.
        SpawnImageWindow(TargetFrameIndex,ParentFrameIndex,mode,IsMoviePreview,true);
    }
    //mode 1 renders a new image, mode 2 recolors the existing data, mode 3 only shows the frame
    public static void SpawnImageWindow(int TargetFrameIndex, int ParentFrameIndex, int mode, boolean IsMoviePreview, boolean ShowStatus){
        boolean wtdMode=false; //true when the image is too large to be shown and may be written to disk instead
        // A negative target index always means frame 0 with a brand new ImageFrame; the
        // FrameDisposed check is not used on this path.
        if(TargetFrameIndex<0){
            TargetFrameIndex=0;
            ActiveFrameIndex=TargetFrameIndex;
            SetImageAspectRatio(TargetFrameIndex);
            // Cast to long before multiplying so large sizes cannot overflow int, e.g. 50000x50000
            // is 2,500,000,000, past the int maximum. With MaxPixels at 25,000,000, 5000x5000
            // still fits, while 5001x5000 switches to wtdMode.
            long numpixels=(long)ImageArray.Width[TargetFrameIndex]*ImageArray.Height[TargetFrameIndex];
            if(numpixels>MaxPixels){
                wtdMode=true;
            }
            // The movie preview frame is built whenever its parent frame exists, even in wtdMode;
            // the ordinary frame is built only when the image fits under MaxPixels.
            if(IsMoviePreview&&ParentFrameIndex>-1&&ImageArray.imageFrames[ParentFrameIndex]!=null){
                ImageArray.imageFrames[TargetFrameIndex]=new ImageFrame(TargetFrameIndex,IsMoviePreview,ParentFrameIndex,ImageArray.segIndex[ParentFrameIndex]);
            }else if(!wtdMode){
                ImageArray.imageFrames[TargetFrameIndex]=new ImageFrame(TargetFrameIndex,false,-1,-1);
            }
            if(!wtdMode){
                MyDesktop.add(ImageArray.imageFrames[TargetFrameIndex]);
                ImageArray.imageFrames[TargetFrameIndex].setJMenuBar(CreateImageMenuBar(TargetFrameIndex,IsMoviePreview));
                ImageArray.imageFrames[TargetFrameIndex].setLocation(0,0);
            }
        }else{
            ActiveFrameIndex=TargetFrameIndex;
            SetImageAspectRatio(TargetFrameIndex);
            long numpixels=(long)ImageArray.Width[TargetFrameIndex]*ImageArray.Height[TargetFrameIndex];
            if(numpixels>MaxPixels){
                wtdMode=true;
            }
            // A disposed frame is rebuilt from scratch; a live one is kept and only its menu bar
            // is replaced.
            if(ImageArray.FrameDisposed[TargetFrameIndex]){
                if(IsMoviePreview&&ParentFrameIndex>-1&&ImageArray.imageFrames[ParentFrameIndex]!=null){
                    ImageArray.imageFrames[TargetFrameIndex]=new ImageFrame(TargetFrameIndex,IsMoviePreview,ParentFrameIndex,ImageArray.segIndex[ParentFrameIndex]);
                }else if(!wtdMode){
                    ImageArray.imageFrames[TargetFrameIndex]=new ImageFrame(TargetFrameIndex,false,-1,-1);
                }
                if(!wtdMode){
                    MyDesktop.add(ImageArray.imageFrames[TargetFrameIndex]);
                    ImageArray.imageFrames[TargetFrameIndex].setJMenuBar(CreateImageMenuBar(TargetFrameIndex,IsMoviePreview));
                    if(ParentFrameIndex>-1&&DoIconifyParent&&ImageArray.imageFrames[ParentFrameIndex]!=null){
                        // setIcon can be vetoed; the exception is logged and spawning carries on
                        // with the parent left as it is.
                        try{
                            ImageArray.imageFrames[ParentFrameIndex].setIcon(true);
                        }catch(Exception ex){
                            Logger.getLogger(deTool.class.getName()).log(Level.SEVERE,null,ex);
                            Log(ExToString(ex),TargetFrameIndex);
                        }
                    }
                }
            }else if(!wtdMode){
                ImageArray.imageFrames[TargetFrameIndex].setJMenuBar(CreateImageMenuBar(TargetFrameIndex,IsMoviePreview));
            }
        }
        // In wtdMode no frame is sized, placed or shown.
        if(!wtdMode){
            ImageArray.imageFrames[TargetFrameIndex].setSize(new Dimension(ImageArray.imageFrames[TargetFrameIndex].getPreferredSize()));
            if(ParentFrameIndex>-1&&ImageArray.imageFrames[ParentFrameIndex]!=null){
                // A child opens 10 pixels right and down from its parent, e.g. parent at (100,50)
                // gives (110,60).
                ImageArray.imageFrames[TargetFrameIndex].setLocation(ImageArray.imageFrames[ParentFrameIndex].getX()+10,ImageArray.imageFrames[ParentFrameIndex].getY()+10);
            }else if(ImageArray.infoFrames[TargetFrameIndex]!=null&&FollowInfoFrame){
                ImageArray.imageFrames[TargetFrameIndex].setLocation(ImageArray.infoFrames[TargetFrameIndex].getLocation());
            }else{
                ImageArray.imageFrames[TargetFrameIndex].setLocation(0,0);
            }
        }
        // A zero or negative width or height means nothing is rendered, recoloured or shown in any
        // mode.
        if(ImageArray.Width[TargetFrameIndex]>0&&ImageArray.Height[TargetFrameIndex]>0){
            switch(mode){
                case 1:
                    if(!wtdMode){
                        try{
                            // With a parent, the parent's info frame is closed instead of this
                            // frame's own.
                            if(ParentFrameIndex>-1){
                                if(ImageArray.infoFrames[ParentFrameIndex]!=null){
                                    ImageArray.infoFrames[ParentFrameIndex].dispose();
                                }
                            }else if(ImageArray.infoFrames[TargetFrameIndex]!=null){
                                ImageArray.infoFrames[TargetFrameIndex].dispose();
                            }
                            SetChunkData(TargetFrameIndex,true);
                            if(ImageArray.imageTask[TargetFrameIndex]==null){
                                ImageArray.imageTask[TargetFrameIndex]=new ImageTask(TargetFrameIndex,1,false,false,ShowStatus,false);
                            }else{
                                // A reused task keeps its old flags, so these are reset here;
                                // otherwise shift, max-iteration or cloud state from the previous
                                // run would carry into this render.
                                ImageArray.imageTask[TargetFrameIndex].IsShifting=false;
                                ImageArray.imageTask[TargetFrameIndex].UpdatingMaxIter=false;
                                ImageArray.imageTask[TargetFrameIndex].ShowStatus=ShowStatus;
                                ImageArray.imageTask[TargetFrameIndex].CloudMode=false;
                            }
                            Thread t=new Thread(ImageArray.imageTask[TargetFrameIndex]);
                            t.setName("ImageTask "+TargetFrameIndex);
                            // Arrays are initialised and every buildChunk flag is set before
                            // start(), so the task thread sees a full set of chunks to build from
                            // its first pass.
                            ImageArray.imageTask[TargetFrameIndex].InitArrays();
                            for(int i=0;i<ImageArray.imageTask[TargetFrameIndex].buildChunk.length;i++){
                                ImageArray.imageTask[TargetFrameIndex].buildChunk[i]=true;
                            }
                            t.start();
                            ImageArray.imageFrames[TargetFrameIndex].setVisible(true);
                            MoveImageToFront(TargetFrameIndex,0);
                        }catch(Exception ex){
                            Logger.getLogger(deTool.class.getName()).log(Level.SEVERE,null,ex);
                            Log(ExToString(ex),TargetFrameIndex);
                        }
                    }else if(!IsMoviePreview&&ImageArray.UseClients[TargetFrameIndex]&&ClientArray.length>0&&ImageArray.DoBasinCheckBox[TargetFrameIndex].isSelected()){
                        String myText="";
                        long w=ImageArray.Width[TargetFrameIndex];
                        long h=ImageArray.Height[TargetFrameIndex];
                        // w and h are longs, so this product cannot overflow either.
                        if(w*h>=MaxPixels){
                            myText+="Your image is larger than the maximum size allowed ("+MaxPixels+" pixels).\n";
                        }
                        myText+="Note: when writing to disk, basin detection is not supported when distributing processing to remote clients.\n\n";
                        myText+="Please choose how you would like to continue in 'write to disk' mode:\n\n";
                        myText+="Click 'YES' to disable remote clients and continue processing locally.\n";
                        myText+="Click 'NO' to disable basin detection and use remote client processing.\n\n";
                        myText+="Disable remote clients?\n";
                        // Cancel or closing the dialog falls to default and writes nothing.
                        int result=JOptionPane.showConfirmDialog(null,myText,"Confirm",JOptionPane.YES_NO_CANCEL_OPTION);
                        switch(result){
                            case JOptionPane.YES_OPTION:
                                // YES turns remote clients off for this frame and also for the
                                // parent frame when there is one.
                                if(ParentFrameIndex>-1){
                                    ImageArray.UseClients[ParentFrameIndex]=false;
                                }
                                ImageArray.UseClients[TargetFrameIndex]=false;
                                WriteToDisk(TargetFrameIndex,false);
                                break;
                            case JOptionPane.NO_OPTION:
                                // NO keeps remote clients on and passes true to WriteToDisk.
                                WriteToDisk(TargetFrameIndex,true);
                                break;
                            default:
                                break;
                        }
                    }else{
                        String myText="";
                        long w=ImageArray.Width[TargetFrameIndex];
                        long h=ImageArray.Height[TargetFrameIndex];
                        if(w*h>=MaxPixels){
                            myText+="Your image is larger than the maximum size allowed ("+MaxPixels+" pixels).\n";
                        }
                        myText+="Do you wish to write the image directly to disk?";
                        // Anything but YES leaves the image unwritten.
                        int result=JOptionPane.showConfirmDialog(null,myText,"Confirm",JOptionPane.YES_NO_OPTION);
                        switch(result){
                            case JOptionPane.YES_OPTION:
                                WriteToDisk(TargetFrameIndex,false);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 2:
                    SetChunkData(TargetFrameIndex,false);
                    // The fresh buffer drops the old pixels, and it is recoloured only when
                    // ImageOpen is set for this frame.
                    ImageArray.bi[TargetFrameIndex]=new BufferedImage(ImageArray.Width[TargetFrameIndex],ImageArray.Height[TargetFrameIndex],BufferedImage.TYPE_INT_RGB);
                    if(ImageArray.ImageOpen[TargetFrameIndex]){
                        ImageArray.ElteTec[TargetFrameIndex].DoColorImage(TargetFrameIndex,-1,0,-1,-1,-1,-1);
                    }
                    ImageArray.imageFrames[TargetFrameIndex].setVisible(true);
                    MoveImageToFront(TargetFrameIndex,0);
                    break;
                case 3:
                    ImageArray.imageFrames[TargetFrameIndex].setVisible(true);
                    MoveImageToFront(TargetFrameIndex,0);
                    break;
                default:
                    break;
            }
        }
    }
    //key variables and the main app data structures / arrays (swing components in particular)
    public static WorkBench wb; 
    /**
     * Must be set before CreateMovieFrame, which adds its frame to this desktop.
     */
    public static JDesktopPane MyDesktop = null;
    public static final String myVersion = "Dynamics Explorer 1.0.13"; 
    public static final boolean DEBUGCS = false; //DEBUGCS = true triggers client-server messages to be displayed in terminal output
    public static final boolean DEBUGWORKALLOCATION = false; //DEBUGWORKALLOCATION = true triggers work allocation messages to be displayed in terminal output
    public static ThreadMXBean tb;
    public static boolean TCTS = false; //true when thread cpu time is supported
    public static int LnF;
    public static CfgData CfgArray; //variables read from the config array
    public static PrintWriter ClientOutput = null; //variable for outputting print writes to the server (if this is a client)
    /** Table of distributed clients */
    public static ClientData ClientArray; //remote clients
    public static ClientComm clientComm; //for message passing (instance of quatedex.ClientComm)
    public static ClientComm clientlistenerComm; //for message passing (instance of quatedex.ClientComm)
    public static FindServerComm findserverComm; //for finding the server (instance of quatedex.FindServerComm)
    public static Properties myProperties = null; //System properties for Java
    public static String java_home = null;
    public static int NumProcessors = 0; //number of system processors
    public static int MaxChunkAttempts = 5; //maximum chunk attempts
		
    /**
     * Image data for all frames; TargetFrameIndex selects the frame being worked on.
     */
    public static ImageData ImageArray; //the instance of the ImageData class declared here
    /**
     * Filled from the lines of the Profiles block, one entry per line.
     */
    public static ProfileData ProfileArray; //the instance of the ProfileData class declared here
    public static ImportData ImportArray; //the instance of the ImportData class declared here
    public static boolean IsBuilding = false;
    public static boolean IsCompiling = false;
    /**
     * -1 means no frame has been activated yet.
     */
    public static int ActiveFrameIndex = -1; //designates currently active frame
    /**
     * Stays -1 until a movie frame is created.
     */
    public static int LastMovieSegIndex = -1; //designates the last movie segment
    public static boolean MovieLoadMode = false; //if true, we are loading a movie - allows skipping certain expensive operations
    public static int ProfilePicker = 0;
    public static CompileTask compileTask; //Processes compiling of our profiles
    public static BuildTask buildTask; //Processes building of our profiles
    public static JInternalFrame ErrorFrame; //this frame displays the text from a thrown exception
    public static JTextArea ErrorTA; //this is the text area within the ErrorFrame
    /**
     * Cleared when an open trace restarts, and replaced with a fresh TraceData in trace modes 1
     * and 2.
     */
    public static TraceData btarray; //the instance of the btarray class
    
    /**
     * Lists of method and constant names that ParseFunctions rewrites into
     * qualified calls (dummyC., math.Misc., Math.).
     */
    public static ArrayList ComplexMethods; //for complex numbers
    public static ArrayList DEMathMethods; //for complex/equicomplex numbers
    public static ArrayList MathMethods; //for all variable types
    public static ArrayList MathConstants; //constants available in MathMethods
    //the instances of the locking arrays
    public static ReentrantReadWriteLock [] ImageLock;
    public static ReentrantReadWriteLock [] TraceLock;
    /**
     * One lock per basin list. GetBasin holds the write lock for both the search and the append.
     */
    public static ReentrantReadWriteLock [] BasinLock;
    public static ReentrantReadWriteLock [] ThreadLock;
    public static ReentrantReadWriteLock [] ClientLock;
    /**
     * One row per frame, with one lock per chunk, rebuilt by SetChunkData.
     */
    public static ReentrantReadWriteLock [][] ChunkLock;
    /**
     * Appended to the working directory's absolute path. The leading slash is needed because the
     * two strings are joined directly.
     */
    //initialize program configuration settings (defaults shown immediately):
    public static String ConfigStr = "/assets/de.config"; //our configuration data file
    public static String ProfileDir = "/profiles/"; //where profiles are located
    public static final String profilesClassSrc = "/lib/Profiles.java"; //where Profiles.java is
    public static final String profilesClassStr = "lib.Profiles"; //full name for Profiles.java
    public static final String profilesClassFileName = "/lib/Profiles.class"; //relative path to compiled class
    public static Class<?> profilesClassMain = null; //local class cache for Profiles.java
    /**
     * Filled from the lines of the Jars block, one entry per line.
     */
    public static JarData JarArray; //jar arrays
    /**
     * Only "Server" lets BuildThreadPool add client threads.
     */
    public static String CSMode = "Standalone"; //mode of operation of the application within a network/intranet
    //Standalone mode runs the app as a standalone application with no remote processing
    //Server mode establishes the app as a server listening for client requests
    //Client mode establishes the app as a client listening for printQueue messages
    public static boolean BuildGUI = true; //BuildGUI triggers building of gui
    
    /**
     * UpdateLnF turns any value other than "Java" or "Motif" into "System" before applying it.
     */
    public static String GUILNF = "System"; //GUI look and feel (System, Java, Motif)
    /**
     * Only 1 to 6 pick a theme directly; any other value falls back to themes[0], so themes needs
     * at least seven entries.
     */
    public static int GUITheme = 0; //current theme, [>= 0 && < themes.length]
    public static int ThisClientPort = 1234; //port of this client
    public static int ClientListenerPort = 21775; //port to listen on
    public static String ServerIP = "127.0.0.1"; //the ip address of the server for this client
    /**
     * 25,000,000 pixels is 5000x5000; larger images go to write-to-disk mode instead of a frame.
     */
    public static long MaxPixels = 25000000; //maximum number of pixels per image (for smoother update in swing gui)
    /**
     * Max number of concurrent running jobs
     */
    public static int MaxThreads = 10; //maximum number of threads we will allow to spawn
    public static int NumThreadsPerProcessor = 10; //number of threads we allow per processor
    /**
     * Both task threads are started with this priority.
     */
    public static int ThreadPriority = 5; //thread priority
    /**
     * 5 equals Thread.NORM_PRIORITY, so workers at 4 run just below it.
     */
    public static int WorkerThreadPriority = 4; //worker thread priority should be lower than the imagetask priority
    public static boolean MovieExportFrames = false; //when MovieExportFrames set true, individual frames are also exported (see ImageTask)
    /**
     * This is the pixel step for ShiftImage. It is clamped on each shift, and the clamped value is
     * kept.
     */
    public static int ShiftJump = 5; //pixel step of an arrow-key shift
    public static int HoverWidth = 150; //hovertool box size
    /**
     * Zero or less makes hover windows use the parent's iteration limit.
     */
    public static int HoverMaxIter = 50; //hovertool max iterations
    public static String LogFile = "delog.txt"; //logfile to write to
    public static boolean LogToFile = true; //if true the app will log data to LogFile
    public static boolean LogToScreen = true; //if true the app will log data to the screen
    /**
     * Pause passed to deTool.sleep on each poll while waiting for a task thread to finish.
     */
    public static long DefaultSleepTimer = 10; //in ms, goes towards lowering cpu hogging of gui thread
    public static long TraceSleepTimer = 150; //in ms, goes towards lowering cpu hogging of gui thread
    public static long UpdateTimer = 250; //in ms, goes towards lowering cpu hogging of gui thread
    public static long ChunkUpdateTimer = 1000; //in ms, goes towards lowering cpu hogging of gui thread
    public static long ClientWaitTimer = 2500; //if the client is waiting on evaluate thread > ClientWaitTimer ms, we assume fault and release the chunk back to the work queue
    public static long ThreadUpdateTimer = 250; //in ms, about how often to update the number of threads running on a task in the infoframe
    public static boolean DoIconifyParent = false; //if true, parent window is iconified  when spawning child windows
    public static boolean FollowInfoFrame = true; //if true, imageFrame is shown at location of info frame
    public static int defaultMaxIter = 100; //defaultMaxIter is the MaxIter value sent to new infoFrames
    public static int defaultWidth = 10; //defaultWidth is the width value sent to new infoFrames
    public static double defaultMinX = -2;
    public static double defaultMaxX = 2;
    public static double defaultMinY = -2;
    public static double defaultMaxY = 2; 
    public static String defaultcX = "0";
    public static String defaultcY = "0";
    public static int TraceRadius = 3;  
    public static int insetlinethickness = 3; //thickness of our coordinate perspective graph border lines
    /**
     * Radius in pixels; the dot is 2 * radius wide.
     */
    public static int insetballradius = 6; //ball radius on our coordinate perspective graph
    //insetshrinkratio is the ratio we shrink the coordinate perspective graph when printing to image
    public static double insetshrinkratio = .35;
    //insetpicturecorner 1 puts it top-left of the image, 2 top-right, 3 bottom-right and 4 bottom-left
    public static int insetpicturecorner = 2;
    public static int insetloccorner = 3; //where to put the location data text, corners numbered as insetpicturecorner
    public static Color insetLocColor = Color.WHITE; //color of the location data (default is white)
    public static String insetFontName = "Serif"; //font name of location data (default is Serif)
    public static int insetFontStyle = Font.PLAIN; //font style (default is PLAIN)
    public static int insetFontSize = 12; //font size (default is 12)
    /**
     * Straight line from P0 (t = 0) to P3 (t = 1); P1 and P2 are not used.
     */
    //defaultLineXPathStr / defaultLineYPathStr
    //These variables define the path of a line in a keyframe sequence
    public static String defaultLineXPathStr  = "(1-t)*(xP0)+t*(xP3)";
    /**
     * With t from 0 to 1 the line starts at P0 and ends at P3, e.g. t=0.5 gives the midpoint.
     */
    public static String defaultLineYPathStr  = "(1-t)*(yP0)+t*(yP3)";
    /**
     * Cubic Bezier: at t = 0 this gives xP0, at t = 1 it gives xP3; xP1 and xP2 pull the curve
     * between them.
     */
    //defaultCurveXPathStr / defaultCurveYPathStr
    //These variables define the path of a curve in a keyframe sequence
    //x-curve
    public static String defaultCurveXPathStr = "((1-t)^3)*xP0 + 3*((1-t)^2)*t*xP1 + 3*(1-t)*(t^2)*xP2 + (t^3)*xP3";
    //y-curve
    public static String defaultCurveYPathStr = "((1-t)^3)*yP0 + 3*((1-t)^2)*t*yP1 + 3*(1-t)*(t^2)*yP2 + (t^3)*yP3";
    public static boolean PrintSystemProperties=false;//print all System properties to terminal
    public static boolean BulkUpdate=true;
 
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
                } else if (!ImageArray.ImageOpen[ParentFrameIndex] && !ImageArray.InfoOpen[ParentFrameIndex]) {
                    // cancelled once its info frame was closed: nothing of the entry is on screen
                    ImageArray.delete(ParentFrameIndex);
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

    /**
     * Reads the config file, or writes a template first if none exists. It then parses the Config,
     * Clients, Profiles and Jars blocks into the fields and stores, and finally loads each profile
     * in turn.
     */
    private static void LoadConfiguration() {
        int mode = 0; //tracks which config block we are in as we read through the file
        //modes: 0 = not in config block, 1 = in 'config' block, 2 = in 'clients' block, 3 = in 'profiles' block, 5 = in 'jars' block

        int ConfigLineCounter = 0;
        // This starts at one slot and is resized as lines are read.
        String[] ConfigLine = new String[1];
        String line = "";
        // new File("").getAbsolutePath() is the working directory. The config therefore lives
        // under its assets folder, relative to where the program is started.
        String currentDir = new File("").getAbsolutePath();
        String fFileName = currentDir + ConfigStr;
        File file = new File(fFileName);

        boolean exists = file.exists();

        if (!exists) {
            try {
                //need to create config file
                BufferedOutputStream writer = new BufferedOutputStream(new FileOutputStream(fFileName));
                StringBuilder data = new StringBuilder();

                // The template writes each key on its own line, followed by a "//" line describing
                // its range. The reader strips those comment lines and the blank lines.
                data.append("{Config}\n");
                data.append("CSMode=Standalone\n\n"); //Standalone, Server, or client
                data.append("// [String, 'Standalone', 'Server', or 'client'] : configure this instance as a standalone installation, server, or client\n");
                data.append("BuildGui=true\n\n"); //true or false 
                data.append("// [boolean String, true or false] : whether or not to display the gui after starting up (useful for a console-only client mode)\n");
                data.append("GUILNF=System\n\n"); //System, Java, or Motif
                data.append("// [String, 'System', 'Java', or 'Motif'] : specify the look and feel of the app\n");
                data.append("GUITheme=0\n\n");
                data.append("// [integer, 0-6] : if GUILNF == 'Java', specify the Theme for the GUI look and feel\n");
                data.append("ThisClientPort=1235\n\n"); //1025 to 65535 (0-1024 reserved)
                data.append("// [integer, 1025 to 65535 (0-1024 reserved)] : if in client mode, this is the port the client socket will listen on\n");
                data.append("ClientListenerPort=21775\n\n"); //1025 to 65535 (0-1024 reserved)
                data.append("// [integer, 1025 to 65535 (0-1024 reserved)] : port to listen for new clients on (for clients to dynamically join cloud)\n");
                data.append("ServerIP=127.0.0.1\n\n"); //ip address
                data.append("// [String, 'ip address'] : ip address of server if this instance is in client mode\n");
                data.append("MaxPixels=25000000\n\n");
                data.append("// [integer, 1 to +infinity] : max number of pixels to allow in an image before breaking it up (write to disk mode)\n");
                data.append("MaxThreads=10\n\n"); //integer, 0 to +infinity
                data.append("// [integer, 0 to +infinity] : max number of threads to use, 0 lets the app determine how many to use automatically (currently 10 per processor or core)\n");
                data.append("NumThreadsPerProcessor=10\n\n");
                data.append("// [integer, 1 to +infinity] : number of threads to assign per processor, 10 is a good place to start\n");
                data.append("ThreadPriority=5\n\n");
                data.append("// [integer, 1 to 10] : set the preferred thread priority, with 1 being the minimum and 10 being highest (note: > 6 may render your machine unresponsive)\n");
                data.append("WorkerThreadPriority=4\n\n");
                data.append("// [integer, 1 to 10] :  set the target (image) worker thread priority, from 1 to 10 (ideally, one less than ThreadPriority)\n");
                data.append("MaxSegments=128\n\n");
                data.append("// [integer, 1 to +infinity] : max number of movie segments to support\n");
                data.append("MovieExportFrames=false\n\n");
                data.append("// [boolean String, true or false] : whether to export images(frames) of movie as it is being composed\n");
                data.append("ShiftJump=1\n\n");
                data.append("// [integer, 1 to infinity] : number of pixels to 'jump' when using arrow keys to adjust image\n");
                data.append("HoverWidth=150\n\n");
                data.append("// [integer, 1 to infinity] : width in pixels of realtime spawn window\n");
                data.append("HoverMaxIter=0\n\n");
                data.append("// [integer, 0 to infinity] : maxiter for realtime spawn window, 0 = parent window's maxiter\n");
                data.append("LogFile=delog.txt\n\n");
                data.append("// [String, arbitrary] : file to write out log to\n");
                data.append("LogToFile=true\n\n");
                data.append("// [boolean String, true or false] : whether to log to text file \n");
                data.append("LogtoScreen=false\n\n");
                data.append("// [boolean String, true or false] : whether to log errors to window on-screen\n");
                data.append("DefaultSleepTimer=25\n\n");
                data.append("// [integer, 1-infinity] : time in ms to pause during loops\n");
                data.append("TraceSleepTimer=150\n\n");
                data.append("// [integer, 1-infinity] : time in ms to pause during trace functions\n");
                data.append("UpdateTimer=250\n\n");
                data.append("// [integer, 1-infinity] : time in ms to pause between status updates\n");
                data.append("ClientWaitTimer=10000\n\n");
                data.append("// [integer, 1-infinity] : time in ms to pause for clients to respond to critical events\n");
                data.append("ThreadUpdateTimer=250\n\n");
                data.append("// [integer, 1-infinity] : time in ms to wait between updating thread information screen elements\n");
                data.append("DoIconifyParent=true\n\n");
                data.append("// [boolean String, true or false] : whether or not to iconify (minimize) image frames when a new one is being spawned\n");
                data.append("FollowInfoFrame=true\n\n");
                data.append("// [boolean String, true or false] : whether or not new image window will be placed at last location of the info frame that defined it\n");
                data.append("defaultMaxIter=100\n\n");
                data.append("// [integer, 1 to +infinity] : default max number of iterations to perform, overridden by profile\n");
                data.append("defaultWidth=400\n\n");
                data.append("// [integer, 1 to +infinity] : default image width, overridden by profile\n");
                data.append("defaultMinX=-2.0\n\n");
                data.append("// [double, -infinity to +infinity] : default min X for field, overridden by profile\n");
                data.append("defaultMaxX=2.0\n\n");
                data.append("// [double, -infinity to +infinity] : default max X for field, overridden by profile\n");
                data.append("defaultMinY=-2.0\n\n");
                data.append("// [double, -infinity to +infinity] : default min Y for field, overridden by profile\n");
                data.append("defaultMaxY=2.0\n\n");
                data.append("// [double, -infinity to +infinity] : default max Y for field, overridden by profile\n");
                data.append("defaultcX=-1\n\n");
                data.append("// [double, -infinity to +infinity] : default cX value, overridden by profile\n");
                data.append("defaultcY=0\n\n");
                data.append("// [double, -infinity to +infinity] : default cY value, overridden by profile\n");
                data.append("TraceRadius=1\n\n");
                data.append("// [integer, 1 to +infinity] : radius in pixels of 'point' in images\n");
                data.append("insetlinethickness=3\n\n");
                data.append("// [integer, 1 to +infinity] : thickness in pixels of line to draw in inset picture in movies\n");
                data.append("insetballradius=6\n\n");
                data.append("// [integer, 1 to +infinity] : radius in pixels of 'travelling ball' in inset picture in movies\n");
                data.append("insetshrinkratio=.35\n\n");
                data.append("// [double, 0 to 1] : ratio to shrink inset picture to, for example, .5 will shrink the image by half, .1 will reduce it by 90%\n");
                data.append("insetpicturecorner=2\n\n");
                data.append("// [integer, 1 to 4] : corner in which to place inset picture in movies, 1 is nw, 2 is ne, 3 is se, 4 is sw\n");
                data.append("insetloccorner=4\n\n");
                data.append("// [integer, 1 to 4] : corner in which to place inset location in movies, 1 is nw, 2 is ne, 3 is se, 4 is sw\n");
                data.append("insetLocColor=FFFFFF\n\n");
                data.append("// [hex integer, 000000 to FFFFFF] : color to print location text in movie inset\n");
                data.append("insetFontName=Serif\n\n");
                data.append("// [String, valid font name] : string value of a valid font name to use in the picture insets in movies\n");
                data.append("insetFontStyle=0\n\n");
                data.append("// [integer, 0-3] : integers correspond to the following values: PLAIN, BOLD, ITALIC, BOLD+ITALIC\n");
                data.append("insetFontSize=12\n\n");
                data.append("// [integer, valid font size] : any integer size within reason\n");
                data.append("defaultLineXPathStr=(1-t)*(xP0)+t*(xP3)\n\n");
                data.append("// [String, parametric equation] : String expression used to create straight line path for x values in movie mode line\n");
                data.append("defaultLineYPathStr=(1-t)*(yP0)+t*(yP3)\n\n");
                data.append("// [String, parametric equation] : String expression used to create straight line path for y values in movie mode line\n");
                data.append("defaultCurveXPathStr=((1-t)^3)*xP0 + 3*((1-t)^2)*t*xP1 + 3*(1-t)*(t^2)*xP2 + (t^3)*xP3\n\n");
                data.append("// [String, parametric equation] : String expression used to create curved path for x values in movie mode line\n");
                data.append("defaultCurveYPathStr=((1-t)^3)*yP0 + 3*((1-t)^2)*t*yP1 + 3*(1-t)*(t^2)*yP2 + (t^3)*yP3\n\n");
                data.append("// [String, parametric equation] : String expression used to create curved path for y values in movie mode line\n");
                data.append("PrintSystemProperties=false\n\n");
                data.append("// [boolean String, true or false] : whether to print system properties when the app starts, in certain cases this can aid in troubleshooting problems\n");
                data.append("BulkUpdate=true\n\n");
                data.append("// [boolean String, true or false] : whether to use bulk updates in client server / distributed processing mode\n");
                data.append("{/Config}\n\n");

                // Sections are written even when empty. This way a new file has all the markers
                // and raises no parse error on the reread.
                data.append("{Clients}\n\n");
                data.append("//client ip:destination port\n\n");
                data.append("{/Clients}\n\n");

                data.append("{Profiles}\n\n");
                data.append("{/Profiles}\n\n");

                data.append("{Classes}\n\n");
                data.append("{/Classes}\n\n");

                data.append("{Jars}\n\n");
                data.append("{/Jars}\n\n");

                //writing data to the created file
                writer.write(data.toString().getBytes());
                writer.flush();
                writer.close();

                // The file now exists, so this second call takes the reading branch. The values
                // just written, not the field initialisers above, are what the fields end up
                // holding after the first run. For example, ThisClientPort becomes 1235 and
                // defaultWidth becomes 400.
                LoadConfiguration();

            } catch (Exception ex) {
                // The failure goes both to java.util.logging and to the program's own Log.
                Logger.getLogger(deTool.class.getName()).log(Level.SEVERE, null, ex);
                Log(ExToString(ex), -1);
            }

        } else {
            //file already exists                
            CfgArray = new CfgData();

            // These flags record whether each marker line appeared anywhere in the file, in any
            // order. Only the Config and Profiles pairs are checked afterwards.
            boolean ConfigStart = false;
            boolean ConfigEnd = false;
            boolean ClientsStart = false;
            boolean ClientsEnd = false;
            boolean ProfilesStart = false;
            boolean ProfilesEnd = false;
            boolean ClassesStart = false;
            boolean ClassesEnd = false;
            boolean JarsStart = false;
            boolean JarsEnd = false;

            try {
                //first read through the config file and move each line into the array so we can process them
                BufferedReader input = new BufferedReader(new FileReader(fFileName));
                try {
                    while ((line = input.readLine()) != null) {
                        // Trimming happens before comment removal, so an indented "//" line still
                        // counts as a comment.
                        line = line.trim();

                        // look for and remove any comments
                        int ComLoc = line.indexOf("//", 0);

                        // Everything from the first "//" to the end of the line is dropped,
                        // wherever it appears. A value can therefore never contain "//". A line
                        // that starts with "//" becomes blank and is skipped entirely.
                        if (ComLoc > 0) {
                            line = line.substring(0, ComLoc).trim();

                        } else if (ComLoc == 0) {
                            line = "";
                        }

                        if (line.length() > 0) {
                            ConfigLineCounter++;
                            // ResizeArray is asked for exactly ConfigLineCounter slots, so after
                            // reading the array has one entry per kept line. Lines that end up
                            // blank after trimming and comment removal never get a slot.
                            ConfigLine = (String[]) (String[]) ResizeArray(ConfigLine, ConfigLineCounter);

                            ConfigLine[ConfigLineCounter - 1] = line;

                            if (line.equals("{Config}")) {
                                ConfigStart = true;

                            } else if (line.equals("{/Config}")) {
                                ConfigEnd = true;

                            } else if (line.equals("{Clients}")) {
                                ClientsStart = true;

                            } else if (line.equals("{/Clients}")) {
                                ClientsEnd = true;

                            } else if (line.equals("{Profiles}")) {
                                ProfilesStart = true;

                            } else if (line.equals("{/Profiles}")) {
                                ProfilesEnd = true;

                            } else if (line.equals("{Jars}")) {
                                JarsStart = true;

                            } else if (line.equals("{/Jars}")) {
                                JarsEnd = true;
                            }
                        }
                    }
                } finally {
                    // The reader is closed even if reading throws partway through.
                    input.close();
                }
            } catch (Exception ex) {
                // A read failure is logged, and parsing then continues with whatever lines were
                // collected.
                Logger.getLogger(deTool.class.getName()).log(Level.SEVERE, null, ex);
                Log(ExToString(ex), -1);
            }

            //now read through the file line by line and parse the entries
            for (int i = 0; i < ConfigLine.length; i++) {
                boolean SkipThisLine = false;
                line = ConfigLine[i];

                // A marker is recognised only when the whole line, after trimming and comment
                // removal, matches it exactly and case-sensitively. Each closing marker returns to
                // mode 0. {Classes} has no marker here, so that block and any stray lines fall
                // through the switch under mode 0 and are ignored.
                if (line.equals("{Config}")) {
                    mode = 1;
                    SkipThisLine = true;

                } else if (line.equals("{/Config}")) {
                    mode = 0;
                    SkipThisLine = true;

                } else if (line.equals("{Clients}")) {
                    mode = 2;
                    SkipThisLine = true;

                } else if (line.equals("{/Clients}")) {
                    mode = 0;
                    SkipThisLine = true;

                } else if (line.equals("{Profiles}")) {
                    mode = 3;
                    SkipThisLine = true;

                } else if (line.equals("{/Profiles}")) {
                    mode = 0;
                    SkipThisLine = true;

                } else if (line.equals("{Jars}")) {
                    mode = 5;
                    SkipThisLine = true;

                } else if (line.equals("{/Jars}")) {
                    mode = 0;
                    SkipThisLine = true;
                }

                if (!SkipThisLine) {
                    //not a config section marker, do line by line processing
                    switch (mode) {
                        case 1:
                            //process config section
                            int ALoc = line.indexOf("=", 0);
                            // indexOf never returns a position at or past the end, so the second
                            // test holds whenever "=" is found. "Name=" gives an empty value.
                            if (ALoc > -1 && line.length() > ALoc) {
                                String Name = line.substring(0, ALoc);
                                // Only the first "=" splits the pair, so a value may itself
                                // contain "=". The name is not trimmed, so "Name = x" yields "Name
                                // " and matches no key.
                                String Value = line.substring(ALoc + 1, line.length());

                                CfgArray.AddCfgInfo(Name, Value);

                                // Keys are compared case-insensitively, so "BuildGui" and
                                // "LogtoScreen" as written in the template still match. Every pair
                                // is added to CfgArray before this matching. Keys with no branch
                                // here, such as MaxSegments, are kept there but set no field.
                                if (Name.equalsIgnoreCase("CSMode")) {
                                    CSMode = Value;

                                } else if (Name.equalsIgnoreCase("BuildGUI")) {
                                    // The match is a case-sensitive substring test, with "true"
                                    // tried first. A value such as "TRUE" or "yes" contains
                                    // neither word and leaves the previous setting unchanged.
                                    if (Value.indexOf("true") > -1) {
                                        BuildGUI = true;
                                    } else if (Value.indexOf("false") > -1) {
                                        BuildGUI = false;
                                    }

                                } else if (Name.equalsIgnoreCase("GUILNF")) {
                                    GUILNF = Value;

                                } else if (Name.equalsIgnoreCase("GUITheme")) {
                                    // A non-numeric value makes Integer.parseInt throw
                                    // NumberFormatException, and so does an empty value from a
                                    // line like "GUITheme=". This loop sits outside the try
                                    // blocks, so the exception leaves the method. The remaining
                                    // lines and the profile loading are then skipped.
                                    GUITheme = Integer.parseInt(Value);
                                    // Themes outside 0 to 6 fall back to 0.
                                    if (GUITheme < 0 || GUITheme > 6) {
                                        GUITheme = 0;
                                    }

                                } else if (Name.equalsIgnoreCase("ThisClientPort")) {
                                    ThisClientPort = Integer.parseInt(Value);
                                    // Ports outside 1025 to 65535 are replaced by 1234 here and by
                                    // 21775 for ClientListenerPort. Those are the field
                                    // initialisers, not the 1235 written into a new file.
                                    if (ThisClientPort < 1025 || ThisClientPort > 65535) {
                                        ThisClientPort = 1234;
                                    }

                                } else if (Name.equalsIgnoreCase("ClientListenerPort")) {
                                    ClientListenerPort = Integer.parseInt(Value);
                                    if (ClientListenerPort < 1025 || ClientListenerPort > 65535) {
                                        ClientListenerPort = 21775;
                                    }

                                } else if (Name.equalsIgnoreCase("ServerIP")) {
                                    ServerIP = Value;

                                } else if (Name.equalsIgnoreCase("MaxPixels")) {
                                    MaxPixels = Integer.parseInt(Value);
                                    if (MaxPixels < 1) {
                                        MaxPixels = 25000000;
                                    }

                                } else if (Name.equalsIgnoreCase("MaxThreads")) {
                                    MaxThreads = Integer.parseInt(Value);
                                    // A negative count is turned into 0. The config text describes
                                    // 0 as letting the thread count be chosen automatically.
                                    if (MaxThreads < 0) {
                                        MaxThreads = 0;
                                    }

                                } else if (Name.equalsIgnoreCase("NumThreadsPerProcessor")) {
                                    NumThreadsPerProcessor = Integer.parseInt(Value);
                                    if (NumThreadsPerProcessor < 0) {
                                        NumThreadsPerProcessor = 1;
                                    }

                                } else if (Name.equalsIgnoreCase("ThreadPriority")) {
                                    ThreadPriority = Integer.parseInt(Value);
                                    // Both priorities are held within 1 to 10, and an out-of-range
                                    // value falls back to 5.
                                    if (ThreadPriority < 1 || ThreadPriority > 10) {
                                        ThreadPriority = 5;
                                    }

                                } else if (Name.equalsIgnoreCase("WorkerThreadPriority")) {
                                    WorkerThreadPriority = Integer.parseInt(Value);
                                    if (WorkerThreadPriority < 1 || WorkerThreadPriority > 10) {
                                        WorkerThreadPriority = 5;
                                    }

                                } else if (Name.equalsIgnoreCase("MovieExportFrames")) {
                                    if (Value.indexOf("true") > -1) {
                                        MovieExportFrames = true;
                                    } else if (Value.indexOf("false") > -1) {
                                        MovieExportFrames = false;
                                    }

                                } else if (Name.equalsIgnoreCase("ShiftJump")) {
                                    ShiftJump = Integer.parseInt(Value);
                                    if (ShiftJump < 1) {
                                        ShiftJump = 1;
                                    }

                                } else if (Name.equalsIgnoreCase("HoverWidth")) {
                                    HoverWidth = Integer.parseInt(Value);
                                    if (HoverWidth < 1) {
                                        HoverWidth = 150;
                                    }

                                } else if (Name.equalsIgnoreCase("HoverMaxIter")) {
                                    // This value is taken as given. The config text describes 0 as
                                    // meaning the parent window's maxiter.
                                    HoverMaxIter = Integer.parseInt(Value);

                                } else if (Name.equalsIgnoreCase("LogFile")) {
                                    LogFile = Value;

                                } else if (Name.equalsIgnoreCase("LogToFile")) {
                                    if (Value.indexOf("true") > -1) {
                                        LogToFile = true;
                                    } else if (Value.indexOf("false") > -1) {
                                        LogToFile = false;
                                    }

                                } else if (Name.equalsIgnoreCase("LogToScreen")) {
                                    if (Value.indexOf("true") > -1) {
                                        LogToScreen = true;
                                    } else if (Value.indexOf("false") > -1) {
                                        LogToScreen = false;
                                    }

                                } else if (Name.equalsIgnoreCase("DefaultSleepTimer")) {
                                    DefaultSleepTimer = Long.parseLong(Value);
                                    // All timers must be at least 1 ms. Smaller values are
                                    // replaced by a fixed default for each timer.
                                    if (DefaultSleepTimer < 1) {
                                        DefaultSleepTimer = 20;
                                    }

                                } else if (Name.equalsIgnoreCase("TraceSleepTimer")) {
                                    TraceSleepTimer = Long.parseLong(Value);
                                    if (TraceSleepTimer < 1) {
                                        TraceSleepTimer = 150;
                                    }

                                } else if (Name.equalsIgnoreCase("UpdateTimer")) {
                                    UpdateTimer = Long.parseLong(Value);
                                    if (UpdateTimer < 1) {
                                        UpdateTimer = 250;
                                    }

                                } else if (Name.equalsIgnoreCase("ClientWaitTimer")) {
                                    ClientWaitTimer = Long.parseLong(Value);
                                    if (ClientWaitTimer < 1) {
                                        ClientWaitTimer = 2500;
                                    }

                                } else if (Name.equalsIgnoreCase("ThreadUpdateTimer")) {
                                    ThreadUpdateTimer = Long.parseLong(Value);
                                    if (ThreadUpdateTimer < 1) {
                                        ThreadUpdateTimer = 250;
                                    }

                                } else if (Name.equalsIgnoreCase("DoIconifyParent")) {
                                    if (Value.indexOf("true") > -1) {
                                        DoIconifyParent = true;
                                    } else if (Value.indexOf("false") > -1) {
                                        DoIconifyParent = false;
                                    }

                                } else if (Name.equalsIgnoreCase("FollowInfoFrame")) {
                                    if (Value.indexOf("true") > -1) {
                                        FollowInfoFrame = true;
                                    } else if (Value.indexOf("false") > -1) {
                                        FollowInfoFrame = false;
                                    }

                                } else if (Name.equalsIgnoreCase("defaultMaxIter")) {
                                    defaultMaxIter = Integer.parseInt(Value);
                                    if (defaultMaxIter < 1) {
                                        defaultMaxIter = 250;
                                    }

                                } else if (Name.equalsIgnoreCase("defaultWidth")) {
                                    defaultWidth = Integer.parseInt(Value);
                                    if (defaultWidth < 1) {
                                        defaultWidth = 10;
                                    }

                                } else if (Name.equalsIgnoreCase("defaultMinX")) {
                                    // The field bounds are taken without range checks, and each
                                    // one is set independently of the others.
                                    defaultMinX = Double.parseDouble(Value);

                                } else if (Name.equalsIgnoreCase("defaultMaxX")) {
                                    defaultMaxX = Double.parseDouble(Value);

                                } else if (Name.equalsIgnoreCase("defaultMinY")) {
                                    defaultMinY = Double.parseDouble(Value);

                                } else if (Name.equalsIgnoreCase("defaultMaxY")) {
                                    defaultMaxY = Double.parseDouble(Value);

                                } else if (Name.equalsIgnoreCase("defaultcX")) {
                                    // cX and cY are kept as strings and are not parsed here.
                                    defaultcX = Value;

                                } else if (Name.equalsIgnoreCase("defaultcY")) {
                                    defaultcY = Value;

                                } else if (Name.equalsIgnoreCase("TraceRadius")) {
                                    TraceRadius = Integer.parseInt(Value);
                                    if (TraceRadius < 1) {
                                        TraceRadius = 1;
                                    }

                                } else if (Name.equalsIgnoreCase("insetlinethickness")) {
                                    insetlinethickness = Integer.parseInt(Value);
                                    if (insetlinethickness < 1) {
                                        insetlinethickness = 1;
                                    }

                                } else if (Name.equalsIgnoreCase("insetballradius")) {
                                    insetballradius = Integer.parseInt(Value);
                                    if (insetballradius < 1) {
                                        insetballradius = 1;
                                    }

                                } else if (Name.equalsIgnoreCase("insetshrinkratio")) {
                                    insetshrinkratio = Double.parseDouble(Value);
                                    if (insetshrinkratio <= 0 || insetshrinkratio > 1) {
                                        insetshrinkratio = .25;
                                    }

                                } else if (Name.equalsIgnoreCase("insetpicturecorner")) {
                                    insetpicturecorner = Integer.parseInt(Value);
                                    // Corners are 1 to 4, as in the field comments. An
                                    // out-of-range value falls back to the field initialiser.
                                    if (insetpicturecorner < 1 || insetpicturecorner > 4) {
                                        insetpicturecorner = 2;
                                    }

                                } else if (Name.equalsIgnoreCase("insetLocColor")) {
                                    // The value is read as hex RGB. For example, "FFFFFF" parses
                                    // to 16777215, which gives opaque white. A value that is not
                                    // valid hex throws NumberFormatException.
                                    insetLocColor = new Color(Integer.parseInt(Value, 16));

                                } else if (Name.equalsIgnoreCase("insetloccorner")) {
                                    insetloccorner = Integer.parseInt(Value);
                                    if (insetloccorner < 1 || insetloccorner > 4) {
                                        insetloccorner = 3;
                                    }

                                } else if (Name.equalsIgnoreCase("insetFontName")) {
                                    insetFontName = Value;

                                } else if (Name.equalsIgnoreCase("insetFontStyle")) {
                                    // The values 0 to 3 map to PLAIN, BOLD, ITALIC and
                                    // BOLD|ITALIC. These equal the Font constants 0, 1, 2 and
                                    // 1|2=3. Any other number falls back to PLAIN.
                                    switch (Integer.parseInt(Value)) {
                                        case 0:
                                            insetFontStyle = Font.PLAIN;
                                            break;
                                        case 1:
                                            insetFontStyle = Font.BOLD;
                                            break;
                                        case 2:
                                            insetFontStyle = Font.ITALIC;
                                            break;
                                        case 3:
                                            insetFontStyle = Font.BOLD | Font.ITALIC;
                                            break;
                                        default:
                                            insetFontStyle = Font.PLAIN;
                                            break;
                                    }

                                } else if (Name.equalsIgnoreCase("insetFontSize")) {
                                    insetFontSize = Integer.parseInt(Value);
                                    // Font sizes outside 1 to 100 fall back to 12.
                                    if (insetFontSize < 1 || insetFontSize > 100) {
                                        insetFontSize = 12;
                                    }

                                } else if (Name.equalsIgnoreCase("defaultLineXPathStr")) {
                                    defaultLineXPathStr = Value;

                                } else if (Name.equalsIgnoreCase("defaultLineYPathStr")) {
                                    defaultLineYPathStr = Value;

                                } else if (Name.equalsIgnoreCase("defaultCurveXPathStr")) {
                                    defaultCurveXPathStr = Value;

                                } else if (Name.equalsIgnoreCase("defaultCurveYPathStr")) {
                                    defaultCurveYPathStr = Value;

                                } else if (Name.equalsIgnoreCase("PrintSystemProperties")) {
                                    if (Value.indexOf("true") > -1) {
                                        PrintSystemProperties = true;
                                    } else if (Value.indexOf("false") > -1) {
                                        PrintSystemProperties = false;
                                    }

                                } else if (Name.equalsIgnoreCase("BulkUpdate")) {
                                    if (Value.indexOf("true") > -1) {
                                        BulkUpdate = true;
                                    } else if (Value.indexOf("false") > -1) {
                                        BulkUpdate = false;
                                    }
                                }
                            }
                            break;

                        case 2:
                            //add client info
                            CfgArray.AddCLine(line.trim());
                            AddClient(line.trim());
                            break;

                        case 3:
                            //add profile info
                            ProfileArray.add(line.trim());
                            break;

                        case 5:
                            //add jar info
                            JarArray.add(line.trim());
                            break;
                    }
                }
            }

            // Only the Config and Profiles markers are required. Missing ones are reported, but
            // the values already parsed are kept and profile loading still runs.
            String ErrorStr = "";
            if (!ConfigStart) {
                ErrorStr += "Config file parsing error: could not find start of 'config' section.\n";
            }
            if (!ConfigEnd) {
                ErrorStr += "Config file parsing error: could not find end of 'config' section.\n";
            }

            if (!ProfilesStart) {
                ErrorStr += "Config file parsing error: could not find start of 'profiles' section.\n";
            }
            if (!ProfilesEnd) {
                ErrorStr += "Config file parsing error: could not find end of 'profiles' section.\n";
            }

            // Errors are shown in a 500x400 text window and also printed to standard output.
            if (ErrorStr.length() > 0) {
                String FrameName = "Error while loading config";

                String data = ErrorStr;

                CreateTextWindow(FrameName, data, 500, 400);
                System.out.println(data);
            }

            LoadProfileTask loadTask;
            Thread t;

            // One LoadProfileTask is created per profile, with ProfileIndex matching its position.
            // Each thread must finish before the next one starts, so profiles load strictly in
            // order, one at a time.
            if (ProfileArray.length > 0) {
                //have profiles to load so read them all in, one at a time
                for (int i = 0; i < ProfileArray.length; i++) {
                    loadTask = new LoadProfileTask();
                    loadTask.ProfileIndex = i;

                    t = new Thread(loadTask);
                    // ThreadPriority has already been reset into 1 to 10 while parsing. That range
                    // lies within Thread.MIN_PRIORITY and Thread.MAX_PRIORITY, so setPriority
                    // accepts it.
                    t.setPriority(ThreadPriority);
                    t.setName("Load Profile Task " + i);
                    t.start();

                    // The first sleep comes before any polling, so every profile costs at least
                    // one DefaultSleepTimer pause. With the written default of 25 ms, ten profiles
                    // take at least 250 ms.
                    sleep(DefaultSleepTimer, null);

                    while (t != null && t.isAlive()) {
                        sleep(DefaultSleepTimer, null);
                    }
                }
            }
        }
    }
	
	public static synchronized void CopyImageToImage(int OldFrameIndex,int NewFrameIndex){
		// Reference-valued entries are assigned, not cloned, so both frames then share the same
		// objects.
		ImageArray.ElteTec[NewFrameIndex]=ImageArray.ElteTec[OldFrameIndex];
		ImageArray.UseClients[NewFrameIndex]=ImageArray.UseClients[OldFrameIndex];
		ImageArray.ZoomOutScale[NewFrameIndex]=ImageArray.ZoomOutScale[OldFrameIndex];
		ImageArray.BasinShift[NewFrameIndex]=ImageArray.BasinShift[OldFrameIndex];
		ImageArray.ColorBlock[NewFrameIndex]=ImageArray.ColorBlock[OldFrameIndex];
		ImageArray.Spawn[NewFrameIndex]=ImageArray.Spawn[OldFrameIndex];
		ImageArray.SpawnFriendlyName[NewFrameIndex]=ImageArray.SpawnFriendlyName[OldFrameIndex];
		ImageArray.SpawnTraceIndex[NewFrameIndex]=ImageArray.SpawnTraceIndex[OldFrameIndex];
		ImageArray.ConstLines[NewFrameIndex]=ImageArray.ConstLines[OldFrameIndex];
		ImageArray.ConstParsedLines[NewFrameIndex]=ImageArray.ConstParsedLines[OldFrameIndex];
		ImageArray.ParamNames[NewFrameIndex]=ImageArray.ParamNames[OldFrameIndex];
		ImageArray.ParamValues[NewFrameIndex]=ImageArray.ParamValues[OldFrameIndex];
		ImageArray.ParamType[NewFrameIndex]=ImageArray.ParamType[OldFrameIndex];
		ImageArray.VarLines[NewFrameIndex]=ImageArray.VarLines[OldFrameIndex];
		ImageArray.VarParsedLines[NewFrameIndex]=ImageArray.VarParsedLines[OldFrameIndex];
		ImageArray.IDStr[NewFrameIndex]=ImageArray.IDStr[OldFrameIndex];
		ImageArray.ProbeArray[NewFrameIndex]=ImageArray.ProbeArray[OldFrameIndex];
		ImageArray.TraceInfoArray[NewFrameIndex]=ImageArray.TraceInfoArray[OldFrameIndex];
		ImageArray.PaletteNum[NewFrameIndex]=ImageArray.PaletteNum[OldFrameIndex];
		// Hover state is not copied. The new frame gets fresh arrays, all false or 0, sized to its
		// Spawn array, or empty when Spawn is null, so they are never null afterwards.
		if(ImageArray.Spawn[NewFrameIndex]!=null){
			ImageArray.HoverBusy[NewFrameIndex]=new boolean[ImageArray.Spawn[OldFrameIndex].length];
			ImageArray.HoverOpen[NewFrameIndex]=new boolean[ImageArray.Spawn[OldFrameIndex].length];
			ImageArray.HoverIndex[NewFrameIndex]=new int[ImageArray.Spawn[OldFrameIndex].length];			
		}else{
			ImageArray.HoverBusy[NewFrameIndex]=new boolean[0];
			ImageArray.HoverOpen[NewFrameIndex]=new boolean[0];
			ImageArray.HoverIndex[NewFrameIndex]=new int[0];
		}
		ImageArray.Name[NewFrameIndex]=ImageArray.Name[OldFrameIndex];
		ImageArray.FileName[NewFrameIndex]=ImageArray.FileName[OldFrameIndex];
		ImageArray.FriendlyName[NewFrameIndex]=ImageArray.FriendlyName[OldFrameIndex];
		ImageArray.InheritParameters[NewFrameIndex]=ImageArray.InheritParameters[OldFrameIndex];
		ImageArray.MaxIter[NewFrameIndex]=ImageArray.MaxIter[OldFrameIndex];
		ImageArray.Width[NewFrameIndex]=ImageArray.Width[OldFrameIndex];
		ImageArray.Height[NewFrameIndex]=ImageArray.Height[OldFrameIndex];
		ImageArray.MinX[NewFrameIndex]=ImageArray.MinX[OldFrameIndex];
		ImageArray.MaxX[NewFrameIndex]=ImageArray.MaxX[OldFrameIndex];
		ImageArray.MinY[NewFrameIndex]=ImageArray.MinY[OldFrameIndex];
		ImageArray.MaxY[NewFrameIndex]=ImageArray.MaxY[OldFrameIndex];
		ImageArray.XFactor[NewFrameIndex]=ImageArray.XFactor[OldFrameIndex];
		ImageArray.YFactor[NewFrameIndex]=ImageArray.YFactor[OldFrameIndex];
		ImageArray.cX[NewFrameIndex]=ImageArray.cX[OldFrameIndex];
		ImageArray.cY[NewFrameIndex]=ImageArray.cY[OldFrameIndex];
		ImageArray.cDensity[NewFrameIndex]=ImageArray.cDensity[OldFrameIndex];
		ImageArray.cLight[NewFrameIndex]=ImageArray.cLight[OldFrameIndex];
		ImageArray.InSetColor[NewFrameIndex]=ImageArray.InSetColor[OldFrameIndex];
		ImageArray.TraceColor[NewFrameIndex]=ImageArray.TraceColor[OldFrameIndex];
		ImageArray.MovieFillColor[NewFrameIndex]=ImageArray.MovieFillColor[OldFrameIndex];
		ImageArray.SelectionFillColor[NewFrameIndex]=ImageArray.SelectionFillColor[OldFrameIndex];
		ImageArray.SelectionFrameColor[NewFrameIndex]=ImageArray.SelectionFrameColor[OldFrameIndex];
		ImageArray.DPointsColor[NewFrameIndex]=ImageArray.DPointsColor[OldFrameIndex];
		ImageArray.OverlayLoc[NewFrameIndex]=ImageArray.OverlayLoc[OldFrameIndex];
		ImageArray.OverlayParent[NewFrameIndex]=ImageArray.OverlayParent[OldFrameIndex];
		ImageArray.DoSplit[NewFrameIndex]=ImageArray.DoSplit[OldFrameIndex];
		ImageArray.DoCycleDetection[NewFrameIndex]=ImageArray.DoCycleDetection[OldFrameIndex];
		ImageArray.CycleDetectionMode[NewFrameIndex]=ImageArray.CycleDetectionMode[OldFrameIndex];
		ImageArray.DoBasinDetection[NewFrameIndex]=ImageArray.DoBasinDetection[OldFrameIndex];
		ImageArray.BasinDetectionMode[NewFrameIndex]=ImageArray.BasinDetectionMode[OldFrameIndex];
		ImageArray.BasinPaletteType[NewFrameIndex]=ImageArray.BasinPaletteType[OldFrameIndex];
		ImageArray.DPointDArray[NewFrameIndex]=ImageArray.DPointDArray[OldFrameIndex];
		ImageArray.DPointArray[NewFrameIndex]=ImageArray.DPointArray[OldFrameIndex];
		// DataInitialized is set only after every field has been written, under the class lock
		// held for the whole copy.
		ImageArray.DataInitialized[NewFrameIndex]=true;
	}
	public static synchronized void CopyProfileToImage(int TargetFrameIndex,int ProfileIndex){
		// The target gets a new eltetec_2 rather than sharing one with the profile.
		ImageArray.ElteTec[TargetFrameIndex]=new eltetec_2();
		ImageArray.ZoomOutScale[TargetFrameIndex]=ProfileArray.ZoomOutScale[ProfileIndex];
		ImageArray.BasinShift[TargetFrameIndex]=ProfileArray.BasinShift[ProfileIndex];
		ImageArray.ColorBlock[TargetFrameIndex]=ProfileArray.ColorBlock[ProfileIndex];
		ImageArray.SpawnFriendlyName[TargetFrameIndex]=ProfileArray.SpawnFriendlyName[ProfileIndex];
		ImageArray.Spawn[TargetFrameIndex]=ProfileArray.Spawn[ProfileIndex];
		ImageArray.ConstLines[TargetFrameIndex]=ProfileArray.ConstLines[ProfileIndex];
		ImageArray.ConstParsedLines[TargetFrameIndex]=ProfileArray.ConstParsedLines[ProfileIndex];
		ImageArray.ParamNames[TargetFrameIndex]=ProfileArray.ParamNames[ProfileIndex];
		ImageArray.ParamValues[TargetFrameIndex]=ProfileArray.ParamValues[ProfileIndex];
		ImageArray.ParamType[TargetFrameIndex]=ProfileArray.ParamType[ProfileIndex];
		ImageArray.VarLines[TargetFrameIndex]=ProfileArray.VarLines[ProfileIndex];
		ImageArray.VarParsedLines[TargetFrameIndex]=ProfileArray.VarParsedLines[ProfileIndex];
		ImageArray.IDStr[TargetFrameIndex]=ProfileArray.IDStr[ProfileIndex];
		ImageArray.TraceInfoArray[TargetFrameIndex]=ProfileArray.TraceInfoArray[ProfileIndex];
		ImageArray.ProbeArray[TargetFrameIndex]=ProfileArray.ProbeArray[ProfileIndex];
		ImageArray.PaletteNum[TargetFrameIndex]=ProfileArray.PaletteNum[ProfileIndex];
		if(ImageArray.Spawn[TargetFrameIndex]!=null){
			ImageArray.HoverBusy[TargetFrameIndex]=new boolean[ImageArray.Spawn[TargetFrameIndex].length];
			ImageArray.HoverOpen[TargetFrameIndex]=new boolean[ImageArray.Spawn[TargetFrameIndex].length];
			ImageArray.HoverIndex[TargetFrameIndex]=new int[ImageArray.Spawn[TargetFrameIndex].length];
		}else{
			ImageArray.HoverBusy[TargetFrameIndex]=new boolean[0];
			ImageArray.HoverOpen[TargetFrameIndex]=new boolean[0];
			ImageArray.HoverIndex[TargetFrameIndex]=new int[0];
		}
		ImageArray.Name[TargetFrameIndex]=ProfileArray.Name[ProfileIndex];
		ImageArray.FileName[TargetFrameIndex]=ProfileArray.FileName[ProfileIndex];
		ImageArray.FriendlyName[TargetFrameIndex]=ProfileArray.FriendlyName[ProfileIndex];
		ImageArray.InheritParameters[TargetFrameIndex]=ProfileArray.InheritParameters[ProfileIndex];
		ImageArray.MaxIter[TargetFrameIndex]=ProfileArray.MaxIter[ProfileIndex];
		ImageArray.Width[TargetFrameIndex]=ProfileArray.Width[ProfileIndex];
		ImageArray.Height[TargetFrameIndex]=ProfileArray.Height[ProfileIndex];
		ImageArray.MinX[TargetFrameIndex]=ProfileArray.MinX[ProfileIndex];
		ImageArray.MaxX[TargetFrameIndex]=ProfileArray.MaxX[ProfileIndex];
		ImageArray.MinY[TargetFrameIndex]=ProfileArray.MinY[ProfileIndex];
		ImageArray.MaxY[TargetFrameIndex]=ProfileArray.MaxY[ProfileIndex];
		ImageArray.XFactor[TargetFrameIndex]=ProfileArray.XFactor[ProfileIndex];
		ImageArray.YFactor[TargetFrameIndex]=ProfileArray.YFactor[ProfileIndex];
		ImageArray.cX[TargetFrameIndex]=ProfileArray.cX[ProfileIndex];
		ImageArray.cY[TargetFrameIndex]=ProfileArray.cY[ProfileIndex];
		ImageArray.cDensity[TargetFrameIndex]=ProfileArray.cDensity[ProfileIndex];
		ImageArray.cLight[TargetFrameIndex]=ProfileArray.cLight[ProfileIndex];
		ImageArray.InSetColor[TargetFrameIndex]=ProfileArray.InSetColor[ProfileIndex];
		ImageArray.TraceColor[TargetFrameIndex]=ProfileArray.TraceColor[ProfileIndex];
		ImageArray.MovieFillColor[TargetFrameIndex]=ProfileArray.MovieFillColor[ProfileIndex];
		ImageArray.SelectionFillColor[TargetFrameIndex]=ProfileArray.SelectionFillColor[ProfileIndex];
		ImageArray.SelectionFrameColor[TargetFrameIndex]=ProfileArray.SelectionFrameColor[ProfileIndex];
		ImageArray.DPointsColor[TargetFrameIndex]=ProfileArray.DPointsColor[ProfileIndex];
		ImageArray.OverlayLoc[TargetFrameIndex]=ProfileArray.OverlayLoc[ProfileIndex];
		ImageArray.OverlayParent[TargetFrameIndex]=ProfileArray.OverlayParent[ProfileIndex];
		ImageArray.DoSplit[TargetFrameIndex]=ProfileArray.DoSplit[ProfileIndex];
		ImageArray.DoCycleDetection[TargetFrameIndex]=ProfileArray.DoCycleDetection[ProfileIndex];
		ImageArray.CycleDetectionMode[TargetFrameIndex]=ProfileArray.CycleDetectionMode[ProfileIndex];
		ImageArray.DoBasinDetection[TargetFrameIndex]=ProfileArray.DoBasinDetection[ProfileIndex];
		ImageArray.BasinDetectionMode[TargetFrameIndex]=ProfileArray.BasinDetectionMode[ProfileIndex];
		ImageArray.BasinPaletteType[TargetFrameIndex]=ProfileArray.BasinPaletteType[ProfileIndex];
		ImageArray.PixelArray[TargetFrameIndex]=ProfileArray.PixelArray[ProfileIndex];
		ImageArray.DPointDArray[TargetFrameIndex]=ProfileArray.DPointDArray[ProfileIndex];
		ImageArray.DPointArray[TargetFrameIndex]=ProfileArray.DPointArray[ProfileIndex];
		ImageArray.DataInitialized[TargetFrameIndex]=true;
	}
	public static synchronized void SetMath(int TargetFrameIndex){
		// A new MathEval replaces the frame's previous one, so no variable from an earlier call
		// survives.
		ImageArray.myMath[TargetFrameIndex]=new MathEval();
		ImageArray.myMath[TargetFrameIndex].setVariable("cX",ImageArray.myMath[TargetFrameIndex].evaluate(String.valueOf(ImageArray.cX[TargetFrameIndex])));
		ImageArray.myMath[TargetFrameIndex].setVariable("cY",ImageArray.myMath[TargetFrameIndex].evaluate(String.valueOf(ImageArray.cY[TargetFrameIndex])));

		// Parameters are evaluated in array order on the same MathEval that already holds cX and
		// cY. Reordering them changes which names are already set when each value is evaluated.
		// Null names and type codes other than 1, 2 and 3 are skipped.
		for(int i=0;i<ImageArray.ParamNames[TargetFrameIndex].length;i++){
			if(ImageArray.ParamNames[TargetFrameIndex][i]!=null){
				switch(ImageArray.ParamType[TargetFrameIndex][i]){
					case 1:
						ImageArray.myMath[TargetFrameIndex].setVariable(ImageArray.ParamNames[TargetFrameIndex][i].toString(),ImageArray.myMath[TargetFrameIndex].evaluate(ImageArray.ParamValues[TargetFrameIndex][i].toString()));
						break;
					case 2:
						// complex value written as "(x,y)"
						String cStr=ImageArray.ParamValues[TargetFrameIndex][i].toString();
						// A complex value must look like "(x,y)". The split is at the first comma,
						// and the closing parenthesis is taken to be the last character. So
						// "(1.5,-2)" gives ALoc=4, LPLoc=0 and RPLoc=7, with x "1.5" and y "-2".
						// An empty or unmatched string sets no variable.
						if(cStr.length()>0){
							int ALoc=cStr.indexOf(",",0);
							int LPLoc=cStr.indexOf("(",0);
							int RPLoc=-1;
							if(cStr.length()>2){
								RPLoc=cStr.length()-1;
							}
							if(ALoc>-1 && LPLoc>-1 && RPLoc>-1){
								String lStr=cStr.substring(LPLoc+1,ALoc);
								String rStr=cStr.substring(ALoc+1,RPLoc);
								double x_value=ImageArray.myMath[TargetFrameIndex].evaluate(lStr);
								double y_value=ImageArray.myMath[TargetFrameIndex].evaluate(rStr);
								// A complex parameter named p becomes two variables, p_x and p_y.
								// No variable p itself is set.
								ImageArray.myMath[TargetFrameIndex].setVariable(ImageArray.ParamNames[TargetFrameIndex][i].toString()+"_x",x_value);
								ImageArray.myMath[TargetFrameIndex].setVariable(ImageArray.ParamNames[TargetFrameIndex][i].toString()+"_y",y_value);
							}
						}
						break;
					case 3:
						// Type 3 values are floored, so "2.7" becomes 2 and "-2.7" becomes -3.
						ImageArray.myMath[TargetFrameIndex].setVariable(ImageArray.ParamNames[TargetFrameIndex][i].toString(),Math.floor(ImageArray.myMath[TargetFrameIndex].evaluate(ImageArray.ParamValues[TargetFrameIndex][i].toString())));
						break;
				}
			}
		}
	}
	public static synchronized void RemoveClient(int ClientIndex){
		ClientArray.delete(ClientIndex);
		for(int i=0;i<ImageArray.length;i++){
			if(ImageArray.IndexUsed[i] && ImageArray.ThreadPool[i]!=null && ImageArray.ThreadPool[i].length>0){
				int[] tTP=new int[0];
				int ptr=-1;
				// Every entry equal to ClientIndex is dropped and the rest keep their order.
				// {2,5,2,7} without 2 becomes {5,7}, and a pool holding only that client becomes
				// an empty array.
				for(int j=0;j<ImageArray.ThreadPool[i].length;j++){
					if(ClientIndex!=ImageArray.ThreadPool[i][j]){
						if(++ptr==0){
							tTP=new int[ptr+1];
						}else{
							tTP=(int[])ResizeArray((Object)tTP,ptr+1);
						}
						tTP[ptr]=ImageArray.ThreadPool[i][j];
					}
				}
				
		        ImageArray.ThreadPool[i]=tTP;
			}
		}
	}
	public static synchronized void AddClient(String ClientInfo){
		int CLoc=ClientInfo.indexOf(":");
		// The text is split at the first colon, so "name:9000" adds host "name" on port 9000. A
		// port that is missing or not an integer throws inside the try and is logged, and no
		// client is added.
		if(CLoc>-1 && ClientInfo.length()>CLoc){
			try {
				String clientIP=ClientInfo.substring(0,CLoc);
				int dstPort=Integer.parseInt(ClientInfo.substring(CLoc+1));
				ClientArray.add(clientIP,dstPort);
			} catch (Exception ex) {
				Logger.getLogger(deTool.class.getName()).log(Level.SEVERE, null, ex);
				Log(ExToString(ex),-1);
			}
		}
	}

	/**
	 * Returns 1, 2 or 3 for double, Complex and int, the same codes SetMath switches on, and 0
	 * when nothing matches. The prefix test is literal and case-sensitive, so any line starting
	 * "int" counts as int.
	 */
	public static int GetType(String line,int mode,int ProfileIndex){
		if("double".equals(deTool.Left(line, 6))){
			return 1;
		}else if("Complex".equals(deTool.Left(line, 7))){
			return 2;
		}else if("int".equals(deTool.Left(line, 3))){
			return 3;
		}
		int aloc=line.indexOf("=");
		if(aloc>=1 && mode!=0){
			// The name is everything before the first '=' with no trimming, so "a = 1" looks up "a
			// " and finds nothing. Parameters are searched first, then constants for mode 1 or
			// variables for mode 2. Mode 0 never looks anything up.
			String nam=deTool.Left(line,aloc);
			for(int i=0;i<ProfileArray.ParamNames[ProfileIndex].length;i++){
				if(nam.equals(ProfileArray.ParamNames[ProfileIndex][i])){
					return ProfileArray.ParamType[ProfileIndex][i];
				}
			}

			switch(mode){
				case 1:
					for(int i=0;i<ProfileArray.ConstLines[ProfileIndex].length;i++){
						int sloc=ProfileArray.ConstLines[ProfileIndex][i].indexOf(" ");
						int eloc=ProfileArray.ConstLines[ProfileIndex][i].indexOf("=");
						if(sloc>-1 && eloc>-1 && sloc<eloc){
							// Declaration lines read "type name=value", and the name lies between
							// the first space and the first '='.
							String cnam=ProfileArray.ConstLines[ProfileIndex][i].substring(sloc+1,eloc);
							if(nam.equals(cnam)){
								return ProfileArray.ConstType[ProfileIndex][i];
							}
						}
					}
					break;
				case 2:
					for(int i=0;i<ProfileArray.VarLines[ProfileIndex].length;i++){
						int sloc=ProfileArray.VarLines[ProfileIndex][i].indexOf(" ");
						int eloc=ProfileArray.VarLines[ProfileIndex][i].indexOf("=");
						if(sloc>-1 && eloc>-1 && sloc<eloc){
							String cnam=ProfileArray.VarLines[ProfileIndex][i].substring(sloc+1,eloc);
							if(nam.equals(cnam)){
								return ProfileArray.VarType[ProfileIndex][i];
							}
						}
					}
					break;
			}
		}
		return 0;
	}
	/**
	 * ptr is the position of an operator. The terms are the runs of non-operator, non-whitespace
	 * characters on either side, so "a+bc*d" at 1 gives "a" and "bc". Either term can be "".
	 */
	public static String[] GetTerms(String line,int ptr){
		String leftterm="";
		for(int i=ptr-1;i>-1;i--){
			char thischar=line.charAt(i);
			if(!deTool.IsOperator(thischar)){
				if(!Character.isWhitespace(thischar)){
					leftterm=thischar + leftterm;
				}else{
					break;
				}
			}else{
				break;
			}
		}
		String rightterm="";
		for(int i=ptr+1;i<line.length();i++){
			char thischar=line.charAt(i);
			if(!deTool.IsOperator(thischar)){
				if(!Character.isWhitespace(thischar)){
					rightterm=rightterm + thischar;
				}else{
					break;
				}
			}else{
				break;
			}
		}
		String[] returnStr=new String[2];
		returnStr[0]=leftterm;
		returnStr[1]=rightterm;
		return returnStr;
	}
	/**
	 * Returning "" instead of throwing lets GetType test short lines against longer prefixes, e.g.
	 * Left("int",6) is "".
	 */
	public static String Left(String exp, int len){
		if(exp.length()<len){
			return "";
		}else{
			return exp.substring(0,len);
		}
	}
	public static String ReplaceAll(String inputStr,String fromStr,String toStr){
		// only replaces occurrences at the start or right after an operator, scanning from the end
		StringBuilder ret = new StringBuilder(inputStr);
		// Matching from the end means each replacement only changes text after the positions still
		// to be visited. That keeps the remaining indices into inputStr valid for ret. When idx is
		// 0 the next lastIndexOf call gets -1 and returns -1, which ends the loop.
		for(int idx=inputStr.lastIndexOf(fromStr);idx>-1;idx=inputStr.lastIndexOf(fromStr,idx-1)){
			boolean doReplace=false;
			if(idx==0){
				doReplace=true;
			}else{
				// The preceding character must be an operator. ReplaceAll("x+xx","x","y") gives
				// "y+xx": the x after '+' starts the longer name "xx".
				if(deTool.IsOperator(inputStr.charAt(idx-1))){
					doReplace=true;
				}
			}
			// a name match must not run on into a longer name (E in ExponentialDist)
			int end=idx+fromStr.length();
			if(end<inputStr.length() && Character.isJavaIdentifierPart(fromStr.charAt(fromStr.length()-1)) && Character.isJavaIdentifierPart(inputStr.charAt(end))){
				doReplace=false;
			}
			if(doReplace){
				ret.replace(idx, idx + fromStr.length(), toStr);			
			}
	   	}
		inputStr=ret.toString();
		return inputStr; 
	}
	/**
	 * Whitespace and '.' are not operators, so "1.5" stays one term. Comma and parentheses are, so
	 * function arguments split at them.
	 */
	public static boolean IsOperator(char myChar){
		if (myChar==','){
			return true;
		}
		if (myChar==';'){
			return true;
		}
		if (myChar=='('){
			return true;
		}
		if (myChar==')'){
			return true;
		}
		if (myChar=='<'){
			return true;
		}
		if (myChar=='>'){
			return true;
		}
		if (myChar=='-'){
			return true;
		}
		if (myChar=='+'){
			return true;
		}
		if (myChar=='*'){
			return true;
		}
		if (myChar=='/'){
			return true;
		}
		if (myChar=='^'){
			return true;
		}
		if (myChar=='%'){
			return true;
		}
		if (myChar=='='){
			return true;
		}
		return false;
	}
    

    /**
     * Runs the build on its own thread but polls until that thread ends, so the caller is blocked
     * for the whole build. The busy flags are only read here and are never set.
     */
    public static void BuildProfiles(boolean ShowStatus) {
        if (IsBuilding || IsCompiling) {
            String FrameName = "Error while building profiles";
            String data = "App is currently building the profiles, please wait.";
            deTool.CreateTextWindow(FrameName, data, 500, 400);
        } else {
            try {
                // One BuildTask is created lazily and reused by every later run. Each run wraps it
                // in a new Thread.
                if (buildTask== null) {
                    buildTask = new BuildTask();
                }
                Thread t = new Thread(buildTask);
                t.setPriority(ThreadPriority);
                t.setName("BuildProfiles");
                t.start();
                while (t.isAlive()) {
                    deTool.sleep(DefaultSleepTimer, null);
                }
            } catch (Exception ex) {
                Logger.getLogger(deTool.class.getName()).log(Level.SEVERE, null, ex);
                Log(ExToString(ex),-1);
            }
        }
    }
    
    /**
     * Same pattern as BuildProfiles. The same two flags block both operations, so a build and a
     * compile never start from each other's calls while either flag is true.
     */
    public static void CompileProfiles(boolean ShowStatus) { 
        if (IsCompiling || IsBuilding) {
            String FrameName = "Error while compiling profiles";
            String data = "App is currently compiling the profiles, please wait.";
            deTool.CreateTextWindow(FrameName, data, 500, 400);
        } else {
            try {
                // Created once and reused, just like buildTask.
                if (compileTask== null) {
                    compileTask = new CompileTask();
                }
                Thread t = new Thread(compileTask);
                t.setPriority(ThreadPriority);
                t.setName("CompileProfiles");
                t.start();
                while (t.isAlive()) {
                    deTool.sleep(DefaultSleepTimer, null);
                }
            } catch (Exception ex) {
                Logger.getLogger(deTool.class.getName()).log(Level.SEVERE, null, ex);
                Log(ExToString(ex),-1);
            }
        }
    }

    /**
     * Writes a skeleton profile into the profiles folder under the working directory. The name
     * entered is appended to that path as-is.
     */
    public static void MakeTemplate() {
        // The value 3 is JOptionPane.QUESTION_MESSAGE. Cancelling the dialog returns null, so no
        // file is made.
        String response = JOptionPane.showInputDialog(null, "What do you want to name your template file?", "Enter a name for your template file", 3);
        if (response != null) {
            try {
                String currentDir = new java.io.File("").getAbsolutePath();
                String fFileName = currentDir + ProfileDir + response;

                java.io.File file = new java.io.File(fFileName);
                boolean exists = file.exists();

                // Never overwrites an existing file. If the name is taken, an error window is
                // shown instead.
                if (!exists) {
                    java.io.BufferedOutputStream writer;
                    writer = new java.io.BufferedOutputStream(new java.io.FileOutputStream(file, false));

                    StringBuilder dataStr= new java.lang.StringBuilder();
                                                
                    dataStr.append("//This is a blank profile template.\n");
                    dataStr.append("{Image}\n");
                    dataStr.append("// this section contains all of the global profile configuration information\n");
                    dataStr.append("Name=profile_template\n");
                    dataStr.append("FriendlyName=ProfileTemplate\n");
                    dataStr.append("InheritParameters=true\n");
                    dataStr.append("MaxIter=500\n");
                    dataStr.append("Width=600\n");
                    dataStr.append("MinX=-5\n");
                    dataStr.append("MaxX=5\n");
                    dataStr.append("MinY=-5\n");
                    dataStr.append("MaxY=5\n");
                    dataStr.append("ColorDensity=.5\n");
                    dataStr.append("ColorLightness=.5\n");
            
                    dataStr.append("InSetColor=000000\n");
                    dataStr.append("TraceColor=0000FF\n");
                    dataStr.append("MovieFillColor=000000\n");
                    dataStr.append("SelectionFillColor=0000FF\n");
                    dataStr.append("SelectionFrameColor=000000\n");
                    dataStr.append("DPointsColor=FFFFFF\n");

                    dataStr.append("OverlayLoc=true\n");
                    dataStr.append("OverlayParent=true\n");
                   
                    dataStr.append("DoSplit=false\n");
                    
                    dataStr.append("DoCycleDetection=true\n");
                    dataStr.append("CycleDetectionMode=Pixel\n");
                    dataStr.append("DoBasinDetection=true\n");
                    dataStr.append("BasinDetectionMode=Shared\n");
                    dataStr.append("BasinPaletteType=Banded\n");

                    dataStr.append("{/Image}\n\n");

                    dataStr.append("{Palettes}\n");
                    dataStr.append("// this section contains a list of the palettes used in the directives section\n\n");

                    dataStr.append("{/Palettes}\n\n");

                    dataStr.append("{Spawn}\n");
                    dataStr.append("// this section contains a list of the valid spawn profiles\n\n");
                    dataStr.append("{/Spawn}\n\n");

                    dataStr.append("{Parameters}\n");
                    dataStr.append("// this section contains all of your 'parameters'\n\n");
                    dataStr.append("{/Parameters}\n\n");

                    dataStr.append("{Constants}\n");
                    dataStr.append("// this section contains all of your 'constants'\n\n");
                    dataStr.append("{/Constants}\n\n");

                    dataStr.append("{DistinguishedPoints}\n");
                    dataStr.append("// this section contains all of your 'distinguished points'\n");
                    dataStr.append("{/DistinguishedPoints}\n\n");

                    dataStr.append("{Variables}\n");
                    dataStr.append("// this section contains all of your 'variables'\n\n");
                    dataStr.append("{/Variables}\n\n");

                    dataStr.append("{Directives}\n");
                    dataStr.append("// this section contains all of your 'directives', grouped into 'blocks'\n\n");

                    // Two empty blocks are provided inside Directives as starting points.
                    dataStr.append("{Block:1}\n");
                    dataStr.append("{/Block:1}\n\n");

                    dataStr.append("{Block:2}\n");
                    dataStr.append("{/Block:2}\n\n");

                    dataStr.append("{/Directives}\n");

                      dataStr.append("{Probes}\n");
                    dataStr.append("// this section contains any probes configured\n\n");
                    dataStr.append("{/Probes}\n\n");
                    
                    // getBytes() with no argument encodes with the platform default charset.
                    writer.write(dataStr.toString().getBytes());
                    writer.flush();
                    writer.close();


                } else {
                    String FrameName = "Error";
                    String data = "The file you entered already exists.";
                    deTool.CreateTextWindow(FrameName, data, 500, 400);
                }



            } catch (Exception ex) {
                Logger.getLogger(deTool.class.getName()).log(Level.SEVERE, null, ex);
                Log(ExToString(ex),-1);
            }


        }
    }
    
    /**
     * Handles one constant line. Mode 1 records the raw line and its type for the profile and
     * registers the name with the parser; mode 2 only stores the parsed line for frame
     * TargetFrameIndex. Any other mode parses the line but stores nothing. ConstCounter is
     * 1-based.
     */
    public static void ParseConst(int TargetFrameIndex,int ProfileIndex, String line, int ALoc, int ConstCounter,int mode) {
        //take apart record, get name, type and value
        if(mode==1){
            // A counter of 1 starts a fresh one-slot array, dropping whatever the profile held
            // before. Higher counters size the array to ConstCounter, so lines must arrive in
            // order 1, 2, 3...
            if (ConstCounter == 1) {
            ProfileArray.ConstLines[ProfileIndex] = new String[1];
            ProfileArray.ConstType[ProfileIndex] = new int[1];
        } else {
            ProfileArray.ConstLines[ProfileIndex] = (String[]) (String[]) ResizeArray(ProfileArray.ConstLines[ProfileIndex], ConstCounter);
            ProfileArray.ConstType[ProfileIndex] = (int[]) (int[]) ResizeArray(ProfileArray.ConstType[ProfileIndex], ConstCounter);
        }
         ProfileArray.ConstLines[ProfileIndex][ConstCounter - 1] = line;
            ProfileArray.ConstType[ProfileIndex][ConstCounter - 1] = GetType(line,1,ProfileIndex);
        }
        
        // Lines starting with "pro:" keep only the text after the first colon. They are neither
        // evaluated nor given "final " or a trailing ";".
        if ("pro:".equals(Left(line, 4))) {
            //get function;
            int BLoc = line.indexOf(":");
            line = line.substring(BLoc + 1);
            line = ParseFunctions(ProfileIndex, line, true, true, true, false);
        } else {
            if(mode==1){
            //remove type dec
            String Name = line.substring(0, ALoc).trim();

            // Each length check requires at least one character after the prefix. For example,
            // "double x" has length 8, which is more than 7, so Name becomes "x". A bare "double "
            // is left unchanged.
            if (Name.length() > 10 && "Complex[] ".equals(Left(Name, 10))) {
                Name = Name.substring(10);
            } else if (Name.length() > 9 && "double[] ".equals(Left(Name, 9))) {
                Name = Name.substring(9);
            } else if (Name.length() > 8 && "Complex ".equals(Left(Name, 8))) {
                Name = Name.substring(8);
            } else if (Name.length() > 7 && "double ".equals(Left(Name, 7))) {
                Name = Name.substring(7);
            } else if (Name.length() > 6 && "int[] ".equals(Left(Name, 6))) {
                Name = Name.substring(6);
            } else if (Name.length() > 4 && "int ".equals(Left(Name, 4))) {
                Name = Name.substring(4);
            }

                    // The type comes from slot ConstCounter-1, which is filled above only in mode
                    // 1. That is why this registration is limited to mode 1.
                    ProfileArray.Parser[ProfileIndex].setConstant(Name, ProfileArray.ConstType[ProfileIndex][ConstCounter-1]);
            
            }
            //does it already contain final?
            if (line.indexOf("final ") > -1) {
                line = ParseFunctions(ProfileIndex, line, true, true, true, false);
            } else {
                line = "final " + ParseFunctions(ProfileIndex, line, true, true, true, false);
            }

            //check for an = sign
            int eloc = line.indexOf("=");
            if (eloc > -1 && line.length() > eloc) {
                //evaluate only the right side of equation
                String leftline = line.substring(0, eloc + 1);
                String newline = line.substring(eloc + 1);

                //parse new line
               newline=ProfileArray.Parser[ProfileIndex].evaluate(newline);
                //put expression back together before continuing
                line = leftline + newline;

            } else {
                line =ProfileArray.Parser[ProfileIndex].evaluate(line);

            }
            // Every non-"pro:" line leaves this branch ending in ";", whatever the evaluator
            // returned.
            line = line + ";";
           
        }


        switch (mode) {
            case 2:
                //load into array
                if (ConstCounter == 1) {
                    ImageArray.ConstParsedLines[TargetFrameIndex] = new String[1];
                } else {
                    ImageArray.ConstParsedLines[TargetFrameIndex] = (String[]) (String[]) ResizeArray(ImageArray.ConstParsedLines[TargetFrameIndex], ConstCounter);
                }
                ImageArray.ConstParsedLines[TargetFrameIndex][ConstCounter - 1] = line;
                break;
            case 1:
                //load into array
                if (ConstCounter == 1) {
                    ProfileArray.ConstParsedLines[ProfileIndex] = new String[1];
                } else {
                    ProfileArray.ConstParsedLines[ProfileIndex] = (String[]) (String[]) ResizeArray(ProfileArray.ConstParsedLines[ProfileIndex], ConstCounter);
                }
                ProfileArray.ConstParsedLines[ProfileIndex][ConstCounter - 1] = line;
                break;
        }

    }

    /**
     * Works in two passes: the first classifies every line and parses its arguments, the second
     * emits code for each line. PrefixStr is prepended to most emitted lines for indentation.
     * ProfileArray must already hold IDStr, Parser and BlockSplit for ProfileIndex.
     */
    public static StringBuilder[] ParseDirectives(int ProfileIndex, boolean IsNotTraceProfile, boolean DoSpecificBlock,boolean DoSplitCode,int ProcessBlock,String PrefixStr) {
        String exp,SubCmd,CmdStr;
        StringBuilder[] parsedLine;
        int BLoc, CLoc, DLoc;
        int[] DType;
        String[] DSetName, DSetValue, DIfExp, DProStr, DIfSplitValue, DetectCycleXStr, DetectCycleYStr;
        int[] DIfSplit, Palette, DetectPalette;
        boolean[] DoDetectCycle;

        String BlockStart = "{Block"; // Denotes the start of a block
        String BlockEnd = "{/Block"; // Denotes the end of a block
        int ThisBlock, BlockCount;

        // Reset on each call so that detection code from an earlier call for this profile does not
        // pile up.
        ProfileArray.DetectCode[ProfileIndex] = new StringBuilder(); // Initialize DetectCode for this Profile Index
        // Every per-line array is sized to the number of lines. DIfSplitValue is indexed by block
        // instead, which fits because each block takes at least its own {Block line.
        parsedLine = new StringBuilder[ProfileArray.IDStr[ProfileIndex].length];
        DType = new int[ProfileArray.IDStr[ProfileIndex].length];
        DSetName = new String[ProfileArray.IDStr[ProfileIndex].length];
        DSetValue = new String[ProfileArray.IDStr[ProfileIndex].length];
        DIfExp = new String[ProfileArray.IDStr[ProfileIndex].length];
        DProStr = new String[ProfileArray.IDStr[ProfileIndex].length];
        DIfSplit = new int[ProfileArray.IDStr[ProfileIndex].length];
        DIfSplitValue = new String[ProfileArray.IDStr[ProfileIndex].length];
        Palette = new int[ProfileArray.IDStr[ProfileIndex].length];
        DoDetectCycle = new boolean[ProfileArray.IDStr[ProfileIndex].length];
        DetectCycleXStr = new String[ProfileArray.IDStr[ProfileIndex].length];
        DetectCycleYStr = new String[ProfileArray.IDStr[ProfileIndex].length];
        DetectPalette = new int[ProfileArray.IDStr[ProfileIndex].length];
        //+ The following is the initial parse of the IDStr array. It finds occurrences of the "additional directives" and
        //+ populates a value in the DType[] array based on the directive type
        //+ - 0 - standard line, not an additional directive
        //+ - 1 - "Set" directive
        //+ - 2 - "If" directive
        //+ - 3 - "ExitIf" directive
        //+ - 4 - "Trace" directive
        //+ - 5 - "Pro" pro directive
        //+ - 6 - "Detect" directive
        //+ - 7 - "{/Block}"
        BlockCount = 0; // This is the number of blocks we have found in the profile
        ThisBlock = 0;
        for (int i = 0; i < ProfileArray.IDStr[ProfileIndex].length; i++) {
            exp = ProfileArray.IDStr[ProfileIndex][i];
            // Palette defaults to 0, so an If or ExitIf without a palette emits Palette[N]=0.
            Palette[i] = 0;
            int ALoc = exp.indexOf(":", 0);
            // Lines of five characters or fewer, lines without a colon, and lines holding a block
            // marker are never directives. For example, "pro:x" is exactly five characters and is
            // not taken. Block markers are handled by the branches further down.
            if (exp.length() > 5 && ALoc > -1 && exp.indexOf(BlockStart) < 0 && exp.indexOf(BlockEnd) < 0) {
                // OK, we have a directive command
                CmdStr = exp.substring(0, ALoc).toLowerCase().trim();
                exp = exp.substring((ALoc + 1));
                BLoc = exp.indexOf("=", 0);
                if (CmdStr.equals("set") && BLoc > -1 && exp.length() > BLoc) {
                    // OK, we have a "set" command
                    String SetVar = exp.substring(0, BLoc).trim();
                    exp = exp.substring((BLoc + 1)).trim();
                    DType[i] = 1; // Set directive detected
                    DSetName[i] = SetVar;
                    DSetValue[i] = exp;
                } else if (CmdStr.equals("exitif")) {
                    // Do Exit Command detection and parsing
                    BLoc = exp.indexOf(";", 0); // End of expression for "if" command
                    DType[i] = 3; // Exit Directive detected
                    CLoc = exp.indexOf(";", BLoc); // End of expression for split command
                    DLoc = exp.indexOf(":", CLoc);  // "Palette" command location
                    if (BLoc > -1 && CLoc > -1 && DLoc > -1 && exp.length() > DLoc) {
                        // Example: for "ExitIf: z>4; palette: 2" the text after the command is "
                        // z>4; palette: 2". The condition kept here is " z>4", untrimmed, and the
                        // remainder "palette: 2" later yields Palette 2.
                        DIfExp[i] = exp.substring(0, BLoc); // store If expression
                        if (exp.length() > DLoc + 1) {
                            exp = exp.substring((CLoc + 1)).trim();
                            CLoc = exp.indexOf(":", 0); // End of command expression
                            DLoc = exp.indexOf(";", 0); // End of complete "exitif" expression
                            SubCmd = exp.substring(0, CLoc).trim();
                            if (SubCmd.equalsIgnoreCase("split")) {
                                CLoc = exp.indexOf(":", 0);
                                exp = exp.substring((CLoc + 1)); // Chew off "split" string
                                if (exp.toLowerCase().indexOf(";palette:", 0) > -1) {
                                    // Here come the multiple (or only) palette commands for this block
                                    CLoc = exp.indexOf(";", 0);
                                    DIfSplit[i] = 1; // One (or multiple) split values are specified for this block
                                    // Split values are stored per block, not per line, and the
                                    // second pass reads them back as DIfSplitValue[ThisBlock - 1].
                                    // An exitif with split placed before any {Block line makes the
                                    // index -1, which throws.
                                    DIfSplitValue[BlockCount - 1] = ParseFunctions(ProfileIndex, exp.substring(0, CLoc).trim(), true, true, true, true);
                                } else {
                                    DIfSplit[i] = 1; // Single split value for this block
                                    DIfSplitValue[BlockCount - 1] = ParseFunctions(ProfileIndex, exp, true, true, true, true);
                                }
                            } else if (SubCmd.equalsIgnoreCase("palette")) {
                                // Do ExitIf Palette stuff
                                // Now if we have an instance of "split:" in here, then we add this ExitIf command to the split
                                // function array
                                if (DLoc > -1 && exp.length() > DLoc) {
                                    // The palette number lies between the colon and the first ';'.
                                    // Integer.parseInt throws NumberFormatException if it is not a
                                    // whole number.
                                    Palette[i] = Integer.parseInt(exp.substring((CLoc + 1), DLoc).trim());
                                    // look for a "Split:" command following the palette command
                                    if (exp.toLowerCase().indexOf("split:", DLoc) > -1) {
                                        CLoc = exp.indexOf(":", DLoc);
                                        exp = exp.substring((CLoc + 1)).trim(); // Chew off everything up to and including the split command
                                        if (exp.toLowerCase().indexOf(";palette:", 0) > -1) {
                                            // Here come the multiple (or only) palette commands for this block
                                            CLoc = exp.indexOf(";", 0);
                                            DIfSplit[i] = 1; // One (or multiple) split values are specified for this block
                                            // As above, stored under the index of the block this
                                            // line sits in.
                                            DIfSplitValue[BlockCount - 1] = ParseFunctions(ProfileIndex, exp.substring(0, CLoc).trim(), true, true, true, true);
                                        } else {
                                            DIfSplit[i] = 1; // Single split value for this block
                                            DIfSplitValue[BlockCount - 1] = ParseFunctions(ProfileIndex, exp, true, true, true, true);
                                        }
                                    }
                                } else {
                                    // Just a palette entry
                                    Palette[i] = Integer.parseInt(exp.substring((CLoc + 1)).trim()); // Palette value
                                }
                            }
                        }
                    } else {
                        if (BLoc > -1 && CLoc == -1 && exp.length() > BLoc) {
                            // OK, this exitif is not going to be split
                            DIfSplit[i] = 0;
                            DIfExp[i] = exp.substring(0).trim(); // store If expression
                        } else {
                            // malformed exitif, treat it as a standard line
                            DType[i] = 0;
                        }
                    }
                } else if (CmdStr.equals("trace")) { // Now we'll check for Trace
                    String SpawnTrace = exp.trim();
                    BLoc = SpawnTrace.indexOf(":", 0); // start of "Trace" command
                    SpawnTrace = SpawnTrace.substring((BLoc + 1)).trim();
                    BLoc = SpawnTrace.indexOf(":", 0); // start of trace parameters
                    // Trace lines get type 4 only when a second colon is later followed by a ';'.
                    // The second pass has no case for 4, so these lines emit no code either way.
                    if (BLoc > -1 && SpawnTrace.length() > BLoc) {
                        CLoc = SpawnTrace.indexOf(";", BLoc);
                        if (CLoc > -1 && SpawnTrace.length() > CLoc) {
                            DType[i] = 4;
                        }
                    }
                } else if (CmdStr.equals("pro")) {
                    // Pro text is converted once here and emitted as it stands in the second pass,
                    // without PrefixStr and regardless of DoSpecificBlock.
                    DProStr[i] = ParseFunctions(ProfileIndex, exp, true, true, true, false);
                    DType[i] = 5;
                } else if (CmdStr.equals("detect")) {
                    BLoc = exp.indexOf(":");
                    CLoc = exp.indexOf(";");
                    if (BLoc > -1 && CLoc > -1 && exp.length() > CLoc) {
                        // The expected form is ":x;...:y" with an optional ";palette:n", and the
                        // words before each colon are ignored. Example: " x:zx; y:zy;palette:3"
                        // gives xStr "zx", yStr "zy" and DetectPalette 3.
                        String xStr = exp.substring((BLoc + 1), CLoc);
                        exp = exp.substring((CLoc + 1));
                        BLoc = exp.indexOf(":");
                        if (BLoc > -1 && exp.length() > BLoc) {
                            String yStr;
                            // -1 marks that no palette was given. The second pass then records the
                            // values but emits no cycle or basin test.
                            DetectPalette[i] = -1; // Don't change Palette value
                            if (exp.toLowerCase().indexOf(";palette:", 0) > -1) {
                                CLoc = exp.indexOf(";", BLoc);
                                yStr = exp.substring((BLoc + 1), CLoc);
                                DLoc = exp.indexOf(":", CLoc);
                                // Do Palette (Index)
                                DetectPalette[i] = Integer.parseInt(exp.substring((DLoc + 1)));
                            } else {
                                yStr = exp.substring((BLoc + 1));
                            }
                            DoDetectCycle[i] = true;
                            DetectCycleXStr[i] = ParseFunctions(ProfileIndex, xStr, true, true, true, true);
                            DetectCycleYStr[i] = ParseFunctions(ProfileIndex, yStr, true, true, true, true);
                            DType[i] = 6; // detect directive detected!
                        }
                    }
                } else {
                    // Unknown commands fall through as standard lines and produce no code.
                    DType[i] = 0; // standard line, do nothing special

                }
            } else if (exp.indexOf(BlockStart) > -1) {
                DType[i] = 0;
                if (ProfileArray.IDStr[ProfileIndex][i].indexOf(BlockStart) > -1) {
                    // Blocks are counted here so BlockCount is known before any code is generated.
                    BlockCount++;
                }
            } else if (exp.indexOf(BlockEnd) > -1) {
                // {Block is tested first, so a line holding both markers counts as a start and
                // never closes a block.
                DType[i] = 7;
            }
        }
        // this is the number of blocks in the current profile
        ProfileArray.BlockCount[ProfileIndex] = BlockCount;

        //+ Now that we know the type of each line, we'll build the code for it;
        //+ cycle and basin detection code goes to DetectCode

        for (int i = 0; i < ProfileArray.IDStr[ProfileIndex].length; i++) {
            // A fresh builder for every line, so the returned array has no null entries, even for
            // lines that emit nothing.
            parsedLine[i] = new StringBuilder(); // done here so we don't have to clear this before it is populated
            switch (DType[i]) {
                case 0: { // standard line, only block starts produce code
                    if (ProfileArray.IDStr[ProfileIndex][i].indexOf(BlockStart) > -1) {
                        // ThisBlock counts the block starts seen so far, so ThisBlock - 1 is the
                        // zero-based index of the current block. Before the first {Block it is -1.
                        ThisBlock++;
                        // && binds tighter than ||, so this reads (DoSpecificBlock && ProcessBlock
                        // == ThisBlock - 1) || !DoSpecificBlock. With DoSpecificBlock set and
                        // ProcessBlock 2, only lines after the third {Block produce code.
                        if (DoSpecificBlock && ProcessBlock == ThisBlock - 1 || !DoSpecificBlock) {
                            // The label lets an ExitIf's "break BlockN;" leave this block. The
                            // brace opened on the next line is closed only by the matching {/Block
                            // line, so every {Block needs one or the generated braces will not
                            // balance.
                            parsedLine[i].append("\n"+PrefixStr+"          Block" + (ThisBlock - 1) + ": // Start of Block " + (ThisBlock - 1) + "\n");
                            parsedLine[i].append(PrefixStr+"          if (!BlockExit[" + (ThisBlock - 1) + "]) {\n");
                        }
                    }
                    break;
                }
                case 1: { // "Set" Directive
                    if (DoSpecificBlock && ProcessBlock == ThisBlock - 1 || !DoSpecificBlock) {
                        // parse the value and emit the assignment
                        exp = DSetValue[i].trim();
                        // An empty value emits nothing at all, not even the comment.
                        if (exp.length() > 0) {
                            exp = ParseFunctions(ProfileIndex, exp, true, true, true, true);
                            // The per-profile parser's result, not the raw text, becomes the
                            // right-hand side.
                            exp = ProfileArray.Parser[ProfileIndex].evaluate(exp);
                            parsedLine[i].append("\n"+PrefixStr+"              ");
                            parsedLine[i].append("// 'Set' Directive: " + ProfileArray.IDStr[ProfileIndex][i] + "\n");
                            parsedLine[i].append(PrefixStr+"              ");
                            parsedLine[i].append(DSetName[i] + "=" + exp + ";\n");
                        }
                    }
                    break;
                }
                case 2: { // "If" Directive
                    if (DoSpecificBlock && ProcessBlock == ThisBlock - 1 || !DoSpecificBlock) {
                        // parse out the value and generate the if statement
                        DIfExp[i] = ParseFunctions(ProfileIndex, DIfExp[i], true, true, true, true);
                        DIfExp[i] = ProfileArray.Parser[ProfileIndex].evaluate(DIfExp[i]);
                        parsedLine[i].append("\n"+PrefixStr+"              ");
                        parsedLine[i].append("// 'If' Directive: " + ProfileArray.IDStr[ProfileIndex][i] + "\n");
                        parsedLine[i].append(PrefixStr+"              ");
                        parsedLine[i].append("if (" + DIfExp[i] + ") {\n");
                        // Trace profiles skip the palette and iteration bookkeeping. Only the
                        // condition and an optional split assignment are emitted.
                        if (IsNotTraceProfile) {
                            parsedLine[i].append(PrefixStr+"                  ");
                            parsedLine[i].append("Palette[" + (ThisBlock - 1) + "]=" + Palette[i] + ";\n");
                            parsedLine[i].append(PrefixStr+"                  ");
                            parsedLine[i].append("deTool.ImageArray.PixelArray[TargetFrameIndex].iter[" + (ThisBlock - 1) + "][x][y] = iter;\n");
                        }
                        // BlockSplit and DIfSplitValue are both indexed by block, so this assigns
                        // the split expression parsed from an exitif in the same block.
                        if (DoSplitCode && ProfileArray.BlockSplit[ProfileIndex][(ThisBlock - 1)]) {
                            parsedLine[i].append(PrefixStr+"                  ");
                            parsedLine[i].append("SplitResult[" + (ThisBlock - 1) + "]=" + DIfSplitValue[(ThisBlock - 1)] + ";\n");
                        }
                        parsedLine[i].append(PrefixStr+"              ");
                        parsedLine[i].append("}\n");
                    }
                    break;
                }
                case 3: {// "ExitIf" Directive
                    if (DoSpecificBlock && ProcessBlock == ThisBlock - 1 || !DoSpecificBlock) {
                        // parse out the value and generate the if statement
                        DIfExp[i] = ParseFunctions(ProfileIndex, DIfExp[i], true, true, true, true);
                        DIfExp[i] = ProfileArray.Parser[ProfileIndex].evaluate(DIfExp[i]);
                        parsedLine[i].append("\n"+PrefixStr+"              ");
                        parsedLine[i].append("// 'ExitIf' Directive: " + ProfileArray.IDStr[ProfileIndex][i] + "\n");
                        parsedLine[i].append(PrefixStr+"              ");
                        parsedLine[i].append("if (" + DIfExp[i] + ") {\n");
                        parsedLine[i].append(PrefixStr+"                  ");
                        // Order within the exit: count it, then mark the block done so the
                        // detection code in DetectCode skips it, then set palette and split, and
                        // only then break.
                        parsedLine[i].append("DidExit++;\n");
                        parsedLine[i].append(PrefixStr+"                  ");
                        parsedLine[i].append("BlockExit[" + (ThisBlock - 1) + "] = true;\n");
                        if (IsNotTraceProfile) {
                            parsedLine[i].append(PrefixStr+"                  ");
                            parsedLine[i].append("Palette[" + (ThisBlock - 1) + "]=" + Palette[i] + ";\n");
                            parsedLine[i].append(PrefixStr+"                  ");
                            parsedLine[i].append("deTool.ImageArray.PixelArray[TargetFrameIndex].iter[" + (ThisBlock - 1) + "][x][y] = iter;\n");
                        }
                        if (DoSplitCode && ProfileArray.BlockSplit[ProfileIndex][(ThisBlock - 1)]) {
                            parsedLine[i].append(PrefixStr+"                  ");
                            parsedLine[i].append("SplitResult[" + (ThisBlock - 1) + "]=" + DIfSplitValue[(ThisBlock - 1)] + ";\n");
                        }
                        parsedLine[i].append(PrefixStr+"                  ");
                        // The break must be the last statement emitted inside this if. Anything
                        // appended after it in the same braces would be unreachable, and the
                        // generated source would not compile.
                        parsedLine[i].append("break Block" + (ThisBlock - 1) + ";\n");
                        parsedLine[i].append(PrefixStr+"              ");
                        parsedLine[i].append("}\n");
                    }
                    break;
                }
                case 5: { // pro Directive
                    // Emitted for every line of this type, regardless of DoSpecificBlock,
                    // ProcessBlock and PrefixStr.
                    parsedLine[i].append(DProStr[i]+"\n");
                    break;
                }
                case 6: { // "Detect" Directive
                    // detection code is not emitted for trace profiles
                    if (DoDetectCycle[i] && IsNotTraceProfile) {
                        parsedLine[i].append("\n"+PrefixStr+"              ");
                        parsedLine[i].append("// 'Detect' Directive: " + ProfileArray.IDStr[ProfileIndex][i] + "\n");
                        parsedLine[i].append(PrefixStr+"              ");
                        parsedLine[i].append("if (DCD) {\n");
                        parsedLine[i].append(PrefixStr+"                  ");
                        // The values are recorded per iteration in arrays named by block index.
                        // They are then mapped to coordinates for the pixel-precision test.
                        parsedLine[i].append("detectxval" + (ThisBlock - 1) + "[iter] = " + DetectCycleXStr[i] + ";\n");
                        parsedLine[i].append(PrefixStr+"                  ");
                        parsedLine[i].append("detectyval" + (ThisBlock - 1) + "[iter] = " + DetectCycleYStr[i] + ";\n");
                        parsedLine[i].append(PrefixStr+"                  ");
                        parsedLine[i].append("detectx" + (ThisBlock - 1) + "[iter] = deTool.GetXFromVal(basinindex, detectxval" + (ThisBlock - 1) + "[iter]);\n");
                        parsedLine[i].append(PrefixStr+"                  ");
                        parsedLine[i].append("detecty" + (ThisBlock - 1) + "[iter] = deTool.GetYFromVal(basinindex, detectyval" + (ThisBlock - 1) + "[iter]);\n");
                        parsedLine[i].append(PrefixStr+"              ");
                        parsedLine[i].append("}\n");

                        // the early bailout variant writes the detection code inline instead of into DetectCode
                        boolean EarlyBailout = false;

                        // detect value cycle and basin for this block (only if it doesn't have a palette value of -1)
                        if (DetectPalette[i] > -1) {
                            if (EarlyBailout) {
                                parsedLine[i].append(PrefixStr+"              ");
                                parsedLine[i].append("if (DCD && iter > 100" + ") {\n");
                                parsedLine[i].append("                                ");
                                parsedLine[i].append("// cycle and basin detection code for block " + (ThisBlock - 1) + "\n");
                                parsedLine[i].append("                                ");
                                parsedLine[i].append("if (!BlockExit[" + (ThisBlock - 1) + "]) {\n");
                                parsedLine[i].append("                                    ");
                                parsedLine[i].append("switch (CDM) {\n");
                                parsedLine[i].append("                                        ");
                                parsedLine[i].append("case 0: { // pixel level precision\n");
                                parsedLine[i].append("                                            ");
                                parsedLine[i].append("if (deTool.DetectCB(TargetFrameIndex, " + (ThisBlock - 1) + ", x, y, basinindex" +
                                        ", BDM, detectx" + (ThisBlock - 1) + ", detecty" + (ThisBlock - 1) + ", iter)) {\n");
                                parsedLine[i].append("                                                ");
                                parsedLine[i].append("BlockExit[" + (ThisBlock - 1) + "] = true;\n");
                                parsedLine[i].append("                                                ");
                                parsedLine[i].append("Palette[" + (ThisBlock - 1) + "]=" + (DetectPalette[i]) + ";\n");
                                if (DoSplitCode && ProfileArray.BlockSplit[ProfileIndex][(ThisBlock - 1)]) {
                                    parsedLine[i].append("                                                ");
                                    parsedLine[i].append("SplitResult[" + (ThisBlock - 1) + "]=" + (DIfSplitValue[(ThisBlock - 1)]) + ";\n");
                                }
                                parsedLine[i].append("                                            ");
                                parsedLine[i].append("}\n");
                                parsedLine[i].append("                                        ");
                                parsedLine[i].append("}\n");
                                parsedLine[i].append("                                        ");
                                parsedLine[i].append("break;\n");
                                parsedLine[i].append("                                        ");
                                parsedLine[i].append("case 1: { // Double value level precision\n");
                                parsedLine[i].append("                                            ");
                                parsedLine[i].append("if (deTool.DetectCB(TargetFrameIndex, " + (ThisBlock - 1) + ", x, y, basinindex" +
                                        ", BDM, detectxval" + (ThisBlock - 1) + ", detectyval" + (ThisBlock - 1) + ", iter)) {\n");
                                parsedLine[i].append("                                                ");
                                parsedLine[i].append("BlockExit[" + (ThisBlock - 1) + "] = true;\n");
                                parsedLine[i].append("                                                ");
                                parsedLine[i].append("Palette[" + (ThisBlock - 1) + "]=" + (DetectPalette[i]) + ";\n");
                                if (DoSplitCode && ProfileArray.BlockSplit[ProfileIndex][(ThisBlock - 1)]) {
                                    parsedLine[i].append("                                                ");
                                    parsedLine[i].append("SplitResult[" + (ThisBlock - 1) + "]=" + (DIfSplitValue[(ThisBlock - 1)]) + ";\n");
                                }
                                parsedLine[i].append("                                            ");
                                parsedLine[i].append("}\n");
                                parsedLine[i].append("                                        ");
                                parsedLine[i].append("}\n");
                                parsedLine[i].append("                                        ");
                                parsedLine[i].append("break;\n");
                                parsedLine[i].append("                                    ");
                                parsedLine[i].append("}\n");
                                parsedLine[i].append("                                ");
                                parsedLine[i].append("}\n");
                                parsedLine[i].append(PrefixStr+"              ");
                                parsedLine[i].append("}\n");
                            } else {
                                // DetectCode uses fixed indentation rather than PrefixStr. It
                                // collects one test per detect directive, in line order.
                                ProfileArray.DetectCode[ProfileIndex].append("                            ");
                                ProfileArray.DetectCode[ProfileIndex].append("// cycle and basin detection code for block " + (ThisBlock - 1) + "\n");
                                ProfileArray.DetectCode[ProfileIndex].append("                            ");
                                ProfileArray.DetectCode[ProfileIndex].append("if (!BlockExit[" + (ThisBlock - 1) + "]) {\n");
                                ProfileArray.DetectCode[ProfileIndex].append("                                ");
                                ProfileArray.DetectCode[ProfileIndex].append("switch (CDM) {\n");
                                ProfileArray.DetectCode[ProfileIndex].append("                                    ");
                                ProfileArray.DetectCode[ProfileIndex].append("case 0: { // pixel level precision\n");
                                ProfileArray.DetectCode[ProfileIndex].append("                                        ");
                                ProfileArray.DetectCode[ProfileIndex].append("if (deTool.DetectCB(TargetFrameIndex, " + (ThisBlock - 1) + ", x, y, basinindex" +
                                        ", BDM, detectx" + (ThisBlock - 1) + ", detecty" + (ThisBlock - 1) + ", iter)) {\n");
                                ProfileArray.DetectCode[ProfileIndex].append("                                            ");
                                ProfileArray.DetectCode[ProfileIndex].append("BlockExit[" + (ThisBlock - 1) + "] = true;\n");
                                ProfileArray.DetectCode[ProfileIndex].append("                                            ");
                                ProfileArray.DetectCode[ProfileIndex].append("Palette[" + (ThisBlock - 1) + "]=" + (DetectPalette[i]) + ";\n");
                                if (DoSplitCode && ProfileArray.BlockSplit[ProfileIndex][(ThisBlock - 1)]) {
                                    ProfileArray.DetectCode[ProfileIndex].append("                                            ");
                                    ProfileArray.DetectCode[ProfileIndex].append("SplitResult[" + (ThisBlock - 1) + "]=" + (DIfSplitValue[(ThisBlock - 1)]) + ";\n");
                                }
                                ProfileArray.DetectCode[ProfileIndex].append("                                        ");
                                ProfileArray.DetectCode[ProfileIndex].append("}\n");
                                ProfileArray.DetectCode[ProfileIndex].append("                                    ");
                                ProfileArray.DetectCode[ProfileIndex].append("}\n");
                                ProfileArray.DetectCode[ProfileIndex].append("                                    ");
                                ProfileArray.DetectCode[ProfileIndex].append("break;\n");
                                ProfileArray.DetectCode[ProfileIndex].append("                                    ");
                                ProfileArray.DetectCode[ProfileIndex].append("case 1: { // Double value level precision\n");
                                ProfileArray.DetectCode[ProfileIndex].append("                                        ");
                                ProfileArray.DetectCode[ProfileIndex].append("if (deTool.DetectCB(TargetFrameIndex, " + (ThisBlock - 1) + ", x, y, basinindex" +
                                        ", BDM, detectxval" + (ThisBlock - 1) + ", detectyval" + (ThisBlock - 1) + ", iter)) {\n");
                                ProfileArray.DetectCode[ProfileIndex].append("                                            ");
                                ProfileArray.DetectCode[ProfileIndex].append("BlockExit[" + (ThisBlock - 1) + "] = true;\n");
                                ProfileArray.DetectCode[ProfileIndex].append("                                            ");
                                ProfileArray.DetectCode[ProfileIndex].append("Palette[" + (ThisBlock - 1) + "]=" + (DetectPalette[i]) + ";\n");
                                if (DoSplitCode && ProfileArray.BlockSplit[ProfileIndex][(ThisBlock - 1)]) {
                                    ProfileArray.DetectCode[ProfileIndex].append("                                            ");
                                    ProfileArray.DetectCode[ProfileIndex].append("SplitResult[" + (ThisBlock - 1) + "]=" + (DIfSplitValue[(ThisBlock - 1)]) + ";\n");
                                }
                                ProfileArray.DetectCode[ProfileIndex].append("                                        ");
                                ProfileArray.DetectCode[ProfileIndex].append("}\n");
                                ProfileArray.DetectCode[ProfileIndex].append("                                    ");
                                ProfileArray.DetectCode[ProfileIndex].append("}\n");
                                ProfileArray.DetectCode[ProfileIndex].append("                                    ");
                                ProfileArray.DetectCode[ProfileIndex].append("break;\n");
                                ProfileArray.DetectCode[ProfileIndex].append("                                ");
                                ProfileArray.DetectCode[ProfileIndex].append("}\n");
                                ProfileArray.DetectCode[ProfileIndex].append("                            ");
                                ProfileArray.DetectCode[ProfileIndex].append("}\n");
                            }
                        }
                    }
                    break;
                }
                case 7: { // Block Ending Line
                    if (ProfileArray.IDStr[ProfileIndex][i].indexOf(BlockEnd) > -1) {
                        if (DoSpecificBlock && ProcessBlock == ThisBlock - 1 || !DoSpecificBlock) {
                            parsedLine[i].append("\n"+PrefixStr+"          } // End of Block " + (ThisBlock - 1) + "\n");
                        }
                    }
                    break;
                }
            }
        }
        // One entry per profile line, in the same order. Detection tests are returned separately
        // through ProfileArray.DetectCode.
        return parsedLine;
    }

      
    public static void ParseDPoint(int TargetFrameIndex, int ProfileIndex, String line, int ALoc, int mode) {
        String Name = line.substring(0, ALoc).trim();
        String Value = line.substring(ALoc + 1, line.length()).trim();
                
        Value = ParseFunctions(ProfileIndex, Value, true, true, true, false);
        // In profile mode the declared name is registered with the parser before evaluation,
        // without its type prefix, so later expressions can refer to it.
        if (mode == 1) {
            // Each length check requires at least one character after the prefix. A bare type word
            // is registered as is.
            if ((Name.length() > 10) && ("Complex[] ".equals(Left(Name, 10)))) {
                String newName = Name.substring(10);
                ProfileArray.Parser[ProfileIndex].setVariable(newName, GetType(line, 1, ProfileIndex));
            } else if ((Name.length() > 9) && ("double[] ".equals(Left(Name, 9)))) {
                String newName = Name.substring(9);
                ProfileArray.Parser[ProfileIndex].setVariable(newName, GetType(line, 1, ProfileIndex));
            } else if ((Name.length() > 8) && ("Complex ".equals(Left(Name, 8)))) {
                String newName = Name.substring(8);
                ProfileArray.Parser[ProfileIndex].setVariable(newName, GetType(line, 1, ProfileIndex));
            } else if ((Name.length() > 7) && ("double " .equals(Left(Name, 7)))) {
                String newName = Name.substring(7);
                ProfileArray.Parser[ProfileIndex].setVariable(newName, GetType(line, 1, ProfileIndex));
            } else if ((Name.length() > 6) && ("int[] " .equals(Left(Name, 6)))) {
                String newName = Name.substring(6);
                ProfileArray.Parser[ProfileIndex].setVariable(newName, GetType(line, 1, ProfileIndex));
            } else if ((Name.length() > 4) && ("int " .equals(Left(Name, 4)))) {
                String newName = Name.substring(4);
                ProfileArray.Parser[ProfileIndex].setVariable(newName, GetType(line, 1, ProfileIndex));
            } else {
                ProfileArray.Parser[ProfileIndex].setVariable(Name, GetType(line, 1, ProfileIndex));
            }
            } 
          
        // Only the text after the first "=" goes through the evaluator, keeping the left side as
        // written.
        int eloc = Value.indexOf("=");
           if ((eloc > -1) && (Value.length() > eloc)) {
               String leftline = Value.substring(0,eloc+1);
               String newline = Value.substring(eloc+1);
               newline = ProfileArray.Parser[ProfileIndex].evaluate(newline);
               Value = leftline + newline;
           } else {
        Value = ProfileArray.Parser[ProfileIndex].evaluate(Value);}

        // Modes other than 1 and 2 evaluate the value but store nothing.
        switch (mode) {
            case 1: // profile

                int myIndex = ProfileArray.DPointDArray[ProfileIndex].add();
                ProfileArray.DPointDArray[ProfileIndex].VarName[myIndex] = Name;
                ProfileArray.DPointDArray[ProfileIndex].VarValue[myIndex] = Value;
                break;
            case 2: // segment
                myIndex = ImageArray.DPointDArray[TargetFrameIndex].add();
                ImageArray.DPointDArray[TargetFrameIndex].VarName[myIndex] = Name;
                ImageArray.DPointDArray[TargetFrameIndex].VarValue[myIndex] = Value;
                break;
        }
    }

    /**
     * Prefixes known function and constant names with their owning class and
     * rewrites a GetData( call to the variant matching the stored data type.
     */
    public static String ParseFunctions(int ProfileIndex, String inputStr, boolean DoComplex, boolean DoDeMath, boolean DoMath, boolean RemoveWhitespace) {
        if (RemoveWhitespace) {
            inputStr = inputStr.replaceAll("\\s","");
        }
        if (DoComplex) {
            // Each list is applied to the output of the previous pass, so the passes run in a
            // fixed order: Complex, then DEMath, then Math.
            for (int j = 0; j < ComplexMethods.size(); j++) {
                inputStr = ReplaceAll(inputStr, ComplexMethods.get(j).toString() + "(", "dummyC." + ComplexMethods.get(j).toString() + "(");
            }
        }
        if (DoDeMath) {
            for (int j = 0; j < DEMathMethods.size(); j++) {
                inputStr = ReplaceAll(inputStr, DEMathMethods.get(j).toString() + "(", "math.Misc." + DEMathMethods.get(j).toString() + "(");
            }
        }
        if (DoMath) {
            for (int j = 0; j < MathMethods.size(); j++) {
                inputStr = ReplaceAll(inputStr, MathMethods.get(j).toString() + "(", "Math." + MathMethods.get(j).toString() + "(");
            }
            // Constants carry no "(" suffix: only a whole name is prefixed.
            for (int j = 0; j < MathConstants.size(); j++) {
                inputStr = ReplaceAll(inputStr, MathConstants.get(j).toString(), "Math." + MathConstants.get(j).toString());
            }
        }

        // GetData( is rewritten only when the profile holds data. Otherwise it is left as written.
        if (ProfileArray.DataArray[ProfileIndex].length > 0) {
            int ALoc = inputStr.indexOf("GetData(");
            if (ALoc > -1) {
                int BLoc = inputStr.indexOf("(", ALoc);
                int RPLoc = inputStr.indexOf(")",ALoc+1);
                int cLoc = -1;
                String vIndex = "";
                // Commas are counted from the start of the whole expression, not from GetData(, so
                // a comma before the call shifts the indexes. The call is expected to carry at
                // least three comma-separated arguments after the first.
                for (int i=0;i<3;i++) {
                    cLoc = inputStr.indexOf(",",cLoc+1);
                    if ((i == 0) && (inputStr.length() > cLoc + 1)) {
                        int nextcLoc = inputStr.indexOf(",",cLoc+1);
                        if (nextcLoc > -1) {
                        vIndex = inputStr.substring(cLoc+1, nextcLoc);
                        }
                    }
                }
                if (cLoc > -1) {
                    String dIndex = inputStr.substring(cLoc+1, RPLoc);
                    // For "GetData(a,1,2,3)", vIndex is "1" (between the first and second comma)
                    // and dIndex is "3" (third comma to the first ")"), so varTypes[1][3] is read.
                    // Text that is not a plain integer throws NumberFormatException.
                    int vType = ProfileArray.DataArray[ProfileIndex].varTypes[Integer.parseInt(vIndex)][Integer.parseInt(dIndex)];
                    // Every GetData( in the string gets the type worked out from the first call,
                    // e.g. "GetData2(".
                    inputStr = ReplaceAll(inputStr, "GetData(", "GetData"+vType+"(");
                }
            }
        }
        return inputStr;
    }

    public static void ParseParam(int TargetFrameIndex, int ProfileIndex, String line, int ALoc, int ParamCounter, int mode) {
        String Name = line.substring(0, ALoc).trim();
        String Value = line.substring(ALoc+1,line.length()).trim();
        Value = ParseFunctions(ProfileIndex, Value, true, true, true, false);
        // "new Complex" is removed before evaluation, so the stored value is the bare argument
        // list, e.g. "(1,0)".
        Value = Value.replaceAll("new Complex","");
        Value = ProfileArray.Parser[ProfileIndex].evaluate(Value);

        switch (mode) {
            case 1: // profile
                // ParamCounter is 1-based and must rise by one per call. Passing 1 starts a fresh
                // array and drops earlier entries, and later calls grow the array to ParamCounter
                // slots.
                if (ParamCounter ==1) {
                    ProfileArray.ParamType[ProfileIndex] = new int[1];
                    } else { 
                    ProfileArray.ParamType[ProfileIndex] = (int[])ResizeArray(ProfileArray.ParamType[ProfileIndex], ParamCounter);
                    }  

                ProfileArray.ParamType[ProfileIndex][ParamCounter - 1] = GetType(line, 0, ProfileIndex);

                if ((Name.length() > 10) && ("Complex[] ".equals(Left(Name, 10)))) {
                    Name = Name.substring(10);
                 } else if ((Name.length() > 9) && ("double[] ".equals(Left(Name, 9)))) {
                    Name = Name.substring(9);
                } else if ((Name.length() > 8) && ("Complex ".equals(Left(Name, 8)))) {
                    Name = Name.substring(8);
                 } else if ((Name.length() > 7) && ("double " .equals(Left(Name, 7)))) {
                    Name = Name.substring(7);
                 } else if ((Name.length() > 6) && ("int[] " .equals(Left(Name, 6)))) {
                    Name = Name.substring(6);
                } else if ((Name.length() > 4) && ("int " .equals(Left(Name, 4)))) {
                    Name = Name.substring(4);
                }
                // "pro:" lines still get a type slot but are not registered with the parser as
                // variables.
                if (!("pro:".equals(Left(line,4)))) {
                ProfileArray.Parser[ProfileIndex].setVariable(Name, ProfileArray.ParamType[ProfileIndex][ParamCounter - 1]);
                }
                break;
            case 2: // segment
                if (ParamCounter == 1) {
                    ImageArray.ParamType[TargetFrameIndex] = new int[1];
                } else {
                    ImageArray.ParamType[TargetFrameIndex] = (int[])ResizeArray(ImageArray.ParamType[TargetFrameIndex], ParamCounter);
                }

                ImageArray.ParamType[TargetFrameIndex][ParamCounter - 1] = GetType(line,0, ProfileIndex);
                switch (ImageArray.ParamType[TargetFrameIndex][ParamCounter -1]) {
                    case 1:
                    case 2:
                    case 3:
                     // In segment mode the declared type is stripped only when GetType returned 1,
                     // 2 or 3. For any other type the name keeps its prefix and so will not match
                     // a profile parameter name.
                     if ((Name.length() > 10) && ("Complex[] ".equals(Left(Name, 10)))) {
                        Name = Name.substring(10);
                     } else if ((Name.length() > 9) && ("double[] ".equals(Left(Name, 9)))) {
                        Name = Name.substring(9);
                    } else if ((Name.length() > 8) && ("Complex " .equals(Left(Name, 8)))) {
                        Name = Name.substring(8);
                    } else if ((Name.length() > 7) && ("double " .equals(Left(Name, 7)))) {
                        Name = Name.substring(7);
                     } else if ((Name.length() > 6) && ("int[] ".equals(Left(Name, 6)))) {
                        Name = Name.substring(6);
                    } else if ((Name.length() > 4) && ("int " .equals(Left(Name, 4)))) {
                        Name = Name.substring(4);
                    } }

                int ptype = 0;
                // The profile's ParamNames and ParamType for ProfileIndex must already be filled,
                // so the profile parameters have to be parsed before any segment parameter. A name
                // not found leaves ptype at 0, and the type from GetType is kept.
                for (int i=0;i<ProfileArray.ParamNames[ProfileIndex].length;i++) {
                    if (ProfileArray.ParamNames[ProfileIndex][i].equals(Name)) {
                        ptype = ProfileArray.ParamType[ProfileIndex][i];
                        break;
                    }
                }
                // use the profile's type for this parameter when one was found
                if (ptype > 0) {
                    if (ParamCounter == 1) {
                        ImageArray.ParamType[TargetFrameIndex] = new int[1];
                    } else {
                        ImageArray.ParamType[TargetFrameIndex] = (int[])ResizeArray(ImageArray.ParamType[TargetFrameIndex], ParamCounter);
                    }
                    ImageArray.ParamType[TargetFrameIndex][ParamCounter - 1] = ptype;
                }
                break;
        }

        switch (mode) {
            case 1:
                // ParamNames and ParamValues are grown together so that index ParamCounter - 1
                // pairs a name with its value.
                if (ParamCounter == 1) {
                    ProfileArray.ParamNames[ProfileIndex] = new Object[1];
                    ProfileArray.ParamValues[ProfileIndex] = new Object[1];
                } else {
                    ProfileArray.ParamNames[ProfileIndex] = (Object[])ResizeArray(ProfileArray.ParamNames[ProfileIndex], ParamCounter);
                    ProfileArray.ParamValues[ProfileIndex] = (Object[])ResizeArray(ProfileArray.ParamValues[ProfileIndex], ParamCounter);
                }

                ProfileArray.ParamNames[ProfileIndex][ParamCounter - 1] = Name;        
                ProfileArray.ParamValues[ProfileIndex][ParamCounter - 1] = Value;                
                break;
            case 2:
                if (ParamCounter == 1) {
                    ImageArray.ParamNames[TargetFrameIndex] = new Object[1];
                    ImageArray.ParamValues[TargetFrameIndex] = new Object[1];
                } else {
                    ImageArray.ParamNames[TargetFrameIndex] = (Object[])ResizeArray(ImageArray.ParamNames[TargetFrameIndex], ParamCounter);
                    ImageArray.ParamValues[TargetFrameIndex] = (Object[])ResizeArray(ImageArray.ParamValues[TargetFrameIndex], ParamCounter);
                }

                ImageArray.ParamNames[TargetFrameIndex][ParamCounter - 1] = Name;
                ImageArray.ParamValues[TargetFrameIndex][ParamCounter - 1] = Value;

                break;
        }
    }

    /**
     * Parses lines from the Probe section of the fractal profile into generated
     * code lines; "report:" lines store probe results as formulas are executed.
     */
    public static StringBuilder ParseProbes(int ProfileIndex, int ProbeIndex) {
        StringBuilder parsedLine = new StringBuilder();
        for (int i=0; i<ProfileArray.ProbeArray[ProfileIndex].Str[ProbeIndex].length;i++) {
            String line = ProfileArray.ProbeArray[ProfileIndex].Str[ProbeIndex][i];

            // A "report:type:var" line becomes a generated assignment into
            // Result[ProbeIndex][x][y]. The generated code expects TargetFrameIndex, x and y in
            // scope. An unknown type, or a line without the second colon, emits nothing.
            if (line.startsWith("report:")) {
                String type, var;
                int ALoc = line.indexOf(":");
                if ((ALoc > -1) && (line.length() > ALoc)) {
                    line = line.substring(ALoc+1);
                    ALoc = line.indexOf(":");
                    if ((ALoc > -1) && (line.length() > ALoc)) {
                        type = line.substring(0, ALoc);
                        line = line.substring(ALoc+1);
                        var = line;

                        if (type.equals("double")) {
                            parsedLine.append("                        deTool.ImageArray.ProbeArray[TargetFrameIndex].Result[");
                            parsedLine.append(ProbeIndex);
                            parsedLine.append("][x][y] = String.valueOf(");
                            parsedLine.append(var);
                            parsedLine.append(");\n");
                        }
                        else if (type.equals("Complex")) {
                            parsedLine.append("                        deTool.ImageArray.ProbeArray[TargetFrameIndex].Result[");
                            parsedLine.append(ProbeIndex);
                            parsedLine.append("][x][y] = ");
                            parsedLine.append(var);
                            parsedLine.append(".toString();\n");
                        }
                        else if (type.equals("int")) {
                            parsedLine.append("                        deTool.ImageArray.ProbeArray[TargetFrameIndex].Result[");
                            parsedLine.append(ProbeIndex);
                            parsedLine.append("][x][y] = String.valueOf(");
                            parsedLine.append(var);
                            parsedLine.append(");\n");
                        }
                    }
                }
                continue;
            }

            // Block markers are not emitted as code.
            if (line.startsWith("{start:") || line.startsWith("{end:")) {
                continue;
            }

            if (line.startsWith("set:")) {
                line = line.substring(4);
                line = ParseFunctions(ProfileIndex, line, true, true, true, false);
                parsedLine.append("                        ").append(line).append(";\n");
            }
            else if (line.startsWith("pro:")) {
                line = line.substring(4);             
                parsedLine.append(line);                      
            } else {
                if(!line.isEmpty()){
                parsedLine.append("                        ").append(line).append(";\n");
                }
            }
        }
        return parsedLine;
    }
    
     public static void ParseVar(int TargetFrameIndex, int ProfileIndex, String line, int ALoc, int VarCounter, int mode) {
          if (mode == 1) {
              // VarCounter is 1-based. Passing 1 restarts VarLines and VarType, and the raw line
              // is kept alongside its parsed form.
              if (VarCounter==1) {
                ProfileArray.VarLines[ProfileIndex] = new String[1];
                ProfileArray.VarType[ProfileIndex] = new int[1];
              } else {
                ProfileArray.VarLines[ProfileIndex] = (String[])ResizeArray(ProfileArray.VarLines[ProfileIndex], VarCounter);
                ProfileArray.VarType[ProfileIndex] = (int[])ResizeArray(ProfileArray.VarType[ProfileIndex], VarCounter);
              }
              ProfileArray.VarLines[ProfileIndex][VarCounter - 1] = line;
              ProfileArray.VarType[ProfileIndex][VarCounter - 1] = GetType(line,2, ProfileIndex);
          }
     
        // A "pro:" line keeps everything after its first colon, gets only the function rewriting,
        // and is neither evaluated nor given a trailing ";".
        if ("pro:".equals(Left(line,4))) {
            int BLoc = line.indexOf(":");
            line = line.substring(BLoc+1);
            line = ParseFunctions(ProfileIndex, line, true, true, true, false);
        } else {
            if (mode == 1) {        
                // ALoc is used only here, in profile mode, to cut out the declared name.
                String Name = line.substring(0,ALoc).trim();
                if ((Name.length() > 10) && ("Complex[] ".equals(Left(Name, 10)))) {
                    Name = Name.substring(10);
                } else if ((Name.length() > 9) && ("double[] ".equals(Left(Name, 9)))) {
                    Name = Name.substring(9);
                } else if ((Name.length() > 8) && ("Complex ".equals(Left(Name, 8)))) {
                    Name = Name.substring(8);
                } else if ((Name.length() > 7) && ("double " .equals(Left(Name, 7)))) {
                    Name = Name.substring(7);
                } else if ((Name.length() > 6) && ("int[] " .equals(Left(Name, 6)))) {
                    Name = Name.substring(6);
                } else if ((Name.length() > 4) && ("int " .equals(Left(Name, 4)))) {
                    Name = Name.substring(4);
                }
                ProfileArray.Parser[ProfileIndex].setVariable(Name, ProfileArray.VarType[ProfileIndex][VarCounter -1]);                    
            }

        line = ParseFunctions(ProfileIndex, line, true, true, true, false);
        
        // Only the right side of the first "=" is evaluated, so the assigned name is kept as
        // written. A line without "=" is evaluated whole.
        int eloc = line.indexOf("=");

           if ((eloc > -1) && (line.length() > eloc)) {
               String leftline = line.substring(0,eloc+1);
               String newline = line.substring(eloc+1);
               newline = ProfileArray.Parser[ProfileIndex].evaluate(newline);
               line = leftline + newline;
           } else {
        line = ProfileArray.Parser[ProfileIndex].evaluate(line);}
        line = line + ";";
      }
        switch (mode) {
            case 1: // profile
                if (VarCounter == 1) {
                    ProfileArray.VarParsedLines[ProfileIndex] = new String[1];
                } else {
                    ProfileArray.VarParsedLines[ProfileIndex] = (String[])ResizeArray(ProfileArray.VarParsedLines[ProfileIndex], VarCounter);
                }
                ProfileArray.VarParsedLines[ProfileIndex][VarCounter - 1] = line;
                break;
            case 2: // segment
                if (VarCounter == 1) {
                    ImageArray.VarParsedLines[TargetFrameIndex] = new String[1];
                } else {
                    ImageArray.VarParsedLines[TargetFrameIndex] = (String[])ResizeArray(ImageArray.VarParsedLines[TargetFrameIndex], VarCounter);
                }
                ImageArray.VarParsedLines[TargetFrameIndex][VarCounter - 1] = line;
                break;
        }
    }

    public static void SetImageAspectRatio(int TargetFrameIndex) {
        double xDist = Math.abs(ImageArray.MaxX[TargetFrameIndex] - ImageArray.MinX[TargetFrameIndex]);
        double yDist = Math.abs(ImageArray.MaxY[TargetFrameIndex] - ImageArray.MinY[TargetFrameIndex]);
        // Height follows the width and the y/x extent ratio. Width 800 over x -2..2 and y
        // -1.5..1.5 gives height 600, and both factors come to 0.005 per pixel. The cast truncates
        // toward zero.
        ImageArray.Height[TargetFrameIndex] = (int) ((double) ImageArray.Width[TargetFrameIndex] * (yDist / xDist));
        // A zero x extent makes the ratio infinite or NaN, which the int cast turns into
        // Integer.MAX_VALUE or 0. A height of 0 then makes YF infinite or NaN.
        double XF = xDist / ImageArray.Width[TargetFrameIndex];
        double YF = yDist / ImageArray.Height[TargetFrameIndex];
        ImageArray.XFactor[TargetFrameIndex] = XF;
        ImageArray.YFactor[TargetFrameIndex] = YF;
    }

    /**
     * Copies one segment's settings from the parent frame into the target frame, then derives
     * height and scale factors the same way SetImageAspectRatio does.
     */
    public static void InitSegmentImageInfo(int ParentFrameIndex, int TargetFrameIndex, int SegIndex) {
        ImageArray.MaxIter[TargetFrameIndex] = ImageArray.SegArray[ParentFrameIndex].MaxIter[SegIndex];
        ImageArray.Width[TargetFrameIndex] = ImageArray.SegArray[ParentFrameIndex].Width[SegIndex];
        ImageArray.MinX[TargetFrameIndex] = ImageArray.SegArray[ParentFrameIndex].MinX[SegIndex];
        ImageArray.MaxX[TargetFrameIndex] = ImageArray.SegArray[ParentFrameIndex].MaxX[SegIndex];
        ImageArray.MinY[TargetFrameIndex] = ImageArray.SegArray[ParentFrameIndex].MinY[SegIndex];
        ImageArray.MaxY[TargetFrameIndex] = ImageArray.SegArray[ParentFrameIndex].MaxY[SegIndex];
        ImageArray.cDensity[TargetFrameIndex] = ImageArray.SegArray[ParentFrameIndex].cDensity[SegIndex];
        ImageArray.cLight[TargetFrameIndex] = ImageArray.SegArray[ParentFrameIndex].cLight[SegIndex];

        ImageArray.DoCycleDetection[TargetFrameIndex] = ImageArray.SegArray[ParentFrameIndex].DoCycleDetection[SegIndex];
        ImageArray.CycleDetectionMode[TargetFrameIndex] = ImageArray.SegArray[ParentFrameIndex].CycleDetectionMode[SegIndex];

        ImageArray.DoBasinDetection[TargetFrameIndex] = ImageArray.SegArray[ParentFrameIndex].DoBasinDetection[SegIndex];
        ImageArray.BasinDetectionMode[TargetFrameIndex] = ImageArray.SegArray[ParentFrameIndex].BasinDetectionMode[SegIndex];
        ImageArray.BasinPaletteType[TargetFrameIndex] = ImageArray.SegArray[ParentFrameIndex].BasinPaletteType[SegIndex];
        ImageArray.BasinShift[TargetFrameIndex] = ImageArray.SegArray[ParentFrameIndex].BasinShift[SegIndex];
        
        ImageArray.ColorBlock[TargetFrameIndex] = ImageArray.SegArray[ParentFrameIndex].ColorBlock[SegIndex];

        double xDist = Math.abs(ImageArray.MaxX[TargetFrameIndex] - ImageArray.MinX[TargetFrameIndex]);
        double yDist = Math.abs(ImageArray.MaxY[TargetFrameIndex] - ImageArray.MinY[TargetFrameIndex]);
        ImageArray.Height[TargetFrameIndex] = (int) ((double) ImageArray.Width[TargetFrameIndex] * (yDist / xDist));
        double XF = xDist / ImageArray.Width[TargetFrameIndex];
        double YF = yDist / ImageArray.Height[TargetFrameIndex];
        ImageArray.XFactor[TargetFrameIndex] = XF;
        ImageArray.YFactor[TargetFrameIndex] = YF;
        // The derived height is written back to the segment, so the segment and its frame agree on
        // size.
        ImageArray.SegArray[ParentFrameIndex].Height[SegIndex] = ImageArray.Height[TargetFrameIndex];
    }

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
    
    // Fills empty (or, with OverWrite, all) path fields of the current segment with the default line or curve expressions
    public static void SetXYPaths(int TargetFrameIndex, boolean OverWrite)
    {
        if (ImageArray.MovieOpen[TargetFrameIndex])
        {
            int segIndex = ImageArray.segIndex[TargetFrameIndex];
            
            if (ImageArray.MovieLine[TargetFrameIndex].isSelected())
            {
                // The current text-field contents decide whether a path counts as empty, not the
                // values stored in SegArray.
                String xpathStr = ImageArray.MovieCurveXPathTF[TargetFrameIndex].getText();
                String ypathStr = ImageArray.MovieCurveYPathTF[TargetFrameIndex].getText();
                
                boolean filledx = false;
                boolean filledy = false;

                // Each axis is checked on its own, so a path the user typed is kept unless
                // OverWrite is set.
                if ((xpathStr.length() < 1) || OverWrite)
                {
                    filledx = true;
                    xpathStr = defaultLineXPathStr;
                    ImageArray.MovieCurveXPathTF[TargetFrameIndex].setText(xpathStr);
                    ImageArray.SegArray[TargetFrameIndex].XPath[segIndex] = xpathStr;
                }

                if ((ypathStr.length() < 1) || OverWrite)
                {
                    filledy = true;
                    ypathStr = defaultLineYPathStr;
                    ImageArray.MovieCurveYPathTF[TargetFrameIndex].setText(ypathStr);
                    ImageArray.SegArray[TargetFrameIndex].YPath[segIndex] = ypathStr;
                }

                // The t range is reset to 0..1 when either axis was filled, even if the other axis
                // kept its own path, because the defaults run from P0 at t = 0 to P3 at t = 1.
                if (filledx || filledy)
                {
                    // Automatically sets tStart and tEnd values if x or y paths are set
                    ImageArray.MovieCurveTStartTF[TargetFrameIndex].setText("0");
                    ImageArray.SegArray[TargetFrameIndex].tStart[segIndex] = "0";
                    ImageArray.MovieCurveTEndTF[TargetFrameIndex].setText("1");
                    ImageArray.SegArray[TargetFrameIndex].tEnd[segIndex] = "1";
                }
            }
            else
            {
                String xpathStr = ImageArray.MovieCurveXPathTF[TargetFrameIndex].getText();
                String ypathStr = ImageArray.MovieCurveYPathTF[TargetFrameIndex].getText();
                
                boolean filledx = false;
                boolean filledy = false;

                if ((xpathStr.length() < 1) || OverWrite)
                {
                    filledx = true;
                    xpathStr = defaultCurveXPathStr;
                    ImageArray.MovieCurveXPathTF[TargetFrameIndex].setText(xpathStr);
                    ImageArray.SegArray[TargetFrameIndex].XPath[segIndex] = xpathStr;
                }

                if ((ypathStr.length() < 1) || OverWrite)
                {
                    filledy = true;
                    ypathStr = defaultCurveYPathStr;
                    ImageArray.MovieCurveYPathTF[TargetFrameIndex].setText(ypathStr);
                    ImageArray.SegArray[TargetFrameIndex].YPath[segIndex] = ypathStr;
                }

                if (filledx || filledy)
                {
                    // Automatically sets tStart and tEnd values if x or y paths are set
                    ImageArray.MovieCurveTStartTF[TargetFrameIndex].setText("0");
                    ImageArray.SegArray[TargetFrameIndex].tStart[segIndex] = "0";
                    ImageArray.MovieCurveTEndTF[TargetFrameIndex].setText("1");
                    ImageArray.SegArray[TargetFrameIndex].tEnd[segIndex] = "1";
                }
            }
        }
    }
    
    /**
     * Rebuilds the per-frame pixel positions of one segment from its path expressions and t range.
     */
    public static void DrawMovieSegment(int TargetFrameIndex, int segIndex)
    {
        boolean DataFieldsPopulated = true;
        
        // If any of the four fields is empty, the stored position arrays are left as they were.
        if (ImageArray.SegArray[TargetFrameIndex].XPath[segIndex].length() < 1)
            DataFieldsPopulated = false;
        if (ImageArray.SegArray[TargetFrameIndex].YPath[segIndex].length() < 1)
            DataFieldsPopulated = false;
        if (ImageArray.SegArray[TargetFrameIndex].tStart[segIndex].length() < 1)
            DataFieldsPopulated = false;
        if (ImageArray.SegArray[TargetFrameIndex].tEnd[segIndex].length() < 1)
            DataFieldsPopulated = false;
        
        if (DataFieldsPopulated)
        {
            // Total frame count for the segment; when it is zero the arrays are empty and the loop
            // does not run.
            int totalframes = ImageArray.SegArray[TargetFrameIndex].FPS[segIndex] * ImageArray.SegArray[TargetFrameIndex].Length[segIndex];
            
            ImageArray.SegArray[TargetFrameIndex].xarray[segIndex] = new int[totalframes];
            ImageArray.SegArray[TargetFrameIndex].yarray[segIndex] = new int[totalframes];
            
            double xP0 = ImageArray.SegArray[TargetFrameIndex].xP0[segIndex];
            double yP0 = ImageArray.SegArray[TargetFrameIndex].yP0[segIndex];
            double xP1 = ImageArray.SegArray[TargetFrameIndex].xP1[segIndex];
            double yP1 = ImageArray.SegArray[TargetFrameIndex].yP1[segIndex];
            double xP2 = ImageArray.SegArray[TargetFrameIndex].xP2[segIndex];
            double yP2 = ImageArray.SegArray[TargetFrameIndex].yP2[segIndex];
            double xP3 = ImageArray.SegArray[TargetFrameIndex].xP3[segIndex];
            double yP3 = ImageArray.SegArray[TargetFrameIndex].yP3[segIndex];
            
            MathEval startMath = new MathEval();
            // tStart and tEnd are stored as text and evaluated as expressions, so they may hold
            // more than plain numbers.
            double t_start = startMath.evaluate(ImageArray.SegArray[TargetFrameIndex].tStart[segIndex]);
            MathEval endMath = new MathEval();
            double t_end = endMath.evaluate(ImageArray.SegArray[TargetFrameIndex].tEnd[segIndex]);
            
            String xpathStr = ImageArray.SegArray[TargetFrameIndex].XPath[segIndex];
            // Spaces are stripped from both path expressions before evaluation; the default curve
            // strings contain them.
            xpathStr = xpathStr.replaceAll(" ", "");
            String ypathStr = ImageArray.SegArray[TargetFrameIndex].YPath[segIndex];
            ypathStr = ypathStr.replaceAll(" ", "");
            
            for (int i = 0; i < totalframes; i++)
            {
                double framenum = i;
                // Gets the time value for the frame, spread evenly from t_start to t_end
                double t = t_start + (framenum/(totalframes-1))*(t_end-t_start); // (totalframes-1) so that the last frame lands exactly on t_end
                
                // Sets up the variables available to the path expressions
                MathEval XMath = new MathEval();
                // The X expression sees only the x control points and the Y expression only the y
                // ones, so an X path naming yP0 gets no value for it.
                XMath.setVariable("xP0", xP0);
                XMath.setVariable("xP1", xP1);
                XMath.setVariable("xP2", xP2);
                XMath.setVariable("xP3", xP3);
                XMath.setVariable("t", t);
                XMath.setVariable("t_start", t_start);
                XMath.setVariable("t_end", t_end);
                XMath.setVariable("numframes", totalframes);
                XMath.setVariable("frame", i);
                
                MathEval YMath = new MathEval();
                YMath.setVariable("yP0", yP0);
                YMath.setVariable("yP1", yP1);
                YMath.setVariable("yP2", yP2);
                YMath.setVariable("yP3", yP3);
                YMath.setVariable("t", t);
                YMath.setVariable("t_start", t_start);
                YMath.setVariable("t_end", t_end);
                YMath.setVariable("numframes", totalframes);
                YMath.setVariable("frame", i);

                // Evaluates the path expressions for this frame
                double xpath = XMath.evaluate(xpathStr);
                double ypath = YMath.evaluate(ypathStr);
                
                // Converts the evaluated values to pixel coordinates
                ImageArray.SegArray[TargetFrameIndex].xarray[segIndex][i] = GetXFromVal(TargetFrameIndex, xpath);
                ImageArray.SegArray[TargetFrameIndex].yarray[segIndex][i] = GetYFromVal(TargetFrameIndex, ypath);
            }
        }
        
        // The panel is repainted whether or not the arrays were rebuilt.
        if (ImageArray.ImageOpen[TargetFrameIndex])
            ImageArray.ImagePanels[TargetFrameIndex].repaint();
    }

	/**
	 * Builds the menu bar for frame TargetFrameIndex and stores each item it creates in the
	 * per-frame slots of ImageArray, so other code can reach the items by frame index. All
	 * per-frame arrays must have a slot for this index. The listeners look up items in ImageArray
	 * when they fire, not when they are registered, so every item they touch must exist by the
	 * time the user clicks.
	 */
	public static JMenuBar CreateImageMenuBar(final int TargetFrameIndex, boolean IsMoviePreview)
	{
		// Runs before any item is created, so the slot counters used by addTraceMenu,
		// addTraceNameItem, addSpawnNameItem and adddPointNameItem start from this frame's reset
		// state.
		ImageArray.ResetMenuItems(TargetFrameIndex);

		JMenuBar ImageMenuBar = new JMenuBar();
		JMenu ImageMenu = new JMenu(" Window ");
		ImageMenuBar.add(ImageMenu);

		ImageArray.closeItem[TargetFrameIndex] = new JMenuItem("Close");
		ImageArray.closeItem[TargetFrameIndex].addActionListener(new myActionListener());
		ImageMenu.add(ImageArray.closeItem[TargetFrameIndex]);

		ImageMenu = new JMenu(" Image ");
		ImageMenuBar.add(ImageMenu);

		// Only full image frames get the new-window checkbox and the separator after it.
		if (!IsMoviePreview)
		{
			ImageArray.newwindowItem[TargetFrameIndex] = new JCheckBoxMenuItem("Spawn in new window");
			ImageMenu.add(ImageArray.newwindowItem[TargetFrameIndex]);
			ImageMenu.addSeparator();
		}

		// Preview frames use a separate infoPreviewItem field, so the info action on a preview is
		// held apart from infoItem on a full frame.
		if (IsMoviePreview)
		{
			ImageArray.infoPreviewItem[TargetFrameIndex] = new JMenuItem("Display Image Info");
			ImageArray.infoPreviewItem[TargetFrameIndex].addActionListener(new myActionListener());
			ImageMenu.add(ImageArray.infoPreviewItem[TargetFrameIndex]);
		}
		else
		{
			ImageArray.infoItem[TargetFrameIndex] = new JMenuItem("Display Image Info");
			ImageArray.infoItem[TargetFrameIndex].addActionListener(new myActionListener());
			ImageMenu.add(ImageArray.infoItem[TargetFrameIndex]);

			ImageArray.pixelItem[TargetFrameIndex] = new JMenuItem("Show pixel info");
			ImageArray.pixelItem[TargetFrameIndex].addActionListener(new myActionListener());
			ImageMenu.add(ImageArray.pixelItem[TargetFrameIndex]);

			ImageMenu.addSeparator();

			ImageArray.exportInfoItem[TargetFrameIndex] = new JMenuItem("Export Image Info");
			ImageArray.exportInfoItem[TargetFrameIndex].addActionListener(new myActionListener());
			ImageMenu.add(ImageArray.exportInfoItem[TargetFrameIndex]);

			ImageArray.exportImageItem[TargetFrameIndex] = new JMenuItem("Export in png format");
			ImageArray.exportImageItem[TargetFrameIndex].addActionListener(new myActionListener());
			ImageMenu.add(ImageArray.exportImageItem[TargetFrameIndex]);

			ImageArray.exportPixelItem[TargetFrameIndex] = new JMenuItem("Export Raw Pixel Data");
			ImageArray.exportPixelItem[TargetFrameIndex].addActionListener(new myActionListener());
			ImageMenu.add(ImageArray.exportPixelItem[TargetFrameIndex]);
		}

		// This test reads the stored per-frame flag, not the IsMoviePreview argument. The two are
		// not tied together inside this method.
		if (!ImageArray.IsMoviePreview[TargetFrameIndex])
		{

			ImageMenu = new JMenu(" Action ");
			ImageMenuBar.add(ImageMenu);

			ImageArray.movieItem[TargetFrameIndex] = new JMenuItem("Create Movie");
			ImageArray.movieItem[TargetFrameIndex].addActionListener(new myActionListener());
			ImageMenu.add(ImageArray.movieItem[TargetFrameIndex]);

			ImageMenu.addSeparator();

			ImageArray.aggregateItem[TargetFrameIndex] = new JMenuItem("Create Aggregate Image");
			ImageArray.aggregateItem[TargetFrameIndex].addActionListener(new myActionListener());
			ImageMenu.add(ImageArray.aggregateItem[TargetFrameIndex]);

			ImageMenu.addSeparator();

			ImageArray.zoomItem[TargetFrameIndex] = new JCheckBoxMenuItem("Zoom In (select)");
			ImageMenu.add(ImageArray.zoomItem[TargetFrameIndex]);
			// The mode checkboxes act as one exclusive group for this frame. Selecting one clears
			// the others and every spawn and trace checkbox. Clearing a box fires its own listener
			// with a deselect event. The mode handlers ignore that event, but the trace handlers
			// respond by setting ImageMode to 0 and TraceCancel to true. So leaving a trace for
			// any mode also cancels the trace.
			ImageArray.zoomItem[TargetFrameIndex].addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent evt)
				{
					AbstractButton cmp = (AbstractButton)evt.getSource();
					if (cmp.getModel().isSelected())
					{
						ImageArray.recenterItem[TargetFrameIndex].setSelected(false);
						ImageArray.zoomOutItemA[TargetFrameIndex].setSelected(false);
						ImageArray.zoomOutItemB[TargetFrameIndex].setSelected(false);
						ImageArray.iterItem[TargetFrameIndex].setSelected(false);
						if (ImageArray.spawnNameItem[TargetFrameIndex].length>0)
						{
							for(int i=0; i<ImageArray.spawnNameItem[TargetFrameIndex].length; i++)
							{
								if (ImageArray.spawnNameItem[TargetFrameIndex][i].isSelected())
								{ImageArray.spawnNameItem[TargetFrameIndex][i].setSelected(false);}
							}
						}
						for(int i=0; i<ImageArray.traceNameItem[TargetFrameIndex].length; i++)
						{
							if (ImageArray.traceNameItem[TargetFrameIndex][i].isSelected())
							{ImageArray.traceNameItem[TargetFrameIndex][i].setSelected(false);}
						}
						// This must come after the deselect loops. A trace item being cleared sets
						// ImageMode to 0, and this assignment overwrites that.
						ImageArray.ImageMode[TargetFrameIndex] = 1; // zoom in
						// Only zoom-in zeroes x1, x2, y1 and y2. The other modes leave them as
						// they are.
						ImageArray.x1[TargetFrameIndex] = 0; ImageArray.x2[TargetFrameIndex] = 0;
						ImageArray.y1[TargetFrameIndex] = 0; ImageArray.y2[TargetFrameIndex] = 0;
					}
				}
			});

			ImageArray.zoomOutItemA[TargetFrameIndex] = new JCheckBoxMenuItem("Zoom Out (select)");
			ImageMenu.add(ImageArray.zoomOutItemA[TargetFrameIndex]);
			ImageArray.zoomOutItemA[TargetFrameIndex].addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent evt)
				{
					AbstractButton cmp = (AbstractButton)evt.getSource();
					if (cmp.getModel().isSelected())
					{
						ImageArray.zoomItem[TargetFrameIndex].setSelected(false);
						ImageArray.recenterItem[TargetFrameIndex].setSelected(false);
						ImageArray.zoomOutItemB[TargetFrameIndex].setSelected(false);
						ImageArray.iterItem[TargetFrameIndex].setSelected(false);
						if (ImageArray.spawnNameItem[TargetFrameIndex].length>0)
						{
							for(int i=0; i<ImageArray.spawnNameItem[TargetFrameIndex].length; i++)
							{
								if (ImageArray.spawnNameItem[TargetFrameIndex][i].isSelected())
								{ImageArray.spawnNameItem[TargetFrameIndex][i].setSelected(false);}
							}
						}
						for(int i=0; i<ImageArray.traceNameItem[TargetFrameIndex].length; i++)
						{
							if (ImageArray.traceNameItem[TargetFrameIndex][i].isSelected())
							{ImageArray.traceNameItem[TargetFrameIndex][i].setSelected(false);}
						}
						ImageArray.ImageMode[TargetFrameIndex] = 14; // zoom out(a)
					}
				}
			});

			// The scale is baked into the label when the menu is built. The text does not follow
			// later changes to ZoomOutScale unless the menu is rebuilt.
			ImageArray.zoomOutItemB[TargetFrameIndex] = new JCheckBoxMenuItem("Zoom Out ("+ImageArray.ZoomOutScale[TargetFrameIndex]+")");
			ImageMenu.add(ImageArray.zoomOutItemB[TargetFrameIndex]);
			ImageArray.zoomOutItemB[TargetFrameIndex].addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent evt)
				{
					AbstractButton cmp = (AbstractButton)evt.getSource();
					if (cmp.getModel().isSelected())
					{
						ImageArray.zoomItem[TargetFrameIndex].setSelected(false);
						ImageArray.recenterItem[TargetFrameIndex].setSelected(false);
						ImageArray.zoomOutItemA[TargetFrameIndex].setSelected(false);
						ImageArray.iterItem[TargetFrameIndex].setSelected(false);
						if (ImageArray.spawnNameItem[TargetFrameIndex].length>0)
						{
							for(int i=0; i<ImageArray.spawnNameItem[TargetFrameIndex].length; i++)
							{
								if (ImageArray.spawnNameItem[TargetFrameIndex][i].isSelected())
								{ImageArray.spawnNameItem[TargetFrameIndex][i].setSelected(false);}
							}
						}
						for(int i=0; i<ImageArray.traceNameItem[TargetFrameIndex].length; i++)
						{
							if (ImageArray.traceNameItem[TargetFrameIndex][i].isSelected())
							{ImageArray.traceNameItem[TargetFrameIndex][i].setSelected(false);}
						}
						ImageArray.ImageMode[TargetFrameIndex] = 4; // zoom out (b)
					}
				}
			});

			ImageArray.iterItem[TargetFrameIndex] = new JCheckBoxMenuItem("Increase MaxIter (select)");
			ImageMenu.add(ImageArray.iterItem[TargetFrameIndex]);
			ImageArray.iterItem[TargetFrameIndex].addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent evt)
				{
					AbstractButton cmp = (AbstractButton)evt.getSource();
					if (cmp.getModel().isSelected())
					{
						ImageArray.zoomItem[TargetFrameIndex].setSelected(false);
						ImageArray.recenterItem[TargetFrameIndex].setSelected(false);
						ImageArray.zoomOutItemA[TargetFrameIndex].setSelected(false);
						ImageArray.zoomOutItemB[TargetFrameIndex].setSelected(false);
						if (ImageArray.spawnNameItem[TargetFrameIndex].length>0)
						{
							for(int i=0; i<ImageArray.spawnNameItem[TargetFrameIndex].length; i++)
							{
								if (ImageArray.spawnNameItem[TargetFrameIndex][i].isSelected())
								{ImageArray.spawnNameItem[TargetFrameIndex][i].setSelected(false);}
							}
						}
						for(int i=0; i<ImageArray.traceNameItem[TargetFrameIndex].length; i++)
						{
							if (ImageArray.traceNameItem[TargetFrameIndex][i].isSelected())
							{ImageArray.traceNameItem[TargetFrameIndex][i].setSelected(false);}
						}
						ImageArray.ImageMode[TargetFrameIndex] = 15; // iter up
					}
				}
			});

			ImageArray.recenterItem[TargetFrameIndex] = new JCheckBoxMenuItem("ReCenter");
			ImageMenu.add(ImageArray.recenterItem[TargetFrameIndex]);
			ImageArray.recenterItem[TargetFrameIndex].addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent evt)
				{
					AbstractButton cmp = (AbstractButton)evt.getSource();
					if (cmp.getModel().isSelected())
					{
						ImageArray.zoomItem[TargetFrameIndex].setSelected(false);
						ImageArray.zoomOutItemA[TargetFrameIndex].setSelected(false);
						ImageArray.zoomOutItemB[TargetFrameIndex].setSelected(false);
						ImageArray.iterItem[TargetFrameIndex].setSelected(false);
						if (ImageArray.spawnNameItem[TargetFrameIndex].length>0)
						{
							for(int i=0; i<ImageArray.spawnNameItem[TargetFrameIndex].length; i++)
							{
								if (ImageArray.spawnNameItem[TargetFrameIndex][i].isSelected())
								{ImageArray.spawnNameItem[TargetFrameIndex][i].setSelected(false);}
							}
						}
						for(int i=0; i<ImageArray.traceNameItem[TargetFrameIndex].length; i++)
						{
							if (ImageArray.traceNameItem[TargetFrameIndex][i].isSelected())
							{ImageArray.traceNameItem[TargetFrameIndex][i].setSelected(false);}
						}
						ImageArray.ImageMode[TargetFrameIndex] = 2; // re-center
					}
				}
			});

			// A trace entry gets a submenu only when its FileName is non-null and ProfileArray
			// knows it. Skipped entries use up no menu slot, so nameMenuIndex and n can differ.
			if (ImageArray.TraceInfoArray[TargetFrameIndex].length > 0)
			{
				ImageMenu.addSeparator();

				ImageArray.traceMenu[TargetFrameIndex] = new JMenu("Trace ->");
				ImageMenu.add(ImageArray.traceMenu[TargetFrameIndex]);

				for (int n=0; n < ImageArray.TraceInfoArray[TargetFrameIndex].length; n++)
				{
					if (ImageArray.TraceInfoArray[TargetFrameIndex].FileName[n] != null)
					{
						int ProfileIndex = ProfileArray.GetIndex(ImageArray.TraceInfoArray[TargetFrameIndex].FileName[n]);
						if (ProfileIndex > -1)
						{
							// A result of -1 means no slot was obtained. The whole submenu for
							// this entry is then skipped.
							int nameMenuIndex = ImageArray.addTraceMenu(TargetFrameIndex);
							if (nameMenuIndex > -1)
							{
								ImageArray.traceNameMenu[TargetFrameIndex][nameMenuIndex] = new JMenu(ImageArray.TraceInfoArray[TargetFrameIndex].FriendlyName[n]+"->");
								ImageArray.traceMenu[TargetFrameIndex].add(ImageArray.traceNameMenu[TargetFrameIndex][nameMenuIndex]);

								int LineTraceIndex = ImageArray.addTraceNameItem(TargetFrameIndex);
								if (LineTraceIndex > -1)
								{
									ImageArray.traceNameItem[TargetFrameIndex][LineTraceIndex] = new JCheckBoxMenuItem("Line");
									ImageArray.traceNameMenu[TargetFrameIndex][nameMenuIndex].add(ImageArray.traceNameItem[TargetFrameIndex][LineTraceIndex]);
									// The name encodes "kind:frame:n". The kind is 1 for Line, 2
									// for Ball, 3 for Point and 4 for Instant, matching the
									// TraceMode each handler sets. n is the position in
									// TraceInfoArray, not the menu slot. For example, "2:5:3" is
									// Ball on frame 5 for trace entry 3. Kind plus n keeps names
									// unique within a frame, and the handlers rely on that to
									// recognise the clicked item.
									ImageArray.traceNameItem[TargetFrameIndex][LineTraceIndex].setName("1:"+TargetFrameIndex+":"+String.valueOf(n));
									ImageArray.traceNameItem[TargetFrameIndex][LineTraceIndex].addItemListener(new ItemListener()
									{
										public void itemStateChanged(ItemEvent evt)
										{
											AbstractButton cmp = (AbstractButton)evt.getSource();
											if (cmp.getModel().isSelected())
											{
												String Name = cmp.getName();
												int ALoc = Name.indexOf(":");
												if (ALoc > -1 && Name.length() > ALoc)
												{
													int BLoc = Name.indexOf(":", ALoc + 1);
													if (BLoc > -1 && Name.length() > BLoc)
													{
														// Everything after the second colon is parsed as the
														// TraceInfoArray position. With the name set above,
														// this always yields n.
														ImageArray.SpawnTraceIndex[TargetFrameIndex] = Integer.parseInt(Name.substring(BLoc + 1));
														ImageArray.zoomItem[TargetFrameIndex].setSelected(false);
														ImageArray.recenterItem[TargetFrameIndex].setSelected(false);
														ImageArray.zoomOutItemA[TargetFrameIndex].setSelected(false);
														ImageArray.zoomOutItemB[TargetFrameIndex].setSelected(false);
														ImageArray.iterItem[TargetFrameIndex].setSelected(false);
														if (ImageArray.spawnNameItem[TargetFrameIndex].length>0)
														{
															for(int i=0; i<ImageArray.spawnNameItem[TargetFrameIndex].length; i++)
															{
																if (ImageArray.spawnNameItem[TargetFrameIndex][i].isSelected())
																{ImageArray.spawnNameItem[TargetFrameIndex][i].setSelected(false);}
															}
														}
														for(int i=0; i<ImageArray.traceNameItem[TargetFrameIndex].length; i++)
														{
															// The clicked item is skipped by name so that it
															// stays checked. Any other trace item that gets
															// cleared runs its deselect branch and sets
															// ImageMode 0 and TraceCancel true. The three
															// assignments below therefore must stay after this
															// loop.
															if (!ImageArray.traceNameItem[TargetFrameIndex][i].getName().equals(Name))
															{
																if (ImageArray.traceNameItem[TargetFrameIndex][i].isSelected())
																{ImageArray.traceNameItem[TargetFrameIndex][i].setSelected(false);}
															}
														}
														// ImageMode 3 is the value every trace kind uses.
														// TraceMode carries which kind was chosen.
														ImageArray.ImageMode[TargetFrameIndex] = 3;
														ImageArray.TraceMode[TargetFrameIndex] = 1;
														ImageArray.TraceCancel[TargetFrameIndex] = false;
													}
												}
											}
											else
											{
												// Unchecking a trace, either by the user or by
												// another handler clearing it, returns the frame to
												// no mode. It also cancels the running trace and
												// repaints the frame.
												ImageArray.ImageMode[TargetFrameIndex] = 0; // none
												ImageArray.TraceMode[TargetFrameIndex] = 0;
												ImageArray.TraceCancel[TargetFrameIndex] = true;
												ImageArray.imageFrames[TargetFrameIndex].repaint();
											}
										}
									});
								}

								int BallTraceIndex = ImageArray.addTraceNameItem(TargetFrameIndex);
								if (BallTraceIndex > -1)
								{
									ImageArray.traceNameItem[TargetFrameIndex][BallTraceIndex] = new JCheckBoxMenuItem("Ball");
									ImageArray.traceNameMenu[TargetFrameIndex][nameMenuIndex].add(ImageArray.traceNameItem[TargetFrameIndex][BallTraceIndex]);
									ImageArray.traceNameItem[TargetFrameIndex][BallTraceIndex].setName("2:"+TargetFrameIndex+":"+String.valueOf(n));
									ImageArray.traceNameItem[TargetFrameIndex][BallTraceIndex].addItemListener(new ItemListener()
									{
										public void itemStateChanged(ItemEvent evt)
										{
											AbstractButton cmp = (AbstractButton)evt.getSource();
											if (cmp.getModel().isSelected())
											{
												String Name = cmp.getName();
												int ALoc = Name.indexOf(":");
												if (ALoc > -1 && Name.length() > ALoc)
												{
													int BLoc = Name.indexOf(":", ALoc + 1);
													if (BLoc > -1 && Name.length() > BLoc)
													{
														ImageArray.SpawnTraceIndex[TargetFrameIndex] = Integer.parseInt(Name.substring(BLoc + 1));
														ImageArray.zoomItem[TargetFrameIndex].setSelected(false);
														ImageArray.recenterItem[TargetFrameIndex].setSelected(false);
														ImageArray.zoomOutItemA[TargetFrameIndex].setSelected(false);
														ImageArray.zoomOutItemB[TargetFrameIndex].setSelected(false);
														ImageArray.iterItem[TargetFrameIndex].setSelected(false);
														if (ImageArray.spawnNameItem[TargetFrameIndex].length>0)
														{
															for(int i=0; i<ImageArray.spawnNameItem[TargetFrameIndex].length; i++)
															{
																if (ImageArray.spawnNameItem[TargetFrameIndex][i].isSelected())
																{ImageArray.spawnNameItem[TargetFrameIndex][i].setSelected(false);}
															}
														}
														for(int i=0; i<ImageArray.traceNameItem[TargetFrameIndex].length; i++)
														{
															if (!ImageArray.traceNameItem[TargetFrameIndex][i].getName().equals(Name))
															{
																if (ImageArray.traceNameItem[TargetFrameIndex][i].isSelected())
																{ImageArray.traceNameItem[TargetFrameIndex][i].setSelected(false);}
															}
														}
														ImageArray.ImageMode[TargetFrameIndex] = 3;
														ImageArray.TraceMode[TargetFrameIndex] = 2;
														ImageArray.TraceCancel[TargetFrameIndex] = false;
													}
												}
											}
											else
											{
												ImageArray.ImageMode[TargetFrameIndex] = 0; // none
												ImageArray.TraceMode[TargetFrameIndex] = 0;
												ImageArray.TraceCancel[TargetFrameIndex] = true;
												ImageArray.imageFrames[TargetFrameIndex].repaint();
											}
										}
									});
								}

								int PointTraceIndex = ImageArray.addTraceNameItem(TargetFrameIndex);
								if (PointTraceIndex > -1)
								{
									ImageArray.traceNameItem[TargetFrameIndex][PointTraceIndex] = new JCheckBoxMenuItem("Point");
									ImageArray.traceNameMenu[TargetFrameIndex][nameMenuIndex].add(ImageArray.traceNameItem[TargetFrameIndex][PointTraceIndex]);
									ImageArray.traceNameItem[TargetFrameIndex][PointTraceIndex].setName("3:"+TargetFrameIndex+":"+String.valueOf(n));
									ImageArray.traceNameItem[TargetFrameIndex][PointTraceIndex].addItemListener(new ItemListener()
									{
										public void itemStateChanged(ItemEvent evt)
										{
											AbstractButton cmp = (AbstractButton)evt.getSource();
											if (cmp.getModel().isSelected())
											{
												String Name = cmp.getName();
												int ALoc = Name.indexOf(":");
												if (ALoc > -1 && Name.length() > ALoc)
												{
													int BLoc = Name.indexOf(":", ALoc + 1);
													if (BLoc > -1 && Name.length() > BLoc)
													{
														ImageArray.SpawnTraceIndex[TargetFrameIndex] =  Integer.parseInt(Name.substring(BLoc + 1));
														ImageArray.zoomItem[TargetFrameIndex].setSelected(false);
														ImageArray.recenterItem[TargetFrameIndex].setSelected(false);
														ImageArray.zoomOutItemA[TargetFrameIndex].setSelected(false);
														ImageArray.zoomOutItemB[TargetFrameIndex].setSelected(false);
														ImageArray.iterItem[TargetFrameIndex].setSelected(false);
														if (ImageArray.spawnNameItem[TargetFrameIndex].length>0)
														{
															for(int i=0; i<ImageArray.spawnNameItem[TargetFrameIndex].length; i++)
															{
																if (ImageArray.spawnNameItem[TargetFrameIndex][i].isSelected())
																{ImageArray.spawnNameItem[TargetFrameIndex][i].setSelected(false);}
															}
														}
														for(int i=0; i<ImageArray.traceNameItem[TargetFrameIndex].length; i++)
														{
															if (!ImageArray.traceNameItem[TargetFrameIndex][i].getName().equals(Name))
															{
																if (ImageArray.traceNameItem[TargetFrameIndex][i].isSelected())
																{ImageArray.traceNameItem[TargetFrameIndex][i].setSelected(false);}
															}
														}
														ImageArray.ImageMode[TargetFrameIndex] = 3;
														ImageArray.TraceMode[TargetFrameIndex] = 3;
														ImageArray.TraceCancel[TargetFrameIndex] = false;
													}
												}
											}
											else
											{
												ImageArray.ImageMode[TargetFrameIndex] = 0; // none
												ImageArray.TraceMode[TargetFrameIndex] = 0;
												ImageArray.TraceCancel[TargetFrameIndex] = true;
												ImageArray.imageFrames[TargetFrameIndex].repaint();
											}
										}
									});
								}

								int InstantTraceIndex = ImageArray.addTraceNameItem(TargetFrameIndex);
								if (InstantTraceIndex > -1)
								{
									ImageArray.traceNameItem[TargetFrameIndex][InstantTraceIndex] = new JCheckBoxMenuItem("Instant");
									ImageArray.traceNameMenu[TargetFrameIndex][nameMenuIndex].add(ImageArray.traceNameItem[TargetFrameIndex][InstantTraceIndex]);
									ImageArray.traceNameItem[TargetFrameIndex][InstantTraceIndex].setName("4:"+TargetFrameIndex+":"+String.valueOf(n));
									ImageArray.traceNameItem[TargetFrameIndex][InstantTraceIndex].addItemListener(new ItemListener()
									{
										public void itemStateChanged(ItemEvent evt)
										{
											AbstractButton cmp = (AbstractButton)evt.getSource();
											if (cmp.getModel().isSelected())
											{
												String Name = cmp.getName();
												int ALoc = Name.indexOf(":");
												if (ALoc > -1 && Name.length() > ALoc)
												{
													int BLoc = Name.indexOf(":", ALoc + 1);
													if (BLoc > -1 && Name.length() > BLoc)
													{
														ImageArray.SpawnTraceIndex[TargetFrameIndex] =  Integer.parseInt(Name.substring(BLoc + 1));
														ImageArray.zoomItem[TargetFrameIndex].setSelected(false);
														ImageArray.recenterItem[TargetFrameIndex].setSelected(false);
														ImageArray.zoomOutItemA[TargetFrameIndex].setSelected(false);
														ImageArray.zoomOutItemB[TargetFrameIndex].setSelected(false);
														ImageArray.iterItem[TargetFrameIndex].setSelected(false);
														if (ImageArray.spawnNameItem[TargetFrameIndex].length > 0) {
															for (int i = 0; i < ImageArray.spawnNameItem[TargetFrameIndex].length; i++) {
																if (ImageArray.spawnNameItem[TargetFrameIndex][i].isSelected()) {
																	ImageArray.spawnNameItem[TargetFrameIndex][i].setSelected(false);
																}
															}
														}
														for (int i = 0; i < ImageArray.traceNameItem[TargetFrameIndex].length; i++) {
															if (!ImageArray.traceNameItem[TargetFrameIndex][i].getName().equals(Name)) {
																if (ImageArray.traceNameItem[TargetFrameIndex][i].isSelected()) {
																	ImageArray.traceNameItem[TargetFrameIndex][i].setSelected(false);
																}
															}
														}
														ImageArray.ImageMode[TargetFrameIndex] = 3;
														ImageArray.TraceMode[TargetFrameIndex] = 4;
														ImageArray.TraceCancel[TargetFrameIndex] = false;
													}
												}
											}
											else
											{
												ImageArray.ImageMode[TargetFrameIndex] = 0; // none
												ImageArray.TraceMode[TargetFrameIndex] = 0;
												ImageArray.TraceCancel[TargetFrameIndex] = true;
												ImageArray.imageFrames[TargetFrameIndex].repaint();
											}
										}
									});
								}
							}
						}
					}
				}
			}

			// Spawn is the only list here that is checked for null before its length is read.
			if (ImageArray.Spawn[TargetFrameIndex] != null && ImageArray.Spawn[TargetFrameIndex].length > 0)
			{
				ImageMenu.addSeparator();

				ImageArray.spawnMenu[TargetFrameIndex] = new JMenu("Spawn ->");
				ImageMenu.add(ImageArray.spawnMenu[TargetFrameIndex]);

				ImageArray.hoverMenu[TargetFrameIndex] = new JMenu("Realtime Spawn ->");
				ImageMenu.add(ImageArray.hoverMenu[TargetFrameIndex]);

				for (int s = 0; s < ImageArray.Spawn[TargetFrameIndex].length; s++)
				{
					// The slot is taken before the profile lookup. SpawnFriendlyName is indexed by
					// that slot, not by s.
					int SpawnIndex = ImageArray.addSpawnNameItem(TargetFrameIndex);
					if (SpawnIndex > -1)
					{
						// When the friendly name is not a known profile, neither the checkbox nor
						// the hover item is created for this slot.
						int ProfileIndex = ProfileArray.GetIndex(ImageArray.SpawnFriendlyName[TargetFrameIndex][SpawnIndex]);
						if (ProfileIndex > -1) {
							ImageArray.spawnNameItem[TargetFrameIndex][SpawnIndex] = new JCheckBoxMenuItem(ImageArray.SpawnFriendlyName[TargetFrameIndex][SpawnIndex]);
							// Both items carry the profile index as a decimal string. The hover
							// handler parses it back, for example "7" becomes 7.
							ImageArray.spawnNameItem[TargetFrameIndex][SpawnIndex].setName(String.valueOf(ProfileIndex));
							ImageArray.spawnMenu[TargetFrameIndex].add(ImageArray.spawnNameItem[TargetFrameIndex][SpawnIndex]);

							ImageArray.hoverNameItem[TargetFrameIndex][SpawnIndex] = new JMenuItem(ImageArray.SpawnFriendlyName[TargetFrameIndex][SpawnIndex]);
							ImageArray.hoverNameItem[TargetFrameIndex][SpawnIndex].setName(String.valueOf(ProfileIndex));
							ImageArray.hoverMenu[TargetFrameIndex].add(ImageArray.hoverNameItem[TargetFrameIndex][SpawnIndex]);

							// A spawn checkbox clears the mode checkboxes and all trace
							// checkboxes. Clearing a trace item sets ImageMode to 0, so ImageMode
							// 6 is assigned last. Other spawn checkboxes are not cleared here.
							ImageArray.spawnNameItem[TargetFrameIndex][SpawnIndex].addItemListener(new ItemListener()
							{
								public void itemStateChanged(ItemEvent evt)
								{
									AbstractButton cmp = (AbstractButton)evt.getSource();
									if (cmp.getModel().isSelected())
									{
										ImageArray.zoomItem[TargetFrameIndex].setSelected(false);
										ImageArray.recenterItem[TargetFrameIndex].setSelected(false);
										ImageArray.zoomOutItemA[TargetFrameIndex].setSelected(false);
										ImageArray.zoomOutItemB[TargetFrameIndex].setSelected(false);
										ImageArray.iterItem[TargetFrameIndex].setSelected(false);
										for(int i=0; i<ImageArray.traceNameItem[TargetFrameIndex].length; i++)
										{
											if (ImageArray.traceNameItem[TargetFrameIndex][i].isSelected()) {ImageArray.traceNameItem[TargetFrameIndex][i].setSelected(false);}
										}
										ImageArray.ImageMode[TargetFrameIndex] = 6;
									}
								}
							});

							// SpawnIndex is a fresh local on each pass of the loop, so each hover
							// item keeps its own slot.
							ImageArray.hoverNameItem[TargetFrameIndex][SpawnIndex].addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent evt)
								{
									// This allows at most one realtime window per spawn entry of
									// this frame while HoverOpen is set for it.
									if (!ImageArray.HoverOpen[TargetFrameIndex][SpawnIndex]) {
										AbstractButton cmp = (AbstractButton)evt.getSource();
										// A result of -1 means no frame index was obtained, and
										// nothing opens.
										int NewFrameIndex = GetNewFrameIndex();
										if (NewFrameIndex > -1) {
											int ProfileIndex = Integer.parseInt(cmp.getName());
											if (ProfileIndex>-1) {
												for (int i = 0; i < ImageArray.traceNameItem[TargetFrameIndex].length; i++) {
													if (ImageArray.traceNameItem[TargetFrameIndex][i].isSelected()) {ImageArray.traceNameItem[TargetFrameIndex][i].setSelected(false);}
												}
												SpawnHoverWindow(NewFrameIndex, TargetFrameIndex,ProfileIndex,SpawnIndex);
												// Checking the spawn box fires its listener. That
												// listener clears the mode checkboxes and sets
												// ImageMode to 6, which the next line sets again.
												ImageArray.spawnNameItem[TargetFrameIndex][SpawnIndex].setSelected(true);
												ImageArray.ImageMode[TargetFrameIndex] = 6;
											}
										}
									}
								}
							});
						}
					}
				}
			}

			// The first item lists point info. After the separator there is one checkbox per
			// distinguished point, each toggling that point's visibility.
			if (ImageArray.DPointArray[TargetFrameIndex].length > 0)
			{
				ImageMenu.addSeparator();

				ImageArray.dPointMenu[TargetFrameIndex] = new JMenu("Distinguished Points ->");
				ImageMenu.add(ImageArray.dPointMenu[TargetFrameIndex]);

				ImageArray.dPointShowItem[TargetFrameIndex] = new JMenuItem("Show Point Info");
				ImageArray.dPointShowItem[TargetFrameIndex].addActionListener(new myActionListener());
				ImageArray.dPointMenu[TargetFrameIndex].add(ImageArray.dPointShowItem[TargetFrameIndex]);

				ImageArray.dPointMenu[TargetFrameIndex].addSeparator();

				for (int s = 0; s < ImageArray.DPointArray[TargetFrameIndex].length; s++)
				{
					int dPointIndex = ImageArray.adddPointNameItem(TargetFrameIndex);
					if (dPointIndex > -1)
					{
						ImageArray.dPointNameItem[TargetFrameIndex][dPointIndex] = new JCheckBoxMenuItem(ImageArray.DPointArray[TargetFrameIndex].Name[dPointIndex]);
						// The name holds the loop position s, while the label is read using
						// dPointIndex.
						ImageArray.dPointNameItem[TargetFrameIndex][dPointIndex].setName(String.valueOf(s));
						ImageArray.dPointMenu[TargetFrameIndex].add(ImageArray.dPointNameItem[TargetFrameIndex][dPointIndex]);
						ImageArray.dPointNameItem[TargetFrameIndex][dPointIndex].addItemListener(new ItemListener()
						{
							public void itemStateChanged(ItemEvent evt)
							{
								AbstractButton cmp = (AbstractButton)evt.getSource();
								// The index comes from the name set when the item was built. The
								// bounds test keeps a name beyond Visible from being written.
								int PointIndex = Integer.parseInt(cmp.getName());
								if (PointIndex < ImageArray.DPointArray[TargetFrameIndex].Visible.length)
								{
									if (cmp.getModel().isSelected())
									{ImageArray.DPointArray[TargetFrameIndex].Visible[PointIndex] = true;}
									else
									{ImageArray.DPointArray[TargetFrameIndex].Visible[PointIndex] = false;}
									// Only the image panel is repainted, not the whole frame.
									ImageArray.ImagePanels[TargetFrameIndex].repaint();
								}
							}
						});
					}
				}
			}

			// Depends on newwindowItem having been created above, which happens only when the
			// IsMoviePreview argument is false. The item is left checked by default.
			ImageArray.newwindowItem[TargetFrameIndex].setSelected(true);
		}

		// The colour menu is added for every frame, including previews.
		ImageArray.colorMenu[TargetFrameIndex] = new JMenu(" Colors & Points");
		ImageMenuBar.add(ImageArray.colorMenu[TargetFrameIndex]);

		ImageArray.ChooseTraceColorItem[TargetFrameIndex] = new JMenuItem("Choose Trace Color");
		ImageArray.ChooseTraceColorItem[TargetFrameIndex].addActionListener(new myActionListener());
		ImageArray.colorMenu[TargetFrameIndex].add(ImageArray.ChooseTraceColorItem[TargetFrameIndex]);

		ImageArray.ChooseInSetColorItem[TargetFrameIndex] = new JMenuItem("Choose 'In Set' Color");
		ImageArray.ChooseInSetColorItem[TargetFrameIndex].addActionListener(new myActionListener());
		ImageArray.colorMenu[TargetFrameIndex].add(ImageArray.ChooseInSetColorItem[TargetFrameIndex]);

		ImageArray.ChooseSelectionFillColorItem[TargetFrameIndex] = new JMenuItem("Choose Selection Fill Color");
		ImageArray.ChooseSelectionFillColorItem[TargetFrameIndex].addActionListener(new myActionListener());
		ImageArray.colorMenu[TargetFrameIndex].add(ImageArray.ChooseSelectionFillColorItem[TargetFrameIndex]);

		ImageArray.ChooseSelectionFrameColorItem[TargetFrameIndex] = new JMenuItem("Choose Selection Frame Color");
		ImageArray.ChooseSelectionFrameColorItem[TargetFrameIndex].addActionListener(new myActionListener());
		ImageArray.colorMenu[TargetFrameIndex].add(ImageArray.ChooseSelectionFrameColorItem[TargetFrameIndex]);

		ImageArray.ChooseDPointsColorItem[TargetFrameIndex] = new JMenuItem("Choose Distinguished Points Color");
		ImageArray.ChooseDPointsColorItem[TargetFrameIndex].addActionListener(new myActionListener());
		ImageArray.colorMenu[TargetFrameIndex].add(ImageArray.ChooseDPointsColorItem[TargetFrameIndex]);

		ImageArray.ChooseDPointSizeItem[TargetFrameIndex] = new JMenuItem("Choose Point Size (radius)");
		ImageArray.ChooseDPointSizeItem[TargetFrameIndex].addActionListener(new myActionListener());
		ImageArray.colorMenu[TargetFrameIndex].add(ImageArray.ChooseDPointSizeItem[TargetFrameIndex]);

		// The glue takes up the spare width, which places QuickInfo at the right end of the bar.
		ImageMenuBar.add(Box.createHorizontalGlue());
		ImageArray.nameMenu[TargetFrameIndex] = new JMenu("QuickInfo");
		ImageMenuBar.add(ImageArray.nameMenu[TargetFrameIndex]);
		ImageArray.nameMenu[TargetFrameIndex].add(new JMenuItem("Profile: "+ImageArray.FriendlyName[TargetFrameIndex]));
		ImageArray.nameMenu[TargetFrameIndex].add(new JMenuItem("Index: "+String.valueOf(TargetFrameIndex)));

		return ImageMenuBar;
	}


    public static void SetProfileInfo(int TargetFrameIndex, int NewFrameIndex) {
        // the profile this info frame's combo shows; ProfilePicker is shared by all frames
        ProfilePicker = ImageArray.ProfileList[TargetFrameIndex].getSelectedIndex();
        CopyProfileToImage(NewFrameIndex, ProfilePicker);//copy profile info

        // The parameter arrays are replaced with one-element arrays before parsing, so parameters
        // the new frame held before are dropped.
        ImageArray.ParamNames[NewFrameIndex] = new String[1];
        ImageArray.ParamValues[NewFrameIndex] = new String[1];
        ImageArray.ParamType[NewFrameIndex] = new int[1];

        String text = ImageArray.ParamsTA[TargetFrameIndex].getText();
        int totalLines = ImageArray.ParamsTA[TargetFrameIndex].getLineCount();
        int ParamCounter = 0;
        for (int i = 0; i < totalLines; i++) {
            // The try is per line: a line that fails is logged and parsing goes on with the next
            // line.
            try {
                int start = ImageArray.ParamsTA[TargetFrameIndex].getLineStartOffset(i);
                int end = ImageArray.ParamsTA[TargetFrameIndex].getLineEndOffset(i);
                String line = text.substring(start, end).trim();
                int ALoc = line.indexOf("=", 0);
                // A line counts only if it has an "=" and no "//" anywhere, so a parameter line
                // with a trailing comment is skipped entirely.
                if (ALoc > -1 && line.indexOf("//", 0) < 0 && line.length() > ALoc) {
                    // The counter goes up before the call, so the first parsed parameter is passed
                    // as 1.
                    ParamCounter++;
                    ParseParam(NewFrameIndex, ProfilePicker, line, ALoc, ParamCounter, 2);
                }
            } catch (Exception ex) {
                Logger.getLogger(deTool.class.getName()).log(Level.SEVERE, null, ex);
                Log(ExToString(ex), TargetFrameIndex);
            }
        }

        // A checkbox returns null from getSelectedObjects when it is unselected.
        if (ImageArray.DoCycleCheckBox[TargetFrameIndex].getSelectedObjects() != null) {
            ImageArray.DoCycleDetection[NewFrameIndex] = true;
        } else {
            ImageArray.DoCycleDetection[NewFrameIndex] = false;
        }
        if (ImageArray.DoBasinCheckBox[TargetFrameIndex].getSelectedObjects() != null) {
            ImageArray.DoBasinDetection[NewFrameIndex] = true;
        } else {
            ImageArray.DoBasinDetection[NewFrameIndex] = false;
        }
        // None of these switches has a default, so an index of -1 or out of range leaves the
        // earlier value in place.
        switch (ImageArray.BasinPaletteTypeList[TargetFrameIndex].getSelectedIndex()) {
            case 0:
                ImageArray.BasinPaletteType[NewFrameIndex] = "Banded";
                break;
            case 1:
                ImageArray.BasinPaletteType[NewFrameIndex] = "Solid";
                break;
            case 2:
                ImageArray.BasinPaletteType[NewFrameIndex] = "Rainbow";
                break;
        }
        switch (ImageArray.CycleModeList[TargetFrameIndex].getSelectedIndex()) {
            case 0:
                ImageArray.CycleDetectionMode[NewFrameIndex] = "Pixel";
                break;
            case 1:
                ImageArray.CycleDetectionMode[NewFrameIndex] = "Double";
                break;
        }
        switch (ImageArray.BasinModeList[TargetFrameIndex].getSelectedIndex()) {
            case 0:
                ImageArray.BasinDetectionMode[NewFrameIndex] = "Shared";
                break;
            case 1:
                ImageArray.BasinDetectionMode[NewFrameIndex] = "Unique";
                break;
        }
        int ShiftCount = ImageArray.BasinShiftList[TargetFrameIndex].getItemCount();
        // An empty list leaves BasinShift as it was. A non-numeric item throws out of the method,
        // and later fields are not set.
        if (ShiftCount > 0) {
            ImageArray.BasinShift[NewFrameIndex] = new int[ShiftCount];
            for (int i = 0; i < ShiftCount; i++) {
                ImageArray.BasinShift[NewFrameIndex][i] = Integer.parseInt(ImageArray.BasinShiftList[TargetFrameIndex].getItemAt(i).toString());
            }
        }
        if (ImageArray.DoSplitCheckBox[TargetFrameIndex].getSelectedObjects() != null) {
            ImageArray.DoSplit[NewFrameIndex] = true;
        } else {
            ImageArray.DoSplit[NewFrameIndex] = false;
        }
        int PalCount = ImageArray.PaletteList[TargetFrameIndex].getItemCount();

        if (PalCount > 0) {
            ImageArray.PaletteNum[NewFrameIndex] = new int[PalCount];
            for (int i = 0; i < PalCount; i++) {
                ImageArray.PaletteNum[NewFrameIndex][i] = Integer.parseInt(ImageArray.PaletteList[TargetFrameIndex].getItemAt(i).toString());
            }
        } else { //if no palettes listed, assign the profile defaults
            ImageArray.PaletteNum[NewFrameIndex] = (int[]) deTool.ResizeArray(ProfileArray.PaletteNum[ProfilePicker], ProfileArray.PaletteNum[ProfilePicker].length);
        }

        ImageArray.ElteTec[NewFrameIndex] = ImageArray.ElteTec[TargetFrameIndex];

        // The slider works in thousandths, so a slider value of 1500 gives 1.5.
        ImageArray.cDensity[NewFrameIndex] = Integer.valueOf(ImageArray.cDensitySlider[TargetFrameIndex].getValue()).doubleValue() / 1000;
        ImageArray.cLight[NewFrameIndex] = Integer.valueOf(ImageArray.cLightSlider[TargetFrameIndex].getValue()).doubleValue() / 1000;
        ImageArray.MaxIter[NewFrameIndex] = Integer.parseInt(ImageArray.MaxIterTF[TargetFrameIndex].getText());
        // cX and cY are kept as text and are not parsed here.
        ImageArray.cX[NewFrameIndex] = ImageArray.cXTF[TargetFrameIndex].getText();
        ImageArray.cY[NewFrameIndex] = ImageArray.cYTF[TargetFrameIndex].getText();
        ImageArray.MinX[NewFrameIndex] = Double.parseDouble(ImageArray.MinXTF[TargetFrameIndex].getText());
        ImageArray.MaxX[NewFrameIndex] = Double.parseDouble(ImageArray.MaxXTF[TargetFrameIndex].getText());
        ImageArray.MinY[NewFrameIndex] = Double.parseDouble(ImageArray.MinYTF[TargetFrameIndex].getText());
        ImageArray.MaxY[NewFrameIndex] = Double.parseDouble(ImageArray.MaxYTF[TargetFrameIndex].getText());
        ImageArray.Width[NewFrameIndex] = Integer.parseInt(ImageArray.WidthTF[TargetFrameIndex].getText());
        if (ImageArray.DoUseClientsCheckBox[TargetFrameIndex].getSelectedObjects() != null) {
            ImageArray.UseClients[NewFrameIndex] = true;
        } else {
            ImageArray.UseClients[NewFrameIndex] = false;
        }
    }

//******************************************************************************
    public static void CreateMovieFrame(final int TargetFrameIndex)
    {
        String FrameName = "Create Movie: { " + ImageArray.FriendlyName[TargetFrameIndex] + ": " + TargetFrameIndex + " }";
        ImageArray.movieFrames[TargetFrameIndex] = new JInternalFrame(FrameName);
        final JInternalFrame ThisFrame = ImageArray.movieFrames[TargetFrameIndex];
        MyDesktop.add(ThisFrame);
        // With DISPOSE_ON_CLOSE, closing fires internalFrameClosed, where the segments' image
        // frames are closed and this slot's movie state is reset.
        ThisFrame.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
        ThisFrame.setClosable(true);
        ThisFrame.setIconifiable(true);
        ThisFrame.setResizable(true);
        // The same Dimension serves as both preferred and minimum size, so the frame starts at
        // GetDim(3) and resizing stops at that size.
        Dimension thisD = GetDim(3);
        ThisFrame.setPreferredSize(thisD);
        ThisFrame.setMinimumSize(thisD);

        Container contentPane = ThisFrame.getContentPane();

        int ProfileIndex = 0;
        // Profile lookup tries the first spawn name. It falls back to the image's file name only
        // when that lookup returns a negative index. If SpawnFriendlyName is empty, the fallback
        // is skipped and profile 0 is used. The result indexes ProfileArray below, so one of the
        // two names must be found.
        if (ImageArray.SpawnFriendlyName[TargetFrameIndex].length > 0) ProfileIndex = ProfileArray.GetIndex(ImageArray.SpawnFriendlyName[TargetFrameIndex][0]);
        if (ProfileIndex < 0) ProfileIndex = ProfileArray.GetIndex(ImageArray.FileName[TargetFrameIndex]);

        // add receives this new frame index together with the profile index. On close, each
        // segment's FrameIndex is passed to CloseImage.
        int NewFrameIndex = GetNewFrameIndex();

        // The form below reads and writes slot 0 of SegArray, and the segment list starts with the
        // single entry "Segment 0". This frame therefore expects the new segment to be stored at
        // index 0. The returned segIndex is still used for the field writes that follow.
        int segIndex = ImageArray.SegArray[TargetFrameIndex].add(NewFrameIndex, ProfileIndex);
        ImageArray.segIndex[TargetFrameIndex] = segIndex;
        // The same name is put into the text field below, so keep the two in step.
        ImageArray.MovieName[TargetFrameIndex] = "My awesome movie";

        ImageArray.SegArray[TargetFrameIndex].IsLine[segIndex] = true;

        // These placeholders are overwritten for slot 0 near the end of the method, after the
        // fields exist.
        ImageArray.SegArray[TargetFrameIndex].XPath[segIndex] = "";
        ImageArray.SegArray[TargetFrameIndex].YPath[segIndex] = "";
        ImageArray.SegArray[TargetFrameIndex].tStart[segIndex] = "";
        ImageArray.SegArray[TargetFrameIndex].tEnd[segIndex] = "";

        ImageArray.SegArray[TargetFrameIndex].xP0[segIndex] = 0.0;
        ImageArray.SegArray[TargetFrameIndex].yP0[segIndex] = 0.0;
        ImageArray.SegArray[TargetFrameIndex].xP1[segIndex] = 0.0;
        ImageArray.SegArray[TargetFrameIndex].yP1[segIndex] = 0.0;
        ImageArray.SegArray[TargetFrameIndex].xP2[segIndex] = 0.0;
        ImageArray.SegArray[TargetFrameIndex].yP2[segIndex] = 0.0;
        ImageArray.SegArray[TargetFrameIndex].xP3[segIndex] = 0.0;
        ImageArray.SegArray[TargetFrameIndex].yP3[segIndex] = 0.0;

        ImageArray.SegArray[TargetFrameIndex].Color[segIndex] = Color.WHITE;
        ImageArray.SegArray[TargetFrameIndex].Valid[segIndex] = false;
        ImageArray.SegArray[TargetFrameIndex].Spawn[segIndex] = ProfileIndex;
        // Iteration limit, width, region, colouring and detection settings all start from the
        // chosen profile.
        ImageArray.SegArray[TargetFrameIndex].MaxIter[segIndex] = ProfileArray.MaxIter[ProfileIndex];
        // Length is in seconds, matching the label on its field.
        ImageArray.SegArray[TargetFrameIndex].Length[segIndex] = 10;

        ImageArray.SegArray[TargetFrameIndex].FPS[segIndex] = 30;

        ImageArray.SegArray[TargetFrameIndex].Width[segIndex] = ProfileArray.Width[ProfileIndex];

        ImageArray.SegArray[TargetFrameIndex].MinX[segIndex] = ProfileArray.MinX[ProfileIndex];
        ImageArray.SegArray[TargetFrameIndex].MaxX[segIndex] = ProfileArray.MaxX[ProfileIndex];
        ImageArray.SegArray[TargetFrameIndex].MinY[segIndex] = ProfileArray.MinY[ProfileIndex];
        ImageArray.SegArray[TargetFrameIndex].MaxY[segIndex] = ProfileArray.MaxY[ProfileIndex];

        ImageArray.SegArray[TargetFrameIndex].cDensity[segIndex] = ProfileArray.cDensity[ProfileIndex];
        ImageArray.SegArray[TargetFrameIndex].cLight[segIndex] = ProfileArray.cLight[ProfileIndex];

        ImageArray.SegArray[TargetFrameIndex].DoCycleDetection[segIndex] = ProfileArray.DoCycleDetection[ProfileIndex];
        ImageArray.SegArray[TargetFrameIndex].CycleDetectionMode[segIndex] = ProfileArray.CycleDetectionMode[ProfileIndex];

        ImageArray.SegArray[TargetFrameIndex].DoBasinDetection[segIndex] = ProfileArray.DoBasinDetection[ProfileIndex];
        ImageArray.SegArray[TargetFrameIndex].BasinDetectionMode[segIndex] = ProfileArray.BasinDetectionMode[ProfileIndex];
        ImageArray.SegArray[TargetFrameIndex].BasinPaletteType[segIndex] = ProfileArray.BasinPaletteType[ProfileIndex];
        ImageArray.SegArray[TargetFrameIndex].BasinShift[segIndex] = ProfileArray.BasinShift[ProfileIndex];
        ImageArray.SegArray[TargetFrameIndex].ColorBlock[segIndex] = ProfileArray.ColorBlock[ProfileIndex];

        // Zoom starts at 1.0. Its field below is labelled as a percentage.
        ImageArray.SegArray[TargetFrameIndex].Zoom[segIndex] = 1.0;

        // Height follows the aspect ratio of the profile region. Example: Width 800 with x from -2
        // to 2 (xDist 4) and y from -1.5 to 1.5 (yDist 3) gives 800 * 0.75 = 600. Math.abs gives
        // the same result whichever of Min and Max is larger.
        double xDist = Math.abs(ImageArray.SegArray[TargetFrameIndex].MaxX[segIndex]-ImageArray.SegArray[TargetFrameIndex].MinX[segIndex]);
        double yDist = Math.abs(ImageArray.SegArray[TargetFrameIndex].MaxY[segIndex]-ImageArray.SegArray[TargetFrameIndex].MinY[segIndex]);
        // The int cast truncates toward zero, so Width 800 with yDist/xDist = 1/3 gives 266, not
        // 267. If xDist is 0, the division yields Infinity, which the cast turns into
        // Integer.MAX_VALUE. If both distances are 0, it yields NaN, which the cast turns into 0.
        ImageArray.SegArray[TargetFrameIndex].Height[segIndex] = (int)(ImageArray.SegArray[TargetFrameIndex].Width[segIndex]*(yDist/xDist));

        ImageArray.MoviePanel[TargetFrameIndex] = new JPanel();
        ImageArray.MovieNamePanel[TargetFrameIndex] = new JPanel();
        ImageArray.MovieNameLabel[TargetFrameIndex] = new JLabel("Movie Name:");
        ImageArray.MovieNameTF[TargetFrameIndex] = new JFormattedTextField();
        // The name ends with the frame index after a colon, tying this field to its ImageArray
        // slot. Every named field in this form follows the same "Name:index" form.
        ImageArray.MovieNameTF[TargetFrameIndex].setName("MovieNameTF:" + TargetFrameIndex);
        ImageArray.MovieNameTF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieNameTF[TargetFrameIndex].setColumns(15);
        ImageArray.MovieNameTF[TargetFrameIndex].setText("My awesome movie");
        ImageArray.MovieChooseFillColor[TargetFrameIndex] = new JButton("Border fill color");
        ImageArray.MovieChooseFillColor[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieSegmentPanel[TargetFrameIndex] = new JPanel();
        ImageArray.MovieSegmentLabel[TargetFrameIndex] = new JLabel("Segment:");

        Object[] SegmentNames = new Object[1];
        for (int i = 0; i < SegmentNames.length; i++) SegmentNames[i] = MakeObj("Segment " + String.valueOf(i));
        ImageArray.MovieSegmentList[TargetFrameIndex] = new JComboBox<Object>(SegmentNames);
        ImageArray.MovieSegmentList[TargetFrameIndex].setPreferredSize (new Dimension(200, 24));
        // Editable, so the user can type into the list as well as pick from it.
        ImageArray.MovieSegmentList[TargetFrameIndex].setEditable(true);
        ImageArray.MovieSegmentList[TargetFrameIndex].setSelectedIndex(0);
        // This field is static, so opening a movie frame for any image resets the last segment
        // index shared by all movie frames.
        LastMovieSegIndex = 0;
        ImageArray.MovieSegmentList[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieSegmentAdd[TargetFrameIndex] = new JButton("Add");
        ImageArray.MovieSegmentAdd[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieSegmentDel[TargetFrameIndex] = new JButton("Delete");
        ImageArray.MovieSegmentDel[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieSegmentButtonPanel[TargetFrameIndex] = new JPanel();
        ImageArray.MovieSegmentChooseColor[TargetFrameIndex] = new JButton("Draw Color");
        ImageArray.MovieSegmentChooseColor[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieShowAllSegments[TargetFrameIndex] = new JCheckBox("Show all segments");
        ImageArray.MovieShowAllSegments[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieSpawnPanel[TargetFrameIndex] = new JPanel();
        ImageArray.MovieSpawnLabel[TargetFrameIndex] = new JLabel("Spawn:");
        // Spawn names are listed only when the Spawn array exists, is non-empty and has a non-null
        // first entry. Otherwise those list slots stay null.
        boolean FoundSpawn = false;
        if (ImageArray.Spawn[TargetFrameIndex] != null)
            if (ImageArray.Spawn[TargetFrameIndex].length > 0)
                if (ImageArray.Spawn[TargetFrameIndex][0] != null) FoundSpawn = true;
        // One extra slot, so the frame's own FriendlyName can sit last, after the spawn names in
        // their original order.
        Object[] SpawnNames = new Object[ImageArray.SpawnFriendlyName[TargetFrameIndex].length + 1];
        if (FoundSpawn)
        {
            for (int i = 0; i < ImageArray.SpawnFriendlyName[TargetFrameIndex].length; i++)
            {
                // A null name leaves its slot null in the list.
                if (ImageArray.SpawnFriendlyName[TargetFrameIndex][i] != null) SpawnNames[i] = MakeObj(ImageArray.SpawnFriendlyName[TargetFrameIndex][i]);
            }
        }
            // This runs whether or not a spawn was found, so the list always holds at least the
            // frame's own name.
            SpawnNames[(SpawnNames.length - 1)] = MakeObj(ImageArray.FriendlyName[TargetFrameIndex]);
        ImageArray.MovieSpawnList[TargetFrameIndex] = new JComboBox<Object>(SpawnNames);
        ImageArray.MovieSpawnList[TargetFrameIndex].setPreferredSize (new Dimension(300, 24));
        ImageArray.MovieSpawnList[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieCurveXPathPanel[TargetFrameIndex] = new JPanel();
        ImageArray.MovieCurveYPathPanel[TargetFrameIndex] = new JPanel();
        ImageArray.MovieCurveXPathLabel[TargetFrameIndex] = new JLabel("X Path:");
        ImageArray.MovieCurveXPathTF[TargetFrameIndex] = new JFormattedTextField();
        ImageArray.MovieCurveXPathTF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieCurveXPathTF[TargetFrameIndex].setName("MovieCurveXPathTF:" + TargetFrameIndex);
        ImageArray.MovieCurveXPathTF[TargetFrameIndex].setColumns(40);
        ImageArray.MovieCurveYPathLabel[TargetFrameIndex] = new JLabel("Y Path:");
        ImageArray.MovieCurveYPathTF[TargetFrameIndex] = new JFormattedTextField();
        ImageArray.MovieCurveYPathTF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieCurveYPathTF[TargetFrameIndex].setName("MovieCurveYPathTF:" + TargetFrameIndex);
        ImageArray.MovieCurveYPathTF[TargetFrameIndex].setColumns(40);
        ImageArray.MovieCurvetPanel[TargetFrameIndex] = new JPanel();
        ImageArray.MovieCurveTStartLabel[TargetFrameIndex] = new JLabel("Start t:");
        ImageArray.MovieCurveTStartTF[TargetFrameIndex] = new JFormattedTextField();
        ImageArray.MovieCurveTStartTF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieCurveTStartTF[TargetFrameIndex].setName("MovieCurveTStartTF:" + TargetFrameIndex);
        ImageArray.MovieCurveTStartTF[TargetFrameIndex].setColumns(10);
        ImageArray.MovieCurveTEndLabel[TargetFrameIndex] = new JLabel("End t:");
        ImageArray.MovieCurveTEndTF[TargetFrameIndex] = new JFormattedTextField();
        ImageArray.MovieCurveTEndTF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieCurveTEndTF[TargetFrameIndex].setName("MovieCurveTEndTF:" + TargetFrameIndex);
        ImageArray.MovieCurveTEndTF[TargetFrameIndex].setColumns(10);
        ImageArray.MovieShowCurveButton[TargetFrameIndex] = new JButton("Test");
        ImageArray.MovieShowCurveButton[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieLineBezierPanel[TargetFrameIndex] = new JPanel();
        ImageArray.MovieLine[TargetFrameIndex] = new JRadioButton("Line");
        ImageArray.MovieLine[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieBezier[TargetFrameIndex] = new JRadioButton("Bezier Curve");
        ImageArray.MovieBezier[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieLBButtons[TargetFrameIndex] = new ButtonGroup();
        ImageArray.MovieLBButtons[TargetFrameIndex].add(ImageArray.MovieLine[TargetFrameIndex]);
        ImageArray.MovieLBButtons[TargetFrameIndex].add(ImageArray.MovieBezier[TargetFrameIndex]);
        ImageArray.MoviexyP0Panel[TargetFrameIndex] = new JPanel();
        ImageArray.MovieP0ActiveLabel[TargetFrameIndex] = new JLabel();
        ImageArray.MovieP0Draw[TargetFrameIndex] = new JButton("P0");
        ImageArray.MovieP0Draw[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MoviexP0Label[TargetFrameIndex] = new JLabel("x:");
        // The pattern shows at least one integer digit and up to 48 fraction digits, with trailing
        // zeros dropped, so coordinates in a deeply zoomed region are not rounded to a few places.
        // The same pattern is used for every numeric field, including integer ones such as Width
        // and Height.
        ImageArray.MoviexP0TF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.MoviexP0TF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MoviexP0TF[TargetFrameIndex].setName("MoviexP0TF:" + TargetFrameIndex);
        ImageArray.MoviexP0TF[TargetFrameIndex].setColumns(15);
        ImageArray.MovieyP0Label[TargetFrameIndex] = new JLabel("  y:");
        ImageArray.MovieyP0TF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.MovieyP0TF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieyP0TF[TargetFrameIndex].setName("MovieyP0TF:" + TargetFrameIndex);
        ImageArray.MovieyP0TF[TargetFrameIndex].setColumns(15);
        ImageArray.MoviexyP1Panel[TargetFrameIndex] = new JPanel();
        ImageArray.MovieP1ActiveLabel[TargetFrameIndex] = new JLabel();
        ImageArray.MovieP1Draw[TargetFrameIndex] = new JButton("P1");
        ImageArray.MovieP1Draw[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MoviexP1Label[TargetFrameIndex] = new JLabel("x:");
        ImageArray.MoviexP1TF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.MoviexP1TF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MoviexP1TF[TargetFrameIndex].setName("MoviexP1TF:" + TargetFrameIndex);
        ImageArray.MoviexP1TF[TargetFrameIndex].setColumns(15);
        ImageArray.MovieyP1Label[TargetFrameIndex] = new JLabel("  y:");
        ImageArray.MovieyP1TF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.MovieyP1TF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieyP1TF[TargetFrameIndex].setName("MovieyP1TF:" + TargetFrameIndex);
        ImageArray.MovieyP1TF[TargetFrameIndex].setColumns(15);
        ImageArray.MoviexyP2Panel[TargetFrameIndex] = new JPanel();
        ImageArray.MovieP2ActiveLabel[TargetFrameIndex] = new JLabel();
        ImageArray.MovieP2Draw[TargetFrameIndex] = new JButton("P2");
        ImageArray.MovieP2Draw[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MoviexP2Label[TargetFrameIndex] = new JLabel("x:");
        ImageArray.MoviexP2TF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.MoviexP2TF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MoviexP2TF[TargetFrameIndex].setName("MoviexP2TF:" + TargetFrameIndex);
        ImageArray.MoviexP2TF[TargetFrameIndex].setColumns(15);
        ImageArray.MovieyP2Label[TargetFrameIndex] = new JLabel("  y:");
        ImageArray.MovieyP2TF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.MovieyP2TF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieyP2TF[TargetFrameIndex].setName("MovieyP2TF:" + TargetFrameIndex);
        ImageArray.MovieyP2TF[TargetFrameIndex].setColumns(15);
        ImageArray.MoviexyP3Panel[TargetFrameIndex] = new JPanel();
        ImageArray.MovieP3ActiveLabel[TargetFrameIndex] = new JLabel();
        ImageArray.MovieP3Draw[TargetFrameIndex] = new JButton("P3");
        ImageArray.MovieP3Draw[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MoviexP3Label[TargetFrameIndex] = new JLabel("x:");
        ImageArray.MoviexP3TF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.MoviexP3TF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MoviexP3TF[TargetFrameIndex].setName("MoviexP3TF:" + TargetFrameIndex);
        ImageArray.MoviexP3TF[TargetFrameIndex].setColumns(15);
        ImageArray.MovieyP3Label[TargetFrameIndex] = new JLabel("  y:");
        ImageArray.MovieyP3TF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.MovieyP3TF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieyP3TF[TargetFrameIndex].setName("MovieyP3TF:" + TargetFrameIndex);
        ImageArray.MovieyP3TF[TargetFrameIndex].setColumns(15);
        ImageArray.MovieZoomPanel[TargetFrameIndex] = new JPanel();
        ImageArray.MovieZoomLabel[TargetFrameIndex] = new JLabel("  Zoom %:");
        ImageArray.MovieZoomTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.MovieZoomTF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieZoomTF[TargetFrameIndex].setName("MovieZoomTF:" + TargetFrameIndex);
        ImageArray.MovieZoomTF[TargetFrameIndex].setColumns(10);
        ImageArray.MovieWidthHeightPanel[TargetFrameIndex] = new JPanel();
        ImageArray.MovieWidthLabel[TargetFrameIndex] = new JLabel("Width:");
        ImageArray.MovieWidthTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.MovieWidthTF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieWidthTF[TargetFrameIndex].setName("MovieWidthTF:" + TargetFrameIndex);
        ImageArray.MovieWidthTF[TargetFrameIndex].setColumns(10);
        ImageArray.MovieHeightLabel[TargetFrameIndex] = new JLabel("  Height:");
        ImageArray.MovieHeightTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.MovieHeightTF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieHeightTF[TargetFrameIndex].setName("MovieHeightTF:" + TargetFrameIndex);
        ImageArray.MovieHeightTF[TargetFrameIndex].setColumns(10);
        ImageArray.MovieMinXYPanel[TargetFrameIndex] = new JPanel();
        ImageArray.MovieMinXLabel[TargetFrameIndex] = new JLabel("MinX:");
        ImageArray.MovieMinXTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.MovieMinXTF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieMinXTF[TargetFrameIndex].setName("MovieMinXTF:" + TargetFrameIndex);
        ImageArray.MovieMinXTF[TargetFrameIndex].setColumns(10);
        ImageArray.MovieMinYLabel[TargetFrameIndex] = new JLabel("  MinY:");
        ImageArray.MovieMinYTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.MovieMinYTF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieMinYTF[TargetFrameIndex].setName("MovieMinYTF:" + TargetFrameIndex);
        ImageArray.MovieMinYTF[TargetFrameIndex].setColumns(10);
        ImageArray.MovieMaxXYPanel[TargetFrameIndex] = new JPanel();
        ImageArray.MovieMaxXLabel[TargetFrameIndex] = new JLabel("MaxX:");
        ImageArray.MovieMaxXTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.MovieMaxXTF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieMaxXTF[TargetFrameIndex].setName("MovieMaxXTF:" + TargetFrameIndex);
        ImageArray.MovieMaxXTF[TargetFrameIndex].setColumns(10);
        ImageArray.MovieMaxYLabel[TargetFrameIndex] = new JLabel("  MaxY:");
        ImageArray.MovieMaxYTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.MovieMaxYTF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieMaxYTF[TargetFrameIndex].setName("MovieMaxYTF:" + TargetFrameIndex);
        ImageArray.MovieMaxYTF[TargetFrameIndex].setColumns(10);
        ImageArray.MovieTimeFramesPanel[TargetFrameIndex] = new JPanel();
        ImageArray.MovieLengthLabel[TargetFrameIndex] = new JLabel("Segment length in secs:");
        ImageArray.MovieLengthTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.MovieLengthTF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieLengthTF[TargetFrameIndex].setName("MovieLengthTF:" + TargetFrameIndex);
        ImageArray.MovieLengthTF[TargetFrameIndex].setColumns(10);
        ImageArray.MovieFPSLabel[TargetFrameIndex] = new JLabel("  Segment frames per sec:");
        // The order 30, 20, 10 matters. Index 0 is selected below and must agree with the FPS of
        // 30 stored on the new segment.
        Object[] FPSValues = new Object[3];
        FPSValues[0] = MakeObj("30");
        FPSValues[1] = MakeObj("20");
        FPSValues[2] = MakeObj("10");
        ImageArray.MovieFPSList[TargetFrameIndex] = new JComboBox<Object>(FPSValues);
        ImageArray.MovieFPSList[TargetFrameIndex].setPreferredSize (new Dimension(100, 24));
        ImageArray.MovieFPSList[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieButtonPanel[TargetFrameIndex] = new JPanel();
        ImageArray.MovieMatchSegments[TargetFrameIndex] = new JButton("Match Segments");
        ImageArray.MovieMatchSegments[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MoviePreview[TargetFrameIndex] = new JButton("Preview Segment");
        ImageArray.MoviePreview[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieCreate[TargetFrameIndex] = new JButton("Create Movie");
        ImageArray.MovieCreate[TargetFrameIndex].addActionListener(new myActionListener());

        // One focus listener per text field, 21 in all. The array size must grow with any field
        // added to the wiring below, or the extra index throws.
        TFFocus[] TFFListener = new TFFocus[21];
        for (int n = 0; n < TFFListener.length; n++) TFFListener[n] = new TFFocus();
        ImageArray.MovieNameTF[TargetFrameIndex].addFocusListener(TFFListener[0]);
        ImageArray.MoviexP0TF[TargetFrameIndex].addFocusListener(TFFListener[1]);
        ImageArray.MovieyP0TF[TargetFrameIndex].addFocusListener(TFFListener[2]);
        ImageArray.MoviexP1TF[TargetFrameIndex].addFocusListener(TFFListener[3]);
        ImageArray.MovieyP1TF[TargetFrameIndex].addFocusListener(TFFListener[4]);
        ImageArray.MoviexP2TF[TargetFrameIndex].addFocusListener(TFFListener[5]);
        ImageArray.MovieyP2TF[TargetFrameIndex].addFocusListener(TFFListener[6]);
        ImageArray.MoviexP3TF[TargetFrameIndex].addFocusListener(TFFListener[7]);
        ImageArray.MovieyP3TF[TargetFrameIndex].addFocusListener(TFFListener[8]);
        ImageArray.MovieZoomTF[TargetFrameIndex].addFocusListener(TFFListener[9]);
        ImageArray.MovieWidthTF[TargetFrameIndex].addFocusListener(TFFListener[10]);
        ImageArray.MovieHeightTF[TargetFrameIndex].addFocusListener(TFFListener[11]);
        ImageArray.MovieMinXTF[TargetFrameIndex].addFocusListener(TFFListener[12]);
        ImageArray.MovieMinYTF[TargetFrameIndex].addFocusListener(TFFListener[13]);
        ImageArray.MovieMaxXTF[TargetFrameIndex].addFocusListener(TFFListener[14]);
        ImageArray.MovieMaxYTF[TargetFrameIndex].addFocusListener(TFFListener[15]);
        ImageArray.MovieLengthTF[TargetFrameIndex].addFocusListener(TFFListener[16]);
        ImageArray.MovieCurveXPathTF[TargetFrameIndex].addFocusListener(TFFListener[17]);
        ImageArray.MovieCurveYPathTF[TargetFrameIndex].addFocusListener(TFFListener[18]);
        ImageArray.MovieCurveTStartTF[TargetFrameIndex].addFocusListener(TFFListener[19]);
        ImageArray.MovieCurveTEndTF[TargetFrameIndex].addFocusListener(TFFListener[20]);

        ImageArray.MoviePanel[TargetFrameIndex].setLayout(new GridLayout2(0, 1, 0, 0));
        ImageArray.MovieNamePanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.MovieNamePanel[TargetFrameIndex].add(ImageArray.MovieNameLabel[TargetFrameIndex]);
        ImageArray.MovieNamePanel[TargetFrameIndex].add(ImageArray.MovieNameTF[TargetFrameIndex]);
        ImageArray.MovieNamePanel[TargetFrameIndex].add(ImageArray.MovieChooseFillColor[TargetFrameIndex]);

        ImageArray.MovieSegmentPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.MovieSegmentPanel[TargetFrameIndex].add(ImageArray.MovieSegmentLabel[TargetFrameIndex]);
        ImageArray.MovieSegmentPanel[TargetFrameIndex].add(ImageArray.MovieSegmentList[TargetFrameIndex]);
        ImageArray.MovieSegmentPanel[TargetFrameIndex].add(ImageArray.MovieSegmentAdd[TargetFrameIndex]);
        ImageArray.MovieSegmentPanel[TargetFrameIndex].add(ImageArray.MovieSegmentDel[TargetFrameIndex]);

        ImageArray.MovieSegmentButtonPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.MovieSegmentButtonPanel[TargetFrameIndex].add(ImageArray.MovieSegmentChooseColor[TargetFrameIndex]);
        ImageArray.MovieSegmentButtonPanel[TargetFrameIndex].add(ImageArray.MovieShowAllSegments[TargetFrameIndex]);

        ImageArray.MovieSpawnPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.MovieSpawnPanel[TargetFrameIndex].add(ImageArray.MovieSpawnLabel[TargetFrameIndex]);
        ImageArray.MovieSpawnPanel[TargetFrameIndex].add(ImageArray.MovieSpawnList[TargetFrameIndex]);

        ImageArray.MovieCurveXPathPanel[TargetFrameIndex].add(ImageArray.MovieCurveXPathLabel[TargetFrameIndex]);
        ImageArray.MovieCurveXPathPanel[TargetFrameIndex].add(ImageArray.MovieCurveXPathTF[TargetFrameIndex]);
        ImageArray.MovieCurveYPathPanel[TargetFrameIndex].add(ImageArray.MovieCurveYPathLabel[TargetFrameIndex]);
        ImageArray.MovieCurveYPathPanel[TargetFrameIndex].add(ImageArray.MovieCurveYPathTF[TargetFrameIndex]);
        ImageArray.MovieCurvetPanel[TargetFrameIndex].add(ImageArray.MovieCurveTStartLabel[TargetFrameIndex]);
        ImageArray.MovieCurvetPanel[TargetFrameIndex].add(ImageArray.MovieCurveTStartTF[TargetFrameIndex]);
        ImageArray.MovieCurvetPanel[TargetFrameIndex].add(ImageArray.MovieCurveTEndLabel[TargetFrameIndex]);
        ImageArray.MovieCurvetPanel[TargetFrameIndex].add(ImageArray.MovieCurveTEndTF[TargetFrameIndex]);
        ImageArray.MovieCurvetPanel[TargetFrameIndex].add(ImageArray.MovieShowCurveButton[TargetFrameIndex]);

        ImageArray.MovieLineBezierPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.MovieLineBezierPanel[TargetFrameIndex].add(ImageArray.MovieLine[TargetFrameIndex]);
        ImageArray.MovieLineBezierPanel[TargetFrameIndex].add(ImageArray.MovieBezier[TargetFrameIndex]);

        ImageArray.MoviexyP0Panel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.MoviexyP0Panel[TargetFrameIndex].add(ImageArray.MovieP0ActiveLabel[TargetFrameIndex]);
        ImageArray.MoviexyP0Panel[TargetFrameIndex].add(ImageArray.MovieP0Draw[TargetFrameIndex]);
        ImageArray.MoviexyP0Panel[TargetFrameIndex].add(ImageArray.MoviexP0Label[TargetFrameIndex]);
        ImageArray.MoviexyP0Panel[TargetFrameIndex].add(ImageArray.MoviexP0TF[TargetFrameIndex]);
        ImageArray.MoviexyP0Panel[TargetFrameIndex].add(ImageArray.MovieyP0Label[TargetFrameIndex]);
        ImageArray.MoviexyP0Panel[TargetFrameIndex].add(ImageArray.MovieyP0TF[TargetFrameIndex]);
        ImageArray.MoviexyP1Panel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.MoviexyP1Panel[TargetFrameIndex].add(ImageArray.MovieP1ActiveLabel[TargetFrameIndex]);
        ImageArray.MoviexyP1Panel[TargetFrameIndex].add(ImageArray.MovieP1Draw[TargetFrameIndex]);
        ImageArray.MoviexyP1Panel[TargetFrameIndex].add(ImageArray.MoviexP1Label[TargetFrameIndex]);
        ImageArray.MoviexyP1Panel[TargetFrameIndex].add(ImageArray.MoviexP1TF[TargetFrameIndex]);
        ImageArray.MoviexyP1Panel[TargetFrameIndex].add(ImageArray.MovieyP1Label[TargetFrameIndex]);
        ImageArray.MoviexyP1Panel[TargetFrameIndex].add(ImageArray.MovieyP1TF[TargetFrameIndex]);

        ImageArray.MoviexyP2Panel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.MoviexyP2Panel[TargetFrameIndex].add(ImageArray.MovieP2ActiveLabel[TargetFrameIndex]);
        ImageArray.MoviexyP2Panel[TargetFrameIndex].add(ImageArray.MovieP2Draw[TargetFrameIndex]);
        ImageArray.MoviexyP2Panel[TargetFrameIndex].add(ImageArray.MoviexP2Label[TargetFrameIndex]);
        ImageArray.MoviexyP2Panel[TargetFrameIndex].add(ImageArray.MoviexP2TF[TargetFrameIndex]);
        ImageArray.MoviexyP2Panel[TargetFrameIndex].add(ImageArray.MovieyP2Label[TargetFrameIndex]);
        ImageArray.MoviexyP2Panel[TargetFrameIndex].add(ImageArray.MovieyP2TF[TargetFrameIndex]);

        ImageArray.MoviexyP3Panel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.MoviexyP3Panel[TargetFrameIndex].add(ImageArray.MovieP3ActiveLabel[TargetFrameIndex]);
        ImageArray.MoviexyP3Panel[TargetFrameIndex].add(ImageArray.MovieP3Draw[TargetFrameIndex]);
        ImageArray.MoviexyP3Panel[TargetFrameIndex].add(ImageArray.MoviexP3Label[TargetFrameIndex]);
        ImageArray.MoviexyP3Panel[TargetFrameIndex].add(ImageArray.MoviexP3TF[TargetFrameIndex]);
        ImageArray.MoviexyP3Panel[TargetFrameIndex].add(ImageArray.MovieyP3Label[TargetFrameIndex]);
        ImageArray.MoviexyP3Panel[TargetFrameIndex].add(ImageArray.MovieyP3TF[TargetFrameIndex]);

        ImageArray.MovieZoomPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.MovieZoomPanel[TargetFrameIndex].add(ImageArray.MovieZoomLabel[TargetFrameIndex]);
        ImageArray.MovieZoomPanel[TargetFrameIndex].add(ImageArray.MovieZoomTF[TargetFrameIndex]);

        ImageArray.MovieWidthHeightPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.MovieWidthHeightPanel[TargetFrameIndex].add(ImageArray.MovieWidthLabel[TargetFrameIndex]);
        ImageArray.MovieWidthHeightPanel[TargetFrameIndex].add(ImageArray.MovieWidthTF[TargetFrameIndex]);
        ImageArray.MovieWidthHeightPanel[TargetFrameIndex].add(ImageArray.MovieHeightLabel[TargetFrameIndex]);
        ImageArray.MovieWidthHeightPanel[TargetFrameIndex].add(ImageArray.MovieHeightTF[TargetFrameIndex]);

        ImageArray.MovieMinXYPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.MovieMinXYPanel[TargetFrameIndex].add(ImageArray.MovieMinXLabel[TargetFrameIndex]);
        ImageArray.MovieMinXYPanel[TargetFrameIndex].add(ImageArray.MovieMinXTF[TargetFrameIndex]);
        ImageArray.MovieMinXYPanel[TargetFrameIndex].add(ImageArray.MovieMinYLabel[TargetFrameIndex]);
        ImageArray.MovieMinXYPanel[TargetFrameIndex].add(ImageArray.MovieMinYTF[TargetFrameIndex]);
        ImageArray.MovieMaxXYPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.MovieMaxXYPanel[TargetFrameIndex].add(ImageArray.MovieMaxXLabel[TargetFrameIndex]);
        ImageArray.MovieMaxXYPanel[TargetFrameIndex].add(ImageArray.MovieMaxXTF[TargetFrameIndex]);
        ImageArray.MovieMaxXYPanel[TargetFrameIndex].add(ImageArray.MovieMaxYLabel[TargetFrameIndex]);
        ImageArray.MovieMaxXYPanel[TargetFrameIndex].add(ImageArray.MovieMaxYTF[TargetFrameIndex]);

        ImageArray.MovieTimeFramesPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.MovieTimeFramesPanel[TargetFrameIndex].add(ImageArray.MovieLengthLabel[TargetFrameIndex]);
        ImageArray.MovieTimeFramesPanel[TargetFrameIndex].add(ImageArray.MovieLengthTF[TargetFrameIndex]);
        ImageArray.MovieTimeFramesPanel[TargetFrameIndex].add(ImageArray.MovieFPSLabel[TargetFrameIndex]);
        ImageArray.MovieTimeFramesPanel[TargetFrameIndex].add(ImageArray.MovieFPSList[TargetFrameIndex]);

        ImageArray.MovieButtonPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.MovieButtonPanel[TargetFrameIndex].add(ImageArray.MovieMatchSegments[TargetFrameIndex]);
        ImageArray.MovieButtonPanel[TargetFrameIndex].add(ImageArray.MoviePreview[TargetFrameIndex]);
        ImageArray.MovieButtonPanel[TargetFrameIndex].add(ImageArray.MovieCreate[TargetFrameIndex]);

        ImageArray.MoviePanel[TargetFrameIndex].add(ImageArray.MovieNamePanel[TargetFrameIndex]);
        ImageArray.MoviePanel[TargetFrameIndex].add(new JSeparator());
        ImageArray.MoviePanel[TargetFrameIndex].add(ImageArray.MovieSegmentPanel[TargetFrameIndex]);
        ImageArray.MoviePanel[TargetFrameIndex].add(ImageArray.MovieSpawnPanel[TargetFrameIndex]);
        ImageArray.MoviePanel[TargetFrameIndex].add(new JSeparator());
        ImageArray.MoviePanel[TargetFrameIndex].add(ImageArray.MovieSegmentButtonPanel[TargetFrameIndex]);
        ImageArray.MoviePanel[TargetFrameIndex].add(ImageArray.MovieCurveXPathPanel[TargetFrameIndex]);
        ImageArray.MoviePanel[TargetFrameIndex].add(ImageArray.MovieCurveYPathPanel[TargetFrameIndex]);
        ImageArray.MoviePanel[TargetFrameIndex].add(ImageArray.MovieCurvetPanel[TargetFrameIndex]);
        ImageArray.MoviePanel[TargetFrameIndex].add(new JSeparator());
        ImageArray.MoviePanel[TargetFrameIndex].add(ImageArray.MovieLineBezierPanel[TargetFrameIndex]);
        ImageArray.MoviePanel[TargetFrameIndex].add(ImageArray.MoviexyP0Panel[TargetFrameIndex]);
        ImageArray.MoviePanel[TargetFrameIndex].add(ImageArray.MoviexyP1Panel[TargetFrameIndex]);
        ImageArray.MoviePanel[TargetFrameIndex].add(ImageArray.MoviexyP2Panel[TargetFrameIndex]);
        ImageArray.MoviePanel[TargetFrameIndex].add(ImageArray.MoviexyP3Panel[TargetFrameIndex]);
        ImageArray.MoviePanel[TargetFrameIndex].add(new JSeparator());
        ImageArray.MoviePanel[TargetFrameIndex].add(ImageArray.MovieWidthHeightPanel[TargetFrameIndex]);
        ImageArray.MoviePanel[TargetFrameIndex].add(ImageArray.MovieMinXYPanel[TargetFrameIndex]);
        ImageArray.MoviePanel[TargetFrameIndex].add(ImageArray.MovieMaxXYPanel[TargetFrameIndex]);
        ImageArray.MoviePanel[TargetFrameIndex].add(new JSeparator());
        ImageArray.MoviePanel[TargetFrameIndex].add(ImageArray.MovieZoomPanel[TargetFrameIndex]);
        ImageArray.MoviePanel[TargetFrameIndex].add(ImageArray.MovieTimeFramesPanel[TargetFrameIndex]);
        ImageArray.MoviePanel[TargetFrameIndex].add(ImageArray.MovieButtonPanel[TargetFrameIndex]);

        // The whole form fills the center of the content pane.
        contentPane.add(ImageArray.MoviePanel[TargetFrameIndex], BorderLayout.CENTER);

        // Index 0 is the first spawn name, or the frame's own name when SpawnFriendlyName is
        // empty.
        ImageArray.MovieSpawnList[TargetFrameIndex].setSelectedIndex(0);
        ImageArray.MoviexP0TF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].xP0[0]);
        ImageArray.MovieyP0TF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].yP0[0]);
        ImageArray.MoviexP1TF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].xP1[0]);
        ImageArray.MovieyP1TF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].yP1[0]);
        ImageArray.MoviexP2TF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].xP2[0]);
        ImageArray.MovieyP2TF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].yP2[0]);
        ImageArray.MoviexP3TF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].xP3[0]);
        ImageArray.MovieyP3TF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].yP3[0]);

        ImageArray.MovieZoomTF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].Zoom[0]);

        ImageArray.MovieWidthTF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].Width[0]);
        ImageArray.MovieHeightTF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].Height[0]);
        // Height is derived from Width and the region's aspect ratio, so it is shown but cannot be
        // edited.
        ImageArray.MovieHeightTF[TargetFrameIndex].setEnabled(false);

        ImageArray.MovieMinXTF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].MinX[0]);
        ImageArray.MovieMinYTF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].MinY[0]);
        ImageArray.MovieMaxXTF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].MaxX[0]);
        ImageArray.MovieMaxYTF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].MaxY[0]);
        ImageArray.MovieLengthTF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].Length[0]);
        // Index 0 is "30", matching the FPS set on segment 0.
        ImageArray.MovieFPSList[TargetFrameIndex].setSelectedIndex(0);

        // Line mode is the initial choice, matching IsLine set to true on the new segment.
        ImageArray.MovieLine[TargetFrameIndex].setSelected(true);

        // A line uses only P0 and P3, so the P1 and P2 buttons and fields start disabled.
        ImageArray.MovieP1Draw[TargetFrameIndex].setEnabled(false);
        ImageArray.MoviexP1TF[TargetFrameIndex].setEnabled(false);
        ImageArray.MovieyP1TF[TargetFrameIndex].setEnabled(false);

        ImageArray.MovieP2Draw[TargetFrameIndex].setEnabled(false);
        ImageArray.MoviexP2TF[TargetFrameIndex].setEnabled(false);
        ImageArray.MovieyP2TF[TargetFrameIndex].setEnabled(false);

        // Closing the frame resets ImageMode to 0, and activation switches it to 9 or 10.
        ImageArray.ImageMode[TargetFrameIndex] = 8;

        // P0 is the point marked active first, and the other markers are cleared.
        ImageArray.CreateSegment[TargetFrameIndex] = true;
        ImageArray.MovieP0ActiveLabel[TargetFrameIndex].setText("active ->");
        ImageArray.MovieP1ActiveLabel[TargetFrameIndex].setText("");
        ImageArray.MovieP2ActiveLabel[TargetFrameIndex].setText("");
        ImageArray.MovieP3ActiveLabel[TargetFrameIndex].setText("");

        // The default path interpolates linearly from P0 to P3 as t runs from 0 to 1. With xP0 = 0
        // and xP3 = 2, t = 0 gives 0, t = 0.5 gives 1 and t = 1 gives 2. Only P0 and P3 appear in
        // it, which is why P1 and P2 are disabled above.
        String xpathStr = defaultLineXPathStr;
        String ypathStr = defaultLineYPathStr;
        // The same strings go into segment 0 and into the text fields. Both copies are written
        // here, so changing the defaults needs only the two static fields.
        ImageArray.SegArray[TargetFrameIndex].XPath[0] = xpathStr;
        ImageArray.SegArray[TargetFrameIndex].YPath[0] = ypathStr;
        ImageArray.SegArray[TargetFrameIndex].tStart[0] = "0";
        ImageArray.SegArray[TargetFrameIndex].tEnd[0] = "1";
        ImageArray.MovieCurveXPathTF[TargetFrameIndex].setText(xpathStr);
        ImageArray.MovieCurveYPathTF[TargetFrameIndex].setText(ypathStr);
        ImageArray.MovieCurveTStartTF[TargetFrameIndex].setText("0");
        ImageArray.MovieCurveTEndTF[TargetFrameIndex].setText("1");

        // Because setPreferredSize fixed the frame's preferred size above, pack sizes the frame to
        // GetDim(3) rather than to the panel's natural size. The form is laid out inside that
        // fixed size.
        ThisFrame.pack();

        // The frame is placed over the image frame when one exists. Otherwise it keeps the
        // desktop's default position.
        if (ImageArray.imageFrames[TargetFrameIndex] != null) ThisFrame.setLocation(ImageArray.imageFrames[TargetFrameIndex].getLocation());

        ThisFrame.setVisible(true);
        ThisFrame.addInternalFrameListener(new InternalFrameListener()
        {
            public void internalFrameOpened(InternalFrameEvent e) { }

            public void internalFrameClosing(InternalFrameEvent e) { }

            public void internalFrameClosed(InternalFrameEvent e)
            {
                // Closes the image frame of every segment before SegArray is replaced below,
                // because after the replacement their FrameIndex values are gone.
                for (int s = 0; s < ImageArray.SegArray[TargetFrameIndex].length; s++)
                {
                    CloseImage(ImageArray.SegArray[TargetFrameIndex].FrameIndex[s], -1, false);
                }
                ImageArray.ImageMode[TargetFrameIndex] = 0;
                ImageArray.MovieOpen[TargetFrameIndex] = false;
                ImageArray.CreateSegment[TargetFrameIndex] = false;
                ImageArray.MovieName[TargetFrameIndex] = null;
                // A fresh SegData, so the next movie frame for this image starts with no segments.
                ImageArray.SegArray[TargetFrameIndex] = new SegData();
            }

            public void internalFrameIconified(InternalFrameEvent e) { }

            public void internalFrameDeiconified(InternalFrameEvent e) { }

            public void internalFrameActivated(InternalFrameEvent e)
            {
                // Activating any movie frame makes it the one the static ActiveFrameIndex points
                // to.
                ActiveFrameIndex = TargetFrameIndex;
                // The show-all-segments checkbox picks the mode on every activation. Deactivation
                // leaves the mode unchanged.
                if (ImageArray.MovieShowAllSegments[TargetFrameIndex].isSelected()) ImageArray.ImageMode[TargetFrameIndex] = 10;
                    else ImageArray.ImageMode[TargetFrameIndex] = 9;
                // The image panel is repainted only while the image is open.
                if (ImageArray.ImageOpen[TargetFrameIndex]) ImageArray.ImagePanels[TargetFrameIndex].repaint();
            }

            public void internalFrameDeactivated(InternalFrameEvent e) { }
        });
        ThisFrame.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // A double-click on the frame restores the size from GetDim(3), undoing any manual
                // resize.
                if (e.getClickCount() == 2) ThisFrame.setSize(getPreferredSize());
            }

            // A helper on the adapter, not an override of the frame's getPreferredSize. It returns
            // a copy of GetDim(3).
            private Dimension getPreferredSize()
            {
                return new Dimension(GetDim(3));
            }
        });
    }
//******************************************************************************
	
	/**
	 * Enables or disables the movie controls of one image frame at once; every Movie* array needs
	 * an entry at TargetFrameIndex.
	 */
	public static void SetMovieControlStatus(int TargetFrameIndex, boolean enabled) {
		ImageArray.MovieChooseFillColor[TargetFrameIndex].setEnabled(enabled); //Choose a fill color
		ImageArray.MovieSegmentAdd[TargetFrameIndex].setEnabled(enabled); //Add a segment
		ImageArray.MovieSegmentDel[TargetFrameIndex].setEnabled(enabled); //Delete currently selected segment	
		ImageArray.MovieShowCurveButton[TargetFrameIndex].setEnabled(enabled); //Curve
		ImageArray.MovieSegmentChooseColor[TargetFrameIndex].setEnabled(enabled); //Choose curve segment color
		ImageArray.MovieShowAllSegments[TargetFrameIndex].setEnabled(enabled); //Show all segments
				
		////Figure out which radio button is selected
		ImageArray.MovieLine[TargetFrameIndex].setEnabled(enabled); //Draw segment as a line			
		ImageArray.MovieBezier[TargetFrameIndex].setEnabled(enabled); //Draw segment as a Bezier							
		ImageArray.MovieP0Draw[TargetFrameIndex].setEnabled(enabled); //Draw where start point goes			
		// When enabling, the P1/P2 draw buttons are enabled only if Line is selected; with Bezier
		// selected they keep their current state.
		if (enabled && ImageArray.MovieLine[TargetFrameIndex].isSelected()) {
			ImageArray.MovieP1Draw[TargetFrameIndex].setEnabled(enabled); //Draw where control points go for line function				
			ImageArray.MovieP2Draw[TargetFrameIndex].setEnabled(enabled); //Draw distance between aiming point for line function				
		} else if (enabled != true) { //we want to disable it regardless of whether or not it's Line
			ImageArray.MovieP1Draw[TargetFrameIndex].setEnabled(enabled); //Draw where control points go for line function				
			ImageArray.MovieP2Draw[TargetFrameIndex].setEnabled(enabled); //Draw distance between aiming point for line function
			ImageArray.MoviexP1TF[TargetFrameIndex].setEnabled(enabled); //x coord for P1
			ImageArray.MovieyP1TF[TargetFrameIndex].setEnabled(enabled); //y coord for P1
			ImageArray.MoviexP2TF[TargetFrameIndex].setEnabled(enabled); //x coord for P2 cntrl
			ImageArray.MovieyP2TF[TargetFrameIndex].setEnabled(enabled); //y coord for P2 cntrl				
		}					
		ImageArray.MovieP3Draw[TargetFrameIndex].setEnabled(enabled); //Draw where end point goes			
				
		ImageArray.MovieMatchSegments[TargetFrameIndex].setEnabled(enabled); //Match segment
		ImageArray.MoviePreview[TargetFrameIndex].setEnabled(enabled); // preview
		ImageArray.MovieCreate[TargetFrameIndex].setEnabled(enabled); // create movie					
				
		ImageArray.MovieSegmentList[TargetFrameIndex].setEnabled(enabled); //List of available segments
		ImageArray.MovieSpawnList[TargetFrameIndex].setEnabled(enabled); //List box of spawn points for segments	
		ImageArray.MovieFPSList[TargetFrameIndex].setEnabled(enabled); //List box of FPS			
		ImageArray.MovieCurveXPathTF[TargetFrameIndex].setEnabled(enabled); // x = f(t)
		ImageArray.MovieCurveYPathTF[TargetFrameIndex].setEnabled(enabled); // y = f(t)
		ImageArray.MovieCurveTStartTF[TargetFrameIndex].setEnabled(enabled); // t start
		ImageArray.MovieCurveTEndTF[TargetFrameIndex].setEnabled(enabled); // t end		
		ImageArray.MovieNameTF[TargetFrameIndex].setEnabled(enabled); //name of segment
				
		ImageArray.MoviexP0TF[TargetFrameIndex].setEnabled(enabled); //x and y coord for this segments P0	
		ImageArray.MovieyP0TF[TargetFrameIndex].setEnabled(enabled); //x and y coord for this segments P0				
		ImageArray.MoviexP3TF[TargetFrameIndex].setEnabled(enabled); //x and y coord for this segments P3	
		ImageArray.MovieyP3TF[TargetFrameIndex].setEnabled(enabled); //x and y coord for this segments P3				
		ImageArray.MovieZoomTF[TargetFrameIndex].setEnabled(enabled); //mag for linear spawn
		ImageArray.MovieWidthTF[TargetFrameIndex].setEnabled(enabled); //image width		
		ImageArray.MovieMinXTF[TargetFrameIndex].setEnabled(enabled); //min x display region 
		ImageArray.MovieMinYTF[TargetFrameIndex].setEnabled(enabled); //min y display region 
		ImageArray.MovieMaxXTF[TargetFrameIndex].setEnabled(enabled); //max x display region
		ImageArray.MovieMaxYTF[TargetFrameIndex].setEnabled(enabled); //max y display region
		ImageArray.MovieLengthTF[TargetFrameIndex].setEnabled(enabled); //length of segment
	}
		
	/**
	 * Opens the progress window for one image; status2 adds a second bar and picks the larger size
	 * GetDim(5) instead of GetDim(6).
	 */
	public static void CreateStatusFrame(final int TargetFrameIndex,String NamePrefix,boolean status2) {		
		// Marked open before the frame is built and cleared by the close listeners below.
		ImageArray.StatusOpen[TargetFrameIndex] = true;
		// For example, prefix "Status", FriendlyName "img" and index 3 give "Status { img: 3 }".
		String FrameName = NamePrefix + " { " + ImageArray.FriendlyName[TargetFrameIndex] + ": " + TargetFrameIndex + " }";
		// Overwrites any earlier status frame for this index, so the array holds only the newest
		// one.
		ImageArray.statusFrames[TargetFrameIndex] = new JInternalFrame(FrameName);
		final JInternalFrame ThisFrame = ImageArray.statusFrames[TargetFrameIndex];
		MyDesktop.add(ThisFrame);
		ThisFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		ThisFrame.setClosable(true);
		ThisFrame.setIconifiable(true);
		ThisFrame.setResizable(true);
						
		JMenuBar	menuBar = new JMenuBar();
				
		JMenu menu = new JMenu("Tools");			
		menuBar.add(menu);
		ThisFrame.setJMenuBar(menuBar);
			
				
		Dimension thisD;
		if (status2) {
			// Preferred and minimum size are the same, so the user can grow the frame but not
			// shrink it below this size.
			thisD = GetDim(5);			
		} else {
			thisD = GetDim(6);
		}			
		ThisFrame.setPreferredSize(thisD);
		ThisFrame.setMinimumSize(thisD);			
						
		Container contentPane = ThisFrame.getContentPane();
		ImageArray.StatusPanel[TargetFrameIndex] = new JPanel();
		ImageArray.StatusPanel[TargetFrameIndex].setLayout(new GridLayout2(0,1,0,0));
					
		// Bars run 0..100, so callers report progress as a percentage.
		ImageArray.StatusBar[TargetFrameIndex] = new JProgressBar(0,100);
		ImageArray.StatusBar[TargetFrameIndex].setStringPainted(true);
		ImageArray.StatusPanel[TargetFrameIndex].add(ImageArray.StatusBar[TargetFrameIndex]);			
					
		if (status2) {
			ImageArray.StatusBar2[TargetFrameIndex] = new JProgressBar(0,100);
			ImageArray.StatusBar2[TargetFrameIndex].setStringPainted(true);
			ImageArray.StatusPanel[TargetFrameIndex].add(ImageArray.StatusBar2[TargetFrameIndex]);							
		}
			
		contentPane.add(ImageArray.StatusPanel[TargetFrameIndex], BorderLayout.CENTER);
			
							
		// The Tools menu stays empty unless TCTS is set; the menu bar is added either way.
		if (deTool.TCTS) {
			//Threads
			ImageArray.ThreadsItem[TargetFrameIndex] = new JMenuItem("Threads",KeyEvent.VK_T);
			ImageArray.ThreadsItem[TargetFrameIndex].setToolTipText("Thread Information");	
			ImageArray.ThreadsItem[TargetFrameIndex].setAccelerator(KeyStroke.getKeyStroke(
					KeyEvent.VK_T, ActionEvent.ALT_MASK));	//alt T
			ImageArray.ThreadsItem[TargetFrameIndex].addActionListener(new myActionListener());	
			menu.add(ImageArray.ThreadsItem[TargetFrameIndex]);			
		}
				
					
			
		// Pack before positioning; the frame opens over its image frame when that exists,
		// otherwise at the desktop default.
		ThisFrame.pack();
		if (ImageArray.imageFrames[TargetFrameIndex]!=null) {
			ThisFrame.setLocation(ImageArray.imageFrames[TargetFrameIndex].getLocation());		
		}		
		ThisFrame.setVisible(true);
				
		ThisFrame.addInternalFrameListener( new InternalFrameListener() {					
			public void internalFrameOpened(InternalFrameEvent e) {
			}
			// Both closing and closed clear the flag: closing covers a user close, closed also
			// covers a direct dispose(), which does not send closing.
			public void internalFrameClosing(InternalFrameEvent e) {
				ImageArray.StatusOpen[TargetFrameIndex] = false;
			}
			public void internalFrameClosed(InternalFrameEvent e) {
				ImageArray.StatusOpen[TargetFrameIndex] = false;
			}
			public void internalFrameIconified(InternalFrameEvent e) {
			}
			public void internalFrameDeiconified(InternalFrameEvent e) {
			}
			public void internalFrameActivated(InternalFrameEvent e) {
				ActiveFrameIndex= TargetFrameIndex;
			}
			public void internalFrameDeactivated(InternalFrameEvent e) {
			}
		});
			
		// double click restores the default size
		ThisFrame.addMouseListener(new MouseAdapter() {
		    // A double click resets the frame to its starting size for the same status2 choice.
		    public void mouseClicked(MouseEvent e) {
		       if (e.getClickCount()==2) {	      	     		    	 
		    	  ThisFrame.setSize(getPreferredSize());		    	  
		       }
		    }
		    private Dimension getPreferredSize() {		    	
		    	if (status2) {
					return new Dimension(GetDim(5));				
				} else {				
					return new Dimension(GetDim(6));
				}
		    	
		    }
		});
		
	}//end CreateStatusFrame
	
	/**
	 * Opens a read-only style list of the image's distinguished points, one "Name:Info" line each.
	 */
	public static void CreateDPointsFrame(final int TargetFrameIndex) {
		ImageArray.DPointsOpen[TargetFrameIndex] =  true;
		String FrameName = "Distinguished Points: { " + ImageArray.FriendlyName[TargetFrameIndex] + ": " + TargetFrameIndex  + " }";
		ImageArray.dpointsFrames[TargetFrameIndex] =  new JInternalFrame(FrameName);
		final JInternalFrame ThisFrame = ImageArray.dpointsFrames[TargetFrameIndex];
		MyDesktop.add(ThisFrame);
		ThisFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		ThisFrame.setClosable(true);
		ThisFrame.setIconifiable(true);
		ThisFrame.setResizable(true);
		
		// Minimum equals preferred size, as in the status frame.
		Dimension thisD = GetDim(2); //ThisFrame sized
		ThisFrame.setPreferredSize(thisD);
		ThisFrame.setMinimumSize(thisD);
					
		Container contentPane = ThisFrame.getContentPane();
		
		// The 12 by 20 request is overridden by the frame's fixed preferred size after pack.
		ImageArray.DPointsTA[TargetFrameIndex] = new JTextArea(12, 20);
		ImageArray.DPointsPane[TargetFrameIndex] = new JScrollPane(ImageArray.DPointsTA[TargetFrameIndex]);
		
		// For two points A/x and B/y the text is "A:x\nB:y\n"; with no points the area is empty.
		String linedata = "";
		for (int i=0;i<ImageArray.DPointArray[TargetFrameIndex].length;i++) {
			linedata += ImageArray.DPointArray[TargetFrameIndex].Name[i] + ":" 
									 + ImageArray.DPointArray[TargetFrameIndex].Info[i] + "\n";
		}			
		ImageArray.DPointsTA[TargetFrameIndex].setText(linedata);
		contentPane.add(ImageArray.DPointsPane[TargetFrameIndex], BorderLayout.CENTER);
		
		ThisFrame.pack();
		if (ImageArray.imageFrames[TargetFrameIndex]!=null) {
			ThisFrame.setLocation(ImageArray.imageFrames[TargetFrameIndex].getLocation());		
		}		
		ThisFrame.setVisible(true);
			
			
		ThisFrame.addInternalFrameListener( new InternalFrameListener() {					
			public void internalFrameOpened(InternalFrameEvent e) {
			}
			public void internalFrameClosing(InternalFrameEvent e) {
				ImageArray.DPointsOpen[TargetFrameIndex] = false;
			}
			public void internalFrameClosed(InternalFrameEvent e) {
				ImageArray.DPointsOpen[TargetFrameIndex] = false;
			}
			public void internalFrameIconified(InternalFrameEvent e) {
			}
			public void internalFrameDeiconified(InternalFrameEvent e) {
			}
			public void internalFrameActivated(InternalFrameEvent e) {
				ActiveFrameIndex= TargetFrameIndex;
			}
			public void internalFrameDeactivated(InternalFrameEvent e) {
			}
		});
			
		ThisFrame.addMouseListener(new MouseAdapter() {
		    public void mouseClicked(MouseEvent e) {
		       if (e.getClickCount()==2) {	      	     		    	 
		    	  ThisFrame.setSize(getPreferredSize());
		       }
		    }
		    private Dimension getPreferredSize() {
		    	return new Dimension(GetDim(2));
		    }
		});
			
	}

	/**
	 * Opens the thread monitor for one image: a header row, then one row per thread slot
	 * 0..MaxThreads-1.
	 */
	public static void CreateThreadFrame(final int TargetFrameIndex) {
		String FrameName;		
		FrameName = "Threads: { " + ImageArray.FriendlyName[TargetFrameIndex] + ": " + TargetFrameIndex  + " }";
		// Set true before the update task starts, so the flag is already set when the task first
		// runs.
		ImageArray.ThreadOpen[TargetFrameIndex] = true;
		ImageArray.threadFrames[TargetFrameIndex] =  new JInternalFrame(FrameName);
		final JInternalFrame ThisFrame = ImageArray.threadFrames[TargetFrameIndex];
		MyDesktop.add(ThisFrame);
		ThisFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		ThisFrame.setClosable(true);
		ThisFrame.setIconifiable(true);
		ThisFrame.setResizable(true);
			
		Dimension thisD = GetDim(7); //ThisFrame sized
		ThisFrame.setPreferredSize(thisD);
		ThisFrame.setMinimumSize(thisD);
				
		Container contentPane = ThisFrame.getContentPane();
					
		ImageArray.MainThreadPanel[TargetFrameIndex]= new JPanel();
		ImageArray.MainThreadPanel[TargetFrameIndex].setLayout(new GridLayout2(0,1,0,0));			
			
		JScrollPane myScrollPane = new JScrollPane(ImageArray.MainThreadPanel[TargetFrameIndex]);
		myScrollPane.setPreferredSize(new Dimension(400, 400));
		myScrollPane.setVerticalScrollBarPolicy (ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		myScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		myScrollPane.setDoubleBuffered(true);
		// Scroll 16 pixels per arrow or wheel step instead of the default single pixel.
		myScrollPane.getVerticalScrollBar().setUnitIncrement(16);
			
			
		JPanel SubThreadHeaderPanel = new JPanel();
		FlowLayout MonLayout = new FlowLayout();
		SubThreadHeaderPanel.setLayout(MonLayout);
		JLabel ThreadNumHeaderLabel = new JLabel(" # ");
		JLabel ThreadStatusHeaderLabel = new JLabel(" status ");
		JLabel ThreadPriorityHeaderLabel = new JLabel(" priority ");
		JLabel ThreadNameHeaderLabel = new JLabel(" name ");
		SubThreadHeaderPanel.add(ThreadNumHeaderLabel);
		SubThreadHeaderPanel.add(ThreadStatusHeaderLabel);
		SubThreadHeaderPanel.add(ThreadPriorityHeaderLabel);
		SubThreadHeaderPanel.add(ThreadNameHeaderLabel);
		ImageArray.MainThreadPanel[TargetFrameIndex].add(SubThreadHeaderPanel);
			
			
		// SubThreadPanel and each thread label array need at least MaxThreads entries per frame
		// index, or raising MaxThreads throws ArrayIndexOutOfBoundsException here.
		for (int i=0;i<MaxThreads;i++) {
			ImageArray.SubThreadPanel[TargetFrameIndex][i] = new JPanel();
			ImageArray.SubThreadPanel[TargetFrameIndex][i].setLayout(new FlowLayout());
							
			ImageArray.MainThreadPanel[TargetFrameIndex].add(ImageArray.SubThreadPanel[TargetFrameIndex][i]);
			// Rows start with placeholder text; only the slot number is real.
			ImageArray.ThreadNumLabel[TargetFrameIndex][i] = new JLabel(String.valueOf(i));
			ImageArray.ThreadStatusLabel[TargetFrameIndex][i] = new JLabel("status");
			ImageArray.ThreadPriorityLabel[TargetFrameIndex][i] = new JLabel("priority");
			ImageArray.ThreadNameLabel[TargetFrameIndex][i] = new JLabel("Thread name");
			ImageArray.SubThreadPanel[TargetFrameIndex][i].add(ImageArray.ThreadNumLabel[TargetFrameIndex][i]);
			ImageArray.SubThreadPanel[TargetFrameIndex][i].add(ImageArray.ThreadStatusLabel[TargetFrameIndex][i]);
			ImageArray.SubThreadPanel[TargetFrameIndex][i].add(ImageArray.ThreadPriorityLabel[TargetFrameIndex][i]);
			ImageArray.SubThreadPanel[TargetFrameIndex][i].add(ImageArray.ThreadNameLabel[TargetFrameIndex][i]);
							
		}
		contentPane.add(myScrollPane, BorderLayout.CENTER);

			
		ThisFrame.pack();
		if (ImageArray.imageFrames[TargetFrameIndex]!=null) {
			ThisFrame.setLocation(ImageArray.imageFrames[TargetFrameIndex].getLocation());	
		}
		ThisFrame.setVisible(true);
			
		// Started only after every row label exists and the frame is shown.
		UpdateThreadTask c = new UpdateThreadTask(TargetFrameIndex);
		c.setPriority(deTool.ThreadPriority);
		c.setName("UpdateThreadFrame " + TargetFrameIndex);			
		c.start();
				
				
		ThisFrame.addInternalFrameListener( new InternalFrameListener() {					
			public void internalFrameOpened(InternalFrameEvent e) {
			}
			// Both events clear ThreadOpen, so the flag drops whether the frame is closed by the
			// user or disposed directly.
			public void internalFrameClosing(InternalFrameEvent e) {
				ImageArray.ThreadOpen[TargetFrameIndex] = false;
			}
			public void internalFrameClosed(InternalFrameEvent e) {
				ImageArray.ThreadOpen[TargetFrameIndex] = false;
			}
			public void internalFrameIconified(InternalFrameEvent e) {
			}
			public void internalFrameDeiconified(InternalFrameEvent e) {														
			}
			public void internalFrameActivated(InternalFrameEvent e) {
				ActiveFrameIndex= TargetFrameIndex;														
			}
			public void internalFrameDeactivated(InternalFrameEvent e) {
					
			}
		});
			
		ThisFrame.addMouseListener(new MouseAdapter() {
		    public void mouseClicked(MouseEvent e) {
		       if (e.getClickCount()==2) {	      	     		    						    	 
		    	  ThisFrame.setSize(getPreferredSize());		    	  
		       }
		    }
			private Dimension getPreferredSize() {
			    	return new Dimension(GetDim(7));
			}
		});
			
	}  

    /**
     * Builds the pixel info frame for frameIndex and replaces any earlier components stored at
     * that index.
     */
    public static void CreatePixelFrame(final int frameIndex)
    {
        final int TargetFrameIndex = frameIndex;

        String FrameName = "Pixel Data: { " + ImageArray.FriendlyName[TargetFrameIndex] + ": " + TargetFrameIndex + " }";

        // Set before the frame exists and cleared only by the closing or closed handlers below.
        ImageArray.PixelOpen[TargetFrameIndex] = true;

        ImageArray.pixelFrames[TargetFrameIndex] = new JInternalFrame(FrameName);

        final JInternalFrame ThisFrame;
        ThisFrame = ImageArray.pixelFrames[TargetFrameIndex];

        MyDesktop.add(ThisFrame);
        ThisFrame.setDefaultCloseOperation(
                javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        ThisFrame.setClosable(true);
        ThisFrame.setIconifiable(true);
        ThisFrame.setResizable(true);


        // frame type 4: pixel info frame
        Dimension thisD = GetDim(4);
        // Preferred and minimum size are the same, so pack opens the frame at the GetDim(4) size
        // and it cannot be shrunk below it.
        ThisFrame.setPreferredSize(thisD);
        ThisFrame.setMinimumSize(thisD);

        Container contentPane = ThisFrame.getContentPane();
        ImageArray.PixelPanel[TargetFrameIndex] = new JPanel();
        ImageArray.PixelXPanel[TargetFrameIndex] = new JPanel();
        ImageArray.PixelYPanel[TargetFrameIndex] = new JPanel();

        ImageArray.PixelXValPanel[TargetFrameIndex] = new JPanel();
        ImageArray.PixelYValPanel[TargetFrameIndex] = new JPanel();

        ImageArray.PixelBoundsPanel[TargetFrameIndex] = new JPanel();
        ImageArray.PixelIterPanel[TargetFrameIndex] = new JPanel();
        ImageArray.PixelXLabel[TargetFrameIndex] = new JLabel("X coord:");
        ImageArray.PixelYLabel[TargetFrameIndex] = new JLabel("     Y Coord:");
        ImageArray.PixelXinfoLabel[TargetFrameIndex] = new JLabel();
        ImageArray.PixelYinfoLabel[TargetFrameIndex] = new JLabel();

        ImageArray.PixelXValLabel[TargetFrameIndex] = new JLabel("X Val:");
        ImageArray.PixelYValLabel[TargetFrameIndex] = new JLabel("     Y Val:");
        ImageArray.PixelXValinfoLabel[TargetFrameIndex] = new JLabel();
        ImageArray.PixelYValinfoLabel[TargetFrameIndex] = new JLabel();

        ImageArray.PixelBoundsTA[TargetFrameIndex] = new JTextArea(4, 20);
        ImageArray.PixelBoundsPane[TargetFrameIndex] = new JScrollPane(ImageArray.PixelBoundsTA[TargetFrameIndex]);

        ImageArray.PixelIterTA[TargetFrameIndex] = new JTextArea(4, 20);
        ImageArray.PixelIterPane[TargetFrameIndex] = new JScrollPane(ImageArray.PixelIterTA[TargetFrameIndex]);


        // With zero rows and one column, the four sub-panels added below stack vertically in
        // insertion order.
        ImageArray.PixelPanel[TargetFrameIndex].setLayout(new gui.GridLayout2(0, 1, 0, 0));
        ImageArray.PixelXPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.PixelYPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.PixelXPanel[TargetFrameIndex].add(ImageArray.PixelXLabel[TargetFrameIndex]);
        ImageArray.PixelXPanel[TargetFrameIndex].add(ImageArray.PixelXinfoLabel[TargetFrameIndex]);
        // The Y label and value also go on the X panel, so both coordinates share one row and
        // PixelYPanel is left empty.
        ImageArray.PixelXPanel[TargetFrameIndex].add(ImageArray.PixelYLabel[TargetFrameIndex]);
        ImageArray.PixelXPanel[TargetFrameIndex].add(ImageArray.PixelYinfoLabel[TargetFrameIndex]);

        ImageArray.PixelXValPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.PixelYValPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.PixelXValPanel[TargetFrameIndex].add(ImageArray.PixelXValLabel[TargetFrameIndex]);
        ImageArray.PixelXValPanel[TargetFrameIndex].add(ImageArray.PixelXValinfoLabel[TargetFrameIndex]);
        // Both values share the X value row in the same way, and PixelYValPanel stays empty.
        ImageArray.PixelXValPanel[TargetFrameIndex].add(ImageArray.PixelYValLabel[TargetFrameIndex]);
        ImageArray.PixelXValPanel[TargetFrameIndex].add(ImageArray.PixelYValinfoLabel[TargetFrameIndex]);

        ImageArray.PixelBoundsPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.PixelIterPanel[TargetFrameIndex].setLayout(new FlowLayout());

        ImageArray.PixelPanel[TargetFrameIndex].add(ImageArray.PixelXPanel[TargetFrameIndex]);
        ImageArray.PixelPanel[TargetFrameIndex].add(ImageArray.PixelXValPanel[TargetFrameIndex]);
        ImageArray.PixelPanel[TargetFrameIndex].add(ImageArray.PixelBoundsPane[TargetFrameIndex]);
        ImageArray.PixelPanel[TargetFrameIndex].add(ImageArray.PixelIterPane[TargetFrameIndex]);


        contentPane.add(ImageArray.PixelPanel[TargetFrameIndex], BorderLayout.CENTER);

        // Pack comes before setLocation and setVisible so the frame is sized when it is placed and
        // shown.
        ThisFrame.pack();

        // The frame opens over its image frame when one exists. Otherwise it keeps the default
        // position.
        if (ImageArray.imageFrames[TargetFrameIndex] != null)
            ThisFrame.setLocation(ImageArray.imageFrames[TargetFrameIndex].getLocation());


        ThisFrame.setVisible(true);

        // This listener is attached after setVisible, so it never receives the opened event.
        // Anything that needs that event must be registered before setVisible.
        ThisFrame.addInternalFrameListener(new InternalFrameListener()
        {
            @Override
            public void internalFrameOpened(InternalFrameEvent e)
            {

            }

            @Override
            public void internalFrameClosing(InternalFrameEvent e)
            {
                // Cleared here and again on closed, because dispose alone fires closed without
                // closing.
                ImageArray.PixelOpen[TargetFrameIndex] = false;
            }

            @Override
            public void internalFrameClosed(InternalFrameEvent e)
            {
                ImageArray.PixelOpen[TargetFrameIndex] = false;
            }

            @Override
            public void internalFrameIconified(InternalFrameEvent e)
            {

            }

            @Override
            public void internalFrameDeiconified(InternalFrameEvent e)
            {

            }

            @Override
            public void internalFrameActivated(InternalFrameEvent e)
            {
                // Lets other code know which index the user is working on.
                ActiveFrameIndex = TargetFrameIndex;
            }

            @Override
            public void internalFrameDeactivated(InternalFrameEvent e)
            {

            }
        });

        ThisFrame.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                // A double click restores the type 4 size after the user has resized the frame.
                if (e.getClickCount() == 2)
                {
                    ThisFrame.setSize(getPreferredSize());
                }
            }

            // A helper on the adapter, not the frame's own getPreferredSize, so it ignores any
            // preferred size set later.
            private Dimension getPreferredSize()
            {
                return new Dimension(GetDim(4));
            }
        });


    }

    /**
     * Builds the trace frame for index ti. Each call discards the earlier trace state at that
     * index.
     */
    public static void CreateTraceFrame(final int ti)
    {
        final int TargetFrameIndex = ti;
        ImageArray.TraceOpen[TargetFrameIndex] = true;

        // A fresh TraceData on every open, so nothing from an earlier trace carries over.
        ImageArray.TraceArray[TargetFrameIndex] = new TraceData();

        String FrameName = "Trace: { " + ImageArray.FriendlyName[TargetFrameIndex] + ": " + TargetFrameIndex + " }";

        ImageArray.traceFrames[TargetFrameIndex] = new JInternalFrame(FrameName);

        final JInternalFrame ThisFrame;
        ThisFrame = ImageArray.traceFrames[TargetFrameIndex];

        MyDesktop.add(ThisFrame);
        ThisFrame.setDefaultCloseOperation(
                javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        ThisFrame.setResizable(true);
        ThisFrame.setClosable(true);

        // frame type 8: trace frame
        Dimension thisD = GetDim(8);
        ThisFrame.setPreferredSize(thisD);
        ThisFrame.setMinimumSize(thisD);

        Container contentPane = ThisFrame.getContentPane();

        ImageArray.MainTracePanel[TargetFrameIndex] = new JPanel();
        ImageArray.SecondaryTracePanel[TargetFrameIndex] = new JPanel();

        ImageArray.TraceSeedPanel[TargetFrameIndex] = new JPanel();
        ImageArray.TraceSeedLabel[TargetFrameIndex] = new JLabel("Seed values: x and y");
        // Allows up to 48 fraction digits with at least one integer digit and no grouping, e.g.
        // 0.5 shows as "0.5" and 2 as "2".
        ImageArray.TraceSeedXTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(
                new NumberFormatter(new DecimalFormat("#0.################################################"))));
        // The seed starts from the stored x2 and y2 values of this index, converted by GetValFromX
        // and GetValFromY.
        ImageArray.TraceSeedXTF[TargetFrameIndex].setValue(GetValFromX(TargetFrameIndex, ImageArray.x2[TargetFrameIndex]));
        // The name is the only per-frame tag on the field. Keep the "Role:index" form, e.g.
        // "TraceSeedXTF:3" for index 3.
        ImageArray.TraceSeedXTF[TargetFrameIndex].setName("TraceSeedXTF:" + TargetFrameIndex);
        ImageArray.TraceSeedYTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(
                new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.TraceSeedYTF[TargetFrameIndex].setValue(GetValFromY(TargetFrameIndex, ImageArray.y2[TargetFrameIndex]));
        ImageArray.TraceSeedYTF[TargetFrameIndex].setName("TraceSeedYTF:" + TargetFrameIndex);
        ImageArray.TraceTFPanel[TargetFrameIndex] = new JPanel();
        ImageArray.TraceStartIterLabel[TargetFrameIndex] = new JLabel("Iter Start:");
        ImageArray.TraceStartIterTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(
                new NumberFormatter(new DecimalFormat("#0.################################################"))));
        // The default range covers iterations 0 to MaxIter - 1 inclusive, e.g. MaxIter 500 gives 0
        // to 499.
        ImageArray.TraceStartIterTF[TargetFrameIndex].setValue(0);
        ImageArray.TraceStartIterTF[TargetFrameIndex].setName("TraceStartIterTF:" + TargetFrameIndex);
        ImageArray.TraceEndIterLabel[TargetFrameIndex] = new JLabel("End:");
        ImageArray.TraceEndIterTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(
                new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.TraceEndIterTF[TargetFrameIndex].setValue(ImageArray.MaxIter[TargetFrameIndex] - 1);
        ImageArray.TraceEndIterTF[TargetFrameIndex].setName("TraceEndIterTF:" + TargetFrameIndex);

        ImageArray.TraceButtonPanel[TargetFrameIndex] = new JPanel();
        ImageArray.TraceShowResults[TargetFrameIndex] = new JCheckBox("Show results below.");
        ImageArray.TraceStartImage[TargetFrameIndex] = new JButton("Start");
        // Each button gets its own listener instance, so the only link back to this frame is the
        // component itself.
        ImageArray.TraceStartImage[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.TraceStopImage[TargetFrameIndex] = new JButton("Stop");
        ImageArray.TraceStopImage[TargetFrameIndex].addActionListener(new myActionListener());

        ImageArray.TraceStatusPanel[TargetFrameIndex] = new JPanel();
        ImageArray.TraceStatusLabel[TargetFrameIndex] = new JLabel("");
        ImageArray.TraceOrbitTAPanel[TargetFrameIndex] = new JPanel();
        ImageArray.TraceOrbitTA[TargetFrameIndex] = new JTextArea(12, 50);
        ImageArray.TraceOrbitTAPane[TargetFrameIndex] = new JScrollPane(ImageArray.TraceOrbitTA[TargetFrameIndex]);

        // One focus listener per field, none shared.
        TFFocus[] TFFListener = new TFFocus[4];
        for (int n = 0; n < TFFListener.length; n++)
            TFFListener[n] = new TFFocus();
        ImageArray.TraceSeedXTF[TargetFrameIndex].addFocusListener(TFFListener[0]);
        ImageArray.TraceSeedYTF[TargetFrameIndex].addFocusListener(TFFListener[1]);
        ImageArray.TraceStartIterTF[TargetFrameIndex].addFocusListener(TFFListener[2]);
        ImageArray.TraceEndIterTF[TargetFrameIndex].addFocusListener(TFFListener[3]);

        ImageArray.MainTracePanel[TargetFrameIndex].setLayout(new gui.GridLayout2(0, 1, 0, 0));
        ImageArray.SecondaryTracePanel[TargetFrameIndex].setLayout(new gui.GridLayout2(0, 1, 0, 0));

        ImageArray.TraceSeedPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.TraceSeedPanel[TargetFrameIndex].add(ImageArray.TraceSeedLabel[TargetFrameIndex]);
        ImageArray.TraceSeedPanel[TargetFrameIndex].add(ImageArray.TraceSeedXTF[TargetFrameIndex]);
        ImageArray.TraceSeedPanel[TargetFrameIndex].add(ImageArray.TraceSeedYTF[TargetFrameIndex]);
        ImageArray.TraceSeedXTF[TargetFrameIndex].setColumns(15);
        ImageArray.TraceSeedYTF[TargetFrameIndex].setColumns(15);
        ImageArray.TraceStartIterTF[TargetFrameIndex].setColumns(10);
        ImageArray.TraceEndIterTF[TargetFrameIndex].setColumns(10);

        ImageArray.TraceTFPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.TraceTFPanel[TargetFrameIndex].add(ImageArray.TraceStartIterLabel[TargetFrameIndex]);
        ImageArray.TraceTFPanel[TargetFrameIndex].add(ImageArray.TraceStartIterTF[TargetFrameIndex]);
        ImageArray.TraceTFPanel[TargetFrameIndex].add(ImageArray.TraceEndIterLabel[TargetFrameIndex]);
        ImageArray.TraceTFPanel[TargetFrameIndex].add(ImageArray.TraceEndIterTF[TargetFrameIndex]);

        ImageArray.TraceButtonPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.TraceButtonPanel[TargetFrameIndex].add(ImageArray.TraceShowResults[TargetFrameIndex]);

        // Results are not shown in the text area unless the user ticks this box.
        ImageArray.TraceShowResults[TargetFrameIndex].setSelected(false);

        ImageArray.TraceButtonPanel[TargetFrameIndex].add(ImageArray.TraceStartImage[TargetFrameIndex]);
        ImageArray.TraceButtonPanel[TargetFrameIndex].add(ImageArray.TraceStopImage[TargetFrameIndex]);

        ImageArray.TraceStatusPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.TraceStatusPanel[TargetFrameIndex].add(ImageArray.TraceStatusLabel[TargetFrameIndex]);

        ImageArray.TraceOrbitTAPanel[TargetFrameIndex].setLayout(new FlowLayout());

        JRootPane rootPane = ThisFrame.getRootPane();
        // Makes Start the default button, so Enter in the frame can start a trace.
        rootPane.setDefaultButton(ImageArray.TraceStartImage[TargetFrameIndex]);

        ImageArray.SecondaryTracePanel[TargetFrameIndex].add(ImageArray.TraceSeedPanel[TargetFrameIndex]);
        ImageArray.SecondaryTracePanel[TargetFrameIndex].add(ImageArray.TraceTFPanel[TargetFrameIndex]);
        ImageArray.SecondaryTracePanel[TargetFrameIndex].add(ImageArray.TraceButtonPanel[TargetFrameIndex]);
        ImageArray.SecondaryTracePanel[TargetFrameIndex].add(ImageArray.TraceStatusPanel[TargetFrameIndex]);

        // The controls sit above the orbit text area in the single column.
        ImageArray.MainTracePanel[TargetFrameIndex].add(ImageArray.SecondaryTracePanel[TargetFrameIndex]);
        ImageArray.MainTracePanel[TargetFrameIndex].add(ImageArray.TraceOrbitTAPane[TargetFrameIndex]);


        contentPane.add(ImageArray.MainTracePanel[TargetFrameIndex], BorderLayout.CENTER);

        ThisFrame.pack();
        if (ImageArray.imageFrames[TargetFrameIndex] != null)
            ThisFrame.setLocation(ImageArray.imageFrames[TargetFrameIndex].getLocation());

        ThisFrame.setVisible(true);

        ThisFrame.addInternalFrameListener(new InternalFrameListener()
        {
            @Override
            public void internalFrameOpened(InternalFrameEvent e)
            {

            }

            @Override
            public void internalFrameClosing(InternalFrameEvent e)
            {
                // Stops any running trace before the frame goes away. doClick runs the Stop
                // listeners right away, but a direct dispose skips this handler.
                ImageArray.TraceStopImage[TargetFrameIndex].doClick();
                // Cleared here and again on closed, for the same reason as the pixel frame.
                ImageArray.TraceOpen[TargetFrameIndex] = false;
            }

            @Override
            public void internalFrameClosed(InternalFrameEvent e)
            {
                ImageArray.TraceOpen[TargetFrameIndex] = false;
            }

            @Override
            public void internalFrameIconified(InternalFrameEvent e)
            {

            }

            @Override
            public void internalFrameDeiconified(InternalFrameEvent e)
            {

            }

            @Override
            public void internalFrameActivated(InternalFrameEvent e)
            {
                ActiveFrameIndex = TargetFrameIndex;
            }

            @Override
            public void internalFrameDeactivated(InternalFrameEvent e)
            {

            }
        });

        ThisFrame.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2)
                {
                    ThisFrame.setSize(getPreferredSize());
                }
            }

            private Dimension getPreferredSize()
            {
                // Returns the GetDim(8) instance itself rather than a copy as the pixel frame
                // does.
                return GetDim(8);
            }
        });
    }

    /**
     * Opens a standalone frame for choosing data options. It is not stored in ImageArray and has
     * no open flag or index.
     */
    public static void CreateData()
    {
        String FrameName = "Create a new DataSet";

        JInternalFrame dataFrame = new JInternalFrame(FrameName);
        final JInternalFrame ThisFrame;
        ThisFrame = dataFrame;

        MyDesktop.add(ThisFrame);
        ThisFrame.setDefaultCloseOperation(
                javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        // frame type 9: data creation frame
        Dimension thisD = GetDim(9);
        ThisFrame.setPreferredSize(thisD);
        ThisFrame.setMinimumSize(thisD);

        ThisFrame.setClosable(true);
        ThisFrame.setIconifiable(true);
        ThisFrame.setResizable(true);

        Container contentPane = ThisFrame.getContentPane();

        JPanel dataMainPanel = new JPanel();
        dataMainPanel.setLayout(new gui.GridLayout2(0, 1, 0, 0));

        JPanel DataTypePanel = new JPanel();
        DataTypePanel.setLayout(new FlowLayout());
        JLabel dtypeLabel = new JLabel("Variable Type:     ");
        JRadioButton dtypeInt = new JRadioButton("int");
        dtypeInt.addActionListener(new myActionListener());
        JRadioButton dtypeDouble = new JRadioButton("double");
        dtypeDouble.addActionListener(new myActionListener());
        JRadioButton dtypeComplex = new JRadioButton("Complex");
        dtypeComplex.addActionListener(new myActionListener());
        // Each group keeps exactly one choice selected once a default is set below.
        ButtonGroup dtypeGroup = new ButtonGroup();
        dtypeGroup.add(dtypeInt);
        dtypeGroup.add(dtypeDouble);
        dtypeGroup.add(dtypeComplex);
        DataTypePanel.add(dtypeLabel);
        DataTypePanel.add(dtypeInt);
        DataTypePanel.add(dtypeDouble);
        DataTypePanel.add(dtypeComplex);

        JPanel DataNumTypePanel = new JPanel();
        DataTypePanel.setLayout(new FlowLayout());
        JLabel dnumtypeLabel = new JLabel("Number Type:     ");
        JRadioButton dnumtypeRandom = new JRadioButton("Random");
        dnumtypeRandom.addActionListener(new myActionListener());
        JRadioButton dnumtypeZeroOne = new JRadioButton("0 or 1");
        dnumtypeZeroOne.addActionListener(new myActionListener());
        ButtonGroup dnumtypeGroup = new ButtonGroup();
        dnumtypeGroup.add(dnumtypeRandom);
        dnumtypeGroup.add(dnumtypeZeroOne);
        DataNumTypePanel.add(dnumtypeLabel);
        DataNumTypePanel.add(dnumtypeRandom);
        DataNumTypePanel.add(dnumtypeZeroOne);

        //add everything
        dataMainPanel.add(DataTypePanel);
        dataMainPanel.add(DataNumTypePanel);

        contentPane.add(dataMainPanel, BorderLayout.CENTER);

        // Defaults are set after the listeners are added, but setSelected fires no ActionEvent, so
        // the listeners are not told about the defaults.
        dtypeInt.setSelected(true);
        dnumtypeRandom.setSelected(true);

        ThisFrame.pack();

        ThisFrame.setVisible(true);

        ThisFrame.addInternalFrameListener(new InternalFrameListener()
        {
            @Override
            public void internalFrameOpened(InternalFrameEvent e)
            {

            }

            @Override
            public void internalFrameClosing(InternalFrameEvent e)
            {

            }

            @Override
            public void internalFrameClosed(InternalFrameEvent e)
            {
            }

            @Override
            public void internalFrameIconified(InternalFrameEvent e)
            {

            }

            @Override
            public void internalFrameDeiconified(InternalFrameEvent e)
            {

            }

            @Override
            public void internalFrameActivated(InternalFrameEvent e)
            {

            }

            @Override
            public void internalFrameDeactivated(InternalFrameEvent e)
            {

            }
        });

        ThisFrame.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2)
                {
                    ThisFrame.setSize(getPreferredSize());
                }
            }

            // Unlike the other frames, this also resets the preferred size, so a later pack keeps
            // the restored size.
            private Dimension getPreferredSize()
            {

                Dimension dim = GetDim(9);

                ThisFrame.setPreferredSize(dim);

                return dim;
            }
        });


    }

    /**
     * Renders or refreshes the parameter information of specified image window.
     */
    public static void CreateInfoFrame(int TargetFrameIndex, boolean IsMoviePreview) {
        String FrameName;

        // Set before any other step so this index counts as active from the start;
        // internalFrameActivated sets it again whenever the frame regains focus.
        ActiveFrameIndex = TargetFrameIndex;
        SetImageAspectRatio(TargetFrameIndex);

        // Stays true until internalFrameClosed below clears it, so it mirrors whether this info
        // frame is still on the desktop.
        ImageArray.InfoOpen[TargetFrameIndex] = true;
        // Modify window title based on the presense of a friendly name
        if (ImageArray.FriendlyName[TargetFrameIndex] != null) {
            // With friendly name "Foo" at index 3 the title is "{ Foo: 3 }"; without one it is "{
            // new image: 3 }".
            FrameName = "{ " + ImageArray.FriendlyName[TargetFrameIndex] + ": " + TargetFrameIndex + " }";
        } else {
            FrameName = "{ new image: " + TargetFrameIndex + " }";
        }
        // Init window frame
        ImageArray.infoFrames[TargetFrameIndex] = new JInternalFrame(FrameName);
        JInternalFrame ThisFrame = ImageArray.infoFrames[TargetFrameIndex];
        MyDesktop.add(ThisFrame);
        // Disposing on close fires internalFrameClosed, which is where the per-index cleanup
        // happens.
        ThisFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Preferred and minimum size are the same Dimension, and the frame's preferred size is
        // fixed here, so the pack() further down sizes the frame to GetDim(1) rather than to its
        // contents.
        Dimension thisD = GetDim(1);
        ThisFrame.setPreferredSize(thisD);
        ThisFrame.setMinimumSize(thisD);
        ThisFrame.setClosable(true);
        ThisFrame.setIconifiable(true);
        ThisFrame.setResizable(true);
        Container contentPane = ThisFrame.getContentPane();
        // (Re)init containers
        ImageArray.MainPanel[TargetFrameIndex] = new JPanel();
        // Names are copied in profile order, so combo index i is profile i; an empty ProfileArray
        // gives an empty list.
        Object[] ProfileNames = new Object[ProfileArray.length];
        for(int i=0;i<ProfileArray.length;i++){
        	ProfileNames[i]=MakeObj(ProfileArray.FriendlyName[i]);
        }
        ImageArray.ProfileList[TargetFrameIndex] = new JComboBox<>(ProfileNames);
        // The movie preview layout is narrower, so its profile list is 250 wide instead of 460.
        if (IsMoviePreview) {
            ImageArray.ProfileList[TargetFrameIndex].setPreferredSize(new Dimension(250, 24));
        } else {
            ImageArray.ProfileList[TargetFrameIndex].setPreferredSize(new Dimension(460, 24));
        }
        ImageArray.ProfileList[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.ProfilePanel[TargetFrameIndex] = new JPanel();
        ImageArray.PVTAPanel[TargetFrameIndex] = new JPanel();
        ImageArray.ParamsTA[TargetFrameIndex] = new JTextArea(6, 50);
        ImageArray.ParamsTAPane[TargetFrameIndex] = new JScrollPane(ImageArray.ParamsTA[TargetFrameIndex]);
        ImageArray.PalettePanel[TargetFrameIndex] = new JPanel();
        ImageArray.PaletteLabel[TargetFrameIndex] = new JLabel("Palette: ");
        ImageArray.PaletteList[TargetFrameIndex] = new JComboBox<>();
        ImageArray.PaletteList[TargetFrameIndex].setPreferredSize(new Dimension(80, 24));
        ImageArray.PaletteList[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.newPaletteLabel[TargetFrameIndex] = new JLabel("     New Palette:");
        // The "###" pattern has no fraction digits and no grouping, so values are shown as plain
        // whole numbers.
        ImageArray.newPaletteTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("###"))));
        ImageArray.SetPalette[TargetFrameIndex] = new JButton("Set");
        ImageArray.SetPalette[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.CyclePanel[TargetFrameIndex] = new JPanel();
        ImageArray.DoCycleLabel[TargetFrameIndex] = new JLabel("*Enable cycle detection   ");
        ImageArray.DoCycleCheckBox[TargetFrameIndex] = new JCheckBox();
        ImageArray.DoCycleCheckBox[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.DoBasinLabel[TargetFrameIndex] = new JLabel("Display cycle basins");
        ImageArray.DoBasinCheckBox[TargetFrameIndex] = new JCheckBox();
        ImageArray.DoBasinCheckBox[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.CycleModeLabel[TargetFrameIndex] = new JLabel("  *Cycle mode:");
        Object[] CycleModeValues = new Object[2];
        CycleModeValues[0] = MakeObj("Pixel");
        CycleModeValues[1] = MakeObj("Double");
        ImageArray.CycleModeList[TargetFrameIndex] = new JComboBox<>(CycleModeValues);
        ImageArray.CycleModeList[TargetFrameIndex].setPreferredSize(new Dimension(100, 24));
        ImageArray.CycleModeList[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.BasinPanel[TargetFrameIndex] = new JPanel();
        ImageArray.BasinModeLabel[TargetFrameIndex] = new JLabel("  *Basin mode:");
        Object[] BasinModeValues = new Object[2];
        BasinModeValues[0] = MakeObj("Shared");
        BasinModeValues[1] = MakeObj("Unique");
        ImageArray.BasinModeList[TargetFrameIndex] = new JComboBox<>(BasinModeValues);
        ImageArray.BasinModeList[TargetFrameIndex].setPreferredSize(new Dimension(100, 24));
        ImageArray.BasinModeList[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.BasinShiftPanel[TargetFrameIndex] = new JPanel();
        ImageArray.BasinPaletteTypeLabel[TargetFrameIndex] = new JLabel("   Basin palette type:");
        Object[] BasinPaletteTypeValues = new Object[3];
        BasinPaletteTypeValues[0] = MakeObj("Banded");
        BasinPaletteTypeValues[1] = MakeObj("Solid");
        BasinPaletteTypeValues[2] = MakeObj("Rainbow");
        ImageArray.BasinPaletteTypeList[TargetFrameIndex] = new JComboBox<>(BasinPaletteTypeValues);
        ImageArray.BasinPaletteTypeList[TargetFrameIndex].setPreferredSize(new Dimension(100, 24));
        ImageArray.BasinPaletteTypeList[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.BasinShiftLabel[TargetFrameIndex] = new JLabel("   Basin Shift: ");
        ImageArray.BasinShiftList[TargetFrameIndex] = new JComboBox<>();
        ImageArray.BasinShiftList[TargetFrameIndex].setPreferredSize(new Dimension(80, 24));
        ImageArray.BasinShiftList[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.newBasinShiftLabel[TargetFrameIndex] = new JLabel("   New Basin Shift:");
        // Same whole-number format as the new palette field.
        ImageArray.newBasinShiftTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("###"))));
        ImageArray.SetBasinShift[TargetFrameIndex] = new JButton("Set");
        ImageArray.SetBasinShift[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.CDCLPanel[TargetFrameIndex] = new JPanel();
        ImageArray.cDLabel[TargetFrameIndex] = new JLabel("Density:");
        // The slider works in thousandths of cDensity, e.g. 0.4567 becomes 456. The slider range
        // is 0..1000, so cDensity must lie in 0..1 or the slider constructor throws
        // IllegalArgumentException.
        ImageArray.cDensitySlider[TargetFrameIndex] = new JSlider(JSlider.HORIZONTAL, 0, 1000, (int) (ImageArray.cDensity[TargetFrameIndex] * 1000.0));
        ImageArray.cDensitySlider[TargetFrameIndex].addChangeListener(new myChangeListener());
        // A major tick of 100 is 0.1 and a minor tick of 25 is 0.025 in cDensity units.
        ImageArray.cDensitySlider[TargetFrameIndex].setMajorTickSpacing(100);
        ImageArray.cDensitySlider[TargetFrameIndex].setMinorTickSpacing(25);
        ImageArray.cDensitySlider[TargetFrameIndex].setPaintTicks(true);
        ImageArray.cLLabel[TargetFrameIndex] = new JLabel("   Lightness:");
        // Same thousandths scaling and 0..1 precondition as the density slider, applied to cLight.
        ImageArray.cLightSlider[TargetFrameIndex] = new JSlider(JSlider.HORIZONTAL, 0, 1000, (int) (ImageArray.cLight[TargetFrameIndex] * 1000.0));
        ImageArray.cLightSlider[TargetFrameIndex].addChangeListener(new myChangeListener());
        ImageArray.cLightSlider[TargetFrameIndex].setMajorTickSpacing(100);
        ImageArray.cLightSlider[TargetFrameIndex].setMinorTickSpacing(25);
        ImageArray.cLightSlider[TargetFrameIndex].setPaintTicks(true);
        ImageArray.SplitPanel[TargetFrameIndex] = new JPanel();
        ImageArray.DoSplitCheckBox[TargetFrameIndex] = new JCheckBox("Process 'split' directive coloration");
        ImageArray.DoSplitCheckBox[TargetFrameIndex].addActionListener(new myActionListener());

        ImageArray.ColorBlockCheckBox[TargetFrameIndex] = new JCheckBox("   Color Block:");
        ImageArray.ColorBlockCheckBox[TargetFrameIndex].addActionListener(new myActionListener());
        // One entry per element of this image's PixelArray, labelled with its index, so the
        // selected combo index equals the block number; PixelArray for this index must already
        // exist.
        Object[] ColorBlockValues = new Object[ImageArray.PixelArray[TargetFrameIndex].length];
        for (int i = 0; i < ImageArray.PixelArray[TargetFrameIndex].length; i++) {
            ColorBlockValues[i] = MakeObj(String.valueOf(i));
        }
        ImageArray.ColorBlockList[TargetFrameIndex] = new JComboBox<>(ColorBlockValues);
        ImageArray.ColorBlockList[TargetFrameIndex].setPreferredSize(new Dimension(80, 24));
        ImageArray.ColorBlockList[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MaxIterTracePanel[TargetFrameIndex] = new JPanel();
        ImageArray.MaxIterLabel[TargetFrameIndex] = new JLabel("*Iterations:");
        // At least one integer digit and up to 48 fraction digits, with no grouping, so the full
        // precision of a double is shown and a value like 0.5 is shown as "0.5", not ".5".
        ImageArray.MaxIterTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        // The name carries the field and the frame index after the colon, e.g. "MaxIterTF:3", so a
        // shared listener can tell which field of which frame it is handling.
        ImageArray.MaxIterTF[TargetFrameIndex].setName("MaxIterTF:" + TargetFrameIndex);
        ImageArray.cXcYPanel[TargetFrameIndex] = new JPanel();
        ImageArray.cXLabel[TargetFrameIndex] = new JLabel("      *cX:");
        // Unlike the other numeric fields, cX and cY get no number formatter.
        ImageArray.cXTF[TargetFrameIndex] = new JFormattedTextField();
        ImageArray.cXTF[TargetFrameIndex].setName("cXTF:" + TargetFrameIndex);
        ImageArray.cYLabel[TargetFrameIndex] = new JLabel("                      *cY:");
        ImageArray.cYTF[TargetFrameIndex] = new JFormattedTextField();
        ImageArray.cYTF[TargetFrameIndex].setName("cYTF:" + TargetFrameIndex);
        ImageArray.MinXYPanel[TargetFrameIndex] = new JPanel();
        ImageArray.MinXLabel[TargetFrameIndex] = new JLabel("*Min X:");
        ImageArray.MinXTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.MinXTF[TargetFrameIndex].setName("MinXTF:" + TargetFrameIndex);
        ImageArray.MaxXLabel[TargetFrameIndex] = new JLabel("*Max X:");
        ImageArray.MaxXTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.MaxXTF[TargetFrameIndex].setName("MaxXTF:" + TargetFrameIndex);
        ImageArray.MaxXYPanel[TargetFrameIndex] = new JPanel();
        ImageArray.MinYLabel[TargetFrameIndex] = new JLabel("               *Min Y:");
        ImageArray.MinYTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.MinYTF[TargetFrameIndex].setName("MinYTF:" + TargetFrameIndex);
        ImageArray.MaxYLabel[TargetFrameIndex] = new JLabel("               *Max Y:");
        ImageArray.MaxYTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.MaxYTF[TargetFrameIndex].setName("MaxYTF:" + TargetFrameIndex);
        ImageArray.WidthHeightPanel[TargetFrameIndex] = new JPanel();
        ImageArray.WidthLabel[TargetFrameIndex] = new JLabel("*Width:");
        ImageArray.WidthTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.WidthTF[TargetFrameIndex].setName("WidthTF:" + TargetFrameIndex);
        ImageArray.HeightLabel[TargetFrameIndex] = new JLabel("               *Height:");
        // HeightTF gets neither a name nor a focus listener, unlike the other numeric fields.
        ImageArray.HeightTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.HeightTF[TargetFrameIndex].setToolTipText("Height is calculated based on width and field parameters");
        ImageArray.ActionPanel[TargetFrameIndex] = new JPanel();
        ImageArray.BuildImage[TargetFrameIndex] = new JButton("Build Image");
        ImageArray.BuildImage[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.WriteImage[TargetFrameIndex] = new JButton("Write to Disk");
        ImageArray.WriteImage[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.NewImage[TargetFrameIndex] = new JButton("New Window");
        ImageArray.NewImage[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.CancelImage[TargetFrameIndex] = new JButton("Close");
        ImageArray.CancelImage[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.UseClientsPanel[TargetFrameIndex] = new JPanel();
        ImageArray.DoUseClientsLabel[TargetFrameIndex] = new JLabel("Use distributed processing clients");
        ImageArray.DoUseClientsCheckBox[TargetFrameIndex] = new JCheckBox();
        ImageArray.DoUseClientsCheckBox[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MainPanel[TargetFrameIndex].setLayout(new GridLayout2(0, 1, 0, 0));
        ImageArray.ProfilePanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.ProfilePanel[TargetFrameIndex].add(ImageArray.ProfileList[TargetFrameIndex]);
        ImageArray.PVTAPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.PVTAPanel[TargetFrameIndex].add(ImageArray.ParamsTAPane[TargetFrameIndex]);
        ImageArray.PalettePanel[TargetFrameIndex].setLayout(new FlowLayout());
        // In movie preview the palette controls are left out, but PalettePanel is still added to
        // MainPanel below, as an empty row.
        if (!IsMoviePreview) {
            ImageArray.PalettePanel[TargetFrameIndex].add(ImageArray.PaletteLabel[TargetFrameIndex]);
            ImageArray.PalettePanel[TargetFrameIndex].add(ImageArray.PaletteList[TargetFrameIndex]);
            ImageArray.PalettePanel[TargetFrameIndex].add(ImageArray.newPaletteLabel[TargetFrameIndex]);
            ImageArray.PalettePanel[TargetFrameIndex].add(ImageArray.newPaletteTF[TargetFrameIndex]);
            ImageArray.PalettePanel[TargetFrameIndex].add(ImageArray.SetPalette[TargetFrameIndex]);
            ImageArray.newPaletteTF[TargetFrameIndex].setColumns(5);
        }
        ImageArray.CyclePanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.CyclePanel[TargetFrameIndex].add(ImageArray.DoCycleCheckBox[TargetFrameIndex]);
        ImageArray.CyclePanel[TargetFrameIndex].add(ImageArray.DoCycleLabel[TargetFrameIndex]);
        ImageArray.CyclePanel[TargetFrameIndex].add(ImageArray.DoBasinCheckBox[TargetFrameIndex]);
        ImageArray.CyclePanel[TargetFrameIndex].add(ImageArray.DoBasinLabel[TargetFrameIndex]);
        ImageArray.CyclePanel[TargetFrameIndex].add(ImageArray.BasinPaletteTypeLabel[TargetFrameIndex]);
        ImageArray.CyclePanel[TargetFrameIndex].add(ImageArray.BasinPaletteTypeList[TargetFrameIndex]);
        // BasinPanel keeps the JPanel default layout, which is FlowLayout, like the panels set
        // explicitly.
        ImageArray.BasinPanel[TargetFrameIndex].add(ImageArray.CycleModeLabel[TargetFrameIndex]);
        ImageArray.BasinPanel[TargetFrameIndex].add(ImageArray.CycleModeList[TargetFrameIndex]);
        ImageArray.BasinPanel[TargetFrameIndex].add(ImageArray.BasinModeLabel[TargetFrameIndex]);
        ImageArray.BasinPanel[TargetFrameIndex].add(ImageArray.BasinModeList[TargetFrameIndex]);

        ImageArray.BasinShiftPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.BasinShiftPanel[TargetFrameIndex].add(ImageArray.BasinShiftLabel[TargetFrameIndex]);
        ImageArray.BasinShiftPanel[TargetFrameIndex].add(ImageArray.BasinShiftList[TargetFrameIndex]);
        ImageArray.BasinShiftPanel[TargetFrameIndex].add(ImageArray.newBasinShiftLabel[TargetFrameIndex]);
        ImageArray.BasinShiftPanel[TargetFrameIndex].add(ImageArray.newBasinShiftTF[TargetFrameIndex]);
        ImageArray.newBasinShiftTF[TargetFrameIndex].setColumns(5);
        ImageArray.BasinShiftPanel[TargetFrameIndex].add(ImageArray.SetBasinShift[TargetFrameIndex]);
        ImageArray.CDCLPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.CDCLPanel[TargetFrameIndex].add(ImageArray.cDLabel[TargetFrameIndex]);
        ImageArray.CDCLPanel[TargetFrameIndex].add(ImageArray.cDensitySlider[TargetFrameIndex]);
        ImageArray.CDCLPanel[TargetFrameIndex].add(ImageArray.cLLabel[TargetFrameIndex]);
        ImageArray.CDCLPanel[TargetFrameIndex].add(ImageArray.cLightSlider[TargetFrameIndex]);
        ImageArray.SplitPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.SplitPanel[TargetFrameIndex].add(ImageArray.DoSplitCheckBox[TargetFrameIndex]);
        ImageArray.SplitPanel[TargetFrameIndex].add(ImageArray.ColorBlockCheckBox[TargetFrameIndex]);
        ImageArray.SplitPanel[TargetFrameIndex].add(ImageArray.ColorBlockList[TargetFrameIndex]);
        ImageArray.MaxIterTF[TargetFrameIndex].setColumns(13);
        ImageArray.MaxIterTracePanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.MaxIterTracePanel[TargetFrameIndex].add(ImageArray.MaxIterLabel[TargetFrameIndex]);
        ImageArray.MaxIterTracePanel[TargetFrameIndex].add(ImageArray.MaxIterTF[TargetFrameIndex]);
        ImageArray.cXcYPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.cXTF[TargetFrameIndex].setColumns(15);
        ImageArray.cYTF[TargetFrameIndex].setColumns(15);
        ImageArray.cXcYPanel[TargetFrameIndex].add(ImageArray.cXLabel[TargetFrameIndex]);
        ImageArray.cXcYPanel[TargetFrameIndex].add(ImageArray.cXTF[TargetFrameIndex]);
        ImageArray.cXcYPanel[TargetFrameIndex].add(ImageArray.cYLabel[TargetFrameIndex]);
        ImageArray.cXcYPanel[TargetFrameIndex].add(ImageArray.cYTF[TargetFrameIndex]);
        ImageArray.MinXTF[TargetFrameIndex].setColumns(15);
        ImageArray.MinYTF[TargetFrameIndex].setColumns(15);
        ImageArray.MinXYPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.MinXYPanel[TargetFrameIndex].add(ImageArray.MinXLabel[TargetFrameIndex]);
        ImageArray.MinXYPanel[TargetFrameIndex].add(ImageArray.MinXTF[TargetFrameIndex]);
        ImageArray.MinXYPanel[TargetFrameIndex].add(ImageArray.MinYLabel[TargetFrameIndex]);
        ImageArray.MinXYPanel[TargetFrameIndex].add(ImageArray.MinYTF[TargetFrameIndex]);
        ImageArray.MaxXTF[TargetFrameIndex].setColumns(15);
        ImageArray.MaxYTF[TargetFrameIndex].setColumns(15);
        ImageArray.MaxXYPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.MaxXYPanel[TargetFrameIndex].add(ImageArray.MaxXLabel[TargetFrameIndex]);
        ImageArray.MaxXYPanel[TargetFrameIndex].add(ImageArray.MaxXTF[TargetFrameIndex]);
        ImageArray.MaxXYPanel[TargetFrameIndex].add(ImageArray.MaxYLabel[TargetFrameIndex]);
        ImageArray.MaxXYPanel[TargetFrameIndex].add(ImageArray.MaxYTF[TargetFrameIndex]);
        ImageArray.WidthTF[TargetFrameIndex].setColumns(15);
        ImageArray.HeightTF[TargetFrameIndex].setColumns(15);
        ImageArray.WidthHeightPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.WidthHeightPanel[TargetFrameIndex].add(ImageArray.WidthLabel[TargetFrameIndex]);
        ImageArray.WidthHeightPanel[TargetFrameIndex].add(ImageArray.WidthTF[TargetFrameIndex]);
        ImageArray.WidthHeightPanel[TargetFrameIndex].add(ImageArray.HeightLabel[TargetFrameIndex]);
        ImageArray.WidthHeightPanel[TargetFrameIndex].add(ImageArray.HeightTF[TargetFrameIndex]);
        ImageArray.ActionPanel[TargetFrameIndex].setLayout(new FlowLayout());
        // Movie preview offers only the Close button.
        if (!IsMoviePreview) {
            ImageArray.ActionPanel[TargetFrameIndex].add(ImageArray.BuildImage[TargetFrameIndex]);
            ImageArray.ActionPanel[TargetFrameIndex].add(ImageArray.WriteImage[TargetFrameIndex]);
            ImageArray.ActionPanel[TargetFrameIndex].add(ImageArray.NewImage[TargetFrameIndex]);
        }
        ImageArray.ActionPanel[TargetFrameIndex].add(ImageArray.CancelImage[TargetFrameIndex]);
        ImageArray.UseClientsPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.UseClientsPanel[TargetFrameIndex].add(ImageArray.DoUseClientsCheckBox[TargetFrameIndex]);
        ImageArray.UseClientsPanel[TargetFrameIndex].add(ImageArray.DoUseClientsLabel[TargetFrameIndex]);
        // One listener per field, in the order they are attached below; the array holds eight
        // because eight fields get one.
        TFFocus[] TFFListener = new TFFocus[8];
        for (int n = 0; n < TFFListener.length; n++) {
            TFFListener[n] = new TFFocus();
        }
        ImageArray.MaxIterTF[TargetFrameIndex].addFocusListener(TFFListener[0]);
        ImageArray.cXTF[TargetFrameIndex].addFocusListener(TFFListener[1]);
        ImageArray.cYTF[TargetFrameIndex].addFocusListener(TFFListener[2]);
        ImageArray.MinXTF[TargetFrameIndex].addFocusListener(TFFListener[3]);
        ImageArray.MaxXTF[TargetFrameIndex].addFocusListener(TFFListener[4]);
        ImageArray.MinYTF[TargetFrameIndex].addFocusListener(TFFListener[5]);
        ImageArray.MaxYTF[TargetFrameIndex].addFocusListener(TFFListener[6]);
        ImageArray.WidthTF[TargetFrameIndex].addFocusListener(TFFListener[7]);
        // Pressing Enter in this frame clicks BuildImage.
        JRootPane rootPane = ThisFrame.getRootPane();
        rootPane.setDefaultButton(ImageArray.BuildImage[TargetFrameIndex]);
        // Runs only after every control for this index has been created and placed in its
        // sub-panel.
        SetInfoControls(TargetFrameIndex, IsMoviePreview);
        // Panels are added in this order, which is the order they appear in MainPanel.
        ImageArray.MainPanel[TargetFrameIndex].add(ImageArray.ProfilePanel[TargetFrameIndex]);
        // The parameters text area is left out in movie preview.
        if (!IsMoviePreview) {
            ImageArray.MainPanel[TargetFrameIndex].add(ImageArray.PVTAPanel[TargetFrameIndex]);
        }
        ImageArray.MainPanel[TargetFrameIndex].add(ImageArray.CyclePanel[TargetFrameIndex]);
        ImageArray.MainPanel[TargetFrameIndex].add(ImageArray.BasinPanel[TargetFrameIndex]);
        ImageArray.MainPanel[TargetFrameIndex].add(ImageArray.BasinShiftPanel[TargetFrameIndex]);
        ImageArray.MainPanel[TargetFrameIndex].add(ImageArray.PalettePanel[TargetFrameIndex]);
        ImageArray.MainPanel[TargetFrameIndex].add(ImageArray.CDCLPanel[TargetFrameIndex]);
        ImageArray.MainPanel[TargetFrameIndex].add(ImageArray.SplitPanel[TargetFrameIndex]);
        // Separates the display settings above from the numeric parameters below.
        ImageArray.MainPanel[TargetFrameIndex].add(new JSeparator());
        ImageArray.MainPanel[TargetFrameIndex].add(ImageArray.MaxIterTracePanel[TargetFrameIndex]);
        // The coordinate and size rows are left out in movie preview.
        if (!IsMoviePreview) {
            ImageArray.MainPanel[TargetFrameIndex].add(ImageArray.cXcYPanel[TargetFrameIndex]);
            ImageArray.MainPanel[TargetFrameIndex].add(ImageArray.MinXYPanel[TargetFrameIndex]);
            ImageArray.MainPanel[TargetFrameIndex].add(ImageArray.MaxXYPanel[TargetFrameIndex]);
            ImageArray.MainPanel[TargetFrameIndex].add(ImageArray.WidthHeightPanel[TargetFrameIndex]);
        }
        ImageArray.MainPanel[TargetFrameIndex].add(ImageArray.ActionPanel[TargetFrameIndex]);
        if (!IsMoviePreview) {
        	// The clients option appears only when at least one client has an output stream and a
        	// MaxThreads value above zero. Otherwise DoUseClientsCheckBox still exists but is not
        	// shown.
        	if (ClientArray.length > 0) {
        		// Does the client list contain at least one client ready to recieve work?
        		boolean FoundClient = false;
        		for(int i=0;i<ClientArray.length;i++) {
	        		if ((ClientArray.Output[i] != null) && (ClientArray.MaxThreads[i] > 0)) {
	        			FoundClient = true;
	        			break;
	        		}
        		}
        		
        		if (FoundClient) {
	                ImageArray.MainPanel[TargetFrameIndex].add(new JSeparator());
	                ImageArray.MainPanel[TargetFrameIndex].add(ImageArray.UseClientsPanel[TargetFrameIndex]);
        		}
        	}
        }
        // Add compiled command panel
        contentPane.add(ImageArray.MainPanel[TargetFrameIndex], BorderLayout.CENTER);
        // Pack up
        ThisFrame.pack();
        // The info frame opens on top of its image frame when one exists; otherwise it keeps the
        // default location.
        if (ImageArray.imageFrames[TargetFrameIndex] != null) {
            ThisFrame.setLocation(ImageArray.imageFrames[TargetFrameIndex].getLocation());
        }
        // The listener below is attached after the frame is first shown. Any code placed in
        // internalFrameOpened will not run for this showing.
        ThisFrame.setVisible(true);
        ThisFrame.addInternalFrameListener(new InternalFrameListener() {

            @Override
            public void internalFrameOpened(InternalFrameEvent e) {
            }

            @Override
            public void internalFrameClosing(InternalFrameEvent e) {
                // Closed by the user: without an image frame nothing for this index is on screen,
                // so the whole entry is deleted. Write to Disk disposes the frame without closing
                // it, and its task still reads the entry.
                if (ImageArray.imageFrames[TargetFrameIndex] == null) {
                    ImageArray.delete(TargetFrameIndex);
                }
            }

            @Override
            public void internalFrameClosed(InternalFrameEvent e) {
                ImageArray.InfoOpen[TargetFrameIndex] = false;
                if (ImageArray.imageFrames[TargetFrameIndex] != null) {
                    // Bring the image frame to the front when the info panel is closed
                    MoveImageToFront(TargetFrameIndex, 0);
                }
            }

            @Override
            public void internalFrameIconified(InternalFrameEvent e) {
            }

            @Override
            public void internalFrameDeiconified(InternalFrameEvent e) {
            }

            @Override
            public void internalFrameActivated(InternalFrameEvent e) {
                // Clicking back into this info frame makes its image the active one again.
                // TargetFrameIndex is the value captured when the frame was built.
                ActiveFrameIndex = TargetFrameIndex;
            }

            @Override
            public void internalFrameDeactivated(InternalFrameEvent e) {
            }
        });
        ThisFrame.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // Double-click restores the default size computed by GetDim(1).
                if (e.getClickCount() == 2) {
                    ThisFrame.setSize(getPreferredSize());
                }
            }

            private Dimension getPreferredSize() {
                Dimension dim = GetDim(1);
                // Preferred size is refreshed as well, so a later pack() gives the same size as
                // the double-click.
                ThisFrame.setPreferredSize(dim);
                return dim;
            }
        });
    }
    
    /**
     * Copies the stored settings of one image frame into its info controls and marks each edited
     * label bold when its field differs from the stored value. A negative index is treated as
     * frame 0.
     */
    public static void SetInfoControls(int TargetFrameIndex, boolean IsMoviePreview)
    {
        int i;
        int ParentFrameIndex;
        int segIndex;
        int MaxIter;
        double MinX;
        double MaxX;
        double MinY;
        double MaxY;
        int Width;
        String cX;
        String cY;
        String Params;
        Font newLabelFont;
        boolean EnableSplit;
        EnableSplit=false;
        if(TargetFrameIndex<0) TargetFrameIndex=0;
        // first, if we have an image, pick its profile
        if(ImageArray.FileName[TargetFrameIndex]!=null)
        {
            // ProfilePicker is shared static state; every later step in this method reads the
            // profile chosen here.
            ProfilePicker=ProfileArray.GetIndex(ImageArray.FileName[TargetFrameIndex]);
            ImageArray.ProfileList[TargetFrameIndex].setSelectedIndex(ProfilePicker);
        }
        else
        {
            // we don't have an image, use the values from the first profile & disable New Image
            ProfilePicker=0;
            // Writing the first profile's file name into the frame means the next call for this
            // frame takes the branch above instead.
            ImageArray.FileName[TargetFrameIndex]=ProfileArray.FileName[ProfilePicker];
            CopyProfileToImage(TargetFrameIndex,ProfilePicker);
            ImageArray.ProfileList[TargetFrameIndex].setSelectedIndex(ProfilePicker);
            ImageArray.NewImage[TargetFrameIndex].setEnabled(false);
        }
        
        
        
        
        
        // Detection controls are enabled before the doClick calls below, because doClick on a
        // disabled button does not change its selection; they are disabled again at the end if the
        // profile has no detection.
        if(ProfileArray.DetectXStr[ProfilePicker].length>0)
        {
            ImageArray.DoCycleCheckBox[TargetFrameIndex].setEnabled(true);
            ImageArray.DoBasinCheckBox[TargetFrameIndex].setEnabled(true);
            ImageArray.CycleModeList[TargetFrameIndex].setEnabled(true);
            ImageArray.BasinModeList[TargetFrameIndex].setEnabled(true);
            ImageArray.BasinPaletteTypeList[TargetFrameIndex].setEnabled(true);
            ImageArray.BasinShiftList[TargetFrameIndex].setEnabled(true);
            ImageArray.newBasinShiftTF[TargetFrameIndex].setEnabled(true);
            ImageArray.SetBasinShift[TargetFrameIndex].setEnabled(true);
        }
        
        //palette list
        ImageArray.PaletteList[TargetFrameIndex].removeAllItems();
        // Guard needed: setSelectedIndex(0) on an empty combo box throws.
        if(ImageArray.PaletteNum[TargetFrameIndex].length>0)
        {
            for(i=0;i<ImageArray.PaletteNum[TargetFrameIndex].length;i++)
            {
                ImageArray.PaletteList[TargetFrameIndex].addItem(deTool.MakeObj(String.valueOf(ImageArray.PaletteNum[TargetFrameIndex][i])));
            }
            ImageArray.PaletteList[TargetFrameIndex].setSelectedIndex(0);
        }
        
        
        //movie preview
        if(IsMoviePreview)
        {
            // In a movie preview the parent frame's current segment overrides this frame's own
            // values, and this must happen before the sliders and fields below read them.
            ParentFrameIndex=ImageArray.ParentFrameIndex[TargetFrameIndex];
            segIndex=ImageArray.segIndex[ParentFrameIndex];
            
            ImageArray.DoSplit[TargetFrameIndex]=ImageArray.SegArray[ParentFrameIndex].DoSplit[segIndex];
            ImageArray.DoCycleDetection[TargetFrameIndex]=ImageArray.SegArray[ParentFrameIndex].DoCycleDetection[segIndex];
            ImageArray.DoBasinDetection[TargetFrameIndex]=ImageArray.SegArray[ParentFrameIndex].DoBasinDetection[segIndex];
            ImageArray.BasinPaletteType[TargetFrameIndex]=ImageArray.SegArray[ParentFrameIndex].BasinPaletteType[segIndex];
            ImageArray.CycleDetectionMode[TargetFrameIndex]=ImageArray.SegArray[ParentFrameIndex].CycleDetectionMode[segIndex];
            ImageArray.BasinDetectionMode[TargetFrameIndex]=ImageArray.SegArray[ParentFrameIndex].BasinDetectionMode[segIndex];
            ImageArray.BasinShift[TargetFrameIndex]=ImageArray.SegArray[ParentFrameIndex].BasinShift[segIndex];
            ImageArray.ColorBlock[TargetFrameIndex]=ImageArray.SegArray[ParentFrameIndex].ColorBlock[segIndex];
            ImageArray.cDensity[TargetFrameIndex]=ImageArray.SegArray[ParentFrameIndex].cDensity[segIndex];
            ImageArray.cLight[TargetFrameIndex]=ImageArray.SegArray[ParentFrameIndex].cLight[segIndex];
            ImageArray.MaxIter[TargetFrameIndex]=ImageArray.SegArray[ParentFrameIndex].MaxIter[segIndex];
            
            ImageArray.ProfileList[TargetFrameIndex].setEnabled(false);
        }
        
        // Sliders hold thousandths, truncated toward zero: 0.25 becomes 250, 0.0019 becomes 1.
        ImageArray.cDensitySlider[TargetFrameIndex].setValue((int)(ImageArray.cDensity[TargetFrameIndex]*1000.0));
        ImageArray.cLightSlider[TargetFrameIndex].setValue((int) (ImageArray.cLight[TargetFrameIndex] * 1000.0));
        ImageArray.ColorBlockList[TargetFrameIndex].removeAllItems();
        // Entries are numbered 0 to BlockCount-1, so a count of 3 gives "0","1","2". BlockCount
        // must be at least 1, since index 0 is selected afterwards.
        Object[] ColorBlockValues=new Object[ProfileArray.BlockCount[ProfilePicker]];
        for(i=0;i<ProfileArray.BlockCount[ProfilePicker];i++)
        {
            ColorBlockValues[i]=deTool.MakeObj(String.valueOf(i));
            ImageArray.ColorBlockList[TargetFrameIndex].addItem(ColorBlockValues[i]);
        }
        ImageArray.ColorBlockList[TargetFrameIndex].setSelectedIndex(0);    
        ImageArray.cXTF[TargetFrameIndex].setText(ImageArray.cX[TargetFrameIndex]);
        ImageArray.cYTF[TargetFrameIndex].setText(ImageArray.cY[TargetFrameIndex]);
        ImageArray.MinXTF[TargetFrameIndex].setValue(ImageArray.MinX[TargetFrameIndex]);
        ImageArray.MaxXTF[TargetFrameIndex].setValue(ImageArray.MaxX[TargetFrameIndex]);
        ImageArray.MinYTF[TargetFrameIndex].setValue(ImageArray.MinY[TargetFrameIndex]);
        ImageArray.MaxYTF[TargetFrameIndex].setValue(ImageArray.MaxY[TargetFrameIndex]);
        ImageArray.MaxIterTF[TargetFrameIndex].setValue(ImageArray.MaxIter[TargetFrameIndex]);
        ImageArray.WidthTF[TargetFrameIndex].setValue(ImageArray.Width[TargetFrameIndex]);
        ImageArray.HeightTF[TargetFrameIndex].setValue(ImageArray.Height[TargetFrameIndex]);
        ImageArray.HeightTF[TargetFrameIndex].setEnabled(false);
        
        // Reads the field back just after setting it. A bold label marks a field whose text no
        // longer matches the stored value. Non-numeric text throws NumberFormatException here.
        MaxIter=Integer.parseInt(ImageArray.MaxIterTF[TargetFrameIndex].getText());
        if(MaxIter!=ImageArray.MaxIter[TargetFrameIndex])
        {
            newLabelFont=new Font(ImageArray.MaxIterLabel[TargetFrameIndex].getFont().getName(),Font.BOLD,ImageArray.MaxIterLabel[TargetFrameIndex].getFont().getSize());
            ImageArray.MaxIterLabel[TargetFrameIndex].setFont(newLabelFont);
        }
        else
        {
            newLabelFont=new Font(ImageArray.MaxIterLabel[TargetFrameIndex].getFont().getName(),Font.PLAIN,ImageArray.MaxIterLabel[TargetFrameIndex].getFont().getSize());
            ImageArray.MaxIterLabel[TargetFrameIndex].setFont(newLabelFont);
        }
        
        // cX and cY are compared as text, so "1.0" and "1" count as different.
        cX=ImageArray.cXTF[TargetFrameIndex].getText();
        if(!cX.equals(ImageArray.cX[TargetFrameIndex]))
        {
            newLabelFont=new Font(ImageArray.cXLabel[TargetFrameIndex].getFont().getName(),Font.BOLD,ImageArray.cXLabel[TargetFrameIndex].getFont().getSize());
            ImageArray.cXLabel[TargetFrameIndex].setFont(newLabelFont);
        }
        else
        {
            newLabelFont=new Font(ImageArray.cXLabel[TargetFrameIndex].getFont().getName(),Font.PLAIN,ImageArray.cXLabel[TargetFrameIndex].getFont().getSize());
            ImageArray.cXLabel[TargetFrameIndex].setFont(newLabelFont);
        }

        cY=ImageArray.cYTF[TargetFrameIndex].getText();
        if(!cY.equals(ImageArray.cY[TargetFrameIndex]))
        {
            newLabelFont=new Font(ImageArray.cYLabel[TargetFrameIndex].getFont().getName(),Font.BOLD,ImageArray.cYLabel[TargetFrameIndex].getFont().getSize());
            ImageArray.cYLabel[TargetFrameIndex].setFont(newLabelFont);
        }
        else
        {
            newLabelFont=new Font(ImageArray.cYLabel[TargetFrameIndex].getFont().getName(),Font.PLAIN,ImageArray.cYLabel[TargetFrameIndex].getFont().getSize());
            ImageArray.cYLabel[TargetFrameIndex].setFont(newLabelFont);
        }
        
        // Exact double comparison: if the field's display rounds the value, the parsed text
        // differs and the label stays bold.
        MinX=Double.parseDouble(ImageArray.MinXTF[TargetFrameIndex].getText());
        if(MinX!=ImageArray.MinX[TargetFrameIndex])
        {
            newLabelFont=new Font(ImageArray.MinXLabel[TargetFrameIndex].getFont().getName(),Font.BOLD,ImageArray.MinXLabel[TargetFrameIndex].getFont().getSize());
            ImageArray.MinXLabel[TargetFrameIndex].setFont(newLabelFont);
        }
        else
        {
            newLabelFont=new Font(ImageArray.MinXLabel[TargetFrameIndex].getFont().getName(),Font.PLAIN,ImageArray.MinXLabel[TargetFrameIndex].getFont().getSize());
            ImageArray.MinXLabel[TargetFrameIndex].setFont(newLabelFont);
        }
        
        MaxX=Double.parseDouble(ImageArray.MaxXTF[TargetFrameIndex].getText());
        if(MaxX!=ImageArray.MaxX[TargetFrameIndex])
        {
            newLabelFont=new Font(ImageArray.MaxXLabel[TargetFrameIndex].getFont().getName(),Font.BOLD,ImageArray.MaxXLabel[TargetFrameIndex].getFont().getSize());
            ImageArray.MaxXLabel[TargetFrameIndex].setFont(newLabelFont);
        }
        else
        {
            newLabelFont=new Font(ImageArray.MaxXLabel[TargetFrameIndex].getFont().getName(),Font.PLAIN,ImageArray.MaxXLabel[TargetFrameIndex].getFont().getSize());
            ImageArray.MaxXLabel[TargetFrameIndex].setFont(newLabelFont);
        }
        
        MinY=Double.parseDouble(ImageArray.MinYTF[TargetFrameIndex].getText());
        if(MinY!=ImageArray.MinY[TargetFrameIndex])
        {
            newLabelFont=new Font(ImageArray.MinYLabel[TargetFrameIndex].getFont().getName(),Font.BOLD,ImageArray.MinYLabel[TargetFrameIndex].getFont().getSize());
            ImageArray.MinYLabel[TargetFrameIndex].setFont(newLabelFont);
        }
        else
        {
            newLabelFont=new Font(ImageArray.MinYLabel[TargetFrameIndex].getFont().getName(),Font.PLAIN,ImageArray.MinYLabel[TargetFrameIndex].getFont().getSize());
            ImageArray.MinYLabel[TargetFrameIndex].setFont(newLabelFont);
        }
        
        MaxY=Double.parseDouble(ImageArray.MaxYTF[TargetFrameIndex].getText());
        if(MaxY!=ImageArray.MaxY[TargetFrameIndex])
        {
            newLabelFont=new Font(ImageArray.MaxYLabel[TargetFrameIndex].getFont().getName(),Font.BOLD,ImageArray.MaxYLabel[TargetFrameIndex].getFont().getSize());
            ImageArray.MaxYLabel[TargetFrameIndex].setFont(newLabelFont);
        }
        else
        {
            newLabelFont=new Font(ImageArray.MaxYLabel[TargetFrameIndex].getFont().getName(),Font.PLAIN,ImageArray.MaxYLabel[TargetFrameIndex].getFont().getSize());
            ImageArray.MaxYLabel[TargetFrameIndex].setFont(newLabelFont);
        }
        
        Width=Integer.parseInt(ImageArray.WidthTF[TargetFrameIndex].getText());
        if(Width!=ImageArray.Width[TargetFrameIndex])
        {
            newLabelFont=new Font(ImageArray.WidthLabel[TargetFrameIndex].getFont().getName(),Font.BOLD,ImageArray.WidthLabel[TargetFrameIndex].getFont().getSize());
            ImageArray.WidthLabel[TargetFrameIndex].setFont(newLabelFont);
        }
        else
        {
            newLabelFont=new Font(ImageArray.WidthLabel[TargetFrameIndex].getFont().getName(),Font.PLAIN,ImageArray.WidthLabel[TargetFrameIndex].getFont().getSize());
            ImageArray.WidthLabel[TargetFrameIndex].setFont(newLabelFont);
        }
   
        //params textarea
        Params="// Parameters: \n";
        // Null names are skipped; each other entry adds one line, for example "a=1\n". ParamValues
        // must be at least as long as ParamNames for every non-null name.
        for(i=0;i<ImageArray.ParamNames[TargetFrameIndex].length;i++)
        {
            if(ImageArray.ParamNames[TargetFrameIndex][i]!=null)
            {
                Params=Params+ImageArray.ParamNames[TargetFrameIndex][i]+"="+ImageArray.ParamValues[TargetFrameIndex][i]+"\n";
            }
        }
        ImageArray.ParamsTA[ActiveFrameIndex].setText(Params);
        // Moves the caret to the start so the area shows the first line, not the end of the text
        // just set.
        ImageArray.ParamsTA[ActiveFrameIndex].setCaretPosition(0);
        
        
        
        //checkboxes
        if(ImageArray.DoCycleDetection[TargetFrameIndex])
        {
            // doClick, not setSelected, so the checkbox's action listeners run as for a user
            // click; clicking only when the state differs fires them at most once.
            if(!ImageArray.DoCycleCheckBox[TargetFrameIndex].isSelected()) ImageArray.DoCycleCheckBox[TargetFrameIndex].doClick();
        }
        else
        {
            if(ImageArray.DoCycleCheckBox[TargetFrameIndex].isSelected()) ImageArray.DoCycleCheckBox[TargetFrameIndex].doClick();
        }
        
        if(ImageArray.DoBasinDetection[TargetFrameIndex])
        {
            if(!ImageArray.DoBasinCheckBox[TargetFrameIndex].isSelected()) ImageArray.DoBasinCheckBox[TargetFrameIndex].doClick();
        }
        else
        {
            if(ImageArray.DoBasinCheckBox[TargetFrameIndex].isSelected()) ImageArray.DoBasinCheckBox[TargetFrameIndex].doClick();
        }
        
        //cycle mode
        if("Pixel".equals(ImageArray.CycleDetectionMode[TargetFrameIndex]))
        {
            ImageArray.CycleModeList[TargetFrameIndex].setSelectedIndex(0);
        }
        else if("Double".equals(ImageArray.CycleDetectionMode[TargetFrameIndex]))
        {
            ImageArray.CycleModeList[TargetFrameIndex].setSelectedIndex(1);
        }
        
        //basin mode
        if("Shared".equals(ImageArray.BasinDetectionMode[TargetFrameIndex]))
        {
            ImageArray.BasinModeList[TargetFrameIndex].setSelectedIndex(0);
        }
        else if("Unique".equals(ImageArray.BasinDetectionMode[TargetFrameIndex]))
        {
            ImageArray.BasinModeList[TargetFrameIndex].setSelectedIndex(1);
        }
        
        //basin palette
        if("Banded".equals(ImageArray.BasinPaletteType[TargetFrameIndex]))
        {
            ImageArray.BasinPaletteTypeList[TargetFrameIndex].setSelectedIndex(0);
        }
        else if("Solid".equals(ImageArray.BasinPaletteType[TargetFrameIndex]))
        {
            ImageArray.BasinPaletteTypeList[TargetFrameIndex].setSelectedIndex(1);
        }
        else if("Rainbow".equals(ImageArray.BasinPaletteType[TargetFrameIndex]))
        {
            ImageArray.BasinPaletteTypeList[TargetFrameIndex].setSelectedIndex(2);
        }
        
        //basin shift values
        ImageArray.BasinShiftList[TargetFrameIndex].removeAllItems();
        if(ImageArray.BasinShift[TargetFrameIndex].length>0)
        {
            for(i=0;i<ImageArray.BasinShift[TargetFrameIndex].length;i++)
            {
                ImageArray.BasinShiftList[TargetFrameIndex].addItem(deTool.MakeObj(String.valueOf(ImageArray.BasinShift[TargetFrameIndex][i])));
            }
            ImageArray.BasinShiftList[TargetFrameIndex].setSelectedIndex(0);
        }
        
        //split
        for(i=0;i<ProfileArray.BlockSplit[ProfilePicker].length;i++)
        {
            if(ProfileArray.BlockSplit[ProfilePicker][i])
            {
                EnableSplit=true;
                break;
            }
        }
        if(EnableSplit && ImageArray.DoSplit[TargetFrameIndex])
        {
            if(!ImageArray.DoSplitCheckBox[TargetFrameIndex].isSelected()) ImageArray.DoSplitCheckBox[TargetFrameIndex].doClick();
        }
        else
        {
           if(ImageArray.DoSplitCheckBox[TargetFrameIndex].isSelected()) ImageArray.DoSplitCheckBox[TargetFrameIndex].doClick(); 
        }
        ImageArray.DoSplitCheckBox[TargetFrameIndex].setEnabled(EnableSplit);
        
        //use clients
        if(ImageArray.UseClients[TargetFrameIndex])
        {
            // setSelected fires no action event, so unlike the checkboxes above no action listener
            // runs here.
            ImageArray.DoUseClientsCheckBox[TargetFrameIndex].setSelected(true);
        }
        else
        {
            ImageArray.DoUseClientsCheckBox[TargetFrameIndex].setSelected(false);
        }
        
        //if selected profile doesn't support detection, disable the detection controls
        if(ProfileArray.DetectXStr[ProfilePicker].length<1)
        {
            ImageArray.DoCycleCheckBox[TargetFrameIndex].setEnabled(false);
            ImageArray.DoBasinCheckBox[TargetFrameIndex].setEnabled(false);
            ImageArray.CycleModeList[TargetFrameIndex].setEnabled(false);
            ImageArray.BasinModeList[TargetFrameIndex].setEnabled(false);
            ImageArray.BasinPaletteTypeList[TargetFrameIndex].setEnabled(false);
            ImageArray.BasinShiftList[TargetFrameIndex].setEnabled(false);
            ImageArray.newBasinShiftTF[TargetFrameIndex].setEnabled(false);
            ImageArray.SetBasinShift[TargetFrameIndex].setEnabled(false);
        }
    }

    /**
     * Wraps a string in an object whose equals is identity, so combo box entries with the same
     * text stay distinct items.
     */
    public static Object MakeObj(final String item) 
    {
        return new Object() { @Override
                              public String toString() { return item; } };
    }
    
    /**
     * Sends "Bye." to the other side according to the mode. A server skips clients whose Output is
     * null; standalone and unknown modes send nothing.
     */
    private static void CloseClientConnections()
    {
        if("Standalone".equals(CSMode))
        {
        }
        else if("Server".equals(CSMode))
        {
            if( ClientArray.length > 0)
            {
                for(int i=0;i< ClientArray.length;i++)
                {
                    if( ClientArray.Output[i]!=null)
                     quatedex_2.SendLineToClient(i,"Bye.");
                }
            }            
        }
        else if("Client".equals(CSMode))
        {
            quatedex_2.SendLineToServer("Bye.");
        }
    }

    /**
     * Goodbyes are sent before System.exit, which ends the JVM, so no code after it runs.
     */
    public static void ExitApp()
    {
        CloseClientConnections();
        System.exit(0);
    }

    /**
     * Applies the look and feel named by GUILNF and GUITheme, saves both to the config, records
     * the kind in LnF and resizes open frames. MyDesktop, wb and themes must be set first.
     */
    public static void UpdateLnF()
    {
        try
        {
            if(!"Java".equals(GUILNF) && !"Motif".equals(GUILNF)) GUILNF="System";
            // Clears the desktop colour so only the System look keeps the custom background set
            // below.
            MyDesktop.setBackground(null);
            String[] nams=new String[2];
            String[] vals=new String[2];
            
            if("Java".equals(GUILNF))
            {
                if(GUITheme>0 && GUITheme<7)
                {
                    // The Metal theme is set before the look and feel is installed so that
                    // installation uses it.
                    MetalLookAndFeel.setCurrentTheme(themes[GUITheme]);
                }
                else MetalLookAndFeel.setCurrentTheme(themes[0]);
                UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
            }
            else if("Motif".equals(GUILNF))
            {
                UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
            }
            else
            {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                MyDesktop.setBackground(new Color(153, 180, 209));                
            }
            // Components that already exist keep the old look until their UI is updated; the
            // desktop is updated as well.
            SwingUtilities.updateComponentTreeUI(wb);
            SwingUtilities.updateComponentTreeUI(MyDesktop);
            
            nams[0]="GUILNF";
            vals[0]=GUILNF;
            nams[1]="GUITheme";
            vals[1]=String.valueOf(GUITheme);
            // Saved only after the look and feel has been applied; if that throws, the settings
            // are not written.
            deTool.ChangeCfgLines(nams,vals);
            // LookAndFeel.toString includes the class name, so
            // "javax.swing.plaf.metal.MetalLookAndFeel" matches ".metal." and gives 5. Both mac
            // names give 4.
            String lnf=javax.swing.UIManager.getLookAndFeel().toString();
            if(lnf.indexOf(".gtk.")>-1)
            {
                LnF=1;
            }
            else if(lnf.indexOf(".motif.")>-1)
            {
                LnF=2;
            }
            else if(lnf.indexOf(".windows.")>-1)
            {
                LnF=3;
            }
            else if(lnf.indexOf(".macintosh.")>-1)
            {
                LnF=4;            
            }
            else if(lnf.indexOf(".apple.")>-1)
            {
                LnF=4;            
            }
            else if(lnf.indexOf(".metal.")>-1)
            {
                LnF=5;            
            }
            else LnF=0;            
            // A new look changes component sizes, so open frames are set back to their preferred
            // size. The length checks allow frame arrays shorter than ImageArray.length, and null
            // slots are skipped.
            if(ImageArray.length>0)
            {
                for(int i=0;i<ImageArray.length;i++)
                {
                    if(ImageArray.imageFrames.length>i)
                    {
                        if(ImageArray.imageFrames[i]!=null)
                        {
                            ImageArray.imageFrames[i].setSize(ImageArray.imageFrames[i].getPreferredSize());
                        }
                    }
                    if(ImageArray.infoFrames.length>i)
                    {
                        if(ImageArray.infoFrames[i]!=null)
                        {
                            ImageArray.infoFrames[i].setSize(ImageArray.infoFrames[i].getPreferredSize());
                        }                        
                    }
                }
            }
        }
        catch(Exception ex)
        {
        // Any failure is logged and swallowed, so the look may be only partly applied and LnF may
        // be stale.
        Logger.getLogger(deTool.class.getName()).log(Level.SEVERE, null, ex);
        deTool.Log(deTool.ExToString(ex),-1);       
        }    
    }

    /**
     * The order matters. Windows held by the current ImageArray are disposed before
     * ResetMainArrays replaces it, because afterwards they are no longer reachable. The
     * configuration is then loaded before the GUI buttons and thread limit are set from it.
     */
    public static void ResetApp() {
        ActiveFrameIndex = 0;
        CloseClientConnections();
        // Frame arrays may hold null slots, which are skipped.
        if (ImageArray != null) {
            if (ImageArray.length > 0) {
                for (int i = 0; i < ImageArray.imageFrames.length; i++) {
                    if (ImageArray.imageFrames[i] != null) {
                        ImageArray.imageFrames[i].dispose();
                    }
                }
            }
            if (ImageArray.length > 0) {
                for (int i = 0; i < ImageArray.infoFrames.length; i++) {
                    if (ImageArray.infoFrames[i] != null) {
                        ImageArray.infoFrames[i].dispose();
                    }
                }
            }
            if (ImageArray.length > 0) {
                for (int i = 0; i < ImageArray.traceFrames.length; i++) {
                    if (ImageArray.traceFrames[i] != null) {
                        ImageArray.traceFrames[i].dispose();
                    }
                }
            }
            if (ImageArray.length > 0) {
                for (int i = 0; i < ImageArray.pixelFrames.length; i++) {
                    if (ImageArray.pixelFrames[i] != null) {
                        ImageArray.pixelFrames[i].dispose();
                    }
                }
            }
            if (ImageArray.length > 0) {
                for (int i = 0; i < ImageArray.threadFrames.length; i++) {
                    if (ImageArray.threadFrames[i] != null) {
                        ImageArray.threadFrames[i].dispose();
                    }
                }
            }
            if (ImageArray.length > 0) {
                for (int i = 0; i < ImageArray.movieFrames.length; i++) {
                    if (ImageArray.movieFrames[i] != null) {
                        ImageArray.movieFrames[i].dispose();
                    }
                }
            }
            if (ImageArray.length > 0) {
                for (int i = 0; i < ImageArray.dpointsFrames.length; i++) {
                    if (ImageArray.dpointsFrames[i] != null) {
                        ImageArray.dpointsFrames[i].dispose();
                    }
                }
            }
            if (ImageArray.length > 0) {
                for (int i = 0; i < ImageArray.statusFrames.length; i++) {
                    if (ImageArray.statusFrames[i] != null) {
                        ImageArray.statusFrames[i].dispose();
                    }
                }
            }
            if (ImageArray.length > 0) {
                for (int i = 0; i < ImageArray.hoverFrames.length; i++) {
                    if (ImageArray.hoverFrames[i] != null) {
                        ImageArray.hoverFrames[i].dispose();
                    }
                }
            }
        }

        ResetMainArrays();
        try {
            LoadConfiguration();
            // Any other value, including null, becomes "System", so exactly one look-and-feel
            // button below is selected.
            if (!"Java".equals(GUILNF) && !"Motif".equals(GUILNF)) {
                GUILNF = "System";
            }

            if ("System".equals(GUILNF)) {
                lnfrb[0].setSelected(true);
            } else if ("Java".equals(GUILNF)) {
                lnfrb[1].setSelected(true);
            } else if ("Motif".equals(GUILNF)) {
                lnfrb[2].setSelected(true);
            }

            // GUITheme must be a valid index into themerb. If it is not, the exception goes to the
            // catch below and the rest of this block is skipped.
            themerb[GUITheme].setSelected(true);

            if (PrintSystemProperties) {
                // The TreeSet sorts the keys, which is why every key must be a String for the cast
                // below.
                TreeSet<Object> propKeys = new TreeSet<>(myProperties.keySet());
                for (Iterator it = propKeys.iterator(); it.hasNext();) {
                    String key = (String) it.next();
                    System.out.println("" + key + "=" + myProperties.get(key) + "\n");
                }
            }
            // This runs after LoadConfiguration, so it works from whatever thread settings that
            // call left in place.
            SetMaxThreads();

            ClassLoader parentClassLoader = myClassLoader.class.getClassLoader();
            myClassLoader classLoader = new myClassLoader(parentClassLoader);

            profilesClassMain = null;
            if (profilesClassMain == null) {
                VerifyProfilesClass();
                classLoader.loadClass("lib.Profiles");
            }

        } catch (Exception ex) {
            Logger.getLogger(deTool.class.getName()).log(Level.SEVERE, null, ex);
            Log(ExToString(ex), -1);
        }

        // This runs even when the block above failed, using whatever CSMode holds at that point.
        StartQuateDex(CSMode);

        System.gc();
    }

    /**
     * NumProcessors is clamped to at least 1. MaxThreads is recomputed only when it is below 1,
     * for example 4 processors × 10 threads each gives 40. An unrecognised CSMode, or a product
     * that overflows to zero or less, leaves MaxThreads at 1.
     */
    public static void SetMaxThreads() {
        if (NumProcessors < 1) {
            NumProcessors = 1;
        }
        if (MaxThreads < 1) {
            if ("Standalone".equals(CSMode)) {
                MaxThreads = NumProcessors * NumThreadsPerProcessor;
            } else if ("Server".equals(CSMode)) {
                MaxThreads = NumProcessors * NumThreadsPerProcessor;
            } else if ("Client".equals(CSMode)) {
                MaxThreads = NumProcessors * NumThreadsPerProcessor;
            }
            if (MaxThreads < 1) {
                MaxThreads = 1;
            }
        }
    }

    /**
     * This returns the distinct names, ordered by myComparator. Overloads share a name, so a
     * method such as Math.abs is listed once. The duplicate scan is linear per name, which is fine
     * for these short lists. An empty array yields an empty list.
     */
    private static ArrayList SortedStringList(String[] list) {

        ArrayList<String> NewList = new ArrayList<>();

        for (int i = 0; i < list.length; i++) {
            String name = list[i];
            if (NewList.size() > 0) {
                boolean FoundDup = false;

                for (int j = 0; j < NewList.size(); j++) {
                    if (name.equals(NewList.get(j).toString())) {
                        FoundDup = true;
                        break;
                    }
                }

                if (!FoundDup) {
                    NewList.add(name);
                }
            } else {
                NewList.add(name);
            }
        }

        Collections.sort(NewList, new myComparator());

        return NewList;
    }

    public static void ResetMainArrays() {

        JarArray = new JarData();
        ProfileArray = new ProfileData();
        ImportArray = new ImportData();
        ImageArray = new ImageData();
        ClientArray = new ClientData();

        // getDeclaredMethods also returns non-public methods of the class, so private helpers
        // appear in these name lists. Inherited methods do not.
        Method[] methods = Complex.class.getDeclaredMethods();

        String[] names = new String[methods.length];
        for (int i = 0; i < methods.length; i++) {
            names[i] = methods[i].getName();
        }

        ComplexMethods = SortedStringList(names);

        methods = Misc.class.getDeclaredMethods();

        names = new String[methods.length];
        for (int i = 0; i < methods.length; i++) {
            names[i] = methods[i].getName();
        }

        DEMathMethods = SortedStringList(names);

        methods = Math.class.getDeclaredMethods();

        names = new String[methods.length];
        for (int i = 0; i < methods.length; i++) {
            names[i] = methods[i].getName();
        }

        MathMethods = SortedStringList(names);

        // These are all declared fields of Math, not only its public constants.
        Field[] fields = Math.class.getDeclaredFields();

        names = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            names[i] = fields[i].getName();
        }

        MathConstants = SortedStringList(names);

        System.gc();
    }

    /**
     * TargetFrameIndex must be a valid index into the ImageArray arrays. An existing task is
     * reused with its flags reset instead of being replaced.
     */
    public static void CreateMovie(int ParentFrameIndex, int TargetFrameIndex) {
        if (!ImageArray.StatusOpen[TargetFrameIndex]) {
            CreateStatusFrame(ParentFrameIndex, "Creating Movie: ", true);
        }
        if (ImageArray.imageTask[TargetFrameIndex] == null) {
            ImageArray.imageTask[TargetFrameIndex] = new ImageTask(TargetFrameIndex, 2, false, false, true, false);
        } else {
            ImageArray.imageTask[TargetFrameIndex].IsShifting = false;
            ImageArray.imageTask[TargetFrameIndex].UpdatingMaxIter = false;
            ImageArray.imageTask[TargetFrameIndex].ShowStatus = true;
            ImageArray.imageTask[TargetFrameIndex].CloudMode = false;
        }
        Thread t = new Thread(ImageArray.imageTask[TargetFrameIndex]);
        t.setName("ImageTask (Mode 2) " + TargetFrameIndex);
        // This must stay before t.start(). Thread.start makes the assignment visible to the task's
        // thread.
        ImageArray.imageTask[TargetFrameIndex].ParentFrameIndex = ParentFrameIndex;
        t.start();
    }

    public static void AddAProfile() {
        JFileChooser fc = new JFileChooser();
        try {
            File f = new File(new File(".").getCanonicalPath());
            fc.setCurrentDirectory(f);
            MyFilter fileFilter = new MyFilter();
            fileFilter.addExtension(".txt");
            fc.addChoosableFileFilter(fileFilter);
            int returnVal = fc.showOpenDialog(MyDesktop);
            // 0 is JFileChooser.APPROVE_OPTION. Cancel or an error does nothing.
            if (returnVal == 0) {
                File file = fc.getSelectedFile();
                if (file != null) {
                    String FileToAdd = file.toString();
                    String currentDir = new File("").getAbsolutePath();
                    // The stored name drops the working-directory prefix plus 10 more characters.
                    // A chosen path shorter than that throws StringIndexOutOfBoundsException,
                    // which the outer catch logs. Duplicates are compared on this shortened name.
                    FileToAdd = FileToAdd.substring(currentDir.length() + 10);
                    boolean FoundDuplicate = false;
                    for (int i = 0; i < ProfileArray.length; i++) {
                        String ProfileFullName = ProfileArray.FileName[i];
                        if (ProfileFullName.equals(FileToAdd.toString())) {
                            FoundDuplicate = true;
                            break;
                        }
                    }
                    if (!FoundDuplicate) {
                        String ConfigFileName = currentDir + ConfigStr;
                        String lineSeparator = System.getProperty("line.separator");
                        // The profile is added before the file is written, so the Profiles section
                        // below includes it.
                        ProfileArray.add(FileToAdd.toString());
                        int ProfileIndex = ProfileArray.GetIndex(FileToAdd.toString());
                        // If the new name cannot be found, nothing is loaded and the config file
                        // is left untouched.
                        if (ProfileIndex > -1) {
                            try {
                                LoadProfileTask loadTask = new LoadProfileTask();
                                loadTask.ProfileIndex = ProfileIndex;
                                Thread t = new Thread(loadTask);
                                t.setPriority(ThreadPriority);
                                t.setName("Load Profile Task " + ProfileIndex);
                                t.start();
                                // The caller is blocked until the load thread ends, polling every
                                // DefaultSleepTimer milliseconds.
                                sleep(DefaultSleepTimer, null);
                                // Wait for the profile to finish loading before rewriting the config file
                                while (t != null && t.isAlive()) {
                                    sleep(DefaultSleepTimer, null);
                                }
                                // Opening the stream truncates the config file. The whole file is
                                // then rebuilt from memory in the order Config, Clients, Profiles,
                                // Jars. ChangeCfgLines writes the same layout, so the two must be
                                // kept in step.
                                BufferedOutputStream writer = new BufferedOutputStream(new FileOutputStream(ConfigFileName));
                                StringBuilder data = new StringBuilder();
                                data.append("{Config}").append(lineSeparator);
                                if (CfgArray.cfgNames.length > 0) {
                                    for (int i = 0; i < CfgArray.cfgNames.length; i++) {
                                        data.append(CfgArray.cfgNames[i]).append("=").append(CfgArray.cfgValues[i])
                                                .append(lineSeparator);
                                    }
                                }
                                data.append("{/Config}").append(lineSeparator);
                                data.append("{Clients}").append(lineSeparator);
                                if (CfgArray.clientLines.length > 0) {
                                    for (int i = 0; i < CfgArray.clientLines.length; i++) {
                                        data.append(CfgArray.clientLines[i]).append(lineSeparator);
                                    }
                                }
                                data.append("{/Clients}").append(lineSeparator);
                                data.append("{Profiles}").append(lineSeparator);
                                for (int p = 0; p < ProfileArray.length; p++) {
                                    data.append(ProfileArray.FileName[p]).append(lineSeparator);
                                }
                                data.append("{/Profiles}").append(lineSeparator);
                                data.append("{Jars}").append(lineSeparator);
                                for (int i = 0; i < JarArray.length; i++) {
                                    data.append(JarArray.Name[i]).append(lineSeparator);
                                }
                                data.append("{/Jars}").append(lineSeparator);
                                // getBytes uses the platform default charset.
                                writer.write(data.toString().getBytes());
                                writer.flush();
                                writer.close();
                                return;
                            } catch (Exception ex) {
                                Logger.getLogger(deTool.class.getName()).log(Level.SEVERE, null, ex);
                                Log(ExToString(ex), -1);
                                return;
                            }
                        }
                        return;
                    }
                    // A duplicate leaves both ProfileArray and the config file unchanged.
                    System.out.println("Noncritical Error: attempted to add a duplicate profile: '" + FileToAdd + "'");
                    return;
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(deTool.class.getName()).log(Level.SEVERE, null, ex);
            Log(ExToString(ex), -1);
        }
    }

    /**
     * This does nothing unless nam and val are non-empty and of equal length. Only names already
     * in CfgArray.cfgNames are changed, and unknown names are ignored rather than added. When a
     * name repeats in nam, its first value wins.
     */
    public static void ChangeCfgLines(String[] nam, String[] val) {
        if (nam.length >= 1 && val.length >= 1 && nam.length == val.length) {
            String currentDir = new File("").getAbsolutePath();
            String ConfigFileName = currentDir + ConfigStr;
            String lineSeparator = System.getProperty("line.separator");
            try {
                BufferedOutputStream writer = new BufferedOutputStream(new FileOutputStream(ConfigFileName));
                StringBuilder data = new StringBuilder();
                data.append("{Config}").append(lineSeparator);
                if (CfgArray.cfgNames.length > 0) {
                    for (int i = 0; i < CfgArray.cfgNames.length; i++) {
                        for (int j = 0; j < nam.length; j++) {
                            if (nam[j].equals(CfgArray.cfgNames[i])) {
                                // The in-memory configuration is updated as well as the file, so
                                // later rewrites keep the new value.
                                CfgArray.cfgValues[i] = val[j];
                                break;
                            }
                        }
                        data.append(CfgArray.cfgNames[i]).append("=").append(CfgArray.cfgValues[i])
                                .append(lineSeparator);
                    }
                }
                data.append("{/Config}").append(lineSeparator);
                data.append("{Clients}").append(lineSeparator);
                if (CfgArray.clientLines.length > 0) {
                    for (int i = 0; i < CfgArray.clientLines.length; i++) {
                        data.append(CfgArray.clientLines[i]).append(lineSeparator);
                    }
                }
                data.append("{/Clients}").append(lineSeparator);
                data.append("{Profiles}").append(lineSeparator);
                for (int p = 0; p < ProfileArray.length; p++) {
                    data.append(ProfileArray.FileName[p]).append(lineSeparator);
                }
                data.append("{/Profiles}").append(lineSeparator);
                data.append("{Jars}").append(lineSeparator);
                for (int i = 0; i < JarArray.length; i++) {
                    data.append(JarArray.Name[i]).append(lineSeparator);
                }
                data.append("{/Jars}").append(lineSeparator);
                writer.write(data.toString().getBytes());
                writer.flush();
                writer.close();
            } catch (Exception ex) {
                Logger.getLogger(deTool.class.getName()).log(Level.SEVERE, null, ex);
                Log(ExToString(ex), -1);
            }
            return;
        }
    }

  /**
   * Applies name/value pairs to one profile in ProfileArray and rewrites that profile's file in
   * full. Keys not present in nam keep their current array values and are still written out, so
   * the file always holds every key in the fixed order below.
   */
  public static void ChangePCfgLines(int ProfileIndex, String[] nam, String[] val) { //Podmien nastawy w fizycznym pliku profilu oraz w tablicy

        // Returns silently on a negative index, empty arrays or unequal lengths. A null array or
        // an index past the end of ProfileArray throws here or just below, outside the try, so the
        // caller gets the exception.
        if (ProfileIndex < 0 || nam.length < 1 || val.length < 1 || nam.length != val.length) { //zabezpieczenie
            return;
        }

        String currentDir = new File("").getAbsolutePath();

        // Nothing is inserted between the directory and the stored name, so the stored FileName
        // has to begin with a path separator. The path is taken from the value held before this
        // call, so a new FileName passed in is stored in the array but this write still goes to
        // the old path.
        String FileName = currentDir + ProfileArray.FileName[ProfileIndex];

        String lineSeparator = System.getProperty("line.separator");

        try {
            BufferedOutputStream writer = new BufferedOutputStream(new FileOutputStream(FileName));
            StringBuilder data = new StringBuilder(); //Use a StringBuilder rather than repeated String concats.

            // The block between {Image} and {/Image} holds the settings; the profile's other lines
            // follow it verbatim.
            data.append("{Image}").append(lineSeparator);

            // Only the first pair with a given name is used, and names match case-sensitively;
            // later duplicates are ignored.
            for (int i = 0; i < nam.length; i++) {
                if ("Name".equals(nam[i])) {
                    ProfileArray.Name[ProfileIndex] = val[i];
                    break;
                }
            }
            data.append("Name=").append(ProfileArray.Name[ProfileIndex]).append(lineSeparator);

            for (int i = 0; i < nam.length; i++) {
                if ("FileName".equals(nam[i])) {
                    ProfileArray.FileName[ProfileIndex] = val[i];
                    break;
                }
            }
            data.append("FileName=").append(ProfileArray.FileName[ProfileIndex]).append(lineSeparator);

            for (int i = 0; i < nam.length; i++) {
                if ("FriendlyName".equals(nam[i])) {
                    ProfileArray.FriendlyName[ProfileIndex] = val[i];
                    break;
                }
            }
            data.append("FriendlyName=").append(ProfileArray.FriendlyName[ProfileIndex]).append(lineSeparator);

            // Only the exact string "true" sets the flag; any other value, including "TRUE" or
            // "1", stores false. The other boolean keys follow the same rule.
            for (int i = 0; i < nam.length; i++) {
                if ("InheritParameters".equals(nam[i])) {
                    if ("true".equals(val[i])) {
                        ProfileArray.InheritParameters[ProfileIndex] = true;
                    } else {
                        ProfileArray.InheritParameters[ProfileIndex] = false;
                    }
                    break;
                }
            }
            data.append("InheritParameters=").append(ProfileArray.InheritParameters[ProfileIndex]).append(lineSeparator);

            for (int i = 0; i < nam.length; i++) {
                if ("MaxIter".equals(nam[i])) {
                    // A value that does not parse throws here and is handled by the catch below.
                    // Fields assigned before that point keep their new values in the array.
                    ProfileArray.MaxIter[ProfileIndex] = Integer.parseInt(val[i]);
                    break;
                }
            }
            data.append("MaxIter=").append(ProfileArray.MaxIter[ProfileIndex]).append(lineSeparator);

            for (int i = 0; i < nam.length; i++) {
                if ("Width".equals(nam[i])) {
                    ProfileArray.Width[ProfileIndex] = Integer.parseInt(val[i]);
                    break;
                }
            }
            data.append("Width=").append(ProfileArray.Width[ProfileIndex]).append(lineSeparator);

            for (int i = 0; i < nam.length; i++) {
                if ("Height".equals(nam[i])) {
                    ProfileArray.Height[ProfileIndex] = Integer.parseInt(val[i]);
                    break;
                }
            }
            data.append("Height=").append(ProfileArray.Height[ProfileIndex]).append(lineSeparator);

            for (int i = 0; i < nam.length; i++) {
                if ("MinX".equals(nam[i])) {
                    ProfileArray.MinX[ProfileIndex] = Double.parseDouble(val[i]);
                    break;
                }
            }
            data.append("MinX=").append(ProfileArray.MinX[ProfileIndex]).append(lineSeparator);

            for (int i = 0; i < nam.length; i++) {
                if ("MaxX".equals(nam[i])) {
                    ProfileArray.MaxX[ProfileIndex] = Double.parseDouble(val[i]);
                    break;
                }
            }
            data.append("MaxX=").append(ProfileArray.MaxX[ProfileIndex]).append(lineSeparator);

            for (int i = 0; i < nam.length; i++) {
                if ("MinY".equals(nam[i])) {
                    ProfileArray.MinY[ProfileIndex] = Double.parseDouble(val[i]);
                    break;
                }
            }
            data.append("MinY=").append(ProfileArray.MinY[ProfileIndex]).append(lineSeparator);

            for (int i = 0; i < nam.length; i++) {
                if ("MaxY".equals(nam[i])) {
                    ProfileArray.MaxY[ProfileIndex] = Double.parseDouble(val[i]);
                    break;
                }
            }
            data.append("MaxY=").append(ProfileArray.MaxY[ProfileIndex]).append(lineSeparator);

            for (int i = 0; i < nam.length; i++) {
                if ("ColorDensity".equals(nam[i])) {
                    ProfileArray.cDensity[ProfileIndex] = Double.parseDouble(val[i]);
                    break;
                }
            }
            data.append("ColorDensity=").append(ProfileArray.cDensity[ProfileIndex]).append(lineSeparator);

            for (int i = 0; i < nam.length; i++) {
                if ("ColorLightness".equals(nam[i])) {
                    ProfileArray.cLight[ProfileIndex] = Double.parseDouble(val[i]);
                    break;
                }
            }
            data.append("ColorLightness=").append(ProfileArray.cLight[ProfileIndex]).append(lineSeparator);

            for (int i = 0; i < nam.length; i++) {
                if ("TraceColor".equals(nam[i])) {
                    // Colors are given as hex RGB without a prefix, e.g. "FF8000" gives red 255,
                    // green 128, blue 0. Color(int) ignores bits above the low 24, so the alpha is
                    // always opaque.
                    ProfileArray.TraceColor[ProfileIndex] = new Color(Integer.parseInt(val[i], 16));
                    break;
                }
            }
            data.append("TraceColor=").append(ColorToString(ProfileArray.TraceColor[ProfileIndex])).append(lineSeparator);

            for (int i = 0; i < nam.length; i++) {
                if ("InSetColor".equals(nam[i])) {
                    ProfileArray.InSetColor[ProfileIndex] = new Color(Integer.parseInt(val[i], 16));
                    break;
                }
            }
            data.append("InSetColor=").append(ColorToString(ProfileArray.InSetColor[ProfileIndex])).append(lineSeparator);

            for (int i = 0; i < nam.length; i++) {
                if ("MovieFillColor".equals(nam[i])) {
                    ProfileArray.MovieFillColor[ProfileIndex] = new Color(Integer.parseInt(val[i], 16));
                    break;
                }
            }
            data.append("MovieFillColor=").append(ColorToString(ProfileArray.MovieFillColor[ProfileIndex])).append(lineSeparator);

            for (int i = 0; i < nam.length; i++) {
                if ("SelectionFillColor".equals(nam[i])) {
                    ProfileArray.SelectionFillColor[ProfileIndex] = new Color(Integer.parseInt(val[i], 16));
                    break;
                }
            }
            data.append("SelectionFillColor=").append(ColorToString(ProfileArray.SelectionFillColor[ProfileIndex])).append(lineSeparator);

            for (int i = 0; i < nam.length; i++) {
                if ("SelectionFrameColor".equals(nam[i])) {
                    ProfileArray.SelectionFrameColor[ProfileIndex] = new Color(Integer.parseInt(val[i], 16));
                    break;
                }
            }
            data.append("SelectionFrameColor=").append(ColorToString(ProfileArray.SelectionFrameColor[ProfileIndex])).append(lineSeparator);

            for (int i = 0; i < nam.length; i++) {
                if ("DPointsColor".equals(nam[i])) {
                    ProfileArray.DPointsColor[ProfileIndex] = new Color(Integer.parseInt(val[i], 16));
                    break;
                }
            }
            data.append("DPointsColor=").append(ColorToString(ProfileArray.DPointsColor[ProfileIndex])).append(lineSeparator);

            for (int i = 0; i < nam.length; i++) {
                if ("OverlayLoc".equals(nam[i])) {
                    if ("true".equals(val[i])) {
                        ProfileArray.OverlayLoc[ProfileIndex] = true;
                    } else {
                        ProfileArray.OverlayLoc[ProfileIndex] = false;
                    }
                    break;
                }
            }
            data.append("OverlayLoc=").append(ProfileArray.OverlayLoc[ProfileIndex]).append(lineSeparator);

            for (int i = 0; i < nam.length; i++) {
                if ("OverlayParent".equals(nam[i])) {
                    if ("true".equals(val[i])) {
                        ProfileArray.OverlayParent[ProfileIndex] = true;
                    } else {
                        ProfileArray.OverlayParent[ProfileIndex] = false;
                    }
                    break;
                }
            }
            data.append("OverlayParent=").append(ProfileArray.OverlayParent[ProfileIndex]).append(lineSeparator);

            for (int i = 0; i < nam.length; i++) {
                if ("DoSplit".equals(nam[i])) {
                    if ("true".equals(val[i])) {
                        ProfileArray.DoSplit[ProfileIndex] = true;
                    } else {
                        ProfileArray.DoSplit[ProfileIndex] = false;
                    }
                    break;
                }
            }
            data.append("DoSplit=").append(ProfileArray.DoSplit[ProfileIndex]).append(lineSeparator);

            for (int i = 0; i < nam.length; i++) {
                if ("DoCycleDetection".equals(nam[i])) {
                    if ("true".equals(val[i])) {
                        ProfileArray.DoCycleDetection[ProfileIndex] = true;
                    } else {
                        ProfileArray.DoCycleDetection[ProfileIndex] = false;
                    }
                    break;
                }
            }
            data.append("DoCycleDetection=").append(ProfileArray.DoCycleDetection[ProfileIndex]).append(lineSeparator);

            for (int i = 0; i < nam.length; i++) {
                if ("CycleDetectionMode".equals(nam[i])) {
                    ProfileArray.CycleDetectionMode[ProfileIndex] = val[i];
                    break;
                }
            }
            data.append("CycleDetectionMode=").append(ProfileArray.CycleDetectionMode[ProfileIndex]).append(lineSeparator);

            for (int i = 0; i < nam.length; i++) {
                if ("DoBasinDetection".equals(nam[i])) {
                    if ("true".equals(val[i])) {
                        ProfileArray.DoBasinDetection[ProfileIndex] = true;
                    } else {
                        ProfileArray.DoBasinDetection[ProfileIndex] = false;
                    }
                    break;
                }
            }
            data.append("DoBasinDetection=").append(ProfileArray.DoBasinDetection[ProfileIndex]).append(lineSeparator);

            for (int i = 0; i < nam.length; i++) {
                if ("BasinDetectionMode".equals(nam[i])) {
                    ProfileArray.BasinDetectionMode[ProfileIndex] = val[i];
                    break;
                }
            }
            data.append("BasinDetectionMode=").append(ProfileArray.BasinDetectionMode[ProfileIndex]).append(lineSeparator);

            for (int i = 0; i < nam.length; i++) {
                if ("BasinPaletteType".equals(nam[i])) {
                    ProfileArray.BasinPaletteType[ProfileIndex] = val[i];
                    break;
                }
            }
            data.append("BasinPaletteType=").append(ProfileArray.BasinPaletteType[ProfileIndex]).append(lineSeparator);
            
            for (int i = 0; i < nam.length; i++) {
                if ("cX".equals(nam[i])) {
                    ProfileArray.cX[ProfileIndex] = val[i];
                    break;
                }
            }
            data.append("cX=").append(ProfileArray.cX[ProfileIndex]).append(lineSeparator);
            
            for (int i = 0; i < nam.length; i++) {
                if ("cY".equals(nam[i])) {
                    ProfileArray.cY[ProfileIndex] = val[i];
                    break;
                }
            }
            data.append("cY=").append(ProfileArray.cY[ProfileIndex]).append(lineSeparator);
            
            for (int i = 0; i < nam.length; i++) {
                if ("debugprofile".equals(nam[i])) {
                    if ("true".equals(val[i])) {
                        // This flag is stored on the profile's parser object rather than in a
                        // parallel array, so Parser[ProfileIndex] must already exist.
                        ProfileArray.Parser[ProfileIndex].debugprofile = true;
                    } else {
                        ProfileArray.Parser[ProfileIndex].debugprofile = false;
                    }
                    break;
                }
            }
            data.append("debugprofile=").append(ProfileArray.Parser[ProfileIndex].debugprofile).append(lineSeparator);

            data.append("{/Image}").append(lineSeparator);

            // Each stored profile line is written back as is, after the settings block.
            if (ProfileArray.pLines[ProfileIndex].length > 0) {
                for (int i7 = 0; i7 < ProfileArray.pLines[ProfileIndex].length; i7++) {
                    data.append(ProfileArray.pLines[ProfileIndex][i7]).append(lineSeparator);
                }
            }
            // Bytes use the platform default charset and the platform line separator, so the file
            // layout depends on the machine that writes it.
            writer.write(data.toString().getBytes());
            writer.flush();

            writer.close();

        } catch (Exception ex) {
            // Errors are logged twice and not rethrown; the caller cannot tell that the save
            // failed.
            Logger.getLogger(deTool.class.getName()).log(Level.SEVERE, null, ex);
            Log(ExToString(ex), -1);
        }

  }
  
  /**
   * Describes the complex-plane rectangle covered by pixel (x, y). The value from
   * GetValFromX/GetValFromY is treated as the pixel centre.
   */
  public static String CreatePixelBoundsString(int TargetFrameIndex, int x, int y) {
        String BoundsStr = "{xFactor=" + ImageArray.XFactor[TargetFrameIndex] + ", yFactor=" + ImageArray.YFactor[TargetFrameIndex] + "}\n";
        BoundsStr = BoundsStr + "Pixel bounds:\n";
        // Half a pixel width either side of the centre: with centre 0.5 and XFactor 0.01, left is
        // 0.495 and right is just under 0.505.
        double left = GetValFromX(TargetFrameIndex, x) - (ImageArray.XFactor[TargetFrameIndex] / 2.0);
        double right = left + ImageArray.XFactor[TargetFrameIndex] - 0.000000000000001; //A tiny value is subtracted so the bound stays inside this pixel
        // The imaginary axis runs upward, so top is centre plus half a pixel, bottom is lower, and
        // top is printed first.
        double top = GetValFromY(TargetFrameIndex, y) + (ImageArray.YFactor[TargetFrameIndex] / 2.0);
        double bottom = top - ImageArray.YFactor[TargetFrameIndex] + 0.000000000000001;
        BoundsStr = BoundsStr + "    [" + left + ", " + right + "]\n";
        BoundsStr = BoundsStr + "+ i [" + top + ", " + bottom + "]";
        return BoundsStr;
  }
  
  /**
   * Builds a text report for pixel (x, y) of one frame: one line per block, then the probe values.
   * x and y are not range-checked and must lie inside the frame.
   */
  public static String CreatePixelString(int TargetFrameIndex, int x, int y) {
        String dataStr = "";
        // When the frame's file name matches no profile, this index is negative and the split
        // labels are skipped below.
        int ProfileIndex = ProfileArray.GetIndex(ImageArray.FileName[TargetFrameIndex]);

        //wypisz po kolei dane wszystkich blokow
        for (int b = 0; b < ImageArray.PixelArray[TargetFrameIndex].length; b++) {
            // One line per block, giving its iteration count plus any cycle, basin and palette
            // details for this pixel.
            dataStr = dataStr + "Block # " + String.valueOf(b) + " , iteration: " + String.valueOf(ImageArray.PixelArray[TargetFrameIndex].iter[b][x][y]);
            if (ImageArray.PixelArray[TargetFrameIndex].iter[b][x][y] >= ImageArray.MaxIter[TargetFrameIndex]) {
                // A count at or above the frame's MaxIter is labelled as reaching the limit.
                dataStr = dataStr + " (max iter)";
            }

            //Cycle> jezeli wystapil
            if (ImageArray.PixelArray[TargetFrameIndex].cycle[b][x][y] > 0) {
                // Only a positive cycle value is reported.
                dataStr = dataStr + " (potential " + ImageArray.PixelArray[TargetFrameIndex].cycle[b][x][y] + " cycle)";
            }

            //Basin> jezeli wystapil
            if (ImageArray.PixelArray[TargetFrameIndex].basin[b][x][y] > -1) {
                // Basin -1 means none was recorded; 0 and above are printed.
                dataStr = dataStr + " basin: " + ImageArray.PixelArray[TargetFrameIndex].basin[b][x][y];
            }

            //Jezeli split
            if (ImageArray.DoSplit[TargetFrameIndex] && ProfileIndex > -1) {
                // Palette A is tested first, so if A and B hold the same value the pixel is
                // reported as the negative split.
                if (ImageArray.PixelArray[TargetFrameIndex].SplitPalette[b][x][y] == ProfileArray.SplitPaletteA[ProfileIndex][b]) {
                    dataStr = dataStr + " -negative split-";
                    // The palette number is shown only when it is not -1.
                    if (ProfileArray.SplitPaletteA[ProfileIndex][b] > -1) {
                        dataStr = dataStr + " , palette: " + String.valueOf(ProfileArray.SplitPaletteA[ProfileIndex][b]);
                    }

                } else {
                    if (ImageArray.PixelArray[TargetFrameIndex].SplitPalette[b][x][y] == ProfileArray.SplitPaletteB[ProfileIndex][b]) {
                        dataStr = dataStr + " +positive split+";
                        if (ProfileArray.SplitPaletteB[ProfileIndex][b] > -1) {
                            dataStr = dataStr + " , palette: " + String.valueOf(ProfileArray.SplitPaletteB[ProfileIndex][b]);
                        }
                    } else {
                        // The pixel's split palette matches neither A nor B for this block.
                        dataStr = dataStr + " split result==0";
                    }
                }
            } else {
                // Without split, a palette of -1 means none and is left out.
                if (ImageArray.PixelArray[TargetFrameIndex].Palette[b][x][y] > -1) {
                    dataStr = dataStr + " , palette: " + String.valueOf(ImageArray.PixelArray[TargetFrameIndex].Palette[b][x][y]);
                }
            }
            dataStr = dataStr + "\n";
        }

        //wypisz probes vars
        if (ImageArray.ProbeArray[TargetFrameIndex].Name.length > 0) {
            // The probe section appears only when the frame has at least one named probe; each
            // line shows that probe's result at this pixel.
            dataStr = dataStr + "Probes:\n";
            for (int i = 0; i < ImageArray.ProbeArray[TargetFrameIndex].Name.length; i++) {
                dataStr = dataStr + ImageArray.ProbeArray[TargetFrameIndex].Name[i] + "=" + ImageArray.ProbeArray[TargetFrameIndex].Result[i][x][y] + "\n";
            }
        }

        return dataStr;
  }

	/**
	 * Reads a .dmo movie file into a newly reserved frame and rebuilds its segment list and movie
	 * controls. MovieLoadMode stays true for the whole load and is reset on every return path.
	 * Returns 1 when a valid file with a parent profile and segments was loaded, and 0 on cancel,
	 * on invalid content or after an exception.
	 */
	public static synchronized int LoadMovieInfo(){

		MovieLoadMode=true;

        boolean FoundValidFile=false;
        String ParentProfile=null;
        String MovieName=null;
        double MinX=0;
        double MaxX=0;
        double MinY=0;
        double MaxY=0;

        int mode=0;
        int SegCounter=-1;
        String SegName="";

        int ConfigLineCounter=0;
        String ConfigLine[]=new String[1];
		// The frame index is reserved before the dialog opens; a result of -1 means no frame is
		// free, and the file is then never read.
		int TargetFrameIndex = GetNewFrameIndex();

        JFileChooser fc = new JFileChooser();
		try {
			// The dialog starts in the canonical form of the working directory.
			File f = new File(new File(".").getCanonicalPath());
			fc.setCurrentDirectory(f);

				MyFilter fileFilter=     new MyFilter();
				fileFilter.addExtension(".dmo");

				fc.addChoosableFileFilter(fileFilter);

			int returnVal = fc.showOpenDialog(MyDesktop);

			if (returnVal == fc.APPROVE_OPTION) {
				File file = fc.getSelectedFile();
				if (file != null && TargetFrameIndex > -1){

					BufferedReader input = new BufferedReader(new FileReader(file));
					String line = null;
					while ((line = input.readLine()) != null) {
						line.trim();
						// The header line only marks the file as valid and is not stored; other
						// lines are parsed even if the header never appears.
						if (line.equals("~DeTool movie data file~")){
							FoundValidFile=true;
							continue;
						}
						line.trim();
						// Text from a "//" marker onward is dropped before the key is matched.
						int ComLoc = line.indexOf("//",0);
						if (ComLoc > 0){
							line=line.substring(0,ComLoc).trim();
						}

						if (line.length() > 0){

							// Keys are matched as substrings anywhere in the line. Segment keys
							// such as "Min X" contain a space, so the top-level "MinX" checks do
							// not catch them.
							if (line.indexOf("ParentProfile") > -1){
								int ALoc = line.indexOf("=");
								if (ALoc > -1 && line.length() > ALoc){
									ParentProfile= line.substring(ALoc+1);
								}
							}else{
								if (line.indexOf("MovieName") > -1){
									int ALoc = line.indexOf("=");
									if (ALoc > -1 && line.length() > ALoc){
										MovieName= line.substring(ALoc+1);
									}
								}else{
									if (line.indexOf("MinX") > -1){
										int ALoc = line.indexOf("=");
										if (ALoc > -1 && line.length() > ALoc){
											String Value=line.substring(ALoc+1,line.length());
											MinX=Double.parseDouble(Value);
										}
									}else{
										if (line.indexOf("MaxX") > -1){
											int ALoc = line.indexOf("=");
											if (ALoc > -1 && line.length() > ALoc){
												String Value=line.substring(ALoc+1,line.length());
												MaxX=Double.parseDouble(Value);
											}
										}else{
											if (line.indexOf("MinY") > -1){
												int ALoc = line.indexOf("=");
												if (ALoc > -1 && line.length() > ALoc){
													String Value=line.substring(ALoc+1,line.length());
													MinY=Double.parseDouble(Value);
												}
											}else{
												if (line.indexOf("MaxY") > -1){
													int ALoc = line.indexOf("=");
													if (ALoc > -1 && line.length() > ALoc){
														String Value=line.substring(ALoc+1,line.length());
														MaxY=Double.parseDouble(Value);
													}
												}
											}
										}
									}
								}
							}

							// Every non-empty line, header keys included, is kept for the second
							// pass over segment blocks below.
							ConfigLineCounter++;
							ConfigLine = (String[]) ResizeArray(ConfigLine,ConfigLineCounter);
							ConfigLine[ConfigLineCounter-1]=line;
						}
					}
					input.close();

					// Without ParentProfile nothing is built: the frame takes its file name and
					// profile settings from it.
					if (ParentProfile != null){
						ImageArray.FileName[TargetFrameIndex]  = ParentProfile;
						int ProfileIndex = ProfileArray.GetIndex(ImageArray.FileName[TargetFrameIndex]);
						CopyProfileToImage(TargetFrameIndex, ProfileIndex);
						ImageArray.MovieOpen[TargetFrameIndex] = true;
						ImageArray.MinX[TargetFrameIndex]=MinX;
						ImageArray.MaxX[TargetFrameIndex]=MaxX;
						ImageArray.MinY[TargetFrameIndex]=MinY;
						ImageArray.MaxY[TargetFrameIndex]=MaxY;

						if (MovieName == null){
							MovieName="my awesome movie";
						}
						// The movie frame must exist before the segment list and segment array of
						// this frame are used below.
						CreateMovieFrame(TargetFrameIndex);
						for (int i = 0; i < ImageArray.MovieSegmentList[TargetFrameIndex].getItemCount(); i++) {
							ImageArray.MovieSegmentList[TargetFrameIndex].removeItemAt(i);
							ImageArray.SegArray[TargetFrameIndex].delete(i);
						}
						ImageArray.segIndex[TargetFrameIndex] = 0;

						ImageArray.MovieName[TargetFrameIndex] = MovieName;
						ImageArray.MovieNameTF[TargetFrameIndex].setText(MovieName);

						boolean SkipThisLine=false;
						// Second pass: only lines between "{Segment" and "{/Segment" are applied
						// (mode 1); lines outside a block fall through the switch.
						for (int i = 0; i < ConfigLineCounter; i++) {
							SkipThisLine=false;
							line=ConfigLine[i];
							if (line.indexOf("{Segment") > -1){
								mode=1; //Reading Segment Data
								SkipThisLine=true;
								int ALoc = line.indexOf("=");
								if (line.length() > ALoc+1){
									SegCounter=-1;
									// The last character of the line is cut off, so
									// "{Segment=Intro}" gives the name "Intro".
									SegName=line.substring(ALoc+1,line.length()-1);
								}
							}else{
								if (line.indexOf("{/Segment") > -1){
									mode=0;
									// The segment's name enters the list only when its closing tag
									// is reached, using the most recently opened name.
									ImageArray.MovieSegmentList[TargetFrameIndex].addItem(MakeObj(SegName));
									SkipThisLine=true;
								}
							}

							if (!SkipThisLine){
								switch(mode){
								case 1:
									int ALoc = line.indexOf("=",0);
									if (ALoc > -1 && line.length() > ALoc){
										// Name and Value are not trimmed, so a key must sit
										// directly against '=' to match, and Integer.parseInt
										// rejects surrounding spaces.
										String Name= line.substring(0,ALoc);
										String Value=line.substring(ALoc+1,line.length());
										// "Spawn Profile" sets SegCounter, which every later key
										// in the block writes into, so it must come first in a
										// segment.
										if (Name.equalsIgnoreCase("Spawn Profile")){
											String SpawnFriendlyName=Value;
											int p = ProfileArray.GetIndex(SpawnFriendlyName);
											// No segment is added when the profile name is
											// unknown, when no frame index is free, or when the
											// name is not already in this frame's spawn list.
											if (p > -1){
												// Each segment reserves its own frame index, which
												// is passed to the segment array together with the
												// profile index.
												int NewFrameIndex = GetNewFrameIndex();
												if (NewFrameIndex > -1){
													int SpawnIndex=-1;
													for (int s = 0; s < ImageArray.MovieSpawnList[TargetFrameIndex].getItemCount(); s++) {
														if (ImageArray.MovieSpawnList[TargetFrameIndex].getItemAt(s).toString().equals(SpawnFriendlyName)){
															SpawnIndex=s;
															System.out.println("spawnindex = " + s);
															break;
														}
													}
													if (SpawnIndex > -1){
														SegCounter=ImageArray.SegArray[TargetFrameIndex].add(NewFrameIndex , p);
														ImageArray.SegArray[TargetFrameIndex].Valid[SegCounter]=true;
														// Colour and detection settings are copied from the
														// profile at index p into the new segment.
														ImageArray.SegArray[TargetFrameIndex].cDensity[SegCounter] = ProfileArray.cDensity[p];
														ImageArray.SegArray[TargetFrameIndex].cLight[SegCounter]= ProfileArray.cLight[p];

														ImageArray.SegArray[TargetFrameIndex].DoCycleDetection[SegCounter]= ProfileArray.DoCycleDetection[p];
														ImageArray.SegArray[TargetFrameIndex].CycleDetectionMode[SegCounter]= ProfileArray.CycleDetectionMode[p];

														ImageArray.SegArray[TargetFrameIndex].DoBasinDetection[SegCounter]= ProfileArray.DoBasinDetection[p];
														ImageArray.SegArray[TargetFrameIndex].BasinDetectionMode[SegCounter]= ProfileArray.BasinDetectionMode[p];
														ImageArray.SegArray[TargetFrameIndex].BasinPaletteType[SegCounter]= ProfileArray.BasinPaletteType[p];
														ImageArray.SegArray[TargetFrameIndex].BasinShift[SegCounter]= ProfileArray.BasinShift[p];
														ImageArray.SegArray[TargetFrameIndex].ColorBlock[SegCounter]= ProfileArray.ColorBlock[p];

													}
												}
											}
										}
										else{
											if (Name.equalsIgnoreCase("Iterations")){
												ImageArray.SegArray[TargetFrameIndex].MaxIter[SegCounter] = Integer.parseInt(Value);
											}
											else{
												if (Name.equalsIgnoreCase("Length")){
													ImageArray.SegArray[TargetFrameIndex].Length[SegCounter] = Integer.parseInt(Value);
												}
												else{
													if (Name.equalsIgnoreCase("FPS")){
														ImageArray.SegArray[TargetFrameIndex].FPS[SegCounter] = Integer.parseInt(Value);
													}
													else{
														if (Name.equalsIgnoreCase("Width")){
															ImageArray.SegArray[TargetFrameIndex].Width[SegCounter] = Integer.parseInt(Value);
														}
														else{
															if (Name.equalsIgnoreCase("Height")){
																ImageArray.SegArray[TargetFrameIndex].Height[SegCounter] = Integer.parseInt(Value);
															}
															else{
																if (Name.equalsIgnoreCase("Zoom")){
																	ImageArray.SegArray[TargetFrameIndex].Zoom[SegCounter] = Double.parseDouble(Value);
																}
																else{
																	if (Name.equalsIgnoreCase("Segment Type")){
																		// Any value containing "line" marks a straight
																		// segment and any containing "curve" marks a curve;
																		// other values leave the flag unchanged.
																		if (Value.indexOf("line") > -1){
																			ImageArray.SegArray[TargetFrameIndex].IsLine[SegCounter] = true;
																		}
																		else{
																			if (Value.indexOf("curve") > -1){
																				ImageArray.SegArray[TargetFrameIndex].IsLine[SegCounter] = false;
																			}
																		}
																	}
																	else{
																		if (Name.equalsIgnoreCase("X Path")){
																			ImageArray.SegArray[TargetFrameIndex].XPath[SegCounter] = Value;
																		}
																		else{
																			if (Name.equalsIgnoreCase("Y Path")){
																				ImageArray.SegArray[TargetFrameIndex].YPath[SegCounter] = Value;
																			}
																			else{
																				if (Name.equalsIgnoreCase("t Start")){
																					ImageArray.SegArray[TargetFrameIndex].tStart[SegCounter] = Value;
																				}
																				else{
																					if (Name.equalsIgnoreCase("t End")){
																						ImageArray.SegArray[TargetFrameIndex].tEnd[SegCounter] = Value;
																					}
																					else{
																						if (Name.equalsIgnoreCase("xP0")){
																							ImageArray.SegArray[TargetFrameIndex].xP0[SegCounter] = Double.parseDouble(Value);
																						}
																						else{
																							if (Name.equalsIgnoreCase("yP0")){
																								ImageArray.SegArray[TargetFrameIndex].yP0[SegCounter] = Double.parseDouble(Value);
																							}
																							else{
																								if (Name.equalsIgnoreCase("xP1")){
																									ImageArray.SegArray[TargetFrameIndex].xP1[SegCounter] = Double.parseDouble(Value);
																								}
																								else{
																									if (Name.equalsIgnoreCase("yP1")){
																										ImageArray.SegArray[TargetFrameIndex].yP1[SegCounter] = Double.parseDouble(Value);
																									}
																									else{
																										if (Name.equalsIgnoreCase("xP2")){
																											ImageArray.SegArray[TargetFrameIndex].xP2[SegCounter] = Double.parseDouble(Value);
																										}
																										else{
																											if (Name.equalsIgnoreCase("yP2")){
																												ImageArray.SegArray[TargetFrameIndex].yP2[SegCounter] = Double.parseDouble(Value);
																											}
																											else{
																												if (Name.equalsIgnoreCase("xP3")){
																													ImageArray.SegArray[TargetFrameIndex].xP3[SegCounter] = Double.parseDouble(Value);
																												}
																												else{
																													if (Name.equalsIgnoreCase("yP3")){
																														ImageArray.SegArray[TargetFrameIndex].yP3[SegCounter] = Double.parseDouble(Value);
																													}
																													else{
																														if (Name.equalsIgnoreCase("Min X")){
																															ImageArray.SegArray[TargetFrameIndex].MinX[SegCounter] = Double.parseDouble(Value);
																														}
																														else{
																															if (Name.equalsIgnoreCase("Max X")){
																																ImageArray.SegArray[TargetFrameIndex].MaxX[SegCounter] = Double.parseDouble(Value);
																															}
																															else{
																																if (Name.equalsIgnoreCase("Min Y")){
																																	ImageArray.SegArray[TargetFrameIndex].MinY[SegCounter] = Double.parseDouble(Value);
																																}
																																else{
																																	if (Name.equalsIgnoreCase("Max Y")){
																																		ImageArray.SegArray[TargetFrameIndex].MaxY[SegCounter] = Double.parseDouble(Value);
																																	}
																																	else{
																																		if (Name.equalsIgnoreCase("SegColor")){
																																			// The value is read as a hexadecimal RGB number:
																																			// "FF0000" gives red. Only the low 24 bits are used,
																																			// so the colour is opaque.
																																			ImageArray.SegArray[TargetFrameIndex].Color[SegCounter] = new Color(Integer.parseInt(Value, 16));
																																		}
																																	}
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																									}
																								}
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
									break;
								}
							}
						}
						// The render starts once the segments hold their frame indexes: growing
						// ImageArray replaces the arrays its status frame is stored in.
						SpawnImageWindow(TargetFrameIndex,-1,1,false);
						if (SegCounter > -1){
							ImageArray.MovieSegmentList[TargetFrameIndex].setSelectedIndex(0);
						}
					}
				}
				// The controls are filled only for a file that had the header, a parent profile
				// and at least one segment.
				if (FoundValidFile && ParentProfile != null && SegCounter > -1){
					MovieLoadMode=false;


					ImageArray.ImageMode[TargetFrameIndex] = 8;

					// CreateSegment is held true while the fields are set and the segments drawn,
					// and is cleared before returning.
					ImageArray.CreateSegment[TargetFrameIndex] = true;

					// The controls show segment 0, matching the list selection made below.
					ImageArray.MoviexP0TF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].xP0[0]);
					ImageArray.MovieyP0TF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].yP0[0]);

					ImageArray.MoviexP1TF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].xP1[0]);
					ImageArray.MovieyP1TF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].yP1[0]);

					ImageArray.MoviexP2TF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].xP2[0]);
					ImageArray.MovieyP2TF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].yP2[0]);

					ImageArray.MoviexP3TF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].xP3[0]);
					ImageArray.MovieyP3TF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].yP3[0]);

					ImageArray.MovieZoomTF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].Zoom[0]);
					ImageArray.MovieWidthTF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].Width[0]);
					ImageArray.MovieHeightTF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].Height[0]);
					ImageArray.MovieHeightTF[TargetFrameIndex].setEnabled(false);


					ImageArray.MovieMinXTF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].MinX[0]);
					ImageArray.MovieMinYTF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].MinY[0]);
					ImageArray.MovieMaxXTF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].MaxX[0]);
					ImageArray.MovieMaxYTF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].MaxY[0]);

					ImageArray.MovieLengthTF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].Length[0]);
					// The frame rate maps to list positions 30 to 0, 20 to 1 and 10 to 2; any
					// other rate leaves the selection as it is.
					switch (ImageArray.SegArray[TargetFrameIndex].FPS[0]) {
						case 10:
							ImageArray.MovieFPSList[TargetFrameIndex].setSelectedIndex(2);
							break;
						case 20:
							ImageArray.MovieFPSList[TargetFrameIndex].setSelectedIndex(1);
							break;
						case 30:
							ImageArray.MovieFPSList[TargetFrameIndex].setSelectedIndex(0);
							break;
					}

					// The P1 and P2 controls are enabled only for a curve segment.
					if (ImageArray.SegArray[TargetFrameIndex].IsLine[0]){
						ImageArray.MovieLine[TargetFrameIndex].setSelected(true);
						ImageArray.MovieP1Draw[TargetFrameIndex].setEnabled(false);
						ImageArray.MoviexP1TF[TargetFrameIndex].setEnabled(false);
						ImageArray.MovieyP1TF[TargetFrameIndex].setEnabled(false);
						ImageArray.MovieP2Draw[TargetFrameIndex].setEnabled(false);
						ImageArray.MoviexP2TF[TargetFrameIndex].setEnabled(false);
						ImageArray.MovieyP2TF[TargetFrameIndex].setEnabled(false);
					}
					else{
						ImageArray.MovieBezier[TargetFrameIndex].setSelected(true);
						ImageArray.MovieP1Draw[TargetFrameIndex].setEnabled(true);
						ImageArray.MoviexP1TF[TargetFrameIndex].setEnabled(true);
						ImageArray.MovieyP1TF[TargetFrameIndex].setEnabled(true);
						ImageArray.MovieP2Draw[TargetFrameIndex].setEnabled(true);
						ImageArray.MoviexP2TF[TargetFrameIndex].setEnabled(true);
						ImageArray.MovieyP2TF[TargetFrameIndex].setEnabled(true);
					}

					ImageArray.MovieP0ActiveLabel[TargetFrameIndex].setText("active ->");
					ImageArray.MovieP1ActiveLabel[TargetFrameIndex].setText("");
					ImageArray.MovieP2ActiveLabel[TargetFrameIndex].setText("");
					ImageArray.MovieP3ActiveLabel[TargetFrameIndex].setText("");

					// Indexes 0 through SegCounter inclusive are drawn.
					for (int s = 0; s <= SegCounter; s++) {
						DrawMovieSegment(TargetFrameIndex , s);
					}
					ImageArray.MovieSegmentList[TargetFrameIndex].setSelectedIndex(0);
					ImageArray.MovieShowAllSegments[TargetFrameIndex].setSelected(true);
					ImageArray.CreateSegment[TargetFrameIndex] = false;
					return 1;
				}
			}

		}catch(Exception ex){
			Logger.getLogger(deTool.class.getName()).log(Level.SEVERE, null, ex);
			Log(ExToString(ex), -1);
		}
		MovieLoadMode=false;
		return 0;

	}
  
  static public void ExportMovieInfo(int TargetFrameIndex,String MovieFileName)
  {
      //Writes out the current movie to a ".dmo" file
      try
      {
          //Create file
          File f=new File(MovieFileName+".dmo");
          // FileOutputStream replaces any existing file with the same name, and ".dmo" is always
          // appended to the given name.
          OutputStream out = new BufferedOutputStream(new FileOutputStream(f));
          
          //Header
          String data="~DeTool movie data file~\n";
          
          //Movie Specific data
          data+="ParentProfile="+ImageArray.FileName[TargetFrameIndex]+"\n";
          
          data+="MovieName="+ImageArray.MovieName[TargetFrameIndex]+"\n";
          
          data+="MinX="+ImageArray.MinX[TargetFrameIndex]+"\n";
          data+="MaxX="+ImageArray.MaxX[TargetFrameIndex]+"\n";
          data+="MinY="+ImageArray.MinY[TargetFrameIndex]+"\n";
          data+="MaxY="+ImageArray.MaxY[TargetFrameIndex]+"\n";
          
          // The header and movie bounds are written before any segment block, and getBytes uses
          // the platform's default charset.
          out.write(data.getBytes());
          //Loop through segments
          for(int n=0;n<ImageArray.SegArray[TargetFrameIndex].Valid.length;n++)
          {
              // Only valid segments are written; n still indexes every parallel array and
              // MovieSegmentList, so these must keep the same ordering.
              if(ImageArray.SegArray[TargetFrameIndex].Valid[n])
              {
                  // The buffer is reset per segment so each block is written on its own.
                  data="";
                      // Spawn holds the index of the segment's profile.
                      int ProfileIndex=ImageArray.SegArray[TargetFrameIndex].Spawn[n];
                     
                      //write out everything
                      data+="{Segment="+ImageArray.MovieSegmentList[TargetFrameIndex].getItemAt(n).toString()+"}\n";
                      data+="Spawn Profile="+ProfileArray.FriendlyName[ProfileIndex]+"\n";
                      data+="Iterations="+ImageArray.SegArray[TargetFrameIndex].MaxIter[n]+"\n";
                      data+="Length="+ImageArray.SegArray[TargetFrameIndex].Length[n]+"\n";
                      data+="FPS="+ImageArray.SegArray[TargetFrameIndex].FPS[n]+"\n";
                      data+="Width="+ImageArray.SegArray[TargetFrameIndex].Width[n]+"\n";
                      data+="Height="+ImageArray.SegArray[TargetFrameIndex].Height[n]+"\n";
                      data+="Zoom="+ImageArray.SegArray[TargetFrameIndex].Zoom[n]+"\n";
                      
                      // Any segment that is not a line is written as "curve".
                      if(ImageArray.SegArray[TargetFrameIndex].IsLine[n])
                        data+="Segment Type=line\n";
                      else
                        data+="Segment Type=curve\n";
                      
                      data+="X Path="+ImageArray.SegArray[TargetFrameIndex].XPath[n]+"\n";
                      data+="Y Path="+ImageArray.SegArray[TargetFrameIndex].YPath[n]+"\n";
                      data+="t Start="+ImageArray.SegArray[TargetFrameIndex].tStart[n]+"\n";
                      data+="t End="+ImageArray.SegArray[TargetFrameIndex].tEnd[n]+"\n";
                      data+="xP0="+ImageArray.SegArray[TargetFrameIndex].xP0[n]+"\n";
                      data+="yP0="+ImageArray.SegArray[TargetFrameIndex].yP0[n]+"\n";
                      data+="xP1="+ImageArray.SegArray[TargetFrameIndex].xP1[n]+"\n"; 
                      data+="yP1="+ImageArray.SegArray[TargetFrameIndex].yP1[n]+"\n";  
                      data+="xP2="+ImageArray.SegArray[TargetFrameIndex].xP2[n]+"\n";    
                      data+="yP2="+ImageArray.SegArray[TargetFrameIndex].yP2[n]+"\n";
                      data+="xP3="+ImageArray.SegArray[TargetFrameIndex].xP3[n]+"\n";   
                      data+="yP3="+ImageArray.SegArray[TargetFrameIndex].yP3[n]+"\n";  
                      data+="Min X="+ImageArray.SegArray[TargetFrameIndex].MinX[n]+"\n";   
                      data+="Max X="+ImageArray.SegArray[TargetFrameIndex].MaxX[n]+"\n";   
                      data+="Min Y="+ImageArray.SegArray[TargetFrameIndex].MinY[n]+"\n";   
                      data+="Max Y="+ImageArray.SegArray[TargetFrameIndex].MaxY[n]+"\n";

                      //deal with color
                      data+="SegColor="+ColorToString(ImageArray.SegArray[TargetFrameIndex].Color[n])+"\n";
                      
                      data+="{/Segment}\n";
                      out.write(data.getBytes());
              }
          }
          out.flush();
          out.close();
      }
      catch (Exception ex) 
      {
          // Any failure is logged here and not rethrown, so the caller cannot tell whether the
          // export worked, and a partly written file may be left behind.
          java.util.logging.Logger.getLogger(deTool.class.getName()).log(Level.SEVERE, null, ex);
          
          Log(ExToString(ex),TargetFrameIndex);            
     }
  }  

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
                if (ImageArray.imageTask[TargetFrameIndex].threads.thread[i] != null) {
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


    public static void LoadImage() {
        // GetNewFrameIndex returns -1 when no slot is free. In that case the window below is shown
        // instead.
        int NewFrameIndex = deTool.GetNewFrameIndex();
        if (NewFrameIndex > -1) {
            // ActiveFrameIndex is set before the read, so it stays on the new frame even if
            // ReadImage returns 0.
            ActiveFrameIndex = NewFrameIndex;
            SetImageAspectRatio(NewFrameIndex);
            int result = ReadImage(NewFrameIndex, false);
            if (result == 0) {
                System.out.println("could not read image data");
            }
        } else {
            String FrameName = "Error while loading image";
            String data = "App could not allocate a frame index, close at least one image window and try again.";
            CreateTextWindow(FrameName, data, 500, 400);
        }
    }

    /**
     * Builds the {Image} block as one key=value per line. PixelArray for the frame must be
     * non-null, because its length is written as BlockCount.
     */
    public static String MakeImageHeader(int TargetFrameIndex) {
        String lineSeparator = System
                .getProperty("line.separator");
        String data = "";
        data += "{Image}" + lineSeparator;
        data += "Name=" + ImageArray.Name[TargetFrameIndex] + lineSeparator;
        data += "FileName=" + ImageArray.FileName[TargetFrameIndex] + lineSeparator;
        data += "FriendlyName=" + ImageArray.FriendlyName[TargetFrameIndex] + lineSeparator;
        data += "InheritParameters=" + ImageArray.InheritParameters[TargetFrameIndex] + lineSeparator;

        data += "MaxIter=" + ImageArray.MaxIter[TargetFrameIndex] + lineSeparator;

        data += "Width=" + ImageArray.Width[TargetFrameIndex] + lineSeparator;
        data += "Height=" + ImageArray.Height[TargetFrameIndex] + lineSeparator;

        data += "MinX=" + ImageArray.MinX[TargetFrameIndex] + lineSeparator;
        data += "MaxX=" + ImageArray.MaxX[TargetFrameIndex] + lineSeparator;
        data += "MinY=" + ImageArray.MinY[TargetFrameIndex] + lineSeparator;
        data += "MaxY=" + ImageArray.MaxY[TargetFrameIndex] + lineSeparator;

        data += "ColorDensity=" + ImageArray.cDensity[TargetFrameIndex] + lineSeparator;
        data += "ColorLightness=" + ImageArray.cLight[TargetFrameIndex] + lineSeparator;
        data += "TraceColor=" + ColorToString(ImageArray.TraceColor[TargetFrameIndex]) + lineSeparator;
        data += "InSetColor=" + ColorToString(ImageArray.InSetColor[TargetFrameIndex]) + lineSeparator;
        data += "MovieFillColor=" + ColorToString(ImageArray.MovieFillColor[TargetFrameIndex]) + lineSeparator;
        data += "SelectionFillColor=" + ColorToString(ImageArray.SelectionFillColor[TargetFrameIndex]) + lineSeparator;
        data += "SelectionFrameColor=" + ColorToString(ImageArray.SelectionFrameColor[TargetFrameIndex]) + lineSeparator;
        data += "DPointsColor=" + ColorToString(ImageArray.DPointsColor[TargetFrameIndex]) + lineSeparator;

        data += "OverlayLoc=" + ImageArray.OverlayLoc[TargetFrameIndex] + lineSeparator;
        data += "OverlayParent=" + ImageArray.OverlayParent[TargetFrameIndex] + lineSeparator;
        data += "DoSplit=" + ImageArray.DoSplit[TargetFrameIndex] + lineSeparator;

        data += "DoCycleDetection=" + ImageArray.DoCycleDetection[TargetFrameIndex] + lineSeparator;
        data += "CycleDetectionMode=" + ImageArray.CycleDetectionMode[TargetFrameIndex] + lineSeparator;
        data += "DoBasinDetection=" + ImageArray.DoBasinDetection[TargetFrameIndex] + lineSeparator;
        data += "BasinDetectionMode=" + ImageArray.BasinDetectionMode[TargetFrameIndex] + lineSeparator;
        data += "BasinPaletteType=" + ImageArray.BasinPaletteType[TargetFrameIndex] + lineSeparator;

        // This comment line uses "\n" rather than lineSeparator. Where the separator is "\r\n",
        // the line endings here differ from the rest of the block.
        data += "\n// some extra parameters needed to reproduce an image from disk\n" + lineSeparator;
        data += "BlockCount=" + ImageArray.PixelArray[TargetFrameIndex].length + lineSeparator;
        data += "ZoomOutScale=" + ImageArray.ZoomOutScale[TargetFrameIndex] + lineSeparator;
        data += "cX=" + ImageArray.cX[TargetFrameIndex] + lineSeparator;
        data += "cY=" + ImageArray.cY[TargetFrameIndex] + lineSeparator;
        data += "{/Image}" + lineSeparator;
        return data;
    }

    @SuppressWarnings("CallToThreadDumpStack")
    public static void ExportImageData(int TargetFrameIndex, File file) {
        try {
            String lineSeparator = System
                    .getProperty("line.separator");
            // Opening the stream creates or empties the file at once, but nothing is written until
            // the single write below, so an exception while building the text leaves an empty
            // file.
            BufferedOutputStream writer = new BufferedOutputStream(new FileOutputStream(file));
            StringBuilder data = new StringBuilder();
            // This first line identifies the file type. Each section after it is wrapped in
            // {Tag}...{/Tag} and followed by a blank line.
            data.append("~DeTool image data file~").append(lineSeparator);
            data.append(MakeImageHeader(TargetFrameIndex)).append(lineSeparator);

            data.append("{Palettes}").append(lineSeparator);
            if (ImageArray.PaletteNum[TargetFrameIndex] != null) {
                if (ImageArray.PaletteNum[TargetFrameIndex].length > 0) {
                    for (int i = 0; i < ImageArray.PaletteNum[TargetFrameIndex].length; i++) {
                        // Only palette numbers above zero are written. Zero or negative entries
                        // count as empty slots.
                        if (ImageArray.PaletteNum[TargetFrameIndex][i] > 0) {
                            data.append(ImageArray.PaletteNum[TargetFrameIndex][i]).append(lineSeparator);
                        }
                    }
                }
            }
            data.append("{/Palettes}").append(lineSeparator).append(lineSeparator);
            data.append("{Spawn}").append(lineSeparator);
            if (ImageArray.Spawn[TargetFrameIndex] != null) {
                if (ImageArray.Spawn[TargetFrameIndex].length > 0) {
                    for (int i = 0; i < ImageArray.Spawn[TargetFrameIndex].length; i++) {
                        if (ImageArray.Spawn[TargetFrameIndex][i] != null) {
                            // SpawnFriendlyName is read at the same index as Spawn, so it must be
                            // at least as long. Null Spawn slots are skipped.
                            data.append("Spawn=").append(ImageArray.Spawn[TargetFrameIndex][i]).append(";FriendlyName=").append(ImageArray.SpawnFriendlyName[TargetFrameIndex][i]).append(lineSeparator);
                        }
                    }
                }
            }
            data.append("{/Spawn}").append(lineSeparator).append(lineSeparator);
            data.append("{Constants}").append(lineSeparator);
            // ConstLines, DPointDArray, DPointArray, VarLines, IDStr and ProbeArray for this frame
            // must be non-null. Unlike Palettes, Spawn and Parameters, they are not null-checked.
            if (ImageArray.ConstLines[TargetFrameIndex].length > 0) {
                for (int i = 0; i < ImageArray.ConstLines[TargetFrameIndex].length; i++) {
                    if (ImageArray.ConstLines[TargetFrameIndex][i] != null) {
                        data.append(ImageArray.ConstLines[TargetFrameIndex][i]).append(lineSeparator);
                    }
                }
            }
            data.append("{/Constants}").append(lineSeparator).append(lineSeparator);

            data.append("{Parameters}").append(lineSeparator);
            if (ImageArray.ParamNames[TargetFrameIndex] != null) {
                if (ImageArray.ParamNames[TargetFrameIndex].length > 0) {
                    for (int i = 0; i < ImageArray.ParamNames[TargetFrameIndex].length; i++) {
                        if (ImageArray.ParamNames[TargetFrameIndex][i] != null) {
                            // Type 1 is written as double, 2 as Complex and 3 as int. Any other
                            // type is dropped silently. For type 2 the value is appended right
                            // after "new Complex", so it has to carry its own argument list, e.g.
                            // "(1.0,2.0)" gives "new Complex(1.0,2.0)".
                            switch (ImageArray.ParamType[TargetFrameIndex][i]) {
                                case 1: {
                                    data.append("double ").append(ImageArray.ParamNames[TargetFrameIndex][i]).append("=").append(ImageArray.ParamValues[TargetFrameIndex][i]).append(lineSeparator);
                                    break;
                                }
                                case 2: {
                                    data.append("Complex ").append(ImageArray.ParamNames[TargetFrameIndex][i]).append("=new Complex").append(ImageArray.ParamValues[TargetFrameIndex][i]).append(lineSeparator);
                                    break;
                                }
                                case 3: {
                                    data.append("int ").append(ImageArray.ParamNames[TargetFrameIndex][i]).append("=").append(ImageArray.ParamValues[TargetFrameIndex][i]).append(lineSeparator);
                                    break;
                                }
                                default: {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            data.append("{/Parameters}").append(lineSeparator).append(lineSeparator);
            data.append("{DistinguishedPoints}").append(lineSeparator);
            if (ImageArray.DPointDArray[TargetFrameIndex].length > 0) {
                for (int i = 0; i < ImageArray.DPointDArray[TargetFrameIndex].length; i++) {
                    data.append(ImageArray.DPointDArray[TargetFrameIndex].VarName[i]).append("=").append(ImageArray.DPointDArray[TargetFrameIndex].VarValue[i]).append(lineSeparator);
                }
                // The blank line separating the variable list from the point list is written only
                // when there are variable entries.
                data.append(lineSeparator);
            }
            if (ImageArray.DPointArray[TargetFrameIndex].length > 0) {
                for (int i = 0; i < ImageArray.DPointArray[TargetFrameIndex].length; i++) {
                    data.append("point:").append(ImageArray.DPointArray[TargetFrameIndex].Name[i]).append(":").append(ImageArray.DPointArray[TargetFrameIndex].Info[i]).append(lineSeparator);
                }
            }
            data.append("{/DistinguishedPoints}").append(lineSeparator).append(lineSeparator);
            data.append("{Variables}").append(lineSeparator);
            if (ImageArray.VarLines[TargetFrameIndex].length > 0) {
                for (int i = 0; i < ImageArray.VarLines[TargetFrameIndex].length; i++) {
                    if (ImageArray.VarLines[TargetFrameIndex][i] != null) {
                        data.append(ImageArray.VarLines[TargetFrameIndex][i]).append(lineSeparator);
                    }
                }
            }
            data.append("{/Variables}").append(lineSeparator).append(lineSeparator);

            data.append("{Directives}").append(lineSeparator);
            if (ImageArray.IDStr[TargetFrameIndex].length > 0) {
                for (int i = 0; i < ImageArray.IDStr[TargetFrameIndex].length; i++) {
                    if (ImageArray.IDStr[TargetFrameIndex][i] != null) {
                        data.append(ImageArray.IDStr[TargetFrameIndex][i]).append(lineSeparator);
                    }
                }
            }
            data.append("{/Directives}").append(lineSeparator).append(lineSeparator);

            data.append("{Probes}").append(lineSeparator);
            // Each probe contributes all of its Str lines, in order.
            if (ImageArray.ProbeArray[TargetFrameIndex].Name.length > 0) {
                for (int i = 0; i < ImageArray.ProbeArray[TargetFrameIndex].Str.length; i++) {
                    for (int j = 0; j < ImageArray.ProbeArray[TargetFrameIndex].Str[i].length; j++) {
                        if (ImageArray.ProbeArray[TargetFrameIndex].Str[i] != null) {
                            data.append(ImageArray.ProbeArray[TargetFrameIndex].Str[i][j]).append(lineSeparator);
                        }
                    }
                }
            }
            data.append("{/Probes}").append(lineSeparator).append(lineSeparator);

            // getBytes() encodes with the platform default charset.
            writer.write(data.toString().getBytes());
            writer.flush();
            writer.close();
        } catch (Exception ex) {
            Logger.getLogger(deTool.class.getName()).log(Level.SEVERE, null, ex);
            Log(ExToString(ex), TargetFrameIndex);
        }
    }

    @SuppressWarnings("SleepWhileInLoop")
    public static void StartTrace(int TargetFrameIndex, boolean AltIsDown) {
        // The trace frame is created only when it is not already open and the mode is not 4. Its
        // seed fields are then filled from the current pixel x2/y2.
        if ((!ImageArray.TraceOpen[TargetFrameIndex]) && (ImageArray.TraceMode[TargetFrameIndex] != 4)) {
            CreateTraceFrame(TargetFrameIndex);
        //re-init trace location
            ImageArray.TraceSeedXTF[TargetFrameIndex].setText(
                    String.valueOf(GetValFromX(TargetFrameIndex, ImageArray.x2[TargetFrameIndex])));
            ImageArray.TraceSeedYTF[TargetFrameIndex].setText(
                    String.valueOf(GetValFromY(TargetFrameIndex, ImageArray.y2[TargetFrameIndex])));
        }

        int StartIndex, EndIndex;
        double xval, yval;
        int NewFrameIndex, ProfileIndex, p, c;
        Thread t;

        if (ImageArray.TraceOpen[TargetFrameIndex]) {
            btarray = null;
            ImageArray.TraceIndex[TargetFrameIndex] = 0;
            ImageArray.TraceOrbitTA[TargetFrameIndex].setText("");
            //always update start loc
            xval = Double.parseDouble(
                    ImageArray.TraceSeedXTF[TargetFrameIndex].getText());
            ImageArray.x2[TargetFrameIndex] = GetXFromVal(TargetFrameIndex, xval);
            yval = Double.parseDouble(
                    ImageArray.TraceSeedYTF[TargetFrameIndex].getText());
            ImageArray.y2[TargetFrameIndex] = GetYFromVal(TargetFrameIndex, yval);

            StartIndex = Integer.parseInt(ImageArray.TraceStartIterTF[TargetFrameIndex].getText());
            EndIndex = Integer.parseInt(ImageArray.TraceEndIterTF[TargetFrameIndex].getText());
            // EndIndex is clamped to [0, MaxIter] and StartIndex to [0, EndIndex]. With MaxIter
            // 500, start -5 and end 900 give start 0 and end 500; start 600 and end 300 give 300
            // and 300.
            if (EndIndex < 0) {
                EndIndex = 0;
            } else if (EndIndex > ImageArray.MaxIter[TargetFrameIndex]) {
                EndIndex = ImageArray.MaxIter[TargetFrameIndex];
            }
            if (StartIndex < 0) {
                StartIndex = 0;
            }
            if (StartIndex > EndIndex) {
                StartIndex = EndIndex;
            }
            // The clamped values are written back so the fields show what the trace actually uses.
            ImageArray.TraceStartIterTF[TargetFrameIndex].setValue(StartIndex);
            ImageArray.TraceEndIterTF[TargetFrameIndex].setValue(EndIndex);
        }
        // Modes 1 and 2 set TraceCancel, wait for the bt threads to stop, then fall through into
        // mode 3. Mode 3 clears TraceCancel, and it must do so only after the wait, or the running
        // bt threads would never see the cancel.
        switch (ImageArray.TraceMode[TargetFrameIndex]) {
            case 1:
            case 2: {
                ImageArray.TraceCancel[TargetFrameIndex] = true;
                //wait for bt threads to complete first
                while (ImageArray.NumWorkingBTThreads[TargetFrameIndex] > 0) {
                    sleep(DefaultSleepTimer, null);
                }
                btarray = new TraceData();
            //no break! falls through to the regular trace...
            }
            case 3: {
                ImageArray.TraceCancel[TargetFrameIndex] = false;
                ImageArray.TraceIndex[TargetFrameIndex] = 0;
                // A new trace starts only when no trace thread and no bt thread is running.
                // Otherwise the request is only reported.
                if ((ImageArray.NumWorkingTraceThreads[TargetFrameIndex] < 1)
                        && (ImageArray.NumWorkingBTThreads[TargetFrameIndex] < 1)) {
                    try {
                        // One TraceTask per frame is reused. Each start runs it on a new Thread,
                        // and TargetFrameIndex is reassigned every time.
                        if (ImageArray.traceTask[TargetFrameIndex] == null) {
                            ImageArray.traceTask[TargetFrameIndex] = new TraceTask(TargetFrameIndex);
                        }
                        ImageArray.traceTask[TargetFrameIndex].TargetFrameIndex = TargetFrameIndex;
                        t = new Thread(ImageArray.traceTask[TargetFrameIndex]);
                        t.setName("TraceTask " + TargetFrameIndex);
                        t.start();
                    } catch (Exception ex) {
                        Logger.getLogger(deTool.class.getName()).log(Level.SEVERE, null, ex);
                        Log(ExToString(ex), TargetFrameIndex);
                    }
                } else {
                    System.out.println("could not start trace task: app thinks a trace thread is still working");
                }
                break;
            }
            // Mode 4 needs a selected spawn entry (SpawnTraceIndex > -1). Without Alt it starts a
            // trace and checks only trace threads. With Alt it opens a new image from the profile
            // named by that entry's FileName.
            case 4: {
                if (ImageArray.SpawnTraceIndex[TargetFrameIndex] > -1) {
                    if (!AltIsDown) {
                        ImageArray.TraceCancel[TargetFrameIndex] = false;
                        ImageArray.TraceIndex[TargetFrameIndex] = 0;
                        if (ImageArray.NumWorkingTraceThreads[TargetFrameIndex] < 1) {
                            try {
                                if (ImageArray.traceTask[TargetFrameIndex] == null) {
                                    ImageArray.traceTask[TargetFrameIndex] = new TraceTask(TargetFrameIndex);
                                }
                                ImageArray.traceTask[TargetFrameIndex].TargetFrameIndex = TargetFrameIndex;
                                t = new Thread(ImageArray.traceTask[TargetFrameIndex]);
                                t.setName("TraceTask " + TargetFrameIndex);
                                t.start();
                            } catch (Exception ex) {
                                Logger.getLogger(deTool.class.getName()).log(Level.SEVERE, null, ex);
                                Log(ExToString(ex), TargetFrameIndex);
                            }
                        }
                    } else {
                        ProfileIndex = ProfileArray.GetIndex(
                                ImageArray.TraceInfoArray[TargetFrameIndex].FileName[ImageArray.SpawnTraceIndex[TargetFrameIndex]]);
                        if (ProfileIndex > -1) {
                            NewFrameIndex = GetNewFrameIndex();
                            if (NewFrameIndex > -1) {
                                ImageArray.FileName[NewFrameIndex] = ProfileArray.FileName[ProfileIndex];
                                CopyProfileToImage(NewFrameIndex, ProfileIndex);
                                // When the spawned profile inherits parameters, each source
                                // parameter whose name also exists in the new frame passes its
                                // value on.
                                if (ImageArray.InheritParameters[NewFrameIndex]) {
                                    for (p = 0; p < ImageArray.ParamNames[TargetFrameIndex].length; p++) {
                                        for (c = 0; c < ImageArray.ParamNames[NewFrameIndex].length; c++) {
                                            if (ImageArray.ParamNames[NewFrameIndex][c].toString().equals(ImageArray.ParamNames[TargetFrameIndex][p].toString())) {
                                                ImageArray.ParamValues[NewFrameIndex][c] = ImageArray.ParamValues[TargetFrameIndex][p];
                                                // Before the cX/cY replacement, the value is copied
                                                // from the source frame's parameter of the same
                                                // name. Only the first matching name in the new
                                                // frame is updated. Every ParamNames entry in both
                                                // frames must be non-null, because toString is
                                                // called on each.
                                                ImageArray.ParamValues[NewFrameIndex][c] = ImageArray.ParamValues[NewFrameIndex][c].toString().replaceAll("cX", ImageArray.cX[TargetFrameIndex]);
                                                // replaceAll reads "cY" as a regex and the cY value
                                                // as a replacement string, so a "$" or "\" in that
                                                // value would be interpreted rather than copied. At
                                                // this point cX/cY still hold the values they had
                                                // before they are recomputed below.
                                                ImageArray.ParamValues[NewFrameIndex][c] = ImageArray.ParamValues[NewFrameIndex][c].toString().replaceAll("cY", ImageArray.cY[TargetFrameIndex]);
                                                break;
                                            }
                                        }
                                    }
                                }
                                // cX/cY are refreshed from the current seed pixel and copied to
                                // the new frame. The spawned window therefore starts from the
                                // traced point. MakeImageHeader also writes these values out.
                                ImageArray.cX[TargetFrameIndex] = String.valueOf(
                                        GetValFromX(TargetFrameIndex, ImageArray.x2[TargetFrameIndex]));
                                ImageArray.cY[TargetFrameIndex] = String.valueOf(
                                        GetValFromY(TargetFrameIndex, ImageArray.y2[TargetFrameIndex]));
                                ImageArray.cX[NewFrameIndex] = ImageArray.cX[TargetFrameIndex];
                                ImageArray.cY[NewFrameIndex] = ImageArray.cY[TargetFrameIndex];
                                try {
                                    SpawnImageWindow(NewFrameIndex, TargetFrameIndex, 1, false);
                                } catch (Exception ex) {
                                    Logger.getLogger(deTool.class.getName()).log(Level.SEVERE, null, ex);
                                    Log(ExToString(ex), TargetFrameIndex);
                                }
                            } else {
                                String FrameName = "Error while starting app";
                                String data = "App could not allocate a frame index, please set MaxFrames to at least 1 and recompile!";
                                CreateTextWindow(FrameName, data, 500, 400);
                            }
                        }
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    public static int GetNewFrameIndex() {
        // ImageArray is created lazily on the first request.
        if (ImageArray == null) {
            ImageArray = new ImageData();
        }
        // add() returns a negative value when no frame slot can be given out. The caller has to
        // check for it.
        int NewFrameIndex = ImageArray.add();
        if (NewFrameIndex < 0) {
            // -1 as the frame index marks this log entry as not tied to any frame.
            deTool.Log("Application was unable to allocate a new frame index, please debug", -1);
        }
        return NewFrameIndex;
    }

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
                        // Rewrites the config with ProfileArray, so the reset after the compile
                        // finds this profile.
                        ChangeCfgLines(new String[]{"GUILNF"}, new String[]{GUILNF});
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

    private static final Object LogLock = new Object();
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
                // same text area, and its title keeps the frame index of the first entry. Render
                // threads failing together must not find the window made but its text area not yet.
                synchronized (LogLock)
                {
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
