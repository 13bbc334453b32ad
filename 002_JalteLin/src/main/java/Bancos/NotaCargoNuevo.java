package Bancos;

import Farmacias.FrameMain;

import Tools.ConstantesContables;

import java.sql.Connection;
import java.util.ArrayList;

/**
 * A debit note (nota de cargo): the bank charges the account for the supplier documents it pays.
 * It is written, saved and printed as a cheque is, into its own tables and journal type.
 */
public class NotaCargoNuevo extends ChequeVoucher {

    /** The note's lines: the same list the cheque keeps its lines in. */
    public ArrayList<ChequeVoucherBean> columnsNotaCargo = columnsCuentas;

    public NotaCargoNuevo(Connection conn, String idUsuario) {
        super(conn, idUsuario);
        tabla = "aco_notas_cargo";
        campoId = "ID_NOTA_CARGO";
        tipoPartida = "NC";
        codigoReporte = ConstantesContables.CODIGO_REPORTE_VISTA_PREVIA_NOTA_CARGO;
        tituloReporte = "NOTA DE CARGO";
        jLabel2.setText("No. Nota:");
        setTitle("Nota de Cargo - " + FrameMain.nombreEmpresa.getText());
    }

    protected void abrirImportarQuedan() {
        new ChequeImportarQuedan(conn, null, this).setVisible(true);
    }

    public void generarAsientosContables() {
        generarAsientoContable();
    }
}
