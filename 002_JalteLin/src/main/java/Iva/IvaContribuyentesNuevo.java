/*
 * The constructor builds the form and loads the branches, the document types of kind C or V, and
 * the IVA rate. Leaving an amount field runs calcularTotales, which fills iva and total;
 * IvaComprasNuevo overrides it to set the withholding first. The partida lines live in lineas and
 * are shown and edited through modeloCuerpo, whose account column is checked against aco_cuentas
 * by cargarCuenta. guardar commits any open cell edit and checks the header, the amounts, each
 * line's account, the balance and the locked dates. It then writes the partida and the book's row
 * in one transaction and clears the form with limpiar.
 */
package Iva;

import Beans.beansGenericoString;

import EllaVex.beanSucursal;

import Tools.ApplicationMessages;
import Tools.ConstantesContables;
import Tools.GeneralTools;
import Tools.NumberRenderer;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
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

/**
 * Enters one document into the taxpayers' IVA book (ventas a contribuyentes, book 2): branch,
 * date, document type and number, the client (found by its registry), the amounts, and the
 * accounting entry it posts (tablaCuerpo: F12 on an account cell lists the accounts, Enter moves
 * to the next cell). Saving writes the book's row and, when it has lines, its balanced partida.
 * The purchases' book (IvaComprasNuevo) is entered the same way.
 */
public class IvaContribuyentesNuevo extends JDialog {

    public JPanel panelContable1 = new JPanel();
    public JTable tablaCuerpo = new JTable();

    protected Connection conn;
    protected String idUsuario;
    protected String idEmpresa;
    /**
     * "2" from the public constructor, "4" from IvaComprasNuevo; it is saved as ID_TIPO_LIBRO.
     */
    protected String idTipoLibro;
    /**
     * Chooses the title, the party's label, the document types (C or V), the table searched by
     * buscarTercero, and the id column written by guardar.
     */
    protected boolean esCompra;
    protected ApplicationMessages Ap = new ApplicationMessages();
    protected GeneralTools Gt = new GeneralTools();
    /** Each line: {cuenta, concepto, debe, haber, nombre de la cuenta, codigo de cuenta}. */
    private ArrayList<Object[]> lineas = new ArrayList<Object[]>();
    /**
     * Set only by buscarTercero on a match and saved as the client or supplier id; it stays null
     * for a party typed by hand.
     */
    protected String idTercero = null;
    /**
     * Reset to "No" on each lookup; calcularTotales in IvaComprasNuevo reads it to decide the
     * withholding.
     */
    protected String granContribuyenteTercero = "No";
    /**
     * Kept at 0.13 when aco_porcentajes_iva has no row with ID_IVA 1 or the constructor's queries
     * fail.
     */
    private double porcentajeIva = 0.13;

    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private XYLayout xYLayout2 = new XYLayout();
    protected JComboBox nombreSucursal = new JComboBox();
    protected JPanelDatePicker fecha = new JPanelDatePicker("yyyy/MM/dd");
    protected JComboBox tipoDocumento = new JComboBox();
    protected JTextField numeroDocumento = new JTextField();
    protected JTextField registro = new JTextField();
    protected JTextField nombre = new JTextField();
    protected JTextField nit = new JTextField();
    protected JTextField gravadas = new JTextField("0.00");
    protected JTextField exentas = new JTextField("0.00");
    protected JTextField noSujetas = new JTextField("0.00");
    protected JTextField iva = new JTextField("0.00");
    protected JTextField retencion = new JTextField("0.00");
    protected JTextField total = new JTextField("0.00");
    private JLabel etiquetaTercero = new JLabel();
    private JButton jButton1 = new JButton();
    private JButton jButton2 = new JButton();
    private JButton jButton3 = new JButton();
    private Icon guardar = new ImageIcon(getClass().getResource("/Contabilidad/Imagenes/check2.png"));
    private Icon agregar = new ImageIcon(getClass().getResource("/Contabilidad/Imagenes/add2.png"));
    private Icon eliminar = new ImageIcon(getClass().getResource("/Contabilidad/Imagenes/delete2.png"));

