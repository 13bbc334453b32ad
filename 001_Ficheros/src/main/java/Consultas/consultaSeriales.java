/*
 * Looks up a serial number and shows where it was bought and where it was sold. The user types the
 * serial and then presses Enter or the search button. Both routes reach btnBuscar_actionPerformed,
 * which asks GT.loadSerieDatos for that serial's data over the connection given at construction.
 * It then copies the returned bean into the read-only purchase tab (product, invoice, date,
 * supplier) and the sale tab (document, client, date). A serial counts as not found only when both
 * client and supplier come back blank.
 */
package Consultas;

import Beans.beansSerieDatos;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.sql.Connection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class consultaSeriales extends JFrame {
    private JLabel lblSerial = new JLabel();
    private JTextArea txtSerial = new JTextArea();
    private JButton btnBuscar = new JButton();
    private JTabbedPane jtpCompas = new JTabbedPane();
    private JPanel jpCompras = new JPanel();
    private JLabel lblProducto = new JLabel();
    private JTextField txtProducto = new JTextField();
    private JLabel lblNumFactura = new JLabel();
    private JTextField txtNumDocCompra = new JTextField();
    private JTextField txtProveedor = new JTextField();
    private JLabel lblProveedor = new JLabel();
    private JTabbedPane jtpVentas = new JTabbedPane();
    private JPanel jpVentas = new JPanel();
    private JLabel lblCliente = new JLabel();
    private JTextField txtCliente = new JTextField();
    private JLabel lblNumDocumento = new JLabel();
    private JTextField txtNumDocVenta = new JTextField();
    private JLabel lblProveedor1 = new JLabel();
    private JTextField txtFechaCompra = new JTextField();
    private JLabel lblNumDocumento1 = new JLabel();
    private JTextField txtFechaVenta = new JTextField();
    /**
     * Supplies loadSerieDatos, which is the only data access this frame performs.
     */
    GeneralTools GT = new GeneralTools();    
    private ApplicationMessages Ap = new ApplicationMessages();
    /**
     * Replaced on every lookup that passes the empty-serial check, whether or not the serial is
     * found; the initial instance is never displayed.
     */
    beansSerieDatos bsd = new beansSerieDatos();
    /**
     * Set once in the constructor and only read afterwards; this frame never closes it.
     */
    Connection conn;
    
    /**
     * The connection is stored before jbInit runs. Any exception while building the form is
     * printed and swallowed, so the constructor always returns a frame, even one whose building
     * stopped partway.
     */
    public consultaSeriales(Connection conn) {
        try {
            this.conn = conn;
            jbInit();
            // These result boxes are also made read-only inside jbInit, so users can only view
            // lookup results, never type into them.
            txtProducto.setEditable(false);
            txtNumDocCompra.setEditable(false);
            txtFechaCompra.setEditable(false);
            txtProveedor.setEditable(false);
            txtNumDocVenta.setEditable(false);
            txtCliente.setEditable(false);
            txtFechaVenta.setEditable(false);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // With a null layout, every component is placed by the absolute pixel bounds set below,
        // inside a 500 by 359 frame.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(500, 359));
        lblSerial.setText("Serial :");
        lblSerial.setBounds(new Rectangle(15, 10, 65, 15));
        lblSerial.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // txtSerial is a text area rather than a text field, so it has no action event for Enter;
        // the key listener at the end of this method handles Enter instead.
        txtSerial.setBounds(new Rectangle(65, 5, 275, 20));
        txtSerial.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        btnBuscar.setText("Buscar");
        btnBuscar.setBounds(new Rectangle(345, 5, 90, 20));
        btnBuscar.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnBuscar.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        btnBuscar_actionPerformed(e);
                    }
                });
        jtpCompas.setBounds(new Rectangle(10, 45, 435, 150));
        jtpCompas.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jpCompras.setLayout(null);
        lblProducto.setText("Producto:");
        lblProducto.setBounds(new Rectangle(10, 15, 75, 15));
        lblProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
        txtProducto.setBounds(new Rectangle(135, 10, 265, 20));
        txtProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
        txtProducto.setEditable(false);
        lblNumFactura.setText("Numero de Factura:");
        lblNumFactura.setBounds(new Rectangle(10, 40, 135, 15));
        lblNumFactura.setFont(new Font("Tahoma", Font.PLAIN, 13));
        txtNumDocCompra.setBounds(new Rectangle(135, 35, 265, 20));
        txtNumDocCompra.setFont(new Font("Tahoma", Font.PLAIN, 13));
        txtNumDocCompra.setEditable(false);
        txtProveedor.setBounds(new Rectangle(135, 60, 265, 20));
        txtProveedor.setFont(new Font("Tahoma", Font.PLAIN, 13));
        txtProveedor.setEditable(false);
        lblProveedor.setText("Proveedo:");
        lblProveedor.setBounds(new Rectangle(10, 65, 80, 15));
        lblProveedor.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jtpVentas.setBounds(new Rectangle(10, 200, 435, 120));
        jtpVentas.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jpVentas.setLayout(null);
        lblCliente.setText("Cliente :");
        lblCliente.setBounds(new Rectangle(10, 15, 65, 15));
        lblCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
        txtCliente.setBounds(new Rectangle(140, 10, 260, 20));
        txtCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
        txtCliente.setEditable(false);
        lblNumDocumento.setText("Documento :");
        lblNumDocumento.setBounds(new Rectangle(10, 35, 85, 20));
        lblNumDocumento.setFont(new Font("Tahoma", Font.PLAIN, 13));
        txtNumDocVenta.setBounds(new Rectangle(140, 35, 260, 20));
        txtNumDocVenta.setFont(new Font("Tahoma", Font.PLAIN, 13));
        txtNumDocVenta.setEditable(false);
        lblProveedor1.setText("Fecha Compra:");
        lblProveedor1.setBounds(new Rectangle(10, 90, 95, 15));
        lblProveedor1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        txtFechaCompra.setBounds(new Rectangle(135, 85, 265, 20));
        txtFechaCompra.setFont(new Font("Tahoma", Font.PLAIN, 13));
        txtFechaCompra.setEditable(false);
        lblNumDocumento1.setText("Fecha Venta :");
        lblNumDocumento1.setBounds(new Rectangle(10, 65, 85, 20));
        lblNumDocumento1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        txtFechaVenta.setBounds(new Rectangle(140, 60, 260, 20));
        txtFechaVenta.setFont(new Font("Tahoma", Font.PLAIN, 13));
        txtFechaVenta.setEditable(false);
        jpCompras.add(lblProveedor1, null);
        jpCompras.add(lblProveedor, null);
        jpCompras.add(txtProveedor, null);
        jpCompras.add(txtNumDocCompra, null);
        jpCompras.add(lblNumFactura, null);
        jpCompras.add(txtProducto, null);
        jpCompras.add(lblProducto, null);
        jpCompras.add(txtFechaCompra, null);
        jpVentas.add(txtFechaVenta, null);
        jpVentas.add(lblNumDocumento1, null);
        jpVentas.add(txtNumDocVenta, null);
        jpVentas.add(lblNumDocumento, null);
        jpVentas.add(lblCliente, null);
        jpVentas.add(txtCliente, null);
        // Each panel sits in its own single-tab pane: purchase data on top, sale data below it.
        jtpCompas.addTab("Compra", jpCompras);
        jtpVentas.addTab("Venta", jpVentas);
        getContentPane().add(jtpVentas, null);
        getContentPane().add(jtpCompas, null);
        getContentPane().add(btnBuscar, null);
        getContentPane().add(txtSerial, null);
        getContentPane().add(lblSerial, null);
        txtSerial.addKeyListener(new KeyListener()
        {
            public void keyPressed(KeyEvent keyEvent)
            {
            }
            // Acting on key release lets the text area handle the key first. doClick then runs the
            // same handler as the button, so both paths share one validation.
            public void keyReleased(KeyEvent e)
            {
                
                if(e.getKeyCode()== e.VK_ENTER)
                {
                    btnBuscar.doClick();
                }
            }
            public void keyTyped(KeyEvent e)
            {
            }
        });
    }

    /**
     * Validates the input, runs the lookup and fills both tabs. On either failure it shows a
     * message, returns focus to the serial box and leaves the previous result on screen, because
     * nothing is cleared.
     */
    private void btnBuscar_actionPerformed(ActionEvent e) {
        // trim drops surrounding whitespace, including a line break that Enter may have left at
        // the end of the text area, so a serial made only of spaces is rejected here.
        if(txtSerial.getText().trim().equals(""))
        {
            Ap.GetMessage("Debe digitar un numero de serie.",1, "");
            txtSerial.grabFocus();
            return;
        }
        bsd = GT.loadSerieDatos(conn, txtSerial.getText().trim());
        
        // Example: a serial with a blank client but a non-blank supplier passes this check, and
        // its sale tab shows a blank client box. Only when both are blank is the serial reported
        // as not found.
        if(bsd.getCliente().trim().equals("") && bsd.getProveedor().trim().equals(""))
        {
            Ap.GetMessage("El numero de Serie no fue encontrado",1,"");
            txtSerial.grabFocus();            
            return;
        }
        // All seven boxes are overwritten on every hit, so no value from an earlier serial
        // remains.
        txtProducto.setText(bsd.getProducto());
        txtNumDocCompra.setText(bsd.getFacturaCompra());
        txtFechaCompra.setText(bsd.getFechaCompra());
        txtProveedor.setText(bsd.getProveedor());
        txtNumDocVenta.setText(bsd.getFacturaVenta());
        txtCliente.setText(bsd.getCliente());
        txtFechaVenta.setText(bsd.getFechaVenta());
    }
}
