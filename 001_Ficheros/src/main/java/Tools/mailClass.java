/*
 * Builds PDF reports with JasperReports from templates under Reportes, attaches them to HTML
 * e-mails and sends them with JavaMail, optionally saving a copy in an IMAP sent folder. Most
 * public send methods first render a report into GeneralTools.DIRECCION_REPORTES and then pass the
 * file list to sendSSLMessage, which builds a session from the SMTP settings loaded at
 * construction. The sender and password fields are state shared between calls. Callers set them
 * directly or through setCredenciales. When sender is still empty, sendSSLMessage fills both from
 * the loaded settings, and the inner authenticator reads them. The wrapper methods catch failures
 * and report them through a message call instead of throwing.
 */
package Tools;

import Farmacias.FrameMain;

import com.sun.mail.util.MailSSLSocketFactory;

import java.io.File;
import java.io.InputStream;
import java.security.Security;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.JLabel;

import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;

public class mailClass {

    private GeneralTools Gt = new GeneralTools();
    private ApplicationMessages Ap = new ApplicationMessages();
    /**
     * An empty sender means no sender has been chosen yet, so sendSSLMessage loads sender and
     * password from smtpConfig. Once filled, the values stay for every later send on this
     * instance.
     */
    private String sender = "";
    private String password = "";
    /**
     * Raw settings map read by sendSSLMessage under the keys smtp, puerto, ssl, ttls, correo,
     * contrasena and almacenar. A missing ssl, ttls or almacenar entry makes sendSSLMessage throw
     * a NullPointerException.
     */
    private Map smtpConfig;
    /**
     * Kept for sendSSLMessage, which has no connection parameter and uses this one to read the
     * sent date. The other methods use the connection passed to them.
     */
    private Connection conn;

    public mailClass(Connection conn) {
        this.conn = conn;
        // The settings are loaded only here, so this instance does not see changes made after
        // construction.
        smtpConfig = Gt.loadStmp(conn);
    }

    /**
     * The credentials given here replace the instance's sender and password for this send and for
     * later ones.
     */
    public void enviarMailCotizacion(Connection conn, String idOperacion, String[] destinos, String sender, String password, String contenido, boolean enviarImagenes, JLabel log) {
        ArrayList<File> archivos = new ArrayList<File>();
        try {
            this.sender = sender;
            this.password = password;
            // The report directory must exist before JasperExportManager writes the PDF into it.
            crearDirectorio();
            File f;
            // If enviarImagenes is true, the template is cotizacionImagenes. Otherwise the IVA
            // check for FrameMain.IdSucursal picks cotizacionSinIva when it returns true and
            // cotizacion when it returns false.
            f = ExecuteReport(enviarImagenes ? "cotizacionImagenes" : (Gt.cotizacionDesglosarIva(conn, FrameMain.IdSucursal) ? "cotizacionSinIva" : "cotizacion"), conn,
                idOperacion);
            archivos.add(f);
            sendSSLMessage(destinos, archivos, "Envio de Cotizacion", contenido, log);
            String msn = "";
            // Puts one address on each line of the confirmation text, so the addresses a and b
            // give a, newline, b, newline.
            for (int i = 0; i < destinos.length; i++) {
                msn = msn + destinos[i] + "\n";
            }
            Ap.GetMessage("Correo Electronico enviado satisfactoriamente a los siguientes recipientes:\n\n" + msn, 3, "Mensaje");
            // This line is reached only after the send and the confirmation. If sendSSLMessage
            // throws, control jumps to a catch and the PDF stays on disk.
            f.delete();
        } catch (MessagingException e) {
            Ap.GetMessage("" + e, 1, "");
            System.out.println("ERROR de Mensaje: " + e);
        } catch (Exception e) {
            Ap.GetMessage("" + e, 1, "");
            System.out.println("ERROR: " + e);
        }
    }

