/*
 * A Swing window gathers report criteria and runs the suggested-purchases report. The criteria are
 * a date range, a purchase horizon in months, an extra percentage, a product family, a product
 * code range, a description filter and an output format. The constructor fills the family combo
 * from the database before jbInit builds the fixed-position layout, then keeps the connection and
 * branch name. The three small lookup buttons open ListaProductos dialogs, each handed one of this
 * window's fields. The generate button validates the inputs, turns them into SQL fragments and
 * numeric parameters in one map, and passes that map to ReportesConsolidadosUtils and
 * ReportManager.
 */
package Reportes;

import Beans.beansGenericoString;

import Farmacias.LogIn;

import Listas.ListaProductos;

import ObveLix.ReportesConsolidadosUtils;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;
import Tools.ReportesConstantes;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Holds the connection and branch given to the constructor for its whole life, so a different
 * branch or connection needs a new window.
 */
public class ReporteComprasSugeridos extends JFrame {
    private JPanel jPanel1 =  new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JButton jButton1 = new JButton();
    Connection conn = null;
    private JPanel jPanel5 = new JPanel();
    private GridLayout gridLayout1 = new GridLayout();
    private JLabel jLabel5 = new JLabel();
    private String IdSucursal = "";
    private String NombreSucursal = "";
    private GeneralTools Gt = new GeneralTools();
    private JTextField nombreProducto = new JTextField();
    private JLabel jLabel6 = new JLabel();
    private JButton jButton2 = new JButton();
    private JTextField idProductoDesde = new JTextField();
    private JLabel jLabel7 = new JLabel();
    private JLabel jLabel11 = new JLabel();
    private JComboBox formatoSalida = new JComboBox();
    ApplicationMessages Ap = new ApplicationMessages();
    private JButton jButton3 = new JButton();
    private JLabel jLabel4 = new JLabel();
    private JTextField periodoCompra = new JTextField();
    /**
     * Orientation 1 is JScrollBar.VERTICAL, with start value 200, extent 0 and range 0 to 3000;
     * the position only matters as a direction reference for the months field.
     */
    private JScrollBar Scroll1 = new JScrollBar(1,200,0,0,3000);
    private JScrollBar Scroll = new JScrollBar(1,200,0,0,3000);
    private JLabel jLabel10 = new JLabel();
    private JComboBox nombreFamilia = new JComboBox();
    private JPanelDatePicker fechaInicio = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker fechaFin = new JPanelDatePicker("yyyy/MM/dd");
    private JLabel jLabel9 = new JLabel();
    private JLabel jLabel12 = new JLabel();
    private JLabel jLabel13 = new JLabel();
    private JTextField idProductoHasta = new JTextField();
    private JLabel jLabel8 = new JLabel();
    private JButton jButton4 = new JButton();
    /**
     * Initialised from Scroll1 when the fields are built, so it starts at 200; the adjustment
     * handler compares each new position against it to tell up from down.
     */
    int varValue = Scroll1.getValue();
    private JLabel jLabel14 = new JLabel();
    private JTextField porcentajeExtra = new JTextField();

