/*
 * Pairs a transport company's id with its name. Equality and the hash code both depend only on the
 * id, and toString shows the name.
 */
package Beans;

public class beanEmpresaTransporte {
	private String idEmpresaTransporte;
        private String nombreEmpresaTransporte;
	
	public beanEmpresaTransporte(String idEmpresaTransporte,String nombreEmpresaTransporte){
            setIdEmpresaTransporte(idEmpresaTransporte);
            setNombreEmpresaTransporte(nombreEmpresaTransporte);
	}

	public String getIdEmpresaTransporte() {
		return idEmpresaTransporte;
	}

	public void setIdEmpresaTransporte(String idFormaPago) {
		this.idEmpresaTransporte = idFormaPago;
	}

	public String getNombreEmpresaTransporte() {
		return nombreEmpresaTransporte;
	}

	public void setNombreEmpresaTransporte(String nombreFormaPago) {
		this.nombreEmpresaTransporte = nombreFormaPago;
	}
	
	/**
	 * Compares ids only, so two beans with the same id and different names are equal. A null
	 * argument gives false.
	 */
	public boolean equals(Object b){
		if(b != null){
			if(((beanEmpresaTransporte)b).getIdEmpresaTransporte().equals(this.getIdEmpresaTransporte())){
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode(){
		// A null id hashes to 0, and otherwise the hash is the id's own, in line with equals using
		// the id alone.
		return idEmpresaTransporte == null ? 0 : idEmpresaTransporte.hashCode();
	}
	
        @Override
	public String toString(){
		return this.nombreEmpresaTransporte;
	}
}
