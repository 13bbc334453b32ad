package Ficheros;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Esta clase permite ingresar la cantidad de etiquetas de codigo de barra a imprimir para el producto recibido por parametro
 */
public class CatalogoProductosImprimirEtiquetasv1 
extends JDialog 
{
    private JPanel jPanel1 = new JPanel();
    private JLabel jLabel1 = new JLabel();
    private XYLayout xYLayout1 = new XYLayout();
    private JTextField cantidad = new JTextField(); // para ingresar la cantidad de etiquetas a imprimir
    private JButton jButton1 = new JButton(); // boton encargado de enviar los datos para iniciar la impresión de etiquetas
    private String idProducto;
    private Connection conn;
    /**********************************
     *      OBJETOS GLOBALES 
     **********************************/
    private GeneralTools Gt               = new GeneralTools();
    private ApplicationMessages Ap        = new ApplicationMessages();
    /**
     * constructor de la clase que recibe como parametros el parent, el titulo del parent, si esta modal o no, una conexion, y el id del producto
     * @param parent
     * @param title
     * @param modal
     * @param conn
     * @param idProducto
     */
    public CatalogoProductosImprimirEtiquetasv1(Frame parent, String title, boolean modal, Connection conn,String idProducto) 
    {
        super(parent, title, modal); // super constructor del JDialog
        try 
        {
            this.conn = conn; // inicializo la conexion
            this.idProducto = idProducto; // guardo el id del producto
            jbInit(); // inicializo los objetos
            Gt.centerFrame(this); // centro el dialogo
        } catch (Exception e) 
        {
            e.printStackTrace();
        }
    }

    /**
     * metodo para inicializar los controles del panel
     * @throws Exception
     */
    private void jbInit() throws Exception 
    {
        getContentPane().setLayout(null);// seteo el layout nulo
        setSize(new Dimension(242, 121)); // seteo el tamano del dialog
        setTitle("Impresion de Etiquetas"); // seteo el titulo
        jPanel1.setLayout(xYLayout1); // seteo el xyLayout
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED)); // seteo el borde
        jPanel1.add(cantidad, new XYConstraints(138, 8, 65, 20)); // adiciono el campo de cantidad de etiquetas
        jPanel1.add(jLabel1, new XYConstraints(8, 13, 145, 15)); // Adiciono la etiqueta
        jLabel1.setText("Cantidad de Etiquetas:"); // seteo la etiqueta
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 12)); // seteo la fuente de la etiqueta
        jPanel1.setBounds(new Rectangle(10, 5, 220, 40)); // seteo el tamano del panel
        getContentPane().add(jButton1, null); // adiciono el boton al panel del dialog
        getContentPane().add(jPanel1, null); // adiciono el panel
        cantidad.setFont(new Font("Tahoma", Font.PLAIN, 12));  // seteo la fuente del jtextfield
        jButton1.setText("Imprimir"); // seteo el label del boton
        jButton1.setBounds(new Rectangle(10, 50, 220, 25)); // seteo el tamano del boton
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 12)); // seteo la fuente
        
        // seteo el listener del boton para impresion
        jButton1.addActionListener(new ActionListener() 
                                           {
                                               public void actionPerformed(ActionEvent e) 
                                               {
                                                   jButton1_actionPerformed(e);
                                               }
                                           }
                                  );
    }

    /**
     * metodo que obtiene la cantidad ingresada en el jtextfield e imprime esa cantidad de etiquetas del producto
     * @param e
     */
    private void jButton1_actionPerformed(ActionEvent e) 
    {
       Map map = new HashMap(); // instancio el hashmap para que ingrese el id del producto
       map.put("idProducto",idProducto); // ingreso el id del producto
       ReportManager rp = new ReportManager(); // instancio la clase que imprime las etiquetas
       int total;
       try
       {
           total = Integer.parseInt(cantidad.getText());
       } catch (NumberFormatException ex)
       {
           Ap.GetMessage("Ingrese una cantidad numerica valida", 2, "Impresion de Etiquetas");
           return;
       }
       for(int i = 0;i < total;i++)
       {
       rp.imprimirEtiquetasCodigoBarra("codigosBarraNuevo",map,conn); // imprimo las etiquetas respectivamente
       }
    }
}
