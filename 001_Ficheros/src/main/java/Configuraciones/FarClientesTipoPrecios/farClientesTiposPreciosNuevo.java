package Configuraciones.FarClientesTipoPrecios;

import Beans.beanFarClientesTiposPrecios;
import Beans.beansGenericoString;

import Configuraciones.FarClientesPrecios.farClientesPreciosNuevo;

import java.awt.Font;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JComboBox;

import oracle.jdeveloper.layout.XYConstraints;

/**
 * A price list of a client type: the type, its validity and, per product, the price that clients
 * of the type pay (typed with IVA; kept with and without it in far_clientes_tipos_precios_detalle,
 * where the sales read PRECIO_SIN_IMPUESTOS). An empty id opens a new list; the id of a list opens
 * it for editing. Saving reloads the administrator's table. The client's price list screen with
 * a type in place of the client.
 */
public class farClientesTiposPreciosNuevo extends farClientesPreciosNuevo {
    private farClientesTiposPreciosAdministrador parent;
    private JComboBox tipoCliente = new JComboBox();

    public farClientesTiposPreciosNuevo(farClientesTiposPreciosAdministrador parent, Connection conn, String id, String idUsuario) {
        super(conn, id, idUsuario, "far_clientes_tipos_precios", "ID_TIPO_CLIENTE_PRECIO");
        this.parent = parent;
        iniciar("Lista de Precios por Tipo de Cliente");
    }

    protected void cabecera() {
        etiqueta("Tipo Cliente:", 3, 28);
        tipoCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel1.add(tipoCliente, new XYConstraints(93, 28, 510, 20));
        Gt.loadTipoClientes(conn, tipoCliente, "- Elija -");
    }

    protected String sqlLista() {
        return "select * from far_clientes_tipos_precios where ID_TIPO_CLIENTE_PRECIO = ?";
    }

    protected void mostrarCabecera(ResultSet rs) throws SQLException {
        tipoCliente.setSelectedItem(new beansGenericoString(rs.getString("ID_TIPO_CLIENTE"), ""));
    }

    protected boolean cabeceraValida() {
        if (tipoCliente.getSelectedIndex() <= 0) {
            Ap.GetMessage("Debe elegir el tipo de cliente.", 1, "");
            tipoCliente.grabFocus();
            return false;
        }
        return true;
    }

    protected String guardarCabecera(java.util.Date desde, java.util.Date hasta) throws Exception {
        beanFarClientesTiposPrecios bean = new beanFarClientesTiposPrecios();
        bean.setIdTipoCliente(Long.parseLong(((beansGenericoString) tipoCliente.getSelectedItem()).getId()));
        bean.setDescripcion(descripcion.getText());
        bean.setVigenteDesde(desde);
        bean.setVigenteHasta(hasta);
        bean.setEstado(estado.getSelectedItem().toString().substring(0, 1));
        if (id.equals("")) {
            // insert takes the same next id.
            String key = bean.LoadMaxId(conn);
            bean.insert(conn, idUsuario);
            return key;
        }
        bean.setIdClienteTipoPrecio(Integer.parseInt(id));
        bean.update(conn, idUsuario);
        return id;
    }

    protected void recargarAdministrador() {
        parent.LoadTable();
    }
}
