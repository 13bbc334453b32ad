/*
 * Holds one row of the far_sucursales table in mutable fields and writes it back through JDBC.
 * Callers fill the fields with the setters, then pass an open Connection to insert, update,
 * updateMeta, anular or delete. Each of these builds a PreparedStatement from the current field
 * values, so every field a method reads must hold a value before it is called. LoadMaxId proposes
 * the next ID_SUCURSAL by querying the table. equals and hashCode compare beans by idSucursal
 * alone. Several fields, such as codigoSucursal, ipConexion, colorMarco or idMarca, are held only
 * in memory and are never written by the SQL here.
 */
package Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Objects;

public class beanFarSucursales {
    /**
     * Key used by equals, hashCode and every WHERE clause below; it starts null and must be set
     * before any SQL method runs, since setInt unboxes it.
     */
    private Integer idSucursal = null;
    /**
     * Starts at 1 and is written to ID_EMPRESA by insert and update unless changed; its setter and
     * getter use int rather than Integer.
     */
    private Integer idEmpresa = 1;
    private String nombreEmpresa="1";
    private String nombreSucursal = null;
    private String direccion = null;
    private String pbx = null;
    private String fax = null;
    private String email = null;
    private String supervisor = null;
    private String departamento = null;
    /**
     * factura, creditoFiscal, notaCredito, notaDebito and comprobanteRetencion start null, while
     * notaRemision and facturaExportacion start at 0. Their getters return int, so each null one
     * must be set before its getter, insert or update is used, or unboxing throws
     * NullPointerException.
     */
    private Integer factura = null;
    private Integer creditoFiscal = null;
    private Integer notaCredito = null;
    private Integer notaDebito = null;
    private Integer notaRemision = 0;
    private Integer facturaExportacion = 0;
    private Integer comprobanteRetencion = null;
    private String granContribuyente = null;
    private String codigoSucursal=null;
    /**
     * id, nombre and conexion are filled only by the three-argument constructor and setId. They
     * are separate from idSucursal and nombreSucursal, so equals, hashCode, toString and the SQL
     * methods ignore them.
     */
    private String id;
    private String nombre;
    private String conexion;
    private String utilizarCorrelativos;
    private String pedirDui;
    private String modoImpresionFacturas;
    private String vendedorEnFactura;
    private String idSucursalBodega;
    private Boolean seleccion;
    private String tipoInventario = null;
    private String impresorFacturas = null;
    private String impresorTickets = null;
    /**
     * These defaults are what insert writes for a column the caller never set: for example,
     * EN_LINEA gets 'No', SUCURSAL_PROPIA 'Si', IVA 0.13, and every B_ amount and META 0.0.
     */
    private String pingEquipo = "";
    private String enLinea = "No";
    private String rango = "";
    private String inicial = "";
    private String sucursalPropia = "Si";
    private String inicialesDespacho = "";
    private Double bEncargado = 0.0d;
    private Double bExcedente = 0.0d;
    private Double bVendedor = 0.0d;
    private Double bPremio = 0.0d;
    private Double bPremioVendedor = 0.0d;
    private Double meta = 0.0d;
    private String idEmpleadoEncargado = "";
    private Double iva = 0.13d;
    private String mostrarSucursales = "Si";
    /**
     * Defaults to 'A'. anular writes 'N' to this column in the database without touching this
     * field, so after anular the bean still holds its previous value.
     */
    private String activo = "A";
    private String ipConexion;
    private String idSucursalWms;
     private String colorMarco;
    private String colorSeleccion;
    private String idCentroCosto;
    private String periodo = "";
    private String idMarca = "";
    
    public void setIdMarca(String idMarca){ this.idMarca = idMarca; }
    public String getIdMarca(){ return this.idMarca; }
    
    public void setPeriodo(String periodo){ this.periodo = periodo; }
    public String getPeriodo(){ return this.periodo; }
    

