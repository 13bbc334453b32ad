/*
 * Shows one budget's header and its detail in four editable tabs, then writes the whole detail
 * back. The constructor builds the screen and wraps each JTable in its gartaLioTable_* helper. It
 * fills the header with LoadTable, then has each helper load its rows for idPresupuesto. Borrar
 * removes the selected row through the helper of the visible tab, and Agregar Producto hands this
 * frame to a product dialog. Guardar gathers the rows of the four helpers in tab order and
 * replaces the stored detail between START_TRANSACTION and COMMIT; once committed, it closes and
 * asks the parent to reload its list.
 */
package GartaLio;

import Beans.beanGartaLio;
import Beans.beanGartaLioDet;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.BorderFactory;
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
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Detalle de un presupuesto: sus periodos (GEN, los que crea PRESUPUESTOS_CREAR), y los montos
 * por familia, grupo y producto. gartaLioDetNuevoProducto agrega productos a la pestaña Productos;
 * Guardar reescribe todo el detalle del presupuesto en una transaccion.
 */
public class gartaLioNuevo extends JFrame {
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JTextField centroCosto = new JTextField();
    private JTextField descripcion = new JTextField();
    private JTextField periodo = new JTextField();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JTable jTableGeneral = new JTable();
    private JTable jTableFamilias = new JTable();
    private JTable jTableGrupos = new JTable();
    private JTable jTableProductos = new JTable();
    private JButton btnGuardar = new JButton();
    private JButton btnAgregar = new JButton();
    private JButton btnBorrar = new JButton();
    private JLabel jLabel1 = new JLabel();
    private Icon guardar = new ImageIcon(getClass().getResource("Imagenes/disk_blue.png"));
    private Icon iconoAgregar = new ImageIcon(getClass().getResource("Imagenes/row_add.png"));
    private Icon iconoBorrar = new ImageIcon(getClass().getResource("Imagenes/row_delete.png"));
    /**
     * Screen that opened this one; guardar calls its LoadTable after a successful commit so its
     * list reflects the saved detail.
     */
    private gartaLioAdministrador parent;
    /**
     * The header query, the four table helpers, and the save's delete and inserts all receive this
     * same connection.
     */
    private Connection conn;
    /**
     * Kept as text: it is bound as a string in the header query and passed to the helpers and
     * dialogs. Guardar parses it with Integer.parseInt, so a non-numeric id makes the save throw
     * and go to ROLLBACK.
     */
    private String idPresupuesto = "";
    private String idUsuario = "";
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    /**
     * Each helper is built over one tab's JTable. guardar reads its rows as beanGartaLioDet
     * through getColumns, and Borrar passes it the selected row index.
     */
    protected gartaLioTable_General classTableGeneral;
    protected gartaLioTable_Familias classTableFamilias;
    protected gartaLioTable_Grupos classTableGrupos;
    protected gartaLioTable_Productos classTableProductos;

