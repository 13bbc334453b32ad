/*
 * Lists the product location types stored in far_productos_ubicaciones_tipos and lets the user
 * view, edit or delete one, or open a separate window to add a new one. LoadTable reads id and
 * description pairs into the flat `columns` vector, which the anonymous table model exposes as two
 * columns. Selecting a row calls SelectValue to fill the detail fields and sets SelectedItem. The
 * edit and delete buttons then choose which of the two overlapping confirm buttons is shown.
 * Confirming runs Actualizar or Eliminar inside a GeneralTools transaction, records a literal SQL
 * copy through TrasladoCatalogos.insertQuery, and reloads the table.
 */
package Ficheros;

import Tools.ApplicationMessages;
import Tools.ConstantesSistema;
import Tools.DbErrors;
import Tools.GeneralTools;

import Traslados.TrasladoCatalogos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * 
 * Administra el control del listado de tipos de ubicaciones de productos, en donde también permite ingresar un nuevo tipo, modificar o eliminar un tipo de ubicacion
 * 
 */
public class CatalogoProductosUbicaciones extends JFrame 
{
    /**********************************************************************************************************
     *     ATRIBUTOS, CONTROLES O OBJETOS 
     **********************************************************************************************************/	
private JScrollPane jScrollPane1 = new JScrollPane();
private JTable jTable1 = new JTable();
/**
 * Shared by every query, update and delete in this class, and passed on to the windows it opens;
 * this class does not close it.
 */
private Connection conn = null;
public Object[] EncabezadosColumnas = {"Codigo","Nombre de Cliente"};
public Object[][] data;
DefaultTableModel dtm = new DefaultTableModel();
Font Tahoma = new Font("Tahoma",Font.PLAIN,11);
/**
 * Becomes true only when the selection listener has loaded a row into the detail fields, and false
 * again after CleanDetail. The edit and delete buttons check it before they change the form state.
 */
public boolean SelectedItem = false;
private JLabel jLabel2 = new JLabel();                                      // etiqueta 1
private JLabel jLabel3 = new JLabel();                                      // etiqueta 2
private JTextField Campo2 = new JTextField();                               // campo descripcion del tipo de ubicacion
/**
 * Holds the id of the loaded record and is the key used by both UPDATE and DELETE. No code here
 * ever makes it editable, so it only changes through SelectValue or CleanDetail.
 */
private JTextField Campo1 = new JTextField();                               // Campo 1, campo de id del tipo de ubicacion (se esta ocupando como identificador global
private JButton jButton1 = new JButton();                                   // boton para actualizar la informacion
private JButton jButton2 = new JButton();                                   // boton para confirmar la eliminacion del registro
private JButton jButton3 = new JButton();                                   // boton para ingresar un nuevo registro
private JButton jButton4 = new JButton();                                   // boton para eliminar el tipo de ubicacion
private JButton jButton5 = new JButton();                                   // boton para editar el tipo de ubicacion
private JPanel jPanel1 = new JPanel();                                      // panel 1
private XYLayout xYLayout1 = new XYLayout();                                // layout panel 1
private JPanel jPanel2 = new JPanel();                                      // panel 2
private XYLayout xYLayout2 = new XYLayout();                                // layout panel 2
/**
 * Flat row-major storage with two entries per row: id, then description. Its size should stay even
 * so that the row count below divides evenly.
 */
Vector columns = new Vector();                                              // guardar los valores de las columnas
/**
 * Header names looked up by column index; LoadTable refills it on every reload.
 */
Vector Nombrecolumns = new Vector();                                        // guardar los nombres de las columnas posiciones
/**
 * Read-only view over `columns` and `Nombrecolumns`. LoadTable sets it on the table after
 * refilling both vectors.
 */
TableModel dataModel = new AbstractTableModel(){                            // modelo de datos para la tabla
    public int getColumnCount(){                                            // metodo de columnas
        return 2;
    }
    
    public int getRowCount(){                                               // metodo de filas 
        // Two vector entries make one row; for example, 6 entries give 3 rows.
        return columns.size()/2;
    }
    public Object getValueAt(int row, int col){                             // obtiene los valores de los vectores y los pasa a la tabla
        // Maps a cell to index row*2+col. For example, row 2, column 1 reads element 5, which is
        // the description of the third row.
        return columns.elementAt((row+1-1)*2+col);}
    
    public String getColumnName(int column){                                // retorna el nombre de la columna
        // Only indexes 0 and 1 are ever asked for, because the column count is fixed at 2.
        return Nombrecolumns.elementAt(column).toString();}
    
    public Class getColumnClass(int c) {                                    // retorna la clase de la columna
        // The class comes from the value in row 0 of that column; both values are Strings from
        // getString.
        return getValueAt(0, c).getClass();}
    
    public boolean isCellEditable(int row, int col){                        // retorna si se puede editar la celda de la tabla
        return false;}
    
    public void setValueAt(Object aValue, int row, int column){             // setea el valor en el row y columna especifico
        // Ignores row and column and appends to the end of the vector. Cells are never editable,
        // so editing through the table does not reach this method.
        columns.add(aValue);                                                // agrega el valor al vector
        }};
    private JPanel jPanel3 = new JPanel();                                  // panel 
    private XYLayout xYLayout3 = new XYLayout();                            // layout panel
    private JLabel jLabel4 = new JLabel();                                  // etiqueta de estado
    /**
     * Holds "Activo" or "Inactivo". Only the first letter, A or I, is written to ESTADO.
     */
    private JComboBox Campo4 = new JComboBox();                             // campo de estado del tipo de ubicacion
    /*** CLASES **************/
    ApplicationMessages Ap = new ApplicationMessages();
    DbErrors            De = new DbErrors();
    GeneralTools        Gt = new GeneralTools();
    /*******************************************************************************************
     *            CONSTRUCTOR, METODO PRINCIPAL
     **************************************************************************************/
    /**
     * Constructor del Formulario Principal 
     * @param conn Objeto de Tipo Connection que permite el acceso a la Base de Datos
     */
    public CatalogoProductosUbicaciones(Connection conn,String IdSucursal){
        // jbInit, LoadTable, centering and the icon all share one try block. An exception in any
        // of them skips the remaining steps and is only printed.
        try 
        {
            this.conn = conn;
            jbInit();
            setResizable(false);
            LoadTable();
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
        }
    
    /** **************************************************************************************
     *              METODOS, FUNCIONES O PROCEDIMIENTOS DE INICIALIZACION DE PANELES, CONTROLES U OBJETOS 
     **************************************************************************************/
    private void jbInit() throws Exception{
           // The content pane uses absolute positioning, so every panel added below needs explicit
           // bounds from setBounds.
           getContentPane().setLayout(null);
           this.setSize(new Dimension(638, 279));
           this.setTitle("Catalogo de Canales Venta");
           jPanel3.setLayout(xYLayout3);
           jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
           jPanel1.setLayout(xYLayout1);
           jPanel1.setBounds(new Rectangle(330, 5, 295, 130));
           jScrollPane1.setBounds(new Rectangle(5, 5, 320, 240));
           jPanel2.setLayout(xYLayout2);
           jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
           jTable1.addMouseListener(new MouseAdapter() 
                                {
                                    public void mouseClicked(MouseEvent e) {
                                        jTable1_mouseClicked(e);
                                    }
                                });
           jLabel2.setText("Codigo");
           jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
           jLabel3.setText("Nombre:");
           jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
           jButton1.setFont(new Font("Verdana", Font.PLAIN, 11));
           // The two confirm buttons start disabled and are only enabled by SetEditableUpdate or
           // SetEditableDelete.
           jButton1.setEnabled(false);
           jButton2.setFont(new Font("Verdana", Font.PLAIN, 11));
           jButton2.setEnabled(false);
           jPanel1.add(Campo4,  new XYConstraints(103, 58, 105, 20));
           jPanel1.add(jLabel4,  new XYConstraints(8, 63, 55, 15));
           jPanel1.add(Campo2,  new XYConstraints(103, 28, 165, 20));
           jPanel1.add(Campo1,      new XYConstraints(103, 3, 65, 20));
           jPanel1.add(jLabel3,   new XYConstraints(8, 33, 50, 15));
           jPanel1.add(jLabel2,  new XYConstraints(8, 8, 110, 15));
           jPanel2.add(jButton5,   new XYConstraints(130, 5, 40, 30));
           jPanel2.add(jButton4,   new XYConstraints(185, 5, 40, 30));
           jPanel2.add(jButton3,   new XYConstraints(75, 5, 40, 30));
           // jButton1 (update) and jButton2 (delete) take the same spot in jPanel3. The
           // SetEditable* and SetNotEditable methods show only one of them at a time.
           jPanel3.add(jButton1, new XYConstraints(125, 5, 40, 30));
           jPanel3.add(jButton2, new XYConstraints(125, 5, 40, 30));
           getContentPane().add(jPanel3,   null);
           getContentPane().add(jPanel2,  null);
           getContentPane().add(jPanel1, null);
           jScrollPane1.getViewport().add(jTable1, null);
           getContentPane().add(jScrollPane1, null);
           ListSelectionModel rowSM = jTable1.getSelectionModel();
           jButton3.addActionListener(new ActionListener() {
                                      public void actionPerformed(ActionEvent e) {
                                          jButton3_actionPerformed(e);
                                      }
                                  });
           jButton2.addActionListener(new ActionListener() {
                                      public void actionPerformed(ActionEvent e) {
                                          jButton2_actionPerformed(e);
                                      }
                                  });
           jButton1.addActionListener(new ActionListener() {
                                      public void actionPerformed(ActionEvent e) {
                                          jButton1_actionPerformed(e);
                                      }
                                  });
           jButton4.addActionListener(new ActionListener() {
                                      public void actionPerformed(ActionEvent e) {
                                          jButton4_actionPerformed(e);
                                      }
                                  });
           jButton5.addActionListener(new ActionListener() {
                                      public void actionPerformed(ActionEvent e) {
                                          jButton5_actionPerformed(e);
                                      }
                                  });
           // The detail fields start read-only. Campo2 only becomes editable through
           // SetEditableUpdate.
           Campo2.setEditable(false);
           Campo1.setEditable(false);
           rowSM.addListSelectionListener(new ListSelectionListener() {
                        public void valueChanged(ListSelectionEvent e) {
                            //Ignore extra messages.
                            if (e.getValueIsAdjusting()) return;
                            ListSelectionModel lsm =
                            (ListSelectionModel)e.getSource();
                            if (lsm.isSelectionEmpty()) {
                              System.out.println("No rows are selected.");

                            }
                            else {
                                                          
                              TableModel model = jTable1.getModel();
                              // With several rows selected, the lowest index is the one loaded.
                              int selectedRow = lsm.getMinSelectionIndex();

                              // Column 0 holds ID_PRODUCTO_UBICACION_TIPO, which is the key
                              // SelectValue queries by.
                              Object data = model.getValueAt(selectedRow, 0);
                                
                              SelectValue(data.toString());
                                
                              SelectedItem = true;
                              // A new selection always returns the form to read-only mode and
                              // cancels any edit or delete that was pending.
                              SetNotEditable();
                            }
                          }
                        });
           
           
           // If a resource path is not found, getResource returns null and ImageIcon throws. That
           // exception stops jbInit and, through the constructor's catch, also skips LoadTable.
           Icon Delete = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_ELIMINAR));
           Icon Edit   = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_EDITAR));
           Icon New    = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_NUEVO));
           Icon Ok     = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_OK));

           jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
           jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
           jButton1.setIcon(Ok);
           jButton2.setIcon(Ok);
           jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
           jLabel4.setText("Activo:");
           jButton5.setToolTipText("Eliminar");
           jButton3.setToolTipText("Ingresar Nuevo");
           Campo2.setToolTipText(null);
           jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
           jPanel3.setBounds(new Rectangle(330, 140, 295, 45));
           Campo1.setFont(new Font("Tahoma", Font.PLAIN, 13));
           Campo2.setFont(new Font("Tahoma", Font.PLAIN, 13));
           jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
           jPanel2.setBounds(new Rectangle(330, 190, 295, 50));
           jButton4.setIcon(Delete);
           jButton5.setIcon(Edit);
           jButton3.setIcon(New);          
                // Each item's first character ("A" or "I") is the value stored in ESTADO, and
                // SelectValue maps stored values back to these items.
                Campo4.addItem("Activo");
                Campo4.addItem("Inactivo");
                
        }

    private void jTable1_mouseClicked(MouseEvent e) {
       
    }
    /** **************************************************************************************
     *              METODOS, FUNCIONES O PROCEDIMIENTOS PARA CARGAR LAS PANTALLAS, COMBOBOX, TABLAS, GRILLAS U OTROS CONTROLES/OBJETOS 
     **************************************************************************************/        
