/*
 * Imports products from the first sheet of an Excel 97-2003 workbook into the product tables,
 * through a modal dialog. Picking a file fills the path and the row count. The user may then edit
 * the count and start the load, which runs on its own thread while both buttons are disabled. For
 * each row, cargarProductosExcel checks the required cells, resolves the category, group, family
 * and brand names to ids through FicherosTools, and runs three inserts. All rows fall between
 * GeneralTools.START_TRANSACTION and COMMIT, and a successful load refreshes the parent catalog.
 */
package Ficheros;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import oracle.jdeveloper.layout.PaneConstraints;
import oracle.jdeveloper.layout.PaneLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * The dialog is owned by a new, unshown Frame rather than by the catalog; the catalog is kept only
 * so it can be refreshed after a committed load.
 */
public class CatalogoProductosImportar extends JDialog
{    
  private JTextArea jTextArea1 = new JTextArea();
  private JLabel jLabel1 = new JLabel();
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  /**
   * Read-only path field; only the file chooser in jButton1_actionPerformed writes to it, and the
   * load opens whatever path it holds.
   */
  private JTextField archivo = new JTextField();
  private JButton jButton1 = new JButton();
  /**
   * Caller's connection, used for the prepared inserts and for the name-to-id lookups; nothing in
   * this class closes it.
   */
  private Connection conn;
  private ApplicationMessages Ap = new ApplicationMessages();
  private GeneralTools Gt = new GeneralTools();
  private JButton jButton2 = new JButton();
  private JProgressBar jProgressBar1 = new JProgressBar();
  private JLabel jLabel2 = new JLabel();
  private JPanel jPanel2 = new JPanel();
  private PaneLayout paneLayout1 = new PaneLayout();
  /**
   * Number of data rows to read, starting below the header row; the file chooser fills it, the
   * user may edit it, and it is parsed again in several places during the load.
   */
  private JTextField filas = new JTextField();
  /**
   * Its family combo and table are reloaded after each committed load.
   */
  private CatalogoProductos parent;
  /**
   * Stored as the creating user on every per-branch percentage row.
   */
  private String idUsuario;
  private FicherosTools tools = new FicherosTools();
  private JTabbedPane jTabbedPane1 = new JTabbedPane();
  private JTextArea jTextArea2 = new JTextArea();
  private JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * Error list for the current load; each entry is put in front of the existing text, so the most
   * recently processed row appears first.
   */
  private JTextArea log = new JTextArea();

  public CatalogoProductosImportar( CatalogoProductos parent, Connection conn, String idUsuario  )
  {
    // Modal from the start; the title is set later in jbInit.
    super( new Frame(), "" , true);
    try
    {
        this.parent = parent;
        this.conn = conn;
        this.idUsuario = idUsuario;
        // jbInit sets the size and layout before the dialog is made non-resizable and centered; an
        // exception inside it is only printed, and the dialog is still created.
        jbInit();
        this.setResizable( false );
        Gt.centerFrame( this );     
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }
  
  private void jbInit() throws Exception
  {
    // A null layout means every direct child of the content pane is placed by setBounds; jPanel1
    // instead places its children with XYConstraints.
    this.getContentPane().setLayout( null  );
    this.setSize( new Dimension(713, 481) );
    this.setTitle( "Importación de Productos" );   
    jTextArea1.setLineWrap( true );
    jTextArea1.setEditable( false );
    jTextArea1.setWrapStyleWord( true );
    jTextArea1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel1.setText( "Archivo:" );
    jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jPanel1.setBounds( new Rectangle( 330, 10, 370, 70 ) );
    jPanel1.setLayout( xYLayout1 );
    jPanel1.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ) );
    archivo.setFont(new Font("Tahoma", Font.PLAIN, 13));
    archivo.setEditable( false );
    
