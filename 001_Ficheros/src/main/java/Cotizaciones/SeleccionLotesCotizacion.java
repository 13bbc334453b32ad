/*
 * Shows a modal dialog that splits one quoted product line across the stock lots of one branch.
 * loadLotes asks Gt.loadLotes to fill an off-screen combo box. It copies each lot into a beanDatos
 * row and spreads the requested units over the lots in list order. Only the quantity column can be
 * edited. On accept, the rows are validated, the caller's detail bean is rewritten for the first
 * lot with a positive quantity, and a clone is made for each further lot. After the dialog closes,
 * callers read getCantidadValida and getProductosAplicaNuevos.
 */
package Cotizaciones;

import Beans.beanFarOperacionesDetalle;
import Beans.beanLotes;
import Beans.beanMMConfig;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Font;
import java.sql.Connection;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class SeleccionLotesCotizacion extends JDialog {

    private Connection conn;
    private String idSucursal;
    
    private beanFarOperacionesDetalle beanMM;
    beanMMConfig beanConfig;
    
    /**
     * Becomes true only at the end of a successful accept, after the result list has been built;
     * on cancel it stays false and the list stays empty.
     */
    private Boolean cantidadValida = false;
    
    /**
     * Used only as a container that Gt.loadLotes fills. It is not placed in the dialog's layout;
     * loadLotes reads beanLotes items from it starting at index 1.
     */
    private JComboBox lotes = new JComboBox<>();
    
    /**
     * Filled only by the accept handler. The first element is the same beanMM object the caller
     * passed in, now mutated; any further elements are clones of it.
     */
    private ArrayList<beanFarOperacionesDetalle> productosAplicaNuevos = new ArrayList<beanFarOperacionesDetalle>();
    
    /**
     * Creates new form SeleccionLotesCotizacion
     */
    public SeleccionLotesCotizacion(java.awt.Frame parent, boolean modal, Connection conn, beanFarOperacionesDetalle beanMM, String idSucursal) 
    {
        super(parent, modal);
        this.conn = conn;
        this.idSucursal = idSucursal;
        this.beanMM = beanMM;
        // initComponents must run first, because the text fields and jTable1 it creates are used
        // by the next lines and by loadLotes.
        initComponents();
        this.txProduct.setText(this.beanMM.getDescripcion());
        // Shows the originally requested units; unboxing a null unit count here would throw before
        // the dialog is built.
        this.txCant.setText(this.beanMM.getUnidadesVendidas().toString());
        loadLotes();
        // Centering comes after initComponents so the size set by pack() is already known.
        Gt.centerFrame(this);
    }
    
    /**
     * Rows behind dataModel, one per lot, in the order the combo box returned them; loadLotes
     * clears and rebuilds the list.
     */
    ArrayList<beanDatos> columns = new ArrayList<>();

    /**
     * Reads straight from columns, so any change to a row shows up once the table is repainted or
     * notified.
     */
    TableModel dataModel = new AbstractTableModel() {

        String[] colNames = new String[]{"Lote", "Fecha Venc.", "Existencias", "Cantidad"};

        public int getColumnCount() {
            return colNames.length;
        }

        public int getRowCount() {
            return columns.size();
        }

        public Object getValueAt(int row, int col) {
            beanDatos bean = columns.get(row);
            if (col == 0) {
                return bean.getLote();
            } else if (col == 1) {
                return bean.getFechaVencimiento();
            } else if (col == 2) {
                return bean.getStock();
            } else if (col == 3) {
                return bean.getCantidad();
            }
            return "";
        }

        @Override
        public String getColumnName(int column) {
            return colNames[column];
        }

        @Override
        public Class getColumnClass(int c) {
            // The class is taken from row 0, so the Double stock and quantity columns get numeric
            // rendering and editing; a null value in row 0 falls back to String.
            if (getValueAt(0, c) == null) {
                return String.class;
            } else {
                return getValueAt(0, c).getClass();
            }
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            // Only the Cantidad column (index 3) can be edited; lot, expiry and stock are
            // read-only.
            if (col == 3) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void setValueAt(Object aValue, int row, int column) {
            // A null value from the editor is ignored and leaves the row unchanged.
            if (aValue == null) {
                return;
            }
            beanDatos bean = columns.get(row);
            // Commas are stripped before parsing, so the text "1,250.5" becomes 1250.5; text that
            // is not numeric throws NumberFormatException here.
            bean.setCantidad(Double.parseDouble(aValue.toString().replaceAll(",", "")));
            // Notifies the table so the edited cell is redrawn from the row's new value.
            fireTableCellUpdated(row, column);
        }

    };
    
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    
    private void loadLotes() {
        try {
            columns.clear();
            // Fills the combo box with the product's lots for this branch; the loop below skips
            // the item at index 0 and casts the rest to beanLotes.
            Gt.loadLotes(conn, beanMM.getIdProducto(), idSucursal, lotes, "");
            // Greedy fill in list order: each lot gets the smaller of what is still needed and its
            // stock. Example: 10 requested with stocks 4, 8, 5 gives 4, 6, 0.
            double cantidadRestante = beanMM.getUnidadesVendidas();
            for (int i = 1; i < lotes.getItemCount(); i++) {
                beanDatos bean = new beanDatos();
                bean.setLote(((beanLotes) lotes.getItemAt(i)).getLote());
                bean.setFechaVencimiento(((beanLotes) lotes.getItemAt(i)).getFechaVencimiento());
                
                double stock = ((beanLotes) lotes.getItemAt(i)).getExistencias();
                bean.setStock(stock);
                
                // Once the request is covered, later lots get 0. If total stock is short, the rest
                // is left unassigned: 10 requested with stocks 3 and 2 gives rows of 3 and 2.
                if (cantidadRestante > 0) {
                    double cantidadAsignada = Math.min(cantidadRestante, stock);
                    bean.setCantidad(cantidadAsignada);
                    cantidadRestante -= cantidadAsignada;
                } else {
                    bean.setCantidad(0.00d);
                }
                
                columns.add(bean);
            }

            // Replaces the empty model from initComponents only after all rows exist. An exception
            // in the loop skips this, so the table stays on that empty model.
            jTable1.setModel(dataModel);
            Gt.ajustarColumnasTablas(jTable1);
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        } catch (Exception e) {
            // Errors are only printed; the dialog still opens.
            System.out.println(e);
        }
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jTable1 = new javax.swing.JTable();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        txProduct = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        txCant = new javax.swing.JTextField();

        // The window's close button does nothing, so only Cancelar or Aceptar close the dialog.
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

        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13)); // NOI18N
        jLabel1.setText("Producto: ");

        txProduct.setEditable(false);
        txProduct.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13)); // NOI18N

        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13)); // NOI18N
        jLabel2.setText("Cantidad:");

        txCant.setEditable(false);
        txCant.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13)); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jButton2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton1, javax.swing.GroupLayout.PREFERRED_SIZE, 201, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txProduct, javax.swing.GroupLayout.PREFERRED_SIZE, 222, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel2)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txCant, javax.swing.GroupLayout.DEFAULT_SIZE, 49, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(txProduct, javax.swing.GroupLayout.PREFERRED_SIZE, 19, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2)
                    .addComponent(txCant, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 165, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jButton2, javax.swing.GroupLayout.DEFAULT_SIZE, 34, Short.MAX_VALUE)
                    .addComponent(jButton1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        // Closes without touching beanMM or the result list, so getCantidadValida stays false.
        dispose();
    }//GEN-LAST:event_jButton1ActionPerformed

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        // Commits any cell still being typed into the model through setValueAt. Without this, the
        // last edit would be missing from the checks below.
        if (jTable1.getCellEditor() != null) {
            jTable1.getCellEditor().stopCellEditing();
        }
        
        double cant = 0;
        
        // Each row is checked and its quantity summed. The first failing row shows a message and
        // returns, leaving the dialog open with nothing applied.
        for (beanDatos bean : columns) {
            if (bean.getCantidad() < 0) {
                Ap.getMensajeError("La cantidad para el lote " + bean.getLote() + " no puede ser menor que 0.");
                return;
            }
            if (bean.getStock() < bean.getCantidad()) {
                // Over-stock quantities are rejected only when the validarInventarioCambioSucursal
                // entry at the current branch's position in idCambioSucursal is "Si"; otherwise a
                // lot may be assigned more than its stock.
                if (FrameMain.validarInventarioCambioSucursal.get(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal)).equals("Si")) {
                    Ap.getMensajeError("No hay suficientes existencias del lote " + bean.getLote() + ".");
                    return;
                }
            }
            cant += bean.getCantidad();
        }
        
        // The total only has to reach 1; it does not have to match the originally requested units.
        // Rows of 0 and 0.5 are rejected; rows of 3 and 4 pass even if 10 were requested.
        if (cant < 1) {
            Ap.getMensajeError("La cantidad no puede ser menor que 1.");
            return;
        }
        
        // True until the first lot with a positive quantity is handled. That lot reuses the
        // caller's bean, and every later lot gets a clone.
        boolean sustituir = true;
        
        for (int i = 0; i < columns.size(); i++) {
            beanDatos bean = columns.get(i);
            if (bean.getCantidad() > 0) {
                if (sustituir) {
                    // Overwrites the caller's own bean. Gravada is quantity times sale price, so 3
                    // units at 2.50 give 7.50.
                    beanMM.setUnidadesVendidas(bean.getCantidad());
                    beanMM.setLote(bean.getLote());
                    beanMM.setFechaVencimiento(bean.getFechaVencimiento());
                    beanMM.setGravada(bean.getCantidad() * (beanMM.getPrecioVenta()));
                    productosAplicaNuevos.add(beanMM);
                    sustituir = false;
                } else { //Aqui se clona el bean y se agrega el producto a la lista
                    // The clone is taken after beanMM was rewritten, so any field not reset below
                    // carries the first lot's values.
                    beanFarOperacionesDetalle newbean = (beanFarOperacionesDetalle) beanMM.clone();
                    newbean.setUnidadesVendidas(bean.getCantidad());
                    newbean.setLote(bean.getLote());
                    newbean.setFechaVencimiento(bean.getFechaVencimiento());
                    newbean.setGravada(bean.cantidad * (newbean.getPrecioVenta()));
                    productosAplicaNuevos.add(newbean);
                }
            }
        }
        
        // Set last, so a caller that sees true also gets a fully built list.
        cantidadValida = true;
        
        Ap.GetMessage("Las cantidades elegidas se han procesado correctamente.", 3, "");
        
        dispose();
    }//GEN-LAST:event_jButton2ActionPerformed

    public Boolean getCantidadValida() {
        return cantidadValida;
    }

    /**
     * Returns the live list held by the dialog, not a copy.
     */
    public ArrayList<beanFarOperacionesDetalle> getProductosAplicaNuevos() {
        return productosAplicaNuevos;
    }
    
    /**
     * Row holder for one lot in the table. loadLotes always sets stock and cantidad, which the
     * accept handler unboxes in its comparisons.
     */
    private class beanDatos {

        private String lote;
        private String fechaVencimiento;
        private Double stock;
        private Double cantidad;

        public beanDatos() {
        }

        public String getLote() {
            return lote;
        }

        public void setLote(String lote) {
            this.lote = lote;
        }

        public String getFechaVencimiento() {
            return fechaVencimiento;
        }

        public void setFechaVencimiento(String fechaVencimiento) {
            this.fechaVencimiento = fechaVencimiento;
        }

        public Double getStock() {
            return stock;
        }

        public void setStock(Double stock) {
            this.stock = stock;
        }

        public Double getCantidad() {
            return cantidad;
        }

        public void setCantidad(Double cantidad) {
            this.cantidad = cantidad;
        }
    }
    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable jTable1;
    private javax.swing.JTextField txCant;
    private javax.swing.JTextField txProduct;
    // End of variables declaration//GEN-END:variables
}
