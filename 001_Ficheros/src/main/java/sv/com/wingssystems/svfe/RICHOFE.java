package sv.com.wingssystems.svfe;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import sv.com.wingssystems.svfe.domain.FarEmpresasDTEConfig;
import sv.com.wingssystems.svfe.exception.DTEException;
import sv.com.wingssystems.svfe.mappings.ConsultaRicohDTE;
import sv.com.wingssystems.svfe.utils.DB;
import sv.com.wingssystems.svfe.utils.RICOH;

/**
 * Static entry points for DTE operations. Each method first loads the configuration row for
 * idEmpresaDTEConfig and then reads the stored JSON. If the configuration lookup throws, the
 * method stops before any JSON is read or passed to RICOH.
 */
public class RICHOFE {

    /**
     * Constructor privado para evitar instancias de esta clase.
     */
    private RICHOFE() {
        // Throwing here also blocks creation through reflection, so no instance can exist.
        throw new IllegalStateException("Utility class");
    }

    /**
     *
     * @param --idEmpresaDTEConfig de la tabla far_empresas_dte_config
     * @param --conn Connection de la base de datos
     * @return --String token
     * @throws --SQLException, DTEException, IOException
     */
    public static String getToken(Integer idEmpresaDTEConfig, Connection conn) throws SQLException, DTEException, IOException {
        // Se obtiene la data para procesar el Dte
        final FarEmpresasDTEConfig config = DB.getDTEConfig(conn, idEmpresaDTEConfig);
        // The token depends only on the configuration, and no operation table is read.
        return RICOH.getToken(config);
    }

    /**
     * Envia un DTE a Hacienda
     *
     * @param --idOperacionDTE a Hacienda.
     * @param --idEmpresaDTEConfig de la tabla far_empresas_dte_config
     * @param --conn a la base de datos
     * @throws java.sql.SQLException Si ocurre un error de base de datos.
     */
    public static void enviarDTE(Integer idOperacion, Integer idEmpresaDTEConfig, Connection conn) throws Exception {
        // Se obtiene la data para procesar el Dte
        final FarEmpresasDTEConfig config = DB.getDTEConfig(conn, idEmpresaDTEConfig);
        // The table read here is the same one passed on to RICOH, paired with its sends table.
        // Change both names together.
        final String json = DB.getJSONDTE(conn, idOperacion, "far_operaciones_dte");
        RICOH.sendDTE(json, config, idOperacion, conn, "far_operaciones_dte", "far_operaciones_dte_envios_hacienda");
    }

    /**
     * Envia un DTE para dosumentos excluidos a Hacienda
     *
     * @param --idOperacionDTE a Hacienda.
     * @param --idEmpresaDTEConfig de la tabla far_empresas_dte_config
     * @param --conn a la base de datos
     * @throws java.sql.SQLException Si ocurre un error de base de datos.
     */
    public static void enviarDTEExcluidos(Integer idOperacion, Integer idEmpresaDTEConfig, Connection conn) throws Exception {
        // Se obtiene la data para procesar el Dte
        final FarEmpresasDTEConfig config = DB.getDTEConfig(conn, idEmpresaDTEConfig);
        // Excluded documents use the gastos_oficina tables in both places.
        final String json = DB.getJSONDTE(conn, idOperacion, "far_operaciones_dte_gastos_oficina");
        RICOH.sendDTE(json, config, idOperacion, conn, "far_operaciones_dte_gastos_oficina", "far_operaciones_dte_envios_hacienda_gastos_oficina");
    }

    /**
     * Envia un DTE para dosumentos de retencion a Hacienda
     *
     * @param --idOperacionDTE a Hacienda.
     * @param --idEmpresaDTEConfig de la tabla far_empresas_dte_config
     * @param --conn a la base de datos
     * @throws java.sql.SQLException Si ocurre un error de base de datos.
     */
    public static void enviarDTERetencion(Integer idOperacion, Integer idEmpresaDTEConfig, Connection conn) throws Exception {
        // Se obtiene la data para procesar el Dte
        final FarEmpresasDTEConfig config = DB.getDTEConfig(conn, idEmpresaDTEConfig);
        // Retention documents read from and pass the retention tables only.
        final String json = DB.getJSONDTE(conn, idOperacion, "far_comprobantes_retencion_dte");
        RICOH.sendDTE(json, config, idOperacion, conn, "far_comprobantes_retencion_dte", "far_comprobantes_retencion_dte_envios_hacienda");
    }

    /**
     * Anula un DTE ante Hacienda
     *
     * @param --idOperacionDTE a Hacienda.
     * @param --idEmpresaDTEConfig de la tabla far_empresas_dte_config
     * @param --conn a la base de datos
     * @throws java.sql.SQLException Si ocurre un error de base de datos.
     */
    public static void anularDTE(Integer idOperacion, Integer idEmpresaDTEConfig, Connection conn) throws Exception {       
        // Se obtiene la data para procesar el Dte
        final FarEmpresasDTEConfig config = DB.getDTEConfig(conn, idEmpresaDTEConfig);
        // The annulment JSON comes from the anulaciones table through getJSONAnularDTE. The sends
        // table is the same one enviarDTE uses, so sends and annulments of this kind share it.
        final String json = DB.getJSONAnularDTE(conn, idOperacion, "far_operaciones_dte_anulaciones");
        RICOH.annulmentDTE(json, config, idOperacion, conn, "far_operaciones_dte_anulaciones", "far_operaciones_dte_envios_hacienda");
    }

