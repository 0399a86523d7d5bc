package tasks;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import core.PixelData;
import core.TestSupport;
import core.deTool;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Build and Compile of profiles as the Profiles menu runs them, with the shipped profiles plus
 * those of the test: {Import} classes from a {Jars} jar, {Data} files read by GetData, and the
 * error reports. The shipped config and lib/Profiles are put back for the other test classes.
 */
public class BuildCompileTest {

	private static final String[] SAVED = {"assets/de.config", "lib/Profiles.java", "lib/Profiles.class"};
	private static final byte[][] saved = new byte[SAVED.length][];
	private static final String[] ADDED = {"norm_import.txt", "data_julia.txt", "julia_c.txt", "bad.txt", "terms.txt"};

	@BeforeClass
	public static void start() throws Exception
	{
		for (int i = 0; i < SAVED.length; i++)
		{
			saved[i] = Files.readAllBytes(Paths.get(SAVED[i]));
		}
		for (int i = 0; i < 2; i++)
		{
			try (InputStream in = BuildCompileTest.class.getResourceAsStream("/profiles/" + ADDED[i]))
			{
				Files.copy(in, profile(ADDED[i]));
			}
		}
		Files.write(profile("julia_c.txt"), "(-0.75,0.1);\n".getBytes());
		TestSupport.start();
	}

	@AfterClass
	public static void restore() throws Exception
	{
		for (int i = 0; i < SAVED.length; i++)
		{
			Files.write(Paths.get(SAVED[i]), saved[i]);
		}
		for (String f : ADDED)
		{
			Files.deleteIfExists(profile(f));
		}
	}

	private static Path profile(String name)
	{
		return Paths.get("profiles", name);
	}

	// The shipped profiles and the given one loaded as at a start, then Build and Compile; returns
	// the text of both result windows
	private static String buildAndCompile(String name) throws Exception
	{
		String cfg = new String(saved[0]).replace("{/Profiles}", name + System.lineSeparator() + "{/Profiles}");
		Files.write(Paths.get(SAVED[0]), cfg.getBytes());
		deTool.ResetApp();
		deTool.BuildProfiles(true);
		String text = result("Build Results");
		deTool.CompileProfiles(true);
		return text + result("Compile Results");
	}

	// the text of the result windows with this title, which are then closed
	private static String result(String title) throws Exception
	{
		StringBuilder text = new StringBuilder();
		SwingUtilities.invokeAndWait(() -> {
			for (JInternalFrame f : deTool.MyDesktop.getAllFrames())
			{
				if (title.equals(f.getTitle()))
				{
					text.append(((JTextArea) ((JScrollPane) f.getContentPane().getComponent(0)).getViewport().getView()).getText());
					f.dispose();
				}
			}
		});
		return text.toString();
	}

	// New Image with the profile of this file, rendered; returns its pixel data
	private static PixelData render(String name) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			deTool.StartApp();
			deTool.ImageArray.ProfileList[deTool.ActiveFrameIndex].setSelectedIndex(deTool.ProfileArray.GetIndex(name));
		});
		int TFI = deTool.ActiveFrameIndex;
		TestSupport.buildImage(TFI, 60);
		return deTool.ImageArray.PixelArray[TFI];
	}

	@Test
	public void classesImportedFromAJarBuildCompileAndRender() throws Exception
	{
		String text = buildAndCompile("norm_import.txt");
		assertTrue(text, text.contains("built successfully") && text.contains("recompiled successfully"));
		String src = new String(Files.readAllBytes(Paths.get("lib/Profiles.java")));
		assertTrue(src.contains("import umontreal.iro.lecuyer.probdist.UniformDist;"));
		// E and PI alone are Math's; a class name beginning with them is not
		assertTrue(src.contains("ExponentialDist.cdf(Math.E,Math.PI)"));
		int[][] palette = render("norm_import.txt").Palette[0];
		// a corner escapes, the point (-0.5,0) stays
		assertTrue(palette[0][0] == 0 && palette[30][30] == -1);
	}

	@Test
	public void getDataReadsTheDataFileAndTheImageFollowsItsValues() throws Exception
	{
		String text = buildAndCompile("data_julia.txt");
		assertTrue(text, text.contains("recompiled successfully"));
		int[][] before = render("data_julia.txt").iter[0];
		Files.write(profile("julia_c.txt"), "(0.285,0.01);\n".getBytes());
		// the data file is read when the profile loads, as after a compile
		deTool.ResetApp();
		int[][] after = render("data_julia.txt").iter[0];
		assertFalse(Arrays.deepEquals(before, after));
	}

	@Test
	public void anUnknownNameInADirectiveGivesTheCompileErrorText() throws Exception
	{
		String good = new String(Files.readAllBytes(profile("data_julia.txt")));
		Files.write(profile("bad.txt"), good.replace("set:Z=Z*Z+GetData(ProfileIndex,0,0,0)", "set:Z=Z*Z+nosuchname").getBytes());
		String text = buildAndCompile("bad.txt");
		assertTrue(text, text.contains("built successfully") && text.contains("compile your profile definitions, however, it was unsuccessful"));
	}

	@Test
	public void complexTermsKeepTheirOrderSignAndPrecedence() throws Exception
	{
		String good = new String(Files.readAllBytes(profile("data_julia.txt")));
		Files.write(profile("terms.txt"), good.replace("set:Z=Z*Z+GetData(ProfileIndex,0,0,0)",
				"set:Z=2/Z\nset:Z=2^Z\nset:Z=Z-Z*Z+Z\nset:Z=Z-cos(bailout)*Z\nset:Z=Z*cos(bailout)+Z\nset:Z=2*bailout+Z\nset:Z=-bailout*Z\n"
				+ "set:Z=-Pow(Z,2)+Z\nset:Z=~Z.Pow(2)+Z\nset:Z=~Z+Z").getBytes());
		String text = buildAndCompile("terms.txt");
		assertTrue(text, text.contains("recompiled successfully"));
		String src = new String(Files.readAllBytes(Paths.get("lib/Profiles.java")));
		for (String line : new String[] {"Z=dummyC.Div(2,Z);", "Z=dummyC.Pow(2,Z);", "Z=dummyC.Sub(Z,Z.Mult(Z)).Add(Z);",
				"Z=dummyC.Sub(Z,Z.Mult(Math.cos(bailout)));", "Z=Z.Mult(Math.cos(bailout)).Add(Z);", "Z=Z.Add(2*bailout);", "Z=Z.Mult(bailout).Negative();",
				"Z=dummyC.Pow(Z,2).Negative().Add(Z);", "Z=Z.Pow(2).Conjugate().Add(Z);", "Z=Z.Conjugate().Add(Z);"})
		{
			assertTrue(line, src.contains(line));
		}
	}

	// a build that stalls never returns
	@Test(timeout = 60000)
	public void aDirectiveOutsideABlockEndsTheBuildWithTheErrorText() throws Exception
	{
		String good = new String(Files.readAllBytes(profile("data_julia.txt")));
		Files.write(profile("bad.txt"), good.replace("{Block:0}", "exitif:SqNorm(Z)>bailout;palette:0\n{Block:0}").getBytes());
		String text = buildAndCompile("bad.txt");
		assertTrue(text, text.contains("build your profile definitions, however, it was unsuccessful"));
	}
}
