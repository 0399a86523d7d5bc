/*
 * Drives frame 0's image window through menu clicks and mouse events dispatched on the event
 * thread, then checks the shared arrays in deTool.ImageArray against values computed in the test
 * itself. Each test first calls buildMandel, so each one starts from a fresh Mandel Complex image
 * in frame 0. The spawn test re-iterates z -> z^2 + c independently. The points test reads colours
 * back by painting the panel into an offscreen image. The pixel test recomputes an escape count
 * and reads the system clipboard.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import core.TestSupport;
import core.deTool;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The image window's Spawn menu (Mandel Complex to its Julia set, in a new window and in place),
 * the distinguished points window and toggles, and the pixel info window.
 */
public class SpawnAndPointsTest {

	@BeforeClass
	public static void start()
	{
		TestSupport.start();
	}

	// frame 0 rendered afresh from the Mandel Complex profile
	private static void buildMandel() throws Exception
	{
		// invokeAndWait blocks until frame 0 is active and its profile list shows Mandel Complex,
		// so the build below never sees a half-made selection.
		SwingUtilities.invokeAndWait(() -> {
			deTool.ActiveFrameIndex = 0;
			deTool.ImageArray.ProfileList[0].setSelectedIndex(deTool.ProfileArray.GetIndex("mandel_complex.txt"));
		});
		TestSupport.buildImage(0, 120);
	}

	private static void mouse(int id, int x, int y, int modifiers) throws Exception
	{
		Component panel = deTool.ImageArray.ImagePanels[0];
		// The event is dispatched straight to the panel, so its listeners run inside invokeAndWait
		// before this returns. Click count 1 and BUTTON1 make it a plain left-button event.
		// Modifiers pass through, so a caller can add CTRL_DOWN_MASK.
		SwingUtilities.invokeAndWait(() -> panel.dispatchEvent(new MouseEvent(panel, id, System.currentTimeMillis(), modifiers, x, y, 1, false, MouseEvent.BUTTON1)));
	}

	// every third pixel's palette says escaped (0) exactly where z -> z^2 + c escapes, up to a few
	// points on the boundary
	private static void assertRendersTheJulia(int TFI, double cx, double cy)
	{
		// Palette[0] is indexed [x][y], matching GetValFromX(TFI, i) and GetValFromY(TFI, j)
		// below.
		int[][] p = deTool.ImageArray.PixelArray[TFI].Palette[0];
		int wrong = 0;
		for (int i = 0; i < p.length; i += 3)
		{
			for (int j = 0; j < p[i].length; j += 3)
			{
				// For a Julia set z starts at the pixel's own value and c stays fixed, the reverse
				// of the Mandelbrot check, where the pixel is c.
				double x = deTool.GetValFromX(TFI, i), y = deTool.GetValFromY(TFI, j);
				int n = 0;
				while (n < 250 && x * x + y * y <= 4)
				{
					double t = x * x - y * y + cx;
					y = 2 * x * y + cy;
					x = t;
					n++;
				}
				// A mismatch is counted when the two answers disagree: n == 250 (stayed bounded)
				// with palette 0, or n < 250 (escaped) with a non-zero palette.
				wrong += (n == 250) == (p[i][j] != 0) ? 0 : 1;
			}
		}
		assertTrue(wrong + " pixels wrong", wrong < 5);
	}

	private static int newIndex()
	{
		// Returns the lowest unused slot, which the spawned window is expected to take. If every
		// slot is used it returns ImageArray.length, so callers must bounds-check before indexing.
		int N = 0;
		while (N < deTool.ImageArray.length && deTool.ImageArray.IndexUsed[N])
		{
			N++;
		}
		return N;
	}

