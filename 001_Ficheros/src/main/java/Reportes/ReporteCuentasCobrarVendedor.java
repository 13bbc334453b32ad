/*
 * A Swing window that collects filters for the accounts-receivable-by-seller report and hands them
 * to ReportManager as a parameter map. The constructor fills the branch, seller and department
 * combos and sets the cut-off date from Gt. The format combo enables or disables the location
 * filters. Department and municipality selections cascade: picking a department reloads
 * municipalities, and picking a municipality reloads zones through loadZonaMunicipio. On "Generar
 * Reporte", jButton1_actionPerformed turns the selections into strings, with index 0 meaning no
 * filter, and picks one of three report names by format index.
 */
package Reportes;

import Beans.beansGenericoString;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ReporteCuentasCobrarVendedor extends JFrame {
    private JPanel jPanel1 = new JPanel();
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private XYLayout xYLayout1 = new XYLayout();
    private JButton jButton1 = new JButton();
    Connection conn = null;
    private JPanel jPanel5 = new JPanel();
    private GridLayout gridLayout1 = new GridLayout();
    private JLabel jLabel5 = new JLabel();
    private String IdSucursal = "";
    private String NombreSucursal = "";
    private GeneralTools Gt = new GeneralTools();
    private JComboBox nombreSucursal = new JComboBox();
    private JLabel jLabel7 = new JLabel();
    private JComboBox formato = new JComboBox();
    private JLabel jLabel8 = new JLabel();
    private JLabel jLabel9 = new JLabel();
    private JLabel jLabel11 = new JLabel();
    private JComboBox formatoSalida = new JComboBox();
    private JComboBox idVendedor = new JComboBox();
    private JLabel jLabel10 = new JLabel();
    private JCheckBox mostrarIncobrables = new JCheckBox();
    private JLabel jLabel14 = new JLabel();
    private JComboBox zona = new JComboBox();
    private JLabel jLabel1 = new JLabel();
    private JComboBox Departamento = new JComboBox();
    private JComboBox Municipio = new JComboBox();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();

    /**
     * Errors anywhere in setup are only printed, so the window can still open half-filled.
     */
    public ReporteCuentasCobrarVendedor(Connection conn, String IdSucursal, String NombreSucursal) {
        try {
            // nombreSucursal must keep the same positions as FrameMain.idCambioSucursal, because
            // the report handler reads the branch id with elementAt on the selected index.
            Gt.copiarComboBox(nombreSucursal, FrameMain.nombreCambioSucursal);
            // indexOf returns -1 when the current branch id is not in the list, and
            // setSelectedIndex(-1) leaves the combo with no selection.
            nombreSucursal.setSelectedIndex(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal));

            // Without option "128" for the current user, the branch stays locked on the current
            // branch.
            if (!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false, false)) {
                nombreSucursal.setEnabled(false);
            }

            // jbInit registers the Departamento and Municipio listeners, so it must run before
            // their combos are filled below.
            jbInit();
            setResizable(false);
            this.IdSucursal = IdSucursal;
            this.NombreSucursal = NombreSucursal;
            // The Departamento listener reads this.conn. The field is therefore set before
            // loadDepartamentos fills that combo.
            this.conn = conn;
            // Offset 0 passed to ObtenerFecha sets the default cut-off date. The picker is not
            // editable, so the text changes only through the picker.
            calendarPanel.setText(Gt.ObtenerFecha(0, conn));

            Gt.loadVendedores(conn, idVendedor, "- Todos -");
            Gt.loadDepartamentos(conn, Departamento, "-- Departamento --");
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);

            GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the fixed-position layout. The content pane and jPanel1 share the same XYLayout
     * instance, and each component is placed by absolute XYConstraints.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Reporte Cuentas por Cobrar Por Vendedor");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.setSize(new Dimension(548, 345));
        xYLayout1.setWidth(548);
        xYLayout1.setHeight(345);
        Icon splashIcon = LogIn.getImagenes().get(3);
        jButton1.setText("Generar Reporte");
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jPanel5.setLayout(gridLayout1);
        jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jLabel5.setIcon(splashIcon);
        calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new java.awt.Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel.setTextFieldEditable(false);
        nombreSucursal.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel7.setText("Sucursal:");
        jLabel7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        formato.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        formato.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                formato_actionPerformed(e);
            }
        });
        jLabel8.setText("Formato:");
        jLabel8.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel9.setText("Fecha de Corte:");
        jLabel9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel11.setText("Formato Imp:");
        jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idVendedor.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel10.setText("Vendedor:");
        jLabel10.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel14.setText("Mostrar Incobrables:");
        jLabel14.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel1.setText("Zonas:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setText("Departamento:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel3.setText("Municipio:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel5.add(jLabel5, null);
        this.getContentPane().add(jPanel5, new XYConstraints(10, 5, 105, 305));
        this.getContentPane().add(jPanel1, new XYConstraints(120, 5, 410, 270));
        this.getContentPane().add(jButton1, new XYConstraints(120, 280, 410, 35));
        jPanel1.add(jLabel3, new XYConstraints(3, 163, 90, 15));
        jPanel1.add(jLabel2, new XYConstraints(3, 138, 105, 15));
        jPanel1.add(Municipio, new XYConstraints(143, 158, 250, 20));
        jPanel1.add(Departamento, new XYConstraints(143, 133, 250, 20));
        jPanel1.add(jLabel1, new XYConstraints(3, 188, 65, 15));
        jPanel1.add(zona, new XYConstraints(143, 183, 170, 20));
        jPanel1.add(jLabel14, new XYConstraints(3, 213, 145, 15));
        jPanel1.add(mostrarIncobrables, new XYConstraints(143, 208, 40, 20));
        jPanel1.add(jLabel10, new XYConstraints(3, 113, 80, 15));
        jPanel1.add(idVendedor, new XYConstraints(143, 108, 250, 20));
        jPanel1.add(formatoSalida, new XYConstraints(143, 233, 170, 20));
        jPanel1.add(jLabel11, new XYConstraints(3, 238, 95, 15));
        jPanel1.add(jLabel9, new XYConstraints(3, 38, 120, 15));
        jPanel1.add(jLabel8, new XYConstraints(3, 88, 80, 15));
        jPanel1.add(formato, new XYConstraints(143, 83, 100, 20));
        jPanel1.add(calendarPanel, new XYConstraints(143, 33, 110, 20));
        jPanel1.add(jLabel7, new XYConstraints(3, 13, 120, 15));
        jPanel1.add(nombreSucursal, new XYConstraints(143, 8, 250, 20));

        // The item order here is the contract with jButton1_actionPerformed and
        // formato_actionPerformed: index 0 is detailed, 1 is consolidated and 2 is zones.
        formato.addItem("Detallado");
        formato.addItem("Consolidado");
        formato.addItem("Zonas");

        // The location filters start disabled to match the initial "Detallado" selection. Only
        // index 2 turns them on.
        zona.setEnabled(false);
        Departamento.setEnabled(false);
        Departamento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Departamento_actionPerformed(e);
            }
        });

        Municipio.setEnabled(false);
        Municipio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Municipio_actionPerformed(e);
            }
        });
    }

    /**
     * Builds the report parameters. In every filter combo, index 0 is the placeholder and maps to
     * an empty string, which the report treats as no filter.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        try {
            ApplicationMessages Ap = new ApplicationMessages();

            // The only validation is that a cut-off date is present. The message is shown and
            // nothing is generated.
            if (calendarPanel.getText().length() == 0) {
                Ap.GetMessage("Debe de seleccionar la fecha de corte.", 1, "");
                return;
            }

            // This GeneralTools instance is created and discarded; the field Gt is the one used
            // elsewhere.
            new GeneralTools();

            java.util.Map map = new java.util.HashMap();

            // Agregar IdSucursal al mapa
            if (nombreSucursal.getSelectedIndex() == 0) {
                map.put("IdSucursal", "");
            } else {
                // IdSucursal is passed as a ready SQL fragment, not a bare id. For example,
                // position 3 holding id 7 gives "AND a.ID_SUCURSAL = 7 ".
                map.put("IdSucursal", "AND a.ID_SUCURSAL = " + FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()) + " ");
            }

            // Agregar idVendedor al mapa
            map.put("idVendedor", idVendedor.getSelectedIndex() == 0 ? "" : ((beansGenericoString) idVendedor.getSelectedItem()).getId());

            // Agregar parámetros adicionales al mapa
            map.put("NombreSucursal", nombreSucursal.getSelectedIndex() > 0 ? nombreSucursal.getSelectedItem().toString() : NombreSucursal);
            map.put("FechaFin", calendarPanel.getText());
            // The checkbox state goes in as a Boolean, while every other entry is a String.
            map.put("mostrarIncobrables", mostrarIncobrables.isSelected());
            map.put("Zona", zona.getSelectedIndex() == 0 ? "" : ((beansGenericoString) zona.getSelectedItem()).getId());
            map.put("Departamento", Departamento.getSelectedIndex() == 0 ? "" : ((beansGenericoString) Departamento.getSelectedItem()).getId());
            map.put("Ciudad", Municipio.getSelectedIndex() == 0 ? "" : ((beansGenericoString) Municipio.getSelectedItem()).getId());

            ReportManager rm = new ReportManager();

            // The three ifs are mutually exclusive by index. Any other index, such as -1,
            // generates nothing.
            if (formato.getSelectedIndex() == 0) {
                rm.ExecuteReport("ReporteCuentasCobrarVendedor", formatoSalida.getSelectedItem().toString(), map, conn, 0, new java.util.Vector());
            }
            if (formato.getSelectedIndex() == 1) {
                rm.ExecuteReport("ReporteCuentasCobrarConsolidadoVendedor", formatoSalida.getSelectedItem().toString(), map, conn, 0, new java.util.Vector());
            }
            if (formato.getSelectedIndex() == 2) {
                rm.ExecuteReport("ReporteCuentasCobrarVendedorZona", formatoSalida.getSelectedItem().toString(), map, conn, 0, new java.util.Vector());
            }
        } catch (Exception e1) {
            // Report failures are only printed to standard output, with no dialog for the user.
            System.out.println(e1);
        }
    }

    /**
     * Called on every format change. It ties the enabled state of zone, department and
     * municipality to index 2 ("Zonas").
     */
    private void formato_actionPerformed(ActionEvent e) {
        // The disabled combos keep their current selection, and jButton1 still reads them whatever
        // the format.
        if (formato.getSelectedIndex() == 2) {
            zona.setEnabled(true);
            Departamento.setEnabled(true);
            Municipio.setEnabled(true);
        } else {
            zona.setEnabled(false);
            Departamento.setEnabled(false);
            Municipio.setEnabled(false);
        }
    }

    /**
     * The item-count guard skips events fired while the combo is empty, for example during a
     * reload, when there is nothing to base the municipality list on.
     */
    private void Departamento_actionPerformed(ActionEvent e) {
        if (Departamento.getItemCount() > 0) {
            Gt.loadMunicipio(conn, Municipio, Departamento, "-- Municipio --");
        }
    }

    /**
     * Rebuilds the zone combo from the city selected in Municipio. It puts a placeholder with id
     * "" first, so index 0 keeps meaning "no zone" in jButton1. The parameters shadow the fields
     * of the same names.
     */
    public void loadZonaMunicipio(Connection conn, JComboBox zona, JComboBox Municipio, String predeterminado) {
        // Uses the id of the selected municipality bean. When the municipality placeholder is
        // selected, the query runs with that placeholder's id.
        String idCiudad = ((beansGenericoString) Municipio.getSelectedItem()).getId();
        // IFNULL maps missing zone ids and names to 0. The city id is bound as a parameter rather
        // than concatenated.
        String sql = "SELECT IFNULL(b.ID_ZONA,0) AS IDZONA, IFNULL(b.NOMBRE_ZONA,0) AS ZONA " +
                     " FROM far_departamentos_ciudades a, far_zonas_ciudades b " +
                     " WHERE a.ID_ZONA = b.ID_ZONA AND a.id_ciudad = ?  and b.activo = 'A' order by nombre_ciudad";
        try {
            // The combo is cleared before the query, so after a failure it holds only the
            // placeholder.
            zona.removeAllItems();
            zona.addItem(new beansGenericoString("", predeterminado));
            PreparedStatement stmt = conn.prepareStatement(sql);
            try {
                stmt.setString(1, idCiudad);
                ResultSet rs = stmt.executeQuery();
                while (rs.next()) {
                    zona.addItem(new beansGenericoString(rs.getString("IDZONA"), rs.getString("ZONA")));
                }
            } finally {
                // Closing the statement in finally also closes its ResultSet under JDBC rules,
                // even when the query throws.
                stmt.close();
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Same empty-combo guard as for departments. Reloading municipalities clears the combo and can
     * fire this listener before any items exist.
     */
    private void Municipio_actionPerformed(ActionEvent e) {
        if (Municipio.getItemCount() > 0) {
            loadZonaMunicipio(conn, zona, Municipio, "-- Zona --");
        }
    }
}
