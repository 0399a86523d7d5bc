package core;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Shared by the tests that run the program's jobs: the program's start, waiting, and Build Image
 * in an info frame.
 */
public class TestSupport {

	private static boolean started = false;

	/**
	 * deTool.main as the start command runs it, once per test JVM.
	 */
	public static synchronized void start()
	{
		if (!started)
		{
			deTool.main(new String[0]);
			started = true;
		}
	}

	public static void waitFor(BooleanSupplier done)
	{
		long end = System.currentTimeMillis() + 60000;
		boolean ok;
		while (!(ok = done.getAsBoolean()) && System.currentTimeMillis() < end)
		{
			deTool.sleep(20, null);
		}
		assertTrue(ok);
	}

	/**
	 * Every chunk done, the render ended and the colour threads finished.
	 */
	public static boolean rendered(int TFI)
	{
		for (boolean running : deTool.ImageArray.ColorThreadIsRunning[TFI])
		{
			if (running)
			{
				return false;
			}
		}
		return deTool.ImageArray.ImageOpen[TFI] && deTool.ImageArray.ImageStatus[TFI] == 0
				 && deTool.ImageArray.NumWorkingLocalThreads[TFI] == 0
				 // a new frame has no chunks until its render sets them up
				 && deTool.ImageArray.ChunkArray[TFI].Status.length > 0 && Arrays.stream(deTool.ImageArray.ChunkArray[TFI].Status).allMatch(s -> s == 3)
				 // checked last: the render's colour tasks have all started by now, but may not
				 // have set their flags yet
				 && Thread.getAllStackTraces().keySet().stream()
						 .noneMatch(t -> t.getName().equals("ColorTask " + TFI) || t.getName().startsWith("ColorImage " + TFI + " chunk "));
	}

	/**
	 * Presses Build Image in the info frame of TFI with the given width and waits for the render.
	 */
	public static void buildImage(int TFI, int width) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			deTool.ImageArray.WidthTF[TFI].setText(String.valueOf(width));
			deTool.ActiveFrameIndex = TFI;
			deTool.ImageArray.BuildImage[TFI].doClick();
		});
		deTool.sleep(100, null);
		waitFor(() -> rendered(TFI));
	}

	/**
	 * Runs job on its own thread and answers every modal dialog it opens until the job ends.
	 */
	public static void answer(Runnable job, Consumer<JDialog> answer) throws Exception
	{
		Thread t = new Thread(job);
		t.start();
		long end = System.currentTimeMillis() + 60000;
		while (t.isAlive() && System.currentTimeMillis() < end)
		{
			SwingUtilities.invokeAndWait(() -> {
				for (Window w : Window.getWindows())
				{
					if (w instanceof JDialog && w.isShowing())
					{
						answer.accept((JDialog) w);
					}
				}
			});
			t.join(100);
		}
		assertTrue(!t.isAlive());
	}

	/**
	 * Runs job, picks file in the file chooser it opens, and waits for the job.
	 */
	public static void choose(Runnable job, File file) throws Exception
	{
		answer(job, d -> {
			JFileChooser fc = find(d, JFileChooser.class);
			if (fc != null)
			{
				fc.setSelectedFile(file);
				fc.approveSelection();
			}
		});
	}

	/**
	 * Runs job and enters text in the input dialog it opens.
	 */
	public static void input(Runnable job, String text) throws Exception
	{
		answer(job, d -> {
			JOptionPane pane = find(d, JOptionPane.class);
			if (pane != null)
			{
				pane.setInputValue(text);
				pane.setValue(JOptionPane.OK_OPTION);
			}
		});
	}

	public static <T> T find(Container c, Class<T> type)
	{
		for (Component k : c.getComponents())
		{
			if (type.isInstance(k))
			{
				return type.cast(k);
			}
			if (k instanceof Container && find((Container) k, type) != null)
			{
				return find((Container) k, type);
			}
		}
		return null;
	}
}
