/*
 * Holds the display fields of one promotion, all as strings, with plain getters and setters and no
 * database access.
 */
package Beans;

public class beanFarPromociones {
    private String idPromocion = null;//id de la promocion
    private String tipoPromocion = null;//tipo de promocion
    private String nombrePromocion = null;//nombre de la promocion
    private String nombreProducto = null;//nombre del producto afectado
    /**
     * descuento and CantidadMin are kept as text, so any numeric parsing or range check is left to
     * the caller.
     */
    private String descuento = null;//descuento de la promocion
	private String CantidadMin = null;//cantidad minima requerida
	private String Sucursal = null;//sucursal de la promocion
	private String idListadoPrecio = null;
	/**
	 * Unlike the fields above, which start null, validez and PrecioDescuento start as empty
	 * strings, so their getters return "" until set.
	 */
	private String validez = "";
	private String PrecioDescuento = "";
		
	
	public void setIdListadoPrecio(String idListadoPrecio){
		this.idListadoPrecio = idListadoPrecio;
	}

	public String getIdListadoPrecio(){
		return idListadoPrecio;
	}
	
	public void setValidez(String validez){
		this.validez = validez;
	}

	public String getValidez(){
		return validez;
	}
	
	public void setIdPromocion(String idPromocion){
		this.idPromocion = idPromocion;
	}

	public String getIdPromocion(){
		return idPromocion;
	}
	
	public void setTipoPromocion(String tipoPromocion){
		this.tipoPromocion = tipoPromocion;
	}

	public String getTipoPromocion(){
		return tipoPromocion;
	}
	
	public void setNombrePromocion(String nombrePromocion){
		this.nombrePromocion = nombrePromocion;
	}

	public String getNombrePromocion(){
		return nombrePromocion;
	}
	
	public void setDescuento(String descuento){
		this.descuento = descuento;
	}

	public String getDescuento(){
		return descuento;
	}
	
	public void setCantidadMin(String CantidadMin){
		this.CantidadMin = CantidadMin;
	}

	public String getCantidadMin(){
		return CantidadMin;
	}
	
	public void setSucursal(String Sucursal){
		this.Sucursal = Sucursal;
	}

	public String getSucursal(){
		return Sucursal;
	}
	
	/**
	 * The value is stored as given; nothing here derives PrecioDescuento from descuento.
	 */
	public void setPrecioDescuento(String PrecioDescuento){
		this.PrecioDescuento = PrecioDescuento;
	}

	public String getPrecioDescuento(){
		return PrecioDescuento;
	}
	
	public void setNombreProducto(String nombreProducto){
		this.nombreProducto = nombreProducto;
	}

	public String getNombreProducto(){
		return nombreProducto;
	}

}
