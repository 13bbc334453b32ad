/*
 * Swing window that lists every row of far_usuarios and lets the operator inspect, update or
 * delete a user; new users are entered through a separate IngresarUsuario dialog. Choosing a row
 * in the left table loads that user into the Generales tab and the warehouse table in the Acceso a
 * Bodegas tab. The Actualizar and Eliminar buttons switch the detail panel into update or delete
 * mode, and the confirm button for that mode validates the input and runs the change between
 * Gt.START_TRANSACTION and Gt.COMMIT or Gt.ROLLBACK. Each change also builds a literal SQL text
 * and passes it to TrasladoCatalogos.insertQuery: the update does so only when the sync settings
 * mark users as synchronized, the delete always does. Profiles are held in two lists filled in one
 * loop, so a combo index also indexes the matching profile id.
 */
package Seguridad;

import Beans.beanFarUsuarios;
import Beans.beanFarUsuariosPerfilesDet;
import Beans.beansSincronizacionCatalogos;
import Beans.beansSucursales;

import Farmacias.FrameMain;

import Listas.ListaBodegasBusqueda;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import Traslados.TrasladoCatalogos;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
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
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Keeps one shared Connection for all queries and updates; the user list, the profile lists and
 * the edit-mode flags below are the state its handlers pass between them.
 */
public class CatalogoUsuarios extends JFrame{
    private JScrollPane jScrollPane1= new JScrollPane();
    private JTable jTable1= new JTable();
    private Connection conn = null;
    public  Object EncabezadosColumnas[] = {"Codigo","Nombre de Cliente"};
    public Object[][] data;
    DefaultTableModel dtm= new DefaultTableModel();
    Font Tahoma= new Font("Tahoma",Font.PLAIN,11);

    /**
     * Set by the row selection listener and checked by the Actualizar and Eliminar buttons, which
     * refuse to enter an edit mode until some row has been chosen.
     */
    public  boolean  SelectedItem=false;
    private JLabel jLabel2=new JLabel();
    private JTextField idUsuario=new JTextField();
    private JButton jButton1=new JButton();
    private JButton jButton2=new JButton();
    private JButton jButton3=new JButton();
    private JButton jButton4=new JButton();
    private JButton jButton5=new JButton();
    private JPanel jPanel1=new JPanel();
    private XYLayout xYLayout1=new XYLayout();
    private JPanel jPanel2=new JPanel();
    private XYLayout xYLayout2=new XYLayout();
    /**
     * Flat storage for the user table: each user adds two entries in order, code then name, so
     * entries 0 and 1 are row 0, entries 2 and 3 are row 1, and so on.
     */
    Vector<Object> columns=new Vector<Object>();
    /**
     * Header texts for the two columns, refilled by LoadTable before the rows are read.
     */
    Vector<String> Nombrecolumns=new Vector<String>();
        /**
         * Table model that reads straight from the flat columns vector instead of copying rows
         * into a DefaultTableModel.
         */
        TableModel dataModel = new AbstractTableModel() {
        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            // Two entries make one row, so 6 entries give 3 rows.
            return columns.size()/2;
        }

        public Object getValueAt(int row, int col) {
            // The index simplifies to 2*row+col; for example row 2, column 1 reads entry 5, the
            // name of the third user.
            return columns.elementAt((2*((row+1)-1))+col);
        }
        public String getColumnName(int column) {
          return Nombrecolumns.elementAt(column).toString();
        }
        // Takes the class from row 0's value, so it needs at least one loaded user.
        public Class getColumnClass(int c) {return getValueAt(0, c).getClass();}



        public boolean isCellEditable(int row, int col) {return false; }

