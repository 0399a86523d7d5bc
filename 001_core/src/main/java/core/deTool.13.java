package core;

import gui.GridLayout2;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import tasks.UpdateThreadTask;

import utility.myActionListener;

/**
 * Static state shared by all desktop windows; every per-image array in ImageArray is indexed by
 * the same TargetFrameIndex, and MyDesktop and ImageArray must be set before any method here is
 * called.
 */
public class deTool {
	public static JDesktopPane MyDesktop = null; // extends JComponent
	
	public static boolean TCTS = false;
	public static ImageData ImageArray;	
	/**
	 * Stays -1 until one of the frames built here is first activated.
	 */
	public static int ActiveFrameIndex = -1;
	
	public static int MaxThreads = 10;	
	/**
	 * Passed to Thread.setPriority, so it must lie between Thread.MIN_PRIORITY and
	 * Thread.MAX_PRIORITY or starting the update task throws IllegalArgumentException.
	 */
	public static int ThreadPriority = Thread.NORM_PRIORITY;
	
	/**
	 * Enables or disables the movie controls of one image frame at once; every Movie* array needs
	 * an entry at TargetFrameIndex.
	 */
	public static void SetMovieControlStatus(int TargetFrameIndex, boolean enabled) {
		ImageArray.MovieChooseFillColor[TargetFrameIndex].setEnabled(enabled); //Choose a fill color
		ImageArray.MovieSegmentAdd[TargetFrameIndex].setEnabled(enabled); //Add a segment
		ImageArray.MovieSegmentDel[TargetFrameIndex].setEnabled(enabled); //Delete currently selected segment	
		ImageArray.MovieShowCurveButton[TargetFrameIndex].setEnabled(enabled); //Curve
		ImageArray.MovieSegmentChooseColor[TargetFrameIndex].setEnabled(enabled); //Choose curve segment color
		ImageArray.MovieShowAllSegments[TargetFrameIndex].setEnabled(enabled); //Show all segments
				
		////Figure out which radio button is selected
		ImageArray.MovieLine[TargetFrameIndex].setEnabled(enabled); //Draw segment as a line			
		ImageArray.MovieBezier[TargetFrameIndex].setEnabled(enabled); //Draw segment as a Bezier							
		ImageArray.MovieP0Draw[TargetFrameIndex].setEnabled(enabled); //Draw where start point goes			
		// When enabling, the P1/P2 draw buttons are enabled only if Line is selected; with Bezier
		// selected they keep their current state.
		if (enabled && ImageArray.MovieLine[TargetFrameIndex].isSelected()) {
			ImageArray.MovieP1Draw[TargetFrameIndex].setEnabled(enabled); //Draw where control points go for line function				
			ImageArray.MovieP2Draw[TargetFrameIndex].setEnabled(enabled); //Draw distance between aiming point for line function				
		} else if (enabled != true) { //we want to disable it regardless of whether or not it's Line
			ImageArray.MovieP1Draw[TargetFrameIndex].setEnabled(enabled); //Draw where control points go for line function				
			ImageArray.MovieP2Draw[TargetFrameIndex].setEnabled(enabled); //Draw distance between aiming point for line function
			ImageArray.MoviexP1TF[TargetFrameIndex].setEnabled(enabled); //x coord for P1
			ImageArray.MovieyP1TF[TargetFrameIndex].setEnabled(enabled); //y coord for P1
			ImageArray.MoviexP2TF[TargetFrameIndex].setEnabled(enabled); //x coord for P2 cntrl
			ImageArray.MovieyP2TF[TargetFrameIndex].setEnabled(enabled); //y coord for P2 cntrl				
		}					
		ImageArray.MovieP3Draw[TargetFrameIndex].setEnabled(enabled); //Draw where end point goes			
				
		ImageArray.MovieMatchSegments[TargetFrameIndex].setEnabled(enabled); //Match segment
		ImageArray.MoviePreview[TargetFrameIndex].setEnabled(enabled); // preview
		ImageArray.MovieCreate[TargetFrameIndex].setEnabled(enabled); // create movie					
				
		ImageArray.MovieSegmentList[TargetFrameIndex].setEnabled(enabled); //List of available segments
		ImageArray.MovieSpawnList[TargetFrameIndex].setEnabled(enabled); //List box of spawn points for segments	
		ImageArray.MovieFPSList[TargetFrameIndex].setEnabled(enabled); //List box of FPS			
		ImageArray.MovieCurveXPathTF[TargetFrameIndex].setEnabled(enabled); // x = f(t)
		ImageArray.MovieCurveYPathTF[TargetFrameIndex].setEnabled(enabled); // y = f(t)
		ImageArray.MovieCurveTStartTF[TargetFrameIndex].setEnabled(enabled); // t start
		ImageArray.MovieCurveTEndTF[TargetFrameIndex].setEnabled(enabled); // t end		
		ImageArray.MovieNameTF[TargetFrameIndex].setEnabled(enabled); //name of segment
				
		ImageArray.MoviexP0TF[TargetFrameIndex].setEnabled(enabled); //x and y coord for this segments P0	
		ImageArray.MovieyP0TF[TargetFrameIndex].setEnabled(enabled); //x and y coord for this segments P0				
		ImageArray.MoviexP3TF[TargetFrameIndex].setEnabled(enabled); //x and y coord for this segments P3	
		ImageArray.MovieyP3TF[TargetFrameIndex].setEnabled(enabled); //x and y coord for this segments P3				
		ImageArray.MovieZoomTF[TargetFrameIndex].setEnabled(enabled); //mag for linear spawn
		ImageArray.MovieWidthTF[TargetFrameIndex].setEnabled(enabled); //image width		
		ImageArray.MovieMinXTF[TargetFrameIndex].setEnabled(enabled); //min x display region 
		ImageArray.MovieMinYTF[TargetFrameIndex].setEnabled(enabled); //min y display region 
		ImageArray.MovieMaxXTF[TargetFrameIndex].setEnabled(enabled); //max x display region
		ImageArray.MovieMaxYTF[TargetFrameIndex].setEnabled(enabled); //max y display region
		ImageArray.MovieLengthTF[TargetFrameIndex].setEnabled(enabled); //length of segment
	}
		
