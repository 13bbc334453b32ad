/*
 * For Db 1 only, error codes 0 and -1612 map to fixed user messages, and any other input returns
 * an empty string.
 */
package Tools;

public class DbErrors {

	public String getErrorMessage(int error, int Db){
		if (Db == 1){
			if (error == 0){
				return "El Registro que esta Tratando de Ingresar Ya Existe !!!" ;
			}else{
				if (error == -1612){
					return "El Registro que esta Tratando de Actualizar o Eliminar, Tiene Registro Relacionados !!!";
				}
			}
		}
		
		return "" ;
	}
	
}
