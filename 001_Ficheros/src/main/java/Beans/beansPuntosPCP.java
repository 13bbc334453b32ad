/*
 * Carries one points entry: an id, a nombre, a point quantity, a tipo, a descuento and tProducto.
 * Identity rests on id alone and the display text is nombre, which suits lists and combo boxes.
 */
package Beans;

public class beansPuntosPCP {

    private String id;
    private String nombre;
    private double cantidadPuntos;
    private String tipo;
    private double descuento;
    private String tProducto;

    public beansPuntosPCP() {

    }

    /**
     * This is the full constructor. The shorter ones below set only id, or id and nombre, leaving
     * the other Strings null and both doubles at 0.0.
     */
    public beansPuntosPCP(String id, String nombre, double cantidadPuntos, String tipo, double descuento, String tProducto) {
        this.id = id;
        this.nombre = nombre;
        this.cantidadPuntos = cantidadPuntos;
        this.tipo = tipo;
        this.descuento = descuento;
        this.tProducto = tProducto;
    }
    
    public beansPuntosPCP(String id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }
    
    public beansPuntosPCP(String id){
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setCantidadPuntos(double cantidadPuntos) {
        this.cantidadPuntos = cantidadPuntos;
    }

    public double getCantidadPuntos() {
        return cantidadPuntos;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getTipo() {
        return tipo;
    }

    public void setDescuento(double descuento) {
        this.descuento = descuento;
    }

    public double getDescuento() {
        return descuento;
    }

    public void setTProducto(String tProducto) {
        this.tProducto = tProducto;
    }

    public String getTProducto() {
        return tProducto;
    }
    
    /**
     * A null argument gives false. Otherwise the argument is cast to this class and its id
     * compared with this one's, so entries with equal ids match even when every other field
     * differs.
     */
    @Override
    public boolean equals(Object b)
    {
         if(b != null && ((beansPuntosPCP)b).getId().equals(this.getId()))
            return true;
        else
            return false;
    }
   
    
    /**
     * Returns nombre, so a list shows the name. An instance built from id alone returns null here.
     */
    @Override
    public String toString(){
        return nombre;
    }
}
