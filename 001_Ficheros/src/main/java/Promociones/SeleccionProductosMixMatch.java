/*
 * A modal Swing dialog for applying a Mix and Match promotion to a sale or a quote. It fills a
 * combo with the promotions listed in idProductoPromocion, and each selection loads that
 * promotion's products into a table and its per-category requirements into productosAgregado. The
 * user can select rows, edit quantities and lots, and then save. Saving counts how many full
 * combos the selected rows cover and splits each row into a combo part and an overflow part. It
 * then asks the database for discounts and writes every line, either through Gt.cargarFactura for
 * a sale or as far_cotizaciones_detalle rows for a quote. The table model, the combo counting and
 * the save logic all share the columns and productosAgregado lists.
 */
package Promociones;

import Beans.beanLotes;
import Beans.beanMMConfig;
import Beans.beanMixMatch;
import Beans.beansGenericoString;

import Farmacias.FrameMain;

import Listas.ListaProductosSalidaConCodigo;
import Listas.ListaProductosSalidaCotizacion;

import Permisos.SeguridadClase;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.JComboLotesEditor;

import Ventas.ToolsVentas;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;

public class SeleccionProductosMixMatch extends JDialog {
    private JPanel jPanel1 = new JPanel();
    private JTextField txtNombrePromocion = new JTextField();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JComboBox jComboBox1 = new JComboBox<>();
    private JTable jTable1 = new JTable();
    private JButton btnSeleccionar = new JButton();
    private JButton btnDeseleccionar = new JButton();
    private JButton btnCancelar = new JButton();
    private JButton btnGuardar = new JButton();
    public Icon saveIcon = new ImageIcon(this.getClass().getResource("Imagenes/disk_blue.png"));
    public Icon selectAllIcon = new ImageIcon(this.getClass().getResource("Imagenes/column_preferences.png"));
    public Icon unselectAllIcon = new ImageIcon(this.getClass().getResource("Imagenes/column_delete.png"));
    public Icon cancelIcon = new ImageIcon(this.getClass().getResource("Imagenes/delete2.png"));
    private JLabel jLabel1 = new JLabel();
    /**
     * idProductoPromocion holds one or more promotion ids separated by semicolons.
     * idProductoDisparador is the product that opened the dialog and is compared against table
     * rows by id.
     */
    private String idProductoDisparador, idProductoPromocion, idOperacion, idTipoPedido, Gravado, idCliente;
    private Double cantidadProductoDisparador;
    /**
     * cantidadCombos is set only by the save handler and divides the promotion total in
     * getTotalPromoMM.
     */
    private Integer idSucursal, cantidadCombos, factorProductoDisparador;
    private ApplicationMessages Ap = new ApplicationMessages();
    GeneralTools Gt = new GeneralTools();
    /**
     * Receives the stock text written by Gt.loadStock during the stock check. It is never added to
     * the dialog and is only read back and parsed.
     */
    private JTextField txtExistencias = new JTextField();
    /**
     * Holds the per-combo promotion total passed to the discount function. It is reset to 0 for
     * non mix-match lookups.
     */
    private Double totalPromocionMM = 0.00;
    private double porcentajeRecargo;
    private boolean actualizarFilaOperacion;
    public String idTipoOperacion = "";
    /**
     * The caller passes the current item count. Each quote line inserted here pre-increments it,
     * so a caller can read the new count after the dialog closes.
     */
    public int cantidadItems;
    private boolean esCotizacion = false;
    /**
     * Scratch vector reused for each quote line. It is emptied and refilled with 12 slots by
     * cargarVectorFacturaCotizacion, and the insert reads those slots by position.
     */
    private Vector vectorFactura = new Vector();
    private String idSucursalVenta = "";
    private Connection conn;
    private ListaProductosSalidaConCodigo parent;
    private ListaProductosSalidaCotizacion parent1;

    /**
     * One entry per promotion category from LoadConfigMM, followed by a trailing "N/A" entry that
     * collects overflow units. Several methods skip the last element because they rely on N/A
     * being at the end.
     */
    private ArrayList<beanMMConfig> productosAgregado = new ArrayList();
    
    /**
     * Table rows, one bean per product returned by LOAD_TABLE_MIXMATCH. The table model, the combo
     * counting and the save logic all read this same list.
     */
    public ArrayList<beanMixMatch> columns = new ArrayList();
    
    /**
     * Reads and writes the beans in columns directly, so a cell edit changes the bean that the
     * save logic later reads. The model has five columns: selected, code, product, quantity and
     * lot.
     */
    SortableTableModel dataModel = new SortableTableModel() {
        @Override
        public int getColumnCount() {
            return 5;
        }
        @Override
        public int getRowCount() {
            return columns.size();
        }
        @Override
        public String getColumnName(int column) {
            switch (column) {
                case 0:
                    return "";
                case 1:
                    return "Codigo";
                case 2:
                    return "Producto";
                case 3:
                    return "Cantidad";
                case 4:
                    return "Lote";                
                default:
                    return "";
            }
        }
        
        @Override
        public Class getColumnClass(int c) {            
            switch (c) {
                case 0:
                    return Boolean.class;
                case 1:
                    return String.class;
                case 2:
                    return String.class;
                case 3:
                    return Double.class;
                case 4:
                    return String.class;
                default:
                    return Object.class;
            }       
        }
        @Override
        public boolean isCellEditable(int row, int col) {            
            // Only the selection, quantity and lot columns accept edits. Code and name come from
            // the database.
            return (col == 0||col==3||col==4);
        }
        @Override
        public Object getValueAt(int row, int column) {  
            int rowIndex = row;
            // Check if the rows are sorted
            if (indexes != null) {
                rowIndex = indexes[row];
            }
            // The row is translated through indexes first, so reads and writes reach the bean the
            // sorted view shows rather than the bean at the same list position.
            beanMixMatch bean = columns.get(rowIndex); 
            switch (column) {
                case 0:
                    return bean.getSeleccion();
                case 1:
                    return bean.getIdProducto();
                case 2:
                    return bean.getNombreProducto();
                case 3:
                    return bean.getCantidadProducto();    
                case 4:
                    return bean.getLote();
                default:
                    return new Object();
            }
        }
        @Override
        public void setValueAt(Object aValue, int row, int column) {
            int rowIndex = row;
            // Check if the rows are sorted
            if (indexes != null) {
                rowIndex = indexes[row];
            }
            beanMixMatch bean = columns.get(rowIndex);
            switch (column) {
                case 0:
                    // Changing the selection or the quantity needs option 875 for the current
                    // user. When the check fails the method returns and the bean keeps its old
                    // value. NuevoValor runs the same option with both flags false.
                    if (!s.ValidarOpcion("875", FrameMain.idUsuario, conn, true, true)) return;
                    bean.setSeleccion(Boolean.parseBoolean(aValue.toString()));
                    break;
                case 1:
                    bean.setIdProducto(aValue.toString());
                    break; 
                case 2:
                    bean.setNombreProducto(aValue.toString());
                    break; 
                case 3:
                    if (!s.ValidarOpcion("875", FrameMain.idUsuario, conn, true, true)) return;
                    // The editor's value is re-parsed from its text, so the bean always stores a
                    // Double.
                    bean.setCantidadProducto(Double.parseDouble(aValue.toString()));
                    break;
                case 4:
                    // The lot editor gives the chosen beanLotes: its lot and expiry go to the line.
                    bean.setLote(((beanLotes) aValue).getLote());
                    bean.setFechaVencimiento(((beanLotes) aValue).getFechaVencimiento());
                    break;
            }
        }
    };
    