	@Test
	public void spawnRendersTheJuliaOfTheClickedPointInANewWindowAndInPlace() throws Exception
	{
		buildMandel();
		// N is taken before the click, because the spawn marks that slot used.
		int N = newIndex();
		SwingUtilities.invokeAndWait(() -> deTool.ImageArray.spawnNameItem[0][0].setSelected(true));
		mouse(MouseEvent.MOUSE_PRESSED, 40, 55, 0);
		mouse(MouseEvent.MOUSE_RELEASED, 40, 55, 0);
		// N < length is tested first, so IndexUsed[N] is never read out of bounds.
		TestSupport.waitFor(() -> N < deTool.ImageArray.length && deTool.ImageArray.IndexUsed[N] && TestSupport.rendered(N));
		assertEquals("mandel_complex_julia", deTool.ImageArray.Name[N]);
		// c is recomputed from frame 0's mapping at (40,55). cX stores it as text and myMath
		// stores it as a number, so both forms are compared exactly.
		double cx = deTool.GetValFromX(0, 40), cy = deTool.GetValFromY(0, 55);
		assertEquals(String.valueOf(cx), deTool.ImageArray.cX[N]);
		assertEquals(cx, deTool.ImageArray.myMath[N].getVariable("C_x"), 0);
		assertRendersTheJulia(N, cx, cy);
		SwingUtilities.invokeAndWait(() -> deTool.ImageArray.imageFrames[N].doDefaultCloseAction());

		// in place: frame 0 itself becomes the Julia set of another point
		double cx2 = deTool.GetValFromX(0, 70), cy2 = deTool.GetValFromY(0, 30);
		// cx2 and cy2 were read while frame 0 still showed the Mandel view. Once the in-place
		// spawn replaces it, GetValFromX(0, ...) maps the Julia view instead.
		SwingUtilities.invokeAndWait(() -> deTool.ImageArray.newwindowItem[0].setSelected(false));
		mouse(MouseEvent.MOUSE_PRESSED, 70, 30, 0);
		mouse(MouseEvent.MOUSE_RELEASED, 70, 30, 0);
		TestSupport.waitFor(() -> TestSupport.rendered(0));
		assertEquals("mandel_complex_julia", deTool.ImageArray.Name[0]);
		assertEquals(cx2, deTool.ImageArray.myMath[0].getVariable("C_x"), 0);
		assertEquals(cy2, deTool.ImageArray.myMath[0].getVariable("C_y"), 0);
		assertRendersTheJulia(0, cx2, cy2);
		// the profile keeps its own parameter for later spawns
		int julia = deTool.ProfileArray.GetIndex("mandel_complex_julia.txt");
		// Spaces are stripped first, so "(cX, cY)" and "(cX,cY)" both match.
		assertEquals("(cX,cY)", deTool.ProfileArray.ParamValues[julia][2].toString().replace(" ", ""));
	}

	@Test
	public void pointInfoListsThePointsAndEachToggleShowsItsPoint() throws Exception
	{
		buildMandel();
		SwingUtilities.invokeAndWait(() -> deTool.ImageArray.dPointShowItem[0].doClick());
		JInternalFrame points = deTool.ImageArray.dpointsFrames[0];
		assertTrue(points.isShowing());
		// Each point is one line of the form Name:x;y, and each line ends in a newline.
		assertEquals("Origin:0;0\nMinusI:0;-1\n", deTool.ImageArray.DPointsTA[0].getText());
		// a second Show Point Info opens no second window
		SwingUtilities.invokeAndWait(() -> deTool.ImageArray.dPointShowItem[0].doClick());
		assertSame(points, deTool.ImageArray.dpointsFrames[0]);

		int r = deTool.TraceRadius;
		// Each probe pixel sits TraceRadius right of and below the point's own pixel. Both points
		// share real part 0, so the two probes differ only in y.
		int[] origin = {deTool.GetXFromVal(0, 0) + r, deTool.GetYFromVal(0, 0) + r};
		int[] minusI = {deTool.GetXFromVal(0, 0) + r, deTool.GetYFromVal(0, -1) + r};
		SwingUtilities.invokeAndWait(() -> deTool.ImageArray.dPointNameItem[0][1].doClick());
		assertNotEquals(Color.WHITE.getRGB(), painted(origin));
		assertEquals(Color.WHITE.getRGB(), painted(minusI));
		SwingUtilities.invokeAndWait(() -> deTool.ImageArray.dPointNameItem[0][0].doClick());
		assertEquals(Color.WHITE.getRGB(), painted(origin));
		SwingUtilities.invokeAndWait(() -> deTool.ImageArray.dPointNameItem[0][1].doClick());
		assertNotEquals(Color.WHITE.getRGB(), painted(minusI));
		SwingUtilities.invokeAndWait(() -> {
			deTool.ImageArray.dPointNameItem[0][0].doClick();
			points.doDefaultCloseAction();
		});
	}

