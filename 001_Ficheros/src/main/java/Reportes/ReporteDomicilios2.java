/*
 * Shows a window that runs the ReporteDomicilios report for a date range, filtered by branch,
 * shipping company, seller and shipping state, in a chosen output format. The constructor loads
 * branches, sellers, shipping companies, states and formats into combos. The single button handler
 * validates the inputs, turns each combo choice into an SQL condition fragment or blank text, and
 * passes the map with a connection to ReportManager. In a centralized database the branch may be
 * left on its "- Todas -" entry and the shared connection is always used. Otherwise a branch is
 * required, and a branch other than the current one may need its own connection.
 */
package Reportes;

import Beans.beansGenericoString;
import Beans.beansSucursales;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Tools.ApplicationMessages;
import Tools.ConnectionTools;
import Tools.ConstantesSistema;
import Tools.GeneralTools;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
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
 * Criteria window for the delivery report; every filter combo reserves index 0 for "no filter",
 * and the handler checks for that.
 */
public class ReporteDomicilios2 extends JFrame {
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JButton jButton1 = new JButton();
    Connection conn = null;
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
    private JComboBox cbxEmpresaEnvio = new JComboBox();
    private JLabel jLabel4 = new JLabel();
    private JLabel jLabel6 = new JLabel();
    private JTextField idVendedor = new JTextField();
    private JComboBox Vendedor = new JComboBox();
    private Vector VectorVendedor = new Vector();
    private JComboBox cbxEstadoEnvio = new JComboBox();
    private JLabel jLabel7 = new JLabel();

    public ReporteDomicilios2(Connection conn, String IdSucursal,
                       String NombreSucursal) {
        try {

            // The first entry is a placeholder whose text depends on the database mode: "- Todas
            // -" in a centralized database, where the handler treats it as no branch filter, and
            // "- Seleccione -" otherwise, which the handler refuses.
            Gt.loadSucursales(conn, nombreSucursal,
                    ConstantesSistema.getES_BASE_CENTRALIZADA() ? "- Todas -" : "- Seleccione -");
            // Selects the entry equal to a bean built from the current branch id and name, so the
            // combo opens on the user's own branch.
            nombreSucursal.setSelectedItem(new beansSucursales(IdSucursal, NombreSucursal, ""));

            // When ValidarOpcion rejects option "128" for the current user, the branch combo is
            // disabled and the preselected branch stays fixed.
            if(!FrameMain.s.ValidarOpcion("128",FrameMain.idUsuario,conn,false,false)){
                nombreSucursal.setEnabled(false);
            }
            jbInit();
            setResizable(false);
            this.IdSucursal = IdSucursal;
            this.NombreSucursal = NombreSucursal;
            // The field must be set before LoadVendedores runs, because that method reads
            // this.conn rather than a parameter.
            this.conn = conn;
            LoadVendedores();
            GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
            Gt.cargarEmpresasEnvios(conn,cbxEmpresaEnvio,"- Todos -");
            Gt.cargarEstadoEnvios(conn, cbxEstadoEnvio, "- Todos -");
        } catch (Exception e) {
            // A failure in any loading step is only printed, and the combos after the failing step
            // stay empty.
            e.printStackTrace();
        }
    }

