/*
 * Holds process-wide settings for the accounting screens. Public static strings name output
 * formats, report codes and module codes. Private static parameters are read and written only
 * through static getter and setter pairs. All state belongs to the class, so a value set anywhere
 * is seen by every later caller in the same JVM, and no method checks or synchronizes it. Nothing
 * is loaded here: each parameter keeps its initializer default until some caller invokes its
 * setter.
 */
package Tools;

/* Clase que contiene los datos globales del sistema que se utilizan en pantallas de contabilidad.
 *
 */
public class ConstantesContables {

    /**
     * The output-format and report-code strings are not final, so assigning to one changes the
     * value that every later reader sees.
     */
    public static String FORMATO_SALIDA_PREDETERMINADA = "Vista";
    public static String FORMATO_SALIDA_PDF = "Pdf";
    public static String FORMATO_SALIDA_EXCEL = "Excel";
    public static String FORMATO_SALIDA_EMAIL = "Email";
    public static String FORMATO_SALIDA_VISTA_DIALOG = "VistaDialog";

    /**
     * This field and the module codes at the end are final compile-time constants, so the compiler
     * copies their values into the classes that use them.
     */
    public static final String MODULO_ANTICIPO_PROVEEDORES = "ANTPRO";
    // CODIGOS REPORTES CONTABILIDAD

    public static String CODIGO_REPORTE_BALANCE_COMPROBACION_ANEXO = "BAL_COMP_ANEX";
    public static String CODIGO_REPORTE_PARTIDA_CONTABLE = "PART_CONT";

    public static String CODIGO_REPORTE_LIBROS_COMPRAS = "LIBRO_COMPRAS";

    public static String CODIGO_REPORTE_LIBROS_EXPORTACION = "LIBRO_EXPORT";

    public static String CODIGO_REPORTE_LIBROS_VENTAS_CONSUMIDOR = "LIBRO_VENTA_CONSUM";

    public static String CODIGO_REPORTE_LIBROS_VENTAS_CONTRIUYENTE = "LIBRO_VTA_CONT";
    
    public static String CODIGO_REPORTE_LIBROS_VENTAS_CONTRIUYENTE_TOTALES = "LIBRO_VTA_CONT_TOT";
    

    public static String CODIGO_REPORTE_F910 = "F910";

    public static String CODIGO_REPORTE_VISTA_PREVIA_NOTA_CARGO = "VP_NOTA_CARGO";
    public static String CODIGO_REPORTE_VISTA_PREVIA_CHEQUES = "VP_CHEQUE";
    /**
     * Ends with a slash, so a caller can append a file name directly to build a relative report
     * path.
     */
    public static String DIRECCION_REPORTES_ACTIVOFIJO = "ActivoFijo/";

    // PARAMETROS DE CONTABILIDAD
    private static Boolean PERMITIR_CERRAR_PARTIDA_DESCUADRADA = true;
    /**
     * The positive and negative bounds default to 0.02 and -0.02, symmetric around zero; each has
     * its own setter, and nothing keeps the pair symmetric once one of them is changed.
     */
    private static Double VALOR_CENTAVOS_AJUSTE_PARTIDA_POSITIVO
            = 0.02;
    private static Double VALOR_CENTAVOS_AJUSTE_PARTIDA_NEGATIVO = -.02;
    
    /**
     * The Boolean and Double parameters are wrapper objects, so a setter can store null, and the
     * matching getter then returns null.
     */
    private static Boolean CREAR_EMPLEADO_CALVITOR = true;
    
    private static Boolean ES_BASE_CENTRALIZADA = false;
    /**
     * The company configuration id is kept as the text "1", not as a number.
     */
    private static String ID_EMPRESA_TIPO_CONFIG = "1";
    private static Boolean COMPRA_ACTIVOS_DESDE_GASTOS_OFICINA = false;    

    private static Boolean APLICA_FACTURA_ELECTRONICA = false;

    /**
     * The version selectors are primitive ints defaulting to 0, so unlike the wrapper fields above
     * they can never be null.
     */
    private static int VERSION_GENERAR_CODIGO = 0;
    private static int VERSION_GENERAR_DEPRECIACION = 0;

    

    /**
     * Returns the stored Boolean object itself, which is null only if a caller has passed null to
     * the setter.
     */
    public static Boolean getPERMITIR_CERRAR_PARTIDA_DESCUADRADA() {
        return PERMITIR_CERRAR_PARTIDA_DESCUADRADA;
    }

    public static void setPERMITIR_CERRAR_PARTIDA_DESCUADRADA(Boolean PERMITIR_CERRAR_PARTIDA_DESCUADRADA) {
        ConstantesContables.PERMITIR_CERRAR_PARTIDA_DESCUADRADA = PERMITIR_CERRAR_PARTIDA_DESCUADRADA;
    }

