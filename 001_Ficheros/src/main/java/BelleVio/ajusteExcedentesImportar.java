/*
 * Reads the first sheet of an .xls workbook and adds its rows as detail lines of an existing
 * operation. Picking a file fills in its path and a suggested row count. The start button checks
 * the count, the file and the warehouse, then runs cargarProductosExcel on its own thread with
 * both buttons disabled. Each row is checked against a product map loaded at the start of the load
 * and against available stock. Rows that pass are inserted, and rows that fail are written to the
 * Errores log. After the rows are read, the parent's table is reloaded, and the dialog closes only
 * when the log is empty.
 */
package BelleVio;

import Beans.beanFarOperacionesDetalle;
import Beans.beanFarProductos;
import Beans.beansSucursales;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import oracle.jdeveloper.layout.PaneConstraints;
import oracle.jdeveloper.layout.PaneLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * The connection, branch id and operation id come from the constructor. Every inserted row takes
 * idOperacion parsed as a long, so it has to hold digits.
 */
public class ajusteExcedentesImportar extends JDialog {

    private JTextArea jTextArea1 = new JTextArea();
    private JLabel jLabel1 = new JLabel();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JTextField archivo = new JTextField();
    private JButton jButton1 = new JButton();
    /**
     * Used only to fill the warehouse list. Inserted rows take their branch id from the selected
     * warehouse, not from this field.
     */
    private String IdSucursal = "";
    private Connection conn;
    private JButton jButton2 = new JButton();
    private JProgressBar jProgressBar1 = new JProgressBar();
    private JLabel jLabel2 = new JLabel();
    private JPanel jPanel2 = new JPanel();
    private PaneLayout paneLayout1 = new PaneLayout();
    /**
     * Number of data rows to read. It is pre-filled when a file is chosen but the user can edit
     * it, and it is parsed with Integer.parseInt wherever it is used.
     */
    private JTextField filas = new JTextField();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JScrollPane jScrollPane1 = new JScrollPane();
    /**
     * Each new message is put in front of the existing text, so the newest error shows first.
     */
    private JTextArea log = new JTextArea();
    private JLabel jLabel3 = new JLabel();
    /**
     * The start handler refuses index 0, and when rows are built every other item is cast to
     * beansSucursales.
     */
    private JComboBox bodega = new JComboBox<>();
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private String idOperacion;
    private ajusteExcedentes parent;
    /**
     * Keyed by product code as text, and filled through ajustesTools.loadProductos at the start of
     * each load. A row whose code is not a key here is logged and skipped.
     */
    Map<String, beanFarProductos> mapProductos = new HashMap<>();

