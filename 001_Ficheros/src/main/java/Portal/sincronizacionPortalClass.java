/*
 * Replays queued SQL changes from the local database on the portal database and uploads product
 * images by FTP. The constructor reads the portal settings from xportal_configuraciones.
 * iniciarSincronizacionPortal then logs into FTP and runs each far_querys_sincronizacion row on
 * the portal in id order. It uploads the row's image when present and deletes the row locally once
 * done. iniciarSincronizacionPortalInventarios replays xportal_querys rows with no images or
 * deletes. Both report through the given bar, label and log area.
 */
package Portal;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

import org.apache.commons.net.ftp.FTPClient;

public class sincronizacionPortalClass{
    
    
    private JProgressBar barraPortal;
    private JLabel etiquetaPortal;
    private JTextArea log;
    
    private Connection conn;
    private GeneralTools Gt = new GeneralTools();
    private beanConfiguraciones beanConfig = new beanConfiguraciones();
    private String passFtp = "FTP_PASSWORD_PLACEHOLDER";
    private ApplicationMessages Ap  = new ApplicationMessages();
    
    public sincronizacionPortalClass(Connection conn,JProgressBar barraPortal,JLabel etiquetaPortal,JTextArea log){     
        this.conn = conn;
        this.barraPortal = barraPortal;
        this.etiquetaPortal = etiquetaPortal;
        this.log = log;
        // Settings are read once here, so changes to xportal_configuraciones apply only to a newly
        // built instance.
        cargarConfiguraciones();
    }
          
    public void iniciarSincronizacionPortal()
    {   
        
        etiquetaPortal.setText("Obteniendo datos para sincronizacion...");
        
        FTPClient conFtp = new FTPClient();
        try{
        // A failed connect or a refused login ends the run before any portal or queue work: the
        // error is shown, put above the log text and the FTP link is dropped.
        conFtp.connect(beanConfig.getUrlFtp());
        if(!conFtp.login(beanConfig.getUsuarioFtp(),beanConfig.getPassFtp())){    
        throw new Exception("No se pudo conectar al portal ftp de imagenes.");
            }
        }catch(Exception e){
        Ap.GetMessage(e.toString(), 1,"");
        log.setText(e.toString()+"\n\n"+log.getText()); 
        try{ if(conFtp.isConnected()) conFtp.disconnect(); }catch(Exception ex){}
        return;
        }
        
        //cargar el log de cambios pendiente hacia el portal
        String sql  = "select * from far_querys_sincronizacion order by id_query asc";
        
        String query = ""; 
        boolean band = false;
        Connection connPortal = null;
        Statement stmtPortal = null;
        Statement stmt = null;
        Statement stmtDelete = null;
        ResultSet rs = null;
        try{
            
            // getcon returns null when it cannot connect, so the next line throws and the catch
            // below reports it before any row is processed.
            connPortal = ConexionPortal.getcon(beanConfig.getNombreBase(), beanConfig.getUsuarioBase());
            stmtPortal = connPortal.createStatement();
            stmt = conn.createStatement ();
            stmtDelete = conn.createStatement ();
            rs = stmt.executeQuery(sql);
            
            
            //para barra de carga
            if(rs!=null){
            // Row count: moving to the last row gives its number as the total, so 5 queued rows
            // set the maximum to 5. beforeFirst rewinds, so the loop still starts at row 1.
            rs.beforeFirst();
            rs.last();
            barraPortal.setMaximum(rs.getRow());
            rs.beforeFirst();
            }
            
            barraPortal.setMinimum(0);
            
            // Rows are handled in ascending id_query order; an exception on any row stops the loop
            // and leaves that row and all later ones queued.
            while(rs.next()){
            
            etiquetaPortal.setText("Cargando... Log de Cambios #"+rs.getString("id_query"));
            query = rs.getString("query");
            // The stored statement runs on the portal before the local delete, so a row is removed
            // only after its change has been applied.
            stmtPortal.executeUpdate(query);
            
            // Only the 'imagen' blob is uploaded, as view/products/ plus NOMBRE_IMAGEN plus .jpg,
            // but 'imagen_grande' must also be non-null; a row where either is null counts as
            // done.
            if(rs.getBlob("imagen_grande")!=null && rs.getBlob("imagen")!=null){
            InputStream is2 = rs.getBlob("imagen").getBinaryStream();          
            band = uploadImageFtp.uploadImage(conFtp, "view/products/", rs.getString("NOMBRE_IMAGEN")  , is2);
            }else{
            band =true;
            }
            // A failed upload keeps the row queued, so its query runs on the portal again on the
            // next pass.
            if(band){
            //hago delete de la query en la bd
            query = "delete from far_querys_sincronizacion where id_query = "+rs.getString("id_query");
            stmtDelete.executeUpdate(query);
            }
            
            barraPortal.setValue(barraPortal.getValue()+1);
            }//fin while

            rs.close();
            stmt.close();
            stmtDelete.close();
            stmtPortal.close();   
            connPortal.close();
            
            etiquetaPortal.setText("Finalizado");
            conFtp.logout();
            conFtp.disconnect();
      
        }catch(Exception e){
        Ap.GetMessage(e.toString(), 1, "");
        // query holds the last statement tried, either the portal change or the local delete; the
        // message goes above the earlier log text.
        log.setText(e.toString()+"\n"+query+"\n\n"+log.getText());
        }finally{
        cerrar(connPortal, rs, stmt, stmtDelete, stmtPortal);
        try{ if(conFtp.isConnected()) conFtp.disconnect(); }catch(Exception ex){}
        }
        
        
    }
        
