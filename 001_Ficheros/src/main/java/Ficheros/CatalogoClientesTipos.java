/*
 * Shows the rows of far_clientes_tipos in a table and lets the user view, edit or delete one
 * customer type. jbInit builds the widgets, the price combos are filled, and LoadTable copies code
 * and name pairs into the flat columns vector, which the anonymous table model reads two cells per
 * row. Picking a row runs SelectValue for that code, fills the detail fields, sets SelectedItem
 * and locks the fields. The edit and delete buttons only switch modes, exposing jButton1 (update)
 * or jButton2 (delete) in the same spot. Each write runs between START_TRANSACTION and COMMIT, may
 * queue the same SQL for catalog sync through TrasladoCatalogos, and is followed by a table
 * reload.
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
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Frame holds one shared Connection for all its queries, and the selection state in SelectedItem
 * decides whether the edit and delete buttons do anything.
 */
public class CatalogoClientesTipos extends JFrame
{
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
	private Connection conn = null;
    public Object[] EncabezadosColumnas = {"Codigo","Nombre de Cliente"};
    public Object[][] data;
    DefaultTableModel dtm = new DefaultTableModel();
    Font Tahoma = new Font("Tahoma",Font.PLAIN,11);
    /**
     * Set true by the row selection listener and set false after a delete or after the new-record
     * window; the edit and delete mode buttons check it first.
     */
    public boolean SelectedItem = false;
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JTextField Campo2 = new JTextField();
    private JTextField Campo1 = new JTextField();
    private JButton jButton1 = new JButton();
    private JButton jButton2 = new JButton();
    private JButton jButton3 = new JButton();
    private JButton jButton4 = new JButton();
    private JButton jButton5 = new JButton();
    ApplicationMessages Ap = new ApplicationMessages();
    DbErrors De = new DbErrors();
    GeneralTools Gt = new GeneralTools();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    /**
     * Flat list with two entries per row, the code then the name, in the order LoadTable reads
     * them; the cell at row r, column c sits at index r*2+c.
     */
    Vector columns = new Vector();
    /**
     * Header names for the two columns, rebuilt on every LoadTable call and read by getColumnName.
     */
    Vector Nombrecolumns = new Vector();



    /**
     * Read-only model backed directly by the two vectors. With 6 entries in columns, getRowCount
     * gives 6/2 = 3 rows, and getValueAt(2,1) reads index (2+1-1)*2+1 = 5, the third name. The
     * column class comes from the row 0 value. Cells are never editable, so the table itself never
     * calls setValueAt.
     */
    TableModel dataModel = new AbstractTableModel()
    {
        public int getColumnCount() { return 2; }
        public int getRowCount() { return columns.size()/2;}
        public Object getValueAt(int row, int col) { return columns.elementAt((row+1-1)*2+col); }
        public String getColumnName(int column) {  return Nombrecolumns.elementAt(column).toString(); }
        public Class getColumnClass(int c) { return getValueAt(0, c).getClass();}
        public boolean isCellEditable(int row, int col){
            return false;
        }
        public void setValueAt(Object aValue, int row, int column) {
          columns.add(aValue);
        }
  };
    private JPanel jPanel3 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private JLabel jLabel4 = new JLabel();
    /**
     * Status choice with a blank first item, then Activo and Inactivo; the first letter of the
     * chosen text is what Actualizar writes to ACTIVO.
     */
    private JComboBox Campo4 = new JComboBox();
    private JLabel jLabel5 = new JLabel();
    private JComboBox cmbPrecio1 = new JComboBox();
    private JComboBox cmbPrecio2 = new JComboBox();
    private JComboBox cmbPrecio3 = new JComboBox();
    private JComboBox cmbPrecio4 = new JComboBox();
    private JComboBox cmbPrecio5 = new JComboBox();
    private JLabel jLabel6 = new JLabel();
    private JLabel jLabel7 = new JLabel();
    private JLabel jLabel8 = new JLabel();
    private JLabel jLabel9 = new JLabel();
    private JLabel jLabel10 = new JLabel();
    /**
     * Default price choice. Index 0 is the placeholder and indexes 1 to 5 stand for Precio #1 to
     * #5; the index itself is stored as precio_predeterminado and read back with setSelectedIndex.
     */
    private JComboBox precioDefault = new JComboBox();


