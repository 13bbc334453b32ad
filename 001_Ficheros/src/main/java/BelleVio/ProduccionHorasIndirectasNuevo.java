/*
 * A Swing window that assigns an indirect activity to a set of employees for one operation. The
 * constructor fills the activity combo and the employee table from the database. For an existing
 * record it also preselects the stored activity, then builds the layout. The user filters the
 * table by typing and ticks employees. Saving writes one insert or update per ticked row inside a
 * single transaction, closes the window and asks the parent window to reload its table.
 */
package BelleVio;

import Beans.beanProOperacionesIndirectas;
import Beans.beansGenericoString;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Vector;
import java.util.regex.Pattern;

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
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

import org.jdesktop.swingx.autocomplete.AutoCompleteDecorator;

public class ProduccionHorasIndirectasNuevo extends JFrame{
    private Icon guardar = new ImageIcon(getClass().getResource("Imagenes/guardar.png"));
    private JPanel jPanel1 = new JPanel();
    private JTextField buscarEmpleados = new JTextField();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JTable jTable1 = new JTable();
    /**
     * Row r, column c is stored at index 4*r+c: a selected flag, the upper-cased display name, the
     * employee id and the user id.
     */
    Vector<Object> columns = new Vector();//con los datos, cuatro valores seguidos por fila
   /**
    * Header titles for the four model columns; the last two are blank because those columns are
    * hidden.
    */
   Vector<String> Nombrecolumns = new Vector();

    /**
     * Reads and writes the flat columns vector; for example row 2, column 1 maps to index 9. Only
     * column 0, the check box, is editable. The column class comes from row 0, so column 0 reports
     * Boolean and renders as a check box.
     */
    TableModel dataModel = new AbstractTableModel() {
               public int getColumnCount() { return 4; }
               public int getRowCount() { return columns.size()/4;}
               public Object getValueAt(int row, int col) { return columns.elementAt(4*(row+1-1)+col);}
               public String getColumnName(int column) {return Nombrecolumns.elementAt(column).toString();}
               public Class getColumnClass(int c) {return getValueAt(0, c).getClass();}
               public boolean isCellEditable(int row, int col) { if(col==0){return true;}else{return false;} }
               public void setValueAt(Object aValue, int row, int column) {columns.set(row*4+column, aValue); fireTableCellUpdated(row, column); }};
    /**
     * Cleared on each employee reload but not otherwise read or filled here.
     */
    ArrayList<String> mac;
    private XYLayout xYLayout1 = new XYLayout();
    private XYLayout xYLayout2 = new XYLayout();
    private JPanel jPanel2 = new JPanel();
    private String idUsuario = "";
    private JComboBox idEtapaActividad = new JComboBox();

   private JLabel lblidEtapaActividad = new JLabel();
    private String idOperacion = "";
    private JLabel jLabel4 = new JLabel();
    private JButton jButton2 = new JButton();
    private JButton jButton3 = new JButton();
    private JButton jButton1 = new JButton();
    private JLabel jLabel1 = new JLabel();
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JLabel jLabel2 = new JLabel();
    private JTextField jTextField1 = new JTextField();
    private JTextField jTextField2 = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private operacionesIndirectasNuevo parent;
    /**
     * Empty for a new record; otherwise the ID_HORA_MAQUINA being edited, which switches guardar
     * from insert to update.
     */
    private String id = "";
    private Connection conn;
    /**
     * Search mode kept between key events: 0 means no filter yet, 1 filters by name (column 1), 2
     * filters by id (column 2).
     */
    int var = 0;

