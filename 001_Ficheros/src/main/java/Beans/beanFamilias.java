/*
 * Holds a family's id and name together with a selected flag, which stays false until
 * setSelected(true) is called.
 */
package Beans;

public class beanFamilias{
	
	private String idFamilia;
	private String nombreFamilia;
	private boolean selected;
	
	
	public void setIdFamilia(String idFamilia)
    {
       this.idFamilia=idFamilia;

    }

    public String getIdFamilia()
    {
      return this.idFamilia;
    }
        public void setNombreFamilia(String nombreFamilia)
    {
       this.nombreFamilia=nombreFamilia;

    }

    public String getNombreFamilia()
    {
      return this.nombreFamilia;
    }
    
    public void setSelected(boolean selected)
    {
       this.selected=selected;

    }

    public boolean isSelected()
    {
      return this.selected;
    }
}
