/*
 * Swing window for the sales-by-family report, filtered by date range, branch, product group,
 * product family, combo grouping and selected document types, with a choice between consolidated
 * and detailed layouts. The constructor loads every combo and the document-type list from the
 * database through GeneralTools and ReportesListasSeleccion, each with an "all" entry at index 0.
 * A button click validates the dates and builds a parameter map of plain values and SQL fragments.
 * It then picks a connection: the selected branch's own connection when that differs from the main
 * one, otherwise FrameMain.conn. When all branches are chosen and the system database is not
 * centralized, the report receives a consolidated data source instead of querying directly. A
 * connection opened only for the report is closed afterwards.
 */
package Reportes;

import Beans.beansComboReportes;
import Beans.beansGenericoString;
import Beans.beansSucursales;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import ObveLix.ReportesConsolidadosUtils;

import Tools.ApplicationMessages;
import Tools.ConnectionTools;
import Tools.ConstantesSistema;
import Tools.GeneralTools;
import Tools.ReportManager;
import Tools.ReportesConstantes;
import Tools.ReportesListasSeleccion;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ReporteVentasPorFamilias extends JFrame {
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JButton jButton1 = new JButton();
    Connection conn = null;
    private JPanel jPanel4 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private JPanel jPanel5 = new JPanel();
    private GridLayout gridLayout1 = new GridLayout();
    private JLabel jLabel5 = new JLabel();
    private String IdSucursal = "";
    private String NombreSucursal = "";
    /**
     * Holds an empty Vector; no code here reads or fills it.
     */
    private Vector VectorVendedor = new Vector();
    private GeneralTools Gt = new GeneralTools();
    private JLabel jLabel6 = new JLabel();
    private JComboBox nombreSucursal = new JComboBox();
    private JLabel jLabel3 = new JLabel();
    private JComboBox nombreFamilia = new JComboBox();
    private JComboBox tipoReporte = new JComboBox();
    private JLabel jLabel7 = new JLabel();
    private JLabel jLabel11 = new JLabel();
    private JComboBox formatoSalida = new JComboBox();
    private JLabel jLabel8;
    private JCheckBox agruparCombos = new JCheckBox();
    private JLabel jLabel9 = new JLabel();
    private JComboBox nombreGrupo = new JComboBox();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JList jListTiposDocumentos = new JList();
    /**
     * Loads document types into jListTiposDocumentos and later joins the selected ones into a
     * string used as an SQL IN list.
     */
    private ReportesListasSeleccion listrep = new ReportesListasSeleccion();

    public ReporteVentasPorFamilias(Connection conn, String IdSucursal, String NombreSucursal) {
        try {
            // The "- Todas -" entry lands at index 0, and the handler treats index 0 as "all
            // branches" in three separate checks.
            Gt.loadSucursales(conn, nombreSucursal, "- Todas -");
            // JComboBox.setSelectedItem picks an item equal to the given object. Whether a bean
            // built from only the branch id matches an entry depends on how beansSucursales
            // defines equality; with no match, the selection stays where it was.
            nombreSucursal.setSelectedItem(new beansSucursales(FrameMain.IdSucursal, "", ""));
            // Without permission "128" the branch combo is locked to the preselected branch.
            if (!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false, false)) {
                nombreSucursal.setEnabled(false);
            }

            jbInit();
            this.setResizable(false);
            this.IdSucursal = IdSucursal;
            this.NombreSucursal = NombreSucursal;
            this.conn = conn;
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
            Gt.loadGrupos(conn, nombreGrupo, "- Todos -");
            Gt.loadFamiliasProductos(conn, nombreFamilia, "- Todas -");
            listrep.getTiposDocumentos(conn, jListTiposDocumentos, "V");
            GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);
            // The first item added to an empty JComboBox becomes selected, so "Consolidado" is the
            // default. Each item pairs a report name constant with its label, and the handler
            // reads the name through getNombreReporte.
            tipoReporte.addItem(new beansComboReportes(ReportesConstantes.REPORTE_VENTAS_POR_FAMILIAS_CONSOLIDADO,"Consolidado"));
            tipoReporte.addItem(new beansComboReportes(ReportesConstantes.REPORTE_VENTAS_POR_FAMILIAS,"Detallado"));
        } catch (Exception e) {
            // Failures are only printed, so the window can open with empty combos or a partial
            // layout.
            e.printStackTrace();
        }
    }
    private void jbInit() throws Exception {
        getContentPane().setLayout(xYLayout1);
        this.setTitle("Reporte de Ventas por Familias");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.setSize(460, 458);
        xYLayout1.setWidth(460);
        xYLayout1.setHeight(458);
        // The image is loaded from a resource beside this class. If it is absent, getResource
        // returns null and ImageIcon throws, which aborts jbInit and lands in the constructor's
        // catch.
        Icon splashIcon = new ImageIcon(getClass().getResource("Reporte.gif"));
        jLabel1.setText("Fecha Inicio:");
        jLabel1.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("Fecha Fin:");
        jLabel2.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jButton1.setText("Generar Reporte");
        jButton1.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jButton1.setActionCommand("");
        jButton1.addActionListener(new ActionListener() {
                                                                      public void actionPerformed(ActionEvent e) {
                                                                          jButton1_actionPerformed(e);
                                                                      }
                                                                  });
        jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel4.setLayout(xYLayout3);
        jPanel5.setLayout(gridLayout1);
        jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel5.setBackground(SystemColor.window);
        jLabel5.setIcon(splashIcon);
        jLabel5.setBackground(SystemColor.window);
        jLabel6.setText("Familia:");
        jLabel6.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        nombreSucursal.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jLabel3.setText("Sucursal:");
        jLabel3.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        nombreFamilia.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        tipoReporte.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jLabel7.setText("Tipo Reporte:");
        jLabel7.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jLabel11.setText("Formato:");
        jLabel11.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));

        agruparCombos.setText("Agrupar Combos");
        agruparCombos.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jLabel9.setText("Grupo:");
        jLabel9.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        calendarPanel.setTextFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new java.awt.Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        // Both pickers are read-only so their text always comes from the picker in yyyy/MM/dd
        // form; the range check below relies on that.
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new java.awt.Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setTextFieldEditable(false);
        jPanel1.add(nombreGrupo, new XYConstraints(93, 78, 225, 20));
        jPanel1.add(jLabel9, new XYConstraints(8, 83, 85, 15));
        
        jPanel1.add(agruparCombos, new XYConstraints(93, 128, 225, 20));
        
        jPanel1.add(formatoSalida, new XYConstraints(93, 178, 225, 20));
        jPanel1.add(jLabel11, new XYConstraints(8, 183, 75, 15));
        jPanel1.add(jLabel7, new XYConstraints(8, 158, 85, 15));
        jPanel1.add(tipoReporte, new XYConstraints(93, 153, 225, 20));
        jPanel1.add(nombreFamilia, new XYConstraints(93, 103, 225, 20));
        jPanel1.add(jLabel3, new XYConstraints(8, 58, 120, 15));
        jPanel1.add(nombreSucursal, new XYConstraints(93, 53, 225, 20));
        jPanel1.add(jLabel6, new XYConstraints(8, 108, 85, 15));

        jPanel1.add(jLabel2, new XYConstraints(8, 33, 120, 15));
        jPanel1.add(jLabel1, new XYConstraints(8, 8, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(93, 3, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(93, 28, 110, 20));
        jPanel5.add(jLabel5, null);
        jScrollPane1.getViewport().add(jListTiposDocumentos, null);
        jTabbedPane1.addTab("Tipos de Documentos",jScrollPane1);
        // The document-type list sits on its own tab under the filter panel; its scroll pane
        // always shows a vertical bar and never a horizontal one.
        getContentPane().add(jTabbedPane1, new XYConstraints(120, 215, 330, 160));
        getContentPane().add(jPanel5, new XYConstraints(10, 5, 105, 415));
        jPanel4.add(jButton1, new XYConstraints(96, 5, 135, 25));
        getContentPane().add(jPanel4, new XYConstraints(120, 380, 330, 40));
        getContentPane().add(jPanel1, new XYConstraints(120, 5, 330, 205));

    }
    private void jButton1_actionPerformed(ActionEvent e) {
        ApplicationMessages Ap = new ApplicationMessages();
        if (calendarPanel.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar la fecha de inicio.",
                          JOptionPane.INFORMATION_MESSAGE, "");
            return;
        }

        if (calendarPanel2.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar la fecha de fin.",
                          JOptionPane.INFORMATION_MESSAGE, "");
            return;
        }

        // Plain string comparison works here because yyyy/MM/dd is fixed-width and zero-padded.
        // For example, with the same year, a start in month 03 and an end in month 02 first differ
        // at the month digit, '3' > '2', so the comparison is positive and the range is rejected.
        if (calendarPanel.getText().compareTo(calendarPanel2.getText()) > 0) {
            Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.",
                          JOptionPane.INFORMATION_MESSAGE, "");
            return;
        }

        try {
            GeneralTools g = new GeneralTools();
            Map<String,Object> map = new HashMap<String,Object>();
            map.put("FechaInicio", calendarPanel.getText());
            map.put("FechaFin", calendarPanel2.getText());
            // The range is sent as a single "start-end" text in addition to the two separate
            // dates.
            map.put("RangoFecha",calendarPanel.getText()+"-"+calendarPanel2.getText());
            
            // When checked, the fragment keeps only rows whose id_producto_combo is null; when
            // unchecked, an empty string adds no condition.
            map.put("agruparCombos",agruparCombos.isSelected()?"and b.id_producto_combo is null":"");
           
            // A chosen branch with id 5 yields " AND a.ID_SUCURSAL = 5 "; index 0 yields "" and so
            // no branch filter.
            map.put("IdSucursal", (nombreSucursal.getSelectedIndex()==0?"":" AND a.ID_SUCURSAL = "+(
                    (beansSucursales)nombreSucursal.
            getSelectedItem()).getId()+" "));
            
            map.put("NombreSucursal",nombreSucursal.getSelectedItem().toString());
            // Group and family are sent as bare ids rather than SQL fragments, and as "" when the
            // "all" entry is selected.
            map.put("nombreGrupo",nombreGrupo.getSelectedIndex()==0?"":((beansGenericoString)nombreGrupo.getSelectedItem()).getId());
            map.put("nombreFamilia",nombreFamilia.getSelectedIndex()==0?"":((beansGenericoString)nombreFamilia.getSelectedItem()).getId());

            // An empty selection adds no document-type filter. A returned value such as 2,3
            // becomes "and a.id_tipo_operacion in (2,3) ".
            String tipoDocumentoSelected = listrep.getSelectedValues(jListTiposDocumentos);
            map.put("idTipoDocumento",tipoDocumentoSelected.length()>0?"and a.id_tipo_operacion in ("+tipoDocumentoSelected+") ":"");
            
            
            Connection connReporte = null;
            boolean bandDesconectar = false;

            // A new connection is opened only when a specific branch is selected and
            // ConnectionTools reports that its connection is not the main one. bandDesconectar
            // records that, so only that connection is closed later.
            if (nombreSucursal.getSelectedIndex()!=0 
               && !ConnectionTools.esConexionIgual(FrameMain.conn, FrameMain.IdSucursal,((beansSucursales)nombreSucursal.
               getSelectedItem()).getId())) {
                 bandDesconectar = true;
                 connReporte = LogIn.getcon(((beansSucursales)nombreSucursal.getSelectedItem()).getConexion());
            } else {
                 // With "- Todas -" or the current branch selected, the shared FrameMain.conn is
                 // used and must stay open after the report.
                 connReporte = FrameMain.conn;
            }
            
            ReportManager rm = new ReportManager();
            // This runs only with index 0 selected, so connReporte is FrameMain.conn at this
            // point. On a non-centralized database, the ReportesConsolidadosUtils collection built
            // from the report name and the same map becomes the report's data source.
            if(nombreSucursal.getSelectedIndex()==0 && !ConstantesSistema.getES_BASE_CENTRALIZADA()){
                rm.setJrdatasource(new ReportesConsolidadosUtils(connReporte, 
                                   ((beansComboReportes) tipoReporte.getSelectedItem()).getNombreReporte(), 
                           map).getCollectionDataSource());
            }
            // The report name comes from the chosen tipoReporte item, so the consolidated and
            // detailed layouts share one parameter map.
            rm.ExecuteReport((
                             (beansComboReportes)tipoReporte.
                             getSelectedItem()).getNombreReporte(),
                             formatoSalida.getSelectedItem().toString(), map,
                             connReporte, 0, new Vector());
            
            
            // Closes only the connection opened for a remote branch; FrameMain.conn is shared with
            // the rest of the application.
            if(bandDesconectar){
                connReporte.close();
            }
        } catch (Exception e1) {
            // Errors, including a failed branch connection or report run, are only printed to
            // standard output, and the user sees no dialog.
            System.out.println(e1);
        }
    }
}
