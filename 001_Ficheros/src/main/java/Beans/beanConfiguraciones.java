/*
 * Loads one branch's invoice display settings from the database once, in the constructor, and then
 * answers which columns to show, which decimal patterns to use, and whether IVA is broken out for
 * an operation type. The field initializers are the defaults, and a failed query or a missing row
 * leaves them in place. The setters let callers override single settings after loading.
 */
package Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;

public class beanConfiguraciones {

    /**
     * These defaults apply whenever the constructor finds no row, or fails before it reaches a
     * field.
     */
    private boolean facturaColumnLote = true;
    private boolean facturaColumnSiglasUnidadMedida = false;
    private boolean facturaColumnSerie = false;
    private String facturaDecimalesColumnCantidad = "##";
    private String facturaDecimalesColumnPrecio = "####";
    private String facturaDecimalesColumnGravada = "##";
    private String facturaDecimalesColumnExcenta = "##";
    private String facturaDecimalesColumnDescuento = "##";
    /**
     * Holds the operation-type ids, as strings, for which desglozarIva answers true. Only the
     * DESGLOZAR_IVA column fills it.
     */
    private ArrayList<String> listaDesgloceIVA = new ArrayList<>();

    public beanConfiguraciones(Connection conn, String idSucursal) {
        
        try {
            // The first parameter reads the branch's own CCF flag, which prepends "3," to the
            // configured list. The WHERE takes that branch's row, or any row when the table holds
            // exactly one, so a single shared configuration serves every branch.
            String sql = "select fc.*,\n"
                    + "concat((select if(fs.DESGLOSAR_IVA_CCF='Si','3,','') from far_sucursales fs where fs.ID_SUCURSAL=?),fc.FACTURACION_DESGLOZAR_IVA) as DESGLOZAR_IVA\n"
                    + "from far_configuraciones fc where ID_SUCURSAL=? or (select count(*) from far_configuraciones)=1;";
            try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            stmt.setString(1, idSucursal);
            stmt.setString(2, idSucursal);
            ResultSet rs = stmt.executeQuery();
            // Only the first row is read, and with no row every field keeps its default.
            if (rs.next()) {
                facturaColumnLote = rs.getBoolean("FACTURACION_MOSTRAR_COLUMN_LOTE");
                facturaColumnSiglasUnidadMedida = rs.getBoolean("FACTURACION_MOSTRAR_COLUMN_SIGLAS_UNIDAD_MEDIDA");
                facturaDecimalesColumnCantidad = rs.getString("FACTURACION_COLUMN_CANTIDAD_DECIMALES");
                facturaDecimalesColumnPrecio = rs.getString("FACTURACION_COLUMN_PRECIO_DECIMALES");
                facturaDecimalesColumnGravada = rs.getString("FACTURACION_COLUMN_GRAVADA_DECIMALES");
                facturaDecimalesColumnExcenta = rs.getString("FACTURACION_COLUMN_EXENTA_DECIMALES");
                facturaDecimalesColumnDescuento = rs.getString("FACTURACION_COLUMN_DESCUENTO_DECIMALES");
                // String.split drops trailing empty strings, so "3," yields just ["3"] and "3,1,2"
                // yields ["3","1","2"]. If the column is null, split throws and the catch below
                // logs it. The fields read above keep their loaded values, and facturaColumnSerie
                // stays at its default.
                listaDesgloceIVA.addAll(Arrays.asList(rs.getString("DESGLOZAR_IVA").split(",")));
                facturaColumnSerie = rs.getBoolean("FACTURACION_MOSTRAR_COLUMN_SERIE");
                System.out.println("Se cargo correctamente la configuracion de facturacion ");
            }
            rs.close();
            stmt.close();
            }
        } catch (Exception ex) {
            System.out.println("Error al cargar configuracion de facturacion - se utlizaran los datos por defecto\n" + ex.getMessage());
        }

    }

    /**
     * A "*" entry turns on IVA breakdown for every operation type. Otherwise the id must appear
     * exactly: with the list ["3","1"], "1" gives true and "2" gives false.
     */
    public boolean desglozarIva(String idTipoOperacion) {
        if (listaDesgloceIVA.contains("*")) {
            return true;
        } else {
            return listaDesgloceIVA.contains(idTipoOperacion);
        }

    }

    public void setFacturaColumnLote(boolean facturaColumnLote) {
        this.facturaColumnLote = facturaColumnLote;
    }

    public boolean mostrarFacturaColumnLote() {
        return facturaColumnLote;
    }

    public void setFacturaColumnSerie(boolean facturaColumnSerie) {
        this.facturaColumnSerie = facturaColumnSerie;
    }

    public boolean mostrarFacturaColumnSerie() {
        return facturaColumnSerie;
    }

    public void setFacturaColumnSiglasUnidadMedida(boolean facturaColumnSiglasUnidadMedida) {
        this.facturaColumnSiglasUnidadMedida = facturaColumnSiglasUnidadMedida;
    }

    public boolean mostrarFacturaColumnSiglasUnidadMedida() {
        return facturaColumnSiglasUnidadMedida;
    }

    public void setFacturaDecimalesColumnCantidad(String facturaDecimalesColumnCantidad) {
        this.facturaDecimalesColumnCantidad = facturaDecimalesColumnCantidad;
    }

    public String getFacturaDecimalesColumnCantidad() {
        return facturaDecimalesColumnCantidad;
    }

    public void setFacturaDecimalesColumnPrecio(String facturaDecimalesColumnPrecio) {
        this.facturaDecimalesColumnPrecio = facturaDecimalesColumnPrecio;
    }

    public String getFacturaDecimalesColumnPrecio() {
        return facturaDecimalesColumnPrecio;
    }

    public void setFacturaDecimalesColumnGravada(String facturaDecimalesColumnGravada) {
        this.facturaDecimalesColumnGravada = facturaDecimalesColumnGravada;
    }

    public String getFacturaDecimalesColumnGravada() {
        return facturaDecimalesColumnGravada;
    }

    public void setFacturaDecimalesColumnExcenta(String facturaDecimalesColumnExcenta) {
        this.facturaDecimalesColumnExcenta = facturaDecimalesColumnExcenta;
    }

    public String getFacturaDecimalesColumnExcenta() {
        return facturaDecimalesColumnExcenta;
    }

    public void setFacturaDecimalesColumnDescuento(String facturaDecimalesColumnDescuento) {
        this.facturaDecimalesColumnDescuento = facturaDecimalesColumnDescuento;
    }

    public String getFacturaDecimalesColumnDescuento() {
        return facturaDecimalesColumnDescuento;
    }

}
