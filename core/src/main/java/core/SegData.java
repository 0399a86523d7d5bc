/*
 * Holds a growable table of segment rows as parallel public arrays: one array per attribute, all
 * indexed by the same row number and kept at exactly length elements. add appends a row and
 * returns its index, and delete removes one row and closes the gap. Both methods are synchronized
 * on the instance, so they never interleave on one object. After add, callers fill most attributes
 * of the new row themselves by writing into the arrays at the returned index. Because delete
 * shifts later rows down, an index held outside this object that points past the removed row
 * refers to a different row afterward.
 */
package core;

public class SegData {
    
    /**
     * Count of rows and the element count of every top-level array below. It starts at zero, so
     * each initializer here creates a zero-length array. It is separate from the per-row Length
     * array.
     */
    public int length = 0;
    /**
     * Written by add from its first argument.
     */
    public int[] FrameIndex = new int[length];
        
    /**
     * Written by add from its second argument.
     */
    public int[] Spawn = new int[length];
    
    public boolean[] Valid = new boolean[length];
    
    public String[] XPath = new String[length];
    public String[] YPath = new String[length];
    public String[] tStart = new String[length];
    public String[] tEnd = new String[length];
    
    public boolean[] IsLine = new boolean[length];
    
    /**
     * Four x/y coordinate pairs per row, numbered 0 to 3. add never writes them, so a new row
     * holds 0.0 when it is the first row (those arrays are freshly allocated) and otherwise
     * whatever deTool.ResizeArray leaves in the new slot.
     */
    public double[] xP0 = new double[length];
    public double[] yP0 = new double[length];
    public double[] xP1 = new double[length];
    public double[] yP1 = new double[length];
    public double[] xP2 = new double[length];
    public double[] yP2 = new double[length];
    public double[] xP3 = new double[length];
    public double[] yP3 = new double[length];
            
    /**
     * Jagged per-row int arrays. The second dimension 0 makes each initial row an empty int[], and
     * add gives the new row a fresh empty array in both branches, so a row added here never starts
     * as null.
     */
    public int[][] xarray = new int[length][0];
    public int[][] yarray = new int[length][0];
    
    public double[] MinX = new double[length];
    public double[] MaxX = new double[length];
    public double[] MinY = new double[length];
    public double[] MaxY = new double[length];
        
    public double[] cDensity = new double[length];
    public double[] cLight = new double[length];
        
    public boolean[] DoSplit = new boolean[length];
    public boolean[] DoCycleDetection = new boolean[length];
    public String[] CycleDetectionMode = new String[length];
    public boolean[] DoBasinDetection = new boolean[length];
    public String[] BasinDetectionMode = new String[length];
    public String[] BasinPaletteType = new String[length];        
    /**
     * Also jagged. add leaves the new row's inner array as produced by the allocation or by
     * deTool.ResizeArray, and delete carries each kept row's inner array over by reference.
     */
    public int[][] BasinShift = new int[length][0];
    public boolean[][] ColorBlock = new boolean[length][0];
    public int[] MaxIter = new int[length];
    /**
     * A per-row value, separate from the row count field length.
     */
    public int[] Length = new int[length];
    public int[] FPS = new int[length];
    public int[] Width = new int[length];
    public int[] Height = new int[length];
    
    public double[] Zoom = new double[length];
    
    public java.awt.Color[] Color = new java.awt.Color[length];
    
