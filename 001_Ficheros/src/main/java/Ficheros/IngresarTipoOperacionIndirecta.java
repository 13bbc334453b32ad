/*
 * Shows a dialog with two text fields, a code and a description, and on "Ingresar" writes them as
 * a new row of far_tipo_operacion_indirecta. The button handler checks that neither field is empty
 * and then calls Insertar. Insertar opens a transaction, gets the next identifier from LoadMaxId,
 * binds both texts as parameters, and commits or rolls back. The dialog closes only after a
 * successful insert, so after a database error the typed values stay in place for another try.
 */
package Ficheros;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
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

public class IngresarTipoOperacionIndirecta extends JDialog {

	private JTextField Campo2 = new JTextField();
	private JLabel jLabel3 = new JLabel();
	private JPanel jPanel1 = new JPanel();
	private XYLayout xYLayout1 = new XYLayout();
	private JTable jTable1 = null;
	private Connection conn = null;
	private JTextField campo1 = new JTextField();
	private JLabel jLabel1 = new JLabel();
	private JLabel jLabel113 = new JLabel();
	private JPanel jPanel2 = new JPanel();
	Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
	private JButton jButton2 = new JButton();
	private JButton jButton1 = new JButton();
	private GeneralTools Gt = new GeneralTools();
	DefaultTableModel dtm = new javax.swing.table.DefaultTableModel();
	ApplicationMessages Ap = new ApplicationMessages(); // Clase que contiene todos los mensajes de la aplicacion
	Icon Ok = new ImageIcon(this.getClass().getResource("/Ficheros/Imagenes/check2.png"));
	Icon Cerrar = new ImageIcon(this.getClass().getResource("/Ficheros/Imagenes/delete2.png"));

	// Vetores contendras los resultados de la consultas
	Vector columns = new Vector();
	Vector Nombrecolumns = new Vector();

	/**
	 * Reads the flat columns Vector as two columns: cell (row, col) is element row*2+col, so row
	 * 1, column 1 is element 3, and the row count is the element count halved, so 5 elements give
	 * 2 rows.
	 */
	TableModel dataModel = new AbstractTableModel() {
		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			return columns.size() / 2;
		}

		public Object getValueAt(int row, int col) {
			return columns.elementAt((row + 1 - 1) * 2 + col);
		}

		public String getColumnName(int column) {
			return Nombrecolumns.elementAt(column).toString();
		}

