/*
 * This form creates or edits one stage of a production line: its name, percentage, estimated hours
 * and order. With a non-empty stage id the constructor first fills the fields from
 * pro_lineas_produccion_etapas; with an empty id they start blank. The save button checks the four
 * inputs in turn and stops at the first bad one with a message. guardar then fills a beanTalleRia
 * inside a transaction, inserting when id is empty and updating otherwise. After the commit the
 * frame closes and the parent administrator reloads its table.
 */
package TalleRia;

import Beans.beanTalleRia;
import Beans.beanPeltaVio;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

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
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Form that creates a production-line stage, or edits one when a stage id is given, and saves it
 * through beanTalleRia.
 */
public class talleRiaNuevo extends JFrame {
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JButton jButton1 = new JButton();
    private JLabel jLabel1 = new JLabel();
    //Icons
    private Icon imprimir = new ImageIcon(this.getClass().getResource("Imagenes/disk_blue.png"));
    private Icon iconoAgregar = new ImageIcon(this.getClass().getResource("Imagenes/row_add.png"));
    private Icon iconoBorrar = new ImageIcon(this.getClass().getResource("Imagenes/row_delete.png"));
    //Fin Icons

    private JLabel jLabel2 = new JLabel();
    private JTextField jTextField1 = new JTextField();
    private JTextField jTextField2 = new JTextField();
    private JLabel jLabel3 = new JLabel();
    /**
     * Passed to the bean's insert or update as the acting user.
     */
    private String idUsuario = "";
    /**
     * Parsed with Integer.parseInt in guardar, so it must hold a whole number or every save fails
     * and rolls back.
     */
    private String idLinea = "";
    /**
     * Only displayed, in the read-only idLineaProduccion field; the numeric idLinea is what gets
     * saved.
     */
    private String nombreLinea = "";
    /**
     * Reloaded after each successful save, so it must be non-null.
     */
    private talleRiaAdministrador parent;
    /**
     * Empty means a new stage and any other value is the ID_ETAPA of the stage being edited; it
     * must not be null, since it is compared with equals.
     */
    private String id = "";

    // AutoDeclaracion      
    private Connection conn;
    private JLabel lblidLineaProduccion = new JLabel();
    private JTextField nombreEtapa = new JTextField();
    private JLabel lblnombreEtapa = new JLabel();
    private JTextField porcentaje = new JTextField();
    private JLabel lblporcentaje = new JLabel();
    private JTextField tiempoEstimado = new JTextField();
    private JLabel lbltiempoEstimado = new JLabel();
    private JTextField idUsuarioCreacion = new JTextField();
    private JLabel lblidUsuarioCreacion = new JLabel();
    private JTextField fechaCreacion = new JTextField();
    private JLabel lblfechaCreacion = new JLabel();
    private JTextField idUsuarioMod = new JTextField();
    private JLabel lblidUsuarioMod = new JLabel();
    private JTextField fechaMod = new JTextField();
    private JLabel lblfechaMod = new JLabel();

    //Tabla
    public ArrayList<beanPeltaVio> columnsPeltaVio = new ArrayList<beanPeltaVio>();

    /**
     * Table model for the stage's activities. It reads from
     * columnsPeltaVio, so the column count, names and classes below
     * must stay in step.
     */
    SortableTableModel dataModelPeltaVio =
        new SortableTableModel() {
            public int getColumnCount() {
                return 2;
            }

            public int getRowCount() {
                return columnsPeltaVio.size();
            }

            public String getColumnName(int column) {
                switch (column) {
                case 0:
                    return "Nombre Actividad";
                case 1:
                    return "Estado";
                }
                return "";
            }

            public Class getColumnClass(int c) {
                switch (c) {
                case 0:
                    return String.class;
                case 1:
                    return String.class;
                }
                return Object.class;
            }

            public boolean isCellEditable(int row, int col) {
                return false;
            }

            // When the model is sorted, indexes maps a view row to a list position, e.g. with
            // indexes {2,0,1} view row 0 shows columnsPeltaVio.get(2); null indexes means list
            // order is used as is.
            public Object getValueAt(int row, int column) {
                int rowIndex = row;
                if (indexes != null) {
                    rowIndex = indexes[row];
                }
                beanPeltaVio bean =
                    columnsPeltaVio.get(rowIndex);
                switch (column) {
                case 0:
                    return bean.getNombreEtapaActividad();
                case 1:
                    return bean.getActivo();
                }
                // Column numbers outside 0 and 1 get a blank Object rather than null.
                return new Object();
            }

            public void setValueAt(Object aValue, int row, int column) {
                beanPeltaVio bean =
                    columnsPeltaVio.get(row);
                switch (column) {
                case 0:
                    bean.setNombreEtapaActividad(aValue.toString());
                case 1:
                    bean.setActivo(aValue.toString());
                    break;
                }
                super.setValueAt(aValue, row, column);
            }
        };
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private JLabel lblporcentaje1 = new JLabel();
    private JTextField idLineaProduccion = new JTextField();
    private JTextField ordenEtapa = new JTextField();
    private JLabel lbltiempoEstimado1 = new JLabel();

