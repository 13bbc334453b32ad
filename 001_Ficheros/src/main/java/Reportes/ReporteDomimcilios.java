/*
 * A Swing window that collects a date range, branch, carrier, salesperson and output format,
 * checks them, and runs the "ReporteDomicilios" report through ReportManager. The constructor
 * fills the branch and carrier combos from the given connection and may lock the branch combo
 * after a permission check, and jbInit builds the fixed layout. The generate button turns the
 * choices into a parameter map, several of whose entries are SQL condition fragments. It also
 * picks which database connection serves the chosen branch. The search button opens a salesperson
 * list dialog and hands it the id and name text fields.
 */
package Reportes;

import Beans.beansGenericoString;
import Beans.beansSucursales;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Listas.ListaVendedores;

import Tools.ApplicationMessages;
import Tools.ConnectionTools;
import Tools.ConstantesSistema;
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
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ReporteDomimcilios extends JFrame{
    /**
     * Both pickers use the zero-padded yyyy/MM/dd pattern, so comparing their text as strings
     * gives date order; the generate handler relies on this.
     */
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JButton jButton1 = new JButton();
    /**
     * Assigned in the constructor only after the combos are loaded; only the salesperson search
     * reads it, while the report handler uses its own local connection.
     */
    Connection conn = null;
    private JPanel jPanel4 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private JPanel jPanel5 = new JPanel();
    private GridLayout gridLayout1 = new GridLayout();
    private JLabel jLabel5 = new JLabel();
    private String IdSucursal="";
    private String NombreSucursal="";
    private GeneralTools Gt = new GeneralTools();
    private JLabel jLabel3 = new JLabel();
    private JComboBox nombreSucursal = new JComboBox();
    private JLabel jLabel11 = new JLabel();
    private JComboBox formatoSalida = new JComboBox();
    private JComboBox cbxEmpresaEnvio = new JComboBox();
    private JLabel jLabel4 = new JLabel();
    private JLabel jLabel6 = new JLabel();
    /**
     * Its text becomes the salesperson filter of the report; an empty field means no filter.
     */
    private JTextField nombreVendedor = new JTextField();
    private JTextField idVendedor = new JTextField();
    private JButton btnBuscarVendedor = new JButton();
    
    public ReporteDomimcilios(Connection conn,String IdSucursal,String NombreSucursal){
        try {
                        // Entry 0 is a placeholder whose label depends on whether the base is
                        // centralized; later checks treat index 0 as "no branch chosen". The
                        // parameter conn is used because the field is still null here.
                        Gt.loadSucursales(conn, nombreSucursal, ConstantesSistema.getES_BASE_CENTRALIZADA() ? "- Todas -" : "- Seleccione -" );
                        // A new bean is passed, so JComboBox picks an existing entry only if
                        // beansSucursales compares equal to it.
                        nombreSucursal.setSelectedItem(new beansSucursales(IdSucursal,NombreSucursal,""));
                        // Users without option "128" stay locked to the preselected branch.
                        if(!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false,false)){
                            nombreSucursal.setEnabled(false);
                        }
                        
            jbInit();
            this.setResizable(false);
            this.IdSucursal = IdSucursal;
            this.NombreSucursal = NombreSucursal;
            this.conn=conn;
            GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
            Gt.cargarEmpresasEnvios(conn, cbxEmpresaEnvio, "- Todos -" );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Every component is placed at absolute XYLayout positions, so the 424x275 size and the
     * constraints below must change together.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Reporte de Pedidos");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.setSize(new Dimension(424, 275));
        xYLayout1.setWidth(424);
        xYLayout1.setHeight(275);
        // Side image is entry 3 of the image list held by LogIn.
        Icon splashIcon = LogIn.getImagenes().get(3);
        jLabel1.setText("Fecha Inicio:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setText("Fecha Fin:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setText("Generar Reporte");
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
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
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreSucursal.setFont(new java.awt.Font("Tahoma",java.awt.Font.PLAIN,13));
        jLabel11.setText("Formato:");
        jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel4.setText("Carrier:");
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel6.setText("Vendedor:");
        jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // Placeholder caption; the button sits in a 35-pixel-wide slot next to the salesperson
        // name.
        btnBuscarVendedor.setText("jButton2");
        btnBuscarVendedor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnBuscarVendedor_actionPerformed(e);
            }
        });
        calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0,0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        // The text fields are read-only, so dates can only come from the picker and keep the
        // expected format.
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0,0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setTextFieldEditable(false);
        jPanel1.add(btnBuscarVendedor, new XYConstraints(248, 108, 35, 20));
        jPanel1.add(nombreVendedor, new XYConstraints(93, 108, 150, 20));
        jPanel1.add(jLabel6, new XYConstraints(3, 113, 80, 15));
        jPanel1.add(jLabel4, new XYConstraints(3, 88, 70, 15));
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
        this.getContentPane().add(jPanel5, new XYConstraints(10, 5, 100, 230));
        jPanel4.add(jButton1, new XYConstraints(71, 5, 135, 25));
        this.getContentPane().add(jPanel4, new XYConstraints(115, 195, 295, 40));
        this.getContentPane().add(jPanel1, new XYConstraints(115, 5, 295, 185));
    }

    /**
     * Checks run in order and stop at the first failure, each showing a message and returning
     * without running the report.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        ApplicationMessages Ap = new ApplicationMessages();
        if(calendarPanel.getText().length()==0){  
            Ap.GetMessage("Debe de seleccionar la fecha de inicio.", 1, "");
            return;
        }
        if(calendarPanel2.getText().length()==0){
            Ap.GetMessage("Debe de seleccionar la fecha de fin.", 1, "");
            return;
        }
        
        // A plain string comparison is enough because both texts are fixed-width, zero-padded and
        // ordered year, month, day.
        if(calendarPanel.getText().compareTo(calendarPanel2.getText())>0){
            Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.", 1, "");
            return;
        }
        
        // In centralized mode index 0 means all branches and is allowed through.
        if(nombreSucursal.getSelectedIndex()==0 && !ConstantesSistema.getES_BASE_CENTRALIZADA()){
            Ap.GetMessage("Debe de seleccionar una sucursal.", 1, "");
            return;
        }
        
        
        try {
            Map<String,Object> map = new HashMap<String,Object>();
           
            map.put("FechaInicio", calendarPanel.getText());
            map.put("FechaFin", calendarPanel2.getText());
            map.put("RangoFecha", calendarPanel.getText()+ "-" +calendarPanel2.getText());
            // Index 0 yields a single space, leaving branch unfiltered; otherwise the value is an
            // "And a.ID_SUCURSAL = id" fragment for the report's query.
            map.put("IdSucursal" , (nombreSucursal.getSelectedIndex() >0 ?" And a.ID_SUCURSAL = " + ((beansSucursales)nombreSucursal.getSelectedItem()).getId() : " ")  );
            map.put("Carrier" , (cbxEmpresaEnvio.getSelectedIndex() >0 ?" And a.id_empresa_envio = " + ((beansGenericoString)cbxEmpresaEnvio.getSelectedItem()).getId() : " ")  );
            // Backslashes are doubled, then single quotes doubled, before wrapping in quotes, so a
            // name like O'Neil becomes 'O''Neil' inside the literal.
            map.put("vendedor" , (!nombreVendedor.getText().equals("")?" And b.nombre_usuario = '" + nombreVendedor.getText().replace("\\", "\\\\").replace("'", "''") + "' " : " ")  );
            // At index 0 this passes the placeholder label as the branch name.
            map.put("NombreSucursal" , nombreSucursal.getSelectedItem().toString()  );
            Connection conn = null;
            Boolean bandDesconectar = false;
            
            // A branch on another database gets its own connection, closed after the report
            if (!ConstantesSistema.getES_BASE_CENTRALIZADA() && !ConnectionTools.esConexionIgual(FrameMain.conn, FrameMain.IdSucursal, ((beansSucursales)nombreSucursal.getSelectedItem()).getId()))
            {
                // The branch bean's connection data opens a separate connection, which this method
                // owns.
                conn = LogIn.getcon(((beansSucursales)nombreSucursal.getSelectedItem()).getConexion());
                bandDesconectar = true;
            }
            else
            {
                // The shared main connection is reused and must not be closed here.
                conn = FrameMain.conn;
            }
            ReportManager rm = new ReportManager();
            rm.ExecuteReport("ReporteDomicilios",formatoSalida.getSelectedItem().toString(),map,conn,0,new Vector<>());
            
            // Only a connection opened by this method is closed; the shared one stays open for the
            // rest of the application.
            if(bandDesconectar){
                conn.close();
            }
            
        } catch (Exception e1) {
            // Errors reach only standard output; the user sees no message.
            System.out.println(e1);
        }
    }

    /**
     * Passes the field conn, which stays null if the constructor failed before assigning it.
     */
    private void btnBuscarVendedor_actionPerformed(ActionEvent e) {
        ListaVendedores listaVendedores = new ListaVendedores(this, "Lista vendedores", true, conn, idVendedor, nombreVendedor);
            listaVendedores.setVisible(true);
    }
}
