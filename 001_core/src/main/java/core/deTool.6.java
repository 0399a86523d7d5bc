package core;

/**
 * Turns a profile's lines, held in the shared static ProfileArray, into Java source text.
 */
public class deTool {
    /**
     * Shared by all calls. ParseDirectives reads IDStr, Parser and BlockSplit for a profile and
     * writes its DetectCode and BlockCount.
     */
    public static ProfileData ProfileArray;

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

}
