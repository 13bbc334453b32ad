/*
 * Shows production-order stage records in a read-only Swing window, newest first, and lets the
 * user create, edit, delete or annul them. The constructor stores the database connection and user
 * id, builds the fixed layout in jbInit, then calls LoadTable. LoadTable queries the database and
 * fills the bean list `columns`. The anonymous sortable model reads that list, mapping view rows
 * through the sorter's `indexes` when the table is sorted. The delete and annul handlers read the
 * record id from column 0 of the selected row, call the matching bean method and reload the table.
 */
package EvvoVo;

import Beans.beanEvvoVo;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

public class evvoVoAdministrador extends JFrame  {
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JButton btnBorrar = new JButton();
    private JButton btnAgregar = new JButton();
    private JButton btnEditar = new JButton();
    private JLabel jLabel1 = new JLabel();
    private JTable jTable1 = new JTable();
    /**
     * The connection is kept for the frame's lifetime and shared with LoadTable, the evvoVoNuevo
     * forms and the bean delete and annul calls; nothing in this class closes it.
     */
    private Connection conn = null;
    /**
     * The user id is only forwarded to evvoVoNuevo, both for new records and for edits.
     */
    private String idUsuario="";
    private int SelectedRow=0;

    DefaultTableModel dtm = new DefaultTableModel();
    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
    private String idDescuento = "";
    public boolean SelectedItem = false;
    /**
     * getValueAt overwrites this on every call, so it only ever holds the list index of the most
     * recently read cell.
     */
    private int rowIndex;

    /**
     * Each icon is looked up with Class.getResource using a relative name, so the image files are
     * found beside this class's package.
     */
    private Icon actualizar = new javax.swing.ImageIcon(getClass().getResource("Imagenes/edit.png"));
    private Icon add = new javax.swing.ImageIcon(getClass().getResource("Imagenes/add2.png"));
    private Icon anular = new javax.swing.ImageIcon(getClass().getResource("Imagenes/delete2.png"));
    private Icon imprimir = new javax.swing.ImageIcon(getClass().getResource("Imagenes/printer.png"));
    private Icon delete = new javax.swing.ImageIcon(getClass().getResource("Imagenes/garbage.png"));

    private JButton btnVista = new JButton();
    private JButton btnAnular = new JButton();


