/*
 * Runs a cost-adjustment dialog on its own thread: ajustesCostosTransaccion gets the operation
 * date and product list, and it is shown only when mostrarProgreso is true.
 */
package Tools;

import BelleVio.ajustesCostosTransaccion;

import EllaVex.beansProductos;

import java.awt.Frame;
import java.sql.Connection;
import java.util.ArrayList;

public class recarlcularCostoPromedio extends Thread {
    private Connection conn = null;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private long ti = 0;
    private boolean mostrarProgreso;
    private ArrayList<beansProductos> list;
    private String fechaOperacion;

    public recarlcularCostoPromedio(Connection conn, boolean mostrarProgreso,String fechaOperacion,ArrayList<beansProductos> list) {
        this.conn = conn;
        this.mostrarProgreso = mostrarProgreso;
        this.fechaOperacion = fechaOperacion;
        this.list = list;
    }

    public void run() {

        // The dialog is created with a new Frame as its owner, whether or not it is then shown.
        ajustesCostosTransaccion aj = new ajustesCostosTransaccion(new Frame(), "",
                true,fechaOperacion,list);
        if (mostrarProgreso) {
            aj.setVisible(true);
        }

    }

    public static void main(String[] args) {

    }
}
