/*
 * Shows a window where the user picks which fields of a customer-types listing to include, plus a
 * branch, an active-state filter, a sort field, a direction and an output format, and then runs
 * the listing through ListManager. The constructor fills the branch combo from FrameMain, lays out
 * the window in jbInit, and loads the field catalogue in loadCampos into a flat list that backs
 * the table model. On each button press, cargarCamposMostrar walks the checked rows and collects
 * three things: select expressions, DynamicJasper columns and the total width.
 * jButton2_actionPerformed then completes the SQL and runs it on a connection chosen by branch
 * index.
 */
package Listados;

import Beans.beansGenerico;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Tools.ComboBoxRendererFormatosSalidasReportes;
import Tools.Combos;
import Tools.GeneralTools;
import Tools.ListManager;

import ar.com.fdvs.dj.domain.builders.ColumnBuilder;
import ar.com.fdvs.dj.domain.entities.columns.AbstractColumn;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class listadoClientesTipos extends JFrame
{
    /**
     * Used only by loadCampos to read the field catalogue; the button handler opens or borrows its
     * own connection.
     */
    Connection conn = null;
    private String IdSucursal = "";
    private String NombreSucursal = "";
    private GeneralTools Gt = new GeneralTools ( );
    private JButton jButton2 = new JButton ( );
    /**
     * Rebuilt on every button press from the checked rows, in table order, so it lines up with the
     * select list built into query.
     */
    private ArrayList<AbstractColumn> columnas = new ArrayList<AbstractColumn> ( );
    /**
     * Flat storage of eight values per table row: selected flag, nombre_campo, nombre_jasper,
     * ancho, formato, titulo, tipo_dato and nombre_db. Row r, column c sits at index r*8+c; for
     * example, row 2, column 3 is index 19.
     */
    ArrayList listCampos = new ArrayList ( );
    /**
     * Holds the eight header captions; only the first two are non-empty.
     */
    ArrayList listColumnas = new ArrayList ( );
    TableModel dataModel2 = new AbstractTableModel ( )
    {
        public int getColumnCount ( )
        { 
            return 8;
        }
        public int getRowCount ( )
        { 
            // Integer division, so each row needs a full group of eight values, which loadCampos
            // always adds per record.
            return listCampos.size ( ) / 8;
        }
        public Object getValueAt (int row, int col)
        { 
            return listCampos.get (  ( ( row + 1 ) - 1 ) * 8 + col );
        }
        public String getColumnName (int column)
        { 
            return listColumnas.get ( column ).toString ( );
        }
        public Class getColumnClass (int c)
        {
            // The class comes from row 0's value, so column 0, which holds Boolean objects, is
            // drawn as a checkbox while the String columns draw as text.
            return getValueAt (  0, c ).getClass ( );
        }
        public boolean isCellEditable (int row, int col)
        { 
            // Only the selection flag can be edited; the catalogue values stay read-only.
            if ( col == 0 ) 
            { 
                return true; 
            }
            else
            { 
                return false; 
            } 
        }
        public  void setValueAt (Object aValue, int row, int column) 
        {
            // Writes the edit back into the flat list, so cargarCamposMostrar reads the current
            // checkbox state through getValueAt.
            listCampos.set (row * 8 + column, aValue );
            fireTableCellUpdated ( row, column );
        }
    };
    private JScrollPane jScrollPane1 = new JScrollPane ( );
    private XYLayout xYLayout1 = new XYLayout ( );
    private JTable jTable1 = new JTable ( );
    private JPanel jPanel1 = new JPanel ( );
    private XYLayout xYLayout2 = new XYLayout ( );
    /**
     * Accumulates ", expr" fragments for the checked fields and then becomes the full SQL; it is
     * reset on each press.
     */
    private String query = "";
    /**
     * The sum of the ancho values of the checked fields, passed to ListManager with the columns.
     */
    private int tamanoTotal = 0;
    private JLabel jLabel1 = new JLabel ( );
    private JComboBox orderBy = new JComboBox ( );
    private JLabel jLabel2 = new JLabel ( );
    private JComboBox orderByDireccion = new JComboBox ( );
    private JComboBox nombreSucursal = new JComboBox ( );
    private JLabel jLabel4 = new JLabel ( );
    private JComboBox estado = new JComboBox ( );
    private JLabel jLabel6 = new JLabel ( );
    private JLabel jLabel11 = new JLabel ( );
    private JComboBox formatoSalida = new JComboBox ( );
    
    public listadoClientesTipos (Connection conn, String IdSucursal, String NombreSucursal )
    {
        try
        {
            // Branch names are copied, and the current branch is preselected by its position in
            // idCambioSucursal. That position must match the same index in nombreCambioSucursal
            // and vectorIpConexion, which the button handler relies on.
            Gt.copiarComboBox(nombreSucursal, FrameMain.nombreCambioSucursal);
            nombreSucursal.setSelectedIndex(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal));
            
            // Users who fail ValidarOpcion for option "128" cannot switch away from the
            // preselected branch.
            if(!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false, false))
                nombreSucursal.setEnabled(false);
            
            jbInit ( );            
            setResizable ( false );
            this.NombreSucursal = NombreSucursal;
            this.IdSucursal = IdSucursal;
            // Must be assigned before loadCampos, which queries through this field.
            this.conn = conn;
            this.loadCampos ( );
            Combos.getEstados (estado, true, "-- Todos --");
            Gt.centerFrame   (this);
            formatoSalida.addItem ( "Vista" );
            formatoSalida.addItem ( "Excel" );
            formatoSalida.addItem ( "Pdf" );   
            //Añadiendo el renderer
            formatoSalida.setRenderer(new ComboBoxRendererFormatosSalidasReportes( ));
            setIconImage(GeneralTools.iconoWifin);
        }
        catch(Exception e )
        {
            // Any setup failure is only printed; the window is still constructed.
            e.printStackTrace ( );    
        }
    }
    private void jbInit ( ) throws Exception
    {
        this.setTitle("Listado de Tipos de Clientes");
        this.getContentPane ( ).setLayout (  xYLayout1);
        this.setSize (641, 469);
        // The side image is entry 3 of the images held by LogIn.
        Icon splashIcon = LogIn.getImagenes().get(3);
        Icon execute = new ImageIcon (getClass ( ).getResource ("Imagenes/gears_run.png"));
        this.jButton2.setText ( "   Generar Listado" );
        this.jButton2.setFont (new Font("Tahoma", Font.PLAIN, 13));
        this.jButton2.setIcon (execute);
        this.jButton2.addActionListener (new ActionListener ( )
        {
            public void actionPerformed (ActionEvent e)
            {
                jButton2_actionPerformed (e);
            }
        });
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        xYLayout1.setWidth(641);
        xYLayout1.setHeight(469);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);  
        jPanel1.setLayout(xYLayout2);        
        jPanel1.setBorder (BorderFactory.createEtchedBorder ( EtchedBorder.LOWERED ));                
        jLabel1.setIcon (splashIcon);                        
        orderBy.setFont (new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText ("Ordenar Por:");
        jLabel2.setFont (new Font("Tahoma", Font.PLAIN, 13));  
        orderByDireccion.setFont (new Font("Tahoma", Font.PLAIN, 13));
        nombreSucursal.setFont (new Font("Tahoma", Font.PLAIN, 13));
        jLabel4.setText ("Sucursal:");
        jLabel4.setFont (new Font("Tahoma", Font.PLAIN, 13));
        estado.setFont (new Font("Tahoma", Font.PLAIN, 13));
        jLabel6.setText ("Estado:");
        jLabel6.setFont (new Font("Tahoma", Font.PLAIN, 13));
        jLabel11.setText ("Formato:");
        jLabel11.setFont (new Font("Tahoma", Font.PLAIN, 13));
        // XYLayout places every component at fixed pixel bounds inside the fixed 641x469 frame, so
        // moving one widget means adjusting its neighbours by hand.
        this.getContentPane(). add (jLabel1,   new XYConstraints(5, 5, 235, 430));
        this.getContentPane().add (jPanel1, new XYConstraints(245, 245, 385, 120));
        this.getContentPane(). add (jButton2,   new XYConstraints(245, 390, 385, 40));
        jPanel1.add (jLabel6, new XYConstraints(8, 38, 100, 15));
        jPanel1.add (estado, new XYConstraints(83, 33, 190, 20));
        jPanel1.add (jLabel4, new XYConstraints(8, 13, 100, 15));
        jPanel1.add (nombreSucursal, new XYConstraints(83, 8, 190, 20));
        jPanel1.add (orderByDireccion, new XYConstraints(278, 58, 95, 20));
        jPanel1.add (jLabel2, new XYConstraints(8, 63, 100, 15));
        jPanel1.add (orderBy, new XYConstraints(83, 58, 190, 20));
        jPanel1.add (formatoSalida, new XYConstraints(83, 83, 190, 20));
        jPanel1.add (jLabel11, new XYConstraints(18, 88, 75, 15));
        jScrollPane1.getViewport ( ).add(jTable1, null);
        this.getContentPane().add (jScrollPane1, new XYConstraints(245, 5, 385, 235));
        // The item order matters: index 0 maps to ASC and any other index maps to DESC in the
        // button handler.
        orderByDireccion.addItem ("Ascendente");
        orderByDireccion.addItem ("Descendente");        
    }   
    private void loadCampos ( )
    {
        beansGenerico bean = new beansGenerico ( );
        try
        {
            Statement stmt = conn.createStatement ( );
            // Reads the field definitions of listing 4 in their configured order; each record
            // becomes one table row and one sort option.
            String sql = "select b.id_campo,b.nombre_campo,b.nombre_jasper,b.ancho,b.formato,b.titulo,b.tipo_dato,b.nombre_DB," +
            "b.order_by from  far_listados a, far_listados_detalle b "+
            "where a.id_listado = b.id_listado and a.id_listado = 4 order by orden";
            ResultSet rs = stmt.executeQuery(sql);
            listCampos.clear ( );
            listColumnas.clear ( );
            listColumnas.add (" ");
            listColumnas.add ("Nombre de Columna");
            listColumnas.add ("");
            listColumnas.add ("");
            listColumnas.add ("");
            listColumnas.add ("");
            listColumnas.add ("");
            listColumnas.add ("");
            // One checkbox instance serves as the cell editor for the whole selection column.
            JCheckBox cb = new JCheckBox ( );
            
            String idOpcion = "";
            while (rs.next ( ))
            {
                // getRow is 1-based, so only the first two records start checked: rows 1 and 2 get
                // true, and row 3 onward gets false.
                listCampos.add (rs.getRow ( ) <= 2 ? new Boolean(true) : new Boolean(false) );
                listCampos.add (rs.getString ("nombre_campo"));
                listCampos.add (rs.getString ("nombre_jasper"));
                listCampos.add (rs.getString ("ancho"));
                listCampos.add (rs.getString ("formato"));
                listCampos.add (rs.getString ("titulo"));
                listCampos.add (rs.getString ("tipo_dato"));
                listCampos.add (rs.getString ("nombre_db"));
                // The bean's id is the order_by text, which is placed verbatim after ORDER BY; its
                // name is what the combo shows.
                bean = new beansGenerico ( );
                bean.setId (rs.getString ("order_by"));
                bean.setNombre (rs.getString ("nombre_campo"));
                orderBy.addItem (bean);
            }
            rs.close ( );
            stmt.close ( );
            // The model is attached only after listCampos is filled, so the table sees the rows
            // that were just loaded.
            jTable1.setModel (dataModel2);

            // Columns are looked up by header text; only the selection column and the field-name
            // column get widths, which fill the visible 385-pixel pane.
            jTable1.getColumn (jTable1.getColumnName (0)).setPreferredWidth (30);
            jTable1.getColumn (jTable1.getColumnName (1)).setPreferredWidth (335);
            jTable1.getColumn (jTable1.getColumnName (0)).setCellEditor (new DefaultCellEditor ( cb ));
            jTable1.setRowHeight (20);
            jTable1.setFont (new Font("Tahoma", Font.PLAIN, 13));
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer ( );
            // 0 is SwingConstants.CENTER, so header captions are centred.
            renderer.setHorizontalAlignment (0);
            renderer.setBackground (new Color ( 224, 223, 227 ));
            renderer.setFont (new Font("Verdana", Font.BOLD, 10));
            renderer.setBorder (jTable1.getBorder ( ));
            JTableHeader tj = jTable1.getTableHeader ( );
            tj.setDefaultRenderer (renderer);   
        }
        catch (SQLException e)
        {
            // SQL errors are only printed, which leaves the table without this model and the sort
            // combo empty.
            System.out.println ( e );    
        }
    }

    private void jButton2_actionPerformed (ActionEvent e)
    {
        // This local shadows the field, so the listing runs on the connection of the branch chosen
        // now.
        Connection conn = null;
        try
        {
            
            // The current branch reuses the shared FrameMain.conn; any other branch gets a new
            // connection opened from the IP at the same combo index.
            if(FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).equals(FrameMain.IdSucursal))
                conn = FrameMain.conn;
            else
                conn = LogIn.getcon(FrameMain.vectorIpConexion.elementAt(nombreSucursal.getSelectedIndex()).toString());
                
            HashMap parametros = new HashMap ( );        
            // Resetting the accumulators keeps repeated presses from appending fields twice.
            query = "";
            tamanoTotal = 0;
            columnas.clear ( );
            
            cargarCamposMostrar ( );
            
            // The leading "1" lets every checked field be appended as ", expr", and "WHERE 1=1"
            // lets the state filter start with AND. For example, checked nombre_db values X and Y
            // give "SELECT 1 , X, Y FROM far_clientes_tipos a WHERE 1=1 ". A state filter compares
            // ACTIVO with the selected bean's id.
            query = "SELECT 1 " + query +  " FROM far_clientes_tipos a WHERE 1=1 " + (estado.getSelectedIndex() > 0 ? "AND a.ACTIVO = '" + ((beansGenerico)estado.getSelectedItem ()).getId ()+"' " : " ");
            query += "ORDER BY " + ((beansGenerico)orderBy.getSelectedItem ()).getId () + " " +
            (orderByDireccion.getSelectedIndex() == 0 ? "ASC" : "DESC");        
            System.out.println(query);
            // The report receives the id of the branch at the selected index.
            parametros.put ("idSucursal", FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()));
            ListManager lm = new ListManager ( );
            // Passes the branch name, report key, SQL, column definitions, total width, parameters
            // and chosen format name to ListManager, which produces the output.
            lm.executeList (conn, nombreSucursal.getSelectedItem().toString(), "LISTADO_DE_TIPOS_DE_CLIENTES", query, columnas, tamanoTotal, parametros, formatoSalida.getSelectedItem ( ).toString(),"");
        }
        catch (Exception e1)
        {
            System.out.println(e1);
        }
        finally
        {
            try
            {
                // Only a connection opened here is closed; the shared FrameMain.conn stays open
                // for the rest of the program.
                if (conn != null && conn != FrameMain.conn)
                    conn.close();
            }
            catch (SQLException e2)
            {
                System.out.println(e2);
            }
        }
        
    }

    private void cargarCamposMostrar ( )
    {
        AbstractColumn column;
        // Boolean flags compare as the strings "true"/"false", so only checked rows contribute.
        for (int i = 0; i < jTable1.getModel ( ).getRowCount ( ); i++)
            if (jTable1.getValueAt (i, 0).toString ( ).equals ("true"))
            {
                // Builds a column from nombre_jasper as the property, tipo_dato typed through
                // validarTipoCampo, titulo as the title, ancho as the width and formato as the
                // pattern. A non-numeric ancho or a null cell throws, which the button handler
                // catches, so the listing is not run.
                column = ColumnBuilder.getNew ( ).setColumnProperty (  jTable1.getValueAt (i, 2).toString ( ), ListManager.validarTipoCampo (  jTable1.getValueAt (i, 6).toString ( ) ))
                .setTitle (jTable1.getValueAt (i, 5).toString ( ))
                .setWidth (Integer.parseInt(jTable1.getValueAt (i, 3).toString ( )))
                .setPattern (jTable1.getValueAt (i, 4).toString ( ))
                .build  ( );
                columnas.add (column);
                // For example, checked fields with ancho 100 and 200 give a tamanoTotal of 300.
                tamanoTotal += Integer.parseInt (jTable1.getValueAt (i, 3).toString (  ));
                // The select expressions follow the same row order as columnas, so each query
                // column matches its report column.
                query += ", "+jTable1.getValueAt (i, 7).toString ( );  
            } 
    }
}
