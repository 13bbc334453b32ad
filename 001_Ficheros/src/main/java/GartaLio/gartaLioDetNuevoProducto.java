/*
 * Lets the user pick a product through a selection list, edit rows in a table, and press Agregar
 * to copy those rows into the parent form's product table. The constructor builds the widgets
 * first, then wraps jTable1 in a gartaLioTable_AgregarProductos helper and loads it for idPadre.
 * The chosen product travels through the idProducto and nombreProducto fields, which are handed to
 * the selection list. guardar stamps that choice on every row bean, passes the beans to the
 * parent, closes this window and asks the parent to reload.
 */
package GartaLio;

import Beans.beanGartaLioDet;

import Listas.ListaProductos;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

public class gartaLioDetNuevoProducto extends JFrame {
	private static final long serialVersionUID = 1L;
	/**
	 * Loaded relative to this class's package; if the image resource is missing, getResource
	 * yields null and the ImageIcon constructor throws, so the window cannot be built. Marked
	 * transient so it is left out of the frame's serialized form.
	 */
	private transient Icon guardar = new ImageIcon(getClass().getResource("Imagenes/disk_blue.png"));
	/**
	 * Owner form that receives the row beans in guardar and is reloaded afterwards; if it is null,
	 * guardar fails and only shows the exception text.
	 */
	private gartaLioNuevo parent;
	private String idPadre = null;
	private Connection conn;
	private ApplicationMessages Ap = new ApplicationMessages();
	private GeneralTools Gt = new GeneralTools();
	/**
	 * Holds the chosen product's id but is never placed in the layout. It is handed to
	 * ListaProductos, and an empty text here counts as no product picked, which blocks Agregar.
	 */
	private JTextField idProducto = new JTextField();
	/**
	 * Wraps jTable1, loads its rows for idPadre, and later supplies the row beans that guardar
	 * copies to the parent.
	 */
	private gartaLioTable_AgregarProductos classTableAgregar;
	private JButton btnAgregar;
	private JButton jButton1;
	private JPanel jPanel1;
	private JScrollPane jScrollPane1;
	private JTabbedPane jTabbedPane1;
	private JTable jTable1;
	private JLabel lblidProducto;
	private JLabel lblvalor;
	private JTextField nombreProducto;
	private JPanel panelDatos;

	/**
	 * Creates new form gartaLioDetNuevoProducto
	 */
	public gartaLioDetNuevoProducto(gartaLioNuevo parent, Connection conn, String idPadre) {
		// initComponents runs first because jTable1 must exist before it is handed to the table
		// helper below; the fields stored next are only read later, from the constructor's last
		// lines and the event handlers.
		initComponents();
		this.parent = parent;
		this.conn = conn;
		this.idPadre = idPadre;
		this.setIconImage(GeneralTools.iconoWifin);
		Gt.centerFrame(this);
		// Created after both initComponents and the storing of conn, so the helper gets a live
		// table and the connection; LoadTable then fills it for the parent id passed in.
		classTableAgregar = new gartaLioTable_AgregarProductos(this.conn, jTable1);
		classTableAgregar.LoadTable(idPadre);
	}

