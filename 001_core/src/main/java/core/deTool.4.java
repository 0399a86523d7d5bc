package core;

import eltetec.eltetec_2;
import java.util.logging.Level;
import java.util.logging.Logger;
import math.MathEval;

/**
 * Static holders for the client, image and profile tables. The synchronized methods all lock on
 * this class, so they never interleave with one another.
 */
public class deTool{
	
	public static ClientData ClientArray;
	public static ImageData ImageArray;
	public static ProfileData ProfileArray;
	
	public static synchronized void CopyImageToImage(int OldFrameIndex,int NewFrameIndex){
		// Reference-valued entries are assigned, not cloned, so both frames then share the same
		// objects.
		ImageArray.ElteTec[NewFrameIndex]=ImageArray.ElteTec[OldFrameIndex];
		ImageArray.UseClients[NewFrameIndex]=ImageArray.UseClients[OldFrameIndex];
		ImageArray.ZoomOutScale[NewFrameIndex]=ImageArray.ZoomOutScale[OldFrameIndex];
		ImageArray.BasinShift[NewFrameIndex]=ImageArray.BasinShift[OldFrameIndex];
		ImageArray.ColorBlock[NewFrameIndex]=ImageArray.ColorBlock[OldFrameIndex];
		ImageArray.Spawn[NewFrameIndex]=ImageArray.Spawn[OldFrameIndex];
		ImageArray.SpawnFriendlyName[NewFrameIndex]=ImageArray.SpawnFriendlyName[OldFrameIndex];
		ImageArray.SpawnTraceIndex[NewFrameIndex]=ImageArray.SpawnTraceIndex[OldFrameIndex];
		ImageArray.ConstLines[NewFrameIndex]=ImageArray.ConstLines[OldFrameIndex];
		ImageArray.ConstParsedLines[NewFrameIndex]=ImageArray.ConstParsedLines[OldFrameIndex];
		ImageArray.ParamNames[NewFrameIndex]=ImageArray.ParamNames[OldFrameIndex];
		ImageArray.ParamValues[NewFrameIndex]=ImageArray.ParamValues[OldFrameIndex];
		ImageArray.ParamType[NewFrameIndex]=ImageArray.ParamType[OldFrameIndex];
		ImageArray.VarLines[NewFrameIndex]=ImageArray.VarLines[OldFrameIndex];
		ImageArray.VarParsedLines[NewFrameIndex]=ImageArray.VarParsedLines[OldFrameIndex];
		ImageArray.IDStr[NewFrameIndex]=ImageArray.IDStr[OldFrameIndex];
		ImageArray.ProbeArray[NewFrameIndex]=ImageArray.ProbeArray[OldFrameIndex];
		ImageArray.TraceInfoArray[NewFrameIndex]=ImageArray.TraceInfoArray[OldFrameIndex];
		ImageArray.PaletteNum[NewFrameIndex]=ImageArray.PaletteNum[OldFrameIndex];
		// Hover state is not copied. The new frame gets fresh arrays, all false or 0, sized to its
		// Spawn array, or empty when Spawn is null, so they are never null afterwards.
		if(ImageArray.Spawn[NewFrameIndex]!=null){
			ImageArray.HoverBusy[NewFrameIndex]=new boolean[ImageArray.Spawn[OldFrameIndex].length];
			ImageArray.HoverOpen[NewFrameIndex]=new boolean[ImageArray.Spawn[OldFrameIndex].length];
			ImageArray.HoverIndex[NewFrameIndex]=new int[ImageArray.Spawn[OldFrameIndex].length];			
		}else{
			ImageArray.HoverBusy[NewFrameIndex]=new boolean[0];
			ImageArray.HoverOpen[NewFrameIndex]=new boolean[0];
			ImageArray.HoverIndex[NewFrameIndex]=new int[0];
		}
		ImageArray.Name[NewFrameIndex]=ImageArray.Name[OldFrameIndex];
		ImageArray.FileName[NewFrameIndex]=ImageArray.FileName[OldFrameIndex];
		ImageArray.FriendlyName[NewFrameIndex]=ImageArray.FriendlyName[OldFrameIndex];
		ImageArray.InheritParameters[NewFrameIndex]=ImageArray.InheritParameters[OldFrameIndex];
		ImageArray.MaxIter[NewFrameIndex]=ImageArray.MaxIter[OldFrameIndex];
		ImageArray.Width[NewFrameIndex]=ImageArray.Width[OldFrameIndex];
		ImageArray.Height[NewFrameIndex]=ImageArray.Height[OldFrameIndex];
		ImageArray.MinX[NewFrameIndex]=ImageArray.MinX[OldFrameIndex];
		ImageArray.MaxX[NewFrameIndex]=ImageArray.MaxX[OldFrameIndex];
		ImageArray.MinY[NewFrameIndex]=ImageArray.MinY[OldFrameIndex];
		ImageArray.MaxY[NewFrameIndex]=ImageArray.MaxY[OldFrameIndex];
		ImageArray.XFactor[NewFrameIndex]=ImageArray.XFactor[OldFrameIndex];
		ImageArray.YFactor[NewFrameIndex]=ImageArray.YFactor[OldFrameIndex];
		ImageArray.cX[NewFrameIndex]=ImageArray.cX[OldFrameIndex];
		ImageArray.cY[NewFrameIndex]=ImageArray.cY[OldFrameIndex];
		ImageArray.cDensity[NewFrameIndex]=ImageArray.cDensity[OldFrameIndex];
		ImageArray.cLight[NewFrameIndex]=ImageArray.cLight[OldFrameIndex];
		ImageArray.InSetColor[NewFrameIndex]=ImageArray.InSetColor[OldFrameIndex];
		ImageArray.TraceColor[NewFrameIndex]=ImageArray.TraceColor[OldFrameIndex];
		ImageArray.MovieFillColor[NewFrameIndex]=ImageArray.MovieFillColor[OldFrameIndex];
		ImageArray.SelectionFillColor[NewFrameIndex]=ImageArray.SelectionFillColor[OldFrameIndex];
		ImageArray.SelectionFrameColor[NewFrameIndex]=ImageArray.SelectionFrameColor[OldFrameIndex];
		ImageArray.DPointsColor[NewFrameIndex]=ImageArray.DPointsColor[OldFrameIndex];
		ImageArray.OverlayLoc[NewFrameIndex]=ImageArray.OverlayLoc[OldFrameIndex];
		ImageArray.OverlayParent[NewFrameIndex]=ImageArray.OverlayParent[OldFrameIndex];
		ImageArray.DoSplit[NewFrameIndex]=ImageArray.DoSplit[OldFrameIndex];
		ImageArray.DoCycleDetection[NewFrameIndex]=ImageArray.DoCycleDetection[OldFrameIndex];
		ImageArray.CycleDetectionMode[NewFrameIndex]=ImageArray.CycleDetectionMode[OldFrameIndex];
		ImageArray.DoBasinDetection[NewFrameIndex]=ImageArray.DoBasinDetection[OldFrameIndex];
		ImageArray.BasinDetectionMode[NewFrameIndex]=ImageArray.BasinDetectionMode[OldFrameIndex];
		ImageArray.BasinPaletteType[NewFrameIndex]=ImageArray.BasinPaletteType[OldFrameIndex];
		ImageArray.DPointDArray[NewFrameIndex]=ImageArray.DPointDArray[OldFrameIndex];
		ImageArray.DPointArray[NewFrameIndex]=ImageArray.DPointArray[OldFrameIndex];
		// DataInitialized is set only after every field has been written, under the class lock
		// held for the whole copy.
		ImageArray.DataInitialized[NewFrameIndex]=true;
	}
	public static synchronized void CopyProfileToImage(int TargetFrameIndex,int ProfileIndex){
		// The target gets a new eltetec_2 rather than sharing one with the profile.
		ImageArray.ElteTec[TargetFrameIndex]=new eltetec_2();
		ImageArray.ZoomOutScale[TargetFrameIndex]=ProfileArray.ZoomOutScale[ProfileIndex];
		ImageArray.BasinShift[TargetFrameIndex]=ProfileArray.BasinShift[ProfileIndex];
		ImageArray.ColorBlock[TargetFrameIndex]=ProfileArray.ColorBlock[ProfileIndex];
		ImageArray.SpawnFriendlyName[TargetFrameIndex]=ProfileArray.SpawnFriendlyName[ProfileIndex];
		ImageArray.Spawn[TargetFrameIndex]=ProfileArray.Spawn[ProfileIndex];
		ImageArray.ConstLines[TargetFrameIndex]=ProfileArray.ConstLines[ProfileIndex];
		ImageArray.ConstParsedLines[TargetFrameIndex]=ProfileArray.ConstParsedLines[ProfileIndex];
		ImageArray.ParamNames[TargetFrameIndex]=ProfileArray.ParamNames[ProfileIndex];
		ImageArray.ParamValues[TargetFrameIndex]=ProfileArray.ParamValues[ProfileIndex];
		ImageArray.ParamType[TargetFrameIndex]=ProfileArray.ParamType[ProfileIndex];
		ImageArray.VarLines[TargetFrameIndex]=ProfileArray.VarLines[ProfileIndex];
		ImageArray.VarParsedLines[TargetFrameIndex]=ProfileArray.VarParsedLines[ProfileIndex];
		ImageArray.IDStr[TargetFrameIndex]=ProfileArray.IDStr[ProfileIndex];
		ImageArray.TraceInfoArray[TargetFrameIndex]=ProfileArray.TraceInfoArray[ProfileIndex];
		ImageArray.ProbeArray[TargetFrameIndex]=ProfileArray.ProbeArray[ProfileIndex];
		ImageArray.PaletteNum[TargetFrameIndex]=ProfileArray.PaletteNum[ProfileIndex];
		if(ImageArray.Spawn[TargetFrameIndex]!=null){
			ImageArray.HoverBusy[TargetFrameIndex]=new boolean[ImageArray.Spawn[TargetFrameIndex].length];
			ImageArray.HoverOpen[TargetFrameIndex]=new boolean[ImageArray.Spawn[TargetFrameIndex].length];
			ImageArray.HoverIndex[TargetFrameIndex]=new int[ImageArray.Spawn[TargetFrameIndex].length];
		}else{
			ImageArray.HoverBusy[TargetFrameIndex]=new boolean[0];
			ImageArray.HoverOpen[TargetFrameIndex]=new boolean[0];
			ImageArray.HoverIndex[TargetFrameIndex]=new int[0];
		}
		ImageArray.Name[TargetFrameIndex]=ProfileArray.Name[ProfileIndex];
		ImageArray.FileName[TargetFrameIndex]=ProfileArray.FileName[ProfileIndex];
		ImageArray.FriendlyName[TargetFrameIndex]=ProfileArray.FriendlyName[ProfileIndex];
		ImageArray.InheritParameters[TargetFrameIndex]=ProfileArray.InheritParameters[ProfileIndex];
		ImageArray.MaxIter[TargetFrameIndex]=ProfileArray.MaxIter[ProfileIndex];
		ImageArray.Width[TargetFrameIndex]=ProfileArray.Width[ProfileIndex];
		ImageArray.Height[TargetFrameIndex]=ProfileArray.Height[ProfileIndex];
		ImageArray.MinX[TargetFrameIndex]=ProfileArray.MinX[ProfileIndex];
		ImageArray.MaxX[TargetFrameIndex]=ProfileArray.MaxX[ProfileIndex];
		ImageArray.MinY[TargetFrameIndex]=ProfileArray.MinY[ProfileIndex];
		ImageArray.MaxY[TargetFrameIndex]=ProfileArray.MaxY[ProfileIndex];
		ImageArray.XFactor[TargetFrameIndex]=ProfileArray.XFactor[ProfileIndex];
		ImageArray.YFactor[TargetFrameIndex]=ProfileArray.YFactor[ProfileIndex];
		ImageArray.cX[TargetFrameIndex]=ProfileArray.cX[ProfileIndex];
		ImageArray.cY[TargetFrameIndex]=ProfileArray.cY[ProfileIndex];
		ImageArray.cDensity[TargetFrameIndex]=ProfileArray.cDensity[ProfileIndex];
		ImageArray.cLight[TargetFrameIndex]=ProfileArray.cLight[ProfileIndex];
		ImageArray.InSetColor[TargetFrameIndex]=ProfileArray.InSetColor[ProfileIndex];
		ImageArray.TraceColor[TargetFrameIndex]=ProfileArray.TraceColor[ProfileIndex];
		ImageArray.MovieFillColor[TargetFrameIndex]=ProfileArray.MovieFillColor[ProfileIndex];
		ImageArray.SelectionFillColor[TargetFrameIndex]=ProfileArray.SelectionFillColor[ProfileIndex];
		ImageArray.SelectionFrameColor[TargetFrameIndex]=ProfileArray.SelectionFrameColor[ProfileIndex];
		ImageArray.DPointsColor[TargetFrameIndex]=ProfileArray.DPointsColor[ProfileIndex];
		ImageArray.OverlayLoc[TargetFrameIndex]=ProfileArray.OverlayLoc[ProfileIndex];
		ImageArray.OverlayParent[TargetFrameIndex]=ProfileArray.OverlayParent[ProfileIndex];
		ImageArray.DoSplit[TargetFrameIndex]=ProfileArray.DoSplit[ProfileIndex];
		ImageArray.DoCycleDetection[TargetFrameIndex]=ProfileArray.DoCycleDetection[ProfileIndex];
		ImageArray.CycleDetectionMode[TargetFrameIndex]=ProfileArray.CycleDetectionMode[ProfileIndex];
		ImageArray.DoBasinDetection[TargetFrameIndex]=ProfileArray.DoBasinDetection[ProfileIndex];
		ImageArray.BasinDetectionMode[TargetFrameIndex]=ProfileArray.BasinDetectionMode[ProfileIndex];
		ImageArray.BasinPaletteType[TargetFrameIndex]=ProfileArray.BasinPaletteType[ProfileIndex];
		ImageArray.PixelArray[TargetFrameIndex]=ProfileArray.PixelArray[ProfileIndex];
		ImageArray.DPointDArray[TargetFrameIndex]=ProfileArray.DPointDArray[ProfileIndex];
		ImageArray.DPointArray[TargetFrameIndex]=ProfileArray.DPointArray[ProfileIndex];
		ImageArray.DataInitialized[TargetFrameIndex]=true;
	}
	public static synchronized void SetMath(int TargetFrameIndex){
		// A new MathEval replaces the frame's previous one, so no variable from an earlier call
		// survives.
		ImageArray.myMath[TargetFrameIndex]=new MathEval();
		ImageArray.myMath[TargetFrameIndex].setVariable("cX",ImageArray.myMath[TargetFrameIndex].evaluate(String.valueOf(ImageArray.cX[TargetFrameIndex])));
		ImageArray.myMath[TargetFrameIndex].setVariable("cY",ImageArray.myMath[TargetFrameIndex].evaluate(String.valueOf(ImageArray.cY[TargetFrameIndex])));

		// Parameters are evaluated in array order on the same MathEval that already holds cX and
		// cY. Reordering them changes which names are already set when each value is evaluated.
		// Null names and type codes other than 1, 2 and 3 are skipped.
		for(int i=0;i<ImageArray.ParamNames[TargetFrameIndex].length;i++){
			if(ImageArray.ParamNames[TargetFrameIndex][i]!=null){
				switch(ImageArray.ParamType[TargetFrameIndex][i]){
					case 1:
						ImageArray.myMath[TargetFrameIndex].setVariable(ImageArray.ParamNames[TargetFrameIndex][i].toString(),ImageArray.myMath[TargetFrameIndex].evaluate(ImageArray.ParamValues[TargetFrameIndex][i].toString()));
						break;
					case 2:
						// complex value written as "(x,y)"
						String cStr=ImageArray.ParamValues[TargetFrameIndex][i].toString();
						// A complex value must look like "(x,y)". The split is at the first comma,
						// and the closing parenthesis is taken to be the last character. So
						// "(1.5,-2)" gives ALoc=4, LPLoc=0 and RPLoc=7, with x "1.5" and y "-2".
						// An empty or unmatched string sets no variable.
						if(cStr.length()>0){
							int ALoc=cStr.indexOf(",",0);
							int LPLoc=cStr.indexOf("(",0);
							int RPLoc=-1;
							if(cStr.length()>2){
								RPLoc=cStr.length()-1;
							}
							if(ALoc>-1 && LPLoc>-1 && RPLoc>-1){
								String lStr=cStr.substring(LPLoc+1,ALoc);
								String rStr=cStr.substring(ALoc+1,RPLoc);
								double x_value=ImageArray.myMath[TargetFrameIndex].evaluate(lStr);
								double y_value=ImageArray.myMath[TargetFrameIndex].evaluate(rStr);
								// A complex parameter named p becomes two variables, p_x and p_y.
								// No variable p itself is set.
								ImageArray.myMath[TargetFrameIndex].setVariable(ImageArray.ParamNames[TargetFrameIndex][i].toString()+"_x",x_value);
								ImageArray.myMath[TargetFrameIndex].setVariable(ImageArray.ParamNames[TargetFrameIndex][i].toString()+"_y",y_value);
							}
						}
						break;
					case 3:
						// Type 3 values are floored, so "2.7" becomes 2 and "-2.7" becomes -3.
						ImageArray.myMath[TargetFrameIndex].setVariable(ImageArray.ParamNames[TargetFrameIndex][i].toString(),Math.floor(ImageArray.myMath[TargetFrameIndex].evaluate(ImageArray.ParamValues[TargetFrameIndex][i].toString())));
						break;
				}
			}
		}
	}
	public static synchronized void RemoveClient(int ClientIndex){
		ClientArray.delete(ClientIndex);
		for(int i=0;i<ImageArray.length;i++){
			if(ImageArray.IndexUsed[i] && ImageArray.ThreadPool[i]!=null && ImageArray.ThreadPool[i].length>0){
				int[] tTP=new int[0];
				int ptr=-1;
				// Every entry equal to ClientIndex is dropped and the rest keep their order.
				// {2,5,2,7} without 2 becomes {5,7}, and a pool holding only that client becomes
				// an empty array.
				for(int j=0;j<ImageArray.ThreadPool[i].length;j++){
					if(ClientIndex!=ImageArray.ThreadPool[i][j]){
						if(++ptr==0){
							tTP=new int[ptr+1];
						}else{
							tTP=(int[])ResizeArray((Object)tTP,ptr+1);
						}
						tTP[ptr]=ImageArray.ThreadPool[i][j];
					}
				}
				
		        ImageArray.ThreadPool[i]=tTP;
			}
		}
	}
	public static synchronized void AddClient(String ClientInfo){
		int CLoc=ClientInfo.indexOf(":");
		// The text is split at the first colon, so "name:9000" adds host "name" on port 9000. A
		// port that is missing or not an integer throws inside the try and is logged, and no
		// client is added.
		if(CLoc>-1 && ClientInfo.length()>CLoc){
			try {
				String clientIP=ClientInfo.substring(0,CLoc);
				int dstPort=Integer.parseInt(ClientInfo.substring(CLoc+1));
				ClientArray.add(clientIP,dstPort);
			} catch (Exception ex) {
				Logger.getLogger(deTool.class.getName()).log(Level.SEVERE, null, ex);
				Log(ExToString(ex),-1);
			}
		}
	}

