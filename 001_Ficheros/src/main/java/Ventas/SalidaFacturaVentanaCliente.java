/*
 * Shows a customer-facing view of the sale in progress: a table of detail lines, the last product
 * entered (name, units, price and picture), a large total and a logo. The constructor builds the
 * Swing layout, loads the logo and sets the colours of the total. Other windows then push data in
 * through LoadTable, the set methods and clearScreen. The table reads listProductos through an
 * anonymous model that formats each cell every time it is read. Formatting uses the configuration
 * and the document type currently selected in the combo box passed in, so the price and taxed
 * columns follow that combo box without a reload.
 */
package Ventas;

import Beans.beanConfiguraciones;
import Beans.beanFarOperacionesDetalle;

import EllaVex.beansTipoDocumentos;

import Farmacias.FrameInicial;

import Tools.ConstantesSistema;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class SalidaFacturaVentanaCliente extends javax.swing.JFrame {    
    // Variables
    Connection conn = null;
    /**
     * Supplies the decimal count for each column and decides, per document type, whether prices
     * are shown with tax removed; it must be set before any table cell is drawn.
     */
    beanConfiguraciones configuracionVista = null;
    /**
     * Not created here; its selected item is read every time a price or taxed cell is drawn, and
     * it must be a beansTipoDocumentos or the cast in the model fails.
     */
    JComboBox nombreTipoDocumento;
    
    // Objetos
    private GeneralTools Gt = new GeneralTools();
    /**
     * A relative resource path, so it resolves inside the Ventas package folder on the classpath;
     * it is shown in place of the logo when no logo is configured.
     */
    public Icon noImagen = new ImageIcon(this.getClass().getResource("Imagenes/sinImagen.png"));
    
    // Lista
    ArrayList<beanFarOperacionesDetalle> listProductos = new ArrayList<beanFarOperacionesDetalle>();

    /**
     * The order matters: initComponents must run first so the labels and fields exist, and its
     * pack() gives jLabel5 the size that the logo is scaled to.
     */
    public SalidaFacturaVentanaCliente(Connection conn, beanConfiguraciones configuracionVista, JComboBox nombreTipoDocumento) {        
        // Constructor
        this.conn = conn;
        this.configuracionVista = configuracionVista;
        this.nombreTipoDocumento = nombreTipoDocumento;
        initComponents();
        setIconImage(GeneralTools.iconoWifin);
        
        // Cargamos la imagen
        if(tieneLogo(ConstantesSistema.getLOGO())){
            // The logo is scaled to the size that pack() gave the label inside initComponents.
            LoadImageToLabel(ConstantesSistema.getLOGO(), jLabel5);
        } else {
            jLabel5.setIcon(noImagen);
        }
        
        // Asignamos color al total
        totalMaximizado.setBackground(new Color(tableDetalle.getSelectionBackground().getRed(), tableDetalle.getSelectionBackground().getGreen(), tableDetalle.getSelectionBackground().getBlue()));
        // colorMarco must hold three space-separated integers in 0..255 for red, green and blue;
        // for example "0 102 204" becomes Color(0, 102, 204). Any other text throws from parseInt,
        // the split indexing or the Color constructor, and construction fails.
        totalMaximizado.setForeground(new Color (Integer.parseInt(FrameInicial.colorMarco.split(" ")[0]), Integer.parseInt(FrameInicial.colorMarco.split(" ")[1]), Integer.parseInt(FrameInicial.colorMarco.split(" ")[2])));
    }
    
    /**
     * Replaces the table contents with the elements of listDetalle in reverse order, so the last
     * element appears on the first row; for example [A, B, C] displays as C, B, A. The list passed
     * in is only read; its elements are copied into listProductos.
     */
    public void LoadTable(ArrayList<beanFarOperacionesDetalle> listDetalle){
        // Limpiamos
        listProductos.clear();
        for(int i=0;i<listDetalle.size();i++){
            // Inserting every element at index 0 is what reverses the order.
            listProductos.add(0, listDetalle.get(i));
        }
        
        // Configuramos la tabla
        tableDetalle.setModel(model);
        tableDetalle.setRowHeight(20);
        tableDetalle.setFont(new Font("Tahoma", Font.PLAIN, 13));
        ((AbstractTableModel) tableDetalle.getModel()).fireTableCellUpdated(0,0);
        ((AbstractTableModel) tableDetalle.getModel()).fireTableDataChanged();
    }
    
    /**
     * Read-only view over listProductos with six fixed columns. Nothing is cached, so each repaint
     * formats the values again from the beans and the current configuration.
     */
    TableModel model = new AbstractTableModel() {
        public int getColumnCount() { return 6; }
        public int getRowCount() { return listProductos.size();}
        @Override
        public String getColumnName(int column) {
            switch(column){
                case 0: return "Uni.";
                case 1: return "Nombre";
                case 2: return "D(%)";
                case 3: return "Precio";
                case 4: return "Exenta";
                case 5: return "Gravada";
            }
            return "";
        }
        // Takes the column class from row 0, so it relies on the list having at least one row
        // whenever the table asks for column classes.
        public Class getColumnClass(int c) {return getValueAt(0, c).getClass();}
        public boolean isCellEditable(int row, int col) { return false; }
        public Object getValueAt(int row, int col) {
            beanFarOperacionesDetalle detalle = listProductos.get(row);
            switch(col){
                // Shows units as packs: units sold divided by presentation, formatted with the
                // pattern "#." followed by the configured value for the quantity column. For
                // example 24 units with a presentation of 12 display as 2.
                case 0: return GeneralTools.FormatValue("#."+configuracionVista.getFacturaDecimalesColumnCantidad(), (detalle.getUnidadesVendidas()/detalle.getPresentacion()));
                case 1: return (detalle.getDescripcion());
                case 2: return GeneralTools.FormatValue("#."+configuracionVista.getFacturaDecimalesColumnDescuento(), detalle.getDescuento());
                case 3: 
                    // Precio de Venta Con o Sin Iva
                    return GeneralTools.FormatValue("#."+configuracionVista.getFacturaDecimalesColumnPrecio(), (configuracionVista.desglozarIva(((beansTipoDocumentos)nombreTipoDocumento.getSelectedItem()).getIdTipoDocumento())==false ? detalle.getPrecioVenta().doubleValue()*detalle.getPresentacion() : (detalle.getPrecioVenta().doubleValue()*detalle.getPresentacion())/(1+(detalle.getIva().doubleValue()))));
                case 4: return GeneralTools.FormatValue("#."+configuracionVista.getFacturaDecimalesColumnExcenta(), detalle.getExenta());
                case 5: 
                    // Gravada con o sin iva
                    return GeneralTools.FormatValue("#."+configuracionVista.getFacturaDecimalesColumnGravada(), (configuracionVista.desglozarIva(((beansTipoDocumentos)nombreTipoDocumento.getSelectedItem()).getIdTipoDocumento())==false ? detalle.getGravada().doubleValue() : detalle.getGravada().doubleValue()/(1+detalle.getIva().doubleValue())));
            }
            // Reached only for a column outside 0..5, which the table does not request because
            // getColumnCount returns 6.
            return detalle;
        }
        // Has no effect; together with isCellEditable returning false, the table cannot change the
        // beans.
        public void setValueAt(Object aValue, int row, int column) {
            
        }
    };
    
    /**
     * Reads the whole Blob into memory, decodes it as an image and sets it on the label, scaled to
     * the label's current width and height. Any exception prints its stack trace and clears the
     * icon instead of reaching the caller.
     */
    public void LoadImageToLabel(Blob blob, JLabel imagen) {
        try{
        //Convertir la imagen en un objeto InputStream use el metodo getinputstream de la clase blob
        InputStream input = blob.getBinaryStream();
        //Crear un Bytearrayoutputstream para escribir la fuente en un 
        //solo array de byte.
        ByteArrayOutputStream output  = new ByteArrayOutputStream();
        byte[] rb = new byte[127];
        // lee los bytes de este inputlstream en el array de byte especificado
        // y devuelve con un indice hasta el final del archivo se reduce 
        int ch = 0;
        // read returns the number of bytes actually read (up to 127) or -1 at end of stream; only
        // that count is written, so a short final chunk adds no leftover bytes from the earlier
        // read.
        while ((ch = input.read(rb)) != -1){
            output.write(rb, 0, ch);
        }
        //Convierte esta salida de datos a un nuevo array de bytes
        byte[] b = output.toByteArray();
        
        //cerrando los objetos
        input.close();
        output.close();
        
        //creando un imageicon a partir de una imagen almacenada en un array de bytes
        ImageIcon ByteImage = new ImageIcon(b);
        //crea una imagen cambia el tamano de una imagen al tamano acutual del label
        imagen.setIcon(new ImageIcon(ByteImage.getImage().getScaledInstance(imagen.getWidth(), imagen.getHeight(), 0)));
        } catch (Exception e ){
            e.printStackTrace();
            // Leaves the label blank instead of keeping an earlier image.
            imagen.setIcon(null);
        }
    }
    
    /**
     * Empties the table and resets the last-product picture, name, units, price and the total to
     * 0.00; the logo in jLabel5 is left as it is.
     */
    public void clearScreen(){
        // Limpiamos
        listProductos.clear();
        
        // Configuramos la tabla
        tableDetalle.setModel(model);
        tableDetalle.setRowHeight(20);
        tableDetalle.setFont(new Font("Tahoma", Font.PLAIN, 13));
        ((AbstractTableModel) tableDetalle.getModel()).fireTableCellUpdated(0,0);
        ((AbstractTableModel) tableDetalle.getModel()).fireTableDataChanged();
        
        jLabel1.setIcon(null);
        txtNombre.setText("");
        txtUnidades.setText("");
        txtPrecio.setText("");
        totalMaximizado.setText("0.00");
    }
    
    /**
     * True only for a non-null Blob with at least one byte; a SQLException while reading the
     * length counts as no logo, so the placeholder image is used.
     */
    private boolean tieneLogo(Blob blob) {
        try {
            return blob != null && blob.length() > 0;
        } catch (SQLException e) {
            return false;
        }
    }
    
    /**
     * The text is shown exactly as given; nothing is parsed or formatted here, and the same holds
     * for the other set methods.
     */
    public void setTotalMaximizado(String text){
        totalMaximizado.setText(text);
    }
    
    public void setNombre(String text){
        txtNombre.setText( text);
    }
    
    public void setUnidades(String text){
        txtUnidades.setText(text);
    }
    
    public void setPrecio(String text){
        txtPrecio.setText(text);
    }
    
    /**
     * Replaces the last-product picture; null clears it, as clearScreen does.
     */
    public void setImagen(Icon text){
        jLabel1.setIcon(text);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        tableDetalle = new JTable();
        jTabbedPane1 = new JTabbedPane();
        jLabel1 = new JLabel();
        jTabbedPane2 = new JTabbedPane();
        jPanel1 = new JPanel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        txtUnidades = new JTextField();
        txtPrecio = new JTextField();
        jScrollPane2 = new JScrollPane();
        txtNombre = new JTextArea();
        jTabbedPane3 = new JTabbedPane();
        totalMaximizado = new JTextField();
        jLabel5 = new JLabel();

        // Closing disposes only this window.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // Placeholder four-column model; LoadTable and clearScreen replace it with the six-column
        // model.
        tableDetalle.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane1.setViewportView(tableDetalle);

        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setIcon(jLabel1.getIcon());
        jLabel1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        // The product picture label is the only content of its tab.
        jTabbedPane1.addTab("Foto/Imagen", jLabel1);

        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jPanel1.setFont(new Font("Dialog", Font.PLAIN, 15));

        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 15));
        jLabel2.setText("Nombre:");

        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 15));
        jLabel3.setText("Unidades:");

        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 15));
        jLabel4.setText("Precio:");

        txtUnidades.setFont(new Font("Tahoma", Font.PLAIN, 15));

        txtPrecio.setFont(new Font("Tahoma", Font.PLAIN, 15));

        // The name area always shows a vertical scroll bar, and five rows are visible at a time.
        jScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

        txtNombre.setColumns(20);
        txtNombre.setFont(new Font("Tahoma", Font.PLAIN, 15));
        txtNombre.setRows(5);
        jScrollPane2.setViewportView(txtNombre);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jLabel3)
                            .addComponent(jLabel4))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(txtPrecio)
                            .addComponent(txtUnidades)))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 337, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(22, 22, 22)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addGap(0, 101, Short.MAX_VALUE))
                    .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                .addGap(18, 18, 18)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(txtPrecio, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE))
                .addGap(28, 28, 28)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(txtUnidades, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE))
                .addGap(35, 35, 35))
        );

        jTabbedPane2.addTab("Ultimo Producto Ingresado", jPanel1);

        jTabbedPane3.setFont(new Font("Tahoma", Font.PLAIN, 13));

        totalMaximizado.setFont(new Font("Tahoma", Font.BOLD, 48));
        totalMaximizado.setHorizontalAlignment(SwingConstants.RIGHT);
        totalMaximizado.setText("0.00");
        jTabbedPane3.addTab("Total", totalMaximizado);

        jLabel5.setHorizontalAlignment(SwingConstants.CENTER);
        // jLabel1 has no icon yet at this point, so the logo label starts empty until the
        // constructor sets the logo or the placeholder.
        jLabel5.setIcon(jLabel1.getIcon());
        jLabel5.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally: the picture tab is fixed at 198 wide, followed by the last-product panel
        // and then a column holding the total tab above the logo; the detail table spans the full
        // width on its own row.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(7, 7, 7)
                        .addComponent(jTabbedPane1, GroupLayout.PREFERRED_SIZE, 198, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jTabbedPane2)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                            .addComponent(jTabbedPane3, GroupLayout.DEFAULT_SIZE, 352, Short.MAX_VALUE)
                            .addComponent(jLabel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane1)))
                .addContainerGap())
        );
        // Vertically the table takes the top and grows with the window; the total tab is fixed at
        // 109 high and the logo takes the rest of that column.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 197, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(jTabbedPane1)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jTabbedPane3, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jLabel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(jTabbedPane2))
                .addContainerGap())
        );

        // Only the accessible name changes; the visible tab title stays "Total".
        jTabbedPane3.getAccessibleContext().setAccessibleName("Precio");

        // Sizes the frame to its preferred layout, which also gives each label the size used later
        // when the logo is scaled.
        pack();
    }

    // Variables de funciones
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JTabbedPane jTabbedPane1;
    private JTabbedPane jTabbedPane2;
    private JTabbedPane jTabbedPane3;
    private JTable tableDetalle;
    private JTextField totalMaximizado;
    private JTextArea txtNombre;
    private JTextField txtPrecio;
    private JTextField txtUnidades;
}
