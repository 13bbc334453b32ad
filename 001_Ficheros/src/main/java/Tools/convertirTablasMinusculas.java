/*
 * Rewrites a source tree so that table names match the names the database reports, in lowercase,
 * and then compiles reports. The constructor does the whole run. cambiarTablas reads the table
 * names with SHOW TABLES over the connection from getcon. modificarArchivo walks the folder in dir
 * and passes each .jrxml, .java or .sql file to replaceSelected, which lowercases each name and
 * the one-letter aliases that follow it. Finally compilarJrxml turns the .jrxml files under
 * dirReportes into .jasper files. Errors are printed and the run goes on.
 */
package Tools;

import com.mysql.jdbc.Driver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.jasperreports.engine.JasperCompileManager;

/*
 * Clase que convierte de mayusculas a minusculas los nombres de las tablas en los archivos .java, .jrxml y .sql,
 * en base a la base de datos conectada, por ejemplo si una se llama TCORREOS le cambia el texto a tcorreos.
 * Luego compila los reportes jrxml.
 */

public class convertirTablasMinusculas {
	/**
	 * Root of the source tree to rewrite. It must be an existing directory, since listFiles
	 * returns null otherwise and modificarArchivo would throw.
	 */
	String dir = "E:\\Software\\TIENDA_EJEMPLO\\FACTURACION\\src\\MovimientosInventario";
	/**
	 * Root of the reports to compile; it is a separate tree from dir, so reports here are compiled
	 * without being rewritten first.
	 */
	String dirReportes = "C:\\Users\\usuario\\Desktop\\Reportes20191209";
	
	public convertirTablasMinusculas(){
		
		// Column 1 of the SHOW TABLES result holds the table name.
		cambiarTablas("SHOW TABLES",1);
		compilarJrxml(dirReportes); //compilar todos los reportes jrxml
	}
	
	public static void main(String[] args) {
		
		new convertirTablasMinusculas();
	
	}
	
/**
 * Returns a new connection, or null after printing the error code. With null, cambiarTablas fails
 * on prepareStatement and its catch only prints the stack trace, so no file is changed.
 */
public Connection getcon(){
		
		try {
              DriverManager.registerDriver(new Driver());

              Connection conn = null;
              conn = DriverManager.getConnection(
      				"jdbc:mysql://localhost/sistemabase_v5?connectTimeout=2500&autoReconnect=true&failOverReadOnly=false&maxReconnects=3", 
      				 "root", "PASSWORD");
             

              return conn;
              
          } catch (SQLException e) {
        	  System.out.println(e.getErrorCode());
        	  System.out.println("error al tratar de conectarse"+e);
              return null;
          }

		
	}
	
