/*
 * Discount type with an id and a name. toString shows the name, and equals accepts either another
 * type bean, compared by id, or a plain String, compared by name.
 */
package Beans;

public class beansDescuentosTipos {
    
    private String idTipoDescuento;
    private String nombreTipoDescuento;
    
    public beansDescuentosTipos(){
    }
    
    /**
     * Leaves the name null, so toString returns null until setNombreTipoDescuento runs.
     */
    public beansDescuentosTipos(String idTipoDescuento){
        this.idTipoDescuento  = idTipoDescuento;
    }

    public void setIdTipoDescuento(String idTipoDescuento) {
        this.idTipoDescuento = idTipoDescuento;
    }

    public String getIdTipoDescuento() {
        return idTipoDescuento;
    }

    public void setNombreTipoDescuento(String nombreTipoDescuento) {
        this.nombreTipoDescuento = nombreTipoDescuento;
    }

    public String getNombreTipoDescuento() {
        return nombreTipoDescuento;
    }
    
    @Override
    public boolean equals(Object b) {
        
        // String arguments match the name, not the id: with name "X", equals("X") is true, but the
        // reverse call "X".equals(bean) is false because String.equals only matches strings.
        if(b instanceof String){
            if (b.equals(getNombreTipoDescuento())) {
                return true;
            } else {
                return false;
            }
        }
        
        if (b == null) {
            return false;
        }
        
        // Any other non-null argument is cast to this type, and its id must be set.
        if (((beansDescuentosTipos) b).getIdTipoDescuento().equals(getIdTipoDescuento())) {
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    public String toString(){
        return this.nombreTipoDescuento;
    }
    
}
