/*
 * Groups three Swing ImageIcon values, marcaAgua, banner and imagenExtra, so they can be passed
 * around as one object.
 */
package Beans;

public class beanLogoSucursales
{
    private javax.swing.ImageIcon marcaAgua;
    private javax.swing.ImageIcon banner;
    private javax.swing.ImageIcon imagenExtra;

    /**
     * Stores the three icons as given, null included; the setters can replace any of them later.
     */
    public beanLogoSucursales(javax.swing.ImageIcon marcaAgua,javax.swing.ImageIcon banner,javax.swing.ImageIcon imagenExtra)
    {
        this.marcaAgua  = marcaAgua;
        this.banner     = banner;
        this.imagenExtra= imagenExtra;
    }

    public void setMarcaAgua(javax.swing.ImageIcon marcaAgua)
    {
        this.marcaAgua = marcaAgua;
    }

    public javax.swing.ImageIcon getMarcaAgua()
    {
        return this.marcaAgua;
    }

    public void setBanner(javax.swing.ImageIcon banner)
    {
        this.banner = banner;
    }

    public javax.swing.ImageIcon getBanner()
    {
        return this.banner;
    }

    public void setImagenExtra(javax.swing.ImageIcon imagenExtra)
    {
        this.imagenExtra = imagenExtra;
    }

    public javax.swing.ImageIcon getImagenExtra()
    {
        return this.imagenExtra;
    }
}