    /**
     * Appends one row and returns its index, which equals the old length. For example, with three
     * rows, add(7, 2) makes length 4, writes FrameIndex[3] = 7 and Spawn[3] = 2, and returns 3.
     */
    public synchronized int add(int myFrameIndex, int mySpawn) {
        
        // Incremented first, so every allocation and resize below already uses the new row count.
        length++;
        
        // The first row gets brand-new one-element arrays, so all its attributes start at Java
        // defaults: 0, 0.0, false, null, and empty inner arrays for the two-dimensional fields.
        if (length == 1) {
            
            FrameIndex = new int[length];
            Spawn = new int[length];
            Valid = new boolean[length];
            
            XPath = new String[length];
            YPath = new String[length];
            tStart = new String[length];
            tEnd = new String[length];            
            
            IsLine = new boolean[length];
            
            xP0 = new double[length];
            yP0 = new double[length];
            xP1 = new double[length];
            yP1 = new double[length];
            xP2 = new double[length];
            yP2 = new double[length];
            xP3 = new double[length];
            yP3 = new double[length];
                        
            xarray = new int[length][0];
            yarray = new int[length][0];
            
            MinX = new double[length];
            MaxX = new double[length];
            MinY = new double[length];
            MaxY = new double[length];
                
            cDensity = new double[length];
            cLight = new double[length];
                
            DoSplit = new boolean[length];
            DoCycleDetection = new boolean[length];
            CycleDetectionMode = new String[length];            
            DoBasinDetection = new boolean[length];
            BasinDetectionMode = new String[length];
            BasinPaletteType = new String[length];
            
            BasinShift = new int[length][0];
            ColorBlock = new boolean[length][0];
            MaxIter = new int[length];
            Length = new int[length];
            FPS = new int[length];
            Width = new int[length];
            Height = new int[length];
            
            Zoom = new double[length];
            Color = new java.awt.Color[length];
            
        } else {
            
            // Every later row resizes each array to the new length through deTool.ResizeArray, and
            // each result is cast back to that field's array type.
            FrameIndex = (int[])deTool.ResizeArray(FrameIndex, length);
            Spawn = (int[])deTool.ResizeArray(Spawn, length);
            Valid = (boolean[])deTool.ResizeArray(Valid, length);
            
            XPath = (String[])deTool.ResizeArray(XPath, length);
            YPath = (String[])deTool.ResizeArray(YPath, length);
            tStart = (String[])deTool.ResizeArray(tStart, length);
            tEnd = (String[])deTool.ResizeArray(tEnd, length);
            
            IsLine = (boolean[])deTool.ResizeArray(IsLine, length);
            
            xP0 = (double[])deTool.ResizeArray(xP0, length);
            yP0 = (double[])deTool.ResizeArray(yP0, length);
            xP1 = (double[])deTool.ResizeArray(xP1, length);
            yP1 = (double[])deTool.ResizeArray(yP1, length);
            xP2 = (double[])deTool.ResizeArray(xP2, length);
            yP2 = (double[])deTool.ResizeArray(yP2, length);
            xP3 = (double[])deTool.ResizeArray(xP3, length);
            yP3 = (double[])deTool.ResizeArray(yP3, length);
            
            // Two-dimensional fields are resized only in their outer dimension, with the same new
            // length as the flat arrays.
            xarray = (int[][])deTool.ResizeArray(xarray, length);
            yarray = (int[][])deTool.ResizeArray(yarray, length);
                
            MinX = (double[])deTool.ResizeArray(MinX, length);
            MaxX = (double[])deTool.ResizeArray(MaxX, length);
            MinY = (double[])deTool.ResizeArray(MinY, length);
            MaxY = (double[])deTool.ResizeArray(MaxY, length);
                
            cDensity = (double[])deTool.ResizeArray(cDensity, length);
            cLight = (double[])deTool.ResizeArray(cLight, length);
                
            DoSplit = (boolean[])deTool.ResizeArray(DoSplit, length);
            DoCycleDetection = (boolean[])deTool.ResizeArray(DoCycleDetection, length);
            CycleDetectionMode = (String[])deTool.ResizeArray(CycleDetectionMode, length);            
            DoBasinDetection = (boolean[])deTool.ResizeArray(DoBasinDetection, length);
            BasinDetectionMode = (String[])deTool.ResizeArray(BasinDetectionMode, length);
            BasinPaletteType = (String[])deTool.ResizeArray(BasinPaletteType, length);
            
            BasinShift = (int[][])deTool.ResizeArray(BasinShift, length);
            ColorBlock = (boolean[][])deTool.ResizeArray(ColorBlock, length);
            MaxIter = (int[])deTool.ResizeArray(MaxIter, length);
            Length = (int[])deTool.ResizeArray(Length, length);
            FPS = (int[])deTool.ResizeArray(FPS, length);
            Width = (int[])deTool.ResizeArray(Width, length);
            Height = (int[])deTool.ResizeArray(Height, length);
            
            Zoom = (double[])deTool.ResizeArray(Zoom, length);
            Color = (java.awt.Color[])deTool.ResizeArray(Color, length);
            
        }
        
        // The new row's coordinate arrays are set to empty arrays in both branches, so readers can
        // take their length without a null check.
        xarray[length - 1] = new int[0];
        yarray[length - 1] = new int[0];
        
        // Only these two attributes come from the arguments; callers set the rest through the
        // public arrays at the returned index.
        FrameIndex[length - 1] = myFrameIndex;
        Spawn[length - 1] = mySpawn;
        
        return length - 1;
        
    }
    
