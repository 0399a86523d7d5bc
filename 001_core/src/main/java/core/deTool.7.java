package core;
import java.util.ArrayList;

public class deTool {
		
    /**
     * Image data for all frames; TargetFrameIndex selects the frame being worked on.
     */
    public static ImageData ImageArray;
    
    /**
     * Parsed profile data; ProfileIndex selects the profile being worked on.
     * Parser[] evaluates the expressions read from the profile.
     */
    public static ProfileData ProfileArray;
    
    /**
     * Lists of method and constant names that ParseFunctions rewrites into
     * qualified calls (dummyC., math.Misc., Math.).
     */
    public static ArrayList ComplexMethods;
    public static ArrayList DEMathMethods;
    public static ArrayList MathMethods;
    public static ArrayList MathConstants;

      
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
            // Constants carry no "(" suffix, so every occurrence of the constant text is prefixed.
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
}
