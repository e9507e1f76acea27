/*
 * Lets the user pick a file whose path ends in encryptInfo.txt and copies it byte for byte over
 * encryptInfo.txt in the working directory, the file AESencryption.getKey reads. The browse button
 * only fills the text field. The OK button validates the path, copies the file, shows a message
 * and ends the process. Cancel only hides the window.
 */
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Import extends JFrame {//繼承JFrame  
	
	//宣告元件
	private static final long serialVersionUID = 1L;
	JTextField txfKeyFile;
  
    //初始化元件
    public Import() {
         //設置標籤屬性  
    	JFileChooser fcKeyBackup = new JFileChooser();
    	JLabel lblCaption1 = new JLabel();
        lblCaption1.setText("請上傳encryptInfo.txt檔:");
        txfKeyFile = new JTextField();
        Image img = null;
        ImageIcon imgic = null;
        try{
        	// A missing image gives a null stream, ImageIO.read then throws, and the catch leaves
        	// img null.
        	InputStream is = getClass().getClassLoader().getResourceAsStream("images/open.gif");
        	img = ImageIO.read(is);
        }
        catch(Exception e){
        	System.out.println("無法讀取 open.gif圖示");
        }
        imgic = new ImageIcon(img);
        JButton btnOpen = new JButton("...", imgic);
        JButton btnOK = new JButton("確定");			
        JButton btnCancel = new JButton("取消");
		     
        lblCaption1.setBounds(10, 10, 250, 30);
        txfKeyFile.setBounds(10, 40, 250, 30); 
        btnOpen.setBounds(270, 40, 40, 30);
        btnOK.setBounds(180, 80, 60, 30);		
        btnCancel.setBounds(250, 80, 60, 30);		
     
        //加入事件處理
        btnOpen.addActionListener(new ActionListener (){
        	public void actionPerformed(ActionEvent e){
        		fcKeyBackup.showOpenDialog(Import.this);
        		File keyBackup = fcKeyBackup.getSelectedFile();
        		//取消選擇時不更新路徑
        		if(keyBackup != null){
        			txfKeyFile.setText(keyBackup.getPath());
        		}
        	}
        });
        
        btnOK.addActionListener(new ActionListener (){
        	public void actionPerformed(ActionEvent e){
        		// The file name alone is 15 characters, so a path needs a directory part to pass.
        		// For example, "/tmp/encryptInfo.txt" has 20 characters, and substring(5) gives
        		// "encryptInfo.txt". The comparison is case-sensitive.
        		if(!txfKeyFile.getText().equals("") && txfKeyFile.getText().length()>15){
        			if(!txfKeyFile.getText().substring(txfKeyFile.getText().length()-15).equals("encryptInfo.txt")){
        				Frame warningDialog = new Frame(); 
        				JOptionPane.showMessageDialog(warningDialog, "請上傳encryptInfo.txt檔案!!", "警告訊息", JOptionPane.WARNING_MESSAGE);
        				txfKeyFile.setText("");
        			}
        			else{
						try {
							File sf = new File(txfKeyFile.getText());
							// The target is relative to the working directory, and
							// FileOutputStream truncates any existing key file before the copy
							// starts.
							File df = new File("encryptInfo.txt");
							InputStream in = new FileInputStream(sf);
							OutputStream out = new FileOutputStream(df);
	    					byte[] buf = new byte[1024];
	    					int len;
	    					// read returns 0 only for an empty buffer, so with 1024 bytes this
	    					// loop ends exactly at end of file, when read returns -1.
	    					while((len=in.read(buf))>0){
	    						out.write(buf,0,len);
	    					}
	    					in.close();
	    					out.close();
	    					System.out.println("匯入成功!");
	    					Frame successDialog = new Frame();
	    					JOptionPane.showMessageDialog(successDialog, "匯入成功，請重新啟動程式!", "提示訊息", JOptionPane.INFORMATION_MESSAGE);
	    					// The modal dialog returns only once dismissed, so the process ends
	    					// after the user has seen the message.
	    					System.exit(0);
						} 
						catch (IOException e2) {
							// On an I/O error only the message prints, and the window stays open
							// for another try.
							System.out.println(e2.getMessage());
						}	
					}
        		}
        		else{
        			Frame warningDialog = new Frame(); 
					JOptionPane.showMessageDialog(warningDialog, "上傳檔案路徑錯誤!!", "警告訊息", JOptionPane.WARNING_MESSAGE);
					txfKeyFile.setText("");
        		}
        	}
        });
        
        btnCancel.addActionListener(new ActionListener (){
        	public void actionPerformed(ActionEvent e){
        		// Unlike the dialog in EncryptOptionWindow, cancelling here only hides this window
        		// and keeps the process running.
        		closeWindow();
        	}
        });
        
        //產生內容面板物件  
        JPanel jp = new JPanel();  
        //將jp設為Frame的內容面板  
        setContentPane(jp);           
        //指定不使用布局管理員  
        jp.setLayout(null);  
        //設置Frame基本屬性：大小、標題、內容  
        setSize(330, 150);  
        setTitle("匯入密碼"); 
        jp.add(lblCaption1,null);
        jp.add(txfKeyFile,null);
        jp.add(btnOpen,null);
        jp.add(btnOK,null);		
        jp.add(btnCancel,null);		                     
        setVisible(true);
        // With the 330-by-150 size on a 1920-by-1080 screen, the window moves to x 795, y 465.
        setLocation(Toolkit.getDefaultToolkit().getScreenSize().width/2-this.getWidth()/2, 
        		Toolkit.getDefaultToolkit().getScreenSize().height/2-this.getHeight()/2);
        setResizable(false);
    }  
    
    //關掉此視窗
  	public void closeWindow(){
  		this.setVisible(false);
  	}
}
