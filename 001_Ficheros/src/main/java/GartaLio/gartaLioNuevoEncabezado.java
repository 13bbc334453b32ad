/*
 * Form for creating or editing a far_presupuestos header: centre of cost, date range, description,
 * interval type and interval. An empty idPresupuesto means a new record; otherwise LoadTable can
 * fill the fields from the database, though the constructor does not call it. Saving runs
 * btnGuardarActionPerformed (field checks) and then guardar, which inserts or updates the header
 * inside a transaction. On success it opens gartaLioNuevo for the resulting key and refreshes the
 * gartaLioAdministrador window that opened this one.
 */
package GartaLio;

import Beans.beanGartaLio;
import Beans.beansGenericoString;

import Tools.ApplicationMessages;
import Tools.Combos;
import Tools.ConstantesSistema;
import Tools.GeneralTools;

import com.toedter.calendar.JDateChooser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

public class gartaLioNuevoEncabezado extends JFrame {
	private static final long serialVersionUID = 6299963359436387827L;
	private transient Icon guardar = new ImageIcon(getClass().getResource("Imagenes/disk_blue.png"));
	/**
	 * User id handed to beanGartaLio insert/update and forwarded to the gartaLioNuevo window
	 * opened after saving.
	 */
	private String idUsuario = "";
	private gartaLioAdministrador parent;
	/**
	 * An empty string means a new record: guardar then takes a fresh key from LoadMaxId and
	 * inserts. Any other value must parse as an integer and is updated in place.
	 */
	private String idPresupuesto = "";
	private Connection conn;
	private ApplicationMessages Ap = new ApplicationMessages();
	private GeneralTools Gt = new GeneralTools();
	protected gartaLioTable_Productos classTableProductos;
	protected gartaLioTable_General classTableGeneral;
	protected gartaLioTable_Familias classTableFamilias;
	protected gartaLioTable_Grupos classTableGrupos;
	private JButton btnGuardar;
	private JTextField descripcion;
	private JTextField fechaCreacion;
	private JDateChooser fechaDesde;
	private JDateChooser fechaHasta;
	private JTextField fechaMod;
	private JComboBox idCentroCosto;
	private JComboBox idTipoIntervalo;
	private JTextField intervalo;
	private JLabel labelImagen;
	private JLabel lbldescripcion;
	private JLabel lbldescripcion1;
	private JLabel lblfechaCreacion;
	private JLabel lblfechaCreacion1;
	private JLabel lblfechaDesde;
	private JLabel lblfechaHasta;
	private JLabel lblfechaMod;
	private JLabel lblfechaMod1;
	private JLabel lblidCentroCosto;
	private JLabel lblintervalo;
	private JPanel panelDatos;

	/**
	 * Creates new form gartaLioNuevoEncabezado
	 */
	public gartaLioNuevoEncabezado(gartaLioAdministrador parent, Connection conn, String idPresupuesto,
			String idUsuario) {
		this.parent = parent;
		this.conn = conn;
		this.idUsuario = idUsuario;
		this.idPresupuesto = idPresupuesto;
		// initComponents runs before the combos are filled, because that is where the combos are
		// created.
		initComponents();
		// Both combos get a "- Seleccione -" prompt; the centre-of-cost check in
		// btnGuardarActionPerformed rejects index 0 as no choice.
		Combos.getCentrosCostos(this.conn, "", this.idCentroCosto, "- Seleccione -");
		Combos.getPrespuestosTiposIntervalos(this.idTipoIntervalo, "- Seleccione -");
		Gt.centerFrame(this);
		this.setIconImage(GeneralTools.iconoWifin);
	}

