/*
 * Keeps a list of names, each with a ClassMain slot that add leaves null to be filled later, and
 * rejects a name already present.
 */
package core;

public class JarData
{
	public int length = 0;
	public String[] Name = new String[length];
	public Class<?>[] ClassMain = new Class[length];
	public synchronized int add(String input)
	{
		length++;
		if (length == 1)
		{			
			Name = new String[length];
			ClassMain = new Class[length];
		}
		else
		{
			for (int i = 0; i < (length-1); i++)
			{			
				// A repeated name returns 0 without growing the list, the same value as the first
				// entry's index, so the return value alone does not show which happened.
				if (Name[i].equals(input))
				{
					length--;
					return(0);
				}
			}
			Name = (String[])deTool.ResizeArray(Name,length);
			ClassMain = (Class[])deTool.ResizeArray(ClassMain,length);
		}
		Name[length-1] = input;
		ClassMain[length-1] = null;
		return(length-1);
	}
	public synchronized void delete(int index)
	{
		if (index < 0 || index > length - 1) return;
		length--;
		String[] tName = new String[length];
		Class<?>[] tClassMain = new Class[length];
		if (length > 0)
		{
			int j = 0;
			for (int i = 0; i < length+1; i++)
			{
				if (i != index)
				{
					tName[j] = Name[i];
					tClassMain[j] = ClassMain[i];
					j++;
				}
			}
		}
		Name = tName;
		ClassMain = tClassMain;
	}
}
