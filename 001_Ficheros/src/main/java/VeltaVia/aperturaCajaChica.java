/*
 * Runs a small window that opens a petty cash fund record for the current branch, or edits the
 * authorized amount of an existing one. The constructor lays out the form, fills the petty cash
 * combo, and when given a record id loads that record's amount and locks the combo. The save
 * button validates the form and, for a new record, refuses if the chosen petty cash box already
 * has a row with an empty closing date. guardar then inserts a row with the next id, or updates
 * the amount, and afterwards refreshes the parent table. idCierre is the shared state: it picks
 * insert or update, and it feeds the printed report.
 */
package VeltaVia;

import Beans.beansGenericoString;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;
import Tools.queryCentral;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class aperturaCajaChica extends JFrame
{
    private JTabbedPane jTabbedPane2 = new JTabbedPane();
    /**
     * Each selected item is cast to beansGenericoString, and its getId supplies ID_CAJA_CHICA. The
     * save handler treats index 0 as no selection.
     */
    private JComboBox cajachica = new JComboBox();
    private JPanel panelBillete = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel18 = new JLabel();
    /**
     * Commas are stripped before validating and storing, so "1,250.50" is checked and saved as
     * "1250.50".
     */
    private JTextField fondoAutorizado = new JTextField();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JButton jButton1 = new JButton();
    /**
     * An empty string means a new opening, so guardar inserts. Any other value is the id of an
     * existing row, so guardar updates it. The value is also passed as a report parameter.
     */
    private String idCierre = "";
    private JButton jButton2 = new JButton();
    private JLabel jLabel114 = new JLabel();
    private Icon Guardar = new ImageIcon(getClass().getResource("Imagenes/disk_blue.png"));
    private Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/printer3.png"));
    Icon cerrar = new ImageIcon(getClass().getResource("Imagenes/cashier_delete.png"));
    private Vector <String> codUsuario = new Vector<String>();
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    /**
     * Stays null when the frame passed in is not a cierreCajaChicaAdministrador. Every LoadTable
     * call is wrapped in a try, so a null parent only skips the refresh.
     */
    private cierreCajaChicaAdministrador parent = null;
    /**
     * Construir cierre Caja
     * @param parent
     * @param idCierre
     * @param idUsuario
     */
    public aperturaCajaChica(JFrame parent,String idCierre,String idUsuario,boolean cajero)
    {
        // The order matters: jbInit builds the components before they are centered and filled, and
        // idCierre is stored before its length decides whether to load an existing record.
        try
        {
            jbInit();
            this.setResizable(false);
            try
            {
                // A frame of another type throws ClassCastException here. The empty catch swallows
                // it and leaves parent null.
                this.parent = (cierreCajaChicaAdministrador)parent;
            }catch(Exception e)
            {
                
            }

            this.idCierre = idCierre;
            Gt.centerFrame(this);
            Gt.loadTiposCajaChicaPorSucural(FrameMain.conn,FrameMain.IdSucursal,cajachica,"-- Elija --");
            if(idCierre.length() > 0)
            {
                loadCierreCaja();
                // When editing, the petty cash box cannot be changed, which matches the update
                // statement that only touches FONDO_AUTORIZADO.
                cajachica.setEnabled(false);
            }
            

        }

        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    private void jbInit() throws Exception
    {
        // A null layout means the tabbed pane and button panel are placed only by the setBounds
        // rectangles below.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(338, 202));
        // Closing the window refreshes the parent table, the same as after a successful save.
        this.addWindowListener(new WindowAdapter()
            {
                public void windowClosing(WindowEvent e)
                {
                    this_windowClosing(e);
                }
            });
        jTabbedPane2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jTabbedPane2.setBounds(new Rectangle(5, 5, 325, 95));
        panelBillete.setLayout(xYLayout1);
        panelBillete.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jLabel18.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel18.setText("Valor del Fondo Autorizado:");
        jPanel1.setBounds(new Rectangle(5, 105, 325,65));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout2);
        jButton1.setText("Guardar");
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setIcon(Guardar);
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButton1_actionPerformed(e);
                }
            });
        jButton2.setText("Imprimir");
        jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.setIcon(imprimir);
        // Printing starts disabled. It is enabled only after a successful save of an existing
        // record, so a report always has a stored idCierre.
        jButton2.setEnabled(false);
        jButton2.setMargin(new Insets(2, 2, 2, 2));
        jButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton2.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButton2_actionPerformed(e);
                }
            });
        
        cajachica.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel114.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel114.setText("Caja Chica:");
        panelBillete.add(jLabel114, new XYConstraints(8, 38, 85, 15));
        panelBillete.add(cajachica, new XYConstraints(98, 33, 205, 20));
        panelBillete.add(jLabel18, new XYConstraints(8, 13, 165, 15));
        panelBillete.add(fondoAutorizado, new XYConstraints(198, 8, 105, 20));
        jTabbedPane2.addTab("Apertura de Caja Chica", panelBillete);
        jPanel1.add(jButton2, new XYConstraints(253, 3, 60, 50));
        jPanel1.add(jButton1, new XYConstraints(3, 3, 60, 50));
        this.getContentPane().add(jPanel1, null);
        this.getContentPane().add(jTabbedPane2, null);
        
    }//billetes 5 de vuelto

    private void Billetes5Vuelto_focusGained(FocusEvent e)
    {
        
    }

    private void Billetes5Vuelto_keyReleased(KeyEvent e)
    {
        
    }

    private void Billetes1Vuelto_focusGained(FocusEvent e)
    {
        
    }

    private void Billetes1Vuelto_keyReleased(KeyEvent e)
    {
        
    }//monedas de vuelto

    private void MonedasVuelto_focusGained(FocusEvent e)
    {
        
    }

    private void MonedasVuelto_keyReleased(KeyEvent e)
    {
        
    }//billetes 10 de vuelto

    private void Billetes10Vuelto_focusGained(FocusEvent e)
    {
        
    }

    private void Billetes10Vuelto_keyReleased(KeyEvent e)
    {
        
    }

    private void Billetes20Vuelto_focusGained(FocusEvent e)
    {
        
    }

    private void Billetes20Vuelto_keyReleased(KeyEvent e)
    {
        
    }

    private void Billetes1_focusGained(FocusEvent e)
    {
        
    }

    private void Billetes5_focusGained(FocusEvent e)
    {
        
    }

    private void Billetes10_focusGained(FocusEvent e)
    {
        
    }

    private void jButton1_actionPerformed(ActionEvent e)
    {
        // Checks run in this order: selection, then amount, then (for new records) open rows. The
        // first failure shows a message and returns without saving.
        if(cajachica.getSelectedIndex() == 0)
        {
            Ap.GetMessage("Debe seleccionar la caja chica.",3,"Mensaje");return;
        }
        if(!Gt.IsCurrency(fondoAutorizado.getText().replaceAll(",","")))
        {
            Ap.GetMessage("Debe digitar una cantidad para la apertura de caja.",1,"");
            return;
        }

        //SI AUN NO SE HA CREADO EL CIERRE
        if(idCierre.equals(""))
        {
            //verifica que existan cierres abiertos
            if(this.existeCierresAbiertos())
            {
               Ap.GetMessage("Existen aperturas de caja para este usuario que no han sido cerrados. para crear uno nuevo debe de cerrar todas las aperturas de este usuario.",1,"");
               return;
            }
            
        }

        // Edits skip the open-record check and go straight to saving.
        this.guardar();
        //guardar el cierre
    }

    private void guardar()
    {
        String sql = "";
        Vector<String> valores = new Vector<String>();
        if(idCierre.equals(""))
        {
            // LoadMaxId returns "0" only when its query fails, and that aborts the insert before
            // any SQL runs.
            String maxId = this.LoadMaxId();
            if(maxId.equals("0"))
            {
                Ap.GetMessage("No se pudo obtener el id de la apertura.",1,"");
                return;
            }
            // The id, branch and petty cash id are concatenated into the text. FECHA_CIERRE and
            // HORA_CIERRE are written as empty strings, which is exactly the condition
            // existeCierresAbiertos uses to count a row as still open. The four remaining
            // placeholders are filled in the order the values are added below.
            sql = "INSERT into  far_cierres_caja_chica(ID_CIERRE_CAJA,FECHA_APERTURA,HORA_APERTURA,FECHA_CIERRE,HORA_CIERRE,FONDO_AUTORIZADO,ID_USUARIO,ID_SUCURSAL,ID_CAJA,ID_CAJA_CHICA)"+
            "values(" + maxId + ",?,?" +
            ",'','',?,?," + FrameMain.IdSucursal + ",?,"+
            ((beansGenericoString) cajachica.getSelectedItem()).getId() + ")";
            valores.add(String.valueOf(Gt.ObtenerFecha(0,FrameMain.conn)));
            // Keeps what follows the first ten characters of the date-time string, trimmed, and
            // stores it as the opening time.
            valores.add(GeneralTools.ObtenerFechaHora(0,FrameMain.conn).substring(10).trim());
            valores.add(fondoAutorizado.getText().replaceAll(",",""));
            valores.add(String.valueOf(FrameMain.idUsuario));
            // ID_CAJA receives the computer name returned by obtenerNombrePc.
            valores.add(String.valueOf(GeneralTools.obtenerNombrePc()));
        }
        else
        {            
            // Only the authorized fund changes, and the single placeholder takes the
            // comma-stripped amount.
            sql = "update  far_cierres_caja_chica set FONDO_AUTORIZADO = ? WHERE ID_CIERRE_CAJA = "+
            idCierre;            
            valores.add(fondoAutorizado.getText().replaceAll(",",""));
        }

        PreparedStatement stmt = null;
        try
        {
            System.out.println(sql);
            stmt = FrameMain.conn.prepareStatement(sql);
            // JDBC parameters are 1-based, so the element at index 0 binds to placeholder 1. Every
            // value is bound as a string.
            for(int i = 0; i < valores.size(); i++)
            {
                stmt.setString(i + 1, valores.get(i));
            }
            stmt.executeUpdate();
            stmt.close();
            // Refreshes the parent list so the new or changed row appears there. Any failure,
            // including a null parent, is ignored after the data is already stored.
            try
            {
                parent.LoadTable();
            }catch(Exception e)
            {

            }
            Ap.GetMessage("Datos guardados con exito.",3,"");

            // After an edit, the window stays open with printing enabled. After an insert, the
            // window is disposed, because idCierre is still empty and could not be printed.
            if(!idCierre.equals(""))
            {
               jButton2.setEnabled(true);
            }
            else
            {
               dispose();
            }

            System.out.println(sql);
        }
        catch(Exception e)
        {
            // Closes the statement on the failure path too. The exception text is then shown to
            // the user, and no refresh or success message happens.
            try { if(stmt != null) stmt.close(); } catch(Exception e2) { }
            Ap.GetMessage(e.toString(),1,"");
            e.printStackTrace();
        }

    }
    /**
     * Returns the next id as max(id_cierre_caja) + 1, so a highest id of 41 gives "42". An empty
     * table gives a null max, which becomes "1". A query error returns "0", which stops the save.
     */
    private String LoadMaxId()
    {
        try
        {
            Statement stmt = FrameMain.conn.createStatement();
            String sql = "Select max(id_cierre_caja) + 1 as max from  far_cierres_caja_chica";
            System.out.println(sql);
            String MaxId = "";
            ResultSet rs = stmt.executeQuery(sql);
            // The aggregate returns a single row, so this loop reads one value.
            while(rs.next())
            {
                MaxId = rs.getString("max");
            }
            if(MaxId == null)
            {
                MaxId = "1";
            }
            if(MaxId.equals(""))
            {
                MaxId = "1";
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
    }
    /**
     * Refreshes the parent when the user closes the window. An exception, including one from a
     * null parent, is ignored.
     */
    private void this_windowClosing(WindowEvent e)
    {
        try
        {
            parent.LoadTable();
        }catch(Exception e1)
        {

        }
        
    }


  
    
    //valida que no existan cierres abiertos
    
    private boolean existeCierresAbiertos()
    {
        // Returns true when at least one row for this branch and the selected petty cash box has
        // an empty fecha_cierre. The loop sets the flag once for any row found. A query error is
        // printed and leaves band false, so the caller proceeds as if nothing were open.
        boolean band = false;
        
        // Reads the combo's current item, which jButton1 has already checked is not at index 0.
        String sql = "select * from  far_cierres_caja_chica where fecha_cierre = '' and " +
            "id_sucursal = " + FrameMain.IdSucursal+ " AND ID_CAJA_CHICA = " + ((beansGenericoString) cajachica.getSelectedItem()).getId() + "";
        try
        {
            System.out.println(sql);
            Statement stmt = FrameMain.conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while(rs.next())
            {
                band = true;
            }
            rs.close();
            stmt.close();
           
        }
        catch(Exception e)
        {
            System.out.println(e);
        }
        return band;
    
    }
    
    /**
     * Fills the amount field from the row whose id matches idCierre, formatting it with the "#.##"
     * pattern. If no row matches, the field stays empty. Errors are only printed.
     */
    private void loadCierreCaja()
    {
        String sql = "select * from far_cierres_caja_chica where id_cierre_caja = " + idCierre;
        try
        {
            
            Statement stmt = FrameMain.conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while(rs.next())
            {
                // Any commas the formatter inserts are stripped again on save, so the reloaded
                // text passes back through the same validation.
                fondoAutorizado.setText(GeneralTools.FormatValue("#.##",rs.getDouble("fondo_autorizado")));
            }
            rs.close();
            stmt.close();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    /**
     * Builds the report parameters: a query from queryCentral for this record, the record id, and
     * the branch name as the company name. It then runs the "ReporteCierreCajaAperturas2" report
     * in "Vista" mode. Failures are only printed to the console.
     */
    private void jButton2_actionPerformed(ActionEvent e){
        try{                                
            Map<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("query",queryCentral.queryVistaCierreCaja(FrameMain.conn,idCierre));
            parameters.put("idCierre",idCierre);            
            parameters.put("NombreEmpresa",FrameMain.NombreSucursal);
            ReportManager rp = new ReportManager();
            rp.ExecuteReport("ReporteCierreCajaAperturas2","Vista",parameters,FrameMain.conn,0,new Vector<String>());            
        }catch(Exception e1){
            System.out.println(e1);
        }
    }

    private void Monedas_focusGained(FocusEvent e)
    {
        
    }

    private void Billetes22_actionPerformed(ActionEvent e)
    {
        
        
    }

    /**
     * Repeats the amount check and the open-record check from the save handler, but it has no
     * selection check and never calls guardar. Passing both checks returns without any action.
     */
    private void jButton3_actionPerformed(ActionEvent e)
    {
        // validacion del fondo de autorizacion
        if(!Gt.IsCurrency(fondoAutorizado.getText().replaceAll(",","")))
        {
           Ap.GetMessage("El Fondo de Autorización no es valido.",1,"");
           return;
        }

        //SI AUN NO SE HA CREADO EL CIERRE
        if(idCierre.equals(""))
        {
            //verifica que existan cierres abiertos
            if(this.existeCierresAbiertos())
            {
               Ap.GetMessage("Existen aperturas de caja para este usuario que no han sido cerrados. para crear uno nuevo debe de cerrar todas las aperturas de este usuario.",1,"");
               return;
            }
            
        }
        
    }

    private void Billetes20_focusGained(FocusEvent e)
    {
        // The event source must be a JTextField, or this cast throws. Only the selection start is
        // moved to 0, and the selection end is left unchanged.
        JTextField f = (JTextField)e.getSource();
        f.setSelectionStart(0);
        
    }

    private void jButton4_actionPerformed(ActionEvent e)
    {
        
    }

}
