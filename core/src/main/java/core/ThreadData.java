/*
 * Tracks worker slots as three parallel arrays holding a Thread reference, an idle flag and a
 * priority per slot, all sized to length. add appends a slot with no thread yet, marked idle, and
 * returns its index. delete removes a slot and shifts later slots down by one, so slot indices
 * above the removed one change.
 */
package core;

public class ThreadData {
    
    public int length = 0;
    public Thread[] thread = new Thread[length];
    public boolean[] idle = new boolean[length];
    public int[] priority = new int[length];
    
    public synchronized int add(int myPriority) {
        
        length++;

        if (length == 1) {
            
            thread = new Thread[length];
            idle = new boolean[length];
            priority = new int[length];
            
        } else {
            
            thread = (Thread[])deTool.ResizeArray(thread, length);
            idle = (boolean[])deTool.ResizeArray(idle, length);
            priority = (int[])deTool.ResizeArray(priority, length);
            
        }
        
        thread[length - 1] = null;
        idle[length - 1] = true;
        priority[length - 1] = myPriority;
        
        return length - 1;
        
    }
    
    public synchronized void delete(int index) {
    
        if (index < 0 || index > length - 1) {
            return;
        }
        
        length--;
        
        Thread[] tthread = new Thread[length];
        boolean[] tidle = new boolean[length];
        int[] tpriority = new int[length];
        
        if (length > 0) {
            for (int i = 0; i < length + 1; i++) {
                if (i != index) {
                    // Slots before index keep their position and slots after it move down one. For
                    // example, with four slots and index 1, slots 2 and 3 land in 1 and 2.
                    int j = i < index ? i : i - 1;
                    tthread[j] = thread[i];
                    tidle[j] = idle[i];
                    tpriority[j] = priority[i];
                }
            }
        }
        
        thread = tthread;
        idle = tidle;
        priority = tpriority;
        
    }

}
