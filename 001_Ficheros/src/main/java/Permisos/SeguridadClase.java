/*
 * Decides whether a user holds one or more options. An option counts as held when it is granted
 * directly through far_usuario_opciones or through a profile via the perfiles tables, and the
 * user's activo flag is 'A'. ValidarOpcion checks a known user, builds a message naming the
 * options and, when asked, opens ClaveSeguridad so someone else's credentials can authorize
 * instead. The ValidarOpcionUsuario overloads run the same check for a given user, with or without
 * matching the stored password. On SQLException each method prints the error and returns its flag
 * as it stood.
 */
package Permisos;

import Tools.ApplicationMessages;

import java.awt.Frame;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JTextField;

public class SeguridadClase
{
    private ApplicationMessages Ap = new ApplicationMessages();

    /**
     * Same check with the default prompt asking for the administrator's password.
     */
    public boolean ValidarOpcion(String IdOpcion, String idUsuario, Connection conn, boolean pedirContrasena, boolean showMessage)
    {
        return ValidarOpcion(IdOpcion, idUsuario, conn, pedirContrasena, showMessage, "Ingrese la contraseña del Administrador");
    }

    /**
     * IdOpcion is placed verbatim inside IN (...), so callers pass a comma-separated list such as
     * "12,15"; idUsuario is bound to both placeholders.
     */
    public boolean ValidarOpcion(String IdOpcion, String idUsuario, Connection conn, boolean pedirContrasena, boolean showMessage, String mensaje) {
        // The UNION merges direct and profile grants, and the outer select wraps them; any
        // returned row means access is granted.
        String sql = "SELECT ID_OPCION FROM (select b.id_opcion from far_usuario_opciones b, far_usuarios c where b.id_usuario = c.id_usuario and   b.id_usuario = ?" +
                     " and   b.id_opcion in (" + IdOpcion + ") and   c.activo = 'A' UNION " +
                     "SELECT DISTINCT b.`ID_OPCION` FROM `far_usuarios_perfiles_det` a, `far_usuarios_perfiles_opciones` b, far_usuarios c WHERE a.`ID_PERFIL_USUARIO` = b.`ID_PERFIL_USUARIO` and   a.ID_USUARIO = c.id_usuario AND   a.`ID_USUARIO` = ?" +
                     " AND   b.`ID_OPCION` IN (" + IdOpcion + ") and   c.activo = 'A' ) AS TABLA";
        // Looks up option names only to build the text shown in the password dialog.
        String sqlP = " select ID_OPCION, NOMBRE_OPCION from far_opciones where id_opcion in( " + IdOpcion + ")";
        boolean band = false;
        try (PreparedStatement ps = conn.prepareStatement(sql);
             Statement st2 = conn.createStatement())
        {
            ps.setString(1, idUsuario);
            ps.setString(2, idUsuario);
            ResultSet rs = ps.executeQuery();
            // The nested try/finally blocks close rs2 and then rs, and attach any close failure as
            // suppressed to an error already propagating.
            Throwable outerError = null;
            try
            {
                ResultSet rs2 = st2.executeQuery(sqlP);
                Throwable innerError = null;
                try {
                    // Rows are only counted as present; their values are never read.
                    while (rs.next()) {
                        band = true;
                    }
                    if (rs2 != null) {
                        // Each option found adds a line, e.g. "\n- Permiso 12: Ventas." after the
                        // prompt text.
                        while (rs2.next())
                            mensaje = mensaje + "\n- Permiso " + rs2.getString("ID_OPCION") + ": " + rs2.getString("NOMBRE_OPCION") + ".";
                    }
                    else {
                        mensaje = mensaje + "Permiso(s) no encontrado(s): " + IdOpcion;
                    }

                    // The dialog is modal, so setVisible blocks until it is disposed; afterwards
                    // only "Si" in the shared field grants access.
                    if ((pedirContrasena) && (!band)) {
                        JTextField permiso = new JTextField();
                        ClaveSeguridad cs = new ClaveSeguridad(new Frame(), "", true, permiso, IdOpcion, conn, mensaje);
                        cs.setVisible(true);
                        if (permiso.getText().equals("Si")) {
                            band = true;
                        }
                    }
                    // Shown only when access is still denied after the optional dialog.
                    if ((showMessage) && (!band)) {
                        this.Ap.GetMessage("Acceso Denegado.... Consulte al administrador del sistema", 1, "");
                    }
                }
                catch (Throwable thrown)
                {
                    innerError = thrown;
                    throw thrown;
                } finally {
                    if (rs2 != null) {
                        if (innerError != null) {
                            try {
                                rs2.close();
                            } catch (Throwable closeError) {
                                innerError.addSuppressed(closeError);
                            }
                        } else {
                            rs2.close();
                        }
                    }
                }
            }
            catch (Throwable thrown)
            {
                outerError = thrown;
                throw thrown;
            }
            finally
            {
                if (rs != null) {
                    if (outerError != null) {
                        try {
                            rs.close();
                        } catch (Throwable closeError) {
                            outerError.addSuppressed(closeError);
                        }
                    } else {
                        rs.close();
                    }
                }
            }
        } catch (SQLException e) {
            // Only SQLException is caught here; band keeps whatever value it reached, and other
            // exceptions propagate to the caller.
            System.out.println(e);
        }
        return band;
    }

