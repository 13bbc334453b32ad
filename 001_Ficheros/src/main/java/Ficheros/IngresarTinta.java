/*
 * Registers an existing product as an ink type through a small modal dialog. The "..." button
 * opens a product list that is handed the id field, and a non-empty id afterwards triggers
 * LoadOtherValues, which queries the product and fills the name, discount and taxed fields.
 * "Ingresar" requires both name and id and calls Insertar, which writes a pro_tipos_tinta row
 * inside a GeneralTools transaction. On success the dialog closes and, when the database is not
 * centralized, a catalog transfer window is opened on the same connection.
 */
package Ficheros;

import Farmacias.LogIn;

import Listas.ListaProductosSalidaConCodigoBusqueda;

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

public class IngresarTinta extends JDialog
{
    private JTextField nombreProducto=new JTextField();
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
     * Keeps every cell in the single flat Vector columns, row after row with two cells per row,
     * while Nombrecolumns holds the two header names.
     */
    TableModel dataModel=new AbstractTableModel() {
        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            return columns.size()/2;
        }

        public Object getValueAt(int row,int col) {
            // The index reduces to 2*row+col, so row 2, column 1 reads element 5.
            return columns.elementAt(2*(row+1-1)+col);
        }

        public String getColumnName(int column) {
            return Nombrecolumns.elementAt(column).toString();
        }

        public Class getColumnClass(int c) {
            // The column type comes from row 0, so at least two cells must already be stored or
            // elementAt throws ArrayIndexOutOfBoundsException.
            return getValueAt(0,c).getClass();
        }

        public boolean isCellEditable(int row,int col) {
            return false;
        }

