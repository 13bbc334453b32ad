/*
 * Counts the received products of an order from scanner input. Each Enter in the text field parses
 * an optional quantity and a product code, checks that the product exists and belongs to the
 * order's detail, and converts the quantity to sale units when the purchase unit is selected. It
 * then adds the quantity to the per-product count table. The parent dialog is first asked whether
 * the product may still be counted, and after each insert it is told to reload the order.
 */
package Envios;

import Beans.beansGenericoString;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public class recepcionEnvioScanner extends JDialog {

    private ApplicationMessages Ap=new ApplicationMessages();
    private GeneralTools Gt=new GeneralTools();
    /**
     * Used for product lookups and for writing the counts; idOperacion identifies the order whose
     * detail and count rows are read and written.
     */
    private Connection conn;
    private String idOperacion;
    private enviosRecepcionNuevo parent;

    public recepcionEnvioScanner(enviosRecepcionNuevo parent, boolean modal,Connection conn,String idOperacion) {
        super(parent,modal);
        initComponents();
        this.parent=parent;
        this.conn=conn;
        this.idOperacion=idOperacion;
        // The ids drive the conversion: "1" keeps the scanned quantity, and any other id
        // multiplies it by the product's presentacion.
        unidadMedida.addItem(new beansGenericoString("1", "Unidad de Venta"));
        unidadMedida.addItem(new beansGenericoString("2", "Unidad de Compra"));
        Gt.centerFrame(this);
        setIconImage(GeneralTools.iconoWifin);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents()
    {

        texto = new JTextField();
        unidadMedida = new JComboBox();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        texto.setFont(new Font("Tahoma", Font.PLAIN, 24)); // NOI18N
        texto.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt) {
                textoActionPerformed(evt);
            }
        });
        texto.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyReleased(KeyEvent evt) {
                textoKeyReleased(evt);
            }

        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(texto, GroupLayout.DEFAULT_SIZE, 361, Short.MAX_VALUE)
                    .addComponent(unidadMedida, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(unidadMedida, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(texto, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
    }
	
	/**
	 * Input is either a bare code, counted as quantity 1, or quantity*code with exactly one
	 * asterisk: "3*ABC" gives quantity "3" and code "ABC", while "2*3*ABC" is rejected. The checks
	 * run in the order product, quantity, membership in the order, and the first failure shows a
	 * message and leaves the text in place.
	 */
	private void textoKeyReleased(KeyEvent evt) {
		if(evt.getKeyCode()==KeyEvent.VK_ENTER){
			String[] textoLectura = {"1",texto.getText()};
			if(texto.getText().indexOf("*") >= 0){
				if(Gt.obtenerNumeroOcurrenciasString(texto.getText(), "*") != 1){
					Ap.getMensajeError("Error de lectura.");
					return;
				}
				textoLectura[0] = texto.getText().substring(0,texto.getText().indexOf("*"));
				textoLectura[1] = texto.getText().substring(texto.getText().indexOf("*")+1);
			}
			
			String idProducto = Gt.getProductosPorCodigos(conn,textoLectura[1]);
			if(idProducto == null){
				Ap.getMensajeError("El producto no existe.");
				return;
			}
			if(!Gt.isCurrencyByJava(textoLectura[0])){
				Ap.getMensajeError("La Cantidad no es valida.");
				return;
			}
			if(!existeProductoEnOrden(idProducto)){
				Ap.getMensajeError("El Producto no existe en la orden.");
				return;
			}
			// The quantity is rounded to two decimals before it is converted or stored.
			insertItem(idProducto, Gt.round(Double.parseDouble(textoLectura[0]), 2));
		}
	}

    private void textoActionPerformed(ActionEvent evt) {
    }
	
	/**
	 * The parent gets the quantity already converted to sale units and may veto the insert, in
	 * which case nothing is written and the field keeps its text. Otherwise the upsert creates the
	 * product's count row or adds to it.
	 */
	private void insertItem(String idProducto, Double cantidad){
		if(parent.verificarProductoContabilizadoPorCodigo(idProducto, calcularCantidad(cantidad, Integer.parseInt(((beansGenericoString)unidadMedida.getSelectedItem()).getId()),idProducto,conn))){
			return;
		}
		// The SQL repeats the conversion done by calcularCantidad: with unit id 2 and presentacion
		// 12, a scan of 3 stores or adds 36. Parameters 6 to 8 repeat 3 to 5 for the ON DUPLICATE
		// KEY branch.
		String sql = ""+
			"insert into far_operaciones_conteo_producto(id_operacion,id_producto,cantidad)"+
			"values(?,?,? * if(?=1,1,"+
			"(select presentacion from far_productos where id_producto = ?)))"+
			"on duplicate key update cantidad = cantidad + (? * if(?=1,1,"+
			"(select presentacion from far_productos where id_producto = ?)))";
		PreparedStatement stmt = null;
		try{
			stmt = conn.prepareStatement(sql);
			stmt.setString(1,idOperacion);
			stmt.setString(2,idProducto);
			stmt.setDouble(3,cantidad);
			stmt.setString(4,((beansGenericoString)unidadMedida.getSelectedItem()).getId());
			stmt.setString(5,idProducto);
			stmt.setDouble(6, cantidad);
			stmt.setString(7,((beansGenericoString)unidadMedida.getSelectedItem()).getId());
			stmt.setString(8,idProducto);
			stmt.executeUpdate();
			// Clearing and refocusing the field readies it for the next scan; the parent is then
			// asked to reload the order.
			texto.setText("");
			texto.grabFocus();
			parent.loadOrdenEnvio();
		}catch(Exception ex){
			Ap.GetMessage(ex.getMessage(), 1, "");
		}finally{
			if(stmt != null){
				try{ stmt.close();
				}catch(Exception ex2){ Ap.GetMessage(ex2.getMessage(), 1, ""); }
			}
		}
	}
	
	/**
	 * Returns true when the order has at least one detail row for the product; on a database error
	 * it shows the message and returns false.
	 */
	private Boolean existeProductoEnOrden(String idProducto){
		String sql = "select 1 from far_operaciones_detalle where id_producto = ? and id_operacion = ?";
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Boolean band = false;
		try{
			stmt = conn.prepareStatement(sql);
			stmt.setString(1,idProducto);
			stmt.setString(2,idOperacion);
			rs = stmt.executeQuery();
			while(rs.next()){
				band = true;
			}
		}catch(Exception ex){
			Ap.GetMessage(ex.getMessage(), 1, "");
		}finally{
			if(stmt != null){
				try{ stmt.close();
				}catch(Exception ex2){ Ap.GetMessage(ex2.getMessage(), 1, ""); }
			}
			if(rs != null){
				try{ rs.close();
				}catch(Exception ex2){ Ap.GetMessage(ex2.getMessage(), 1, ""); }
			}
		}
		return band;
	}
	
	/**
	 * Converts a quantity to sale units: flag 1 returns it unchanged, otherwise it is multiplied
	 * by the product's presentacion, so 2.5 with presentacion 24 gives 60.0. A missing product or
	 * an SQL error leaves the factor at 1.
	 */
	public double calcularCantidad(double cantidadActual, int flag,String idProducto,Connection connection) {
		String query = "SELECT presentacion FROM far_productos WHERE id_producto = ?";
		int presentacion = 1; // Valor por defecto si no se encuentra la presentación

		if (flag != 1) { 
			try (PreparedStatement preparedStatement = connection.prepareStatement(query)) {
				preparedStatement.setString(1, idProducto);
				// Ejecutar la consulta y verificar si el producto tiene presentación
				try (ResultSet resultSet = preparedStatement.executeQuery()) {
					if (resultSet.next()) {
						presentacion = resultSet.getInt("presentacion");
					}
				}
			} catch (SQLException e) { }
		}

		// Calcular y devolver la nueva cantidad
		return cantidadActual * (flag == 1 ? 1 : presentacion);
	}

    private JTextField texto;
    private JComboBox unidadMedida;

}
