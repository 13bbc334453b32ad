/*
 * Holds one report row as a bean whose values are read through its getters. The constructor sets
 * seven of them: unit value, description, sale price, exempt and taxed amounts, equivalent code
 * and due date. Every other field starts from its declared default and changes only through the
 * setters that some of them have. Several getters ignore their field and return a fixed value, so
 * for those every row shows the same constant whatever is stored.
 */
package jrDataSource;

public class beanTamanoPagina {

    /**
     * UV and DESCRIPCION are the two values TestFactory fills from its input vector; it passes
     * zero for the three amounts and empty text for the code and the due date.
     */
    private double UV = 0;
    private String DESCRIPCION = "";
    private double PRECIO_VENTA = 0;
    private double EXENTA = 0;
    private double GRAVADA = 0;
    private String NOMBRE_PRODUCTO = "";
    private String ID_PRODUCTO = "";
    private double DESCUENTO = 0;
    private String NUM_DOCUMENTO = "";
    private double RETENCION = 0;
    private String NOMBRE_FORMA_PAGO = "";
    private String CODIGO_EQUIVALENTE = "";
    private String FECHA_VENCIMIENTO = "";
    private String NOMBRE_CLIENTE = "";
    private String VINETA = "";
    private String DIRECCION = "";
    private String MUNICIPIO = "";
    private String DEPARTAMENTO = "";
    private String REGISTRO = "";
    private String NIT = "";
    private String GIRO = "";
    private String FECHA = "";
    private double TOTAL_CON_IVA = 0;
    private double TOTAL_GRAVADO = 0;
    private double TOTAL_EXENTO = 0;
    /**
     * Stored as an int but read back as a double through getTIPO_RETENCION.
     */
    private int TIPO_RETENCION = 0;
    private long ID_SUCURSAL = 0;
    private String SIGLAS_SUCURSAL = "";
    private long ID_OPERACION = 1;
    private String DOC_EXTRANJERO = "";
    private long ID_CLIENTE = 1;
    private String ID_USUARIO = "";
    private String NOMBRE_USUARIO = "";
    private String NO_ORDEN_COMPRA = "12345";
    private String CANTIDAD_LETRAS = "";
    private String DIRECCION_CLIENTE = "";
    private String DUI_CLIENTE = "";
    private String NIT_CLIENTE = "";
    private String CORRELATIVO = "";
    /**
     * HECHO_POR and DOCUMENTO_DEVOLUCION start with preset text, which their getters return until
     * the matching setter replaces it.
     */
    private String HECHO_POR = "admin (Hecho Por)";
    private String DOCUMENTO_DEVOLUCION = "DEVOLUCION DE DOCUMENTO CCF 9090 FECHA: 29/09/2012";

    /**
     * Copies the seven arguments into their fields in order; no value is checked, so a null
     * description or date is stored as given.
     */
    public beanTamanoPagina(double dUV, String dDESCRIPCION, double dPRECIO_VENTA, double dEXENTA, double dGRAVADA, String dCODIGO_EQUIVALENTE, String dFECHA_VENCIMIENTO) {
        this.UV = dUV;
        this.DESCRIPCION = dDESCRIPCION;
        this.PRECIO_VENTA = dPRECIO_VENTA;
        this.EXENTA = dEXENTA;
        this.GRAVADA = dGRAVADA;
        this.CODIGO_EQUIVALENTE = dCODIGO_EQUIVALENTE;
        this.FECHA_VENCIMIENTO = dFECHA_VENCIMIENTO;

    }

//FACTURAS DE EXPORTACION DOC ORIGINAL
    public void setDOC_EXTRANJERO(String DOC_EXTRANJERO) {
        this.DOC_EXTRANJERO = DOC_EXTRANJERO;
    }

    public String getDOC_EXTRANJERO() {
        return this.DOC_EXTRANJERO;
    }

    /**
     * Plain getters like this one return the field as it stands: the constructor value for the
     * seven constructor fields, or the declared default of zero or empty text for fields with no
     * setter, such as NOMBRE_PRODUCTO or TOTAL_CON_IVA.
     */
    public double getUV() {
        return this.UV;
    }

    public String getDESCRIPCION() {
        return this.DESCRIPCION;
    }

    public String getFECHA_VENCIMIENTO() {
        return this.FECHA_VENCIMIENTO;
    }

    public double getPRECIO_VENTA() {
        return this.PRECIO_VENTA;
    }

    public double getEXENTA() {
        return this.EXENTA;
    }

    public double getGRAVADA() {
        return this.GRAVADA;
    }

    public String getNOMBRE_PRODUCTO() {
        return this.NOMBRE_PRODUCTO;
    }

