/*
 * Holds a list of chunks as parallel arrays, one slot per chunk in each of Chunks, OwnerIndex,
 * Status, Attempts, UpdateTime and Progress, with length as the shared count. add makes room for
 * one more chunk and returns its index without filling any field, so the caller sets them
 * afterwards. delete removes one index from all six arrays at once, shifting later chunks down by
 * one.
 */
package core;

import java.awt.Rectangle;

public class ChunkData
{
	public int length = 0;
	public Rectangle[] Chunks = new Rectangle[length];
	public int[] OwnerIndex = new int[length];
	public int[] Status = new int[length];
	public int[] Attempts = new int[length];
	public long[] UpdateTime = new long[length];
	public double[] Progress = new double[length];
	/**
	 * On the first add the new slot holds Java defaults (null, 0, 0.0); fields must still be set
	 * through the returned index.
	 */
	public synchronized int add()
	{
		length++;
		if (length == 1)
		{		
			Chunks = new Rectangle[length];
			OwnerIndex = new int[length];
			Status = new int[length];
			Attempts = new int[length];
			UpdateTime = new long[length];				
			Progress = new double[length];
		}
		else
		{
			Chunks = (Rectangle[])deTool.ResizeArray(Chunks,length);
			OwnerIndex = (int[])deTool.ResizeArray(OwnerIndex,length);
			Status = (int[])deTool.ResizeArray(Status,length);
			Attempts = (int[])deTool.ResizeArray(Attempts,length);
			UpdateTime = (long[])deTool.ResizeArray(UpdateTime,length);
			Progress = (double[])deTool.ResizeArray(Progress,length);
		}
		return(length-1);
	}
	public synchronized void delete(int index)
	{
		if (index < 0 || index > length - 1) return;
		length--;
		Rectangle[] tChunks = new Rectangle[length];
		int[] tOwnerIndex = new int[length];
		int[] tStatus = new int[length];
		int[] tAttempts = new int[length];
		long[] tUpdateTime = new long[length];
		double[] tProgress = new double[length];
		if (length > 0)
		{
			int j = 0;
			// Deleting index 2 of five chunks turns old slots 0,1,3,4 into 0,1,2,3, so an index
			// held elsewhere that pointed past the removed one now points one slot too far.
			for (int i = 0; i < length+1; i++)
			{
				if (i != index)
				{
					tChunks[j] = Chunks[i];
					tOwnerIndex[j] = OwnerIndex[i];
					tStatus[j] = Status[i];
					tAttempts[j] = Attempts[i];
					tUpdateTime[j] = UpdateTime[i];
					tProgress[j] = Progress[i];
					j++;
				}
			}
		}
		Chunks = tChunks;
		OwnerIndex = tOwnerIndex;
		Status = tStatus;
		Attempts = tAttempts;
		UpdateTime = tUpdateTime;
		Progress = tProgress;		
	}
}
