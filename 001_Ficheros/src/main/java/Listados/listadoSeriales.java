/*
 * A modal picker for serial numbers. It runs the INVENTARIO_SERIALES procedure for a branch and
 * product, keeps the serials whose stock matches tipo, and shows them in tablaSeriales through a
 * model that reads the shared series list. If the dialog's owner is a despachosPantalla whose
 * jTable2 has more than one row, the table gets a checkbox column. Each checkbox edit then calls
 * multipleRetorno, which writes the checked serials into the dispatch screen once enough are
 * checked. Otherwise a row click passes the serial to trueParent through setText and submit. Key
 * releases filter the rows already loaded, while refresh clears the box and queries again.
 */
package Listados;

import EltaDex.despachosCodigoBarra;
import EltaDex.despachosPantalla;

import GalroTix.ordenTrabajoNuevoBuscar;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

public class listadoSeriales extends javax.swing.JDialog 
{
    /**
     * Branch id bound as the first procedure parameter; it comes from the idBodega argument.
     */
    private int idSucursal;
    private String idProducto;
    /**
     * Connection supplied by the caller; cargarSeriales closes its statement but never the
     * connection itself.
     */
    Connection conn;
    /**
     * Receiver of the chosen serial, kept apart from getParent(), which returns the Swing owner
     * frame; the owner decides the multi-select mode and the return target in multipleRetorno.
     */
    Object parent;
    /**
     * Row storage for the table: every installed model reads this list on each call, so
     * cargarSeriales clears and refills this same object instead of replacing it.
     */
    ArrayList<beanSerie> series;
    /**
     * With V, only serials whose existencia is zero or less are kept; with any other value,
     * including this default, only those above zero are kept.
     */
    private String tipo="C";
 
    /**
     * Constructor
     * @param parent Quien efectua el call
     * @param modal Dialog modal
     * @param idBodega Bodega principal
     * @param idProducto Producto seleccionado para obtener series
     * @param conn Conexion fuente
     * @param trueParent Instancia cast de quien efectua el call (modificar de acuerdo a la clase de su instancia en runtime)
     */
    public listadoSeriales(java.awt.Frame parent, boolean modal,int idBodega,String idProducto,Connection conn,Object trueParent)
    {
        super(parent, modal);
        this.parent=trueParent;
        // Must run before cargarSeriales, which reads jTextField1 and writes tablaSeriales and
        // info, all created here.
        initComponents();
        this.idSucursal=idBodega;
        this.idProducto=idProducto;
        this.conn=conn;
        series=new ArrayList<>();
        // This constructor always loads at once, with tipo left at its default C.
        cargarSeriales();
    }
    
      /**
     * Constructor
     * @param parent Quien efectua el call
     * @param modal Dialog modal
     * @param idBodega Bodega principal
     * @param idProducto Producto seleccionado para obtener series
     * @param conn Conexion fuente
     * @param trueParent Instancia cast de quien efectua el call (modificar de acuerdo a la clase de su instancia en runtime)
     */
    public listadoSeriales(java.awt.Frame parent, boolean modal,int idBodega,String idProducto,Connection conn,Object trueParent, String tipo)
    {
        super(parent, modal);
        this.parent=trueParent;
        initComponents();
        this.idSucursal=idBodega;
        this.idProducto=idProducto;
        this.conn=conn;
        this.tipo=tipo;
        series=new ArrayList<>();
        // Only tipo V loads here; for any other value the table keeps the empty design-time model
        // until refresh is called. tipo must not be null, since equals is called on it.
        if(tipo.equals("V")) cargarSeriales();
    }