    public beanFarSucursales(){}
    
    
    public beanFarSucursales(String id,String sucursal)
    {
          // An empty id gives a null idSucursal; any other text goes through Integer.parseInt, so
          // "7" becomes 7, "abc" throws NumberFormatException, and a null id throws
          // NullPointerException at equals.
          this.idSucursal = id.equals("")?null:Integer.parseInt(id);
          this.nombreSucursal = sucursal;
    }
    public  String getId(){
        
        return this.id;
    }
    
    public void setId(String id){
        
        this.id=id;
    }
    /**
     * Fills only id, nombre and conexion and leaves idSucursal null. Two beans built this way
     * therefore compare equal under equals, whatever their id strings.
     */
    public beanFarSucursales(String id, String nombre,String conexion)
    {
        this.id=id;
          this.nombre = nombre;
          this.conexion=conexion;
    }
    
    

    public void setCodigoSucursal(String codigoSucursal){
           this.codigoSucursal=codigoSucursal; 
    }
    
    public String getCodigoSucursal(){
        return this.codigoSucursal;
    }
    
    
    
    public void setIdSucursal(Integer idSucursal){ this.idSucursal = idSucursal; }
    public Integer getIdSucursal(){ return this.idSucursal; }
    
    public void setIdEmpresa(int idEmpresa){ this.idEmpresa = idEmpresa; }
    public int getIdEmpresa(){ return this.idEmpresa; }
    
    public void setNombreEmpresa(String nombreEmpresa){ this.nombreEmpresa = nombreEmpresa; }
    public String getNombreEmpresa(){ return this.nombreEmpresa; }
    
    public void setNombreSucursal(String nombreSucursal){ this.nombreSucursal = nombreSucursal; }
    public String getNombreSucursal(){ return this.nombreSucursal; }
    
    public void setDireccion(String direccion){ this.direccion = direccion; }
    public String getDireccion(){ return this.direccion; }
    
    public void setPbx(String pbx){ this.pbx = pbx; }
    public String getPbx(){ return this.pbx; }
    
    public void setFax(String fax){ this.fax = fax; }
    public String getFax(){ return this.fax; }
    
    public void setEmail(String email){ this.email = email; }
    public String getEmail(){ return this.email; }
    
    public void setSupervisor(String supervisor){ this.supervisor = supervisor; }
    public String getSupervisor(){ return this.supervisor; }
    
    public void setDepartamento(String departamento){ this.departamento = departamento; }
    public String getDepartamento(){ return this.departamento; }
    
    /**
     * getFactura and the other int getters below unbox their Integer fields; see the note on the
     * field defaults for which ones start null.
     */
    public void setFactura(int factura){ this.factura = factura;}
    public int getFactura() { return this.factura; }
    
    public void setCreditoFiscal(int creditoFiscal) { this.creditoFiscal = creditoFiscal; }
    public int getCreditoFiscal() { return this.creditoFiscal; }
    
    public void setNotaCredito(int notaCredito) { this.notaCredito = notaCredito; }
    public int getNotaCredito() { return this.notaCredito; }
    
    public void setNotaDebito(int notaDebito) { this.notaDebito = notaDebito; }
    public int getNotaDebito() { return this.notaDebito; }
    
    public void setNotaRemision(int notaRemision) { this.notaRemision = notaRemision; }
    public int getNotaRemision() { return this.notaRemision; }
    
    public void setFacturaExportacion(int facturaExportacion) { this.facturaExportacion = facturaExportacion; }
    public int getFacturaExportacion() { return this.facturaExportacion; }
    
    public void setComprobanteRetencion(int comprobanteRetencion) { this.comprobanteRetencion = comprobanteRetencion; }
    public int getComprobanteRetencion() { return this.comprobanteRetencion; }
    
    public void setGranContribuyente(String granContribuyente) { this.granContribuyente = granContribuyente; }
    public String getGranContribuyente() { return this.granContribuyente; }
    
    public void setTipoInventario(String tipoInventario){ this.tipoInventario = tipoInventario; }
    public String getTipoInventario(){ return this.tipoInventario; }
    
