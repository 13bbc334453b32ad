/*
 * Keeps a product's images in a list that backs a one-column JTable of 225-pixel thumbnails, and
 * writes that list back to far_productos_imagenes. loadImagenFromDataBase, agregarImagen and
 * eliminarImagen each change the list and then call fireTable, so the table always repaints from
 * that same list. guardar deletes the product's stored images and inserts the list in its current
 * order, returning the SQL text and bytes of each statement. A failed load sets a flag that makes
 * guardar refuse to run.
 */
package Ficheros;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.sql.rowset.serial.SerialBlob;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class CatalogoProductos_TableImagenes {

    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private Connection conn = null;

    private JTable jTableImagenes = new JTable();

    public CatalogoProductos_TableImagenes(Connection conn, JTable jTableImagenes) {
        this.conn = conn;
        this.jTableImagenes = jTableImagenes;
    }

    /**
     * Single source of rows for the model, the add and remove actions and guardar; a list index is
     * both the table row and, on save, the stored orden.
     */
    private ArrayList<dataGridImagenes> columns = new ArrayList<dataGridImagenes>();

    // Set when a load fails, so guardar does not replace stored images with an incomplete list.
    private boolean cargaFallida = false;
    
    /**
     * Appends one bean per row whose IMAGEN is not null, then installs the model; any exception is
     * printed and sets cargaFallida, and fireTable is then skipped.
     */
    public void loadImagenFromDataBase(String idProducto) {
        
        String sql = "select b.id_producto_imagen, b.imagen, b.extension, b.orden \n"
                + "from far_productos_imagenes b \n"
                + "where b.id_producto = ? \n"
                + "order by b.orden";
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, idProducto);

            rs = stmt.executeQuery();

            while (rs.next()) {                
                // Rows with a null blob are neither shown nor kept, so a later guardar, which
                // deletes by product, does not write them back.
                Blob blob = rs.getBlob("IMAGEN");

                if (blob != null) {

                    // JDBC blob positions start at 1, so this reads the whole blob; the int cast
                    // caps one image at Integer.MAX_VALUE bytes.
                    byte[] bytes = blob.getBytes(1, (int) blob.length());
                    dataGridImagenes bean = new dataGridImagenes();
                    bean.setIdProductoImagen(rs.getString("id_producto_imagen"));
                    bean.setExtension(rs.getString("extension"));
                    bean.setOrden(rs.getInt("orden"));
                    // imagenGrande keeps the full-size image, while imagen is a 225 by 225 copy
                    // built from the same bytes and extension, matching the row height set in
                    // fireTable.
                    bean.setImagenGrande(new ImageIcon(bytes));
                    bean.setImagen(new ImageIcon(FicherosTools.createResizedCopy(bytes, 225, 225, false, bean.getExtension())));                    
                    // A copy of the blob bytes is kept so that guardar writes them back unchanged.
                    bean.setBlobData(new SerialBlob(bytes));

                    columns.add(bean);
                }
            }

            // The finally block closes these again, which JDBC treats as a no-op on an already
            // closed object.
            rs.close();
            stmt.close();

            fireTable();

        } catch (Exception ex) {
            ex.printStackTrace();
            cargaFallida = true;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    TableModel dataModel = new AbstractTableModel() {

        String[] colNames = {"Imagen"};

        public int getColumnCount() {
            return colNames.length;
        }

        public int getRowCount() {
            return columns.size();
        }

        public Object getValueAt(int row, int col) {

            dataGridImagenes bean = columns.get(row);

            if (col == 0) {
                return bean.getImagen();
            }            
            return "";
        }

        public String getColumnName(int column) {
            return colNames[column];
        }

        // The class is taken from the first row, so with images loaded it reports ImageIcon and
        // JTable paints the cell with its icon renderer instead of text.
        public Class getColumnClass(int c) {
            if (getValueAt(0, c) == null) {
                return String.class;
            } else {
                return getValueAt(0, c).getClass();
            }
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        public void setValueAt(Object aValue, int row, int column) {
            fireTableCellUpdated(row, column);
        }
    };

    /**
     * Re-installing the model makes the table re-read columns after every change; the selection is
     * cleared on each rebuild.
     */
    public void fireTable() {

        jTableImagenes.setModel(dataModel);
        jTableImagenes.setRowHeight(225);
        jTableImagenes.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jTableImagenes.clearSelection();
    }

    public ArrayList<dataGridImagenes> getColumns() {
        return columns;
    }
    
    /**
     * Lets the user pick one png, gif, jpg or webp file and appends it as a new image; any
     * exception is printed and nothing is added.
     */
    public void agregarImagen() {

        String imagenExtension = "";
        
        try {

            JFileChooser jfc = new JFileChooser();
            jfc.setAcceptAllFileFilterUsed(false);

            FileFilter filter = new FileNameExtensionFilter("Imagenes (*.png, *.gif, *.jpg, *.webp)", "png", "gif", "jpg", "webp");

            jfc.addChoosableFileFilter(filter);
            int opcion = jfc.showOpenDialog(null);

            File f = jfc.getSelectedFile();

            // A cancelled dialog adds nothing, even with a file highlighted.
            if (opcion != JFileChooser.APPROVE_OPTION || f == null) {
                return;
            }
            
            byte[] byteImagen = Gt.InputStream_To_Byte(new FileInputStream(f));      

            imagenExtension = FicherosTools.getFileExtension(f);            
                                    
            dataGridImagenes bean = new dataGridImagenes();
            // guardar writes neither this id nor this orden; it takes orden from the list
            // position.
            bean.setIdProductoImagen("0");
            bean.setExtension(imagenExtension);
            bean.setOrden(0);            
            bean.setImagenGrande(new ImageIcon(byteImagen));
            bean.setImagen(new ImageIcon(FicherosTools.createResizedCopy(byteImagen, 225, 225, false, bean.getExtension())));                    
            bean.setBlobData(new SerialBlob(byteImagen));

            columns.add(bean);
            fireTable();            
        
        } catch (Exception e) {
            System.out.println(e);
        }

    }

    /**
     * Removes the selected table row; its index matches the list index because the model reads
     * columns directly.
     */
    public void eliminarImagen() {
        columns.remove(jTableImagenes.getSelectedRow());
        fireTable();
    }

    /**
     * Uses the conn argument, not the field. The delete runs first, then one insert per bean with
     * orden set to its list index: three beans store orden 0, 1 and 2 whatever order they were
     * loaded in. The returned list holds the delete text with null bytes, then one insert text per
     * bean with its bytes; on any failure it is emptied and the exception rethrown.
     */
    public ArrayList<dataListImagenes> guardar(Connection conn, String idProducto) throws Exception {

        String sql = "";        
        PreparedStatement stmt = null;    
        ArrayList<dataListImagenes> list = new ArrayList<dataListImagenes>();

        // Checked before the delete, so a product whose images failed to load keeps its stored
        // rows.
        if (cargaFallida) {
            throw new Exception("No se pudieron cargar las imagenes del producto");
        }

        try {

             sql = "delete from far_productos_imagenes where id_producto = ?";
             stmt = conn.prepareStatement(sql);
             stmt.setString(1, idProducto);
             stmt.executeUpdate();
             
             // Text-only copy for the returned list, with the id inlined through sqlLiteral; the
             // statement actually run is the parameterised one above.
             sql = "delete from far_productos_imagenes where id_producto = " + sqlLiteral(idProducto);
             list.add(new dataListImagenes(sql, null));

             for (int i = 0; i < columns.size(); i++) {

                 sql = "insert into far_productos_imagenes(id_producto,imagen,otro,extension,orden,id_usuario_crea)values(?,?,?,?,?,?)";
                 
                 // The previous statement is closed before the next is prepared, so one is open at
                 // a time and the finally block closes the last.
                 stmt.close();
                 stmt = conn.prepareStatement(sql);
                 stmt.setString(1, idProducto);
                 stmt.setBlob(2, columns.get(i).getBlobData());
                 stmt.setObject(3, null, java.sql.Types.VARCHAR);
                 stmt.setString(4, columns.get(i).getExtension());
                 stmt.setInt(5, i);
                 stmt.setString(6, String.valueOf(FrameMain.idUsuario));
                 stmt.executeUpdate();

                 // The first ? stands for the image, whose bytes travel in the same entry; the
                 // second stands for otro, which is always written as a VARCHAR null.
                 sql = "insert into far_productos_imagenes(id_producto,imagen,otro,extension,orden,id_usuario_crea)values("
                      + sqlLiteral(idProducto) + ","
                      + "?,"
                      + "?," + sqlLiteral(columns.get(i).getExtension()) + "," + i + "," + sqlLiteral(String.valueOf(FrameMain.idUsuario)) + ")";

                 list.add(new dataListImagenes(sql, columns.get(i).getBlobData().getBytes(1, (int) columns.get(i).getBlobData().length())));
             }
                        

        } catch (Exception ex) {
            
            list.clear();            
            throw ex;

        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ex) {
                    Ap.getMensajeError(ex.getMessage());
                }
            }
        }

        return list;
    }

    /**
     * Wraps a value in single quotes after doubling backslashes and single quotes, so d'oro
     * becomes 'd''oro'; null gives the bare word NULL.
     */
    private static String sqlLiteral(Object value) {
        if (value == null) {
            return "NULL";
        }
        return "'" + value.toString().replace("\\", "\\\\").replace("'", "''") + "'";
    }
    
    /**
     * One image row: imagen is the thumbnail shown in the table, imagenGrande the full image, and
     * blobData the bytes guardar writes and returns.
     */
    public class dataGridImagenes {

        private String idProductoImagen; // id_producto_imagen
        private ImageIcon imagen; // imagen
        private ImageIcon imagenGrande; // imagen
        private String extension; // extension
        private Integer orden; // orden
        private Blob blobData; // blob data

        public String getIdProductoImagen() {
            return idProductoImagen;
        }

        public void setIdProductoImagen(String idProductoImagen) {
            this.idProductoImagen = idProductoImagen;
        }

        public ImageIcon getImagen() {
            return imagen;
        }

        public void setImagen(ImageIcon imagen) {
            this.imagen = imagen;
        }

        public ImageIcon getImagenGrande() {
            return imagenGrande;
        }

        public void setImagenGrande(ImageIcon imagenGrande) {
            this.imagenGrande = imagenGrande;
        }

        public String getExtension() {
            return extension;
        }

        public void setExtension(String extension) {
            this.extension = extension;
        }

        public Integer getOrden() {
            return orden;
        }

        public void setOrden(Integer orden) {
            this.orden = orden;
        }

        public Blob getBlobData() {
            return blobData;
        }

        public void setBlobData(Blob blobData) {
            this.blobData = blobData;
        }
                
    }
    
    /**
     * One statement recorded by guardar: its SQL text and, for inserts, the image bytes; the
     * delete entry carries null bytes.
     */
    public class dataListImagenes {

        private String sql;
        private byte[] imagen; // blob data

        public dataListImagenes(String sql, byte[] imagen) {
            this.setImagen(imagen);
            this.setSql(sql);
        }

        public String getSql() {
            return sql;
        }

        public void setSql(String sql) {
            this.sql = sql;
        }

        public byte[] getImagen() {
            return imagen;
        }

        public void setImagen(byte[] imagen) {
            this.imagen = imagen;
        }

    }
    
}
