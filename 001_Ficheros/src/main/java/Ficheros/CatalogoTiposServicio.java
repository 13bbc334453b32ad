/*
 * Shows the service-type records of far_ordenes_trabajo_tipo_servicios in a Swing window and lets
 * the user view, edit, deactivate or add them. LoadTable reads every row with an id above zero
 * into a flat vector, and an anonymous table model shows that vector as three columns. Selecting a
 * row calls SelectValue, which queries that id, fills the name, description and active fields, and
 * stores the id in codigo. The edit and deactivate buttons open a form mode only once a row is
 * selected. The shared confirm spot then runs Actualizar or Eliminar inside a GeneralTools
 * transaction, logs the SQL through TrasladoCatalogos and reloads the table, while the new-record
 * button opens an IngresarServicio window.
 */
package Ficheros;

import Beans.beansSincronizacionCatalogos;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.DbErrors;
import Tools.GeneralTools;

import Traslados.TrasladoCatalogos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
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
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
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

/* 
 * Sistema de Gestion para Farmacia
 * CatalogoTiposServicio.java
 */

public class CatalogoTiposServicio extends JFrame {
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();

    //Conexion
    private Connection conn = null;

    public Object[] EncabezadosColumnas = { "Codigo", "Nombre de Cliente" };
    public Object[][] data;

    DefaultTableModel dtm = new DefaultTableModel();
    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
    /**
     * Set to true by the row-selection listener and back to false by CleanDetail. The edit and
     * deactivate buttons check it before unlocking the form; without it they only show a warning.
     */
    public boolean SelectedItem = false;
    private JLabel jLabel3 = new JLabel();
    private JTextField Campo2 = new JTextField();

    private JButton jButton1 = new JButton();
    private JButton jButton2 = new JButton();
    private JButton jButton3 = new JButton();
    private JButton jButton4 = new JButton();
    private JButton jButton5 = new JButton();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    /**
     * Holds the table data row by row, three entries per record in the order id, name,
     * description. Two records give six elements, and row 1, column 2 is element 3*1+2 = 5.
     */
    Vector columns = new Vector();
    /**
     * Header names for the model, cleared and refilled with the three labels on each LoadTable
     * call.
     */
    Vector Nombrecolumns = new Vector();
    /**
     * A read-only view over the columns vector rather than a copy. Once LoadTable refills the
     * vector, the model reports the new rows through these methods.
     */
    TableModel dataModel = new AbstractTableModel() {
        public int getColumnCount() {
          return 3;
        }

        public int getRowCount() {
          // Integer division turns the flat element count into a row count, so six elements give
          // two rows.
          return columns.size() / 3;
        }

        public Object getValueAt(int row, int col) {
          // The index reduces to 3*row+col. For example, row 2, column 1 reads element 7.
          return columns.elementAt(3 * (row + 1 - 1) + col);
        }

        public String getColumnName(int column) {
          return Nombrecolumns.elementAt(column).toString();
        }

        public Class getColumnClass(int c) {
          // Takes the column type from the first row's value and falls back to String when that
          // value is null.
          return getValueAt(0, c) == null ? String.class : getValueAt(0, c).getClass();
        }

        public boolean isCellEditable(int row, int col) {
          return false;
        }

        public void setValueAt(Object aValue, int row, int column) {
          // Appends the value to the end of the vector and ignores row and column. Since
          // isCellEditable returns false, JTable editing does not reach this method.
          columns.add(aValue);
        }
    };
    private JPanel jPanel3 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private JLabel jLabel4 = new JLabel();
    private JLabel jLabel1 = new JLabel();
    private JTextArea txtDescr = new JTextArea();
    /**
     * Its items are blank, "Activo" and "Inactivo". The first letter of the chosen item becomes
     * the ACTIVO flag written by Actualizar.
     */
    private JComboBox Campo4 = new JComboBox();

    //Codigo para extraer informacion de la tabla
    public String codigo = "";

    //ApplicationMessages
    ApplicationMessages Ap = new ApplicationMessages();

    //DbErros
    DbErrors De = new DbErrors();

    //GeneralTools
    GeneralTools Gt = new GeneralTools();

    //JScroll
    private JScrollPane jScrollPane2 = new JScrollPane(txtDescr);
    private JScrollBar jScrollBar1 = new JScrollBar();

