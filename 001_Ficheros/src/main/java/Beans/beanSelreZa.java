/*
 * Holds one row of far_factores: an id, a company id and several factor values (factorHoraHombreD
 * and factorHoraHombreH, factorHoraMaquina, factorCostosIndirectos, GifVariables, GifFijos) with a
 * validity range. It writes that row through JDBC on a connection the caller passes in. insert
 * stores whatever idFactor holds; LoadMaxId only computes the next free value, which a caller can
 * pass to setIdFactor. anular keeps the row and sets activo to 'N', while delete removes it.
 * nombreEmpresa is only held here and is not written by any method.
 */
package Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class beanSelreZa {

    /**
     * Declare all fields to be used */
    private Integer idFactor = null;
    private Integer idEmpresa = null;
    private String nombreEmpresa = null;
    /**
     * Every factor starts as null. insert and update pass them to setDouble, which unboxes them,
     * so each must be set first or a NullPointerException is thrown.
     */
    private Double factorHoraHombreD = null;
    private Double factorHoraHombreH = null;
    private Double factorHoraMaquina = null;
    private Double factorCostosIndirectos = null;
    private Double GifVariables = null;
    private Double GifFijos = null;
    /**
     * Both dates are kept as text and written with setString, so their format is left to the
     * database.
     */
    private String vigenteDesde = null;
    private String vigenteHasta = null;

    //set get factor variables
    public void setGifVariables(Double GifVariables) {
        this.GifVariables = GifVariables;
    }
    public Double getGifVariables() {
        return GifVariables;
    }

    //set get factor fijos
    public void setGifFijos(Double GifFijos) {
        this.GifFijos = GifFijos;
    }
    public Double getGifFijos() {
        return GifFijos;
    }

    public void setFactorHoraHombreD(Double factorHoraHombreD) {
        this.factorHoraHombreD = factorHoraHombreD;
    }
    public Double getFactorHoraHombreD() {
        return factorHoraHombreD;
    }

    public void setFactorHoraHombreH(Double factorHoraHombreH) {
        this.factorHoraHombreH = factorHoraHombreH;
    }
    public Double getFactorHoraHombreH() {
        return factorHoraHombreH;
    }

    /**
     * An int setter and getter over an Integer field. getIdFactor throws NullPointerException
     * until an id is set, and the same applies to getIdEmpresa.
     */
    public void setIdFactor(int idFactor) {
        this.idFactor = idFactor;
    }
    public int getIdFactor() {
        return idFactor;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }
    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setNombreEmpresa(String nombreEmpresa) {
        this.nombreEmpresa = nombreEmpresa;
    }
    public String getNombreEmpresa() {
        return nombreEmpresa;
    }

    public void setFactorHoraMaquina(double factorHoraMaquina) {
        this.factorHoraMaquina = factorHoraMaquina;
    }
    /**
     * These two getters also unbox their Double fields, so they throw while the fields are null.
     */
    public double getFactorHoraMaquina() {
        return factorHoraMaquina;
    }

    public void setFactorCostosIndirectos(double factorCostosIndirectos) {
        this.factorCostosIndirectos = factorCostosIndirectos;
    }
    public double getFactorCostosIndirectos() {
        return factorCostosIndirectos;
    }

    public void setVigenteDesde(String vigenteDesde) {
        this.vigenteDesde = vigenteDesde;
    }
    public String getVigenteDesde() {
        return vigenteDesde;
    }

    public void setVigenteHasta(String vigenteHasta) {
        this.vigenteHasta = vigenteHasta;
    }
    public String getVigenteHasta() {
        return vigenteHasta;
    }

    /**
     * The column list puts FACTOR_HORA_HOMBRE_NOCTURNA eighth, after the dates, so parameter 8
     * carries factorHoraHombreH. The finally block closes the statement even if a bind fails.
     */
    public void insert(Connection conn, String idUsuario) throws Exception {
        String sql = "INSERT INTO far_factores" + "(ID_FACTOR,ID_EMPRESA,FACTOR_HORA_HOMBRE_DIURNA,FACTOR_HORA_MAQUINA,FACTOR_COSTOS_INDIRECTOS,VIGENTE_DESDE,VIGENTE_HASTA,FACTOR_HORA_HOMBRE_NOCTURNA,FACTOR_GIF_VARIABLE,FACTOR_GIF_FIJO)"
                + "values(?,?,?,?,?,?,?,?,?,?)";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
        stmt.setInt(1, getIdFactor());
        stmt.setInt(2, getIdEmpresa());
        stmt.setDouble(3, getFactorHoraHombreD());
        stmt.setDouble(4, getFactorHoraMaquina());
        stmt.setDouble(5, getFactorCostosIndirectos());
        stmt.setString(6, getVigenteDesde());
        stmt.setString(7, getVigenteHasta());
        stmt.setDouble(8, getFactorHoraHombreH());
        stmt.setDouble(9, getGifVariables());
        stmt.setDouble(10, getGifFijos());
        stmt.execute();
        } finally {
            stmt.close();
        }
    }

    public void update(Connection conn, String idUsuario) throws Exception {
        // Parameters follow the SET order: 1 is the company, 2 and 3 are the two hour factors, 4
        // and 5 are the machine and indirect factors, 6 and 7 are the dates, 8 and 9 are the GIF
        // factors, and 10 is the WHERE id.
        String sql = "UPDATE far_factores SET " + "ID_EMPRESA = ?,FACTOR_HORA_HOMBRE_DIURNA = ?,FACTOR_HORA_HOMBRE_NOCTURNA = ?,FACTOR_HORA_MAQUINA = ?,FACTOR_COSTOS_INDIRECTOS = ?,VIGENTE_DESDE = ?, VIGENTE_HASTA = ?, FACTOR_GIF_VARIABLE =? ,FACTOR_GIF_FIJO =? " + "WHERE ID_FACTOR = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        // Binding order does not matter to JDBC; only the index does, so setting index 10 first is
        // the same as setting it last.
        stmt.setInt(10, getIdFactor());
        stmt.setInt(1, getIdEmpresa());
        stmt.setDouble(2, getFactorHoraHombreD());
        stmt.setDouble(3, getFactorHoraHombreH());
        stmt.setDouble(4, getFactorHoraMaquina());
        stmt.setDouble(5, getFactorCostosIndirectos());
        stmt.setString(6, getVigenteDesde());
        stmt.setString(7, getVigenteHasta());
        stmt.setDouble(8, getGifVariables());
        stmt.setDouble(9, getGifFijos());
        stmt.execute();
        stmt.close();
    }

    public void anular(Connection conn) throws Exception {
        // A soft removal: the row stays and only activo changes, keyed by idFactor.
        String sql = "update far_factores set activo = 'N' WHERE ID_FACTOR = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, getIdFactor());
        stmt.execute();
        stmt.close();
    }

    public void delete(Connection conn) throws Exception {
        // Removes the row outright, keyed by idFactor.
        String sql = "DELETE FROM far_factores WHERE ID_FACTOR = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, getIdFactor());
        stmt.execute();
        stmt.close();
    }

    /**
     * Empty body, so calling it changes nothing.
     */
    public void deleteAllChilds(Connection conn, String id) throws Exception {
    }

    public String LoadMaxId(Connection conn) {
        try {
            Statement stmt = conn.createStatement();
            // On an empty table MAX is NULL and NULL + 1 is NULL, so getString returns null and
            // the code below turns it into "1". If the highest id is 7, the result is "8".
            String sql = "Select max(ID_FACTOR) + 1 as max from far_factores";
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
            stmt.close();
            return MaxId;
        } catch (Exception e) {
            System.out.println(e);
            // Any failure is printed and "0" is returned instead of an exception.
            return "0";
        }
    }
}
