/*
 * Copies one branch's sales documents into an IVA book of the accounting database, and run does
 * all of that work. It reads the documents with one query on the branch connection. For each row
 * it then checks the book on conn, and if the document is not there it inserts a book row whose
 * taxed total is split into net and IVA. At the end, counts of imported and already present
 * documents go to the log and the label, while errors go through error. A branch connection opened
 * here is closed here, and conn is never closed by this class.
 */
package Iva;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

/**
 * Imports one branch's active sales documents of the given types (tipoDocumentos: their
 * far_tipo_operaciones ids, comma separated) and dates into the IVA book idTipoLibro of the
 * accounting database, one document at a time on the progress bar. A document already in the book
 * is left as it is; what fails is written to the log.
 */
public class IvaImportar_ProgressBarPorLote implements Runnable {

    /**
     * The accounting database connection: the existence check and the insert both run on it, and
     * it is reused as the branch connection when conexion is the local one.
     */
    private Connection conn;
    /**
     * Compared with LogIn.getLocalConexion(); when it differs, it is handed to LogIn.getcon to
     * open the branch's own connection.
     */
    private String conexion;
    /**
     * Its maximum becomes the document count, and its value goes up by one per document from
     * whatever value it already holds.
     */
    private JProgressBar barra;
    private String idSucursal;
    private String nombreSucursal;
    private String fechaInicio;
    private String fechaFin;
    /**
     * Comma-separated far_tipo_operaciones ids; spaces are stripped before the query because
     * FIND_IN_SET matches exact list items.
     */
    private String tipoDocumentos;
    private String idTipoLibro;
    private JButton boton;
    private JTextArea log;
    /**
     * When true, each error also opens a dialog besides its log line.
     */
    private boolean mostrarMensajes;
    private JLabel labelProgreso;
    private ApplicationMessages Ap = new ApplicationMessages();

    public IvaImportar_ProgressBarPorLote(Connection conn, String conexion, JProgressBar barra, String idSucursal,
                                          String nombreSucursal, String fechaInicio, String fechaFin, String tipoDocumentos,
                                          String idTipoLibro, JButton boton, JTextArea log, boolean mostrarMensajes,
                                          JLabel labelProgreso) {
        this.conn = conn;
        this.conexion = conexion;
        this.barra = barra;
        this.idSucursal = idSucursal;
        this.nombreSucursal = nombreSucursal;
        this.fechaInicio = fechaInicio;
        this.fechaFin = fechaFin;
        this.tipoDocumentos = tipoDocumentos;
        this.idTipoLibro = idTipoLibro;
        this.boton = boton;
        this.log = log;
        this.mostrarMensajes = mostrarMensajes;
        this.labelProgreso = labelProgreso;
    }

