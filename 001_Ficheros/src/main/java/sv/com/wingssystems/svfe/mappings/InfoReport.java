package sv.com.wingssystems.svfe.mappings;

/**
 * The data a report's WhatsApp caption template sees as $info.
 */
public class InfoReport {
    private String nombreReporte;
    private String fecha;

    public String getNombreReporte() {
        return nombreReporte;
    }

    public void setNombreReporte(String nombreReporte) {
        this.nombreReporte = nombreReporte;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }
}
