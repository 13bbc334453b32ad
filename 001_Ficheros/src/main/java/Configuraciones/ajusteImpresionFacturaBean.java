/*
 * Holds one record of document data: a few per-item values come in through a constructor, and
 * about ninety other text and number fields start out holding fixed sample values. Nothing in the
 * class computes, checks or formats anything. Each value is stored as given and returned by a
 * getter, apart from a few getters that return a literal. Several totals among the sample defaults
 * agree with one another, but no setter keeps them in step. Many fields have no setter, so they
 * keep their initial sample value for the life of the object.
 */
package Configuraciones;

/**
 * There is no no-argument constructor, so every instance comes from one of the two constructors
 * below. Callers must supply at least the eight per-item values.
 */
public class ajusteImpresionFacturaBean {
    /**
     * UV and the other per-item fields down to ID_PRODUCTO are overwritten by both constructors.
     * NOMBRE_PRODUCTO is the exception.
     */
    private double UV=0.0;
    private String DESCRIPCION="";
    private double PRECIO_VENTA=0.0;
    private double EXENTA=0.0;
    private double GRAVADA=0.0;
    private double GRAVADA_SIN_DESCUENTO=0.0;
    /**
     * Neither constructor nor any setter assigns this field, so getNOMBRE_PRODUCTO always returns
     * the empty string.
     */
    private String NOMBRE_PRODUCTO="";
    private String ID_PRODUCTO="";
    /**
     * From here down to ID_CLIENTE, no field has a setter, so each getter returns the value
     * written on its line.
     */
    private double DESCUENTO=5;
    private String NUM_DOCUMENTO="12345";
    private double RETENCION=4.5;
    private String NOMBRE_FORMA_PAGO="Credito 30 dias.";
    private String CODIGO_EQUIVALENTE="000000";
    private String FECHA_VENCIMIENTO="12/12/2013";
    private String NOMBRE_CLIENTE="NOMBRE DE CLIENTE s.a. DE c.v.";
    private String VINETA="NOMBRE DOCUMENTO";
    private String DIRECCION="RESIDENCIAL EUCALIPTO PJE #2";
    private String MUNICIPIO="SAN SALVADOR";
    private String DEPARTAMENTO="SAN SALVADOR";
    private String REGISTRO="123456-7";
    private String NIT="0100-010101-101-1";
    private String DUI="0000000-0";
    private String GIRO="VENTA DE OTROS PRODUCTOS";
    private String LICENCIA="0296895210253";
    private String FECHA="12/12/2012";
    /**
     * The sample totals agree with one another. TOTAL_CON_IVA 504 plus RETENCION 4.5 gives
     * TOTAL_GRAVADO 508.50. CANTIDAD_LETRAS spells out 504, and 504 + 50 flete + 25 seguro gives
     * VALOR_CIF 579, which CANTIDAD_LETRAS_CIF spells out.
     */
    private double TOTAL_CON_IVA=504;
    private double TOTAL_GRAVADO=508.50;
    private double TOTAL_EXENTO=0.0;
    /**
     * Stays -1 because nothing assigns it after initialization. Its getter widens it to the double
     * -1.0.
     */
    private int TIPO_RETENCION=-1;
    /**
     * These are boxed Double fields, unlike the primitive double ones. A setter can store null,
     * and the getter then returns null, so a caller that unboxes would throw NullPointerException.
     */
    private Double COTRANS=0.0;
    private Double FOVIAL=0.0;
    private Double TOTAL_CESC=0.0;
    /**
     * The getters for ID_SUCURSAL, ID_OPERACION and ID_CLIENTE return the literal 1 without
     * reading these fields. Changing a field's initializer therefore changes nothing callers see.
     */
    private long ID_SUCURSAL=0;
    private String SIGLAS_SUCURSAL="AA";
    private long ID_OPERACION=1;
    private long ID_CLIENTE=1;
    /**
     * setID_USUARIO writes this field, but getID_USUARIO returns "" and never reads it.
     */
    private String ID_USUARIO="admin";
    /**
     * getID_COMBO returns "" without reading this field, and no setter exists.
     */
    private String ID_COMBO="";
    private String NOMBRE_USUARIO="Admin";
    private String NO_ORDEN_COMPRA="000001";
    /**
     * Holds plain text that is stored as given. Changing TOTAL_CON_IVA or VALOR_CIF does not
     * update the spelled-out amounts.
     */
    private String CANTIDAD_LETRAS="QUINIENTOS CUATRO 00/100 USD";
    private String CANTIDAD_LETRAS_CIF="QUINIENTOS SETENTA Y NUEVE 00/100 USD";  
    private int CORRELATIVO=1;  
    private String DOCUMENTO_DEVOLUCION="DEVOLUCION SOBRE CCF 0990 FECHA 22/03/2013";   
    private String DEPARTAMENTO_SUCURSAL="SAN SALVADOR";
    private String HECHO_POR="admin (Hecho Por)";
    private String HORA_OPERACION="12:00:35";
    private double FOSALUD=0.0;
    private String NOMBRE_DESTINO="PUERTO DESTINO";
    private String NOMBRE_EMBARQUE="PUERTO EMBARQUE";
    private String NOMBRE_EMPRESA_TRANSPORTE="NOMBRE EMPRESA TRANSPORTE"; 
    private String NOMBRE_VIA_TRANSPORTE="VIA TRANSPORTE";    
    private String FECHA_EMBARQUE="12/10/2018"; 
    /**
     * VALOR_FLETE, VALOR_SEGURO and VALOR_CIF are independent. Setting freight or insurance does
     * not recompute VALOR_CIF.
     */
    private double VALOR_FLETE =50.0; 
    private double VALOR_SEGURO =25.0;     
    private double VALOR_CIF=579;
    private String REGISTRO_SANITARIO="No. Reg Sanit."; 
    /**
     * The default holds an embedded line break, so this value can span several printed lines.
     */
    private String COMENTARIOS="NUMERO DE CAJAS: ## \nPESO BRUTO:## ";
    private String UNIDAD_VENTA="UNIDAD"; 
    private String NOMBRE_TIPO_OPERACION="FACTURA";
    private String LOTE_FECHA="12/10/2018";
    private String NOMBRE_TIPO_DEVOLUCION="1";

