/*
 * Pairs an id with a display name: the id alone decides equality and toString returns the name,
 * and both values must be given at construction.
 */
package Beans;

public class beanViaTransporte {

    private String idViaTransporte;
    private String nombreViaTransporte;

    public beanViaTransporte(String idViaTransporte, String nombreViaTransporte) {
        setIdViaTransporte(idViaTransporte);
        setNombreViaTransporte(nombreViaTransporte);
    }
    
    public String getIdViaTransporte() {
        return idViaTransporte;
    }

    public void setIdViaTransporte(String idFormaPago) {
        this.idViaTransporte = idFormaPago;
    }

    public String getNombreViaTransporte() {
        return nombreViaTransporte;
    }

    public void setNombreViaTransporte(String nombreFormaPago) {
        this.nombreViaTransporte = nombreFormaPago;
    }

    @Override
    public boolean equals(Object b) {
        // Null returns false; any other argument is cast to this type, so it must be a
        // beanViaTransporte, and its id must be non-null.
        if (b == null) {
            return false;
        }
        if (((beanViaTransporte) b).getIdViaTransporte().equals(getIdViaTransporte())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return this.nombreViaTransporte;
    }
}
