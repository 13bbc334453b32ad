/*
 * Supports loading IVA book data from CSV files. It writes sample CSV templates to a fixed folder,
 * offers lookups that turn codes read from an imported file into database ids, and provides small
 * text and amount validators. Most lookups share one pattern: run a parameterized query, keep the
 * value from the last row read, and return an empty string or a default when nothing matches or an
 * exception occurs. Two of them read the company id from FrameMain.IdEmpresa instead of taking it
 * as a parameter. Callers supply an open Connection, and no method here closes it.
 */
package Tools;

import Farmacias.FrameMain;
import Contabilidad.IvaConsumidoresCargaCSV;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

public class Iva_Csv_Tools {

    /**
     * Gt is used only by validarCaja and validarMontos, and Ap only by validarCuenta.
     */
    GeneralTools Gt = new GeneralTools();
    ApplicationMessages Ap = new ApplicationMessages();

    /**
     * This field is public and not final, so a caller can redirect the output folder before
     * generating a template; it is also the folder opened when VerCarpeta is true.
     */
    public String DIRECCION_ARCHIVO_PLANTILLA_CONSUMIDORES = "C:/LIBROSIVA/";

    /**
     * Builds the whole file content in memory: a header row of camposplantilla joined by
     * separador, then one sample data row whose columns depend on IdClasificacion being "1", "2"
     * or "3". Any other id leaves the content empty, so an empty file is written. A null
     * IdClasificacion throws inside the try and is only printed.
     */
    public void generarPlantillaIva(String IdClasificacion, String NombreArchivo, boolean VerCarpeta, String separador, String[] camposplantilla) {
        String Cadena = "";
        File f = new File(DIRECCION_ARCHIVO_PLANTILLA_CONSUMIDORES);
        try {
            if (IdClasificacion.equals("1")) {  //CONSUMIDORES
                // A '*' marks the end of the header and is turned into CRLF when written; for
                // example, fields {"A","B"} with ";" give "A;B*". A '*' inside a field name or
                // separator would also become a line break.
                for (int i = 0, s = camposplantilla.length; i < s; i++) {
                    Cadena = Cadena + camposplantilla[i];
                    if (i == camposplantilla.length - 1) {
                        Cadena = Cadena + "*";
                    } else {
                        Cadena = Cadena + separador;
                    }
                }
                // The sample row gets no trailing '*', so the file ends without a final line
                // break.
                Cadena = Cadena + "1" + separador + "01/01/2024" + separador + "01/01/2024" + separador + "FC"
                        + separador + "00012" + separador + "00054" + separador + "Juan Perez" + separador + "1" + separador + "12" + separador + "0" + separador + "100.50" + separador + "0" + separador + "0" + separador + "SD0012" + separador + "SDI0012";

            } else if ((IdClasificacion.equals("2"))) { //CONTRIBUYENTES
                for (int i = 0, s = camposplantilla.length; i < s; i++) {
                    Cadena = Cadena + camposplantilla[i];
                    if (i == camposplantilla.length - 1) {
                        Cadena = Cadena + "*";
                    } else {
                        Cadena = Cadena + separador;
                    }
                }
                Cadena = Cadena + "1" + separador + "01/01/2024" + separador + "01/01/2024" + separador + "CCF"
                        + separador + "00012" + separador + "1232-6" + separador + "01" + separador + "100.00" + separador + "0.00" + separador + "0.00" + separador + "SD0012" + separador + "RES-001";
            } else if ((IdClasificacion.equals("3"))) { //EXPORTACIONES 
                for (int i = 0, s = camposplantilla.length; i < s; i++) {
                    Cadena = Cadena + camposplantilla[i];
                    if (i == camposplantilla.length - 1) {
                        Cadena = Cadena + "*";
                    } else {
                        Cadena = Cadena + separador;
                    }
                }
                Cadena = Cadena + "1" + separador + "01/01/2024" + separador + "01/01/2024" + separador + "CCF"
                        + separador + "00012" + separador + "1232-6" + separador + "12.00" + separador + "1.00" + separador + "0.00" + separador + "1.3" + separador + "SD0012" + separador + "SDI0012";

            }
            // mkdirs creates the folder and any missing parents; without it, FileOutputStream
            // would fail when the folder does not exist.
            if (!f.exists()) {
                f.mkdirs();
            }
            // Writes one byte per char through write(int), which keeps only the low 8 bits, so
            // only characters up to 255 come through unchanged.
            try (OutputStream salida = new FileOutputStream(f.getAbsolutePath() + "/" + NombreArchivo + ".csv")) {
            for (int i = 0, s = Cadena.length(); i < s; i++) {
                int caracter = (int) Cadena.charAt(i);
                if (caracter == '*') {//si se encuentra * convertirlo a CRLF
                    salida.write(13);
                    salida.write(10);
                } else {
                    salida.write(caracter);
                }
            }
            }
            // Opens the folder through the Windows cmd "start" command; waitFor blocks until cmd
            // returns.
            if (VerCarpeta) {
                String[] command = {
                    "cmd.exe", "/C", "Start", DIRECCION_ARCHIVO_PLANTILLA_CONSUMIDORES};
                Process child = Runtime.getRuntime().exec(command);
                child.waitFor();
            }
        } catch (Exception e) {
            // Every failure, including one from opening the folder, is only printed, so the caller
            // cannot tell whether the file was written.
            e.printStackTrace();
        }
    }

