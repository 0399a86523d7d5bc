/*
 * Keeps per-image pixel grids: for each entry, Palette, SplitPalette, iter, cycle and basin each
 * hold a width by height int array at that entry's index. add creates a new zero-filled set of
 * five grids and returns its index; delete drops one entry's grids from all five arrays. Each
 * entry keeps the width and height it was added with, so grids at different indexes may differ in
 * size.
 */
package core;

public class PixelData
{
	public int length = 0;
	public int[][][] Palette = new int[length][length][length];
	public int[][][] SplitPalette = new int[length][length][length];
	public int[][][] iter = new int[length][length][length];
	public int[][][] cycle = new int[length][length][length];
	public int[][][] basin = new int[length][length][length];
	public synchronized int add(int width, int height)
	{
		length++;
		if (length == 1)
		{		
			Palette = new int[length][width][height];
			SplitPalette = new int[length][width][height];
			iter = new int[length][width][height];
			cycle = new int[length][width][height];
			basin = new int[length][width][height];			
		}
		else
		{
			Palette = (int[][][])deTool.ResizeArray(Palette,length);
			SplitPalette = (int[][][])deTool.ResizeArray(SplitPalette,length);
			iter = (int[][][])deTool.ResizeArray(iter,length);
			cycle = (int[][][])deTool.ResizeArray(cycle,length);
			basin = (int[][][])deTool.ResizeArray(basin,length);
		}
		// Fresh grids are allocated here on every add, including the first, so the new entry
		// starts zero-filled at the requested size, with the second index ranging up to width and
		// the third up to height.
		Palette[length-1] = new int[width][height];
		SplitPalette[length-1] = new int[width][height];
		iter[length-1] = new int[width][height];
		cycle[length-1] = new int[width][height];
		basin[length-1] = new int[width][height];
		return(length-1);
	}
	public synchronized void delete(int index)
	{
		if (index < 0 || index > length - 1) return;
		length--;
		// Every slot below length is overwritten in the loop, so only the outer length of these
		// placeholders matters.
		int[][][] tPalette = new int[length][0][0];
		int[][][] tSplitPalette = new int[length][0][0];
		int[][][] titer = new int[length][0][0];
		int[][][] tcycle = new int[length][0][0];
		int[][][] tbasin = new int[length][0][0];		
		if (length > 0)
		{
			int j = 0;
			for (int i = 0; i < length+1; i++)
			{
				if (i != index)
				{
					tPalette[j] = Palette[i];
					tSplitPalette[j] = SplitPalette[i];
					titer[j] = iter[i];
					tcycle[j] = cycle[i];
					tbasin[j] = basin[i];
					j++;
				}
			}
		}
		Palette = tPalette;
		SplitPalette = tSplitPalette;
		iter = titer;
		cycle = tcycle;
		basin = tbasin;
	}
}
