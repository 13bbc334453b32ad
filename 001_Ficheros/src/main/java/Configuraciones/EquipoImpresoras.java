/*
 * Builds a dialog that records, for this machine, which installed printers print invoices and
 * tickets, whether it is a cash register, and its series, register number and screen-duplication
 * flag. The constructor lays out the form, puts the local host name in the machine field, adds the
 * three register choices, reads the register and duplication flags for that host, then fills the
 * printer lists and, for a machine already set up, preselects the stored values. The host name
 * must be set before SelectValue runs, because the query filters on it, and the register choices
 * must exist before any value can be selected. Saving validates the form and then inserts or
 * updates the setup through ConfiguracionesClass; after an update it can close every frame and
 * open a new FrameMain.
 */
package Configuraciones;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class EquipoImpresoras extends JDialog {
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JTextField txtEquipo = new JTextField();
    private JComboBox jComboBox1 = new JComboBox();
    private JComboBox cmbImFacturas = new JComboBox();
    private JComboBox cmbImTickets = new JComboBox();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JButton btnGuardar = new JButton();
    private JLabel jLabel4 = new JLabel();
    private JTextField serie = new JTextField();
    private JComboBox esCaja = new JComboBox();
    private JLabel jLabel5 = new JLabel();
    private JLabel jLabel6 = new JLabel();
    private JCheckBox chkDuplicarPantalla = new JCheckBox();
    private JLabel jLabel7 = new JLabel();
    private JTextField numCaja = new JTextField();
    /**
     * Shared by SelectValue, loadPrinters and the save handler, and reused by the FrameMain
     * created on restart.
     */
    private Connection conn = null;
    public String IdSucursal = "0";
    /**
     * True means a stored setup exists: saving updates instead of inserting, the stored values are
     * preselected, and the close button works.
     */
    private boolean impresoraConfigurada;
    GeneralTools Gt = new GeneralTools();
    ApplicationMessages Apm = new ApplicationMessages();
    private Icon save = new ImageIcon(getClass().getResource("Imagenes/disk_blue.png"));

    public EquipoImpresoras(Frame parent, String title, boolean modal, Connection conn,
                            String IdSucursal, boolean impresoraConfigurada) {
        super(parent, title, modal);

        try {
            this.conn = conn;
            this.IdSucursal = IdSucursal;
            this.impresoraConfigurada = impresoraConfigurada;
            jbInit();
            this.setResizable(false);
            Gt.centerFrame(this);
            LlenarCampoEquipo();
            
            this.setIconImage(GeneralTools.iconoWifin);
            esCaja.addItem("-- Seleccione --");
            esCaja.addItem("Si");
            esCaja.addItem("No");
            SelectValue();
            loadPrinters();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The local host name fills the read-only machine field, and that field's text is the key for
     * the flag query, the insert and the update.
     */
    public void LlenarCampoEquipo() throws UnknownHostException{
        String NombreEquipo = InetAddress.getLocalHost().getHostName();
        txtEquipo.setText(NombreEquipo);
    }

    /**
     * Each list starts with an empty entry at index 0, which the save check treats as "no printer
     * chosen". With two services A and B, each list holds "", A, B.
     */
    private void loadPrinters() throws UnknownHostException {
        PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
        int selectedService = 0;
        cmbImFacturas.addItem("");
        cmbImTickets.addItem("");
        for (int i=0; i < services.length; i++){
            cmbImFacturas.addItem(services[i].getName());
            cmbImTickets.addItem(services[i].getName());
        }
                
        // The vector is read by position: 0 invoice printer, 1 ticket printer, 2 series, 3
        // register flag, 4 register number. A stored printer name that no installed service
        // matches leaves that non-editable list on its current entry.
        if (impresoraConfigurada){
            ConfiguracionesClass cc = new ConfiguracionesClass(conn);
            Vector imp = new Vector();
            imp = cc.ObtenerImpresoresConfigurados(IdSucursal);
            cmbImFacturas.setSelectedItem(imp.get(0).toString());
            cmbImTickets.setSelectedItem(imp.get(1).toString());
            serie.setText(imp.get(2).toString());
            // The stored register flag is passed as an object and matched by equals against the
            // "Si" and "No" items; a change here fires esCaja_itemStateChanged.
            esCaja.setSelectedItem(imp.get(3));
            numCaja.setText(imp.get(4).toString());
        }

    }
    
    /**
     * Reads the register and duplication flags for this host and the active branch; the branch id
     * comes from FrameMain.IdSucursal, not from this dialog's IdSucursal field.
     */
    public void SelectValue() {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // GROUP BY on the machine name folds the rows to one per host, and ifnull turns a
            // missing duplication value into false.
            String sql = "SELECT B.ES_CAJA, ifnull(B.PANTALLA_DUPLICADA, false) as PANTALLA_DUPLICADA FROM far_sucursales_impresores B where  B.ID_SUCURSAL = " + FrameMain.IdSucursal + " AND B.NOMBRE_EQUIPO = ? GROUP BY B.NOMBRE_EQUIPO ";
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, txtEquipo.getText());
            rs = stmt.executeQuery();
            System.out.print(sql);
            // Selecting "Si" fires the item listener, which enables the checkbox. Selecting "No"
            // makes the listener clear it, and the next line then sets it from the row. With no
            // row, both controls keep their defaults.
            while (rs.next()){ 
                esCaja.setSelectedItem(rs.getString("ES_CAJA"));
                chkDuplicarPantalla.setSelected(rs.getBoolean("PANTALLA_DUPLICADA"));
            }                                  
            rs.close();
            stmt.close();
        } catch (SQLException e) {
            System.out.println(e);
            Apm.GetMessage("No se pudo leer la configuración de caja del equipo.", 1, "");
        } finally {
            // Closing an already closed JDBC result set or statement has no effect, so these calls
            // only matter when an exception skipped the closes in the try block.
            try { if (rs != null) rs.close(); } catch (SQLException ex) { System.out.println(ex); }
            try { if (stmt != null) stmt.close(); } catch (SQLException ex) { System.out.println(ex); }
        }
    }

    /**
     * The content pane uses absolute positions for the two panels, and XYLayout places each
     * control at fixed pixel coordinates inside them.
     */
    private void jbInit() throws Exception {
        this.setSize(new Dimension(477, 245));
        getContentPane().setLayout(null);
        this.setTitle("Asignación Impresor");
        addWindowListener(new WindowAdapter() {
                              public void windowClosing(WindowEvent e) {
                                  this_windowClosing(e);
                              }
                          });
        jPanel1.setBounds(new Rectangle(5, 5, 465, 165));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jLabel1.setText("Equipo:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("Impresor Facturas:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel3.setText("Impresor Tickets:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        txtEquipo.setFont(new Font("Tahoma", Font.PLAIN, 13));
        txtEquipo.setEditable(false);
        cmbImFacturas.setFont(new Font("Tahoma", Font.PLAIN, 13));
        cmbImTickets.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel2.setBounds(new Rectangle(10, 180, 460, 35));
        jPanel2.setLayout(xYLayout2);
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        btnGuardar.setText("Guardar");
        btnGuardar.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnGuardar.setIcon(save);
        btnGuardar.addActionListener(new ActionListener() {
                                         public void actionPerformed(ActionEvent e) {
                                             btnGuardar_actionPerformed(e);
                                         }
                                     });
        jLabel4.setText("Serie Maquina:");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        serie.setFont(new Font("Tahoma", Font.PLAIN, 13));
        esCaja.setFont(new Font("Tahoma", Font.PLAIN, 13));
        esCaja.addActionListener(new ActionListener() {
                                     public void actionPerformed(ActionEvent e) {
                                         esCaja_actionPerformed(e);
                                     }
                                 });
        esCaja.addItemListener(new ItemListener() {
                                   public void itemStateChanged(ItemEvent e) {
                                       esCaja_itemStateChanged(e);
                                   }
                               });
        jLabel5.setText("Es Caja:");
        jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel6.setText("Duplicar Pantalla:");
        jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel1.add(numCaja,  new XYConstraints(338, 108, 115, 20));
        jPanel1.add(jLabel7,  new XYConstraints(268, 113, 70, 15));
        jPanel1.add(chkDuplicarPantalla, new XYConstraints(133, 133, 20, 20));
        jPanel1.add(jLabel6, new XYConstraints(8, 138, 120, 15));
        jPanel1.add(jLabel5, new XYConstraints(8, 13, 120, 15));
        jPanel1.add(esCaja, new XYConstraints(133, 8, 155, 20));
        jPanel1.add(serie, new XYConstraints(133, 108, 130, 20));
        jPanel1.add(jLabel4, new XYConstraints(8, 113, 120, 15));
        jPanel1.add(cmbImTickets, new XYConstraints(133, 83, 320, 20));
        jPanel1.add(cmbImFacturas, new XYConstraints(133, 58, 320, 20));
        jPanel1.add(txtEquipo, new XYConstraints(133, 33, 155, 20));
        jPanel1.add(jLabel3, new XYConstraints(8, 88, 115, 15));
        jPanel1.add(jLabel2, new XYConstraints(8, 63, 120, 15));
        jPanel1.add(jLabel1, new XYConstraints(8, 38, 120, 15));
        jPanel2.add(btnGuardar, new XYConstraints(3, 3, 450, 25));
        getContentPane().add(jPanel2, null);
        getContentPane().add(jPanel1, null);
        // The checkbox starts disabled; only choosing "Si" enables it.
        chkDuplicarPantalla.setEnabled(false);
        jLabel7.setText("No Caja:");
        jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // On a first setup the close button is ignored and the window-closing handler does
        // nothing, so saving is the only way the dialog disposes itself.
        if (!impresoraConfigurada)
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        
        
    }

    /**
     * Checks run in order and stop at the first failure. For "Si", both printers and the register
     * number are required. Then the placeholder at index 0 is rejected. For "No", empty printer
     * entries pass.
     */
    private void btnGuardar_actionPerformed(ActionEvent e) {
        // The placeholder is not "Si", so it skips the printer checks and is caught by the index
        // check below.
        if (esCaja.getSelectedItem().toString().equals("Si")){
            if (cmbImFacturas.getSelectedIndex() == 0){
                Apm.GetMessage("Debe de seleccionar la impresora de facturas.", 1, "");
                return;
            }   
            if (cmbImTickets.getSelectedIndex() == 0){
                Apm.GetMessage("Debe de seleccionar la impresora de tickets.", 1, "");
                return;
            }
            if (numCaja.getText().toString().equals("")){
                Apm.GetMessage("Debe de agregar el numero de caja.", 1, "");
                return;
            }
        }
        if (esCaja.getSelectedIndex() == 0){
            Apm.GetMessage("Debe de seleccionar si el equipo es una caja (POS de venta).", 1, "");
            return;
        }

    ConfiguracionesClass cc = new ConfiguracionesClass(conn);
    // The insert call sends the branch, host, both printer names, register number and register
    // flag. The series and duplication flag are not sent here, though the update path sends both.
    if (!impresoraConfigurada){
    cc.GuardarNuevoEquipoImpresor(IdSucursal,txtEquipo.getText(),
                                      cmbImFacturas.getSelectedItem().toString(), 
                                      cmbImTickets.getSelectedItem().toString(),
                                      numCaja.getText(),
                                      esCaja.getSelectedItem().toString());
        Apm.GetMessage("Impresores Configurados con Exito", 3, "Información");
        dispose();
    } else {
        // An update happens only after the user confirms, and the restart offer follows only that
        // update.
        boolean tr = Apm.GetMessage("¿Esta seguro de Cambiar los Impresores Predeterminados", 4, "Confirmación");
        if(tr){
        cc.UpdateImpresoresConfigurados(IdSucursal,txtEquipo.getText(),
                                          cmbImFacturas.getSelectedItem().toString(), 
                                          cmbImTickets.getSelectedItem().toString(),
                                          serie.getText(),
                                          esCaja.getSelectedItem().toString(),
                                          chkDuplicarPantalla.isSelected(),
                                          numCaja.getText());
            Apm.GetMessage("Impresores Configurados con Exito", 3, "Información");    
            dispose();
            if (FrameMain.Ap.GetMessage("El sistema debe de reiniciarse para que los cambios sean efectuados, desea reiniciar ahora ?", 4, "")){
                // Restart: close every open frame and open a new main frame
                Frame fr[] = JFrame.getFrames();
                for (int i=0; i <fr.length; i++){
                    System.out.println(fr[i].getName());
                     fr[i].dispose();
                }
                FrameMain f = new FrameMain(conn,FrameMain.IdSucursal, FrameMain.idUsuario, FrameMain.NombreSucursal, new Vector(), FrameMain.granContribuyente, FrameMain.nombreCambioSucursal, FrameMain.idCambioSucursal, FrameMain.granContribuyenteCambioSucursal, FrameMain.vectorIpConexion, FrameMain.idTipoCajaCambioSucursal, FrameMain.validarInventarioCambioSucursal, FrameMain.cargarInventarioCambioSucursal, FrameMain.tipoImpresionTicketsCambioSucursal, FrameMain.validarTamanoOrdenEnvio, FrameMain.vendedorEnFactura, FrameMain.modoImpresionFacturas);
                f.setVisible(true);
            }
        }
    }
    
    }

    private void this_windowClosing(WindowEvent e) {

    }

    private void esCaja_actionPerformed(ActionEvent e) {
   
    }

    /**
     * "Si" unlocks the series, both printer lists and the duplication checkbox. "No" locks them
     * and clears the series and checkbox, so those values are empty or false on the next save. The
     * placeholder changes nothing, and the register number field is never touched here.
     */
    private void esCaja_itemStateChanged(ItemEvent e) {
        if (esCaja.getSelectedItem().toString().equals("Si")){
            serie.setEnabled(true);
            serie.setEditable(true);
            serie.setVisible(true);
            cmbImFacturas.setEnabled(true);
            cmbImTickets.setEnabled(true);
            chkDuplicarPantalla.setEnabled(true);            
        } else if (esCaja.getSelectedItem().toString().equals("No")) {
            serie.setEnabled(false);
            serie.setText("");
            serie.setEditable(false);
            cmbImFacturas.setEnabled(false);
            cmbImTickets.setEnabled(false);
            chkDuplicarPantalla.setEnabled(false);
            chkDuplicarPantalla.setSelected(false);
        } 
    }
}