    public gartaLioNuevo(gartaLioAdministrador parent, Connection conn, String idPresupuesto, String idUsuario) {
        try {
            this.parent = parent;
            this.conn = conn;
            this.idPresupuesto = idPresupuesto;
            this.idUsuario = idUsuario;
            // jbInit must run before the helpers are created and loaded, because it places the
            // four tables inside the tab pane's scroll panes. Any exception here is only printed,
            // so the frame may be shown partly built.
            jbInit();
            setResizable(false);
            classTableGeneral = new gartaLioTable_General(conn, jTableGeneral);
            classTableFamilias = new gartaLioTable_Familias(conn, jTableFamilias);
            classTableGrupos = new gartaLioTable_Grupos(conn, jTableGrupos);
            classTableProductos = new gartaLioTable_Productos(conn, jTableProductos);
            // The header is read first, then each helper fills its own tab; all four load the same
            // idPresupuesto.
            LoadTable();
            classTableGeneral.LoadTable(idPresupuesto);
            classTableFamilias.LoadTable(idPresupuesto);
            classTableGrupos.LoadTable(idPresupuesto);
            classTableProductos.LoadTable(idPresupuesto);
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // Absolute layout: every component below gets explicit bounds inside the 763 by 568 frame.
        getContentPane().setLayout(null);
        setSize(new Dimension(763, 568));
        setTitle("Presupuesto");
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setBounds(new Rectangle(5, 5, 745, 60));
        // Right edges line up at 730. Centro Costo's field starts at 8+95=103, and Descripcion's
        // starts at 103 with width 627. Periodo's field starts at 380+95=475 and has width 255, so
        // it also ends at 730.
        campo("Centro Costo:", centroCosto, 8, 3, 250);
        campo("Periodo:", periodo, 380, 3, 255);
        campo("Descripcion:", descripcion, 8, 28, 627);
        jTabbedPane1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jTabbedPane1.setBounds(new Rectangle(5, 70, 745, 385));
        jTabbedPane1.addTab("General", new JScrollPane(jTableGeneral));
        jTabbedPane1.addTab("Familias", new JScrollPane(jTableFamilias));
        jTabbedPane1.addTab("Grupos", new JScrollPane(jTableGrupos));
        jTabbedPane1.addTab("Productos", new JScrollPane(jTableProductos));
        // Buttons are 60 pixels wide at x 5, 70 and 135, leaving 5 pixels between them; the
        // bordered label fills 200 to 750 on the same row.
        boton(btnGuardar, "Guardar", guardar, 5);
        btnGuardar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                guardar();
            }
        });
        boton(btnAgregar, "<html><center>Agregar<br>Producto</center></html>", iconoAgregar, 70);
        btnAgregar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Switches to the Productos tab, index 3, before opening the dialog, so that tab
                // is the one in view while products are added.
                jTabbedPane1.setSelectedIndex(3);
                new gartaLioDetNuevoProducto(gartaLioNuevo.this, conn, idPresupuesto).setVisible(true);
            }
        });
        boton(btnBorrar, "Borrar", iconoBorrar, 135);
        btnBorrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnBorrar_actionPerformed(e);
            }
        });
        jLabel1.setBounds(new Rectangle(200, 460, 550, 70));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        getContentPane().add(jPanel1, null);
        getContentPane().add(jTabbedPane1, null);
        getContentPane().add(btnGuardar, null);
        getContentPane().add(btnAgregar, null);
        getContentPane().add(btnBorrar, null);
        getContentPane().add(jLabel1, null);
    }

    /**
     * Adds a label and its read-only field to the header panel: the label sits 5 pixels lower in a
     * 95 pixel slot, and the field starts 95 pixels right of x.
     */
    private void campo(String texto, JTextField campo, int x, int y, int ancho) {
        JLabel etiqueta = new JLabel(texto);
        etiqueta.setFont(new Font("Tahoma", Font.PLAIN, 13));
        campo.setFont(new Font("Tahoma", Font.PLAIN, 13));
        campo.setEditable(false);
        jPanel1.add(etiqueta, new XYConstraints(x, y + 5, 95, 15));
        jPanel1.add(campo, new XYConstraints(x + 95, y, ancho, 20));
    }

    /**
     * Gives a bottom-row button its icon above its text, narrow margins and a 60 by 70 box at
     * height 460; the caller supplies only the left edge.
     */
    private void boton(JButton b, String texto, Icon icono, int x) {
        b.setText(texto);
        b.setIcon(icono);
        b.setFont(new Font("Tahoma", Font.PLAIN, 13));
        b.setMargin(new Insets(1, 2, 1, 2));
        b.setVerticalTextPosition(SwingConstants.BOTTOM);
        b.setHorizontalTextPosition(SwingConstants.CENTER);
        b.setBounds(new Rectangle(x, 460, 60, 70));
    }

    /** Muestra el encabezado del presupuesto; el detalle en pantalla no se toca. */
    public void LoadTable() {
        try {
            String sql = "select a.DESCRIPCION,a.FECHA_DESDE,a.FECHA_HASTA,b.NOMBRE_CENTRO_COSTO from far_presupuestos a "
                    + "left join aco_centros_costo b on a.ID_CENTRO_COSTO = b.ID_CENTRO_COSTO where a.ID_PRESUPUESTO = ?";
            try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            stmt.setString(1, idPresupuesto);
            ResultSet rs = stmt.executeQuery();
            // With no matching row, the three fields keep their previous text while the title
            // still changes. A null centre name from the left join clears the field.
            while (rs.next()) {
                centroCosto.setText(rs.getString("NOMBRE_CENTRO_COSTO"));
                descripcion.setText(rs.getString("DESCRIPCION"));
                // The period shows both bounds as day/month/year joined by " - ".
                periodo.setText(GeneralTools.convertDateToString(rs.getDate("FECHA_DESDE"), "dd/MM/yyyy") + " - "
                        + GeneralTools.convertDateToString(rs.getDate("FECHA_HASTA"), "dd/MM/yyyy"));
            }
            rs.close();
            }
            setTitle("Presupuesto No. " + idPresupuesto);
        } catch (Exception e) {
            // Failures are reported through the message helper, and the window stays open with
            // whatever was already shown.
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    private void btnBorrar_actionPerformed(ActionEvent e) {
        // Tables are listed in tab order so the selected tab index picks its table; the switch
        // below must keep the same order.
        JTable tabla = new JTable[] {jTableGeneral, jTableFamilias, jTableGrupos, jTableProductos}[jTabbedPane1.getSelectedIndex()];
        // Nothing is removed without a selected row, which includes the case of an empty table.
        if (tabla.getSelectedRow() < 0) {
            Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
            return;
        }
        switch (jTabbedPane1.getSelectedIndex()) {
            case 0: classTableGeneral.elminarFila(tabla.getSelectedRow()); break;
            case 1: classTableFamilias.elminarFila(tabla.getSelectedRow()); break;
            case 2: classTableGrupos.elminarFila(tabla.getSelectedRow()); break;
            // default covers index 3, the Productos tab.
            default: classTableProductos.elminarFila(tabla.getSelectedRow());
        }
    }

    /** Reemplaza el detalle guardado del presupuesto por el que muestran las cuatro pestañas. */
    public void guardar() {
        // An open cell editor still holds the value being typed. Stopping it first commits that
        // value to the table's model before the helpers are asked for their rows.
        for (JTable tabla : new JTable[] {jTableGeneral, jTableFamilias, jTableGrupos, jTableProductos}) {
            if (tabla.getCellEditor() != null) {
                tabla.getCellEditor().stopCellEditing();
            }
        }
        try {
            // The delete of the old detail and every insert run between START_TRANSACTION and
            // COMMIT; any exception, including a bad id in parseInt, calls ROLLBACK instead.
            GeneralTools.START_TRANSACTION();
            new beanGartaLio().deleteAllChilds(conn, idPresupuesto);
            // Rows are collected and inserted in tab order: General, Familias, Grupos, Productos.
            // If all four tabs are empty, the save only deletes the stored detail.
            ArrayList<beanGartaLioDet> detalle = new ArrayList<beanGartaLioDet>();
            detalle.addAll(classTableGeneral.getColumns());
            detalle.addAll(classTableFamilias.getColumns());
            detalle.addAll(classTableGrupos.getColumns());
            detalle.addAll(classTableProductos.getColumns());
            for (beanGartaLioDet bean : detalle) {
                // Every row is stamped with this budget's id before insert, whatever id it
                // carried, and inserted under the current user.
                bean.setIdPresupuesto(Integer.parseInt(idPresupuesto));
                bean.insert(conn, idUsuario);
            }
            GeneralTools.COMMIT();
            // The frame closes and the parent reloads only after the commit; on failure the frame
            // stays open with the edits still on screen.
            dispose();
            parent.LoadTable();
        } catch (Exception e) {
            GeneralTools.ROLLBACK();
            Ap.GetMessage(e.toString(), 1, "");
        }
    }
}
