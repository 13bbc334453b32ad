package Tools;

import Beans.beanClientes;
import Beans.beanFarOperacionesDetalle;
import Beans.beanFormasPago;
import Beans.beanGarneLin;
import Beans.beanLotes;
import Beans.beanTipoContribuyente;
import Beans.beansCanalVenta;
import Beans.beansCategoriasProductos;
import Beans.beansComposicionesProduccion;
import Beans.beansDatosClientePromotor;
import Beans.beansGenericoString;
import Beans.beansMarcasProductos;
import Beans.beansPuntosPCP;
import Beans.beansRetaceosOtrosCif;
import Beans.beansSerieDatos;
import Beans.beansSincronizacionCatalogos;
import Beans.beansSucursales;
import Beans.beansTipoGravamenes;
import Beans.beansTiposDocumentosGastos;
import Beans.beansTiposProductos;

import EllaVex.beansTipoDocumentos;

import Farmacias.FrameMain;

import SortTable.SortableTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.URL;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.Vector;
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
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.TransferHandler;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;


/**
 * The shared helpers every screen calls: constants and icons, window and table helpers, the text,
 * number and date rules, the database reads that fill combos and lists, and the transactions and
 * writes that several screens share.
 */
public class GeneralTools {

    // ---- constants, window and table helpers, text, number and date rules, settings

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
    /** Whether a purchase reception may change the cost of its lines (with option 1035). */
    public static boolean PERMITIR_MODIFICAR_COSTO_RECEPCION = false;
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
     * Sorts the table's SortableTableModel by the given column, ascending. The model itself sorts
     * on a click on the table's header; called again after a reload, this sorts the new rows.
     */
    public static void setTableSorted(JTable tabla, JTableHeader header, int columna) {
        ((SortableTableModel) tabla.getModel()).sortByColumn(columna, true);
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

    /** The words of the numbers below 30, of the tens and of the hundreds (DTETools.letras reads them too). */
    static final String[] UNIDADES = {"", "UNO", "DOS", "TRES", "CUATRO", "CINCO", "SEIS", "SIETE", "OCHO", "NUEVE", "DIEZ",
                                      "ONCE", "DOCE", "TRECE", "CATORCE", "QUINCE", "DIECISEIS", "DIECISIETE", "DIECIOCHO",
                                      "DIECINUEVE", "VEINTE", "VEINTIUNO", "VEINTIDOS", "VEINTITRES", "VEINTICUATRO",
                                      "VEINTICINCO", "VEINTISEIS", "VEINTISIETE", "VEINTIOCHO", "VEINTINUEVE"};
    static final String[] DECENAS = {"", "", "", "TREINTA", "CUARENTA", "CINCUENTA", "SESENTA", "SETENTA", "OCHENTA", "NOVENTA"};
    static final String[] CENTENAS = {"", "CIENTO", "DOSCIENTOS", "TRESCIENTOS", "CUATROCIENTOS", "QUINIENTOS", "SEISCIENTOS",
                                      "SETECIENTOS", "OCHOCIENTOS", "NOVECIENTOS"};

    /**
     * An amount in Spanish words as cheques and invoices print it, with the cents as a fraction
     * of 100 (rounded half up): "1234.5" gives "UN MIL DOSCIENTOS TREINTA Y CUATRO 50/100", "0"
     * gives "CERO 00/100", "21000000" gives "VEINTIUN MILLONES 00/100".
     */
    public static String ConvertirNumerosATexto(String numero) {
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
            String palabras = n == 100 ? "CIEN" : CENTENAS[n / 100];
            if (resto > 0) {
                palabras = (palabras + " " + (resto < 30 ? UNIDADES[resto]
                                              : DECENAS[resto / 10] + (resto % 10 > 0 ? " Y " + UNIDADES[resto % 10] : ""))).trim();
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
        leerFilas(conn, "SELECT UNIDADES_VENDIDAS, DESCRIPCION FROM far_operaciones_detalle "
                        + "WHERE ID_OPERACION = ? ORDER BY CORRELATIVO DESC LIMIT 1", rs -> {
            String ticket = tipo + " " + idOperacion + "\n" + FormatValue("#.##", rs.getDouble("UNIDADES_VENDIDAS")) + "  "
                            + rs.getString("DESCRIPCION") + "\n\n\n\n";
            byte[] texto = ticket.getBytes("ISO-8859-1");
            byte[] datos = Arrays.copyOf(texto, texto.length + 3);
            System.arraycopy(new byte[] {0x1D, 0x56, 0x01}, 0, datos, texto.length, 3);
            imprimirTicket(datos);
        }, idOperacion);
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
        PrintStream log = WriteLogToPrintStream(texto, conn);
        if (log != System.err) {
            log.close();
        }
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
        return consultarValor(conn, false, sql, parametros);
    }

    /** As above; with mostrarError any error, not only the database's, is shown through FrameMain.Ap instead. */
    public static String consultarValor(Connection conn, boolean mostrarError, String sql, Object... parametros) {
        try {
            String valor = leerValorCatalogo(conn, sql, parametros);
            return valor == null ? "" : valor;
        } catch (Exception e) {
            if (mostrarError) {
                FrameMain.Ap.GetMessage(e.toString(), 1, "");
            } else if (e instanceof SQLException) {
                e.printStackTrace();
            } else {
                throw (RuntimeException) e;
            }
            return "";
        }
    }

    /** consultarValor's value (an error shown through FrameMain.Ap) as a number; 0 for "". */
    private static double consultarNumero(Connection conn, String sql, Object... parametros) {
        String valor = consultarValor(conn, true, sql, parametros);
        return valor.isEmpty() ? 0.0 : Double.parseDouble(valor);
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
            PERMITIR_MODIFICAR_COSTO_RECEPCION = si.apply("PERMITIR_MODIFICAR_COSTO_RECEPCION", PERMITIR_MODIFICAR_COSTO_RECEPCION);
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


    // ---- load* and the reads that fill combos and lists

    /**
     * Runs sql with the given values bound in order and adds one beansGenericoString per row (its
     * first column as id, its second as name) after a first item with an empty id and
     * textoInicial. Errors are shown through FrameMain.Ap; the combo keeps what was added.
     */
    private static void llenarComboCatalogo(Connection conn, JComboBox combo, String textoInicial, String sql, String... valores) {
        llenarComboCatalogo(conn, combo, textoInicial, beansGenericoString::new, sql, valores);
    }

    /** As above, with the items (the first one too) made by nuevo from an id and a name. */
    private static void llenarComboCatalogo(Connection conn, JComboBox combo, String textoInicial,
                                            BiFunction<String, String, Object> nuevo, String sql, Object... valores) {
        combo.addItem(nuevo.apply("", textoInicial));
        leerFilas(conn, sql, rs -> combo.addItem(nuevo.apply(rs.getString(1), rs.getString(2))), valores);
    }

    /** What is done with each row a query gives. */
    private interface Fila {
        void leer(ResultSet rs) throws Exception;
    }

    /**
     * Runs sql with the values bound in order and hands each row to fila. An error is shown
     * through FrameMain.Ap and gives false; what was read until then stays.
     */
    private static boolean leerFilas(Connection conn, String sql, Fila fila, Object... valores) {
        try (PreparedStatement stmt = preparar(conn, sql, valores); ResultSet rs = stmt.executeQuery()) {
            while (rs.next()) {
                fila.leer(rs);
            }
            return true;
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return false;
        }
    }

    /** The statement of sql with the values bound in order. */
    private static PreparedStatement preparar(Connection conn, String sql, Object... valores) throws SQLException {
        PreparedStatement stmt = conn.prepareStatement(sql);
        for (int i = 0; i < valores.length; i++) {
            stmt.setObject(i + 1, valores[i]);
        }
        return stmt;
    }

    /** Runs sql with the values bound in order and returns the first column of the first row, or null. */
    private static String leerValorCatalogo(Connection conn, String sql, Object... valores) throws SQLException {
        try (PreparedStatement stmt = preparar(conn, sql, valores); ResultSet rs = stmt.executeQuery()) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    // ---- branches and warehouses (far_sucursales: a warehouse is a row whose ID_SUCURSAL_BODEGA
    // names its branch; both share the branch's PING_EQUIPO, the "host/database" it lives in)

    /**
     * Fills combo with textoInicial (id "0", connection "0.0.0.0", the mark of "no branch chosen")
     * and then the active branches, warehouses and branch 0 left out, in id order, so that the
     * combo index of a branch matches its place in FrameMain.idCambioSucursal.
     */
    public void loadSucursales(Connection conn, JComboBox combo, String textoInicial) {
        llenarSucursales(conn, combo, textoInicial, null);
    }

    /**
     * As loadSucursales(conn, combo, textoInicial); with todasLasSucursales false the list holds
     * only the branch idSucursal.
     */
    public void loadSucursales(Connection conn, String idSucursal, JComboBox combo, boolean todasLasSucursales, String textoInicial) {
        llenarSucursales(conn, combo, textoInicial, todasLasSucursales ? null : idSucursal);
    }

    private static void llenarSucursales(Connection conn, JComboBox combo, String textoInicial, String idSucursal) {
        combo.addItem(new beansSucursales("0", textoInicial, "0.0.0.0"));
        String sql = "select id_sucursal, nombre_sucursal, ping_equipo from far_sucursales "
                + "where id_sucursal <> 0 and activo = 'A' and id_sucursal_bodega is null "
                + (idSucursal != null ? "and id_sucursal = ? " : "") + "order by id_sucursal";
        llenarBodegas(conn, combo, sql, idSucursal != null ? new String[] {idSucursal} : new String[0]);
    }

    /** Adds a beansSucursales (id, name, connection) per row of sql, with the values bound in order. */
    private static void llenarBodegas(Connection conn, JComboBox combo, String sql, String... valores) {
        leerFilas(conn, sql, rs -> combo.addItem(new EllaVex.beanSucursal(rs.getString("id_sucursal"), rs.getString("nombre_sucursal"),
                                                                         rs.getString("ping_equipo"))), valores);
    }

    /**
     * Fills combo with textoInicial and then the branch idSucursal and its warehouses, by name;
     * with soloActivas only those with ACTIVO 'A'.
     */
    public void loadBodegasPorSucursal(Connection conn, String idSucursal, JComboBox combo, String textoInicial, boolean soloActivas) {
        combo.addItem(new beansSucursales("0", textoInicial, "0.0.0.0"));
        llenarBodegas(conn, combo, "select id_sucursal, nombre_sucursal, ping_equipo from far_sucursales "
                + "where (id_sucursal = ? or id_sucursal_bodega = ?) " + (soloActivas ? "and activo = 'A' " : "")
                + "order by nombre_sucursal", idSucursal, idSucursal);
    }

    /** The branch idSucursal and its warehouses, with no first item: what the warehouse cells of a grid offer. */
    public Vector<beansSucursales> loadBodegasPorSucursal(Connection conn, String idSucursal) {
        JComboBox combo = new JComboBox();
        llenarBodegas(conn, combo, "select id_sucursal, nombre_sucursal, ping_equipo from far_sucursales "
                + "where (id_sucursal = ? or id_sucursal_bodega = ?) and activo = 'A' order by nombre_sucursal", idSucursal, idSucursal);
        Vector<beansSucursales> bodegas = new Vector<beansSucursales>();
        for (int i = 0; i < combo.getItemCount(); i++) {
            bodegas.add((beansSucursales) combo.getItemAt(i));
        }
        return bodegas;
    }

    /** Fills combo with textoInicial and every branch and warehouse but branch 0, by name. */
    public void loadBodegasTodas(Connection conn, JComboBox combo, String textoInicial, boolean soloActivas) {
        combo.addItem(new beansSucursales("0", textoInicial, "0.0.0.0"));
        llenarBodegas(conn, combo, "select id_sucursal, nombre_sucursal, ping_equipo from far_sucursales where id_sucursal <> 0 "
                + (soloActivas ? "and activo = 'A' " : "") + "order by nombre_sucursal");
    }

    /**
     * Fills combo with textoInicial and the branches and warehouses a shipment can come from: all
     * but branch 0 and those of this branch (FrameMain.IdSucursal).
     */
    public void loadBodegasRecepcionTodas(Connection conn, JComboBox combo, String textoInicial, boolean soloActivas) {
        combo.addItem(new beansSucursales("0", textoInicial, "0.0.0.0"));
        llenarBodegas(conn, combo, "select id_sucursal, nombre_sucursal, ping_equipo from far_sucursales where id_sucursal <> 0 "
                + "and id_sucursal <> ? and ifnull(id_sucursal_bodega, -1) <> ? " + (soloActivas ? "and activo = 'A' " : "")
                + "order by nombre_sucursal", FrameMain.IdSucursal, FrameMain.IdSucursal);
    }

    /**
     * On a centralized database (every branch's data in one place) the first item of a branch
     * combo becomes " - Todas - ", all branches, read through this branch's connection; elsewhere
     * the combo is returned as it is.
     */
    public JComboBox permitirTodasLasSucursales(JComboBox combo) {
        if (ConstantesSistema.getES_BASE_CENTRALIZADA() && combo.getItemCount() > 0) {
            String conexion = FrameMain.vectorIpConexion.elementAt(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal)).toString();
            combo.insertItemAt(new beansSucursales("0", " - Todas - ", conexion), 0);
            combo.removeItemAt(1);
            combo.setSelectedIndex(0);
        }
        return combo;
    }

    // ---- product catalogues

    /** Active product families (with a group, not expenses), by name, after textoInicial. */
    public void loadFamiliasProductos(Connection conn, JComboBox combo, String textoInicial) {
        llenarComboCatalogo(conn, combo, textoInicial, "select id_producto_familia, nombre_producto_familia from far_productos_familias "
                + "where activo = 'A' and id_grupo is not null and es_gasto = 'No' order by nombre_producto_familia");
    }

    /** Active expense families, by name, after textoInicial. */
    public void loadFamiliasGastos(Connection conn, JComboBox combo, String textoInicial) {
        llenarComboCatalogo(conn, combo, textoInicial, "select id_producto_familia, nombre_producto_familia from far_productos_familias "
                + "where activo = 'A' and es_gasto = 'Si' order by nombre_producto_familia");
    }

    /** The id of the family named nombreFamilia, or "" when there is none. */
    public static String loadFamilia(Connection conn, String nombreFamilia) {
        return consultarValor(conn, true, "select id_producto_familia from far_productos_familias where nombre_producto_familia = ?", nombreFamilia);
    }

    /** The unit of measure that stands for a pack of presentacion units, or "" when there is none. */
    public static String loadPresentacion(Connection conn, int presentacion) {
        return consultarValor(conn, true, "select id_unidad_medida from pro_unidades_medidas_equivalencias where cantidad = ? and estado = 'A'", presentacion);
    }

    /** Active product categories, by name, after textoInicial. */
    public void loadCategoriasProductos(Connection conn, JComboBox combo, String textoInicial) {
        llenarComboCatalogo(conn, combo, textoInicial, beansCategoriasProductos::new,
                            "select id_producto_categoria, nombre_producto_categoria from far_productos_categorias "
                            + "where activo = 'A' order by nombre_producto_categoria");
    }

    /** Active brands, by name, after textoInicial. */
    public void loadMarcasProductos(Connection conn, JComboBox combo, String textoInicial) {
        llenarComboCatalogo(conn, combo, textoInicial, beansMarcasProductos::new,
                            "select id_marca, nombre_marca from far_marcas where activo = 'A' order by nombre_marca");
    }

    /** Active product types (product, service, intangible, combo...), by id, after textoInicial. */
    public void loadTiposProductos(Connection conn, JComboBox combo, String textoInicial) {
        llenarComboCatalogo(conn, combo, textoInicial, beansTiposProductos::new,
                            "select id_tipo_producto, nombre_tipo_producto from far_productos_tipos where activo = 'A' order by id_tipo_producto");
    }

    /** The income-tax rate (a fraction) that the branch applies to the product type named nombreTipoProducto; 0 when none. */
    public double ObtenerPorcentajeIntagible(Connection conn, String idSucursal, String nombreTipoProducto) {
        return consultarNumero(conn, "select a.porcentaje_isr from far_productos_tipos_isr a, far_productos_tipos b "
                + "where a.id_tipo_producto = b.id_tipo_producto and a.id_sucursal = ? and b.nombre_tipo_producto = ?", idSucursal, nombreTipoProducto);
    }

    /** A blank entry (none chosen, as the screens check index 0), then the tax treatments (gravado, exento, no sujeto) of aco_tipos_gravamenes, by id. */
    public void loadTipoGravamenes(Connection conn, JComboBox combo) {
        combo.addItem(new beansTipoGravamenes("", ""));
        leerFilas(conn, "select id_tipo_gravamen, nombre_tipo_gravamen from aco_tipos_gravamenes order by id_tipo_gravamen",
                  rs -> combo.addItem(new beansTipoGravamenes(rs.getString(1), rs.getString(2))));
    }

    /** The IVA rates (aco_porcentajes_iva), shown as percents ("13%"), by rate. */
    public void loadIvaPorcentajes(Connection conn, JComboBox combo) {
        leerFilas(conn, "select id_iva, concat(round(porcentaje_iva * 100, 2), '%') from aco_porcentajes_iva order by porcentaje_iva",
                  rs -> combo.addItem(new beansGenericoString(rs.getString(1), rs.getString(2))));
    }

    /** Active product groups, by name, after textoInicial. */
    public void loadGrupos(Connection conn, JComboBox combo, String textoInicial) {
        loadGrupos(conn, combo, textoInicial, null, null);
    }

    /**
     * Active groups after textoInicial; idCategoria (when not null) keeps those of that category,
     * esGasto (when not null, "Si" or "No") those of expenses or of products.
     */
    public void loadGrupos(Connection conn, JComboBox combo, String textoInicial, String idCategoria, String esGasto) {
        ArrayList<String> valores = new ArrayList<String>();
        String sql = "select id_grupo, nombre_grupo from far_grupos where activo = 'A' ";
        if (idCategoria != null) {
            sql += "and id_producto_categoria = ? ";
            valores.add(idCategoria);
        }
        if (esGasto != null) {
            sql += "and es_gasto = ? ";
            valores.add(esGasto);
        }
        llenarComboCatalogo(conn, combo, textoInicial, sql + "order by nombre_grupo", valores.toArray(new String[0]));
    }

    /** The id of the family that advance payments (ANTICIPO) are booked under, or "" when none. */
    public String getFamiliaAnticipo(Connection conn) {
        return consultarValor(conn, true, "select id_producto_familia from far_productos where id_producto = 'ANTICIPO'");
    }

    /**
     * The product id that codigo names: a product id, the product's barcode or one of its extra
     * barcodes (far_codigos_barra); null when none matches.
     */
    public String getProductosPorCodigos(Connection conn, String codigo) {
        try {
            return leerValorCatalogo(conn, "select a.id_producto from far_productos a where a.id_producto = ? or a.codigo_barra = ? "
                    + "or a.id_producto = (select r.id_producto from far_codigos_barra r where r.codigo_barra = ? limit 1) limit 1", codigo, codigo, codigo);
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return null;
        }
    }

    /**
     * The last average cost (without taxes) of the product at the branch or warehouse idSucursal,
     * from its latest active line there, else the product's own.
     */
    public double obtenerPrecioPromedio(Connection conn, String idSucursal, String idProducto) {
        return consultarNumero(conn, "select ifnull((select a.precio_promedio from far_operaciones_detalle a, far_operaciones b "
                + "where a.id_operacion = b.id_operacion and b.estado = 'A' and a.id_producto = ? and a.id_sucursal = ? "
                + "order by b.fecha_operacion desc, a.id_transaccion desc limit 1), "
                + "(select p.precio_promedio from far_productos p where p.id_producto = ?))", idProducto, idSucursal, idProducto);
    }

    // ---- stock and lots (queryCentral.querystock: one row per lot of the product at the branch,
    // with existencias, consignacion and reservadas; what is free to use is existencias less the
    // other two)

    private static double[] leerStock(Connection conn, String idProducto, String idSucursal, String lote, String fechaVencimiento) throws SQLException {
        double[] stock = new double[3];
        PreparedStatement stmt = conn.prepareStatement(queryCentral.querystock(idSucursal, idProducto, lote, true, ""));
        ResultSet rs = stmt.executeQuery();
        while (rs.next()) {
            if (fechaVencimiento != null && !soloDigitos(fechaVencimiento).equals(soloDigitos(rs.getString("fecha_vencimiento")))) {
                continue;
            }
            stock[0] += rs.getDouble("existencias");
            stock[1] += rs.getDouble("consignacion");
            stock[2] += rs.getDouble("reservadas");
        }
        rs.close();
        stmt.close();
        return stock;
    }

    private static String soloDigitos(String texto) {
        return texto == null ? "" : texto.replaceAll("[^0-9]", "");
    }

    /**
     * Writes into existencia what of the product is free to use at the branch or warehouse
     * idSucursal (lot lote, or all lots when lote is ""), into reservadas what open orders hold and
     * into consignacion what is out on consignment.
     */
    public void loadStock(Connection conn, String idProducto, String idSucursal, String lote, JTextField existencia, JTextField reservadas, JTextField consignacion) {
        try {
            double[] stock = leerStock(conn, idProducto, idSucursal, lote, null);
            existencia.setText(String.valueOf(stock[0] - stock[1] - stock[2]));
            reservadas.setText(String.valueOf(stock[2]));
            consignacion.setText(String.valueOf(stock[1]));
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /** As loadStock with lote, over all lots. */
    public void loadStock(Connection conn, String idProducto, String idSucursal, JTextField existencia, JTextField reservadas, JTextField consignacion) {
        loadStock(conn, idProducto, idSucursal, "", existencia, reservadas, consignacion);
    }

    /** As loadStock with lote, over all lots, without the consignment. */
    public void loadStock(Connection conn, String idProducto, String idSucursal, JTextField existencia, JTextField reservadas) {
        loadStock(conn, idProducto, idSucursal, "", existencia, reservadas, new JTextField());
    }

    /** The stock of the product at the branch or warehouse idSucursal, all lots (the system's count). */
    public Double loadStock(Connection conn, String idSucursal, String idProducto) {
        try {
            return leerStock(conn, idProducto, idSucursal, "", null)[0];
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return 0.0;
        }
    }

    /** The stock of one lot of the product, with that expiry date, at the branch or warehouse idSucursal. */
    public Double getStockLoteFechaVencimiento(Connection conn, String idProducto, String idSucursal, String lote, String fechaVencimiento) {
        try {
            return leerStock(conn, idProducto, idSucursal, lote, fechaVencimiento)[0];
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return 0.0;
        }
    }

    /**
     * The lots of the product with stock at the branch or warehouse idSucursal, earliest expiry
     * first; with fecha ("yyyy/MM/dd", or "" for now) the stock they had before that day.
     */
    private static ArrayList<beanLotes> leerLotes(Connection conn, String idProducto, String idSucursal, String fecha) throws SQLException {
        ArrayList<beanLotes> lotes = new ArrayList<beanLotes>();
        PreparedStatement stmt = conn.prepareStatement(queryCentral.querystock(idSucursal, idProducto, "", true, fecha));
        ResultSet rs = stmt.executeQuery();
        while (rs.next()) {
            double disponibles = rs.getDouble("existencias") - rs.getDouble("consignacion") - rs.getDouble("reservadas");
            if (rs.getString("lote") != null && disponibles > 0) {
                String vence = rs.getString("fecha_vencimiento") == null ? "" : rs.getString("fecha_vencimiento");
                lotes.add(new beanLotes(rs.getString("lote"), vence, rs.getString("lote") + " (" + vence + ") - " + disponibles, disponibles));
            }
        }
        rs.close();
        stmt.close();
        return lotes;
    }

    /** Fills combo with a first "- Lotes -" item (all lots, the product's whole stock) and then the lots that have stock. */
    public void loadLotes(Connection conn, String idProducto, String idSucursal, JComboBox combo, String fecha) {
        try {
            ArrayList<beanLotes> lotes = leerLotes(conn, idProducto, idSucursal, fecha);
            double total = 0;
            for (beanLotes lote : lotes) {
                total += lote.getExistencias();
            }
            combo.addItem(new beanLotes("", "", "- Lotes -", total));
            for (beanLotes lote : lotes) {
                combo.addItem(lote);
            }
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /** The lots of the product that have stock at the branch, earliest expiry first. */
    public ArrayList<beanLotes> loadLotes(Connection conn, String idProducto, String idSucursal) {
        try {
            return leerLotes(conn, idProducto, idSucursal, "");
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return new ArrayList<beanLotes>();
        }
    }

    // ---- documents, printing and sales

    /**
     * The print setting of an operation type at this branch (FrameMain.IdSucursal): its name, the
     * report it prints with (a precompiled name or a stored design) and the printer setting it
     * uses. An empty bean when the type has none.
     */
    public beansTipoDocumentos loadTipoImpresionDocumento(Connection conn, String idTipoOperacion) {
        beansTipoDocumentos bean = new beansTipoDocumentos();
        // One row at the most: (id_sucursal, id_tipo_operacion) is the key of the print settings.
        leerFilas(conn, "select a.id_tipo_operacion, a.nombre_tipo_operacion, a.impresor, b.documento_impresion, b.jasper "
                + "from far_tipo_operaciones a, far_tipo_operaciones_impresiones b "
                + "where a.id_tipo_operacion = b.id_tipo_operacion and b.id_sucursal = ? and a.id_tipo_operacion = ?", rs -> {
            bean.setIdTipoDocumento(rs.getString("id_tipo_operacion"));
            bean.setNombreTipoDocumento(rs.getString("nombre_tipo_operacion"));
            bean.setImpresor(rs.getString("impresor"));
            bean.setJasperPreCompilado(rs.getString("documento_impresion"));
            bean.setJasperBlob(rs.getBlob("jasper"));
        }, FrameMain.IdSucursal, idTipoOperacion);
        return bean;
    }

    /**
     * The printer this computer uses at this branch for the setting named tipoImpresor
     * ("IMPRESOR_FACTURAS" or "IMPRESOR_TICKETS"), from far_sucursales_impresores; "" when none.
     */
    public String loadImpresorSeleccionado(String tipoImpresor) {
        String columna = "IMPRESOR_TICKETS".equalsIgnoreCase(tipoImpresor) ? "impresor_tickets" : "impresor_facturas";
        try {
            String impresor = leerValorCatalogo(FrameMain.conn, "select " + columna + " from far_sucursales_impresores where id_sucursal = ? and nombre_equipo = ?",
                    FrameMain.IdSucursal, InetAddress.getLocalHost().getHostName());
            return impresor == null ? "" : impresor;
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return "";
        }
    }

    /** Fills combo with textoInicial and the operation types whose MOSTRAR_REPORTES is tipo. */
    private static void llenarTiposOperacion(Connection conn, JComboBox combo, String textoInicial, String tipo) {
        beansTipoDocumentos inicial = new beansTipoDocumentos("");
        inicial.setNombreTipoDocumento(textoInicial);
        combo.addItem(inicial);
        leerFilas(conn, "select id_tipo_operacion, nombre_tipo_operacion, siglas, tipo, suma, impresor "
                + "from far_tipo_operaciones where mostrar_reportes = ? order by nombre_tipo_operacion", rs -> {
            beansTipoDocumentos bean = new beansTipoDocumentos(rs.getString("id_tipo_operacion"));
            bean.setNombreTipoDocumento(rs.getString("nombre_tipo_operacion"));
            bean.setSiglas(rs.getString("siglas"));
            bean.setTipo(rs.getString("tipo"));
            bean.setSuma(rs.getString("suma"));
            bean.setImpresor(rs.getString("impresor"));
            combo.addItem(bean);
        }, tipo);
    }

    /** The purchase document types (MOSTRAR_REPORTES 'C'), after textoInicial. */
    public void loadTipoDocumentosCompra(Connection conn, JComboBox combo, String textoInicial) {
        llenarTiposOperacion(conn, combo, textoInicial, "C");
    }

    /** The sale document types (MOSTRAR_REPORTES 'V'), after textoInicial. */
    public void loadTipoOperacionesParaVenta(Connection conn, JComboBox combo, String textoInicial) {
        llenarTiposOperacion(conn, combo, textoInicial, "V");
    }

    /** The operation types of one kind (MOSTRAR_REPORTES, e.g. "AE"/"AS" for stock adjustments), after textoInicial. */
    public void loadTipoOperacionesPorTipo(Connection conn, JComboBox combo, String textoInicial, String tipo) {
        llenarTiposOperacion(conn, combo, textoInicial, tipo);
    }

    /** Fills combo with "- Seleccione -" and the active payment forms whose flag columna is 'Si'. */
    private static void llenarFormasPago(Connection conn, JComboBox combo, String columna) {
        combo.addItem(new beanFormasPago("", "- Seleccione -", "No", 0));
        leerFilas(conn, "select id_forma_pago, nombre_forma_pago, pedir_datos_banco, recargo, aplica_cxc, n_cuotas "
                + "from far_formas_pago where activo = 'A' and " + columna + " = 'Si' order by id_forma_pago", rs -> {
            beanFormasPago bean = new beanFormasPago(rs.getString("id_forma_pago"), rs.getString("nombre_forma_pago"),
                    rs.getString("pedir_datos_banco"), rs.getDouble("recargo"));
            bean.setAplicaCxC(rs.getString("aplica_cxc"));
            bean.setNCuotas(rs.getObject("n_cuotas") == null ? null : rs.getInt("n_cuotas"));
            combo.addItem(bean);
        });
    }

    /** The payment forms of sales. */
    public void loadFormasPagoParaVenta(Connection conn, JComboBox combo) {
        llenarFormasPago(conn, combo, "venta");
    }

    /** The payment forms of sale returns. */
    public void loadFormasPagoParaDevolucionVenta(Connection conn, JComboBox combo) {
        llenarFormasPago(conn, combo, "devolucion");
    }

    /** The payment forms of customer payments on account. */
    public void loadFormasPagoParaAbonos(Connection conn, JComboBox combo) {
        llenarFormasPago(conn, combo, "abonos");
    }

    /** The payment forms of payments to suppliers on account. */
    public void loadFormasPagoParaAbonosCxP(Connection conn, JComboBox combo) {
        llenarFormasPago(conn, combo, "abonos_cxp");
    }

    /** The payment forms with one flag on ("APLICA_CXC", "VENTA", "DEVOLUCION", "ABONOS", "ABONOS_CXP", "COMPRAS", "TRANSITO"). */
    public void loadFormasPagoPorTipo(Connection conn, JComboBox combo, String columna) {
        String[] columnas = {"APLICA_CXC", "VENTA", "DEVOLUCION", "ABONOS", "ABONOS_CXP", "COMPRAS", "TRANSITO"};
        for (String permitida : columnas) {
            if (permitida.equalsIgnoreCase(columna)) {
                llenarFormasPago(conn, combo, permitida);
            }
        }
    }

    /** The sales channels, after a first "- Todos -" item with id 0. */
    public void loadCanalVenta(Connection conn, JComboBox combo) {
        combo.addItem(new beansCanalVenta(0, "- Todos -"));
        leerFilas(conn, "select id_canal_venta, nombre_canal_venta from far_operaciones_canales_venta where activo = 'A' order by nombre_canal_venta",
                  rs -> combo.addItem(new beansCanalVenta(rs.getInt(1), rs.getString(2))));
    }

    /** Active users who are salesmen, by name, after textoInicial. */
    public void loadVendedores(Connection conn, JComboBox combo, String textoInicial) {
        llenarComboCatalogo(conn, combo, textoInicial, "select id_usuario, nombre_usuario from far_usuarios where es_vendedor = 'Si' and activo = 'A' order by nombre_usuario");
    }

    /** Active user profiles, by name, after textoInicial. */
    public void loadPerfiles(Connection conn, JComboBox combo, String textoInicial) {
        llenarComboCatalogo(conn, combo, textoInicial, "select id_perfil_usuario, nombre_perfil_usuario from far_usuarios_perfiles where activo = 'A' order by nombre_perfil_usuario");
    }

    /** Active customer types, by name, after textoInicial. */
    public void loadTipoClientes(Connection conn, JComboBox combo, String textoInicial) {
        llenarComboCatalogo(conn, combo, textoInicial, "select id_tipo_cliente, nombre_tipo_cliente from far_clientes_tipos where activo = 'A' order by nombre_tipo_cliente");
    }

    /** The delivery modes (1 local, 2 shipment) of far_modalidades_envio, after textoInicial. */
    public void loadTipoModalidaEnvio(Connection conn, JComboBox combo, String textoInicial) {
        llenarComboCatalogo(conn, combo, textoInicial, Beans.beansGenerico::new,
                            "select id_modalidad_envio, nombre_modalidad_envio from far_modalidades_envio order by id_modalidad_envio");
    }

    /** Active delivery companies, by name, after textoInicial. */
    public void cargarEmpresasEnvios(Connection conn, JComboBox combo, String textoInicial) {
        llenarComboCatalogo(conn, combo, textoInicial, "select id_empresa_envio, nombre_empresa_envio from far_empresas_envios where activo = 'A' order by nombre_empresa_envio");
    }

    /** Active delivery states, by id, after textoInicial. */
    public void cargarEstadoEnvios(Connection conn, JComboBox combo, String textoInicial) {
        llenarComboCatalogo(conn, combo, textoInicial, "select id_estado_envio, nombre_estado_envio from far_estados_envios where activo = 'A' order by id_estado_envio");
    }

    /**
     * The points rewards (far_puntos_rangos, read through FrameMain.conn) after textoInicial; tipo
     * (when not "") keeps those of that kind.
     */
    public void loadRangosPuntos(JComboBox combo, String tipo, String textoInicial) {
        combo.addItem(new beansPuntosPCP("0", textoInicial, 0, "", 0, ""));
        leerFilas(FrameMain.conn, "select id_puntos_rango, nombre_rango, cantidad_puntos, tipo, descuento, t_producto "
                + "from far_puntos_rangos where activo = 'A' " + (tipo.equals("") ? "" : "and tipo = ? ") + "order by cantidad_puntos",
                  rs -> combo.addItem(new beansPuntosPCP(rs.getString(1), rs.getString(2), rs.getDouble(3), rs.getString(4), rs.getDouble(5),
                                                         rs.getString(6))),
                  tipo.equals("") ? new Object[0] : new Object[] {tipo});
    }

    /** Whether the sale already holds a points exchange (a line of the exchange product ID_PRODUCTO_CANJE_PUNTOS). */
    public boolean tienePuntosParaCanjear(String idOperacion) {
        return hayFilas(FrameMain.conn, "select 1 from far_operaciones_detalle where id_operacion = ? and id_producto = ? "
                        + "and ifnull(estado_item, 'A') <> 'E'", idOperacion, String.valueOf(idProductoCajePuntos));
    }

    /**
     * The active client of that points card number (far_clientes.NO_CLIENTE_PROMOTOR), with its
     * points and the points it earns per dollar; a bean with no client when none has it.
     */
    public beansDatosClientePromotor buscarNumeroClientePromotor(String noClientePromotor) {
        beansDatosClientePromotor bean = new beansDatosClientePromotor();
        leerFilas(FrameMain.conn, "select id_cliente, no_cliente_promotor, nombre_cliente, ifnull(puntos, 0), ifnull(tipo_cambio_puntos, 1) "
                + "from far_clientes where no_cliente_promotor = ? and activo = 'A'", rs -> {
            bean.setIdCliente(rs.getString(1));
            bean.setNoClientePromotor(rs.getString(2));
            bean.setNombreCliente(rs.getString(3));
            bean.setPuntos(rs.getDouble(4));
            bean.setTipoCambioPuntos(rs.getDouble(5));
        }, noClientePromotor);
        return bean;
    }

    /** The balance of advance payments of the customer: what ANTICIPO lines added less what they took. */
    public Double getSaldoAnticipoCliente(Connection conn, String idCliente) {
        try {
            String valor = leerValorCatalogo(conn, "select ifnull(sum(b.gravada), 0) from far_operaciones a, far_operaciones_detalle b "
                    + "where a.id_operacion = b.id_operacion and a.estado = 'A' and ifnull(b.estado_item, '') <> 'E' "
                    + "and b.id_producto = 'ANTICIPO' and a.id_cliente = ?", idCliente);
            return Double.parseDouble(valor);
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return 0.0;
        }
    }

    /**
     * The prompt-payment discount (a fraction) of the document: its payment form's rate while the
     * document is within that form's days; 0 otherwise.
     */
    public double obtenerPorcentajeprontoPago(Connection conn, Long idOperacion) {
        return consultarNumero(conn, "select b.porcentaje_pronto_pago from far_operaciones a, far_formas_pago b "
                + "where a.id_forma_pago = b.id_forma_pago and a.id_operacion = ? "
                + "and datediff(curdate(), a.fecha_operacion) <= b.dias_pronto_pago", idOperacion);
    }

    /** What is still owed on the document (the database function obtenerSaldoDocumento); errors go to Ap. */
    public double obtenerSaldoDocumento(Connection conn, ApplicationMessages Ap, String idOperacion) {
        try {
            String valor = leerValorCatalogo(conn, "select obtenerSaldoDocumento(?)", idOperacion);
            return valor == null ? 0.0 : Double.parseDouble(valor);
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
            return 0.0;
        }
    }

    /** The customer's mobile phone and e-mail. */
    public beanClientes getDatosCliente(Connection conn, String idCliente) {
        beanClientes bean = new beanClientes();
        leerFilas(conn, "select celular, email from far_clientes where id_cliente = ?", rs -> {
            bean.setCelular(rs.getString("celular"));
            bean.setEmail(rs.getString("email"));
        }, idCliente);
        return bean;
    }

    /**
     * Who bought and who sold the serial number: product, supplier, purchase document and date,
     * customer, sale document and date (blank where not found).
     */
    public beansSerieDatos loadSerieDatos(Connection conn, String serie) {
        beansSerieDatos bean = new beansSerieDatos();
        boolean leido = leerFilas(conn, "select p.nombre_producto, pr.nombre_proveedor, o.factura_proveedor, "
                + "date_format(o.fecha_operacion, '%d/%m/%Y') as fecha from far_operaciones_garantias_compras g, far_operaciones o, far_productos p, far_proveedores pr "
                + "where g.id_operacion = o.id_operacion and g.id_producto = p.id_producto and o.id_proveedor = pr.id_proveedor "
                + "and o.estado = 'A' and g.codigo = ? order by o.fecha_operacion desc limit 1", rs -> {
            bean.setProducto(rs.getString("nombre_producto"));
            bean.setProveedor(rs.getString("nombre_proveedor"));
            bean.setFacturaCompra(rs.getString("factura_proveedor"));
            bean.setFechaCompra(rs.getString("fecha"));
        }, serie);
        if (leido) {
            leerFilas(conn, "select p.nombre_producto, o.nombre_cliente, o.num_documento, date_format(o.fecha_operacion, '%d/%m/%Y') as fecha "
                    + "from far_operaciones_garantias g, far_operaciones o, far_productos p "
                    + "where g.id_operacion = o.id_operacion and g.id_producto = p.id_producto and o.estado = 'A' and g.codigo = ? "
                    + "order by o.fecha_operacion desc limit 1", rs -> {
                bean.setProducto(rs.getString("nombre_producto"));
                bean.setCliente(rs.getString("nombre_cliente"));
                bean.setFacturaVenta(rs.getString("num_documento"));
                bean.setFechaVenta(rs.getString("fecha"));
            }, serie);
        }
        return bean;
    }

    // ---- cash, petty cash and correlatives

    /**
     * The open cash closing of the branch (FECHA_CIERRE ''), this computer's where the branch's
     * till type is "2" or "3" (one till per computer); "0" when none is open.
     */
    public String loadCierreCaja(Connection conn, String idSucursal) {
        try {
            String tipoCaja = FrameMain.idTipoCajaCambioSucursal.get(FrameMain.idCambioSucursal.indexOf(idSucursal)).toString();
            boolean porEquipo = tipoCaja.equals("2") || tipoCaja.equals("3");
            String idCierre = porEquipo
                    ? leerValorCatalogo(conn, "select max(id_cierre_caja) from far_cierres_caja_aperturas where fecha_cierre = '' and id_sucursal = ? and id_caja = ?",
                            idSucursal, InetAddress.getLocalHost().getHostName())
                    : leerValorCatalogo(conn, "select max(id_cierre_caja) from far_cierres_caja_aperturas where fecha_cierre = '' and id_sucursal = ?", idSucursal);
            return idCierre == null ? "0" : idCierre;
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return "0";
        }
    }

    /** True when the branch's open cash closing was opened on a day other than today (the database's). */
    public boolean ObtenerCierre_Aaperturado(Connection conn, String idSucursal) {
        try {
            String abiertos = leerValorCatalogo(conn, "select count(*) from far_cierres_caja_aperturas where fecha_cierre = '' and id_sucursal = ? "
                    + "and fecha_apertura <> date_format(curdate(), '%Y/%m/%d')", idSucursal);
            return Integer.parseInt(abiertos) > 0;
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return false;
        }
    }

    /** The most cash the branch's till may hold (far_sucursales.MONTO_MAXIMO_CAJA); 0 means no limit. */
    public double LoadMaxCaja(Connection conn, String idSucursal) {
        return consultarNumero(conn, "select ifnull(monto_maximo_caja, 0) from far_sucursales where id_sucursal = ?", idSucursal);
    }

    /**
     * True when the cash of the closing (its active cash operations, payment form 1) plus monto
     * goes over the branch's maximum.
     */
    public boolean montoCajaV(Connection conn, String idSucursal, String idCierre, String monto) {
        try {
            String efectivo = leerValorCatalogo(conn, "select ifnull(sum(total_con_iva), 0) from far_operaciones where id_cierre_caja = ? and id_sucursal = ? "
                    + "and id_forma_pago = 1 and estado = 'A'", idCierre, idSucursal);
            double maximo = LoadMaxCaja(conn, idSucursal);
            return maximo > 0 && Double.parseDouble(efectivo) + Double.parseDouble(monto.replaceAll(",", "")) > maximo;
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return false;
        }
    }

    /**
     * The next number of the branch's correlative for the operation type (of the till idCaja when
     * not ""), read through FrameMain.conn: {next number, id of the correlative}; both null when
     * there is none or its range is used up.
     */
    public String[] LoadMaxCorrelativo(String idSucursal, String idTipoOperacion, String idCaja) {
        String[] correlativo = new String[2];
        leerFilas(FrameMain.conn, "select id_correlativo, no_actual + 1 as siguiente from far_sucursales_correlativos "
                + "where id_sucursal = ? and id_tipo_operacion = ? and no_actual + 1 <= hasta " + (idCaja.equals("") ? "" : "and id_caja = ? ")
                + "order by id_correlativo limit 1", rs -> {
            correlativo[0] = rs.getString("siguiente");
            correlativo[1] = rs.getString("id_correlativo");
        }, idCaja.equals("") ? new Object[] {idSucursal, idTipoOperacion} : new Object[] {idSucursal, idTipoOperacion, idCaja});
        return correlativo;
    }

    /**
     * The tills (computers, far_sucursales_impresores.NOMBRE_EQUIPO) of the branch as text, after
     * textoInicial; with soloCajas only those marked as a till.
     */
    public void loadCajas(Connection conn, String idSucursal, JComboBox combo, boolean soloCajas, String textoInicial) {
        combo.addItem(textoInicial);
        leerFilas(conn, "select nombre_equipo from far_sucursales_impresores where id_sucursal = ? "
                + (soloCajas ? "and es_caja = 'sí' " : "") + "order by nombre_equipo", rs -> combo.addItem(rs.getString(1)), idSucursal);
    }

    /** The branch's petty cash boxes, by name, after textoInicial. */
    public void loadTiposCajaChicaPorSucural(Connection conn, String idSucursal, JComboBox combo, String textoInicial) {
        llenarComboCatalogo(conn, combo, textoInicial, "select id_caja_chica, nombre_caja_chica from far_sucursales_caja_chica where id_sucursal = ? order by nombre_caja_chica", idSucursal);
    }

    /** The branch's open petty cash closings (id of the closing, name of its box), after textoInicial. */
    public void loadCajaChicaAbiertasPorSucural(Connection conn, String idSucursal, JComboBox combo, String textoInicial) {
        llenarComboCatalogo(conn, combo, textoInicial, "select a.id_cierre_caja, b.nombre_caja_chica from far_cierres_caja_chica a, far_sucursales_caja_chica b "
                + "where a.id_caja_chica = b.id_caja_chica and a.fecha_cierre = '' and a.id_sucursal = ? order by b.nombre_caja_chica", idSucursal);
    }

    /** The expense document types, by name, after textoInicial. */
    public void loadTipoDocumentosGastos(Connection conn, JComboBox combo, String textoInicial) {
        combo.addItem(new beansTiposDocumentosGastos("", textoInicial, 0.0, "No"));
        leerFilas(conn, "select id_tipo_documento, nombre_tipo_documento, porcentaje_retencion, aplica_iva "
                + "from far_gastos_tipos_documentos where activo = 'A' order by nombre_tipo_documento",
                  rs -> combo.addItem(new beansTiposDocumentosGastos(rs.getString(1), rs.getString(2), rs.getDouble(3), rs.getString(4))));
    }

    /** The active vehicles (far_equipos), after textoInicial. */
    public void cargarEquipos(Connection conn, JComboBox combo, String textoInicial) {
        beanGarneLin inicial = new beanGarneLin();
        inicial.setNoPlaca(textoInicial);
        combo.addItem(inicial);
        leerFilas(conn, "select id_equipo, no_placa, marca, modelo from far_equipos where estado = 'A' order by no_placa", rs -> {
            beanGarneLin bean = new beanGarneLin(rs.getString("id_equipo"), "");
            bean.setNoPlaca(rs.getString("no_placa"));
            bean.setMarca(rs.getString("marca"));
            bean.setModelo(rs.getString("modelo"));
            combo.addItem(bean);
        });
    }

    /** The active additional-cost kinds of type R (the CIF of an import), by name, after textoInicial. */
    public void loadRecatecosCif(Connection conn, JComboBox combo, String textoInicial) {
        combo.addItem(new beansRetaceosOtrosCif("", textoInicial));
        leerFilas(conn, "select id_retaceo, nombre_retaceo, aplica_iva_cif, aplica_costo, importar_partida_contable "
                + "from far_retaceos where tipo = 'R' and activo = 'A' order by nombre_retaceo", rs -> {
            beansRetaceosOtrosCif bean = new beansRetaceosOtrosCif(rs.getString(1), rs.getString(2));
            bean.setAplicaIvaCif(rs.getBoolean(3));
            bean.setAplicaCosto(rs.getBoolean(4));
            bean.setImportarPartidaContable(rs.getBoolean(5));
            combo.addItem(bean);
        });
    }

    // ---- production

    /**
     * The production cost of one unit of the order: what its material and cost lines (returned
     * ones aside) cost, over the units it is to produce; 0 when it has no units.
     */
    public double obtenerCostoUnitarioProduccion(Connection conn, String idOperacion) {
        return consultarNumero(conn, "select ifnull((select sum(d.unidades_vendidas * (d.precio_promedio + d.precio_promedio_retaceo)) "
                + "from far_operaciones_detalle d where d.id_operacion = o.id_operacion and ifnull(d.estado_item, '') <> 'E'), 0) "
                + "/ o.unidades_producir from far_operaciones o where o.id_operacion = ? and o.unidades_producir > 0", idOperacion);
    }

    /**
     * The active production orders (type 400: number and product), and idOperacion whatever its
     * state, after textoInicial.
     */
    public void loadOperacionProduccion(Connection conn, JComboBox combo, String textoInicial, String idOperacion) {
        llenarComboCatalogo(conn, combo, textoInicial, "select id_operacion, concat(num_documento, ' - ', ifnull(nombre_comercial, '')) from far_operaciones "
                + "where id_tipo_operacion = 400 and (estado = 'A' or id_operacion = ?) order by id_operacion desc", idOperacion);
    }

    /** Clears combo and fills it with textoInicial and the activities of the stages of the production order. */
    public void loadIdEtapaActividadPorOrden(Connection conn, JComboBox combo, String textoInicial, String idOperacion) {
        combo.removeAllItems();
        llenarComboCatalogo(conn, combo, textoInicial, "select c.id_etapa_actividad, concat(b.nombre_etapa, ' - ', c.nombre_etapa_actividad) "
                + "from pro_ordenes_produccion_etapas a, pro_lineas_produccion_etapas b, pro_lineas_produccion_etapas_actividades c "
                + "where a.id_etapa = b.id_etapa and b.id_etapa = c.id_etapa and c.activo = 'A' and a.id_operacion = ? "
                + "order by b.orden, c.nombre_etapa_actividad", idOperacion);
    }

    /** The active production lines, by name, after textoInicial. */
    public void loadIdLineaProduccion(Connection conn, JComboBox combo, String textoInicial) {
        llenarComboCatalogo(conn, combo, textoInicial, "select id_linea_produccion, nombre_linea_produccion from pro_lineas_produccion "
                + "where activo = 'A' and id_linea_produccion <> 0 order by nombre_linea_produccion");
    }

    /** The active stages of the active production lines ("line - stage"), after textoInicial. */
    public void loadIdEtapa(Connection conn, JComboBox combo, String textoInicial) {
        llenarComboCatalogo(conn, combo, textoInicial, "select b.id_etapa, concat(c.nombre_linea_produccion, ' - ', b.nombre_etapa) "
                + "from pro_lineas_produccion_etapas b, pro_lineas_produccion c where b.id_linea_produccion = c.id_linea_produccion "
                + "and c.activo = 'A' and b.activo = 'A' order by c.nombre_linea_produccion, b.orden");
    }

    /** The formulas ("number - description"), after textoInicial. */
    public void cargarFormulas(Connection conn, JComboBox combo, String textoInicial) {
        llenarComboCatalogo(conn, combo, textoInicial, "select id_formula, concat(numero_formula, ' - ', descripcion_formula) from pro_formulas order by descripcion_formula");
    }

    /** The active uses of raw material, by name, after textoInicial. */
    public void loadUtilizacionMP(Connection conn, JComboBox combo, String textoInicial) {
        llenarComboCatalogo(conn, combo, textoInicial, "select id_mp_utilizacion, nombre_mp_utilizacion from pro_materia_prima_utilizacion where activo = 'A' order by nombre_mp_utilizacion");
    }

    /** The active production destinations, by name, after textoInicial. */
    public void loadDestinosProduccion(Connection conn, JComboBox combo, String textoInicial) {
        llenarComboCatalogo(conn, combo, textoInicial, "select id_destino_produccion, nombre_destino_produccion from pro_destinos_produccion where activo = 'A' order by nombre_destino_produccion");
    }

    /** The compositions (bills of materials) with their product, by product name, after textoInicial. */
    public void loadComposiciones(Connection conn, JComboBox combo, String textoInicial) {
        combo.addItem(new beansComposicionesProduccion("", textoInicial, "", ""));
        leerFilas(conn, "select a.id_composicion, b.nombre_producto, a.id_producto, b.id_producto_familia "
                + "from pro_composiciones a, far_productos b where a.id_producto = b.id_producto order by b.nombre_producto",
                  rs -> combo.addItem(new beansComposicionesProduccion(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4))));
    }

    // ---- places, suppliers and services

    /** Active departments, by name, after textoInicial. */
    public void loadDepartamentos(Connection conn, JComboBox combo, String textoInicial) {
        llenarComboCatalogo(conn, combo, textoInicial, "select id_departamento, nombre_departamento from far_departamentos where activo = 'A' order by nombre_departamento");
    }

    /** Department names (the text is the value), after textoInicial. */
    public void loadDepartamentosPorNombre(Connection conn, JComboBox<String> combo, String textoInicial) {
        combo.addItem(textoInicial);
        leerFilas(conn, "select nombre_departamento from far_departamentos where activo = 'A' order by nombre_departamento",
                  rs -> combo.addItem(rs.getString(1)));
    }

    /** Clears municipio and fills it with textoInicial and the active towns of the department chosen in departamento. */
    public void loadMunicipio(Connection conn, JComboBox municipio, JComboBox departamento, String textoInicial) {
        municipio.removeAllItems();
        llenarComboCatalogo(conn, municipio, textoInicial, "select id_ciudad, nombre_ciudad from far_departamentos_ciudades where activo = 'A' and id_departamento = ? "
                + "order by nombre_ciudad", ((beansGenericoString) departamento.getSelectedItem()).getId());
    }

    /** The city zones (CatalogoZona), by name, after textoInicial. */
    public void loadZona(Connection conn, JComboBox combo, String textoInicial) {
        llenarComboCatalogo(conn, combo, textoInicial, "select id_zona, nombre_zona from far_zonas_ciudades where activo = 'A' order by nombre_zona");
    }

    /** Countries: names into combo after "- Elija -", their ids into idPais at the same index ("" for the first). */
    public void loadPaises(Connection conn, Vector idPais, JComboBox combo) {
        idPais.add("");
        combo.addItem("- Elija -");
        leerFilas(conn, "select id_pais, nombre_pais from far_paises where activo = 'A' order by nombre_pais", rs -> {
            idPais.add(rs.getString(1));
            combo.addItem(rs.getString(2));
        });
    }

    /** The identity document types of foreign suppliers, after textoInicial. */
    public void loadTiposDocumentos(Connection conn, JComboBox combo, String textoInicial) {
        llenarComboCatalogo(conn, combo, textoInicial, "select id_tipo_doc_extranjero, nombre_tipo_doc_extranjero from far_tipos_documentos_extranjeros order by nombre_tipo_doc_extranjero");
    }

    /** The taxpayer types, after textoInicial. */
    public void loadTipoContribuyente(Connection conn, JComboBox combo, String textoInicial) {
        llenarComboCatalogo(conn, combo, textoInicial, beanTipoContribuyente::new,
                            "select id_tipo_contribuyente, nombre_tipo_contribuyente from far_tipos_contribuyentes order by nombre_tipo_contribuyente");
    }

    /** The active kinds of workshop service, after textoInicial; the one with id idTipoServicio (when not "") is chosen. */
    public void loadtipoServicios(Connection conn, JComboBox combo, String textoInicial, String idTipoServicio) {
        llenarComboCatalogo(conn, combo, textoInicial, "select id_tipo_servicio, nombre from far_ordenes_trabajo_tipo_servicios where id_tipo_servicio > 0 and activo = 'A' order by id_tipo_servicio");
        if (!idTipoServicio.equals("")) {
            combo.setSelectedItem(new beansGenericoString(idTipoServicio, ""));
        }
    }

    /** The active kinds of workshop service, by id (a work order keeps the position chosen), after textoInicial. */
    public void loadtipoServiciosOrdenTaller(Connection conn, JComboBox combo, String textoInicial) {
        loadtipoServicios(conn, combo, textoInicial, "");
    }

    // ---- users, mail and settings

    /** True when usuario and contrasena name an active user. */
    public boolean VerificarUsuario(Connection conn, JTextField usuario, JPasswordField contrasena) {
        try {
            return leerValorCatalogo(conn, "select id_usuario from far_usuarios where id_usuario = ? and contrasena = ? and activo = 'A'",
                    usuario.getText(), new String(contrasena.getPassword())) != null;
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return false;
        }
    }

    /** The id of the active user whose password is typed in contrasena, or "" when none. */
    public String buscarUsuarioPorContrasena(Connection conn, JPasswordField contrasena) {
        return consultarValor(conn, true, "select id_usuario from far_usuarios where contrasena = ? and activo = 'A'", new String(contrasena.getPassword()));
    }

    /** The name of the user, or "" when no user has that id. */
    public String loadDatosUsuario(Connection conn, String idUsuario) {
        return consultarValor(conn, true, "select nombre_usuario from far_usuarios where id_usuario = ?", idUsuario);
    }

    /** True when the user has a document correlative assigned (far_usuarios_por_documentos_correlativos). */
    public static boolean loadValidarUsuarioDocumento(Connection conn, String idUsuario) {
        try {
            return Integer.parseInt(leerValorCatalogo(conn, "select count(*) from far_usuarios_por_documentos_correlativos where id_usuario = ?", idUsuario)) > 0;
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return false;
        }
    }

    /**
     * For a password reset: {the user's e-mail, a new random password of 32 characters}. Throws
     * when the user does not exist.
     */
    public String[] obtenerCorreoUsuario(Connection conn, String idUsuario) throws Exception {
        String correo = leerValorCatalogo(conn, "select ifnull(email, '') from far_usuarios where id_usuario = ? and activo = 'A'", idUsuario);
        if (correo == null) {
            throw new Exception("El usuario " + idUsuario + " no existe.");
        }
        return new String[]{correo, UUID.randomUUID().toString().replace("-", "")};
    }

    /** Sets the user's password. */
    public void udpateContrasenaUsuario(Connection conn, String idUsuario, String contrasena) throws SQLException {
        PreparedStatement stmt = conn.prepareStatement("update far_usuarios set contrasena = ? where id_usuario = ?");
        stmt.setString(1, contrasena);
        stmt.setString(2, idUsuario);
        stmt.executeUpdate();
        stmt.close();
    }

    /**
     * The mail server settings (far_smtp_config, row 1): smtp, puerto, correo, contrasena, ssl and
     * ttls ("Si"/"No") and almacenar (1 keeps a copy of what is sent in the Sent folder).
     */
    public Map loadStmp(Connection conn) {
        Map<String, Object> config = new HashMap<String, Object>();
        leerFilas(conn, "select smtp, puerto, correo, contrasena, p_ssl, p_ttls, almacenar from far_smtp_config where id = 1", rs -> {
            config.put("smtp", rs.getString("smtp"));
            config.put("puerto", rs.getString("puerto"));
            config.put("correo", rs.getString("correo"));
            config.put("contrasena", rs.getString("contrasena"));
            config.put("ssl", rs.getString("p_ssl"));
            config.put("ttls", rs.getString("p_ttls"));
            config.put("almacenar", rs.getInt("almacenar"));
        });
        return config;
    }

    /**
     * The addresses that get the automatic reports of kind idTipoReporte ("CC": cash closing), each
     * with its reports' design names joined by commas (read through FrameMain.conn).
     */
    public static ArrayList<correosBean> loadCorreosAutomaticos(String idTipoReporte) {
        ArrayList<correosBean> correos = new ArrayList<correosBean>();
        leerFilas(FrameMain.conn, "select c.direccion, group_concat(r.nombre_jasper order by r.id_reporte) as reportes "
                + "from far_correos c, far_correos_reportes_automaticos cr, far_reportes_automaticos r "
                + "where c.id_correo = cr.id_correo and cr.id_reporte = r.id_reporte and r.tipo = ? group by c.id_correo, c.direccion", rs -> {
            correosBean bean = new correosBean();
            bean.setEmail(rs.getString("direccion"));
            bean.setNombreReporte(rs.getString("reportes"));
            bean.setNombreJrxml(rs.getString("reportes"));
            correos.add(bean);
        }, idTipoReporte);
        return correos;
    }

    /**
     * Fills beanConfig with the web portal's settings (xportal_configuraciones): its database
     * ("host/database" in ipConexion, user, password), the FTP server and the banners folder.
     */
    public void cargarConfiguracionesPortal(Connection conn, Portal.beanConfiguraciones beanConfig) {
        try {
            PreparedStatement stmt = conn.prepareStatement("select * from xportal_configuraciones");
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                beanConfig.setNombreBase(rs.getString("nombre_base_datos"));
                beanConfig.setUsuarioBase(rs.getString("usuario"));
                beanConfig.setPassBaseDatos(rs.getString("password"));
                beanConfig.setIpConexion(rs.getString("host_base_datos") + "/" + rs.getString("nombre_base_datos"));
                beanConfig.setUrlFtp(rs.getString("url_ftp"));
                beanConfig.setUsuarioFtp(rs.getString("usuario_ftp"));
                beanConfig.setPassFtp(rs.getString("pass_ftp"));
                beanConfig.setFolderBanners(rs.getString("folder_banners"));
                beanConfig.setIdPLantilla(rs.getInt("id_plantilla"));
                beanConfig.setSubirImagenesFisicas(rs.getBoolean("subir_imagenes_fisicas"));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Which catalogues the branch hands on to the other branches and to the web portal
     * (far_sucursales_sincronizacion): "Si"/"No" per catalogue, descuentos as a flag; all off when
     * the branch has no row.
     */
    public beansSincronizacionCatalogos obtenerCatalogosSincronizados(Connection conn, String idSucursal) {
        beansSincronizacionCatalogos bean = new beansSincronizacionCatalogos();
        String[] valores = new String[18];
        java.util.Arrays.fill(valores, "No");
        boolean descuentos = false;
        try {
            PreparedStatement stmt = conn.prepareStatement("select productos, clientes, tipos_clientes, bancos, familias, gastos, ingresos, productos_combos, "
                    + "proveedores, unidades_medida, unidades_medida_equivalencias, usuarios, portal_productos, portal_clientes, portal_tipos_clientes, "
                    + "portal_familias, marcas, portal_marcas, descuentos from far_sucursales_sincronizacion where id_sucursal = ?");
            stmt.setString(1, idSucursal);
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                for (int i = 0; i < valores.length; i++) {
                    valores[i] = rs.getString(i + 1);
                }
                descuentos = rs.getString("descuentos").equals("Si");
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
        bean.setProductos(valores[0]);
        bean.setClientes(valores[1]);
        bean.setTiposClientes(valores[2]);
        bean.setBancos(valores[3]);
        bean.setFamilias(valores[4]);
        bean.setGastos(valores[5]);
        bean.setIngresos(valores[6]);
        bean.setProductosCombos(valores[7]);
        bean.setProveedores(valores[8]);
        bean.setUnidadesMedida(valores[9]);
        bean.setUnidadesMedidaEquivalencias(valores[10]);
        bean.setUsuarios(valores[11]);
        bean.setPortalProductos(valores[12]);
        bean.setPortalClientes(valores[13]);
        bean.setPortalTiposClientes(valores[14]);
        bean.setPortalFamilias(valores[15]);
        bean.setMarcas(valores[16]);
        bean.setPortalMarcas(valores[17]);
        bean.setDescuentos(descuentos);
        return bean;
    }



    // ---- transactions, writes and the database checks

    /**
     * Whether a serial typed in a dispatch must already be in stock: "No" lets an unregistered
     * serial through, anything else refuses it.
     */
    public static String validarExistenciaSeriales = "Si";

    /** Opens a transaction on the program's connection (FrameMain.conn): autocommit off. */
    public static void START_TRANSACTION() {
        try {
            FrameMain.conn.setAutoCommit(false);
        } catch (SQLException e) {
            // Unchecked, so that the caller's catch block rolls back and shows the error.
            throw new IllegalStateException(e.toString(), e);
        }
    }

    /**
     * Commits the open transaction and turns autocommit back on; with none open (autocommit on) there
     * is nothing to commit. A failure reaches the caller.
     */
    public static void COMMIT() {
        try {
            if (!FrameMain.conn.getAutoCommit()) {
                FrameMain.conn.commit();
            }
            FrameMain.conn.setAutoCommit(true);
        } catch (SQLException e) {
            throw new IllegalStateException(e.toString(), e);
        }
    }

    /**
     * Undoes the open transaction and turns autocommit back on. It runs inside the callers' catch
     * blocks, so it never throws.
     */
    public static void ROLLBACK() {
        try {
            if (!FrameMain.conn.getAutoCommit()) {
                FrameMain.conn.rollback();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                FrameMain.conn.setAutoCommit(true);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /** True when the query with these parameters returns a row; an error is shown and gives false. */
    private static boolean hayFilas(Connection conn, String sql, Object... parametros) {
        try (PreparedStatement stmt = preparar(conn, sql, parametros); ResultSet rs = stmt.executeQuery()) {
            return rs.next();
        } catch (SQLException e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return false;
        }
    }

    /** Runs an insert, update or delete with these parameters and returns the rows it touched. */
    private static int ejecutarActualizacion(Connection conn, String sql, Object... parametros) throws SQLException {
        try (PreparedStatement stmt = preparar(conn, sql, parametros)) {
            return stmt.executeUpdate();
        }
    }

    /** ejecutarActualizacion with an error shown through FrameMain.Ap. */
    public static void ejecutarMostrandoError(Connection conn, String sql, Object... parametros) {
        try {
            ejecutarActualizacion(conn, sql, parametros);
        } catch (SQLException e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /** A branch setting of far_sucursales that is on when it reads 'Si'. */
    private static boolean indicadorSucursal(Connection conn, String idSucursal, String columna) {
        return hayFilas(conn, "SELECT 1 FROM far_sucursales WHERE ID_SUCURSAL = ? AND " + columna + " = 'Si'", idSucursal);
    }

    /** A number typed or shown by the screens: thousands commas allowed, empty or null is 0. */
    private static double aNumero(String valor) {
        return isNullOrEmpty(valor) ? 0d : stringToDouble(valor);
    }

    // ---- dates and settings

    /**
     * Whether the date (yyyy/MM/dd) falls in a closed period: on or before the latest date blocked
     * in far_fechas_bloqueadas (Bloqueo de Fechas). A blocked date is told to the user.
     */
    public boolean esFechaBloqueada(Connection conn, String fecha) {
        return esFechaBloqueada(conn, fecha, true);
    }

    /** As above; mostrarMensaje false only answers, with no message. */
    public boolean esFechaBloqueada(Connection conn, String fecha, boolean mostrarMensaje) {
        boolean bloqueada = hayFilas(conn, "SELECT 1 FROM far_fechas_bloqueadas WHERE FECHA >= ?", fecha);
        if (bloqueada && mostrarMensaje) {
            FrameMain.Ap.GetMessage("La fecha " + fecha + " se encuentra bloqueada, no se pueden registrar ni modificar documentos en esa fecha.", 1, "");
        }
        return bloqueada;
    }

    /**
     * The accounting twin of esFechaBloqueada: whether the date falls on or before the latest date
     * blocked for this company and module (e.g. "IVA") in aco_fechas_bloqueadas. Told to the user.
     */
    public boolean esFechaBloqueadaContabilidad(Connection conn, String idEmpresa, String fecha, String modulo) {
        boolean bloqueada = hayFilas(conn, "SELECT 1 FROM aco_fechas_bloqueadas WHERE ID_EMPRESA = ? AND MODULO = ? AND FECHA >= ?",
                                     idEmpresa, modulo, fecha);
        if (bloqueada) {
            FrameMain.Ap.GetMessage("La fecha " + fecha + " se encuentra bloqueada para " + modulo + ".", 1, "");
        }
        return bloqueada;
    }

    /** Whether configuration option idConfiguracion (far_empresas_configuraciones) is on. */
    public boolean validarConfiguracion(Connection conn, String idConfiguracion) {
        return new EmpresaConfiguracionClass().validarConfiguracion(conn, idConfiguracion);
    }

    /** Whether the branch is a service-station forecourt (pista), which sells fuel products. */
    public boolean EsPista(Connection conn, String idSucursal) {
        return indicadorSucursal(conn, idSucursal, "ES_PISTA");
    }

    /** Whether the product file of this branch shows and takes prices without IVA. */
    public boolean desglosarIvaFicheroProducto(Connection conn, String idSucursal) {
        return indicadorSucursal(conn, idSucursal, "DESGLOSAR_IVA_PRODUCTOS");
    }

    /** Whether the branch prints requisitions with IVA broken out (the "SinIva" layout). */
    public boolean requisicionDesglosarIva(Connection conn, String idSucursal) {
        return indicadorSucursal(conn, idSucursal, "DESGLOSAR_IVA_REQUISICION");
    }

    /** Whether the branch sends quotations with IVA broken out (the "SinIva" layout). */
    public boolean cotizacionDesglosarIva(Connection conn, String idSucursal) {
        return indicadorSucursal(conn, idSucursal, "DESGLOSAR_IVA_COTIZACION");
    }

    /** Whether the branch's reports carry its logo (the "V2" layouts). */
    public static boolean mostrarLogoReporte(Connection conn, String idSucursal) {
        return indicadorSucursal(conn, idSucursal, "MOSTRAR_LOGO_REPORTE");
    }

    /** Whether the branch may not issue documents in transit (payment form 8). */
    public boolean sucursalNoPermiteTransito(Connection conn, String idSucursal) {
        return indicadorSucursal(conn, idSucursal, "PERMITIR_TRANSITO") == false;
    }

    // ---- products, prices and customers

    /** Whether the product code exists in far_productos. */
    public boolean existeProducto(Connection conn, String idProducto) {
        return hayFilas(conn, "SELECT 1 FROM far_productos WHERE ID_PRODUCTO = ?", idProducto);
    }

    /**
     * Whether delivering cantidad units of the production order's line correlativo would take its
     * deliveries (the active type 401 documents of the order) past the quantity the order asks for.
     */
    public boolean verificarSalidasOrdenProduccion(Connection conn, String idOrdenProduccion, String cantidad, String correlativo) {
        return hayFilas(conn, "SELECT 1 FROM pro_ordenes_produccion_detalle a WHERE a.ID_ORDEN_PRODUCCION = ? AND a.CORRELATIVO = ? "
                + "AND ? + IFNULL((SELECT SUM(d.UNIDADES_RECIBIDAS) FROM far_operaciones o, far_operaciones_detalle d "
                + "WHERE o.ID_OPERACION = d.ID_OPERACION AND o.ID_TIPO_OPERACION = 401 AND o.ESTADO = 'A' "
                + "AND o.ID_OPERACION_PRODUCCION = a.ID_ORDEN_PRODUCCION AND d.CORRELATIVO = a.CORRELATIVO), 0) > a.CANTIDAD",
                idOrdenProduccion, correlativo, Double.valueOf(cantidad));
    }

    /**
     * Whether the product's stock is kept by lot and expiry date (product type 1, perishable),
     * whatever the branch.
     */
    public boolean esProductoLote(Connection conn, String idProducto, String idSucursal) {
        return hayFilas(conn, "SELECT 1 FROM far_productos WHERE ID_PRODUCTO = ? AND ID_TIPO_PRODUCTO = 1", idProducto);
    }

    /**
     * Whether the sale price (with IVA, as the screens show it) is below the product's cost, the
     * average cost plus its retaceo share.
     */
    public boolean validarPrecioCosto(Connection conn, String idProducto, String precio) {
        return hayFilas(conn, "SELECT 1 FROM far_productos WHERE ID_PRODUCTO = ? AND ROUND(? / (1 + ?), 4) < "
                              + "ROUND(IFNULL(PRECIO_PROMEDIO, 0) + IFNULL(PRECIO_PROMEDIO_RETACEO, 0), 4)",
                        idProducto, aNumero(precio), IVA);
    }

    /**
     * Whether the price (with IVA) is allowed: not below the lowest of the price levels the
     * customer's type may use (far_clientes_tipos PRECIO1..5 = 'Si'), with the branch's extra
     * percentage. A customer or product with no such level allows any price.
     */
    public boolean validarPrecioMenor(Connection conn, String idProducto, String idCliente, String idSucursal, String precio) {
        String sql = "SELECT ROUND(NULLIF(LEAST(IF(t.PRECIO1 = 'Si', p.PRECIO_VENTA_1, 1e15), IF(t.PRECIO2 = 'Si', p.PRECIO_VENTA_2, 1e15), "
                   + "IF(t.PRECIO3 = 'Si', p.PRECIO_VENTA_3, 1e15), IF(t.PRECIO4 = 'Si', p.PRECIO_VENTA_4, 1e15), "
                   + "IF(t.PRECIO5 = 'Si', p.PRECIO_VENTA_5, 1e15)), 1e15) "
                   + "* (1 + IFNULL((SELECT e.PORCENTAJE FROM far_productos_porcentajes_extras e "
                   + "WHERE e.ID_PRODUCTO = p.ID_PRODUCTO AND e.ID_SUCURSAL = ?), 0) / 100) * (1 + ?), 2) AS MINIMO "
                   + "FROM far_productos p, far_clientes c, far_clientes_tipos t "
                   + "WHERE c.ID_TIPO_CLIENTE = t.ID_TIPO_CLIENTE AND p.ID_PRODUCTO = ? AND c.ID_CLIENTE = ?";
        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            stmt.setString(1, idSucursal);
            stmt.setDouble(2, IVA);
            stmt.setString(3, idProducto);
            stmt.setString(4, idCliente);
            try (ResultSet rs = stmt.executeQuery()) {
                return !rs.next() || rs.getObject("MINIMO") == null || aNumero(precio) >= rs.getDouble("MINIMO");
            }
        } catch (SQLException e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return true;
        }
    }

    /**
     * Whether the price levels of the previous customer's type differ from the ones now shown
     * (precio1..precio5 of the customer just chosen), so that the lines entered must go.
     */
    public boolean verificarPerfilPrecios(Connection conn, String idClienteAnterior, String precio1, String precio2,
                                          String precio3, String precio4, String precio5) {
        return hayFilas(conn, "SELECT 1 FROM far_clientes c, far_clientes_tipos t WHERE c.ID_TIPO_CLIENTE = t.ID_TIPO_CLIENTE "
                              + "AND c.ID_CLIENTE = ? AND NOT (t.PRECIO1 <=> ? AND t.PRECIO2 <=> ? AND t.PRECIO3 <=> ? "
                              + "AND t.PRECIO4 <=> ? AND t.PRECIO5 <=> ?)",
                        idClienteAnterior, precio1, precio2, precio3, precio4, precio5);
    }

    /**
     * Whether the customer has credit sales past their due date (fecha + dias de credito) that
     * are still unpaid.
     */
    public boolean clienteEnMora(Connection conn, String idCliente) {
        return hayFilas(conn, "SELECT 1 FROM far_operaciones a, far_tipo_operaciones d, far_formas_pago e "
                              + "WHERE a.ID_TIPO_OPERACION = d.ID_TIPO_OPERACION AND a.ID_FORMA_PAGO = e.ID_FORMA_PAGO "
                              + "AND d.TIPO = 'S' AND e.APLICA_CXC = 'Si' AND a.ESTADO = 'A' AND a.PAGADO = 'N' "
                              + "AND a.ID_CLIENTE = ? AND DATE_ADD(a.FECHA_OPERACION, INTERVAL IFNULL(a.DIAS_CREDITO, 0) DAY) < CURDATE()",
                        idCliente);
    }

    /** Whether the customer has documents in transit (payment form 8) unpaid for more than 5 days. */
    public boolean verificarDocumentosEnTransitoNoPagados(Connection conn, String idCliente) {
        return hayFilas(conn, "SELECT 1 FROM far_operaciones a, far_tipo_operaciones b WHERE a.ID_TIPO_OPERACION = b.ID_TIPO_OPERACION "
                              + "AND b.MOSTRAR_REPORTES = 'V' AND a.ID_FORMA_PAGO = 8 AND a.ESTADO = 'A' "
                              + "AND IFNULL(a.PAGO_TRANSITO, 'No') = 'No' AND a.ID_CLIENTE = ? "
                              + "AND DATEDIFF(CURDATE(), a.FECHA_OPERACION) > 5",
                        idCliente);
    }

    /** Whether the document has credit payments (far_operaciones_abonos). */
    public boolean tieneAbonosDeCredito(Connection conn, String idOperacion) {
        return hayFilas(conn, "SELECT 1 FROM far_operaciones_abonos WHERE ID_OPERACION = ?", idOperacion);
    }

    /**
     * Whether the account code exists in the chart of accounts of the current company
     * (FrameMain.IdEmpresa); soloDetalle also asks that it takes entries (a detail account).
     */
    public boolean validarCuenta(Connection conn, String idCuenta, boolean soloDetalle) {
        return hayFilas(conn, "SELECT 1 FROM aco_cuentas WHERE ID_EMPRESA = ? AND ID_CUENTA = ?"
                              + (soloDetalle ? " AND ACEPTA_MOVIMIENTOS = 'Si'" : ""),
                        String.valueOf(FrameMain.IdEmpresa), idCuenta);
    }

    // ---- documents: states and checks

    /** Whether someone has the order open for editing (far_operaciones.DOCUMENTO_ABIERTO). */
    public boolean esDocumentoAbierto(Connection conn, String idOperacion) {
        return hayFilas(conn, "SELECT 1 FROM far_operaciones WHERE ID_OPERACION = ? AND DOCUMENTO_ABIERTO", idOperacion);
    }

    /** Marks the order open (true) while a user edits it, or free again (false). */
    public void actualizarEstadoDocumentoAbierto(Connection conn, String idOperacion, boolean abierto) {
        ejecutarMostrandoError(conn, "UPDATE far_operaciones SET DOCUMENTO_ABIERTO = ? WHERE ID_OPERACION = ?", abierto, idOperacion);
    }

    /** Whether the production order is costed by percentage (ORDEN_PRODUCCION_PORCENTUAL). */
    public static boolean ValidarOperacionPorcentual(Connection conn, String idOperacion) {
        return hayFilas(conn, "SELECT 1 FROM far_operaciones WHERE ID_OPERACION = ? AND ORDEN_PRODUCCION_PORCENTUAL", idOperacion);
    }

    /** Whether the document holding this line still has other active lines. */
    public boolean devolucionConItems(Connection conn, String idTransaccion) {
        return hayFilas(conn, "SELECT 1 FROM far_operaciones_detalle d WHERE IFNULL(d.ESTADO_ITEM, '') <> 'E' AND d.ID_OPERACION = "
                              + "(SELECT x.ID_OPERACION FROM far_operaciones_detalle x WHERE x.ID_TRANSACCION = ?) "
                              + "AND d.ID_TRANSACCION <> ?",
                        idTransaccion, idTransaccion);
    }

    /** Whether the purchase was paid from a petty cash box that is already closed. */
    public boolean esCajaChicaCerradaCompras(Connection conn, String idOperacion) {
        return hayFilas(conn, "SELECT 1 FROM far_operaciones a, far_cierres_caja_chica c WHERE a.ID_CIERRE_CAJA = c.ID_CIERRE_CAJA "
                              + "AND a.ID_OPERACION = ? AND IFNULL(c.FECHA_CIERRE, '') <> ''", idOperacion);
    }

    /** Whether the expense belongs to a petty cash box that is already closed. */
    public boolean esCajaChicaCerradaGastos(Connection conn, String idGasto) {
        return hayFilas(conn, "SELECT 1 FROM far_gastos g, far_cierres_caja_chica c WHERE g.ID_CIERRE_CAJA = c.ID_CIERRE_CAJA "
                              + "AND g.ID_GASTO = ? AND IFNULL(c.FECHA_CIERRE, '') <> ''", idGasto);
    }

    /** Whether the expense belongs to a cash closing (caja general) that is already closed. */
    public boolean esCajaGeneralCerradaGastos(Connection conn, String idGasto) {
        return hayFilas(conn, "SELECT 1 FROM far_gastos g, far_cierres_caja_aperturas c WHERE g.ID_CIERRE_CAJA_GENERAL = c.ID_CIERRE_CAJA "
                              + "AND g.ID_GASTO = ? AND IFNULL(c.FECHA_CIERRE, '') <> ''", idGasto);
    }

    /** Whether an active reception (far_operaciones.ID_COMPRA) has received units of the purchase. */
    public boolean compraTieneRecepciones(Connection conn, String idOperacion) {
        return hayFilas(conn, "SELECT 1 FROM far_operaciones op, far_operaciones_detalle d WHERE op.ID_OPERACION = d.ID_OPERACION "
                              + "AND op.ID_COMPRA = ? AND op.ESTADO = 'A' AND d.UNIDADES_RECIBIDAS > 0", idOperacion);
    }

    /** Whether any consignment line of the document was already invoiced or returned. */
    public boolean esOperacionConsignacionUtilizada(Connection conn, String idOperacion) {
        return hayFilas(conn, "SELECT 1 FROM far_operaciones_detalle c, far_operaciones_detalle d, far_operaciones o "
                              + "WHERE d.ID_TRANSACCION_CONSIGNACION = c.ID_TRANSACCION AND d.ID_OPERACION = o.ID_OPERACION "
                              + "AND d.ID_OPERACION <> c.ID_OPERACION AND o.ESTADO = 'A' AND c.ID_OPERACION = ?", idOperacion);
    }

    /** Whether the consignment line (its id_transaccion) was already invoiced or returned. */
    public boolean esConsignacionUtilizada(Connection conn, String idTransaccion) {
        return hayFilas(conn, "SELECT 1 FROM far_operaciones_detalle d, far_operaciones o WHERE d.ID_OPERACION = o.ID_OPERACION "
                              + "AND o.ESTADO = 'A' AND d.ID_TRANSACCION_CONSIGNACION = ? AND d.ID_TRANSACCION <> ?",
                        idTransaccion, idTransaccion);
    }

    /** Whether the cash closing holds sales still pending (not saved) or saved with no number. */
    public boolean existenDocumentosSinProcesarEnCorte(Connection conn, String idCierre) {
        return hayFilas(conn, "SELECT 1 FROM far_operaciones a, far_tipo_operaciones b WHERE a.ID_TIPO_OPERACION = b.ID_TIPO_OPERACION "
                              + "AND b.MOSTRAR_REPORTES = 'V' AND a.ID_CIERRE_CAJA = ? "
                              + "AND (a.ESTADO = 'P' OR (a.ESTADO = 'A' AND IFNULL(a.NUM_DOCUMENTO, '') = ''))", idCierre);
    }

    /**
     * Whether the sale's header totals (total_gravado, total_exento) differ from the sums of its
     * active lines by more than a cent; false means they do not match.
     */
    public boolean validarSumatoriasDocumentoVenta(Connection conn, String idOperacion) {
        return !hayFilas(conn, "SELECT 1 FROM far_operaciones a WHERE a.ID_OPERACION = ? AND "
                               + "(ABS(IFNULL(a.TOTAL_GRAVADO, 0) - (SELECT IFNULL(SUM(d.GRAVADA), 0) FROM far_operaciones_detalle d "
                               + "WHERE d.ID_OPERACION = a.ID_OPERACION AND IFNULL(d.ESTADO_ITEM, '') <> 'E')) > 0.01 "
                               + "OR ABS(IFNULL(a.TOTAL_EXENTO, 0) - (SELECT IFNULL(SUM(d.EXENTA), 0) FROM far_operaciones_detalle d "
                               + "WHERE d.ID_OPERACION = a.ID_OPERACION AND IFNULL(d.ESTADO_ITEM, '') <> 'E')) > 0.01)", idOperacion);
    }

    /**
     * Whether the totals shown (ventas gravadas, exentas) differ from the sums of the table's
     * lines. columns holds the table row by row (getColumnCount values each): exenta at 4,
     * gravada at 5, each rounded to cents as the screens add them.
     */
    public boolean sumatoriasNoValidas(JTable tabla, Vector columns, double gravadas, double exentas) {
        BigDecimal sumaGravadas = BigDecimal.ZERO, sumaExentas = BigDecimal.ZERO;
        for (int i = 0; i + 5 < columns.size(); i += tabla.getColumnCount()) {
            sumaExentas = sumaExentas.add(new BigDecimal(columns.elementAt(i + 4).toString().replaceAll(",", "")).setScale(2, RoundingMode.HALF_UP));
            sumaGravadas = sumaGravadas.add(new BigDecimal(columns.elementAt(i + 5).toString().replaceAll(",", "")).setScale(2, RoundingMode.HALF_UP));
        }
        return sumaGravadas.compareTo(BigDecimal.valueOf(gravadas).setScale(2, RoundingMode.HALF_UP)) != 0
            || sumaExentas.compareTo(BigDecimal.valueOf(exentas).setScale(2, RoundingMode.HALF_UP)) != 0;
    }

    /** Whether the serials of the document may still be edited (not yet confirmed). */
    public boolean permitirEditarSeriales(Connection conn, String idOperacion) {
        return !hayFilas(conn, "SELECT 1 FROM far_operaciones WHERE ID_OPERACION = ? AND SERIALES_CONFIRMADOS = 'Si'", idOperacion);
    }

    /** Whether some serial of the document (sale or purchase) is still missing. */
    public boolean ValidarNSerie(Connection conn, String idOperacion) {
        return hayFilas(conn, "SELECT 1 FROM far_operaciones_garantias WHERE ID_OPERACION = ? AND IFNULL(CODIGO, '') = '' "
                              + "UNION ALL SELECT 1 FROM far_operaciones_garantias_compras WHERE ID_OPERACION = ? AND IFNULL(CODIGO, '') = ''",
                        idOperacion, idOperacion);
    }

    /** Confirms the document's serials, which locks their editing. */
    public void actualizarEstadoSeriales(Connection conn, String idOperacion) {
        ejecutarMostrandoError(conn, "UPDATE far_operaciones SET SERIALES_CONFIRMADOS = 'Si' WHERE ID_OPERACION = ?", idOperacion);
    }

    // ---- document writes

    /**
     * Creates a pending header (estado 'P') of this type, date and branch in far_operaciones, so
     * that lines can be added before the screen saves it; returns its id ("" on error). It joins
     * whatever transaction is open.
     */
    public String insertarEncabezadoOperaciones(Connection conn, String idTipoOperacion, String fecha, String idSucursal) {
        try {
            String idOperacion = leerValorCatalogo(conn, "SELECT IFNULL(MAX(ID_OPERACION), 0) + 1 FROM far_operaciones");
            ejecutarActualizacion(conn, "INSERT INTO far_operaciones(ID_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, FECHA_OPERACION, "
                                        + "FECHA_CONTABLE, ESTADO, IVA, ID_USUARIO, FECHA_CREACION) "
                                        + "VALUES (?, ?, ?, ?, ?, 'P', ?, ?, CURRENT_TIMESTAMP)",
                                  idOperacion, idSucursal, idTipoOperacion, fecha, fecha, IVA, FrameMain.idUsuario);
            return idOperacion;
        } catch (SQLException e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return "";
        }
    }

    /** Adds one line, as the bean holds it, to far_operaciones_detalle. Errors reach the caller. */
    public void insertarDetalleFactura(Connection conn, beanFarOperacionesDetalle bean) throws SQLException {
        ejecutarActualizacion(conn, "INSERT INTO far_operaciones_detalle(ID_OPERACION, ID_SUCURSAL, ID_PRODUCTO, CORRELATIVO, LOTE, "
                                    + "FECHA_VENCIMIENTO, PRECIO_COMPRA, PRECIO_VENTA, PRECIO_VENTA_ORIGEN, DESCUENTO, DESCUENTO_GENERAL, "
                                    + "UNIDADES_VENDIDAS, UNIDADES_RECIBIDAS, UNIDADES_UTILIZADAS, EXENTA, GRAVADA, IVA, CESC, DESCRIPCION, "
                                    + "ID_PRODUCTO_FAMILIA, CODIGO_EQUIVALENTE, GARANTIA, ID_COMBO, UNIDADES_VENDIDAS_COMBO, ID_CENTRO_COSTO, "
                                    + "ID_UNIDAD_MEDIDA_SALIDA, ADVALOREM, PRECIO_ADVALOREM, ID_PROMOCION, ID_MP_UTILIZACION, PRESENTACION, "
                                    + "NUM_REFERENCIA, ID_USUARIO) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                              bean.getIdOperacion(), bean.getIdSucursal(), bean.getIdProducto(), bean.getContador(),
                              bean.getLote() == null ? "" : bean.getLote(),
                              isNullOrEmpty(bean.getFechaVencimiento()) ? null : bean.getFechaVencimiento(),
                              bean.getPrecioCompra(), bean.getPrecioVenta(), bean.getPrecioVentaOrigen(), bean.getDescuento(),
                              bean.getDescuentoGeneral(), bean.getUnidadesVendidas(), bean.getUnidadesRecibidas(),
                              bean.getUnidadesUtilizadas(), bean.getExenta(), bean.getGravada(), bean.getIva(), bean.getCesc(),
                              bean.getDescripcion(), bean.getIdProductoFamilia(), bean.getCodigoEquivalente(), bean.getGarantia(),
                              bean.getIdCombo(), bean.getCantidadCombo(), bean.getIdCentroCosto(), bean.getIdUnidadMedidaSalida(),
                              bean.getValAdValoren(), bean.getValPrecioAdvaloren(), bean.getIdPromocion(), bean.getIdMpUtilizion(),
                              bean.getPresentacion(), bean.getNumRef(),
                              bean.getVendedor() != null ? bean.getVendedor() : FrameMain.idUsuario);
    }

    /**
     * Adds one line from the screens' invoice vector: 0 cantidad, 1 descripcion, 2 descuento,
     * 3 precio, 4 exenta, 5 gravada, 6 codigo equivalente, 7 (unused), 8 precio de origen, 9 iva,
     * 10 familia, 11 producto. Errors reach the caller.
     */
    public void insertarDetalleFactura(Connection conn, String idOperacion, String idSucursal, int contador, String lote,
                                       String fechaVencimiento, String garantia, String precioCompra, String unidadesRecibidas,
                                       Vector vectorFactura, double descuentoGeneral, String idCombo, String idPromocion) throws SQLException {
        beanFarOperacionesDetalle bean = new beanFarOperacionesDetalle();
        bean.setIdOperacion(Long.valueOf(idOperacion));
        bean.setIdSucursal(idSucursal);
        bean.setContador(contador);
        bean.setLote(lote);
        bean.setFechaVencimiento(fechaVencimiento);
        bean.setGarantia(garantia);
        bean.setPrecioCompra(precioCompra);
        bean.setUnidadesRecibidas(unidadesRecibidas);
        bean.setUnidadesVendidas(valorVector(vectorFactura, 0));
        bean.setDescripcion(vectorFactura.elementAt(1).toString());
        bean.setDescuento(valorVector(vectorFactura, 2));
        bean.setPrecioVenta(valorVector(vectorFactura, 3));
        bean.setExenta(valorVector(vectorFactura, 4));
        bean.setGravada(valorVector(vectorFactura, 5));
        bean.setCodigoEquivalente(vectorFactura.elementAt(6).toString());
        bean.setPrecioVentaOrigen(valorVector(vectorFactura, 8));
        bean.setIva(valorVector(vectorFactura, 9));
        bean.setIdProductoFamilia(vectorFactura.elementAt(10).toString());
        bean.setIdProducto(vectorFactura.elementAt(11).toString());
        bean.setDescuentoGeneral(descuentoGeneral);
        bean.setIdCombo(isNullOrEmpty(idCombo) ? null : idCombo);
        bean.setIdPromocion(idPromocion);
        insertarDetalleFactura(conn, bean);
    }

    /** A number of the invoice vector, which holds Strings (thousands commas allowed) and Doubles. */
    private static Double valorVector(Vector vectorFactura, int indice) {
        return aNumero(String.valueOf(vectorFactura.elementAt(indice)));
    }

    /**
     * Adds a product to a sale or order with the screens' pricing: an untaxed line (gravado not
     * "Si") takes the price without IVA and goes to exenta, the card surcharge (porcentajeRecargo,
     * %) raises the price, the discount (%) lowers the amount, and type 103 or an untaxed line
     * carries no IVA. The line number follows cantidadItems. With actualizarFilaOperacion an
     * unsaved line of the same product and lot takes the units instead (a saved one keeps its
     * own). codigoEquivalente is kept for the customer (actualizarCodigosEquivalentes).
     * idSucursalVenta and idTipoPedido name the selling branch and the order type; the line itself
     * needs neither. Errors reach the caller.
     */
    public void cargarVectorFactura(Connection conn, String idOperacion, String idSucursal, String idSucursalVenta,
                                    String idTipoOperacion, String idTipoPedido, String gravado, int cantidadItems,
                                    double porcentajeRecargo, String cantidad, String descripcion, String descuento, String precio,
                                    String idFamilia, String idProducto, String lote, String fechaVencimiento, String idCliente,
                                    String garantia, String codigoEquivalente, String idCombo, String idCentroCosto,
                                    boolean actualizarFilaOperacion) throws SQLException {
        agregarLineaFactura(conn, idOperacion, idSucursal, idTipoOperacion, gravado, cantidadItems, porcentajeRecargo, cantidad,
                            descripcion, aNumero(descuento), precio, idFamilia, idProducto, lote,
                            fechaVencimiento, idCliente, garantia, codigoEquivalente, idCombo, idCentroCosto, null,
                            actualizarFilaOperacion);
    }

    /**
     * cargarVectorFactura for a promotion's products (Promociones): the same line, with the
     * promotion it comes from. An error is shown to the user.
     */
    public void cargarFactura(Connection conn, String idOperacion, String idSucursal, String idTipoOperacion, String gravado,
                              double porcentajeRecargo, String cantidad, String descripcion, double descuento, String precio,
                              String idFamilia, String idProducto, String lote, String fechaVencimiento, String garantia,
                              String codigoEquivalente, String idCombo, String idCentroCosto, int cantidadItems, String idPromocion) {
        try {
            agregarLineaFactura(conn, idOperacion, idSucursal, idTipoOperacion, gravado, cantidadItems, porcentajeRecargo, cantidad,
                                descripcion, descuento, precio, idFamilia, idProducto, lote, fechaVencimiento, null, garantia,
                                codigoEquivalente, idCombo, idCentroCosto, idPromocion, false);
        } catch (SQLException e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    private void agregarLineaFactura(Connection conn, String idOperacion, String idSucursal, String idTipoOperacion, String gravado,
                                     int cantidadItems, double porcentajeRecargo, String cantidad, String descripcion,
                                     double descuento, String precio, String idFamilia, String idProducto, String lote,
                                     String fechaVencimiento, String idCliente, String garantia, String codigoEquivalente,
                                     String idCombo, String idCentroCosto, String idPromocion,
                                     boolean actualizarFilaOperacion) throws SQLException {
        boolean esGravado = "Si".equals(gravado);
        double unidades = aNumero(cantidad);
        double precioOrigen = aNumero(precio) / ("No".equals(gravado) ? 1 + IVA : 1);
        double precioVenta = precioOrigen * (1 + porcentajeRecargo / 100);
        double iva = (!esGravado || "103".equals(idTipoOperacion)) ? 0 : IVA;
        if (actualizarFilaOperacion) {
            String sql = "UPDATE far_operaciones_detalle SET UNIDADES_VENDIDAS = UNIDADES_VENDIDAS + ?, "
                       + "GRAVADA = IF(? , ROUND(PRECIO_VENTA * UNIDADES_VENDIDAS, 2) - ROUND(PRECIO_VENTA * UNIDADES_VENDIDAS * (DESCUENTO / 100), 2), 0), "
                       + "EXENTA = IF(? , 0, ROUND(PRECIO_VENTA * UNIDADES_VENDIDAS, 2) - ROUND(PRECIO_VENTA * UNIDADES_VENDIDAS * (DESCUENTO / 100), 2)) "
                       + "WHERE ID_OPERACION = ? AND ID_PRODUCTO = ? AND IFNULL(LOTE, '') = ? AND IFNULL(ESTADO_ITEM, 'A') NOT IN ('G', 'E') LIMIT 1";
            if (ejecutarActualizacion(conn, sql, unidades, esGravado, esGravado, idOperacion, idProducto, lote == null ? "" : lote) > 0) {
                return;
            }
        }
        double total = unidades * precioVenta;
        double neto = total - total * (descuento / 100);
        beanFarOperacionesDetalle bean = new beanFarOperacionesDetalle();
        bean.setIdOperacion(Long.valueOf(idOperacion));
        bean.setIdSucursal(idSucursal);
        bean.setContador(cantidadItems + 1);
        bean.setIdProducto(idProducto);
        bean.setDescripcion(descripcion);
        bean.setUnidadesVendidas(unidades);
        bean.setDescuento(descuento);
        bean.setPrecioVenta(precioVenta);
        bean.setPrecioVentaOrigen(precioOrigen);
        bean.setGravada(esGravado ? BigDecimal.valueOf(neto).setScale(2, RoundingMode.HALF_UP).doubleValue() : 0d);
        bean.setExenta(esGravado ? 0d : BigDecimal.valueOf(neto).setScale(2, RoundingMode.HALF_UP).doubleValue());
        bean.setIva(iva);
        bean.setIdProductoFamilia(idFamilia);
        bean.setLote(lote);
        bean.setFechaVencimiento(fechaVencimiento);
        bean.setGarantia(garantia);
        bean.setCodigoEquivalente(codigoEquivalente == null ? "" : codigoEquivalente);
        bean.setIdCombo(isNullOrEmpty(idCombo) ? null : idCombo);
        bean.setIdCentroCosto(isNullOrEmpty(idCentroCosto) ? null : idCentroCosto);
        bean.setIdPromocion(idPromocion);
        insertarDetalleFactura(conn, bean);
        actualizarCodigosEquivalentes(conn, idProducto, idCliente, codigoEquivalente);
    }

    /**
     * Stores the customer's own code for the product (far_productos_clientes), when both a
     * customer and a code are given.
     */
    public void actualizarCodigosEquivalentes(Connection conn, String idProducto, String idCliente, String codigo) {
        if (isNullOrEmpty(idCliente) || "0".equals(idCliente) || isNullOrEmpty(codigo)) {
            return;
        }
        try {
            if (ejecutarActualizacion(conn, "UPDATE far_productos_clientes SET CODIGO = ? WHERE ID_PRODUCTO = ? AND ID_CLIENTE = ?",
                                      codigo, idProducto, idCliente) == 0) {
                ejecutarActualizacion(conn, "INSERT INTO far_productos_clientes(ID_PRODUCTO, ID_CLIENTE, CODIGO) VALUES (?, ?, ?)",
                                      idProducto, idCliente, codigo);
            }
        } catch (SQLException e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Changes a line's units, price and discount (%) and recomputes its gravada or exenta amount
     * from the product's gravado. Errors reach the caller.
     */
    public void actualizarTransaccionFactura(Connection conn, String idTransaccion, String unidades, double precioVenta,
                                             double descuento) throws SQLException {
        ejecutarActualizacion(conn, "UPDATE far_operaciones_detalle SET UNIDADES_VENDIDAS = ?, PRECIO_VENTA = ?, DESCUENTO = ? "
                                    + "WHERE ID_TRANSACCION = ?", aNumero(unidades), precioVenta, descuento, idTransaccion);
        recalcularImportes(conn, "far_operaciones_detalle", "ID_TRANSACCION", idTransaccion);
    }

    /**
     * Recomputes gravada and exenta of the lines of tabla whose columna is valor: price times
     * units less the line and document discounts (%), by the product's gravado.
     */
    private static void recalcularImportes(Connection conn, String tabla, String columna, String valor) throws SQLException {
        String neto = "ROUND(a.PRECIO_VENTA * a.UNIDADES_VENDIDAS, 2) - ROUND(a.PRECIO_VENTA * a.UNIDADES_VENDIDAS "
                    + "* ((IFNULL(a.DESCUENTO, 0) + IFNULL(a.DESCUENTO_GENERAL, 0)) / 100), 2)";
        ejecutarActualizacion(conn, "UPDATE " + tabla + " a, far_productos b SET "
                                    + "a.GRAVADA = CASE b.GRAVADO WHEN 'No' THEN 0 ELSE " + neto + " END, "
                                    + "a.EXENTA = CASE b.GRAVADO WHEN 'Si' THEN 0 ELSE " + neto + " END "
                                    + "WHERE a.ID_PRODUCTO = b.ID_PRODUCTO AND a." + columna + " = ?", valor);
    }

    /** Applies the document discount (%) to every line of the sale and recomputes the amounts. */
    public static void actualizarDescuentoGeneral(Connection conn, String idOperacion, double descuento) {
        try {
            ejecutarActualizacion(conn, "UPDATE far_operaciones_detalle SET DESCUENTO_GENERAL = ? WHERE ID_OPERACION = ?",
                                  descuento, idOperacion);
            recalcularImportes(conn, "far_operaciones_detalle", "ID_OPERACION", idOperacion);
        } catch (SQLException e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Applies the payment form's surcharge (%) to the lines of products that take the card
     * surcharge (APLICAR_RECARGO_TARJETA): price = original price + surcharge; 0 restores it.
     */
    public void recargoTarjetaCredito(Connection conn, String idOperacion, double recargo) {
        try {
            ejecutarActualizacion(conn, "UPDATE far_operaciones_detalle a, far_productos b "
                                        + "SET a.PRECIO_VENTA = ROUND(a.PRECIO_VENTA_ORIGEN * (1 + ? / 100), 5) "
                                        + "WHERE a.ID_PRODUCTO = b.ID_PRODUCTO AND b.APLICAR_RECARGO_TARJETA = 'Si' AND a.ID_OPERACION = ?",
                                  recargo, idOperacion);
            recalcularImportes(conn, "far_operaciones_detalle", "ID_OPERACION", idOperacion);
        } catch (SQLException e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /** Removes every line entered in the document (the customer's price profile changed). */
    public void eliminarProductosIngresados(Connection conn, String idOperacion) {
        ejecutarMostrandoError(conn, "DELETE FROM far_operaciones_detalle WHERE ID_OPERACION = ?", idOperacion);
    }

    /**
     * Changes a requisition line's units and price (with IVA) and recomputes its amounts with the
     * line and document discounts.
     */
    public void actualizarTransaccionRequisicion(Connection conn, String idTransaccion, String unidades, double precio) {
        try {
            ejecutarActualizacion(conn, "UPDATE far_obvevex_detalle SET UNIDADES_VENDIDAS = ?, PRECIO_VENTA = ? WHERE ID_TRANSACCION = ?",
                                  aNumero(unidades), precio, idTransaccion);
            recalcularImportes(conn, "far_obvevex_detalle", "ID_TRANSACCION", idTransaccion);
        } catch (SQLException e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Changes a production requisition line's units and unit cost; the cost shown is the average
     * price plus its retaceo share, so the average takes the rest.
     */
    public void actualizarTransaccionRequisicionProduccion(Connection conn, String idTransaccion, String unidades, double costo) {
        ejecutarMostrandoError(conn, "UPDATE far_obvevex_produccion_detalle SET UNIDADES_VENDIDAS = ?, "
                                     + "PRECIO_PROMEDIO = ? - IFNULL(PRECIO_PROMEDIO_RETACEO, 0) WHERE ID_TRANSACCION = ?",
                               aNumero(unidades), costo, idTransaccion);
    }

    /**
     * Recalculates the average cost of every product the document moves, in its branch, from the
     * document's date on (COSTO_PROMEDIO_RECALCULAR_PRODUCTOS). esAjuste: the document moves stock
     * (every caller passes true); a document that does not needs nothing recalculated.
     */
    public void recalcularCostos(Connection conn, String idOperacion, boolean esAjuste) {
        recalcularCostos(conn, idOperacion, esAjuste, false);
    }

    /**
     * As above; conDocumentosOrden also takes the documents of the production order
     * (ID_OPERACION_PRODUCCION: its issues, returns and deliveries), as when the order closes.
     */
    public void recalcularCostos(Connection conn, String idOperacion, boolean esAjuste, boolean conDocumentosOrden) {
        if (!esAjuste) {
            return;
        }
        String sql = "SELECT d.ID_SUCURSAL, d.ID_PRODUCTO, MIN(o.FECHA_OPERACION) AS FECHA "
                   + "FROM far_operaciones o, far_operaciones_detalle d WHERE o.ID_OPERACION = d.ID_OPERACION "
                   + "AND (o.ID_OPERACION = ?" + (conDocumentosOrden ? " OR o.ID_OPERACION_PRODUCCION = ?" : "") + ") "
                   + "GROUP BY d.ID_SUCURSAL, d.ID_PRODUCTO";
        try (PreparedStatement stmt = conn.prepareStatement(sql);
             CallableStatement cs = conn.prepareCall("{call COSTO_PROMEDIO_RECALCULAR_PRODUCTOS(?,?,?)}")) {
            stmt.setString(1, idOperacion);
            if (conDocumentosOrden) {
                stmt.setString(2, idOperacion);
            }
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    cs.setString(1, rs.getString("ID_SUCURSAL"));
                    cs.setString(2, rs.getString("FECHA"));
                    cs.setString(3, rs.getString("ID_PRODUCTO"));
                    cs.execute();
                }
            }
        } catch (SQLException e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Records the number just used (noActual) as the current one of the branch's document range
     * (far_sucursales_correlativos). The one caller passes the last three empty; nothing in the
     * code tells what they carry, so they are not used. Errors reach the caller.
     */
    public void actualizarCorrelativo(Connection conn, String idCorrelativo, String noActual, String dato1, String dato2,
                                      String dato3) throws SQLException {
        ejecutarActualizacion(conn, "UPDATE far_sucursales_correlativos SET NO_ACTUAL = ? WHERE ID_CORRELATIVO = ?", noActual, idCorrelativo);
    }

    /** Removes the bank movement that paying the purchase recorded. Errors reach the caller. */
    public void eliminarTransaccionBancariaCompra(Connection conn, String idOperacion) throws SQLException {
        ejecutarActualizacion(conn, "DELETE FROM aco_cuentas_bancarias_movimientos WHERE ID_OPERACION = ?", idOperacion);
    }

    /** Ends a production activity's man-hours record now (the database clock), if still running. */
    public void produccionFinalizarActividad(Connection conn, String idHoraHombre) {
        ejecutarMostrandoError(conn, "UPDATE pro_ordenes_produccion_horas_hombre SET FECHA_HORA_FIN = CURRENT_TIMESTAMP "
                                     + "WHERE ID_HORA_HOMBRE = ? AND FECHA_HORA_FIN IS NULL", idHoraHombre);
    }

    /** Ends a production activity's machine-hours record now (the database clock), if still running. */
    public void produccionFinalizarActividadMaquinaria(Connection conn, String idHoraMaquina) {
        ejecutarMostrandoError(conn, "UPDATE pro_ordenes_produccion_horas_maquinaria SET FECHA_HORA_FIN = CURRENT_TIMESTAMP "
                                     + "WHERE ID_HORA_MAQUINA = ? AND FECHA_HORA_FIN IS NULL", idHoraMaquina);
    }

    /**
     * After a payment (abono) is saved: every document it pays whose payments now cover its total
     * is marked paid (PAGADO 'S', paid on the payment's date), and so is every installment
     * covered. esCompra: the payment is to suppliers (documents with a supplier) rather than from
     * customers. Errors reach the caller, which rolls back.
     */
    public void cancelarDocumentosPagados(Connection conn, int idAbono, boolean esCompra, String idUsuario) throws SQLException {
        String pagos = "(SELECT IFNULL(SUM(x.MONTO), 0) FROM far_operaciones_abonos x WHERE x.ID_OPERACION = a.ID_OPERACION)";
        ejecutarActualizacion(conn, "UPDATE far_operaciones a, far_operaciones_abonos b, far_operaciones_abonos_maestro m "
                                    + "SET a.PAGADO = 'S', a.FECHA_PAGO_CREDITO = m.FECHA_ABONO, a.ID_USUARIO_MOD = ?, a.FECHA_MOD = CURRENT_TIMESTAMP "
                                    + "WHERE a.ID_OPERACION = b.ID_OPERACION AND b.ID_ABONO = m.ID_ABONO AND m.ID_ABONO = ? "
                                    + "AND " + (esCompra ? "a.ID_PROVEEDOR" : "a.ID_CLIENTE") + " <> 0 "
                                    + "AND ROUND(a.TOTAL_CON_IVA - " + pagos + ", 2) <= 0",
                              idUsuario, idAbono);
        ejecutarActualizacion(conn, "UPDATE far_operaciones_cuotas c, far_operaciones_abonos b, far_operaciones_abonos_maestro m "
                                    + "SET c.PAGADA = 'S', c.FECHA_PAGO_CREDITO = m.FECHA_ABONO "
                                    + "WHERE c.ID_OPERACION_CUOTA = b.ID_OPERACION_CUOTA AND b.ID_ABONO = m.ID_ABONO AND m.ID_ABONO = ? "
                                    + "AND ROUND(c.MONTO_CUOTA - (SELECT IFNULL(SUM(x.MONTO), 0) FROM far_operaciones_abonos x "
                                    + "WHERE x.ID_OPERACION_CUOTA = c.ID_OPERACION_CUOTA), 2) <= 0",
                              idAbono);
    }

    /** Creates the product family of this name and returns its id ("" on error). */
    public static String insertFamilia(Connection conn, String nombreFamilia) {
        return insertarCatalogo(conn, "far_productos_familias", "ID_PRODUCTO_FAMILIA", "NOMBRE_PRODUCTO_FAMILIA", nombreFamilia);
    }

    /**
     * Creates the unit of measure for a presentation of this many units (named by the number,
     * e.g. "12") and returns its id ("" on error).
     */
    public static String insertPresentacion(Connection conn, int presentacion) {
        return insertarCatalogo(conn, "pro_unidades_medidas", "ID_UNIDAD_MEDIDA", "NOMBRE_UNIDAD_MEDIDA", String.valueOf(presentacion));
    }

    private static String insertarCatalogo(Connection conn, String tabla, String columnaId, String columnaNombre, String nombre) {
        try {
            String id = leerValorCatalogo(conn, "SELECT IFNULL(MAX(" + columnaId + "), 0) + 1 FROM " + tabla);
            ejecutarActualizacion(conn, "INSERT INTO " + tabla + "(" + columnaId + ", " + columnaNombre + ") VALUES (?, ?)", id, nombre);
            return id;
        } catch (SQLException e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return "";
        }
    }

    // ---- CSV templates of the bulk loads

    /**
     * Writes the template of the price load (productoPreciosCargaCSV): a header and, when tipo is
     * "1", one line per active product with its five prices with IVA, as the load reads them. The
     * file (nombre.csv) goes to the user's folder and is opened when abrir says so.
     */
    public void generarPlantillaCambioPrecio(String tipo, String nombre, boolean abrir, String separador) {
        String precios = "ROUND(PRECIO_VENTA_1 * (1 + ?), 2), ROUND(PRECIO_VENTA_2 * (1 + ?), 2), ROUND(PRECIO_VENTA_3 * (1 + ?), 2), "
                       + "ROUND(PRECIO_VENTA_4 * (1 + ?), 2), ROUND(PRECIO_VENTA_5 * (1 + ?), 2)";
        escribirPlantilla(tipo, nombre, abrir, separador, "ID_PRODUCTO,PRECIO_1,PRECIO_2,PRECIO_3,PRECIO_4,PRECIO_5",
                          "SELECT ID_PRODUCTO, " + precios + " FROM far_productos WHERE ACTIVO = 'A' ORDER BY ID_PRODUCTO",
                          IVA, IVA, IVA, IVA, IVA);
    }

    /**
     * Writes the template of the graduations load (productosGraduacionesCargaCSV): a header and,
     * when tipo is "1", one line per active product with its current graduations.
     */
    public void generarPlantillaGraduaciones(String tipo, String nombre, boolean abrir, String separador) {
        escribirPlantilla(tipo, nombre, abrir, separador, "ID_PRODUCTO,OD_ESFERA,OD_CILINDRO,OD_ADICION,OI_ESFERA,OI_CILINDRO,OI_ADICION",
                          "SELECT ID_PRODUCTO, OD_ESFERA, OD_CILINDRO, OD_ADICION, OI_ESFERA, OI_CILINDRO, OI_ADICION "
                          + "FROM far_productos WHERE ACTIVO = 'A' ORDER BY ID_PRODUCTO");
    }

    private void escribirPlantilla(String tipo, String nombre, boolean abrir, String separador, String encabezado, String sql,
                                   Object... parametros) {
        File archivo = new File(System.getProperty("user.home"), nombre + ".csv");
        try (PrintWriter out = new PrintWriter(archivo, "UTF-8")) {
            out.println(encabezado.replace(",", separador));
            if ("1".equals(tipo)) {
                try (PreparedStatement stmt = preparar(FrameMain.conn, sql, parametros); ResultSet rs = stmt.executeQuery()) {
                    int columnas = rs.getMetaData().getColumnCount();
                    while (rs.next()) {
                        StringBuilder linea = new StringBuilder();
                        for (int c = 1; c <= columnas; c++) {
                            linea.append(c > 1 ? separador : "").append(rs.getString(c) == null ? "" : rs.getString(c));
                        }
                        out.println(linea);
                    }
                }
            }
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return;
        }
        FrameMain.Ap.GetMessage("Plantilla generada en " + archivo.getAbsolutePath(), 3, "");
        try {
            if (abrir && Desktop.isDesktopSupported()) {
                Desktop.getDesktop().open(archivo);
            }
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    // ---- the catalogue files (Ficheros)

    /** Whether the product file of this branch shows the Graduaciones tab (lenses: OD/OI sphere, cylinder, addition). */
    public boolean tabGraduaciones(Connection conn, String idSucursal) {
        return indicadorSucursal(conn, idSucursal, "TAB_GRADUACIONES");
    }

    /** Active product groups after textoInicial; with idCategoria (when not null) those of that category. */
    public void loadGruposByCategoria(Connection conn, JComboBox combo, String idCategoria, String textoInicial) {
        loadGrupos(conn, combo, textoInicial, idCategoria, "No");
    }

    /** Active product families of the group idGrupo, by name, after textoInicial. */
    public void loadFamiliasProductosByGrupo(Connection conn, JComboBox combo, String idGrupo, String textoInicial) {
        llenarComboCatalogo(conn, combo, textoInicial, "select id_producto_familia, nombre_producto_familia from far_productos_familias "
                + "where activo = 'A' and id_grupo = ? and es_gasto = 'No' order by nombre_producto_familia", idGrupo);
    }
}
