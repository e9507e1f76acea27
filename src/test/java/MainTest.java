/*
 * Runs Main.main on its own thread against a GreenMail SMTP server on port 3025, with user.home
 * redirected to a temp folder. The test drives the first-start window from outside the event
 * thread: an empty submit and then mismatched passwords must each raise a warning. It then opens
 * the forgot-password window and submits a matching pair. Once main returns, it checks the startup
 * batch file, one added tray icon, the key mail, sync in both directions and live mirroring into
 * src. It finally submits the forgot-password form and expects a second mail containing the
 * password.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.SystemTray;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

class MainTest {
	@RegisterExtension
	static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP);

	@Test
	void firstStartSetsUpSyncsMirrorsAndRescuesThePassword(@TempDir Path tmp) throws Exception {
		// This must be set before main starts, so that StartUp writes the batch file inside tmp,
		// where it is checked later.
		System.setProperty("user.home", tmp.toString());
		System.setProperty("mail.smtp.host", "localhost");
		System.setProperty("mail.smtp.port", "3025");
		System.setProperty("mail.from", "app@localhost");
		Path src = Files.createDirectories(tmp.resolve("src"));
		Path dst = Files.createDirectories(tmp.resolve("dst"));
		Files.writeString(src.resolve("stray.txt"), "stray");
		Files.writeString(dst.resolve("plain.txt"), "plain");
		Files.writeString(Path.of("pathInfo.txt"), src + ";" + dst);
		Files.deleteIfExists(Path.of("encryptInfo.txt"));
		// The icon count is read first because earlier tests in the same JVM may already have
		// added tray icons.
		int icons = SystemTray.getSystemTray().getTrayIcons().length;

		Thread main = new Thread(() -> {
			try {
				Main.main(new String[0]);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		main.start();
		EncryptOptionWindow eow = Gui.await(EncryptOptionWindow.class, "輸入資訊");
		// Clicks wait until the main thread is parked in WAITING, so they cannot arrive before the
		// window is ready to accept them.
		Gui.awaitWaiting(main);
		Gui.click(eow, "確定");
		Gui.closeDialog("警告訊息");
		Gui.onEdt(() -> {
			eow.txfEMail.setText("user@localhost");
			eow.txfPwd.setText("secret");
			eow.txfPwd2.setText("other");
		});
		Gui.click(eow, "確定");
		Gui.closeDialog("警告訊息");
		assertTrue(eow.isVisible());
		// After mismatched passwords, the password field must be emptied while the window stays
		// open.
		assertEquals("", new String(eow.txfPwd.getPassword()));
		Gui.click(eow, "忘記密碼");
		ForgetKey fk = Gui.await(ForgetKey.class, "忘記密碼");
		Gui.onEdt(() -> {
			eow.txfPwd.setText("secret");
			eow.txfPwd2.setText("secret");
		});
		Gui.click(eow, "確定");
		// Main gets up to 20 s to return after the valid submit, and the next line requires that
		// it did.
		main.join(20000);
		assertFalse(main.isAlive());

		assertTrue(Files.exists(tmp.resolve("AppData/Roaming/Microsoft/Windows/Start Menu/Programs/Startup/SecureDropbox.bat")));
		assertEquals(icons + 1, SystemTray.getSystemTray().getTrayIcons().length);
		String keyMail = GreenMailUtil.getWholeMessage(greenMail.getReceivedMessages()[0]);
		assertTrue(keyMail.contains("filename=encryptInfo.txt"));
		assertTrue(keyMail.contains(Files.readString(Path.of("encryptInfo.txt"))));

		assertFalse(Files.exists(src.resolve("stray.txt")));
		assertEquals("stray", Files.readString(dst.resolve("stray.txt")));
		assertTrue(Files.exists(src.resolve("plain.txt.fes")));

		Files.writeString(dst.resolve("live.txt"), "live");
		// Polls up to 100 times at 100 ms each, so the file gets about 10 s to be mirrored.
		for (int i = 0; i < 100 && !Files.exists(src.resolve("live.txt.fes")); i++)
			Thread.sleep(100);
		assertTrue(Files.exists(src.resolve("live.txt.fes")));

		Gui.onEdt(() -> {
			fk.txfKeyFile.setText(src + "KeyBackup.fes");
			fk.txfEMail.setText("user@localhost");
		});
		Gui.click(fk, "確定");
		Gui.closeDialog("提示訊息");
		// The test waits until the server holds two messages in total, the key mail and the rescue
		// mail.
		assertTrue(greenMail.waitForIncomingEmail(5000, 2));
		assertTrue(GreenMailUtil.getBody(greenMail.getReceivedMessages()[1]).contains("secret"));
	}
}