  private Double UNIDADES_ORDENADAS = 0.0;
  private String ID_PROVEEDOR="1";
  private String NOMBRE_PROVEEDOR= "EMPRESA S.A. DE C.V.";
  /**
   * The first constructor overwrites this with the PRECIO_VENTA argument, while the second leaves
   * it at 0.0.
   */
  private Double PRECIO_COMPRA = 0.0;
  private String TELEFONO="2212-0000";
  /**
   * The first constructor sets NO_SUJETA and TOTAL_NO_SUJETO, while the second leaves both at 0.0.
   */
  private Double NO_SUJETA = 0.0;
  private Double TOTAL_NO_SUJETO = 0.0;
    
    private String NOMBRE_COMERCIAL="Nombre Comercial";

    public void setNOMBRE_COMERCIAL(String NOMBRE_COMERCIAL) {
        this.NOMBRE_COMERCIAL = NOMBRE_COMERCIAL;
    }

    public String getNOMBRE_COMERCIAL() {
        return NOMBRE_COMERCIAL;
    }
    private String DIRECCION2="";

    public void setDIRECCION2(String DIRECCION2) {
        this.DIRECCION2 = DIRECCION2;
    }

    public String getDIRECCION2() {
        return DIRECCION2;
    }

    private String CODIGO_BARRA="";

    public void setCODIGO_BARRA(String CODIGO_BARRA) {
        this.CODIGO_BARRA = CODIGO_BARRA;
    }

    public String getCODIGO_BARRA() {
        return CODIGO_BARRA;
    }
    private String FECHA_QUEDAN = "20/10/2019";
    private String FECHA_PAGO = "20/11/2019";
    private Double MONTO=100.0;
    private String FACTURAS="CCF 203, CCF 6398";
    private String NOMBRE_EMPRESA="COMPANIA MODELO";
    private String FECHA_CREACION="01/10/2019";
    private String ID_USUARIO_CREACION="admin";
    private String NOMBRE_INCOTERMS="CIF";
    private Double PESO_NETO = 100.0;
    private Double PESO_BRUTO = 90.0;
    private Double CAJAS=2.0;
    private double PERCEPCION=0.0;
    private double OTROS_GASTOS=0.0;
    private String OTROS_DATOS="No DE PASAPORTE";
    private String NUM_REQUISICION="PS014076";
    private String DOC_EXTRANJERO="OTRO DOCUMENTO";

