/*
 * Row holder with public fields for product, quantity and location data, plus a nullable Boolean
 * selection flag read and written through the two setSeleccionado overloads.
 */
package Beans;

public class beanTablaProductosReubicaciones {
    public String idProducto;
    public String descripcion;
    public int idOperacionDetalleUbicacion;
    public int idTransaccion;
    public double cantidad;
    public int  idSucursal;
    public Boolean seleccionado;
    public int idSucursalUbicacion;
    public String ubicacion;
    public Double CantidadUnbicacion;

    /**
     * Both constructors are package-private, so only code in the Beans package can create
     * instances, and this one leaves seleccionado null.
     */
    beanTablaProductosReubicaciones(){};
    
    beanTablaProductosReubicaciones(Boolean valor){
        this.seleccionado = valor;
    } 
    
    public void setSeleccionado(Boolean dato){
        this.seleccionado = dato;
    }
    
    /**
     * The no-argument overload reads the flag back and may return null.
     */
    public Boolean setSeleccionado(){
        return this.seleccionado;
    }
        
}
