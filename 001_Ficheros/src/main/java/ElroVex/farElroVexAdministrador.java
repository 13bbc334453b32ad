/*
 * Shows a window that lists inventory actas for one branch and for the branches whose bodega is
 * that branch, with buttons to create, edit, delete, annul and preview them. LoadTable runs the
 * query, fills the `columns` list with one bean per row, and the anonymous dataModel serves that
 * list to jTable1, translating sorted rows through `indexes`. Each button reads the acta id from
 * column 0 of the selected row and hands it to farElroVexNuevo, to a bean method or to
 * ReportManager. Delete and annul reload the list afterwards. The JDBC connection, user id and
 * branch id come from the constructor and are shared by every action.
 */
package ElroVex;

import Beans.beanElroVex;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;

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
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

public class farElroVexAdministrador extends JFrame {
    private JScrollPane jScrollPane1 = new JScrollPane();
      private JButton btnBorrar = new JButton();
      private JButton btnAgregar = new JButton();
      private JButton btnEditar = new JButton();
      private JLabel jLabel1 = new JLabel();
      private JTable jTable1 = new JTable();
      private Connection conn = null;
      private String idUsuario = "";
      private int SelectedRow = 0;
      DefaultTableModel dtm = new DefaultTableModel();
      Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
      private String idDescuento = "";
      public boolean SelectedItem = false;
      /**
       * Written by dataModel.getValueAt on every cell read, so it holds only the data index of the
       * last cell fetched and carries no meaning between calls.
       */
      private int rowIndex;
      /**
       * Icons are resolved through getResource relative to this class's package, so the Imagenes
       * folder must sit beside the class on the classpath.
       */
      private Icon actualizar = new ImageIcon(getClass().getResource("Imagenes/address_book_edit.png"));
      private Icon add = new ImageIcon(getClass().getResource("Imagenes/address_book_add.png"));
      private Icon anular = new ImageIcon(getClass().getResource("Imagenes/address_book_delete.png"));
      private Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/printer.png"));
      private Icon delete = new ImageIcon(getClass().getResource("Imagenes/garbage.png"));
      private JButton btnVista = new JButton();
      private JButton btnAnular = new JButton();
      /**
       * Despite its name this list holds the rows, one bean per acta, in the order LoadTable
       * received them; the table model reads from it directly.
       */
      ArrayList<beanElroVex> columns = new ArrayList<beanElroVex>();
      /**
       * Table model over `columns` with eleven fixed columns, where column index maps to one bean
       * getter; getColumnName, getColumnClass and getValueAt must stay aligned when a column is
       * added or moved.
       */
      SortableTableModel dataModel = new SortableTableModel() {
          @Override
          public int getColumnCount() {
              return 11;
          }

          @Override
          public int getRowCount() {
              return columns.size();
          }

          @Override
          public String getColumnName(int column) {
              switch (column) {
              case 0:
                  return "iD";
              case 1:
                  return "Sucursal";
              case 2:
                  return "No. Acta";
              case 3:
                  return "Fecha Acta";
              case 4:
                  return "Representante Legal";
              case 5:
                  return "Contador";
              case 6:
                  return "Fecha Inventario";
              case 7:
                  return "Usuario Crea.";
              case 8:
                  return "Fecha Crea.";
              case 9:
                  return "Usuario Mod.";
              case 10:
                  return "Fecha Mod.";

              }
              return "";
          }

          @Override
          public Class getColumnClass(int c) {
              switch (c) {
              case 0:
                  return Integer.class;

              case 1:
                  return String.class;
              case 2:
                  return Integer.class;
              case 3:

                  return String.class;
              case 4:
                  return String.class;
              case 5:
                  return String.class;
              case 6:
                  return String.class;
              case 7:
                  return String.class;
              case 8:
                  return String.class;
              case 9:
                  return String.class;
              case 10:
                  return String.class;

              }
              return Object.class;
          }

          @Override
          public boolean isCellEditable(int row, int col) {
              // No cell can be edited from the screen; changes go through the farElroVexNuevo form
              // instead.
              return false;
          }

          @Override
          public Object getValueAt(int row, int column) {
              rowIndex = row;
              if (indexes != null)
                  rowIndex = indexes[row];

              beanElroVex bean = columns.get(rowIndex);

              switch (column) {
              case 0:
                  return bean.getIdActaInventario();

              case 1:
                  // Column 1 shows the branch name joined in by the query, not the numeric branch
                  // id the bean also holds.
                  return bean.getNombreSucursal();
              case 2:
                  return bean.getNumActa();
              case 3:
                  return bean.getFechaActa();
              case 4:
                  return bean.getRepresentanteLegal();
              case 5:
                  return bean.getContador();
              case 6:
                  return bean.getFechaInventario();
              case 7:
                  return bean.getIdUsuarioCreacion();
              case 8:
                  return bean.getFechaCreacion();
              case 9:
                  return bean.getIdUsuarioMod();
              case 10:
                  return bean.getFechaMod();
              }
              // Any column outside 0 to 10 yields a fresh placeholder object rather than null.
              return new Object();

          }

          @Override
          public void setValueAt(Object aValue, int row, int column) {

              beanElroVex bean = columns.get(row);
              switch (column) {
              case 0:
                  bean.setIdActaInventario(Integer.parseInt(aValue.toString()));

              case 1:
                  bean.setIdSucursal(Integer.parseInt(aValue.toString()));
              case 2:
                  bean.setNumActa(Integer.parseInt(aValue.toString()));
              case 3:
                  bean.setFechaActa(aValue.toString());
              case 4:
                  bean.setRepresentanteLegal(aValue.toString());
              case 5:
                  bean.setContador(aValue.toString());
              case 6:
                  bean.setFechaInventario(aValue.toString());
              case 7:
                  bean.setIdUsuarioCreacion(aValue.toString());
              case 8:
                  bean.setFechaCreacion(String.valueOf(aValue.toString()));
              case 9:
                  bean.setIdUsuarioMod(aValue.toString());
              case 10:
                  bean.setFechaMod(String.valueOf(aValue.toString()));
                  break;
              }


              // Tells listeners that this one cell changed so the table repaints it.
              this.fireTableCellUpdated(row, column);
          }

      };
    private String idSucursal;
    private ApplicationMessages Ap = new ApplicationMessages();
    GeneralTools Gt = new GeneralTools();

