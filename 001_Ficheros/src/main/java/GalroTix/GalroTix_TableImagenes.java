/*
 * Keeps an in-memory list of order images, shows it as a one-column thumbnail JTable, and writes
 * it back to far_ordenes_imagenes. loadImagenFromDataBase and agregarImagen append rows to the
 * shared columns list, and eliminarImagen removes the selected one. Each of them then calls
 * fireTable so the table reads the list through dataModel. guardar replaces all stored rows for an
 * order with the current list inside one transaction, passing each image through compressImage,
 * which downsizes it and re-encodes it as a JPEG of at most 200 KB. A load failure recorded in
 * cargaFallida makes guardar refuse to run.
 */
package GalroTix;

import Farmacias.FrameMain;

import Ficheros.FicherosTools;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.sql.rowset.serial.SerialBlob;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class GalroTix_TableImagenes {

  private ApplicationMessages Ap = new ApplicationMessages();
  private GeneralTools Gt = new GeneralTools();
  private Connection conn = null;
  private JTable jTableImagenes = new JTable();
  /**
   * Backing list for dataModel; an entry's index is both its table row number and the orden value
   * that insertarImagenes writes for it.
   */
  private ArrayList<dataGridImagenes> columns = new ArrayList<>();
  // Set when a load fails, so guardar does not replace stored images with an incomplete list.
  private boolean cargaFallida = false;
 
    /**
     * Nothing is loaded or shown until loadImagenFromDataBase or fireTable is called.
     */
    public GalroTix_TableImagenes(Connection conn, JTable jTableImagenes) {
      this.conn=conn;
      this.jTableImagenes=jTableImagenes;
    }
    /**
     * Rows are appended to columns in the order the result set returns them; the list is not
     * cleared first. Rows whose blob is null are skipped. On any exception the stack trace is
     * printed and the method returns without calling fireTable.
     */
    public void loadImagenFromDataBase(String idOrden) {
        String sql = 
          "select b.id_orden_imagen, b.imagen, b.extension, b.orden \n" +
          "from far_ordenes_imagenes b \n" +
          "where b.id_orden = ?";
    try (PreparedStatement stmt = conn.prepareStatement(sql)) {
        stmt.setString(1, idOrden);
        ResultSet rs = stmt.executeQuery();

        while (rs.next()) {
            Blob blob = rs.getBlob("IMAGEN");
            if (blob != null) {
                // Blob offsets start at 1 and the length is cast to int, so the whole blob is read
                // into one array.
                byte[] bytes = blob.getBytes(1, (int) blob.length());
                dataGridImagenes bean = new dataGridImagenes();
                bean.setIdProductoImagen(rs.getString("id_orden_imagen"));
                bean.setExtension(rs.getString("extension"));
                bean.setOrden(rs.getInt("orden"));
                bean.setImagenGrande(new ImageIcon(bytes));
                // The 225x225 thumbnail matches the 225 row height set in fireTable. The full-size
                // icon and a copy of the blob bytes are kept for later saving.
                bean.setImagen(new ImageIcon(FicherosTools.createResizedCopy(bytes, 225, 225, false, bean.getExtension())));
                bean.setBlobData(new SerialBlob(bytes));
                columns.add(bean);
            }
        }

        rs.close();
        stmt.close();
        fireTable();
    } catch (Exception ex) {
        ex.printStackTrace();
        cargaFallida = true;
    }
}
  
  /**
   * Reads columns live, so list changes appear once fireTable or a repaint runs; the single column
   * returns each row's thumbnail icon.
   */
  TableModel dataModel = new AbstractTableModel() {
    String[] colNames = {"Imagen"};
    public int getColumnCount() { return colNames.length; }
    public int getRowCount() { return columns.size(); }
    public Object getValueAt(int row, int col) {
      dataGridImagenes bean = columns.get(row);
      if (col == 0) {
        return bean.getImagen();
      } else {
        return "";
      }
    }
    public String getColumnName(int column) {return colNames[column]; }
    // Returning the class of row 0's value (ImageIcon once a thumbnail exists) makes JTable pick
    // its icon renderer instead of printing the object as text.
    public Class getColumnClass(int c) {
      if (getValueAt(0, c)==null) {
        return String.class;
      } else {
        return getValueAt(0, c).getClass();
      }
    }
    public boolean isCellEditable(int row, int col) { return false; }
    // Cells are not editable, so this only fires an update event and stores nothing.
    public void setValueAt(Object aValue, int row, int column) {
      fireTableCellUpdated(row, column);
    }
  };
  
  /**
   * Setting the same model again makes the table re-query the row count after the list changed.
   * Clearing the selection keeps eliminarImagen from acting on a stale index.
   */
  public void fireTable() {
    jTableImagenes.setModel(dataModel);
    jTableImagenes.setRowHeight(225);
    jTableImagenes.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13)); // NOI18N
    jTableImagenes.clearSelection();
  }
  
  /**
   * Returns the live list, not a copy, so changes made by callers affect both the table and the
   * next guardar.
   */
  public ArrayList<dataGridImagenes> getColumns() {return columns;}
  
  /**
   * Opens a multi-select chooser limited to png, jpg and jpeg, with a live preview, and appends
   * one row per chosen file. A file that fails to read or resize is logged and skipped while the
   * others are still added. The table is refreshed once after the loop. Cancelling the dialog
   * changes nothing.
   */
  public void agregarImagen(){
    String imagenExtension = "";
    try {
        JFileChooser jfc = new JFileChooser();
        jfc.setAcceptAllFileFilterUsed(false);
        jfc.setMultiSelectionEnabled(true); // Permitir selección múltiple
        FileFilter filter = new FileNameExtensionFilter("Imágenes (*.png, *.jpg, *.jpeg)", "png", "jpg", "jpeg");
        jfc.addChoosableFileFilter(filter);

        // Panel de vista previa
        JPanel previewPanel = new JPanel(new BorderLayout());
        JLabel previewLabel = new JLabel();
        previewLabel.setHorizontalAlignment(SwingConstants.CENTER);
        previewLabel.setPreferredSize(new Dimension(200, 200)); // Tamaño fijo del preview
        previewPanel.add(previewLabel, BorderLayout.CENTER);
        jfc.setAccessory(previewPanel);

        // Listener para mostrar vista previa
        jfc.addPropertyChangeListener(evt -> {
            if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(evt.getPropertyName())) {
                File selectedFile = jfc.getSelectedFile();
                if (selectedFile != null && selectedFile.isFile()) {
                    try {
                        BufferedImage img = ImageIO.read(selectedFile);
                        if (img != null) {
                            Image scaledImg = img.getScaledInstance(previewLabel.getWidth(), previewLabel.getHeight(), Image.SCALE_SMOOTH);
                            previewLabel.setIcon(new ImageIcon(scaledImg));
                        } else {
                            previewLabel.setIcon(null); // No es una imagen válida
                        }
                    } catch (Exception ex) {
                        previewLabel.setIcon(null); // Error al leer la imagen
                    }
                } else {
                    previewLabel.setIcon(null); // No hay archivo seleccionado
                }
            }
        });

        int result = jfc.showOpenDialog(null);
        if (result == JFileChooser.APPROVE_OPTION) {
            // Procesar todos los archivos seleccionados
            File[] selectedFiles = jfc.getSelectedFiles();
            for (File f : selectedFiles) {
                try {
                    byte[] byteImagen = Gt.InputStream_To_Byte(new FileInputStream(f));
                    imagenExtension = FicherosTools.getFileExtension(f);
                    
                    dataGridImagenes bean = new dataGridImagenes();
                    // New rows carry id "0" and orden 0; insertarImagenes reads neither and writes
                    // the list index as orden.
                    bean.setIdProductoImagen("0");
                    bean.setExtension(imagenExtension);
                    bean.setOrden(0);
                    bean.setImagenGrande(new ImageIcon(byteImagen));
                    bean.setImagen(new ImageIcon(FicherosTools.createResizedCopy(byteImagen, 225, 225, false, bean.getExtension())));
                    bean.setBlobData(new SerialBlob(byteImagen));
                    columns.add(bean);
                } catch (Exception e) {
                    System.err.println("Error al procesar la imagen: " + f.getName());
                    e.printStackTrace();
                }
            }
            this.fireTable();
        }
    } catch (Exception e) {
        System.out.println("Error general: " + e.getMessage());
        e.printStackTrace();
    }
  }
  
  /**
   * The selected view row is used directly as the list index, so rows must be shown in list order.
   * With no selection (-1) nothing happens.
   */
  public void eliminarImagen(){
    if (jTableImagenes.getSelectedRow() > -1) {
      columns.remove(jTableImagenes.getSelectedRow());
      this.fireTable();
    }
  }
  
  /**
   * Uses the connection passed in, not the field. The cargaFallida check runs before any
   * statement, so a failed load leaves the stored rows untouched. Delete and insert share one
   * transaction: if an insert or the compression of any image fails, the rollback restores the
   * deleted rows and the error is rethrown wrapped. An empty list commits with every image of the
   * order removed. Auto-commit is switched back on in every case.
   */
  public void guardar(Connection conn, String idOrden) throws Exception {
    String sqlDelete = "DELETE FROM far_ordenes_imagenes WHERE id_orden = ?";
    String sqlInsert = "INSERT INTO far_ordenes_imagenes(id_orden, imagen, otro, extension, orden, id_usuario_crea) VALUES (?, ?, ?, ?, ?, ?)";

    if (cargaFallida) {
        throw new Exception("No se pudieron cargar las imagenes de la orden");
    }

    try {
        conn.setAutoCommit(false); // Iniciar transacción
        
        // Primero eliminamos las imágenes existentes asociadas con el id_orden
        eliminarImagenes(conn, sqlDelete, idOrden);
        
        // Luego insertamos las imágenes actuales
        insertarImagenes(conn, sqlInsert, idOrden);
        
        conn.commit(); // Confirmar la transacción si todo se ejecuta correctamente
    } catch (Exception ex) {
        rollbackConnection(conn);
        throw new Exception("Error al guardar las imágenes: " + ex.getMessage(), ex);
    } finally {
        restaurarAutoCommit(conn); // Restaurar el modo auto-commit
    }
}

