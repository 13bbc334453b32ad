package Tools;

import java.sql.Blob;

/* Clase que contiene los parametros globales del sistema. GeneralTools.setConstantesSistema los
 * carga de la base de datos (far_constantes_sistema, la sucursal y su empresa) al iniciar el
 * sistema y cada vez que se actualiza la empresa.
 */
public class ConstantesSistema {

    /**
     * The fields are package-private so that GeneralTools.setConstantesSistema can fill them. The
     * initial values stay until the settings are loaded, and a setting missing in the database
     * keeps the value it had.
     */
    static Boolean ES_BASE_CENTRALIZADA = false;
    static Boolean APLICA_FACTURA_ELECTRONICA_SUCURSAL = false;
    static Boolean CONTEO_PRODUCTO_RECEPCION_ENVIO = false;
    static Boolean UTILIZAR_CENTROS_COSTOS = false;
    static Boolean UTILIZAR_CENTROS_COSTOS_VENTAS = false;
    static Boolean REVISAR_COMPRA_CONTA = false;
    static Boolean TIPO_REQUISICION = false;
    static boolean REALIZARQUEDANSSINDOCASOC = false;
    static Boolean IMAGENES_SUCURSALES = false;
    static Boolean AGREGA_NOMBRE_TRANSFORMACION = false;
    static Boolean ANULACION_POR_DEVOLUCION = false;
    /**
     * The branch decimals as a pattern tail: 2 decimals give "##", so "#." + DECIMALES_SUCURSAL is
     * "#.##". DECIMALES_SUCURSAL_INT_VALUE holds the same count as a number.
     */
    static String DECIMALES_SUCURSAL = "##";
    static int DECIMALES_SUCURSAL_INT_VALUE = 2;
    static String ID_EMPRESA = "1";
    static String NOMBRE_EMPRESA = "";
    static String DEPARTAMENTO_SUCURSAL = "";
    static String IMAGEN_COMENTARIOS = "/Farmacias/Imagenes/note_pinned.png";
    static String DESGLOSAR_IVA_OBVEVEX = "No";
    static String MOSTRAR_SIN_SERIAL = "Si";
    static String UTILIAR_CORRELATIVOS_ABONOS = "No";
    static String REPORTE_ORDEN_ENVIO = "OrdenEnvio";
    static String REPORTE_RECEPCION_ENVIO = "RecepcionEnvio";
    static String COMPROBANTE_RETENCION = "ComprobanteRetencion";
    /**
     * The logo image as stored in the database; null until the settings are loaded.
     */
    static Blob LOGO = null;

    public static Boolean getES_BASE_CENTRALIZADA() {
        return ES_BASE_CENTRALIZADA;
    }

    public static Boolean getAPLICA_FACTURA_ELECTRONICA_SUCURSAL() {
        return APLICA_FACTURA_ELECTRONICA_SUCURSAL;
    }

    public static Boolean getCONTEO_PRODUCTO_RECEPCION_ENVIO() {
        return CONTEO_PRODUCTO_RECEPCION_ENVIO;
    }

    public static Boolean getUTILIZAR_CENTROS_COSTOS() {
        return UTILIZAR_CENTROS_COSTOS;
    }

    public static Boolean getUTILIZAR_CENTROS_COSTOS_VENTAS() {
        return UTILIZAR_CENTROS_COSTOS_VENTAS;
    }

    public static Boolean getREVISAR_COMPRA_CONTA() {
        return REVISAR_COMPRA_CONTA;
    }

    public static Boolean getTIPO_REQUISICION() {
        return TIPO_REQUISICION;
    }

    public static boolean isREALIZARQUEDANSSINDOCASOC() {
        return REALIZARQUEDANSSINDOCASOC;
    }

    public static Boolean getIMAGENES_SUCURSALES() {
        return IMAGENES_SUCURSALES;
    }

    public static Boolean getAGREGA_NOMBRE_TRANSFORMACION() {
        return AGREGA_NOMBRE_TRANSFORMACION;
    }

    public static Boolean getANULACION_POR_DEVOLUCION() {
        return ANULACION_POR_DEVOLUCION;
    }

    public static String getDECIMALES_SUCURSAL() {
        return DECIMALES_SUCURSAL;
    }

    public static int getDECIMALES_SUCURSAL_INT_VALUE() {
        return DECIMALES_SUCURSAL_INT_VALUE;
    }

    public static String getID_EMPRESA() {
        return ID_EMPRESA;
    }

    public static String getNOMBRE_EMPRESA() {
        return NOMBRE_EMPRESA;
    }

    public static String getDEPARTAMENTO_SUCURSAL() {
        return DEPARTAMENTO_SUCURSAL;
    }

    public static String getIMAGEN_COMENTARIOS() {
        return IMAGEN_COMENTARIOS;
    }

    public static String getDESGLOSAR_IVA_OBVEVEX() {
        return DESGLOSAR_IVA_OBVEVEX;
    }

    public static String getMOSTRAR_SIN_SERIAL() {
        return MOSTRAR_SIN_SERIAL;
    }

    public static String getUTILIAR_CORRELATIVOS_ABONOS() {
        return UTILIAR_CORRELATIVOS_ABONOS;
    }

    public static String getREPORTE_ORDEN_ENVIO() {
        return REPORTE_ORDEN_ENVIO;
    }

    public static String getREPORTE_RECEPCION_ENVIO() {
        return REPORTE_RECEPCION_ENVIO;
    }

    public static String getCOMPROBANTE_RETENCION() {
        return COMPROBANTE_RETENCION;
    }

    public static Blob getLOGO() {
        return LOGO;
    }
}
