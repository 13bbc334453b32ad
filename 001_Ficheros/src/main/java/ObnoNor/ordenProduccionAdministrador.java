/*
 * Lists the production orders of one branch for a date range in a table and offers actions on the
 * selected order. The actions are create, edit, annul, close or reopen, finalize, change line,
 * toggle percentage costing, split, view history, and print several reports. LoadTable queries the
 * database into a list of beanPellaVio rows and installs a read-only table model over that list.
 * The handlers that work on one order read it back as a bean through getValueAt(row, -1). Most of
 * them check the order's annulled and closed states and a SeguridadClase option before opening
 * another window, running SQL or filling a Jasper report. The direct updates in Anular,
 * reaperturar, finalizar and the percentage toggles are followed by LoadTable.
 */
package ObnoNor;

import BelleVio.OperacionesIndirectasAdministrador;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;

import Ventas.SalidasComentarioAnulacion;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JasperViewer;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * The selection in jTable1 is the only link between the list and the actions. Handlers fetch the
 * row's bean by passing column -1, so any column added to a model must keep the fall-through that
 * returns the bean. Reloading replaces the model, which drops the selection, so code that needs
 * the selected order must read it before calling LoadTable.
 */
public class ordenProduccionAdministrador extends JFrame {
	/**
	 * Start and end of the search range, in yyyy/MM/dd form. LoadTable pastes their text into its
	 * query as quoted literals. jbInit makes their text fields non-editable, so the value is
	 * changed through the picker rather than by typing.
	 */
	private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
	private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
	private JPanel jPanel1 = new JPanel();
	private XYLayout xYLayout1 = new XYLayout();
	private JLabel jLabel1 = new JLabel();
	private JLabel jLabel2 = new JLabel();
	private JButton jButton1 = new JButton();
	private JButton jButton8 = new JButton();
	private JButton jButton5 = new JButton();
	private JButton btnProductoTerminado = new JButton();
	private JButton btnCerrar = new JButton();
	private JButton jButton9 = new JButton();
	private JPanel jPanel4 = new JPanel();
	private XYLayout xYLayout3 = new XYLayout();
	private JLabel jLabel3 = new JLabel();
	private JTextField noSalida = new JTextField();
	private JButton jButton2 = new JButton();
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JTable jTable1 = new JTable(); 
	private JLabel jLabel5 = new JLabel();
	private JTextField lote = new JTextField();
	private JButton jButton10 = new JButton();
	private JPopupMenu menuClickDerechoTabla = new JPopupMenu();
	private JPopupMenu menuClickDerechoImpresion = new JPopupMenu();
    private JMenuItem jMenuItem1 = new JMenuItem();
    private JMenuItem jMenuItem2 = new JMenuItem();
    private JMenuItem jMenuItemOrden = new JMenuItem();
    private JMenuItem jMenuItemRequisicion = new JMenuItem();
    private JMenuItem jMenuItemCostos = new JMenuItem();
	private JButton btnFinalizarOrden = new JButton();
	private JButton jButton11 = new JButton();
	private JButton jButton12 = new JButton();
	private JButton jButton3 = new JButton();
	private JTextField nombreProducto = new JTextField();
	private JLabel jLabel4 = new JLabel();
	private JButton jButton4 = new JButton();
	/**
	 * Checks permission options by number for IdUsuario on conn. The handlers go on only when
	 * ValidarOpcion returns true.
	 */
	private SeguridadClase s = new SeguridadClase();
	private Vector Opciones = new Vector();
	/**
	 * Relative paths resolve against this class's package, while eliminar uses an absolute path. A
	 * missing image makes getResource return null and the ImageIcon constructor throw, so the
	 * frame cannot be created at all.
	 */
	Icon Editar = new ImageIcon(this.getClass().getResource("Imagenes/factory_edit.png"));
	Icon Anular = new ImageIcon(this.getClass().getResource("Imagenes/factory_delete.png"));
	Icon Nuevo = new ImageIcon(this.getClass().getResource("Imagenes/factory_add.png"));
	Icon etapas = new ImageIcon(this.getClass().getResource("Imagenes/gear_run.png"));
	Icon imprimir = new ImageIcon(this.getClass().getResource("Imagenes/printer.png"));
	Icon entregas = new ImageIcon(this.getClass().getResource("Imagenes/note_pinned.png"));
	Icon cerrar = new ImageIcon(this.getClass().getResource("Imagenes/gear_stop.png"));
	Icon eliminar = new ImageIcon(this.getClass().getResource("/Farmacias/Imagenes/document_forbidden.png"));
	Icon documentExchange =
    new ImageIcon(this.getClass().getResource("Imagenes/document_exchange.png"));
	Icon documentPreferences =
    new ImageIcon(this.getClass().getResource("Imagenes/documents_preferences.png"));
	Icon buscar =
    new ImageIcon(this.getClass().getResource("Imagenes/view.png"));
	Icon tree = new ImageIcon(this.getClass().getResource("ImagenesMenu/tree.png"));
	Icon clock = new ImageIcon(this.getClass().getResource("ImagenesMenu/clock.png"));
	private GeneralTools Gt = new GeneralTools();
	/**
	 * LoadTable declares its own local sql, so this field is not the one that holds the listing
	 * query.
	 */
	private String sql = "";
	private String granContribuyente = "";
	private ApplicationMessages Ap = new ApplicationMessages();
	private String IdUsuario = ""; 
	/**
	 * Connection supplied by the caller and used for the listing, the permission checks and most
	 * report lookups. Several update and report methods use FrameMain.conn instead, so their
	 * changes appear after LoadTable only if both connections refer to the same database.
	 */
	private Connection conn=null;
	private String idSucursal = "";

