/*
 * Keeps a growable list of basins, each stored as a pair of int arrays at the same index of x and
 * y, with length counting them. add reorders a point set in place, stores the caller's own arrays
 * and returns the new index. delete drops one index by rebuilding both outer arrays, and shift
 * moves every stored point. The mutators are synchronized on the instance, but the public fields
 * can be read or replaced without that lock.
 */
package core;

public class BasinData
{
	public int length = 0;
	public int[][] x = new int[length][0];
	public int[][] y = new int[length][0];	
	//
	// shift the values of all basins in a specified direction,
	// by a specified amount
	//
	// direction:
	//  0 --> right
	//  1 --> down
	//  2 --> left
	//  3 --> up
	//
	public synchronized void shift(int direction, int pixels)
	{
		// Zero or negative pixels, or an empty list, leaves every value untouched, and a direction
		// outside 0 to 3 matches no case, so nothing changes. For example, direction 2 with pixels
		// 5 turns an x of 12 into 7.
		if (length > 0 && pixels > 0)
		{
			switch (direction)
			{
				case 0:
					for (int i = 0; i < length; i++)
						for (int j = 0; j < x[i].length; j++)
							x[i][j] += pixels;
					break;
				case 1:
					for (int i = 0; i < length; i++)
						for (int j = 0; j < y[i].length; j++)
							y[i][j] += pixels;
					break;
				case 2:
					for (int i = 0; i < length; i++)
						for (int j = 0; j < x[i].length; j++)
							x[i][j] -= pixels;
					break;
				case 3:					
					for (int i = 0; i < length; i++)
						for (int j = 0; j < y[i].length; j++)
							y[i][j] -= pixels;
					break;					
			}
		}
	}
	public synchronized int add(int xvals[],int yvals[])
	{
		length++;
		if (length == 1)
		{
			x = new int[length][0];
			y = new int[length][0];
		}
		else
		{
			x = (int[][]) deTool.ResizeArray(x,length);
			y = (int[][]) deTool.ResizeArray(y,length);
		}
		// Sorting happens before storing, so the arrays placed in x and y are already in sorted
		// order.
		int[][] temp = ReorderVals(xvals,yvals);
		// copy values back to provided array
		for (int i = 0; i < temp.length; i++)
		{
			xvals[i] = temp[i][0];
			yvals[i] = temp[i][1];
		}
		// The caller's arrays themselves are kept, not copies, so later changes the caller makes
		// to xvals or yvals show up in the stored basin.
		x[x.length - 1] = xvals;
		y[y.length - 1] = yvals;
		return(length - 1);
	}
	public synchronized void delete(int index)
	{
		// An index outside 0 to length-1 is ignored without error.
		if (index < 0 || index > length - 1) return;
		length--;
		int tx[][] = new int[length][0];
		int ty[][] = new int[length][0];
		if (length > 0)
		{
			int j = 0;
			// i runs over the old length while j fills the new arrays, skipping only the removed
			// index.
			for (int i = 0; i < length+1; i++)
			{
				if (i != index)
				{
					tx[j] = x[i];
					ty[j] = y[i];
					j++;
				}
			}
		}						
		x = tx;
		y = ty;
	}
	private synchronized int[][] ReorderVals(int xvals[],int yvals[])
	{
		// xvals must hold at least one value, and yvals at least as many as xvals; with none,
		// rvals[0] does not exist and the call throws.
		int len = xvals.length;
		int rvals[][] = new int[len][2];
		if (len < 2)
		{
			rvals[0][0] = xvals[0]; rvals[0][1] = yvals[0];
			return(rvals);
		}
		// sort by x coordinate
		for (int i=0; i<len; i++)
		{
			for (int j=1; j<(len-i); j++)
			{
				if (xvals[j-1] > xvals[j])
				{
					int t;
					// x and y are swapped together so each point keeps its pair.
					t = xvals[j-1]; xvals[j-1] = xvals[j]; xvals[j] = t;
					t = yvals[j-1]; yvals[j-1] = yvals[j]; yvals[j] = t;
				}
			}
		}
		// sort by y coordinate
		for (int i=0; i<len; i++)
		{
			// Both passes are stable bubble sorts, so afterwards points are ordered by y, with
			// ties kept in x order; for (3,1),(1,2),(2,1) the x pass gives (1,2),(2,1),(3,1) and
			// this pass gives (2,1),(3,1),(1,2).
			for (int j=1; j<(len-i); j++)
			{
				if (yvals[j-1] > yvals[j])
				{
					int t;
					t = xvals[j-1]; xvals[j-1] = xvals[j]; xvals[j] = t;
					t = yvals[j-1]; yvals[j-1] = yvals[j]; yvals[j] = t;
				}
			}
		}
		for (int i = 0; i < len; i++)
		{
			rvals[i][0] = xvals[i];
			rvals[i][1] = yvals[i];
		}
		return(rvals);		
	}	
}
