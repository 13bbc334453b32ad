/*
 * Plain record of one report entry: an id, a display name, the name stored in nombreJasper, a tipo
 * and a selected flag. Everything is set through setters, because only the implicit no-argument
 * constructor exists.
 */
package Beans;

public class beansReportesAutomaticos {
    private String idReporte;
    private String nombreReporte;
    private String nombreJasper;
    private String tipo;
    /**
     * This is a primitive, so a new entry starts unselected (false) rather than null.
     */
    private boolean selected;

    public void setIdReporte(String idReporte) {
        this.idReporte = idReporte;
    }

    public String getIdReporte() {
        return idReporte;
    }

    public void setNombreReporte(String nombreReporte) {
        this.nombreReporte = nombreReporte;
    }

    public String getNombreReporte() {
        return nombreReporte;
    }

    public void setNombreJasper(String nombreJasper) {
        this.nombreJasper = nombreJasper;
    }

    public String getNombreJasper() {
        return nombreJasper;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getTipo() {
        return tipo;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
    
    
}
