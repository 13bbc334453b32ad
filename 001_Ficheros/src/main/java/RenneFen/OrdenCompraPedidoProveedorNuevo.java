/*
 * A Swing window for creating or editing one row of the xpedido table, keyed by a product code.
 * The constructor builds the layout. It then fills the code combo from far_productos, with a
 * placeholder first. When it is given a non-empty id, it also loads that row into the text fields.
 * The Guardar button checks that a real code is chosen, then guardar turns the fields into a bean
 * and inserts or updates it in one transaction. On success the window closes and the parent
 * reloads its table, using the same connection the parent passed in.
 */
package RenneFen;

import Beans.beanPedidoComprasProveedor;
import Beans.beansGenericoString;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class OrdenCompraPedidoProveedorNuevo extends JFrame {
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JButton jButton1 = new JButton();
    private JLabel jLabel1 = new JLabel();

    /**
     * Resolved against the classpath relative to this class's package while the fields initialise,
     * before the constructor body runs.
     */
    private Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/disk_blue.png"));

    private Icon iconoAgregar = new ImageIcon(getClass().getResource("Imagenes/row_add.png"));

    private Icon iconoBorrar = new ImageIcon(getClass().getResource("Imagenes/row_delete.png"));

    private JLabel jLabel2 = new JLabel();
    private JTextField jTextField1 = new JTextField();
    private JTextField jTextField2 = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private JTabbedPane childContainer = new JTabbedPane();
    /**
     * Passed to the bean's insert and update calls with each save.
     */
    private String idUsuario = "";
    private OrdenCompraPedidoProveedor parent;
    /**
     * An empty string means a new record; any other value is the product code of the row being
     * edited, and it also becomes the save key.
     */
    private String id = "";

    /**
     * Owned by the caller and shared with the parent window; this form never closes it.
     */
    private Connection conn;
    private JButton btnAgregar = new JButton();
    private JButton btnBorrar = new JButton();
    private JComboBox idProducto = new JComboBox();
    private JLabel lblidProducto = new JLabel();
    private JTextField nombreProducto = new JTextField();
    private JLabel lblnombreProducto = new JLabel();
    private JTextField existenciaMinima = new JTextField();
    private JLabel lblexistenciaMinima = new JLabel();
    private JTextField existenciaMaxima = new JTextField();
    private JLabel lblexistenciaMaxima = new JLabel();
    private JTextField existenciaActual = new JTextField();
    private JLabel lblexistenciaActual = new JLabel();
    private JTextField pedido = new JTextField();
    private JLabel lblpedido = new JLabel();
    /**
     * Every error in this window, whether from validation, loading or saving, is reported through
     * this object.
     */
    private ApplicationMessages Ap=new ApplicationMessages();
    private GeneralTools Gt=new GeneralTools();

    public OrdenCompraPedidoProveedorNuevo(OrdenCompraPedidoProveedor parent,
                                          Connection conn,String id,String idUsuario) {
        try {
            this.parent=parent;
            this.conn=conn;
            this.idUsuario=idUsuario;
            this.id=id;
            jbInit();
            // The order matters: the combo must hold the product codes before LoadTable selects
            // one, because a non-editable JComboBox ignores setSelectedItem for an object that
            // equals none of its items.
            loadIdProducto(conn,idProducto,"-- Elija --");            if(!id.equals(""))LoadTable();
            // Runs after jbInit has set the size, so centring uses the final 809x611 dimensions.
            Gt.centerFrame(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // With no layout manager, every component added to the content pane is placed only by the
        // bounds set on it.
        getContentPane().setLayout(null);
        this.setSize(new Dimension(809, 611));
        this.setTitle("Nuevo Registro");
        jPanel1.setBounds(new Rectangle(5, 5, 790, 315));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jButton1.setText("Guardar");
        jButton1.setBounds(new Rectangle(5, 495, 65, 70));
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setIcon(imprimir);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        btnAgregar.setText("Agregar");
        btnAgregar.setIcon(iconoAgregar);
        btnAgregar.setBounds(new Rectangle(75, 495, 65, 70));
        btnAgregar.setMargin(new Insets(2, 2, 2, 2));
        btnAgregar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnAgregar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnAgregar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnAgregar.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnAgregar_actionPerformed(e);
                }
            });
        btnBorrar.setText("Borrar");
        btnBorrar.setIcon(iconoBorrar);
        btnBorrar.setBounds(new Rectangle(145, 495, 65, 70));
        btnBorrar.setMargin(new Insets(2, 2, 2, 2));
        btnBorrar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnBorrar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnBorrar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnBorrar.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnBorrar_actionPerformed(e);
                }
            });
        // This bordered strip lies under the Agregar and Borrar buttons. It is added to the
        // content pane after them, so the buttons, which were added earlier, are painted on top of
        // it.
        jLabel1.setBounds(new Rectangle(75, 495, 720, 70));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        // An empty tabbed area below the field panel; nothing in this window adds tabs to it.
        childContainer.setBounds(new Rectangle(5, 325, 790, 165));
        lblidProducto.setText("Codigo:");
        lblidProducto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idProducto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idProducto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // XYConstraints are x, y, width and height inside jPanel1. Each label sits 5 pixels lower
        // than its field, for example 13 against 8.
        jPanel1.add(idProducto,
                    new XYConstraints(133, 8, 125, 20));
        jPanel1.add(lblidProducto, new XYConstraints(8, 13, 80, 15));
        lblnombreProducto.setText("Descripcion:");
        lblnombreProducto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreProducto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.add(nombreProducto,
                    new XYConstraints(133, 33, 125, 20));
        jPanel1.add(lblnombreProducto, new XYConstraints(8, 38, 80, 15));
        lblexistenciaMinima.setText("Ex.Minima:");
        lblexistenciaMinima.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        existenciaMinima.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.add(existenciaMinima,
                    new XYConstraints(133, 58, 125, 20));
        jPanel1.add(lblexistenciaMinima, new XYConstraints(8, 63, 80, 15));
        lblexistenciaMaxima.setText("Ex.Maxima:");
        lblexistenciaMaxima.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        existenciaMaxima.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.add(existenciaMaxima,
                    new XYConstraints(133, 83, 125, 20));
        jPanel1.add(lblexistenciaMaxima, new XYConstraints(8, 88, 80, 15));
        lblexistenciaActual.setText("Ex.Actual:");
        lblexistenciaActual.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        existenciaActual.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.add(existenciaActual,
                    new XYConstraints(133, 108, 125, 20));
        jPanel1.add(lblexistenciaActual, new XYConstraints(8, 113, 80, 15));
        lblpedido.setText("Pedido:");
        lblpedido.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        pedido.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.add(pedido, new XYConstraints(133, 133, 125, 20));
        jPanel1.add(lblpedido, new XYConstraints(8, 138, 80, 15));
        getContentPane().add(btnBorrar, null);
        getContentPane().add(btnAgregar, null);
        getContentPane().add(childContainer, null);
        getContentPane().add(jLabel1, null);
        getContentPane().add(jButton1, null);
        getContentPane().add(jPanel1, null);
        jButton1.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
    }
