package core;
import gui.MyFilter;
import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;

public class deTool {

    public  static  JDesktopPane        MyDesktop=null;
    public  static  ImageData           ImageArray;
	public  static  ProfileData         ProfileArray;
	public  static  boolean             MovieLoadMode = false;

	/**
	 * Reads a .dmo movie file into a newly reserved frame and rebuilds its segment list and movie
	 * controls. MovieLoadMode stays true for the whole load and is reset on every return path.
	 * Returns 1 when a valid file with a parent profile and segments was loaded, and 0 on cancel,
	 * on invalid content or after an exception.
	 */
	public static synchronized int LoadMovieInfo(){

		MovieLoadMode=true;

        boolean FoundValidFile=false;
        String ParentProfile=null;
        String MovieName=null;
        double MinX=0;
        double MaxX=0;
        double MinY=0;
        double MaxY=0;

        int mode=0;
        int SegCounter=-1;
        String SegName="";

        int ConfigLineCounter=0;
        String ConfigLine[]=new String[1];
		// The frame index is reserved before the dialog opens; a result of -1 means no frame is
		// free, and the file is then never read.
		int TargetFrameIndex = GetNewFrameIndex();

        JFileChooser fc = new JFileChooser();
		try {
			// The dialog starts in the canonical form of the working directory.
			File f = new File(new File(".").getCanonicalPath());
			fc.setCurrentDirectory(f);

				MyFilter fileFilter=     new MyFilter();
				fileFilter.addExtension(".dmo");

				fc.addChoosableFileFilter(fileFilter);

			int returnVal = fc.showOpenDialog(MyDesktop);

			if (returnVal == fc.APPROVE_OPTION) {
				File file = fc.getSelectedFile();
				if (file != null && TargetFrameIndex > -1){

					BufferedReader input = new BufferedReader(new FileReader(file));
					String line = null;
					while ((line = input.readLine()) != null) {
						line.trim();
						// The header line only marks the file as valid and is not stored; other
						// lines are parsed even if the header never appears.
						if (line.equals("~DeTool movie data file~")){
							FoundValidFile=true;
							continue;
						}
						line.trim();
						// Text from a "//" marker onward is dropped before the key is matched.
						int ComLoc = line.indexOf("//",0);
						if (ComLoc > 0){
							line=line.substring(0,ComLoc).trim();
						}

						if (line.length() > 0){

							// Keys are matched as substrings anywhere in the line. Segment keys
							// such as "Min X" contain a space, so the top-level "MinX" checks do
							// not catch them.
							if (line.indexOf("ParentProfile") > -1){
								int ALoc = line.indexOf("=");
								if (ALoc > -1 && line.length() > ALoc){
									ParentProfile= line.substring(ALoc+1);
								}
							}else{
								if (line.indexOf("MovieName") > -1){
									int ALoc = line.indexOf("=");
									if (ALoc > -1 && line.length() > ALoc){
										MovieName= line.substring(ALoc+1);
									}
								}else{
									if (line.indexOf("MinX") > -1){
										int ALoc = line.indexOf("=");
										if (ALoc > -1 && line.length() > ALoc){
											String Value=line.substring(ALoc+1,line.length());
											MinX=Double.parseDouble(Value);
										}
									}else{
										if (line.indexOf("MaxX") > -1){
											int ALoc = line.indexOf("=");
											if (ALoc > -1 && line.length() > ALoc){
												String Value=line.substring(ALoc+1,line.length());
												MaxX=Double.parseDouble(Value);
											}
										}else{
											if (line.indexOf("MinY") > -1){
												int ALoc = line.indexOf("=");
												if (ALoc > -1 && line.length() > ALoc){
													String Value=line.substring(ALoc+1,line.length());
													MinY=Double.parseDouble(Value);
												}
											}else{
												if (line.indexOf("MaxY") > -1){
													int ALoc = line.indexOf("=");
													if (ALoc > -1 && line.length() > ALoc){
														String Value=line.substring(ALoc+1,line.length());
														MaxY=Double.parseDouble(Value);
													}
												}
											}
										}
									}
								}
							}

							// Every non-empty line, header keys included, is kept for the second
							// pass over segment blocks below.
							ConfigLineCounter++;
							ConfigLine = (String[]) ResizeArray(ConfigLine,ConfigLineCounter);
							ConfigLine[ConfigLineCounter-1]=line;
						}
					}
					input.close();

					// Without ParentProfile nothing is built: the frame takes its file name and
					// profile settings from it.
					if (ParentProfile != null){
						ImageArray.FileName[TargetFrameIndex]  = ParentProfile;
						int ProfileIndex = ProfileArray.GetIndex(ImageArray.FileName[TargetFrameIndex]);
						CopyProfileToImage(TargetFrameIndex, ProfileIndex);
						ImageArray.MovieOpen[TargetFrameIndex] = true;
						ImageArray.MinX[TargetFrameIndex]=MinX;
						ImageArray.MaxX[TargetFrameIndex]=MaxX;
						ImageArray.MinY[TargetFrameIndex]=MinY;
						ImageArray.MaxY[TargetFrameIndex]=MaxY;

						if (MovieName == null){
							MovieName="my awesome movie";
						}
						// The image window and movie frame must exist before the segment list and
						// segment array of this frame are used below.
						SpawnImageWindow(TargetFrameIndex,-1,1,false);
						CreateMovieFrame(TargetFrameIndex);
						for (int i = 0; i < ImageArray.MovieSegmentList[TargetFrameIndex].getItemCount(); i++) {
							ImageArray.MovieSegmentList[TargetFrameIndex].removeItemAt(i);
							ImageArray.SegArray[TargetFrameIndex].delete(i);
						}
						ImageArray.segIndex[TargetFrameIndex] = 0;

						ImageArray.MovieName[TargetFrameIndex] = MovieName;

						boolean SkipThisLine=false;
						// Second pass: only lines between "{Segment" and "{/Segment" are applied
						// (mode 1); lines outside a block fall through the switch.
						for (int i = 0; i < ConfigLineCounter; i++) {
							SkipThisLine=false;
							line=ConfigLine[i];
							if (line.indexOf("{Segment") > -1){
								mode=1; //Reading Segment Data
								SkipThisLine=true;
								int ALoc = line.indexOf("=");
								if (line.length() > ALoc+1){
									SegCounter=-1;
									// The last character of the line is cut off, so
									// "{Segment=Intro}" gives the name "Intro".
									SegName=line.substring(ALoc+1,line.length()-1);
								}
							}else{
								if (line.indexOf("{/Segment") > -1){
									mode=0;
									// The segment's name enters the list only when its closing tag
									// is reached, using the most recently opened name.
									ImageArray.MovieSegmentList[TargetFrameIndex].addItem(MakeObj(SegName));
									SkipThisLine=true;
								}
							}

							if (!SkipThisLine){
								switch(mode){
								case 1:
									int ALoc = line.indexOf("=",0);
									if (ALoc > -1 && line.length() > ALoc){
										// Name and Value are not trimmed, so a key must sit
										// directly against '=' to match, and Integer.parseInt
										// rejects surrounding spaces.
										String Name= line.substring(0,ALoc);
										String Value=line.substring(ALoc+1,line.length());
										// "Spawn Profile" sets SegCounter, which every later key
										// in the block writes into, so it must come first in a
										// segment.
										if (Name.equalsIgnoreCase("Spawn Profile")){
											String SpawnFriendlyName=Value;
											int p = ProfileArray.GetIndex(SpawnFriendlyName);
											// No segment is added when the profile name is
											// unknown, when no frame index is free, or when the
											// name is not already in this frame's spawn list.
											if (p > -1){
												// Each segment reserves its own frame index, which
												// is passed to the segment array together with the
												// spawn list position.
												int NewFrameIndex = GetNewFrameIndex();
												if (NewFrameIndex > -1){
													int SpawnIndex=-1;
													for (int s = 0; s < ImageArray.MovieSpawnList[TargetFrameIndex].getItemCount(); s++) {
														if (ImageArray.MovieSpawnList[TargetFrameIndex].getItemAt(s).toString().equals(SpawnFriendlyName)){
															SpawnIndex=s;
															System.out.println("spawnindex = " + s);
															break;
														}
													}
													if (SpawnIndex > -1){
														SegCounter=ImageArray.SegArray[TargetFrameIndex].add(NewFrameIndex , SpawnIndex);
														ImageArray.SegArray[TargetFrameIndex].Valid[SegCounter]=true;
														// Colour and detection settings are copied from the
														// profile at index p into the new segment.
														ImageArray.SegArray[TargetFrameIndex].cDensity[SegCounter] = ProfileArray.cDensity[p];
														ImageArray.SegArray[TargetFrameIndex].cLight[SegCounter]= ProfileArray.cLight[p];

														ImageArray.SegArray[TargetFrameIndex].DoCycleDetection[SegCounter]= ProfileArray.DoCycleDetection[p];
														ImageArray.SegArray[TargetFrameIndex].CycleDetectionMode[SegCounter]= ProfileArray.CycleDetectionMode[p];

														ImageArray.SegArray[TargetFrameIndex].DoBasinDetection[SegCounter]= ProfileArray.DoBasinDetection[p];
														ImageArray.SegArray[TargetFrameIndex].BasinDetectionMode[SegCounter]= ProfileArray.BasinDetectionMode[p];
														ImageArray.SegArray[TargetFrameIndex].BasinPaletteType[SegCounter]= ProfileArray.BasinPaletteType[p];
														ImageArray.SegArray[TargetFrameIndex].BasinShift[SegCounter]= ProfileArray.BasinShift[p];

													}
												}
											}
										}
										else{
											if (Name.equalsIgnoreCase("Iterations")){
												ImageArray.SegArray[TargetFrameIndex].MaxIter[SegCounter] = Integer.parseInt(Value);
											}
											else{
												if (Name.equalsIgnoreCase("Length")){
													ImageArray.SegArray[TargetFrameIndex].Length[SegCounter] = Integer.parseInt(Value);
												}
												else{
													if (Name.equalsIgnoreCase("FPS")){
														ImageArray.SegArray[TargetFrameIndex].FPS[SegCounter] = Integer.parseInt(Value);
													}
													else{
														if (Name.equalsIgnoreCase("Width")){
															ImageArray.SegArray[TargetFrameIndex].Width[SegCounter] = Integer.parseInt(Value);
														}
														else{
															if (Name.equalsIgnoreCase("Height")){
																ImageArray.SegArray[TargetFrameIndex].Height[SegCounter] = Integer.parseInt(Value);
															}
															else{
																if (Name.equalsIgnoreCase("Zoom")){
																	ImageArray.SegArray[TargetFrameIndex].Zoom[SegCounter] = Double.parseDouble(Value);
																}
																else{
																	if (Name.equalsIgnoreCase("Segment Type")){
																		// Any value containing "line" marks a straight
																		// segment and any containing "curve" marks a curve;
																		// other values leave the flag unchanged.
																		if (Value.indexOf("line") > -1){
																			ImageArray.SegArray[TargetFrameIndex].IsLine[SegCounter] = true;
																		}
																		else{
																			if (Value.indexOf("curve") > -1){
																				ImageArray.SegArray[TargetFrameIndex].IsLine[SegCounter] = false;
																			}
																		}
																	}
																	else{
																		if (Name.equalsIgnoreCase("X Path")){
																			ImageArray.SegArray[TargetFrameIndex].XPath[SegCounter] = Value;
																		}
																		else{
																			if (Name.equalsIgnoreCase("Y Path")){
																				ImageArray.SegArray[TargetFrameIndex].YPath[SegCounter] = Value;
																			}
																			else{
																				if (Name.equalsIgnoreCase("t Start")){
																					ImageArray.SegArray[TargetFrameIndex].tStart[SegCounter] = Value;
																				}
																				else{
																					if (Name.equalsIgnoreCase("t End")){
																						ImageArray.SegArray[TargetFrameIndex].tEnd[SegCounter] = Value;
																					}
																					else{
																						if (Name.equalsIgnoreCase("xP0")){
																							ImageArray.SegArray[TargetFrameIndex].xP0[SegCounter] = Double.parseDouble(Value);
																						}
																						else{
																							if (Name.equalsIgnoreCase("yP0")){
																								ImageArray.SegArray[TargetFrameIndex].yP0[SegCounter] = Double.parseDouble(Value);
																							}
																							else{
																								if (Name.equalsIgnoreCase("xP1")){
																									ImageArray.SegArray[TargetFrameIndex].xP1[SegCounter] = Double.parseDouble(Value);
																								}
																								else{
																									if (Name.equalsIgnoreCase("yP1")){
																										ImageArray.SegArray[TargetFrameIndex].yP1[SegCounter] = Double.parseDouble(Value);
																									}
																									else{
																										if (Name.equalsIgnoreCase("xP2")){
																											ImageArray.SegArray[TargetFrameIndex].xP2[SegCounter] = Double.parseDouble(Value);
																										}
																										else{
																											if (Name.equalsIgnoreCase("yP2")){
																												ImageArray.SegArray[TargetFrameIndex].yP2[SegCounter] = Double.parseDouble(Value);
																											}
																											else{
																												if (Name.equalsIgnoreCase("xP3")){
																													ImageArray.SegArray[TargetFrameIndex].xP3[SegCounter] = Double.parseDouble(Value);
																												}
																												else{
																													if (Name.equalsIgnoreCase("yP3")){
																														ImageArray.SegArray[TargetFrameIndex].yP3[SegCounter] = Double.parseDouble(Value);
																													}
																													else{
																														if (Name.equalsIgnoreCase("Min X")){
																															ImageArray.SegArray[TargetFrameIndex].MinX[SegCounter] = Double.parseDouble(Value);
																														}
																														else{
																															if (Name.equalsIgnoreCase("Max X")){
																																ImageArray.SegArray[TargetFrameIndex].MaxX[SegCounter] = Double.parseDouble(Value);
																															}
																															else{
																																if (Name.equalsIgnoreCase("Min Y")){
																																	ImageArray.SegArray[TargetFrameIndex].MinY[SegCounter] = Double.parseDouble(Value);
																																}
																																else{
																																	if (Name.equalsIgnoreCase("Max Y")){
																																		ImageArray.SegArray[TargetFrameIndex].MaxY[SegCounter] = Double.parseDouble(Value);
																																	}
																																	else{
																																		if (Name.equalsIgnoreCase("SegColor")){
																																			// The value is read as a hexadecimal RGB number:
																																			// "FF0000" gives red. Only the low 24 bits are used,
																																			// so the colour is opaque.
																																			ImageArray.SegArray[TargetFrameIndex].Color[SegCounter] = new Color(Integer.parseInt(Value, 16));
																																		}
																																	}
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																									}
																								}
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
									break;
								}
							}
						}
						if (SegCounter > 0){
							ImageArray.MovieSegmentList[TargetFrameIndex].setSelectedIndex(0);
						}
					}
				}
				// The controls are filled only for a file that had the header, a parent profile
				// and a last segment index above 0.
				if (FoundValidFile && ParentProfile != null && SegCounter > 0){
					MovieLoadMode=false;


					ImageArray.ImageMode[TargetFrameIndex] = 8;

					// CreateSegment is held true while the fields are set and the segments drawn,
					// and is cleared before returning.
					ImageArray.CreateSegment[TargetFrameIndex] = true;

					// The controls show segment 0, matching the list selection made below.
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
					ImageArray.MovieHeightTF[TargetFrameIndex].setEnabled(false);


					ImageArray.MovieMinXTF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].MinX[0]);
					ImageArray.MovieMinYTF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].MinY[0]);
					ImageArray.MovieMaxXTF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].MaxX[0]);
					ImageArray.MovieMaxYTF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].MaxY[0]);

					ImageArray.MovieLengthTF[TargetFrameIndex].setValue(ImageArray.SegArray[TargetFrameIndex].Length[0]);
					// The frame rate maps to list positions 30 to 0, 20 to 1 and 10 to 2; any
					// other rate leaves the selection as it is.
					switch (ImageArray.SegArray[TargetFrameIndex].FPS[0]) {
						case 10:
							ImageArray.MovieFPSList[TargetFrameIndex].setSelectedIndex(2);
							break;
						case 20:
							ImageArray.MovieFPSList[TargetFrameIndex].setSelectedIndex(1);
							break;
						case 30:
							ImageArray.MovieFPSList[TargetFrameIndex].setSelectedIndex(0);
							break;
					}

					// The P1 and P2 controls are enabled only for a curve segment.
					if (ImageArray.SegArray[TargetFrameIndex].IsLine[0]){
						ImageArray.MovieLine[TargetFrameIndex].setSelected(true);
						ImageArray.MovieP1Draw[TargetFrameIndex].setEnabled(false);
						ImageArray.MoviexP1TF[TargetFrameIndex].setEnabled(false);
						ImageArray.MovieyP1TF[TargetFrameIndex].setEnabled(false);
						ImageArray.MovieP2Draw[TargetFrameIndex].setEnabled(false);
						ImageArray.MoviexP2TF[TargetFrameIndex].setEnabled(false);
						ImageArray.MovieyP2TF[TargetFrameIndex].setEnabled(false);
					}
					else{
						ImageArray.MovieBezier[TargetFrameIndex].setSelected(true);
						ImageArray.MovieP1Draw[TargetFrameIndex].setEnabled(true);
						ImageArray.MoviexP1TF[TargetFrameIndex].setEnabled(true);
						ImageArray.MovieyP1TF[TargetFrameIndex].setEnabled(true);
						ImageArray.MovieP2Draw[TargetFrameIndex].setEnabled(true);
						ImageArray.MoviexP2TF[TargetFrameIndex].setEnabled(true);
						ImageArray.MovieyP2TF[TargetFrameIndex].setEnabled(true);
					}

					ImageArray.MovieP0ActiveLabel[TargetFrameIndex].setText("active ->");
					ImageArray.MovieP1ActiveLabel[TargetFrameIndex].setText("");
					ImageArray.MovieP2ActiveLabel[TargetFrameIndex].setText("");
					ImageArray.MovieP3ActiveLabel[TargetFrameIndex].setText("");

					// Indexes 0 through SegCounter inclusive are drawn.
					for (int s = 0; s <= SegCounter; s++) {
						DrawMovieSegment(TargetFrameIndex , s);
					}
					ImageArray.MovieSegmentList[TargetFrameIndex].setSelectedIndex(0);
					ImageArray.MovieShowAllSegments[TargetFrameIndex].setSelected(true);
					ImageArray.CreateSegment[TargetFrameIndex] = false;
					return 1;
				}
			}

		}catch(Exception ex){
			Logger.getLogger(deTool.class.getName()).log(Level.SEVERE, null, ex);
			Log(ExToString(ex), -1);
		}
		MovieLoadMode=false;
		return 0;

	}

}
