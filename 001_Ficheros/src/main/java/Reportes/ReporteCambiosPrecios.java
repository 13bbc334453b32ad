/*
 * Collects a required date range plus an optional product code, a name fragment, a status and an
 * output format, then runs the ReporteCambiosPreciosProductos report on the connection given to
 * the constructor. jbInit builds the form. The constructor stores the connection and installs a
 * renderer on the format selector. The Generar Reporte handler validates the dates and builds the
 * parameter map, turning each optional filter into an SQL fragment that begins with AND, or an
 * empty string when unused. A small button beside the name field opens a product list dialog
 * linked to this frame's name field.
 */
package Reportes;

import Farmacias.LogIn;

import Listas.ListaProductos;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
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

public class ReporteCambiosPrecios extends JFrame {
  private JPanel jPanel1 = new JPanel();
  private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
  private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private XYLayout xYLayout1 = new XYLayout();
    private JButton jButton1 = new JButton();
    Connection conn = null;
    private JPanel jPanel4 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private JPanel jPanel5 = new JPanel();
    private GridLayout gridLayout1 = new GridLayout();
    private JLabel jLabel5 = new JLabel();
    private String IdSucursal = "";
    private GeneralTools Gt = new GeneralTools();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
    private JComboBox estado = new JComboBox();
  private JLabel jLabel8 = new JLabel();
  private JButton jButton3 = new JButton();
  private JTextField nombreProducto = new JTextField();
  private JLabel jLabel7 = new JLabel();
  private JTextField idProducto = new JTextField();
  private JLabel jLabel6 = new JLabel();
  private ApplicationMessages Ap = new ApplicationMessages();
  private JLabel jLabel11 = new JLabel();
  /**
   * Output format selector; the text of its selected item is passed to ExecuteReport as the format
   * name.
   */
  private JComboBox formatoSalida = new JComboBox();

    /**
     * jbInit runs first, then the connection used by both button handlers is stored. Exceptions
     * are printed, and the frame is left as far as it was built.
     */
    public ReporteCambiosPrecios(Connection conn,String IdSucursal) {
        try {
            jbInit();
            this.setResizable(false);
            this.IdSucursal = IdSucursal;
            this.conn = conn;
            Gt.centerFrame(this);
          setIconImage(Gt.iconoWifin);
          Gt.setRendererFormatosSalidasReportes(this.formatoSalida);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays out the form with absolute XYLayout positions and fills the status selector last.
     */
    private void jbInit() throws Exception {
        getContentPane().setLayout(xYLayout1);
        this.setTitle("Reporte Cambios Precios");
        jPanel1.setBorder(BorderFactory.createTitledBorder(""));
        jPanel1.setLayout(xYLayout1);
        this.setSize(466, 266);
        xYLayout1.setWidth(466);
        xYLayout1.setHeight(266);
        Icon splashIcon = LogIn.getImagenes().get(3);
        jButton1.setText("Generar Reporte");
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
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
      jLabel1.setText("Fecha Inicio:");
      jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
      jLabel2.setText("Fecha Fin:");
      jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
      estado.setFont(new Font("Tahoma", Font.PLAIN, 13));
      jLabel8.setText("Productos:");
      jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
      jButton3.setText("jButton3");
      jButton3.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton3_actionPerformed(e);
        }
      });
      nombreProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
      jLabel7.setText("Nombre:");
      jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
      idProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
      jLabel6.setText("Codigo:");
      jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
      jLabel11.setText("Formato:");
      jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
      jPanel5.add(jLabel5, null);
        // Disabled picker text fields mean dates come only from the picker in yyyy/MM/dd form,
        // which the handler compares as strings.
        calendarPanel.setTextFieldEnabled(false);
        calendarPanel.setTextFont(new Font("Tahoma",Font.PLAIN,13));
        calendarPanel.setLabelPreferedSize(new Dimension(0,0));
        // Font for day of week labels.
        calendarPanel.setFont(new Font("Arial", Font.PLAIN, 11));
        
