package Beans;

import java.io.InputStream;

/**
 * Holds three logo streams. Each getter rewinds its stream before returning it, so a stream that
 * was already read to the end can be read again.
 */
public class beanImagenes {

    private InputStream logoLemus;
    private InputStream logoTerrazo;
    private InputStream logoCotizaciones;

    public InputStream getLogoLemus() {
        // restea sis existe el logo y se ha usado
        try { // el inputStream se queda apuntando al EOF
            // reset only rewinds a stream that supports mark/reset and was marked. Otherwise, or
            // when the field is null, the exception is swallowed and the field is returned as it
            // is.
            logoLemus.reset();
        } catch (Exception e) {
            System.out.println();
        }
        return logoLemus;
    }

    public void setLogoLemus(InputStream logoLemus) {
        this.logoLemus = logoLemus;

    }

    public InputStream getLogoTerrazo() {
        try { // el inputStream se queda apuntando al EOF
            logoTerrazo.reset();
        } catch (Exception e) {
            System.out.println();
        }
        return logoTerrazo;
    }

    public void setLogoTerrazo(InputStream logoTerrazo) {
        this.logoTerrazo = logoTerrazo;

    }

    public InputStream getLogoCotizaciones() {
        try { // el inputStream se queda apuntando al EOF
            logoCotizaciones.reset();
        } catch (Exception e) {
            System.out.println();
        }
        return logoCotizaciones;
    }

    public void setLogoCotizaciones(InputStream logoCotizaciones) {
        this.logoCotizaciones = logoCotizaciones;

    }

}
