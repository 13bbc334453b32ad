package EllaVex;

public class beansProductosFamilias {

    String idProductoFamilia;
    String nombreProductoFamilia;

    public beansProductosFamilias() {
    }

    public String getIdProductoFamilia() {
        return idProductoFamilia;
    }

    public void setIdProductoFamilia(String idProductoFamilia) {
        this.idProductoFamilia = idProductoFamilia;
    }

    public String getNombreProductoFamilia() {
        return nombreProductoFamilia;
    }

    public void setNombreProductoFamilia(String nombreProductoFamilia) {
        this.nombreProductoFamilia = nombreProductoFamilia;
    }

    @Override
    public boolean equals(Object b) {
        // A String argument matches by family name. Null never matches. Any other argument is cast and matched by id,
        // so it must be a beansProductosFamilias, and this object's id must be non-null.
        if (b instanceof String) {
            if (b.equals(getNombreProductoFamilia())) {
                return true;
            }
            return false;
        }
        if (b != null && ((beansProductosFamilias) b).getIdProductoFamilia().equals(getIdProductoFamilia())) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {//sirve para que JCombobox muestre bien el objeto FamiiliaProducto
        return nombreProductoFamilia;
    }
}
