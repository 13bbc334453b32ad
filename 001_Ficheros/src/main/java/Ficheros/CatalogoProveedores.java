package Ficheros;

import Beans.beanTipoContribuyente;
import Beans.beansDTE;
import Beans.beansGenericoString;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.Combos;
import Tools.ConstantesSistema;
import Tools.DTETools;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * The suppliers' catalogue: the list of suppliers on the left and the chosen supplier's data on
 * the right (general data and the DTE contacts). New opens IngresarProveedor; Edit and Delete
 * unlock the detail and show the confirm button; Search asks for name, registration and NIT.
 */
public class CatalogoProveedores extends JFrame {
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private Connection conn = null;
    public boolean SelectedItem = false;
    ApplicationMessages Ap = new ApplicationMessages();
    GeneralTools Gt = new GeneralTools();
    DTETools dt = new DTETools();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JPanel jPanel3 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private JPanel jPanelDTE = new JPanel();
    private XYLayout xYLayout4 = new XYLayout();
    private JButton jButton1 = new JButton();
    private JButton jButton2 = new JButton();
    private JButton jButton3 = new JButton();
    private JButton jButton4 = new JButton();
    private JButton jButton5 = new JButton();
    private JButton btnBuscar = new JButton();
    private JButton btnGiros = new JButton();
    private JButton btnAgregarDte = new JButton();
    private JButton btnEliminarDte = new JButton();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JScrollPane jScrollPane4 = new JScrollPane();
    private JTable jTable2 = new JTable();
    private JTextField Campo1 = new JTextField();
    private JTextField Campo2 = new JTextField();
    private JTextArea Campo3 = new JTextArea();
    private JTextField Campo4 = new JTextField();
    private JTextField Campo7 = new JTextField();
    private JTextField Campo8 = new JTextField();
    private JTextField Campo9 = new JTextField();
    private JTextField Campo10 = new JTextField();
    private JTextField noRegistro = new JTextField();
    private JTextField giro = new JTextField();
    private JTextField idGiroEconomico = new JTextField();
    private JTextField nit = new JTextField();
    private JTextField dui = new JTextField();
    private JTextField diasCredito = new JTextField();
    private JTextField docExtranjero = new JTextField();
    private JComboBox personaJuridica = new JComboBox();
    private JComboBox idTipoContribuyente = new JComboBox();
    private JComboBox comboProveedorTipo = new JComboBox();
    private JComboBox tipoDocExtranjero = new JComboBox();
    private JComboBox nombrePais = new JComboBox();
    private JComboBox cbDepto = new JComboBox();
    private JComboBox cbDistrito = new JComboBox();
    private JComboBox activo = new JComboBox();
    private JCheckBox emiteDte = new JCheckBox();
    private Vector idPais = new Vector();
    // The search values CatalogoProveedoresBusqueda fills in; they stay for the next search.
    private JTextField buscarNombre = new JTextField();
    private JTextField buscarRegistro = new JTextField();
    private JTextField buscarNit = new JTextField();

    Vector columns = new Vector();
    Vector Nombrecolumns = new Vector();
    // Two values (code, name) per row.
    TableModel dataModel = new AbstractTableModel() {
        public int getColumnCount() { return 2; }
        public int getRowCount() { return columns.size() / 2; }
        public Object getValueAt(int row, int col) { return columns.elementAt(row * 2 + col); }
        public String getColumnName(int column) { return Nombrecolumns.elementAt(column).toString(); }
        public Class getColumnClass(int c) { return String.class; }
        public boolean isCellEditable(int row, int col) { return false; }
    };

    // The chosen supplier's DTE contacts; IngresarInformacionDTE adds to this list and calls reload().
    ArrayList<beansDTE> columnsDTE = new ArrayList<beansDTE>();
    DefaultTableModel dataModelDTE = new DefaultTableModel() {
        private String[] colNames = {"Nombre Contacto", "Cargo/Puesto Laboral", "Tipo Envio", "Envio a"};
        public int getColumnCount() { return colNames.length; }
        public int getRowCount() { return columnsDTE.size(); }
        public String getColumnName(int column) { return colNames[column]; }
        public Class getColumnClass(int c) { return String.class; }
        public boolean isCellEditable(int row, int col) { return false; }
        public Object getValueAt(int row, int col) {
            beansDTE bean = columnsDTE.get(row);
            switch (col) {
                case 0: return bean.getNombreContacto();
                case 1: return bean.getCargoContacto();
                case 2: return bean.getNombreEnvio();
                default: return bean.getDatoDeEnvio();
            }
        }
    };