    /**
     * Builds the frame in a fixed order: widgets first, then the Si/No price items, then the table
     * data. The price items must be added before any row is selected, because SelectValue can only
     * select items that already exist. Any exception is printed and the frame is still created,
     * with the steps after the failing one left undone.
     */
    public CatalogoClientesTipos(Connection conn, String IdSucursal)
    {
        try
        {
			this.conn = conn;
			jbInit();
            setResizable(false);
			this.CargarComboBoxPrecios();
            LoadTable();
            Gt.centerFrame(this);
            this.setIconImage(Gt.iconoWifin);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
    }


    /**
     * The content pane has no layout manager, so each panel and the scroll pane are placed by
     * setBounds; inside the panels, XYLayout places each widget by its constraints.
     */
    private void jbInit() throws Exception
    {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(682, 399));
        this.setTitle("Catalogo Tipos Clientes");
        jPanel3.setLayout(xYLayout3);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBounds(new Rectangle(330, 5, 340, 245));
        jScrollPane1.setBounds(new Rectangle(5, 5, 320, 350));
        jPanel2.setLayout(xYLayout2);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                jTable1_mouseClicked(e);
            }
        });
        jLabel2.setText("Código:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel3.setText("Nombre:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setFont(new Font("Verdana", Font.PLAIN, 11));
        // Both confirm buttons start disabled and become usable only through SetEditableUpdate or
        // SetEditableDelete.
        jButton1.setEnabled(false);
        jButton2.setFont(new Font("Verdana", Font.PLAIN, 11));
        jButton2.setEnabled(false);
        jPanel1.add(precioDefault, new XYConstraints(118, 178, 145, 20));
        jPanel1.add(jLabel10, new XYConstraints(8, 183, 105, 15));
        jPanel1.add(jLabel9, new XYConstraints(8, 158, 110, 15));
        jPanel1.add(jLabel8, new XYConstraints(8, 133, 120, 15));
        jPanel1.add(jLabel7, new XYConstraints(8, 108, 115, 15));
        jPanel1.add(jLabel6, new XYConstraints(8, 83, 110, 15));
        jPanel1.add(cmbPrecio5, new XYConstraints(118, 153, 40, 20));
        jPanel1.add(cmbPrecio4, new XYConstraints(118, 128, 40, 20));
        jPanel1.add(cmbPrecio3, new XYConstraints(118, 103, 40, 20));
        jPanel1.add(cmbPrecio2, new XYConstraints(118, 78, 40, 20));
        jPanel1.add(cmbPrecio1, new XYConstraints(118, 53, 40, 20));
        jPanel1.add(jLabel5, new XYConstraints(8, 58, 115, 15));
        jPanel1.add(Campo4, new XYConstraints(118, 203, 105, 20));
        jPanel1.add(jLabel4, new XYConstraints(8, 208, 50, 15));
        jPanel1.add(Campo2, new XYConstraints(118, 28, 210, 20));
        jPanel1.add(Campo1, new XYConstraints(118, 3, 35, 20));
        jPanel1.add(jLabel3, new XYConstraints(8, 33, 50, 15));
        jPanel1.add(jLabel2, new XYConstraints(8, 8, 50, 15));
        jPanel2.add(jButton5, new XYConstraints(148, 3, 40, 30));
        jPanel2.add(jButton4, new XYConstraints(203, 3, 40, 30));
        jPanel2.add(jButton3, new XYConstraints(93, 3, 40, 30));
        // jButton1 and jButton2 share the same coordinates, so only the visibility flags from the
        // Set* methods decide which one the user sees.
        jPanel3.add(jButton1, new XYConstraints(148, 5, 40, 30));
        jPanel3.add(jButton2, new XYConstraints(148, 5, 40, 30));
        this.getContentPane().add(jPanel3, null);
        this.getContentPane().add(jPanel2, null);
        this.getContentPane().add(jPanel1, null);
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jScrollPane1, null);
        ListSelectionModel rowSM = jTable1.getSelectionModel();

        jButton3.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton3_actionPerformed(e);
            }
        });
        jButton2.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton2_actionPerformed(e);
            }
        });
        jButton1.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton1_actionPerformed(e);
            }
        });
		jButton4.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton4_actionPerformed(e);
            }
        });
		jButton5.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton5_actionPerformed(e);
            }
        });
		// Code and name start read-only; only the name is unlocked later in update mode, and the
		// code field is never made editable here.
		Campo2.setEditable(false);
        Campo1.setEditable(false);
        //Select a row in a table
        rowSM.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                //Ignore extra messages.
                if(e.getValueIsAdjusting())
                  return;

                // Only the first selected row counts, because the table reads its code with
                // getMinSelectionIndex.
                ListSelectionModel lsm = (ListSelectionModel)e.getSource();
               // An empty selection, as after LoadTable clears it, only prints a line and leaves
               // the detail fields and SelectedItem as they were.
               if(lsm.isSelectionEmpty())
               {
                  System.out.println("No rows are selected.");
               }
               else
               {
                  TableModel model = jTable1.getModel();
                  int selectedRow = lsm.getMinSelectionIndex();
                  // Column 0 holds the code, which SelectValue places into its WHERE clause.
                  Object data = model.getValueAt(selectedRow,0);
                  SelectValue(data.toString());
                  SelectedItem = true;
                  // Selecting a row always returns the form to locked view mode, dropping any
                  // pending edit or delete mode.
                  SetNotEditable();
               }
            }
        });
        precioDefault.setEnabled(false);
        precioDefault.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel10.setText("Precio Por Default:");
        jLabel10.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel9.setText("Mostrar Precio #5:");
        jLabel9.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel8.setText("Mostrar Precio #4:");
        jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel7.setText("Mostrar Precio #3:");
        jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel6.setText("Mostrar Precio #2:");
        jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel5.setText("Mostrar Precio #1:");
        jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        cmbPrecio1.setEnabled(false);
        cmbPrecio1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        cmbPrecio2.setEnabled(false);
        cmbPrecio2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        cmbPrecio3.setEnabled(false);
        cmbPrecio3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        cmbPrecio4.setEnabled(false);
        cmbPrecio4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        cmbPrecio5.setEnabled(false);
        cmbPrecio5.setFont(new Font("Tahoma", Font.PLAIN, 13));
		// getResource gives null for a missing image, and ImageIcon then throws, so jbInit stops
		// here and the constructor prints the exception.
		Icon Delete = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_ELIMINAR));
        Icon Edit = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_EDITAR));
        Icon New = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_NUEVO));
        Icon Ok = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_OK));
		jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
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
        jPanel3.setBounds(new Rectangle(330, 255, 340, 45));
        Campo1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Campo2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setBounds(new Rectangle(330, 305, 340, 50));
        jButton4.setIcon(Delete);
		jButton4.setToolTipText("Eliminar Registro");
        jButton5.setIcon(Edit);
        jButton3.setIcon(New);
		// The blank item at index 0 is the unset state that CleanDetail restores and that
		// jButton1_actionPerformed rejects.
		Campo4.addItem("");
		Campo4.addItem("Activo");
		Campo4.addItem("Inactivo");
		
		// Item order must match the stored numbers, since the selected index is written and read
		// directly as precio_predeterminado.
		precioDefault.addItem("-- Elija --");
		precioDefault.addItem("Precio #1");
		precioDefault.addItem("Precio #2");
		precioDefault.addItem("Precio #3");
		precioDefault.addItem("Precio #4");
		precioDefault.addItem("Precio #5");
		
    }




    private void jTable1_mouseClicked(MouseEvent e)
    {

    }

    /**
     * Rebuilds both vectors from the database, attaches the shared model, and reapplies column
     * widths, row height, fonts and the header renderer on every call. A SQLException is printed
     * and shown through Ap, and the finally block closes the statement again in case the close
     * inside the try did not run.
     */
    private void LoadTable()
    {
       Statement stmt = null;
       try
       {
           stmt = conn.createStatement();
           // Ordering by the code keeps the vector order, and so the table order, stable between
           // reloads.
           ResultSet rs = stmt.executeQuery("select * from far_clientes_tipos oRDER BY ID_TIPO_CLIENTE");
		   // Both vectors are emptied before reading, so a reload replaces the rows instead of
		   // appending a second copy.
		   columns.removeAllElements();
           Nombrecolumns.removeAllElements();
           Nombrecolumns.add("Código");
           Nombrecolumns.add("Nombre");
           while (rs.next())
           {
               columns.add(rs.getString("ID_TIPO_CLIENTE"));
               columns.add(rs.getString("NOMBRE_TIPO_CLIENTE"));
           }
           rs.close();
           stmt.close();
           jTable1.setModel(dataModel);
		   // Widths of 70 and 230 roughly fill the scroll pane, whose horizontal scroll bar is
		   // switched off.
		   jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(70);
           jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(230);
		   jTable1.setRowHeight(20);
           jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
		   DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		   renderer.setHorizontalAlignment(SwingConstants.CENTER);
           renderer.setBackground(new Color(224, 223, 227));
           renderer.setFont(new Font("Verdana", Font.BOLD, 10));
           renderer.setBorder(jTable1.getBorder());
           JTableHeader tj = jTable1.getTableHeader();
           tj.setDefaultRenderer(renderer);
           // Clearing the selection means a click on the previously chosen row counts as a change
           // again and reloads its details; the fields themselves are not cleared here.
           jTable1.clearSelection();
       }
       catch (SQLException e) { System.out.println(e); Ap.GetMessage(e.toString(),1,""); }
       finally { try { if (stmt != null) stmt.close(); } catch (SQLException ex) { } }
    }
    /**
     * Fills the detail panel for one code. The code goes into the query as-is, without quotes. If
     * several rows match, each one overwrites the fields and the last one wins. If no row matches,
     * the fields keep their previous values. On SQLException the fields are cleared and the error
     * is shown.
     */
    public void SelectValue(String code)
    {
		try
		{
            Statement stmt = conn.createStatement();
            ResultSet rs   = stmt.executeQuery("select * FROM far_clientes_tipos wHERE ID_TIPO_CLIENTE = " + code);
            while (rs.next())
            {
                Campo1.setText(rs.getString("ID_TIPO_CLIENTE"));
                Campo2.setText(rs.getString("NOMBRE_TIPO_CLIENTE"));
				// PRECIO1 to PRECIO5 hold the combo texts that Actualizar wrote, so a stored Si or
				// No selects the matching item; any other value leaves the combo unchanged.
				cmbPrecio1.setSelectedItem(rs.getString("PRECIO1"));
                cmbPrecio2.setSelectedItem(rs.getString("PRECIO2"));
				cmbPrecio3.setSelectedItem(rs.getString("PRECIO3"));
				cmbPrecio4.setSelectedItem(rs.getString("PRECIO4"));
				cmbPrecio5.setSelectedItem(rs.getString("PRECIO5"));
				// The stored number must be 0 to 5 because it is used as an item index; for
				// example, 3 selects Precio #3.
				precioDefault.setSelectedIndex(rs.getInt("precio_predeterminado"));
				// Any ACTIVO value other than A, including I, shows as Inactivo.
				if(rs.getString("ACTIVO").equals("A"))
					Campo4.setSelectedItem("Activo");
				else
					Campo4.setSelectedItem("Inactivo");
            }
            rs.close();
            stmt.close();
        }
        catch (SQLException e){  System.out.println(e); CleanDetail(); Ap.GetMessage(e.toString(),1,""); }
	}

    /**
     * Update mode unlocks the name, status and all price combos, and shows the enabled jButton1 in
     * place of jButton2.
     */
    private void SetEditableUpdate()
	{
	    Campo2.setEditable(true);
		Campo4.setEnabled(true);
		cmbPrecio1.setEnabled(true);
		precioDefault.setEnabled(true);
		cmbPrecio2.setEnabled(true);
		cmbPrecio3.setEnabled(true);
		cmbPrecio4.setEnabled(true);
		cmbPrecio5.setEnabled(true);
        jButton1.setEnabled(true);
        jButton2.setEnabled(false);
        jButton1.setVisible(true);
        jButton2.setVisible(false);
    }

    /**
     * Delete mode keeps every field locked so the record being deleted stays as loaded, and shows
     * the enabled jButton2.
     */
    private void SetEditableDelete()
	{
	    Campo2.setEditable(false);
		Campo4.setEnabled(false);
		cmbPrecio1.setEnabled(false);
		cmbPrecio2.setEnabled(false);
		cmbPrecio3.setEnabled(false);
		cmbPrecio4.setEnabled(false);
		cmbPrecio5.setEnabled(false);
		precioDefault.setEnabled(false);
		jButton1.setEnabled(false);
        jButton2.setEnabled(true);
        jButton1.setVisible(false);
        jButton2.setVisible(true);
    }

    /**
     * View mode locks everything and disables both confirm buttons, leaving jButton2 visible but
     * inactive in the shared slot.
     */
    private void SetNotEditable()
	{
	    Campo2.setEditable(false);
		Campo4.setEnabled(false);
		cmbPrecio1.setEnabled(false);
		cmbPrecio2.setEnabled(false);
		cmbPrecio3.setEnabled(false);
		cmbPrecio4.setEnabled(false);
		cmbPrecio5.setEnabled(false);
		precioDefault.setEnabled(false);
		jButton1.setEnabled(false);
        jButton2.setEnabled(false);
        jButton1.setVisible(false);
        jButton2.setVisible(true);
	}

    /**
     * Returns each combo to its blank first item and the default price to its placeholder, which
     * is the state the update checks reject.
     */
    public void CleanDetail()
	{
        Campo2.setText("");
		Campo1.setText("");
		Campo4.setSelectedItem("");
		cmbPrecio1.setSelectedItem("");
		cmbPrecio2.setSelectedItem("");
		cmbPrecio3.setSelectedItem("");
		cmbPrecio4.setSelectedItem("");
		cmbPrecio5.setSelectedItem("");
		precioDefault.setSelectedIndex(0);
	}
	/**
	 * Each price combo gets a blank, Si and No, in that order; index 0 being blank is what the
	 * required-field checks in jButton1_actionPerformed test.
	 */
	private void CargarComboBoxPrecios()
	{
	    cmbPrecio1.addItem("");
	    cmbPrecio1.addItem("Si");
	    cmbPrecio1.addItem("No");

		cmbPrecio2.addItem("");
	    cmbPrecio2.addItem("Si");
	    cmbPrecio2.addItem("No");

		cmbPrecio3.addItem("");
	    cmbPrecio3.addItem("Si");
	    cmbPrecio3.addItem("No");

		cmbPrecio4.addItem("");
	    cmbPrecio4.addItem("Si");
	    cmbPrecio4.addItem("No");

		cmbPrecio5.addItem("");
	    cmbPrecio5.addItem("Si");
	    cmbPrecio5.addItem("No");

    }
	/**
	 * Edit only switches to update mode; nothing is written until jButton1 confirms.
	 */
	private void jButton5_actionPerformed(ActionEvent e)
    {
        if(SelectedItem)
           SetEditableUpdate();
        else
           Ap.GetMessage("No ha seleccionado ningun Registro !!!",2,"Mensaje");
    }

	/**
	 * Delete only switches to delete mode; the row is removed only after jButton2 and its
	 * confirmation.
	 */
	private void jButton4_actionPerformed(ActionEvent e)
    {
        if(SelectedItem)
           SetEditableDelete();
        else
           Ap.GetMessage("No ha seleccionado ningun Registro !!!",2,"Mensaje");
    }


    /**
     * Writes the form back to the selected row by its code and returns true, or returns false
     * after calling ROLLBACK on any exception. ACTIVO gets the first letter of the status text,
     * Activo giving A and Inactivo giving I. precio_predeterminado gets the raw index, so Precio
     * #2 stores 2.
     */
    private boolean Actualizar()
    {
        boolean band = false;
        Statement stmt = null;
        try
        {
	    	GeneralTools.START_TRANSACTION();

            stmt = conn.createStatement();

            // Quotes in the name are doubled so the literal stays valid SQL
            String sql = "UPDATE far_clientes_tipos sET NOMBRE_TIPO_CLIENTE ='"+ Campo2.getText().replace("\\", "\\\\").replace("'", "''") +"', " +
						 						   "ACTIVO = '"+ Campo4.getSelectedItem().toString().substring(0,1) +"', " +
						 						   "PRECIO1 = '"+ cmbPrecio1.getSelectedItem().toString() +"', " +
						 						   "PRECIO2 = '"+ cmbPrecio2.getSelectedItem().toString() +"', " +
						 						   "PRECIO3 = '"+ cmbPrecio3.getSelectedItem().toString() +"', " +
						 						   "PRECIO4 = '"+ cmbPrecio4.getSelectedItem().toString() +"', " +
						 						   "PRECIO5 = '"+ cmbPrecio5.getSelectedItem().toString() +"'," +
												"precio_predeterminado = "+precioDefault.getSelectedIndex()+"" +
						 						   " where ID_TIPO_CLIENTE = "+Campo1.getText()+"";
            // The statement is printed before it runs, so it appears on the console even when the
            // update then fails.
            System.out.println(sql);
            stmt.executeUpdate(sql);
            stmt.close();

			// The sync flags for the current branch decide whether the exact SQL just run is
			// queued for the branch catalog, the portal catalog, both, or neither; each flag
			// counts only when it equals Si.
			beansSincronizacionCatalogos bean= this.Gt.obtenerCatalogosSincronizados(conn, FrameMain.IdSucursal);
	    	if(bean.getTiposClientes().equals("Si") || bean.getPortalTiposClientes().equals("Si"))
	    	{
	    		if(bean.getTiposClientes().equals("Si"))
	    			TrasladoCatalogos.insertQuery(conn, sql, null, null);
	    		if(bean.getPortalTiposClientes().equals("Si"))
	    			TrasladoCatalogos.insertQueryPortal(conn,sql,"",null, null);
	    		// The sync window opens only when at least one queue received the statement.
	    		TrasladoCatalogos tc = new TrasladoCatalogos(conn);
	    		tc.setVisible(true);
	    		tc.toFront();
	    	}
	    	// COMMIT comes after the sync queueing, so a failure while queueing reaches the catch,
	    	// which calls ROLLBACK instead.
	    	GeneralTools.COMMIT();
            return true;
        }
        catch (Exception e)
        {
	    	GeneralTools.ROLLBACK();
            try { if (stmt != null) stmt.close(); } catch (SQLException ex) { }
            System.out.println(e);
            return false;
        }
    }

    /**
     * Deletes the selected row by its code with the same transaction and sync steps as Actualizar.
     * The portal queue also receives the deleted code. Any exception is shown to the user through
     * Ap, then the method returns false.
     */
    private boolean Eliminar()
    {
        boolean band = false;
        Statement stmt = null;
        try
        {
	    	GeneralTools.START_TRANSACTION();

			stmt = conn.createStatement();
            String sql = "delete from far_clientes_tipos where ID_TIPO_CLIENTE = "+Campo1.getText()+"";
            System.out.println(sql);
            stmt.executeUpdate(sql);
            stmt.close();

			beansSincronizacionCatalogos bean= this.Gt.obtenerCatalogosSincronizados(conn, FrameMain.IdSucursal);
	    	if(bean.getTiposClientes().equals("Si") || bean.getPortalTiposClientes().equals("Si"))
	    	{
	    		if(bean.getTiposClientes().equals("Si"))
	    			TrasladoCatalogos.insertQuery(conn, sql, null, null);
	    		if(bean.getPortalTiposClientes().equals("Si"))
	    			TrasladoCatalogos.insertQueryPortal(conn, sql, Campo1.getText(),null, null);
	    		TrasladoCatalogos tc = new TrasladoCatalogos(conn);
	    		tc.setVisible(true);
	    		tc.toFront();
	    	}
	    	GeneralTools.COMMIT();

            return true;
        }
        catch (Exception e)
        {
	    	GeneralTools.ROLLBACK();
            try { if (stmt != null) stmt.close(); } catch (SQLException ex) { }
            Ap.GetMessage(e.toString(),1,"");
            return false;
		}
    }

    /**
     * Validates the update form in order and stops at the first failure with a message. Name, all
     * five price choices, status and default price must be set, and the default price must point
     * to a price marked Si. For example, Precio #3 as default with cmbPrecio3 set to No is
     * rejected. Only after the user confirms does Actualizar run; the table then reloads and the
     * form locks whether or not the update succeeded. If the user declines, the form stays in
     * update mode.
     */
    private void jButton1_actionPerformed(ActionEvent e)
	{
        if(Campo2.getText().length()==0)
        {
           Ap.GetMessage("El nombre no puede ser vacio.", 3, "Mensaje de Sistema" );
           Campo2.grabFocus();
           return;
        }
		if(cmbPrecio1.getSelectedIndex()==0)
        {
           Ap.GetMessage("El Precio #1 no puede ser vacio.", 3, "Mensaje de Sistema" );
           Campo2.grabFocus();
           return;
        }

		if(cmbPrecio2.getSelectedIndex()==0)
        {
           Ap.GetMessage("El Precio #2 no puede ser vacio.", 3, "Mensaje de Sistema" );
           Campo2.grabFocus();
           return;
        }

		if(cmbPrecio3.getSelectedIndex()==0)
        {
           Ap.GetMessage("El Precio #3 no puede ser vacio.", 3, "Mensaje de Sistema" );
           Campo2.grabFocus();
           return;
        }

		if(cmbPrecio4.getSelectedIndex()==0)
        {
           Ap.GetMessage("El Precio #4 no puede ser vacio.", 3, "Mensaje de Sistema" );
           Campo2.grabFocus();
           return;
		}

		if(cmbPrecio5.getSelectedIndex()==0)
        {
           Ap.GetMessage("El Precio #5 no puede ser vacio.", 3, "Mensaje de Sistema" );
           Campo2.grabFocus();
           return;
        }

		if(Campo4.getSelectedIndex()==0)
        {
           Ap.GetMessage("El Estado no puede ser vacio.", 3, "Mensaje de Sistema" );
           Campo2.grabFocus();
           return;
        }
		if(precioDefault.getSelectedIndex()==0)
        {
           Ap.GetMessage("Debe de seleccionar el precio predeterminado a mostrar en la facturacion.", 3, "Mensaje de Sistema" );
           precioDefault.grabFocus();
           return;
        }
		// Each of these checks pairs a default index with its own price combo, index 1 with
		// cmbPrecio1 and so on up to 5.
		if(precioDefault.getSelectedIndex()==1 && !cmbPrecio1.getSelectedItem().toString().equals("Si"))
        {
           Ap.GetMessage("No puede seleccionar el precio de venta #1 como predeterminado, si no sera mostrado para el tipo de cliente.", 1, "" );
           return;
        }
		if(precioDefault.getSelectedIndex()==2 && !cmbPrecio2.getSelectedItem().toString().equals("Si"))
        {
           Ap.GetMessage("No puede seleccionar el precio de venta #2 como predeterminado, si no sera mostrado para el tipo de cliente.", 1, "" );
           return;
        }
		if(precioDefault.getSelectedIndex()==3 && !cmbPrecio3.getSelectedItem().toString().equals("Si"))
        {
           Ap.GetMessage("No puede seleccionar el precio de venta #3 como predeterminado, si no sera mostrado para el tipo de cliente.", 1, "" );
           return;
        }
		if(precioDefault.getSelectedIndex()==4 && !cmbPrecio4.getSelectedItem().toString().equals("Si"))
        {
           Ap.GetMessage("No puede seleccionar el precio de venta #4 como predeterminado, si no sera mostrado para el tipo de cliente.", 1, "" );
           return;
        }
		if(precioDefault.getSelectedIndex()==5 && !cmbPrecio5.getSelectedItem().toString().equals("Si"))
        {
           Ap.GetMessage("No puede seleccionar el precio de venta #5 como predeterminado, si no sera mostrado para el tipo de cliente.", 1, "" );
           return;
        }
		
        if(Ap.GetMessage("Esta Seguro que desea Actualizar este Registro ?", 4, "Mensaje de Sistema" ))
        {
           if(!Actualizar())
              Ap.GetMessage("Se produjo un Error en la Actualizacion !!!", 1, "Mensaje de Sistema" );
           LoadTable();
           SetNotEditable();
        }
    }

    /**
     * After the user confirms, deletes the row, then reloads the list, clears the details, resets
     * SelectedItem and locks the form, even when Eliminar failed. If the user declines, nothing
     * changes and delete mode stays active.
     */
    private void jButton2_actionPerformed(ActionEvent e)
	{
        if(Ap.GetMessage("Esta Seguro que desea Eliminar este Registro ?", 4, "Mensaje de Sistema" ))
        {
           if(!Eliminar())
              Ap.GetMessage("Se produjo un Error en la Eliminacion !!!", 1, "Mensaje de Sistema" );
           LoadTable();
           CleanDetail();
           SelectedItem = false;
           SetNotEditable();
        }
    }


    private void jButton3_actionPerformed(ActionEvent e)
	{
        // The entry window gets this frame and the shared connection. The steps below run once
        // setVisible returns: they clear the details, reset the selection flag, reload the list
        // and lock the form.
        IngresarClienteTipo Frame = new IngresarClienteTipo(this, "", true, conn);
        Frame.setVisible(true);
        CleanDetail();
		this.Campo1.setText("");
        SelectedItem = false;
        LoadTable();
        SetNotEditable();
    }

}
