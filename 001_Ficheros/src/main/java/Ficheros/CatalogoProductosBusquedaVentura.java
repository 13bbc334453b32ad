/*
 * Collects product search filters in a modal form and writes the chosen ids back into text fields
 * owned by the caller. The constructor stores those fields and the connection, lays out the form,
 * then fills the family, brand, color, size and characteristic combos from the database; each list
 * starts with a "-- Elija --" item whose id is empty. The model combo stays empty until a brand
 * past that placeholder is chosen, when nombreMarca_actionPerformed reloads it through
 * cargarModelos. Buscar, or Enter in codigo or Nombre, copies the selections' ids into the
 * caller's fields and disposes the dialog.
 */
package Ficheros;

import Beans.beanCaracteristicasProductosVentura;
import Beans.beanColoresProductosVentura;
import Beans.beanMedidasProductosVentura;
import Beans.beanModelosProductosVentura;
import Beans.beansGenericoString;

import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class CatalogoProductosBusquedaVentura extends JDialog
{
  private JPanel jPanel1 = new JPanel();
  private JPanel jPanel2 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private XYLayout xYLayout2 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JTextField Nombre = new JTextField();
  private JTextField idFam = new JTextField();
  private JTextField idMarca = new JTextField();
  private JTextField idModelo = new JTextField();
  private JTextField idColor = new JTextField();
  private JTextField idMedida = new JTextField();
  private JTextField idCaracteristica = new JTextField();
  private JButton jButton1 = new JButton();
  private GeneralTools Gt = new GeneralTools();
  private JComboBox nombreFamilia = new JComboBox();
  private JLabel jLabel2;
  private JLabel jLabel3 = new JLabel();
  /**
   * Set in the constructor and used by every Load method and by cargarModelos; each call opens its
   * own Statement on it.
   */
  private Connection conn = null;
  private JTextField codigo = new JTextField();
  private JLabel jLabel4 = new JLabel();
  private JComboBox estadoBusqueda = new JComboBox();
  private JLabel jLabel5 = new JLabel();
  private JTextField estado = new JTextField();
  private JLabel jLabel6 = new JLabel();
  private JLabel jLabel7 = new JLabel();
  private JLabel jLabel8 = new JLabel();
  private JComboBox nombreMarca = new JComboBox();
  private JComboBox nombreCaracteristica = new JComboBox();
  private JComboBox nombreMedida = new JComboBox();
  private JComboBox nombreColor = new JComboBox();
  /**
   * Filled only by cargarModelos, so it has no items until a brand past the placeholder is
   * selected.
   */
  private JComboBox nombreModelo = new JComboBox();
  private JLabel jLabel9 = new JLabel();
  private JLabel jLabel10 = new JLabel();

  public CatalogoProductosBusquedaVentura()
  {
  }

  /**
   * Of the passed fields, only codigo and Nombre are placed in the layout. The id fields and
   * estado are written on Buscar or Enter. Unlike CatalogoProductosBusqueda, no quote handling is
   * applied to Nombre.
   */
  public CatalogoProductosBusquedaVentura(Frame parent, String title, boolean modal,
                                   Connection conn, JTextField codigo, JTextField Nombre, JTextField idFam, JTextField idMarca,
                                   JTextField idModelo, JTextField idColor, JTextField idMedida, JTextField idCaracteristica,
                                   JTextField estado)
  {
      super(parent, title, modal);
      try
      {

        this.Nombre = Nombre;
        this.conn = conn;

        this.codigo = codigo;
        this.estado = estado;
        this.idFam = idFam;
        this.idMarca = idMarca;
        this.idModelo = idModelo;
        this.idColor = idColor;
        this.idMedida = idMedida;
        this.idCaracteristica = idCaracteristica;

        // Runs after the caller's fields are stored, because it attaches listeners to codigo and
        // Nombre and places them. If it ran earlier, the defaults from the declarations would be
        // laid out instead.
        jbInit();
        setResizable(false);
        Gt.centerFrame(this);


        // The loaders need conn and the combos built by jbInit. nombreMarca already has its
        // listener attached here, but nombreMarca_actionPerformed only queries models for an index
        // above 0. Filling the brand list while the placeholder is selected therefore starts no
        // model query.
        LoadFamilias();

        LoadMarcas();
        LoadColores();
        LoadMedida();
        LoadCaracteristicas();


        // Only the family is preselected from the caller's value; the other combos open on their
        // placeholder. The match relies on beansGenericoString equality against the loaded items.
        nombreFamilia.setSelectedItem(new beansGenericoString(idFam.getText(), ""));

        setIconImage(GeneralTools.iconoWifin);


      }
      catch(Exception e)
      {
        // Each loader catches its own errors, so this catch sees failures from jbInit and the
        // surrounding steps. Either way they are only printed, and the dialog can open partly
        // filled.
        e.printStackTrace();
      }
  }

  private void jbInit() throws Exception
  {


    // The content pane has a null layout, so the panels rely on their bounds, and the 357x317 size
    // has to cover both.
    this.setSize(new Dimension(357, 317));
    this.getContentPane().setLayout(null);
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e)
      {
        this_windowClosing(e);
      }
    });
    jPanel1.setBounds(new Rectangle(5, 5, 345, 235));
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    jPanel2.setBounds(new Rectangle(5, 245, 345, 40));
    jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel2.setLayout(xYLayout2);
    jLabel1.setText("Nombre:");
    jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Nombre.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Nombre.addKeyListener(new KeyAdapter()
    {
      public void keyReleased(KeyEvent e)
      {
        Nombre_keyReleased(e);
      }
    });
    jButton1.setText("Buscar");
    jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton1.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton1_actionPerformed(e);
      }
    });
    nombreFamilia.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel3.setText("Familia:");
    jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    codigo.setFont(new Font("Tahoma", Font.PLAIN, 13));
    codigo.addKeyListener(new KeyAdapter()
    {
      public void keyReleased(KeyEvent e)
      {
        Nombre_keyReleased(e);
      }
    });
    jLabel4.setText("Código:");
    jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
    estadoBusqueda.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel5.setText("Estado:");
    jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel6.setText("Marca:");
    jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 12));
    jLabel7.setText("Modelo:");
    jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 12));
    jLabel8.setText("Color:");
    jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 12));
    // Each selection change on the brand combo reloads the model list through
    // nombreMarca_actionPerformed.
    nombreMarca.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        nombreMarca_actionPerformed(e);
      }
    });
    jLabel9.setText("Medida:");
    jLabel9.setFont(new Font("Tahoma", Font.PLAIN, 12));
    jLabel10.setText("Caracteristica:");
    jLabel10.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(jLabel10, new XYConstraints(3, 183, 83, 16));
    jPanel1.add(jLabel9, new XYConstraints(3, 158, 55, 15));
    jPanel1.add(nombreModelo, new XYConstraints(88, 103, 240, 20));
    jPanel1.add(nombreColor, new XYConstraints(88, 128, 240, 20));
    jPanel1.add(nombreMedida, new XYConstraints(88, 153, 240, 20));
    jPanel1.add(nombreCaracteristica, new XYConstraints(88, 178, 240, 20));
    jPanel1.add(nombreMarca, new XYConstraints(88, 78, 240, 20));
    jPanel1.add(jLabel8, new XYConstraints(3, 133, 40, 15));
    jPanel1.add(jLabel7, new XYConstraints(3, 108, 65, 15));
    jPanel1.add(jLabel6, new XYConstraints(3, 83, 50, 15));
    jPanel1.add(jLabel5, new XYConstraints(3, 208, 55, 15));
    jPanel1.add(estadoBusqueda, new XYConstraints(88, 203, 240, 20));
    jPanel1.add(jLabel4, new XYConstraints(3, 8, 55, 15));
    jPanel1.add(codigo, new XYConstraints(88, 3, 240, 20));
    jPanel1.add(jLabel3, new XYConstraints(3, 58, 55, 15));
    jPanel1.add(nombreFamilia, new XYConstraints(88, 53, 240, 20));
    jPanel1.add(Nombre, new XYConstraints(88, 28, 240, 20));
    jPanel1.add(jLabel1, new XYConstraints(3, 33, 55, 15));
    jPanel2.add(jButton1, new XYConstraints(128, 3, 105, 25));
    this.getContentPane().add(jPanel2, null);
    this.getContentPane().add(jPanel1, null);

    // The first item added becomes the selection, so estado gets A unless the user picks Inactivo.
    estadoBusqueda.addItem(new beansGenericoString("A", "Activo"));
    estadoBusqueda.addItem(new beansGenericoString("I", "Inactivo"));

  }

  private void jButton1_actionPerformed(ActionEvent e)
  {
    // Choosing a placeholder writes an empty id. For example, "-- Elija --" in Familia sends "" to
    // idFam.
    idFam.setText(((beansGenericoString) nombreFamilia.getSelectedItem()).getId());
    idMarca.setText(((beansGenericoString) nombreMarca.getSelectedItem()).getId());

    // nombreModelo has no items until cargarModelos runs, and an empty JComboBox returns null from
    // getSelectedItem; this guard avoids reading it then. With the brand on its placeholder,
    // idModelo keeps whatever text it already had.
    if (nombreMarca.getSelectedIndex() > 0)
          idModelo.setText(((beanModelosProductosVentura) nombreModelo.getSelectedItem()).getId());

    // Each cast matches the bean type its loader uses for every item, placeholder included.
    // Changing a loader's bean type means changing the matching cast here.
    idColor.setText(((beanColoresProductosVentura) nombreColor.getSelectedItem()).getId());
    idMedida.setText(((beanMedidasProductosVentura) nombreMedida.getSelectedItem()).getId());
    idCaracteristica.setText(((beanCaracteristicasProductosVentura) nombreCaracteristica.getSelectedItem()).getId());

    estado.setText(((beansGenericoString) estadoBusqueda.getSelectedItem()).getId());
    dispose();
  }

  /**
   * Key code 10 is Enter. Like Buscar it copies the combo selections into the id fields and
   * estado, and closes.
   */
  private void Nombre_keyReleased(KeyEvent e)
  {

    if(e.getKeyCode() == KeyEvent.VK_ENTER)
    {
      // jButton1_actionPerformed does not read its event argument, so null is passed.
      jButton1_actionPerformed(null);
    }

  }

  /**
   * Empty, so closing the window leaves all caller fields unchanged.
   */
  private void this_windowClosing(WindowEvent e)
  {

  }

  /**
   * Rebuilds nombreFamilia from scratch: removeAllItems clears it, the placeholder goes first,
   * then one item per active family with a non-null id_grupo, in name order. On an error the
   * exception is printed, and the combo keeps the items added so far.
   */
  public void LoadFamilias(){
    String sql;
    try{
      Statement stmt = conn.createStatement();
      sql = "Select id_producto_familia, nombre_producto_familia "+
          "from far_productos_familias where activo = 'A' and id_grupo is not null ORDER BY NOMBRE_PRODUCTO_FAMILIA";
      System.out.println(sql);
      nombreFamilia.removeAllItems();
      nombreFamilia.addItem(new beansGenericoString("", "-- Elija --"));
      ResultSet rs = stmt.executeQuery(sql);
      while (rs.next()){
        nombreFamilia.addItem(new beansGenericoString(rs.getString("id_producto_familia"), rs.getString("nombre_producto_familia")));
      }
      rs.close();stmt.close();
     }catch (Exception e) {
      System.out.println(e);
     }
  }

  public void LoadMarcas(){
    String sql;
    try{
      Statement stmt = conn.createStatement();
      // The columns of Select * are read only as ID_MARCA and NOMBRE_MARCA, by name.
      sql = "Select * "+
          "from far_marcas where activo = 'A' ORDER BY NOMBRE_MARCA";
      System.out.println(sql);
      nombreMarca.removeAllItems();
      nombreMarca.addItem(new beansGenericoString("", "-- Elija --"));
      ResultSet rs = stmt.executeQuery(sql);
      while (rs.next()){
        nombreMarca.addItem(new beansGenericoString(rs.getString("ID_MARCA"),
                                              rs.getString("NOMBRE_MARCA")));
      }
      rs.close();stmt.close();
     }catch (Exception e) {
      System.out.println(e);
     }
  }

  public void LoadColores(){
    String sql;
    try{
      Statement stmt = conn.createStatement();
      sql = "Select * "+
          "from far_colores where activo = 'A' ORDER BY NOMBRE_COLOR";
      System.out.println(sql);
      nombreColor.removeAllItems();
      // The placeholder uses the same bean type as the rows, so the cast in
      // jButton1_actionPerformed holds for every item.
      nombreColor.addItem(new beanColoresProductosVentura("", "-- Elija --"));
      ResultSet rs = stmt.executeQuery(sql);
      while (rs.next()){
        nombreColor.addItem(new beanColoresProductosVentura(rs.getString("ID_COLOR"),
                                              rs.getString("NOMBRE_COLOR")));
      }
      rs.close();stmt.close();
     }catch (Exception e) {
      System.out.println(e);
     }
  }

  public void LoadMedida(){
    String sql;
    try{
      Statement stmt = conn.createStatement();
      sql = "Select * "+
          "from far_medidas where activo = 'A' ORDER BY NOMBRE_MEDIDA";
      System.out.println(sql);
      nombreMedida.removeAllItems();
      nombreMedida.addItem(new beanMedidasProductosVentura("", "-- Elija --"));
      ResultSet rs = stmt.executeQuery(sql);
      while (rs.next()){
        nombreMedida.addItem(new beanMedidasProductosVentura(rs.getString("ID_MEDIDA"),
                                              rs.getString("NOMBRE_MEDIDA")));
      }
      rs.close();stmt.close();
     }catch (Exception e) {
      System.out.println(e);
     }
  }

  public void LoadCaracteristicas(){
    String sql;
    try{
      Statement stmt = conn.createStatement();
      sql = "Select * "+
          "from far_caracteristicas where activo = 'A' ORDER BY NOMBRE_CARACTERISTICA";
      System.out.println(sql);
      nombreCaracteristica.removeAllItems();
      nombreCaracteristica.addItem(new beanCaracteristicasProductosVentura("", "-- Elija --"));
      ResultSet rs = stmt.executeQuery(sql);
      while (rs.next()){
        nombreCaracteristica.addItem(new beanCaracteristicasProductosVentura(rs.getString("ID_CARACTERISTICA"),
                                              rs.getString("NOMBRE_CARACTERISTICA")));
      }
      rs.close();stmt.close();
     }catch (Exception e) {
      System.out.println(e);
     }
  }

  private void cargarModelos(String idMarca){
      try{
        // Old models are removed first, so switching brands never mixes lists. The placeholder is
        // added only after createStatement succeeds, so a failure there leaves the combo empty.
        nombreModelo.removeAllItems();
        Statement stmt = conn.createStatement();
        nombreModelo.addItem(new beanModelosProductosVentura("","-- Elija --"));
        // The brand id goes into the SQL text without quotes. For example, id 7 gives "... AND
        // ID_MARCA = 7 ORDER BY NOMBRE_MODELO".
        ResultSet rs = stmt.executeQuery("Select ID_MODELO,NOMBRE_MODELO from far_modelos where activo = 'A' AND ID_MARCA = "+idMarca+" ORDER BY NOMBRE_MODELO");
        while (rs.next()){
          nombreModelo.addItem(new beanModelosProductosVentura(rs.getString("ID_MODELO"),rs.getString("NOMBRE_MODELO")));
        }
        rs.close();stmt.close();
      }catch (Exception e){
        System.out.println(e);
      }
  }

  private void nombreMarca_actionPerformed(ActionEvent e) {
   // Returning to the placeholder does not clear nombreModelo, so it keeps the last brand's
   // models; Buscar then skips the model id because of its own index check.
   if (nombreMarca.getSelectedIndex() > 0)
    cargarModelos(((beansGenericoString) nombreMarca.getSelectedItem()).getId());
  }

}
