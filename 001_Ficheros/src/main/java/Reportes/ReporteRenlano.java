/*
 * Builds a Swing form that checks a date range and a branch choice when "Generar Reporte" is
 * pressed. It packs those values, the supplier and the checkbox options into a parameter map and
 * hands the map to ReportManager.ExecuteReport. The constructor fills the branch combo from
 * FrameMain's lists idCambioSucursal and nombreCambioSucursal; the generate handler reads those
 * lists and vectorIpConexion at the selected index, so all three must line up by index. The type
 * combo's listener keeps the two checkboxes in step with the chosen report type. The report runs
 * on the shared connection for the current branch, or on a connection opened for another branch's
 * address and closed afterwards.
 */
package Reportes;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Listas.ListaProveedores;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.sql.Connection;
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

/**
 * Frame for the quedan report. It collects a date range, a branch, an optional supplier, the
 * report type and the output format. It runs "ReporteRenlano" for the summary type and
 * "ReporteRenlanoPorProveedor" for the detailed one.
 */
public class ReporteRenlano extends JFrame {
    /**
     * Both pickers produce text as yyyy/MM/dd, a fixed-width form the generate handler relies on
     * when it compares the two dates as plain strings.
     */
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JButton jButton1 = new JButton();
    /**
     * Connection given to the constructor; only the supplier list dialog uses it, while reports
     * run on the connection chosen per branch in the generate handler.
     */
    Connection conn = null;
    private JPanel jPanel4 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private JPanel jPanel5 = new JPanel();
    private GridLayout gridLayout1 = new GridLayout();
    private JLabel jLabel5 = new JLabel();
    private String IdSucursal = "";
    private String NombreSucursal = "";
    private GeneralTools Gt = new GeneralTools();
    private JLabel jLabel3 = new JLabel();
    private JComboBox nombreSucursal = new JComboBox();
    private JLabel jLabel11 = new JLabel();
    private JComboBox formatoSalida = new JComboBox();
    private JLabel jLabel4 = new JLabel();
    private JTextField txtNombreProveedor = new JTextField();
    private JLabel jLabel6 = new JLabel();
    private JLabel jLabel7 = new JLabel();
    private JLabel jLabel8 = new JLabel();
    private JComboBox comboTipoDocumento = new JComboBox();
    private JCheckBox chkMostrar = new JCheckBox();
    private JButton jButton2 = new JButton();
    /**
     * Never added to any panel, so the user cannot type here; the generate handler reads it as the
     * supplier id and adds a supplier filter only when it is non-empty.
     */
    private JTextField txtIdProveedor = new JTextField();
    private JCheckBox chkMostrarSucursal = new JCheckBox();

