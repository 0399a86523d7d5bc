package tasks;

import core.deTool;

/**
 * Update the thread status panel for an ImageFrame while its thread monitor is open.
 * Info to be displayed: thread state, priority and name.
 *
 */
public final class UpdateThreadTask extends Thread
{

    /**
     * Stays -1 until the constructor sets it; run() indexes every frame array with it.
     */
    public int TargetFrameIndex = -1;                                           // frame index

    /**
     * Construct a new UpdateThreadTask for the specified ImageFrame
     *
     * @param myIndex index of the frame to monitor
     */
    public UpdateThreadTask(int myIndex)
    {
        super();

        // configure the frame index
        this.TargetFrameIndex = myIndex;

    }

    public void run()
    {

        // Runs until the monitor frame, the image task or its thread set becomes null; these are
        // rechecked only once per pass, after each sleep.
        while (deTool.ImageArray.threadFrames[this.TargetFrameIndex] != null && deTool.ImageArray.imageTask[this.TargetFrameIndex] != null && deTool.ImageArray.imageTask[this.TargetFrameIndex].threads != null)
        {
            // This frame's write lock is held while every row is read and written, so other
            // holders of the lock wait until the pass ends.
            deTool.ThreadLock[this.TargetFrameIndex].writeLock().lock();
            try
            {

                // every row, so the rows of workers that have ended are reset too
                for (int thdIndex = 0; thdIndex < deTool.ImageArray.ThreadStatusLabel[this.TargetFrameIndex].length; thdIndex++)
                {
                    if (thdIndex < deTool.ImageArray.imageTask[this.TargetFrameIndex].threads.length && deTool.ImageArray.imageTask[this.TargetFrameIndex].threads.thread[thdIndex] != null)
                    {

                        // An idle flag takes precedence over the thread's own state.
                        if (deTool.ImageArray.imageTask[this.TargetFrameIndex].threads.idle[thdIndex])
                        {
                            deTool.ImageArray.ThreadStatusLabel[this.TargetFrameIndex][thdIndex].setText("idle");
                        } else
                        {
                            deTool.ImageArray.ThreadStatusLabel[this.TargetFrameIndex][thdIndex].setText(deTool.ImageArray.imageTask[this.TargetFrameIndex].threads.thread[thdIndex].getState().toString());
                        }
                        deTool.ImageArray.ThreadPriorityLabel[this.TargetFrameIndex][thdIndex].setText(String.valueOf(deTool.ImageArray.imageTask[this.TargetFrameIndex].threads.thread[thdIndex].getPriority()));
                        deTool.ImageArray.ThreadNameLabel[this.TargetFrameIndex][thdIndex].setText(deTool.ImageArray.imageTask[this.TargetFrameIndex].threads.thread[thdIndex].getName());                      
                    } else
                    {
                        // An empty slot still gets its row reset, so no stale values remain.
                        deTool.ImageArray.ThreadStatusLabel[this.TargetFrameIndex][thdIndex].setText("idle");
                        deTool.ImageArray.ThreadPriorityLabel[this.TargetFrameIndex][thdIndex].setText(" n/a ");
                        deTool.ImageArray.ThreadNameLabel[this.TargetFrameIndex][thdIndex].setText(" n/a ");
                    }

                }
            } finally
            {
                // Released in finally so a failed label update cannot leave the lock held.
                deTool.ThreadLock[this.TargetFrameIndex].writeLock().unlock();
            }

            // Sleeps outside the lock so others can take it between refreshes.
            deTool.sleep(deTool.ThreadUpdateTimer, null);
        }
    }
}
