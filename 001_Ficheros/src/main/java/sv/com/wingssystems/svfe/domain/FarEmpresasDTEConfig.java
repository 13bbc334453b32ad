/*
 * Mutable per-company configuration bean for DTE submission. It carries the company ids and NIT,
 * the auth user, password and token fields, a certificate, one endpoint URL per service operation,
 * email and WP message templates, and storage settings. Each field is reached through a plain
 * getter and setter with no validation or defaults. The exception is almacenarCorreos(), which is
 * computed from tipoAlmacenaje. Because the class implements Serializable, every field, including
 * the password and token fields, is part of its serialized form.
 */
package sv.com.wingssystems.svfe.domain;

import java.io.Serializable;

public class FarEmpresasDTEConfig implements Serializable {

    private Integer idEmpresaDTEConfig;
    private Integer idEmpresa;
    private String nit;
    private String passwordPri;
    /**
     * This is a primitive, so a fresh instance reports inactive (false) until setActivo is called.
     */
    private boolean activo;
    private String urlAuth;
    private String urlRecepcionDTE;
    private String urlRecepcionDTELote;
    private String urlConsultaDTE;
    private String urlConsultaDTELote;
    private String urlContingencia;
    private String urlAnularDTE;
    private String authUser;
    private String authPass;
    /**
     * Held as a plain mutable string. The bean keeps no expiry or timestamp for it, so callers
     * decide when to replace it through setToken.
     */
    private String token;
    private String certificado;
    private String emailBody; //para el envio de correos
    private String emailSubject; //para el envio de correos
    private String wpMsgTemplate;
    /**
     * This and enviarDTESeparadoWP are boxed Booleans, so they start as null. Using them directly
     * in an if or with ! throws NullPointerException on unboxing, so compare with
     * Boolean.TRUE.equals instead.
     */
    private Boolean enviarJSONWP;
    private Boolean enviarDTESeparadoWP;
    /**
     * Drives almacenarCorreos(): any non-null value, even an empty string, counts as enabled.
     */
    private String tipoAlmacenaje;
    private Boolean almacenarCorreos;
    private String urlConsultaDTEGet;

    public Integer getIdEmpresaDTEConfig() {
        return idEmpresaDTEConfig;
    }

    public void setIdEmpresaDTEConfig(Integer idEmpresaDTEConfig) {
        this.idEmpresaDTEConfig = idEmpresaDTEConfig;
    }

    public Integer getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(Integer idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public String getNit() {
        return nit;
    }

    public void setNit(String nit) {
        this.nit = nit;
    }

    public String getPasswordPri() {
        return passwordPri;
    }

    public void setPasswordPri(String passwordPri) {
        this.passwordPri = passwordPri;
    }

    public boolean isActivo() {
        return activo;
    }

    public void setActivo(boolean activo) {
        this.activo = activo;
    }

    public String getUrlAuth() {
        return urlAuth;
    }

    public void setUrlAuth(String urlAuth) {
        this.urlAuth = urlAuth;
    }

    public String getUrlRecepcionDTE() {
        return urlRecepcionDTE;
    }

    public void setUrlRecepcionDTE(String urlRecepcionDTE) {
        this.urlRecepcionDTE = urlRecepcionDTE;
    }

    public String getUrlRecepcionDTELote() {
        return urlRecepcionDTELote;
    }

    public void setUrlRecepcionDTELote(String urlRecepcionDTELote) {
        this.urlRecepcionDTELote = urlRecepcionDTELote;
    }

    public String getUrlConsultaDTE() {
        return urlConsultaDTE;
    }

    public void setUrlConsultaDTE(String urlConsultaDTE) {
        this.urlConsultaDTE = urlConsultaDTE;
    }

    public String getUrlConsultaDTELote() {
        return urlConsultaDTELote;
    }

    public void setUrlConsultaDTELote(String urlConsultaDTELote) {
        this.urlConsultaDTELote = urlConsultaDTELote;
    }

    public String getUrlContingencia() {
        return urlContingencia;
    }

    public void setUrlContingencia(String urlContingencia) {
        this.urlContingencia = urlContingencia;
    }

    public String getUrlAnularDTE() {
        return urlAnularDTE;
    }

    public void setUrlAnularDTE(String urlAnularDTE) {
        this.urlAnularDTE = urlAnularDTE;
    }

    public String getAuthUser() {
        return authUser;
    }

    public void setAuthUser(String authUser) {
        this.authUser = authUser;
    }

    public String getAuthPass() {
        return authPass;
    }

    public void setAuthPass(String authPass) {
        this.authPass = authPass;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCertificado() {
        return certificado;
    }

    public void setCertificado(String certificado) {
        this.certificado = certificado;
    }

    public String getEmailBody() {
        return emailBody;
    }

    public void setEmailBody(String emailBody) {
        this.emailBody = emailBody;
    }

    public String getEmailSubject() {
        return emailSubject;
    }

    public void setEmailSubject(String emailSubject) {
        this.emailSubject = emailSubject;
    }

    public String getWpMsgTemplate() {
        return wpMsgTemplate;
    }

    public void setWpMsgTemplate(String wpMsgTemplate) {
        this.wpMsgTemplate = wpMsgTemplate;
    }

    public Boolean getEnviarJSONWP() {
        return enviarJSONWP;
    }

    public void setEnviarJSONWP(Boolean enviarJSONWP) {
        this.enviarJSONWP = enviarJSONWP;
    }

    public Boolean getEnviarDTESeparadoWP() {
        return enviarDTESeparadoWP;
    }

    public void setEnviarDTESeparadoWP(Boolean enviarDTESeparadoWP) {
        this.enviarDTESeparadoWP = enviarDTESeparadoWP;
    }

    public String getUrlConsultaDTEGet() {
        return urlConsultaDTEGet;
    }

    public void setUrlConsultaDTEGet(String urlConsultaDTEGet) {
        this.urlConsultaDTEGet = urlConsultaDTEGet;
    }

    /**
     * Changing this value immediately changes what almacenarCorreos() returns.
     */
    public void setTipoAlmacenaje(String tipoAlmacenaje) {
        this.tipoAlmacenaje = tipoAlmacenaje;
    }

    public String getTipoAlmacenaje() {
        return tipoAlmacenaje;
    }

    /**
     * Computed rather than stored. It returns true whenever tipoAlmacenaje holds any non-null
     * value and false when it is null. For example, setTipoAlmacenaje("") makes it true and
     * setTipoAlmacenaje(null) makes it false. It never returns null despite the boxed return type.
     */
    public Boolean almacenarCorreos() {
        return tipoAlmacenaje != null;
    }

}