	/**
	 * Collects the values of column index from any query and hands the whole list to
	 * modificarArchivo; the names are kept as returned, and replaceSelected lowercases them
	 * itself.
	 */
	public void cambiarTablas(String query, int index){ //cambiar los nombres de las tablas en los archivos fuente
		String sql=query;
		try{
			
			ArrayList<String> listaTablas = new ArrayList<String>();
			
			Connection conn=getcon();
			PreparedStatement stmt = conn.prepareStatement(sql);
			ResultSet rs=stmt.executeQuery();
			
			while(rs.next()){
				listaTablas.add(rs.getString(index));
			}
			rs.next();
			stmt.close();
			
			modificarArchivo(dir,listaTablas);
			conn.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Recurses into subfolders, skipping any entry named .svn or Imagenes at any depth.
	 */
	public void modificarArchivo(String dir,ArrayList<String> listaTablas){
		
		File file = new File(dir);
		File[] archivos = file.listFiles();
		
		for (int i = 0; i < archivos.length; i++) {
			if(!archivos[i].getName().equals(".svn") && !archivos[i].getName().equals("Imagenes")){
				if(archivos[i].isDirectory()){
					modificarArchivo(archivos[i].getPath(),listaTablas);
				}else{
					System.out.println(archivos[i].getAbsolutePath());
					// indexOf(...)>0 means the extension text appears anywhere after the first
					// character of the name, so ventas.java.bak is also rewritten while a file
					// named just .sql is not.
					if(archivos[i].getName().indexOf(".jrxml")>0 || archivos[i].getName().indexOf(".java")>0|| archivos[i].getName().indexOf(".sql")>0){
						replaceSelected(archivos[i],listaTablas);
					}
				}
			}
		}
		
	}
	
	/**
	 * Loads the whole file into one string with \n after each line, so Windows line endings are
	 * written back as \n only.
	 */
	public void replaceSelected(File archivo,ArrayList<String> listaTablas){
		  try {
			  
			  BufferedReader file = new BufferedReader(new FileReader(archivo));
		    String input = "";
		    String line;
		    while( (line = file.readLine()) != null) {
		      input += line + '\n';
		    }
		    
		    file.close();
		    // Tables are applied in list order, each to the text already changed by the ones
		    // before.
		    for(int i=0;i<listaTablas.size(); i++){
			    String replaceWith = listaTablas.get(i).toLowerCase(); 
				String type = "\\b" + listaTablas.get(i) + "\\b";
					// The table name is used as a case-insensitive regex of a whole word, so
					// TCORREOS, Tcorreos and tcorreos all become tcorreos, while a name that only
					// holds it, such as ListaTcorreos, stays. The later patterns then lowercase a
					// one-letter alias after the name, such as "tcorreos A" to "tcorreos a".
					input = input.replaceAll("(?i)"+type, replaceWith);
					input = input.replaceAll("(?i)"+type+" as A", replaceWith+" as a");
					input = input.replaceAll("(?i)"+type+" as B", replaceWith+" as b");
					input = input.replaceAll("(?i)"+type+" as C", replaceWith+" as c");
					input = input.replaceAll("(?i)"+type+" as D", replaceWith+" as d");
					input = input.replaceAll("(?i)"+type+" as E", replaceWith+" as e");
					input = input.replaceAll("(?i)"+type+" A", replaceWith+" a");
					input = input.replaceAll("(?i)"+type+" B", replaceWith+" b");
					input = input.replaceAll("(?i)"+type+" C", replaceWith+" c");
					input = input.replaceAll("(?i)"+type+" D", replaceWith+" d");
					input = input.replaceAll("(?i)"+type+" E", replaceWith+" e");
					input = input.replaceAll("(?i)"+type+" F", replaceWith+" f");
					input = input.replaceAll("(?i)"+type+" G", replaceWith+" g");
					input = input.replaceAll("(?i)"+type+" H", replaceWith+" h");
					input = input.replaceAll("(?i)"+type+" I", replaceWith+" i");
					input = input.replaceAll("(?i)"+type+" J", replaceWith+" j");
					input = input.replaceAll("(?i)"+type+" K", replaceWith+" k");
					input = input.replaceAll("(?i)"+type+" L", replaceWith+" l");
					input = input.replaceAll("(?i)"+type+" M", replaceWith+" m");
					input = input.replaceAll("(?i)"+type+" N", replaceWith+" n");
					input = input.replaceAll("(?i)"+type+" O", replaceWith+" o");
					input = input.replaceAll("(?i)"+type+" P", replaceWith+" p");
					input = input.replaceAll("(?i)"+type+" Q", replaceWith+" q");
					input = input.replaceAll("(?i)"+type+" R", replaceWith+" r");
					input = input.replaceAll("(?i)"+type+" S", replaceWith+" s");
					input = input.replaceAll("(?i)"+type+" T", replaceWith+" t");
					input = input.replaceAll("(?i)"+type+" U", replaceWith+" u");
					input = input.replaceAll("(?i)"+type+" V", replaceWith+" v");
					input = input.replaceAll("(?i)"+type+" W", replaceWith+" w");
					input = input.replaceAll("(?i)"+type+" X", replaceWith+" x");
					input = input.replaceAll("(?i)"+type+" Y", replaceWith+" y");
					input = input.replaceAll("(?i)"+type+" Z", replaceWith+" z");
			    
		    }
			 // Gives every case form of querystring the casing queryString, which is the
			 // JasperReports element name.
			 if(archivo.getName().indexOf(".jrxml")>0){
				 input = input.replaceAll("(?i)querystring", "queryString");
			 }
			 
			 // Case-sensitive: a one-letter uppercase word followed by a dot is lowercased where the
			 // file makes that letter a table's alias ("productos a", "productos as a") and the letter
			 // is not one of a run such as S.A. or N.I.T., so A.NOMBRE becomes a.NOMBRE while rowSM.add
			 // and those acronyms stay.
			 String alias = "";
			 // The match is case-sensitive on the lowercased name: with "from productos a,
			 // clientes as b" alias becomes "ab", and below only the letters A and B are
			 // lowercased.
			 for(int i=0;i<listaTablas.size(); i++){
				 Matcher m = Pattern.compile("\\b" + listaTablas.get(i).toLowerCase() + "( as)? ([a-z])\\b").matcher(input);
				 while(m.find()) alias += m.group(2);
			 }
			 if(alias.indexOf('a')>=0) input = input.replaceAll("(?<![A-Z]\\.)\\bA\\.(?![A-Z]\\.)", "a.");
			 if(alias.indexOf('b')>=0) input = input.replaceAll("(?<![A-Z]\\.)\\bB\\.(?![A-Z]\\.)", "b.");
			 if(alias.indexOf('c')>=0) input = input.replaceAll("(?<![A-Z]\\.)\\bC\\.(?![A-Z]\\.)", "c.");
			 if(alias.indexOf('d')>=0) input = input.replaceAll("(?<![A-Z]\\.)\\bD\\.(?![A-Z]\\.)", "d.");
			 if(alias.indexOf('e')>=0) input = input.replaceAll("(?<![A-Z]\\.)\\bE\\.(?![A-Z]\\.)", "e.");
			 if(alias.indexOf('f')>=0) input = input.replaceAll("(?<![A-Z]\\.)\\bF\\.(?![A-Z]\\.)", "f.");
			 if(alias.indexOf('g')>=0) input = input.replaceAll("(?<![A-Z]\\.)\\bG\\.(?![A-Z]\\.)", "g.");
			 if(alias.indexOf('h')>=0) input = input.replaceAll("(?<![A-Z]\\.)\\bH\\.(?![A-Z]\\.)", "h.");
			 if(alias.indexOf('i')>=0) input = input.replaceAll("(?<![A-Z]\\.)\\bI\\.(?![A-Z]\\.)", "i.");
			 if(alias.indexOf('j')>=0) input = input.replaceAll("(?<![A-Z]\\.)\\bJ\\.(?![A-Z]\\.)", "j.");
			 if(alias.indexOf('k')>=0) input = input.replaceAll("(?<![A-Z]\\.)\\bK\\.(?![A-Z]\\.)", "k.");
			 if(alias.indexOf('l')>=0) input = input.replaceAll("(?<![A-Z]\\.)\\bL\\.(?![A-Z]\\.)", "l.");
			 if(alias.indexOf('m')>=0) input = input.replaceAll("(?<![A-Z]\\.)\\bM\\.(?![A-Z]\\.)", "m.");
			 if(alias.indexOf('n')>=0) input = input.replaceAll("(?<![A-Z]\\.)\\bN\\.(?![A-Z]\\.)", "n.");
			 if(alias.indexOf('o')>=0) input = input.replaceAll("(?<![A-Z]\\.)\\bO\\.(?![A-Z]\\.)", "o.");
			 if(alias.indexOf('p')>=0) input = input.replaceAll("(?<![A-Z]\\.)\\bP\\.(?![A-Z]\\.)", "p.");
			 if(alias.indexOf('q')>=0) input = input.replaceAll("(?<![A-Z]\\.)\\bQ\\.(?![A-Z]\\.)", "q.");
			 if(alias.indexOf('r')>=0) input = input.replaceAll("(?<![A-Z]\\.)\\bR\\.(?![A-Z]\\.)", "r.");
			 if(alias.indexOf('s')>=0) input = input.replaceAll("(?<![A-Z]\\.)\\bS\\.(?![A-Z]\\.)", "s.");
			 if(alias.indexOf('t')>=0) input = input.replaceAll("(?<![A-Z]\\.)\\bT\\.(?![A-Z]\\.)", "t.");
			 if(alias.indexOf('u')>=0) input = input.replaceAll("(?<![A-Z]\\.)\\bU\\.(?![A-Z]\\.)", "u.");
			 if(alias.indexOf('v')>=0) input = input.replaceAll("(?<![A-Z]\\.)\\bV\\.(?![A-Z]\\.)", "v.");
			 if(alias.indexOf('w')>=0) input = input.replaceAll("(?<![A-Z]\\.)\\bW\\.(?![A-Z]\\.)", "w.");
			 if(alias.indexOf('x')>=0) input = input.replaceAll("(?<![A-Z]\\.)\\bX\\.(?![A-Z]\\.)", "x.");
			 if(alias.indexOf('y')>=0) input = input.replaceAll("(?<![A-Z]\\.)\\bY\\.(?![A-Z]\\.)", "y.");
			 if(alias.indexOf('z')>=0) input = input.replaceAll("(?<![A-Z]\\.)\\bZ\\.(?![A-Z]\\.)", "z.");
				 
		    // getBytes uses the platform charset, the same one FileReader used for reading. The
		    // file is rewritten even when no replacement matched.
		    FileOutputStream fileOut = new FileOutputStream(archivo);
		    fileOut.write(input.getBytes());
		    fileOut.close();
		    
		  } catch (Exception e) {
			  e.printStackTrace();
		  }
		}
	
	/**
	 * Compiles each .jrxml into a file beside it, with the same .svn and Imagenes skips as
	 * modificarArchivo.
	 */
	public void compilarJrxml(String dir){
		File file = new File(dir);
		File[] archivos = file.listFiles();
		for (int i = 0; i < archivos.length; i++) {
			if(!archivos[i].getName().equals(".svn") && !archivos[i].getName().equals("Imagenes")){
				if(archivos[i].isDirectory()){
					compilarJrxml(archivos[i].getPath());
				}else{
					System.out.println(archivos[i].getAbsolutePath());
					if(archivos[i].getName().indexOf(".jrxml")>0){
						try {
							// The output name comes from a regex replace over the whole path, in
							// which the dot matches any character: reportes\ventas.jrxml gives
							// reportes\ventas.jasper. A report that fails to compile is skipped
							// without a message.
							JasperCompileManager.compileReportToFile(archivos[i].getAbsolutePath(),archivos[i].getAbsolutePath().replaceAll(".jrxml", ".jasper"));
						} catch (Exception e) {
							
						}
					}
				}
			}
		}
	}

}
