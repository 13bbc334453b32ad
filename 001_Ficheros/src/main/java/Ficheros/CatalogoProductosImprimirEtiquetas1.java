/*
 * Window for printing barcode labels for one product at one branch. The user picks one of three
 * formats from a combo box, and "Imprimir" opens the matching report with the product id and
 * branch id as parameters. The combo's item order decides which report is used.
 */
package Ficheros;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

//ELEMENTOS PARA IR A LA PARTE DEL JASPER
public class CatalogoProductosImprimirEtiquetas1 extends JFrame {
    private JPanel jPanel1 = new JPanel();
    private JLabel jLabel1 = new JLabel();
    private XYLayout xYLayout1 = new XYLayout();
    private JTextField cantidad = new JTextField();
    private JButton jButton1 = new JButton();
    private String idProducto;
    private Connection conn;
    /**
     * Branch id sent as the "idSucursal" report parameter alongside the product id.
     */
    private String idSucursal;
    private JLabel jLabel2 = new JLabel();
    /**
     * Its items are added in the constructor; the item index, not the text, selects the report in
     * jButton1_actionPerformed.
     */
    private JComboBox formatoEtiqueta = new JComboBox();

    private GeneralTools Gt = new GeneralTools();
    private ApplicationMessages Ap = new ApplicationMessages();

    /**
     * There is no explicit super call, so the frame starts untitled and jbInit sets the title. The
     * combo items are added only after jbInit succeeds, so a failure there leaves the combo empty.
     */
    public  CatalogoProductosImprimirEtiquetas1(Connection conn, String idProducto, String IdSucursal ) {
        try {
            this.conn=conn;
            this.idProducto=idProducto;
            this.idSucursal=IdSucursal;
            jbInit();
            Gt.centerFrame(this);
            // The order must match the handler: index 0 uses codigosBarraNuevo, index 1 uses
            // codigosBarra3s, and index 2 uses codigosBarra4s. Adding the first item also makes it
            // the default selection.
            formatoEtiqueta.addItem("2 Etiquetas");
            formatoEtiqueta.addItem("3 Etiquetas");
            formatoEtiqueta.addItem("4 Etiquetas");
          }  catch (Exception e) {
            e.printStackTrace();
        }
      }

    private void jbInit() throws Exception{
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(324, 139));
        this.setTitle("Impresion de Etiquetas");
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.add(jLabel2, new XYConstraints(8, 23, 130, 15));
        jPanel1.add(formatoEtiqueta, new XYConstraints(138, 18, 145, 20));
        jPanel1.add(cantidad, new XYConstraints(138, 8, 65, 20));
        jPanel1.add(jLabel1, new XYConstraints(8, 13, 145, 15));
        jLabel1.setText("Cantidad de Etiquetas:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 12));
        jPanel1.setBounds(new Rectangle(10, 5, 305, 70));
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jPanel1, null);
        cantidad.setFont(new Font("Tahoma", Font.PLAIN, 12));
        jButton1.setText("Imprimir");
        jButton1.setBounds(new Rectangle(10, 80, 305, 25));
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 12));
        jButton1.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jButton1_actionPerformed(e);
          }
        });
        jLabel2.setText("Formato de Etiquetas:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // The count field and its label are built but hidden, so the user only sees the format
        // choice.
        cantidad.setVisible(false);
        jLabel1.setVisible(false);
    }

    /**
     * Prints one report per click, chosen by the combo index; "Vista" and the parameter map are
     * passed unchanged to ReportManager.
     */
    private void jButton1_actionPerformed(ActionEvent e) {    
          Map<String, Object> map = new HashMap<String, Object>();
                map.put("idProducto",idProducto);
                map.put("idSucursal",idSucursal);
          ReportManager rp = new ReportManager();
        
        // The three index checks are exclusive, so exactly one report runs for indexes 0 to 2 and
        // none runs when nothing is selected (index -1).
        if(formatoEtiqueta.getSelectedIndex()==0){ 
            rp.imprimirDocumentoSinImpresor("codigosBarraNuevo","Vista", map,conn);
        
        }
        
        if(formatoEtiqueta.getSelectedIndex()==1){  
            rp.imprimirDocumentoSinImpresor("codigosBarra3s","Vista", map,conn);
        }
        
        if(formatoEtiqueta.getSelectedIndex()==2){  
            rp.imprimirDocumentoSinImpresor("codigosBarra4s","Vista", map,conn);
        }
      }
  

    }
