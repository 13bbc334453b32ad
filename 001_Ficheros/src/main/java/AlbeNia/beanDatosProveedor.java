package AlbeNia;

import JalteLin.beanDatosEmisor;

/**
 * A supplier as the purchase reader finds it: the issuer (JalteLin.beanDatosEmisor) under the
 * supplier's names.
 */
public class beanDatosProveedor extends beanDatosEmisor {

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
}