    /**
     * Reads the whole result into series first, then picks the table layout from the owner window,
     * so the rows are complete before any model reads them.
     */
    private void cargarSeriales()
    {
        PreparedStatement stmt=null;
        try 
        {  
            
            String sql="{call INVENTARIO_SERIALES(?,?,?)}";
            stmt=conn.prepareStatement(sql);
            // Parameters are bound by position: branch, product, then the search text.
            stmt.setInt(1, idSucursal);
            stmt.setString(2, idProducto);
            // The search text is trimmed and wrapped in percent signs, so box text " AB1 " is sent
            // as %AB1%.
            stmt.setString(3, "%"+this.jTextField1.getText().trim()+"%");
            ResultSet rs=stmt.executeQuery();
              DefaultTableModel model = new DefaultTableModel() 
            {
                @Override
                public boolean isCellEditable(int row, int column) {
                    //all cells false
                    return false;
                }
            };
            model.addColumn("Series");
            // Clears the list in place, so a model installed by an earlier load shows the new
            // rows.
            series.clear();
         
         while(rs.next())
         {
            // The stock test is read from existencia as a double; a row with 0.0 goes to the V
            // list, a row with 1.0 to the other.
            if(tipo.equals("V"))
            {
                if(rs.getDouble("existencia")<=0) series.add(new beanSerie(rs.getString("CODIGO")));
            } else
            {
                if(rs.getDouble("existencia")>0) series.add(new beanSerie(rs.getString("CODIGO")));
            }
         }
            // getParent() is the owner frame passed to super, not the trueParent field.
            if(this.getParent() instanceof  EltaDex.despachosPantalla)
            {
                     // A dispatch with a single row keeps the single-click mode; only two or more
                     // rows turn on the checkbox column.
                     if(((despachosPantalla)this.getParent()).jTable2.getRowCount()>1)
                {
                    for(int row=0;row<((despachosPantalla)this.getParent()).jTable2.getRowCount();row++)
                    {
                        // Serials already in column 0 of jTable2 are appended as checked, so the
                        // count starts from what the dispatch already holds; blank cells are
                        // skipped.
                        if(!GeneralTools.isNullOrEmpty(((despachosPantalla)this.getParent()).jTable2.getValueAt(row, 0).toString())) series.add(new beanSerie(((despachosPantalla)this.getParent()).jTable2.getValueAt(row, 0).toString(),true));
                    }
             // Two-column model: a checkbox bound to beanSerie.Selected and the read-only serial
             // text.
             tablaSeriales.setModel(new SortableTableModel()
             {
                @Override
                public int getColumnCount() 
                {
                    return 2;
                }

                @Override
                public int getRowCount() 
                {
                    return series.size();
                }
                  @Override
                   public String getColumnName(int column) 
                   {
                    switch (column)
                    {
                    case 0: return "Sel.";
                    case 1: return "Serie";
                  
                    default: return "";
                        }
                }
                
                @Override
                public Class getColumnClass(int c) 
                {
                    // Reporting Boolean for column 0 makes JTable render and edit it as a
                    // checkbox.
                    if(c==0) return Boolean.class;
                    return String.class;
                }

                @Override
                public boolean isCellEditable(int row,int col) 
                {
                    if(col==0) return true;
                    return false;
                }

                @Override
                public Object getValueAt(int row, int column) 
                {
                    beanSerie bean= series.get(row);
                    switch(column)
                    {
                        // Returns the Boolean state that the checkbox column shows and edits.
                        case 0: return bean.Selected;
                        case 1: return bean.Serie;
                        default: return bean;
                    }
                }

                @Override
                public void setValueAt(Object aValue, int row, int column) 
                {
                    beanSerie bean= series.get(row);
                    if(column==0)
                    {
                          // The editor value is turned into a boolean through its text, so
                          // anything but "true" (ignoring case) unchecks the row.
                          bean.Selected=Boolean.parseBoolean(aValue.toString());
                    } 
                    this.fireTableCellUpdated(row, column);
                    // Recounts after every toggle; the return to the dispatch screen fires only
                    // when the checked count reaches the jTable2 row count.
                    multipleRetorno();
                }
             });
                
                // Columns are looked up by header name, so these lines depend on the names
                // returned by getColumnName above.
                tablaSeriales.getColumn(tablaSeriales.getColumnName(0)).setPreferredWidth(25);
                tablaSeriales.getColumn(tablaSeriales.getColumnName(1)).setPreferredWidth(350);
                // Tells the user how many to check, e.g. Seleccione 4 series when jTable2 has 4
                // rows.
                info.setText("Seleccione "+((despachosPantalla)this.getParent()).jTable2.getRowCount()+" series");
                info.setVisible(true);
            
                } else
                {
                // Hidden info marks single-select mode: tablaSerialesMouseClicked acts on clicks
                // and the filter uses column 0.
                info.setVisible(false);
                }
            }
            // A SortableTableModel already in place, from the branch above or from an earlier
            // load, is kept; only the first load swaps the design-time DefaultTableModel for this
            // one-column view.
            if(!(tablaSeriales.getModel() instanceof SortableTableModel))
            tablaSeriales.setModel(new SortableTableModel()
            {
                @Override
                public int getColumnCount() 
                {
                    return 1;
                }

                @Override
                public int getRowCount() 
                {
                    return series.size();
                }
                
                @Override
                public String getColumnName(int column) 
                {
                    switch (column)
                    {
                        case 0: return "Serie";
                  
                        default: return "";
                    }
                }
                
                
                @Override
                public Class getColumnClass(int c) 
                {
                        return  String.class;
                }

                @Override
                public boolean isCellEditable(int row,int col) 
                {
                   return false;
                }

                @Override
                public Object getValueAt(int row, int column) 
                {
                    beanSerie bean= series.get(row);
                    switch(column)
                    {
                        case 0: return bean.Serie;
                        default: return bean;
                    }
                }

                @Override
                public void setValueAt(Object aValue, int row, int column) 
                {
                    // The cells are read-only, so nothing is stored; only the change event is
                    // fired.
                    this.fireTableCellUpdated(row, column);
                }
             });
            
        
        } catch (SQLException exSQL)
        {
            // SQL errors go to the console and to a dialog; series may be left cleared or partly
            // filled when this happens.
            System.out.println("error al cargar lista de seriales \n"+exSQL.toString());
            ApplicationMessages Ap=new ApplicationMessages();
            Ap.GetMessage("error al cargar lista de seriales \n"+exSQL.toString(), 1, "Error");
        }
        finally
        {
            // Closing the statement also closes its result set.
            if(stmt!=null) try { stmt.close(); } catch (SQLException e) { }
        }
    }
    
