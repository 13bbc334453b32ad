/*
 * Links one product, with its name and a discount value kept as text, to a discount id; equality
 * identifies a line by product id only.
 */
package Beans;

public class beansDescuentosDetalle {
    
    private String idDescuento;
    private String idProducto; 
    private String nombreProducto;
    private String descuento;

    public void setIdDescuento(String idDescuento) {
        this.idDescuento = idDescuento;
    }

    public String getIdDescuento() {
        return idDescuento;
    }

    public void setIdProducto(String idProducto) {
        this.idProducto = idProducto;
    }

    public String getIdProducto() {
        return idProducto;
    }

    public void setNombreProducto(String nombreProducto) {
        this.nombreProducto = nombreProducto;
    }

    public String getNombreProducto() {
        return nombreProducto;
    }

    public void setDescuento(String descuento) {
        this.descuento = descuento;
    }

    public String getDescuento() {
        return descuento;
    }
    
    @Override
    public boolean equals(Object obj){
        // Against another detail the product ids match ignoring case, but against a String the
        // match is exact. With idProducto "ab1", a detail holding "AB1" is equal while the string
        // "AB1" is not. Null and other types fail both instanceof checks and return false.
        if(obj instanceof beansDescuentosDetalle)
            return ((beansDescuentosDetalle) obj).getIdProducto().equalsIgnoreCase(getIdProducto());
        if(obj instanceof String)
            return obj.toString().equals(getIdProducto());
        return false;
    }
}
