package WelnoVel;

import java.util.Date;

/**
 * Row holder for applying payments (abono) to credit documents. It does no validation: nothing
 * here ties abono to saldo or monto, so any limit has to be enforced by the code that fills it.
 */
public class beanCreditosAbonos{
    /**
     * idOperacion is a Long, while idOperacionCuota is a String, so the two are not directly
     * comparable.
     */
    private Long idOperacion;
    private String noDocumento;
    /**
     * The amounts are boxed Doubles and stay null until set, so unboxing them before they are
     * filled throws a NullPointerException.
     */
    private Double monto;
    private Double saldo;
    private Double abono;
    /**
     * The flags default to false and noCuota to 0 until they are set.
     */
    private boolean esEditable;
    private Date fechaOperacion;
    private boolean seleccion;
    private String idOperacionCuota;   
    private int noCuota;
    private Double porcentaje;
    
    /**
     * @param noCuota the noCuota to set
     */
    public void setNoCuota(int noCuota) {
        this.noCuota = noCuota;
    }

    /**
     * @return the noCuota
     */
    public int getNoCuota() {
        return noCuota;
    }

    /**
     * @param porcentaje the porcentaje to set
     */
    public void setPorcentaje(Double porcentaje) {
        this.porcentaje = porcentaje;
    }

    /**
     * @return the porcentaje
     */
    public Double getPorcentaje() {
        return porcentaje;
    }

    /**
     * @return the idOperacion
     */
    public Long getIdOperacion() {
        return idOperacion;
    }

    /**
     * @param idOperacion the idOperacion to set
     */
    public void setIdOperacion(Long idOperacion) {
        this.idOperacion = idOperacion;
    }

    /**
     * @return the noDocumento
     */
    public String getNoDocumento() {
        return noDocumento;
    }

    /**
     * @param noDocumento the noDocumento to set
     */
    public void setNoDocumento(String noDocumento) {
        this.noDocumento = noDocumento;
    }

    /**
     * @return the monto
     */
    public Double getMonto() {
        return monto;
    }

    /**
     * @param monto the monto to set
     */
    public void setMonto(Double monto) {
        this.monto = monto;
    }

    /**
     * @return the saldo
     */
    public Double getSaldo() {
        return saldo;
    }

    /**
     * @param saldo the saldo to set
     */
    public void setSaldo(Double saldo) {
        this.saldo = saldo;
    }

    /**
     * @return the abono
     */
    public Double getAbono() {
        return abono;
    }

    /**
     * @param abono the abono to set
     */
    public void setAbono(Double abono) {
        this.abono = abono;
    }

    /**
     * @return the esEditable
     */
    public boolean isEsEditable() {
        return esEditable;
    }

    /**
     * @param esEditable the esEditable to set
     */
    public void setEsEditable(boolean esEditable) {
        this.esEditable = esEditable;
    }

    /**
     * @return the fechaOperacion
     */
    public Date getFechaOperacion() {
        return fechaOperacion;
    }

    /**
     * @param fechaOperacion the fechaOperacion to set
     */
    public void setFechaOperacion(Date fechaOperacion) {
        this.fechaOperacion = fechaOperacion;
    }

    /**
     * @return the seleccion
     */
    public boolean isSeleccion() {
        return seleccion;
    }

    /**
     * @param seleccion the seleccion to set
     */
    public void setSeleccion(boolean seleccion) {
        this.seleccion = seleccion;
    }

    /**
     * @return the idOperacionCuota
     */
    public String getIdOperacionCuota() {
        return idOperacionCuota;
    }

    /**
     * @param idOperacionCuota the idOperacionCuota to set
     */
    public void setIdOperacionCuota(String idOperacionCuota) {
        this.idOperacionCuota = idOperacionCuota;
    }
   
}
