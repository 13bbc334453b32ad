/*
 * Describes a document type: id, name, two jasper values (a Blob and a String), printer, tax and
 * DTE flags, abbreviation, kind and a sum flag. Instances compare by id, or by name when given a
 * String, and display their name. A list or combo box can therefore locate one either way.
 */
package EllaVex;

import java.sql.Blob;

public class beansTipoDocumentos {

    private String idTipoDocumento;
    private String nombreTipoDocumento;
    private Blob jasperBlob;
    private String jasperPreCompilado;
    private String impresor;
    private Boolean aplicaIva;
    private Boolean importarLibrosIva;
    private String siglas;
    private String tipo;
    private String documentoDTE;

    /**
     * Primitive, so it reads false until set, while the Boolean fields above and below read null
     * until set.
     */
    private boolean enviaDte;

    /**
     * Stays null until setSuma runs; after that it is always true or false.
     */
    private Boolean suma;

    public void setEnviaDte(boolean enviaDte) {
        this.enviaDte = enviaDte;
    }

    public boolean isEnviaDte() {
        return enviaDte;
    }

    public beansTipoDocumentos() {
    }

    /**
     * Sets only the id; since equals matches non-String arguments by id, such an instance is
     * enough to find a full one with the same id in a list.
     */
    public beansTipoDocumentos(String idTipoDocumento) {
        this.idTipoDocumento = idTipoDocumento;
    }

    /**
     * Leaves aplicaIva, importarLibrosIva, siglas, tipo and suma null and enviaDte false; they
     * must be set afterwards.
     */
    public beansTipoDocumentos(String idTipoDocumento, String nombreTipoDocumento, String impresor, String jasperPreCompilado, Blob jasperBlob, String documentoDTE) {
        this.idTipoDocumento = idTipoDocumento;
        this.nombreTipoDocumento = nombreTipoDocumento;
        this.impresor = impresor;
        this.jasperPreCompilado = jasperPreCompilado;
        this.jasperBlob = jasperBlob;
        this.documentoDTE = documentoDTE;
    }

    public String getIdTipoDocumento() {
        return idTipoDocumento;
    }

    public void setIdTipoDocumento(String idTipoDocumento) {
        this.idTipoDocumento = idTipoDocumento;
    }

    public String getNombreTipoDocumento() {
        return nombreTipoDocumento;
    }

    public void setNombreTipoDocumento(String nombreTipoDocumento) {
        this.nombreTipoDocumento = nombreTipoDocumento;
    }

    public Blob getJasperBlob() {
        return jasperBlob;
    }

    /**
     * setJasperBlob, setImpresor and setJasperPreCompilado take differently named parameters, but
     * each stores into the field its getter returns.
     */
    public void setJasperBlob(Blob jasperTipoDocumento) {
        this.jasperBlob = jasperTipoDocumento;
    }

    public String getImpresor() {
        return impresor;
    }

    public void setImpresor(String impresorTipoDocumento) {
        this.impresor = impresorTipoDocumento;
    }

    public String getJasperPreCompilado() {
        return jasperPreCompilado;
    }

    public void setJasperPreCompilado(String jasperPreCompiladoTipoDocumento) {
        this.jasperPreCompilado = jasperPreCompiladoTipoDocumento;
    }

    @Override
    public boolean equals(Object b) {
        // A String argument matches by document name. A null argument never matches. Any other argument is cast and matched by
        // id, so this object's id must be non-null.
        if (b instanceof String) {
            if (b.equals(getNombreTipoDocumento())) {
                return true;
            }
            return false;
        }
        if (b != null && ((beansTipoDocumentos) b).getIdTipoDocumento().equals(getIdTipoDocumento())) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // Returns null when no name is set; a String passed to equals is compared with this same
        // name.
        return nombreTipoDocumento;
    }

    /**
     * @return the aplicaIva
     */
    public Boolean getAplicaIva() {
        return aplicaIva;
    }

    /**
     * @param aplicaIva the aplicaIva to set
     */
    public void setAplicaIva(Boolean aplicaIva) {
        this.aplicaIva = aplicaIva;
    }

    /**
     * @return the importarLibrosIva
     */
    public Boolean getImportarLibrosIva() {
        return importarLibrosIva;
    }

    /**
     * @param importarLibrosIva the importarLibrosIva to set
     */
    public void setImportarLibrosIva(Boolean importarLibrosIva) {
        this.importarLibrosIva = importarLibrosIva;
    }

    /**
     * @return the siglas
     */
    public String getSiglas() {
        return siglas;
    }

    /**
     * @param siglas the siglas to set
     */
    public void setSiglas(String siglas) {
        this.siglas = siglas;
    }

    /**
     * @param tipo the tipo to set
     */
    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    /**
     * @return the tipo
     */
    public String getTipo() {
        return tipo;
    }

    /**
     * @param suma the suma to set
     */
    public void setSuma(String suma) {
        // Only the exact text "Si" gives true; "si", "SI", any other text and null all give false,
        // because the literal's equals is called rather than the argument's.
        this.suma = "Si".equals(suma);
    }

    /**
     * @return the suma
     */
    public Boolean getSuma() {
        return suma;
    }

    public void setDocumentoDTE(String documentoDTE) {
        this.documentoDTE = documentoDTE;
    }

    public String getDocumentoDTE() {
        return documentoDTE;
    }
}