    /**
     * Used by ClaveSeguridad to check typed credentials. The password is matched against the
     * stored contrasena value as passed, and the four placeholders are bound in the order user,
     * password, user, password.
     */
    public boolean ValidarOpcionUsuario(String IdUsuario, String Pass, String Opcion, Connection conn)
    {
        String sql = "select b.id_opcion from far_usuarios a, far_usuario_opciones b where a.id_usuario = b.id_usuario" +
            " and a.id_usuario = ?" +
            " and a.contrasena = ?" +
            " and b.id_opcion in (" + Opcion + ")" +
            " and a.activo = 'A' " +
            "UNION " +
            "SELECT DISTINCT b.`ID_OPCION` FROM `far_usuarios_perfiles_det` a, `far_usuarios_perfiles_opciones` b, far_usuarios c WHERE a.`ID_PERFIL_USUARIO` = b.`ID_PERFIL_USUARIO` and   a.id_usuario = c.id_usuario " +
            "AND   a.`ID_USUARIO` = ? " +
            "AND   b.`ID_OPCION` IN (" + Opcion + ") and   c.CONTRASENA = ? and   c.activo = 'A' ";

        boolean band = false;

        try (PreparedStatement stmt = conn.prepareStatement(sql))
        {
            stmt.setString(1, IdUsuario);
            stmt.setString(2, Pass);
            stmt.setString(3, IdUsuario);
            stmt.setString(4, Pass);
            ResultSet rs = stmt.executeQuery();

            while (rs.next())
            {
                band = true;
            }
            // On an exception before this line, closing the statement by try-with-resources also
            // closes its result set.
            rs.close();
        } catch (SQLException e) {
            System.out.println(e);
        }

        return band;
    }

    /**
     * Same grant check as ValidarOpcion without a password, message or dialog; returns false when
     * no row matches.
     */
    public boolean ValidarOpcionUsuario(String IdUsuario, String Opcion, Connection conn)
    {
        String sql = "select b.id_opcion from far_usuarios a, far_usuario_opciones b where a.id_usuario = b.id_usuario" +
            " and a.id_usuario = ?" +
            " and b.id_opcion in (" + Opcion + ")" +
            " and a.activo = 'A' " +
            "UNION "+
            "SELECT DISTINCT b.`ID_OPCION` FROM `far_usuarios_perfiles_det` a, `far_usuarios_perfiles_opciones` b, far_usuarios c WHERE a.`ID_PERFIL_USUARIO` = b.`ID_PERFIL_USUARIO` and   a.id_usuario = c.id_usuario "+
            "AND   a.`ID_USUARIO` = ? "+
            "AND   b.`ID_OPCION` IN (" + Opcion + ") and   c.activo = 'A' ";

        boolean band = false;

        try (PreparedStatement stmt = conn.prepareStatement(sql))
        {
            stmt.setString(1, IdUsuario);
            stmt.setString(2, IdUsuario);
            ResultSet rs = stmt.executeQuery();

            while (rs.next())
            {
                band = true;
            }
            rs.close();
        } catch (SQLException e) {
            System.out.println(e);
        }

        return band;
    }
}