    /**
     * The model reads lineas directly, so any change to lineas outside setValueAt must be followed
     * by a fire call; index 5 of a line is never shown.
     */
    private AbstractTableModel modeloCuerpo = new AbstractTableModel() {
        String[] nombres = { "Cuenta", "Concepto", "Debe", "Haber", "Nombre de la Cuenta" };

        public int getColumnCount() {
            return nombres.length;
        }

        public int getRowCount() {
            return lineas.size();
        }

        public String getColumnName(int column) {
            return nombres[column];
        }

        // Debe and Haber are Double, matching the Doubles that setValueAt and agregarLinea store,
        // which guardar casts without checking.
        public Class getColumnClass(int c) {
            return c == 2 || c == 3 ? Double.class : String.class;
        }

        public boolean isCellEditable(int row, int col) {
            // The account name is filled only by cargarCuenta.
            return col != 4;
        }

        public Object getValueAt(int row, int col) {
            return lineas.get(row)[col];
        }

        public void setValueAt(Object aValue, int row, int col) {
            Object[] linea = lineas.get(row);
            String valor = aValue == null ? "" : aValue.toString().trim();
            if (col == 0) {
                // An unknown account or one that takes no entries leaves the line untouched and
                // skips the update event, so the cell shows its previous code again.
                if (!cargarCuenta(linea, valor)) {
                    Ap.GetMessage("La cuenta " + valor + " no existe o no acepta movimientos.", 1, "");
                    return;
                }
            } else if (col == 1) {
                linea[1] = valor;
            } else {
                // Commas are dropped as thousands separators: "1,250.50" becomes 1250.5, and text
                // that is not a currency amount becomes 0.0, so the cell always holds a Double.
                String importe = valor.replaceAll(",", "");
                linea[col] = GeneralTools.IsCurrencyByJava(importe) ? Double.parseDouble(importe) : 0.0;
            }
            fireTableRowsUpdated(row, row);
        }
    };

    public IvaContribuyentesNuevo(Frame parent, Connection conn, String idUsuario, String idEmpresa) {
        // The sales book: book "2", esCompra false.
        this(parent, conn, idUsuario, idEmpresa, "2", false);
    }