    /**
     * Field initializers run before this body, so every sample default is already in place. Only
     * the listed per-item fields plus PRECIO_COMPRA, NO_SUJETA and TOTAL_NO_SUJETO are replaced.
     * Example: PRECIO_VENTA 3.0 and GRAVADA 12.0 give PRECIO_COMPRA 3.0, NO_SUJETA 12.0 and
     * TOTAL_NO_SUJETO 508.5.
     */
    public ajusteImpresionFacturaBean(String ID_PRODUCTO,double UV,String DESCRIPCION,double PRECIO_VENTA,double EXENTA,double GRAVADA,String CODIGO_EQUIVALENTE,String FECHA_VENCIMIENTO) {
        this.UV=UV;
        this.ID_PRODUCTO=ID_PRODUCTO;
        this.DESCRIPCION=DESCRIPCION;
        this.PRECIO_VENTA=PRECIO_VENTA;
        // The double argument is autoboxed into the Double field, so the purchase price starts
        // equal to the sale price.
        this.PRECIO_COMPRA=PRECIO_VENTA;
        this.EXENTA=EXENTA;
        this.GRAVADA=GRAVADA;
        this.CODIGO_EQUIVALENTE=CODIGO_EQUIVALENTE;
        this.FECHA_VENCIMIENTO=FECHA_VENCIMIENTO;
        // Copies the GRAVADA argument, autoboxed to Double, into NO_SUJETA.
        this.setNO_SUJETA(this.GRAVADA);
        // TOTAL_GRAVADO has no setter, so this always copies its initial 508.50.
        this.setTOTAL_NO_SUJETO(TOTAL_GRAVADO);

    }
    /**
     * Differs from the first constructor in two ways. It leaves PRECIO_COMPRA, NO_SUJETA and
     * TOTAL_NO_SUJETO at 0.0, and it replaces the default UNIDAD_VENTA with the unidad argument.
     */
    public ajusteImpresionFacturaBean(String ID_PRODUCTO,double UV,String DESCRIPCION,double PRECIO_VENTA,double EXENTA,double GRAVADA,String CODIGO_EQUIVALENTE,String FECHA_VENCIMIENTO,String unidad) {
        this.UV=UV;
        this.ID_PRODUCTO=ID_PRODUCTO;
        this.DESCRIPCION=DESCRIPCION;
        this.PRECIO_VENTA=PRECIO_VENTA;
        this.EXENTA=EXENTA;
        this.GRAVADA=GRAVADA;
        this.CODIGO_EQUIVALENTE=CODIGO_EQUIVALENTE;
        this.FECHA_VENCIMIENTO=FECHA_VENCIMIENTO;
        // A null unidad is stored as is, and getUNIDAD_VENTA then returns null.
        this.UNIDAD_VENTA=unidad;
    }

    public double getUV() {
        return UV;
    }

    public String getDESCRIPCION() {
        return DESCRIPCION;
    }

    public String getFECHA_VENCIMIENTO() {
        return FECHA_VENCIMIENTO;
    }

    public double getPRECIO_VENTA() {
        return PRECIO_VENTA;
    }

    public double getEXENTA() {
        return EXENTA;
    }

