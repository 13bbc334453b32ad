package Tools;

// imports of group A (constants, window and table helpers, text, number and date rules, settings)
import Farmacias.FrameMain;

import SortTable.SortableTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.URL;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.function.BiFunction;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.TransferHandler;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;


// imports of group B (load* and the reads that fill combos and lists)


// imports of group C (transactions, writes and the database checks)


/**
 * The shared helpers every screen calls: constants and icons, window and table helpers, the text,
 * number and date rules, the database reads that fill combos and lists, and the transactions and
 * writes that several screens share.
 */
public class GeneralTools {

    // ---- group A: constants, window and table helpers, text, number and date rules, settings

    /**
     * Company tax rates as fractions (0.13 is 13 %). setConstantesSistema replaces IVA, RETENCION
     * and ISR with the rates of the branch's company in aco_empresas.
     */
    public static double IVA = 0.13;
    public static double RETENCION = 0.01;
    public static double ISR = 0.10;
    public static double IMPUESTO_CESC = 0.05;

    /**
     * Flags read from far_constantes_sistema by setConstantesSistema.
     */
    public static boolean RESTRINGIR_OC_A_SUCURSAL = false;
    public static boolean FACTURAR_CON_EXISTENCIAS = true;
    public static int idProductoCajePuntos = 0;
    private static int CODIGO_PRODUCTOS_MANUALES = 0;
    private static Boolean ENTREGAS_PARCIALES_TRANSFORMACIONES = false;
    private static String[] NOMBRES_PRECIOS = {"Precio 1", "Precio 2", "Precio 3", "Precio 4", "Precio 5"};

    /**
     * Folder, ending in a separator, where reports and files the program produces are written.
     * It is created when this class loads.
     */
    public static final String DIRECCION_REPORTES = System.getProperty("java.io.tmpdir") + File.separator + "Reportes" + File.separator;

    static {
        new File(DIRECCION_REPORTES).mkdirs();
    }

    /**
     * The FICHEROS_IMAGEN_ paths are absolute, so they load from any package. The IMAGEN_ paths are
     * relative: they resolve inside the package of the class that loads them, or after a folder
     * the caller puts in front ("/Ventas/" + IMAGEN_IMPRIMIR).
     */
    public static final String FICHEROS_IMAGEN_OK = "/Ficheros/Imagenes/check2.png";
    public static final String FICHEROS_IMAGEN_EDITAR = "/Ficheros/Imagenes/edit.png";
    public static final String FICHEROS_IMAGEN_ELIMINAR = "/Ficheros/Imagenes/delete2.png";
    public static final String FICHEROS_IMAGEN_NUEVO = "/Ficheros/Imagenes/add2.png";
    public static final String FICHEROS_IMAGEN_BUSCAR = "/Ficheros/Imagenes/find.png";
    public static final String FICHEROS_IMAGEN_RELOAD = "/Ficheros/Imagenes/refresh.png";
    public static final String IMAGEN_GUARDAR = "Imagenes/disk_blue.png";
    public static final String IMAGEN_IMPRIMIR = "Imagenes/printer.png";
    public static final String IMAGEN_VISTA_PREVIA = "Imagenes/view.png";
    public static final String IMAGEN_OK = "Imagenes/check2.png";
    public static final String IMAGEN_BORRAR = "Imagenes/delete2.png";
    public static final String IMAGEN_EDITAR = "Imagenes/edit.png";
    public static final String IMAGEN_NUEVO = "Imagenes/add2.png";
    public static final String RUEDA_CARGA = "/Tools/Imagenes/ruedaCarga.gif";

    /**
     * Window icons: iconoWifin for the program's screens, iconoAcowin for the accounting screens.
     */
    public static Image iconoWifin = Toolkit.getDefaultToolkit().getImage(GeneralTools.class.getResource("/Farmacias/Imagenes/icono.png"));
    public static Image iconoAcowin = Toolkit.getDefaultToolkit().getImage(GeneralTools.class.getResource("/Contabilidad/Imagenes/icono.png"));
    public static Icon layer = new ImageIcon(GeneralTools.class.getResource("/Farmacias/Imagenes/layer.png"));

    public GeneralTools() {
    }

    /**
     * Centers the window on the screen. A window larger than the screen is treated as the screen's
     * size, so it is placed at 0 on that side.
     */
    public static void centerFrame(Component ventana) {
        Dimension pantalla = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension tamano = ventana.getSize();
        if (tamano.height > pantalla.height) {
            tamano.height = pantalla.height;
        }
        if (tamano.width > pantalla.width) {
            tamano.width = pantalla.width;
        }
        ventana.setLocation((pantalla.width - tamano.width) / 2, (pantalla.height - tamano.height) / 2);
    }

    /**
     * Button text in HTML with the character at position (1 for the first, counting the tags of
     * the text too) underlined, to show the button's mnemonic: ("Asignar<br>Seriales", 12) gives
     * "<html><center><font>Asignar<br><u>S</u>eriales</font></center></html>".
     */
    public static String underlineString(String texto, int posicion) {
        return "<html><center><font>" + texto.substring(0, posicion - 1) + "<u>" + texto.charAt(posicion - 1) + "</u>"
               + texto.substring(posicion) + "</font></center></html>";
    }

