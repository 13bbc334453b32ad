package AlbeNia;

import Compras.beanCompra;

import java.util.ArrayList;

/**
 * A purchase's electronic document as the purchase reader fills it: the document
 * (JalteLin.beanJsonDocumento) under the supplier's names, with the purchase lines it becomes.
 */
public class beanJsonDocumento extends JalteLin.beanJsonDocumento {

    private ArrayList<beanCompra> det = new ArrayList<beanCompra>();

    public String getIdProveedor() {
        return getIdEmisor();
    }

    public void setIdProveedor(String idProveedor) {
        setIdEmisor(idProveedor);
    }

    public String getNombreProveedor() {
        return getNombreEmisor();
    }

    public void setNombreProveedor(String nombreProveedor) {
        setNombreEmisor(nombreProveedor);
    }

    public void addDet(beanCompra linea) {
        det.add(linea);
    }

    public ArrayList<beanCompra> getDet() {
        return det;
    }
}