    /**
     * Backing list for dataModel; LoadTable clears and refills it, and the model's row count is
     * simply its size.
     */
    ArrayList<beanEvvoVo> columns = new ArrayList<beanEvvoVo>();
    /**
     * Fixed nine-column model over `columns`. Column 0 holds the record id, which the edit, delete
     * and annul handlers read back from the selected row.
     */
    SortableTableModel dataModel = new SortableTableModel() {
        public int getColumnCount() { return 9; }
        public int getRowCount() { return columns.size();}
        public String getColumnName(int column) {
            switch(column){
                case 0:return "Codigo";
                case 1:return "Orden de Prod.";
                case 2:return "Etapa";
                case 3:return "Fecha Inicio";
                case 4:return "Fecha Fin";
                case 5:return "Usuario Crea.";
                case 6:return "Fecha Crea.";
                case 7:return "Usuario Mod.";
                case 8:return "Fecha Mod.";
            }
            return "";
        }
        // Columns 0 to 2 are declared Integer, so JTable gives them its number renderer,
        // right-aligned; the rest are plain strings.
        public Class getColumnClass(int c) {
           switch(c){
                case 0:return Integer.class;
                case 1:return Integer.class;
                case 2:return Integer.class;
                case 3:return String.class;
                case 4:return String.class;
                case 5:return String.class;
                case 6:return String.class;
                case 7:return String.class;
                case 8:return String.class;
                default:return Object.class;
            }
        }
        public boolean isCellEditable(int row, int col) {return false;}
        // `indexes` comes from SortableTableModel and is null while the table is unsorted. For
        // example, with indexes {2,0,1}, view row 0 reads columns.get(2); with null it reads
        // columns.get(0).
        public Object getValueAt(int row, int column) {
            // When the table is sorted, map the view row to the underlying list index
            rowIndex = row;
            if (indexes != null) {
                rowIndex=indexes[row];
            }
            beanEvvoVo bean = columns.get(rowIndex);
            // Columns 1 and 2 show the numeric operation and stage ids. The operation document
            // number and stage name loaded into the bean are not displayed.
            switch(column){
                case 0 :return bean.getIdOrdenEtapa();
                case 1 :return bean.getIdOperacion();
                case 2 :return bean.getIdEtapa();
                case 3 :return bean.getFechaInicio(); 
                case 4 :return bean.getFechaFin();
                case 5 :return bean.getIdUsuarioCreacion();
                case 6 :return bean.getFechaCreacion();
                case 7 :return bean.getIdUsuarioMod();
                case 8 :return bean.getFechaMod();
                default:return new Object();
            }
        }
        // Columns 0 to 2 go through Integer.parseInt, so a non-numeric value throws
        // NumberFormatException. Because isCellEditable always returns false, the JTable's own
        // editing never calls this.
        public void setValueAt(Object aValue, int row, int column) {
            beanEvvoVo bean = columns.get(row);
            switch(column){
                case 0 :bean.setIdOrdenEtapa(Integer.parseInt(aValue.toString())); break;
                case 1 :bean.setIdOperacion(Integer.parseInt(aValue.toString())); break;
                case 2 :bean.setIdEtapa(Integer.parseInt(aValue.toString())); break;
                case 3 :bean.setFechaInicio(aValue.toString()); break;
                case 4 :bean.setFechaFin(aValue.toString()); break;
                case 5 :bean.setIdUsuarioCreacion(aValue.toString()); break;
                case 6 :bean.setFechaCreacion(String.valueOf(aValue.toString())); break;
                case 7 :bean.setIdUsuarioMod(aValue.toString()); break;
                case 8 :bean.setFechaMod(String.valueOf(aValue.toString())); break;
            }
            // Tells the table listeners that this one cell changed so the view repaints it.
            fireTableCellUpdated(row, column);
        }
    };

    private ApplicationMessages Ap = new ApplicationMessages();
    GeneralTools Gt = new GeneralTools();
   
    /**
     * conn and idUsuario must be set before LoadTable runs, since the query and the buttons use
     * them. Any exception is only printed, so the frame can still be shown half built or with an
     * empty table.
     */
    public evvoVoAdministrador(Connection conn,String idUsuario) {
        try {
            this.conn = conn;
            this.idUsuario = idUsuario;
            jbInit();
            this.setResizable(false);
            Gt.centerFrame(this);
            LoadTable();
            this.setIconImage(GeneralTools.iconoWifin);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads every row from the database and re-applies the model, column widths and row styling.
     * It runs at startup and after each successful delete or annul.
     */
    public void LoadTable() {
        try {
            // The three tables are joined in the WHERE clause, so a stage row is listed only if
            // both its operation and its stage exist. "order by 1 DESC" sorts on ID_ORDEN_ETAPA,
            // highest first, and at most 3000 rows are returned.
            String sql="select a.ID_ORDEN_ETAPA,a.ID_OPERACION,c.NUM_DOCUMENTO AS NOMBRE_OPERACION,a.ID_ETAPA,d.NOMBRE_ETAPA,a.FECHA_INICIO,a.FECHA_FIN,a.ID_USUARIO_CREACION,a.FECHA_CREACION,a.ID_USUARIO_MOD,a.FECHA_MOD "
                             +"from pro_ordenes_produccion_etapas a , far_operaciones c, pro_lineas_produccion_etapas d where 1 = 1 "
                             +"and   a.ID_OPERACION = c.ID_OPERACION "
                             +"and   a.ID_ETAPA = d.ID_ETAPA "
                             +"order by 1 DESC limit 3000";

            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            // The list is cleared only after the query succeeds, so a reload replaces the rows
            // instead of appending. If executeQuery fails, the previous rows stay.
            columns.clear();
            while(rs.next()){
                beanEvvoVo bean = new beanEvvoVo();
                bean.setIdOrdenEtapa(rs.getInt("ID_ORDEN_ETAPA"));
                bean.setIdOperacion(rs.getInt("ID_OPERACION"));
                bean.setNombreOperacion(rs.getString("NOMBRE_OPERACION"));
                bean.setIdEtapa(rs.getInt("ID_ETAPA"));
                bean.setNombreEtapa(rs.getString("NOMBRE_ETAPA"));
                bean.setFechaInicio(rs.getString("FECHA_INICIO"));
                bean.setFechaFin(rs.getString("FECHA_FIN"));
                bean.setIdUsuarioCreacion(rs.getString("ID_USUARIO_CREACION"));
                bean.setFechaCreacion(rs.getString("FECHA_CREACION"));
                bean.setIdUsuarioMod(rs.getString("ID_USUARIO_MOD"));
                bean.setFechaMod(rs.getString("FECHA_MOD"));

                columns.add(bean);
            }
            rs.close();
            stmt.close();

            // Setting the model again makes JTable rebuild its columns from the model, which
            // discards earlier width settings; that is why the widths below are re-applied on each
            // load.
            jTable1.setModel(dataModel);

            // Columns are looked up by header name, which works because all nine names in
            // getColumnName are distinct. Nine columns of 100 pixels give 900 pixels.
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(6)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(7)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(8)).setPreferredWidth(100);

            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));

            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
            renderer.setBackground(new Color(224,223,227));
            renderer.setFont(new Font("Verdana", Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());

            JTableHeader tj = jTable1.getTableHeader();
            // The header and column 0 are handed to GeneralTools.setTableSorted, which is given
            // the job of sorting the table.
            GeneralTools.setTableSorted(jTable1, tj, 0);

            // Clearing the selection after a reload means the edit, delete and annul buttons ask
            // for a new selection instead of acting on a row index that may now point to another
            // record.
            jTable1.clearSelection();
        }catch(SQLException e){
            System.out.println(e);
            Ap.GetMessage(e.toString(),1,"");
        }
    }