    /**
     * Sets each column's width to the widest of its header and its cells.
     */
    public static void ajustarColumnasTablas(JTable tabla) {
        for (int columna = 0; columna < tabla.getColumnCount(); columna++) {
            TableColumn tableColumn = tabla.getColumnModel().getColumn(columna);
            TableCellRenderer renderer = tableColumn.getHeaderRenderer() != null ? tableColumn.getHeaderRenderer()
                                                                                   : tabla.getTableHeader().getDefaultRenderer();
            int ancho = renderer.getTableCellRendererComponent(tabla, tableColumn.getHeaderValue(), false, false, -1, columna)
                                .getPreferredSize().width;
            for (int fila = 0; fila < tabla.getRowCount(); fila++) {
                Component celda = tabla.prepareRenderer(tabla.getCellRenderer(fila, columna), fila, columna);
                ancho = Math.max(ancho, celda.getPreferredSize().width);
            }
            tableColumn.setPreferredWidth(ancho + tabla.getIntercellSpacing().width + 10);
        }
    }

    /**
     * Hides a column by giving it no width; its values stay in the model.
     */
    public static void ocultarColumna(JTable tabla, int columna) {
        TableColumn tableColumn = tabla.getColumnModel().getColumn(columna);
        tableColumn.setMinWidth(0);
        tableColumn.setMaxWidth(0);
        tableColumn.setPreferredWidth(0);
        tableColumn.setWidth(0);
    }

