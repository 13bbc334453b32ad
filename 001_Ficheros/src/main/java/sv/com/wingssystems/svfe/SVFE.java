package sv.com.wingssystems.svfe;

import java.io.InputStream;
import java.sql.Connection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import sv.com.wingssystems.svfe.domain.FarEmpresasDTEConfig;
import sv.com.wingssystems.svfe.domain.FarOperacionesEnviosDTE;
import sv.com.wingssystems.svfe.exception.DTEException;
import sv.com.wingssystems.svfe.mappings.ConsultaDTE;
import sv.com.wingssystems.svfe.mappings.ContingenciaDTE;
import sv.com.wingssystems.svfe.mappings.InfoDTE;
import sv.com.wingssystems.svfe.mappings.OperacionDTE;
import sv.com.wingssystems.svfe.mappings.RecepcionDTE;
import sv.com.wingssystems.svfe.mappings.RecepcionLoteDTE;
import sv.com.wingssystems.svfe.utils.DB;
import sv.com.wingssystems.svfe.utils.Jasper;
import sv.com.wingssystems.svfe.utils.MH;
import sv.com.wingssystems.svfe.utils.Mail;
import sv.com.wingssystems.svfe.utils.SMS;
import sv.com.wingssystems.svfe.utils.WP;

/**
 * Entry points of the electronic invoice with the tax authority (MH): each loads the configuration
 * row idEmpresaDTEConfig of far_empresas_dte_config, asks the authority for a token, signs the
 * stored JSON and sends it; the answer is kept in the document's tables. Also sends a sealed
 * document to its client (mail, WhatsApp, SMS).
 */
public class SVFE {

    private static final String DTE = "far_operaciones_dte";
    private static final String DTE_LOG = "far_operaciones_dte_envios_hacienda";
    private static final String EXCLUIDOS = "far_operaciones_dte_gastos_oficina";
    private static final String EXCLUIDOS_LOG = "far_operaciones_dte_envios_hacienda_gastos_oficina";
    private static final String RETENCION = "far_comprobantes_retencion_dte";
    private static final String RETENCION_LOG = "far_comprobantes_retencion_dte_envios_hacienda";

    private SVFE() {
        throw new IllegalStateException("Utility class");
    }

    /** The configuration with a token of the authority (kept in the row for later calls). */
    private static FarEmpresasDTEConfig configuracion(Integer idEmpresaDTEConfig, Connection conn) throws Exception {
        FarEmpresasDTEConfig config = DB.getDTEConfig(conn, idEmpresaDTEConfig);
        config.setToken(MH.getToken(config));
        DB.updateToken(conn, idEmpresaDTEConfig, config.getToken());
        return config;
    }

    private static void enviar(Integer idOperacion, Integer idEmpresaDTEConfig, Connection conn, String table,
            String tableLog) throws Exception {
        FarEmpresasDTEConfig config = configuracion(idEmpresaDTEConfig, conn);
        String json = DB.getJSONDTE(conn, idOperacion, table);
        RecepcionDTE recepcion = MH.prepareDataDTE(json, config, conn, idOperacion, "RECEPCION", tableLog);
        MH.sendDTE(recepcion, config, idOperacion, conn, table, tableLog);
    }

    private static void anular(Integer idOperacion, Integer idEmpresaDTEConfig, Connection conn, String table,
            String tableLog) throws Exception {
        FarEmpresasDTEConfig config = configuracion(idEmpresaDTEConfig, conn);
        String json = DB.getJSONAnularDTE(conn, idOperacion, table);
        RecepcionDTE recepcion = MH.prepareDataDTE(json, config, conn, idOperacion, "ANULACION", tableLog);
        MH.annulmentDTE(recepcion, config, idOperacion, conn, table, tableLog);
    }

