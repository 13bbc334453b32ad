package sv.com.wingssystems.svfe.domain;

import java.io.Serializable;

/**
 * A row of far_smtp_config: a mail server (smtp, puerto, correo, contrasena, SSL and STARTTLS as
 * "Si"/"No"), or, for WhatsApp, the API's addresses (smtp: documents, correo: text messages) and its
 * token (contrasena).
 */
public class FarSmtpConfig implements Serializable {

    private Integer id;
    private String smtp;
    private String puerto;
    private String correo;
    private String contrasena;
    private String pssl;
    private String pttls;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSmtp() {
        return smtp;
    }

    public void setSmtp(String smtp) {
        this.smtp = smtp;
    }

    public String getPuerto() {
        return puerto;
    }

    public void setPuerto(String puerto) {
        this.puerto = puerto;
    }

    public String getCorreo() {
        return correo;
    }

    public void setCorreo(String correo) {
        this.correo = correo;
    }

    public String getContrasena() {
        return contrasena;
    }

    public void setContrasena(String contrasena) {
        this.contrasena = contrasena;
    }

    public String getPssl() {
        return pssl;
    }

    public void setPssl(String pssl) {
        this.pssl = pssl;
    }

    public String getPttls() {
        return pttls;
    }

    public void setPttls(String pttls) {
        this.pttls = pttls;
    }
}
