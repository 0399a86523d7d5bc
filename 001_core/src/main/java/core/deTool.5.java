package core;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JOptionPane;

import tasks.BuildTask;
import tasks.CompileTask;

public class deTool {

   
    
    public static ImageData ImageArray;
    public static ProfileData ProfileArray;

    public static boolean IsBuilding = false;
    public static boolean IsCompiling = false;
    public static CompileTask compileTask;
    public static BuildTask buildTask;
    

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
    
    public static String ProfileDir = "/profiles/";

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
     * Both task threads are started with this priority.
     */
    public static int ThreadPriority = Thread.NORM_PRIORITY;
    /**
     * Pause passed to deTool.sleep on each poll while waiting for a task thread to finish.
     */
    public static long DefaultSleepTimer = 10;
    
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
}
