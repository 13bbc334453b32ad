/*
 * Shows the production deliveries (operation type 401) of one production order at the current
 * branch, and lets the user create, void or preview them. LoadTable joins far_operaciones with
 * far_tipo_operaciones and copies each result row into a flat Vector, which an anonymous 9-column
 * table model reads. Selecting a row stores that delivery's id and state text in fields, and the
 * Anular and Vista actions then use those fields. Each action first checks a numbered permission
 * option for FrameMain.idUsuario through SeguridadClase. Every query runs on the connection taken
 * from FrameMain.conn, and this class never closes it.
 */
package PellaVio;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.Historial;
import Tools.ReportManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class EntregasAdministrador extends JFrame   {
    private XYLayout xYLayout1 = new XYLayout();
    private JButton jButton1 = new JButton();
    /**
     * Stays null until the constructor copies FrameMain.conn, so LoadTable and the actions only
     * work after construction.
     */
    Connection conn=null;
    private JPanel jPanel4 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private ApplicationMessages Ap=new ApplicationMessages();
    /**
     * Bound as the ID_OPERACION_PRODUCCION parameter of the query, and passed on to
     * EntregasProduccion and nothing else.
     */
    private String idOrdenProduccion="";
    private SeguridadClase s=new SeguridadClase();
    private Vector Opciones=new Vector();
    Icon nuevo = 
        new ImageIcon(this.getClass().getResource("/BrivoMex/Imagenes/note_pinned_add.png"));
    Icon Editar = 
        new ImageIcon(this.getClass().getResource("/BrivoMex/Imagenes/note_pinned_edit.png"));
    Icon borrar = 
        new ImageIcon(this.getClass().getResource("/BrivoMex/Imagenes/note_pinned_delete.png"));
    Icon vista = 
      new ImageIcon(this.getClass().getResource("/Ventas/Imagenes/printer.png"));
    private GeneralTools Gt=new GeneralTools();
    private String sql="";
    private String granContribuyente="";
    private JButton jButton3 = new JButton();
    private JButton jButton4 = new JButton();
    private JButton jButton5 = new JButton();
    /**
     * These two fields are set only by the selection listener on a non-empty selection. Clearing
     * the selection leaves the last values in place, so they can refer to a row that is no longer
     * selected.
     */
    private String idEntrega="";
    private String idEstado="";

    /**
     * jbInit must run before LoadTable so the table exists to receive the model. conn must be
     * assigned before LoadTable because the query uses it. Any exception is printed and the frame
     * is still built.
     */
    public EntregasAdministrador(String idOrdenProduccion) {
        try {
            jbInit();
            this.setResizable(false);
            this.idOrdenProduccion=idOrdenProduccion;
            conn=FrameMain.conn;
            LoadTable();
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Cells are stored row by row, nine per row, so the size stays a multiple of 9 after each
     * load.
     */
    Vector  columns      = new Vector();
    Vector  Nombrecolumns=new Vector();
    /**
     * The model maps (row, col) to index 9*row+col, so row 2, column 3 reads element 21. The row
     * count is size/9. getColumnClass reads row 0, so it needs at least one row whenever it is
     * called. No cell is editable, so table editing never reaches setValueAt.
     */
    TableModel dataModel = new AbstractTableModel() {
            public int getColumnCount() { return 9; }
            public int getRowCount() { return (columns.size()/9);}
            public Object getValueAt(int row, int col) {
                return columns.elementAt(9*(row+1-1)+col);
            }
       public String getColumnName(int column) { 
           return Nombrecolumns.elementAt(column).toString(); 
       }
       public Class getColumnClass(int c) {
           return getValueAt(0, c).getClass();
       }
       public boolean isCellEditable(int row, int col) {  return false;  }
       public void setValueAt(Object aValue, int row, int column) {
           columns.add(aValue);
       }    
       
    };  
    


    /**
     * Places every component with fixed XY constraints on a non-resizable 617x461 frame.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Entregas de Productos Terminados");
        this.setSize(617, 461);
        jButton1.setText("Editar");
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton1_actionPerformed(e);
                    }
                });
        jPanel4.setBorder(BorderFactory.createLineBorder(Color.black,1));
        jPanel4.setLayout(xYLayout3);
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                jTable1_mouseClicked(e);
            }
        });
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jScrollPane1,  new XYConstraints(5, 10, 595, 340));
        this.getContentPane().add(jPanel4, new XYConstraints(285, 355, 315, 65));
        this.getContentPane().add(jButton1, new XYConstraints(5, 355, 65, 65));
        this.getContentPane().add(jButton3, new XYConstraints(75, 355, 65, 65));
        this.getContentPane().add(jButton4, new XYConstraints(145, 355, 65, 65));
        this.getContentPane().add(jButton5, new XYConstraints(215, 355, 65, 65));
        // The selection model is fetched here, and its listener is added further down.
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);

        xYLayout1.setHeight(461);
        xYLayout1.setWidth(617);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jButton1.setIcon(nuevo);
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Events that are still adjusting are skipped, so a drag updates the fields only
                // once it ends.
                if (e.getValueIsAdjusting()) return;

                ListSelectionModel lsm =
                    (ListSelectionModel)e.getSource();
                if (lsm.isSelectionEmpty()) {
                    System.out.println("No rows are selected.");
                } else {
                    TableModel model=jTable1.getModel();
                    // Column 8 holds ID_OPERACION and column 3 holds the state text that jButton4
                    // compares against "ANULADA".
                    int selectedRow=lsm.getMinSelectionIndex();
                    idEntrega=model.getValueAt(selectedRow,8).toString();
                    idEstado=model.getValueAt(selectedRow,3).toString();
                }
            }
        });
        jButton5.setText("Vista");
        jButton5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton5.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton5.setMargin(new Insets(2, 2, 2, 2));
        jButton5.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton5.setIcon(vista);
        jButton5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              jButton5_actionPerformed(e);
            }
          });
        jButton4.setText("Anular");
        jButton4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton4.setMargin(new Insets(2, 2, 2, 2));
        jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton4.setIcon(borrar);
        jButton4.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton4_actionPerformed(e);
                    }
                });
        jButton3.setText("Editar");
        jButton3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton3.setMargin(new Insets(2, 2, 2, 2));
        jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton3.setIcon(Editar);
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton3_actionPerformed(e);
            }
        });
        // Replaces the "Editar" text set at the top with an underlined "Nuevo", and pairs it with
        // the N mnemonic.
        jButton1.setText(Gt.underlineString("Nuevo",1));
        jButton1.setMnemonic('N');
    }


    /**
     * Re-queries and refills the table, and is called again after each void.
     */
    public void LoadTable() {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The CASE maps ESTADO 'A' to ACTIVA and 'P' to PENDIENTE; every other value, null
            // included, becomes ANULADA.
            sql="SELECT a.ID_TIPO_OPERACION,a.ID_OPERACION,a.FECHA_OPERACION,b.NOMBRE_TIPO_OPERACION,a.NUM_DOCUMENTO,CONCAT(b.SIGLAS,a.NUM_DOCUMENTO) as NUM_DOCUMENTO, b.NOMBRE_TIPO_OPERACION, "+
                "case a.ESTADO when 'A' then 'ACTIVA' when 'P' then 'PENDIENTE' else 'ANULADA' end as ESTADOFAC  "+
                "FROM far_operaciones a, far_tipo_operaciones b "+
                "WHERE a.ID_TIPO_OPERACION = b.ID_TIPO_OPERACION "+
                "AND   a.ID_SUCURSAL = ? "+
                "AND   a.ID_OPERACION_PRODUCCION = ? "+
                "AND   a.ID_TIPO_OPERACION = 401 ";
            sql+=" order by a.FECHA_OPERACION DESC ";
            System.out.println(sql);
            stmt = conn.prepareStatement(sql);
            // The branch id is bound as a string.
            stmt.setString(1, String.valueOf(FrameMain.IdSucursal));
            stmt.setString(2, idOrdenProduccion);
            rs        = stmt.executeQuery();
            // Both vectors are cleared before refilling so a reload never appends to the previous
            // rows.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add("Fecha");
            Nombrecolumns.add("No.Entrega");
            Nombrecolumns.add("Operacion");
            Nombrecolumns.add("Estado");
            // Columns 4 to 7 are blank padding. They keep the model at 9 columns, with the id at
            // index 8.
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            Nombrecolumns.add("idRecepcion");
            // Each result row adds exactly nine cells in header order, which keeps the 9*row+col
            // indexing valid.
            while(rs.next()) {
                columns.add(rs.getString("fecha_operacion"));
                // The query returns two columns labelled NUM_DOCUMENTO; the sixth is the one with SIGLAS.
                columns.add(rs.getString(6));
                columns.add(rs.getString("NOMBRE_TIPO_OPERACION"));
                columns.add(rs.getString("ESTADOFAC"));
                columns.add("");
                columns.add("");
                columns.add("");
                columns.add("");
                columns.add(rs.getString("ID_operacion"));

            }
            rs.close();
            stmt.close();
            // Setting the model again rebuilds the table columns, so the widths and header
            // renderer are applied again. Columns 4 to 8 keep their default width.
            jTable1.setModel(dataModel);
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(350);
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(75);

            jTable1.setRowHeight( 20 );
            jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(JLabel.CENTER);
            renderer.setBackground(new Color(224,223,227));
            renderer.setFont(new java.awt.Font("Verdana", Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj=jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);
            jTable1.clearSelection();
        } catch (SQLException e) {
            System.out.println(e);
            Ap.GetMessage(e.toString(),1,"");
        } finally {
            try {
                if (rs != null) rs.close();
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                System.out.println(e);
            }
        }
    }

    private void jButton2_actionPerformed(ActionEvent e) {
       LoadTable();
    }

    /**
     * Needs option 173. Opens EntregasProduccion with this frame and the order id, then clears the
     * selection. The table is not reloaded here.
     */
    private void jButton1_actionPerformed(ActionEvent e) {        
         if(s.ValidarOpcion("173",FrameMain.idUsuario,conn,true,false)){
             EntregasProduccion c=new EntregasProduccion(this,idOrdenProduccion);
             c.setVisible(true);
             jTable1.clearSelection();
         }
    }

    /**
     * Requires a selected row and option 174. Once both pass, it only clears the selection. A
     * double-click on a row also comes here.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        if(jTable1.getSelectedRow()<0){
            Ap.GetMessage("Debe de seleccionar una recepcion a editar.",1,"");
            return;
        }
        if(s.ValidarOpcion("174",FrameMain.idUsuario,conn,true,false)){    
            jTable1.clearSelection();
        }
    }



    /**
     * Voids the selected delivery with VENTAS_ANULAR_DOCUMENTO, passing the parsed id, a fixed ""
     * and 0, and the user id. A non-numeric idEntrega throws NumberFormatException. That exception
     * is caught like a SQL error: a message is shown and the method returns, so no history is
     * written and the table is not reloaded.
     */
    private void Anular() {
        CallableStatement cs = null;
        try {
            cs = conn.prepareCall("{call VENTAS_ANULAR_DOCUMENTO(?,?,?,?)}");
            cs.setInt(1,Integer.parseInt(idEntrega));
            cs.setString(2,"");
            cs.setInt(3,0);
            cs.setString(4,FrameMain.idUsuario);
            cs.execute();
            cs.close();
        } catch (Exception e) {
            Ap.GetMessage(e.toString(),1,"");
            e.printStackTrace();
            return;
        } finally {
            try {
                if (cs != null) cs.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // The history entry is built from the still-selected row, so this must run before
        // LoadTable and clearSelection below. Offset +1 is the No.Entrega cell and +2 is the
        // Operacion cell. For example, row 1 with 9 columns reads indexes 10 and 11. It runs only
        // when the call above succeeded.
        Historial h=new Historial(conn,"Anulacion de Recepcion de Compra",columns.elementAt(jTable1.getSelectedRow()*jTable1.getColumnCount()+1).toString(),columns.elementAt(jTable1.getSelectedRow()*jTable1.getColumnCount()+2).toString(),"0",FrameMain.idUsuario);
        h.start();
        LoadTable();
        jTable1.clearSelection();
    }

    /**
     * Checks run in this order: a row must be selected, it must not already be ANULADA, option 175
     * must pass, and the user must confirm (type 4 returns the answer). Only then does Anular run.
     */
    private void jButton4_actionPerformed(ActionEvent e) {
        if(jTable1.getSelectedRow()<0){
            Ap.GetMessage("Debe de seleccionar una recepcion a editar.",1,"");
            return;
        }
        // idEstado comes from the listener, so it matches the selected row only when that row was
        // the last one selected.
        if(idEstado.equals("ANULADA")){
            Ap.GetMessage("La recepcion ya esta anulada.",1,"");
            return;
        }
          
        if(s.ValidarOpcion("175",FrameMain.idUsuario,conn,true,false)){
            if(Ap.GetMessage("Esta seguro que desea anular esta recepcion de compra ?",4,"")){
                Anular();
            }
       }
    }

    private void jTable1_mouseClicked(MouseEvent e) {
        // Only a double-click counts. It passes a null event, which jButton3_actionPerformed never
        // reads.
        if(e.getClickCount()==2){
            jButton3_actionPerformed(null);
        }
    }

    private void Codigo_keyReleased(KeyEvent e) {
        LoadTable();
    }

    /**
     * Needs option 176. Runs the "produccionOrdenEntrega" report with IdOperacion set to
     * idEntrega, which is whatever row was last selected, or "" if none was. Report errors are
     * only printed.
     */
    private void jButton5_actionPerformed(ActionEvent e) {
      if(s.ValidarOpcion("176",FrameMain.idUsuario,conn,true,false)){
        try {
            Map map=new HashMap();
            map.put("IdOperacion",idEntrega);
            ReportManager rm=new ReportManager();
            rm.ExecuteReport("produccionOrdenEntrega","Vista",map,conn,0,new Vector());
        } catch (Exception e1) {
            System.out.println(e1);
        }
      }
    }
}
