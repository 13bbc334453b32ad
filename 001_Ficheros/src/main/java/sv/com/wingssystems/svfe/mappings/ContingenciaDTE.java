package sv.com.wingssystems.svfe.mappings;

import java.io.Serializable;

/**
 * The body of MH's contingency service: the issuer's NIT and the signed contingency event.
 */
public class ContingenciaDTE implements Serializable {
    private String nit;
    private String documento;

    public String getNit() {
        return nit;
    }

    public void setNit(String nit) {
        this.nit = nit;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }
}
