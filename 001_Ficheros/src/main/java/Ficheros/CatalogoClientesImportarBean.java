/*
 * Holds one client row read from the spreadsheet as twenty-one text values. Each value is null
 * until its setter stores it. The setters and getters pass values through unchanged, with no
 * parsing, trimming or checks. Numbers such as the credit limit and the credit days therefore stay
 * text, and any conversion or validation is left to the code that reads the bean.
 */
package Ficheros;

/**
 * One row of the client spreadsheet that CatalogoClientesImportar loads: every value as text, as
 * the cells are read, with the ids that the names were looked up to.
 */
public class CatalogoClientesImportarBean {
    /**
     * Every field starts null, so a getter for a cell that was never set returns null rather than
     * "", and readers must allow for null on each field.
     */
    private String idCliente = null;
    private String codigoCliente = null;
    private String nombreCliente = null;
    private String registro = null;
    private String personaJuridica = null;
    private String nit = null;
    private String dui = null;
    private String giro = null;
    private String tipoContribuyente = null;
    /**
     * The department id and name are stored apart and nothing here keeps them consistent, so
     * setting one leaves the other as it was.
     */
    private String idDepartamento = null;
    private String nombreDepartamento = null;
    /**
     * The city id and name work the same way: two independent fields, each set on its own.
     */
    private String idCiudad = null;
    private String nombreCiudad = null;
    private String direccion = null;
    private String telefono = null;
    private String fax = null;
    private String contacto = null;
    private String email = null;
    private String pais = null;
    /**
     * Credit limit and credit days stay as the cell text, so a value such as "1500.00" is kept as
     * that string, and a non-numeric cell is accepted just as readily.
     */
    private String limiteCredito = null;
    private String diasCredito = null;

    /**
     * Each setter overwrites the field with no check, so passing null clears a value that was set
     * before.
     */
    public void setIdCliente(String idCliente) {
        this.idCliente = idCliente;
    }

    public String getIdCliente() {
        return idCliente;
    }

    public void setCodigoCliente(String codigoCliente) {
        this.codigoCliente = codigoCliente;
    }

    public String getCodigoCliente() {
        return codigoCliente;
    }

    public void setNombreCliente(String nombreCliente) {
        this.nombreCliente = nombreCliente;
    }

    public String getNombreCliente() {
        return nombreCliente;
    }

    public void setRegistro(String registro) {
        this.registro = registro;
    }

    public String getRegistro() {
        return registro;
    }

    public void setPersonaJuridica(String personaJuridica) {
        this.personaJuridica = personaJuridica;
    }

    public String getPersonaJuridica() {
        return personaJuridica;
    }

    public void setNit(String nit) {
        this.nit = nit;
    }

    public String getNit() {
        return nit;
    }

    public void setDui(String dui) {
        this.dui = dui;
    }

    public String getDui() {
        return dui;
    }

    public void setGiro(String giro) {
        this.giro = giro;
    }

    public String getGiro() {
        return giro;
    }

    public void setTipoContribuyente(String tipoContribuyente) {
        this.tipoContribuyente = tipoContribuyente;
    }

    public String getTipoContribuyente() {
        return tipoContribuyente;
    }

    public void setIdDepartamento(String idDepartamento) {
        this.idDepartamento = idDepartamento;
    }

    public String getIdDepartamento() {
        return idDepartamento;
    }

    public void setNombreDepartamento(String nombreDepartamento) {
        this.nombreDepartamento = nombreDepartamento;
    }

    public String getNombreDepartamento() {
        return nombreDepartamento;
    }

    public void setIdCiudad(String idCiudad) {
        this.idCiudad = idCiudad;
    }

    public String getIdCiudad() {
        return idCiudad;
    }

    public void setNombreCiudad(String nombreCiudad) {
        this.nombreCiudad = nombreCiudad;
    }

    public String getNombreCiudad() {
        return nombreCiudad;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getFax() {
        return fax;
    }

    public void setContacto(String contacto) {
        this.contacto = contacto;
    }

    public String getContacto() {
        return contacto;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public String getPais() {
        return pais;
    }

    public void setLimiteCredito(String limiteCredito) {
        this.limiteCredito = limiteCredito;
    }

    public String getLimiteCredito() {
        return limiteCredito;
    }

    public void setDiasCredito(String diasCredito) {
        this.diasCredito = diasCredito;
    }

    public String getDiasCredito() {
        return diasCredito;
    }
}
