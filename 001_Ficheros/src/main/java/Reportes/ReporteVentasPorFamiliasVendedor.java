/*
 * Shows a fixed-layout window that collects a date range, a branch, a product group, a family, a
 * seller, a report type and an output format, then runs a sales-by-family-and-seller report. The
 * constructor fills the branch, seller, group and family combos from shared FrameMain state and
 * the database, and jbInit lays out the widgets. The button handler checks the inputs, turns each
 * optional choice into either an AND filter fragment or an empty string in a parameter map, and
 * picks a connection for the chosen branch. It then hands the map to ReportManager and closes the
 * connection only if it opened it.
 */
package Reportes;

import Beans.beansGenericoString;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * The branch combo, FrameMain.idCambioSucursal and FrameMain.vectorIpConexion are read with the
 * same index, so all three must keep the same order.
 */
public class ReporteVentasPorFamiliasVendedor extends JFrame {

    //Objeto para obtener el calendario de fechas.
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");

    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JButton jButton1 = new JButton();
    Connection conn = null;
    private JPanel jPanel4 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private JPanel jPanel5 = new JPanel();
    private GridLayout gridLayout1 = new GridLayout();
    private JLabel jLabel5 = new JLabel();
    private String IdSucursal = "";
    private String NombreSucursal = "";
    private Vector VectorVendedor = new Vector();
    private GeneralTools Gt = new GeneralTools();
    private JLabel jLabel6 = new JLabel();
    private JComboBox nombreSucursal = new JComboBox();
    private JLabel jLabel3 = new JLabel();
    private JComboBox nombreFamilia = new JComboBox();
    private JComboBox tipoReporte = new JComboBox();
    private JLabel jLabel7 = new JLabel();
    private JLabel jLabel11 = new JLabel();
    private JComboBox formatoSalida = new JComboBox();
    private JLabel jLabel8;
    private JLabel jLabel9 = new JLabel();
    private JComboBox Vendedor = new JComboBox();
    private JLabel jLabel10 = new JLabel();
    private JComboBox cmbGrupo = new JComboBox();

    /**
     * Any exception during setup is only printed, so the window can still open with some combos
     * left empty.
     */
    public ReporteVentasPorFamiliasVendedor(Connection conn, String IdSucursal, String NombreSucursal) {
        try {
            // The branch list is copied from FrameMain, and the current branch is then selected by
            // finding its id in idCambioSucursal, which works only because that vector matches the
            // copied list entry for entry.
            Gt.copiarComboBox(nombreSucursal, FrameMain.nombreCambioSucursal);
            nombreSucursal.setSelectedIndex(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal));
            // This check runs on the conn argument because this.conn is not assigned until later;
            // if the user fails it, the combo is disabled and stays on the current branch.
            if (!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false, false)) {
                nombreSucursal.setEnabled(false);
            }
            jbInit();
            this.setResizable(false);
            this.IdSucursal = IdSucursal;
            this.NombreSucursal = NombreSucursal;
            this.conn = conn;
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
            // LoadVendedores reads this.conn, so it has to run after the assignment above.
            LoadVendedores();
            Gt.loadGrupos(conn, cmbGrupo, "- Todas -");
            Gt.loadFamiliasProductos(conn, nombreFamilia, "- Todas -");
            GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every widget is placed at absolute coordinates through XYLayout, so moving or adding a field
     * means editing the XYConstraints by hand.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Reporte de Ventas por Producto");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.setSize(461, 288);
        xYLayout1.setWidth(461);
        xYLayout1.setHeight(288);
        Icon splashIcon = new ImageIcon(this.getClass().getResource("Reporte.gif"));