    /**
     * The family list is loaded from the conn parameter before the field is assigned, so the
     * combo's first entry is the "- Todas -" item that the generate handler treats as no family
     * filter. Any exception is only printed, which can leave a partly built window.
     */
    public ReporteComprasSugeridos(Connection conn,String IdSucursal,String NombreSucursal ) {
        try {
            Gt.loadFamiliasProductos(conn,nombreFamilia,"- Todas -");
            jbInit();
            this.setResizable(false);
            this.IdSucursal=IdSucursal;
            this.NombreSucursal = NombreSucursal;
            this.conn=conn;
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
            GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);
            // Six months is the default horizon; the field is read-only, so only the scroll bar
            // changes it afterwards.
            periodoCompra.setText("6");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays out every component with absolute XYConstraints: an icon panel on the left, the
     * criteria panel on the right and the generate button below it.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout( xYLayout1 );
        this.setTitle( "Reporte de Compras Sugeridas" );
        fechaInicio.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        fechaInicio.setLabelPreferedSize(new Dimension(0, 0));
        fechaInicio.setToolTipText("Formato (yyyy/mm/dd)");
        fechaInicio.setTextFieldEditable(false);
        fechaFin.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        fechaFin.setLabelPreferedSize(new Dimension(0, 0));
        fechaFin.setToolTipText("Formato (yyyy/mm/dd)");
        fechaFin.setTextFieldEditable(false);
        jLabel9.setText("Fecha Inicio:");
        jLabel9.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel12.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel12.setText("Meses");
        jLabel13.setText("Fecha Fin:");
        jLabel13.setFont(new Font("Tahoma", Font.PLAIN, 13));
        idProductoHasta.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel8.setText("Código Hasta:");
        jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton4.setText("jButton4");
        jButton4.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton4_actionPerformed(e);
                }
            });
        jLabel14.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel14.setText("% Adicional:");
        porcentajeExtra.setFont(new Font("Tahoma", Font.PLAIN, 13));
        porcentajeExtra.setText("0");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout( xYLayout1 );
        this.setSize(new Dimension(463, 347 ));
        xYLayout1.setWidth(463);
        xYLayout1.setHeight(347);
        // Takes the image at index 3 of the login screen's shared image list for the side panel.
        Icon splashIcon = LogIn.getImagenes().get(3);
        jButton1.setText( "Generar Reporte" );
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener( new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jPanel5.setLayout( gridLayout1 );
        jPanel5.setBorder( BorderFactory.createLineBorder(SystemColor.windowText,1) );
        jLabel5.setIcon( splashIcon );
        nombreProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel6.setText("Descripción:");
        jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.setText("jButton2");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                jButton2_actionPerformed(actionEvent);
            }
        });
        idProductoDesde.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel7.setText("Código Desde:");
        jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel11.setText("Formato:");
        jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton3.setText("jButton2");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                jButton3_actionPerformed(actionEvent);
            }
        });
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel4.setText("Comprar Para:");
        periodoCompra.setEditable(false);
        periodoCompra.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Scroll1.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent adjustmentEvent) {
                Scroll1_adjustmentValueChanged(adjustmentEvent);
            }
        });
        Scroll.setMaximum(3000);
        Scroll.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent adjustmentEvent) {
                Scroll_adjustmentValueChanged(adjustmentEvent);
            }
        });
        jLabel10.setText("Familia:");
        jLabel10.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreFamilia.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel1.add(porcentajeExtra, new XYConstraints(98, 83, 60, 20));
        jPanel1.add(jLabel14, new XYConstraints(8, 83, 95, 20));
        jPanel1.add(jButton4, new XYConstraints(233, 158, 20, 20));
        jPanel1.add(jLabel8, new XYConstraints(8, 163, 85, 15));
        jPanel1.add(idProductoHasta, new XYConstraints(98, 158, 130, 20));
        jPanel1.add(jLabel13, new XYConstraints(8, 38, 80, 15));
        jPanel1.add(jLabel12, new XYConstraints(183, 58, 95, 20));
        jPanel1.add(jLabel9, new XYConstraints(8, 13, 80, 15));
        jPanel1.add(nombreFamilia, new XYConstraints(98, 108, 225, 20));
        jPanel1.add(jLabel10, new XYConstraints(8, 113, 85, 15));
        jPanel1.add(fechaInicio, new XYConstraints(98, 8, 110, 20));
        jPanel1.add(fechaFin, new XYConstraints(98, 33, 110, 20));
        jPanel1.add(Scroll, new XYConstraints(158, 33, 15, 20));
        jPanel1.add(Scroll1, new XYConstraints(158, 58, 15, 20));
        jPanel1.add(periodoCompra, new XYConstraints(98, 58, 60, 20));
        jPanel1.add(jLabel4, new XYConstraints(8, 58, 95, 20));
        jPanel1.add( jButton3 , new XYConstraints(233, 133, 20, 20));
        jPanel1.add(formatoSalida, new XYConstraints(98, 208, 225, 20));
        jPanel1.add( jLabel11, new XYConstraints(8, 213, 75, 15));
        jPanel1.add(jLabel7, new XYConstraints(8, 138, 85, 15));
        jPanel1.add( idProductoDesde , new XYConstraints(98, 133, 130, 20));
        jPanel1.add(jLabel6, new XYConstraints(8, 188, 85, 15));
        jPanel1.add(nombreProducto, new XYConstraints(98, 183, 205, 20));
        jPanel5.add( jLabel5 , null);
        this.getContentPane().add( jPanel5 , new XYConstraints(10, 5, 105, 305));
        this.getContentPane().add( jPanel1 , new XYConstraints(120, 5, 335, 270));
        this.getContentPane().add(jButton1, new XYConstraints(120, 280, 335, 30));
    }

    /**
     * Each check shows a message and returns before anything touches the database, so no report
     * runs with missing dates, reversed dates or a non-numeric percentage.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if (fechaInicio.getText().length()==0)
        {
            Ap.GetMessage("Debe de seleccionar la fecha de inicio.", JOptionPane.INFORMATION_MESSAGE, "");
            return;
        }
        if (fechaFin.getText().length()==0)
        {
            Ap.GetMessage("Debe de seleccionar la fecha de fin.", JOptionPane.INFORMATION_MESSAGE, "");
            return;
        }
        // A plain string comparison is enough because the pickers use yyyy/MM/dd: the year comes
        // first and every part is zero-padded, so a month written 09 sorts before 10 just as it
        // does in time.
        if (fechaInicio.getText().compareTo(fechaFin.getText())>0) {
            Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.", JOptionPane.INFORMATION_MESSAGE, "");
            return;
        }
        // This check guards the Double.parseDouble of the same text further down; the months field
        // needs no check because only whole-number steps ever write it.
        if (!Gt.IsNumber(porcentajeExtra.getText())) {
            Ap.GetMessage("El porcentaje extra no es valido.", JOptionPane.INFORMATION_MESSAGE,"");
            return;
        }

        // The codes are resolved through getProductosPorCodigos and then have single quotes and
        // backslashes escaped, because they are placed inside '...' literals in the idProducto
        // fragment.
        String codigoProductoDesde = escaparLiteral(Gt.getProductosPorCodigos(conn, idProductoDesde.getText()), '\'');
        String codigoProductoHasta = escaparLiteral(Gt.getProductosPorCodigos(conn, idProductoHasta.getText()), '\'');

        try {
            Map<String, Object> map = new HashMap<String, Object>();

            // Escape backslashes and double quotes so the description cannot break out of the SQL literal
            String descripcionFiltro = escaparLiteral(nombreProducto.getText().toUpperCase(), '"');

            // Index 0 is the "- Todas -" entry and yields an empty fragment; any other selection
            // appends an equality on the family id taken from the selected bean.
            map.put("nombreFamilia",nombreFamilia.getSelectedIndex()==0?"":" AND c.ID_PRODUCTO_FAMILIA = "+ ((beansGenericoString)nombreFamilia.getSelectedItem()).getId());
            map.put("RangoFecha",fechaInicio.getText()+"-"+fechaFin.getText());
            map.put("NombreSucursal",NombreSucursal);
            map.put("FechaInicio",fechaInicio.getText());
            map.put("FechaFin",fechaFin.getText());
            // The description is upper-cased to match ucase(c.DESCRIPCION) and wrapped in %
            // wildcards inside double quotes; typing ibu produces AND ucase(c.DESCRIPCION) LIKE
            // "%IBU%".
            map.put("nombreProducto",nombreProducto.getText().length()==0?"":"AND ucase(c.DESCRIPCION) LIKE \"%"+descripcionFiltro+"%\" ");
            map.put("idProducto", idProductoDesde.getText().length() > 0 ? " AND b.id_producto = '" + codigoProductoDesde + "' " : "");
            // The months text becomes a Double, so the default "6" is passed as 6.0.
            map.put("periodoCompras", Double.parseDouble(periodoCompra.getText()));
            map.put("porcentajeExtra", Double.parseDouble(porcentajeExtra.getText()));
            // A "to" code needs a "from" code; with both present the filter becomes an inclusive
            // range. With from A100 and to A200 it reads AND b.id_producto >= 'A100' AND
            // b.id_producto <= 'A200'. Without a "to" code it is an exact match on the "from"
            // code, or empty when that is blank as well.
            if (idProductoHasta.getText().length() > 0){
                if (idProductoDesde.getText().trim().length() == 0){
                    Ap.GetMessage("Debe de seleccionar el producto desde", JOptionPane.INFORMATION_MESSAGE, "");
                    return;
                }

                map.put("idProducto", idProductoDesde.getText().length() > 0 ? " AND b.id_producto >= '" + codigoProductoDesde + "' AND b.id_producto <= '" + codigoProductoHasta + "' " : "");
            }
            else map.put("idProducto", idProductoDesde.getText().length() > 0 ? " AND b.id_producto = '" + codigoProductoDesde + "' " : "");

            ReportManager rm = new ReportManager();

            // The same map supplies the query fragments for building the data source and the
            // parameters for filling the report, so both see identical filters.
            rm.setJrdatasource(new ReportesConsolidadosUtils(conn, ReportesConstantes.REPORTE_COMPRAS_SUGERIDOS, map).getCollectionDataSource());
            rm.ExecuteReport(ReportesConstantes.REPORTE_COMPRAS_SUGERIDOS, formatoSalida.getSelectedItem().toString(), map, conn, 0,new Vector());
        } catch (Exception e1) {
            System.out.println(e1);
        }
    }


    /**
     * Escapes a value for use inside a SQL string literal delimited by comilla and returns null
     * unchanged. Each character is handled once, so a backslash added in front of a quote is never
     * escaped again. With comilla set to a single quote, O'Neil\x becomes O\'Neil\\x.
     */
    private static String escaparLiteral(String valor, char comilla) {
        if (valor == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(valor.length() + 8);
        for (int i = 0; i < valor.length(); i++) {
            char c = valor.charAt(i);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == comilla) {
                sb.append('\\').append(c);
            } else if (c == '\0') {
                sb.append("\\0");
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The description field is passed in the fifth argument slot and new text fields fill the
     * remaining ones, so only nombreProducto is shared with this window.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        ListaProductos   listaProductos =  new ListaProductos(new Frame(), "", true, conn, new JTextField(), nombreProducto, new JTextField(), new JTextField());
        listaProductos.setVisible(true);
    }

    /**
     * The "from" code field is passed in the fourth argument slot; the other fields are new and
     * not kept here.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        ListaProductos listaProductos = new ListaProductos(new Frame(), "", true, conn,idProductoDesde,new JTextField() ,new JTextField(), new JTextField());
        listaProductos.setVisible(true);
    }

    private void Scroll_adjustmentValueChanged(AdjustmentEvent e) {

    }

    /**
     * On a vertical bar the value falls when the thumb moves up. A value below the stored position
     * adds a month and any other value removes one, and the new position is saved either way. From
     * 200, moving to 199 turns 6 into 7 and moving to 201 turns 6 into 5.
     */
    private void Scroll1_adjustmentValueChanged(AdjustmentEvent e) {
        if(varValue > Scroll1.getValue()){
            periodoCompra.setText(Integer.toString((Integer.parseInt(periodoCompra.getText())+1)));
            varValue = Scroll1.getValue();
        }
        else{
            periodoCompra.setText(Integer.toString((Integer.parseInt(periodoCompra.getText())-1)));
            varValue = Scroll1.getValue();
        }
    }

    /**
     * Same as the "from" lookup, but the fourth argument slot receives the "to" code field.
     */
    private void jButton4_actionPerformed(ActionEvent e) {
        ListaProductos listaProductos = new ListaProductos(new Frame(), "", true, conn,idProductoHasta,new JTextField() ,new JTextField(), new JTextField());
        listaProductos.setVisible(true);
    }
}
