/*
 * Holds a per-branch extra value for one product and writes it to
 * far_productos_porcentajes_extras. Each write asks GeneralTools.validarConfiguracion(conn, "10")
 * whether to use PRECIO or PORCENTAJE. The column named in the SQL text and the value bound for it
 * come from separate calls that must agree. insert and update execute prepared statements, while
 * insertarActualizarRegistros returns an equivalent upsert as literal SQL. update, anular and
 * delete find the row by idProductoPorcentajeExtra.
 */
package Beans;

import Tools.GeneralTools;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class beanFarProductosPorcentajesExtras {
    
    /**
     * Instance used only for the configuration check. getTimeStamp is called statically.
     */
    private GeneralTools Gt = new GeneralTools();

    /**
     * The boxed fields start null, but the int and double getters unbox them, so reading an unset
     * id, sucursal or porcentaje throws NullPointerException.
     */
    private Integer idProductoPorcentajeExtra = null;
    private String idProducto = null;
    private String nombreProducto = null;
    private Integer idSucursal = null;
    private String nombreSucursal = null;
    private Double porcentaje = null;
    private Double precio = null;
    private String idUsuarioCreacion = null;
    private String fechaCreacion = null;
    private String idUsuarioMod = null;
    private String fechaMod = null;
    
    /**
     * The only setter for the row key that update, anular and delete read through
     * getIdProductoPorcentajeExtra.
     */
    public void setIdProductoPorcentajeExtra2(int idProductoPorcentajeExtra) {
        this.idProductoPorcentajeExtra = idProductoPorcentajeExtra;
    }
    
    public int getIdProductoPorcentajeExtra() {
        return this.idProductoPorcentajeExtra;
    }
    
    public void setIdProducto(String idProducto) {
        this.idProducto = idProducto;
    }
    
    public String getIdProducto() {
        return this.idProducto;
    }
    
    public void setNombreProducto(String nombreProducto) {
        this.nombreProducto = nombreProducto;
    }
    
    public String getNombreProducto() {
        return this.nombreProducto;
    }
    
    public void setIdSucursal(int idSucursal) {
        this.idSucursal = idSucursal;
    }
    
    public int getIdSucursal(){
        return this.idSucursal;
    }
    
    public void setNombreSucursal(String nombreSucursal) {
        this.nombreSucursal = nombreSucursal;
    }
    
    public String getNombreSucursal(){
        return this.nombreSucursal;
    }

    public void setPorcentaje(double porcentaje) {
        this.porcentaje = porcentaje;
    }

    public double getPorcentaje() {
        return porcentaje;
    }

    public void setPrecio(Double precio) {
        this.precio = precio;
    }

    public Double getPrecio() {
        return this.precio;
    }

    public void setIdUsuarioCreacion(String idUsuarioCreacion) {
        this.idUsuarioCreacion = idUsuarioCreacion;
    }
    
    public String getIdUsuarioCreacion(){
        return this.idUsuarioCreacion;
    }
    
    public void setFechaCreacion(String fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }
    
    public String getFechaCreacion(){
        return this.fechaCreacion;
    }
    
    public void setIdUsuarioMod(String idUsuarioMod) {
        this.idUsuarioMod = idUsuarioMod;
    }
    
    public String getIdUsuarioMod(){
        return this.idUsuarioMod;
    }
    
    public void setFechaMod(String fechaMod) {
        this.fechaMod = fechaMod;
    }
    
    public String getFechaMod(){
        return this.fechaMod;
    }

    // Configuration "10" stores a fixed price instead of a percentage
    public void insert(Connection conn, String idUsuario) throws Exception {
        String sql = "INSERT INTO far_productos_porcentajes_extras(ID_PRODUCTO,ID_SUCURSAL,";
        if (Gt.validarConfiguracion(conn, "10")) {
            sql += "PRECIO";
        } else {
            sql += "PORCENTAJE";
        }
        sql += ",ID_USUARIO_CREACION,FECHA_CREACION)values(?,?,?,?,?) on duplicate key update ";
        // Repeats the column choice made above so that the update clause writes the same column
        // that was inserted.
        if (Gt.validarConfiguracion(conn, "10")) {
            sql += "precio = ?, ";
        } else {
            sql += "porcentaje = ?, ";
        }
        sql += "id_usuario_mod = ?, fecha_mod = ? ";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
        // Binding layout: 1 is the product, 2 the sucursal, 3 the value, 4 the user and 5 the
        // creation time. Indexes 6 to 8 repeat the value, user and time for the duplicate-key
        // clause. With configuration 10 on and a precio of 25.0, indexes 3 and 6 both get 25.0. A
        // null value throws on unboxing before execute.
        stmt.setString(1, this.getIdProducto());
        stmt.setInt(2, this.getIdSucursal());
        if (Gt.validarConfiguracion(conn, "10")) {
            stmt.setDouble(3, this.getPrecio());
        } else {
            stmt.setDouble(3, this.getPorcentaje());
        }
        stmt.setString(4, idUsuario);
        stmt.setString(5, GeneralTools.getTimeStamp(conn));
        if (Gt.validarConfiguracion(conn, "10")) {
            stmt.setDouble(6, this.getPrecio());
        } else {
            stmt.setDouble(6, this.getPorcentaje());
        }
        stmt.setString(7, idUsuario);
        stmt.setString(8, GeneralTools.getTimeStamp(conn));
        stmt.execute();
        } finally {
            stmt.close();
        }
    }
    
    // Builds the upsert statement as text instead of executing it
    public String insertarActualizarRegistros(Connection conn, String idUsuario){
        String sql = "INSERT INTO far_productos_porcentajes_extras(ID_PRODUCTO,ID_SUCURSAL,";
        if (Gt.validarConfiguracion(conn, "10")) {
            sql += "PRECIO,";
        } else {
            sql += "PORCENTAJE,";
        }
        // Strings pass through escapeLiteral and are wrapped in quotes. Numbers are appended as
        // Java text, so a sucursal of 3 and a precio of 25.0 appear as 3,25.0. The ternary is
        // typed double, so a null precio or porcentaje throws on unboxing.
        sql += "ID_USUARIO_CREACION,FECHA_CREACION)values('"+
        escapeLiteral(this.getIdProducto())+"',"+this.getIdSucursal()+","+
        (Gt.validarConfiguracion(conn, "10") ? this.getPrecio() : this.getPorcentaje())+",'"+escapeLiteral(idUsuario)+"','"+escapeLiteral(GeneralTools.getTimeStamp(conn))+"') "+
        "on duplicate key update ";
        if (Gt.validarConfiguracion(conn, "10")) {
            sql += "precio = values(precio), ";
        } else {
            sql += "porcentaje = values(porcentaje), ";
        }
        // Unlike insert, the update clause reuses the inserted values: the modifying user is this
        // statement's creation user, and fecha_mod is the database's CURRENT_TIMESTAMP rather than
        // the getTimeStamp value.
        sql += "id_usuario_mod = values(id_usuario_creacion), fecha_mod = CURRENT_TIMESTAMP ";
        
        return sql;
    }

    /**
     * Doubles every backslash and then every single quote so the text stays inside a '...'
     * literal: d'or becomes d''or and a\b becomes a\\b. A null value becomes the four letters
     * null, inside quotes.
     */
    private static String escapeLiteral(String value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
    }

    public void update(Connection conn, String idUsuario) throws Exception {
        String sql = "UPDATE far_productos_porcentajes_extras SET ID_PRODUCTO = ?,ID_SUCURSAL = ?,";
        if(Gt.validarConfiguracion(conn, "10")){
            sql += "PRECIO = ?,";
        } else{ 
            sql += "PORCENTAJE = ?,";
        }
        sql += "ID_USUARIO_MOD = ?,FECHA_MOD = ? WHERE ID_PRODUCTO_PORCENTAJE_EXTRA = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        // Index 6 is the WHERE key. The product and sucursal at 1 and 2 can also be changed on the
        // existing row.
        stmt.setInt(6, this.getIdProductoPorcentajeExtra());
        stmt.setString(1, this.getIdProducto());
        stmt.setInt(2, this.getIdSucursal());
        if (Gt.validarConfiguracion(conn, "10")) {
            stmt.setDouble(3, this.getPrecio());
        } else {
            stmt.setDouble(3, this.getPorcentaje());
        }
        stmt.setString(4, idUsuario);
        stmt.setString(5, GeneralTools.getTimeStamp(conn));
        stmt.execute();
        stmt.close();
    }

    public void anular(Connection conn) throws Exception {
        // Sets activo to 'N' and keeps the row, while delete below removes it.
        String sql = "update far_productos_porcentajes_extras set activo = 'N' WHERE ID_PRODUCTO_PORCENTAJE_EXTRA = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, this.getIdProductoPorcentajeExtra());
        stmt.execute();
        stmt.close();
    }

    public void delete(Connection conn) throws Exception {
        String sql = "DELETE FROM far_productos_porcentajes_extras WHERE ID_PRODUCTO_PORCENTAJE_EXTRA = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, this.getIdProductoPorcentajeExtra());
        stmt.execute();
        stmt.close();
    }

}
