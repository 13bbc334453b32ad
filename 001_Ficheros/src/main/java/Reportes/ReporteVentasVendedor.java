/*
 * Builds a Swing window that collects filters for seller sales reports and hands them to
 * ReportManager. The filters are a date range, branch, seller, tax option, product code or name,
 * report type, brand, sales channel and output format. The constructor lays out the form through
 * jbInit and fills the branch, seller, brand and channel combos from the database. The report-type
 * combo controls which inputs are active: index 7 unlocks three checkboxes, and indexes 3 and 6
 * unlock the brand combo. The generate button validates the inputs, turns each filter into a map
 * entry, most of them ready-made SQL fragments, picks a connection and runs the report matching
 * the selected type index.
 */
package Reportes;

import Beans.beansCanalVenta;
import Beans.beansGenericoString;
import Beans.beansSucursales;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Listas.ListaProductos;

import Tools.ApplicationMessages;
import Tools.Combos;
import Tools.ConnectionTools;
import Tools.ConstantesSistema;
import Tools.GeneralTools;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ReporteVentasVendedor extends JFrame{
    /**
     * Both pickers use the zero-padded yyyy/MM/dd pattern, which the generate handler relies on to
     * compare the two dates as plain strings.
     */
    private JPanelDatePicker calendarPanel = new JPanelDatePicker( "yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker( "yyyy/MM/dd");
    private JButton producto = new JButton();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JButton jButton1 = new JButton();
    /**
     * Assigned in the constructor after jbInit; LoadVendedores and the product chooser use it,
     * while each report runs on a connection chosen per click.
     */
    Connection conn = null;
    private JPanel jPanel4 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private JPanel jPanel5 = new JPanel();
    private GridLayout gridLayout1 = new GridLayout();
    private JLabel jLabel5 = new JLabel();
    /**
     * Holds the constructor's branch id; the generate handler first stores it under "IdSucursal"
     * and then overwrites that key with a fragment built from the branch combo.
     */
    private String IdSucursal = "";
    private String NombreSucursal = "";
    private JLabel jLabel3 = new JLabel();
    private JComboBox Vendedor = new JComboBox();
    private Vector VectorVendedor = new Vector();
    private JComboBox jComboBox1 = new JComboBox();
    private JLabel jLabel4 = new JLabel();
    private JComboBox nombreSucursal = new JComboBox();
    private JLabel jLabel6 = new JLabel();
    private JComboBox tipoReporte = new JComboBox();
    private JLabel jLabel7 = new JLabel();
    private JTextField idProducto = new JTextField();
    private JTextField nombreProducto = new JTextField();
    private JLabel jLabel8 = new JLabel();
    private JLabel jLabel9 = new JLabel();
    private JLabel jLabel11 = new JLabel();
    private JComboBox formatoSalida = new JComboBox();
    private JCheckBox chCredito = new JCheckBox();
    private JCheckBox chMostrarUtilidades = new JCheckBox();
    private JCheckBox chDocumentos = new JCheckBox();
    private JComboBox idCanalVenta = new JComboBox();
    private JLabel jLabel10 = new JLabel();
    private JLabel jLabel13 = new JLabel();
    private JComboBox cmbMarca = new JComboBox();
    private GeneralTools Gt = new GeneralTools();
    
    public ReporteVentasVendedor(Connection conn, String IdSucursal, String NombreSucursal) {
        super();
        try {
            // Uses the conn parameter because this.conn is not assigned yet; the first entry's
            // label depends on the centralized-base flag, and the generate handler treats index 0
            // as no branch chosen.
            Gt.loadSucursales(conn, this.nombreSucursal, ConstantesSistema.getES_BASE_CENTRALIZADA().booleanValue() ? "- Todas -" : "- Seleccione -");
            // Preselects the caller's branch by building a new bean from its id and name, which
            // the combo matches against the loaded items by equality.
            nombreSucursal.setSelectedItem(new beansSucursales(IdSucursal, NombreSucursal,""));
            // When the permission check for option "128" fails, the branch combo is locked on the
            // preselected branch.
            if (!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false, false))
                this.nombreSucursal.setEnabled(false);
            // jbInit fills the fixed combos and wires the listeners; the seller, brand and channel
            // lists are loaded after it returns.
            jbInit();
            setResizable(false);
            this.IdSucursal = IdSucursal;
            this.NombreSucursal = NombreSucursal;
            // Must be set before LoadVendedores, which queries through this.conn.
            this.conn = conn;
            LoadVendedores();
            Combos.getMarcas(conn, cmbMarca, "- Todas -");
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
            GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);
            Gt.loadCanalVenta(conn, idCanalVenta);            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Places every control at absolute XY positions in a fixed 447x422 frame, fills the fixed
     * combos and registers the listeners. The order of the addItem calls on tipoReporte defines
     * the indexes that the listeners and the generate handler test, so inserting or reordering
     * items shifts every report mapping.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout( xYLayout1 );
        this.setTitle("Reporte Ventas por Vendedor");
        jPanel1.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ) );
        jPanel1.setLayout( xYLayout1 );
        this.setSize(new Dimension(447, 422));
        xYLayout1.setWidth(447);
        xYLayout1.setHeight(422);
        Icon splashIcon = LogIn.getImagenes().get( 3 );
        jLabel1.setText( "Fecha Inicio:" );
        jLabel1.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
        jLabel2.setText( "Fecha Fin:" );
        jLabel2.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
        jButton1.setText( "Generar Reporte" );
        jButton1.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
        jButton1.addActionListener( new ActionListener() {
                    public void actionPerformed( ActionEvent e ) {
                        jButton1_actionPerformed( e );
                    }
                } );
        jPanel4.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ) );
        jPanel4.setLayout( xYLayout3 );
        jPanel5.setLayout( gridLayout1 );
        jPanel5.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ) );
        jLabel5.setIcon( splashIcon );
        jLabel3.setText( "Vendedor:" );
        jLabel3.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
        Vendedor.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
        jComboBox1.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
        jLabel4.setText( "c/Iva:" );
        jLabel4.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
        nombreSucursal.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
        jLabel6.setText( "Bodega:" );
        jLabel6.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
        tipoReporte.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
        jLabel7.setText( "Grupo:" );
        jLabel7.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
        idProducto.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
        nombreProducto.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
        jLabel8.setText( "Codigo Prod.:" );
        jLabel8.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
        jLabel9.setText( "Nombre Prod.:" );
        jLabel9.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
        jLabel11.setText( "Formato:" );
        jLabel11.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
        chCredito.setText( "Mostrar Ventas al credito pagadas." );
        chCredito.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
        calendarPanel.setTextFont( new
                    Font( "Tahoma", Font.PLAIN, 13 ) );
        calendarPanel.setLabelPreferedSize( new Dimension( 0, 0 ) );
        calendarPanel.setToolTipText( "Formato (yyyy/mm/dd)" );
        calendarPanel.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
        calendarPanel.setTextFieldEditable( false );
        calendarPanel2.setTextFont( new
                    Font( "Tahoma", Font.PLAIN, 13 ) );
        calendarPanel2.setLabelPreferedSize( new Dimension( 0, 0 ) );
        calendarPanel2.setToolTipText( "Formato (yyyy/mm/dd)" );
        calendarPanel2.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
        calendarPanel2.setTextFieldEditable( false );
        producto.addActionListener( new ActionListener() {
                    public void actionPerformed( ActionEvent e ) {
                        producto_actionPerformed( e );
                    }
                } );
        producto.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
        producto.setText( "..." );
        jPanel1.add( jLabel10, new XYConstraints( 8, 258, 105, 15 ) );
        jPanel1.add( idCanalVenta, new XYConstraints( 93,253 , 215, 20 ) );
        jPanel1.add( chDocumentos, new XYConstraints( 148, 308, 160, 20 ) );
        jPanel1.add( chMostrarUtilidades, new XYConstraints( 3, 308, 145, 20 ) );
        jPanel1.add( chCredito, new XYConstraints( 3, 283, 290, 20 ) );
        jPanel1.add( formatoSalida, new XYConstraints( 93, 228, 215, 20 ) );
        jPanel1.add( jLabel11, new XYConstraints( 8, 233, 75, 15 ) );
        jPanel1.add( jLabel9, new XYConstraints( 8, 158, 95,
                    15 ) );
        jPanel1.add( jLabel8, new XYConstraints( 8, 133, 95,
                    15 ) );
        jPanel1.add( nombreProducto, new XYConstraints( 93, 153, 215, 20 ) );
        jPanel1.add( idProducto, new XYConstraints( 93, 128, 100, 20 ) );
        jPanel1.add( producto, new XYConstraints( 193, 128, 20, 20 ) );
        jPanel1.add( jLabel7, new XYConstraints( 8, 183, 95,
                    15 ) );
        jPanel1.add( tipoReporte, new XYConstraints( 93, 178, 215, 20 ) );
        jPanel1.add( jLabel6, new XYConstraints( 8, 58, 75,
                    15 ) );
        jPanel1.add( nombreSucursal, new XYConstraints( 93, 53, 215, 20 ) );
        jPanel1.add( jLabel4, new XYConstraints( 8, 108, 95,
                    15 ) );
        jPanel1.add( jComboBox1, new XYConstraints( 93, 103, 55, 20 ) );
        jPanel1.add( Vendedor, new XYConstraints( 93, 78, 215, 20 ) );
        jPanel1.add( jLabel3, new XYConstraints( 8, 83, 85, 15 ) );
        jPanel1.add( jLabel2, new XYConstraints( 8, 33, 75,
                    15 ) );
        jPanel1.add( jLabel1, new XYConstraints( 8, 8, 75, 15 ) );
        jPanel1.add( calendarPanel, new XYConstraints( 93,
                    3, 110, 20 ) );
        jPanel1.add( calendarPanel2, new XYConstraints( 93,
                    28, 110, 20 ) );
        jPanel1.add( cmbMarca, new XYConstraints( 93,
                    203, 215, 20 ) );
        jPanel1.add( jLabel13, new XYConstraints( 8,
                    208, 70, 15 ) );
        jPanel4.add( jButton1, new XYConstraints( 83, 5, 135,
                    25 ) );
        jPanel5.add( jLabel5, null );
        this.getContentPane().add( jPanel5, new XYConstraints( 5, 5, 105,
                    385 ) );
        this.getContentPane().add( jPanel4, new XYConstraints( 120, 350, 315,
                    40 ) );
        this.getContentPane().add( jPanel1, new XYConstraints( 120, 5, 315,
                    340 ) );
        jComboBox1.addItem( "Si" );
        jComboBox1.addItem( "No" );
        tipoReporte.addItem( "Por Venta Total" );
        // indexOf > 0 requires "jdr" after the first character of the database name, so a name
        // that starts with it takes the else branch; either way the item sits at index 1.
        if(LogIn.getBaseDatos().indexOf("jdr") > 0){
            tipoReporte.addItem( "Por Documento Comision" );        
        }else{
            tipoReporte.addItem( "Por Documento" );        
        }
        tipoReporte.addItem( "Por Familias" );
        tipoReporte.addItem( "Por Productos" );
        tipoReporte.addItem( "Comisiones Consolidado" );
        tipoReporte.addItem( "Comisiones Por Familias" );
        tipoReporte.addItem( "Comisiones Por Productos" );
        tipoReporte.addItem( "Por Forma de Pago" );
        // Index 8 exists only with this module enabled, which matches the guarded dispatch in the
        // generate handler.
        if (FrameMain.permisoModulos.isModuloZonaDigital()){
            tipoReporte.addItem( "Vendedor Ventas Canales" );
        }
        // These stay disabled until "Por Forma de Pago" (index 7) is selected; the item listener
        // below toggles them.
        chCredito.setEnabled(false);
        chMostrarUtilidades.setEnabled(false);
        chDocumentos.setEnabled(false);
        chCredito.setToolTipText("Seleccionar \"por forma de pago\" para activar este filtro");
        chMostrarUtilidades.setToolTipText("Seleccionar \"por forma de pago\" para activar este filtro");
        chMostrarUtilidades.setText( "Mostrar Utilidades" );
        chMostrarUtilidades.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
        chDocumentos.setText( "Agrupar Documentos" );
        chDocumentos.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
        chDocumentos.setToolTipText("Seleccionar \"por forma de pago\" para activar este filtro");
        jLabel10.setText( "Canal Venta:" );
        jLabel10.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
        jLabel13.setText( "Marca:" );
        jLabel13.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
        // Starts disabled because the initial report type, index 0, does not use a brand;
        // tipoReporte_actionPerformed enables it when needed.
        cmbMarca.setEnabled( false );
        // Runs on both the deselect and the select event, and each time recomputes from the
        // current index, so the checkboxes end up enabled only while index 7 is selected. They
        // keep their checked state when disabled, but the handler reads them only for index 7.
        tipoReporte.addItemListener( new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                chCredito.setEnabled(tipoReporte.getSelectedIndex() == 7);
                chMostrarUtilidades.setEnabled(tipoReporte.getSelectedIndex() == 7);
                chDocumentos.setEnabled(tipoReporte.getSelectedIndex() == 7);
            }
        });
        tipoReporte.addActionListener( new ActionListener() {
                    public void actionPerformed( ActionEvent e ) {
                        tipoReporte_actionPerformed( e );
                    }
                });
        // Without the module the channel label and combo are hidden, yet the combo's selection is
        // still read when the map is built.
        if (FrameMain.permisoModulos.isModuloZonaDigital()){
            idCanalVenta.setVisible( true );
            jLabel10.setVisible(true);
        }else{
            idCanalVenta.setVisible( false );
            jLabel10.setVisible(false);
        }
        
    }
    
    /**
     * Validates the inputs, builds the parameter map and runs one report. Each failed check shows
     * a message and returns before any connection is chosen, and any exception is only printed.
     */
    private void jButton1_actionPerformed( ActionEvent e ) {
        try {
            ApplicationMessages Ap = new ApplicationMessages();
            // Index 0 is the placeholder entry; with a centralized base it is accepted and means
            // every branch.
            if( nombreSucursal.getSelectedIndex() == 0 && !ConstantesSistema.getES_BASE_CENTRALIZADA()) {
                Ap.GetMessage( "Debe de seleccionar una sucursal.",
                        1, "" );
                return ;
            }
            if( calendarPanel.getText().length() == 0 ) {
                Ap.GetMessage( "Debe de seleccionar la fecha de inicio.",
                        1, "" );
                return ;
            }
            if( calendarPanel2.getText().length() == 0 ) {
                Ap.GetMessage( "Debe de seleccionar la fecha de fin.",
                        1, "" );
                return ;
            }
            // String order equals date order here because both texts share the zero-padded
            // yyyy/MM/dd layout, with year, month and day in fixed positions.
            if( calendarPanel.getText().compareTo( calendarPanel2.getText() ) > 0 ) {
                Ap.GetMessage( "La fecha de inicio no puede ser mayor a la fecha de fin.",
                        1, "" );
                return ;
            }
            new GeneralTools();
            Map map = new HashMap();
            String idKey = "";
            String nombreKey = "";
            map.put( "FechaInicio", calendarPanel.getText() );
            map.put( "FechaFin", calendarPanel2.getText() );
            // A single label value that joins the start and end texts with a hyphen.
            map.put( "RangoFecha", calendarPanel.getText() + "-" +calendarPanel2.getText() );
            map.put( "IdSucursal", IdSucursal );
            map.put( "NombreSucursal", nombreSucursal.getSelectedItem().toString() );
            // Index 0 gives an empty fragment; otherwise it gives an AND clause on
            // a.ID_CANAL_VENTA with the selected channel bean's id, which the report appends to
            // its query.
            map.put( "idCanalVenta", idCanalVenta.getSelectedIndex() == 0?"":" AND a.ID_CANAL_VENTA = "+(idCanalVenta.isEnabled()?((beansCanalVenta) idCanalVenta.getSelectedItem()).getId()+" ":null)  );
            // Builds an AND-joined LIKE clause: spaces become commas, the text is split on commas,
            // and each token is uppercased with single quotes doubled. For example, "ab c" yields
            // "and (Ucase(p.ID_PRODUCTO) like '%AB%'  AND Ucase(p.ID_PRODUCTO) like '%C%' ) ". Two
            // adjacent separators leave an empty token, which becomes a '%%' pattern.
            if( idProducto.getText().length() > 0 ) {
                idKey = idKey + "and (";
                String[] id = idProducto.getText().replace( ' ', ',' ).split( "," );
                for( int i = 0; i < id.length; i++ ) {
                    if( i > 0 )
                        idKey += " AND ";
                    idKey += "Ucase(p.ID_PRODUCTO) like '%" + id[i].toUpperCase().replace( "'", "''" ) +
                            "%' ";
                }
                idKey += ") ";
                map.put( "idProducto", idKey );
            }
            else
                map.put( "idProducto", "" );
            // Uses the same tokenizing as the code filter, applied to p.nombre_producto, so every
            // token must appear somewhere in the product name.
            if( nombreProducto.getText().length() > 0 ) {
                nombreKey = nombreKey + "and (";
                String[] id = nombreProducto.getText().replace( ' ', ',' ).split( "," );
                for( int i = 0; i < id.length; i++ ) {
                    if( i > 0 )
                        nombreKey += " AND ";
                    nombreKey += "Ucase(p.nombre_producto) like '%" + id[i].toUpperCase().replace( "'", "''" ) +
                            "%' ";
                }
                nombreKey += ") ";
                map.put( "nombreProducto", nombreKey );
            }
            else
                map.put( "nombreProducto", "" );
            // "Si" (index 0) sends the literal "0", and "No" sends the column name a.IVA, so the
            // report substitutes one or the other into its expression.
            if( jComboBox1.getSelectedIndex() == 0 )
                map.put( "conIva", "0" );
            else
                map.put( "conIva", "a.IVA" );
            // The combo index picks the matching user id from VectorVendedor; index 0 leaves the
            // seller filter empty.
            if( Vendedor.getSelectedIndex() > 0 )
                map.put( "idVendedor", "AND a.ID_VENDEDOR = '" +
                        VectorVendedor.elementAt( Vendedor.getSelectedIndex() ) + "' " );
            else
                map.put( "idVendedor", "" );
            // Replaces the raw id stored earlier under the same key; index 0 yields no branch
            // restriction.
            map.put("IdSucursal", nombreSucursal.getSelectedIndex() == 0?"":"AND a.ID_SUCURSAL = "+((beansSucursales)nombreSucursal.getSelectedItem()).getId()+" ");
            // Non-empty only for indexes 3 and 6, because tipoReporte_actionPerformed resets the
            // brand combo to index 0 for every other type.
            map.put("idMarca", cmbMarca.getSelectedIndex() == 0 ? "": " AND q.ID_MARCA = "+((beansGenericoString) cmbMarca.getSelectedItem()).getId() );
            Connection connReporte = null;
            // Marks that connReporte was opened here and must be closed after the report; the
            // shared FrameMain.conn is never closed by this method.
            Boolean bandDesconectar = false;
            // Without a centralized database, a branch other than the current one needs its own connection
            if(!ConstantesSistema.getES_BASE_CENTRALIZADA()){
                if(!ConnectionTools.esConexionIgual(this.conn, FrameMain.IdSucursal, ((beansSucursales) nombreSucursal.getSelectedItem()).getId())){
                    connReporte = LogIn.getcon(((beansSucursales)nombreSucursal.getSelectedItem()).getConexion());
                    bandDesconectar = true;
                }else{
                    connReporte = FrameMain.conn;
                }
            }else{
                connReporte = FrameMain.conn;
            }
                // The ifs below are independent, but at most one matches because each tests a
                // different index.
                System.out.println(tipoReporte.getSelectedIndex());
                ReportManager rm = new ReportManager();
                // Index 1 chooses the report variant with the same database-name test used to
                // label that item in jbInit.
                if (tipoReporte.getSelectedIndex()==1){
                    if(LogIn.getBaseDatos().indexOf("jdr") > 0){
                        rm.ExecuteReport("ReporteVentasVendedorJDR",
                            formatoSalida.getSelectedItem().toString(), map, connReporte, 0, new Vector());
                    }else{
                        rm.ExecuteReport("ReporteVentasVendedor",
                            formatoSalida.getSelectedItem().toString(), map, connReporte, 0, new Vector());
                    }            
                }
                if (tipoReporte.getSelectedIndex()==0){
                    rm.ExecuteReport("ReporteVentasPorVendedorConsolidado",
                            formatoSalida.getSelectedItem().toString(), map, connReporte, 0, new Vector());                    
                }
                if (tipoReporte.getSelectedIndex()==2){
                    rm.ExecuteReport("ReporteVentasPorVendedorPorFamilia",
                            formatoSalida.getSelectedItem().toString(), map, connReporte, 0, new Vector());                    
                }
                if (tipoReporte.getSelectedIndex()==3){
                    rm.ExecuteReport("ReporteVentasPorVendedorPorProducto",
                            formatoSalida.getSelectedItem().toString(), map, connReporte, 0, new Vector());                    
                }
                if (tipoReporte.getSelectedIndex()==4){
                    rm.ExecuteReport("ReporteVentasPorVendedorComisionesConsolidado",
                            formatoSalida.getSelectedItem().toString(), map, connReporte, 0, new Vector());                    
                }
                if (tipoReporte.getSelectedIndex()==5){
                    rm.ExecuteReport("ReporteVentasPorVendedorComisionesPorFamilia",
                            formatoSalida.getSelectedItem().toString(), map, connReporte, 0, new Vector());                    
                }
                if (tipoReporte.getSelectedIndex()==6){
                    rm.ExecuteReport("ReporteVentasPorVendedorComisionesPorProducto",
                            formatoSalida.getSelectedItem().toString(), map, connReporte, 0, new Vector());                    
                }
                if (tipoReporte.getSelectedIndex()==7){
                    // When checked, CreditoPagado excludes a.ID_FORMA_PAGO 2 and CreditoPagado1
                    // keeps only 2. When unchecked, only CreditoPagado1 is set, to a condition on
                    // -1, and CreditoPagado is absent from the map.
                    if (chCredito.isSelected()) {
                        map.put("CreditoPagado"," AND a.ID_FORMA_PAGO <> 2 ");
                        map.put("CreditoPagado1"," AND a.ID_FORMA_PAGO = 2 ");
                    }else {
                        map.put("CreditoPagado1"," AND a.ID_FORMA_PAGO = -1 ");
                    }  
                    // chDocumentos is consulted only when utilities are shown; without utilities a
                    // single report covers both of its states.
                    if(chMostrarUtilidades.isSelected()){
                        if(chDocumentos.isSelected()){
                            rm.ExecuteReport("ReporteVentasVendedorPorFormaPagoUtilidadesDocumentos", formatoSalida.getSelectedItem().toString(), map, connReporte, 0, new Vector());
                        }else{
                            rm.ExecuteReport("ReporteVentasVendedorPorFormaPagoUtilidades", formatoSalida.getSelectedItem().toString(), map, connReporte, 0, new Vector());
                        }
                    }else{
                        rm.ExecuteReport("ReporteVentasVendedorPorFormaPago", formatoSalida.getSelectedItem().toString(), map, connReporte, 0, new Vector());     
                    }
                }
                if (FrameMain.permisoModulos.isModuloZonaDigital()){
                    if (tipoReporte.getSelectedIndex()==8){
                        // This report runs on the connReporte chosen above.
                        rm.ExecuteReport("ReporteVendedoresVetasCanales", formatoSalida.getSelectedItem().toString(), map, connReporte, 0, new Vector());                                            
                    }
                }
                // Closes only a connection opened here for another branch. If a report throws,
                // control jumps to the catch and this close is skipped.
                if( bandDesconectar ) {
                    connReporte.close();                    
                }
        }
        catch( Exception e1 ) {
            System.out.println( e1 );
        }
    }
    
    private void LoadVendedores() {
        try {
            Statement stmt = conn.createStatement();
            String sql =
                    "Select * from far_usuarios where activo = 'A' and es_vendedor = 'Si'";
            System.out.println( sql );
            Vendedor.addItem( "-- Todos --" );
            VectorVendedor.add( "" );
            String codigo = "";
            ResultSet rs = stmt.executeQuery( sql );
            while( rs.next() ) {
                codigo = rs.getString( "id_usuario" );
                Vendedor.addItem( codigo + " - " +
                        rs.getString( "nombre_usuario" ) );
                VectorVendedor.add( codigo );
            }
            rs.close();
            stmt.close();
        }
        catch( Exception e ) {
            System.out.println( e );
        }
    }
    /**
     * Opens ListaProductos with this form's code and name fields, two throwaway text fields and a
     * new empty Frame as owner.
     */
    private void producto_actionPerformed( ActionEvent actionEvent ) {
        ListaProductos a =
                new ListaProductos( new Frame(), "", true, conn, idProducto,
                        nombreProducto, new JTextField(), new JTextField() );
        a.setVisible( true );
    }

    /**
     * Enables the brand filter only for "Por Productos" (3) and "Comisiones Por Productos" (6).
     * For any other type it resets the combo to its first entry, so a stale brand never reaches
     * the idMarca fragment.
     */
    private void tipoReporte_actionPerformed(ActionEvent e) {
        if(tipoReporte.getSelectedIndex() == 3 || tipoReporte.getSelectedIndex() == 6){
            cmbMarca.setEnabled(true);
        }else{
            cmbMarca.setSelectedIndex(0);
            cmbMarca.setEnabled(false);
        }
    }
}
