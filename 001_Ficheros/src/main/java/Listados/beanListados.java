/*
 * Plain mutable bean holding the same eight values that listadoClientes keeps for each table row,
 * from the seleccion flag through nombreDb, in the same order. Every property is a getter/setter
 * pair with no validation, and all fields start as null.
 */
package Listados;

public class beanListados {
    /**
     * Boxed Boolean, so until it is set it may be null as well as true or false.
     */
    private Boolean seleccion;
    private String nombreCampo;
    private String nombreJasper;
    /**
     * Stored as text. listadoClientes parses the matching value with Integer.parseInt, so there it
     * has to hold digits.
     */
    private String ancho;
    private String formato;
    private String titulo;
    private String tipoDato;
    private String nombreDb;

    public beanListados() {
    }

    public Boolean getSeleccion() {
        return seleccion;
    }

    public void setSeleccion(Boolean seleccion) {
        this.seleccion = seleccion;
    }

    public java.lang.String getNombreCampo() {
        return nombreCampo;
    }

    public void setNombreCampo(java.lang.String nombreCampo) {
        this.nombreCampo = nombreCampo;
    }

    public java.lang.String getNombreJasper() {
        return nombreJasper;
    }

    public void setNombreJasper(java.lang.String nombreJasper) {
        this.nombreJasper = nombreJasper;
    }

    public String getAncho() {
        return ancho;
    }

    public void setAncho(java.lang.String ancho) {
        this.ancho = ancho;
    }

    public String getFormato() {
        return formato;
    }

    public void setFormato(java.lang.String formato) {
        this.formato = formato;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(java.lang.String titulo) {
        this.titulo = titulo;
    }

    public java.lang.String getTipoDato() {
        return tipoDato;
    }

    public void setTipoDato(java.lang.String tipoDato) {
        this.tipoDato = tipoDato;
    }

    public java.lang.String getNombreDb() {
        return nombreDb;
    }

    public void setNombreDb(java.lang.String nombreDb) {
        this.nombreDb = nombreDb;
    }
}
