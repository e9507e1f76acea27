/*
 * Builds and sends two kinds of mail with Jakarta Mail: one with a file attached and one whose
 * text carries a rescued key. Both public methods assemble a MimeMultipart and hand it to send,
 * which takes every setting from the JVM system properties. Failures are printed and not rethrown,
 * so callers cannot tell whether the mail went out.
 */
import java.io.IOException;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

//寄送金鑰信件，郵件伺服器由系統屬性 mail.smtp.host、mail.smtp.port、mail.from 指定
public class KeyEmail {

	//寄出encryptInfo.txt附件
	public void initKeyEmail(String path, String email) {
		try {
			MimeBodyPart text = new MimeBodyPart();
			text.setText("附件為Secure Dropbox的金鑰檔encryptInfo.txt，請妥善保存!", "UTF-8");
			MimeBodyPart file = new MimeBodyPart();
			// The file at path is read for the attachment. If it is missing, the IOException is
			// caught below and only printed.
			file.attachFile(path);
			MimeMultipart mp = new MimeMultipart(text, file);
			send(email, "Secure Dropbox 金鑰檔", mp);
		} catch (MessagingException | IOException e) {
			System.out.println("金鑰信件寄送失敗: " + e.getMessage());
		}
	}

	//寄出救回的密碼
	public void rescueKeyEmail(String email, String plaintextKey) {
		try {
			MimeBodyPart text = new MimeBodyPart();
			text.setText("您的Secure Dropbox密碼為: " + plaintextKey, "UTF-8");
			send(email, "Secure Dropbox 密碼", new MimeMultipart(text));
		} catch (MessagingException e) {
			System.out.println("密碼信件寄送失敗: " + e.getMessage());
		}
	}

	private void send(String email, String subject, MimeMultipart mp) throws MessagingException {
		// A new Session is built from the system properties on each call, so changes to
		// mail.smtp.host or mail.smtp.port apply to the next mail.
		Message msg = new MimeMessage(Session.getInstance(System.getProperties()));
		// With no argument, the sender comes from the session's mail.from property.
		msg.setFrom();
		// InternetAddress.parse accepts a comma-separated list, so "a@x, b@y" sends to both. A
		// malformed address throws an AddressException, which the callers catch as a
		// MessagingException.
		msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(email));
		msg.setSubject(subject);
		msg.setContent(mp);
		Transport.send(msg);
		System.out.println("信件已寄至" + email);
	}
}
