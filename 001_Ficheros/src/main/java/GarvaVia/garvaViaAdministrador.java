/*
 * Shows the blocked dates stored in far_fechas_bloqueadas in a read-only, sortable three-column
 * table, and lets the user open a form to add a date or delete the selected one. The table reads
 * from the columns list through dataModel. LoadTable refills that list from the database, so each
 * reload replaces the whole contents. LoadTable runs from the constructor, each time the window is
 * activated, after a delete, and from garvaViaNuevo after it saves, so the list is refreshed
 * without a manual step. Load errors are shown in jLabel1 at the bottom.
 */
package GarvaVia;

import Beans.beanGarvaVia;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

public class garvaViaAdministrador extends JFrame {
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JButton btnAgregar = new JButton();
    private JTable jTable1 = new JTable();
    private Connection conn = null;
    private String idUsuario = "";
    private int SelectedRow = 0;
    GeneralTools Gt = new GeneralTools();
    ApplicationMessages Apm = new ApplicationMessages();
    DefaultTableModel dtm = new DefaultTableModel();
    Font Tahoma = new Font("Tahoma",Font.PLAIN,11);

    private String idDescuento = "";

    public boolean SelectedItem = false;
    private ApplicationMessages Ap = new ApplicationMessages();
    private Icon actualizar = new ImageIcon(getClass().getResource("Imagenes/edit.png"));
    private Icon add = new ImageIcon(getClass().getResource("Imagenes/add2.png"));
    private Icon delete = new ImageIcon(getClass().getResource("Imagenes/delete2.png"));
    private Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/disk_blue.png"));
    /**
     * Backing rows for dataModel, in the order the query returned them; LoadTable clears and
     * refills it on each load.
     */
    ArrayList<beanGarvaVia> columns = new ArrayList<beanGarvaVia>();
    /**
     * Fixed at three String columns whose names come from getColumnName; LoadTable looks up each
     * TableColumn by those names when setting widths.
     */
    SortableTableModel dataModel = new SortableTableModel() {
      public int getColumnCount() {
          return 3;
      }
      public int getRowCount() {return columns.size();}
      public String getColumnName(int column) {
          switch(column){
            case 0: return "Fecha";
            case 1: return "Usuario";
            case 2: return "Fecha Creacion";
            default: return "";
          }
      }
      public Class getColumnClass(int c) {
          switch(c){
            case 0: return String.class;
            case 1: return String.class;
            case 2: return String.class;
            default: return Object.class;
          }
      }

      public boolean isCellEditable(int row, int col) {return false;}
      public Object getValueAt(int row, int column) {
         int rowIndex = row;
         // indexes is the sort permutation kept by SortableTableModel. When it is present, view
         // row r is read from list position indexes[r], so after a sort the first visible row can
         // be any element of columns.
         if(indexes!=null) {
           rowIndex = indexes[row];
         }
         beanGarvaVia bean = columns.get(rowIndex);
         switch (column) {
           case 0: return bean.getFecha();
           case 1: return bean.getIdUsuarioCreacion();
           case 2: return bean.getFechaCreacion();
           default: return new Object();
        }
      }

      // isCellEditable returns false, so JTable's editor never calls this. Only column 0 changes
      // the bean; every column is then passed on to the superclass.
      public void setValueAt(Object aValue, int row, int column) {
         beanGarvaVia bean = columns.get(row);
          switch (column) {
             case 0: bean.setFecha(aValue.toString());
             default: break;
          }
       super.setValueAt(aValue, row, column);
      }
    };
    private JButton btnAnular = new JButton();
    private JLabel jLabel1 = new JLabel();

    /**
     * Stores the shared connection and user id before jbInit and LoadTable use them. An exception
     * during setup is only printed, and the frame may be left partly built.
     */
    public garvaViaAdministrador(Connection conn,String idUsuario) {
        try {
            this.conn = conn;
            this.idUsuario = idUsuario;
            jbInit();
            setResizable(false);
            Gt.centerFrame(this);
            LoadTable();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void LoadTable(){
        try {
            // The SQL formats fecha as dd/MM/yyyy text, so the table shows that text and the
            // delete handler converts it back. "order by 1 DESC" sorts on that first selected
            // column, at most 3000 rows are read, and "where 1 = 1" adds no filter.
            String sql = "select date_format(a.fecha,'%d/%m/%Y') as fecha, a.id_usuario_creacion, a.fecha_creacion "+
            "from far_fechas_bloqueadas a where 1 = 1 "+
            "order by 1 DESC limit 3000";
            // try-with-resources closes the Statement even if reading fails. The list is cleared
            // only after executeQuery succeeds, so a failed query keeps the previous rows.
            try (Statement stmt = conn.createStatement()) {
            ResultSet rs = stmt.executeQuery(sql);
            columns.clear();
            while(rs.next()){
              beanGarvaVia bean = new beanGarvaVia();
              bean.setFecha( rs.getString("fecha") );
              bean.setIdUsuarioCreacion( rs.getString("id_usuario_creacion") );
              bean.setFechaCreacion( rs.getString("fecha_creacion") );
              columns.add(bean);
            }
            rs.close(); }
            jLabel1.setText("");
            // Setting the model makes the JTable rebuild its columns from dataModel, and the
            // widths are applied after that. The widths 100 + 150 + 200 = 450 fit inside the
            // 470-wide scroll pane, whose horizontal bar is disabled.
            jTable1.setModel(dataModel);
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(150);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(200);
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma",Font.PLAIN,13));
            DefaultTableCellRenderer renderer  = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224,223,227));
            renderer.setFont(new Font("Tahoma",Font.BOLD,13));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj = jTable1.getTableHeader();
            // Connects sorting to the header, with column 0 as the third argument.
            GeneralTools.setTableSorted(jTable1,tj,0);
            jTable1.clearSelection();
        } catch (SQLException e) {
            System.out.println(e);
            jLabel1.setText("Error al cargar la lista: " + e.getMessage());
        }
     }