    public String getID_PRODUCTO() {
        return this.ID_PRODUCTO;
    }

    public double getDESCUENTO() {
        return this.DESCUENTO;
    }

    public String getNUM_DOCUMENTO() {
        return this.NUM_DOCUMENTO;
    }

    public double getRETENCION() {
        return this.RETENCION;
    }

    public String getNOMBRE_FORMA_PAGO() {
        return this.NOMBRE_FORMA_PAGO;
    }

    public String getNOMBRE_CLIENTE() {
        return this.NOMBRE_CLIENTE;
    }

    public String getDIRECCION() {
        return this.DIRECCION;
    }

    public String getMUNICIPIO() {
        return this.MUNICIPIO;
    }

    public String getDEPARTAMENTO() {
        return this.DEPARTAMENTO;
    }

    public String getREGISTRO() {
        return this.REGISTRO;
    }

    public String getNIT() {
        return this.NIT;
    }

    public String getGIRO() {
        return this.GIRO;
    }

    public String getFECHA() {
        return this.FECHA;
    }

    public double getTOTAL_CON_IVA() {
        return this.TOTAL_CON_IVA;
    }

    public double getTOTAL_GRAVADO() {
        return this.TOTAL_GRAVADO;
    }

    public double getTOTAL_EXENTO() {
        return this.TOTAL_EXENTO;
    }

    /**
     * Widens the int field to double, so a TIPO_RETENCION of 2 is read as 2.0.
     */
    public double getTIPO_RETENCION() {
        return this.TIPO_RETENCION;
    }

    public String getCODIGO_EQUIVALENTE() {
        return this.CODIGO_EQUIVALENTE;
    }

    /**
     * Returns the literal 1 without reading ID_CLIENTE; getID_SUCURSAL and getID_OPERACION below
     * do the same, so every row reads 1 for these three.
     */
    public long getID_CLIENTE() {
        return 1;
    }

    public long getID_SUCURSAL() {
        return 1;
    }

    public String getSIGLAS_SUCURSAL() {
        return this.SIGLAS_SUCURSAL;
    }

    public long getID_OPERACION() {
        return 1;
    }

    /**
     * Returns empty text directly, as getNOMBRE_USUARIO does; neither field has a setter.
     */
    public String getID_USUARIO() {
        return "";
    }

    public String getNOMBRE_USUARIO() {
        return "";
    }

    public String getNO_ORDEN_COMPRA() {
        return "";
    }

    public String getCANTIDAD_LETRAS() {
        return "";
    }

    /**
     * This getter and the following ones read their fields, each paired with a setter, so the
     * client address, DUI, NIT, correlative, author, return text and VINETA can be filled after
     * construction.
     */
    public String getDIRECCION_CLIENTE() {
        return DIRECCION_CLIENTE;
    }

    public void setDIRECCION_CLIENTE(String DIRECCION_CLIENTE) {
        this.DIRECCION_CLIENTE = DIRECCION_CLIENTE;
    }

    public String getDUI_CLIENTE() {
        return DUI_CLIENTE;
    }

    public void setDUI_CLIENTE(String DUI_CLIENTE) {
        this.DUI_CLIENTE = DUI_CLIENTE;
    }

    public String getNIT_CLIENTE() {
        return NIT_CLIENTE;
    }

    public void setNIT_CLIENTE(String NIT_CLIENTE) {
        this.NIT_CLIENTE = NIT_CLIENTE;
    }

    public String getCORRELATIVO() {
        return CORRELATIVO;
    }

    public void setCORRELATIVO(String CORRELATIVO) {
        this.CORRELATIVO = CORRELATIVO;
    }

    public void setNO_ORDEN_COMPRA(String NO_ORDEN_COMPRA) {
        this.NO_ORDEN_COMPRA = NO_ORDEN_COMPRA;
    }

    public void setCANTIDAD_LETRAS(String CANTIDAD_LETRAS) {
        this.CANTIDAD_LETRAS = CANTIDAD_LETRAS;
    }

    public String getHECHO_POR() {
        return HECHO_POR;
    }

    public void setHECHO_POR(String HECHO_POR) {
        this.HECHO_POR = HECHO_POR;
    }

    public String getDOCUMENTO_DEVOLUCION() {
        return DOCUMENTO_DEVOLUCION;
    }

    public void setDOCUMENTO_DEVOLUCION(String DOCUMENTO_DEVOLUCION) {
        this.DOCUMENTO_DEVOLUCION = DOCUMENTO_DEVOLUCION;
    }

    public String getVINETA() {
        return VINETA;
    }

    public void setVINETA(String VINETA) {
        this.VINETA = VINETA;
    }
    
}
