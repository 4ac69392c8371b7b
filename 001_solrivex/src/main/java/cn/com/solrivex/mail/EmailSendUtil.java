/*
 * Sends a plain-text UTF-8 message through JavaMail, using the host, port, sender and optional
 * login from an EmailInfo. On any error it logs and returns false.
 */
package cn.com.solrivex.mail;

import cn.com.solrivex.bean.EmailInfo;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;

/**
 * 按给定的邮件服务器设置发送邮件。
 */
public class EmailSendUtil {

	private static final Logger logger = Logger.getLogger(EmailSendUtil.class);
	private EmailInfo info;

	public EmailSendUtil(EmailInfo info) {
		this.info = info;
	}

	/**
	 * 服务器接受邮件时返回true
	 */
	public boolean sendMail(String to, String subject, String content) {
		try {
			Properties props = new Properties();
			props.put("mail.smtp.host", info.getSmtp());
			props.put("mail.smtp.port", info.getPort() + "");
			// mail.smtp.auth is set to the string 'true' or 'false'. The account and password are
			// handed to Transport.send only when it is true.
			props.put("mail.smtp.auth", info.isNeedAuth() + "");
			Session session = Session.getInstance(props);
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(info.getSender()));
			// InternetAddress.parse accepts a comma-separated list, so the to argument can name
			// several recipients.
			message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
			message.setSubject(subject, "UTF-8");
			message.setText(content, "UTF-8");
			if (info.isNeedAuth()) {
				Transport.send(message, info.getAccount(), info.getPassword());
			} else {
				Transport.send(message);
			}
			return true;
		} catch (Exception e) {
			logger.error("send mail failed", e);
			return false;
		}
	}
}
