package Beans;

/**
 * A client's data as GeneralTools.getDatosCliente returns it. It is the client row that
 * beanFarClientes already holds under its table's name, so it is that bean.
 */
public class beanClientes extends beanFarClientes {
}
