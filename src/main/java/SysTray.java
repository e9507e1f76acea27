/*
 * Puts an icon with an Exit menu into the system tray and shows information balloons for the other
 * classes. SysTrayCreate must run before displayMsgInfo, because it builds the icon that
 * displayMsgInfo uses; when the platform has no tray it returns without building one.
 */
import java.awt.AWTException;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

public class SysTray {

	private TrayIcon trayIcon;
	private SystemTray tray = null;
	private PopupMenu popup = new PopupMenu();
	private MenuItem exitItem = null;

	public void SysTrayCreate() throws Exception {
		if (!SystemTray.isSupported()) {
			System.out.println("SystemTray is not supported");
			return;
		}
		tray = SystemTray.getSystemTray();

		// The menu is filled before the TrayIcon is built, because the popup is passed to the
		// TrayIcon constructor.
		setMenu();

		InputStream is = getClass().getClassLoader().getResourceAsStream(
				"images/tray10.png");
		Image img = ImageIO.read(is);
		trayIcon = new TrayIcon(img, "Secure Dropbox", popup);
		trayIcon.setImageAutoSize(true);

		try {
			tray.add(trayIcon);
		} catch (AWTException e) {
			System.err.println("TrayIcon could not be added.");
		}

		setEvent();
	}

	private void setMenu() {
		exitItem = new MenuItem("Exit");
		popup.add(exitItem);
	}

	private void setEvent() {
		ActionListener exitListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Frame startDialog = new Frame();
				Object[] options = { "繼續執行", "關閉程式" };
				int o = JOptionPane.showOptionDialog(startDialog,
						"關閉程式有可能造成檔案不同步的錯誤，\n確定關閉SecureDropbox程式嗎?",
						"關閉確認", JOptionPane.YES_NO_OPTION,
						JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
				// Index 1 is the second option, the one that exits; choosing the first option or
				// closing the dialog (-1) keeps the program running.
				if (o == 1)
					System.exit(0);
			}
		};
		exitItem.addActionListener(exitListener);
	}

	public void displayMsgInfo(String m) {
		trayIcon.displayMessage("Secure Dropbox", m,
				TrayIcon.MessageType.INFO);
	}
}
