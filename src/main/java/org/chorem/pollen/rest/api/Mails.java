package org.chorem.pollen.rest.api;

import jakarta.inject.Singleton;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;
import java.util.Properties;
import java.util.regex.Pattern;
import org.chorem.pollen.rest.api.model.User;
import org.eclipse.microprofile.config.inject.ConfigProperty;
import org.jboss.logging.Logger;

/** Sends mail by SMTP to the host and port of the settings. */
@Singleton
public class Mails {

    private static final Logger LOG = Logger.getLogger(Mails.class);
    private static final Pattern ADDRESS = Pattern.compile("[^@\\s<>,;\"]+@[^@\\s<>,;\"]+\\.[^@\\s<>,;\"]+");

    @ConfigProperty(name = "pollen.smtp.host")
    String host;

    @ConfigProperty(name = "pollen.smtp.port")
    int port;

    @ConfigProperty(name = "pollen.mail.from")
    String from;

    /** The public address of the service, the base of the links that mails carry. */
    @ConfigProperty(name = "pollen.link-base")
    public String linkBase;

    public static boolean valid(String address) {
        return address != null && ADDRESS.matcher(address).matches();
    }

    /** Mails the link that validates the address, with its token. */
    public boolean validation(User user, User.Email email) {
        return send(email.address, "Validate your e-mail address", "Open this link to validate " + email.address + ": "
                + linkBase + "/v1/users/" + user.id + "/emails/validate?token=" + email.token);
    }

    /** Sends a plain text mail; false when it could not be sent. */
    public boolean send(String to, String subject, String text) {
        if (!valid(to)) {
            return false;
        }
        Properties properties = new Properties();
        properties.put("mail.smtp.host", host);
        properties.put("mail.smtp.port", String.valueOf(port));
        try {
            MimeMessage message = new MimeMessage(Session.getInstance(properties));
            message.setFrom(new InternetAddress(from));
            message.setRecipient(Message.RecipientType.TO, new InternetAddress(to));
            message.setSubject(subject);
            message.setText(text);
            Transport.send(message);
            return true;
        } catch (MessagingException e) {
            LOG.warnf("mail to %s not sent: %s", to, e.getMessage());
            return false;
        }
    }
}
