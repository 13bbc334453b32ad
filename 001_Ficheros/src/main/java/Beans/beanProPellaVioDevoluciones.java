/*
 * Maps one row of pro_ordenes_produccion_devoluciones and reads or writes it through the caller's
 * JDBC Connection. insert writes idDevolucion exactly as set, so the caller must fill it first,
 * for example from LoadMaxId. update, anular and delete locate the row by that same id.
 */
package Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class beanProPellaVioDevoluciones
{
    /**
     * All numeric fields are boxed and start null while the accessors use primitives. insert and
     * update therefore throw NullPointerException unless every id, the unit id and unidades have
     * been set.
     */
    private Integer idDevolucion=null;
    private Integer idOperacion=null;
    private Integer idTransaccion=null;
    private String idProducto=null;
    private Integer idUnidadMedidaSalida=null;
    private Double unidades=null;
    private String descripcion=null;
    private String fecha=null;
    /**
     * Selection flag kept only in memory; no SQL method reads it.
     */
    private boolean selected=false;

    public beanProPellaVioDevoluciones()
    {
    }
     public void setIdDevolucion(int idDevolucion)
    {
        this.idDevolucion = idDevolucion;
    }
    public int getIdDevolucion()
    {
        return this.idDevolucion;
    }
    public void setIdOperacion(int idOperacion)
    {
        this.idOperacion = idOperacion;
    }
    public int getIdOperacion()
    {
        return this.idOperacion;
    }
    public void setIdTransaccion(int idTransaccion)
    {
        this.idTransaccion = idTransaccion;
    }
    public int getIdTransaccion()
    {
        return this.idTransaccion;
    }
    public void setIdProducto(String idProducto)
    {
        this.idProducto = idProducto;
    }
    public String getIdProducto()
    {
        return this.idProducto;
    }
    public void setIdUnidadMedidaSalida(int idUnidadMedidaSalida)
    {
        this.idUnidadMedidaSalida = idUnidadMedidaSalida;
    }
    public int getIdUnidadMedidaSalida()
    {
        return this.idUnidadMedidaSalida;
    }
    public void setUnidades(double unidades)
    {
        this.unidades = unidades;
    }
    public double getUnidades()
    {
        return this.unidades;
    }
    public void setDescripcion(String descripcion)
    {
        this.descripcion = descripcion;
    }
    public String getDescripcion()
    {
        return this.descripcion;
    }
    public void setFecha(String fecha)
    {
        this.fecha = fecha;
    }
    public String getFecha()
    {
        return this.fecha;
    }

    public void insert(Connection conn, String idUsuario) throws Exception
    {
        String sql="INSERT INTO pro_ordenes_produccion_devoluciones(ID_DEVOLUCION,ID_OPERACION,ID_TRANSACCION,ID_PRODUCTO,ID_UNIDAD_MEDIDA_SALIDA,UNIDADES,DESCRIPCION,FECHA)values(?,?,?,?,?,?,?,?)";
        PreparedStatement stmt=conn.prepareStatement(sql);
        stmt.setInt(1,this.getIdDevolucion());
        stmt.setInt(2,this.getIdOperacion());
        stmt.setInt(3,this.getIdTransaccion());
        stmt.setString(4,this.getIdProducto());
        stmt.setInt(5,this.getIdUnidadMedidaSalida());
        stmt.setDouble(6,this.getUnidades());
        stmt.setString(7,this.getDescripcion());
        // FECHA is sent as a string, so its format must be one the database converts to the column
        // type.
        stmt.setString(8,this.getFecha());
        stmt.execute();
        stmt.close();
    }

    public void update(Connection conn, String idUsuario) throws Exception
    {
        String sql="UPDATE pro_ordenes_produccion_devoluciones SET ID_OPERACION = ?,ID_TRANSACCION = ?,ID_PRODUCTO = ?,ID_UNIDAD_MEDIDA_SALIDA = ?,UNIDADES = ?,DESCRIPCION = ?,FECHA = ? WHERE ID_DEVOLUCION = ?";
        PreparedStatement stmt=conn.prepareStatement(sql);
        // The key is bound first, to the last placeholder; JDBC accepts any order once all eight
        // are set.
        stmt.setInt(8,this.getIdDevolucion());
        stmt.setInt(1,this.getIdOperacion());
        stmt.setInt(2,this.getIdTransaccion());
        stmt.setString(3,this.getIdProducto());
        stmt.setInt(4,this.getIdUnidadMedidaSalida());
        stmt.setDouble(5,this.getUnidades());
        stmt.setString(6,this.getDescripcion());
        stmt.setString(7,this.getFecha());
        stmt.execute();
        stmt.close();
    }

    public void anular(Connection conn)throws Exception
    {
        // Keeps the row and sets its activo column to 'N'; delete below removes the row instead.
        String sql="update pro_ordenes_produccion_devoluciones set activo = 'N' WHERE ID_DEVOLUCION = ?";
        PreparedStatement stmt=conn.prepareStatement(sql);
        stmt.setInt(1,this.getIdDevolucion());
        stmt.execute();
        stmt.close();
    }

    public void delete(Connection conn) throws Exception
    {
        String sql="DELETE FROM pro_ordenes_produccion_devoluciones WHERE ID_DEVOLUCION = ?";
        PreparedStatement stmt=conn.prepareStatement(sql);
        stmt.setInt(1,this.getIdDevolucion());
        stmt.execute();
        stmt.close();
    }

    public void deleteAllChilds(Connection conn, String id) throws Exception
    {
    }

    public String LoadMaxId(Connection conn)
    {
        // try-with-resources closes the statement even when the query throws. The explicit close
        // inside is then repeated, which JDBC allows.
        try (Statement stmt = conn.createStatement())
        {
                String sql="Select max(ID_DEVOLUCION) + 1 as max from pro_ordenes_produccion_devoluciones";
                System.out.println(sql);
                String MaxId="";
                ResultSet rs= stmt.executeQuery(sql);
                while(rs.next())
                {
                    MaxId= rs.getString("max");
                }
                // An empty table makes max(...) NULL, which is read here as null and turned into
                // "1"; a maximum of 7 gives "8".
                if(MaxId == null) MaxId="1";
                if(MaxId.equals("")) MaxId="1";
                rs.close();
                stmt.close();
                return MaxId;
        }
        catch(Exception e)
        {
            System.out.println(e);
        }
        // Only reached after a printed exception; "0" signals that no id could be computed.
        return "0";
    }

    public void setSelected(boolean selected)
    {
        this.selected=selected;
    }
    public boolean isSelected()
    {
        return this.selected;
    }

}