    public void iniciarSincronizacionPortalInventarios(String  idOperacion)
    {   
        
        etiquetaPortal.setText("Obteniendo datos para sincronizacion...");
     
        // Rows here are never deleted, so each call replays every xportal_querys row marked portal
        // = 'Si'.
        String sql  = "select * from xportal_querys where portal = 'Si' order by id_query asc";
        
        String query = ""; 
        boolean band = false;
        Connection connPortal = null;
        Statement stmtPortal = null;
        Statement stmt = null;
        Statement stmtDelete = null;
        ResultSet rs = null;
        try{
            
            connPortal = ConexionPortal.getcon(beanConfig.getNombreBase(), beanConfig.getUsuarioBase());
            stmtPortal = connPortal.createStatement();
            stmt = conn.createStatement ();
            stmtDelete = conn.createStatement ();
            rs = stmt.executeQuery(sql);
            
            
            //para barra de carga
            if(rs!=null){
            rs.beforeFirst();
            rs.last();
            barraPortal.setMaximum(rs.getRow());
            rs.beforeFirst();
            }
            
            barraPortal.setMinimum(0);
            
            while(rs.next()){
              
            etiquetaPortal.setText("Cargando... Log de Cambios #"+rs.getString("id_query"));
            query = rs.getString("query");
            stmtPortal.executeUpdate(query);
           
            barraPortal.setValue(barraPortal.getValue()+1);
            }//fin while

            rs.close();
            stmt.close();
            stmtDelete.close();
            stmtPortal.close();   
            connPortal.close();
            
            etiquetaPortal.setText("Finalizado");
           
            
      
        }catch(Exception e){
        Ap.GetMessage(e.toString(), 1, "");
        log.setText(e.toString()+"\n"+query+"\n\n"+log.getText());
        }finally{
        cerrar(connPortal, rs, stmt, stmtDelete, stmtPortal);
        }
        
        
    }
        
    /**
     * Closes the result set, then each statement, then the connection, skipping nulls and ignoring
     * close errors so that one failure does not stop the rest.
     */
    private void cerrar(Connection c, ResultSet rs, Statement... sts){
        try{ if(rs!=null) rs.close(); }catch(SQLException e){}
        for(Statement s : sts){
            try{ if(s!=null) s.close(); }catch(SQLException e){}
        }
        try{ if(c!=null) c.close(); }catch(SQLException e){}
    }
        
    private void cargarConfiguraciones(){
                
        
        String sql = "select * from xportal_configuraciones";
        try{
        Statement stmt = conn.createStatement();
        ResultSet rs = stmt.executeQuery(sql);
        // Each row overwrites the same bean fields, so with several rows the last one wins; with
        // no rows the fields stay null.
        while(rs.next()){
        
        
        beanConfig.setNombreBase(rs.getString("NOMBRE_BASE_DATOS"));
        beanConfig.setUsuarioBase(rs.getString("USUARIO"));
        
        beanConfig.setUrlFtp(rs.getString("URL_FTP"));
        beanConfig.setUsuarioFtp(rs.getString("USUARIO_FTP"));
        beanConfig.setPassFtp(rs.getString("pass_ftp"));
        
       
                
        }
        rs.close();
        stmt.close();
        }catch(SQLException e1){
        Ap.GetMessage(e1.toString(), 1,"");
        }
        
        
    }
        
   
}//fin clase principal
