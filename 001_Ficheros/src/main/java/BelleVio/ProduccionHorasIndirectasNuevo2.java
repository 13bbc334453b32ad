/*
 * A Swing window that creates or edits one row of pro_horas_indirectas: an indirect activity, an
 * employee, and a start and end given as a date plus a 12-hour clock time. The constructor fills
 * the time combos, lays out the controls, loads the activity and user lists and, when given a
 * non-empty id, reads that row back into the controls with LoadTable. The Guardar button runs the
 * checks in jButton1_actionPerformed and then guardar. guardar turns the picks into 24-hour text,
 * builds the timestamps with fechaHora and inserts or updates through beanCalbeBex inside a
 * GeneralTools transaction. After the commit the window closes and the parent list is reloaded.
 */
package BelleVio;

import Beans.beanCalbeBex;
import Beans.beansGenericoString;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;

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

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ProduccionHorasIndirectasNuevo2 extends JFrame
{

    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JButton jButton1 = new JButton();
    private JLabel jLabel1 = new JLabel();
    /**
     * Holds active indirect-operation types; its first item is the "-- Elija --" placeholder,
     * whose id is empty.
     */
    private JComboBox idEtapaActividad = new JComboBox();
    private JLabel lblidEtapaActividad = new JLabel();
    /**
     * The date pickers work with yyyy/MM/dd text, the format that the date comparison in
     * jButton1_actionPerformed and the parsing in fechaHora both assume.
     */
    private JPanelDatePicker fechaInicio = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker fechaFin = new JPanelDatePicker("yyyy/MM/dd");
    private JLabel lblidEmpleado2 = new JLabel();
    private JLabel lblidEmpleado1 = new JLabel();
    private JComboBox ampmFin = new JComboBox();
    private JComboBox mFin = new JComboBox();
    private JComboBox hFin = new JComboBox();
    private JLabel lblidEmpleado4 = new JLabel();
    private JComboBox ampmInicio = new JComboBox();
    private JComboBox mInicio = new JComboBox();
    /**
     * The hour combos hold a blank entry and then "0" to "12"; the AM/PM combos beside them hold
     * AM at index 0 and PM at index 1.
     */
    private JComboBox hInicio = new JComboBox();
    private JLabel lblidEmpleado5 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    private JComboBox idEmpleado = new JComboBox();
    private Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/guardar.png"));
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private JLabel jLabel2 = new JLabel();
    private JTextField jTextField1 = new JTextField();
    private JTextField jTextField2 = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private String idUsuario = "";
    /**
     * Its LoadTable is called after a successful save so that the list behind this window shows
     * the new or changed row.
     */
    private operacionesIndirectasNuevo parent;
    /**
     * An empty id means a new record; otherwise it is the ID_HORA_HOMBRE of the row being edited,
     * used both to load it and as the key for the update.
     */
    private String id = "";
    private Connection conn;
    /**
     * Set only from the row read by LoadTable, then parsed into the bean when saving.
     */
    private String idOperacion = "";

    /**
     * Steps run in a fixed order: the combos get their items first, then the controls are laid
     * out, the lookup lists are loaded, and only then is an existing row selected into them. Any
     * exception is printed and the window is still returned.
     */
    public ProduccionHorasIndirectasNuevo2(operacionesIndirectasNuevo parent, java.sql.Connection conn, String id, String idUsuario)
    {
        try
        {
            // LoadTable selects hour and minute items by value, so these items must already be in
            // the combos.
            cargarHorasMinutos();
            ampmInicio.addItem("AM");
            ampmFin.addItem("AM");
            ampmInicio.addItem("PM");
            ampmFin.addItem("PM");
            this.parent = parent;
            this.conn = conn;
            this.idUsuario = idUsuario;
            this.id = id;
            jbInit();
            setResizable(false);
            loadIdEtapaActividadIndirecta(conn, idEtapaActividad, "-- Elija --", "0");
            loadIdEmpleado(conn, idEmpleado, "-- Elija --");

            // Only an edit (non-empty id) reads a row back; a new record starts with every combo
            // on its blank or placeholder entry.
            if (!id.equals(""))
            {
                LoadTable();
            }
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Appends a placeholder with an empty id and then one entry per far_usuarios row. It does not
     * clear the combo, so a second call adds the whole list again. SQL errors are only printed,
     * which leaves a partial list.
     */
    public void loadIdEmpleado(Connection conn, JComboBox combo, String etiquetaPredeterminada)
    {
        try
        {
            combo.addItem(new beansGenericoString("", etiquetaPredeterminada));
            java.sql.Statement stmt = conn.createStatement();

            java.sql.ResultSet rs = stmt.executeQuery("SELECT ID_USUARIO as id, NOMBRE_USUARIO as nombre from far_usuarios");
            while (rs.next())
            {
                combo.addItem(new beansGenericoString(rs.getString("id"), rs.getString("nombre")));
            }
            rs.close();
            stmt.close();
        }
        catch (SQLException e)
        {
            System.out.println(e);
        }
    }

    /**
     * Refills the combo with the placeholder followed by every operation type whose ESTADO is 'A'.
     * The id is kept in each item and the description is the shown label.
     */
    public void loadIdEtapaActividadIndirecta(Connection conn, JComboBox combo, String etiquetaPredeterminada, String idOperacion)
    {
        try
        {
            String sql = "";
            sql = "SELECT ID_OPERACION_INDIRECTAS as id, DESCRIPCION as nombre from far_tipo_operacion_indirecta a where  ESTADO = 'A' ";
            // Clearing first lets this loader be called again without duplicating entries.
            combo.removeAllItems();
            combo.addItem(new beansGenericoString("", etiquetaPredeterminada));
            java.sql.Statement stmt = conn.createStatement();
            java.sql.ResultSet rs = stmt.executeQuery(sql);
            while (rs.next())
            {
                combo.addItem(new beansGenericoString(rs.getString("id"), rs.getString("nombre")));
            }
            rs.close();
            stmt.close();
        }
        catch (SQLException e)
        {
            System.out.println(e);
        }
    }

    /**
     * Builds the fixed-size window: the content pane has no layout manager, so the panel, button
     * and label are placed by setBounds. Inside the panel, XYConstraints gives each control's x,
     * y, width and height.
     */
    private void jbInit() throws Exception
    {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(566, 234));
        this.setTitle("Nuevo Registro");
        jPanel1.setBounds(new Rectangle(5, 5, 540, 120));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED));
        jButton1.setText("Guardar");
        jButton1.setBounds(new Rectangle(5, 130, 65, 70));
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setIcon(imprimir);
        jButton1.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jButton1.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jLabel1.setBounds(new Rectangle(75, 130, 470, 70));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));


        jPanel1.add(idEmpleado,          new XYConstraints(133, 28, 390, 20));
        jPanel1.add(jLabel4,                        new XYConstraints(3, 33, 85, 15));
        jPanel1.add(lblidEmpleado5,            new XYConstraints(263, 58, 40, 15));
        jPanel1.add(hInicio,                         new XYConstraints(298, 53, 40, 20));
        jPanel1.add(mInicio,                         new XYConstraints(343, 53, 40, 20));
        jPanel1.add(ampmInicio,                       new XYConstraints(388, 53, 45, 20));
        jPanel1.add(lblidEmpleado4,                 new XYConstraints(263, 83, 40, 15));
        jPanel1.add(hFin,                          new XYConstraints(298, 78, 40, 20));
        jPanel1.add(mFin,                          new XYConstraints(343, 78, 40, 20));
        jPanel1.add(ampmFin,                      new XYConstraints(388, 78, 45, 20));
        jPanel1.add(lblidEmpleado1,                new XYConstraints(3, 58, 80, 15));
        jPanel1.add(lblidEmpleado2,              new XYConstraints(3, 78, 80, 15));
        jPanel1.add(fechaFin,                     new XYConstraints(133, 78, 125, 20));
        jPanel1.add(fechaInicio,               new XYConstraints(133, 53, 125, 20));
        jPanel1.add(idEtapaActividad,              new XYConstraints(133, 3, 390, 20));
        jPanel1.add(lblidEtapaActividad,           new XYConstraints(3, 8, 80, 15));

        lblidEtapaActividad.setText("Actividad:");
        lblidEtapaActividad.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));

        idEtapaActividad.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idEtapaActividad.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fechaInicio.setLabelPreferedSize(new Dimension(0, 0));
        fechaInicio.setTextFieldEditable(false);
        fechaInicio.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fechaFin.setLabelPreferedSize(new Dimension(0, 0));
        fechaFin.setTextFieldEditable(false);
        fechaFin.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        lblidEmpleado2.setText("Fin:");
        lblidEmpleado2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        lblidEmpleado1.setText("Inicio:");
        lblidEmpleado1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        lblidEmpleado4.setText("hora:");
        lblidEmpleado4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        lblidEmpleado5.setText("hora:");
        lblidEmpleado5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel4.setText("Empleado:");
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));


        this.getContentPane().add(jLabel1, null);
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jPanel1, null);

        // The listener only forwards to jButton1_actionPerformed, where the save path begins.
        jButton1.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButton1_actionPerformed(e);
                }
            });
    }

    /**
     * Reads the row whose ID_HORA_HOMBRE equals id and pushes its values into the controls,
     * converting 24-hour database hours back to the 12-hour combos. Any failure, including a
     * number that cannot be parsed, is shown through Ap.GetMessage, and the controls keep whatever
     * was already set.
     */
    public void LoadTable()
    {
        String horaIni = " ";String horaF=" ";
        int hIni,hF;
        try
        {
            // DATE_FORMAT splits each timestamp into two-digit hour and minute text and yyyy/MM/dd
            // date text. IFNULL supplies '0' or ' ' when a timestamp is null.
            String sql =
                " select A.ID_HORA_HOMBRE,A.ID_OPERACION,A.ID_OPERACION_INDIRECTAS,A.ID_EMPLEADO,A.FECHA_HORA_INICIO,A.FECHA_HORA_FIN, "
                + " IFNULL(DATE_FORMAT(A.FECHA_HORA_INICIO, '%H'),'0')  AS HORA_INI,\n"
                + "            IFNULL(DATE_FORMAT(A.FECHA_HORA_INICIO, '%i'),'0')  AS MINUTO_INI,\n"
                + "            IFNULL(DATE_FORMAT(A.FECHA_HORA_FIN, '%H'),'0') AS HORA_F,\n"
                + "            IFNULL(DATE_FORMAT(A.FECHA_HORA_FIN, '%i'),'0') AS MINUTO_F," +
                " IFNULL(DATE_FORMAT(A.FECHA_HORA_INICIO,'%Y/%m/%d'), ' ')AS FECHA_INI"
                + ",IFNULL(DATE_FORMAT(A.FECHA_HORA_FIN,'%Y/%m/%d'), ' ')AS FECHA_FIN,"
                + "    IFNULL(DATE_FORMAT(A.FECHA_HORA_INICIO,'%H:%i'), ' ')AS HORA_INI,"        
                + "IFNULL(DATE_FORMAT(A.FECHA_HORA_FIN,'%H:%i'), ' ')AS HORA_FIN "
                + " from pro_horas_indirectas A "
                + " where       A.ID_HORA_HOMBRE = ? ";

            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, id);
            System.out.println(sql);
            java.sql.ResultSet rs = stmt.executeQuery();
            // Each returned row overwrites the same controls, so if several rows came back the
            // last one would be what is shown.
            while (rs.next())
            {
                idOperacion = rs.getString("ID_OPERACION");
                // JComboBox only selects an item equal to the one passed, so whether these lines
                // select anything depends on how beansGenericoString defines equality.
                idEtapaActividad.setSelectedItem(new beansGenericoString(rs.getString("ID_OPERACION_INDIRECTAS"), ""));
                idEmpleado.setSelectedItem(new beansGenericoString(rs.getString("ID_EMPLEADO"), ""));
                fechaInicio.setText(rs.getString("FECHA_INI"));
                fechaFin.setText(rs.getString("FECHA_FIN"));
                horaIni = rs.getString("HORA_INI");
                if(horaIni.equals(" ")){hInicio.setSelectedItem(horaIni);}
                else 
                {
                hIni = Integer.parseInt(horaIni);    
                // Example: a stored hour of "15" parses to 15, which selects "3" with PM. A stored
                // "09" parses to 9, which selects "9" with AM and matches the unpadded hour items.
                if(hIni>12){hInicio.setSelectedItem(String.valueOf(hIni-12));ampmInicio.setSelectedIndex(1);}
                else {hInicio.setSelectedItem(String.valueOf(hIni));ampmInicio.setSelectedIndex(0);}
                }
                horaF= rs.getString("HORA_F");
                if(horaIni.equals(" ")){hInicio.setSelectedItem(horaF);}
                else 
                {
                    hF= Integer.parseInt(horaF);
                if(hF>12){hFin.setSelectedItem(String.valueOf(hF-12));ampmFin.setSelectedIndex(1);}
                else {hFin.setSelectedItem(String.valueOf(hF));ampmFin.setSelectedIndex(0);}
                }

                // Minutes come back as two-digit text such as "05", which matches the zero-padded
                // minute items.
                mFin.setSelectedItem(rs.getString("MINUTO_F"));
                mInicio.setSelectedItem(rs.getString("MINUTO_INI"));

            }
            rs.close();
            stmt.close();

        }
        catch (Exception e)
        {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Checks the form in order and stops at the first failure with a message. It requires picked
     * hours and minutes, both dates, a start date not blocked, and a start date not after the end
     * date. Only then does it call guardar. Activity and employee are not checked here.
     */
    private void jButton1_actionPerformed(ActionEvent e)
    {
        // Index 0 is the blank entry added by cargarHorasMinutos, so it means nothing was picked.
        if (hInicio.getSelectedIndex() == 0 || mInicio.getSelectedIndex() == 0)
        {
            Ap.GetMessage("Debe seleccionar una hora de Inicio", 1, "");
            return;
        }
        if (hFin.getSelectedIndex() == 0 || mFin.getSelectedIndex() == 0)
        {
            Ap.GetMessage("Debe seleccionar una hora de Fin", 1, "");
            return;
        }

        if (fechaInicio.getText().isEmpty())
        {
            Ap.GetMessage("Debe seleccionar una fecha de Inicio", 1, "");
            return;
        }
        // The blocked-date test is applied to the start date only, using the shared connection.
        if (Gt.esFechaBloqueada(conn, fechaInicio.getText()))
        {
            Ap.GetMessage("La fecha inicio debe ser mayor a las fechas bloqueadas", 1, "");
            return;
        }
        if (fechaFin.getText().isEmpty())
        {
            Ap.GetMessage("Debe seleccionar una fecha de Fin", 1, "");
            return;
        }

        if (!fechaInicio.getText().isEmpty() && !fechaFin.getText().isEmpty())
        {
            // The dates are fixed-width yyyy/MM/dd text, so string order equals date order. A start
            // and end on the same day pass here; their hours are compared in guardar.
            if (fechaInicio.getText().compareTo(fechaFin.getText()) > 0 )
            {
                Ap.GetMessage("la fecha de inicio debe ser menor que la fecha de Fin", 1, "");
                return;
            }
        }


        guardar();

    }
    /**
     * Converts the picks to zero-padded 24-hour "HH:mm" strings and rejects a same-day range whose
     * start is not before its end. It then writes the record in a transaction. On any exception
     * the transaction is rolled back and the message is shown, and the window stays open.
     */
    public void guardar()
    {
        try
        {
            String horaI,horaF;
            
            // PM adds 12 only to hours below 12: 3 PM gives 15, 12 PM stays 12. An AM hour is used
            // as picked.
            if(ampmInicio.getSelectedIndex()==1 && Integer.parseInt(hInicio.getSelectedItem().toString())<12)
            {horaI = String.valueOf(Integer.parseInt(hInicio.getSelectedItem().toString())+12);}
            else
            {horaI = hInicio.getSelectedItem().toString();}
            
            if(ampmFin.getSelectedIndex()==1 && Integer.parseInt(hFin.getSelectedItem().toString())<12)
            {horaF = String.valueOf(Integer.parseInt(hFin.getSelectedItem().toString())+12);}
            else
            {horaF = hFin.getSelectedItem().toString();}
        // Padding gives a fixed width, so that "07:05" and "15:30" compare correctly as strings
        // below; without it "9:00" would sort after "15:00".
        if(Integer.parseInt(horaF)<10){horaF = "0"+horaF;}
        if(Integer.parseInt(horaI)<10){horaI = "0"+horaI;}
            horaI = horaI+":"+mInicio.getSelectedItem();
            horaF = horaF+":"+mFin.getSelectedItem();
            // Equal start and end times on the same day are rejected as well, since the test is >=
            // 0.
            if (fechaInicio.getText().equals(fechaFin.getText()) && horaI.compareTo(horaF) >= 0)
            {
                Ap.GetMessage("la hora de inicio debe ser menor que la hora de Fin", 1, "");
                return;
            }
            
            // All the database work from here to COMMIT forms one unit; the catch below rolls it
            // back if any step throws.
            GeneralTools.START_TRANSACTION();
            beanCalbeBex bean = new beanCalbeBex();
            String key = "";
            // A new record takes its key from beanCalbeBex.LoadMaxId, while an edit reuses its own
            // id; the same test decides insert2 or update2 below.
            if (id.equals(""))
            {
                key = bean.LoadMaxId(conn);
            }
            else
            {
                key = id;
            }
            bean.setIdHoraHombre(Integer.parseInt(key));
            bean.setIdOperacion(Integer.parseInt(idOperacion));
            // The placeholder item has an empty id, so leaving Actividad on "-- Elija --" makes
            // parseInt throw here. The catch then rolls back and shows the exception text.
            bean.setIdEtapaActividad( Integer.parseInt(((beansGenericoString)idEtapaActividad.getSelectedItem()).getId()));
            bean.setIdEmpleado( ((beansGenericoString)idEmpleado.getSelectedItem()).getId());
            bean.setFechaHoraInicio(fechaHora( fechaInicio.getText(), horaI));
            bean.setFechaHoraFin(fechaHora( fechaFin.getText(),  horaF));
            if (id.equals(""))
            {
                bean.insert2(conn, idUsuario);
            }
            else
            {
                bean.update2(conn, idUsuario);
            }
            // The commit comes before the parent reload, so the reloaded list includes this save.
            GeneralTools.COMMIT();
            this.dispose();
            parent.LoadTable();

        }
        catch (Exception e)
        {
            GeneralTools.ROLLBACK();
            Ap.GetMessage(e.toString(), 1, "");
        }
    }


    /**
     * Fills a combo with a placeholder and then every production-order ID_OPERACION, used as both
     * id and label, so the combo shows the raw ids. Like loadIdEmpleado, it appends without
     * clearing.
     */
    public void loadIdOperacion(java.sql.Connection conn, JComboBox combo, String etiquetaPredeterminada)
    {
        try
        {
            combo.addItem(new beansGenericoString("", etiquetaPredeterminada));
            java.sql.Statement stmt = conn.createStatement();


            java.sql.ResultSet rs = stmt.executeQuery("SELECT ID_OPERACION as id, ID_OPERACION as nombre from pro_ordenes_produccion");
            while (rs.next())
            {
                combo.addItem(new beansGenericoString(rs.getString("id"), rs.getString("nombre")));
            }

            rs.close();
            stmt.close();
        }
        catch (SQLException e)
        {
            System.out.println(e);
        }
    }

    /**
     * Returns true only if the text, with spaces removed, parses strictly as HH:mm; parse errors
     * and any other exception give false.
     */
    boolean validarFormatoHora(String hora)
    {
        boolean flag = false;
        try
        {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            // With leniency off, out-of-range values such as "25:00" or "10:75" fail instead of
            // rolling over into the next hour or day.
            sdf.setLenient(false);
            java.util.Date time = sdf.parse(hora.replaceAll(" ", ""));
            System.out.println(sdf.format(time));
            flag = true;
        }
        catch (Exception e)
        {
            flag = false;
            System.out.println("No se puede convertir");
        }

        return flag;
    }

    /**
     * Turns yyyy/MM/dd date text and "HH:mm" time text into "yyyy-MM-dd HH:mm:ss" text for the
     * bean. If the date cannot be parsed, it prints the error and returns an empty string.
     */
    public String fechaHora(String fecha, String hora)
    {
        String fh = "";
        try
        {

           
            SimpleDateFormat parseador = new SimpleDateFormat("yyyy/MM/dd");
            SimpleDateFormat formateador = new SimpleDateFormat("yyyy-MM-dd");
            
            java.util.Date date = parseador.parse(fecha);
          
            // Example: the time "07:05" with a yyyy/MM/dd date gives the date as yyyy-MM-dd, then
            // a space and "07:05:00"; seconds are always ":00".
            fh = formateador.format(date) + " " + hora.replaceAll(" ", "")+":00";
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
        }
        System.out.println(fh);
        return fh;
    }

    /**
     * Fills a combo with a placeholder and then each machine's id and name from pro_maquinarias,
     * appending without clearing; SQL errors are printed only.
     */
    public void loadIdMaquinaria(java.sql.Connection conn, JComboBox combo, String etiquetaPredeterminada)
    {
        try
        {
            combo.addItem(new beansGenericoString("", etiquetaPredeterminada));
            java.sql.Statement stmt = conn.createStatement();
            java.sql.ResultSet rs = stmt.executeQuery("SELECT ID_MAQUINARIA as id, NOMBRE_MAQUINARIA as nombre from pro_maquinarias");
            while (rs.next())
            {
                combo.addItem(new beansGenericoString(rs.getString("id"), rs.getString("nombre")));
            }

            rs.close();
            stmt.close();
        }
        catch (SQLException e)
        {
            System.out.println(e);
        }
    }

    private void btnAgregar_actionPerformed(ActionEvent e)
    {

    }

    private void btnBorrar_actionPerformed(ActionEvent e)
    {

    }

    private void idOperacion_actionPerformed(ActionEvent e)
    {
    }

    /**
     * Puts a blank entry at index 0 of each hour and minute combo. The save checks treat that
     * entry as "not chosen".
     */
    public void cargarHorasMinutos()
    {
       this.hInicio.addItem(" ");
       this.hFin.addItem(" ");
       this.mInicio.addItem(" ");
       this.mFin.addItem(" ");
      
        // Thirteen hour values, "0" to "12", follow the blank, so "12" sits at index 13.
        for (int i = 0; i < 13; i++)
        {  
          hInicio.addItem(String.valueOf(i));
          hFin.addItem(String.valueOf(i));
        }
        for (int i = 0; i < 60; i++)
        {
            String a;
            // Minutes are padded to two digits, such as "00" or "07", so they match the database's
            // '%i' text and keep the built time string fixed-width.
            if(i<10){a="0";}else{a="";}
          mInicio.addItem(a+String.valueOf(i));
          mFin.addItem(a+String.valueOf(i));
        }
    }
    /**
     * Returns true when pro_horas_indirectas already has a row for this employee and operation,
     * and false when there is none or the query fails. Both values are bound as parameters.
     */
    private Boolean validarUsuario(String idEmpleado, String idOperacion)
    {
        Boolean validar = false;
        try
        {

            PreparedStatement stmt = conn.prepareStatement("SELECT ID_EMPLEADO AS id FROM pro_horas_indirectas WHERE ID_EMPLEADO = ? AND id_operacion = ?");
            stmt.setString(1, idEmpleado);
            stmt.setString(2, idOperacion);
            java.sql.ResultSet rs = stmt.executeQuery();
            if (rs.next())
            {
                validar = true;
            }
        }
        catch (SQLException e)
        {
            e.getStackTrace();
            validar = false;
        }
        return validar;
    }

   
}