    public ProduccionHorasIndirectasNuevo(operacionesIndirectasNuevo parent, Connection conn, String id,String idUsuario,String idOperacion) {
        try {

            this.parent = parent;
            this.conn=conn;
            this.idUsuario=idUsuario;
            this.idOperacion = idOperacion;
            this.id=id;
            mac = new ArrayList<String>();
            // The combo and table must be filled before LoadTable runs, because LoadTable selects
            // an item in the already loaded combo.
            loadIdEtapaActividadIndirecta(conn, idEtapaActividad, "-- Elija --",idOperacion);
            loadEmpleados();
            if(!id.equals("")) {
                LoadTable();
            }
            Gt.centerFrame(this);
            jbInit();
            this.setResizable(false);
            this.setIconImage(Gt.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadEmpleados() {
    try {

        Statement stmt = conn.createStatement();
            // The id column is the first linked employee id for the user, or '0' when there is
            // none. The name appends that id in parentheses. When there is no match, the MySQL
            // CONCAT yields NULL and IFNULL falls back to the bare user name; for example name N
            // with employee 15 becomes N(15). Only users with an active operator link and an
            // active account are listed.
            String sql = "   SELECT IFNULL((SELECT pea.id_empleado FROM per_empleados_admon pea WHERE  pea.id_vendedor = fu.ID_USUARIO LIMIT 1),'0') AS id,"+
"fu.ID_USUARIO , \n IFNULL(CONCAT(fu.NOMBRE_USUARIO,\"(\",(SELECT  pea.id_empleado\n FROM per_empleados_admon pea WHERE  pea.id_vendedor = fu.ID_USUARIO LIMIT 1),\")\"),fu.NOMBRE_USUARIO) AS nombre "+
"\n  FROM far_usuarios fu INNER JOIN pro_operarios_usuarios pou  ON pou.ID_USUARIO=fu.ID_USUARIO WHERE pou.ESTADO='A' " +
              "AND fu.ACTIVO='A' \n ";
            System.out.println(sql);

            ResultSet rs = stmt.executeQuery(sql);
            // The vector and headers are rebuilt from scratch, so calling this again does not
            // duplicate rows.
            columns.removeAllElements();
            mac.clear();
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add("Seleccion");
            Nombrecolumns.add("Nombre");
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            while(rs.next())
                {
                columns.add(false);
                columns.add(rs.getString("nombre").toUpperCase());
                columns.add(rs.getString("id"));
                // Column 3 holds the user id, and guardar sends this value as the employee id;
                // column 2 is only printed during saving.
                columns.add(rs.getString("ID_USUARIO"));
                }
        rs.close();
        stmt.close();
            // The model reads the vectors on demand, so it is installed after they are filled.
            jTable1.setModel(dataModel);
       
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(50);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(200);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(0);
           
           jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(0);

            // columnas 2 y 3 (ids) ocultas
            jTable1.getColumnModel().getColumn(2).setMaxWidth(0);
    jTable1.getColumnModel().getColumn(2).setMinWidth(0);
    jTable1.getTableHeader().getColumnModel().getColumn(2).setMaxWidth(0);
    jTable1.getTableHeader().getColumnModel().getColumn(2).setMinWidth(0);
    
     jTable1.getColumnModel().getColumn(3).setMaxWidth(0);
    jTable1.getColumnModel().getColumn(3).setMinWidth(0);
    jTable1.getTableHeader().getColumnModel().getColumn(3).setMaxWidth(0);
    jTable1.getTableHeader().getColumnModel().getColumn(3).setMinWidth(0);
    
             jTable1.setRowHeight(32);
               jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
               DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
           renderer.setHorizontalAlignment(SwingConstants.CENTER);

 // This renderer becomes the header renderer only, giving the header centred bold text on a grey
 // background.
 renderer.setBackground(new Color(224, 223, 227));
 renderer.setFont(new Font("Verdana", Font.BOLD,10));
 renderer.setBorder(jTable1.getBorder());
 JTableHeader tj = jTable1.getTableHeader();

   tj.setDefaultRenderer( renderer );
          } catch (SQLException e) {System.out.println(e); Ap.GetMessage(e.toString(),1,""); }
  }

     /**
      * Clears the combo, adds a placeholder with an empty id, then one entry per active indirect
      * operation type. The idOperacion argument is not used in the query.
      */
     public void loadIdEtapaActividadIndirecta(Connection conn,JComboBox combo,String etiquetaPredeterminada,String idOperacion){
            try{
                String sql = "SELECT ID_OPERACION_INDIRECTAS as id, DESCRIPCION as nombre from far_tipo_operacion_indirecta a where  ESTADO = 'A' ";
                combo.removeAllItems();
                combo.addItem(new beansGenericoString("",etiquetaPredeterminada));
                Statement stmt = conn.createStatement();
                ResultSet rs = stmt.executeQuery(sql);
                while(rs.next()){
                combo.addItem(new beansGenericoString(rs.getString("id"),rs.getString("nombre")));
                }
                 // Autocomplete is applied to this frame's activity combo, whatever combo was
                 // passed in.
                 AutoCompleteDecorator.decorate(idEtapaActividad) ;
                rs.close();
                stmt.close();
                }catch(SQLException e){System.out.println(e);}
        }

    private void jbInit() throws Exception {
        // The content pane uses absolute bounds, while the two panels place their children with XY
        // constraints.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(475, 342));
        this.setTitle("Nuevo Registro");
 
        jPanel2.setLayout(xYLayout2);
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setBounds(new Rectangle(5, 5, 460, 225));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        // Only the key-released handler does work; the key-pressed handler is empty.
        buscarEmpleados.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                buscarEmpleados_keyReleased(e);
            }

            public void keyPressed(KeyEvent e) {
                buscarEmpleados_keyPressed(e);
            }
        });
 
        jButton1.setText("Guardar");
        jButton1.setBounds(new Rectangle(5, 240, 65, 70));
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setIcon(guardar);

        // Bordered area beside the save button.
        jLabel1.setBounds(new Rectangle(75, 240, 390, 70));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));

        jButton2.setText("Limpiar Seleccion");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        jButton3.setText("Seleccionar Todos");
        jButton3.setActionCommand("Seleccionar");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton3_actionPerformed(e);
            }
        });
        jScrollPane2.getViewport().add(jTable1, null);
        jPanel2.add(jScrollPane2, new XYConstraints(3, 53, 350, 120));
        jPanel2.add(buscarEmpleados, new XYConstraints(3, 3, 350, 20));
 
        jPanel2.add(jButton3, new XYConstraints(8, 28, 165, 20));
        jPanel2.add(jButton2, new XYConstraints(183, 28, 165, 20));
        jPanel1.add(jPanel2, new XYConstraints(88, 33, 360, 185));
        jPanel1.add(jLabel4, new XYConstraints(8, 33, 75, 15));
         jPanel1.add(idEtapaActividad,  new XYConstraints(88, 8, 355, 20));
        jPanel1.add(lblidEtapaActividad,  new XYConstraints(8, 13, 80, 15));
        lblidEtapaActividad.setText("Actividad:");
        lblidEtapaActividad.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane2.addMouseListener(new MouseAdapter() {
           
        }); 
        jLabel4.setText("Empleados:");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
         idEtapaActividad.setFont(new Font("Tahoma", Font.PLAIN, 13));
           idEtapaActividad.setFont(new Font("Tahoma", Font.PLAIN, 13));
            idEtapaActividad.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                idEtapaActividad_actionPerformed(e);
            }
        });
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jLabel1, null);
        this.getContentPane().add(jPanel1, null);
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
    }

     public void LoadTable(){
        try{
            String sql="select A.ID_HORA_MAQUINA,A.ID_OPERACION,A.ID_ETAPA_ACTIVIDAD,A.ID_MAQUINARIA,A.FECHA_HORA_INICIO,A.FECHA_HORA_FIN "+
            "from pro_horas_indirectas A "+
            "where A.ID_HORA_MAQUINA = ? ";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, id);
            ResultSet rs = stmt.executeQuery();
            while(rs.next()){
                // Each fetched row overwrites the selection, so with several rows the last one
                // wins. Whether the combo finds a match depends on how beansGenericoString
                // compares items.
                idEtapaActividad.setSelectedItem(new beansGenericoString(rs.getString("ID_ETAPA_ACTIVIDAD"),""));
            }
            rs.close();
            stmt.close();
        }catch(Exception e){Ap.GetMessage(e.toString(),1,"");}
    }
 
    /**
     * Counts the rows whose check box prints as "true" and refuses to save when none is ticked.
     * Because JTable.getRowCount is in view terms, only rows left visible by the current filter
     * are counted.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        double j = 0;
        for(int i=0;i<jTable1.getRowCount();i++)
            if(jTable1.getValueAt(i,0).toString().equals("true"))
                j+=1;
        if(j <= 0){
            Ap.GetMessage("Debe seleccionar el valor de Actividad.",1,"");
            return;
    }
       guardar();
    }

    public void guardar(){
        // All writes for this save share one transaction. Any exception rolls it back, shows the
        // message and leaves the window open.
        GeneralTools.START_TRANSACTION();
       beanProOperacionesIndirectas bean = new beanProOperacionesIndirectas();
        try{
            String key="";
          // A new key is fetched only for new records; an edit reuses the record id.
          if(id.equals("")){key = bean.LoadMaxId(conn);}else {key = id;}
            // The loop walks view rows, so ticked employees hidden by the search filter are not
            // saved.
            for(int i=0;i<jTable1.getRowCount();i++){
                if(jTable1.getValueAt(i,0).toString().equals("true")){
                      System.out.println(jTable1.getValueAt(i,2).toString());
                // One bean is reused for every row; each iteration overwrites its fields before
                // calling insert2 or update2 with the current user.
                bean.setIdEmpleado(jTable1.getValueAt(i,3).toString());
                bean.setIdOperacion(Integer.parseInt(idOperacion));
                // The selected activity id is parsed twice; a value of zero or below is stored as
                // null. For example "3" gives 3 and "0" gives null.
                bean.setIdEtapaActividad(Integer.parseInt(((beansGenericoString)idEtapaActividad.getSelectedItem()).getId())<=0?null:Integer.parseInt(((beansGenericoString)idEtapaActividad.getSelectedItem()).getId()));
                bean.setIdEmpresa("1");

                        if(id.equals("")){bean.insert2(conn,idUsuario);}
                        else{bean.update2(conn,idUsuario);}
           }}
        // The window is closed and the parent table reloaded only after a successful commit.
        GeneralTools.COMMIT();
        this.dispose();
        parent.LoadTable();

        }catch(Exception e){GeneralTools.ROLLBACK();e.printStackTrace();Ap.GetMessage(e.toString(), 1, "");}
    }

     /**
      * Adds a placeholder and then every production order id as both id and label. Unlike the
      * activity loader it does not clear the combo first, so a second call appends duplicate
      * entries.
      */
     public void loadIdOperacion(Connection conn,JComboBox combo,String etiquetaPredeterminada){
            try{
                combo.addItem(new beansGenericoString("",etiquetaPredeterminada));
                Statement stmt = conn.createStatement();
                ResultSet rs = stmt.executeQuery("SELECT ID_OPERACION as id, ID_OPERACION as nombre from pro_ordenes_produccion");
                while(rs.next()){
                combo.addItem(new beansGenericoString(rs.getString("id"),rs.getString("nombre")));
                }
                rs.close();
                stmt.close();
                }catch(SQLException e){System.out.println(e);}
        }
        /**
         * Same pattern for active machines, also appending without clearing.
         */
        public void loadIdMaquinaria(Connection conn,JComboBox combo,String etiquetaPredeterminada){
            try{
                combo.addItem(new beansGenericoString("",etiquetaPredeterminada));
                Statement stmt = conn.createStatement();
                ResultSet rs = stmt.executeQuery("SELECT ID_MAQUINARIA as id, NOMBRE_MAQUINARIA as nombre from pro_maquinarias where Activo = 'A' ");
                while(rs.next()){
                combo.addItem(new beansGenericoString(rs.getString("id"),rs.getString("nombre")));
                }
                rs.close();
                stmt.close();
                }catch(SQLException e){System.out.println(e);}
        }
    private void btnAgregar_actionPerformed(ActionEvent e) {

    }

    private void btnBorrar_actionPerformed(ActionEvent e) {

    }

    private void idOperacion_actionPerformed(ActionEvent e) {

    }

    // digitos filtran por id (columna 2), letras o espacio por nombre (columna 1)
    private void buscarEmpleados_keyReleased(KeyEvent e) {
       // A digit switches to id mode unless name mode is active. A letter always switches to name
       // mode, but a space does so only when id mode is not active. Backspace reapplies the
       // current mode, and emptying the field resets the mode to 0 so the next key can choose
       // again.
       char key = e.getKeyChar();
            if(key >= '0' && key <= '9' && var != 1) {
              var = 2;
              buscar(var);
            }
            else if(Character.isLetter(key) || key == ' ' && var != 2){
              var = 1;
              buscar(var);
            }
              if (e.getKeyChar() == '\b' && var != 0) {
              buscar(var);
            }
               if(buscarEmpleados.getText().equals(""))
            {
              var = 0;
            }
    }

    private void idEtapaActividad_actionPerformed(ActionEvent e) {

    }

    private void buscarEmpleados_keyPressed(KeyEvent e) {

    }
     /**
      * A new sorter is installed on each call, replacing the previous filter. With empty text the
      * filter list stays empty, and an AND of no filters accepts every row, so the full list
      * reappears.
      */
     private void buscar(int columna)
    {
            TableRowSorter modeloOrdenado = new TableRowSorter(dataModel);
            jTable1.setRowSorter(modeloOrdenado);
            LinkedList<RowFilter<Object,Object>> listaFiltros = new LinkedList<RowFilter<Object,Object>>();
                               if(!buscarEmpleados.getText().equals(""))
                               {
                                  // The text is matched literally anywhere in the cell.
                                  // It is upper-cased to match the upper-cased names, and
                                  // characters such as "(" are taken as plain text.
                                  RowFilter familiaFilter = RowFilter.regexFilter(Pattern.quote(buscarEmpleados.getText().toUpperCase()), columna);
                                  listaFiltros.add(familiaFilter);
                               }


        RowFilter filtroMaestro = RowFilter.andFilter(listaFiltros);
        modeloOrdenado.setRowFilter(filtroMaestro);
    }

    private void jButton3_actionPerformed(ActionEvent e) {
        // Runs over view rows, so "select all" ticks only employees visible under the current
        // search; setValueAt is mapped to model rows by the table.
        for (int row=0;row<jTable1.getRowCount();row++)
        {
             jTable1.setValueAt(true,row,0);
         }
    }

    private void jButton2_actionPerformed(ActionEvent e) {
        // Like select all, this unticks only the rows visible under the current filter; hidden
        // rows keep their state.
        for (int row=0;row<jTable1.getRowCount();row++)
        {
          jTable1.setValueAt(false,row,0);
        }
    }
}
