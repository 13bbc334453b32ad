/*
 * Keeps an in-memory copy of every product so that a barcode can be looked up without querying the
 * database again. The constructor stores the caller's vector and text fields and fills the vector
 * at once from far_productos. BuscarCodigoBarra then scans the vector and writes the matching
 * product into those fields. Lookups only see products that existed when the object was built.
 */
package Tools;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JTextField;

public class CodigoBarraTool {
	
	
	private Connection conn=null;
	private Vector VectorProductos=new Vector();
	private JTextField IdProducto=new JTextField();
	private JTextField  NombreProducto=new JTextField();
	private JTextField  Costo=new JTextField();
	private JTextField  Venta=new JTextField();
	private JTextField  Encontrado=new JTextField();
	private JTextField  Presentacion=new JTextField();
	//creacion de objetos
	private GeneralTools Gt = new GeneralTools();
	private ApplicationMessages Ap=new ApplicationMessages();
   
	public CodigoBarraTool(Connection conn,
                           Vector VectorProductos,
                           JTextField IdProducto,
                           JTextField  NombreProducto,
                           JTextField Costo,
                           JTextField Venta,
                           JTextField  Encontrado,
                           JTextField Presentacion){
    
		this.conn=conn;
		this.VectorProductos=VectorProductos;
		this.IdProducto=IdProducto;
		this.NombreProducto=NombreProducto;
		this.Costo=Costo;
		this.Venta=Venta;
		this.Encontrado=Encontrado;
		this.Presentacion=Presentacion;
		// LoadTable appends to the caller's vector. The vector must therefore be empty or already
		// hold six-entry groups, or the lookup's stride of six falls out of step.
		LoadTable();
	 }

	// Each product takes six consecutive entries: barcode, id, name, cost, presentation, unit sale price
	private void LoadTable(){
		Statement stmt=null;
		ResultSet rs=null;
		try{
                        stmt=conn.createStatement();
                        String sql="select * from far_productos where 1=1 ";
                        sql=sql+" order by nombre_producto ";

                        rs= stmt.executeQuery(sql);
                        double valor=0.0;
                        while(rs.next()){
                            valor=rs.getDouble("presentacion");
                            VectorProductos.add(rs.getString("codigo_barra"));
                            VectorProductos.add(rs.getString("id_producto"));
                            VectorProductos.add(rs.getString("nombre_producto")); 
                            VectorProductos.add(rs.getString("precio_costo"));
                            VectorProductos.add(Double.toString(valor));
                            // Sale price per unit is precio_venta divided by presentacion; for
                            // example, 12.0 / 4.0 gives 3.0 before formatting. A presentacion of 0
                            // gives Infinity, or NaN when the price is also 0, and no exception.
                            VectorProductos.add(GeneralTools.FormatValue("#.##",(rs.getDouble("precio_venta")/valor)));


                        }
              }catch(SQLException e){
                     // On a query error, the vector keeps whatever products were read before the
                     // failure.
                     System.out.println(e);
              }finally{
                     try{ if(rs!=null) rs.close(); }catch(SQLException e){ System.out.println(e); }
                     // Each close has its own try, so a failure while closing the result set still
                     // closes the statement.
                     try{ if(stmt!=null) stmt.close(); }catch(SQLException e){ System.out.println(e); }
              }
        }
        
        public void  BuscarCodigoBarra(String Texto){
            for(int i=0; i<VectorProductos.size(); i=i+6){
                // Texto must not be null, and a product with a null barcode never matches. The
                // loop does not stop at a match, so with duplicate barcodes the last one wins.
                if(Texto.equals(VectorProductos.elementAt(i))){
                    IdProducto.setText(VectorProductos.elementAt(i+1).toString());
                    NombreProducto.setText(VectorProductos.elementAt(i+2).toString());
                    Costo.setText(VectorProductos.elementAt(i+3).toString());
                    Presentacion.setText(VectorProductos.elementAt(i+4).toString());
                    Venta.setText(VectorProductos.elementAt(i+5).toString());
                    // Encontrado is only set here and never cleared, so callers must reset it
                    // before a lookup to detect a miss.
                    Encontrado.setText("S");
                    
                }
            }
        }

	
}