        jLabel1.setText("Fecha Inicio:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setText("Fecha Fin:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setText("Generar Reporte");
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setActionCommand("");
        jButton1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel4.setLayout(xYLayout3);
        jPanel5.setLayout(gridLayout1);
        jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jLabel5.setIcon(splashIcon);
        jLabel6.setText("Familia:");
        jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreSucursal.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel3.setText("Sucursal:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreFamilia.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        tipoReporte.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel7.setText("Tipo Reporte:");
        jLabel7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel11.setText("Formato:");
        jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel9.setText("Vendedor:");
        jLabel9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Vendedor.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel10.setText("Grupo:");
        jLabel10.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setTextFieldEditable(false);
        jPanel1.add(cmbGrupo, new XYConstraints(93, 78, 225, 20));
        jPanel1.add(jLabel10, new XYConstraints(8, 83, 85, 15));
        jPanel1.add(Vendedor, new XYConstraints(93, 128, 225, 20));
        jPanel1.add(jLabel9, new XYConstraints(8, 133, 85, 15));
        jPanel1.add(formatoSalida, new XYConstraints(93, 178, 225, 20));
        jPanel1.add(jLabel11, new XYConstraints(8, 183, 75, 15));
        jPanel1.add(jLabel7, new XYConstraints(8, 158, 85, 15));
        jPanel1.add(tipoReporte, new XYConstraints(93, 153, 225, 20));
        jPanel1.add(nombreFamilia, new XYConstraints(93, 103, 225, 20));
        jPanel1.add(jLabel3, new XYConstraints(8, 58, 120, 15));
        jPanel1.add(nombreSucursal, new XYConstraints(93, 53, 225, 20));
        jPanel1.add(jLabel6, new XYConstraints(8, 108, 85, 15));
        jPanel1.add(jLabel2, new XYConstraints(8, 33, 120, 15));
        jPanel1.add(jLabel1, new XYConstraints(8, 8, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(93, 3, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(93, 28, 110, 20));
        jPanel5.add(jLabel5, null);
        this.getContentPane().add(jPanel5, new XYConstraints(10, 5, 105, 250));
        jPanel4.add(jButton1, new XYConstraints(96, 5, 135, 25));
        this.getContentPane().add(jPanel4, new XYConstraints(120, 215, 330, 40));

        this.getContentPane().add(jPanel1, new XYConstraints(120, 5, 330, 205));

        // The report handler treats index 0 as the consolidated report and any other index as the
        // detailed one, so these two items must stay in this order.
        tipoReporte.addItem("Consolidado");
        tipoReporte.addItem("Detallado");
    }

    /**
     * Each failed check shows a message and returns before any database work, so a report is only
     * built for a non-placeholder branch and an ordered, complete date range.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if (nombreSucursal.getSelectedIndex() == 0) {
            ApplicationMessages Ap = new ApplicationMessages();
            Ap.GetMessage("Debe de seleccionar una sucursal.", 1, "");
            return;
        }
        ApplicationMessages Ap = new ApplicationMessages();
        if (calendarPanel.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar la fecha de inicio.", 1, "");
            return;
        }
        if (calendarPanel2.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar la fecha de fin.", 1, "");
            return;
        }
        // Both pickers produce zero-padded yyyy/MM/dd text, so a plain string comparison gives the
        // same order as the dates; a positive result means the start date comes after the end
        // date.
        if (calendarPanel.getText().compareTo(calendarPanel2.getText()) > 0) {
            Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.", 1, "");
            return;
        }
        try {
            GeneralTools gt = new GeneralTools();
            // Each optional filter goes into the map as a ready predicate starting with AND, or as
            // an empty string when the first ("all") entry is chosen.
            java.util.Map map = new HashMap();
            map.put("FechaInicio", calendarPanel.getText());
            map.put("FechaFin", calendarPanel2.getText());
            map.put("RangoFecha", calendarPanel.getText() + "-" + calendarPanel2.getText());

            if (nombreSucursal.getSelectedIndex() == 0) {
                map.put("IdSucursal", "");
            } else {
                // The id comes from FrameMain.idCambioSucursal at the combo's selected index, not
                // from the selected item itself.
                map.put("IdSucursal", " AND a.ID_SUCURSAL = " + FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()) + " ");
            }
            map.put("NombreSucursal", String.valueOf(nombreSucursal.getSelectedItem()));
            // If the third seller entry (index 2) is selected, VectorVendedor.elementAt(2) gives
            // the id_usuario of the second user read by LoadVendedores, and that id is quoted as
            // text in the fragment.
            if (Vendedor.getSelectedIndex() > 0) {
                map.put("idVendedor", "AND a.ID_VENDEDOR = '" + VectorVendedor.elementAt(Vendedor.getSelectedIndex()) + "' ");
            } else {
                map.put("idVendedor", "");
            }

            // Group and family items are beansGenericoString objects, and their getId value goes
            // into the fragment without quotes.
            map.put("idGrupo", cmbGrupo.getSelectedIndex() == 0 ? "" : " AND g.ID_GRUPO = " + ((beansGenericoString) cmbGrupo.getSelectedItem()).getId());

            if (nombreFamilia.getSelectedIndex() > 0) {
                map.put("nombreFamilia", " AND b.ID_PRODUCTO_FAMILIA = " + ((beansGenericoString) nombreFamilia.getSelectedItem()).getId() + " ");
            } else {
                map.put("nombreFamilia", "");
            }
            Connection conn = null;
            // If the chosen branch is the one this session runs on, the shared FrameMain
            // connection is used; otherwise a new connection is opened to the address stored at
            // the same index in vectorIpConexion.
            if (FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).equals(FrameMain.IdSucursal)) {
                conn = FrameMain.conn;
            } else {
                conn = LogIn.getcon(FrameMain.vectorIpConexion.elementAt(nombreSucursal.getSelectedIndex()).toString());
            }
            ReportManager rm = new ReportManager();
            // The same map, format and connection go to either the consolidated or the detailed
            // report, depending on tipoReporte.
            if (tipoReporte.getSelectedIndex() == 0) {
                rm.ExecuteReport("ReporteVentasPorFamiliaVendedorConsolidado", formatoSalida.getSelectedItem().toString(), map, conn, 0, new Vector());
            } else {
                rm.ExecuteReport("ReporteVentasPorFamiliaVendedor", formatoSalida.getSelectedItem().toString(), map, conn, 0, new Vector());
            }
            // Only a connection opened above for another branch is closed; the shared FrameMain
            // connection is left open.
            if (!FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).equals(FrameMain.IdSucursal)) {
                conn.close();
            }
        } catch (Exception e1) {
            System.out.println(e1);
        }
    }

    private void jButton2_actionPerformed(ActionEvent e) {
    }

    /**
     * Fills the seller combo and VectorVendedor together, one entry per active row of
     * far_usuarios, so the two stay aligned index for index.
     */
    private void LoadVendedores() {
        try {
            Statement stmt = conn.createStatement();
            String sql = "Select * from far_usuarios where activo = 'A'";
            System.out.println(sql);
            Vendedor.addItem("-- Todos --");
            VectorVendedor.add("");
            String codigo = "";
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                // Each combo entry reads "id - name", while only the id goes into VectorVendedor.
                codigo = rs.getString("id_usuario");
                Vendedor.addItem(codigo + " - " + rs.getString("nombre_usuario"));
                VectorVendedor.add(codigo);
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }
}
