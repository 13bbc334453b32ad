/*
 * Shows a production order and lets the user split it into several orders, each with its own
 * quantity and dates, then saves the split in one transaction. The constructor loads the order's
 * header into read-only fields and puts one row for that order into a shared list. The table model
 * reads and writes that list directly, and the add button appends blank rows to it. On save, the
 * row with the original id updates the existing order and every other row is inserted as a new
 * order copied from it. Raw-material estimates are copied to the new orders and scaled by each
 * row's share of the original units to produce.
 */
package ObnoNor;

import Farmacias.FrameMain;

import Tools.GeneralTools;
import Tools.calendarPanelEditor;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

/**
 * Non-modal dialog that keeps the connection and order id passed in for the save step.
 */
public class OrdenProduccionFraccionamiento extends javax.swing.JDialog {
    /**
     * Connection on which the save runs its updates, inserts and log calls.
     */
    private Connection _conn;
    /**
     * Id of the order being split, kept as text; it is parsed to an int for the first row and
     * concatenated into the save's SQL.
     */
    private String _idOrdenProduccion;
    
    
   
    public OrdenProduccionFraccionamiento(java.awt.Frame parent,String idOrdenProduccion, Connection conn) {
        // false makes the dialog non-modal, so the caller carries on after showing it.
        super(parent,false);
        // Components must exist before the query below fills the text fields.
        initComponents();
        this._conn=conn;
        this._idOrdenProduccion=idOrdenProduccion;
        
        // Row for the order being split; it becomes the table's first row and keeps the order's
        // own id.
        OrdenProduccionFraccionada ordenPadre = new OrdenProduccionFraccionada();
        
        try{
	    // Units produced sums UNIDADES_RECIBIDAS over active ('A') type-401 operations that point
	    // back through ID_OPERACION_PRODUCCION, giving 0 when there are none. The start date falls
	    // back to the operation date and a missing end date becomes an empty string.
	    String sql = "select fo.NUM_DOCUMENTO,\n" +
	    "(select NOMBRE_ESTADO_PRODUCCION FROM pro_estados_produccion pep where pep.ID_ESTADO_PRODUCCION=fo.ID_ESTADO_PRODUCCION) as ESTADO,\n" +
	    "    NOMBRE_COMERCIAL AS PRODUCTO,UNIDADES_PRODUCIR,(\n" +
	    "        select ifnull(sum(UNIDADES_RECIBIDAS),0)\n" +
	    "        from far_operaciones mt\n" +
	    "        inner join far_operaciones_detalle fod on mt.ID_OPERACION = fod.ID_OPERACION\n" +
	    "        where mt.ID_OPERACION_PRODUCCION=fo.ID_OPERACION\n" +
	    "        and mt.ID_TIPO_OPERACION = 401\n" +
	    "        and mt.ESTADO='A'\n" +
	    "        ) AS UNIDADES_PRODUCIDAS,ifnull(FECHA_INICIO_PRODUCCION,FECHA_OPERACION) as FECHA_INICIO_PRODUCCION,\n" +
	    "       ifnull(FECHA_FIN_PRODUCCION,'') as FECHA_FIN_PRODUCCION from far_operaciones fo where fo.ID_OPERACION=?";
            // This header lookup runs on the main frame's shared connection rather than on the one
            // passed in.
            try (PreparedStatement stmt=Farmacias.FrameMain.conn.prepareStatement(sql)) {
            stmt.setString(1, idOrdenProduccion);
            
            ResultSet rs=stmt.executeQuery();
            // With no matching row the fields stay blank and the first row keeps its empty dates.
            while(rs.next()){
                this.txtNumOrdenProduccion.setText(rs.getString("NUM_DOCUMENTO"));
                this.txtNombreProducto.setText(rs.getString("PRODUCTO"));
                this.txtEstado.setText(rs.getString("ESTADO"));
                this.txtUnidadesProducir.setText(rs.getString("UNIDADES_PRODUCIR"));
                this.txtUnidadesProducidas.setText(rs.getString("UNIDADES_PRODUCIDAS"));
                ordenPadre.FechaInicio=rs.getString("FECHA_INICIO_PRODUCCION");
                ordenPadre.FechaFin=rs.getString("FECHA_FIN_PRODUCCION");
            }
            rs.close();
            stmt.close();
            }
        }catch(SQLException e){
            System.err.println(e);
            // Saving is blocked when the header could not be read.
            jButton1.setEnabled(false);
        }
        
        lista = new ArrayList<OrdenProduccionFraccionada>();
        
        ordenPadre.NumeroOrden=txtNumOrdenProduccion.getText();
        // The first row's quantity starts as the units already produced, read back from the text
        // field.
        ordenPadre.CantidadProducir=GeneralTools.stringToDouble(this.txtUnidadesProducidas);
        // Keeping the original id marks this row as the existing order, and the save tells it
        // apart from new rows by this id. new Integer throws NumberFormatException for a
        // non-numeric id.
        ordenPadre.idOperacion=new Integer(_idOrdenProduccion);
        lista.add(ordenPadre);
        
        // The model holds no data of its own: counts and cells come straight from lista, so list
        // changes only show after a fire event.
        jTable1.setModel(new DefaultTableModel(){

            @Override
            public int getColumnCount() {
                return 4;
            }

            @Override
            public int getRowCount() {
                return lista.size();
            }
            
            @Override
            public String getColumnName(int column){
                switch(column){
                    case 0: return "No.Orden";
                    case 1: return "Fecha Inicio";
                    case 2: return "Fecha Fin";
                    case 3: return "Cantidad a Producir";
                }
                return "";
            }
            
            @Override
            public Class getColumnClass(int c) {
                // Row 0 always exists, so its values give each column's class. Column 3 yields
                // Double, which makes JTable use its numeric renderer and editor.
                return getValueAt(0, c).getClass();
            }
            
            @Override
            public boolean isCellEditable(int row, int col) {
                // The existing order keeps its number and start date. Its end date and quantity
                // stay editable, as does every cell of the new rows.
                if (row == 0 && col <= 1){
                    return false;
                }
                else{
                    return true;
                }
            }
            
            @Override
            public Object getValueAt(int row, int column) {
                OrdenProduccionFraccionada bean = lista.get(row);
                switch (column) {
                    case 0: return bean.NumeroOrden;
                    case 1: return bean.FechaInicio;
                    case 2: return bean.FechaFin;
                    case 3: return bean.CantidadProducir;
                }
                // Any column outside 0 to 3 returns the whole row object.
                return bean;
            }
            
            public void setValueAt(Object aValue, int row, int column) {
                OrdenProduccionFraccionada bean = lista.get(row);
                switch (column) {
                    case 0:{
                        bean.NumeroOrden=aValue.toString();
                        break;
                    }
                    case 1: {
                        // A start date later than the row's end date is refused with a warning,
                        // and the old value is kept. Both dates are parsed as yyyy/MM/dd, and an
                        // empty end date skips the check. The end date column has no matching
                        // check.
                        if(!GeneralTools.isNullOrEmpty(bean.FechaFin) && GeneralTools.convertirStringToDate(bean.FechaFin,"yyyy/MM/dd").compareTo(GeneralTools.convertirStringToDate(aValue.toString(),"yyyy/MM/dd"))<0){
                            Farmacias.FrameMain.Ap.getMensajeAdvertencia("La fecha de Inicio no puede ser mayor a la fecha de Fin \nOrden "+bean.NumeroOrden);
                        } else{ bean.FechaInicio=aValue.toString();} break;}
                    case 2: bean.FechaFin=aValue.toString();break;
                    case 3: {
                        // A quantity that isCurrencyByJava rejects is dropped without a message,
                        // leaving the old value.
                        if(GeneralTools.isCurrencyByJava(aValue.toString())){
                            bean.CantidadProducir=GeneralTools.stringToDouble(aValue.toString());
                        }
                        break;
                    }
                }
                 // Fired even when a value was refused, so the cell redraws with the value still
                 // held in the row.
                 fireTableCellUpdated(row,column);
            }
        
        });
        
        // getColumn looks up by identifier, which here is the header text from getColumnName; both
        // date columns get the calendar editor.
        jTable1.getColumn(jTable1.getColumnName(1)).setCellEditor(new calendarPanelEditor());
        jTable1.getColumn(jTable1.getColumnName(2)).setCellEditor(new calendarPanelEditor());
        
        lblFrame.setIcon(Farmacias.FrameMain.layer);
    }
    
