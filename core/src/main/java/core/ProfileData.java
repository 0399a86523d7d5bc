/*
 * Keeps a growable table of profiles as many parallel public arrays: slot i of every array belongs
 * to the same profile, and length holds the slot count. add looks the name up with GetIndex and
 * either returns the existing slot or grows every array by one. It then seeds the new slot with a
 * parser, empty inner arrays, fresh helper objects, the file name and "0" for cX and cY. delete
 * rebuilds every array without one slot and shifts later slots down, while AddPLine appends one
 * line to a slot's pLines. The four methods synchronize on the instance, so they do not interleave
 * with one another.
 */
package core;

import java.awt.Color;

import math.ComplexParser;

/**
 * The arrays are public and can be read or replaced directly. add and delete assume that every
 * array holds exactly length entries, so any direct replacement must keep that size. Direct field
 * access takes no lock.
 */
public class ProfileData {

	/**
	 * Number of profile slots in use. Valid profile indexes run from 0 to length - 1, and add and
	 * delete change it by exactly one per call.
	 */
	public int length = 0;
	/**
	 * One parser per profile. add creates it and sets its ProfileIndex to the slot number it
	 * received at that time.
	 */
	public ComplexParser[] Parser = new ComplexParser[length];
	/**
	 * Per-profile list of lines, grown one entry at a time by AddPLine. add starts each new slot
	 * with an empty array rather than null.
	 */
	public String[][] pLines = new String[length][0];
	public String[][] Spawn = new String[length][0];
	public String[][] SpawnFriendlyName = new String[length][0];
	public double[] ZoomOutScale = new double[length];
	public String[][] ConstLines = new String[length][0];
	public String[][] ConstParsedLines = new String[length][0];
	public int[][] ConstType = new int[length][0];
	public Object[][] ParamNames = new Object[length][0];
	public Object[][] ParamValues = new Object[length][0];
	public int[][] ParamType = new int[length][0];
	public String[][] VarLines = new String[length][0];
	public String[][] VarParsedLines = new String[length][0];
	public int[][] VarType = new int[length][0];
	public String[][] IDStr = new String[length][0];

	public int[][] BasinShift = new int[length][0];

	public boolean[][] ColorBlock = new boolean[length][0];
	public int[][] PaletteNum = new int[length][0];
	public int[] BlockCount = new int[length];
	public boolean[][] BlockSplit = new boolean[length][0];
	public int[][] SplitPaletteA = new int[length][0];
	public int[][] SplitPaletteB = new int[length][0];
	public String[][] DetectXStr = new String[length][0];
	public String[][] DetectYStr = new String[length][0];

	/**
	 * Unlike the other arrays, this one has no initializer and stays null until the first add
	 * allocates it. Each slot gets its own empty StringBuilder.
	 */
	public StringBuilder[] DetectCode;


	public String[] Name = new String[length];
	public String[] FileName = new String[length];
	public String[] FriendlyName = new String[length];
	public boolean[] InheritParameters = new boolean[length];
	public int[] MaxIter = new int[length];
	public int[] Width = new int[length];
	public int[] Height = new int[length];
	public double[] MinX = new double[length];
	public double[] MaxX = new double[length];
	public double[] MinY = new double[length];
	public double[] MaxY = new double[length];

	public double[] XFactor = new double[length];
	public double[] YFactor = new double[length];

	/**
	 * cX and cY hold strings rather than numbers, and add starts both at "0" for every new
	 * profile.
	 */
	public String[] cX = new String[length];
	public String[] cY = new String[length];
	public double[] cDensity = new double[length];
	public double[] cLight = new double[length];

	public Color[] InSetColor = new Color[length];
	public Color[] TraceColor = new Color[length];
	public Color[] MovieFillColor = new Color[length];
	public Color[] SelectionFillColor = new Color[length];
	public Color[] SelectionFrameColor = new Color[length];
	public Color[] DPointsColor = new Color[length];

