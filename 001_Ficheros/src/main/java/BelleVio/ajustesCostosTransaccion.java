/*
 * Recalculates average costs for a list of products supplied by the caller, all as of one
 * operation date. Construction starts a worker thread that calls
 * COSTO_PROMEDIO_RECALCULAR_PRODUCTOS once per product, with that product's branch id, the date
 * and the product id. The worker then disposes the dialog.
 */
package BelleVio;

import EllaVex.beansProductos;

import Farmacias.FrameMain;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.sql.CallableStatement;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTable;

public class ajustesCostosTransaccion extends JDialog {
    private JProgressBar jProgressBar1 = new JProgressBar();
    private JLabel jLabel1 = new JLabel();
    private String idOperacion = "";
    private ArrayList<beansProductos> listProductos;
    private String fechaOperacion;
    
    /**
     * The worker starts inside the constructor, so recalculation begins as soon as the dialog is
     * created, whatever the caller does next.
     */
    public ajustesCostosTransaccion(Frame parent, String title, boolean modal, String fechaOperacion, ArrayList<beansProductos> listProductos) {
        super(parent, title, modal);
        try {
            this.listProductos = listProductos;
            this.fechaOperacion = fechaOperacion;
            jbInit();
            this.setResizable(false);
            ejecutar e = new ejecutar();
            e.start();
            FrameMain.Gt.centerFrame(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setSize(new Dimension(453, 96));
        this.getContentPane().setLayout(null);
        this.jProgressBar1.setBounds(new Rectangle(5, 5, 435, 35));
        this.jProgressBar1.setStringPainted(true);
        this.jProgressBar1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // An empty JTable is created only to borrow the look-and-feel selection color for the bar.
        this.jProgressBar1.setForeground(new JTable().getSelectionBackground());
        this.jLabel1.setBounds(new Rectangle(5, 45, 435, 15));
        this.jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.getContentPane().add(jLabel1, null);
        this.getContentPane().add(jProgressBar1, null);
    }
    /**
     * The bar maximum is the list size. The label is written before each call with the progress so
     * far and again after it. With 4 products, it shows 50% before the third call and 75% after.
     */
    public void loadProductos() {
        try {
            
            this.jProgressBar1.setMaximum(listProductos.size());
            this.jProgressBar1.setValue(0);
            CallableStatement cs = FrameMain.conn.prepareCall("CALL COSTO_PROMEDIO_RECALCULAR_PRODUCTOS(?,?,?)");
            this.jLabel1.setText("Proceso Iniciado ... 0%");
            for(int i=0; i<listProductos.size();i++){
                this.jLabel1.setText("Cuadrando Producto: " +this.listProductos.get(i).getNombreProducto() +" ... "+
                                        FrameMain.Gt.round((this.jProgressBar1.getPercentComplete() * 100),0)+"%");
                // Each product carries its own branch id, so one run can cover products from
                // different branches.
                cs.setString(1, this.listProductos.get(i).getIdSucursal());
                cs.setString(2, this.fechaOperacion);
                cs.setString(3, this.listProductos.get(i).getIdProducto());
                cs.execute();
                this.jProgressBar1.setValue(this.jProgressBar1.getValue() + 1);
                this.jLabel1.setText("Cuadrando Producto: " +this.listProductos.get(i).getNombreProducto() +" ... "+
                                        FrameMain.Gt.round((this.jProgressBar1.getPercentComplete() * 100),0)+"%");
            }
        } catch (Exception e) {
            // A failing call stops the loop, so the later products are left unprocessed.
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }
    
    public class ejecutar extends Thread{
        public ejecutar() {
            
        }
        public void run() {
            loadProductos();
            // This runs after loadProductos returns, including after an error, because
            // loadProductos catches its exceptions.
            dispose();
        }
    }
}
