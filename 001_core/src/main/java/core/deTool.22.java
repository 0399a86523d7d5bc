package core;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;
import tasks.TraceTask;

public class deTool {

    //Instance Classes for Image, Profile
    public static ImageData ImageArray;
    public static ProfileData ProfileArray;

    /**
     * -1 means no frame has been made active yet.
     */
    public static int ActiveFrameIndex = -1;

    /**
     * Cleared when an open trace restarts, and replaced with a fresh TraceData in trace modes 1
     * and 2.
     */
    public static TraceData btarray;

    /**
     * Polling interval passed to sleep while StartTrace waits for bt threads.
     */
    public static long DefaultSleepTimer = 10;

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
}
