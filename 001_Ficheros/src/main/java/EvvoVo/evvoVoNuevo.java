/*
 * Swing window for creating or editing one stage of a production order, stored as a row of
 * pro_ordenes_produccion_etapas. The constructor builds the form, fills the order and stage combo
 * boxes from the database, and, when given an id, copies the stored row into the fields through
 * LoadTable. The save button validates the selections and the start date, then guardar writes the
 * row inside a transaction and closes the window. Every query uses the Connection passed to the
 * constructor, and the audit fields are read-only and only ever filled from the stored row.
 */
package EvvoVo;

import Beans.beanEvvoVo;
import Beans.beansGenericoString;

import ObnoNor.ordenProduccionNuevo;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class evvoVoNuevo extends JFrame {

    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JButton jButton1 = new JButton();
    private JLabel jLabel1 = new JLabel();
    private JComboBox idOperacion = new JComboBox();
    private JLabel lblidOperacion = new JLabel();
    private JComboBox idEtapa = new JComboBox();
    private JLabel lblidEtapa = new JLabel();
    private JPanelDatePicker fechaInicio = new JPanelDatePicker("yyyy/MM/dd");
    private JLabel lblfechaInicio = new JLabel();
    private JPanelDatePicker fechaFin = new JPanelDatePicker("yyyy/MM/dd");
    private JLabel lblfechaFin = new JLabel();
    private JTextField idUsuarioCreacion = new JTextField();
    private JLabel lblidUsuarioCreacion = new JLabel();
    private JTextField fechaCreacion = new JTextField();
    private JLabel lblfechaCreacion = new JLabel();
    private JTextField idUsuarioMod = new JTextField();
    private JLabel lblidUsuarioMod = new JLabel();
    private JTextField fechaMod = new JTextField();
    private JLabel lblfechaMod = new JLabel();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JTextField jTextField1 = new JTextField();
    private JTextField jTextField2 = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private Icon imprimir=new ImageIcon(this.getClass().getResource("Imagenes/disk_blue.png"));
    private Icon iconoAgregar=new ImageIcon(this.getClass().getResource("Imagenes/row_add.png"));
    private Icon iconoBorrar=new ImageIcon(this.getClass().getResource("Imagenes/row_delete.png"));
    private String idUsuario="";
    /**
     * Reference to the calling window; it is only stored here.
     */
    private ordenProduccionNuevo parent;
    /**
     * Key of the row being edited; an empty string means a new record. It is also compared against
     * operation ids when preselecting the order combo.
     */
    private String id="";
    private Connection conn;
    private ApplicationMessages Ap=new ApplicationMessages();
    private GeneralTools Gt=new GeneralTools();
    /**
     * Kept from the constructor argument; no other code in this class reads it.
     */
    Integer item = 0;

    public evvoVoNuevo(ordenProduccionNuevo parent,Connection conn,String id,String idUsuario,Integer item) {
        try {
            this.parent=parent;
            this.conn=conn;
            this.idUsuario=idUsuario;
            this.id=id;
            this.item = item;
            jbInit();
            this.setResizable(false);
            // Both combos must be filled before LoadTable runs, because a non-editable JComboBox
            // only accepts a selected item equal to one already in its list. An unmatched item
            // leaves the selection unchanged.
            loadIdOperacion(conn, idOperacion, "-- Elija --");
            // Whether this preselects anything depends on how beansGenericoString compares items.
            // If nothing matches, the "-- Elija --" placeholder at index 0 stays selected.
            idOperacion.setSelectedItem(new beansGenericoString(id, ""));
            // A new record (empty id) takes the operation the user picks; otherwise the operation
            // is fixed by the caller and cannot be changed here.
            idOperacion.setEnabled(id.equals(""));
            loadIdEtapa(conn, idEtapa, "-- Elija --");
            if (!id.equals("")) {
                LoadTable();
            }
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // Absolute positioning: the frame uses a null layout with fixed bounds, and the inner
        // panel uses XYLayout coordinates. Resizing is disabled in the constructor so these
        // positions stay valid.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(368, 330));
        this.setTitle("Nuevo Registro");
        jPanel1.setBounds(new Rectangle(5, 5, 350, 215));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jButton1.setText("Guardar");
        jButton1.setBounds(new Rectangle(5, 225, 65, 70));
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setIcon(imprimir);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel1.setBounds(new Rectangle(75, 225, 280, 70));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        lblidOperacion.setText("Orden de Prod.:");
        lblidOperacion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idOperacion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));  
        idOperacion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.add(idOperacion, new XYConstraints(113, 8, 225, 20));
        jPanel1.add(lblidOperacion, new XYConstraints(8, 13, 120, 15));
        jPanel1.add(idEtapa, new XYConstraints(113, 33, 225, 20));
        jPanel1.add(lblidEtapa, new XYConstraints(8, 38, 80, 15));
        jPanel1.add(fechaInicio, new XYConstraints(113, 58, 125, 20));
        lblidEtapa.setText("Etapa:");
        lblidEtapa.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idEtapa.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));  
        idEtapa.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        lblfechaInicio.setText("Fecha Inicio:");
        lblfechaInicio.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fechaInicio.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));     
        fechaInicio.setLabelPreferedSize(new Dimension(0,0));
        fechaInicio.setToolTipText("Formato (yyyy/mm/dd)");
		fechaInicio.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
		// The date text fields are not editable, so dates are only entered through the picker.
		// This keeps them in the yyyy/MM/dd pattern given to the constructor.
		fechaInicio.setTextFieldEditable(false);
        jPanel1.add(lblfechaInicio, new XYConstraints(8, 63, 80, 15));
        jPanel1.add(fechaFin, new XYConstraints(113, 83, 125, 20));
        lblfechaFin.setText("Fecha Fin:");
        lblfechaFin.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fechaFin.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));     
        fechaFin.setLabelPreferedSize(new Dimension(0,0));
        fechaFin.setToolTipText("Formato (yyyy/mm/dd)");
		fechaFin.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
		fechaFin.setTextFieldEditable(false);
        jPanel1.add(lblfechaFin, new XYConstraints(8, 88, 80, 15));
        jPanel1.add(idUsuarioCreacion, new XYConstraints(113, 108, 125, 20));
        lblidUsuarioCreacion.setText("Usuario Crea.:");
        lblidUsuarioCreacion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idUsuarioCreacion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));     
        // The creation and modification user and date fields are display-only. guardar never reads
        // them back; it passes idUsuario to the bean instead.
        idUsuarioCreacion.setEditable(false);
        jPanel1.add(lblidUsuarioCreacion, new XYConstraints(8, 113, 80, 15));
        jPanel1.add(fechaCreacion, new XYConstraints(113, 133, 125, 20));
        lblfechaCreacion.setText("Fecha Crea.:");
        lblfechaCreacion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fechaCreacion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));     
        fechaCreacion.setEditable(false);
        jPanel1.add(lblfechaCreacion, new XYConstraints(8, 138, 80, 15));
        jPanel1.add(idUsuarioMod, new XYConstraints(113, 158, 125, 20));
        lblidUsuarioMod.setText("Usuario Mod.:");
        lblidUsuarioMod.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idUsuarioMod.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));     
        idUsuarioMod.setEditable(false);
        jPanel1.add(lblidUsuarioMod, new XYConstraints(8, 163, 80, 15));
        jPanel1.add(fechaMod, new XYConstraints(113, 183, 125, 20));
        lblfechaMod.setText("Fecha Mod.:");
        lblfechaMod.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fechaMod.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));     
        fechaMod.setEditable(false);
        jPanel1.add(lblfechaMod, new XYConstraints(8, 188, 80, 15));
        this.getContentPane().add(jLabel1, null);
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jPanel1, null);
        jButton1.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
        }
    
    /**
     * Copies the row whose ID_ORDEN_ETAPA equals id into the form. If no row matches, the fields
     * keep their defaults. If several matched, the last one would win because each pass of the
     * loop overwrites the same widgets.
     */
    public void LoadTable(){
        PreparedStatement stmt=null;
        try{
            String sql="select A.ID_ORDEN_ETAPA,A.ID_OPERACION,A.ID_ETAPA,A.FECHA_INICIO,A.FECHA_FIN,A.ID_USUARIO_CREACION,A.FECHA_CREACION,A.ID_USUARIO_MOD,A.FECHA_MOD from pro_ordenes_produccion_etapas A where"+
                       "       A.ID_ORDEN_ETAPA = ? ";
            stmt=conn.prepareStatement(sql);
            stmt.setString(1, id);
            ResultSet rs=stmt.executeQuery();
            while(rs.next()){
                idOperacion.setSelectedItem(new beansGenericoString(rs.getString("ID_OPERACION"),""));
                // A throwaway beanEtapa with the stored id selects the loaded combo entry, because
                // beanEtapa equality compares only id. For example, stored ID_ETAPA "7" selects
                // the entry built from id "7", whatever its label.
                idEtapa.setSelectedItem(new beanEtapa(rs.getString("ID_ETAPA"),""));
                fechaInicio.setText(rs.getString("FECHA_INICIO"));
                fechaFin.setText(rs.getString("FECHA_FIN"));
                idUsuarioCreacion.setText(rs.getString("ID_USUARIO_CREACION"));
                fechaCreacion.setText(rs.getString("FECHA_CREACION"));
                idUsuarioMod.setText(rs.getString("ID_USUARIO_MOD"));
                fechaMod.setText(rs.getString("FECHA_MOD"));
            }
            rs.close();
            stmt.close();
        }catch(Exception e){
            cerrar(stmt);
            Ap.GetMessage(e.toString(),1,"");
        }
    }

    /**
     * Quiet close used in error paths: a null statement is skipped, and a close failure is only
     * printed so it cannot hide the original error.
     */
    private void cerrar(Statement stmt){
        try{
            if(stmt!=null) stmt.close();
        }catch(SQLException e){
            System.out.println(e);
        }
    }
    
    private void jButton1_actionPerformed(ActionEvent e) {
        // Index 0 in both combos is the placeholder added first by the load methods, so index 0
        // means nothing was chosen. The popup is opened to prompt the user to pick a value.
        if(idOperacion.getSelectedIndex()==0){
            Ap.GetMessage("Debe seleccionar el valor de Orden de Prod..",1,"");
            idOperacion.showPopup();
            return;
        }
        if(idEtapa.getSelectedIndex()==0){
            Ap.GetMessage("Debe seleccionar el valor de Etapa.",1,"");
            idEtapa.showPopup();
            return;
        }
        // Only the start date is required; an empty end date is passed through to the bean as an
        // empty string.
        if(fechaInicio.getText().trim().length()==0){
            Ap.GetMessage("El valor para Fecha Inicio no puede ser vacio.",1,"");
            return;
        }
        guardar();
}
    
    public void guardar(){
        try{
            // Everything from key selection to insert runs between START_TRANSACTION and COMMIT.
            // Any exception, including a failed parseInt, reaches the catch block and triggers
            // ROLLBACK.
            GeneralTools.START_TRANSACTION();
            beanEvvoVo bean=new beanEvvoVo();
            String key="";
            // A new record takes its key from beanEvvoVo.LoadMaxId; an edited record reuses id.
            // Both paths then call insert, so whether an existing row is replaced depends on that
            // method.
            if(id.equals(""))
                key=bean.LoadMaxId(conn);
            else
                key=id;
            bean.setIdOrdenEtapa(Integer.parseInt(key));
            // The ids arrive as strings from the combo items and are parsed to int here. A
            // non-numeric id throws and rolls back the transaction.
            bean.setIdOperacion(Integer.parseInt(((beansGenericoString)idOperacion.getSelectedItem()).getId()));
            bean.setIdEtapa(Integer.parseInt(((beanEtapa)idEtapa.getSelectedItem()).id));
            bean.setFechaInicio(fechaInicio.getText());
            bean.setFechaFin(fechaFin.getText());
            // orden comes from the selected stage entry, read from the orden column in
            // loadIdEtapa.
            bean.setOrden(((beanEtapa)idEtapa.getSelectedItem()).orden);
            bean.insert(conn,idUsuario);
            GeneralTools.COMMIT();
            // The window closes only after a successful commit. On failure it stays open with the
            // user's input so they can retry.
            this.dispose();
        }catch(Exception e){
            GeneralTools.ROLLBACK();
            Ap.GetMessage(e.toString(),1,"");
        }
    }
    
    /**
     * Fills a combo with production orders, with a placeholder whose id is the empty string at
     * index 0. The validation in jButton1_actionPerformed depends on that placeholder being at
     * index 0.
     */
    public void loadIdOperacion(Connection conn, JComboBox combo, String etiquetaPredeterminada) {
        Statement stmt = null;
        try {
            combo.addItem(new beansGenericoString("", etiquetaPredeterminada));
            stmt = conn.createStatement();
            // The SQL alias NOMBRE is read below as "nombre"; JDBC column labels are matched
            // without regard to case.
            ResultSet rs = stmt.executeQuery("SELECT ID_OPERACION as id, num_documento as NOMBRE from far_operaciones where ID_TIPO_OPERACION = 400");
            while (rs.next()) {
                combo.addItem(new beansGenericoString(rs.getString("id"), rs.getString("nombre")));
            }
            rs.close();
            stmt.close();
        }  catch (SQLException e) {
            cerrar(stmt);
            System.out.println(e);

        }
    }
    /**
     * Combo item for a stage: the label comes from toString, equality and hashCode come from id
     * alone, and orden is carried along so guardar can store it with the choice.
     */
    class beanEtapa{
        public String id;
        public String nombre;
        public int orden;
        
        beanEtapa(String id,String nombre){
            this.id=id;
            this.nombre=nombre;
        }

        public boolean equals(Object o){
            // A null id never equals anything, which includes the case where o is null.
            return o instanceof beanEtapa && id!=null && id.equals(((beanEtapa)o).id);
        }

        public int hashCode(){
            return id==null?0:id.hashCode();
        }

        public String toString(){
            return nombre;
        }
    }
    /**
     * Fills a combo with stages of active production lines. Each label is "line - stage", built
     * with CONCAT, and each item carries the stage's orden value. The placeholder beanEtapa at
     * index 0 keeps orden at its default of 0.
     */
    public void loadIdEtapa(Connection conn, JComboBox combo, String etiquetaPredeterminada) {
        Statement stmt = null;
        try {
            combo.addItem(new beanEtapa("", etiquetaPredeterminada));
            stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery("SELECT ID_ETAPA AS id, CONCAT(c.nombre_linea_produccion, ' - ',b.nombre_etapa) AS nombre,orden FROM  pro_lineas_produccion_etapas b, pro_lineas_produccion c "+
            							     "WHERE b.id_linea_produccion = c.id_linea_produccion AND   c.activo = 'A' and b.activo = 'A' ");
            while (rs.next()) {
            	beanEtapa bean=new beanEtapa( rs.getString("id"), rs.getString("nombre"));
            	bean.orden=rs.getInt("orden");
                combo.addItem(bean);
            }
            rs.close();
            stmt.close();
        }  catch (SQLException e) {
            cerrar(stmt);
            System.out.println(e);

        }
    }

    private void btnAgregar_actionPerformed(ActionEvent e) {

    }

    private void btnBorrar_actionPerformed(ActionEvent e) {

    }
}
