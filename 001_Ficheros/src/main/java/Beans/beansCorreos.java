/*
 * Plain holder for a mail entry's id, name and address, with one setter and getter per field and
 * no equality or display logic.
 */
package Beans;

public class beansCorreos {
    
    public void setIdCorreo(String aValue){
        this.idCorreo = aValue;
    }
    
    public String getIdCorreo(){
        return this.idCorreo;
    }
    
    public void setNombreCorreo(String aValue){
        this.nombreCorreo = aValue;
    }
    
    public String getNombreCorreo(){
        return this.nombreCorreo;
    }
    
    public void setDireccion(String aValue){
        this.direccion = aValue;
    }
    
    public String getDireccion(){
        return this.direccion;
    }
    
    private String idCorreo;
    private String nombreCorreo;
    private String direccion;
    
}
