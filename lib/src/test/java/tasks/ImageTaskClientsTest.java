package tasks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import core.deTool;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import quatedex.clientProtocol;
import quatedex.deToolServer;

/**
 * A server's render handed to a client: this program is the server, a second copy of it in its
 * own working folder is the client, linked over loopback.
 */
public class ImageTaskClientsTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static Process client;

	private static void waitFor(BooleanSupplier done)
	{
		long end = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end)
		{
			deTool.sleep(50, null);
		}
		assertTrue(done.getAsBoolean());
	}

	private static int freePort() throws Exception
	{
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	private static void copy(File from, File to) throws Exception
	{
		if (from.isDirectory())
		{
			to.mkdirs();
			for (File f : from.listFiles())
			{
				copy(f, new File(to, f.getName()));
			}
		} else
		{
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	private static boolean rendered()
	{
		return deTool.ImageArray.ImageStatus[0] == 0 && deTool.ImageArray.NumWorkingLocalThreads[0] == 0
				 && deTool.ImageArray.imageTask[0].threads.length == 0
				 && Arrays.stream(deTool.ImageArray.ChunkArray[0].Status).allMatch(s -> s == 3);
	}

	private static int[][][] pixels()
	{
		int[][][] p = new int[3][][];
		p[0] = deTool.ImageArray.PixelArray[0].Palette[0];
		p[1] = deTool.ImageArray.PixelArray[0].iter[0];
		p[2] = deTool.ImageArray.PixelArray[0].basin[0];
		return p;
	}

	@BeforeClass
	public static void start() throws Exception
	{
		deTool.main(new String[0]);
		// the server's listener for clients, as a server starts it
		deTool.ClientListenerPort = freePort();
		new Thread(new deToolServer(3)).start();
		File dir = tmp.newFolder("client");
		copy(new File(".").getCanonicalFile(), dir);
		File config = new File(dir, "assets/de.config");
		String cfg = new String(Files.readAllBytes(config.toPath()), "UTF-8");
		cfg = cfg.replaceAll("CSMode=\\w+", "CSMode=Client\nServerIP=127.0.0.1\nClientListenerPort=" + deTool.ClientListenerPort
				 + "\nThisClientPort=" + freePort() + "\nMaxThreads=2");
		Files.write(config.toPath(), cfg.getBytes("UTF-8"));
		client = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-jar", "deTool.jar")
				.directory(dir).inheritIO().start();
	}

	@AfterClass
	public static void stop()
	{
		client.destroy();
	}

	@Test
	public void clientRendersTheChunksOfTheServersImage() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			deTool.ImageArray.WidthTF[0].setText("120");
			deTool.ActiveFrameIndex = 0;
			deTool.ImageArray.BuildImage[0].doClick();
		});
		waitFor(() -> deTool.ImageArray.ImageOpen[0] && rendered());
		// with basins, so the client is asked for its basins at the end
		deTool.ImageArray.DoBasinDetection[0] = true;
		deTool.ImageArray.BasinDetectionMode[0] = "Shared";
		SwingUtilities.invokeAndWait(() -> deTool.SpawnImageWindow(0, -1, 1, false));
		waitFor(() -> rendered());
		int[][][] local = pixels();

		waitFor(() -> deTool.ClientArray.length == 1 && deTool.ClientArray.Output[0] != null && deTool.ClientArray.MaxThreads[0] == 2);
		// the client links up while it still opens its first window; a job for it waits until then
		deTool.sleep(5000, null);
		deTool.CSMode = "Server";
		deTool.ImageArray.UseClients[0] = true;
		// no local workers: the client does every chunk
		deTool.MaxThreads = 0;
		SwingUtilities.invokeAndWait(() -> deTool.SpawnImageWindow(0, -1, 1, false));
		waitFor(() -> rendered() && deTool.ClientArray.clientTFI[0] == -1);
		assertTrue(deTool.ClientArray.FinishedSendingBasinData[0]);
		for (int n = 0; n < deTool.ImageArray.ChunkArray[0].length; n++)
		{
			assertEquals(0, deTool.ImageArray.ChunkArray[0].OwnerIndex[n]);
		}
		int[][][] remote = pixels();
		for (int k = 0; k < 3; k++)
		{
			for (int x = 0; x < local[k].length; x++)
			{
				assertArrayEquals(local[k][x], remote[k][x]);
			}
		}
		// a client whose server exits closes the windows of that server's jobs: this copy stands
		// in for one and takes the server's last line
		JInternalFrame window = deTool.ImageArray.imageFrames[0];
		new clientProtocol().processInput("Bye.");
		assertFalse(window.isShowing());
		assertFalse(deTool.ImageArray.IndexUsed[0]);
	}
}
