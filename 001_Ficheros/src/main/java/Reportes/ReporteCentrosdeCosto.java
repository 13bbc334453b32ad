/*
 * Builds a fixed-size Swing window that gathers filters for a purchases-by-cost-centre report and
 * passes them to ReportManager. The constructor lays out the widgets through jbInit, then fills
 * the branch combo, cost-centre list, report-type combo and format combo from the given connection
 * and system constants. The generate button checks branch, dates and report type, turns the
 * choices into a parameter map that includes ready-made SQL clause fragments, picks a connection
 * for the chosen branch and runs the selected report. Two product-lookup handlers open
 * ListaProductos on the frame's connection.
 */
package Reportes;

import Beans.beansComboReportes;
import Beans.beansSucursales;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Listas.ListaProductos;

import Tools.ApplicationMessages;
import Tools.Combos;
import Tools.ConnectionTools;
import Tools.ConstantesSistema;
import Tools.GeneralTools;
import Tools.ReportManager;
import Tools.ReportesListasSeleccion;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.PaneLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ReporteCentrosdeCosto extends JFrame {

    /**
     * Both pickers use the zero-padded yyyy/MM/dd pattern, which jButton1_actionPerformed depends
     * on when it compares the two dates as plain strings.
     */
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JButton jButton1 = new JButton();
    /**
     * Connection supplied by the caller and used to load the combos and list and by the product
     * lookups. Report generation declares its own local conn, which hides this field.
     */
    Connection conn = null;
    private JLabel jLabel5 = new JLabel();
    /**
     * Caller's branch id and name. The name is the report's NombreSucursal value whenever the
     * branch combo stays on its first entry.
     */
    private String IdSucursal = "";
    private String NombreSucursal = "";
    private JTextField nombreProducto = new JTextField();
    private JLabel jLabel6 = new JLabel();
    private JTextField idProducto = new JTextField();
    private JLabel jLabel7 = new JLabel();
    private JButton jButton2 = new JButton();
    private JButton jButton3 = new JButton();
    private JLabel jLabel12 = new JLabel();
    private JLabel jLabel8 = new JLabel();
    private Label label1 = new Label();
    /**
     * Branch selector. Index 0 holds the placeholder passed to loadSucursales, and the generate
     * handler reads that index as no branch chosen.
     */
    private JComboBox nombreSucursal = new JComboBox();
    private JLabel jLabel3 = new JLabel();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JTabbedPane jTabbedPane2 = new JTabbedPane();
    private PaneLayout paneLayout1 = new PaneLayout();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JPanel jPanel2 = new JPanel();
    private JLabel jLabel4 = new JLabel();
    private JComboBox comboCentrosCostos = new JComboBox();
    private ReportesListasSeleccion listrep = new ReportesListasSeleccion();
    /**
     * Cost-centre multi-selection. Its selected values become an IN list, and an empty selection
     * applies no cost-centre filter.
     */
    private JList<ReportesListasSeleccion.gridListaSeleccion> listCentroCosto = new JList();
    /**
     * Each entry pairs a report name, which is passed to ReportManager, with a display label.
     * Entry 0 has an empty name and is rejected before any report runs.
     */
    private JComboBox tipoReporte = new JComboBox();
    private JLabel jLabel9 = new JLabel();
    private JLabel jLabel10 = new JLabel();
    private JComboBox formato = new JComboBox();
    private GeneralTools Gt = new GeneralTools();

    /**
     * The widgets are built first so the loaders below have components to fill. Any exception is
     * only printed, so the frame still opens with whatever had loaded by then.
     */
    public ReporteCentrosdeCosto(Connection conn, String IdSucursal, String NombreSucursal) {
        try {
            this.jbInit();
            this.setResizable(false);
            this.IdSucursal = IdSucursal;
            this.NombreSucursal = NombreSucursal;
            this.conn = conn;

            // In centralized mode the first entry reads "- Todas -" and passes validation as all
            // branches. Otherwise it reads "- Seleccione -" and validation blocks generation until
            // a real branch is picked.
            Gt.loadSucursales(conn, this.nombreSucursal, ConstantesSistema.getES_BASE_CENTRALIZADA() ? "- Todas -" : "- Seleccione -");
            // JComboBox selects by equals, so this preselects whichever loaded entry matches a new
            // bean built from the caller's id and name.
            this.nombreSucursal.setSelectedItem(new beansSucursales(IdSucursal, NombreSucursal, ""));
            // A user who fails the check for option 128 cannot change the branch and stays on the
            // preselected one.
            if (!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false, false)) {
                nombreSucursal.setEnabled(false);
            }
            listrep.getCentrosCosto(conn, listCentroCosto);
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
            comboCentrosCostos.setEnabled(ConstantesSistema.getUTILIZAR_CENTROS_COSTOS());

            //Carga los centros de costos
            if (ConstantesSistema.getUTILIZAR_CENTROS_COSTOS()) {
                Combos.getCentrosCostos(conn, "", comboCentrosCostos, "Todos");
            }

            tipoReporte.addItem(new beansComboReportes("", "- Elija -"));
            tipoReporte.addItem(new beansComboReportes("ReporteGarneLioCentroCosto", "Detallado"));
            tipoReporte.addItem(new beansComboReportes("ReporteGarneLioCentroCostoConsolidado", "Consolidado"));

            // The format combo's contents and renderer come from GeneralTools. Its selected item's
            // text is passed to ReportManager as the output format.
            GeneralTools.setRendererFormatosSalidasReportes(formato);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Places every widget at absolute XYLayout positions, 545 by 462 overall. The product, tax and
     * cost-centre controls are set invisible here, so only dates, branch, report type, format and
     * the cost-centre list show.
     */
    private void jbInit() throws Exception {
        jLabel8.setVisible(false);
        jLabel7.setVisible(false);
        jLabel6.setVisible(false);
        label1.setVisible(false);
        jLabel4.setVisible(false);
        jLabel12.setVisible(false);
        idProducto.setVisible(false);
        jButton2.setVisible(false);
        nombreProducto.setVisible(false);
        jButton3.setVisible(false);
        comboCentrosCostos.setVisible(false);

        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Reporte de Compras por Productos en centros de costo");
        this.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyReleased(KeyEvent e) {
                this_keyReleased(e);
            }
        });
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        this.setSize(545, 462);
        xYLayout1.setWidth(545);
        xYLayout1.setHeight(462);
        Icon splashIcon = LogIn.getImagenes().get(3);
        jLabel1.setText("Fecha Inicio:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setText("Fecha Fin:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setText("Generar Reporte");
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jLabel5.setIcon(splashIcon);
        jLabel5.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jLabel6.setText("Producto:");
        jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idProducto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel7.setText("Codigo:");
        jLabel7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.setText("jButton2");
        jButton2.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        jButton3.setText("jButton2");
        jButton3.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton3_actionPerformed(e);
            }
        });
        jLabel12.setText("Formato:");
        jLabel12.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel8.setText("Buscar por:");
        jLabel8.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        label1.setText("Con Iva:");
        label1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setTextFieldEditable(false);
        // Formato and the hidden idProducto share a position. Only formato is visible, so the two
        // do not overlap on screen.
        jPanel1.add(formato, new XYConstraints(143, 108, 135, 20));
        jPanel1.add(jLabel10, new XYConstraints(8, 108, 53, 16));
        jPanel1.add(jLabel9, new XYConstraints(8, 88, 100, 15));
        jPanel1.add(tipoReporte, new XYConstraints(143, 83, 135, 20));
        jPanel1.add(comboCentrosCostos, new XYConstraints(143, 183, 145, 20));
        jPanel1.add(jLabel4, new XYConstraints(8, 188, 110, 15));
        jPanel1.add(jLabel3, new XYConstraints(8, 63, 100, 15));
        jPanel1.add(nombreSucursal, new XYConstraints(143, 58, 240, 20));
        jPanel1.add(label1, new XYConstraints(8, 163, 110, 15));
        jPanel1.add(jLabel8, new XYConstraints(8, 88, 85, 15));
        jPanel1.add(jLabel12, new XYConstraints(8, 213, 75, 15));
        jPanel1.add(jButton3, new XYConstraints(363, 133, 20, 20));
        jPanel1.add(jButton2, new XYConstraints(288, 108, 20, 20));
        jPanel1.add(jLabel7, new XYConstraints(8, 113, 85, 15));
        jPanel1.add(idProducto, new XYConstraints(143, 108, 145, 20));
        jPanel1.add(jLabel6, new XYConstraints(8, 138, 85, 15));
        jPanel1.add(nombreProducto, new XYConstraints(143, 133, 220, 20));
        jPanel1.add(jLabel1, new XYConstraints(8, 13, 100, 15));
        jPanel1.add(calendarPanel, new XYConstraints(143, 8, 135, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(143, 33, 135, 20));
        jPanel1.add(jLabel2, new XYConstraints(8, 38, 100, 15));
        jPanel2.add(jLabel5, null);
        // Left column holds the splash image from LogIn's image list. The right column stacks the
        // filter tab, the cost-centre tab and the generate button.
        this.getContentPane().add(jPanel2, new XYConstraints(5, 5, 115, 420));
        jScrollPane2.getViewport().add(listCentroCosto, null);
        jTabbedPane2.addTab("Centros de Costo", jScrollPane2);
        this.getContentPane().add(jTabbedPane2, new XYConstraints(125, 170, 405, 220));
        jTabbedPane1.addTab("Filtros de Búsqueda", jPanel1);
        this.getContentPane().add(jTabbedPane1, new XYConstraints(125, 5, 405, 165));
        this.getContentPane().add(jButton1, new XYConstraints(125, 395, 405, 30));
        jLabel3.setText("Sucursal:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jTabbedPane1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jTabbedPane2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jScrollPane2.setPreferredSize(new Dimension(2, 50));
        // The vertical bar is always shown and horizontal scrolling is turned off, so long
        // cost-centre names are cut off at the list width.
        jScrollPane2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jPanel2.setBorder(BorderFactory.createLineBorder(SystemColor.windowText, 1));
        jPanel2.setBackground(SystemColor.window);
        jLabel4.setText("Centro de Costo:");
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        comboCentrosCostos.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        comboCentrosCostos.setEnabled(false);
        jLabel9.setText("Tipo Reporte:");
        jLabel9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel10.setText("Formato:");
        jLabel10.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        formato.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    }

    /**
     * Reloads the cost-centre list from the frame's connection, as the constructor does.
     */
    private void loadFamilias() {
        listrep.getCentrosCosto(conn, listCentroCosto);
    }

    /**
     * Checks run in order, and the first failure shows a message and returns: branch (only outside
     * centralized mode), start date, end date, date order, report type.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        try {
            ApplicationMessages Ap = new ApplicationMessages();
            if (nombreSucursal.getSelectedIndex() == 0 && !ConstantesSistema.getES_BASE_CENTRALIZADA()) {
                Ap.GetMessage("Debe de seleccionar una sucursal.", JOptionPane.INFORMATION_MESSAGE, "");
                return;
            }

            if (calendarPanel.getText().length() == 0) {
                Ap.GetMessage("Debe de seleccionar la fecha de inicio.", JOptionPane.INFORMATION_MESSAGE, "");
                return;
            }
            if (calendarPanel2.getText().length() == 0) {
                Ap.GetMessage("Debe de seleccionar la fecha de fin.", JOptionPane.INFORMATION_MESSAGE, "");
                return;
            }

            // Because both texts are zero-padded year/month/day, comparing them character by
            // character agrees with calendar order. A start later than the end gives a positive
            // result and is rejected, while equal dates are allowed.
            if (calendarPanel.getText().compareTo(calendarPanel2.getText()) > 0) {
                Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.", JOptionPane.INFORMATION_MESSAGE, "");
                return;
            }

            if (tipoReporte.getSelectedIndex() == 0) {
                Ap.GetMessage("Debe de seleccionar el tipo de reporte.", JOptionPane.INFORMATION_MESSAGE, "");
                // Opens the report-type list so the user can pick at once.
                tipoReporte.showPopup();
                return;
            }

            // Several values are pieces of SQL text and not plain values. Each is an empty string
            // when its filter does not apply, so the report query needs no extra condition for
            // that case.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("FechaInicio", calendarPanel.getText());
            map.put("FechaFin", calendarPanel2.getText());
            // The report range label is the two date texts joined by a hyphen.
            map.put("RangoFecha", calendarPanel.getText() + "-" + calendarPanel2.getText());
            // A branch with id 7 gives "And a.ID_SUCURSAL=7". The first entry gives an empty
            // string, which means no branch condition.
            map.put("IdSucursal", nombreSucursal.getSelectedIndex() > 0 ? "And a.ID_SUCURSAL=" + ((beansSucursales) nombreSucursal.getSelectedItem()).getId() : "");
            // On the first entry the name falls back to the branch the frame was opened with, not
            // the placeholder text.
            map.put("NombreSucursal", nombreSucursal.getSelectedIndex() > 0 ? nombreSucursal.getSelectedItem().toString() : NombreSucursal);

            String familiasSelected = listrep.getSelectedValues(listCentroCosto);
            // If getSelectedValues returns "3,5", this becomes " and c.id_centro_costo in (3,5) ".
            // With nothing selected it is empty.
            map.put("idCentroCosto", (familiasSelected.length() > 0 ? " and c.id_centro_costo in (" + familiasSelected + ") " : ""));

            Connection conn = null;
            Boolean bandDesconectar = false;

            // The shared main connection is used in centralized mode, or when ConnectionTools
            // reports that the chosen branch matches the main one. Because of short-circuiting,
            // the branch comparison runs only outside centralized mode.
            if (ConstantesSistema.getES_BASE_CENTRALIZADA() || ConnectionTools.esConexionIgual(FrameMain.conn, FrameMain.IdSucursal, ((beansSucursales) nombreSucursal.getSelectedItem()).getId())) {
                conn = FrameMain.conn;
            } else {
                // For another branch a separate connection is opened from that branch's stored
                // connection data. The flag marks it to be closed once the report call returns.
                conn = LogIn.getcon(((beansSucursales) nombreSucursal.getSelectedItem()).getConexion());
                bandDesconectar = true;
            }

            ReportManager rm = new ReportManager();
            // Runs the report named by the selected type entry, with the chosen format, the
            // parameter map and the chosen connection. It passes 0 and an empty Vector as the
            // remaining arguments.
            rm.ExecuteReport(((beansComboReportes) tipoReporte.getSelectedItem()).getNombreReporte(),
                    formato.getSelectedItem().toString(), map, conn, 0, new Vector());
            if (bandDesconectar) {
                conn.close();
            }
        } catch (Exception e1) {
            System.out.println(e1);
        }
    }

    /**
     * Opens ListaProductos on the frame's connection with idProducto in the first text-field slot
     * and new, unattached fields in the other three.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        ListaProductos lp  = new ListaProductos(new Frame(), "", true, conn, idProducto, new JTextField(), new JTextField(), new JTextField());        
        lp.setVisible(true);        
    }

    /**
     * Same lookup as jButton2, but nombreProducto fills the second text-field slot and the others
     * get new, unattached fields.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        ListaProductos lp = new ListaProductos(new Frame(), "", true, conn, new JTextField(), nombreProducto, new JTextField(), new JTextField());        
        lp.setVisible(true);
    }

    private void this_keyReleased(KeyEvent e) {
    }
}
