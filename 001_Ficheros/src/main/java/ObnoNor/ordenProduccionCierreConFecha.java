/*
 * Dialog that closes one production order with a chosen end date and an optional closing comment.
 * On construction it reads the order's number, fabrication date and pending units from
 * far_operaciones, fills the read-only fields and sets cantidad. The close button validates the
 * inputs and then, inside one transaction, runs PRODUCCION_CERRAR_ORDEN with zero factors, stores
 * the end date and writes a log entry, committing before costs are recalculated. The order id is
 * held as a String and is shared by the load query, the procedure call and the update. The cancel
 * button only disposes the dialog.
 */
package ObnoNor;

import Farmacias.FrameMain;

import Tools.GeneralTools;

import com.toedter.calendar.JDateChooser;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class ordenProduccionCierreConFecha extends JDialog {
    /**
     * Order id as received from the caller. It is concatenated into both SQL strings and passed to
     * Integer.parseInt for the procedure, so it must be plain integer text.
     */
    String idOperacion;
    /**
     * Units still pending delivery for the order, and only loadDatos sets it. It stays null when
     * no row was found or the query threw, and the close handler reports that as unloaded data.
     */
    Double cantidad;
    
    private JButton jButton1;
    private JButton jButton2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel3;
    private JTabbedPane jTabbedPane1;
    private JLabel lvlLayer;
    private JScrollPane panelComentario;
    private JPanel panelOrden;
    private JTextArea txtComentario;
    private JDateChooser txtFechaFabricacion;
    private JDateChooser txtFechaFin;
    private JTextField txtNumOrdenProduccion;

    public ordenProduccionCierreConFecha(Frame parent, boolean modal, String idOperacion) {
        super(parent, modal);
        // The components must exist before the icon is set and before loadDatos fills them.
        // idOperacion must be assigned before loadDatos because the query is built from it.
        initComponents();
        this.idOperacion = idOperacion;
        this.lvlLayer.setIcon(FrameMain.layer);
        loadDatos();
    }

    /**
     * Reads the order row and fills the form. When the order is missing, no field is filled. An
     * SQLException is only printed, which leaves the form as initComponents built it.
     */
    private void loadDatos() {
        try {
            Statement stmt = FrameMain.conn.createStatement();
            // CANTIDAD is UNIDADES_PRODUCIR minus the units received on detail rows of operations
            // in state 'A' that point back to this order through ID_OPERACION_PRODUCCION. ifnull
            // turns an empty sum into 0. For example, 100 to produce with receipts of 30 and 20
            // gives 50, and 100 with no receipts gives 100.
            String sql = "select NUM_DOCUMENTO, date_format(FECHA_OPERACION,'%d/%m/%Y') as FECHA_OPERACION,"
                       + "UNIDADES_PRODUCIR - ifnull((select sum(m.UNIDADES_RECIBIDAS) "
                         + "                                     from far_operaciones_detalle m, far_operaciones n "
                         + "                                     where m.ID_OPERACION = n.ID_OPERACION "
                         + "                                     and   n.ESTADO = 'A' "
                         + "                                     and   n.ID_OPERACION_PRODUCCION = " + this.idOperacion +"),0) as CANTIDAD"
                       + " FROM far_operaciones where ID_OPERACION=" + this.idOperacion;
            ResultSet rs = stmt.executeQuery(sql);
            if (rs.next()) {
                // The date comes back as dd/MM/yyyy text and is parsed with the same pattern, so
                // the fabrication date carries no time of day.
                this.txtFechaFabricacion.setDate(GeneralTools.convertirStringToDate(rs.getString("FECHA_OPERACION"), "dd/MM/yyyy"));
                this.txtNumOrdenProduccion.setText(rs.getString("NUM_DOCUMENTO"));
                // The end date defaults to the current moment, including its time of day.
                this.txtFechaFin.setDate(new Date());
                // getDouble returns 0 when CANTIDAD is SQL NULL, so a null result counts as
                // nothing pending.
                this.cantidad = rs.getDouble("CANTIDAD");
            }
            rs.close();
            stmt.close();
        } catch (SQLException e) {
            System.out.println(e);
        }
    }

    /**
     * Builds two tabs, order data and closing comment, above a row holding the close button, the
     * cancel button and an icon panel.
     */
    private void initComponents() {
        this.jTabbedPane1 = new JTabbedPane();
        this.panelOrden = new JPanel();
        this.txtFechaFabricacion = new JDateChooser();
        this.txtFechaFin = new JDateChooser();
        this.jLabel1 = new JLabel();
        this.jLabel2 = new JLabel();
        this.jLabel3 = new JLabel();
        this.txtNumOrdenProduccion = new JTextField();
        this.panelComentario = new JScrollPane();
        this.txtComentario = new JTextArea();
        this.jButton1 = new JButton();
        this.jButton2 = new JButton();
        this.jPanel3 = new JPanel();
        this.lvlLayer = new JLabel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Cierre de Orden de Producción");
        setResizable(false);

        this.panelOrden.setBorder(BorderFactory.createEtchedBorder());

        this.txtFechaFabricacion.setDateFormatString("dd/MM/yyyy");
        // The fabrication date and the order number are display-only, so only the end date and the
        // comment can be edited.
        this.txtFechaFabricacion.setEnabled(false);
        this.txtFechaFin.setDateFormatString("dd/MM/yyyy");

        this.jLabel1.setText("Fecha Fabricación:");

        this.jLabel2.setText("Fecha Fin:");

        this.jLabel3.setText("Orden de Producción:");

        this.txtNumOrdenProduccion.setEnabled(false);

        GroupLayout panelOrdenLayout = new GroupLayout(this.panelOrden);
        this.panelOrden.setLayout(panelOrdenLayout);
        panelOrdenLayout.setHorizontalGroup(
            panelOrdenLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
            addGroup(panelOrdenLayout.createSequentialGroup().addContainerGap().
            addGroup(panelOrdenLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
            addComponent(this.jLabel3).addComponent(this.jLabel1).addComponent(this.jLabel2)).
            addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 136, Short.MAX_VALUE).
            addGroup(panelOrdenLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
            addComponent(this.txtFechaFin, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE).
            addComponent(this.txtFechaFabricacion, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE).
            addComponent(this.txtNumOrdenProduccion, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE)).
            addGap(33, 33, 33)));

        panelOrdenLayout.setVerticalGroup(
            panelOrdenLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
            addGroup(panelOrdenLayout.createSequentialGroup().addContainerGap().
            addGroup(panelOrdenLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).
            addComponent(this.jLabel3).
            addComponent(this.txtNumOrdenProduccion, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).
            addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
            addGroup(panelOrdenLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
            addComponent(this.jLabel1).addComponent(this.txtFechaFabricacion, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).
            addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
            addGroup(panelOrdenLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
            addComponent(this.txtFechaFin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).
            addGroup(panelOrdenLayout.createSequentialGroup().addGap(6, 6, 6).
            addComponent(this.jLabel2))).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        // The comment tab's component is panelComentario, which the close handler selects when a
        // comment is required.
        this.jTabbedPane1.addTab("Orden de Producción", this.panelOrden);

        this.txtComentario.setColumns(20);
        this.txtComentario.setLineWrap(true);
        this.txtComentario.setRows(5);
        this.txtComentario.setWrapStyleWord(true);

        this.panelComentario.setViewportView(this.txtComentario);

        this.jTabbedPane1.addTab("Comentario de Cierre", this.panelComentario);

        this.jButton1.setIcon(new ImageIcon(getClass().getResource("/ObnoNor/Imagenes/gear_stop.png")));
        this.jButton1.setText("<html>Cerrar<br>Orden</html>");
        // The text sits centred under the icon.
        this.jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        // The close button is a fixed 65-pixel square, with its two-line HTML label placed under
        // the icon.
        this.jButton1.setMinimumSize(new Dimension(65, 65));
        this.jButton1.setPreferredSize(new Dimension(65, 65));
        this.jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ordenProduccionCierreConFecha.this.jButton1ActionPerformed(evt);
            }
        });

        this.jButton2.setIcon(new ImageIcon(getClass().getResource("/ObnoNor/Imagenes/delete2.png")));
        this.jButton2.setText("Cancelar");
        this.jButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        this.jButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ordenProduccionCierreConFecha.this.jButton2ActionPerformed(evt);
            }
        });

        this.jPanel3.setBorder(BorderFactory.createEtchedBorder());
        this.jPanel3.setMinimumSize(new Dimension(217, 70));
        this.jPanel3.setPreferredSize(new Dimension(217, 70));

        GroupLayout jPanel3Layout = new GroupLayout(this.jPanel3);
        this.jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING).
            addComponent(this.lvlLayer, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING).
            addComponent(this.lvlLayer));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING).
            addGroup(layout.createSequentialGroup().addContainerGap().
            addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).
            addGroup(layout.createSequentialGroup().
            addComponent(this.jButton1, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
            addComponent(this.jButton2, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
            addComponent(this.jPanel3, GroupLayout.DEFAULT_SIZE, 293, Short.MAX_VALUE)).
            addComponent(this.jTabbedPane1)).addContainerGap()));

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING).
            addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().
            addContainerGap().
            addComponent(this.jTabbedPane1).
            addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
            addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false).
            addComponent(this.jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).
            addComponent(this.jButton2, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE).
            addComponent(this.jButton1, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)).addContainerGap()));

        pack();
        // Passing null centres the dialog on the screen instead of over the parent frame.
        setLocationRelativeTo(null);
    }

    /**
     * Closes without touching the database.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * Checks run in this order: end date present, order data loaded, end date not before fabrication, comment if
     * units are pending, then confirmation. Any failure returns before anything is written.
     */
    private void jButton1ActionPerformed(ActionEvent evt)  {
        // getCalendar is null when the chooser holds no date, for example after its text has been
        // cleared.
        if (this.txtFechaFin.getCalendar() == null) {
            FrameMain.Ap.getMensajeError("Debe ingresar una fecha de finalización valida");
            return;
        }

        // Only loadDatos sets these two values, so this check catches an order that was not found
        // or a load that threw.
        if (this.txtFechaFabricacion.getDate() == null || this.cantidad == null) {
            FrameMain.Ap.getMensajeError("No se pudieron cargar los datos de la orden de producción");
            return;
        }

        // Only an end date strictly earlier than the fabrication date is rejected. The fabrication
        // date sits at midnight, so an end date on the same day passes even when it carries a
        // time.
        if (this.txtFechaFin.getDate().compareTo(this.txtFechaFabricacion.getDate())<0) {
            FrameMain.Ap.getMensajeError("La fecha de finalización no puede ser inferior a la de fabricación");
                ((JButton)this.txtFechaFin.getComponent(0)).doClick();
            return;
        }
        
        // A closing comment is required only while units remain pending. With 100 ordered and 50
        // received the balance is 50 and a comment is needed, while a balance of 0 or less makes
        // it optional.
        if (this.cantidad>0 && GeneralTools.isNullOrEmpty(this.txtComentario.getText())) {
            FrameMain.Ap.getMensajeAdvertencia("Esta orden de produccion aun tiene productos pendientes de entrega\n" + 
                                               "Si desea cerrar la orden, por favor espeficique el comentario de cierre");
            // Switches to the comment tab and focuses the text area so the user can type straight
            // away.
            this.jTabbedPane1.setSelectedComponent(this.panelComentario);
            this.txtComentario.grabFocus();
            return;
        }
        
        // Declining the confirmation returns with nothing written.
        if (!FrameMain.Ap.getMensajePregunta("¿Esta seguro de cerrar esta orden de producción?\n"
                                            + "Una vez cerrada la orden no se podra alterar")) return;

        CallableStatement cs = null;
        Statement stmt = null;
        try {
            // The procedure call, the date update and the log insert share one transaction, so a
            // failure in any of them rolls all of them back.
            GeneralTools.START_TRANSACTION();
            cs = FrameMain.conn.prepareCall("{call PRODUCCION_CERRAR_ORDEN(?,?,?)}");
            cs.setInt(1, Integer.parseInt(this.idOperacion));            
            // Both factors are passed as 0 here, whereas ordenProduccionCierreOrden passes values
            // the user types.
            cs.setDouble(2, 0);
            cs.setDouble(3, 0);
            cs.execute();
            stmt = FrameMain.conn.createStatement();
            // The end date is written as yyyy/MM/dd text, so its time part is dropped.
            stmt.executeUpdate("update far_operaciones set FECHA_CIERRE_PRODUCCION='" + 
                               GeneralTools.convertDateToString(this.txtFechaFin.getDate(), "yyyy/MM/dd") + "' where ID_OPERACION=" + this.idOperacion);
            String mensajeLog = "Cierre de orden de producción, con fecha " +
                                 GeneralTools.convertDateToString(this.txtFechaFin.getDate(),"yyyy/MM/dd") + 
                                "\n con comentario de cierre:" + this.txtComentario.getText();
            // The log entry reuses the same Statement, so it has to run before stmt is closed.
            OrdenProduccionLog.add(stmt, this.idOperacion, FrameMain.idUsuario, mensajeLog);
            stmt.close();
            
            // The commit happens before the cost recalculation, so the closing date and log entry
            // stay stored even if the recalculation throws.
            GeneralTools.COMMIT();
            dispose();
            FrameMain.Gt.recalcularCostos(FrameMain.conn, idOperacion, true, true);
        } catch (Exception e) {
            // Any exception is rolled back and shown to the user, including a
            // NumberFormatException from parsing the id.
            GeneralTools.ROLLBACK();
            FrameMain.Ap.GetMessage(e.getMessage(), 1, "");
        } finally {
            // On the success path stmt is already closed, and closing a closed JDBC Statement has
            // no effect.
            if (stmt != null)
                try {
                    stmt.close();
                } catch (Exception e) {
                    FrameMain.Ap.GetMessage(e.getMessage(), 1, "");
                }
            if (cs != null)
                try {
                    cs.close();
                } catch (Exception e) {
                    FrameMain.Ap.GetMessage(e.getMessage(), 1, "");
                }
        }
        // This runs after both the committed and the rolled-back paths, so the owner's table
        // reloads and the dialog closes in either case.
        if (this.getParent() instanceof ordenProduccionAdministrador) {
            ((ordenProduccionAdministrador)this.getParent()).LoadTable();
        }
        dispose();
    }
}