/**
 * Removes every stored image of the order, including rows the user kept; insertarImagenes writes
 * those back from the list.
 */
private void eliminarImagenes(Connection conn, String sqlDelete, String idOrden) throws SQLException {
    try (PreparedStatement deleteStmt = conn.prepareStatement(sqlDelete)) {
        deleteStmt.setString(1, idOrden);
        deleteStmt.executeUpdate();
    }
}

/**
 * Each image's bytes are recompressed before insert, so images that came from the database are
 * decoded and re-encoded on every save. All rows go into one batch run by executeBatch. The first
 * image that cannot be compressed aborts the method before the batch runs.
 */
private void insertarImagenes(Connection conn, String sqlInsert, String idOrden) throws Exception {
    try (PreparedStatement insertStmt = conn.prepareStatement(sqlInsert)) {
        for (int i = 0; i < columns.size(); i++) {
            Blob originalBlob = columns.get(i).getBlobData();
            byte[] compressedImageData = compressImage(originalBlob.getBytes(1, (int) originalBlob.length()), 0.80f);
            
            insertStmt.setString(1, idOrden);
            insertStmt.setBlob(2, new ByteArrayInputStream(compressedImageData));
            // setObject with an explicit type sends the null as VARCHAR.
            insertStmt.setObject(3, null, Types.VARCHAR); // Valor para campo otro
            insertStmt.setString(4, columns.get(i).getExtension());
            insertStmt.setInt(5, i); // Índice como orden
            insertStmt.setString(6, FrameMain.idUsuario); // Usuario creador
            insertStmt.addBatch(); // Agregar a la tanda de inserciones
        }
        insertStmt.executeBatch(); // Ejecutar todas las inserciones
    }
}

