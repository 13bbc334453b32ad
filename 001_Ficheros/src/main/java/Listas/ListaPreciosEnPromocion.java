/*
 * Read-only dialog listing the promotions active today for one product at the current branch
 * (FrameMain.IdSucursal). The constructor lays out the window, moves it near the bottom-right
 * corner of the screen and calls LoadTable. LoadTable runs one UNION query, rebuilds
 * listaPromociones from the rows and rebinds the sortable table model. The anonymous model reads
 * listaPromociones on every call, so the list and the model share state, and the list must be
 * refilled before fireTableDataChanged is sent. Selecting an entry in the price-type combo runs
 * the same load again.
 */
package Listas;

import Beans.BeanDatosPreciosProducto;
import Beans.beanFarPromociones;

import Farmacias.FrameMain;

import SortTable.SortableTableModel;

import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

@SuppressWarnings("serial")
public final class ListaPreciosEnPromocion extends JDialog {
	private JPanel jPanel1 = new JPanel();
	private XYLayout xYLayout2 = new XYLayout();
	private JComboBox<BeanDatosPreciosProducto> cbxTiposPrecios = new JComboBox<>();
	private JTextField txtCodigo = new JTextField();
	private JTextField txtNombreProducto = new JTextField();
	private JLabel lblCodigoProducto = new JLabel();
	private JLabel lblNombreProducto = new JLabel();
	private JLabel lblTipoPrecios = new JLabel();
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JTable jTable1 = new JTable();
	/**
	 * Backing rows for the table, indexed by view row; LoadTable empties and refills it on every
	 * load.
	 */
	private ArrayList<beanFarPromociones> listaPromociones = new ArrayList<>();
	/**
	 * Eight fixed, non-editable columns, each row read directly from the bean at the same index in
	 * listaPromociones.
	 */
	private SortableTableModel dataModelProductosPromociones = new SortableTableModel() {
		String[] colNames = { "Cod", "Promocion", "Validez", "C/Min", "Descuento", "Precio", "Minimo/Desc.",
				"Maximo/Desc." };

		public int getColumnCount() {
			return colNames.length;
		}

		public int getRowCount() {
			return listaPromociones.size();
		}

		public Object getValueAt(int row, int col) {
			beanFarPromociones bean = listaPromociones.get(row);
			switch (col) {
			case 0:
				return bean.getIdPromocion();
			case 1:
				return bean.getNombrePromocion();
			case 2:
				return bean.getValidez();
			case 3:
				return bean.getCantidadMin();
			case 4:
				return bean.getDescuento();
			case 5:
				return bean.getPrecioDescuento();
			case 6:
				// Minimo/Desc. takes the discount text, removes any '%', parses it as a number and
				// prefixes spaces and '$'. For example, "15.00%" shows as "    $15.0", and a
				// fixed-value discount "2.50" shows as "    $2.5".
				return "    $" + Double.parseDouble(bean.getDescuento().replaceAll("%", "").trim());
			case 7:
				// Maximo/Desc. uses the same formula as column 6, so both columns show the same
				// figure.
				return "    $" + Double.parseDouble(bean.getDescuento().replaceAll("%", "").trim());
			default:
				return "";
			}
		}

		public String getColumnName(int column) {

			return colNames[column];
		}

		// The runtime class of row 0's value in each column sets the column class used for
		// rendering and sorting; a null there falls back to String.
		@SuppressWarnings("rawtypes")
		public Class getColumnClass(int c) {

			if (getValueAt(0, c) == null) {
				return String.class;
			}

			return getValueAt(0, c).getClass();
		}

		public boolean isCellEditable(int row, int col) {
			return false;
		}
	};
	private Font fuente = new Font("Tahoma", Font.PLAIN, 13);
	private Connection conn = null;
	private String idProducto, nombreProducto;
	private GeneralTools Gt = new GeneralTools();

