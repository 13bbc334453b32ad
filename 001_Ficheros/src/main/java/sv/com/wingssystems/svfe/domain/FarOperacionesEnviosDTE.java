/*
 * Mutable bean describing one send record for an operation: the operation id, a send-type id, a
 * free-form string value (dato), a sent flag, and first and last send timestamps. It has plain
 * accessors only. Nothing checks that fechaPrimerEnvio precedes fechaUltimoEnvio, or that enviado
 * agrees with the dates.
 */
package sv.com.wingssystems.svfe.domain;

import java.io.Serializable;
import java.time.LocalDateTime;

public class FarOperacionesEnviosDTE implements Serializable {

    /**
     * Typed as a String, unlike the Integer idOperacion and idTipoEnvioDTE. The bean does not
     * generate it, so it stays null until a caller sets it.
     */
    private String idOperacionEnvioDTE;
    private Integer idOperacion;
    private Integer idTipoEnvioDTE;
    private String dato;
    /**
     * This is a primitive, so a new instance reads as not sent (false). Both timestamps stay null
     * until they are set explicitly.
     */
    private boolean enviado;
    private LocalDateTime fechaPrimerEnvio;
    private LocalDateTime fechaUltimoEnvio;

    public String getIdOperacionEnvioDTE() {
        return idOperacionEnvioDTE;
    }

    public void setIdOperacionEnvioDTE(String idOperacionEnvioDTE) {
        this.idOperacionEnvioDTE = idOperacionEnvioDTE;
    }

    public Integer getIdOperacion() {
        return idOperacion;
    }

    public void setIdOperacion(Integer idOperacion) {
        this.idOperacion = idOperacion;
    }

    public Integer getIdTipoEnvioDTE() {
        return idTipoEnvioDTE;
    }

    public void setIdTipoEnvioDTE(Integer idTipoEnvioDTE) {
        this.idTipoEnvioDTE = idTipoEnvioDTE;
    }

    public String getDato() {
        return dato;
    }

    public void setDato(String dato) {
        this.dato = dato;
    }

    public boolean isEnviado() {
        return enviado;
    }

    public void setEnviado(boolean enviado) {
        this.enviado = enviado;
    }

    public LocalDateTime getFechaPrimerEnvio() {
        return fechaPrimerEnvio;
    }

    public void setFechaPrimerEnvio(LocalDateTime fechaPrimerEnvio) {
        this.fechaPrimerEnvio = fechaPrimerEnvio;
    }

    public LocalDateTime getFechaUltimoEnvio() {
        return fechaUltimoEnvio;
    }

    public void setFechaUltimoEnvio(LocalDateTime fechaUltimoEnvio) {
        this.fechaUltimoEnvio = fechaUltimoEnvio;
    }
}