    /**
     * jbInit must run before LoadTable because LoadTable sets the model on the jTable1 that jbInit
     * places in the scroll pane, and idSucursal must be assigned before LoadTable since the query
     * binds it. Any exception is only printed, so the frame can still appear empty.
     */
    public farElroVexAdministrador(Connection conn, String idUsuario,String idSucursal) {
        try {
            this.conn = conn;
            this.idUsuario = idUsuario;
            jbInit();
            this.setResizable(false);
            this.idSucursal = idSucursal;
            Gt.centerFrame(this);
            LoadTable();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds `columns` from the database and reapplies the table's model, widths and sorting; it
     * is public and is also called after delete and annul.
     */
    public void LoadTable() {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The subquery keeps actas of the given branch itself and of every branch whose bodega
            // is that branch; dates are formatted in SQL to dd/mm/yyyy, rows come newest id first
            // and are capped at 3000.
            String sql = "select a.ID_ACTA_INVENTARIO,a.ID_SUCURSAL,c.NOMBRE_SUCURSAL,a.NUM_ACTA,date_format(a.FECHA_ACTA,'%d/%m/%Y') as fecha_acta," +
                         "       a.REPRESENTANTE_LEGAL,a.CONTADOR,date_format(a.FECHA_INVENTARIO,'%d/%m/%Y') as fecha_inventario," +
                         "       a.ID_USUARIO_CREACION,a.FECHA_CREACION,a.ID_USUARIO_MOD,a.FECHA_MOD from far_actas_inventario a , "+
                         " far_sucursales c where a.id_sucursal in (select y.id_sucursal from far_sucursales y where y.id_sucursal_bodega = ? or y.id_sucursal = ?) and "+
                         "  a.ID_SUCURSAL = c.ID_SUCURSAL order by 1 DESC limit 3000";
            stmt = conn.prepareStatement(sql);
            // The same branch id is bound to both placeholders, once for the bodega match and once
            // for the branch itself.
            stmt.setString(1, idSucursal);
            stmt.setString(2, idSucursal);
            rs = stmt.executeQuery();
            // Cleared only after the query succeeds, so a failing statement leaves the previous
            // rows in place.
            columns.clear();
            while (rs.next()) {
              beanElroVex bean = new beanElroVex();
              bean.setIdActaInventario(rs.getInt("ID_ACTA_INVENTARIO"));
              bean.setIdSucursal(rs.getInt("ID_SUCURSAL"));
              bean.setNombreSucursal(rs.getString("NOMBRE_SUCURSAL"));
              bean.setNumActa(rs.getInt("NUM_ACTA"));
              // Read by the alias given in the select, which holds the formatted text rather than
              // the raw date; JDBC column labels are matched without regard to case.
              bean.setFechaActa(rs.getString("FECHA_ACTA"));
              bean.setRepresentanteLegal(rs.getString("REPRESENTANTE_LEGAL"));
              bean.setContador(rs.getString("CONTADOR"));
              bean.setFechaInventario(rs.getString("FECHA_INVENTARIO"));
              bean.setIdUsuarioCreacion(rs.getString("ID_USUARIO_CREACION"));
              bean.setFechaCreacion(rs.getString("FECHA_CREACION"));
              bean.setIdUsuarioMod(rs.getString("ID_USUARIO_MOD"));
              bean.setFechaMod(rs.getString("FECHA_MOD"));
              columns.add(bean);
            }
            // Closed here and again in finally; closing an already closed JDBC ResultSet or
            // Statement has no effect.
            rs.close();
            stmt.close();
            jTable1.setModel(dataModel);
            // Columns are found by the header names from getColumnName; only columns 0 to 6 get
            // explicit widths, the audit columns keep the default.
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(150);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(200);
            jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(200);
            jTable1.getColumn(jTable1.getColumnName(6)).setPreferredWidth(100);
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224,223,227));
            renderer.setFont((new Font("Verdana", Font.BOLD, 10)));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj = jTable1.getTableHeader();
            // Sorting is set up on column 0, the acta id, through the shared GeneralTools helper
            // with the table and its header.
            GeneralTools.setTableSorted(jTable1,tj,0);
            // Clears any selection so the buttons never act on a row that pointed to a record
            // before the reload.
            jTable1.clearSelection();
        } catch (SQLException e) {
            // Errors are only printed to the console; the user sees no message and the table keeps
            // what it had.
            System.out.println(e);
        } finally {
            try {
                if (rs != null) rs.close();
            } catch (SQLException e) {
                System.out.println(e);
            }
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                System.out.println(e);
            }
        }
    }

    /**
     * Builds the window with a null layout, so every component is placed by absolute bounds: the
     * table fills the top 945 by 450 pixels and the buttons and the bordered label share the strip
     * starting at y 460.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(965, 569));
        this.setTitle("Administrador de Actas de Inventario");
        // With auto resize off the preferred widths set in LoadTable are kept as is instead of
        // being squeezed to fit the viewport.
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jScrollPane1.setBounds(new Rectangle(5, 5, 945, 450));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        btnBorrar.setText(Gt.underlineString("Borrar",1));
        btnBorrar.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnBorrar.setMargin(new Insets(2, 2, 2, 2));
        btnBorrar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnBorrar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnBorrar.setIcon(this.delete);
        btnBorrar.setBounds(new Rectangle(885, 460, 65, 70));
        btnBorrar.setMnemonic('B');
        btnBorrar.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnBorrar_actionPerformed(e);
                }
            });
        btnAgregar.setText(Gt.underlineString("Nuevo",1));
        btnAgregar.setMnemonic('N');
        btnAgregar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnAgregar.setMargin(new Insets(2, 2, 2, 2));
        btnAgregar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnAgregar.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnAgregar.setIcon(this.add);
        btnAgregar.setBounds(new Rectangle(5, 460, 60, 70));
        btnAgregar.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnAgregar_actionPerformed(e);
                }
            });
        btnEditar.setText(Gt.underlineString("Editar",1));
        btnEditar.setMargin(new Insets(2, 2, 2, 2));
        btnEditar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnEditar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnEditar.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnEditar.setIcon(this.actualizar);
        btnEditar.setBounds(new Rectangle(70, 460, 60, 70));
        btnEditar.setMnemonic('E');
        btnEditar.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnEditar_actionPerformed(e);
                }
            });
        btnVista.setText(Gt.underlineString("Vista<br>Previa",1));
        btnVista.setMnemonic('V');
        btnVista.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnVista.setMargin(new Insets(2, 2, 2, 2));
        btnVista.setHorizontalTextPosition(SwingConstants.CENTER);
        btnVista.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnVista.setIcon(this.imprimir);
        btnVista.setBounds(new Rectangle(205, 460, 65, 70));
        btnVista.setMnemonic('V');
        btnVista.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnVista_actionPerformed(e);
                }
            });
        btnAnular.setText(Gt.underlineString("Anular",3));
        btnAnular.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnAnular.setMargin(new Insets(2, 2, 2, 2));
        btnAnular.setHorizontalTextPosition(SwingConstants.CENTER);
        btnAnular.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnAnular.setIcon(this.anular);
        btnAnular.setBounds(new Rectangle(135, 460, 65, 70));
        btnAnular.setMnemonic('U');
        btnAnular.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnAnular_actionPerformed(e);
                }
            });
        jLabel1.setText("");
        jLabel1.setBounds(new Rectangle(275, 460, 605, 70));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black,1));
        // Placing the table as the viewport's view lets the scroll pane scroll it and show its
        // header.
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(btnAnular, null);
        this.getContentPane().add(btnVista, null);
        this.getContentPane().add(jLabel1, null);
        this.getContentPane().add(jScrollPane1, null);
        this.getContentPane().add(btnAgregar, null);
        this.getContentPane().add(btnEditar, null);
        this.getContentPane().add(btnBorrar, null);
    }

    private void btnAgregar_actionPerformed(ActionEvent e) {
      // An empty id is passed to open the form for a new acta, while edit passes the selected id;
      // the frame itself is passed as the form's owner.
      farElroVexNuevo desn = new farElroVexNuevo(this,this.conn,"",idUsuario,idSucursal);
      desn.setVisible(true);
    }

    private void btnEditar_actionPerformed(ActionEvent e) {
      // A negative selected row means nothing is selected; the user is warned and no action is
      // taken.
      if (jTable1.getSelectedRow() < 0) {
          Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
          return;
      }
      jTable1.getSelectedRow();
      // The id is taken from column 0, which getValueAt maps to the acta id.
      farElroVexNuevo dn = new farElroVexNuevo(this,conn,jTable1.getValueAt(jTable1.getSelectedRow(),0).toString(),idUsuario,idSucursal);
      dn.setVisible(true);
    }

    private void btnBorrar_actionPerformed(ActionEvent e) {
      if (jTable1.getSelectedRow() < 0) {
          Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
          return;
      }
      // Message type 4 is used as a confirmation whose boolean answer decides whether to continue;
      // declining returns before anything is touched.
      if (!Ap.GetMessage("Esta seguro de eliminar este registro?", 4,
                          "Confirmación")) {
          return;
      }
      try {
          // A fresh bean carrying only the id is enough for the delete calls, which work from the
          // id and the connection.
          beanElroVex bean = new beanElroVex();
          bean.setIdActaInventario(Integer.parseInt(jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString()));
          // Dependent records are removed before the acta itself, so the order of these two calls
          // matters.
          bean.deleteAllChilds(conn, jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString());
          bean.delete(conn);
          // The list is reloaded only when both deletes finish without an exception; any failure
          // is shown to the user as the exception text.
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
     if (!Ap.GetMessage("Esta seguro de anular este registro?", 4,
                         "Confirmación")) {
         return;
     }
     try {
         // Annulling uses a bean with only the id set, like delete, and then reloads the list so
         // the new state shows.
         beanElroVex bean = new beanElroVex();
         bean.setIdActaInventario(Integer.parseInt(jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString()));
         bean.anular(conn);
         LoadTable();
     } catch (Exception e1) {
         Ap.GetMessage(e1.toString(), 1, "");
     }
    }

    private void btnVista_actionPerformed(ActionEvent e) {
     if (jTable1.getSelectedRow() < 0) {
         Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
         return;
     }
     // Preview needs a selected row and sends its acta id, as text, to imprimir.
     imprimir(jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString());
    }
    /**
     * Runs the inventory cost report in preview mode with the acta id under the parameter name
     * idActa, using the shared connection; report errors are only printed to the console.
     */
    public void imprimir (String idActa){
      try {
        Map map = new HashMap();
        map.put("idActa",idActa);
        ReportManager rm = new ReportManager();
        rm.ExecuteReport("reporteInventarioCostoActa","Vista",map,conn,0,new Vector());
      } catch (Exception e1) {
        System.out.println(e1);
      }
    }
}
