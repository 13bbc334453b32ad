/*
 * Describes one lot with its code, expiry date, description and stock, plus the quantities to take
 * from it. Two constructors fill the first four fields. equals lets lists find a lot by its code,
 * and toString shows it by description.
 */
package Beans;

/**
 *
 * Clase que funje como Bean para los Insumos para Lotes de los productos
 */
public class beanLotes {

    private String lote = null;
    private String fechaVencimiento = null;
    private String descripcion = null;
    /**
     * existencias and unidadesDescargar are primitive doubles that start at 0, so they are never
     * null.
     */
    private double existencias = 0;
    private double unidadesDescargar = 0;
    /**
     * Kept as text starting at "0", separate from the numeric unidadesDescargar; neither value is
     * derived from the other.
     */
    private String unidadesDescargarProduccion = "0";
    /**
     * Starts as an empty string; only the five-argument constructor or setFamilia changes it, so
     * the four-argument constructor leaves it empty.
     */
    private String familia = "";

    //Constructor
    public beanLotes(String lote, String fechaVencimiento, String descripcion,double existencia,String familia){
        this.setLote(lote);
        this.setFechaVencimiento(fechaVencimiento);
        this.setDescripcion(descripcion);
        this.setExistencias(existencia);
        this.familia = familia;
    }

    public beanLotes(String lote, String fechaVencimiento, String descripcion,double existencia){
        this.setLote(lote);
        this.setFechaVencimiento(fechaVencimiento);
        this.setDescripcion(descripcion);
        this.setExistencias(existencia);
    }

    public String getLote() {
        return this.lote;
    }
    public void setLote(String lote) {
        this.lote = lote;
    }

    public String getFechaVencimiento() {
        return this.fechaVencimiento;
    }
    public void setFechaVencimiento(String fechaVencimeinto) {
        this.fechaVencimiento = fechaVencimeinto;
    }

    public String getDescripcion() {
        return this.descripcion;
    }
    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj!=null){
            // Lots are equal when their codes match; the argument is cast to beanLotes, and
            // expiry, description and stock are ignored.
            if(((beanLotes)obj).getLote().equals(this.getLote())){
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return this.descripcion;
    }

    public double getExistencias() {
        return existencias;
    }

    public void setExistencias(double existencias) {
        this.existencias = existencias;
    }

    public double getUnidadesDescargar() {
        return unidadesDescargar;
    }

    public void setUnidadesDescargar(double unidadesDescargar) {
        this.unidadesDescargar = unidadesDescargar;
    }

    public void setFamilia(String familia) {
        this.familia = familia;
    }

    public String getFamilia() {
        return familia;
    }

    public void setUnidadesDescargarProduccion(String unidadesDescargarProduccion) {
        this.unidadesDescargarProduccion = unidadesDescargarProduccion;
    }

    public String getUnidadesDescargarProduccion() {
        return unidadesDescargarProduccion;
    }

}
