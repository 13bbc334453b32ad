/*
 * A dialog collects a name and inserts it into far_estados_envios under a freshly computed id.
 * Ingresar checks that the name is not empty and delegates to Insertar. Insertar starts a
 * GeneralTools transaction, obtains the id from LoadMaxId, runs the INSERT, forwards the SQL to
 * TrasladoCatalogos.insertQuery and commits; any exception leads to ROLLBACK and an error message.
 * A successful insert disposes the dialog and, when the base is not centralized, shows
 * TrasladoCatalogos on the same connection.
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

public class IngresarEmpresaEstadosEnvio extends JDialog 
{

    private JTextField Campo2 = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JTable jTable1 = null;
    private Connection conn = null;
    private String sql2 = "";
    Font Tahoma = new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 11);
    DefaultTableModel dtm = new DefaultTableModel();
    ApplicationMessages Ap = new ApplicationMessages();
    /**
     * The images are resolved on the classpath while the object is built, so they must ship
     * alongside the class.
     */
    Icon Ok = new ImageIcon(this.getClass().getResource("/Ficheros/Imagenes/check2.png"));
    Icon Cerrar = new ImageIcon(this.getClass().getResource("/Ficheros/Imagenes/delete2.png"));
    Vector columns = new Vector();
    Vector Nombrecolumns = new Vector();
    TableModel dataModel = new AbstractTableModel() 
    {

        public int getColumnCount() 
        {
            return 2;
        }

        public int getRowCount() 
        {
            return columns.size() / 2;
        }

        public Object getValueAt(int row, int col) 
        {
            return columns.elementAt(2 * (row + 1 - 1) + col);
        }

        public String getColumnName(int column) 
        {
            return Nombrecolumns.elementAt(column).toString();
        }

        public Class getColumnClass(int c) 
        {
            return getValueAt(0, c).getClass();
        }

        public boolean isCellEditable(int row, int col) 
        {
            return false;
        }

        public void setValueAt(Object aValue, int row, int column) 
        {
            columns.add(aValue);
        }
    };
    private JFrame Ventana = new JFrame();
    private JButton jButton2 = new JButton();
    private JButton jButton1 = new JButton();
    private GeneralTools Gt = new GeneralTools();

    /**
     * The connection is assigned after jbInit. A setup exception is only printed, so construction
     * always returns a dialog.
     */
    public IngresarEmpresaEstadosEnvio(Frame parent, String title, boolean modal,
                              Connection conn) 
    {
        super(parent, title, modal);
        try 
        {
            jbInit();
            setResizable(false);
            this.conn = conn;
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
    }

    /**
     * Components on the content pane use fixed bounds. The panel occupies y 5 to 60 of the 325x125
     * window, and each button is 150x30 starting at y 65.
     */
    private void jbInit() throws Exception 
    {
        getContentPane().setLayout(null);
        setSize(new Dimension(325, 125));
        setTitle("Nuevo");
        setFont(new Font("Verdana", Font.PLAIN, 11));
        Campo2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel3.setText("Nombre:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.setBounds(new Rectangle(5, 5, 305, 55));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jButton2.setText("Cancelar");
        jButton2.setBounds(new Rectangle(160, 65, 150, 30));
        jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.setIcon(Cerrar);
        jButton2.addActionListener(new java.awt.event.ActionListener() 
        {

            public void actionPerformed(ActionEvent e) 
            {
                jButton2_actionPerformed(e);
            }
        });
        jButton1.setText("Ingresar");
        jButton1.setBounds(new Rectangle(5, 65, 150, 30));
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setIcon(Ok);
        jButton1.addActionListener(new java.awt.event.ActionListener() 
        {

            public void actionPerformed(ActionEvent e) 
            {
                jButton1_actionPerformed(e);
            }
        });
        jPanel1.add(Campo2, new XYConstraints(70, 10, 225, 20));
        jPanel1.add(jLabel3, new XYConstraints(10, 15, 50, 15));
        getContentPane().add(jButton1, null);
        getContentPane().add(jButton2, null);
        getContentPane().add(jPanel1, null);
        // Because the frame's close box is disabled, Cancelar and a successful Ingresar are the
        // only ways out.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }

    /**
     * Returns true after a committed insert. On false the user has seen the exception text and can
     * edit the name and retry.
     */
    public boolean Insertar() 
    {
        Statement stmt = null;
        try 
        {
            // The id query runs inside the started transaction scope and before the insert text is
            // built. Example: largest id 11 and name En ruta gives VALUES(12,'En ruta' ).
            GeneralTools.START_TRANSACTION();
            // Single quotes are doubled so the name stays a literal
            String sql = "INSERT INTO  far_estados_envios(ID_ESTADO_ENVIO,NOMBRE_ESTADO_ENVIO)" +
                    "VALUES(" + LoadMaxId() +
                    ",'" + Campo2.getText().replace("\\", "\\\\").replace("'", "''") + "' )";
            stmt = conn.createStatement();
            stmt.executeUpdate(sql);
            stmt.close();
            // Passing the same SQL before COMMIT means a failure here also undoes the insert.
            TrasladoCatalogos.insertQuery(conn, sql, null, null);
            sql2 = sql;
            GeneralTools.COMMIT();
            return true;
        } 
        catch (Exception e) 
        {
            GeneralTools.ROLLBACK();
            Ap.GetMessage("Se produjo un Error:\n" + e, 1,
                          "Error de Base de Datos");
            return false;
        }
        finally
        {
            // A repeated close on a closed Statement is a no-op in JDBC, so this only acts when an
            // earlier step threw.
            try { if (stmt != null) stmt.close(); } catch (Exception ex) {}
        }

    }

    private void jButton1_actionPerformed(ActionEvent e) 
    {
        // The length test refuses only "", so a blank made of spaces still reaches Insertar.
        if (Campo2.getText().length() == 0)
        {
            Ap.GetMessage("El nombre no puede ser vacio !!!",
                          3,
                          "Mensaje de Sistema");
            Campo2.grabFocus();
            return;
        }

        if (Insertar()) 
        {

            // Disposing before showing TrasladoCatalogos leaves only that window. When the base is
            // centralized the flow ends here.
            this.dispose();

            if (!ConstantesSistema.getES_BASE_CENTRALIZADA()) 
            {
                TrasladoCatalogos tc = new TrasladoCatalogos(conn);
                tc.setVisible(true);
                tc.toFront();
            }

        }
    }

    private void jButton2_actionPerformed(ActionEvent e) 
    {
        Ventana.setEnabled(true);
        dispose();
    }

    /**
     * Gives the id for the next row as text. Example: ids 1, 2 and 8 give "9". No rows give a NULL
     * max, read as null and replaced by "1".
     */
    private String LoadMaxId() 
    {
        Statement stmt = null;
        ResultSet rs = null;
        try 
        {

            stmt = conn.createStatement();

            String sql =
                "Select max(ID_ESTADO_ENVIO)  + 1 as max from far_estados_envios";
            System.out.println(sql);

            String MaxId = "";
            rs = stmt.executeQuery(sql);
            // An aggregate produces a single row, so this reads once. An initial "" survives only
            // when nothing is returned and is then replaced.
            while (rs.next()) 
            {
                MaxId = rs.getString("max");
            }

            if (MaxId == null) 
            {
                MaxId = "1";
            }

            if (MaxId.equals("")) 
            {
                MaxId = "1";
            }

            rs.close();
            stmt.close();
            return MaxId;

        } 
        catch (Exception e) 
        {
            System.out.println(e);
            // The wrapped exception propagates to Insertar, whose catch rolls back and reports it.
            throw new RuntimeException(e);
        }
        finally
        {
            try { if (rs != null) rs.close(); } catch (Exception ex) {}
            try { if (stmt != null) stmt.close(); } catch (Exception ex) {}
        }
    }
}