    /**
     * Follows the quotation flow, but the PDF is named after noOrden instead of idOperacion.
     */
    public void SendMailProveedor(Connection conn, String idOperacion, String[] destinos, String sender, String password, String contenido, String noOrden, JLabel log) {
        ArrayList<File> archivos = new ArrayList<File>();
        try {
            this.sender = sender;
            this.password = password;
            crearDirectorio();

            File f;
            f = ExecuteReportOrdenCompra("OrdenCompraFactura", conn, idOperacion, noOrden);
            archivos.add(f);
            sendSSLMessage(destinos, archivos, "Orden de Compra", contenido, log);
            String msn = "";
            for (int i = 0; i < destinos.length; i++) {
                msn = msn + destinos[i] + "\n";
            }
            Ap.GetMessage("Correo Electronico enviado satisfactoriamente a los siguientes recipientes:\n\n" + msn, 3, "Mensaje");
            f.delete();
        } catch (MessagingException e) {
            Ap.GetMessage(e + "", 1, "");
            System.out.println("ERROR de Mensaje: " + e);
        } catch (Exception e) {
            Ap.GetMessage("" + e, 1, "");
            System.out.println("ERROR: " + e);
        }
    }

    /**
     * Sends the new password with no attachment, so the report directory is not needed.
     */
    public void enviarEmailReestablecerContrasena(Connection conn, String idUsuario, String email, String nuevaContrasena, JLabel log) {
        ArrayList<File> archivos = new ArrayList<File>();
        try {
            String[] destinos = new String[1];
            destinos[0] = email;
            // An empty attachment list leaves the message with only its HTML text part.
            sendSSLMessage(destinos, archivos, "Cambio de Contraseña", "Usuario: " + idUsuario + ", Nueva Contrasena: "
                + nuevaContrasena, log);
            String msn = "";
            for (int i = 0; i < destinos.length; i++) {
                msn = msn + destinos[i] + "\n";
            }
            // Runs only after sendSSLMessage returns, so a failed send skips it.
            Gt.udpateContrasenaUsuario(conn, idUsuario, nuevaContrasena);
            Ap.GetMessage("Correo Electronico enviado satisfactoriamente a los siguientes recipientes:\n\n" + msn, 3, "Mensaje");
        } catch (MessagingException e) {
            Ap.GetMessage(e + "", 1, "");
            System.out.println("ERROR de Mensaje: " + e);
        } catch (Exception e) {
            Ap.GetMessage("" + e, 1, "");
            System.out.println("ERROR: " + e);
        }
    }

    /**
     * Sends one mail per address configured for idTipoReporte, each with its own set of PDFs. The
     * parameter map is changed in place and shared by every report.
     */
    public void enviarEmailAutomaticoCierre(Connection conn, Map<String, Object> map, String subject, String mensaje, String idTipoReporte) {
        try {
            crearDirectorio();

            //Anexamos los datos comunes para todos los reportes
            String fechaImpresion = Gt.ObtenerFecha(0, conn);
            // Takes the text after the first ten characters of the date-time, which is the time
            // when the date takes ten characters, and trims the separating space.
            map.put("HoraImpresion", GeneralTools.ObtenerFechaHora(0, conn).substring(10).trim());
            // Reads fixed positions: characters 8–9 as the day, 5–6 as the month and 0–3 as the
            // year, joined with slashes. The source must therefore be year-month-day with
            // one-character separators.
            map.put("FechaImpresion", fechaImpresion.substring(8, 10) + "/" + fechaImpresion.substring(5, 7) + "/"
                + fechaImpresion.substring(0, 4));
            map.put("NombreSucursal", FrameMain.NombreSucursal);

            //Cargamos los correos para enviar los reportes
            ArrayList<correosBean> listCorreos = GeneralTools.loadCorreosAutomaticos(idTipoReporte);
            ArrayList<File> attach = new ArrayList<File>();
            // attach is cleared for each address, so one recipient's reports never go to the next.
            for (int i = 0; i < listCorreos.size(); i++) {
                String email = listCorreos.get(i).getEmail();
                attach.clear();
                //Si el tipo de reporte es un array obtenemos cada uno de los reportes a enviar
                String[] reportes = listCorreos.get(i).getNombreReporte().split(",");
                for (int j = 0; j < reportes.length; j++) {
                    // getResource returns null for an unknown name, so openStream then throws a
                    // NullPointerException that ends the whole loop.
                    InputStream plantilla = getClass().getResource("Reportes/" + reportes[j] + ".jasper").openStream();
                    JasperPrint jp;
                    try {
                        jp = JasperFillManager.fillReport(plantilla, map, conn);
                    } finally {
                        plantilla.close();
                    }
                    // The path depends only on the report name, so each recipient overwrites the
                    // same file. These PDFs are not deleted after sending.
                    JasperExportManager.exportReportToPdfFile(jp, GeneralTools.DIRECCION_REPORTES + "" + reportes[j] + ".pdf");
                    attach.add(new File(GeneralTools.DIRECCION_REPORTES + "" + reportes[j] + ".pdf"));
                }
                //Enviamos los reportes
                sendSSLMessage(new String[]{listCorreos.get(i).getEmail()}, attach, subject, mensaje, new JLabel());
            }
        } catch (Exception e) {
            // Any exception stops the remaining recipients. The stack trace goes to the log stream
            // labelled with idTipoReporte.
            FrameMain.Ap.GetMessage(e    + "", 1, "");
            e.printStackTrace(GeneralTools.WriteLogToPrintStream("Envio Correos Automatidos - " + idTipoReporte, conn));
        }
    }


