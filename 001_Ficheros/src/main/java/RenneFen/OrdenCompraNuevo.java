/*
 * Builds the order window, keeps the lines in columns as beanCompra objects, and recomputes the
 * exempt, taxed and IVA totals in LoadTable after every change. Changes come from unit edits
 * through setValueAt, the product picker loop, deletions, and lists handed in through
 * setColumnsProductos. Guardar drops lines with no units; guardar then draws the next type-15
 * number and writes the header and one detail row per line in a single transaction. A successful
 * save locks the units column and the editing buttons and enables Imprimir; a failed save rolls
 * back and leaves everything editable.
 */
package RenneFen;

import Compras.DocumentoCompraNuevo;
import Compras.beanCompra;

import EllaVex.beansTipoDocumentos;

import Listas.ListaProductosCompra;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.NumberRenderer;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * A purchase order (operation type 15) to one supplier: its lines come from the suggested
 * purchases (OrdenCompraMasivaAdmon hands them with the supplier), from the supplier's products
 * below their minimum (OrdenCompraPedidoProveedor) or from the product picker. Saved, it waits
 * (RECIBIDA 'No') for the purchases that load it (DocumentoCompraNuevo); its lines keep the price
 * without IVA. A frame, so that the windows it opens take input: owner and modal are not used.
 */
public class OrdenCompraNuevo extends JFrame {

    private Connection conn;
    /**
     * idOperacion stays empty until a save succeeds, and it is the only key Imprimir passes to the
     * report.
     */
    private String idSucursal, idUsuario, idOperacion = "";
    /**
     * Set to true after a successful save; isCellEditable then refuses every cell, so saved lines
     * can no longer change.
     */
    private boolean BandCierre = false;
    /**
     * Passed by reference to the product picker together with the table; setColumnsProductos
     * replaces it with another list.
     */
    private ArrayList<beanCompra> columns = new ArrayList<beanCompra>();
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();

    private Icon Add = new ImageIcon(getClass().getResource("Imagenes/row_add.png"));
    private Icon Delete = new ImageIcon(getClass().getResource("Imagenes/row_delete.png"));
    private Icon Save = new ImageIcon(getClass().getResource("Imagenes/disk_blue.png"));
    private Icon Print = new ImageIcon(getClass().getResource(GeneralTools.IMAGEN_IMPRIMIR));

    private XYLayout xYLayout1 = new XYLayout();
    /**
     * Never added to the window; it only holds the supplier id that the buttons and guardar check
     * and bind.
     */
    private JTextField idProveedor = new JTextField();
    private JTextField nombreProveedor = new JTextField();
    private JTextField registro = new JTextField();
    private JTextField numOrden = new JTextField();
    private JPanelDatePicker fecha = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker fechaEntrega = new JPanelDatePicker("yyyy/MM/dd");
    private JTextArea comentarios = new JTextArea();
    private JTable jTable1 = new JTable();
    private JTextField total = new JTextField("0.00");
    private JButton btnPedido = new JButton();
    private JButton btnProducto = new JButton();
    private JButton btnBorrar = new JButton();
    private JButton btnGuardar = new JButton();
    private JButton btnImprimir = new JButton();

    AbstractTableModel dataModel = new AbstractTableModel() {
        String[] nombres = {"Unidades", "Descripcion", "Costo s/IVA", "Exenta", "Gravada", "Codigo", "Bodega"};

        public int getColumnCount() { return nombres.length; }
        public int getRowCount() { return columns.size(); }
        public String getColumnName(int c) { return nombres[c]; }
        // Columns 0, 2, 3 and 4 report Double, so JTable edits units with a number editor and
        // setValueAt receives a Number; the others are text.
        public Class getColumnClass(int c) { return c == 1 || c >= 5 ? String.class : Double.class; }
        // Only the units change; the line's amount follows them.
        public boolean isCellEditable(int row, int col) { return col == 0 && !BandCierre; }
        public Object getValueAt(int row, int col) {
            beanCompra b = columns.get(row);
            switch (col) {
                case 0: return b.getUnidades();
                case 1: return b.getDescripcion();
                case 2: return b.getPrecioCompraSinImpuestos();
                case 3: return b.getExenta();
                case 4: return b.getGravada();
                case 5: return b.getIdProducto();
                default: return b.getNombreSucursal();
            }
        }
        public void setValueAt(Object valor, int row, int col) {
            beanCompra b = columns.get(row);
            // The new amount is units times the price without IVA, less the line's discount
            // percent, rounded to 2 places: 3 units at 10.00 with a 5 percent discount gives 3 x
            // 10 x 0.95 = 28.50. A null value counts as 0 units, and Guardar later drops such a
            // line.
            double unidades = valor == null ? 0 : ((Number) valor).doubleValue();
            double neto = GeneralTools.round(unidades * b.getPrecioCompraSinImpuestos() * (1 - b.getDescuento() / 100), 2);
            b.setUnidades(unidades);
            // The amount goes to the taxed column when the line already has a taxed amount or an
            // IVA rate; otherwise it goes to the exempt column.
            if (b.getGravada() > 0 || b.getIva() > 0) {
                b.setGravada(neto);
            } else {
                b.setExenta(neto);
            }
            // LoadTable reruns so the total field follows each edit.
            LoadTable();
        }
    };