    /**
     * Uses absolute positioning (null layout). Every bounds value assumes the 763x569 frame, which
     * the constructor makes non-resizable.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(763, 569));
        this.setTitle("Administrador de ");
        // With auto-resize off, the nine 100-pixel columns (900 px) are wider than the 745 px
        // scroll pane, so the horizontal scroll bar set to as-needed appears.
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jScrollPane1.setBounds(new Rectangle(5, 5, 745, 450));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        btnBorrar.setText(Gt.underlineString("Borrar",1));
        btnBorrar.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnBorrar.setMargin(new Insets(2, 2, 2, 2));
        btnBorrar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnBorrar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnBorrar.setIcon(delete);
        btnBorrar.setBounds(new Rectangle(685, 460, 65, 70));
        // Each button's mnemonic letter gives it an Alt-key shortcut, pairing with the underlined
        // label text built by underlineString.
        btnBorrar.setMnemonic('B');
        btnBorrar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnBorrar_actionPerformed(e);
            }
        });
        btnAgregar.setText(Gt.underlineString("Nuevo",1));
        btnAgregar.setMnemonic('N');
        btnAgregar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnAgregar.setMargin(new Insets(2, 2, 2, 2));
        btnAgregar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnAgregar.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnAgregar.setIcon(add);
        btnAgregar.setBounds(new Rectangle(5, 460, 60, 70));
        btnAgregar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnAgregar_actionPerformed(e);
            }
        });
        btnEditar.setText(Gt.underlineString("Editar",1));
        btnEditar.setMargin(new Insets(2, 2, 2, 2));
        btnEditar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnEditar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnEditar.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnEditar.setIcon(actualizar);
        btnEditar.setBounds(new Rectangle(70, 460, 60, 70));
        btnEditar.setMnemonic('E');
        btnEditar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnEditar_actionPerformed(e);
            }
        });
       
        btnVista.setText(Gt.underlineString("Vista<br>Previa",1));
        btnVista.setMnemonic('V');
        btnVista.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnVista.setMargin(new Insets(2, 2, 2, 2));
        btnVista.setHorizontalTextPosition(SwingConstants.CENTER);
        btnVista.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnVista.setIcon(imprimir);
        btnVista.setBounds(new Rectangle(205, 460, 65, 70));
        btnVista.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnVista_actionPerformed(e);
            }
        });
        btnAnular.setText(Gt.underlineString("Anular",3));
        btnAnular.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnAnular.setMargin(new Insets(2, 2, 2, 2));
        btnAnular.setHorizontalTextPosition(SwingConstants.CENTER);
        btnAnular.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnAnular.setIcon(anular);
        btnAnular.setBounds(new Rectangle(135, 460, 65, 70));
        btnAnular.setMnemonic('U');
        btnAnular.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnAnular_actionPerformed(e);
            }
        });
        jLabel1.setText("");
        jLabel1.setBounds(new Rectangle(275, 460, 405, 70));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        // The table goes into the scroll pane's viewport so it scrolls, and the scroll pane, not
        // the table, is added to the content pane.
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(btnAnular, null);
        this.getContentPane().add(btnVista, null);
        this.getContentPane().add(jLabel1, null);
        this.getContentPane().add(jScrollPane1, null);
        this.getContentPane().add(btnAgregar, null);
        this.getContentPane().add(btnEditar, null);
        this.getContentPane().add(btnBorrar, null);
    }

    /**
     * Mode 1 with an empty id opens the form for a new record. This handler does not reload the
     * list itself; new rows appear the next time LoadTable runs.
     */
    private void btnAgregar_actionPerformed(ActionEvent e) {
        evvoVoNuevo desn = new evvoVoNuevo(null,conn,"",idUsuario,1);
        desn.setVisible(true);
    }

