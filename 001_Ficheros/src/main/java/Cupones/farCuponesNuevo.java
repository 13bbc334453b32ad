/*
 * Edits one coupon and its four child lists (family, payment-method and brand restrictions, and
 * branches) in a single Swing window. The constructor builds the form and fills the type and
 * status combos. When id is not empty, it also reads the coupon row and each child list through
 * the shared connection; an empty id starts a blank form for a new coupon. The child lists live
 * only in memory while the window is open: Agregar opens a dialog for the current tab, Borrar
 * removes the selected row, and each fireTable method rebinds a JTable to its list-backed model.
 * Guardar validates the inputs, then guardar() writes the coupon and rewrites all child rows in
 * one transaction before closing and asking the parent to reload.
 */
package Cupones;

import Beans.beanFarCupones;
import Beans.beanFarCuponesRestricFamilias;
import Beans.beanFarCuponesRestricFormasPago;
import Beans.beanFarCuponesRestricMarcas;
import Beans.beanFarCuponesSucursales;
import Beans.beansGenericoString;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import com.toedter.calendar.JDateChooser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Holds the state for one coupon: id is empty for a new coupon and is the database key otherwise,
 * and the four public ArrayLists hold the child rows that guardar() writes back.
 */
public class farCuponesNuevo extends JFrame{

    private static final long serialVersionUID = 6299963359436387827L;

    /**
     * parent must be non-null because guardar() calls parent.LoadTable() after a commit, and id
     * must be non-null because it is compared with "". Field initializers (icons, lists, table
     * models) run before this body, so initComponents can already use the button icons.
     */
    public farCuponesNuevo(farCuponesAdministrador parent,Connection conn,String id,String idUsuario){
        this.parent = parent;
        this.conn = conn;
        this.idUsuario = idUsuario;
        this.id=id;
        // All widget fields are null until this runs, so it must come before the combo setup and
        // the loaders below.
        initComponents();

        // The first entry has an empty id and is the placeholder at index 0 that
        // btnGuardarActionPerformed rejects; guardar() stores the id of the selected item, e.g.
        // "VAL" for Valor.
        tipoCupon.addItem(new beansGenericoString("",     "- Elija -"));
        tipoCupon.addItem(new beansGenericoString("VAL", "Valor"));
        tipoCupon.addItem(new beansGenericoString("POR","Porcentaje"));

        // initComponents gave activo a Si/No model, which is replaced here so that the first
        // letter of each real choice is the stored code. "Activo" is saved as "A" and "Inactivo"
        // as "I". LoadTable maps "A" back to index 1 and any other code to index 2.
        activo.removeAllItems();
        activo.addItem("-Elija-");
        activo.addItem("Activo");
        activo.addItem("Inactivo");

        // Only an existing coupon is read. Each child loader clears its list before filling it, so
        // calling it again reloads the list rather than appending to it.
        if(!id.equals("")){
        LoadTable();
        LoadTableFarCuponesRestricFamilias();
        LoadTableFarCuponesRestricFormasPago();
        LoadTableFarCuponesRestricMarcas();
        LoadTableFarCuponesSucursales();
        }

        // These run for new coupons too: they swap the four-column placeholder DefaultTableModels
        // from initComponents for the list-backed models, so the tables show the lists even when
        // they are empty. For an existing coupon each loader has already called its fire method,
        // and calling it again only rebinds the same model.
        fireTableFarCuponesRestricFamilias();
        fireTableFarCuponesRestricFormasPago();
        fireTableFarCuponesRestricMarcas();
        fireTableFarCuponesSucursales();
        Gt.centerFrame(this);
        setIconImage(GeneralTools.iconoWifin);
    }
    /**
     * Resource paths are relative to this class's package, so the images are looked up under
     * Cupones/Imagenes on the classpath. A missing file makes getResource return null, and the
     * ImageIcon constructor then throws while the frame is being created. The icons are transient,
     * so Java serialization of the frame skips them.
     */
    private transient Icon
    guardar                               = new ImageIcon(getClass().getResource("Imagenes/disk_blue.png")),
    iconoAgregar                          = new ImageIcon(getClass().getResource("Imagenes/row_add.png")),
    iconoBorrar                           = new ImageIcon(getClass().getResource("Imagenes/row_delete.png"));
    /**
     * id is the coupon key as text; the empty string marks a new coupon and drives both the
     * constructor's load step and guardar()'s choice between insert and update. idUsuario is
     * passed to every insert and update.
     */
    private String idUsuario              = "", id="";
    private farCuponesAdministrador parent;
    private Connection conn;
    private ApplicationMessages Ap=new ApplicationMessages();
    private GeneralTools Gt=new GeneralTools();

