/*
 * Copies pharmacy data from one JDBC connection to another on a background thread, while a Swing
 * button and progress bar show that the work is running. Each Catalogo method selects every row of
 * one far_ table from connLectura and writes it to connInsert through ejecutarActualizacion. It
 * tries an insert first and falls back to an update keyed on the table's id when the insert fails
 * with vendor error code 0. DeleteOperaciones, Operaciones and OperacionesDetalle handle operation
 * rows for the date in Fecha. run disables the button, calls the steps in a fixed order chosen by
 * Tipo, advances the bar after each step and re-enables the button. Each step catches and prints
 * its own SQL errors, so an SQL failure in one step does not stop the later ones.
 */
package Farmacias;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JProgressBar;

/**
 * As a Thread subclass, calling start() runs run() on a new thread. Calling a Catalogo method
 * directly runs it on the caller's thread instead. The fields below are set once by the
 * constructor and then only read.
 */
public class TrasladoClass extends Thread{
    /**
     * Target connection: every insert, update and delete in this class goes through it via
     * ejecutarActualizacion.
     */
    Connection connInsert = null;
    /**
     * Source connection: only select queries run on it, so its rows are read and never changed
     * here.
     */
    Connection connLectura = null;
    /**
     * Disabled at the start of run and enabled again after the last step. The default instance is
     * replaced by the one passed to the constructor.
     */
    JButton Boton = new JButton();
    /**
     * Shows progress from 0 to 100. run sets fixed values after each step; they are not counted
     * from rows copied.
     */
    JProgressBar Barra = new JProgressBar();
    /**
     * Date string bound as a text parameter to the fecha_operacion filters in DeleteOperaciones,
     * Operaciones and OperacionesDetalle. The catalog copies do not use it.
     */
    String Fecha = "";
    /**
     * Branch id used only by DeleteOperaciones to limit which target operation rows are removed.
     * The source reads are not filtered by it.
     */
    String IdSucursal = "";
    /**
     * Mode code checked by run: DV and CV copy the catalogs and the day's operations, CC copies
     * the catalogs only, and any other value copies nothing.
     */
    String Tipo = "";
    /**
     * Stores the arguments as given; nothing is queried until run or a step method is called. No
     * method here closes either connection, so both stay open for the caller to manage.
     */
    public TrasladoClass(Connection connLectura,Connection connInsert,JButton Boton,JProgressBar Barra,String Fecha,String IdSucursal,String Tipo){
        this.connLectura = connLectura;
        this.connInsert = connInsert;
        this.Boton = Boton;
        this.Barra = Barra;
        this.Fecha = Fecha;
        this.IdSucursal = IdSucursal;
        this.Tipo = Tipo;
    }
    /**
     * Runs one insert, update or delete with every placeholder bound as a string, in argument
     * order: valores[0] fills the first ?, valores[1] the second, and so on. The number of values
     * must equal the number of ? marks or the driver rejects the call. It returns the affected row
     * count, which the callers ignore, and lets SQLException reach the caller so the caller can
     * choose an update fallback.
     */
    private static int ejecutarActualizacion(Connection conn, String sql, String... valores) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(sql);
        try {
            // JDBC parameter indexes start at 1, hence i + 1; for three values the loop binds
            // indexes 1, 2 and 3.
            for (int i = 0; i < valores.length; i++) {
                ps.setString(i + 1, valores[i]);
            }
            return ps.executeUpdate();
        } finally {
            // Closed in finally so the statement is released whether executeUpdate succeeds or
            // throws, which matters because callers keep looping after a failed row.
            ps.close();
        }
    }
    /**
     * Copies far_departamentos row by row as an upsert keyed on id_departamento. Reads and writes
     * use separate connections, so the source result set stays open while the target is written.
     */
    public void CatalogoDepartamentos()   {
        try {
            String sql = "select * from far_departamentos";
            // Closing this statement in the finally block also closes the ResultSet it produced,
            // as JDBC specifies for a statement's results.
            Statement stmt = connLectura.createStatement();
            Statement stmtInsert = connInsert.createStatement();
            try {
            // With no source rows the loop body never runs and nothing is written.
            ResultSet rs = stmt.executeQuery(sql);
            String value1 = "";
            String value2 = "";
            String value3 = "";
            while (rs.next()){
                value1 = rs.getString("id_departamento");
                value2 = rs.getString("nombre_departamento");
                value3 = rs.getString("activo");  
                // The insert text is set again on each row because the catch below may have
                // replaced sql with the update statement on an earlier row.
                sql = "insert into far_departamentos(id_departamento,nombre_departamento,activo)values(?,?,?)";
                try{
                    // Values go in column order: id, name, activo. If this throws, the vendor
                    // error code decides: 0 leads to the update below, any other code is printed
                    // and the row is skipped.
                    ejecutarActualizacion(connInsert, sql, value1, value2, value3);
                } catch (SQLException e2){
                    // If the update below throws as well, the error is printed and only this row
                    // is skipped.
                    if(e2.getErrorCode() == 0) {
                        // The id's ? is the third one here, so the call passes (value2, value3,
                        // value1): for a row with id 7, name N and activo A the update binds N, A,
                        // 7.
                        sql = "update far_departamentos set nombre_departamento = ?, activo = ? where id_departamento = ?";
                        try{
                        ejecutarActualizacion(connInsert, sql, value2, value3, value1);
                        } catch (SQLException e3){
                            System.out.println(e3);
                        }
                    } else {
                        // Errors with any other code are printed and the loop goes on to the next
                        // source row.
                        System.out.println(e2);
                    }
                }
            } 
            } finally {
                stmt.close();
                stmtInsert.close();
            }
        } catch (Exception e){
            // Catches failures outside the per-row handlers, such as the select itself failing.
            // The method still returns normally, so run goes on to the next table.
            System.out.println(e);
        }
    }
    
    /**
     * Same insert-then-update copy as CatalogoDepartamentos, for far_zonas keyed on id_zona.
     */
    public void CatalogoZonas()   {
        try {
            String sql = "select * from far_zonas";
            Statement stmt = connLectura.createStatement();
            Statement stmtInsert = connInsert.createStatement();
            try {
            ResultSet rs = stmt.executeQuery(sql);
            String value1 = "";
            String value2 = "";
            String value3 = "";
            while (rs.next()){
                value1 = rs.getString("id_zona");
                value2 = rs.getString("nombre_zona");
                value3 = rs.getString("activo");  
                sql = "insert into far_zonas(id_zona,nombre_zona,activo)values(?,?,?)";
                try{
                    ejecutarActualizacion(connInsert, sql, value1, value2, value3);
                } catch (SQLException e2){
                    // Only vendor error code 0 leads to the update; what each code means depends
                    // on the target database's driver.
                    if(e2.getErrorCode() == 0) {
                        sql = "update far_zonas set nombre_zona = ?, activo = ? where id_zona = ?";
                        try{
                        // Binds nombre_zona, activo, then id_zona for the WHERE placeholder.
                        ejecutarActualizacion(connInsert, sql, value2, value3, value1);
                        } catch (SQLException e3){
                            System.out.println(e3);
                        }
                    } else {
                        System.out.println(e2);
                    }
                }
            } 
            } finally {
                stmt.close();
                stmtInsert.close();
            }
        } catch (Exception e){
            System.out.println(e);
        }
    }
    
    /**
     * Copies far_subzonas, whose rows are matched on the pair id_subzona and id_zona rather than
     * on one id.
     */
    public void CatalogoSubZonas()   {
        try {
            String sql = "select * from far_subzonas";
            Statement stmt = connLectura.createStatement();
            Statement stmtInsert = connInsert.createStatement();
            try {
            ResultSet rs = stmt.executeQuery(sql);
            String value1 = "";
            String value2 = "";
            String value3 = "";
            String value4 = "";
            while (rs.next()){
                value1 = rs.getString("id_subzona");
                value2 = rs.getString("nombre_subzona");
                // value4 holds id_zona even though it is read after the name. The insert lists
                // id_zona first, so value4 is passed first below.
                value4 = rs.getString("id_zona");
                value3 = rs.getString("activo");  
                sql = "insert into far_subzonas(id_zona,id_subzona,nombre_subzona,activo)values(?,?,?,?)";
                try{
                    // Order matches the column list: id_zona, id_subzona, nombre_subzona, activo.
                    ejecutarActualizacion(connInsert, sql, value4, value1, value2, value3);
                } catch (SQLException e2){
                    if(e2.getErrorCode() == 0) {
                        sql = "update far_subzonas set nombre_subzona = ?, activo = ? where id_subzona = ? and id_zona = ?";
                        try{
                        // The WHERE clause takes id_subzona then id_zona, so the trailing
                        // arguments are value1 then value4. A subzone id that appears under two
                        // zones updates only the row for this zone.
                        ejecutarActualizacion(connInsert, sql, value2, value3, value1, value4);
                        } catch (SQLException e3){
                            System.out.println(e3);
                        }
                    } else {
                        System.out.println(e2);
                    }
                }
            } 
            } finally {
                stmt.close();
                stmtInsert.close();
            }
        } catch (Exception e){
            System.out.println(e);
        }
    }
    
    /**
     * Copies far_grupos keyed on id_grupo, with the same insert-first, update-on-code-0 rule as
     * the other catalogs.
     */
    public void CatalogoGrupos()   {
        try {
            String sql = "select * from far_grupos";
            Statement stmt = connLectura.createStatement();
            Statement stmtInsert = connInsert.createStatement();
            try {
            ResultSet rs = stmt.executeQuery(sql);
            String value1 = "";
            String value2 = "";
            String value3 = "";
            while (rs.next()){
                value1 = rs.getString("id_grupo");
                value2 = rs.getString("nombre_grupo");
                value3 = rs.getString("activo");  
                sql = "insert into far_grupoS(id_grupo,nombre_grupo,activo)values(?,?,?)";
                try{
                    ejecutarActualizacion(connInsert, sql, value1, value2, value3);
                } catch (SQLException e2){
                    if(e2.getErrorCode() == 0) {
                        sql = "update far_grupos set nombre_grupo = ?, activo = ? where id_grupo = ?";
                        try{
                        // Arguments are rotated so id_grupo fills the third, WHERE placeholder.
                        ejecutarActualizacion(connInsert, sql, value2, value3, value1);
                        } catch (SQLException e3){
                            System.out.println(e3);
                        }
                    } else {
                        System.out.println(e2);
                    }
                }
            } 
            } finally {
                stmt.close();
                stmtInsert.close();
            }
        } catch (Exception e){
            System.out.println(e);
        }
    }
    
    /**
     * Copies far_secciones keyed on id_seccion, following the same three-column pattern as
     * departments and zones.
     */
    public void CatalogoSecciones()   {
        try {
            String sql = "select * from far_secciones";
            Statement stmt = connLectura.createStatement();
            Statement stmtInsert = connInsert.createStatement();
            try {
            ResultSet rs = stmt.executeQuery(sql);
            String value1 = "";
            String value2 = "";
            String value3 = "";
            while (rs.next()){
                value1 = rs.getString("id_seccion");
                value2 = rs.getString("nombre_seccion");
                value3 = rs.getString("activo");  
                sql = "insert into far_secciones(id_seccion,nombre_seccion,activo)values(?,?,?)";
                try{
                    ejecutarActualizacion(connInsert, sql, value1, value2, value3);
                } catch (SQLException e2){
                    if(e2.getErrorCode() == 0) {
                        sql = "update far_secciones set nombre_seccion = ?, activo = ? where id_seccion = ?";
                        try{
                        // (value2, value3, value1) puts nombre_seccion and activo in the SET marks
                        // and id_seccion in the WHERE mark.
                        ejecutarActualizacion(connInsert, sql, value2, value3, value1);
                        } catch (SQLException e3){
                            System.out.println(e3);
                        }
                    } else {
                        System.out.println(e2);
                    }
                }
            } 
            } finally {
                stmt.close();
                stmtInsert.close();
            }
        } catch (Exception e){
            System.out.println(e);
        }
    }
    
    /**
     * Copies far_proveedores: sixteen columns are read from each row into value1 through value16
     * and written back in the same order.
     */
    public void CatalogoProveedores()   {
        try {
            String sql = "select * from far_proveedores";
            Statement stmt = connLectura.createStatement();
            Statement stmtInsert = connInsert.createStatement();
            try {
            ResultSet rs = stmt.executeQuery(sql);
            String value1 = "";
            String value2 = "";
            String value3 = "";
            String value4 = "";
            String value5 = "";
            String value6 = "";
            String value7 = "";
            String value8 = "";
            String value9 = "";
            String value10 = "";
            String value11 = "";
            String value12 = "";
            String value13 = "";
            String value14 = "";
            String value15 = "";
            String value16 = "";
            String value17 = "";
            while (rs.next()){
                // Every column is read with getString, so each value is passed to the target as
                // text whatever its declared SQL type.
                value1 = rs.getString("id_proveedor");
                value2 = rs.getString("nombre_proveedor");
                value3 = rs.getString("direccion");
                value4 = rs.getString("gerente_general");
                value5 = rs.getString("supervisor_ventas");
                value6 = rs.getString("secretaria");
                value7 = rs.getString("telefono1");
                value8 = rs.getString("telefono2");
                value9 = rs.getString("fax");
                value10 = rs.getString("email");
                value11 = rs.getString("visitador1");
                value12 = rs.getString("visitador2");
                value13 = rs.getString("celular1");
                value14 = rs.getString("celular2");
                value15 = rs.getString("credito_fiscal");
                value16 = rs.getString("activo");                 
                // Sixteen column names and sixteen ? marks (7 + 9 across the two value lines).
                // Adding a column means adding a name, a mark and an argument in the same
                // position.
                sql = "insert into far_proveedores(id_proveedor,nombre_proveedor,direccion,gerente_general,supervisor_ventas,secretaria,telefono1," +
                "telefono2,fax,email,visitador1,visitador2,celular1,celular2,credito_fiscal,activo)" +
                "values(?,?,?,?,?,?,?," +
                "?,?,?,?,?,?,?,?,?)";
                try{
                    ejecutarActualizacion(connInsert, sql, value1, value2, value3, value4, value5, value6, value7, value8,
                            value9, value10, value11, value12, value13, value14, value15, value16);
                } catch (SQLException e2){
                    if(e2.getErrorCode() == 0) {
                        // Fifteen SET columns come first and id_proveedor comes last, so the call
                        // below moves value1 to the sixteenth position.
                        sql = "update far_proveedores set nombre_proveedor = ?, direccion = ?, gerente_general = ?" +
                        ", supervisor_ventas = ?, secretaria = ?, telefono1 = ?, telefono2 = ?" +
                        ", fax = ?, email = ?, visitador1 = ?, visitador2 = ?, celular1 = ?" +
                        ", celular2 = ?, credito_fiscal = ?, activo = ?" +
                        " where id_proveedor = ?";
                        try{
                        ejecutarActualizacion(connInsert, sql, value2, value3, value4, value5, value6, value7, value8,
                                value9, value10, value11, value12, value13, value14, value15, value16, value1);
                        } catch (SQLException e3){
                            System.out.println(e3);
                        }
                    } else {
                        System.out.println(e2);
                    }
                }
            } 
            } finally {
                stmt.close();
                stmtInsert.close();
            }
        } catch (Exception e){
            System.out.println(e);
        }
    }
    
    /**
     * Copies far_productores with the same sixteen-column layout as suppliers, except for the id
     * and name columns and supervisor_vendedores.
     */
    public void CatalogoProductores()   {
        try {
            String sql = "select * from far_productores";
            Statement stmt = connLectura.createStatement();
            Statement stmtInsert = connInsert.createStatement();
            try {
            ResultSet rs = stmt.executeQuery(sql);
            String value1 = "";
            String value2 = "";
            String value3 = "";
            String value4 = "";
            String value5 = "";
            String value6 = "";
            String value7 = "";
            String value8 = "";
            String value9 = "";
            String value10 = "";
            String value11 = "";
            String value12 = "";
            String value13 = "";
            String value14 = "";
            String value15 = "";
            String value16 = "";
            String value17 = "";
            while (rs.next()){
                value1 = rs.getString("id_productor");
                value2 = rs.getString("nombre_productor");
                value3 = rs.getString("direccion");
                value4 = rs.getString("gerente_general");
                value5 = rs.getString("supervisor_vendedores");
                value6 = rs.getString("secretaria");
                value7 = rs.getString("telefono1");
                value8 = rs.getString("telefono2");
                value9 = rs.getString("fax");
                value10 = rs.getString("email");
                value11 = rs.getString("visitador1");
                value12 = rs.getString("visitador2");
                value13 = rs.getString("celular1");
                value14 = rs.getString("celular2");
                value15 = rs.getString("credito_fiscal");
                value16 = rs.getString("activo"); 
                // The marks split 4 + 10 + 2 across the lines, sixteen in all, one per listed
                // column.
                sql = "insert into far_productores(id_productor,nombre_productor,direccion,gerente_general,supervisor_vendedores,secretaria,telefono1," +
                "telefono2,fax,email,visitador1,visitador2,celular1,celular2,credito_fiscal,activo)values(?,?,?,?," +
                "?,?,?,?,?,?,?,?,?,?," +
                "?,?)";
                try{
                    ejecutarActualizacion(connInsert, sql, value1, value2, value3, value4, value5, value6, value7, value8,
                            value9, value10, value11, value12, value13, value14, value15, value16);
                } catch (SQLException e2){
                    if(e2.getErrorCode() == 0) {
                        sql = "update far_productores set nombre_productor = ?, direccion = ?, gerente_general = ?," +
                        " supervisor_vendedores = ?, secretaria = ?, telefono1 = ?, telefono2 = ?, fax = ?," +
                        " email = ?, visitador1 = ?, visitador2 = ?, celular1 = ?, celular2 = ?," +
                        " credito_fiscal = ?, activo = ?" +
                        " where id_productor = ?";
                        try{
                        // value2 through value16 fill the fifteen SET marks and value1 fills the
                        // WHERE mark on id_productor.
                        ejecutarActualizacion(connInsert, sql, value2, value3, value4, value5, value6, value7, value8,
                                value9, value10, value11, value12, value13, value14, value15, value16, value1);
                        } catch (SQLException e3){
                            System.out.println(e3);
                        }
                    } else {
                        System.out.println(e2);
                    }
                }
            } 
            } finally {
                stmt.close();
                stmtInsert.close();
            }
        } catch (Exception e){
            System.out.println(e);
        }
    }
    
    /**
     * Copies far_clientes, seventeen columns including id_zona and id_subzona. run calls it after
     * the zone and subzone catalogs.
     */
    public void CatalogoClientes()   {
        try {
            String sql = "select * from far_clientes";
            Statement stmt = connLectura.createStatement();
            Statement stmtInsert = connInsert.createStatement();
            try {
            ResultSet rs = stmt.executeQuery(sql);
            String value1 = "";
            String value2 = "";
            String value3 = "";
            String value4 = "";
            String value5 = "";
            String value6 = "";
            String value7 = "";
            String value8 = "";
            String value9 = "";
            String value10 = "";
            String value11 = "";
            String value12 = "";
            String value13 = "";
            String value14 = "";
            String value15 = "";
            String value16 = "";
            String value17 = "";
            while (rs.next()){
                value1 = rs.getString("id_cliente");
                value2 = rs.getString("nombre_cliente");
                value3 = rs.getString("direccion");
                value4 = rs.getString("telefono");
                value5 = rs.getString("fax");
                value6 = rs.getString("empresa");
                value7 = rs.getString("celular");
                value8 = rs.getString("municipio");
                value9 = rs.getString("departamento");
                value10 = rs.getString("registro");
                value11 = rs.getString("giro");
                value12 = rs.getString("id_zona");
                value13 = rs.getString("id_subzona");
                value14 = rs.getString("otros_datos");
                value15 = rs.getString("nit");
                value16 = rs.getString("dui");
                value17 = rs.getString("activo"); 
                // Seventeen marks (4 + 4 + 9), matching the seventeen listed columns and the
                // seventeen arguments below.
                sql = "insert into far_clientes(id_cliente,nombre_cliente,direccion,telefono,fax,empresa,celular,municipio,departamento,registro," +
                "giro,id_zona,id_subzona,otros_datos,nit,dui,activo)values(?,?,?,?," +
                "?,?,?,?," +
                "?,?,?,?,?,?,?,?,?)";
                try{
                    ejecutarActualizacion(connInsert, sql, value1, value2, value3, value4, value5, value6, value7, value8,
                            value9, value10, value11, value12, value13, value14, value15, value16, value17);
                } catch (SQLException e2){
                    if(e2.getErrorCode() == 0) {
                        sql = "update far_clientes set nombre_cliente = ?, direccion = ?, telefono = ?, fax = ?," +
                        " empresa = ?, celular = ?, municipio = ?, departamento = ?, registro = ?," +
                        " giro = ?, id_zona = ?, id_subzona = ?, otros_datos = ?, nit = ?, dui = ?," +
                        " activo = ?" +
                        " where id_cliente = ?";
                        try{
                        // value1 moves to the seventeenth position because id_cliente is the only
                        // WHERE mark and comes after all sixteen SET columns.
                        ejecutarActualizacion(connInsert, sql, value2, value3, value4, value5, value6, value7, value8,
                                value9, value10, value11, value12, value13, value14, value15, value16, value17, value1);
                        } catch (SQLException e3){
                            System.out.println(e3);
                        }
                    } else {
                        System.out.println(e2);
                    }
                }
            } 
            } finally {
                stmt.close();
                stmtInsert.close();
            }
        } catch (Exception e){
            System.out.println(e);
        }
    }
    
    /**
     * Copies far_productos, whose rows carry id_grupo, id_proveedor, id_productor, id_seccion and
     * id_departamento. run calls it after each of those catalogs.
     */
    public void CatalogoProductos()   {
        try {
            String sql = "select * from far_productos";
            Statement stmt = connLectura.createStatement();
            Statement stmtInsert = connInsert.createStatement();
            try {
            ResultSet rs = stmt.executeQuery(sql);
            String value1 = "";
            String value2 = "";
            String value3 = "";
            String value4 = "";
            String value5 = "";
            String value6 = "";
            String value7 = "";
            String value8 = "";
            String value9 = "";
            String value10 = "";
            String value11 = "";
            String value12 = "";
            String value13 = "";
            String value14 = "";
            String value15 = "";
            String value16 = "";
            String value17 = "";
            while (rs.next()){
                value1 = rs.getString("id_producto");
                value2 = rs.getString("nombre_producto");
                value3 = rs.getString("codigo_barra");
                // Prices and stock figures pass through as their string form, with no rounding or
                // conversion in this code.
                value4 = rs.getString("precio_costo");
                value5 = rs.getString("precio_venta");
                value6 = rs.getString("existencia");
                value7 = rs.getString("ubicacion_fisica");
                value8 = rs.getString("id_grupo");
                value9 = rs.getString("existencia_minima");
                value10 = rs.getString("existencia_maxima");
                value11 = rs.getString("unidad_medida");
                value12 = rs.getString("id_proveedor");
                value13 = rs.getString("id_productor");
                value14 = rs.getString("id_seccion");
                value15 = rs.getString("id_departamento");
                value16 = rs.getString("activo"); 
                // 6 + 4 + 4 + 2 marks give sixteen, one per column in the list above.
                sql = "insert into far_productos(id_producto,nombre_producto,codigo_barra,precio_costo,precio_venta,existencia,ubicacion_fisica," +
                "id_grupo,existencia_minima,existencia_maxima,unidad_medida,id_proveedor,id_productor,id_seccion,id_departamento,activo)values(" +
                "?,?,?,?,?,?"+
                ",?,?,?,?"+
                ",?,?,?,?"+
                ",?,?)";
                try{
                    ejecutarActualizacion(connInsert, sql, value1, value2, value3, value4, value5, value6, value7, value8,
                            value9, value10, value11, value12, value13, value14, value15, value16);
                } catch (SQLException e2){
                    if(e2.getErrorCode() == 0) {
                        // Matches on id_producto alone, so every other column of an existing
                        // product is overwritten with the source values.
                        sql = "update far_productos set nombre_producto = ?, codigo_barra = ?, precio_costo = ?, precio_venta = ?" +
                        ", existencia = ?, ubicacion_fisica = ?, id_grupo = ?, existencia_minima = ?, existencia_maxima = ?" +
                        ", unidad_medida = ?, id_proveedor = ?, id_productor = ?, id_seccion = ?, id_departamento = ?" +
                        ", activo = ? where id_producto = ?";
                        try{
                        ejecutarActualizacion(connInsert, sql, value2, value3, value4, value5, value6, value7, value8,
                                value9, value10, value11, value12, value13, value14, value15, value16, value1);
                        } catch (SQLException e3){
                            System.out.println(e3);
                        }
                    } else {
                        System.out.println(e2);
                    }
                }
            } 
            } finally {
                stmt.close();
                stmtInsert.close();
            }
        } catch (Exception e){
            System.out.println(e);
        }
    }
    
    /**
     * Copies far_cobradores. The value variables used skip numbers 5, 6, 10, 11 and 15 because no
     * fax, empresa, registro, giro or nit columns are read here; twelve values fill twelve marks.
     */
    public void CatalogoCobradores()   {
        try {
            String sql = "select * from far_cobradores";
            Statement stmt = connLectura.createStatement();
            Statement stmtInsert = connInsert.createStatement();
            try {
            ResultSet rs = stmt.executeQuery(sql);
            String value1 = "";
            String value2 = "";
            String value3 = "";
            String value4 = "";
            String value5 = "";
            String value6 = "";
            String value7 = "";
            String value8 = "";
            String value9 = "";
            String value10 = "";
            String value11 = "";
            String value12 = "";
            String value13 = "";
            String value14 = "";
            String value15 = "";
            String value16 = "";
            String value17 = "";
            while (rs.next()){
                value1 = rs.getString("id_cobrador");
                value2 = rs.getString("nombre_cobrador");
                value3 = rs.getString("direccion");
                value4 = rs.getString("telefono");
                value7 = rs.getString("celular");
                value8 = rs.getString("municipio");
                value9 = rs.getString("departamento");
                value12 = rs.getString("id_zona");
                value13 = rs.getString("id_subzona");
                value14 = rs.getString("otros_datos");
                value16 = rs.getString("dui");
                value17 = rs.getString("activo"); 
                // Twelve marks (4 + 8), in the same order as the twelve names and the twelve
                // arguments below.
                sql = "insert into far_cobradores(id_cobrador,nombre_cobrador,direccion,telefono,celular,municipio,departamento," +
                "id_zona,id_subzona,otros_datos,dui,activo)values(?,?,?,?" +
                ",?,?,?,?,?,?,?,?)";
                try{
                    ejecutarActualizacion(connInsert, sql, value1, value2, value3, value4, value7, value8, value9,
                            value12, value13, value14, value16, value17);
                } catch (SQLException e2){
                    if(e2.getErrorCode() == 0) {
                        sql = "update far_cobradores set nombre_cobrador = ?, direccion = ?, telefono = ?, celular = ?" +
                        ", municipio = ?, departamento = ?, id_zona = ?, id_subzona = ?, otros_datos = ?" +
                        ", dui = ?, activo = ? where id_cobrador = ?";
                        try{
                        // Eleven SET values, then value1 for id_cobrador in the WHERE clause.
                        ejecutarActualizacion(connInsert, sql, value2, value3, value4, value7, value8, value9,
                                value12, value13, value14, value16, value17, value1);
                        } catch (SQLException e3){
                            System.out.println(e3);
                        }
                    } else {
                        System.out.println(e2);
                    }
                }
            } 
            } finally {
                stmt.close();
                stmtInsert.close();
            }
        } catch (Exception e){
            System.out.println(e);
        }
    }
    
    /**
     * Copies far_productos_ubicacion, one row per product and branch, matched on id_producto and
     * id_sucursal; only ubicacion_fisica is changed by the update.
     */
    public void CatalogoUbicaciones()   {
        try {
            String sql = "select * from far_productos_ubicacion";
            Statement stmt = connLectura.createStatement();
            Statement stmtInsert = connInsert.createStatement();
            try {
            ResultSet rs = stmt.executeQuery(sql);
            String value1 = "";
            String value2 = "";
            String value3 = "";
            String value4 = "";
            String value5 = "";
            String value6 = "";
            String value7 = "";
            String value8 = "";
            String value9 = "";
            String value10 = "";
            String value11 = "";
            String value12 = "";
            String value13 = "";
            String value14 = "";
            String value15 = "";
            String value16 = "";
            String value17 = "";
            while (rs.next()){
                value1 = rs.getString("id_producto");
                value2 = rs.getString("id_sucursal");
                value3 = rs.getString("ubicacion_fisica");
                sql = "insert into far_productos_ubicacion(id_producto,id_sucursal,ubicacion_fisica)values(" +
                "?,?,?)";
                try{
                    ejecutarActualizacion(connInsert, sql, value1, value2, value3);
                } catch (SQLException e2){
                    if(e2.getErrorCode() == 0) {
                        // The update binds ubicacion_fisica first, then the two key parts, hence
                        // (value3, value1, value2) below.
                        sql = "update far_productos_ubicacion set ubicacion_fisica = ? where id_producto = ? and id_sucursal = ?";
                        try{
                        ejecutarActualizacion(connInsert, sql, value3, value1, value2);
                        } catch (SQLException e3){
                            System.out.println(e3);
                        }
                    } else {
                        System.out.println(e2);
                    }
                }
            } 
            } finally {
                stmt.close();
                stmtInsert.close();
            }
        } catch (Exception e){
            System.out.println(e);
        }
    }
    
    /**
     * Copies far_usuarios, including the contraseña column exactly as stored in the source, with
     * the same insert-then-update rule keyed on id_usuario.
     */
    public void CatalogoUsuarios()   {
        try {
            String sql = "select * from far_usuarios";
            Statement stmt = connLectura.createStatement();
            Statement stmtInsert = connInsert.createStatement();
            try {
            ResultSet rs = stmt.executeQuery(sql);
            String value1 = "";
            String value2 = "";
            String value3 = "";
            String value4 = "";
            String value5 = "";
            String value6 = "";
            String value7 = "";
            String value8 = "";
            String value9 = "";
            String value10 = "";
            String value11 = "";
            String value12 = "";
            String value13 = "";
            String value14 = "";
            String value15 = "";
            String value16 = "";
            String value17 = "";
            while (rs.next()){
                value1 = rs.getString("id_usuario");
                value2 = rs.getString("nombre_usuario");
                value3 = rs.getString("contraseña");
                value4 = rs.getString("activo");    
                sql = "insert into far_usuarios(id_usuario,nombre_usuario,contraseña,activo)values(?,?,?,?)";
                try{
                    ejecutarActualizacion(connInsert, sql, value1, value2, value3, value4);
                } catch (SQLException e2){
                    if(e2.getErrorCode() == 0) {
                        sql = "update far_usuarios set nombre_usuario = ?, contraseña = ?, activo = ? where id_usuario = ?";
                        try{
                        // nombre_usuario, contraseña and activo fill the SET marks and value1
                        // fills the WHERE mark.
                        ejecutarActualizacion(connInsert, sql, value2, value3, value4, value1);
                        } catch (SQLException e3){
                            System.out.println(e3);
                        }
                    } else {
                        System.out.println(e2);
                    }
                }
            } 
            } finally {
                stmt.close();
                stmtInsert.close();
            }
        } catch (Exception e){
            System.out.println(e);
        }
    }
    /**
     * Removes target operation rows for Fecha and IdSucursal, working only on connInsert. Detail
     * rows are deleted before header rows. Both calls share one try, so if the first throws, the
     * second is skipped and the error is printed.
     */
    public void DeleteOperaciones(){
        try{
            String sql = "delete * from far_operaciones_detalle where fecha_operacion = ? and Id_sucursal = ?";
            String sqlDelete = "delete * from far_operaciones wHERE FEcha_operacion = ? and Id_sucursal = ?";
            // Binds Fecha then IdSucursal, matching the order of the two marks in each statement.
            ejecutarActualizacion(connInsert, sql, Fecha, IdSucursal);
            ejecutarActualizacion(connInsert, sqlDelete, Fecha, IdSucursal);
        } catch (SQLException e){
            System.out.println(e);
        }
    }
    /**
     * Copies far_operaciones rows whose fecha_operacion equals Fecha, insert only. A failing
     * insert is printed and the row skipped, with no update fallback. The read is filtered by date
     * alone, so rows of every branch for that date are copied, while DeleteOperaciones cleared
     * only IdSucursal's rows on the target.
     */
    public void Operaciones()   {
        try {
            String sql = "select * from far_operaciones where fecha_operacion = ?";
            // Prepared so that Fecha is bound as a parameter rather than joined into the SQL text.
            PreparedStatement stmt = connLectura.prepareStatement(sql);
            stmt.setString(1, Fecha);
            Statement stmtInsert = connInsert.createStatement();
            try {
            ResultSet rs = stmt.executeQuery();
            String value1 = "";
            String value2 = "";
            String value3 = "";
            String value4 = "";
            String value5 = "";
            String value6 = "";
            String value7 = "";
            String value8 = "";
            String value9 = "";
            String value10 = "";
            String value11 = "";
            String value12 = "";
            String value13 = "";
            String value14 = "";
            String value15 = "";
            String value16 = "";
            String value17 = "";
            while (rs.next()){
                value1 = rs.getString("id_sucursal");
                value2 = rs.getString("id_operacion");
                value3 = rs.getString("id_tipo_operacion");
                value4 = rs.getString("fecha_operacion");
                value5 = rs.getString("id_cliente");
                value6 = rs.getString("id_proveedor");
                value7 = rs.getString("id_sucursal_envio");
                value8 = rs.getString("dias_credito");
                value9 = rs.getString("fecha_entrega");
                value10 = rs.getString("comentarios");
                value11 = rs.getString("num_documento");
                value12 = rs.getString("estado");
                value13 = rs.getString("impresa");
                value14 = rs.getString("hora_operacion");
                // Fourteen columns and fourteen marks, in the same order as value1 through
                // value14.
                sql = "insert into far_operaciones(id_sucursal,id_operacion,id_tipo_operacion,fecha_operacion,id_cliente,id_proveedor,id_sucursal_envio,dias_credito,fecha_entrega,comentarios,num_documento,estado,impresa,hora_operacion "+
                ")values(?,?,?,?,?,?,?,?,?,?,?,?,?,?" +
                ")";
                try{
                    ejecutarActualizacion(connInsert, sql, value1, value2, value3, value4, value5, value6, value7,
                            value8, value9, value10, value11, value12, value13, value14);
                } catch (SQLException e2){
                    // Unlike the catalogs, any insert failure is only printed, so a row the target
                    // rejects keeps whatever the target already holds.
                    System.out.println(e2);
                }
            } 
            } finally {
                stmt.close();
                stmtInsert.close();
            }
        } catch (Exception e){
            System.out.println(e);
        }
    }
    /**
     * Copies far_operaciones_detalle rows for Fecha, insert only and nineteen columns per row. run
     * calls it right after Operaciones, so header rows for the date are written before their
     * detail rows.
     */
    public void OperacionesDetalle()   {
        try {
            String sql = "select * from far_operaciones_detalle wHERE FEcha_operacion = ?";
            PreparedStatement stmt = connLectura.prepareStatement(sql);
            stmt.setString(1, Fecha);
            Statement stmtInsert = connInsert.createStatement();
            try {
            ResultSet rs = stmt.executeQuery();
            String value1 = "";
            String value2 = "";
            String value3 = "";
            String value4 = "";
            String value5 = "";
            String value6 = "";
            String value7 = "";
            String value8 = "";
            String value9 = "";
            String value10 = "";
            String value11 = "";
            String value12 = "";
            String value13 = "";
            String value14 = "";
            String value15 = "";
            String value16 = "";
            String value17 = "";
            String value18 = "";
            String value19 = "";
            while (rs.next()){
                value1 = rs.getString("id_sucursal");
                value2 = rs.getString("id_operacion");
                value3 = rs.getString("id_tipo_operacion");
                value4 = rs.getString("fecha_operacion");
                // Column labels here are mixed case; JDBC getter lookups by column label are
                // case-insensitive, so these match the lower-case names in the select.
                value5 = rs.getString("id_PRODUCTO");
                value6 = rs.getString("LOTE");
                value7 = rs.getString("PRECIO_COMPRA");
                value8 = rs.getString("PRECIO_VENTA");
                value9 = rs.getString("DESCUENTO");
                value10 = rs.getString("UNIDADES_ORDENADAS");
                value11 = rs.getString("UNIDADES_ORDENADAS_BF");
                value12 = rs.getString("DEVOLUCIONES_COMPRA");
                value13 = rs.getString("UNIDADES_RECIBIDAS");
                value14 = rs.getString("UNIDADES_RECIBIDAS_BF");
                value15 = rs.getString("UNIDADES_VENDIDAS");
                value16 = rs.getString("DEVOLUCIONES_VENTA");
                value17 = rs.getString("AFECTO");
                value18 = rs.getString("ID_USUARIO");
                value19 = rs.getString("FECHA_VENCIMIENTO");
                // Nineteen marks (8 + 11), matching the nineteen column names and the nineteen
                // arguments passed below.
                sql = "insert into far_operaciones_detalle(id_sucursal,id_operacion,id_tipo_operacion,fecha_operacion,ID_PRODUCTO,LOTE,PRECIO_COMPRA,PRECIO_VENTA," +
                "DESCUENTO,UNIDADES_ORDENADAS,UNIDADES_ORDENADAS_BF,DEVOLUCIONES_COMPRA,UNIDADES_RECIBIDAS,UNIDADES_RECIBIDAS_BF,UNIDADES_VENDIDAS," +
                " DEVOLUCIONES_VENTA,AFECTO,ID_USUARIO,FECHA_VENCIMIENTO " +
                ")values(?,?,?,?,?,?,?,?"
                + ",?,?,?,?,?,?,?,?,?,?,?" +
                ")";
                try{
                    ejecutarActualizacion(connInsert, sql, value1, value2, value3, value4, value5, value6, value7, value8,
                            value9, value10, value11, value12, value13, value14, value15, value16, value17, value18, value19);
                } catch (SQLException e2){
                    // A rejected detail row is printed and skipped; the loop continues with the
                    // next one.
                    System.out.println(e2);
                }
            } 
            } finally {
                stmt.close();
                stmtInsert.close();
            }
        } catch (Exception e){
            System.out.println(e);
        }
    }
    /**
     * Performs the whole copy when the thread is started. Steps run one after another on this
     * thread, and each returns normally even after its own SQL errors.
     */
    @Override
    public void run(){
    try {
        // While the copy runs the button cannot be pressed; it is enabled again only at the end of
        // the try block.
        Boton.setEnabled(false);
        Barra.setValue(0);
        // Tipo.equals throws on a null Tipo; the catch below then prints the exception and the
        // button stays disabled.
        if(Tipo.equals("DV")){
            // Catalogs run in an order that places tables whose ids appear as columns in later
            // tables first, such as zones before subzones and clients, and suppliers and producers
            // before products. The bar rises by 7 per catalog up to 70, then to 80 and 90.
            CatalogoDepartamentos();Barra.setValue(7);
            CatalogoGrupos();Barra.setValue(14);
            CatalogoZonas();Barra.setValue(21);
            CatalogoSubZonas();Barra.setValue(28);
            CatalogoSecciones();Barra.setValue(35);
            CatalogoClientes();Barra.setValue(42);
            CatalogoCobradores();Barra.setValue(49);
            CatalogoProductores();Barra.setValue(56);
            CatalogoProveedores();Barra.setValue(63);
            CatalogoProductos();Barra.setValue(70);
            CatalogoUbicaciones();Barra.setValue(80);
            CatalogoUsuarios();Barra.setValue(90);
            // Target operations for Fecha and IdSucursal are deleted before the copy. The bar
            // shows 100 after Operaciones, before OperacionesDetalle has run.
            DeleteOperaciones();
            Operaciones();Barra.setValue(100);
            OperacionesDetalle();
        }
        // CV runs exactly the same steps, in the same order, as DV.
        if(Tipo.equals("CV")){
            CatalogoDepartamentos();Barra.setValue(7);
            CatalogoGrupos();Barra.setValue(14);
            CatalogoZonas();Barra.setValue(21);
            CatalogoSubZonas();Barra.setValue(28);
            CatalogoSecciones();Barra.setValue(35);
            CatalogoClientes();Barra.setValue(42);
            CatalogoCobradores();Barra.setValue(49);
            CatalogoProductores();Barra.setValue(56);
            CatalogoProveedores();Barra.setValue(63);
            CatalogoProductos();Barra.setValue(70);
            CatalogoUbicaciones();Barra.setValue(80);
            CatalogoUsuarios();Barra.setValue(90);
            DeleteOperaciones();
            Operaciones();Barra.setValue(100);
            OperacionesDetalle();
        }
        // CC copies the twelve catalogs only; operation rows are neither deleted nor copied.
        if(Tipo.equals("CC")){
            CatalogoDepartamentos();Barra.setValue(7);
            CatalogoGrupos();Barra.setValue(14);
            CatalogoZonas();Barra.setValue(21);
            CatalogoSubZonas();Barra.setValue(28);
            CatalogoSecciones();Barra.setValue(35);
            CatalogoClientes();Barra.setValue(42);
            CatalogoCobradores();Barra.setValue(49);
            CatalogoProductores();Barra.setValue(56);
            CatalogoProveedores();Barra.setValue(63);
            CatalogoProductos();Barra.setValue(70);
            CatalogoUbicaciones();Barra.setValue(80);
            CatalogoUsuarios();Barra.setValue(90);
            Barra.setValue(100);
        }
        // Reached for any Tipo, including one that matches none of the three branches, in which
        // case nothing is copied and the bar jumps straight to 100.
        System.out.println("fin");
        Boton.setEnabled(true);
        Barra.setValue(100);
    } catch(Exception e){
        // Only exceptions that escape the steps land here, such as from a null Tipo or the Swing
        // calls; the button then stays disabled.
        System.out.println(e);
    }
    }
}