    /**
     * One row of the split, either the existing order or a new one. As an inner class it reads the
     * enclosing dialog's units-to-produce field in factor().
     */
    class OrdenProduccionFraccionada{
        /**
         * Stays 0 for rows added by the button until the save assigns max(ID_OPERACION)+1.
         */
        int idOperacion;
        String NumeroOrden ="";
        double CantidadProducir;
        String FechaInicio ="";
        String FechaFin ="";
        
        /**
         * 
         * @return factor de produccion, cantidad de esta orden / unidades a producir de la orden original
         */
        public double factor(){
            double factor=0;
            try{
                // The divisor is the original order's units to produce from the read-only field,
                // not the quantity edited in row 0. For example, 400 of 1000 units gives 0.4.
                double unidadesProducir=GeneralTools.stringToDouble(txtUnidadesProducir);
                factor=(CantidadProducir/unidadesProducir);
            }
            catch(Exception e){
                // Only exceptions thrown while reading the field land here and leave 0; a zero
                // divisor gives Infinity or NaN under double division instead of throwing.
                System.err.println("Error al calcular factor");
            }
            return factor;
        }
    }
    
    /**
     * Shared by the table model and the save; index 0 is always the existing order.
     */
    private ArrayList<OrdenProduccionFraccionada> lista;

