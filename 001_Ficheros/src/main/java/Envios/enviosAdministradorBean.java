/*
 * Carries one row of an operations list: the operation id, date and time as text, document number,
 * branch name, status text and a received flag. It is a plain data holder with no logic. Every
 * field starts null, including recibida, a Boolean wrapper, so code that unboxes it to boolean
 * must handle null first.
 */
package Envios;

public class enviosAdministradorBean {
    private String fechaOperacion;
    private String noDocumento;
    private Boolean recibida;
    private String nombreSucursal;
    private String estado;
    private String horaOperacion;
    private String idOperacion;

    public String getFechaOperacion() {
        return fechaOperacion;
    }

    public void setFechaOperacion(String fechaOperacion) {
        this.fechaOperacion = fechaOperacion;
    }

    public String getNoDocumento() {
        return noDocumento;
    }

    public void setNoDocumento(String noDocumento) {
        this.noDocumento = noDocumento;
    }

    public Boolean getRecibida() {
        return recibida;
    }

    public void setRecibida(Boolean recibida) {
        this.recibida = recibida;
    }

    public String getNombreSucursal() {
        return nombreSucursal;
    }

    public void setNombreSucursal(String nombreSucursal) {
        this.nombreSucursal = nombreSucursal;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getHoraOperacion() {
        return horaOperacion;
    }

    public void setHoraOperacion(String horaOperacion) {
        this.horaOperacion = horaOperacion;
    }

    public String getIdOperacion() {
        return idOperacion;
    }

    public void setIdOperacion(String idOperacion) {
        this.idOperacion = idOperacion;
    }
}