    public void setImpresorFacturas(String impresorFacturas){ this.impresorFacturas = impresorFacturas; }
    public String getImpresorFacturas(){ return this.impresorFacturas; }
    
    public void setImpresorTickets(String impresorTickets){ this.impresorTickets = impresorTickets; }
    public String getImpresorTickets(){ return this.impresorTickets; }
    
    public void setPingEquipo(String pingEquipo){ this.pingEquipo = pingEquipo; }
    public String getPingEquipo(){ return this.pingEquipo; }
    
    public void setEnLinea(String enLinea){ this.enLinea = enLinea; }
    public String getEnLinea(){ return this.enLinea; }
    
    public void setRango(String rango){ this.rango = rango; }
    public String getRango(){ return this.rango; }
    
    public void setInicial(String inicial){ this.inicial = inicial; }
    public String getInicial(){ return this.inicial; }
    
    public void setSucursalPropia(String sucursalPropia){ this.sucursalPropia = sucursalPropia; }
    public String getSucursalPropia(){ return this.sucursalPropia; }
    
    public void setInicialesDespacho(String inicialesDespacho){ this.inicialesDespacho = inicialesDespacho; }
    public String getInicialesDespacho(){ return this.inicialesDespacho; }
    
    public void setBEncargado(double bEncargado){ this.bEncargado = bEncargado; }
    public double getBEncargado(){ return this.bEncargado; }
    
    public void setBExcedente(double bExcedente){ this.bExcedente = bExcedente; }
    public double getBExcedente(){ return this.bExcedente; }
    
    public void setBVendedor(double bVendedor){ this.bVendedor = bVendedor; }
    public double getBVendedor(){ return this.bVendedor; }
    
    public void setBPremio(double bPremio){ this.bPremio = bPremio; }
    public double getBPremio(){ return this.bPremio; }
    
    public void setBPremioVendedor(double bPremioVendedor){ this.bPremioVendedor = bPremioVendedor; }
    public double getBPremioVendedor(){ return this.bPremioVendedor; }
    
    public void setMeta(double meta){ this.meta = meta; }
    public double getMeta(){ return this.meta; }
    
    public void setIdEmpleadoEncargado(String idEmpleadoEncargado){ this.idEmpleadoEncargado = idEmpleadoEncargado; }
    public String getIdEmpleadoEncargado(){ return this.idEmpleadoEncargado; }
    
    public void setIva(double iva){ this.iva = iva; }
    public double getIva(){ return this.iva; }
    
    public void setMostrarSucursales(String mostrarSucursales){ this.mostrarSucursales = mostrarSucursales; }
    public String getMostrarSucursales(){ return this.mostrarSucursales; }
    
    public void setActivo(String activo){ this.activo = activo; }
    public String getActivo(){ return this.activo; }

    /**
     * The cast throws ClassCastException for another type, and the call throws
     * NullPointerException for a null argument. Both are caught and reported as not equal. Two
     * beans whose idSucursal are both null count as equal.
     */
    @Override
    public boolean equals(Object b)
    {
        try{
            return Objects.equals(((beanFarSucursales)b).getIdSucursal(), this.getIdSucursal());
        }catch(Exception e){
            return false;
        }
    }

    /**
     * Hashes idSucursal alone so it stays consistent with equals; a null id hashes to 0.
     */
    @Override
    public int hashCode()
    {
        return Objects.hashCode(this.getIdSucursal());
    }
    
    /**
     * Returns nombreSucursal as it is, which stays null on a bean built by the no-argument or
     * three-argument constructor until setNombreSucursal is called.
     */
    @Override
    public String toString(){
        return nombreSucursal;
    }
    