    /**
     * Builds the layout: the order header fields on the first tab, the split table on the second,
     * and a row of buttons beside an image label underneath.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jTabbedPane1 = new JTabbedPane();
        jPanel1 = new JPanel();
        JLabel jLabel2 = new JLabel();
        JLabel jLabel3 = new JLabel();
        txtNumOrdenProduccion = new JTextField();
        txtNombreProducto = new JTextField();
        JLabel jLabel4 = new JLabel();
        txtEstado = new JTextField();
        jLabel5 = new JLabel();
        txtUnidadesProducir = new JTextField();
        jLabel6 = new JLabel();
        txtUnidadesProducidas = new JTextField();
        jTabbedPane2 = new JTabbedPane();
        jScrollPane1 = new JScrollPane();
        jTable1 = new JTable();
        jPanel3 = new JPanel();
        lblFrame = new JLabel();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jButton3 = new JButton();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Fraccionamiento de Ordenes de Producción");

        jPanel1.setBorder(BorderFactory.createEtchedBorder());

        jLabel2.setText("Orden de Producción:");

        jLabel3.setText("Producto:");

        // The header fields are display-only; factor() divides by the value in
        // txtUnidadesProducir.
        txtNumOrdenProduccion.setEnabled(false);

        txtNombreProducto.setEnabled(false);

        jLabel4.setText("Estado:");

        txtEstado.setEnabled(false);

        jLabel5.setText("Unidades a Producir:");

        txtUnidadesProducir.setEnabled(false);

        jLabel6.setText("Unidades Producidas:");

        txtUnidadesProducidas.setEnabled(false);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2)
                    .addComponent(jLabel3)
                    .addComponent(jLabel5))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addComponent(txtNumOrdenProduccion, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLabel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtEstado, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(txtUnidadesProducir, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLabel6)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtUnidadesProducidas, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE))
                    .addComponent(txtNombreProducto))
                .addGap(45, 45, 45))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(txtNumOrdenProduccion, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4)
                    .addComponent(txtEstado, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtNombreProducto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel6)
                        .addComponent(txtUnidadesProducidas, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel5)
                        .addComponent(txtUnidadesProducir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jTabbedPane1.addTab("Orden de Producción", jPanel1);

        // Placeholder model, replaced by the list-backed model in the constructor.
        jTable1.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane1.setViewportView(jTable1);

        jTabbedPane2.addTab("Fraccionamiento", jScrollPane1);

        // The panel holding the image label set from FrameMain.layer is fixed at 462x70.
        jPanel3.setMaximumSize(new Dimension(462, 70));
        jPanel3.setMinimumSize(new Dimension(462, 70));
        jPanel3.setPreferredSize(new Dimension(462, 70));

        lblFrame.setMaximumSize(new Dimension(462, 70));
        lblFrame.setMinimumSize(new Dimension(462, 70));
        lblFrame.setPreferredSize(new Dimension(462, 70));

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(lblFrame, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(lblFrame, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
        );

        lblFrame.getAccessibleContext().setAccessibleName("lblFrame");

        jButton1.setIcon(new ImageIcon(getClass().getResource("/ObnoNor/Imagenes/disk_blue.png"))); // NOI18N
        jButton1.setText("Guardar");
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setIcon(new ImageIcon(getClass().getResource("/ObnoNor/Imagenes/row_add.png"))); // NOI18N
        jButton2.setText("Agregar");
        jButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jButton3.setIcon(new ImageIcon(getClass().getResource("/ObnoNor/Imagenes/row_delete.png"))); // NOI18N
        jButton3.setText("Borrar");
        jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jTabbedPane2, GroupLayout.Alignment.TRAILING)
                    .addComponent(jTabbedPane1, GroupLayout.Alignment.TRAILING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton3, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jTabbedPane1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTabbedPane2, GroupLayout.PREFERRED_SIZE, 195, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButton3, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // pack sizes the dialog from the layout, and passing null centres it on screen.
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Appends a blank row with id 0, which the save treats as a new order; fireTableDataChanged
     * makes the table pick up the new row count.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {                                         
        this.lista.add(new OrdenProduccionFraccionada());
        ((DefaultTableModel)jTable1.getModel()).fireTableDataChanged();
    }                                        

    /**
     * Saves the split in one transaction: it updates the existing order, inserts each other row as
     * a new order, and rescales the raw-material estimates. Disabling the button first stops a
     * second click during the save.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {                                         
        try{
            jButton1.setEnabled(false);
            GeneralTools.START_TRANSACTION();
            // ps carries no SQL of its own; it is passed to the log calls and used below for SQL
            // given as strings.
            try (PreparedStatement ps=_conn.prepareStatement("")) {
            String sql="";
            // Stays 1.0, leaving the original estimate unchanged, when no row has the original id.
            double factorEstimacion=1.0;
            for(OrdenProduccionFraccionada op:lista){
                // Both sides compare as int values after unboxing.
                if(op.idOperacion==new Integer(_idOrdenProduccion)){
                   // The existing order takes the quantity and dates from its row; the quantity is
                   // sent as the text of the double.
                   try (PreparedStatement psUpdate = _conn.prepareStatement("UPDATE far_operaciones SET UNIDADES_PRODUCIR=?,FECHA_INICIO_PRODUCCION=?,FECHA_FIN_PRODUCCION=? where ID_OPERACION="+op.idOperacion)) {
                       psUpdate.setString(1, ""+op.CantidadProducir);
                       psUpdate.setString(2, op.FechaInicio);
                       psUpdate.setString(3, op.FechaFin);
                       psUpdate.executeUpdate();
                   }
                   OrdenProduccionLog.add(ps,""+op.idOperacion,FrameMain.idUsuario,"Se fracciono orden de producción, cantidad a producir: "+op.CantidadProducir+"\nfecha de finalización estimada: "+op.FechaFin);
                   // The existing order's share of its original units, applied to its own estimate
                   // only after the loop.
                   factorEstimacion=op.factor();
                }else{
                    // Each new id is the current maximum plus one. Each insert runs before the
                    // next query, so consecutive new rows get consecutive ids.
                    try (ResultSet rs = ps.executeQuery("select max(ID_OPERACION)+1 as NUM from far_operaciones")) {
                        if(rs.next()){
                            op.idOperacion=rs.getInt("NUM");
                        }
                    }catch(SQLException ex){
                        System.err.print("error al generar id_op "+ex.getMessage());
                        // Rethrown as a general exception so the outer handler rolls the whole
                        // save back.
                        throw new Exception("Error al generar indices");
                    }

                    // The new order copies the branch, quotation, product, name, comments, seller,
                    // line, lot and client from the original and records the original id in
                    // ID_OPERACION_ORIGINAL. Its reference gets the prefix [f], its operation and
                    // accounting dates are the row's start date, and the remaining columns get
                    // fixed values such as type 400 and production state ING.
                    sql="INSERT INTO far_operaciones(ID_OPERACION,ID_OPERACION_ORIGINAL,NUM_DOCUMENTO,UNIDADES_PRODUCIR,FECHA_INICIO_PRODUCCION,FECHA_FIN_PRODUCCION,\n" +
"                            ID_SUCURSAL,FECHA_OPERACION,FECHA_CONTABLE,ID_COTIZACION_PRODUCCION,\n" +
"                                               ID_PRODUCTO_PRODUCIR,NOMBRE_COMERCIAL,COMENTARIOS,ID_VENDEDOR,ID_TIPO_OPERACION,\n" +
"                                               ID_PROVEEDOR,DIAS_CREDITO,FECHA_ENTREGA,HORA_OPERACION,TOTAL_CON_IVA,RETENCION,\n" +
"                                               ID_BANCO,TITULAR_REFERENCIA,NOMBRE_CLIENTE,total_gravado,total_exento,iva,NO_ORDEN_COMPRA,tipo_retencion,\n"+
"                                               DIRECCION_CLIENTE,NIT_CLIENTE, ID_CIERRE_CAJA,ESTADO,ID_ESTADO_PRODUCCION,ID_FORMA_PAGO,\n" +
"                            ID_LINEA_PRODUCCION,ID_DESTINO_PRODUCCION,lote,NUMERO_REFERENCIA,ID_CLIENTE)\n" +
"select "+op.idOperacion+","+_idOrdenProduccion+",?,'"+op.CantidadProducir+"',?,?,fo.ID_SUCURSAL,\n" +
"      ?,?,\n" +
"                          fo.ID_COTIZACION_PRODUCCION,fo.ID_PRODUCTO_PRODUCIR,fo.NOMBRE_COMERCIAL,fo.COMENTARIOS,fo.ID_VENDEDOR,\n" +
"                          400,0,0,'','',0.0,0.0,0,'','',0,0,0.13,'0',1,'','',0,'A','ING',1,fo.ID_LINEA_PRODUCCION,2,fo.LOTE,\n" +
"       concat('[f]',fo.NUMERO_REFERENCIA),fo.ID_CLIENTE\n" +
"                   FROM far_operaciones fo where fo.ID_OPERACION="+_idOrdenProduccion;
                    System.out.println(sql);
                    try (PreparedStatement psInsert = _conn.prepareStatement(sql)) {
                        psInsert.setString(1, op.NumeroOrden);
                        psInsert.setString(2, op.FechaInicio);
                        psInsert.setString(3, op.FechaFin);
                        psInsert.setString(4, op.FechaInicio);
                        psInsert.setString(5, op.FechaInicio);
                        psInsert.execute();
                    }
                    
                    // The log entry records the new order's number, the source order, the
                    // quantity, both dates and the factor.
                    OrdenProduccionLog.add(ps,""+op.idOperacion,FrameMain.idUsuario,"Se genero orden de producción "+op.NumeroOrden+" a partir de fraccionamiento\n de la orden de producción "+txtNumOrdenProduccion.getText()+
                            ",\n cantidad a producir: "+op.CantidadProducir+",\n fecha de inicio estimada: "+op.FechaInicio+",\n fecha de finalización estimada: "+op.FechaFin+",\n factor de fraccionamiento: "+op.factor());
                    
                    // Copies the original order's raw-material estimate lines to the new order,
                    // multiplying each quantity by this row's factor.
                    sql="insert into pro_ordenes_materia_prima_estimacion (ID_OPERACION, ID_PRODUCTO, NOMBRE_PRODUCTO, CANTIDAD, ID_BODEGA_SALIDA, COSTO_ESTIMADO, ID_MP_UTILIZACION, ID_UNIDAD_MEDIDA)\n"+
"select "+op.idOperacion+", ID_PRODUCTO, NOMBRE_PRODUCTO, (CANTIDAD*"+op.factor()+"), ID_BODEGA_SALIDA, COSTO_ESTIMADO, ID_MP_UTILIZACION, ID_UNIDAD_MEDIDA from pro_ordenes_materia_prima_estimacion pompe where pompe.ID_OPERACION="+_idOrdenProduccion;
                    ps.execute(sql);
                }
            }
            // Runs after every copy, so new orders are scaled from the unscaled estimate. With
            // 1000 units split into 600 and 400, a material of 50 becomes 20 on the new order and
            // 30 on the original. Scaling the original first would give the new order 50 x 0.6 x
            // 0.4 = 12.
            sql="update pro_ordenes_materia_prima_estimacion set CANTIDAD=CANTIDAD*"+factorEstimacion+" where ID_OPERACION="+_idOrdenProduccion;
            ps.execute(sql);
            
            OrdenProduccionLog.add(ps,""+_idOrdenProduccion,FrameMain.idUsuario,"Se fraccionaron la estimacion de MP, con factor de "+factorEstimacion);
            ps.close();
            }
            // After a successful save the button stays disabled, so the same split cannot be saved
            // twice from this dialog.
            GeneralTools.COMMIT();
        }catch(Exception ex){
            // Any failure, including the rethrown id error, undoes every update and insert of this
            // save and lets the user try again.
            GeneralTools.ROLLBACK();
            jButton1.setEnabled(true);
            ex.printStackTrace();
            FrameMain.Ap.getMensajeError("Error al fraccionar orden de produccion\n"+ex.getMessage());
        }
    }                                        

                    
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JTabbedPane jTabbedPane1;
    private JTabbedPane jTabbedPane2;
    private JTable jTable1;
    private JLabel lblFrame;
    private JTextField txtEstado;
    private JTextField txtNombreProducto;
    private JTextField txtNumOrdenProduccion;
    private JTextField txtUnidadesProducidas;
    /**
     * Holds the original units to produce; factor() divides by its value.
     */
    private JTextField txtUnidadesProducir;
}