	private void initComponents() {
		this.panelDatos = new JPanel();
		this.lblidCentroCosto = new JLabel();
		this.idCentroCosto = new JComboBox<>();
		this.lblfechaDesde = new JLabel();
		this.fechaDesde = new JDateChooser();
		this.lblfechaHasta = new JLabel();
		this.fechaHasta = new JDateChooser();
		this.lbldescripcion = new JLabel();
		this.descripcion = new JTextField();
		this.lblintervalo = new JLabel();
		this.intervalo = new JTextField();
		this.lblfechaCreacion = new JLabel();
		this.lblfechaCreacion1 = new JLabel();
		this.fechaCreacion = new JTextField();
		this.lblfechaMod = new JLabel();
		this.lblfechaMod1 = new JLabel();
		this.fechaMod = new JTextField();
		this.idTipoIntervalo = new JComboBox<>();
		this.lbldescripcion1 = new JLabel();
		this.btnGuardar = new JButton();
		this.labelImagen = new JLabel();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.panelDatos.setBorder(BorderFactory.createEtchedBorder());
		this.lblidCentroCosto.setText("Centro Costo/Proyecto");
		this.lblfechaDesde.setText("Fecha Desde");
		this.fechaDesde.setToolTipText("Formato (dd/mm/yyyy)");
		// Day/month/four-digit-year format, matching the tooltip; the same pattern is set on
		// fechaHasta.
		this.fechaDesde.setDateFormatString("dd/MM/yyyy");
		this.fechaDesde.setFont(new Font("Tahoma", Font.PLAIN, 13));
		this.lblfechaHasta.setText("Fecha Hasta");
		this.fechaHasta.setToolTipText("Formato (dd/mm/yyyy)");
		this.fechaHasta.setDateFormatString("dd/MM/yyyy");
		this.fechaHasta.setFont(new Font("Tahoma", Font.PLAIN, 13));
		this.lbldescripcion.setText("Descripcion");
		this.lblintervalo.setText("Intervalo");
		this.lblfechaCreacion.setText("Fecha Crea.");
		this.lblfechaCreacion1.setText("Fecha Crea.");
		this.lblfechaMod.setText("Fecha Mod.");
		this.lblfechaMod1.setText("Fecha Mod.");
		this.lbldescripcion1.setText("Tipo Intervalo:");

		GroupLayout panelDatosLayout = new GroupLayout(this.panelDatos);
		this.panelDatos.setLayout(panelDatosLayout);
		panelDatosLayout
				.setHorizontalGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(panelDatosLayout.createSequentialGroup().addContainerGap()
								.addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addComponent(this.lblidCentroCosto, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
										.addComponent(this.lblfechaDesde, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
										.addComponent(this.lblfechaHasta, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
										.addComponent(this.lbldescripcion, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
										.addComponent(this.lblintervalo, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
										.addComponent(this.lbldescripcion1, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addComponent(this.idCentroCosto, GroupLayout.PREFERRED_SIZE, 264, GroupLayout.PREFERRED_SIZE)
										.addComponent(this.descripcion, GroupLayout.PREFERRED_SIZE, 264, GroupLayout.PREFERRED_SIZE)
										.addGroup(panelDatosLayout
												.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
												.addComponent(this.fechaHasta, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 163,
														Short.MAX_VALUE)
												.addComponent(this.fechaDesde, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
														Short.MAX_VALUE))
										.addComponent(this.idTipoIntervalo, GroupLayout.PREFERRED_SIZE, 162, GroupLayout.PREFERRED_SIZE)
										.addComponent(this.intervalo, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE))
								.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		panelDatosLayout.setVerticalGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(panelDatosLayout.createSequentialGroup().addContainerGap()
						.addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(this.lblidCentroCosto).addComponent(this.idCentroCosto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(this.lblfechaDesde).addComponent(this.fechaDesde, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(this.lblfechaHasta).addComponent(this.fechaHasta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(this.lbldescripcion).addComponent(this.descripcion, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(this.idTipoIntervalo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(this.lbldescripcion1))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(this.lblintervalo).addComponent(this.intervalo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		// Shares the disk icon loaded into the guardar field; the button is laid out 60 by 65
		// pixels, beside a bordered empty label of the same height.
		this.btnGuardar.setIcon(this.guardar);
		this.btnGuardar.setText("Guardar");
		this.btnGuardar.setMargin(new Insets(1, 2, 1, 2));
		this.btnGuardar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				gartaLioNuevoEncabezado.this.btnGuardarActionPerformed(evt);
			}
		});
		this.labelImagen.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(this.panelDatos, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addGroup(layout.createSequentialGroup().addComponent(this.btnGuardar, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
										.addGap(3, 3, 3).addComponent(this.labelImagen, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout
				.createSequentialGroup().addContainerGap().addComponent(this.panelDatos, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(
						layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(this.btnGuardar, GroupLayout.PREFERRED_SIZE, 65,
								GroupLayout.PREFERRED_SIZE).addComponent(this.labelImagen, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		pack();
	}

	/**
	 * Fills the form from the far_presupuestos row whose ID_PRESUPUESTO equals idPresupuesto. If
	 * no row matches, the fields keep their current values; if several matched, the last one read
	 * would win.
	 */
	public void LoadTable() {
		try {
			String sql = "select A.ID_PRESUPUESTO,A.ID_EMPRESA,A.ID_CENTRO_COSTO,A.FECHA_DESDE,A.FECHA_HASTA,A.DESCRIPCION,A.ID_TIPO_INTERVALO,A.INTERVALO,A.ESTADO,A.ID_USUARIO_CREACION,A.FECHA_CREACION,A.ID_USUARIO_MOD,A.FECHA_MOD from far_presupuestos A where       A.ID_PRESUPUESTO = ? ";

			try (PreparedStatement stmt = this.conn.prepareStatement(sql)) {
			stmt.setString(1, this.idPresupuesto);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				// setSelectedItem looks for a combo entry equal to a throwaway bean carrying only
				// the id. It matches only if beansGenericoString equality rests on the id; an
				// unmatched item leaves a non-editable combo's selection unchanged.
				this.idCentroCosto.setSelectedItem(new beansGenericoString(rs.getString("ID_CENTRO_COSTO"), ""));
				this.idTipoIntervalo.setSelectedItem(new beansGenericoString(rs.getString("ID_TIPO_INTERVALO"), ""));
				this.fechaDesde.setDate(rs.getDate("FECHA_DESDE"));
				this.fechaHasta.setDate(rs.getDate("FECHA_HASTA"));
				this.descripcion.setText(rs.getString("DESCRIPCION"));
				this.intervalo.setText(rs.getString("INTERVALO"));
				this.fechaCreacion.setText(rs.getString("FECHA_CREACION"));
				this.fechaMod.setText(rs.getString("FECHA_MOD"));
			}
			// If reading fails before this point, closing the statement at the end of the
			// try-with-resources also closes its result set.
			rs.close();
			}
		} catch (Exception e) {
			// A failure leaves the form partly filled with whatever was set before it, and shows
			// the exception text.
			this.Ap.GetMessage(e.toString(), 1, "");
		}
	}

	/**
	 * Saves the header in one transaction: choose the key, fill the bean from the widgets, insert
	 * or update, then commit. Any exception rolls back and is shown, leaving this window open.
	 * Examples are a non-numeric key, company id or centre id, a selected combo item that is not a
	 * beansGenericoString, or a database error.
	 */
	public void guardar() {
		try {
			GeneralTools.START_TRANSACTION();

			beanGartaLio bean = new beanGartaLio();
			String key = "";
			// A new record takes its key from bean.LoadMaxId, while an edit keeps the existing id.
			// Either way, the same key is used for the write, the child delete and the next
			// window.
			if (this.idPresupuesto.equals("")) {
				key = bean.LoadMaxId(this.conn);
			} else {
				key = this.idPresupuesto;
			}
			bean.setIdPresupuesto(Integer.parseInt(key));
			bean.setIdEmpresa(Integer.parseInt(ConstantesSistema.getID_EMPRESA()));
			// The selected item is cast to beansGenericoString, and its id must parse as an
			// integer.
			bean.setIdCentroCosto(
					Integer.parseInt(((beansGenericoString) this.idCentroCosto.getSelectedItem()).getId()));
			bean.setFechaDesde(this.fechaDesde.getDate());
			bean.setFechaHasta(this.fechaHasta.getDate());
			bean.setDescripcion(this.descripcion.getText());
			bean.setIdTipoIntervalo(((beansGenericoString) this.idTipoIntervalo.getSelectedItem()).getId());
			// Commas are stripped before parsing, the same way the check in
			// btnGuardarActionPerformed strips them, so a value that passed that check parses
			// here.
			bean.setIntervalo(Integer.parseInt(this.intervalo.getText().replaceAll(",", "")));
			bean.setEstado("A");

			// On update, deleteAllChilds also runs for the key inside the same transaction, so
			// that deletion is undone together with the update if a later step throws before
			// COMMIT.
			if (this.idPresupuesto.equals("")) {
				bean.insert(this.conn, this.idUsuario);
			} else {
				bean.update(this.conn, this.idUsuario);
				bean.deleteAllChilds(this.conn, key);
			}
			// A failure after this point still reaches the catch below, but the header is already
			// committed by then.
			GeneralTools.COMMIT();
			dispose();
			// The detail window is opened for the saved key with the same parent, connection and
			// user, and the administrator list is reloaded after it.
			new gartaLioNuevo(this.parent, this.conn, key, this.idUsuario).setVisible(true);
			this.parent.LoadTable();
		} catch (Exception e) {
			GeneralTools.ROLLBACK();
			this.Ap.GetMessage(e.toString(), 1, "");
		}
	}

	/**
	 * Checks the inputs in order and stops at the first failure with a message; guardar runs only
	 * when all checks pass.
	 */
	private void btnGuardarActionPerformed(ActionEvent evt) {
		// Index 0 is treated as no choice, and the list is opened so the user can pick at once.
		if (this.idCentroCosto.getSelectedIndex() == 0) {
			this.Ap.GetMessage("Debe seleccionar el valor de Centro Costo/Proyecto.", 1, "");
			this.idCentroCosto.showPopup();
			return;
		}
		if (this.fechaDesde.getDate() == null) {
			this.Ap.GetMessage("El valor para Fecha Desde no es valido.", 1, "");
			return;
		}
		if (this.fechaHasta.getDate() == null) {
			this.Ap.GetMessage("El valor para Fecha Hasta no es valido.", 1, "");
			return;
		}
		// Blank or whitespace-only descriptions are rejected.
		if (this.descripcion.getText().trim().length() == 0) {
			this.Ap.GetMessage("El valor para Descripcion no puede ser vacio.", 1, "");
			return;
		}
		// Commas are removed before the integer check, so "1,200" is tested as "1200" and later
		// saved as 1200 by guardar.
		if (!this.Gt.isIntegerByJava(this.intervalo.getText().replaceAll(",", ""))) {
			this.Ap.GetMessage("El valor para Intervalo no es valido.", 1, "");
			return;
		}

		guardar();
	}
}