    private void jbInit() throws Exception {
        // With a null layout every component is placed by absolute bounds, and the constructor
        // turns off resizing so those positions stay valid.
        getContentPane().setLayout(null);
        this.setSize(new Dimension(489, 496));
        this.setTitle("Fechas Bloqueadas");
        // Reloads on each activation, so the list is refreshed when focus comes back from the
        // garvaViaNuevo window or from any other window.
        this.addWindowListener(new WindowAdapter() {
            public void windowActivated(WindowEvent e) {
                this_windowActivated(e);
            }
        });
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jScrollPane1.setBounds(new Rectangle(5, 5, 470, 375));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        btnAgregar.setText(Gt.underlineString("Nuevo",1));
        // Alt+N triggers the same action as clicking Nuevo.
        btnAgregar.setMnemonic('N');
        btnAgregar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnAgregar.setMargin(new Insets(2, 2, 2, 2));
        btnAgregar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnAgregar.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnAgregar.setIcon(add);
        btnAgregar.setBounds(new Rectangle(5, 385, 60, 70));
        btnAgregar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnAgregar_actionPerformed(e);
            }
        });
        btnAnular.setText(Gt.underlineString("Borrar",3));
        btnAnular.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnAnular.setMargin(new Insets(2, 2, 2, 2));
        btnAnular.setHorizontalTextPosition(SwingConstants.CENTER);
        btnAnular.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnAnular.setIcon(delete);
        btnAnular.setBounds(new Rectangle(70, 385, 65, 70));
        // Alt+R triggers the same action as clicking Borrar.
        btnAnular.setMnemonic('R');
        btnAnular.addActionListener(new java.awt.event.ActionListener() {
             public void actionPerformed(ActionEvent e) {
                 btnBorrar_actionPerformed(e);
             }
         });
        jLabel1.setBounds(new Rectangle(140, 385, 335, 70));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black,1));
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jLabel1, null);
        this.getContentPane().add(btnAnular, null);
        this.getContentPane().add(jScrollPane1, null);
        this.getContentPane().add(btnAgregar, null);
    }

    private void btnAgregar_actionPerformed(ActionEvent e) {
        // An empty id makes garvaViaNuevo create a new date. This frame is passed as parent so the
        // form can call LoadTable after saving.
        garvaViaNuevo desn = new garvaViaNuevo(this,conn,"",this.idUsuario);
        desn.setVisible(true);
    }

    private void this_windowActivated(WindowEvent e) {
      jTable1.clearSelection();
      LoadTable();
    }

    private void btnBorrar_actionPerformed(ActionEvent e) {
      // Requires a selected row and then a confirmation. GetMessage with type 4 returns the user's
      // answer, and a false result ends the handler without deleting.
      if(jTable1.getSelectedRow() < 0){ Apm.GetMessage("Debe seleccionar un registro",1, "Error"); return;}
      if(!Apm.GetMessage("Esta seguro de eliminar este registro?", 4, "Confirmación"))
          return;
      try{
        beanGarvaVia bean = new beanGarvaVia();
        // The cell holds dd/MM/yyyy text, so it is converted to yyyy/MM/dd before being set on the
        // bean that delete uses. JTable.getValueAt goes through the model's index mapping, so the
        // row read is the one the user sees selected.
        bean.setFecha( Gt.ConvertirFecha( jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString(), "dd/MM/yyyy", "yyyy/MM/dd" ) );
        // deleteAllChilds receives the unconverted dd/MM/yyyy text and is called before delete.
        bean.deleteAllChilds(conn, jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString() );
        bean.delete(conn);
        // If the conversion or either delete throws, the reload is skipped and the exception text
        // is shown.
        LoadTable();
      }catch(Exception e1){ Ap.GetMessage(e1.toString(), 1, ""); }
    }
}
