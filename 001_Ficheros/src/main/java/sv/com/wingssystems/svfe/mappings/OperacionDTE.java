/*
 * Input for Jasper.generateReportDTE: an operation id, report bytes in jasper, and formatoDTE
 * bytes passed to the report as its Fondo stream.
 */
package sv.com.wingssystems.svfe.mappings;

public class OperacionDTE {
	private Integer idOperacion;
	private byte[] jasper;
    private byte[]  formatoDTE;
    
    
	public Integer getIdOperacion() {
		return idOperacion;
	}
	
	public void setIdOperacion(Integer idOperacion) {
		this.idOperacion = idOperacion;
	}
	
	public byte[] getJasper() {
		return jasper;
	}
	
	public void setJasper(byte[] jasper) {
		this.jasper = jasper;
	}
	
	public byte[] getFormatoDTE() {
		return formatoDTE;
	}
	
	public void setFormatoDTE(byte[] formatoDTE) {
		this.formatoDTE = formatoDTE;
	}
	
}
