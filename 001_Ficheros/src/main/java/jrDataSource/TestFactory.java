/*
 * Builds beanTamanoPagina rows from a flat vector, taking numeroColumnas cells per row, and stores
 * the result in the static collection, which each call replaces.
 */
package jrDataSource;

import java.util.Collection;
import java.util.Vector;

public class TestFactory {

    public static Collection collection;

    // Genera el jrDataSource para el reporte
    public static Collection generateCollection(Vector vectorSuplente, int numeroColumnas) {
        System.out.println(vectorSuplente.size());
        collection = new Vector();
        for (int x = 0; x < vectorSuplente.size(); x += numeroColumnas) {
            // Cell x is parsed as a number once its commas are removed, so "1,250.5" becomes
            // 1250.5, and cell x + 1 becomes the description; a last row with fewer than two cells
            // throws.
            collection.add(new beanTamanoPagina(Double.parseDouble(vectorSuplente.elementAt(x).toString().replaceAll(",", "")), vectorSuplente.elementAt(x + 1).toString(), 0, 0, 0, "", ""));
        }
        return collection;
    }
}
