/*
 * Builds a client listing report from a Swing form that lists the available report columns and a
 * set of filters. On construction it fills the filter combos and reads the column definitions for
 * one listing from `far_listados_detalle` into `listCampos`. That list is a flat list of eight
 * values per row, shown through `dataModel2` as a table whose first column is an editable
 * checkbox. When the generate button is pressed, `cargarCamposMostrar` turns each checked row into
 * a report column, adds its width to `tamanoTotal` and appends its database expression to `query`.
 * The handler then wraps that column list in a UNION query over clients and client branches, adds
 * the chosen filters and ordering, and hands everything to `ListManager.executeList`. `query`,
 * `tamanoTotal` and `columnas` are shared between the handler and `cargarCamposMostrar`, so the
 * handler resets them before each run.
 */
package Listados;

import Beans.beansGenericoString;
import Beans.beansSucursales;

import Beans.beansGenerico;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Tools.ComboBoxRendererFormatosSalidasReportes;
import Tools.Combos;
import Tools.GeneralTools;
import Tools.ListManager;

import ar.com.fdvs.dj.domain.builders.ColumnBuilder;
import ar.com.fdvs.dj.domain.entities.columns.AbstractColumn;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class listadoClientesSucursales extends JFrame {
    /**
     * Assigned in the constructor before `loadCampos`, which queries through it; the button
     * handler declares its own local `conn` and does not use this field.
     */
    Connection conn = null;
    private String IdSucursal = "";
    private String NombreSucursal = "";
    private GeneralTools Gt = new GeneralTools();
    private JButton jButton2 = new JButton();
    /**
     * Report column definitions rebuilt on each button press by `cargarCamposMostrar` and passed
     * to `ListManager`.
     */
    private ArrayList<AbstractColumn> columnas = new ArrayList<AbstractColumn>();
    /**
     * Flat cell store with eight entries per table row, in this order: check flag, nombre_campo,
     * nombre_jasper, ancho, formato, titulo, tipo_dato, nombre_db. Cell (row, col) sits at index
     * 8*row + col; for example row 2, column 3 is index 19.
     */
    ArrayList listCampos = new ArrayList();
    /**
     * Header names for the eight model columns, filled in `loadCampos`; only the first two are
     * non-blank.
     */
    ArrayList listColumnas = new ArrayList();
    /**
     * Table model that reads and writes `listCampos` directly, so a checkbox the user ticks is
     * what `cargarCamposMostrar` later sees.
     */
    TableModel dataModel2 = new AbstractTableModel() {
                    public int getColumnCount() {
                        return 8;
                    }
                    public int getRowCount() {
                        // Integer division: twenty-four entries give three rows. `loadCampos` adds
                        // values in groups of eight, so nothing is dropped.
                        return listCampos.size() / 8;
                    }
                    public Object getValueAt(int row, int col) {
                        // (row + 1) - 1 is just row, so this resolves to index 8*row + col.
                        return listCampos.get((8 * ((row + 1) - 1)) + col);
                    }
                    public String getColumnName(int column) {
                        return listColumnas.get(column).toString();
                    }
                    public Class getColumnClass(int c) {
                        // The class is taken from row 0, so column 0 reports Boolean and the
                        // JTable draws it as a checkbox; this relies on at least one row being
                        // loaded.
                        return getValueAt(0, c).getClass();
                    }
                    // Only the check column can be edited; the definition columns stay read-only.
                    public boolean isCellEditable(int row, int col) {
                        if (col == 0) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                    public void setValueAt(Object aValue, int row, int column) {
                        // Writes the edited value back into the flat list and notifies the table
                        // so the cell repaints.
                        listCampos.set((row * 8) + column, aValue);
                        fireTableCellUpdated(row, column);
                    }

                };
    private JScrollPane jScrollPane1 = new JScrollPane();
    private XYLayout xYLayout1 = new XYLayout();
    private JTable jTable1 = new JTable();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    /**
     * First holds the comma-prefixed list of selected column expressions, then the complete SQL
     * built from it.
     */
    private String query = "";
    /**
     * Sum of the `ancho` values of the checked rows, passed to `ListManager` with the columns.
     */
    private int tamanoTotal = 0;
    private JLabel jLabel1 = new JLabel();
    private JComboBox orderBy = new JComboBox();
    private JLabel jLabel2 = new JLabel();
    private JComboBox nombreTipoCliente = new JComboBox();
    private JLabel jLabel3 = new JLabel();
    private JComboBox orderByDireccion = new JComboBox();
    private JComboBox nombreSucursal = new JComboBox();
    private JLabel jLabel4 = new JLabel();
    private JComboBox nombreTipoContribuyente = new JComboBox();
    private JLabel jLabel5 = new JLabel();
    private JComboBox estado = new JComboBox();
    private JLabel jLabel6 = new JLabel();
    private JComboBox formaPago = new JComboBox();
    private JTextField municipio = new JTextField();
    private JTextField departamento = new JTextField();
    private JLabel jLabel7 = new JLabel();
    private JLabel jLabel8 = new JLabel();
    private JLabel jLabel9 = new JLabel();
    private JLabel jLabel11 = new JLabel();
    private JComboBox formatoSalida = new JComboBox();
    private JLabel jLabel10 = new JLabel();
    private JComboBox vendedor = new JComboBox();
    private JLabel jLabel12 = new JLabel();
    private JComboBox tipoFilial = new JComboBox();

    /**
     * Fills and positions the branch combo before `jbInit` lays it out. The connection is stored
     * before `loadCampos`, which reads it, and the remaining combos are filled after `jbInit` has
     * set their fonts.
     */
    public listadoClientesSucursales(Connection conn, String IdSucursal, String NombreSucursal) {
        try {
            //Cargamos las sucursales; el if valida que se muestre la lista de sucursales segun el permiso del usuario
            Gt.loadSucursales(conn, nombreSucursal, "- Seleccione -");
            nombreSucursal = Gt.permitirTodasLasSucursales(nombreSucursal);
            // Selects the entry whose position matches the main frame's branch in
            // `FrameMain.idCambioSucursal`. If that id is not in the list, `indexOf` gives -1 and
            // the combo is left with no selection.
            nombreSucursal.setSelectedIndex(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal));
            // The combo keeps its filled and preselected value either way; a failed permission
            // check only locks it.
            if (!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false, false)) {
                //Desactivamos la sucursal seleccionada si el usuario no tiene permiso para cambiar de sucursal
                nombreSucursal.setEnabled(false); 
            } 
            jbInit();
            setResizable(false);
            this.NombreSucursal = NombreSucursal;
            this.IdSucursal = IdSucursal;
            this.conn =  conn;
            loadCampos();
            Combos.getClientesTipos(nombreTipoCliente, true, "-- Todos --");
            Combos.getClienteTipoContribuyente(nombreTipoContribuyente, true, "-- Todos --");
            Combos.getEstados(estado, true, "-- Todos --");
            Gt.loadVendedores(conn, vendedor, "- Elija -");
            // These strings reach `ListManager` through `toString()` as the requested output
            // format.
            formatoSalida.addItem("Vista");
            formatoSalida.addItem("Excel");
            formatoSalida.addItem("Pdf");
            formatoSalida.setRenderer(new ComboBoxRendererFormatosSalidasReportes());
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
            // The query builder relies on this order: index 0 adds no filter, index 1 filters
            // `ES_SUCURSAL` = 'Si', and index 2 filters 'No'.
            tipoFilial.addItem("Todas");
            tipoFilial.addItem("Sucursales");
            tipoFilial.addItem("Cliente principal");
        } catch (Exception e) {
            e.printStackTrace();
            FrameMain.Ap.getMensajeError("Error al inicializar el listado: " + e.getMessage());
        }
    }

    /**
     * Places every control at fixed pixel positions with `XYLayout` inside a frame of fixed size,
     * and fills the direction and payment combos.
     */
    private void jbInit() throws Exception {
        this.setTitle("Listado de Clientes");
        this.getContentPane().setLayout(xYLayout1);
        this.setSize(641, 527);
        Icon splashIcon = LogIn.getImagenes().get(3);
        Icon execute = new ImageIcon(getClass()
                                         .getResource("Imagenes/gears_run.png"));
        jButton2.setText("   Generar Listado");
        jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.setIcon(execute);
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        xYLayout1.setWidth(641);
        xYLayout1.setHeight(527);
        // The table does not stretch its columns, so the preferred widths set in `loadCampos` (30
        // and 335) are kept.
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jPanel1.setLayout(xYLayout2);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED));
        jLabel1.setIcon(splashIcon);
        orderBy.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setText("Ordenar Por:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreTipoCliente.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel3.setText("Tipo Cliente:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        orderByDireccion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreSucursal.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel4.setText("Sucursal:");
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreTipoContribuyente.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel5.setText("Tipo Contrib.:");
        jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        estado.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel6.setText("Estado:");
        jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        formaPago.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        municipio.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        departamento.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        departamento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jTextField2_actionPerformed(e);
            }
        });
        jLabel7.setText("Forma Pago:");
        jLabel7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel8.setText("Municipio:");
        jLabel8.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel9.setText("Departamento:");
        jLabel9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel11.setText("Formato:");
        jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel10.setText("Vendedor:");
        jLabel10.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel12.setText("Client/Suc:");
        jLabel12.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        this.getContentPane().add(jLabel1, new XYConstraints(5, 5, 235, 430));
        this.getContentPane().add(jPanel1,
                                  new XYConstraints(245, 145, 385, 300));
        this.getContentPane().add(jButton2,
                                  new XYConstraints(245, 450, 385, 40));
        jPanel1.add(tipoFilial, new XYConstraints(93, 78, 180, 20));
        jPanel1.add(jLabel12, new XYConstraints(8, 83, 80, 15));
        jPanel1.add(vendedor, new XYConstraints(93, 53, 180, 20));
        jPanel1.add(jLabel10, new XYConstraints(8, 58, 80, 15));
        jPanel1.add(formatoSalida, new XYConstraints(93, 253, 180, 20));
        jPanel1.add(jLabel11, new XYConstraints(8, 258, 75, 15));
        jPanel1.add(jLabel9, new XYConstraints(8, 183, 100, 15));
        jPanel1.add(jLabel8, new XYConstraints(8, 158, 100, 15));
        jPanel1.add(jLabel7, new XYConstraints(8, 133, 100, 15));
        jPanel1.add(departamento, new XYConstraints(93, 178, 180, 20));
        jPanel1.add(municipio, new XYConstraints(93, 153, 180, 20));
        jPanel1.add(formaPago, new XYConstraints(93, 128, 180, 20));
        jPanel1.add(jLabel6, new XYConstraints(8, 208, 100, 15));
        jPanel1.add(estado, new XYConstraints(93, 203, 180, 20));
        jPanel1.add(jLabel5, new XYConstraints(8, 108, 100, 15));
        jPanel1.add(nombreTipoContribuyente, new XYConstraints(93, 103, 180, 20));
        jPanel1.add(jLabel4, new XYConstraints(8, 8, 100, 15));
        jPanel1.add(nombreSucursal, new XYConstraints(93, 3, 180, 20));
        jPanel1.add(orderByDireccion, new XYConstraints(278, 228, 95, 20));
        jPanel1.add(jLabel3, new XYConstraints(8, 33, 100, 15));
        jPanel1.add(nombreTipoCliente, new XYConstraints(93, 28, 280, 20));
        jPanel1.add(jLabel2, new XYConstraints(8, 233, 100, 15));
        jPanel1.add(orderBy, new XYConstraints(93, 228, 180, 20));
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jScrollPane1,
                                  new XYConstraints(245, 5, 385, 135));
        // Index 0 is read as ASC and any other index as DESC when the ORDER BY clause is built.
        orderByDireccion.addItem("Ascendente");
        orderByDireccion.addItem("Descendente");
        formaPago.addItem("-- Todos --");
        formaPago.addItem("Al Contado");
        formaPago.addItem("Al Crédito");
    }

    /**
     * Loads the column definitions of one listing, ordered by `orden`. Each row fills eight cells
     * of `listCampos` and adds one sort option to `orderBy`, then the table model and header
     * styling are installed.
     */
    private void loadCampos() {
        beansGenerico bean = new beansGenerico();
        try {
            Statement stmt = conn.createStatement();
            String sql = "select b.id_campo,b.nombre_campo,b.nombre_jasper,b.ancho,b.formato,b.titulo,b.tipo_dato,b.nombre_DB,b.order_by from  far_listados a, far_listados_detalle b where a.id_listado = b.id_listado and a.id_listado = 8 order by orden";
            ResultSet rs = stmt.executeQuery(sql);
            // Clears both lists so the model's row count matches only what this query returns.
            listCampos.clear();
            listColumnas.clear();
            // Eight header names, one per model column; the blank names hide the internal
            // definition columns.
            listColumnas.add(" ");
            listColumnas.add("Nombre de Columna");
            listColumnas.add("");
            listColumnas.add("");
            listColumnas.add("");
            listColumnas.add("");
            listColumnas.add("");
            listColumnas.add("");
            // A single checkbox editor shared by every cell of column 0.
            JCheckBox cb = new JCheckBox();
            String idOpcion = "";
            while (rs.next()) {
                //Por defecto se marcan las filas 2 y 3
                listCampos.add(rs.getRow() <= 3 && rs.getRow() > 1?
                               new Boolean(true) : new Boolean(false));
                // These seven appends must stay in this order, because `cargarCamposMostrar` reads
                // them back by fixed column index.
                listCampos.add(rs.getString("nombre_campo"));
                listCampos.add(rs.getString("nombre_jasper"));
                listCampos.add(rs.getString("ancho"));
                listCampos.add(rs.getString("formato"));
                listCampos.add(rs.getString("titulo"));
                listCampos.add(rs.getString("tipo_dato"));
                listCampos.add(rs.getString("nombre_db"));
                // Each sort option carries the row's `order_by` expression as its id, and that id
                // is placed as-is after ORDER BY.
                bean = new beansGenerico();
                bean.setId(rs.getString("order_by"));
                bean.setNombre(rs.getString("nombre_campo"));
                orderBy.addItem(bean);
            }
            rs.close();
            stmt.close();
            // The model is set only after the lists are filled, so the table opens with the loaded
            // row count.
            jTable1.setModel(this.dataModel2);
            // Columns are looked up by header name. Names 0 and 1 are unique; the six blank names
            // would all resolve to the first blank column.
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(30);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(335);
            jTable1.getColumn(jTable1.getColumnName(0)).setCellEditor(new DefaultCellEditor(cb));
            jTable1.setRowHeight(20);
            jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj = jTable1.getTableHeader(); //Tomando el encabezado de la tabla
            tj.setDefaultRenderer(renderer); //Seteando el nuevo Header
        } catch (SQLException e) {
            System.out.println(e);
            FrameMain.Ap.getMensajeError("Error al cargar los campos del listado: " + e.getMessage());
        }
    }

    /**
     * Checks the branch choice, picks a connection, rebuilds the column list and SQL from the
     * form, and runs the report through `ListManager`. It closes only a connection it opened
     * itself.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        Connection conn = null;
        // Starts as true so that if an exception occurs before the comparison, the finally block
        // does not close the shared main connection.
        boolean mismoServidor = true;
        try {
            // Stops only when the first entry is selected and its connection string equals the
            // literal tested here. It then reopens the combo for the user.
            if (nombreSucursal.getSelectedIndex() == 0 && ((beansSucursales)nombreSucursal.getSelectedItem()).getConexion().equals("0.0.0.0")){
                FrameMain.Ap.getMensajeError("Debe seleccionar una sucursal");
                nombreSucursal.grabFocus();
                nombreSucursal.showPopup();
                return;
                }
            // Compares the chosen branch's connection string with the one stored for the branch
            // currently selected in the main frame.
            String conexionSeleccionada = ((beansSucursales)nombreSucursal.getSelectedItem()).getConexion();            String conexionActual = FrameMain.vectorIpConexion.get(FrameMain.nombreCambioSucursal.getSelectedIndex()).toString();
            mismoServidor = conexionSeleccionada.equals(conexionActual);
            System.out.println("Conexion actual " + conexionActual);
            System.out.println("nueva conexion "  + conexionSeleccionada);
            System.out.println(mismoServidor);
            // Equal strings reuse `FrameMain.conn`; otherwise `LogIn.getcon` opens a new
            // connection, which the finally block closes.
            if(mismoServidor){
                conn = FrameMain.conn;
                //Si son iguales entonces usaremos la conexion del login que es la misma que la conexion principal
            }else{//Si no entonces usaremos la nueva conexion al servidor que no es el mismo que la conexion principal
                conn = LogIn.getcon(conexionSeleccionada);
            }
            HashMap parametros = new HashMap();
            // Resets the shared accumulators. Without this, a second press would repeat every
            // column and double `tamanoTotal`.
            query = "";
            tamanoTotal = 0;
            columnas.clear();
            // Must run before the SQL text is built, because the outer SELECT places the
            // accumulated column list right after TIPO.
            cargarCamposMostrar();
            //Se escapan las comillas y barras del texto libre antes de concatenarlo en la consulta
            String textoMunicipio = municipio.getText().replace("\\", "\\\\").replace("'", "''");
            String textoDepartamento = departamento.getText().replace("\\", "\\\\").replace("'", "''");
            // The derived table TABLA unions clients (TIPO 1, ES_SUCURSAL 'No') with client
            // branches (TIPO 2, 'Si'). Branches take their municipality and department names from
            // joined tables and an empty DUI. The cross join with `SELECT @rownum:=0` resets that
            // MySQL user variable. Each filter is added only when its combo index is above 0 or
            // its text is non-empty. The seller id is inserted unquoted, for example AND
            // ID_VENDEDOR = 5, while contributor type and status values are quoted.
            query =
                    "SELECT TIPO " + query + " FROM( SELECT 1 AS TIPO ,'No' AS ES_SUCURSAL, a.ID_CLIENTE, a.NOMBRE_CLIENTE, a.DIRECCION," +
                    "a.ID_TIPO_CLIENTE,b.NOMBRE_TIPO_CLIENTE, a.REGISTRO, a.NIT, a.GIRO, a.GRAN_CONTRIBUYENTE, a.MUNICIPIO, a.DEPARTAMENTO, a.DUI," + 
                    "a.ID_VENDEDOR, a.CODIGO_ANTIGUO, a.ACTIVO " +
                    "FROM far_clientes a, far_clientes_tipos b  " +
                    "WHERE a.ID_TIPO_CLIENTE = b.ID_TIPO_CLIENTE " +
                    "AND   a.ID_CLIENTE > 1  " +
                    "UNION ALL SELECT 2 AS TIPO,'Si' AS ES_SUCURSAL,c.ID_CLIENTE_SUCURSAL, c.NOMBRE_CLIENTE_SUCURSAL, c.DIRECCION_SUCURSAL," +
                    "a.ID_TIPO_CLIENTE,b.NOMBRE_TIPO_CLIENTE, a.REGISTRO AS REGISTRO, a.NIT AS NIT,  a.GIRO, a.GRAN_CONTRIBUYENTE AS GRAN_CONTRIBUYENTE, " +
                    "e.NOMBRE_CIUDAD AS MUNICIPIO, d.NOMBRE_DEPARTAMENTO AS DEPARTAMENTO, '' AS DUI,c.ID_VENDEDOR,c.CODIGO_ANTIGUO,c.ACTIVO FROM far_clientes a, far_clientes_tipos b, " +
                    "far_clientes_sucursales c, far_departamentos d, far_departamentos_ciudades e  " +
                    "WHERE a.ID_TIPO_CLIENTE = b.ID_TIPO_CLIENTE  " +
                    "AND   a.ID_CLIENTE > 1   AND a.ID_CLIENTE = c.ID_CLIENTE AND c.ID_DEPARTAMENTO = d.ID_DEPARTAMENTO " +
                    " AND c.ID_CIUDAD = e.ID_CIUDAD ) AS TABLA," +
                    "(SELECT @rownum:=0) cont " +
                    " WHERE ID_CLIENTE > 1 " + (vendedor.getSelectedIndex() >
                                                0?
                                                "AND ID_VENDEDOR = " +
                                                ((beansGenericoString)vendedor.getSelectedItem()).getId() +
                                                " " : " ")
                    + (tipoFilial.getSelectedIndex() > 0 ? "AND ES_SUCURSAL = " + (tipoFilial.getSelectedIndex()==1 ? "\'Si\'" : "\'No\'") : "") 
                    + (nombreTipoCliente.getSelectedIndex() >
                       0?
                       "AND ID_TIPO_CLIENTE = " +
                       ((beansGenerico)nombreTipoCliente.getSelectedItem()).getId() +
                       " " : " ") +
                    (nombreTipoContribuyente.getSelectedIndex() >
                     0?
                     "AND GRAN_CONTRIBUYENTE = \'" +
                     ((beansGenerico)nombreTipoContribuyente.getSelectedItem()).getId() +
                     "\' " : " ") + (estado.getSelectedIndex() >
                                              0?
                                              "AND ACTIVO = \'" +
                                              ((beansGenerico)estado.getSelectedItem()).getId() +
                                              "\' " :
                                              " ") +
                    (municipio.getText().length() >
                       0?
                       "AND MUNICIPIO LIKE \'%" +
                       textoMunicipio + "%\' " : " ") +
                    (departamento.getText().length()>0 ?
                     "AND DEPARTAMENTO LIKE \'%" + textoDepartamento + "%\' " : " ");
            // With no definition rows loaded, `orderBy` has no selected item and `getId()` throws,
            // which ends in the catch block's error message.
            query =query+"ORDER BY " +((beansGenerico)orderBy.getSelectedItem()).getId()+" "+(orderByDireccion.getSelectedIndex() == 0 ? "ASC" : "DESC");
            System.out.println(query);
            // The branch id is sent to the report as a string parameter named `idSucursal`.
            parametros.put("idSucursal", ((beansSucursales)nombreSucursal.getSelectedItem()).getId() +
                                         ""); //Id de la sucursal
            ListManager lm = new ListManager();
            // Gives the report a seller caption only when a seller is chosen; otherwise it passes
            // a single space.
            String nombreVendedor = vendedor.getSelectedIndex()>0 ? "Vendedor: " + ((beansGenericoString)vendedor.getSelectedItem()).getNombre() : " ";
            // Passes the branch name, report title, SQL, built columns, total width, parameters,
            // the chosen output format text and the seller caption.
            lm.executeList(conn, 
                           nombreSucursal.getSelectedItem().toString(), "LISTADO_DE_CLIENTES POR SUCURSAL", 
                           query, columnas, tamanoTotal, parametros, 
                           formatoSalida.getSelectedItem().toString(), nombreVendedor); // Se pasa el formato de salida deseado
        } catch (Exception e1) {
            System.out.println(e1);
            FrameMain.Ap.getMensajeError("Error al generar el listado: " + e1.getMessage());
        } finally {
            //Solo se cierra la conexion si se abrio una hacia otro servidor
            if(!mismoServidor && conn != null){
                try { conn.close(); } catch (SQLException ex) { System.out.println(ex); }
            }
        }
    }

    /**
     * Goes through the table rows in display order. For each checked row it builds a report column
     * from cells 2 to 6, adds that row's width to `tamanoTotal` and appends its database
     * expression (cell 7) to `query`. Example: two checked rows with widths 100 and 150 leave
     * `tamanoTotal` at 250, and `query` becomes ", expr1, expr2".
     */
    private void cargarCamposMostrar() {
        for (int i = 0; i < jTable1.getModel().getRowCount(); i++) {
            // Column 0 holds a Boolean, so its text form is compared with "true".
            if (jTable1.getValueAt(i, 0).toString().equals("true")) {
                // Cell 2 is the report field name, cell 6 the type mapped by
                // `ListManager.validarTipoCampo`, cell 5 the title, cell 3 the width and cell 4
                // the display pattern.
                AbstractColumn column =
                    ColumnBuilder.getNew().setColumnProperty(jTable1.getValueAt(i,
                                                                                2).toString(),
                                                             ListManager.validarTipoCampo(jTable1.getValueAt(i,
                                                  6).toString())).setTitle(jTable1.getValueAt(i,
                                                                                   5).toString()).setWidth(Integer.parseInt(jTable1.getValueAt(i,
                                                                                           3).toString())).setPattern(jTable1.getValueAt(i,
                                                                                    4).toString()).build();

                columnas.add(column);
                // `parseInt` throws `NumberFormatException` on a non-numeric `ancho`, which stops
                // the build and is reported by the caller's catch.
                tamanoTotal +=
                        Integer.parseInt(jTable1.getValueAt(i, 3).toString());
                query = query + ", " + jTable1.getValueAt(i, 7).toString();
            }
        }

    }

    private void jTextField2_actionPerformed(ActionEvent e) {

    }
}
