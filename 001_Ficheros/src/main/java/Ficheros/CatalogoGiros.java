/*
 * Shows a picker dialog over the far_giros_economicos table. LoadTable reads ID_GIRO and
 * DESCRIPCION rows, optionally filtered by the Buscar text, into the columns list that the table
 * model reads from. Pressing Enter in the search field reloads the list. The new, edit and delete
 * buttons each check a permission code through FrameMain.s.ValidarOpcion before opening
 * IngresarGiros or deleting the selected row. A double-click copies the chosen row's id and
 * description into the two text fields the caller passed in and closes the dialog. Every action
 * indexes columns by the table's selected row, so the list and the table rows must stay in the
 * same order.
 */
package Ficheros;

import Beans.beansCatalogoSimple;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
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
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class CatalogoGiros extends JDialog {
    private JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * Overrides the tooltip so that every cell, wherever the mouse is, shows the same double-click
   * hint.
   */
  private JTable jTable1 = new JTable() {
    public String getToolTipText(MouseEvent e) {
        String tip = null;
        try
        {
          tip = "Doble-click para seleccionar";
        }
        catch (java.lang.RuntimeException e1)
        {
        }
        return tip;
  }};
    /**
     * Connection supplied by the caller and used by every query here; it is also handed on to the
     * permission checks and to IngresarGiros, and it is not closed in this class.
     */
    private Connection conn=null;
    DefaultTableModel dtm = new DefaultTableModel();
    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
    private JLabel jLabel2 = new JLabel();
    private JTextField Campo1 = new JTextField();
    private JButton btnNuevo = new JButton();
    private JButton jButton4 = new JButton();
    private JButton btnEditar = new JButton();
    ApplicationMessages Ap = new ApplicationMessages();
    GeneralTools Gt = new GeneralTools();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    /**
     * Rows behind dataModel, replaced on each LoadTable; with no row sorter installed, a table row
     * index is also the index into this list.
     */
    ArrayList<beansCatalogoSimple> columns = new ArrayList<beansCatalogoSimple>();
    /**
     * Read-only view over columns: column 0 is the id and column 1 the description; any other
     * column index yields an empty string.
     */
    TableModel dataModel = new AbstractTableModel() {		// Se crea el modelo de la tabla que contiene los datos
        public String[] colNames = {
          "Codigo", "Descripcion"};
        public int getColumnCount() {return colNames.length;}
        public int getRowCount() {return columns.size();}
        public Object getValueAt(int row, int col) {
          beansCatalogoSimple bean = columns.get(row);
          switch (col)
          {
            case 0: return bean.getIdDato();
            case 1: return bean.getDescripcion();
            default: return "";
          }
        }
        public String getColumnName(int column) {return colNames[column];}
        // Reports the type of the first row's value in column c, and falls back to String when
        // that value is null.
        public Class getColumnClass(int c) {
          if(getValueAt(0,c)==null)
            return String.class;
          else
            return getValueAt(0,c).getClass();
        }

        public boolean isCellEditable(int row, int col) { return false;}
        public void setValueAt(Object aValue, int row, int column) {
        	beansCatalogoSimple bean =  columns.get(row);	//Recupera objeto a ser editado
        }
	};
    /**
     * Caller's text field; a double-click writes the chosen description here and the id into
     * idGiroEconomico.
     */
    private JTextField nombre;
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JPanel jPanel4 = new JPanel();
    private JLabel jLabel21 = new JLabel();
    /**
     * Starts as a fresh field, but the constructor swaps in the caller's field, which is the one a
     * selection fills.
     */
    private JTextField idGiroEconomico = new JTextField();

    /**
     * Fields are stored before jbInit and LoadTable run, because LoadTable needs conn; any
     * exception during setup is only printed, so the dialog can still open partly built or empty.
     */
    public CatalogoGiros(JDialog parent, String title, Connection conn, boolean modal, JTextField nombre,
                           JTextField idGiroEconomico) {
        super(parent, title, modal);
        try {
            this.nombre=nombre;
            this.conn=conn;
            this.idGiroEconomico=idGiroEconomico;
            jbInit();
            LoadTable();
            Gt.centerFrame(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // Null layout: the tab pane, table scroll pane, status label and button panel are placed
        // by the absolute bounds set below; only jPanel2 uses XYLayout.
        this.getContentPane().setLayout( null );
        this.setSize(new Dimension(588, 384));
        this.setTitle("Catalogo de Giros");
        jScrollPane1.setBounds(new Rectangle(5, 85, 570, 205));
        jPanel2.setLayout(xYLayout2);
        // Auto-resize is off so that the preferred widths set in LoadTable are used as given.
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
          public void mouseClicked(MouseEvent e) {
        	  	jTable1_mouseClicked(e);
          	}
        	});
        jLabel2.setText("Buscar:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setBounds(new Rectangle(5, 15, 50, 20));
        jPanel2.add(btnEditar,  new XYConstraints(63, 8, 40, 35));
        jPanel2.add(jButton4,  new XYConstraints(118, 8, 40, 35));
        jPanel2.add(btnNuevo,  new XYConstraints(8, 8, 40, 35));
        jPanel4.add(Campo1, null);
        jPanel4.add(jLabel2, null);
        jTabbedPane1.addTab("Buscadores", jPanel4);
        this.getContentPane().add(jLabel21, null);
        this.getContentPane().add(jTabbedPane1, null);
        this.getContentPane().add(jPanel2, null);
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jScrollPane1, null);
        btnNuevo.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
        	  	btnNuevo_actionPerformed(e);
          	}	
        });

        jButton4.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
        	  	jButton4_actionPerformed(e);
          	}
        });

        btnEditar.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
        	  	jButton5_actionPerformed(e);
          	}
        });
        Icon Delete=new ImageIcon(this.getClass().getResource(Gt.FICHEROS_IMAGEN_ELIMINAR));
        Icon Edit=new ImageIcon(this.getClass().getResource(Gt.FICHEROS_IMAGEN_EDITAR));
        Icon New=new ImageIcon(this.getClass().getResource(Gt.FICHEROS_IMAGEN_NUEVO));
        new ImageIcon(this.getClass().getResource(Gt.FICHEROS_IMAGEN_OK));
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jTabbedPane1.setBounds(new Rectangle(5, 5, 570, 70));
        jPanel4.setLayout(null);
        jPanel4.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 13));
        jLabel21.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        jLabel21.setBounds(new Rectangle(5, 295, 395, 55));
        btnEditar.setToolTipText("Editar");
        btnNuevo.setToolTipText("Ingresar Nuevo");
        Campo1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Campo1.setBounds(new Rectangle(60, 15, 500, 20));
        // The search runs on Enter only, through Campo1_keyTyped, not on every keystroke.
        Campo1.addKeyListener(new java.awt.event.KeyAdapter() {
          public void keyTyped(KeyEvent e) {
        	  	Campo1_keyTyped(e);
          	}
        });
        Campo1.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
        	  	Campo1_actionPerformed(e);
          	}
        });
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setBounds(new Rectangle(405, 295, 170, 55));
        jButton4.setIcon(Delete);
        jButton4.setToolTipText("Eliminar");
        btnEditar.setIcon(Edit);
        btnNuevo.setIcon(New);
        jLabel21.setIcon(Gt.layer);
    }

    public void LoadTable()
    {
      // WHERE 1 = 1 lets the optional filter be appended with AND whether or not it applies.
      String sql="SELECT * FROM far_giros_economicos WHERE 1 = 1";
      String filtro=Campo1.getText();
      // Example: typing ab gives WHERE 1 = 1 AND (ID_GIRO LIKE ? OR DESCRIPCION LIKE ?) order by
      // DESCRIPCION, with both parameters bound to %ab% below, so ab matches anywhere in either
      // column; an empty box adds no clause and lists every row.
      if(filtro.length()>0)
        sql+=" AND (ID_GIRO LIKE ? OR DESCRIPCION LIKE ?)";

      sql+=" order by DESCRIPCION";
      PreparedStatement stmt=null;
      ResultSet rs=null;
      try
      {
        stmt=conn.prepareStatement(sql);
        if(filtro.length()>0)
        {
          stmt.setString(1,"%"+filtro+"%");
          stmt.setString(2,"%"+filtro+"%");
        }
        rs=stmt.executeQuery();
        // Cleared only once the query has run, so a failed query leaves the previous rows in
        // place.
        columns.clear();
        while(rs.next())
        {
        	beansCatalogoSimple bean = new beansCatalogoSimple();
        	bean.setIdDato(rs.getString("ID_GIRO"));
        	bean.setDescripcion(rs.getString("DESCRIPCION"));
        	columns.add(bean);
        }
        rs.close();
        stmt.close();
        // Setting the same model again fires nothing, so the change is announced to refresh the
        // rows and drop a selection past the new end; widths, fonts and the header renderer are
        // applied again on every load.
        jTable1.setModel(dataModel);
        ((AbstractTableModel) dataModel).fireTableDataChanged();
        // Columns are found by their header names, Codigo and Descripcion; 70 plus 480 gives 550
        // pixels, which fits inside the 570-wide scroll pane with room for its always-shown
        // vertical bar.
        jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(70);
        jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(480);
        jTable1.setRowHeight(20);
        jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();		//Configura tebla y propiedases del Jtable
        renderer.setHorizontalAlignment(SwingConstants.CENTER);
        renderer.setBackground(new Color(224, 223, 227));
        renderer.setFont(new Font("Verdana",Font.BOLD,10));
        renderer.setBorder(jTable1.getBorder());
        JTableHeader tj = jTable1.getTableHeader();
        tj.setDefaultRenderer(renderer);
      }
      catch(SQLException e)
      {
        // Errors are only printed to the console; no message reaches the user.
        System.out.println(e);
      }
      finally
      {
        // These closes cover the failure path; on success the result set and statement were
        // already closed above.
        try { if(rs!=null) rs.close(); } catch(SQLException e2) {}
        try { if(stmt!=null) stmt.close(); } catch(SQLException e2) {}
      }
    }

