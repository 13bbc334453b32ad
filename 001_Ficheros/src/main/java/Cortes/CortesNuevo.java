/*
 * Creates a sales cut for one cash register over a chosen date range and stores it as a header row
 * plus per-operation-type totals. The constructor fills the date pickers, the register list and
 * the cut-type list. Pressing the button checks the register choice, then InsertarCorteEncabezado
 * does the work. It reserves a correlative, finds the open register closure, computes the next cut
 * id, and writes the header and detail rows. For cut type 1 it also runs a stored procedure, all
 * in one transaction. After the commit it locks the form, prints the cut, reloads the parent's
 * table and emails the summary on a separate thread.
 */
package Cortes;

import Beans.beanLoadTipoCorte;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;
import Tools.mailClass;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.sql.CallableStatement;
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
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class CortesNuevo extends JFrame 
{
  private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");  
  private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");  
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JButton jButton1 = new JButton();
  Connection conn = null;
  private JPanel jPanel4 = new JPanel();
  private XYLayout xYLayout3 = new XYLayout();
  private String IdSucursal = "";
  private String NombreSucursal="";
  private GeneralTools Gt = new GeneralTools();
  private JLabel jLabel3 = new JLabel();
  private JComboBox nombreTipoCorte = new JComboBox();
  String IdCorte = "";
  /**
   * The icon is loaded from the classpath next to this class; if the resource were absent,
   * getResource would return null and ImageIcon construction would fail while the field is
   * initialised.
   */
  Icon ticket = new ImageIcon(this.getClass().getResource("Imagenes/scroll(2).png"));
  private JComboBox listaCajas = new JComboBox();
  private JLabel jLabel4 = new JLabel();
  private static ApplicationMessages Ap = new ApplicationMessages();
  private CortesAdministrador parent;
  
  /**
   * jbInit runs first so that the components exist before the dates, registers and cut types are
   * loaded into them. Any exception is only printed, so the frame can still open with partly
   * filled lists.
   */
  public CortesNuevo(CortesAdministrador parent,Connection conn,String IdSucursal,String NombreSucursal) 
  {
    try 
    {
      this.jbInit();
      this.setResizable(false);
      this.parent = parent;
      this.IdSucursal = IdSucursal;
      this.NombreSucursal = NombreSucursal;         
      this.conn = conn;
      Gt.centerFrame(this);      
      calendarPanel.setText(Gt.ObtenerFecha(0, conn));
      calendarPanel2.setText(Gt.ObtenerFecha(0, conn));
      // Registers are loaded for FrameMain.IdSucursal, not the IdSucursal argument. The
      // placeholder label is passed in, and jButton1_actionPerformed treats index 0 as no register
      // chosen.
      Gt.loadCajas(conn, FrameMain.IdSucursal, listaCajas,true,"-- Seleccione --");
      LoadTipoCorte(nombreTipoCorte);
      this.setIconImage(GeneralTools.iconoWifin);      
    } 
    catch (Exception e) 
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Fills the combo with one beanLoadTipoCorte per active row of far_cortes_tipo, each carrying
   * the cut-type id, its name and its operation-type id.
   */
  private void LoadTipoCorte(JComboBox nombreTipoCorte){
    Statement stmt = null;
    try
    {
        stmt = conn.createStatement();   
        String sql = "Select ID_TIPO_CORTE,NOMBRE_TIPO_CORTE,ID_TIPO_OPERACION from  far_cortes_tipo where activo = 'A'";        
        System.out.println(sql);        
        // A blank bean with ids 0 is added first, so index 0 means no type chosen and the loaded
        // types start at index 1. nombreTipoCorte_actionPerformed relies on these index positions.
        beanLoadTipoCorte bean = new beanLoadTipoCorte();
        bean.setIdTipoCorte(0);
        bean.setNombreCorte("");
        bean.setIdTipoOperacion(0);
        nombreTipoCorte.addItem(bean);
        ResultSet rs = stmt.executeQuery(sql);        
        while(rs.next())
        {   
            bean = new beanLoadTipoCorte();
            bean.setIdTipoCorte(rs.getInt("ID_TIPO_CORTE"));
            bean.setNombreCorte(rs.getString("NOMBRE_TIPO_CORTE"));
            bean.setIdTipoOperacion(rs.getInt("ID_TIPO_OPERACION"));
            nombreTipoCorte.addItem(bean);
        }         
        rs.close(); 
        stmt.close();       
    }
    catch(Exception e)
    {
      Ap.GetMessage(e.toString(),1,"Error");
    }   
    finally
    {
      closeStatement(stmt);
    }
  }

  /**
   * Closes a statement while ignoring null and any close error. It lets the finally blocks run
   * even when the statement was already closed or never created.
   */
  private static void closeStatement(Statement s)
  {
    if(s != null)
    {
      try { s.close(); } catch(Exception ignored) { }
    }
  }
   
  /**
   * Returns the next cut id as max(id_corte) + 1 in text form. For example, a highest id of 41
   * gives "42". An empty table makes max return NULL, which falls back to "1". Any SQL error
   * returns "0".
   */
  private String LoadMaxId()
  {
    Statement stmt = null;
    try 
    {      
        stmt = conn.createStatement();   
        String sql = "Select max(id_corte) + 1 as max from far_cortes ";        
        System.out.println(sql);   
        String MaxId = "";     
        ResultSet rs = stmt.executeQuery(sql);        
        while(rs.next()){   
            MaxId = rs.getString("max");           
        }
        if(MaxId == null){
          MaxId="1";
        }
        if(MaxId.equals(""))
        {
          MaxId="1";
        }
        rs.close(); 
        stmt.close();
        return MaxId;       
    }
    catch(Exception e)
    {
        System.out.println(e);
        return "0";
    }     
    finally
    {
        closeStatement(stmt);
    }
  }
  
  private boolean InsertarCorteEncabezado(){
    CallableStatement cs = null;
    PreparedStatement stmt = null;
    // The correlative is looked up by the operation type of the selected cut type. Element 0
    // becomes the cut's document number, and element 1 is passed later to actualizarCorrelativo.
    // If either element is null, the method falls through to the correlatives-exhausted message.
    String[] correlativo = Gt.LoadMaxCorrelativo(IdSucursal, ((beanLoadTipoCorte)nombreTipoCorte.getSelectedItem()).getIdTipoOperacion().toString(),"");
    if(correlativo[0] != null && correlativo[1] != null)
    {
            // A closure id of "0" is treated as no register opened by the current user, and the
            // cut is refused before anything is written.
            String idCierre = Gt.loadCierreCaja(conn, FrameMain.IdSucursal);
            if(idCierre.equals("0"))
            {
                FrameMain.Ap.GetMessage("No ha aperturado caja para este usuario: "+ FrameMain.idUsuario,
                                        1,"");
                return false;
            }
            // The id is computed before the transaction starts, and the same value is bound into
            // the header row, the detail rows and the stored-procedure call.
            IdCorte=LoadMaxId();
            try
            {   
                GeneralTools.START_TRANSACTION();           
                String sql =  "INSERT INTO  far_cortes "+
                              "VALUES(?,?,?,?,?,?,?,?,?)"; 
                stmt = conn.prepareStatement(sql);
                stmt.setString(1, IdCorte);
                stmt.setString(2, correlativo[0]);
                stmt.setString(3, String.valueOf(((beanLoadTipoCorte)nombreTipoCorte.getSelectedItem()).getIdTipoCorte()));
                stmt.setString(4, IdSucursal);
                stmt.setString(5, calendarPanel.getText());
                stmt.setString(6, calendarPanel2.getText());
                stmt.setString(7, String.valueOf(FrameMain.idUsuario));
                stmt.setString(8, idCierre);
                stmt.setString(9, String.valueOf(listaCajas.getSelectedItem()));
                stmt.executeUpdate();      
                stmt.close();
                System.out.println(sql);
                // Totals per operation type; the UNION ALL keeps types without sales at zero
                sql =  "INSERT INTO  far_cortes_detalle("+
                       "id_corte, id_tipo_operacion, ventas_gravadas, ventas_exentas, "+
                       "                                ventas_cesc, num_minimo, num_maximo) "+
                       "SELECT ?,ID_TIPO_OPERACION,sum(VENTAS_GRAVADAS),"+
                       "       sum(VENTAS_EXENTAS), SUM(VENTAS_CESC), sum(NUM_MINIMO), "+
                       "       sum(NUM_MAXIMO) "+
                   "FROM(SELECT a.ID_TIPO_OPERACION,b.NOMBRE_TIPO_OPERACION, "+
                       "       IFNULL(SUM(a.TOTAL_GRAVADO),0.00) AS VENTAS_GRAVADAS, "+
                       "       IFNULL(SUM(a.TOTAL_EXENTO),0.00) AS VENTAS_EXENTAS, "+
                       "       IFNULL(SUM(a.TOTAL_CESC),0.00) AS VENTAS_CESC, "+
                       "       MIN(CONVERT(a.NUM_DOCUMENTO, UNSIGNED)) AS NUM_MINIMO, "+
                       "       MAX(CONVERT(a.NUM_DOCUMENTO,UNSIGNED)) AS NUM_MAXIMO "+
                   "FROM far_operaciones a, far_tipo_operaciones b "+
                   "WHERE a.ID_TIPO_OPERACION = b.ID_TIPO_OPERACION "+
                       "AND   b.MOSTRAR_REPORTES = 'V' "+
                       "AND   a.FECHA_OPERACION >= ? "+
                       "AND   a.FECHA_OPERACION <= ? "+
                       "AND   a.ID_CLIENTE <> 0 "+
                       "AND   a.ESTADO = 'A' AND a.ID_SUCURSAL=?"+
                       " AND a.ID_CAJA = ? "+
                       ((((beanLoadTipoCorte)nombreTipoCorte.getSelectedItem()).getIdTipoCorte()
                                                                          == 1)?"and a.id_corte_parcial_x is null ":" ")+
                   "GROUP BY a.ID_TIPO_OPERACION,b.NOMBRE_TIPO_OPERACION "+
                   "UNION ALL "+
                   "SELECT ID_TIPO_OPERACION,NOMBRE_TIPO_OPERACION,0,0,0,0,0 "+
                   "FROM far_tipo_operaciones "+
                   "WHERE MOSTRAR_REPORTES = 'V') AS TABLE1 "+
               "GROUP BY ID_TIPO_OPERACION "+
               "ORDER BY NOMBRE_TIPO_OPERACION"; 
                // Only active sales with ID_CLIENTE other than 0 count, for the branch, register
                // and inclusive date range bound below. NUM_DOCUMENTO is converted to an unsigned
                // number, so "10" ranks above "9". The outer GROUP BY adds each type's real row to
                // its zero row. For example, type 3 with 100.00 taxed sales gives
                // (3,100,…)+(3,0,…) = 100.00. Types with sales are never doubled by this step. For
                // cut type 1, only operations whose id_corte_parcial_x is still null are included.
                System.out.println(sql);    
                // The binding order must match the placeholders: cut id, start date, end date,
                // branch and register.
                stmt = conn.prepareStatement(sql);
                stmt.setString(1, IdCorte);
                stmt.setString(2, calendarPanel.getText());
                stmt.setString(3, calendarPanel2.getText());
                stmt.setString(4, IdSucursal);
                stmt.setString(5, String.valueOf(listaCajas.getSelectedItem()));
                stmt.executeUpdate();   
                stmt.close();
                // The correlative is advanced inside the same transaction, so a failed insert
                // rolls it back along with the cut rows.
                Gt.actualizarCorrelativo(conn, correlativo[1],correlativo[0],"","","");
                if(((beanLoadTipoCorte)nombreTipoCorte.getSelectedItem()).getIdTipoCorte() == 1)
                {
                    // Runs only for cut type 1, after the detail rows exist, with the new cut id
                    // as its single argument.
                    cs = conn.prepareCall("{call VENTAS_ACTUALIZAR_CORTE_PARCIAL_X(?)}");
                    cs.setString(1,IdCorte);
                    cs.execute();
                    cs.close();
                }
                GeneralTools.COMMIT();
                // Once committed, every input and the button are disabled, so the same form cannot
                // create a second cut.
                calendarPanel.setButtonEnabled(false);
                calendarPanel2.setButtonEnabled(false);
                listaCajas.setEnabled(false);
                nombreTipoCorte.setEnabled(false);
                jButton1.setEnabled(false);   
                PrintForm();   
                parent.LoadTable();     
                callEmail call = new callEmail(IdCorte);
                call.start();   
                return true;
            }
            catch (Exception e) 
            {
                // Any failure after START_TRANSACTION rolls back the header, the details and the
                // correlative together, and returns false after showing the database error.
                GeneralTools.ROLLBACK();
                FrameMain.Ap.GetMessage("Se produjo un Error:\n"+ e,1,"Error de Base de Datos");
                return false;
            }    
            finally
            {
                closeStatement(stmt);
                closeStatement(cs);
            }
    }
    FrameMain.Ap.GetMessage("Los correlativos asignados se han terminado, favor cargar nuevos correlativos al sistema",1,"");
    return false;
  }  
  
  // Sends the cut summary by e-mail in the background
  public class callEmail extends Thread
  {
    /**
     * The cut id is copied into the thread at construction, so run uses the committed id.
     */
    String IdCorte = "";    
    public callEmail(String IdCorte)
    {
      this.IdCorte = IdCorte;
    }
    
    /**
     * Builds a report parameter map with the cut id and sends it with the "CX" code. The subject
     * is the selected cut type and register text, read from the combos when the thread runs.
     */
    public void run()
    {
      mailClass m = new mailClass(conn);
      Map map = new HashMap();
      map.put("IdCorte", IdCorte);    
      m.enviarEmailAutomaticoCierre(FrameMain.conn,map,
                                           nombreTipoCorte.getSelectedItem().toString()+" - "+
                                           listaCajas.getSelectedItem().toString(),
                                           "","CX");   
    }    
  }
  
  /**
   * Prints the "ReporteCortes" report for the current IdCorte and then calls cortarTicket. Errors
   * are only printed, so a failed print does not undo the already committed cut.
   */
  private void PrintForm()
  {
      try 
      {
          new GeneralTools();
          Map map = new HashMap();
          map.put("IdCorte", IdCorte);
          ReportManager rm = new ReportManager(); 
          rm.ExecuteReport("ReporteCortes", "Imprimir",map,conn,0,new Vector());
          Gt.cortarTicket();
      } 
      catch (Exception e1) 
      {
          System.out.println(e1);
      } 
  }
  
  /**
   * Builds the window with absolute XYLayout coordinates: dates, cut type and register in the
   * upper panel, and the generate button in the lower panel.
   */
  private void jbInit() throws Exception 
  {
    this.getContentPane().setLayout(xYLayout1);
    this.setTitle("Nuevo Corte");
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    this.setSize(296, 206);
    xYLayout1.setWidth(296);
    xYLayout1.setHeight(206);
    jLabel1.setText("Fecha Inicio:");
    jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel2.setText("Fecha Fin:");
    jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.setText("Generar Corte");
    jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.setIcon(ticket);
    jButton1.addActionListener(new java.awt.event.ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        jButton1_actionPerformed(e);
      }
    });
    jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel4.setLayout(xYLayout3);
    jLabel3.setText("Tipo Corte:");
    jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    nombreTipoCorte.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    nombreTipoCorte.addActionListener(new java.awt.event.ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        nombreTipoCorte_actionPerformed(e);
      }
    });
    listaCajas.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel4.setText("Caja:");
    jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    calendarPanel.setTextFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    calendarPanel.setLabelPreferedSize(new java.awt.Dimension(0, 0));
    calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
    // The date text cannot be typed, so dates can only change through the picker button, which
    // nombreTipoCorte_actionPerformed may disable.
    calendarPanel.setTextFieldEditable(false);
    calendarPanel2.setTextFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    calendarPanel2.setLabelPreferedSize(new java.awt.Dimension(0, 0));
    calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
    calendarPanel2.setTextFieldEditable(false);
    jPanel1.add(jLabel4, new XYConstraints(3, 88, 65, 15));
    jPanel1.add(listaCajas, new XYConstraints(78, 83, 185, 20));
    jPanel1.add(nombreTipoCorte, new XYConstraints(78, 58 , 185, 20));
    jPanel1.add(jLabel3, new XYConstraints(3, 63, 70, 15));
    jPanel1.add(jLabel2, new XYConstraints(3, 38, 75, 15));
    jPanel1.add(jLabel1, new XYConstraints(3, 13, 75, 15));
    jPanel1.add(calendarPanel, new XYConstraints(78, 8, 110,20));
    jPanel1.add(calendarPanel2, new XYConstraints(78, 33, 110, 20));
    jPanel4.add(jButton1, new XYConstraints(71, 5, 135, 25));
    this.getContentPane().add(jPanel4, new XYConstraints(5, 130, 280, 40));
    this.getContentPane().add(jPanel1, new XYConstraints(5, 5, 280, 120));
  }

  /**
   * Index 0 of the register list is treated as no register chosen, and the cut is refused with a
   * message.
   */
  private void jButton1_actionPerformed(ActionEvent e) 
  {
    if(listaCajas.getSelectedIndex() == 0)
    {
      FrameMain.Ap.GetMessage("Debe de elegiar la caja.",1,"");
      return;
    }
    if(InsertarCorteEncabezado())
    {
    }
  }

  /**
   * For the first two loaded cut types (indices 1 and 2, after the blank entry) the date pickers
   * are locked at the dates already set. The constructor sets both to Gt.ObtenerFecha(0, conn).
   * Any other selection, including the blank one, unlocks them.
   */
  private void nombreTipoCorte_actionPerformed(ActionEvent e) 
  {
    if(nombreTipoCorte.getSelectedIndex() == 1 || nombreTipoCorte.getSelectedIndex() == 2)
    {
      calendarPanel.setButtonEnabled(false);
      calendarPanel2.setButtonEnabled(false);    
    }
    else
    {   
      calendarPanel.setButtonEnabled(true);
      calendarPanel2.setButtonEnabled(true);
    }
  }
}
