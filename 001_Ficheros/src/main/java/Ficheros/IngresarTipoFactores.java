/*
 * Adds a factor type to pro_maquinas_factores_tipos from a one-field modal dialog. "Ingresar"
 * rejects an empty name and calls Insertar, which takes the next id from LoadMaxId and builds a
 * literal INSERT. Insertar runs the statement, hands the same text to
 * TrasladoCatalogos.insertQuery, and commits, all inside one GeneralTools transaction. Any failure
 * in those steps rolls back and shows an error, leaving the dialog open.
 */
package Ficheros;

import Tools.ApplicationMessages;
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

public class IngresarTipoFactores extends JDialog
{
    private JTextField Campo2=new JTextField();
    private JLabel jLabel3=new JLabel();
    private JPanel jPanel1=new JPanel();
    private XYLayout xYLayout1=new XYLayout();
    private JTable jTable1=null;
    private Connection conn=null;
    private String sql2="";
    Font Tahoma=new Font("Tahoma",Font.PLAIN,11);
    DefaultTableModel dtm=new DefaultTableModel();
    ApplicationMessages Ap = new ApplicationMessages();
    Icon Ok=new ImageIcon(getClass().getResource("/Ficheros/Imagenes/check2.png"));
    Icon Cerrar=new ImageIcon(getClass().getResource("/Ficheros/Imagenes/delete2.png"));
    Vector columns=new Vector();
    Vector Nombrecolumns=new Vector();
    /**
     * Keeps every cell in the flat Vector columns, two per row in row-major order, so row 1,
     * column 0 is element 2. Header names come from Nombrecolumns.
     */
    TableModel dataModel=new AbstractTableModel() {
        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            return columns.size()/2;
        }

        public Object getValueAt(int row,int col) {
            return columns.elementAt(2*(row+1-1)+col);
        }

        public String getColumnName(int column) {
            return Nombrecolumns.elementAt(column).toString();
        }

        public Class getColumnClass(int c) {
            // The type comes from row 0, so the Vector must already hold at least two cells.
            return getValueAt(0,c).getClass();
        }

        public boolean isCellEditable(int row,int col) {
            return false;
        }

