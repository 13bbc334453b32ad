/*
 * Maps one row of the adm_banners table: setters fill the fields, then insert, update, anular or
 * delete write that row through a JDBC Connection that the caller supplies, and LoadMaxId proposes
 * the next id. The image travels as an InputStream that the statement reads when it executes. None
 * of these methods commit or close the connection, so the caller handles transactions and
 * connection lifetime.
 */
package Beans;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class beanXportalBanners {
	
        public void setIdBanners(int aValue){
            this.idBanners = aValue;
        }
        
        /**
         * Unboxes the Integer field, so setIdBanners must run before this getter or before any
         * write method that calls it.
         */
        public int getIdBanners(){
            return this.idBanners;
        }
        
        public void setBanImageName(String aValue){
            this.banImageName = aValue;
        }
        
        public String getBanImageName(){
            return this.banImageName;
        }
        
        public void setBanImageExt(String aValue){
            this.banImageExt = aValue;
        }
        
        public String getBanImageExt(){
            return this.banImageExt;
        }        
        
        /**
         * Binds the seven columns in the order of the column list; the finally block closes the
         * statement even if a bind or execute fails, and the exception still reaches the caller.
         */
        public void insert(Connection conn, String idUsuario) throws Exception {
            String sql = "INSERT INTO adm_banners(id_banners,ban_image_name,ban_image_ext,ban_image_blob,"
                    + "                        url,ban_texto,id_tipo_banner)values(?,?,?,?,?,?,?)";
            PreparedStatement stmt = conn.prepareStatement(sql);
            try {
            stmt.setInt(1,this.getIdBanners());
            stmt.setString(2,this.getBanImageName());
            stmt.setString(3,this.getBanImageExt());
            
            // A missing image is bound as an explicit NULL of type BINARY, because JDBC rejects an
            // execute while a parameter is left unbound.
            if (this.getBanImageBlob() == null) 
            {
                stmt.setNull(4,java.sql.Types.BINARY);
            }
            else 
            {
                stmt.setBinaryStream(4,this.getBanImageBlob());            
            }
            
            // an empty url is stored as NULL
            stmt.setObject(5,"".equals(this.getUrl()) ? null : this.getUrl(),java.sql.Types.VARCHAR);
            // texto and id_tipo_banner pass through unchanged, so only a null field stores NULL
            // here, while url also maps empty text to NULL.
            stmt.setString(6,this.getTexto());
            stmt.setString(7,this.getIdTipoBanner());

            stmt.execute();
            } finally {
                stmt.close();
            }
        }        
        
        /**
         * Rewrites only the image name, extension and blob of the row matched by id; url, text and
         * banner type keep their stored values.
         */
        public void update(Connection conn, String idUsuario) throws Exception {
            String sql = "UPDATE adm_banners SET ban_image_name = ?,ban_image_ext = ?,ban_image_blob = ? WHERE id_banners = ?";
            PreparedStatement stmt = conn.prepareStatement(sql);
            try {
            // Index 4 is the WHERE id. The indexes follow the placeholder order in the SQL, not
            // the order in which the binds are made.
            stmt.setInt(4,this.getIdBanners());
            stmt.setString(1,this.getBanImageName());
            stmt.setString(2,this.getBanImageExt());
            
            if (this.getBanImageBlob() == null) 
            {
                stmt.setNull(3,java.sql.Types.BINARY);
            }
            else 
            {
                stmt.setBinaryStream(3,this.getBanImageBlob());            
            }            

            stmt.execute();
            } finally {
                stmt.close();
            }
        }
        
        /**
         * Marks the banner inactive by setting activo to 'N', and the row stays in the table.
         */
        public void anular(Connection conn) throws Exception {
            String sql = "update adm_banners set activo = 'N' WHERE id_banners = ?";            
            PreparedStatement stmt = conn.prepareStatement(sql);

            stmt.setInt(1,this.getIdBanners());

            stmt.execute();
            stmt.close();
        }
        
        /**
         * Removes the row itself, so nothing of it remains, unlike with anular.
         */
        public void delete(Connection conn) throws Exception {
            String sql = "DELETE FROM adm_banners WHERE id_banners = ?";
            PreparedStatement stmt = conn.prepareStatement(sql);

            stmt.setInt(1,this.getIdBanners());

            stmt.execute();
            stmt.close();
        }        
        
        public void deleteAllChilds(Connection conn, String id) throws Exception{
            
        }
        
        /**
         * Proposes the next id as the highest id_banners plus one, returned as text. With ids 1, 2
         * and 7 the query yields 8. On an empty table MAX is NULL, NULL + 1 stays NULL, and the
         * result becomes "1". Any exception is printed and returns "0" instead of propagating.
         */
        public String LoadMaxId(Connection conn) {
            try {
                Statement stmt = conn.createStatement();

                String sql = "Select max(id_banners)  + 1 as max from adm_banners";
                System.out.println(sql);
                String MaxId = "";
                ResultSet rs = stmt.executeQuery(sql);
                // The aggregate returns a single row, so the loop runs once and keeps that value.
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
                return "0";
            }
        }
        
        private Integer idBanners = null;
        private String banImageName = null;
        private String banImageExt = null;
        /**
         * The caller supplies this stream and insert or update reads it; the bean neither opens
         * nor closes it.
         */
        private InputStream banImageBlob = null;
        private String url;
        private String idTipoBanner;
        private String texto;
        private String nombreTipoBanner;

    public InputStream getBanImageBlob() {
        return banImageBlob;
    }

    public void setBanImageBlob(InputStream banImageBlob) {
        this.banImageBlob = banImageBlob;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String idSeccion) {
        this.url = idSeccion;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public String getIdTipoBanner() {
        return idTipoBanner;
    }

    public void setIdTipoBanner(String idTipoBanner) {
        this.idTipoBanner = idTipoBanner;
    }

    public String getNombreTipoBanner() {
        return nombreTipoBanner;
    }

    public void setNombreTipoBanner(String nombreTipoBanner) {
        this.nombreTipoBanner = nombreTipoBanner;
    }
        
}
