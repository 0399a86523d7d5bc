package core;
import java.util.logging.Level;
import java.util.logging.Logger;

public class deTool {

    public static void SetProfileInfo(int TargetFrameIndex, int NewFrameIndex) {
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
    public static ImageData ImageArray;
    public static ProfileData ProfileArray;
    public static int ProfilePicker = 0;
}