    // This 20x20 button keeps its placeholder text and opens the file chooser.
    jButton1.setText( "jButton1" );
    jButton1.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        jButton1_actionPerformed( e );
      }
    } );
    jButton2.setText( "Iniciar Carga" );
    jButton2.setBounds( new Rectangle( 330, 85, 370, 30 ) );
    jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton2.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        jButton2_actionPerformed( e );
      }
    } );
    jProgressBar1.setBounds( new Rectangle( 330, 120, 370, 35 ) );
    jProgressBar1.setStringPainted( true );
    jProgressBar1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add( jButton1, new XYConstraints(338, 8, 20, 20) );
    jPanel1.add( archivo, new XYConstraints(93, 8, 240, 20) );
    jPanel1.add( jLabel1, new XYConstraints(3, 13, 60, 15) );
    jPanel1.add( filas, new XYConstraints(93, 33, 75, 20) );
    jPanel1.add( jLabel2, new XYConstraints(3, 38, 95, 15) );
    // The bar takes the selection color of a throwaway JTable so it matches table highlighting.
    jProgressBar1.setForeground( new JTable().getSelectionBackground());
    jLabel2.setText( "Filas a Cargar:" );
    jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jPanel2.setBounds( new Rectangle( 5, 10, 320, 435 ) );
    jPanel2.setLayout( paneLayout1 );
    filas.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jTabbedPane1.setBounds( new Rectangle( 330, 160, 370, 285 ) );
    jScrollPane1.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
    jScrollPane1.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
    log.setEditable( false );
    log.setWrapStyleWord( true );
    log.setLineWrap( true );
    // The PaneLayout root makes the instructions area fill jPanel2.
    jPanel2.add( jTextArea1, new PaneConstraints( "jTextArea1", "jTextArea1", "Root", 1.0F ) );
    jScrollPane1.getViewport().add( log, null );
    jTabbedPane1.addTab( "Log Errores", jScrollPane1 );
    this.getContentPane().add( jTabbedPane1, null );
    this.getContentPane().add( jPanel2, null );
    this.getContentPane().add( jProgressBar1, null );
    this.getContentPane().add( jButton2, null );
    this.getContentPane().add( jPanel1, null );
    
        
    // The column letters listed here match the cell indices 0 through 15 that cargarProductosExcel
    // reads; changing the expected order means editing both places.
    jTextArea1.setText("Orden de Columnas del Archivo a Cargar:\n" +
    "Columna A. Codigo del Producto\n" +
    "Columna B. Codigo de Barra\n" +    
    "Columna C. Descripcion\n" +
    "Columna D. Categoria\n" +
    "Columna E. Grupo\n" +
    "Columna F. Familia\n" +
    "Columna G. Marca\n" +
    "Columna H. Costo c/Iva\n" +
    "Columna I. Precio Venta #1 c/Iva\n" +
    "Columna J. Precio Venta #2 c/Iva\n" +
    "Columna K. Precio Venta #3 c/Iva\n" +
    "Columna L. Precio Venta #4 c/Iva\n" +
    "Columna M. Precio Venta #5 c/Iva\n" +
    "Columna N. Materia Prima\n" +
    "Columna O. Aplica Cesc\n" +
    "Columna P. Especificaciones\n\n" +
    "La primera fila esta reservada para los encabezados.\n" +
    "Filas a Cargar: Son las filas que el sistema leera del excel que usted desea cargar."
    + " ejemplo: si digita 10 leerea de la fila 1 a la 10 del excel.\nLos productos seran cargados con unidade de medida de venta y compra \"Unidad\" ");
    
    jTextArea1.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ) );
  }
  
  /**
   * Runs on the iniciarCarga thread. Rows with a missing required cell, and rows whose inserts
   * throw, are logged and skipped. Any other exception, such as an unreadable file or a cell of
   * the wrong type, rolls back the whole load. The Integer.parseInt call on the next lines sits
   * outside the try, so a non-integer count escapes this method without a rollback.
   */
  public void cargarProductosExcel()
  {
      CatalogoProductosImportarBean bean = new CatalogoProductosImportarBean();
      String nombreFamilia = "", nombreGrupo = "", nombreCategoria = "", nombreMarca = "";
      jProgressBar1.setMinimum( 0 );
      // Progress values are set to i+1, so on the last row the value is one more than the maximum
      // and JProgressBar clamps it; with 10 rows the last value is 11, shown as 10. Rows that are
      // skipped do not move the bar.
      jProgressBar1.setMaximum( Integer.parseInt( filas.getText() ) );
      // The log holds this load's errors alone.
      log.setText( "" );
      FileInputStream fis = null;
      PreparedStatement stmtProducto = null;
      PreparedStatement stmtMinimos = null;
      PreparedStatement stmtPorcentajes = null;
      
      try
      {
          // The transaction opens before the file does, so a missing or unreadable file still
          // reaches ROLLBACK in the catch.
          GeneralTools.START_TRANSACTION(); 
          fis = new FileInputStream( archivo.getText() );
          // POIFSFileSystem reads only the OLE2 container used by .xls; an .xlsx file fails here
          // and the whole load is rolled back.
          POIFSFileSystem poiStream = new POIFSFileSystem ( fis );
          HSSFWorkbook wb = new HSSFWorkbook(poiStream);
          HSSFSheet sheet = wb.getSheetAt(0);    
          
          // Thirteen placeholders are used; every other column gets a literal. For example,
          // presentacion is 1, ID_TIPO_PRODUCTO is 2, gravado is 'Si', editar_descripcion is 'No',
          // both unit-of-measure ids are 1 and precio_promedio is 0. Placeholder 9 is the family
          // id, 10 is materia_prima, 11 is aplica_cesc, 12 is the brand id and 13 is
          // ESPECIFICACIONES.
          String sqlProducto = "INSERT INTO " +
          " far_productos(id_producto,codigo_barra,nombre_producto," +
          "precio_venta_1,precio_venta_2,precio_venta_3,precio_venta_4," +
          "precio_venta_5, ubicacion_fisica,existencia_minima," + 
          "existencia_maxima,unidad_medida,presentacion,porcentaje," +
          "ID_TIPO_PRODUCTO,ID_PRODUCTO_FAMILIA,Descuento," +
          "gravado,imagen,editar_descripcion,materia_prima,id_unidad_medida_venta," +
          "id_unidad_medida_compra,precio_promedio,aplica_cesc,id_marca,ESPECIFICACIONES)" +                  
          "VALUES(?,?,?,?,?,?,?,?,'',0,0,'',1," +
          "0,2,?,0,'Si',null,'No',?,1,1," +
          "0,?,?,?)";
          // Adds one zeroed stock row for the new product in every branch except branch id 0,
          // using the INSERT ... SELECT form.
          String sqlMinimos = "INSERT INTO " +
          " far_productos_minimos_maximos(ID_PRODUCTO,ID_SUCURSAL,EXISTENCIA_MINIMA," +
          "EXISTENCIA_MAXIMA,EXISTENCIAS,RESERVADAS) " +
          "sELECT ?,id_sucursal,0,0,0,0 from far_sucursales " +
          "where id_sucursal <> 0";
          // Adds a zero percentage row only for branches other than 0 that have no
          // id_sucursal_bodega, stamped with the user and the database's CURRENT_TIMESTAMP.
          String sqlPorcentajes = "INSERT INTO " +
          " far_productos_porcentajes_extras(ID_PRODUCTO,ID_SUCURSAL," +
          "PORCENTAJE,ID_USUARIO_CREACION,FECHA_CREACION) sELECT ?," +
          "id_sucursal,0,?,CURRENT_TIMESTAMP " +
          "from far_sucursales where id_sucursal <> 0 and id_sucursal_bodega is null";
          
          // Each statement is prepared once and reused for every row; only its parameters are
          // bound again.
          stmtProducto = conn.prepareStatement( sqlProducto );
          stmtMinimos = conn.prepareStatement( sqlMinimos );
          stmtPorcentajes = conn.prepareStatement( sqlPorcentajes );
          
          HSSFRow row = null;          
          // The header row is read here only to be replaced on the first loop pass.
          row = sheet.getRow(0);
          // Row 0 holds the headers, so the loop reads sheet rows 1 through the "Filas a Cargar"
          // count inclusive. With 10 it reads indices 1..10, which Excel shows as rows 2..11. That
          // is why messages report i+1. getRow returns null for a row never written; such a row is
          // logged like one with an empty code.
          for( int i=1; i < Integer.parseInt( filas.getText() ) +1; i++)
          {              
              // A new bean for each row keeps an optional barcode from one row from carrying into
              // the next row that has none.
              bean = new CatalogoProductosImportarBean();
              row = sheet.getRow(i);        

              //Se valida que las celdas obligatorias no esten vacias.
              if( row == null || row.getCell( 0 ) == null )
              {
                  log.setText( "Error Fila " + (i+1) + ": El codigo del producto no puede ser vacio \n" + log.getText() );
              }
              else if( row.getCell( 2 ) == null )
              {
                  log.setText( "Error Fila " + (i+1) + ": La descripcion del producto no puede ser vacio \n" + log.getText() );
              }
              else if( row.getCell( 3 ) == null )
              {
                  log.setText( "Error Fila " + (i+1) + ": La Categoria del producto no puede ser vacio \n" + log.getText() );
              }
              else if( row.getCell( 4 ) == null )
              {
                  log.setText( "Error Fila " + (i+1) + ": El Grupo del producto no puede ser vacio \n" + log.getText() );
              }
              else if( row.getCell( 5 ) == null )
              {
                  log.setText( "Error Fila " + (i+1) + ": La Familia del producto no puede ser vacio \n" + log.getText() );
              }
              else if( row.getCell( 6 ) == null )
              {
                  log.setText( "Error Fila " + (i+1) + ": La Marca del producto no puede ser vacio \n" + log.getText() );
              }
              else if( row.getCell( 7 ) == null )
              {
                  log.setText( "Error Fila " + (i+1) + ": El Costo del producto no puede ser vacio \n" + log.getText() );
              }
              else if( row.getCell( 8 ) == null || row.getCell( 9 ) == null || row.getCell( 10 ) == null || row.getCell( 11 ) == null || row.getCell( 12 ) == null )
              {
                  log.setText( "Error Fila " + (i+1) + ": Los Precios de Venta del producto no pueden ser vacios \n" + log.getText() );
              }
              else if( row.getCell( 13 ) == null )
              {
                  log.setText( "Error Fila " + (i+1) + ": La Materia Prima del producto no puede ser vacio \n" + log.getText() );
              }
              else if( row.getCell( 14 ) == null )
              {
                  log.setText( "Error Fila " + (i+1) + ": Aplica Cesc del producto no puede ser vacio \n" + log.getText() );
              }
              else if( row.getCell( 15 ) == null )
              {
                  log.setText( "Error Fila " + (i+1) + ": Las Especificaciones del producto no pueden ser vacias \n" + log.getText() );
              }
              else
              {
                  // Numeric codes are cut to a long so that
                  // 7501234.0 is stored as "7501234", not "7501234.0".
                  if( row.getCell( 0 ).getCellType() == HSSFCell.CELL_TYPE_NUMERIC )
                  {
                      // longValue truncates toward zero; a code typed as 123.9 becomes "123".
                      bean.setIdProducto( Long.toString(new Double( row.getCell( 0 ).getNumericCellValue() ).longValue()) );
                  }
                  else
                      bean.setIdProducto( row.getCell( 0 ).getRichStringCellValue().toString() );

                  if( bean.getIdProducto().equals("1712-290ESA") )
                  {
                      System.out.println("1712-290ESA");                      
                  }
                  
                  //El codigo de barra es opcional
                  if( row.getCell( 1 ) != null )
                  {
                      // Numeric barcodes are truncated the same way. When column B is absent, the
                      // bean keeps its default barcode value.
                      if( row.getCell( 1 ).getCellType() == HSSFCell.CELL_TYPE_NUMERIC )
                      {
                          bean.setCodigoBarra( Long.toString(new Double( row.getCell( 1 ).getNumericCellValue() ).longValue()) );
                      }
                      else
                          bean.setCodigoBarra( row.getCell( 1 ).getRichStringCellValue().toString() );
                  }
                                    
                  bean.setDescripcion( row.getCell( 2 ).getRichStringCellValue().toString() );
                  // The lookups are chained: the group is looked up with the category id just
                  // found, and the family with that group id, so the same group name can resolve
                  // differently under another category.
                  bean.setIdCategoria(tools.obtenerIdCategoriaPorNombre( conn, row.getCell( 3 ).getRichStringCellValue().toString()  ));
                  bean.setIdGrupo(tools.obtenerIdGrupoPorNombre( conn, bean.getIdCategoria(), row.getCell( 4 ).getRichStringCellValue().toString() ));
                  bean.setFamilia(tools.obtenerIdFamiliaPorNombre( conn, bean.getIdGrupo(), row.getCell( 5 ).getRichStringCellValue().toString() ));
                  bean.setIdMarca(tools.obtenerIdMarcaPorNombre( conn,row.getCell( 6 ).getRichStringCellValue().toString()  ));
                  // Empty cells were logged above, but the getters assume a cell type: text where
                  // a number is expected (or the reverse) throws outside the inner try. The outer
                  // catch then rolls back every row.
                  bean.setCostoConIva( row.getCell( 7 ).getNumericCellValue() );
                  bean.setPrecioVenta1(  row.getCell( 8 ).getNumericCellValue() );
                  bean.setPrecioVenta2(  row.getCell( 9 ).getNumericCellValue() );
                  bean.setPrecioVenta3(  row.getCell( 10 ).getNumericCellValue() );
                  bean.setPrecioVenta4(  row.getCell( 11 ).getNumericCellValue() );
                  bean.setPrecioVenta5(  row.getCell( 12 ).getNumericCellValue() );
                  bean.setMateriaPrima( row.getCell( 13 ).getRichStringCellValue().toString() );
                  bean.setAplicaCesc( row.getCell( 14 ).getRichStringCellValue().toString() );
                  bean.setEspecificaiones( row.getCell( 15 ).getRichStringCellValue().toString() );
              
                  System.out.println(sqlProducto);
                  
                  // A failure in any of the three inserts is logged with the Excel row number, and
                  // the loop continues with the next row. Inserts of the same row that ran before
                  // the failure remain part of the open transaction.
                  try
                  {
                      stmtProducto.setString( 1, bean.getIdProducto() );
                      // A barcode that is unset, empty or only spaces is stored as SQL NULL
                      // instead of text.
                      stmtProducto.setString( 2, ( bean.getCodigoBarra() != null && !bean.getCodigoBarra().trim().equals("") ) ? bean.getCodigoBarra() : null );
                      stmtProducto.setString( 3, bean.getDescripcion() );
                      // Prices in the sheet include tax, and dividing by 1 plus Gt.IVA stores them
                      // without it. With a rate of 0.13, for example, 11.30 becomes 10.00. The
                      // five prices are stored this way, and the cost is not bound.
                      stmtProducto.setDouble( 4, bean.getPrecioVenta1()/( 1 + Gt.IVA ) );
                      stmtProducto.setDouble( 5, bean.getPrecioVenta2()/( 1 + Gt.IVA ) );
                      stmtProducto.setDouble( 6, bean.getPrecioVenta3()/( 1 + Gt.IVA ) );
                      stmtProducto.setDouble( 7, bean.getPrecioVenta4()/( 1 + Gt.IVA ) );
                      stmtProducto.setDouble( 8, bean.getPrecioVenta5()/( 1 + Gt.IVA ) );
                      stmtProducto.setObject( 9, bean.getFamilia() );
                      stmtProducto.setString( 10, bean.getMateriaPrima() );
                      stmtProducto.setString( 11, bean.getAplicaCesc() );
                      stmtProducto.setObject( 12, bean.getIdMarca() );
                      stmtProducto.setString( 13, bean.getEspecificaiones() );
                      stmtProducto.executeUpdate();
                      
                      // Both per-branch inserts use the same product code that was just inserted.
                      stmtMinimos.setString( 1, bean.getIdProducto() );
                      stmtMinimos.executeUpdate();
                      
                      stmtPorcentajes.setString( 1, bean.getIdProducto() );
                      stmtPorcentajes.setString( 2, idUsuario );
                      stmtPorcentajes.executeUpdate(); 
                  }
                  catch(Exception ex )
                  {
                      log.setText( "Error Fila " + (i+1) + ": " + ex.toString() + " \n" + log.getText() );
                  }

                  // Shows the Excel row number, so the bar counts by sheet position, not by rows
                  // loaded.
                  jProgressBar1.setValue( i+1 );
                  // The pause is 500 ms for each row that passes validation, so 100 such rows add
                  // about 50 seconds to the load.
                  Thread.sleep( 500 );
              }
          }

          // Commits every insert that did not throw, including those from rows later mentioned in
          // the log.
          GeneralTools.COMMIT();     
          
          // The family combo and the parent table are reloaded only after a successful commit.
          // The dialog then closes, unless rows were logged, so the Log Errores tab can be read.
          parent.getComboFamilias().removeAllItems();
          // The combo was emptied first, so the reload does not add its items to the old ones.
          Gt.loadFamiliasProductos( conn, parent.getComboFamilias(), "- Elija -" );
          parent.LoadTable();               
          if( log.getText().length() == 0 )
              this.dispose();
      }
      catch( Exception e )
      {
        // Undoes every row inserted so far in this load, not just the failing one; the dialog
        // stays open and the error is shown through ApplicationMessages.
        GeneralTools.ROLLBACK();
        Ap.GetMessage(e.toString(), 1, "");
      }   
      finally
      {
          // Closes the file stream and the three statements; the connection stays open because it
          // belongs to the caller.
          try
          {
              if( fis != null ) fis.close();
              if( stmtProducto != null ) stmtProducto.close();
              if( stmtMinimos != null ) stmtMinimos.close();
              if( stmtPorcentajes != null ) stmtPorcentajes.close();
          }
          catch( Exception e )
          {
            Ap.GetMessage(e.toString(), 1, "");
          }        
      }
      
  }

    /**
     * Lets the user pick a file, then reads it once to suggest a row count. getLastRowNum is the
     * zero-based index of the last row, so a sheet with a header and 10 products returns 10, the
     * number of data rows, when there are no gaps.
     */
    private void jButton1_actionPerformed(ActionEvent e) 
  {    
    try
    {
        JFileChooser fileChooser = new JFileChooser();
        // Removing the all-files filter leaves only the .xls filter, matching the HSSF reader used
        // in the load.
        fileChooser.setAcceptAllFileFilterUsed(false);
        
        //Se muestran archivos excel
        FileFilter filter = new FileNameExtensionFilter("Excel 97-2003 (*.xls)","xls");    
        fileChooser.addChoosableFileFilter( filter );
               
        // Cancelling leaves the previous path and count as they were.
        if( fileChooser.showOpenDialog( this ) != JFileChooser.APPROVE_OPTION )
            return;

        File f = fileChooser.getSelectedFile();    
        if( f == null ) 
            return;
        
        archivo.setText( f.getAbsolutePath() );
        
        // The path is written before the workbook is parsed, so a file that cannot be parsed stays
        // selected with the old row count while the error is shown.
        HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream( archivo.getText() ));
        HSSFSheet sheet = wb.getSheetAt(0);        
        filas.setText( Integer.toString( sheet.getLastRowNum() ) );
    }
    catch( Exception e1 )
    {
        Ap.GetMessage(e1.toString(), 1, "");
    }      
  }

  /**
   * Checks that the count is numeric and then that a file has been chosen, in that order, before
   * starting the load on a new thread so the dialog's event thread is not held up by the load.
   */
  private void jButton2_actionPerformed(ActionEvent e) 
  {
    
      if( !Gt.IsNumber( filas.getText() ) )
      {
        Ap.GetMessage( "La cantidad de filas a cargar no es valida.", 1, "" );
        return;
      }      
      
      if( archivo.getText().length() == 0 )
      {
          Ap.GetMessage( "Debe de seleccionar el archivo.", 1, "" );
          return;
      }
      
      iniciarCarga ic = new iniciarCarga();
      ic.start();    
  }
  
  /**
   * Disabling both buttons stops a second load or a change of file while a load runs; they are
   * enabled again once cargarProductosExcel returns.
   */
  public class iniciarCarga extends Thread
  {
      public void run()
      {          
         jButton2.setEnabled( false ); 
         jButton1.setEnabled( false ); 
         cargarProductosExcel();               
         jButton2.setEnabled( true );  
         jButton1.setEnabled( true ); 
      }
  }
}
