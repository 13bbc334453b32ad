/*
 * Collects the output format for the supplier list report and starts the report. The window takes
 * a connection and a branch id. On Generar Reporte it puts the report title and branch id into a
 * parameter map and hands them to ReportManager.ExecuteReport, together with the chosen format and
 * the connection, under the report name ListaReporteProveedores. Failures are printed to standard
 * output and the window stays open.
 */
package Listas;

import Tools.GeneralTools;
import Tools.ReportManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ListaReporteProveedores extends JFrame {
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JButton jButton1 = new JButton();
    private JLabel jLabel3 = new JLabel();
    Connection conn = null;
    private JLabel jLabel4 = new JLabel();
    private JComboBox jComboBox1 = new JComboBox();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JPanel jPanel3 = new JPanel();
    private JPanel jPanel4 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private JPanel jPanel5 = new JPanel();
    private GridLayout gridLayout1 = new GridLayout();
    private JLabel jLabel5 = new JLabel();
    private String IdSucursal = "";
    private String NombreSucursal = "";
    private GeneralTools Gt = new GeneralTools();

    /**
     * jbInit runs before the fields are set, which works because it reads none of them; the button
     * handler reads conn and IdSucursal only when clicked.
     */
    public ListaReporteProveedores(Connection conn, String IdSucursal,String NombreSucursal) {
        try {
            jbInit();
            this.setResizable(false);
            this.IdSucursal = IdSucursal;
            this.NombreSucursal = NombreSucursal;
            this.conn = conn;
            Gt.centerFrame(this);
            this.setIconImage(Gt.iconoWifin);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Parametros Reporte");
        jPanel1.setBorder(BorderFactory.createTitledBorder(""));
        jPanel1.setLayout(xYLayout1);
        this.setSize(508, 279);
        // The layout's width and height match the 508 by 279 frame size set just above.
        xYLayout1.setWidth(508);
        xYLayout1.setHeight(279);
        // Loaded relative to this class's package, so the image must be under Listas/Imagenes on
        // the class path; it fills the left-hand panel.
        Icon splashIcon = new ImageIcon(this.getClass().getResource("Imagenes/Herramientas.gif"));
        jButton1.setText("Generar Reporte");
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jLabel3.setText("Lista de Proveedores");
        jLabel3.setForeground(Color.red);
        jLabel3.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
        jLabel4.setText("Formato:");
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jComboBox1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setLayout(xYLayout2);
        jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel4.setLayout(xYLayout3);
        jPanel5.setLayout(gridLayout1);
        jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jLabel5.setIcon(splashIcon);
        jPanel2.add(jComboBox1, new XYConstraints(80, 10, 130, 25));
        jPanel2.add(jLabel4, new XYConstraints(15, 15, 90, 15));
        jPanel5.add(jLabel5, null);
        // The left panel at x 10 holds the image. The right column at x 250 stacks the title at y
        // 5, an empty titled panel at 40, the format row at 145 and the button at 195.
        this.getContentPane().add(jPanel5, new XYConstraints(10, 5, 235, 230));
        jPanel4.add(jButton1, new XYConstraints(50, 5, 135, 25));
        this.getContentPane().add(jPanel4, new XYConstraints(250, 195, 235, 40));
        jPanel3.add(jLabel3, null);
        this.getContentPane().add(jPanel3, new XYConstraints(250, 5, 235, 30));
        this.getContentPane().add(jPanel2, new XYConstraints(250, 145, 235, 45));
        this.getContentPane().add(jPanel1, new XYConstraints(250, 40, 235, 100));
        // Vista is the first item added, so it is selected when the window opens; the selected
        // text is passed unchanged as the format argument.
        jComboBox1.addItem("Vista");
        jComboBox1.addItem("Excel");
        jComboBox1.addItem("Pdf");
    }
    private void jButton1_actionPerformed(ActionEvent e) {
        try {
            new GeneralTools();
            // The map keys are the report parameter names; IdSucursal goes in as the String given
            // to the constructor.
            Map map = new HashMap();
            map.put("NombreReporte","Lista de Proveedores");
            map.put("IdSucursal",IdSucursal);
            ReportManager rm = new ReportManager();
            rm.ExecuteReport("ListaReporteProveedores", jComboBox1.getSelectedItem().toString(), map, conn, 0, new Vector());
        }
        catch(Exception e1) {
           // Any exception, including one from the report call, is only printed, and no message is
           // shown to the user.
           System.out.println (e1);
        }
    }
}