    protected IvaContribuyentesNuevo(Frame parent, Connection conn, String idUsuario, String idEmpresa, String idTipoLibro,
                                     boolean esCompra) {
        // Not modal and untitled here; jbInit sets the title from esCompra.
        super(parent, "", false);
        this.conn = conn;
        this.idUsuario = idUsuario;
        this.idEmpresa = idEmpresa;
        this.idTipoLibro = idTipoLibro;
        this.esCompra = esCompra;
        try {
            jbInit();
            // "- Seleccione -" is item 0 in both combos, which is why guardar rejects a selected
            // index of 0 or below.
            Gt.loadSucursales(conn, nombreSucursal, "- Seleccione -");
            tipoDocumento.addItem(new beansGenericoString("0", "- Seleccione -"));
            PreparedStatement stmt = conn.prepareStatement(
                "SELECT ID_TIPO_DOCUMENTO, CONCAT(INICIALES, ' - ', NOMBRE_TIPO_DOCUMENTO) FROM aco_tipos_documentos WHERE TIPO = ? " +
                "ORDER BY ID_TIPO_DOCUMENTO");
            stmt.setString(1, esCompra ? "C" : "V");
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                tipoDocumento.addItem(new beansGenericoString(rs.getString(1), rs.getString(2)));
            }
            rs.close();
            stmt.close();
            // The rate is read once, so a change in the table is seen only by windows opened
            // afterwards.
            stmt = conn.prepareStatement("SELECT PORCENTAJE_IVA FROM aco_porcentajes_iva WHERE ID_IVA = 1");
            rs = stmt.executeQuery();
            if (rs.next()) {
                porcentajeIva = rs.getDouble(1);
            }
            rs.close();
            stmt.close();
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoAcowin);
        } catch (Exception e) {
            // A failure here is only printed; the window may open with empty combos and the
            // default rate.
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(760, 600));
        this.setTitle(esCompra ? "Libro de Compras" : "Libro de Contribuyentes");
        Font tahoma = new Font("Tahoma", Font.PLAIN, 13);
        jPanel1.setBounds(new Rectangle(10, 5, 735, 185));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        etiquetaTercero.setText(esCompra ? "Proveedor:" : "Cliente:");
        // Each entry is {label text or JLabel, field, column 0 or 1, row, field width}; the
        // party's entry uses etiquetaTercero, whose text was set from esCompra above.
        Object[][] campos = { { "Sucursal:", nombreSucursal, 0, 0, 330 }, { "Fecha:", fecha, 1, 0, 120 },
                              { "Tipo Doc.:", tipoDocumento, 0, 1, 330 }, { "Numero:", numeroDocumento, 1, 1, 180 },
                              { "Registro:", registro, 0, 2, 150 }, { "NIT:", nit, 1, 2, 180 },
                              { etiquetaTercero, nombre, 0, 3, 600 },
                              { "Gravadas:", gravadas, 0, 4, 100 }, { "Exentas:", exentas, 1, 4, 100 },
                              { "No Sujetas:", noSujetas, 0, 5, 100 }, { "Iva:", iva, 1, 5, 100 },
                              { "Retencion:", retencion, 0, 6, 100 }, { "Total:", total, 1, 6, 100 } };
        for (Object[] c : campos) {
            JLabel etiqueta = c[0] instanceof JLabel ? (JLabel) c[0] : new JLabel(c[0].toString());
            etiqueta.setFont(tahoma);
            ((java.awt.Component) c[1]).setFont(tahoma);
            // A column is 450 px wide and a row 25 px high: "Iva:" at column 1, row 5 puts its
            // label at (458, 133) and its field at (548, 128).
            int x = (Integer) c[2] * 450, y = (Integer) c[3] * 25;
            jPanel1.add(etiqueta, new XYConstraints(8 + x, 8 + y, 85, 15));
            jPanel1.add((java.awt.Component) c[1], new XYConstraints(98 + x, 3 + y, (Integer) c[4], 20));
        }
        // The picker's own label is hidden and its text cannot be typed, so the date comes only
        // from the picker.
        fecha.setLabelPreferedSize(new Dimension(0, 0));
        fecha.setTextFont(tahoma);
        fecha.setTextFieldEditable(false);
        registro.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    buscarTercero();
                }
            }
        });
        // The totals are recomputed whenever one of these four fields loses focus; retencion is
        // editable, and in the sales book it is entered by hand.
        for (JTextField f : new JTextField[] { gravadas, exentas, noSujetas, retencion }) {
            f.setHorizontalAlignment(SwingConstants.RIGHT);
            f.addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent e) {
                    calcularTotales();
                }
            });
        }
        // iva and total are only computed, never typed.
        for (JTextField f : new JTextField[] { iva, total }) {
            f.setHorizontalAlignment(SwingConstants.RIGHT);
            f.setEditable(false);
        }
        panelContable1.setBounds(new Rectangle(10, 195, 735, 270));
        panelContable1.setBorder(BorderFactory.createTitledBorder("Partida Contable (F12: lista de cuentas)"));
        panelContable1.setLayout(xYLayout2);
        tablaCuerpo.setModel(modeloCuerpo);
        tablaCuerpo.setFont(tahoma);
        tablaCuerpo.setRowHeight(20);
        // A keystroke on a cell starts its editor and gives it focus, so typing goes straight into
        // the cell.
        tablaCuerpo.setSurrendersFocusOnKeystroke(true);
        // Only columns 0 to 3 get editors; column 4 is read-only in the model.
        for (int c = 0; c < 4; c++) {
            JTextField editor = new JTextField();
            editor.setFont(tahoma);
            // Enter is left for EnterSiguienteCeldaAdapter (on release), which commits the cell
            // and moves to the next column; the last one (haber) keeps the table's Enter.
            if (c < 3) {
                editor.addKeyListener(new KeyAdapter() {
                    public void keyPressed(KeyEvent e) {
                        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                            e.consume();
                        }
                    }
                });
                editor.addKeyListener(new EnterSiguienteCeldaAdapter(this));
            }
            if (c == 0) {
                editor.addKeyListener(new AbrirListaCuentasAdapter(this));
            }
            DefaultCellEditor cellEditor = new DefaultCellEditor(editor);
            // A single click starts editing instead of the default two.
            cellEditor.setClickCountToStart(1);
            tablaCuerpo.getColumnModel().getColumn(c).setCellEditor(cellEditor);
        }
        tablaCuerpo.getColumnModel().getColumn(1).setPreferredWidth(220);
        tablaCuerpo.getColumnModel().getColumn(4).setPreferredWidth(220);
        tablaCuerpo.getColumnModel().getColumn(2).setCellRenderer(NumberRenderer.getCurrencyRenderer());
        tablaCuerpo.getColumnModel().getColumn(3).setCellRenderer(NumberRenderer.getCurrencyRenderer());
        panelContable1.add(new JScrollPane(tablaCuerpo), new XYConstraints(5, 5, 715, 240));
        boton(jButton1, "Agregar Linea", agregar, 10);
        boton(jButton2, "Eliminar Linea", eliminar, 150);
        boton(jButton3, "Guardar", guardar, 290);
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                agregarLinea();
            }
        });
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (tablaCuerpo.getSelectedRow() >= 0) {
                    // Editing is cancelled rather than stopped, so a pending value is not written
                    // into the row that moves into the removed row's place.
                    if (tablaCuerpo.isEditing()) {
                        tablaCuerpo.getCellEditor().cancelCellEditing();
                    }
                    // The selected view row is used as an index into lineas, which holds while the
                    // table has no sorter.
                    lineas.remove(tablaCuerpo.getSelectedRow());
                    modeloCuerpo.fireTableDataChanged();
                }
            }
        });
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                guardar();
            }
        });
        this.getContentPane().add(jPanel1, null);
        this.getContentPane().add(panelContable1, null);
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jButton2, null);
        this.getContentPane().add(jButton3, null);
    }

    private void boton(JButton b, String texto, Icon icono, int x) {
        b.setText(texto);
        b.setFont(new Font("Tahoma", Font.PLAIN, 13));
        b.setIcon(icono);
        b.setMargin(new Insets(2, 2, 2, 2));
        b.setBounds(new Rectangle(x, 470, 130, 55));
        b.setHorizontalTextPosition(SwingConstants.CENTER);
        b.setVerticalTextPosition(SwingConstants.BOTTOM);
    }

    /** A new empty line, whose account cell starts editing. */
    private void agregarLinea() {
        // The concept starts as the party's name; index 5 stays null until cargarCuenta finds the
        // account, and guardar refuses a line that still has null there.
        lineas.add(new Object[] { "", nombre.getText(), 0.0, 0.0, "", null });
        modeloCuerpo.fireTableDataChanged();
        int fila = lineas.size() - 1;
        // The new row is selected and its account cell opened with focus in the editor, so its
        // code can be typed at once.
        tablaCuerpo.setRowSelectionInterval(fila, fila);
        tablaCuerpo.setColumnSelectionInterval(0, 0);
        tablaCuerpo.editCellAt(fila, 0);
        tablaCuerpo.getEditorComponent().requestFocus();
    }

    /** Puts the company's detail account idCuenta on the line; false if there is none. */
    private boolean cargarCuenta(Object[] linea, String idCuenta) {
        try {
            PreparedStatement stmt = conn.prepareStatement(
                "SELECT NOMBRE_CUENTA, ID_CODIGO_CUENTA FROM aco_cuentas WHERE ID_EMPRESA = ? AND ID_CUENTA = ? AND ACEPTA_MOVIMIENTOS = 'Si'");
            stmt.setString(1, idEmpresa);
            stmt.setString(2, idCuenta);
            ResultSet rs = stmt.executeQuery();
            boolean existe = rs.next();
            // The line changes only on a match; linea[5], the account's code id, is what marks the
            // line as having a valid account.
            if (existe) {
                linea[0] = idCuenta;
                linea[4] = rs.getString(1);
                linea[5] = rs.getInt(2);
            }
            rs.close();
            stmt.close();
            return existe;
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
            return false;
        }
    }

    /** The client (a supplier in the purchases' book) whose registry, dashes aside, is the one typed. */
    protected void buscarTercero() {
        // Both fields are cleared before the query, so a failed or unmatched lookup leaves no
        // stale party or large-taxpayer flag.
        idTercero = null;
        granContribuyenteTercero = "No";
        try {
            // Dashes are removed on both sides, so a typed "1234-5" matches a stored "12345".
            PreparedStatement stmt = conn.prepareStatement(esCompra
                ? "SELECT ID_PROVEEDOR, NOMBRE_PROVEEDOR, NIT, GRAN_CONTRIBUYENTE FROM far_proveedores WHERE REPLACE(CREDITO_FISCAL,'-','') = REPLACE(?,'-','')"
                : "SELECT ID_CLIENTE, NOMBRE_CLIENTE, NIT, GRAN_CONTRIBUYENTE FROM far_clientes WHERE REPLACE(REGISTRO,'-','') = REPLACE(?,'-','')");
            stmt.setString(1, registro.getText().trim());
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                idTercero = rs.getString(1);
                nombre.setText(rs.getString(2));
                nit.setText(rs.getString(3) == null ? "" : rs.getString(3));
                granContribuyenteTercero = rs.getString(4) == null ? "No" : rs.getString(4);
            } else {
                // When nothing matches, the name and NIT fields keep what they held, so the party
                // can be entered by hand.
                Ap.GetMessage("No se encuentra el " + (esCompra ? "proveedor" : "cliente") + " con ese registro.", 1, "");
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
        // The totals are recomputed even after a failed lookup, because a subclass's withholding
        // may depend on granContribuyenteTercero.
        calcularTotales();
    }

    /**
     * Commas are dropped and anything that is not a currency amount, blank included, counts as 0.
     */
    protected static double monto(JTextField f) {
        String valor = f.getText().replaceAll(",", "").trim();
        return GeneralTools.IsCurrencyByJava(valor) ? Double.parseDouble(valor) : 0.0;
    }

    /** The IVA of the taxed amount at the system's rate, and the total (less what is withheld). */
    protected void calcularTotales() {
        // Rounded to cents: gravadas 100.05 at 0.13 gives 13.0065, times 100 is 1300.65, rounded
        // to 1301, so 13.01.
        double montoIva = Math.round(monto(gravadas) * porcentajeIva * 100) / 100.0;
        iva.setText(Gt.FormatValue("0.00", montoIva));
        // Example: gravadas 100.00, iva 13.00 and retencion 1.00 give a total of 112.00.
        total.setText(Gt.FormatValue("0.00", monto(gravadas) + monto(exentas) + monto(noSujetas) + montoIva - monto(retencion)));
    }

    private void guardar() {
        // An open cell edit is committed first, so the value being typed is in lineas before the
        // sums are taken.
        if (tablaCuerpo.isEditing()) {
            tablaCuerpo.getCellEditor().stopCellEditing();
        }
        // Recomputed here because a typed amount may not have lost focus yet.
        calcularTotales();
        if (nombreSucursal.getSelectedIndex() <= 0 || fecha.getText().length() == 0 || tipoDocumento.getSelectedIndex() <= 0
            || numeroDocumento.getText().trim().length() == 0 || nombre.getText().trim().length() == 0) {
            Ap.GetMessage("Debe de completar sucursal, fecha, tipo de documento, numero y " + etiquetaTercero.getText().replace(":", "").toLowerCase() + ".", 1, "");
            return;
        }
        if (monto(total) == 0) {
            Ap.GetMessage("El documento no tiene montos.", 1, "");
            return;
        }
        double debe = 0, haber = 0;
        List<Object[]> partida = new ArrayList<Object[]>();
        // Each line is reordered into the layout guardarPartida expects: {idCuenta,
        // idCodigoCuenta, concepto, debe, haber, idOperacion}, with no operation.
        for (Object[] l : lineas) {
            if (l[5] == null) {
                Ap.GetMessage("Hay lineas sin cuenta.", 1, "");
                return;
            }
            debe += (Double) l[2];
            haber += (Double) l[3];
            partida.add(new Object[] { l[0], l[5], l[1], l[2], l[3], null });
        }
        // The 0.001 tolerance absorbs floating-point error, since sums of cents such as 0.10 +
        // 0.20 are not exactly 0.30 as doubles.
        if (Math.abs(debe - haber) > 0.001) {
            Ap.GetMessage("La partida no cuadra: debe " + Gt.FormatValue("0.00", debe) + ", haber " + Gt.FormatValue("0.00", haber) + ".", 1, "");
            return;
        }
        // A date in a period locked for the IVA module stops the save before anything is written.
        if (Gt.esFechaBloqueadaContabilidad(conn, idEmpresa, fecha.getText(), ConstantesContables.MODULO_IVA)) {
            return;
        }
        PreparedStatement stmt = null;
        try {
            // The partida and the book's row are written in one transaction, so either both are
            // saved or neither is.
            GeneralTools.START_TRANSACTION();
            String idTipoDocumento = ((beansGenericoString) tipoDocumento.getSelectedItem()).getId();
            Integer idPartida = null;
            // A document with no lines gets no partida, and its ID_PARTIDA is saved as null.
            if (!partida.isEmpty()) {
                idPartida = new IvaImportarTools(conn).guardarPartida(idEmpresa, "IVA", fecha.getText(), getTitle() + " " +
                            tipoDocumento.getSelectedItem() + " " + numeroDocumento.getText().trim() + " " + nombre.getText(),
                            idUsuario, partida);
            }
            stmt = conn.prepareStatement(
                "INSERT INTO aco_libros_iva (ID_IVA, ID_EMPRESA, ID_TIPO_LIBRO, ID_SUCURSAL, ID_TIPO_DOCUMENTO, FECHA_DOCUMENTO, " +
                "FECHA_CONTABLE, NUMERO_DOCUMENTO, " + (esCompra ? "ID_PROVEEDOR" : "ID_CLIENTE") + ", NOMBRE, REGISTRO, NIT, GRAVADAS, " +
                "EXENTAS, NO_SUJETAS, IVA, IVA_RETENIDO, TOTAL, ID_PARTIDA, ID_USUARIO) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            // The order must match the 20 columns of the INSERT; the picker's date serves as both
            // the document date and the accounting date, and idTercero may be null.
            Object[] valores = { GeneralTools.GenerarCodigo(conn, "ID_IVA", "aco_libros_iva"), idEmpresa, idTipoLibro,
                                 ((beanSucursal) nombreSucursal.getSelectedItem()).getIdSucursal(), idTipoDocumento,
                                 fecha.getText(), fecha.getText(), numeroDocumento.getText().trim(), idTercero,
                                 nombre.getText().trim(), registro.getText().trim(), nit.getText().trim(), monto(gravadas),
                                 monto(exentas), monto(noSujetas), monto(iva), monto(retencion), monto(total), idPartida, idUsuario };
            for (int i = 0; i < valores.length; i++) {
                stmt.setObject(i + 1, valores[i]);
            }
            stmt.executeUpdate();
            stmt.close();
            GeneralTools.COMMIT();
            Ap.GetMessage("Guardado con exito.", 1, "");
            limpiar();
        } catch (Exception e) {
            // On any error the transaction is rolled back and the form keeps its data, so the user
            // can correct it and save again.
            GeneralTools.ROLLBACK();
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ex) {
                }
            }
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /** Ready for the book's next document: the branch, date and type stay. */
    private void limpiar() {
        // Only the fields of one document are cleared; the branch, date and document type stay for
        // the next document.
        for (JTextField f : new JTextField[] { numeroDocumento, registro, nombre, nit }) {
            f.setText("");
        }
        for (JTextField f : new JTextField[] { gravadas, exentas, noSujetas, iva, retencion, total }) {
            f.setText("0.00");
        }
        idTercero = null;
        // The lines are cleared and the model is told, so the table shows no rows for the next
        // document.
        lineas.clear();
        modeloCuerpo.fireTableDataChanged();
    }
}