        public void setValueAt(Object aValue,int row,int column) {
            // Appends to the end whatever row and column are passed, so cells must be set in
            // row-major order to land where getValueAt looks for them.
            columns.add(aValue);
        }
    };
    private JFrame Ventana=new JFrame();
    /**
     * Holds the selected product id. It is not added to any container in this dialog, so it is
     * filled only by the product list or by LoadOtherValues.
     */
    private JTextField idProducto=new JTextField();
    private String IdSucursal="";
    /**
     * Its text picks the query in LoadOtherValues: "1" selects the client-specific one. It is also
     * bound twice into that query.
     */
    private JTextField idCliente=new JTextField();
    /**
     * Reset to true at the start of every lookup and cleared as soon as one row comes back.
     */
    boolean productoNoEncontrado=true;
    private JTextField Descuento=new JTextField();
    private JComboBox Gravado=new JComboBox();
    private JButton jButton2=new JButton();
    private JButton jButton1=new JButton();
    private GeneralTools Gt=new GeneralTools();
    private JLabel jLabel113=new JLabel();
    private JButton jButton3=new JButton();

    /**
     * jbInit runs before conn and IdSucursal are stored. An exception while building the layout is
     * printed and swallowed, so the dialog can still be returned half built.
     */
    public IngresarTinta(Frame parent,String title,boolean modal,Connection conn,String IdSucursal)
    {
        super(parent,title,modal);
        try
        {
            jbInit();
            this.setResizable(false);
            this.IdSucursal=IdSucursal;
            this.conn=conn;
            Gt.centerFrame(this);

            this.setIconImage(Tools.GeneralTools.iconoWifin);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The content pane uses absolute bounds (null layout), while the bordered panel places its
     * children with XYConstraints given as x, y, width, height.
     */
    private void jbInit() throws Exception
    {

        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(352,151));
        this.setTitle("Nuevo");
        this.setFont(new Font("Verdana",Font.PLAIN,11));

        nombreProducto.setFont(new java.awt.Font("Tahoma",java.awt.Font.PLAIN,13));

        jLabel3.setText("Nombre:");
        jLabel3.setFont(new java.awt.Font("Tahoma",java.awt.Font.PLAIN,13));

        jPanel1.setBounds(new Rectangle(5,5,340,70));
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
        jButton3.setText("...");
        jButton3.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton3_actionPerformed(e);
            }
        });
        jPanel1.add(jButton3,new XYConstraints(303,8,25,20));
        jPanel1.add(jLabel113,new XYConstraints(35,40,255,15));
        jPanel1.add(nombreProducto,new XYConstraints(70,10,225,20));
        jPanel1.add(jLabel3,new XYConstraints(10,15,50,15));

        this.getContentPane().add(jButton1,null);
        this.getContentPane().add(jButton2,null);
        this.getContentPane().add(jPanel1,null);

        // The window close box is ignored, so the dialog goes away only through Cancelar or a
        // successful Ingresar.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }


    /**
     * Returns true only after the insert commits. Any exception rolls back, shows the error and
     * returns false. The product id is bound as a parameter, and the tipo value is a fixed literal
     * in the statement.
     */
    public boolean Insertar()
    {
        try
        {

            String sql="";

            GeneralTools.START_TRANSACTION();// se inicia transaccion

            sql="INSERT INTO pro_tipos_tinta(id_producto,tipo)VALUES(?,'Tin')";
            PreparedStatement stmt=conn.prepareStatement(sql);
            try
            {
                stmt.setString(1,idProducto.getText());
                stmt.executeUpdate();
            }
            finally
            {
                // The statement is closed even when executeUpdate throws, and that exception then
                // reaches the outer catch, which rolls back.
                stmt.close();
            }

            GeneralTools.COMMIT();
            // The field keeps the text of the last committed insert and is assigned only on
            // success.
            sql2=sql;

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
        // Both fields must be non-empty, though the message names only the product name. Focus
        // goes back to the name field.
        if(nombreProducto.getText().length()==0 || idProducto.getText().length()==0)
        {
            Ap.GetMessage("El nombre no puede ser vacio !!!",3,"Mensaje de Sistema");
            this.nombreProducto.grabFocus();
            return;
        }
        if(Insertar()==true)
        {
            // The dialog is disposed before the transfer window is built, so the new window is not
            // held behind it.
            dispose();
            if(!ConstantesSistema.getES_BASE_CENTRALIZADA())
            {
                TrasladoCatalogos tc=new TrasladoCatalogos(conn);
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
     * Computes the next id as max(id_color)+1 from far_colores: a maximum of 7 gives "8". An empty
     * table yields NULL, which becomes "1", and any exception prints and returns "0".
     */
    private  String LoadMaxId()
    {
        try
        {
            Statement stmt=conn.createStatement();
            String sql="Select max(" +
                    "id_color" +
                    ")  + 1 as max from far_colores";
            System.out.println(sql);
            String MaxId="";
            ResultSet rs=stmt.executeQuery(sql);

            // Only the last row read is kept; an aggregate query gives just one.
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
            stmt.close();
            return MaxId;
        }

        catch(Exception e)
        {
            System.out.println(e);
            return "0";
        }
    }


    private void jButton3_actionPerformed(ActionEvent e) {
        // A fresh Frame serves as owner, and idProducto is passed so the list can write the chosen
        // id into it. The name and brand filters are cleared before the table loads.
        Listas.ListaProductosSalidaConCodigoBusqueda lp=new Listas.ListaProductosSalidaConCodigoBusqueda(new Frame(),"",true,idProducto,new JTextField());
        lp.nombreProducto.setText("");
        lp.setNombreMarca("");
        lp.LoadTable();
        lp.setVisible(true);
        // This check runs after setVisible returns, relying on the list having filled idProducto
        // by then.
        if(!idProducto.getText().equals(""))
        {
            LoadOtherValues(idProducto.getText());
        }
    }

    /**
     * Finds an active, non-expense product whose id or barcode equals Id and copies its name,
     * discount, taxed flag and real id into the dialog's fields. Errors are printed and shown, not
     * thrown.
     */
    private void LoadOtherValues(String Id)
    {
        try
        {
            // This local sql2 shadows the field of the same name. Each sale price is scaled by the
            // branch's extra percentage as price*(1+pct/100), so 100 with 12 gives 112. The
            // equivalent code and default price use MAX over all clients.
            String sql2="SELECT "+
                "a.GARANTIA,a.CODIGO_BARRA,a.ID_PRODUCTO,a.PERMITIR_FACTURAR_MENOS_COSTO,a.PRESENTACION,a.PRECIO_VENTA_1 * (1+obtenerProductoPorcentajeExtra("+IdSucursal+",a.id_producto)/100) AS PRECIO_VENTA_1,a.PRECIO_VENTA_2 * (1+obtenerProductoPorcentajeExtra("+IdSucursal+",a.id_producto)/100) AS PRECIO_VENTA_2,a.PRECIO_VENTA_3 * (1+obtenerProductoPorcentajeExtra("+IdSucursal+",a.id_producto)/100) AS PRECIO_VENTA_3,a.PRECIO_VENTA_4 * (1+obtenerProductoPorcentajeExtra("+IdSucursal+",a.id_producto)/100) AS PRECIO_VENTA_4,a.PRECIO_VENTA_5 * (1+obtenerProductoPorcentajeExtra("+IdSucursal+",a.id_producto)/100) AS PRECIO_VENTA_5,a.NOMBRE_PRODUCTO, a.descuento,a.APLICA_CESC, obtenerDescuentoProducto("+IdSucursal+",a.id_producto) as descuento_programado,\n" +
                            "a.GRAVADO,a.ID_PRODUCTO_FAMILIA,a.IMAGEN,a.ID_TIPO_PRODUCTO, EDITAR_DESCRIPCION, (SELECT MAX(CODIGO) FROM  far_productos_clientes b WHERE a.ID_PRODUCTO = b.ID_PRODUCTO ) CODIGO_EQUIVALENTE, (SELECT MAX(b.PRECIO_PREDETERMINADO) FROM far_clientes a, far_clientes_tipos b WHERE a.ID_TIPO_CLIENTE = b.ID_TIPO_CLIENTE ) AS PRECIO_PREDETERMINADO, NULL AS ULTIMO_PRECIO, a.fovial, a.cotrans, a.fosalud FROM far_productos a " +
                            " WHERE (a.ID_PRODUCTO = ? OR a.CODIGO_BARRA = ?) AND a.ACTIVO = 'A' AND a.es_gasto = 'No' " ;

            // The client-specific variant narrows the equivalent code and default price to one
            // client id. Its four placeholders are bound by prepararConsultaCliente.
            String sql3="SELECT "+
                        "a.GARANTIA,a.CODIGO_BARRA,a.ID_PRODUCTO,a.PERMITIR_FACTURAR_MENOS_COSTO,a.PRESENTACION,a.PRECIO_VENTA_1 * (1+obtenerProductoPorcentajeExtra("+IdSucursal+",a.id_producto)/100) AS PRECIO_VENTA_1,a.PRECIO_VENTA_2 * (1+obtenerProductoPorcentajeExtra("+IdSucursal+",a.id_producto)/100) AS PRECIO_VENTA_2,a.PRECIO_VENTA_3 * (1+obtenerProductoPorcentajeExtra("+IdSucursal+",a.id_producto)/100) AS PRECIO_VENTA_3,a.PRECIO_VENTA_4 * (1+obtenerProductoPorcentajeExtra("+IdSucursal+",a.id_producto)/100) AS PRECIO_VENTA_4,a.PRECIO_VENTA_5 * (1+obtenerProductoPorcentajeExtra("+IdSucursal+",a.id_producto)/100) AS PRECIO_VENTA_5,a.NOMBRE_PRODUCTO, a.descuento,a.APLICA_CESC, obtenerDescuentoProducto("+IdSucursal+",a.id_producto) as descuento_programado,\n" +
                            "a.GRAVADO,a.ID_PRODUCTO_FAMILIA,a.IMAGEN,a.ID_TIPO_PRODUCTO, EDITAR_DESCRIPCION,  (SELECT CODIGO FROM  far_productos_clientes b WHERE a.ID_PRODUCTO = b.ID_PRODUCTO AND b.ID_CLIENTE = ?) CODIGO_EQUIVALENTE, (SELECT DISTINCT b.PRECIO_PREDETERMINADO FROM far_clientes a, far_clientes_tipos b WHERE a.ID_TIPO_CLIENTE = b.ID_TIPO_CLIENTE AND a.ID_CLIENTE = ?) AS PRECIO_PREDETERMINADO, NULL as ultimo_precio, a.fovial, a.cotrans, a.fosalud FROM far_productos a WHERE (a.ID_PRODUCTO = ? OR a.CODIGO_BARRA = ?) AND a.ACTIVO = 'A' and a.es_gasto = 'No' "  ;


            System.out.println(sql2);

            long tiempo=System.currentTimeMillis();

            ResultSet rs=null;
            PreparedStatement stmt=null;

            if(LogIn.getBaseDatos()=="evita")
                stmt=prepararConsultaCliente(sql3,Id);
            else
            if(idCliente.getText().equals("1"))
                stmt=prepararConsultaCliente(sql3,Id);
            else
            {
                stmt=conn.prepareStatement(sql2);
                stmt.setString(1,Id);
                stmt.setString(2,Id);
            }
            try
            {
            rs=stmt.executeQuery();


            int count=0;
            boolean primerPrecio=true;

            productoNoEncontrado=true;

            // Every row overwrites the fields, so if the id matches one product and the barcode
            // another, the last row read wins.
            while(rs.next())
            {
                productoNoEncontrado=false;
                nombreProducto.setText(rs.getString("Nombre_producto"));
                // The programmed discount is used unless it is 0, in which case the product's own
                // discount is used instead. Either way it is formatted with up to five decimals.
                Descuento.setText(GeneralTools.FormatValue("#.#####",rs.getDouble("Descuento_programado") == 0 ? rs.getDouble("Descuento"):rs.getDouble("Descuento_programado")));
                Gravado.setSelectedItem(rs.getString("gravado"));

                // Replacing the typed value with the row's id means a barcode lookup ends with the
                // real product id in the field.
                idProducto.setText(rs.getString("id_producto"));

                if(rs.getString("id_tipo_producto").equals("1"))
                {
                }

            }

            }
            finally
            {
                // rs can still be null here if executeQuery threw, so it is checked before
                // closing.
                if(rs!=null)
                    rs.close();
                stmt.close();
            }
            // An empty Id finds nothing but shows no message.
            if(productoNoEncontrado && !Id.equals(""))
            {
                Ap.GetMessage("El producto no existe.",1,"");
                this.idProducto.grabFocus();

            }
            // Prints the lookup time in milliseconds.
            System.out.println("Tiempo de Seleccion de producto: " + (System.currentTimeMillis() - tiempo));
        }

        catch(Exception e)
        {
            System.out.println(e);
            Ap.GetMessage("Se produjo un Error:\n"+e,1,"Error de Base de Datos");
        }
    }

    /**
     * Binds parameters in the order the placeholders appear in the client query: client id for the
     * equivalent code, client id for the default price, then Id for the product id and Id for the
     * barcode. Any other SQL passed here must use that same order.
     */
    private PreparedStatement prepararConsultaCliente(String sql,String Id) throws SQLException
    {
        PreparedStatement stmt=conn.prepareStatement(sql);
        stmt.setString(1,idCliente.getText());
        stmt.setString(2,idCliente.getText());
        stmt.setString(3,Id);
        stmt.setString(4,Id);
        return stmt;
    }


}
