package Iva;

import JalteLin.beanJsonDocumento;
import JalteLin.jsonReaderTools;

import java.awt.Frame;
import java.io.File;
import java.sql.Connection;

/**
 * Enters one document into the purchases' IVA book (book 4), as IvaContribuyentesNuevo does for
 * sales: the party is the supplier. When the company is a large taxpayer (granContribuyente "Si")
 * and the supplier is not, 1% of a taxed amount of 100 or more is withheld. The window shows
 * itself, as its callers only create it.
 */
public class IvaComprasNuevo extends IvaContribuyentesNuevo {

    private String granContribuyente;

    /** idIva: "" for a new document, the only use its callers make of it. */
    public IvaComprasNuevo(Frame parent, Connection conn, String idUsuario, String idEmpresa, String idIva,
                           String granContribuyente) {
        super(parent, conn, idUsuario, idEmpresa, "4", true);
        this.granContribuyente = granContribuyente;
        setVisible(true);
    }

    protected void calcularTotales() {
        boolean retiene = "Si".equals(granContribuyente) && !"Si".equals(granContribuyenteTercero) && monto(gravadas) >= 100;
        retencion.setText(Gt.FormatValue("0.00", retiene ? Math.round(monto(gravadas) * 1.0) / 100.0 : 0.0));
        super.calcularTotales();
    }

    /** Fills the document from an electronic document's JSON file: its date, code, supplier and amounts. */
    public void cargarJson(File archivo) {
        try {
            beanJsonDocumento json = new jsonReaderTools().getBeanDte(archivo);
            fecha.setText(json.getFecha());
            numeroDocumento.setText(json.getCodigoGeneracion());
            registro.setText(json.getNrc() == null ? "" : json.getNrc());
            gravadas.setText(Gt.FormatValue("0.00", json.getTotalGravado()));
            exentas.setText(Gt.FormatValue("0.00", json.getTotalExento()));
            noSujetas.setText(Gt.FormatValue("0.00", json.getTotalNoSujeto()));
            buscarTercero();
            if (idTercero == null) {
                nombre.setText(json.getNombreEmisor());
                nit.setText(json.getNit() == null ? "" : json.getNit());
            }
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }
}