private void LoadTable(){
        Statement stmt = null;
        try {
            // The rows come back ordered by description, so the table order follows names, not
            // ids.
            stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery("select ID_PRODUCTO_UBICACION_TIPO,DESCRIPCION from  far_productos_ubicaciones_tipos oRDER BY DESCRIPCION");
            // The vectors are cleared only after the query has succeeded. If executeQuery throws,
            // the previous rows stay in the table.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add("ID");
            Nombrecolumns.add("Nombre");
            // This third name is never displayed, because getColumnCount returns 2.
            Nombrecolumns.add("Predeterminado");
            while (rs.next()) {
                      columns.add(rs.getString("ID_PRODUCTO_UBICACION_TIPO"));
                      columns.add(rs.getString("DESCRIPCION"));
            }
            rs.close();
            stmt.close();
            // Setting the model again makes the table re-read the row count from the refilled
            // vector.
            jTable1.setModel(dataModel);
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(50);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(250);
            jTable1.setRowHeight(20);
            jTable1.setFont(new java.awt.Font("Tahoma",Font.PLAIN,13));
            // Custom header renderer: centered bold text on a grey background, using the table's
            // border.
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(JLabel.CENTER);
            renderer.setBackground(new Color(224,223,227));
            renderer.setFont(new java.awt.Font("Verdana",Font.BOLD,10));
			renderer.setBorder(jTable1.getBorder());
            JTableHeader tj = jTable1.getTableHeader();
			tj.setDefaultRenderer(renderer);
        }
        catch (SQLException e) {System.out.println(e);}
        finally {
            // Closes the statement on the error path as well; closing an already closed JDBC
            // Statement has no effect.
            try { if (stmt != null) stmt.close(); } catch (SQLException e) {}
        }
        }
