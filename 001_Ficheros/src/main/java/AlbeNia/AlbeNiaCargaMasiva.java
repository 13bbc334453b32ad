/*
 * Lists the purchase JSON files found in one folder in a table, and opens the chosen file as a new
 * purchase document. The constructor builds the window and then calls loadDocumentos. That method
 * parses each file whose name lacks PROCESADO into a beanDatos row kept in the shared columns
 * list, and then fireTableModel binds dataModel, which reads that list, to jTable1. A double
 * click, or the button in the last column, calls abrirDocumento. It maps the selected view row
 * back to its bean, asks for a warehouse or cost center, and passes the file's path to
 * DocumentoCompraNuevo.
 */
package AlbeNia;

import Compras.DocumentoCompraNuevo;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.ButtonEditor;
import Tools.GeneralTools;
import Tools.NumberRenderer;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.io.FileUtils;

/**
 * Utilidad para carga masiva de documentos en formato Json
 */
public class AlbeNiaCargaMasiva extends javax.swing.JFrame {

    /**
     * The constructor always overwrites this before loadDocumentos reads it.
     */
    private String ruta = "C:\\Users\\usuario\\Documents\\COMPRAS FEBRERO 2025";
    /**
     * Table rows, one per readable JSON file, in file iteration order. dataModel reads this list
     * directly, so after any change the table has to be refreshed, as loadDocumentos does through
     * fireTableModel.
     */
    private ArrayList<beanDatos> columns = new ArrayList<>();

