/*
 * Pairs a report name, which decides equality, with display text that toString returns, and
 * carries a conversion factor that neither constructor sets.
 */
package Beans;

public class beansComboReportes {
    
    private String nombreReporte;
    private String textoMostrar;
    /**
     * Stays at 0.0 until setConversion is called, because no constructor assigns it.
     */
    private double conversion;

    public beansComboReportes() {   }
    
    public beansComboReportes(String nombreReporte,String textoMostrar) {
        this.nombreReporte = nombreReporte;
        this.textoMostrar = textoMostrar;
    }
    
    public String getNombreReporte() {
        return nombreReporte;
    }

    public void setNombreReporte(String id) {
        this.nombreReporte = id;
    }

    public String getTextoMostrar() {
        return textoMostrar;
    }

    public void setTextoMostrar(String nombre) {
        this.textoMostrar = nombre;
    }
        
    @Override
    public boolean equals(Object b) {
        // Compares report names only, ignoring the text and conversion; a non-null argument must
        // be a beansComboReportes whose name is set.
        if (b == null) {
            return false;
        }
        if (((beansComboReportes) b).getNombreReporte().equals(getNombreReporte())) {
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    public String toString(){
        return this.textoMostrar;
    }

    public double getConversion() {
        return conversion;
    }

    public void setConversion(double conversion) {
        this.conversion = conversion;
    }
    
    
    
}
