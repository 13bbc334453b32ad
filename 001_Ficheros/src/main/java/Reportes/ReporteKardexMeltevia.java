/*
 * Swing window that collects filters for a consignment kardex report, checks them, and runs the
 * "ReporteKardexMeltevia" report through ReportManager. The constructor fills the branch combo,
 * lays out the controls, stores the connection and then loads the consignment clients, which needs
 * the stored connection. Pressing "Generate" validates the dates and branch, then builds a
 * parameter map. Some entries are plain values for display, while others are SQL fragments that
 * the report query embeds. The report runs on the main connection or on a per-branch connection
 * opened for that one run.
 */
package Reportes;

import Beans.beansGenericoString;
import Beans.beansSucursales;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Listas.ListaProductos;

import Tools.ApplicationMessages;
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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ReporteKardexMeltevia extends JFrame {
    private JPanel jPanel1 = new JPanel();
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private XYLayout xYLayout1 = new XYLayout();
    private JButton jButton1 = new JButton();
    /**
     * Connection from the constructor, used to load clients and by the product picker; report
     * generation picks its own connection instead.
     */
    Connection conn = null;
    private JLabel jLabel5 = new JLabel();
    /**
     * Stored by the constructor but not read by any shown method; branch decisions use
     * FrameMain.IdSucursal and the selected combo item.
     */
    private String IdSucursal = "";
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JTextField nombreProducto = new JTextField();
    private JLabel jLabel7 = new JLabel();
    private JTextField idProducto = new JTextField();
    private JLabel jLabel6 = new JLabel();
    private JComboBox nombreSucursal = new JComboBox();
    private JLabel jLabel4 = new JLabel();
    private JComboBox estado1 = new JComboBox();
    private JComboBox nombreSucursal1;
    private JComboBox unidadMedida = new JComboBox();
    private JLabel jLabel9 = new JLabel();
    /**
     * These three vectors are never filled or read by the shown methods; unit choice comes only
     * from the unidadMedida combo index.
     */
    private Vector vecUnidadesMedidas = new Vector();
    private Vector vecUnidadesMedidasValores = new Vector();
    private Vector vecUnidadesMedidasOperadores = new Vector();
    private JLabel jLabel11 = new JLabel();
    private JComboBox formatoSalida = new JComboBox();
    private JLabel lblLote = new JLabel("Lote:");
    private JTextField lote = new JTextField();
    private JButton jButton4 = new JButton();
    private JCheckBox mostrarSeriales = new JCheckBox();
    private JButton btnLimpiarFiltros = new JButton();
    private JComboBox idClienteConsigna = new JComboBox();
    private JLabel jLabel10 = new JLabel();
    private GeneralTools Gt = new GeneralTools();
    private ApplicationMessages Ap = new ApplicationMessages();

    public ReporteKardexMeltevia(Connection conn,
                                 String IdSucursal) {
        try {

            // Uses the constructor parameter directly because this.conn is not assigned yet; "-
            // Todas -" is passed as the label for the all-branches entry.
            Gt.loadBodegasTodas(conn, nombreSucursal, "- Todas -", false);
            // Probe object carrying only the current branch id; JComboBox selects the first item
            // equal to it and leaves the selection unchanged if none matches.
            nombreSucursal.setSelectedItem(new beansSucursales(FrameMain.IdSucursal,"",""));

            jbInit();
            this.setResizable(false);
            this.IdSucursal = IdSucursal;
            this.conn = conn;
            // Must run after this.conn is assigned above, because the query uses the field.
            loadClientesConsigna();
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
            // Item order matters: index 0 (sale unit) and index 1 (purchase unit) are sent to the
            // report as unidadMedidaCantidad.
            unidadMedida.addItem("Unidad Medida de Venta");
            unidadMedida.addItem("Unidad Medida de Compra");
            GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);

            // Without the warranty module the checkbox is hidden, but it still exists unchecked,
            // so the report receives "No".
            if (!FrameMain.permisoModulos.isModuloGarantias()) {
                mostrarSeriales.setVisible(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Places every control with absolute XYConstraints (x, y, width, height) in a fixed 580x354
     * non-resizable window, so moving a control means editing its coordinates here.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Reporte Kardex de Consignas");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.setSize(new Dimension(580, 354));
        xYLayout1.setWidth(580);
        xYLayout1.setHeight(354);
        // The fourth image from the login image list becomes the tall side banner shown in
        // jLabel5.
        Icon splashIcon = Farmacias.LogIn.getImagenes().get(3);
        jButton1.setText("Generar Reporte");
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jLabel5.setIcon(splashIcon);
        jLabel5.setBorder(BorderFactory.createLineBorder(SystemColor.
                windowText, 1));
        jLabel1.setText("Fecha Inicio:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setText("Fecha Fin:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreProducto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel7.setText("Descripci\u00f3n:");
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
        unidadMedida.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel9.setText("U. Medida:");
        jLabel9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel11.setText("Formato:");
        jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton4.setText("jButton3");
        // The small button beside the code field opens the product search dialog.
        jButton4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton4_actionPerformed(e);
            }
        });
        mostrarSeriales.setText("Mostrar Seriales");
        mostrarSeriales.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnLimpiarFiltros.setText("Limpiar Filtros");
        btnLimpiarFiltros.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnLimpiarFiltros.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnLimpiarFiltros_actionPerformed(e);
            }
        });
        jLabel10.setText("Cliente:");
        jLabel10.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel.setFont(new Font("Arial", Font.PLAIN, 11));
        // Both date fields are read-only, so dates come only from the picker in the yyyy/MM/dd
        // pattern; the string comparison in the generate handler depends on that fixed format.
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel2.setFont(new Font("Arial", Font.PLAIN, 11));
        lblLote.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        lote.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel2.setTextFieldEditable(false);
        this.getContentPane().add(btnLimpiarFiltros, new XYConstraints(345, 290, 225, 30));
        this.getContentPane().add(jPanel1, new XYConstraints(120, 5, 450, 280));
        this.getContentPane().add(jButton1, new XYConstraints(120, 290, 220,
                30));
        this.getContentPane().add(jLabel5, new XYConstraints(10, 5, 105, 315));
        jPanel1.add(jLabel10, new XYConstraints(3, 158, 75, 15));
        jPanel1.add(idClienteConsigna, new XYConstraints(118, 153, 290, 20));
        jPanel1.add(mostrarSeriales, new XYConstraints(118, 228, 230, 25));
        jPanel1.add(jButton4, new XYConstraints(258, 78, 20, 20));
        jPanel1.add(formatoSalida, new XYConstraints(118, 178, 230, 20));
        jPanel1.add(jLabel11, new XYConstraints(3, 183, 75, 15));
        jPanel1.add(jLabel9, new XYConstraints(3, 133, 75, 15));
        jPanel1.add(unidadMedida, new XYConstraints(118, 128, 230, 20));
        jPanel1.add(jLabel4, new XYConstraints(3, 58, 120, 15));
        jPanel1.add(nombreSucursal, new XYConstraints(118, 53, 230, 20));
        jPanel1.add(jLabel6, new XYConstraints(3, 83, 90, 15));
        jPanel1.add(idProducto, new XYConstraints(118, 78, 140, 20));
        jPanel1.add(jLabel7, new XYConstraints(3, 108, 90, 15));
        jPanel1.add(nombreProducto, new XYConstraints(118, 103, 290, 20));
        jPanel1.add(jLabel2, new XYConstraints(3, 33, 65, 15));
        jPanel1.add(jLabel1, new XYConstraints(3, 8, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(118, 3, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(118, 28, 110, 20));
        jPanel1.add(lblLote, new XYConstraints(3, 203, 75, 20));
        jPanel1.add(lote, new XYConstraints(118, 203, 110, 20));

    }

    public void loadClientesConsigna() {
        String sql = "SELECT DISTINCT a.id_cliente_consignacion, b.nombre_cliente FROM far_operaciones_detalle a, far_clientes b" +
        " WHERE a.id_cliente_consignacion = b.id_cliente order by b.nombre_cliente";
        PreparedStatement stmt = null;
        ResultSet rs = null;
        idClienteConsigna.addItem(new beansGenericoString("", "- Todos -"));
        try {
            stmt = conn.prepareStatement(sql);
            rs = stmt.executeQuery();

            while (rs.next()) {
                idClienteConsigna.addItem(new beansGenericoString(rs.getString("id_cliente_consignacion"), rs.getString("nombre_cliente")));
            }
        } catch (Exception e) {
            Ap.GetMessage(e.getMessage(), 1, "");
        } finally {
            // The statement is closed before its result set; each close has its own try so a
            // failure in one still lets the other run.
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
        }
    }

    // Escapes user text placed inside a quoted SQL literal of the report filters
    private static String escaparSql(String texto) {
        // Backslashes are doubled and single quotes doubled, so O'Brien becomes O''Brien and a\b
        // becomes a\\b inside the quoted literal.
        return texto.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Checks run in order and stop at the first failure: start date, end date, date order, branch.
     * Only then is the map built and the report run.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        ApplicationMessages Ap = new ApplicationMessages();


        if (calendarPanel.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar la fecha de inicio.", 1, "");
            return;
        }

        if (calendarPanel2.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar la fecha de fin.", 1, "");
            return;
        }


        // Zero-padded year/month/day strings sort character by character in the same order as the
        // dates, so a positive compareTo means start is after end; an equal start and end is
        // allowed.
        if (calendarPanel.getText().compareTo(calendarPanel2.getText()) > 0) {
            Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.", 1, "");
            return;
        }
        
        // Index 0 is the all-branches entry, so a single branch must be chosen; its id and
        // connection data are read below.
        if (nombreSucursal.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de seleccionar una sucursal.", 1, "");
            return;
        }

        try {

            Map<String, Object> map = new HashMap<>();

            map.put("fechaInicio",
                    "" + calendarPanel.getText() + "");
            map.put("fechaFin",
                    "" + calendarPanel2.getText() + "");
            
            // Display-only text combining both dates with " - ", while fechaInicio and fechaFin
            // carry the raw values.
            map.put("RangoFecha", "" + calendarPanel.getText() + " - " + calendarPanel2.getText() +"");
            map.put("NS",
			nombreSucursal.getSelectedItem().toString());

            // A typed code or UPC is first resolved to a product id; null means no match and
            // aborts with an error message before any report runs.
            if (idProducto.getText().length() > 0) {
                String codigoProducto = Gt.getProductosPorCodigos(this.conn, idProducto.getText());
                if(codigoProducto==null){
                   FrameMain.Ap.getMensajeError("El codigo/upc del Producto no Existe");
                   return;
                 }               
                // SQL fragment that the report query embeds, so it assumes the query aliases the
                // product table as e; an empty string means no product filter.
                map.put("idProducto", " AND e.id_producto = '" + codigoProducto + "' ");
            } else {
                map.put("idProducto", "");
            }
            map.put("idCliente", idClienteConsigna.getSelectedIndex() == 0 ? "0" : ((beansGenericoString) idClienteConsigna.getSelectedItem()).getId());
            if (nombreProducto.getText().trim().length() > 0) {
                String nombreProductoBusqueda = "";
                nombreProductoBusqueda = nombreProductoBusqueda + "and (";
                // Spaces and commas both split words, and each word becomes one OR'd LIKE. "acido
                // folico" gives "and (Ucase(e.nombre_producto) like '%ACIDO%'  OR
                // Ucase(e.nombre_producto) like '%FOLICO%' ) ". Empty words left by repeated or
                // leading separators are skipped.
                String[] nombre = nombreProducto.getText().replace(' ', ',').split(",");
                for (int i = 0; i < nombre.length; i++) {

                    if (nombre[i].length() == 0) {
                        continue;
                    }
                    // The first kept word follows "(" directly; every later word is preceded by "
                    // OR ".
                    if (!nombreProductoBusqueda.endsWith("(")) {
                        nombreProductoBusqueda = nombreProductoBusqueda + " OR ";
                    }
                    // Words are upper-cased before escaping so they match the Ucase applied to the
                    // column.
                    nombreProductoBusqueda = nombreProductoBusqueda + "Ucase(e.nombre_producto) like '%" + escaparSql(nombre[i].toUpperCase()) + "%' ";
                }

                nombreProductoBusqueda = nombreProductoBusqueda + ") ";
                map.put("nombreProducto", nombreProductoBusqueda);
            } else {
                map.put("nombreProducto", "");
            }
            
            // The label is prefixed with " - " for display, while the index tells the report which
            // unit quantity to use.
            map.put("unidadMedida", " - " + unidadMedida.getSelectedItem().toString());
            map.put("unidadMedidaCantidad", unidadMedida.getSelectedIndex());
            
            // Only an exactly empty field means every lot; any other text, spaces included,
            // becomes an equality filter on b.lote, and lotMostrar shows it as typed.
            if (lote.getText().equals("")) {
                map.put("lote", "");
                map.put("lotMostrar", "Todos");
            } else {
                map.put("lote", " AND b.lote = '" + escaparSql(lote.getText()) + "' ");
                map.put("lotMostrar", lote.getText());
            }
            
            // The branch id comes from the selected combo item, which the earlier index check
            // ensures is a real branch.
            map.put("IdSucursal", ((beansSucursales) nombreSucursal.getSelectedItem()).getId());

            map.put("mostrarSeriales", mostrarSeriales.isSelected() ? "Si" : "No");
                        
            java.sql.Connection conn = null;
            // The current branch reuses the shared main connection; any other branch gets a new
            // connection from its stored connection data.
            if (((beansSucursales) nombreSucursal.getSelectedItem()).getId().equals(FrameMain.IdSucursal)) {
                conn = FrameMain.conn;
            } else {
                conn = LogIn.getcon(((beansSucursales) nombreSucursal.getSelectedItem()).getConexion());
            }

            ReportManager rm = new ReportManager();
            // The map, the chosen output format's text and the selected connection go to
            // ReportManager with 0 and an empty Vector as the remaining arguments.
            rm.ExecuteReport("ReporteKardexMeltevia", formatoSalida.getSelectedItem().toString(), map, conn, 0, new Vector());
            // Only the connection opened for another branch is closed, because the shared main
            // connection must stay open for the rest of the application.
            if (!((beansSucursales) nombreSucursal.getSelectedItem()).getId().equals(FrameMain.IdSucursal)) {
                conn.close();
            }

        } catch (Exception e1) {
            // Errors raised while building the map or running the report are only printed to the
            // console, with no message shown to the user.
            System.out.println(e1);
        }

    }

    private void idProducto_keyReleased(KeyEvent e) {
    }

    private void jButton4_actionPerformed(ActionEvent e) {
        // Opens the modal product list on a new parent Frame with idProducto as its first target
        // field; the other three fields are new instances not shown here, so anything written to
        // them is not displayed.
        ListaProductos listaProductos = new ListaProductos(new Frame(), "", true, conn, idProducto, new JTextField(), new JTextField(), new JTextField());
        listaProductos.setVisible(true);
    }

    /**
     * Resets every filter; because the dates are cleared, the next Generate stops at the
     * start-date check until new dates are picked. The branch goes back to the current one with
     * the same equality probe as the constructor, and the format, unit and client combos return to
     * their first entries.
     */
    private void btnLimpiarFiltros_actionPerformed(ActionEvent e) {
        calendarPanel.setText("");
        calendarPanel2.setText("");
        idProducto.setText("");
        nombreProducto.setText("");
        lote.setText("");
        nombreSucursal.setSelectedItem(new beansSucursales(FrameMain.IdSucursal,"",""));
        formatoSalida.setSelectedIndex(0);
        unidadMedida.setSelectedIndex(0);
        idClienteConsigna.setSelectedIndex(0);
    }
}
