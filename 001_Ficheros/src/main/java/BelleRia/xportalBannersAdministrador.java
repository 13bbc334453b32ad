/*
 * Lists the banners of the configured portal template in a sortable, read-only table, with buttons
 * to open the new-banner window and to delete the selected banner. The constructor lays out
 * fixed-position widgets and loads portal settings from the given connection into beanConfig. It
 * then opens a second connection to the web server from those settings and loads the table only if
 * that connection succeeded. LoadTable refills the shared columns list, which the anonymous
 * dataModel reads cell by cell, and then fires a data-changed event so the table redraws. The
 * new-banner window receives this frame, the web connection and beanConfig.
 */
package BelleRia;

import Beans.beanXportalBanners;

import Farmacias.LogIn;

import Portal.beanConfiguraciones;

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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

public class xportalBannersAdministrador extends JFrame {

    private JScrollPane jScrollPane1 = new JScrollPane();
    private JButton btnBorrar = new JButton();
    private JButton btnAgregar = new JButton();
    private JLabel jLabel1 = new JLabel();
    private JTable jTable1 = new JTable();
    private Connection connServerWeb  = null;
    private String idUsuario = "";
    private int SelectedRow = 0;
    
    DefaultTableModel dtm = new DefaultTableModel();
    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
    private String idDescuento = "";
    public boolean SelectedItem = false;
    /**
     * Overwritten on every getValueAt call with the list position that call resolved.
     */
    private int rowIndex;
    
    private Icon add = new ImageIcon(getClass().getResource("Imagenes/add2.png"));
    private Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/printer.png"));
    private Icon delete = new ImageIcon(getClass().getResource("Imagenes/garbage.png"));
    
    
    /**
     * Backing list for dataModel: position i holds the bean for model row i, and getRowCount is
     * its size.
     */
    ArrayList<beanXportalBanners> columns = new ArrayList<beanXportalBanners>();
    
