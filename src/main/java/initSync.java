/*
 * Brings toDir in step with fromDir when the program starts. With fromIsEncrypted, fromDir holds
 * x.fes files and each missing plaintext x is decrypted into toDir; otherwise fromDir holds
 * plaintext and each missing x.fes is encrypted into toDir. Folders are created as they are met.
 */
import java.io.File;

public class initSync {
	String fromDir;
	String toDir;
	boolean fromIsEncrypted;
	SysTray tray;

	public initSync(String fromDir, String toDir, boolean fromIsEncrypted) {
		this.fromDir = fromDir;
		this.toDir = toDir;
		this.fromIsEncrypted = fromIsEncrypted;
	}

	public void assignTray(SysTray mainTray) {
		tray = mainTray;
	}

	//加密目錄中的明文檔案，加密成.fes後刪除明文
	public void plaintextInEncryptDir() {
		encryptPlaintext(new File(fromDir));
	}

	private void encryptPlaintext(File dir) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory()) {
				encryptPlaintext(f);
			} else if (!f.getName().endsWith(".fes")) {
				AESencryption aes = new AESencryption();
				aes.assignFile(f.getPath(), f.getPath() + ".fes");
				try {
					aes.encryptFile();
					f.delete();
					tray.displayMsgInfo("初始同步: 檔案 \"" + f.getName() + "\" 加密完成!");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	//比對兩目錄，補上toDir缺少的資料夾與檔案
	public void difference() {
		difference(new File(fromDir), new File(toDir));
	}

	private void difference(File from, File to) {
		File[] files = from.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory()) {
				File d = new File(to, f.getName());
				if (!d.exists() && d.mkdirs())
					tray.displayMsgInfo("初始同步: 資料夾 \"" + f.getName() + "\" 新增成功!");
				difference(f, d);
				continue;
			}
			String name = f.getName();
			if (fromIsEncrypted) {
				if (!name.endsWith(".fes"))
					continue;
				name = name.substring(0, name.length() - 4);
			} else {
				name += ".fes";
			}
			File t = new File(to, name);
			if (t.exists())
				continue;
			AESencryption aes = new AESencryption();
			aes.assignFile(f.getPath(), t.getPath());
			try {
				if (fromIsEncrypted)
					aes.decryptFile();
				else
					aes.encryptFile();
				tray.displayMsgInfo("初始同步: 檔案 \"" + name + "\" 同步完成!");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