    /**
     * The email argument appears only in the body. The confirmation reads destinos[0], so an empty
     * array ends in the generic catch.
     */
    public void enviarContrasenaPortalCliente(Connection conn, String[] destinos, String email, String nuevoPassword) {
        ArrayList<File> archivos = new ArrayList<File>();
        try {
            sendSSLMessage(destinos, archivos, "Nueva Contraseña para Ingreso de Portal de Cliente.", "<font size='10'>"
                + "A continuacion se detalle la contraseña con la ingresaran a su portal: <br>"
                + "Usuario: " + email + "<br>"
                + "password: " + nuevoPassword + "<br><br>"
                + "</font>", new JLabel());
            Ap.GetMessage("Correo Electronico enviado satisfactoriamente a los siguientes recipientes:\n\n" + destinos[0], 3, "Mensaje");
        } catch (MessagingException e) {
            Ap.GetMessage(e + "", 1, "");
            System.out.println("ERROR de Mensaje: " + e);
        } catch (Exception e) {
            Ap.GetMessage("" + e, 1, "");
            System.out.println("ERROR: " + e);
        }
    }

    /**
     * Sends one HTML message to all recipients with the given files attached, writing each stage
     * to log. Exceptions propagate to the caller.
     */
    public void sendSSLMessage(String recipients[], ArrayList<File> attach, String subject, String mensaje, JLabel log) throws Exception {
        boolean debug = false;
        log.setText("Cargando configuraciones ...");
        // Only an empty sender triggers the fallback, so credentials set earlier on this instance
        // take precedence over smtpConfig.
        if ("".equals(sender)) {
            sender = smtpConfig.get("correo").toString();
            password = smtpConfig.get("contrasena").toString();
        }

        // Security.addProvider does nothing when the provider is already installed, so repeated
        // sends leave the provider list unchanged.
        Security.addProvider(Security.getProvider("SunJSSE"));
        Properties props = new Properties();
        // Host and port are set under both the smtp and smtps prefixes, so either transport finds
        // them.
        props.put("mail.smtp.host", smtpConfig.get("smtp"));
        props.put("mail.smtp.port", smtpConfig.get("puerto"));
        props.put("mail.smtps.host", smtpConfig.get("smtp"));
        props.put("mail.smtps.port", smtpConfig.get("puerto"));
        props.put("mail.transport.protocol", "smtp");
        // This put replaces the previous one, so the session's transport protocol is smtps.
        props.put("mail.transport.protocol", "smtps");
        props.put("mail.smtp.auth", "true");
        // SSL is enabled only when the value is exactly Si; any other text skips this block.
        if (smtpConfig.get("ssl").toString().equals("Si")) {
            MailSSLSocketFactory socketFactory = new MailSSLSocketFactory();
            socketFactory.setTrustAllHosts(false);
            props.put("mail.smtps.ssl.socketFactory", socketFactory);
            props.put("mail.smtp.socketFactory.port", smtpConfig.get("puerto"));
            props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
            props.put("mail.smtp.socketFactory.fallback", "false");
            props.put("mail.imap.ssl.trust", smtpConfig.get("smtp"));
            props.put("mail.smtp.ssl.socketFactory", socketFactory);
            props.put("mail.smtp.ssl.trust", smtpConfig.get("smtp"));
            // sendpartial lets JavaMail deliver to the valid addresses when some are rejected,
            // instead of failing the whole message.
            props.put("mail.smtp.sendpartial", "true");
            props.put("mail.smtps.sendpartial", "true");
        }
        // STARTTLS does not depend on the ssl block and is enabled only for the exact value Si.
        if (smtpConfig.get("ttls").toString().equals("Si")) {
            props.put("mail.smtp.starttls.enable", "true");
        }

        log.setText("Abriendo sesion ...");
        // A new session is created on every call. The authenticator reads sender and password when
        // the connection logs in.
        Authenticator auth = new SMTPAuthenticator();
        Session session = Session.getInstance(props, auth);
        session.setDebug(debug);

        // create a message
        Message msg = new MimeMessage(session);

        // set the from and to address
        InternetAddress addressFrom = new InternetAddress(sender);
        msg.setFrom(addressFrom);

        // Each recipient string is parsed, so a malformed one throws AddressException before
        // anything is sent.
        InternetAddress[] addressTo = new InternetAddress[recipients.length];
        for (int i = 0; i < recipients.length; i++) {
            addressTo[i] = new InternetAddress(recipients[i]);
        }
        msg.setRecipients(Message.RecipientType.TO, addressTo);

        // Setting the Subject
        msg.setSubject(subject);

        // create and fill the first message part
        log.setText("Adjuntando archivos ...");
        System.out.println("inicio de atch");
        MimeBodyPart textPart = new MimeBodyPart();
        // The text is wrapped in a 15px paragraph and sent as HTML, so callers can embed tags such
        // as the br tags in the portal password mail.
        textPart.setContent("<p style=\"font-style:normal; font-size: 15px;\">" + mensaje + "</p>", "text/html");
        //create the second message part
        MimeBodyPart attachFilePart = new MimeBodyPart();
        // create the Multipart and add its parts to it
        Multipart mp = new MimeMultipart();
        // one body part per attached file
        FileDataSource fds = null;
        // Each file gets a new body part named after the file, so every PDF keeps its file name in
        // the mail.
        for (int i = 0; i < attach.size(); i++) {
            fds = null;
            fds = new FileDataSource(attach.get(i));
            attachFilePart = new MimeBodyPart();
            attachFilePart.setDataHandler(new DataHandler(fds));
            attachFilePart.setFileName(fds.getName());
            mp.addBodyPart(attachFilePart);
        }
        // The sent date comes from the database clock. Text in any other layout makes parse throw
        // ParseException, and the mail is not sent.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");  //Formato con el que se interpreta la fecha devuelta por la base de datos.
        String date_ = GeneralTools.ObtenerFechaHora(0, conn);
        Date date = formatter.parse(date_);
        msg.setSentDate(date);

        log.setText("Enviando correo electronico ...");

        // The text part is added after the attachments, so it is the last part of the multipart.
        mp.addBodyPart(textPart);
        // add the Multipart to the message
        msg.setContent(mp);
        Transport.send(msg);
        log.setText("Guardando en carpeta de enviados ...");
        // A copy is saved only when almacenar equals the Integer 1 and the SMTP host is none of
        // the three listed. A Long 1 or the text 1 does not match.
        if (smtpConfig.get("almacenar").equals(1) && !"smtpout.secureserver.net".equals(smtpConfig.get("smtp").toString())
            && !"smtp.gmail.com".equals(smtpConfig.get("smtp").toString())
            && !"smtp.zoho.com".equals(smtpConfig.get("smtp").toString())) {

            //******************and save in sent***********
            Store store = session.getStore("imap");
            // The IMAP login reuses the SMTP host name and the same credentials. A failure here
            // reaches the caller even though the mail has already gone out.
            store.connect(smtpConfig.get("smtp").toString(), sender, password);
            try {
            // A missing INBOX.Sent folder is created before
            // appending.
            Folder folder = store.getFolder("INBOX.Sent");  //in some cases it may "Sent" instead.
            if (!folder.exists()) {
                folder.create(Folder.HOLDS_MESSAGES);
            }

            folder.open(Folder.READ_WRITE);
            try {
                // Append errors are only printed, so they do not turn the completed send into a
                // failure.
                msg.setFlag(Flags.Flag.SEEN, true);
                folder.appendMessages(new Message[]{msg});
            } catch (Exception ignore) {
                System.out.println("error processing message " + ignore.getMessage());
            }
            } finally {
                // The store is closed even when opening or creating the folder throws.
                store.close();
            }
        }
        log.setText("Envio finalizado.");
    }

