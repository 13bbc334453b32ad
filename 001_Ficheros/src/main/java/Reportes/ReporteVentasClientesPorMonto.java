/*
 * Builds a window for choosing a date range, an amount, a report kind ("Facturado" or "Abonado"),
 * a set of payment forms and an output format, and then runs one of two client sales reports. The
 * constructor lays out the controls through jbInit and fills the report-kind combo and the
 * payment-form list from the database connection it is given. When "Generar Reporte" is pressed,
 * jButton1_actionPerformed checks the amount and the report kind. It then joins the selected
 * payment-form ids into SQL condition text, puts every value into a parameter map and hands the
 * map to ReportManager along with the connection.
 */
package Reportes;

import Beans.beanFormasPago;

import Tools.ApplicationMessages;
import Tools.ComboBoxRendererFormatosSalidasReportes;
import Tools.GeneralTools;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.sql.Connection;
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
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ReporteVentasClientesPorMonto extends JFrame {
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JButton jButton1 = new JButton();
    Connection conn=null;
    private JPanel jPanel5 = new JPanel();
    private GridLayout gridLayout1 = new GridLayout();
    private JLabel jLabel5 = new JLabel();
    private GeneralTools Gt=new GeneralTools();
    private JComboBox jComboBox1=new JComboBox();
    private JLabel jLabel3 = new JLabel();
    private JTextField nombreCliente = new JTextField();
    private JTextField idCliente=new JTextField();
    private JButton jButton2 = new JButton();
    private JLabel jLabel4 = new JLabel();
    private JTextField monto = new JTextField();
    private JLabel jLabel6 = new JLabel();
    private ApplicationMessages Ap=new ApplicationMessages();
    private JComboBox tipoReporte = new JComboBox();
    private JLabel jLabel7 = new JLabel();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JList listFormasPago = new JList();
    private JLabel jLabel8 = new JLabel();

    /**
     * The connection is kept in a field because the report button passes it to ReportManager.
     * jbInit must run before the combo and the list are filled, since it sets up their fonts and
     * places them on the panel.
     */
    public ReporteVentasClientesPorMonto(Connection conn) {
        try {
            this.conn=conn;
            jbInit();
            setIconImage(Gt.iconoWifin);
            Gt.centerFrame(this);
            // Row 0 "- Elija -" is a placeholder that jButton1_actionPerformed rejects, so only
            // rows 1 and 2 can pick a report.
            tipoReporte.addItem("- Elija -");
            tipoReporte.addItem("Facturado");
            tipoReporte.addItem("Abonado");
            // The list shows the payment forms of sales, as the sale screens' combo loads them,
            // without its "- Seleccione -" row.
            JComboBox formasPago = new JComboBox();
            Gt.loadFormasPagoParaVenta(conn, formasPago);
            formasPago.removeItemAt(0);
            // The list shares the combo's model rather than a copy, so each list row is a
            // beanFormasPago whose id the report button reads.
            listFormasPago.setModel(formasPago.getModel());
            // Multiple-interval selection lets several payment forms be combined into one "in
            // (...)" filter.
            listFormasPago.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
        }
        catch(Exception e) {
            // Any failure while loading is only printed, so the window can still open with an
            // empty or partly filled list.
            e.printStackTrace();
        }
    }

    /**
    * Component initialization
    *
    */
    private void jbInit() throws Exception  {
        getContentPane().setLayout(xYLayout1);
        setTitle("Reporte de Clientes Por Monto");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        setSize(569,361);
        xYLayout1.setWidth(569);
        xYLayout1.setHeight(361);
        // The image is looked up next to this class's own package on the classpath, and it is
        // shown in the left-hand panel.
        Icon splashIcon = new ImageIcon(this.getClass().getResource("Reporte.gif"));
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
        jPanel5.setLayout(gridLayout1);
        jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jLabel5.setIcon(splashIcon);
        jLabel3.setText("Monto:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreCliente.setEditable(false);
        nombreCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.setText("jButton2");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        jLabel4.setText("Cliente:");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel6.setText("Formato:");
        jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        tipoReporte.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel7.setText("Reporte:");
        jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        listFormasPago.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel8.setText("Forma Pago:");
        jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new java.awt.Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new java.awt.Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setTextFieldEditable(false);
        // The list goes into the scroll pane's viewport so that a long list of payment forms
        // scrolls vertically inside the fixed 205x110 area.
        jScrollPane1.getViewport().add(listFormasPago, null);
        jPanel1.add(jLabel8,  new XYConstraints(3, 138, 75, 15));
        jPanel1.add(jScrollPane1,  new XYConstraints(78, 133, 205, 110));
        jPanel1.add(jLabel7,  new XYConstraints(3, 63, 75, 15));
        jPanel1.add(tipoReporte,  new XYConstraints(78, 58, 205, 20));
        jPanel1.add(jLabel6,  new XYConstraints(3, 253, 75, 15));
        jPanel1.add(monto,  new XYConstraints(78, 83, 110, 20));
        jPanel1.add(jLabel4,  new XYConstraints(3, 113, 75, 15));
        jPanel1.add(jButton2,  new XYConstraints(283, 108, 20, 20));
        jPanel1.add(nombreCliente,  new XYConstraints(78, 108, 205, 20));
        jPanel1.add(jLabel3,  new XYConstraints(3, 88, 75, 15));
        jPanel1.add(jComboBox1,  new XYConstraints(78, 248, 130, 20));
        jPanel1.add(jLabel2, new XYConstraints(3, 38, 75, 15));
        jPanel1.add(jLabel1, new XYConstraints(3, 13, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(78, 8, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(78, 33, 110, 20));
        jPanel5.add(jLabel5, null);
        getContentPane().add(jPanel5, new XYConstraints(10, 5, 235, 320));
        getContentPane().add(jPanel1, new XYConstraints(250, 5, 310, 280));
        getContentPane().add(jButton1, new XYConstraints(250, 290, 310, 35));
        // The three entries are passed by their text to ReportManager as the output format, and
        // "Vista" is selected by default because it is added first.
        jComboBox1.addItem("Vista");
        jComboBox1.addItem("Excel");
        jComboBox1.addItem("Pdf");
        jComboBox1.setRenderer(new ComboBoxRendererFormatosSalidasReportes());
    }

    /**
     * Validation stops at the first failing check and shows a message through ApplicationMessages,
     * so no report runs until an amount in currency form and a report kind are both given.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if (!Gt.isCurrencyByJava(monto.getText())) {
            Ap.GetMessage("Debe de seleccionar el monto.",1,"");
            return;
        }
        if (tipoReporte.getSelectedIndex()==0) {
            Ap.GetMessage("Debe de seleccionar el tipo de reporte.",1,"");
            return;
        }
        try {
            //busca cada uno de los elementos seleccionados
            String filtro="";
            // Each selected row adds its id and a comma. For example, choosing rows with ids 2 and
            // 5 gives "2,5,".
            for (int i=0;i<listFormasPago.getModel().getSize();i++) {
                if (listFormasPago.isSelectedIndex(i)) {
                    filtro+=((beanFormasPago)(listFormasPago.getModel().getElementAt(i))).getIdFormaPago()+",";
                }
            }
            // The trailing comma is cut so the text fits inside "in (...)". With no selection the
            // text stays empty, and this step is skipped.
            if (filtro.length()>0) {
                filtro=filtro.substring(0,filtro.length()-1);
            }
            Map map = new HashMap();
            map.put("FechaInicio", calendarPanel.getText());
            map.put("FechaFin", calendarPanel2.getText());
            map.put("idCliente", idCliente.getText());
            // The amount text passed the currency check above, and its thousands separators are
            // removed before parsing, so "1,250.50" becomes 1250.5.
            map.put("monto", Double.parseDouble(monto.getText().replaceAll(",","")));
            map.put("RangoFecha", calendarPanel.getText() + "-" + calendarPanel2.getText());
            // An empty filter sends an empty string, so the report gets no extra payment-form
            // condition. Otherwise the ids become an SQL "and ... in (...)" clause.
            map.put("idFormaPago",filtro.length()==0?"":"and a.id_forma_pago in ("+filtro+") ");
            // The same id list is sent a second time against a different column, for the report
            // that filters on the transit payment form.
            map.put("idFormaPagoTransito",filtro.length()==0?"":"and a.id_forma_pago_transito in ("+filtro+") ");
            ReportManager rm = new ReportManager();
            // Index 1 ("Facturado") runs the payment-form report. Index 0 was already rejected, so
            // the else branch is only reached for index 2 ("Abonado").
            if (tipoReporte.getSelectedIndex()==1) {
                rm.ExecuteReport("ReporteVentasClientesPorFormaPago", jComboBox1.getSelectedItem().toString(), map,
                             conn, 0, new Vector());
            }
            else {
                rm.ExecuteReport("ReporteVentasClientesPorAbonos", jComboBox1.getSelectedItem().toString(), map,
                             conn, 0, new Vector());
            }
        }
        catch(Exception e1) {
            // Report errors are only printed to the console, and the user gets no dialog.
            System.out.println(e1);
        }
    }

    private void jButton2_actionPerformed(ActionEvent e) {

    }

}