	/**
	 * Opens the progress window for one image; status2 adds a second bar and picks the larger size
	 * GetDim(5) instead of GetDim(6).
	 */
	public static void CreateStatusFrame(final int TargetFrameIndex,String NamePrefix,boolean status2) {		
		// Marked open before the frame is built and cleared by the close listeners below.
		ImageArray.StatusOpen[TargetFrameIndex] = true;
		// For example, prefix "Status", FriendlyName "img" and index 3 give "Status { img: 3 }".
		String FrameName = NamePrefix + " { " + ImageArray.FriendlyName[TargetFrameIndex] + ": " + TargetFrameIndex + " }";
		// Overwrites any earlier status frame for this index, so the array holds only the newest
		// one.
		ImageArray.statusFrames[TargetFrameIndex] = new JInternalFrame(FrameName);
		final JInternalFrame ThisFrame = ImageArray.statusFrames[TargetFrameIndex];
		MyDesktop.add(ThisFrame);
		ThisFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		ThisFrame.setClosable(true);
		ThisFrame.setIconifiable(true);
		ThisFrame.setResizable(true);
						
		JMenuBar	menuBar = new JMenuBar();
				
		JMenu menu = new JMenu("Tools");			
		menuBar.add(menu);
		ThisFrame.setJMenuBar(menuBar);
			
				
		Dimension thisD;
		if (status2) {
			// Preferred and minimum size are the same, so the user can grow the frame but not
			// shrink it below this size.
			thisD = GetDim(5);			
		} else {
			thisD = GetDim(6);
		}			
		ThisFrame.setPreferredSize(thisD);
		ThisFrame.setMinimumSize(thisD);			
						
		Container contentPane = ThisFrame.getContentPane();
		ImageArray.StatusPanel[TargetFrameIndex] = new JPanel();
		ImageArray.StatusPanel[TargetFrameIndex].setLayout(new GridLayout2(0,1,0,0));
					
		// Bars run 0..100, so callers report progress as a percentage.
		ImageArray.StatusBar[TargetFrameIndex] = new JProgressBar(0,100);
		ImageArray.StatusBar[TargetFrameIndex].setStringPainted(true);
		ImageArray.StatusPanel[TargetFrameIndex].add(ImageArray.StatusBar[TargetFrameIndex]);			
					
		if (status2) {
			ImageArray.StatusBar2[TargetFrameIndex] = new JProgressBar(0,100);
			ImageArray.StatusBar2[TargetFrameIndex].setStringPainted(true);
			ImageArray.StatusPanel[TargetFrameIndex].add(ImageArray.StatusBar2[TargetFrameIndex]);							
		}
			
		contentPane.add(ImageArray.StatusPanel[TargetFrameIndex], BorderLayout.CENTER);
			
							
		// The Tools menu stays empty unless TCTS is set; the menu bar is added either way.
		if (deTool.TCTS) {
			//Threads
			ImageArray.ThreadsItem[TargetFrameIndex] = new JMenuItem("Threads",KeyEvent.VK_T);
			ImageArray.ThreadsItem[TargetFrameIndex].setToolTipText("Thread Information");	
			ImageArray.ThreadsItem[TargetFrameIndex].setAccelerator(KeyStroke.getKeyStroke(
					KeyEvent.VK_T, ActionEvent.ALT_MASK));	//alt T
			ImageArray.ThreadsItem[TargetFrameIndex].addActionListener(new myActionListener());	
			menu.add(ImageArray.ThreadsItem[TargetFrameIndex]);			
		}
				
					
			
		// Pack before positioning; the frame opens over its image frame when that exists,
		// otherwise at the desktop default.
		ThisFrame.pack();
		if (ImageArray.imageFrames[TargetFrameIndex]!=null) {
			ThisFrame.setLocation(ImageArray.imageFrames[TargetFrameIndex].getLocation());		
		}		
		ThisFrame.setVisible(true);
				
		ThisFrame.addInternalFrameListener( new InternalFrameListener() {					
			public void internalFrameOpened(InternalFrameEvent e) {
			}
			// Both closing and closed clear the flag: closing covers a user close, closed also
			// covers a direct dispose(), which does not send closing.
			public void internalFrameClosing(InternalFrameEvent e) {
				ImageArray.StatusOpen[TargetFrameIndex] = false;
			}
			public void internalFrameClosed(InternalFrameEvent e) {
				ImageArray.StatusOpen[TargetFrameIndex] = false;
			}
			public void internalFrameIconified(InternalFrameEvent e) {
			}
			public void internalFrameDeiconified(InternalFrameEvent e) {
			}
			public void internalFrameActivated(InternalFrameEvent e) {
				ActiveFrameIndex= TargetFrameIndex;
			}
			public void internalFrameDeactivated(InternalFrameEvent e) {
			}
		});
			
		// double click restores the default size
		ThisFrame.addMouseListener(new MouseAdapter() {
		    // A double click resets the frame to its starting size for the same status2 choice.
		    public void mouseClicked(MouseEvent e) {
		       if (e.getClickCount()==2) {	      	     		    	 
		    	  ThisFrame.setSize(getPreferredSize());		    	  
		       }
		    }
		    private Dimension getPreferredSize() {		    	
		    	if (status2) {
					return new Dimension(GetDim(5));				
				} else {				
					return new Dimension(GetDim(6));
				}
		    	
		    }
		});
		
	}//end CreateStatusFrame
	
