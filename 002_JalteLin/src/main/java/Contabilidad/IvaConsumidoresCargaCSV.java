/*
 * Loads a consumers' sales book from a semicolon-separated file into aco_libros_iva in two steps.
 * leerArchivo parses every line after the header into a beanEncabezado and adds it to the columns
 * list, which the table model reads directly, and each problem found is written into the line's
 * error text. cargar then inserts, inside one transaction, each line whose error is empty and
 * which ComprobarExistePartida does not report. Each read clears the list, so cargar always works
 * on the result of the latest read. The Plantilla button writes an empty template with the CAMPOS
 * header.
 */
package Contabilidad;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.Iva_Csv_Tools;
import Tools.NumberRenderer;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

import org.apache.commons.io.FileUtils;

/**
 * Loads the consumers' IVA book (ventas a consumidor final) from a CSV file written on the template
 * this screen generates: each line is checked (branch of the company, dates, document type, cost
 * centre, amounts) and the lines without errors are added to the book.
 */
public class IvaConsumidoresCargaCSV extends JFrame {

    /** The template's columns, in the order the file's lines carry them. */
    public static final String[] CAMPOS = { "SUCURSAL", "FECHA", "FECHA_CONTABLE", "TIPO_DOCUMENTO", "DEL_NUMERO", "AL_NUMERO",
                                            "NOMBRE", "CAJA", "CENTRO_COSTO", "EXENTAS", "GRAVADAS", "NO_SUJETAS", "PROPINA",
                                            "SERIE", "RESOLUCION" };
    /**
     * Also passed to String.split as a regex; ";" has no special meaning there, so it splits
     * literally.
     */
    private static final String SEPARADOR = ";";

    /** One line of the file, as it is loaded, and what is wrong with it ("" when nothing). */
    public static class beanEncabezado {
        /**
         * error gathers every message for the line; cargar only inserts lines where it is still
         * "".
         */
        public String idSucursal, fecha, fechaContable, idTipoDocumento, iniciales, delNumero, alNumero, nombre, caja,
                      idCentroCosto, serie, resolucion, error = "";
        public double exentas, gravadas, noSujetas, propina;
    }

    /**
     * The rows of the latest read, in file order; after it changes, fireTableDataChanged must be
     * called so the table shows it.
     */
    private ArrayList<beanEncabezado> columns = new ArrayList<beanEncabezado>();
    private Connection conn;
    private String idUsuario;
    private Iva_Csv_Tools tools = new Iva_Csv_Tools();
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();

    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JTextField archivo = new JTextField();
    private JButton jButton1 = new JButton();
    private JButton jButton2 = new JButton();
    private JButton jButton3 = new JButton();
    private JButton jButton4 = new JButton();
    private JTable jTable1 = new JTable();
    private Icon ok = new ImageIcon(getClass().getResource("/Contabilidad/Imagenes/check2.png"));
    private Icon importar = new ImageIcon(getClass().getResource("/Contabilidad/Imagenes/import2.png"));
    private Icon plantilla = new ImageIcon(getClass().getResource("/Contabilidad/Imagenes/add2.png"));

    /**
     * Columns 0 to 9 map to the values array in getValueAt, so nombres and that array must keep
     * the same order; "Tipo" shows the document initials, not the resolved id.
     */
    private AbstractTableModel dataModel = new AbstractTableModel() {
        String[] nombres = { "Sucursal", "Fecha", "Tipo", "Del", "Al", "Caja", "Exentas", "Gravadas", "No Sujetas", "Error" };

        public int getColumnCount() {
            return nombres.length;
        }

        public int getRowCount() {
            return columns.size();
        }

        public String getColumnName(int column) {
            return nombres[column];
        }

        public Class getColumnClass(int c) {
            // Columns 6 to 8 (Exentas, Gravadas, No Sujetas) are declared Double so the currency
            // renderer set in leerArchivo applies to them.
            return c >= 6 && c <= 8 ? Double.class : String.class;
        }

        public Object getValueAt(int row, int col) {
            beanEncabezado b = columns.get(row);
            Object[] valores = { b.idSucursal, b.fecha, b.iniciales, b.delNumero, b.alNumero, b.caja, b.exentas, b.gravadas,
                                 b.noSujetas, b.error };
            return valores[col];
        }
    };

    public IvaConsumidoresCargaCSV(Connection conn, String idUsuario) {
        this.conn = conn;
        this.idUsuario = idUsuario;
        jbInit();
        Gt.centerFrame(this);
        setIconImage(GeneralTools.iconoAcowin);
    }

