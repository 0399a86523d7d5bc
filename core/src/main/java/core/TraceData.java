/*
 * Stores trace points as four parallel arrays, keeping each point both as a pair of double values
 * and as a pair of int pixel coordinates. Each add overload takes one form and derives the other
 * through deTool conversions for the given frame index, so both forms are filled for every point;
 * the frame index itself is not stored. delete drops one point and shifts later points down, and
 * both operations are synchronized on the instance.
 */
package core;

public class TraceData {
    
    public int length = 0;
    public double[] xval = new double[length];
    public double[] yval = new double[length];
    public int[] x = new int[length];
    public int[] y = new int[length];
    
    /**
     * Chosen when the coordinates are doubles or a mix of int and double, since Java widens the
     * int to double. It stores the values as given and computes pixels with GetXFromVal and
     * GetYFromVal.
     */
    public synchronized int add(int TargetFrameIndex, double newx, double newy) {
        
        length++;

        if (length == 1) {
            
            xval = new double[length];
            yval = new double[length];
            x = new int[length];            
            y = new int[length];            
            
        } else {
        
            xval = (double[])deTool.ResizeArray(xval, length);
            yval = (double[])deTool.ResizeArray(yval, length);
            x = (int[])deTool.ResizeArray(this.x, length);
            y = (int[])deTool.ResizeArray(this.y, length);
            
        }
        
        xval[length - 1] = newx;
        yval[length - 1] = newy;
        
        x[length - 1] = deTool.GetXFromVal(TargetFrameIndex, newx);
        y[length - 1] = deTool.GetYFromVal(TargetFrameIndex, newy);
        
        return length - 1;
        
    }
    
    /**
     * Chosen only when both coordinates are ints. It stores the pixels as given and converts back
     * to values with GetValFromX and GetValFromY.
     */
    public synchronized int add(int TargetFrameIndex, int newx, int newy) {
        
        length++;

        if (length == 1) {
            
            x = new int[length];
            y = new int[length];
            xval = new double[length];
            yval = new double[length];            
            
        } else {
        
            x = (int[])deTool.ResizeArray(this.x, length);            
            y = (int[])deTool.ResizeArray(this.y, length);
            xval = (double[])deTool.ResizeArray(xval, length);
            yval = (double[])deTool.ResizeArray(yval, length);
            
        }
        
        x[length - 1] = newx;
        y[length - 1] = newy;
        
        xval[length - 1] = deTool.GetValFromX(TargetFrameIndex, newx);
        yval[length - 1] = deTool.GetValFromY(TargetFrameIndex, newy);
                
        return length - 1;
        
    }
    
    /**
     * An index outside 0 to length - 1 returns without change, and removing the only point leaves
     * all four arrays empty.
     */
    public synchronized void delete(int index) {
        
        if (index < 0 || index > length - 1) {
            return;
        }
                
        length--;
        double[] txvals = new double[length];
        double[] tyvals = new double[length];
        int[] tx = new int[length];            
        int[] ty = new int[length];            
        
        if (length > 0) {
            int j = 0;
            for (int i = 0; i < length + 1; i++) {
                if (i != index) {
                    txvals[j] = xval[i];
                    tyvals[j] = yval[i];
                    tx[j] = x[i];
                    ty[j] = y[i];
                    j++;
                }
            }
        }
        
        xval = txvals;
        yval = tyvals;
        x = tx;
        y = ty;
        
    }
    
}
