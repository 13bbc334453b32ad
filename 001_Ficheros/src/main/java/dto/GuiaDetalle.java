/*
 * Holds one detail line of a guide as a serializable bean: weight, content, unit of measure and an
 * additional weight, each set and read through plain accessors with no checks.
 */
package dto;

import java.io.Serializable;

public class GuiaDetalle implements Serializable {
    
    /**
     * Boxed Double, so each weight stays null until its setter runs.
     */
    private Double peso;
    private String contenido;
    private String unidad_medida;
    private Double peso_adicional;

    public Double getPeso() {
        return peso;
    }

    public void setPeso(Double peso) {
        this.peso = peso;
    }

    public String getContenido() {
        return contenido;
    }

    public void setContenido(String contenido) {
        this.contenido = contenido;
    }

    public String getUnidad_medida() {
        return unidad_medida;
    }

    public void setUnidad_medida(String unidad_medida) {
        this.unidad_medida = unidad_medida;
    }

    public Double getPeso_adicional() {
        return peso_adicional;
    }

    public void setPeso_adicional(Double peso_adicional) {
        this.peso_adicional = peso_adicional;
    }
    
}
