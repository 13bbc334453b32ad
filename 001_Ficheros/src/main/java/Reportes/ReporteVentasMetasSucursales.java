/*
 * Builds a fixed-size window that collects a date range, a branch, an IVA choice and an output
 * format, then runs the "ReporteMetasSucursal" report for that branch. The constructor fills and
 * preselects the branch list from shared FrameMain state and may lock it by user permission.
 * jbInit then lays out the widgets. The button handler validates the inputs and turns them into
 * report parameters, some of them ready-made SQL fragments. It uses FrameMain's shared connection
 * for the logged-in branch, or opens a connection from the branch's stored address and closes it
 * after the report runs.
 */
package Reportes;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ReporteVentasMetasSucursales  extends  JFrame{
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
	private String IdSucursal ="";
	private String NombreSucursal ="";
	private GeneralTools Gt = new GeneralTools();
	private JLabel jLabel3 = new JLabel();
	/**
	 * Its item order must line up with FrameMain.idCambioSucursal and FrameMain.vectorIpConexion,
	 * because the handler uses the selected index to read the branch id and the server address
	 * from those vectors.
	 */
	private JComboBox nombreSucursal = new JComboBox();
	private JLabel jLabel11 = new JLabel();
	private JComboBox formatoSalida = new JComboBox();
    private JLabel jLabel4 = new JLabel(); //se agrega parametro para imprimirse o no el IVA
    private JComboBox comboIVA = new JComboBox();  

	public ReporteVentasMetasSucursales(Connection conn, String IdSucursal, String NombreSucursal) {
          try{
              // The items are copied before anything is selected, so the index lookup on the next
              // line refers to this combo's own copy of the list.
              Gt.copiarComboBox(nombreSucursal,FrameMain.nombreCambioSucursal);	
              // Selects the position of the logged-in branch id within idCambioSucursal; if that
              // id is not in the vector, indexOf gives -1 and Swing leaves the combo with no
              // selection.
              nombreSucursal.setSelectedIndex(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal));
              // Uses the constructor parameter, because the conn field is not assigned until
              // later; without option "128" the branch stays fixed at the preselected one.
              if (!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false, false))
                nombreSucursal.setEnabled(false);          
              jbInit();
              this.setResizable(false);
              this.IdSucursal = IdSucursal;
              this.NombreSucursal = NombreSucursal;
              this.conn = conn;
              Gt.centerFrame(this);  
              this.setIconImage(Gt.iconoWifin);
              GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);
          }catch(Exception e){e.printStackTrace();}
	}
	/**
	 * Places every widget at absolute pixel positions: the icon panel on the left, the form panel
	 * on the upper right and the button panel below it, inside a 426x275 window.
	 */
	private void jbInit() throws Exception {
		this.getContentPane().setLayout( xYLayout1 );
		this.setTitle("Reporte Ventas por Metas");
                jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
                jPanel1.setLayout(xYLayout1);
                this.setSize(426, 275);
                xYLayout1.setWidth(426);
                xYLayout1.setHeight(275);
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
                nombreSucursal.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
                jLabel11.setText("Formato:");
                jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));              
                jLabel4.setText("Con IVA: ");
                jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
                comboIVA.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
                
                calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
                // Gives the picker's built-in label no space, so only the JLabel placed beside it
                // in jPanel1 is shown.
                calendarPanel.setLabelPreferedSize(new Dimension(0,0));
                calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
                calendarPanel.setTextFieldEditable(false);
                calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
                calendarPanel2.setLabelPreferedSize(new Dimension(0,0));
                calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
                calendarPanel2.setTextFieldEditable(false);
                                
                jPanel1.add(comboIVA, new XYConstraints(93, 88, 45, 20));                
                jPanel1.add(jLabel4, new XYConstraints(3, 93, 55, 15));
                jPanel1.add(formatoSalida, new XYConstraints(93, 118, 190, 20));
                jPanel1.add(jLabel11, new XYConstraints(3, 123, 75, 15));
                jPanel1.add(nombreSucursal, new XYConstraints(93, 58, 190, 20));
                jPanel1.add(jLabel3, new XYConstraints(3, 63, 75, 15));
                jPanel1.add(jLabel2, new XYConstraints(3, 38, 75, 15));
                jPanel1.add(jLabel1, new XYConstraints(3, 13, 75, 15));
                jPanel1.add(calendarPanel, new XYConstraints(93, 8, 110, 20));
                jPanel1.add(calendarPanel2, new XYConstraints(93, 33, 110, 20));                  
		jPanel5.add(jLabel5, null);
		this.getContentPane().add(jPanel5, new XYConstraints(10, 5, 105, 230));
		jPanel4.add(jButton1, new XYConstraints(71, 5, 135, 25));
		this.getContentPane().add(jPanel4, new XYConstraints(120, 195, 295, 40));
		this.getContentPane().add(jPanel1, new XYConstraints(120, 5, 295, 185));
                // "Si" must stay at index 0 and "No" at index 1, because the handler maps the IVA
                // parameter by index, not by text.
                comboIVA.addItem("Si");
                comboIVA.addItem("No");
                comboIVA.setSelectedIndex(0);
	}
	/**
	 * Stops at the first failed check and shows one message. Only when every check passes does it
	 * build the parameter map and run the report.
	 */
	private void jButton1_actionPerformed(ActionEvent e) {
            
	// The first entry of the copied branch list is refused as a choice.
	if (nombreSucursal.getSelectedIndex() == 0) {
            ApplicationMessages Ap = new ApplicationMessages();
            Ap.GetMessage("Debe de seleccionar una sucursal.", 1, "");
            return;
        }
		
	ApplicationMessages Ap = new ApplicationMessages();
	if(calendarPanel.getText().length()==0){
		Ap.GetMessage("Debe de seleccionar la fecha de inicio.",1,"");
		return;
	}
	if(calendarPanel2.getText().length()==0){
		Ap.GetMessage("Debe de seleccionar la fecha de fin.",1,"");
		return;
	}	
	// Comparing the texts works as a date comparison because both use the fixed-width yyyy/MM/dd
	// pattern. A later month such as "/02/" sorts after "/01/" within the same year.
	if(calendarPanel.getText().compareTo(calendarPanel2.getText())>0){
		Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.",1,"");
		return;
	}		       		            
        try{
		GeneralTools Gt = new GeneralTools();
                java.util.Map map = new java.util.HashMap();
                map.put("FechaInicio", calendarPanel.getText());
                map.put("FechaFin", calendarPanel2.getText());
                // The two dates are joined with a bare "-" for display in the report.
                map.put("RangoFecha", calendarPanel.getText()+"-"+calendarPanel2.getText());
                // Passes a text fragment, with its leading AND and trailing space, that the report
                // splices into its query to limit rows to the chosen branch id.
                if (nombreSucursal.getSelectedIndex() == 0)
                    map.put("IdSucursal","");
                else
                    map.put("IdSucursal","AND a.ID_SUCURSAL = "+FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex())+" ");
                
                // Index 0 ("Si") passes the literal "0" and index 1 ("No") passes the column name
                // a.IVA, so the report receives an expression rather than a flag.
                if (comboIVA.getSelectedIndex() == 0) 
                    map.put("conIva","0");
                else
                    map.put("conIva","a.IVA");
                
                map.put("NombreSucursal", nombreSucursal.getSelectedItem().toString());

                // This local connection shadows the field. Which connection it holds depends only
                // on the selected branch.
                Connection conn = null;	
                // For example, if the third entry is selected, element 2 of idCambioSucursal is
                // compared with the logged-in branch id. On a match the shared FrameMain.conn is
                // reused. Otherwise element 2 of vectorIpConexion is handed to LogIn.getcon to
                // open a new connection.
                if (FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).equals(FrameMain.IdSucursal))
                	conn=FrameMain.conn;
                else
                	conn=LogIn.getcon(FrameMain.vectorIpConexion.elementAt(nombreSucursal.getSelectedIndex()).toString());
		ReportManager rm = new ReportManager();
		rm.ExecuteReport("ReporteMetasSucursal",formatoSalida.getSelectedItem().toString(),map,conn,0, new Vector());
                // Closes only a connection opened here; the shared FrameMain.conn must stay open
                // for the rest of the application.
                if (!FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).equals(FrameMain.IdSucursal))
                	conn.close();
        
        }catch( Exception ef ){
                   // Failures are only printed to standard output, and the user sees no message.
                   System.out.println(ef);
        }
	}
}