//Metodos

    public void LoadTable(){
    try{
    // Looks up the row by the form's id. If several rows matched, each one would overwrite the
    // fields, so the last row read would win.
    String sql="select A.ID_PRODUCTO,A.NOMBRE_PRODUCTO,A.EXISTENCIA_MINIMA,A.EXISTENCIA_MAXIMA,A.EXISTENCIA_ACTUAL,A.PEDIDO from xpedido A where " +
                   "      A.ID_PRODUCTO = ? ";
    PreparedStatement stmt=conn.prepareStatement(sql);
    stmt.setString(1, id);
    ResultSet rs =stmt.executeQuery();
    while(rs.next()){
    // The new bean carries an empty label, so whether the combo switches to it depends on how
    // beansGenericoString compares against the loaded items.
    idProducto.setSelectedItem(new beansGenericoString(rs.getString("ID_PRODUCTO"),""));
    nombreProducto.setText(rs.getString("NOMBRE_PRODUCTO"));
                   // Numbers are shown through the #.## pattern. guardar strips commas before it
                   // parses, so the text written here can be read back there.
                   existenciaMinima.setText(GeneralTools.FormatValue(
                           "#.##", rs.getDouble("EXISTENCIA_MINIMA")));
                   existenciaMaxima.setText(GeneralTools.FormatValue(
                           "#.##", rs.getDouble("EXISTENCIA_MAXIMA")));
                   existenciaActual.setText(GeneralTools.FormatValue(
                           "#.##", rs.getDouble("EXISTENCIA_ACTUAL")));
                   pedido.setText(GeneralTools.FormatValue(
                           "#.##", rs.getDouble("PEDIDO")));
    }
    rs.close();
    stmt.close();
    }catch(Exception e){
    // Any failure during the load, not only SQL errors, ends up here, and the fields keep whatever
    // values they had been given so far.
    Ap.GetMessage(e.toString(),1,"");
    }

    }

    private void jButton1_actionPerformed(ActionEvent e) {
        //Verificar Campos
        if(idProducto.getSelectedIndex()==0){
            Ap.GetMessage("Debe seleccionar el valor de "+"Codigo."  ,1,"");
            idProducto.showPopup();
            return;
        }

        //Guardar
            guardar();
    }
    public void guardar(){
        try{
            // The bean calls, the commit and the rollback all go through GeneralTools, with no
            // direct use of conn for transaction control.
            GeneralTools.START_TRANSACTION();
            beanPedidoComprasProveedor bean=new beanPedidoComprasProveedor();
            // New records take their key from the code chosen in the combo. Edits keep the id the
            // form was opened with, not the combo's selection.
            String key="";
            if(id.equals(""))
                key=((beansGenericoString)idProducto.getSelectedItem()).getId();
            else
                key=id;
            //llave primaria
            bean.setIdProducto(key);

               bean.setNombreProducto(nombreProducto.getText());
               // Commas are removed before parsing, so "1,234.5" becomes 1234.5. Empty or
               // non-numeric text throws NumberFormatException, which the catch below rolls back
               // and reports, and the window stays open.
               bean.setExistenciaMinima(Double.parseDouble(
                       existenciaMinima.getText().replaceAll(",", "")));
               bean.setExistenciaMaxima(Double.parseDouble(
                       existenciaMaxima.getText().replaceAll(",", "")));
               bean.setExistenciaActual(Double.parseDouble(
                       existenciaActual.getText().replaceAll(",", "")));
               bean.setPedido(Double.parseDouble(
                       pedido.getText().replaceAll(",", "")));






            // The same empty-id test as the key choice above decides between insert and update.
            if(id.equals(""))
                    bean.insert(conn, idUsuario);
            else{
                bean.update(conn, idUsuario);
                // Runs only on edits, after the update and inside the same transaction, so a
                // failure here also undoes the update.
                bean.deleteAllChilds(conn,key);
            }
            // The window is closed and the parent refreshed only after a successful commit; any
            // exception skips both.
            GeneralTools.COMMIT();

            dispose();
            // The parent reloads after this window is disposed, so its table shows the committed
            // data.
            parent.LoadTable();
        }catch(Exception e){
            GeneralTools.ROLLBACK();
            Ap.GetMessage(e.toString(),1,"");
        }

    }

    /**
     * Appends to the combo it is given without clearing it first, so calling this twice on the
     * same combo would duplicate every entry. Each product code becomes both the id and the
     * visible label.
     */
    public void loadIdProducto(Connection conn, javax.swing.JComboBox combo,
                            String etiquetaPredeterminada) {
        try {
            // The placeholder has an empty id and sits at index 0, which the Guardar check depends
            // on.
            combo.addItem(new beansGenericoString("", etiquetaPredeterminada));

            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(
                    "SELECT ID_PRODUCTO as id, ID_PRODUCTO as nombre from far_productos");

            // Items keep the query's row order; the SELECT has no ORDER BY, so the database
            // decides that order.
            while (rs.next())
                combo.addItem(new beansGenericoString(rs.getString("id"),rs.getString("nombre")));

            rs.close();
            stmt.close();
        } catch (SQLException e) {
            // On a query failure the error is shown to the user. The combo then holds just the
            // placeholder, and saving is refused until a code is chosen.
            Ap.GetMessage(e.toString(),1,"");
        }
    }


    private void btnAgregar_actionPerformed(ActionEvent e) {
    }

    private void btnBorrar_actionPerformed(ActionEvent e) {
    }
}
