/*
 * A window that lists warranty work-order detail items (product, serial and warranty state) for
 * the chosen warranty state, optionally filtered by part of a serial. It also lets the user change
 * an item's state directly in the table and print a report for the chosen state. The constructor
 * builds the UI, then loadEstados fills a vector of state ids and two combos (the filter and the
 * cell editor) in the same order, so a combo index maps to an id. LoadTable rebuilds a flat vector
 * that the table model reads as nine cells per row. Editing the state cell writes to the database
 * first and changes the cell only if that succeeds.
 */
package Compras;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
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
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class OrdenCompraPendientesGarantia extends JFrame 
{
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    Connection conn=null;
    private String IdSucursal = "";
    private JButton jButton2 = new JButton();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private ApplicationMessages Ap = new ApplicationMessages();
    private String IdUsuario = "";
    private String IdTipoOperacion = "";
    private String IdOperacion = "";
    private String FechaOperacion = "";
    String NombreProveedor = "";
    String NumDocumento = "";
    String IdProveedor = "";
    String IdEstado = "";
    String NombreSucursal = "";
    String DiasCredito = "";
    private SeguridadClase s = new SeguridadClase();
    /**
     * Stored from the constructor argument; nothing in this class reads it afterwards.
     */
    private Vector Opciones = new Vector();
    Icon Editar =new ImageIcon(getClass().getResource("Imagenes/note_edit.png"));
    Icon Anular =new ImageIcon(getClass().getResource("Imagenes/note_delete.png"));
    Icon Eliminar =new ImageIcon(getClass().getResource("Imagenes/note_error.png"));
    Icon NotaC =new ImageIcon(getClass().getResource("Imagenes/document_exchange.png"));
    private Icon email=new ImageIcon(getClass().getResource("/Pedidos/Imagenes/mail_attachment.png"));
    private GeneralTools Gt = new GeneralTools();
    private String sql = "";
    private String granContribuyente = "";
    private JTextField serie = new JTextField();
    private JLabel jLabel5 = new JLabel();
    Icon Print =new ImageIcon(getClass().getResource("/Farmacias/Imagenes/printer.png"));
    private JLabel jLabel6 = new JLabel();
    private JComboBox nombreEstadoGarantia = new JComboBox();
    private JComboBox nombreEstadoGarantiaEditor = new JComboBox();
    /**
     * State ids in the order they were loaded. Index i matches item i of both nombreEstadoGarantia
     * and nombreEstadoGarantiaEditor, and that shared order is what lets the code turn a combo
     * index into an id.
     */
    private Vector idEstadoGarantia = new Vector(0);
    private JButton jButton1 = new JButton();
    private JLabel jLabel1 = new JLabel();
    
    public OrdenCompraPendientesGarantia(Connection conn,
                                         String IdSucursal,
                                         String IdUsuario,
                                         String NombreSucursal,
                                         Vector Opciones,
                                         String granContribuyente)
    {
        try
        {
            this.IdSucursal=IdSucursal;
            this.IdUsuario=IdUsuario;
            this.granContribuyente = granContribuyente;
            this.NombreSucursal = NombreSucursal;
            this.conn=conn;
            this.Opciones=Opciones;
            jbInit();
            this.setResizable(false);
            loadEstados();
            this.LoadTable();
            Gt.centerFrame(this);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Flat cell store filled by LoadTable: nine values per row, row after row. Nombrecolumns holds
     * the nine header names.
     */
    Vector columns = new Vector();
    Vector Nombrecolumns = new Vector();
    
    TableModel dataModel = new AbstractTableModel() 
    {
        public int getColumnCount() 
        {
            return 9;
        }

        public int getRowCount() 
        {
            // Integer division, so 27 stored values give 3 rows.
            return (columns.size()/9);
        }
        
        public Object getValueAt(int row, int col) 
        {
            // Row-major lookup: row 2, column 1 reads element 9*2+1 = 19.
            return columns.elementAt((9*(row+1-1))+col);
        }
        
        public String getColumnName(int column) 
        {
            return Nombrecolumns.elementAt(column).toString();
        }
        
        public Class getColumnClass(int c) 
        {
            return getValueAt(0, c).getClass();
        }

        // Only the state column (index 2) can be edited, using the combo editor installed in
        // LoadTable.
        public boolean isCellEditable(int row, int col) 
        {
              if(col == 2)
                  return true;
              return false;
        }

        // The new state id is taken from the editor combo's selected index through
        // idEstadoGarantia, and column 1 (the serial) chooses the rows to update. The stored cell
        // and the table are updated only when actualizarEstado reports success; otherwise the old
        // text stays.
        public void setValueAt(Object aValue, int row, int column)
        {
            Component c=jTable1.getEditorComponent();
            String estado = "";
            if(c instanceof JComboBox) {
                JComboBox jt=(JComboBox)c;
                estado = idEstadoGarantia.elementAt(jt.getSelectedIndex()).toString();
            }
            if(actualizarEstado(getValueAt(row, 1).toString(), estado)) {
                 // The offset is the same row-major formula as getValueAt, using the model's
                 // column count of 9.
                 columns.setElementAt(aValue,(row*jTable1.getModel().getColumnCount())+column);
                 fireTableCellUpdated(row, column);
            }
        }
    };

   private void jbInit() throws Exception
    {
    jButton2.addActionListener(new java.awt.event.ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            jButton2_actionPerformed(e);
    }
    });
        getContentPane().setLayout(xYLayout1);
        this.setTitle("Busqueda de Garantias Pendientes");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.setSize(732, 439);
        jButton2.setText("Buscar");
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jPanel1.add(nombreEstadoGarantia, new XYConstraints(468, 3, 145, 20));
        jPanel1.add(jLabel6, new XYConstraints(413, 8, 70, 15));
        jPanel1.add(jLabel5, new XYConstraints(3, 8, 70, 15));
        jPanel1.add(serie, new XYConstraints(43, 3, 360, 20));
        jPanel1.add(jButton2, new XYConstraints(618, 3, 80, 20));
        jScrollPane1.getViewport().add(jTable1, null);
        nombreEstadoGarantiaEditor.setFont(new Font("Tahoma", Font.PLAIN, 13));
        getContentPane().add(jLabel1, new XYConstraints(70, 350, 645, 60));
        getContentPane().add(jButton1, new XYConstraints(5, 350, 60, 60));
        getContentPane().add(jScrollPane1, new XYConstraints(5, 45, 710, 300));
        getContentPane().add(jPanel1, new XYConstraints(5, 5, 710, 35));
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        xYLayout1.setHeight(439);
        xYLayout1.setWidth(728);
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        rowSM.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // Intermediate events during a drag are ignored, so the fields are set once the
                // selection settles.
                if (e.getValueIsAdjusting()) return;
                ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                if (lsm.isSelectionEmpty())
                    System.out.println("No rows are selected.");
                else
                {
                    TableModel model = jTable1.getModel();
                    int selectedRow = lsm.getMinSelectionIndex();
                    // Cells of the first selected row are copied into the instance fields by fixed
                    // column positions.
                    IdOperacion = model.getValueAt(selectedRow,6).toString();
                    IdTipoOperacion = model.getValueAt(selectedRow,7).toString();
                    FechaOperacion = model.getValueAt(selectedRow,0).toString();
                    NumDocumento = model.getValueAt(selectedRow,1).toString();
                    NombreProveedor = model.getValueAt(selectedRow,4).toString();
                    IdProveedor = model.getValueAt(selectedRow,7).toString();
                    IdEstado = model.getValueAt(selectedRow,2).toString();
                }
            }
    });
        
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        jButton1.setText("Reporte");
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setMargin(new Insets(1, 2, 1, 2));
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setIcon(Print);
        jButton1.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton1_actionPerformed(e);
            }
        });
        jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel6.setText("Estado:");
        nombreEstadoGarantia.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreEstadoGarantia.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                nombreEstadoGarantia_actionPerformed(e);
            }
        });
        serie.setFont(new Font("Tahoma", Font.PLAIN, 13));
        serie.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                Codigo_keyReleased(e);
            }
        });
        jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel5.setText("Serie:");
        jButton2.setText(Gt.underlineString("Buscar",1));
        jButton2.setMnemonic('B');
    }
    
    /**
     * Rebuilds the whole table for the state selected in the filter combo. Call it only after
     * loadEstados, because the selected index is looked up in idEstadoGarantia.
     */
    public void LoadTable()
       {
          PreparedStatement stmt=null;
          try
          {
            sql = "SELECT B.DESCRIPCION, " +
                        "B.SERIE, " + 
                        "C.NOMBRE_ESTADO_GARANTIA " + 
                  "FROM FAR_ORDENES_TRABAJO A, " +
                       "FAR_ORDENES_TRABAJO_DETALLE B, " +
                       "FAR_ORDENES_TRABAJO_ESTADOS_GARANTIAS C " +
                  "WHERE A.ID_ORDEN_TRABAJO = B.ID_ORDEN_TRABAJO " +
                  "AND   B.ID_ESTADO_GARANTIA = C.ID_ESTADO_GARANTIA " +
                  "AND   A.ACTIVO = 'F' " +
                  "AND   B.CAMBIO = 'Si' " +
                  "AND   B.ID_ESTADO_GARANTIA = ? ";
            // The filter combo's index maps to the state id; if nothing is selected, the index is
            // -1 and elementAt throws, which this method's SQLException handler does not catch.
            String estadoSeleccionado = (String)idEstadoGarantia.elementAt(nombreEstadoGarantia.getSelectedIndex());
            // The serial clause and its parameter are added under the same length check, so the
            // placeholder count always matches the values bound below.
            if(serie.getText().length() > 0) {
                sql += 
                  "AND B.SERIE LIKE ? ";
            }
            sql += "order by B.DESCRIPCION, B.SERIE";
            System.out.println(sql);
            stmt=conn.prepareStatement(sql);
            stmt.setString(1, estadoSeleccionado);
            if(serie.getText().length() > 0) {
                // The text is wrapped for a substring match: "AB12" becomes "%AB12%".
                stmt.setString(2, "%"+serie.getText()+"%");
            }
            ResultSet rs=stmt.executeQuery();
            // The previous results and headers are cleared before refilling, so each search
            // replaces the table instead of adding to it.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
                    Nombrecolumns.add("Producto");
                    Nombrecolumns.add("Serie");
                    Nombrecolumns.add("Estado");                    
                    Nombrecolumns.add("");
                    Nombrecolumns.add("");
                    Nombrecolumns.add("");
                    Nombrecolumns.add("");
                    Nombrecolumns.add("");
                    Nombrecolumns.add("");
            
            while(rs.next())
            {
                columns.add( rs.getString("descripcion"));
                columns.add( rs.getString("serie"));
                columns.add( rs.getString("nombre_estado_garantia"));
                // Six empty padding cells keep every row at the nine values the model expects.
                columns.add( "");
                columns.add( "");
                columns.add( "");
                columns.add( "");
                columns.add( "");
                columns.add( "");
            }
            rs.close();
            stmt.close();
            // Setting the same model again makes the table re-read the refilled vectors; the
            // widths, header renderer and editor are then reapplied.
            jTable1.setModel(dataModel);
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(350);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(200);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(140);
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma",Font.PLAIN,13));
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(JLabel.CENTER);
            renderer.setBackground(new Color(224,223,227));

            renderer.setFont(new Font("Tahoma",Font.BOLD,13));
            renderer.setBorder(jTable1.getBorder());

            JTableHeader tj=jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);
            // The state column is edited with nombreEstadoGarantiaEditor, whose item order matches
            // idEstadoGarantia, as setValueAt relies on.
            jTable1.getColumn(jTable1.getColumnName(2)).setCellEditor(new DefaultCellEditor(nombreEstadoGarantiaEditor));
           }
           catch(SQLException e)
           {
               System.out.println(e);
               // A SQL error leaves the vectors as far as they were filled, and the model is not
               // reassigned.
               Ap.GetMessage("Error: "+e.toString(), 
                             1,"");
           }
           finally
           {
               if(stmt != null)
                   try { stmt.close(); } catch(SQLException e2) { }
           }
       }
    private void jButton2_actionPerformed(ActionEvent e)
    {
        LoadTable();
    }

    private void Codigo_keyReleased(KeyEvent e)
    {
        if(e.getKeyCode()==KeyEvent.VK_ENTER)
        {
            LoadTable();
        }
    }
    
    DefaultComboBoxModel model = new DefaultComboBoxModel();
    DefaultComboBoxModel modelEditor = new DefaultComboBoxModel();
    
    /**
     * Sets the warranty state of every detail row with the given serial. It returns true after the
     * update runs and false after showing any exception, which tells setValueAt whether to accept
     * the edit.
     */
    private boolean actualizarEstado(String serie, String estado)
    {
      String sql = "update far_ordenes_trabajo_detalle set "+
                    "id_estado_garantia = "+estado+" where serie = ?";
      PreparedStatement stmt = null;
      try
      {
        stmt = conn.prepareStatement(sql); 
        stmt.setString(1, serie);
        stmt.executeUpdate();
        stmt.close();
        return true;
      }
      catch(Exception e)
      {
        Ap.GetMessage("Error: "+e.toString(), 
                      1,"");
        return false;
      }
      finally
      {
        if(stmt != null)
          try { stmt.close(); } catch(SQLException e2) { }
      }
    }

    private void nombreEstadoGarantia_actionPerformed(ActionEvent e) {
        // The item count check skips the action fired while the combo has no entries.
        if(nombreEstadoGarantia.getItemCount() > 0)
            this.LoadTable();
    }

    private void jButton1_actionPerformed(ActionEvent e) {
       try
       {
         Map map=new HashMap();
         ReportManager rp=new ReportManager();
         // The report gets the id of the state selected in the filter combo under the parameter
         // name "estado", not the displayed name.
         map.put("estado",idEstadoGarantia.elementAt(nombreEstadoGarantia.getSelectedIndex()));
         rp.ExecuteReport("reportePendientesGarantia","Vista",map,conn,0,new Vector());
       }
       catch(Exception e1)
       {
           System.out.println(e1);
       }
    }

    /**
     * Reads every warranty state once and fills the id vector and both combos in step. Errors are
     * only printed, which leaves the combos empty or partly filled.
     */
    private void loadEstados() 
    {
        try
        {
            String sql = "select * from far_ordenes_trabajo_estados_garantias";
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while(rs.next())
            {
                // The id is added before the filter combo item. Adding the first item can select
                // it and fire that combo's listener, which runs LoadTable and needs the matching
                // id already in idEstadoGarantia.
                idEstadoGarantia.add(rs.getString("id_estado_garantia"));
                nombreEstadoGarantia.addItem(rs.getString("nombre_estado_garantia"));
                nombreEstadoGarantiaEditor.addItem(rs.getString("nombre_estado_garantia"));
            }
            rs.close();
            stmt.close();
        }
        catch(Exception e)
        {
            System.out.println(e);
        }
    }
}
