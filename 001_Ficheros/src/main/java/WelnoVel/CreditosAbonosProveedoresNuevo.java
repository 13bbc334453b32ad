/*
 * Builds a window for recording a payment (abono) to one supplier and spreading it over that
 * supplier's open documents and installments. The constructor builds the form and opens the
 * supplier picker; choosing a supplier runs LoadTable, which fills columnsDocumentos with one row
 * per unpaid document or installment. The table model, the amount distribution in
 * txtMonto_keyReleased, the selection total and the save checks all read and write that same list.
 * Saving first validates the form, then GuardarAbonoMaestro writes a header and its detail rows in
 * one transaction. Once a save succeeds, printing sends the new IdAbono and SaldoFinal to a
 * report.
 */
package WelnoVel;

import Beans.beanFormasPago;
import Beans.beansGenericoString;

import EllaVex.beansTipoDocumentos;

import Farmacias.FrameMain;

import Listas.ListaProveedoresOrdenCompraF;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.DateFormatRenderer;
import Tools.GeneralTools;
import Tools.NumberRenderer;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * The window's state (supplier, rows, chosen payment form, saved IdAbono) lives only in its
 * fields, so each payment needs its own instance.
 */
public class CreditosAbonosProveedoresNuevo extends JFrame 
{
    private JPanel jPanel1 = new JPanel();

    /**
     * The selected documents' remaining balance after this payment. btnGuardar_actionPerformed
     * sets it from obtenerSaldoFinal, copies it to parent, and the print action passes it to the
     * report.
     */
    private double  SaldoFinal = 0;
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    /**
     * Set by casting the constructor's Frame argument, so passing any Frame that is not a
     * CreditosAbonos throws ClassCastException during construction.
     */
    private CreditosAbonos parent = null;
    private JLabel jLabel5 = new JLabel();
    private JLabel jLabel6 = new JLabel();
    private SeguridadClase s = new SeguridadClase();
    private JTextField txtIdProveedor = new JTextField();
    private JTextField txtProveedor = new JTextField();
    private JButton btnBuscarProveedor = new JButton();
    private JButton btnSeleccion = new JButton();
    private JComboBox cmbFormaPago = new JComboBox();
    private JTextField txtMonto = new JTextField();
    private JTextField txtRegistro = new JTextField();
    private JTextField txtRef = new JTextField();
    private JComboBox cmbBanco = new JComboBox();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JTable jTable1 = new JTable();
    /**
     * The table's rows, one bean per unpaid document or installment. LoadTable refills it, and
     * every total, the distribution of the amount and the detail inserts read it in list order.
     */
    ArrayList<beanCreditosAbonos> columnsDocumentos = new ArrayList<beanCreditosAbonos>();
    /**
     * Shows columnsDocumentos in six columns: check box, document number, date, amount, balance
     * and payment. Only the check box column can be written.
     */
    TableModel dataModel = new AbstractTableModel() {
        String[] nombreColumns = {"","No.Doc.","Fecha","Monto","Saldo","Abono"}; public int getColumnCount() { return 6; } public int getRowCount() { return columnsDocumentos.size();}
        
        // Maps each column to one bean property. A column outside 0 to 5 returns an empty string.
        public Object getValueAt(int row, int col) {
            beanCreditosAbonos bean = columnsDocumentos.get(row);
            if(col == 0)
                return bean.isSeleccion();
            if(col == 1)
                return bean.getNoDocumento();
            if(col == 2)
                return bean.getFechaOperacion();
            if(col == 3)
                return  bean.getMonto();
            if(col == 4)
                return bean.getSaldo();
            if(col ==5)
                return bean.getAbono();
            return "";
        }
        public String getColumnName(int column){ return nombreColumns[column];}
        // Takes each column's class from the value in the first row, so column 0 is reported as
        // Boolean and JTable draws and edits it as a check box.
        public Class getColumnClass(int c) {return getValueAt(0, c).getClass();}
        // Only the check box column is editable, and only when the user holds option 248 (see the
        // constructor).
        public boolean isCellEditable(int row, int col){
            if( (col==0 )&& permitirSeleccion ){
                return true;
            }else
                return false;
        }
        
        // Always stores the value as the selection flag, whatever the column. It then
        // redistributes the current amount over the new selection through
        // txtMonto_keyReleased(null). Unticking a row therefore passes that row's share on to the
        // next ticked rows.
        public void setValueAt(Object aValue, int row, int column) {
            beanCreditosAbonos bean = columnsDocumentos.get(row);
            bean.setSeleccion(Boolean.parseBoolean(aValue.toString()));
            fireTableCellUpdated(row, column);
            txtMonto_keyReleased(null);
            UpdateTable();
        }
    };
    /**
     * Used for every query here and for the save transaction.
     */
    private Connection conn = null;
    /**
     * Concatenated straight into the header insert as ID_SUCURSAL.
     */
    public String IdSucursal = "0";
    private boolean EsCompra = false;
    GeneralTools Gt = new GeneralTools();
    ApplicationMessages Apm = new ApplicationMessages();
    /**
     * Runs parallel to the cmbBanco items: entry i holds the id of combo item i, and entry 0 is
     * "0" for the blank item that LoadBancos adds first.
     */
    Vector IdBanco = new Vector();
    private Icon guardar = new ImageIcon(getClass().getResource("/Ventas/Imagenes/guardar.png"));
    private Icon printer = new ImageIcon(getClass().getResource("/Ventas/Imagenes/printer.png"));
    private JButton btnGuardar = new JButton();
    private JButton btnImprimir = new JButton();
    private JLabel jLabel7 = new JLabel();
    private JTextField txtTitularRef = new JTextField();
    private JButton jButton4 = new JButton();
    private JButton jButton3 = new JButton();
    private JLabel jLabel25 = new JLabel();
    private JComboBox cajaChica = new JComboBox();
    private JTextField saldoPendiente = new JTextField();
    private JLabel jLabel8 = new JLabel();
    private JLabel jLabel10 = new JLabel();
    private JPanelDatePicker fecha = new JPanelDatePicker("yyyy/MM/dd");
    private JLabel jLabel9 = new JLabel();
    /**
     * Set by GuardarAbonoMaestro and read by the print action, which only becomes enabled after a
     * save completes.
     */
    private int IdAbono;
    /**
     * Set once in the constructor from option 248. isCellEditable and the deselect-all button both
     * depend on it.
     */
    private boolean permitirSeleccion = false;
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JPanel jPanel3 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private JLabel jLabel11 = new JLabel();
    private JTextField noDocumento = new JTextField();

