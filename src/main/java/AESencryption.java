/*
 * Encrypts or decrypts one file into another with AES in ECB mode with PKCS5 padding, using a key
 * that getKey reads as a Base64 line from encryptInfo.txt in the working directory. assignFile
 * must run first, because encryptFile and decryptFile use the two paths it stores. Encryption
 * pulls plaintext through a CipherInputStream, while decryption pushes ciphertext through a
 * CipherOutputStream. keyBackup encrypts a password into a backup file, and rescueKey decrypts
 * that line again with an MD5-derived key.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/** 
 *  對文件進行AES加密和解密 
 *  
 */  
public class AESencryption {  

	/** 
	 * 加密/解密算法名稱 
	 */  
	public static final String KEY_ALGORITHM = "AES";  
	/** 
	 * 加密/解密算法/工作模式/填充方式 
	 */  
	public static final String CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding"; 
	/** 
	 * 讀取、解密的文件緩衝大小 
	 */  
	private static final int CACHE_SIZE = 1024;
	
	/**
	 * Both stay null until assignFile runs, so calling encryptFile or decryptFile before it throws
	 * NullPointerException at the exists() check.
	 */
	File sourceFile;
	File destinFile;

	/**
	 * Only the first line is read and Base64-decoded. A missing file prints its message and
	 * returns null, which then makes SecretKeySpec in toKey throw IllegalArgumentException.
	 */
	public byte[] getKey() throws Exception{
		byte[] key = null;
		FileReader fr = null;  
		BufferedReader br = null;
		try {
			fr = new FileReader("encryptInfo.txt");
			br = new BufferedReader(fr);
			String fileContent = br.readLine();
			key = Base64.decodeBase64(fileContent);
		} catch(FileNotFoundException ex) { 
			System.out.println(ex.getMessage()); 
		} finally{
			if (fr != null) fr.close();
			if (br != null) br.close();
		}		
		return key;
	}

	public void assignFile(String targetFile, String encryptFile)  {  
		//取得欲加密/解密的檔案路徑
		sourceFile = new File(targetFile);  
		//取得加密/解密後之檔案的儲存路徑
		destinFile = new File(encryptFile); 
	}  

	/**
	 * SecretKeySpec does not check the length; Cipher.init later rejects anything but 16, 24 or 32
	 * bytes, so a 16-byte MD5 digest works as an AES-128 key.
	 */
	public static Key toKey(byte[] key) throws Exception {   
		//還原密鑰
		return new SecretKeySpec(key, KEY_ALGORITHM);
	}  