    /**
     * Removes the row at index by building new arrays of the reduced size, copying every other row
     * into them, and then swapping in all the fields. An index below 0, or at or above length,
     * returns with nothing changed.
     */
    public synchronized void delete(int index) {
        
        if (index < 0 || index > length - 1) {
            return;
        }
        
        // Decremented before allocation, so the temporary arrays below already have the final
        // size, and the loop bound length + 1 is the old count.
        length--;
                
        int[] tFrameIndex = new int[length];
        int[] tSpawn = new int[length];
        boolean[] tValid = new boolean[length];
        
        String[] tXPath = new String[length];
        String[] tYPath = new String[length];
        String[] ttStart = new String[length];
        String[] ttEnd = new String[length];
        
        boolean[] tIsLine = new boolean[length];
        
        double[] txP0 = new double[length];
        double[] tyP0 = new double[length];
        double[] txP1 = new double[length];
        double[] tyP1 = new double[length];            
        double[] txP2 = new double[length];
        double[] tyP2 = new double[length];
        double[] txP3 = new double[length];
        double[] tyP3 = new double[length];                        
                    
        // When any rows remain, the loop overwrites every slot with a copied reference, so these
        // empty inner arrays survive only when the table becomes empty.
        int[][] txarray = new int[length][0];
        int[][] tyarray = new int[length][0];
            
        double[] tMinX = new double[length];
        double[] tMaxX = new double[length];
        double[] tMinY = new double[length];
        double[] tMaxY = new double[length];
            
        double[] tcDensity = new double[length];
        double[] tcLight = new double[length];
        
        boolean[] tDoSplit = new boolean[length];
        boolean[] tDoCycleDetection = new boolean[length];
        String[] tCycleDetectionMode = new String[length];                
        boolean[] tDoBasinDetection = new boolean[length];
        String[] tBasinDetectionMode = new String[length];                
        String[] tBasinPaletteType = new String[length];                
                
        int[][] tBasinShift = new int[length][0];
        boolean[][] tColorBlock = new boolean[length][0];
        int[] tIter = new int[length];
        int[] tLength = new int[length];
        int[] tFPS = new int[length];
        int[] tWidth = new int[length];
        int[] tHeight = new int[length];
        
        double[] tZoom = new double[length];
        java.awt.Color[] tColor = new java.awt.Color[length];
        
        // Every row after the removed one moves down by one index.
        if (length > 0) {
            // j counts kept rows. For example, with four rows and index 1, length becomes 3 and i
            // runs 0 to 3, copying rows 0, 2 and 3 into slots 0, 1 and 2.
            int j = 0;
            for (int i = 0; i < length + 1; i++) {
                if (i != index) {
                    tFrameIndex[j] = FrameIndex[i];
                    tSpawn[j] = Spawn[i];
                    tValid[j] = Valid[i];
                    tXPath[j] = XPath[i];
                    tYPath[j] = YPath[i];
                    ttStart[j] = tStart[i];
                    ttEnd[j] = tEnd[i];
                    tIsLine[j] = IsLine[i];
                    txP0[j] = xP0[i];
                    tyP0[j] = yP0[i];
                    txP1[j] = xP1[i];
                    tyP1[j] = yP1[i];
                    txP2[j] = xP2[i];
                    tyP2[j] = yP2[i];
                    txP3[j] = xP3[i];
                    tyP3[j] = yP3[i];
                    // Inner arrays move by reference, not as clones, so kept rows share the same
                    // int[] and boolean[] objects as before; the same holds for BasinShift and
                    // ColorBlock.
                    txarray[j] = xarray[i];
                    tyarray[j] = yarray[i];
                    tMinX[j] = MinX[i];
                    tMaxX[j] = MaxX[i];
                    tMinY[j] = MinY[i];
                    tMaxY[j] = MaxY[i];
                    tcDensity[j] = cDensity[i];
                    tcLight[j] = cLight[i];
                    tDoSplit[j] = DoSplit[i];
                    tDoCycleDetection[j] = DoCycleDetection[i];
                    tCycleDetectionMode[j] = CycleDetectionMode[i];
                    tDoBasinDetection[j] = DoBasinDetection[i];
                    tBasinDetectionMode[j] = BasinDetectionMode[i];
                    tBasinPaletteType[j] = BasinPaletteType[i];
                    tBasinShift[j] = BasinShift[i];
                    tColorBlock[j] = ColorBlock[i];
                    tIter[j] = MaxIter[i];
                    tLength[j] = Length[i];
                    tFPS[j] = FPS[i];
                    tWidth[j] = Width[i];
                    tHeight[j] = Height[i];
                    tZoom[j] = Zoom[i];
                    tColor[j] = Color[i];
                    j++;
                }
            }
        }
        
        // Fields are reassigned only after every copy is done, so the old arrays stay intact until
        // the swap. When the removed row was the only one, every field becomes a zero-length
        // array.
        FrameIndex = tFrameIndex;
        Spawn = tSpawn;
        Valid = tValid;
        XPath = tXPath;
        YPath = tYPath;
        tStart = ttStart;
        tEnd = ttEnd;
        IsLine = tIsLine;
        xP0 = txP0;
        yP0 = tyP0;
        xP1 = txP1;
        yP1 = tyP1;
        xP2 = txP2;
        yP2 = tyP2;
        xP3 = txP3;
        yP3 = tyP3;
        xarray = txarray;
        yarray = tyarray;
        MinX = tMinX;
        MaxX = tMaxX;
        MinY = tMinY;
        MaxY = tMaxY;
        cDensity = tcDensity;
        cLight = tcLight;
        DoSplit = tDoSplit;
        DoCycleDetection = tDoCycleDetection;
        CycleDetectionMode = tCycleDetectionMode;
        DoBasinDetection = tDoBasinDetection;
        BasinDetectionMode = tBasinDetectionMode;
        BasinPaletteType = tBasinPaletteType;        
        BasinShift = tBasinShift;
        ColorBlock = tColorBlock;
        MaxIter = tIter;
        Length = tLength;
        FPS = tFPS;
        Width = tWidth;
        Height = tHeight;
        Zoom = tZoom;
        Color = tColor;
        
    }
    
}