/**
 * A failed rollback is rethrown as RuntimeException, which then takes the place of the wrapped
 * exception guardar was about to throw.
 */
private void rollbackConnection(Connection conn) {
    if (conn != null) {
        try {
            conn.rollback(); // Revertir la transacción
        } catch (SQLException rollbackEx) {
            throw new RuntimeException("Error al realizar rollback: " + rollbackEx.getMessage(), rollbackEx);
        }
    }
}

/**
 * Errors here are only printed, so they cannot hide an exception already leaving guardar.
 */
private void restaurarAutoCommit(Connection conn) {
    if (conn != null) {
        try {
            conn.setAutoCommit(true); // Restaurar auto-commit
        } catch (SQLException ex) {
            logError("Error al restaurar auto-commit", ex, conn);
        }
    }
}

  private void logError(String message, Exception ex, Connection conn) {
    System.err.println(message + ": " + ex.getMessage());
  }
  
  /**
   * Validates and decodes the bytes, flattens transparency, and caps the picture at about one
   * megapixel. It then lets compressToTargetSize lower JPEG quality from initialQuality until the
   * result fits in 200 KB. Every failure is rethrown as an Exception whose message includes the
   * cause.
   */
  private byte[] compressImage(byte[] imageData, float initialQuality) throws Exception {
    int maxSizeInBytes = 200 * 1024; // 200 KB como límite máximo
    float quality = initialQuality;

    if (imageData == null || imageData.length == 0) {
        throw new IllegalArgumentException("Los datos de la imagen están vacíos o nulos.");
    }

    // Leer la imagen desde el byte array
    BufferedImage image;
    try (ByteArrayInputStream inputStream = new ByteArrayInputStream(imageData)) {
        image = ImageIO.read(inputStream);
    } catch (Exception e) {
        throw new Exception("Error al leer los datos de la imagen: " + e.getMessage(), e);
    }

    // ImageIO.read returns null rather than throwing when no installed reader recognises the
    // format.
    if (image == null) {
        throw new Exception("La imagen no pudo ser leída o el formato es inválido.");
    }

    // Convertir a un formato no transparente si es necesario
    try {
        // The JPEG output has no alpha channel, so transparent images are first drawn onto white.
        if (image.getColorModel().hasAlpha()) {
            image = convertToNonTransparent(image);
        }

        // Reducir el tamaño de la imagen si excede el límite de píxeles
        int newWidth = image.getWidth();
        int newHeight = image.getHeight();
        // Keeps the aspect ratio while bringing width times height to at most 1,000,000. Example:
        // 2000x1500 gives a ratio of 1.333, a width of (int) sqrt(1,333,333) = 1154 and a height
        // of (int)(1154 / 1.333) = 865, about 998,000 pixels.
        if (newWidth * newHeight > 1_000_000) { // Si la imagen excede 1 megapíxel
            double aspectRatio = (double) newWidth / newHeight;
            newWidth = (int) Math.sqrt(1_000_000 * aspectRatio);
            newHeight = (int) (newWidth / aspectRatio);
            image = resizeImage(image, newWidth, newHeight);
        }

        // Iniciar compresión
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            // compressToTargetSize returns only data within the limit or throws, so this check is
            // a second guard.
            byte[] compressedImageData = compressToTargetSize(image, outputStream, quality, maxSizeInBytes);
            if (compressedImageData.length > maxSizeInBytes) {
                throw new Exception("No se pudo reducir la imagen por debajo del tamaño máximo permitido de 200 KB.");
            }
            return compressedImageData;
        }
    } catch (Exception e) {
        throw new Exception("Error durante el proceso de compresión de la imagen: " + e.getMessage(), e);
    }
}