		// The type comes from row 0, so with an empty columns vector elementAt throws instead of
		// returning a class.
		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		}

		public boolean isCellEditable(int row, int col) {
			return false;
		}

		// Appends the value at the end of columns whatever row and column are given, so it lands
		// at the next flat index.
		public void setValueAt(Object aValue, int row, int column) {
			columns.add(aValue);
		}
	};

	private JFrame Ventana = new JFrame();

	private String sql2 = "";

	/**
	 * The owner, title and modal flag go straight to JDialog; conn is stored only after jbInit
	 * returns, so if setup throws, the exception is printed and conn stays null.
	 */
	public IngresarTipoOperacionIndirecta(Frame Ventana, String texto,
			boolean control, Connection Conectar) {
		super(Ventana, texto, control);
		try {
			jbInit();
			setResizable(false);
			conn = Conectar;
			Gt.centerFrame(this); // Centrar Ventana
			setIconImage(GeneralTools.iconoWifin);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Inicio de componentes de la clase
	private void jbInit() throws Exception {
		// A null layout keeps the buttons and panel at the exact bounds set below; the panel
		// places its labels and fields with XYLayout coordinates.
		getContentPane().setLayout(null);
		this.setSize(new Dimension(325, 182));
		this.setTitle("Nuevo");
		this.setFont(new Font("Verdana", Font.PLAIN, 11));
		Campo2.setFont(new Font("Tahoma", Font.PLAIN, 13));
		Campo2.setBackground(new Color(165, 198, 255));
		campo1.setFont(new Font("Tahoma", Font.PLAIN, 13));
		campo1.setBackground(new Color(165, 198, 255));
		jLabel3.setText("Tipo Operacion Indirecta:");
		jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jPanel1.setBounds(new Rectangle(5, 5, 305, 105));
		jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jPanel1.setLayout(xYLayout1);
		jButton2.setText("Cancelar");
		jButton2.setBounds(new Rectangle(160, 125, 105, 25));
		jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jButton2.setIcon(Cerrar);
		jButton2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton2_actionPerformed(e);
			}
		});
		jButton1.setText("Ingresar");
		jButton1.setBounds(new Rectangle(40, 125, 110, 25));
		jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jButton1.setIcon(Ok);
		jButton1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton1_actionPerformed(e);
			}
		});
		jLabel1.setText("Codigo :");
		jLabel113.setText("Campos Obligatorios");
		jLabel113.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
		jPanel2.setBorder(BorderFactory.createLineBorder(Color.black, 1));
		jPanel2.setBackground(new Color(165, 198, 255));
		jPanel1.add(campo1, new XYConstraints(123, 8, 105, 20));
		jPanel1.add(jLabel1, new XYConstraints(8, 13, 110, 15));
		jPanel1.add(jPanel2, new XYConstraints(3, 68, 25, 20));
		jPanel1.add(jLabel113, new XYConstraints(33, 73, 255, 15));
		jPanel1.add(Campo2, new XYConstraints(123, 38, 170, 20));
		jPanel1.add(jLabel3, new XYConstraints(8, 43, 125, 15));
		getContentPane().add(jButton1, null);
		getContentPane().add(jButton2, null);
		getContentPane().add(jPanel1, null);
		// Closing from the title bar does nothing, so the dialog is left only through the two
		// buttons.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	}

	/**
	 * Metodo para insertar datos en la BD
	 * 
	 * @return Devuelve VERDADERO si la insercion se domina correctamente
	 */
	public boolean Insertar() {
		PreparedStatement stmt = null;
		try {
			// LoadMaxId runs after the transaction starts, while the SQL is built, so its
			// RuntimeException is caught below and rolled back like a failed insert.
			GeneralTools.START_TRANSACTION();; // Inciando transaccion
			String sql = "INSERT INTO far_tipo_operacion_indirecta"
					+ "(ID_OPERACION_INDIRECTAS,CODIGO_OPERACION,DESCRIPCION)"
					+ "VALUES("
					+ LoadMaxId()
					+ ",?,?)";

			// Only the identifier is concatenated; the two user texts go in as parameters 1 and 2,
			// so quotes in them need no escaping.
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, campo1.getText());
			stmt.setString(2, Campo2.getText());
			stmt.executeUpdate();
			// Closing again in finally has no effect once the statement is closed, and it still
			// closes the statement when executeUpdate throws.
			stmt.close();
			GeneralTools.COMMIT(); // Transaccion aceptada
			return true;
		} catch (Exception e) {
			GeneralTools.ROLLBACK(); // Transaccion rechazada
			Ap.GetMessage("Se produjo un Error:\n" + e, 1,
					"Error de Base de Datos");
			return false;
		} finally {
			if (stmt != null)
				try { stmt.close(); } catch (Exception ex) { }
		}
	}

	private void jButton1_actionPerformed(ActionEvent e) {
		
		// The code is checked before the description; the first empty field gets the message and
		// focus, and the handler returns without touching the database.
		if (campo1.getText().length() == 0) {
			Ap.GetMessage("¡¡¡El codigo no puede ser vacio!!!", 3,"Mensaje de Sistema");
			campo1.grabFocus();
			return;
		}
		if (Campo2.getText().length() == 0) {
			Ap.GetMessage("¡¡¡El nombre no puede ser vacio!!!", 3,"Mensaje de Sistema");
			Campo2.grabFocus();
			return;
		}
		// A failed Insertar has already shown its error, so the dialog stays open.
		if (!Insertar())
			return;
		this.dispose(); // Cierra esta ventana

	}

	private void jButton2_actionPerformed(ActionEvent e) {
		// Ventana is the JFrame created by this class, not the owner frame given to the
		// constructor.
		Ventana.setEnabled(true);
		this.dispose(); // Cierra esta ventana
	}

	/**
	 * Devuelve el maximo id de la tabla Final al cual se le adiciona la unidad
	 * 
	 * @return Retorna un String con el nuevo ID
	 */
	private String LoadMaxId() {
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			// Adds one to the current maximum, so a highest id of 41 yields "42"; on an empty
			// table max is NULL, getString returns null and the method falls back to "1".
			String sql = "Select max(ID_OPERACION_INDIRECTAS)  + 1 as max from far_tipo_operacion_indirecta";
			System.out.println(sql);
			String MaxId = "";
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next())
				MaxId = rs.getString("max");
			if (MaxId == null)
				MaxId = "1";
			if (MaxId.equals(""))
				MaxId = "1";
			rs.close();
			stmt.close();
			return (MaxId);
		} catch (Exception e) {
			System.out.println(e);
			// Wrapping the failure lets it leave this method without a checked exception and reach
			// the catch in Insertar.
			throw new RuntimeException(e);
		} finally {
			if (stmt != null)
				try { stmt.close(); } catch (Exception ex) { }
		}
	}

}