    /** Sends the DTE of a sale or purchase (far_operaciones_dte). */
    public static void enviarDTE(Integer idOperacion, Integer idEmpresaDTEConfig, Connection conn) throws Exception {
        enviar(idOperacion, idEmpresaDTEConfig, conn, DTE, DTE_LOG);
    }

    /** Sends the DTE of an excluded subject's office expense. */
    public static void enviarDTEExcluidos(Integer idOperacion, Integer idEmpresaDTEConfig, Connection conn) throws Exception {
        enviar(idOperacion, idEmpresaDTEConfig, conn, EXCLUIDOS, EXCLUIDOS_LOG);
    }

    /** Sends the DTE of a withholding voucher. */
    public static void enviarDTERetencion(Integer idComprobante, Integer idEmpresaDTEConfig, Connection conn) throws Exception {
        enviar(idComprobante, idEmpresaDTEConfig, conn, RETENCION, RETENCION_LOG);
    }

    public static void anularDTE(Integer idOperacion, Integer idEmpresaDTEConfig, Connection conn) throws Exception {
        anular(idOperacion, idEmpresaDTEConfig, conn, DTE + "_anulaciones", DTE_LOG);
    }

    public static void anularDTERetencion(Integer idComprobante, Integer idEmpresaDTEConfig, Connection conn) throws Exception {
        anular(idComprobante, idEmpresaDTEConfig, conn, RETENCION + "_anulaciones", RETENCION_LOG);
    }

    /** Asks the authority for the state of a sent DTE; a seal it gives is kept. Its answer. */
    public static String consultaryActualizarDTE(Integer idOperacion, Integer idEmpresaDTEConfig, Connection conn)
            throws Exception {
        FarEmpresasDTEConfig config = configuracion(idEmpresaDTEConfig, conn);
        ConsultaDTE consulta = MH.prepareDataDTE(DB.getJSONDTE(conn, idOperacion, DTE));
        return MH.sendDTE(consulta, config, idOperacion, conn, DTE, DTE_LOG);
    }

    /** Reports a contingency event (far_dte_contingencias). */
    public static void enviarContingencia(Integer idContingencia, Integer idEmpresaDTEConfig, Connection conn) throws Exception {
        FarEmpresasDTEConfig config = configuracion(idEmpresaDTEConfig, conn);
        ContingenciaDTE contingencia = MH.prepareDataContingenciaDTE(DB.getJSONContingencia(conn, idContingencia), config);
        MH.contingencyDTE(contingencia, config, idContingencia, conn);
    }

    /** Sends, as one lot, the documents issued during a contingency. */
    public static void enviarLoteContingencia(Integer idContingencia, Integer idEmpresaDTEConfig, Connection conn)
            throws Exception {
        FarEmpresasDTEConfig config = configuracion(idEmpresaDTEConfig, conn);
        RecepcionLoteDTE lote = MH.prepareDataLotDTE(DB.getJSONContingencia(conn, idContingencia), config, conn,
                idContingencia);
        MH.lotDTE(lote, config, idContingencia, conn);
    }

    /**
     * Sends a sealed document to one more contact (idTipoEnvio 1 WhatsApp, 2 mail, 4 SMS): the
     * contact is added to the document's sends (tableOperaciones + "_envios_dte") and sent at once.
     */
    public static boolean enviarDTEClientesTest(Integer idTipoEnvio, String dato, Integer idOperacion, String tableDTE,
            String tableOperaciones, Integer idConfigWP, Integer idConfigMail, Integer idEmpresaDTEConfig,
            Connection conn) throws Exception {
        String table = tableOperaciones + "_envios_dte";
        FarOperacionesEnviosDTE envio = new FarOperacionesEnviosDTE();
        envio.setIdOperacionEnvioDTE(DB.insertEnvio(conn, idOperacion, idTipoEnvio, dato, table));
        envio.setIdOperacion(idOperacion);
        envio.setIdTipoEnvioDTE(idTipoEnvio);
        envio.setDato(dato);
        InfoDTE info = DB.getInfoDTE(conn, idOperacion, tableDTE, tableOperaciones);
        return enviarCliente(envio, info, pdf(conn, idOperacion, info), table, idConfigWP, idConfigMail,
                idEmpresaDTEConfig, conn);
    }

