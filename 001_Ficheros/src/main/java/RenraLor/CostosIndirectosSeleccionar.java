/*
 * Lets the user pick indirect costs from the pro_costos_indirectos table, give each one a cost,
 * and append them to a vector held by the calling CosteosProduccion window. LoadTable runs the
 * query, filtered by the name box when it has text, and fills columns3, a flat vector with four
 * entries per row that dataModel3 shows in jTable1. The user ticks rows and types costs. The add
 * button commits any open edit, then AgregarCostosIndirectos copies the ticked rows into columns2
 * as name, cost, id triples, and validarRepetidos rejects ids already there. The window then
 * closes and the parent recomputes and reloads its tables.
 */
package RenraLor;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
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

public class CostosIndirectosSeleccionar extends JFrame {
    private XYLayout xYLayout2 = new XYLayout();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    /**
     * Set by the constructor after jbInit, and LoadTable uses it, so no query runs until
     * construction has assigned it.
     */
    Connection conn = null;
    private JPanel jPanel4 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private String IdSucursal = "";
    private JLabel jLabel3 = new JLabel();
    private JTextField Nombre = new JTextField();
    private JButton jButton2 = new JButton();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private ApplicationMessages Ap = new ApplicationMessages();
    private String IdUsuario = "";
    private String IdTipoOperacion = "";
    private String IdOperacion = "";
    private String IdOrdenProduccion = "";
    private String FechaOperacion = "";
    String documentoImpresion = "";
    String NumDocumento = "";
    String Monto = "";
    String IdEstado = "";
    String NombreSucursal = "";
    String noFicha = "";
    String DiasCredito = "";
    private SeguridadClase s = new SeguridadClase();
    private Vector Opciones = new Vector();
    private GeneralTools Gt = new GeneralTools();
    ListSelectionModel lsm = null;
    private String granContribuyente = "";
    private String recibida = "";
    private JButton jButton7 = new JButton();
    /**
     * The constructor replaces this with the caller's vector, so triples appended here are seen by
     * anyone holding the same object; each entry is laid out as name, cost, id.
     */
    Vector columns2 = new Vector();
    JCheckBox box=new JCheckBox();
    Icon add =new ImageIcon(getClass().getResource("/PellaVio/Imagenes/hand_money_add.png"));
    
    private CosteosProduccion parent=null;
    /**
     * jbInit must run first because LoadTable configures the components it builds. The parent must
     * be a CosteosProduccion; otherwise the cast throws, the catch only prints it, and conn stays
     * null with no rows loaded.
     */
    public CostosIndirectosSeleccionar(JFrame parent, Connection conn, Vector columns2 ) {
        try  {
            jbInit();
            this.setResizable(false);
            this.parent=(CosteosProduccion)parent;
            this.conn = conn;
            this.columns2 = columns2;
            LoadTable();            
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
        }
        catch (Exception e) {
          e.printStackTrace();
        }
    }
  
  /**
   * Flat row storage where entry 4*row+col holds column col, in the order check flag, name, cost
   * text, id; Nombrecolumns3 holds the four header titles.
   */
  Vector columns3=new Vector();
  Vector Nombrecolumns3=new Vector();
  
      TableModel dataModel3 =
      new AbstractTableModel() {
        public int getColumnCount() { 
            return 4;
        }

        public int getRowCount() { 
            return (columns3.size()/4); 
        }
        public Object getValueAt(int row, int col) {
            // Maps a cell to the flat vector; for example row 2, column 1 reads index 9.
            return columns3.elementAt(4*(row + 1 -1) + col);
        }

        public String getColumnName(int column)  {
          return Nombrecolumns3.elementAt(column).toString(); 
        }
        // Takes each column's class from the first row, so column 0 reports Boolean and gets a
        // check box renderer, while the other columns report String.
        public Class getColumnClass(int c) { return getValueAt(0, c).getClass(); }
        public boolean isCellEditable(int row, int col)
        { // solo sera editable la columna del check y la del costo
          if ((col == 0) || (col == 2))
          {
            return true;
          }
          else
          {
            return false;
          }
        }
        public void setValueAt(Object aValue, int row, int column) 
        {
            // Commas are stripped before the check, so "1,250.5" is tested and parsed as "1250.5".
            // An invalid amount only shows a message and leaves the stored value unchanged.
            if(column==2&&!GeneralTools.isCurrencyByJava(aValue.toString().replaceAll(",","")))
                 Ap.GetMessage("El monto no es valido.",1,"");
            else{
                // The index uses the table's column count, which equals the model's four columns
                // only while no column is removed from jTable1. A stored cost is the parsed number
                // passed through GeneralTools.FormatValue with "#.##".
                if(column==2)
                    columns3.setElementAt(GeneralTools.FormatValue("#.##", Double.parseDouble(aValue.toString().replaceAll(",",""))), row*jTable1.getColumnCount()+column);
                else
                    columns3.setElementAt(aValue, row*jTable1.getColumnCount()+column);
                   
                // Notifies the table so the new value is repainted.
                fireTableCellUpdated(row, column);
            }
        }
    };
    private JButton jButton4 = new JButton();
    private String impresor="";

