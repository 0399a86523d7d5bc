package core;
import java.awt.Color;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static helpers for the rendered frames and parser profiles; both shared fields must be assigned
 * before any method here is called.
 */
public class deTool {

  public static ImageData ImageArray; //Referencja do macierzy danych wyrenderowanych obrazów.
  
  public static ProfileData ProfileArray;  //Referencja do profilow parsera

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

}
