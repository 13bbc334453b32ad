/*
 * Lists renlano records joined with their providers in a table, filtered by document number and
 * provider name, and lets the user create, edit, void and print them. The constructor builds the
 * widgets in jbInit, then LoadTable queries the database and refills the shared columns list that
 * the anonymous table model reads row by row. Each button handler maps the selected table row back
 * to a bean in columns, checks a permission code through SeguridadClase and then opens
 * QuedanNuevo, calls Anular or calls PrintForm. The create, edit and void paths reload the table
 * afterwards, and every query goes through the connection given to the constructor.
 */
package Renlano;

import EllaVex.beansTipoDocumentos;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.DateFormatRenderer;
import Tools.GeneralTools;
import Tools.NumberRenderer;
import Tools.ReportManager;

import java.awt.Font;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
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
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class QuedanAdministrador extends JFrame
{  
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel3 = new JLabel();
    private JTextField Codigo = new JTextField();
    private JButton jButton2 = new JButton();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTableQuedan = new JTable();
    private JTextField nombreProveedor = new JTextField();
    private JLabel jLabel4 = new JLabel();
    private JButton jButton5 = new JButton();
    private SeguridadClase seg =new SeguridadClase();
    private JLabel jLabel1 = new JLabel();
    private JButton jButton3 = new JButton();
    private JButton jButton4 = new JButton();
    private GeneralTools Gt =new  GeneralTools();
    private JButton jButton1 = new JButton();
    Connection conn=null;
    private String IdSucursal="";
    private ApplicationMessages Ap = new ApplicationMessages();
    private String IdUsuario="";
    private String IdTipoOperacion="";
    private String idQuedan = "";
    private String FechaOperacion="";
    String NombreProveedor="", NumDocumento="", IdProveedor="", IdEstado="",NombreSucursal="", DiasCredito="";
    private Vector Opciones =  new Vector();
    /**
     * Stored by the selection listener the first time a row is selected, so it stays null until
     * then; Anular checks for null before clearing the selection through it.
     */
    ListSelectionModel lsm = null;
    /**
     * Backing list for dataModel: row n of the model is columns.get(n), and LoadTable clears and
     * refills it on every reload.
     */
    ArrayList<beanQuedanAdministrador> columns = new ArrayList<beanQuedanAdministrador>();
    /**
     * Read-only model with seven columns; getValueAt maps each column index to one bean getter,
     * and any index outside 0 to 6 returns an empty string instead of failing.
     */
    TableModel dataModel = new AbstractTableModel() {
        String[] columnName = { "F.Quedan","No.Quedan","Proveedor","Fecha Pago","Monto","Pagado", "Estado"};   
        public int getColumnCount() { return columnName.length; }   
        public int getRowCount() { return columns.size();}
        public Object getValueAt(int row, int col) {
            beanQuedanAdministrador bean = columns.get(row);
            if(col==0)
                return(bean.getFechaQuedan());
            if(col==1)
                return(bean.getNoQuedan());
            if(col==2)
                return(bean.getNombreProveedor());
            if(col==3)
                return(bean.getFechaPago());
            if(col==4)
                return(bean.getMonto());
            if(col==5)
                return(bean.getPagado());
            if(col==6)
                return(bean.getEstado());
                
            return("");
        }
        public String getColumnName(int column) { return columnName[column]; }
        // Takes the class from the value in row 0, so the Pagado column (an Icon) is drawn as an
        // image and dates and amounts reach their typed renderers; it reads columns.get(0), so it
        // needs at least one loaded row when the table asks for it.
        public Class getColumnClass(int c) {   
            return getValueAt(0,c).getClass();
        }   
        // Cells cannot be edited, and setValueAt below ignores any value, so the table only
        // reflects what LoadTable put into columns.
        public boolean isCellEditable(int row, int col) { return false;}   
        public void setValueAt(Object aValue, int row, int column) {   }   
    };
    Icon view = new ImageIcon(getClass().getResource("Imagenes/calendar_view.png"));
    Icon Delete = new ImageIcon(getClass().getResource("Imagenes/calendar_delete.png"));
    Icon add = new ImageIcon(getClass().getResource("Imagenes/calendar_add.png"));
    Icon edit = new ImageIcon(getClass().getResource("Imagenes/calendar_edit.png"));
    /**
     * pagado and noPagado are the small icons that LoadTable stores in each bean for the Pagado
     * column.
     */
    Icon pagado = new ImageIcon(getClass().getResource("Imagenes/check2_16.png"));
    Icon noPagado = new ImageIcon(getClass().getResource("Imagenes/delete2_16.png"));
    Icon pagar = new ImageIcon(getClass().getResource("Imagenes/check2.png"));
    Icon pendiente = new ImageIcon(getClass().getResource("Imagenes/delete2.png"));
    private String granContribuyente;
    

    /**
     * jbInit runs first so the widgets and listeners exist; LoadTable must come after conn is
     * assigned, because it prepares its query on that connection. Any exception is only printed,
     * so the frame can still be built with an empty or partly filled table.
     */
    public QuedanAdministrador(Connection conn,String IdSucursal,String IdUsuario,String NombreSucursal,String granContribuyente) {
        try {
            jbInit();
            setResizable(false);
            this.IdSucursal=IdSucursal;
            this.IdUsuario=IdUsuario;
            this.NombreSucursal=NombreSucursal;
            this.granContribuyente=granContribuyente;
            this.conn = conn;
            LoadTable();        
            Gt.centerFrame(this);
            this.setIconImage(Gt.iconoWifin);
            jLabel1.setIcon(FrameMain.layer);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Wires the five buttons (Buscar search, Nuevo, Editar, Anular and Consultar) and the Enter
     * key on both filter fields to their handlers, and places every component at fixed XY
     * coordinates inside a 717 by 602 frame.
     */
    private void jbInit() throws Exception {
        jButton2.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton2_actionPerformed(e);
                }
            });
        // keyReleased fires for every key, and Codigo_keyReleased reloads only on Enter, so typing
        // alone does not run a query.
        Codigo.addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    Codigo_keyReleased(e);
                }
            });
        getContentPane().setLayout( xYLayout1 );
        this.setTitle("Administrador de Renlano");
        jPanel1.setLayout( xYLayout1 );
        this.setSize(717, 602);
        jLabel3.setText("No.Quedan:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.setText("Buscar");
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jTableQuedan.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // A double click on a row is routed to the same handler as the Editar button.
        jTableQuedan.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    jTable1_mouseClicked(e);
                }
            });
        jButton3.setText(Gt.underlineString("Anular<br>Quedan",1));
        jButton3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel1.add(jLabel4, new XYConstraints(155, 15, 75, 15));
        jPanel1.add(nombreProveedor, new XYConstraints(220, 10, 375, 20));
        jPanel1.add(jButton2, new XYConstraints(600, 10, 80, 20));
        jPanel1.add(Codigo, new XYConstraints(75, 10, 75, 20));
        jPanel1.add(jLabel3, new XYConstraints(5, 15, 75, 15));
        jScrollPane1.getViewport().add(jTableQuedan, null);
        getContentPane().add(jLabel1, new XYConstraints(285, 500, 425, 70));
        getContentPane().add(jScrollPane1, new XYConstraints(5, 55, 695, 440));
        getContentPane().add(jPanel1, new XYConstraints(5, 5, 690, 45));
        getContentPane().add(jButton1, new XYConstraints(5, 500, 65, 70));
        getContentPane().add(jButton5, new XYConstraints(75, 500, 65, 70));
        getContentPane().add(jButton3, new XYConstraints(145, 500, 65, 70));
        getContentPane().add(jButton4, new XYConstraints(215, 500, 65, 70));
        ListSelectionModel rowSM = jTableQuedan.getSelectionModel();
        jButton5.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton5_actionPerformed(e);
                }
            });
        jButton5.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton5.setMargin(new Insets(2, 2, 2, 2));
        jButton5.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton5.setIcon(edit);
        jButton5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton5.setText(Gt.underlineString("Editar<br>Quedan",1));
        nombreProveedor.addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    nombreProveedor_keyReleased(e);
                }
            });
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel4.setText("Proveedor:");
        nombreProveedor.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jButton4.setIcon(view);
        jButton3.setIcon(Delete);
        jButton1.setIcon(add);
        jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton4.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton3.setMargin(new Insets(2, 2, 2, 2));
        jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
        jButton1.setText(Gt.underlineString("Nuevo<br>Quedan",1));
        xYLayout1.setHeight(602);
        xYLayout1.setWidth(717);
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        Codigo.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton4.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton4_actionPerformed(e);
                }
            });
        jButton4.setText(Gt.underlineString("Consultar<br>Quedan",1));
        jButton3.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton3_actionPerformed(e);
                }
            });
        rowSM.addListSelectionListener(new ListSelectionListener(){
            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting())return;

                // Kept in a field so that Anular can clear the selection after it reloads the
                // table.
                lsm = (ListSelectionModel)e.getSource();
                if (lsm.isSelectionEmpty()) {
                    System.out.println("No rows are selected.");
                } else {
                    TableModel model = jTableQuedan.getModel();
                    int selectedRow = lsm.getMinSelectionIndex();
                    idQuedan = model.getValueAt(selectedRow, 7).toString();
                    IdTipoOperacion = model.getValueAt(selectedRow, 6).toString();
                    FechaOperacion = model.getValueAt(selectedRow, 0).toString();
                    NumDocumento = model.getValueAt(selectedRow, 5).toString();
                    NombreProveedor = model.getValueAt(selectedRow, 4).toString();
                    IdProveedor = model.getValueAt(selectedRow, 7).toString();
                    IdEstado = model.getValueAt(selectedRow, 6).toString();
                }
            }
        });
        jLabel1.setText("jLabel1");
        jLabel1.setBorder(BorderFactory.createLineBorder(SystemColor.windowText,1));
    }
    public void LoadTable()
    {
        try{
                // Base query joining each renlano row to its provider; PAGADO comes from the
                // database function obtenerEstadoQuedan and is compared with "Si" when the rows
                // are read.
                String sql1= "SELECT a.ID_QUEDAN,b.NOMBRE_PROVEEDOR,a.FECHA_PAGO,a.FECHA_QUEDAN,a.ESTADO,a.NUM_DOCUMENTO,obtenerEstadoQuedan(a.ID_QUEDAN) AS PAGADO,a.MONTO FROM  far_renlano a, far_proveedores b WHERE a.ID_PROVEEDOR = b.ID_PROVEEDOR ";
                // Each non-empty filter adds one clause with a ? placeholder, and the same two
                // tests below bind the values in the same order.
                if(Codigo.getText().length()>0)
                   sql1 = sql1 + "and a.NUM_DOCUMENTO LIKE ? ";
                if(nombreProveedor.getText().length()>0)
                   sql1 = sql1 + "and UCASE(b.NOMBRE_PROVEEDOR) LIKE ? ";   

                // Newest renlano come first, by descending ID_QUEDAN.
                sql1 = sql1 + " order by a.id_quedan desc";
                          System.out.println(sql1);

                PreparedStatement stmt = conn.prepareStatement(sql1);
                try {
                // param advances only for filters that were added, so the placeholders stay in
                // order: with only the provider field filled, its value is bound to placeholder 1;
                // with both filled, the code is bound to 1 and the provider to 2.
                int param = 1;
                if(Codigo.getText().length()>0)
                   stmt.setString(param++, "%"+Codigo.getText().toUpperCase()+"%");
                if(nombreProveedor.getText().length()>0)
                   stmt.setString(param++, "%"+nombreProveedor.getText().toUpperCase()+"%");

               ResultSet rs = stmt.executeQuery();   
                // Cleared only after executeQuery succeeds, so a failing query leaves the previous
                // rows in the table.
                columns.clear();
                while(rs.next()) 
                {   
                    beanQuedanAdministrador bean = new beanQuedanAdministrador();
                    bean.setFechaQuedan(rs.getDate("fecha_quedan"));
                    bean.setNoQuedan(rs.getLong("num_documento"));
                    bean.setNombreProveedor(rs.getString("NOMBRE_PROVEEDOR"));
                    bean.setFechaPago(rs.getDate("FECHA_PAGO"));
                    bean.setMonto(rs.getDouble("MONTO"));
                    // The paid icon needs both PAGADO equal to "Si" and ESTADO equal to "A"; a
                    // voided record (ESTADO "N") always shows the not-paid icon, whatever PAGADO
                    // says.
                    bean.setPagado(rs.getString("Pagado").equals("Si") && rs.getString("ESTADO").equals("A")?pagado:noPagado);
                    bean.setEstado(rs.getString("ESTADO"));
                    bean.setIdQuedan(rs.getLong("ID_QUEDAN"));

                    columns.add(bean);    

                }
                rs.close();
                } finally {
               stmt.close();
                }
                // Setting the model again makes JTable rebuild its columns, which drops earlier
                // widths and renderers, so they are set again after every load.
                jTableQuedan.setModel(dataModel);   
                jTableQuedan.getColumn(jTableQuedan.getColumnName(0)).setPreferredWidth(75);
                jTableQuedan.getColumn(jTableQuedan.getColumnName(1)).setPreferredWidth(75);
                jTableQuedan.getColumn(jTableQuedan.getColumnName(2)).setPreferredWidth(250);
                jTableQuedan.getColumn(jTableQuedan.getColumnName(3)).setPreferredWidth(75);
                jTableQuedan.getColumn(jTableQuedan.getColumnName(4)).setPreferredWidth(75);
                jTableQuedan.getColumn(jTableQuedan.getColumnName(5)).setPreferredWidth(75);
                jTableQuedan.getColumn(jTableQuedan.getColumnName(6)).setPreferredWidth(50);
                
                jTableQuedan.getColumn(jTableQuedan.getColumnName(0)).setCellRenderer(new DateFormatRenderer());
                jTableQuedan.getColumn(jTableQuedan.getColumnName(3)).setCellRenderer(new DateFormatRenderer());
                // The Monto column gets the currency renderer from NumberRenderer, and columns 0
                // and 3 get DateFormatRenderer.
                jTableQuedan.getColumn(jTableQuedan.getColumnName(4)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
                
                jTableQuedan.setRowHeight(20);
                jTableQuedan.setFont(new Font("Tahoma", Font.PLAIN, 13));
                // Row indexes from before the reload may point at different records now, so any
                // selection is cleared.
                jTableQuedan.clearSelection();
          }catch(SQLException e) {
                 // Shown as a type 1 message; the table keeps whatever rows it held before.
                 Ap.GetMessage(e.toString(), 1,"");
             }
    }

    private void jButton2_actionPerformed(ActionEvent e) {
        LoadTable();
    }

    private void jButton1_actionPerformed(ActionEvent e) 
    {        
        // Permission code "4" guards creation; only when it passes is the QuedanNuevo window
        // opened.
        if(seg.ValidarOpcion("4",IdUsuario,conn,true,false) )
        {
            // Called with an empty id and the flag true, which differs from the edit path below
            // that passes false and the selected record's id; the branch is the one from FrameMain
            // rather than the IdSucursal field.
            QuedanNuevo a = new QuedanNuevo(this,conn,FrameMain.IdSucursal,IdUsuario,"",granContribuyente,true,"");
            a.setVisible(true);
            // Runs as soon as setVisible returns; with a modal window that is after the user
            // closes it, so the new record shows up.
            LoadTable();  
            jTableQuedan.clearSelection();
        }
    }

    private void jButton3_actionPerformed(ActionEvent e) 
    {
        if(jTableQuedan.getSelectedRow()<0)
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3,"Mensaje");            
        else 
        {
            // convertRowIndexToModel turns the view row into a model row, so the bean matches the
            // clicked line even if the view order differed from columns.
            beanQuedanAdministrador bean = columns.get(jTableQuedan.convertRowIndexToModel(jTableQuedan.getSelectedRow()));
            // ESTADO "N" marks a voided record, so voiding it twice is refused before any
            // confirmation or permission check.
            if(bean.getEstado().equals("N"))
            {
                Ap.GetMessage("El Quedan ya esta anulado.", 3,"Mensaje");            
                return;   
            }
            
            // The user confirms first; permission code "6" is checked only after a yes.
            if(Ap.GetMessage("Esta Seguro que desea ANULAR este quedan ?", 4, "Pregunta"))
            {
                if(seg.ValidarOpcion("6",IdUsuario,conn,true,false)) 
                {
                    Anular(bean.getIdQuedan());
                }
            }
        }        
    }
    /**
     * Voids one record in three steps: marks it ESTADO 'N', sets id_quedan to 0 on the
     * far_operaciones rows that pointed to it, and deletes its aco_partidas_detalle rows.
     */
    private void Anular(Long idQuedan)
    {
        String sql="UPDATE   far_renlano sET ESTADO = 'N' WHERE ID_quedan = "+idQuedan;
        String sql2="UPDATE  far_operaciones sET id_quedan = 0 WHERE ID_quedan = "+idQuedan;
        String sql3="delete from aco_partidas_detalle wHERE ID_quedan = "+idQuedan;

        try
        { 
             // All three updates run between START_TRANSACTION and COMMIT; if any of them throws,
             // ROLLBACK is called before the message is shown, and the table is not reloaded.
             GeneralTools.START_TRANSACTION();
             Statement stmt = conn.createStatement();
             try {
             stmt.executeUpdate(sql);
             stmt.executeUpdate(sql2);
             stmt.executeUpdate(sql3);
             } finally {
             stmt.close();
             }
             GeneralTools.COMMIT();
             // The reload happens only after COMMIT, so the table shows the record with its new
             // state.
             LoadTable();                    
             if(lsm != null)
                 lsm.clearSelection();
                
        }catch (SQLException e2) {
            GeneralTools.ROLLBACK();
            Ap.GetMessage(e2.toString(), 1,"");
        }
    }

    /**
     * Consultar: after permission code "7" passes, the selected record's id is sent to PrintForm.
     */
    private void jButton4_actionPerformed(ActionEvent e) 
    {        
        if(jTableQuedan.getSelectedRow()<0)
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3,"Mensaje");            
        else 
        {    
            beanQuedanAdministrador bean = columns.get(jTableQuedan.convertRowIndexToModel(jTableQuedan.getSelectedRow()));
            if(seg.ValidarOpcion("7",IdUsuario,conn,true,false))
                PrintForm(bean.getIdQuedan().toString());
        }        
    }

    /**
     * Only Enter starts a search; the Buscar button does the same through
     * jButton2_actionPerformed.
     */
    private void Codigo_keyReleased(KeyEvent e) {
       if(e.getKeyCode()==e.VK_ENTER)
           LoadTable();
    }
    private void nombreProveedor_keyReleased(KeyEvent e) {
        if(e.getKeyCode()==e.VK_ENTER)
           LoadTable();
    }

    /**
     * Edit path: opens QuedanNuevo with the flag false and the selected record's id, after
     * permission code "5" passes, then reloads the table.
     */
    private void jButton5_actionPerformed(ActionEvent e) 
    {
        if(jTableQuedan.getSelectedRow()>=0)
        {    
            beanQuedanAdministrador bean = columns.get(jTableQuedan.convertRowIndexToModel(jTableQuedan.getSelectedRow()));            
            if(seg.ValidarOpcion("5",IdUsuario,conn,true,false))                
            {
                QuedanNuevo qn = new QuedanNuevo(this, conn,IdSucursal,IdUsuario,"",granContribuyente,false,bean.getIdQuedan().toString());
                qn.setVisible(true);
                LoadTable();
            }
        }else Ap.GetMessage("Debe de seleccionar un registro a editar.", 1, "");
            
        
    }

    private void jTable1_mouseClicked(MouseEvent e) {
      if(e.getClickCount()==2)
      {
          // Passes null because the handler never reads its event argument.
          jButton5_actionPerformed(null);
      }
    }
    
    /**
     * Loads the configuration for document type "30", prints the report with idQuedan as its only
     * parameter, then marks the record as printed.
     */
    public void PrintForm(String idQuedan) 
    {
        try
        {
            Map<String,Object> map = new HashMap<String,Object>();
            map.put("idQuedan",idQuedan);
            beansTipoDocumentos bean = Gt.loadTipoImpresionDocumento(conn,"30");
            ReportManager rm = new ReportManager();
            
            // With no stored report blob, the precompiled report from the same configuration is
            // used; otherwise the blob is passed to the Blob variant; both calls get the title
            // "Vista".
            if(bean.getJasperBlob()==null)
                rm.imprimirDocumentoSinImpresor(bean.getJasperPreCompilado(),"Vista",map,conn);
            else
                rm.imprimirDocumentoBlobSinImpresor(bean.getJasperBlob(),"Vista".toString(),map,conn);                   
            //Actualizar si el quedan fue impreso.
            Statement stmt = conn.createStatement();
            try {
            // Runs only after the print call returns without an exception; any failure is printed
            // to standard output, so impreso stays unchanged when printing fails.
            String sqlDetalle = "update far_renlano set impreso = 'Si' where id_quedan = "+idQuedan+"";
            stmt.executeUpdate(sqlDetalle);                            
            } finally {
            stmt.close();   
            }
        }catch(Exception e)
        {
            System.out.println(e);
        }
    }
}
