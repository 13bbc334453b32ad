/*
 * Writes one row to far_transacciones holding the transaction name, document number, recipient,
 * total, user and the current date and time. insertarHistorial can be called directly, or the
 * object can be started as a thread, in which case run calls the same method. The date and time
 * are fetched over the stored connection when the insert runs, not when the object is built.
 */
package Tools;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;

public class Historial extends Thread {
    
    private GeneralTools Gt = new GeneralTools();
    private String nombreTransaccion = "";
    private String numDocumento = "";
    private String aNombreDe = "";
    private String total = "";
    private String idUsuario = "";
    private Connection conn = null;
    
    public Historial(Connection conn,String nombreTransaccion,String numDocumento,String aNombreDe,String total,String idUsuario) {
        this.conn = conn;
        this.nombreTransaccion = nombreTransaccion;
        this.aNombreDe = aNombreDe;
        this.numDocumento = numDocumento;
        this.total = total;
        this.idUsuario = idUsuario;
    }
    
    public void insertarHistorial(){
        String fecha = Gt.ObtenerFecha(0,conn).trim();
        // The time is the text from index 10 onward, trimmed. A value shorter than 10 characters
        // makes substring throw outside the try, so no row is written and the exception reaches
        // the caller.
        String hora = Gt.ObtenerFechaHora(0,conn).substring(10).trim();
        String sql =  "insert into far_transacciones(nombre_transaccion," +
                      "num_documento," +
                      "a_nombre_de," +
                      "total," +
                      "id_usuario," +
                      "fecha_transaccion," +
                      "hora_transaccion)" +
                      "values(?,?,?,?,?,?,?)";
        try(PreparedStatement stmt = conn.prepareStatement(sql)){
            stmt.setString(1, nombreTransaccion);
            stmt.setString(2, numDocumento);
            stmt.setString(3, aNombreDe);
            // A null total is stored as SQL NULL. Text that is not a number makes BigDecimal
            // throw, which the catch below reports, and nothing is inserted.
            stmt.setBigDecimal(4, total == null ? null : new BigDecimal(total.trim()));
            stmt.setString(5, idUsuario);
            stmt.setString(6, fecha);
            stmt.setString(7, hora);
            stmt.executeUpdate();
        }
            
        catch(Exception e){
            System.out.println("Error al insertar el historial: "+e.toString());
        }
    }
    @Override
        public void run(){
            insertarHistorial();
        }
}