    /**
     * Steps run in a fixed order: date and permission first, then the UI, then data loading, then
     * the ESC handler, and last the supplier picker. An exception during UI building or loading is
     * printed, and the window is still created.
     */
    public CreditosAbonosProveedoresNuevo(Connection conn, String IdSucursal, boolean EsCompra, java.awt.Frame parent)
    {
        this.conn = conn;
        this.parent = (CreditosAbonos)parent;
        this.IdSucursal = IdSucursal;
        this.EsCompra = EsCompra;
        // The default payment date comes from Gt.ObtenerFecha(0, conn) rather than the local
        // clock.
        fecha.setText(Gt.ObtenerFecha(0,conn));
        if(FrameMain.s.ValidarOpcion("248",FrameMain.idUsuario,conn,false,false))
            permitirSeleccion = true;
        try {
            jbInit();
            setResizable(false);
            Gt.centerFrame(this);

            // At this point no supplier has been chosen yet, so LoadTable only sets up the table
            // and shows 0 pending. The real load runs after the picker closes.
            LoadTable();
            // The petty-cash list is loaded through FrameMain's connection and branch, not the
            // conn and IdSucursal passed to this constructor.
            Gt.loadCajaChicaAbiertasPorSucural(FrameMain.conn, FrameMain.IdSucursal, cajaChica, "-- Elija una Opcion --");
            // cmbFormaPago_actionPerformed, btnGuardar_actionPerformed and GuardarAbonoMaestro all
            // cast this combo's items to beanFormasPago.
            Gt.loadFormasPagoParaAbonosCxP(conn,cmbFormaPago);
            LoadBancos();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        setIconImage(GeneralTools.iconoWifin);
        // Cierra la ventana al soltar ESC
        KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        // The dispatcher sees keys for the whole application, so the isActive check limits ESC to
        // closing this window. Returning false lets the key go on to normal processing.
        final KeyEventDispatcher escape = new KeyEventDispatcher(){
            public boolean dispatchKeyEvent(KeyEvent ke) {
                if(isActive() && ke.getKeyCode() == KeyEvent.VK_ESCAPE && ke.getID() == KeyEvent.KEY_RELEASED)
                    dispose();
                return false;
            }
        };
        kfm.addKeyEventDispatcher(escape);
        // The dispatcher is removed on both closing and closed, so a window that is only hidden
        // does not keep reacting to ESC.
        this.addWindowListener(new WindowAdapter()
        {
            // Closing only hides the window (a new one opens each time): released there too.
            public void windowClosing(WindowEvent e)
            {
                kfm.removeKeyEventDispatcher(escape);
            }
            public void windowClosed(WindowEvent e)
            {
                kfm.removeKeyEventDispatcher(escape);
            }
        });
        // Opens the supplier picker as soon as the window is built, which leads into
        // jButton1_actionPerformed and the first real LoadTable.
        btnBuscarProveedor.doClick();
    }

    /**
     * Does nothing to the rows while txtProveedor is empty, so pending then shows 0.00 and the
     * current rows stay. Otherwise it replaces every row with the supplier's unpaid items that
     * match the noDocumento filter.
     */
    private void LoadTable()
    {
        double total = 0.0;
        if(txtProveedor.getText().length() > 0)
        {
            try
            {
                String filtro = noDocumento.getText();
                String sql = "SELECt a.ID_TIPO_OPERACION,a.ID_OPERACION,a.FECHA_OPERACION, d.SIGLAS,a.TOTAL_CON_IVA  AS TOTAL ,d.NOMBRE_TIPO_OPERACION,";
                // With configuration 20 on, operation type 10 is multiplied by -1 so its balance
                // counts against the totals. Otherwise the balance from obtenerSaldoDocumento is
                // used as is.
                if(Gt.validarConfiguracion(conn,"20"))
                    sql +=" IF(d.ID_TIPO_OPERACION = 10 , -1 , 1) * obtenerSaldoDocumento (a.ID_OPERACION) AS SALDO, ";
                else
                     sql +="obtenerSaldoDocumento(a.ID_OPERACION) AS SALDO, ";
                sql +="c.NOMBRE_PROVEEDOR,a.FACTURA_PROVEEDOR,CASE a.PAGADO WHEN 'S' THEN 'Si' ELSE 'No' END AS ESTADOFAC,0 as no_cuota, null as id_operacion_cuota " +
                    "FROM far_operaciones a, far_proveedores c , far_tipo_operaciones d, far_formas_pago e WHERE a.ID_PROVEEDOR = c.ID_PROVEEDOR AND a.ID_TIPO_OPERACION = d.ID_TIPO_OPERACION and a.id_forma_pago = e.id_forma_pago ";
                
                // With configuration 20 on, type 10 is listed next to the 'C' report types.
                // Otherwise only 'C' types are listed, and documents that have an
                // id_operacion_devolucion are dropped.
                if(Gt.validarConfiguracion(conn,"20"))
                    sql += "and (d.mostrar_reportes = 'C' || d.ID_TIPO_OPERACION = 10 )";
                else
                    sql +="and d.mostrar_reportes = 'C'  AND a.id_operacion_devolucion is null ";
               
               // The first branch lists whole documents whose payment form has no installments
               // (n_cuotas null). The second lists each unpaid installment of documents whose form
               // has installments, using the due date, the installment amount and a number ending
               // in " #n". Both branches need active operations and the same supplier id.
               sql += " and e.n_cuotas is null AND a.ESTADO = 'A' and a.PAGADO = 'N' AND e.aplicar_proveedor = 'Si' AND a.ID_PROVEEDOR <> 0 AND c.id_proveedor=? "+
                   (filtro.length() > 0 ? "AND (a.FACTURA_PROVEEDOR like ? or concat(d.SIGLAS,' ',a.FACTURA_PROVEEDOR) like ?)" : "")+
                    "union all " +
                    "SELECt a.ID_TIPO_OPERACION,a.ID_OPERACION,f.FECHA_VENCIMIENTO, d.SIGLAS,f.MONTO_CUOTA  AS TOTAL ,d.NOMBRE_TIPO_OPERACION,obtenerSaldoDocumentoCuota(a.ID_OPERACION, f.no_cuota) AS SALDO, c.NOMBRE_PROVEEDOR,CONCAT(a.FACTURA_PROVEEDOR, ' #',f.no_cuota),CASE a.PAGADO WHEN 'S' THEN 'Si' ELSE 'No' END AS ESTADOFAC,f.no_cuota, f.id_operacion_cuota " +
                    "FROM far_operaciones a, far_proveedores c , far_tipo_operaciones d, far_formas_pago e, far_operaciones_cuotas f WHERE a.ID_PROVEEDOR = c.ID_PROVEEDOR AND a.ID_TIPO_OPERACION = d.ID_TIPO_OPERACION and a.id_forma_pago = e.id_forma_pago and a.id_operacion = f.id_operacion and d.mostrar_reportes = 'C' AND a.id_operacion_devolucion is null and e.n_cuotas is not null AND a.ESTADO = 'A' and f.PAGADA = 'N' AND a.ID_PROVEEDOR <> 0 AND c.id_proveedor=? "+
                    (filtro.length() > 0 ? "AND (a.FACTURA_PROVEEDOR like ? or concat(d.SIGLAS,' ',a.FACTURA_PROVEEDOR) like ?) " : "");
                // Keeps each document's installments together and in installment order, which is
                // the order txtMonto_keyReleased fills them.
                sql += " ORDER BY ID_OPERACION ASC, no_cuota ";
                System.out.println(sql);
                PreparedStatement stmt = conn.prepareStatement(sql);
                String idProveedor = txtIdProveedor.getText();
                String patron = "%" + filtro + "%";
                // Parameters must follow the placeholder order: supplier, the two patterns,
                // supplier, the two patterns again. For example, filter "123" binds 6 parameters,
                // with "%123%" as each pattern; an empty filter binds only the 2 supplier ids.
                int p = 1;
                stmt.setString(p++, idProveedor);
                if(filtro.length() > 0)
                {
                    stmt.setString(p++, patron);
                    stmt.setString(p++, patron);
                }
                stmt.setString(p++, idProveedor);
                if(filtro.length() > 0)
                {
                    stmt.setString(p++, patron);
                    stmt.setString(p++, patron);
                }
                ResultSet rs = stmt.executeQuery();
                // The list is cleared only once the query has run, so an SQLException leaves the
                // earlier rows in place.
                columnsDocumentos.clear();
                while(rs.next())
                {
                    beanCreditosAbonos bean = new beanCreditosAbonos();
                    // Every loaded row starts ticked, so a typed amount flows through all
                    // documents in order until rows are unticked.
                    bean.setSeleccion(true);
                    bean.setNoDocumento(rs.getString("siglas")+" "+rs.getString("factura_proveedor"));

                    bean.setFechaOperacion(rs.getDate("FECHA_OPERACION"));
                    bean.setMonto(Gt.round(rs.getDouble("TOTAL"),2));
                    bean.setSaldo(Gt.round(rs.getDouble("SALDO"),2));
                    bean.setAbono(0.0);
                    bean.setIdOperacion(rs.getLong("id_operacion"));

                    // Null for whole documents. GuardarAbonoDetalle concatenates this value into
                    // its SQL, and Java turns a null String into the text null, which the database
                    // reads as SQL NULL.
                    bean.setIdOperacionCuota(rs.getString("id_operacion_cuota"));

                    columnsDocumentos.add(bean);
                    // The pending total adds the unrounded SALDO, while each bean keeps it rounded
                    // to 2 decimals.
                    total += rs.getDouble("SALDO");
                }
                rs.close();
                stmt.close();
            }
            catch(SQLException e)
            {
                System.out.println(e);
            }
        }
        saldoPendiente.setText(GeneralTools.FormatValue("#.##", total));
        
        // setModel rebuilds the table's columns from the model, which drops any widths and
        // renderers set earlier. That is why this method and UpdateTable set them all again every
        // time.
        jTable1.setModel(dataModel);
        jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(30);
        jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(95);
        jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(70);
        jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(105);
        jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(105);
        jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(105);
        jTable1.setRowHeight(20);
        jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setHorizontalAlignment(SwingConstants.CENTER);
        DefaultTableCellRenderer rendererRight = new DefaultTableCellRenderer();
        rendererRight.setHorizontalAlignment(SwingConstants.RIGHT);

        // This centered, bold renderer is installed only as the header renderer.
        renderer.setBackground( new Color(224,223,227) );
        renderer.setFont(new Font("Verdana", Font.BOLD, 11));
        renderer.setBorder(jTable1.getBorder());
        JTableHeader tj = jTable1.getTableHeader() ;
        tj.setDefaultRenderer( renderer ) ;

        //          Para los campos de monto,saldo,abono
        jTable1.getColumn(jTable1.getColumnName(3)).setCellRenderer(rendererRight);
        jTable1.getColumn(jTable1.getColumnName(4)).setCellRenderer(rendererRight);
        jTable1.getColumn(jTable1.getColumnName(5)).setCellRenderer(rendererRight);
        //        para mostrar la fecha con formato
        jTable1.getColumn(jTable1.getColumnName(2)).setCellRenderer(new DateFormatRenderer());
        jTable1.clearSelection();
        
    // Refreshes the selection total shown on btnSeleccion for the new rows.
    calcularSeleccion();}

    /**
     * Redraws the rows after payments or selections change. Unlike LoadTable, it shows the three
     * money columns with the currency renderer from NumberRenderer.
     */
    private void UpdateTable()
    {
        jTable1.setModel(dataModel);
        jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(30);
        jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(95);
        jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(70);
        jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(105);
        jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(105);
        jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(105);
        jTable1.setRowHeight(20);
        jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jTable1.getColumn(jTable1.getColumnName(3)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
        jTable1.getColumn(jTable1.getColumnName(4)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
        jTable1.getColumn(jTable1.getColumnName(5)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
        jTable1.clearSelection();
        
}

    /**
     * The leading blank item with id "0" is what btnGuardar_actionPerformed rejects when a bank is
     * required.
     */
    private void LoadBancos()
    {
        cmbBanco.addItem("");
        IdBanco.addElement("0");
        String sql = "SELECT id_banco,nombre_banco FROM far_bancos wHERE id_banco<>0";
        try
        {
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while(rs.next())
            {
                IdBanco.addElement(rs.getString("id_banco"));
                cmbBanco.addItem(rs.getString("nombre_banco"));
            }
            rs.close();
            stmt.close();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Inserts the header with a newly generated ID_ABONO, then one detail row per document paid,
     * then lets cancelarDocumentosPagados settle the documents, all in one transaction. Save is
     * disabled and print enabled only when all of this completes; an exception undoes all of it.
     */
    private void GuardarAbonoMaestro(String idCierre)
    {
        // The id is generated before the transaction starts, using Gt.GenerarCodigo on the table's
        // ID_ABONO column.
        IdAbono = Gt.GenerarCodigo(conn,"ID_ABONO","far_operaciones_abonos_maestro");
        // Index 0 (the blank bank) yields "0".
        String Banco = IdBanco.get(cmbBanco.getSelectedIndex()).toString();
        // ES_COMPRA is always 'Si' and ID_CLIENTE always 0. Petty cash becomes null when index 0
        // is selected. A null idCierre, which means the form is not "1", is concatenated as null.
        String sql = "insert into far_operaciones_abonos_maestro(ID_ABONO,ID_SUCURSAL,ID_CLIENTE,ID_PROVEEDOR,ES_COMPRA,FECHA_ABONO,MONTO,ID_FORMA_PAGO,ID_BANCO,NUMERO_REFERENCIA,TITULAR_REFERENCIA,COMENTARIO,ID_USUARIO,id_caja_chica, id_cierre_caja) " +
            "values("+IdAbono+","+IdSucursal+",0,?,'Si',?,?,"+
            ((beanFormasPago)cmbFormaPago.getSelectedItem()).getIdFormaPago()+","+Banco+",?,?,'',?,"+((cajaChica.getSelectedIndex() == 0 ) ? "null" : ((beansGenericoString)cajaChica.getSelectedItem()).getId())+ "," + idCierre + ")";
        try
        {
            Gt.START_TRANSACTION();
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, txtIdProveedor.getText());
            stmt.setString(2, fecha.getText());
            // Thousands separators are removed, so "1,250.50" is stored as 1250.50.
            stmt.setString(3, txtMonto.getText().replaceAll(",", ""));
            stmt.setString(4, txtRef.getText());
            stmt.setString(5, txtTitularRef.getText());
            stmt.setString(6, String.valueOf(FrameMain.idUsuario));

            stmt.execute();
            stmt.close();
            GuardarAbonoDetalle(IdAbono);
            // Runs after the detail rows are inserted, inside the same transaction.
            Gt.cancelarDocumentosPagados(conn,IdAbono,true,FrameMain.idUsuario);
            Gt.COMMIT();
            btnGuardar.setEnabled(false);
            btnImprimir.setEnabled(true);
        }
        catch(Exception ex)
        {
            // Undoes the header and any detail rows already inserted, then shows the error with
            // message type 3.
            Gt.ROLLBACK();
            Apm.GetMessage(ex.toString(), 3, "Error");
            ex.printStackTrace();
        }
    }

    /**
     * One row per document or installment whose abono is not zero. A failing insert stops the loop
     * and reaches GuardarAbonoMaestro, which undoes the payment.
     */
    private void GuardarAbonoDetalle(int IdAbono) throws Exception
    {
        int j = 0;
        for(int i=0;i<columnsDocumentos.size();i++)
        {
            beanCreditosAbonos bean = columnsDocumentos.get(i);
            // Rows with a zero payment are skipped. This includes every unticked row, because
            // txtMonto_keyReleased sets their payment to 0.
            if(bean.getAbono() != 0)
            {
                // The payment amount goes in as a quoted literal, and the installment id goes in
                // as is, so whole documents get NULL there.
                String sql = "insert into far_operaciones_abonos(ID_OPERACION,ID_ABONO,MONTO,ID_OPERACION_CUOTA) values("+bean.getIdOperacion()+","+IdAbono+",'"+bean.getAbono()+"',"+bean.getIdOperacionCuota()+")";
                try
                {
                    Statement stmt = conn.createStatement();
                    stmt.execute(sql);
                    stmt.close();
                }
                catch(Exception ex)
                {
                    throw ex;
                }
            }
            j++;
        }
    }

    private void jbInit() throws Exception
    {
        // The content pane uses absolute bounds, while jPanel1 and the filter panel use XYLayout
        // constraints.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(550, 583));
        this.setTitle("Nuevo Abono");
        this.addWindowListener(new WindowAdapter()
        {
            public void windowActivated(WindowEvent e)
            {
                this_windowActivated(e);
            }
        });
        jPanel1.setBounds(new Rectangle(5, 5, 535, 185));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jLabel1.setText("Proveedor:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("Forma Pago:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel3.setText("Monto:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel4.setText("Registro:");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel5.setText("Referencia:");
        jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel6.setText("Banco:");
        jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Read-only, so the supplier picker is the only way to fill it. LoadTable checks it before
        // querying.
        txtProveedor.setEditable(false);
        txtProveedor.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnBuscarProveedor.setText("...");
        btnBuscarProveedor.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnSeleccion.setText("0.00");
        btnSeleccion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnSeleccion.setHorizontalAlignment(SwingConstants.RIGHT);
        btnSeleccion.setMargin(new Insets(1, 1, 1, 1));
        btnSeleccion.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnSeleccion_actionPerformed(e);
            }
        });
        btnBuscarProveedor.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton1_actionPerformed(e);
            }
        });
        cmbFormaPago.setFont(new Font("Tahoma", Font.PLAIN, 13));
        cmbFormaPago.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cmbFormaPago_actionPerformed(e);
            }
        });
        cmbFormaPago.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                cmbFormaPago_keyReleased(e);
            }
        });
        txtMonto.setFont(new Font("Tahoma", Font.PLAIN, 13));
        txtMonto.setHorizontalAlignment(SwingConstants.RIGHT);
        txtMonto.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                txtMonto_keyReleased(e);
            }
        });
        txtRegistro.setFont(new Font("Tahoma", Font.PLAIN, 13));
        txtRegistro.setEditable(false);
        txtRef.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // The reference, bank and holder fields start locked. cmbFormaPago_actionPerformed unlocks
        // them based on the chosen payment form.
        txtRef.setEditable(false);
        txtRef.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                txtRef_keyReleased(e);
            }
        });
        cmbBanco.setFont(new Font("Tahoma", Font.PLAIN, 13));
        cmbBanco.setEnabled(false);
        cmbBanco.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                cmbBanco_keyReleased(e);
            }
        });
        jScrollPane1.setBounds(new Rectangle(5, 260, 535, 220));
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jPanel2.setBounds(new Rectangle(275, 485, 265, 70));

        jPanel2.setLayout(xYLayout2);
        jPanel2.setBorder(BorderFactory.createLineBorder(SystemColor.windowText,1));
        fecha.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        fecha.setLabelPreferedSize(new Dimension(0, 0));
        fecha.setToolTipText("Formato (yyyy/mm/dd)");
        // The date text cannot be typed into, so it changes only through the date picker.
        fecha.setTextFieldEditable(false);
        jLabel9.setText("Fecha:");
        jLabel9.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jTabbedPane1.setBounds(new Rectangle(5, 190, 535, 65));
        jPanel3.setLayout(xYLayout3);
        jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jLabel11.setText("No.Documento:");
        jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
        noDocumento.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel1.add(jLabel9, new XYConstraints(8, 8, 70, 15));
        jPanel1.add(jLabel8, new XYConstraints(348, 108, 55, 15));
        jPanel1.add(jLabel10, new XYConstraints(347, 128, 63, 24));
        jPanel1.add(saldoPendiente, new XYConstraints(408, 103, 95, 20));
        jPanel1.add(cajaChica, new XYConstraints(88, 153, 245, 20));
        jPanel1.add(jLabel25, new XYConstraints(8, 158, 100, 15));
        jPanel1.add(txtTitularRef, new XYConstraints(88, 128, 245, 20));
        jPanel1.add(fecha, new XYConstraints(88, 3, 110, 20));
        jPanel1.add(jLabel7, new XYConstraints(8, 133, 75, 15));
        jPanel1.add(cmbBanco, new XYConstraints(88, 78, 245, 20));
        jPanel1.add(txtRef, new XYConstraints(88, 103, 245, 20));
        jPanel1.add(txtRegistro, new XYConstraints(408, 53, 95, 20));
        jPanel1.add(txtMonto, new XYConstraints(408, 78, 95, 20));
        jPanel1.add(cmbFormaPago, new XYConstraints(88, 53, 245, 20));
        jPanel1.add(txtProveedor, new XYConstraints(88, 28, 415, 20));
        jPanel1.add(jLabel6, new XYConstraints(8, 83, 75, 15));
        jPanel1.add(jLabel5, new XYConstraints(8, 108, 75, 15));
        jPanel1.add(jLabel4, new XYConstraints(348, 58, 75, 15));
        jPanel1.add(jLabel3, new XYConstraints(348, 83, 75, 15));
        jPanel1.add(jLabel2, new XYConstraints(8, 58, 75, 15));
        jPanel1.add(jLabel1, new XYConstraints(8, 33, 70, 15));
        jPanel1.add(btnBuscarProveedor, new XYConstraints(503, 28, 25, 20));
        jPanel1.add(btnSeleccion, new XYConstraints(407, 131, 97, 21));
        jPanel3.add(noDocumento, new XYConstraints(105, 5, 230, 20));
        noDocumento.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                noDocumento_keyReleased(e);
            }
        });
        jPanel3.add(jLabel11, new XYConstraints(5, 10, 90, 15));
        jTabbedPane1.addTab("Filtros", jPanel3);
        this.getContentPane().add(jTabbedPane1, null);
        this.getContentPane().add(jButton3, null);
        this.getContentPane().add(jButton4, null);
        this.getContentPane().add(jPanel2, null);
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jScrollPane1, null);
        this.getContentPane().add(jPanel1, null);
        this.getContentPane().add(btnGuardar, null);
        this.getContentPane().add(btnImprimir, null);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        btnGuardar.setText("Guardar");
        btnGuardar.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnGuardar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnGuardar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnGuardar.setMargin(new Insets(2, 2, 2, 2));
        btnGuardar.setIcon(guardar);
        btnGuardar.setBounds(new Rectangle(5, 485, 60, 70));
        btnGuardar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnGuardar_actionPerformed(e);
            }
        });
        btnImprimir.setText("Imprimir");
        btnImprimir.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnImprimir.setHorizontalTextPosition(SwingConstants.CENTER);
        btnImprimir.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnImprimir.setMargin(new Insets(2, 2, 2, 2));
        btnImprimir.setIcon(printer);
        // Stays disabled until GuardarAbonoMaestro commits, which means the report always has a
        // saved IdAbono.
        btnImprimir.setEnabled(false);
        btnImprimir.setBounds(new Rectangle(70, 485, 60, 70));
        btnImprimir.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                btnImprimir_actionPerformed(e);
            }
        });
        jLabel7.setText("Titular:");
        jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
        txtTitularRef.setFont(new Font("Tahoma", Font.PLAIN, 13));
        txtTitularRef.setEditable(false);
        txtTitularRef.addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                txtTitularRef_keyReleased(e);
            }
        });
        jButton4.setText(Gt.underlineString("Desel<br>Todas",1));
                            jButton4.setFont(new Font("Tahoma", Font.PLAIN, 13));
                            jButton4.setMargin(new Insets(1, 2, 1, 2));
                                    jButton4.setBounds(new Rectangle(205, 485, 65, 70));
                                            jButton4.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
                           jButton4_actionPerformed(e);
                }
        });
        jButton3.setText(Gt.underlineString("Selecc<br>Todas",1));
                jButton3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton3.setMargin(new Insets(1, 2, 1, 2));
                jButton3.setBounds(new Rectangle(135, 485, 65, 70));
                    jButton3.addActionListener(new ActionListener() {
                       public void actionPerformed(ActionEvent e) {
                             jButton3_actionPerformed(e);
                }
        });
        jLabel25.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel25.setText("Caja Chica:");
        cajaChica.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Enabled only when payment form "10" is chosen (see cmbFormaPago_actionPerformed).
        cajaChica.setEnabled(false);
        saldoPendiente.setFont(new Font("Tahoma", Font.PLAIN, 13));
        saldoPendiente.setEditable(false);
        saldoPendiente.setText("0.00");
        saldoPendiente.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel8.setText("Saldo P.:");
        jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel10.setText("Selección:");
        jLabel10.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnSeleccion.setModel(new DefaultButtonModel());
        // setValueAt redistributes the amount but does not refresh btnSeleccion, so this click
        // listener updates the selection total after a check box is toggled.
        jTable1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt)
            {
                calcularSeleccion();
            }
        });
}