    /**
     * Anula un DTE excluidos ante Hacienda
     *
     * @param --idOperacionDTE a Hacienda.
     * @param --idEmpresaDTEConfig de la tabla far_empresas_dte_config
     * @param --conn a la base de datos
     * @throws java.sql.SQLException Si ocurre un error de base de datos.
     */
    public static void anularDTEExcluidos(Integer idOperacion, Integer idEmpresaDTEConfig, Connection conn) throws Exception {       
        // Se obtiene la data para procesar el Dte
        final FarEmpresasDTEConfig config = DB.getDTEConfig(conn, idEmpresaDTEConfig);
        // The sends table is shared with enviarDTEExcluidos.
        final String json = DB.getJSONAnularDTE(conn, idOperacion, "far_operaciones_dte_anulaciones_gastos_oficina");
        RICOH.annulmentDTE(json, config, idOperacion, conn, "far_operaciones_dte_anulaciones_gastos_oficina", "far_operaciones_dte_envios_hacienda_gastos_oficina");
    }

    /**
     * Anula un DTE modalidad retencion ante Hacienda
     *
     * @param --idOperacionDTE a Hacienda.
     * @param --idEmpresaDTEConfig de la tabla far_empresas_dte_config
     * @param --conn a la base de datos
     * @throws java.sql.SQLException Si ocurre un error de base de datos.
     */
    public static void anularDTERetencion(Integer idOperacion, Integer idEmpresaDTEConfig, Connection conn) throws Exception {       
        // Se obtiene la data para procesar el Dte
        final FarEmpresasDTEConfig config = DB.getDTEConfig(conn, idEmpresaDTEConfig);
        // The sends table is shared with enviarDTERetencion.
        final String json = DB.getJSONAnularDTE(conn, idOperacion, "far_comprobantes_retencion_dte_anulaciones");
        RICOH.annulmentDTE(json, config, idOperacion, conn, "far_comprobantes_retencion_dte_anulaciones", "far_comprobantes_retencion_dte_envios_hacienda");
    }

    /**
     * Consulta y actualiza el estado del DTE ante Hacienda
     *
     * @param --idOperacionDTE a Hacienda.
     * @param --idEmpresaDTEConfig de la tabla far_empresas_dte_config
     * @param --conn a la base de datos
     * @return --String jsonResponse
     * @throws java.sql.SQLException Si ocurre un error de base de datos.
     */
    public static String consultaryActualizarDTE(Integer idOperacion, Integer idEmpresaDTEConfig, Connection conn) throws SQLException, IOException, DTEException {
        // Se obtiene la data para procesar el Dte
        final FarEmpresasDTEConfig config = DB.getDTEConfig(conn, idEmpresaDTEConfig);
        // The query is built from the JSON stored for sending, not from any annulment JSON.
        final String json = DB.getJSONDTE(conn, idOperacion, "far_operaciones_dte");
        final ConsultaRicohDTE consultaDTE = RICOH.prepareDataConsultaDTE(json);
        // Returns RICOH's response text without changes.
        return RICOH.sendConsultaDTE(consultaDTE, config, idOperacion, conn, "far_operaciones_dte", "far_operaciones_dte_envios_hacienda");
    }

    /**
     * Consulta y actualiza el estado del DTE excluidos ante Hacienda
     *
     * @param --idOperacionDTE a Hacienda.
     * @param --idEmpresaDTEConfig de la tabla far_empresas_dte_config
     * @param --conn a la base de datos
     * @return --String jsonResponse
     * @throws java.sql.SQLException Si ocurre un error de base de datos.
     */
    public static String consultaryActualizarDTEExcluidos(Integer idOperacion, Integer idEmpresaDTEConfig, Connection conn) throws SQLException, IOException, DTEException {
        // Se obtiene la data para procesar el Dte
        final FarEmpresasDTEConfig config = DB.getDTEConfig(conn, idEmpresaDTEConfig);
        final String json = DB.getJSONDTE(conn, idOperacion, "far_operaciones_dte_gastos_oficina");
        final ConsultaRicohDTE consultaDTE = RICOH.prepareDataConsultaDTE(json);
        return RICOH.sendConsultaDTE(consultaDTE, config, idOperacion, conn, "far_operaciones_dte_gastos_oficina", "far_operaciones_dte_envios_hacienda_gastos_oficina");
    }

    /**
     * Consulta y actualiza el estado del DTE modalidad retencion ante
     * Hacienda
     *
     * @param --idOperacionDTE a Hacienda.
     * @param --idEmpresaDTEConfig de la tabla far_empresas_dte_config
     * @param --conn a la base de datos
     * @return --String jsonResponse
     * @throws java.sql.SQLException Si ocurre un error de base de datos.
     */
    public static String consultaryActualizarDTERetencion(Integer idOperacion, Integer idEmpresaDTEConfig, Connection conn) throws SQLException, IOException, DTEException {
        // Se obtiene la data para procesar el Dte
        final FarEmpresasDTEConfig config = DB.getDTEConfig(conn, idEmpresaDTEConfig);
        final String json = DB.getJSONDTE(conn, idOperacion, "far_comprobantes_retencion_dte");
        final ConsultaRicohDTE consultaDTE = RICOH.prepareDataConsultaDTE(json);
        return RICOH.sendConsultaDTE(consultaDTE, config, idOperacion, conn, "far_comprobantes_retencion_dte", "far_comprobantes_retencion_dte_envios_hacienda");
    }

}