    /**
     * Empties the search box first, so the reload sends just %% and any key-release filter is
     * reset on the next keystroke.
     */
    public void refresh()
    {
        this.jTextField1.setText("");
        cargarSeriales();
    }
    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The content of this method is always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
       // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
       private void initComponents() {

           jScrollPane1 = new javax.swing.JScrollPane();
           tablaSeriales = new javax.swing.JTable();
           info = new javax.swing.JLabel();
           jTabbedPane1 = new javax.swing.JTabbedPane();
           jPanel1 = new javax.swing.JPanel();
           jTextField1 = new javax.swing.JTextField();
           jLabel1 = new javax.swing.JLabel();

           // Closing the window disposes the dialog, so no selection is returned on close.
           setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
           setTitle("Buscador de Seriales");
           setResizable(false);

           tablaSeriales.setModel(new javax.swing.table.DefaultTableModel(
               new Object [][] {

               },
               new String [] {
                   "Serie"
               }
           ) {
               Class[] types = new Class [] {
                   java.lang.String.class
               };
               boolean[] canEdit = new boolean [] {
                   false
               };

               @Override
               public Class getColumnClass(int columnIndex) {
                   return types [columnIndex];
               }

               @Override
               public boolean isCellEditable(int rowIndex, int columnIndex) {
                   return canEdit [columnIndex];
               }
           });
           // Clicks go to tablaSerialesMouseClicked, which ignores them while the checkbox mode is
           // active.
           tablaSeriales.addMouseListener(new java.awt.event.MouseAdapter() {
               @Override
               public void mouseClicked(java.awt.event.MouseEvent evt) {
                   tablaSerialesMouseClicked(evt);
               }
           });
           jScrollPane1.setViewportView(tablaSeriales);
           tablaSeriales.getColumnModel().getColumn(0).setResizable(false);
           tablaSeriales.getColumnModel().getColumn(0).setHeaderValue("Serie");

           info.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
           info.setText("jLabel2");

           jPanel1.setBorder(javax.swing.BorderFactory.createEtchedBorder());

           // Each key release refilters the rows already loaded; it does not query the database.
           jTextField1.addKeyListener(new java.awt.event.KeyAdapter() {
               @Override
               public void keyReleased(java.awt.event.KeyEvent evt) {
                   jTextField1KeyReleased(evt);
               }
           });

           jLabel1.setText("Serie:");

           javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
           jPanel1.setLayout(jPanel1Layout);
           jPanel1Layout.setHorizontalGroup(
               jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
               .addGroup(jPanel1Layout.createSequentialGroup()
                   .addContainerGap()
                   .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 41, javax.swing.GroupLayout.PREFERRED_SIZE)
                   .addGap(4, 4, 4)
                   .addComponent(jTextField1, javax.swing.GroupLayout.DEFAULT_SIZE, 319, Short.MAX_VALUE)
                   .addContainerGap())
           );
           jPanel1Layout.setVerticalGroup(
               jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
               .addGroup(jPanel1Layout.createSequentialGroup()
                   .addContainerGap()
                   .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                       .addComponent(jTextField1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                       .addComponent(jLabel1))
                   .addContainerGap(20, Short.MAX_VALUE))
           );