    /**
     * Lot and expiry for the trigger product. LoadTable copies them onto the trigger row only.
     */
    private String Lote = "", fechaVencimiento = "";
    
    /**
     * Builds the dialog without a parent list or lot. Lote and fechaVencimiento stay empty,
     * idTipoPedido stays null and porcentajeRecargo stays 0.
     */
    public SeleccionProductosMixMatch(Connection conn, String idProductoDisparador, Double cantidadProductoDisparador, 
            String idProductoPromocion, Integer idSucursal, String idOperacion, String Gravado, String idCliente,
            boolean esCotizacion, String idSucursalVenta) {
        this.conn = conn;
        this.idProductoDisparador = idProductoDisparador;
        this.cantidadProductoDisparador = cantidadProductoDisparador;
        this.idProductoPromocion = idProductoPromocion;
        this.idSucursal = idSucursal;
        this.idSucursalVenta = idSucursalVenta;
        this.idOperacion = idOperacion;
        this.Gravado = Gravado;
        this.idCliente = idCliente;
        this.esCotizacion = esCotizacion;
        // Being modal, setVisible blocks the caller until dispose, which happens on cancel or
        // after all lines are written.
        this.setModal(true);
        try {
            jbInit();
            Gt.centerFrame(this);
            // Must run after jbInit. The item listener registered there loads the table and config
            // once the first promotion is added to the empty combo and becomes selected.
            LoadComboPromociones();
            // The combo can be changed only when several promotions apply. For example, "12;15"
            // splits into two ids and enables it, while "12" gives one id and leaves it disabled.
            jComboBox1.setEnabled(idProductoPromocion.split(";").length > 1);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sale variant: it keeps the parent sale list, the surcharge, the operation type and the
     * trigger product's lot and expiry. esCotizacion stays false, so saving goes through
     * Gt.cargarFactura.
     */
    public SeleccionProductosMixMatch(Connection conn, String idProductoDisparador, Double cantidadProductoDisparador, 
            String idProductoPromocion, Integer idSucursal, String idSucursalVenta, String idOperacion, String idTipoPedido, String Gravado,
            double porcentajeRecargo, boolean actualizarFilaOperacion, String idTipoOperacion, int cantidadItems, 
            String idCliente, ListaProductosSalidaConCodigo parent, String Lote, String fechaVencimiento) {
        this.conn = conn;
        this.idProductoDisparador = idProductoDisparador;
        this.cantidadProductoDisparador = cantidadProductoDisparador;
        this.idProductoPromocion = idProductoPromocion;
        this.idSucursal = idSucursal;
        this.Lote = Lote;
        this.fechaVencimiento = fechaVencimiento;
        this.idSucursalVenta = idSucursalVenta;
        this.idOperacion = idOperacion;
        this.idTipoPedido = idTipoPedido;
        this.Gravado = Gravado;
        this.porcentajeRecargo = porcentajeRecargo;
        this.actualizarFilaOperacion = actualizarFilaOperacion;
        this.idTipoOperacion = idTipoOperacion;
        this.cantidadItems = cantidadItems;
        this.idCliente = idCliente;
        this.parent = parent;
        this.setModal(true);
        try {
            jbInit();
            Gt.centerFrame(this);
            LoadComboPromociones();
            jComboBox1.setEnabled(idProductoPromocion.split(";").length > 1);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Quote variant: same arguments as the sale constructor but with a quote parent. It forces
     * esCotizacion to true, so saved lines are inserted into far_cotizaciones_detalle.
     */
    public SeleccionProductosMixMatch(Connection conn, String idProductoDisparador, Double cantidadProductoDisparador, 
            String idProductoPromocion, Integer idSucursal, String idSucursalVenta, String idOperacion, String idTipoPedido, String Gravado,
            double porcentajeRecargo, boolean actualizarFilaOperacion, String idTipoOperacion, int cantidadItems, 
            String idCliente, ListaProductosSalidaCotizacion parent1, String Lote, String fechaVencimiento) {
        this.conn = conn;
        this.idProductoDisparador = idProductoDisparador;
        this.cantidadProductoDisparador = cantidadProductoDisparador;
        this.idProductoPromocion = idProductoPromocion;
        this.idSucursal = idSucursal;
        this.Lote = Lote;
        this.fechaVencimiento = fechaVencimiento;
        this.idSucursalVenta = idSucursalVenta;
        this.idOperacion = idOperacion;
        this.idTipoPedido = idTipoPedido;
        this.Gravado = Gravado;
        this.porcentajeRecargo = porcentajeRecargo;
        this.actualizarFilaOperacion = actualizarFilaOperacion;
        this.idTipoOperacion = idTipoOperacion;
        this.cantidadItems = cantidadItems;
        this.idCliente = idCliente;
        this.parent1=parent1;
        this.esCotizacion=true;
        this.setModal(true);
        try {
            jbInit();
            Gt.centerFrame(this);
            LoadComboPromociones();
            jComboBox1.setEnabled(idProductoPromocion.split(";").length > 1);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    private SeguridadClase s = new SeguridadClase();
    /**
     * Lays out components with absolute bounds and wires the listeners. The combo listener drives
     * all data loading, and the table's row-selection listener opens quantity editing.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout( null );
        this.setSize(new Dimension(931, 369));
        this.setTitle("Seleccion para Mix and Match");
        jPanel1.setBounds(new Rectangle(5, 5, 915, 40));
        jPanel1.setLayout( null );
        jPanel1.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ) );
        txtNombrePromocion.setBounds(new Rectangle(10, 10, 20, 20));
        txtNombrePromocion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jScrollPane1.setBounds( new Rectangle( 5, 50, 915, 205 ) );
        btnSeleccionar.setText("<html><center>Seleccionar<br>Todo</center></html>");
        btnSeleccionar.setBounds(new Rectangle(5, 260, 85, 70));
        btnSeleccionar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnSeleccionar.setSize(new Dimension(85, 70));
        btnSeleccionar.setHorizontalTextPosition( SwingConstants.CENTER );
        btnSeleccionar.setVerticalTextPosition( SwingConstants.BOTTOM );     
        btnSeleccionar.setIcon(selectAllIcon);
        btnSeleccionar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnSeleccionar_actionPerformed(e);
            }
        });
        btnDeseleccionar.setText("<html><center>Quitar<br>Seleccion</center></html>");
        btnDeseleccionar.setBounds(new Rectangle(95, 260, 85, 70));
        btnDeseleccionar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnDeseleccionar.setSize(new Dimension(85, 70));
        btnDeseleccionar.setHorizontalTextPosition( SwingConstants.CENTER );
        btnDeseleccionar.setVerticalTextPosition( SwingConstants.BOTTOM );
        btnDeseleccionar.setIcon(unselectAllIcon);
        btnDeseleccionar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnDeseleccionar_actionPerformed(e);
            }
        });
        btnCancelar.setText("Cancelar");
        btnCancelar.setBounds(new Rectangle(845, 260, 75, 70));
        btnCancelar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnCancelar.setSize(new Dimension(75, 70));
        btnCancelar.setHorizontalTextPosition( SwingConstants.CENTER );
        btnCancelar.setVerticalTextPosition( SwingConstants.BOTTOM );
        btnCancelar.setIcon(cancelIcon);
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnCancelar_actionPerformed(e);
            }
        });
        btnGuardar.setText("Guardar");
        btnGuardar.setBounds(new Rectangle(765, 260, 75, 70));
        btnGuardar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnGuardar.setSize(new Dimension(75, 70));
        btnGuardar.setHorizontalTextPosition( SwingConstants.CENTER );
        btnGuardar.setVerticalTextPosition( SwingConstants.BOTTOM );
        btnGuardar.setIcon(saveIcon);
        btnGuardar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnGuardar_actionPerformed(e);
            }
        });
        jLabel1.setBounds( new Rectangle( 185, 260, 575, 70 ) );
        jLabel1.setBorder( BorderFactory.createLineBorder( SystemColor.windowText, 1 ) );
        jLabel1.setSize( new Dimension( 330, 70 ) );        
        jPanel1.add(jComboBox1, null);
        jPanel1.add(txtNombrePromocion, null);
        jScrollPane1.getViewport().add( jTable1, null );
        this.getContentPane().add( jLabel1, null );
        this.getContentPane().add( btnGuardar, null );
        this.getContentPane().add( btnCancelar, null );
        this.getContentPane().add( btnDeseleccionar, null );
        this.getContentPane().add( btnSeleccionar, null );
        this.getContentPane().add( jScrollPane1, null );
        this.getContentPane().add( jPanel1, null );

        // The promotion name field stays hidden. LoadTable still writes the description into it.
        txtNombrePromocion.setEditable(false);
        txtNombrePromocion.setVisible(false);
        ListSelectionModel selectionModel = jTable1.getSelectionModel();
        // Every change in the selected row runs NuevoValor, which may start editing the quantity
        // cell.
        selectionModel.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                NuevoValor();
            }
        });
        jComboBox1.setBounds(new Rectangle(10, 10, 895, 20));
        // Any item event reloads the table and then the config for whatever promotion is selected
        // at that moment.
        jComboBox1.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                LoadInfo();
            }
        });
    }
    
    /**
     * The table must load before the config, because LoadConfigMM computes the trigger factor from
     * the rows just placed in columns.
     */
    private void LoadInfo() {
        LoadTable();
        LoadConfigMM();
    }
    
    /**
     * Fills the combo with the promotions named in idProductoPromocion, ordered by their PRIORIDAD
     * column, each as an id and description pair. On a SQL error the combo stays empty and the
     * error is only printed.
     */
    private void LoadComboPromociones() {
        ResultSet rs = null;
        PreparedStatement st = null;
        String[] ids = idProductoPromocion.split(";");
        StringBuilder marcadores = new StringBuilder();
        // Builds one placeholder per id so that every id is bound rather than joined into the SQL.
        // For example, "12; 15" gives IN (?,?) bound to "12" and "15" after trimming.
        for (int i = 0; i < ids.length; i++) {
            if (i > 0) marcadores.append(",");
            marcadores.append("?");
        }
        String sql = "SELECT ID_PRODUCTO_PROMOCION, DESCRIPCION_PROMOCION FROM far_productos_promociones WHERE ID_PRODUCTO_PROMOCION IN (" + marcadores + ") ORDER BY PRIORIDAD ASC";        
        try {
            st = conn.prepareStatement(sql);
            for (int i = 0; i < ids.length; i++) {
                st.setString(i + 1, ids[i].trim());
            }
            rs = st.executeQuery();
            while (rs.next()) {
                // The first addItem on the empty combo selects that item, and this fires the item
                // listener. That is how the first promotion's data gets loaded.
                jComboBox1.addItem(new beansGenericoString(rs.getString(1), rs.getString(2)));
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {}
            }
            if (st != null) {
                try {
                    st.close();
                } catch (Exception e) {}
            }                
        }
    }
        
    /**
     * Reads the line id from the promotion's first detail row. A null line becomes -1, which
     * callers treat as a product-based promotion, while any value of 0 or more means a line-based
     * one. A missing row or a SQL error returns 1, so the promotion is treated as line-based.
     */
    private int getTipoPromocion() {
        String sql = "SELECT IFNULL(ID_LINEA, -1) FROM far_productos_promociones_detalle WHERE ID_PRODUCTO_PROMOCION = ? LIMIT 1";
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, ((beansGenericoString) jComboBox1.getSelectedItem()).getId());
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                return rs.getInt(1);
            } else return 1;
        } catch (SQLException sqle) {
            sqle.printStackTrace();
            return 1;
        }
    }
    
    /**
     * Computes how many times the trigger quantity covers the promotion's required quantity,
     * rounded down by FLOOR in SQL. For example, 7 units against a detail quantity of 3 gives 2.
     * If no detail row matches, the factor stays 0, and getCantidadCombos then counts no combos.
     */
    private Integer getFactorProductoDisparador() {
        Integer factor = 0;
        String sql = "";
        int linea = getTipoPromocion();
        Double cantidadDisparador = getCantidadDisparador(linea);
        // A product-based promotion matches the detail row by product id. A line-based one matches
        // the detail row whose ID_LINEA is the trigger product's line in far_productos.
        if (linea < 0) {
            sql = "(SELECT FLOOR(?/cantidad) FROM far_productos_promociones_detalle WHERE id_producto_promocion = ? AND id_producto = ?)";
        } else {
            sql = "(SELECT FLOOR(?/cantidad) FROM far_productos_promociones_detalle WHERE id_producto_promocion = ? AND ID_LINEA = (SELECT ID_LINEA FROM far_productos WHERE ID_PRODUCTO = ?))";
        }
        
        System.out.println(sql);
        try {
            PreparedStatement ps = conn.prepareStatement(sql);
            ps.setDouble(1, cantidadDisparador);
            ps.setString(2, ((beansGenericoString) jComboBox1.getSelectedItem()).getId());
            ps.setString(3, idProductoDisparador);
            // When several detail rows match, each overwrites the factor, so the last row read
            // wins.
            ResultSet rs = ps.executeQuery();
            while (rs.next()) factor = rs.getInt(1); rs.close();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }   
        return factor;
    }
    
    /**
     * Per-category requirements keyed by TEXTO, from LOAD_CONFIG_MIXMATCH_V2 called with 1 as its
     * second argument. getCantidadCombos subtracts these values from the selected totals once per
     * combo.
     */
    private HashMap LoadVectorComparacion() {
        HashMap m = new HashMap();
        try {
            CallableStatement cs = conn.prepareCall("{CALL LOAD_CONFIG_MIXMATCH_V2(?,?,?)}");
            cs.setInt(1, Integer.parseInt(((beansGenericoString) jComboBox1.getSelectedItem()).getId()));
            cs.setDouble(2, 1);
            cs.setString(3, idProductoDisparador);
            System.out.println(cs.toString());
            ResultSet rs = cs.executeQuery();
            while(rs.next()) m.put(rs.getString("TEXTO"), rs.getDouble("VALOR"));
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        
        return m;
    }
    
    /**
     * Sums the quantities of selected rows per category. An unselected row writes 0 for its
     * category unless that category matches the last selected row seen, so categories without
     * selected rows still get a key. Values are a mix of Integer 0 and Double sums, which is why
     * readers parse them through toString.
     */
    private HashMap LoadActual() {
        HashMap m = new HashMap();
        int contador = 0;
        String categoria = "";
        for (beanMixMatch b : columns) {
            if (b.getSeleccion()) {
                contador+=b.getCantidadProducto();
                categoria=b.getCategoria();
                if (m.get(b.getCategoria()) != null) {
                    m.put(b.getCategoria(), Double.parseDouble(m.get(b.getCategoria()).toString()) + b.getCantidadProducto());
                } else m.put(b.getCategoria(), b.getCantidadProducto());
            } else {
                if (!b.getCategoria().equals(categoria)) m.put(b.getCategoria(), 0);
            }
        }
        return m;
    }
    
    /**
     * For a product-based promotion, returns the quantity of the row whose id equals the trimmed
     * trigger id, whether or not that row is selected; with several matches the last one wins. For
     * a line-based promotion, it sums the quantities of selected rows on that line. If nothing
     * matches, it returns 0.
     */
    private Double getCantidadDisparador(Integer linea) {
        Double productoDisparador = 0.00;
        if (linea < 0) {
            for (beanMixMatch b : columns) {
                if (b.getIdProducto().equals(idProductoDisparador.trim())) {
                    productoDisparador = b.getCantidadProducto();
                }
            }
        } else {
            for (beanMixMatch b : columns) {
                if (b.getIdLinea().equals(linea + "") && b.getSeleccion()) {
                    productoDisparador = productoDisparador + b.getCantidadProducto();
                }
            }
        }
        return productoDisparador;
    }
        
    /**
     * Same map shape as LoadVectorComparacion, but from LOAD_CONFIG_MIXMATCH called with the
     * current trigger quantity.
     */
    private HashMap LoadEsperado() {
        HashMap m = new HashMap();
        try {
            int linea = getTipoPromocion();
            CallableStatement cs = conn.prepareCall("{CALL LOAD_CONFIG_MIXMATCH(?,?,?)}");
            cs.setInt(1, Integer.parseInt(((beansGenericoString) jComboBox1.getSelectedItem()).getId()));
            cs.setDouble(2, getCantidadDisparador(linea));
            cs.setString(3, idProductoDisparador);
            System.out.println(cs.toString());
            ResultSet rs = cs.executeQuery();
            while(rs.next()) m.put(rs.getString("TEXTO"), rs.getDouble("VALOR"));
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        
        return m;
    }
       
    /**
     * Counts full combos: each round subtracts one combo's requirement from every category's
     * selected total, for at most factor rounds. For example, with factor 3, requirements {A:2,
     * B:1} and selected {A:5, B:2}, round one leaves {3,1}, round two leaves {1,0}, and round
     * three stops because 1 < 2, so the result is 2.
     */
    private Integer getCantidadCombos() {
        HashMap config = new HashMap();
        HashMap esperado = new HashMap();
        HashMap actual = new HashMap();
        int cantidadCombos = 0;
        int factor = 0;
        
        factor = getFactorProductoDisparador();
        config = LoadVectorComparacion();
        esperado = LoadEsperado();
        actual = LoadActual();
        
        Iterator it = null;
        loop1 : for (int i = 0; i < factor; i++) {
            it = config.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Double> entryConfig = (Map.Entry) it.next();
                // A single category short of its requirement ends the whole count, so a round
                // counts only when every category can pay for it.
                if (!(Double.parseDouble(actual.get(entryConfig.getKey()).toString()) >= Double.parseDouble(config.get(entryConfig.getKey()).toString()))) {
                    break loop1;
                } else {
                    actual.put(entryConfig.getKey(), Double.parseDouble(
                            actual.get(entryConfig.getKey()).toString()) - Double.parseDouble(config.get(entryConfig.getKey()).toString()));
                }
            }
            cantidadCombos++;
        }
        return cantidadCombos;
    }
    
    /**
     * Rebuilds productosAgregado from LOAD_CONFIG_MIXMATCH_V2 called with the trigger factor. Each
     * entry keeps its category, its required quantity and the factor column.
     */
    private void LoadConfigMM() {
        try {
            CallableStatement cs = conn.prepareCall("{CALL LOAD_CONFIG_MIXMATCH_V2(?,?,?)}");
            cs.setInt(1, Integer.parseInt(((beansGenericoString) jComboBox1.getSelectedItem()).getId()));
            cs.setDouble(2, getFactorProductoDisparador());
            cs.setString(3, idProductoDisparador);
            ResultSet rs = cs.executeQuery();
            productosAgregado.clear();
            while(rs.next()) {
                beanMMConfig conf = new beanMMConfig();
                conf.setCategoria(rs.getString("TEXTO"));
                conf.setCantidadCategoria(rs.getDouble("VALOR"));
                conf.setFactor(rs.getDouble("factor"));
                productosAgregado.add(conf);
            }
            // The N/A entry needs no quantity and must stay last, because the save logic sends
            // overflow units to the final element. It is appended only when the call succeeds.
            beanMMConfig conf = new beanMMConfig();
            conf.setCategoria("N/A");
            conf.setCantidadCategoria(0.00);
            productosAgregado.add(conf);
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
    }
    
    /**
     * Replaces columns with the selected promotion's products and marks every row selected. It
     * passes the trigger product and quantity, branch, client and VAT rate to the procedure, then
     * rebuilds the table.
     */
    private void LoadTable() {
        try {
            CallableStatement cs = conn.prepareCall("{CALL LOAD_TABLE_MIXMATCH(?,?,?,?,?,?)}");
            cs.setInt(1, Integer.parseInt(((beansGenericoString) jComboBox1.getSelectedItem()).getId()));
            cs.setString(2, idProductoDisparador);
            cs.setDouble(3, cantidadProductoDisparador);
            cs.setInt(4, idSucursal);
            // idCliente must parse as a long. A NumberFormatException is not caught by this
            // method's SQLException handler.
            cs.setLong(5, Long.parseLong(idCliente));
            cs.setDouble(6, Gt.IVA);
            ResultSet rs = cs.executeQuery();
            columns.clear();
            System.out.println(cs.toString());
            while(rs.next()) {                
                beanMixMatch bean = new beanMixMatch();
                bean.setIdProducto(rs.getString("ID_PRODUCTO"));
                bean.setNombreProducto(rs.getString("NOMBRE_PRODUCTO"));
                // The trigger row starts with the quantity that opened the dialog. Every other row
                // starts with its category's required quantity.
                bean.setCantidadProducto(idProductoDisparador.equals(rs.getString("ID_PRODUCTO")) ? cantidadProductoDisparador : rs.getDouble("VALOR"));
                bean.setCategoria(rs.getString("TEXTO"));
                bean.setCantidadCategoria(rs.getDouble("VALOR"));
                bean.setSeleccion(true);
                bean.setPrecioProducto(rs.getDouble("PRECIO_PRODUCTO"));
                txtNombrePromocion.setText(rs.getString("DESCRIPCION_PROMOCION"));
                bean.setValidarExxistencias(rs.getString("VALIDAR_EXISTENCIA"));
                bean.setIdProductoFamilia(rs.getInt("ID_PRODUCTO_FAMILIA"));
                bean.setIdLinea(rs.getString("id_linea"));
                bean.setIdTipoProducto(rs.getInt("id_tipo_producto"));
                // Only the trigger row receives the lot and expiry passed in. Other rows start
                // with empty text until a lot is chosen in the table.
                bean.setLote(idProductoDisparador.equals(rs.getString("id_producto")) ? Lote : "");
                bean.setFechaVencimiento(idProductoDisparador.equals(rs.getString("id_producto")) ? fechaVencimiento : "");
                columns.add(bean);
            }
            fireTable();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
    }
    /**
     * Setting the model makes the table rebuild its columns from it, so the widths and the lot
     * editor have to be applied again on every call.
     */
    private void fireTable() {
        jTable1.setModel(dataModel);
        jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(2);
        jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(25);
        jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(325);
        jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(20);
        jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(100);
        jTable1.setRowHeight(18);        
        jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // The lot column edits through a combo of lots for the sale branch. Its value reaches
        // setValueAt as a beanLotes.
        jTable1.getColumn(jTable1.getColumnName(4)).setCellEditor(new JComboLotesEditor(conn, Gt, idSucursalVenta));
    }
    
    /**
     * Writes the flag on every bean directly, not through setValueAt, and then refreshes the
     * table.
     */
    private void actualizarSeleccion(boolean seleccion) {
        for (beanMixMatch b : columns) {
            b.setSeleccion(seleccion);
        }
        fireTable();
    }    
    
    private void btnSeleccionar_actionPerformed(ActionEvent e) {
        actualizarSeleccion(true);
    }

    private void btnDeseleccionar_actionPerformed(ActionEvent e) {
        actualizarSeleccion(false);
    }

    private void btnCancelar_actionPerformed(ActionEvent e) {
        this.dispose();
    }
    /**
     * True when every category entry except the trailing N/A holds exactly its required quantity,
     * compared with Double.equals.
     */
    private boolean esConfiguracionAplicada() {
        int i = 0;
        for (beanMMConfig a : productosAgregado) {
            i++;
            if (i <= productosAgregado.size() - 1) {
                if (!a.getCantidadCategoria().equals(a.getCantidadActual())) return false;
            }
        }
        return true;
    }
    /**
     * Runs in two passes. The first checks stock for sales and may split lines by lot. The second
     * writes every line of every category, N/A included, to the sale or the quote.
     */
    private void cargarFactura() {
        ArrayList<beanMixMatch> productosAplicaNuevos = new ArrayList();
        for (beanMMConfig a : productosAgregado) {
            productosAplicaNuevos.clear();
            for (beanMixMatch b : a.getProductosAplica()) {
                if (!esCotizacion) {
                    // Stock is read for the line's product, sale branch and lot into
                    // txtExistencias, which the next condition parses.
                    Gt.loadStock(conn, b.getIdProducto(), idSucursalVenta.toString(), b.getLote(), txtExistencias, new JTextField(), new JTextField());
                    // A line is blocked only when it is selected, its product requires stock
                    // validation, its quantity exceeds stock, and the inventory flag for the
                    // current branch is "Si". That flag is taken from the parallel flag list at
                    // the branch's index in idCambioSucursal.
                    if (b.getSeleccion() && b.getValidarExxistencias().equals("Si") && b.getCantidadProducto() > Double.parseDouble(txtExistencias.getText())  && 
                        FrameMain.validarInventarioCambioSucursal.get(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal)).equals("Si")) {
                        Ap.getMensajeError("No es posible agregar la promocion. No hay suficientes existencias del producto " + b.getNombreProducto());
                        if (b.getIdTipoProducto() == 1) {
                            // Products of type 1 get a lot picker that may return extra lines
                            // drawing from other lots. Those lines are collected and added after
                            // the inner loop has finished walking this list.
                            SeleccionLotesMixMatch selLotes = new SeleccionLotesMixMatch(new JFrame(),true, conn, a, b, idSucursalVenta.toString());
                            selLotes.setVisible(true);
                            productosAplicaNuevos.addAll(selLotes.getProductosAplicaNuevos());
                            // Every return in this pass happens before the second pass, so no line
                            // has reached Gt.cargarFactura or the quote table yet and the dialog
                            // stays open.
                            if (!selLotes.getCantidadValida()) return;
                        } else return;
                    }
                }
            }
            // Se agregan los item si hubiera cambios de lote
            if (productosAplicaNuevos.size() > 0) {
                for (beanMixMatch nuevos : productosAplicaNuevos) {
                    a.getProductosAplica().add(nuevos);
                }
            }
        }
        // Second pass: at this point each line already carries its discount and, for non-combo
        // saves, its promotion id.
        for (beanMMConfig a : productosAgregado) {
            for (beanMixMatch b : a.getProductosAplica()) {
                if (!esCotizacion) {
                    // The last argument tags the line. Category lines carry the selected mix-match
                    // promotion id. N/A lines carry their own promotion id only when discounted,
                    // and null otherwise.
                    Gt.cargarFactura(conn, idOperacion, idSucursal+"", idTipoOperacion, Gravado, porcentajeRecargo, b.getCantidadProducto()+"", b.getNombreProducto(), b.getDescuento(), b.getPrecioProducto() + "", b.getIdProductoFamilia() + "", b.getIdProducto(), b.getLote(), b.getFechaVencimiento(), "0", null, null, null, cantidadItems, 
                                 a.getCategoria().equals("N/A") ? ((b.getDescuento() > 0) ? b.getIdPromocion() + "" : null) : Integer.parseInt(((beansGenericoString) jComboBox1.getSelectedItem()).getId()) + "");
                }  
                else {
                    // For a quote, N/A lines get no combo id. Their promotion id follows the same
                    // rule as for a sale.
                    cargarVectorFacturaCotizacion(b.getCantidadProducto()+"", b.getNombreProducto(), b.getDescuento()+"", b.getPrecioProducto() + "", 
                            b.getIdProductoFamilia() + "", b.getIdProducto(), 
                            a.getCategoria().equals("N/A") ? null : Integer.parseInt(((beansGenericoString) jComboBox1.getSelectedItem()).getId()) + "", 
                            a.getCategoria().equals("N/A") ? ((b.getDescuento() > 0) ? b.getIdPromocion() + "" : null) : Integer.parseInt(((beansGenericoString) jComboBox1.getSelectedItem()).getId()) + "");
                } 
            }
        }
        // The dialog closes only after every line has been written. Insert failures in
        // cargarVectorFacturaCotizacion are printed and do not stop the loop.
        this.dispose();
    }
    /**
     * Builds the 12 slots of vectorFactura and inserts one quote detail row from them. Slots 0 to
     * 5 hold quantity, description, discount, price, exempt total and taxed total. Slots 6 and 7
     * are empty, and 8 to 11 hold price, VAT rate, family and product.
     */
    private void cargarVectorFacturaCotizacion(String cantidad,String descripcion,String descuento,
                            String  precio,String idFamilia,String idProducto, String idCombo, String idPromocion){
        vectorFactura.removeAllElements();
        String sucursalVector = "";
        // Untaxed quotes work from the price without VAT. For example, 11.30 with IVA 0.13 becomes
        // 10.00 before totals are computed.
        if(Gravado.equals("No")){
            precio = Double.toString(Double.parseDouble(precio) / (1+Gt.IVA));
        }
        vectorFactura.add(cantidad);
        vectorFactura.add(descripcion);
        vectorFactura.add(descuento);
        vectorFactura.add(Gt.FormatValue("#.#####", Double.parseDouble( precio)));
        //Obteniendo el total a cobrar por cada item
        double totalcobrar = (Double.parseDouble(cantidad)*Double.parseDouble(precio));
        // The line total is quantity times price minus the discount percentage, for example 2 ×
        // 10.00 at 10 % gives 18.00. Any Gravado value other than "Si", including "No", puts that
        // total in the exempt slot.
        if(!Gravado.equals("Si")){
            //Item Exento
            vectorFactura.add(Gt.FormatValue("#.##", totalcobrar-(totalcobrar*(Double.parseDouble(descuento)/100))));
            vectorFactura.add("0.00");
        }
        //ITem Gravada
        else{
            vectorFactura.add("0.00");
            vectorFactura.add(Gt.FormatValue("#.##", totalcobrar-(totalcobrar*(Double.parseDouble(descuento)/100))));
            
        }
        // These two empty slots are later bound as CODIGO_EQUIVALENTE and fecha_vencimiento. The
        // lot is the literal '' in the SQL and the purchase price is a literal 0.
        vectorFactura.add("");
        vectorFactura.add("");
        vectorFactura.add(Gt.FormatValue("#.#####", Double.parseDouble(precio)));
        vectorFactura.add(Double.toString(Gt.IVA));
        vectorFactura.add(idFamilia);
        vectorFactura.add(idProducto);
        
        //ID Sucursal
        sucursalVector = idSucursal+"";
        int contador;
        // Pre-incrementing gives each inserted line the next correlative: with cantidadItems at 4,
        // the first line gets 5 and the next gets 6.
        contador = ++cantidadItems;
        //ingresando los articulos de la cotizacion
        String sql = "INSERT INTO far_cotizaciones_detalle(ID_OPERACION,ID_SUCURSAL,id_producto,correlativo,"
                                                +"lote,precio_COMPRA,PRECIO_VENTA,descuento,unidades_VENDIDAS,"
                                                +"exenta,gravada,id_usuario,fecha_vencimiento,descripcion,"
                                                +"ID_PRODUCTO_FAMILIA,iva,CODIGO_EQUIVALENTE, PRECIO_VENTA_ORIGEN,id_combo,ID_PROMOCION)values("
                                                +"?,?,?,?,'',"
                                                +"0,"//precio de compra
                                                +"?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        try{
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, idOperacion);
            stmt.setString(2, sucursalVector);
            // Parameters follow the column list, not slot order: product (slot 11), correlative,
            // sale price (3), discount (2), units (0), exempt (4), taxed (5), user, expiry (7),
            // description (1), family (10), VAT (9), code (6), original price (8).
            stmt.setString(3, vectorFactura.elementAt(11).toString());
            stmt.setInt(4, contador);
            // Commas are stripped from the formatted numbers before binding.
            stmt.setString(5, vectorFactura.elementAt(3).toString().replaceAll(",", ""));
            stmt.setString(6, vectorFactura.elementAt(2).toString().replaceAll(",", ""));
            stmt.setString(7, vectorFactura.elementAt(0).toString().replaceAll(",", ""));
            stmt.setString(8, vectorFactura.elementAt(4).toString().replaceAll(",", ""));
            stmt.setString(9, vectorFactura.elementAt(5).toString().replaceAll(",", ""));
            stmt.setString(10, String.valueOf(FrameMain.idUsuario));
            stmt.setString(11, vectorFactura.elementAt(7).toString());
            stmt.setString(12, vectorFactura.elementAt(1).toString());
            stmt.setString(13, vectorFactura.elementAt(10).toString());
            stmt.setString(14, vectorFactura.elementAt(9).toString());
            stmt.setString(15, vectorFactura.elementAt(6).toString());
            stmt.setString(16, vectorFactura.elementAt(8).toString().replaceAll(",", ""));
            // An N/A line has no combo, so the column gets an explicit SQL NULL.
            if (idCombo == null) {
                stmt.setNull(17, Types.VARCHAR);
            } else {
                stmt.setString(17, idCombo);
            }
            stmt.setString(18, idPromocion);
            stmt.executeUpdate();
            stmt.close();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Empties every category's line list and resets its running quantity. A save that returns
     * early leaves the dialog open, so a later save must start from zero.
     */
    private void limpiar() {
        for (beanMMConfig a : productosAgregado) {
            a.getProductosAplica().clear();
            a.setCantidadActual(0.00);
        }
    }
    /**
     * The order matters. It counts combos from the table, resets the categories, distributes each
     * selected row's units up to each category's cap, applies discounts and then writes the lines.
     */
    private void btnGuardar_actionPerformed(ActionEvent e) {
        try {
            // Commits a cell still being edited so the typed quantity is in the bean before
            // counting. When nothing is being edited, getCellEditor returns null and the resulting
            // exception is swallowed.
            jTable1.getCellEditor().stopCellEditing();
        } catch (Exception e1) {}
        // The combo count sets each category's cap: its required quantity times cantidadCombos.
        cantidadCombos = getCantidadCombos();
        Double cantidadAplica = 0.00;
        Double cantidadNoAplica = 0.00;
        limpiar();
        for (beanMixMatch b : columns) {
            if (b.getSeleccion()) {
                for (beanMMConfig a : productosAgregado) {
                    if (b.getCategoria().equals(a.getCategoria())) {  
                        cantidadAplica = 0.00; 
                        cantidadNoAplica = 0.00;                        
                        // Units are placed one at a time, with a final partial unit for fractional
                        // quantities. For example, 2.5 is placed as 1, 1 and 0.5.
                        for (int i = 0; i < b.getCantidadProducto(); i++) {
                            double unidad = Math.min(1, b.getCantidadProducto() - i);
                            // For example, with a requirement of 2 and one combo, a row of 3
                            // places 2 units in its category and the third unit overflows.
                            if (a.getCantidadActual() < (a.getCantidadCategoria() * cantidadCombos)) {
                                cantidadAplica += unidad;
                                a.setCantidadActual(a.getCantidadActual() + unidad);
                            } else {
                                // The overflow counters step by whole units. The exact remainder
                                // is recomputed right after the loop.
                                cantidadNoAplica++;
                                productosAgregado.get(productosAgregado.size()-1).setCantidadActual(
                                        productosAgregado.get(productosAgregado.size()-1).getCantidadActual() + 1);
                            }
                        }
                        // The remainder comes from the applied amount, so a fractional overflow is
                        // exact. For example, 2.5 units against a cap of 2 leaves 0.5.
                        cantidadNoAplica = b.getCantidadProducto() - cantidadAplica;
                        if (cantidadAplica > 0) {
                            // The applied part and the overflow each go into a clone, so the table
                            // keeps its quantities and the two lines can carry different
                            // discounts.
                            beanMixMatch apl = (beanMixMatch) b.clone();
                            apl.setCantidadProducto(cantidadAplica);
                            a.getProductosAplica().add(apl);
                        }
                        if (cantidadNoAplica > 0) {
                            beanMixMatch aux = (beanMixMatch) b.clone();
                            aux.setCantidadProducto(cantidadNoAplica);
                            productosAgregado.get(productosAgregado.size()-1).getProductosAplica().add(aux);
                        }
                    }
                }
            }
        }
        // With at least one combo, only category lines get the mix-match discount and N/A lines
        // keep the discount they were cloned with. With none, every line gets the regular discount
        // and its promotion id.
        if (cantidadCombos >= 1) {
            aplicarDescuentosMM();
        } else {
            aplicarDescuentosNoMM();
        }
        cargarFactura();
    }
    
    /**
     * Asks for the combo discount for each line outside N/A.
     */
    private void aplicarDescuentosMM() {
        int i = 0;
        for (beanMMConfig a : productosAgregado) {
            for (beanMixMatch b : a.getProductosAplica()) {
                i++;                
                if (!a.getCategoria().equals("N/A")) {
                    b.setDescuento(getDescuentoMM(b, "Si"));
                }
            }
        }
    }
    
    /**
     * Asks for the regular discount and promotion id for each line, N/A included.
     */
    private void aplicarDescuentosNoMM() {
        int i = 0;
        for (beanMMConfig a : productosAgregado) {
            for (beanMixMatch b : a.getProductosAplica()) {
                i++;                
                b.setDescuento(getDescuentoMM(b, "No"));
                b.setIdPromocion(getIdDescuentoPromocion(b));
            }
        }
    }
    
    /**
     * Sums quantity times price over the category lines, excluding the trailing N/A entry, and
     * divides by the combo count. For example, 2 × 5.00 plus 1 × 10.00 over 2 combos gives 10.00
     * per combo.
     */
    private Double getTotalPromoMM() {
        int i = 0;
        Double sumatoria = 0.00;
        Double factor = 0.00;
        for (beanMMConfig a : productosAgregado) {
            i++;
            if (i <= productosAgregado.size() - 1) {
                factor = a.getFactor();
                for (beanMixMatch b : a.getProductosAplica()) {
                    sumatoria += (b.getCantidadProducto() * b.getPrecioProducto());
                }                
            }
        }
        // This is reached only through aplicarDescuentosMM, which runs only when cantidadCombos is
        // at least 1.
        return (sumatoria/cantidadCombos);
    }
    
    /**
     * Calls the obtenerDescuentoPromociones function with client, product, branch, quantity,
     * price, per-combo total, promotion id and flag. The per-combo total and promotion id are set
     * only when validarMM is "Si". The result is 0 if the call returns no row or fails.
     */
    private Double getDescuentoMM(beanMixMatch bean, String validarMM) {
        String sucursalVector = "";
        sucursalVector = idSucursal+"";
        String sql = "SELECT obtenerDescuentoPromociones(?,?,?,?,?,?,?,?)";
        if (validarMM.equals("Si")) {
            totalPromocionMM = getTotalPromoMM();
        } else totalPromocionMM = 0.00;
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setLong(1, Long.parseLong(idCliente));
            ps.setString(2, bean.getIdProducto());
            // Both branches bind idSucursal, once through its text form.
            if (esCotizacion) {
                ps.setInt(3, Integer.parseInt(sucursalVector));
            } else ps.setInt(3, idSucursal);
            ps.setDouble(4, bean.getCantidadProducto());
            ps.setDouble(5, bean.getPrecioProducto());            
            ps.setDouble(6, totalPromocionMM);
            // Only a mix-match lookup names the selected promotion. Otherwise that parameter is
            // NULL.
            if (validarMM.equals("Si"))
                ps.setInt(7, Integer.parseInt(((beansGenericoString) jComboBox1.getSelectedItem()).getId()));
            else ps.setNull(7, Types.BIGINT);
            ps.setString(8, validarMM);
            System.out.println(ps.toString());
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                System.out.println(rs.getDouble(1));
                return rs.getDouble(1);
            }
        } catch(SQLException sqle) {
            sqle.printStackTrace();
        }
        return 0.00;
    }
    
    /**
     * Delegates to ToolsVentas with the line's product and quantity. Quotes use idSucursalVenta
     * and sales use idSucursal, unlike getDescuentoMM, which uses idSucursal for both.
     */
    private Integer getIdDescuentoPromocion(beanMixMatch bean) {
        String sucursalVector = "";
        sucursalVector = idSucursalVenta+"";
        ToolsVentas tv = new ToolsVentas();
        return tv.getIdDescuentoPromocion(conn, idCliente, bean.getIdProducto(), (esCotizacion ? sucursalVector : idSucursal + ""), bean.getCantidadProducto());
    }
    
    /**
     * On each row selection, if the user holds option 875, checked with both flags false, it
     * focuses the table. When the quantity column is selected, it starts editing and selects the
     * text so typing replaces the value.
     */
    private void NuevoValor() {
        if (!s.ValidarOpcion("875", FrameMain.idUsuario, conn, false, false)) return;
        jTable1.requestFocus();
        if (jTable1.getSelectedColumn() == 3) {
            jTable1.editCellAt(jTable1.getSelectedRow(), 3);
            ((JTextField) jTable1.getEditorComponent()).selectAll();
        }
    }

    /**
     * Number of product rows loaded for the selected promotion.
     */
    public Integer getCantidadProductosPromocion() {
        return columns.size();
    }
    
    /**
     * Number of promotions found for the ids passed in.
     */
    public Integer getCantidadProductosPromociones() {
        return jComboBox1.getItemCount();
    }
    
    /**
     * Runs the save handler through the button, so a caller can apply the promotion without the
     * user pressing Save.
     */
    public void procesarPromocion() {
        btnGuardar.doClick();
    }
}
