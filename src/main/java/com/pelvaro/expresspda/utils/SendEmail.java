/*
 * Builds and sends one mail per send call. It reads the server settings, opens a Session that logs
 * in through MyAuthenticator with the fixed credentials, and sends a two-part message, text then
 * the file as an attachment, to the fixed recipient.
 */
package com.pelvaro.expresspda.utils;

import com.pelvaro.aneutils.SPTools;
import com.pelvaro.expresspda.app.AppData;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

import jakarta.mail.Authenticator;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

/**
 * 发送日志邮件（附件为日志压缩包）. SMTP 地址和端口取设置 MAIL_HOST / MAIL_PORT，
 * 未设置时为 localhost:25.
 */
public class SendEmail<T extends Authenticator> {

	private static final String FROM = "pda-log@localhost";// 发件人
	private static final String TO = "pda-log@localhost";// 收件人
	private static final String USER = "pda-log";// SMTP用户名
	private static final String PASSWORD = "pda-log";// SMTP密码
	/**
	 * Held as a string because the mail Properties are read as string values; 10000 ms caps both
	 * connecting and each read at 10 seconds.
	 */
	private static final String TIMEOUT = "10000";// 连接/读取超时（毫秒）

	/**
	 * 发送带附件的邮件，标题带当前登录用户的工号.
	 */
	public void send(File file) throws MessagingException, IOException {
		String host = SPTools.getInstance().getStringValue("MAIL_HOST");
		String port = SPTools.getInstance().getStringValue("MAIL_PORT");
		Properties props = new Properties();
		// Only emptiness is checked; a stored host or port is used exactly as written.
		props.put("mail.smtp.host", host.isEmpty() ? "localhost" : host);
		props.put("mail.smtp.port", port.isEmpty() ? "25" : port);
		// Turns on SMTP login, so the Session asks the authenticator for the user name and
		// password when it connects.
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.connectiontimeout", TIMEOUT);
		props.put("mail.smtp.timeout", TIMEOUT);
		Session session = Session.getInstance(props, new MyAuthenticator(USER, PASSWORD));

		// With no logged-in user the number is "", so the subject and body still build, just
		// without an employee number.
		String employeeNo = AppData.getAppData().getUser() == null ? ""
				: AppData.getAppData().getUser().getEmployeeNo();
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(FROM));
		message.setRecipient(Message.RecipientType.TO, new InternetAddress(TO));
		message.setSubject("PDA日志 " + employeeNo, "UTF-8");
		message.setSentDate(new Date());

		MimeBodyPart text = new MimeBodyPart();
		text.setText("工号 " + employeeNo + " 的PDA日志，见附件 " + file.getName(), "UTF-8");
		MimeBodyPart attachment = new MimeBodyPart();
		attachment.attachFile(file);
		Multipart multipart = new MimeMultipart();
		multipart.addBodyPart(text);
		// The text part is added before the attachment, so mail clients show it as the body.
		multipart.addBodyPart(attachment);
		message.setContent(multipart);

		// Connects, sends and closes; a send failure reaches the caller as MessagingException.
		Transport.send(message);
	}
}