	// the colour the image panel paints at a pixel
	private static int painted(int[] xy) throws Exception
	{
		// TYPE_INT_RGB has no alpha, so getRGB reports fully opaque colours, and these compare
		// directly with Color.WHITE.getRGB(), which is 0xFFFFFFFF.
		BufferedImage bi = new BufferedImage(deTool.ImageArray.Width[0], deTool.ImageArray.Height[0], BufferedImage.TYPE_INT_RGB);
		// Painting on the event thread right after a toggle captures the panel as it would draw
		// now, without waiting for a screen repaint.
		SwingUtilities.invokeAndWait(() -> deTool.ImageArray.ImagePanels[0].paint(bi.getGraphics()));
		return bi.getRGB(xy[0], xy[1]);
	}

	@Test
	public void pixelInfoFollowsTheMouseAndCtrlReleaseCopiesIt() throws Exception
	{
		buildMandel();
		SwingUtilities.invokeAndWait(() -> deTool.ImageArray.pixelItem[0].doClick());
		JInternalFrame pixel = deTool.ImageArray.pixelFrames[0];
		SwingUtilities.invokeAndWait(() -> deTool.ImageArray.pixelItem[0].doClick());
		// assertSame checks identity: the second click must reuse the same frame, not build an
		// equal one.
		assertSame(pixel, deTool.ImageArray.pixelFrames[0]);
		assertTrue(pixel.isShowing());

		// an escaping pixel: its iteration is where z -> z^2 + c passes the bound
		mouse(MouseEvent.MOUSE_MOVED, 20, 30, 0);
		// iter is indexed [block][x][y]; block 0 matches "Block # 0" in the text checked below.
		int iter = deTool.ImageArray.PixelArray[0].iter[0][20][30];
		double cx = deTool.GetValFromX(0, 20), cy = deTool.GetValFromY(0, 30), x = cx, y = cy;
		int n = 0;
		// This loop has bound 1e4 on |z|^2 and no cap, so it ends only because (20,30) escapes.
		// The assertion then requires the stored count to use the same bound and counting.
		while (x * x + y * y <= 1e4)
		{
			double t = x * x - y * y + cx;
			y = 2 * x * y + cy;
			x = t;
			n++;
		}
		assertEquals(n, iter);
		assertEquals("20", deTool.ImageArray.PixelXinfoLabel[0].getText());
		// String.valueOf(cy) matches the label exactly only because both come from the same
		// GetValFromY mapping.
		assertEquals(String.valueOf(cy), deTool.ImageArray.PixelYValinfoLabel[0].getText());
		assertTrue(deTool.ImageArray.PixelIterTA[0].getText().startsWith("Block # 0 , iteration: " + n + " , palette: 0"));
		// a pixel in the set: its cycle was detected from the iteration shown, and its basin kept
		int ix = deTool.GetXFromVal(0, -0.2), iy = deTool.GetYFromVal(0, 0.1);
		mouse(MouseEvent.MOUSE_MOVED, ix, iy, 0);
		// The expected text is built from the stored iter, cycle and basin values, so this checks
		// the layout and palette 3, not the numbers themselves.
		assertEquals("Block # 0 , iteration: " + deTool.ImageArray.PixelArray[0].iter[0][ix][iy] + " (potential "
				 + deTool.ImageArray.PixelArray[0].cycle[0][ix][iy] + " cycle) basin: " + deTool.ImageArray.PixelArray[0].basin[0][ix][iy]
				 + " , palette: 3\n", deTool.ImageArray.PixelIterTA[0].getText());

		// The Ctrl release is at (20,30), the escaping pixel, so the copied text must repeat its
		// coordinates, values and count n.
		mouse(MouseEvent.MOUSE_RELEASED, 20, 30, InputEvent.CTRL_DOWN_MASK);
		// Toolkit.getSystemClipboard throws HeadlessException without a display, so this test
		// needs a graphical environment.
		String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		assertTrue(copied, copied.startsWith("Pixel Information\ncoordinates: (20,30)\nvalues: (" + cx + "," + cy + ")\n"));
		assertTrue(copied, copied.contains("iteration: " + n + " , palette: 0"));
		SwingUtilities.invokeAndWait(() -> pixel.doDefaultCloseAction());
	}
}