        calendarPanel2.setTextFieldEnabled(false);
        calendarPanel2.setTextFont(new Font("Tahoma",Font.PLAIN,13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0,0));
        // Font for day of week labels.
        calendarPanel2.setFont(new Font("Arial", Font.PLAIN, 11));
        getContentPane().add(jPanel5, new XYConstraints(10, 5, 105, 230));
        jPanel4.add(jButton1, new XYConstraints(96, 5, 135, 25));
      getContentPane().add(jPanel4, new XYConstraints(120, 195, 330, 40));
      getContentPane().add(jPanel1, new XYConstraints(120, 5, 330, 185));
      jPanel1.add(formatoSalida, new XYConstraints(80, 130, 220, 20));
      jPanel1.add(jLabel11, new XYConstraints(5, 135, 75, 15));
      jPanel1.add(jLabel6, new XYConstraints(5, 60, 90, 15));
      jPanel1.add(idProducto, new XYConstraints(80, 55, 85, 20));
      jPanel1.add(jLabel7, new XYConstraints(5, 85, 90, 15));
      jPanel1.add(nombreProducto, new XYConstraints(80, 80, 220, 20));
      jPanel1.add(jButton3, new XYConstraints(300, 80, 20, 20));
      jPanel1.add(jLabel8, new XYConstraints(5, 110, 90, 15));
      jPanel1.add(estado, new XYConstraints(80, 105, 105, 20));
      jPanel1.add(jLabel2, new XYConstraints(5, 35, 65, 15));
      jPanel1.add(jLabel1, new XYConstraints(5, 10, 75, 15));
      jPanel1.add(calendarPanel, new XYConstraints(80, 5, 110, 20));
      jPanel1.add(calendarPanel2, new XYConstraints(80, 30, 110, 20));
      estado.addItem("Activos");
      estado.addItem("Inactivos");
      estado.addItem("Todos");
    }

    // Escapes a value placed inside a quoted SQL literal
    private String escaparSql(String valor) {
        // Doubling backslashes and single quotes keeps a code such as A'1 inside the literal as
        // A''1. The % and _ characters are left unchanged, so in the name filter they still act as
        // LIKE wildcards.
        return valor.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Dates are validated in order (start present, end present, start not after end) before any
     * parameter is built; the first failure shows a message and returns.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if(this.calendarPanel.getText().length() == 0)
        {
            Ap.GetMessage("Debe de seleccionar la fecha de inicio.",1,"");
            return;
        }else
            if(this.calendarPanel2.getText().length() == 0)
            {
                Ap.GetMessage("Debe de seleccionar la fecha de fin.",1,"");
                return;
            }
            else
                if(this.calendarPanel.getText().compareTo(this.calendarPanel2.getText()) > 0)
                {
                    // This string comparison works as a date comparison because both values are
                    // zero-padded yyyy/MM/dd.
                    Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.",1,"");
                    return;
                }
        try {
            Map map = new HashMap();
            GeneralTools Gt = new GeneralTools();
          // Unlike the optional filters, the dates are passed as bare values rather than AND
          // clauses.
          map.put("fechaInicio", "" + this.calendarPanel.getText() + "");
          
          map.put("fechaFin", "" + this.calendarPanel2.getText() + "");
            // The multiplier is 1 + Gt.IVA, so with Gt.IVA at 0.16 the report receives 1.16.
            map.put("IvaValue",new Double(1.0+Gt.IVA));
            // Joins the two dates with " - " into a single text value.
            map.put("RangoFecha",""+this.calendarPanel.getText() + " - " + this.calendarPanel2.getText() + "");
          if (this.idProducto.getText().length()>0)
            {
              // The code filter matches exactly, while the name filter below wraps the text in %
              // so it matches anywhere in NOMBRE_PRODUCTO.
              map.put("idProducto","AND a.ID_PRODUCTO = '"+escaparSql(this.idProducto.getText())+"'");
            }
            else
            {
              map.put("idProducto","");
            }
            if (this.nombreProducto.getText().length()>0)
            {
              map.put("nombreProducto","AND b.NOMBRE_PRODUCTO LIKE '%"+escaparSql(this.nombreProducto.getText())+"%'");
            }
            else
            {
              map.put("nombreProducto","");
            }
            if (this.estado.getSelectedIndex()==0)
            {
              map.put("activo","AND b.activo = 'A' ");
            }
            else if (this.estado.getSelectedIndex()==1)
            {
              map.put("activo","AND b.activo = 'I' ");
            }
            else 
            {
              map.put("activo","");
            }
            
            ReportManager rm = new ReportManager();
	    // Runs the report in the selected format on the constructor's connection; any error is
	    // only printed to standard output.
	    rm.ExecuteReport("ReporteCambiosPreciosProductos",this.formatoSalida.getSelectedItem().toString(),map, conn, 0,new Vector());
         
        } catch (Exception e1) {
            System.out.println(e1);
        }
    }

  /**
   * Opens ListaProductos with this frame's connection and nombreProducto. The other text fields
   * passed in are new and not shown in this frame, so only nombreProducto can bring a value back
   * here.
   */
  private void jButton3_actionPerformed(ActionEvent e) {
    ListaProductos listaProductos = new ListaProductos(new Frame(),"",true,conn,new JTextField(),nombreProducto,new JTextField(),new JTextField());
    
    listaProductos.setVisible(true);
  }
}
