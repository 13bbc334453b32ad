package Bancos;

/**
 * One line of a cheque's accounting entry: the account (its code and numeric code), the concept,
 * the side ("D" debe, "H" haber), the amount and the supplier document it pays, if any.
 */
public class ChequeVoucherBean {

    private String idCuenta;
    private int idCodigoCuenta;
    private String nombreCuenta;
    private String concepto;
    private String tipo;
    private Double monto;
    private String idOperacion;

    public String getIdCuenta() {
        return idCuenta;
    }

    public void setIdCuenta(String idCuenta) {
        this.idCuenta = idCuenta;
    }

    public int getIdCodigoCuenta() {
        return idCodigoCuenta;
    }

    public void setIdCodigoCuenta(int idCodigoCuenta) {
        this.idCodigoCuenta = idCodigoCuenta;
    }

    public String getNombreCuenta() {
        return nombreCuenta;
    }

    public void setNombreCuenta(String nombreCuenta) {
        this.nombreCuenta = nombreCuenta;
    }

    public String getConcepto() {
        return concepto;
    }

    public void setConcepto(String concepto) {
        this.concepto = concepto;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public Double getMonto() {
        return monto;
    }

    public void setMonto(Double monto) {
        this.monto = monto;
    }

    public String getIdOperacion() {
        return idOperacion;
    }

    public void setIdOperacion(String idOperacion) {
        this.idOperacion = idOperacion;
    }
}
