/*
 * Works on a date range and a product category in one of two modes chosen by setTipoGeneracion. In
 * mode 1 the button validates the dates and runs the ordenEnvioCargaVentaSucursal report through
 * ReportManager as Excel with both branch ids. In any other mode it queries net units sold per
 * product at the destination branch, hands the rows to the ralviLioNuevo set through
 * setRequisicion, and closes. The branch ids, the mode and, for loading, the requisition and
 * category must be set before the user presses the button.
 */
package Envios;

import Beans.beansCategoriasProductos;

import RalviLio.beanRalviLio;
import RalviLio.ralviLioNuevo;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;

import com.toedter.calendar.JDateChooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

/**
 * Window with two modes. It either exports the sales-based shipment template to Excel, or loads
 * net units sold into a ralviLioNuevo.
 */
public class enviosNuevoCargaPorVenta extends JFrame
{
    private Connection conn;
    private String idSucursalOrigen;
    private String idSucursalDestino;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    /**
     * Defaults to 0, so unless setTipoGeneracion(1) is called the button takes the load path.
     */
    private int tipoGeneracion;
    private ralviLioNuevo requisicion;
    
    private JDateChooser fechaFin;
    private JDateChooser fechaInicio;
    private JComboBox idCategoria;
    private JButton jButton1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    
    
