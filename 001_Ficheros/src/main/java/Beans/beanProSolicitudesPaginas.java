/*
 * Holds the page dimensions of one request (open height and base, closed height and base) plus its
 * request id, and writes them to the pro_solicitudes_paginas table through a JDBC Connection the
 * caller supplies. insert takes its primary key from LoadMaxId, which reads the current maximum
 * key plus one. update, anular and delete find the row by idSolicitudesPaginas, so that field must
 * be set before any of them is called. numPaginas, lugar, idProducto, nombreSolicitud and the two
 * factors are carried in memory only and are bound by none of the statements here. No method here
 * commits or closes the connection; each closes the statement it opens.
 */
package Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

public class beanProSolicitudesPaginas { 

    private Integer idSolicitudesPaginas = null;
    private Double abiertaAltura = null;
    private Double abiertaBase = null;
    private Double cerradaAltura = null;
    private Double cerradaBase = null;
    private Integer idSolicitud = null;
    private String nombreSolicitud = null;
    private String idProducto = null;
    private String lugar = null;
    
    public void setLugar(String lugar) {
        this.lugar = lugar;
    }

    public String getLugar() {
        return lugar;
    }

    public void setNumPaginas(Integer numPaginas) {
        this.numPaginas = numPaginas;
    }

    public Integer getNumPaginas() {
        return numPaginas;
    }
    private Integer numPaginas = null;
 
    public void setIdProducto(String idProducto) {
        this.idProducto = idProducto;
    }

    public String getIdProducto() {
        return idProducto;
    }

       /**
        * Neither factor is bound in insert or update, so values set here last only as long as this
        * object.
        */
       private Double factorVirgen = null; 
       private Double factorMontaje = null;
     public void setFactorVirgen(Double factorVirgen) {
        this.factorVirgen = factorVirgen;
    }

    public Double getFactorVirgen() {
        return factorVirgen;
    }
     public void setFactorMontaje(Double factorMontaje) {
        this.factorMontaje = factorMontaje;
    }

    public Double getFactorMontaje() {
        return factorMontaje;
    }


    public beanProSolicitudesPaginas(String id, String descripcion) {

    }

    public beanProSolicitudesPaginas() {

    }
    
   

    public void setIdSolicitudesPaginas(Integer idSolicitudesPaginas) {
        this.idSolicitudesPaginas = idSolicitudesPaginas;
    }

    public Integer getIdSolicitudesPaginas() {
        return idSolicitudesPaginas;
    }

    public void setAbiertaAltura(Double abiertaAltura) {
        this.abiertaAltura = abiertaAltura;
    }

    public Double getAbiertaAltura() {
        return abiertaAltura;
    }

    public void setAbiertaBase(Double abiertaBase) {
        this.abiertaBase = abiertaBase;
    }

    public Double getAbiertaBase() {
        return abiertaBase;
    }

    public void setCerradaAltura(Double cerradaAltura) {
        this.cerradaAltura = cerradaAltura;
    }

    public Double getCerradaAltura() {
        return cerradaAltura;
    }

    public void setCerradaBase(Double cerradaBase) {
        this.cerradaBase = cerradaBase;
    }

    public Double getCerradaBase() {
        return cerradaBase;
    }

    public void setIdSolicitud(Integer idSolicitud) {
        this.idSolicitud = idSolicitud;
    }

    public Integer getIdSolicitud() {
        return idSolicitud;
    }

    public void setNombreSolicitud(String nombreSolicitud) {
        this.nombreSolicitud = nombreSolicitud;
    }

    public String getNombreSolicitud() {
        return nombreSolicitud;
    }