    /**
     * Table model over columns with four fixed headers; isCellEditable returns false, so the table
     * never starts a cell editor.
     */
    SortableTableModel dataModel = new SortableTableModel() {
        String[] colNames = {"Cod.","Nombre Imagen","Extesión", "Seccion"};
        
        
        @Override
        public int getColumnCount() {
            return colNames.length;
        }

        @Override
        public int getRowCount() {
            return columns.size();
        }

        @Override
        public String getColumnName(int column) {
            return colNames[column];
        }

        @Override
        public Class getColumnClass(int c) {
            // Each column's class is taken from the first row's value; a null there falls back to
            // String.
            if (getValueAt(0, c) == null) {
                return String.class;
            } else {
                return getValueAt(0, c).getClass();
            }
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        @Override
        public Object getValueAt(int row, int column) {

            // map the view row to the model row when the table is sorted
            rowIndex = row;
            if (indexes != null) {
                rowIndex = indexes[row];
            }

            // Worked example: after a sort with indexes = {2, 0, 1}, view row 0 reads
            // columns.get(2).
            beanXportalBanners bean = columns.get(rowIndex);
            switch (column) {
                case 0:
                    return bean.getIdBanners();
                case 1:
                    return bean.getBanImageName();
                case 2:
                    return bean.getBanImageExt();
                case 3:
                    return bean.getNombreTipoBanner();
                default:
                    // Not reached through the table, since getColumnCount limits columns to 0–3.
                    return new Object();
            }
        }

        @Override
        public void setValueAt(Object aValue, int row, int column) {

            beanXportalBanners bean = columns.get(row);
            switch (column) {
                case 0:
                    bean.setIdBanners(Integer.parseInt(aValue.toString()));
                case 1:
                    bean.setBanImageName(aValue.toString());
                case 2:
                    bean.setBanImageExt(aValue.toString());

                default:
                    break;
            }
            fireTableCellUpdated(row, column);
        }
    };
    
    private ApplicationMessages Ap = new ApplicationMessages();
    GeneralTools Gt = new GeneralTools();
    private beanConfiguraciones beanConfig = new beanConfiguraciones();

    /**
     * Order matters: beanConfig must be filled before the web connection is opened and before
     * LoadTable, whose query uses the template id. Any exception is only printed, leaving an empty
     * window.
     */
    public xportalBannersAdministrador(Connection conn, String idUsuario) {

        try {

            this.idUsuario = idUsuario;
            jbInit();
            Gt.centerFrame(this);
            Gt.cargarConfiguracionesPortal(conn, beanConfig);
            // Host, user and password for the web database all come from beanConfig, filled on the
            // previous line.
            connServerWeb = LogIn.getcon(beanConfig.getIpConexion(), new String[]{beanConfig.getUsuarioBase()}, beanConfig.getPassBaseDatos());
            if (connServerWeb == null) {
                Ap.GetMessage("No se pudo conectar al servidor web.", 1, "");
            } else {
                // Runs only after a connection was obtained, since LoadTable uses connServerWeb
                // directly.
                LoadTable();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void LoadTable() {
        try {
            // Keeps only banners whose type belongs to the configured template. Rows are grouped
            // by banner type with the highest banner id first within each type, and at most 3000
            // rows are returned.
            String sql = "select a.id_banners,a.ban_image_name,a.ban_image_ext, b.nombre_tipo_banner from adm_banners a, adm_banners_tipos b  where a.id_tipo_banner = b.id_tipo_banner and   b.id_plantilla = " +beanConfig.getIdPLantilla()+ " order by b.id_tipo_banner, a.id_banners DESC limit 3000";
            Statement stmt = connServerWeb.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            // The list is cleared only after the query has succeeded, so a failing query leaves
            // the previous rows on screen.
            columns.clear();
            while (rs.next()) {
                beanXportalBanners bean = new beanXportalBanners();
                bean.setIdBanners(rs.getInt("id_banners"));
                bean.setBanImageName(rs.getString("ban_image_name"));
                bean.setBanImageExt(rs.getString("ban_image_ext"));
                bean.setNombreTipoBanner(rs.getString("nombre_tipo_banner"));
                columns.add(bean);
            }
            rs.close();
            stmt.close();
            jTable1.setModel(dataModel);
            dataModel.fireTableDataChanged();
            // Widths are looked up by header name and stay fixed because jbInit turns auto-resize
            // off. They total 50+300+100+145 = 595 px inside the 615 px-wide scroll pane.
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(50);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(300);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(145);
            
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
            // Clears the selection so a row index chosen before the reload does not point at a
            // different banner afterwards.
            jTable1.clearSelection();
            
        } catch (SQLException e) {
            System.out.println(e);
        }
    }

    private void jbInit() throws Exception {
        // With no layout manager, every component is placed by absolute bounds. The 633×430 window
        // holds the table pane at (5,5) and the row of buttons and label at y = 320.
        getContentPane().setLayout(null);
        this.setSize(new Dimension(633, 430));
        this.setTitle("Administrador de Banners");
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jScrollPane1.setBounds(new Rectangle(5, 5, 615, 310));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // The horizontal bar is never shown, so columns must fit the pane width; the vertical bar
        // is always shown.
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        
        btnBorrar.setText(Gt.underlineString("Borrar", 1));
        btnBorrar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnBorrar.setMargin(new Insets(2, 2, 2, 2));
        btnBorrar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnBorrar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnBorrar.setIcon(delete);
        btnBorrar.setBounds(new Rectangle(75, 320, 65, 70));
        btnBorrar.setMnemonic('B');
        btnBorrar.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                btnBorrar_actionPerformed(e);
            }
        });
        btnAgregar.setText(Gt.underlineString("Nuevo", 1));
        btnAgregar.setMnemonic('N');
        btnAgregar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnAgregar.setMargin(new Insets(2, 2, 2, 2));
        btnAgregar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnAgregar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnAgregar.setIcon(add);
        btnAgregar.setBounds(new Rectangle(5, 320, 65, 70));
        btnAgregar.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                btnAgregar_actionPerformed(e);
            }
        });
        jLabel1.setText("");
        jLabel1.setBounds(new Rectangle(145, 320, 475, 70));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
     
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jLabel1, null);
        this.getContentPane().add(jScrollPane1, null);
        this.getContentPane().add(btnAgregar, null);
        this.getContentPane().add(btnBorrar, null);
    }

    private void btnAgregar_actionPerformed(ActionEvent e) {
        // An empty id is passed here, whereas the edit handler passes the id of the selected row.
        xportalBannersNuevo desn = new xportalBannersNuevo(this, connServerWeb, "", idUsuario, beanConfig);
        desn.setVisible(true);
    }

    private void btnEditar_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
            return;
        }
        jTable1.getSelectedRow();
        // jTable1.getValueAt takes the row as displayed, and dataModel maps it through the sort
        // order. The id read is therefore the one shown in the highlighted row even after sorting.
        xportalBannersNuevo dn = new xportalBannersNuevo(this, connServerWeb, jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString(), idUsuario, beanConfig);
        dn.setVisible(true);
    }

    private void btnBorrar_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
            return;
        }
        // A false answer from the confirmation dialog (type 4) stops the handler before anything
        // is deleted.
        if (!Ap.GetMessage("Esta seguro de eliminar este registro?", 4, "Confirmación")) {
            return;
        }
        try {
            beanXportalBanners bean = new beanXportalBanners();
            bean.setIdBanners(Integer.parseInt(jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString()));
            // Child records of the banner are deleted first, then the banner row itself. The table
            // is then reloaded from the database. An exception at any step is shown, and the table
            // keeps its previous contents.
            bean.deleteAllChilds(connServerWeb,jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString());
            bean.delete(connServerWeb);
            LoadTable();
        } catch (Exception e1) {
            Ap.GetMessage(e1.toString(), 1, "");
        }

    }

    private void btnAnular_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
            return;
        }
        if (!Ap.GetMessage("Esta seguro de anular este registro?", 4, "Confirmación")) {
            return;
        }
        try {
            beanXportalBanners bean = new beanXportalBanners();
            bean.setIdBanners(Integer.parseInt(jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString()));
            // Sets the banner's annulled state through the bean and then reloads the table; the
            // row is not removed locally.
            bean.anular(connServerWeb);
            LoadTable();
        } catch (Exception e1) {
            Ap.GetMessage(e1.toString(), 1, "");
        }

    }

    private void btnVista_actionPerformed(ActionEvent e) {

        try {

            HashMap param = new HashMap();
        } catch (Exception e1) {
            Ap.GetMessage(e1.toString(), 1, "");
        }

    }
}