    /**
     * The branch combo is filled and preselected before jbInit lays it out, using the position of
     * FrameMain.IdSucursal in idCambioSucursal as the combo index, which holds only because that
     * list lines up with nombreCambioSucursal.
     */
    public ReporteRenlano(Connection conn, String IdSucursal, String NombreSucursal) {
        try {
            Gt.copiarComboBox(nombreSucursal, FrameMain.nombreCambioSucursal);
            nombreSucursal.setSelectedIndex(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal));
            // When ValidarOpcion for option "128" returns false, the branch combo is locked on the
            // preselected branch, so the report can only target it.
            if (FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false, false) == false) {
                nombreSucursal.setEnabled(false);
            }
            jbInit();
            setResizable(false);
            this.IdSucursal = IdSucursal;
            this.NombreSucursal = NombreSucursal;
            this.conn = conn;
            GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);
            Gt.centerFrame(this);
            setIconImage(Tools.GeneralTools.iconoWifin);
            // Clearing first leaves exactly two types, so index 0 means the summary and any other
            // index means the per-supplier report; adding the first item to the empty combo
            // selects it and fires the listener registered in jbInit, which sets the checkboxes
            // for the summary.
            comboTipoDocumento.removeAllItems();
            comboTipoDocumento.addItem("Resumen");
            comboTipoDocumento.addItem("Detallado Por Proveedor");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Places every control at absolute XYLayout positions; the frame and the layout are both sized
     * 424 by 290 so the fixed coordinates fit.
     */
    private void jbInit() throws Exception{
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Reporte de Renlano");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.setSize(new Dimension(424, 290));
        xYLayout1.setWidth(424);
        xYLayout1.setHeight(290);
        Icon splashIcon = LogIn.getImagenes().get(3);
        jLabel1.setText("Fecha Inicio:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("Fecha Fin:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setText("Generar Reporte");
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
        jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel4.setLayout(xYLayout3);
        jPanel5.setLayout(gridLayout1);
        jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jLabel5.setIcon(splashIcon);
        jLabel3.setText("Sucursal:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreSucursal.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel11.setText("Formato:");
        jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel4.setText("Proveedor:");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        txtNombreProveedor.setEditable(false);
        jLabel6.setText("jLabel6");
        jLabel7.setText("Tipo:");
        jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
        comboTipoDocumento.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    comboTipoDocumento_actionPerformed(e);
                }
            });
        chkMostrar.setText("Mostrar Documentos");
        chkMostrar.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.setText("jButton2");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton2_actionPerformed(e);
                }
            });
        chkMostrarSucursal.setText("Mostrar Sucursal");
        chkMostrarSucursal.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Starts disabled because the form opens on the summary type, for which
        // comboTipoDocumento_actionPerformed also keeps this option off.
        chkMostrarSucursal.setEnabled(false);
        calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        // With the text field not editable, dates arrive only through the picker, so empty text in
        // the handler means no date was picked.
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setTextFieldEditable(false);
        jPanel1.add(chkMostrarSucursal, new XYConstraints(93, 148, 190, 20));
        jPanel1.add(jButton2, new XYConstraints(263, 83, 20, 20));
        jPanel1.add(chkMostrar, new XYConstraints(93, 128, 190, 20));
        jPanel1.add(comboTipoDocumento, new XYConstraints(93, 108, 190, 20));
        jPanel1.add(jLabel8, new XYConstraints(8, 128, -1, -1));
        jPanel1.add(jLabel7, new XYConstraints(3, 108, 30, 16));
        jPanel1.add(txtNombreProveedor, new XYConstraints(93, 83, 170, 20));
        jPanel1.add(jLabel4, new XYConstraints(3, 88, 63, 16));
        jPanel1.add(formatoSalida, new XYConstraints(93, 173, 190, 20));
        jPanel1.add(jLabel11, new XYConstraints(3, 173, 75, 20));
        jPanel1.add(nombreSucursal, new XYConstraints(93, 58, 190, 20));
        jPanel1.add(jLabel3, new XYConstraints(3, 63, 75, 15));
        jPanel1.add(jLabel2, new XYConstraints(3, 38, 75, 15));
        jPanel1.add(jLabel1, new XYConstraints(3, 13, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(93, 8, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(93, 33, 110, 20));
        jPanel5.add(jLabel5, null);
        this.getContentPane().add(jPanel5, new XYConstraints(10, 5, 100, 255));
        jPanel4.add(jButton1, new XYConstraints(71, 5, 135, 25));
        this.getContentPane().add(jPanel4, new XYConstraints(115, 220, 295, 40));
        this.getContentPane().add(jPanel1, new XYConstraints(115, 5, 295, 205));
    }


    /**
     * Validates start date, end date, date order and branch in that order, showing a message and
     * returning at the first failure; it then builds the parameter map and runs the report chosen
     * by the type combo.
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
        // Lexical comparison matches date order because both strings have the same yyyy/MM/dd
        // width and the first differing digit decides; a start in a later month than the end,
        // within the same year, gives a positive result and is rejected.
        if (calendarPanel.getText().compareTo(calendarPanel2.getText()) > 0) {
            Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.", 1, "");
            return;
        }
        // Index 0 of the branch combo is treated as no branch chosen.
        if (nombreSucursal.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de seleccionar una sucursal.", 1, "");
            return;
        }
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("FechaInicio", calendarPanel.getText());
            map.put("FechaFin", calendarPanel2.getText());
            map.put("RangoFecha", calendarPanel.getText() + "-" + calendarPanel2.getText());
            // The branch filter is sent as a ready SQL fragment built from the id at the same
            // index of idCambioSucursal; for id 5 the report receives " AND fq.ID_SUCURSAL = 5 ".
            if (nombreSucursal.getSelectedIndex() != 0)
                map.put("Sucursal", " AND fq.ID_SUCURSAL = " + FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()) + " ");
            map.put("NombreSucursal", nombreSucursal.getSelectedItem().toString());
            // The supplier filter is added only when an id is present; otherwise the map has no
            // idProveedor key at all.
            if (!GeneralTools.isNullOrEmpty(txtIdProveedor.getText()))
                map.put("idProveedor", " AND fq.ID_PROVEEDOR=" + txtIdProveedor.getText());
            // Both flags are stored as Boolean values; mostrarSucursal is false for the summary
            // type because the type listener clears and disables that checkbox.
            map.put("mostrar", chkMostrar.isSelected());
            map.put("mostrarSucursal", chkMostrarSucursal.isSelected());
            // This local variable hides the field conn: the current branch reuses FrameMain.conn,
            // while any other branch gets a new connection from LogIn.getcon, using the address
            // stored at the same index of vectorIpConexion.
            Connection conn = null;
            if (FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).equals(FrameMain.IdSucursal)) {
                conn = Farmacias.FrameMain.conn;
            } else {
                System.out.println(FrameMain.vectorIpConexion.elementAt(nombreSucursal.getSelectedIndex()).toString());
                conn = LogIn.getcon(FrameMain.vectorIpConexion.elementAt(nombreSucursal.getSelectedIndex()).toString());
            }
            ReportManager rm = new ReportManager();
            // The output format passed on is the text of the selected formatoSalida item.
            if (this.comboTipoDocumento.getSelectedIndex() == 0)
                rm.ExecuteReport("ReporteRenlano", formatoSalida.getSelectedItem().toString(), map, conn, 0,
                                 new Vector());
            else
                rm.ExecuteReport("ReporteRenlanoPorProveedor", formatoSalida.getSelectedItem().toString(), map,
                                 conn, 0, new Vector());
            // Only a connection opened for another branch is closed, because FrameMain.conn is
            // shared; if ExecuteReport throws, this line is skipped and the exception is only
            // printed.
            if (!FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).equals(FrameMain.IdSucursal))
                conn.close();
        } catch (Exception e1) {
            System.out.println(e1);
        }
    }

    /**
     * Opens the supplier list as a child of this frame on the constructor's connection, passing
     * txtIdProveedor and txtNombreProveedor, the two fields the generate handler reads for the
     * supplier filter.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        new ListaProveedores(this, "", true, conn, txtIdProveedor, txtNombreProveedor).setVisible(true);
    }

    /**
     * For index 0 (summary), this labels the first checkbox for showing documents and disables and
     * clears the branch checkbox; any other index relabels it for document amounts and enables the
     * branch checkbox without changing its state.
     */
    private void comboTipoDocumento_actionPerformed(ActionEvent e) {
        if (comboTipoDocumento.getSelectedIndex() == 0) {
            chkMostrar.setText("Mostrar Documentos");
            chkMostrarSucursal.setEnabled(false);
            chkMostrarSucursal.setSelected(false);
        } else {
            chkMostrar.setText("Mostrar Montos de Documentos");
            chkMostrarSucursal.setEnabled(true);
        }
    }
}
