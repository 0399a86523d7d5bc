package tasks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import core.SegData;
import core.TestSupport;
import core.deTool;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.function.Function;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The movie, write-to-disk and aggregate jobs of ImageTask, started as the program starts them,
 * on frame 0 (Mandel Complex, 120 pixels wide) after its on-screen render.
 */
public class MovieDiskAggregateTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static int[] OnScreen;

	// the lowest free slot, which GetNewFrameIndex hands out next
	private static int nextFrame()
	{
		int i = 0;
		while (i < deTool.ImageArray.length && deTool.ImageArray.IndexUsed[i])
		{
			i++;
		}
		return i;
	}

	private static int[] pixels(BufferedImage bi)
	{
		return bi.getRGB(0, 0, bi.getWidth(), bi.getHeight(), null, 0, bi.getWidth());
	}

	@BeforeClass
	public static void renderFrame0() throws Exception
	{
		TestSupport.start();
		TestSupport.buildImage(0, 120);
		// a colour thread sets its running flag only once it runs, so they are waited for by name
		TestSupport.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("ColorTask 0") || t.getName().startsWith("ColorImage 0 chunk ")));
		OnScreen = pixels(deTool.ImageArray.bi[0]);
	}

	// the written PNG shows frame 0's view as on screen
	private static void assertShowsTheView(File png) throws Exception
	{
		BufferedImage bi = ImageIO.read(png);
		assertEquals(120, bi.getWidth());
		assertEquals(120, bi.getHeight());
		// band edges may move a boundary pixel by a rounding of its y value
		int[] written = pixels(bi);
		int differ = 0;
		for (int i = 0; i < written.length; i++)
		{
			differ += written[i] == OnScreen[i] ? 0 : 1;
		}
		assertTrue(differ + " pixels differ", differ <= written.length / 200);
	}

	// File › New Image opens an info frame with frame 0's view and no image; the button is pressed
	// in it and its Yes and file dialogs answered; waits for the written file
	private static void writeFromANewInfoFrame(Function<Integer, JButton> button, File png) throws Exception
	{
		int[] F = new int[1];
		SwingUtilities.invokeAndWait(() -> {
			deTool.StartApp();
			F[0] = deTool.ActiveFrameIndex;
			deTool.ImageArray.WidthTF[F[0]].setText("120");
		});
		TestSupport.answer(() -> {
			deTool.ActiveFrameIndex = F[0];
			button.apply(F[0]).doClick();
		}, d -> {
			JFileChooser fc = TestSupport.find(d, JFileChooser.class);
			if (fc != null)
			{
				fc.setSelectedFile(png);
				fc.approveSelection();
			} else
			{
				TestSupport.find(d, JOptionPane.class).setValue(JOptionPane.YES_OPTION);
			}
		});
		// the entry is freed once its image is written
		TestSupport.waitFor(() -> !deTool.ImageArray.IndexUsed[F[0]]);
	}

	@Test
	public void writeToDiskGivesThePngOfTheView() throws Exception
	{
		// three bands of 40 rows
		long MaxPixels = deTool.MaxPixels;
		deTool.MaxPixels = 120 * 40;
		File png = new File(tmp.getRoot(), "view.png");
		int TFI = nextFrame();
		TestSupport.choose(() -> deTool.WriteToDisk(0, false), png);
		TestSupport.waitFor(() -> !deTool.ImageArray.IndexUsed[TFI]);
		assertShowsTheView(png);
		// an image above MaxPixels is written when built
		File built = new File(tmp.getRoot(), "built.png");
		writeFromANewInfoFrame(F -> deTool.ImageArray.BuildImage[F], built);
		deTool.MaxPixels = MaxPixels;
		assertShowsTheView(built);
		// Write to Disk in an info frame with no image yet
		File written = new File(tmp.getRoot(), "written.png");
		writeFromANewInfoFrame(F -> deTool.ImageArray.WriteImage[F], written);
		assertShowsTheView(written);
	}

	@Test
	public void aggregateOfANonRandomProfileEqualsTheRender() throws Exception
	{
		int TFI = nextFrame();
		// the dialog asks how many images to average
		TestSupport.input(() -> deTool.OpenAggregateDialog(0), "3");
		TestSupport.waitFor(() -> deTool.ImageArray.ImageOpen[TFI] && deTool.ImageArray.imageFrames[TFI] != null && deTool.ImageArray.imageFrames[TFI].isSelected());
		assertArrayEquals(OnScreen, pixels(deTool.ImageArray.bi[TFI]));
	}

	// opens frame 0's movie window with two 10-frame segments along straight lines, the first
	// spawning the Julia profile, the second frame 0's own
	private static synchronized SegData twoSegments() throws Exception
	{
		if (!deTool.ImageArray.MovieOpen[0])
		{
			SwingUtilities.invokeAndWait(() -> {
				deTool.ActiveFrameIndex = 0;
				deTool.ImageArray.movieItem[0].doClick();
				deTool.ImageArray.MovieSegmentAdd[0].doClick();
			});
			SegData seg = deTool.ImageArray.SegArray[0];
			for (int s = 0; s < 2; s++)
			{
				seg.Valid[s] = true;
				seg.Spawn[s] = deTool.ProfileArray.GetIndex(s == 0 ? "Mandel Complex Julia" : "Mandel Complex");
				seg.FPS[s] = 10;
				seg.Length[s] = 1;
				seg.Width[s] = 80 + 20 * s;
				seg.XPath[s] = "(1-t)*(xP0)+t*(xP3)";
				seg.YPath[s] = "(1-t)*(yP0)+t*(yP3)";
				seg.tStart[s] = "0";
				seg.tEnd[s] = "1";
				seg.xP0[s] = -1.0 + s;
				seg.yP0[s] = 0.5;
				seg.xP3[s] = -0.5 + s;
				seg.yP3[s] = -0.5;
			}
		}
		return deTool.ImageArray.SegArray[0];
	}

	@Test
	public void movieHasEveryFrameOfBothSegments() throws Exception
	{
		twoSegments();
		String name = new File(tmp.getRoot(), "movie").getPath();
		// the name field writes its text back when it loses the focus
		SwingUtilities.invokeAndWait(() -> deTool.ImageArray.MovieNameTF[0].setText(name));
		deTool.ImageArray.MovieName[0] = name;
		int TFI = deTool.GetNewFrameIndex();
		deTool.CreateMovie(0, TFI);
		TestSupport.waitFor(() -> !deTool.ImageArray.IndexUsed[TFI]);
		byte[] avi = Files.readAllBytes(new File(name + ".avi").toPath());
		ByteBuffer b = ByteBuffer.wrap(avi).order(ByteOrder.LITTLE_ENDIAN);
		int avih = new String(avi, "ISO-8859-1").indexOf("avih") + 8;
		assertEquals(20, b.getInt(avih + 16));
		assertEquals(640, b.getInt(avih + 32));
		assertEquals(480, b.getInt(avih + 36));
		int frame = new String(avi, "ISO-8859-1").indexOf("00dc") + 8;
		BufferedImage first = ImageIO.read(new ByteArrayInputStream(avi, frame, b.getInt(frame - 4)));
		assertEquals(640, first.getWidth());
	}

	@Test
	public void savedMovieLoadsBackIntoTheSameSegments() throws Exception
	{
		SegData saved = twoSegments();
		File dmo = new File(tmp.getRoot(), "definition.dmo");
		deTool.ExportMovieInfo(0, dmo.getPath().replace(".dmo", ""));
		int[] loaded = new int[1];
		int M = 0;
		// each load renders the parent image while the segments take their frames
		for (int i = 0; i < 3; i++)
		{
			int N = M = nextFrame();
			TestSupport.choose(() -> loaded[0] = deTool.LoadMovieInfo(), dmo);
			assertEquals(1, loaded[0]);
			TestSupport.waitFor(() -> TestSupport.rendered(N));
		}
		int Last = M;
		// showing a segment in the movie window keeps its values
		SwingUtilities.invokeAndWait(() -> {
			deTool.ActiveFrameIndex = Last;
			deTool.ImageArray.MovieSegmentList[Last].setSelectedIndex(1);
		});
		SegData seg = deTool.ImageArray.SegArray[Last];
		assertEquals(2, seg.length);
		for (int s = 0; s < 2; s++)
		{
			assertEquals(saved.Spawn[s], seg.Spawn[s]);
			assertEquals(saved.XPath[s], seg.XPath[s]);
			assertEquals(saved.tEnd[s], seg.tEnd[s]);
			assertEquals(saved.xP0[s], seg.xP0[s], 0);
			assertEquals(saved.yP3[s], seg.yP3[s], 0);
			assertEquals(saved.FPS[s], seg.FPS[s]);
			assertEquals(saved.Length[s], seg.Length[s]);
			assertEquals(saved.Width[s], seg.Width[s]);
			assertEquals(saved.MinX[s], seg.MinX[s], 0);
			assertEquals(saved.MaxY[s], seg.MaxY[s], 0);
		}
		// a movie of one segment loads into the movie window too
		String text = new String(Files.readAllBytes(dmo.toPath()));
		File one = new File(tmp.getRoot(), "one.dmo");
		Files.write(one.toPath(), text.substring(0, text.indexOf("{Segment=", text.indexOf("{/Segment}"))).getBytes());
		int O = nextFrame();
		TestSupport.choose(() -> loaded[0] = deTool.LoadMovieInfo(), one);
		assertEquals(1, loaded[0]);
		TestSupport.waitFor(() -> TestSupport.rendered(O));
		assertEquals(1, deTool.ImageArray.SegArray[O].length);
		assertEquals(saved.xP0[0], ((Number) deTool.ImageArray.MoviexP0TF[O].getValue()).doubleValue(), 0);
	}
}