    public CatalogoProveedores(Connection conn) {
        try {
            this.conn = conn;
            jbInit();
            setResizable(false);
            Gt.loadTipoContribuyente(conn, idTipoContribuyente, "- Elija -");
            Combos.getProveedoresTipos(conn, comboProveedorTipo, "--Selecione--");
            Gt.loadTiposDocumentos(conn, tipoDocExtranjero, "- Elija -");
            Gt.loadDepartamentos(conn, cbDepto, "-- Departamento --");
            Gt.loadPaises(conn, idPais, nombrePais);
            LoadTable("", "", "");
            reload();
            SetNotEditable();
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(782, 620));
        this.setTitle("Catalogo de Proveedores");
        jScrollPane1.setBounds(new Rectangle(5, 5, 320, 575));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.getViewport().add(jTable1, null);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTabbedPane1.setBounds(new Rectangle(330, 5, 440, 470));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jPanelDTE.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanelDTE.setLayout(xYLayout4);
        jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel3.setLayout(xYLayout3);
        jPanel3.setBounds(new Rectangle(330, 480, 440, 45));
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setLayout(xYLayout2);
        jPanel2.setBounds(new Rectangle(330, 530, 440, 50));

        Icon Delete = new ImageIcon(getClass().getResource(GeneralTools.FICHEROS_IMAGEN_ELIMINAR));
        Icon Edit = new ImageIcon(getClass().getResource(GeneralTools.FICHEROS_IMAGEN_EDITAR));
        Icon New = new ImageIcon(getClass().getResource(GeneralTools.FICHEROS_IMAGEN_NUEVO));
        Icon Ok = new ImageIcon(getClass().getResource(GeneralTools.FICHEROS_IMAGEN_OK));
        Icon Buscar = new ImageIcon(getClass().getResource(GeneralTools.FICHEROS_IMAGEN_BUSCAR));
        jButton1.setIcon(Ok);
        jButton1.setToolTipText("Confirmar Actualizacion");
        jButton2.setIcon(Ok);
        jButton2.setToolTipText("Confirmar Eliminacion");
        jButton3.setIcon(New);
        jButton3.setToolTipText("Ingresar Nuevo");
        jButton4.setIcon(Delete);
        jButton4.setToolTipText("Eliminar Registro");
        jButton5.setIcon(Edit);
        jButton5.setToolTipText("Editar Registro");
        btnBuscar.setIcon(Buscar);
        btnBuscar.setToolTipText("Buscar");
        btnGiros.setText("...");
        btnAgregarDte.setText("Agregar");
        btnAgregarDte.setFont(new Font("Tahoma", 0, 13));
        btnEliminarDte.setText("Eliminar");
        btnEliminarDte.setFont(new Font("Tahoma", 0, 13));
        emiteDte.setText("Emite DTE");
        emiteDte.setHorizontalTextPosition(SwingConstants.LEADING);
        jButton1.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { jButton1_actionPerformed(e); } });
        jButton2.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { jButton2_actionPerformed(e); } });
        jButton3.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { jButton3_actionPerformed(e); } });
        jButton4.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { jButton4_actionPerformed(e); } });
        jButton5.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { jButton5_actionPerformed(e); } });
        btnBuscar.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { btnBuscar_actionPerformed(e); } });
        btnGiros.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { btnGiros_actionPerformed(e); } });
        btnAgregarDte.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { btnAgregarDte_actionPerformed(e); } });
        btnEliminarDte.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { btnEliminarDte_actionPerformed(e); } });
        cbDepto.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { cbDepto_actionPerformed(e); } });

        Campo1.setEditable(false);
        giro.setEditable(false);
        Campo3.setLineWrap(true);
        Campo3.setWrapStyleWord(true);
        diasCredito.setHorizontalAlignment(SwingConstants.RIGHT);
        personaJuridica.addItem("");
        personaJuridica.addItem("Si");
        personaJuridica.addItem("No");
        activo.addItem("");
        activo.addItem("Activo");
        activo.addItem("Inactivo");

        etiqueta(3, "Código:", 3);
        etiqueta(3, "Nombre:", 28);
        etiqueta(3, "Direccion:", 53);
        etiqueta(3, "Persona Juridica:", 93);
        etiqueta(3, "Tipo Contrib.:", 118);
        etiqueta(3, "Tipo Proveedor:", 143);
        etiqueta(3, "Pais:", 168);
        etiqueta(3, "Departamento:", 193);
        etiqueta(3, "Distrito:", 218);
        etiqueta(3, "Contacto:", 243);
        etiqueta(3, "Telefono#1:", 268);
        etiqueta(3, "Fax:", 293);
        etiqueta(3, "No. Registro:", 318);
        etiqueta(3, "Giro:", 343);
        etiqueta(3, "N.I.T.:", 368);
        etiqueta(3, "Doc. Extranjero:", 393);
        etiqueta(3, "Dias Credito:", 418);
        etiqueta(228, "Activo:", 3);
        etiqueta(248, "#2:", 268);
        etiqueta(248, "@:", 293);
        etiqueta(248, "D.U.I.:", 368);
        for (java.awt.Component c : new java.awt.Component[]{Campo1, Campo2, Campo3, Campo4, Campo7, Campo8, Campo9, Campo10, noRegistro, giro, nit, dui,
                diasCredito, docExtranjero, personaJuridica, idTipoContribuyente, comboProveedorTipo, tipoDocExtranjero, nombrePais, cbDepto,
                cbDistrito, activo, emiteDte}) {
            c.setFont(new Font("Tahoma", 0, 13));
        }
        jPanel1.add(Campo1, new XYConstraints(113, 3, 100, 20));
        jPanel1.add(activo, new XYConstraints(293, 3, 130, 20));
        jPanel1.add(Campo2, new XYConstraints(113, 28, 310, 20));
        jScrollPane2.getViewport().add(Campo3, null);
        jPanel1.add(jScrollPane2, new XYConstraints(113, 53, 310, 35));
        jPanel1.add(personaJuridica, new XYConstraints(113, 93, 60, 20));
        jPanel1.add(emiteDte, new XYConstraints(293, 93, 130, 20));
        jPanel1.add(idTipoContribuyente, new XYConstraints(113, 118, 180, 20));
        jPanel1.add(comboProveedorTipo, new XYConstraints(113, 143, 310, 20));
        jPanel1.add(nombrePais, new XYConstraints(113, 168, 310, 20));
        jPanel1.add(cbDepto, new XYConstraints(113, 193, 310, 20));
        jPanel1.add(cbDistrito, new XYConstraints(113, 218, 310, 20));
        jPanel1.add(Campo4, new XYConstraints(113, 243, 310, 20));
        jPanel1.add(Campo7, new XYConstraints(113, 268, 130, 20));
        jPanel1.add(Campo8, new XYConstraints(303, 268, 120, 20));
        jPanel1.add(Campo9, new XYConstraints(113, 293, 130, 20));
        jPanel1.add(Campo10, new XYConstraints(303, 293, 120, 20));
        jPanel1.add(noRegistro, new XYConstraints(113, 318, 130, 20));
        jPanel1.add(giro, new XYConstraints(113, 343, 285, 20));
        jPanel1.add(btnGiros, new XYConstraints(403, 343, 20, 20));
        jPanel1.add(nit, new XYConstraints(113, 368, 130, 20));
        jPanel1.add(dui, new XYConstraints(303, 368, 120, 20));
        jPanel1.add(tipoDocExtranjero, new XYConstraints(113, 393, 130, 20));
        jPanel1.add(docExtranjero, new XYConstraints(248, 393, 175, 20));
        jPanel1.add(diasCredito, new XYConstraints(113, 418, 130, 20));
        jTabbedPane1.addTab("Datos Proveedor", jPanel1);
        jScrollPane4.getViewport().add(jTable2, null);
        jPanelDTE.add(jScrollPane4, new XYConstraints(3, 8, 425, 370));
        jPanelDTE.add(btnAgregarDte, new XYConstraints(263, 385, 80, 21));
        jPanelDTE.add(btnEliminarDte, new XYConstraints(348, 385, 80, 21));
        jTabbedPane1.addTab("DTE", jPanelDTE);
        jPanel3.add(jButton1, new XYConstraints(198, 3, 40, 35));
        jPanel3.add(jButton2, new XYConstraints(198, 3, 40, 35));
        jPanel2.add(jButton3, new XYConstraints(128, 3, 40, 40));
        jPanel2.add(jButton5, new XYConstraints(173, 3, 40, 40));
        jPanel2.add(jButton4, new XYConstraints(218, 3, 40, 40));
        jPanel2.add(btnBuscar, new XYConstraints(263, 3, 40, 40));
        this.getContentPane().add(jScrollPane1, null);
        this.getContentPane().add(jTabbedPane1, null);
        this.getContentPane().add(jPanel3, null);
        this.getContentPane().add(jPanel2, null);

        ListSelectionModel rowSM = jTable1.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting()) {
                    return;
                }
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (!lsm.isSelectionEmpty()) {
                    SelectValue(jTable1.getModel().getValueAt(lsm.getMinSelectionIndex(), 0).toString());
                    SelectedItem = true;
                    SetNotEditable();
                }
            }
        });
    }

    private void etiqueta(int x, String texto, int y) {
        JLabel label = new JLabel(texto);
        label.setFont(new Font("Tahoma", 0, 13));
        jPanel1.add(label, new XYConstraints(x, y + 5, 110, 15));
    }

    /** Lists the suppliers whose name, registration and NIT contain the texts given (an empty text does not filter). */
    public void LoadTable(String nombre, String registro, String nit) {
        try {
            String sql = "select id_proveedor, nombre_proveedor from far_proveedores where id_proveedor <> 0 ";
            Vector<String> parametros = new Vector<String>();
            if (nombre.length() > 0) {
                sql += "and ucase(nombre_proveedor) like ? ";
                parametros.add("%" + nombre.toUpperCase() + "%");
            }
            if (registro.length() > 0) {
                sql += "and credito_fiscal like ? ";
                parametros.add("%" + registro + "%");
            }
            if (nit.length() > 0) {
                sql += "and nit like ? ";
                parametros.add("%" + nit + "%");
            }
            sql += "order by nombre_proveedor";
            PreparedStatement stmt = conn.prepareStatement(sql);
            for (int i = 0; i < parametros.size(); i++) {
                stmt.setString(i + 1, parametros.get(i));
            }
            ResultSet rs = stmt.executeQuery();
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add("Código");
            Nombrecolumns.add("Nombre");
            while (rs.next()) {
                columns.add(rs.getString("id_proveedor"));
                columns.add(rs.getString("nombre_proveedor") == null ? "" : rs.getString("nombre_proveedor"));
            }
            rs.close();
            stmt.close();
            jTable1.setModel(dataModel);
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(90);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(210);
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new Font("Verdana", Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj = jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);
            jTable1.clearSelection();
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    private void seleccionar(JComboBox combo, String id) {
        if (combo.getItemCount() > 0) {
            combo.setSelectedIndex(0);
            combo.setSelectedItem(new beansGenericoString(id == null ? "" : id, ""));
        }
    }

    private String nvl(String valor) {
        return valor == null ? "" : valor;
    }

    public void SelectValue(String code) {
        try {
            PreparedStatement stmt = conn.prepareStatement("select * from far_proveedores where id_proveedor = ?");
            stmt.setString(1, code);
            ResultSet rs = stmt.executeQuery();
            CleanDetail();
            while (rs.next()) {
                Campo1.setText(rs.getString("ID_PROVEEDOR"));
                Campo2.setText(rs.getString("NOMBRE_PROVEEDOR"));
                Campo3.setText(rs.getString("DIRECCION"));
                personaJuridica.setSelectedItem(nvl(rs.getString("PERSONA_JURIDICA")));
                emiteDte.setSelected(rs.getBoolean("EMITE_DTE"));
                idTipoContribuyente.setSelectedItem(new beanTipoContribuyente(rs.getString("GRAN_CONTRIBUYENTE"), ""));
                seleccionar(comboProveedorTipo, rs.getString("ID_TIPO_PROVEEDOR"));
                int pais = idPais.indexOf(rs.getString("ID_PAIS"));
                nombrePais.setSelectedIndex(pais < 0 ? 0 : pais);
                // The department fills the district list, so it is chosen first.
                seleccionar(cbDepto, rs.getString("ID_DEPARTAMENTO"));
                seleccionar(cbDistrito, rs.getString("ID_CIUDAD"));
                Campo4.setText(rs.getString("CONTACTO"));
                Campo7.setText(rs.getString("TELEFONO1"));
                Campo8.setText(rs.getString("TELEFONO2"));
                Campo9.setText(rs.getString("FAX"));
                Campo10.setText(rs.getString("EMAIL"));
                noRegistro.setText(rs.getString("CREDITO_FISCAL"));
                giro.setText(rs.getString("GIRO"));
                idGiroEconomico.setText(rs.getString("ID_GIRO"));
                nit.setText(rs.getString("NIT"));
                dui.setText(rs.getString("DUI"));
                seleccionar(tipoDocExtranjero, rs.getString("ID_TIPO_DOC_EXTRANJERO"));
                docExtranjero.setText(rs.getString("DOC_EXTRANJERO"));
                diasCredito.setText(rs.getString("DIAS_CREDITO") == null ? "0" : rs.getString("DIAS_CREDITO"));
                activo.setSelectedItem("N".equals(rs.getString("ACTIVO")) ? "Inactivo" : "Activo");
            }
            rs.close();
            stmt.close();
            loadDatosDTE(code);
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /** Replaces the DTE contacts shown with those stored for the supplier. */
    private void loadDatosDTE(String code) {
        columnsDTE.clear();
        try {
            PreparedStatement st = conn.prepareStatement("SELECT cl.ID_PROVEEDOR_TIPO_ENVIO_DTE, dt.ID_TIPO_ENVIO_DTE, dt.NOMBRE_TIPO_ENVIO_DTE, cl.ENVIO_A, "
                    + "cl.NOMBRE_CONTACTO, cl.CARGO_PUESTO_LAB FROM far_proveedores_tipos_envios_dte cl, far_tipos_envios_dte dt "
                    + "WHERE cl.ID_TIPO_ENVIO = dt.ID_TIPO_ENVIO_DTE AND cl.ID_PROVEEDOR = ?");
            st.setString(1, code);
            ResultSet rs = st.executeQuery();
            while (rs.next()) {
                beansDTE bean = new beansDTE();
                bean.setIdEnvioDte(rs.getString("ID_PROVEEDOR_TIPO_ENVIO_DTE"));
                bean.setIdTipoEnvio(rs.getString("ID_TIPO_ENVIO_DTE"));
                bean.setNombreEnvio(rs.getString("NOMBRE_TIPO_ENVIO_DTE"));
                bean.setDatoDeEnvio(rs.getString("ENVIO_A"));
                bean.setNombreContacto(rs.getString("NOMBRE_CONTACTO"));
                bean.setCargoContacto(rs.getString("CARGO_PUESTO_LAB"));
                columnsDTE.add(bean);
            }
            rs.close();
            st.close();
        } catch (Exception e) {
            System.out.println(e);
        }
        reload();
    }

    /** Shows the DTE contacts of columnsDTE again; IngresarInformacionDTE calls it after adding one. */
    public void reload() {
        jTable2.setModel(dataModelDTE);
        jTable2.getColumn(jTable2.getColumnName(0)).setPreferredWidth(150);
        jTable2.getColumn(jTable2.getColumnName(1)).setPreferredWidth(120);
        jTable2.setFont(new Font("Tahoma", 0, 13));
    }

    private void habilitar(boolean editar) {
        GeneralTools.habilitarCamposFicheros(jPanel1, editar);
        Campo1.setEditable(false);
        giro.setEditable(false);
        btnAgregarDte.setEnabled(editar && ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL());
        btnEliminarDte.setEnabled(editar && ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL());
    }

    private void SetEditableUpdate() {
        habilitar(true);
        jButton1.setEnabled(true);
        jButton2.setEnabled(false);
        jButton1.setVisible(true);
        jButton2.setVisible(false);
    }

    private void SetEditableDelete() {
        habilitar(false);
        jButton1.setEnabled(false);
        jButton2.setEnabled(true);
        jButton1.setVisible(false);
        jButton2.setVisible(true);
    }

    private void SetNotEditable() {
        habilitar(false);
        jButton1.setEnabled(false);
        jButton2.setEnabled(false);
        jButton1.setVisible(false);
        jButton2.setVisible(true);
    }

    public void CleanDetail() {
        GeneralTools.setDefaultValueCamposFicheros(jPanel1);
        idGiroEconomico.setText("");
        columnsDTE.clear();
        reload();
    }

    private boolean Actualizar() {
        try {
            GeneralTools.START_TRANSACTION();
            String sql = "UPDATE far_proveedores SET NOMBRE_PROVEEDOR = ?, DIRECCION = ?, CONTACTO = ?, TELEFONO1 = ?, TELEFONO2 = ?, FAX = ?, "
                    + "EMAIL = ?, CREDITO_FISCAL = ?, NIT = ?, DUI = ?, GRAN_CONTRIBUYENTE = ?, ID_DEPARTAMENTO = ?, ID_CIUDAD = ?, GIRO = ?, "
                    + "ID_GIRO = ?, ID_PAIS = ?, DIAS_CREDITO = ?, PERSONA_JURIDICA = ?, ID_TIPO_PROVEEDOR = ?, ID_TIPO_DOC_EXTRANJERO = ?, "
                    + "DOC_EXTRANJERO = ?, EMITE_DTE = ?, ACTIVO = ? WHERE ID_PROVEEDOR = ?";
            PreparedStatement stmt = conn.prepareStatement(sql);
            int i = 1;
            stmt.setString(i++, Campo2.getText().trim());
            stmt.setString(i++, Campo3.getText());
            stmt.setString(i++, Campo4.getText());
            stmt.setString(i++, Campo7.getText());
            stmt.setString(i++, Campo8.getText());
            stmt.setString(i++, Campo9.getText());
            stmt.setString(i++, Campo10.getText().trim());
            stmt.setString(i++, noRegistro.getText().trim().equals("") ? null : noRegistro.getText().trim());
            stmt.setString(i++, nit.getText().trim().equals("") ? null : nit.getText().trim());
            stmt.setString(i++, dui.getText().trim().equals("") ? null : dui.getText().trim());
            stmt.setString(i++, ((beanTipoContribuyente) idTipoContribuyente.getSelectedItem()).getIdTipoContribuyente());
            stmt.setString(i++, cbDepto.getSelectedIndex() > 0 ? ((beansGenericoString) cbDepto.getSelectedItem()).getId() : "0");
            stmt.setString(i++, cbDistrito.getSelectedIndex() > 0 ? ((beansGenericoString) cbDistrito.getSelectedItem()).getId() : "0");
            stmt.setString(i++, giro.getText());
            stmt.setString(i++, idGiroEconomico.getText().equals("") ? null : idGiroEconomico.getText());
            stmt.setString(i++, idPais.elementAt(nombrePais.getSelectedIndex()).toString());
            stmt.setInt(i++, Integer.parseInt(diasCredito.getText().trim()));
            stmt.setString(i++, personaJuridica.getSelectedItem().toString());
            stmt.setString(i++, ((beansGenericoString) comboProveedorTipo.getSelectedItem()).getId());
            stmt.setString(i++, tipoDocExtranjero.getSelectedIndex() > 0 ? ((beansGenericoString) tipoDocExtranjero.getSelectedItem()).getId() : null);
            stmt.setString(i++, docExtranjero.getText());
            stmt.setBoolean(i++, emiteDte.isSelected());
            stmt.setString(i++, activo.getSelectedItem().toString().substring(0, 1));
            stmt.setString(i++, Campo1.getText());
            stmt.executeUpdate();
            stmt.close();
            if (ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL()) {
                dt.guardarDetalleDTEProveedor(conn, columnsDTE, Campo1.getText());
            }
            GeneralTools.COMMIT();
            return true;
        } catch (Exception e) {
            GeneralTools.ROLLBACK();
            Ap.GetMessage(e.toString(), 1, "");
            return false;
        }
    }

    private boolean Eliminar() {
        try {
            PreparedStatement stmt = conn.prepareStatement("delete from far_proveedores where id_proveedor = ?");
            stmt.setString(1, Campo1.getText());
            stmt.executeUpdate();
            stmt.close();
            return true;
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
            return false;
        }
    }

    private void jButton1_actionPerformed(ActionEvent e) {
        if (Campo2.getText().trim().length() == 0) {
            Ap.GetMessage("El nombre de el Proveedor no puede ser vacio !!!", 3, "Mensaje de Sistema");
            Campo2.grabFocus();
            return;
        }
        if (personaJuridica.getSelectedIndex() == 0 || idTipoContribuyente.getSelectedIndex() == 0 || comboProveedorTipo.getSelectedIndex() == 0
                || nombrePais.getSelectedIndex() == 0 || activo.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de elegir persona juridica, tipo de contribuyente, tipo de proveedor, pais y estado.", 3, "Mensaje de Sistema");
            return;
        }
        if (!GeneralTools.IsNumber(diasCredito.getText().trim())) {
            Ap.GetMessage("Los dias de credito deben ser un numero.", 3, "Mensaje de Sistema");
            diasCredito.grabFocus();
            return;
        }
        if (Ap.GetMessage("Esta Seguro que desea Actualizar este Registro ?", 4, "Mensaje de Sistema")) {
            String codigo = Campo1.getText();
            if (Actualizar()) {
                LoadTable(buscarNombre.getText(), buscarRegistro.getText(), buscarNit.getText());
                SelectValue(codigo);
            }
            SetNotEditable();
        }
    }

    private void jButton2_actionPerformed(ActionEvent e) {
        if (Ap.GetMessage("Esta Seguro que desea Eliminar este Registro ?", 4, "Mensaje de Sistema")) {
            if (!Eliminar()) {
                Ap.GetMessage("Se produjo un Error en la Eliminacion !!!", 1, "Mensaje de Sistema");
            }
            LoadTable(buscarNombre.getText(), buscarRegistro.getText(), buscarNit.getText());
            CleanDetail();
            SelectedItem = false;
            SetNotEditable();
        }
    }

    private void jButton3_actionPerformed(ActionEvent e) {
        JTextField nuevo = new JTextField();
        IngresarProveedor frame = new IngresarProveedor(null, "", true, conn, ConstantesSistema.getID_EMPRESA(), nuevo);
        frame.setVisible(true);
        // After the modal dialog: the list shows the new supplier, chosen.
        if (nuevo.getText().length() > 0) {
            LoadTable("", "", "");
            for (int r = 0; r < jTable1.getRowCount(); r++) {
                if (jTable1.getValueAt(r, 0).toString().equals(nuevo.getText())) {
                    jTable1.setRowSelectionInterval(r, r);
                    jTable1.scrollRectToVisible(jTable1.getCellRect(r, 0, true));
                }
            }
        }
    }

    private void jButton4_actionPerformed(ActionEvent e) {
        if (SelectedItem) {
            SetEditableDelete();
        } else {
            Ap.GetMessage("No ha seleccionado ningun Registro !!!", 2, "Mensaje");
        }
    }

    private void jButton5_actionPerformed(ActionEvent e) {
        if (SelectedItem) {
            SetEditableUpdate();
        } else {
            Ap.GetMessage("No ha seleccionado ningun Registro !!!", 2, "Mensaje");
        }
    }

    private void btnBuscar_actionPerformed(ActionEvent e) {
        CatalogoProveedoresBusqueda busqueda = new CatalogoProveedoresBusqueda(this, "Buscar Proveedores", true, buscarNombre, buscarRegistro, buscarNit);
        busqueda.setVisible(true);
        LoadTable(buscarNombre.getText(), buscarRegistro.getText(), buscarNit.getText());
        CleanDetail();
        SelectedItem = false;
    }

    private void btnGiros_actionPerformed(ActionEvent e) {
        CatalogoGiros cg = new CatalogoGiros(null, "", conn, true, giro, idGiroEconomico);
        cg.setVisible(true);
    }

    private void btnAgregarDte_actionPerformed(ActionEvent e) {
        IngresarInformacionDTE inDTE = new IngresarInformacionDTE(this, null, null, "", true, conn, columnsDTE, false, true);
        inDTE.setVisible(true);
    }

    private void btnEliminarDte_actionPerformed(ActionEvent e) {
        int fila = jTable2.getSelectedRow();
        if (fila < 0) {
            return;
        }
        columnsDTE.remove(fila);
        reload();
    }

    private void cbDepto_actionPerformed(ActionEvent e) {
        if (cbDepto.getItemCount() > 0 && cbDepto.getSelectedItem() != null) {
            Gt.loadMunicipio(conn, cbDistrito, cbDepto, "-- Distrito --");
        }
    }
}
