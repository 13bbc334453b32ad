/*
 * A Swing window that creates or edits one row of far_actas_inventario, where the field id is
 * empty for a new row and holds the key of the row being edited. The constructor builds the
 * widgets, fills the sucursal combo and, in edit mode, copies the stored row into the fields
 * through LoadTable. The Guardar button runs a chain of checks and then guardar, which wraps an
 * insert or an update in a Gt transaction, closes the window and asks the parent to reload its
 * list. The Imprimir button hands the current id to the parent.
 */
package ElroVex;

import Beans.beanElroVex;
import Beans.beansSucursales;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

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

public class farElroVexNuevo extends JFrame {
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JButton jButton1 = new JButton();
    private JLabel jLabel1 = new JLabel();
    private Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/disk_blue.png"));
    private JLabel jLabel2 = new JLabel();
    private JTextField jTextField1 = new JTextField();
    private JTextField jTextField2 = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private String idUsuario = "";
    private farElroVexAdministrador parent;
    /**
     * An empty string selects insert mode in both the constructor and guardar. It is never changed
     * after construction, so every save from this window takes the same branch.
     */
    private String id = "";
    /**
     * Used by LoadTable, by the bean's insert, update and delete calls, and by Gt's date check and
     * combo loader.
     */
    private Connection conn;
    private JComboBox sucursal = new JComboBox();
    private JLabel lblidSucursal = new JLabel();
    private JTextField numActa = new JTextField();
    private JLabel lblnumActa = new JLabel();
    /**
     * Both pickers use the pattern yyyy/MM/dd, and their text is what guardar stores, so stored
     * dates keep that shape.
     */
    private JPanelDatePicker fechaActa = new JPanelDatePicker("yyyy/MM/dd");
    private JLabel lblfechaActa = new JLabel();
    private JTextField representanteLegal = new JTextField();
    private JLabel lblrepresentanteLegal = new JLabel();
    private JTextField contador = new JTextField();
    private JLabel lblcontador = new JLabel();
    private JPanelDatePicker fechaInventario = new JPanelDatePicker("yyyy/MM/dd");
    private JLabel lblfechaInventario = new JLabel();
    private JTextField idUsuarioCreacion = new JTextField();
    private JLabel lblidUsuarioCreacion = new JLabel();
    private JTextField fechaCreacion = new JTextField();
    private JLabel lblfechaCreacion = new JLabel();
    private JTextField idUsuarioMod = new JTextField();
    private JLabel lblidUsuarioMod = new JLabel();
    private JTextField fechaMod = new JTextField();
    private JLabel lblfechaMod = new JLabel();
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private JButton jButton2 = new JButton();
    /**
     * Set again on each guardar call: to the value from LoadMaxId when inserting, or to id when
     * editing.
     */
    private String key;