/**
 * Bound to btnEditar. It requires a selected row, then permission option 914, and opens
 * IngresarGiros modally on the selected row's id.
 */
private void jButton5_actionPerformed(ActionEvent e) {	// Metodo que edita un ingreso
	if (jTable1.getSelectedRow()<0)
	{
		Ap.GetMessage("No ha seleccionado ningun registro.",2,"Mensaje");
		return;
	}
    if(FrameMain.s.ValidarOpcion("914",FrameMain.idUsuario,conn,true,false)){
      IngresarGiros ig = new IngresarGiros(this,"",true,conn,columns.get(jTable1.getSelectedRow()).getIdDato());
      ig.setVisible(true);
    }
}

/**
 * Requires a selection, permission option 88 and a confirmation before deleting; the list is
 * reloaded afterwards whether or not the delete succeeded.
 */
private void jButton4_actionPerformed(ActionEvent e) {// Metodo que elimina ingresos
	if (jTable1.getSelectedRow()<0)
	{
		Ap.GetMessage("No ha seleccionado ningun registro.",2,"Mensaje");
		return;
	}
    if(FrameMain.s.ValidarOpcion("88",FrameMain.idUsuario,conn,true,false)){
      if (Ap.GetMessage("¿Esta Seguro que desea eliminar este registro?",4,"Mensaje de Sistema"))
      {
        // Eliminar already shows its own error message on failure, so a failed delete shows two
        // messages.
        if (!Eliminar())
        {
          Ap.GetMessage("Se produjo un error en la eliminacion.",1,"Mensaje de Sistema");
        }
        LoadTable();
      }
    }
}