/**
 * Re-encodes the whole image as JPEG at falling quality, 0.05 lower per pass (0.80, 0.75, 0.70 and
 * so on from the value guardar uses), until the output fits maxSizeInBytes. The shared stream is
 * reset each pass, so only the latest encoding is returned.
 */
private byte[] compressToTargetSize(BufferedImage image, ByteArrayOutputStream outputStream, float initialQuality, int maxSizeInBytes) throws Exception {
    float quality = initialQuality;
    byte[] compressedImageData;

    do {
        outputStream.reset();

        try (ImageOutputStream ios = ImageIO.createImageOutputStream(outputStream)) {
            // Takes the first registered JPEG writer; a new writer is obtained and disposed on
            // every pass.
            ImageWriter writer = ImageIO.getImageWritersByFormatName("jpg").next();
            writer.setOutput(ios);

            ImageWriteParam param = writer.getDefaultWriteParam();
            // If the writer offers no compression settings, quality has no effect, so each pass
            // yields the same size until the floor check throws.
            if (param.canWriteCompressed()) {
                param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                param.setCompressionQuality(quality);
            }

            writer.write(null, new IIOImage(image, null, null), param);
            writer.dispose();
        } catch (Exception e) {
            throw new Exception("Error al comprimir la imagen con calidad " + quality + ": " + e.getMessage(), e);
        }

        compressedImageData = outputStream.toByteArray();
        // The floor check comes after the decrement, so the pass that takes quality below 0.05
        // throws if the size it just produced is still too large.
        quality -= 0.05f;
        if (quality < 0.05f && compressedImageData.length > maxSizeInBytes) {
            throw new Exception("La calidad mínima ha sido alcanzada, y el tamaño sigue siendo demasiado grande.");
        }

    } while (compressedImageData.length > maxSizeInBytes);
    
    return compressedImageData;
}


  private BufferedImage convertToNonTransparent(BufferedImage image) {
    // TYPE_INT_RGB has no alpha. Filling it with white first means transparent pixels come out
    // white when the source is drawn over it with SrcOver.
    BufferedImage newImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
    Graphics2D g = newImage.createGraphics();
    g.setComposite(AlphaComposite.SrcOver);
    g.setColor(Color.WHITE); 
    g.fillRect(0, 0, newImage.getWidth(), newImage.getHeight());
    g.drawImage(image, 0, 0, null);
    g.dispose();
    return newImage;
  }

  /**
   * The result keeps the source's image type, or TYPE_INT_RGB for a custom type. Bilinear
   * interpolation is used for the downscale.
   */
  private BufferedImage resizeImage(BufferedImage originalImage, int targetWidth, int targetHeight) {
      BufferedImage resizedImage = new BufferedImage(targetWidth, targetHeight,
              originalImage.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_RGB : originalImage.getType());
      Graphics2D g = resizedImage.createGraphics();
      g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
      g.drawImage(originalImage, 0, 0, targetWidth, targetHeight, null);
      g.dispose();
      return resizedImage;
  }
  
  /**
   * Plain holder pairing an SQL string with raw image bytes; it has no behaviour of its own.
   */
  public class dataListImagenes {

    private String sql;
    private byte[] imagen;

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
    
  /**
   * One table row. imagen is the thumbnail the table shows and imagenGrande the full-size icon.
   * blobData holds the source bytes that insertarImagenes compresses and stores. idProductoImagen
   * holds the database id for loaded rows and "0" for added ones.
   */
  public class dataGridImagenes {

    private String idProductoImagen;
    private ImageIcon imagen;
    private ImageIcon imagenGrande;
    private String extension;
    private Integer orden;
    private Blob blobData;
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
}
