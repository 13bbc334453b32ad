/*
 * Collects a model name, a brand picked from a combo filled from far_marcas, and a year, then
 * inserts one row into far_modelos. The constructor lays out the widgets, stores the connection
 * and fills the combo. The Ingresar button checks the name and calls Insertar. Insertar opens a
 * transaction, takes the next id from LoadMaxId, runs the INSERT, passes the same SQL text to
 * TrasladoCatalogos.insertQuery, then commits, or rolls back on any exception. On success the
 * dialog closes and, when the base is not centralized, a TrasladoCatalogos window opens on the
 * same connection.
 */
package Ficheros;

import Beans.beansGenericoString;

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
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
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

public class IngresarModelo extends JDialog {

    private JTextField Campo2 = new JTextField();
    private JLabel jLabel3 = new JLabel();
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
     * Flat row-major store behind dataModel, with two entries per row, so entry 2*row + col holds
     * a cell.
     */
    Vector columns = new Vector();
    /**
     * Header texts for dataModel, read by column index 0 or 1.
     */
    Vector Nombrecolumns = new Vector();

    TableModel dataModel = new AbstractTableModel() {

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public int getRowCount() {
            // Integer division, so five stored values make two rows and the fifth is not shown.
            return columns.size() / 2;
        }

        @Override
        public Object getValueAt(int row, int col) {
            // (row + 1) - 1 is just row, so row 1, column 1 reads entry 3.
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
            // Appends to the end of columns whatever row and column are given, so each value lands
            // in the next free cell in row-major order.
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
    /**
     * Holds beansGenericoString items, and Insertar reads the id of the selected one.
     */
    private JComboBox cmbMarca = new JComboBox();
    private JLabel lblMarca = new JLabel();
    private JLabel lblAño = new JLabel();
    private JTextField txtAño = new JTextField();
    public IngresarModelo(Frame parent, String title, boolean modal, Connection conn) {
        super(parent, title, modal);
   
        
        
        // If any step throws, the later steps are skipped and the exception is only printed, so
        // conn can stay null and the combo can stay empty.
        try {
            jbInit();

            this.setResizable(false);

            // Insertar and LoadMaxId read this field, while loadMarcas below is handed the
            // constructor parameter directly.
            this.conn = conn;

            Gt.centerFrame(this);

            this.setIconImage(GeneralTools.iconoWifin);

            loadMarcas(conn, cmbMarca, "--  Seleccione una opcon --");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // With a null layout, the buttons and panel sit at the absolute bounds set below, inside
        // the 325x183 window.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(325, 183));
        this.setTitle("Nuevo");
        this.setFont(new Font("Verdana", Font.PLAIN, 11));

        Campo2.setFont(new Font("Tahoma", Font.PLAIN, 13));

        jLabel3.setText("Nombre:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));

        jPanel1.setBounds(new Rectangle(5, 5, 305, 110));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

        // XYLayout places each child at the x, y, width and height given in its XYConstraints.
        jPanel1.setLayout(xYLayout1);

        jButton2.setText("Cancelar");
        jButton2.setBounds(new Rectangle(160, 125, 105, 25));
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.setIcon(Cerrar);
        jButton2.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });

        jButton1.setText("Ingresar");
        jButton1.setBounds(new Rectangle(40, 125, 110, 25));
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
        lblMarca.setText("Marca:");
        lblMarca.setFont(new Font("Tahoma", Font.PLAIN, 13));
        cmbMarca.setFont(new Font("Tahoma", Font.PLAIN, 13));
        txtAño.setFont(new Font("Tahoma", Font.PLAIN, 13));

        lblAño.setText("Año:");
        lblAño.setFont(new Font("Tahoma", Font.PLAIN, 13));
        

        jPanel1.add(txtAño, new XYConstraints(68, 63, 80, 20));
        jPanel1.add(lblAño, new XYConstraints(8, 68, 34, 14));
        jPanel1.add(lblMarca, new XYConstraints(8, 43, 45, 15));
        jPanel1.add(cmbMarca, new XYConstraints(68, 38, 125, 20));
        jPanel1.add(jLabel113, new XYConstraints(33, 88, 255, 15));
        jPanel1.add(Campo2, new XYConstraints(68, 13, 225, 20));
        jPanel1.add(jLabel3, new XYConstraints(8, 18, 50, 15));

        this.getContentPane().add(jButton1, null);

        this.getContentPane().add(jButton2, null);
        this.getContentPane().add(jPanel1, null);
        // The close box does nothing, so the dialog closes only through Cancelar or through
        // Ingresar after a successful insert.
        this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

    }
    
    
    
      /**
       * The placeholder with an empty id is always added first, then one item per row of
       * far_marcas. An SQLException is printed and shown, and the combo keeps whatever items were already
       * added.
       */
      public void loadMarcas(Connection conn, JComboBox combo, String etiquetaPredeterminada) {
        Statement stmt = null;
      
        try {
            combo.addItem(new beansGenericoString("", etiquetaPredeterminada));

            // The try catches only SQLException, and on that path the statement is closed in the
            // catch block.
            stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery("SELECT id_marca as id, nombre_marca as nombre from far_marcas");

            while (rs.next()) {
                combo.addItem(new beansGenericoString(rs.getString("id"), rs.getString("nombre")));
            }

            rs.close();

            stmt.close();
        } catch (SQLException e) {
            System.out.println(e);
            Ap.GetMessage("Se produjo un Error:\n" + e, 1, "Error de Base de Datos");
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    System.out.println(ex);
                }
            }
        }
    }

