/*
 * Stores the values for one campo under a tipo de operación and a sucursal: its numeric x, y, w
 * and h values, two display flags, a decimal count, a group, a field type, base and label names,
 * and an XML string. It has no logic of its own, and callers set and read each property
 * independently.
 */
package Beans;

public class beanFarTipoOperacionesImpresionesCampos {
    /**
     * The Integer ids and numeric fields start null, but their getters return int. Reading
     * idTipoOperacion, idSucursal, idCampo, x, y, w, h or idTipoCampo before its setter has run
     * therefore throws NullPointerException on unboxing.
     */
    private Integer idTipoOperacion = null;
    private String nombreTipoOperacion = null;
    private Integer idSucursal = null;
    private String nombreSucursal = null;
    private Integer idCampo = null;
    private String nombreCampo = null;
    private Integer x = null;
    private Integer y = null;
    private Integer w = null;
    private Integer h = null;
    /**
     * etiqueta and mostrar start false, and their accessors use Boolean, so a caller can still set
     * them to null. Unlike the int getters, reading them never unboxes.
     */
    private Boolean etiqueta = false;
    private Boolean mostrar = false;
    /**
     * Starts at 2, so getDecimales returns 2 for any bean whose decimal count was never set.
     */
    private Integer decimales = 2;
    private String grupo = null;
    private Integer idTipoCampo = null;
    private String nombreTipoCampo = null;
    private String nombreBase = null;
    private String nombreEtiqueta = null;
    /**
     * The only field with no initializer; it stays null until setXml is called, and its accessors
     * pass the string through unchanged.
     */
    private String xml;

    public beanFarTipoOperacionesImpresionesCampos() {}
    
    public void setIdTipoOperacion(int idTipoOperacion){ this.idTipoOperacion = idTipoOperacion; }
    public int getIdTipoOperacion(){ return this.idTipoOperacion; }
    
    public void setNombreTipoOperacion(String nombreTipoOperacion){ this.nombreTipoOperacion = nombreTipoOperacion; }
    public String getNombreTipoOperacion(){ return this.nombreTipoOperacion; }
    
    public void setIdSucursal(int idSucursal){ this.idSucursal = idSucursal; }
    public int getIdSucursal(){ return this.idSucursal; }
    
    public void setNombreSucursal(String nombreSucursal){ this.nombreSucursal = nombreSucursal; }
    public String getNombreSucursal(){ return this.nombreSucursal; }
    
    public void setIdCampo(int idCampo){ this.idCampo = idCampo; }
    public int getIdCampo(){ return this.idCampo; }
    
    public void setNombreCampo(String nombreCampo){ this.nombreCampo = nombreCampo; }
    public String getNombreCampo(){ return this.nombreCampo; }
    
    public void setX(int x){ this.x = x; }
    public int getX(){ return this.x; }
    
    public void setY(int y){ this.y = y; }
    public int getY(){ return this.y; }
    
    public void setW(int w){ this.w = w; }
    public int getW(){ return this.w; }
    
    public void setH(int h){ this.h = h; }
    public int getH(){ return this.h; }
    
    public void setEtiqueta(Boolean etiqueta){ this.etiqueta = etiqueta; }
    public Boolean getEtiqueta(){ return this.etiqueta; }
    
    public void setMostrar(Boolean mostrar){ this.mostrar = mostrar; }
    public Boolean getMostrar(){ return this.mostrar; }
    
    public void setDecimales(int decimales){ this.decimales = decimales; }
    public int getDecimales(){ return this.decimales; }
    
    public void setGrupo(String grupo){ this.grupo = grupo; }
    public String getGrupo(){ return this.grupo; }
    
    public void setIdTipoCampo(int idTipoCampo){ this.idTipoCampo = idTipoCampo; }
    public int getIdTipoCampo(){ return this.idTipoCampo; }
    
    public void setNombreTipoCampo(String nombreTipoCampo){ this.nombreTipoCampo = nombreTipoCampo; }
    public String getNombreTipoCampo(){ return this.nombreTipoCampo; }
    
    public void setNombreBase(String nombreBase){ this.nombreBase = nombreBase; }
    public String getNombreBase(){ return this.nombreBase; }
    
    public void setNombreEtiqueta(String nombreEtiqueta){ this.nombreEtiqueta = nombreEtiqueta; }
    public String getNombreEtiqueta(){ return this.nombreEtiqueta; }
    
    public String getXml() { return xml; }
    public void setXml(String xml) { this.xml = xml; }
    
}
