/*
 * Holds one record per loaded file in parallel arrays: the file name, a variable data string, a
 * variable count, an int array of variable types and a string array of raw data. add appends a
 * record and returns its index; delete removes one record from all five arrays, shifting later
 * records down.
 */
package core;

public class DataObjects
{
	public int length = 0;
	public String[] FileName = new String[length];
	public String[] varData = new String[length];
	public int[] numVars = new int[length];
	public int[][] varTypes = new int[length][];
	public String[][] rawData = new String[length][];	
	/**
	 * vTypes is stored by reference, so later changes to the caller's array change the stored
	 * record.
	 */
	public synchronized int add(String fName, String vData, int numV, int[] vTypes)
	{		
		length++;
		if (length == 1)
		{
			FileName =  new String[length];
			varData = new String[length];
			numVars = new int[length];
			varTypes = new int[length][];
			rawData = new String[length][];
		}
		else
		{
			FileName = (String[])deTool.ResizeArray(FileName,length);
			varData = (String[])deTool.ResizeArray(varData,length);
			numVars = (int[])deTool.ResizeArray(numVars,length);
			varTypes = (int[][])deTool.ResizeArray(varTypes,length);
			rawData = (String[][])deTool.ResizeArray(rawData,length);
		}
		FileName[length-1] = fName;
		varData[length-1] = vData;
		numVars[length-1] = numV;
		// rawData is not set by add and must be assigned separately through the returned index;
		// after the first add it starts as null.
		varTypes[length-1] = vTypes;		
		return(length - 1);
	}
	public synchronized void delete(int index)
	{
		if (index < 0 || index > length - 1) return;
		length--;
		String[] tFileName = new String[length];
		String[] tvarData = new String[length];
		int[] tnumVars = new int[length];
		int[][] tvarTypes = new int[length][];
		String[][] trawData = new String[length][];
		if (length > 0)
		{
			int j = 0;
			for (int i = 0; i < length+1; i++)
			{
				if (i != index)
				{
					tFileName[j] = FileName[i];
					tvarData[j] = varData[i];
					tnumVars[j] = numVars[i];
					tvarTypes[j] = varTypes[i];
					trawData[j] = rawData[i];
					j++;
				}
			}
		}
		FileName = tFileName;
		varData = tvarData;
		numVars = tnumVars;
		varTypes = tvarTypes;		
		rawData = trawData;
	}
}
