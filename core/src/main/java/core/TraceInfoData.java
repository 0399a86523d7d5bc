/*
 * Keeps a list of entries, each made of four strings: FileName, FriendlyName, XStr and YStr,
 * stored as parallel arrays of length elements. add appends an entry and returns its index, and
 * delete removes one and moves later entries down. Both methods are synchronized on the instance.
 */
package core;

public class TraceInfoData {
    
    public int length = 0;
    public String[] FileName = new String[length];
    public String[] FriendlyName = new String[length];
    public String[] XStr = new String[length];
    public String[] YStr = new String[length];
    
    /**
     * Stores the arguments as given, null included, and returns the new index, which equals the
     * entry count before the call.
     */
    public synchronized int add(String myFileName, String myFriendlyName, String myXStr, String myYStr) {
        
        length++;

        if (length == 1) {
            
            FileName = new String[length];
            FriendlyName = new String[length];
            XStr = new String[length];
            YStr = new String[length];
            
        } else {
        
            FileName = (String[])deTool.ResizeArray(FileName, length);
            FriendlyName = (String[])deTool.ResizeArray(FriendlyName, length);
            XStr = (String[])deTool.ResizeArray(XStr, length);
            YStr = (String[])deTool.ResizeArray(YStr, length);
            
        }
        
        FileName[length - 1] = myFileName;
        FriendlyName[length - 1] = myFriendlyName;
        XStr[length - 1] = myXStr;
        YStr[length - 1] = myYStr;
        return length - 1;
        
    }
    
    public synchronized void delete(int index) {
        
        if (index < 0 || index > length - 1) {
            return;
        }
                
        length--;
        String[] tFileName = new String[length];
        String[] tFriendlyName = new String[length];
        String[] tXStr = new String[length];
        String[] tYStr = new String[length];            
        
        if (length > 0) {
            for (int i = 0; i < length + 1; i++) {
                if (i != index) {
                    // Maps each old index to its new slot. For example, deleting index 2 from five
                    // entries keeps old 0 and 1 in place and moves old 3 and 4 to 2 and 3.
                    int j = (i < index) ? i : i - 1;
                    tFileName[j] = FileName[i];
                    tFriendlyName[j] = FriendlyName[i];
                    tXStr[j] = XStr[i];
                    tYStr[j] = YStr[i];
                }
            }
        }
        
        FileName = tFileName;
        FriendlyName = tFriendlyName;
        XStr = tXStr;
        YStr = tYStr;
        
    }
    
}