public void SelectValue(String code){
        try {
            // Loads a single record by id into Campo1, Campo2 and Campo4. The id is bound as a
            // parameter rather than concatenated into the query.
            PreparedStatement stmt = conn.prepareStatement("select ID_PRODUCTO_UBICACION_TIPO,DESCRIPCION,ESTADO FROM  far_productos_ubicaciones_tipos " + "wHERE ID_PRODUCTO_UBICACION_TIPO = ?");
            stmt.setString(1, code);
            ResultSet rs = stmt.executeQuery();
            // If no row matches, the fields keep their previous values; if several match, the last
            // one read wins.
            while (rs.next()) {
                Campo1.setText(rs.getString("ID_PRODUCTO_UBICACION_TIPO"));
                Campo2.setText(rs.getString("DESCRIPCION"));
                // Only "A" maps to Activo; any other stored state shows as Inactivo.
                if(rs.getString("ESTADO").equals("A")){
                    Campo4.setSelectedItem("Activo");
                
                }
                else{
                
                Campo4.setSelectedItem("Inactivo");
                }
                }
            rs.close();
            stmt.close();
                }
        catch (SQLException e) {System.out.println(e);}
        }    

    /**
     * Edit mode: the description and state can be changed, and only the update confirm button is
     * shown and enabled.
     */
    private void SetEditableUpdate(){
                Campo2.setEditable(true);
                Campo4.setEnabled(true);
                jButton1.setEnabled(true);
                jButton2.setEnabled(false);
                jButton1.setVisible(true);
                jButton2.setVisible(false);
        } 
        
    /**
     * Delete mode: the fields are locked, and only the delete confirm button is shown and enabled.
     */
    private void SetEditableDelete(){
                Campo2.setEditable(false);
                Campo4.setEnabled(false);
                jButton1.setEnabled(false);
                jButton2.setEnabled(true);
                jButton1.setVisible(false);
                jButton2.setVisible(true);
        }  
    /**
     * Neutral mode: the fields are locked, and the delete button stays visible but disabled so the
     * shared slot is not left empty.
     */
    private void SetNotEditable(){
                Campo2.setEditable(false);
                Campo4.setEnabled(false);
                jButton1.setEnabled(false);
                jButton2.setEnabled(false);
                jButton1.setVisible(false);
                jButton2.setVisible(true);
        } 
    public void CleanDetail(){
       Campo2.setText("");
       Campo1.setText("");
       // Campo4 is not editable and has no empty item, so Swing rejects this value and keeps the
       // current state choice.
       Campo4.setSelectedItem("");
       // After clearing, the user must select a row again before editing or deleting.
       SelectedItem = false;
    }   
    
    private void jButton5_actionPerformed(ActionEvent e) {
        // Without a loaded record, Campo1 would be empty and the later UPDATE would have no key,
        // so a warning is shown instead.
        if(SelectedItem){
            SetEditableUpdate();
        }
        else{
            Ap.GetMessage("No ha seleccionado ningun Registro !!!",2,"Mensaje");
        }
    }

    private void jButton4_actionPerformed(ActionEvent e) {
        if(SelectedItem){
            SetEditableDelete();
        }
        else{
            Ap.GetMessage("No ha seleccionado ningun Registro !!!",2,"Mensaje");
        }
    }

      
    private boolean Actualizar () {
        boolean band = false;
        PreparedStatement stmt = null;
        try{
           // Opens the transaction that COMMIT or ROLLBACK below closes. Every path through this
           // method ends in one of the two.
           GeneralTools.START_TRANSACTION();
            stmt = conn.prepareStatement("UPDATE  far_productos_ubicaciones_tipos sET " +
                  "DESCRIPCION = ?, ESTADO = ? where ID_PRODUCTO_UBICACION_TIPO = ?");
            // A literal copy of the update is built for the catalog transfer log. Quotes in the
            // description are doubled and backslashes escaped, so O'Neil becomes 'O''Neil'. The id
            // is appended without quotes.
            String sql;
            // se duplican las comillas simples para que la descripcion no altere la sentencia
            sql = "UPDATE  far_productos_ubicaciones_tipos sET " +
                  "DESCRIPCION ='"+Campo2.getText().replace("\\", "\\\\").replace("'", "''")+"', ESTADO = '"+Campo4.getSelectedItem().toString().substring(0, 1)+"' "+
                  "where ID_PRODUCTO_UBICACION_TIPO = "+Campo1.getText()+ "";
            System.out.println(sql);
            // The statement actually run binds the same three values as parameters. ESTADO is the
            // first letter of the combo item, for example "Inactivo" gives I.
            stmt.setString(1, Campo2.getText());
            stmt.setString(2, Campo4.getSelectedItem().toString().substring(0, 1));
            stmt.setString(3, Campo1.getText());
            stmt.executeUpdate();
            stmt.close();
            //Registra la consulta de actualizacion para el traslado de catalogos
            TrasladoCatalogos.insertQuery(conn, sql, null, null);
            
            // The transfer record is inserted before this COMMIT, so a failure while recording it
            // reaches the catch and its ROLLBACK instead.
            GeneralTools.COMMIT();
            //Si la base de datos NO es centralizada lanza automaticamente el proceso de Traslados
            if(!ConstantesSistema.getES_BASE_CENTRALIZADA())
            {
              //Inicializa el formulario de Sincronización de Catalogos
              TrasladoCatalogos tc = new TrasladoCatalogos(conn);
              // Only on a non-centralized database does the synchronization window open right
              // after a successful commit.
              tc.setVisible(true);
              tc.toFront();
            }
            return true;
               }
      catch (Exception e)  {
          // Any exception, including one from insertQuery or from the synchronization window,
          // rolls back and reports false.
          GeneralTools.ROLLBACK();
          try { if (stmt != null) stmt.close(); } catch (SQLException ex) {}
          Ap.GetMessage(e.toString(),1,"");
          System.out.println(e);
          return false;
            }
          }
    
      private boolean Eliminar () {
          boolean band = false;
          try{
             GeneralTools.START_TRANSACTION();
              PreparedStatement stmt = conn.prepareStatement("delete from  far_productos_ubicaciones_tipos where ID_PRODUCTO_UBICACION_TIPO = ?");
              String sql;
              // Literal copy of the delete for the transfer log, built with the id appended
              // unquoted, the same way as in Actualizar.
              sql = "delete from  far_productos_ubicaciones_tipos where ID_PRODUCTO_UBICACION_TIPO = "+Campo1.getText()+"";
              System.out.println(sql);
              stmt.setString(1, Campo1.getText());
              stmt.executeUpdate();
              stmt.close();
              //Registra la consulta de eliminacion para el traslado de catalogos
              TrasladoCatalogos.insertQuery(conn, sql, null, null);
              
              // The DELETE and its transfer record both run before this commit; the catch below
              // rolls back on any exception.
              GeneralTools.COMMIT();
              //Si la base de datos NO es centralizada lanza automaticamente el proceso de Traslados
              if(!ConstantesSistema.getES_BASE_CENTRALIZADA())
              {
                //Inicializa el formulario de Sincronización de Catalogos
                TrasladoCatalogos tc = new TrasladoCatalogos(conn);
                tc.setVisible(true);
                tc.toFront();
              }
              return true;
                 }
        catch (Exception e)  {
            GeneralTools.ROLLBACK();
            Ap.GetMessage("Error: " + e.toString(),1,"");
            System.out.println(e);
            return false;
              }
            }
                
                    private void jButton1_actionPerformed(ActionEvent e) {
                        // GetMessage with type 4 is used here as a yes/no confirmation. If the
                        // user declines, the form stays in edit mode.
                        if(Ap.GetMessage("Esta Seguro que desea Actualizar este Registro ?",4,"Mensaje de Sistema"))
                        {
                            if(!Actualizar()){
                                Ap.GetMessage("Se produjo un Error en la Actualizacion !!!",1,"Mensaje de Sistema");
                            }
                        // The table is reloaded and the form locked whether the update succeeded
                        // or not, so the table shows what is currently stored.
                        LoadTable();
                        SetNotEditable();
                        }
                    }

    private void jButton2_actionPerformed(ActionEvent e) 
    {
        if(Ap.GetMessage("Esta Seguro que desea Eliminar este Registro ?",4,"Mensaje de Sistema"))
        {
            if(!Eliminar()){
                Ap.GetMessage("Se produjo un Error en la Eliminacion !!!",1,"Mensaje de Sistema");
                }
            LoadTable();
            // The deleted record's data is cleared and SelectedItem reset, so edit and delete need
            // a new selection.
            CleanDetail();
            SetNotEditable();
        }
    }

    private void jButton3_actionPerformed(ActionEvent e) 
    {
        /* abre ventana para ingresar un nuevo tipo de ubicacion */
            IngresarProductosUbicaciones Frame = new IngresarProductosUbicaciones(this,
                                                  "", true,conn);
                                                // The reload below runs only after this setVisible
                                                // call returns, so rows added in that window appear
                                                // once it returns.
                                                Frame.setVisible(true);
                                                CleanDetail();
                                                Campo1.setText("");
                                                // Rebuilds the list so it includes any record added
                                                // in the window that was just shown.
                                                LoadTable();
                                                SetNotEditable();
    }

    private void Campo3_actionPerformed(ActionEvent e) {
    }

}
