/*
 * Serializable bean for a pickup: the date and comment as strings, a delivery type, and the list
 * of Guia objects it carries, all with plain accessors.
 */
package dto;

import java.io.Serializable;
import java.util.List;

public class Recolecta implements Serializable {
    
    private String recolecta_fecha;
    private String recolecta_comentario;
    private String tipo_entrega;
    /**
     * getGuias returns and setGuias stores this same list reference, so a caller's later changes
     * to the list are seen through this object.
     */
    private List<Guia> guias;

    public String getRecolecta_fecha() {
        return recolecta_fecha;
    }

    public void setRecolecta_fecha(String recolecta_fecha) {
        this.recolecta_fecha = recolecta_fecha;
    }

    public String getRecolecta_comentario() {
        return recolecta_comentario;
    }

    public void setRecolecta_comentario(String recolecta_comentario) {
        this.recolecta_comentario = recolecta_comentario;
    }

    public String getTipo_entrega() {
        return tipo_entrega;
    }

    public void setTipo_entrega(String tipo_entrega) {
        this.tipo_entrega = tipo_entrega;
    }

    public List<Guia> getGuias() {
        return guias;
    }

    public void setGuias(List<Guia> guias) {
        this.guias = guias;
    }
    
}
