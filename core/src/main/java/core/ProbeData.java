/*
 * Keeps named probes, each with its own growable list of strings in Str and a two-level array in
 * Result, all at the probe's index. add creates a probe with empty Str and Result and returns its
 * index. addStr appends one string to an existing probe's list, and delete removes a probe with
 * its strings and results.
 */
package core;

public class ProbeData
{
	public int length = 0;
	public String[] Name = new String[length];
	public String[][] Str = new String[length][length];
	public String[][][] Result = new String[length][length][length];
	public synchronized int addStr(int index, String input)
	{
		// An index outside the current probes returns -1 and adds nothing.
		if (index < 0 || index > length - 1) return(-1);
		// strLength is the list size after appending; for a probe holding two strings it is 3, so
		// the new string goes at index 2, which is returned.
		int strLength = Str[index].length + 1;
		if (strLength == 1)
		{
			Str[index] = new String[strLength];
		}
		else
		{
			Str[index] = (String[])deTool.ResizeArray(Str[index],strLength);
		}
		Str[index][strLength-1] = input;
		return(strLength-1);
	}
	public synchronized int add(String input)
	{
		length++;
		if (length == 1)
		{			
			Name = new String[length];
			Str = new String[length][0];
			Result = new String[length][0][0];
		}
		else
		{
			Name = (String[])deTool.ResizeArray(Name,length);
			Str = (String[][])deTool.ResizeArray(Str,length);
			Result = (String[][][])deTool.ResizeArray(Result,length);
		}
		Name[length-1] = input;
		// Setting empty arrays rather than leaving the slot unset lets addStr read
		// Str[index].length on a new probe.
		Str[length-1] = new String[0];
		Result[length-1] = new String[0][0];
		return(length-1);
	}
	public synchronized void delete(int index)
	{
		if (index < 0 || index > length - 1) return;
		length--;
		String[] tName = new String[length];
		String[][] tStr = new String[length][0];
		String[][][] tResult = new String[length][0][0];
		if (length > 0)
		{
			int j = 0;
			for (int i = 0; i < length+1; i++)
			{
				if (i != index)
				{
					tName[j] = Name[i];
					tStr[j] = Str[i];
					tResult[j] = Result[i];
					j++;
				}
			}
		}
		Name = tName;
		Str = tStr;
		Result = tResult;
	}
}
