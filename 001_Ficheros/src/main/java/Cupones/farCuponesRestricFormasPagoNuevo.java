package Cupones;

import Beans.beanFarCuponesRestricFormasPago;
import Beans.beansGenericoString;

import java.sql.Connection;

/**
 * Elige una forma de pago del portal para restringir el cupon: la agrega a la lista del cupon abierto en
 * farCuponesNuevo, que la guarda junto con el cupon.
 */
public class farCuponesRestricFormasPagoNuevo extends farCuponesRestricFamiliasNuevo {

    public farCuponesRestricFormasPagoNuevo(farCuponesNuevo parent, Connection conn, String id) {
        super(parent, conn, id, "Forma de Pago", "select id_forma_pago_web, nombre_forma_pago_web from far_formas_pago_web order by nombre_forma_pago_web");
    }

    protected void agregar(beansGenericoString elegido) {
        beanFarCuponesRestricFormasPago bean = new beanFarCuponesRestricFormasPago();
        bean.setIdCupon(idCupon());
        bean.setIdFormaPago(Integer.parseInt(elegido.getId()));
        bean.setNombreFormaPago(elegido.getNombre());
        parent.columnsFarCuponesRestricFormasPago.add(bean);
        parent.fireTableFarCuponesRestricFormasPago();
    }
}
