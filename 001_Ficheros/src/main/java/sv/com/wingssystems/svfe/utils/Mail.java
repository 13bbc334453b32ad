/*
 * Emails a DTE with an HTML body rendered by Velocity, the PDF, and the JSON for every type except
 * 00. It may then copy the sent message into a store folder whose protocol comes from
 * config.getTipoAlmacenaje(), and it records the result in a table. sendDTE never throws: any
 * failure goes to DB.updateEstadoEnvioConError and returns false. getMailSession builds the SMTP
 * session and is called once for sending and again for the store.
 */
package sv.com.wingssystems.svfe.utils;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Objects;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.activation.DataHandler;
import javax.mail.Authenticator;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

import sv.com.wingssystems.svfe.domain.FarEmpresasDTEConfig;
import sv.com.wingssystems.svfe.domain.FarOperacionesEnviosDTE;
import sv.com.wingssystems.svfe.domain.FarSmtpConfig;
import sv.com.wingssystems.svfe.mappings.InfoDTE;

public class Mail {

  private Mail() {
    throw new IllegalStateException("Utility class");
  }

  /**
   * Returns true only when sending succeeded and DB.updateEstadoEnvio reports at least one changed
   * row. envio.getDato() is parsed as a comma-separated address list.
   */
  public static boolean sendDTE(
      byte[] pdf,
      FarOperacionesEnviosDTE envio,
      FarSmtpConfig mailConfig,
      FarEmpresasDTEConfig config,
      InfoDTE infoDTE,
      Connection conn,
      String table
  ) {
    try {
      //prepare message
      final MimeMessage msg = new MimeMessage(getMailSession(mailConfig));
      msg.setFrom(new InternetAddress(mailConfig.getCorreo()));
      msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(envio.getDato()));
      final Multipart multipart = new MimeMultipart();

      // Type 00 skips the subject template and uses "<tipoDocumento>: <nombreCliente>" instead.
      if (!Objects.equals(infoDTE.getTipoDTE(), "00")) {
        msg.setSubject(getMailTemplate(config.getEmailSubject(), infoDTE));
      } else {
        msg.setSubject(infoDTE.getTipoDocumento() + ": " + infoDTE.getNombreCliente());
      }
      //prepare body
      //attach PDF
      MimeBodyPart pdfBodyPart = new MimeBodyPart();
      ByteArrayDataSource bds = new ByteArrayDataSource(pdf, "application/pdf");
      pdfBodyPart.setDataHandler(new DataHandler(bds));
      pdfBodyPart.setFileName(infoDTE.getCodigoGeneracion() + ".pdf");
      //put body
      MimeBodyPart htmlPart = new MimeBodyPart();
      htmlPart.setContent(getMailTemplate(config.getEmailBody(), infoDTE), "text/html; charset=utf-8");
      multipart.addBodyPart(htmlPart);
      // The HTML body is added first, the PDF second, and the JSON last when it is added.
      multipart.addBodyPart(pdfBodyPart);

      if (!Objects.equals(infoDTE.getTipoDTE(), "00")) {
        //attach JSON
        MimeBodyPart jsonBodyPart = new MimeBodyPart();
        bds = new ByteArrayDataSource(infoDTE.getJson(), "application/json");
        jsonBodyPart.setDataHandler(new DataHandler(bds));
        jsonBodyPart.setFileName(infoDTE.getCodigoGeneracion() + ".json");
        multipart.addBodyPart(jsonBodyPart);
      }
      msg.setContent(multipart);

      //send message
      Transport.send(msg);
      // The message is copied to the store only when storing is enabled and the SMTP host is none
      // of the three listed hosts. If connecting or opening the folder fails, the outer catch
      // marks the send as failed even though the message has already gone out.
      if (config.almacenarCorreos()
          && !"smtpout.secureserver.net".equals(mailConfig.getSmtp())
          && !"smtp.gmail.com".equals(mailConfig.getSmtp())
          && !"smtp.zoho.com".equals(mailConfig.getSmtp())) {
        Store store = getMailSession(mailConfig).getStore(config.getTipoAlmacenaje());
        store.connect(mailConfig.getSmtp(), mailConfig.getCorreo(), mailConfig.getContrasena());
        try {
          Folder folder = store.getFolder("INBOX.Sent"); // This doesn't works for gmail
          if (!folder.exists()) {
            folder.create(Folder.HOLDS_MESSAGES);// if folder not exists, create it.
          }
          folder.open(Folder.READ_WRITE);
          try {
            // The copy is marked as read before it is appended. An append error is only printed,
            // so the send still counts as successful.
            msg.setFlag(Flags.Flag.SEEN, true);
            folder.appendMessages(new Message[]{msg});
          } catch (Exception ignore) {
            System.out.println("error processing message " + ignore.getMessage());
          }
        } finally {
          // The store is closed whether or not the folder steps failed.
          store.close();
        }
      }
      return DB.updateEstadoEnvio(conn, envio.getIdOperacionEnvioDTE(), table) > 0;
    } catch (Exception e) {
      try {
        // The error path writes the exception message to the send row. If that write also fails,
        // both errors are only logged and false is still returned.
        DB.updateEstadoEnvioConError(conn, envio.getIdOperacionEnvioDTE(), table, e.getMessage());
      } catch (SQLException ex) {
        Logger.getGlobal().log(Level.SEVERE, String.format("Error al insertar en BD : %s", ex));
      }
      Logger.getGlobal().log(Level.SEVERE, String.format("Resultado : %s", e));
      return false;
    }
  }

  /**
   * Renders templateStr with the InfoDTE bound as $info, so templates read fields through
   * properties such as $info.codigoGeneracion.
   */
  private static String getMailTemplate(String templateStr, InfoDTE info) {
    final VelocityContext context = new VelocityContext();
    context.put("info", info);

    final StringWriter swOut = new StringWriter();
    Velocity.evaluate(context, swOut, "log tag name", templateStr);
    return swOut.toString();
  }

  /**
   * Each call builds a new authenticated Session. The port must parse as an int, or
   * NumberFormatException is thrown. SSL and STARTTLS are enabled only when their flags equal
   * exactly "Si".
   */
  private static Session getMailSession(final FarSmtpConfig farSmtpConfig) {

    final Properties properties = new Properties();
    properties.put("mail.smtp.auth", "true");
    properties.put(
        "mail.smtp.host",
        farSmtpConfig.getSmtp()
    );
    properties.put("mail.smtp.port",
        Integer.parseInt(farSmtpConfig.getPuerto())
    );
    if (farSmtpConfig.getPssl().equals("Si")) {
      properties.put("mail.smtp.ssl.enable", "true");
      properties.put("mail.smtp.ssl.trust",
          farSmtpConfig.getSmtp()
      );
      properties.put("mail.imaps.ssl.trust",
          farSmtpConfig.getSmtp()
      );
    }
    if (farSmtpConfig.getPttls().equals("Si")) {
      properties.put("mail.smtp.starttls.enable", "true");
    }
    Authenticator auth = new Authenticator() {
      @Override
      protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(
            farSmtpConfig.getCorreo(),
            farSmtpConfig.getContrasena()
        );
      }
    };
    return Session.getInstance(properties, auth);
  }


}