    public double getGRAVADA() {
        return GRAVADA;
    }
    public String getNOMBRE_PRODUCTO(){
        return NOMBRE_PRODUCTO;
    }
    public String getID_PRODUCTO(){
        return ID_PRODUCTO;
    }
    public double getDESCUENTO(){
        return DESCUENTO;
    }
    public String getNUM_DOCUMENTO(){
        return NUM_DOCUMENTO;
    }
    public double getRETENCION(){
        return RETENCION;
    }
    public String getNOMBRE_FORMA_PAGO(){
        return NOMBRE_FORMA_PAGO;
    }
    public String getNOMBRE_CLIENTE(){
        return NOMBRE_CLIENTE;
    }
    public String getVINETA (){
        return VINETA;
    }
    public String getDIRECCION(){
        return DIRECCION;
    }
    public String getMUNICIPIO(){
        return MUNICIPIO;
    }
    public String getDEPARTAMENTO(){
        return DEPARTAMENTO;
    }
    public String getREGISTRO(){
        return REGISTRO;
    }
    public String getNIT(){
        return NIT;
    }
    public String getGIRO(){
        return GIRO;
    }
    public String getFECHA(){
        return FECHA;
    }
    public double getTOTAL_CON_IVA(){
        return TOTAL_CON_IVA;
    }
    public double getTOTAL_GRAVADO(){
        return TOTAL_GRAVADO;
    }
    public double getTOTAL_EXENTO(){
        return TOTAL_EXENTO;
    }
    /**
     * Returns the int field widened to double, so callers get -1.0 by default.
     */
    public double getTIPO_RETENCION(){
        return TIPO_RETENCION;
    }

    public String getCODIGO_EQUIVALENTE() {
        return CODIGO_EQUIVALENTE;
    }

    /**
     * Returns the literal 1 whatever ID_CLIENTE holds.
     */
    public long getID_CLIENTE() {
        return 1;
    }

    /**
     * Returns the literal 1, not ID_SUCURSAL, whose initializer is 0.
     */
    public long getID_SUCURSAL() {
        return 1;
    }

    public String getSIGLAS_SUCURSAL() {
        return SIGLAS_SUCURSAL;
    }

    /**
     * Returns the literal 1 whatever ID_OPERACION holds.
     */
    public long getID_OPERACION() {
        return 1;
    }

    /**
     * Always returns the empty string, even after setID_USUARIO.
     */
    public String getID_USUARIO() {
        return "";
    }

    public String getNOMBRE_USUARIO() {
        return NOMBRE_USUARIO;
    }

    public String getNO_ORDEN_COMPRA() {
        return NO_ORDEN_COMPRA;
    }

    public String getCANTIDAD_LETRAS() {
        return CANTIDAD_LETRAS;
    }

    /**
     * Always returns the empty string; ID_COMBO is never read.
     */
    public String getID_COMBO() {
        return "";
    }

    /**
     * Stores the text as given, with no check against TOTAL_CON_IVA.
     */
    public void setCANTIDAD_LETRAS(String CANTIDAD_LETRAS) {
        this.CANTIDAD_LETRAS = CANTIDAD_LETRAS;
    }

    public int getCORRELATIVO() {
        return CORRELATIVO;
    }

    public void setCORRELATIVO(int CORRELATIVO) {
        this.CORRELATIVO = CORRELATIVO;
    }

    /**
     * The stored value is readable only through the field itself, because getID_USUARIO returns a
     * literal.
     */
    public void setID_USUARIO(String ID_USUARIO) {
        this.ID_USUARIO = ID_USUARIO;
    }

    public void setNOMBRE_USUARIO(String NOMBRE_USUARIO) {
        this.NOMBRE_USUARIO = NOMBRE_USUARIO;
    }

    public String getDOCUMENTO_DEVOLUCION() {
        return DOCUMENTO_DEVOLUCION;
    }

    public void setDOCUMENTO_DEVOLUCION(String DOCUMENTO_DEVOLUCION) {
        this.DOCUMENTO_DEVOLUCION = DOCUMENTO_DEVOLUCION;
    }

    public String getDEPARTAMENTO_SUCURSAL() {
        return DEPARTAMENTO_SUCURSAL;
    }

    public void setDEPARTAMENTO_SUCURSAL(String DEPARTAMENTO_SUCURSAL) {
        this.DEPARTAMENTO_SUCURSAL = DEPARTAMENTO_SUCURSAL;
    }

    public String getHECHO_POR() {
        return HECHO_POR;
    }

    public void setHECHO_POR(String HECHO_POR) {
        this.HECHO_POR = HECHO_POR;
    }

    public void setNO_ORDEN_COMPRA(String NO_ORDEN_COMPRA) {
        this.NO_ORDEN_COMPRA = NO_ORDEN_COMPRA;
    }

    public String getDUI() {
        return DUI;
    }

    public void setDUI(String DUI) {
        this.DUI = DUI;
    }

    public void setLICENCIA(String LICENCIA) {
        this.LICENCIA = LICENCIA;
    }