/**
 * Adds up the balance of the ticked rows and shows it on btnSeleccion. For example, ticked
 * balances of 100.00 and 250.50 show "350.50". Under configuration 20, a negative type 10 balance
 * lowers the sum.
 */
private void calcularSeleccion(){
    double monto = 0;
    for(int i=0;i<columnsDocumentos.size();i++)
    {
        beanCreditosAbonos bean = columnsDocumentos.get(i);
        if(bean.isSeleccion())
            monto += bean.getSaldo();
    }
    btnSeleccion.setText(""+GeneralTools.FormatValue("#,###.00", monto));
}

/**
 * The picker writes the supplier id and name into txtIdProveedor and txtProveedor, and four
 * throwaway text fields take its other outputs. The table is then reloaded for that supplier, and
 * focus moves to the payment form.
 */
private void jButton1_actionPerformed(ActionEvent e)
{
    ListaProveedoresOrdenCompraF lpocf = new ListaProveedoresOrdenCompraF(this, "Lista Proveedores", true, conn, txtIdProveedor, txtProveedor, new JTextField(), new JTextField(), new JTextField(), new JTextField());
    lpocf.setVisible(true);
    LoadTable();
cmbFormaPago.grabFocus();}

private void this_windowActivated(WindowEvent e)
{}