    // <editor-fold defaultstate="collapsed" desc="DataModel">
    DefaultTableModel dataModel = new javax.swing.table.DefaultTableModel() {

        // The last column has an empty header and holds the open button.
        String colNames[] = {"Fecha", "Proveedor", "No.Documento", "Monto", ""};

        @Override
        public int getColumnCount() {
            return colNames.length;
        }

        @Override
        public int getRowCount() {
            return columns.size();
        }

        @Override
        public String getColumnName(int column) {
            return colNames[column];
        }

        @Override
        public Class getColumnClass(int c) {
            // The column type is taken from row 0; with no rows it is reported as Object. A null
            // in row 0 is reported as String.
            if (columns.isEmpty()) {
                return Object.class;
            }
            // The reported class lets the auto-created row sorter compare Monto as numbers when
            // row 0 holds a Double. A null amount in row 0 makes the whole column report String.
            return getValueAt(0, c) == null ? String.class : getValueAt(0, c).getClass();
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            // Only the button column is editable, which is what lets its ButtonEditor receive
            // clicks; the four data columns stay read-only.
            if (col == 4) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public Object getValueAt(final int row, final int column) {
            beanDatos bean = columns.get(row);
            switch (column) {
                case 0:
                    return bean.getFechaDocumento();
                case 1:
                    return bean.getNombreProveedor();
                case 2:
                    return bean.getNoDocumento();
                case 3:
                    return bean.getMonto();
                case 4:
                    // A new JButton is returned on every call and carries no state; clicks reach
                    // abrirDocumento through the ButtonEditor installed in fireTableModel.
                    return new JButton();
                default:
                    return new Object();
            }
        }

        @Override
        public void setValueAt(Object aValue, int row, int column) {
            // Nothing is written to the bean; listeners are only notified, so whatever the button
            // editor commits is discarded and the row keeps its file data.
            fireTableCellUpdated(row, column);
        }
    };
    private jsonReaderTools tools = new jsonReaderTools();
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private Connection conn;
    /**
     * Passed unchanged to every DocumentoCompraNuevo opened from this window.
     */
    private String granContribuyente;
    // </editor-fold>

    /**
     * Constructor de clase
     *
     * @param conn Conexion a BD
     * @param ruta Ruta si tiene una ruta configurada
     * @param granContribuyente Si la empresa cacarguista es gran contribuyente
     */
    public AlbeNiaCargaMasiva(Connection conn, String ruta, String granContribuyente) {
        this.ruta = ruta;
        this.conn = conn;
        this.granContribuyente = granContribuyente;
        // initComponents must run before loadDocumentos, because loadDocumentos ends in
        // fireTableModel, which configures the jTable1 created there.
        initComponents();
        loadDocumentos();
        Gt.centerFrame(this);
        this.setIconImage(Tools.GeneralTools.iconoWifin);
    }

    /**
     * Cargar todos los documentos encontrados en la ruta
     */
    public void loadDocumentos() {
        try {
            // Lists every file directly in the folder, without subfolders and with no extension
            // filter. If the folder cannot be listed, this throws before columns is cleared, so
            // the previous rows stay and only the error message is shown.
            Iterator it = FileUtils.iterateFiles(new File(ruta), null, false);
            columns.clear();
            String ilegibles = "";
            while (it.hasNext()) {
                File archivo = (File) it.next();
                // A file is skipped when its name contains PROCESADO; the check is case-sensitive.
                if (archivo.getName().indexOf("PROCESADO") < 0) {
                    // A file that fails to parse is left out and named in one message after the
                    // loop, which goes on with the remaining files.
                    try {
                        beanJsonDocumento json = tools.getBeanDte(archivo);
                        beanDatos bean = new beanDatos();
                        bean.setFechaDocumento(json.getFecha());
                        bean.setNoDocumento(json.getCodigoGeneracion());
                        bean.setNombreProveedor(json.getNombreProveedor());
                        bean.setMonto(json.getTotalConIva());
                        // The absolute path is kept so that abrirDocumento can reopen the same
                        // file later.
                        bean.setRuta(archivo.getAbsolutePath());
                        columns.add(bean);
                    } catch (Exception ex) {
                        ilegibles += "\n" + archivo.getName();
                    }
                }
            }
            // Runs even when no file was read, so a folder with no usable files shows an empty
            // table.
            fireTableModel();
            if (ilegibles.length() > 0) {
                Ap.getMensajeError("No se pudieron leer los archivos:" + ilegibles);
            }
        } catch (Exception e) {
            Ap.getMensajeError(e.toString());
        }
    }

    /**
     * Configurar modelo de datos
     */
    public void fireTableModel() {
        // Setting the model again on each reload, with autoCreateRowSorter on, gives the table a
        // fresh sorter. The view order can therefore differ from columns, and view indices must be
        // converted before indexing the list.
        jTable1.setModel(dataModel);
        jTable1.setAutoCreateRowSorter(true);
        Gt.ajustarColumnasTablas(jTable1);
        // These widths are applied after the general column adjustment, so they are the last
        // values set here for the date, provider and button columns.
        jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(100);
        jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(200);
        jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(25);
        jTable1.getColumn(jTable1.getColumnName(3)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
        jTable1.getColumn(jTable1.getColumnName(4)).setCellRenderer(Tools.ButtonEditor.getRenderer());

        // A new editor is installed on every reload; its action opens the document of the selected
        // row, the same as a double click.
        jTable1.getColumn(jTable1.getColumnName(4)).setCellEditor(new ButtonEditor() {

            @Override
            public void actionPerformed(ActionEvent e) {
                abrirDocumento();
            }
        });
        jTable1.setRowHeight(20);
        jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jTable1.clearSelection();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jTable1 = new javax.swing.JTable();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Carga Masiva de Json");

        // Placeholder model; fireTableModel replaces it with dataModel when the constructor loads
        // the documents.
        jTable1.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTable1MouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(jTable1);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 942, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 505, Short.MAX_VALUE)
                .addContainerGap())
        );
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jTable1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTable1MouseClicked
        // Only double clicks open a document; a single click just selects the row.
        if (evt.getClickCount() == 2) {
            abrirDocumento();
        }
    }//GEN-LAST:event_jTable1MouseClicked

    /**
     * Abrir documento json
     */
    public void abrirDocumento() {
        // A row must be selected. Its view index, which may be reordered by the sorter, is
        // converted to the model index so the bean matches the row the user sees.
        beanDatos bean = columns.get(jTable1.convertRowIndexToModel(jTable1.getSelectedRow()));
        CentroCostoElegir cce = new CentroCostoElegir(this, true, conn, FrameMain.IdSucursal, FrameMain.idUsuario);
        cce.setVisible(true);
        // The purchase goes ahead when at least one of warehouse or cost center was chosen; it
        // stops only when both are null.
        if (cce.getIdBodegaSeleccionada() == null && cce.getIdCentroCostoSeleccionado() == null) {
            Ap.getMensajeError("Bodega y/o centro de costo no seleccionado.");
            return;
        }
        DocumentoCompraNuevo doc = new DocumentoCompraNuevo(null, "", true, conn, FrameMain.IdSucursal, FrameMain.idUsuario, "", false, "", granContribuyente, null);
        doc.setJsonFileCompra(new File(bean.getRuta()));

        // The purchase window gets a reference back to this frame, along with the file set just
        // above by its stored path.
        doc.setParentCargaMasivaJson(this);
        try {
            // If loading the JSON fails, the message is shown, but the purchase window is still
            // made visible afterwards.
            doc.cargarJsonFile(cce);
        } catch (Exception ev) {
            Ap.getMensajeError(ev.getMessage());
            ev.printStackTrace();
        }
        doc.setVisible(true);
    }

    // <editor-fold defaultstate="collapsed" desc="Variables declaration - do not modify">//GEN-BEGIN:variables
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable jTable1;
    // End of variables declaration//GEN-END:variables

    private class beanDatos {

        private String fechaDocumento;
        private String nombreProveedor;
        private String noDocumento;
        /**
         * A Double, so the Monto column can sort and render as a number.
         */
        private Double monto;
        private String ruta;

        public String getFechaDocumento() {
            return fechaDocumento;
        }

        public void setFechaDocumento(String fechaDocumento) {
            this.fechaDocumento = fechaDocumento;
        }

        public String getNombreProveedor() {
            return nombreProveedor;
        }

        public void setNombreProveedor(String nombreProveedor) {
            this.nombreProveedor = nombreProveedor;
        }

        public String getNoDocumento() {
            return noDocumento;
        }

        public void setNoDocumento(String noDocumento) {
            this.noDocumento = noDocumento;
        }

        public Double getMonto() {
            return monto;
        }

        public void setMonto(Double monto) {
            this.monto = monto;
        }

        public String getRuta() {
            return ruta;
        }

        public void setRuta(String ruta) {
            this.ruta = ruta;
        }
    }
}
