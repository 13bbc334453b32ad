/*
 * Connects to an IMAP or IMAPS store and opens the chosen folder read-only. It then scans every
 * message and keeps the multipart ones whose received date, or sent date when that is missing,
 * falls within whole local days. Each kept message's named parts with the right extension are
 * saved into saveDirectory. Call setSaveDirectory, and setBarrasProgresos if progress should be
 * shown, before downloadEmailAttachments. The folder and the store are closed on every path out
 * once they are open.
 */
package AlbeNia;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.MimeBodyPart;
import javax.swing.JProgressBar;

/**
 * Downloads into a folder the electronic documents that suppliers mailed: the JSON attachments
 * (tipoDescarga 1) or the JSON and PDF ones (2) of the messages an IMAP mailbox folder received
 * between two dates (whole days). One bar follows the messages, the other the current one's parts.
 */
public class DescargarMailJson {

    /**
     * The default bars belong to no window, so a download still runs when setBarrasProgresos was
     * never called.
     */
    private JProgressBar barraCorreos = new JProgressBar();
    private JProgressBar barraAdjuntos = new JProgressBar();
    private String saveDirectory = "";

    public void setBarrasProgresos(JProgressBar barraCorreos, JProgressBar barraAdjuntos) {
        this.barraCorreos = barraCorreos;
        this.barraAdjuntos = barraAdjuntos;
    }

    public void setSaveDirectory(String saveDirectory) {
        this.saveDirectory = saveDirectory;
    }

    /** Errors (connection, login, folder) reach the caller. */
    public void downloadEmailAttachments(String host, String port, String userName, String password, boolean ssl, boolean ttls,
                                         String carpeta, Date fechaInicio, Date fechaFin, int tipoDescarga) throws Exception {
        // ssl only picks the imaps protocol; ttls only sets the STARTTLS property of whichever
        // protocol was picked.
        String protocolo = ssl ? "imaps" : "imap";
        Properties props = new Properties();
        props.put("mail." + protocolo + ".host", host);
        props.put("mail." + protocolo + ".port", port);
        props.put("mail." + protocolo + ".starttls.enable", String.valueOf(ttls));
        Store store = Session.getInstance(props).getStore(protocolo);
        // A port that is not a number throws NumberFormatException before any connection is made.
        store.connect(host, Integer.parseInt(port), userName, password);
        Folder folder;
        try {
            folder = store.getFolder(carpeta == null || carpeta.trim().length() == 0 ? "INBOX" : carpeta.trim());
            folder.open(Folder.READ_ONLY);
        } catch (Exception e) {
            try {
                store.close();
            } catch (Exception cierre) {
                e.addSuppressed(cierre);
            }
            throw e;
        }
        try {
            Date desde = dia(fechaInicio, 0);
            // A fechaInicio at 15:20 becomes 00:00 of its own day, and a fechaFin at 09:00 becomes
            // 00:00 of the following day. Because the upper limit is exclusive, the whole last day
            // is included.
            Date hasta = dia(fechaFin, 1);
            Message[] mensajes = folder.getMessages();
            // Math.max keeps the maximum at least 1 when the folder is empty.
            barraCorreos.setMaximum(Math.max(mensajes.length, 1));
            barraCorreos.setValue(0);
            new File(saveDirectory).mkdirs();
            for (Message mensaje : mensajes) {
                // Messages with neither a received nor a sent date fail the null test and are
                // skipped.
                Date recibido = mensaje.getReceivedDate() != null ? mensaje.getReceivedDate() : mensaje.getSentDate();
                if (recibido != null && !recibido.before(desde) && recibido.before(hasta) && mensaje.isMimeType("multipart/*")) {
                    Multipart partes = (Multipart) mensaje.getContent();
                    barraAdjuntos.setMaximum(Math.max(partes.getCount(), 1));
                    barraAdjuntos.setValue(0);
                    for (int i = 0; i < partes.getCount(); i++) {
                        MimeBodyPart parte = (MimeBodyPart) partes.getBodyPart(i);
                        String nombre = parte.getFileName();
                        // The part must have a file name and either an attachment disposition or
                        // none at all, so named inline parts are skipped.
                        if (nombre != null && (Part.ATTACHMENT.equalsIgnoreCase(parte.getDisposition()) || parte.getDisposition() == null)) {
                            String minusculas = nombre.toLowerCase();
                            // Matching on the lowercased name also accepts .JSON and .PDF.
                            if (minusculas.endsWith(".json") || (tipoDescarga == 2 && minusculas.endsWith(".pdf"))) {
                                // getName drops any directory part of the sender's file name, so
                                // the file is written directly inside saveDirectory.
                                parte.saveFile(new File(saveDirectory, new File(nombre).getName()));
                            }
                        }
                        barraAdjuntos.setValue(i + 1);
                    }
                }
                // The bar advances for every message, whether kept or skipped, so it ends at the
                // message count.
                barraCorreos.setValue(barraCorreos.getValue() + 1);
            }
        } finally {
            // close(false) expunges nothing; the finally block runs after errors too.
            folder.close(false);
            store.close();
        }
    }

    /** The start of the date's day, plus dias days. */
    private static Date dia(Date fecha, int dias) {
        // Calendar.getInstance uses the default time zone, so day boundaries are local. Adding
        // days after zeroing the time rolls correctly over month and year ends.
        Calendar c = Calendar.getInstance();
        c.setTime(fecha);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, dias);
        return c.getTime();
    }
}