    private void jbInit() throws Exception {
        jButton2.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Seleccionar Costos Indirectos");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.setSize(new Dimension(509, 432));
        jPanel4.setBorder(BorderFactory.createLineBorder(Color.black,1));
        jPanel4.setLayout(xYLayout3);
        jLabel3.setText("Nombre:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.setText("Buscar");
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                jTable1_mouseClicked(e);
            }
        });
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
          public void valueChanged(ListSelectionEvent e) {
              // Skips the intermediate events fired while a selection is still being dragged.
              if (e.getValueIsAdjusting()) return;
              lsm = (ListSelectionModel)e.getSource();
              if (lsm.isSelectionEmpty()) {System.out.println("No rows are selected.");
                }
                else
                {
                  TableModel model= jTable1.getModel();
                  // Only the lowest selected row is handled. Its check value is written back as a
                  // Boolean of the same truth, which goes through setValueAt and fires a cell
                  // update.
                  int selectedRow = lsm.getMinSelectionIndex();
                  Object data2=model.getValueAt(selectedRow,0);
                  if(data2.toString().equals("true"))
                    model.setValueAt(new Boolean(true),selectedRow,0);
                  else
                  {
                      model.setValueAt(new Boolean(false),selectedRow,0);
                  }
                }
            }
        });
        jButton7.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton7.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton7.setMargin(new Insets(2, 2, 2, 2));
        jButton7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton7.setText("Vista");
        // Replaces the "Vista" text set just above; the underlined A matches the Alt+A mnemonic.
        jButton7.setText("<html><font><u>A</u>gregar</font></html>");
        jButton7.setMnemonic('A');
        jButton7.setIcon(add);
        jButton7.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton7_actionPerformed(e);
            }
        });
        jPanel1.add(jButton2, new XYConstraints(398, 3, 80, 20));
        jPanel1.add(Nombre, new XYConstraints(63, 3, 325, 20));
        jPanel1.add(jLabel3, new XYConstraints(8, 8, 75, 15));
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jScrollPane1, new XYConstraints(5, 45, 490,
                275));
        this.getContentPane().add(jPanel4, new XYConstraints(75, 325, 420, 65));
        this.getContentPane().add(jPanel1, new XYConstraints(5, 5, 490, 35));
        this.getContentPane().add(jButton7, new XYConstraints(5, 325, 65, 65));
        jPanel4.add(jButton4, new XYConstraints(355, 5, 135, 25));
        // Each key release in the name box re-runs the query, so the list filters as the user
        // types.
        Nombre.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyReleased(KeyEvent e) {
                Nombre_keyReleased(e);
            }
        });
        xYLayout1.setHeight(432);
        xYLayout1.setWidth(509);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        Nombre.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));        
        // This button has no listener and is both disabled and hidden.
        jButton4.setEnabled(false);
        jButton4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton4.setText("Nota de Crédito");
        jButton4.setVisible(false);
        jButton2.setText(Gt.underlineString("Buscar", 1));
        jButton2.setMnemonic('B');
    }
 
    public void LoadTable() {
        try {

            String sql = "SELECT * FROM pro_costos_indirectos ";
              // The filter ignores case because Ucase is applied to the column and the typed text
              // is upper-cased and wrapped in %. Typing "agua" binds "%AGUA%", which matches any
              // name containing it.
              if (Nombre.getText().length() > 0) sql += " WHERE Ucase(nombre_costo_indirecto) "+
                  "like ? "; 
            System.out.println(sql);
            PreparedStatement stmt = conn.prepareStatement(sql);
            if (Nombre.getText().length() > 0)
                stmt.setString(1, "%" + Nombre.getText().toUpperCase() + "%");
            ResultSet rs = stmt.executeQuery();
            // The vectors are cleared only after the query has run, so a failing prepare or query
            // leaves the previous rows on screen.
            columns3.removeAllElements();
            Nombrecolumns3.removeAllElements();
            Nombrecolumns3.add("");
            Nombrecolumns3.add("Nombre");
            Nombrecolumns3.add("Costo c/IVA");
            Nombrecolumns3.add("");
            while (rs.next()) 
            {
                // Each result row adds four entries: an unticked flag, the name, a default cost of
                // "0.00", and the id, which stays in the model as the fourth column.
                columns3.add(new Boolean(false));
                columns3.add(rs.getString("NOMBRE_COSTO_INDIRECTO"));
                columns3.add("0.00");
                columns3.add(rs.getString("ID_COSTO_INDIRECTO"));
            }
            rs.close();
            stmt.close();
            // The model is set again on every load, so JTable rebuilds its columns; that is why
            // the editor, widths and renderers below are reapplied each time.
            jTable1.setModel(dataModel3);
            jTable1.getColumn(jTable1.getColumnName(0)).setCellEditor(new
                    DefaultCellEditor(box));
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(30);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(300);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(140);            
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
            DefaultTableCellRenderer renderer =
                         new DefaultTableCellRenderer();
            DefaultTableCellRenderer rendererRight =
                         new DefaultTableCellRenderer();


            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            rendererRight.setHorizontalAlignment(SwingConstants.RIGHT);
            renderer.setBackground(new Color(224,223,227));
            renderer.setFont(new Font("Verdana", Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj = jTable1.getTableHeader();
            // One shared renderer draws every header cell centred on a grey background, while the
            // cost column gets its own right-aligned renderer.
            tj.setDefaultRenderer(renderer);

            jTable1.getColumn(jTable1.getColumnName(2)).setCellRenderer(rendererRight);
            
            jTable1.clearSelection();
        }  catch (SQLException e) {
            System.out.println(e);
        }
        
    }

    
    /**
     * Returns true whenever the table has at least one row, even if nothing was ticked or every
     * ticked row was a duplicate. It returns false for an empty table or a caught exception, in
     * which case the window stays open.
     */
    private boolean AgregarCostosIndirectos()
    {
        boolean band=false;
        try
        {
            // Steps through columns3 one row at a time. With four columns, i is 0, 4, 8 and so on,
            // and i+1, i+2 and i+3 are the name, cost and id.
            for(int i=0;i<columns3.size();i+=jTable1.getColumnCount())
            {
                // Because && stops at a false flag, validarRepetidos runs only for ticked rows, so
                // only they can raise the duplicate message.
                if(columns3.elementAt(i).toString().equals("true")&&validarRepetidos(columns3.elementAt(i+3).toString()))
                {
                    // Appends in the name, cost, id order that validarRepetidos relies on when it
                    // reads offsets 0 and 2.
                    columns2.add(columns3.elementAt(i+1).toString());
                    columns2.add(columns3.elementAt(i+2).toString());
                    columns2.add(columns3.elementAt(i+3).toString());
                }
                band=true;
            }
        }catch(Exception e)
        {
            System.out.println(e);
            band=false;
        }
        
        return band;
    }

    /**
     * Scans columns2 in steps of three and compares the id at offset 2 with dato. On the first
     * match it shows a message naming the entry at offset 0 and returns false. For example, if
     * columns2 holds "Luz", "10.00", "7", then dato "7" is rejected.
     */
    private boolean validarRepetidos(String dato) {
    
        boolean band = true;
        for (int i = 0; i < columns2.size(); i+=3) {
            if (dato.equals(columns2.elementAt(i+2))) {
              FrameMain.Ap.GetMessage("El costo de "+columns2.elementAt(i) +" esta repetido.", 1, "");
                return false;
            }
        }
        return band;
    }

  /**
   * Reloads with the current filter, which also clears every tick and typed cost.
   */
  private void jButton2_actionPerformed(ActionEvent e)
  {
    LoadTable();
  }

  private void jTable1_mouseClicked(MouseEvent e)
{    
    
}

  private void jButton1_actionPerformed(ActionEvent e) {
  }

  private void jButton3_actionPerformed(ActionEvent e) {
  }
  private void jButton5_actionPerformed(ActionEvent e)
  {
  }    
  private void jButton7_actionPerformed(ActionEvent e)
  {
      try
      {
          // Commits a cost still being typed so it reaches columns3 before the copy. When no cell
          // is being edited, getCellEditor returns null and the resulting exception is silently
          // ignored.
          jTable1.getCellEditor().stopCellEditing();
      }catch(Exception e1){}
      if(this.AgregarCostosIndirectos())
      {
          // The window closes first. Then the parent's CosteoProductosTerminados, LoadTable and
          // LoadTableCostosIndirectos run in that order.
          this.dispose();
          parent.CosteoProductosTerminados();
          parent.LoadTable();
          parent.LoadTableCostosIndirectos();
      }      
  }

    private void Codigo_keyReleased(KeyEvent e) {
        LoadTable();
    }

    private void nombreCliente_keyReleased(KeyEvent e) {
        // Reloads only when the released key is Enter.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) 
        {
            LoadTable();
        }
    }


    private void jButton8_actionPerformed(ActionEvent e) {
    }

  private void Nombre_keyReleased(KeyEvent e) {
      // Because LoadTable rebuilds columns3, any ticks and costs entered before this keystroke are
      // discarded.
      LoadTable();
  }
}
