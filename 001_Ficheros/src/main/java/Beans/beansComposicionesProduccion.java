/*
 * Describes a composition by id and name, together with the product and product family it refers
 * to. Equality uses only the composition id and toString shows the name, so two beans with the
 * same id but different products compare equal.
 */
package Beans;

public class beansComposicionesProduccion {
    
    private String idComposicion;
    private String nombreProductoComposicion;
    private String idProducto;
    private String idProductoFamilia;

    public beansComposicionesProduccion() {   }
    
    /**
     * Assigns the first two values directly and the last two through the setters; both routes just
     * store the value.
     */
    public beansComposicionesProduccion(String id,String nombre, String idProducto, String idProductoFamilia) {
        this.idComposicion = id;
        this.nombreProductoComposicion = nombre;
        this.setIdProducto(idProducto);
        this.setIdProductoFamilia(idProductoFamilia);
    }
    
    public String getIdComposicion() {
        return idComposicion;
    }

    public void setIdComposicion(String id) {
        this.idComposicion = id;
    }

    public String getNombreProductoComposicion() {
        return nombreProductoComposicion;
    }

    public void setNombreProductoComposicion(String nombre) {
        this.nombreProductoComposicion = nombre;
    }
    
    @Override
    public boolean equals(Object b) {
        // Null is unequal; other arguments are cast to this type and compared by idComposicion,
        // which must be set on the argument, while the product fields play no part.
        if (b == null) {
            return false;
        }
        if (((beansComposicionesProduccion) b).getIdComposicion().equals(getIdComposicion())) {
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    public String toString(){
        return this.nombreProductoComposicion;
    }

    public String getIdProducto() {
        return idProducto;
    }

    public void setIdProducto(String idProducto) {
        this.idProducto = idProducto;
    }

    public String getIdProductoFamilia() {
        return idProductoFamilia;
    }

    public void setIdProductoFamilia(String idProductoFamilia) {
        this.idProductoFamilia = idProductoFamilia;
    }
    
    
    
}
