package Cupones;

import Beans.beanFarCuponesRestricMarcas;
import Beans.beansGenericoString;

import java.sql.Connection;

/**
 * Elige una marca para restringir el cupon: la agrega a la lista del cupon abierto en
 * farCuponesNuevo, que la guarda junto con el cupon.
 */
public class farCuponesRestricMarcasNuevo extends farCuponesRestricFamiliasNuevo {

    public farCuponesRestricMarcasNuevo(farCuponesNuevo parent, Connection conn, String id) {
        super(parent, conn, id, "Marca", "select id_marca, nombre_marca from far_marcas where activo = 'A' order by nombre_marca");
    }

    protected void agregar(beansGenericoString elegido) {
        beanFarCuponesRestricMarcas bean = new beanFarCuponesRestricMarcas();
        bean.setIdCupon(idCupon());
        bean.setIdMarca(Integer.parseInt(elegido.getId()));
        bean.setNombreMarca(elegido.getNombre());
        parent.columnsFarCuponesRestricMarcas.add(bean);
        parent.fireTableFarCuponesRestricMarcas();
    }
}
