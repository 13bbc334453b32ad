/*
 * Builds a Swing window that collects report filters and runs the "ReporteAdValorem" report
 * through ReportManager. The constructor fills the branch/warehouse combo according to permission
 * option "128", builds the layout in jbInit, loads the status and output-format choices, and may
 * add an all-branches entry. When "Generar Reporte" is pressed, jButton1_actionPerformed checks
 * the inputs and turns each filter into either an SQL fragment starting with AND or an empty
 * string, then puts these in a parameter map. It runs the report on either the main connection or
 * one opened for the selected branch. Two modal product lists fill the code and description
 * fields.
 */
package Reportes;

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

public class ReporteAdvalorem extends JFrame {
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
    private JComboBox estado = new JComboBox();
    private JLabel jLabel8 = new JLabel();
    private JButton jButton3 = new JButton();
    private JTextField nombreProducto = new JTextField();
    private JLabel jLabel7 = new JLabel();
    private JTextField idProducto = new JTextField();
    private JLabel jLabel6 = new JLabel();
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2= new JPanelDatePicker("yyyy/MM/dd");
    private JComboBox  nombreSucursal=new JComboBox();;
    private JComboBox estado1=new JComboBox();
    private JComboBox nombreSucursal1;
    /**
     * Shared helper that loads the branch combos, copies combo contents, centres the frame and
     * looks up product codes.
     */
    private GeneralTools Gt = new GeneralTools();
    private ApplicationMessages Ap = new ApplicationMessages();
    /**
     * The order matters: the combo must be filled, and this.conn set, before activarConsolidado
     * runs, because that method reads both. A failure anywhere is only printed, so the frame may
     * open partly set up.
     */
    public ReporteAdvalorem(Connection conn,String IdSucursal) {
        try {
            // Without option "128" only the warehouses of the given branch are listed; with it,
            // every warehouse is listed. The same option is checked again in activarConsolidado.
            if(!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false, false)){
                Gt.loadBodegasPorSucursal(conn, IdSucursal, nombreSucursal, " - Seleccione -", true);
            }else{
                Gt.loadBodegasTodas(conn, nombreSucursal, "- Seleccione -", false);
            }
            // Tries to preselect the entry for FrameMain.IdSucursal, using a bean whose only
            // filled field is the id.
            nombreSucursal.setSelectedItem(new beansSucursales(FrameMain.IdSucursal,"",""));
            jbInit();
            setResizable(false);
            this.IdSucursal=IdSucursal;
            this.conn=conn;
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
            GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);
            estado.addItem("Activos");
            estado.addItem("Inactivos");
            estado.addItem("Todos");
            activarConsolidado();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Set by the constructor and used for the permission check and the product lookups; report
     * generation picks its own connection instead.
     */
    Connection conn=null;
    private String IdSucursal="";


