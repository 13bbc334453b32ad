/*
 * Builds a Swing window that collects a date range, a branch and an output format, then runs the
 * "ReporteCotizaciones" report with those values. The constructor fills the branch combo and may
 * lock it based on the user's permission, and jbInit lays out the controls at fixed coordinates.
 * The button handler checks the inputs, builds the parameter map and then runs the report. It uses
 * either the main window's shared connection or a branch connection opened just for this run, and
 * closes only a connection it opened itself.
 */
package Reportes;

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
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 *
 * Clase que muestra las Pantalla para mostar el reporte de las Cotizaciones.
 */
public class ReporteCotizaciones extends JFrame 
{
	/**
	 * Both pickers use the zero-padded yyyy/MM/dd pattern, which the handler relies on when it
	 * compares the two dates as plain strings.
	 */
	private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
	private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
	private JPanel jPanel1 = new JPanel();
	private XYLayout xYLayout1 = new XYLayout();
	private JLabel jLabel1 = new JLabel();
	private JLabel jLabel2 = new JLabel();
	private JButton jButton1 = new JButton();
	/**
	 * Set from the constructor argument; the report handler declares its own local connection and
	 * does not read this field.
	 */
	Connection conn = null;       
	private JPanel jPanel4 = new JPanel();
	private XYLayout xYLayout3 = new XYLayout();
	private JPanel jPanel5 = new JPanel();
	private GridLayout gridLayout1 = new GridLayout();
	private JLabel jLabel5 = new JLabel();
	private String IdSucursal = "";
	private String NombreSucursal = "";
	private GeneralTools Gt= new GeneralTools();
	private JLabel jLabel3 = new JLabel();
        /**
         * Branch list; the code treats index 0 as the placeholder entry rather than a real branch.
         */
        private JComboBox nombreSucursal = new JComboBox();
        private JLabel jLabel11 = new JLabel();
        private JComboBox formatoSalida = new JComboBox();
    
    public ReporteCotizaciones(Connection conn, String IdSucursal,String NombreSucursal) 
    {
        try 
        {
            // The placeholder text follows the centralized-database flag: with a central database
            // index 0 means all branches, otherwise it only prompts for a choice.
            Gt.loadSucursales(conn, nombreSucursal,(ConstantesSistema.getES_BASE_CENTRALIZADA()?"- Todas -":"- Seleccione -"));
            // Preselects the caller's branch; whether anything is selected depends on how
            // beansSucursales items compare equal to this new instance.
            nombreSucursal.setSelectedItem(new beansSucursales(IdSucursal, NombreSucursal, ""));
            // A user who fails the option check here keeps the preselected branch and cannot
            // report on another one.
            if (!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false, false)) 
            {
                nombreSucursal.setEnabled(false);
            }
            //Initialize the components 
            jbInit();
            //Define the behavior of the window 
            this.setResizable(false); //to prevent resizing of window
            
            //Declare and define variables
            this.IdSucursal = IdSucursal;
            this.NombreSucursal = NombreSucursal;
            this.conn = conn;
            // Fills the output-format combo, whose selected text is passed unchanged to the report
            // manager.
            GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);

