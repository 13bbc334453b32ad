/*
 * Lets the user split the cash shortfall of one register closing among employees as discount rows
 * of class 29, then save them. The amount arrives through a constructor and is shown read-only in
 * txtFaltante. That field's text is read back as the limit by recalcular,
 * btnProcesar_actionPerformed and btnDistribuir_actionPerformed. The list columns holds one bean
 * per grid row: loadTable fills it from active stored rows, the add, remove, clear and distribute
 * buttons and cell edits change it in memory, and the table model reads it. Nothing reaches the
 * database until Guardar, which deactivates rows the user removed and then upserts the remaining
 * rows in one transaction.
 */
package VelneRen;

import Farmacias.FrameMain;

import Listas.ListaEmpleadosAdmon;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ProcesoCierreTurnoFaltantes extends JFrame {
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JButton btnProcesar = new JButton();
    /**
     * Stored by the constructors, but the user id written to the database is taken from
     * FrameMain.idUsuario instead.
     */
    private String idUsuario = "";
    Connection conn=null;
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JButton jButton2 = new JButton();
    private JButton jButton3 = new JButton();
    private JTable jTable1 = new JTable();
    private Icon imagen = new ImageIcon(getClass().getResource("Imagenes/text_view.png"));
    private Icon guardar=new ImageIcon(getClass().getResource("Imagenes/disk_blue.png"));
    /**
     * Empleado and NombreEmpleado are never placed on the panel. They are handed to the employee
     * picker in jButton2_actionPerformed and read afterwards for the chosen id and name.
     */
    private JTextField Empleado = new JTextField();
    private JTextField NombreEmpleado = new JTextField();
    /**
     * Kept only to fill txtFaltante, whose text is the value that recalcular, the save check and
     * Distribuir read.
     */
    private double Faltante = 0.00;
    private JTextField txtFaltante = new JTextField();
    private JButton btnDistribuir = new JButton();
    
    /**
     * One bean per grid row, in display order, so a row index from jTable1 is also an index into
     * this list; the table model and every button handler share it.
     */
    private ArrayList<beanEmpleadosFaltantes> columns = new java.util.ArrayList();
    /**
     * Shows columns as a two-column grid in which only the Descuento column is editable, and every
     * edit goes through setValueAt.
     */
    TableModel dataModel = new AbstractTableModel() {
        String[] colNames = { "Nombre Empleado", "Descuento"};
        
        public int getColumnCount() {
            return colNames.length;
        }
        
        public int getRowCount() {
            return columns.size();
        }
        
        public Object getValueAt(int row, int col) {
            
            beanEmpleadosFaltantes bean = columns.get(row);
        
            switch (col) {
            case 0:
                return bean.getNombreEmpleado();
            case 1:
                return bean.getDescuento();
            default:
                return "";
            }
        }
        
        public String getColumnName(int column) {
            return colNames[column];
        }
        
        // Takes the class from row 0's value, which is a Double for the Descuento column once rows
        // exist, so JTable picks its numeric editor and renderer for that column.
        public Class getColumnClass(int c) {
            return getValueAt(0, c) == null ? String.class : getValueAt(0, c).getClass();
        }
        
        public boolean isCellEditable(int row, int col) {
            //Note that the data/cell address is constant,
            //no matter where the cell appears onscreen.
            if (col == 1) {
                return true;
            }
            return false;
        }
        
        // An edit is kept only if recalcular accepts the new total; otherwise the bean keeps its
        // old amount. fireTableCellUpdated runs in both cases so the cell shows what the bean now
        // holds.
        public void setValueAt(Object aValue, int row, int column) {
            beanEmpleadosFaltantes bean = columns.get(row);
            if(column == 1){
                if(recalcular(aValue.toString(), bean.getDescuento())){
                    bean.setDescuento(Double.valueOf(aValue.toString()));
                }                
            }
            
            fireTableCellUpdated(row, column);
        }
    };
    /**
     * Register closing whose discounts are loaded and saved; it is bound as ID_CIERRE_CAJA in both
     * loadTable and guardar.
     */
    private String idCierre;
    private JLabel jLabel1 = new JLabel();
    private JButton jButton1 = new JButton();
    private String turno;
    private String fecha;
    
    /**
     * Only one of parent and parent1 is set, depending on which constructor ran; the other stays
     * null.
     */
    cierreCajaNuevo parent=null;
    cierreCajaEditar parent1=null;   
    
    /**
     * Builds the components first, then stores the arguments, and calls loadTable last because it
     * needs conn and idCierre. Gt is usable here even though it is declared below, since all field
     * initializers run before a constructor body. Any exception is only printed and the
     * constructor still returns.
     */
    public ProcesoCierreTurnoFaltantes(cierreCajaNuevo parent,Connection conn,String idUsuario,String idCierre,String turno,String fecha,double Faltante) {
        try {
            jbInit();
            setIconImage(Gt.iconoWifin);
            this.idUsuario=idUsuario;
            this.idCierre=idCierre;
            this.turno=turno;
            this.fecha=fecha;
            
            this.parent=parent;
            this.conn=conn;            
            this.Faltante = Faltante;
            txtFaltante.setText(String.valueOf(this.Faltante));            
            Gt.centerFrame(this);
            loadTable();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Same steps as the other constructor; it differs only in storing the caller in parent1.
     */
    public ProcesoCierreTurnoFaltantes(cierreCajaEditar parent,Connection conn,String idUsuario,String idCierre,String turno,String fecha,double Faltante) {
        try {
            jbInit();
            setIconImage(Gt.iconoWifin);
            this.idUsuario=idUsuario;
            this.idCierre=idCierre;
            this.turno=turno;
            this.fecha=fecha;
            
            this.parent1=parent;
            this.conn=conn;            
            this.Faltante = Faltante;
            txtFaltante.setText(String.valueOf(this.Faltante));            
            Gt.centerFrame(this);      
            loadTable();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private GeneralTools Gt=new GeneralTools();
    ApplicationMessages Ap = new ApplicationMessages();   
    /**
     * Correlativos of stored rows removed with Eliminar, each followed by a comma, for example
     * "12,15,"; empty means there is nothing to deactivate on save.
     */
    String idCorrelativoDel="";
    /**
     * Places every component at fixed coordinates with XYLayout and wires each button to its
     * handler; both constructors call it before anything else.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Cierre Turno - Cuadre de Montos");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.setSize(499, 485);
        xYLayout1.setWidth(491);
        xYLayout1.setHeight(472);
        btnProcesar.setText("Guardar");
        btnProcesar.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnProcesar.setIcon(guardar);
        btnProcesar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnProcesar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnProcesar.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnProcesar_actionPerformed(e);
                }
            });
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    jTable1_mouseClicked(e);
                }
            });
        jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Any single click on a row opens that row's Descuento cell for editing and selects its
        // text, so typing replaces the amount. rowAtPoint gives -1 below the last row, which the
        // check skips.
        jTable1.addMouseListener(
                                 new java.awt.event.MouseAdapter() {
                                     public void mouseClicked(MouseEvent e) {
                                         int row = jTable1.rowAtPoint(e.getPoint());
                                         int col = 1;
                                         if (row >= 0 && col >= 0) {
                                             jTable1.editCellAt(row, col);
                                             Component editor = jTable1.getEditorComponent();
                                             if (editor != null) {
                                                 editor.requestFocusInWindow();
                                                 ((JTextField) editor).selectAll();
                                             }
                                         }
                                     }
                                 });
        jLabel1.setText("Empleados - Faltante");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setText("Limpiar");
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
        jButton2.setText("Agregar");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton2_actionPerformed(e);
                }
            });
        jButton3.setText("Eliminar");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton3_actionPerformed(e);
                }
            });
        txtFaltante.setEditable(false);
        btnDistribuir.setText("Distribuir");
        btnDistribuir.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnDistribuir_actionPerformed(e);
                }
            });
        jScrollPane1.getViewport().add(jTable1, null);
        jPanel1.add(btnDistribuir, new XYConstraints(158, 353, 70, 70));
        jPanel1.add(txtFaltante, new XYConstraints(138, 8, 80, 20));
        jPanel1.add(jButton3, new XYConstraints(83, 353, 70, 70));
        jPanel1.add(jButton2, new XYConstraints(8, 353, 70, 70));
        jPanel1.add(jButton1, new XYConstraints(373, 8, 90, 20));
        jPanel1.add(jLabel1, new XYConstraints(8, 8, 145, 20));
        jPanel1.add(jScrollPane1, new XYConstraints(8, 38, 455, 310));
        jPanel1.add(btnProcesar, new XYConstraints(393, 353, 70, 70));
        this.getContentPane().add(jPanel1, new XYConstraints(5, 10, 480, 430));
    }
    
    /**
     * Reads this closing's active class-29 discounts, joined with each employee's full name, and
     * rebuilds columns from them. Each bean keeps its CORRELATIVO, which later marks it as a
     * stored row in guardar and jButton3_actionPerformed. On SQLException the error is printed and
     * cargarTabla is not reached.
     */
    private void loadTable(){        
        String sql = "SELECT des.CORRELATIVO, emp.ID_EMPLEADO, CONCAT(emp.`NOMBRE_EMPLEADO`,' ',emp.APELLIDOS_EMPLEADO) AS NOMBRE,  (des.CANTIDAD) AS MONTO " +
            "FROM per_descuentos_empleado_admon des, per_empleados_admon emp "+
            "WHERE des.ID_EMPLEADO = emp.ID_EMPLEADO AND des.ID_CIERRE_CAJA  = ? AND des.ID_CLASE_DESCUENTO = 29 AND des.ACTIVO = 'A'";
        
        try {
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, idCierre);
            System.out.println(sql);
            // Cleared before the query so a reload cannot duplicate rows.
            columns.clear();
            ResultSet rs = stmt.executeQuery();
            while(rs.next()){
                beanEmpleadosFaltantes bean = new beanEmpleadosFaltantes();
                bean.setIdEmpleado(rs.getString("ID_EMPLEADO"));
                bean.setNombreEmpleado(rs.getString("NOMBRE"));
                bean.setDescuento(rs.getDouble("MONTO"));
                bean.setCorrelativo(rs.getString("CORRELATIVO"));
                columns.add(bean);
            }
            rs.close();
            stmt.close();
            cargarTabla();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    private void jTable1_mouseClicked(MouseEvent e) {
        if(e.getClickCount()==2){
            
        }
    }
    
    /**
     * Called after each change to columns to attach the model and set the column widths.
     */
    public void cargarTabla(){

        jTable1.setModel(dataModel);

        jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(120);
        jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(25);
        
        // getCellEditor is null when no cell is being edited, so the call then throws and the
        // empty catch ignores it. When an edit is open, stopping it passes the typed value through
        // setValueAt and recalcular.
        try{
            jTable1.getCellEditor().stopCellEditing();                  
        }catch(Exception ex){}
        
        jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13)); 
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setHorizontalAlignment(SwingConstants.CENTER);
        renderer.setBackground( new Color(224,223,227) );
        renderer.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
        renderer.setBorder(jTable1.getBorder());
    }

    private void btnProcesar_actionPerformed(ActionEvent e) {
        double val = 0;
        for (beanEmpleadosFaltantes arreglo:columns) {
            val += arreglo.getDescuento();            
        }
        
        // Both totals go through Gt.round with 2 before comparing. With a shortfall of 100 and
        // rows of 60 and 50, the total of 110 blocks the save, while a total equal to 100 or below
        // it is allowed.
        if(Gt.round(Double.valueOf(txtFaltante.getText()), 2) < Gt.round(val, 2)){
            Ap.GetMessage("El total a descontar es mayor a lo que debe descontar.", 3, "Error");
            return;
        }
        
        try{
            // Stored rows removed from the grid are deactivated before the upsert, inside the same
            // transaction. Any exception rolls back both steps. The window closes only when the save
            // worked.
            Gt.START_TRANSACTION();
            
            // Deactivation runs only when Eliminar recorded at least one stored row, because
            // inactivarDescuentos needs a non-empty list.
            if(!idCorrelativoDel.isEmpty()){
                inactivarDescuentos();
            }           
            
            guardar();            
            Gt.COMMIT();
        }catch(Exception ex){
            ex.printStackTrace();
            Gt.ROLLBACK();
            Ap.GetMessage("No se pudieron guardar los descuentos.", 3, "Error");
            return;
        }
        this.dispose();
    }
    
    /**
     * Writes each row with one prepared INSERT ... ON DUPLICATE KEY UPDATE statement. Parameters 1
     * to 7 fill the insert and 8 to 10 the update, so the amount is bound four times. A stored row
     * passes its own correlativo; if that value already exists as a key, the UPDATE branch changes
     * amount, user and date instead of inserting. Exceptions go to the caller, which rolls back.
     */
    public void guardar() throws Exception{
        String sql = "INSERT INTO per_descuentos_empleado_admon(CORRELATIVO,ID_EMPLEADO,ID_CLASE_DESCUENTO," +
                        "FECHA_APLICACION,COMENTARIO,CANTIDAD,CUOTAS,LIMITE,MONTO_CUOTA,ID_CIERRE_CAJA,aplicar_en," +
                        "ID_USUARIO,id_empresa,id_sucursal) " +
                        "VALUES(?,?,29, "+
                        "REPLACE(CURDATE(),'-','/'),'Descuento por faltante en caja', ?,1,'Si', ?,?,1,?,1,?)"+
                        "  ON DUPLICATE KEY UPDATE CANTIDAD = ?, MONTO_CUOTA = ?, ID_USUARIO_MOD = ?, FECHA_MOD = REPLACE(CURDATE(),'-','/')";        
        PreparedStatement st = conn.prepareStatement(sql);
        try {
        for (beanEmpleadosFaltantes arreglo : columns) {
            // New rows at zero are skipped. Stored rows are always written, so a stored amount
            // set to zero is updated to zero.
            if(arreglo.getDescuento() > 0 || !arreglo.getCorrelativo().isEmpty()){
                // LoadMaxId runs on the same connection after the previous row's insert, so two
                // new rows in one save get consecutive numbers, for example 42 then 43. It is also
                // called for stored rows, where the result is not used.
                String idDescuento = LoadMaxId();
                if(arreglo.getCorrelativo().isEmpty() && idDescuento.equals("0"))
                    throw new Exception("No se pudo obtener el id del descuento.");
                st.setString(1, arreglo.getCorrelativo().isEmpty() ? idDescuento : arreglo.getCorrelativo());
                st.setString(2, arreglo.getIdEmpleado());
                st.setDouble(3, arreglo.getDescuento());
                st.setDouble(4, arreglo.getDescuento());
                st.setString(5, idCierre);
                // The same user id is bound again as parameter 10, so it fills ID_USUARIO on
                // insert and ID_USUARIO_MOD on update.
                st.setString(6, String.valueOf(FrameMain.idUsuario));
                st.setObject(7, FrameMain.IdSucursal);
                st.setDouble(8, arreglo.getDescuento());
                st.setDouble(9, arreglo.getDescuento());
                st.setString(10, String.valueOf(FrameMain.idUsuario));
                st.executeUpdate();
            }             
        }
        } finally {
        // Closes the statement even when a row throws partway through the loop.
        st.close();     
        }
    }

    /**
     * Amounts are reset but the rows stay. New rows left at zero are not written by guardar.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        for (beanEmpleadosFaltantes arreglo : columns) {
            arreglo.setDescuento(0.00);            
        }
        cargarTabla();
    }

    /**
     * Opens the employee picker with Empleado and NombreEmpleado, then reads both fields once
     * setVisible returns. An empty id ends the method, and an id already in columns gives a
     * warning. Otherwise a bean with amount 0 and an empty correlativo is appended. The two fields
     * are never cleared, so closing the picker without a choice leaves the previous id, which the
     * duplicate check reports while that employee is still listed.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        ListaEmpleadosAdmon a = new ListaEmpleadosAdmon(new Frame(),"",true,conn,Empleado , NombreEmpleado,new JTextField(),new JTextField(),new JTextField());
        a.setVisible(true);
        boolean val=false;
        if(!"".equals(Empleado.getText())){
            for (beanEmpleadosFaltantes arreglo:columns){
                // val is overwritten on each pass and the loop breaks at the first match, so it
                // ends true only when some row has the same id.
                val = arreglo.getIdEmpleado().equals(Empleado.getText());
                if(val){
                    break;
                }
            }  
        }else{
            return;
        }
        if(val){
            Ap.getMensajeAdvertencia("El empleado ya esta agregado.");
            return;
        }
        columns.add(new beanEmpleadosFaltantes(Empleado.getText(), NombreEmpleado.getText()));
        
        cargarTabla();
    }
    
    /**
     * totalSistema still includes the cell's old amount casilla, so that amount is subtracted and
     * valorNuevo is added. With a shortfall of 100 and rows of 40 and 30, changing 30 to 50 gives
     * 70 + 50 - 30 = 90 and is accepted. Changing it to 70 gives 110, which shows a warning and
     * returns false. valorNuevo must parse with Double.valueOf.
     */
    public boolean recalcular(String valorNuevo,double casilla){
        double totalSistema = 0.00;
        for (beanEmpleadosFaltantes arreglo:columns) {            
            totalSistema += arreglo.getDescuento();            
        }
        
        System.out.println(totalSistema);
        
        if(Gt.round(((totalSistema + Double.valueOf(valorNuevo)) - casilla), 2) > Double.valueOf(Double.valueOf(txtFaltante.getText()))){
            Ap.GetMessage("El total no debe superar el total a descontar", 1, "Advertencia");            
            return false;
        }
            
            return true;        
    }
    
    /**
     * Computes the next correlativo over the whole table, not only over this closing's rows, and
     * returns it as a string.
     */
    public String LoadMaxId(){
        try{
            Statement stmt = conn.createStatement();
            // Example: if the largest correlativo is 41, this returns "42". On a query error it
            // returns "0", which fails the save of a new row.
            String sql="Select max(correlativo) + 1 as max from per_descuentos_empleado_admon";

            System.out.println(sql);
            String MaxId="";
            
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                MaxId = rs.getString("max");
            }
            // max() gives NULL when the table has no rows yet
            if(MaxId == null || MaxId.equals(""))MaxId="1";
            rs.close();
            stmt.close();            
            return MaxId;
        }catch(Exception e){
            System.out.println(e);
            return "0";
        }        
    }
    
    /**
     * Removes the selected row after confirmation. A row not yet stored only leaves the list; a
     * stored row's correlativo is also appended to idCorrelativoDel so that Guardar deactivates
     * it. Nothing is written here, so closing the window without saving leaves the stored row
     * active.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        if(jTable1.getSelectedRow() < 0){
            return;
        }
        if(Ap.GetMessage("¿Desea eliminar a este empleado?", 4, "Mensaje de sistema")){
            if(columns.get(jTable1.getSelectedRow()).getCorrelativo().isEmpty()){
                columns.remove(jTable1.getSelectedRow());
            }else{
                idCorrelativoDel += (columns.get(jTable1.getSelectedRow()).getCorrelativo() + ",");
                columns.remove(jTable1.getSelectedRow());                
            }
            cargarTabla();
        }
    }

    /**
     * Gives every row the same amount, the shortfall divided by the row count through Gt.round
     * with 2, and replaces any amounts typed before. For a shortfall of 90 and three rows, each
     * gets 30. The beans are set directly, so recalcular is not consulted; the total is checked
     * again on save.
     */
    private void btnDistribuir_actionPerformed(ActionEvent e) {
        // Stops before dividing by a zero row count.
        if(columns.size() < 1){
            Ap.GetMessage("Debe agregar al menos un empleado", 1, "Advertencia");
            return;
        }
        double dist = 0.00;
        dist = Gt.round( (Double.valueOf(txtFaltante.getText()) / columns.size()), 2);
        for (beanEmpleadosFaltantes arreglo : columns) {
            arreglo.setDescuento(dist);            
        }
        cargarTabla();    
    }
    
    /**
     * Turns the recorded list into one UPDATE by cutting the trailing comma, splitting the ids and
     * building one placeholder per id. For "12,15," this gives ids 12 and 15, the clause IN(?,?),
     * the user id as parameter 1 and the ids as parameters 2 and 3. Matching rows get amount 0 and
     * ACTIVO 'I', so loadTable no longer returns them. Requires a non-empty idCorrelativoDel.
     */
    private void inactivarDescuentos() throws Exception{
        String[] ids = idCorrelativoDel.substring(0, idCorrelativoDel.length() - 1).split(",");
        StringBuilder marcas = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            marcas.append(i == 0 ? "?" : ",?");
        }
        String sql = "UPDATE per_descuentos_empleado_admon set CANTIDAD = 0, MONTO_CUOTA = 0, ID_USUARIO_MOD = ?, FECHA_MOD =  REPLACE(CURDATE(),'-','/'), ACTIVO = 'I' "+
            "WHERE CORRELATIVO IN("+marcas.toString()+")";
        PreparedStatement st = conn.prepareStatement(sql);
        st.setString(1, String.valueOf(FrameMain.idUsuario));
        for (int i = 0; i < ids.length; i++) {
            st.setString(i + 2, ids[i]);
        }

        st.executeUpdate();
        st.close();
    }
    
    /**
     * Row held in columns. An empty correlativo marks a row added in this window and not yet
     * stored, while loadTable sets it for rows read from the database; new rows start with
     * descuento 0.
     */
    class beanEmpleadosFaltantes{
        String idEmpleado = "";
        String nombreEmpleado = "";
        double descuento = 0.00;
        String correlativo = "";

        beanEmpleadosFaltantes() {
        }

        beanEmpleadosFaltantes(String idEmpleado, String nombreEmpleado) {
            this.idEmpleado = idEmpleado;
            this.nombreEmpleado = nombreEmpleado;
        }
        
        public void setIdEmpleado(String idEmpleado) {
            this.idEmpleado = idEmpleado;
        }

        public String getIdEmpleado() {
            return idEmpleado;
        }

        public void setNombreEmpleado(String nombreEmpleado) {
            this.nombreEmpleado = nombreEmpleado;
        }

        public String getNombreEmpleado() {
            return nombreEmpleado;
        }
        
        public void setDescuento(double descuento) {
            this.descuento = descuento;
        }

        public double getDescuento() {
            return descuento;
        }

        public void setCorrelativo(String correlativo) {
            this.correlativo = correlativo;
        }

        public String getCorrelativo() {
            return correlativo;
        }
    }
}
