/*
 * Records one petty-cash movement for a branch: the user picks a date, a type (INGRESO or EGRESO),
 * an amount and a free-text concept. Pressing Guardar validates the fields, takes the next
 * transaction number from LoadMaxId, inserts the row into far_caja_chica through the connection
 * and branch id given to the constructor, and can then print a voucher through ReportManager. The
 * dialog closes only after a successful insert.
 */
package Farmacias;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;
import Tools.Seguridad_2;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.sf.jasperreports.engine.JasperPrint;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class CajaChicaNuevo extends JDialog 
{


	/**
	 * Shows every message in the dialog; with type 1 it reports an error, and with type 4 its
	 * boolean result decides whether the voucher is printed.
	 */
	private ApplicationMessages Ap = new ApplicationMessages();
	private GeneralTools Gt = new GeneralTools();
	private Seguridad_2 s = new Seguridad_2();
	/**
	 * Set by the constructor and used by both Guardar and LoadMaxId; the dialog does not close
	 * this connection.
	 */
	private Connection conn = null;
    /**
     * Inserted as text straight into the SQL, as the second column value of each new row.
     */
    private String idSucursal = "";
	
	private JPanel jPanel1 = new JPanel();
	private JPanel jPanel2 = new JPanel();
	private XYLayout xYLayout1 = new XYLayout();
	private XYLayout xYLayout2 = new XYLayout();
	/**
	 * The picked date is sent to the insert as plain text in yyyy/MM/dd form.
	 */
	private JPanelDatePicker fecha = new JPanelDatePicker("yyyy/MM/dd");
	private JTextField monto = new JTextField();
	private JLabel jLabel3 = new JLabel();
	private JLabel jLabel1 = new JLabel();
	private JLabel jLabel4 = new JLabel();
	private JLabel jLabel5 = new JLabel();
	private JComboBox tipo = new JComboBox();
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JTextArea concepto = new JTextArea();
	private JButton jButton1 = new JButton();
    /**
     * Loaded during field initialization, before the constructor body runs, and placed on the
     * Guardar button by jbInit.
     */
    Icon NotaC = new ImageIcon(getClass().getResource(Gt.IMAGEN_GUARDAR)); 

	
	public CajaChicaNuevo(Frame parent, String title, boolean modal, 
			Connection conn, String idSucursal) 
	{
		super(parent, title, modal);
		// A failure while building the form is only printed, so the dialog can still be created
		// with part of its UI missing.
		try 
		{
			this.conn = conn;
			this.idSucursal = idSucursal;
			jbInit();
			setResizable(false);
			// Runs after jbInit has set the final size, so the dialog is centred on its real
			// dimensions.
			Gt.centerFrame(this);
		} 
		catch(Exception e) 
		{
			e.printStackTrace();
		}
	}
 

	private void jbInit() throws Exception 
	{
		this.setSize(new Dimension(354, 276));
		// With a null layout, the two panels appear only where their setBounds calls put them.
		this.getContentPane().setLayout(null);
		this.setTitle("Caja Chica");
		jPanel1.setBounds(new Rectangle(5, 5, 335, 160));
		jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jPanel1.setLayout(xYLayout2);
		jPanel2.setBounds(new Rectangle(5, 170, 335, 65));
		jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jPanel2.setLayout(xYLayout1);
		
		// The text field cannot be typed into, so a date can only come from the picker.
		fecha.setTextFieldEditable(false);
		fecha.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
		fecha.setLabelPreferedSize(new Dimension(0, 0));
		fecha.setToolTipText("Formato (yyyy/mm/dd)");
		fecha.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		
		monto.addKeyListener(new java.awt.event.KeyAdapter() {
					public void keyReleased(KeyEvent e) {
						Codigo_keyReleased(e);
					}
				});
		monto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jLabel3.setText("Monto:");
		jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jLabel1.setText("Fecha:");
		jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jLabel4.setText("Concepto:");
		jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jLabel5.setText("Tipo:");
		jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		tipo.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		concepto.setLineWrap(true);
		concepto.setWrapStyleWord(true);
		concepto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jButton1.setText("Guardar");
		jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jButton1.setMargin(new Insets(2, 2, 2, 2));
		jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
		jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
		jButton1.setIcon(NotaC);
		jButton1.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jButton1_actionPerformed(e);
					}
				});
		jScrollPane1.getViewport().add(concepto, null);
		jPanel1.add(jScrollPane1, new XYConstraints(80, 85, 235, 60));
		jPanel1.add(tipo, new XYConstraints(80, 60, 105, 20));
		jPanel1.add(jLabel5, new XYConstraints(5, 65, 75, 15));
		jPanel1.add(jLabel4, new XYConstraints(5, 105, 75, 15));
		jPanel1.add(jLabel1, new XYConstraints(5, 15, 75, 15));
		jPanel1.add(jLabel3, new XYConstraints(5, 40, 75, 15));
		jPanel1.add(monto, new XYConstraints(80, 35, 105, 20));
		jPanel1.add(fecha, new XYConstraints(80, 10, 105, 20));
		jPanel2.add(jButton1, new XYConstraints(5, 5, 60, 50));
		this.getContentPane().add(jPanel2, null);
		this.getContentPane().add(jPanel1, null);

		// The order of these items matters: index 0 is an empty placeholder that
		// jButton1_actionPerformed rejects, index 1 is INGRESO and index 2 is EGRESO.
		tipo.addItem("");
		tipo.addItem("INGRESO");
		tipo.addItem("EGRESO");
	}
	


  private void Codigo_keyReleased(KeyEvent e)
  {
	  
  }	


	private void jButton1_actionPerformed(ActionEvent e) 
	{
		// The checks run in order and stop at the first failure with a message, so nothing is
		// written until all four pass.
		if(fecha.getText().length()==0)
		{
			Ap.GetMessage("Debe de seleccionar la fecha.", 1, "");
			return;
		}
		if(tipo.getSelectedIndex()==0)
		{
			Ap.GetMessage("Debe de seleccionar el tipo de transaccion.", 1, "");
			return;
		}
		// A value that Gt.IsCurrency accepts is later parsed again as a BigDecimal after trimming;
		// if that parse fails, Guardar reports that it could not save.
		if(!Gt.IsCurrency(monto.getText()))
		{
			Ap.GetMessage("El monto no es valido.", 1, "");
			return;
		}
		if(concepto.getText().length()==0)
		{
			Ap.GetMessage("Digite el concepto de la transaccion.", 1, "");
			return;
		}		
	
		Guardar();
	}

	private void Guardar()
	{
		// A null id means the max query threw, so no insert is tried.
		String id = LoadMaxId();
		if(id==null)
		{
			Ap.GetMessage("No se pudo obtener el numero de transaccion.", 1, "");
			return;
		}
		// The insert is positional, so the table's columns must be in this order: id, branch,
		// date, type, amount, concept; for example, id "42" and branch "3" give
		// values(42,3,?,?,?,?).
		String sql =
		"insert into far_caja_chica values("+
		id + "," +
		this.idSucursal +
		",?" +
		",?" +
		",?" +
		",?)";
		
		PreparedStatement stmt = null;
		try 
		{
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, this.fecha.getText());
			stmt.setString(2, this.tipo.getSelectedItem().toString());
			stmt.setBigDecimal(3, new java.math.BigDecimal(this.monto.getText().trim()));
			stmt.setString(4, this.concepto.getText());
			stmt.executeUpdate();
			// Closed here and again in finally; the second close is wrapped so its exception is
			// ignored.
			stmt.close();
			// The row is already stored at this point, so answering no only skips the report.
			if(Ap.GetMessage("Desea Imprimir el comprobante ?", 4, ""))
			{
				Map map = new HashMap();
				// The report gets the same id string that was inserted, so it prints the row just
				// saved.
				map.put("idTransaccion", id);
				JasperPrint jp = null;
				ReportManager rp = new ReportManager();
				rp.ExecuteReport("CajaChica", "Imprimir", map, this.conn, 0, new Vector());
			}
			// Reached only when the insert succeeds; after a failure the dialog stays open with
			// the data still entered.
			this.dispose();
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
			Ap.GetMessage("No se pudo guardar la transaccion.", 1, "");
		}
		finally
		{
			if(stmt!=null)
				try { stmt.close(); } catch(Exception ex) {}
		}
	}
	
	/**
	 * Returns the next transaction number as text, "1" for an empty table, or null if the query
	 * throws.
	 */
	private String LoadMaxId()
	{
		Statement stmt = null;
		ResultSet rs = null;
		try 
		{
			stmt = conn.createStatement();
			String sql = 
			"Select max(id_transaccion) + 1 as max from far_caja_chica ";
			System.out.println(sql);
			String MaxId = "";
			rs = stmt.executeQuery(sql);
			// The aggregate gives a single row, so the loop reads one value.
			while(rs.next())
			{
				MaxId = rs.getString("max");
			}
			if(MaxId==null)
				MaxId="1";
			if(MaxId.equals(""))
				MaxId="1";
			rs.close();
			stmt.close();
			return MaxId;
		}
		catch(Exception e)
		{
			System.out.println(e);
		}
		finally
		{
			if(rs!=null)
				try { rs.close(); } catch(Exception e) {}
			if(stmt!=null)
				try { stmt.close(); } catch(Exception e) {}
		}
		return null;
	}
	

}
