/*
 * Lets the user pick a warehouse and, when the cost-centre setting is on, a cost centre, then
 * keeps the chosen ids for the caller to read once the dialog has closed. The constructor builds
 * the widgets first. It then fills the warehouse combo either for one branch or for all branches,
 * depending on a permission check. It also fills the cost-centre combo with an empty warehouse
 * filter. Choosing a warehouse reloads the cost centres for that warehouse's id. Continuar checks
 * both combos before it stores the ids and disposes the dialog, while Cancelar stores null in both
 * and disposes it.
 */
package AlbeNia;

import Beans.beansGenericoString;
import Beans.beansSucursales;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.Combos;
import Tools.ConstantesSistema;
import Tools.GeneralTools;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;

public class CentroCostoElegir extends JDialog
{
    /**
     * Kept after the constructor because idBodegaActionPerformed reloads the cost centres through
     * it each time the warehouse changes.
     */
    private Connection conn;
    private String idUsuario;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    /**
     * Results read by the caller: null until Continuar succeeds, and set back to null by Cancelar.
     */
    private String idBodegaSeleccionada;
    private String idCentroCostoSeleccionado;
    
    /**
     * Resources resolve relative to this class's package, AlbeNia.
     */
    Icon ok = new ImageIcon(getClass().getResource("Imagenes/check2.png"));
    Icon cancelar = new ImageIcon(getClass().getResource("Imagenes/delete2.png"));
    
    /** Creates new form CentroCostoElegir */
    public CentroCostoElegir(Frame parent, boolean modal, Connection conn, String IdSucursal, String idUsuario)
    {
        super(parent, modal);
        this.conn = conn;
        // Must run before the combos are loaded, because initComponents is what creates idBodega
        // and idCentroCosto; loading them first would hit null fields.
        initComponents();

        //Cargamos las bodegas de inventario
        if (!FrameMain.s.ValidarOpcion("409",FrameMain.idUsuario, conn, false, false))
        {
            // When the check fails, only the warehouses of the given branch are listed. Continuar
            // rejects index 0, so whichever loader runs must put its caption first.
            Gt.loadBodegasPorSucursal(conn, IdSucursal, idBodega, " - Seleccione -", true);
        }else{
            // When the check passes, warehouses of every branch are listed instead.
            Gt.loadBodegasTodas(conn, idBodega, "- Seleccione -", false);
        }
        
        // The enabled state of this combo is the switch used later. Continuar only requires a cost
        // centre when the combo is enabled, and it returns a null id when the combo is disabled.
        idCentroCosto.setEnabled(ConstantesSistema.getUTILIZAR_CENTROS_COSTOS());
        if(ConstantesSistema.getUTILIZAR_CENTROS_COSTOS())
             Combos.getCentrosCostos(conn, "", idCentroCosto, "-Seleccione-");
        
        // Runs after initComponents has called pack, so the dialog already has its final size when
        // it is centred.
        Gt.centerFrame(this);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {                            
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        idBodega = new JComboBox<>();
        idCentroCosto = new JComboBox<>();
        jLabel2 = new JLabel();
        jButton1 = new JButton();
        jButton2 = new JButton();
        
        // The window's close box does nothing; in this class only the two buttons call dispose, so
        // the dialog always ends through Continuar or Cancelar.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setTitle("Sucursales / Bodega / Centro Costo");
        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        
        jLabel1.setText("Sucursal/Bodega:");
        
        idBodega.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                idBodegaActionPerformed(evt);
            }
        });
        
        jLabel2.setText("Centro Costo:");
        
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(idCentroCosto, 0, 458, Short.MAX_VALUE)
                    .addComponent(idBodega, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(idBodega, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(idCentroCosto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        
        jButton1.setIcon(ok);
        jButton1.setText("   Continuar");
        jButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        
        jButton2.setIcon(cancelar);
        jButton2.setText("   Cancelar");
        jButton2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 1, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 311, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jButton2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jButton1, GroupLayout.DEFAULT_SIZE, 47, Short.MAX_VALUE)
                    .addComponent(jButton2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Sizes the dialog to its preferred layout before the constructor centres it.
        pack();
    }

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt)
    {
        // Index 0 is the caption row, so it counts as no warehouse chosen; the dialog stays open.
        if (idBodega.getSelectedIndex()==0) {
            Ap.getMensajeError("Debe de elegiar la Sucursal/Bodega.");
            return;
        }
        if( idCentroCosto.isEnabled() )
        {
            // The check is < 1 rather than == 0, so it catches both the caption at index 0 and -1,
            // which is what an empty combo with nothing selected reports.
            if( idCentroCosto.getSelectedIndex() < 1 )
            {
                Ap.GetMessage("Debe de elegir un centro de costo.",1,"");
                return;
            }
        }
        // Every item in the warehouse combo must be a beansSucursales, or this cast throws
        // ClassCastException.
        setIdBodegaSeleccionada(((beansSucursales)idBodega.getSelectedItem()).getId());
        // With cost centres disabled, the stored id is null even if the combo happens to show a
        // value.
        setIdCentroCostoSeleccionado(idCentroCosto.isEnabled() ? ((beansGenericoString)idCentroCosto.getSelectedItem()).getId() : null);
        // For a modal dialog this returns control to the code that called setVisible, which then
        // reads the getters.
        this.dispose();
    }

    private void idBodegaActionPerformed(ActionEvent evt) {
        // Reloads the cost centres, filtered by the id of the warehouse just chosen.
        if(ConstantesSistema.getUTILIZAR_CENTROS_COSTOS())
            Combos.getCentrosCostos(conn, ((beansSucursales)idBodega.getSelectedItem()).getId(), idCentroCosto, "-Seleccione-");
        // Two items means the caption plus exactly one cost centre, so that single option is
        // picked for the user. For example, [-Seleccione-, X] ends with X selected.
        if(idCentroCosto.getItemCount() == 2)
            idCentroCosto.setSelectedIndex(1);
    }

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt)
    {
        // Both ids become null, which the caller can test for to tell that nothing was chosen.
        setIdBodegaSeleccionada(null);
        setIdCentroCostoSeleccionado(null);
        this.dispose();
    }
    
    public String getIdBodegaSeleccionada() {
        return idBodegaSeleccionada;
    }

    public void setIdBodegaSeleccionada(String idBodegaSeleccionada) {
        this.idBodegaSeleccionada = idBodegaSeleccionada;
    }

    public String getIdCentroCostoSeleccionado() {
        return idCentroCostoSeleccionado;
    }

    public void setIdCentroCostoSeleccionado(String idCentroCostoSeleccionado) {
        this.idCentroCostoSeleccionado = idCentroCostoSeleccionado;
    }

    /**
     * Reads the warehouse combo's current item rather than a stored field, so Cancelar does not
     * reset it and it still answers after dispose.
     */
    public String getNombreBodegaSeleccionada(){
        return ((beansSucursales)idBodega.getSelectedItem()).getNombre();
    }

    // Variables declaration - do not modify
    private JComboBox idBodega;
    /**
     * Its isEnabled() value, set in the constructor, decides whether a cost centre is required and
     * returned.
     */
    private JComboBox idCentroCosto;
    private JButton jButton1;
    private JButton jButton2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    // End of variables declaration
}