/**
 * Fills the ticked rows in list order, giving each the smaller of its balance and what is left of
 * the amount. Text that fails IsCurrency counts as 0, which clears every payment. Example: amount
 * 300 over balances 100, 250 and 80 gives 100, 200 and 0. Any amount above the ticked total is not
 * assigned, so validarMontos will then block the save.
 */
private void txtMonto_keyReleased(KeyEvent e)
{
    // e is null when the method is called to redistribute without a key
    // press.
    if(e != null && e.getKeyCode() == KeyEvent.VK_ENTER)
        btnGuardar.grabFocus();
    Double Monto = 0.0;
    if(!Gt.IsCurrency(txtMonto.getText().replaceAll(",", "")))
        Monto = 0.0;
    else
        Monto = Gt.round(GeneralTools.stringToDouble(txtMonto),2);
    for(int i=0;i<columnsDocumentos.size();i++)
    {
        beanCreditosAbonos bean = columnsDocumentos.get(i);
        // Unticked rows always get 0 and do not use up any of the amount.
        if(bean.isSeleccion())
        {
            // Only part of the remaining amount fits in this balance, so the row is paid in full
            // and the rest moves on. With a negative balance the rest grows: 100 over a balance of
            // -20 leaves 120 for the next rows.
            if(Monto > bean.getSaldo())
            {
                Double RestaMonto = Monto;
                Monto = bean.getSaldo();
                bean.setAbono(Gt.round(Monto,2));
                Double m = RestaMonto - Monto;
                if(m <= 0)
                    Monto = 0.0;
                else
                    Monto = m;
            } else
            {
                bean.setAbono(Gt.round(Monto,2));
                Monto = 0.0;
            }
        } else
        {
            bean.setAbono(0.0);
        }
        UpdateTable();
    }

}

