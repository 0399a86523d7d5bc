package core;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import utility.myActionListener;

/**
 * Holds the static menu builder for image frames. ImageArray and ProfileArray start null and must
 * be assigned before CreateImageMenuBar is called, because every step dereferences them.
 */
public class deTool
{
	public static ImageData ImageArray = null;
	public static ProfileData ProfileArray = null;

	/**
	 * Builds the menu bar for frame TargetFrameIndex and stores each item it creates in the
	 * per-frame slots of ImageArray, so other code can reach the items by frame index. All
	 * per-frame arrays must have a slot for this index. The listeners look up items in ImageArray
	 * when they fire, not when they are registered, so every item they touch must exist by the
	 * time the user clicks.
	 */
	public static JMenuBar CreateImageMenuBar(final int TargetFrameIndex, boolean IsMoviePreview)
	{
		// Runs before any item is created, so the slot counters used by addTraceMenu,
		// addTraceNameItem, addSpawnNameItem and adddPointNameItem start from this frame's reset
		// state.
		ImageArray.ResetMenuItems(TargetFrameIndex);

		JMenuBar ImageMenuBar = new JMenuBar();
		JMenu ImageMenu = new JMenu(" Window ");
		ImageMenuBar.add(ImageMenu);

		ImageArray.closeItem[TargetFrameIndex] = new JMenuItem("Close");
		ImageArray.closeItem[TargetFrameIndex].addActionListener(new myActionListener());
		ImageMenu.add(ImageArray.closeItem[TargetFrameIndex]);

		ImageMenu = new JMenu(" Image ");
		ImageMenuBar.add(ImageMenu);

		// Only full image frames get the new-window checkbox and the separator after it.
		if (!IsMoviePreview)
		{
			ImageArray.newwindowItem[TargetFrameIndex] = new JCheckBoxMenuItem("Spawn in new window");
			ImageMenu.add(ImageArray.newwindowItem[TargetFrameIndex]);
			ImageMenu.addSeparator();
		}

		// Preview frames use a separate infoPreviewItem field, so the info action on a preview is
		// held apart from infoItem on a full frame.
		if (IsMoviePreview)
		{
			ImageArray.infoPreviewItem[TargetFrameIndex] = new JMenuItem("Display Image Info");
			ImageArray.infoPreviewItem[TargetFrameIndex].addActionListener(new myActionListener());
			ImageMenu.add(ImageArray.infoPreviewItem[TargetFrameIndex]);
		}
		else
		{
			ImageArray.infoItem[TargetFrameIndex] = new JMenuItem("Display Image Info");
			ImageArray.infoItem[TargetFrameIndex].addActionListener(new myActionListener());
			ImageMenu.add(ImageArray.infoItem[TargetFrameIndex]);

			ImageArray.pixelItem[TargetFrameIndex] = new JMenuItem("Show pixel info");
			ImageArray.pixelItem[TargetFrameIndex].addActionListener(new myActionListener());
			ImageMenu.add(ImageArray.pixelItem[TargetFrameIndex]);

			ImageMenu.addSeparator();

			ImageArray.exportInfoItem[TargetFrameIndex] = new JMenuItem("Export Image Info");
			ImageArray.exportInfoItem[TargetFrameIndex].addActionListener(new myActionListener());
			ImageMenu.add(ImageArray.exportInfoItem[TargetFrameIndex]);

			ImageArray.exportImageItem[TargetFrameIndex] = new JMenuItem("Export in png format");
			ImageArray.exportImageItem[TargetFrameIndex].addActionListener(new myActionListener());
			ImageMenu.add(ImageArray.exportImageItem[TargetFrameIndex]);

			ImageArray.exportPixelItem[TargetFrameIndex] = new JMenuItem("Export Raw Pixel Data");
			ImageArray.exportPixelItem[TargetFrameIndex].addActionListener(new myActionListener());
			ImageMenu.add(ImageArray.exportPixelItem[TargetFrameIndex]);
		}

		// This test reads the stored per-frame flag, not the IsMoviePreview argument. The two are
		// not tied together inside this method.
		if (!ImageArray.IsMoviePreview[TargetFrameIndex])
		{

			ImageMenu = new JMenu(" Action ");
			ImageMenuBar.add(ImageMenu);

			ImageArray.movieItem[TargetFrameIndex] = new JMenuItem("Create Movie");
			ImageArray.movieItem[TargetFrameIndex].addActionListener(new myActionListener());
			ImageMenu.add(ImageArray.movieItem[TargetFrameIndex]);

			ImageMenu.addSeparator();

			ImageArray.aggregateItem[TargetFrameIndex] = new JMenuItem("Create Aggregate Image");
			ImageArray.aggregateItem[TargetFrameIndex].addActionListener(new myActionListener());
			ImageMenu.add(ImageArray.aggregateItem[TargetFrameIndex]);

			ImageMenu.addSeparator();

			ImageArray.zoomItem[TargetFrameIndex] = new JCheckBoxMenuItem("Zoom In (select)");
			ImageMenu.add(ImageArray.zoomItem[TargetFrameIndex]);
			// The mode checkboxes act as one exclusive group for this frame. Selecting one clears
			// the others and every spawn and trace checkbox. Clearing a box fires its own listener
			// with a deselect event. The mode handlers ignore that event, but the trace handlers
			// respond by setting ImageMode to 0 and TraceCancel to true. So leaving a trace for
			// any mode also cancels the trace.
			ImageArray.zoomItem[TargetFrameIndex].addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent evt)
				{
					AbstractButton cmp = (AbstractButton)evt.getSource();
					if (cmp.getModel().isSelected())
					{
						ImageArray.recenterItem[TargetFrameIndex].setSelected(false);
						ImageArray.zoomOutItemA[TargetFrameIndex].setSelected(false);
						ImageArray.zoomOutItemB[TargetFrameIndex].setSelected(false);
						ImageArray.iterItem[TargetFrameIndex].setSelected(false);
						if (ImageArray.spawnNameItem[TargetFrameIndex].length>0)
						{
							for(int i=0; i<ImageArray.spawnNameItem[TargetFrameIndex].length; i++)
							{
								if (ImageArray.spawnNameItem[TargetFrameIndex][i].isSelected())
								{ImageArray.spawnNameItem[TargetFrameIndex][i].setSelected(false);}
							}
						}
						for(int i=0; i<ImageArray.traceNameItem[TargetFrameIndex].length; i++)
						{
							if (ImageArray.traceNameItem[TargetFrameIndex][i].isSelected())
							{ImageArray.traceNameItem[TargetFrameIndex][i].setSelected(false);}
						}
						// This must come after the deselect loops. A trace item being cleared sets
						// ImageMode to 0, and this assignment overwrites that.
						ImageArray.ImageMode[TargetFrameIndex] = 1; // zoom in
						// Only zoom-in zeroes x1, x2, y1 and y2. The other modes leave them as
						// they are.
						ImageArray.x1[TargetFrameIndex] = 0; ImageArray.x2[TargetFrameIndex] = 0;
						ImageArray.y1[TargetFrameIndex] = 0; ImageArray.y2[TargetFrameIndex] = 0;
					}
				}
			});

			ImageArray.zoomOutItemA[TargetFrameIndex] = new JCheckBoxMenuItem("Zoom Out (select)");
			ImageMenu.add(ImageArray.zoomOutItemA[TargetFrameIndex]);
			ImageArray.zoomOutItemA[TargetFrameIndex].addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent evt)
				{
					AbstractButton cmp = (AbstractButton)evt.getSource();
					if (cmp.getModel().isSelected())
					{
						ImageArray.zoomItem[TargetFrameIndex].setSelected(false);
						ImageArray.recenterItem[TargetFrameIndex].setSelected(false);
						ImageArray.zoomOutItemB[TargetFrameIndex].setSelected(false);
						ImageArray.iterItem[TargetFrameIndex].setSelected(false);
						if (ImageArray.spawnNameItem[TargetFrameIndex].length>0)
						{
							for(int i=0; i<ImageArray.spawnNameItem[TargetFrameIndex].length; i++)
							{
								if (ImageArray.spawnNameItem[TargetFrameIndex][i].isSelected())
								{ImageArray.spawnNameItem[TargetFrameIndex][i].setSelected(false);}
							}
						}
						for(int i=0; i<ImageArray.traceNameItem[TargetFrameIndex].length; i++)
						{
							if (ImageArray.traceNameItem[TargetFrameIndex][i].isSelected())
							{ImageArray.traceNameItem[TargetFrameIndex][i].setSelected(false);}
						}
						ImageArray.ImageMode[TargetFrameIndex] = 14; // zoom out(a)
					}
				}
			});

			// The scale is baked into the label when the menu is built. The text does not follow
			// later changes to ZoomOutScale unless the menu is rebuilt.
			ImageArray.zoomOutItemB[TargetFrameIndex] = new JCheckBoxMenuItem("Zoom Out ("+ImageArray.ZoomOutScale[TargetFrameIndex]+")");
			ImageMenu.add(ImageArray.zoomOutItemB[TargetFrameIndex]);
			ImageArray.zoomOutItemB[TargetFrameIndex].addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent evt)
				{
					AbstractButton cmp = (AbstractButton)evt.getSource();
					if (cmp.getModel().isSelected())
					{
						ImageArray.zoomItem[TargetFrameIndex].setSelected(false);
						ImageArray.recenterItem[TargetFrameIndex].setSelected(false);
						ImageArray.zoomOutItemA[TargetFrameIndex].setSelected(false);
						ImageArray.iterItem[TargetFrameIndex].setSelected(false);
						if (ImageArray.spawnNameItem[TargetFrameIndex].length>0)
						{
							for(int i=0; i<ImageArray.spawnNameItem[TargetFrameIndex].length; i++)
							{
								if (ImageArray.spawnNameItem[TargetFrameIndex][i].isSelected())
								{ImageArray.spawnNameItem[TargetFrameIndex][i].setSelected(false);}
							}
						}
						for(int i=0; i<ImageArray.traceNameItem[TargetFrameIndex].length; i++)
						{
							if (ImageArray.traceNameItem[TargetFrameIndex][i].isSelected())
							{ImageArray.traceNameItem[TargetFrameIndex][i].setSelected(false);}
						}
						ImageArray.ImageMode[TargetFrameIndex] = 4; // zoom out (b)
					}
				}
			});

			ImageArray.iterItem[TargetFrameIndex] = new JCheckBoxMenuItem("Increase MaxIter (select)");
			ImageMenu.add(ImageArray.iterItem[TargetFrameIndex]);
			ImageArray.iterItem[TargetFrameIndex].addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent evt)
				{
					AbstractButton cmp = (AbstractButton)evt.getSource();
					if (cmp.getModel().isSelected())
					{
						ImageArray.zoomItem[TargetFrameIndex].setSelected(false);
						ImageArray.recenterItem[TargetFrameIndex].setSelected(false);
						ImageArray.zoomOutItemA[TargetFrameIndex].setSelected(false);
						ImageArray.zoomOutItemB[TargetFrameIndex].setSelected(false);
						if (ImageArray.spawnNameItem[TargetFrameIndex].length>0)
						{
							for(int i=0; i<ImageArray.spawnNameItem[TargetFrameIndex].length; i++)
							{
								if (ImageArray.spawnNameItem[TargetFrameIndex][i].isSelected())
								{ImageArray.spawnNameItem[TargetFrameIndex][i].setSelected(false);}
							}
						}
						for(int i=0; i<ImageArray.traceNameItem[TargetFrameIndex].length; i++)
						{
							if (ImageArray.traceNameItem[TargetFrameIndex][i].isSelected())
							{ImageArray.traceNameItem[TargetFrameIndex][i].setSelected(false);}
						}
						ImageArray.ImageMode[TargetFrameIndex] = 15; // iter up
					}
				}
			});

			ImageArray.recenterItem[TargetFrameIndex] = new JCheckBoxMenuItem("ReCenter");
			ImageMenu.add(ImageArray.recenterItem[TargetFrameIndex]);
			ImageArray.recenterItem[TargetFrameIndex].addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent evt)
				{
					AbstractButton cmp = (AbstractButton)evt.getSource();
					if (cmp.getModel().isSelected())
					{
						ImageArray.zoomItem[TargetFrameIndex].setSelected(false);
						ImageArray.zoomOutItemA[TargetFrameIndex].setSelected(false);
						ImageArray.zoomOutItemB[TargetFrameIndex].setSelected(false);
						ImageArray.iterItem[TargetFrameIndex].setSelected(false);
						if (ImageArray.spawnNameItem[TargetFrameIndex].length>0)
						{
							for(int i=0; i<ImageArray.spawnNameItem[TargetFrameIndex].length; i++)
							{
								if (ImageArray.spawnNameItem[TargetFrameIndex][i].isSelected())
								{ImageArray.spawnNameItem[TargetFrameIndex][i].setSelected(false);}
							}
						}
						for(int i=0; i<ImageArray.traceNameItem[TargetFrameIndex].length; i++)
						{
							if (ImageArray.traceNameItem[TargetFrameIndex][i].isSelected())
							{ImageArray.traceNameItem[TargetFrameIndex][i].setSelected(false);}
						}
						ImageArray.ImageMode[TargetFrameIndex] = 2; // re-center
					}
				}
			});

			// A trace entry gets a submenu only when its FileName is non-null and ProfileArray
			// knows it. Skipped entries use up no menu slot, so nameMenuIndex and n can differ.
			if (ImageArray.TraceInfoArray[TargetFrameIndex].length > 0)
			{
				ImageMenu.addSeparator();

				ImageArray.traceMenu[TargetFrameIndex] = new JMenu("Trace ->");
				ImageMenu.add(ImageArray.traceMenu[TargetFrameIndex]);

				for (int n=0; n < ImageArray.TraceInfoArray[TargetFrameIndex].length; n++)
				{
					if (ImageArray.TraceInfoArray[TargetFrameIndex].FileName[n] != null)
					{
						int ProfileIndex = ProfileArray.GetIndex(ImageArray.TraceInfoArray[TargetFrameIndex].FileName[n]);
						if (ProfileIndex > -1)
						{
							// A result of -1 means no slot was obtained. The whole submenu for
							// this entry is then skipped.
							int nameMenuIndex = ImageArray.addTraceMenu(TargetFrameIndex);
							if (nameMenuIndex > -1)
							{
								ImageArray.traceNameMenu[TargetFrameIndex][nameMenuIndex] = new JMenu(ImageArray.TraceInfoArray[TargetFrameIndex].FriendlyName[n]+"->");
								ImageArray.traceMenu[TargetFrameIndex].add(ImageArray.traceNameMenu[TargetFrameIndex][nameMenuIndex]);

								int LineTraceIndex = ImageArray.addTraceNameItem(TargetFrameIndex);
								if (LineTraceIndex > -1)
								{
									ImageArray.traceNameItem[TargetFrameIndex][LineTraceIndex] = new JCheckBoxMenuItem("Line");
									ImageArray.traceNameMenu[TargetFrameIndex][nameMenuIndex].add(ImageArray.traceNameItem[TargetFrameIndex][LineTraceIndex]);
									// The name encodes "kind:frame:n". The kind is 1 for Line, 2
									// for Ball, 3 for Point and 4 for Instant, matching the
									// TraceMode each handler sets. n is the position in
									// TraceInfoArray, not the menu slot. For example, "2:5:3" is
									// Ball on frame 5 for trace entry 3. Kind plus n keeps names
									// unique within a frame, and the handlers rely on that to
									// recognise the clicked item.
									ImageArray.traceNameItem[TargetFrameIndex][LineTraceIndex].setName("1:"+TargetFrameIndex+":"+String.valueOf(n));
									ImageArray.traceNameItem[TargetFrameIndex][LineTraceIndex].addItemListener(new ItemListener()
									{
										public void itemStateChanged(ItemEvent evt)
										{
											AbstractButton cmp = (AbstractButton)evt.getSource();
											if (cmp.getModel().isSelected())
											{
												String Name = cmp.getName();
												int ALoc = Name.indexOf(":");
												if (ALoc > -1 && Name.length() > ALoc)
												{
													int BLoc = Name.indexOf(":", ALoc + 1);
													if (BLoc > -1 && Name.length() > BLoc)
													{
														// Everything after the second colon is parsed as the
														// TraceInfoArray position. With the name set above,
														// this always yields n.
														ImageArray.SpawnTraceIndex[TargetFrameIndex] = Integer.parseInt(Name.substring(BLoc + 1));
														ImageArray.zoomItem[TargetFrameIndex].setSelected(false);
														ImageArray.recenterItem[TargetFrameIndex].setSelected(false);
														ImageArray.zoomOutItemA[TargetFrameIndex].setSelected(false);
														ImageArray.zoomOutItemB[TargetFrameIndex].setSelected(false);
														ImageArray.iterItem[TargetFrameIndex].setSelected(false);
														if (ImageArray.spawnNameItem[TargetFrameIndex].length>0)
														{
															for(int i=0; i<ImageArray.spawnNameItem[TargetFrameIndex].length; i++)
															{
																if (ImageArray.spawnNameItem[TargetFrameIndex][i].isSelected())
																{ImageArray.spawnNameItem[TargetFrameIndex][i].setSelected(false);}
															}
														}
														for(int i=0; i<ImageArray.traceNameItem[TargetFrameIndex].length; i++)
														{
															// The clicked item is skipped by name so that it
															// stays checked. Any other trace item that gets
															// cleared runs its deselect branch and sets
															// ImageMode 0 and TraceCancel true. The three
															// assignments below therefore must stay after this
															// loop.
															if (!ImageArray.traceNameItem[TargetFrameIndex][i].getName().equals(Name))
															{
																if (ImageArray.traceNameItem[TargetFrameIndex][i].isSelected())
																{ImageArray.traceNameItem[TargetFrameIndex][i].setSelected(false);}
															}
														}
														// ImageMode 3 is the value every trace kind uses.
														// TraceMode carries which kind was chosen.
														ImageArray.ImageMode[TargetFrameIndex] = 3;
														ImageArray.TraceMode[TargetFrameIndex] = 1;
														ImageArray.TraceCancel[TargetFrameIndex] = false;
													}
												}
											}
											else
											{
												// Unchecking a trace, either by the user or by
												// another handler clearing it, returns the frame to
												// no mode. It also cancels the running trace and
												// repaints the frame.
												ImageArray.ImageMode[TargetFrameIndex] = 0; // none
												ImageArray.TraceMode[TargetFrameIndex] = 0;
												ImageArray.TraceCancel[TargetFrameIndex] = true;
												ImageArray.imageFrames[TargetFrameIndex].repaint();
											}
										}
									});
								}

								int BallTraceIndex = ImageArray.addTraceNameItem(TargetFrameIndex);
								if (BallTraceIndex > -1)
								{
									ImageArray.traceNameItem[TargetFrameIndex][BallTraceIndex] = new JCheckBoxMenuItem("Ball");
									ImageArray.traceNameMenu[TargetFrameIndex][nameMenuIndex].add(ImageArray.traceNameItem[TargetFrameIndex][BallTraceIndex]);
									ImageArray.traceNameItem[TargetFrameIndex][BallTraceIndex].setName("2:"+TargetFrameIndex+":"+String.valueOf(n));
									ImageArray.traceNameItem[TargetFrameIndex][BallTraceIndex].addItemListener(new ItemListener()
									{
										public void itemStateChanged(ItemEvent evt)
										{
											AbstractButton cmp = (AbstractButton)evt.getSource();
											if (cmp.getModel().isSelected())
											{
												String Name = cmp.getName();
												int ALoc = Name.indexOf(":");
												if (ALoc > -1 && Name.length() > ALoc)
												{
													int BLoc = Name.indexOf(":", ALoc + 1);
													if (BLoc > -1 && Name.length() > BLoc)
													{
														ImageArray.SpawnTraceIndex[TargetFrameIndex] = Integer.parseInt(Name.substring(BLoc + 1));
														ImageArray.zoomItem[TargetFrameIndex].setSelected(false);
														ImageArray.recenterItem[TargetFrameIndex].setSelected(false);
														ImageArray.zoomOutItemA[TargetFrameIndex].setSelected(false);
														ImageArray.zoomOutItemB[TargetFrameIndex].setSelected(false);
														ImageArray.iterItem[TargetFrameIndex].setSelected(false);
														if (ImageArray.spawnNameItem[TargetFrameIndex].length>0)
														{
															for(int i=0; i<ImageArray.spawnNameItem[TargetFrameIndex].length; i++)
															{
																if (ImageArray.spawnNameItem[TargetFrameIndex][i].isSelected())
																{ImageArray.spawnNameItem[TargetFrameIndex][i].setSelected(false);}
															}
														}
														for(int i=0; i<ImageArray.traceNameItem[TargetFrameIndex].length; i++)
														{
															if (!ImageArray.traceNameItem[TargetFrameIndex][i].getName().equals(Name))
															{
																if (ImageArray.traceNameItem[TargetFrameIndex][i].isSelected())
																{ImageArray.traceNameItem[TargetFrameIndex][i].setSelected(false);}
															}
														}
														ImageArray.ImageMode[TargetFrameIndex] = 3;
														ImageArray.TraceMode[TargetFrameIndex] = 2;
														ImageArray.TraceCancel[TargetFrameIndex] = false;
													}
												}
											}
											else
											{
												ImageArray.ImageMode[TargetFrameIndex] = 0; // none
												ImageArray.TraceMode[TargetFrameIndex] = 0;
												ImageArray.TraceCancel[TargetFrameIndex] = true;
												ImageArray.imageFrames[TargetFrameIndex].repaint();
											}
										}
									});
								}

								int PointTraceIndex = ImageArray.addTraceNameItem(TargetFrameIndex);
								if (PointTraceIndex > -1)
								{
									ImageArray.traceNameItem[TargetFrameIndex][PointTraceIndex] = new JCheckBoxMenuItem("Point");
									ImageArray.traceNameMenu[TargetFrameIndex][nameMenuIndex].add(ImageArray.traceNameItem[TargetFrameIndex][PointTraceIndex]);
									ImageArray.traceNameItem[TargetFrameIndex][PointTraceIndex].setName("3:"+TargetFrameIndex+":"+String.valueOf(n));
									ImageArray.traceNameItem[TargetFrameIndex][PointTraceIndex].addItemListener(new ItemListener()
									{
										public void itemStateChanged(ItemEvent evt)
										{
											AbstractButton cmp = (AbstractButton)evt.getSource();
											if (cmp.getModel().isSelected())
											{
												String Name = cmp.getName();
												int ALoc = Name.indexOf(":");
												if (ALoc > -1 && Name.length() > ALoc)
												{
													int BLoc = Name.indexOf(":", ALoc + 1);
													if (BLoc > -1 && Name.length() > BLoc)
													{
														ImageArray.SpawnTraceIndex[TargetFrameIndex] =  Integer.parseInt(Name.substring(BLoc + 1));
														ImageArray.zoomItem[TargetFrameIndex].setSelected(false);
														ImageArray.recenterItem[TargetFrameIndex].setSelected(false);
														ImageArray.zoomOutItemA[TargetFrameIndex].setSelected(false);
														ImageArray.zoomOutItemB[TargetFrameIndex].setSelected(false);
														ImageArray.iterItem[TargetFrameIndex].setSelected(false);
														if (ImageArray.spawnNameItem[TargetFrameIndex].length>0)
														{
															for(int i=0; i<ImageArray.spawnNameItem[TargetFrameIndex].length; i++)
															{
																if (ImageArray.spawnNameItem[TargetFrameIndex][i].isSelected())
																{ImageArray.spawnNameItem[TargetFrameIndex][i].setSelected(false);}
															}
														}
														for(int i=0; i<ImageArray.traceNameItem[TargetFrameIndex].length; i++)
														{
															if (!ImageArray.traceNameItem[TargetFrameIndex][i].getName().equals(Name))
															{
																if (ImageArray.traceNameItem[TargetFrameIndex][i].isSelected())
																{ImageArray.traceNameItem[TargetFrameIndex][i].setSelected(false);}
															}
														}
														ImageArray.ImageMode[TargetFrameIndex] = 3;
														ImageArray.TraceMode[TargetFrameIndex] = 3;
														ImageArray.TraceCancel[TargetFrameIndex] = false;
													}
												}
											}
											else
											{
												ImageArray.ImageMode[TargetFrameIndex] = 0; // none
												ImageArray.TraceMode[TargetFrameIndex] = 0;
												ImageArray.TraceCancel[TargetFrameIndex] = true;
												ImageArray.imageFrames[TargetFrameIndex].repaint();
											}
										}
									});
								}

								int InstantTraceIndex = ImageArray.addTraceNameItem(TargetFrameIndex);
								if (InstantTraceIndex > -1)
								{
									ImageArray.traceNameItem[TargetFrameIndex][InstantTraceIndex] = new JCheckBoxMenuItem("Instant");
									ImageArray.traceNameMenu[TargetFrameIndex][nameMenuIndex].add(ImageArray.traceNameItem[TargetFrameIndex][InstantTraceIndex]);
									ImageArray.traceNameItem[TargetFrameIndex][InstantTraceIndex].setName("4:"+TargetFrameIndex+":"+String.valueOf(n));
									ImageArray.traceNameItem[TargetFrameIndex][InstantTraceIndex].addItemListener(new ItemListener()
									{
										public void itemStateChanged(ItemEvent evt)
										{
											AbstractButton cmp = (AbstractButton)evt.getSource();
											if (cmp.getModel().isSelected())
											{
												String Name = cmp.getName();
												int ALoc = Name.indexOf(":");
												if (ALoc > -1 && Name.length() > ALoc)
												{
													int BLoc = Name.indexOf(":", ALoc + 1);
													if (BLoc > -1 && Name.length() > BLoc)
													{
														ImageArray.SpawnTraceIndex[TargetFrameIndex] =  Integer.parseInt(Name.substring(BLoc + 1));
														ImageArray.zoomItem[TargetFrameIndex].setSelected(false);
														ImageArray.recenterItem[TargetFrameIndex].setSelected(false);
														ImageArray.zoomOutItemA[TargetFrameIndex].setSelected(false);
														ImageArray.zoomOutItemB[TargetFrameIndex].setSelected(false);
														ImageArray.iterItem[TargetFrameIndex].setSelected(false);
														if (ImageArray.spawnNameItem[TargetFrameIndex].length > 0) {
															for (int i = 0; i < ImageArray.spawnNameItem[TargetFrameIndex].length; i++) {
																if (ImageArray.spawnNameItem[TargetFrameIndex][i].isSelected()) {
																	ImageArray.spawnNameItem[TargetFrameIndex][i].setSelected(false);
																}
															}
														}
														for (int i = 0; i < ImageArray.traceNameItem[TargetFrameIndex].length; i++) {
															if (!ImageArray.traceNameItem[TargetFrameIndex][i].getName().equals(Name)) {
																if (ImageArray.traceNameItem[TargetFrameIndex][i].isSelected()) {
																	ImageArray.traceNameItem[TargetFrameIndex][i].setSelected(false);
																}
															}
														}
														ImageArray.ImageMode[TargetFrameIndex] = 3;
														ImageArray.TraceMode[TargetFrameIndex] = 4;
														ImageArray.TraceCancel[TargetFrameIndex] = false;
													}
												}
											}
											else
											{
												ImageArray.ImageMode[TargetFrameIndex] = 0; // none
												ImageArray.TraceMode[TargetFrameIndex] = 0;
												ImageArray.TraceCancel[TargetFrameIndex] = true;
												ImageArray.imageFrames[TargetFrameIndex].repaint();
											}
										}
									});
								}
							}
						}
					}
				}
			}

			// Spawn is the only list here that is checked for null before its length is read.
			if (ImageArray.Spawn[TargetFrameIndex] != null && ImageArray.Spawn[TargetFrameIndex].length > 0)
			{
				ImageMenu.addSeparator();

				ImageArray.spawnMenu[TargetFrameIndex] = new JMenu("Spawn ->");
				ImageMenu.add(ImageArray.spawnMenu[TargetFrameIndex]);

				ImageArray.hoverMenu[TargetFrameIndex] = new JMenu("Realtime Spawn ->");
				ImageMenu.add(ImageArray.hoverMenu[TargetFrameIndex]);

				for (int s = 0; s < ImageArray.Spawn[TargetFrameIndex].length; s++)
				{
					// The slot is taken before the profile lookup. SpawnFriendlyName is indexed by
					// that slot, not by s.
					int SpawnIndex = ImageArray.addSpawnNameItem(TargetFrameIndex);
					if (SpawnIndex > -1)
					{
						// When the friendly name is not a known profile, neither the checkbox nor
						// the hover item is created for this slot.
						int ProfileIndex = ProfileArray.GetIndex(ImageArray.SpawnFriendlyName[TargetFrameIndex][SpawnIndex]);
						if (ProfileIndex > -1) {
							ImageArray.spawnNameItem[TargetFrameIndex][SpawnIndex] = new JCheckBoxMenuItem(ImageArray.SpawnFriendlyName[TargetFrameIndex][SpawnIndex]);
							// Both items carry the profile index as a decimal string. The hover
							// handler parses it back, for example "7" becomes 7.
							ImageArray.spawnNameItem[TargetFrameIndex][SpawnIndex].setName(String.valueOf(ProfileIndex));
							ImageArray.spawnMenu[TargetFrameIndex].add(ImageArray.spawnNameItem[TargetFrameIndex][SpawnIndex]);

							ImageArray.hoverNameItem[TargetFrameIndex][SpawnIndex] = new JMenuItem(ImageArray.SpawnFriendlyName[TargetFrameIndex][SpawnIndex]);
							ImageArray.hoverNameItem[TargetFrameIndex][SpawnIndex].setName(String.valueOf(ProfileIndex));
							ImageArray.hoverMenu[TargetFrameIndex].add(ImageArray.hoverNameItem[TargetFrameIndex][SpawnIndex]);

							// A spawn checkbox clears the mode checkboxes and all trace
							// checkboxes. Clearing a trace item sets ImageMode to 0, so ImageMode
							// 6 is assigned last. Other spawn checkboxes are not cleared here.
							ImageArray.spawnNameItem[TargetFrameIndex][SpawnIndex].addItemListener(new ItemListener()
							{
								public void itemStateChanged(ItemEvent evt)
								{
									AbstractButton cmp = (AbstractButton)evt.getSource();
									if (cmp.getModel().isSelected())
									{
										ImageArray.zoomItem[TargetFrameIndex].setSelected(false);
										ImageArray.recenterItem[TargetFrameIndex].setSelected(false);
										ImageArray.zoomOutItemA[TargetFrameIndex].setSelected(false);
										ImageArray.zoomOutItemB[TargetFrameIndex].setSelected(false);
										ImageArray.iterItem[TargetFrameIndex].setSelected(false);
										for(int i=0; i<ImageArray.traceNameItem[TargetFrameIndex].length; i++)
										{
											if (ImageArray.traceNameItem[TargetFrameIndex][i].isSelected()) {ImageArray.traceNameItem[TargetFrameIndex][i].setSelected(false);}
										}
										ImageArray.ImageMode[TargetFrameIndex] = 6;
									}
								}
							});

							// SpawnIndex is a fresh local on each pass of the loop, so each hover
							// item keeps its own slot.
							ImageArray.hoverNameItem[TargetFrameIndex][SpawnIndex].addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent evt)
								{
									// This allows at most one realtime window per spawn entry of
									// this frame while HoverOpen is set for it.
									if (!ImageArray.HoverOpen[TargetFrameIndex][SpawnIndex]) {
										AbstractButton cmp = (AbstractButton)evt.getSource();
										// A result of -1 means no frame index was obtained, and
										// nothing opens.
										int NewFrameIndex = GetNewFrameIndex();
										if (NewFrameIndex > -1) {
											int ProfileIndex = Integer.parseInt(cmp.getName());
											if (ProfileIndex>-1) {
												for (int i = 0; i < ImageArray.traceNameItem[TargetFrameIndex].length; i++) {
													if (ImageArray.traceNameItem[TargetFrameIndex][i].isSelected()) {ImageArray.traceNameItem[TargetFrameIndex][i].setSelected(false);}
												}
												SpawnHoverWindow(NewFrameIndex, TargetFrameIndex,ProfileIndex,SpawnIndex);
												// Checking the spawn box fires its listener. That
												// listener clears the mode checkboxes and sets
												// ImageMode to 6, which the next line sets again.
												ImageArray.spawnNameItem[TargetFrameIndex][SpawnIndex].setSelected(true);
												ImageArray.ImageMode[TargetFrameIndex] = 6;
											}
										}
									}
								}
							});
						}
					}
				}
			}

			// The first item lists point info. After the separator there is one checkbox per
			// distinguished point, each toggling that point's visibility.
			if (ImageArray.DPointArray[TargetFrameIndex].length > 0)
			{
				ImageMenu.addSeparator();

				ImageArray.dPointMenu[TargetFrameIndex] = new JMenu("Distinguished Points ->");
				ImageMenu.add(ImageArray.dPointMenu[TargetFrameIndex]);

				ImageArray.dPointShowItem[TargetFrameIndex] = new JMenuItem("Show Point Info");
				ImageArray.dPointShowItem[TargetFrameIndex].addActionListener(new myActionListener());
				ImageArray.dPointMenu[TargetFrameIndex].add(ImageArray.dPointShowItem[TargetFrameIndex]);

				ImageArray.dPointMenu[TargetFrameIndex].addSeparator();

				for (int s = 0; s < ImageArray.DPointArray[TargetFrameIndex].length; s++)
				{
					int dPointIndex = ImageArray.adddPointNameItem(TargetFrameIndex);
					if (dPointIndex > -1)
					{
						ImageArray.dPointNameItem[TargetFrameIndex][dPointIndex] = new JCheckBoxMenuItem(ImageArray.DPointArray[TargetFrameIndex].Name[dPointIndex]);
						// The name holds the loop position s, while the label is read using
						// dPointIndex.
						ImageArray.dPointNameItem[TargetFrameIndex][dPointIndex].setName(String.valueOf(s));
						ImageArray.dPointMenu[TargetFrameIndex].add(ImageArray.dPointNameItem[TargetFrameIndex][dPointIndex]);
						ImageArray.dPointNameItem[TargetFrameIndex][dPointIndex].addItemListener(new ItemListener()
						{
							public void itemStateChanged(ItemEvent evt)
							{
								AbstractButton cmp = (AbstractButton)evt.getSource();
								// The index comes from the name set when the item was built. The
								// bounds test keeps a name beyond Visible from being written.
								int PointIndex = Integer.parseInt(cmp.getName());
								if (PointIndex < ImageArray.DPointArray[TargetFrameIndex].Visible.length)
								{
									if (cmp.getModel().isSelected())
									{ImageArray.DPointArray[TargetFrameIndex].Visible[PointIndex] = true;}
									else
									{ImageArray.DPointArray[TargetFrameIndex].Visible[PointIndex] = false;}
									// Only the image panel is repainted, not the whole frame.
									ImageArray.ImagePanels[TargetFrameIndex].repaint();
								}
							}
						});
					}
				}
			}

			// Depends on newwindowItem having been created above, which happens only when the
			// IsMoviePreview argument is false. The item is left checked by default.
			ImageArray.newwindowItem[TargetFrameIndex].setSelected(true);
		}

		// The colour menu is added for every frame, including previews.
		ImageArray.colorMenu[TargetFrameIndex] = new JMenu(" Colors & Points");
		ImageMenuBar.add(ImageArray.colorMenu[TargetFrameIndex]);

		ImageArray.ChooseTraceColorItem[TargetFrameIndex] = new JMenuItem("Choose Trace Color");
		ImageArray.ChooseTraceColorItem[TargetFrameIndex].addActionListener(new myActionListener());
		ImageArray.colorMenu[TargetFrameIndex].add(ImageArray.ChooseTraceColorItem[TargetFrameIndex]);

		ImageArray.ChooseInSetColorItem[TargetFrameIndex] = new JMenuItem("Choose 'In Set' Color");
		ImageArray.ChooseInSetColorItem[TargetFrameIndex].addActionListener(new myActionListener());
		ImageArray.colorMenu[TargetFrameIndex].add(ImageArray.ChooseInSetColorItem[TargetFrameIndex]);

		ImageArray.ChooseSelectionFillColorItem[TargetFrameIndex] = new JMenuItem("Choose Selection Fill Color");
		ImageArray.ChooseSelectionFillColorItem[TargetFrameIndex].addActionListener(new myActionListener());
		ImageArray.colorMenu[TargetFrameIndex].add(ImageArray.ChooseSelectionFillColorItem[TargetFrameIndex]);

		ImageArray.ChooseSelectionFrameColorItem[TargetFrameIndex] = new JMenuItem("Choose Selection Frame Color");
		ImageArray.ChooseSelectionFrameColorItem[TargetFrameIndex].addActionListener(new myActionListener());
		ImageArray.colorMenu[TargetFrameIndex].add(ImageArray.ChooseSelectionFrameColorItem[TargetFrameIndex]);

		ImageArray.ChooseDPointsColorItem[TargetFrameIndex] = new JMenuItem("Choose Distinguished Points Color");
		ImageArray.ChooseDPointsColorItem[TargetFrameIndex].addActionListener(new myActionListener());
		ImageArray.colorMenu[TargetFrameIndex].add(ImageArray.ChooseDPointsColorItem[TargetFrameIndex]);

		ImageArray.ChooseDPointSizeItem[TargetFrameIndex] = new JMenuItem("Choose Point Size (radius)");
		ImageArray.ChooseDPointSizeItem[TargetFrameIndex].addActionListener(new myActionListener());
		ImageArray.colorMenu[TargetFrameIndex].add(ImageArray.ChooseDPointSizeItem[TargetFrameIndex]);

		// The glue takes up the spare width, which places QuickInfo at the right end of the bar.
		ImageMenuBar.add(Box.createHorizontalGlue());
		ImageArray.nameMenu[TargetFrameIndex] = new JMenu("QuickInfo");
		ImageMenuBar.add(ImageArray.nameMenu[TargetFrameIndex]);
		ImageArray.nameMenu[TargetFrameIndex].add(new JMenuItem("Profile: "+ImageArray.FriendlyName[TargetFrameIndex]));
		ImageArray.nameMenu[TargetFrameIndex].add(new JMenuItem("Index: "+String.valueOf(TargetFrameIndex)));

		return ImageMenuBar;
	}

}
