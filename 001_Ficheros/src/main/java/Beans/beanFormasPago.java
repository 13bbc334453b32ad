/*
 * Plain value object for a payment form: id, name, bank-data flag, surcharge and further settings,
 * with no database access. equals and hashCode both use only idFormaPago, so two instances with
 * the same id behave as one in maps and contains checks, and toString shows the name.
 */
package Beans;

public class beanFormasPago {

    private String idFormaPago;
    private String nombreFormaPago;
    private String pedirDatosBanco;
    private Double recargo;
    private String aplicaCxC;
    /**
     * nCuotas is read and written through getNCuotas and setNCuotas.
     */
    private Integer nCuotas;
    /**
     * aplicaCxP is a Boolean while aplicaCxC is a String, so the two flags are set differently.
     */
    private Boolean aplicaCxP;
    private String idCuentaBancaria;
    private String idTransaccionBancaria;
    private String idClasificacion;

    /**
     * Takes a primitive double that is autoboxed into the Double recargo; the fields not passed
     * stay null.
     */
    public beanFormasPago(String idFormaPago, String nombreFormaPago, String pedirDatosBanco, double recargo) {
        this.setIdFormaPago(idFormaPago);
        this.setNombreFormaPago(nombreFormaPago);
        this.setPedirDatosBanco(pedirDatosBanco);
        this.setRecargo(recargo);
    }

    public beanFormasPago() {
    }

    /**
     * An id alone is enough to build a probe that equals any full instance with the same id.
     */
    public beanFormasPago(String idFormaPago) {
        this.setIdFormaPago(idFormaPago);
    }

    public String getIdFormaPago() {
        return idFormaPago;
    }

    public void setIdFormaPago(String idFormaPago) {
        this.idFormaPago = idFormaPago;
    }

    public String getNombreFormaPago() {
        return nombreFormaPago;
    }

    public void setNombreFormaPago(String nombreFormaPago) {
        this.nombreFormaPago = nombreFormaPago;
    }

    public String getPedirDatosBanco() {

        return pedirDatosBanco;
    }

    public void setPedirDatosBanco(String pedirDatosBanco) {
        this.pedirDatosBanco = pedirDatosBanco;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof also rejects null. If the other bean's id is null the result is false, so a
        // null id matches nothing.
        if (obj instanceof beanFormasPago && ((beanFormasPago) obj).getIdFormaPago() != null && ((beanFormasPago) obj).getIdFormaPago().equals(this.getIdFormaPago())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0; otherwise the String hash is used, keeping it consistent with
        // equals.
        return idFormaPago == null ? 0 : idFormaPago.hashCode();
    }

    @Override
    public String toString() {
        // Returns the name, which is null until set.
        return this.nombreFormaPago;
    }

    /**
     * @return the recargo
     */
    public Double getRecargo() {
        return recargo;
    }

    /**
     * @param recargo the recargo to set
     */
    public void setRecargo(Double recargo) {
        this.recargo = recargo;
    }

    public String getAplicaCxC() {
        return aplicaCxC;
    }

    public void setAplicaCxC(String aplicaCxC) {
        this.aplicaCxC = aplicaCxC;
    }

    public Integer getNCuotas() {
        return nCuotas;
    }

    public void setNCuotas(Integer nCuotas) {
        this.nCuotas = nCuotas;
    }

    public Boolean getAplicaCxP() {
        return aplicaCxP;
    }

    public void setAplicaCxP(Boolean aplicaCxP) {
        this.aplicaCxP = aplicaCxP;
    }

    public String getIdCuentaBancaria() {
        return idCuentaBancaria;
    }

    public void setIdCuentaBancaria(String idCuentaBancaria) {
        this.idCuentaBancaria = idCuentaBancaria;
    }

    public String getIdTransaccionBancaria() {
        return idTransaccionBancaria;
    }

    public void setIdTransaccionBancaria(String idTransaccionBancaria) {
        this.idTransaccionBancaria = idTransaccionBancaria;
    }

    public void setIdClasificacion(String idClasificacion) {
        this.idClasificacion = idClasificacion;
    }
    
    public String getIdClasificacion() {
        return idClasificacion;
    }
    
}
