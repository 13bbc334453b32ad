/*
 * Holds one cut type with its id, name, operation type and state, and lets lookups match it either
 * by id or by name.
 */
package Beans;

public class beanLoadTipoCorte {

    private Integer idTipoCorte = null;
    private String NombreCorte = null;
    private Integer idTipoOperacion = null;
    private String estado = null;

    public void setIdTipoCorte(Integer idTipoCorte){
        this.idTipoCorte = idTipoCorte;
    }
    public Integer getIdTipoCorte(){
        return this.idTipoCorte;
    }

    public void setNombreCorte(String Nombre){
        this.NombreCorte = Nombre;
    }
    public String getNombreCorte(){
        return this.NombreCorte;
    }

    public void setIdTipoOperacion(Integer idTipoOperacion){
        this.idTipoOperacion = idTipoOperacion;
    }
    public Integer getIdTipoOperacion(){
        return this.idTipoOperacion;
    }

    public void setEstado(String estado){
        this.estado = estado;
    }
    public String getEstado(){
        return this.estado;
    }

    @Override
    public boolean equals(Object obj) {
        // A String argument is matched against the name, so equals("X") is true only when the name
        // is "X".
        if(obj instanceof String){
            if(obj.equals(getNombreCorte())){
              return true;
            }
            return false;
        }
        // Any other argument is treated as another bean and matched by id; a null id on that bean
        // gives false.
        if(obj != null && ((beanLoadTipoCorte)obj).getIdTipoCorte() != null && ((beanLoadTipoCorte)obj).getIdTipoCorte().equals(this.getIdTipoCorte())){
            return true;
        }
        return false;
    }
    @Override
    public String toString() {
        return this.NombreCorte;
    }
}
