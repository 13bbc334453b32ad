/*
 * Creates or edits one row of far_giros_economicos, holding a code, a description and a one-letter
 * state, from a modal dialog owned by a CatalogoGiros window. An empty idGiro opens it for a new
 * record with an editable code; a non-empty one loads the record through SelectValue, locks the
 * code and enables the state combo. On Ingresar the fields are validated, then Insertar or
 * Actualizar runs depending on whether the code is still editable, both using parameterized
 * statements that cerrar closes. The parent's table is reloaded afterwards.
 */
package Ficheros;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class IngresarGiros extends JDialog
{

	private JTextField Campo2 = new JTextField();
	private JLabel jLabel3 = new JLabel();
	private JPanel jPanel1 = new JPanel();
	private XYLayout xYLayout1 = new XYLayout();
	private JTable jTable1 = null;
	private Connection conn = null;
	Font Tahoma = new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 11 );
	DefaultTableModel dtm=new DefaultTableModel();

	ApplicationMessages Ap = new ApplicationMessages();
	Icon Ok = new ImageIcon(getClass().getResource("/Ficheros/Imagenes/check2.png"));
	Icon Cerrar = new ImageIcon(getClass().getResource("/Ficheros/Imagenes/delete2.png"));

	Vector columns=new Vector();
	Vector Nombrecolumns=new Vector();
  /**
   * Cells live row-major in the flat columns vector: cell (row, col) is element 2*row+col, so six
   * elements make three rows. setValueAt appends regardless of its coordinates, and getColumnClass
   * needs row 0 to exist.
   */
  TableModel dataModel = new AbstractTableModel()
  {
    public int getColumnCount() {return 2;}
    public int getRowCount() { return columns.size() / 2;}
    public Object getValueAt(int row, int col) { return columns.elementAt(2 * (row + 1 - 1) + col); }
		public String getColumnName(int column) { return Nombrecolumns.elementAt(column).toString()   ;    }
    public Class  getColumnClass(int c) {return getValueAt(0, c).getClass();}
    public boolean isCellEditable(int row, int col) {return false;}
    public void  setValueAt(Object aValue, int row, int column){columns.add(aValue);}
  };

	private JFrame Ventana = new JFrame();
	private JButton jButton2 = new JButton();
	private JButton jButton1 = new JButton();
	private GeneralTools Gt = new GeneralTools();
	private JLabel jLabel1 = new JLabel();
	private JTextField txtCodigo = new JTextField();
	private JComboBox cbxEstado = new JComboBox();
	private JLabel jLabel2 = new JLabel();
	private String idGiro;
	/**
	 * Kept so that jButton1_actionPerformed can call LoadTable on the window that opened this
	 * dialog.
	 */
	CatalogoGiros parent = null;

	/**
	 * jbInit must run before setSelectedIndex(1) and SelectValue because it adds the three combo
	 * items; index 1 preselects "Activo" for new records. A null idGiro makes isEmpty throw, and
	 * like any exception here it is only printed.
	 */
	public IngresarGiros(CatalogoGiros parent, String title, boolean modal, Connection conn, String idGiro)
	{
		super(parent, title, modal);
		try
		{
			this.parent = parent;
			this.conn = conn;
			this.idGiro = idGiro;
			jbInit();
			Gt.centerFrame(this);
			cbxEstado.setSelectedIndex(1);
			if(!idGiro.isEmpty())
			{
				txtCodigo.setEditable(false);
				SelectValue();
				cbxEstado.setEnabled(true);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	private void jbInit() throws Exception
	{
		getContentPane().setLayout( null );
		setSize( new Dimension(429, 176) );
		setTitle( "Nuevo" );
		setFont(new Font("Verdana", Font.PLAIN, 11));
		Campo2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jLabel3.setText("Actividad:");
		jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jPanel1.setBounds(new Rectangle(5, 5, 415, 105));
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
		jButton2.setText( "Cancelar" );
    jButton2.setBounds(new Rectangle(315, 115, 105, 25));
    jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton2.setIcon( Cerrar );
    jButton2.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButton2_actionPerformed(e);
        }
      });
		jButton1.setText( "Ingresar" );
		jButton1.setBounds(new Rectangle(195, 115, 110, 25));
		jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jButton1.setIcon( Ok );
		jButton1.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButton1_actionPerformed(e);
			}
		});

		jLabel1.setText("Codigo: ");
		jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		cbxEstado.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		// Disabled by default so a new record keeps the preselected state; only the edit branch of
		// the constructor enables it.
		cbxEstado.setEnabled(false);
		jLabel2.setText("Estado:");
		jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jPanel1.add(jLabel2, new XYConstraints(8, 58, 60, 20));
		jPanel1.add(cbxEstado, new XYConstraints(73, 58, 110, 20));
		jPanel1.add(txtCodigo, new XYConstraints(73, 8, 110, 20));
		jPanel1.add(jLabel1, new XYConstraints(8, 8, 50, 20));
		jPanel1.add(Campo2, new XYConstraints(73, 33, 330, 20));
		jPanel1.add(jLabel3, new XYConstraints(8, 33, 60, 20));
		getContentPane().add(jButton1, null);
		getContentPane().add(jButton2, null);
		getContentPane().add(jPanel1, null);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// Item 0 is an empty placeholder that validation rejects, so every saved state is the
		// first letter of "Activo" or "Inactivo".
		cbxEstado.addItem("");
		cbxEstado.addItem("Activo");
		cbxEstado.addItem("Inactivo");
	}

	/**
	 * Stores the typed code as ID_GIRO and the first letter of the selected state, so "Inactivo"
	 * is saved as "I". On SQLException it shows a message and returns false, leaving the dialog
	 * open; cerrar in finally closes the statement on that failure path too.
	 */
	private boolean Insertar()
	{
		PreparedStatement stmt = null;
		try
		{
			String sql = "INSERT INTO far_giros_economicos(ID_GIRO,DESCRIPCION, ESTADO) VALUES(?,?,?)";
			stmt = conn.prepareStatement( sql );
			stmt.setString(1, txtCodigo.getText());
			stmt.setString(2, Campo2.getText());
			stmt.setString(3, cbxEstado.getSelectedItem().toString().substring(0, 1));
			stmt.executeUpdate();
			stmt.close();
			return true;
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			Ap.GetMessage("No se pudo ingresar el registro.",3,"Mensaje de Sistema");
			return false;
		}
		finally
		{
			cerrar(null, stmt);
		}
	}

	/**
	 * Fields are checked in the order code, name, state, and the first empty one receives focus.
	 * An editable code means a new record, since edit mode locked it in the constructor. The
	 * dialog is disposed only when the save returns true, but the parent table is reloaded
	 * whatever the save result.
	 */
	private void jButton1_actionPerformed(ActionEvent e)
	{
		if(txtCodigo.getText().length() == 0)
		{
			Ap.GetMessage("El codigo no puede ser vacio.",3,"Mensaje de Sistema");
			txtCodigo.grabFocus();
			return;
		}
		if(Campo2.getText().length() == 0)
		{
			Ap.GetMessage("El nombre no puede ser vacio.",3,"Mensaje de Sistema");
			Campo2.grabFocus();
			return;
		}
		if(cbxEstado.getSelectedIndex() == 0)
		{
			Ap.GetMessage("El estado no puede ser vacio.",3,"Mensaje de Sistema");
			cbxEstado.grabFocus();
			return;
		}
		
		if(txtCodigo.isEditable())
		{
			if (Insertar())
				dispose();	
		}
		else
			if(Actualizar())
				dispose();
		parent.LoadTable();
	}

	private void jButton2_actionPerformed(ActionEvent e)
	{
		Ventana.setEnabled(true);
		dispose();
	}

	/**
	 * The code field is locked in this mode, so the WHERE key is the ID_GIRO that SelectValue
	 * loaded. A failure only prints the trace and returns false, with no message, and the dialog
	 * stays open.
	 */
	private boolean Actualizar()
	{
		PreparedStatement stmt = null;
		try
		{
			String sql = "UPDATE far_giros_economicos SET DESCRIPCION = ?, ESTADO = ? where ID_GIRO = ?";
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, Campo2.getText());
			stmt.setString(2, cbxEstado.getSelectedItem().toString().substring(0, 1));
			stmt.setString(3, txtCodigo.getText());
			stmt.executeUpdate();
			stmt.close();
			return true;
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			cerrar(null, stmt);
		}
	}
	
	/**
	 * Fills the fields from the row whose ID_GIRO equals idGiro; an ESTADO of "A" selects "Activo"
	 * and any other string selects "Inactivo". If no row matches, the fields keep their defaults:
	 * empty text and "Activo".
	 */
	public void SelectValue()
	{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			stmt = conn.prepareStatement("select ID_GIRO, DESCRIPCION, ESTADO  FROM far_giros_economicos WHERE ID_GIRO = ?");
			stmt.setString(1, idGiro);
			rs = stmt.executeQuery();
			while(rs.next())
			{
				txtCodigo.setText(rs.getString("ID_GIRO"));
				Campo2.setText(rs.getString("DESCRIPCION"));
				if(rs.getString("ESTADO").equals("A"))
					cbxEstado.setSelectedItem("Activo");
				else
					cbxEstado.setSelectedItem("Inactivo");	
			}
		
			rs.close();
			stmt.close();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			Ap.GetMessage("No se pudo cargar el registro.",3,"Mensaje de Sistema");
		}
		finally
		{
			cerrar(rs, stmt);
		}
	}

	/**
	 * Each close has its own try, so a failure closing the result set still lets the statement
	 * close; null arguments are skipped, which lets callers pass null when no result set was
	 * opened.
	 */
	private void cerrar(ResultSet rs, PreparedStatement stmt)
	{
		try { if (rs != null) rs.close(); } catch (SQLException e) { e.printStackTrace(); }
		try { if (stmt != null) stmt.close(); } catch (SQLException e) { e.printStackTrace(); }
	}
}
