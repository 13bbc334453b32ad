package dto;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable holder for one guia of a Recolecta: its detail rows.
 */
public class Guia implements Serializable {

    private List<GuiaDetalle> detalles;

    public List<GuiaDetalle> getDetalles() {
        return detalles;
    }

    public void setDetalles(List<GuiaDetalle> detalles) {
        this.detalles = detalles;
    }

}