	/**
	 * Opens a read-only style list of the image's distinguished points, one "Name:Info" line each.
	 */
	public static void CreateDPointsFrame(final int TargetFrameIndex) {
		ImageArray.DPointsOpen[TargetFrameIndex] =  true;
		String FrameName = "Distinguished Points: { " + ImageArray.FriendlyName[TargetFrameIndex] + ": " + TargetFrameIndex  + " }";
		ImageArray.dpointsFrames[TargetFrameIndex] =  new JInternalFrame(FrameName);
		final JInternalFrame ThisFrame = ImageArray.dpointsFrames[TargetFrameIndex];
		MyDesktop.add(ThisFrame);
		ThisFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		ThisFrame.setClosable(true);
		ThisFrame.setIconifiable(true);
		ThisFrame.setResizable(true);
		
		// Minimum equals preferred size, as in the status frame.
		Dimension thisD = GetDim(2); //ThisFrame sized
		ThisFrame.setPreferredSize(thisD);
		ThisFrame.setMinimumSize(thisD);
					
		Container contentPane = ThisFrame.getContentPane();
		
		// The 12 by 20 request is overridden by the frame's fixed preferred size after pack.
		ImageArray.DPointsTA[TargetFrameIndex] = new JTextArea(12, 20);
		ImageArray.DPointsPane[TargetFrameIndex] = new JScrollPane(ImageArray.DPointsTA[TargetFrameIndex]);
		
		// For two points A/x and B/y the text is "A:x\nB:y\n"; with no points the area is empty.
		String linedata = "";
		for (int i=0;i<ImageArray.DPointArray[TargetFrameIndex].length;i++) {
			linedata += ImageArray.DPointArray[TargetFrameIndex].Name[i] + ":" 
									 + ImageArray.DPointArray[TargetFrameIndex].Info[i] + "\n";
		}			
		ImageArray.DPointsTA[TargetFrameIndex].setText(linedata);
		contentPane.add(ImageArray.DPointsPane[TargetFrameIndex], BorderLayout.CENTER);
		
		ThisFrame.pack();
		if (ImageArray.imageFrames[TargetFrameIndex]!=null) {
			ThisFrame.setLocation(ImageArray.imageFrames[TargetFrameIndex].getLocation());		
		}		
		ThisFrame.setVisible(true);
			
			
		ThisFrame.addInternalFrameListener( new InternalFrameListener() {					
			public void internalFrameOpened(InternalFrameEvent e) {
			}
			public void internalFrameClosing(InternalFrameEvent e) {
				ImageArray.DPointsOpen[TargetFrameIndex] = false;
			}
			public void internalFrameClosed(InternalFrameEvent e) {
				ImageArray.DPointsOpen[TargetFrameIndex] = false;
			}
			public void internalFrameIconified(InternalFrameEvent e) {
			}
			public void internalFrameDeiconified(InternalFrameEvent e) {
			}
			public void internalFrameActivated(InternalFrameEvent e) {
				ActiveFrameIndex= TargetFrameIndex;
			}
			public void internalFrameDeactivated(InternalFrameEvent e) {
			}
		});
			
		ThisFrame.addMouseListener(new MouseAdapter() {
		    public void mouseClicked(MouseEvent e) {
		       if (e.getClickCount()==2) {	      	     		    	 
		    	  ThisFrame.setSize(getPreferredSize());
		       }
		    }
		    private Dimension getPreferredSize() {
		    	return new Dimension(GetDim(2));
		    }
		});
			
	}