/**
 * Checks run in order, and each failure shows a message and stops the save: supplier, payment
 * form, amount format, bank data, reference, payment total, date, and open cash register.
 */
private void btnGuardar_actionPerformed(ActionEvent e)
{
    if(txtProveedor.getText().length() == 0)
    {
        Apm.GetMessage("Debe completar el campo Proveedor!", 1, "Error");
        return;
    }
    // Index 0 counts as no payment form chosen.
    if(cmbFormaPago.getSelectedIndex() == 0)
    {
        Apm.GetMessage("Debe seleccionar una forma de pago!", 1, "Error");
        return;
    }
    if(txtMonto.getText().length() == 0)
    {
        Apm.GetMessage("Debe completar el campo Monto!", 1, "Error");
        return;
    }
    if(!Gt.IsCurrency(txtMonto.getText().replaceAll(",", "")))
    {
        Apm.GetMessage("El campo Monto no es valido!", 1, "Error");
        return;
    }
     // Bank, reference and holder are required only when the chosen form asks for bank data, which
     // is the case that enables cmbBanco.
     if(cmbBanco.isEnabled())
     {
            if(cmbBanco.getSelectedIndex() == 0)
            {
                Apm.GetMessage("Debe de selecconar el banco.", 1, "");
                return;
            }
            if(txtRef.getText().length() == 0)
            {
                Apm.GetMessage("Debe de digitar la referecia.", 1, "");
                return;
            }

            if(txtTitularRef.getText().length() == 0)
            {
                Apm.GetMessage("Debe de digitar el titular.", 1, "");
                return;
            }
     }

     // Forms linked to a bank account need a reference even when the bank combo is off.
     if(((beanFormasPago)cmbFormaPago.getSelectedItem()).getIdCuentaBancaria() != null && txtRef.getText().length() == 0)
     {
                Apm.GetMessage("Debe de digitar el no. de referencia.", 1, "");
                return;
     }

    // true means the typed amount differs from the sum of the row payments, for example when it is
    // larger than the ticked balances.
    if(validarMontos())
    {
        Apm.GetMessage("El valor del monto no es igual a la suma de los abonos de los documento.", 1, "");
        return;
    }

    // A difference above 15 or below 0 asks for confirmation, with the messages calling these
    // dates too far in the past and in the future. Declining stops the save.
    int dif = Gt.obtenerDiasDiferencia(Gt.ObtenerFecha(0,conn), fecha.getText(), conn);
    if(dif > 15 && !Apm.GetMessage("La fecha selecionada del abono es menor a 15 dias de la fecha actual, esta seguro de continuar?", 4, ""))
        return;
    if(dif < 0 && !Apm.GetMessage("La fecha selecionada del abono es mayor a la fecha actual, esta seguro de continuar?", 4, ""))
        return;

    String idCierre = null;
    // Form "1" needs an open cash closing for the branch. A result of "0" from loadCierreCaja
    // stops the save.
    if(((beanFormasPago)cmbFormaPago.getSelectedItem()).getIdFormaPago().equals("1")) {
        idCierre = Gt.loadCierreCaja(conn,FrameMain.IdSucursal);
        if(idCierre.equals("0"))
        {
            FrameMain.Ap.GetMessage("No ha aperturado caja para este usuario: "+FrameMain.idUsuario,1,"");
            return;
        }
    }

    // Computed and copied to parent before GuardarAbonoMaestro runs.
    SaldoFinal = obtenerSaldoFinal();
    parent.SaldoFinal = SaldoFinal;
    GuardarAbonoMaestro(idCierre);
}

