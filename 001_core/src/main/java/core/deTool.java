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
import java.awt.Component;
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
            Logger.getLogger(deTool.class.getName()).log(Level.SEVERE, (String)null, ex);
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
                            Logger.getLogger(deTool.class.getName()).log(Level.SEVERE,(String)null,ex);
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
                            Logger.getLogger(deTool.class.getName()).log(Level.SEVERE,(String)null,ex);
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
                        // Option type 1 gives YES/NO/CANCEL; result 0 is YES, 1 is NO, and cancel
                        // or closing the dialog falls to default and writes nothing.
                        int result=JOptionPane.showConfirmDialog((Component)null,myText,"Confirm",1);
                        switch(result){
                            case 0:
                                // YES turns remote clients off for this frame and also for the
                                // parent frame when there is one.
                                if(ParentFrameIndex>-1){
                                    ImageArray.UseClients[ParentFrameIndex]=false;
                                }
                                ImageArray.UseClients[TargetFrameIndex]=false;
                                WriteToDisk(TargetFrameIndex,false);
                                break;
                            case 1:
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
                        // Option type 0 gives YES/NO only; anything but YES leaves the image
                        // unwritten.
                        int result=JOptionPane.showConfirmDialog((Component)null,myText,"Confirm",0);
                        switch(result){
                            case 0:
                                WriteToDisk(TargetFrameIndex,false);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 2:
                    SetChunkData(TargetFrameIndex,false);
                    // Image type 1 is TYPE_INT_RGB; the fresh buffer drops the old pixels, and it
                    // is recoloured only when ImageOpen is set for this frame.
                    ImageArray.bi[TargetFrameIndex]=new BufferedImage(ImageArray.Width[TargetFrameIndex],ImageArray.Height[TargetFrameIndex],1);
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
    public static JDesktopPane MyDesktop = null;
    public static final String myVersion = "Dynamics Explorer 1.0.13"; 
    public static final boolean DEBUGCS = false; //DEBUGCS = true triggers client-server messages to be displayed in terminal output
    public static final boolean DEBUGWORKALLOCATION = false; //DEBUGWORKALLOCATION = true triggers work allocation messages to be displayed in terminal output
    public static ThreadMXBean tb;
    public static boolean TCTS = false; //true when thread cpu time is supported
    public static int LnF;
    public static CfgData CfgArray; //variables read from the config array
    public static PrintWriter ClientOutput = null; //variable for outputting print writes to the client (if this is a client)
    public static ClientData ClientArray; //remote clients
    public static ClientComm clientComm; //for message passing (instance of quatedex.ClientComm)
    public static ClientComm clientlistenerComm; //for message passing (instance of quatedex.ClientComm)
    public static FindServerComm findserverComm; //for finding the server (instance of quatedex.FindServerComm)
    public static Properties myProperties = null; //System properties for Java
    public static String java_home = null;
    public static int NumProcessors = 0; //number of system processors
    public static int MaxChunkAttempts = 5; //maximum chunk attempts
    public static ImageData ImageArray; //the instance of the ImageData class declared here
    public static ProfileData ProfileArray; //the instance of the ProfileData class declared here
    public static ImportData ImportArray; //the instance of the ImportData class declared here
    public static boolean IsBuilding = false;
    public static boolean IsCompiling = false;
    public static int ActiveFrameIndex = -1; //designates currently active frame
    public static int LastMovieSegIndex = -1; //designates the last movie segment
    public static boolean MovieLoadMode = false; //if true, we are loading a movie - allows skipping certain expensive operations
    public static int ProfilePicker = 0;
    public static CompileTask compileTask; //Processes compiling of our profiles
    public static BuildTask buildTask; //Processes building of our profiles
    public static JInternalFrame ErrorFrame; //this frame displays the text from a thrown exception
    public static JTextArea ErrorTA; //this is the text area within the ErrorFrame
    public static TraceData btarray; //the instance of the btarray class
    public static ArrayList ComplexMethods; //for complex numbers
    public static ArrayList DEMathMethods; //for complex/equicomplex numbers
    public static ArrayList MathMethods; //for all variable types
    public static ArrayList MathConstants; //constants available in MathMethods
    //the instances of the locking arrays
    public static ReentrantReadWriteLock [] ImageLock;
    public static ReentrantReadWriteLock [] TraceLock;
    public static ReentrantReadWriteLock [] BasinLock;
    public static ReentrantReadWriteLock [] ThreadLock;
    public static ReentrantReadWriteLock [] ClientLock;
    public static ReentrantReadWriteLock [][] ChunkLock;
    //initialize program configuration settings (defaults shown immediately):
    public static String ConfigStr = "/assets/de.config"; //our configuration data file
    public static String ProfileDir = "/profiles/"; //where profiles are located
    public static final String profilesClassSrc = "/lib/Profiles.java"; //where Profiles.java is
    public static final String profilesClassStr = "lib.Profiles"; //full name for Profiles.java
    public static final String profilesClassFileName = "/lib/Profiles.class"; //relative path to compiled class
    public static Class<?> profilesClassMain = null; //local class cache for Profiles.java
    public static JarData JarArray; //jar arrays
    public static String CSMode = "Standalone"; //mode of operation of the application within a network/intranet
    //Standalone mode runs the app as a standalone application with no remote processing
    //Server mode establishes the app as a server listening for client requests
    //Client mode establishes the app as a client listening for printQueue messages
    public static boolean BuildGUI = true; //BuildGUI triggers building of gui
    public static String GUILNF = "System"; //GUI look and feel (System, Java, Motif)
    public static int GUITheme = 0; //current theme, [>= 0 && < themes.length]
    public static int ThisClientPort = 1234; //port of this client
    public static int ClientListenerPort = 21775; //port to listen on
    public static String ServerIP = "127.0.0.1"; //the ip address of the server for this client
    /**
     * 25,000,000 pixels is 5000x5000; larger images go to write-to-disk mode instead of a frame.
     */
    public static long MaxPixels = 25000000; //maximum number of pixels per image (for smoother update in swing gui)
    public static int MaxThreads = 10; //maximum number of threads we will allow to spawn
    public static int NumThreadsPerProcessor = 10; //number of threads we allow per processor
    public static int ThreadPriority = 5; //thread priority
    /**
     * 5 equals Thread.NORM_PRIORITY, so workers at 4 run just below it.
     */
    public static int WorkerThreadPriority = 4; //worker thread priority should be lower than the imagetask priority
    public static boolean MovieExportFrames = false; //when MovieExportFrames set true, individual frames are also exported (see ImageTask)
    public static int ShiftJump = 5; //amount of zoom on screen shift
    public static int HoverWidth = 150; //hovertool box size
    public static int HoverMaxIter = 50; //hovertool max iterations
    public static String LogFile = "delog.txt"; //logfile to write to
    public static boolean LogToFile = true; //if true the app will log data to LogFile
    public static boolean LogToScreen = true; //if true the app will log data to the screen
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
    public static int insetballradius = 6; //ball radius on our coordinate perspective graph
    //insetshrinkratio is the ratio we shrink the coordinate perspective graph when printing to image
    public static double insetshrinkratio = .35;
    //insetpicturecorner if this is 0 then it will be top-left of the image, if it's 1 it'll top-right, 
    //if it's 2 it'll be in the bottom-left and if it is 3 it'll be in the bottom-right
    public static int insetpicturecorner = 2;
    public static int insetloccorner = 3; //where to put the location data text, 0 is top-left 1,2,3 are top-right,bottom-left,bottom-right
    public static Color insetLocColor = Color.WHITE; //color of the location data (default is white)
    public static String insetFontName = "Serif"; //font name of location data (default is Serif)
    public static int insetFontStyle = Font.PLAIN; //font style (default is PLAIN)
    public static int insetFontSize = 12; //font size (default is 12)
    //defaultLineXPathStr / defaultLineYPathStr
    //These variables define the path of a line in a keyframe sequence
    public static String defaultLineXPathStr  = "(1-t)*(xP0)+t*(xP3)";
    /**
     * With t from 0 to 1 the line starts at P0 and ends at P3, e.g. t=0.5 gives the midpoint.
     */
    public static String defaultLineYPathStr  = "(1-t)*(yP0)+t*(yP3)";
    //defaultCurveXPathStr / defaultCurveYPathStr
    //These variables define the path of a curve in a keyframe sequence
    //x-curve
    public static String defaultCurveXPathStr = "((1-t)^3)*xP0 + 3*((1-t)^2)*t*xP1 + 3*(1-t)*(t^2)*xP2 + (t^3)*xP3";
    //y-curve
    public static String defaultCurveYPathStr = "((1-t)^3)*yP0 + 3*((1-t)^2)*t*yP1 + 3*(1-t)*(t^2)*yP2 + (t^3)*yP3";
    public static boolean PrintSystemProperties=false;//print all System properties to terminal
    public static boolean BulkUpdate=true;
 }