	/**
	 * Opens the thread monitor for one image: a header row, then one row per thread slot
	 * 0..MaxThreads-1.
	 */
	public static void CreateThreadFrame(final int TargetFrameIndex) {
		String FrameName;		
		FrameName = "Threads: { " + ImageArray.FriendlyName[TargetFrameIndex] + ": " + TargetFrameIndex  + " }";
		// Set true before the update task starts, so the flag is already set when the task first
		// runs.
		ImageArray.ThreadOpen[TargetFrameIndex] = true;
		ImageArray.threadFrames[TargetFrameIndex] =  new JInternalFrame(FrameName);
		final JInternalFrame ThisFrame = ImageArray.threadFrames[TargetFrameIndex];
		MyDesktop.add(ThisFrame);
		ThisFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		ThisFrame.setClosable(true);
		ThisFrame.setIconifiable(true);
		ThisFrame.setResizable(true);
			
		Dimension thisD = GetDim(7); //ThisFrame sized
		ThisFrame.setPreferredSize(thisD);
		ThisFrame.setMinimumSize(thisD);
				
		Container contentPane = ThisFrame.getContentPane();
					
		ImageArray.MainThreadPanel[TargetFrameIndex]= new JPanel();
		ImageArray.MainThreadPanel[TargetFrameIndex].setLayout(new GridLayout2(0,1,0,0));			
			
		JScrollPane myScrollPane = new JScrollPane(ImageArray.MainThreadPanel[TargetFrameIndex]);
		myScrollPane.setPreferredSize(new Dimension(400, 400));
		myScrollPane.setVerticalScrollBarPolicy (ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		myScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		myScrollPane.setDoubleBuffered(true);
		// Scroll 16 pixels per arrow or wheel step instead of the default single pixel.
		myScrollPane.getVerticalScrollBar().setUnitIncrement(16);
			
			
		JPanel SubThreadHeaderPanel = new JPanel();
		FlowLayout MonLayout = new FlowLayout();
		SubThreadHeaderPanel.setLayout(MonLayout);
		JLabel ThreadNumHeaderLabel = new JLabel(" # ");
		JLabel ThreadStatusHeaderLabel = new JLabel(" status ");
		JLabel ThreadPriorityHeaderLabel = new JLabel(" priority ");
		JLabel ThreadNameHeaderLabel = new JLabel(" name ");
		SubThreadHeaderPanel.add(ThreadNumHeaderLabel);
		SubThreadHeaderPanel.add(ThreadStatusHeaderLabel);
		SubThreadHeaderPanel.add(ThreadPriorityHeaderLabel);
		SubThreadHeaderPanel.add(ThreadNameHeaderLabel);
		ImageArray.MainThreadPanel[TargetFrameIndex].add(SubThreadHeaderPanel);
			
			
		// SubThreadPanel and each thread label array need at least MaxThreads entries per frame
		// index, or raising MaxThreads throws ArrayIndexOutOfBoundsException here.
		for (int i=0;i<MaxThreads;i++) {
			ImageArray.SubThreadPanel[TargetFrameIndex][i] = new JPanel();
			ImageArray.SubThreadPanel[TargetFrameIndex][i].setLayout(new FlowLayout());
							
			ImageArray.MainThreadPanel[TargetFrameIndex].add(ImageArray.SubThreadPanel[TargetFrameIndex][i]);
			// Rows start with placeholder text; only the slot number is real.
			ImageArray.ThreadNumLabel[TargetFrameIndex][i] = new JLabel(String.valueOf(i));
			ImageArray.ThreadStatusLabel[TargetFrameIndex][i] = new JLabel("status");
			ImageArray.ThreadPriorityLabel[TargetFrameIndex][i] = new JLabel("priority");
			ImageArray.ThreadNameLabel[TargetFrameIndex][i] = new JLabel("Thread name");
			ImageArray.SubThreadPanel[TargetFrameIndex][i].add(ImageArray.ThreadNumLabel[TargetFrameIndex][i]);
			ImageArray.SubThreadPanel[TargetFrameIndex][i].add(ImageArray.ThreadStatusLabel[TargetFrameIndex][i]);
			ImageArray.SubThreadPanel[TargetFrameIndex][i].add(ImageArray.ThreadPriorityLabel[TargetFrameIndex][i]);
			ImageArray.SubThreadPanel[TargetFrameIndex][i].add(ImageArray.ThreadNameLabel[TargetFrameIndex][i]);
							
		}
		contentPane.add(myScrollPane, BorderLayout.CENTER);

			
		ThisFrame.pack();
		if (ImageArray.imageFrames[TargetFrameIndex]!=null) {
			ThisFrame.setLocation(ImageArray.imageFrames[TargetFrameIndex].getLocation());	
		}
		ThisFrame.setVisible(true);
			
		// Started only after every row label exists and the frame is shown.
		UpdateThreadTask c = new UpdateThreadTask(TargetFrameIndex);
		c.setPriority(deTool.ThreadPriority);
		c.setName("UpdateThreadFrame " + TargetFrameIndex);			
		c.start();
				
				
		ThisFrame.addInternalFrameListener( new InternalFrameListener() {					
			public void internalFrameOpened(InternalFrameEvent e) {
			}
			// Both events clear ThreadOpen, so the flag drops whether the frame is closed by the
			// user or disposed directly.
			public void internalFrameClosing(InternalFrameEvent e) {
				ImageArray.ThreadOpen[TargetFrameIndex] = false;
			}
			public void internalFrameClosed(InternalFrameEvent e) {
				ImageArray.ThreadOpen[TargetFrameIndex] = false;
			}
			public void internalFrameIconified(InternalFrameEvent e) {
			}
			public void internalFrameDeiconified(InternalFrameEvent e) {														
			}
			public void internalFrameActivated(InternalFrameEvent e) {
				ActiveFrameIndex= TargetFrameIndex;														
			}
			public void internalFrameDeactivated(InternalFrameEvent e) {
					
			}
		});
			
		ThisFrame.addMouseListener(new MouseAdapter() {
		    public void mouseClicked(MouseEvent e) {
		       if (e.getClickCount()==2) {	      	     		    						    	 
		    	  ThisFrame.setSize(getPreferredSize());		    	  
		       }
		    }
			private Dimension getPreferredSize() {
			    	return new Dimension(GetDim(7));
			}
		});
			
	}  
	
}
