package core;

import gui.GridLayout2;
import gui.TFFocus;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import utility.myActionListener;

/**
 * Static holder for the desktop, the image and profile tables, and the code that builds the movie
 * editor. All state is static, so there is one set per JVM.
 */
public class deTool
{
    /**
     * Must be set before CreateMovieFrame, which adds its frame to this desktop.
     */
    public static JDesktopPane MyDesktop = null;
    public static ImageData     ImageArray;
    public static ProfileData   ProfileArray;

    /**
     * -1 means no frame has been activated yet.
     */
    public static int ActiveFrameIndex   = -1;
    /**
     * Stays -1 until a movie frame is created.
     */
    public static int LastMovieSegIndex  = -1;

    /**
     * Linear path from P0 to P3 as t runs from 0 to 1. Used as the first segment's path.
     */
    public static String defaultLineXPathStr = "(1-t)*(xP0)+t*(xP3)";
    public static String defaultLineYPathStr = "(1-t)*(yP0)+t*(yP3)";

//******************************************************************************
    public static void CreateMovieFrame(final int TargetFrameIndex)
    {
        String FrameName = "Create Movie: { " + ImageArray.FriendlyName[TargetFrameIndex] + ": " + TargetFrameIndex + " }";
        ImageArray.movieFrames[TargetFrameIndex] = new JInternalFrame(FrameName);
        final JInternalFrame ThisFrame = ImageArray.movieFrames[TargetFrameIndex];
        MyDesktop.add(ThisFrame);
        // With DISPOSE_ON_CLOSE, closing fires internalFrameClosed, where the segments' image
        // frames are closed and this slot's movie state is reset.
        ThisFrame.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
        ThisFrame.setClosable(true);
        ThisFrame.setIconifiable(true);
        ThisFrame.setResizable(true);
        // The same Dimension serves as both preferred and minimum size, so the frame starts at
        // GetDim(3) and resizing stops at that size.
        Dimension thisD = GetDim(3);
        ThisFrame.setPreferredSize(thisD);
        ThisFrame.setMinimumSize(thisD);

        Container contentPane = ThisFrame.getContentPane();

        int ProfileIndex = 0;
        // Profile lookup tries the first spawn name. It falls back to the image's file name only
        // when that lookup returns a negative index. If SpawnFriendlyName is empty, the fallback
        // is skipped and profile 0 is used. The result indexes ProfileArray below, so one of the
        // two names must be found.
        if (ImageArray.SpawnFriendlyName[TargetFrameIndex].length > 0) ProfileIndex = ProfileArray.GetIndex(ImageArray.SpawnFriendlyName[TargetFrameIndex][0]);
        if (ProfileIndex < 0) ProfileIndex = ProfileArray.GetIndex(ImageArray.FileName[TargetFrameIndex]);

        // add receives this new frame index together with the profile index. On close, each
        // segment's FrameIndex is passed to CloseImage.
        int NewFrameIndex = GetNewFrameIndex();

        // The form below reads and writes slot 0 of SegArray, and the segment list starts with the
        // single entry "Segment 0". This frame therefore expects the new segment to be stored at
        // index 0. The returned segIndex is still used for the field writes that follow.
        int segIndex = ImageArray.SegArray[TargetFrameIndex].add(NewFrameIndex, ProfileIndex);
        ImageArray.segIndex[TargetFrameIndex] = segIndex;
        // The same name is put into the text field below, so keep the two in step.
        ImageArray.MovieName[TargetFrameIndex] = "My awesome movie";

        ImageArray.SegArray[TargetFrameIndex].IsLine[segIndex] = true;

        // These placeholders are overwritten for slot 0 near the end of the method, after the
        // fields exist.
        ImageArray.SegArray[TargetFrameIndex].XPath[segIndex] = "";
        ImageArray.SegArray[TargetFrameIndex].YPath[segIndex] = "";
        ImageArray.SegArray[TargetFrameIndex].tStart[segIndex] = "";
        ImageArray.SegArray[TargetFrameIndex].tEnd[segIndex] = "";

        ImageArray.SegArray[TargetFrameIndex].xP0[segIndex] = 0.0;
        ImageArray.SegArray[TargetFrameIndex].yP0[segIndex] = 0.0;
        ImageArray.SegArray[TargetFrameIndex].xP1[segIndex] = 0.0;
        ImageArray.SegArray[TargetFrameIndex].yP1[segIndex] = 0.0;
        ImageArray.SegArray[TargetFrameIndex].xP2[segIndex] = 0.0;
        ImageArray.SegArray[TargetFrameIndex].yP2[segIndex] = 0.0;
        ImageArray.SegArray[TargetFrameIndex].xP3[segIndex] = 0.0;
        ImageArray.SegArray[TargetFrameIndex].yP3[segIndex] = 0.0;

        ImageArray.SegArray[TargetFrameIndex].Color[segIndex] = Color.WHITE;
        ImageArray.SegArray[TargetFrameIndex].Valid[segIndex] = false;
        ImageArray.SegArray[TargetFrameIndex].Spawn[segIndex] = 0;
        // Iteration limit, width, region, colouring and detection settings all start from the
        // chosen profile.
        ImageArray.SegArray[TargetFrameIndex].MaxIter[segIndex] = ProfileArray.MaxIter[ProfileIndex];
        // Length is in seconds, matching the label on its field.
        ImageArray.SegArray[TargetFrameIndex].Length[segIndex] = 10;

        ImageArray.SegArray[TargetFrameIndex].FPS[segIndex] = 30;

        ImageArray.SegArray[TargetFrameIndex].Width[segIndex] = ProfileArray.Width[ProfileIndex];

        ImageArray.SegArray[TargetFrameIndex].MinX[segIndex] = ProfileArray.MinX[ProfileIndex];
        ImageArray.SegArray[TargetFrameIndex].MaxX[segIndex] = ProfileArray.MaxX[ProfileIndex];
        ImageArray.SegArray[TargetFrameIndex].MinY[segIndex] = ProfileArray.MinY[ProfileIndex];
        ImageArray.SegArray[TargetFrameIndex].MaxY[segIndex] = ProfileArray.MaxY[ProfileIndex];

        ImageArray.SegArray[TargetFrameIndex].cDensity[segIndex] = ProfileArray.cDensity[ProfileIndex];
        ImageArray.SegArray[TargetFrameIndex].cLight[segIndex] = ProfileArray.cLight[ProfileIndex];

        ImageArray.SegArray[TargetFrameIndex].DoCycleDetection[segIndex] = ProfileArray.DoCycleDetection[ProfileIndex];
        ImageArray.SegArray[TargetFrameIndex].CycleDetectionMode[segIndex] = ProfileArray.CycleDetectionMode[ProfileIndex];

        ImageArray.SegArray[TargetFrameIndex].DoBasinDetection[segIndex] = ProfileArray.DoBasinDetection[ProfileIndex];
        ImageArray.SegArray[TargetFrameIndex].BasinDetectionMode[segIndex] = ProfileArray.BasinDetectionMode[ProfileIndex];
        ImageArray.SegArray[TargetFrameIndex].BasinPaletteType[segIndex] = ProfileArray.BasinPaletteType[ProfileIndex];
        ImageArray.SegArray[TargetFrameIndex].BasinShift[segIndex] = ProfileArray.BasinShift[ProfileIndex];

        // Zoom starts at 1.0. Its field below is labelled as a percentage.
        ImageArray.SegArray[TargetFrameIndex].Zoom[segIndex] = 1.0;

        // Height follows the aspect ratio of the profile region. Example: Width 800 with x from -2
        // to 2 (xDist 4) and y from -1.5 to 1.5 (yDist 3) gives 800 * 0.75 = 600. Math.abs gives
        // the same result whichever of Min and Max is larger.
        double xDist = Math.abs(ImageArray.SegArray[TargetFrameIndex].MaxX[segIndex]-ImageArray.SegArray[TargetFrameIndex].MinX[segIndex]);
        double yDist = Math.abs(ImageArray.SegArray[TargetFrameIndex].MaxY[segIndex]-ImageArray.SegArray[TargetFrameIndex].MinY[segIndex]);
        // The int cast truncates toward zero, so Width 800 with yDist/xDist = 1/3 gives 266, not
        // 267. If xDist is 0, the division yields Infinity, which the cast turns into
        // Integer.MAX_VALUE. If both distances are 0, it yields NaN, which the cast turns into 0.
        ImageArray.SegArray[TargetFrameIndex].Height[segIndex] = (int)(ImageArray.SegArray[TargetFrameIndex].Width[segIndex]*(yDist/xDist));

        ImageArray.MoviePanel[TargetFrameIndex] = new JPanel();
        ImageArray.MovieNamePanel[TargetFrameIndex] = new JPanel();
        ImageArray.MovieNameLabel[TargetFrameIndex] = new JLabel("Movie Name:");
        ImageArray.MovieNameTF[TargetFrameIndex] = new JFormattedTextField();
        // The name ends with the frame index after a colon, tying this field to its ImageArray
        // slot. Every named field in this form follows the same "Name:index" form.
        ImageArray.MovieNameTF[TargetFrameIndex].setName("MovieNameTF:" + TargetFrameIndex);
        ImageArray.MovieNameTF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieNameTF[TargetFrameIndex].setColumns(15);
        ImageArray.MovieNameTF[TargetFrameIndex].setText("My awesome movie");
        ImageArray.MovieChooseFillColor[TargetFrameIndex] = new JButton("Border fill color");
        ImageArray.MovieChooseFillColor[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieSegmentPanel[TargetFrameIndex] = new JPanel();
        ImageArray.MovieSegmentLabel[TargetFrameIndex] = new JLabel("Segment:");

        Object[] SegmentNames = new Object[1];
        for (int i = 0; i < SegmentNames.length; i++) SegmentNames[i] = MakeObj("Segment " + String.valueOf(i));
        ImageArray.MovieSegmentList[TargetFrameIndex] = new JComboBox<Object>(SegmentNames);
        ImageArray.MovieSegmentList[TargetFrameIndex].setPreferredSize (new Dimension(200, 24));
        // Editable, so the user can type into the list as well as pick from it.
        ImageArray.MovieSegmentList[TargetFrameIndex].setEditable(true);
        ImageArray.MovieSegmentList[TargetFrameIndex].setSelectedIndex(0);
        // This field is static, so opening a movie frame for any image resets the last segment
        // index shared by all movie frames.
        LastMovieSegIndex = 0;
        ImageArray.MovieSegmentList[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieSegmentAdd[TargetFrameIndex] = new JButton("Add");
        ImageArray.MovieSegmentAdd[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieSegmentDel[TargetFrameIndex] = new JButton("Delete");
        ImageArray.MovieSegmentDel[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieSegmentButtonPanel[TargetFrameIndex] = new JPanel();
        ImageArray.MovieSegmentChooseColor[TargetFrameIndex] = new JButton("Draw Color");
        ImageArray.MovieSegmentChooseColor[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieShowAllSegments[TargetFrameIndex] = new JCheckBox("Show all segments");
        ImageArray.MovieShowAllSegments[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieSpawnPanel[TargetFrameIndex] = new JPanel();
        ImageArray.MovieSpawnLabel[TargetFrameIndex] = new JLabel("Spawn:");
        // Spawn names are listed only when the Spawn array exists, is non-empty and has a non-null
        // first entry. Otherwise those list slots stay null.
        boolean FoundSpawn = false;
        if (ImageArray.Spawn[TargetFrameIndex] != null)
            if (ImageArray.Spawn[TargetFrameIndex].length > 0)
                if (ImageArray.Spawn[TargetFrameIndex][0] != null) FoundSpawn = true;
        // One extra slot, so the frame's own FriendlyName can sit last, after the spawn names in
        // their original order.
        Object[] SpawnNames = new Object[ImageArray.SpawnFriendlyName[TargetFrameIndex].length + 1];
        if (FoundSpawn)
        {
            for (int i = 0; i < ImageArray.SpawnFriendlyName[TargetFrameIndex].length; i++)
            {
                // A null name leaves its slot null in the list.
                if (ImageArray.SpawnFriendlyName[TargetFrameIndex][i] != null) SpawnNames[i] = MakeObj(ImageArray.SpawnFriendlyName[TargetFrameIndex][i]);
            }
        }
            // This runs whether or not a spawn was found, so the list always holds at least the
            // frame's own name.
            SpawnNames[(SpawnNames.length - 1)] = MakeObj(ImageArray.FriendlyName[TargetFrameIndex]);
        ImageArray.MovieSpawnList[TargetFrameIndex] = new JComboBox<Object>(SpawnNames);
        ImageArray.MovieSpawnList[TargetFrameIndex].setPreferredSize (new Dimension(300, 24));
        ImageArray.MovieSpawnList[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieCurveXPathPanel[TargetFrameIndex] = new JPanel();
        ImageArray.MovieCurveYPathPanel[TargetFrameIndex] = new JPanel();
        ImageArray.MovieCurveXPathLabel[TargetFrameIndex] = new JLabel("X Path:");
        ImageArray.MovieCurveXPathTF[TargetFrameIndex] = new JFormattedTextField();
        ImageArray.MovieCurveXPathTF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieCurveXPathTF[TargetFrameIndex].setName("MovieCurveXPathTF:" + TargetFrameIndex);
        ImageArray.MovieCurveXPathTF[TargetFrameIndex].setColumns(40);
        ImageArray.MovieCurveYPathLabel[TargetFrameIndex] = new JLabel("Y Path:");
        ImageArray.MovieCurveYPathTF[TargetFrameIndex] = new JFormattedTextField();
        ImageArray.MovieCurveYPathTF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieCurveYPathTF[TargetFrameIndex].setName("MovieCurveYPathTF:" + TargetFrameIndex);
        ImageArray.MovieCurveYPathTF[TargetFrameIndex].setColumns(40);
        ImageArray.MovieCurvetPanel[TargetFrameIndex] = new JPanel();
        ImageArray.MovieCurveTStartLabel[TargetFrameIndex] = new JLabel("Start t:");
        ImageArray.MovieCurveTStartTF[TargetFrameIndex] = new JFormattedTextField();
        ImageArray.MovieCurveTStartTF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieCurveTStartTF[TargetFrameIndex].setName("MovieCurveTStartTF:" + TargetFrameIndex);
        ImageArray.MovieCurveTStartTF[TargetFrameIndex].setColumns(10);
        ImageArray.MovieCurveTEndLabel[TargetFrameIndex] = new JLabel("End t:");
        ImageArray.MovieCurveTEndTF[TargetFrameIndex] = new JFormattedTextField();
        ImageArray.MovieCurveTEndTF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieCurveTEndTF[TargetFrameIndex].setName("MovieCurveTEndTF:" + TargetFrameIndex);
        ImageArray.MovieCurveTEndTF[TargetFrameIndex].setColumns(10);
        ImageArray.MovieShowCurveButton[TargetFrameIndex] = new JButton("Test");
        ImageArray.MovieShowCurveButton[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieLineBezierPanel[TargetFrameIndex] = new JPanel();
        ImageArray.MovieLine[TargetFrameIndex] = new JRadioButton("Line");
        ImageArray.MovieLine[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieBezier[TargetFrameIndex] = new JRadioButton("Bezier Curve");
        ImageArray.MovieBezier[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieLBButtons[TargetFrameIndex] = new ButtonGroup();
        ImageArray.MovieLBButtons[TargetFrameIndex].add(ImageArray.MovieLine[TargetFrameIndex]);
        ImageArray.MovieLBButtons[TargetFrameIndex].add(ImageArray.MovieBezier[TargetFrameIndex]);
        ImageArray.MoviexyP0Panel[TargetFrameIndex] = new JPanel();
        ImageArray.MovieP0ActiveLabel[TargetFrameIndex] = new JLabel();
        ImageArray.MovieP0Draw[TargetFrameIndex] = new JButton("P0");
        ImageArray.MovieP0Draw[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MoviexP0Label[TargetFrameIndex] = new JLabel("x:");
        // The pattern shows at least one integer digit and up to 48 fraction digits, with trailing
        // zeros dropped, so coordinates in a deeply zoomed region are not rounded to a few places.
        // The same pattern is used for every numeric field, including integer ones such as Width
        // and Height.
        ImageArray.MoviexP0TF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.MoviexP0TF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MoviexP0TF[TargetFrameIndex].setName("MoviexP0TF:" + TargetFrameIndex);
        ImageArray.MoviexP0TF[TargetFrameIndex].setColumns(15);
        ImageArray.MovieyP0Label[TargetFrameIndex] = new JLabel("  y:");
        ImageArray.MovieyP0TF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.MovieyP0TF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieyP0TF[TargetFrameIndex].setName("MovieyP0TF:" + TargetFrameIndex);
        ImageArray.MovieyP0TF[TargetFrameIndex].setColumns(15);
        ImageArray.MoviexyP1Panel[TargetFrameIndex] = new JPanel();
        ImageArray.MovieP1ActiveLabel[TargetFrameIndex] = new JLabel();
        ImageArray.MovieP1Draw[TargetFrameIndex] = new JButton("P1");
        ImageArray.MovieP1Draw[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MoviexP1Label[TargetFrameIndex] = new JLabel("x:");
        ImageArray.MoviexP1TF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.MoviexP1TF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MoviexP1TF[TargetFrameIndex].setName("MoviexP1TF:" + TargetFrameIndex);
        ImageArray.MoviexP1TF[TargetFrameIndex].setColumns(15);
        ImageArray.MovieyP1Label[TargetFrameIndex] = new JLabel("  y:");
        ImageArray.MovieyP1TF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.MovieyP1TF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieyP1TF[TargetFrameIndex].setName("MovieyP1TF:" + TargetFrameIndex);
        ImageArray.MovieyP1TF[TargetFrameIndex].setColumns(15);
        ImageArray.MoviexyP2Panel[TargetFrameIndex] = new JPanel();
        ImageArray.MovieP2ActiveLabel[TargetFrameIndex] = new JLabel();
        ImageArray.MovieP2Draw[TargetFrameIndex] = new JButton("P2");
        ImageArray.MovieP2Draw[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MoviexP2Label[TargetFrameIndex] = new JLabel("x:");
        ImageArray.MoviexP2TF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.MoviexP2TF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MoviexP2TF[TargetFrameIndex].setName("MoviexP2TF:" + TargetFrameIndex);
        ImageArray.MoviexP2TF[TargetFrameIndex].setColumns(15);
        ImageArray.MovieyP2Label[TargetFrameIndex] = new JLabel("  y:");
        ImageArray.MovieyP2TF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.MovieyP2TF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieyP2TF[TargetFrameIndex].setName("MovieyP2TF:" + TargetFrameIndex);
        ImageArray.MovieyP2TF[TargetFrameIndex].setColumns(15);
        ImageArray.MoviexyP3Panel[TargetFrameIndex] = new JPanel();
        ImageArray.MovieP3ActiveLabel[TargetFrameIndex] = new JLabel();
        ImageArray.MovieP3Draw[TargetFrameIndex] = new JButton("P3");
        ImageArray.MovieP3Draw[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MoviexP3Label[TargetFrameIndex] = new JLabel("x:");
        ImageArray.MoviexP3TF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.MoviexP3TF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MoviexP3TF[TargetFrameIndex].setName("MoviexP3TF:" + TargetFrameIndex);
        ImageArray.MoviexP3TF[TargetFrameIndex].setColumns(15);
        ImageArray.MovieyP3Label[TargetFrameIndex] = new JLabel("  y:");
        ImageArray.MovieyP3TF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.MovieyP3TF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieyP3TF[TargetFrameIndex].setName("MovieyP3TF:" + TargetFrameIndex);
        ImageArray.MovieyP3TF[TargetFrameIndex].setColumns(15);
        ImageArray.MovieZoomPanel[TargetFrameIndex] = new JPanel();
        ImageArray.MovieZoomLabel[TargetFrameIndex] = new JLabel("  Zoom %:");
        ImageArray.MovieZoomTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.MovieZoomTF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieZoomTF[TargetFrameIndex].setName("MovieZoomTF:" + TargetFrameIndex);
        ImageArray.MovieZoomTF[TargetFrameIndex].setColumns(10);
        ImageArray.MovieWidthHeightPanel[TargetFrameIndex] = new JPanel();
        ImageArray.MovieWidthLabel[TargetFrameIndex] = new JLabel("Width:");
        ImageArray.MovieWidthTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.MovieWidthTF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieWidthTF[TargetFrameIndex].setName("MovieWidthTF:" + TargetFrameIndex);
        ImageArray.MovieWidthTF[TargetFrameIndex].setColumns(10);
        ImageArray.MovieHeightLabel[TargetFrameIndex] = new JLabel("  Height:");
        ImageArray.MovieHeightTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.MovieHeightTF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieHeightTF[TargetFrameIndex].setName("MovieHeightTF:" + TargetFrameIndex);
        ImageArray.MovieHeightTF[TargetFrameIndex].setColumns(10);
        ImageArray.MovieMinXYPanel[TargetFrameIndex] = new JPanel();
        ImageArray.MovieMinXLabel[TargetFrameIndex] = new JLabel("MinX:");
        ImageArray.MovieMinXTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.MovieMinXTF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieMinXTF[TargetFrameIndex].setName("MovieMinXTF:" + TargetFrameIndex);
        ImageArray.MovieMinXTF[TargetFrameIndex].setColumns(10);
        ImageArray.MovieMinYLabel[TargetFrameIndex] = new JLabel("  MinY:");
        ImageArray.MovieMinYTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.MovieMinYTF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieMinYTF[TargetFrameIndex].setName("MovieMinYTF:" + TargetFrameIndex);
        ImageArray.MovieMinYTF[TargetFrameIndex].setColumns(10);
        ImageArray.MovieMaxXYPanel[TargetFrameIndex] = new JPanel();
        ImageArray.MovieMaxXLabel[TargetFrameIndex] = new JLabel("MaxX:");
        ImageArray.MovieMaxXTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.MovieMaxXTF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieMaxXTF[TargetFrameIndex].setName("MovieMaxXTF:" + TargetFrameIndex);
        ImageArray.MovieMaxXTF[TargetFrameIndex].setColumns(10);
        ImageArray.MovieMaxYLabel[TargetFrameIndex] = new JLabel("  MaxY:");
        ImageArray.MovieMaxYTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.MovieMaxYTF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieMaxYTF[TargetFrameIndex].setName("MovieMaxYTF:" + TargetFrameIndex);
        ImageArray.MovieMaxYTF[TargetFrameIndex].setColumns(10);
        ImageArray.MovieTimeFramesPanel[TargetFrameIndex] = new JPanel();
        ImageArray.MovieLengthLabel[TargetFrameIndex] = new JLabel("Segment length in secs:");
        ImageArray.MovieLengthTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.MovieLengthTF[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieLengthTF[TargetFrameIndex].setName("MovieLengthTF:" + TargetFrameIndex);
        ImageArray.MovieLengthTF[TargetFrameIndex].setColumns(10);
        ImageArray.MovieFPSLabel[TargetFrameIndex] = new JLabel("  Segment frames per sec:");
        // The order 30, 20, 10 matters. Index 0 is selected below and must agree with the FPS of
        // 30 stored on the new segment.
        Object[] FPSValues = new Object[3];
        FPSValues[0] = MakeObj("30");
        FPSValues[1] = MakeObj("20");
        FPSValues[2] = MakeObj("10");
        ImageArray.MovieFPSList[TargetFrameIndex] = new JComboBox<Object>(FPSValues);
        ImageArray.MovieFPSList[TargetFrameIndex].setPreferredSize (new Dimension(100, 24));
        ImageArray.MovieFPSList[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieButtonPanel[TargetFrameIndex] = new JPanel();
        ImageArray.MovieMatchSegments[TargetFrameIndex] = new JButton("Match Segments");
        ImageArray.MovieMatchSegments[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MoviePreview[TargetFrameIndex] = new JButton("Preview Segment");
        ImageArray.MoviePreview[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.MovieCreate[TargetFrameIndex] = new JButton("Create Movie");
        ImageArray.MovieCreate[TargetFrameIndex].addActionListener(new myActionListener());

        // One focus listener per text field, 21 in all. The array size must grow with any field
        // added to the wiring below, or the extra index throws.
        TFFocus[] TFFListener = new TFFocus[21];
        for (int n = 0; n < TFFListener.length; n++) TFFListener[n] = new TFFocus();
        ImageArray.MovieNameTF[TargetFrameIndex].addFocusListener(TFFListener[0]);
        ImageArray.MoviexP0TF[TargetFrameIndex].addFocusListener(TFFListener[1]);
        ImageArray.MovieyP0TF[TargetFrameIndex].addFocusListener(TFFListener[2]);
        ImageArray.MoviexP1TF[TargetFrameIndex].addFocusListener(TFFListener[3]);
        ImageArray.MovieyP1TF[TargetFrameIndex].addFocusListener(TFFListener[4]);
        ImageArray.MoviexP2TF[TargetFrameIndex].addFocusListener(TFFListener[5]);
        ImageArray.MovieyP2TF[TargetFrameIndex].addFocusListener(TFFListener[6]);
        ImageArray.MoviexP3TF[TargetFrameIndex].addFocusListener(TFFListener[7]);
        ImageArray.MovieyP3TF[TargetFrameIndex].addFocusListener(TFFListener[8]);
        ImageArray.MovieZoomTF[TargetFrameIndex].addFocusListener(TFFListener[9]);
        ImageArray.MovieWidthTF[TargetFrameIndex].addFocusListener(TFFListener[10]);
        ImageArray.MovieHeightTF[TargetFrameIndex].addFocusListener(TFFListener[11]);
        ImageArray.MovieMinXTF[TargetFrameIndex].addFocusListener(TFFListener[12]);
        ImageArray.MovieMinYTF[TargetFrameIndex].addFocusListener(TFFListener[13]);
        ImageArray.MovieMaxXTF[TargetFrameIndex].addFocusListener(TFFListener[14]);
        ImageArray.MovieMaxYTF[TargetFrameIndex].addFocusListener(TFFListener[15]);
        ImageArray.MovieLengthTF[TargetFrameIndex].addFocusListener(TFFListener[16]);
        ImageArray.MovieCurveXPathTF[TargetFrameIndex].addFocusListener(TFFListener[17]);
        ImageArray.MovieCurveYPathTF[TargetFrameIndex].addFocusListener(TFFListener[18]);
        ImageArray.MovieCurveTStartTF[TargetFrameIndex].addFocusListener(TFFListener[19]);
        ImageArray.MovieCurveTEndTF[TargetFrameIndex].addFocusListener(TFFListener[20]);

        ImageArray.MoviePanel[TargetFrameIndex].setLayout(new GridLayout2(0, 1, 0, 0));
        ImageArray.MovieNamePanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.MovieNamePanel[TargetFrameIndex].add(ImageArray.MovieNameLabel[TargetFrameIndex]);
        ImageArray.MovieNamePanel[TargetFrameIndex].add(ImageArray.MovieNameTF[TargetFrameIndex]);
        ImageArray.MovieNamePanel[TargetFrameIndex].add(ImageArray.MovieChooseFillColor[TargetFrameIndex]);

        ImageArray.MovieSegmentPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.MovieSegmentPanel[TargetFrameIndex].add(ImageArray.MovieSegmentLabel[TargetFrameIndex]);
        ImageArray.MovieSegmentPanel[TargetFrameIndex].add(ImageArray.MovieSegmentList[TargetFrameIndex]);
        ImageArray.MovieSegmentPanel[TargetFrameIndex].add(ImageArray.MovieSegmentAdd[TargetFrameIndex]);
        ImageArray.MovieSegmentPanel[TargetFrameIndex].add(ImageArray.MovieSegmentDel[TargetFrameIndex]);

        ImageArray.MovieSegmentButtonPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.MovieSegmentButtonPanel[TargetFrameIndex].add(ImageArray.MovieSegmentChooseColor[TargetFrameIndex]);
        ImageArray.MovieSegmentButtonPanel[TargetFrameIndex].add(ImageArray.MovieShowAllSegments[TargetFrameIndex]);

        ImageArray.MovieSpawnPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.MovieSpawnPanel[TargetFrameIndex].add(ImageArray.MovieSpawnLabel[TargetFrameIndex]);
        ImageArray.MovieSpawnPanel[TargetFrameIndex].add(ImageArray.MovieSpawnList[TargetFrameIndex]);

        ImageArray.MovieCurveXPathPanel[TargetFrameIndex].add(ImageArray.MovieCurveXPathLabel[TargetFrameIndex]);
        ImageArray.MovieCurveXPathPanel[TargetFrameIndex].add(ImageArray.MovieCurveXPathTF[TargetFrameIndex]);
        ImageArray.MovieCurveYPathPanel[TargetFrameIndex].add(ImageArray.MovieCurveYPathLabel[TargetFrameIndex]);
        ImageArray.MovieCurveYPathPanel[TargetFrameIndex].add(ImageArray.MovieCurveYPathTF[TargetFrameIndex]);
        ImageArray.MovieCurvetPanel[TargetFrameIndex].add(ImageArray.MovieCurveTStartLabel[TargetFrameIndex]);
        ImageArray.MovieCurvetPanel[TargetFrameIndex].add(ImageArray.MovieCurveTStartTF[TargetFrameIndex]);
        ImageArray.MovieCurvetPanel[TargetFrameIndex].add(ImageArray.MovieCurveTEndLabel[TargetFrameIndex]);
        ImageArray.MovieCurvetPanel[TargetFrameIndex].add(ImageArray.MovieCurveTEndTF[TargetFrameIndex]);
        ImageArray.MovieCurvetPanel[TargetFrameIndex].add(ImageArray.MovieShowCurveButton[TargetFrameIndex]);

        ImageArray.MovieLineBezierPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.MovieLineBezierPanel[TargetFrameIndex].add(ImageArray.MovieLine[TargetFrameIndex]);
        ImageArray.MovieLineBezierPanel[TargetFrameIndex].add(ImageArray.MovieBezier[TargetFrameIndex]);

        ImageArray.MoviexyP0Panel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.MoviexyP0Panel[TargetFrameIndex].add(ImageArray.MovieP0ActiveLabel[TargetFrameIndex]);
        ImageArray.MoviexyP0Panel[TargetFrameIndex].add(ImageArray.MovieP0Draw[TargetFrameIndex]);
        ImageArray.MoviexyP0Panel[TargetFrameIndex].add(ImageArray.MoviexP0Label[TargetFrameIndex]);
        ImageArray.MoviexyP0Panel[TargetFrameIndex].add(ImageArray.MoviexP0TF[TargetFrameIndex]);
        ImageArray.MoviexyP0Panel[TargetFrameIndex].add(ImageArray.MovieyP0Label[TargetFrameIndex]);
        ImageArray.MoviexyP0Panel[TargetFrameIndex].add(ImageArray.MovieyP0TF[TargetFrameIndex]);
        ImageArray.MoviexyP1Panel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.MoviexyP1Panel[TargetFrameIndex].add(ImageArray.MovieP1ActiveLabel[TargetFrameIndex]);
        ImageArray.MoviexyP1Panel[TargetFrameIndex].add(ImageArray.MovieP1Draw[TargetFrameIndex]);
        ImageArray.MoviexyP1Panel[TargetFrameIndex].add(ImageArray.MoviexP1Label[TargetFrameIndex]);
        ImageArray.MoviexyP1Panel[TargetFrameIndex].add(ImageArray.MoviexP1TF[TargetFrameIndex]);
        ImageArray.MoviexyP1Panel[TargetFrameIndex].add(ImageArray.MovieyP1Label[TargetFrameIndex]);
        ImageArray.MoviexyP1Panel[TargetFrameIndex].add(ImageArray.MovieyP1TF[TargetFrameIndex]);

        ImageArray.MoviexyP2Panel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.MoviexyP2Panel[TargetFrameIndex].add(ImageArray.MovieP2ActiveLabel[TargetFrameIndex]);
        ImageArray.MoviexyP2Panel[TargetFrameIndex].add(ImageArray.MovieP2Draw[TargetFrameIndex]);
        ImageArray.MoviexyP2Panel[TargetFrameIndex].add(ImageArray.MoviexP2Label[TargetFrameIndex]);
        ImageArray.MoviexyP2Panel[TargetFrameIndex].add(ImageArray.MoviexP2TF[TargetFrameIndex]);
        ImageArray.MoviexyP2Panel[TargetFrameIndex].add(ImageArray.MovieyP2Label[TargetFrameIndex]);
        ImageArray.MoviexyP2Panel[TargetFrameIndex].add(ImageArray.MovieyP2TF[TargetFrameIndex]);

        ImageArray.MoviexyP3Panel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.MoviexyP3Panel[TargetFrameIndex].add(ImageArray.MovieP3ActiveLabel[TargetFrameIndex]);
        ImageArray.MoviexyP3Panel[TargetFrameIndex].add(ImageArray.MovieP3Draw[TargetFrameIndex]);
        ImageArray.MoviexyP3Panel[TargetFrameIndex].add(ImageArray.MoviexP3Label[TargetFrameIndex]);
        ImageArray.MoviexyP3Panel[TargetFrameIndex].add(ImageArray.MoviexP3TF[TargetFrameIndex]);
        ImageArray.MoviexyP3Panel[TargetFrameIndex].add(ImageArray.MovieyP3Label[TargetFrameIndex]);
        ImageArray.MoviexyP3Panel[TargetFrameIndex].add(ImageArray.MovieyP3TF[TargetFrameIndex]);

        ImageArray.MovieZoomPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.MovieZoomPanel[TargetFrameIndex].add(ImageArray.MovieZoomLabel[TargetFrameIndex]);
        ImageArray.MovieZoomPanel[TargetFrameIndex].add(ImageArray.MovieZoomTF[TargetFrameIndex]);

        ImageArray.MovieWidthHeightPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.MovieWidthHeightPanel[TargetFrameIndex].add(ImageArray.MovieWidthLabel[TargetFrameIndex]);
        ImageArray.MovieWidthHeightPanel[TargetFrameIndex].add(ImageArray.MovieWidthTF[TargetFrameIndex]);
        ImageArray.MovieWidthHeightPanel[TargetFrameIndex].add(ImageArray.MovieHeightLabel[TargetFrameIndex]);
        ImageArray.MovieWidthHeightPanel[TargetFrameIndex].add(ImageArray.MovieHeightTF[TargetFrameIndex]);

        ImageArray.MovieMinXYPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.MovieMinXYPanel[TargetFrameIndex].add(ImageArray.MovieMinXLabel[TargetFrameIndex]);
        ImageArray.MovieMinXYPanel[TargetFrameIndex].add(ImageArray.MovieMinXTF[TargetFrameIndex]);
        ImageArray.MovieMinXYPanel[TargetFrameIndex].add(ImageArray.MovieMinYLabel[TargetFrameIndex]);
        ImageArray.MovieMinXYPanel[TargetFrameIndex].add(ImageArray.MovieMinYTF[TargetFrameIndex]);
        ImageArray.MovieMaxXYPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.MovieMaxXYPanel[TargetFrameIndex].add(ImageArray.MovieMaxXLabel[TargetFrameIndex]);
        ImageArray.MovieMaxXYPanel[TargetFrameIndex].add(ImageArray.MovieMaxXTF[TargetFrameIndex]);
        ImageArray.MovieMaxXYPanel[TargetFrameIndex].add(ImageArray.MovieMaxYLabel[TargetFrameIndex]);
        ImageArray.MovieMaxXYPanel[TargetFrameIndex].add(ImageArray.MovieMaxYTF[TargetFrameIndex]);

        ImageArray.MovieTimeFramesPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.MovieTimeFramesPanel[TargetFrameIndex].add(ImageArray.MovieLengthLabel[TargetFrameIndex]);
        ImageArray.MovieTimeFramesPanel[TargetFrameIndex].add(ImageArray.MovieLengthTF[TargetFrameIndex]);
        ImageArray.MovieTimeFramesPanel[TargetFrameIndex].add(ImageArray.MovieFPSLabel[TargetFrameIndex]);
        ImageArray.MovieTimeFramesPanel[TargetFrameIndex].add(ImageArray.MovieFPSList[TargetFrameIndex]);

        ImageArray.MovieButtonPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.MovieButtonPanel[TargetFrameIndex].add(ImageArray.MovieMatchSegments[TargetFrameIndex]);
        ImageArray.MovieButtonPanel[TargetFrameIndex].add(ImageArray.MoviePreview[TargetFrameIndex]);
        ImageArray.MovieButtonPanel[TargetFrameIndex].add(ImageArray.MovieCreate[TargetFrameIndex]);

        ImageArray.MoviePanel[TargetFrameIndex].add(ImageArray.MovieNamePanel[TargetFrameIndex]);
        ImageArray.MoviePanel[TargetFrameIndex].add(new JSeparator());
        ImageArray.MoviePanel[TargetFrameIndex].add(ImageArray.MovieSegmentPanel[TargetFrameIndex]);
        ImageArray.MoviePanel[TargetFrameIndex].add(ImageArray.MovieSpawnPanel[TargetFrameIndex]);
        ImageArray.MoviePanel[TargetFrameIndex].add(new JSeparator());
        ImageArray.MoviePanel[TargetFrameIndex].add(ImageArray.MovieSegmentButtonPanel[TargetFrameIndex]);
        ImageArray.MoviePanel[TargetFrameIndex].add(ImageArray.MovieCurveXPathPanel[TargetFrameIndex]);
        ImageArray.MoviePanel[TargetFrameIndex].add(ImageArray.MovieCurveYPathPanel[TargetFrameIndex]);
        ImageArray.MoviePanel[TargetFrameIndex].add(ImageArray.MovieCurvetPanel[TargetFrameIndex]);
        ImageArray.MoviePanel[TargetFrameIndex].add(new JSeparator());
        ImageArray.MoviePanel[TargetFrameIndex].add(ImageArray.MovieLineBezierPanel[TargetFrameIndex]);
        ImageArray.MoviePanel[TargetFrameIndex].add(ImageArray.MoviexyP0Panel[TargetFrameIndex]);
        ImageArray.MoviePanel[TargetFrameIndex].add(ImageArray.MoviexyP1Panel[TargetFrameIndex]);
        ImageArray.MoviePanel[TargetFrameIndex].add(ImageArray.MoviexyP2Panel[TargetFrameIndex]);
        ImageArray.MoviePanel[TargetFrameIndex].add(ImageArray.MoviexyP3Panel[TargetFrameIndex]);
        ImageArray.MoviePanel[TargetFrameIndex].add(new JSeparator());
        ImageArray.MoviePanel[TargetFrameIndex].add(ImageArray.MovieWidthHeightPanel[TargetFrameIndex]);
        ImageArray.MoviePanel[TargetFrameIndex].add(ImageArray.MovieMinXYPanel[TargetFrameIndex]);
        ImageArray.MoviePanel[TargetFrameIndex].add(ImageArray.MovieMaxXYPanel[TargetFrameIndex]);
        ImageArray.MoviePanel[TargetFrameIndex].add(new JSeparator());
        ImageArray.MoviePanel[TargetFrameIndex].add(ImageArray.MovieZoomPanel[TargetFrameIndex]);
        ImageArray.MoviePanel[TargetFrameIndex].add(ImageArray.MovieTimeFramesPanel[TargetFrameIndex]);
        ImageArray.MoviePanel[TargetFrameIndex].add(ImageArray.MovieButtonPanel[TargetFrameIndex]);

        // The whole form fills the center of the content pane.
        contentPane.add(ImageArray.MoviePanel[TargetFrameIndex], BorderLayout.CENTER);

        // Index 0 is the first spawn name, or the frame's own name when SpawnFriendlyName is
        // empty.
        ImageArray.MovieSpawnList[TargetFrameIndex].setSelectedIndex(0);
        ImageArray.MoviexP0TF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].xP0[0]);
        ImageArray.MovieyP0TF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].yP0[0]);
        ImageArray.MoviexP1TF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].xP1[0]);
        ImageArray.MovieyP1TF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].yP1[0]);
        ImageArray.MoviexP2TF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].xP2[0]);
        ImageArray.MovieyP2TF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].yP2[0]);
        ImageArray.MoviexP3TF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].xP3[0]);
        ImageArray.MovieyP3TF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].yP3[0]);

        ImageArray.MovieZoomTF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].Zoom[0]);

        ImageArray.MovieWidthTF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].Width[0]);
        ImageArray.MovieHeightTF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].Height[0]);
        // Height is derived from Width and the region's aspect ratio, so it is shown but cannot be
        // edited.
        ImageArray.MovieHeightTF[TargetFrameIndex].setEnabled(false);

        ImageArray.MovieMinXTF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].MinX[0]);
        ImageArray.MovieMinYTF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].MinY[0]);
        ImageArray.MovieMaxXTF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].MaxX[0]);
        ImageArray.MovieMaxYTF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].MaxY[0]);
        ImageArray.MovieLengthTF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].Length[0]);
        // Index 0 is "30", matching the FPS set on segment 0.
        ImageArray.MovieFPSList[TargetFrameIndex].setSelectedIndex(0);

        // Line mode is the initial choice, matching IsLine set to true on the new segment.
        ImageArray.MovieLine[TargetFrameIndex].setSelected(true);

        // A line uses only P0 and P3, so the P1 and P2 buttons and fields start disabled.
        ImageArray.MovieP1Draw[TargetFrameIndex].setEnabled(false);
        ImageArray.MoviexP1TF[TargetFrameIndex].setEnabled(false);
        ImageArray.MovieyP1TF[TargetFrameIndex].setEnabled(false);

        ImageArray.MovieP2Draw[TargetFrameIndex].setEnabled(false);
        ImageArray.MoviexP2TF[TargetFrameIndex].setEnabled(false);
        ImageArray.MovieyP2TF[TargetFrameIndex].setEnabled(false);

        // Closing the frame resets ImageMode to 0, and activation switches it to 9 or 10.
        ImageArray.ImageMode[TargetFrameIndex] = 8;

        // P0 is the point marked active first, and the other markers are cleared.
        ImageArray.CreateSegment[TargetFrameIndex] = true;
        ImageArray.MovieP0ActiveLabel[TargetFrameIndex].setText("active ->");
        ImageArray.MovieP1ActiveLabel[TargetFrameIndex].setText("");
        ImageArray.MovieP2ActiveLabel[TargetFrameIndex].setText("");
        ImageArray.MovieP3ActiveLabel[TargetFrameIndex].setText("");

        // The default path interpolates linearly from P0 to P3 as t runs from 0 to 1. With xP0 = 0
        // and xP3 = 2, t = 0 gives 0, t = 0.5 gives 1 and t = 1 gives 2. Only P0 and P3 appear in
        // it, which is why P1 and P2 are disabled above.
        String xpathStr = defaultLineXPathStr;
        String ypathStr = defaultLineYPathStr;
        // The same strings go into segment 0 and into the text fields. Both copies are written
        // here, so changing the defaults needs only the two static fields.
        ImageArray.SegArray[TargetFrameIndex].XPath[0] = xpathStr;
        ImageArray.SegArray[TargetFrameIndex].YPath[0] = ypathStr;
        ImageArray.SegArray[TargetFrameIndex].tStart[0] = "0";
        ImageArray.SegArray[TargetFrameIndex].tEnd[0] = "1";
        ImageArray.MovieCurveXPathTF[TargetFrameIndex].setText(xpathStr);
        ImageArray.MovieCurveYPathTF[TargetFrameIndex].setText(ypathStr);
        ImageArray.MovieCurveTStartTF[TargetFrameIndex].setText("0");
        ImageArray.MovieCurveTEndTF[TargetFrameIndex].setText("1");

        // Because setPreferredSize fixed the frame's preferred size above, pack sizes the frame to
        // GetDim(3) rather than to the panel's natural size. The form is laid out inside that
        // fixed size.
        ThisFrame.pack();

        // The frame is placed over the image frame when one exists. Otherwise it keeps the
        // desktop's default position.
        if (ImageArray.imageFrames[TargetFrameIndex] != null) ThisFrame.setLocation(ImageArray.imageFrames[TargetFrameIndex].getLocation());

        ThisFrame.setVisible(true);
        ThisFrame.addInternalFrameListener(new InternalFrameListener()
        {
            public void internalFrameOpened(InternalFrameEvent e) { }

            public void internalFrameClosing(InternalFrameEvent e) { }

            public void internalFrameClosed(InternalFrameEvent e)
            {
                // Closes the image frame of every segment before SegArray is replaced below,
                // because after the replacement their FrameIndex values are gone.
                for (int s = 0; s < ImageArray.SegArray[TargetFrameIndex].length; s++)
                {
                    CloseImage(ImageArray.SegArray[TargetFrameIndex].FrameIndex[s], -1, false);
                }
                ImageArray.ImageMode[TargetFrameIndex] = 0;
                ImageArray.MovieOpen[TargetFrameIndex] = false;
                ImageArray.CreateSegment[TargetFrameIndex] = false;
                ImageArray.MovieName[TargetFrameIndex] = null;
                // A fresh SegData, so the next movie frame for this image starts with no segments.
                ImageArray.SegArray[TargetFrameIndex] = new SegData();
            }

            public void internalFrameIconified(InternalFrameEvent e) { }

            public void internalFrameDeiconified(InternalFrameEvent e) { }

            public void internalFrameActivated(InternalFrameEvent e)
            {
                // Activating any movie frame makes it the one the static ActiveFrameIndex points
                // to.
                ActiveFrameIndex = TargetFrameIndex;
                // The show-all-segments checkbox picks the mode on every activation. Deactivation
                // leaves the mode unchanged.
                if (ImageArray.MovieShowAllSegments[TargetFrameIndex].isSelected()) ImageArray.ImageMode[TargetFrameIndex] = 10;
                    else ImageArray.ImageMode[TargetFrameIndex] = 9;
                // The image panel is repainted only while the image is open.
                if (ImageArray.ImageOpen[TargetFrameIndex]) ImageArray.ImagePanels[TargetFrameIndex].repaint();
            }

            public void internalFrameDeactivated(InternalFrameEvent e) { }
        });
        ThisFrame.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // A double-click on the frame restores the size from GetDim(3), undoing any manual
                // resize.
                if (e.getClickCount() == 2) ThisFrame.setSize(getPreferredSize());
            }

            // A helper on the adapter, not an override of the frame's getPreferredSize. It returns
            // a copy of GetDim(3).
            private Dimension getPreferredSize()
            {
                return new Dimension(GetDim(3));
            }
        });
    }
//******************************************************************************
}
