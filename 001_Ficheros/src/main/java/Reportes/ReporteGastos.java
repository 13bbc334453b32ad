/*
 * Shows a window for the expense report with start and end dates, a branch, an expense type and an
 * output format. The constructor copies the branch list from FrameMain, selects the current branch
 * and locks it without option 128; it then lays out the controls and loads the expense types. The
 * generate button checks the input and turns the choices into report parameters, several of them
 * SQL condition fragments. ReportManager then runs "ReporteGastos" on the main connection or on a
 * new one for another branch. Combo positions line up with FrameMain.idCambioSucursal,
 * FrameMain.vectorIpConexion and idTipoGasto, so an index read from a combo is looked up in those
 * lists.
 */
package Reportes;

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
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ReporteGastos extends JFrame
{
  /**
   * Both pickers use yyyy/MM/dd; the date order check in the generate handler relies on this
   * fixed, zero-padded pattern.
   */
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
  private String IdSucursal = "";
  private String NombreSucursal = "";
  private GeneralTools Gt = new GeneralTools();
  private JLabel jLabel3 = new JLabel();
  private JComboBox nombreSucursal = new JComboBox();
  private JComboBox nombreTipoGasto = new JComboBox();
  private JLabel jLabel4 = new JLabel();
  private Vector idTipoGasto = new Vector();
  private JLabel jLabel11 = new JLabel();
  private JComboBox formatoSalida = new JComboBox();
  
  public ReporteGastos(Connection conn, String IdSucursal, String NombreSucursal)
  {
    try 
    {
      // Copies the main window's branch combo, whose items stay in step with
      // FrameMain.idCambioSucursal, the list the report uses to turn an index into an id.
      Gt.copiarComboBox(nombreSucursal,FrameMain.nombreCambioSucursal);
      // indexOf gives -1 when the current branch id is absent, and setSelectedIndex(-1) leaves no
      // item selected.
      nombreSucursal.setSelectedIndex(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal));
    
      // Without option 128 the branch cannot be changed
      if (!(FrameMain.s.ValidarOpcion("128",FrameMain.idUsuario,conn,false,false))){    
        nombreSucursal.setEnabled(false);
      }         
      
      jbInit();      
      setResizable(false);
      this.IdSucursal = IdSucursal;
      this.NombreSucursal = NombreSucursal;
      this.conn = conn;
      // Loads the expense types only after conn is stored, although loadTipoGastos reads
      // FrameMain.conn.
      loadTipoGastos();
      Gt.centerFrame(this);
      this.setIconImage(Gt.iconoWifin);
	  GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);
    } catch(Exception e) { e.printStackTrace(); }
  }

  private void jbInit() throws Exception
  {
    this.getContentPane().setLayout(xYLayout1);
    this.setTitle("Reporte Gastos");
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    this.setSize(426, 275);
    xYLayout1.setWidth(426);
    xYLayout1.setHeight(275);
    Icon splashIcon = LogIn.getImagenes().get(3); 
    jLabel1.setText("Fecha Inicio:");
    jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel2.setText("Fecha Fin:");
    jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton1.setText("Generar Reporte");
    jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton1.addActionListener(new java.awt.event.ActionListener()
    {

      public void actionPerformed(ActionEvent e)
      {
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
    nombreTipoGasto.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel4.setText("Gastos:");
    jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel11.setText("Formato:");
    jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
    calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
    calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
    calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
	// Typing is turned off, so the dates reach the checks below in the picker's pattern.
	calendarPanel.setTextFieldEditable(false);
    calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
    calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
    calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
	calendarPanel2.setTextFieldEditable(false);
    jPanel1.add(formatoSalida, new XYConstraints(93, 108, 190, 20));
    jPanel1.add(jLabel11, new XYConstraints(3, 113, 75, 15));
    jPanel1.add(jLabel4, new XYConstraints(3, 88, 75, 15));
    jPanel1.add(nombreTipoGasto, new XYConstraints(93, 83, 190, 20));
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
  }

  /**
   * Runs the checks in order, and the first failure shows a message and stops: start date, end
   * date, order of the dates, then branch.
   */
  private void jButton1_actionPerformed(ActionEvent e)
  {
	  
	  ApplicationMessages Ap = new ApplicationMessages();
	  
	  if (calendarPanel.getText().length()==0) {
		Ap.GetMessage("Debe de seleccionar la fecha de inicio.",1,"");
		return;
	  }
	  
	  if (calendarPanel2.getText().length()==0) {
		Ap.GetMessage("Debe de seleccionar la fecha de fin.",1,"");
		return;
	  }
	  
	  // Comparing the strings works as a date comparison because year, month and day have fixed
	  // widths; a start in month 03 against an end in month 02 of the same year compares greater
	  // and is rejected.
	  if (calendarPanel.getText().compareTo(calendarPanel2.getText()) > 0) {
		Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.",1,"");
		return;
	  }
	  
	  // Index 0 is the first copied entry, and running the report against it is refused.
	  if (nombreSucursal.getSelectedIndex() == 0) {
		Ap.GetMessage("Debe de seleccionar una sucursal.",1,"");
		return;
	  }
      
	  try {
		new GeneralTools();
		Map map = new HashMap();
		
		map.put("FechaInicio",calendarPanel.getText());
        map.put("FechaFin",calendarPanel2.getText());
		
		// RangoFecha is the start text and end text joined by a hyphen.
		map.put("RangoFecha",calendarPanel.getText()+"-"+calendarPanel2.getText());
        
		if (nombreSucursal.getSelectedIndex()==0) {
		    map.put("IdSucursal","");
		} else {
		    // The id comes from FrameMain.idCambioSucursal at the combo's index; id 7 gives "AND
		    // a.ID_SUCURSAL = 7 ".
		    map.put("IdSucursal","AND a.ID_SUCURSAL = "+FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex())+" ");
		}
		map.put("NombreSucursal",nombreSucursal.getSelectedItem().toString());
		
		if (nombreTipoGasto.getSelectedIndex()==0) {
		    map.put("idGasto","");
		} else {
            // Any index other than 0 reads the id at the same position of idTipoGasto, which works
            // only because loadTipoGastos fills both lists in step.
            map.put("idGasto","AND a.ID_TIPO_GASTO = "+idTipoGasto.elementAt(nombreTipoGasto.getSelectedIndex())+" ");
		}
		
		Connection conn = null;
		
		// Reuses the main connection when the chosen branch is the current one; otherwise it opens
		// one from the entry at the same index of FrameMain.vectorIpConexion.
		if (FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).equals(FrameMain.IdSucursal)) {
			conn = FrameMain.conn;
	    } else { 
			conn = LogIn.getcon(FrameMain.vectorIpConexion.elementAt(nombreSucursal.getSelectedIndex()).toString());
	    }
		
		ReportManager rm = new ReportManager();
		rm.ExecuteReport("ReporteGastos",formatoSalida.getSelectedItem().toString(),map, conn,0,new Vector());
		
		// Closes only the connection opened for another branch, leaving the shared one open.
		if (!(FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).equals(FrameMain.IdSucursal))) {
			conn.close();
		}
		
  	}
	catch(Exception e1)
    {
      // Exceptions are only printed; no message reaches the user.
      System.out.println(e1);
    }
  }  
  
  public void loadTipoGastos() {
        try {
            Statement  stmt = FrameMain.conn.createStatement();
            String sql = "Select a.ID_TIPO_GASTO, a.NOMBRE_TIPO_GASTO FROM  far_gastos_tipos a "+
                         "WHERE a.ACTIVO = 'A' ORDER BY a.NOMBRE_TIPO_GASTO";
                                 System.out.println(sql);
            // Both lists are cleared first so a repeated call does not duplicate entries or shift
            // the pairing.
            nombreTipoGasto.removeAllItems();
            idTipoGasto.removeAllElements();
            nombreTipoGasto.addItem("-- Todos --");
            idTipoGasto.add("");
            
            String codigo = "";
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                codigo = rs.getString("ID_TIPO_GASTO");                
                nombreTipoGasto.addItem(rs.getString("NOMBRE_TIPO_GASTO"));
                idTipoGasto.add(codigo);
            }
            rs.close();
            stmt.close();        
        } catch (Exception e) {
            // On failure both lists keep whatever rows were added before the error.
            System.out.println(e);
        }
    }
    
}
