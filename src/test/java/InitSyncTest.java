/*
 * Runs two initSync passes back to back over a temp tree. The first goes from src, the encrypted
 * side, to dst using plaintextInEncryptDir and then difference. The second goes from dst back to
 * src as plaintext. The test then checks that the stray plaintext left src and that each side
 * gained its counterpart, decrypting b to compare its content.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InitSyncTest {
	@Test
	void bothPassesLeaveEachSideWithItsCounterpart(@TempDir Path tmp) throws Exception {
		// Writes encryptInfo.txt into the current working directory rather than the temp folder,
		// before any AESencryption is used.
		Files.writeString(Path.of("encryptInfo.txt"), "MDEyMzQ1Njc4OWFiY2RlZg==");
		Path src = Files.createDirectories(tmp.resolve("src/nested"));
		Path dst = Files.createDirectories(tmp.resolve("dst/inner"));
		Files.writeString(tmp.resolve("a.txt"), "secret a");
		AESencryption aes = new AESencryption();
		aes.assignFile(tmp.resolve("a.txt").toString(), src.resolve("a.txt.fes").toString());
		aes.encryptFile();
		Files.writeString(src.resolve("stray.txt"), "stray");
		Files.writeString(dst.resolve("b.txt"), "plain b");
		SysTray tray = new SysTray();
		tray.SysTrayCreate();

		// Passing true marks src as the side holding .fes files.
		initSync isS2D = new initSync(tmp.resolve("src").toString(), tmp.resolve("dst").toString(), true);
		isS2D.assignTray(tray);
		isS2D.plaintextInEncryptDir();
		isS2D.difference();
		initSync isD2S = new initSync(tmp.resolve("dst").toString(), tmp.resolve("src").toString(), false);
		isD2S.assignTray(tray);
		isD2S.difference();

		// This works because plaintextInEncryptDir runs before difference. stray.txt is encrypted
		// to stray.txt.fes and deleted, and difference then decrypts that .fes back to
		// dst/nested/stray.txt, which is checked next.
		assertFalse(Files.exists(src.resolve("stray.txt")));
		assertEquals("secret a", Files.readString(tmp.resolve("dst/nested/a.txt")));
		assertEquals("stray", Files.readString(tmp.resolve("dst/nested/stray.txt")));
		aes.assignFile(tmp.resolve("src/inner/b.txt.fes").toString(), tmp.resolve("b.txt").toString());
		aes.decryptFile();
		assertEquals("plain b", Files.readString(tmp.resolve("b.txt")));
	}
}