    public void run() {
        labelProgreso.setText("Importando " + nombreSucursal + "...");
        // Reuses conn when the branch is the local database; otherwise the connection opened here
        // must be closed by the finally block below.
        Connection connSucursal = LogIn.getLocalConexion().equals(conexion) ? conn : LogIn.getcon(conexion);
        // A failed connection ends the run before the query, so neither the bar nor the summary
        // line is touched.
        if (connSucursal == null) {
            error("No se pudo conectar a la sucursal " + nombreSucursal + ".");
            return;
        }
        int importados = 0, existentes = 0;
        PreparedStatement stmt = null, existe = null, insertar = null;
        ResultSet rs = null;
        try {
            // Scroll-insensitive so the result can be moved to its last row for a count and then
            // rewound.
            stmt = connSucursal.prepareStatement(
                "SELECT a.ID_OPERACION, a.FECHA_OPERACION, a.NUM_DOCUMENTO, a.ID_CLIENTE, IFNULL(c.NOMBRE_CLIENTE, a.NOMBRE_CLIENTE) AS NOMBRE, " +
                "c.REGISTRO, IFNULL(c.NIT, a.NIT_CLIENTE) AS NIT, t.SIGLAS, a.TOTAL_GRAVADO, IFNULL(a.IVA, 0) AS PORCENTAJE_IVA, " +
                "a.TOTAL_EXENTO, a.TOTAL_NO_SUJETO, a.RETENCION, a.TOTAL_CON_IVA " +
                "FROM far_operaciones a JOIN far_tipo_operaciones t ON t.ID_TIPO_OPERACION = a.ID_TIPO_OPERACION " +
                "LEFT JOIN far_clientes c ON c.ID_CLIENTE = a.ID_CLIENTE " +
                "WHERE a.ID_SUCURSAL = ? AND a.FECHA_OPERACION BETWEEN ? AND ? AND FIND_IN_SET(a.ID_TIPO_OPERACION, ?) > 0 " +
                "AND a.ESTADO = 'A' ORDER BY a.FECHA_OPERACION, a.ID_OPERACION",
                ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            stmt.setString(1, idSucursal);
            stmt.setString(2, fechaInicio);
            stmt.setString(3, fechaFin);
            // For example "1, 3" becomes "1,3"; the item " 3" with its space would not match id 3.
            stmt.setString(4, tipoDocumentos.replace(" ", ""));
            rs = stmt.executeQuery();
            // getRow on the last row is the row count; an empty result gives 0, so the maximum is
            // held at no less than 1.
            rs.last();
            barra.setMaximum(Math.max(rs.getRow(), 1));
            // Rewinds so the loop's first next() lands on the first row.
            rs.beforeFirst();
            // Same branch, operation and book mark a document as already imported; another book
            // may still hold it.
            existe = conn.prepareStatement(
                "SELECT 1 FROM aco_libros_iva WHERE ID_SUCURSAL = ? AND ID_OPERACION = ? AND ID_TIPO_LIBRO = ?");
            // ID_TIPO_DOCUMENTO is resolved inside the statement as the smallest sales ('V')
            // document type whose INICIALES equal the operation type's SIGLAS, or NULL when none
            // matches.
            insertar = conn.prepareStatement(
                "INSERT INTO aco_libros_iva (ID_IVA, ID_EMPRESA, ID_TIPO_LIBRO, ID_SUCURSAL, ID_TIPO_DOCUMENTO, FECHA_DOCUMENTO, " +
                "FECHA_CONTABLE, NUMERO_DOCUMENTO, ID_CLIENTE, NOMBRE, REGISTRO, NIT, GRAVADAS, IVA, EXENTAS, NO_SUJETAS, " +
                "IVA_RETENIDO, TOTAL, ID_OPERACION, ID_USUARIO) " +
                "VALUES (?,?,?,?,(SELECT MIN(ID_TIPO_DOCUMENTO) FROM aco_tipos_documentos WHERE TIPO = 'V' AND INICIALES = ?)," +
                "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            // Each document has its own try, so one failing check or insert is logged and the
            // remaining rows still run.
            while (rs.next()) {
                try {
                    existe.setString(1, idSucursal);
                    existe.setString(2, rs.getString("ID_OPERACION"));
                    existe.setString(3, idTipoLibro);
                    ResultSet rsExiste = existe.executeQuery();
                    boolean yaEsta = rsExiste.next();
                    rsExiste.close();
                    if (yaEsta) {
                        existentes++;
                    } else {
                        // The taxed total of a taxpayer's document carries its IVA.
                        double gravadoConIva = rs.getDouble("TOTAL_GRAVADO");
                        // Net part rounded to cents: with TOTAL_GRAVADO 11.30 and PORCENTAJE_IVA
                        // 0.13, 11.30 / 1.13 = 10.00; a null rate comes back as 0, so the whole
                        // total stays net.
                        double gravado = Math.round(gravadoConIva / (1 + rs.getDouble("PORCENTAJE_IVA")) * 100) / 100.0;
                        // The order must match the INSERT's 20 placeholders one for one, SIGLAS
                        // feeding the subselect's; FECHA_OPERACION fills both dates, and IVA is
                        // the rounded difference, 11.30 - 10.00 = 1.30 in the example.
                        Object[] valores = { GeneralTools.GenerarCodigo(conn, "ID_IVA", "aco_libros_iva"), FrameMain.IdEmpresa,
                                             idTipoLibro, idSucursal, rs.getString("SIGLAS"), rs.getString("FECHA_OPERACION"),
                                             rs.getString("FECHA_OPERACION"), rs.getString("NUM_DOCUMENTO"), rs.getString("ID_CLIENTE"),
                                             rs.getString("NOMBRE"), rs.getString("REGISTRO"), rs.getString("NIT"), gravado,
                                             Math.round((gravadoConIva - gravado) * 100) / 100.0, rs.getDouble("TOTAL_EXENTO"),
                                             rs.getDouble("TOTAL_NO_SUJETO"), rs.getDouble("RETENCION"), rs.getDouble("TOTAL_CON_IVA"),
                                             rs.getString("ID_OPERACION"), FrameMain.idUsuario };
                        // JDBC parameters are 1-based, hence i + 1.
                        for (int i = 0; i < valores.length; i++) {
                            insertar.setObject(i + 1, valores[i]);
                        }
                        insertar.executeUpdate();
                        importados++;
                    }
                } catch (Exception e) {
                    error(nombreSucursal + ", documento " + rs.getString("NUM_DOCUMENTO") + ": " + e.getMessage());
                }
                // The bar advances for every row: imported, already present or failed.
                barra.setValue(barra.getValue() + 1);
            }
        } catch (Exception e) {
            // A failure of the query or of preparing the book statements ends the loop; the
            // summary below still reports the counts reached so far.
            error(nombreSucursal + ": " + e.getMessage());
        } finally {
            // Skips statements never created, and a failing close is printed without stopping the
            // others.
            for (AutoCloseable c : new AutoCloseable[] { rs, stmt, existe, insertar }) {
                try {
                    if (c != null) {
                        c.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Identity comparison: only a connection opened in this run is closed.
            if (connSucursal != conn) {
                try {
                    connSucursal.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached after success and after a caught failure, but not after a failed connection.
        log.append(nombreSucursal + ": " + importados + " documentos importados, " + existentes + " ya estaban en el libro.\n");
        labelProgreso.setText(nombreSucursal + ": " + importados + " importados.");
    }

    /**
     * Every error is logged; the dialog depends on mostrarMensajes.
     */
    private void error(String texto) {
        log.append(texto + "\n");
        if (mostrarMensajes) {
            Ap.GetMessage(texto, 1, "");
        }
    }
}
