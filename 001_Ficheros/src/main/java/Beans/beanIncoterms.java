/*
 * Pairs an Incoterms id with its name for display and lookup; the constructor sets both, and the
 * setters can still change them afterwards.
 */
package Beans;

public class beanIncoterms {

    private String idIncoterms = null;
    private String nombreIncoterms = null;

    public beanIncoterms(String idIncoterms, String nombreIncoterms) {
        this.setIdIncoterms(idIncoterms);
        this.setNombreIncoterms(nombreIncoterms);
    }
    public void setIdIncoterms(String idIncoterms){
        this.idIncoterms = idIncoterms;
    }
    public String getIdIncoterms(){
        return this.idIncoterms;
    }

    public void setNombreIncoterms(String nombreIncoterms){
        this.nombreIncoterms = nombreIncoterms;
    }
    public String getNombreIncoterms(){
        return this.nombreIncoterms;
    }
    @Override
    public boolean equals(Object obj) {
        // Two beans are equal when their ids match; the names are not compared.
        if(obj instanceof beanIncoterms){
            if(((beanIncoterms)obj).getIdIncoterms().equals(this.getIdIncoterms())){
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Returning the name means anything that renders the bean through toString shows the name,
        // not the id.
        return this.nombreIncoterms;
    }
}
