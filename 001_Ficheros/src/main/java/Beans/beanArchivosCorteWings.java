/*
 * Carries a file name and its path as two separately set strings, with no checks or link between
 * them.
 */
package Beans;

public class beanArchivosCorteWings {

    private String nombreArchivo;
    private String ruta;

    public void setNombreArchivo(String nombreArchivo) {
        this.nombreArchivo = nombreArchivo;

    }

    public String getNombreArchivo() {
        return this.nombreArchivo;
    }

    public void setRuta(String ruta) {
        this.ruta = ruta;

    }

    public String getRuta() {
        return this.ruta;
    }

}
