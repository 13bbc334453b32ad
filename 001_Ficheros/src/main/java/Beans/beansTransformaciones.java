/*
 * Carries one product record tied to a branch: units, produced units, lot, expiry text, ids and
 * two average prices. It is a plain mutable bean with no computing, converting or checking, so
 * each getter returns exactly what its setter last stored.
 */
package Beans;

public class beansTransformaciones {
    /**
     * Boxed like idSucursal and unidadesProducidas, so it reads null until set and callers must
     * check for null before unboxing it into arithmetic.
     */
    private Double unidades;
    private String nombreProducto;
    private String nombreSucursal;
    private String lote;
    private String fechaVencimiento;
    private Integer idSucursal;
    /**
     * Primitive, so both price fields read 0.0 when never set, and an unset price cannot be told
     * apart from a real zero.
     */
    private double precioPromedio;
    private double precioPromedioRetaceo;
    private String idProducto;
    private String idProductoFamilia;
    private String idComposicion;
    /**
     * Held apart from unidades; nothing here keeps the two counts related.
     */
    private Double unidadesProducidas;

    public Double getUnidades() {
        return unidades;
    }

    public void setUnidades(Double unidades) {
        this.unidades = unidades;
    }

    public String getNombreProducto() {
        return nombreProducto;
    }

    public void setNombreProducto(String nombreProducto) {
        this.nombreProducto = nombreProducto;
    }

    public String getNombreSucursal() {
        return nombreSucursal;
    }

    /**
     * The parameter name differs from the field, but the value lands in nombreSucursal and is what
     * getNombreSucursal returns.
     */
    public void setNombreSucursal(String nombreBodega) {
        this.nombreSucursal = nombreBodega;
    }

    public String getLote() {
        return lote;
    }

    public void setLote(String lote) {
        this.lote = lote;
    }

    public String getFechaVencimiento() {
        return fechaVencimiento;
    }

    public void setFechaVencimiento(String fechaVencimiento) {
        this.fechaVencimiento = fechaVencimiento;
    }

    public Integer getIdSucursal() {
        return idSucursal;
    }

    public void setIdSucursal(Integer IdSucursal) {
        this.idSucursal = IdSucursal;
    }

    public double getPrecioPromedio() {
        return precioPromedio;
    }

    public void setPrecioPromedio(double precioPromedio) {
        this.precioPromedio = precioPromedio;
    }

    public double getPrecioPromedioRetaceo() {
        return precioPromedioRetaceo;
    }

    public void setPrecioPromedioRetaceo(double precioPromedioRetaceo) {
        this.precioPromedioRetaceo = precioPromedioRetaceo;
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

    public void setIdComposicion(String idComposicion) {
        this.idComposicion = idComposicion;
    }

    public String getIdComposicion() {
        return idComposicion;
    }
    /**
	 * @return the unidadesProducidas
	 */
	public Double getUnidadesProducidas() {
		return unidadesProducidas;
	}

	/**
	 * @param unidadesProducidas the unidadesProducidas to set
	 */
	public void setUnidadesProducidas(Double unidadesProducidas) {
		this.unidadesProducidas = unidadesProducidas;
	}
}