    public static Double getVALOR_CENTAVOS_AJUSTE_PARTIDA_POSITIVO() {
        return VALOR_CENTAVOS_AJUSTE_PARTIDA_POSITIVO;
    }

    public static void setVALOR_CENTAVOS_AJUSTE_PARTIDA_POSITIVO(Double VALOR_CENTAVOS_AJUSTE_PARTIDA_POSITIVO) {
        ConstantesContables.VALOR_CENTAVOS_AJUSTE_PARTIDA_POSITIVO = VALOR_CENTAVOS_AJUSTE_PARTIDA_POSITIVO;
    }

    public static Double getVALOR_CENTAVOS_AJUSTE_PARTIDA_NEGATIVO() {
        return VALOR_CENTAVOS_AJUSTE_PARTIDA_NEGATIVO;
    }

    public static void setVALOR_CENTAVOS_AJUSTE_PARTIDA_NEGATIVO(Double VALOR_CENTAVOS_AJUSTE_PARTIDA_NEGATIVO) {
        ConstantesContables.VALOR_CENTAVOS_AJUSTE_PARTIDA_NEGATIVO = VALOR_CENTAVOS_AJUSTE_PARTIDA_NEGATIVO;
    }

    public static Boolean getCREAR_EMPLEADO_CALVITOR() {
        return CREAR_EMPLEADO_CALVITOR;
    }

    public static void setCREAR_EMPLEADO_CALVITOR(Boolean CREAR_EMPLEADO_CALVITOR) {
        ConstantesContables.CREAR_EMPLEADO_CALVITOR = CREAR_EMPLEADO_CALVITOR;
    }

    public static Boolean getES_BASE_CENTRALIZADA() {
        return ES_BASE_CENTRALIZADA;
    }

    public static void setES_BASE_CENTRALIZADA(Boolean ES_BASE_CENTRALIZADA) {
        ConstantesContables.ES_BASE_CENTRALIZADA = ES_BASE_CENTRALIZADA;
    }

    public static String getID_EMPRESA_TIPO_CONFIG() {
        return ID_EMPRESA_TIPO_CONFIG;
    }

    /**
     * Any String is accepted, including null or an empty string; no format check is made.
     */
    public static void setID_EMPRESA_TIPO_CONFIG(String ID_EMPRESA_TIPO_CONFIG) {
        ConstantesContables.ID_EMPRESA_TIPO_CONFIG = ID_EMPRESA_TIPO_CONFIG;
    }

    public static void setCOMPRA_ACTIVOS_DESDE_GASTOS_OFICINA(Boolean COMPRA_ACTIVOS_DESDE_GASTOS_OFICINA) {
        ConstantesContables.COMPRA_ACTIVOS_DESDE_GASTOS_OFICINA = COMPRA_ACTIVOS_DESDE_GASTOS_OFICINA;
    }

    public static Boolean getCOMPRA_ACTIVOS_DESDE_GASTOS_OFICINA() {
        return COMPRA_ACTIVOS_DESDE_GASTOS_OFICINA;
    }

    public static void setAPLICA_FACTURA_ELECTRONICA(Boolean APLICA_FACTURA_ELECTRONICA) {
        ConstantesContables.APLICA_FACTURA_ELECTRONICA = APLICA_FACTURA_ELECTRONICA;
    }

    public static Boolean getAPLICA_FACTURA_ELECTRONICA() {
        return APLICA_FACTURA_ELECTRONICA;
    }

    public static void setVERSION_GENERAR_CODIGO(int VERSION_GENERAR_CODIGO) {
        ConstantesContables.VERSION_GENERAR_CODIGO = VERSION_GENERAR_CODIGO;
    }

    public static int getVERSION_GENERAR_CODIGO() {
        return VERSION_GENERAR_CODIGO;
    }

    public static void setVERSION_GENERAR_DEPRECIACION(int VERSION_GENERAR_DEPRECIACION) {
        ConstantesContables.VERSION_GENERAR_DEPRECIACION = VERSION_GENERAR_DEPRECIACION;
    }

    public static int getVERSION_GENERAR_DEPRECIACION() {
        return VERSION_GENERAR_DEPRECIACION;
    }
   
    // MODULOS DEL SISTEMA
    public static final String MODULO_IVA = "IVA";
    /**
     * The module codes are plain uppercase tags and are final, unlike the report codes above them.
     */
    public static final String MODULO_CONTABILIDAD = "CONTA";
    public static final String MODULO_BANCOS = "BANCO";

}