    /**
     * Writes all 36 columns as a new row. Placeholder n takes the n-th column in the list, so 10
     * is FACTURA and 36 is ACTIVO. idSucursal and every int-returning getter must hold a value,
     * and the caller supplies the id, for example from LoadMaxId.
     */
    public void insert(Connection conn,String idUsuario) throws Exception
    {
        String sql = "INSERT INTO far_sucursales(" +
                "ID_SUCURSAL," +
                "ID_EMPRESA," +
                "NOMBRE_SUCURSAL," +
                "DIRECCION," +
                "PBX," +
                "FAX," +
                "EMAIL," +
                "SUPERVISOR," +
                "DEPARTAMENTO," +
                "FACTURA," +
                "CREDITO_FISCAL," +
                "NOTA_CREDITO," +
                "NOTA_DEBITO," +
                "NOTA_REMISION," +
                "FACTURA_EXPORTACION," +
                "COMPROBANTE_RETENCION," +
                "GRAN_CONTRIBUYENTE," +
                "TIPO_INVENTARIO," +
                "IMPRESOR_FACTURAS," +
                "IMPRESOR_TICKETS," +
                "PING_EQUIPO," +
                "EN_LINEA," +
                "RANGO," +
                "INICIAL," +
                "SUCURSAL_PROPIA," +
                "INICIALES_DESPACHO," +
                "B_ENCARGADO," +
                "B_EXCEDENTE," +
                "B_VENDEDOR," +
                "B_PREMIO," +
                "B_PREMIO_VENDEDOR," +
                "META," +
                "ID_EMPLEADO_ENCARGADO," +
                "IVA," +
                "MOSTRAR_SUCURSALES," +
                "ACTIVO)" +
                "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?," +
                "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        
        PreparedStatement stmt = conn.prepareStatement(sql);
        // The finally block closes the statement even when a bind or execute throws; the exception
        // itself still reaches the caller.
        try {
        stmt.setInt(1,this.getIdSucursal());
        stmt.setInt(2,this.getIdEmpresa());
        stmt.setString(3,this.getNombreSucursal());
        stmt.setString(4,this.getDireccion());
        stmt.setString(5,this.getPbx());
        stmt.setString(6,this.getFax());
        stmt.setString(7,this.getEmail());
        stmt.setString(8,this.getSupervisor());
        stmt.setString(9,this.getDepartamento());
        stmt.setInt(10,this.getFactura());
        stmt.setInt(11,this.getCreditoFiscal());
        stmt.setInt(12,this.getNotaCredito());
        stmt.setInt(13,this.getNotaDebito());
        stmt.setInt(14,this.getNotaRemision());
        stmt.setInt(15,this.getFacturaExportacion());
        stmt.setInt(16,this.getComprobanteRetencion());
        stmt.setString(17,this.getGranContribuyente());
        stmt.setString(18,this.getTipoInventario());
        stmt.setString(19,this.getImpresorFacturas());
        stmt.setString(20,this.getImpresorTickets());
        stmt.setString(21,this.getPingEquipo());
        stmt.setString(22,this.getEnLinea());
        stmt.setString(23,this.getRango());
        stmt.setString(24,this.getInicial());
        stmt.setString(25,this.getSucursalPropia());
        stmt.setString(26,this.getInicialesDespacho());
        stmt.setDouble(27,this.getBEncargado());
        stmt.setDouble(28,this.getBExcedente());
        stmt.setDouble(29,this.getBVendedor());
        stmt.setDouble(30,this.getBPremio());
        stmt.setDouble(31,this.getBPremioVendedor());
        stmt.setDouble(32,this.getMeta());
        stmt.setString(33,this.getIdEmpleadoEncargado());
        stmt.setDouble(34,this.getIva());
        stmt.setString(35,this.getMostrarSucursales());
        stmt.setString(36,this.getActivo());
        stmt.execute();
        } finally {
        stmt.close();
        }
    }
    
