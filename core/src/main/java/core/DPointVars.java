/*
 * Keeps name/value string pairs in two parallel arrays counted by length; add reserves an empty
 * slot and returns its index, and delete removes one pair, moving later pairs down.
 */
package core;

public class DPointVars
{
	public int length = 0;
	public String[] VarName = new String[length];
	public String[] VarValue = new String[length];
	public synchronized int add()
	{
		length++;
		if (length == 1)
		{		
			VarName = new String[length];
			VarValue = new String[length];			
		}
		else
		{
			VarName = (String[])deTool.ResizeArray(VarName,length);
			VarValue = (String[])deTool.ResizeArray(VarValue,length);
		}
		return(length-1);
	}
	public synchronized void delete(int index)
	{
		// An out-of-range index returns without changing length.
		if (index < 0 || index > length - 1) return;
		length--;
		String[] tInfo = new String[length];
		String[] tName = new String[length];
		String[] tVarName = new String[length];
		String[] tVarValue = new String[length];
		double[] tXVal = new double[length];
		double[] tYVal = new double[length];
		boolean[] tVisible = new boolean[length];
		if (length > 0)
		{
			int j = 0;
			for (int i = 0; i < length+1; i++)
			{
				if (i != index)
				{
					// Name and value move together, so each remaining name stays paired with its
					// value.
					tVarName[j] = VarName[i];
					tVarValue[j] = VarValue[i];
					j++;
				}
			}
		}
		VarName = tVarName;
		VarValue = tVarValue;
	}
}