/**
 * Payment forms that ask for bank data unlock bank, reference and holder. Forms linked to a bank
 * account unlock only the reference. All other forms lock all three.
 */
private void cmbFormaPago_actionPerformed(ActionEvent e)
{
    try{
        if(cmbFormaPago.getSelectedIndex() >= 0)
        {
            if(((beanFormasPago)cmbFormaPago.getSelectedItem()).getPedirDatosBanco().equals("Si"))
            {
                cmbBanco.setEnabled(true);
                txtRef.setEditable(true);
                txtTitularRef.setEditable(true);
            }
            else if(((beanFormasPago)cmbFormaPago.getSelectedItem()).getIdCuentaBancaria() != null)
            {
                    cmbBanco.setEnabled(false);
                    txtRef.setEditable(true);
                    txtTitularRef.setEditable(false);
            }
            else
            {
                cmbBanco.setEnabled(false);
                txtRef.setEditable(false);
                txtTitularRef.setEditable(false);
            }
        }

        // Every change of form resets petty cash to index 0, so a choice made under form "10" does
        // not carry over to another form.
        if(cajaChica.getItemCount()> 0)
        {
                System.out.println(((beanFormasPago)cmbFormaPago.getSelectedItem()).getIdFormaPago());
                if("10".equals(((beanFormasPago)cmbFormaPago.getSelectedItem()).getIdFormaPago()))
                {
                    cajaChica.setEnabled(true);
                    cajaChica.setSelectedIndex(0);
                }
                else
                {
                    cajaChica.setEnabled(false);
                    cajaChica.setSelectedIndex(0);
                }
        
        }

    }catch(Exception ex){}
}