    /**
     * idSucursal is used only to fill the combo and is not kept. Any exception is only printed, so
     * the window can still open with the combo or fields left empty.
     */
    public farElroVexNuevo(farElroVexAdministrador parent, Connection conn, String id, String idUsuario,
                                   String idSucursal) {
        try {
            this.parent = parent;
            this.conn = conn;
            this.idUsuario = idUsuario;
            this.id = id;
            jbInit();
            setResizable(false);
            // This must run before LoadTable, because a non-editable JComboBox only selects an
            // item already in its model. The "-- Elija --" entry is the item that the Guardar
            // checks treat as index 0.
            Gt.loadBodegasPorSucursal(conn, idSucursal, sucursal, "-- Elija --", false);
            if (!id.equals("")) {
                LoadTable();
            }
            Gt.centerFrame(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The content pane uses absolute bounds, and the fields inside jPanel1 use XYLayout. For
     * example, the panel spans x 5 to 455, and the bottom row of Guardar (x 5, width 65), Imprimir
     * (x 75, width 70) and jLabel1 (x 150, width 305) also ends at x 455.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(471, 379));
        this.setTitle("Nuevo Registro");
        jPanel1.setBounds(new Rectangle(5, 5, 450, 265));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jButton1.setText("Guardar");
        jButton1.setBounds(new Rectangle(5, 275, 65, 70));
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setIcon(imprimir);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel1.setBounds(new Rectangle(150, 275, 305, 70));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        lblidSucursal.setText("Sucursal:");
        lblidSucursal.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        sucursal.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        sucursal.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.add(sucursal, new XYConstraints(133, 8, 290, 20));
        jPanel1.add(lblidSucursal, new XYConstraints(8, 13, 80, 15));
        jPanel1.add(numActa, new XYConstraints(133, 33, 125, 20));
        jPanel1.add(lblnumActa, new XYConstraints(8, 38, 80, 15));
        jPanel1.add(fechaActa, new XYConstraints(133, 58, 125, 20));
        jPanel1.add(lblfechaActa, new XYConstraints(8, 63, 80, 15));
        lblnumActa.setText("No. Acta:");
        lblnumActa.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        numActa.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        lblfechaActa.setText("Fecha Acta:");
        lblfechaActa.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fechaActa.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fechaActa.setLabelPreferedSize(new Dimension(0, 0));
        fechaActa.setToolTipText("Formato (yyyy/mm/dd)");
        fechaActa.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        fechaActa.setTextFieldEditable(false);
        jPanel1.add(representanteLegal, new XYConstraints(133, 83, 290, 20));
        jPanel1.add(lblrepresentanteLegal, new XYConstraints(8, 88, 125, 15));
        lblrepresentanteLegal.setText("Representante Legal:");
        lblrepresentanteLegal.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        representanteLegal.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.add(contador, new XYConstraints(133, 108, 290, 20));
        jPanel1.add(lblcontador, new XYConstraints(8, 113, 80, 15));
        lblcontador.setText("Contador:");
        lblcontador.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        contador.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.add(fechaInventario, new XYConstraints(133, 133, 125, 20));
        jPanel1.add(lblfechaInventario, new XYConstraints(8, 138, 115, 15));
        lblfechaInventario.setText("Fecha Inventario:");
        lblfechaInventario.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fechaInventario.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fechaInventario.setLabelPreferedSize(new Dimension(0, 0));
        fechaInventario.setToolTipText("Formato (yyyy/mm/dd)");
        fechaInventario.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        fechaInventario.setTextFieldEditable(false);
        jPanel1.add(idUsuarioCreacion, new XYConstraints(133, 158, 125, 20));
        jPanel1.add(lblidUsuarioCreacion, new XYConstraints(8, 163, 120, 15));
        lblidUsuarioCreacion.setText("Usuario Crea.:");
        lblidUsuarioCreacion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idUsuarioCreacion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // The audit fields (creation and modification user and date) are read-only. Only LoadTable
        // fills them, and guardar never reads them.
        idUsuarioCreacion.setEditable(false);
        jPanel1.add(fechaCreacion, new XYConstraints(133, 183, 150, 20));
        jPanel1.add(lblfechaCreacion, new XYConstraints(8, 188, 80, 15));
        lblfechaCreacion.setText("Fecha Crea.:");
        lblfechaCreacion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fechaCreacion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fechaCreacion.setEditable(false);
        jPanel1.add(idUsuarioMod, new XYConstraints(133, 208, 125, 20));
        jPanel1.add(lblidUsuarioMod, new XYConstraints(8, 213, 80, 15));
        lblidUsuarioMod.setText("Usuario Mod.:");
        lblidUsuarioMod.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idUsuarioMod.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idUsuarioMod.setEditable(false);
        jPanel1.add(fechaMod, new XYConstraints(133, 233, 150, 20));
        jPanel1.add(lblfechaMod, new XYConstraints(8, 238, 80, 15));
        lblfechaMod.setText("Fecha Mod.:");
        lblfechaMod.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.setText("Imprimir");
        jButton2.setBounds(new Rectangle(75, 275, 70, 70));
        jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.setMargin(new Insets(1, 2, 1, 2));
        // Each button forwards to a private handler, so the logic stays out of the anonymous
        // listeners.
        jButton2.addActionListener(new java.awt.event.ActionListener() {
                                       public void actionPerformed(ActionEvent e) {
                                           jButton2_actionPerformed(e);
                                       }
                                   });
        fechaMod.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fechaMod.setEditable(false);
        this.getContentPane().add(jButton2, null);
        this.getContentPane().add(jLabel1, null);
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jPanel1, null);
        jButton1.addActionListener(new java.awt.event.ActionListener() {
                                       public void actionPerformed(ActionEvent e) {
                                           jButton1_actionPerformed(e);
                                       }
                                   });
    }

