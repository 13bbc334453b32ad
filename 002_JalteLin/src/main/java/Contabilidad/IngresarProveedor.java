package Contabilidad;

import Listas.ListaProveedoresOrdenCompraF;

import java.awt.Frame;
import java.sql.Connection;

import javax.swing.JTextField;

/**
 * The accounting screens' new-supplier dialog: the program's own (Ficheros.IngresarProveedor),
 * which leaves the new supplier's id in the field it is handed; setDatosProveedor prefills it.
 */
public class IngresarProveedor extends Ficheros.IngresarProveedor {

    public IngresarProveedor(Frame parent, String title, boolean modal, Connection conn, String IdEmpresa,
                             JTextField idProveedor) {
        super((ListaProveedoresOrdenCompraF) null, title, modal, conn, IdEmpresa, idProveedor);
    }
}