           jTabbedPane1.addTab("Buscador", jPanel1);

           // Starts hidden, which is the single-select mode; cargarSeriales shows it only in
           // checkbox mode.
           info.setVisible(false);

           javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
           getContentPane().setLayout(layout);
           layout.setHorizontalGroup(
               layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
               .addGroup(layout.createSequentialGroup()
                   .addContainerGap()
                   .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                       .addComponent(info, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                       .addComponent(jTabbedPane1, javax.swing.GroupLayout.Alignment.TRAILING)
                       .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                   .addContainerGap())
           );
           layout.setVerticalGroup(
               layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
               .addGroup(layout.createSequentialGroup()
                   .addContainerGap()
                   .addComponent(jTabbedPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 80, javax.swing.GroupLayout.PREFERRED_SIZE)
                   .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                   .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 371, Short.MAX_VALUE)
                   .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                   .addComponent(info, javax.swing.GroupLayout.PREFERRED_SIZE, 14, javax.swing.GroupLayout.PREFERRED_SIZE)
                   .addGap(6, 6, 6))
           );

           pack();
           setLocationRelativeTo(null);
       }// </editor-fold>//GEN-END:initComponents

    /**
     * Runs only from the two-column model, which is installed only when the owner is a
     * despachosPantalla, so the casts to that type hold here.
     */
    private void multipleRetorno()
    {
         int select=0;
        for(beanSerie serie: series)
        {
            if(serie.Selected) select++;
        }
        // Progress text, e.g. 2 Seleccionados de 3 while one more serial is still needed.
        this.info.setText(select+" Seleccionados de "+((despachosPantalla)this.getParent()).jTable2.getRowCount());
        if(((despachosPantalla)this.getParent()).jTable2.getRowCount()==select)
        {
            System.out.println("Retornando "+select+" Series");
             if(getParent() instanceof despachosPantalla)
            {
                System.out.println("Tratado de retornar a vista de despacho");
                despachosPantalla parent=(despachosPantalla)this.getParent();
                String error="";
                // Serials the user checked; each one is removed once it has been matched to a
                // position.
                ArrayList<String> seleccion=new ArrayList<String>();
                for(beanSerie serie: series)
                {
                    if(serie.Selected)
                    {
                        seleccion.add(serie.Serie);
                    }
                }
               
                // Walks each dispatch position. Example: positions hold A, X, Y and the checked
                // set is {A, C, D}; A stays and leaves the set, X is replaced by C and Y by D.
                for(int i=0;i<parent.columnsSeriales.size();i++)
                {

                    if(!seleccion.contains(parent.columnsSeriales.get(i).getCodigoSerial()))
                    {
                        
                       for (String serie: seleccion)
                        {
                            // Takes the first checked serial that no position holds yet, so a
                            // serial is never put in two positions.
                            if(!serialAsignado(parent, serie))
                            {
                                String mensaje=parent.actualizar(parent.columnsSeriales.get(i), serie);
                                // On a non-null message from actualizar the error is collected and
                                // the table cell is left unchanged; on null the new serial is
                                // shown in column 0 of that row.
                                if(mensaje!=null) error+="Error al agregar serie "+serie +"en posición "+(i+1)+"con error:\n\t"+mensaje+"\n";
                                 else parent.jTable2.setValueAt(serie, i, 0);
                                // The serial leaves the set whether or not actualizar succeeded;
                                // the break right after the removal ends the for-each loop, which
                                // would otherwise fail on the changed list.
                                seleccion.remove(serie);
                                break;
                                
                            }
                        }
                    } else
                    {
                        // A position whose serial was checked keeps it, and the serial is taken
                        // out so it is not given to another position.
                        seleccion.remove(parent.columnsSeriales.get(i).getCodigoSerial());
                    }
                 }
                // All errors are shown together in one message after the loop, not one dialog per
                // failed position.
                if(!GeneralTools.isNullOrEmpty(error))
                {
                    ApplicationMessages Ap=new ApplicationMessages();
                    Ap.GetMessage(error, 1, "Error");
                    
                }
                // Closes this dialog, then trueParent, which must be a despachosCodigoBarra here
                // or the cast fails, and then brings the dispatch screen back to front.
                this.dispose();
                ((despachosCodigoBarra)this.parent).dispose();
                parent.setVisible(true);
                
            }
        }
    }
    /**
     * Linear scan of every position; true if any of them already holds this code, compared with
     * equals.
     */
    private boolean serialAsignado(despachosPantalla p, String serie)
    {
        for(int k=0;k<p.columnsSeriales.size();k++)
        {
            if(serie.equals(p.columnsSeriales.get(k).getCodigoSerial())) return true;
        }
        return false;
    }
    private void tablaSerialesMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tablaSerialesMouseClicked
     
       // In checkbox mode a click only toggles the checkbox; the return goes through
       // multipleRetorno instead.
       if(info.isVisible()) return;
        // A click that leaves no row selected does nothing.
        if(tablaSeriales.getSelectedRow()<0) return;
        this.setVisible(false);
        // JTable.getValueAt takes view indices and maps them to the model, so the serial read is
        // correct even while a filter hides rows.
        String serie=this.tablaSeriales.getValueAt(tablaSeriales.getSelectedRow(), 0).toString();
        // The serial goes only to a receiver of one of these two types; for any other trueParent
        // the dialog just closes.
        if(parent instanceof despachosCodigoBarra)
        {
            ((despachosCodigoBarra)parent).setText(serie);
            ((despachosCodigoBarra)parent).submit();
        }
        if(parent instanceof ordenTrabajoNuevoBuscar)
        {
            ((ordenTrabajoNuevoBuscar)parent).setText(serie);
            ((ordenTrabajoNuevoBuscar)parent).submit();
        }
        this.dispose();
    }//GEN-LAST:event_tablaSerialesMouseClicked

    private void jTextField1KeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jTextField1KeyReleased
        // Filters the Serie column: column 1 when the checkbox column is shown, column 0
        // otherwise.
        filtro(this.jTextField1.getText(),this.tablaSeriales,info.isVisible()? 1 :0);
    }//GEN-LAST:event_jTextField1KeyReleased
   
   /**
    * Filters only the rows already loaded and does not query again. The text is a regular
    * expression, so regex metacharacters keep their regex meaning; text that is no valid
    * expression (e.g. an open bracket) is matched literally. Each call installs a new sorter
    * that replaces the previous one.
    */
   private void filtro(String consulta,JTable jtableBuscar,int NColumna){
     // The cast needs the installed model to be an AbstractTableModel.
     AbstractTableModel modelo=(AbstractTableModel)jtableBuscar.getModel();
     TableRowSorter<AbstractTableModel> tr= new TableRowSorter<AbstractTableModel>(modelo);
     jtableBuscar.setRowSorter(tr);
    try {
    // RowFilter.regexFilter matches with find, so a row is kept if any part of its serial matches;
    // matching is case-sensitive.
    tr.setRowFilter(RowFilter.regexFilter(consulta,NColumna));
    } catch (PatternSyntaxException ex) { tr.setRowFilter(RowFilter.regexFilter(Pattern.quote(consulta),NColumna)); }}
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel info;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JTextField jTextField1;
    private javax.swing.JTable tablaSeriales;
    // End of variables declaration//GEN-END:variables

    class beanSerie
    {
       /**
        * Checkbox state shown in column 0 of the two-column table; set from the constructor or
        * from setValueAt.
        */
       public Boolean Selected;
       public String Serie;
        
       
        public beanSerie()
        {
            this.Selected=false;
            this.Serie="";
        }
        
        public beanSerie(String serie)
        {
            this.Selected=false;
            this.Serie=serie;
        }
        
          
        public beanSerie(String serie,Boolean estado)
        {
            this.Selected=estado;
            this.Serie=serie;
        }
        
        @Override
        public boolean equals(Object o)
        {
            // Two beans are equal when their Serie texts match, and a bean also equals a String
            // holding the same text.
            if(o instanceof beanSerie) return ((beanSerie)o).Serie.equals(this.Serie);
            if(o instanceof String) return o.toString().equals(this.Serie);
            return false;
        }
        
        
    }
}
