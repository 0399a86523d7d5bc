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
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDesktopPane;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import utility.myActionListener;

/**
 * Static builders for the internal frames on the shared desktop. Per-frame state lives in parallel
 * arrays in ImageArray, so every frame index passed in must be valid in all of them.
 */
public class deTool
{
    /**
     * Must be set before any Create method runs, since every frame is added to it.
     */
    public static JDesktopPane MyDesktop;

    public static ImageData ImageArray;

    /**
     * Stays -1 until a pixel or trace frame is first activated. Closing a frame does not reset it,
     * so it can name a frame that is gone.
     */
    public static int ActiveFrameIndex = -1;

    /**
     * Builds the pixel info frame for frameIndex and replaces any earlier components stored at
     * that index.
     */
    public static void CreatePixelFrame(final int frameIndex)
    {
        final int TargetFrameIndex = frameIndex;

        String FrameName = "Pixel Data: { " + ImageArray.FriendlyName[TargetFrameIndex] + ": " + TargetFrameIndex + " }";

        // Set before the frame exists and cleared only by the closing or closed handlers below.
        ImageArray.PixelOpen[TargetFrameIndex] = true;

        ImageArray.pixelFrames[TargetFrameIndex] = new JInternalFrame(FrameName);

        final JInternalFrame ThisFrame;
        ThisFrame = ImageArray.pixelFrames[TargetFrameIndex];

        MyDesktop.add(ThisFrame);
        ThisFrame.setDefaultCloseOperation(
                javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        ThisFrame.setClosable(true);
        ThisFrame.setIconifiable(true);
        ThisFrame.setResizable(true);


        // frame type 4: pixel info frame
        Dimension thisD = GetDim(4);
        // Preferred and minimum size are the same, so pack opens the frame at the GetDim(4) size
        // and it cannot be shrunk below it.
        ThisFrame.setPreferredSize(thisD);
        ThisFrame.setMinimumSize(thisD);

        Container contentPane = ThisFrame.getContentPane();
        ImageArray.PixelPanel[TargetFrameIndex] = new JPanel();
        ImageArray.PixelXPanel[TargetFrameIndex] = new JPanel();
        ImageArray.PixelYPanel[TargetFrameIndex] = new JPanel();

        ImageArray.PixelXValPanel[TargetFrameIndex] = new JPanel();
        ImageArray.PixelYValPanel[TargetFrameIndex] = new JPanel();

        ImageArray.PixelBoundsPanel[TargetFrameIndex] = new JPanel();
        ImageArray.PixelIterPanel[TargetFrameIndex] = new JPanel();
        ImageArray.PixelXLabel[TargetFrameIndex] = new JLabel("X coord:");
        ImageArray.PixelYLabel[TargetFrameIndex] = new JLabel("     Y Coord:");
        ImageArray.PixelXinfoLabel[TargetFrameIndex] = new JLabel();
        ImageArray.PixelYinfoLabel[TargetFrameIndex] = new JLabel();

        ImageArray.PixelXValLabel[TargetFrameIndex] = new JLabel("X Val:");
        ImageArray.PixelYValLabel[TargetFrameIndex] = new JLabel("     Y Val:");
        ImageArray.PixelXValinfoLabel[TargetFrameIndex] = new JLabel();
        ImageArray.PixelYValinfoLabel[TargetFrameIndex] = new JLabel();

        ImageArray.PixelBoundsTA[TargetFrameIndex] = new JTextArea(4, 20);
        ImageArray.PixelBoundsPane[TargetFrameIndex] = new JScrollPane(ImageArray.PixelBoundsTA[TargetFrameIndex]);

        ImageArray.PixelIterTA[TargetFrameIndex] = new JTextArea(4, 20);
        ImageArray.PixelIterPane[TargetFrameIndex] = new JScrollPane(ImageArray.PixelIterTA[TargetFrameIndex]);


        // With zero rows and one column, the four sub-panels added below stack vertically in
        // insertion order.
        ImageArray.PixelPanel[TargetFrameIndex].setLayout(new gui.GridLayout2(0, 1, 0, 0));
        ImageArray.PixelXPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.PixelYPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.PixelXPanel[TargetFrameIndex].add(ImageArray.PixelXLabel[TargetFrameIndex]);
        ImageArray.PixelXPanel[TargetFrameIndex].add(ImageArray.PixelXinfoLabel[TargetFrameIndex]);
        // The Y label and value also go on the X panel, so both coordinates share one row and
        // PixelYPanel is left empty.
        ImageArray.PixelXPanel[TargetFrameIndex].add(ImageArray.PixelYLabel[TargetFrameIndex]);
        ImageArray.PixelXPanel[TargetFrameIndex].add(ImageArray.PixelYinfoLabel[TargetFrameIndex]);

        ImageArray.PixelXValPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.PixelYValPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.PixelXValPanel[TargetFrameIndex].add(ImageArray.PixelXValLabel[TargetFrameIndex]);
        ImageArray.PixelXValPanel[TargetFrameIndex].add(ImageArray.PixelXValinfoLabel[TargetFrameIndex]);
        // Both values share the X value row in the same way, and PixelYValPanel stays empty.
        ImageArray.PixelXValPanel[TargetFrameIndex].add(ImageArray.PixelYValLabel[TargetFrameIndex]);
        ImageArray.PixelXValPanel[TargetFrameIndex].add(ImageArray.PixelYValinfoLabel[TargetFrameIndex]);

        ImageArray.PixelBoundsPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.PixelIterPanel[TargetFrameIndex].setLayout(new FlowLayout());

        ImageArray.PixelPanel[TargetFrameIndex].add(ImageArray.PixelXPanel[TargetFrameIndex]);
        ImageArray.PixelPanel[TargetFrameIndex].add(ImageArray.PixelXValPanel[TargetFrameIndex]);
        ImageArray.PixelPanel[TargetFrameIndex].add(ImageArray.PixelBoundsPane[TargetFrameIndex]);
        ImageArray.PixelPanel[TargetFrameIndex].add(ImageArray.PixelIterPane[TargetFrameIndex]);


        contentPane.add(ImageArray.PixelPanel[TargetFrameIndex], BorderLayout.CENTER);

        // Pack comes before setLocation and setVisible so the frame is sized when it is placed and
        // shown.
        ThisFrame.pack();

        // The frame opens over its image frame when one exists. Otherwise it keeps the default
        // position.
        if (ImageArray.imageFrames[TargetFrameIndex] != null)
            ThisFrame.setLocation(ImageArray.imageFrames[TargetFrameIndex].getLocation());


        ThisFrame.setVisible(true);

        // This listener is attached after setVisible, so it never receives the opened event.
        // Anything that needs that event must be registered before setVisible.
        ThisFrame.addInternalFrameListener(new InternalFrameListener()
        {
            @Override
            public void internalFrameOpened(InternalFrameEvent e)
            {

            }

            @Override
            public void internalFrameClosing(InternalFrameEvent e)
            {
                // Cleared here and again on closed, because dispose alone fires closed without
                // closing.
                ImageArray.PixelOpen[TargetFrameIndex] = false;
            }

            @Override
            public void internalFrameClosed(InternalFrameEvent e)
            {
                ImageArray.PixelOpen[TargetFrameIndex] = false;
            }

            @Override
            public void internalFrameIconified(InternalFrameEvent e)
            {

            }

            @Override
            public void internalFrameDeiconified(InternalFrameEvent e)
            {

            }

            @Override
            public void internalFrameActivated(InternalFrameEvent e)
            {
                // Lets other code know which index the user is working on.
                ActiveFrameIndex = TargetFrameIndex;
            }

            @Override
            public void internalFrameDeactivated(InternalFrameEvent e)
            {

            }
        });

        ThisFrame.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                // A double click restores the type 4 size after the user has resized the frame.
                if (e.getClickCount() == 2)
                {
                    ThisFrame.setSize(getPreferredSize());
                }
            }

            // A helper on the adapter, not the frame's own getPreferredSize, so it ignores any
            // preferred size set later.
            private Dimension getPreferredSize()
            {
                return new Dimension(GetDim(4));
            }
        });


    }

    /**
     * Builds the trace frame for index ti. Each call discards the earlier trace state at that
     * index.
     */
    public static void CreateTraceFrame(final int ti)
    {
        final int TargetFrameIndex = ti;
        ImageArray.TraceOpen[TargetFrameIndex] = true;

        // A fresh TraceData on every open, so nothing from an earlier trace carries over.
        ImageArray.TraceArray[TargetFrameIndex] = new TraceData();

        String FrameName = "Trace: { " + ImageArray.FriendlyName[TargetFrameIndex] + ": " + TargetFrameIndex + " }";

        ImageArray.traceFrames[TargetFrameIndex] = new JInternalFrame(FrameName);

        final JInternalFrame ThisFrame;
        ThisFrame = ImageArray.traceFrames[TargetFrameIndex];

        MyDesktop.add(ThisFrame);
        ThisFrame.setDefaultCloseOperation(
                javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        ThisFrame.setResizable(true);
        ThisFrame.setClosable(true);

        // frame type 8: trace frame
        Dimension thisD = GetDim(8);
        ThisFrame.setPreferredSize(thisD);
        ThisFrame.setMinimumSize(thisD);

        Container contentPane = ThisFrame.getContentPane();

        ImageArray.MainTracePanel[TargetFrameIndex] = new JPanel();
        ImageArray.SecondaryTracePanel[TargetFrameIndex] = new JPanel();

        ImageArray.TraceSeedPanel[TargetFrameIndex] = new JPanel();
        ImageArray.TraceSeedLabel[TargetFrameIndex] = new JLabel("Seed values: x and y");
        // Allows up to 48 fraction digits with at least one integer digit and no grouping, e.g.
        // 0.5 shows as "0.5" and 2 as "2".
        ImageArray.TraceSeedXTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(
                new NumberFormatter(new DecimalFormat("#0.################################################"))));
        // The seed starts from the stored x2 and y2 values of this index, converted by GetValFromX
        // and GetValFromY.
        ImageArray.TraceSeedXTF[TargetFrameIndex].setValue(GetValFromX(TargetFrameIndex, ImageArray.x2[TargetFrameIndex]));
        // The name is the only per-frame tag on the field. Keep the "Role:index" form, e.g.
        // "TraceSeedXTF:3" for index 3.
        ImageArray.TraceSeedXTF[TargetFrameIndex].setName("TraceSeedXTF:" + TargetFrameIndex);
        ImageArray.TraceSeedYTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(
                new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.TraceSeedYTF[TargetFrameIndex].setValue(GetValFromY(TargetFrameIndex, ImageArray.y2[TargetFrameIndex]));
        ImageArray.TraceSeedYTF[TargetFrameIndex].setName("TraceSeedYTF:" + TargetFrameIndex);
        ImageArray.TraceTFPanel[TargetFrameIndex] = new JPanel();
        ImageArray.TraceStartIterLabel[TargetFrameIndex] = new JLabel("Iter Start:");
        ImageArray.TraceStartIterTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(
                new NumberFormatter(new DecimalFormat("#0.################################################"))));
        // The default range covers iterations 0 to MaxIter - 1 inclusive, e.g. MaxIter 500 gives 0
        // to 499.
        ImageArray.TraceStartIterTF[TargetFrameIndex].setValue(0);
        ImageArray.TraceStartIterTF[TargetFrameIndex].setName("TraceStartIterTF:" + TargetFrameIndex);
        ImageArray.TraceEndIterLabel[TargetFrameIndex] = new JLabel("End:");
        ImageArray.TraceEndIterTF[TargetFrameIndex] = new JFormattedTextField(new DefaultFormatterFactory(
                new NumberFormatter(new DecimalFormat("#0.################################################"))));
        ImageArray.TraceEndIterTF[TargetFrameIndex].setValue(ImageArray.MaxIter[TargetFrameIndex] - 1);
        ImageArray.TraceEndIterTF[TargetFrameIndex].setName("TraceEndIterTF:" + TargetFrameIndex);

        ImageArray.TraceButtonPanel[TargetFrameIndex] = new JPanel();
        ImageArray.TraceShowResults[TargetFrameIndex] = new JCheckBox("Show results below.");
        ImageArray.TraceStartImage[TargetFrameIndex] = new JButton("Start");
        // Each button gets its own listener instance, so the only link back to this frame is the
        // component itself.
        ImageArray.TraceStartImage[TargetFrameIndex].addActionListener(new myActionListener());
        ImageArray.TraceStopImage[TargetFrameIndex] = new JButton("Stop");
        ImageArray.TraceStopImage[TargetFrameIndex].addActionListener(new myActionListener());

        ImageArray.TraceStatusPanel[TargetFrameIndex] = new JPanel();
        ImageArray.TraceStatusLabel[TargetFrameIndex] = new JLabel("");
        ImageArray.TraceOrbitTAPanel[TargetFrameIndex] = new JPanel();
        ImageArray.TraceOrbitTA[TargetFrameIndex] = new JTextArea(12, 50);
        ImageArray.TraceOrbitTAPane[TargetFrameIndex] = new JScrollPane(ImageArray.TraceOrbitTA[TargetFrameIndex]);

        // One focus listener per field, none shared.
        TFFocus[] TFFListener = new TFFocus[4];
        for (int n = 0; n < TFFListener.length; n++)
            TFFListener[n] = new TFFocus();
        ImageArray.TraceSeedXTF[TargetFrameIndex].addFocusListener(TFFListener[0]);
        ImageArray.TraceSeedYTF[TargetFrameIndex].addFocusListener(TFFListener[1]);
        ImageArray.TraceStartIterTF[TargetFrameIndex].addFocusListener(TFFListener[2]);
        ImageArray.TraceEndIterTF[TargetFrameIndex].addFocusListener(TFFListener[3]);

        ImageArray.MainTracePanel[TargetFrameIndex].setLayout(new gui.GridLayout2(0, 1, 0, 0));
        ImageArray.SecondaryTracePanel[TargetFrameIndex].setLayout(new gui.GridLayout2(0, 1, 0, 0));

        ImageArray.TraceSeedPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.TraceSeedPanel[TargetFrameIndex].add(ImageArray.TraceSeedLabel[TargetFrameIndex]);
        ImageArray.TraceSeedPanel[TargetFrameIndex].add(ImageArray.TraceSeedXTF[TargetFrameIndex]);
        ImageArray.TraceSeedPanel[TargetFrameIndex].add(ImageArray.TraceSeedYTF[TargetFrameIndex]);
        ImageArray.TraceSeedXTF[TargetFrameIndex].setColumns(15);
        ImageArray.TraceSeedYTF[TargetFrameIndex].setColumns(15);
        ImageArray.TraceStartIterTF[TargetFrameIndex].setColumns(10);
        ImageArray.TraceEndIterTF[TargetFrameIndex].setColumns(10);

        ImageArray.TraceTFPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.TraceTFPanel[TargetFrameIndex].add(ImageArray.TraceStartIterLabel[TargetFrameIndex]);
        ImageArray.TraceTFPanel[TargetFrameIndex].add(ImageArray.TraceStartIterTF[TargetFrameIndex]);
        ImageArray.TraceTFPanel[TargetFrameIndex].add(ImageArray.TraceEndIterLabel[TargetFrameIndex]);
        ImageArray.TraceTFPanel[TargetFrameIndex].add(ImageArray.TraceEndIterTF[TargetFrameIndex]);

        ImageArray.TraceButtonPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.TraceButtonPanel[TargetFrameIndex].add(ImageArray.TraceShowResults[TargetFrameIndex]);

        // Results are not shown in the text area unless the user ticks this box.
        ImageArray.TraceShowResults[TargetFrameIndex].setSelected(false);

        ImageArray.TraceButtonPanel[TargetFrameIndex].add(ImageArray.TraceStartImage[TargetFrameIndex]);
        ImageArray.TraceButtonPanel[TargetFrameIndex].add(ImageArray.TraceStopImage[TargetFrameIndex]);

        ImageArray.TraceStatusPanel[TargetFrameIndex].setLayout(new FlowLayout());
        ImageArray.TraceStatusPanel[TargetFrameIndex].add(ImageArray.TraceStatusLabel[TargetFrameIndex]);

        ImageArray.TraceOrbitTAPanel[TargetFrameIndex].setLayout(new FlowLayout());

        JRootPane rootPane = ThisFrame.getRootPane();
        // Makes Start the default button, so Enter in the frame can start a trace.
        rootPane.setDefaultButton(ImageArray.TraceStartImage[TargetFrameIndex]);

        ImageArray.SecondaryTracePanel[TargetFrameIndex].add(ImageArray.TraceSeedPanel[TargetFrameIndex]);
        ImageArray.SecondaryTracePanel[TargetFrameIndex].add(ImageArray.TraceTFPanel[TargetFrameIndex]);
        ImageArray.SecondaryTracePanel[TargetFrameIndex].add(ImageArray.TraceButtonPanel[TargetFrameIndex]);
        ImageArray.SecondaryTracePanel[TargetFrameIndex].add(ImageArray.TraceStatusPanel[TargetFrameIndex]);

        // The controls sit above the orbit text area in the single column.
        ImageArray.MainTracePanel[TargetFrameIndex].add(ImageArray.SecondaryTracePanel[TargetFrameIndex]);
        ImageArray.MainTracePanel[TargetFrameIndex].add(ImageArray.TraceOrbitTAPane[TargetFrameIndex]);


        contentPane.add(ImageArray.MainTracePanel[TargetFrameIndex], BorderLayout.CENTER);

        ThisFrame.pack();
        if (ImageArray.imageFrames[TargetFrameIndex] != null)
            ThisFrame.setLocation(ImageArray.imageFrames[TargetFrameIndex].getLocation());

        ThisFrame.setVisible(true);

        ThisFrame.addInternalFrameListener(new InternalFrameListener()
        {
            @Override
            public void internalFrameOpened(InternalFrameEvent e)
            {

            }

            @Override
            public void internalFrameClosing(InternalFrameEvent e)
            {
                // Stops any running trace before the frame goes away. doClick runs the Stop
                // listeners right away, but a direct dispose skips this handler.
                ImageArray.TraceStopImage[TargetFrameIndex].doClick();
                // Cleared here and again on closed, for the same reason as the pixel frame.
                ImageArray.TraceOpen[TargetFrameIndex] = false;
            }

            @Override
            public void internalFrameClosed(InternalFrameEvent e)
            {
                ImageArray.TraceOpen[TargetFrameIndex] = false;
            }

            @Override
            public void internalFrameIconified(InternalFrameEvent e)
            {

            }

            @Override
            public void internalFrameDeiconified(InternalFrameEvent e)
            {

            }

            @Override
            public void internalFrameActivated(InternalFrameEvent e)
            {
                ActiveFrameIndex = TargetFrameIndex;
            }

            @Override
            public void internalFrameDeactivated(InternalFrameEvent e)
            {

            }
        });

        ThisFrame.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2)
                {
                    ThisFrame.setSize(getPreferredSize());
                }
            }

            private Dimension getPreferredSize()
            {
                // Returns the GetDim(8) instance itself rather than a copy as the pixel frame
                // does.
                return GetDim(8);
            }
        });
    }

    /**
     * Opens a standalone frame for choosing data options. It is not stored in ImageArray and has
     * no open flag or index.
     */
    public static void CreateData()
    {
        String FrameName = "Create a new DataSet";

        JInternalFrame dataFrame = new JInternalFrame(FrameName);
        final JInternalFrame ThisFrame;
        ThisFrame = dataFrame;

        MyDesktop.add(ThisFrame);
        ThisFrame.setDefaultCloseOperation(
                javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        // frame type 9: data creation frame
        Dimension thisD = GetDim(9);
        ThisFrame.setPreferredSize(thisD);
        ThisFrame.setMinimumSize(thisD);

        ThisFrame.setClosable(true);
        ThisFrame.setIconifiable(true);
        ThisFrame.setResizable(true);

        Container contentPane = ThisFrame.getContentPane();

        JPanel dataMainPanel = new JPanel();
        dataMainPanel.setLayout(new gui.GridLayout2(0, 1, 0, 0));

        JPanel DataTypePanel = new JPanel();
        DataTypePanel.setLayout(new FlowLayout());
        JLabel dtypeLabel = new JLabel("Variable Type:     ");
        JRadioButton dtypeInt = new JRadioButton("int");
        dtypeInt.addActionListener(new myActionListener());
        JRadioButton dtypeDouble = new JRadioButton("double");
        dtypeDouble.addActionListener(new myActionListener());
        JRadioButton dtypeComplex = new JRadioButton("Complex");
        dtypeComplex.addActionListener(new myActionListener());
        // Each group keeps exactly one choice selected once a default is set below.
        ButtonGroup dtypeGroup = new ButtonGroup();
        dtypeGroup.add(dtypeInt);
        dtypeGroup.add(dtypeDouble);
        dtypeGroup.add(dtypeComplex);
        DataTypePanel.add(dtypeLabel);
        DataTypePanel.add(dtypeInt);
        DataTypePanel.add(dtypeDouble);
        DataTypePanel.add(dtypeComplex);

        JPanel DataNumTypePanel = new JPanel();
        DataTypePanel.setLayout(new FlowLayout());
        JLabel dnumtypeLabel = new JLabel("Number Type:     ");
        JRadioButton dnumtypeRandom = new JRadioButton("Random");
        dnumtypeRandom.addActionListener(new myActionListener());
        JRadioButton dnumtypeZeroOne = new JRadioButton("0 or 1");
        dnumtypeZeroOne.addActionListener(new myActionListener());
        ButtonGroup dnumtypeGroup = new ButtonGroup();
        dnumtypeGroup.add(dnumtypeRandom);
        dnumtypeGroup.add(dnumtypeZeroOne);
        DataNumTypePanel.add(dnumtypeLabel);
        DataNumTypePanel.add(dnumtypeRandom);
        DataNumTypePanel.add(dnumtypeZeroOne);

        //add everything
        dataMainPanel.add(DataTypePanel);
        dataMainPanel.add(DataNumTypePanel);

        contentPane.add(dataMainPanel, BorderLayout.CENTER);

        // Defaults are set after the listeners are added, but setSelected fires no ActionEvent, so
        // the listeners are not told about the defaults.
        dtypeInt.setSelected(true);
        dnumtypeRandom.setSelected(true);

        ThisFrame.pack();

        ThisFrame.setVisible(true);

        ThisFrame.addInternalFrameListener(new InternalFrameListener()
        {
            @Override
            public void internalFrameOpened(InternalFrameEvent e)
            {

            }

            @Override
            public void internalFrameClosing(InternalFrameEvent e)
            {

            }

            @Override
            public void internalFrameClosed(InternalFrameEvent e)
            {
            }

            @Override
            public void internalFrameIconified(InternalFrameEvent e)
            {

            }

            @Override
            public void internalFrameDeiconified(InternalFrameEvent e)
            {

            }

            @Override
            public void internalFrameActivated(InternalFrameEvent e)
            {

            }

            @Override
            public void internalFrameDeactivated(InternalFrameEvent e)
            {

            }
        });

        ThisFrame.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2)
                {
                    ThisFrame.setSize(getPreferredSize());
                }
            }

            // Unlike the other frames, this also resets the preferred size, so a later pack keeps
            // the restored size.
            private Dimension getPreferredSize()
            {

                Dimension dim = GetDim(9);

                ThisFrame.setPreferredSize(dim);

                return dim;
            }
        });


    }

}
