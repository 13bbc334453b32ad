/*
 * Starts an in-memory GreenMail IMAP server, delivers one mail built by correo with three
 * attachments, and runs DescargarMailJson against that mailbox. The test makes three calls to
 * downloadEmailAttachments on the same object and checks the save folder after each. With a last
 * argument of 1, only the .json attachment is saved. With 2, the .pdf is saved as well. When the
 * date window lies two to three days back, nothing is saved. The first bar passed to
 * setBarrasProgresos is expected to count the one mail it read.
 */
package AlbeNia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;
import javax.swing.JProgressBar;

import org.junit.jupiter.api.Test;

/** The documents a supplier mailed, downloaded from a local IMAP mailbox into a folder. */
class DescargarMailJsonTest {

    /**
     * Builds a mail with a plain-text body part followed by one attachment per name. Each
     * attachment's bytes are a short JSON text holding its own file name, so a saved file's
     * content can be compared exactly.
     */
    private static MimeMessage correo(String... adjuntos) throws Exception {
        MimeMessage m = new MimeMessage(Session.getInstance(new java.util.Properties()));
        m.setFrom(new InternetAddress("proveedor@localhost"));
        m.setRecipient(Message.RecipientType.TO, new InternetAddress("compras@localhost"));
        m.setSubject("DTE");
        MimeMultipart partes = new MimeMultipart();
        MimeBodyPart texto = new MimeBodyPart();
        texto.setText("Documento electronico");
        partes.addBodyPart(texto);
        for (String nombre : adjuntos) {
            MimeBodyPart p = new MimeBodyPart();
            p.setDataHandler(new DataHandler(new ByteArrayDataSource(("{\"archivo\":\"" + nombre + "\"}").getBytes(), "application/octet-stream")));
            p.setFileName(nombre);
            p.setDisposition(MimeBodyPart.ATTACHMENT);
            partes.addBodyPart(p);
        }
        m.setContent(partes);
        m.setSentDate(new Date());
        // saveChanges writes the MIME headers for the multipart content before the message is
        // delivered.
        m.saveChanges();
        return m;
    }

    @Test
    void seDescarganLosJsonYConElTipoDosTambienLosPdf() throws Exception {
        // Port 0 with dynamicPort lets the server bind any free port; the port actually bound is
        // read back further down for the client.
        GreenMail servidor = new GreenMail(ServerSetupTest.IMAP.createCopy(0, "127.0.0.1", "imap").dynamicPort());
        servidor.start();
        try {
            // setUser creates the account whose login "compras"/"clave" the downloader uses, and
            // deliver puts the mail in its INBOX.
            servidor.setUser("compras@localhost", "compras", "clave").deliver(correo("dte1.json", "dte1.pdf", "nota.txt"));
            File carpeta = Files.createTempDirectory("dte").toFile();
            JProgressBar correos = new JProgressBar();
            DescargarMailJson d = new DescargarMailJson();
            d.setBarrasProgresos(correos, new JProgressBar());
            d.setSaveDirectory(carpeta.getAbsolutePath());
            String puerto = String.valueOf(servidor.getImap().getPort());
            // Both dates are now, so the window covers the mail just delivered; "nota.txt" is
            // expected to be left out.
            d.downloadEmailAttachments("127.0.0.1", puerto, "compras", "clave", false, false, "INBOX", new Date(), new Date(), 1);
            String[] nombres = carpeta.list();
            // File.list gives no fixed order, so names are sorted before they are compared as one
            // string.
            Arrays.sort(nombres);
            assertEquals("[dte1.json]", Arrays.toString(nombres));
            assertEquals("{\"archivo\":\"dte1.json\"}", Files.readString(new File(carpeta, "dte1.json").toPath()));
            // A value of 1 on the first bar matches the single mail in the box.
            assertEquals(1, correos.getValue());

            // Runs again into the same folder; dte1.json is still listed once, next to the newly
            // added dte1.pdf.
            d.downloadEmailAttachments("127.0.0.1", puerto, "compras", "clave", false, false, "INBOX", new Date(), new Date(), 2);
            nombres = carpeta.list();
            Arrays.sort(nombres);
            assertEquals("[dte1.json, dte1.pdf]", Arrays.toString(nombres));

            // Mail of other days is left alone.
            File otra = Files.createTempDirectory("dte").toFile();
            // A fresh empty folder, so any file found there can only come from this run.
            d.setSaveDirectory(otra.getAbsolutePath());
            d.downloadEmailAttachments("127.0.0.1", puerto, "compras", "clave", false, false, "INBOX",
                                       new Date(System.currentTimeMillis() - 3 * 86400000L), new Date(System.currentTimeMillis() - 2 * 86400000L), 2);
            assertEquals(0, otra.list().length);
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            servidor.stop();
        }
    }
}
