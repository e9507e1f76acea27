/*
 * Drives two setup windows from a test thread. Window is built on its own thread, and the thread
 * must still be alive after identical paths are rejected. Distinct paths must then be stored in
 * pathInfo.txt as same;dst and returned by returnDirPath. Import must warn about, and clear, a key
 * file with a different name.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class WindowTest {
	@Test
	void windowRejectsAnIdenticalPairThenStoresBothPaths() throws Exception {
		// The one-slot array lets the lambda hand the constructed Window back to the test.
		Window[] w = new Window[1];
		Thread t = new Thread(() -> w[0] = new Window());
		t.start();
		Window win = Gui.await(Window.class, "選取目錄");
		Gui.awaitWaiting(t);
		Gui.onEdt(() -> {
			win.txfSourceDir.setText("same");
			win.txfDestinDir.setText("same");
		});
		Gui.click(win, "確定");
		Gui.closeDialog("警告訊息");
		// The thread is still alive, meaning the constructor has not returned after the rejected
		// identical pair.
		assertTrue(t.isAlive());
		Gui.onEdt(() -> win.txfDestinDir.setText("dst"));
		Gui.click(win, "確定");
		t.join(5000);
		// The two paths are stored joined by a semicolon, in source-then-destination order.
		assertEquals("same;dst", Files.readString(Path.of("pathInfo.txt")));
		assertArrayEquals(new String[] { "same", "dst" }, w[0].returnDirPath());
	}

	@Test
	void importWarnsAndClearsAFileNotNamedEncryptInfo() throws Exception {
		Import[] im = new Import[1];
		Gui.onEdt(() -> {
			im[0] = new Import();
			im[0].txfKeyFile.setText("/tmp/some/other_key_file.txt");
		});
		Gui.click(im[0], "確定");
		Gui.closeDialog("警告訊息");
		assertEquals("", im[0].txfKeyFile.getText());
	}
}
