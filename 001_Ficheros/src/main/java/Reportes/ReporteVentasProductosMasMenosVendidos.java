/*
 * Shows a fixed-size Swing window that collects a date range, a branch, a sort choice, an optional
 * row cap and an output format, then runs the product sales report through ReportManager. The
 * constructor fills the branch combo from FrameMain's shared name list and selects the current
 * branch by its position in FrameMain.idCambioSucursal. Because of that, this name list, the id
 * vector and FrameMain.vectorIpConexion must stay aligned index by index. On the button, the
 * handler checks the inputs and turns the choices into text fragments in a parameter map. It then
 * picks the main connection or opens one to the chosen branch, and closes only the one it opened.
 */
package Reportes;

import Beans.beansGenerico;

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
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ReporteVentasProductosMasMenosVendidos extends JFrame {

    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    /**
     * Assigned from the constructor argument after jbInit; the report handler does not read it and
     * uses FrameMain.conn or a branch connection instead.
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
    /**
     * Branch selector whose positions match FrameMain.idCambioSucursal and
     * FrameMain.vectorIpConexion; index 0 is refused by the handler.
     */
    private JComboBox nombreSucursal = new JComboBox();

    private JLabel jLabel3 = new JLabel();

    private JButton jButton3 = new JButton();

    private JLabel jLabel4 = new JLabel();
    /**
     * Holds beansGenerico items whose ids "0" to "3" pick the ORDER BY fragment in the handler.
     */
    private JComboBox ordenarPor = new JComboBox();
    private JTextField limite = new JTextField();
    private JLabel jLabel6 = new JLabel();
    private JLabel jLabel11 = new JLabel();
    /**
     * Set up by GeneralTools.setRendererFormatosSalidasReportes in the constructor; the text of
     * its selected item is the output format handed to ReportManager.
     */
    private JComboBox formatoSalida = new JComboBox();

    public ReporteVentasProductosMasMenosVendidos(Connection conn, String IdSucursal, String NombreSucursal) {
        try {
            Gt.copiarComboBox(nombreSucursal,FrameMain.nombreCambioSucursal);
            // indexOf returns -1 when the current branch id is not in the list, and
            // setSelectedIndex(-1) then leaves the combo with no selection.
            nombreSucursal.setSelectedIndex(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal));


            //Validamos con la opcion 128 si tiene permisos para cambiar de sucursal
            if(!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false, false)) {
                nombreSucursal.setEnabled(false);
            }
            // The layout is built only after the branch combo is filled and the permission check
            // has run; that check used the conn argument, because the field is assigned a few
            // lines later.
            jbInit();
            this.setResizable(false);
            this.IdSucursal = IdSucursal;
            this.NombreSucursal = NombreSucursal;
            this.conn = conn;
            Gt.centerFrame(this);
            setIconImage(Gt.iconoWifin);
            // Must run before the button is used, since the handler reads the id of the selected
            // bean.
            loadOrdenarPor();
            GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);
        } catch (Exception e) {
            // Any failure skips the remaining setup steps and is only printed; the frame object is
            // still created.
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        getContentPane().setLayout(xYLayout1);
        setTitle("Reporte de Productos M\u00e1s  y Menos Vendidos ");

        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        // Frame and layout share the same 463 x 266 size, so the absolute XYConstraints positions
        // below fit, and the constructor forbids resizing.
        this.setSize(new Dimension(463, 266));
        xYLayout1.setWidth(463);
        xYLayout1.setHeight(266);

        Icon splashIcon = LogIn.getImagenes().get(3);
        jLabel1.setText("Fecha Inicio:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("Fecha Fin:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel4.setLayout(xYLayout3);
        jPanel5.setLayout(gridLayout1);
        jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jLabel5.setIcon(splashIcon);

        nombreSucursal.setFont(new Font("Tahoma", Font.PLAIN, 13));

        jLabel3.setText("Sucursal:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));

        jButton3.setText("Generar Reporte");
        jButton3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton3_actionPerformed(e);
            }
        });

        jLabel4.setText("Ordenar Por:");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        ordenarPor.setFont(new Font("Tahoma", Font.PLAIN, 13));
        limite.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel6.setText("L\u00edmite:");
        jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel11.setText("Formato:");
        jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));

        calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new java.awt.Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        // The date text can't be typed, so the value is set through the picker in the yyyy/MM/dd
        // pattern that the handler's text comparison relies on.
        calendarPanel.setTextFieldEditable(false);

        calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new java.awt.Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setTextFieldEditable(false);


        //Aqui se muestra los componentes de la ventana
        jPanel1.add(formatoSalida, new XYConstraints(93, 128, 205, 20));
        jPanel1.add(jLabel11, new XYConstraints(8, 133,75, 15));
        jPanel1.add(jLabel6, new XYConstraints(8, 108,120, 15));
        jPanel1.add(limite, new XYConstraints(93, 103, 45, 20));
        jPanel1.add(ordenarPor, new XYConstraints(93, 78, 205, 20));
        jPanel1.add(jLabel4, new XYConstraints(8, 83,120, 15));

        jPanel1.add(jLabel3, new XYConstraints(8, 58,120, 15));
        jPanel1.add(nombreSucursal, new XYConstraints(93, 53, 205, 20));

        jPanel1.add(jLabel2, new XYConstraints(8, 33,120, 15));
        jPanel1.add(jLabel1, new XYConstraints(8, 8, 75, 15));
        // Form rows sit 25 px apart (y 3, 28, 53, 78, 103, 128), with labels at x 8 and inputs at
        // x 93.
        jPanel1.add(calendarPanel, new XYConstraints(93, 3, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(93, 28, 110, 20));

        jPanel5.add(jLabel5, null);
        // The image column sits at x 10; the form panel at x 120 sits above the button strip at y
        // 190.
        getContentPane().add(jPanel5, new XYConstraints(10, 5, 105, 230));
        jPanel4.add(jButton3, new XYConstraints(93, 3, 135, 25));
        getContentPane().add(jPanel4, new XYConstraints(120, 190, 330, 40));
        getContentPane().add(jPanel1, new XYConstraints(120, 5, 330, 180));
    }


    /**
     * Appends four options, and each call adds them again because the combo is not cleared. The
     * handler compares only the ids, so label text can change without changing the sort, although
     * it does change the report title.
     */
    public void loadOrdenarPor() {

        beansGenerico bean = new beansGenerico();
        bean.setId("0");
        bean.setNombre("Más Vendidos - Cantidad");
        ordenarPor.addItem(bean);

        bean = new beansGenerico();
        bean.setId("1");
        bean.setNombre("Menos Vendidos - Cantidad");
        ordenarPor.addItem(bean);


        bean = new beansGenerico();
        bean.setId("2");
        bean.setNombre("Más Vendidos - Monto");
        ordenarPor.addItem(bean);

        bean = new beansGenerico();
        bean.setId("3");
        bean.setNombre("Menos Vendidos - Monto");
        ordenarPor.addItem(bean);

    }

    /**
     * Validates branch, start date, end date, date order and limit in that order, showing a
     * message and returning at the first failure. It then fills the map keys FechaInicio,
     * FechaFin, RangoFecha, orderBy, title, the optional limit, IdSucursal and NombreSucursal, and
     * runs the report.
     */
    private void jButton3_actionPerformed(ActionEvent e) {

        if (nombreSucursal.getSelectedIndex() == 0) {
            ApplicationMessages Ap = new ApplicationMessages();
            Ap.GetMessage("Debe de seleccionar una sucursal.",
                    JOptionPane.INFORMATION_MESSAGE, "");
            return;
        }
        ApplicationMessages Ap = new ApplicationMessages();
        if (calendarPanel.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar la fecha de inicio.",
                    JOptionPane.INFORMATION_MESSAGE, "");
            return;
        }
        if (calendarPanel2.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar la fecha de fin.",
                    JOptionPane.INFORMATION_MESSAGE, "");
            return;
        }

        // Dates are compared as text; zero-padded year-first strings sort the same way as the
        // dates, and equal dates pass.
        if (calendarPanel.getText().compareTo(calendarPanel2.getText()) > 0) {
            Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.",
                    JOptionPane.INFORMATION_MESSAGE, "");
            return;
        }

        try {
            GeneralTools Gt = new GeneralTools();
            Map map = new HashMap();
            map.put("FechaInicio", calendarPanel.getText());
            map.put("FechaFin", calendarPanel2.getText());
            map.put("RangoFecha", calendarPanel.getText() + "-" + calendarPanel2.getText());

            // Every option sorts by e.NOMBRE_SUCURSAL first, then by UR for quantity ("0"
            // descending, "1" ascending) or by TOTAL for amount ("2" descending, "3" ascending).
            // The title appends the option label, e.g. id "2" gives "Reporte Productos Más
            // Vendidos - Monto".
            if(((beansGenerico) ordenarPor.getSelectedItem()).getId().equals("0")) {
                map.put("orderBy", " ORDER BY e.NOMBRE_SUCURSAL ASC,UR DESC ");
                map.put("title", "Reporte Productos "+((beansGenerico) ordenarPor.getSelectedItem()).getNombre());
            }else if(((beansGenerico) ordenarPor.getSelectedItem()).getId().equals("1")) {
                map.put("orderBy", " ORDER BY e.NOMBRE_SUCURSAL ASC,UR ASC ");
                map.put("title", "Reporte Productos "+((beansGenerico) ordenarPor.getSelectedItem()).getNombre());
            }else if(((beansGenerico) ordenarPor.getSelectedItem()).getId().equals("2")) {
                map.put("orderBy", " ORDER BY e.NOMBRE_SUCURSAL ASC,TOTAL DESC ");
                map.put("title", "Reporte Productos "+((beansGenerico) ordenarPor.getSelectedItem()).getNombre());
            }else if(((beansGenerico) ordenarPor.getSelectedItem()).getId().equals("3")) {
                map.put("orderBy", " ORDER BY e.NOMBRE_SUCURSAL ASC,TOTAL ASC ");
                map.put("title", "Reporte Productos "+((beansGenerico) ordenarPor.getSelectedItem()).getNombre());
            }

            // An empty field leaves the limit key out. The text is trimmed, so " 20 " passes and
            // becomes " LIMIT 20 ", while a field of spaces fails the digit check.
            if(limite.getText().length()>0) {
                // El limite se inserta en la consulta, solo se aceptan digitos
                if (!limite.getText().trim().matches("\\d+")) {
                    Ap.GetMessage("El l\u00edmite debe ser un n\u00famero entero.",
                            JOptionPane.INFORMATION_MESSAGE, "");
                    return;
                }
                map.put("limit", " LIMIT "+limite.getText().trim()+" ");
            }

            // The id at the selected position becomes a filter fragment; e.g. id 7 gives "AND
            // a.ID_SUCURSAL = 7 ".
            if (nombreSucursal.getSelectedIndex() == 0)
                map.put("IdSucursal", "");
            else
                map.put("IdSucursal",
                        "AND a.ID_SUCURSAL = " +
                        FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex())+" ");

            map.put("NombreSucursal", nombreSucursal.getSelectedItem().toString());

            Connection con = null;
            // The main connection is reused when the chosen branch is the current one; otherwise a
            // new connection is opened to the address stored at the same index in
            // vectorIpConexion.
            if (FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).equals(FrameMain.IdSucursal))
                con = FrameMain.conn;
            else
                con =
                        LogIn.getcon(FrameMain.vectorIpConexion.elementAt(nombreSucursal.getSelectedIndex()).toString());


            ReportManager rm = new ReportManager();
            rm.ExecuteReport("ReporteVentasProductosMasMenosVendidos",
                    formatoSalida.getSelectedItem().toString(), map, con, 0, new Vector());

            // Only a connection opened above is closed, so the shared FrameMain.conn stays open
            // for the rest of the application.
            if (!FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).equals(FrameMain.IdSucursal))
                    con.close();

        } catch (Exception e1) {
            // Errors from connecting or from running the report are printed to standard output
            // only; no message is shown to the user.
            System.out.println(e1);
        }


    }
}
