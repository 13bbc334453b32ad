/*
 * Collects a new supplier's data in a modal dialog, checks it, and inserts one row into
 * far_proveedores inside a transaction, with optional contact rows for electronic documents (DTE).
 * Combo and checkbox handlers decide which identity fields can be edited: registration number,
 * DUI, NIT, foreign document, giro, department and district. They go by country, contributor type
 * and the homologated flag, and the save button's checks read those same editable states. On save,
 * Insertar picks the supplier code, binds values to a prepared statement, writes the DTE details
 * and commits. When catalogs are synchronized it also replays an escaped SQL text, and it writes
 * the new code back to the caller's text field. The DTE tab edits the shared columnsDTE list
 * through dataModelDTE.
 */
package Ficheros;

import Beans.beanTipoContribuyente;
import Beans.beansDTE;
import Beans.beansGenericoString;
import Beans.beansSincronizacionCatalogos;

import Farmacias.FrameMain;

import Listas.ListaProveedoresOrdenCompraF;

import Tools.ApplicationMessages;
import Tools.Combos;
import Tools.ConstantesSistema;
import Tools.DTETools;
import Tools.GeneralTools;

import Traslados.TrasladoCatalogos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.text.MaskFormatter;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class IngresarProveedor extends JDialog
{
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JButton btn_Agregar_Dte = new JButton();
    private JButton btn_Eliminar_Dte = new JButton();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable2 = new JTable();
    private JButton btn_Giros = new JButton();
    /**
     * Holds the economic activity id chosen in the giro catalog or set by setDatosProveedor. It is
     * not placed on any panel, so only code reads and writes it, and Insertar stores null when it
     * is empty.
     */
    private JTextField idGiroEconomico = new JTextField();
    private JButton jButton2 = new JButton();
    private JButton jButton1 = new JButton();
    private JTable jTable1=null;
    private JFrame Ventana = new JFrame();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JCheckBox chkHomologado = new JCheckBox();
    private JTextField docExtranjero = new JTextField();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel1 = new JLabel();
    private JComboBox comboProveedorTipo = new JComboBox();
    private JComboBox tipoDocExtranjero = new JComboBox();
    private JLabel jLabel116 = new JLabel();
    private JTextField diasCredito = new JTextField();
    private JLabel jLabel115 = new JLabel();
    private JLabel jLabel16 = new JLabel();
    private JLabel jLabel114 = new JLabel();
    private JComboBox personaJuridica = new JComboBox();
    private JComboBox nombrePais = new JComboBox();
    private JTextField giro = new JTextField();
    private JLabel jLabel12 = new JLabel();
    private JLabel jLabel112 = new JLabel();
    private JLabel jLabel111 = new JLabel();
    private JLabel jLabel18 = new JLabel();
    private JCheckBox jCheckBox1 = new JCheckBox();
    private JLabel jLabel110 = new JLabel();
    private JLabel jLabel19 = new JLabel();
    /**
     * Replaced in the constructor by a field with the NIT mask before jbInit lays it out.
     */
    private JFormattedTextField nit = new JFormattedTextField();
    private JComboBox idTipoContribuyente = new JComboBox();
    private JTextField noRegistro = new JTextField();
    private JTextField Campo10 = new JTextField();
    private JTextField Campo8 = new JTextField();
    private JLabel jLabel11 = new JLabel();
    private JLabel jLabel10 = new JLabel();
    private JLabel jLabel7 = new JLabel();
    private JLabel jLabel8 = new JLabel();
    private JLabel jLabel5 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    private JTextField Campo9 = new JTextField();
    private JTextField Campo7 = new JTextField();
    private JTextField Campo4 = new JTextField();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JTextArea Campo3 = new JTextArea();
    private JTextField Campo2 = new JTextField();
    /**
     * Replaced in the constructor by a field with the DUI mask before jbInit lays it out.
     */
    private JFormattedTextField dui = new JFormattedTextField();
    private JTextField IdCuenta = new JTextField();
    /**
     * Replaced by the caller's text field in the constructor, so the code written here after a
     * successful insert is visible to the caller.
     */
    private JTextField idProveedor = new JTextField();
    private JComboBox cbDepto = new JComboBox();
    private JLabel jLabel6 = new JLabel();
    private JComboBox cbDistrito = new JComboBox();
    /**
     * Connection passed in by the caller; every query, the DTE save and the insert transaction go
     * through it.
     */
    private Connection conn = null;
    /**
     * Keeps the SQL text of the last successful insert.
     */
    private String sql2="";
    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
    DefaultTableModel dtm = new DefaultTableModel();
    ApplicationMessages Ap=new ApplicationMessages();
    /**
     * columns holds the cells of dataModel flattened row by row; Nombrecolumns holds its two
     * column headers.
     */
    Vector columns=new Vector(),Nombrecolumns=new Vector();
    /**
     * Reads a flat vector as a two-column table: cell (row, col) is element 2*row+col, so row 1,
     * column 0 is element 2. The row count is size/2, so an odd trailing element is not shown.
     */
    TableModel dataModel = new AbstractTableModel()
    {
        public int getColumnCount() { return 2; }
        public int getRowCount() {return  columns.size()/2;}
        public Object getValueAt(int row, int col) { return columns.elementAt( (2 * (row + 1 - 1)) + col ); }
        public String getColumnName(int column) { return Nombrecolumns.elementAt(column).toString(); }
        // The column class is taken from the first row, so at least one row must exist when it is
        // asked for.
        public Class getColumnClass(int c) { return getValueAt(0, c).getClass(); }
        public boolean isCellEditable(int row, int col) { return false; }

        // Appends the value to the flat vector whatever row and column are given.
        public void setValueAt(Object aValue, int row, int column)
        {
            columns.add(aValue);
        }

    };

    /**
     * Contact rows for electronic documents. The add dialog receives this list, dataModelDTE reads
     * it, and DTETools saves it with the new supplier code after the insert.
     */
    ArrayList<beansDTE> columnsDTE = new ArrayList<>() ;
    /**
     * Table model over columnsDTE: one row per bean and four fixed columns, of which name, job
     * title and destination can be edited.
     */
    DefaultTableModel dataModelDTE =new DefaultTableModel()
    {
        private String[] colNames={"Nombre Contacto","Cargo/Puesto Laboral","Tipo Envio","Envio a"};
        public int getColumnCount() { return colNames.length; }

        public int getRowCount()
        {
            return columnsDTE.size();
        }

        public Object getValueAt(int row, int col)
        {
            beansDTE bean = columnsDTE.get(row);
            switch (col)
            {
                case 0:
                return bean.getNombreContacto();
                case 1:
                return bean.getCargoContacto();
                case 2:
                return bean.getNombreEnvio();
                case 3:
                return bean.getDatoDeEnvio();
                default:
                return "";
            }
        }

        public String getColumnName(int column) { return colNames[ column ]; }
        // Falls back to String when the first row's cell is null.
        public Class getColumnClass(int c)
        {
            if (getValueAt(0, c)==null)
            {
                return String.class;
            }
            return getValueAt(0, c).getClass();
        }
        // Column 2, the send type, is read-only; its value decides how a new column 3 value is
        // checked.
        public boolean isCellEditable(int row, int col)
        {
            if(col!=0 && col!=1  && col!=3)
                return false;
            else
                return true;
        }

        // Name and job title are stored as typed; the destination is stored only if it fits the
        // row's send type.
        public void setValueAt(Object aValue, int row, int column)
        {
            beansDTE bean = columnsDTE.get(row);
            if(column==0)
                bean.setNombreContacto(aValue.toString());
            if(column==1)
                bean.setCargoContacto(aValue.toString());
            if(column==3)
            {
                // Send type "1" needs exactly 8 characters that Gt.IsNumber accepts, e.g.
                // 22223333. Anything else shows a message and keeps the old value.
                if(bean.getIdTipoEnvio().equals("1"))
                    if(aValue.toString().length()==8&& Gt.IsNumber(aValue.toString()))
                        bean.setDatoDeEnvio(aValue.toString());
                    else
                        Ap.GetMessage("El formato de numero no es valido.",3,"Mensaje de Sistema");
                else if(bean.getIdTipoEnvio().equals("2"))
                {
                    // Send type "2" needs an address that validarEmail accepts after trimming. For
                    // any other send type the new destination is not stored.
                    if(!GeneralTools.validarEmail(aValue.toString().trim()))
                        Ap.GetMessage("El formato del correo no es valido.",3,"Mensaje de Sistema");
                    else
                        bean.setDatoDeEnvio(aValue.toString());
                }

            }
            // Fired even when a value was rejected, so the table repaints the unchanged cell.
            fireTableCellUpdated(row, column);
        }
    };


    /**
     * Icons for the save and cancel buttons, loaded from the classpath when the dialog is created.
     */
    Icon Ok = new ImageIcon(getClass().getResource("/Ficheros/Imagenes/check2.png"));
    Icon Cerrar 	= new ImageIcon(getClass().getResource("/Ficheros/Imagenes/delete2.png"));
    private String IdEmpresa="";
    private GeneralTools Gt = new GeneralTools();
    /**
     * Country ids filled by loadPaises. Insertar and the validation read this vector at
     * nombrePais's selected index, so both must stay in the same order.
     */
    private Vector idPais = new Vector();
    /**
     * Supplier list that opened the dialog; when it is not null it is reloaded after a save.
     */
    private ListaProveedoresOrdenCompraF parent;
    DTETools dt =new DTETools();

    /**
     * Builds the dialog and fills the lookup combos from conn. When electronic invoicing applies
     * to the branch, it also enables the DTE tab and attaches its table model. Any exception is
     * only printed, so the dialog may still open with some combos unfilled.
     */
    public IngresarProveedor(ListaProveedoresOrdenCompraF parent,String title, boolean modal,Connection conn,String IdEmpresa,JTextField idProveedor)
    {
        super(parent, title, modal);

        try
        {
            this.parent= parent;
            // DUI mask: eight digits, a dash and one check digit, shown with underscores until
            // typed.
            MaskFormatter mfCC = new MaskFormatter("########-#");
            mfCC.setPlaceholderCharacter('_');
            // NIT mask: 14 digits grouped 4-6-3-1.
            MaskFormatter mfCC1 = new MaskFormatter("####-######-###-#");
            mfCC1.setPlaceholderCharacter('_');

            // Created before jbInit so that the masked fields, not the plain ones from the
            // declarations, are the ones placed on the panel.
            dui = new JFormattedTextField(mfCC);
            nit = new JFormattedTextField(mfCC1);
            jbInit();
            setResizable(false);
            // Swaps in the caller's field; the declared idProveedor field is never placed on
            // screen.
            this.idProveedor=idProveedor;
            this.conn=conn;
            // The save handler treats index 0 of these combos as no choice made.
            Gt.loadTiposDocumentos(conn,tipoDocExtranjero,"- Elija -");
            Gt.loadTipoContribuyente(conn, idTipoContribuyente,"- Elija -");
            Gt.loadDepartamentos(conn,cbDepto,"-- Departamento -- ");

            this.IdEmpresa=IdEmpresa;
            // Must keep idPais and nombrePais in the same order, because both are read by the same
            // selected index.
            Gt.loadPaises(conn,idPais,nombrePais);

            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);

            Combos.getProveedoresTipos(conn,comboProveedorTipo,"--Selecione--");
            // Without electronic invoicing, the DTE tab's controls are disabled and jTable2 keeps
            // its default model.
            if(!ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL())
            {
                Gt.habilitarCamposFicheros(jPanel2, false);//no aplica para dtes
            }
            else
            {
                Gt.habilitarCamposFicheros(jPanel2, true);
                // dataModelDTE is attached only when the DTE tab is enabled.
                loadDatosDTE();
            }


        }
        catch(Exception e){e.printStackTrace();}
    }

    /**
     * Lays out the 391x531 dialog with absolute coordinates: the tabbed pane on top and the save
     * and cancel buttons below it. The first tab holds supplier data in an XYLayout; the second
     * holds the DTE table with add and delete buttons.
     */
    private void jbInit() throws Exception
    {
        this.getContentPane().setLayout( null );
        this.setSize(new Dimension(391, 531));
        this.setTitle("Nuevo Proveedor");
        this.setFont(new Font("Verdana", Font.PLAIN, 11));
        jButton1.setText("Ingresar");
        jButton1.setBounds(new Rectangle(75, 470, 110, 25));
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setIcon(Ok);
        jButton1.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){jButton1_actionPerformed(e);} });
        jButton2.setText("Cancelar");
        jButton2.setBounds(new Rectangle(195, 470, 105, 25));
        jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.setIcon(Cerrar);
        jButton2.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){jButton2_actionPerformed(e);} });
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setLayout(xYLayout2);
        btn_Agregar_Dte.setText("Agregar");
        btn_Agregar_Dte.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btn_Agregar_Dte.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){btn_Agregar_Dte_actionPerformed(e);} });
        btn_Eliminar_Dte.setText("Eliminar");
        btn_Eliminar_Dte.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btn_Eliminar_Dte.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){btn_Eliminar_Dte_actionPerformed(e);} });
        btn_Giros.setText("jButton3");
        // The small button beside the giro field opens the giro catalog.
        btn_Giros.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { jButton3_actionPerformed(e);}});
        jLabel16.setToolTipText(null);
        jLabel16.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel16.setText("No. Registro(*):");
        noRegistro.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Campo10.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel12.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel12.setText("@:");
        Campo8.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel11.setText("#2:");
        jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel10.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel10.setText("Nombre (*):");
        jLabel8.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel8.setText("Telefono#1:");
        jLabel7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel7.setText("Fax:");
        jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel5.setText("Contacto:");
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel4.setText("Direccion:");
        // Enter in the fax field calls a handler with an empty body.
        Campo9.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent e){Campo8_actionPerformed(e);}});
        Campo9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Campo7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Campo4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        Campo3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Campo3.setLineWrap(true);  //apply line wrapping
        Campo3.setWrapStyleWord(true); //wrap at word boundaries
        Campo2.setToolTipText(null);
        Campo2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idTipoContribuyente.setFont(new Font("Tahoma", Font.PLAIN, 13));
        idTipoContribuyente.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { idTipoContribuyente_actionPerformed(e); } });
        
        jLabel110.setText("Tipo Contrib. (*):");
        jLabel110.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        dui.setFont(new Font("Tahoma", Font.PLAIN, 13));
        cbDepto.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { cbDepto_actionPerformed(e); } });
        jLabel6.setText("Distrito:");
        jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jCheckBox1.setText(" Emite DTE :");
        jCheckBox1.setActionCommand("Emite DTE:");
        jCheckBox1.setHorizontalTextPosition(SwingConstants.LEADING);
        jLabel19.setText("D.U.I.(*):");
        jLabel19.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel19.setToolTipText(null);
        nit.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel18.setText("N.I.T. (*):");
        jLabel18.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel18.setToolTipText(null);
        jLabel111.setToolTipText(null);
        jLabel111.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel111.setText("Giro(*):");
        jLabel112.setText("Departamento:");
        jLabel112.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel112.setToolTipText(null);
        giro.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        
        nombrePais.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombrePais.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { nombrePais_actionPerformed(e); } });
        
        jLabel114.setText("Pais (*):");
        jLabel114.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        personaJuridica.setFont(new Font("Tahoma", Font.PLAIN, 13));
        personaJuridica.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { perJuridica_actionPerformed(e);} });
        jLabel115.setText("Persona Juridica (*):");
        jLabel115.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel115.setToolTipText(null);
        jLabel116.setText("Días Crédito:");
        jLabel116.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // Days of credit start at 0 and are stored as the typed text.
        diasCredito.setText("0");
        diasCredito.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setText("Tipo Provedor:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        comboProveedorTipo.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // The foreign document fields start locked; nombrePais_actionPerformed unlocks them for a
        // country other than EL SALVADOR.
        tipoDocExtranjero.setEnabled(false);
        jLabel2.setText("Tipo Doc. Extranjero:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel3.setText("Doc. Extranjero:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        docExtranjero.setEditable(false);
        chkHomologado.setText("Homologado");
        chkHomologado.setFont(new Font("Tahoma", Font.PLAIN, 13));
        chkHomologado.setHorizontalTextPosition(SwingConstants.LEADING);
        chkHomologado.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { chkHomologado_actionPerformed(e);  } });
        jTabbedPane1.setBounds(new Rectangle(5, 5, 380, 455));
        jPanel1.add(cbDistrito, new XYConstraints(273, 143, 85, 20));
        jPanel1.add(jLabel6, new XYConstraints(223, 148, 55, 15));
        jPanel1.add(cbDepto, new XYConstraints(123, 143, 95, 20));
        jPanel1.add(jCheckBox1, new XYConstraints(273, 343, 85, 20));
        jPanel1.add(btn_Giros, new XYConstraints(338, 268, 20, 20));
        jPanel1.add(chkHomologado, new XYConstraints(253, 68, 100, 20));
        jPanel1.add(docExtranjero, new XYConstraints(123, 393, 235, 20));
        jPanel1.add(jLabel3, new XYConstraints(3, 398, 105, 15));
        jPanel1.add(jLabel2, new XYConstraints(3, 373, 135, 15));
        jPanel1.add(tipoDocExtranjero, new XYConstraints(123, 368, 235, 20));
        jPanel1.add(comboProveedorTipo, new XYConstraints(123, 343, 140, 20));
        jPanel1.add(jLabel1, new XYConstraints(3, 343, 85, 16));
        jPanel1.add(diasCredito, new XYConstraints(123, 243, 100, 20));
        jPanel1.add(jLabel116, new XYConstraints(3, 248, 85, 15));
        jPanel1.add(jLabel115, new XYConstraints(3, 73, 125, 15));
        jPanel1.add(personaJuridica, new XYConstraints(123, 68, 60, 20));
        jPanel1.add(jLabel114, new XYConstraints(3, 123, 85, 15));
        jPanel1.add(nombrePais, new XYConstraints(123, 118, 235, 20));
        jPanel1.add(giro, new XYConstraints(123, 268, 210, 20));
        jPanel1.add(jLabel112, new XYConstraints(3, 148, 95, 15));
        jPanel1.add(jLabel111, new XYConstraints(3, 273, 80, 15));
        jPanel1.add(jLabel18, new XYConstraints(3, 298, 80, 15));
        jPanel1.add(nit, new XYConstraints(123, 293, 235, 20));
        jPanel1.add(jLabel19, new XYConstraints(3, 323, 80, 15));
        jPanel1.add(jLabel110, new XYConstraints(3, 98, 115, 15));
        jPanel1.add(idTipoContribuyente, new XYConstraints(123, 93, 140, 20));
        jPanel1.add(jLabel16, new XYConstraints(3, 223, 115, 15));
        jPanel1.add(noRegistro, new XYConstraints(123, 218, 100, 20));
        jPanel1.add(Campo10, new XYConstraints(258, 218, 100, 20));
        jPanel1.add(jLabel12, new XYConstraints(228, 223, 35, 15));
        jPanel1.add(Campo8, new XYConstraints(258, 193, 100, 20));
        jPanel1.add(jLabel11, new XYConstraints(228, 198, 35, 15));
        jPanel1.add(jLabel10, new XYConstraints(3, 8, 110, 15));
        jPanel1.add(jLabel8, new XYConstraints(3, 198, 100, 15));
        jPanel1.add(jLabel7, new XYConstraints(228, 248, 50, 15));
        jPanel1.add(jLabel5, new XYConstraints(3, 173, 80, 15));
        jPanel1.add(jLabel4, new XYConstraints(3, 38, 60, 15));
        jPanel1.add(Campo9, new XYConstraints(258, 243, 100, 20));
        jPanel1.add(Campo7, new XYConstraints(123, 193, 100, 20));
        jPanel1.add(Campo4, new XYConstraints(123, 168, 235, 20));
        jScrollPane2.getViewport().add(Campo3, null);
        jPanel1.add(jScrollPane2, new XYConstraints(123, 28, 235, 35));
        jPanel1.add(Campo2, new XYConstraints(123, 3, 235, 20));
        jPanel1.add(dui, new XYConstraints(123, 318, 235, 20));
        jScrollPane2.getViewport();
        jTabbedPane1.addTab("Datos Proveedor", jPanel1);
        jPanel2.add(btn_Eliminar_Dte, new XYConstraints(278, 208, 75, 21));
        jPanel2.add(btn_Agregar_Dte, new XYConstraints(193, 208, 75, 21));
        jScrollPane1.getViewport().add(jTable2, null);
        jPanel2.add(jScrollPane1, new XYConstraints(3, 13, 355, 190));
        jTabbedPane1.addTab("DTE", jPanel2);
        this.getContentPane().add(jTabbedPane1, null);
        this.getContentPane().add(jButton2, null);
        this.getContentPane().add(jButton1, null);  
        // Item 0 is blank, so the save check that rejects index 0 forces a Si or No choice. The
        // chosen text is stored as is in persona_juridica.
        personaJuridica.addItem("");
        personaJuridica.addItem("Si");
        personaJuridica.addItem("No");
        
    }

    /**
     * Returns true after inserting and committing the supplier; on any exception it rolls back,
     * shows the error and returns false. The field checks must run first, because the casts below
     * assume a chosen contributor type and supplier type, and, for country id "2", a chosen
     * department and district.
     */
    public boolean Insertar()
    {
        String codigo="";
        String idDepto="";
        String idDistr="";
        try {
        // Supplier code priority: first the registration number without dashes ("1234-5" gives
        // "12345"), then a complete DUI, then the first 11 digits of the NIT. If none of these is
        // filled, the next number from LoadMaxId is used.
        if (!noRegistro.getText().trim().equals(""))
        {
            codigo=noRegistro.getText().replaceAll("-","");
        }
        else if(dui.getValue()!=null&&!dui.getText().trim().equals(""))
        {
            // A complete DUI such as "01234567-8" has 10 characters once underscores are dropped.
            // Anything shorter falls back to LoadMaxId in both branches below.
            if(dui.getText().replaceAll("_","").length()!=10)
            {
                if((dui.isEditable())&&dui.getText().replaceAll("-","").length()!=9)
                {
                    codigo=LoadMaxId();
                    
                }
                else
                {
                    codigo=LoadMaxId();
                }
            }
            else
                codigo=dui.getText().replaceAll("-","");
        }
        else if (nit.getValue()!=null&&!nit.getText().trim().equals(""))
        {
            // "0614-123456-101-2" loses its dashes to give 14 digits, and the first 11,
            // "06141234561", become the code.
            codigo=nit.getText().replaceAll("-","").substring(0,11);
        }
        else
        {
            codigo=this.LoadMaxId();
        }


            // Only country id "2" carries department and district ids; every other country stores
            // "0" for both.
            if ("2".equals(idPais.elementAt(nombrePais.getSelectedIndex()))){
                idDepto=((beansGenericoString)cbDepto.getSelectedItem()).getId();
                idDistr=((beansGenericoString)cbDistrito.getSelectedItem()).getId();
            }else{
                idDepto="0";
                idDistr="0";
            }
            
            //inserto el proveedor
            GeneralTools.START_TRANSACTION();
            // The steps from here up to COMMIT run after GeneralTools.START_TRANSACTION, and the
            // catch calls ROLLBACK. An empty registration number is stored as SQL null in
            // credito_fiscal.
            String credito = (noRegistro.getText().equals(""))? null : noRegistro.getText();
            // A locked NIT, or one still showing only its mask placeholders, is stored as null;
            // the DUI follows the same rule against its own mask.
            String nitTexto = (nit.isEditable()&&!nit.getText().equals("____-______-___-_"))? nit.getText() : null;
            String duiTexto = (dui.isEditable()&&!dui.getText().equals("________-_"))? dui.getText() : null;
            String tipoContribuyente = ((beanTipoContribuyente)idTipoContribuyente.getSelectedItem()).getIdTipoContribuyente();
            String pais = String.valueOf(idPais.elementAt(nombrePais.getSelectedIndex()));
            String tipoProveedor = ((beansGenericoString)comboProveedorTipo.getSelectedItem()).getId();
            // The foreign document type is read only while its combo is enabled, that is, for a
            // country other than EL SALVADOR.
            String tipoDoc = tipoDocExtranjero.isEnabled()? ((beansGenericoString)tipoDocExtranjero.getSelectedItem()).getId() : null;
            String idGiro = (!idGiroEconomico.getText().equals(""))? idGiroEconomico.getText() : null;
            String columnas = "INSERT INTO far_proveedores(id_proveedor,NOMBRE_proveedor,direccion,contacto,telefono1,telefono2,fax,email,credito_fiscal,nit,dui,"
                    + "gran_contribuyente,id_departamento,id_ciudad,giro,id_empresa, id_pais,DIAS_CREDITO,persona_juridica,ID_TIPO_PROVEEDOR,ID_TIPO_DOC_EXTRANJERO,DOC_EXTRANJERO, ID_GIRO, EMITE_DTE )";
// Text copy of the same insert with every value inlined. It is printed, replayed by
// TrasladoCatalogos when supplier catalogs are synchronized, and kept in sql2. Strings pass
// through sqlLiteral, department and district are quoted directly, company, country and supplier
// type are inlined unquoted, and the DTE flag is written as true or false.
String sql = columnas+
                    "VALUES("+sqlLiteral(codigo)+","+sqlLiteral(Campo2.getText())+","+sqlLiteral(Campo3.getText())+","
                    + sqlLiteral(Campo4.getText()) +","+sqlLiteral(Campo7.getText())+","+sqlLiteral(Campo8.getText())+","+sqlLiteral(Campo9.getText())+","+sqlLiteral(Campo10.getText())+","
                    + sqlLiteral(credito) + ","
                    +sqlLiteral(nitTexto)+","
                    +sqlLiteral(duiTexto)+
                    ","+sqlLiteral(tipoContribuyente)+",'"+idDepto+"',"
                    + "'"+idDistr+"',"+sqlLiteral(giro.getText())+","+ConstantesSistema.getID_EMPRESA()+","+pais+","+sqlLiteral(diasCredito.getText())+",'"+personaJuridica.getSelectedItem().toString()+"',"+tipoProveedor+","+
                    sqlLiteral(tipoDoc)+","+sqlLiteral(docExtranjero.getText())+", "
                    + sqlLiteral(idGiro)+","
                    + jCheckBox1.isSelected()+")";
            
            System.out.println(sql);
            // The row is actually written by this prepared statement, with values bound by
            // position.
            PreparedStatement stmt = conn.prepareStatement(columnas+"VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            try {
                // Twenty-four values in the column order of columnas; a column change has to be
                // made here, in columnas and in the text copy.
                Object[] valores = {codigo, Campo2.getText(), Campo3.getText(), Campo4.getText(), Campo7.getText(), Campo8.getText(), Campo9.getText(), Campo10.getText(),
                        credito, nitTexto, duiTexto, tipoContribuyente, idDepto, idDistr, giro.getText(), ConstantesSistema.getID_EMPRESA(), pais,
                        diasCredito.getText(), personaJuridica.getSelectedItem().toString(), tipoProveedor, tipoDoc, docExtranjero.getText(), idGiro, jCheckBox1.isSelected()};
                for (int i = 0; i < valores.length; i++)
                    stmt.setObject(i + 1, valores[i]);
                stmt.executeUpdate();
                // DTE contact rows are saved with the new code, on the same connection and before
                // COMMIT, only when electronic invoicing applies.
                if ( ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL() ) {
                    dt.guardarDetalleDTEProveedor(conn, columnsDTE, codigo);
                }
            } finally {
                stmt.close();
            }
            
            // The text copy is sent through TrasladoCatalogos only when this branch's supplier
            // catalog setting is "Si".
            beansSincronizacionCatalogos bean = Gt.obtenerCatalogosSincronizados(conn, FrameMain.IdSucursal);
            if(bean.getProveedores().equals("Si")){
                TrasladoCatalogos.insertQuery(conn, sql, null, null);
            }            
            GeneralTools.COMMIT();   
            // Writes the code into the caller's field, which the constructor stored in
            // idProveedor.
            idProveedor.setText(codigo);
            sql2=sql;
            
            return true;
        }
        catch(Exception e1)
        {
            // Runs for any failure, including one thrown by LoadMaxId before START_TRANSACTION was
            // called.
            GeneralTools.ROLLBACK();
            Ap.GetMessage(e1.toString(),1,"");
        }
        return false;
    }

    /**
     * Turns a Java string into an SQL literal: null becomes the bare word null, backslashes are
     * doubled and single quotes are doubled, so a'b becomes 'a''b'.
     */
    private static String sqlLiteral(String texto)
    {
        return texto==null? "null" : "'"+texto.replace("\\","\\\\").replace("'","''")+"'";
    }


    /**
     * Runs the checks in a fixed order; the first one that fails shows a message, focuses the
     * field and stops. Many checks apply only while a field is editable, so they follow the state
     * set by the country, contributor and homologated handlers. The identity checks are skipped
     * once a foreign document is typed.
     */
    private void jButton1_actionPerformed(ActionEvent e)
    {
        if(Campo2.getText().length()==0)
        {
            Ap.GetMessage("El nombre de el Proveedor no puede ser vacio !!!",3,"Mensaje de Sistema");
            Campo2.grabFocus();
            return;
        }
        if(personaJuridica.getSelectedIndex()==0)
        {
            Ap.GetMessage("Debe de elegir si es Persona Jurídica",3,"Mensaje de Sistema");
            personaJuridica.grabFocus();
            return;
        }
        if((idTipoContribuyente.getSelectedIndex()==0))
        {
            Ap.GetMessage("Debe de elegir si el proveedor es GRAN COTRIBUYENTE !!!",3,"Mensaje de Sistema");
            idTipoContribuyente.grabFocus();
            return;
        }
        // The DUI must have 9 characters once the dash is removed, as in "01234567-8". It is
        // checked only while the field is editable and no foreign document is given.
        if(((dui.isEditable())&&dui.getText().replaceAll("-","").length()!=9)&&(docExtranjero.getText().length()==0))
        {
            Ap.GetMessage("El dui de el Cliente debe de ser valido. (01234567-8) agregue todos los ceros.",3,"Mensaje de Sistema");
            dui.grabFocus();
            return;
        }
        // The NIT must have 14 characters without dashes, under the same conditions as the DUI.
        if(((nit.isEditable())&&nit.getText().replaceAll("-","").length()!=14)&&(docExtranjero.getText().length()==0))
        {
            Ap.GetMessage("El NIT debe de ser valido.",3,"Mensaje de Sistema");
            nit.grabFocus();
            return;
        }
        // The registration number is required only while editable, which the contributor type and
        // country handlers decide.
        if ( ( (noRegistro.isEditable()) && (noRegistro.getText().length()==0) ) && docExtranjero.getText().length()==0  )
        {
            Ap.GetMessage("El Registro no puede ser vacio !!!",3,"Mensaje de Sistema");
            noRegistro.grabFocus();
            return;
        }
        if(nombrePais.getSelectedIndex()==0)
        {
            Ap.GetMessage("Debe de elegir el pais.",3,"Mensaje de Sistema");
            nombrePais.grabFocus();
            return;
        }
        // For any contributor type except "Na", an enabled giro button means a giro must have been
        // picked in the catalog. The hidden id is checked, while focus goes to the visible giro
        // text.
        if(!((beanTipoContribuyente)idTipoContribuyente.getSelectedItem()).getIdTipoContribuyente().equals("Na"))
        {
             System.out.println("es  "+((beanTipoContribuyente)idTipoContribuyente.getSelectedItem()).getIdTipoContribuyente()+"   "+giro.getText());
            if((this.btn_Giros.isEnabled())&&(idGiroEconomico.getText().length()==0))
            {
                Ap.GetMessage("El Giro no puede ser vacio !!!",3,"Mensaje de Sistema");
                giro.grabFocus();
                return;
            }
        }
        if(comboProveedorTipo.getSelectedIndex()==0)
        {
            Ap.GetMessage("Debe de elegir el tipo de proveedor",3,"Mensaje de Sistema");
            comboProveedorTipo.grabFocus();
            comboProveedorTipo.showPopup();
            return;
        }
        // Index 0 or no selection counts as no document type chosen.
        if(tipoDocExtranjero.isEnabled()&&tipoDocExtranjero.getSelectedIndex()<=0)
        {
            Ap.GetMessage("Debe de elegir el tipo de documento en caso de ser Extrangero",3,"Mensaje de Sistema");
            tipoDocExtranjero.grabFocus();
            tipoDocExtranjero.showPopup();
            return;
        }
        if((docExtranjero.getText().length()==0)&&docExtranjero.isEditable())
        {
            Ap.GetMessage("El documento no puede ser vacio !!!",3,"Mensaje de Sistema");
            docExtranjero.grabFocus();
            return;
        } 
        
        
        // The email is checked only when electronic invoicing applies and an address was typed.
        if (ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL() && !Campo10.getText().equals("")){
            if ( !GeneralTools.validarEmail( Campo10.getText().trim() ) ) {
                Ap.GetMessage("El formato del correo no es valido. Si esta seguro que es correcto Contacte con el Administrador", 3, "Mensaje de Sistema");
                Campo10.grabFocus();
                return;
            }
        }        

        // Department and district are checked last, then the insert runs; nothing happens further
        // if it returns false.
        if (validarSeleccionDepartamentoDistrito()) {
            if (Insertar()) {
                // Without a parent the dialog just closes. With one, the parent list is reloaded
                // first so it shows the new supplier.
                if (parent == null) {
                    this.dispose();

                    // When supplier catalogs are synchronized, the catalog transfer window opens
                    // before the success message.
                    beansSincronizacionCatalogos bean = Gt.obtenerCatalogosSincronizados(conn, FrameMain.IdSucursal);
                    if(bean.getProveedores().equals("Si")){
                        TrasladoCatalogos tc = new TrasladoCatalogos(conn);
                        tc.setVisible(true);
                        tc.toFront();
                    }
                    
                    Ap.GetMessage("Proveedor Agregado con éxito!", 3, "");
                } else {
                    parent.LoadTable();
                    this.dispose();
                    
                    beansSincronizacionCatalogos bean = Gt.obtenerCatalogosSincronizados(conn, FrameMain.IdSucursal);
                    if(bean.getProveedores().equals("Si")){
                        TrasladoCatalogos tc = new TrasladoCatalogos(conn);
                        tc.setVisible(true);
                        tc.toFront();
                    }
                    
                    Ap.GetMessage("Proveedor Agregado con éxito!", 3, "");
                }
           
            }
        }
       
        
        
    }
    /**
     * Cancel closes the dialog without saving anything.
     */
    private void jButton2_actionPerformed(ActionEvent e)
    {
        Ventana.setEnabled(true); this.dispose();
    }

    private void Campo8_actionPerformed(ActionEvent e)
    {
    }

    /**
     * Returns one more than the highest id_proveedor as text, e.g. 41 gives "42"; on an empty
     * table max is null and the result is "1". Errors are rethrown unchecked, and Insertar's catch
     * turns them into a rollback and a message.
     */
    private String LoadMaxId()
    {
        try{
            Statement stmt = conn.createStatement();
            String sql = "Select max(id_proveedor)  + 1 as max from far_proveedores";
            System.out.println(sql);
            String MaxId="";
            ResultSet rs = stmt.executeQuery(sql);
            while(rs.next())
            {
                MaxId=rs.getString("max");
            }
            if(MaxId==null)
            {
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
            throw new RuntimeException(e);
        }

    }

    private void jButton6_actionPerformed(ActionEvent e)
    {

    }

    /**
     * Either answer re-applies the homologated checkbox, which decides whether the DUI or the NIT
     * is editable.
     */
    private void perJuridica_actionPerformed(ActionEvent e)
    {
        if(personaJuridica.getSelectedItem().equals("Si"))
        {
            this.chkHomologado_actionPerformed(null);
        }
        else
        {
            chkHomologado_actionPerformed(null);
        }
    }

    /**
     * Locks or unlocks the registration number, the giro button and the NIT by contributor type.
     * The id is searched for inside the text "Na,Gb,Ex", so "Na", "Gb" and "Ex" lock registration
     * and giro, and only "Na" also locks the NIT. Any other id unlocks all three.
     */
    private void idTipoContribuyente_actionPerformed(ActionEvent e) {
         if(idTipoContribuyente.getSelectedIndex()>=0)
          {
            if("Na,Gb,Ex".indexOf(((beanTipoContribuyente)idTipoContribuyente.getSelectedItem()).getIdTipoContribuyente())>=0)
            {
                noRegistro.setEditable(false);
                this.btn_Giros.setEnabled(false);
                if(((beanTipoContribuyente)idTipoContribuyente.getSelectedItem()).getIdTipoContribuyente().equals("Na"))
                {
                    nit.setEditable(false);
                }
                else
                {
                    nit.setEditable(true);
                }
            }
            else
            {
                noRegistro.setEditable(true);
                this.btn_Giros.setEnabled(true);
                nit.setEditable(true);
            }
        }
    }
    /**
     * Lets the caller pre-fill the registration number.
     */
    public void setNoRegistro(String noReg){
        this.noRegistro.setText(noReg);
    }

    /**
     * A country name other than "EL SALVADOR" switches to foreign mode. The foreign document
     * fields are unlocked, and registration, giro, DUI, NIT, department and district are locked.
     * The department and district selections are set to an item with id "0".
     */
    private void nombrePais_actionPerformed(ActionEvent e)
    {
        if(!nombrePais.getSelectedItem().toString().equals("EL SALVADOR"))
        {
            tipoDocExtranjero.setEnabled(true);
            docExtranjero.setEditable(true);
            noRegistro.setEditable(false);
            this.btn_Giros.setEnabled(false);
            dui.setEditable(false);
            nit.setEditable(false);
            cbDepto.setEnabled(false);
            cbDistrito.setEnabled(false);
            cbDepto.setSelectedItem(new beansGenericoString("0", ""));
            cbDistrito.setSelectedItem(new beansGenericoString("0", ""));
        }
        else
        {
            tipoDocExtranjero.setEnabled(false);
            docExtranjero.setEditable(false);
            noRegistro.setEditable(true);
            this.btn_Giros.setEnabled(true);
            // Back in domestic mode, the homologated checkbox again decides between DUI and NIT;
            // the NIT's lock from the contributor type is not re-applied here.
            chkHomologado_actionPerformed(null);
            cbDepto.setEnabled(true);
            cbDistrito.setEnabled(true);
        }
    }

    /**
     * Selected means the DUI is editable and the NIT is locked and cleared; unselected means the
     * reverse, with the DUI text left as it is.
     */
    private void chkHomologado_actionPerformed(ActionEvent e)
    {
        if(chkHomologado.isSelected())
        {
            dui.setEditable(true);
            nit.setEditable(false);
            nit.setText(null);
        }
        else
        {
            dui.setEditable(false);
            nit.setEditable(true);
           
        }
    }

    /**
     * Opens the DTE contact dialog modally, passing this dialog, the connection and the columnsDTE
     * list that dataModelDTE reads.
     */
    private void btn_Agregar_Dte_actionPerformed(ActionEvent e)
    {
        IngresarInformacionDTE inDTE = new IngresarInformacionDTE(null,this,null,"",true,this.conn,this.columnsDTE,false,true);
        inDTE.setVisible(true);
    }

    private void btn_Eliminar_Dte_actionPerformed(ActionEvent e)
    {
        int fila = jTable2.getSelectedRow();
        // sin fila seleccionada no hay nada que eliminar
        if (fila < 0)
            return;
        // Removes the bean at the selected row; since the model reads the list directly, firing a
        // data change redraws the table.
        columnsDTE.remove(fila);
        ((DefaultTableModel) jTable2.getModel()).fireTableDataChanged();
    }

    /**
     * Attaches dataModelDTE to the DTE table and widens the name and job title columns.
     */
    public void loadDatosDTE()
    {
        jTable2.setModel(dataModelDTE);
        jTable2.getColumn(jTable2.getColumnName(0)).setPreferredWidth(300);
        jTable2.getColumn(jTable2.getColumnName(1)).setPreferredWidth(200);
        jTable2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        DefaultTableCellRenderer renderer =new DefaultTableCellRenderer();
        renderer.setHorizontalAlignment(SwingConstants.CENTER);
        renderer.setBackground(new java.awt.Color(224,223,227));
        renderer.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
        renderer.setBorder(jTable2.getBorder());
    }

    /**
     * Opens the giro catalog modally with the visible giro field and the hidden id field; the save
     * check reads the id.
     */
    private void jButton3_actionPerformed(ActionEvent e)
    {
        CatalogoGiros cg = new CatalogoGiros(null,"",conn,true,this.giro,this.idGiroEconomico);
        cg.setVisible(true);
    }

    /**
     * Pre-fills the form from the given supplier data and ticks the DTE checkbox. The activity
     * code goes into the hidden giro id, so a non-empty code satisfies the giro check.
     */
    public void setDatosProveedor(String nrc, String nitProveedor, String nombreProveedor, String direccion, String codigoActividad, String nombreActividad, String idDepartamento, String idCiudad, String telefono, String correo)
    {
        this.Campo2.setText(nombreProveedor);
        this.Campo3.setText(direccion);
        this.Campo7.setText(telefono);
        this.noRegistro.setText(nrc);
        this.idGiroEconomico.setText(codigoActividad);
        this.giro.setText(nombreActividad);
        this.nit.setText(nitProveedor);
        this.jCheckBox1.setSelected(true);
        this.Campo10.setText(correo);
    }

    /**
     * Reloads the districts for the chosen department; the item count guard skips events fired
     * while the combo is empty.
     */
    private void cbDepto_actionPerformed(ActionEvent e)
    {
        if(cbDepto.getItemCount()>0)
        Gt.loadMunicipio(conn, cbDistrito, cbDepto,"-- Distrito --");
    }

    /**
     * Warns and returns false when country id "2" lacks a department or district. Insertar reads
     * both ids under the same condition, so this must run before it.
     */
    private boolean validarSeleccionDepartamentoDistrito() {
        // 1. Solo se valida si el país seleccionado tiene ID "2"
        if ("2".equals(idPais.elementAt(nombrePais.getSelectedIndex()))) {
            
            beansGenericoString deptoSeleccionado = (beansGenericoString) cbDepto.getSelectedItem();
            beansGenericoString distritoSeleccionado = (beansGenericoString) cbDistrito.getSelectedItem();

            // 2. Validación de Departamento (Nulo, vacío o valor "0")
            if (deptoSeleccionado == null || deptoSeleccionado.getId().isEmpty() || "0".equals(deptoSeleccionado.getId())) {
                Ap.getMensajeAdvertencia("Debe seleccionar un Departamento.");
                return false;
            }

            // 3. Validación de Distrito (Nulo o vacío)
            if (distritoSeleccionado == null || distritoSeleccionado.getId().isEmpty()) {
                Ap.getMensajeAdvertencia("Debe seleccionar un Distrito.");
                return false;
            }
        }
        
        // Si el país no tiene ID "2" o pasó todas las validaciones
        return true;
    }
}
