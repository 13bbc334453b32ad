/*
 * A small dialog that ends stalled database transactions when Aceptar is pressed. limpiar opens
 * its own connection through LogIn and reads MySQL's information_schema.innodb_trx. For each
 * matching row it runs the returned kill command, then closes that connection in finally. The
 * connection and branch values stored by the constructor are not used by the cleanup itself.
 */
package Farmacias;

import Tools.ApplicationMessages;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.PaneConstraints;
import oracle.jdeveloper.layout.PaneLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class Clean extends JDialog {
	
  /**
   * Loaded during field initialization and shown in the upper panel by jLabel1.
   */
  Icon Delete = new ImageIcon(getClass().getResource("Imagenes/ws.jpg"));
  private JPanel jPanel2 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JButton jButton1 = new JButton();
  private JLabel jLabel6 = new JLabel();
  private JPanel jPanel1 = new JPanel();
  private JLabel jLabel1 = new JLabel();
  private PaneLayout paneLayout1 = new PaneLayout();
	private String IdSucursal = "";
    private Connection conn = null;
    String NombreSucursal = "";
    private Vector limpiar = new  Vector();
    private ApplicationMessages Ap = new ApplicationMessages();

	public Clean(Connection conn,String IdSucursal)
    {
		try
        {
            this.conn = conn;
			this.IdSucursal = IdSucursal; 
			// Copied once at construction time, so later changes to FrameMain.NombreSucursal do
			// not show here.
			NombreSucursal = FrameMain.NombreSucursal;
			jbInit();
			this.setResizable(false);
			jButton1.grabFocus();
		}
        catch(Exception e)
        {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
    {
		this.setSize(new Dimension(305, 275));
		
		// With a null layout, the button and both panels are placed by their own setBounds calls.
		this.getContentPane().setLayout(null);
		jPanel2.setBounds(new Rectangle(5, 160, 290, 45));

		
		jPanel2.setLayout(xYLayout1);
		jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jButton1.setText("Aceptar");
		jButton1.setBounds(new Rectangle(80, 215, 120, 25));
		jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jButton1.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jButton1_actionPerformed(e);
					}
				});
		
		jLabel6.setText("Limpiar Cache:");
		jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jPanel1.setBounds(new Rectangle(5, 5, 290, 150));
		jPanel1.setBackground(SystemColor.window);
		jPanel1.setBorder(BorderFactory.createLineBorder(SystemColor.windowText, 1));
		// PaneLayout lets jLabel1, added as the root pane with weight 1.0, fill the whole upper
		// panel.
		jPanel1.setLayout(paneLayout1);
		jLabel1.setText("jLabel1");
		jLabel1.setIcon(Delete);
		jPanel1.add(jLabel1, new PaneConstraints("jLabel1", "jLabel1", "Root", 1.0f));
		this.getContentPane().add(jPanel1, null);
		this.getContentPane().add(jButton1, null);
		jPanel2.add(jLabel6, new XYConstraints(3, 13, 225, 15));
		this.getContentPane().add(jPanel2, null);
	}

    private void jButton1_actionPerformed(ActionEvent e)
    {
        limpiar();
	}

    // Kills idle transactions that have held table locks for more than 10 seconds.
    private void limpiar(){
         Connection conn2 = null;
         try {
            // A separate connection to the local server and database is opened and closed here,
            // instead of the conn passed to the constructor.
            conn2=LogIn.getcon(LogIn.getConexionLocal()+"/"+LogIn.getBaseDatos());
            Statement stmt =conn2.createStatement();
            // Each selected row becomes a ready-to-run command; thread id 15 yields "kill 15;".
            // Ordering by trx_started kills the oldest transactions first.
            String sql =
            "SELECT CONCAT('kill ', transac.`trx_mysql_thread_id`,';') AS LIMPIA " +
            "FROM `information_schema`.`innodb_trx`  transac " +
            "WHERE trx_tables_locked > 0 " +
            "AND trx_query IS NULL  " +
            "AND TIMESTAMPDIFF(SECOND, transac.trx_started, CURRENT_TIMESTAMP)  > 10 " +
            "ORDER BY `trx_started`; ";
            System.out.println(sql);
            String limpiarCon="";
            ResultSet rs = stmt.executeQuery(sql);
            // A second Statement is needed because running the kill on stmt would close the
            // ResultSet still being read, as JDBC closes a statement's current result when it
            // executes again.
            Statement killStmt = conn2.createStatement();
            while(rs.next())
            {
                limpiarCon = rs.getString("LIMPIA");
                killStmt.execute(limpiarCon);
            }
            killStmt.close();
            rs.close();
            stmt.close();
        }
        catch(Exception e)
        {
           // Any error stops the remaining kills, is shown to the user and is printed.
           Ap.GetMessage(e.toString(), 1, "Error");
            e.printStackTrace();
        }
        finally
        {
            if (conn2 != null) {
                try { conn2.close(); } catch (Exception ex) { ex.printStackTrace(); }
            }
        }


    }
	}