    public boolean Insertar() {
        Statement stmt = null;
        try {
            // LoadMaxId is called while the SQL is built after this point, so its RuntimeException
            // also reaches the catch and ends in ROLLBACK.
            GeneralTools.START_TRANSACTION();

            // single quotes are doubled so the text stays inside the SQL literals
            String sql = "INSERT INTO far_modelos(id_modelo,NOMBRE_MODELO,ID_MARCA,AÑO)" + "VALUES(" + LoadMaxId() + ",'" + Campo2.getText().replace("\\", "\\\\").replace("'", "''") + "','"+((beansGenericoString) cmbMarca.getSelectedItem()).getId()+"','"+txtAño.getText().toString().replace("\\", "\\\\").replace("'", "''")+"')";
            // Backslashes are doubled too, so a\b is sent as a\\b. The brand id and the year both
            // go in quoted, so a year of 2015 is sent as '2015'.
            stmt = conn.createStatement();
            stmt.executeUpdate(sql);
            stmt.close();

            // The exact INSERT text is passed on, including the id computed by LoadMaxId.
            TrasladoCatalogos.insertQuery(conn, sql, null, null);
            GeneralTools.COMMIT();
            // Keeps the text of the last committed INSERT.
            sql2 = sql;
            return true;
        } catch (Exception e) {
            // stmt may already be closed here if insertQuery or COMMIT failed, and JDBC treats
            // closing a closed Statement as a no-op.
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    System.out.println(ex);
                }
            }
            GeneralTools.ROLLBACK();
            Ap.GetMessage("Se produjo un Error:\n" + e, 1, "Error de Base de Datos");
            return false;
        }
    }

    private void jButton1_actionPerformed(ActionEvent e) {
        // Only the name is checked, and only for zero length, so a name of spaces passes and brand
        // and year are not checked here.
        if (Campo2.getText().length() == 0) {
            Ap.GetMessage("El nombre no puede ser vacio !!!", 3, "Mensaje de Sistema");
            Campo2.grabFocus();
            return;
        }

        if (Insertar()) {
            // The dialog is disposed before the TrasladoCatalogos window is shown.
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
     * The next id is the highest id_modelo plus one, so ids up to 41 give "42". An empty table
     * makes MAX null, which becomes "1", and any failure is rethrown. The result goes unquoted
     * into the INSERT.
     */
    private String LoadMaxId() {
        try {
            Statement stmt = conn.createStatement();
            String sql = "Select max(id_modelo)  + 1 as max from far_modelos";
            System.out.println(sql);
            String MaxId = "";
            ResultSet rs = stmt.executeQuery(sql);

            // MAX returns a single row, so the loop reads one value.
            while (rs.next()) {
                MaxId = rs.getString("max");
            }

            if (MaxId == null) {
                MaxId = "1";
            }
            // MaxId stays empty only if no row came back, and it then also becomes 1.
            if (MaxId.equals("")) {
                MaxId = "1";
            }

            rs.close();
            stmt.close();
            return MaxId;

        } catch (Exception e) {
            System.out.println(e);
            // Insertar's catch (Exception) receives this and rolls back.
            throw new RuntimeException(e);
        }

    }
}
