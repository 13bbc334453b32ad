/*
 * Lists the files directly inside one folder as rows of a Swing table and lets the user open a
 * listed row in the IvaComprasNuevo entry form. loadDocumentos parses each file through
 * jsonReaderTools.getBeanDte into a private beanDatos row kept in the columns list, and dataModel
 * reads its row count and cell values straight from that list. fireTableModel then attaches the
 * model, sorter, renderers and button editor, so it needs jTable1 to exist already. A double-click
 * on a row, or the button in the last column, calls abrirDocumento, which maps the view row back
 * to the list through the sorter.
 */
package JalteLin;

import Farmacias.FrameMain;

import Iva.IvaComprasNuevo;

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

public class AlbeNiaCargaMasiva extends javax.swing.JFrame {

    /**
     * The constructor overwrites this value before loadDocumentos reads it.
     */
    private String ruta = "C:\\Users\\usuario\\Documents\\COMPRAS FEBRERO 2025";
    /**
     * Rows in model order; dataModel, loadDocumentos and abrirDocumento all index into this same
     * list, and each load clears and refills it.
     */
    private ArrayList<beanDatos> columns = new ArrayList<beanDatos>();
    /**
     * The DefaultTableModel's own storage is not used: row count and cell values are read live
     * from columns on every call.
     */
    DefaultTableModel dataModel
            = new DefaultTableModel() {

        // Five headers; the last one is blank and belongs to the button column, which
        // fireTableModel still finds by that empty name.
        String[] colNames = {
            "Fecha", "Proveedor", "No.Documento", "Monto", "",

        };

        @Override
        public int getColumnCount() {
            return colNames.length;
        }

        @Override
        public int getRowCount() {
            return columns.size();
        }

        // Indexes colNames directly, so any column index above 4 throws
        // ArrayIndexOutOfBoundsException.
        public String getColumnName(int column) {
            return colNames[column];
        }

        @Override
        public Class getColumnClass(int c) {
            // The type of every column is taken from row 0, so the first row decides the class
            // used to render all rows; with no rows it is reported as Object.
            if (columns.isEmpty()) {
                return Object.class;
            }
            return getValueAt(0, c) == null ? String.class : getValueAt(0, c).getClass();
        }

        // Only the button column is editable, which is what lets the ButtonEditor receive clicks;
        // the four data columns stay read-only.
        public boolean isCellEditable(int row, int col) {
            switch (col) {
                case 4:
                    return true;
                default:
                    return false;
            }
        }

        // Column 4 yields a new JButton on each call, so getColumnClass reports JButton for it;
        // indexes outside 0 to 4 get a plain Object.
        public Object getValueAt(int row, int column) {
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
                    return new JButton();
                default:
                    return new Object();
            }
        }

