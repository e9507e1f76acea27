/*
 * Calls a Listener's callbacks directly instead of through a file watcher, with dst as the
 * reported root and src as the target. It checks four things: creating a folder and a file under
 * dst yields a folder and an encrypted a.txt.fes in src; a modify re-encrypts changed content; a
 * rename carries over to b.txt.fes; and a delete removes it.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ListenerTest {
	@Test
	void mirrorsCreateRenameAndDeleteIntoTheEncryptedFolder(@TempDir Path tmp) throws Exception {
		Files.writeString(Path.of("encryptInfo.txt"), "MDEyMzQ1Njc4OWFiY2RlZg==");
		Path src = Files.createDirectories(tmp.resolve("src"));
		Path dst = Files.createDirectories(tmp.resolve("dst/folder"));
		Files.writeString(dst.resolve("a.txt"), "content");
		SysTray tray = new SysTray();
		tray.SysTrayCreate();
		Listener ls = new Listener();
		// Mirrored output goes to src, while the callbacks below report paths under dst.
		ls.setTargetDir(src.toString());
		ls.assignTray(tray);
		String root = tmp.resolve("dst").toString();

		ls.fileCreated(1, root, "folder");
		ls.fileCreated(1, root, "folder" + java.io.File.separator + "a.txt");
		assertTrue(Files.isDirectory(src.resolve("folder")));
		AESencryption aes = new AESencryption();
		aes.assignFile(src.resolve("folder/a.txt.fes").toString(), tmp.resolve("check.txt").toString());
		aes.decryptFile();
		assertEquals("content", Files.readString(tmp.resolve("check.txt")));

		// a change handled three seconds after the write, and JNotify's second "name/" report of it
		long now = System.currentTimeMillis();
		// The .fes is set 10 s older than the plaintext, which is set 3 s old, so the plaintext is
		// the newer of the two.
		Files.setLastModifiedTime(src.resolve("folder/a.txt.fes"), FileTime.fromMillis(now - 10000));
		Files.writeString(dst.resolve("a.txt"), "changed");
		Files.setLastModifiedTime(dst.resolve("a.txt"), FileTime.fromMillis(now - 3000));
		// Relative names are joined with the platform separator. The next call repeats the same
		// name with a trailing separator.
		ls.fileModified(1, root, "folder" + java.io.File.separator + "a.txt");
		ls.fileModified(1, root, "folder" + java.io.File.separator + "a.txt" + java.io.File.separator);
		// This reuses the file pair assigned above, so check.txt is overwritten with the freshly
		// decrypted content.
		aes.decryptFile();
		assertEquals("changed", Files.readString(tmp.resolve("check.txt")));
		// No plaintext copy may be left in src next to the .fes after the modify.
		assertFalse(Files.exists(src.resolve("folder/a.txt")));

		ls.fileRenamed(1, root, "folder" + java.io.File.separator + "a.txt", "folder" + java.io.File.separator + "b.txt");
		assertTrue(Files.exists(src.resolve("folder/b.txt.fes")));
		ls.fileDeleted(1, root, "folder" + java.io.File.separator + "b.txt");
		assertFalse(Files.exists(src.resolve("folder/b.txt.fes")));
	}
}
