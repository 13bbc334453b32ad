/*
 * Holds a report code, report bytes and a message. Jasper.generateReportAb reads only the jasper
 * bytes and takes its parameters from a separate map.
 */
package sv.com.wingssystems.svfe.mappings;

public class envioReportesWA {
	
	private String codigoReporte;
	private byte[] jasper;
	private String mensajeReport;
	
	public String getCodigoReporte() {
		return codigoReporte;
	}
	
	public void setCodigoReporte(String codigoReporte) {
		this.codigoReporte = codigoReporte;
	}
	
	public byte[] getJasper() {
		return jasper;
	}
	
	public void setJasper(byte[] jasper) {
		this.jasper = jasper;
	}
	
	public String getMensajeReport() {
		return mensajeReport;
	}
	
	public void setMensajeReport(String mensajeReport) {
		this.mensajeReport = mensajeReport;
	}
	
}
