/*
 * Builds a window that collects a date range, a branch, a profile, a client type, an output
 * format, an IVA choice, a sales channel and a set of warehouses, and then runs the
 * "ReporteVentasMesComisiones" report. The constructor fills the branch combo and preselects the
 * current branch. Unless the user has option "128", it locks the combo, then lays out the controls
 * and fills the other combos. Each change of branch reloads the warehouse list through
 * nombreSucursal_actionPerformed. The report button validates the inputs, turns the choices into a
 * parameter map of values and SQL fragments, and runs the report on the main connection or on one
 * opened to the chosen branch.
 */
package Reportes;

import Beans.beansCanalVenta;
import Beans.beansGenericoString;
import Beans.beansSucursales;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Tools.ApplicationMessages;
import Tools.ConnectionTools;
import Tools.ConstantesSistema;
import Tools.GeneralTools;
import Tools.ReportManager;
import Tools.ReportesListasSeleccion;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ReporteVentasComision extends JFrame {
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private JComboBox iva = new JComboBox();
    private JLabel lblIva = new JLabel();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JButton jButton1 = new JButton();
    private JPanel jPanel5 = new JPanel();
    private GridLayout gridLayout1 = new GridLayout();
    private JLabel jLabel5 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JComboBox nombreSucursal = new JComboBox();
    private JLabel jLabel6 = new JLabel();
    private JComboBox perfil = new JComboBox();
    private JLabel jLabel11 = new JLabel();
    private JComboBox formatoSalida = new JComboBox();
    private JLabel jLabel7 = new JLabel();
    private JComboBox idTipoCliente=new JComboBox();
    private JComboBox idCanalVenta=new JComboBox();
    private JLabel jLabel8 = new JLabel();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JList jlistBodegas = new JList();
    private JCheckBox cbDesglosar = new JCheckBox();
        Connection conn=null;
        private String IdSucursal="";
        private String NombreSucursal="";
        private GeneralTools Gt=new GeneralTools();
        private Icon splashIcon = LogIn.getImagenes().get(3);
        /**
         * Helper that fills the warehouse list for a branch and reads back its selected values for
         * the report map.
         */
        private ReportesListasSeleccion listrep = new ReportesListasSeleccion();

    /**
     * The branch combo is filled before jbInit attaches its action listener, so the preselection
     * below does not reload the warehouses. The explicit call at the end does that, after conn has
     * been stored.
     */
    public ReporteVentasComision(Connection conn,String IdSucursal,String NombreSucursal) {
        try {
            // On a centralized base, row 0 reads "- Todas -" and means every branch. Otherwise it
            // reads "- Seleccione -" and the report button rejects it.
            Gt.loadSucursales(conn, nombreSucursal, ConstantesSistema.getES_BASE_CENTRALIZADA()?"- Todas -":"- Seleccione -");
            // The current branch is selected by passing a new bean built from
            // FrameMain.IdSucursal. Which row matches depends on how beansSucursales compares for
            // equality.
            nombreSucursal.setSelectedItem(new beansSucursales(FrameMain.IdSucursal,"","0.0.0.0"));
            // Users without option "128" get a disabled combo, which keeps the report on the
            // preselected branch.
            if (!FrameMain.s.ValidarOpcion("128",FrameMain.idUsuario,conn,false,false)) {
                nombreSucursal.setEnabled(false);
            }
            jbInit();
            this.setResizable(false);
            this.IdSucursal=IdSucursal;
            this.NombreSucursal=NombreSucursal;
            this.conn=conn;
            Gt.loadPerfiles(conn,perfil,"-- Todos --");
            Gt.centerFrame(this);
            setIconImage(Gt.iconoWifin);
            Gt.loadTipoClientes(conn,idTipoCliente,"-- Todos --");
            Gt.setRendererFormatosSalidasReportes(formatoSalida);
            // Row 0 "Si" and row 1 "No" are mapped to the "iva" report parameter in
            // jButton1_actionPerformed.
            iva.addItem("Si");
            iva.addItem("No");
            jLabel5.setIcon(splashIcon);
            Gt.loadCanalVenta(conn,idCanalVenta);
            // This fills the warehouse list for the preselected branch. The call needs conn, which
            // is only assigned a few lines above.
            nombreSucursal_actionPerformed(null);            
        }
        catch(Exception e) {
            // A failure here is only printed, so the window may open with some combos empty.
            e.printStackTrace();
        }
    }

    /**
    * Component initialization
    *
    */
    private void jbInit() throws Exception  {
        getContentPane().setLayout(xYLayout1);
        setTitle("Reporte Ventas Comision");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        setSize(429,442);
        xYLayout1.setWidth(429);
        xYLayout1.setHeight(409);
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
        jLabel3.setText("Sucursal:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreSucursal.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreSucursal.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                nombreSucursal_actionPerformed(e);
            }
        });
        jLabel6.setText("Perfil:");
        jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel11.setText("Formato:");
        jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel7.setText("Tipo cliente:");
        jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel8.setText("Canales Venta:");
        jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
        cbDesglosar.setText("Desglosar FP:");
        calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new java.awt.Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new java.awt.Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setTextFieldEditable(false);
        lblIva.setText("c/IVA:");
        lblIva.setFont(new Font("Tahoma", Font.PLAIN, 13));
        iva.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel1.add(cbDesglosar,  new XYConstraints(188, 158, 95, 20));
        jScrollPane1.getViewport().add(jlistBodegas, null);
        jPanel1.add(jScrollPane1,  new XYConstraints(3, 208, 280, 120));
        jPanel1.add(jLabel8,  new XYConstraints(3, 183, 87, 16));
        jPanel1.add(idCanalVenta,  new XYConstraints(93, 183, 190, 20));
        jPanel1.add(idTipoCliente,  new XYConstraints(93, 108, 190, 20));
        jPanel1.add(jLabel7,  new XYConstraints(3, 113, 85, 15));
        jPanel1.add(formatoSalida,  new XYConstraints(93, 133, 190, 20));
        jPanel1.add(jLabel11,  new XYConstraints(3, 138, 75, 15));
        jPanel1.add(lblIva,  new XYConstraints(3, 163, 75, 15));
        jPanel1.add(iva,  new XYConstraints(93, 158, 90, 20));
        jPanel1.add(perfil,  new XYConstraints(93, 83, 190, 20));
        jPanel1.add(jLabel6,  new XYConstraints(3, 88, 85, 15));
        jPanel1.add(nombreSucursal,  new XYConstraints(93, 58, 190, 20));
        jPanel1.add(jLabel3,  new XYConstraints(3, 63, 75, 15));
        jPanel1.add(jLabel2, new XYConstraints(3, 38, 75, 15));
        jPanel1.add(jLabel1, new XYConstraints(3, 13, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(93, 8, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(93, 33, 110, 20));
        jPanel5.add(jLabel5, null);
        getContentPane().add(jPanel5, new XYConstraints(10, 5, 105, 370));
        getContentPane().add(jPanel1, new XYConstraints(120, 5, 295, 340));
        getContentPane().add(jButton1, new XYConstraints(120, 350, 295, 25));
        // The sales-channel combo and its label are shown only when the digital-zone module is
        // enabled. The combo is still filled in the constructor either way.
        if (FrameMain.permisoModulos.isModuloZonaDigital()) {
            idCanalVenta.setVisible(true);
            jLabel8.setVisible(true);            
        }
        else {
            idCanalVenta.setVisible(false);
            jLabel8.setVisible(false);            
        }
    }

    /**
     * The checks run in order: start date, end date, date order, then branch. Each one shows a
     * message and returns, so no report runs until all of them pass.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
      ApplicationMessages Ap=new ApplicationMessages();
      if (calendarPanel.getText().length()==0) {
          Ap.GetMessage("Debe de seleccionar la fecha de inicio.",
                        1, "");
          return;
      }
      if (calendarPanel2.getText().length()==0) {
          Ap.GetMessage("Debe de seleccionar la fecha de fin.",
                        1, "");
          return;
      }
      // The dates are compared as text. This works because the "yyyy/MM/dd" pattern pads months
      // and days to two digits, so "09" sorts before "10".
      if (calendarPanel.getText().compareTo(calendarPanel2.getText())>0){
          Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.",
                        1, "");
          return;
      }
      // Row 0 is only allowed on a centralized base, where it stands for all branches.
      if (nombreSucursal.getSelectedIndex()==0 && !ConstantesSistema.getES_BASE_CENTRALIZADA()) {
         Ap.GetMessage("Debe de seleccionar una sucursal.",1,"");
         return;
      }
      try {
          HashMap map=new HashMap();
          map.put("FechaInicio",calendarPanel.getText());
          map.put("FechaFin",calendarPanel2.getText());
          map.put("RangoFecha",calendarPanel.getText()+"-"+calendarPanel2.getText());
          map.put("perfil",perfil.getSelectedIndex()==0?"":((beansGenericoString)perfil.getSelectedItem()).getId());
          map.put("tipoCliente",idTipoCliente.getSelectedIndex()==0?"":"AND C.ID_TIPO_CLIENTE = "+((beansGenericoString)idTipoCliente.getSelectedItem()).getId());
          // Row 0 ("Si") sends the text "0" and row 1 ("No") sends "A.IVA". The report receives
          // this text as a parameter.
          map.put("iva",iva.getSelectedIndex()==0?"0":"A.IVA");
          // The branch condition is empty when row 0 is chosen. Otherwise it carries the branch id
          // with spaces around it, so it can be joined to the other conditions.
          map.put("IdSucursal",nombreSucursal.getSelectedIndex()==0?"":" AND A.ID_SUCURSAL = "+((beansSucursales)nombreSucursal.getSelectedItem()).getId()+" ");
          // The branch name is sent as the row's text, which is "- Todas -" or "- Seleccione -"
          // when row 0 is chosen.
          map.put("NombreSucursal",nombreSucursal.getSelectedItem().toString());
          System.out.println("lista de sucursales "+listrep.getAllSelectedValues(jlistBodegas));
          // The warehouse parameter is whatever ReportesListasSeleccion builds from the rows
          // selected in the list.
          map.put("IdBodega",listrep.getAllSelectedValues(jlistBodegas));
          
          map.put("idCanalVenta",idCanalVenta.getSelectedIndex()==0?"": " AND A.ID_CANAL_VENTA = "+(idCanalVenta.isEnabled()?((beansCanalVenta)idCanalVenta.getSelectedItem()).getId()+" ":null));
          
          // This local connection hides the conn field, so the field connection is not what the
          // report runs on.
          Connection conn=null;
          Boolean bandDesconectar=false;
          // On a non-centralized base, a branch whose connection differs from the main one gets
          // its own connection, opened from the branch's connection data. That connection is
          // marked for closing. In every other case the shared main connection is used.
          if (!ConstantesSistema.getES_BASE_CENTRALIZADA() && !ConnectionTools.esConexionIgual(FrameMain.conn, FrameMain.IdSucursal,((beansSucursales)nombreSucursal.getSelectedItem()).getId())){
            conn=LogIn.getcon(((beansSucursales)nombreSucursal.getSelectedItem()).getConexion());
            bandDesconectar=true;
          }
          else {
                conn=FrameMain.conn;
          }
          System.out.println(map);
          ReportManager rm = new ReportManager();
          rm.ExecuteReport("ReporteVentasMesComisiones", formatoSalida.getSelectedItem().toString(), map, conn, 0,
                          new Vector());
          // Only a connection opened just above is closed. The shared main connection is left open
          // for the rest of the application.
          if (bandDesconectar){
              conn.close();
          }
    }
    catch(Exception e1) {
        // Errors from connecting or from running the report are shown to the user with the
        // exception's message.
        Ap.getMensajeError(e1.getMessage());
    }
  }

    /**
     * The warehouse list is refilled from the field connection for the id of the selected branch.
     * This runs on every change of branch and once from the constructor.
     */
    private void nombreSucursal_actionPerformed(ActionEvent e) {
        listrep.getSucursalBodegas(conn, jlistBodegas, ((beansSucursales)nombreSucursal.getSelectedItem()).getId());
    }
}