        public void setValueAt(Object aValue,int row,int column) {
            // Appends regardless of the row and column passed, so writes must follow row-major
            // order.
            columns.add(aValue);
        }
    };
    private JFrame Ventana=new JFrame();
    private JButton jButton2=new JButton();
    private JButton jButton1=new JButton();
    private GeneralTools Gt=new GeneralTools();
    private JLabel jLabel113=new JLabel();

    /**
     * jbInit runs before conn is stored, and layout exceptions are only printed.
     */
    public IngresarTipoFactores(Frame parent,String title,boolean modal,Connection conn)
    {
        super(parent,title,modal);
        try
        {

            jbInit();
            this.setResizable(false);

            this.conn=conn;
            Gt.centerFrame(this);

            this.setIconImage(Tools.GeneralTools.iconoWifin);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {

        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(325,151));
        this.setTitle("Nueva Via de Transporte");
        this.setFont(new Font("Verdana",Font.PLAIN,11));

        Campo2.setFont(new java.awt.Font("Tahoma",java.awt.Font.PLAIN,13));

        jLabel3.setText("Nombre(*):");
        jLabel3.setFont(new java.awt.Font("Tahoma",java.awt.Font.PLAIN,13));

        jPanel1.setBounds(new Rectangle(5,5,305,70));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);

        jButton2.setText("Cancelar");
        jButton2.setBounds(new Rectangle(160,85,105,25));
        jButton2.setFont(new java.awt.Font("Tahoma",java.awt.Font.PLAIN,13));
        jButton2.setIcon(Cerrar);
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);

            }
        });

        jButton1.setText("Ingresar");
        jButton1.setBounds(new Rectangle(40,85,110,25));
        jButton1.setFont(new java.awt.Font("Tahoma",java.awt.Font.PLAIN,13));
        jButton1.setIcon(Ok);

        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);

            }
        });

        jLabel113.setText("(*)Campos Obligatorios");
        jLabel113.setFont(new java.awt.Font("Verdana",java.awt.Font.BOLD,10));
        jPanel1.add(jLabel113,new XYConstraints(8,38,255,15));
        jPanel1.add(Campo2,new XYConstraints(78,8,215,20));
        jPanel1.add(jLabel3,new XYConstraints(8,13,70,15));

        this.getContentPane().add(jButton1,null);
        this.getContentPane().add(jButton2,null);
        this.getContentPane().add(jPanel1,null);

        // The close box does nothing, so only Cancelar or a successful insert closes the dialog.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }


    /**
     * LoadMaxId runs inside the transaction while the statement is built, and its RuntimeException
     * reaches the catch below and rolls back. A name like Tipo's is written as 'Tipo''s', and a\b
     * as 'a\\b'.
     */
    public boolean Insertar()
    {
        try
        {

            String sql="";

            GeneralTools.START_TRANSACTION();// se inicia transaccion

            // the statement text is also replicated, so backslashes and quotes in the name are escaped
            sql="INSERT INTO " +
                    " pro_maquinas_factores_tipos(ID_FACTOR_TIPO,NOMBRE_FACTOR_TIPO)" +
                    "VALUES(" +
                    LoadMaxId() +
                    ",'" +Campo2.getText().replace("\\","\\\\").replace("'","''")+
                    "')";
            Statement stmt=conn.createStatement();
            try
            {
                stmt.executeUpdate(sql);
            }
            finally
            {
                stmt.close();
            }

            // Runs after the local insert but before the commit, so an exception here also rolls
            // back the local row.
            TrasladoCatalogos.insertQuery(conn,sql,null,null);

            sql2=sql;
            // sql2 is assigned before the commit, so it holds the statement text even if COMMIT
            // then fails.
            GeneralTools.COMMIT();
            return true;

        }

        catch(Exception e)
        {
            GeneralTools.ROLLBACK();
            Ap.GetMessage("Se produjo un Error:\n"+e,1,"Error de Base de Datos");
        }

        return false;
    }


    private void jButton1_actionPerformed(ActionEvent e)
    {
        // Only emptiness is checked. A name made of spaces passes.
        if(Campo2.getText().length()==0)
        {
            Ap.GetMessage("El nombre no puede ser vacio !!!",3,"Mensaje de Sistema");
            this.Campo2.grabFocus();
            return;
        }
        if(Insertar()==true)
        {
            // On failure Insertar has already shown the error, and the dialog stays open for
            // another try.
            dispose();

        }
    }

    private void jButton2_actionPerformed(ActionEvent e)
    {
        Ventana.setEnabled(true);
        dispose();
    }


    /**
     * Returns max(ID_FACTOR_TIPO)+1 as text, so a maximum of 4 gives "5". An empty table gives
     * NULL, which becomes "1". Any error is rethrown as a RuntimeException so the caller's
     * transaction rolls back.
     */
    private  String LoadMaxId()
    {
        try
        {
            Statement stmt=conn.createStatement();
            try
            {
                String sql="Select max(" +
                        "ID_FACTOR_TIPO" +
                        ")  + 1 as max from pro_maquinas_factores_tipos";
                System.out.println(sql);
                String MaxId="";
                ResultSet rs=stmt.executeQuery(sql);

                while(rs.next())
                {
                    MaxId=rs.getString("max");
                }



                if(MaxId==null)
                {
                    MaxId="1";
                }
                if (MaxId.equals(""))
                {
                    MaxId="1";
                }
                rs.close();
                return MaxId;
            }
            finally
            {
                // The statement is closed on both the normal return and the exception path.
                stmt.close();
            }
        }

        catch(Exception e)
        {
            System.out.println(e);
            throw new RuntimeException(e);
        }
    }


}