    /**
     * Any exception from building the UI or loading the stage is only printed, so the frame can
     * still appear half set up.
     */
    public talleRiaNuevo(talleRiaAdministrador parent,
                                          Connection conn, String id,
                                          String idUsuario, String idLinea,
                                          String nombreLinea) {
        try {
            this.parent = parent;
            this.conn = conn;
            this.idUsuario = idUsuario;
            this.idLinea = idLinea;
            this.nombreLinea = nombreLinea;
            this.id = id;
            jbInit();
            this.setResizable(false);
            // Shows the line name, not idLinea; LoadTable sets the same text again when editing.
            idLineaProduccion.setText(nombreLinea);
            this.setIconImage(Gt.iconoWifin);
            // Only an existing stage is read from the database; a new one keeps empty fields until
            // the user fills them.
            if (!id.equals("")) {
                LoadTable();
            }
            // Centering comes after jbInit because it depends on the size set there.
            Gt.centerFrame(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // With a null layout every child of the content pane needs explicit bounds, which jPanel1,
        // jButton1 and jLabel1 each get below; the panel itself uses XYLayout with XYConstraints.
        getContentPane().setLayout(null);
        setSize(new Dimension(396, 362));
        setTitle("Nuevo Registro");
        jPanel1.setBounds(new Rectangle(5, 5, 380, 245));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(BevelBorder.LOWERED));
        jButton1.setText("Guardar");
        jButton1.setBounds(new Rectangle(5, 255, 65, 70));
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setIcon(imprimir);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel1.setBounds(new Rectangle(75, 255, 310, 70));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        lblidLineaProduccion.setText("Linea Produccion:");
        lblidLineaProduccion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.add(lbltiempoEstimado1, new XYConstraints(8, 113, 120, 15));
        jPanel1.add(ordenEtapa, new XYConstraints(113, 108, 65, 20));
        jPanel1.add(idLineaProduccion, new XYConstraints(113, 8, 255, 20));
        jPanel1.add(lblporcentaje1, new XYConstraints(183, 63, 80, 15));
        jPanel1.add(lblidLineaProduccion, new XYConstraints(8, 13, 120, 15));
        jPanel1.add(nombreEtapa, new XYConstraints(113, 33, 255, 20));
        jPanel1.add(lblnombreEtapa, new XYConstraints(8, 38, 160, 15));
        jPanel1.add(porcentaje, new XYConstraints(113, 58, 65, 20));
        lblnombreEtapa.setText("Nombre Etapa:");
        lblnombreEtapa.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreEtapa.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        lblporcentaje.setText("Porcentaje:");
        lblporcentaje.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        porcentaje.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.add(lblporcentaje, new XYConstraints(8, 63, 80, 15));
        jPanel1.add(tiempoEstimado, new XYConstraints(113, 83, 65, 20));
        jPanel1.add(lbltiempoEstimado, new XYConstraints(8, 88, 120, 15));
        jPanel1.add(idUsuarioCreacion, new XYConstraints(113, 133, 125, 20));
        jPanel1.add(lblidUsuarioCreacion, new XYConstraints(8, 138, 115, 15));
        jPanel1.add(fechaCreacion, new XYConstraints(113, 158, 125, 20));
        lbltiempoEstimado.setText("Tiempo en Horas:");
        lbltiempoEstimado.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        tiempoEstimado.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        lblidUsuarioCreacion.setText("Usuario Crea.:");
        lblidUsuarioCreacion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idUsuarioCreacion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // The audit fields are read-only; only LoadTable fills them, so a new stage shows them
        // empty.
        idUsuarioCreacion.setEditable(false);
        jPanel1.add(lblfechaCreacion, new XYConstraints(8, 163, 80, 15));
        jPanel1.add(idUsuarioMod, new XYConstraints(113, 183, 125, 20));
        jPanel1.add(lblidUsuarioMod, new XYConstraints(8, 188, 80, 15));
        lblfechaCreacion.setText("Fecha Crea.:");
        lblfechaCreacion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fechaCreacion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fechaCreacion.setEditable(false);
        jPanel1.add(fechaMod, new XYConstraints(113, 208, 125, 20));
        lblidUsuarioMod.setText("Usuario Mod.:");
        lblidUsuarioMod.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idUsuarioMod.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idUsuarioMod.setEditable(false);
        jPanel1.add(lblfechaMod, new XYConstraints(8, 213, 80, 15));
        lblfechaMod.setText("Fecha Mod.:");
        lblfechaMod.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        lblporcentaje1.setText("%");
        lblporcentaje1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idLineaProduccion.setEditable(false);
        ordenEtapa.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        lbltiempoEstimado1.setText("Orden Etapa:");
        lbltiempoEstimado1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fechaMod.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fechaMod.setEditable(false);
        getContentPane().add(jLabel1, null);
        getContentPane().add(jButton1, null);
        getContentPane().add(jPanel1, null);
        // The click goes to jButton1_actionPerformed, which validates before anything is saved.
        jButton1.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
    }

    /**
     * Binds id as a string to the ID_ETAPA parameter and copies each returned row into the fields;
     * if no row matches, the fields keep their current text.
     */
    public void LoadTable() {
        try {
            String sql =
                "select A.ID_ETAPA,A.ID_LINEA_PRODUCCION,A.NOMBRE_ETAPA,A.PORCENTAJE,A.TIEMPO_ESTIMADO,A.ACTIVO,A.ID_USUARIO_CREACION,A.FECHA_CREACION,A.ID_USUARIO_MOD,A.FECHA_MOD, A.ORDEN " +
                "from pro_lineas_produccion_etapas A " +
                "where A.ID_ETAPA = ? ";

            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, id);
            ResultSet rs = stmt.executeQuery();


            // If more than one row matched, the last one read would be the one shown.
            while (rs.next()) {
                idLineaProduccion.setText(nombreLinea);
                nombreEtapa.setText(rs.getString("NOMBRE_ETAPA"));
                // Numeric columns are shown through the "#.##" pattern instead of raw double text.
                porcentaje.setText(GeneralTools.FormatValue("#.##",
                                                            rs.getDouble("PORCENTAJE")));
                tiempoEstimado.setText(GeneralTools.FormatValue("#.##",
                                                                rs.getDouble("TIEMPO_ESTIMADO")));
                // The lowercase label still finds column ORDEN, because JDBC column labels are
                // matched without regard to case.
                ordenEtapa.setText(rs.getString("orden"));
                idUsuarioCreacion.setText(rs.getString("ID_USUARIO_CREACION"));
                fechaCreacion.setText(rs.getString("FECHA_CREACION"));
                idUsuarioMod.setText(rs.getString("ID_USUARIO_MOD"));
                fechaMod.setText(rs.getString("FECHA_MOD"));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            // Any database or formatting error is shown to the user as a message of type 1 instead
            // of being thrown.
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Checks run in a fixed order: name, percentage, hours, order. Each failure shows its own
     * message and returns, so guardar runs only when all four pass.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        // Trimming rejects a name of only spaces, but guardar stores the untrimmed text.
        if (nombreEtapa.getText().trim().length() == 0) {
            Ap.GetMessage("El valor para Nombre Etapa no puede ser vacio.",
                          1, "");
            return;
        }
        // Commas are removed before the check, so "1,250.5" is tested as "1250.5"; guardar removes
        // them again before parseDouble, so the value saved is the same one that was checked.
        if (!GeneralTools.isCurrencyByJava(porcentaje.getText().replaceAll(",",
                                                                           ""))) {
            Ap.GetMessage("El valor para Porcentaje no es valido.",
                          1, "");
            return;
        }
        if (!GeneralTools.isCurrencyByJava(tiempoEstimado.getText().replaceAll(",",
                                                                               ""))) {
            Ap.GetMessage("El valor para Tiempo en Horas no es valido.",
                          1, "");
            return;
        }
        // The order check also strips commas, and guardar strips them again before parsing
        // ordenEtapa.
        if (!Gt.isIntegerByJava(ordenEtapa.getText().replaceAll(",", ""))) {
            Ap.GetMessage("El orden de la etapa no es valido.",
                          1, "");
            return;
        }

        guardar();
    }

    /**
     * Everything from choosing the key to the insert or update runs between START_TRANSACTION and
     * COMMIT, so a failure at any step rolls the whole save back.
     */
    public void guardar() {
        try {
            GeneralTools.START_TRANSACTION();
            beanTalleRia bean =
                new beanTalleRia();
            String key = "";
            if (id.equals("")) {
                // A new stage gets its key from bean.LoadMaxId on the same connection; an edited
                // stage keeps its id.
                key = bean.LoadMaxId(conn);
            } else {
                key = id;
            }
            // A key, idLinea or order that is not a whole number throws NumberFormatException here
            // or below, which the catch turns into a rollback and a message.
            bean.setIdEtapa(Integer.parseInt(key));
            bean.setIdLineaProduccion(Integer.parseInt(idLinea));
            bean.setOrden(Integer.parseInt(ordenEtapa.getText().replaceAll(",", "")));
            bean.setNombreEtapa(nombreEtapa.getText());
            bean.setPorcentaje(Double.parseDouble(porcentaje.getText().replaceAll(",",
                                                                                  "")));
            bean.setTiempoEstimado(Double.parseDouble(tiempoEstimado.getText().replaceAll(",",
                                                                                          "")));
            // The stage is saved as "A" on insert and on update, so editing also sets it active.
            bean.setActivo("A");
            if (id.equals("")) {
                bean.insert(conn, idUsuario);
            } else {
                bean.update(conn, idUsuario);
            }
            // The commit comes before dispose and before the parent reload, so the parent's table
            // reads the saved row.
            GeneralTools.COMMIT();
            this.dispose();
            parent.LoadTable();
        } catch (Exception e) {
            // On failure the transaction is rolled back and the frame stays open, so the user can
            // correct the values and press save again.
            GeneralTools.ROLLBACK();
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

}
