/*
 * Asks for the two directories in a small window and hands them back to the thread that built it.
 * The constructor fills two text fields with defaults, or with values from DirPathStore when
 * pathInfo.txt exists, shows the window, then blocks in waitForIO. The confirm button stores both
 * paths with createTxt, calls notifyThread to wake the blocked thread and hides the window. After
 * that, returnDirPath gives {source, destination}. Cancel ends the process.
 */
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Window extends JFrame {
	private static final long serialVersionUID = 1L;
	JButton btnSourceDir, btnDestinDir, btnCheck, btnCancel;
	JTextField txfSourceDir, txfDestinDir;
	JFileChooser fcSourceDir = new JFileChooser();
	JFileChooser fcDestinDir = new JFileChooser();
	ImageIcon imgic;
	Image img;
	boolean confirmed;

	public Window() {
		fcSourceDir.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fcDestinDir.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		// button
		try {
			InputStream is = getClass().getClassLoader().getResourceAsStream(
					"images/open.gif");
			img = ImageIO.read(is);
		} catch (Exception e) {
			System.out.println("無法讀取 open.gif圖示");
		}
		imgic = new ImageIcon(img);
		btnSourceDir = new JButton("加密目錄", imgic);
		btnDestinDir = new JButton("備份目錄", imgic);
		btnCheck = new JButton("確定");
		btnCancel = new JButton("取消");
		// The panel uses a null layout, so these bounds are the only placement the components get.
		btnSourceDir.setBounds(10, 10, 110, 30);
		btnDestinDir.setBounds(10, 50, 110, 30);
		btnCheck.setBounds(200, 90, 70, 30);
		btnCancel.setBounds(280, 90, 70, 30);

		// text filed
		txfSourceDir = new JTextField();
		txfDestinDir = new JTextField();
		txfSourceDir.setBounds(130, 10, 220, 30);
		txfDestinDir.setBounds(130, 50, 220, 30);
		// Defaults are built from the user.name system property and are replaced below when
		// pathInfo.txt exists.
		txfSourceDir.setText("C:\\Users\\" + System.getProperty("user.name")
				+ "\\Dropbox");
		txfDestinDir.setText("C:\\Users\\" + System.getProperty("user.name")
				+ "\\SecDropbox");

		// check document is exist or not
		File pathInfo = new File("pathInfo.txt");
		DirPathStore dps = new DirPathStore();
		if (pathInfo.exists()) {
			txfSourceDir.setText(dps.readSourceDir());
			txfDestinDir.setText(dps.readDestinDir());
		}

		// add button action
		btnSourceDir.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fcSourceDir.showOpenDialog(Window.this);
				File sourceDir = fcSourceDir.getSelectedFile();
				// A null selection leaves the field unchanged.
				if (sourceDir != null)
					txfSourceDir.setText(sourceDir.getPath());
			}
		});
		btnDestinDir.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fcDestinDir.showOpenDialog(Window.this);
				File destinDir = fcDestinDir.getSelectedFile();
				if (destinDir != null)
					txfDestinDir.setText(destinDir.getPath());
			}
		});
		btnCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Rejects an empty field or identical paths; for example, both fields set to
				// D:\data show a warning and the window stays open.
				if (txfDestinDir.getText().equals("")
						|| txfSourceDir.getText().equals("")
						|| txfDestinDir.getText().equals(
								txfSourceDir.getText())) {
					Frame warningDialog = new Frame();
					JOptionPane.showMessageDialog(warningDialog,
							"目錄路徑請勿空白或相同!", "警告訊息",
							JOptionPane.WARNING_MESSAGE);
				} else {
					// Stores first, then wakes the waiting constructor, then hides the window; by
					// the time returnDirPath is called, the fields hold the confirmed text.
					dps.createTxt(txfSourceDir.getText(), txfDestinDir.getText());
					notifyThread();
					closeWindow();
				}
			}
		});
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.exit(0);
			}
		});
		JPanel jp = new JPanel();
		setContentPane(jp);
		jp.setLayout(null);

		setSize(370, 160);
		setTitle("選取目錄");
		jp.add(txfSourceDir, null);
		jp.add(btnSourceDir, null);
		jp.add(txfDestinDir, null);
		jp.add(btnDestinDir, null);
		jp.add(btnCheck, null);
		jp.add(btnCancel, null);
		setVisible(true);

		// Centers the window after it is shown: on a 1920 by 1080 screen, the 370 by 160 window
		// lands at 775, 460.
		setLocation(
				Toolkit.getDefaultToolkit().getScreenSize().width / 2
						- getWidth() / 2,
				Toolkit.getDefaultToolkit().getScreenSize().height / 2
						- getHeight() / 2);
		this.setResizable(false);

		// wait to get two path
		waitForIO();
	}

	/**
	 * Holds the constructor's thread on this window's monitor until notifyThread has run from the
	 * confirm handler on the event thread, even when that happened before the wait began; an
	 * interrupt ends the process instead.
	 */
	public synchronized void waitForIO() {
		try {
			while (!confirmed)
				this.wait();
		} catch (InterruptedException e) {
			e.printStackTrace();
			System.out.print("等待I/O程序失敗，請重新啟動!");
			System.exit(0);
		}
	}

	/**
	 * Synchronized so it holds the same monitor that waitForIO waits on; it marks the paths
	 * confirmed and wakes one waiting thread.
	 */
	public synchronized void notifyThread() {
		confirmed = true;
		this.notify();
	}

	public String[] returnDirPath() {
		return new String[] { txfSourceDir.getText(), txfDestinDir.getText() };
	}

	public void closeWindow() {
		this.setVisible(false);
	}

	public void openWindow() {
		this.setVisible(true);
	}
}
