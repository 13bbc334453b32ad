/*
 * Shows, per product of one operation, the confirmed units next to the counted units in a Swing
 * table, and lets the user set a product's count back to zero. loadTable runs one query and
 * refills the shared columns list with beanDatos rows. It then installs the anonymous
 * DefaultTableModel, which reads cells straight from that list, and sets renderers, widths and a
 * reset-button editor. The reset button asks for confirmation, calls resetConteo on the selected
 * row's bean and reloads the same operation. validarConteo walks the same list after a load and
 * asks the user about each count that does not match.
 */
package ValteDor;

import Farmacias.FrameMain;

import Tools.ButtonCustomEditor;
import Tools.DoubleCellRenderer;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class valteDor_TableConteo
{
  private Connection conn;
  /**
   * Rows shown by the table. The model's row count and cells come from this list, so the list must
   * be refilled before the model is told that the data changed.
   */
  ArrayList<beanDatos> columns = new ArrayList();
  DefaultTableModel dataModel = new DefaultTableModel()
  {
    // The order here matches the index checks in getValueAt and isCellEditable and the column
    // indexes used in loadTable. Column 5 holds the reset button.
    String[] colNames = { "Codigo", "Descripcion", "Un.Confirmadas", "Un.Contadas", "Comp.", "" };

    public int getColumnCount() {
      return this.colNames.length;
    }

    public int getRowCount() {
      return valteDor_TableConteo.this.columns.size();
    }

    public String getColumnName(int column)
    {
      return this.colNames[column];
    }

    // The column type is taken from the first row's value, for example Double for columns 2 and 3
    // and Boolean for column 4, so the table can pick a renderer for each type. A null value falls
    // back to String.
    public Class getColumnClass(int c) {
      return (getValueAt(0, c) == null ? String.class : getValueAt(0, c).getClass());
    }

    @Override
    public boolean isCellEditable(int row, int col) {
      // Only the button column is editable, so clicks there reach the ButtonCustomEditor installed
      // in loadTable.
      if (col == 5) {
        return true;
      }
      return false;
    }

    public Object getValueAt(int row, int column)
    {
      valteDor_TableConteo.beanDatos bean = valteDor_TableConteo.this.columns.get(row);
      if (column == 0)
        return bean.getIdProducto();
      if (column == 1)
        return bean.getDescripcion();
      if (column == 2)
        return bean.getUnidadesConfirmadas();
      if (column == 3)
        return bean.getUnidadesContadas();
      if (column == 4)
        return bean.getConteoCompleto();
      if (column == 5)
        return bean.getBotonReset();
      return "";
    }

    @Override
    public void setValueAt(Object aValue, int row, int column) {
      valteDor_TableConteo.beanDatos bean = valteDor_TableConteo.this.columns.get(row);
      fireTableCellUpdated(row, column);
    }
  };
  private JTable table;
  private Icon resetConteo = new ImageIcon(getClass().getResource("/ValteDor/Imagenes/refresh.png"));

  public valteDor_TableConteo(Connection conn, JTable table) {
    this.conn = conn;
    this.table = table;
  }

  /**
   * Confirmed units are summed per product of the operation. The left join gives a counted
   * quantity of 0 when the product has no count row yet.
   */
  public void loadTable(String idOperacion) {
    String sql = "SELECT a.id_operacion, a.`ID_PRODUCTO`, SUM(a.unidades_confirmadas)  AS UNIDADES_CONFIRMADAS, prod.`NOMBRE_PRODUCTO`, IFNULL(b.`CANTIDAD`,0) as cantidad \nFROM far_obvevex_internas_detalle a \n     LEFT OUTER JOIN `far_obvevex_internas_conteo_productos` b ON a.`ID_OPERACION` = b.`ID_OPERACION` AND a.`ID_PRODUCTO` = b.`ID_PRODUCTO`, \n     far_productos prod\nWHERE a.`ID_PRODUCTO` = prod.id_producto\nAND a.`ID_OPERACION` = ?\nGROUP BY a.`ID_OPERACION`, a.`ID_PRODUCTO`\nORDER BY prod.`NOMBRE_PRODUCTO`";

    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      stmt = this.conn.prepareStatement(sql);
      stmt.setString(1, idOperacion);
      rs = stmt.executeQuery();

      // The list is cleared only after the query has run, so a failure while preparing or
      // executing it leaves the previous rows in place.
      this.columns.clear();
      while (rs.next()) {
        beanDatos bean = new beanDatos();
        bean.setIdProducto(rs.getString("id_producto"));
        bean.setDescripcion(rs.getString("nombre_producto"));
        bean.setUnidadesConfirmadas(Double.valueOf(rs.getDouble("unidades_confirmadas")));
        bean.setUnidadesContadas(Double.valueOf(rs.getDouble("cantidad")));
        bean.setIdOperacion(rs.getString("id_operacion"));
        // The doubles are compared exactly: 12.0 confirmed with 12.0 counted gives true, while
        // 12.0 with 11.5, or with 0 when no count exists, gives false.
        bean.setConteoCompleto(Boolean.valueOf(rs.getDouble("unidades_confirmadas") == rs.getDouble("cantidad")));
        this.columns.add(bean);
      }
      // The model is set and then told the data changed, so the view reads the new list size.
      this.table.setModel(this.dataModel);
      this.dataModel.fireTableDataChanged();

      this.table.setRowHeight(20);
      this.table.setFont(new Font("Tahoma", Font.PLAIN, 13));
      FrameMain.Gt.ajustarColumnasTablas(this.table);

      // Columns are looked up through their header names, taken from the table itself, and shown
      // with a two-decimal pattern.
      this.table.getColumn(this.table.getColumnName(2)).setCellRenderer(new DoubleCellRenderer(".00"));
      this.table.getColumn(this.table.getColumnName(3)).setCellRenderer(new DoubleCellRenderer(".00"));

      this.table.getColumn(this.table.getColumnName(2)).setPreferredWidth(150);
      this.table.getColumn(this.table.getColumnName(3)).setPreferredWidth(150);
      this.table.getColumn(this.table.getColumnName(4)).setPreferredWidth(40);
      // These widths are set after the shared adjustment call, so they are the last ones applied
      // to these columns.
      this.table.getColumn(this.table.getColumnName(5)).setPreferredWidth(150);

      this.table.getColumn(this.table.getColumnName(5)).setCellRenderer(ButtonCustomEditor.getRenderer());
      // A new editor is installed on every load. Its action captures idOperacion, so the reload
      // after a reset shows the same operation again.
      this.table.getColumn(this.table.getColumnName(5)).setCellEditor(new ButtonCustomEditor("   Reiniciar Conteo", this.resetConteo)
      {
        public void actionPerformed(ActionEvent e) {
          if (FrameMain.Ap.GetMessage("Esta seguro de reinicar el conteo?", 4, "")) {
            // The bean is found through the table's selected row, which is expected to be the row
            // of the clicked button. Each load clears the selection at its end.
            valteDor_TableConteo.beanDatos bean = valteDor_TableConteo.this.columns.get(valteDor_TableConteo.this.table.getSelectedRow());
            bean.resetConteo();
            valteDor_TableConteo.this.loadTable(idOperacion);
          }
        }
      });
      this.table.clearSelection();
    } catch (Exception e) {
      e.printStackTrace();
      // The error is printed and shown to the user in a message. The table keeps whatever model
      // and rows it had before.
      FrameMain.Ap.GetMessage(e.toString(), 1, "");
    } finally {
      // Each close has its own catch, so a failure closing the statement does not stop the result
      // set from being closed.
      if (stmt != null)
        try {
          stmt.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      if (rs != null)
        try {
          rs.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
    }
  }

  /**
   * Returns true as soon as the user refuses to continue for a product whose count differs, and
   * stops asking at that point. Returns false when every count is complete, when the user accepted
   * every mismatch, or when no rows are loaded.
   */
  public Boolean validarConteo()
  {
    Boolean band = Boolean.valueOf(false);

    for (beanDatos bean : this.columns) {
      if ((!bean.getConteoCompleto().booleanValue()) && 
        (!FrameMain.Ap.getMensajePregunta("El producto " + bean.getDescripcion() + " tiene diferencias en su conteo, desea continuar?"))) {
        band = Boolean.valueOf(true);
        break;
      }
    }
    return band;
  }

  /**
   * One table row. It holds the identifiers that resetConteo needs, together with the values and
   * the button shown in the cells.
   */
  public class beanDatos
  {
    private String idProducto;
    private String idOperacion;
    private String descripcion;
    private Double unidadesConfirmadas;
    private Double unidadesContadas;
    private String idRequisicionInternaConteo;
    private Boolean conteoCompleto;
    private JButton botonReset;

    public beanDatos()
    {
      // Each row gets its own button, which getValueAt returns for column 5.
      this.botonReset = new JButton();
    }

    public String getIdProducto() {
      return this.idProducto;
    }

    public void setIdProducto(String idProducto) {
      this.idProducto = idProducto;
    }

    public String getDescripcion() {
      return this.descripcion;
    }

    public void setDescripcion(String descripcion) {
      this.descripcion = descripcion;
    }

    public Double getUnidadesConfirmadas() {
      return this.unidadesConfirmadas;
    }

    public void setUnidadesConfirmadas(Double unidadesConfirmadas) {
      this.unidadesConfirmadas = unidadesConfirmadas;
    }

    public Double getUnidadesContadas() {
      return this.unidadesContadas;
    }

    public void setUnidadesContadas(Double unidadesContadas) {
      this.unidadesContadas = unidadesContadas;
    }

    public String getIdRequisicionInternaConteo() {
      return this.idRequisicionInternaConteo;
    }

    public void setIdRequisicionInternaConteo(String idRequisicionInternaConteo) {
      this.idRequisicionInternaConteo = idRequisicionInternaConteo;
    }

    public JButton getBotonReset() {
      return this.botonReset;
    }

    public void setBotonReset(JButton botonReset) {
      this.botonReset = botonReset;
    }

    /**
     * Sets the stored quantity to zero for this bean's operation and product, using the outer
     * instance's connection. Only existing count rows are updated, and the bean's own fields are
     * left as they are, so the reload after this call is what shows the new values. Errors are
     * only printed.
     */
    public void resetConteo()
    {
      String sql = "update far_obvevex_internas_conteo_productos set cantidad = 0 where id_operacion = ? and id_producto = ?";
      PreparedStatement stmt = null;
      try {
        stmt = valteDor_TableConteo.this.conn.prepareStatement(sql);
        stmt.setString(1, getIdOperacion());
        stmt.setString(2, this.idProducto);
        stmt.executeUpdate();
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (stmt != null)
          try {
            stmt.close();
          } catch (Exception e) {
            e.printStackTrace();
          }
      }
    }

    public String getIdOperacion() {
      return this.idOperacion;
    }

    public void setIdOperacion(String idOperacion) {
      this.idOperacion = idOperacion;
    }

    public Boolean getConteoCompleto() {
      return this.conteoCompleto;
    }

    public void setConteoCompleto(Boolean conteoCompleto) {
      this.conteoCompleto = conteoCompleto;
    }
  }
}
