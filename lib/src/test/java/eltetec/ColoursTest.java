package eltetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import core.TestSupport;
import core.deTool;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Recolouring the open image of frame 0 (Mandel Complex) from its info frame and from its Colors &
 * Points menu.
 */
public class ColoursTest {

	// a colour no palette gives
	private static final Color POINT = new Color(0x12, 0x34, 0x56);

	@BeforeClass
	public static void start() throws Exception
	{
		TestSupport.start();
		TestSupport.waitFor(() -> deTool.ImageArray.infoFrames[0] != null && deTool.ImageArray.infoFrames[0].isShowing());
		TestSupport.buildImage(0, 100);
	}

	private static int[] rgb()
	{
		return deTool.ImageArray.bi[0].getRGB(0, 0, 100, 100, null, 0, 100);
	}

	private interface Action
	{
		void run() throws Exception;
	}

	private static void edt(Runnable action) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			deTool.ActiveFrameIndex = 0;
			action.run();
		});
	}

	// runs the action and waits until the colour threads it starts have changed the image
	private static void recolour(Action action) throws Exception
	{
		int[] before = rgb();
		action.run();
		TestSupport.waitFor(() -> !Arrays.equals(before, rgb()));
		TestSupport.waitFor(() -> TestSupport.rendered(0));
	}

	// the colour of pixel (x,y) against palette number p at its iteration count
	private static void assertColour(int x, int y, int p)
	{
		int iter = deTool.ImageArray.PixelArray[0].iter[0][x][y];
		assertEquals(Integer.parseInt(deTool.ImageArray.ElteTec[0].GetColor(0, iter, p), 16), deTool.ImageArray.bi[0].getRGB(x, y) & 0xFFFFFF);
	}

	private static AbstractButton button(Container c, String text)
	{
		for (Component k : c.getComponents())
		{
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
			{
				return (AbstractButton) k;
			}
			if (k instanceof Container && button((Container) k, text) != null)
			{
				return button((Container) k, text);
			}
		}
		return null;
	}

	// clicks the menu item and answers the modal dialog it opens: a colour, or text to input
	private static void answer(AbstractButton item, Object value) throws Exception
	{
		TestSupport.answer(() -> {
			try
			{
				SwingUtilities.invokeAndWait(() -> {
					deTool.ActiveFrameIndex = 0;
					item.doClick();
				});
			} catch (Exception ex)
			{
				throw new RuntimeException(ex);
			}
		}, d -> {
			JColorChooser chooser = TestSupport.find(d, JColorChooser.class);
			JOptionPane pane = TestSupport.find(d, JOptionPane.class);
			if (value instanceof Color && chooser != null)
			{
				chooser.setColor((Color) value);
				button(d, UIManager.getString("ColorChooser.okText")).doClick();
			} else if (pane != null)
			{
				pane.setInputValue(value);
				pane.setValue(JOptionPane.OK_OPTION);
			}
		});
		deTool.sleep(100, null);
	}

	@Test
	public void infoFrameColourControlsRecolourTheOpenImage() throws Exception
	{
		edt(() -> deTool.ImageArray.infoItem[0].doClick());
		// a negative palette number is stored as 102
		recolour(() -> edt(() -> {
			deTool.ImageArray.PaletteList[0].setSelectedIndex(0);
			deTool.ImageArray.newPaletteTF[0].setText("-5");
			deTool.ImageArray.SetPalette[0].doClick();
		}));
		assertEquals(102, deTool.ImageArray.PaletteNum[0][0]);
		assertColour(0, 0, 102);
		// the sliders apply while dragged
		recolour(() -> edt(() -> {
			deTool.ImageArray.cDensitySlider[0].setValueIsAdjusting(true);
			deTool.ImageArray.cDensitySlider[0].setValue(900);
			deTool.ImageArray.cLightSlider[0].setValueIsAdjusting(true);
			deTool.ImageArray.cLightSlider[0].setValue(300);
		}));
		assertEquals(0.9, deTool.ImageArray.cDensity[0], 0);
		assertEquals(0.3, deTool.ImageArray.cLight[0], 0);
		assertColour(0, 0, 102);
		// and when they settle, or move by a key or by code
		recolour(() -> edt(() -> {
			deTool.ImageArray.cDensitySlider[0].setValueIsAdjusting(false);
			deTool.ImageArray.cLightSlider[0].setValueIsAdjusting(false);
			deTool.ImageArray.cLightSlider[0].setValue(500);
		}));
		assertEquals(0.5, deTool.ImageArray.cLight[0], 0);
		assertColour(0, 0, 102);
		// split: escaped points take their split palette
		recolour(() -> edt(() -> deTool.ImageArray.DoSplitCheckBox[0].doClick()));
		assertColour(0, 0, deTool.ImageArray.PaletteNum[0][deTool.ImageArray.PixelArray[0].SplitPalette[0][0][0]]);
		recolour(() -> edt(() -> deTool.ImageArray.DoSplitCheckBox[0].doClick()));
		// the only colour block left out leaves nothing to mix: black
		recolour(() -> edt(() -> deTool.ImageArray.ColorBlockCheckBox[0].doClick()));
		assertTrue(Arrays.stream(rgb()).allMatch(c -> (c & 0xFFFFFF) == 0));
		recolour(() -> edt(() -> deTool.ImageArray.ColorBlockCheckBox[0].doClick()));
		// basins, rendered with the image: the centre of the main cardioid is a detected fixed
		// point, basin 1
		edt(() -> deTool.ImageArray.DoBasinCheckBox[0].doClick());
		TestSupport.buildImage(0, 100);
		edt(() -> deTool.ImageArray.infoItem[0].doClick());
		int x = deTool.GetXFromVal(0, -0.2), y = deTool.GetYFromVal(0, 0.1);
		assertEquals(1, deTool.ImageArray.PixelArray[0].basin[0][x][y]);
		recolour(() -> edt(() -> deTool.ImageArray.BasinPaletteTypeList[0].setSelectedIndex(1)));
		assertColour(x, y, 50 + 1);
		recolour(() -> edt(() -> {
			deTool.ImageArray.newBasinShiftTF[0].setText("3");
			deTool.ImageArray.SetBasinShift[0].doClick();
		}));
		assertColour(x, y, 50 + 1 + 3);
		// a negative shift is stored as 0
		recolour(() -> edt(() -> {
			deTool.ImageArray.newBasinShiftTF[0].setText("-2");
			deTool.ImageArray.SetBasinShift[0].doClick();
		}));
		assertEquals(0, deTool.ImageArray.BasinShift[0][0]);
		assertColour(x, y, 50 + 1);
	}

	@Test
	public void colorsAndPointsMenuSetsInSetAndPointColoursAndPointSize() throws Exception
	{
		// a point neither escaped nor detected as cycling
		int inset = -1;
		for (int i = 0; i < 100 * 100 && inset < 0; i++)
		{
			inset = deTool.ImageArray.PixelArray[0].Palette[0][i % 100][i / 100] < 0 ? i : -1;
		}
		assertTrue(inset > -1);
		int ix = inset % 100, iy = inset / 100;
		recolour(() -> answer(deTool.ImageArray.ChooseInSetColorItem[0], Color.RED));
		assertEquals(Color.RED.getRGB(), deTool.ImageArray.bi[0].getRGB(ix, iy));

		// the Origin point, in the chosen colour and the chosen size
		edt(() -> deTool.ImageArray.dPointNameItem[0][0].doClick());
		answer(deTool.ImageArray.ChooseDPointsColorItem[0], POINT);
		answer(deTool.ImageArray.ChooseDPointSizeItem[0], "6");
		assertEquals(6, deTool.TraceRadius);
		// not a number: an "Input error" window, the size kept
		answer(deTool.ImageArray.ChooseDPointSizeItem[0], "abc");
		assertEquals(6, deTool.TraceRadius);
		assertTrue(Arrays.stream(deTool.MyDesktop.getAllFrames()).anyMatch(f -> "Input error".equals(f.getTitle()) && f.isShowing()));
		BufferedImage shown = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		edt(() -> {
			Graphics2D g = shown.createGraphics();
			deTool.ImageArray.ImagePanels[0].paint(g);
			g.dispose();
		});
		int x = deTool.GetXFromVal(0, 0.0), y = deTool.GetYFromVal(0, 0.0);
		// the dot spans 4 radii from (x-r, y-r); at the old radius 3 this pixel lay outside it
		assertEquals(POINT.getRGB(), shown.getRGB(x + 14, y + 6));
	}
}