	public void encryptFile() throws Exception {
		if (sourceFile.exists() && sourceFile.isFile()) {  
			// The destination path needs a directory part, since getParentFile() returns null for
			// a bare file name.
			if (!destinFile.getParentFile().exists()) {
				//目錄不存在 則建立
				destinFile.getParentFile().mkdirs();  
			}  
			//還原Key  
			byte[] key = getKey();
			Key k = toKey(key);  

			//創建輸入輸出流
			InputStream in = new FileInputStream(sourceFile);  
			OutputStream out = new FileOutputStream(destinFile);  

			//實例化、初始化Cipher
			Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);  
			// ECB takes no IV, so only the key is passed. Padding grows the output to the next
			// multiple of 16 above the input length: 1000 bytes become 1008, and 1024 become 1040.
			cipher.init(Cipher.ENCRYPT_MODE, k);  
			//獲取CipherInputStream 
			CipherInputStream cin = new CipherInputStream(in, cipher);  

			//定義輸出緩存
			byte[] cache = new byte[CACHE_SIZE];  
			int nRead = 0;    
			//開始加密 
			while ((nRead = cin.read(cache)) != -1) {  
				out.write(cache, 0, nRead);  
				out.flush();  
			}  
			//關閉數據流
			out.close();  
			cin.close();  
			in.close();  
			System.out.println(sourceFile.getName()+"以AES加密法成功加密!");
		}
	}  

	public void decryptFile() throws Exception {
		if (sourceFile.exists() && sourceFile.isFile()) {  

			if (!destinFile.getParentFile().exists()) {
				destinFile.getParentFile().mkdirs();  
			}  

			//創建新檔案
			destinFile.createNewFile();  
			//創建輸入輸出流
			FileInputStream in = new FileInputStream(sourceFile);  
			FileOutputStream out = new FileOutputStream(destinFile);  

			//還原Key  
			byte[] key = getKey();  
			Key k = toKey(key);  

			//實例化、初始化Cipher
			Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);  
			cipher.init(Cipher.DECRYPT_MODE, k);  
			//獲取CipherOutputStream 
			CipherOutputStream cout = new CipherOutputStream(out, cipher);  

			//定義輸出緩存
			byte[] cache = new byte[CACHE_SIZE];  
			int nRead = 0;    
			//開始解密 
			while ((nRead = in.read(cache)) != -1) {  
				// Writes and flushes pass on only complete decrypted blocks; the last block and
				// its padding removal come out only when cout is closed.
				cout.write(cache, 0, nRead);  
				cout.flush();  
			}  
			//關閉數據流
			cout.close();  
			out.close();  
			in.close();  
			System.out.println(sourceFile.getName()+"以AES解密法成功解密!");
		}
	}  

	//初始化AES 密鑰庫  
	public byte[] initKey() throws Exception {  
		//實例化密鑰生成器  
		KeyGenerator kg = KeyGenerator.getInstance(KEY_ALGORITHM);  
		//初始化密鑰生成器 
		kg.init(128);  
		//生成密鑰  
		SecretKey secretKey = kg.generateKey();  
		//獲取原始密鑰 
		return secretKey.getEncoded();  
	}

	/**
	 * sourceDir is joined to the name without a separator, so it must end with one: "/data/box/"
	 * gives "/data/box/KeyBackup.fes". The file is opened for appending and no line break is
	 * written, so each call extends the same line.
	 */
	public void keyBackup(byte[] kbu, String pwd, String sourceDir) throws Exception{
		Key k = toKey(kbu);

		//實例化、初始化Cipher
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);  
		cipher.init(Cipher.ENCRYPT_MODE, k);  

		File keyBackup = new File(sourceDir+"KeyBackup.fes");
		if(!keyBackup.exists()){
			keyBackup.createNewFile();
			System.out.println("產生KeyBackup檔");
		}
		BufferedWriter bufWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(keyBackup, true)));
		bufWriter.write(Base64.encodeBase64String(cipher.doFinal(pwd.getBytes())));
		System.out.println("已產生金鑰備份並寫入KeyBackup檔");
		bufWriter.close();
		System.out.println("KeyBackup檔關閉!");
	}

	//解密備份檔內的密文，並將明文寄送至指定信箱
	public void rescueKey(String keyFilePath, String email) throws Exception{
		File keyFile = new File(keyFilePath);
		System.out.println(keyFilePath);
		byte[] fileKey = null;
		FileReader fr = null;  
		BufferedReader br = null;
		try {
			fr = new FileReader(keyFile);
			br = new BufferedReader(fr);
			String fileContent = br.readLine();
			fileKey = Base64.decodeBase64(fileContent);
		} catch(FileNotFoundException ex) { 
			System.out.println(ex.getMessage()); 
		} finally{
			if (fr != null) fr.close();
			if (br != null) br.close();
		}	

		String sk = "SecureDropBox";
		byte[] kbu = null;

		//產生金鑰字串  
		try {  
			// This matches the MD5 derivation in EncryptOptionWindow.keyBackup, so the 16-byte
			// digest decrypts what that path wrote; if MD5 were unavailable, kbu would stay null
			// and toKey would throw.
			MessageDigest md = MessageDigest.getInstance("MD5");  
			kbu = md.digest(sk.getBytes());  
		} catch (NoSuchAlgorithmException e) {  
			e.printStackTrace();  
		}catch (Exception e) {  
			e.printStackTrace();  
		}  

		//kbu為Key，fileKey為密文
		Key k = toKey(kbu);
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);  
		cipher.init(Cipher.DECRYPT_MODE, k);
		// Decoding with the platform charset mirrors pwd.getBytes() in keyBackup. A wrong key or
		// damaged ciphertext typically throws BadPaddingException from doFinal.
		String plaintextKey = new String( cipher.doFinal( fileKey ) );
		KeyEmail ke = new KeyEmail();
		ke.rescueKeyEmail(email, plaintextKey);
	}
}
