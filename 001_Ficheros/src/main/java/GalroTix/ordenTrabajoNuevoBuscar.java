/*
 * Looks up a serial number among warranty sale records and, once the operator accepts the match,
 * appends one fixed-order group of values to the parent order window's columnsAveriados list and
 * asks that window to reload its table. Pressing Enter in the serial field, or calling setText
 * followed by submit, runs buscarSerie, which clears every field and fills them from the query
 * result. The Agregar button then reads those fields. Several text fields (idOperacion,
 * noDocumento, idProducto, idFamilia, precioPromedio, precioPromedioRetaceo, garantiaUtilizada)
 * are never placed on the panel. They only carry values from the search to the add step.
 */
package GalroTix;

import Farmacias.FrameMain;

import Listados.listadoSeriales;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import javax.swing.border.EtchedBorder;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ordenTrabajoNuevoBuscar extends JDialog {
	private JTabbedPane jTabbedPane2 = new JTabbedPane();
	private JPanel jPanel2 = new JPanel();
	private XYLayout xYLayout2 = new XYLayout();
	private JLabel jLabel8 = new JLabel();
	private JTextField noSerieCliente = new JTextField();
	private JLabel jLabel7 = new JLabel();
	private JTextField noSerieDoc = new JTextField();
	private JButton jButton1 = new JButton();
	private JLabel jLabel6 = new JLabel();
	private JTextField nombreProducto = new JTextField();
	private JTextField noSerie = new JTextField();
	private JLabel jLabel5 = new JLabel();
	private JTextField idOperacion = new JTextField();
	private JTextField noDocumento = new JTextField();
	private JTextField idProducto = new JTextField();
	private JTextField precioPromedio = new JTextField();
	private JTextField precioPromedioRetaceo = new JTextField();
	private JTextField idFamilia = new JTextField();
	private JTextField precio = new JTextField();
	private JLabel jLabel9 = new JLabel();
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JTextArea comentarios = new JTextArea();
	private JLabel jLabel10 = new JLabel();
	private JButton jButton2 = new JButton();
	/**
	 * Set in the constructor by casting the owner frame. If the frame is not an ordenTrabajoNuevo,
	 * the cast throws before jbInit runs and the exception is only printed.
	 */
	private ordenTrabajoNuevo parent = null;
	private JTextField garantiaUtilizada = new JTextField();
	private ApplicationMessages Ap = new ApplicationMessages();
	private GeneralTools Gt = new GeneralTools();
	/**
	 * Both icons are resolved relative to this class's package on the classpath when the dialog is
	 * constructed.
	 */
	private Icon nuevaSerie = new ImageIcon(this.getClass().getResource(
			"Imagenes/barcode_add.png"));
	private Icon find = new ImageIcon(this.getClass().getResource("Imagenes/find.png"));

	public ordenTrabajoNuevoBuscar(Frame parent, String title, boolean modal) {
		super(parent, title, modal);
		try {
			this.parent = (ordenTrabajoNuevo)parent;
			jbInit();
			setResizable(false);
			Gt.centerFrame(this);
			setIconImage(Gt.iconoWifin);
			// Puts the cursor in the serial field so the operator can type or scan a serial at
			// once.
			noSerie.grabFocus();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setSize(new Dimension(447, 350));
		this.getContentPane().setLayout(null);
		jTabbedPane2.setBounds(new Rectangle(5, 5, 430, 240));
		jTabbedPane2.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jPanel2.setLayout(xYLayout2);
		jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jLabel8.setText("Cliente:");
		jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
		noSerieCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
		noSerieCliente.setEditable(false);
		jLabel7.setText("No.Documento:");
		jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
		noSerieDoc.setFont(new Font("Tahoma", Font.PLAIN, 13));
		noSerieDoc.setEditable(false);
		// The field is read-only but can still take focus, so Enter pressed here repeats the
		// search for the current serial.
		noSerieDoc.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				fecha1_keyReleased(e);
			}
		});
		jButton1.setText("Agregar");
		jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jButton1.setBounds(new Rectangle(5, 250, 430, 60));
		jButton1.setIcon(nuevaSerie);
		jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
		jButton1.setMargin(new Insets(1, 2, 1, 2));
		jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
		jButton1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton1_actionPerformed(e);
			}
		});
		jLabel6.setText("Producto:");
		jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
		nombreProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
		nombreProducto.setEditable(false);
		noSerie.setFont(new Font("Tahoma", Font.PLAIN, 13));
		noSerie.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				fecha1_keyReleased(e);
			}
		});
		jLabel5.setText("No.Serie:");
		jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jLabel5.setBounds(new Rectangle(0, 0, 51, 14));
		precio.setFont(new Font("Tahoma", Font.PLAIN, 13));
		precio.setEditable(false);
		precio.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				fecha1_keyReleased(e);
			}
		});
		jLabel9.setText("Precio:");
		jLabel9.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		comentarios.setFont(new Font("Tahoma", Font.PLAIN, 13));
		comentarios.setWrapStyleWord(true);
		comentarios.setLineWrap(true);
		jLabel10.setText("Detalle de Falla:");
		jLabel10.setFont(new Font("Tahoma", Font.PLAIN, 13));
		// This unlabeled icon button opens the serial list next to the serial field.
		jButton2.setActionCommand("");
		jButton2.setIcon(find);
		jButton2.setHorizontalTextPosition(SwingConstants.CENTER);
		jButton2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton2_actionPerformed(e);
			}
		});
		jPanel2.add(jButton2, new XYConstraints(383, 3, 30, 20));
		jPanel2.add(jLabel10, new XYConstraints(3, 133, 95, 15));
		jScrollPane1.getViewport().add(comentarios, null);
		jPanel2.add(jScrollPane1, new XYConstraints(93, 128, 320, 75));
		jPanel2.add(jLabel9, new XYConstraints(3, 108, 60, 15));
		jPanel2.add(precio, new XYConstraints(93, 103, 150, 20));
		jPanel2.add(jLabel8, new XYConstraints(3, 83, 65, 15));
		jPanel2.add(noSerieCliente, new XYConstraints(93, 78, 320, 20));
		jPanel2.add(jLabel7, new XYConstraints(3, 58, 90, 15));
		jPanel2.add(noSerieDoc, new XYConstraints(93, 53, 150, 20));
		jPanel2.add(jLabel6, new XYConstraints(3, 33, 65, 15));
		jPanel2.add(nombreProducto, new XYConstraints(93, 28, 320, 20));
		jPanel2.add(noSerie, new XYConstraints(93, 3, 285, 20));
		jPanel2.add(jLabel5, new XYConstraints(3, 8, 60, 15));
		jTabbedPane2.addTab("Busqueda de Seriales", jPanel2);
		this.getContentPane().add(jTabbedPane2, null);
		this.getContentPane().add(jButton1, null);
	}

	/**
	 * Shared by the noSerie, noSerieDoc and precio fields. Only the Enter key starts a search, and
	 * every other key is ignored.
	 */
	private void fecha1_keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			buscarSerie();
		}
	}

	/**
	 * The query combines two sources with UNION ALL, so duplicate rows are kept. The first source
	 * is far_operaciones_garantias, excluding operation type 100. The second is
	 * far_operaciones_garantias_excedentes, with no type filter. GARANTIA_UTILIZADA is the number
	 * of days from the operation date to today, so a sale made 30 days ago yields 30. Both
	 * d.id_producto_familia and e.id_producto_familia are selected. JDBC returns the first column
	 * with a matching label, so the value read later comes from far_operaciones_detalle.
	 */
	private void buscarSerie() {
		String sql = 
			"select a.id_operacion,a.id_producto,e.id_producto_familia,a.DESCRIPCION," +
			"       e.precio_venta,DATEDIFF(CURDATE(),b.FECHA_OPERACION) GARANTIA_UTILIZADA" +
			", concat(c.siglas,b.num_documento) as documento,        date_format(b.fecha_operacion," +
			"'%d/%m/%y') as fecha_operacion,        b.nombre_cliente,        d.id_producto_familia" +
			", e.precio_promedio, e.precio_promedio_retaceo" +
			" from far_operaciones_garantias a, far_operaciones b, far_tipo_operaciones c," +
			"      far_productos d, far_operaciones_detalle e where a.id_operacion = b.id_operacion and b.id_tipo_operacion = c.id_tipo_operacion " +
			"and a.id_producto = d.id_producto and b.id_operacion = e.id_operacion and a.id_producto = e.id_producto and a.codigo = ?" +
			" and b.id_tipo_operacion <> 100 unioN all "+
			"select a.id_operacion,a.id_producto,e.id_producto_familia,a.DESCRIPCION," +
			"       e.precio_venta,DATEDIFF(CURDATE(),b.FECHA_OPERACION) GARANTIA_UTILIZADA" +
			",        concat(c.siglas,b.num_documento) as documento,        date_format(b.fecha_operacion," +
			"'%d/%m/%y') as fecha_operacion,        b.nombre_cliente,        d.id_producto_familia" +
			",e.precio_promedio, e.precio_promedio_retaceo "+
			" from far_operaciones_garantias_excedentes a, far_operaciones b, far_tipo_operaciones c," +
			"      far_productos d, far_operaciones_detalle e where a.id_operacion = b.id_operacion and b.id_tipo_operacion = c.id_tipo_operacion " +
			"and a.id_producto = d.id_producto and b.id_operacion = e.id_operacion and a.id_producto = e.id_producto and a.codigo = ?";
		// Clearing first means a serial with no match leaves nombreProducto empty, and
		// jButton1_actionPerformed then refuses to add anything.
		nombreProducto.setText("");
		noDocumento.setText("");
		idOperacion.setText("");
		idProducto.setText("");
		idFamilia.setText("");
		noSerieDoc.setText("");
		noSerieCliente.setText("");
		garantiaUtilizada.setText("");
		precioPromedio.setText("");
		precioPromedioRetaceo.setText("");
		precio.setText("");
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try{
			
			// Uses the application-wide connection from FrameMain. Only the statement and result
			// set are closed here, never the connection.
			stmt = FrameMain.conn.prepareStatement(sql);
			// The same serial is bound to both placeholders, one for each branch of the union.
			stmt.setString(1, noSerie.getText());
			stmt.setString(2, noSerie.getText());
			rs = stmt.executeQuery();
			// Each row overwrites the fields, so when several rows match, the last one returned is
			// what the dialog shows and adds.
			while(rs.next()){
				nombreProducto.setText(rs.getString("descripcion"));
				noDocumento.setText(rs.getString("documento"));
				idOperacion.setText(rs.getString("id_operacion"));
				idProducto.setText(rs.getString("id_producto"));
				idFamilia.setText(rs.getString("id_producto_familia"));
				// Shows the document code followed by a space and the operation date in dd/mm/yy
				// form.
				noSerieDoc.setText(rs.getString("documento")+ " " +rs.getString("fecha_operacion"));
				noSerieCliente.setText(rs.getString("nombre_cliente"));
				garantiaUtilizada.setText(rs.getString("garantia_UTILIZADA"));
				precioPromedio.setText(rs.getString("precio_promedio"));
				precioPromedioRetaceo.setText(rs.getString("precio_promedio_retaceo"));
				// The sale price is formatted with the "#.##" pattern through GeneralTools. The
				// other numeric fields keep the raw database text.
				precio.setText(GeneralTools.FormatValue("#.##",rs.getDouble("precio_venta")));
				// Moves focus to Agregar so the operator can confirm the found item straight away.
				jButton1.grabFocus();
			}
			rs.close();
			stmt.close();
		}catch(Exception ex){ex.printStackTrace();}finally{
			try{ if(rs != null) rs.close(); }catch(Exception ex){}
			try{ if(stmt != null) stmt.close(); }catch(Exception ex){}
		}
	}

	/**
	 * Adds nothing unless a search has filled nombreProducto. It appends exactly 15 values per
	 * item, in this order: serial, product name, document, fault detail, the Si/No flag, price,
	 * "En Tienda", days of warranty used, family id, product id, operation id, "1", the two
	 * average prices and "1". Any reader of columnsAveriados must follow the same order and group
	 * size.
	 */
	private void jButton1_actionPerformed(ActionEvent e) {
		if(nombreProducto.getText().length() > 0){
			parent.columnsAveriados.add(noSerie.getText());
			parent.columnsAveriados.add(nombreProducto.getText());
			parent.columnsAveriados.add(noDocumento.getText());
			parent.columnsAveriados.add(comentarios.getText());
			// The flag is "Si" whenever the document code contains "AE" anywhere, and "No"
			// otherwise.
			if(noDocumento.getText().indexOf("AE") >= 0){
				parent.columnsAveriados.add("Si");
			}else{
				parent.columnsAveriados.add("No");
			}
			parent.columnsAveriados.add(precio.getText());
			parent.columnsAveriados.add("En Tienda");
			parent.columnsAveriados.add(garantiaUtilizada.getText());
			parent.columnsAveriados.add(idFamilia.getText());
			parent.columnsAveriados.add(idProducto.getText());
			parent.columnsAveriados.add(idOperacion.getText());
			parent.columnsAveriados.add("1");
			parent.columnsAveriados.add(precioPromedio.getText());
			parent.columnsAveriados.add(precioPromedioRetaceo.getText());
			parent.columnsAveriados.add("1");
			parent.loadTable();
			// Resets the form and returns focus to the serial field so the next item can be
			// scanned.
			Limpiar();
			noSerie.grabFocus();
		}
	}

	/**
	 * Clears the visible inputs, the fault text and the id holders. The two average-price holders
	 * are left alone, but the next buscarSerie clears them before anything can be added again.
	 */
	private void Limpiar() {
		nombreProducto.setText("");
		noDocumento.setText("");
		idOperacion.setText("");
		idFamilia.setText("");
		idProducto.setText("");
		noSerie.setText("");
		noSerieDoc.setText("");
		garantiaUtilizada.setText("");
		noSerieCliente.setText("");
		precio.setText("");
		comentarios.setText("");
	}

	private void jButton2_actionPerformed(ActionEvent e) {
		// FrameMain.IdSucursal must hold an integer string. Otherwise parseInt throws inside this
		// event handler.
		new listadoSeriales(parent,true,Integer.parseInt(FrameMain.IdSucursal),"",FrameMain.conn,this,"V").setVisible(true);
	}
	
	/**
	 * Together with submit, this lets outside code holding this dialog enter a serial and run the
	 * same search as pressing Enter.
	 */
	public void setText(String text){
		noSerie.setText(text);
	}
	public void submit(){
		buscarSerie();
	}
}