    /**
     * Sorts the table's SortableTableModel by the given column, ascending, and makes a click on a
     * header sort by that column: a second click on the same column reverses the order. Called
     * again after a reload, it sorts again and does not add a second listener.
     */
    public static void setTableSorted(JTable tabla, final JTableHeader header, int columna) {
        ((SortableTableModel) tabla.getModel()).sortByColumn(columna, true);
        header.putClientProperty("columnaOrden", columna);
        header.putClientProperty("ordenAscendente", Boolean.TRUE);
        if (header.getClientProperty("ordenHabilitado") == null) {
            header.putClientProperty("ordenHabilitado", Boolean.TRUE);
            header.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    int vista = header.columnAtPoint(e.getPoint());
                    if (vista < 0 || !(header.getTable().getModel() instanceof SortableTableModel)) {
                        return;
                    }
                    int modelo = header.getTable().convertColumnIndexToModel(vista);
                    boolean ascendente = !(Integer.valueOf(modelo).equals(header.getClientProperty("columnaOrden"))
                                           && Boolean.TRUE.equals(header.getClientProperty("ordenAscendente")));
                    ((SortableTableModel) header.getTable().getModel()).sortByColumn(modelo, ascendente);
                    header.putClientProperty("columnaOrden", modelo);
                    header.putClientProperty("ordenAscendente", ascendente);
                    header.repaint();
                }
            });
        }
    }

    /**
     * Unlocks (true) or locks (false) every field of a catalogue panel: text fields and areas
     * become editable or read-only, and every other control (combos, check boxes, buttons, tables,
     * date pickers) is enabled or disabled. Labels are left alone, and plain panels and scroll
     * panes inside are handled the same way.
     */
    public static void habilitarCamposFicheros(Container panel, boolean habilitar) {
        for (Component c : panel.getComponents()) {
            if (c instanceof JTextComponent) {
                ((JTextComponent) c).setEditable(habilitar);
            } else if (c instanceof JScrollPane) {
                habilitarCamposFicheros(((JScrollPane) c).getViewport(), habilitar);
            } else if (c.getClass() == JPanel.class) {
                habilitarCamposFicheros((JPanel) c, habilitar);
            } else if (!(c instanceof JLabel)) {
                c.setEnabled(habilitar);
            }
        }
    }

    /**
     * Clears a catalogue panel: text is emptied, combos go back to their first item and check
     * boxes are cleared, in plain panels and scroll panes inside too.
     */
    public static void setDefaultValueCamposFicheros(Container panel) {
        for (Component c : panel.getComponents()) {
            if (c instanceof JTextComponent) {
                ((JTextComponent) c).setText("");
            } else if (c instanceof JComboBox) {
                if (((JComboBox) c).getItemCount() > 0) {
                    ((JComboBox) c).setSelectedIndex(0);
                }
            } else if (c instanceof JToggleButton) {
                ((JToggleButton) c).setSelected(false);
            } else if (c instanceof JScrollPane) {
                setDefaultValueCamposFicheros(((JScrollPane) c).getViewport());
            } else if (c.getClass() == JPanel.class) {
                setDefaultValueCamposFicheros((JPanel) c);
            }
        }
    }

    /**
     * Replaces the items of destino with the items of origen, in the same order. Both combos then
     * hold the same objects.
     */
    public static void copiarComboBox(JComboBox destino, JComboBox origen) {
        destino.removeAllItems();
        for (int i = 0; i < origen.getItemCount(); i++) {
            destino.addItem(origen.getItemAt(i));
        }
    }

    /**
     * Fills a report output combo with the formats ReportManager.ExecuteReport takes (Vista, Pdf,
     * Excel), drawn with their icons.
     */
    public static void setRendererFormatosSalidasReportes(JComboBox formatos) {
        formatos.removeAllItems();
        formatos.addItem("Vista");
        formatos.addItem("Pdf");
        formatos.addItem("Excel");
        formatos.setRenderer(new ComboBoxRendererFormatosSalidasReportes());
    }

    /**
     * Shows the image stored in the blob in the label at its own size.
     */
    public static void LoadImage(Blob blob, JLabel imagen) {
        try {
            imagen.setIcon(new ImageIcon(blob.getBytes(1, (int) blob.length())));
        } catch (Exception e) {
            e.printStackTrace();
            imagen.setIcon(null);
        }
    }

    /**
     * Shows the image stored in the blob in the label, scaled to ancho x alto.
     */
    public static void LoadImage(Blob blob, JLabel imagen, int ancho, int alto) {
        try {
            ImageIcon icono = new ImageIcon(blob.getBytes(1, (int) blob.length()));
            imagen.setIcon(new ImageIcon(icono.getImage().getScaledInstance(ancho, alto, Image.SCALE_DEFAULT)));
        } catch (Exception e) {
            e.printStackTrace();
            imagen.setIcon(null);
        }
    }

    /**
     * Shows the image stored in the blob in the label, scaled to the label's current size.
     */
    public static void LoadImageToLabel(Blob blob, JLabel imagen) {
        LoadImage(blob, imagen, imagen.getWidth(), imagen.getHeight());
    }

    /**
     * Paints the icon on a new image of the icon's size, for saving it or passing it to a report.
     */
    public static BufferedImage iconToImage(Icon icono) {
        BufferedImage imagen = new BufferedImage(icono.getIconWidth(), icono.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics g = imagen.createGraphics();
        icono.paintIcon(null, g, 0, 0);
        g.dispose();
        return imagen;
    }

    /**
     * The "no image" picture that products, families and brands get until one is chosen.
     */
    public static InputStream getNoImagenGrande() {
        return GeneralTools.class.getResourceAsStream("/Ficheros/Imagenes/sinImagenGrande.png");
    }

    /**
     * Reads the whole stream and closes it.
     */
    public static byte[] InputStream_To_Byte(InputStream entrada) {
        try (InputStream in = entrada) {
            return in.readAllBytes();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * With bloquear, the field refuses pasted text (keyboard or menu) while copy still works;
     * without it, the field gets back its own transfer handler.
     */
    public static void bloquearPegar(JTextComponent campo, boolean bloquear) {
        final TransferHandler original = (TransferHandler) campo.getClientProperty("transferHandlerOriginal");
        if (bloquear && original == null) {
            final TransferHandler propio = campo.getTransferHandler();
            campo.putClientProperty("transferHandlerOriginal", propio);
            campo.setTransferHandler(new TransferHandler() {
                public boolean canImport(TransferSupport soporte) {
                    return false;
                }

                public boolean importData(TransferSupport soporte) {
                    return false;
                }

                public int getSourceActions(JComponent c) {
                    return propio.getSourceActions(c);
                }

                public void exportToClipboard(JComponent c, Clipboard clipboard, int accion) {
                    propio.exportToClipboard(c, clipboard, accion);
                }
            });
        } else if (!bloquear && original != null) {
            campo.setTransferHandler(original);
            campo.putClientProperty("transferHandlerOriginal", null);
        }
    }

    /**
     * Formats the value with a DecimalFormat pattern, '.' for decimals and ',' for grouping,
     * rounding half up: ("#.##", 12.345) gives "12.35", ("#.##", 12.0) gives "12", ("#,###.00",
     * 1250.5) gives "1,250.50".
     */
    public static String FormatValue(String formato, double valor) {
        DecimalFormat df = new DecimalFormat(formato, DecimalFormatSymbols.getInstance(Locale.US));
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(valor);
    }

    /**
     * An amount as typed: optional minus, digits with or without thousands commas (1,250), and
     * optional decimals. Empty text and anything else is not an amount.
     */
    public static boolean IsCurrency(String valor) {
        return valor != null && valor.trim().matches("-?(\\d{1,3}(,\\d{3})+|\\d+)(\\.\\d+)?|-?\\.\\d+");
    }

    /**
     * True when Java reads the text, less its thousands commas, as a number.
     */
    public static boolean isCurrencyByJava(String valor) {
        try {
            Double.parseDouble(valor.replaceAll(",", ""));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean IsCurrencyByJava(String valor) {
        return isCurrencyByJava(valor);
    }

    /**
     * Digits only (a whole number, no sign or decimals).
     */
    public static boolean IsNumber(String valor) {
        return valor != null && valor.matches("\\d+");
    }

    /**
     * True when Integer.parseInt reads the text; null or anything else gives false.
     */
    public static boolean isIntegerByJava(String valor) {
        try {
            Integer.parseInt(valor);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Letters and digits only; empty text passes (the code is then generated).
     */
    public static boolean isAlphaNumeric(String valor) {
        return valor.matches("[A-Za-z0-9]*");
    }

    /**
     * The number in the text, less thousands commas and surrounding blanks: "1,250.50" gives
     * 1250.5. Text that is not a number throws NumberFormatException.
     */
    public static double stringToDouble(String valor) {
        return Double.parseDouble(valor.replaceAll(",", "").trim());
    }

    public static double stringToDouble(JTextField campo) {
        return stringToDouble(campo.getText());
    }

    public static double toDouble(JTextField campo) {
        return stringToDouble(campo.getText());
    }

    /**
     * Rounds half up to the given decimals: round(2.675, 2) is 2.68.
     */
    public static double round(double valor, int decimales) {
        return BigDecimal.valueOf(valor).setScale(decimales, RoundingMode.HALF_UP).doubleValue();
    }

    public static String myNvl(String valor, String valorNulo) {
        return valor == null ? valorNulo : valor;
    }

    public static boolean isNullOrEmpty(String valor) {
        return valor == null || valor.trim().isEmpty();
    }

    /**
     * Pads the text with relleno up to longitud characters, on the left for "I" (izquierda) and
     * on the right for "D" (derecha): ("7", 3, "I", "0") gives "007", ("0.", 4, "D", "0") gives
     * "0.00". Longer text is returned as it is.
     */
    public static String RellenarCadena(String cadena, int longitud, String lado, String relleno) {
        StringBuilder resultado = new StringBuilder(cadena);
        while (resultado.length() < longitud) {
            if (lado.equals("I")) {
                resultado.insert(0, relleno);
            } else {
                resultado.append(relleno);
            }
        }
        return resultado.toString();
    }

    /**
     * An amount in Spanish words as cheques and invoices print it, with the cents as a fraction
     * of 100 (rounded half up): "1234.5" gives "UN MIL DOSCIENTOS TREINTA Y CUATRO 50/100", "0"
     * gives "CERO 00/100", "21000000" gives "VEINTIUN MILLONES 00/100".
     */
    public static String ConvertirNumerosATexto(String numero) {
        String[] unidades = {"", "UNO", "DOS", "TRES", "CUATRO", "CINCO", "SEIS", "SIETE", "OCHO", "NUEVE", "DIEZ",
                             "ONCE", "DOCE", "TRECE", "CATORCE", "QUINCE", "DIECISEIS", "DIECISIETE", "DIECIOCHO",
                             "DIECINUEVE", "VEINTE", "VEINTIUNO", "VEINTIDOS", "VEINTITRES", "VEINTICUATRO",
                             "VEINTICINCO", "VEINTISEIS", "VEINTISIETE", "VEINTIOCHO", "VEINTINUEVE"};
        String[] decenas = {"", "", "", "TREINTA", "CUARENTA", "CINCUENTA", "SESENTA", "SETENTA", "OCHENTA", "NOVENTA"};
        String[] centenas = {"", "CIENTO", "DOSCIENTOS", "TRESCIENTOS", "CUATROCIENTOS", "QUINIENTOS", "SEISCIENTOS",
                             "SETECIENTOS", "OCHOCIENTOS", "NOVECIENTOS"};
        BigDecimal valor = new BigDecimal(numero.trim()).setScale(2, RoundingMode.HALF_UP);
        long entero = valor.abs().longValue();
        int centavos = valor.abs().remainder(BigDecimal.ONE).movePointRight(2).intValue();
        // Millions, thousands and units, each read as a number below 1000.
        long[] grupos = {entero / 1000000, entero / 1000 % 1000, entero % 1000};
        StringBuilder texto = new StringBuilder(valor.signum() < 0 ? "MENOS " : "");
        for (int g = 0; g < grupos.length; g++) {
            int n = (int) grupos[g];
            if (n == 0) {
                continue;
            }
            int resto = n % 100;
            String palabras = n == 100 ? "CIEN" : centenas[n / 100];
            if (resto > 0) {
                palabras = (palabras + " " + (resto < 30 ? unidades[resto]
                                              : decenas[resto / 10] + (resto % 10 > 0 ? " Y " + unidades[resto % 10] : ""))).trim();
            }
            // Before MIL and MILLONES, UNO is shortened: UN MIL, VEINTIUN MIL, UN MILLON.
            if (g < 2 && palabras.endsWith("UNO")) {
                palabras = palabras.substring(0, palabras.length() - 1);
            }
            texto.append(g == 0 ? (n == 1 ? "UN MILLON " : palabras + " MILLONES ") : g == 1 ? palabras + " MIL " : palabras);
        }
        return (entero == 0 ? texto + "CERO" : texto.toString().trim()) + " " + (centavos < 10 ? "0" : "") + centavos + "/100";
    }

    /**
     * Rewrites a date from one pattern to another: ("31/01/2024", "dd/MM/yyyy", "yyyy/MM/dd")
     * gives "2024/01/31". A date that does not match the first pattern gives "".
     */
    public static String ConvertirFecha(String fecha, String formatoOrigen, String formatoDestino) {
        Date date = convertirStringToDate(fecha, formatoOrigen);
        return date == null ? "" : convertDateToString(date, formatoDestino);
    }

    public static String ConvetirFecha(String fecha, String formatoOrigen, String formatoDestino) {
        return ConvertirFecha(fecha, formatoOrigen, formatoDestino);
    }

    /**
     * A date written year first ("2024/05/01" or "2024-05-01") as text: "1 de Mayo de 2024".
     */
    public static String ConvertirFechaATextoCompleto(String fecha) {
        return Integer.parseInt(fecha.substring(8, 10)) + " de " + ConvertirMesATextoCompleto(fecha) + " de " + fecha.substring(0, 4);
    }

    /**
     * The full name of the month of a date written year first: "2024-05-01" gives "Mayo".
     */
    public static String ConvertirMesATextoCompleto(String fecha) {
        String[] meses = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre",
                          "Octubre", "Noviembre", "Diciembre"};
        return meses[Integer.parseInt(fecha.substring(5, 7)) - 1];
    }

    public static String convertDateToString(Date fecha, String formato) {
        return new SimpleDateFormat(formato).format(fecha);
    }

    /**
     * The date as "yyyy/MM/dd", the form ObtenerFecha gives and the database reads.
     */
    public static String convertDateToString(Date fecha) {
        return convertDateToString(fecha, "yyyy/MM/dd");
    }

    /**
     * The date the text holds in the pattern, or null when it holds none.
     */
    public static Date convertirStringToDate(String fecha, String formato) {
        SimpleDateFormat sdf = new SimpleDateFormat(formato);
        sdf.setLenient(false);
        ParsePosition posicion = new ParsePosition(0);
        Date date = fecha == null ? null : sdf.parse(fecha.trim(), posicion);
        return date != null && posicion.getIndex() == fecha.trim().length() ? date : null;
    }

    /**
     * True when the text is a real date written exactly in the pattern: with "dd/MM/yyyy",
     * "31/01/2024" passes while "31/02/2024", "1/2/2024" and "31/01/24" do not.
     */
    public static boolean esFechaValida(String fecha, String formato) {
        Date date = convertirStringToDate(fecha, formato);
        return date != null && convertDateToString(date, formato).equals(fecha);
    }

    /**
     * Days from fecha2 to fecha1 on the database (DATEDIFF): positive when fecha1 is later.
     */
    public static int obtenerDiasDiferencia(String fecha1, String fecha2, Connection conn) {
        String dias = consultarValor(conn, "SELECT DATEDIFF(?, ?)", fecha1, fecha2);
        return dias.isEmpty() ? 0 : Integer.parseInt(dias);
    }

    /**
     * Compares two dates on the database: above zero when fecha1 is later than fecha2, zero when
     * they are the same day, below zero when it is earlier (the days between them).
     */
    public static int ObtenerFechaMayor(String fecha1, String fecha2, Connection conn) {
        return obtenerDiasDiferencia(fecha1, fecha2, conn);
    }

    /**
     * True when the operation's date is another day than fecha; an unknown operation gives false.
     */
    public static boolean fechaDistinta(Connection conn, String fecha, String idOperacion) {
        return consultarValor(conn, "SELECT DATE(FECHA_OPERACION) <> DATE(?) FROM far_operaciones WHERE ID_OPERACION = ?",
                              fecha, idOperacion).equals("1");
    }

    /**
     * A colour written "#RRGGBB" (the '#' may be left out).
     */
    public static Color HexToColor(String hex) {
        return Color.decode(hex.startsWith("#") ? hex : "#" + hex);
    }

    public static String ColorToHex(Color color) {
        return String.format("#%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
    }

    public static boolean validarEmail(String correo) {
        return validarEmail(correo, false);
    }

    /**
     * An address is valid in the form name@domain.tld, or when its domain is one registered as an
     * exception (far_correos_dominios_excepciones). With agregarExcepcion, an address that has a
     * name, one '@' and a domain registers that domain as an exception and passes.
     */
    public static boolean validarEmail(String correo, boolean agregarExcepcion) {
        if (correo.matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}")) {
            return true;
        }
        if (!correo.matches("[^@\\s]+@[^@\\s]+") || FrameMain.conn == null) {
            return false;
        }
        String dominio = correo.substring(correo.indexOf('@') + 1).toLowerCase();
        if (!agregarExcepcion) {
            return consultarValor(FrameMain.conn, "SELECT COUNT(*) FROM far_correos_dominios_excepciones WHERE DOMINIO = ?",
                                  dominio).equals("1");
        }
        try (PreparedStatement stmt = FrameMain.conn.prepareStatement("INSERT IGNORE INTO far_correos_dominios_excepciones(DOMINIO) VALUES(?)")) {
            stmt.setString(1, dominio);
            stmt.executeUpdate();
            return true;
        } catch (SQLException e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return false;
        }
    }

    public static String ConvertPassword(char[] contrasena) {
        return new String(contrasena);
    }

    /**
     * How many times subcadena appears in texto, without overlapping: ("2*3*A", "*") gives 2.
     */
    public static int obtenerNumeroOcurrenciasString(String texto, String subcadena) {
        int ocurrencias = 0;
        for (int i = texto.indexOf(subcadena); i >= 0; i = texto.indexOf(subcadena, i + subcadena.length())) {
            ocurrencias++;
        }
        return ocurrencias;
    }

    /**
     * The number of rows of the result; the cursor is left where it was, so a following loop of
     * rs.next() still reads every row.
     */
    public static int obtenerCantidadRegistrosResultSet(ResultSet rs) {
        try {
            int fila = rs.getRow();
            int total = rs.last() ? rs.getRow() : 0;
            if (fila == 0) {
                rs.beforeFirst();
            } else {
                rs.absolute(fila);
            }
            return total;
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The name of this computer, which identifies the till (id_caja) of the cash closings.
     */
    public static String obtenerNombrePc() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A new code for the table: the highest value of the column plus one, 1 for an empty table.
     * Column and table names come from the program, never from the user.
     */
    public static int GenerarCodigo(Connection conn, String campo, String tabla) {
        return Integer.parseInt(consultarValor(conn, "SELECT IFNULL(MAX(" + campo + "), 0) + 1 FROM " + tabla));
    }

    /**
     * The column a branch reads products by at the scanner: CODIGO_BARRA when its setting
     * TIPO_LECTURA_PRODUCTO says so, ID_PRODUCTO otherwise.
     */
    public static String tipoLecturaProducto(Connection conn, String idSucursal) {
        return consultarValor(conn, "SELECT VALOR FROM far_constantes_sistema WHERE NOMBRE_CONSTANTE = 'TIPO_LECTURA_PRODUCTO' "
                                    + "AND ID_SUCURSAL IN (0, ?) ORDER BY ID_SUCURSAL DESC LIMIT 1", idSucursal)
                   .equals("CODIGO_BARRA") ? "CODIGO_BARRA" : "ID_PRODUCTO";
    }

    /**
     * The address ("host/database") of the branch's database, as FrameMain.vectorIpConexion holds
     * them; "" for an unknown branch.
     */
    public static String obtenerPingEquipo(Connection conn, String idSucursal) {
        return consultarValor(conn, "SELECT PING_EQUIPO FROM far_sucursales WHERE ID_SUCURSAL = ?", idSucursal);
    }

    /**
     * Sends the cut command (ESC/POS "GS V 1") to the default printer, the ticket printer. Without
     * a printer nothing happens.
     */
    public static void cortarTicket() {
        imprimirTicket(new byte[] {0x1D, 0x56, 0x01});
    }

    /**
     * Prints on the ticket printer the line last added to the operation (its units and
     * description) under the ticket type and operation number, and cuts the paper.
     */
    public static void ImprimirParteTicket(String tipo, String idOperacion, Connection conn) {
        try (PreparedStatement stmt = conn.prepareStatement("SELECT UNIDADES_VENDIDAS, DESCRIPCION FROM far_operaciones_detalle "
                                                            + "WHERE ID_OPERACION = ? ORDER BY CORRELATIVO DESC LIMIT 1")) {
            stmt.setString(1, idOperacion);
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                String ticket = tipo + " " + idOperacion + "\n" + FormatValue("#.##", rs.getDouble("UNIDADES_VENDIDAS")) + "  "
                                + rs.getString("DESCRIPCION") + "\n\n\n\n";
                byte[] texto = ticket.getBytes("ISO-8859-1");
                byte[] datos = Arrays.copyOf(texto, texto.length + 3);
                System.arraycopy(new byte[] {0x1D, 0x56, 0x01}, 0, datos, texto.length, 3);
                imprimirTicket(datos);
            }
            rs.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    private static void imprimirTicket(byte[] datos) {
        PrintService impresora = PrintServiceLookup.lookupDefaultPrintService();
        if (impresora == null) {
            return;
        }
        try {
            impresora.createPrintJob().print(new SimpleDoc(datos, DocFlavor.BYTE_ARRAY.AUTOSENSE, null), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the text to the error log (errores.log in DIRECCION_REPORTES), after the database's
     * date and time.
     */
    public static void WriteLog(String texto, Connection conn) {
        WriteLogToPrintStream(texto, conn).close();
    }

    /**
     * Opens the error log for appending, writes the database's date and time and the title, and
     * returns the stream, e.g. for e.printStackTrace(stream).
     */
    public static PrintStream WriteLogToPrintStream(String titulo, Connection conn) {
        try {
            PrintStream log = new PrintStream(new FileOutputStream(DIRECCION_REPORTES + "errores.log", true), true, "UTF-8");
            log.println(ObtenerFechaHora(0, conn) + " - " + titulo);
            return log;
        } catch (Exception e) {
            e.printStackTrace();
            return System.err;
        }
    }

    /**
     * The database's date moved by dias days, as "yyyy/MM/dd" (the pattern of the date pickers).
     */
    public static String ObtenerFecha(int dias, Connection conn) {
        return consultarValor(conn, "SELECT DATE_FORMAT(DATE_ADD(CURDATE(), INTERVAL ? DAY), '%Y/%m/%d')", dias);
    }

    /**
     * The database's date and time moved by dias days, as "yyyy/MM/dd HH:mm:ss"; substring(10)
     * of it is the time.
     */
    public static String ObtenerFechaHora(int dias, Connection conn) {
        return consultarValor(conn, "SELECT DATE_FORMAT(DATE_ADD(NOW(), INTERVAL ? DAY), '%Y/%m/%d %H:%i:%s')", dias);
    }

    /**
     * The database's date and time as "yyyy-MM-dd HH:mm:ss", for creation and change columns.
     */
    public static String getTimeStamp(Connection conn) {
        return consultarValor(conn, "SELECT DATE_FORMAT(NOW(), '%Y-%m-%d %H:%i:%s')");
    }

    /**
     * The last day of the month of fecha, as "yyyy/MM/dd": "2024/02/10" gives "2024/02/29".
     */
    public static String ObtenerFechaUltimoMes(String fecha, Connection conn) {
        return consultarValor(conn, "SELECT DATE_FORMAT(LAST_DAY(?), '%Y/%m/%d')", fecha);
    }

    /**
     * fecha moved by dias days, as "yyyy/MM/dd": ("2024/01/31", 1) gives "2024/02/01".
     */
    public static String ObtenerFecha2(String fecha, int dias, Connection conn) {
        return consultarValor(conn, "SELECT DATE_FORMAT(DATE_ADD(?, INTERVAL ? DAY), '%Y/%m/%d')", fecha, dias);
    }

    /**
     * The first column of the first row the query gives, as text; "" when it gives no row, a
     * null or an error (the error is printed).
     */
    private static String consultarValor(Connection conn, String sql, Object... parametros) {
        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            for (int i = 0; i < parametros.length; i++) {
                stmt.setObject(i + 1, parametros[i]);
            }
            ResultSet rs = stmt.executeQuery();
            String valor = rs.next() && rs.getString(1) != null ? rs.getString(1) : "";
            rs.close();
            return valor;
        } catch (SQLException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads the program's settings (servidor, puerto, baseDatos, usuario, password, and the theme
     * keys laf and colours) from the file or http(s) address given, or from the shipped
     * /configuracion.properties when url is null. Gives null when they can't be read.
     */
    public static Properties cargarConfiguracion(String url) {
        Properties configuracion = new Properties();
        try (InputStream in = url == null ? GeneralTools.class.getResourceAsStream("/configuracion.properties")
                              : url.matches("(?i)https?://.*") ? new URL(url).openStream() : new FileInputStream(url)) {
            configuracion.load(in);
            return configuracion;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Loads the system settings for the branch: the company's name, id and tax rates and the
     * names of the five prices (aco_empresas, through far_sucursales), the branch's department,
     * and the rows of far_constantes_sistema, where rows of the branch take the place of the rows
     * of ID_SUCURSAL 0 (every branch). Yes/no settings are stored as "Si"/"No", DECIMALES_SUCURSAL
     * as the number of decimals and LOGO as an image in IMAGEN. A setting without a row keeps its
     * value.
     */
    public static void setConstantesSistema(Connection conn, String idSucursal) {
        try {
            PreparedStatement stmt = conn.prepareStatement(
                "SELECT s.ID_EMPRESA, s.DEPARTAMENTO, e.NOMBRE_EMPRESA, e.PORCENTAJE_IVA, e.PORCENTAJE_RETENCION, e.PORCENTAJE_ISR, "
                + "e.NOMBRE_PRECIO_1, e.NOMBRE_PRECIO_2, e.NOMBRE_PRECIO_3, e.NOMBRE_PRECIO_4, e.NOMBRE_PRECIO_5 "
                + "FROM far_sucursales s, aco_empresas e WHERE e.ID_EMPRESA = s.ID_EMPRESA AND s.ID_SUCURSAL = ?");
            stmt.setString(1, idSucursal);
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                ConstantesSistema.ID_EMPRESA = rs.getString("ID_EMPRESA");
                ConstantesSistema.DEPARTAMENTO_SUCURSAL = rs.getString("DEPARTAMENTO");
                ConstantesSistema.NOMBRE_EMPRESA = rs.getString("NOMBRE_EMPRESA");
                IVA = rs.getDouble("PORCENTAJE_IVA");
                RETENCION = rs.getDouble("PORCENTAJE_RETENCION");
                ISR = rs.getDouble("PORCENTAJE_ISR");
                for (int i = 0; i < NOMBRES_PRECIOS.length; i++) {
                    NOMBRES_PRECIOS[i] = rs.getString("NOMBRE_PRECIO_" + (i + 1));
                }
            }
            rs.close();
            stmt.close();

            stmt = conn.prepareStatement("SELECT NOMBRE_CONSTANTE, VALOR, IMAGEN FROM far_constantes_sistema "
                                         + "WHERE ID_SUCURSAL IN (0, ?) ORDER BY ID_SUCURSAL");
            stmt.setString(1, idSucursal);
            rs = stmt.executeQuery();
            Map<String, String> v = new HashMap<String, String>();
            while (rs.next()) {
                v.put(rs.getString("NOMBRE_CONSTANTE"), rs.getString("VALOR"));
                if (rs.getString("NOMBRE_CONSTANTE").equals("LOGO")) {
                    ConstantesSistema.LOGO = rs.getBlob("IMAGEN");
                }
            }
            rs.close();
            stmt.close();

            BiFunction<String, Boolean, Boolean> si = (clave, actual) -> v.containsKey(clave) ? "Si".equals(v.get(clave)) : actual;
            ConstantesSistema.ES_BASE_CENTRALIZADA = si.apply("ES_BASE_CENTRALIZADA", ConstantesSistema.ES_BASE_CENTRALIZADA);
            ConstantesSistema.APLICA_FACTURA_ELECTRONICA_SUCURSAL = si.apply("APLICA_FACTURA_ELECTRONICA_SUCURSAL", ConstantesSistema.APLICA_FACTURA_ELECTRONICA_SUCURSAL);
            ConstantesSistema.CONTEO_PRODUCTO_RECEPCION_ENVIO = si.apply("CONTEO_PRODUCTO_RECEPCION_ENVIO", ConstantesSistema.CONTEO_PRODUCTO_RECEPCION_ENVIO);
            ConstantesSistema.UTILIZAR_CENTROS_COSTOS = si.apply("UTILIZAR_CENTROS_COSTOS", ConstantesSistema.UTILIZAR_CENTROS_COSTOS);
            ConstantesSistema.UTILIZAR_CENTROS_COSTOS_VENTAS = si.apply("UTILIZAR_CENTROS_COSTOS_VENTAS", ConstantesSistema.UTILIZAR_CENTROS_COSTOS_VENTAS);
            ConstantesSistema.REVISAR_COMPRA_CONTA = si.apply("REVISAR_COMPRA_CONTA", ConstantesSistema.REVISAR_COMPRA_CONTA);
            ConstantesSistema.TIPO_REQUISICION = si.apply("TIPO_REQUISICION", ConstantesSistema.TIPO_REQUISICION);
            ConstantesSistema.REALIZARQUEDANSSINDOCASOC = si.apply("REALIZARQUEDANSSINDOCASOC", ConstantesSistema.REALIZARQUEDANSSINDOCASOC);
            ConstantesSistema.IMAGENES_SUCURSALES = si.apply("IMAGENES_SUCURSALES", ConstantesSistema.IMAGENES_SUCURSALES);
            ConstantesSistema.AGREGA_NOMBRE_TRANSFORMACION = si.apply("AGREGA_NOMBRE_TRANSFORMACION", ConstantesSistema.AGREGA_NOMBRE_TRANSFORMACION);
            ConstantesSistema.ANULACION_POR_DEVOLUCION = si.apply("ANULACION_POR_DEVOLUCION", ConstantesSistema.ANULACION_POR_DEVOLUCION);
            ConstantesSistema.DECIMALES_SUCURSAL_INT_VALUE = Integer.parseInt(v.getOrDefault("DECIMALES_SUCURSAL", "" + ConstantesSistema.DECIMALES_SUCURSAL_INT_VALUE));
            ConstantesSistema.DECIMALES_SUCURSAL = "#".repeat(ConstantesSistema.DECIMALES_SUCURSAL_INT_VALUE);
            ConstantesSistema.IMAGEN_COMENTARIOS = v.getOrDefault("IMAGEN_COMENTARIOS", ConstantesSistema.IMAGEN_COMENTARIOS);
            ConstantesSistema.DESGLOSAR_IVA_OBVEVEX = v.getOrDefault("DESGLOSAR_IVA_OBVEVEX", ConstantesSistema.DESGLOSAR_IVA_OBVEVEX);
            ConstantesSistema.MOSTRAR_SIN_SERIAL = v.getOrDefault("MOSTRAR_SIN_SERIAL", ConstantesSistema.MOSTRAR_SIN_SERIAL);
            ConstantesSistema.UTILIAR_CORRELATIVOS_ABONOS = v.getOrDefault("UTILIAR_CORRELATIVOS_ABONOS", ConstantesSistema.UTILIAR_CORRELATIVOS_ABONOS);
            ConstantesSistema.REPORTE_ORDEN_ENVIO = v.getOrDefault("REPORTE_ORDEN_ENVIO", ConstantesSistema.REPORTE_ORDEN_ENVIO);
            ConstantesSistema.REPORTE_RECEPCION_ENVIO = v.getOrDefault("REPORTE_RECEPCION_ENVIO", ConstantesSistema.REPORTE_RECEPCION_ENVIO);
            ConstantesSistema.COMPROBANTE_RETENCION = v.getOrDefault("COMPROBANTE_RETENCION", ConstantesSistema.COMPROBANTE_RETENCION);
            RESTRINGIR_OC_A_SUCURSAL = si.apply("RESTRINGIR_OC_A_SUCURSAL", RESTRINGIR_OC_A_SUCURSAL);
            FACTURAR_CON_EXISTENCIAS = si.apply("FACTURAR_CON_EXISTENCIAS", FACTURAR_CON_EXISTENCIAS);
            ENTREGAS_PARCIALES_TRANSFORMACIONES = si.apply("ENTREGAS_PARCIALES_TRANSFORMACIONES", ENTREGAS_PARCIALES_TRANSFORMACIONES);
            CODIGO_PRODUCTOS_MANUALES = Integer.parseInt(v.getOrDefault("CODIGO_PRODUCTOS_MANUALES", "" + CODIGO_PRODUCTOS_MANUALES));
            idProductoCajePuntos = Integer.parseInt(v.getOrDefault("ID_PRODUCTO_CANJE_PUNTOS", "" + idProductoCajePuntos));
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * How a new product gets its code: 0 the program numbers it on saving, 1 the next number is
     * offered and may be changed, 2 it is typed.
     */
    public static int getCodigoProductosManuales() {
        return CODIGO_PRODUCTOS_MANUALES;
    }

    public static Boolean getENTREGAS_PARCIALES_TRANSFORMACIONES() {
        return ENTREGAS_PARCIALES_TRANSFORMACIONES;
    }

    /**
     * The names the company gives its five prices (aco_empresas.NOMBRE_PRECIO_1 to 5).
     */
    public static String getNombrePrecio1() {
        return NOMBRES_PRECIOS[0];
    }

    public static String getNombrePrecio2() {
        return NOMBRES_PRECIOS[1];
    }

    public static String getNombrePrecio3() {
        return NOMBRES_PRECIOS[2];
    }

    public static String getNombrePrecio4() {
        return NOMBRES_PRECIOS[3];
    }

    public static String getNombrePrecio5() {
        return NOMBRES_PRECIOS[4];
    }


    // ---- group B: load* and the reads that fill combos and lists


    // ---- group C: transactions, writes and the database checks


}
