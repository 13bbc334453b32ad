/*
 * Writes to the pro_maquinarias table: idMaquinaria is the row key, nombreFormula fills
 * NOMBRE_MAQUINARIA and numFormula fills TIPO_FORMULA, while idFormula is only held in memory.
 * insert and update bind values on a Connection the caller owns and close their statement in a
 * finally block. anular marks the row 'N', delete removes it, and LoadMaxId proposes the next key
 * as the highest ID_MAQUINARIA plus one.
 */
package Beans;

import Tools.GeneralTools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class beanFormulas {

   /*
    * PROPERTIES
    */
   private Integer idMaquinaria = null;
   private Integer idFormula = null;
   private Integer numFormula = null;
   private String nombreFormula = null;

   /**
    * Para la tabla pro_maquinarias
    *
    * @param idMaquinaria
    */
   public void setIdMaquinaria(Integer idMaquinaria) {
      this.idMaquinaria = idMaquinaria;
   }

   public Integer getIdMaquinaria() {
      return idMaquinaria;
   }

   public void setIdFormula(Integer idFormula) {
      this.idFormula = idFormula;
   }

   public Integer getIdFormula() {
      return idFormula;
   }
   
   public void setNumFormula(Integer numFormula) {
      this.numFormula = numFormula;
   }

   public Integer getNumFormula() {
      return numFormula;
   }
   
   public void setNombreFormula(String nombreFormula) {
      this.nombreFormula = nombreFormula;
   }

   public String getNombreFormula() {
      return nombreFormula;
   }
   /**
    * inserta en base de datos
    *
    * @param conn
    * @param idUsuario
    */
   public void insert(Connection conn, String idUsuario) throws java.lang.Exception {

      String sql = "";
      sql = "INSERT INTO pro_maquinarias("
              + "ID_MAQUINARIA,"
              + "NOMBRE_MAQUINARIA,"
              + "ACTIVO,"
              + "ID_USUARIO_CREACION,"
              + "FECHA_CREACION,"
              + "ID_USUARIO_MOD,"
              + "FECHA_MOD,"
              + "TIPO_FORMULA"
              + ")values(?,?,?,?,?,?,?,?)";
      PreparedStatement stmt = conn.prepareStatement(sql);
      try {
         // The key is supplied by the caller, and setInt unboxes it, so idMaquinaria must be set.
         stmt.setInt(1, this.getIdMaquinaria());
         stmt.setString(2, this.getNombreFormula());
         // Every new row starts active with "A".
         stmt.setString(3, "A");
         // The acting user argument fills both the creation and the modification user.
         stmt.setString(4, idUsuario);
         stmt.setString(5, GeneralTools.getTimeStamp(conn));
         stmt.setString(6, idUsuario);
         stmt.setString(7, GeneralTools.getTimeStamp(conn));
         stmt.setObject(8, this.getNumFormula());
         stmt.execute();
      } finally {
         stmt.close();
      }
   }

   //Actualiza la base de datos
   public void update(Connection conn, String idUsuario) throws java.lang.Exception {
      String sql = "";
      sql = " UPDATE pro_maquinarias SET "
              + " NOMBRE_MAQUINARIA = ?,"
              + " ACTIVO = ?,"
              + " ID_USUARIO_MOD = ?,"
              + " FECHA_MOD = ?,"
              + "  TIPO_FORMULA = ? "
              + " WHERE ID_MAQUINARIA = ? ";
      PreparedStatement stmt = conn.prepareStatement(sql);
      try {
         // Binding the WHERE key (placeholder 6) first works, because JDBC parameters are
         // addressed by index.
         stmt.setInt(6, this.getIdMaquinaria());
         stmt.setString(1, this.getNombreFormula());
         // update also writes ACTIVO "A", so a row annulled with 'N' becomes active again when it
         // is updated.
         stmt.setString(2, "A");
         stmt.setString(3, idUsuario);
         stmt.setString(4, GeneralTools.getTimeStamp(conn));
         stmt.setObject(5, this.getNumFormula());
         stmt.execute();
      } finally {
         stmt.close();
      }
   }

   // Desactiva un registro de la base de datos (activo = 'N')
   public void anular(Connection conn) throws java.lang.Exception {
      String sql = "";
      // Marks the row inactive with 'N' instead of removing it.
      sql = "update pro_maquinarias set activo = 'N' WHERE ID_MAQUINARIA = ?";
      PreparedStatement stmt = conn.prepareStatement(sql);
      try {
         stmt.setInt(1, this.getIdMaquinaria());
         stmt.execute();
      } finally {
         stmt.close();
      }
   }

   //Elimina un registro de la base de datos
   public void delete(Connection conn) throws java.lang.Exception {
      String sql = "";
      sql = "DELETE FROM pro_maquinarias WHERE ID_MAQUINARIA = ?";
      PreparedStatement stmt = conn.prepareStatement(sql);
      try {
         stmt.setInt(1, this.getIdMaquinaria());
         stmt.execute();
      } finally {
         stmt.close();
      }
   }

   //Elimina registros relacionados a pro_maquinarias
   public void deleteAllChilds(Connection conn, String id) throws java.lang.Exception {
   }

   // Carga el valor maximo de un identity,pero lo debe de cargar como texto
   public String LoadMaxId(Connection conn) {
      try {

         Statement stmt;
         ResultSet rs;
         String sql;
         stmt = conn.createStatement();
         // Example: a highest key of 12 gives "13". An empty table gives NULL, which the checks
         // below turn into "1".
         sql = "Select max(ID_MAQUINARIA) + 1 as max from pro_maquinarias";
         System.out.println(sql);
         String MaxId = "";
         rs = stmt.executeQuery(sql);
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
         // Any failure is printed and reported as "0" instead of being thrown.
         return "0";
      }
   }

}
