package core;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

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
		while (!done.getAsBoolean() && System.currentTimeMillis() < end)
		{
			deTool.sleep(20, null);
		}
		assertTrue(done.getAsBoolean());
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
				 && Arrays.stream(deTool.ImageArray.ChunkArray[TFI].Status).allMatch(s -> s == 3);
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
}
