/*
 * Lets the user split a mix-and-match product line across the stock lots of one branch. The
 * constructor fills an editable table with one row per lot from the product's lot list. The
 * Aceptar handler checks that each row's quantity is within stock (when the branch flag requires
 * it) and that the quantities add up to the line's quantity. It then writes the first chosen lot
 * back into the given line and adds a clone for each further lot. After the dialog closes, the
 * caller reads getCantidadValida and getProductosAplicaNuevos.
 */
package Promociones;

import Beans.beanLotes;
import Beans.beanMMConfig;
import Beans.beanMixMatch;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.LayoutStyle;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class SeleccionLotesMixMatch extends javax.swing.JDialog {

    private Connection conn;
    private String idSucursal;
    private beanMixMatch beanMM;
    /**
     * The configuration bean is stored but not read anywhere in this class.
     */
    beanMMConfig beanConfig;
    /**
     * Set to true only after Aceptar passes every check, so Cancelar leaves it false.
     */
    private Boolean cantidadValida =false;
    private JComboBox lotes = new JComboBox();
    /**
     * Holds the extra lines made for the second and later lots chosen; the first lot reuses the
     * original line instead.
     */
    private ArrayList <beanMixMatch> productosAplicaNuevos = new ArrayList<beanMixMatch>();
    
    
    /** Creates new form SeleccionLotesMixMatch */
    public SeleccionLotesMixMatch(java.awt.Frame parent, boolean modal, Connection conn, beanMMConfig beanConfig, beanMixMatch beanMM, String idSucursal) {
        super(parent, modal);
        this.conn=conn;
        this.idSucursal = idSucursal;
        this.beanMM = beanMM;
        this.beanConfig = beanConfig;
        initComponents();
        loadLotes();
        Gt.centerFrame(this);
    }
     /**
      * Backing rows for dataModel, rebuilt by loadLotes and read by the Aceptar handler.
      */
     ArrayList <beanDatos> columns = new ArrayList<beanDatos>();
     private class beanDatos{
        private String lote;
        private String fechaVencimiento;
        private Double stock;
        private Double cantidad;

        public String getLote() {return lote;}
        public void setLote(String lote) {this.lote = lote;}
        public String getFechaVencimiento() {return fechaVencimiento;}
        public void setFechaVencimiento(String fechaVencimiento) {this.fechaVencimiento = fechaVencimiento;}
        public Double getStock() {return stock;}
        public void setStock(Double stock) {this.stock = stock;}
        public Double getCantidad() {return cantidad;}
        public void setCantidad(Double cantidad) {this.cantidad = cantidad;}
    }
    /**
     * The model reads the columns list live, so rows added or edited there appear in the table
     * without copying.
     */
    TableModel dataModel = new AbstractTableModel() {
        String[] colNames = new String[]{"Lote","Fecha Venc.","Existencias","Cantidad"};
        @Override
        public int getColumnCount() {return colNames.length;}
        @Override
        public int getRowCount() {return columns.size();}
        @Override
        public Object getValueAt(int row, int col) {
            beanDatos bean = columns.get(row);
            if (col == 0) return bean.getLote();
            if (col == 1) return bean.getFechaVencimiento();
            if (col == 2) return bean.getStock();
            if (col == 3) return bean.getCantidad();
            return "";
        }
        @Override
        public String getColumnName(int column) {return colNames[column];}
        @Override
        public Class getColumnClass(int c) {if (getValueAt(0, c) == null) { return String.class;} return getValueAt(0, c).getClass();}
        @Override
        public boolean isCellEditable(int row, int col) {if(col==3)return true;return false;}
        @Override
        public void setValueAt(Object aValue, int row, int column) {
            beanDatos bean = columns.get(row);
            // Thousands separators are removed before parsing, so "1,500" is stored as 1500.0;
            // text that is still not a number makes parseDouble throw.
            bean.setCantidad(Double.parseDouble(aValue.toString().replaceAll(",", "")));
            fireTableCellUpdated(row, column);
        }
    };
    /**
     * Runs from the constructor after initComponents, because it installs dataModel on jTable1,
     * which must already exist.
     */
    private void loadLotes(){
        try{
            columns.clear();
            // Fills the lots combo from the database for this product and branch; the combo is
            // only a holder, since its items are copied into table rows below.
            Gt.loadLotes(conn, beanMM.getIdProducto(), idSucursal, lotes, "");
            // The loop starts at 1 and skips combo item 0, so that entry never becomes a row.
            for(int i =1;i<lotes.getItemCount();i++){
                beanDatos bean = new beanDatos();
                bean.setLote(((beanLotes)lotes.getItemAt(i)).getLote());
                bean.setFechaVencimiento(((beanLotes)lotes.getItemAt(i)).getFechaVencimiento());
                bean.setStock(((beanLotes)lotes.getItemAt(i)).getExistencias());
                // The lot already on the line starts with its whole stock as quantity and every
                // other lot starts at 0; if that stock differs from the line quantity, the user
                // must edit it before Aceptar will pass.
                bean.setCantidad(beanMM.getLote().equals(((beanLotes)lotes.getItemAt(i)).getLote())?((beanLotes)lotes.getItemAt(i)).getExistencias():0D);
                System.out.println(beanMM.getLote().equals(((beanLotes)lotes.getItemAt(i)).getLote()));
                columns.add(bean);
            }
            jTable1.setModel(dataModel);
            Gt.ajustarColumnasTablas(jTable1);
            jTable1.setRowHeight(20);
            jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        }catch(Exception e){
            System.out.println(e);
        }
    }
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jTable1 = new javax.swing.JTable();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

        jScrollPane1.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setWheelScrollingEnabled(false);

        jTable1.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        jScrollPane1.setViewportView(jTable1);

        jButton1.setText("Cancelar");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setText("Aceptar");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, 201, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 201, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 164, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jButton2, GroupLayout.DEFAULT_SIZE, 34, Short.MAX_VALUE)
                    .addComponent(jButton1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        dispose();
    }//GEN-LAST:event_jButton1ActionPerformed

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        // Commits any cell still being edited, so a value typed but not yet confirmed is counted
        // in the checks below.
        if(jTable1.getCellEditor()!=null)jTable1.getCellEditor().stopCellEditing();
        BigDecimal cant = BigDecimal.ZERO;
        for(beanDatos bean: columns){
            // The stock limit applies only when the entry found for the current branch in
            // FrameMain's per-branch list equals "Si"; otherwise a quantity above stock is
            // allowed.
            if(bean.getStock()< bean.getCantidad() && FrameMain.validarInventarioCambioSucursal.get(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal)).equals("Si")){
                Ap.getMensajeError("No hay suficientes existencias del lote "+bean.getLote()+".");
                return;
            }
            // Summing with BigDecimal.valueOf, which goes through the decimal string of each
            // double, keeps 0.1 + 0.2 exactly equal to 0.3 for the comparison below.
            cant = cant.add(BigDecimal.valueOf(bean.getCantidad()));
        }
        // The total must equal the line quantity exactly, or the dialog stays open. Example: line
        // quantity 5 with lot A = 3 and lot B = 2 passes, and A = 3 with B = 1 does not.
        if(cant.compareTo(BigDecimal.valueOf(beanMM.getCantidadProducto())) != 0){
            Ap.GetMessage("La cantidades elegidas no son iguales al combo.", 1, "");
            return;
        }
        // The first row with a quantity above zero overwrites the original line. Rows at zero are
        // dropped.
        boolean sustituir = true;
        for(int i =0;i<columns.size();i++){
            beanDatos bean = columns.get(i);
            if(bean.getCantidad()>0){
                if(sustituir){
                    beanMM.setCantidadProducto(bean.getCantidad());
                    beanMM.setLote(bean.getLote());
                    beanMM.setFechaVencimiento(bean.getFechaVencimiento());
                    sustituir=false;
                }else{
                    // Each later lot gets a clone of the already updated line with its own
                    // quantity, lot and expiry date. With A = 3 and B = 2, the original line
                    // becomes A/3 and one clone for B/2 is added.
                    beanMixMatch newbean = (beanMixMatch)beanMM.clone();
                    newbean.setCantidadProducto(bean.getCantidad());
                    newbean.setLote(bean.getLote());
                    newbean.setFechaVencimiento(bean.getFechaVencimiento());
                    productosAplicaNuevos.add(newbean);
                }
            }
        }
        cantidadValida =true;
        dispose();
    }//GEN-LAST:event_jButton2ActionPerformed

    public Boolean getCantidadValida() {return cantidadValida;}

    public ArrayList<beanMixMatch> getProductosAplicaNuevos() {return productosAplicaNuevos;}
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable jTable1;
    // End of variables declaration//GEN-END:variables

    private ApplicationMessages Ap = new  ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
}
