/*
 * Carries one record of ten String fields, with a getter and a setter per field and no other
 * logic. Nothing is validated or converted, so dates and ids stay in whatever text form the caller
 * supplies.
 */
package Beans;

public class beanGalroTix {

    /**
     * No field has an initializer, so each getter returns null until its setter runs.
     */
    private String nombre_cliente;
    private String fecha_ingreso;
    private String fecha_finalizacion;
    /**
     * estado and estado_orden are separate fields; setting one leaves the other as it was.
     */
    private String estado;
    /**
     * Held as text, not a number, so any numeric conversion is left to the caller.
     */
    private String id_orden_trabajo;
    private String usuario;
    private String id_operacion;
    private String estado_orden;
    private String tipo_servicio;
    /**
     * Stored as given; nothing here updates it when other fields change.
     */
    private String fecha_modificacion;

    public void setFecha_modificacion(String fecha_modificacion){
        this.fecha_modificacion = fecha_modificacion;
    }
    public String getFecha_modificacion(){
        return this.fecha_modificacion;
    }

    public void setTipo_servicio(String tipo_servicio){
        this.tipo_servicio = tipo_servicio;
    }
    public String getTipo_servicio(){
        return this.tipo_servicio;
    }


    public void setNombre_cliente(String nombre_cliente){
        this.nombre_cliente = nombre_cliente;
    }
    public String getNombre_cliente(){
        return this.nombre_cliente;
    }

    public void setFecha_ingreso(String fecha_ingreso){
        this.fecha_ingreso = fecha_ingreso;
    }
    public String getFecha_ingreso(){
        return this.fecha_ingreso;
    }

    public void setFecha_finalizacion(String fecha_finalizacion){
        this.fecha_finalizacion = fecha_finalizacion;
    }
    public String getFecha_finalizacion(){
        return this.fecha_finalizacion;
    }

    public void setEstado(String estado){
        this.estado = estado;
    }
    public String getEstado(){
        return this.estado;
    }


    public void setId_orden_trabajo(String id_orden_trabajo){
        this.id_orden_trabajo = id_orden_trabajo;
    }
    public String getId_orden_trabajo(){
        return this.id_orden_trabajo;
    }

    public void setUsuario(String usuario){
        this.usuario = usuario;
    }
    public String getUsuario(){
        return this.usuario;
    }
    public void setId_operacion(String operacion){
        this.id_operacion = operacion;
    }
    public String getId_operacion(){
        return this.id_operacion;
    }

    public void setEstado_orden(String estado_orden){
        this.estado_orden = estado_orden;
    }
    public String getEstado_orden(){
        return this.estado_orden;
    }


}
