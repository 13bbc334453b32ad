/*
 * Modal picker that adds one extra cost line ("otros CIF") to a list the caller owns. The combo is
 * filled from the database through the given connection. The user picks an entry and types a cost,
 * and Agregar checks both before building a beanComprasOtrosCif from the selected
 * beansRetaceosOtrosCif. The new bean is appended to the caller's list and the caller's
 * volverCargar field is set to "Si". Closing the window instead sets it to "No", so after the
 * dialog returns the caller can read that field to decide whether to reload.
 */
package Listas;

import Beans.beanComprasOtrosCif;
import Beans.beansRetaceosOtrosCif;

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
import java.util.ArrayList;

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

public class ListaOtrosCif extends JDialog {
    
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JComboBox nombreRetaceo = new JComboBox();
    private JLabel jLabel2 = new JLabel();
    private JTextField costoSinImpuestos = new JTextField();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JButton jButton1 = new JButton();
    /**
     * columns and volverCargar start as fresh objects, but the constructor replaces them with the
     * caller's own list and text field; results reach the caller only by writing into those shared
     * objects.
     */
    private ArrayList<beanComprasOtrosCif> columns = new ArrayList<>();
    private JTextField volverCargar = new JTextField();
    private Connection conn = null; 
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    
    public ListaOtrosCif(Frame parent, String title, boolean modal, Connection conn,
                         ArrayList<beanComprasOtrosCif> columns,
                         JTextField volverCargar) {
        // Any exception while loading the combo or building the layout is only printed, so the
        // dialog is still created, possibly with an empty combo. The combo is filled before
        // jbInit, with "- Elija -" passed as its placeholder text.
        super(parent, title, modal);
        try {  
            this.conn = conn;
            this.columns = columns;
            this.volverCargar = volverCargar;
            Gt.loadRecatecosCif(conn, nombreRetaceo, "- Elija -");
            jbInit();
            setResizable(false);
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
        } catch (Exception ex) {
            ex.printStackTrace();
        } 
    }

    /**
     * Fixed 355x168 window with a null layout: the two etched panels are placed by pixel bounds,
     * and XYLayout positions the controls inside each panel.
     */
    private void jbInit() throws Exception {
        this.setSize(new Dimension(355, 168));
        this.getContentPane().setLayout( null );
        // windowClosing fires only when the user asks to close the window, not on the dispose() in
        // guardar, so the "Si" written there is not overwritten with "No".
        this.addWindowListener(new java.awt.event.WindowAdapter() {
     		public void windowClosing(WindowEvent e) {
     			this_windowClosing(e);
     		}
     	});
        jPanel1.setBounds(new Rectangle(10, 5, 330, 60));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jLabel1.setText("Tipo Retaceo:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreRetaceo.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setText("Costo Sin IVA:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        costoSinImpuestos.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel2.setBounds(new Rectangle(10, 70, 330, 65));
        jPanel2.setLayout(xYLayout2);
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jButton1.setText("Agregar");
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setMargin(new Insets(1, 2, 1, 2));
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.addActionListener(new ActionListener()  {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jPanel1.add(costoSinImpuestos, new XYConstraints(95, 30, 105, 20));
        jPanel1.add(jLabel2, new XYConstraints(5, 35, 85, 15));
        jPanel1.add(nombreRetaceo, new XYConstraints(95, 5, 220, 20));
        jPanel1.add(jLabel1, new XYConstraints(5, 10, 85, 15));
        jPanel2.add(jButton1, new XYConstraints(5, 5, 55, 50));
        this.getContentPane().add(jPanel2, null);
        this.getContentPane().add(jPanel1, null);
    }

    /**
     * Checks run in order, and the first failure shows a message and leaves the dialog open; index
     * 0 is the placeholder entry, so a real choice is required.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if(nombreRetaceo.getSelectedIndex()==0) {
           Ap.GetMessage("Debe de seleccionar un retaceo a agregar", 1, "");
           return;
        }
        // Thousands separators are removed before the currency check, so "1,250.50" is tested as
        // "1250.50".
        if(!Gt.IsCurrency(costoSinImpuestos.getText().replaceAll(",", ""))) {
            Ap.GetMessage("El valor del precio no es valido", 1, "");
            return;
        }
        guardar();
    }
    
    /**
     * Every field except the cost comes from the selected combo item; the IVA is Gt.IVA when that
     * item's getAplicaIvaCif() is true and 0.00 otherwise.
     */
    private void guardar() { 
        beanComprasOtrosCif bean = new beanComprasOtrosCif();
        bean.setNombreRetaceo(((beansRetaceosOtrosCif)nombreRetaceo.getSelectedItem()).getNombre());
        bean.setCostoSinImpuestos(GeneralTools.stringToDouble(costoSinImpuestos));
        bean.setIva(((beansRetaceosOtrosCif)nombreRetaceo.getSelectedItem()).getAplicaIvaCif()?Gt.IVA:0.00);
        bean.setIdRetaceo(((beansRetaceosOtrosCif)nombreRetaceo.getSelectedItem()).getId());
        bean.setAplicaCosto(((beansRetaceosOtrosCif)nombreRetaceo.getSelectedItem()).getAplicaCosto());
        // The list is the caller's own instance, so the caller sees the added line once the dialog
        // closes.
        columns.add(bean);
        // The flag is set before dispose() so it is already "Si" when the modal call returns to
        // the caller.
        volverCargar.setText("Si");
        dispose();
    }

    private void this_windowClosing(WindowEvent e) {
        volverCargar.setText("No");
    }
}