	/**
	 * Returns 1, 2 or 3 for double, Complex and int, the same codes SetMath switches on, and 0
	 * when nothing matches. The prefix test is literal and case-sensitive, so any line starting
	 * "int" counts as int.
	 */
	public static int GetType(String line,int mode,int ProfileIndex){
		if("double".equals(deTool.Left(line, 6))){
			return 1;
		}else if("Complex".equals(deTool.Left(line, 7))){
			return 2;
		}else if("int".equals(deTool.Left(line, 3))){
			return 3;
		}
		int aloc=line.indexOf("=");
		if(aloc>=1 && mode!=0){
			// The name is everything before the first '=' with no trimming, so "a = 1" looks up "a
			// " and finds nothing. Parameters are searched first, then constants for mode 1 or
			// variables for mode 2. Mode 0 never looks anything up.
			String nam=deTool.Left(line,aloc);
			for(int i=0;i<ProfileArray.ParamNames[ProfileIndex].length;i++){
				if(nam.equals(ProfileArray.ParamNames[ProfileIndex][i])){
					return ProfileArray.ParamType[ProfileIndex][i];
				}
			}

			switch(mode){
				case 1:
					for(int i=0;i<ProfileArray.ConstLines[ProfileIndex].length;i++){
						int sloc=ProfileArray.ConstLines[ProfileIndex][i].indexOf(" ");
						int eloc=ProfileArray.ConstLines[ProfileIndex][i].indexOf("=");
						if(sloc>-1 && eloc>-1 && sloc<eloc){
							// Declaration lines read "type name=value", and the name lies between
							// the first space and the first '='.
							String cnam=ProfileArray.ConstLines[ProfileIndex][i].substring(sloc+1,eloc);
							if(nam.equals(cnam)){
								return ProfileArray.ConstType[ProfileIndex][i];
							}
						}
					}
					break;
				case 2:
					for(int i=0;i<ProfileArray.VarLines[ProfileIndex].length;i++){
						int sloc=ProfileArray.VarLines[ProfileIndex][i].indexOf(" ");
						int eloc=ProfileArray.VarLines[ProfileIndex][i].indexOf("=");
						if(sloc>-1 && eloc>-1 && sloc<eloc){
							String cnam=ProfileArray.VarLines[ProfileIndex][i].substring(sloc+1,eloc);
							if(nam.equals(cnam)){
								return ProfileArray.VarType[ProfileIndex][i];
							}
						}
					}
					break;
			}
		}
		return 0;
	}
	/**
	 * ptr is the position of an operator. The terms are the runs of non-operator, non-whitespace
	 * characters on either side, so "a+bc*d" at 1 gives "a" and "bc". Either term can be "".
	 */
	public static String[] GetTerms(String line,int ptr){
		String leftterm="";
		for(int i=ptr-1;i>-1;i--){
			char thischar=line.charAt(i);
			if(!deTool.IsOperator(thischar)){
				if(!Character.isWhitespace(thischar)){
					leftterm=thischar + leftterm;
				}else{
					break;
				}
			}else{
				break;
			}
		}
		String rightterm="";
		for(int i=ptr+1;i<line.length();i++){
			char thischar=line.charAt(i);
			if(!deTool.IsOperator(thischar)){
				if(!Character.isWhitespace(thischar)){
					rightterm=rightterm + thischar;
				}else{
					break;
				}
			}else{
				break;
			}
		}
		String[] returnStr=new String[2];
		returnStr[0]=leftterm;
		returnStr[1]=rightterm;
		return returnStr;
	}
	/**
	 * Returning "" instead of throwing lets GetType test short lines against longer prefixes, e.g.
	 * Left("int",6) is "".
	 */
	public static String Left(String exp, int len){
		if(exp.length()<len){
			return "";
		}else{
			return exp.substring(0,len);
		}
	}
	public static String ReplaceAll(String inputStr,String fromStr,String toStr){
		// only replaces occurrences at the start or right after an operator, scanning from the end
		StringBuilder ret = new StringBuilder(inputStr);
		// Matching from the end means each replacement only changes text after the positions still
		// to be visited. That keeps the remaining indices into inputStr valid for ret. When idx is
		// 0 the next lastIndexOf call gets -1 and returns -1, which ends the loop.
		for(int idx=inputStr.lastIndexOf(fromStr);idx>-1;idx=inputStr.lastIndexOf(fromStr,idx-1)){
			boolean doReplace=false;
			if(idx==0){
				doReplace=true;
			}else{
				// Only the preceding character is checked. ReplaceAll("x+xx","x","y") gives
				// "y+yx", replacing the x after '+' even though it starts "xx".
				if(deTool.IsOperator(inputStr.charAt(idx-1))){
					doReplace=true;
				}
			}
			if(doReplace){
				ret.replace(idx, idx + fromStr.length(), toStr);			
			}
	   	}
		inputStr=ret.toString();
		return inputStr; 
	}
	/**
	 * Whitespace and '.' are not operators, so "1.5" stays one term. Comma and parentheses are, so
	 * function arguments split at them.
	 */
	public static boolean IsOperator(char myChar){
		if (myChar==','){
			return true;
		}
		if (myChar==';'){
			return true;
		}
		if (myChar=='('){
			return true;
		}
		if (myChar==')'){
			return true;
		}
		if (myChar=='<'){
			return true;
		}
		if (myChar=='>'){
			return true;
		}
		if (myChar=='-'){
			return true;
		}
		if (myChar=='+'){
			return true;
		}
		if (myChar=='*'){
			return true;
		}
		if (myChar=='/'){
			return true;
		}
		if (myChar=='^'){
			return true;
		}
		if (myChar=='%'){
			return true;
		}
		if (myChar=='='){
			return true;
		}
		return false;
	}
	
}
