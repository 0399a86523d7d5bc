/*
 * Parses import lines of the form left:middle:right into parallel arrays ImportStr, ImportMethod
 * and ImportFile, refusing malformed lines and exact repeats. Each new entry is flagged in Unique
 * by whether its first part is new. add returns the index of the stored entry, or 0 when the line
 * is refused, the same value as the first entry's index. delete removes one entry from all four
 * arrays.
 */
package core;

public class ImportData
{
	public int length = 0;
	public String[] ImportStr = new String[length];
	public String[] ImportMethod = new String[length];
	public String[] ImportFile = new String[length];
	public boolean[] Unique = new boolean[length];
	public synchronized int add(String input)
	{
		input = input.trim();
		int LocOne = input.indexOf(":");
		// The first colon must come after at least one character, and the length check needs at
		// least one character after it.
		if (LocOne <= 0) return(0);
		if (input.length() < (LocOne+2)) return(0);
		// The third part runs to the end of the input, so "a:b:c:d" gives a, b and "c:d".
		int LocTwo = input.indexOf(":", LocOne + 1);
		if (LocTwo <= 0) return(0);
		String left = input.substring(0,LocOne);
		String middle = input.substring(LocOne + 1, LocTwo);
		String right = input.substring(LocTwo + 1, input.length());				
		if (left.length() == 0) return(0);
		if (middle.length() == 0) return(0);
		if (right.length() == 0) return(0);
		length++;
		if (length == 1)
		{
			ImportStr = new String[length];
			ImportMethod = new String[length];
			ImportFile = new String[length];
			Unique = new boolean[length];
		}
		else
		{
			for (int i = 0; i < (length-1); i++)
			{			
				// The input is trimmed but the parts are not, so " a:b:c " matches a stored a/b/c
				// while "a :b:c" does not.
				if (input.equals(ImportStr[i] + ":" + ImportMethod[i] + ":" + ImportFile[i]))
				{
					// Undoing the increment leaves the arrays and count as they were before the
					// call.
					length--;
					return(0);
				}
			}
			ImportStr = (String[])deTool.ResizeArray(ImportStr,length);
			ImportMethod = (String[])deTool.ResizeArray(ImportMethod,length);
			ImportFile = (String[])deTool.ResizeArray(ImportFile,length);
			Unique = (boolean[])deTool.ResizeArray(Unique,length);
		}
		ImportStr[length-1] = left;
		ImportMethod[length-1] = middle;
		ImportFile[length-1] = right;
		Unique[length-1] = true;		
		// Only the new entry's flag is computed; for "p:m:f1" then "p:m:f2" the first stays true
		// and the second becomes false because "p" is already stored.
		for (int i = 0; i < length; i++)
		{
			if (i != (length-1))
			{
				if (left.equals(ImportStr[i]))
				{
					Unique[length-1] = false;
					break;
				}
			}
		}
		return(length-1);
	}
	public synchronized void delete(int index)
	{
		if (index < 0 || index > length - 1) return;
		length--;
		String[] tImportStr = new String[length];
		String[] tImportMethod = new String[length];
		String[] tImportFile = new String[length];
		boolean[] tUnique = new boolean[length];
		if (length > 0)
		{
			int j = 0;
			for (int i = 0; i < length+1; i++)
			{
				if (i != index)
				{
					tImportStr[j] = ImportStr[i];
					tImportMethod[j] = ImportMethod[i];
					tImportFile[j] = ImportFile[i];
					// Flags are copied as they stand, not recomputed, so an entry marked false
					// stays false even after the entry it matched is deleted.
					tUnique[j] = Unique[i];
					j++;
				}
			}
		}				
		ImportStr = tImportStr;
		ImportMethod = tImportMethod;
		ImportFile = tImportFile;
		Unique = tUnique;
	}
}
