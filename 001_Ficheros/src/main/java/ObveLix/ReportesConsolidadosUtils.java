/*
 * Builds one JasperReports data source from every active branch of the current branch's company,
 * querying each distinct connection address on its own thread. getCollectionDataSource lists the
 * branches, starts one GetDataSource per address, then waits on the hilos map until each thread
 * has marked its branch id true. Each thread builds the report's SQL with loadQuery and lets the
 * bean class picked by nombreReporte append rows to the shared Vector. Once all threads report,
 * the same report name picks the bean's sort before the Vector is wrapped.
 */
package ObveLix;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Reportes.Beans.beanReportesVentasProductos;
import Reportes.Beans.beanReportesVentasProductosConsolidado;
import Reportes.Beans.beansReportesComprasSugeridos;
import Reportes.Beans.beansReportesExistenciasGerencial;
import Reportes.Beans.beansReportesVentasPorFamilias;
import Reportes.Beans.beansReportesVentasPorFamiliasConsolidado;
import Reportes.Beans.beansReportesVentasProductosAnuales;

import Tools.ApplicationMessages;
import Tools.ConnectionTools;
import Tools.GeneralTools;
import Tools.ReportesConstantes;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.util.JRLoader;

public class ReportesConsolidadosUtils 
{
    /**
     * Replaced by the map given to the constructor; its entries are substituted into the report
     * query text by loadQuery.
     */
    private Map<String,Object> parameters=new HashMap<String, Object>();
    // shared with the worker threads, which mark their branch as finished
    private Map<String,Boolean> hilos=new ConcurrentHashMap<String, Boolean>();
    /**
     * Selects both the .jasper file the query is read from and which bean class loads and sorts
     * the rows; a name matching none of the constants yields no rows.
     */
    private String nombreReporte;
    /**
     * Set to true by the wait loop once no entry in hilos is false.
     */
    private boolean procesoCompleto=false;
    /**
     * Connection to the current branch; threads whose branch it already reaches reuse it, and the
     * shown code never closes it.
     */
    private Connection conn;
    
    private ApplicationMessages Ap=new ApplicationMessages();
    private GeneralTools Gt=new GeneralTools();
    
    /**
     * Only stores its arguments; no query runs until getCollectionDataSource is called.
     */
    public ReportesConsolidadosUtils(Connection conn, String nombreReporte,Map<String,Object> parameters)
    {
        this.conn=conn;
        this.parameters=parameters;
        this.nombreReporte=nombreReporte;
    }
    
