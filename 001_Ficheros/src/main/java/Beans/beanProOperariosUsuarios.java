/*
 * Holds the link between a user and an operator type, with a status, and saves it to
 * pro_operarios_usuarios through JDBC. The user id/name and type id/name accessors delegate to the
 * two nested beans built in the constructor. Inserts draw new ids from nextId, which turns
 * LoadMaxId's max-plus-one string into an int and rejects the "0" failure value; insertUpdate also
 * writes that id back into the bean. equals and hashCode both go by idOperarioUsuario, so
 * collections treat beans with the same id as one.
 */
package Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.Objects;

public class beanProOperariosUsuarios
{
    private Integer idOperarioUsuario=null;
    private beansGenericoString usuario=null;
    private beanProTiposOperarios tipoOperario=null;
    /**
     * New records default to status "A", which is what ESTADO receives unless changed.
     */
    private String estado="A";
    public boolean editado=false;

    public beanProOperariosUsuarios()
    {
        // Both nested beans are created up front so the delegating accessors work at once. Passing
        // null to setUsuario or setTipoOperario would make those accessors throw
        // NullPointerException.
        this.tipoOperario=new beanProTiposOperarios();
        this.usuario=new beansGenericoString();
    }
    public void setIdOperarioUsuario(Integer idOperarioUsuario)
    {
        this.idOperarioUsuario = idOperarioUsuario;
    }
    public Integer getIdOperarioUsuario()
    {
        return this.idOperarioUsuario;
    }
    public void setIdUsuario(String idUsuario)
    {
        this.usuario.setId(idUsuario);
    }
    public String getIdUsuario()
    {
        return this.usuario.getId();
    }
    public void setNombreUsuario(String nombreUsuario)
    {
        this.usuario.setNombre(nombreUsuario);
    }
    public String getNombreUsuario()
    {
        return this.usuario.getNombre();
    }
    public void setIdTipoOperario(Integer idTipoOperario)
    {
        this.tipoOperario.setIdTipoOperario(idTipoOperario);
    }
    public Integer getIdTipoOperario()
    {
        return this.tipoOperario.getIdTipoOperario();
    }
    public void setNombreTipoOperario(String nombreTipoOperario)
    {
        this.tipoOperario.setNombreTipoOperario(nombreTipoOperario);
    }
    public String getNombreTipoOperario()
    {
        return this.tipoOperario.getNombreTipoOperario();
    }
    public void setUsuario(beansGenericoString usuario)
    {
        this.usuario = usuario;
    }
    public beansGenericoString getUsuario()
    {
        return this.usuario;
    }
    public void setTipoOperario(beanProTiposOperarios tipoOperario)
    {
        this.tipoOperario = tipoOperario;
    }
    public beanProTiposOperarios getTipoOperario()
    {
        return this.tipoOperario;
    }
    public void setEstado(String estado)
    {
        this.estado = estado;
    }
    public String getEstado()
    {
        return this.estado;
    }

    @Override
    public boolean equals(Object b)
    {
        // Two beans whose ids are both null also compare equal, because Objects.equals(null, null)
        // is true.
        if(b!=null && Objects.equals(((beanProOperariosUsuarios)b).getIdOperarioUsuario(), this.getIdOperarioUsuario()))
        {
            return true;
        }
        return false;
    }
    @Override
    public int hashCode()
    {
        // Hashes the same id that equals compares, keeping the two consistent; a null id hashes to
        // 0.
        return Objects.hashCode(this.getIdOperarioUsuario());
    }
    @Override
    public String toString()
    {
        // Shows the id, or "null" while idOperarioUsuario is not set.
        return String.valueOf(this.idOperarioUsuario);
    }

