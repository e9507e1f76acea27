/*
 * Shows a fixed-layout dialog for an e-mail address and a password typed twice, and its
 * constructor does not return until the check button accepts the input. The wait and the wake-up
 * meet on this object's monitor through the confirmed flag, so the constructor must run off the
 * Swing event thread, where the button listener runs. Afterwards the caller reads the input:
 * storeEandP appends an MD5 key built from the address and password, keyBackup has AESencryption
 * store the encrypted password, and returnEmail gives the address.
 */
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.apache.commons.codec.binary.Base64;

public class EncryptOptionWindow extends JFrame {//繼承JFrame  

	//宣告元件
	String encryptType;
	private static final long serialVersionUID = 1L;
	JButton btnCheck;
	JButton btnCancel;
	JButton btnForget;
	JButton btnImport;
	JTextField txfEMail;
	JPasswordField txfPwd;
	JPasswordField txfPwd2;
	/**
	 * Set only by notifyThread while holding the monitor, and never cleared, so each window waits
	 * once.
	 */
	boolean confirmed;

	//初始化元件
	public EncryptOptionWindow() {
		//設置標籤屬性
		JLabel lblEMail = new JLabel();  
	    lblEMail.setText("請輸入E-mail:");
	    lblEMail.setBounds(10, 10, 170, 30);

		JLabel lblPwd = new JLabel();
		lblPwd.setText("請輸入加密密碼:");
		lblPwd.setBounds(10, 50, 170, 30);
		
		JLabel lblPwd2 = new JLabel();
		lblPwd2.setText("請再輸入一次:");
		lblPwd2.setBounds(10, 90, 170, 30);
		
		txfEMail = new JTextField();
		txfPwd = new JPasswordField();
		txfPwd2 = new JPasswordField();  
		
		txfEMail.setBounds(110, 10, 210, 30); 
		txfPwd.setBounds(110, 50, 210, 30);
		txfPwd2.setBounds(110, 90, 210, 30);
		txfPwd.setEchoChar('*');//隱藏密碼輸入字元 
		txfPwd2.setEchoChar('*');
		
		btnCheck = new JButton("確定");			
		btnCancel = new JButton("取消");
		btnForget = new JButton("忘記密碼");
		btnImport = new JButton("匯入密碼");
		
		btnCheck.setBounds(105, 130, 60, 30);		
		btnCancel.setBounds(170, 130, 60, 30);
		btnForget.setBounds(10, 130, 90, 30);
		btnImport.setBounds(235, 130, 90, 30);
		
		//加入事件處理
		btnCheck.addActionListener(new ActionListener (){
			public void actionPerformed(ActionEvent e){
				
				// All three fields must be non-empty. On a mismatch both password fields are
				// cleared, the window stays open and the wait goes on.
				if(txfEMail.getText().equals("") || txfPwd.getText().equals("") || txfPwd2.getText().equals("")){
					Frame warningDialog = new Frame(); 
					JOptionPane.showMessageDialog(warningDialog, "請輸入信箱及密碼!!", "警告訊息", JOptionPane.WARNING_MESSAGE);
				}
				else if(!txfPwd.getText().equals(txfPwd2.getText())){
					Frame warningDialog = new Frame(); 
					JOptionPane.showMessageDialog(warningDialog, "密碼輸入兩次不符，請重新確定密碼!!", "警告訊息", JOptionPane.WARNING_MESSAGE);
					txfPwd.setText("");
					txfPwd2.setText("");
				}
				else{	
					// The flag is set and the waiting thread woken before the window hides.
					notifyThread();
					closeWindow();
				}
			}
		});
		
		btnCancel.addActionListener(new ActionListener (){
			public void actionPerformed(ActionEvent e){
				// Cancel ends the whole process, so the waiting constructor never returns.
				System.exit(0);
			}
		});
		
		btnForget.addActionListener(new ActionListener (){
			public void actionPerformed(ActionEvent e){
				new ForgetKey();
			}
		});

		btnImport.addActionListener(new ActionListener (){
			public void actionPerformed(ActionEvent e){
				new Import();
			}
		});
		
		//產生內容面板物件
		JPanel jp = new JPanel();
		setContentPane(jp);
		jp.setLayout(null);//指定不使用布局管理
		//設置Frame基本屬性：大小、標題、內容
		setSize(340, 200);
		setTitle("輸入資訊");
		jp.add(txfEMail,null);
		jp.add(txfPwd,null);
		jp.add(txfPwd2,null);
		jp.add(lblEMail,null);
		jp.add(lblPwd,null);
		jp.add(lblPwd2,null);	
		jp.add(btnCheck,null);
		jp.add(btnCancel,null);		
		jp.add(btnImport,null);
		jp.add(btnForget,null);
		this.setVisible(true);
		// Centring happens after the window is shown. On a 1920-by-1080 screen it lands at x
		// 960-170 = 790 and y 540-100 = 440.
		setLocation(Toolkit.getDefaultToolkit().getScreenSize().width/2-this.getWidth()/2, 
				Toolkit.getDefaultToolkit().getScreenSize().height/2-this.getHeight()/2);
		setResizable(false);
		
		waitForIO();
	}
	
