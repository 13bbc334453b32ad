/*
 * Couples a string id with a correlative value: equality follows the id and toString returns the
 * correlative, so two equal beans can still display different text.
 */
package Beans;

public class beansCorrelativoString {
    
    private String id;
    private String correlativo;

    public beansCorrelativoString() { }
    
    public beansCorrelativoString(String id, String correlativo) {
        this.id = id;
        this.correlativo = correlativo;
    }
    
    public void setId(String aValue){
        this.id = aValue;
    }
    
    public String getId(){
        return this.id;
    }
    
    public void setCorrelativo(String aValue){
        this.correlativo = aValue;
    }
    
    public String getCorrelativo(){
        return this.correlativo;
    }
    
    @Override
    public boolean equals(Object b) {
        // Null returns false; anything else is cast to this type and its id compared, so the
        // argument's id must be non-null.
        if (b == null) {
            return false;
        }
        if (((beansCorrelativoString) b).getId().equals(getId())) {
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    public String toString(){
        return this.correlativo;
    }
    
}