    /**
     * Nothing is written or sent when the account statement report has no pages.
     */
    public void enviarEmailCxC(String destinos[], String subject, String ReportName, Connection conn, Map<String, Object> paramEstadosCuenta,
        Map<String, Object> paramDetDocumentos, JLabel log) {
        try {
            // Slashes in fechaCorte become dashes so the date cannot split the path. The same
            // cut-off date always maps to the same two file names.
            String fileNameEstadoCuenta = GeneralTools.DIRECCION_REPORTES + "EstadoDeCuenta-" + paramEstadosCuenta.get("fechaCorte").toString().replace("/", "-") + ".pdf";
            String fileNameDetDocumentos = GeneralTools.DIRECCION_REPORTES + "DetalleDocumentos-" + paramEstadosCuenta.get("fechaCorte").toString().replace("/", "-") + ".pdf";

            JasperPrint jpEstadoCuenta = JasperFillManager.fillReport(getClass().getResource("Reportes/" + ReportName + ".jasper").openStream(), paramEstadosCuenta, conn);
            if (jpEstadoCuenta.getPages().size() > 0) {
                // The abonos subreport reaches the detail report as an open stream in the
                // reporteAbonos parameter.
                paramDetDocumentos.put("reporteAbonos", getClass().getResource("/Tools/Reportes/SalidaConsultaDocumento_Abonos.jasper").openStream());
                JasperPrint jpDetDocumentos = JasperFillManager.fillReport(getClass().getResource("Reportes/" + "SalidaConsultaDocumento" + ".jasper").openStream(), paramDetDocumentos, conn);

                JasperExportManager.exportReportToPdfFile(jpEstadoCuenta, fileNameEstadoCuenta);
                JasperExportManager.exportReportToPdfFile(jpDetDocumentos, fileNameDetDocumentos);

                File fileEstadoCuenta = new File(fileNameEstadoCuenta);
                File fileDetDocumentos = new File(fileNameDetDocumentos);
                // Sends only when both PDFs exist. They are deleted only after sendSSLMessage
                // returns normally.
                if (fileEstadoCuenta.exists() && fileDetDocumentos.exists()) {
                    ArrayList<File> archivos = new ArrayList<File>();
                    archivos.add(fileEstadoCuenta);
                    archivos.add(fileDetDocumentos);
                    sendSSLMessage(destinos, archivos, subject, "Anexo Encontrará el estado de cuenta y detalle de documentos, correspondiente la fecha "
                        + paramEstadosCuenta.get("fechaCorte"), log);
                    fileEstadoCuenta.delete();
                    fileDetDocumentos.delete();
                }
            }
        } catch (Exception e) {
            Ap.getMensajeError(e    + "");
            e.printStackTrace();
        }
    }