    public ajusteExcedentesImportar(Connection conn,
                                         ajusteExcedentes parent,
                                         String IdSucursal,
                                         String idOperacion) {
        // Modal dialog owned by a new Frame rather than by parent, with an empty title until
        // jbInit sets one.
        super(new Frame(), "", true);
        try {
            this.conn = conn;
            this.IdSucursal = IdSucursal;
            this.idOperacion = idOperacion;
            this.parent = parent;
            jbInit();
            this.setResizable(false);
            Gt.loadBodegasPorSucursal(this.conn, this.IdSucursal, bodega,
                                      "- Elija una Bodega -", true);
            Gt.centerFrame(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {

        // With a null layout, each component added to the content pane is placed only by its
        // setBounds rectangle, while jPanel1 places its children through XYConstraints.
        getContentPane().setLayout(null);
        setSize(new Dimension(814, 425));
        setTitle("Importación de Productos");
        jTextArea1.setLineWrap(true);
        jTextArea1.setEditable(false);
        jTextArea1.setWrapStyleWord(true);
        jTextArea1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel1.setText("Archivo:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.setBounds(new Rectangle(330, 10, 470, 95));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        archivo.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        archivo.setEditable(false);
        jButton1.setText("jButton1");
        jButton1.addActionListener(new ActionListener() {
                                       public void actionPerformed(ActionEvent e) {
                                           jButton1_actionPerformed(e);
                                       }
                                   });
        jButton2.setText("Iniciar Carga");
        jButton2.setBounds(new Rectangle(330, 110, 470, 35));
        jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.addActionListener(new ActionListener() {
                                       public void actionPerformed(ActionEvent e) {
                                           jButton2_actionPerformed(e);
                                       }
                                   });
        jProgressBar1.setBounds(new Rectangle(330, 150, 470, 35));
        jProgressBar1.setStringPainted(true);
        jProgressBar1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.add(bodega, new XYConstraints(103, 33, 350, 20));
        jPanel1.add(jLabel3, new XYConstraints(3, 38, 60, 15));
        jPanel1.add(filas, new XYConstraints(103, 8, 75, 20));
        jPanel1.add(jLabel2, new XYConstraints(3, 13, 95, 15));
        jPanel1.add(jButton1, new XYConstraints(433, 58, 20, 20));
        jPanel1.add(archivo, new XYConstraints(103, 58, 325, 20));
        jPanel1.add(jLabel1, new XYConstraints(3, 63, 60, 15));
        // The bar uses the selection colour of a throwaway JTable so it matches table
        // highlighting.
        jProgressBar1.setForeground(new JTable().getSelectionBackground());
        jLabel2.setText("Filas a Cargar:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel2.setBounds(new Rectangle(5, 10, 320, 380));
        jPanel2.setLayout(paneLayout1);
        filas.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jTabbedPane1.setBounds(new Rectangle(330, 190, 470, 200));
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        log.setWrapStyleWord(true);
        log.setLineWrap(true);
        log.setEditable(false);
        jLabel3.setText("Bodega:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel2.add(jTextArea1, new PaneConstraints("jTextArea1", "jTextArea1",
                                                    "Root", 1.0F));
        jScrollPane1.getViewport().add(log, null);
        jTabbedPane1.addTab("Errores", jScrollPane1);
        getContentPane().add(jTabbedPane1, null);
        getContentPane().add(jPanel2, null);
        getContentPane().add(jProgressBar1, null);
        getContentPane().add(jButton2, null);
        getContentPane().add(jPanel1, null);
        // Fixed help text: column A code, B quantity, C optional lot, D optional expiry, with row
        // 1 as the header.
        jTextArea1.setText("Orden de Columnas del Archivo a Cargar:\nColumna A. Codigo del Producto\nColumna B. Cantidad\nColumna C. Lote (No Obligatorio)\nColumns D. Fecha Vencimiento (No Obligatorio)\nLa primer fila esta dedicada a los encabezados." +
                           "Filas a Cargar: Son las filas que el sistema leera del excel que usted desea cargar. ejemplo: si digita 10 leerea de la fila 1 a la 10 del excel.");
        jTextArea1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    }

    /**
     * Runs on an iniciarCarga thread. It validates and inserts each row on its own, so one bad row
     * only logs, except for the hard errors below, which stop the loop through the catch.
     */
    public void cargarProductosExcel() {
        beanFarProductos producto;
        beanFarOperacionesDetalle bean = new beanFarOperacionesDetalle();
        jProgressBar1.setMinimum(0);
        // With filas = 10 the bar spans 0 to 10.
        jProgressBar1.setMaximum(Integer.parseInt(filas.getText()));
        // The log holds this load's errors alone, so a clean load after a failed one closes the
        // dialog.
        log.setText("");
        FileInputStream fis = null;
        // Products are loaded before the file is opened, so lookups reflect the database as it was
        // when this load began. Gt.IVA is passed through unchanged.
        ajustesTools.loadProductos(conn, mapProductos, Gt.IVA);
        try {
            fis = new FileInputStream(archivo.getText());
            POIFSFileSystem poiStream = new POIFSFileSystem(fis);
            HSSFWorkbook wb = new HSSFWorkbook(poiStream);
            HSSFSheet sheet = wb.getSheetAt(0);
            sheet.getPhysicalNumberOfRows();
            HSSFRow row = null;
            row = sheet.getRow(0);
            // Sheet row 0 is the header, so i runs from 1 to filas inclusive. With filas = 10,
            // sheet rows 1 to 10 are read and reported as spreadsheet rows 2 to 11, because
            // messages print i + 1.
            for (int i = 1;
                 i < Integer.parseInt(filas.getText()) + 1; i++) {
                // A fresh bean per row keeps values from a previous row out of this one.
                bean = new beanFarOperacionesDetalle();
                row = sheet.getRow(i);
                // A missing row, code or quantity aborts the whole load at that row. Rows already
                // inserted earlier in the loop are kept.
                if (row == null) {
                    throw new Exception("Error Fila " + (i + 1) + ": La fila esta vacia ");
                }
                if (row.getCell(0) == null) {
                    throw new Exception("Error Fila " + (i + 1) +
                                        ": El codigo del producto no puede ser vacio ");
                }
                if (row.getCell(1) == null) {
                    throw new Exception("Error Fila " + (i + 1) +
                                        ": La cantidad del producto no puede ser vacio ");
                }
                // A numeric code such as 12345.0 goes through long to become "12345", matching the
                // text keys of mapProductos. A text code is used as typed.
                if (row.getCell(0).getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                    bean.setIdProducto(new Double(row.getCell(0).getNumericCellValue()).longValue() + "");
                } else {
                    bean.setIdProducto(row.getCell(0).getRichStringCellValue().toString());
                }
                System.out.println("fila:"+ bean.getIdProducto());
                producto = mapProductos.get(bean.getIdProducto());
                // Parsed on every row, so an id that is not a number stops the load at the first
                // row.
                bean.setIdOperacion(Long.parseLong(idOperacion));
                bean.setPrecioVenta(0.0);
                // contador records the sheet row index i.
                bean.setContador(i);
                // The quantity must be a numeric cell. Reading a text cell this way throws in POI,
                // which ends the load in the catch below.
                bean.setUnidadesVendidas(row.getCell(1).getNumericCellValue());
                bean.setIdSucursal(((beansSucursales)bodega.getSelectedItem()).getId());
                bean.setDescuento(0.0);
                bean.setGravada(0.0);
                bean.setExenta(0.0);
                bean.setNoSujeta(0.0);
                // An unknown product gets an empty description. It is then logged and never
                // inserted.
                bean.setDescripcion(producto == null ? "" : producto.getNombreProducto());
                if (row.getCell(2) == null) {
                    bean.setLote("");
                } else {
                    // Forcing the cell to string type lets a lot typed as a number be read as text
                    // instead of failing in getStringCellValue.
                    row.getCell(2).setCellType(HSSFCell.CELL_TYPE_STRING);
                    bean.setLote(row.getCell(2).getStringCellValue());
                }
                // A blank cell, or an expiry typed as text, leaves the expiry empty.
                if (row.getCell(3) == null || row.getCell(3).getCellType() == HSSFCell.CELL_TYPE_BLANK ||
                    row.getCell(3).getCellType() == HSSFCell.CELL_TYPE_STRING) {
                    bean.setFechaVencimiento("");
                } else {
                    // A numeric expiry without a date format, for example a plain 45000, also
                    // leaves the expiry empty.
                    row.getCell(3).setCellType(HSSFCell.CELL_TYPE_NUMERIC);
                    bean.setFechaVencimiento(HSSFDateUtil.isCellDateFormatted(row.getCell(3)) ?
                                                   GeneralTools.convertDateToString(row.getCell(3).getDateCellValue()) :
                                                   "");
                }
                // Every imported line uses presentation 1.
                bean.setPresentacion(1);
                // A row can end in one of four ways: unknown product, a type 1 product missing its
                // lot or expiry, too little stock, or an insert.
                if (producto == null) {
                    log.setText("Error Fila " + (i + 1) + ": El producto " +
                                bean.getIdProducto() +
                                " no existen en la base de datos.\n" + log.getText());
                } else if (producto.getIdTipoProducto() == 1 && ("".equals(bean.getLote()) || "".equals(bean.getFechaVencimiento()))) {
                    log.setText("Error Fila " + (i + 1) + ": El producto " +
                                bean.getIdProducto() +
                                " no tiene lote ni fecha de vencimiento..\n" + log.getText());
                } else {
                    // Existencia starts as "0". For type 1 its text is set from the stock query
                    // for that lot and expiry; otherwise it is handed to Gt.loadStock, and
                    // whatever text it holds afterwards is used as the available stock.
                    JTextField Existencia = new JTextField("0");
                    if(producto.getIdTipoProducto() == 1){
                        Existencia.setText(Double.toString(Gt.getStockLoteFechaVencimiento(conn, bean.getIdProducto(), bean.getIdSucursal(), bean.getLote(), bean.getFechaVencimiento()).doubleValue()));
                    }else{
                        Gt.loadStock(conn,
                                     bean.getIdProducto(), bean.getIdSucursal(), 
                                     bean.getLote(), Existencia, new JTextField(), new JTextField());
                    }
                    
                    // The comparison is strict, so a quantity equal to stock is accepted. With 5
                    // available, a quantity of 5 is inserted and 6 is logged.
                    if (bean.getUnidadesVendidas() >
                        GeneralTools.stringToDouble(Existencia)) {
                        log.setText("Error Fila " + (i + 1) + ": El producto " +
                                    bean.getIdProducto() + " no tiene existencias (Disponibles="+GeneralTools.stringToDouble(Existencia)+")\n" +
                                    log.getText());
                    } else {
                        // Each row is inserted as soon as it passes, with no batching. Inserted
                        // rows stay even if a later row is logged or aborts the load.
                        Gt.insertarDetalleFactura(conn, bean);
                    }
                }
                jProgressBar1.setValue(i + 1);
            }
            if (log.getText().length() ==
                0) { // sin errores registrados se cierra el dialogo
                dispose();
            }
            // Reached even when errors were logged, so the parent shows whatever rows were
            // inserted.
            parent.LoadTable();
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        } finally {
            // The stream is closed whether the load finished or was aborted.
            try {
                if (fis != null)
                    fis.close();
            } catch (Exception e) {
                Ap.GetMessage(e.toString(), 1, "");
            }
        }
    }

    /**
     * Browse handler: stores the chosen path and opens the workbook only to suggest a row count
     * for filas.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        try {
            FileFilter filter = new FileNameExtensionFilter("Excel", "xls");
            JFileChooser fileChooser = new JFileChooser();
            fileChooser.addChoosableFileFilter(filter);
            fileChooser.setFileFilter(filter);
            // Cancelling the chooser leaves the earlier path and count untouched.
            if (fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
            File f = fileChooser.getSelectedFile();
            if (f == null) {
                return;
            }
            archivo.setText(f.getAbsolutePath());
            FileInputStream fis = new FileInputStream(archivo.getText());
            POIFSFileSystem poiStream = new POIFSFileSystem(fis);
            HSSFWorkbook wb = new HSSFWorkbook(poiStream);
            HSSFSheet sheet = wb.getSheetAt(0);
            // Physical rows minus the header row. For a header plus 20 data rows this gives 20.
            // Fully absent rows are not counted, so a sheet with gaps suggests fewer rows than its
            // last row index.
            filas.setText(Long.toString(sheet.getPhysicalNumberOfRows() - 1));
            fis.close();
        } catch (Exception e1) {
            Ap.GetMessage(e1.toString(), 1, "");
        }
    }

    /**
     * Checks run in order: a numeric row count, then a chosen file, then a real warehouse. The
     * first failure shows a message and stops.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        if (!Gt.IsNumber(filas.getText())) {
            Ap.GetMessage("La cantidad de filas a cargar no es valida.", 1,
                          "");
            return;
        }
        if (archivo.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar el archivo.", 1, "");
            return;
        }
        if (bodega.getSelectedIndex()==0) {
            Ap.GetMessage("Debe de seleccionar la bodega.", 1, "");
            return;
        }
        // The load runs off the event thread, so this click handler returns at once.
        iniciarCarga ic = new iniciarCarga();
        ic.start();
    }
    
    /**
     * Both buttons stay disabled while cargarProductosExcel runs, which keeps a second browse or
     * load from starting alongside it. They are enabled again once it returns.
     */
    public class iniciarCarga extends Thread {

        public void run() {
            jButton2.setEnabled(false);
            jButton1.setEnabled(false);
            cargarProductosExcel();
            jButton2.setEnabled(true);
            jButton1.setEnabled(true);
        }
    }
}