    private void jbInit() throws Exception {
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Reporte Ad-Valorem");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.setSize(new Dimension(580, 289));
        xYLayout1.setWidth(580);
        xYLayout1.setHeight(289);
        Icon splashIcon = LogIn.getImagenes().get(3);
        jButton1.setText("Generar Reporte");
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jLabel5.setIcon(splashIcon);
        jLabel5.setBorder(BorderFactory.createLineBorder(SystemColor.windowText,1));
        jLabel1.setText("Fecha Inicio:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("Fecha Fin:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        estado.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel8.setText("Estado:");
        jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton3.setText("jButton3");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton3_actionPerformed(e);
            }
        });
        nombreProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel7.setText("Descripción:");
        jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
        idProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
        idProducto.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                idProducto_keyReleased(e);
            }
        });
        jLabel6.setText("Codigo:");
        jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreSucursal.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel4.setText("Sucursal/Bodega:");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        estado1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel11.setText("Formato:");
        jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton4.setText("jButton3");
        jButton4.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
               jButton4_actionPerformed(e);
           }
       });
        calendarPanel.setTextFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel.setFont(new Font("Arial", Font.PLAIN, 11));
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel2.setFont(new Font("Arial", Font.PLAIN, 11));
        calendarPanel2.setTextFieldEditable(false);
        this.getContentPane().add(jPanel1, new XYConstraints(120, 5, 450,210));
        this.getContentPane().add(jButton1, new XYConstraints(120, 225, 450,30));
        this.getContentPane().add(jLabel5, new XYConstraints(10, 5, 105,250));
        jPanel1.add(jButton4, new XYConstraints(233, 53, 20, 20));
        jPanel1.add(formatoSalida, new XYConstraints(118, 153, 230, 20));
        jPanel1.add(jLabel11, new XYConstraints(3, 158, 75, 15));
        jPanel1.add(jLabel4, new XYConstraints(3, 133, 120, 15));
        jPanel1.add(nombreSucursal, new XYConstraints(118, 128, 230, 20));
        jPanel1.add(jLabel6, new XYConstraints(3, 58, 90, 15));
        jPanel1.add(idProducto, new XYConstraints(118, 53, 110, 20));
        jPanel1.add(jLabel7, new XYConstraints(3, 83, 90, 15));
        jPanel1.add(nombreProducto, new XYConstraints(118, 78, 290, 20));
        jPanel1.add(jButton3, new XYConstraints(413, 78, 20, 20));
        jPanel1.add(jLabel8, new XYConstraints(3, 108, 90, 15));
        jPanel1.add(estado, new XYConstraints(118, 103, 105, 20));
        jPanel1.add(jLabel2, new XYConstraints(3, 33, 65, 15));
        jPanel1.add(jLabel1, new XYConstraints(3, 8, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(118, 3, 110,20));
        jPanel1.add(calendarPanel2, new XYConstraints(118, 28, 110,20));
    }

    // Adds a "- Todas -" entry when every branch in the list uses the same connection
    private void activarConsolidado() {

        // Fewer than three items means the placeholder plus at most one branch, so there is
        // nothing to consolidate.
        if(nombreSucursal.getItemCount()<3){
            return;
        }
        if (!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false, false)) {
            return;
        }
        boolean mismoServidor=true;
        // Index 0 is the placeholder, so the connection of item 1 is the reference that items 2
        // onward must match.
        String conexion = ((beansSucursales) nombreSucursal.getItemAt(1)).getConexion();
        for(int i=2; i<nombreSucursal.getItemCount();i++){
            if(!((beansSucursales) nombreSucursal.getItemAt(i)).getConexion().equals(conexion)){
                mismoServidor=false;
            }
        }
        if(mismoServidor){
            // A copy is needed because removeAllItems clears the source. For example, [Seleccione,
            // A(c1), B(c1)] becomes [Todas(c1), A, B].
            JComboBox copia=new JComboBox();
            Gt.copiarComboBox(copia, nombreSucursal);
            nombreSucursal.removeAllItems();
            // The new entry gets id "0" and the shared connection, so the report can run against
            // that one server with no branch filter.
            nombreSucursal.addItem(new beansSucursales("0","- Todas -", conexion));
            // Starts at 1 to drop the old placeholder, which "- Todas -" replaces.
            for(int i=1; i< copia.getItemCount();i++){
                nombreSucursal.addItem(copia.getItemAt(i));
            }
        }
    }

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
         // Comparing strings works because the pickers use yyyy/MM/dd: fields run from largest to
         // smallest and are zero-padded, so month 09 sorts before 10.
         if(calendarPanel.getText().compareTo(calendarPanel2.getText())>0){
             Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.", 1, "");
             return;
         }

         // Index 0 is the "Seleccione" placeholder unless activarConsolidado put "- Todas -"
         // there, which is a valid choice.
         if(nombreSucursal.getSelectedIndex()==0 && !((beansSucursales)nombreSucursal.getSelectedItem()).getNombre().equals("- Todas -")){
             Ap.GetMessage("Debe de seleccionar una sucursal.", 1, "");
             return;
         }

        try {
            // Every filter key is always put, as either an SQL fragment or an empty string, so the
            // report gets a value for each parameter.
            java.util.Map Map = new java.util.HashMap();

            Map.put("nombreEmpresa", ConstantesSistema.getNOMBRE_EMPRESA());
            Map.put("fechaInicio", "" + calendarPanel.getText() + "");
            Map.put("fechaFin", "" + calendarPanel2.getText() + "");
            Map.put("RangoFecha", "" + calendarPanel.getText() + " - " + calendarPanel2.getText() + "");
            // Uses the bean's toString as the branch name shown on the report.
            Map.put("NS", nombreSucursal.getSelectedItem().toString());
            Map.put("UsuarioImpresion", FrameMain.idUsuario);


            if (idProducto.getText().length() > 0) {
                // Resolves the typed code or UPC to a product id; null means no match, and the
                // report is not run.
                String codigoProducto = Gt.getProductosPorCodigos(this.conn, idProducto.getText());
                if (codigoProducto == null) {
                    FrameMain.Ap.getMensajeError("El codigo/upc del Producto no Existe");
                    return;
                }
                Map.put("idProducto", " AND f.id_producto = '" + codigoProducto + "' ");
            } else {
                Map.put("idProducto", "");
            }

            if (nombreProducto.getText().trim().length() > 0) {
                String nombreProductoBusqueda = "";
                // The first term appended after "and (" gets no OR, since the string still ends
                // with "(". For example, "acido folico" gives "and (Ucase(f.nombre_producto) like
                // '%ACIDO%'  OR Ucase(f.nombre_producto) like '%FOLICO%' ) ".
                nombreProductoBusqueda = nombreProductoBusqueda + "and (";
                // Spaces and commas both split the description into terms, and any term may match.
                // For example, "acido folico" becomes two LIKE terms joined by OR. Two separators
                // in a row give an empty term, and that term is skipped.
                String[] nombre = nombreProducto.getText().replace(' ', ',').split(",");
                for (int i = 0; i < nombre.length; i++) {
                    if (nombre[i].length() == 0) {
                        continue;
                    }
                    if (!nombreProductoBusqueda.endsWith("(")) {
                        nombreProductoBusqueda = nombreProductoBusqueda + " OR ";
                    }
                    // Each term is uppercased to match Ucase, with backslashes doubled and single
                    // quotes doubled, so "o'neil" becomes '%O''NEIL%'.
                    nombreProductoBusqueda = nombreProductoBusqueda + "Ucase(f.nombre_producto) like '%" + nombre[i].toUpperCase().replace("\\", "\\\\").replace("'", "''") + "%' ";
                }
                nombreProductoBusqueda = nombreProductoBusqueda + ") ";
                Map.put("nombreProducto", nombreProductoBusqueda);
            } else {
                Map.put("nombreProducto", "");
            }



            if(estado.getSelectedIndex()==0){
                Map.put("activo", "AND f.activo = 'A' ");
            }else if(estado.getSelectedIndex()==1){
                Map.put("activo", "AND f.activo = 'I' ");
            }else{
                Map.put("activo", "");
            }

            if (((beansSucursales) nombreSucursal.getSelectedItem()).getNombre().equals("- Todas -")) {
                Map.put("IdSucursal", "");
            } else {
                // The id is appended without quotes; "- Todas -" leaves the filter empty so all
                // branches are included.
                Map.put("IdSucursal", " AND a.ID_SUCURSAL =" + ((beansSucursales) nombreSucursal.getSelectedItem()).getId() + " ");
            }

            // This local connection hides the field conn; only this method's report run uses it.
            Connection conn = null;
            Boolean bandDesconectar = false;
            // On a decentralised database, a branch whose connection differs from the main one
            // gets its own connection from LogIn.getcon, and the flag marks it for closing.
            // Otherwise the shared FrameMain.conn is used and left open.
            if (!ConstantesSistema.getES_BASE_CENTRALIZADA() && !ConnectionTools.esConexionIgual(FrameMain.conn, FrameMain.IdSucursal, ((beansSucursales) nombreSucursal.getSelectedItem()).getId())) {
                conn = LogIn.getcon(((beansSucursales) nombreSucursal.getSelectedItem()).getConexion());
                bandDesconectar = true;
            } else {
                conn = FrameMain.conn;
            }



            System.out.println(Map);

            ReportManager rm = new ReportManager();
            rm.ExecuteReport("ReporteAdValorem", formatoSalida.getSelectedItem().toString(), Map, conn, 0, new Vector());

            // Only the connection opened here is closed; closing FrameMain.conn would break the
            // rest of the application.
            if (bandDesconectar) {
                conn.close();
            }

        } catch (Exception e1) {
            // Errors, including a failed report or connection, are only printed to the console,
            // and the user sees no message.
            System.out.println(e1);
        }

    }

    private void jButton3_actionPerformed(ActionEvent e) {
        // Opens a modal product list with nombreProducto in the second text-field slot; the other
        // slots get new JTextFields that this frame never shows.
        ListaProductos listaProductos = new ListaProductos(new Frame(), "", true, conn, new JTextField(),nombreProducto, new JTextField(),new JTextField());
        listaProductos.setVisible(true);
    }

    private void idProducto_keyReleased(KeyEvent e) {

    }

    private void jButton4_actionPerformed(ActionEvent e) {
        // Same dialog as jButton3_actionPerformed, but idProducto fills the first slot, so a
        // chosen product lands in the code field that the report resolves through
        // getProductosPorCodigos.
        ListaProductos listaProductos = new ListaProductos(new Frame(), "", true, conn, idProducto,new JTextField(), new JTextField(),new JTextField());
        listaProductos.setVisible(true);
    }
    private Vector vecUnidadesMedidas=new Vector();
    private Vector vecUnidadesMedidasValores=new Vector();
    private Vector vecUnidadesMedidasOperadores=new Vector();
    private ConstantesSistema Constantes=new ConstantesSistema();
}