	/**
	 * Layout errors are only printed. LoadTable sits outside the try, so the query runs even when
	 * layout fails, and the dialog is kept above other windows.
	 */
	public ListaPreciosEnPromocion(Connection conn, String idProducto, String nombreProducto) {
		try {
			this.conn = conn;
			this.idProducto = idProducto;
			this.nombreProducto = nombreProducto;
			jbInit();
			Gt.centerFrame(this);
			// Runs after centerFrame and replaces the centred position.
			alignFrameToBottomRight(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		LoadTable();
		setAlwaysOnTop(true);
	}

	/**
	 * Puts the dialog's lower-right corner at the screen's lower-right corner, then lifts it 60
	 * px. On a 1920x1080 screen with the 789x362 dialog, x = 1131 and y = 718 - 60 = 658.
	 */
	private void alignFrameToBottomRight(JDialog frame) {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int screenWidth = (int) screenSize.getWidth();
		int screenHeight = (int) screenSize.getHeight();

		int frameWidth = frame.getWidth();
		int frameHeight = frame.getHeight();

		int x = screenWidth - frameWidth;
		int y = screenHeight - frameHeight;

		frame.setLocation(x, y - 60);
	}

	/**
	 * The size is set before setLocationRelativeTo so that call centres the final size, though the
	 * constructor repositions the dialog afterwards. Code and name fields show the constructor
	 * arguments and cannot be edited.
	 */
	private void jbInit() throws Exception {
		this.setSize(new Dimension(789, 362));
		this.getContentPane().setLayout(null);
		setLocationRelativeTo(null);
		this.setTitle("Precios en Promoción");
		jScrollPane1.setBounds(new Rectangle(5, 85, 770, 245));
		jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		lblTipoPrecios.setText("Tipo de Precio:");
		lblTipoPrecios.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jPanel1.setBounds(new Rectangle(5, 10, 770, 70));
		jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jPanel1.setLayout(xYLayout2);
		lblNombreProducto.setText("Nombre Producto:");
		lblNombreProducto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		lblCodigoProducto.setText("Código:");
		lblCodigoProducto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jScrollPane1.getViewport().add(jTable1, null);
		// Any selection change in the price-type combo reruns the full query and redraws the
		// table.
		cbxTiposPrecios.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				LoadTable();
			}

		});
		jPanel1.add(lblTipoPrecios, new XYConstraints(343, 38, 90, 20));
		jPanel1.add(cbxTiposPrecios, new XYConstraints(453, 38, 255, 20));
		jPanel1.add(lblCodigoProducto, new XYConstraints(13, 38, 50, 20));
		jPanel1.add(lblNombreProducto, new XYConstraints(13, 3, 105, 20));
		jPanel1.add(txtNombreProducto, new XYConstraints(143, 3, 565, 20));
		jPanel1.add(txtCodigo, new XYConstraints(143, 38, 145, 20));
		this.getContentPane().add(jPanel1, null);
		this.getContentPane().add(jScrollPane1, null);
		txtCodigo.setText(idProducto);
		txtNombreProducto.setText(nombreProducto);
		txtCodigo.setEditable(false);
		txtNombreProducto.setEditable(false);
	}

	/**
	 * Reloads the table from the database. Both halves of the query keep only state 'A' promotions
	 * for the bound branch and product whose start date is on or before today and whose end date
	 * is today or later or absent. Today is compared as a 'YYYY-MM-DD' string, and rows are
	 * ordered by PRIORIDAD. On any failure the stack trace is printed and a message shown; the
	 * list is already cleared by then, so the table keeps only the rows read before the error.
	 */
	private void LoadTable() {
		// In the type 1 half the minimum quantity is '-', and the discount is the percentage with
		// '%' (0% when null). valorConDescuento is the unit price minus that percentage, rounded
		// to 4 places: price 10 at 15% gives 8.5. In the type 2 half, joined to the multi-buy
		// table, a 'VALOR' discount shows without '%' and is used as-is. Otherwise the price times
		// the minimum quantity is reduced by the percentage and rounded to 2: price 4, quantity 3
		// and 10% give 12 - 1.2 = 10.8. Price rows f are joined by product only, so each matching
		// price row yields its own line.
		String sql = "SELECT tabla.ID_SUCURSAL,tabla.CODIGO_PROMOCION,tabla.NOMBRE_TIPO_PROMOCION,tabla.DESCRIPCION_PROMOCION, tabla.validez,    \n"
				+ "tabla.HORA_INICIO,tabla.HORA_FIN, tabla.PRIORIDAD,tabla.TIPO_DESCUENTO, tabla.ESTADO ,  \n"
				+ "tabla.`CANTIDAD_MINIMA` ,tabla.`VALOR_DESCUENTO`,tabla.ID_LISTADO_PRECIO, valorConDescuento  FROM\n"
				+ "(SELECT e.`ID_SUCURSAL`,a.CODIGO_PROMOCION,b.NOMBRE_TIPO_PROMOCION,a.DESCRIPCION_PROMOCION , CONCAT(IFNULL(c.FECHA_INICIO, '') , IF(c.FECHA_FIN IS NULL,'',CONCAT(' al ', c.FECHA_FIN))) validez,    \n"
				+ "c.HORA_INICIO,c.HORA_FIN, a.PRIORIDAD,TIPO_DESCUENTO, a.ESTADO ,  \n"
				+ "'-' AS`CANTIDAD_MINIMA` ,CONCAT(IF(d.`PORCENTAJE_DESCUENTO` IS NULL,0,d.`PORCENTAJE_DESCUENTO`),'%') AS`VALOR_DESCUENTO`,a.ID_LISTADO_PRECIO     ,round(f.`PRECIO`-((f.`PRECIO`*d.`PORCENTAJE_DESCUENTO`)/100) ,4)as valorConDescuento  \n"
				+ "FROM far_productos_promociones a,far_productos_promociones_tipos b,   \n"
				+ "far_productos_promociones_validez c,`far_productos_promociones_detalle` d,\n"
				+ "far_productos_promociones_sucursales e ,`far_clientes_tipos_precios_detalle` f, `far_productos` p  \n"
				+ "WHERE a.ID_TIPO_PROMOCION=b.ID_TIPO_PROMOCION     \n"
				+ "AND a.ID_PRODUCTO_PROMOCION_VALIDEZ=c.ID_PRODUCTO_PROMOCION_VALIDEZ    \n"
				+ "AND b.`ID_TIPO_PROMOCION` IN (1)    \n"
				+ "AND d.`ID_PRODUCTO_PROMOCION`= a.`ID_PRODUCTO_PROMOCION`    \n"
				+ "AND e.ID_PRODUCTO_PROMOCION = a.ID_PRODUCTO_PROMOCION\n" + "AND a.ESTADO ='A'   "
				+ "AND d.`ID_PRODUCTO`=p.`ID_PRODUCTO`\n" + " AND d.`ID_PRODUCTO`=f.`ID_PRODUCTO` \n"
				+ "AND e.`ID_SUCURSAL`= ?  \n" + "AND  d.`ID_PRODUCTO`=  ?"
				+ "  AND  (DATE_FORMAT(DATE_ADD(CURDATE() , INTERVAL 0 DAY),'%Y-%m-%d') ) >=c.FECHA_INICIO    \n"
				+ "AND  ((DATE_FORMAT(DATE_ADD(CURDATE() , INTERVAL 0 DAY),'%Y-%m-%d') ) <=c.FECHA_FIN OR c.FECHA_FIN IS NULL)   \n"
				+ "UNION ALL   \n" + "                        \n"
				+ "SELECT e.`ID_SUCURSAL`,a.CODIGO_PROMOCION,b.NOMBRE_TIPO_PROMOCION, a.DESCRIPCION_PROMOCION,  CONCAT(IFNULL(c.FECHA_INICIO, '') , IF(c.FECHA_FIN IS NULL,'',CONCAT(' al ', c.FECHA_FIN))) validez,   \n"
				+ "c.HORA_INICIO,c.HORA_FIN, a.PRIORIDAD,TIPO_DESCUENTO, a.ESTADO ,   \n"
				+ "ROUND(aux.`CANTIDAD_MINIMA`,0)AS CANTIDAD_MINIMA ,CONCAT(ROUND(aux.`VALOR_DESCUENTO`,2),IF(TIPO_DESCUENTO ='VALOR','','%'))AS`VALOR_DESCUENTO`,a.ID_LISTADO_PRECIO  ,  CASE WHEN TIPO_DESCUENTO ='VALOR' THEN aux.`VALOR_DESCUENTO`\n"
				+ "  ELSE ROUND((f.`PRECIO`*aux.`CANTIDAD_MINIMA`)-((f.`PRECIO`*aux.`CANTIDAD_MINIMA`*aux.`VALOR_DESCUENTO`)/100) ,2) END AS valorConDescuento\n"
				+ "FROM far_productos_promociones a,far_productos_promociones_tipos b,   \n"
				+ "far_productos_promociones_validez c,`far_productos_promociones_detalle` d,    \n"
				+ "`far_productos_promociones_multicompra` aux   ,\n"
				+ "far_productos_promociones_sucursales e ,`far_clientes_tipos_precios_detalle` f \n"
				+ "WHERE a.ID_TIPO_PROMOCION=b.ID_TIPO_PROMOCION     \n"
				+ "AND a.ID_PRODUCTO_PROMOCION_VALIDEZ=c.ID_PRODUCTO_PROMOCION_VALIDEZ    \n"
				+ "AND b.`ID_TIPO_PROMOCION` IN (2)    \n"
				+ "AND d.`ID_PRODUCTO_PROMOCION`= a.`ID_PRODUCTO_PROMOCION`  \n"
				+ "AND aux.`ID_PRODUCTO_PROMOCION` = a.`ID_PRODUCTO_PROMOCION`  \n"
				+ "AND e.ID_PRODUCTO_PROMOCION = a.ID_PRODUCTO_PROMOCION\n" + "AND a.ESTADO ='A'  \n"
				+ " AND d.`ID_PRODUCTO`=f.`ID_PRODUCTO` \n" + "AND e.`ID_SUCURSAL`= ?  \n"
				+ "AND  d.`ID_PRODUCTO`=  ?"
				+ "  AND  (DATE_FORMAT(DATE_ADD(CURDATE() , INTERVAL 0 DAY),'%Y-%m-%d') ) >=c.FECHA_INICIO    \n"
				+ "AND  ((DATE_FORMAT(DATE_ADD(CURDATE() , INTERVAL 0 DAY),'%Y-%m-%d') ) <=c.FECHA_FIN OR c.FECHA_FIN IS NULL)\n"
				+ ")AS tabla ORDER BY tabla.PRIORIDAD \n" + "";
		// Cleared first so each reload replaces the rows instead of adding to them.
		listaPromociones.clear();
		System.out.println(sql);
		try (PreparedStatement ps = conn.prepareStatement(sql)) {
			// branch and product are bound in both halves of the UNION
			ps.setObject(1, FrameMain.IdSucursal);
			ps.setString(2, idProducto);
			ps.setObject(3, FrameMain.IdSucursal);
			ps.setString(4, idProducto);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					beanFarPromociones bean = new beanFarPromociones();
					// PRIORIDAD is stored through setTipoPromocion. validez arrives as the start
					// date followed by " al " and the end date when one exists.
					bean.setIdPromocion(rs.getString("CODIGO_PROMOCION"));
					bean.setNombrePromocion(rs.getString("NOMBRE_TIPO_PROMOCION"));
					bean.setTipoPromocion(rs.getString("PRIORIDAD"));
					bean.setCantidadMin(rs.getString("CANTIDAD_MINIMA"));
					bean.setDescuento(rs.getString("VALOR_DESCUENTO"));
					bean.setIdListadoPrecio(rs.getString("ID_LISTADO_PRECIO"));
					bean.setValidez(rs.getString("validez"));
					bean.setPrecioDescuento(rs.getString("valorConDescuento"));
					listaPromociones.add(bean);
				}
				// setModel rebuilds the table's columns from the model, so the widths and the
				// header renderer must be applied again after it on every load. With auto-resize
				// off, the widths total 755 px, inside the 770 px scroll pane.
				jTable1.setModel(dataModelProductosPromociones);
				jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(110);
				jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(200);
				jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(100);
				jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(50);
				jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(70);
				jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(75);
				jTable1.getColumn(jTable1.getColumnName(6)).setPreferredWidth(75);
				jTable1.getColumn(jTable1.getColumnName(7)).setPreferredWidth(75);
				// Header cells are centred, in bold 10-point Verdana on a light grey background,
				// with the table's border.
				DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
				renderer.setHorizontalAlignment(JLabel.CENTER);
				renderer.setBackground(new Color(224, 223, 227));
				renderer.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
				renderer.setBorder(jTable1.getBorder());
				JTableHeader tj = jTable1.getTableHeader();
				tj.setDefaultRenderer(renderer);
				jTable1.clearSelection();
				// Sent after the list is refilled, so the view reads the new row count and values.
				dataModelProductosPromociones.fireTableDataChanged();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			FrameMain.Ap.GetMessage("Error al cargar las promociones: " + ex.getMessage(), 1, "");
		}
	}

}
