package net.sf.jasperreports.view;

import javax.swing.JFrame;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;

/**
 * The program's report preview: a maximized window that holds JasperReports' viewer (pages, zoom,
 * print and save) for one filled report.
 */
public class JasperViewerCustom extends JFrame {

    private JasperViewerCustom(JasperPrint jasperPrint, boolean isExitOnClose) {
        setTitle("Vista Previa - " + jasperPrint.getName());
        setDefaultCloseOperation(isExitOnClose ? JFrame.EXIT_ON_CLOSE : JFrame.DISPOSE_ON_CLOSE);
        getContentPane().add(new JRViewer(jasperPrint));
        setSize(900, 700);
        setLocationRelativeTo(null);
        setExtendedState(JFrame.MAXIMIZED_BOTH);
    }

    /** Shows the report; isExitOnClose ends the program when the window is closed. */
    public static void viewReport(JasperPrint jasperPrint, boolean isExitOnClose) {
        new JasperViewerCustom(jasperPrint, isExitOnClose).setVisible(true);
    }
}
