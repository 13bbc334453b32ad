/*
 * Shows the activities stored for one production stage in a fixed-size window and lets the user
 * create, edit, delete or annul them. The constructor stores the connection, user and stage,
 * builds the widgets in jbInit, then calls LoadTable. LoadTable reads the rows into the columns
 * list and attaches dataModel to jTable1. dataModel serves every cell straight from that list,
 * mapping sorted rows through its indexes array. Each button handler except Nuevo takes the
 * activity id from column 7 of the selected row, then either opens a peltaVioNuevo window or acts
 * through a beanPeltaVio. Delete and annul then call LoadTable again.
 */
package PeltaVio;

import Beans.beanPeltaVio;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class peltaVioAdministrador extends JFrame
{
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JButton btnBorrar = new JButton();
  private JButton btnAgregar = new JButton();
  private JButton btnEditar = new JButton();
  private JLabel jLabel1 = new JLabel();
  private JTable jTable1 = new JTable();
  private JButton btnAnular = new JButton();
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel3 = new JLabel();
  private JTextField txtNombreLinea = new JTextField();
  private JTextField txtIdLinea = new JTextField();
  private JLabel jLabel2 = new JLabel();
  /**
   * Supplied by the caller and shared with every peltaVioNuevo window and bean call made here;
   * nothing in this class closes it.
   */
  private Connection conn = null;
  private String idUsuario = "";
  /**
   * Bound as the only query parameter in LoadTable and passed on unchanged to peltaVioNuevo.
   */
  private String idEtapa = "";
  private String nombreEtapa  = "";
  private int SelectedRow = 0;
  DefaultTableModel dtm = new DefaultTableModel();
  Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
  private String idDescuento = "";
  public boolean SelectedItem = false;
  /**
   * Overwritten on every getValueAt call, so it holds the list index of the last cell rendered,
   * not the user's selection.
   */
  private int rowIndex;
  private Icon actualizar = new ImageIcon(getClass().getResource("Imagenes/edit.png"));
  private Icon add = new ImageIcon(getClass().getResource("Imagenes/add2.png"));
  private Icon anular = new ImageIcon(getClass().getResource("Imagenes/delete2.png"));
  private Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/printer.png"));
  private Icon delete = new ImageIcon(getClass().getResource("Imagenes/garbage.png"));

  
  /**
   * Backing store for dataModel, kept in query order (highest activity id first); sorting never
   * reorders this list, only the model's indexes array.
   */
  ArrayList<beanPeltaVio> columns = new ArrayList<beanPeltaVio>();
      
     SortableTableModel dataModel = new SortableTableModel()
     {
         // Must stay in step with the switch statements below, which cover exactly columns 0 to 7.
         public int getColumnCount() {
             return 8;
         }

         // Tracks the list directly, so clearing and refilling it in LoadTable changes the row
         // count without any model event.
         public int getRowCount() 
         {            
              return columns.size();
             
         }
         public String getColumnName(int column) 
         {
             switch (column) 
             {
                 case 0:
                     return ("Codigo");
                 case 1:
                     return ("Nombre Actividad");
                 case 2:
                     return ("Estado");
                case 3:
                     return ("Usuario Crea.");
                case 4:
                     return ("Fecha Crea.");
                case 5:
                     return ("Usuario Mod.");
                 case 6:
                     return ("Fecha Mod.");
                 case 7:
                     return ("Corr.");
             }
             return "";
         }
          
         // Column 7 is the numeric activity id; declaring it Integer makes JTable use its number
         // renderer for it, while the rest render as text.
         public  Class getColumnClass(int c) {
             
             switch (c) 
             {
                 case 0:
                     return (String.class);
                 case 1:
                     return (String.class);
                 case 2:
                     return (String.class);
                 case 3:
                     return (String.class);
                 case 4:
                     return (String.class);
                 case 5:
                     return (String.class);
                 case 6:
                     return (String.class);
                 case 7:
                     return (Integer.class);
             }
             return Object.class;
        }


        // Every cell is read-only, so the table never opens an editor and setValueAt is reached
        // only through direct calls.
        public boolean isCellEditable(int row, int col) 
        { 
            return false;
        }
        
         // Translates a view row into a list index before reading the bean: with indexes = {2, 0,
         // 1}, view row 0 reads columns.get(2). Before any sort, indexes is null and rows map one
         // to one.
         public Object getValueAt(int row, int column) 
         { 
               rowIndex = row;
               if (this.indexes!=null)   rowIndex = indexes[row];

               beanPeltaVio bean = columns.get(rowIndex);

                  switch (column) 
                  {
                     case 0:
                        return(bean.getCodigo());
                     case 1:
                        return(bean.getNombreEtapaActividad());
                     case 2:
                         return(bean.getActivo());
                     case 3:
                        return(bean.getIdUsuarioCreacion());
                     case 4:
                        return(bean.getFechaCreacion());
                     case 5:
                        return(bean.getIdUsuarioMod());
                     case 6:
                        return(bean.getFechaMod());
                     case 7:
                        return(bean.getIdEtapaActividad());                
                  }
               // Reached only for a column outside 0 to 7, yielding a blank placeholder object
               // rather than null.
               return new Object();
         }
         
         // Converts each value with toString before storing it, so a null aValue throws
         // NullPointerException.
         public void setValueAt(Object aValue, int row, int column) 
         {
             beanPeltaVio bean = columns.get(row);
             switch (column) 
             {
                case 0:
                    bean.setCodigo(aValue.toString());
                    break;
                case 1:
                    bean.setNombreEtapaActividad(aValue.toString());                   
                    break;
                case 2:
                    bean.setActivo(aValue.toString());
                    break;
                case 3:
                     bean.setIdUsuarioCreacion(aValue.toString());  
                     break;
                case 4:
                     bean.setFechaCreacion(String.valueOf(aValue.toString())); 
                     break;
                case 5:
                     bean.setIdUsuarioMod(aValue.toString()); 
                     break;
                case 6:
                     bean.setFechaMod(String.valueOf(aValue.toString()));                      
                     break;
                case 7:
                     // The id column must hold digits; anything else throws NumberFormatException
                     // and the cell event is not fired.
                     bean.setIdEtapaActividad(Integer.parseInt(aValue.toString()));                       
                     break;
             }
             // Tells listeners such as the JTable to repaint just this cell.
             fireTableCellUpdated(row, column);
         }
     };
     /**
      * Used as a dialog helper: the int argument picks the message kind, and where a boolean is
      * returned the handlers treat false as a refusal.
      */
     private ApplicationMessages Ap = new ApplicationMessages();
    GeneralTools Gt = new GeneralTools();

  /**
   * Builds the window for one stage; any exception during setup is only printed, leaving a frame
   * that may be partly built.
   */
  public peltaVioAdministrador(Connection conn,String  idUsuario,String  idEtapa,String  nombreEtapa)
  {
    try
    {
      this.conn = conn;
      this.idUsuario = idUsuario;
      this.idEtapa = idEtapa;
      this.nombreEtapa = nombreEtapa;
      this.txtIdLinea.setText(idEtapa);
      this.txtNombreLinea.setText(nombreEtapa);
      // Must run before LoadTable, which sets the model and column widths on the jTable1 that
      // jbInit has just placed; it also sets the frame size before Gt.centerFrame is called.
      jbInit();
      this.setResizable(false);
      Gt.centerFrame(this);
      LoadTable();
      this.setIconImage(GeneralTools.iconoWifin);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  /**
   * Reloads the stage's activities from the database, rebinds dataModel and reapplies column
   * widths and sorting; the add, edit, delete and annul flows depend on it to show current data.
   */
  public void LoadTable()
  {
     PreparedStatement stmt = null;
     ResultSet rs = null;
     try{         
        // The join keeps only activities whose stage row exists, the CASE turns ACTIVO 'A' into
        // "Activa" and any other value into "Anulada", and "order by 1" sorts on
        // ID_ETAPA_ACTIVIDAD, highest first, capped at 3000 rows.
        String sql = "select a.ID_ETAPA_ACTIVIDAD,a.ID_ETAPA,a.NOMBRE_ETAPA_ACTIVIDAD,CASE a.ACTIVO WHEN 'A' THEN 'Activa' ELSE 'Anulada' END AS ACTIVO,a.ID_USUARIO_CREACION,a.FECHA_CREACION,a.ID_USUARIO_MOD,a.FECHA_MOD,a.CODIGO from pro_lineas_produccion_etapas_actividades a, pro_lineas_produccion_etapas b  where a.ID_ETAPA = b.ID_ETAPA AND a.ID_ETAPA = ? order by 1 DESC limit 3000";        
        stmt = conn.prepareStatement(sql);
        stmt.setString(1, idEtapa);
        rs = stmt.executeQuery();
        // Cleared only after the query succeeds, so a failing query leaves the previous rows in
        // place.
        columns.clear();
        
        while (rs.next())
        {
           beanPeltaVio bean = new beanPeltaVio();
           bean.setIdEtapaActividad(rs.getInt("ID_ETAPA_ACTIVIDAD"));             
           bean.setIdEtapa(rs.getInt("ID_ETAPA"));  
           bean.setNombreEtapaActividad(rs.getString("NOMBRE_ETAPA_ACTIVIDAD"));
           // The stage name comes from the field, not the query, so every bean carries the name
           // passed to the constructor.
           bean.setNombreEtapa(nombreEtapa);
           bean.setActivo(rs.getString("ACTIVO"));
           bean.setIdUsuarioCreacion(rs.getString("ID_USUARIO_CREACION"));
           bean.setFechaCreacion(rs.getString("FECHA_CREACION"));
           bean.setIdUsuarioMod(rs.getString("ID_USUARIO_MOD"));
           bean.setFechaMod(rs.getString("FECHA_MOD"));
           bean.setCodigo(rs.getString("CODIGO"));
         
           columns.add(bean);
         }
         rs.close();
         stmt.close();
         // Setting the model again rebuilds the table's columns from it, which is why the widths
         // below are reapplied on every reload; column 7 keeps its default width.
         jTable1.setModel(dataModel);
         // Looks columns up by header text, which works because the eight headers are distinct.
         jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(80);
         jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(245);
         jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(90);
         jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(75);
         jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(100);
         jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(100);
         jTable1.getColumn(jTable1.getColumnName(6)).setPreferredWidth(100);
         jTable1.setRowHeight(20);
         jTable1.setFont(new Font("Tahoma",Font.PLAIN,13));
         
         DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
         renderer.setHorizontalAlignment(SwingConstants.CENTER);
         renderer.setBackground(new Color(224,223,227));
         renderer.setFont(new Font("Verdana",Font.BOLD,10));
         renderer.setBorder(jTable1.getBorder());
          
         JTableHeader tj = jTable1.getTableHeader();
         
         GeneralTools.setTableSorted(jTable1, tj,0);        
         // Drops any selection left from before the reload, since a row index could now point at a
         // different activity.
         jTable1.clearSelection();
      }catch(SQLException e){System.out.println(e);}     
      finally{
         // Repeats the close for the error path; closing an already closed ResultSet or Statement
         // has no effect under JDBC.
         if (rs != null) try{rs.close();}catch(SQLException e2){}
         if (stmt != null) try{stmt.close();}catch(SQLException e2){}
      }

  }

 
  /**
   * Places every component with absolute bounds on a null-layout content pane sized 566 by 414;
   * only jPanel1 uses XYLayout, whose constraints are x, y, width and height.
   */
  private void jbInit() throws Exception
  {
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(566, 414));
    this.setTitle("Administrador de Actividades de Producci\u00f3n");
    // Keeps the preferred widths set in LoadTable instead of squeezing all columns into the
    // 545-pixel viewport.
    jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    jScrollPane1.setBounds(new Rectangle(5, 75, 545, 225));
    jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    btnBorrar.setText(Gt.underlineString("Borrar",1));
    btnBorrar.setFont(new Font("Tahoma", Font.PLAIN, 13));
    btnBorrar.setMargin(new Insets(2, 2, 2, 2));
    btnBorrar.setHorizontalTextPosition(SwingConstants.CENTER);    
    
    btnBorrar.setVerticalTextPosition(SwingConstants.BOTTOM);   
    btnBorrar.setIcon(delete);
    btnBorrar.setBounds(new Rectangle(485, 305, 65, 70));
    btnBorrar.setMnemonic('B');
    btnBorrar.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnBorrar_actionPerformed(e);
      }
    });
    btnAgregar.setText(Gt.underlineString("Nuevo",1));
    btnAgregar.setMnemonic('N');
    btnAgregar.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnAgregar.setMargin(new Insets(2, 2, 2, 2));
    btnAgregar.setHorizontalTextPosition(SwingConstants.CENTER);
    btnAgregar.setFont(new Font("Tahoma", Font.PLAIN, 13));
    btnAgregar.setIcon(add);
    btnAgregar.setBounds(new Rectangle(5, 305, 60, 70));
    btnAgregar.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnAgregar_actionPerformed(e);
      }
    });
    btnEditar.setText(Gt.underlineString("Editar",1));
    btnEditar.setMargin(new Insets(2, 2, 2, 2));
    btnEditar.setVerticalTextPosition(SwingConstants.BOTTOM);
    
    btnEditar.setHorizontalTextPosition(SwingConstants.CENTER);
    btnEditar.setFont(new Font("Tahoma", Font.PLAIN, 13));
    btnEditar.setIcon(actualizar);
    btnEditar.setBounds(new Rectangle(70, 305, 60, 70));
    btnEditar.setMnemonic('E');
    btnEditar.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnEditar_actionPerformed(e);
      }
    });
    
    btnAnular.setText(Gt.underlineString("Anular",3));
    btnAnular.setFont(new Font("Tahoma", Font.PLAIN, 13));
    btnAnular.setMargin(new Insets(2, 2, 2, 2));
    btnAnular.setHorizontalTextPosition(SwingConstants.CENTER);
    btnAnular.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnAnular.setIcon(anular);
    btnAnular.setBounds(new Rectangle(135, 305, 65, 70));
    btnAnular.setMnemonic('U');
    btnAnular.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnAnular_actionPerformed(e);
      }
    });
    // Header panel that shows the stage code and name as read-only fields filled in by the
    // constructor.
    jPanel1.setBounds(new Rectangle(5, 5, 545, 65));
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    jLabel3.setText("Nombre Etapa:");
    jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    txtNombreLinea.setFont(new Font("Tahoma", Font.PLAIN, 13));        
    txtNombreLinea.setEditable(false);
    txtIdLinea.setFont(new Font("Tahoma", Font.PLAIN, 13));        
    txtIdLinea.setEditable(false);
    jLabel2.setText("Cod. Etapa:");
    jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel1.setText("");
    // Empty bordered box filling the gap between the Anular and Borrar buttons.
    jLabel1.setBounds(new Rectangle(205, 305, 275, 70));
    jLabel1.setBorder(BorderFactory.createLineBorder(Color.black,1));
    jPanel1.add(jLabel2, new XYConstraints(8, 13, 105, 15));
    jPanel1.add(txtIdLinea, new XYConstraints(98, 8, 85, 20));
    jPanel1.add(txtNombreLinea, new XYConstraints(98, 33, 425, 20));
    jPanel1.add(jLabel3, new XYConstraints(8, 38, 105, 15));
    this.getContentPane().add(jPanel1, null);    
    this.getContentPane().add(btnAnular, null);
    this.getContentPane().add(jLabel1, null);
    // The table goes into the viewport so its header appears above the scrolling rows.
    jScrollPane1.getViewport().add(jTable1, null);
    this.getContentPane().add(jScrollPane1, null);
    this.getContentPane().add(btnAgregar, null);
    this.getContentPane().add(btnEditar, null);
    this.getContentPane().add(btnBorrar, null);
  }
  /**
   * Opens the same window as Editar but with an empty id string in place of an activity id; the
   * list is not reloaded here.
   */
  private void btnAgregar_actionPerformed(ActionEvent e)
  {
    peltaVioNuevo desn = new peltaVioNuevo(this,conn,"",idUsuario,idEtapa,nombreEtapa);
    desn.setVisible(true);
  }

  private void btnEditar_actionPerformed(ActionEvent e)
  {
    // Every row action needs a selection; getSelectedRow returns -1 when none exists.
    if (jTable1.getSelectedRow() < 0)
    {
      Ap.GetMessage("Debe seleccionar un registro",1,"Error");
      return;
    }
    int row = jTable1.getSelectedRow();
    // JTable.getValueAt passes the view row to dataModel, which maps it through indexes, so the id
    // matches the visible row even after sorting.
    peltaVioNuevo dn = new peltaVioNuevo(this,conn,jTable1.getValueAt(jTable1.getSelectedRow(), 7).toString(),idUsuario, idEtapa,nombreEtapa);
    dn.setVisible(true);
  }

  /**
   * Permanently removes the selected activity after the user confirms, then reloads the list.
   */
  private void btnBorrar_actionPerformed(ActionEvent e)
  {
      if (jTable1.getSelectedRow() < 0)
      {
        Ap.GetMessage("Debe seleccionar un registro",1,"Error");
        return;
      }
      // GetMessage returns false when the user declines, and nothing is deleted.
      if(!Ap.GetMessage("Esta seguro de eliminar este registro?",4,"Confirmaci\u00f3n")){
        return;
      }
      try{
          beanPeltaVio bean = new beanPeltaVio();
          // Column 7 holds an Integer, so its toString parses back to the same id.
          bean.setIdEtapaActividad(Integer.parseInt(jTable1.getValueAt(jTable1.getSelectedRow(), 7).toString()));  
          // Child rows are removed first, using the same id passed as a string, and only then the
          // activity itself.
          bean.deleteAllChilds(conn,jTable1.getValueAt(jTable1.getSelectedRow(), 7).toString());  
          bean.delete(conn);
          // Runs only if both deletes succeed; any exception goes to a dialog and the old list
          // stays on screen.
          LoadTable();
        } catch (Exception e1) {Ap.GetMessage(e1.toString(),1,"");}
  }

  /**
   * Annuls the selected activity instead of deleting it: the row stays in the database, no child
   * rows are touched, and the reload brings the Estado column up to date.
   */
  private void btnAnular_actionPerformed(ActionEvent e)
  {
    if (jTable1.getSelectedRow() < 0)
    {
      Ap.GetMessage("Debe seleccionar un registro",1,"Error");
      return;
    }
    if(!Ap.GetMessage("Esta seguro de anular este registro?",4,"Confirmaci\u00f3n")){
      return;
    }
      try{
            beanPeltaVio bean = new beanPeltaVio();
            bean.setIdEtapaActividad(Integer.parseInt(jTable1.getValueAt(jTable1.getSelectedRow(), 7).toString()));  
            // Only the activity id is set on the new bean before anular is called, so the call has
            // no other bean data to work with.
            bean.anular(conn);
          LoadTable();
        } catch (Exception e1) {Ap.GetMessage(e1.toString(),1,"");}
  }

  private void btnVista_actionPerformed(ActionEvent e)
  {
    try {
      HashMap param = new HashMap();
    } catch (Exception e1) { Ap.GetMessage(e1.toString(),1,"");}
    
  }
}
