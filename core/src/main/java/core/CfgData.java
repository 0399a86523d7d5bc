/*
 * Collects configuration name/value pairs in two parallel arrays kept at the same length, and
 * separately a list of client lines; each add method appends one entry and returns the new count,
 * not an index.
 */
package core;

public class CfgData
{
	String[] cfgNames = new String[0];
	String[] cfgValues = new String[0];	

	String[] clientLines = new String[0];

	/**
	 * nam and val land at the same position, so cfgNames[i] always pairs with cfgValues[i].
	 */
	public synchronized int AddCfgInfo(String nam, String val)
	{
		int len = cfgNames.length;
		if (len == 0)
		{
			cfgNames = new String[len+1];
			cfgValues = new String[len+1];
		}
		else
		{
			cfgNames = (String[])deTool.ResizeArray(cfgNames,len+1);
			cfgValues = (String[])deTool.ResizeArray(cfgValues,len+1);
		}
		cfgNames[len]  = nam;
		cfgValues[len] = val;
		return(len+1);
	}
	
	public synchronized int AddCLine(String lin)
	{
		int len = clientLines.length;
		if (len == 0)
		{
			clientLines = new String[len+1];
		}
		else
		{
			clientLines = (String[])deTool.ResizeArray(clientLines,len+1);
		}
		clientLines[len]  = lin;
		return(len+1);
	}
}