	public boolean[] OverlayLoc = new boolean[length];
	public boolean[] OverlayParent = new boolean[length];

	public boolean[] DoSplit = new boolean[length];
	public boolean[] DoCycleDetection = new boolean[length];
	public String[] CycleDetectionMode = new String[length];
	public boolean[] DoBasinDetection = new boolean[length];
	public String[] BasinDetectionMode = new String[length];
	public String[] BasinPaletteType = new String[length];

	/**
	 * Per-profile helper objects. add creates one of each for a new slot, and delete moves them to
	 * their new slot by reference.
	 */
	public TraceInfoData[] TraceInfoArray = new TraceInfoData[length];
	public ProbeData[] ProbeArray = new ProbeData[length];
	public PixelData[] PixelArray = new PixelData[length];
	public DPointData[] DPointArray = new DPointData[length];
	public DPointVars[] DPointDArray = new DPointVars[length];
	public DataObjects[] DataArray = new DataObjects[length];

	
	
	/**
	 * Appends line to the end of pLines for profile index. index must be between 0 and length - 1,
	 * or the array access throws ArrayIndexOutOfBoundsException.
	 */
	public synchronized void AddPLine(int index, String line) {
		// The current count doubles as the position of the new entry. With two lines already
		// stored, len is 2, the array grows to 3 and the line lands at position 2.
		int len = this.pLines[index].length;
		// An empty entry gets a fresh one-element array instead of going through ResizeArray.
		if (len == 0) {
			this.pLines[index] = new String[1];
		} else {
			// Grows the array through deTool.ResizeArray to len + 1 and stores the result back
			// into the slot.
			this.pLines[index] = (String[])deTool.ResizeArray(this.pLines[index], len+1);
		}
		this.pLines[index][len] = line;
	}
	
	
	/**
	 * Finds the slot whose file name, friendly name or plain name equals input, and returns -1
	 * when none matches. input must not be null once any name is set, because input.length() is
	 * called on it.
	 */
	public synchronized int GetIndex(String input) {
		// With no profiles there is nothing to search, so it answers -1 at once.
		if (this.length < 1) {
			return -1;
		}
		// FileName is checked first, then FriendlyName, then Name, and the first hit wins. If
		// input equals the FileName of slot 3 and the FriendlyName of slot 1, the result is 3.
		if (this.FileName != null && this.FileName.length > 0) {
			for (int i = 0; i < this.FileName.length; i++) {
				// Null entries are skipped. The length comparison is a cheap filter, and equals
				// alone would give the same answer.
				if (this.FileName[i] != null && this.FileName[i].length() == input.length() && this.FileName[i].equals(input)) {
					return i;
				}
			}
		}
		// Reached only when no FileName matched. Slots whose friendly name was never set stay null
		// and are passed over.
		if (this.FriendlyName != null && this.FriendlyName.length > 0) {
			for (int i = 0; i < this.FriendlyName.length; i++) {
				if (this.FriendlyName[i] != null && this.FriendlyName[i].length() == input.length() && this.FriendlyName[i].equals(input)) {
					return i;
				}
			}
		}
		// Name is the last fallback. A string that matches none of the three arrays falls through
		// to -1.
		if (this.Name != null && this.Name.length > 0) {
			for (int i = 0; i < this.Name.length; i++) {
				if (this.Name[i] != null && this.Name[i].length() == input.length() && this.Name[i].equals(input)) {
					return i;
				}
			}
		}
		// A -1 result tells add to create a new slot.
		return -1;
	}
	
	
	
