/*
 * Holds one payment line of an operation (payment method, amount, optional bank, reference number
 * and holder) and writes it to far_operaciones_formas_pago through a Connection supplied by the
 * caller. The accessors for the ids and monto use primitive types over Integer and Double fields,
 * so reading any of them before it is set throws NullPointerException on unboxing; idBanco stays
 * an Integer and may remain null. insert lets the database fill FECHA_CREACION with
 * CURRENT_TIMESTAMP and does not bind ID_OPERACION_FORMA_PAGO. update, anular and delete locate
 * the row by idOperacionFormaPago. Statements are closed in finally blocks, and SQL exceptions
 * propagate to the caller.
 */
package Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

public class beanFarOperacionesFormasPago {

    private Integer idOperacionFormaPago = null;
    private Integer idOperacion = null;
    private String nombreOperacion = null;
    private Integer idFormaPago = null;
    private String nombreFormaPago = null;
    private Double monto = null;
    private Integer idBanco = null;
    private String nombreBanco = null;
    private String numeroReferencia = null;
    private String titularReferencia = null;
    private String fechaCreacion = null;

    public beanFarOperacionesFormasPago() {

    }

    /**
     * The int argument is autoboxed into the Integer field.
     */
    public void setIdOperacionFormaPago(int idOperacionFormaPago) {
        this.idOperacionFormaPago = idOperacionFormaPago;
    }

    /**
     * Unboxes the field, so calling this before setIdOperacionFormaPago throws
     * NullPointerException.
     */
    public int getIdOperacionFormaPago() {
        return this.idOperacionFormaPago;
    }

    public void setIdOperacion(int idOperacion) {
        this.idOperacion = idOperacion;
    }

    public int getIdOperacion() {
        return this.idOperacion;
    }

    public void setNombreOperacion(String nombreOperacion) {
        this.nombreOperacion = nombreOperacion;
    }

    public String getNombreOperacion() {
        return this.nombreOperacion;
    }

    public void setIdFormaPago(int idFormaPago) {
        this.idFormaPago = idFormaPago;
    }

    public int getIdFormaPago() {
        return this.idFormaPago;
    }

    public void setNombreFormaPago(String nombreFormaPago) {
        this.nombreFormaPago = nombreFormaPago;
    }

    public String getNombreFormaPago() {
        return this.nombreFormaPago;
    }

    /**
     * Like the id setters, this takes a primitive, so monto cannot be set back to null through it.
     */
    public void setMonto(double monto) {
        this.monto = monto;
    }

    public double getMonto() {
        return this.monto;
    }

    /**
     * Keeps the Integer type, so null marks "no bank" and insert and update turn it into SQL NULL.
     */
    public void setIdBanco(Integer idBanco) {
        this.idBanco = idBanco;
    }

    public Integer getIdBanco() {
        return this.idBanco;
    }

    public void setNombreBanco(String nombreBanco) {
        this.nombreBanco = nombreBanco;
    }

    public String getNombreBanco() {
        return this.nombreBanco;
    }

    public void setNumeroReferencia(String numeroReferencia) {
        this.numeroReferencia = numeroReferencia;
    }

    public String getNumeroReferencia() {
        return this.numeroReferencia;
    }

    public void setTitularReferencia(String titularReferencia) {
        this.titularReferencia = titularReferencia;
    }

    public String getTitularReferencia() {
        return this.titularReferencia;
    }

    public void setFechaCreacion(String fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }

    public String getFechaCreacion() {
        return this.fechaCreacion;
    }