/**
 * Deletes the record whose ID_GIRO matches the selected table row; when the statement fails it
 * shows the SQL error and returns false.
 */
private boolean Eliminar(){
  PreparedStatement stmt=null;
  try
     {
           String sql="delete from far_giros_economicos where ID_GIRO = ?";
           stmt=conn.prepareStatement(sql);
           stmt.setString(1,columns.get(jTable1.getSelectedRow()).getIdDato());
           System.out.println(sql);
        stmt.executeUpdate();
        stmt.close();
        return true;
     }
      catch(SQLException e)
          {Ap.GetMessage("Error: "+e.toString(),1,"");e.printStackTrace();   return false;}
      finally
          {
            try { if(stmt!=null) stmt.close(); } catch(SQLException e2) {}
          }
}

    /**
     * Checks the same option 88 as delete, then opens IngresarGiros with an empty id instead of a
     * selected one.
     */
    private void btnNuevo_actionPerformed(ActionEvent e) {

    	// Metodo que ingresa nuevos registros
        if(FrameMain.s.ValidarOpcion("88",FrameMain.idUsuario,conn,true,false)){
        	IngresarGiros ig = new IngresarGiros(this,"",true,conn,"");
            ig.setVisible(true);
        }
    }

    /**
     * The first click of a double-click has already selected the row; the id and description go
     * into the caller's fields before the dialog is disposed.
     */
    private void jTable1_mouseClicked(MouseEvent e) {
        if(e.getClickCount()==2)
        {
          idGiroEconomico.setText(columns.get(jTable1.getSelectedRow()).getIdDato());
          nombre.setText(columns.get(jTable1.getSelectedRow()).getDescripcion());
          this.dispose();
        }
    }

    private void Campo2_keyTyped(KeyEvent e) {
      if(e.getKeyChar()=='\n')
        LoadTable();
    }

    /**
     * In keyTyped, Swing delivers Enter as the key char '\n'.
     */
    private void Campo1_keyTyped(KeyEvent e) {
      if(e.getKeyChar()=='\n')
        LoadTable();
    }

    private void Campo1_actionPerformed(ActionEvent e) {
    }
}