	/**
	 * Returns the slot for myFileName, creating it if needed. Because GetIndex also matches
	 * friendly and plain names, a file name equal to another profile's FriendlyName or Name
	 * returns that profile's slot and adds nothing.
	 */
	public synchronized int add(String myFileName) {
		
		/* check for duplicate */
		int prev = GetIndex(myFileName);
		// An existing match is returned unchanged, so calling add twice with the same name yields
		// the same index and leaves length as it was.
		if (prev > -1) {
			return prev;
		}
		
		
		// length is raised before any array is sized, so every array below is built or resized to
		// the new count.
		this.length++;
		// The first profile gets freshly allocated arrays of size 1 instead of resized ones. This
		// is how DetectCode, which starts null, first gets an array. Numeric and boolean entries
		// in this branch begin at 0 or false.
		if (this.length == 1) {
			this.Parser = new ComplexParser[this.length];
			this.pLines = new String[this.length][0];
			this.Spawn = new String[this.length][0];
			this.SpawnFriendlyName = new String[this.length][0];
			this.ZoomOutScale = new double[this.length];
			this.ConstLines = new String[this.length][0];
			this.ConstParsedLines = new String[this.length][0];
			this.ConstType = new int[this.length][0];
			this.ParamNames = new Object[this.length][0];
			this.ParamValues = new Object[this.length][0];
			this.ParamType = new int[this.length][0];
			this.VarLines = new String[this.length][0];
			this.VarParsedLines = new String[this.length][0];
			this.VarType = new int[this.length][0];
			this.IDStr = new String[this.length][0];
			this.BasinShift = new int[this.length][0];
			this.ColorBlock = new boolean[this.length][0];
			this.PaletteNum = new int[this.length][0];
			this.BlockCount = new int[this.length];
			BlockSplit = new boolean[this.length][0];
			SplitPaletteA = new int[this.length][0];
			SplitPaletteB = new int[this.length][0];
			DetectXStr = new String[this.length][0];
			DetectYStr = new String[this.length][0];
			DetectCode = new StringBuilder[this.length];
			this.Name = new String[this.length];
			this.FileName = new String[this.length];
			this.FriendlyName = new String[this.length];
			this.InheritParameters = new boolean[this.length];
			this.MaxIter = new int[this.length];
			this.Width = new int[this.length];
			this.Height = new int[this.length];
			this.MinX = new double[this.length];
			this.MaxX = new double[this.length];
			this.MinY = new double[this.length];
			this.MaxY = new double[this.length];
			this.XFactor = new double[this.length];
			this.YFactor = new double[this.length];
			this.cX = new String[this.length];
			this.cY = new String[this.length];
			this.cDensity = new double[this.length];
			this.cLight = new double[this.length];
			this.InSetColor = new Color[this.length];
			this.TraceColor = new Color[this.length];
			this.MovieFillColor = new Color[this.length];
			this.SelectionFillColor = new Color[this.length];
			this.SelectionFrameColor = new Color[this.length];
			this.DPointsColor = new Color[this.length];
			this.OverlayLoc = new boolean[this.length];
			this.OverlayParent = new boolean[this.length];
			this.DoSplit = new boolean[this.length];
			this.DoCycleDetection = new boolean[this.length];
			this.CycleDetectionMode = new String[this.length];
			this.DoBasinDetection = new boolean[this.length];
			this.BasinDetectionMode = new String[this.length];
			this.BasinPaletteType = new String[this.length];
			this.TraceInfoArray = new TraceInfoData[this.length];
	        this.ProbeArray = new ProbeData[this.length];
	        this.PixelArray = new PixelData[this.length];
	        this.DPointArray = new DPointData[this.length];
	        this.DPointDArray = new DPointVars[this.length];
	        this.DataArray = new DataObjects[this.length];
		} else {
			// Later additions resize each array in turn through deTool.ResizeArray to the new
			// length. Every array declared above must appear in this list and in the first-profile
			// branch, or its size will drift from length.
			this.Parser = (ComplexParser[])deTool.ResizeArray(this.Parser, this.length);
			this.pLines = (String[][])deTool.ResizeArray(this.pLines, this.length);
			this.Spawn = (String[][])deTool.ResizeArray(this.Spawn, this.length);
			this.SpawnFriendlyName = (String[][])deTool.ResizeArray(this.SpawnFriendlyName, this.length);
			this.ZoomOutScale = (double[])deTool.ResizeArray(this.ZoomOutScale, this.length);
			this.ConstLines = (String[][])deTool.ResizeArray(this.ConstLines, this.length);
			this.ConstParsedLines = (String[][])deTool.ResizeArray(this.ConstParsedLines, this.length);
			this.ConstType = (int[][])deTool.ResizeArray(this.ConstType, this.length);
			this.ParamNames = (Object[][])deTool.ResizeArray(this.ParamNames, this.length);
			this.ParamValues = (Object[][])deTool.ResizeArray(this.ParamValues, this.length);
			this.ParamType = (int[][])deTool.ResizeArray(this.ParamType, this.length);
			this.VarLines = (String[][])deTool.ResizeArray(this.VarLines, this.length);
			this.VarParsedLines = (String[][])deTool.ResizeArray(this.VarParsedLines, this.length);
			this.VarType = (int[][])deTool.ResizeArray(this.VarType, this.length);
			this.IDStr = (String[][])deTool.ResizeArray(this.IDStr, this.length);
			this.BasinShift = (int[][])deTool.ResizeArray(this.BasinShift, this.length);
			this.ColorBlock = (boolean[][])deTool.ResizeArray(this.ColorBlock, this.length);
			this.PaletteNum = (int[][])deTool.ResizeArray(this.PaletteNum, this.length);
			this.BlockCount = (int[])deTool.ResizeArray(this.BlockCount, this.length);
			BlockSplit = (boolean[][])deTool.ResizeArray(BlockSplit, this.length);
			SplitPaletteA = (int[][])deTool.ResizeArray(SplitPaletteA, this.length);
			SplitPaletteB = (int[][])deTool.ResizeArray(SplitPaletteB, this.length);
			DetectXStr = (String[][])deTool.ResizeArray(DetectXStr, this.length);
			DetectYStr = (String[][])deTool.ResizeArray(DetectYStr, this.length);
			this.DetectCode = (StringBuilder[])deTool.ResizeArray(this.DetectCode, this.length);
			this.Name = (String[])deTool.ResizeArray(this.Name, this.length);
			this.FileName = (String[])deTool.ResizeArray(this.FileName, this.length);
			this.FriendlyName = (String[])deTool.ResizeArray(this.FriendlyName, this.length);
			this.InheritParameters = (boolean[])deTool.ResizeArray(this.InheritParameters, this.length);
			this.MaxIter = (int[])deTool.ResizeArray(this.MaxIter, this.length);
			this.Width = (int[])deTool.ResizeArray(this.Width, this.length);
			this.Height = (int[])deTool.ResizeArray(this.Height, this.length);
			this.MinX = (double[])deTool.ResizeArray(this.MinX, this.length);
			this.MaxX = (double[])deTool.ResizeArray(this.MaxX, this.length);
			this.MinY = (double[])deTool.ResizeArray(this.MinY, this.length);
			this.MaxY = (double[])deTool.ResizeArray(this.MaxY, this.length);
			this.XFactor = (double[])deTool.ResizeArray(this.XFactor, this.length);
			this.YFactor = (double[])deTool.ResizeArray(this.YFactor, this.length);
			this.cX = (String[])deTool.ResizeArray(this.cX, this.length);
			this.cY = (String[])deTool.ResizeArray(this.cY, this.length);
			this.cDensity = (double[])deTool.ResizeArray(this.cDensity, this.length);
			this.cLight = (double[])deTool.ResizeArray(this.cLight, this.length);
			this.InSetColor = (Color[])deTool.ResizeArray(this.InSetColor, this.length);
			this.TraceColor = (Color[])deTool.ResizeArray(this.TraceColor, this.length);
			this.MovieFillColor = (Color[])deTool.ResizeArray(this.MovieFillColor, this.length);
			this.SelectionFillColor = (Color[])deTool.ResizeArray(this.SelectionFillColor, this.length);
			this.SelectionFrameColor = (Color[])deTool.ResizeArray(this.SelectionFrameColor, this.length);
			this.DPointsColor = (Color[])deTool.ResizeArray(this.DPointsColor, this.length);
			this.OverlayLoc = (boolean[])deTool.ResizeArray(this.OverlayLoc, this.length);
			this.OverlayParent = (boolean[])deTool.ResizeArray(this.OverlayParent, this.length);
			this.DoSplit= (boolean[])deTool.ResizeArray(this.DoSplit, this.length);
			this.DoCycleDetection= (boolean[])deTool.ResizeArray(this.DoCycleDetection, this.length);
			this.CycleDetectionMode = (String[])deTool.ResizeArray(this.CycleDetectionMode, this.length);
			this.DoBasinDetection= (boolean[])deTool.ResizeArray(this.DoBasinDetection, this.length);
			this.BasinDetectionMode= (String[])deTool.ResizeArray(this.BasinDetectionMode, this.length);
			this.BasinPaletteType = (String[])deTool.ResizeArray(this.BasinPaletteType, this.length);
			this.TraceInfoArray = (TraceInfoData[])deTool.ResizeArray(this.TraceInfoArray, this.length);
	        this.ProbeArray = (ProbeData[])deTool.ResizeArray(this.ProbeArray, this.length);
	        this.PixelArray = (PixelData[])deTool.ResizeArray(this.PixelArray, this.length);
	        this.DPointArray = (DPointData[])deTool.ResizeArray(this.DPointArray, this.length);
	        this.DPointDArray = (DPointVars[])deTool.ResizeArray(this.DPointDArray, this.length);
	        this.DataArray = (DataObjects[])deTool.ResizeArray(this.DataArray, this.length);
		}
		// The new slot is always length - 1, the last position. Its parser is told that position
		// through ProfileIndex.
		this.Parser[this.length-1] = new ComplexParser();
		this.Parser[this.length-1].ProfileIndex = this.length - 1;
		// Inner arrays start empty rather than null, so code such as AddPLine can read their
		// length right away.
		this.pLines[this.length-1] = new String[0];
		this.Spawn[this.length-1] = new String[0];
		this.SpawnFriendlyName[this.length-1] = new String[0];
		this.ConstLines[this.length-1] = new String[0];
		this.ConstParsedLines[this.length-1] = new String[0];
		this.ConstType[this.length-1] = new int[0];
		this.ParamNames[this.length-1] = new Object[0];
		this.ParamValues[this.length-1] = new Object[0];
		this.ParamType[this.length-1] = new int[0];
		this.VarLines[this.length-1] = new String[0];
		this.VarParsedLines[this.length-1] = new String[0];
		this.VarType[this.length-1] = new int[0];
		this.IDStr[this.length-1] = new String[0];
		this.BasinShift[this.length-1] = new int[0];
		this.ColorBlock[this.length-1] = new boolean[0];
		this.PaletteNum[this.length-1] = new int[0];
		BlockSplit[this.length-1] = new boolean[0];
		SplitPaletteA[this.length-1] = new int[0];
		SplitPaletteB[this.length-1] = new int[0];
		DetectXStr[this.length-1] = new String[0];
		DetectYStr[this.length-1] = new String[0];
		// DetectCode gets an empty builder per slot, ready for appending.
		this.DetectCode[this.length-1] = new StringBuilder();

		// Each helper object is created fresh per profile, so no two slots share one.
		this.TraceInfoArray[this.length -1 ] = new TraceInfoData();
        this.ProbeArray[this.length -1 ] = new ProbeData();
        this.PixelArray[this.length -1 ] = new PixelData();
        this.DPointArray[this.length -1 ] = new DPointData();
        this.DPointDArray[this.length -1] = new DPointVars();
        this.DataArray[this.length -1] = new DataObjects();

		// Only FileName is filled in. Name and FriendlyName are left for the caller to set.
		this.FileName[this.length-1] = myFileName;
		// The new profile's cX and cY start as the string "0".
		this.cX[this.length-1] = "0";
		this.cY[this.length-1] = "0";
		// Callers use this index with every parallel array. The same index can later point to
		// another profile if delete removes an earlier slot.
		return this.length - 1;
	}

