/*
 * Shows the comments of one operation and lets the user add new ones. The constructor stores the
 * connection, operation id and user id, builds a fixed-position layout and fills an HTML pane with
 * that operation's comments, newest first. The Nuevo button checks the text area, and guardar then
 * inserts a comment inside a transaction and redraws the pane. A table hidden by jbInit, backed by
 * dataModel and the shared columns list, is filled by LoadTable with comments from every
 * operation. The delete and annul handlers read the comment id from the selected row's first
 * column and call LoadTable afterwards.
 */
package DraneLix;

import Beans.beanDraneLix;
import Beans.beanTalroNo;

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
import java.sql.PreparedStatement;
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
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class draneLixAdministrador extends JFrame {
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JButton btnBorrar = new JButton();
	private JButton btnAgregar = new JButton();
	private JButton btnEditar = new JButton();
	private JLabel jLabel1 = new JLabel();
	private JTable jTable1 = new JTable();
	/**
	 * Supplied by the caller and used for every query and insert; nothing in this class closes it.
	 */
	private Connection conn = null;
	/**
	 * Differs from IdUsuario only by case; nothing in this class assigns it, so it keeps the empty
	 * string it starts with.
	 */
	private String idUsuario = "";
  /**
   * Both values come from the constructor; IdOperacion selects the comments shown in the HTML pane
   * and is parsed to an int when a comment is saved.
   */
  private String IdOperacion= "";
  private String IdUsuario  = "";
	private int SelectedRow = 0;
	DefaultTableModel dtm = new DefaultTableModel();
	Font Tahoma = new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 11);
	private String idDescuento = "";
  public boolean SelectedItem = false;
  private int rowIndex;
  private Icon actualizar     = new ImageIcon(this.getClass().getResource("Imagenes/edit.png"));
  private Icon add            = new ImageIcon(this.getClass().getResource("Imagenes/add2.png"));
  private Icon anular         = new ImageIcon(this.getClass().getResource("Imagenes/delete2.png"));;
  private Icon imprimir       = new ImageIcon(this.getClass().getResource("Imagenes/printer.png"));
  private Icon delete         = new ImageIcon(this.getClass().getResource("Imagenes/garbage.png"));
  private JButton btnVista = new JButton();
  private JButton btnAnular = new JButton();
  /**
   * Backing list shared by dataModel and LoadTable; LoadTable clears and refills it on every load,
   * so its size is always the table's row count.
   */
  ArrayList<beanDraneLix> columns = new ArrayList<beanDraneLix>();

  /**
   * Read-only table model over the columns list, with five columns in the order comment id,
   * operation id, comment text, user id and creation date; NOMBRE_OPERACION is loaded into each
   * bean but has no column.
   */
  DefaultTableModel dataModel = new DefaultTableModel() {

    public int getColumnCount() {
      return 5;
    }

    public int getRowCount() {
      return columns.size();
    }

    // Every column header is the empty string, so the header row shows no titles.
    public String getColumnName(int column) {
      switch (column) {
        case 0:
          return "";
        case 1:
          return "";
        case 2:
          return "";
        case 3:
          return "";
        case 4:
          return "";
      }
      return "";
    }

    // The first two columns report Integer, which lets the row sorter compare ids as numbers
    // rather than as text.
    public Class getColumnClass(int c) {
      switch (c) {
        case 0:
          return Integer.class;
        case 1:
          return Integer.class;
        case 2:
          return String.class;
        case 3:
          return String.class;
        case 4:
          return String.class;
      }
      return Object.class;
    }

    // No cell can be edited in place; comments change only through the buttons.
    public boolean isCellEditable(int row, int col) {
        return false;

    }


    public Object getValueAt(int row, int column) {
      // Passes the row through jTable1's row sorter before indexing the list, so it depends on
      // jTable1 existing and holding this model.
      beanDraneLix bean = columns.get(jTable1.convertRowIndexToModel(row));

      switch (column) {
        case 0:
          return bean.getIdOperacionComentario();
        case 1:
          return bean.getIdOperacion();
        case 2:
          return bean.getComentario();
        case 3:
          return bean.getIdUsuario();
        case 4:
          return bean.getFechaCreacion();
      }
      return new Object();
    }

    public void setValueAt(Object aValue, int row, int column) {
      beanDraneLix bean = columns.get(row);

         switch (column) {
        case 0:
          bean.setIdOperacionComentario(Integer.parseInt(aValue.toString()));
        case 1:
          bean.setIdOperacion(Integer.parseInt(aValue.toString()));
        case 2:
          bean.setComentario(aValue.toString());
        case 3:
          bean.setIdUsuario(aValue.toString());
        case 4:
          bean.setFechaCreacion(String.valueOf(aValue.toString()));
        }
        fireTableCellUpdated(row, column);
      }
    };

    private ApplicationMessages Ap = new ApplicationMessages();
    GeneralTools Gt = new GeneralTools();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JTextPane txpComentarios = new JTextPane();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JScrollPane jScrollPane3 = new JScrollPane();
    private JTextArea nuevoComentario = new JTextArea();

  /**
   * The connection and both ids are stored before jbInit and LoadTextArea run, because
   * LoadTextArea binds IdOperacion into its query. Any exception is only printed, so the frame can
   * be left partly built.
   */
  public draneLixAdministrador(
      java.sql.Connection conn, String idOperacion,String idUsuario) {
		try {
			this.conn = conn;
			this.IdOperacion = idOperacion;
      this.IdUsuario = idUsuario;
			jbInit();
			Gt.centerFrame(this);
      LoadTextArea();
      this.setIconImage(GeneralTools.iconoWifin);
    } catch (Exception e) {
			e.printStackTrace();
		}
	}
	// metodo para poblar la tabla
	public void LoadTable() {
		try{
			// Joins every comment to its operation across all operations, unlike LoadTextArea,
			// which filters by one. "order by 1 DESC" sorts on the first selected column, the
			// comment id, so the newest comments come first, and at most 3000 rows are read.
			String sql = "select a.ID_OPERACION_COMENTARIO,a.ID_OPERACION,c.NOMBRE_OPERACION,a.COMENTARIO,a.ID_USUARIO,a.FECHA_CREACION from far_cotizaciones_comentarios a , far_cotizaciones c where 1 = 1 and  "+
           " a.ID_OPERACION = c.ID_OPERACION order by 1 DESC limit 3000";

			Statement stmt = conn.createStatement();
			try {
			ResultSet rs = stmt.executeQuery(sql);
			// The list is cleared only after the query succeeds, so a failing query leaves the
			// previous rows in place.
			columns.clear();
			while(rs.next()){
				beanDraneLix bean = new beanDraneLix();
				bean.setIdOperacionComentario(rs.getInt("ID_OPERACION_COMENTARIO"));
        bean.setIdOperacion(rs.getInt("ID_OPERACION"));
        bean.setNombreOperacion(rs.getString("NOMBRE_OPERACION"));
        bean.setComentario(rs.getString("COMENTARIO"));
        bean.setIdUsuario(rs.getString("ID_USUARIO"));
        bean.setFechaCreacion(rs.getString("FECHA_CREACION"));
				columns.add(bean);
      }
			rs.close();
			} finally {
			// The finally block closes the statement even when reading the result set throws.
			stmt.close();
			}
      // The model is set again on each load so the JTable picks up the new row count.
      jTable1.setModel(dataModel);
      // Each column is looked up by its header name and asked for a preferred width of 100 pixels.
      jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(100);
      jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(100);
      jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(100);
      jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(100);
      jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(100);

			jTable1.setRowHeight(20);
			jTable1.setFont(new java.awt.Font("Tahoma",  java.awt.Font.PLAIN, 13));
			DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
			renderer.setHorizontalAlignment(SwingConstants.CENTER);
			renderer.setBackground(new Color(224,223,227));
			renderer.setFont(new java.awt.Font("Verdana", Font.BOLD, 10));
			renderer.setBorder(jTable1.getBorder());
			jTable1.getTableHeader();
			// Turns on clicking a header to sort; getValueAt uses this sorter to map rows back to
			// the list.
			jTable1.setAutoCreateRowSorter(true);
			jTable1.clearSelection();
		}catch(SQLException e){
			System.out.println(e);
		}

	}

	private void jbInit() throws Exception {
		// The table and the edit, annul, preview and delete buttons start hidden and nothing in
		// this class shows them again. The visible screen is the comment history, the new-comment
		// tab, the Nuevo button and the bordered label.
		jTable1.setVisible(false);
		jScrollPane1.setVisible(false);
		btnEditar.setVisible(false);
    btnAnular.setVisible(false);
    btnVista.setVisible(false);
		btnBorrar.setVisible(false);
		// With a null layout every component is placed by the absolute pixel bounds set below,
		// inside a 646 by 525 frame.
		getContentPane().setLayout(null);
		this.setSize(new Dimension(646, 525));
		this.setTitle("Comentarios");
		jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		jScrollPane1.setBounds(new Rectangle(5, 5, 745, 450));
		jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		btnBorrar.setText(Gt.underlineString("Borrar",1));
		btnBorrar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		btnBorrar.setMargin(new Insets(2, 2, 2, 2));
		btnBorrar.setHorizontalTextPosition(SwingConstants.CENTER);
		btnBorrar.setVerticalTextPosition(SwingConstants.BOTTOM);
		btnBorrar.setIcon(delete);
		btnBorrar.setBounds(new Rectangle(685, 460, 65, 70));
		btnBorrar.setMnemonic('B');
		btnBorrar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnBorrar_actionPerformed(e);
			}
		});
		btnAgregar.setText(Gt.underlineString("Nuevo",1));
		btnAgregar.setMnemonic('N');
		btnAgregar.setVerticalTextPosition(SwingConstants.BOTTOM);
		btnAgregar.setMargin(new Insets(2, 2, 2, 2));
		btnAgregar.setHorizontalTextPosition(SwingConstants.CENTER);
		btnAgregar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		btnAgregar.setIcon(add);
		btnAgregar.setBounds(new Rectangle(5, 420, 60, 70));
		btnAgregar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnAgregar_actionPerformed(e);
			}
		});
		btnEditar.setText(Gt.underlineString("Editar",1));
		btnEditar.setMargin(new Insets(2, 2, 2, 2));
		btnEditar.setVerticalTextPosition(SwingConstants.BOTTOM);
		btnEditar.setHorizontalTextPosition(SwingConstants.CENTER);
		btnEditar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		btnEditar.setIcon(actualizar);
		btnEditar.setBounds(new Rectangle(70, 460, 60, 70));
		btnEditar.setMnemonic('E');
		btnEditar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnEditar_actionPerformed(e);
			}
		});
    btnVista.setText(Gt.underlineString("Vista<br>Previa",1));
    btnVista.setMnemonic('V');
    btnVista.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    btnVista.setMargin(new Insets(2, 2, 2, 2));
    btnVista.setHorizontalTextPosition(SwingConstants.CENTER);
    btnVista.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnVista.setIcon(imprimir);
    btnVista.setBounds(new Rectangle(205, 460, 65, 70));
    btnVista.setMnemonic('G');
    btnVista.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
          btnVista_actionPerformed(e);
      }
    });
    btnAnular.setText(Gt.underlineString("Anular",3));
    btnAnular.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    btnAnular.setMargin(new Insets(2, 2, 2, 2));
    btnAnular.setHorizontalTextPosition(SwingConstants.CENTER);
    btnAnular.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnAnular.setIcon(anular);
    btnAnular.setBounds(new Rectangle(135, 460, 65, 70));
    btnAnular.setMnemonic('U');
    btnAnular.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
          btnAnular_actionPerformed(e);
      }
    });
    jScrollPane2.setBounds(new Rectangle(5, 5, 625, 300));
    jScrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    jScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    // HTML content type is needed because LoadTextArea renders the comments with br and b tags.
    txpComentarios.setContentType("text/html");
    jTabbedPane1.setBounds(new Rectangle(5, 310, 625, 100));
		jLabel1.setText("");
		jLabel1.setBounds(new Rectangle(70, 420, 560, 70));
		jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
		jScrollPane1.getViewport().add(jTable1, null);
    jScrollPane2.getViewport().add(txpComentarios, null);
    jScrollPane3.getViewport().add(nuevoComentario, null);
    // The text area sits inside a scroll pane inside the tab, so long comments scroll within the
    // 625 by 100 region.
    jTabbedPane1.addTab("Nuevo Comentario", jScrollPane3);
    getContentPane().add(jTabbedPane1, null);
    getContentPane().add(jScrollPane2, null);
    getContentPane().add(btnAnular, null);
    getContentPane().add(btnVista, null);
    getContentPane().add(jLabel1, null);
		getContentPane().add(jScrollPane1, null);
		getContentPane().add(btnAgregar, null);
		getContentPane().add(btnEditar, null);
		getContentPane().add(btnBorrar, null);
	}



	private void btnAgregar_actionPerformed(ActionEvent e) {
    // Blocks only a completely empty text; a comment of just spaces or line breaks still reaches
    // guardar.
    if(nuevoComentario.getText().equals("")){
         Ap.GetMessage("El comentario no puede ser vacio.",1,"");
         return;
    }
    guardar();
	}


	private void btnEditar_actionPerformed(ActionEvent e) {
		// getSelectedRow returns -1 when nothing is selected, which this check rejects before the
		// value is read.
		if( jTable1.getSelectedRow() < 0 ){
			Ap.GetMessage("Debe seleccionar un registro",1,"Error");
			return;
		}
		// Passes this frame, the connection, the selected comment id as text and the idUsuario
		// field to the draneLixNuevo window.
		draneLixNuevo dn = new draneLixNuevo(this,  conn,  jTable1.getValueAt(jTable1.getSelectedRow(),0).toString(),  idUsuario);
		dn.setVisible(true);
	}

	private void btnBorrar_actionPerformed(ActionEvent e) {
		if( jTable1.getSelectedRow() < 0 ){
			Ap.GetMessage("Debe seleccionar un registro",1,"Error");
			return;
		}
		// Message type 4 returns the user's answer, and a negative answer ends the handler with
		// nothing deleted.
		if(!(Ap.GetMessage("Esta seguro de eliminar este registro?",4,"Confirmación"))){
			return;
		}
		try{
      beanDraneLix bean = new beanDraneLix();
      bean.setIdOperacionComentario(Integer.parseInt(jTable1.getValueAt(jTable1.getSelectedRow(),0).toString()));
      // Dependent rows for the comment are removed first, then the comment itself; both calls use
      // the same connection, and any failure is shown in a message and stops the table reload.
      bean.deleteAllChilds(conn,jTable1.getValueAt(jTable1.getSelectedRow(),0).toString());
      bean.delete(conn);
			LoadTable();
		}catch(Exception e1){
			Ap.GetMessage(e1.toString(), 1,"");
		}
	}




  private void btnAnular_actionPerformed(ActionEvent e) {
    if( jTable1.getSelectedRow() < 0 ){
      Ap.GetMessage("Debe seleccionar un registro",1,"Error");
      return;
    }
    if(!(Ap.GetMessage("Esta seguro de anular este registro?",4,"Confirmación"))){
      return;
    }
    try{
      beanDraneLix bean = new beanDraneLix();
      bean.setIdOperacionComentario(Integer.parseInt(jTable1.getValueAt(jTable1.getSelectedRow(),0).toString()));
      // Annuls the comment by its id alone, then reloads the table so the change appears.
      bean.anular(conn);
     LoadTable();
    }catch(Exception e1){
      Ap.GetMessage(e1.toString(), 1,"");
    }
  }

  public void LoadTextArea(){
    try{
      // Reads only the comments of IdOperacion, newest first by comment id, at most 3000 rows; the
      // binding on the next line fills the single placeholder.
      String sql = "select a.ID_OPERACION_COMENTARIO,a.ID_OPERACION,a.COMENTARIO,a.ID_USUARIO,a.FECHA_CREACION from far_cotizaciones_comentarios a "+
          " where a.ID_OPERACION = ? order by 1 DESC limit 3000";
      PreparedStatement stmt = conn.prepareStatement(sql);
      try {
      stmt.setString(1, IdOperacion);
      ResultSet rs = stmt.executeQuery();
      String comentarios="";
      while(rs.next()){
        beanTalroNo bean = new beanTalroNo();
        bean.setIdOperacionComentario(rs.getInt("ID_OPERACION_COMENTARIO"));
        bean.setIdOperacion(rs.getInt("ID_OPERACION"));
        bean.setComentario(rs.getString("COMENTARIO"));
        bean.setIdUsuario(rs.getString("ID_USUARIO"));
        bean.setFechaCreacion(rs.getString("FECHA_CREACION"));
        // Each row adds the quoted text, then the user and date in bold, then a blank line. For
        // example, comment ok by user u1 becomes "ok" then a line break, Usuario:<b>u1</b> Fecha:
        // <b>date</b>, then two line breaks.
        comentarios=comentarios+"\""+bean.getComentario()+"\"<br>Usuario:<b>"+bean.getIdUsuario()+"</b> Fecha: <b>"+bean.getFechaCreacion()+"</b><br><br>";
      }
      // Replaces the pane's whole content, so calling this after a save redraws the full history
      // rather than adding one entry.
      txpComentarios.setText("<html>"+comentarios+"</html>");
      rs.close();
      } finally {
      stmt.close();
      }
    }catch(SQLException e){
      System.out.println(e);
    }

  }

  private void btnVista_actionPerformed(ActionEvent e) {
    try{
      HashMap map=new HashMap();
    } catch (Exception e1) {
      Ap.GetMessage(e1.toString(), 1,"");
    }
  }



  /**
   * Insert and commit run between START_TRANSACTION and COMMIT, and any exception, including a
   * NumberFormatException from either parseInt, triggers ROLLBACK and an error message, so the
   * pane is not refreshed on failure.
   */
  public void guardar() {
    try {
      GeneralTools.START_TRANSACTION();
      beanDraneLix bean = new beanDraneLix();
      String key = "";
      // The string returned by LoadMaxId is parsed to an int and becomes the new comment's id; a
      // non-numeric value fails here, before anything is inserted.
      key = bean.LoadMaxId(this.conn);
      bean.setIdOperacionComentario(Integer.parseInt(key));
      bean.setIdOperacion(Integer.parseInt(this.IdOperacion));
      bean.setComentario(nuevoComentario.getText());
      bean.setIdUsuario(this.IdUsuario);
      // The creation date is set to the text CURRENT_TIMESTAMP, not to a Java date.
      bean.setFechaCreacion("CURRENT_TIMESTAMP");
      bean.insert(this.conn,  this.IdUsuario);
      GeneralTools.COMMIT();
      // The history is reloaded only after COMMIT returns, so the new comment appears at the top
      // of the pane.
      LoadTextArea();
    } catch (Exception e) {
          GeneralTools.ROLLBACK();
          Ap.GetMessage(e.toString(), 1, "");

    }
  }




}