	/**
	 * Order matters here. jbInit builds and wires the components first, then the fields are
	 * assigned, and only then does LoadTable run, because it reads idSucursal, conn and both date
	 * fields. The start date comes from Gt.ObtenerFecha with offset -30 and the end date with
	 * offset 0. Any exception is only printed, which can leave the frame partly set up.
	 */
	public ordenProduccionAdministrador(Connection conn,String IdSucursal,String IdUsuario,String NombreSucursal, Vector Opciones,String granContribuyente){
		try {
			jbInit(); 
			setResizable(false);  
			this.idSucursal = IdSucursal;
			this.IdUsuario = IdUsuario; 
			this.granContribuyente = granContribuyente;
			this.conn = conn;
			this.Opciones = Opciones; 
			calendarPanel.setText(Gt.ObtenerFecha(-30,conn));  
			calendarPanel2.setText(Gt.ObtenerFecha(0,conn));  
			LoadTable(); 
			Gt.centerFrame(this);
			jTable1.clearSelection();
	        this.setIconImage(Gt.iconoWifin);
			jButton2.setIcon(buscar);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a fixed-size window with XYLayout absolute coordinates. A 1010x40 filter strip sits
	 * at the top and the table starts below it at y=50. A row of 65x65 icon buttons runs along
	 * y=500, 70 pixels apart starting at x=5, ending with the empty bordered jPanel4. Several
	 * buttons get their text more than once, and the last call wins.
	 */
	private void jbInit() throws Exception{
	    jButton2.addActionListener
	            (new java.awt.event.ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	                jButton2_actionPerformed(e);
	            }
	        });
		this.getContentPane().setLayout( xYLayout1 );
		this.setTitle("Orden de Produccion");
		jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jPanel1.setLayout(xYLayout1);
		this.setSize(new Dimension(1023,597));
		xYLayout1.setHeight(597);
		xYLayout1.setWidth(1023);
		jLabel1.setText("Inicio:");
		jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jLabel2.setText("Fin:");  
		jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jButton1.setText("Editar");
		jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jButton1.addActionListener
		(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton1_actionPerformed(e);
			}
		});
		jPanel4.setBorder(BorderFactory.createLineBorder(SystemColor.BLACK, 1));  
		jPanel4.setLayout(xYLayout3);
		jPanel4.setPreferredSize(new Dimension(75, 65));
		jPanel4.setMinimumSize(new Dimension(75, 65));
		jPanel4.setMaximumSize(new Dimension(75, 65));
		jLabel3.setText("No.Orden:");  
		jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13)); 
		jButton2.setText("Buscar");
		jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		// Auto resize is off, so the preferred widths set in LoadTable are applied as given
		// instead of being squeezed to fit the pane.
		jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Clicks drive editing and the context menu through jTable1_mouseClicked. Mouse release
		// and key release refresh btnCerrar's label for whatever row is now selected.
		jTable1.addMouseListener
		(new java.awt.event.MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				jTable1_mouseClicked(e);
			}
				public void mouseReleased(MouseEvent e)
				{
					jTable1_mouseReleased(e);						
				}
		});
		jTable1.addKeyListener
		(new java.awt.event.KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				jTable1_keyReleased(e); 
			}
		});
		jButton3.setText("Anular");
		jButton3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13)); 
		calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
		calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
		calendarPanel.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
		calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
		calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
		calendarPanel2.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
		jPanel1.add(lote, new XYConstraints(508, 8, 75, 20));
		jPanel1.add(jLabel5, new XYConstraints(473, 13, 35, 15));
		jPanel1.add(jLabel4, new XYConstraints(588, 13, 55, 15));
		jPanel1.add(nombreProducto, new XYConstraints(653, 8, 260, 20));
		jPanel1.add(noSalida, new XYConstraints(393, 8, 75, 20));
		jPanel1.add(jLabel3, new XYConstraints(328, 13, 70, 15)); 
		jPanel1.add(jLabel2, new XYConstraints(178, 13, 120, 15));  
		jPanel1.add(jLabel1, new XYConstraints(8, 13, 75, 15));
		jPanel1.add(calendarPanel, new XYConstraints(58, 8, 110, 20)); 
		jPanel1.add(calendarPanel2, new XYConstraints(208, 8, 110, 20));  
		jPanel1.add(jButton2, new XYConstraints(923, 8, 80, 20));
 		jScrollPane1.getViewport().add(jTable1, null);
		this.getContentPane().add(jButton12, new XYConstraints(775, 500, 65, 65));
		this.getContentPane().add(jButton11, new XYConstraints(705, 500, 65, 65));
		this.getContentPane().add(btnFinalizarOrden, new XYConstraints(635, 500, 65, 65));
		this.getContentPane().add(jButton10, new XYConstraints(355, 500, 65, 65));
		this.getContentPane().add(jButton9, new XYConstraints(285, 500, 65, 65));
		this.getContentPane().add(jButton8, new XYConstraints(565, 500, 65, 65));
		this.getContentPane().add(btnCerrar, new XYConstraints(495, 500, 65, 65));
		this.getContentPane().add(btnProductoTerminado, new XYConstraints(425, 500, 65, 65));
		this.getContentPane().add(jScrollPane1, new XYConstraints(5, 50, 1010, 445));
		this.getContentPane().add(jPanel4, new XYConstraints(845, 500, 170, 65));
		this.getContentPane().add(jPanel1, new XYConstraints(5, 5, 1010, 40));
		this.getContentPane().add(jButton4, new XYConstraints(5, 500, 65, 65));
		this.getContentPane().add(jButton1, new XYConstraints(75, 500, 65, 65));
		this.getContentPane().add(jButton3, new XYConstraints(145, 500, 65, 65));
		this.getContentPane().add(jButton5, new XYConstraints(215, 500, 65, 65));
		// The table's context menu carries Fraccionar and Historial. The print menu carries Orden,
		// Requisicion and Costos and is opened from jButton5.
		this.menuClickDerechoTabla.add(jMenuItem1);
		this.menuClickDerechoTabla.add(jMenuItem2);  
		this.menuClickDerechoImpresion.add(jMenuItemOrden);
		this.menuClickDerechoImpresion.add(jMenuItemRequisicion);
		this.menuClickDerechoImpresion.add(jMenuItemCostos); 
		jTable1.getSelectionModel();
		jButton4.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton4_actionPerformed(e);
			}
		});
		jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
		jButton4.setMargin(new Insets(2,2,2,2));
		jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
		jButton4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		// This Anular text is overwritten later by the underlined Nuevo text. The button's handler
		// opens ordenProduccionNuevo with true and an empty id.
		jButton4.setText("Anular");
		jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
		jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
		jButton3.setMargin(new Insets(2,2,2,2));
		jButton1.setMargin(new Insets(2,2,2,2));
		jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
		jButton1.setHorizontalTextPosition(SwingConstants.CENTER);   
		jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jLabel4.setText("Producto:");
		nombreProducto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		nombreProducto.addKeyListener
		(new java.awt.event.KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				Codigo_keyReleased(e);
			}
		});   
		calendarPanel.setTextFieldEditable(false); 
		calendarPanel2.setTextFieldEditable(false);     
		noSalida.addKeyListener
		(new java.awt.event.KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				Codigo_keyReleased(e);
			}
		});
		jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jScrollPane1.addKeyListener
		(new java.awt.event.KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				jScrollPane1_keyReleased(e); 
			}
		});
		jButton1.setIcon(Editar); jButton3.setIcon(Anular);
		noSalida.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jButton9.setText("<html>Planificacion<br>Detallada</html>");
		jButton9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jButton9.addActionListener
		(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton9_actionPerformed(e);
			}
		});
		jButton8.setText("<html><center><font><u>M</u>odificar<br>Linea</font></center></html>");
		jButton8.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jButton8.setHorizontalTextPosition(SwingConstants.CENTER);
		jButton8.setVerticalTextPosition(SwingConstants.BOTTOM);
		jButton8.setIcon(Editar);
		jButton8.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton8_actionPerformed(e);
			}
		});
		jLabel5.setText("Lote:");
		jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		btnCerrar.setText("<html>Cierre<br>Orden</html>");
		btnCerrar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		btnCerrar.setVerticalTextPosition(SwingConstants.BOTTOM);
		btnCerrar.setMargin(new Insets(2,2,2,2));
		btnCerrar.setHorizontalTextPosition(SwingConstants.CENTER);
		btnCerrar.setIcon(cerrar);
		btnCerrar.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        btnCerrar_actionPerformed(e);
                    }
                });
		btnProductoTerminado.setText("<html>Producto<br>Terminado</html>");
		btnProductoTerminado.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		btnProductoTerminado.setVerticalTextPosition(SwingConstants.BOTTOM); 
		btnProductoTerminado.setMargin(new Insets(2,2,2,2)); 
		btnProductoTerminado.setHorizontalTextPosition(SwingConstants.CENTER);
		btnProductoTerminado.setIcon(entregas);   
		btnProductoTerminado.addActionListener(new java.awt.event.ActionListener() {
                   	public void actionPerformed(ActionEvent e) {
                    	btnProductoTerminado_actionPerformed(e);
                   		}
               		});  
        jButton5.setText("Imprimir");
        jButton5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton5.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton5.setMargin(new Insets(2,2,2,2));
        jButton5.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton5.setIcon(imprimir);
        // Both this mouse listener and the action listener below show the same print menu. This
        // one places it at the pointer and the other places it under the button.
        jButton5.addMouseListener(new java.awt.event.MouseAdapter() {
       		public void mouseClicked(MouseEvent e) {
       			jButton5_mouseClicked(e);
       		}
        	});
        jButton5.addActionListener(new java.awt.event.ActionListener() {
        	public void actionPerformed(ActionEvent e) {
				menuClickDerechoImpresion.show(jButton5,0,jButton5.getHeight());
			}
		});
		// The plain texts set earlier for these buttons are replaced here by Gt.underlineString
		// output, each paired with a keyboard mnemonic: E, A, B and N.
		jButton1.setText(Gt.underlineString("Editar",1));
		jButton1.setMnemonic('E');
		jButton3.setText(Gt.underlineString("Anular",1));
		jButton3.setMnemonic('A');
		jButton3.addActionListener
			(new java.awt.event.ActionListener(){
				public void actionPerformed(ActionEvent e){ 
					jButton3_actionPerformed(e);  
					}  
                });
		jButton2.setText(Gt.underlineString("Buscar",1));
		jButton2.setMnemonic('B');
		jButton4.setText(Gt.underlineString("Nuevo",1)); 
		jButton4.setIcon(Nuevo);
		jButton4.setMnemonic('N');  
		jButton12.setText("<html><center><font><u>O</u>peraciones<br>Indirectas</font></center></html>");
		jButton12.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jButton12.setVerticalTextPosition(SwingConstants.BOTTOM);
		jButton12.setIcon(Editar);
		jButton12.setHorizontalTextPosition(SwingConstants.CENTER);
		jButton12.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton12_actionPerformed(e);
			}
		});
		jButton11.setText("Porcentual");
		jButton11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jButton11.setVerticalTextPosition(SwingConstants.BOTTOM);
		jButton11.setHorizontalTextPosition(SwingConstants.CENTER);
		jButton11.setIcon(cerrar);
		jButton11.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton11_actionPerformed(e);
                    }
                });
		btnFinalizarOrden.setText("Finalizar");
		btnFinalizarOrden.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		btnFinalizarOrden.setHorizontalTextPosition(SwingConstants.CENTER); 
		btnFinalizarOrden.setIcon(cerrar);
		btnFinalizarOrden.setVerticalTextPosition(SwingConstants.BOTTOM);
		btnFinalizarOrden.addActionListener(new java.awt.event.ActionListener() {
                	public void actionPerformed(ActionEvent e) {
                		btnFinalizarOrden_actionPerformed(e);
                	}
		});
        jMenuItem2.setText("Historial");
        jMenuItem2.setToolTipText("Ver registro de cambios de la orden de produccion seleccionada");
        jMenuItem2.setIcon(clock);
        jMenuItem2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuItem2_actionPerformed(e);
            	}
        	});
        menuClickDerechoTabla.setLabel("menuClickDerechoTabla");
        jMenuItem1.setText("Fraccionar");
        jMenuItem1.setIcon(tree);
        jMenuItem1.setToolTipText("Convertir la orden de producc\u00edon seleccionada en varias");
        jMenuItem1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuItem1_actionPerformed(e);
            	}
        	});
        jButton10.setText("<html>Planificacion<br>Consolidado</html>");
        jButton10.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton10.setActionCommand("<html>Planificaci\u00f3n<br>Consolidado</html>");
        menuClickDerechoImpresion.setLabel("menuClickDerechoImpresion");
        jMenuItemOrden.setText("Orden");
        jMenuItemOrden.setToolTipText("Generar OP ");
        jMenuItemOrden.setIcon(imprimir);
        // The Orden item goes through jButton5_actionPerformed, which produces the order
        // report.
        jMenuItemOrden.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton5_actionPerformed(e);
            	}
        	});
        jMenuItemRequisicion.setText("Requisicion");
        jMenuItemRequisicion.setToolTipText("Generar Req. ");
        jMenuItemRequisicion.setIcon(imprimir);
        // jButton6_actionPerformed and jButton7_actionPerformed are called only from the
        // Requisicion and Costos menu items.
        jMenuItemRequisicion.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton6_actionPerformed(e);
            	}
        	});
        jMenuItemCostos.setText("Costos");
        jMenuItemCostos.setToolTipText("Hoja de Costos");
        jMenuItemCostos.setIcon(imprimir);
        jMenuItemCostos.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton7_actionPerformed(e);
            	}
        	});
        jButton10.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton10_actionPerformed(e);
            	}
        	});
        jButton9.setIcon(documentExchange);
        jButton10.setIcon(documentPreferences);
        jButton9.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton9.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton10.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton10.setHorizontalTextPosition(SwingConstants.CENTER);        
	}

	/**
	 * Rebuilds the list from the database on each call and installs a fresh anonymous model over
	 * it, which also clears any selection. The model captures the final listaOrdenes list, which
	 * is filled only in the loop below, so the table is a snapshot until the next call. Only
	 * SQLException is caught and shown.
	 */
	public void LoadTable(){
		try{
        final ArrayList<beanPellaVio> listaOrdenes = new ArrayList<beanPellaVio>(); 
        List<String> parametros = new ArrayList<String>();
        
        // Lists only operations of type 400 in this branch, inner-joined to operation type,
        // client, product, production line and production state. An order lacking a row in any of
        // those tables drops out of the list. ESTADO 'A' maps to ACTIVA, 'P' to PENDIENTE and
        // anything else, null included, to ANULADA, which is the text the handlers test.
        // porcentaje is the sum of the order's stage percentages, or 0 when it has no stages.
        String sql = "SELECT a.ID_TIPO_OPERACION,a.ID_CLIENTE,a.ID_OPERACION,date_format(a.FECHA_OPERACION,'%d/%m/%Y') as fecha_operacion,b.NOMBRE_TIPO_OPERACION,       a.NOMBRE_CLIENTE,ifnull(date_format(a.FECHA_ENTREGA,'%d/%m/%Y'),'') as FECHA_ENTREGA,ifnull(date_format(a.FECHA_CIERRE_PRODUCCION,'%d/%m/%Y'),'') as FECHA_CIERRE,a.NUM_DOCUMENTO,a.FACTURA_PROVEEDOR,CASE ESTADO WHEN 'A' THEN 'ACTIVA' WHEN 'P' THEN 'PENDIENTE' ELSE 'ANULADA' END AS ESTADOFAC,       CONCAT(a.LOTE,'-',d.nombre_producto)as nombre_producto,a.NOMBRE_COMERCIAL, f.nombre_linea_produccion, g.nombre_estado_produccion,        ifnull((select sum(e.porcentaje) from pro_ordenes_produccion_etapas e where e.id_operacion = a.id_operacion),0) as porcentaje ,NUMERO_REFERENCIA as DESCRIPCION,a.LOTE FROM far_operaciones a, far_tipo_operaciones b, far_clientes c, far_productos d, pro_lineas_produccion f, pro_estados_produccion g WHERE a.ID_SUCURSAL = " + idSucursal + " AND   a.ID_TIPO_OPERACION = b.ID_TIPO_OPERACION AND   a.ID_CLIENTE = c.ID_CLIENTE and   a.id_producto_producir = d.id_producto and   a.id_linea_produccion = f.id_linea_produccion and   a.id_estado_produccion = g.id_estado_produccion AND   a.ID_TIPO_OPERACION = 400 AND   a.FECHA_OPERACION >= '"+ calendarPanel.getText() +
        "' AND   a.FECHA_OPERACION <= '"+ calendarPanel2.getText() +"' ";
        
        // los filtros escritos por el usuario van como parametros
        if(noSalida.getText().length()>0) {
        	// Example: typing "op1" as No.Orden gives the parameter "%OP1%", so any document
        	// number containing OP1 matches. The lot text below is used without upper-casing.
        	sql = sql + "and a.NUM_DOCUMENTO LIKE ? ";
        	parametros.add("%"+noSalida.getText().toUpperCase()+"%");
        }
        if(lote.getText().length()>0) {
        	sql = sql + " AND a.LOTE LIKE ? ";
        	parametros.add("%" + lote.getText() + "%");
        }
        if(nombreProducto.getText().length()>0) {
        	// This filter tests d.nombre_producto only, while the Producto column shows LOTE-name.
        	// For example, lot L7 with product ABC displays as L7-ABC, but searching L7 here
        	// matches only names that contain L7.
        	sql = sql + "and d.nombre_producto LIKE ?";
        	parametros.add("%"+nombreProducto.getText().toUpperCase()+"%");
        }
        	
        	sql = sql + " order by a.ID_OPERACION DESC ";
        
        System.out.println(sql);
        PreparedStatement stmt = conn.prepareStatement(sql);
        // Placeholders are bound in the order their clauses were appended. With only lot and
        // product filled, the lot pattern is parameter 1 and the product pattern is parameter 2.
        for (int i = 0; i < parametros.size(); i++) {
        	stmt.setString(i + 1, parametros.get(i));
        }
        java.sql.ResultSet rs = stmt.executeQuery(); 
        while(rs.next()){
         	beanPellaVio bean = new beanPellaVio();
        	bean.idOperacion = rs.getString("ID_OPERACION");
        	bean.idTipoOperacion = rs.getString("ID_TIPO_OPERACION");
        	bean.idCliente = rs.getString("ID_CLIENTE");
        	bean.fechaEntrega = rs.getString("FECHA_ENTREGA");
        	// getDouble returns 0 for SQL null, and the query's ifnull already turns an order with
        	// no stages into 0.
        	bean.porcentaje = rs.getDouble("porcentaje");
        	bean.nombreEstadoProduccion = rs.getString("nombre_estado_produccion");
        	bean.estaoFac = rs.getString("ESTADOFAC");
        	bean.nombreProducto = rs.getString("nombre_producto");
        	bean.numDocumento = rs.getString("NUM_DOCUMENTO");
        	bean.fechaOperacion = rs.getString("fecha_operacion");
        	bean.nombreComercial = rs.getString("NOMBRE_COMERCIAL");
        	bean.descripcion = rs.getString("DESCRIPCION");
        	bean.fechaCierre = rs.getString("FECHA_CIERRE");
        	bean.Lote = rs.getString("LOTE");
        	listaOrdenes.add(bean);
         }
        rs.close();
        stmt.close();
                        
         // Default model: eight read-only columns. Producto shows LOTE-name, and the last two
         // columns show delivery date and lot.
         jTable1.setModel (new DefaultTableModel(){
			public int getColumnCount() {
				return 8;
				}
			public int getRowCount() {
				return listaOrdenes.size();
				}			
			public String getColumnName(int column){
				switch(column){
				case 0:
					return "Fecha";
				case 1:
					return "No.Orden";
				case 2:
					return "Producto";
				case 3:
					return "Est.Orden";
				case 4:
					return "Est.Produc.";
				case 5:
					return "%";
				case 6:
					return "Entrega";
				case 7:
					return "Lote";	
				}
				return "";
				}
			// Every column is reported as String. Every cell here is a String from the
			// bean or from FormatValue.
			public Class getColumnClass(int c) {return String.class;}

			public boolean isCellEditable(int row, int col){  
				return false; 
				}

			// JTable.getValueAt passes a negative view column to the model unchanged. Handlers
			// that call getValueAt(row, -1) therefore reach the final return and get the whole
			// bean.
			public Object getValueAt(int row, int column){
				beanPellaVio bean = listaOrdenes.get(row);
				switch(column){
				case 0: 
					return bean.fechaOperacion;					
				case 1: 
					return bean.numDocumento;
				case 2: 
					return bean.nombreProducto;
				case 3: 
					return bean.estaoFac;
				case 4: 
					return bean.nombreEstadoProduccion;
				case 5: 
					return GeneralTools.FormatValue("#.##", bean.porcentaje);
				case 6: 
					return bean.fechaEntrega;
				case 7: 
					return bean.Lote;
				}
				return bean;
				}
			// Cells are never editable, so this runs only if called directly. It stores nothing
			// and just fires an update event.
			public void setValueAt(Object aValue, int row, int column){
				fireTableCellUpdated(row, column);
				}
		});
				// Widths are set for columns 0 to 6 only, so the Lote column keeps its default
				// width.
				jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(75);
				jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(75);
				jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(350);
				jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(100); 
				jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(60); 
				jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(60); 
				jTable1.getColumn(jTable1.getColumnName(6)).setPreferredWidth(15);                                                                                   
				
		// For one database name the first model is replaced at once by a second one. In it,
		// Producto shows NOMBRE_COMERCIAL, and the last two columns show the closing date and
		// DESCRIPCION (NUMERO_REFERENCIA in the query) instead of delivery date and lot.
		if(LogIn.getBaseDatos().equalsIgnoreCase("wingserp14_impredisa")){
				
	         jTable1.setModel (new DefaultTableModel(){
				public int getColumnCount() {
					return 8; 
					}
				public int getRowCount() {
					return listaOrdenes.size();
					}			
				public String getColumnName(int column){
					switch(column){
					case 0:
						return "Fecha";
					case 1:
						return "No.Orden";
					case 2:
						return "Producto";
					case 3:
						return "Est.Orden";
					case 4:
						return "Est.Produc.";
					case 5:
						return "%";
					case 6:
						return "Cierre";
					case 7:
						return "Descripción";
					}
					return "";
					}
				public Class getColumnClass(int c) {return String.class;}
	
				public boolean isCellEditable(int row, int col){  
					return false; 
					}
	
				// Like the first model, column -1 falls through to the bean. Every handler that
				// casts getValueAt(row, -1) to beanPellaVio depends on this.
				public Object getValueAt(int row, int column){
					beanPellaVio bean = listaOrdenes.get(row);
					switch(column){
					case 0: 
						return bean.fechaOperacion;					
					case 1: 
						return bean.numDocumento;
					case 2: 
						return bean.nombreComercial;
					case 3: 
						return bean.estaoFac;
					case 4: 
						return bean.nombreEstadoProduccion;
					case 5: 
						return GeneralTools.FormatValue("#.##", bean.porcentaje);
					case 6: 
						return bean.fechaCierre;
					case 7: 
						return bean.descripcion;
					}
					return bean;
					}
				public void setValueAt(Object aValue, int row, int column){
					fireTableCellUpdated(row, column);
					}
			});
					// These widths add up to 1135 pixels, more than the 1010-pixel scroll pane.
					// With the horizontal scroll bar disabled, the rightmost part of the table
					// falls outside the view.
					jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(75);
					jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(75);
					jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(350);
					jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(75); 
					jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(75); 
					jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(60); 
					jTable1.getColumn(jTable1.getColumnName(6)).setPreferredWidth(75);
					jTable1.getColumn(jTable1.getColumnName(7)).setPreferredWidth(350);					
								
		}
					
		
		
		
		jTable1.setRowHeight(20);
		jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		
		/** RENDER TABLA*/
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		// The header gets one renderer that centers titles in bold Verdana on a grey background.
		// It is rebuilt and reinstalled on every LoadTable call.
		renderer.setHorizontalAlignment(SwingConstants.CENTER);
		renderer.setBackground(new Color(224,223,227));
		renderer.setFont(new Font("Verdana",Font.BOLD,10));
		renderer.setBorder(jTable1.getBorder()); 
		JTableHeader tj = jTable1.getTableHeader();
		tj.setDefaultRenderer(renderer); 
		jTable1.clearSelection();
		
		}catch(SQLException e){
			// A query failure is caught before setModel runs, so the previous model and its rows
			// stay on screen.
			System.out.println(e);
			Ap.GetMessage(e.toString() ,1,"");
		}
	}
 
	/**
	 * Rejects an empty start or end date with a message before reloading. Both are required
	 * because their texts go straight into the query's range condition.
	 */
	private void jButton2_actionPerformed(ActionEvent e)
	{
		if (calendarPanel.getText().length() == 0)
			{Ap.GetMessage("La Fecha de Inicio no puede ser vacia.",3,"Mensaje");
			return;
			}
		if (calendarPanel2.getText().length() == 0) 
			{Ap.GetMessage("La Fecha de Fin no puede ser vacia.",3,"Mensaje");
			return;
			}
		LoadTable();
		jTable1.clearSelection();  
	}

	/**
	 * Edit is refused for annulled orders and for orders whose production state name is exactly
	 * "Cerrada", and it then needs option 169. ordenProduccionNuevo is opened with false and the
	 * order id, whereas the create button passes true and an empty id. A double click in the table
	 * also lands here, with a null event. The table is not reloaded afterwards.
	 */
	private void jButton1_actionPerformed(ActionEvent e)
    {
    if (jTable1.getSelectedRow() < 0)
        {
        Ap.GetMessage("¡Debe de Seleccionar un elemento de la lista!",3,"Mensaje");
        return;
        }
                
      if(((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).estaoFac.equals("ANULADA"))
      {
    		Ap.GetMessage("¡La Orden de Producción esta Anulada!",3,"Mensaje");
            return;
       }
      
      if(((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).nombreEstadoProduccion.equals("Cerrada"))
      {
    		Ap.GetMessage("¡La orden de produccion ya se encuentra cerrada!",3,"Mensaje");
            return;
       }
      
      if(s.ValidarOpcion("169",IdUsuario,conn,true,false))
      {
        ordenProduccionNuevo o = new ordenProduccionNuevo(this,conn,idSucursal,IdUsuario,false,((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).idOperacion);  
        o.setVisible(true);
        jTable1.clearSelection();  
      }
    }


	/**
	 * Only the annulled state is checked, so an order in state "Cerrada" can still be annulled.
	 * Option 105 is required, and Anular reloads the table itself before the selection is cleared
	 * here.
	 */
	private void jButton3_actionPerformed(ActionEvent e){

		if(jTable1.getSelectedRow()<0)
		{
		Ap.GetMessage("¡Debe de Seleccionar un elemento de la lista!",3,"Mensaje");
		return;
		}
		
		if(((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).estaoFac.equals("ANULADA"))
		{
		Ap.GetMessage("¡La Orden de Producción ya se encuentra Anulada!",3,"Mensaje");
		return;
		}
		
		if(s.ValidarOpcion("105",IdUsuario,conn,true,false))
		{ 
			Anular();
			jTable1.clearSelection();
		}
       }
	
	/**
	 * Prints the order document for the selected row after rejecting an empty selection and
	 * annulled orders. One database name gets a multi-part report with subreports and a looked-up
	 * request id. Any other database gets two reports merged into one view.
	 */
	private void PrintForm()
    {
    if (jTable1.getSelectedRow() < 0)
        {
        Ap.GetMessage("¡Debe de Seleccionar un elemento de la lista!",3,"Mensaje");
        return;
        }  
      
      if(((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).estaoFac.equals("ANULADA"))
      {
     		Ap.GetMessage("¡La orden de producción esta Anulada!",3,"Mensaje");
            return;
      } 
      
      try{
    	  if(LogIn.getBaseDatos().equalsIgnoreCase("wingserp14_impredisa")){
    	      
              java.util.Map map = new java.util.HashMap();
              String IdSolicitud = ""; 
              // The subquery fetches ID_SOLICITUD from the quotation detail linked through
              // ID_COTIZACION_PRODUCCION. The loop keeps the value from the last row. IdSolicitud
              // stays "" if no row comes back and becomes null if the order has no matching
              // detail.
              String sql = "SELECT a.NUM_DOCUMENTO, a.ID_COTIZACION_PRODUCCION, a.LOTE,a.ID_PRODUCTO_PRODUCIR,b.NOMBRE_PRODUCTO, \n" +
              "a.NOMBRE_COMERCIAL, (SELECT pcd.ID_SOLICITUD FROM pro_cotizaciones_detalles pcd where pcd.ID_COTIZACION_DETALLE=a.ID_COTIZACION_PRODUCCION) AS ID_SOLICITUD\n" +
              "FROM far_operaciones a, far_productos b\n" +
              "WHERE a.ID_PRODUCTO_PRODUCIR = b.ID_PRODUCTO \n"+ 
              "AND  a.ID_OPERACION = " + ((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).idOperacion;                

              java.sql.Statement  stmt = conn.createStatement();
              java.sql.ResultSet rs = stmt.executeQuery(sql);
              while(rs.next()){
               IdSolicitud = rs.getString("ID_SOLICITUD");
              }
              rs.close();
              stmt.close();
              map.put("IdOperacion",((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).idOperacion);
              map.put("IdSolicitud",IdSolicitud);
              // The subreports and the logo are handed to the report as open input streams under
              // these parameter names, next to the order id, request id and document number.
              map.put("repMaterial",getClass().getResourceAsStream("/Tools/Reportes/OrdenProduccionImpredisaSubRep.jasper"));
              map.put("pag1",getClass().getResourceAsStream("/Tools/Reportes/OrdenProduccionImpredisa1.jasper"));
              map.put("pag2",getClass().getResourceAsStream("/Tools/Reportes/OrdenProduccionImpredisa2.jasper"));
    		  map.put("logo", this.getClass().getResource("/Farmacias/Imagenes/LogoWS.png").openStream());
              map.put("numOrden",((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).numDocumento);
              
              ReportManager rep = new ReportManager();
              System.out.println(map);
              System.out.println(sql); 
              JasperPrint jp1 = net.sf.jasperreports.engine.JasperFillManager.fillReport(this.getClass().getResource("/Tools/Reportes/OrdenProduccionImpredisa.jasper").openStream(),           
                  map, conn);            
              JasperViewer.viewReport(jp1, false);
              
        	} else {
        		
        	  // For other databases, two reports are filled with the same parameters and the pages
        	  // of the second are appended to the first. For example, a 2-page first report plus a
        	  // 3-page second report show as one 5-page document.
        	  java.util.Map map = new java.util.HashMap();
        	  map.put("logo", this.getClass().getResource("/Farmacias/Imagenes/LogoWS.png").openStream());
              map.put("IdOperacion",((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).idOperacion);
              System.out.println(map);
              JasperPrint jp1 = net.sf.jasperreports.engine.JasperFillManager.fillReport(this.getClass().getResource("/Tools/Reportes/OrdenProduccionProcesoPesado.jasper").openStream(), map, conn);            
              JasperPrint jp2 = net.sf.jasperreports.engine.JasperFillManager.fillReport(this.getClass().getResource("/Tools/Reportes/OrdenObnonor.jasper").openStream(), map, conn);            
              java.util.List pages = jp2.getPages();
              for (int j = 0; j < pages.size(); j++)  {
            	  net.sf.jasperreports.engine.JRPrintPage object = (net.sf.jasperreports.engine.JRPrintPage)pages.get(j);
            		jp1.addPage(object);
             }
            JasperViewer.viewReport(jp1, false);
        		
        		
        		
        	}
      } catch (Exception e) {
    	  // Any failure, including a report resource that getResource cannot find, ends up as a
    	  // message instead of a printed report.
    	  Ap.GetMessage(e.toString() ,1,"");
      }
    }
	
    /**
     * Collects a comment through SalidasComentarioAnulacion into CampoComentario and reads it
     * right after setVisible, so the dialog has to block until it closes for the text to be
     * present. An empty comment or a declined confirmation cancels without touching the database.
     */
    private void Anular()
    {
    /** ANULAR DOCUMENTO DE PRODUCCION */
    try
    {
	JTextArea CampoComentario = new JTextArea();
	SalidasComentarioAnulacion r = new SalidasComentarioAnulacion(this,"",true,CampoComentario);
	r.setVisible(true);
	
	if(GeneralTools.isNullOrEmpty(CampoComentario.getText())){return;}
	if(!Ap.getMensajePregunta("¿Esta seguro de anular esta orden de producción?")){return;}
	
    // The procedure receives the order id as an int, the comment, 0 and FrameMain.idUsuario.
    // parseInt throws on a non-numeric id, and the outer catch reports it.
    CallableStatement cs = conn.prepareCall("{call VENTAS_ANULAR_DOCUMENTO(?,?,?,?)}");
    cs.setInt(1,Integer.parseInt(((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).idOperacion));
    cs.setString(2,CampoComentario.getText());
    cs.setInt(3,0);
    cs.setString(4,FrameMain.idUsuario);
    cs.execute();
    cs.close() ; 

    //guarda el cambio de usuario en el log
      try {
          // The log entry goes through FrameMain.conn, and a failure here is swallowed. The
          // annulment stays done and the cost recalculation still runs.
          String sql = "insert into produccion_log (ID_OPERACION, ID_USUARIO, DESCRIPCION) values ("
                + ((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).idOperacion + ",?,?)";
          PreparedStatement Log = FrameMain.conn.prepareStatement(sql);
          Log.setString(1, FrameMain.idUsuario);
          Log.setString(2, "Anulación de orden de producción, con comentario de cierre:" + CampoComentario.getText());
          Log.executeUpdate();
          Log.close();
          } catch (SQLException e) { }
    //Actualizar costos
    Gt.recalcularCostos(conn,((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).idOperacion,true);
    // Reloading comes last because it replaces the model and drops the selection that the
    // procedure, the log insert and the cost step each read.
    LoadTable();
    } catch (Exception e)
    {
     Ap.GetMessage(e.toString() ,1,"");
     e.printStackTrace();
    }
    }
	
    /**
     * Needs option 33, then opens ordenProduccionNuevo with the create flag true and no order id.
     */
    private void jButton4_actionPerformed(ActionEvent e){
    if(s.ValidarOpcion("33",IdUsuario,conn,true,false))
    {  
    	ordenProduccionNuevo o = new ordenProduccionNuevo(this,conn,idSucursal,IdUsuario,true,"");
      	o.setVisible(true);
    	jTable1.clearSelection();  
      }  
    }
    
     /**
      * A double click acts like the Editar button. A right click first moves the selection to the
      * row under the pointer, so the context menu's Fraccionar and Historial items, which read the
      * selected row directly, act on that row.
      */
     private void jTable1_mouseClicked(MouseEvent e)
     {
         if(e.getClickCount()==2){
         jButton1_actionPerformed(null);
         }
         if (e.getButton() == MouseEvent.BUTTON3)
          {
            jTable1.changeSelection(jTable1.rowAtPoint(e.getPoint()), 0, false, false);
            menuClickDerechoTabla.show((Component)e.getSource(),e.getX(),e.getY());
          }
        }
     
         private void Codigo_keyReleased(KeyEvent e){
         // Pressing Enter in the order number or product field reruns the
         // search, while the lot field has no key listener.
         if(e.getKeyCode()==KeyEvent.VK_ENTER)
         {LoadTable();}
         } 
     
    private void jButton5_actionPerformed(ActionEvent e)
    {
    PrintForm();
    } 

    /**
     * Opens entregasAdministrador with no parent for any order that is not annulled, closed ones
     * included. No permission option is checked here.
     */
    private void btnProductoTerminado_actionPerformed(ActionEvent e)
    {
    if (jTable1.getSelectedRow() < 0)
        {
        Ap.GetMessage("¡Debe de Seleccionar un elemento de la lista!",3,"Mensaje");
        return;
        }
      
      if(((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).estaoFac.equals("ANULADA"))
      {
     		Ap.GetMessage("¡La orden de producción esta Anulada!",3,"Mensaje");
            return;
      }
      
      entregasAdministrador entre =new entregasAdministrador(null,conn,idSucursal,((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).idOperacion);
      entre.setVisible(true);
    }

    /**
     * One button both closes and reopens an order. An order in state "Cerrada" is reopened after
     * confirmation and option 657. Any other order is closed through ordenProduccionCierreConFecha
     * after option 656. The release handlers below keep the button's label in step with the
     * selection.
     */
    private void btnCerrar_actionPerformed(ActionEvent e)
    {
    if (jTable1.getSelectedRow() < 0)
        {
        Ap.GetMessage("¡Debe de Seleccionar un elemento de la lista!",3,"Mensaje");
        return;
        }
      
      if(((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).estaoFac.equals("ANULADA"))
      {
     		Ap.GetMessage("¡La orden de producción esta Anulada!",3,"Mensaje");
            return;
      } 
      
      if(((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).nombreEstadoProduccion.equals("Cerrada")){
          //reaperturas
          if(Ap.getMensajePregunta("¿Seguro que desea reaperturar esta orden de producción?"))
          {
            if(s.ValidarOpcion("657",IdUsuario,conn,true,false))
                reaperturar();
          }
      }else{
          //cierre
          if(s.ValidarOpcion("656",IdUsuario,conn,true,false)){
          ordenProduccionCierreConFecha cierre = new ordenProduccionCierreConFecha(this,true,((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).idOperacion);  
           cierre.setVisible(true);
          }
      }
  
    }
    
    /**
     * Sets the production state to 'RAP' and clears FECHA_CIERRE_PRODUCCION, then writes the log
     * entry on the same statement. A failed log insert is ignored, and the table is reloaded
     * whether or not the update worked.
     */
    private void reaperturar(){
      try {
          java.sql.Statement stmt = FrameMain.conn.createStatement();
          //reapertura
          String sql = "update far_operaciones set ID_ESTADO_PRODUCCION='RAP',FECHA_CIERRE_PRODUCCION=NULL where ID_OPERACION=" +
                       ((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).idOperacion;                
          stmt.executeUpdate(sql);
          //LOG
          try {
              sql = "insert into produccion_log (ID_OPERACION, ID_USUARIO, DESCRIPCION) values (" +
                    ((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).idOperacion
                     + "," + "'" + FrameMain.idUsuario + "'" + "," + "'" + "Reapertura de orden de producción" + "'" + ")";
              stmt.executeUpdate(sql);
          } catch (SQLException e) {}
          stmt.close();
      } catch (SQLException ex) {
         ex.printStackTrace();
         Ap.GetMessage(ex.toString() ,1,"");
      }
         LoadTable();
    }
    
    /**
     * Sets the state to 'FIN' and leaves the closing date as it is, then logs and reloads the same
     * way reaperturar does.
     */
    private void finalizar(){
      try {
          java.sql.Statement stmt = FrameMain.conn.createStatement();
          String sql = "update far_operaciones set ID_ESTADO_PRODUCCION='FIN' where ID_OPERACION = " +
                       ((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).idOperacion;
          stmt.executeUpdate(sql);
          //LOG
          try {
              sql = "insert into produccion_log (ID_OPERACION, ID_USUARIO, DESCRIPCION) values (" +
                    ((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).idOperacion
                     + "," + "'" + FrameMain.idUsuario + "'" + "," + "'" + "Finalizacion de orden de producción" + "'" + ")";
              stmt.executeUpdate(sql);
          } catch (SQLException e) {}
          stmt.close();
      } catch (SQLException ex) {
         ex.printStackTrace();
         Ap.GetMessage(ex.toString() ,1,"");
      }
         LoadTable();
    }
  
    /**
     * Prints the requisition report through ReportManager.imprimirImpresorSeleccionado. It passes
     * the order id, the logo stream and the printer that Gt.loadImpresorSeleccionado returns for
     * IMPRESOR_FACTURAS.
     */
    private void jButton6_actionPerformed(ActionEvent f){
    //Imprimir
        try {

			Map map = new HashMap();
			String facturas = "";

			map.put("IdOperacion",((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).idOperacion);
			map.put("logo", this.getClass().getResource("/Farmacias/Imagenes/LogoWS.png").openStream());

			ReportManager rp = new ReportManager(); 
			rp.imprimirImpresorSeleccionado("OrdenProduccionRequisicionMateriaPrima","Vista",
			map,conn,0,new Vector(),Gt.loadImpresorSeleccionado("IMPRESOR_FACTURAS"),"");
		 
          } catch (Exception e) {
        	  Ap.GetMessage(e.toString() ,1,"Error");
         }
    }
    
    /**
     * Chooses one of three cost reports. For one database name, calcularGIF must return exactly
     * "Si" to get the GIF report. Any other result, including "" when no row is found, selects the
     * SinGIF variant. Every other database uses costosProduccionDetallado.
     */
    private void jButton7_actionPerformed(ActionEvent g){
    //Imprimir
        try {

			Map map = new HashMap();
			String facturas = "";

			map.put("IdOperacion",((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).idOperacion);
			map.put("logo", this.getClass().getResource("/Farmacias/Imagenes/LogoWS.png").openStream());

			ReportManager rp = new ReportManager();
                        if(LogIn.getBaseDatos().equalsIgnoreCase("lafar")){
                            if("Si".equals(calcularGIF())){
                                rp.ExecuteReport("costosProduccionLafar","Vista",
                                map,FrameMain.conn,0,new Vector());
                            } else {
                                rp.ExecuteReport("costosProduccionLafarSinGIF","Vista",
                                map,FrameMain.conn,0,new Vector());
                            } 
                        } else {
                            rp.ExecuteReport("costosProduccionDetallado","Vista",
                                map,FrameMain.conn,0,new Vector());
                        }
			 
          } catch (Exception e) {
        	  Ap.GetMessage(e.toString() ,1,"Error");
         }
    }
    
    /**
     * Applies the same annulled and closed checks as Editar but no permission option. It opens
     * ordenProduccionCambioLinea for the order and clears the selection without reloading.
     */
    private void jButton8_actionPerformed(ActionEvent e)
    {
    if (jTable1.getSelectedRow() < 0)
        {
        Ap.GetMessage("¡Debe de Seleccionar un elemento de la lista!",3,"Mensaje");
        return;
        }
      
      if(((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).estaoFac.equals("ANULADA"))
      {
     		Ap.GetMessage("¡La orden de producción esta Anulada!",3,"Mensaje");
            return;
      } 
      
      if(((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).nombreEstadoProduccion.equals("Cerrada"))
      {
    		Ap.GetMessage("¡La orden de produccion ya se encuentra cerrada!",3,"Mensaje");
            return;
      }
      ordenProduccionCambioLinea cierre = new ordenProduccionCambioLinea(conn,((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).idOperacion);  
      cierre.setVisible(true);
      jTable1.clearSelection();
    }
    
    /**
     * Recalculates costs before calling PRODUCCION_CAMBIO_LINEA with the order id. Both steps read
     * the current selection. Any failure, a non-numeric id included, is shown as a message.
     */
    private void CambiarLinea() {
        try {
            Gt.recalcularCostos(conn,((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).idOperacion,true);
	    //verificar cambio de linea
            CallableStatement cs = conn.prepareCall("{call PRODUCCION_CAMBIO_LINEA(?,?)}");
            cs.setInt(1,Integer.parseInt(((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).idOperacion));
	    cs.execute();                  
            cs.close();
        } catch (Exception e)
             {
              Ap.GetMessage(e.toString() ,1,"");
              e.printStackTrace();
             }
    }
    
    /**
     * Looks up ID_SOLICITUD with the same query as PrintForm, then runs
     * costosProduccionPlanificacion2 with the order id, that request id and the logo. The lookup
     * runs on conn while the report is filled on FrameMain.conn.
     */
    private void jButton9_actionPerformed(ActionEvent g){
    //Imprimir
    if(jTable1.getSelectedRow()<0)
        {
        Ap.GetMessage("¡Debe de Seleccionar un elemento de la lista!",3,"Mensaje");
        return;
        }
      
      if(((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).estaoFac.equals("ANULADA"))
      {
     		Ap.GetMessage("¡La orden de producción esta Anulada!",3,"Mensaje");
            return;
      } 
      try {
              String IdSolicitud = ""; 
              String sql = "SELECT a.NUM_DOCUMENTO, a.ID_COTIZACION_PRODUCCION, a.LOTE,a.ID_PRODUCTO_PRODUCIR,b.NOMBRE_PRODUCTO, \n" +
              "a.NOMBRE_COMERCIAL, (SELECT pcd.ID_SOLICITUD FROM pro_cotizaciones_detalles pcd where pcd.ID_COTIZACION_DETALLE=a.ID_COTIZACION_PRODUCCION) AS ID_SOLICITUD\n" +
              "FROM far_operaciones a, far_productos b\n" +
              "WHERE a.ID_PRODUCTO_PRODUCIR = b.ID_PRODUCTO \n"+ 
              "AND  a.ID_OPERACION = " + ((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).idOperacion;                

              java.sql.Statement  stmt = conn.createStatement();
              java.sql.ResultSet rs = stmt.executeQuery(sql);
              while(rs.next()){
               IdSolicitud = rs.getString("ID_SOLICITUD");
              }
              rs.close();
              stmt.close();
              Map map = new HashMap();
              map.put("IdOperacion",((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).idOperacion);
              map.put("IdSolicitud",IdSolicitud);
              map.put("logo",this.getClass().getResource("/Farmacias/Imagenes/LogoWS.png").openStream());

              ReportManager rp = new ReportManager(); 
              System.out.println(map);
              System.out.println(sql);

              rp.ExecuteReport("costosProduccionPlanificacion2","Vista",
              map,FrameMain.conn,0,new Vector());

           } catch (Exception e) {
              Ap.GetMessage(e.toString() ,1,"Error");
           }
    }
    
    /**
     * Works like jButton9_actionPerformed, with the same checks and lookup, but runs
     * costosProduccionPlanificacionConsolidado.
     */
    private void jButton10_actionPerformed(ActionEvent i){
    if(jTable1.getSelectedRow()<0)
        {
        Ap.GetMessage("¡Debe de Seleccionar un elemento de la lista!",3,"Mensaje");
        return;
        }
      
      if(((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).estaoFac.equals("ANULADA"))
      {
     		Ap.GetMessage("¡La orden de producción esta Anulada!",3,"Mensaje");
            return;
      } 
      try {
              String IdSolicitud = ""; 
              String sql = "SELECT a.NUM_DOCUMENTO, a.ID_COTIZACION_PRODUCCION, a.LOTE,a.ID_PRODUCTO_PRODUCIR,b.NOMBRE_PRODUCTO, \n" +
              "a.NOMBRE_COMERCIAL, (SELECT pcd.ID_SOLICITUD FROM pro_cotizaciones_detalles pcd where pcd.ID_COTIZACION_DETALLE=a.ID_COTIZACION_PRODUCCION) AS ID_SOLICITUD\n" +
              "FROM far_operaciones a, far_productos b\n" +
              "WHERE a.ID_PRODUCTO_PRODUCIR = b.ID_PRODUCTO \n"+ 
              "AND  a.ID_OPERACION = " + ((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).idOperacion;                

              java.sql.Statement  stmt = conn.createStatement();
              java.sql.ResultSet rs = stmt.executeQuery(sql);
              while(rs.next()){
               IdSolicitud = rs.getString("ID_SOLICITUD");
              }
              rs.close();
              stmt.close();
              Map map = new HashMap();
              map.put("IdOperacion",((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).idOperacion);
              map.put("IdSolicitud",IdSolicitud);
              map.put("logo",this.getClass().getResource("/Farmacias/Imagenes/LogoWS.png").openStream());

              ReportManager rp = new ReportManager(); 
              System.out.println(map);
              System.out.println(sql);

              rp.ExecuteReport("costosProduccionPlanificacionConsolidado","Vista",
              map,FrameMain.conn,0,new Vector());

           } catch (Exception h) {
              Ap.GetMessage(h.toString() ,1,"Error");
           }
    }
    
    private void jScrollPane1_keyReleased(KeyEvent e)
    {
    }

    /**
     * Switches btnCerrar between Reabrir with the etapas icon and Cierre with the cerrar icon,
     * depending on whether the selected order is "Cerrada". With no selection, getValueAt(-1, -1)
     * fails in the list lookup and the empty catch leaves the label unchanged.
     */
    private void jTable1_keyReleased(KeyEvent e)
    {try{
    if(((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).nombreEstadoProduccion.equals("Cerrada"))
    {
    btnCerrar.setText("<html><font><u>R</u>eabrir<br>Orden</font></html>");   
    btnCerrar.setIcon(etapas);
    }
    else
    {
    btnCerrar.setText("<html><center><font><u>C</u>ierre<br>Orden</font></center></html>");   
    btnCerrar.setIcon(cerrar);
    }
    } catch(Exception e1)
    {
    
    }
    }

    /**
     * Does the same as jTable1_keyReleased after a mouse button is released, so the label follows
     * clicks as well as keyboard moves.
     */
    private void jTable1_mouseReleased(MouseEvent e)
    {try{
    if(((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).nombreEstadoProduccion.equals("Cerrada"))
    {
    btnCerrar.setText("<html><font><u>R</u>eabrir<br>Orden</font></html>");   
    btnCerrar.setIcon(etapas);
    }
    else
    {
    btnCerrar.setText("<html><center><font><u>C</u>ierre<br>Orden</font></center></html>");   
    btnCerrar.setIcon(cerrar);
    }
    } catch(Exception e1)
    {
    
    }
    }

    /**
     * Opens OrdenProduccionLog for the selected order's id and document number. It is reached from
     * the context menu after a right click has selected a row.
     */
    private void jMenuItem2_actionPerformed(ActionEvent e)
    { 
    new OrdenProduccionLog(this,((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).idOperacion,((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).numDocumento,conn).setVisible(true);
    } 

    /**
     * Checks option 257 through the six-argument ValidarOpcion, passing a text that names the
     * required option. It then opens OrdenProduccionFraccionamiento for the selected order.
     */
    private void jMenuItem1_actionPerformed(ActionEvent e)
    {
    if(s.ValidarOpcion("257",IdUsuario,conn,true,true,"Ingrese usuario con opcion \"Orden de Producción - Fraccionamiento'\""))
       {
	new OrdenProduccionFraccionamiento(this,((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).idOperacion,conn).setVisible(true);     
       }
    }
    
    /**
     * Holds one row of LoadTable's result, filled field by field from the named columns. estaoFac
     * holds ACTIVA, PENDIENTE or ANULADA from the query's CASE. nombreEstadoProduccion holds the
     * state name that handlers compare with "Cerrada". idTipoOperacion and idCliente are filled
     * but neither model displays them.
     */
    class beanPellaVio
    {
    
    String idOperacion;
    String idTipoOperacion;
    String idCliente;
    String fechaOperacion;
    String numDocumento;
    String nombreProducto;
    String estaoFac;
    String nombreEstadoProduccion;
    /**
     * Boxed and filled from getDouble, so it is never null after LoadTable.
     */
    Double porcentaje;
    String fechaEntrega;
    String nombreComercial;
    String descripcion;
    String fechaCierre;
	String Lote; 

    }
    
    /**
     * Returns CALCULAR_GASTOS_IND for the selected order's product, keeping the last row if
     * several come back. It returns "" when no row matches. After a query error it shows the
     * message and returns whatever had been read up to that point.
     */
    public String calcularGIF(){
            String sql = "SELECT b.CALCULAR_GASTOS_IND FROM far_operaciones a, far_productos b \n" +
            "WHERE a.ID_PRODUCTO_PRODUCIR = b.ID_PRODUCTO AND a.id_operacion = " + 
            ((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).idOperacion;
            String gif = "";
            java.sql.Statement stmt;
              try {
                  stmt = conn.createStatement();
                  java.sql.ResultSet rs = stmt.executeQuery(sql);
                    while (rs.next()) {
                        gif = rs.getString("CALCULAR_GASTOS_IND");
                    } 
                    rs.close();
                    stmt.close();

                  } catch (SQLException e) {
                      Ap.GetMessage(e.toString(),1,"");
                  }
    return gif;
    }

    /**
     * Finalizing happens only for orders in state "Cerrada". For any other order that is not
     * annulled, the button does nothing and shows no message. It asks for confirmation and checks
     * option 657, the same number the reopen branch of btnCerrar uses.
     */
    private void btnFinalizarOrden_actionPerformed(ActionEvent e)
    {
    if (jTable1.getSelectedRow() < 0)
        {
        Ap.GetMessage("¡Debe de Seleccionar un elemento de la lista!",3,"Mensaje");
        return;
        }
      
      if(((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).estaoFac.equals("ANULADA"))
      {
     		Ap.GetMessage("¡La orden de producción esta Anulada!",3,"Mensaje");
            return;
      } 
      
      if(((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).nombreEstadoProduccion.equals("Cerrada"))
      {
          if(Ap.getMensajePregunta("¿Seguro que desea finalizar esta orden de producción?")){
            if(s.ValidarOpcion("657",IdUsuario,conn,true,false))
                finalizar();
          }
          
      }
    }

    private void jButton11_actionPerformed(ActionEvent e)
    { 
        // The result of ValidarOperacionPorcentual picks the branch. true clears
        // ORDEN_PRODUCCION_PORCENTUAL, false sets it. A row must be selected first.
        if (jTable1.getSelectedRow() < 0)
        {
        Ap.GetMessage("¡Debe de Seleccionar un elemento de la lista!",3,"Mensaje");
        return;
        }
        if(GeneralTools.ValidarOperacionPorcentual(conn,((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).idOperacion))
        {
            calculoNormal();
        }else {
            calculoPorcentual();
        }
    }
    
    /**
     * Turns the percentage flag on for the selected order and reloads. A failed update is shown.
     */
    private void calculoPorcentual(){
      try {
          java.sql.Statement stmt = FrameMain.conn.createStatement();
          String sql = "update far_operaciones set ORDEN_PRODUCCION_PORCENTUAL = true where ID_OPERACION = " +
                       ((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).idOperacion;
          stmt.executeUpdate(sql);
          stmt.close();
      } catch (SQLException ex) {
         ex.printStackTrace();
         Ap.GetMessage(ex.toString() ,1,"");
      }
         LoadTable();
    }
    
    /**
     * Counterpart of calculoPorcentual. It clears the percentage flag for the selected order and
     * reloads even when the update failed.
     */
    private void calculoNormal(){
      try {
          java.sql.Statement stmt = FrameMain.conn.createStatement();
          String sql = "update far_operaciones set ORDEN_PRODUCCION_PORCENTUAL = false where ID_OPERACION = " +
                       ((beanPellaVio)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).idOperacion;
          stmt.executeUpdate(sql);
          stmt.close();
      } catch (SQLException ex) {
         ex.printStackTrace();
         Ap.GetMessage(ex.toString() ,1,"");
      }
         LoadTable();
    }
    
    /**
     * The same comma-separated option list is checked here and then handed to
     * OperacionesIndirectasAdministrador together with "403" and the window title. No order needs
     * to be selected.
     */
    private void jButton12_actionPerformed(ActionEvent e)
    {
    String opciones = "398,399,400,401";
    if(s.ValidarOpcion(opciones,IdUsuario,conn,true,false)){
        new OperacionesIndirectasAdministrador(conn,idSucursal,IdUsuario,"","403",opciones,true,"Consumo de Materiales Indirectos").setVisible(true); 
        }
    }
    
    /**
     * Shows the print menu at the click point on jButton5. The action listener added in jbInit
     * also shows it below the button for the same click.
     */
    private void jButton5_mouseClicked(MouseEvent e)
    {
            menuClickDerechoImpresion.show((Component)e.getSource(),e.getX(),e.getY());
    }
}