            //Center window 
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);

        } 
        catch(Exception e) 
        {
            // Failures are only printed, so the window can still be shown only partly set up.
            e.printStackTrace();
        }        
    }
  
    private void jbInit() throws Exception 
    {
        // XYLayout places each component at absolute coordinates, so moving a control means
        // editing its XYConstraints below.
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Reporte de Cotizaciones");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.setSize(new Dimension(424, 275));
        xYLayout1.setWidth(424);
        xYLayout1.setHeight(275);
        Icon splashIcon = LogIn.getImagenes().get(3);
        jLabel1.setText("Fecha Inicio:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("Fecha Fin:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setText("Generar Reporte");
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener(new ActionListener() 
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
        jLabel11.setText("Formato:");
        jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0,0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        // Typing is disabled so the text can only come from the picker and always keeps the
        // expected format.
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0,0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setTextFieldEditable(false);
        jPanel1.add(formatoSalida, new XYConstraints(93, 83, 190, 20));
        jPanel1.add(jLabel11, new XYConstraints(3, 83, 75, 20));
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
     *
     * <p>Metodo  <code>jButton1_actionPerformed</code>
     * <li>Metodo para generar el reporte.</li>
     * <p/><p/>
     *
     * @param e
     */
    private void jButton1_actionPerformed(ActionEvent e) 
    {        
        //Declara variables
        ApplicationMessages Ap = new ApplicationMessages();

        // Empty text means no date was picked; each failed check shows a message and returns
        // before any report work starts.
        if(calendarPanel.getText().length()==0) 
        {
            Ap.GetMessage("Debe de seleccionar la fecha de inicio.", 1, ""); 
            return; 
        }
        
        if(calendarPanel2.getText().length()==0) 
        {
            Ap.GetMessage("Debe de seleccionar la fecha de fin.", 1, ""); 
            return;
        }

         // Every field has a fixed width and is zero-padded, so character order matches date
         // order: month "02" sorts before "10", whereas an unpadded "2" would sort after "10".
         if(calendarPanel.getText().compareTo(calendarPanel2.getText())>0) 
         {
            Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.", 1, ""); 
            return;
         }
         //Sin base centralizada se debe elegir una sucursal concreta
         if(nombreSucursal.getSelectedIndex()==0 && !ConstantesSistema.getES_BASE_CENTRALIZADA())
         {
            Ap.GetMessage("Debe de seleccionar una sucursal.", 1, ""); 
            return;
         }
        try 
        {
            Map<String,Object> map = new HashMap<String,Object>(); 
            //Obtenemos los Parametros                
            map.put("FechaInicio",calendarPanel.getText());   
            map.put("FechaFin",calendarPanel2.getText());     
            // A display string that joins the start and end texts with a hyphen.
            map.put("RangoFecha",calendarPanel.getText() + "-" + calendarPanel2.getText());     
        
            //Filtro por sucursal
            map.put("IdSucursal",nombreSucursal.getSelectedIndex()>0?"And a.ID_SUCURSAL=" + ((beansSucursales)nombreSucursal.getSelectedItem()).getId():"");   
            // With index 0 the IdSucursal entry is an empty filter covering all branches;
            // otherwise it is an SQL condition fragment ending in the branch id. The name sent is
            // the combo item's text, so it can be the placeholder label.
            map.put("NombreSucursal",nombreSucursal.getSelectedItem().toString());    
            Connection conn = null;
            // Records whether this method opened the connection, so that it closes only that one
            // and leaves the shared main connection open.
            Boolean bandDesconectar  = false;
            //Validar cual es la conexion
            if(ConstantesSistema.getES_BASE_CENTRALIZADA() || ConnectionTools.esConexionIgual(FrameMain.conn, FrameMain.IdSucursal, ((beansSucursales)nombreSucursal.getSelectedItem()).getId()))
            {
                 // The || short-circuits, so in centralized mode the selected item is never cast,
                 // even when the placeholder is selected. Otherwise the shared connection is
                 // reused when ConnectionTools.esConexionIgual reports that it matches the
                 // selected branch.
                 conn = FrameMain.conn;
             }
             else
             {
                 // Opens a separate connection from the selected branch's connection data.
                 conn = LogIn.getcon(((beansSucursales)nombreSucursal.getSelectedItem()).getConexion());
                 bandDesconectar = true;
             }
            ReportManager rm = new ReportManager();
            // Hands the report name, the selected format text, the parameter map and the chosen
            // connection to the report manager.
            rm.ExecuteReport("ReporteCotizaciones", formatoSalida.getSelectedItem().toString(), map,conn,0,new Vector<>()); 
             if(bandDesconectar)
                 conn.close();
            }
            catch(Exception e1) 
            {
                // Errors, including a failed connection, are only printed to standard output, so
                // the user sees no message.
                System.out.println(e1);
            }
    }
}