    public String getLICENCIA() {
        return LICENCIA;
    }

    public double getFOSALUD() {
        return FOSALUD;
    }
    /**
     * Primitive double, so unlike the Double setters this cannot hold null.
     */
    public void setFOSALUD(double FOSALUD) {
        this.FOSALUD = FOSALUD;
        
    }

    public void setNOMBRE_DESTINO(String NOMBRE_DESTINO) {
        this.NOMBRE_DESTINO = NOMBRE_DESTINO;
    }

    public String getNOMBRE_DESTINO() {
        return NOMBRE_DESTINO;
    }

    public void setNOMBRE_EMBARQUE(String NOMBRE_EMBARQUE) {
        this.NOMBRE_EMBARQUE = NOMBRE_EMBARQUE;
    }

    public String getNOMBRE_EMBARQUE() {
        return NOMBRE_EMBARQUE;
    }

    public void setNOMBRE_EMPRESA_TRANSPORTE(String NOMBRE_EMPRESA_TRANSPORTE) {
        this.NOMBRE_EMPRESA_TRANSPORTE = NOMBRE_EMPRESA_TRANSPORTE;
    }

    public String getNOMBRE_EMPRESA_TRANSPORTE() {
        return NOMBRE_EMPRESA_TRANSPORTE;
    }

    public void setNOMBRE_VIA_TRANSPORTE(String NOMBRE_VIA_TRANSPORTE) {
        this.NOMBRE_VIA_TRANSPORTE = NOMBRE_VIA_TRANSPORTE;
    }

    public String getNOMBRE_VIA_TRANSPORTE() {
        return NOMBRE_VIA_TRANSPORTE;
    }

    public String getFECHA_EMBARQUE() {
        return FECHA_EMBARQUE;
    }

    /**
     * Updates only VALOR_FLETE. Callers that need VALOR_CIF to match must call setVALOR_CIF as
     * well.
     */
    public void setVALOR_FLETE(double FLETE) {
        this.VALOR_FLETE = FLETE;
    }

    public double getVALOR_FLETE() {
        return VALOR_FLETE;
    }

    public void setVALOR_SEGURO(double SEGURO) {
        this.VALOR_SEGURO = SEGURO;
    }

    public double getVALOR_SEGURO() {
        return VALOR_SEGURO;
    }

    public void setFECHA_EMBARQUE(String FECHA_EMBARQUE) {
        this.FECHA_EMBARQUE = FECHA_EMBARQUE;
    }

    public double getVALOR_CIF() {
        return VALOR_CIF;
    }

    /**
     * Stored independently of VALOR_FLETE, VALOR_SEGURO and the totals. Call
     * setCANTIDAD_LETRAS_CIF to keep the spelled-out amount in step.
     */
    public void setVALOR_CIF(double VALOR_CIF) {
        this.VALOR_CIF = VALOR_CIF;
    }
    
    public String getCANTIDAD_LETRAS_CIF() {
        return CANTIDAD_LETRAS_CIF;
    }

    public void setCANTIDAD_LETRAS_CIF(String CANTIDAD_LETRAS_CIF) {
        this.CANTIDAD_LETRAS_CIF = CANTIDAD_LETRAS_CIF;
    }

    public String getHORA_OPERACION() {
        return HORA_OPERACION;
    }

    public void setHORA_OPERACION(String HORA_OPERACION) {
        this.HORA_OPERACION = HORA_OPERACION;
    }

    public void setREGISTRO_SANITARIO(String REGISTRO_SANITARIO) {
        this.REGISTRO_SANITARIO = REGISTRO_SANITARIO;
    }

    public String getREGISTRO_SANITARIO() {
        return REGISTRO_SANITARIO;
    }

    public void setCOMENTARIOS(String COMENTARIOS) {
        this.COMENTARIOS = COMENTARIOS;
    }

    public String getCOMENTARIOS() {
        return COMENTARIOS;
    }

    public void setUNIDAD_VENTA(String UNIDAD_VENTA) {
        this.UNIDAD_VENTA = UNIDAD_VENTA;
    }

    public String getUNIDAD_VENTA() {
        return UNIDAD_VENTA;
    }

    public Double getCOTRANS() {
        return COTRANS;
    }