    private void jbInit() {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(900, 520));
        this.setTitle("Carga de Libro de Consumidores (CSV) - " + FrameMain.nombreEmpresa.getText());
        Font tahoma = new Font("Tahoma", Font.PLAIN, 13);
        jPanel1.setBounds(new Rectangle(10, 5, 865, 35));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jLabel1.setText("Archivo:");
        jLabel1.setFont(tahoma);
        archivo.setFont(tahoma);
        archivo.setEditable(false);
        jButton1.setText("...");
        // Picking a file reads it straight away; cancelling leaves the path and the rows as they
        // were.
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser fc = new JFileChooser();
                if (fc.showOpenDialog(IvaConsumidoresCargaCSV.this) == JFileChooser.APPROVE_OPTION) {
                    archivo.setText(fc.getSelectedFile().getAbsolutePath());
                    leerArchivo();
                }
            }
        });
        jPanel1.add(jLabel1, new XYConstraints(8, 8, 60, 15));
        jPanel1.add(archivo, new XYConstraints(68, 3, 740, 20));
        jPanel1.add(jButton1, new XYConstraints(813, 3, 40, 20));
        jTable1.setModel(dataModel);
        jTable1.setFont(tahoma);
        jTable1.setRowHeight(20);
        JScrollPane jScrollPane1 = new JScrollPane(jTable1);
        jScrollPane1.setBounds(new Rectangle(10, 45, 865, 360));
        boton(jButton2, "Plantilla", plantilla, 10);
        boton(jButton3, "Leer", importar, 120);
        boton(jButton4, "Cargar", ok, 230);
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The path shown to the user comes from the tools constant, not from the arguments
                // passed here.
                tools.generarPlantillaIva("1", "PlantillaConsumidores", true, SEPARADOR, CAMPOS);
                Ap.GetMessage("Plantilla generada en " + new File(tools.DIRECCION_ARCHIVO_PLANTILLA_CONSUMIDORES).getAbsolutePath(), 1, "");
            }
        });
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                leerArchivo();
            }
        });
        jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cargar();
            }
        });
        this.getContentPane().add(jPanel1, null);
        this.getContentPane().add(jScrollPane1, null);
        this.getContentPane().add(jButton2, null);
        this.getContentPane().add(jButton3, null);
        this.getContentPane().add(jButton4, null);
    }

    private void boton(JButton b, String texto, Icon icono, int x) {
        b.setText(texto);
        b.setFont(new Font("Tahoma", Font.PLAIN, 13));
        b.setIcon(icono);
        b.setMargin(new Insets(2, 2, 2, 2));
        b.setBounds(new Rectangle(x, 410, 100, 55));
        b.setHorizontalTextPosition(SwingConstants.CENTER);
        b.setVerticalTextPosition(SwingConstants.BOTTOM);
    }

    /** Reads the file's lines after the header; each one is checked as it is read. */
    private void leerArchivo() {
        // Cleared first, so an empty path leaves an empty table and cargar reports that there is
        // nothing to load.
        columns.clear();
        if (archivo.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar el archivo.", 1, "");
            return;
        }
        try {
            Map<String, String> sucursales = tools.cargarSucursales(conn, FrameMain.IdEmpresa);
            Map<String, String> tipos = tools.cargarTipoDocumentos(conn, "V");
            List<String> lineas = FileUtils.readLines(new File(archivo.getText()), StandardCharsets.UTF_8);
            // Starts at 1 to skip the header line; the line numbers in the messages are i + 1, the
            // 1-based line number in the file.
            for (int i = 1; i < lineas.size(); i++) {
                if (lineas.get(i).trim().length() == 0) {
                    continue;
                }
                // split drops trailing empty strings, so "a;b;" gives two parts; appending "; "
                // keeps them. A line of 15 fields with an empty last field gives 16 parts, so the
                // check below passes.
                String[] v = (lineas.get(i) + SEPARADOR + " ").split(SEPARADOR);
                beanEncabezado b = new beanEncabezado();
                // Such a line is kept with every field null, so the user sees which line is short,
                // and cargar skips it because its error is not empty.
                if (v.length < CAMPOS.length) {
                    b.error = "La linea " + (i + 1) + " no tiene " + CAMPOS.length + " columnas.";
                    columns.add(b);
                    continue;
                }
                b.idSucursal = v[0].trim();
                b.fecha = fecha(v[1], b, "fecha");
                b.fechaContable = fecha(v[2], b, "fecha contable");
                b.iniciales = v[3].trim();
                // Initials that are not among the sale ("V") document types give null, which is
                // reported below.
                b.idTipoDocumento = tipos.get(b.iniciales);
                b.delNumero = tools.validarNombre(v[4].trim());
                b.alNumero = tools.validarNombre(v[5].trim());
                b.nombre = v[6].trim();
                b.caja = tools.validarCaja(v[7].trim());
                // An empty cost centre is allowed and stored as null; a lookup that returns "" is
                // reported as invalid below.
                b.idCentroCosto = v[8].trim().length() == 0 ? null : tools.obtenerCentroCosto(conn, v[8].trim());
                // If a value cannot be parsed as a number, the exception ends the whole read;
                // lines added before it stay in the table.
                b.exentas = Double.parseDouble(tools.validarMontos(v[9].trim()));
                b.gravadas = Double.parseDouble(tools.validarMontos(v[10].trim()));
                b.noSujetas = Double.parseDouble(tools.validarMontos(v[11].trim()));
                b.propina = Double.parseDouble(tools.validarMontos(v[12].trim()));
                b.serie = tools.validarSerie(v[13].trim());
                b.resolucion = v[14].trim();
                // The checks are added one after another, so one line can list several problems.
                if (!sucursales.containsKey(b.idSucursal)) {
                    b.error += "Sucursal no valida. ";
                }
                if (b.idTipoDocumento == null) {
                    b.error += "Tipo de documento no valido. ";
                }
                if (b.caja == null) {
                    b.error += "Caja no valida. ";
                }
                if ("".equals(b.idCentroCosto)) {
                    b.error += "Centro de costo no valido. ";
                }
                columns.add(b);
            }
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
        dataModel.fireTableDataChanged();
        // Widths and renderers are set again after each read, on the same column model.
        jTable1.getColumnModel().getColumn(9).setPreferredWidth(250);
        for (int c = 6; c <= 8; c++) {
            jTable1.getColumnModel().getColumn(c).setCellRenderer(NumberRenderer.getCurrencyRenderer());
        }
    }

    /** A dd/MM/yyyy date as yyyy/MM/dd; an invalid one is told in the line's error. */
    private String fecha(String valor, beanEncabezado b, String nombre) {
        // The p.length check stops p[2] from going out of range; the parts are reversed, so
        // day/month/year becomes year/month/day.
        String[] p = valor.trim().split("/");
        if (!Gt.esFechaValida(valor.trim(), "dd/MM/yyyy") || p.length != 3) {
            b.error += "La " + nombre + " no es valida. ";
            return null;
        }
        return p[2] + "/" + p[1] + "/" + p[0];
    }

    /** Adds the lines without errors to the consumers' book (ID_TIPO_LIBRO 1). */
    private void cargar() {
        if (columns.isEmpty()) {
            Ap.GetMessage("No hay lineas que cargar.", 1, "");
            return;
        }
        // Used only when aco_porcentajes_iva has no row with ID_IVA 1.
        double iva = 0.13;
        int cargadas = 0;
        try {
            java.sql.Statement st = conn.createStatement();
            java.sql.ResultSet rs = st.executeQuery("SELECT PORCENTAJE_IVA FROM aco_porcentajes_iva WHERE ID_IVA = 1");
            if (rs.next()) {
                iva = rs.getDouble(1);
            }
            rs.close();
            st.close();
            // The rate is read before the transaction begins; every insert below is committed or
            // rolled back together.
            GeneralTools.START_TRANSACTION();
            PreparedStatement stmt = conn.prepareStatement(
                "INSERT INTO aco_libros_iva (ID_IVA, ID_EMPRESA, ID_TIPO_LIBRO, ID_SUCURSAL, ID_TIPO_DOCUMENTO, FECHA_DOCUMENTO, " +
                "FECHA_CONTABLE, DEL_NUMERO, AL_NUMERO, NOMBRE, CAJA, ID_CENTRO_COSTO, EXENTAS, GRAVADAS, NO_SUJETAS, IVA, PROPINA, " +
                "TOTAL, SERIE, RESOLUCION, ID_USUARIO) VALUES (?,?,1,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            for (beanEncabezado b : columns) {
                // Lines with errors, and lines that ComprobarExistePartida reports as already
                // present, are skipped and not counted.
                if (!b.error.equals("") || tools.ComprobarExistePartida(conn, b, FrameMain.IdEmpresa)) {
                    continue;
                }
                // The order matches the 20 placeholders, since ID_TIPO_LIBRO is the literal 1. IVA
                // is taken out of gravadas as an amount that already includes it, rounded to
                // cents: gravadas 113 at 0.13 gives 113 / 1.13 = 100, times 0.13 = 13.0, so 13.00.
                // TOTAL leaves out propina. LoadMaxIva is called once for each line.
                Object[] valores = { tools.LoadMaxIva(conn), FrameMain.IdEmpresa, b.idSucursal, b.idTipoDocumento, b.fecha,
                                     b.fechaContable, b.delNumero, b.alNumero, b.nombre, b.caja, b.idCentroCosto, b.exentas,
                                     b.gravadas, b.noSujetas, Math.round(b.gravadas / (1 + iva) * iva * 100) / 100.0,
                                     b.propina, b.exentas + b.gravadas + b.noSujetas, b.serie, b.resolucion, idUsuario };
                for (int i = 0; i < valores.length; i++) {
                    // JDBC parameters are 1-based, hence i + 1.
                    stmt.setObject(i + 1, valores[i]);
                }
                stmt.executeUpdate();
                cargadas++;
            }
            stmt.close();
            GeneralTools.COMMIT();
            Ap.GetMessage("Se cargaron " + cargadas + " documentos.", 1, "");
        } catch (Exception e) {
            // Any failure, including one in the rate query, undoes every insert from this run, and
            // the count message is not shown.
            GeneralTools.ROLLBACK();
            Ap.GetMessage(e.toString(), 1, "");
        }
    }
}
