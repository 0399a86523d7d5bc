package core;
import java.awt.Color;
import java.awt.Font;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.logging.Level;
import java.util.logging.Logger;
import tasks.LoadProfileTask;

/**
 * Holds the program's settings as static fields. LoadConfiguration fills them from the config file
 * and creates that file with a template on first run.
 */
public class deTool {

    //config data
    public static CfgData CfgArray;
    /**
     * Filled from the lines of the Profiles block, one entry per line.
     */
    public static ProfileData ProfileArray;
    /**
     * Appended to the working directory's absolute path. The leading slash is needed because the
     * two strings are joined directly.
     */
    public static String ConfigStr = "/assets/de.config";
    /**
     * Filled from the lines of the Jars block, one entry per line.
     */
    public static JarData JarArray;

    //config
    public static String CSMode = "Standalone";
    public static boolean BuildGUI = true;
    public static String GUILNF = "System";
    public static int GUITheme = 0;
    public static int ThisClientPort = 1234;
    public static int ClientListenerPort = 21775;
    public static String ServerIP = "127.0.0.1";
    public static long MaxPixels = 25000000;
    public static int MaxThreads = 10;
    public static int NumThreadsPerProcessor = 10;
    public static int ThreadPriority = 5;
    public static int WorkerThreadPriority = 4;
    public static boolean MovieExportFrames = false;
    public static int ShiftJump = 5; //number of pixels to 'jump' when using arrow keys to adjust image
    public static int HoverWidth = 150; //width in pixels of realtime spawn window
    public static int HoverMaxIter = 50; //maxiter for realtime spawn window
    public static String LogFile = "delog.txt";
    public static boolean LogToFile = true;
    public static boolean LogToScreen = true;
    public static long DefaultSleepTimer = 10; //time in ms to pause during loops
    public static long TraceSleepTimer = 150; //time in ms to pause during trace functions
    public static long UpdateTimer = 250; //time in ms to pause between status updates
    public static long ClientWaitTimer = 2500; //time in ms to pause to wait for clients to respond to critical events
    public static long ThreadUpdateTimer = 250; //time in ms to wait between updating thread information screen elements
    public static boolean DoIconifyParent = false; //whether or not to iconify image frames when a new one is being spawned
    public static boolean FollowInfoFrame = true; //whether or not new image window will be placed at last location of the info frame that defined it
    public static int defaultMaxIter = 100; //default maxiter if none is specified in profiles
    public static int defaultWidth = 10; //default image size if none is specified in profiles
    public static double defaultMinX = -2; //default min x value if none is specified in profiles
    public static double defaultMaxX = 2; //default max x value if none is specified in profiles
    public static double defaultMinY = -2; //default min y value if none is specified in profiles
    public static double defaultMaxY = 2; //default max y value if none is specified in profiles
    public static String defaultcX = "0"; //default cx value if none is specified in profiles
    public static String defaultcY = "0"; //default cy value if none is specified in profiles
    public static int TraceRadius = 3; //radius in pixels of 'point' in images
    public static int insetlinethickness = 3; //thickness in pixels of line to draw in inset picture in movies
    public static int insetballradius = 6; //radius in pixels of 'travelling ball' in inset picture in movies
    public static double insetshrinkratio = .35; //ratio to shrink inset picture to, for example, .5 will shrink the image by half, .1 will reduce it by 90%
    public static int insetpicturecorner = 2; //corner in which to place inset picture in movies, 1 is nw, 2 is ne, 3 is se, 4 is sw
    public static int insetloccorner = 3; //corner in which to place inset location in movies, 1 is nw, 2 is ne, 3 is se, 4 is sw
    public static Color insetLocColor = Color.WHITE;  //color of text
    public static String insetFontName = "Serif";  //String value of a valid font name
    public static int insetFontStyle = Font.PLAIN;  //integers correspond to the following values: PLAIN, BOLD, ITALIC
    public static int insetFontSize = 12;  //any integer size within reason
    public static String defaultLineXPathStr = "(1-t)*(xP0)+t*(xP3)";  //String parametric equation to create straight line path for x values in movie mode line
    public static String defaultLineYPathStr = "(1-t)*(yP0)+t*(yP3)";  //String parametric equation to create straight line path for y values in movie mode line
    public static String defaultCurveXPathStr = "((1-t)^3)*xP0 + 3*((1-t)^2)*t*xP1 + 3*(1-t)*(t^2)*xP2 + (t^3)*xP3";  //String parametric equation to create curved path for x values in movie mode line
    public static String defaultCurveYPathStr = "((1-t)^3)*yP0 + 3*((1-t)^2)*t*yP1 + 3*(1-t)*(t^2)*yP2 + (t^3)*yP3";  //String parametric equation to create curved path for y values in movie mode line
    public static boolean PrintSystemProperties = false;  //prints system properties when starting up if true
    public static boolean BulkUpdate = true;  //use bulk updates in client server / distributed processing mode if true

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
                                    // Themes outside 0 to 7 fall back to 0.
                                    if (GUITheme < 0 || GUITheme > 7) {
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
                                    if (insetshrinkratio < 1) {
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
}
