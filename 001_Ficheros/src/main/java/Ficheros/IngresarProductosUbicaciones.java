/*
 * Shows a dialog where the user types one name and adds it as a new row of
 * far_productos_ubicaciones_tipos. When Ingresar is clicked, the handler rejects an empty name.
 * Insertar then starts a transaction, gets the next id from LoadMaxId and writes the row through a
 * prepared statement. It also hands an equivalent literal INSERT to TrasladoCatalogos.insertQuery
 * and then commits. A failure anywhere in that sequence rolls back and shows an error message.
 * After a successful insert the dialog closes and, for a non-centralized base, a TrasladoCatalogos
 * window opens.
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
import java.sql.PreparedStatement;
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
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class IngresarProductosUbicaciones extends JDialog {

    private JTextField Campo2 = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JTable jTable1 = null;
    private Connection conn = null;
    private String sql2 = "";//LLeva el sql de insercion
    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
    DefaultTableModel dtm = new DefaultTableModel();
    ApplicationMessages Ap = new ApplicationMessages();
    Icon Ok = new ImageIcon(this.getClass().getResource("/Ficheros/Imagenes/check2.png"));
    Icon Cerrar = new ImageIcon(this.getClass().getResource("/Ficheros/Imagenes/delete2.png"));
    /**
     * columns holds table cells flat in row-major order, two per row, while Nombrecolumns holds
     * the header text by column index.
     */
    Vector columns = new Vector();
    Vector Nombrecolumns = new Vector();
    TableModel dataModel = new AbstractTableModel() {

        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            // Integer division drops an unpaired trailing cell, so 5 stored values give 2 rows.
            return columns.size() / getColumnCount();
        }

        public Object getValueAt(int row, int col) {
            // (row + 1 - 1) equals row, so the flat index is 2*row + col; for example, row 1,
            // column 0 reads element 2.
            return columns.elementAt(getColumnCount() * (row + 1 - 1) + col);
        }

        public String getColumnName(int column) {
            return Nombrecolumns.elementAt(column).toString();
        }

        public Class getColumnClass(int c) {
            // The column type is taken from the value in row 0, so at least one full row must be
            // stored before this is asked.
            return getValueAt(0, c).getClass();
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        public void setValueAt(Object aValue, int row, int column) {
            // Row and column are ignored and each call appends to the end of the flat list, so
            // cells land in place only when set in row-major order.
            columns.add(aValue);
        }
    };

    //Variables de Ventana****************************
    private JFrame Ventana = new JFrame();
    private JButton jButton2 = new JButton();
    private JButton jButton1 = new JButton();
    private GeneralTools Gt = new GeneralTools();
    private JLabel jLabel113 = new JLabel();

    /**
     * conn is stored only after jbInit succeeds; if building the components throws, the exception
     * is printed and conn stays null.
     */
    public IngresarProductosUbicaciones(Frame parent, String title, boolean modal, Connection conn) {
        super(parent, title, modal);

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

    /**
     * Buttons sit on the null-layout content pane at absolute bounds, while the label and text
     * field are placed inside jPanel1 with XYConstraints.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(325, 171));
        this.setTitle("Nuevo");
        this.setFont(new Font("Verdana", Font.PLAIN, 11));
        Campo2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel3.setText("Nombre:*");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel1.setBounds(new Rectangle(5, 5, 305, 95));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jButton2.setText("Cancelar");
        jButton2.setBounds(new Rectangle(160, 110, 105, 25));
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.setIcon(Cerrar);
        jButton2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        jButton1.setText("Ingresar");
        jButton1.setBounds(new Rectangle(40, 110, 110, 25));
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setIcon(Ok);
        jButton1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jLabel113.setText("(*)Campos Obligatorios");
        jLabel113.setFont(new Font("Verdana", Font.BOLD, 10));
        jPanel1.add(jLabel113, new XYConstraints(28, 68, 255, 15));
        jPanel1.add(Campo2, new XYConstraints(103, 8, 195, 20));
        jPanel1.add(jLabel3, new XYConstraints(8, 13, 60, 15));
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jButton2, null);
        this.getContentPane().add(jPanel1, null);
        // With DO_NOTHING_ON_CLOSE and no window listener in this class, the title-bar close does
        // nothing, so the dialog closes only through Cancelar or a successful Ingresar.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    }

    /**
     * Returns true only when the local insert, the insertQuery hand-off and the commit all
     * complete; any exception, including the RuntimeException from LoadMaxId, rolls back, shows
     * the message and returns false.
     */
    public boolean Insertar() {
        try {
            GeneralTools.START_TRANSACTION();
            // The id is read after START_TRANSACTION, so a failure while reading it still reaches
            // the rollback in the catch.
            String id = this.LoadMaxId();
            String descripcion = Campo2.getText();
            // Las comillas simples se duplican para no romper el literal SQL
            String sql = "INSERT INTO  far_productos_ubicaciones_tipos(ID_PRODUCTO_UBICACION_TIPO,DESCRIPCION)VALUES(" + id + ",'" + descripcion.replace("\\", "\\\\").replace("'", "''") + "')";
            // The name is bound as a parameter here and only the id goes into the SQL text; the
            // escaped literal above is used for the copy sent to insertQuery and kept in sql2. For
            // example, Bodega 'A' becomes 'Bodega ''A''' in that literal.
            PreparedStatement stmt = conn.prepareStatement("INSERT INTO  far_productos_ubicaciones_tipos(ID_PRODUCTO_UBICACION_TIPO,DESCRIPCION)VALUES(" + id + ",?)");
            try {
                stmt.setString(1, descripcion);
                stmt.executeUpdate();
            } finally {
                // Closing in finally releases the statement even when executeUpdate throws, and
                // the exception still goes on to the rollback.
                stmt.close();
            }
            TrasladoCatalogos.insertQuery(conn, sql, null, null);
            GeneralTools.COMMIT();
            // sql2 is assigned only after COMMIT, so it keeps its previous value when the insert
            // fails.
            sql2 = sql;
            return true;
        } catch (Exception e) {
            GeneralTools.ROLLBACK();
            Ap.GetMessage("Se produjo un Error:\n" + e, 1, "Error de Base de Datos");
            return false;
        }
    }

    /**
     * Only a zero-length name is rejected; a name made only of spaces passes and is stored as
     * typed.
     */
    private void jButton1_actionPerformed(ActionEvent e) {

        if (Campo2.getText().length() == 0) {
            Ap.GetMessage("El nombre no puede ser vacio !!!", 3, "Mensaje de Sistema");
            Campo2.grabFocus();
            return;
        }

        if (Insertar()) {
            dispose();

            // The replication window opens only for a non-centralized base; with a centralized
            // base the flow ends once the dialog is disposed.
            if (ConstantesSistema.getES_BASE_CENTRALIZADA() == false) {
                TrasladoCatalogos tc = new TrasladoCatalogos(conn);
                tc.setVisible(true);
                tc.toFront();
            }
        }
    }

    /**
     * Cancelar writes nothing; it enables Ventana, which is this dialog's own JFrame field and not
     * the parent given to the constructor, then disposes.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        Ventana.setEnabled(true);
        dispose();
    }

    /**
     * Computes the next id as the table maximum plus one and returns it as text. For example, ids
     * 3 and 7 give "8". On an empty table the aggregate is NULL, getString returns null and the
     * result becomes "1". SQL errors are printed and rethrown unchecked.
     */
    private String LoadMaxId() {
        try {
            Statement stmt = conn.createStatement();
            try {
            String sql = "Select max(ifnull(ID_PRODUCTO_UBICACION_TIPO, 0))  + 1 as max from far_productos_ubicaciones_tipos";
            System.out.println(sql);
            String MaxId = "";
            ResultSet rs = stmt.executeQuery(sql);
            // The aggregate query yields a single row, so the loop reads one value; if no row came
            // back, MaxId would stay empty and the next check would turn it into "1".
            while (rs.next()) {
                MaxId = rs.getString("max");
            }
            if (MaxId == null) {
                MaxId = "1";
            }
            if (MaxId.equals("")) {
                MaxId = "1";
            }
            rs.close();
            return MaxId;
            } finally {
                stmt.close();
            }
        } catch (Exception e) {
            System.out.println(e);
            throw new RuntimeException(e);
        }
    }
}
