/*
 * Modal dialog that imports IVA data for a date range, either for one branch chosen in the combo
 * box or for every branch it lists. The Importar button checks that both dates are set and that
 * neither is reported by Gt.esFechaBloqueadaContabilidad. It then disables itself and starts an
 * ejecutarProcesos thread. That thread locks the date pickers and the branch combo and runs one
 * IvaImportar_ProgressBarPorLote per branch, in sequence, resetting barraProgreso before each and
 * advancing barraProgresoSucursal after each. It then re-enables the controls. The connection,
 * tipoDocumentos and idTipoLibro given to the constructor go unchanged to every import run, along
 * with the log area, progress label and button.
 */
package Iva;

import EllaVex.beanSucursal;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class IvaContribuyentesImportar extends JDialog {
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JComboBox nombreSucursal = new JComboBox();
    private JLabel jLabel2 = new JLabel();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JButton jButton2 = new JButton();
    /**
     * Flat cell store read by dataModel: ten consecutive entries make one row, so the value for
     * row r, column c sits at index 10*r + c.
     */
    Vector<Object> columns = new Vector<Object>();
    /**
     * Header texts for dataModel, indexed by column number; it needs at least ten entries for
     * getColumnName to cover every column.
     */
    Vector<String> Nombrecolumns = new Vector<String>();
    /**
     * Ten-column table model over columns and Nombrecolumns in which only column 1 accepts edits.
     */
    TableModel dataModel =
            new AbstractTableModel() {
                public int getColumnCount() {
                    return 10;
                }

                public int getRowCount() {
                    // Integer division drops a partial row: 25 stored values give 2 rows, and the
                    // last 5 are not shown.
                    return columns.size() / 10;
                }

                public Object getValueAt(int row, int col) {
                    // 10*(row + 1 - 1) + col reduces to 10*row + col; row 2, column 3 reads
                    // element 23.
                    return columns.elementAt(10 * (row + 1 - 1) + col);
                }

                public String getColumnName(int column) {
                    return Nombrecolumns.elementAt(column).toString();
                }

                public Class getColumnClass(int c) {
                    // The type of each column is taken from row 0, so this needs at least one full
                    // row in columns, or elementAt throws ArrayIndexOutOfBoundsException.
                    return getValueAt(0, c).getClass();
                }

                public boolean isCellEditable(int row, int col) {
                    if (col == 1) {
                        return true;
                    } else {
                        return false;
                    }
                }

                public void setValueAt(Object aValue, int row, int column) {
                    // Column 1 must hold a date in yyyy/MM/dd form; a value that fails
                    // Gt.esFechaValida shows a message and returns before any update event is
                    // fired.
                    if (column == 1) {
                        if (!Gt.esFechaValida(aValue.toString(), "yyyy/MM/dd")) {
                            Ap.GetMessage("La fecha no es valida.", 1, "Error");
                            return;
                        }
                    }
                    fireTableCellUpdated(row, column);
                }
            };
    private Connection conn = null;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private Icon importar =
            new ImageIcon(getClass().getResource("/Contabilidad/Imagenes/import2.png"));
    /**
     * Both pickers use the yyyy/MM/dd pattern, and their getText strings go straight to every
     * importer run.
     */
    private JPanelDatePicker fechaInicio = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker fechaFin = new JPanelDatePicker("yyyy/MM/dd");
    private JLabel jLabel3 = new JLabel();
    private String tipoDocumentos = "";
    /**
     * Per-branch progress bar: each importer receives it, and it is set back to 0 before every
     * branch.
     */
    private JProgressBar barraProgreso = new JProgressBar();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTextArea log = new JTextArea();
    private String idTipoLibro;
    private JLabel labelProgreso = new JLabel();
    /**
     * Overall progress bar that counts finished branches, one step per branch.
     */
    private JProgressBar barraProgresoSucursal = new JProgressBar();

    public IvaContribuyentesImportar(Frame parent, Connection conn,
                               String tipoDocumentos, String idTipoLibro) {
        // Modal dialog: setVisible(true) on it blocks the caller until the dialog is closed.
        super(parent, "", true);
        try {
            this.conn = conn;
            this.idTipoLibro = idTipoLibro;
            this.tipoDocumentos = tipoDocumentos;
            // The fields are assigned before jbInit builds the components. The branch combo is
            // filled after that, with "- Todas -" passed to loadSucursales; the import thread
            // treats index 0 as all branches and casts the items from index 1 on to beanSucursal.
            jbInit();

            Gt.loadSucursales(conn, nombreSucursal, "- Todas -");
            setIconImage(GeneralTools.iconoAcowin);
        } catch (Exception e) {
            // A failure during construction is only printed, so the dialog can still appear partly
            // built.
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // Null layout: each direct child is placed by its setBounds rectangle, while jPanel1 and
        // jPanel2 use XYLayout with XYConstraints.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(352, 527));
        this.setFont(new Font("Verdana", Font.PLAIN, 11));
        this.setTitle("Importacion de Iva");
        jPanel1.setBounds(new Rectangle(5, 5, 335, 90));
        jPanel1.setLayout(xYLayout1);
        fechaInicio.setLabelPreferedSize(new Dimension(0, 0));
        fechaInicio.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        // With the text fields read-only, dates change only through the picker buttons, which the
        // import thread disables while it runs.
        fechaInicio.setTextFieldEditable(false);
        fechaFin.setLabelPreferedSize(new Dimension(0, 0));
        fechaFin.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        fechaFin.setTextFieldEditable(false);
        jLabel3.setText("Fecha Fin:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        barraProgreso.setBounds(new Rectangle(5, 210, 335, 40));
        barraProgreso.setFont(new Font("Tahoma", Font.PLAIN, 13));
        barraProgreso.setStringPainted(true);
        barraProgreso.setForeground(new Color(130, 170, 70));
        jTabbedPane1.setBounds(new Rectangle(5, 275, 335, 215));
        jTabbedPane1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        log.setEditable(false);
        log.setFont(new Font("Tahoma", Font.PLAIN, 13));
        log.setForeground(new Color(231, 0, 0));
        log.setLineWrap(true);
        log.setWrapStyleWord(true);
        labelProgreso.setBounds(new Rectangle(5, 255, 335, 15));
        barraProgresoSucursal.setBounds(new Rectangle(5, 165, 335, 40));
        barraProgresoSucursal.setFont(new Font("Tahoma", Font.PLAIN, 13));
        barraProgresoSucursal.setStringPainted(true);
        barraProgresoSucursal.setForeground(new Color(130, 170, 70));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jLabel1.setText("Sucursal:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreSucursal.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreSucursal.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        nombreSucursal_actionPerformed(e);
                    }
                });
        jLabel2.setText("Fecha Inicio:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel2.setBounds(new Rectangle(5, 100, 335, 60));
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setLayout(xYLayout2);
        jButton2.setText("Importar");
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.setIcon(importar);
        jButton2.setHorizontalTextPosition(SwingUtilities.CENTER);
        jButton2.setMargin(new Insets(1, 2, 1, 2));
        jButton2.setVerticalTextPosition(SwingUtilities.BOTTOM);
        jButton2.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton2_actionPerformed(e);
                    }
                });
        jPanel1.add(jLabel3, new XYConstraints(3, 38, 65, 15));
        jPanel1.add(fechaInicio, new XYConstraints(78, 8, 110, 20));
        jPanel1.add(fechaFin, new XYConstraints(78, 33, 110, 20));
        jPanel1.add(jLabel2, new XYConstraints(3, 13, 90, 15));
        jPanel1.add(nombreSucursal, new XYConstraints(78, 58, 245, 20));
        jPanel1.add(jLabel1, new XYConstraints(3, 63, 75, 15));
        jPanel2.add(jButton2, new XYConstraints(3, 3, 65, 50));
        jScrollPane1.getViewport().add(log, null);
        jTabbedPane1.addTab("Log", jScrollPane1);
        this.getContentPane().add(barraProgresoSucursal, null);
        this.getContentPane().add(labelProgreso, null);
        this.getContentPane().add(jTabbedPane1, null);
        this.getContentPane().add(barraProgreso, null);
        this.getContentPane().add(jPanel2, null);
        this.getContentPane().add(jPanel1, null);
        Gt.centerFrame(this);
    }

    /**
     * Started by the Importar button; all branch imports and progress updates run on this thread,
     * not on the button's event thread.
     */
    private class ejecutarProcesos extends Thread {

        public void run() {
            fechaInicio.setButtonEnabled(false);
            fechaFin.setButtonEnabled(false);
            nombreSucursal.setEnabled(false);
            barraProgresoSucursal.setValue(0);
            log.setText("");
            // Index 0 is the "- Todas -" entry, so every branch from index 1 on is imported and
            // the overall maximum is the item count minus one. For example, 4 items give 3
            // branches and a maximum of 3.
            if (nombreSucursal.getSelectedIndex() == 0) {
                barraProgresoSucursal.setMaximum(nombreSucursal.getItemCount() -
                                                 1);
                for (int i = 1;
                                 i <
                                 nombreSucursal.getItemCount();
                                 i++) {
                    beanSucursal bean =
                            (beanSucursal)nombreSucursal.getItemAt(i);
                    // Each branch starts with an empty per-branch bar.
                    barraProgreso.setValue(0);

                    IvaImportar_ProgressBarPorLote ip =
                            new IvaImportar_ProgressBarPorLote(conn,
                                                                 bean.getConexion(),
                                                                 barraProgreso,
                                                                 bean.getIdSucursal(),
                                                                 bean.getNombreSucursal(),
                                                                 fechaInicio.getText(),
                                                                 fechaFin.getText(),
                                                                 tipoDocumentos,
                                                                 idTipoLibro,
                                                                 jButton2,
                                                                 log,
                                                                 false,
                                                                 labelProgreso);
                    // run() is called directly rather than start(), so branches are imported one
                    // after another on this thread, and the overall bar only advances after each
                    // one returns.
                    ip.run();
                    barraProgresoSucursal.setValue(barraProgresoSucursal.getValue() +
                                                   1);
                }
            } else {
                // A single chosen branch: the overall maximum is 1, so one finished import fills
                // the bar.
                beanSucursal bean =
                        (beanSucursal)nombreSucursal.getSelectedItem();
                barraProgresoSucursal.setMaximum(1);
                barraProgreso.setValue(0);
                IvaImportar_ProgressBarPorLote ip =
                        new IvaImportar_ProgressBarPorLote(conn,
                                                             bean.getConexion(),
                                                             barraProgreso,
                                                             bean.getIdSucursal(),
                                                             bean.getNombreSucursal(),
                                                             fechaInicio.getText(),
                                                             fechaFin.getText(),
                                                             tipoDocumentos,
                                                             idTipoLibro,
                                                             jButton2,
                                                             log,
                                                             false,
                                                             labelProgreso);
                ip.run();
                barraProgresoSucursal.setValue(barraProgresoSucursal.getValue() +
                                               1);
            }
            // Controls are restored only after every import has returned, including jButton2,
            // which the button handler disabled before starting this thread.
            fechaInicio.setButtonEnabled(true);
            fechaFin.setButtonEnabled(true);
            jButton2.setEnabled(true);
            nombreSucursal.setEnabled(true);
            labelProgreso.setText("Completado...");
        }
    }

    private void nombreSucursal_actionPerformed(ActionEvent e) {
    }

    private void jButton2_actionPerformed(ActionEvent e) {
        // Both dates must be non-empty; each missing date shows its own message and stops before
        // any lock check.
        if (fechaInicio.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar la fecha de inicio.", 1, "");
            return;
        }
        if (fechaFin.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar la fecha de Fin.", 1, "");
            return;
        }
        // If either date is reported by esFechaBloqueadaContabilidad for FrameMain.IdEmpresa and
        // "IVA", the handler returns without a message of its own and nothing is imported.
        if (Gt.esFechaBloqueadaContabilidad(conn, FrameMain.IdEmpresa,
                                              fechaInicio.getText(), "IVA")) {
            return;
        }
        if (Gt.esFechaBloqueadaContabilidad(conn, FrameMain.IdEmpresa,
                                              fechaFin.getText(), "IVA")) {
            return;
        }
        // The log is cleared here and again at the start of the thread's run.
        log.setText("");
        // The button is disabled here, before the new thread starts; run() disables the rest.
        jButton2.setEnabled(false);
        ejecutarProcesos proc = new ejecutarProcesos();
        // start() returns at once, so the dialog stays responsive during the import, and the
        // disabled button blocks a second run until the thread re-enables it.
        proc.start();
    }
}