    /**
     * Looks up the row by its key with a bound parameter. If no row matches, the fields keep their
     * current contents. If several rows matched, the values from the last row would be the ones
     * shown. Errors go to a message box instead of being thrown.
     */
    public void LoadTable() {
        try {
            String sql =
                "select A.ID_ACTA_INVENTARIO,A.ID_SUCURSAL,A.NUM_ACTA,A.FECHA_ACTA,A.REPRESENTANTE_LEGAL,A.CONTADOR,A.FECHA_INVENTARIO,A.ID_USUARIO_CREACION,A.FECHA_CREACION,A.ID_USUARIO_MOD,A.FECHA_MOD from far_actas_inventario A where       A.ID_ACTA_INVENTARIO = ? ";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, id);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                // Builds a beansSucursales that carries only the id. Whether the combo selects it
                // depends on how that bean defines equality with the loaded items. If nothing
                // matches, the selection stays as it was.
                sucursal.setSelectedItem(new beansSucursales(rs.getString("ID_SUCURSAL"), "", ""));
                numActa.setText(rs.getString("NUM_ACTA"));
                fechaActa.setText(rs.getString("FECHA_ACTA"));
                representanteLegal.setText(rs.getString("REPRESENTANTE_LEGAL"));
                contador.setText(rs.getString("CONTADOR"));
                fechaInventario.setText(rs.getString("FECHA_INVENTARIO"));
                idUsuarioCreacion.setText(rs.getString("ID_USUARIO_CREACION"));
                fechaCreacion.setText(rs.getString("FECHA_CREACION"));
                idUsuarioMod.setText(rs.getString("ID_USUARIO_MOD"));
                fechaMod.setText(rs.getString("FECHA_MOD"));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * The checks run in order and stop at the first failure, so the user sees one message at a
     * time. numActa is not checked here, so an empty or non-numeric value reaches Integer.parseInt
     * in guardar and is caught there.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        // Index 0 is the placeholder entry, so choosing it counts as no selection. The popup is
        // opened so the user can pick a branch straight away.
        if (sucursal.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe seleccionar el valor de Sucursal.", 1, "");
            sucursal.showPopup();
            return;
        }
        if (fechaActa.getText().trim().length() == 0) {
            Ap.GetMessage("El valor para Fecha Acta no puede ser vacio.", 1, "");
            return;
        }
        if (representanteLegal.getText().trim().length() == 0) {
            Ap.GetMessage("El valor para Representante Legal no puede ser vacio.", 1, "");
            return;
        }
        if (contador.getText().trim().length() == 0) {
            Ap.GetMessage("El valor para Contador no puede ser vacio.", 1, "");
            return;
        }
        if (fechaInventario.getText().trim().length() == 0) {
            Ap.GetMessage("El valor para Fecha Inventario no puede ser vacio.", 1, "");
            return;
        }

        // A save is allowed only when Gt reports the inventory date as blocked. A date that is not
        // blocked stops the save with a message that points to the Bloqueo de Fechas option.
        if (!(Gt.esFechaBloqueada(conn, fechaInventario.getText(), false))) {
            Ap.GetMessage("El fecha de inventario no esta bloqueda. Debe de bloquearla en la opcion de Bloqueo de Fechas",
                          1, "");
            return;
        }

        guardar();
    }

    /**
     * Every step between START_TRANSACTION and COMMIT belongs to one unit of work. Any exception,
     * such as a NumberFormatException when numActa is "12a" or a database error, leads to ROLLBACK
     * and a message box, and the window stays open for another try.
     */
    public void guardar() {
        try {
            Gt.START_TRANSACTION();
            beanElroVex bean = new beanElroVex();
            key = "";
            if (id.equals("")) {
                // The new key comes back as a string and must parse as an int on the next line,
                // otherwise the save is rolled back.
                key = bean.LoadMaxId(conn);
            } else {
                key = id;
            }
            bean.setIdActaInventario(Integer.parseInt(key));
            // This assumes the selected item is a beansSucursales whose id is numeric. The
            // placeholder can't reach this line because the index 0 check runs first.
            bean.setIdSucursal(Integer.parseInt(((beansSucursales)sucursal.getSelectedItem()).getId()));
            bean.setNumActa(Integer.parseInt(numActa.getText()));
            bean.setFechaActa(fechaActa.getText());
            bean.setRepresentanteLegal(representanteLegal.getText());
            bean.setContador(contador.getText());
            bean.setFechaInventario(fechaInventario.getText());
            if (id.equals(""))
                bean.insert(conn, idUsuario);
            else {
                bean.update(conn, idUsuario);
                // Editing removes every child row that belongs to this acta after the header is
                // updated. The children are not rebuilt in this class.
                bean.deleteAllChilds(conn, key);
            }
            // The commit comes before dispose and the parent reload, so the parent's LoadTable
            // sees the saved row. On failure the window stays open and the parent is not
            // refreshed.
            Gt.COMMIT();
            dispose();
            parent.LoadTable();
        } catch (Exception e) {
            Gt.ROLLBACK();
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Prints the acta this form edits; a new one has no id until guardar, which closes the form.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        parent.imprimir(id);
    }

}
