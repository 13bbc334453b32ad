/*
 * Window that lists the correlative number ranges set up for a branch, joined with their operation
 * type. The user can filter them by operation type and cash register and open forms to create,
 * edit or delete them. LoadTable queries far_sucursales_correlativos into a flat Vector that an
 * inline table model reads; it reruns whenever the window is activated or a filter combo fires.
 * Releasing the mouse or a key on the table runs valueChanged, which rereads the chosen record
 * through SelectValue into private fields. The edit button and double-click pass those fields to a
 * CorrelativosSucursal form, so a row must be selected first.
 */
package Configuraciones;

import EllaVex.beansTipoDocumentos;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class CorrelativosSucursalVer extends JFrame
{
    private void btnAsignar_actionPerformed(ActionEvent e) {
        
    }
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JButton btnNuevo = new JButton();
    private JButton btnEditar = new JButton();
    private JButton btnEliminar = new JButton();
    /**
     * Connection supplied by the caller and used for every query here; this class never closes it.
     */
    private Connection conn=null;
    public String IdSucursal="0";
    public String NombreSucursal="";
    /**
     * The fields from here to NoActual, plus idCaja, cache the last record loaded by SelectValue
     * and are what the edit button and double-click hand to CorrelativosSucursal. They keep their
     * old values until another load succeeds.
     */
    private String IdCorrelativo="";
    private String NombreTipoOperacion=null;
    private String NoAutorizacion=null;
    private String SerieAutorizada=null;
    private String SerieAutorizadaInicio=null;
    private String SerieAutorizadaFin=null;
    private String FechaAutorizacion=null;
    private String idCaja=null;
    private int IdTipoOperacion=0;
    private int Desde=0;
    private int Hasta=0;
    private int NoActual=0;
    Vector doc=new Vector();
    GeneralTools Gt=new GeneralTools();
    ApplicationMessages Apm= new ApplicationMessages();

    private JTable jTable1  = new JTable();
    Font Tahoma = new Font("Tahoma",Font.PLAIN,11);
    public boolean SelectedItem=false;
    /**
     * Table data is stored row by row with ten values per row: row r, column c is at index 10*r+c,
     * so row 2, column 3 is element 23.
     */
    Vector columns=new Vector();
    Vector Nombrecolumns = new Vector();
    /**
     * Read-only model over columns and Nombrecolumns with no data of its own; LoadTable refills
     * those vectors and sets the model again to refresh the view.
     */
    TableModel dataModel = new AbstractTableModel()
    {
      public int getColumnCount()
      {
        return 10;
      }
      public int getRowCount() {
        // Integer division by the ten values per row; for 30 elements this reports 3 rows.
        return  columns.size()/10;
      }
      public Object getValueAt(int row, int col) {
        // 10*(row+1-1) reduces to 10*row; for row 1, column 2 this reads element 12.
        return columns.elementAt(10 * (row + 1 - 1) + col);
      }
      public String getColumnName(int column) {
          return Nombrecolumns.elementAt(column).toString();
        }
      public Class getColumnClass(int c) {
          // The column type comes from the value in row 0, and JTable picks its renderer from it,
          // e.g. Integer for the code column. This needs every cell to be non-null, which
          // LoadTable ensures by storing empty strings.
          return getValueAt(0, c).getClass();
      }
      public boolean isCellEditable(int row, int col)
      {
        return (false);
      }
      public void setValueAt(Object aValue, int row, int column) {
        columns.add(aValue);
      }
    };
    JComboBox cmbBuscDocumento = new JComboBox();
    /**
     * Icons are found with getResource relative to this class's package, so the Imagenes folder
     * must sit beside it on the classpath.
     */
    private Icon add     =  new ImageIcon(getClass().getResource("Imagenes/folder_add.png"));
    private Icon edit    =  new ImageIcon(getClass().getResource("Imagenes/folder_edit.png"));
    private Icon delete  =  new ImageIcon(getClass().getResource("Imagenes/folder_delete.png"));
    private Icon find    =  new ImageIcon(getClass().getResource("Imagenes/folder_view.png"));
    private Icon refresh    =  new ImageIcon(getClass().getResource("Imagenes/folder_refresh.png"));
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JComboBox nombreTipoDocumento = new JComboBox();
    private JLabel jLabel2 = new JLabel();
    private JComboBox nombreCaja = new JComboBox();
    public CorrelativosSucursalVer(Connection conn,String IdSucursal,String NombreSucursal)
    {
        this.conn=conn;
        this.IdSucursal=IdSucursal;
        this.NombreSucursal=NombreSucursal;
        try
        {
            jbInit();
            this.setResizable(false);
            // Registers are loaded for FrameMain.IdSucursal, the application's current branch, not
            // for the IdSucursal passed in. LoadTable treats index 0 of this combo as no register
            // filter.
            Gt.loadCajas(conn, FrameMain.IdSucursal, nombreCaja,false, "-- Todas --");            
            loadTipoOperaciones();
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }
    }
    /**
     * Rebuilds the table for this window's branch. It adds to the SQL only the filters that are
     * selected and binds parameters in the same order. It then reloads both vectors and sets the
     * model, column widths and header renderer again.
     */
    private void LoadTable()
    {
        try
        {            
            boolean filtroTipo=nombreTipoDocumento.getSelectedIndex()>0;
            boolean filtroCaja=nombreCaja.getSelectedIndex()>0;
            // With both filters the WHERE reads id_sucursal=? and b.id_tipo_operacion = ? and
            // a.id_caja = ?, which needs three parameters. With neither filter only the branch
            // placeholder remains. Rows come newest correlative first.
            String sql="select * from far_sucursales_correlativos as a inner join far_tipo_operaciones as b on (b.id_tipo_operacion=a.id_tipo_operacion) where id_sucursal=? "+
                    (filtroTipo?"and b.id_tipo_operacion = ? ":" ")+
                    (filtroCaja?"and a.id_caja = ? ":" ")+
                    " ORDER BY id_correlativo desc";
            PreparedStatement stmt=conn.prepareStatement(sql);
            try
            {
            // parameters follow the order of the optional filters above
            int param=1;
            stmt.setString(param++, IdSucursal);
            if(filtroTipo)
            {
                // The type id comes from the selected beansTipoDocumentos item; the index-0
                // placeholder, whose id is empty, never gets here because filtroTipo excludes it.
                stmt.setString(param++, String.valueOf(((beansTipoDocumentos)nombreTipoDocumento.getSelectedItem()).getIdTipoDocumento()));
            }
            if(filtroCaja)
            {
                // The register filter binds the selected item's string form, so that text must
                // equal the stored id_caja value.
                stmt.setString(param++, String.valueOf(nombreCaja.getSelectedItem()));
            }
            ResultSet rs=stmt.executeQuery();
            // The vectors are cleared only after the query succeeds, so an SQL error leaves the
            // previous rows on screen. Clearing them keeps each reload from appending to the old
            // rows.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add("Codigo");
            Nombrecolumns.add("Tipo Operacion");
            Nombrecolumns.add("Caja");
            Nombrecolumns.add("Desde");
            Nombrecolumns.add("Hasta");
            Nombrecolumns.add("No. Actual");
            // Four blank headers label the authorization number, series start, series end and
            // authorization date columns filled below.
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            while(rs.next())
            {
                // Each result row appends exactly ten values in header order; one value more or
                // less would shift every later cell into the wrong row and column.
                columns.add(rs.getInt("id_correlativo"));
                columns.add(rs.getString("nombre_tipo_operacion"));
                // #AQUI PIDE LA SUCURSAL, SI LA SUCURSAL ESTA EN CAJAS O SUCURSALES
                    if(FrameMain.idTipoCajaCambioSucursal.get(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal)).toString().equals("2"))
                    {
                    	columns.add(rs.getString("id_caja"));
                    }
                    else
                    {
                    	columns.add(FrameMain.NombreSucursal);
                    }  

                columns.add(rs.getInt("desde"));
                columns.add(rs.getInt("hasta"));
                columns.add(rs.getInt("no_actual"));
                // Nulls in the four authorization columns become empty strings so that every cell
                // is non-null, which getColumnClass needs.
                if(rs.getString("no_Autorizacion")==null)
                {
                    columns.add("");
                }
                else
                {
                    columns.add(rs.getString("no_Autorizacion"));
                }
                if(rs.getString("serie_autorizada_inicio")==null)
                {
                    columns.add("");
                }
                else
                {
                    columns.add(rs.getString("serie_autorizada_inicio"));
                }
                if(rs.getString("serie_autorizada_fin")==null)
                {
                    columns.add("");
                }
                else
                {
                    columns.add(rs.getString("serie_autorizada_fin"));
                }                
                if(rs.getString("fecha_autorizacion")==null)
                {
                    columns.add("");
                }
                else
                {
                    columns.add(rs.getString("fecha_autorizacion"));
                }
            }
            rs.close();
            }
            finally
            {
            // The finally block closes the statement even if reading rows throws.
            stmt.close();
            }
            // Setting the model makes JTable rebuild its columns, which drops earlier widths, so
            // sizes are set again after every reload. The six named columns get explicit widths;
            // the blank-named ones keep default widths.
            jTable1.setModel(dataModel);
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(65);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(195);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(65);
            jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(65);
            jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(65);
            jTable1.setRowHeight(20);
            jTable1.setFont(new java.awt.Font("Tahoma",java.awt.Font.PLAIN,13));
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            // AQUI SE CAMBIA EL COLOR DE FONDO Y EL COLOR DE LA LETRA DE LOS TITULOS DE LA TABLA
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224,223,227));
            renderer.setFont(new java.awt.Font("Verdana",Font.BOLD,10));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj = jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);
        }
        catch(SQLException e)
        {
            // SQL errors are only printed; the table keeps whatever model it had.
            System.out.println(e);
        }
    }
    /**
     * Runs on mouse and key release in the table. It reads the code in column 0 of the selected
     * row, loads that record into the cached fields and marks the selection.
     */
    public void valueChanged()
    {
        TableModel model = jTable1.getModel();
        int selectedRow = jTable1.getSelectedRow();
        if(selectedRow<0)
        {
            return;
        }
        Object data1 = model.getValueAt(selectedRow, 0);
        SelectValue(data1.toString());
        // SelectValue clears the selection when its query fails, so this second check stops
        // SelectedItem and IdCorrelativo from being set for a record that was not loaded.
        if(jTable1.getSelectedRow()<0)
        {
            return;
        }
        SelectedItem=true;
        IdCorrelativo=data1.toString();
    }
    /**
     * Loads one correlative by id into the cached fields used by edit and double-click. If the
     * query returns no row, the fields keep their earlier values; if it returned several, the last
     * one would win.
     */
    public void SelectValue(String code)
    {
        try
        {
            String sql="select * from far_sucursales_correlativos as a inner join far_tipo_operaciones as b on (b.id_tipo_operacion=a.id_tipo_operacion) where id_correlativo=?";
            PreparedStatement stmt=conn.prepareStatement(sql);
            stmt.setString(1, code);
            ResultSet rs=stmt.executeQuery();
            while(rs.next())
            {
                IdCorrelativo=rs.getString("id_correlativo");
                NombreTipoOperacion=rs.getString("nombre_tipo_operacion");
                IdTipoOperacion=rs.getInt("id_tipo_operacion");
                Desde=rs.getInt("desde");
                Hasta=rs.getInt("hasta");
                // #AQUI PIDE LA SUCURSAL, SI LA SUCURSAL ESTA EN CAJAS O SUCURSALES
                    if(FrameMain.idTipoCajaCambioSucursal.get(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal)).toString().equals("2"))
                    {
                    	idCaja=rs.getString("id_caja");
                    }
                    else
                    {
                        idCaja=FrameMain.NombreSucursal;
                    }                    

                
                NoActual=rs.getInt("no_actual");
                NoAutorizacion=rs.getString("no_Autorizacion");
                SerieAutorizadaInicio=rs.getString("serie_autorizada_inicio");
                SerieAutorizadaFin=rs.getString("serie_Autorizada_fin");
                FechaAutorizacion=rs.getString("fecha_autorizacion");
                SerieAutorizada=rs.getString("SERIE_AUTORIZADA");
            }
            rs.close();
            stmt.close();
        }
        catch(SQLException e){
            System.out.println(e);
            jTable1.clearSelection();
            Apm.GetMessage("No se pudo cargar el registro", 1,"Error");
        }
    }

    private void jbInit() throws Exception
    {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(597, 387));
        this.setTitle("Correlativos Sucursal");
        // Each time this window becomes active, for example when the user comes back from a
        // CorrelativosSucursal form, the selection is cleared and the table is read again, so
        // changes made there show up here.
        this.addWindowListener(new java.awt.event.WindowAdapter(){public void windowActivated(WindowEvent e){this_windowActivated(e);}});
        jScrollPane1.setBounds(new Rectangle(5, 50, 575, 220));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jPanel1.setBounds(new Rectangle(0, 275, 580, 70));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        btnNuevo.setSize(new Dimension(40, 30));
        btnNuevo.setText("Nuevo");
        btnNuevo.setIcon(add);
        btnNuevo.setMargin(new Insets(2, 2, 2, 2));
        btnNuevo.setHorizontalTextPosition(SwingConstants.CENTER );
        btnNuevo.setVerticalTextPosition(SwingConstants.BOTTOM );
        btnNuevo.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnNuevo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnNuevo_actionPerformed(e);
            }
        });
        btnEditar.setText("Editar");
        btnEditar.setIcon(edit);
        btnEditar.setMargin(new Insets(2, 2, 2, 2));
        btnEditar.setHorizontalTextPosition(SwingConstants.CENTER );
        btnEditar.setVerticalTextPosition(SwingConstants.BOTTOM );
        btnEditar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnEditar.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnEditar_actionPerformed(e);
            }
        });
        jPanel2.setBounds(new Rectangle(5, 5, 575, 40));
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setLayout(xYLayout2);
        jLabel1.setText("Tipo Documento:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreTipoDocumento.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreTipoDocumento.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                nombreTipoDocumento_actionPerformed(e);
            }
        });
        jLabel2.setText("Caja:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreCaja.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreCaja.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                nombreCaja_actionPerformed(e);
            }
        });
        jPanel1.add(btnEliminar, new XYConstraints(133, 3, 60, 55));
        jPanel1.add(btnEditar, new XYConstraints(68, 3, 60, 55));
        jPanel1.add(btnNuevo, new XYConstraints(3, 3, 60, 55));
        jScrollPane1.getViewport().add(jTable1, null);
        jPanel2.add(nombreCaja, new XYConstraints(378, 8, 180, 20));
        jPanel2.add(jLabel2, new XYConstraints(343, 13, 115, 15));
        jPanel2.add(nombreTipoDocumento, new XYConstraints(113, 8, 220, 20));
        jPanel2.add(jLabel1, new XYConstraints(8, 13, 115, 15));
        this.getContentPane().add(jPanel2, null);
        this.getContentPane().add(jPanel1, null);
        this.getContentPane().add(jScrollPane1, null);
        btnEliminar.setText("Borrar");
        btnEliminar.setIcon(delete);
        btnEliminar.setMargin(new Insets(2, 2, 2, 2));
        btnEliminar.setHorizontalTextPosition(SwingConstants.CENTER );
        btnEliminar.setVerticalTextPosition(SwingConstants.BOTTOM );
        btnEliminar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnEliminar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnEliminar_actionPerformed(e);
            }
        });
        // Columns keep the widths set in LoadTable instead of being stretched to fill the
        // viewport.
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.addMouseListener(new MouseAdapter()
        {
            public void mouseReleased(MouseEvent e) {
                jTable1_mouseReleased(e);
            }
            public void mouseClicked(MouseEvent e) {
                jTable1_mouseClicked(e);
            }
        });
        jTable1.addKeyListener(new KeyAdapter(){
            public void keyReleased(KeyEvent e) {
                jTable1_keyReleased(e);
            }
        });
    }
    /**
     * Deletes the selected correlative after a selection check, permission option "103" and a
     * confirmation. It uses the IdCorrelativo cached by valueChanged, removes the record through
     * ConfiguracionesClass and then deletes its rows in far_usuarios_por_documentos_correlativos.
     */
    private void btnEliminar_actionPerformed(ActionEvent e)
    {
           if(jTable1.getSelectedRow()<0)
           {
               Apm.GetMessage("Debe seleccionar un registro", 1,"Error");
               return;
           }
           if(FrameMain.s.ValidarOpcion("103",FrameMain.idUsuario,conn,true,false))
           {
               boolean tr=Apm.GetMessage("¿Está seguro de Elimiar este Correlativo?", 4,"Confirmación");
               if(tr)
               {
                ConfiguracionesClass cc=new ConfiguracionesClass(conn);
                cc.EliminarCorrelativoDocumento(IdCorrelativo);
                EliminarChild(Integer.valueOf(IdCorrelativo));
                jTable1.clearSelection();
               }
           }    
    }
    private void btnNuevo_actionPerformed(ActionEvent e)
    {
        if(FrameMain.s.ValidarOpcion("101",FrameMain.idUsuario,conn,true,false))
        {
         // Opens a blank form with zero ids and ranges and empty strings. The exception is idCaja,
         // which carries whatever the last SelectValue cached and is null if no record has been
         // loaded yet.
         CorrelativosSucursal cs= new CorrelativosSucursal(conn,IdSucursal,NombreSucursal,0,0,null,"",0,0,0,"","","","",idCaja,"");
         cs.setVisible(true);
        }    
    }
    private void this_windowActivated(WindowEvent e)
    {
        jTable1.clearSelection();
        LoadTable();
    }

    private void btnEditar_actionPerformed(ActionEvent e)
    {
           if(jTable1.getSelectedRow()<0)
           {
               Apm.GetMessage("Debe seleccionar un registro", 1,"Error");
               return;
           }
           if(FrameMain.s.ValidarOpcion("102",FrameMain.idUsuario,conn,true,false))
           {
            // Permission option "102". The form gets the record cached when the row was last
            // selected, with 1 where the new-record form gets 0.
            CorrelativosSucursal cs= new CorrelativosSucursal(conn,IdSucursal,NombreSucursal,IdTipoOperacion,1,IdCorrelativo,NombreTipoOperacion,Desde,Hasta,NoActual,NoAutorizacion,SerieAutorizadaInicio,SerieAutorizadaFin,FechaAutorizacion,idCaja,SerieAutorizada);
            cs.setVisible(true);
           }    
    }
    private void jTable1_mouseReleased(MouseEvent e)
    {
        valueChanged();
    }
    private void jTable1_keyReleased(KeyEvent e)
    {
        valueChanged();
    }
    /**
     * AWT sends mouseReleased before mouseClicked, so by the second click valueChanged has already
     * cached the clicked row. This opens that row in the same form the Editar button uses.
     */
    private void jTable1_mouseClicked(MouseEvent e)
    {
        if (e.getClickCount()==2)
        {
            CorrelativosSucursal cs= new CorrelativosSucursal(conn,IdSucursal,NombreSucursal,IdTipoOperacion,1,IdCorrelativo,NombreTipoOperacion,Desde,Hasta,NoActual,NoAutorizacion,SerieAutorizadaInicio,SerieAutorizadaFin,FechaAutorizacion,idCaja,SerieAutorizada);
            cs.setVisible(true);
        }
    }

    /**
     * Any change of either filter combo reruns the query with the new filters.
     */
    private void nombreTipoDocumento_actionPerformed(ActionEvent e)
    {
         LoadTable();
    }

    private void nombreCaja_actionPerformed(ActionEvent e)
    {
        LoadTable();
    }
    private void loadTipoOperaciones()
    {
        try
        {
            Statement stmt=conn.createStatement();
            String sql="SELECT id_tipo_operacion,nombre_tipo_operacion FROM far_tipo_operaciones WHERE columna_correlativo<>'' order by nombre_tipo_operacion";
            System.out.println(sql);
            beansTipoDocumentos bean = new beansTipoDocumentos();
            bean.setNombreTipoDocumento("-- Todos --");
            bean.setIdTipoDocumento("");
            nombreTipoDocumento.addItem(bean);
            ResultSet rs=stmt.executeQuery(sql);
            while(rs.next())
             {
                 bean = new beansTipoDocumentos();
                 bean.setNombreTipoDocumento(rs.getString("nombre_TIPO_OPERACION"));
                 bean.setIdTipoDocumento(rs.getString("id_TIPO_OPERACION"));
                 nombreTipoDocumento.addItem(bean);
            }
            rs.close();
            stmt.close();
        }
            catch(Exception e)
        {
            System.out.println(e);
        }
    }
    /**
     * Deletes the user-to-correlative links for the given correlative id. Errors are printed and
     * not rethrown, so the caller goes on either way, and the finally block closes the statement.
     */
    private void EliminarChild(int code)
    {
        PreparedStatement stmtDelete=null;
        try
        {
            String sqlDelete="delete from far_usuarios_por_documentos_correlativos where id_correlativo = ? ";
            stmtDelete=conn.prepareStatement(sqlDelete);  
            stmtDelete.setInt(1, code);
            stmtDelete.executeUpdate();
        }
        catch(Exception e1)
        {e1.printStackTrace();}
        finally
        {
            if(stmtDelete!=null)
            {
                try{stmtDelete.close();}catch(SQLException e2){e2.printStackTrace();}
            }
        }
        
    }
}
