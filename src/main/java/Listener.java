/*
 * Mirrors JNotify create, modify, rename and delete events from a watched tree into the directory
 * given to setTargetDir. Folders are created, renamed or removed as folders, while regular files
 * become encrypted copies whose names gain a ".fes" suffix. Event names are joined to the watched
 * root and to targetDir with File.separator. Call setTargetDir and assignTray before the first event,
 * since every handler reads targetDir and most report through tray.
 */
import java.io.File;
import java.util.Calendar;
import java.util.Date;

import net.contentobjects.jnotify.JNotifyListener;

public class Listener implements JNotifyListener {
	String targetDir;
	SysTray tray;

	public void assignTray(SysTray mainTray) {
		tray = mainTray;
	}

	/**
	 * The trailing separator lets handlers append relative names directly: a target of D:\enc and
	 * a name sub\a.txt give D:\enc\sub\a.txt.
	 */
	public void setTargetDir(String destinPath) {
		targetDir = destinPath + File.separator;
	}

	public void fileRenamed(int wd, String rootPath, String oldName,
			String newName) {
		System.out.println("remamed" + rootPath + ":" + oldName + "->"
				+ newName);
		File oldNameFile = new File(targetDir + oldName);
		File newNameFile = new File(targetDir + newName);
		// A folder is looked up by its bare name in the target tree; anything else is treated as a
		// file whose mirror carries ".fes", so renaming a.txt to b.txt moves a.txt.fes to
		// b.txt.fes.
		if (oldNameFile.isDirectory()) {
			oldNameFile.renameTo(newNameFile);
			tray.displayMsgInfo("同步偵測: 資料夾 \"" + oldName
					+ "\" 更名成 \"" + newName + "\"");
		} else {
			oldNameFile = new File(targetDir + oldName + ".fes");
			if (oldNameFile.exists()) {
				newNameFile = new File(targetDir + newName + ".fes");
				oldNameFile.renameTo(newNameFile);
				System.out.println(targetDir + oldName + "更名成" + newName);
				tray.displayMsgInfo("同步偵測: 檔案 \"" + oldName
						+ "\" 更名成 \"" + newName + "\"");
			} else {
				System.out.println(oldNameFile.getPath() + "檔案不存在!");
			}
		}
	}

	public void fileModified(int wd, String rootPath, String name) {
		System.out.println("modified" + rootPath + ":" + name);
		// JNotify on Linux reports each file once more under its own watch as "name/"; that copy is
		// skipped, since a mirror built from it would be a folder.
		if (name.endsWith(File.separator))
			return;
		File mf = new File(rootPath + File.separator + name);
		Date ft = new Date(mf.lastModified());
		Date ct = Calendar.getInstance().getTime();
		String destinObjPath = targetDir + name + ".fes";
		File df = new File(destinObjPath);
		// Milliseconds by which the file is newer than its mirror; a missing mirror counts as 0.
		long different = ft.getTime() - df.lastModified();
		System.out.println(different);
		// Re-encrypts a file that is newer than its mirror, or one whose name ends with one of six
		// Office extensions; other modifications are only logged.
		if ((mf.isFile() && different > 0)
				|| name.endsWith(".doc")
				|| name.endsWith(".docx")
				|| name.endsWith(".ppt")
				|| name.endsWith(".pptx")
				|| name.endsWith(".xls")
				|| name.endsWith(".xlsx")) {
			String sourceObjPath = rootPath + File.separator + name;
			AESencryption aes = new AESencryption();
			aes.assignFile(sourceObjPath, destinObjPath);
			try {
				aes.encryptFile();
				if (df.exists()) {
					System.out.println(ct.getTime());
					df.setLastModified((new Date()).getTime());
				}
				System.out.println("偵測修改，" + destinObjPath + "已更新!");
				tray.displayMsgInfo("同步偵測: 檔案 \"" + name
						+ "\" 修改更新完成!");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void fileDeleted(int wd, String rootPath, String name) {
		System.out.println("deleted " + rootPath + File.separator + name);
		// An entry under the bare name (a folder, or a file without the suffix) is removed as is;
		// otherwise the ".fes" copy is removed, so deleting a.txt removes a.txt.fes.
		File df = new File(targetDir + name);
		if (df.exists()) {
			deleteAllFolder(df);
			tray.displayMsgInfo("同步偵測: 資料夾 \"" + name + "\" 刪除成功!");
		} else {
			df = new File(targetDir + name + ".fes");
			deleteAllFolder(df);
			tray.displayMsgInfo("同步偵測: 檔案 \"" + name + "\" 刪除成功!");
		}
	}

	public void fileCreated(int wd, String rootPath, String name) {
		System.out.println("created " + rootPath + " : " + name);
		rootPath += File.separator;
		String sourceObjPath = rootPath + name;
		String destinObjPath = targetDir + name;
		File sourceFile = new File(sourceObjPath);
		boolean check = false;
		// Each pass sleeps two seconds before touching the source; any exception prints a message
		// and starts another pass. After 30 failed passes (a file that stays locked) the loop ends
		// and the file is left to the modify events that follow.
		for (int pass = 0; !check && pass < 30; pass++) {
			try {
				// wait for the end of the operation
				Thread.sleep(2000);
				// verify whether the object is a dir or file
				if (sourceFile.isDirectory()) {
					File destinFile = new File(destinObjPath);
					boolean successCreateDir = destinFile.mkdirs();
					if (successCreateDir) {
						System.out.println(sourceFile + " 目錄建立成功!");
						tray.displayMsgInfo("同步偵測: 資料夾 \"" + name
								+ "\" 新增成功!");
					} else {
						System.out.println(sourceFile + " 目錄建立失敗!");
					}
				} else {
					// Appends ".fes" unless the name already ends with it, so a created x.fes maps
					// to x.fes rather than x.fes.fes.
					if (!destinObjPath.substring(destinObjPath.length() - 4)
							.equals(".fes"))
						destinObjPath += ".fes";
					AESencryption aes = new AESencryption();
					aes.assignFile(sourceObjPath, destinObjPath);
					aes.encryptFile();
				}
				// stop while loop
				check = true;
			} catch (Exception e) {
				System.out.println("檔案存取遭拒!");
			}
		}
	}

	/**
	 * Deletes depth-first: files in each folder go first, subfolders recurse, and the given folder
	 * is deleted last once emptied; a plain file goes straight to the final delete.
	 */
	public void deleteAllFolder(File targetFile) {
		if (targetFile.isDirectory()) {
			File[] dirs = targetFile.listFiles();
			for (int i = 0; i < dirs.length; i++) {
				if (dirs[i].isFile()) {
					dirs[i].delete();
					System.out.println(dirs[i].getPath() + " 檔案刪除!");
				} else
					deleteAllFolder(dirs[i]);

			}
		}
		targetFile.delete();
		System.out.println(targetFile.getPath() + " 檔案刪除!");
	}
}
