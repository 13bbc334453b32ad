/*
 * Swing window that gathers a cash-closing number, two dates, a branch and an output format, and
 * runs the "ReporteVentasPorCorteCajaJDR" report through ReportManager. The constructor fills and
 * selects the branch combo from the lists held in FrameMain and locks it without permission "128".
 * It then lays out the controls and queries the operation types for the current branch. A button
 * click checks that the first date picker has a value and turns each input into a report
 * parameter, several of them SQL fragments or quoted literals. It then runs the report on the
 * connection passed to the constructor.
 */
package Reportes;

import EllaVex.beansTipoDocumentos;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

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

public class ReporteVentasPorCorteCajaJDR extends JFrame {
    
    /**
     * Date pickers format their text as yyyy/MM/dd, and that text goes into the report parameters
     * unchanged; calendarPanel is the only date the button requires.
     */
    private JPanelDatePicker calendarPanel=new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2=new JPanelDatePicker("yyyy/MM/dd");
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JButton jButton1 = new JButton();
    /**
     * Set from the constructor argument; the button handler and loadTipoOperaciones both use it.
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
    private JLabel jLabel6 = new JLabel();
    private JTextField nCorte = new JTextField();
    private ApplicationMessages Ap = new ApplicationMessages();
    private JLabel jLabel1;
    private JLabel jLabel2;
    public ReporteVentasPorCorteCajaJDR(Connection conn, String IdSucursal, String NombreSucursal) {
        try {
            // The combo is filled from FrameMain.nombreCambioSucursal, and the handler later reads
            // ids from FrameMain.idCambioSucursal at the same index, so both lists must stay in
            // the same order.
            Gt.copiarComboBox(nombreSucursal,FrameMain.nombreCambioSucursal);
            nombreSucursal.setSelectedIndex(FrameMain.idCambioSucursal.indexOf(
            FrameMain.IdSucursal));
            // ValidarOpcion uses the conn argument because the field is not assigned yet; without
            // permission "128" the user stays on the preselected current branch.
            if(!FrameMain.s.ValidarOpcion("128",
            FrameMain.idUsuario,
            conn,false,false))
            {
            
            nombreSucursal.setEnabled(false);
            
            }
        jbInit();
        setResizable(false);
        this.IdSucursal=IdSucursal;
        this.NombreSucursal=NombreSucursal;
        // Must be assigned before loadTipoOperaciones, which runs its query through the field.
        this.conn = conn;                        
        loadTipoOperaciones();
        Gt.centerFrame(this);
          this.setIconImage(GeneralTools.iconoWifin);
        GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);
        }
        catch (Exception e) {
            
            // Any failure is only printed, so the window can still open with part of its setup
            // done.
            e.printStackTrace();
            
        }
    }
    private void jbInit() throws Exception {
        getContentPane().setLayout(xYLayout1);
        this.setTitle("Reporte Ventas por Corte de Caja");      
        
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        // jPanel1 shares xYLayout1 with the content pane, and every child is placed at fixed pixel
        // coordinates through XYConstraints.
        jPanel1.setLayout(xYLayout1); 
        this.setSize(445, 275);
        
        xYLayout1.setWidth(445);
        xYLayout1.setHeight(275);
        
        Icon splashIcon = LogIn.getImagenes().get(3);
        jButton1.setText("Generar Reporte");
        jButton1.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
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
        jLabel3.setText("Sucursal:");
        jLabel3.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        nombreSucursal.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jLabel11.setText("Formato:");
        jLabel11.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jLabel6.setText("Nº de Corte:");
        jLabel6.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
       
        jLabel1 = new JLabel();
        jLabel1.setText("Fecha Cierre:");
        jLabel1.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jLabel2 = new JLabel();
        jLabel2.setText("Fecha Apertura:");
        jPanel1.add(jLabel1, new XYConstraints(3, 63, 78, 16));
        jPanel1.add(nCorte, new XYConstraints(108, 8, 110, 20));
        jPanel1.add(jLabel6, new XYConstraints(3, 13, 75, 15));        
        jPanel1.add(formatoSalida, new XYConstraints(108, 108, 190, 20));
        jPanel1.add(jLabel11, new XYConstraints(3, 108, 75, 15));
        jPanel1.add(nombreSucursal, new XYConstraints(108, 83, 190, 20));
        jPanel1.add(jLabel3, new XYConstraints(3, 88, 75, 15));
        // calendarPanel sits at y=33, beside the "Fecha Apertura" label at y=38; calendarPanel2
        // sits at y=58, beside "Fecha Cierre" at y=63.
        jPanel1.add(calendarPanel, new XYConstraints(108, 33, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(108, 58, 110, 20));
        jPanel1.add(jLabel2, new XYConstraints(3, 38, 80, 15));
        
        
        
        jPanel5.add(jLabel5, null);
        getContentPane().add(jPanel5, new XYConstraints(10, 5, 105, 230));
        jPanel4.add(jButton1, new XYConstraints(108, 3, 130, 25));
        getContentPane().add(jPanel4, new XYConstraints(120, 195, 315, 40));
        getContentPane().add(jPanel1, new XYConstraints(120, 5, 315, 185));
        calendarPanel.setTextFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new java.awt.Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        // Read-only text means a date can only come from the picker, so its text keeps the
        // yyyy/MM/dd form.
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new java.awt.Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setTextFieldEditable(false);
        
    }


    private void jButton1_actionPerformed(ActionEvent e) {
    
        // Only calendarPanel is mandatory; an empty calendarPanel2 is sent as a quoted empty
        // literal further down.
        if(calendarPanel.getText().length()==0) {
        
        Ap.GetMessage("Debe de seleccionar la fecha de cierre.",JOptionPane.INFORMATION_MESSAGE, "");
        
        return;
        
        }
        try {
        
        GeneralTools g = new GeneralTools();
        
            
        Map map = new HashMap();
            // Index 0 sends the two-character text '' rather than an id; any other index sends the
            // matching FrameMain.idCambioSucursal entry followed by a space.
            if(nombreSucursal.getSelectedIndex()==0)
            {
            map.put("IdSucursal", "''");    
            }
            else
            {
            map.put("IdSucursal", FrameMain.idCambioSucursal.elementAt(nombreSucursal.
            getSelectedIndex())+" ");
            }
        map.put("NombreSucursal", nombreSucursal.getSelectedItem().toString());
        // An empty field adds no filter. Otherwise the text is trimmed and parsed to a long, so
        // "42" becomes " AND a.id_cierre_caja = 42 ". A non-numeric or all-blank entry throws
        // NumberFormatException, which the catch below shows to the user.
        if(nCorte.getText().length()==0){ map.put("idCierre"," ");}
        else{ map.put("idCierre"," AND a.id_cierre_caja = "+Long.parseLong(nCorte.getText().trim())+" ");}        
        
        
        // Key "fecha" carries the calendarPanel text as entered, e.g. a yyyy/MM/dd string.
        map.put("fecha", calendarPanel.getText());
         map.put("fecha", calendarPanel.getText());
         // The report receives fechaCierre either as the literal '' or as the calendarPanel2 text.
         if(calendarPanel2.getText().equals("")){ map.put("fechaCierre", "''");}
         else{ map.put("fechaCierre", calendarPanel2.getText());}
        
        System.out.println(map);
            ReportManager rm = new ReportManager();
            // The empty Vector and the 0 are passed as they are; the report runs on the frame's
            // connection, not a branch-specific one.
            rm.ExecuteReport("ReporteVentasPorCorteCajaJDR", formatoSalida.getSelectedItem().toString(),
            map, conn, 0, new java.util.Vector<beansTipoDocumentos>());
        }
        catch (Exception e1) {
        
        e1.printStackTrace();
        // Parse and report errors reach the user only as the exception text in a dialog.
        Ap.GetMessage(e1.toString(),JOptionPane.INFORMATION_MESSAGE, "Error");
        
        }
    }

    
    /**
     * Reads the print settings for operation types 2, 3, 11 and 17 of the current branch, taking
     * the branch id from FrameMain.IdSucursal rather than the IdSucursal field. Each row fills a
     * new beansTipoDocumentos.
     */
    private void  loadTipoOperaciones()   { 
    
        try {        
               
        
        java.sql.Statement stmt = conn.createStatement();
        // The branch id is concatenated directly into the SQL, so it must be a plain numeric value
        // for the statement to parse.
        String sql = "Select a.id_tipo_operacion, a.nombre_tipo_operacion,b.documento_impresion,a.columna_correlativo,b.documento_impresion,b.jasper,a.maximo_lineas, a.impresor from far_tipo_operaciones a, far_tipo_operaciones_impresiones b where a.id_tipo_operacion=b.id_tipo_operacion and b.id_sucursal="+FrameMain.IdSucursal+" and a.id_tipo_operacion in (2,3,11,17) order by id_TIPO_OPERACION";
        System.out.println(sql);
        beansTipoDocumentos bean = new beansTipoDocumentos();
        bean.setNombreTipoDocumento("");
        bean.setIdTipoDocumento("");
        bean.setJasperPreCompilado("");
        bean.setImpresor("");
        bean.setJasperBlob(null);
        String codigo = "";
        java.sql.ResultSet rs = stmt.executeQuery(sql);
        while(rs.next()) {
        
        bean = new beansTipoDocumentos();
        bean.setNombreTipoDocumento(rs.getString("nombre_TIPO_OPERACION"));
        bean.setIdTipoDocumento(rs.getString("id_TIPO_OPERACION"));
        bean.setJasperPreCompilado(rs.getString("documento_impresion"));
        bean.setImpresor(rs.getString("IMPRESOR"));
        bean.setJasperBlob(rs.getBlob("jasper"));
        
        
        }
        // Reached only when the query succeeds; a failure skips the close calls and goes straight
        // to the error dialog.
        rs.close();
        stmt.close();
                        
        
        
            }
            catch (Exception e) {
            
            Ap.GetMessage(e.toString(),JOptionPane.INFORMATION_MESSAGE, "Error");
            
            }
        
        }
    
}