    /** The suggested purchases open it new: owner null, not editing, no id. */
    public OrdenCompraNuevo(Frame owner, OrdenCompraMasivaAdmon parent, String title, boolean modal, Connection conn, String idSucursal,
                            String idUsuario, String nombreSucursal, boolean editar, String idOperacion, String granContribuyente) {
        // Keeps only the connection, branch and user, which the queries and child windows need.
        // Both dates start at the value GeneralTools.ObtenerFecha(0, conn) returns.
        try {
            this.conn = conn;
            this.idSucursal = idSucursal;
            this.idUsuario = idUsuario;
            jbInit();
            setResizable(false);
            fecha.setText(GeneralTools.ObtenerFecha(0, conn));
            fechaEntrega.setText(GeneralTools.ObtenerFecha(0, conn));
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        getContentPane().setLayout(xYLayout1);
        setSize(new Dimension(860, 560));
        xYLayout1.setWidth(860);
        xYLayout1.setHeight(560);
        setTitle("Orden de Compra");
        Font tahoma = new Font("Tahoma", Font.PLAIN, 13);
        String[] etiquetas = {"Proveedor:", "Registro:", "No. Orden:", "Fecha:", "Fecha Entrega:", "Comentarios:"};
        int[][] lugares = {{10, 10}, {600, 10}, {10, 35}, {250, 35}, {500, 35}, {10, 60}};
        // Each label text in etiquetas has its x, y pair at the same index in lugares; there are
        // six of each.
        DocumentoCompraNuevo.etiquetas(getContentPane(), etiquetas, lugares);
        // Supplier name, registry and order number are read-only: setProveedor fills the first
        // two, and only guardar fills the number.
        for (JTextField t : new JTextField[] {nombreProveedor, registro, numOrden}) {
            t.setFont(tahoma);
            t.setEditable(false);
        }
        for (JPanelDatePicker p : new JPanelDatePicker[] {fecha, fechaEntrega}) {
            p.setTextFont(tahoma);
            p.setLabelPreferedSize(new Dimension(0, 0));
            p.setTextFieldEditable(false);
        }
        comentarios.setFont(tahoma);
        comentarios.setLineWrap(true);
        getContentPane().add(nombreProveedor, new XYConstraints(110, 10, 480, 20));
        getContentPane().add(registro, new XYConstraints(680, 10, 160, 20));
        getContentPane().add(numOrden, new XYConstraints(110, 35, 130, 20));
        getContentPane().add(fecha, new XYConstraints(300, 35, 140, 20));
        getContentPane().add(fechaEntrega, new XYConstraints(600, 35, 140, 20));
        getContentPane().add(new JScrollPane(comentarios), new XYConstraints(110, 60, 730, 40));
        jTable1.setRowHeight(20);
        jTable1.setFont(tahoma);
        getContentPane().add(new JScrollPane(jTable1), new XYConstraints(10, 110, 830, 320));
        DocumentoCompraNuevo.total(getContentPane(), total, 360, 440, 215);
        DocumentoCompraNuevo.boton(getContentPane(), btnPedido, "Pedido<br>Proveedor", Add, 10, 440, e -> btnPedido_actionPerformed());
        DocumentoCompraNuevo.boton(getContentPane(), btnProducto, "Agregar<br>Producto", Add, 80, 440, e -> btnProducto_actionPerformed());
        DocumentoCompraNuevo.boton(getContentPane(), btnBorrar, "Borrar<br>Producto", Delete, 150, 440, e -> btnBorrar_actionPerformed());
        DocumentoCompraNuevo.boton(getContentPane(), btnGuardar, "Guardar<br>Orden", Save, 220, 440, e -> btnGuardar_actionPerformed());
        DocumentoCompraNuevo.boton(getContentPane(), btnImprimir, "Imprimir", Print, 290, 440, e -> btnImprimir_actionPerformed());
        // Printing stays off until a save has set idOperacion.
        btnImprimir.setEnabled(false);
    }

    ArrayList<beanCompra> getColumnsProductos() {
        return columns;
    }

    /**
     * Replaces the whole list and recomputes totals and the table from it.
     */
    void setColumnsProductos(ArrayList<beanCompra> columns) {
        this.columns = columns;
        LoadTable();
    }

    /** The supplier the order goes to (its id, name, large-taxpayer flag and tax registry). */
    void setProveedor(String idProveedor, String nombreProveedor, String granContribuyente, String registro) {
        this.idProveedor.setText(idProveedor);
        this.nombreProveedor.setText(nombreProveedor);
        this.registro.setText(registro);
    }

    /**
     * Totals from the last LoadTable. guardar writes them, so LoadTable must run after the last
     * change to the lines.
     */
    private double gravadas, exentas, iva;

    void LoadTable() {
        gravadas = exentas = iva = 0;
        // Exempt adds the line's no-sujeto amount when present. IVA is the taxed amount times the
        // line's rate: a taxed 100.00 at a 0.13 rate adds 13.00. The IVA sum is rounded once after
        // the loop, not per line.
        for (beanCompra b : columns) {
            gravadas += b.getGravada();
            exentas += b.getExenta() + (b.getNoSujeto() == null ? 0 : b.getNoSujeto());
            iva += b.getGravada() * b.getIva();
        }
        iva = GeneralTools.round(iva, 2);
        total.setText(GeneralTools.FormatValue("#,##0.00", gravadas + exentas + iva));
        // The width and the currency renderers for columns 2 to 4 are applied after the model is
        // attached, since the columns exist only once a model is set.
        jTable1.setModel(dataModel);
        jTable1.getColumnModel().getColumn(1).setPreferredWidth(300);
        for (int i = 2; i <= 4; i++) {
            jTable1.getColumnModel().getColumn(i).setCellRenderer(NumberRenderer.getCurrencyRenderer());
        }
    }

    private void btnPedido_actionPerformed() {
        // OrdenCompraPedidoProveedor is given the supplier id, so a supplier must be chosen first.
        if (idProveedor.getText().length() == 0) {
            Ap.GetMessage("Debe de Seleccionar el proveedor", 1, "Mensaje");
            return;
        }
        new OrdenCompraPedidoProveedor(conn, this, idUsuario, idProveedor.getText(), idSucursal).setVisible(true);
    }

    private void btnProducto_actionPerformed() {
        // The picker reopens for as long as the shared field still reads Si when it closes, so the
        // picker ends the loop by changing that text. Totals are recomputed after each pass.
        JTextField volverCargar = new JTextField("Si");
        while (volverCargar.getText().equals("Si")) {
            new ListaProductosCompra(new Frame(), "", true, conn, idSucursal, columns, jTable1, idProveedor.getText(), volverCargar, true,
                                     false).setVisible(true);
            LoadTable();
        }
    }

    private void btnBorrar_actionPerformed() {
        // The selected view row is removed from columns directly; no sorter is set, so view and
        // list positions are the same.
        if (jTable1.getSelectedRow() < 0) {
            Ap.getMensajeError("Debe Seleccionar una fila.");
            return;
        }
        columns.remove(jTable1.getSelectedRow());
        LoadTable();
    }

    private void btnGuardar_actionPerformed() {
        // Stopping an open units edit makes setValueAt run, so the typed value counts in the
        // filter and totals below.
        if (jTable1.getCellEditor() != null) {
            jTable1.getCellEditor().stopCellEditing();
        }
        if (idProveedor.getText().length() == 0) {
            Ap.GetMessage("Debe de Seleccionar el proveedor", 1, "Mensaje");
            return;
        }
        // Lines with zero or negative units are dropped before saving; if none remain, nothing is
        // written.
        columns.removeIf(b -> b.getUnidades() <= 0);
        LoadTable();
        if (columns.isEmpty()) {
            Ap.GetMessage("Debe de ingresar por lo menos un producto.", 1, "Mensaje");
            return;
        }
        guardar();
    }

    /** The order and its lines in one transaction; its number follows the last order's. */
    private void guardar() {
        try {
            GeneralTools.START_TRANSACTION();
            // Returns the new operation id and document number. The number is shown at once, and
            // both are cleared again if anything below fails.
            String[] siguiente = DocumentoCompraNuevo.siguienteOperacion(conn, "15");
            idOperacion = siguiente[0];
            numOrden.setText(siguiente[1]);
            // The SQL fixes type 15, state A, RECIBIDA No and ID_QUEDAN 0. The bound total is
            // taxed plus exempt plus IVA, rounded to 2 places.
            try (PreparedStatement stmt = conn.prepareStatement("INSERT INTO far_operaciones (ID_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, "
                    + "FECHA_OPERACION, FECHA_ENTREGA, NUM_DOCUMENTO, ID_PROVEEDOR, TOTAL_CON_IVA, TOTAL_GRAVADO, TOTAL_EXENTO, IVA, COMENTARIOS, "
                    + "ESTADO, RECIBIDA, ID_QUEDAN, ID_USUARIO, FECHA_CREACION) VALUES (?, ?, 15, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'A', 'No', 0, ?, CURRENT_TIMESTAMP)")) {
                // Values are listed in placeholder order, twelve values for twelve placeholders.
                Object[] valores = {idOperacion, idSucursal, fecha.getText(), fechaEntrega.getText(), numOrden.getText(), idProveedor.getText(),
                                    GeneralTools.round(gravadas + exentas + iva, 2), gravadas, exentas, GeneralTools.IVA, comentarios.getText(), idUsuario};
                DocumentoCompraNuevo.ejecutar(stmt, valores);
            }
            try (PreparedStatement stmt = conn.prepareStatement("INSERT INTO far_operaciones_detalle (ID_OPERACION, CORRELATIVO, ID_SUCURSAL, "
                    + "ID_PRODUCTO, DESCRIPCION, PRECIO_COMPRA, DESCUENTO, UNIDADES_ORDENADAS, UNIDADES_RECIBIDAS, EXENTA, GRAVADA, IVA, PRESENTACION, "
                    + "ID_PRODUCTO_FAMILIA, ID_USUARIO, FECHA_CREACION) VALUES (?, ?, ?, ?, ?, ?, ?, ?, 0, ?, ?, ?, ?, ?, ?, CURRENT_TIMESTAMP)")) {
                for (int i = 0; i < columns.size(); i++) {
                    beanCompra b = columns.get(i);
                    // CORRELATIVO numbers lines from 1 in list order. A line without its own
                    // branch takes the order's branch, exempt includes no-sujeto as in the totals,
                    // and a presentation of 0 is stored as 1. Received units start at 0 in the
                    // SQL.
                    Object[] valores = {idOperacion, i + 1, GeneralTools.isNullOrEmpty(b.getIdSucursal()) ? idSucursal : b.getIdSucursal(),
                                        b.getIdProducto(), b.getDescripcion(), b.getPrecioCompraSinImpuestos(), b.getDescuento(), b.getUnidades(),
                                        b.getExenta() + (b.getNoSujeto() == null ? 0 : b.getNoSujeto()), b.getGravada(), b.getIva(),
                                        b.getPresentacion() == 0 ? 1 : b.getPresentacion(), b.getIdFamilia(), idUsuario};
                    DocumentoCompraNuevo.ejecutar(stmt, valores);
                }
            }
            GeneralTools.COMMIT();
        } catch (Exception e) {
            // Clearing the drawn id and number after the rollback makes a retry draw them again
            // and keeps Imprimir off.
            GeneralTools.ROLLBACK();
            idOperacion = "";
            numOrden.setText("");
            Ap.GetMessage("Error: " + e.toString(), 1, "");
            return;
        }
        // From here the order is saved: units stop being editable and only Imprimir stays active.
        BandCierre = true;
        for (JButton b : new JButton[] {btnPedido, btnProducto, btnBorrar, btnGuardar}) {
            b.setEnabled(false);
        }
        btnImprimir.setEnabled(true);
    }

    /** The order's print: the design its type names at the branch, else OrdenCompra. */
    private void btnImprimir_actionPerformed() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("IdOperacion", idOperacion);
        // Loads the print settings for document type 15. When they name no precompiled design, the
        // OrdenCompra report is used. The only report parameter is IdOperacion, which guardar has
        // set.
        beansTipoDocumentos tipo = Gt.loadTipoImpresionDocumento(conn, "15");
        new ReportManager().ExecuteReport(tipo.getJasperPreCompilado() == null ? "OrdenCompra" : tipo.getJasperPreCompilado(), "Vista",
                                          map, conn, 0, new Vector());
    }
}