    /**
     * Reads the outer fields when the session asks, so the credentials in effect at send time are
     * used.
     */
    private class SMTPAuthenticator extends javax.mail.Authenticator {

        @Override
        public PasswordAuthentication getPasswordAuthentication() {
            return new PasswordAuthentication(sender, password);
        }
    }

    /**
     * Writes Cotizacion-idOperacion.pdf whatever ReportName is, so all three quotation templates
     * share one file name. On any failure it prints the error and returns null.
     */
    public File ExecuteReport(String ReportName, Connection conn, String idOperacion) {
        try {
            Map map = new HashMap();
            // The logo stream is opened before the inner try so the finally can always close it.
            // plantilla stays null if its lookup fails.
            InputStream logo = getClass().getResource("/Farmacias/Imagenes/logoLemus.jpg").openStream();
            InputStream plantilla = null;
            try {
                map.put("logo", logo);
                map.put("IdOperacion", idOperacion);
                plantilla = getClass().getResource("Reportes/" + ReportName + ".jasper").openStream();
                JasperPrint jp = JasperFillManager.fillReport(plantilla,
                    map, conn);
                JasperExportManager.exportReportToPdfFile(jp, GeneralTools.DIRECCION_REPORTES + "Cotizacion-" + idOperacion + ".pdf");
                return new File(GeneralTools.DIRECCION_REPORTES + "Cotizacion-" + idOperacion + ".pdf");
            } finally {
                logo.close();
                if (plantilla != null) {
                    plantilla.close();
                }
            }
        } catch (Exception e) {
            System.out.println(e);
            return null;
        }
    }

