/*
 * Builds sample CSV templates on disk and checks values read from such files against database
 * tables and time ranges. Both template builders assemble one string, with a header of the given
 * field names, a '*' marking each line end and one fixed sample row, then write it byte by byte
 * into the template folder and can open that folder. Each lookup validator runs a parameterized
 * query and returns the last matching id, or an empty string when nothing matches or the query
 * fails. validarOperador first maps an employee to a user through empleadoUsuario and then looks
 * that user up. The hour and minute checks return the input or a one-letter error code.
 */
package BelleVio;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class cargaCSVTools {

	GeneralTools Gt = new GeneralTools();
	ApplicationMessages Ap = new ApplicationMessages();
	
	/**
	 * Public and mutable, and both template builders use it as the folder to create, write into
	 * and open.
	 */
	public String DIRECCION_ARCHIVO_PLANTILLA = "C:/ProduccionPlantillas/";
	
	
	  /**
	   * Content is built only when tipoArchivo is "1"; any other value still creates an empty
	   * file. With fields {"A","B"} and separator ";" the text starts "A;B*", then the sample row,
	   * which has no closing '*', so the file ends without a line break.
	   */
	  void generarPlantillaHoras(String tipoArchivo, String tituloArchivo, boolean VerCarpeta,String separador,String [] camposplantilla){
        String Cadena = "";
        File f = new File(DIRECCION_ARCHIVO_PLANTILLA);
        try {
            /*****  OBJETO PARA EL FORMATO CSV    ********************************/
            if (tipoArchivo.equals("1")) {
                /* TITULOS */
                int i = 0;
                for (String obj : camposplantilla) {
                    Cadena += obj;
                    if (i == camposplantilla.length - 1) {
                        Cadena += "*";
                    } else {
                        Cadena += separador;
                    }
                    i++;
                }
                
                /* REGISTROS */
                
                Cadena += "01"+separador+"01"+separador+"2023/09/23"+separador+"07"+separador+"12"+separador+"2023/09/26"+separador+"10"+separador+"30";
                
            }
            if (!f.exists()) {
                f.mkdirs();
            }
            // write(int) keeps only the low eight bits of each char, and a '*' inside a field name
            // also becomes a line break.
            try (OutputStream salida = new FileOutputStream(f.getAbsolutePath() + "/" + tituloArchivo + ".csv")) {
            // '*' (42) marca el fin de linea y se escribe como CRLF
            for (int i = 0; i < Cadena.length(); i++) {
                int caracter = Cadena.charAt(i);
                if (caracter == 42) {
                    salida.write(13);
                    salida.write(10);
                } else {
                    salida.write(caracter);
                }
            }
            }
            if (VerCarpeta) {
                // Runs a cmd.exe "Start" on the folder, so this branch needs Windows; waitFor
                // blocks until that cmd process exits.
                String[] command = {"cmd.exe", "/C", "Start", DIRECCION_ARCHIVO_PLANTILLA};
                Process child = Runtime.getRuntime().exec(command);
                child.waitFor();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	  
	  /**
	   * Works exactly like generarPlantillaHoras; only the values in the sample row differ.
	   */
	  void generarPlantillaHorasDirectas(String tipoArchivo, String tituloArchivo, boolean VerCarpeta,String separador,String [] camposplantilla){
	        String Cadena = "";
	        File f = new File(DIRECCION_ARCHIVO_PLANTILLA);
	        try {
	            /*****  OBJETO PARA EL FORMATO CSV    ********************************/
	            if (tipoArchivo.equals("1")) {
	                /* TITULOS */
	                int i = 0;
	                for (String obj : camposplantilla) {
	                    Cadena += obj;
	                    if (i == camposplantilla.length - 1) {
	                        Cadena += "*";
	                    } else {
	                        Cadena += separador;
	                    }
	                    i++;
	                }
	                
	                /* REGISTROS */
	                
	                Cadena += "25"+separador+"58"+separador+"2023/09/23"+separador+"07"+separador+"12"+separador+"2023/09/26"+separador+"10"+separador+"30";
	                
	            }
	            if (!f.exists()) {
	                f.mkdirs();
	            }
	            try (OutputStream salida = new FileOutputStream(f.getAbsolutePath() + "/" + tituloArchivo + ".csv")) {
	            // '*' (42) marca el fin de linea y se escribe como CRLF
	            for (int i = 0; i < Cadena.length(); i++) {
	                int caracter = Cadena.charAt(i);
	                if (caracter == 42) {
	                    salida.write(13);
	                    salida.write(10);
	                } else {
	                    salida.write(caracter);
	                }
	            }
	            }
	            if (VerCarpeta) {
	                String[] command = {"cmd.exe", "/C", "Start", DIRECCION_ARCHIVO_PLANTILLA};
	                Process child = Runtime.getRuntime().exec(command);
	                child.waitFor();
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	
	
	/**
	 * Always returns null and never uses the connection.
	 */
	String LoadMaxIva(Connection conn){
        
        return null;
    
    }
	
	/**
	 * The name is wrapped in '%' on both sides, so "AB" also matches "XABY", and a '%' or '_' in
	 * the name acts as a wildcard.
	 */
	String validartipoOperacionDirecta(String nombre,Connection conn){
    	
    	String sql=" SELECT ID_ETAPA_ACTIVIDAD FROM pro_ordenes_produccion_etapas a, pro_lineas_produccion_etapas b, pro_lineas_produccion_etapas_actividades c  "
    			+ " WHERE a.id_etapa = b.id_etapa  "
    			+ "AND   b.id_etapa = c.id_etapa  "
    			+ "AND   c.activo = 'A' AND CODIGO LIKE ?";
    	
		System.out.println(sql);
		String valor = "";
		
		try {
            try (PreparedStatement stmt = conn.prepareStatement(sql)) {
                stmt.setString(1, "%" + nombre + "%");
                try (ResultSet rs = stmt.executeQuery()) {
                    // Each row overwrites valor, so with several matches the last one returned by
                    // the database wins.
                    while (rs.next()) {
                        valor = rs.getString("ID_ETAPA_ACTIVIDAD");
                    }
                    rs.next();
                }
            }
        } catch (Exception e) {
            // Errors go to the message helper with code 1, and valor stays "".
            Ap.GetMessage(e.toString(), 1, "");
        }
		
		return valor;
		
    	
    }
	
	/**
	 * Same pattern as validartipoOperacionDirecta, against a single table and keeping the last
	 * match.
	 */
	String validartipoOperacion(String nombre,Connection conn){
    	
    	String sql="SELECT id_operacion_indirectas FROM far_tipo_operacion_indirecta "
		+ "WHERE CODIGO_OPERACION "
		+ "LIKE ?";
    	
		System.out.println(sql);
		String valor = "";
		
		try {
            try (PreparedStatement stmt = conn.prepareStatement(sql)) {
                stmt.setString(1, "%" + nombre + "%");
                try (ResultSet rs = stmt.executeQuery()) {
                    while (rs.next()) {
                        valor = rs.getString("id_operacion_indirectas");
                    }
                    rs.next();
                }
            }
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
		
		return valor;
		
    	
    }
	
	String validarOperador(String nombre,Connection conn) {
		String sql ="        \tSELECT fu.ID_USUARIO AS id            "
				+ "FROM far_usuarios fu INNER JOIN pro_operarios_usuarios pou ON pou.ID_USUARIO=fu.ID_USUARIO            "
				+ "WHERE pou.ESTADO='A' AND fu.ACTIVO='A' AND fu.ID_USUARIO LIKE ? ";
		// Resolved before the query. If the lookup throws, empleadoUsuario returns the employee
		// value itself, which is then searched as a user id.
		String usuario = empleadoUsuario(nombre,conn);
		
		System.out.println(sql);
		String valor= "";
		// A null or empty user skips the query and returns "".
		if (usuario == null || usuario.isEmpty()) {
			return valor;
		}
		
		try {
            try (PreparedStatement stmt = conn.prepareStatement(sql)) {
                // The LIKE with wildcards is not an exact match, so a user "5" also matches "15"
                // and "50", and the last row wins.
                stmt.setString(1, "%" + usuario + "%");
                try (ResultSet rs = stmt.executeQuery()) {
                    while (rs.next()) {
                        valor = rs.getString("id");
                    }
                    rs.next();
                }
            }
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
		
		return valor;
		
	}
	
	/**
	 * The return value is either the input or a code. "a" means outside 0 to 24, "b" means not exactly
	 * two characters, and "c" means not an integer. "24" and "07" pass, "7" gives "b", and "25"
	 * gives "a". The conn argument is not used.
	 */
	String validarHoras(String Horas, Connection conn) {
		
		String valor="";
		Integer hora = 0;
		
		
		try {
			// Null or non-numeric input throws here and ends as "c". The range check comes first,
			// so "123" gives "a", not "b", and "+5" parses to 5, has two characters and is
			// returned as "+5".
			hora = Integer.parseInt(Horas);
			
			
			
			if (hora > 24 || hora < 0) {
				valor = "a";
			} else if (Horas.length() != 2) {
				valor = "b";
			} else {
				
				valor = Horas;
			}
			
		} catch (Exception e) {
			Ap.GetMessage(e.toString(), 1, "");
			valor = "c";
			
		}
		return valor;
		
	}
	
	/**
	 * Same steps as validarHoras with the range 0 to 59: "5" gives "b", "60" gives "a" and "x"
	 * gives "c".
	 */
	String validarMinutos(String minutos, Connection conn) {
		
		String valor="";
		Integer hora = 0;
		
		
		try {
			hora = Integer.parseInt(minutos);
			
			
			
			// 60 and above, or below 0, give "a".
			if (hora >= 60 || hora < 0) {
				valor = "a";
			} else if (minutos.length() != 2) {
				valor = "b";
			} else {
				
				valor = minutos;
			}
			
		} catch (Exception e) {
			Ap.GetMessage(e.toString(), 1, "");
			valor = "c";
			
		}
		return valor;
				
	}
	
	
	/**
	 * Exact match on id_empleado, keeping the last id_vendedor. No row gives "", and a null column
	 * can give null, which validarOperador handles.
	 */
	public String  empleadoUsuario(String empleado,Connection conn){
    	try {
    		
    		String EmpleadoUsuario="";
    		String sql ="SELECT  "
    				+ "pea.id_vendedor"
    				+ " FROM per_empleados_admon pea"
    				+ " WHERE pea.id_empleado = ?";
        	
        	System.out.println(sql);
        	PreparedStatement stmt = conn.prepareStatement(sql);
        	stmt.setString(1, empleado);
        	ResultSet rs = stmt.executeQuery();
        	
        	while (rs.next()) {
        		EmpleadoUsuario=rs.getString("id_vendedor");
        	}
        	 
        	rs.close();
        	stmt.close();
        	return EmpleadoUsuario;
    		
    		
    	} catch (Exception e) {
    		System.out.println(e);
    		// On any exception the employee value comes back unchanged, and the statement and
    		// result set are not closed on this path.
    		return empleado;
    	}
    	
    }
	
}