    /**
     * Equality is by idSolicitudesPaginas alone, and a null b gives false. Otherwise b must be a
     * beanProSolicitudesPaginas with a non-null id, because the cast and the equals call are
     * applied directly.
     */
    public boolean equals(Object b) {
        if ((b != null) && (((beanProSolicitudesPaginas) b).getIdSolicitudesPaginas().equals(this.getIdSolicitudesPaginas()))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the numeric key as text, so an id of 42 gives "42". The id must be set.
     */
    public String toString() {
        return this.idSolicitudesPaginas.toString();
    }

    public void insert(Connection conn, String idUsuario) throws Exception {
        String sql = "INSERT INTO pro_solicitudes_paginas"
                + "(id_solicitudes_paginas,abierta_altura,abierta_base,cerrada_altura,cerrada_base,id_solicitud)"
                + "values(?,?,?,?,?,?)";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
        // The key is LoadMaxId's result parsed to int, and the idSolicitudesPaginas field is not
        // read here. If the table's highest key is 41, the new row gets 42.
        stmt.setObject(1, Integer.parseInt(LoadMaxId(conn)), Types.INTEGER);
        stmt.setObject(2, getAbiertaAltura(), java.sql.Types.DOUBLE);
        stmt.setObject(3, getAbiertaBase(), java.sql.Types.DOUBLE);
        stmt.setObject(4, getCerradaAltura(), java.sql.Types.DOUBLE);
        stmt.setObject(5, getCerradaBase(), java.sql.Types.DOUBLE);
        stmt.setObject(6, this.getIdSolicitud(), Types.INTEGER);
        stmt.execute();
        } finally {
        stmt.close();
        }
    }

    public void update(Connection conn, String idUsuario) throws Exception {
        String sql = "UPDATE pro_solicitudes_paginas SET abierta_altura = ?,abierta_base = ?,cerrada_altura = ?,cerrada_base = ?,id_solicitud = ? WHERE id_solicitudes_paginas = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
        // JDBC parameters may be bound in any order, so binding the WHERE key (parameter 6) first
        // works the same. setInt unboxes the Integer, so a null id throws before the statement
        // runs.
        stmt.setInt(6, getIdSolicitudesPaginas());
        stmt.setObject(1, getAbiertaAltura(), java.sql.Types.DOUBLE);
        stmt.setObject(2, getAbiertaBase(), java.sql.Types.DOUBLE);
        stmt.setObject(3, getCerradaAltura(), java.sql.Types.DOUBLE);
        stmt.setObject(4, getCerradaBase(), java.sql.Types.DOUBLE);
        stmt.setObject(5, this.getIdSolicitud(), Types.INTEGER);
        stmt.execute();
        } finally {
        stmt.close();
        }
    }

    public void anular(Connection conn) throws Exception {
        // Marks the row inactive by setting its activo column to 'N' and keeps the row; delete
        // below removes it instead.
        String sql = "update pro_solicitudes_paginas set activo = 'N' WHERE id_solicitudes_paginas = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, getIdSolicitudesPaginas());
        stmt.execute();
        stmt.close();
    }

    public void delete(Connection conn) throws Exception {
        String sql = "DELETE FROM pro_solicitudes_paginas WHERE id_solicitudes_paginas = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, getIdSolicitudesPaginas());
        stmt.execute();
        stmt.close();
    }

    public void deleteAllChilds(Connection conn, String id) throws Exception {        
            
    }

    /**
     * Returns the next key as a String: the table's maximum id_solicitudes_paginas plus one, "1"
     * when no usable value is read, or "0" after printing any exception to standard output.
     */
    public String LoadMaxId(Connection conn) {
        try {

            Statement stmt = conn.createStatement();
            try {
            // IFNULL turns the MAX of an empty table into 0, so the query yields 1 in that case.
            String sql = "(SELECT IFNULL(MAX(id_solicitudes_paginas),0)+1 AS MAX FROM pro_solicitudes_paginas) ";
            System.out.println(sql);
            String MaxId = "";
            ResultSet rs = stmt.executeQuery(sql);
            // The aggregate returns one row; the loop keeps the last value read.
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
            // Any failure is reduced to the sentinel "0", which insert parses like any other key.
            System.out.println(e);
            return "0";
        }
    }

}