    /**
     * Fills the template with IdOperacion, logo and firma and names the PDF by noOrden, so
     * operations with the same order number share one file. It returns null on failure.
     */
    public File ExecuteReportOrdenCompra(String ReportName, Connection conn, String idOperacion, String noOrden) {
        try {
            Map map = new HashMap();
            map.put("IdOperacion", idOperacion);
            map.put("logo", getClass().getResource("/Farmacias/Imagenes/logoLemus.jpg").openStream());
            map.put("firma", getClass().getResource("/Farmacias/Imagenes/firma.png").openStream());
            JasperPrint jp = JasperFillManager.fillReport(getClass().getResource("Reportes/" + ReportName + ".jasper").openStream(),
                map, conn);
            JasperExportManager.exportReportToPdfFile(jp, GeneralTools.DIRECCION_REPORTES + "OrdenCompra-" + noOrden + ".pdf");
            return new File(GeneralTools.DIRECCION_REPORTES + "OrdenCompra-" + noOrden + ".pdf");
        } catch (Exception e) {
            System.out.println(e);
            return null;
        }
    }

    /**
     * mkdirs also creates missing parent directories. A failure is only printed, and the later PDF
     * export fails instead.
     */
    private void crearDirectorio() {
        try {
            File f = new File(GeneralTools.DIRECCION_REPORTES);
            if (!f.exists()) {
                f.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The next sendSSLMessage on this instance uses these credentials instead of those in
     * smtpConfig.
     */
    public void setCredenciales(String sender, String password) {
        this.sender = sender;
        this.password = password;
    }

    /**
     * Follows the quotation flow with one fixed receipt template and no template choice. The PDF
     * is removed only after a successful send.
     */
    public void enviarMailAbonoJDR(Connection conn, String idOperacion, String[] destinos, String sender, String password, String contenido, JLabel log) {
        ArrayList<File> archivos = new ArrayList<File>();
        try {
            this.sender = sender;
            this.password = password;
            crearDirectorio();
            File f;
            f = ExecuteReportAbono("reciboSimpleJDR_V2", conn, idOperacion);
            archivos.add(f);
            sendSSLMessage(destinos, archivos, "Envio de Abono", contenido, log);
            String msn = "";
            for (int i = 0; i < destinos.length; i++) {
                msn = msn + destinos[i] + "\n";
            }
            Ap.GetMessage("Correo Electronico enviado satisfactoriamente a los siguientes recipientes:\n\n" + msn, 3, "Mensaje");
            f.delete();
        } catch (MessagingException e) {
            Ap.GetMessage(e + "", 1, "");
            e.printStackTrace();
        } catch (Exception e) {
            Ap.GetMessage(e + "", 1, "");
            e.printStackTrace();
        }
    }

    /**
     * Fills the template with IdOperacion only and writes Abono-idOperacion.pdf. On any failure it
     * prints the stack trace and returns null.
     */
    public File ExecuteReportAbono(String ReportName, Connection conn, String idOperacion) {
        try {
            Map map = new HashMap();
            map.put("IdOperacion", idOperacion);
            JasperPrint jp = JasperFillManager.fillReport(getClass().getResource("Reportes/" + ReportName + ".jasper").openStream(),
                map, conn);
            JasperExportManager.exportReportToPdfFile(jp, GeneralTools.DIRECCION_REPORTES + "Abono-" + idOperacion + ".pdf");
            return new File(GeneralTools.DIRECCION_REPORTES + "Abono-" + idOperacion + ".pdf");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
