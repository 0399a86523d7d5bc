package core;
import quatedex.quatedex_2;
import gui.WorkBench;
import java.awt.Color;
import java.awt.Font;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JDesktopPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

/**
 * Holds the program-wide state as static fields; every method here is static and reads or writes
 * that shared state.
 */
public class deTool 
{
public static WorkBench wb;

    public static JDesktopPane MyDesktop=null;
    
    /*   L&F
        0=other
        1=gtk
        2=motif
        3=windows
        4=mac
        5=metal
    */
    public static int LnF=0;
    
    public static ClientData ClientArray;
    public static ImageData ImageArray;
    public static ProfileData ProfileArray;

    /**
     * -1 means no frame is active yet.
     */
    public static int ActiveFrameIndex=-1;
    public static int ProfilePicker=0;

    /**
     * Only "Standalone", "Server" and "Client" are acted on; any other value makes
     * CloseClientConnections send nothing.
     */
    public static String CSMode="Standalone";
    
    /**
     * UpdateLnF turns any value other than "Java" or "Motif" into "System" before applying it.
     */
    public static String GUILNF="System";
    /**
     * Only 1 to 6 pick a theme directly; any other value falls back to themes[0], so themes needs
     * at least seven entries.
     */
    public static int GUITheme=0;

    public static MetalTheme[] themes ;
    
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
    
    
}