    /**
     * Backing list for the family tab. It is public, so other classes holding this frame can
     * change it. Rows added or removed here reach the database only when guardar() runs.
     */
    public ArrayList<beanFarCuponesRestricFamilias> columnsFarCuponesRestricFamilias = new ArrayList<>();
    /**
     * Read-only one-column view over columnsFarCuponesRestricFamilias: the row count follows the
     * list size and each cell shows the family name. The model reads the list each time the table
     * asks, so callers change the list and then call fireTableFarCuponesRestricFamilias.
     */
    TableModel dataModelFarCuponesRestricFamilias= new AbstractTableModel(){
        @Override
        public int getColumnCount() {
            return colNames.length;
        }
        String[] colNames={
            "Familia",
        };
        @Override
        public int getRowCount() {
            return columnsFarCuponesRestricFamilias.size();
        }

        @Override
        public String getColumnName(int column) {
            return colNames[column];
        }

        // The column type is taken from the value in row 0 and falls back to String when that
        // value is null; the table uses this type to choose a renderer.
        @Override
        public Class getColumnClass(int c) {
            return getValueAt(0, c) == null ? String.class : getValueAt(0, c).getClass();
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        @Override
        public Object getValueAt(int row, int column) {
            beanFarCuponesRestricFamilias bean = columnsFarCuponesRestricFamilias.get(row);

            switch (column) {
                case 0:
                    return  bean.getNombreProductoFamilia();
            }
            return "";
        }
        // Writes are discarded; the backing list is the only way to change these rows.
        @Override
        public void setValueAt(Object aValue, int row, int column) {

        }
    };

    /**
     * Same shape as the family model, showing the payment method name for each row of
     * columnsFarCuponesRestricFormasPago.
     */
    public ArrayList<beanFarCuponesRestricFormasPago> columnsFarCuponesRestricFormasPago = new ArrayList<>();
    TableModel dataModelFarCuponesRestricFormasPago= new AbstractTableModel(){
        @Override
        public int getColumnCount() {
            return colNames.length;
        }
        String[] colNames={
            "Forma de Pago",
        };
        @Override
        public int getRowCount() {
            return columnsFarCuponesRestricFormasPago.size();
        }

        @Override
        public String getColumnName(int column) {
            return colNames[column];
        }

        @Override
        public Class getColumnClass(int c) {
            return getValueAt(0, c) == null ? String.class : getValueAt(0, c).getClass();
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        @Override
        public Object getValueAt(int row, int column) {
            beanFarCuponesRestricFormasPago bean = columnsFarCuponesRestricFormasPago.get(row);

            switch (column) {
                case 0:
                    return  bean.getNombreFormaPago();
            }
            return "";
        }
        @Override
        public void setValueAt(Object aValue, int row, int column) {

        }
    };

    /**
     * Same shape as the family model, showing the brand name for each row of
     * columnsFarCuponesRestricMarcas.
     */
    public ArrayList<beanFarCuponesRestricMarcas> columnsFarCuponesRestricMarcas = new ArrayList<>();
    TableModel dataModelFarCuponesRestricMarcas= new AbstractTableModel(){
        @Override
        public int getColumnCount() {
            return colNames.length;
        }
        String[] colNames={
            "Marca",
        };
        @Override
        public int getRowCount() {
            return columnsFarCuponesRestricMarcas.size();
        }

        @Override
        public String getColumnName(int column) {
            return colNames[column];
        }

        @Override
        public Class getColumnClass(int c) {
            return getValueAt(0, c) == null ? String.class : getValueAt(0, c).getClass();
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        @Override
        public Object getValueAt(int row, int column) {
            beanFarCuponesRestricMarcas bean = columnsFarCuponesRestricMarcas.get(row);

            switch (column) {
                case 0:
                    return  bean.getNombreMarca();
            }
            return "";
        }
        @Override
        public void setValueAt(Object aValue, int row, int column) {

        }
    };

    /**
     * Two-column model over columnsFarCuponesSucursales. Column 0, with an empty header, shows the
     * row's own id. Column 1, headed Sucursal, shows the branch id, because the branch loader
     * reads no name.
     */
    public ArrayList<beanFarCuponesSucursales> columnsFarCuponesSucursales = new ArrayList<>();
    TableModel dataModelFarCuponesSucursales= new AbstractTableModel(){
        @Override
        public int getColumnCount() {
            return colNames.length;
        }
        String[] colNames={
            "",
            "Sucursal",
        };
        @Override
        public int getRowCount() {
            return columnsFarCuponesSucursales.size();
        }

        @Override
        public String getColumnName(int column) {
            return colNames[column];
        }

        @Override
        public Class getColumnClass(int c) {
            return getValueAt(0, c) == null ? String.class : getValueAt(0, c).getClass();
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        @Override
        public Object getValueAt(int row, int column) {
            beanFarCuponesSucursales bean = columnsFarCuponesSucursales.get(row);

            // getColumnCount is 2, so a table bound to this model only asks for columns 0 and 1;
            // any index without a case returns a plain Object.
            switch (column) {
                case 0:
                    return  bean.getIdCuponSucursal();
                case 1:
                    return  bean.getIdSucursal();
                case 2:
                    return  bean.getIdSucursal();
                }
            return new Object();
        }

        @Override
        public void setValueAt(Object aValue, int row, int column) {
            beanFarCuponesSucursales bean = columnsFarCuponesSucursales.get(row);

            switch (column) {
                case 0:
                    bean.setIdCuponSucursal(Integer.parseInt(aValue.toString()));
                case 1:
                    bean.setIdCupon(Integer.parseInt(aValue.toString()));
                case 2:
                    bean.setIdSucursal(Integer.parseInt(aValue.toString()));
                                }

            super.setValueAt(aValue, row, column);
        }
    };

    /**
     * Builds and lays out every widget. The table models set here are placeholders that the
     * fireTable methods replace.
     */
    private void initComponents() {

        panelDatos = new JPanel();
        lblnombreCupon = new JLabel();
        nombreCupon = new JTextField();
        lblcodigoCupon = new JLabel();
        codigoCupon = new JTextField();
        lblvigenteDesde = new JLabel();
        vigenteDesde = new JDateChooser();
        lblvigenteHasta = new JLabel();
        vigenteHasta = new JDateChooser();
        lblcantidadDisponibles = new JLabel();
        cantidadDisponibles = new JTextField();
        lbltipoCupon = new JLabel();
        lblvalorCupon = new JLabel();
        valorCupon = new JTextField();
        lblmontoMinimo = new JLabel();
        montoMinimo = new JTextField();
        lblactivo = new JLabel();
        activo = new JComboBox<>();
        lblidUsuarioCreacion = new JLabel();
        idUsuarioCreacion = new JTextField();
        lblfechaCreacion = new JLabel();
        lblfechaCreacion1 = new JLabel();
        fechaCreacion = new JTextField();
        lblidUsuarioMod = new JLabel();
        idUsuarioMod = new JTextField();
        lblfechaMod = new JLabel();
        lblfechaMod1 = new JLabel();
        fechaMod = new JTextField();
        tipoCupon = new JComboBox<>();
        childContainer = new JTabbedPane();
        jScrollPaneFarCuponesRestricFamilias = new JScrollPane();
        jTableFarCuponesRestricFamilias = new JTable();
        jScrollPaneFarCuponesRestricFormasPago = new JScrollPane();
        jTableFarCuponesRestricFormasPago = new JTable();
        jScrollPaneFarCuponesRestricMarcas = new JScrollPane();
        jTableFarCuponesRestricMarcas = new JTable();
        jScrollPaneFarCuponesSucursales = new JScrollPane();
        jTableFarCuponesSucursales = new JTable();
        btnGuardar = new JButton();
        btnAgregar = new JButton();
        btnBorrar = new JButton();
        labelImagen = new JLabel();

        // Closing the window disposes it without saving. Pending child-list changes are lost,
        // because they live only in this frame's lists.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        panelDatos.setBorder(BorderFactory.createEtchedBorder());

        lblnombreCupon.setText("Descripcion");

        lblcodigoCupon.setText("Codigo Cupon");

        lblvigenteDesde.setText("Vigente Desde");

        vigenteDesde.setToolTipText("Formato (yyyy/mm/dd)");
        // Dates are shown and parsed as day/month/year; LoadTable and guardar() pass
        // java.util.Date values in and out, so the text format does not reach the database.
        vigenteDesde.setDateFormatString("dd/MM/yyyy");
        vigenteDesde.setFont(new Font("Tahoma", Font.PLAIN, 13));

        lblvigenteHasta.setText("Vigente Hasta");

        vigenteHasta.setToolTipText("Formato (yyyy/mm/dd)");
        vigenteHasta.setDateFormatString("dd/MM/yyyy");
        vigenteHasta.setFont(new Font("Tahoma", Font.PLAIN, 13));

        lblcantidadDisponibles.setText("Cant.Disponible");

        lbltipoCupon.setText("Tipo Cupon");

        lblvalorCupon.setText("Valor Cupon");

        lblmontoMinimo.setText("Compra Minima");

        lblactivo.setText("Estado:");

        // This Si/No model is temporary: the constructor clears it and adds the items that
        // guardar() and LoadTable rely on.
        activo.setModel(new DefaultComboBoxModel<>(new String[] { "- Elija -", "Si", "No" }));

        lblidUsuarioCreacion.setText("Usuario Crea.");

        // The audit fields are read-only. LoadTable fills them from the stored row, and guardar()
        // never reads them.
        idUsuarioCreacion.setEditable(false);

        lblfechaCreacion.setText("Fecha Crea.");

        lblfechaCreacion1.setText("Fecha Crea.");

        lblidUsuarioMod.setText("Usuario Mod.");

        idUsuarioMod.setEditable(false);

        lblfechaMod.setText("Fecha Mod.");

        lblfechaMod1.setText("Fecha Mod.");

        // The data panel has a left column of labels, each fixed at 130 wide, and a right column
        // of inputs that can stretch. Vertically, each label and its input share a
        // baseline-aligned row in the same order.
        GroupLayout panelDatosLayout = new GroupLayout(panelDatos);
        panelDatos.setLayout(panelDatosLayout);
        panelDatosLayout.setHorizontalGroup(
            panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelDatosLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblnombreCupon, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblcodigoCupon, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblvigenteDesde, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblvigenteHasta, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblcantidadDisponibles, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lbltipoCupon, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblvalorCupon, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblmontoMinimo, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblactivo, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblidUsuarioCreacion, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblidUsuarioMod, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(nombreCupon, GroupLayout.DEFAULT_SIZE, 264, Short.MAX_VALUE)
                    .addComponent(codigoCupon, GroupLayout.DEFAULT_SIZE, 264, Short.MAX_VALUE)
                    .addComponent(activo, 0, 264, Short.MAX_VALUE)
                    .addComponent(idUsuarioCreacion, GroupLayout.DEFAULT_SIZE, 264, Short.MAX_VALUE)
                    .addComponent(idUsuarioMod, GroupLayout.DEFAULT_SIZE, 264, Short.MAX_VALUE)
                    .addComponent(tipoCupon, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(montoMinimo)
                    .addComponent(valorCupon, GroupLayout.PREFERRED_SIZE, 117, GroupLayout.PREFERRED_SIZE)
                    .addComponent(vigenteHasta, GroupLayout.DEFAULT_SIZE, 264, Short.MAX_VALUE)
                    .addComponent(vigenteDesde, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(cantidadDisponibles, GroupLayout.PREFERRED_SIZE, 117, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        panelDatosLayout.setVerticalGroup(
            panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelDatosLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblnombreCupon)
                    .addComponent(nombreCupon, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblcodigoCupon)
                    .addComponent(codigoCupon, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblvigenteDesde)
                    .addComponent(vigenteDesde, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblvigenteHasta)
                    .addComponent(vigenteHasta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblcantidadDisponibles)
                    .addComponent(cantidadDisponibles, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lbltipoCupon)
                    .addComponent(tipoCupon, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblvalorCupon)
                    .addComponent(valorCupon, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblmontoMinimo)
                    .addComponent(montoMinimo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblactivo)
                    .addComponent(activo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblidUsuarioCreacion)
                    .addComponent(idUsuarioCreacion, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblidUsuarioMod)
                    .addComponent(idUsuarioMod, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(39, Short.MAX_VALUE))
        );

        // Each tab holds one table inside a scroll pane. Horizontal scrolling is off and the
        // vertical bar is always shown.
        jScrollPaneFarCuponesRestricFamilias.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPaneFarCuponesRestricFamilias.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        // Placeholder model with four empty columns; fireTableFarCuponesRestricFamilias replaces
        // it during construction.
        jTableFarCuponesRestricFamilias.setModel(new DefaultTableModel(
            new Object[][] {
                { null, null, null, null },
                { null, null, null, null },
                { null, null, null, null },
                { null, null, null, null }
            },
            new String[] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPaneFarCuponesRestricFamilias.setViewportView(jTableFarCuponesRestricFamilias);

        // The order of the tabs fixes the indexes used by Agregar and Borrar: 0 families, 1
        // payment methods, 2 brands, 3 branches. Adding or reordering tabs changes which list
        // those buttons act on.
        childContainer.addTab("Restricciones Por Familias", jScrollPaneFarCuponesRestricFamilias);

        jScrollPaneFarCuponesRestricFormasPago.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPaneFarCuponesRestricFormasPago.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        jTableFarCuponesRestricFormasPago.setModel(new DefaultTableModel(
            new Object[][] {
                { null, null, null, null },
                { null, null, null, null },
                { null, null, null, null },
                { null, null, null, null }
            },
            new String[] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPaneFarCuponesRestricFormasPago.setViewportView(jTableFarCuponesRestricFormasPago);

        childContainer.addTab("Restricciones Por Formas Pago", jScrollPaneFarCuponesRestricFormasPago);

        jScrollPaneFarCuponesRestricMarcas.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPaneFarCuponesRestricMarcas.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        jTableFarCuponesRestricMarcas.setModel(new DefaultTableModel(
            new Object[][] {
                { null, null, null, null },
                { null, null, null, null },
                { null, null, null, null },
                { null, null, null, null }
            },
            new String[] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPaneFarCuponesRestricMarcas.setViewportView(jTableFarCuponesRestricMarcas);

        childContainer.addTab("Restricciones Por Marcas", jScrollPaneFarCuponesRestricMarcas);

        jScrollPaneFarCuponesSucursales.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPaneFarCuponesSucursales.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        jTableFarCuponesSucursales.setModel(new DefaultTableModel(
            new Object[][] {
                { null, null, null, null },
                { null, null, null, null },
                { null, null, null, null },
                { null, null, null, null }
            },
            new String[] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPaneFarCuponesSucursales.setViewportView(jTableFarCuponesSucursales);

        childContainer.addTab("Sucursales", jScrollPaneFarCuponesSucursales);

        btnGuardar.setIcon(guardar);
        btnGuardar.setText("Guardar");
        // The text sits centered under the icon.
        // The other two buttons use the same settings.
        btnGuardar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnGuardar.setMargin(new Insets(1, 2, 1, 2));
        btnGuardar.setVerticalTextPosition(SwingConstants.BOTTOM);
        // The listener only forwards to btnGuardarActionPerformed, which validates the inputs
        // before any database work.
        btnGuardar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnGuardarActionPerformed(evt);
            }
        });

        btnAgregar.setIcon(iconoAgregar);
        btnAgregar.setText("Agregar");
        btnAgregar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnAgregar.setMargin(new Insets(1, 1, 1, 1));
        btnAgregar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnAgregar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAgregarActionPerformed(evt);
            }
        });

        btnBorrar.setIcon(iconoBorrar);
        btnBorrar.setText("Borrar");
        btnBorrar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnBorrar.setMargin(new Insets(1, 2, 1, 2));
        btnBorrar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnBorrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnBorrarActionPerformed(evt);
            }
        });

        labelImagen.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        // From top to bottom, the frame holds the data panel at its preferred height, then the
        // tabbed pane taking the spare height, then a row with the three 60-wide buttons and an
        // image label that fills the remaining width.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(childContainer, GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(btnGuardar, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnAgregar, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnBorrar, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(labelImagen, GroupLayout.DEFAULT_SIZE, 668, Short.MAX_VALUE))
                    .addComponent(panelDatos, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(panelDatos, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(childContainer, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(btnGuardar, GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE)
                    .addComponent(btnAgregar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(btnBorrar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(labelImagen, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        childContainer.getAccessibleContext().setAccessibleName("Restricciones por Marca");

        // pack sizes the frame from the preferred sizes above; the constructor centres the frame
        // afterwards, once this size is known.
        pack();
    }

    /**
     * Reads the coupon row whose ID_CUPON equals id, bound as a string parameter, and copies each
     * column into its input; if several rows matched, the last one would remain. Any exception,
     * including a null ACTIVO value, is shown through Ap.GetMessage and stops the copy partway,
     * leaving later inputs as they were. The finally block closes the statement on every path.
     */
    public void LoadTable(){
        PreparedStatement stmt = null;
        try{
            String sql =
                "select A.ID_CUPON,A.NOMBRE_CUPON,A.CODIGO_CUPON,A.VIGENTE_DESDE,A.VIGENTE_HASTA,A.CANTIDAD_DISPONIBLES,A.TIPO_CUPON,A.VALOR_CUPON,A.MONTO_MINIMO,A.ACTIVO,A.ID_USUARIO_CREACION,A.FECHA_CREACION,A.ID_USUARIO_MOD,A.FECHA_MOD from far_cupones A where       A.ID_CUPON = ? ";
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, id);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()){
                    nombreCupon                          .setText(rs.getString("NOMBRE_CUPON"));
                    codigoCupon                          .setText(rs.getString("CODIGO_CUPON"));
                    vigenteDesde                         .setDate(rs.getDate("VIGENTE_DESDE"));
                    vigenteHasta                         .setDate(rs.getDate("VIGENTE_HASTA"));
                    cantidadDisponibles                  .setText(rs.getString("CANTIDAD_DISPONIBLES"));
                    // In a non-editable combo, JComboBox.setSelectedItem only changes the
                    // selection when an existing item equals this probe, so a match depends on how
                    // beansGenericoString compares itself. The probe's empty label is never shown.
                    tipoCupon                            .setSelectedItem(new beansGenericoString(rs.getString("tipo_cupon"),""));
                    // Amounts go through GeneralTools.FormatValue with the "#.##" pattern.
                    // guardar() strips commas before parsing, so displayed text with grouping
                    // commas still saves.
                    valorCupon                           .setText(GeneralTools.FormatValue("#.##", rs.getDouble("VALOR_CUPON")));
                    montoMinimo                          .setText(GeneralTools.FormatValue("#.##", rs.getDouble("MONTO_MINIMO")));
                    // A stored "A" selects Activo at index 1; any other stored code selects
                    // Inactivo at index 2.
                    activo                               .setSelectedIndex(rs.getString("ACTIVO").equals("A")?1:2);
                    idUsuarioCreacion                    .setText(rs.getString("ID_USUARIO_CREACION"));
                    fechaCreacion                        .setText(rs.getString("FECHA_CREACION"));
                    idUsuarioMod                         .setText(rs.getString("ID_USUARIO_MOD"));
                    fechaMod                             .setText(rs.getString("FECHA_MOD"));

                }
            // Closing here and again in finally is allowed, because JDBC treats close on an
            // already closed statement as a no-op.
            rs.close();
            stmt.close();
            }catch(Exception e){Ap.GetMessage(e.toString(),1,"");}
            finally{try{if(stmt!=null)stmt.close();}catch(SQLException e){}}
        }

    /**
     * Writes the coupon and its child rows in one transaction, then closes the window and reloads
     * the parent list. It expects inputs already checked by btnGuardarActionPerformed. Any
     * exception, such as a number that does not parse, rolls the transaction back and shows the
     * message, and the window stays open for another try.
     */
    public void guardar(){
        try{
            // START_TRANSACTION, COMMIT and ROLLBACK are static GeneralTools calls, while the bean
            // methods inside the transaction receive conn directly.
            GeneralTools.START_TRANSACTION();
            beanFarCupones bean = new beanFarCupones();
            String key="";
            // A new coupon takes its key from beanFarCupones.LoadMaxId, and an existing one keeps
            // id. The key must be numeric text, because it is parsed with Integer.parseInt for the
            // coupon and for every child row.
            if(id.equals("")){
                key=bean.LoadMaxId(conn);
            }else{
                key=id;
            }
            bean.setIdCupon(Integer.parseInt(key));
            bean.setNombreCupon(nombreCupon.getText());
            bean.setCodigoCupon(codigoCupon.getText());
            bean.setVigenteDesde(vigenteDesde.getDate());
            bean.setVigenteHasta(vigenteHasta.getDate());
            // Commas are removed before parsing, so "1,000" becomes 1000 and "1,250.50" becomes
            // 1250.5. These are the same stripped strings that the validator checked.
            bean.setCantidadDisponibles(Integer.parseInt(cantidadDisponibles.getText().replaceAll(",", "")));
            bean.setTipoCupon(((beansGenericoString) tipoCupon.getSelectedItem()).getId());
            bean.setValorCupon(Double.parseDouble(valorCupon.getText().replaceAll(",", "")));
            bean.setMontoMinimo(Double.parseDouble(montoMinimo.getText().replaceAll(",", "")));
            // The stored status is the first letter of the chosen item: "Activo" gives "A" and
            // "Inactivo" gives "I".
            bean.setActivo(activo.getSelectedItem().toString().substring(0, 1));
            // A new coupon is inserted. For an existing one, the row is updated and all its child
            // rows are deleted, so the loops below insert the current lists as the complete new
            // set; rows removed with Borrar disappear from the database this way.
            if(id.equals("")){
                bean.insert(conn,idUsuario);
            }else{
                bean.update(conn,idUsuario);
                bean.deleteAllChilds(conn,key);
            }
            // Each child is stamped with the coupon key before its insert. This matters for a new
            // coupon, whose rows were collected while id was still empty; the coupon row is
            // written first, and the children follow it.
            for(int i=0;i<columnsFarCuponesRestricFamilias.size();i++){
                beanFarCuponesRestricFamilias valFarCuponesRestricFamilias = columnsFarCuponesRestricFamilias.get(i);
                valFarCuponesRestricFamilias.setIdCupon(Integer.parseInt(key));
                valFarCuponesRestricFamilias.insert(conn, idUsuario);
            }
            for(int i=0;i<columnsFarCuponesRestricFormasPago.size();i++){
                beanFarCuponesRestricFormasPago valFarCuponesRestricFormasPago = columnsFarCuponesRestricFormasPago.get(i);
                valFarCuponesRestricFormasPago.setIdCupon(Integer.parseInt(key));
                valFarCuponesRestricFormasPago.insert(conn, idUsuario);
            }
            for(int i=0;i<columnsFarCuponesRestricMarcas.size();i++){
                beanFarCuponesRestricMarcas valFarCuponesRestricMarcas = columnsFarCuponesRestricMarcas.get(i);
                valFarCuponesRestricMarcas.setIdCupon(Integer.parseInt(key));
                valFarCuponesRestricMarcas.insert(conn, idUsuario);
            }
            for(int i=0;i<columnsFarCuponesSucursales.size();i++){
                beanFarCuponesSucursales valFarCuponesSucursales = columnsFarCuponesSucursales.get(i);
                valFarCuponesSucursales.setIdCupon(Integer.parseInt(key));
                valFarCuponesSucursales.insert(conn, idUsuario);
            }
            // The window is disposed and the parent list reloaded only after a successful commit;
            // on failure the catch runs instead and neither happens.
            GeneralTools.COMMIT();
            this.dispose();
            parent.LoadTable();
        }catch(Exception e){
            GeneralTools.ROLLBACK();
            Ap.GetMessage(e.toString(),1,"");
        }
    }

    /**
     * Loads the family restrictions of coupon id, joined to far_productos_familias for the display
     * name. Because the join is an inner join, a restriction whose family has no match there is
     * not loaded.
     */
    public void LoadTableFarCuponesRestricFamilias(){
        try{
            String sql ="select a.ID_CUPON_RESTRIC_FAMILIAS,a.ID_CUPON,a.ID_PRODUCTO_FAMILIA, b.nombre_producto_familia from far_cupones_restric_familias a, far_productos_familias b where a.id_producto_familia = b.id_producto_familia and   a.ID_CUPON = ?";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, id);
            ResultSet rs = stmt.executeQuery();
            // The list is cleared only after the query has executed, so an error while preparing
            // or running it leaves the previous rows in place, and a successful reload replaces
            // the rows rather than adding to them.
            columnsFarCuponesRestricFamilias.clear();
            while (rs.next()){
                beanFarCuponesRestricFamilias bean = new beanFarCuponesRestricFamilias();
                bean.setIdCuponRestricFamilias(rs.getInt("ID_CUPON_RESTRIC_FAMILIAS"));
                bean.setIdCupon(rs.getInt("ID_CUPON"));
                bean.setIdProductoFamilia(rs.getInt("ID_PRODUCTO_FAMILIA"));
                bean.setNombreProductoFamilia(rs.getString("nombre_producto_familia"));
                columnsFarCuponesRestricFamilias.add(bean);
            }

            rs.close();
            stmt.close();
            fireTableFarCuponesRestricFamilias();
        }catch(SQLException e){
            // Errors from this query are shown in a message and saving is disabled, so the
            // stored restrictions are not replaced by an empty list.
            Ap.getMensajeError(e.toString());
            btnGuardar.setEnabled(false);
        }
    }

    /**
     * Same pattern for payment-method restrictions, joined on id_forma_pago = id_forma_pago_web to
     * get the web payment method name; a query error also disables Guardar.
     */
    public void LoadTableFarCuponesRestricFormasPago(){
        try{
            String sql ="select a.ID_CUPON_RESTRIC_FORMA_PAGO,a.ID_CUPON,a.ID_FORMA_PAGO, b.nombre_forma_pago_web from far_cupones_restric_formas_pago a, far_formas_pago_web b where a.id_forma_pago = b.id_forma_pago_web and   a.ID_CUPON = ?";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, id);
            ResultSet rs = stmt.executeQuery();
            columnsFarCuponesRestricFormasPago.clear();
            while (rs.next()){
                beanFarCuponesRestricFormasPago bean = new beanFarCuponesRestricFormasPago();
                bean.setIdCuponRestricFormaPago(rs.getInt("ID_CUPON_RESTRIC_FORMA_PAGO"));
                bean.setIdCupon(rs.getInt("ID_CUPON"));
                bean.setIdFormaPago(rs.getInt("ID_FORMA_PAGO"));
                bean.setNombreFormaPago(rs.getString("nombre_forma_pago_web"));
                columnsFarCuponesRestricFormasPago.add(bean);
            }

            rs.close();
            stmt.close();
            fireTableFarCuponesRestricFormasPago();
        }catch(SQLException e){
            Ap.getMensajeError(e.toString());
            btnGuardar.setEnabled(false);
        }
    }

    /**
     * Same pattern for brand restrictions, joined to far_marcas to get nombre_marca; a query error
     * also disables Guardar.
     */
    public void LoadTableFarCuponesRestricMarcas(){
        try{
            String sql = "select a.ID_CUPON_RESTRIC_MARCA,a.ID_CUPON,a.ID_MARCA, b.nombre_marca from far_cupones_restric_marcas a, far_marcas b where a.id_marca = b.id_marca and   a.ID_CUPON = ?";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, id);
            ResultSet rs = stmt.executeQuery();
            columnsFarCuponesRestricMarcas.clear();
            while (rs.next()){
                beanFarCuponesRestricMarcas bean = new beanFarCuponesRestricMarcas();
                bean.setIdCuponRestricMarca(rs.getInt("ID_CUPON_RESTRIC_MARCA"));
                bean.setIdCupon(rs.getInt("ID_CUPON"));
                bean.setIdMarca(rs.getInt("ID_MARCA"));
                bean.setNombreMarca(rs.getString("nombre_marca"));
                columnsFarCuponesRestricMarcas.add(bean);
            }

            rs.close();
            stmt.close();
            fireTableFarCuponesRestricMarcas();
        }catch(SQLException e){
            Ap.getMensajeError(e.toString());
            btnGuardar.setEnabled(false);
        }
    }

    /**
     * Loads the branch rows of the coupon without a join, so only ids are available and the
     * Sucursales table shows ids.
     */
    public void LoadTableFarCuponesSucursales(){
        try{
            String sql =
                "select a.ID_CUPON_SUCURSAL,a.ID_CUPON,a.ID_SUCURSAL from far_cupones_sucursales a where       a.ID_CUPON = ?";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, id);
            ResultSet rs = stmt.executeQuery();
            columnsFarCuponesSucursales.clear();
            while (rs.next()){
                beanFarCuponesSucursales bean = new beanFarCuponesSucursales();
                bean.setIdCuponSucursal(rs.getInt("ID_CUPON_SUCURSAL"));
                bean.setIdCupon(rs.getInt("ID_CUPON"));
                bean.setIdSucursal(rs.getInt("ID_SUCURSAL"));
                columnsFarCuponesSucursales.add(bean);
            }

            rs.close();
            stmt.close();
            fireTableFarCuponesSucursales();
        }catch(SQLException e){
            Ap.getMensajeError(e.toString());
            btnGuardar.setEnabled(false);
        }
    }
    /**
     * Setting the model makes the JTable rebuild its columns from that model, so headers come from
     * colNames and the column widths must be adjusted again. Row height and font are set on every
     * call, and no row is left selected, so Borrar needs a fresh selection after each rebind.
     */
    public void fireTableFarCuponesRestricFamilias() {
        jTableFarCuponesRestricFamilias.setModel(dataModelFarCuponesRestricFamilias);
        jTableFarCuponesRestricFamilias.setRowHeight(20);
        jTableFarCuponesRestricFamilias.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jTableFarCuponesRestricFamilias.clearSelection();
        Gt.ajustarColumnasTablas(jTableFarCuponesRestricFamilias);
    }
    /**
     * Same as the family version, except that the column widths are adjusted before the row height
     * and font are set.
     */
    public void fireTableFarCuponesRestricFormasPago() {
        jTableFarCuponesRestricFormasPago.setModel(dataModelFarCuponesRestricFormasPago);
        Gt.ajustarColumnasTablas(jTableFarCuponesRestricFormasPago);
        jTableFarCuponesRestricFormasPago.setRowHeight(20);
        jTableFarCuponesRestricFormasPago.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jTableFarCuponesRestricFormasPago.clearSelection();
    }
    public void fireTableFarCuponesRestricMarcas() {
        jTableFarCuponesRestricMarcas.setModel(dataModelFarCuponesRestricMarcas);
        Gt.ajustarColumnasTablas(jTableFarCuponesRestricMarcas);
        jTableFarCuponesRestricMarcas.setRowHeight(20);
        jTableFarCuponesRestricMarcas.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jTableFarCuponesRestricMarcas.clearSelection();
    }
    /**
     * Column 0's header is the empty string, which is also its identifier, so getColumn("") finds
     * it. Its preferred width of 100 is set before Gt.ajustarColumnasTablas runs.
     */
    public void fireTableFarCuponesSucursales() {
        jTableFarCuponesSucursales.setModel(dataModelFarCuponesSucursales);
        jTableFarCuponesSucursales.getColumn(jTableFarCuponesSucursales.getColumnName(0)).setPreferredWidth(100);
        Gt.ajustarColumnasTablas(jTableFarCuponesSucursales);
        jTableFarCuponesSucursales.setRowHeight(20);
        jTableFarCuponesSucursales.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jTableFarCuponesSucursales.clearSelection();
    }
    /**
     * Checks the inputs in form order and stops at the first failure with a single message, so
     * each click shows at most one error; guardar() runs only when every check passes. The numeric
     * checks use the text with commas removed, which is the same text guardar() parses.
     */
    private void btnGuardarActionPerformed(ActionEvent evt) {
        if(nombreCupon.getText().trim().length()==0){
            Ap.GetMessage("El valor para Descripcion no puede ser vacio.", 1, "");
            return;
        }
        if(codigoCupon.getText().trim().length()==0){
            Ap.GetMessage("El valor para Codigo Cupon no puede ser vacio.", 1, "");
            return;
        }
        if(vigenteDesde.getDate()==null){
            Ap.GetMessage("El valor para Vigente Desde no es valido.", 1, "");
            return;
        }
        if(vigenteHasta.getDate()==null){
            Ap.GetMessage("El valor para Vigente Hasta no es valido.", 1, "");
            return;
        }
        if(!Gt.isIntegerByJava(cantidadDisponibles.getText().replaceAll(",",""))) {
            Ap.GetMessage("El valor para Cant.Disponible no es valido.", 1, "");
            return;
        }
        // Index 0 is the "- Elija -" placeholder added by the constructor, whose id is empty.
        if(tipoCupon.getSelectedIndex()==0) {
            Ap.GetMessage("El valor para Tipo Cupon no puede ser vacio.", 1, "");
            return;
        }
        if(!GeneralTools.isCurrencyByJava(valorCupon.getText().replaceAll(",",""))) {
            Ap.GetMessage("El valor para Valor Cupon no es valido.", 1, "");
            return;
        }
        if(!GeneralTools.isCurrencyByJava(montoMinimo.getText().replaceAll(",",""))) {
            Ap.GetMessage("El valor para monto minimo no es valido.", 1, "");
            return;
        }

        // Index 0 is the "-Elija-" placeholder; indexes 1 and 2 become "A" and "I" in guardar().
        if(activo.getSelectedIndex()==0){
            Ap.GetMessage("Debe seleccionar el valor de Estado.",1,"");
            return;
        }
        guardar();
    }

    /**
     * Opens the add dialog for the current tab, passing this frame, the connection and the coupon
     * id, which is empty for a new coupon. Only tabs 0 to 2 have a dialog, so on the Sucursales
     * tab (index 3) the button does nothing.
     */
    private void btnAgregarActionPerformed(ActionEvent evt) {
        if(childContainer.getSelectedIndex()==0){
            farCuponesRestricFamiliasNuevo dialogoFamilias = new farCuponesRestricFamiliasNuevo(this,conn,id);
            dialogoFamilias.setVisible(true);
        }
        if(childContainer.getSelectedIndex()==1){
            farCuponesRestricFormasPagoNuevo dialogoFormasPago = new farCuponesRestricFormasPagoNuevo(this,conn,id);
            dialogoFormasPago.setVisible(true);
        }
        if(childContainer.getSelectedIndex()==2){
            farCuponesRestricMarcasNuevo dialogoMarcas = new farCuponesRestricMarcasNuevo(this,conn,id);
            dialogoMarcas.setVisible(true);
        }
    }

    /**
     * Removes the selected row from the list behind the current tab and rebinds that table; the
     * database is untouched until guardar() rewrites all child rows. With no row selected it shows
     * a message and returns. getSelectedRow serves directly as a list index because no row sorter
     * is set, so view rows match model rows. With several rows selected, only the lowest-indexed
     * one is removed.
     */
    private void btnBorrarActionPerformed(ActionEvent evt) {
    if(childContainer.getSelectedIndex()==0){
            if(jTableFarCuponesRestricFamilias.getSelectedRow()<0){
                Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
                return;
        }
        columnsFarCuponesRestricFamilias.remove(  jTableFarCuponesRestricFamilias.getSelectedRow());
        fireTableFarCuponesRestricFamilias();
        }
        if(childContainer.getSelectedIndex()==1){
            if(jTableFarCuponesRestricFormasPago.getSelectedRow()<0){
                Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
                return;
        }
        columnsFarCuponesRestricFormasPago.remove(  jTableFarCuponesRestricFormasPago.getSelectedRow());
        fireTableFarCuponesRestricFormasPago();
        }
        if(childContainer.getSelectedIndex()==2){
            if(jTableFarCuponesRestricMarcas.getSelectedRow()<0){
                Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
                return;
        }
        columnsFarCuponesRestricMarcas.remove(  jTableFarCuponesRestricMarcas.getSelectedRow());
        fireTableFarCuponesRestricMarcas();
        }
        if(childContainer.getSelectedIndex()==3){
            if(jTableFarCuponesSucursales.getSelectedRow()<0){
                Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
                return;
        }
        columnsFarCuponesSucursales.remove(  jTableFarCuponesSucursales.getSelectedRow());
        fireTableFarCuponesSucursales();
        }
    }


    /**
     * activo and tipoCupon are raw JComboBoxes, so their items are plain Objects: Strings in
     * activo and beansGenericoString in tipoCupon, which guardar() casts back.
     */
    private JComboBox activo;
    private JButton btnAgregar;
    private JButton btnBorrar;
    private JButton btnGuardar;
    private JTextField cantidadDisponibles;
    private JTabbedPane childContainer;
    private JTextField codigoCupon;
    private JTextField fechaCreacion;
    private JTextField fechaMod;
    private JTextField idUsuarioCreacion;
    private JTextField idUsuarioMod;
    private JScrollPane jScrollPaneFarCuponesRestricFamilias;
    private JScrollPane jScrollPaneFarCuponesRestricFormasPago;
    private JScrollPane jScrollPaneFarCuponesRestricMarcas;
    private JScrollPane jScrollPaneFarCuponesSucursales;
    private JTable jTableFarCuponesRestricFamilias;
    private JTable jTableFarCuponesRestricFormasPago;
    private JTable jTableFarCuponesRestricMarcas;
    private JTable jTableFarCuponesSucursales;
    private JLabel labelImagen;
    private JLabel lblactivo;
    private JLabel lblcantidadDisponibles;
    private JLabel lblcodigoCupon;
    private JLabel lblfechaCreacion;
    private JLabel lblfechaCreacion1;
    private JLabel lblfechaMod;
    private JLabel lblfechaMod1;
    private JLabel lblidUsuarioCreacion;
    private JLabel lblidUsuarioMod;
    private JLabel lblmontoMinimo;
    private JLabel lblnombreCupon;
    private JLabel lbltipoCupon;
    private JLabel lblvalorCupon;
    private JLabel lblvigenteDesde;
    private JLabel lblvigenteHasta;
    private JTextField montoMinimo;
    private JTextField nombreCupon;
    private JPanel panelDatos;
    private JComboBox tipoCupon;
    private JTextField valorCupon;
    private JDateChooser vigenteDesde;
    private JDateChooser vigenteHasta;
}
