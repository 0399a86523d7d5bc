package core;

import gui.GridLayout2;
import gui.TFFocus;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import utility.myActionListener;
import utility.myChangeListener;

public class deTool {

    /** Main array that keeps track of all open image */
    public static ImageData ImageArray;

    public static ProfileData ProfileArray;

    /** Table of distributed clients */
    public static ClientData ClientArray;

    /**
     * Index of the currently active frame
     */
    public static int ActiveFrameIndex = -1;

    /**
     * Desktop object for the GUI
     */
    public static JDesktopPane MyDesktop = null;

    /**
     * Max number of concurrent running jobs
     */
    public static int MaxThreads = 10;

    /**
     * Renders or refreshes the parameter information of specified image window.
     */
    public static void CreateInfoFrame(int TargetFrameIndex, boolean IsMoviePreview) {
        String FrameName;

        // Set before any other step so this index counts as active from the start;
        // internalFrameActivated sets it again whenever the frame regains focus.
        ActiveFrameIndex = TargetFrameIndex;
        SetImageAspectRatio(TargetFrameIndex);

        // Stays true until internalFrameClosed below clears it, so it mirrors whether this info
        // frame is still on the desktop.
        ImageArray.InfoOpen[TargetFrameIndex] = true;
        // Modify window title based on the presense of a friendly name
        if (ImageArray.FriendlyName[TargetFrameIndex] != null) {
            // With friendly name "Foo" at index 3 the title is "{ Foo: 3 }"; without one it is "{
            // new image: 3 }".
            FrameName = "{ " + ImageArray.FriendlyName[TargetFrameIndex] + ": " + TargetFrameIndex + " }";
        } else {
            FrameName = "{ new image: " + TargetFrameIndex + " }";
        }
        // Init window frame
        ImageArray.infoFrames[TargetFrameIndex] = new JInternalFrame(FrameName);
        JInternalFrame ThisFrame = ImageArray.infoFrames[TargetFrameIndex];
        MyDesktop.add(ThisFrame);
        // Disposing on close fires internalFrameClosed, which is where the per-index cleanup
        // happens.
        ThisFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Preferred and minimum size are the same Dimension, and the frame's preferred size is
        // fixed here, so the pack() further down sizes the frame to GetDim(1) rather than to its
        // contents.
        Dimension thisD = GetDim(1);
        ThisFrame.setPreferredSize(thisD);
        ThisFrame.setMinimumSize(thisD);
        ThisFrame.setClosable(true);
        ThisFrame.setIconifiable(true);
        ThisFrame.setResizable(true);
        Container contentPane = ThisFrame.getContentPane();
        // (Re)init containers
        ImageArray.MainPanel[TargetFrameIndex] = new JPanel();
        // Names are copied in profile order, so combo index i is profile i; an empty ProfileArray
        // gives an empty list.
        Object[] ProfileNames = new Object[ProfileArray.length];
        for(int i=0;i<ProfileArray.length;i++){
        	ProfileNames[i]=MakeObj(ProfileArray.FriendlyName[i]);
        }
        ImageArray.ProfileList[TargetFrameIndex] = new JComboBox<>(ProfileNames);
        // The movie preview layout is narrower, so its profile list is 250 wide instead of 460.
        if (IsMoviePreview) {
            ImageArray.ProfileList[TargetFrameIndex].setPreferredSize(new Dimension(250, 24));
        } else {
            ImageArray.ProfileList[TargetFrameIndex].setPreferredSize(new Dimension(460, 24));
        }
        ImageArray.ProfileList[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.ProfilePanel[TargetFrameIndex] = new JPanel();
        ImageArray.PVTAPanel[TargetFrameIndex] = new JPanel();
        ImageArray.ParamsTA[TargetFrameIndex] = new JTextArea(6, 50);
        ImageArray.ParamsTAPane[TargetFrameIndex] = new JScrollPane(ImageArray.ParamsTA[TargetFrameIndex]);
        ImageArray.PalettePanel[TargetFrameIndex] = new JPanel();
        ImageArray.PaletteLabel[TargetFrameIndex] = new JLabel("Palette: ");
        ImageArray.PaletteList[TargetFrameIndex] = new JComboBox<>();
        ImageArray.PaletteList[TargetFrameIndex].setPreferredSize(new Dimension(80, 24));
        ImageArray.PaletteList[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.newPaletteLabel[TargetFrameIndex] = new JLabel("     New Palette:");
        // The "###" pattern has no fraction digits and no grouping, so values are shown as plain
        // whole numbers.
        ImageArray.newPaletteTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("###"))));
        ImageArray.SetPalette[TargetFrameIndex] = new JButton("Set");
        ImageArray.SetPalette[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.CyclePanel[TargetFrameIndex] = new JPanel();
        ImageArray.DoCycleLabel[TargetFrameIndex] = new JLabel("*Enable cycle detection   ");
        ImageArray.DoCycleCheckBox[TargetFrameIndex] = new JCheckBox();
        ImageArray.DoCycleCheckBox[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.DoBasinLabel[TargetFrameIndex] = new JLabel("Display cycle basins");
        ImageArray.DoBasinCheckBox[TargetFrameIndex] = new JCheckBox();
        ImageArray.DoBasinCheckBox[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.CycleModeLabel[TargetFrameIndex] = new JLabel("  *Cycle mode:");
        Object[] CycleModeValues = new Object[2];
        CycleModeValues[0] = MakeObj("Pixel");
        CycleModeValues[1] = MakeObj("Double");
        ImageArray.CycleModeList[TargetFrameIndex] = new JComboBox<>(CycleModeValues);
        ImageArray.CycleModeList[TargetFrameIndex].setPreferredSize(new Dimension(100, 24));
        ImageArray.CycleModeList[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.BasinPanel[TargetFrameIndex] = new JPanel();
        ImageArray.BasinModeLabel[TargetFrameIndex] = new JLabel("  *Basin mode:");
        Object[] BasinModeValues = new Object[2];
        BasinModeValues[0] = MakeObj("Shared");
        BasinModeValues[1] = MakeObj("Unique");
        ImageArray.BasinModeList[TargetFrameIndex] = new JComboBox<>(BasinModeValues);
        ImageArray.BasinModeList[TargetFrameIndex].setPreferredSize(new Dimension(100, 24));
        ImageArray.BasinModeList[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.BasinShiftPanel[TargetFrameIndex] = new JPanel();
        ImageArray.BasinPaletteTypeLabel[TargetFrameIndex] = new JLabel("   Basin palette type:");
        Object[] BasinPaletteTypeValues = new Object[3];
        BasinPaletteTypeValues[0] = MakeObj("Banded");
        BasinPaletteTypeValues[1] = MakeObj("Solid");
        BasinPaletteTypeValues[2] = MakeObj("Rainbow");
        ImageArray.BasinPaletteTypeList[TargetFrameIndex] = new JComboBox<>(BasinPaletteTypeValues);
        ImageArray.BasinPaletteTypeList[TargetFrameIndex].setPreferredSize(new Dimension(100, 24));
        ImageArray.BasinPaletteTypeList[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.BasinShiftLabel[TargetFrameIndex] = new JLabel("   Basin Shift: ");
        ImageArray.BasinShiftList[TargetFrameIndex] = new JComboBox<>();
        ImageArray.BasinShiftList[TargetFrameIndex].setPreferredSize(new Dimension(80, 24));
        ImageArray.BasinShiftList[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.newBasinShiftLabel[TargetFrameIndex] = new JLabel("   New Basin Shift:");
        // Same whole-number format as the new palette field.
        ImageArray.newBasinShiftTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("###"))));
        ImageArray.SetBasinShift[TargetFrameIndex] = new JButton("Set");
        ImageArray.SetBasinShift[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.CDCLPanel[TargetFrameIndex] = new JPanel();
        ImageArray.cDLabel[TargetFrameIndex] = new JLabel("Density:");
        // The slider works in thousandths of cDensity, e.g. 0.4567 becomes 456. The slider range
        // is 0..1000, so cDensity must lie in 0..1 or the slider constructor throws
        // IllegalArgumentException. Orientation 0 is horizontal.
        ImageArray.cDensitySlider[TargetFrameIndex] = new JSlider(0, 0, 1000, (int) (ImageArray.cDensity[TargetFrameIndex] * 1000.0));
        ImageArray.cDensitySlider[TargetFrameIndex].addChangeListener(new myChangeListener());
        // A major tick of 100 is 0.1 and a minor tick of 25 is 0.025 in cDensity units.
        ImageArray.cDensitySlider[TargetFrameIndex].setMajorTickSpacing(100);
        ImageArray.cDensitySlider[TargetFrameIndex].setMinorTickSpacing(25);
        ImageArray.cDensitySlider[TargetFrameIndex].setPaintTicks(true);
        ImageArray.cLLabel[TargetFrameIndex] = new JLabel("   Lightness:");
        // Same thousandths scaling and 0..1 precondition as the density slider, applied to cLight.
        ImageArray.cLightSlider[TargetFrameIndex] = new JSlider(0, 0, 1000, (int) (ImageArray.cLight[TargetFrameIndex] * 1000.0));
        ImageArray.cLightSlider[TargetFrameIndex].addChangeListener(new myChangeListener());
        ImageArray.cLightSlider[TargetFrameIndex].setMajorTickSpacing(100);
        ImageArray.cLightSlider[TargetFrameIndex].setMinorTickSpacing(25);
        ImageArray.cLightSlider[TargetFrameIndex].setPaintTicks(true);
        ImageArray.SplitPanel[TargetFrameIndex] = new JPanel();
        ImageArray.DoSplitCheckBox[TargetFrameIndex] = new JCheckBox("Process 'split' directive coloration");
        ImageArray.DoSplitCheckBox[TargetFrameIndex].addActionListener(new myActionListener());

        ImageArray.ColorBlockCheckBox[TargetFrameIndex] = new JCheckBox("   Color Block:");
        ImageArray.ColorBlockCheckBox[TargetFrameIndex].addActionListener(new myActionListener());
        // One entry per element of this image's PixelArray, labelled with its index, so the
        // selected combo index equals the block number; PixelArray for this index must already
        // exist.
        Object[] ColorBlockValues = new Object[ImageArray.PixelArray[TargetFrameIndex].length];
        for (int i = 0; i < ImageArray.PixelArray[TargetFrameIndex].length; i++) {
            ColorBlockValues[i] = MakeObj(String.valueOf(i));
        }
        ImageArray.ColorBlockList[TargetFrameIndex] = new JComboBox<>(ColorBlockValues);
        ImageArray.ColorBlockList[TargetFrameIndex].setPreferredSize(new Dimension(80, 24));
        ImageArray.ColorBlockList[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MaxIterTracePanel[TargetFrameIndex] = new JPanel();
        ImageArray.MaxIterLabel[TargetFrameIndex] = new JLabel("*Iterations:");
        // At least one integer digit and up to 48 fraction digits, with no grouping, so the full
        // precision of a double is shown and a value like 0.5 is shown as "0.5", not ".5".
        ImageArray.MaxIterTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        // The name carries the field and the frame index after the colon, e.g. "MaxIterTF:3", so a
        // shared listener can tell which field of which frame it is handling.
        ImageArray.MaxIterTF[TargetFrameIndex].setName("MaxIterTF:" + TargetFrameIndex);
        ImageArray.cXcYPanel[TargetFrameIndex] = new JPanel();
        ImageArray.cXLabel[TargetFrameIndex] = new JLabel("      *cX:");
        // Unlike the other numeric fields, cX and cY get no number formatter.
        ImageArray.cXTF[TargetFrameIndex] = new JFormattedTextField();
        ImageArray.cXTF[TargetFrameIndex].setName("cXTF:" + TargetFrameIndex);
        ImageArray.cYLabel[TargetFrameIndex] = new JLabel("                      *cY:");
        ImageArray.cYTF[TargetFrameIndex] = new JFormattedTextField();
        ImageArray.cYTF[TargetFrameIndex].setName("cYTF:" + TargetFrameIndex);
        ImageArray.MinXYPanel[TargetFrameIndex] = new JPanel();
        ImageArray.MinXLabel[TargetFrameIndex] = new JLabel("*Min X:");
        ImageArray.MinXTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.MinXTF[TargetFrameIndex].setName("MinXTF:" + TargetFrameIndex);
        ImageArray.MaxXLabel[TargetFrameIndex] = new JLabel("*Max X:");
        ImageArray.MaxXTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.MaxXTF[TargetFrameIndex].setName("MaxXTF:" + TargetFrameIndex);
        ImageArray.MaxXYPanel[TargetFrameIndex] = new JPanel();
        ImageArray.MinYLabel[TargetFrameIndex] = new JLabel("               *Min Y:");
        ImageArray.MinYTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.MinYTF[TargetFrameIndex].setName("MinYTF:" + TargetFrameIndex);
        ImageArray.MaxYLabel[TargetFrameIndex] = new JLabel("               *Max Y:");
        ImageArray.MaxYTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.MaxYTF[TargetFrameIndex].setName("MaxYTF:" + TargetFrameIndex);
        ImageArray.WidthHeightPanel[TargetFrameIndex] = new JPanel();
        ImageArray.WidthLabel[TargetFrameIndex] = new JLabel("*Width:");
        ImageArray.WidthTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.WidthTF[TargetFrameIndex].setName("WidthTF:" + TargetFrameIndex);
        ImageArray.HeightLabel[TargetFrameIndex] = new JLabel("               *Height:");
        // HeightTF gets neither a name nor a focus listener, unlike the other numeric fields.
        ImageArray.HeightTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.HeightTF[TargetFrameIndex].setToolTipText("Height is calculated based on width and field parameters");
        ImageArray.ActionPanel[TargetFrameIndex] = new JPanel();
        ImageArray.BuildImage[TargetFrameIndex] = new JButton("Build Image");
        ImageArray.BuildImage[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.WriteImage[TargetFrameIndex] = new JButton("Write to Disk");
        ImageArray.WriteImage[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.NewImage[TargetFrameIndex] = new JButton("New Window");
        ImageArray.NewImage[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.CancelImage[TargetFrameIndex] = new JButton("Close");
        ImageArray.CancelImage[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.UseClientsPanel[TargetFrameIndex] = new JPanel();
        ImageArray.DoUseClientsLabel[TargetFrameIndex] = new JLabel("Use distributed processing clients");
        ImageArray.DoUseClientsCheckBox[TargetFrameIndex] = new JCheckBox();
        ImageArray.DoUseClientsCheckBox[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MainPanel[TargetFrameIndex].setLayout(new GridLayout2(0, 1, 0, 0));
        ImageArray.ProfilePanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.ProfilePanel[TargetFrameIndex].add(ImageArray.ProfileList[TargetFrameIndex]);
        ImageArray.PVTAPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.PVTAPanel[TargetFrameIndex].add(ImageArray.ParamsTAPane[TargetFrameIndex]);
        ImageArray.PalettePanel[TargetFrameIndex].setLayout(new FlowLayout());
        // In movie preview the palette controls are left out, but PalettePanel is still added to
        // MainPanel below, as an empty row.
        if (!IsMoviePreview) {
            ImageArray.PalettePanel[TargetFrameIndex].add(ImageArray.PaletteLabel[TargetFrameIndex]);
            ImageArray.PalettePanel[TargetFrameIndex].add(ImageArray.PaletteList[TargetFrameIndex]);
            ImageArray.PalettePanel[TargetFrameIndex].add(ImageArray.newPaletteLabel[TargetFrameIndex]);
            ImageArray.PalettePanel[TargetFrameIndex].add(ImageArray.newPaletteTF[TargetFrameIndex]);
            ImageArray.PalettePanel[TargetFrameIndex].add(ImageArray.SetPalette[TargetFrameIndex]);
            ImageArray.newPaletteTF[TargetFrameIndex].setColumns(5);
        }
        ImageArray.CyclePanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.CyclePanel[TargetFrameIndex].add(ImageArray.DoCycleCheckBox[TargetFrameIndex]);
        ImageArray.CyclePanel[TargetFrameIndex].add(ImageArray.DoCycleLabel[TargetFrameIndex]);
        ImageArray.CyclePanel[TargetFrameIndex].add(ImageArray.DoBasinCheckBox[TargetFrameIndex]);
        ImageArray.CyclePanel[TargetFrameIndex].add(ImageArray.DoBasinLabel[TargetFrameIndex]);
        ImageArray.CyclePanel[TargetFrameIndex].add(ImageArray.BasinPaletteTypeLabel[TargetFrameIndex]);
        ImageArray.CyclePanel[TargetFrameIndex].add(ImageArray.BasinPaletteTypeList[TargetFrameIndex]);
        // BasinPanel keeps the JPanel default layout, which is FlowLayout, like the panels set
        // explicitly.
        ImageArray.BasinPanel[TargetFrameIndex].add(ImageArray.CycleModeLabel[TargetFrameIndex]);
        ImageArray.BasinPanel[TargetFrameIndex].add(ImageArray.CycleModeList[TargetFrameIndex]);
        ImageArray.BasinPanel[TargetFrameIndex].add(ImageArray.BasinModeLabel[TargetFrameIndex]);
        ImageArray.BasinPanel[TargetFrameIndex].add(ImageArray.BasinModeList[TargetFrameIndex]);

        ImageArray.BasinShiftPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.BasinShiftPanel[TargetFrameIndex].add(ImageArray.BasinShiftLabel[TargetFrameIndex]);
        ImageArray.BasinShiftPanel[TargetFrameIndex].add(ImageArray.BasinShiftList[TargetFrameIndex]);
        ImageArray.BasinShiftPanel[TargetFrameIndex].add(ImageArray.newBasinShiftLabel[TargetFrameIndex]);
        ImageArray.BasinShiftPanel[TargetFrameIndex].add(ImageArray.newBasinShiftTF[TargetFrameIndex]);
        ImageArray.newBasinShiftTF[TargetFrameIndex].setColumns(5);
        ImageArray.BasinShiftPanel[TargetFrameIndex].add(ImageArray.SetBasinShift[TargetFrameIndex]);
        ImageArray.CDCLPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.CDCLPanel[TargetFrameIndex].add(ImageArray.cDLabel[TargetFrameIndex]);
        ImageArray.CDCLPanel[TargetFrameIndex].add(ImageArray.cDensitySlider[TargetFrameIndex]);
        ImageArray.CDCLPanel[TargetFrameIndex].add(ImageArray.cLLabel[TargetFrameIndex]);
        ImageArray.CDCLPanel[TargetFrameIndex].add(ImageArray.cLightSlider[TargetFrameIndex]);
        ImageArray.SplitPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.SplitPanel[TargetFrameIndex].add(ImageArray.DoSplitCheckBox[TargetFrameIndex]);
        ImageArray.SplitPanel[TargetFrameIndex].add(ImageArray.ColorBlockCheckBox[TargetFrameIndex]);
        ImageArray.SplitPanel[TargetFrameIndex].add(ImageArray.ColorBlockList[TargetFrameIndex]);
        ImageArray.MaxIterTF[TargetFrameIndex].setColumns(13);
        ImageArray.MaxIterTracePanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.MaxIterTracePanel[TargetFrameIndex].add(ImageArray.MaxIterLabel[TargetFrameIndex]);
        ImageArray.MaxIterTracePanel[TargetFrameIndex].add(ImageArray.MaxIterTF[TargetFrameIndex]);
        ImageArray.cXcYPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.cXTF[TargetFrameIndex].setColumns(15);
        ImageArray.cYTF[TargetFrameIndex].setColumns(15);
        ImageArray.cXcYPanel[TargetFrameIndex].add(ImageArray.cXLabel[TargetFrameIndex]);
        ImageArray.cXcYPanel[TargetFrameIndex].add(ImageArray.cXTF[TargetFrameIndex]);
        ImageArray.cXcYPanel[TargetFrameIndex].add(ImageArray.cYLabel[TargetFrameIndex]);
        ImageArray.cXcYPanel[TargetFrameIndex].add(ImageArray.cYTF[TargetFrameIndex]);
        ImageArray.MinXTF[TargetFrameIndex].setColumns(15);
        ImageArray.MinYTF[TargetFrameIndex].setColumns(15);
        ImageArray.MinXYPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.MinXYPanel[TargetFrameIndex].add(ImageArray.MinXLabel[TargetFrameIndex]);
        ImageArray.MinXYPanel[TargetFrameIndex].add(ImageArray.MinXTF[TargetFrameIndex]);
        ImageArray.MinXYPanel[TargetFrameIndex].add(ImageArray.MinYLabel[TargetFrameIndex]);
        ImageArray.MinXYPanel[TargetFrameIndex].add(ImageArray.MinYTF[TargetFrameIndex]);
        ImageArray.MaxXTF[TargetFrameIndex].setColumns(15);
        ImageArray.MaxYTF[TargetFrameIndex].setColumns(15);
        ImageArray.MaxXYPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.MaxXYPanel[TargetFrameIndex].add(ImageArray.MaxXLabel[TargetFrameIndex]);
        ImageArray.MaxXYPanel[TargetFrameIndex].add(ImageArray.MaxXTF[TargetFrameIndex]);
        ImageArray.MaxXYPanel[TargetFrameIndex].add(ImageArray.MaxYLabel[TargetFrameIndex]);
        ImageArray.MaxXYPanel[TargetFrameIndex].add(ImageArray.MaxYTF[TargetFrameIndex]);
        ImageArray.WidthTF[TargetFrameIndex].setColumns(15);
        ImageArray.HeightTF[TargetFrameIndex].setColumns(15);
        ImageArray.WidthHeightPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.WidthHeightPanel[TargetFrameIndex].add(ImageArray.WidthLabel[TargetFrameIndex]);
        ImageArray.WidthHeightPanel[TargetFrameIndex].add(ImageArray.WidthTF[TargetFrameIndex]);
        ImageArray.WidthHeightPanel[TargetFrameIndex].add(ImageArray.HeightLabel[TargetFrameIndex]);
        ImageArray.WidthHeightPanel[TargetFrameIndex].add(ImageArray.HeightTF[TargetFrameIndex]);
        ImageArray.ActionPanel[TargetFrameIndex].setLayout(new FlowLayout());
        // Movie preview offers only the Close button.
        if (!IsMoviePreview) {
            ImageArray.ActionPanel[TargetFrameIndex].add(ImageArray.BuildImage[TargetFrameIndex]);
            ImageArray.ActionPanel[TargetFrameIndex].add(ImageArray.WriteImage[TargetFrameIndex]);
            ImageArray.ActionPanel[TargetFrameIndex].add(ImageArray.NewImage[TargetFrameIndex]);
        }
        ImageArray.ActionPanel[TargetFrameIndex].add(ImageArray.CancelImage[TargetFrameIndex]);
        ImageArray.UseClientsPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.UseClientsPanel[TargetFrameIndex].add(ImageArray.DoUseClientsCheckBox[TargetFrameIndex]);
        ImageArray.UseClientsPanel[TargetFrameIndex].add(ImageArray.DoUseClientsLabel[TargetFrameIndex]);
        // One listener per field, in the order they are attached below; the array holds eight
        // because eight fields get one.
        TFFocus[] TFFListener = new TFFocus[8];
        for (int n = 0; n < TFFListener.length; n++) {
            TFFListener[n] = new TFFocus();
        }
        ImageArray.MaxIterTF[TargetFrameIndex].addFocusListener(TFFListener[0]);
        ImageArray.cXTF[TargetFrameIndex].addFocusListener(TFFListener[1]);
        ImageArray.cYTF[TargetFrameIndex].addFocusListener(TFFListener[2]);
        ImageArray.MinXTF[TargetFrameIndex].addFocusListener(TFFListener[3]);
        ImageArray.MaxXTF[TargetFrameIndex].addFocusListener(TFFListener[4]);
        ImageArray.MinYTF[TargetFrameIndex].addFocusListener(TFFListener[5]);
        ImageArray.MaxYTF[TargetFrameIndex].addFocusListener(TFFListener[6]);
        ImageArray.WidthTF[TargetFrameIndex].addFocusListener(TFFListener[7]);
        // Pressing Enter in this frame clicks BuildImage.
        JRootPane rootPane = ThisFrame.getRootPane();
        rootPane.setDefaultButton(ImageArray.BuildImage[TargetFrameIndex]);
        // Runs only after every control for this index has been created and placed in its
        // sub-panel.
        SetInfoControls(TargetFrameIndex, IsMoviePreview);
        // Panels are added in this order, which is the order they appear in MainPanel.
        ImageArray.MainPanel[TargetFrameIndex].add(ImageArray.ProfilePanel[TargetFrameIndex]);
        // The parameters text area is left out in movie preview.
        if (!IsMoviePreview) {
            ImageArray.MainPanel[TargetFrameIndex].add(ImageArray.PVTAPanel[TargetFrameIndex]);
        }
        ImageArray.MainPanel[TargetFrameIndex].add(ImageArray.CyclePanel[TargetFrameIndex]);
        ImageArray.MainPanel[TargetFrameIndex].add(ImageArray.BasinPanel[TargetFrameIndex]);
        ImageArray.MainPanel[TargetFrameIndex].add(ImageArray.BasinShiftPanel[TargetFrameIndex]);
        ImageArray.MainPanel[TargetFrameIndex].add(ImageArray.PalettePanel[TargetFrameIndex]);
        ImageArray.MainPanel[TargetFrameIndex].add(ImageArray.CDCLPanel[TargetFrameIndex]);
        ImageArray.MainPanel[TargetFrameIndex].add(ImageArray.SplitPanel[TargetFrameIndex]);
        // Separates the display settings above from the numeric parameters below.
        ImageArray.MainPanel[TargetFrameIndex].add(new JSeparator());
        ImageArray.MainPanel[TargetFrameIndex].add(ImageArray.MaxIterTracePanel[TargetFrameIndex]);
        // The coordinate and size rows are left out in movie preview.
        if (!IsMoviePreview) {
            ImageArray.MainPanel[TargetFrameIndex].add(ImageArray.cXcYPanel[TargetFrameIndex]);
            ImageArray.MainPanel[TargetFrameIndex].add(ImageArray.MinXYPanel[TargetFrameIndex]);
            ImageArray.MainPanel[TargetFrameIndex].add(ImageArray.MaxXYPanel[TargetFrameIndex]);
            ImageArray.MainPanel[TargetFrameIndex].add(ImageArray.WidthHeightPanel[TargetFrameIndex]);
        }
        ImageArray.MainPanel[TargetFrameIndex].add(ImageArray.ActionPanel[TargetFrameIndex]);
        if (!IsMoviePreview) {
        	// The clients option appears only when at least one client has an output stream and a
        	// MaxThreads value above zero. Otherwise DoUseClientsCheckBox still exists but is not
        	// shown.
        	if (ClientArray.length > 0) {
        		// Does the client list contain at least one client ready to recieve work?
        		boolean FoundClient = false;
        		for(int i=0;i<ClientArray.length;i++) {
	        		if ((ClientArray.Output[i] != null) && (ClientArray.MaxThreads[i] > 0)) {
	        			FoundClient = true;
	        			break;
	        		}
        		}
        		
        		if (FoundClient) {
	                ImageArray.MainPanel[TargetFrameIndex].add(new JSeparator());
	                ImageArray.MainPanel[TargetFrameIndex].add(ImageArray.UseClientsPanel[TargetFrameIndex]);
        		}
        	}
        }
        // Add compiled command panel
        contentPane.add(ImageArray.MainPanel[TargetFrameIndex], BorderLayout.CENTER);
        // Pack up
        ThisFrame.pack();
        // The info frame opens on top of its image frame when one exists; otherwise it keeps the
        // default location.
        if (ImageArray.imageFrames[TargetFrameIndex] != null) {
            ThisFrame.setLocation(ImageArray.imageFrames[TargetFrameIndex].getLocation());
        }
        // The listener below is attached after the frame is first shown. Any code placed in
        // internalFrameOpened will not run for this showing.
        ThisFrame.setVisible(true);
        ThisFrame.addInternalFrameListener(new InternalFrameListener() {

            @Override
            public void internalFrameOpened(InternalFrameEvent e) {
            }

            @Override
            public void internalFrameClosing(InternalFrameEvent e) {
            }

            @Override
            public void internalFrameClosed(InternalFrameEvent e) {
                // Runs after disposal. If the image frame is gone too, nothing for this index is
                // on screen, so the whole entry is deleted.
                ImageArray.InfoOpen[TargetFrameIndex] = false;
                if (ImageArray.imageFrames[TargetFrameIndex] != null) {
                    // Bring the image frame to the front when the info panel is closed
                    MoveImageToFront(TargetFrameIndex, 0);
                } else {
                    // ImageFrame closed
                    ImageArray.delete(TargetFrameIndex);
                }
            }

            @Override
            public void internalFrameIconified(InternalFrameEvent e) {
            }

            @Override
            public void internalFrameDeiconified(InternalFrameEvent e) {
            }

            @Override
            public void internalFrameActivated(InternalFrameEvent e) {
                // Clicking back into this info frame makes its image the active one again.
                // TargetFrameIndex is the value captured when the frame was built.
                ActiveFrameIndex = TargetFrameIndex;
            }

            @Override
            public void internalFrameDeactivated(InternalFrameEvent e) {
            }
        });
        ThisFrame.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // Double-click restores the default size computed by GetDim(1).
                if (e.getClickCount() == 2) {
                    ThisFrame.setSize(getPreferredSize());
                }
            }

            private Dimension getPreferredSize() {
                Dimension dim = GetDim(1);
                // Preferred size is refreshed as well, so a later pack() gives the same size as
                // the double-click.
                ThisFrame.setPreferredSize(dim);
                return dim;
            }
        });
    }
}