        // Nothing is stored: the call only fires an update event, so an edit passed back by the
        // button editor leaves the row bean unchanged.
        public void setValueAt(Object aValue, int row, int column) {
            fireTableCellUpdated(row, column);
        }
    };
    private jsonReaderTools tools = new jsonReaderTools();
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private Connection conn;
    /**
     * Kept only to pass on to each IvaComprasNuevo form opened from a row.
     */
    private String granContribuyente;

    /**
     * The fields are assigned before initComponents and loadDocumentos because loading reads ruta
     * and fireTableModel needs the jTable1 built by initComponents.
     */
    public AlbeNiaCargaMasiva(Connection conn, String ruta, String granContribuyente) {
        this.ruta = ruta;
        this.conn = conn;
        this.granContribuyente = granContribuyente;
        initComponents();
        loadDocumentos();
        Gt.centerFrame(this);
        this.setIconImage(GeneralTools.iconoAcowin);
    }

    public void loadDocumentos() {
        try {
            // A null extension array with recursive false yields every file directly in the
            // folder, whatever its extension, and skips subfolders; a missing folder throws here,
            // so the outer catch reports it and the list is left untouched.
            Iterator it = FileUtils.iterateFiles(new File(ruta), null, false);
            this.columns.clear();
            String ilegibles = "";
            while (it.hasNext()) {
                File archivo = (File) it.next();
                // The check is case-sensitive and matches "PROCESADO" anywhere in the name, so
                // such files never become rows.
                if (archivo.getName().indexOf("PROCESADO") < 0) {
                    // A file that fails to parse is left out and named in one message after the
                    // loop, which goes on with the remaining files.
                    try {
                        beanJsonDocumento json = tools.getBeanDte(archivo);
                        beanDatos bean = new beanDatos();
                        bean.setFechaDocumento(json.getFecha());
                        // The No.Documento column shows the codigoGeneracion value, and the Monto
                        // column below gets totalConIva.
                        bean.setNoDocumento(json.getCodigoGeneracion());
                        bean.setNombreProveedor(json.getNombreEmisor());
                        bean.setMonto(json.getTotalConIva());
                        // The absolute path is kept so abrirDocumento can reopen the same file
                        // later.
                        bean.setRuta(archivo.getAbsolutePath());
                        this.columns.add(bean);
                    } catch (Exception ex) {
                        ilegibles += "\n" + archivo.getName();
                    }
                }
            }
            // Runs even when every file failed, so the table then shows zero rows before the error
            // message lists the unreadable names.
            fireTableModel();
            if (ilegibles.length() > 0) {
                Ap.getMensajeError("No se pudieron leer los archivos:" + ilegibles);
            }
        } catch (Exception e) {
            Ap.getMensajeError(e.toString());
        }
    }

    /**
     * Turning on the row sorter means view rows can differ from list positions, which is why
     * abrirDocumento converts the selected index. Columns are looked up by their header text, so
     * renaming a header in colNames has to match these lookups.
     */
    public void fireTableModel() {
        jTable1.setModel(dataModel);
        jTable1.setAutoCreateRowSorter(true);
        Gt.ajustarColumnasTablas(jTable1);
        jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(100);
        jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(200);
        jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(25);
        jTable1.getColumn(jTable1.getColumnName(3)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
        jTable1.getColumn(jTable1.getColumnName(4)).setCellRenderer(ButtonEditor.getRenderer());
        // Each call installs a new editor whose click opens the currently selected row, so the
        // click has to select the row first.
        jTable1.getColumn(jTable1.getColumnName(4)).setCellEditor(new ButtonEditor() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                abrirDocumento();
            }
        });
        jTable1.setRowHeight(20);
        jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13)); // NOI18N
        // Leaves no row preselected after a reload.
        jTable1.clearSelection();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jTable1 = new javax.swing.JTable();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Carga Masiva de Json");

        // Placeholder model; fireTableModel replaces it unless loading fails before that call.
        jTable1.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null}
                },
                new String[]{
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
    }

    private void jTable1MouseClicked(java.awt.event.MouseEvent evt) {
        // Only a click count of exactly 2 opens the document; a third rapid click reports 3 and is
        // ignored.
        if (evt.getClickCount() == 2) {
            abrirDocumento();
        }
    }

    /**
     * Needs a selected row, since getSelectedRow returns -1 when there is none. The entry form
     * gets a null parent and an empty string argument, and is filled from the row's file.
     */
    public void abrirDocumento() {
        beanDatos bean = columns.get(jTable1.convertRowIndexToModel(jTable1.getSelectedRow()));
        // Each call builds a new form, with user and company taken from the static fields of
        // FrameMain; this frame keeps no reference to it.
        new IvaComprasNuevo(null, conn, FrameMain.IdUsuario, FrameMain.IdEmpresa, "", granContribuyente).cargarJson(new File(bean.getRuta()));
    }

    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable jTable1;

    /**
     * One table row: the four shown values plus the file path used to reopen the document.
     */
    private class beanDatos {

        private String fechaDocumento;
        private String nombreProveedor;
        private String noDocumento;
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
