package core;
import gui.MyFilter;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JRadioButton;

import math.Complex;
import math.Misc;
import tasks.ImageTask;
import tasks.LoadProfileTask;

/**
 * Application-wide state kept in static fields and shared by the GUI and task threads. ResetApp
 * rebuilds it from scratch, and the config file is rewritten from it in full.
 */
public class deTool {

    public static JDesktopPane MyDesktop = null;
    public static CfgData CfgArray;
    public static ClientData ClientArray;
    public static Properties myProperties = null;
    public static int NumProcessors = 0;
    public static ImageData ImageArray;
    public static ProfileData ProfileArray;
    public static ImportData ImportArray;
    public static int ActiveFrameIndex = -1;
    public static ArrayList ComplexMethods;
    public static ArrayList DEMathMethods;
    public static ArrayList MathMethods;
    public static ArrayList MathConstants;
    /**
     * This is appended straight to the working directory's absolute path, so it must start with a
     * separator.
     */
    public static String ConfigStr = "/assets/de.config";
    public static Class<?> profilesClassMain = null;
    public static JarData JarArray;
    /**
     * SetMaxThreads recognises "Standalone", "Server" and "Client".
     */
    public static String CSMode = "Standalone";
    /**
     * ResetApp folds every value other than "Java" and "Motif" into "System", which maps to lnfrb
     * index 0, 1 or 2.
     */
    public static String GUILNF = "System";
    public static int GUITheme = 0;
    public static int MaxThreads = 10;
    public static int NumThreadsPerProcessor = 10;
    public static int ThreadPriority = 5;
    public static long DefaultSleepTimer = 10;
    public static boolean PrintSystemProperties = false;
    public static JRadioButton[] themerb;
    public static JRadioButton[] lnfrb;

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
            CreateStatusFrame(ParentFrameIndex, "Creating Movie: ", false);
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
}
