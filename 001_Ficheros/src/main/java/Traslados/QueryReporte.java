/*
 * Loads a JasperReports design from disk, compiles it and prints the report's SQL text. It then
 * prints the text again after writing the value of each map entry into the `$P!{IdOperacion}`
 * placeholder.
 */
package Traslados;

import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

public class QueryReporte {

	
	public static void main(String[] args) {
		try {
			Map<String,Object> map = new HashMap<>();
			map.put("IdOperacion", 50);
			QueryReporte loader = new QueryReporte();
			// The path has no extension because loadQuery appends ".jrxml".
			loader.loadQuery("E:\\Software\\ACMECORP\\FACTURACION\\classes\\Tools\\Reportes\\ajustesExcedentes", map);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void loadQuery(String nombreReporte, Map<String,Object> map) throws Exception {
		// Compiling is needed to reach the query through JasperReport; the design is read from
		// nombreReporte plus ".jrxml".
		JasperDesign jasperDesign = JRXmlLoader.load(nombreReporte+".jrxml");
		   JasperReport jasperReport = JasperCompileManager.compileReport(jasperDesign);
		   System.out.println(jasperReport.getQuery().getText());
		   String query = jasperReport.getQuery().getText();
		   
		   for(String key: map.keySet()) {
			   System.out.println(key);
		   		// Every key writes into the same placeholder, so only the first key processed
		   		// finds it.
		   		query = query.replace("$P!{IdOperacion}", map.get(key).toString());
		   }
		   System.out.println(query);
	}
}
