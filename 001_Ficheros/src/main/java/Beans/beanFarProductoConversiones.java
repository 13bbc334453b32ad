/*
 * Holds one product's sale unit, first sale price and a list of unit conversions, and reads and
 * writes these through JDBC. refresh is the main entry point. It reads the product row matched by
 * id or barcode, reloads the stored conversions, and then appends the purchase unit if that unit
 * is not already present. Each inner Conversion saves or deletes its own row, using the outer
 * bean's product id. The conversion list is shared state: the load methods, createConversion and
 * agregarConversion all change it, and existe reads it.
 */
package Beans;

import Farmacias.FrameMain;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class beanFarProductoConversiones 
{   private String idProducto;
    private String  nombreProducto;
    private int idUnidadMedidaVenta;
    private String nombreUnidadMedidaVenta;
    private String abreviaturaUnidadMedidaVenta;
    private double  precio1;
    /**
     * Starts empty in the constructor. loadConversiones clears and refills it, loadUnidadesCompra
     * only appends to it, and existe scans it.
     */
    private ArrayList<Conversion> listaConversiones;

    public beanFarProductoConversiones() 
    {   listaConversiones = new ArrayList<Conversion>();
    }
    public void setIdProducto(String idProducto)
    {   this.idProducto = idProducto;
    }
    public String getIdProducto()
    {   return this.idProducto;
    }

    public void setNombreProducto(String nombreProducto) 
    {   this.nombreProducto = nombreProducto;
    }
    public String getNombreProducto() 
    {   return this.nombreProducto;
    }

    public void setIdUnidadMedidaVenta(int  idUnidadMedida) 
    {   this.idUnidadMedidaVenta = idUnidadMedida;
    }
    public int  getIdUnidadMedidaVenta() 
    {   return this.idUnidadMedidaVenta;
    }

    public void setNombreUnidadMedidaVenta(String nombreUnidadMedidaVenta) 
    {   this.nombreUnidadMedidaVenta = nombreUnidadMedidaVenta;
    }
    public String getNombreUnidadMedidaVenta() 
    {   return this.nombreUnidadMedidaVenta;
    }

    public void setListaConversiones(ArrayList<Conversion> listaConversiones) 
    {   this.listaConversiones = listaConversiones;
    }
    public ArrayList<Conversion> getListaConversiones() 
    {   return this.listaConversiones;
    }

    public void setAbreviaturaUnidadMedidaVenta(String abreviaturaUnidadMedida) 
    {   this.abreviaturaUnidadMedidaVenta = abreviaturaUnidadMedida;
    }

    public String getAbreviaturaUnidadMedidaVenta() 
    {   return this.abreviaturaUnidadMedidaVenta;
    }

    public void agregarConversion(Conversion nueva)
    {    listaConversiones.add(nueva);
    }
    /**
     * The new Conversion is added to the list before the caller fills its fields. Its
     * idProductoConversion stays 0, so guardar would insert it rather than update it.
     */
    public Conversion createConversion()
    {   Conversion c = new Conversion();
        listaConversiones.add(c);
        return c;
    }
    public void setPrecio1(double precio)
    { this.precio1 = precio;
    }
    public double getPrecio1()
    { return this.precio1;
    }
    /**
     * Reads the conversion rows for this id with their unit names and extra sale percentage.
     * ESTADO='A' is part of the join condition. Only ID_PRODUCTO is matched here, not
     * codigo_barra.
     */
    public void loadConversiones(Connection conn) throws SQLException
    {   String sql =
            "select"
            + "    fpc.*,"
            + "pum.NOMBRE_UNIDAD_MEDIDA,"
            + "pum.ABREVIATURA_UNIDAD_MEDIDA,"
            + "PORCENTAJE_VENTA_EXTRA"
            + " "
            + "    from far_productos_conversiones fpc"
            + "    inner join pro_unidades_medidas pum on fpc.ID_UNIDAD_MEDIDA = pum.ID_UNIDAD_MEDIDA and ESTADO='A'   and ID_PRODUCTO=?";
        System.out.println(sql);
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setString(1, getIdProducto());
        ResultSet rs = stmt.executeQuery();
        // The list is cleared only after the query has run, so an exception from the query leaves
        // the old entries in place. When no rows match, the list ends up empty.
        listaConversiones.clear();
        while(rs.next())
        {   Conversion c = new Conversion();
            c.idProductoConversion = rs.getInt("ID_PRODUCTO_CONVERSION");
            c.idUnidadMedida =rs.getInt("ID_UNIDAD_MEDIDA");
            c.nombreUnidadMedida = rs.getString("NOMBRE_UNIDAD_MEDIDA");
            c.valorConversion =  rs.getDouble("VALOR_CONVERSION");
            c.abreviatura = rs.getString("ABREVIATURA_UNIDAD_MEDIDA");
            c.porcentajeExtraVenta = rs.getDouble("PORCENTAJE_VENTA_EXTRA");
            listaConversiones.add(c);
        }
    }
    /**
     * Builds a pseudo-conversion for the product's purchase unit. Its factor is the presentacion
     * column and its extra percentage is 0. This method does not clear the list, so it expects
     * loadConversiones to run first, as refresh does.
     */
    public void loadUnidadesCompra(Connection conn) throws SQLException
    {   String sql=
        "SELECT fp.presentacion, fp.ID_UNIDAD_MEDIDA_COMPRA,fp.NOMBRE_PRODUCTO,pum.ID_UNIDAD_MEDIDA,pum.NOMBRE_UNIDAD_MEDIDA,pum.ABREVIATURA_UNIDAD_MEDIDA,fp.PRECIO_VENTA_1\n" +
        "FROM far_productos fp\n" +
        "INNER JOIN pro_unidades_medidas pum ON fp.ID_UNIDAD_MEDIDA_COMPRA = pum.ID_UNIDAD_MEDIDA\n" +
        "WHERE (fp.ID_PRODUCTO=? OR fp.codigo_barra =?)";
        System.out.println(sql);        
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setString(1, getIdProducto());
        stmt.setString(2, getIdProducto());
        ResultSet rs = stmt.executeQuery();
        while(rs.next())
        {   Conversion c = new Conversion();
            // This holds ID_UNIDAD_MEDIDA_COMPRA from far_productos, not a
            // far_productos_conversiones key. When that id is nonzero, guardar takes its update
            // branch for this entry.
            c.idProductoConversion = rs.getInt("ID_UNIDAD_MEDIDA_COMPRA");
            c.idUnidadMedida =rs.getInt("ID_UNIDAD_MEDIDA");
            c.nombreUnidadMedida = rs.getString("NOMBRE_UNIDAD_MEDIDA");
            c.valorConversion =  rs.getDouble("presentacion");
            c.abreviatura = rs.getString("ABREVIATURA_UNIDAD_MEDIDA");
            c.porcentajeExtraVenta = 0;
            // The unit is skipped if it is the sale unit or is already listed. For example, with
            // sale unit 3 and purchase unit 3, nothing is added.
            if(!existe(c.idUnidadMedida,conn))
                listaConversiones.add(c);
        }
    }
    /**
     * The same value is bound to both placeholders, so idProducto may hold either a product id or
     * a barcode. Only the first matching row is read. If no row matches, the name, sale unit and
     * price keep their previous values.
     */
    public void refresh(Connection conn) throws SQLException
    {   PreparedStatement stmt = conn.prepareStatement
        ("select fp.NOMBRE_PRODUCTO,pum.ID_UNIDAD_MEDIDA,pum.NOMBRE_UNIDAD_MEDIDA,pum.ABREVIATURA_UNIDAD_MEDIDA,fp.PRECIO_VENTA_1\n" +
        "from far_productos fp\n" +
        "inner join pro_unidades_medidas pum on fp.ID_UNIDAD_MEDIDA_VENTA = pum.ID_UNIDAD_MEDIDA\n" +
        "where (fp.ID_PRODUCTO=? or fp.codigo_barra =?) ");
        stmt.setString(1, getIdProducto());
        stmt.setString(2, getIdProducto());
        ResultSet rs = stmt.executeQuery();

        if(rs.next())
        {   setNombreProducto(rs.getString("NOMBRE_PRODUCTO"));
            setIdUnidadMedidaVenta(rs.getInt("ID_UNIDAD_MEDIDA"));
            setNombreUnidadMedidaVenta(rs.getString("NOMBRE_UNIDAD_MEDIDA"));
            setAbreviaturaUnidadMedidaVenta(rs.getString("ABREVIATURA_UNIDAD_MEDIDA"));
            setPrecio1(rs.getDouble("PRECIO_VENTA_1"));
        }
        stmt.close();
        // This order matters. loadConversiones refills the list, and loadUnidadesCompra then
        // checks that list and the sale unit set above before appending.
        loadConversiones(conn);
        loadUnidadesCompra(conn);
    }
    /**
     * Answers from memory only and does not query the connection. It returns true when the unit is
     * the sale unit or matches the idUnidadMedida of any listed conversion.
     */
    public boolean existe(int idUnidadMedida,Connection conn)
    {   if(idUnidadMedida == getIdUnidadMedidaVenta()) return true;
        for (Conversion x : listaConversiones)
        {   if(x.idUnidadMedida == idUnidadMedida)return true;
        }
        return false;
    }
    /**
     * An inner, non-static class, so guardar can read the owning product's id through
     * beanFarProductoConversiones.this.
     */
    public class Conversion
    {   public int idProductoConversion;
        public int idUnidadMedida;
        public String nombreUnidadMedida;
        public double valorConversion;
        public String abreviatura;
        public double porcentajeExtraVenta;

        
        /**
         * An idProductoConversion of 0 means the row is not stored yet, so it is inserted; any
         * other value updates the row with that id. Both statements have exactly two placeholders
         * in the same order: the product id, then the user id from FrameMain.idUsuario. The
         * numbers go straight into the text. For example, id 0, unit 5, factor 12.0 and extra 0.0
         * give values (?,5,12.0,0.0,?,current_timestamp).
         */
        public void guardar(Connection conn) throws SQLException
        {   String sql;
            if(idProductoConversion != 0)
            {    sql = "update far_productos_conversiones set "
                    + "VALOR_CONVERSION="+valorConversion
                    + ",ID_PRODUCTO=?"
                    + ",ID_UNIDAD_MEDIDA="+idUnidadMedida
                    + ", PORCENTAJE_VENTA_EXTRA="+porcentajeExtraVenta
                    + ",ID_USUARIO_MOD=?, FECHA_MOD=current_timestamp"
                    + " where ID_PRODUCTO_CONVERSION="+idProductoConversion;
            }
            else
            {     sql = "insert into far_productos_conversiones("
                    + "ID_PRODUCTO, ID_UNIDAD_MEDIDA, VALOR_CONVERSION,PORCENTAJE_VENTA_EXTRA,"
                    + "ID_USUARIO_CREACION,FECHA_CREACION)"
                    + " values "
                    + "(?,"+idUnidadMedida+","+valorConversion+","
                    + porcentajeExtraVenta+",?,current_timestamp)";
            }
            System.out.println(sql);
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, beanFarProductoConversiones.this.getIdProducto());
            stmt.setString(2, String.valueOf(FrameMain.idUsuario));
            stmt.execute();
            stmt.close();
        }
        /**
         * Deletes only the database row by idProductoConversion. The object stays in the outer
         * list until the caller removes it or reloads.
         */
        public void eliminar(Connection conn) throws SQLException
        {   Statement stmt =conn.createStatement();
            String sql = "delete from far_productos_conversiones where ID_PRODUCTO_CONVERSION="+this.idProductoConversion;
            stmt.executeUpdate(sql);
            stmt.close();
        }
        /**
         * Returns the unit name, so anywhere this object is turned into text shows the name.
         */
        @Override
        public String toString()
        {   return nombreUnidadMedida;
        }
        /**
         * Another Conversion is compared by idProductoConversion. A String or Integer is parsed
         * and compared with idUnidadMedida, so "5" equals a conversion whose unit is 5. The outer
         * bean gives false. A non-numeric String makes Integer.parseInt throw
         * NumberFormatException.
         */
        @Override
        public boolean equals(Object obj)
        {   if(obj==null)return false;
            if(obj instanceof beanFarProductoConversiones)
                return false;
            if(obj instanceof Conversion)
            {   System.out.println(((Conversion)obj).idProductoConversion+" Comparando "+idProductoConversion);
                return ((Conversion)obj).idProductoConversion == this.idProductoConversion;
            }
            else if(obj instanceof String)
            {   return this.idUnidadMedida == Integer.parseInt(obj.toString());
            }
            else if(obj instanceof Integer)
            {   return this.idUnidadMedida == Integer.parseInt(obj.toString());
            }
            return false;
        }
    }
}
