/*
 * Writes SecureDropbox.bat into the Windows Startup folder under user.home. The batch file
 * restarts Main with this run's working directory, library path and class path. A write failure is
 * printed and the method returns normally.
 */
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

//在使用者的啟動資料夾寫入批次檔，讓程式隨Windows登入自動執行
public class StartUp {

	public void runBat() {
		String sp = File.separator;
		File startupDir = new File(System.getProperty("user.home") + sp + "AppData" + sp + "Roaming" + sp
				+ "Microsoft" + sp + "Windows" + sp + "Start Menu" + sp + "Programs" + sp + "Startup");
		// Missing folders along the path are created; the boolean result is ignored.
		startupDir.mkdirs();
		File bat = new File(startupDir, "SecureDropbox.bat");
		// The lines end in CRLF, and each path is quoted so that folders with spaces still work.
		String content = "cd /d \"" + System.getProperty("user.dir") + "\"\r\n"
				+ "start javaw -Djava.library.path=\"" + System.getProperty("java.library.path")
				+ "\" -cp \"" + System.getProperty("java.class.path") + "\" Main\r\n";
		try {
			// FileOutputStream replaces any existing batch file and writes with the platform
			// default charset.
			BufferedWriter bufWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(bat)));
			bufWriter.write(content);
			bufWriter.close();
			System.out.println("已寫入開機啟動檔" + bat.getPath() + ":\n" + content);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
