/*
 * Starts the program: it shows the tray icon, gets the two directory paths from pathInfo.txt or
 * from a Window, and runs first-time setup when encryptInfo.txt is absent. It then makes sure
 * destinDir exists, reconciles both directories with two initSync passes, and registers a JNotify
 * watch on destinDir whose events Listener mirrors into sourceDir. Each step runs once, in this
 * order, on the main thread.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;

import net.contentobjects.jnotify.JNotify;

public class Main {
	static String sourceDir;
	static String destinDir;

	public static void main(String[] args) throws Exception {
		SysTray tray = new SysTray();
		tray.SysTrayCreate();

		// check path file exist or not
		File pathInfo = new File("pathInfo.txt");
		String[] dirPath = new String[2];
		if (!pathInfo.exists()) {
			// The Window constructor returns only after the user confirms two paths.
			Window w = new Window();
			dirPath = w.returnDirPath();
		} else {
			FileReader fr = null;
			BufferedReader br = null;
			try {
				fr = new FileReader(pathInfo);
				br = new BufferedReader(fr);
				// Only the first line is read; it holds both paths separated by a semicolon, so
				// C:\A;C:\B gives sourceDir C:\A and destinDir C:\B.
				String twoPath = br.readLine();
				dirPath = twoPath.split(";");

			} catch (FileNotFoundException ex) {
				System.out.println(ex.getMessage());
			} finally {
				fr.close();
				br.close();
				System.out.println("讀取路徑成功!");
			}
		}

		sourceDir = dirPath[0];
		destinDir = dirPath[1];

		Listener lsD2S = new Listener();
		lsD2S.setTargetDir(sourceDir);
		lsD2S.assignTray(tray);

		File encryptInfo = new File("encryptInfo.txt");
		// Setup runs only when encryptInfo.txt is absent; the file is created here before
		// storeEandP and initKeyEmail receive it.
		if (!encryptInfo.exists()) {
			StartUp su = new StartUp();
			su.runBat();

			EncryptOptionWindow eow = new EncryptOptionWindow();
			encryptInfo.createNewFile();
			eow.storeEandP(encryptInfo);
			eow.keyBackup(sourceDir);

			// assign email contant
			KeyEmail ke = new KeyEmail();
			ke.initKeyEmail(encryptInfo.getPath(), eow.returnEmail());
		}

		// create the destination directory if it does not exist
		File destinFolder = new File(destinDir);
		if (!destinFolder.exists() && !destinFolder.isDirectory()) {
			boolean success = destinFolder.mkdirs();
			if (success) {
				System.out.print("目錄[" + destinDir + "]成功建立。\n");
			} else {
				System.out.print("目錄[" + destinDir + "]建立失敗。\n");
			}
		} else {
			System.out.print("目錄已存在!開始進行同步處理...\n");
		}

		/*---------------------check difference-------------------------*/
		initSync isS2D = new initSync(sourceDir, destinDir, true);
		isS2D.assignTray(tray);

		// The sourceDir-to-destinDir pass, including plaintextInEncryptDir, finishes before the
		// reverse pass starts.
		isS2D.plaintextInEncryptDir();
		isS2D.difference();

		initSync isD2S = new initSync(destinDir, sourceDir, false);
		isD2S.assignTray(tray);
		isD2S.difference();

		/*------------check (addition, delete, modify & rename)------------*/
		int maskD = JNotify.FILE_CREATED | JNotify.FILE_DELETED
				| JNotify.FILE_MODIFIED | JNotify.FILE_RENAMED;
		boolean watchSubtree = true;
		JNotify.addWatch(destinDir, maskD, watchSubtree, lsD2S);
	}
}
