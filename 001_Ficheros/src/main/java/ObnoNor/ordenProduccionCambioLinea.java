/*
 * Moves a production operation to another production line from a small fixed-size window. The
 * constructor stores the connection and operation id, builds the widgets, fills the line combo
 * through Gt.loadIdLineaProduccion with a "-- Elija --" entry, and then calls LoadDatosGeneral to
 * try to preselect the operation's current line. The combo has to be filled before that call, or
 * there is nothing for the preselection to match. Pressing the button runs guardar, which calls
 * the stored procedure PRODUCCION_CAMBIO_LINEA inside a transaction driven by the static
 * GeneralTools methods, and closes the window once the change is committed.
 */
package ObnoNor;

import Beans.beansGenericoString;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ordenProduccionCambioLinea extends JFrame {
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel3 = new JLabel();
    private JButton jButton1 = new JButton();
    private Connection conn;
    private String idOperacion;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private JComboBox idLineaProduccion = new JComboBox();

    /**
     * Any exception during setup is only printed, so the frame can still be shown with an empty
     * combo or no preselection.
     */
    public ordenProduccionCambioLinea(Connection conn, String idOperacion) {
        try {
            this.conn = conn;
            this.idOperacion = idOperacion;
            jbInit();
            this.setResizable(false);
            Gt.loadIdLineaProduccion(conn, idLineaProduccion, "-- Elija --");
            setIconImage(GeneralTools.iconoWifin);
            LoadDatosGeneral();
            Gt.centerFrame(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // The content pane has a null layout, so the button and panel are placed only by their
        // setBounds rectangles; inside the panel, positions come from XYConstraints.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(354, 163));
        this.setTitle("Cierre de Orden de Produccion");
        jPanel1.setBounds(new Rectangle(10, 10, 335, 70));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jLabel3.setText("Factor Horas Hombre:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setText("Cambiar Linea");
        jButton1.setBounds(new Rectangle(10, 90, 335, 35));
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton1_actionPerformed(e);
                    }
                });
        jPanel1.add(jLabel3, new XYConstraints(3, 13, 135, 15));
        jPanel1.add(idLineaProduccion, new XYConstraints(138, 13, 185, 20));
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jPanel1, null);
    }


    public void jButton1_actionPerformed(ActionEvent e) {
        guardar();
    }
    
    public void setFactorHorasHombre(String val) {
    }

    public void setFactorHorasMaquina(String val) {
    }

    /**
     * The transaction is started before the call, so everything the procedure changes is committed
     * or rolled back together. dispose runs only after COMMIT, so on failure the window stays open
     * and the error is shown through Ap.GetMessage. The finally block closes the statement on both
     * paths.
     */
    public void guardar(){
        CallableStatement cs = null;
        try{
            GeneralTools.START_TRANSACTION();
            cs = conn.prepareCall("{call PRODUCCION_CAMBIO_LINEA(?,?)}");
            cs.setString(1,idOperacion);
            // The selected item is cast to beansGenericoString, and its getId value is the line
            // key passed as the procedure's second parameter.
            cs.setString(2,((beansGenericoString) idLineaProduccion.getSelectedItem()).getId());
            cs.execute();
            GeneralTools.COMMIT();
            dispose();
        }catch(Exception e){
            GeneralTools.ROLLBACK();
            Ap.GetMessage(e.getMessage(), 1, "");
        }finally{
            if(cs!=null){
                try{
                    cs.close();
                }catch(Exception e2){
                    Ap.GetMessage(e2.getMessage(), 1, "");
                }
            }
        }
    }

    /**
     * Only ID_LINEA_PRODUCCION is read from this query. The inner join with far_productos means
     * that an operation whose product has no row there returns nothing, and the combo keeps its
     * current selection.
     */
    private void LoadDatosGeneral() {
        try {
            String sql =
                "select a.id_operacion,a.fecha_operacion,a.num_documento,a.id_sucursal_recibe, a.iva, a.comentarios," +
                "        a.id_producto_producir, a.FECHA_ENTREGA, a.unidades_producir, b.nombre_producto, a.lote, a.fecha_vence," +
                "        a.ID_LINEA_PRODUCCION,ID_DESTINO_PRODUCCION,FECHA_INICIO_PRODUCCION,FECHA_FIN_PRODUCCION, " +
                " ifnull(a.DETALLE_DESTINO_PRODUCCION,'') as DETALLE_DESTINO,a.NOMBRE_COMERCIAL from far_operaciones a, far_productos b " +
                "where a.id_producto_producir = b.id_producto and " +
                "  a.id_operacion= ?";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, idOperacion);
            System.out.println(sql);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                // A new bean carrying only the line id is offered to the combo. JComboBox changes
                // the selection only when one of the loaded items equals this bean.
                idLineaProduccion.setSelectedItem(new beansGenericoString(rs.getString("ID_LINEA_PRODUCCION"), ""));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }    
}