    /** Sends a sealed document to each of its pending contacts; true when every one went. */
    public static boolean enviarDTEClientes(Integer idOperacion, String tableDTE, String tableOperaciones,
            Integer idConfigWP, Integer idConfigMail, Integer idEmpresaDTEConfig, Connection conn) throws Exception {
        String table = tableOperaciones + "_envios_dte";
        List<FarOperacionesEnviosDTE> envios = DB.getEnviosPendientes(conn, idOperacion, table);
        if (envios.isEmpty()) {
            return true;
        }
        InfoDTE info = DB.getInfoDTE(conn, idOperacion, tableDTE, tableOperaciones);
        byte[] pdf = pdf(conn, idOperacion, info);
        boolean todos = true;
        for (FarOperacionesEnviosDTE envio : envios) {
            todos &= enviarCliente(envio, info, pdf, table, idConfigWP, idConfigMail, idEmpresaDTEConfig, conn);
        }
        return todos;
    }

    private static boolean enviarCliente(FarOperacionesEnviosDTE envio, InfoDTE info, byte[] pdf, String table,
            Integer idConfigWP, Integer idConfigMail, Integer idEmpresaDTEConfig, Connection conn) throws Exception {
        if (info.getSelloRecibido() == null || info.getSelloRecibido().isEmpty()) {
            throw new DTEException("el DTE " + envio.getIdOperacion() + " no tiene sello de recibido");
        }
        FarEmpresasDTEConfig config = DB.getDTEConfig(conn, idEmpresaDTEConfig);
        switch (envio.getIdTipoEnvioDTE()) {
            case 1:
                return WP.sendDTE(pdf, envio, DB.getSmtpConfig(conn, idConfigWP), config, info, conn, table);
            case 2:
                return Mail.sendDTE(pdf, envio, DB.getSmtpConfig(conn, idConfigMail), config, info, conn, table);
            case 4:
                String[] sms = DB.getSMSConfig(conn, idEmpresaDTEConfig);
                return SMS.sendSMS(sms[0], envio, sms[1], info, conn);
            default:
                Logger.getGlobal().log(Level.WARNING, "Tipo de envio sin canal: " + envio.getIdTipoEnvioDTE());
                return false;
        }
    }

    /** The PDF of a sale's or purchase's DTE (far_operaciones_dte), as its client gets it. */
    public static byte[] pdfDTE(Integer idOperacion, Connection conn) throws Exception {
        return pdf(conn, idOperacion, DB.getInfoDTE(conn, idOperacion, DTE, "far_operaciones"));
    }

    /**
     * The document's PDF: the design kept for its kind of DTE in far_tipos_dte, or else the compiled
     * design /Tools/Reportes/DOCUMENTO_DTE.jasper; its background image if one is kept.
     */
    private static byte[] pdf(Connection conn, Integer idOperacion, InfoDTE info) throws Exception {
        OperacionDTE op = DB.getOperacionDTE(conn, idOperacion, info.getTipoDTE());
        if (op.getJasper() == null) {
            String nombre = DB.getDocumentoDTE(conn, info.getTipoDTE());
            try (InputStream in = nombre == null ? null
                    : SVFE.class.getResourceAsStream("/Tools/Reportes/" + nombre + ".jasper")) {
                if (in == null) {
                    throw new DTEException("no hay formato para el DTE tipo " + info.getTipoDTE());
                }
                op.setJasper(in.readAllBytes());
            }
        }
        if (op.getFormatoDTE() == null) {
            op.setFormatoDTE(new byte[0]);
        }
        return Jasper.generateReportDTE(op, conn);
    }
}
