package BelleRia;

/**
 * The web orders' administrator. belleRiaTools.guardarPedido fills the data of the registered user
 * who placed an order into its beanUsuarioRegistrado.
 */
public class belleRiaAdministrador {

    /** The registered web user of an order, with the delivery, invoice and payment data the order carries. */
    public static class beanUsuarioRegistrado {
        private String email, pedidoIdCiudad, pedidoIdDepartamento, noRegistro, nit, giro, nombreUsuario;
        private String pedidoDireccion, telefono, idFormaPago, puntoReferencia;
        private String transferenciaBanco, transferenciaReferencia, transferenciaTitular;
        private boolean esDomicilio, deseaCreditoFiscal;
        private long idUsuario;

        public void setEmail(String email) { this.email = email; }
        public void setEsDomicilio(boolean esDomicilio) { this.esDomicilio = esDomicilio; }
        public void setPedidoIdCiudad(String pedidoIdCiudad) { this.pedidoIdCiudad = pedidoIdCiudad; }
        public void setPedidoIdDepartamento(String pedidoIdDepartamento) { this.pedidoIdDepartamento = pedidoIdDepartamento; }
        public void setDeseaCreditoFiscal(boolean deseaCreditoFiscal) { this.deseaCreditoFiscal = deseaCreditoFiscal; }
        public void setNoRegistro(String noRegistro) { this.noRegistro = noRegistro; }
        public void setNit(String nit) { this.nit = nit; }
        public void setGiro(String giro) { this.giro = giro; }
        public void setIdUsuario(long idUsuario) { this.idUsuario = idUsuario; }
        public void setNombreUsuario(String nombreUsuario) { this.nombreUsuario = nombreUsuario; }
        public void setPedidoDireccion(String pedidoDireccion) { this.pedidoDireccion = pedidoDireccion; }
        public void setTelefono(String telefono) { this.telefono = telefono; }
        public void setIdFormaPago(String idFormaPago) { this.idFormaPago = idFormaPago; }
        public void setPuntoReferencia(String puntoReferencia) { this.puntoReferencia = puntoReferencia; }
        public void setTransferenciaBanco(String transferenciaBanco) { this.transferenciaBanco = transferenciaBanco; }
        public void setTransferenciaReferencia(String transferenciaReferencia) { this.transferenciaReferencia = transferenciaReferencia; }
        public void setTransferenciaTitular(String transferenciaTitular) { this.transferenciaTitular = transferenciaTitular; }
    }
}
