/*
 * Shows a dialog that inserts one name into far_unidades_solicitantes as a new row marked 'A' in
 * ACTIVO, using the next identifier from LoadMaxId. Insertar builds the statement as text with
 * quotes and backslashes doubled, executes it, and always hands the same text to
 * TrasladoCatalogos.insertQuery before committing. Any failure rolls the transaction back. The
 * button handler validates the name and closes the dialog only on success. It then opens a
 * TrasladoCatalogos window unless ConstantesSistema.getES_BASE_CENTRALIZADA() returns true.
 */
package Ficheros;

import Tools.ApplicationMessages;
import Tools.ConstantesSistema;
import Tools.GeneralTools;

import Traslados.TrasladoCatalogos;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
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

public class IngresarUnidadSolicitante extends JDialog {

	private JTextField Campo2 = new JTextField();
	private JLabel jLabel3 = new JLabel();
	private JPanel jPanel1 = new JPanel();
	private XYLayout xYLayout1 = new XYLayout();
	private JTable jTable1 = null;
	private Connection conn = null;
	private String sql2 = "";
	Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
	DefaultTableModel dtm = new javax.swing.table.DefaultTableModel();
	ApplicationMessages Ap = new ApplicationMessages(); // Clase que contiene todos los mensajes de la aplicacion
	Icon Ok = new ImageIcon(this.getClass().getResource("/Ficheros/Imagenes/check2.png"));
	Icon Cerrar = new ImageIcon(this.getClass().getResource("/Ficheros/Imagenes/delete2.png"));
					
	// Vetores contendras los resultados de la consultas
	Vector columns = new Vector();
	Vector Nombrecolumns = new Vector();

	/**
	 * Each row is two consecutive elements of columns: row 2, column 0 reads element 4, and an odd
	 * element count drops the last value from the row count.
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

		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		}

		public boolean isCellEditable(int row, int col) {
			return false;
		}

		public void setValueAt(Object aValue, int row, int column) {
			columns.add(aValue);
		}
	};

	private JFrame Ventana = new JFrame();
	private JButton jButton2 = new JButton();
	private JButton jButton1 = new JButton();
	private GeneralTools Gt = new GeneralTools();
	private JLabel jLabel113 = new JLabel();

	/**
	 * If jbInit throws, the exception is printed and conn is never assigned.
	 */
	public IngresarUnidadSolicitante(Frame Ventana, String texto,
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
		// The content pane has no layout manager, so components keep their set bounds; the panel
		// positions its children with XYLayout.
		getContentPane().setLayout(null);
		this.setSize(new Dimension(325, 151));
		this.setTitle("Nuevo");
		this.setFont(new Font("Verdana", Font.PLAIN, 11));
		Campo2.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jLabel3.setText("Nombre:");
		jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jPanel1.setBounds(new Rectangle(5, 5, 305, 70));
		jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jPanel1.setLayout(xYLayout1);
		jButton2.setText("Cancelar");
		jButton2.setBounds(new Rectangle(160, 85, 105, 25));
		jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jButton2.setIcon(Cerrar);
		jButton2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton2_actionPerformed(e);
			}
		});
		jButton1.setText("Ingresar");
		jButton1.setBounds(new Rectangle(40, 85, 110, 25));
		jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jButton1.setIcon(Ok);
		jButton1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton1_actionPerformed(e);
			}
		});
		jLabel113.setText("(*)Campos Obligatorios");
		jLabel113.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
		jPanel1.add(jLabel113, new XYConstraints(3, 38, 255, 15));
		jPanel1.add(Campo2, new XYConstraints(70, 10, 225, 20));
		jPanel1.add(jLabel3, new XYConstraints(10, 15, 50, 15));
		getContentPane().add(jButton1, null);
		getContentPane().add(jButton2, null);
		getContentPane().add(jPanel1, null);
		// Closing from the title bar is ignored, leaving only the two buttons.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	}

	/**
	 * Metodo para insertar datos en la BD
	 * 
	 * @return Devuelve VERDADERO si la insercion se domina correctamente
	 */
	public boolean Insertar() {
		try {
			GeneralTools.START_TRANSACTION();; // Inciando transaccion
			// Las comillas simples y las barras invertidas se duplican porque la sentencia tambien se replica como texto
			String sql = "INSERT INTO  far_unidades_solicitantes(id_unidad,nombre_unidad,ACTIVO)VALUES("+ LoadMaxId() + ",'" + Campo2.getText().replace("\\", "\\\\").replace("'", "''") + "','A')";
			Statement stmt = conn.createStatement();
			try {
				stmt.executeUpdate(sql);
			} finally {
				stmt.close();
			}
					
			// There is no settings check here: every insert is passed on, and because this
			// precedes COMMIT, a failure while passing it on undoes the insert.
			TrasladoCatalogos.insertQuery(conn, sql, null, null);
			GeneralTools.COMMIT(); // Transaccion aceptada
			// sql2 is set only after a successful commit.
			sql2 = sql;
			return true;
		} catch (Exception e) {
			GeneralTools.ROLLBACK(); // Transaccion rechazada
			Ap.GetMessage("Se produjo un Error:\n" + e, 1,"Error de Base de Datos");
			return false;
		}
	}

	private void jButton1_actionPerformed(ActionEvent e) {
		if (Campo2.getText().length() == 0) {
			Ap.GetMessage("El nombre no puede ser vacio !!!", 3,"Mensaje de Sistema");
			Campo2.grabFocus();
			return;
		}

		// Nothing further happens when Insertar fails, because it has already shown the error.
		if (Insertar()) {
			this.dispose(); // Cierra esta ventana						
				// The window opens after the dialog is disposed and only when
				// getES_BASE_CENTRALIZADA() is false.
				if (ConstantesSistema.getES_BASE_CENTRALIZADA()==false) {
					TrasladoCatalogos tc = new TrasladoCatalogos(conn);
					tc.setVisible(true);
					tc.toFront();
				}
		}
	}

	private void jButton2_actionPerformed(ActionEvent e) {
		// Enables the JFrame held in this class's field rather than the constructor's owner frame,
		// then closes the dialog.
		Ventana.setEnabled(true);
		this.dispose(); // Cierra esta ventana
	}

	/**
	 * Devuelve el maximo id de la tabla Final al cual se le adiciona la unidad
	 * 
	 * @return Retorna un String con el nuevo ID
	 */
	private String LoadMaxId() {
		try {
			Statement stmt = conn.createStatement();
			// Adds one to the highest id, so 14 gives "15"; with no rows max yields NULL and the
			// method returns "1".
			String sql = "Select max(id_unidad)  + 1 as max from far_unidades_solicitantes";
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
			// The wrapped exception propagates to the catch in Insertar, which rolls back and
			// reports it.
			throw new RuntimeException(e);
		}
	}

}
