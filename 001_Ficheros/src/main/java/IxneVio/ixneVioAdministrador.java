/*
 * Shows the machine-hour records of production orders in a sortable table and lets the user add,
 * edit, delete, void, finish and print them. Records are filtered by an operation-date range, an
 * optional order number and an optional product-name fragment. The constructor stores the
 * connection and ids, builds the fixed layout in jbInit, fills the two date pickers from
 * GeneralTools.ObtenerFecha with offsets -30 and 0, and then calls LoadTable. LoadTable refills
 * the shared columns list and installs a new model that reads from it, and each action that
 * changes data calls LoadTable again afterwards. Row actions take the record id from column 0 of
 * the selected row, and closing the window asks the parent order screen, if one was given, to
 * reload its machine hours.
 */
package IxneVio;

import Beans.beanIxneVio;

import ObnoNor.ordenProduccionNuevo;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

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
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ixneVioAdministrador
  extends JFrame
{
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JButton btnBorrar = new JButton();
  private JButton btnAgregar = new JButton();
  private JButton btnEditar = new JButton();
  private JLabel jLabel1 = new JLabel();
  private JTable jTable1 = new JTable();
  /**
   * Supplied by the caller and used by every query and bean call here; this class never closes it.
   */
  private Connection conn = null;
  private String idUsuario = "";
  private int SelectedRow = 0;
  DefaultTableModel dtm = new DefaultTableModel();
  Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
  private String idDescuento = "";
  public boolean SelectedItem = false;
  
  /**
   * Set as a side effect of the table model's getValueAt: the list position of the row read last,
   * after the sort mapping.
   */
  private int rowIndex;
  private Icon actualizar = new ImageIcon(getClass().getResource("Imagenes/edit.png"));
  private Icon add = new ImageIcon(getClass().getResource("Imagenes/add2.png"));
  private Icon anular = new ImageIcon(getClass().getResource("Imagenes/delete2.png"));
  private Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/printer.png"));
  private Icon finalizar = new ImageIcon(getClass().getResource("Imagenes/gear_stop.png"));
  private Icon delete = new ImageIcon(getClass().getResource("Imagenes/garbage.png"));
  private JButton btnAnular = new JButton();
  private JPanelDatePicker fechaInicio = new JPanelDatePicker("yyyy/MM/dd");
  private JPanelDatePicker fechaFin = new JPanelDatePicker("yyyy/MM/dd");
  /**
   * Holds the rows of the last successful query in query order; the table model reads it by
   * position, so it is only cleared and refilled inside LoadTable, just before a new model is
   * installed.
   */
  ArrayList<beanIxneVio> columns = new ArrayList();
  private ApplicationMessages Ap = new ApplicationMessages();
  GeneralTools Gt = new GeneralTools();
  private JButton btnFinalizar = new JButton();
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JTextField noOrden = new JTextField();
  private JLabel jLabel5 = new JLabel();
  private JTextField nombreProducto = new JTextField();
  private JLabel jLabel4 = new JLabel();
  private JButton jButton1 = new JButton();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JButton btnImprimir = new JButton();
  /**
   * Cast from the Frame argument, so the constructor expects an ordenProduccionNuevo or null;
   * stays null when none is given, and window closing then skips the parent reload.
   */
  private ordenProduccionNuevo parent = null;
  /**
   * Passed only to the new-record dialog; the list query below does not filter on it.
   */
  private String idOperacion = "";
  
  /**
   * jbInit must run before the date pickers are set and before LoadTable, because the query reads
   * the picker and text-field contents. Any exception is only printed, so the window can open
   * partly built or empty.
   */
  public ixneVioAdministrador(Frame parent, Connection conn, String idUsuario, String idOperacion)
  {
    try
    {
      if (parent != null) {
        this.parent = ((ordenProduccionNuevo)parent);
      }
      this.conn = conn;
      this.idOperacion = idOperacion;
      this.idUsuario = idUsuario;
      jbInit();
      
      setResizable(false);
      Gt.centerFrame(this);
      this.fechaInicio.setText(this.Gt.ObtenerFecha(-30, conn));
      this.fechaFin.setText(this.Gt.ObtenerFecha(0, conn));
      LoadTable();
      setIconImage(GeneralTools.iconoWifin);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Rebuilds the table from the current filter fields. On SQLException the error is shown in a
   * message and the previous model stays on screen.
   */
  public void LoadTable()
  {
    try
    {
      // The optional clauses decide how many placeholders there are. Example: order "123" and an
      // empty product give four placeholders (two dates, then the order number). ID_OPERACION is
      // the document number under an alias, not the operation key. HORAS is '00:00' while
      // FECHA_HORA_FIN is null; otherwise it is the first five characters of TIMEDIFF, so 02:30:00
      // becomes "02:30".
      String sql = "select a.ID_HORA_MAQUINA,c.num_documento as ID_OPERACION,a.ID_ETAPA_ACTIVIDAD,d.NOMBRE_ETAPA_ACTIVIDAD,a.ID_MAQUINARIA,f.NOMBRE_MAQUINARIA,  date_format(a.FECHA_HORA_INICIO, '%d/%m/%Y %r') as FECHA_HORA_INICIO,date_format(a.FECHA_HORA_FIN, '%d/%m/%Y %r') as FECHA_HORA_FIN, a.activo,CASE   a.FECHA_HORA_FIN IS NULL when true THEN '00:00' else mid(TIMEDIFF(a.FECHA_HORA_FIN, a.FECHA_HORA_INICIO),1,5) end AS HORAS from pro_ordenes_produccion_horas_maquinaria a , far_operaciones c, pro_lineas_produccion_etapas_actividades d, pro_maquinarias f, far_productos e where a.ID_OPERACION = c.ID_OPERACION and   a.ID_ETAPA_ACTIVIDAD = d.ID_ETAPA_ACTIVIDAD and   a.ID_MAQUINARIA = f.ID_MAQUINARIA and   c.id_producto_producir = e.id_producto and   c.fecha_operacion >= ? and   c.fecha_operacion <= ? " + (this.noOrden.getText().equals("") ? "" : "and c.num_documento = ? ") + (this.nombreProducto.getText().equals("") ? "" : "and e.nombre_producto like ? ") + "order by c.fecha_operacion,d.NOMBRE_ETAPA_ACTIVIDAD ";
      System.out.println(sql);
      // try-with-resources closes the statement even when executeQuery or a getter throws; the
      // result set is closed explicitly below.
      try (PreparedStatement stmt = this.conn.prepareStatement(sql)) {
      // parameters are bound in the order the optional filters were appended
      int param = 1;
      // The dates are bound as the picker text in yyyy/MM/dd form and compared with
      // fecha_operacion as given; both ends of the range are inclusive.
      stmt.setString(param++, this.fechaInicio.getText());
      stmt.setString(param++, this.fechaFin.getText());
      if (!this.noOrden.getText().equals("")) {
        stmt.setString(param++, this.noOrden.getText());
      }
      if (!this.nombreProducto.getText().equals("")) {
        // Wrapping the text in % makes it a substring match, so "para" is bound as "%para%".
        stmt.setString(param++, "%" + this.nombreProducto.getText() + "%");
      }
      ResultSet rs = stmt.executeQuery();
      // The list is cleared only after the query has succeeded, so a failed query leaves the
      // previous rows and model in place.
      this.columns.clear();
      this.btnImprimir.setEnabled(false);
      while (rs.next())
      {
        beanIxneVio bean = new beanIxneVio();
        
        bean.setIdHoraMaquina(rs.getInt("ID_HORA_MAQUINA"));
        bean.setIdOperacion(rs.getInt("ID_OPERACION"));
        
        bean.setIdEtapaActividad(rs.getInt("ID_ETAPA_ACTIVIDAD"));
        bean.setNombreEtapaActividad(rs.getString("NOMBRE_ETAPA_ACTIVIDAD"));
        bean.setIdMaquinaria(rs.getInt("ID_MAQUINARIA"));
        bean.setNombreMaquinaria(rs.getString("NOMBRE_MAQUINARIA"));
        bean.setFechaHoraInicio(rs.getString("FECHA_HORA_INICIO"));
        bean.setFechaHoraFin(rs.getString("FECHA_HORA_FIN"));
        bean.setTHoras(rs.getString("HORAS"));
        // Only the code "A" counts as active; column 7 shows every other code as "Anulado".
        bean.setActivo(rs.getString("ACTIVO").equals("A"));
        
        this.columns.add(bean);
        // Printing needs an order number, because the report takes it as its only filter. This
        // state is reset to disabled before the rows are read.
        if (!this.noOrden.getText().equals("")) {
          this.btnImprimir.setEnabled(true);
        } else {
          this.btnImprimir.setEnabled(false);
        }
      }
      rs.close();
      }
      // A new model is built on every load and reads the shared list through the enclosing
      // instance. The indexes array comes from SortableTableModel and maps view rows to list
      // positions while a sort is active.
      this.jTable1.setModel(new SortableTableModel()
      {
        public int getColumnCount()
        {
          // Stage and machine ids are loaded into each bean but are not shown as columns.
          return 8;
        }
        
        public int getRowCount()
        {
          return ixneVioAdministrador.this.columns.size();
        }
        
        public String getColumnName(int column)
        {
          switch (column)
          {
          case 0: 
            return "Codig.";
          case 1: 
            return "Nº Orden";
          case 2: 
            return "Actividad";
          case 3: 
            return "Maquinaria";
          case 4: 
            return "Fecha/Hora Inicio";
          case 5: 
            return "Fecha/Hora Fin";
          case 6: 
            return "Horas";
          case 7: 
            return "Estado";
          }
          return "";
        }
        
        public Class getColumnClass(int c)
        {
          switch (c)
          {
          case 0: 
            return Integer.class;
          case 1: 
            return Integer.class;
          case 2: 
            return String.class;
          case 3: 
            return String.class;
          case 4: 
            return String.class;
          case 5: 
            return String.class;
          case 6: 
            return String.class;
          case 7: 
            return String.class;
          }
          // Only reached for a column index outside 0 to 7.
          return beanIxneVio.class;
        }
        
        // Every cell is read-only, so the table never opens an editor on these rows.
        public boolean isCellEditable(int row, int col)
        {
          return false;
        }
        
        public Object getValueAt(int row, int column)
        {
          // Without a sort, the view row is the list position; with a sort, indexes[row] gives it.
          // For example, if the sorted view puts list entry 3 at the top, row 0 reads
          // columns.get(3).
          ixneVioAdministrador.this.rowIndex = row;
          if (this.indexes != null) {
            ixneVioAdministrador.this.rowIndex = this.indexes[row];
          }
          beanIxneVio bean = ixneVioAdministrador.this.columns.get(ixneVioAdministrador.this.rowIndex);
          switch (column)
          {
          case 0: 
            return bean.getIdHoraMaquina();
          case 1: 
            return bean.getIdOperacion();
          case 2: 
            return bean.getNombreEtapaActividad();
          case 3: 
            return bean.getNombreMaquinaria();
          case 4: 
            return bean.getFechaHoraInicio();
          case 5: 
            return bean.getFechaHoraFin();
          case 6: 
            return bean.getTHoras();
          case 7: 
            return bean.isActivo() ? "Activo" : "Anulado";
          default: 
            return bean;
          }
        }
        
        public void setValueAt(Object aValue, int row, int column)
        {
          beanIxneVio bean = ixneVioAdministrador.this.columns.get(row);
          switch (column)
          {
          case 0: 
            bean.setIdHoraMaquina(Integer.parseInt(aValue.toString()));
          case 1: 
            bean.setIdOperacion(Integer.parseInt(aValue.toString()));
          case 2: 
            bean.setNombreEtapaActividad(String.valueOf(aValue.toString()));
          case 3: 
            bean.setNombreMaquinaria(String.valueOf(aValue.toString()));
          case 4: 
            bean.setFechaHoraInicio(String.valueOf(aValue.toString()));
          case 5: 
            bean.setFechaHoraFin(String.valueOf(aValue.toString()));
          }
          fireTableCellUpdated(row, column);
        }
      });
      // Columns are looked up by header text, so the eight header names must stay distinct. The
      // widths add up to 865 pixels, which fits the 885-pixel pane even with its vertical bar
      // showing.
      this.jTable1.getColumn(this.jTable1.getColumnName(0)).setPreferredWidth(60);
      this.jTable1.getColumn(this.jTable1.getColumnName(1)).setPreferredWidth(60);
      this.jTable1.getColumn(this.jTable1.getColumnName(2)).setPreferredWidth(125);
      this.jTable1.getColumn(this.jTable1.getColumnName(3)).setPreferredWidth(200);
      this.jTable1.getColumn(this.jTable1.getColumnName(4)).setPreferredWidth(150);
      this.jTable1.getColumn(this.jTable1.getColumnName(5)).setPreferredWidth(150);
      this.jTable1.getColumn(this.jTable1.getColumnName(6)).setPreferredWidth(60);
      this.jTable1.getColumn(this.jTable1.getColumnName(7)).setPreferredWidth(60);
      this.jTable1.setRowHeight(20);
      this.jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
      DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
      renderer.setHorizontalAlignment(SwingConstants.CENTER);
      renderer.setBackground(new Color(224, 223, 227));
      renderer.setFont(new Font("Verdana", Font.BOLD, 10));
      renderer.setBorder(this.jTable1.getBorder());
      JTableHeader tj = this.jTable1.getTableHeader();
      // Repeated on each load because the model is replaced; column 0 is passed to
      // GeneralTools.setTableSorted.
      GeneralTools.setTableSorted(this.jTable1, tj, 0);
      // Row positions from the previous model no longer refer to the same records, so any
      // selection is dropped.
      this.jTable1.clearSelection();
    }
    catch (SQLException e)
    {
      System.out.println(e);
      this.Ap.GetMessage(e.toString(), 1, "Error");
    }
  }
  
  /**
   * Uses a null layout with absolute bounds throughout; the constructor makes the frame
   * non-resizable, so these fixed positions stay valid.
   */
  private void jbInit()
    throws Exception
  {
    getContentPane().setLayout(null);
    setSize(new Dimension(902, 569));
    setTitle("Administrador de Horas Maquina");
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        ixneVioAdministrador.this.this_windowClosing(e);
      }
    });
    // With auto-resize off, the preferred widths set in LoadTable are kept as they are.
    this.jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    this.jTable1.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        ixneVioAdministrador.this.jTable1_mouseClicked(e);
      }
    });
    this.jScrollPane1.setBounds(new Rectangle(5, 75, 885, 380));
    // Columns wider than the pane are cut off rather than scrolled.
    this.jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    this.jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    this.btnBorrar.setText(this.Gt.underlineString("Borrar", 1));
    this.btnBorrar.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.btnBorrar.setMargin(new Insets(2, 2, 2, 2));
    this.btnBorrar.setHorizontalTextPosition(SwingConstants.CENTER);
    this.btnBorrar.setVerticalTextPosition(SwingConstants.BOTTOM);
    this.btnBorrar.setIcon(this.delete);
    this.btnBorrar.setBounds(new Rectangle(825, 460, 65, 70));
    this.btnBorrar.setMnemonic('B');
    this.btnBorrar.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ixneVioAdministrador.this.btnBorrar_actionPerformed(e);
      }
    });
    this.btnAgregar.setText(this.Gt.underlineString("Nuevo", 1));
    this.btnAgregar.setMnemonic('N');
    this.btnAgregar.setVerticalTextPosition(SwingConstants.BOTTOM);
    this.btnAgregar.setMargin(new Insets(2, 2, 2, 2));
    this.btnAgregar.setHorizontalTextPosition(SwingConstants.CENTER);
    this.btnAgregar.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.btnAgregar.setIcon(this.add);
    this.btnAgregar.setBounds(new Rectangle(5, 460, 60, 70));
    this.btnAgregar.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ixneVioAdministrador.this.btnAgregar_actionPerformed(e);
      }
    });
    this.btnEditar.setText(this.Gt.underlineString("Editar", 1));
    this.btnEditar.setMargin(new Insets(2, 2, 2, 2));
    this.btnEditar.setVerticalTextPosition(SwingConstants.BOTTOM);
    this.btnEditar.setHorizontalTextPosition(SwingConstants.CENTER);
    this.btnEditar.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.btnEditar.setIcon(this.actualizar);
    this.btnEditar.setBounds(new Rectangle(70, 460, 60, 70));
    this.btnEditar.setMnemonic('E');
    this.btnEditar.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ixneVioAdministrador.this.btnEditar_actionPerformed(e);
      }
    });
    this.btnAnular.setText(this.Gt.underlineString("Anular", 3));
    this.btnAnular.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.btnAnular.setMargin(new Insets(2, 2, 2, 2));
    this.btnAnular.setHorizontalTextPosition(SwingConstants.CENTER);
    this.btnAnular.setVerticalTextPosition(SwingConstants.BOTTOM);
    this.btnAnular.setIcon(this.anular);
    this.btnAnular.setBounds(new Rectangle(135, 460, 65, 70));
    this.btnAnular.setMnemonic('U');
    this.btnAnular.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ixneVioAdministrador.this.btnAnular_actionPerformed(e);
      }
    });
    this.btnFinalizar.setText(this.Gt.underlineString("Finalizar<br>Activ.", 1));
    this.btnFinalizar.setMnemonic('V');
    this.btnFinalizar.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.btnFinalizar.setMargin(new Insets(2, 2, 2, 2));
    this.btnFinalizar.setHorizontalTextPosition(SwingConstants.CENTER);
    this.btnFinalizar.setVerticalTextPosition(SwingConstants.BOTTOM);
    this.btnFinalizar.setIcon(this.finalizar);
    this.btnFinalizar.setBounds(new Rectangle(205, 460, 65, 70));
    // This second call replaces the 'V' set above, so the mnemonic is 'F'.
    this.btnFinalizar.setMnemonic('F');
    this.btnFinalizar.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ixneVioAdministrador.this.btnFinalizar_actionPerformed(e);
      }
    });
    // Filter panel along the top: two date pickers, the order and product fields and the search
    // button, placed by XYLayout coordinates.
    this.jPanel1.setBounds(new Rectangle(5, 5, 880, 65));
    this.jPanel1.setLayout(this.xYLayout1);
    this.jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    this.jLabel5.setText("No.Orden:");
    this.jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel4.setText("Producto:");
    this.jButton1.setText("Buscar");
    this.jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jButton1.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ixneVioAdministrador.this.jButton1_actionPerformed(e);
      }
    });
    this.jLabel2.setText("Fecha de Fin:");
    this.jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel3.setText("Fecha de Inicio:");
    this.jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.btnImprimir.setText("<html><center><font><u>I</u>mprimir</font></center></html>");
    this.btnImprimir.setMnemonic('V');
    this.btnImprimir.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.btnImprimir.setMargin(new Insets(2, 2, 2, 2));
    this.btnImprimir.setHorizontalTextPosition(SwingConstants.CENTER);
    this.btnImprimir.setVerticalTextPosition(SwingConstants.BOTTOM);
    this.btnImprimir.setIcon(this.imprimir);
    this.btnImprimir.setBounds(new Rectangle(275, 460, 65, 70));
    // Replaces the 'V' set above; 'I' matches the letter underlined in the HTML label.
    this.btnImprimir.setMnemonic('I');
    // Starts disabled; LoadTable enables it only when rows come back and an order number is filled
    // in.
    this.btnImprimir.setEnabled(false);
    this.btnImprimir.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ixneVioAdministrador.this.btnImprimir_actionPerformed(e);
      }
    });
    this.jLabel1.setText("");
    this.jLabel1.setBounds(new Rectangle(350, 460, 470, 70));
    this.jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    this.fechaInicio.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
    this.fechaInicio.setLabelPreferedSize(new Dimension(0, 0));
    this.fechaInicio.setToolTipText("Formato (yyyy/mm/dd)");
    this.fechaInicio.setFont(new Font("Verdana", Font.PLAIN, 11));
    // The date text cannot be typed into; it changes only through the picker or the public
    // setters.
    this.fechaInicio.setTextFieldEditable(false);
    this.fechaFin.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
    this.fechaFin.setLabelPreferedSize(new Dimension(0, 0));
    this.fechaFin.setToolTipText("Formato (yyyy/mm/dd)");
    this.fechaFin.setFont(new Font("Verdana", Font.PLAIN, 11));
    this.fechaFin.setTextFieldEditable(false);
    this.jPanel1.add(this.jLabel3, new XYConstraints(8, 13, 105, 15));
    this.jPanel1.add(this.jLabel2, new XYConstraints(223, 13, 85, 15));
    this.jPanel1.add(this.jButton1, new XYConstraints(758, 8, 85, 45));
    this.jPanel1.add(this.jLabel4, new XYConstraints(8, 38, 55, 15));
    this.jPanel1.add(this.nombreProducto, new XYConstraints(103, 33, 565, 20));
    this.jPanel1.add(this.jLabel5, new XYConstraints(423, 13, 70, 15));
    this.jPanel1.add(this.noOrden, new XYConstraints(488, 8, 180, 20));
    this.jPanel1.add(this.fechaInicio, new XYConstraints(103, 8, 110, 20));
    this.jPanel1.add(this.fechaFin, new XYConstraints(303, 8, 110, 20));
    this.jScrollPane1.getViewport().add(this.jTable1, null);
    getContentPane().add(this.btnImprimir, null);
    getContentPane().add(this.jPanel1, null);
    getContentPane().add(this.btnFinalizar, null);
    getContentPane().add(this.btnAnular, null);
    getContentPane().add(this.jLabel1, null);
    getContentPane().add(this.jScrollPane1, null);
    getContentPane().add(this.btnAgregar, null);
    getContentPane().add(this.btnEditar, null);
    getContentPane().add(this.btnBorrar, null);
  }
  
  /**
   * Opens the new-record dialog with an empty id and the operation id given to this window; this
   * method does not reload the table itself.
   */
  private void btnAgregar_actionPerformed(ActionEvent e)
  {
    ixneVioNuevo desn = new ixneVioNuevo(this, this.conn, "", this.idUsuario, this.idOperacion);
    desn.setVisible(true);
  }
  
  /**
   * Column 0 goes through the model's sort mapping, so the id sent to the edit dialog belongs to
   * the visible selected row even after sorting.
   */
  private void btnEditar_actionPerformed(ActionEvent e)
  {
    if (this.jTable1.getSelectedRow() < 0)
    {
      this.Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
      return;
    }
    this.jTable1.getSelectedRow();
    ixneVioNuevo2 dn = new ixneVioNuevo2(this, this.conn, this.jTable1.getValueAt(this.jTable1.getSelectedRow(), 0).toString(), this.idUsuario);
    dn.setVisible(true);
  }
  
  /**
   * Asks for confirmation, deletes the child rows of the selected record and then the record
   * itself, and reloads the table. Any exception from these calls is shown in a message.
   */
  private void btnBorrar_actionPerformed(ActionEvent e)
  {
    if (this.jTable1.getSelectedRow() < 0)
    {
      this.Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
      return;
    }
    if (!this.Ap.GetMessage("¿Esta seguro de eliminar este registro?", 4, "Confirmación")) {
      return;
    }
    try
    {
      beanIxneVio bean = new beanIxneVio();
      bean.setIdHoraMaquina(Integer.parseInt(this.jTable1.getValueAt(this.jTable1.getSelectedRow(), 0).toString()));
      // Child rows are removed first, and then the record that owns them.
      bean.deleteAllChilds(this.conn, this.jTable1.getValueAt(this.jTable1.getSelectedRow(), 0).toString());
      bean.delete(this.conn);
      LoadTable();
    }
    catch (Exception e1)
    {
      this.Ap.GetMessage(e1.toString(), 1, "");
    }
  }
  
  /**
   * Voids the selected record through bean.anular after confirmation and reloads the table; unlike
   * delete, child rows are not touched here.
   */
  private void btnAnular_actionPerformed(ActionEvent e)
  {
    if (this.jTable1.getSelectedRow() < 0)
    {
      this.Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
      return;
    }
    if (!this.Ap.GetMessage("¿Esta seguro de anular este registro?", 4, "Confirmación")) {
      return;
    }
    try
    {
      beanIxneVio bean = new beanIxneVio();
      bean.setIdHoraMaquina(Integer.parseInt(this.jTable1.getValueAt(this.jTable1.getSelectedRow(), 0).toString()));
      bean.anular(this.conn);
      LoadTable();
    }
    catch (Exception e1)
    {
      this.Ap.GetMessage(e1.toString(), 1, "");
    }
  }
  
  private void btnVista_actionPerformed(ActionEvent e)
  {
    try
    {
      Map map = new HashMap();
    }
    catch (Exception e1)
    {
      this.Ap.GetMessage(e1.toString(), 1, "");
    }
  }
  
  /**
   * Hands the selected record id to GeneralTools to finish the activity and reloads the table, but
   * only when the user confirms.
   */
  private void btnFinalizar_actionPerformed(ActionEvent e)
  {
    if (this.jTable1.getSelectedRow() < 0)
    {
      this.Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
      return;
    }
    if (this.Ap.GetMessage("Esta seguro de finalizar esta actividad?", 4, ""))
    {
      this.Gt.produccionFinalizarActividadMaquinaria(this.conn, this.jTable1.getValueAt(this.jTable1.getSelectedRow(), 0).toString());
      LoadTable();
    }
  }
  
  /**
   * This setter and the three below only fill the filter fields; LoadTable has to run afterwards
   * for the list to reflect them.
   */
  public void setNombreProducto(String nombreProducto)
  {
    this.nombreProducto.setText(nombreProducto);
  }
  
  public void setFechaInicio(String fechaInicio)
  {
    this.fechaInicio.setText(fechaInicio);
  }
  
  public void setFechaFin(String fechaFin)
  {
    this.fechaFin.setText(fechaFin);
  }
  
  public void setNoOrden(String noOrden)
  {
    this.noOrden.setText(noOrden);
  }
  
  /**
   * A double-click does the same as Edit; passing null is fine because the edit handler never
   * reads its event.
   */
  private void jTable1_mouseClicked(MouseEvent e)
  {
    if (e.getClickCount() == 2) {
      btnEditar_actionPerformed(null);
    }
  }
  
  private void btnImprimir_actionPerformed(ActionEvent e)
  {
    PrintForm();
  }
  
  /**
   * Prints the report for the order number typed in the filter field, which is why printing needs
   * that field filled. The report gets it as IdOperacion, matching the list's ID_OPERACION alias
   * of num_documento, together with a logo stream from the classpath. The printer comes from the
   * IMPRESOR_FACTURAS setting; any failure, including a missing logo resource, is shown in a
   * message.
   */
  private void PrintForm()
  {
    try
    {
      Map map = new HashMap();
      
      String facturas = "";
      
      map.put("IdOperacion", this.noOrden.getText());
      map.put("logo", getClass().getResource("/Farmacias/Imagenes/ws.jpg").openStream());
      
      System.out.println(map);
      ReportManager rp = new ReportManager();
      rp.imprimirImpresorSeleccionado("OrdenProduccionRegistroHorasMaquina", "Imprimir", map, this.conn, 0, new Vector(), this.Gt.loadImpresorSeleccionado("IMPRESOR_FACTURAS"), "");
    }
    catch (Exception e)
    {
      this.Ap.GetMessage(e.toString(), 1, "Error");
    }
  }
  
  /**
   * JFrame's default close operation hides the window without disposing it; before that, this
   * handler has the parent reload its machine hours so that changes made here appear there.
   */
  private void this_windowClosing(WindowEvent e)
  {
    if (this.parent != null) {
      this.parent.loadHorasMaquina();
    }
  }
  
  /**
   * The search button re-runs the query with the current date, order and product filters.
   */
  private void jButton1_actionPerformed(ActionEvent e)
  {
    LoadTable();
  }
}
