/*
 * Collects a country name and its siglas, then inserts one row into far_paises. The constructor
 * lays out the widgets and stores the connection. The Ingresar button rejects an empty name and
 * calls Insertar. Insertar runs inside a transaction: it gets the next id from LoadMaxId, executes
 * the INSERT, passes the same SQL text to TrasladoCatalogos.insertQuery and commits, or rolls back
 * and shows the error. After a successful insert the dialog closes and, when the base is not
 * centralized, a TrasladoCatalogos window opens on the same connection.
 */
package Ficheros;

import Tools.ApplicationMessages;
import Tools.ConstantesSistema;
import Tools.GeneralTools;

import Traslados.TrasladoCatalogos;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class IngresarPais extends JDialog {

    private JTextField Campo2 = new JTextField();
    private JTextField txtSiglas = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel4 = new JLabel();
  
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JTable jTable1 = null;
    private Connection conn = null;
    private String sql2 = "";
    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
    DefaultTableModel dtm = new DefaultTableModel();
    ApplicationMessages Ap = new ApplicationMessages();
    Icon Ok = new ImageIcon(getClass().getResource("/Ficheros/Imagenes/check2.png"));
    Icon Cerrar = new ImageIcon(getClass().getResource("/Ficheros/Imagenes/delete2.png"));
    /**
     * Flat row-major store behind dataModel, so cell (row, col) is entry 2*row + col.
     */
    Vector columns = new Vector();
    Vector Nombrecolumns = new Vector();

    TableModel dataModel = new AbstractTableModel() {

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public int getRowCount() {
            // Integer division, so three stored values give one row.
            return columns.size() / 2;
        }

        @Override
        public Object getValueAt(int row, int col) {
            // (row + 1) - 1 equals row, so row 2, column 0 reads entry 4.
            return columns.elementAt(2 * ((row + 1) - 1) + col);
        }

        @Override
        public String getColumnName(int column) {
            return Nombrecolumns.elementAt(column).toString();
        }

        @Override
        @SuppressWarnings("unchecked")
        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        @Override
        public void setValueAt(Object aValue, int row, int column) {
            // Appends aValue at the end whatever row and column are passed, filling cells in
            // row-major order.
            columns.add(aValue);
        }
    };
    /**
     * Cancelar enables this frame before disposing the dialog.
     */
    private JFrame Ventana = new JFrame();
    private JButton jButton2 = new JButton();
    private JButton jButton1 = new JButton();
    private GeneralTools Gt = new GeneralTools();
    private JLabel jLabel113 = new JLabel();

    public IngresarPais(Frame parent, String title, boolean modal, Connection conn) {
        super(parent, title, modal);
   
        
        
        // A failure in any step is only printed, and the steps after it, including storing conn,
        // are skipped.
        try {
            jbInit();

            this.setResizable(false);

            this.conn = conn;

            Gt.centerFrame(this);

            this.setIconImage(GeneralTools.iconoWifin);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // Absolute positioning: the panel and both buttons use the bounds set below, inside the
        // 325x171 window.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(325, 171));
        this.setTitle("Nuevo");
        this.setFont(new Font("Verdana", Font.PLAIN, 11));

        Campo2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        txtSiglas.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel3.setText("Nombre:*");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        
        
        jLabel4.setText("Siglas: ");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));

        jPanel1.setBounds(new Rectangle(5, 5, 305, 95));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

        // Each child of the panel is placed by the x, y, width and height in its XYConstraints.
        jPanel1.setLayout(xYLayout1);

        jButton2.setText("Cancelar");
        jButton2.setBounds(new Rectangle(160, 110, 105, 25));
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.setIcon(Cerrar);
        jButton2.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });

        jButton1.setText("Ingresar");
        jButton1.setBounds(new Rectangle(40, 110, 110, 25));
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setIcon(Ok);
        jButton1.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jLabel113.setText("(*)Campos Obligatorios");
        jLabel113.setFont(new Font("Verdana", Font.BOLD, 10));

        jPanel1.add(jLabel113, new XYConstraints(33, 68, 255, 15));
        jPanel1.add(Campo2, new XYConstraints(74, 10, 225, 20));
        jPanel1.add(txtSiglas, new XYConstraints(74, 34, 50, 20));
        jPanel1.add(jLabel3, new XYConstraints(8, 13, 60, 15));
        jPanel1.add(jLabel4, new XYConstraints(8, 38, 85, 15));

        this.getContentPane().add(jButton1, null);

        this.getContentPane().add(jButton2, null);
        this.getContentPane().add(jPanel1, null);
        // The close box does nothing, so only Cancelar or a successful Ingresar close the dialog.
        this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

    }

    public boolean Insertar() {
        try {
            // LoadMaxId runs after this call, so a failure there also ends in ROLLBACK.
            GeneralTools.START_TRANSACTION();

            // single quotes are doubled so the text stays inside the SQL literals
            String sql = "INSERT INTO  far_paises(id_pais,NOMBRE_pais,CODIGO)" + "VALUES(" + LoadMaxId() + ",'" + Campo2.getText().replace("\\", "\\\\").replace("'", "''") + "','"+txtSiglas.getText().trim().replace("\\", "\\\\").replace("'", "''")+"')";
            // Backslashes are doubled too, and only the siglas are trimmed, so " ES " is sent as
            // 'ES' while spaces around the name stay.
            Statement stmt = conn.createStatement();
            try {
                stmt.executeUpdate(sql);
            } finally {
                // The statement is closed whether or not the update throws, and an update error
                // still reaches the outer catch.
                stmt.close();
            }

            // The exact INSERT text, including the computed id, is passed on before the commit.
            TrasladoCatalogos.insertQuery(conn, sql, null, null);
            GeneralTools.COMMIT();
            // Keeps the text of the last committed INSERT.
            sql2 = sql;
            return true;
        } catch (Exception e) {
            GeneralTools.ROLLBACK();
            Ap.GetMessage("Se produjo un Error:\n" + e, 1, "Error de Base de Datos");
            return false;
        }
    }

    private void jButton1_actionPerformed(ActionEvent e) {
        // Only a zero-length name is rejected, so a name of spaces and empty siglas both pass.
        if (Campo2.getText().length() == 0) {
            Ap.GetMessage("El nombre no puede ser vacio !!!", 3, "Mensaje de Sistema");
            Campo2.grabFocus();
            return;
        }

        if (Insertar()) {
            // The dialog is disposed first, then the TrasladoCatalogos window is shown.
            this.dispose();

            if (!ConstantesSistema.getES_BASE_CENTRALIZADA()) {
                TrasladoCatalogos tc = new TrasladoCatalogos(conn);

                tc.setVisible(true);
                tc.toFront();
            }

        }
    }

    private void jButton2_actionPerformed(ActionEvent e) {
        this.Ventana.setEnabled(true);
        this.dispose();
    }

    /**
     * The next id is the highest id_pais plus one, so ids up to 9 give "10". An empty table makes
     * MAX null, which becomes "1", and any failure is thrown on to the caller. The result goes unquoted into the
     * INSERT.
     */
    private String LoadMaxId() {
        try {
            Statement stmt = conn.createStatement();
            try {
            String sql = "Select max(id_pais)  + 1 as max from far_paises";
            System.out.println(sql);
            String MaxId = "";
            ResultSet rs = stmt.executeQuery(sql);

            // MAX yields one row, so the loop assigns once.
            while (rs.next()) {
                MaxId = rs.getString("max");
            }

            if (MaxId == null) {
                MaxId = "1";
            }
            // MaxId is still empty only when no row came back, and that case also gives 1.
            if (MaxId.equals("")) {
                MaxId = "1";
            }

            rs.close();
            return MaxId;
            } finally {
                // Runs on both the normal return and a query failure, so the statement is not left
                // open.
                stmt.close();
            }

        } catch (Exception e) {
            System.out.println(e);
            // Insertar's catch (Exception) takes this and rolls back.
            throw new RuntimeException(e);
        }

    }
}