        public void setValueAt(Object aValue, int row, int column) {
               // Appends the value to the flat vector rather than writing at the cell's position;
               // cells are never editable, so table editing does not call this.
               columns.add(aValue);
        }

    };
    /**
     * Captured from the first selection event, so it stays null until the user picks a row;
     * jButton3_actionPerformed checks for that before clearing the selection.
     */
    private ListSelectionModel lsm=null;
    private JLabel jLabel4=new JLabel();
    private JComboBox Campo4=new JComboBox();
    private JTextField Campo3=new JTextField();
    private JLabel jLabel5=new JLabel();
    /**
     * Profile ids in the same order as the names in nombrePerfil, so nombrePerfil's selected index
     * picks the matching id here.
     */
    private Vector<String> idPerfil = new Vector<String>();
    private JComboBox nombrePerfil = new JComboBox();
    private JLabel jLabel6=new JLabel();
    private JTextField comision=new JTextField();
    private JLabel jLabel7=new JLabel();
    private JComboBox sucursal = new JComboBox();
    private JLabel jLabel9=new JLabel();
    ApplicationMessages Ap= new ApplicationMessages();
    GeneralTools Gt=new GeneralTools();
    private JTextField Campo5=new JTextField();
    private JLabel jLabel8=new JLabel();
    private JLabel jLabel3=new JLabel("DUI:");
    private JTextField dui=new JTextField();
         private JTabbedPane jTabbedPane1 = new JTabbedPane();
	     private JScrollPane jScrollPane2 = new JScrollPane();
    private JTable tablaBodegas = new JTable();
	     /**
	      * Helper for the warehouse-access table; it is created only at the end of the
	      * constructor, and SelectValue and Actualizar both go through it.
	      */
	     private CatalogoUsuarios_TableBodegas catalogoUsuarioBodegas;
             private JLabel jLabel1 = new JLabel();
             private JComboBox <String> esVendedor = new JComboBox<String> ();

    /**
     * The branch combo is filled before jbInit lays it out, and loadPerfiles runs after LoadTable
     * so both profile lists start out empty; any exception here is only printed, leaving a partly
     * built window.
     */
    public CatalogoUsuarios(Connection conn){
        super();
        try {
            this.conn=conn;
            Gt.loadSucursales(conn, sucursal, "- Seleccione -");
            jbInit();
            setResizable(false);
            LoadTable();
            loadPerfiles();
            esVendedor.addItem("- Elija -");
            esVendedor.addItem("Si");
            esVendedor.addItem("No");
            Gt.centerFrame(this);
					// Built after the other steps and first loaded with an empty user id, before
					// any row has been chosen.
					catalogoUsuarioBodegas = new CatalogoUsuarios_TableBodegas (conn, tablaBodegas);
					catalogoUsuarioBodegas.loadTable("");
                        setIconImage(Gt.iconoWifin);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // The content pane places every component by its own bounds, while the two panels inside
        // use XYLayout constraints.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(658, 432));
        this.setTitle("Catalogo de Usuarios");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jScrollPane1.setBounds(new Rectangle(5, 5, 320, 395));
        jPanel2.setLayout(xYLayout2);
        jPanel2.setBounds(new Rectangle(615, 330, 30, 70));
        jTable1.setAutoResizeMode(jTable1.AUTO_RESIZE_OFF);
	jTable1.addMouseListener(new MouseAdapter() {
              public void mouseClicked(MouseEvent e) {
                  jTable1_mouseClicked(e);
              }
          });
	jLabel2.setText("C\u00f3digo:");
	jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
	jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
	// Both confirm buttons start disabled; the edit-mode methods later decide which one is enabled
	// and shown.
	jButton1.setEnabled(false);
	jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
	jButton2.setEnabled(false);

        jPanel1.add(esVendedor, new XYConstraints(83, 78, 60, 20));
        jPanel1.add(jLabel1, new XYConstraints(3, 83, 74, 15));
	jPanel1.add(jLabel8, new XYConstraints(3, 158, 70, 15));
	jPanel1.add(Campo5, new XYConstraints(83, 153, 205, 20));
	jPanel1.add(jLabel9, new XYConstraints(3, 133, 70, 15));
	jPanel1.add(sucursal, new XYConstraints(83, 128, 205, 20));
	jPanel1.add(jLabel7, new XYConstraints(3, 108, 65, 15));
	jPanel1.add(comision, new XYConstraints(83, 103, 60, 20));
	jPanel1.add(jLabel6, new XYConstraints(3, 58, 70, 15));
	jPanel1.add(nombrePerfil, new XYConstraints(83, 53, 205, 20));
	jPanel1.add(jLabel5, new XYConstraints(3, 33, 70, 15));
	jPanel1.add(Campo3, new XYConstraints(83, 28, 205, 20));
	jPanel1.add(Campo4, new XYConstraints(83, 178, 110, 20));
	jPanel1.add(jLabel4, new XYConstraints(3, 183, 50, 15));
	jPanel1.add(jLabel3, new XYConstraints(3, 208, 50, 15));
	jPanel1.add(dui, new XYConstraints(83, 203, 110, 20));
	jPanel1.add(idUsuario, new XYConstraints(83, 3, 135, 20));
	jPanel1.add(jLabel2, new XYConstraints(3, 8, 50, 15));
	jTabbedPane1.addTab("Generales",jPanel1);
         jScrollPane2.getViewport().add(tablaBodegas, null);
        jTabbedPane1.addTab("Acceso a Bodegas",jScrollPane2);
        this.getContentPane().add(jTabbedPane1, null);
	this.getContentPane().add(jPanel2, null);
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jScrollPane1, null);
        this.getContentPane().add(jButton3, null);
	this.getContentPane().add(jButton2, null);
	this.getContentPane().add(jButton4, null);
	this.getContentPane().add(jButton5, null);
        this.getContentPane().add(jButton1, null);
        // Selection on the user table drives the detail panel: each completed selection loads one
        // user and locks the fields.
        ListSelectionModel rowSm = jTable1.getSelectionModel();
	jButton3.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e) {
                  jButton3_actionPerformed(e);
              }
          });
	jButton2.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e) {
                  jButton2_actionPerformed(e);
              }
          });
	jButton1.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e) {
                  jButton1_actionPerformed(e);
              }
          });
	jButton4.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e) {
                  jButton4_actionPerformed(e);
              }
          });
	jButton5.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e) {
                  jButton5_actionPerformed(e);
              }
          });
        idUsuario.setEditable(false);
        rowSm.addListSelectionListener(new ListSelectionListener() {
              public void valueChanged(ListSelectionEvent e) {
                  //Ignore extra messages.
                  if (e.getValueIsAdjusting()) return;

                  lsm = (ListSelectionModel)e.getSource();
                  if (lsm.isSelectionEmpty()) {
                    System.out.println("No rows are selected.");
                  } else {
                    TableModel model = jTable1.getModel();
                    // Only the lowest selected row is used, and its column 0 holds the user code
                    // passed to SelectValue.
                    int selectedRow = lsm.getMinSelectionIndex();
                    Object data=model.getValueAt(selectedRow,0);
                    SelectValue(data.toString());
                      SelectedItem=true;
                      SetNotEditable();
                  }
              }
              });
        jLabel1.setText("Es Vendedor:");
        esVendedor.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // All detail fields start disabled; SetEditableUpdate later enables them through
        // Gt.habilitarCamposFicheros.
        esVendedor.setEnabled(false);
        esVendedor.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
              esVendedor_actionPerformed(e);
          }
        });
        jScrollPane2.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane2.setEnabled(false);
        jTabbedPane1.setBounds(new Rectangle(335, 5, 310, 320));
        Campo5.setEditable(false);
        dui.setEditable(false);
        dui.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Campo5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel8.setText("Correo @:");
        sucursal.setFont(new Font("Tahoma", Font.PLAIN, 13));
        sucursal.setEnabled(false);
        jLabel9.setText("Sucursal:");
        jLabel9.setFont(new Font("Tahoma", Font.PLAIN, 13));
        comision.setEditable(false);
        comision.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel7.setText("Comision:");
        jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel6.setText("Perfil:");
        Icon Delete=new ImageIcon(this.getClass().getResource(Gt.FICHEROS_IMAGEN_ELIMINAR));
        Icon Edit=new ImageIcon(this.getClass().getResource(Gt.FICHEROS_IMAGEN_EDITAR));
        Icon nuevo=new ImageIcon(this.getClass().getResource(Gt.FICHEROS_IMAGEN_NUEVO));
        Icon Ok=new ImageIcon(this.getClass().getResource(Gt.FICHEROS_IMAGEN_OK));
        Icon Buscar=new ImageIcon(this.getClass().getResource(Gt.FICHEROS_IMAGEN_BUSCAR));
        Icon Reload=new ImageIcon(this.getClass().getResource(Gt.FICHEROS_IMAGEN_RELOAD));

        jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel5.setText("Nombres:");
        nombrePerfil.setEnabled(false);
        nombrePerfil.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Campo3.setEditable(false);
        Campo3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton4.setToolTipText("Eliminar Registro");
        Campo4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Campo4.setEnabled(false);
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel4.setText("Estado:");
        jButton1.setIcon(Ok);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setText("<html><center><font><u>C</u>onfirmar<br>Cambio</font></center></html>onfirmar");
        // jButton1 confirms an update and jButton2 confirms a delete; they share the same
        // rectangle, so the edit-mode methods show only one at a time.
        jButton1.setBounds(new Rectangle(545, 330, 65, 70));
        jButton2.setIcon(Ok);
        jButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton2.setText("<html><center><font><u>C</u>onfirmar<br>Cambio</font></center></html>onfirmar");
        jButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton2.setBounds(new Rectangle(545, 330, 65, 70));
        jScrollPane1.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        idUsuario.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

        jButton4.setIcon(Delete);
	jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
	jButton4.setText("<html><center><font><u>E</u>liminar<br>Usuario</font></center></html>");
	jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
	jButton4.setBounds(new Rectangle(475, 330, 65, 70));
	jButton5.setIcon(Edit);
	jButton5.setVerticalTextPosition(SwingConstants.BOTTOM);
	jButton5.setText("<html><center><font><u>A</u>ctualizar<br>Usuario</font></center></html>");
	jButton5.setHorizontalTextPosition(SwingConstants.CENTER);
	jButton5.setBounds(new Rectangle(405, 330, 65, 70));
	jButton3.setIcon(nuevo);
	jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
	jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
	jButton3.setText("<html><center><font><u>N</u>uevo<br>Usuario</font></center></html>");
            jButton3.setBounds(new Rectangle(335, 330, 65, 70));
        // The empty first entry lets the state combo start blank; Actualizar stores only the first
        // letter of the chosen text.
        Campo4.addItem("");
	Campo4.addItem("Activo");
	Campo4.addItem("Inactivo");

    }


    private void jTable1_mouseClicked(MouseEvent e) {

             }

     /**
      * Reloads every user ordered by name into the flat vector and reapplies the model, widths,
      * row height and font; an SQLException is only printed.
      */
     private void LoadTable(){
         try  {
            Statement stmt=conn.createStatement();
            ResultSet rs= stmt.executeQuery("select * from  far_usuarios oRDER BY NOMBRE_USUARIO");
            // Both vectors are emptied first so a reload replaces the previous list instead of
            // adding to it.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add("Cód.");
            Nombrecolumns.add("Nombre");
            // Each result row adds exactly two entries, which keeps the code-then-name pairing
            // that dataModel's index math depends on.
            while(rs.next()){
                columns.add(rs.getString("ID_usuario"));
                columns.add(rs.getString("NOMBRE_USUARIO"));
            }
            rs.close();
            stmt.close();
            // The same dataModel instance is set on each reload; it reads the refreshed vectors
            // directly.
            jTable1.setModel(dataModel);
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(200);
            jTable1.setRowHeight(20);
	    jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
         } catch(SQLException e){System.out.println(e);}
     }
    /**
     * Fills the detail panel from the far_usuarios row whose code matches; if no row matches, the
     * fields keep their previous values, and an SQLException is only printed.
     */
    public void SelectValue(String code){
         try{
            PreparedStatement stmt=conn.prepareStatement("select * FROM  far_usuarios wHERE ID_usuario = ?");
            stmt.setString(1, code);
            ResultSet rs=stmt.executeQuery();
                while(rs.next()){
                    idUsuario.setText(rs.getString("id_usuario"));
                    Campo3.setText(rs.getString("NOMBRE_USUARIO"));
                    Campo5.setText(rs.getString("email"));
                    dui.setText(rs.getString("DUI"));
                    // Choosing the seller option fires esVendedor_actionPerformed, which
                    // overwrites the commission with "0.00" or blank, so the stored commission
                    // must be written after this line.
                    esVendedor.setSelectedItem(rs.getString("es_vendedor"));
                    comision.setText(Gt.FormatValue("#.##", rs.getDouble("comision")));
                    // Maps the stored profile id to its combo position; an id not in idPerfil
                    // gives indexOf -1, which leaves the profile combo with no selection.
                    nombrePerfil.setSelectedIndex(idPerfil.indexOf(rs.getString("id_perfil_usuario")));
                    // Selects the branch by building a placeholder bean with only the id, so
                    // matching depends on how beansSucursales compares its items.
                    sucursal.setSelectedItem(new beansSucursales(rs.getString("id_sucursal"), "", ""));
		// A stored "A" shows Activo; any other value shows Inactivo.
		if (rs.getString("ACTIVO").equals("A"))
		    Campo4.setSelectedItem("Activo");
		else
		    Campo4.setSelectedItem("Inactivo");
                     // Reloads the warehouse tab for this user each time a user is shown.
                     catalogoUsuarioBodegas.loadTable(idUsuario.getText());
                }
            rs.close();
            stmt.close();
        }catch (SQLException e){System.out.println(e);}
     }
    /**
     * Update mode enables the detail fields and warehouse table and shows only the update confirm
     * button.
     */
    private void SetEditableUpdate(){
		Gt.habilitarCamposFicheros(jPanel1, true);
                tablaBodegas.setEnabled(true);
		jButton1.setEnabled(true);
		jButton2.setEnabled(false);
		jButton1.setVisible(true);
		jButton2.setVisible(false);
}
    /**
     * Delete mode locks the fields and swaps in the delete confirm button at the same spot.
     */
    private void SetEditableDelete(){
		Gt.habilitarCamposFicheros(jPanel1, false);
                tablaBodegas.setEnabled(false);
		jButton1.setEnabled(false);
		jButton2.setEnabled(true);
		jButton1.setVisible(false);
		jButton2.setVisible(true);
    }
    /**
     * Read-only state used after each selection or change: both confirm buttons disabled, with the
     * update button left visible.
     */
    private void SetNotEditable(){
		Gt.habilitarCamposFicheros(jPanel1, false);
                tablaBodegas.setEnabled(false);
		jButton1.setEnabled(false);
		jButton2.setEnabled(false);
		jButton1.setVisible(true);
		jButton2.setVisible(false);
    }

     /**
      * Resets the General tab fields through Gt; the warehouse table is not touched here.
      */
     public void CleanDetail(){
            Gt.setDefaultValueCamposFicheros(jPanel1);
     }


    /**
     * Enters update mode only after a row has been selected; otherwise shows a notice.
     */
    private void jButton5_actionPerformed(ActionEvent e) {
        if (SelectedItem == true)
            SetEditableUpdate();
        else
	    Ap.GetMessage("No ha seleccionado ningun Registro !!!", 2, "Mensaje");
	}

    /**
     * Enters delete mode only after a row has been selected; otherwise shows a notice.
     */
    private void jButton4_actionPerformed(ActionEvent e) {
        if (SelectedItem == true)
            SetEditableDelete();
        else
	    Ap.GetMessage("No ha seleccionado ningun Registro !!!", 2, "Mensaje");
	}

    /**
     * Writes the panel back to far_usuarios, replaces the user's profile links and warehouse
     * access, then commits; any exception rolls back, shows the message and returns false.
     */
    private boolean Actualizar(){
        boolean band=false;
        try{
	    Gt.START_TRANSACTION();
            String nombre = Campo3.getText();
            String vendedor = esVendedor.getSelectedItem().toString();
            String email = Campo5.getText();
            // Stores the first letter of the state text, "Activo" becomes "A" and "Inactivo"
            // becomes "I"; the blank entry has no first letter, so substring throws and the update
            // rolls back.
            String activo = Campo4.getSelectedItem().toString().substring(0,1);
            String id = idUsuario.getText();
            // Profile id, branch id and commission are joined into the SQL text directly, while
            // the remaining values are bound as parameters 1 to 6 in the order set below.
            String asignaciones = "ID_PERFIL_USUARIO = " + idPerfil.elementAt(nombrePerfil.getSelectedIndex()) + ", id_sucursal = " + ((beansSucursales) sucursal.getSelectedItem()).getId() +", COMISION = " + comision.getText();
            PreparedStatement stmt = conn.prepareStatement("UPDATE  far_usuarios sET NOMBRE_USUARIO = ?, es_vendedor = ?, email = ?, " +
                asignaciones + ", ACTIVO = ?, DUI = ? where ID_usuario = ?");
            stmt.setString(1, nombre);
            stmt.setString(2, vendedor);
            stmt.setString(3, email);
            stmt.setString(4, activo);
            stmt.setString(5, dui.getText());
            stmt.setString(6, id);
            // Same update written as a literal statement through literalSql, used only for the
            // TrasladoCatalogos queue after commit.
            String sql = "UPDATE  far_usuarios sET NOMBRE_USUARIO ="+literalSql(nombre)+  ", es_vendedor =" + literalSql(vendedor) + ", email ="+literalSql(email)+ ", " +
                asignaciones +
                ", ACTIVO = " + literalSql(activo) + ", DUI = " + literalSql(dui.getText()) +
                " where ID_usuario = " + literalSql(id);
            System.out.println(sql);
            stmt.executeUpdate();
            stmt.close();
            // All profile links of the user are deleted and one is inserted for the chosen
            // profile, so a user ends with a single row in far_usuarios_perfiles_det.
            stmt = conn.prepareStatement("delete from far_usuarios_perfiles_det where ID_usuario = ?");
            stmt.setString(1, id);
            stmt.executeUpdate();
            stmt.close();
            beanFarUsuariosPerfilesDet perfilUsuario = new beanFarUsuariosPerfilesDet();
            perfilUsuario.setIdUsuario(id);
            // The selected combo index picks the profile id from the parallel idPerfil list, which
            // is parsed as an Integer.
            perfilUsuario.setIdPerfilUsuario(Integer.valueOf(idPerfil.elementAt(nombrePerfil.getSelectedIndex())));
            perfilUsuario.insert(conn, FrameMain.idUsuario);

	    // Saves warehouse access through the helper and keeps the SQL text it returns for the
	    // queue.
	    String sqlBodegas = catalogoUsuarioBodegas.insertarActualizarRegistros(conn, idUsuario.getText());

            // Committed before the sync check, so the queuing and the TrasladoCatalogos window
            // happen after the database change is final.
            Gt.COMMIT();

            // Both statements are queued, and the window opened, only when the branch's sync
            // settings return "Si" for users.
            beansSincronizacionCatalogos bean = Gt.obtenerCatalogosSincronizados(conn, FrameMain.IdSucursal);
            if (bean.getUsuarios().equals("Si")) {
                TrasladoCatalogos.insertQuery(conn, sql, null, null);
                 TrasladoCatalogos.insertQuery(conn, sqlBodegas, null, null);
                TrasladoCatalogos tc = new TrasladoCatalogos(conn);
                tc.setVisible(true);
                 tc.toFront();
            }
            return true;
        }catch(Exception e){
            Gt.ROLLBACK();
            Ap.GetMessage(e.toString(), 1, "");
            return false;
        }
    }
    /**
     * Deletes the selected user and its child rows in one transaction; a failure rolls back and
     * shows the message, and the selection is cleared and true returned either way.
     */
    private boolean Eliminar(){
        boolean band=false;
        try{
            Gt.START_TRANSACTION();
            PreparedStatement stmt=conn.prepareStatement("delete  from  far_usuarios where ID_usuario = ?");
            stmt.setString(1, idUsuario.getText());
            // Literal copy of the delete built with literalSql for the TrasladoCatalogos queue.
            String sql="delete  from  far_usuarios where ID_usuario = "+ literalSql(idUsuario.getText());
            System.out.println(sql);
            stmt.executeUpdate();
            stmt.close();
            // Child rows are removed by beanFarUsuarios inside the same transaction as the user
            // row.
            new beanFarUsuarios().deleteAllChilds(conn, idUsuario.getText());

            // The delete text is queued before commit, whatever the sync setting says; only the
            // window below depends on it.
            TrasladoCatalogos.insertQuery(conn, sql, null, null);

            Gt.COMMIT();

            beansSincronizacionCatalogos bean = Gt.obtenerCatalogosSincronizados(conn, FrameMain.IdSucursal);
            if (bean.getUsuarios().equals("Si")) {
                TrasladoCatalogos tc = new TrasladoCatalogos(conn);
                tc.setVisible(true);
                tc.toFront();
            }
        }catch(Exception e){
            Gt.ROLLBACK();
            Ap.GetMessage(e.toString(), 1, "");
        }
        // lsm is set here because delete mode is reached only after a row selection has gone
        // through the listener.
        lsm.clearSelection();
        return true;
    }

    /**
     * Wraps a value in single quotes after doubling each backslash and each quote; for example
     * O'Neil becomes 'O''Neil' and a\b becomes 'a\\b'.
     */
    private static String literalSql(String valor) {
        return "'" + valor.replace("\\", "\\\\").replace("'", "''") + "'";
    }

    /**
     * Checks the inputs in a fixed order, commission, branch, email and then seller choice, and
     * stops at the first failure before asking for confirmation.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
            if (!Gt.isCurrencyByJava(comision.getText())) {
                Ap.GetMessage("La comision no es valida.", 3, "Mensaje de Sistema");
                nombrePerfil.grabFocus();
            } else if (sucursal.getSelectedIndex() == 0) {
                Ap.GetMessage("Debe de seleccionar la sucursal.", 3, "Mensaje de Sistema");
                sucursal.showPopup();
            } else {
                if (!Gt.validarEmail(Campo5.getText())) {
                    Ap.GetMessage("El email del usuario no es valido.", 1, "");
                    return;
                }

                // Index 0 is the "- Elija -" entry, so the seller question must be answered before
                // saving.
                if (esVendedor.getSelectedIndex() == 0) {
                    Ap.GetMessage("Debe de elegir si el usuario es vendedor o no.", 1, "");
                    return;
                }

                // After confirmation the list is reloaded and the panel locked whether or not
                // Actualizar succeeded, since its return value is not checked.
                if (Ap.GetMessage("Esta Seguro que desea Actualizar este Registro ?", 4, "Mensaje de Sistema")) {
                    Actualizar();
                    LoadTable();
                    SetNotEditable();
                }
            }
	}

    /**
     * Confirms, deletes, reloads the list and clears and locks the detail panel.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        if (Ap.GetMessage("Esta Seguro que desea Eliminar este Registro ?", 4, "Mensaje de Sistema")) {
            Eliminar();
            LoadTable();
            CleanDetail();
            SetNotEditable();
        }
	}

    /**
     * Opens the IngresarUsuario dialog and, once setVisible returns, clears the panel and code
     * field, locks it, reloads the list and drops any selection.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        IngresarUsuario Frame =new IngresarUsuario(this,"Nuevo Estado",true,conn);
        Frame.setVisible(true);

	CleanDetail();
	idUsuario.setText("");
        SetNotEditable();
        LoadTable();
        // lsm stays null until a row has been selected at least once, hence the check.
        if (lsm != null)
            lsm.clearSelection();
    }
    private void jButton8_actionPerformed(ActionEvent e) {
	}

    private void jButton7_actionPerformed(ActionEvent e) {
	}

    /**
     * Fills the profile ids and names in one loop so their positions always line up; errors are
     * only printed and leave whatever was already added.
     */
    private void loadPerfiles() {
         String sql = "select * from far_usuarios_perfiles";
         try {
             Statement stmt = conn.createStatement();
             ResultSet rs = stmt.executeQuery(sql);
             while(rs.next()){
                 idPerfil.add(rs.getString("id_perfil_usuario"));
                 nombrePerfil.addItem(rs.getString("nombre_perfil_usuario"));
             }
             rs.close();
             stmt.close();
         } catch(Exception e){e.printStackTrace();}
    }

    private void jButton6_actionPerformed(ActionEvent e) {
                new ListaBodegasBusqueda(this, true, conn).setVisible(true);
	}

    /**
     * Keeps the commission consistent with the seller choice: "No" forces 0.00 and locks the
     * field, while "Si" or the placeholder clears it for input.
     */
    private void esVendedor_actionPerformed(ActionEvent e) {
            if (esVendedor.getSelectedItem().equals("No")) {
                comision.setText("0.00");
                comision.setEnabled(false);
            } else {
                comision.setText("");
                comision.setEnabled(true);
            }
	}

}