    public JRBeanCollectionDataSource getCollectionDataSource()
    {
        // Returns one row per distinct PING_EQUIPO among active branches of the company owning
        // FrameMain.IdSucursal, skipping branch 0 and the 'xxx/xxx' address; branches sharing an
        // address collapse into one row with the smallest id and their names joined by commas, so
        // each address is queried once.
        String sql=""
                + "SELECT min(ID_SUCURSAL) as id_sucursal, "
                + "GROUP_CONCAT(NOMBRE_SUCURSAL) AS NOMBRE_SUCURSAL, PING_EQUIPO \n"
                + "FROM far_sucursales \n"
                + "WHERE ID_SUCURSAL <> 0 AND   PING_EQUIPO <> 'xxx/xxx' \n"
                + "and   id_empresa = (select id_empresa from far_sucursales where id_sucursal = "+FrameMain.IdSucursal+")\n"
                + "AND   ACTIVO = 'A' GROUP BY ping_equipo";
        // Filled concurrently by the worker threads; Vector's add is synchronized.
        Vector data = new Vector();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            stmt = conn.prepareStatement(sql);
            rs = stmt.executeQuery();
            while(rs.next())
            {
                GetDataSource getDataSource=new GetDataSource(rs.getString("id_sucursal"),rs.getString("nombre_sucursal"),rs.getString("PING_EQUIPO"),data);
                // Marked false before start, so the thread's later true cannot be overwritten by
                // this put.
                hilos.put(rs.getString("id_sucursal"), false);
                getDataSource.start();
            }
        }
        catch(Exception e)
        {
            // If the branch list query fails, only the threads started so far are tracked; with
            // none, the wait below ends at once and an empty source is returned.
            Ap.GetMessage(e.getMessage(), 1, "");
        }
        finally
        {
            
            if(stmt!=null)
            { try{stmt.close();}catch(Exception e){  Ap.GetMessage(e.getMessage(), 1, "");}};
            if(rs!=null)
            { try{rs.close();}catch(Exception e){  Ap.GetMessage(e.getMessage(), 1, "");}}
        }
        // busy-wait until every branch thread has reported
        while(procesoCompleto==false)
        {
            // Assume done, then any entry still false resets the flag and the scan repeats; each
            // path through GetDataSource.run ends by putting true.
            procesoCompleto=true;
            for(Map.Entry<String,Boolean> entry:hilos.entrySet())
            {
                if(entry.getValue()==false)
                {
                    procesoCompleto=false;
                }
            }
        }
        // Sorting runs only after all threads have finished, since they append in arbitrary order;
        // both annual report names share the same bean sort.
        if(ReportesConstantes.REPORTE_EXISTENCIAS_INVENTARIO_GERENCIAL.equals(nombreReporte))
        {
            beansReportesExistenciasGerencial.ordenarDataSource(data);
        }
        if(ReportesConstantes.REPORTE_VENTAS_PRODUCTOS_ANUALES.equals(nombreReporte))
        {
            beansReportesVentasProductosAnuales.ordenarDataSource(data);
        }
        if(ReportesConstantes.REPORTE_VENTAS_PRODUCTOS_ANUALES_CONSOLIDADO.equals(nombreReporte))
        {
            beansReportesVentasProductosAnuales.ordenarDataSource(data);
        }
        if(ReportesConstantes.REPORTE_VENTAS_PRODUCTOS_DETALLE_PRODUCTO_X_SUCURSAL.equals(nombreReporte))
        {
            beanReportesVentasProductosConsolidado.ordenarDataSource(data);
        }
        if(ReportesConstantes.REPORTE_VENTAS_PRODUCTOS_DETALLE_POR_DOCUMENTO.equals(nombreReporte))
        {
            beanReportesVentasProductos.ordenarDataSource(data);
        }
        if(ReportesConstantes.REPORTE_COMPRAS_SUGERIDOS.equals(nombreReporte))
        {
            beansReportesComprasSugeridos.ordenarDataSource(data);
        }
        if(ReportesConstantes.REPORTE_VENTAS_POR_FAMILIAS.equals(nombreReporte))
        {
            beansReportesVentasPorFamilias.ordenarDataSource(data);
        }
        if(ReportesConstantes.REPORTE_VENTAS_POR_FAMILIAS_CONSOLIDADO.equals(nombreReporte))
        {
            beansReportesVentasPorFamiliasConsolidado.ordenarDataSource(data);
        }
        return new JRBeanCollectionDataSource(data);
    }
    
    /**
     * One worker per connection address: it obtains a connection, builds the query, appends rows
     * through the matching bean's loadTable and marks its id finished in hilos.
     */
    public class GetDataSource extends Thread
    {
        private Connection connSucursal;
        private String ipConexion;
        private String nombreSucursal;
        /**
         * The same Vector as getCollectionDataSource's data, shared by every worker.
         */
        private Vector dataVector;
        private String query;
        private String idSucursal;
        
        public GetDataSource(String idSucursal,String nombreSucursal,String ipConexion,Vector data)
        {
            this.ipConexion=ipConexion;
            dataVector=data;
            this.idSucursal=idSucursal;
            this.nombreSucursal=nombreSucursal;
            
        }
        
        public void run()
        {
            // True when this thread opened its own connection and so must close it; false when it
            // borrows conn.
            boolean bandDesconectar=true;
            try
            {
                // If the outer connection already reaches this branch, it is reused and left open
                // for the caller.
                if(ConnectionTools.esConexionIgual(conn,FrameMain.IdSucursal,idSucursal)==true)
                {                    
                    connSucursal=conn;
                    bandDesconectar=false;
                }
                else
                {
                    connSucursal = LogIn.getcon(ipConexion);
                    bandDesconectar=true;
                }
                // The query is loaded again by each thread from the .jasper file; a load failure
                // or a null parameter value lands in the catch below.
                query=loadQuery(nombreReporte, parameters);
                System.out.println(query);
                // A null connection skips loading but still marks the branch finished so the wait
                // loop can end.
                if(connSucursal!=null)
                {
                    
                    if(ReportesConstantes.REPORTE_VENTAS_POR_FAMILIAS.equals(nombreReporte))
                    {
                        beansReportesVentasPorFamilias.loadTable(connSucursal, query, dataVector); 
                    }
                    if(ReportesConstantes.REPORTE_VENTAS_POR_FAMILIAS_CONSOLIDADO.equals(nombreReporte))
                    {
                        beansReportesVentasPorFamiliasConsolidado.loadTable(connSucursal, query, dataVector); 
                    }
                    if(ReportesConstantes.REPORTE_EXISTENCIAS_INVENTARIO_GERENCIAL.equals(nombreReporte))
                    {
                        beansReportesExistenciasGerencial.loadTable(connSucursal, query, dataVector);  
                    }                    
                    if(ReportesConstantes.REPORTE_VENTAS_PRODUCTOS_ANUALES.equals(nombreReporte))
                    {
                        beansReportesVentasProductosAnuales.loadTable(connSucursal, query, dataVector);  
                    }
                    if(ReportesConstantes.REPORTE_VENTAS_PRODUCTOS_ANUALES_CONSOLIDADO.equals(nombreReporte))
                    {
                        beansReportesVentasProductosAnuales.loadTable(connSucursal, query, dataVector);  
                    }
                    if(ReportesConstantes.REPORTE_VENTAS_PRODUCTOS_DETALLE_POR_DOCUMENTO.equals(nombreReporte))
                    {
                        beanReportesVentasProductos.loadTable(connSucursal, query, dataVector);  
                    }
                    if(ReportesConstantes.REPORTE_VENTAS_PRODUCTOS_DETALLE_PRODUCTO_X_SUCURSAL.equals(nombreReporte))
                    {
                        beanReportesVentasProductosConsolidado.loadTable(connSucursal, query, dataVector);  
                    }
                    if(ReportesConstantes.REPORTE_COMPRAS_SUGERIDOS.equals(nombreReporte))
                    {
                        beansReportesComprasSugeridos.loadTable(connSucursal, query, dataVector);  
                    }
                    // Only a connection opened by this thread is closed; the shared conn stays
                    // open.
                    if(bandDesconectar==true)
                    {
                        connSucursal.close();
                    }
                    System.out.println("Termino....");
                    hilos.put(idSucursal, true);
                }
                else
                {                    
                    hilos.put(idSucursal, true);
                    Ap.GetMessage("Error de conexion a sucursal "+nombreSucursal, 1, "");
                }
            }
            catch(Exception e)
            {
                // On any failure the owned connection is closed, the branch is still marked
                // finished and the error is shown, so the report goes on with the other branches'
                // rows.
                if(bandDesconectar==true && connSucursal!=null)
                { try{connSucursal.close();}catch(Exception ex){ex.printStackTrace();} }
                hilos.put(idSucursal, true);
                Ap.GetMessage("ERROR SUCURSAL "+nombreSucursal+":\n"+e.toString(), 1, "");
                e.printStackTrace();
            }            
        }
        
        
    }
    
    /**
     * Reads the compiled report /Tools/Reportes/<nombreReporte>.jasper from the classpath and
     * returns its query text with the parameters pasted in as plain text. For example, with the
     * entry ID_SUCURSAL→5, both $P!{ID_SUCURSAL} and $P{ID_SUCURSAL} become 5. A null value throws
     * NullPointerException from toString.
     */
    private String loadQuery(String nombreReporte,Map<String,Object> parameters) throws Exception
    {
        JasperReport jasperReport =(JasperReport) JRLoader.loadObject(ReportesConsolidadosUtils.class.getResource("/Tools/Reportes/"+nombreReporte+".jasper"));
        String query=jasperReport.getQuery().getText();
        for(Map.Entry<String, Object> entry:parameters.entrySet())
        {
            query=query.replace("$P!{"+entry.getKey()+"}",entry.getValue().toString());
            query=query.replace("$P{"+entry.getKey()+"}",entry.getValue().toString());
        }
        return query;
    }
}
