/*
 * Shows and edits a manually entered tracking number (guía) for one row of far_cotizacion,
 * identified by idPedidoWeb, over the web database connection. The constructor stores the parent
 * administrator, the connection and the id, builds the widgets, then reads any stored tracking
 * JSON into the text field. Pressing the save button rejects an empty field; otherwise it writes a
 * new tracking JSON document to the same row and flags it as manual. On a successful update the
 * window closes and the parent reloads its table. SQL and JSON errors are shown through
 * ApplicationMessages instead of being thrown.
 */
package BelleRia;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

import org.json.JSONArray;
import org.json.JSONObject;

public class belleRiaGuiaManual extends JFrame {

    private String idPedidoWeb;
    private Connection connServerWeb;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    /**
     * Window whose LoadTable is called after a successful save so its list reflects the new
     * tracking value.
     */
    private belleRiaAdministrador parent;
    private JButton btnGuardar;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JTextField noGuia;

    /**
     * Fields are assigned first because getNoGuia reads connServerWeb and idPedidoWeb.
     */
    public belleRiaGuiaManual(belleRiaAdministrador parent, Connection connServerWeb, String idPedidoWeb) {
        this.connServerWeb = connServerWeb;
        this.idPedidoWeb = idPedidoWeb;
        this.parent = parent;
        Gt.centerFrame(this);
        this.setIconImage(GeneralTools.iconoWifin);
        initComponents();
        // Must come after initComponents: getNoGuia writes into noGuia, which is null until
        // initComponents creates it.
        getNoGuia();
    }

    private void getNoGuia() {
        // The not-null filter means a quotation with no tracking data returns no rows and the
        // field stays empty.
        String sql = "select tracking_info from far_cotizacion where id_cotizacion = ? and tracking_info is not null";
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = connServerWeb.prepareStatement(sql);
            stmt.setString(1, idPedidoWeb);
            rs = stmt.executeQuery();
            while (rs.next()) {
                // tracking_info must be a JSON object with a "guias" array; text that is not valid
                // JSON, or lacks "guias", throws and is reported by the catch, leaving the field
                // unchanged.
                JSONObject obj = new JSONObject(rs.getString(1));
                JSONArray arr = obj.getJSONArray("guias");
                // Each entry overwrites the field, so the last one wins: for guias
                // [{"guia":"A1"},{"guia":"B2"}] the field shows B2. An entry without "guia"
                // throws.
                for (int i = 0; i < arr.length(); i++) {
                    noGuia.setText(arr.getJSONObject(i).getString("guia").toString());
                }
            }
        } catch (Exception e) {
            Ap.GetMessage(e.getMessage(), 1, "");
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
        }
    }

    /**
     * Replaces tracking_info as a whole with a one-entry document and sets es_guia_manual to true,
     * so any earlier guias for the quotation are overwritten.
     */
    private void guardarGuia() {
        String sql = "UPDATE far_cotizacion set tracking_info = ?, es_guia_manual = true where id_cotizacion = ?";
        PreparedStatement stmt = null;
        try {
            stmt = connServerWeb.prepareStatement(sql);
            // JSONObject.quote adds the surrounding quotes and escapes the typed text, so input
            // containing " or \ still gives valid JSON. For id 123 and input AB"9 the stored value
            // is {"recolecta":"","guias":[{"orden":"123","codigo":null,"guia":"AB\"9"}]}.
            // getNoGuia reads this same shape back.
            stmt.setString(1, "{\"recolecta\":\"\",\"guias\":[{\"orden\":\"" + idPedidoWeb + "\",\"codigo\":null,\"guia\":" + JSONObject.quote(noGuia.getText()) + "}]}");
            stmt.setString(2, idPedidoWeb);
            stmt.executeUpdate();
            // Reached only if executeUpdate did not throw; on failure the window stays open with
            // the typed text kept.
            this.dispose();
            parent.LoadTable();
        } catch (Exception e) {
            Ap.GetMessage(e.getMessage(), 1, "");
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
        }
    }

    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        noGuia = new JTextField();
        btnGuardar = new JButton();

        // Closing the window without pressing Guardar writes nothing.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        jPanel1.setBorder(BorderFactory.createEtchedBorder());

        jLabel1.setText("No. de Guia:");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addGap(4, 4, 4)
                .addComponent(noGuia, GroupLayout.DEFAULT_SIZE, 273, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel1)
                .addComponent(noGuia, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        btnGuardar.setText("Guardar");
        btnGuardar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnGuardarActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(btnGuardar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnGuardar, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }

    private void btnGuardarActionPerformed(ActionEvent evt) {
        // Only a zero-length string is rejected; input made only of spaces passes and is saved.
        if (noGuia.getText().length() == 0) {
            Ap.getMensajeError("El no. de guia no puede ser vacio.");
            return;
        }
        guardarGuia();
    }
}