/**
 * Compares both values after formatting each with "#.##", so differences smaller than a cent do
 * not count. For example, 350.5 and 350.499999 both become "350.5" and the method returns false.
 */
private boolean validarMontos()
{
    double montoTotal = 0;
    for(int i=0; i< columnsDocumentos.size(); i++)
    {
        montoTotal += columnsDocumentos.get(i).getAbono();
    }
    
    System.out.println("Total: "+GeneralTools.FormatValue("#.##", Double.parseDouble(txtMonto.getText().replaceAll(",", ""))));
    System.out.println("Suma: "+GeneralTools.FormatValue("#.##", montoTotal));
    if(!(GeneralTools.FormatValue("#.##", Double.parseDouble(txtMonto.getText().replaceAll(",", ""))).equals(GeneralTools.FormatValue("#.##", montoTotal))))
        return true;
    else
        return false;
}

/**
 * Subtracts all payments from the total balance of the ticked rows. For example, ticked balances
 * of 100 and 250 with an amount of 300 leave 50.
 */
private double obtenerSaldoFinal()
{
    double montoTotal = 0;
    double SaldoTotal = 0;
    for(int i=0; i< columnsDocumentos.size(); i++)
    {
        montoTotal += columnsDocumentos.get(i).getAbono();
        if(columnsDocumentos.get(i).isSeleccion())
            SaldoTotal += columnsDocumentos.get(i).getSaldo();
    }

    return (SaldoTotal - montoTotal);
}