    /**
     * getSelectedRow is a view index, but jTable1.getValueAt goes through the model's getValueAt,
     * which maps it via `indexes`, so the id passed with mode 0 belongs to the record the user
     * sees selected.
     */
    private void btnEditar_actionPerformed(ActionEvent e) {
        if(jTable1.getSelectedRow()<0){
            Ap.GetMessage("Debe seleccionar un registro",1,"Error");
            return;
        }
        int row = jTable1.getSelectedRow();
        evvoVoNuevo dn =  new evvoVoNuevo(null,conn,jTable1.getValueAt(jTable1.getSelectedRow(),0).toString(),idUsuario,0);
        dn.setVisible(true);        
    }

    private void btnBorrar_actionPerformed(ActionEvent e) {
        if(jTable1.getSelectedRow()<0){
            Ap.GetMessage("Debe seleccionar un registro",1,"Error");
            return;
        }
        // Mode 4 of GetMessage is used as a yes/no confirmation; any answer other than true
        // cancels without touching the database.
        if(!Ap.GetMessage("Esta seguro de eliminar este registro?",4,"Confirmación")) return;

        try{
            beanEvvoVo bean = new beanEvvoVo();
            // A fresh bean carries only the id. deleteAllChilds runs before delete, so the child
            // rows are removed before the stage record itself.
            bean.setIdOrdenEtapa(Integer.parseInt(jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString()));
            bean.deleteAllChilds(conn,jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString());
            bean.delete(conn);
            // The reload runs only when both database calls succeed. Any exception, including a
            // parse failure on the id, is shown to the user and the table stays as it was.
            LoadTable();
        }catch(Exception e1){Ap.GetMessage(e1.toString(),1,"");}
    }

    /**
     * Follows the same selection check and confirmation as delete, but calls bean.anular with only
     * the id set instead of removing rows, then reloads on success.
     */
    private void btnAnular_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
            return;
        }
        if (!Ap.GetMessage("Esta seguro de anular este registro?", 4, "Confirmación")) {
            return;
        }

        try {
            beanEvvoVo bean = new beanEvvoVo();
            bean.setIdOrdenEtapa(Integer.parseInt(jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString()));
            bean.anular(conn);
            LoadTable();
        } catch (Exception e1) {
            Ap.GetMessage(e1.toString(), 1, "");
        }
    }

    private void btnVista_actionPerformed(ActionEvent e) {
        try {
            HashMap parameters = new HashMap();
        } catch (Exception e1) {
            Ap.GetMessage(e1.toString(), 1, "");
        }
    }

}
