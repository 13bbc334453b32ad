package Ficheros.Productos;

import Ficheros.CatalogoProductosCombos;

import java.awt.Frame;
import java.sql.Connection;

/**
 * The products of a combo just created in the products catalogue (IngresarProducto, type Combo):
 * the combo's products screen, opened as for a new combo (its first product is asked for at once).
 */
public class CombosAdministrador extends CatalogoProductosCombos {

    public CombosAdministrador(Frame parent, Connection conn, String idProducto, String nombreProducto) {
        super(parent, "", true, conn, idProducto, nombreProducto, true);
    }
}