/**
 * Only unticks rows whose check box is editable, so without option 248 nothing changes. Each
 * JTable.setValueAt goes through the model, which redistributes the amount.
 */
private void jButton4_actionPerformed(ActionEvent e)
{
    for(int i=0;i<jTable1.getRowCount() ;i++)
    {
        if(jTable1.isCellEditable(i, 0))
            jTable1.setValueAt(false, i, 0);
    }
    calcularSeleccion();}

/**
 * JTable.setValueAt does not check isCellEditable, so this ticks every row even without option
 * 248, redistributing the amount each time.
 */
private void jButton3_actionPerformed(ActionEvent e)
{
    for(int i=0;i<jTable1.getRowCount() ;i++)
    {
        jTable1.setValueAt(true, i, 0);
    }calcularSeleccion();}

/**
 * Document type "32" supplies the precompiled report. It receives idAbono as a String and
 * SaldoFinal as a Double, and any failure is shown as a message.
 */
private void btnImprimir_actionPerformed(ActionEvent e)
{
    try {
        Map map = new HashMap();
        map.put("idAbono",  Integer.toString(IdAbono));
        map.put("SaldoFinal", SaldoFinal);
        beansTipoDocumentos beanCxP =  Gt.loadTipoImpresionDocumento(conn, "32");
        ReportManager rp = new ReportManager();
        rp.imprimirDocumentoSinImpresor(beanCxP.getJasperPreCompilado(), "Imprimir", map, conn);
    }catch(Exception ex)
    {
        FrameMain.Ap.GetMessage(ex.toString(),1,"");
    }
}

/**
 * Pays exactly the ticked total by copying btnSeleccion's text into the amount. The "#,###.00"
 * commas are removed wherever the amount is parsed, and the amount is then redistributed.
 */
private void btnSeleccion_actionPerformed(ActionEvent e)
{
        txtMonto.setText(btnSeleccion.getText());
        txtMonto_keyReleased(null);
        UpdateTable();
}

/**
 * Enter reloads with the document filter. Reloaded rows start with a payment of 0, so the current
 * amount is spread over them again.
 */
private void noDocumento_keyReleased(KeyEvent e)
{
    if(e.getKeyCode() == KeyEvent.VK_ENTER)
    {
        LoadTable();
        txtMonto_keyReleased(null);
    }
}

/**
 * Enter moves through the form: payment form, then bank (only when enabled, with its list opened),
 * reference, holder, and amount. Enter in the amount field focuses Save.
 */
private void cmbFormaPago_keyReleased(KeyEvent e)
{
    if(e.getKeyCode() == KeyEvent.VK_ENTER)
    {
        if(cmbBanco.isEnabled())
        {
            cmbBanco.grabFocus();
            cmbBanco.showPopup();
        }else{
            txtMonto.grabFocus();
            txtMonto.setSelectionStart(0);
        }
    }
}

/**
 * Moves from bank to reference on Enter.
 */
private void cmbBanco_keyReleased(KeyEvent e)
{
    if(e.getKeyCode() == KeyEvent.VK_ENTER)
    {
            txtRef.grabFocus();
            txtRef.setSelectionStart(0);
    }
}

/**
 * Moves from reference to holder on Enter.
 */
private void txtRef_keyReleased(KeyEvent e)
{
    if(e.getKeyCode() == KeyEvent.VK_ENTER)
    {
            txtTitularRef.grabFocus();
            txtTitularRef.setSelectionStart(0);
    }
}

/**
 * Moves from holder back to the amount on Enter.
 */
private void txtTitularRef_keyReleased(KeyEvent e)
{
    if(e.getKeyCode() == KeyEvent.VK_ENTER)
    {
            txtMonto.grabFocus();
            txtMonto.setSelectionStart(0);
    }

}

}