    /**
     * The parameter is spelled CONTRANS, but it is stored into COTRANS.
     */
    public void setCOTRANS(Double CONTRANS) {
        this.COTRANS = CONTRANS;
    }

    public Double getFOVIAL() {
        return FOVIAL;
    }

    public void setFOVIAL(Double FOVIAL) {
        this.FOVIAL = FOVIAL;
    }

    public void setNOMBRE_TIPO_OPERACION(String NOMBRE_TIPO_OPERACION) {
        this.NOMBRE_TIPO_OPERACION = NOMBRE_TIPO_OPERACION;
    }

    public String getNOMBRE_TIPO_OPERACION() {
        return NOMBRE_TIPO_OPERACION;
    }

    public String getLOTE_FECHA() {
        return LOTE_FECHA;
    }

    public void setLOTE_FECHA(String LOTE_FECHA) {
        this.LOTE_FECHA = LOTE_FECHA;
    }    

    public Double getUNIDADES_ORDENADAS() {
        return UNIDADES_ORDENADAS;
    }

    /**
     * Accepts null, which getUNIDADES_ORDENADAS then returns unchanged.
     */
    public void setUNIDADES_ORDENADAS(Double UNIDADES_ORDENADAS) {
        this.UNIDADES_ORDENADAS = UNIDADES_ORDENADAS;
    }

    public String getID_PROVEEDOR() {
        return ID_PROVEEDOR;
    }

    public void setID_PROVEEDOR(String ID_PROVEEDOR) {
        this.ID_PROVEEDOR = ID_PROVEEDOR;
    }

    public String getNOMBRE_PROVEEDOR() {
        return NOMBRE_PROVEEDOR;
    }

    public void setNOMBRE_PROVEEDOR(String NOMBRE_PROVEEDOR) {
        this.NOMBRE_PROVEEDOR = NOMBRE_PROVEEDOR;
    }

    public Double getPRECIO_COMPRA() {
        return PRECIO_COMPRA;
    }

    /**
     * Calling this after the first constructor replaces the copied sale price. With the second
     * constructor it replaces the 0.0 default.
     */
    public void setPRECIO_COMPRA(Double PRECIO_COMPRA) {
        this.PRECIO_COMPRA = PRECIO_COMPRA;
    }

    public String getTELEFONO() {
        return TELEFONO;
    }

    public void setTELEFONO(String TELEFONO) {
        this.TELEFONO = TELEFONO;
    }

    public Double getNO_SUJETA() {
        return NO_SUJETA;
    }

    /**
     * Overrides the GRAVADA copy made by the first constructor.
     */
    public void setNO_SUJETA(Double NO_SUJETA) {
        this.NO_SUJETA = NO_SUJETA;
    }

    public Double getTOTAL_NO_SUJETO() {
        return TOTAL_NO_SUJETO;
    }

    /**
     * Overrides the 508.50 copied by the first constructor.
     */
    public void setTOTAL_NO_SUJETO(Double TOTAL_NO_SUJETO) {
        this.TOTAL_NO_SUJETO = TOTAL_NO_SUJETO;
    }

    public String getFECHA_QUEDAN() {
        return FECHA_QUEDAN;
    }

    public void setFECHA_QUEDAN(String FECHA_QUEDAN) {
        this.FECHA_QUEDAN = FECHA_QUEDAN;
    }

    public String getFECHA_PAGO() {
        return FECHA_PAGO;
    }

    public void setFECHA_PAGO(String FECHA_PAGO) {
        this.FECHA_PAGO = FECHA_PAGO;
    }

    public Double getMONTO() {
        return MONTO;
    }

    /**
     * Boxed Double, so null is accepted and returned unchanged.
     */
    public void setMONTO(Double MONTO) {
        this.MONTO = MONTO;
    }

    public String getFACTURAS() {
        return FACTURAS;
    }

    public void setFACTURAS(String FACTURAS) {
        this.FACTURAS = FACTURAS;
    }

    public String getNOMBRE_EMPRESA() {
        return NOMBRE_EMPRESA;
    }

    public void setNOMBRE_EMPRESA(String NOMBRE_EMPRESA) {
        this.NOMBRE_EMPRESA = NOMBRE_EMPRESA;
    }