    /**
     * Overwrites every column except ID_SUCURSAL in the row matching idSucursal. ID_SUCURSAL is
     * absent from the SET list, so each column's index is one lower than in insert: FACTURA is 9
     * here and 10 there. The WHERE key takes the last index, 36. When no row matches, nothing is
     * updated and no exception is raised.
     */
    public void update(Connection conn,String idUsuario) throws Exception
    {
        String sql = "UPDATE far_sucursales SET " +
                "ID_EMPRESA = ?," +
                "NOMBRE_SUCURSAL = ?," +
                "DIRECCION = ?," +
                "PBX = ?," +
                "FAX = ?," +
                "EMAIL = ?," +
                "SUPERVISOR = ?," +
                "DEPARTAMENTO = ?," +
                "FACTURA = ?," +
                "CREDITO_FISCAL = ?," +
                "NOTA_CREDITO = ?," +
                "NOTA_DEBITO = ?," +
                "NOTA_REMISION = ?," +
                "FACTURA_EXPORTACION = ?," +
                "COMPROBANTE_RETENCION = ?," +
                "GRAN_CONTRIBUYENTE = ?," +
                "TIPO_INVENTARIO = ?," +
                "IMPRESOR_FACTURAS = ?," +
                "IMPRESOR_TICKETS = ?," +
                "PING_EQUIPO = ?," +
                "EN_LINEA = ?," +
                "RANGO = ?," +
                "INICIAL = ?," +
                "SUCURSAL_PROPIA = ?," +
                "INICIALES_DESPACHO = ?," +
                "B_ENCARGADO = ?," +
                "B_EXCEDENTE = ?," +
                "B_VENDEDOR = ?," +
                "B_PREMIO = ?," +
                "B_PREMIO_VENDEDOR = ?," +
                "META = ?," +
                "ID_EMPLEADO_ENCARGADO = ?," +
                "IVA = ?," +
                "MOSTRAR_SUCURSALES = ?," +
                "ACTIVO = ? " +
                "WHERE ID_SUCURSAL = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        // Bound first but at index 36. JDBC binds by index, so the order of these setter calls
        // does not matter.
        stmt.setInt(36,this.getIdSucursal());
        stmt.setInt(1,this.getIdEmpresa());
        stmt.setString(2,this.getNombreSucursal());
        stmt.setString(3,this.getDireccion());
        stmt.setString(4,this.getPbx());
        stmt.setString(5,this.getFax());
        stmt.setString(6,this.getEmail());
        stmt.setString(7,this.getSupervisor());
        stmt.setString(8,this.getDepartamento());
        stmt.setInt(9,this.getFactura());
        stmt.setInt(10,this.getCreditoFiscal());
        stmt.setInt(11,this.getNotaCredito());
        stmt.setInt(12,this.getNotaDebito());
        stmt.setInt(13,this.getNotaRemision());
        stmt.setInt(14,this.getFacturaExportacion());
        stmt.setInt(15,this.getComprobanteRetencion());
        stmt.setString(16,this.getGranContribuyente());
        stmt.setString(17,this.getTipoInventario());
        stmt.setString(18,this.getImpresorFacturas());
        stmt.setString(19,this.getImpresorTickets());
        stmt.setString(20,this.getPingEquipo());
        stmt.setString(21,this.getEnLinea());
        stmt.setString(22,this.getRango());
        stmt.setString(23,this.getInicial());
        stmt.setString(24,this.getSucursalPropia());
        stmt.setString(25,this.getInicialesDespacho());
        stmt.setDouble(26,this.getBEncargado());
        stmt.setDouble(27,this.getBExcedente());
        stmt.setDouble(28,this.getBVendedor());
        stmt.setDouble(29,this.getBPremio());
        stmt.setDouble(30,this.getBPremioVendedor());
        stmt.setDouble(31,this.getMeta());
        stmt.setString(32,this.getIdEmpleadoEncargado());
        stmt.setDouble(33,this.getIva());
        stmt.setString(34,this.getMostrarSucursales());
        stmt.setString(35,this.getActivo());
        stmt.execute();
        stmt.close();
    }
    
