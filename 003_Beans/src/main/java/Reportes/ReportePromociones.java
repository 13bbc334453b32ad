/*
 * Collects filters for the promotions sales report "ReporteVentasPromociones" and passes them to
 * ReportManager as a parameter map. The constructor fills the combos through GeneralTools, lays
 * out the form in jbInit, and then may add a "- Todas -" entry to the branch combo. The generate
 * button checks the dates and branch, turns each chosen filter into a SQL fragment (an empty
 * string when unset), picks a connection and runs the report. Two small buttons open
 * ListaProductos pickers aimed at the code or description field.
 */
package Reportes;

import Beans.beansCategoriasProductos;
import Beans.beansGenericoString;
import Beans.beansMarcasProductos;
import Beans.beansSucursales;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Listas.ListaProductos;

import Tools.ApplicationMessages;
import Tools.ConnectionTools;
import Tools.ConstantesSistema;
import Tools.GeneralTools;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Window holding the report filters; its connection and branch id are only assigned inside the
 * constructor, after the combos have been loaded.
 */
public class ReportePromociones extends JFrame {

    private JPanel jPanel1 = new JPanel();
    private JLabel jLabel11 = new JLabel();
    private JComboBox formatoSalida = new JComboBox();
    private JButton jButton4 = new JButton();
    private XYLayout xYLayout1 = new XYLayout();
    private JButton jButton1 = new JButton();
    private JLabel jLabel5 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JButton jButton3 = new JButton();
    private JTextField nombreProducto = new JTextField();
    private JLabel jLabel7 = new JLabel();
    private JTextField idProducto = new JTextField();
    private JLabel jLabel6 = new JLabel();
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private JComboBox nombreSucursal = new JComboBox();
    private JComboBox estado1 = new JComboBox();
    private JComboBox nombreSucursal1;
    private GeneralTools Gt = new GeneralTools();
    private ApplicationMessages Ap = new ApplicationMessages();
    /**
     * Connection given to the constructor; activarConsolidado uses it for the permission check and
     * the product pickers hand it to ListaProductos.
     */
    Connection conn = null;
    private String IdSucursal = "";

    private Vector vecUnidadesMedidas = new Vector();
    private Vector vecUnidadesMedidasValores = new Vector();
    private Vector vecUnidadesMedidasOperadores = new Vector();
    private ConstantesSistema Constantes = new ConstantesSistema();
    private JComboBox nombreFamilia = new JComboBox();
    private JComboBox nombreCategoria = new JComboBox();
    private JComboBox nombreMarca = new JComboBox();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel8 = new JLabel();
    private JLabel jLabel9 = new JLabel();

