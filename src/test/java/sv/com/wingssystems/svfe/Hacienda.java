package sv.com.wingssystems.svfe;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Base64;

import servidores.ServidorHacienda;
import servidores.ServidorMensajes;

/**
 * Test helper: a certificate for the issuer of the DTE configuration 1 (made once with the JDK's
 * keytool), the local tax authority and WhatsApp/SMS stand-ins, and the configuration rows pointed
 * at them.
 */
public final class Hacienda {
    /**
     * CLAVE is both the keystore password and the key password, and tests restore PASSWORD_PRI to
     * it after changing it.
     */
    public static final String NIT = "06140101001010", CLAVE = "clave123";
    /**
     * The raw bytes of the .p12 file that keytool wrote, later stored Base64-encoded in
     * CERTIFICADO.
     */
    private static byte[] p12;
    private static X509Certificate certificado;
    public static ServidorHacienda mh;
    public static ServidorMensajes mensajes;

    private Hacienda() {
    }

    /** Starts the stand-ins (once) and points the configuration of that database at them. */
    public static synchronized void iniciar(Connection conn) throws Exception {
        // mh is still null only before the first call, so the key pair and the servers are created
        // once.
        if (mh == null) {
            File dir = Files.createTempDirectory("cert").toFile();
            File f = new File(dir, "cert.p12");
            Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
                    "-alias", "dte", "-keyalg", "RSA", "-keysize", "2048", "-storetype", "PKCS12", "-keystore", f.getPath(),
                    "-storepass", CLAVE, "-keypass", CLAVE, "-dname", "CN=" + NIT, "-validity", "365")
                    .redirectErrorStream(true).start();
            // Reads all of keytool's output, with stderr merged into it, so the process cannot
            // block on a full pipe before waitFor.
            p.getInputStream().readAllBytes();
            if (p.waitFor() != 0) {
                throw new IllegalStateException("keytool failed");
            }
            p12 = Files.readAllBytes(f.toPath());
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(f)) {
                ks.load(in, CLAVE.toCharArray());
            }
            certificado = (X509Certificate) ks.getCertificate("dte");
            // Both servers are given port 0, and the port they actually use is read back through
            // puerto().
            mh = new ServidorHacienda(0, NIT, "local", certificado);
            mensajes = new ServidorMensajes(0, "token-local");
        }
        String base = "http://127.0.0.1:" + mh.puerto(), msg = "http://127.0.0.1:" + mensajes.puerto();
        try (PreparedStatement st = conn.prepareStatement("UPDATE far_empresas_dte_config SET CERTIFICADO = ?, PASSWORD_PRI = ?,"
                + " URL_AUTH = REPLACE(URL_AUTH, 'http://127.0.0.1:8113', ?),"
                + " URL_RECEPCION_DTE = REPLACE(URL_RECEPCION_DTE, 'http://127.0.0.1:8113', ?),"
                + " URL_RECEPCION_DTE_LOTE = REPLACE(URL_RECEPCION_DTE_LOTE, 'http://127.0.0.1:8113', ?),"
                + " URL_CONSULTA_DTE = REPLACE(URL_CONSULTA_DTE, 'http://127.0.0.1:8113', ?),"
                + " URL_CONSULTA_DTE_LOTE = REPLACE(URL_CONSULTA_DTE_LOTE, 'http://127.0.0.1:8113', ?),"
                + " URL_CONTINGENCIA = REPLACE(URL_CONTINGENCIA, 'http://127.0.0.1:8113', ?),"
                + " URL_ANULAR_DTE = REPLACE(URL_ANULAR_DTE, 'http://127.0.0.1:8113', ?),"
                + " URL_SMS = REPLACE(URL_SMS, 'http://127.0.0.1:8114', ?) WHERE ID_EMPRESA_DTE_CONFIG = 1")) {
            st.setString(1, Base64.getEncoder().encodeToString(p12));
            st.setString(2, CLAVE);
            // Parameters 3 to 9 are the seven tax-authority URLs, and parameter 10 is the SMS URL
            // on the messages server.
            for (int i = 3; i <= 9; i++) {
                st.setString(i, base);
            }
            st.setString(10, msg);
            st.executeUpdate();
        }
        // SMTP configuration row 2 is the one the WhatsApp tests use, so its SMTP and CORREO bases
        // are pointed at the messages server.
        try (PreparedStatement st = conn.prepareStatement("UPDATE far_smtp_config SET SMTP = REPLACE(SMTP, 'http://127.0.0.1:8114', ?),"
                + " CORREO = REPLACE(CORREO, 'http://127.0.0.1:8114', ?) WHERE ID = 2")) {
            st.setString(1, msg);
            st.setString(2, msg);
            st.executeUpdate();
        }
    }
}
