/*
 * Small dialog that prints barcode labels for one product: the user types how many labels to print
 * and presses "Imprimir", which calls ReportManager once per label. The connection and product id
 * are fixed when the dialog is built, and each print uses the same report parameters.
 */
package Ficheros;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

//ELEMENTOS PARA IR A LA PARTE DEL JASPER
public class CatalogoProductosImprimirEtiquetas extends JDialog {
    
    private JPanel jPanel1 = new JPanel();
    private JLabel jLabel1 = new JLabel();
    private XYLayout xYLayout1 = new XYLayout();
    /**
     * Label count as typed; it is read only when "Imprimir" is pressed.
     */
    private JTextField cantidad = new JTextField();
    private JButton jButton1 = new JButton();
    /**
     * The product whose labels are printed; it is passed to the report as the "idProducto"
     * parameter.
     */
    private String idProducto;
    private Connection conn;

    private GeneralTools Gt = new GeneralTools();
    private ApplicationMessages Ap = new ApplicationMessages();

    /**
     * Owner, title and modality go to JDialog, but jbInit then replaces the title with "Impresion
     * de Etiquetas".
     */
    public CatalogoProductosImprimirEtiquetas(Frame parent,  String title, boolean modal,Connection conn, String idProducto ) {
        super(parent, title, modal);
        try {
            this.conn=conn;
            this.idProducto=idProducto;
            jbInit();
            Gt.centerFrame(this);
          }  catch (Exception e) {
            e.printStackTrace();
        }
      }

    private void jbInit() throws Exception{
        // A null layout means the button and panel rely on their setBounds rectangles.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(242, 121));
        this.setTitle("Impresion de Etiquetas");
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.add(cantidad, new XYConstraints(138, 8, 65, 20));
        jPanel1.add(jLabel1, new XYConstraints(8, 13, 145, 15));
        jLabel1.setText("Cantidad de Etiquetas:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 12));
        jPanel1.setBounds(new Rectangle(10, 5, 220, 40));
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jPanel1, null);
        cantidad.setFont(new Font("Tahoma", Font.PLAIN, 12));
        jButton1.setText("Imprimir");
        jButton1.setBounds(new Rectangle(10, 50, 220, 25));
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 12));
        jButton1.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jButton1_actionPerformed(e);
          }
        });
    }

    /**
     * Runs the "codigosBarraNuevo" report once per requested label, each time with the same
     * idProducto parameter. N labels mean N separate print calls. The count is parsed once before
     * printing; a non-numeric count shows a message, and zero or a negative count prints nothing.
     */
    private void jButton1_actionPerformed(ActionEvent e) {    
        // A single parameter map is built once and reused for every label printed in this click.
        java.util.Map  map = new HashMap();
        map.put("idProducto", idProducto);
        ReportManager rp = new ReportManager();
        int total;
        try {
            // Trimming lets input such as " 3 " parse as 3.
            total = Integer.parseInt(cantidad.getText().trim());
        } catch (NumberFormatException ex) {
            Ap.GetMessage("Cantidad de etiquetas no valida", 2, "Impresion de Etiquetas");
            return;
        }
        for(int i=0; i<total;i++)
           rp.imprimirEtiquetasCodigoBarra("codigosBarraNuevo",map,conn);
      }
  

    }