    public void insertUpdate(Connection conn, String idUsuario) throws Exception
    {
        // Upsert: if the id already exists, only ESTADO and ID_TIPO_OPERARIO are updated, from
        // parameters 5 and 6. ID_USUARIO keeps its stored value.
        String sql="INSERT INTO pro_operarios_usuarios(ID_OPERARIO_USUARIO,ID_USUARIO,ID_TIPO_OPERARIO,ESTADO)values(?,?,?,?) on duplicate key update ESTADO=?,ID_TIPO_OPERARIO=?;";
        PreparedStatement stmt=conn.prepareStatement(sql);
        try
        {
        // An id of 0 or below asks for the next id, and it is written back into the bean. A null
        // id fails on unboxing. If LoadMaxId fails it yields "0", and nothing is saved.
        if(this.getIdOperarioUsuario()<=0) this.setIdOperarioUsuario(this.nextId(conn));
        stmt.setObject(1,this.getIdOperarioUsuario(),Types.INTEGER);
        stmt.setObject(2,this.getIdUsuario(),Types.VARCHAR);
        stmt.setObject(3,this.getIdTipoOperario(),Types.INTEGER);
        stmt.setObject(4,this.getEstado(),Types.VARCHAR);
        // Parameters 5 and 6 belong to the update clause and repeat the status and type bound to 4
        // and 3.
        stmt.setObject(6,this.getIdTipoOperario(),Types.INTEGER);
        stmt.setObject(5,this.getEstado(),Types.VARCHAR);
        stmt.execute();
        }
        finally
        {
        // Closing in finally also covers the case where nextId throws before execute.
        stmt.close();
        }
    }

    public void insert(Connection conn, String idUsuario) throws Exception
    {
        String sql="INSERT INTO pro_operarios_usuarios(ID_OPERARIO_USUARIO,ID_USUARIO,ID_TIPO_OPERARIO,ESTADO)values(?,?,?,?)";
        // The id is fetched before the statement is prepared, so a failure leaves no statement
        // open. It always replaces whatever idOperarioUsuario holds, and unlike in insertUpdate it
        // is not stored back in the bean.
        int id=this.nextId(conn);
        PreparedStatement stmt=conn.prepareStatement(sql);
        stmt.setObject(1,id,Types.INTEGER);
        stmt.setObject(2,this.getIdUsuario(),Types.VARCHAR);
        stmt.setObject(3,this.getIdTipoOperario(),Types.INTEGER);
        stmt.setObject(4,this.getEstado(),Types.VARCHAR);
        stmt.execute();
        stmt.close();
    }

    public void update(Connection conn, String idUsuario) throws Exception
    {
        String sql="UPDATE pro_operarios_usuarios SET ID_USUARIO = ?,ID_TIPO_OPERARIO = ?,ESTADO = ? WHERE ID_OPERARIO_USUARIO = ?";
        PreparedStatement stmt=conn.prepareStatement(sql);
        // Keyed by idOperarioUsuario, which must be set because setInt unboxes it.
        stmt.setInt(4,this.getIdOperarioUsuario());
        stmt.setObject(1,this.getIdUsuario(),Types.VARCHAR);
        stmt.setObject(2,this.getIdTipoOperario(),Types.INTEGER);
        stmt.setObject(3,this.getEstado(),Types.VARCHAR);
        stmt.execute();
        stmt.close();
    }

    public void anular(Connection conn)throws Exception
    {
        // Writes 'N' to the activo column and keeps the row; the bean's estado is not changed.
        String sql="update pro_operarios_usuarios set activo = 'N' WHERE ID_OPERARIO_USUARIO = ?";
        PreparedStatement stmt=conn.prepareStatement(sql);
        stmt.setInt(1,this.getIdOperarioUsuario());
        stmt.execute();
        stmt.close();
    }

    public void delete(Connection conn) throws Exception
    {
        String sql="DELETE FROM pro_operarios_usuarios WHERE ID_OPERARIO_USUARIO = ?";
        PreparedStatement stmt=conn.prepareStatement(sql);
        stmt.setInt(1,this.getIdOperarioUsuario());
        stmt.execute();
        stmt.close();
    }

    public String LoadMaxId(Connection conn)
    {
        Statement stmt=null;
        try
        {
                stmt = conn.createStatement();
                String sql="Select max(ID_OPERARIO_USUARIO) + 1 as max from pro_operarios_usuarios";
                System.out.println(sql);
                String MaxId="";
                ResultSet rs= stmt.executeQuery(sql);
                while(rs.next())
                {
                    MaxId= rs.getString("max");
                }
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
        finally
        {
            // Closes the statement when the query throws. On success it was already closed, and
            // closing a closed JDBC Statement has no effect.
            if(stmt!=null) try { stmt.close(); } catch(Exception ex) { }
        }
        return "0";
    }

    private int nextId(Connection conn) throws Exception
    {
        // A table whose maximum id is 9 gives "10" and so 10, and an empty table gives 1. A query
        // error gives "0", which is rejected below.
        int id=Integer.parseInt(this.LoadMaxId(conn));
        if(id<=0) throw new Exception("No se pudo obtener el siguiente ID_OPERARIO_USUARIO");
        return id;
    }
}