    /**
     * Binds six parameters in column order; FECHA_CREACION is filled by the database. idUsuario is
     * not bound. The operation id, payment method id and amount are unboxed here, so all three
     * must be set before calling.
     */
    public void insert(Connection conn, String idUsuario) throws Exception {
        String sql = "INSERT INTO far_operaciones_formas_pago("
                + "ID_OPERACION,"
                + "ID_FORMA_PAGO,"
                + "MONTO,"
                + "ID_BANCO,"
                + "NUMERO_REFERENCIA,"
                + "TITULAR_REFERENCIA,"
                + "FECHA_CREACION)"
                + "values(?,?,?,?,?,?,CURRENT_TIMESTAMP)";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
            stmt.setInt(1, getIdOperacion());
            stmt.setInt(2, getIdFormaPago());
            stmt.setDouble(3, getMonto());
            // Nullable columns are bound with setNull and an explicit SQL type, because setInt
            // cannot take a null Integer.
            if (getIdBanco() == null) {
                stmt.setNull(4, Types.INTEGER);
            } else {
                stmt.setInt(4, getIdBanco());
            }
            if (getNumeroReferencia() == null) {
                stmt.setNull(5, Types.VARCHAR);
            } else {
                stmt.setString(5, getNumeroReferencia());
            }
            if (getTitularReferencia() == null) {
                stmt.setNull(6, Types.VARCHAR);
            } else {
                stmt.setString(6, getTitularReferencia());
            }
            stmt.execute();
        } finally {
            stmt.close();
        }
    }

    /**
     * Rewrites every column except FECHA_CREACION for the row whose key is in parameter 7. idBanco
     * gets the explicit null check, while the two reference strings go straight to setString.
     */
    public void update(Connection conn, String idUsuario) throws Exception {
        String sql = "UPDATE far_operaciones_formas_pago "
                + "SET "
                + "ID_OPERACION = ?,"
                + "ID_FORMA_PAGO = ?,"
                + "MONTO = ?,"
                + "ID_BANCO = ?,"
                + "NUMERO_REFERENCIA = ?,"
                + "TITULAR_REFERENCIA = ? "
                + "WHERE "
                + "ID_OPERACION_FORMA_PAGO = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
            // JDBC binds by index, not by order of calls, so binding the WHERE key first gives the
            // same statement.
            stmt.setInt(7, getIdOperacionFormaPago());
            stmt.setInt(1, getIdOperacion());
            stmt.setInt(2, getIdFormaPago());
            stmt.setDouble(3, getMonto());
            if (getIdBanco() == null) {
                stmt.setNull(4, Types.INTEGER);
            } else {
                stmt.setInt(4, getIdBanco());
            }
            stmt.setString(5, getNumeroReferencia());
            stmt.setString(6, getTitularReferencia());
            stmt.execute();
        } finally {
            stmt.close();
        }
    }

    /**
     * Soft cancel: sets activo to 'N' on the row, which stays in the table. Requires
     * idOperacionFormaPago to be set.
     */
    public void anular(Connection conn) throws Exception {
        String sql = "update far_operaciones_formas_pago "
                + "set activo = 'N' "
                + "WHERE ID_OPERACION_FORMA_PAGO = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
            stmt.setInt(1, getIdOperacionFormaPago());
            stmt.execute();
        } finally {
            stmt.close();
        }
    }

    /**
     * Physical delete of the single row with this key. Unboxing throws NullPointerException if the
     * key was never set.
     */
    public void delete(Connection conn) throws Exception {
        String sql = "DELETE FROM far_operaciones_formas_pago WHERE ID_OPERACION_FORMA_PAGO = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
            stmt.setInt(1, getIdOperacionFormaPago());
            stmt.execute();
        } finally {
            stmt.close();
        }
    }

    public void deleteAllChilds(Connection conn, String id) throws Exception {

    }

    // Next id to use; "1" when the table is empty, "0" on error
    public String LoadMaxId(Connection conn) {
        try {
            Statement stmt = conn.createStatement();
            try {
                String sql = "Select max(ID_OPERACION_FORMA_PAGO) + 1 as max from far_operaciones_formas_pago";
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
            } finally {
                stmt.close();
            }
        } catch (Exception e) {
            System.out.println(e);
            return "0";
        }
    }
}
