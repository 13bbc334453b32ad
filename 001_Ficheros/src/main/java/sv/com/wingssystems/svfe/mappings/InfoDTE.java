/*
 * Carries one DTE's display values, all as strings, to the message templates. DB.getInfoDTE fills
 * them from the DTE row, the row of its operation, far_tipos_dte and fields read out of the stored
 * JSON.
 */
package sv.com.wingssystems.svfe.mappings;

/**
 * One DTE as the mail, WhatsApp and SMS templates see it ($info): its kind, numbers, client and
 * JSON. tipoDTE "00" is a document that is no DTE (a plain ticket): it goes without its JSON.
 */
public class InfoDTE {
    private String tipoDTE;
    /**
     * Holds the kind's NOMBRE_DTE from far_tipos_dte, or an empty string when that table has no
     * row for the kind.
     */
    private String tipoDocumento;
    /**
     * Holds the operation table's NUM_DOCUMENTO, which is null when the operation row is missing.
     */
    private String numDocumento;
    /**
     * Holds receptor.nombre, or sujetoExcluido.nombre when there is no receptor, and an empty
     * string when neither exists.
     */
    private String nombreCliente;
    private String codigoGeneracion;
    private String numeroControl;
    private String selloRecibido;
    /**
     * Holds identificacion.fecEmi exactly as the JSON writes it, with no date parsing.
     */
    private String fechaEmision;
    /**
     * Holds resumen.totalPagar when present, otherwise resumen.totalIVAretenido, and an empty
     * string when both are absent.
     */
    private String total;
    /**
     * Holds the stored DTE_JSON. When it is null, the client name, date and total are never
     * filled.
     */
    private String json;

    public String getTipoDTE() {
        return tipoDTE;
    }

    public void setTipoDTE(String tipoDTE) {
        this.tipoDTE = tipoDTE;
    }

    public String getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(String tipoDocumento) {
        this.tipoDocumento = tipoDocumento;
    }

    public String getNumDocumento() {
        return numDocumento;
    }

    public void setNumDocumento(String numDocumento) {
        this.numDocumento = numDocumento;
    }

    public String getNombreCliente() {
        return nombreCliente;
    }

    public void setNombreCliente(String nombreCliente) {
        this.nombreCliente = nombreCliente;
    }

    public String getCodigoGeneracion() {
        return codigoGeneracion;
    }

    public void setCodigoGeneracion(String codigoGeneracion) {
        this.codigoGeneracion = codigoGeneracion;
    }

    public String getNumeroControl() {
        return numeroControl;
    }

    public void setNumeroControl(String numeroControl) {
        this.numeroControl = numeroControl;
    }

    public String getSelloRecibido() {
        return selloRecibido;
    }

    public void setSelloRecibido(String selloRecibido) {
        this.selloRecibido = selloRecibido;
    }

    public String getFechaEmision() {
        return fechaEmision;
    }

    public void setFechaEmision(String fechaEmision) {
        this.fechaEmision = fechaEmision;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