    /**
     * Order matters here: the combos are loaded before jbInit places them, and conn is stored
     * before activarConsolidado runs, because that method passes it to ValidarOpcion. Any
     * exception is only printed, so the window can still open with some combos left empty.
     */
    public ReportePromociones(Connection conn, String IdSucursal) {
        try {

            // Whether the user holds option "128" decides the branch list: without it, only
            // warehouses of the given branch are loaded; with it, all warehouses are loaded.
            if (!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false, false)) {
                Gt.loadBodegasPorSucursal(conn, IdSucursal, nombreSucursal, "- Seleccione -", true);
            } else {
                Gt.loadBodegasTodas(conn, nombreSucursal, "- Seleccione -", false);
            }
            // Selects the entry equal to a bean built from FrameMain.IdSucursal with empty name
            // and connection. If no entry is equal, JComboBox keeps its current selection.
            nombreSucursal.setSelectedItem(new beansSucursales(FrameMain.IdSucursal, "", ""));
            Gt.loadFamiliasProductos(conn, nombreFamilia, "- Seleccione -");
            Gt.loadCategoriasProductos(conn, nombreCategoria, "- Seleccione -");
            Gt.loadMarcasProductos(conn, nombreMarca, "- Seleccione -");
            jbInit();
            this.setResizable(false);
            this.IdSucursal = IdSucursal;
            this.conn = conn;
            Gt.centerFrame(this);
            this.setIconImage(Gt.iconoWifin);
            // The output format combo gets its renderer here; its selected item's toString later
            // becomes the report format argument.
            Gt.setRendererFormatosSalidasReportes(formatoSalida);
            activarConsolidado();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the fixed-position layout: the icon label on the left, the filter panel in the centre
     * and the generate button below it, with every widget given absolute coordinates.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Reporte Ad-Valorem");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.setSize(new Dimension(580, 344));
        xYLayout1.setWidth(580);
        xYLayout1.setHeight(344);

        // Image at index 3 of LogIn's image list, shown in the bordered left-side label.
        Icon splashIcon = LogIn.getImagenes().get(3);

        jButton1.setText("Generar Reporte");
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jLabel5.setIcon(splashIcon);
        jLabel5.setBorder(BorderFactory.createLineBorder(SystemColor.windowText, 1));
        jLabel1.setText("Fecha Inicio:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setText("Fecha Fin:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // Small button placed beside the description field; it opens the picker that fills
        // nombreProducto.
        jButton3.setText("jButton3");
        jButton3.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton3_actionPerformed(e);
            }
        });
        nombreProducto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel7.setText("Descripción:");
        jLabel7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idProducto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idProducto.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyReleased(KeyEvent e) {
                idProducto_keyReleased(e);
            }
        });
        jLabel6.setText("Codigo:");
        jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreSucursal.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel4.setText("Sucursal/Bodega:");
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        estado1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel3.setText("Familia:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel8.setText("Categoria:");
        jLabel8.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel9.setText("Marca:");
        jLabel9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel11.setText("Formato:");
        jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // Small button placed beside the code field; it opens the picker that fills idProducto.
        jButton4.setText("jButton3");
        jButton4.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton4_actionPerformed(e);
            }
        });
        calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new java.awt.Dimension(0, 0));
        calendarPanel.setFont(new Font("Arial", Font.PLAIN, 11));
        // The date fields cannot be typed into, so their text always comes from the picker in the
        // yyyy/MM/dd pattern. The plain string comparison in jButton1_actionPerformed relies on
        // this.
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new java.awt.Dimension(0, 0));
        calendarPanel2.setFont(new Font("Arial", Font.PLAIN, 11));
        calendarPanel2.setTextFieldEditable(false);
        this.getContentPane().add(jPanel1, new XYConstraints(120, 5, 450, 265));
        this.getContentPane().add(jButton1, new XYConstraints(120, 280, 450, 30));
        this.getContentPane().add(jLabel5, new XYConstraints(10, 5, 105, 305));
        jPanel1.add(jLabel9, new XYConstraints(3, 183, 115, 15));
        jPanel1.add(jLabel8, new XYConstraints(3, 158, 105, 10));
        jPanel1.add(jLabel3, new XYConstraints(3, 133, 110, 15));
        jPanel1.add(nombreMarca, new XYConstraints(118, 178, 230, 20));
        jPanel1.add(nombreCategoria, new XYConstraints(118, 153, 230, 20));
        jPanel1.add(nombreFamilia, new XYConstraints(118, 128, 230, 20));
        jPanel1.add(jButton4, new XYConstraints(233, 53, 20, 20));
        jPanel1.add(formatoSalida, new XYConstraints(118, 203, 230, 20));
        jPanel1.add(jLabel11, new XYConstraints(3, 208, 75, 15));
        jPanel1.add(jLabel4, new XYConstraints(3, 108, 120, 15));
        jPanel1.add(nombreSucursal, new XYConstraints(118, 103, 230, 20));
        jPanel1.add(jLabel6, new XYConstraints(3, 58, 90, 15));
        jPanel1.add(idProducto, new XYConstraints(118, 53, 110, 20));
        jPanel1.add(jLabel7, new XYConstraints(3, 83, 90, 15));
        jPanel1.add(nombreProducto, new XYConstraints(118, 78, 290, 20));
        jPanel1.add(jButton3, new XYConstraints(413, 78, 20, 20));
        jPanel1.add(jLabel2, new XYConstraints(3, 33, 65, 15));
        jPanel1.add(jLabel1, new XYConstraints(3, 8, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(118, 3, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(118, 28, 110, 20));
    }

    /**
     * Replaces the first branch row with a "- Todas -" entry when the user may see all branches
     * and every listed branch uses the same connection string. Example: [first row, A(c1), B(c1)]
     * becomes [- Todas -, A, B]; if B used c2 the list is left unchanged.
     */
    private void activarConsolidado() {
        // With fewer than three items there is at most one real branch after the first row, so an
        // "all" option would add nothing.
        if (nombreSucursal.getItemCount() < 3) {
            return;
        }
        if (!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false, false)) {
            return;
        }
        boolean mismoServidor = true;
        // Index 0 is left out of the comparison; only rows from index 1 onward are treated as
        // branches and give the reference connection.
        String conexion = ((beansSucursales) nombreSucursal.getItemAt(1)).getConexion();
        for (int i = 2; i < nombreSucursal.getItemCount(); i++) {
            if (!((beansSucursales) nombreSucursal.getItemAt(i)).getConexion().equals(conexion)) {
                mismoServidor = false;
            }
        }
        if (mismoServidor) {
            // The items are copied first because removeAllItems empties the original combo. Every
            // row except the first is then re-added after the new "- Todas -" bean, which has id
            // "0" and carries the shared connection.
            JComboBox copia = new JComboBox();
            Gt.copiarComboBox(copia, nombreSucursal);
            nombreSucursal.removeAllItems();
            nombreSucursal.addItem(new beansSucursales("0", "- Todas -", conexion));
            for (int i = 1; i < copia.getItemCount(); i++) {
                nombreSucursal.addItem(copia.getItemAt(i));
            }
        }
    }

    /**
     * Validates the form, builds the parameter map whose filter values are ready-made SQL
     * fragments, chooses the connection for the selected branch and runs the report.
     */
    private void jButton1_actionPerformed(ActionEvent ej) {
        ApplicationMessages Ap = new ApplicationMessages();
        if (calendarPanel.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar la fecha de inicio.", 1, "");
            return;
        }
        if (calendarPanel2.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar la fecha de fin.", 1, "");
            return;
        }
        // Comparing yyyy/MM/dd strings character by character gives chronological order, because
        // the fields have fixed width, are zero-padded and put the year first.
        if (calendarPanel.getText().compareTo(calendarPanel2.getText()) > 0) {
            Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.", 1, "");
            return;
        }
        // The first row is rejected unless activarConsolidado turned it into "- Todas -".
        if (nombreSucursal.getSelectedIndex() == 0 && !((beansSucursales) nombreSucursal.getSelectedItem()).getNombre().equals("- Todas -")) {
            Ap.GetMessage("Debe de seleccionar una sucursal.", 1, "");
            return;
        }
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("nombreEmpresa", Constantes.getNOMBRE_EMPRESA());
            map.put("FechaInicio", "" + calendarPanel.getText() + "");
            map.put("FechaFin", "" + calendarPanel2.getText() + "");
            map.put("RangoFecha", "" + calendarPanel.getText() + " - " + calendarPanel2.getText() + "");
            map.put("NombreSucursal", nombreSucursal.getSelectedItem().toString());
            map.put("UsuarioImpresion", FrameMain.idUsuario);
            // Each combo is cast to the bean type its loader filled it with. A filter is added
            // only when the selection is not the "- Seleccione -" row; otherwise the parameter is
            // an empty string.
            beansCategoriasProductos beanCat = (beansCategoriasProductos) nombreCategoria.getSelectedItem();
            if (!beanCat.getNombre().equals("- Seleccione -")) {
                map.put("categoria", " AND prod.ID_PRODUCTO_CATEGORIA = '" + beanCat.getId() + "'");
            } else {
                map.put("categoria", "");
            }
            beansMarcasProductos beanMarca = (beansMarcasProductos) nombreMarca.getSelectedItem();
            if (!beanMarca.getNombre().equals("- Seleccione -")) {
                map.put("Marca", " AND prod.ID_MARCA = '" + beanMarca.getId() + "'");
            } else {
                map.put("Marca", "");
            }
            beansGenericoString bean = (beansGenericoString) nombreFamilia.getSelectedItem();
            if (!bean.getNombre().equals("- Seleccione -")) {
                map.put("familiaProducto", " AND prod.ID_PRODUCTO_FAMILIA = '" + bean.getId() + "'");
            } else {
                map.put("familiaProducto", "");
            }
            // A typed code or UPC is resolved to a product id by getProductosPorCodigos. A null
            // result means no match, so an error is shown and the report is not run.
            if (idProducto.getText().length() > 0) {
                String codigoProducto = Gt.getProductosPorCodigos(this.conn, idProducto.getText());
                if (codigoProducto == null) {
                    FrameMain.Ap.getMensajeError("El codigo/upc del Producto no Existe");
                    return;
                }
                map.put("idProducto", " AND prod.id_producto = '" + codigoProducto + "' ");
            } else {
                map.put("idProducto", "");
            }
            // The description is split on spaces and commas into words, and each word becomes an
            // uppercase LIKE test joined with OR. Example: "aspirina  500" gives tokens
            // "aspirina", "" and "500"; the empty token is skipped, giving "and (... like
            // '%ASPIRINA%'  OR ... like '%500%' ) ".
            if (nombreProducto.getText().trim().length() > 0) {
                String nombreProductoBusqueda = "";
                nombreProductoBusqueda += "and (";
                String nombre[] = nombreProducto.getText().replace(' ', ',').split(",");
                for (int i = 0; i < nombre.length; i++) {
                    if (nombre[i].length() == 0) {
                        continue;
                    }
                    // While the fragment still ends with "(", no word has been added yet, so OR
                    // goes before every word except the first.
                    if (!nombreProductoBusqueda.endsWith("(")) {
                        nombreProductoBusqueda += " OR ";
                    }
                    // backslashes are escaped and single quotes are doubled so the typed text stays inside the SQL literal
                    nombreProductoBusqueda += "Ucase(prod.nombre_producto) like '%" + nombre[i].toUpperCase().replace("\\", "\\\\").replace("'", "''") + "%' ";
                }
                nombreProductoBusqueda += ") ";
                map.put("nombreProducto", nombreProductoBusqueda);
            } else {
                map.put("nombreProducto", "");
            }
            // "- Todas -" drops the branch filter; any other branch adds an unquoted comparison on
            // op.ID_SUCURSAL using the bean's id.
            if (((beansSucursales) nombreSucursal.getSelectedItem()).getNombre().equals("- Todas -")) {
                map.put("IdSucursal", "");
            } else {
                map.put("IdSucursal", " AND op.ID_SUCURSAL = " + ((beansSucursales) nombreSucursal.getSelectedItem()).getId() + " ");
            }
            Connection conn = null;
            Boolean bandDesconectar = false;
            // On a non-centralized base, a branch whose connection differs from the main one gets
            // its own connection from LogIn.getcon, opened with the bean's connection string. That
            // connection is flagged to be closed after the report, while the shared FrameMain.conn
            // is reused and never closed here.
            if (!Constantes.getES_BASE_CENTRALIZADA() && !ConnectionTools.esConexionIgual(FrameMain.conn, FrameMain.IdSucursal, ((beansSucursales) nombreSucursal.getSelectedItem()).getId())) {
                conn = LogIn.getcon(((beansSucursales) nombreSucursal.getSelectedItem()).getConexion());
                bandDesconectar = true;
            } else {
                conn = FrameMain.conn;
            }
            // Prints the parameter map and the query ReportManager loads for it to standard output
            // before the report runs.
            System.out.println(map);
            ReportManager rm = new ReportManager();
            System.out.println(rm.loadQuery("ReporteVentasPromociones", map));
            rm.ExecuteReport("ReporteVentasPromociones", formatoSalida.getSelectedItem().toString(), map, conn, 0, new Vector());
            if (bandDesconectar) {
                conn.close();
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    private void jButton3_actionPerformed(ActionEvent e) {
        // Opens the product picker with nombreProducto in the text-field slot right after the
        // connection and new unattached fields in the other slots. Of this form's fields, only the
        // description field is handed to the dialog.
        ListaProductos listaProductos = new ListaProductos(new Frame(), "", true, conn, new JTextField(), nombreProducto, new JTextField(), new JTextField());
        listaProductos.setVisible(true);
    }

    private void idProducto_keyReleased(KeyEvent e) {

    }

    private void jButton4_actionPerformed(ActionEvent e) {
        // Same picker, but idProducto goes in the first text-field slot, so the code field is the
        // one this form's widgets expose to the dialog.
        ListaProductos listaProductos = new ListaProductos(new Frame(), "", true, conn, idProducto, new JTextField(), new JTextField(), new JTextField());
        listaProductos.setVisible(true);
    }
}
