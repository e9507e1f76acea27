/*
 * Shows a fixed 330×220 window where the user picks a key backup file and types an e-mail address,
 * then passes both strings to AESencryption.rescueKey. The open button fills the path field from a
 * file chooser. OK requires both fields to be non-empty, calls rescueKey, and then either reports
 * success and hides the window or shows a warning and keeps the window open with its fields as
 * they were. Cancel only hides the window.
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
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ForgetKey extends JFrame {//繼承JFrame  

	//宣告元件
	private static final long serialVersionUID = 1L;
	JTextField txfKeyFile;
	JTextField txfEMail;

	//初始化元件
	public ForgetKey() {
		//設置標籤屬性  
		JFileChooser fcKeyBackup = new JFileChooser();
		JLabel lblCaption1 = new JLabel();
		lblCaption1.setText("請上傳KeyBackup.fes檔:");
		JLabel lblCaption2 = new JLabel();
		lblCaption2.setText("請輸入E-mail:");
		txfKeyFile = new JTextField();
		txfEMail = new JTextField();
		Image img = null;
		try{
			InputStream is = getClass().getClassLoader().getResourceAsStream("images/open.gif");
			img = ImageIO.read(is);
		}
		catch(Exception e){
			System.out.println("無法讀取 open.gif圖示");
		}
		JButton btnOpen = new JButton("...", new ImageIcon(img));
		JButton btnOK = new JButton("確定");
		JButton btnCancel = new JButton("取消");

		// These pixel bounds only take effect because the content panel gets a null layout further
		// down. For example, the open button at x 270 sits just right of the 250-wide path field
		// that starts at x 10.
		lblCaption1.setBounds(10, 10, 250, 30);
		txfKeyFile.setBounds(10, 40, 250, 30);
		btnOpen.setBounds(270, 40, 40, 30);
		lblCaption2.setBounds(10, 80, 250, 30);
		txfEMail.setBounds(10, 110, 250, 30);
		btnOK.setBounds(180, 150, 60, 30);
		btnCancel.setBounds(250, 150, 60, 30);

		//加入事件處理
		btnOpen.addActionListener(new ActionListener (){
			public void actionPerformed(ActionEvent e){
				// The modal chooser blocks the event thread until it closes and is centred over
				// this frame. Its return code is not read, so the null check below decides whether
				// the path field changes.
				fcKeyBackup.showOpenDialog(ForgetKey.this);
				File keyBackup = fcKeyBackup.getSelectedFile();
				//取消選擇時不更新路徑
				if(keyBackup != null){
					txfKeyFile.setText(keyBackup.getPath());
				}
			}
		});

		btnOK.addActionListener(new ActionListener (){
			public void actionPerformed(ActionEvent e){
				// Only an exactly empty string fails this check. A field holding a single space
				// passes and reaches rescueKey.
				if(txfKeyFile.getText().equals("") || txfEMail.getText().equals("")){
					// The warning is owned by a new Frame that is never shown, not by this window.
					Frame warningDialog = new Frame(); 
					JOptionPane.showMessageDialog(warningDialog, "請輸入備份檔路徑及信箱!!", "警告訊息", JOptionPane.WARNING_MESSAGE);
				}
				else{
					try {
						// Any exception from rescueKey, of any type, lands in the catch below. The
						// window then stays open so the user can correct the path or address.
						new AESencryption().rescueKey(txfKeyFile.getText(), txfEMail.getText());
						Frame successDialog = new Frame();
						JOptionPane.showMessageDialog(successDialog, "密碼已寄至" + txfEMail.getText(), "提示訊息", JOptionPane.INFORMATION_MESSAGE);
						// Because showMessageDialog is modal, this runs only after the user
						// dismisses the success notice.
						closeWindow();
					}
					catch (Exception e2) {
						e2.printStackTrace();
						Frame warningDialog = new Frame(); 
						JOptionPane.showMessageDialog(warningDialog, "備份檔讀取失敗!!", "警告訊息", JOptionPane.WARNING_MESSAGE);
					}
				}
			}
		});

		btnCancel.addActionListener(new ActionListener (){
			public void actionPerformed(ActionEvent e){
				closeWindow();
			}
		});

		//產生內容面板物件  
		JPanel jp = new JPanel();
		setContentPane(jp);
		// A null layout means each component keeps the bounds it was given above, and nothing is
		// resized when the frame changes size.
		jp.setLayout(null);
		setSize(330, 220);
		setTitle("忘記密碼");
		jp.add(lblCaption1,null);
		jp.add(txfKeyFile,null);
		jp.add(btnOpen,null);
		jp.add(lblCaption2,null);
		jp.add(txfEMail,null);
		jp.add(btnOK,null);
		jp.add(btnCancel,null);
		setVisible(true);
		// The window is centred from the size set earlier. On a 1920×1080 screen it lands at x
		// 960−165 = 795 and y 540−110 = 430. Because this runs after setVisible, the frame may
		// first appear at its default spot.
		setLocation(Toolkit.getDefaultToolkit().getScreenSize().width/2-this.getWidth()/2, 
				Toolkit.getDefaultToolkit().getScreenSize().height/2-this.getHeight()/2);
		setResizable(false);
	}

	//關掉此視窗
	public void closeWindow(){
		// The frame is only hidden, so its fields keep their text and it could be shown again.
		this.setVisible(false);
	}
}