	private void initComponents() {
		this.panelDatos = new JPanel();
		this.lblidProducto = new JLabel();
		this.lblvalor = new JLabel();
		this.nombreProducto = new JTextField();
		this.jButton1 = new JButton();
		this.btnAgregar = new JButton();
		this.jPanel1 = new JPanel();
		this.jTabbedPane1 = new JTabbedPane();
		this.jScrollPane1 = new JScrollPane();
		this.jTable1 = new JTable();

		// Closing releases only this window and leaves the parent open.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.panelDatos.setBorder(BorderFactory.createEtchedBorder());
		this.lblidProducto.setText("Producto:");
		// Read-only, so the name shown is set by code rather than typed by the user.
		this.nombreProducto.setEditable(false);
		this.nombreProducto.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				gartaLioDetNuevoProducto.this.nombreProductoActionPerformed(evt);
			}
		});

		// Opens the product selection list; it keeps its placeholder caption and is laid out 29
		// pixels wide, beside the 473-pixel name field.
		this.jButton1.setText("jButton1");
		this.jButton1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				gartaLioDetNuevoProducto.this.jButton1ActionPerformed(evt);
			}
		});

		GroupLayout panelDatosLayout = new GroupLayout(this.panelDatos);
		this.panelDatos.setLayout(panelDatosLayout);
		panelDatosLayout
				.setHorizontalGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(panelDatosLayout.createSequentialGroup().addContainerGap()
								.addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addGroup(panelDatosLayout.createSequentialGroup()
												.addComponent(this.lblvalor, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
										.addGroup(panelDatosLayout.createSequentialGroup()
												.addComponent(this.lblidProducto, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.addComponent(this.nombreProducto, GroupLayout.PREFERRED_SIZE, 473, GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(this.jButton1, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE).addContainerGap()))));

		panelDatosLayout.setVerticalGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(panelDatosLayout.createSequentialGroup().addContainerGap()
						.addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(this.lblidProducto).addComponent(this.nombreProducto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(this.jButton1))
						.addGap(167, 167, 167).addComponent(this.lblvalor).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		this.btnAgregar.setIcon(this.guardar);
		this.btnAgregar.setText("Agregar");
		// The caption sits centred under the icon.
		this.btnAgregar.setHorizontalTextPosition(SwingConstants.CENTER);
		this.btnAgregar.setMargin(new Insets(1, 2, 1, 2));
		this.btnAgregar.setVerticalTextPosition(SwingConstants.BOTTOM);
		this.btnAgregar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				gartaLioDetNuevoProducto.this.btnAgregarActionPerformed(evt);
			}
		});

		this.jPanel1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

		GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
		this.jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
				jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 0, Short.MAX_VALUE));

		jPanel1Layout.setVerticalGroup(
				jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 65, Short.MAX_VALUE));

		// A 4x4 model of null cells with generic titles; the constructor then hands jTable1 to
		// classTableAgregar.
		this.jTable1.setModel(new DefaultTableModel(new Object[][] { { null, null, null, null },
				{ null, null, null, null }, { null, null, null, null }, { null, null, null, null } },

				new String[] { "Title 1", "Title 2", "Title 3", "Title 4" }));

		this.jScrollPane1.setViewportView(this.jTable1);

		this.jTabbedPane1.addTab("Presupuesto", this.jScrollPane1);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(layout.createSequentialGroup().addComponent(this.btnAgregar, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(this.jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
								.addComponent(this.panelDatos, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(this.jTabbedPane1))
						.addContainerGap()));

		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addContainerGap()
						.addComponent(this.panelDatos, GroupLayout.PREFERRED_SIZE, 57, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(this.jTabbedPane1, GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
								.addComponent(this.btnAgregar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(this.jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addContainerGap()));

		pack();
	}

	/**
	 * Guards guardar: with no product chosen, a message is shown and nothing is copied to the
	 * parent.
	 */
	private void btnAgregarActionPerformed(ActionEvent evt) {
		if (this.idProducto.getText().equals("")) {
			this.Ap.GetMessage("Debe de seleccionar el producto.", 1, "");
			return;
		}
		guardar();
	}

	private void nombreProductoActionPerformed(ActionEvent evt) {
	}

	private void jButton1ActionPerformed(ActionEvent evt) {
		// Opens the selection list over this window with the connection and the
		// idProducto/nombreProducto pair, so the pick can be written back. The two fresh
		// JTextFields are not kept anywhere, so anything written into them is lost.
		new ListaProductos(this, "", true, this.conn, this.idProducto, this.nombreProducto, new JTextField(),
				new JTextField()).setVisible(true);
	}

	/**
	 * Public, so it can also be called without the empty-product check that
	 * btnAgregarActionPerformed performs first.
	 */
	public void guardar() {
		try {
			// Commits a cell still being edited to the table model; without it the value typed
			// last could be missed when the rows are collected.
			if (this.jTable1.getCellEditor() != null) {
				this.jTable1.getCellEditor().stopCellEditing();
			}
			// Each bean is added to the parent as soon as it is stamped. If an exception occurs
			// midway, beans already added stay in the parent, while this window remains open with
			// an error message.
			for (beanGartaLioDet bean : this.classTableAgregar.getColumns()) {
				// Every copied row is marked with type "PRO" and the currently chosen product id
				// and name, overwriting whatever the bean held.
				bean.setIdTipoPresupuesto("PRO");
				bean.setIdProducto(this.idProducto.getText());
				bean.setNombreProducto(this.nombreProducto.getText());

				bean.setCantidad(bean.getCantidad());
				bean.setFechaDesde(bean.getFechaDesde());
				bean.setFechaHasta(bean.getFechaHasta());
				bean.setValor(bean.getValor());
				this.parent.classTableProductos.add(bean);
			}
			// Closes this window before the parent redraws; an exception from parent.LoadTable is
			// still caught below and reported.
			dispose();
			this.parent.LoadTable();
		} catch (Exception e) {
			// Any failure, including a null parent or helper, is shown as the exception's text
			// instead of being thrown to the caller.
			this.Ap.GetMessage(e.toString(), 1, "");
		}
	}
}
