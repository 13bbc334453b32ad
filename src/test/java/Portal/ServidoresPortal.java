package Portal;

import Tools.TestSupport;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;

import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

/**
 * Test helper: the web portal's servers on this machine. The portal's database is the test
 * database's name with "_portal" (the seeded xportal_configuraciones row names it), made once per
 * run from Instalador/scriptPortal.sql; the FTP server listens where that row's URL_FTP points
 * (127.0.0.1, port 21, user portal/portal) and keeps the uploaded files in memory.
 */
public final class ServidoresPortal {
    public static final String BASE = TestSupport.DATABASE + "_portal";
    private static boolean cargada;
    private static FakeFtpServer ftp;

    private ServidoresPortal() {
    }

    /** A new connection to the portal's database, made from its script on first use. */
    public static synchronized Connection conexion() throws Exception {
        TestSupport.connection().close();
        if (!cargada) {
            mariadb(null, "DROP DATABASE IF EXISTS " + BASE + "; CREATE DATABASE " + BASE);
            mariadb(new File("001_Ficheros/src/main/resources/Instalador/scriptPortal.sql"), null);
            cargada = true;
        }
        return DriverManager.getConnection("jdbc:mysql://" + TestSupport.HOST + ":" + TestSupport.PORT + "/" + BASE
                + "?useSSL=false", "root", "");
    }

    private static void mariadb(File script, String sql) throws Exception {
        ProcessBuilder pb = script == null
                ? new ProcessBuilder("mariadb", "-h" + TestSupport.HOST, "-P" + TestSupport.PORT, "-uroot", "-e", sql).inheritIO()
                : new ProcessBuilder("mariadb", "-h" + TestSupport.HOST, "-P" + TestSupport.PORT, "-uroot", BASE).inheritIO()
                        .redirectInput(script);
        if (pb.start().waitFor() != 0) {
            throw new IllegalStateException("mariadb failed: " + (script == null ? sql : script));
        }
    }

    /** The portal's FTP server, started on first use with the folders the program uploads to. */
    public static synchronized FakeFtpServer ftp() {
        if (ftp == null) {
            UnixFakeFileSystem fs = new UnixFakeFileSystem();
            for (String carpeta : new String[] { "/view/products", "/image/banners", "/image/data" }) {
                fs.add(new DirectoryEntry(carpeta));
            }
            ftp = new FakeFtpServer();
            ftp.setServerControlPort(21);
            ftp.addUserAccount(new UserAccount("portal", "portal", "/"));
            ftp.setFileSystem(fs);
            ftp.start();
            for (int i = 0; i < 100 && !ftp.isStarted(); i++) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        return ftp;
    }
}
