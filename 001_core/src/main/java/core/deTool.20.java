package core;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class deTool {
  //Main Arrays
  static public ImageData ImageArray;
  static public ProfileData ProfileArray;
  
  static public void ExportMovieInfo(int TargetFrameIndex,String MovieFileName)
  {
      //Writes out the current movie to a ".dmo" file
      try
      {
          //Create file
          File f=new File(MovieFileName+".dmo");
          // FileOutputStream replaces any existing file with the same name, and ".dmo" is always
          // appended to the given name.
          OutputStream out = new BufferedOutputStream(new FileOutputStream(f));
          
          //Header
          String data="~DeTool movie data file~\n";
          
          //Movie Specific data
          data+="ParentProfile="+ImageArray.FileName[TargetFrameIndex]+"\n";
          
          data+="MovieName="+ImageArray.MovieName[TargetFrameIndex]+"\n";
          
          data+="MinX="+ImageArray.MinX[TargetFrameIndex]+"\n";
          data+="MaxX="+ImageArray.MaxX[TargetFrameIndex]+"\n";
          data+="MinY="+ImageArray.MinY[TargetFrameIndex]+"\n";
          data+="MaxY="+ImageArray.MaxY[TargetFrameIndex]+"\n";
          
          // The header and movie bounds are written before any segment block, and getBytes uses
          // the platform's default charset.
          out.write(data.getBytes());
          //Loop through segments
          for(int n=0;n<ImageArray.SegArray[TargetFrameIndex].Valid.length;n++)
          {
              // Only valid segments are written; n still indexes every parallel array and
              // MovieSegmentList, so these must keep the same ordering.
              if(ImageArray.SegArray[TargetFrameIndex].Valid[n])
              {
                  // The buffer is reset per segment so each block is written on its own.
                  data="";
                      // Every segment takes its spawn profile from the list's current selection,
                      // not from n, so all segments written in one call share the same Spawn
                      // Profile.
                      int spawnIndex=ImageArray.MovieSpawnList[TargetFrameIndex].getSelectedIndex();
                      int ProfileIndex=ProfileArray.GetIndex(ImageArray.MovieSpawnList[TargetFrameIndex].getItemAt(spawnIndex).toString());
                     
                      //write out everything
                      data+="{Segment="+ImageArray.MovieSegmentList[TargetFrameIndex].getItemAt(n).toString()+"}\n";
                      data+="Spawn Profile="+ProfileArray.FriendlyName[ProfileIndex]+"\n";
                      data+="Iterations="+ImageArray.SegArray[TargetFrameIndex].MaxIter[n]+"\n";
                      data+="Length="+ImageArray.SegArray[TargetFrameIndex].Length[n]+"\n";
                      data+="FPS="+ImageArray.SegArray[TargetFrameIndex].FPS[n]+"\n";
                      data+="Width="+ImageArray.SegArray[TargetFrameIndex].Width[n]+"\n";
                      data+="Height="+ImageArray.SegArray[TargetFrameIndex].Height[n]+"\n";
                      data+="Zoom="+ImageArray.SegArray[TargetFrameIndex].Zoom[n]+"\n";
                      
                      // Any segment that is not a line is written as "curve".
                      if(ImageArray.SegArray[TargetFrameIndex].IsLine[n])
                        data+="Segment Type=line\n";
                      else
                        data+="Segment Type=curve\n";
                      
                      data+="X Path="+ImageArray.SegArray[TargetFrameIndex].XPath[n]+"\n";
                      data+="Y Path="+ImageArray.SegArray[TargetFrameIndex].YPath[n]+"\n";
                      data+="t Start="+ImageArray.SegArray[TargetFrameIndex].tStart[n]+"\n";
                      data+="t End="+ImageArray.SegArray[TargetFrameIndex].tEnd[n]+"\n";
                      data+="xP0="+ImageArray.SegArray[TargetFrameIndex].xP0[n]+"\n";
                      data+="yP0="+ImageArray.SegArray[TargetFrameIndex].yP0[n]+"\n";
                      data+="xP1="+ImageArray.SegArray[TargetFrameIndex].xP1[n]+"\n"; 
                      data+="yP1="+ImageArray.SegArray[TargetFrameIndex].yP1[n]+"\n";  
                      data+="xP2="+ImageArray.SegArray[TargetFrameIndex].xP2[n]+"\n";    
                      data+="yP2="+ImageArray.SegArray[TargetFrameIndex].yP2[n]+"\n";
                      data+="xP3="+ImageArray.SegArray[TargetFrameIndex].xP3[n]+"\n";   
                      data+="yP3="+ImageArray.SegArray[TargetFrameIndex].yP3[n]+"\n";  
                      data+="Min X="+ImageArray.SegArray[TargetFrameIndex].MinX[n]+"\n";   
                      data+="Max X="+ImageArray.SegArray[TargetFrameIndex].MaxX[n]+"\n";   
                      data+="Min Y="+ImageArray.SegArray[TargetFrameIndex].MinY[n]+"\n";   
                      data+="Max Y="+ImageArray.SegArray[TargetFrameIndex].MaxY[n]+"\n";

                      //deal with color
                      data+="SegColor="+ColorToString(ImageArray.SegArray[TargetFrameIndex].Color[n])+"\n";
                      
                      data+="{/Segment}\n";
                      out.write(data.getBytes());
              }
          }
          out.flush();
          out.close();
      }
      catch (Exception ex) 
      {
          // Any failure is logged here and not rethrown, so the caller cannot tell whether the
          // export worked, and a partly written file may be left behind.
          java.util.logging.Logger.getLogger(deTool.class.getName()).log(Level.SEVERE, null, ex);
          
          Log(ExToString(ex),TargetFrameIndex);            
     }
  }  
}
