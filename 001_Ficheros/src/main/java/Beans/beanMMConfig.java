/*
 * Holds a category with its required quantity, a running quantity, a factor and the list of
 * beanMixMatch products it covers.
 */
package Beans;

import java.util.ArrayList;

public class beanMMConfig {

    private Integer idLineaGrupo;
    private String categoria;
    private Double cantidadCategoria;
    /**
     * Starts at 0.00 so a running count can be added to right away; idLineaGrupo,
     * cantidadCategoria and factor stay null until set.
     */
    private Double cantidadActual = 0.00;
    /**
     * Starts as an empty list; the getter returns this same list, so items a caller adds land in
     * the bean, while the setter swaps in the caller's own list.
     */
    private ArrayList<beanMixMatch> productosAplica = new ArrayList<beanMixMatch>();
    private Double factor;

    public void setCantidadActual(Double cantidadActual){
        this.cantidadActual = cantidadActual;
    }
    public Double getCantidadActual(){
        return this.cantidadActual;
    }

    public void setIdLineaGrupo(Integer idLineaGrupo){
        this.idLineaGrupo = idLineaGrupo;
    }
    public Integer getIdLineaGrupo(){
        return this.idLineaGrupo;
    }

    public void setCategoria(String categoria){
        this.categoria = categoria;
    }
    public String getCategoria(){
        return this.categoria;
    }

    public void setCantidadCategoria(Double cantidadCategoria){
        this.cantidadCategoria = cantidadCategoria;
    }
    public Double getCantidadCategoria(){
        return this.cantidadCategoria;
    }

    public void setProductosAplica(ArrayList<beanMixMatch> productosAplica){
        this.productosAplica = productosAplica;
    }
    public ArrayList<beanMixMatch> getProductosAplica(){
        return this.productosAplica;
    }

    public Double getFactor() {
        return factor;
    }

    public void setFactor(Double factor) {
        this.factor = factor;
    }
}