    /**
     * Selects id_tipo_partida where it equals siglas, so the result is either the input itself
     * (when the row exists) or "", which makes this an existence check.
     */
    public String obtenerTipoPartidas(Connection conn, String siglas) {
        try {
            String sql = "Select id_tipo_partida  as id from aco_tipos_partidas where id_tipo_partida = ?  ";
            try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            stmt.setString(1, siglas);
            String Id = "";
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                Id = rs.getString("id");
            }
            rs.close();
            return Id;
            }
        } catch (Exception e) {
            System.out.println(e);
            return "";
        }
    }

    /**
     * Same existence-check shape as obtenerTipoPartidas: it returns siglas when the cost center
     * exists, and "" when it does not or the query fails.
     */
    public String obtenerCentroCosto(Connection conn, String siglas) {
        try {
            String sql = "Select id_centro_costo  as id from aco_centros_costo where id_centro_costo = ? ";
            try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            stmt.setString(1, siglas);
            System.out.println(sql);
            String Id = "";
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                Id = rs.getString("id");
            }
            rs.close();
            return Id;
            }
        } catch (Exception e) {
            System.out.println(e);
            return "";
        }
    }

    public Boolean ComprobarExistePartida(Connection conn, IvaConsumidoresCargaCSV.beanEncabezado encabezado,
            String idEmpresa) {
        return false;
    }

    /**
     * Joins bank accounts to accounting accounts by ID_CODIGO_CUENTA and returns the bank-account
     * id for the given ID_CUENTA; when several rows match, the last one read wins.
     */
    public String obtenercodigoCuentaBancaria(Connection conn, String id_cuenta) {
        try {
            String sql = "SELECT ID_CUENTA_BANCARIA  AS id FROM aco_cuentas_bancarias a, aco_cuentas b \n"
                    + "WHERE a.ID_CODIGO_CUENTA = b.ID_CODIGO_CUENTA AND  b.ID_CUENTA = ? ";
            try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            stmt.setString(1, id_cuenta);
            System.out.println(sql);
            String Id = "";
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                Id = rs.getString("id");
            }
            rs.close();
            return Id;
            }
        } catch (Exception e) {
            System.out.println(e);
            return "";
        }
    }

    /**
     * Delegates to the database function obtenerIdCodigoCuenta with the current company and the
     * account. On error the message goes to Ap.GetMessage with type 1 and the result stays "". The
     * finally block closes the statement before the result set.
     */
    public String validarCuenta(Connection conn, String idCuenta) {
        String sql = "select obtenerIdCodigoCuenta(?,?) as codigocuenta";
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String vCodigo = "";

        try {
            stmt = conn.prepareStatement(sql);
            stmt.setObject(1, FrameMain.IdEmpresa, Types.INTEGER);
            stmt.setObject(2, idCuenta, Types.VARCHAR);
            rs = stmt.executeQuery();
            while (rs.next()) {
                vCodigo = rs.getString("codigocuenta");
            }
        } catch (Exception e) {
            Ap.GetMessage(e.getMessage(), 1, "");
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ex) {
                    Ap.GetMessage(ex.getMessage(), 1, "");
                }
            }
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ex) {
                    Ap.GetMessage(ex.getMessage(), 1, "");
                }
            }
        }
        return vCodigo;
    }

    /**
     * Proposes the next id as max(id_iva)+1. On an empty table SQL max gives NULL, so getString
     * returns null and the method returns "1". Any exception returns "0".
     */
    public String LoadMaxIva(Connection conn) {
        try {
            try (Statement stmt = conn.createStatement()) {
            String sql = "Select max(id_iva) + 1 as max from aco_libros_iva";
            System.out.println(sql);
            String MaxId = "";
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                MaxId = rs.getString("max");
            }
            if (MaxId == null) {
                MaxId = "1";
            }
            if (MaxId.equals("")) {
                MaxId = "1";
            }
            rs.close();
            return MaxId;
            }
        } catch (Exception e) {
            System.out.println(e);
            return "0";
        }
    }

    /**
     * Both key and value are the branch id, so the map works as a set of active branches of the
     * company, excluding ids 0 and 500.
     */
    public Map<String, String> cargarSucursales(Connection conn, String idEmpresa) {
        Map<String, String> map = new HashMap<>();
        try {
            String sql = "SELECT ID_SUCURSAL  AS id FROM far_sucursales where activo = 'A' and id_sucursal not in (0,500) and id_empresa = ? ";
            try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            stmt.setString(1, idEmpresa);
            System.out.println(sql);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                map.put(rs.getString("id"), rs.getString("id"));
            }
            rs.close();
            }
        } catch (Exception e) {
            System.out.println(e);
        }
        return map;
    }

    /**
     * Maps each INICIALES value to its document-type id for the given TIPO; if two rows share the
     * same initials, the last one read overwrites the earlier one.
     */
    public Map<String, String> cargarTipoDocumentos(Connection conn, String tipo) {
        Map<String, String> map = new HashMap<>();
        try {
            String sql = "SELECT ID_TIPO_DOCUMENTO, INICIALES FROM aco_tipos_documentos where TIPO = ? ";
            try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            stmt.setString(1, tipo);
            System.out.println(sql);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                map.put(rs.getString("INICIALES"), rs.getString("id_tipo_documento"));
            }
            rs.close();
            }
        } catch (Exception e) {
            System.out.println(e);
        }
        return map;
    }

    /**
     * Removes everything except ASCII letters and digits, so "A-12 b" becomes "A12b"; null is
     * returned unchanged.
     */
    public String validarNombre(String valor) {
        if (valor == null) {
            return null;
        }
        return valor.replaceAll("[^A-Za-z0-9]", "");
    }

    /**
     * Returns the input unchanged when Gt.IsCurrencyByJava accepts it, and null otherwise.
     */
    public String validarCaja(String caja) {
        if (Gt.IsCurrencyByJava(caja)) {
            return caja;
        } else {
            return null;
        }
    }

    /**
     * Uses the same check as validarCaja but falls back to "0", so a rejected amount becomes zero
     * instead of null.
     */
    public String validarMontos(String propina) {
        if (Gt.IsCurrencyByJava(propina)) {
            return propina;
        } else {
            return "0";
        }
    }

    /**
     * Uses the same filter as validarNombre; for example, "SD-0012" becomes "SD0012".
     */
    public String validarSerie(String valor) {
        if (valor == null) {
            return null;
        }
        return valor.replaceAll("[^A-Za-z0-9]", "");
    }

    /**
     * Returns the customer id whose REGISTRO equals the input, or "" when none matches or the
     * query fails.
     */
    public String validarRegistro(String registro, Connection conn) {
        String Id = "";
        try {
            String sql = "SELECT ID_CLIENTE  AS id FROM far_clientes where REGISTRO = ? ";
            try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            stmt.setString(1, registro);
            System.out.println(sql);

            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                Id = rs.getString("id");
            }
            rs.close();
            return Id;
            }
        } catch (Exception e) {
            System.out.println(e);
            return "";
        }
    }

    public String validarRegistroProveedor(String registro, Connection conn) {
        String Id = "";
        try {
            if (registro.trim().equals("1100831")) {
                System.out.println("ss");
            }
            // Hyphens are removed on both sides before comparing against CREDITO_FISCAL or NIT, so
            // "1234-5" matches a stored "12345". A null registro throws at trim inside the try,
            // and "" is returned.
            String sql = "SELECT ID_PROVEEDOR  AS id FROM far_proveedores where replace(CREDITO_FISCAL,'-','') = replace(?,'-','') or replace(NIT,'-','') = replace(?,'-','') ";
            try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            stmt.setString(1, registro.trim());
            stmt.setString(2, registro.trim());
            System.out.println(sql);

            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                Id = rs.getString("id");
            }
            rs.close();
            return Id;
            }
        } catch (Exception e) {
            System.out.println(e);
            return "";
        }
    }

    /**
     * Reads the GRAN_CONTRIBUYENTE value of the current company, binding FrameMain.IdEmpresa as
     * text. It returns "" when the company is not found or the query fails.
     */
    public String validartipoEmpresa(Connection conn) {
        String tipo = "";
        try {
            String sql = "SELECT GRAN_CONTRIBUYENTE  AS id FROM far_empresas where ID_EMPRESA = ? ";
            try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            stmt.setString(1, String.valueOf(FrameMain.IdEmpresa));
            System.out.println(sql);

            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                tipo = rs.getString("id");
            }
            rs.close();
            return tipo;
            }
        } catch (Exception e) {
            System.out.println(e);
            return "";
        }
    }
}