	/**
	 * Removes slot index from every array and moves later slots down one place. An out-of-range
	 * index, including any index when the table is empty, is ignored without error.
	 */
	public synchronized void delete(int index) {
		// Valid indexes run from 0 to length - 1. Returning here leaves length and all arrays
		// unchanged.
		if (index < 0 || index > this.length - 1) {
			return;
		}
		// length is lowered first, so the new arrays below are sized one smaller than the old
		// ones.
		this.length--;

		// Replacement arrays are built at the new size and filled by the copy loop. The old arrays
		// stay untouched until the swap further down.
		ComplexParser[] tParser = new ComplexParser[this.length];
		String[][] tpLines = new String[this.length][0];
		String[][] tSpawn = new String[this.length][0];
		String[][] tSpawnFriendlyName = new String[this.length][0];
		double[] tZoomOutScale = new double[this.length];
		String[][] tConstLines = new String[this.length][0];
		String[][] tConstParsedLines = new String[this.length][0];
		int[][] tConstType = new int[this.length][0];
		Object[][] tParamNames = new Object[this.length][0];
		Object[][] tParamValues = new Object[this.length][0];
		int[][] tParamType = new int[this.length][0];
		String[][] tVarLines = new String[this.length][0];
		String[][] tVarParsedLines = new String[this.length][0];
		int[][] tVarType = new int[this.length][0];
		String[][] tIDStr = new String[this.length][0];
		int[][] tBasinShift = new int[this.length][0];

		boolean[][] tColorBlock = new boolean[this.length][0];
		int[][] tPaletteNum = new int[this.length][0];
		int[] tBlockCount = new int[this.length];
		boolean[][] tBlockSplit = new boolean[this.length][0];
		int[][] tSplitPaletteA = new int[this.length][0];
		int[][] tSplitPaletteB = new int[this.length][0];
		String[][] tDetectXStr = new String[this.length][0];
		String[][] tDetectYStr = new String[this.length][0];
		StringBuilder[] tDetectCode = new StringBuilder[this.length];

		String[] tName = new String[this.length];
		String[] tFileName = new String[this.length];
		String[] tFriendlyName = new String[this.length];
		boolean[] tInheritParameters = new boolean[this.length];
		int[] tMaxIter = new int[this.length];
		int[] tWidth = new int[this.length];
		int[] tHeight = new int[this.length];
		double[] tMinX = new double[this.length];
		double[] tMaxX = new double[this.length];
		double[] tMinY = new double[this.length];
		double[] tMaxY = new double[this.length];
		double[] tXFactor = new double[this.length];
		double[] tYFactor = new double[this.length];
		String[] tcX = new String[this.length];
		String[] tcY = new String[this.length];
		double[] tcDensity = new double[this.length];
		double[] tcLight = new double[this.length];

		Color[] tInSetColor = new Color[this.length];
		Color[] tTraceColor = new Color[this.length];
		Color[] tMovieFillColor = new Color[this.length];
		Color[] tSelectionFillColor = new Color[this.length];
		Color[] tSelectionFrameColor = new Color[this.length];
		Color[] tDPointsColor = new Color[this.length];

		boolean[] tOverlayLoc = new boolean[this.length];
		boolean[] tOverlayParent = new boolean[this.length];
		boolean[] tDoSplit = new boolean[this.length];
		boolean[] tDoCycleDetection = new boolean[this.length];
		String[] tCycleDetectionMode = new String[this.length];
		boolean[] tDoBasinDetection = new boolean[this.length];
		String[] tBasinDetectionMode = new String[this.length];
		String[] tBasinPaletteType = new String[this.length];

		TraceInfoData[] tTraceInfoArray = new TraceInfoData[this.length];
        ProbeData[] tProbeArray = new ProbeData[this.length];
        PixelData[] tPixelArray = new PixelData[this.length];
        DPointData[] tDPointArray = new DPointData[this.length];
        DPointVars[] tDPointDArray = new DPointVars[this.length];
        DataObjects[] tDataArray = new DataObjects[this.length];

		// When the last profile is removed, length is now 0, the copy is skipped and every field
		// becomes an empty array.
		if (this.length > 0) {  /* NOTE: it will be deleted, so not included for tmp array length, hence (this.length + 1) */
			int j = 0;
			// The loop bound is length + 1 because length was already lowered, and the old arrays
			// still hold one more slot. i walks the old slots, while j counts only the ones kept.
			for (int i = 0; i < (this.length + 1); i++) {
				// With four old slots and index 1, old slots 0, 2 and 3 land at 0, 1 and 2. Any
				// index held for slots after the removed one now points one place too far.
				if (i != index) {
					tParser[j] = this.Parser[i];
					tpLines[j] = this.pLines[i];
					tSpawn[j] = this.Spawn[i];
					tSpawnFriendlyName[j] = this.SpawnFriendlyName[i];
					tZoomOutScale[j] = this.ZoomOutScale[i];
					tConstLines[j] = this.ConstLines[i];
					tConstParsedLines[j] = this.ConstParsedLines[i];
					tConstType[j] = this.ConstType[i];
					tParamNames[j] = this.ParamNames[i];
					tParamValues[j] = this.ParamValues[i];
					tParamType[j] = this.ParamType[i];
					tVarLines[j] = this.VarLines[i];
					tVarParsedLines[j] = this.VarParsedLines[i];
					tVarType[j] = this.VarType[i];
					tIDStr[j] = this.IDStr[i];
					tBasinShift[j] = this.BasinShift[i];

					tColorBlock[j] = this.ColorBlock[i];
					tPaletteNum[j] = this.PaletteNum[i];
					tBlockCount[j] = this.BlockCount[i];
					tBlockSplit[j] = this.BlockSplit[i];
					tSplitPaletteA[j] = this.SplitPaletteA[i];
					tSplitPaletteB[j] = this.SplitPaletteB[i];
					tDetectXStr[j] = this.DetectXStr[i];
					tDetectYStr[j] = this.DetectYStr[i];
					tDetectCode[j] = this.DetectCode[i];

					tName[j] = this.Name[i];
					tFileName[j] = this.FileName[i];
					tFriendlyName[j] = this.FriendlyName[i];
					tInheritParameters[j] = this.InheritParameters[i];
					tMaxIter[j] = this.MaxIter[i];
					tWidth[j] = this.Width[i];
					tHeight[j] = this.Height[i];
					tMinX[j] = this.MinX[i];
					tMaxX[j] = this.MaxX[i];
					tMinY[j] = this.MinY[i];
					tMaxY[j] = this.MaxY[i];
					tXFactor[j] = this.XFactor[i];
					tYFactor[j] = this.YFactor[i];
					tcX[j] = this.cX[i];
					tcY[j] = this.cY[i];
					tcDensity[j] = this.cDensity[i];
					tcLight[j] = this.cLight[i];

					tInSetColor[j] = this.InSetColor[i];
					tTraceColor[j] = this.TraceColor[i];
					tMovieFillColor[j] = this.MovieFillColor[i];
					tSelectionFillColor[j] = this.SelectionFillColor[i];
					tSelectionFrameColor[j] = this.SelectionFrameColor[i];
					tDPointsColor[j] = this.DPointsColor[i];

					tOverlayLoc[j] = this.OverlayLoc[i];
					tOverlayParent[j] = this.OverlayParent[i];
					tDoSplit[j] = this.DoSplit[i];
					tDoCycleDetection[j] = this.DoCycleDetection[i];
					tCycleDetectionMode[j] = this.CycleDetectionMode[i];
					tDoBasinDetection[j] = this.DoBasinDetection[i];
					tBasinDetectionMode[j] = this.BasinDetectionMode[i];
					tBasinPaletteType[j] = this.BasinPaletteType[i];

	                tTraceInfoArray[j] = this.TraceInfoArray[i];
	                tProbeArray[j] = this.ProbeArray[i];
	                tPixelArray[j] = this.PixelArray[i];
	                tDPointArray[j] = this.DPointArray[i];
	                tDPointDArray[j] = this.DPointDArray[i];
	                tDataArray[j] = this.DataArray[i];
					// j advances only for kept slots, so it ends at exactly length and fills the
					// new arrays without gaps.
					j++;

				}
			}
		}
		// The old arrays are replaced only after every copy is done, so no field is left
		// half-rebuilt inside this locked method. Each copied entry is the same object reference
		// as before, so inner arrays and helper objects keep their contents.
		this.Parser = tParser;
		this.pLines = tpLines;
		this.Spawn = tSpawn;
		this.SpawnFriendlyName = tSpawnFriendlyName;
		this.ZoomOutScale = tZoomOutScale;
		this.ConstLines = tConstLines;
		this.ConstParsedLines = tConstParsedLines;
		this.ConstType = tConstType;
		this.ParamNames = tParamNames;
		this.ParamValues = tParamValues;
		this.ParamType = tParamType;
		this.VarLines = tVarLines;
		this.VarParsedLines = tVarParsedLines;
		this.VarType = tVarType;
		this.IDStr = tIDStr;
		this.BasinShift = tBasinShift;

		this.ColorBlock = tColorBlock;
		this.PaletteNum = tPaletteNum;
		this.BlockCount = tBlockCount;
		this.BlockSplit = tBlockSplit;
		this.SplitPaletteA = tSplitPaletteA;
		this.SplitPaletteB = tSplitPaletteB;
		this.DetectXStr = tDetectXStr;
		this.DetectYStr = tDetectYStr;
		this.DetectCode = tDetectCode;

		this.Name = tName;
		this.FileName = tFileName;
		this.FriendlyName = tFriendlyName;
		this.InheritParameters = tInheritParameters;
		this.MaxIter = tMaxIter;
		this.Width = tWidth;
		this.Height = tHeight;
		this.MinX = tMinX;
		this.MaxX = tMaxX;
		this.MinY = tMinY;
		this.MaxY = tMaxY;
		this.XFactor = tXFactor;
		this.YFactor = tYFactor;
		this.cX = tcX;
		this.cY = tcY;
		this.cDensity = tcDensity;
		this.cLight = tcLight;

		this.InSetColor = tInSetColor;
		this.TraceColor = tTraceColor;
		this.MovieFillColor = tMovieFillColor;
		this.SelectionFillColor = tSelectionFillColor;
		this.SelectionFrameColor = tSelectionFrameColor;
		this.DPointsColor = tDPointsColor;

		this.OverlayLoc = tOverlayLoc;
		this.OverlayParent = tOverlayParent;
		this.DoSplit = tDoSplit;
		this.DoCycleDetection = tDoCycleDetection;
		this.CycleDetectionMode = tCycleDetectionMode;
		this.DoBasinDetection = tDoBasinDetection;
		this.BasinDetectionMode = tBasinDetectionMode;
		this.BasinPaletteType = tBasinPaletteType;

		this.TraceInfoArray = tTraceInfoArray;
        this.ProbeArray = tProbeArray;
        this.PixelArray = tPixelArray;
        this.DPointArray = tDPointArray;
        this.DPointDArray = tDPointDArray;
        this.DataArray = tDataArray;
		
	}


}
