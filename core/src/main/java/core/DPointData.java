/*
 * Stores a list of named points as parallel arrays of info text, name, x and y as doubles, and a
 * visibility flag, all sharing one index and the count in length. add reserves one slot and
 * returns its index for the caller to fill; delete removes one index from every array and shifts
 * later points down.
 */
package core;

public class DPointData
{
	public int length = 0;
	public String[] Info = new String[length];
	public String[] Name = new String[length];
	public double[] XVal = new double[length];
	public double[] YVal = new double[length];
	public boolean[] Visible = new boolean[length];
	/**
	 * Fields of the new slot are not set here; on the first add they are null, 0.0 and false.
	 */
	public synchronized int add()
	{
		length++;
		if (length == 1)
		{		
			Info = new String[length];
			Name = new String[length];
			XVal = new double[length];
			YVal = new double[length];							
			Visible = new boolean[length];
		}
		else
		{
			Info = (String[])deTool.ResizeArray(Info,length);
			Name = (String[])deTool.ResizeArray(Name,length);
			XVal = (double[])deTool.ResizeArray(XVal,length);
			YVal = (double[])deTool.ResizeArray(YVal,length);
			Visible = (boolean[])deTool.ResizeArray(Visible,length);
		}
		return(length-1);
	}
	public synchronized void delete(int index)
	{
		if (index < 0 || index > length - 1) return;
		length--;
		String[] tInfo = new String[length];
		String[] tName = new String[length];
		double[] tXVal = new double[length];
		double[] tYVal = new double[length];
		boolean[] tVisible = new boolean[length];
		if (length > 0)
		{
			int j = 0;
			// j only advances on kept entries, so removing index 0 of three moves old 1 and 2 to 0
			// and 1.
			for (int i = 0; i < length+1; i++)
			{
				if (i != index)
				{
					tInfo[j] = Info[i];
					tName[j] = Name[i];
					tXVal[j] = XVal[i];
					tYVal[j] = YVal[i];
					tVisible[j] = Visible[i];
					j++;
				}
			}
		}
		Info = tInfo;
		Name = tName;
		XVal = tXVal;
		YVal = tYVal;
		Visible = tVisible;
	}
}
