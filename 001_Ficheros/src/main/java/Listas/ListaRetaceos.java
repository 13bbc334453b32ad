/*
 * Collects one additional cost line (a retaceo with its cost without tax and an optional product)
 * and appends it as a beanComprasOtrosCif to a list owned by the caller. The constructor stores
 * the caller's cost list, product list and flag field, fills the retaceo combo and the product
 * combo, then builds the layout. Agregar validates the input and calls guardar, which adds the
 * bean, sets the flag field to "Si" and closes. Closing through the window control sets the flag
 * to "No", so the caller can tell whether anything was added.
 */
package Listas;

import Beans.beanComprasOtrosCif;
import Beans.beansGenericoString;
import Beans.beansRetaceosOtrosCif;

import Compras.beanCompra;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ListaRetaceos extends JDialog {
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JComboBox nombreRetaceo = new JComboBox();
    private JLabel jLabel2 = new JLabel();
    private JTextField costoSinImpuestos = new JTextField();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JButton jButton1 = new JButton();
    private JLabel jLabel3 = new JLabel();
    /**
     * The constructor replaces this with the caller's list, so guardar adds straight into the list
     * the caller holds.
     */
    private ArrayList<beanComprasOtrosCif> columns = new ArrayList<beanComprasOtrosCif>();
    ArrayList<beanCompra> columnsProductos = new ArrayList<beanCompra>();
    /**
     * The caller's field is used as a result flag: "Si" after an item is added, "No" when the
     * window is closed without adding.
     */
    private JTextField volverCargar = new JTextField();
    private Connection conn = null;
    private Vector idRetaceo = new Vector();
    private JComboBox idProducto = new JComboBox();
    /**
     * Both combos are filled before jbInit, so they already hold their items when placed on the
     * panel. Ap and Gt are declared below the constructor, but as instance field initializers they
     * run before its body, so both are ready here.
     */
    public ListaRetaceos(Frame parent, String title, boolean modal,Connection conn, ArrayList<beanComprasOtrosCif> columns,JTextField volverCargar,ArrayList<beanCompra> columnsProductos) {
        super(parent, title, modal);
    try{
      this.conn = conn;
      this.columns = columns;
      this.columnsProductos = columnsProductos;
      this.volverCargar = volverCargar;
      Gt.loadRecatecosCif(conn, nombreRetaceo, "-Elija-");
      loadProductos();
      jbInit();
      setResizable(false);
      Gt.centerFrame(this);
      this.setIconImage(GeneralTools.iconoWifin);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    }
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    //Component initialization
    private void jbInit() throws Exception {
    this.setSize(new Dimension(502, 216));
    this.getContentPane().setLayout( null );
    this.addWindowListener( new WindowAdapter()
                            {
                                public void windowClosing( WindowEvent e )
                                {
                                    this_windowClosing( e );
                                }
                            } );
    jPanel1.setBounds( new Rectangle( 10, 5, 480, 100 ) );
    jPanel1.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ) );
    jPanel1.setLayout( xYLayout1 );
    jLabel1.setText( "Tipo Retaceo:" );
    jLabel1.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
    nombreRetaceo.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
    jLabel2.setText( "Costo Sin IVA:" );
    jLabel2.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
    costoSinImpuestos.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
    jPanel2.setBounds( new Rectangle( 70, 110, 420, 65 ) );
    jPanel2.setLayout( xYLayout2 );
    jPanel2.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ) );
    jButton1.setText( "Agregar" );
    jButton1.setHorizontalTextPosition( SwingConstants.CENTER );
    jButton1.setMargin( new Insets( 1, 2, 1, 2 ) );
    jButton1.setVerticalTextPosition( SwingConstants.BOTTOM );
    jButton1.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
    jButton1.setBounds( new Rectangle( 10, 110, 55, 65 ) );
    jButton1.addActionListener( new ActionListener()
                                {
                                    public void actionPerformed( ActionEvent e )
                                    {
                                        jButton1_actionPerformed( e );
                                    }
                                } );
    jLabel3.setText( "Producto:" );
    jLabel3.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
    jPanel1.add( idProducto, new XYConstraints( 93, 53, 375, 20 ) );
    jPanel1.add( jLabel3, new XYConstraints( 3, 58, 85, 15 ) );
    jPanel1.add( costoSinImpuestos, new XYConstraints( 93, 28, 105, 20 ) );
    jPanel1.add( jLabel2, new XYConstraints( 3, 33, 85, 15 ) );
    jPanel1.add( nombreRetaceo, new XYConstraints( 93, 3, 220, 20 ) );
    jPanel1.add( jLabel1, new XYConstraints( 3, 8, 85, 15 ) );
    this.getContentPane().add( jPanel2, null );
    this.getContentPane().add( jPanel1, null );
    this.getContentPane().add( jButton1, null );
  }

    private void loadRetaceos()
{
  String sql = "select * from far_retaceos where activo = 'A'";
  try{
     Statement stmt = conn.createStatement();
     ResultSet rs = stmt.executeQuery(sql);
     idRetaceo.add("");
     nombreRetaceo.addItem("-- Eliga una Opcion --");
     while(rs.next()){
         idRetaceo.add(rs.getString("id_retaceo"));
         nombreRetaceo.addItem(rs.getString("nombre_retaceo"));
     }
     rs.close();
     stmt.close();
  }catch(Exception ex){
    ex.printStackTrace();
  }
}

    /**
     * Index 0 of the retaceo combo is taken as no choice. The cost is checked with thousands
     * separators removed, so "1,250.50" is tested as "1250.50".
     */
    private void jButton1_actionPerformed( ActionEvent e )
    {
        if(nombreRetaceo.getSelectedIndex()==0){
            Ap.GetMessage("Debe de seleccionar un retaceo a agregar",1,"");
            return;
        }else if(!Gt.IsCurrency(costoSinImpuestos.getText().replaceAll(",", ""))){
          Ap.GetMessage("El valor del precio no es valido",1,"");
          return;
        }
        guardar();
    }

    /**
     * The selected retaceo is read as a beansRetaceosOtrosCif, and its name, id and cost flag are
     * copied into the bean. IVA is set to Gt.IVA only when getAplicaIvaCif is true, otherwise to
     * 0. The cost is converted from the text field by stringToDouble.
     */
    private void guardar()
    {
        beanComprasOtrosCif bean = new beanComprasOtrosCif();
        bean.setNombreRetaceo(((beansRetaceosOtrosCif)nombreRetaceo.getSelectedItem()).getNombre());
        bean.setCostoSinImpuestos(GeneralTools.stringToDouble(costoSinImpuestos));
        bean.setIva(((beansRetaceosOtrosCif)nombreRetaceo.getSelectedItem()).getAplicaIvaCif()?Gt.IVA:0);
        bean.setIdRetaceo(((beansRetaceosOtrosCif)nombreRetaceo.getSelectedItem()).getId());
        bean.setAplicaCosto(((beansRetaceosOtrosCif)nombreRetaceo.getSelectedItem()).getAplicaCosto());
        // Index 0 is the blank entry from loadProductos, so the product id and name stay unset
        // when no product is chosen.
        if(idProducto.getSelectedIndex() > 0){
            bean.setIdProducto(((beansGenericoString)idProducto.getSelectedItem()).getId());
            bean.setNombreProducto(((beansGenericoString)idProducto.getSelectedItem()).getNombre());
        }
        // The item is added to the shared list before the flag is set to "Si", so the caller finds
        // the new item once the flag changes.
        columns.add(bean);
        volverCargar.setText("Si");
        // dispose does not fire windowClosing, so the "Si" just written is not overwritten with
        // "No".
        this.dispose();
  }

    /**
     * Runs when the user closes the window through its close control, and marks that nothing was
     * added.
     */
    private void this_windowClosing( WindowEvent e ){
        volverCargar.setText("No");
    }

    /**
     * A blank entry goes first so that index 0 means no product. Each product then becomes an
     * entry holding its id and description, in the same order as the list.
     */
    private void loadProductos(){
        idProducto.addItem(new beansGenericoString("",""));
        for(int i=0; i< columnsProductos.size(); i++){
            idProducto.addItem(new beansGenericoString(columnsProductos.get(i).getIdProducto(),columnsProductos.get(i).getDescripcion()));
        }
    }
}