    /**
     * Builds the absolute-positioned layout: the splash image on the left, the criteria panel on
     * the right and a wide report button below it. The same XYLayout instance is set on both the
     * content pane and jPanel1.
     */
    private void jbInit() throws Exception {
        getContentPane().setLayout(xYLayout1);
        setTitle("Reporte de Domicilios");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        setSize(424, 275);
        xYLayout1.setWidth(424);
        xYLayout1.setHeight(275);
        Icon splashIcon = LogIn.getImagenes().get(3);
        jLabel1.setText("Fecha Inicio:");
        jLabel1.setFont(new java.awt.Font("Tahoma",  java.awt.Font.PLAIN, 13));
        jLabel2.setText("Fecha Fin:");
        jLabel2.setFont(new java.awt.Font("Tahoma",  java.awt.Font.PLAIN, 13));
        jButton1.setText("Generar Reporte");
        jButton1.setFont(new java.awt.Font("Tahoma",  java.awt.Font.PLAIN, 13));
        jButton1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jPanel5.setLayout(gridLayout1);
        jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jLabel5.setIcon(splashIcon);
        jLabel3.setText("Sucursal:");
        jLabel3.setFont(new java.awt.Font("Tahoma",  java.awt.Font.PLAIN, 13));
        nombreSucursal.setFont(new java.awt.Font("Tahoma",  java.awt.Font.PLAIN, 13));
        jLabel11.setText("Formato:");
        jLabel11.setFont(new java.awt.Font("Tahoma",  java.awt.Font.PLAIN, 13));
        jLabel4.setText("Empresa Envio:");
        jLabel4.setFont(new java.awt.Font("Tahoma",  java.awt.Font.PLAIN, 13));
        jLabel6.setText("Vendedor:");
        jLabel6.setFont(new java.awt.Font("Tahoma",  java.awt.Font.PLAIN, 13));
        jLabel7.setText("Estado:");
        jLabel7.setFont(new java.awt.Font("Tahoma",  java.awt.Font.PLAIN, 13));
        calendarPanel.setTextFont(new java.awt.Font("Tahoma",  java.awt.Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFont(new java.awt.Font("Tahoma",  java.awt.Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setTextFieldEditable(false);
        jPanel1.add(jLabel7, new XYConstraints(3, 163, 75, 15));
        jPanel1.add(cbxEstadoEnvio, new XYConstraints(93, 158, 190, 20));
        jPanel1.add(Vendedor, new XYConstraints(93, 108, 190, 20));
        jPanel1.add(jLabel6, new XYConstraints(3, 113, 80, 15));
        jPanel1.add(jLabel4, new XYConstraints(3, 88, 90, 15));
        jPanel1.add(cbxEmpresaEnvio, new XYConstraints(93, 83, 190, 20));
        jPanel1.add(formatoSalida, new XYConstraints(93, 133, 190, 20));
        jPanel1.add(jLabel11, new XYConstraints(3, 133, 75, 20));
        jPanel1.add(nombreSucursal, new XYConstraints(93, 58, 190, 20));
        jPanel1.add(jLabel3, new XYConstraints(3, 63, 75, 15));
        jPanel1.add(jLabel2, new XYConstraints(3, 38, 75, 15));
        jPanel1.add(jLabel1, new XYConstraints(3, 13, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(93, 8, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(93, 33, 110, 20));

        jPanel5.add(jLabel5, null);
        getContentPane().add(jPanel5,
                             new XYConstraints(10, 5, 100, 230));
        getContentPane().add(jPanel1,
                             new XYConstraints(115, 5, 295, 190));
        getContentPane().add(jButton1, new XYConstraints(115, 200, 295, 35));
    }


    /**
     * Validates the dates and branch, builds the filter map, chooses a connection and runs
     * ReporteDomicilios. Any failed check shows a message and returns before the database is
     * touched.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        ApplicationMessages Ap = new ApplicationMessages();
        if (calendarPanel.getText().length()==0) {
            Ap.GetMessage("Debe de seleccionar la fecha de inicio.",
                          1,"");
            return;
        }
        if (calendarPanel2.getText().length()==0){
            Ap.GetMessage("Debe de seleccionar la fecha de fin.",
                          1,"");
            return;
        }
        // The string comparison is valid only because the yyyy/MM/dd text puts the year first and
        // pads each field, so "2024/12/01" against "2025/01/01" already differs at the year
        // digits.
        if(calendarPanel.getText().compareTo(calendarPanel2.getText())> 0){
            Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.",
                          1,"");
            return;
        }
        // In a centralized database, index 0 ("- Todas -") is allowed and means every branch.
        if(nombreSucursal.getSelectedIndex() == 0 && !ConstantesSistema.getES_BASE_CENTRALIZADA()) {
            Ap.GetMessage("Debe de seleccionar una sucursal.",
                          1, "");
            return;
        }
        try {
            Map<String, Object> map = new HashMap();
            map.put("FechaInicio",calendarPanel.getText());
            map.put("FechaFin",calendarPanel2.getText());
            map.put("RangoFecha", calendarPanel.getText() + "-" + calendarPanel2.getText());
            // Each filter becomes a condition fragment when a real entry is chosen and a single
            // space at index 0. For example, branch id 7 gives " And a.ID_SUCURSAL = 7" and
            // shipping state 3 gives " And a.id_estado_envio = 3".
            map.put("IdSucursal",nombreSucursal.getSelectedIndex()>0?" And a.ID_SUCURSAL = "+((beansSucursales)nombreSucursal.getSelectedItem()).getId():" ");
            map.put("Estado",cbxEstadoEnvio.getSelectedIndex()>0?" And a.id_estado_envio = "+((beansGenericoString)cbxEstadoEnvio.getSelectedItem()).getId():" ");
            map.put("Carrier",cbxEmpresaEnvio.getSelectedIndex()>0?" And a.id_empresa_envio = "+((beansGenericoString)cbxEmpresaEnvio.getSelectedItem()).getId():" ");
            // Unlike the other ids, the seller id is quoted: id ABC at index 2 gives "And
            // a.id_vendedor= 'ABC' ". Index 0 gives an empty string rather than a space.
            if (Vendedor.getSelectedIndex() > 0) {
                map.put("vendedor","And a.id_vendedor= '" + VectorVendedor.elementAt(Vendedor.getSelectedIndex()) + "' ");
            } else
                map.put("vendedor", "");
            map.put("NombreSucursal",nombreSucursal.getSelectedItem().toString());

            // Other branches get their own connection, closed after the report
            Connection conn = null;
            // bandDesconectar records whether the connection below was opened by this handler.
            Boolean bandDesconectar = false;
            // The shared connection is used in centralized mode, or when
            // ConnectionTools.esConexionIgual returns true for FrameMain.conn, the current branch
            // id and the chosen branch id. Otherwise the chosen bean's getConexion value goes to
            // LogIn.getcon. Because of the short-circuit ||, the cast on the right is never
            // evaluated in centralized mode, even with "- Todas -" selected.
            if(ConstantesSistema.getES_BASE_CENTRALIZADA() || ConnectionTools.esConexionIgual(FrameMain.conn, FrameMain.IdSucursal, ((beansSucursales)nombreSucursal.getSelectedItem()).getId())){
                conn = FrameMain.conn;
            } else {
                conn = LogIn.getcon(((beansSucursales)nombreSucursal.getSelectedItem()).getConexion());
                bandDesconectar = true;
            }

            ReportManager rm = new ReportManager();
            // The output format is the text of the selected formatoSalida item, and the 0 and the
            // empty Vector are passed through unchanged.
            rm.ExecuteReport("ReporteDomicilios",formatoSalida.getSelectedItem().toString(),map,conn,0,new Vector());

            if(bandDesconectar){
                conn.close();
            }
        }
        catch(Exception e1){
            // Failures while connecting or reporting are only printed to standard output, and no
            // message reaches the user.
            System.out.println(e1);
        }
    }

    private void btnBuscarVendedor_actionPerformed(ActionEvent e) {
    }
    private void LoadVendedores() {
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            String sql = "Select * from far_usuarios where activo = 'A' and es_vendedor = 'Si'";
            // The query text is echoed to standard output before it runs.
            System.out.println(sql);
            Vendedor.addItem("-- Todos --");
            VectorVendedor.add("");
            String codigo = "";
            rs = stmt.executeQuery(sql);
            while (rs.next()) {
                codigo = rs.getString("id_usuario");
                Vendedor.addItem(codigo + " - " + rs.getString("nombre_usuario"));
                VectorVendedor.add(codigo);
            }
            rs.close();
            stmt.close();
        }
        catch (Exception e) {
            System.out.println(e);
        }
        finally {
            // These closes cover the case where the query or the loop threw before the closes in
            // the try block. Errors from closing are ignored so that one failed close doesn't skip
            // the other.
            try { if (rs != null) rs.close(); } catch (Exception e) { }
            try { if (stmt != null) stmt.close(); } catch (Exception e) { }
        }
    }
}
