package oron3.hamilton.util;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends plain text mail over SMTP. The server comes from the system properties
 * oron3.hamilton.smtp.host and oron3.hamilton.smtp.port, by default the reports domain on port 25.
 */
public class MailUtils {
    private static final String FROM = "app@reports.example";

    public static void sendMail(String to, String subject, String body) throws MessagingException {
        Properties properties = new Properties();
        properties.put("mail.smtp.host", System.getProperty("oron3.hamilton.smtp.host", "reports.example"));
        properties.put("mail.smtp.port", System.getProperty("oron3.hamilton.smtp.port", "25"));
        MimeMessage message = new MimeMessage(Session.getInstance(properties));
        message.setFrom(new InternetAddress(FROM));
        message.setRecipient(Message.RecipientType.TO, new InternetAddress(to));
        message.setSubject(subject);
        message.setText(body);
        Transport.send(message);
    }
}
