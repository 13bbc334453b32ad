/*
 * Holds one installment row of an operation (installment number, amount, due date, paid flag and
 * dates) and writes it to far_operaciones_cuotas over a JDBC Connection supplied by the caller.
 * Callers fill the fields through the setters and then call insert, which takes the key from
 * LoadMaxId and stamps FECHA_MOD with GeneralTools.getTimeStamp. updateCuota changes only the
 * amount and FECHA_MOD of an existing row inside a GeneralTools transaction. anular and delete act
 * on the row named by idOperacionCuota, so that field must be set first. nombreOperacion is
 * carried on the object but is not written by insert.
 */
package Beans;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.text.DecimalFormat;

public class beanFarOperacionesCuotas {

    private Integer idOperacionCuota = null;
    private Integer idOperacion = null;
    private String nombreOperacion = null;
    private Integer noCuota = null;
    private Double montoCuota = null;
    private String fechaVencimiento = null;
    /**
     * Defaults to "N", so an installment inserted without calling setPagada is stored with PAGADA
     * = 'N'.
     */
    private String pagada = "N";
    private String fechaPagoCredito = null;
    private String fechaIngreso = null;
    private String fechaMod = null;

    private GeneralTools Gt = new GeneralTools();
    /**
     * Used only by updateCuota, to show a failed update to the user instead of throwing it.
     */
    ApplicationMessages Ap = new ApplicationMessages();

    /**
     * Both arguments are ignored, so the instance starts with the same field defaults as the
     * no-argument constructor.
     */
    public beanFarOperacionesCuotas(String id, String descripcion) {

    }

    public beanFarOperacionesCuotas() {
    }

    public void setIdOperacionCuota(Integer idOperacionCuota) {
        this.idOperacionCuota = idOperacionCuota;
    }

    public Integer getIdOperacionCuota() {
        return this.idOperacionCuota;
    }

    public void setIdOperacion(Integer idOperacion) {
        this.idOperacion = idOperacion;
    }

    public Integer getIdOperacion() {
        return this.idOperacion;
    }

    public void setNombreOperacion(String nombreOperacion) {
        this.nombreOperacion = nombreOperacion;
    }

    public String getNombreOperacion() {
        return this.nombreOperacion;
    }

    public void setNoCuota(Integer noCuota) {
        this.noCuota = noCuota;
    }

    public Integer getNoCuota() {
        return this.noCuota;
    }

    public void setMontoCuota(Double montoCuota) {
        this.montoCuota = montoCuota;
    }

    public Double getMontoCuota() {
        return this.montoCuota;
    }

    public void setFechaVencimiento(String fechaVencimiento) {
        this.fechaVencimiento = fechaVencimiento;
    }

    public String getFechaVencimiento() {
        return this.fechaVencimiento;
    }

    public void setPagada(String pagada) {
        this.pagada = pagada;
    }

    public String getPagada() {
        return this.pagada;
    }

    public void setFechaPagoCredito(String fechaPagoCredito) {
        this.fechaPagoCredito = fechaPagoCredito;
    }

    public String getFechaPagoCredito() {
        return this.fechaPagoCredito;
    }

    public void setFechaIngreso(String fechaIngreso) {
        this.fechaIngreso = fechaIngreso;
    }

    public String getFechaIngreso() {
        return this.fechaIngreso;
    }

    public void setFechaMod(String fechaMod) {
        this.fechaMod = fechaMod;
    }

    public String getFechaMod() {
        return this.fechaMod;
    }