    /**
     * Changes only META in the row matching idSucursal and leaves every other column as stored;
     * only meta and idSucursal need values.
     */
    public void updateMeta(Connection conn,String idUsuario)throws Exception{
        String sql ="UPDATE far_sucursales SET "
                + "META = ? "
                + "WHERE ID_SUCURSAL = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(2, this.getIdSucursal());
        stmt.setDouble(1, this.getMeta());
        stmt.execute();
        stmt.close();
    }
    
    /**
     * Soft-deletes by setting ACTIVO to 'N' in the row of idSucursal. The row stays in the table,
     * and this bean's activo field is not changed.
     */
    public void anular(Connection conn) throws Exception
    {
        String sql = "update far_sucursales set activo = 'N' WHERE ID_SUCURSAL = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1,this.getIdSucursal());
        stmt.execute();
        stmt.close();
    }
    
    /**
     * Removes the row of idSucursal outright, unlike anular, which keeps it and only flags it.
     */
    public void delete(Connection conn) throws Exception
    {
        String sql = "DELETE FROM far_sucursales WHERE ID_SUCURSAL = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1,this.getIdSucursal());
        stmt.execute();
        stmt.close();
    }
    /**
     * Deletes the far_sucursales_ubicaciones rows whose ID_SUCURSAL equals the id argument, bound
     * as a string. It never reads this bean's idSucursal, so the caller must pass the matching id.
     */
    public void deleteAllChilds(Connection conn,String id) throws Exception
    {
        String sqlFarSucursalesUbicaciones = "delete from far_sucursales_ubicaciones where ID_SUCURSAL = ?";
        PreparedStatement stmt = conn.prepareStatement(sqlFarSucursalesUbicaciones);
        stmt.setString(1,id);
        stmt.executeUpdate();
        
        stmt.close();
    }
    
    /**
     * Proposes the next id as the largest ID_SUCURSAL plus one, returned as text: ids 1, 2 and 5
     * give "6". On an empty table MAX is null, so the result is "1". Any exception is printed and
     * "0" is returned, and the finally block closes the result set and statement on both paths.
     */
    public String LoadMaxId(Connection conn){
        Statement stmt = null;
        ResultSet rs = null;
        try{
            stmt = conn.createStatement();
            String sql = "Select max(ID_SUCURSAL) + 1 as max from far_sucursales";
            System.out.println(sql);
            String MaxId = "";
            rs = stmt.executeQuery(sql);
            // An aggregate query without GROUP BY returns exactly one row, so the loop runs once;
            // getString yields null when MAX is null.
            while(rs.next()){
                MaxId = rs.getString("max");
            }
            // Both checks turn a missing maximum into "1", the first id.
            if(MaxId == null){
                MaxId = "1";
            }
            if(MaxId.equals("")){
                MaxId = "1";
            }
            
            rs.close();
            stmt.close();
            return MaxId;
        }catch(Exception e){
            System.out.println(e);
            return "0";
        }finally{
            try{ if(rs != null) rs.close(); }catch(Exception ex){}
            try{ if(stmt != null) stmt.close(); }catch(Exception ex){}
        }
    }
    /**
     * ipConexion, idSucursalWms, colorMarco, colorSeleccion and idCentroCosto are plain properties
     * kept only in memory; none of the SQL in this class reads or writes them.
     */
    public String getIpConexion() {
        return ipConexion;
    }

    public void setIpConexion(String ipConexion) {
        this.ipConexion = ipConexion;
    }

    public String getIdSucursalWms() {
        return idSucursalWms;
    }

    public void setIdSucursalWms(String idSucursalWms) {
        this.idSucursalWms = idSucursalWms;
    }

    public String getColorMarco() {
        return colorMarco;
    }

    public void setColorMarco(String colorMarco) {
        this.colorMarco = colorMarco;
    }

    public String getColorSeleccion() {
        return colorSeleccion;
    }

    public void setColorSeleccion(String colorSeleccion) {
        this.colorSeleccion = colorSeleccion;
    }

    public String getIdCentroCosto() {
        return idCentroCosto;
    }

    public void setIdCentroCosto(String idCentroCosto) {
        this.idCentroCosto = idCentroCosto;
    }

}
