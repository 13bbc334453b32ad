/*
 * Builds a window for searching purchase documents. A tab holds filter fields for document number,
 * start and end date and supplier, plus a Buscar button, above a scrollable table. The constructor
 * only stores the parent frame and places every widget with absolute pixel bounds in jbInit.
 */
package ObnoNor;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

public class comprasExistentes extends JFrame {
    private JFrame parent = null;
    private JPanel jPanel1 = new JPanel();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JLabel jLabel1 = new JLabel();
    private JTextField jTextField1 = new JTextField();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    private JTextField jTextField2 = new JTextField();
    private JButton jButton1 = new JButton();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private JPanelDatePicker FechaIni = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker FechaFin = new JPanelDatePicker("yyyy/MM/dd");

    public comprasExistentes(JFrame parent) {
        this.parent = parent;
        try {
            // Any exception thrown by jbInit is discarded, so the frame can come back with only
            // some of its widgets placed.
            jbInit();
        } catch (Exception ex) {
        }
    }

    private void jbInit() throws Exception {
        // With a null layout nothing is sized automatically. Each component below needs setBounds,
        // or it stays zero-sized and invisible.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(1039, 606));
        this.setTitle("Lista de Documentos de Compra");
        // Both date pickers get the same setup, and only their bounds differ: FechaIni sits at x
        // 335 and is 115 wide, FechaFin at x 525 and 110 wide.
        FechaIni.setLabelPreferedSize(new Dimension(0, 0));
        FechaIni.setTextFieldEditable(false);
        FechaIni.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        FechaIni.setBounds(new Rectangle(335, 10, 115, 20));
        FechaFin.setLabelPreferedSize(new Dimension(0, 0));
        FechaFin.setTextFieldEditable(false);
        FechaFin.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        FechaFin.setBounds(new Rectangle(525, 10, 110, 20));
        // The panel also uses a null layout, so its children's bounds are relative to the panel
        // inside the tab, not to the frame.
        jPanel1.setLayout(null);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jTabbedPane1.setBounds(new Rectangle(10, 10, 1020, 70));
        jTabbedPane1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel1.setText("Num. Documento:");
        // Labels sit at y 15 with height 15 while fields sit at y 10 with height 20, which lines
        // the label text up with the 20-pixel fields. Left to right, the row runs from this label
        // at x 5 to the button ending at x 915 + 75 = 990.
        jLabel1.setBounds(new Rectangle(5, 15, 105, 15));
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jTextField1.setBounds(new Rectangle(110, 10, 140, 20));
        jTextField1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setText("Fecha Inicio:");
        jLabel2.setBounds(new Rectangle(260, 15, 85, 15));
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel3.setText("Fecha Fin:");
        jLabel3.setBounds(new Rectangle(460, 15, 75, 15));
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel4.setText("Proveedor:");
        jLabel4.setBounds(new Rectangle(640, 15, 115, 15));
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jTextField2.setBounds(new Rectangle(705, 10, 200, 20));
        jTextField2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));

        jButton1.setText("Buscar");
        jButton1.setBounds(new Rectangle(915, 10, 75, 21));
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // The table area starts at y 90, 10 pixels below the tab pane's bottom edge at 10 + 70 =
        // 80, and ends at y 570 inside the 606-pixel frame height.
        jScrollPane1.setBounds(new Rectangle(10, 90, 1020, 480));

        jPanel1.add(jButton1, null);
        jPanel1.add(jTextField2, null);
        jPanel1.add(jLabel4, null);
        jPanel1.add(jLabel3, null);
        jPanel1.add(jLabel2, null);
        jPanel1.add(jTextField1, null);
        jPanel1.add(jLabel1, null);
        jPanel1.add(FechaIni, null);
        jPanel1.add(FechaFin, null);
        jTabbedPane1.addTab("Filtros de Busqueda", jPanel1);
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jScrollPane1, null);
        this.getContentPane().add(jTabbedPane1, null);
    }
}
