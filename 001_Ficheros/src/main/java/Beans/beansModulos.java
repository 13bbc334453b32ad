/*
 * Holds one on/off flag per application module so other code can ask which features are enabled.
 * Each flag is a plain boolean with an is-getter and a setter, with no logic between them. Nothing
 * here validates combinations of flags or persists changes. A fresh instance starts with
 * moduloFacturacionInventarios, moduloCajaGeneralChica and moduloCxCyCxP on and every other flag
 * off, so code that reads flags before any setter runs sees those defaults.
 */
package Beans;

public class beansModulos {

    /**
     * These three start true, so they count as enabled on a new instance until a setter turns them
     * off. They are the only flags in the class that default to true.
     */
    private boolean moduloFacturacionInventarios = true;
    private boolean moduloCajaGeneralChica = true;
    private boolean moduloCxCyCxP = true;
    /**
     * From here on every flag starts false and reads as disabled until something calls its setter
     * with true.
     */
    private boolean moduloProduccion = false;
    private boolean moduloGarantias = false;
    private boolean moduloTransormaciones = false;
    private boolean moduloBelleRia = false;
    private boolean moduloEnviosDomicilio = false;
    /**
     * detf07 follows the same pattern as the module flags: it is false by default, read through
     * isDetf07 and written through setDetf07.
     */
    private boolean detf07 = false;
    private boolean moduloCanalesVenta = false;
    private boolean moduloZonaDigital = false;
    private boolean moduloCargarJson = false;
    private boolean moduloGiftcardsporNC = false;
    private boolean moduloAbastecimientoWms = false;
    private boolean moduloPuntosWings = false;

    /**
     * This setter and getter pair for moduloGastosCaja sits above the field's declaration further
     * down. Java resolves fields regardless of where they are declared, so moving either the
     * methods or the field changes nothing.
     */
    public void setModuloGastosCaja(boolean moduloGastosCaja) {
        this.moduloGastosCaja = moduloGastosCaja;
    }

    public boolean isModuloGastosCaja() {
        return moduloGastosCaja;
    }

    public void setModuloInventarios(boolean moduloInventarios) {
        this.moduloInventarios = moduloInventarios;
    }

    public boolean isModuloInventarios() {
        return moduloInventarios;
    }

    public void setModuloCompras(boolean moduloCompras) {
        this.moduloCompras = moduloCompras;
    }

    public boolean isModuloCompras() {
        return moduloCompras;
    }

    /**
     * These are declared after the methods that use them, but they are initialised at construction
     * like the rest, so these three also start false.
     */
    private boolean moduloGastosCaja = false;
    private boolean moduloInventarios = false;
    private boolean moduloCompras = false;

    public void setDetf07(boolean detf07) {
        this.detf07 = detf07;
    }

    public boolean isDetf07() {
        return detf07;
    }

    public boolean isModuloFacturacionInventarios() {
        return moduloFacturacionInventarios;
    }

    public void setModuloFacturacionInventarios(boolean moduloFacturacionInventarios) {
        this.moduloFacturacionInventarios = moduloFacturacionInventarios;
    }

    public boolean isModuloCajaGeneralChica() {
        return moduloCajaGeneralChica;
    }

    public void setModuloCajaGeneralChica(boolean moduloCajaGeneralChica) {
        this.moduloCajaGeneralChica = moduloCajaGeneralChica;
    }

    public boolean isModuloCxCyCxP() {
        return moduloCxCyCxP;
    }

    public void setModuloCxCyCxP(boolean moduloCxCyCxP) {
        this.moduloCxCyCxP = moduloCxCyCxP;
    }

    public boolean isModuloProduccion() {
        return moduloProduccion;
    }

    public void setModuloProduccion(boolean moduloProduccion) {
        this.moduloProduccion = moduloProduccion;
    }

    public boolean isModuloGarantias() {
        return moduloGarantias;
    }

    public void setModuloGarantias(boolean moduloGarantias) {
        this.moduloGarantias = moduloGarantias;
    }

    public boolean isModuloTransormaciones() {
        return moduloTransormaciones;
    }

    public void setModuloTransormaciones(boolean moduloTransormaciones) {
        this.moduloTransormaciones = moduloTransormaciones;
    }

    public boolean isModuloBelleRia() {
        return moduloBelleRia;
    }

    public void setModuloBelleRia(boolean moduloBelleRia) {
        this.moduloBelleRia = moduloBelleRia;
    }

    public boolean isModuloEnviosDomicilio() {
        return moduloEnviosDomicilio;
    }

    public void setModuloEnviosDomicilio(boolean moduloEnviosDomicilio) {
        this.moduloEnviosDomicilio = moduloEnviosDomicilio;
    }

    public boolean isModuloCanalesVenta() {
        return moduloCanalesVenta;
    }

    public void setModuloCanalesVenta(boolean moduloCanalesVenta) {
        this.moduloCanalesVenta = moduloCanalesVenta;
    }

    public boolean isModuloZonaDigital() {
        return moduloZonaDigital;
    }

    public void setModuloZonaDigital(boolean moduloZonaDigital) {
        this.moduloZonaDigital = moduloZonaDigital;
    }

    public void setModuloCargarJson(boolean moduloCargarJson) {
        this.moduloCargarJson = moduloCargarJson;
    }

    public boolean isModuloCargarJson() {
        return moduloCargarJson;
    }

    public void setModuloGiftcardsporNC(boolean moduloGiftcardsporNC) {
        this.moduloGiftcardsporNC = moduloGiftcardsporNC;
    }

    public boolean isModuloGiftcardsporNC() {
        return moduloGiftcardsporNC;
    }

    public boolean isModuloAbastecimientoWms() {
        return moduloAbastecimientoWms;
    }

    public void setModuloAbastecimientoWms(boolean moduloAbastecimientoWms) {
        this.moduloAbastecimientoWms = moduloAbastecimientoWms;
    }

    /**
     * A setter can be called any number of times; the last value wins and nothing is notified of
     * the change.
     */
    public void setModuloPuntosWings(boolean moduloPuntosWings) {
        this.moduloPuntosWings = moduloPuntosWings;
    }

    public boolean isModuloPuntosWings() {
        return moduloPuntosWings;
    }

    
}