    /**
     * The connection is stored before jbInit and LoadTable because LoadTable queries through it.
     * jbInit runs first so the table and its selection listener exist before data is loaded. Any
     * exception is only printed, so the window can still be created with a partly built state.
     */
    public CatalogoTiposServicio(Connection conn)
    {
        try {
            this.conn = conn;
            jbInit();
            setResizable(false);
            LoadTable();
            Gt.centerFrame((JFrame) this);
            setIconImage(GeneralTools.iconoWifin);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit()
        throws Exception {   
        // With a null layout, the panels and the table scroll pane appear only where their
        // setBounds calls place them.
        getContentPane().setLayout(null);
        this.setSize(new Dimension(638, 293));
        this.setTitle("Catalogo Tipos de servicio");
        jPanel3.setLayout(xYLayout3);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBounds(new Rectangle(330, 5, 295, 150));
        jScrollPane1.setBounds(new Rectangle(5, 5, 320, 255));
        jPanel2.setLayout(xYLayout2);
        // Auto-resize is off so the 300-pixel preferred width set on the name column in LoadTable
        // is kept.
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                jTable1_mouseClicked(e);
            }
        });
        jLabel3.setText("Nombre:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
                jButton1.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        jButton1.setEnabled(false);
                jButton2.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        jButton2.setEnabled(false);
        jPanel1.add(jScrollPane2,  new XYConstraints(83, 33, 200, 70));
        // txtDescr is also added to jScrollPane2's viewport further down. A Swing component has
        // only one parent, so that later add decides where it finally sits.
        jPanel1.add(txtDescr,  new XYConstraints(83, 33, 200, 70));
        jPanel1.add(jLabel1, new XYConstraints(8, 33, 80, 15));
        jPanel1.add(Campo4, new XYConstraints(83, 113, 105, 20));
        jPanel1.add(jLabel4, new XYConstraints(8, 113, 50, 15));
        jPanel1.add(Campo2, new XYConstraints(83, 8, 200, 20));
        jPanel1.add(jLabel3, new XYConstraints(8, 8, 50, 15));
        jPanel2.add(jButton5, new XYConstraints(130, 5, 40, 30));
        jPanel2.add(jButton4, new XYConstraints(185, 5, 40, 30));
        jPanel2.add(jButton3, new XYConstraints(75, 5, 40, 30));
        // jButton1 (confirm update) and jButton2 (confirm deactivate) share the same position. The
        // Set* methods make only one of them visible at a time, so they act as a single confirm
        // button.
        jPanel3.add(jButton1, new XYConstraints(125, 5, 40, 30));
        jPanel3.add(jButton2, new XYConstraints(125, 5, 40, 30));
        this.getContentPane().add(jPanel3, null);
        this.getContentPane().add(jPanel2, null);
        this.getContentPane().add(jPanel1, null);

        jScrollPane1.getViewport().add(jTable1, null);
        jScrollPane2.getViewport().add(txtDescr, null);
        this.getContentPane().add(jScrollPane1, null);

        ListSelectionModel rowSM = jTable1.getSelectionModel();
        jButton3.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) {  jButton3_actionPerformed(e);  }  });     
        jButton2.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) {  jButton2_actionPerformed(e);  }  });
        jButton1.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) {  jButton1_actionPerformed(e);  }  });        
        jButton4.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) {  jButton4_actionPerformed(e);  }  });        
        jButton5.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) {  jButton5_actionPerformed(e);  }  });        
        Campo2.setEditable(false);
        txtDescr.setEditable(false);
        txtDescr.setLineWrap(true);        
        txtDescr.setWrapStyleWord(true);

        //Listener para las columnas
        rowSM.addListSelectionListener(new ListSelectionListener() {
            // Runs when the table selection changes. It reads the id from model column 0, loads
            // that record into the form and locks the fields again.
            public void valueChanged(ListSelectionEvent e) {
              //Ignore extra Messages.
              if (e.getValueIsAdjusting()) return;

              ListSelectionModel lsm = (ListSelectionModel)e.getSource();
              // An empty selection, such as the one left by clearSelection in LoadTable, only
              // prints a line and leaves the form as it is.
              if (lsm.isSelectionEmpty()) {
                  System.out.println("No rows are selected.");
              } else {                
                //Se selecciona los item
                TableModel model = jTable1.getModel();
                // Uses the lowest selected index, so with several rows selected only the first one
                // is loaded.
                int selectedRow = lsm.getMinSelectionIndex();
                // Column 0 holds ID_TIPO_SERVICIO. It is shrunk to zero width in the view but
                // stays in the model, so it can still be read here.
                Object data = model.getValueAt(selectedRow, 0);
                //Enviamos a buscar la informacion de la tabla
                SelectValue(data.toString());
                SelectedItem = true;
                //Bloqueamos los JTextField
                SetNotEditable();
              }
            }
        });
        jLabel1.setText("Descripcion:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Image paths come from GeneralTools constants and are resolved as resources through this
        // class.
        Icon Delete = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_ELIMINAR));
        Icon Edit = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_EDITAR));
        Icon New = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_NUEVO));
        Icon Ok = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_OK));
                jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
                                jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                                jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
                                jButton1.setIcon(Ok);
                                jButton2.setIcon(Ok);
                                Campo4.setFont(new Font("Tahoma", Font.PLAIN, 13));
                                Campo4.setEnabled(false);
                                jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
                                jLabel4.setText("Activo:");
                                jButton5.setToolTipText("Editar Registro");
                                jButton3.setToolTipText("Ingresar Nuevo");
                                Campo2.setToolTipText(null);
                                jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel3.setBounds(new Rectangle(330, 160, 295, 45));
        Campo2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setBounds(new Rectangle(330, 210, 295, 50));
        jButton4.setIcon(Delete);
        jButton4.setToolTipText("Desactivar Registro");
        jButton5.setIcon(Edit);
        jButton3.setIcon(New);
       
        //Estado (Activo Inactivo)
        Campo4.addItem("");
        // The blank entry lets CleanDetail clear the combo. "Activo" and "Inactivo" reduce to 'A'
        // and 'I' through substring(0,1) in Actualizar.
        Campo4.addItem("Activo");
        Campo4.addItem("Inactivo");
    }

    /**
     * Row loading is handled by the selection listener registered in jbInit, and this click
     * handler has an empty body.
     */
    private void jTable1_mouseClicked(MouseEvent e) {
    }

    //Metodo para cargar la tabla
    private void LoadTable() {
        // Each call rebuilds both vectors from a fresh query, so records changed by update,
        // deactivate or insert show up afterward.
        try {
            Statement stmt = conn.createStatement();
            try {
            //Enviamos la consulta SQL y pasamos el resultado al objeto ResultSet
            ResultSet rs = stmt.executeQuery("select * from  far_ordenes_trabajo_tipo_servicios where id_tipo_servicio>0 ");                        
            //Limpiamos los Vectores                     
            columns.removeAllElements();
            // Both vectors are emptied before refilling; otherwise rows from earlier loads would
            // pile up in the flat data.
            Nombrecolumns.removeAllElements();
            //Llenamos el vector de las Columnas
            Nombrecolumns.add("Codigo");
            Nombrecolumns.add("Nombre");
            Nombrecolumns.add("Descripcion");
            
            //Mientras existan registros
            while (rs.next())
            {
                // Each record appends exactly three values, in the order the model's index formula
                // expects.
                columns.add(rs.getString("ID_TIPO_SERVICIO"));
                columns.add(rs.getString("NOMBRE"));
                columns.add(rs.getString("DESCRIPCION"));
            }
            rs.close();
            } finally {
            // The statement is closed in finally even when the query fails. The SQLException still
            // reaches the outer catch, which prints it and shows a message.
            stmt.close();
            }
            // Setting the model rebuilds the table's columns. The width, header and hiding
            // settings below must therefore come after this call or they would be lost.
            jTable1.setModel(dataModel);
            // Column 1 is Nombre, so the name column gets most of the table's width.
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(300);
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
                        
            // This renderer is used for the header only, giving centered bold labels on a grey
            // background.
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            //Centramos el Encabezado
            renderer.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
                        renderer.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj = jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);
            // Clearing the selection fires the listener with an empty selection, so no record is
            // reloaded at this point.
            jTable1.clearSelection();
            //Hide column            
            jTable1.getColumnModel().getColumn(0).setMaxWidth(0);
            jTable1.getColumnModel().getColumn(0).setMinWidth(0);
            jTable1.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(0);
            jTable1.getTableHeader().getColumnModel().getColumn(0).setMinWidth(0);
        }
        catch (java.sql.SQLException e) {
                System.out.println(e);
                Ap.GetMessage(e.toString(),1,"");
        }
    }//Load table

    //Metodo para seleccionar valor
    public void SelectValue(String code) {        
          // The code string is placed directly into the WHERE clause as a number. Each matching
          // row overwrites the fields, so the last one wins. With no match the form keeps its old
          // contents.
          try {
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery("select * FROM  far_ordenes_trabajo_tipo_servicios WHERE ID_TIPO_SERVICIO = "+code+" order by NOMBRE");
            while (rs.next())
            {
              codigo=rs.getString("ID_TIPO_SERVICIO");
              Campo2.setText(rs.getString("NOMBRE"));
              txtDescr.setText(rs.getString("DESCRIPCION"));
              // Any ACTIVO value other than "A" selects "Inactivo" in the combo.
              if (rs.getString("ACTIVO").equals("A")) Campo4.setSelectedItem("Activo");
              else Campo4.setSelectedItem("Inactivo");
            }
            rs.close();
            stmt.close();
          }
          catch (java.sql.SQLException e)
          {
            // SQL errors here are only printed, so the form may show partial or stale data.
            System.out.println(e);
          }
    }

    //Metodo para permitir la Edicion
    private void SetEditableUpdate() {
        // Unlocks the name, description and active fields and shows the update confirm button in
        // the shared spot.
        Campo2.setEditable(true);
        txtDescr.setEditable(true);
        Campo4.setEnabled(true);
        txtDescr.setEditable(true);
        jButton1.setEnabled(true);
        jButton2.setEnabled(false);
        jButton1.setVisible(true);
        jButton2.setVisible(false);
    }

    //Metodo para permitir la Eliminacion
    private void SetEditableDelete() {
        // Keeps every field locked and shows only the deactivate confirm button, so the loaded
        // record can be deactivated but not changed.
        Campo2.setEditable(false);
        txtDescr.setEditable(false);
        Campo4.setEnabled(false);
        jButton1.setEnabled(false);
        jButton2.setEnabled(true);
        jButton1.setVisible(false);
        jButton2.setVisible(true);
    }

    //Metodo para Bloquear los campos
    private void SetNotEditable() {
        // Locks the form and disables both confirm buttons. jButton2 stays visible, so the shared
        // spot shows a greyed-out button.
        Campo2.setEditable(false);
        txtDescr.setEditable(false);
        Campo4.setEnabled(false);
        jButton1.setEnabled(false);
        jButton2.setEnabled(false);
        jButton1.setVisible(false);
        jButton2.setVisible(true);
    }

    //Metodo para limpiar los Tags
    public void CleanDetail() {
        // Choosing the blank combo entry and resetting SelectedItem means edit and deactivate warn
        // until another row is selected.
        Campo2.setText("");
        txtDescr.setText("");
        Campo4.setSelectedItem("");
        SelectedItem = false;
    }

    /**
     * Enters update mode only after a row has been selected.
     */
    private void jButton5_actionPerformed(ActionEvent e) {                      
        if (SelectedItem) SetEditableUpdate();
        else Ap.GetMessage("No ha seleccionado ningun Registro !!!",2,"Mensaje");
    }    
    
    /**
     * Enters deactivate mode only after a row has been selected.
     */
    private void jButton4_actionPerformed(ActionEvent e) {                      
        if (SelectedItem) SetEditableDelete();
        else Ap.GetMessage("No ha seleccionado ningun Registro !!!",2,"Mensaje");
    }
    
    /**
     * band becomes true only after COMMIT. If a later step such as the sync lookup throws, the
     * method skips the rollback and still returns true.
     */
    private boolean Actualizar() {
        boolean band=false;
        try {
            GeneralTools.START_TRANSACTION();
            Statement stmt = conn.createStatement();
            //Se duplican las comillas simples para no romper la sentencia
            String sql ="UPDATE  far_ordenes_trabajo_tipo_servicios SET NOMBRE ='"+ Campo2.getText().replace("\\", "\\\\").replace("'", "''")+"', DESCRIPCION ='"+ txtDescr.getText().replace("\\", "\\\\").replace("'", "''")+"', ACTIVO = '"+Campo4.getSelectedItem().toString().substring(0,1)+"' where ID_TIPO_SERVICIO = "+codigo+"";
            System.out.println(sql);
            stmt.executeUpdate(sql);
            stmt.close();              
            // The same SQL text is handed to TrasladoCatalogos inside the open transaction, before
            // COMMIT.
            TrasladoCatalogos.insertQuery(conn,sql,null,null);
      GeneralTools.COMMIT();
      band=true;
      //  **************************************************************************   
        //  LLAMAMOS A SINCRONIZACION DE CATALOGOS SI LA SINC. ESTA ACTIVADA Y COMUNICADA
        //  **************************************************************************  
        beansSincronizacionCatalogos bean = Gt.obtenerCatalogosSincronizados(conn,FrameMain.IdSucursal);               
        // A TrasladoCatalogos window opens only when the branch's sync settings return "Si" from
        // getGastos.
        if(bean.getGastos().equals("Si")){     
            TrasladoCatalogos tc = new TrasladoCatalogos(conn);      
            tc.setVisible(true); 
            tc.toFront();                  
        }
      //  **************************************************************************
        //  **************************************************************************
            return true;
        }
        catch (Exception e)
        {
            // Rolls back only when COMMIT was not reached; after a commit there is nothing left to
            // undo.
            if (!band) GeneralTools.ROLLBACK();
            System.out.println(e);
            return band;
        }
    }// Actualizar

    //Metodo para Eliminar un registro
    private boolean Eliminar() {
        // Deactivation is a soft delete that sets activo to 'I' on the selected id. It follows the
        // same transaction, logging and sync steps as Actualizar, and also shows the error text to
        // the user.
        boolean band=false;
        try {
            GeneralTools.START_TRANSACTION();
            Statement stmt = conn.createStatement();
            String sql ="update far_ordenes_trabajo_tipo_servicios set activo='I'where ID_TIPO_SERVICIO = "+codigo+"";
            System.out.println(sql);
            stmt.executeUpdate(sql);
            stmt.close();              
            TrasladoCatalogos.insertQuery(conn,sql,null,null);
      GeneralTools.COMMIT();
      band=true;
      //  **************************************************************************   
        //  LLAMAMOS A SINCRONIZACION DE CATALOGOS SI LA SINC. ESTA ACTIVADA Y COMUNICADA
        //  **************************************************************************  
        beansSincronizacionCatalogos bean = Gt.obtenerCatalogosSincronizados(conn,FrameMain.IdSucursal);               
        if(bean.getGastos().equals("Si")){     
            TrasladoCatalogos tc = new TrasladoCatalogos(conn);      
            tc.setVisible(true); 
            tc.toFront();                  
        }
      //  **************************************************************************
        //  **************************************************************************
            return true;
        }
        catch (Exception e)
        {
            if (!band) GeneralTools.ROLLBACK();
            Ap.GetMessage("Error: "+e.toString(),1,"");
            System.out.println(e);
            return band;
        }
    }//Eliminar 

    /**
     * GetMessage with type 4 acts as a yes/no confirmation. The table is reloaded and the form
     * locked whether or not the update succeeded.
     */
    private void jButton1_actionPerformed(ActionEvent e) {                      
      if (Ap.GetMessage("Esta Seguro que desea Actualizar este Registro ?",4,"Mensaje de Sistema"))
      {
        if (!Actualizar()) Ap.GetMessage("Se produjo un Error en la Actualizacion !!!",1,"Mensaje de Sistema");
        LoadTable();        
        SetNotEditable();
      }
    }

    /**
     * After deactivation the form is cleared as well, so the deactivated record is no longer shown
     * as the current one.
     */
    private void jButton2_actionPerformed(ActionEvent e) {                      
      if (Ap.GetMessage("Esta Seguro que desea Desactivar este Registro ?",4,"Mensaje de Sistema"))
      {
        if (!Eliminar()) Ap.GetMessage("Se produjo un Error al Desactivar !!!",1,"Mensaje de Sistema");
        LoadTable();
        CleanDetail();        
        SetNotEditable();
      }
    }
    
    /**
     * After setVisible returns, the form is cleared and the table reloaded, so a newly entered
     * record is picked up by the next LoadTable.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        IngresarServicio Frame = new IngresarServicio(this,"",true,conn);
        
        Frame.setLocationRelativeTo(null);        
        Frame.setVisible(true);
        
        CleanDetail();
        LoadTable();
        SetNotEditable();               
    }    
    
}
