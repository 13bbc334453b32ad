package Tools;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: a throwaway database made once per run from the schema script, connections to it,
 * settings that point the program at it, and an auto-answer for the program's modal message dialogs
 * (Tools.ApplicationMessages), whose texts the tests can read.
 */
public final class TestSupport {
    public static final String HOST = "127.0.0.1", PORT = "3306", DATABASE = System.getProperty("erp.test.db", "erp_test");
    private static boolean loaded;
    private static final List<String> MESSAGES = Collections.synchronizedList(new ArrayList<>());
    /** The answer given to a yes/no question; message dialogs are simply closed, a choice among options takes the first. */
    public static volatile int answer = JOptionPane.YES_OPTION;

    private TestSupport() {
    }

    /** A new connection to the test database, made from the schema script on first use. */
    public static synchronized Connection connection() throws Exception {
        if (!loaded) {
            mariadb(null, "DROP DATABASE IF EXISTS " + DATABASE + "; CREATE DATABASE " + DATABASE);
            mariadb(new File("001_Ficheros/src/main/resources/Instalador/scriptBaseDatos.sql"), null);
            loaded = true;
            closeMessages();
        }
        Class.forName("com.mysql.jdbc.Driver");
        return DriverManager.getConnection("jdbc:mysql://" + HOST + ":" + PORT + "/" + DATABASE
                + "?useSSL=false&zeroDateTimeBehavior=convertToNull", "root", "");
    }

    private static void mariadb(File script, String sql) throws Exception {
        List<String> cmd = new ArrayList<>(List.of("mariadb", "-h" + HOST, "-P" + PORT, "-uroot"));
        if (script == null) {
            cmd.add("-e");
            cmd.add(sql);
        } else {
            cmd.add(DATABASE);
        }
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true).inheritIO();
        if (script != null) {
            pb.redirectInput(script);
        }
        if (pb.start().waitFor() != 0) {
            throw new IllegalStateException("mariadb failed: " + (script == null ? sql : script));
        }
    }

    /** A settings file, in the form of the shipped configuracion.properties, naming the test database. */
    public static String settings() throws Exception {
        connection().close();
        File f = File.createTempFile("configuracion", ".properties");
        f.deleteOnExit();
        try (FileWriter w = new FileWriter(f)) {
            w.write("servidor=" + HOST + "\npuerto=" + PORT + "\nbaseDatos=" + DATABASE + "\nusuario=root\npassword=\n");
        }
        return f.getAbsolutePath();
    }

    /** The texts of the message dialogs closed so far, oldest first; clears the list. */
    public static List<String> messages() {
        synchronized (MESSAGES) {
            List<String> copy = new ArrayList<>(MESSAGES);
            MESSAGES.clear();
            return copy;
        }
    }

    private static boolean watching;

    /** Watches for JOptionPane dialogs and answers them, recording their texts. */
    public static synchronized void closeMessages() {
        if (watching) {
            return;
        }
        watching = true;
        SwingUtilities.invokeLater(() -> new javax.swing.Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()
                        && ((JDialog) w).getContentPane().getComponentCount() > 0
                        && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                    MESSAGES.add(String.valueOf(pane.getMessage()));
                    pane.setValue(pane.getOptions() != null ? pane.getOptions()[0]
                            : pane.getOptionType() == JOptionPane.DEFAULT_OPTION ? JOptionPane.OK_OPTION : answer);
                    w.dispose();
                }
            }
        }).start());
    }
}