    /**
     * Binds the nine columns in declaration order. The key comes from LoadMaxId on the same
     * connection, parsed as an int: an empty table gives 1, and a table whose highest key is 41
     * gives 42. idUsuario is not bound. FECHA_INGRESO comes from the field, while FECHA_MOD comes
     * from the database timestamp.
     */
    public void insert(Connection conn, String idUsuario) throws Exception {
        String sql = "INSERT INTO far_operaciones_cuotas("
                + "ID_OPERACION_CUOTA,"
                + "ID_OPERACION,"
                + "NO_CUOTA,"
                + "MONTO_CUOTA,"
                + "FECHA_VENCIMIENTO,"
                + "PAGADA,"
                + "FECHA_PAGO_CREDITO,"
                + "FECHA_INGRESO,"
                + "FECHA_MOD"
                + ")"
                + "values(?,?,?,?,?,?,?,?,?)";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
            stmt.setObject(1, Integer.parseInt(LoadMaxId(conn)), Types.INTEGER);
            stmt.setObject(2, getIdOperacion(), Types.INTEGER);
            stmt.setObject(3, getNoCuota(), Types.INTEGER);
            stmt.setObject(4, getMontoCuota(), Types.DOUBLE);
            stmt.setObject(5, getFechaVencimiento(), Types.VARCHAR);
            stmt.setObject(6, getPagada(), Types.VARCHAR);
            stmt.setObject(7, getFechaPagoCredito(), Types.VARCHAR);
            stmt.setObject(8, getFechaIngreso(), Types.VARCHAR);
            stmt.setObject(9, GeneralTools.getTimeStamp(conn), Types.VARCHAR);
            stmt.execute();
        } finally {
            stmt.close();
        }
    }

    /**
     * Every exception is caught here, so a failure never reaches the caller as an exception; it
     * only triggers a rollback and a dialog. The amount goes into the SQL text through Double's
     * string form, so 150.5 becomes MONTO_CUOTA = 150.5.
     */
    public void updateCuota(Connection conn,
            Integer idOperacionCuota,
            Double monto
    ) {
        try {
            DecimalFormat df = new DecimalFormat("#.00");
            df.format(monto);
            // The transaction opens before the statement is built. COMMIT runs only after
            // executeUpdate returns, and any exception on the way jumps to ROLLBACK.
            GeneralTools.START_TRANSACTION();
            String sql = "UPDATE far_operaciones_cuotas "
                    + "SET "
                    + "MONTO_CUOTA = " + monto + ","
                    + "FECHA_MOD = '" + GeneralTools.getTimeStamp(conn) + "' "
                    + "WHERE "
                    + "ID_OPERACION_CUOTA = '" + idOperacionCuota + "' ";
            Statement stmt = conn.createStatement();
            try {
                System.out.println( GeneralTools.getTimeStamp(conn));
                stmt.executeUpdate(sql);
            } finally {
                stmt.close();
            }
            GeneralTools.COMMIT();
        } catch (Exception e) {
            GeneralTools.ROLLBACK();
            Ap.GetMessage("Se produjo un Error:\n" + e, 1, "Error de Base de Datos");
        }
    }

    /**
     * Marks the row inactive by setting activo to 'N' and keeps it in the table.
     * getIdOperacionCuota is unboxed for setInt, so a null id throws NullPointerException before
     * execute.
     */
    public void anular(Connection conn) throws Exception {
        String sql = "update far_operaciones_cuotas "
                + "set activo = 'N' "
                + "WHERE ID_OPERACION_CUOTA = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, getIdOperacionCuota());
        stmt.execute();
        stmt.close();
    }

    /**
     * Removes the row physically. Like anular, it needs idOperacionCuota set, or unboxing throws
     * NullPointerException.
     */
    public void delete(Connection conn) throws Exception {
        String sql = "DELETE FROM far_operaciones_cuotas WHERE ID_OPERACION_CUOTA = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, getIdOperacionCuota());
        stmt.execute();
        stmt.close();
    }

    public void deleteAllChilds(Connection conn, String id) throws Exception {

    }

    // Next id to use; "1" when the table is empty, "0" on error
    public String LoadMaxId(Connection conn) {
        try {
            Statement stmt = conn.createStatement();
            String sql = "Select max(ID_OPERACION_CUOTA) + 1 as max from far_operaciones_cuotas";
            System.out.println(sql);
            String MaxId = "";
            ResultSet rs = stmt.executeQuery(sql);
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
}