    public String getFECHA_CREACION() {
        return FECHA_CREACION;
    }

    public void setFECHA_CREACION(String FECHA_CREACION) {
        this.FECHA_CREACION = FECHA_CREACION;
    }

    public String getID_USUARIO_CREACION() {
        return ID_USUARIO_CREACION;
    }

    public void setID_USUARIO_CREACION(String ID_USUARIO_CREACION) {
        this.ID_USUARIO_CREACION = ID_USUARIO_CREACION;
    }

    public Double getTOTAL_CESC() {
        return TOTAL_CESC;
    }

    /**
     * Boxed like COTRANS and FOVIAL. None of the three feeds into any total kept by this class.
     */
    public void setTOTAL_CESC(Double TOTAL_CESC) {
        this.TOTAL_CESC = TOTAL_CESC;
    }

    public void setNOMBRE_INCOTERMS(String NOMBRE_INCOTERMS) {
        this.NOMBRE_INCOTERMS = NOMBRE_INCOTERMS;
    }

    public String getNOMBRE_INCOTERMS() {
        return NOMBRE_INCOTERMS;
    }

    /**
     * Stored with no relation to PESO_BRUTO or CAJAS, so no ordering between net and gross weight
     * is enforced.
     */
    public void setPESO_NETO(Double PESO_NETO) {
        this.PESO_NETO = PESO_NETO;
    }

    public Double getPESO_NETO() {
        return PESO_NETO;
    }

    /**
     * Accepts null, which getPESO_BRUTO then returns unchanged.
     */
    public void setPESO_BRUTO(Double PESO_BRUTO) {
        this.PESO_BRUTO = PESO_BRUTO;
    }

    public Double getPESO_BRUTO() {
        return PESO_BRUTO;
    }

    /**
     * Boxed Double, so a fractional or null count is stored as given.
     */
    public void setCAJAS(Double CAJAS) {
        this.CAJAS = CAJAS;
    }

    public Double getCAJAS() {
        return CAJAS;
    }

    public String getNOMBRE_TIPO_DEVOLUCION() {
        return NOMBRE_TIPO_DEVOLUCION;
    }

    public void setNOMBRE_TIPO_DEVOLUCION(String NOMBRE_TIPO_DEVOLUCION) {
        this.NOMBRE_TIPO_DEVOLUCION = NOMBRE_TIPO_DEVOLUCION;
    }

    /**
     * Primitive double like OTROS_GASTOS, so it defaults to 0.0 and cannot be null.
     */
    public void setPERCEPCION(double PERCEPCION) {
        this.PERCEPCION = PERCEPCION;
    }

    public double getPERCEPCION() {
        return PERCEPCION;
    }

    public void setOTROS_GASTOS(double OTROS_GASTOS) {
        this.OTROS_GASTOS = OTROS_GASTOS;
    }

    public double getOTROS_GASTOS() {
        return OTROS_GASTOS;
    }

    public void setOTROS_DATOS(String OTROS_DATOS) {
        this.OTROS_DATOS = OTROS_DATOS;
    }

    public String getOTROS_DATOS() {
        return OTROS_DATOS;
    }

    public void setNUM_REQUISICION(String NUM_REQUISICION) {
        this.NUM_REQUISICION = NUM_REQUISICION;
    }

    public String getNUM_REQUISICION() {
        return NUM_REQUISICION;
    }

    public String getDOC_EXTRANJERO() {
        return DOC_EXTRANJERO;
    }

    public void setDOC_EXTRANJERO(String DOC_EXTRANJERO) {
        this.DOC_EXTRANJERO = DOC_EXTRANJERO;
    }

    /**
     * Neither constructor sets this field, so it reads 0.0 until setGRAVADA_SIN_DESCUENTO is
     * called. It is not derived from GRAVADA or DESCUENTO.
     */
    public double getGRAVADA_SIN_DESCUENTO() {
        return GRAVADA_SIN_DESCUENTO;
    }

    /**
     * Stores the value only. GRAVADA and DESCUENTO are left untouched.
     */
    public void setGRAVADA_SIN_DESCUENTO(double GRAVADA_SIN_DESCUENTO) {
        this.GRAVADA_SIN_DESCUENTO = GRAVADA_SIN_DESCUENTO;
    }
}
