/*
 * Renders frame 0 at width 120, saves it through the Image menu's image, info and pixel exports,
 * and opens the info and pixel files again from the File menu. Each file is picked by answering
 * the modal chooser the click opens. The loaded image must land in the first free slot with the
 * same pixels as frame 0. A text file named .dat must be refused: the load prints a message and
 * the slot stays closed.
 */
package core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Image menu's exports of frame 0 and their opening from the main window's File menu, each
 * through its file chooser.
 */
public class ExportImportTest {

	/**
	 * A class rule gives one folder for both tests, removed after the last one.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static int[] pixels(BufferedImage bi)
	{
		// A scan size equal to the width gives one row-major ARGB int per pixel. A 120 by 120
		// image gives 14400 values.
		return bi.getRGB(0, 0, bi.getWidth(), bi.getHeight(), null, 0, bi.getWidth());
	}

	// the opened image window of TFI shows these pixels
	private static boolean shows(int TFI, int[] shown)
	{
		return deTool.ImageArray.ImageOpen[TFI] && deTool.ImageArray.bi[TFI] != null
				 && Arrays.equals(shown, pixels(deTool.ImageArray.bi[TFI]));
	}

	// the slot GetNewFrameIndex hands out next
	private static int nextFrame()
	{
		int i = 0;
		// Returns ImageArray.length when every slot is used. It must run before the load, because
		// the load takes the slot.
		while (i < deTool.ImageArray.length && deTool.ImageArray.IndexUsed[i])
		{
			i++;
		}
		return i;
	}

	// the menu item of frame 0, clicked as the user does
	private static Runnable click(JMenuItem item)
	{
		// Runs on the job thread of TestSupport.answer. invokeAndWait blocks until the click's
		// handler returns, which happens only after the modal chooser is answered.
		return () -> {
			try
			{
				SwingUtilities.invokeAndWait(() -> {
					deTool.ActiveFrameIndex = 0;
					item.doClick();
				});
			}
			catch (Exception ex)
			{
				// Runnable.run cannot throw the checked exceptions of invokeAndWait, so they are
				// wrapped.
				throw new RuntimeException(ex);
			}
		};
	}

	@BeforeClass
	public static void renderFrame0() throws Exception
	{
		TestSupport.start();
		TestSupport.buildImage(0, 120);
	}

	@Test
	public void exportsOpenBackAsTheSameImage() throws Exception
	{
		// Taken before any export as the reference that every reopened copy must match.
		int[] shown = pixels(deTool.ImageArray.bi[0]);
		File png = tmp.newFile("view.png");
		File dat = tmp.newFile("view.dat");
		File raw = tmp.newFile("view.raw");
		TestSupport.choose(click(deTool.ImageArray.exportImageItem[0]), png);
		assertArrayEquals(shown, pixels(ImageIO.read(png)));
		TestSupport.choose(click(deTool.ImageArray.exportInfoItem[0]), dat);
		TestSupport.choose(click(deTool.ImageArray.exportPixelItem[0]), raw);
		// The pixel export is done once the closing {/RawData} tag is in the file and frame 0 has
		// no export threads left. While the file cannot be read, readAll gives an empty array and
		// the poll keeps waiting.
		TestSupport.waitFor(() -> new String(readAll(raw)).contains("{/RawData}") && deTool.ImageArray.NumWorkingExportThreads[0] == 0);

		int fromDat = nextFrame();
		TestSupport.choose(deTool::LoadImage, dat);
		TestSupport.waitFor(() -> shows(fromDat, shown));

		int fromRaw = nextFrame();
		TestSupport.choose(deTool::LoadRawData, raw);
		TestSupport.waitFor(() -> shows(fromRaw, shown));
	}

	@Test
	public void aFileThatIsNotImageDataIsRefused() throws Exception
	{
		File txt = tmp.newFile("notes.dat");
		Files.write(txt.toPath(), "hello\nno image here\n".getBytes());
		PrintStream out = System.out;
		ByteArrayOutputStream said = new ByteArrayOutputStream();
		// Autoflush puts each printed line in the buffer at once, so the wait below can see the
		// load's message. The finally block restores the real stream.
		System.setOut(new PrintStream(said, true));
		try
		{
			int TFI = nextFrame();
			TestSupport.choose(deTool::LoadImage, txt);
			TestSupport.waitFor(() -> said.toString().contains("could not read raw image data"));
			// The refused load must not mark the slot it was going to take as open.
			assertFalse(deTool.ImageArray.ImageOpen[TFI]);
			assertTrue(deTool.ImageArray.imageFrames[TFI] == null || !deTool.ImageArray.imageFrames[TFI].isVisible());
		}
		finally
		{
			System.setOut(out);
		}
	}

	private static byte[] readAll(File f)
	{
		try
		{
			return Files.readAllBytes(f.toPath());
		}
		catch (Exception ex)
		{
			return new byte[0];
		}
	}
}