    public enviosNuevoCargaPorVenta(Connection conn)
    {
        this.conn = conn;
        initComponents();
        // Both pickers start on the same date, taken from Gt.ObtenerFecha and parsed with pattern
        // yyyy/MM/dd, so the default range covers a single day.
        this.fechaInicio.setDate(GeneralTools.convertirStringToDate(Gt.ObtenerFecha(-1, conn), "yyyy/MM/dd"));
        this.fechaFin.setDate(GeneralTools.convertirStringToDate(Gt.ObtenerFecha(-1, conn), "yyyy/MM/dd"));
        // The first entry gets the label - Todas -. In both modes the selected item is later cast
        // to beansCategoriasProductos.
        Gt.loadCategoriasProductos(conn, idCategoria, "- Todas -");
        Gt.centerFrame(this);
    }
    private void initComponents()
    {
        this.jPanel1 = new JPanel();
        this.fechaInicio = new JDateChooser();
        this.fechaFin = new JDateChooser();
        this.jLabel1 = new JLabel();
        this.jLabel2 = new JLabel();
        this.idCategoria = new JComboBox();
        this.jLabel3 = new JLabel();
        this.jButton1 = new JButton();

        // Closing releases the frame without ending the
        // application.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        this.jPanel1.setBorder(BorderFactory.createEtchedBorder());

        // This is the display format only. Dates are read back as Date objects and converted with
        // GeneralTools.convertDateToString before use.
        this.fechaInicio.setDateFormatString("dd/MM/yyyy");

        this.fechaFin.setDateFormatString("dd/MM/yyyy");

        this.jLabel1.setText("Fecha Inicio:");
        this.jLabel2.setText("Fecha Fin:");
        this.jLabel3.setText("Categoria:");

        GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                         .addGroup(jPanel1Layout.createSequentialGroup().addContainerGap().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.jLabel1).addComponent(this.jLabel3)).addGap(20, 20, 20).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addGroup(jPanel1Layout.createSequentialGroup().addComponent(this.fechaInicio, GroupLayout.PREFERRED_SIZE, 148, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.jLabel2).addGap(6, 6, 6).addComponent(this.fechaFin, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)).addComponent(this.idCategoria, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap(70, Short.MAX_VALUE)));

        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                       .addGroup(jPanel1Layout.createSequentialGroup().addContainerGap().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(this.jLabel2).addComponent(this.jLabel1).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.fechaFin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(this.fechaInicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.idCategoria, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(this.jLabel3)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        this.jButton1.setText("Generar Plantilla");
        this.jButton1.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    enviosNuevoCargaPorVenta.this.jButton1ActionPerformed(evt);
                }
            });
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(this.jButton1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(this.jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.jButton1, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE).addContainerGap()));

        pack();
    }

    private void jButton1ActionPerformed(ActionEvent evt)
    {
        // Only the exact value 1 selects the report; 0 and every other value load the requisition.
        if (this.tipoGeneracion == 1) {
            generarReporte();
        } else {
            guardarDatosEnRequisicion();
        }
    }
    
    public void generarReporte(){
        
        // Checks run in order and stop at the first failure: missing start, missing end, then
        // start later than end. Equal dates pass because compareTo returns 0, so a one-day range
        // is allowed.
        if (this.fechaInicio.getDate() == null) {
            Ap.getMensajeError("La fecha de inicio no es valida.");
        } else if (this.fechaFin.getDate() == null){
            Ap.getMensajeError("La fecha de fin no es valida.");
        }
        else if (this.fechaInicio.getDate().compareTo(this.fechaFin.getDate()) > 0){
            Ap.getMensajeError("La fecha de inicio no puede ser mayor a la fecha de fin.");
        }
        else{
            // Keys must match the report's parameter names. Both dates go in as strings from
            // convertDateToString, and the category goes in as its id.
            Map<String,Object> map = new HashMap();
            map.put("idSucursalOrigen",this.idSucursalOrigen);
            map.put("idSucursalDestino",this.idSucursalDestino);
            map.put("fechaInicio",GeneralTools.convertDateToString(this.fechaInicio.getDate()));
            map.put("fechaFin",GeneralTools.convertDateToString(this.fechaFin.getDate()));
            map.put("idCategoria",((beansCategoriasProductos)this.idCategoria.getSelectedItem()).getId());
            ReportManager rp = new ReportManager();
            // The extension is set before ExecuteReport so the Excel output uses xls.
            rp.setExtensionExcel("xls");
            rp.ExecuteReport("ordenEnvioCargaVentaSucursal","Excel",map,conn,0,null);
            
        }
        
    }
    
    public void guardarDatosEnRequisicion(){
    // Nets units per product. Each detail row's UNIDADES_VENDIDAS is multiplied by +1 when its
    // operation type has suma 'Si' and by -1 otherwise, so 10 sold and 3 subtracted give 7. Only
    // operations with ESTADO 'A', type mostrar_reportes 'V' and ID_TIPO_DEVOLUCION 1 count. The
    // category is reached through the product's family and then that family's group. BETWEEN
    // includes both end dates, and HAVING drops products whose net is zero or negative.
    String sql = 
        "SELECT b.`ID_PRODUCTO`, \n" +
        "       IFNULL(SUM(b.`UNIDADES_VENDIDAS` * IF((SELECT top.suma FROM far_tipo_operaciones top WHERE top.`ID_TIPO_OPERACION` = a.`ID_TIPO_OPERACION`)='Si',1,-1)),0.00) AS total_unidades_vendidas,\n" +
        "       prod.nombre_producto, "+
        "       ifnull((select sum(inv.existencias-inv.en_pedido) from far_inventarios_diarios inv "+
        "                where inv.id_sucursal = a.id_sucursal "+
        "                and   inv.id_producto = b.id_producto),0) as existencias \n"+
        "	FROM far_operaciones a, far_operaciones_detalle b, far_productos prod, pro_unidades_medidas um, far_productos_familias fam,\n" +
        "	     far_productos_familias grp, far_productos_categorias cat\n" +
        "	WHERE a.`ID_OPERACION` = b.`ID_OPERACION`\n" + 
        "	AND   b.id_producto = prod.id_producto\n" +
        "	AND   prod.id_unidad_medida_venta = um.id_unidad_medida\n" +
        "	AND   prod.id_producto_familia = fam.id_producto_familia\n" +
        "	AND   fam.id_grupo = grp.id_producto_familia\n" +
        "	AND   grp.id_producto_categoria = cat.id_producto_categoria\n" +        
        "	AND   (SELECT top.mostrar_reportes FROM far_tipo_operaciones top WHERE top.`ID_TIPO_OPERACION` = a.`ID_TIPO_OPERACION`) = 'V'\n" +
        "	AND   a.`ID_TIPO_DEVOLUCION` = 1\n" +
        "	AND   a.`ID_SUCURSAL` = ?\n" +    
        "	AND   a.`FECHA_OPERACION` BETWEEN ? AND ?" +    
        "    AND   cat.id_producto_categoria = ? \n" +
        "	AND   a.`ESTADO` = 'A'\n" +
        "	GROUP BY b.`ID_PRODUCTO`\n" +
        "	HAVING total_unidades_vendidas > 0   order by prod.nombre_producto";
    
    PreparedStatement stmt = null;
    ResultSet rs = null;
    ArrayList<beanRalviLio> list = new ArrayList();
    try{
        stmt = conn.prepareStatement(sql);
        // Only the destination branch is bound; idSucursalOrigen plays no part in this mode. A
        // null destination matches no rows, since SQL equality with NULL is never true.
        stmt.setString(1, this.idSucursalDestino);
        stmt.setString(2, GeneralTools.convertDateToString(this.fechaInicio.getDate()));
        stmt.setString(3, GeneralTools.convertDateToString(this.fechaFin.getDate()));
        // The combo is disabled in this mode, so this id is whatever setCategoria or the initial
        // selection left.
        stmt.setString(4, ((beansCategoriasProductos)this.idCategoria.getSelectedItem()).getId());
        rs = stmt.executeQuery();
        // Rows arrive ordered by product name, and the list keeps that order for
        // insertDataColumns.
        while (rs.next()) {
            beanRalviLio bean = new beanRalviLio();
            bean.setIdProducto(rs.getString("id_producto"));
            bean.setNombreProducto(rs.getString("nombre_producto"));                
            bean.setUnidades(rs.getDouble("total_unidades_vendidas"));
            // existencias is the branch's sum of existencias minus en_pedido for the product in
            // far_inventarios_diarios, or 0 when that table has no rows for it.
            bean.setExistenciasActuales(rs.getDouble("existencias"));
            list.add(bean);
        }
    }
    catch (Exception e){
      // Errors are displayed and nothing is handed on. The window stays open.
      Ap.GetMessage(e.getMessage(), 1, "");
      return;
    }finally{
      if (stmt != null) {
        try {
            stmt.close();
        }
        catch (Exception e) {
            Ap.GetMessage(e.getMessage(), 1, "");
            }
        }
        if (rs != null) {
            try {
                rs.close();
            }
            catch (Exception e) {
                Ap.GetMessage(e.getMessage(), 1, "");
            }
        }
    }
    // Runs only when the query succeeded. setRequisicion must have been called first, otherwise this
    // throws a NullPointerException.
    this.requisicion.insertDataColumns(conn, list);
    // Because this comes after insertDataColumns returns, the window closes only once the
    // requisition has received the rows.
    dispose();
    }
    
    public void setCategoria(String idCategoria){
        // Selects the combo entry equal to a bean with this id and an empty name, so matching
        // relies on beansCategoriasProductos equality. On a non-editable combo, Swing leaves the
        // selection unchanged when nothing matches.
        this.idCategoria.setSelectedItem(new beansCategoriasProductos(idCategoria,""));
    }
    
    public void setIdSucursalOrigen(String idSucursalOrigen)
    {
        this.idSucursalOrigen = idSucursalOrigen;
    }
    
    public String getIdSucursalOrigen()
    {
        return this.idSucursalOrigen;
    }
    
    public void setIdSucursalDestino(String idSucursalDestino)
    {
        this.idSucursalDestino = idSucursalDestino;
    }
    
    public String getIdSucursalDestino()
    {
        return this.idSucursalDestino;
    }
    
    public int getTipoGeneracion()
    {
        return this.tipoGeneracion;
    }
    
    public void setTipoGeneracion(int tipoGeneracion)
    {
        this.tipoGeneracion = tipoGeneracion;
        // The user can change the category only in report mode. In load mode the combo stays
        // locked on the category chosen through setCategoria.
        this.idCategoria.setEnabled(tipoGeneracion == 1);
    }
    
    public ralviLioNuevo getRequisicion()
    {
        return this.requisicion;
    }
    
    public void setRequisicion(ralviLioNuevo requisicion)
    {
        this.requisicion = requisicion;
    }
}