	public synchronized void waitForIO(){
		// The loop rechecks confirmed after each wake-up. An interrupt ends the process instead of
		// returning with no input.
		try {
			//等待I/O程序執行完畢
			while(!confirmed)
				wait();
		} 
		catch (InterruptedException e) {
			e.printStackTrace();
		    System.out.print("等待I/O程序失敗，請重新啟動!");
		    System.exit(0);
		}
	}
	
	public synchronized void notifyThread(){
		//完成I/O操作後，喚醒另一操作執行緒
		confirmed = true;
		notify();
	}
	
	//關掉此視窗
	public void closeWindow(){
		this.setVisible(false);
	}
	
	public void storeEandP(File encryptInfo) throws IOException{
		//產生金鑰字串  
		String sk = "SecureDropbox"; 
		// The address, the password and a fixed suffix are hashed together, so the 16-byte MD5
		// digest serves as an AES-128 key for AESencryption.getKey. The file is opened for
		// appending with no line break, so it should start empty for the first-line read in getKey
		// to see only this key.
		String keyString = txfEMail.getText()+txfPwd.getText()+sk;
		BufferedWriter bufWriter = null;
		
		try {  
			//產生key  
			MessageDigest md = MessageDigest.getInstance("MD5");  
			byte[] key = md.digest(keyString.getBytes());  
			
			//儲存加密和解密所需控制碼
			bufWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream( encryptInfo, true )));
			//將byte[] key轉換成base64格式的String字串存入檔案中
			bufWriter.write(Base64.encodeBase64String(key));
			System.out.println("已產生金鑰並寫入encryptInfo.txt檔");
		} 
		catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} 
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		finally{
			if (bufWriter != null) bufWriter.close();
			System.out.println("encryptInfo.txt檔關閉!");
		}
	}
	
	//金鑰備份
	public void keyBackup(String sourceDir){
		File keyBackup = new File(sourceDir+"keyBackup.fes");
		if(keyBackup.exists()){
			;
		}
		
		//產生金鑰字串  
		String sk = "SecureDropBox"; 
		try {  
			MessageDigest md = MessageDigest.getInstance("MD5");  
			// Hashing the fixed string gives the same key that AESencryption.rescueKey derives, so
			// that method can decrypt the backup. Failures here are printed, not thrown.
			byte[] kbu = md.digest(sk.getBytes());  
			//進行金鑰備份
			AESencryption aes = new AESencryption();
			aes.keyBackup(kbu, txfPwd.getText(), sourceDir);
		} 
		catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	//回傳信箱
	public String returnEmail(){
		return txfEMail.getText();
	}
}
