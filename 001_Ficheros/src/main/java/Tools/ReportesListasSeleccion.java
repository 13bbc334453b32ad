package Tools;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

public class ReportesListasSeleccion {

    /**
     * Shared message helper; every caught exception, including failures while closing, is passed
     * to GetMessage with the same 1 and "" arguments.
     */
    private ApplicationMessages Ap = new ApplicationMessages();

    /**
     * Lists active branches except id 0 and any row that has id_sucursal_bodega set, sorted by
     * name. setLista runs only after the whole result set is read, so a failed query leaves the
     * JList untouched.
     */
    public void getSucursales(Connection conn, JList<gridListaSeleccion> JList) {
        ArrayList<gridListaSeleccion> listaDatos = new ArrayList<>();
        String sql = "select id_sucursal, nombre_sucursal from far_sucursales where id_sucursal <> 0 and activo = 'A' and id_sucursal_bodega is null order by nombre_sucursal";
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // Row 0 is the "all" row; the mouse handler and both selected-value readers depend on it
        // being first.
        listaDatos.add(new gridListaSeleccion("0", "Todas", true));
        try {
            stmt = conn.prepareStatement(sql);
            rs = stmt.executeQuery();
            while (rs.next()) {
                listaDatos.add(new gridListaSeleccion(rs.getString("id_sucursal"), rs.getString("nombre_sucursal"), true));
            }
            setLista(JList, listaDatos);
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
     * Lists active branches except ids 0 and 500. When idSucursal is given, it keeps only rows
     * whose id_sucursal_bodega equals it plus that branch's own row.
     */
    public void getSucursalBodegas(Connection conn, JList<gridListaSeleccion> JList, String idSucursal) {
        System.out.println("sucursal que llego a lista " + idSucursal);
        ArrayList<gridListaSeleccion> listaDatos = new ArrayList<>();
        String sql = "select id_sucursal, nombre_sucursal from far_sucursales where id_sucursal not in( 0,500) and activo = 'A' ";
        // Null, "" and "0" all mean no filter. The test runs on the untrimmed value, while the
        // bound value is trimmed.
        boolean filtrarSucursal = idSucursal != null && !idSucursal.equals("0") && !idSucursal.equals("");
        if (filtrarSucursal) {
            sql += "  and (id_sucursal_bodega= ? ";
            sql += "  or id_sucursal= ? ) ";
        }
        sql+= "order by nombre_sucursal";
        PreparedStatement stmt = null;
        ResultSet rs = null;
        listaDatos.add(new gridListaSeleccion("0", "Todas", true));
        try {
            stmt = conn.prepareStatement(sql);
            if (filtrarSucursal) {
                // The same id fills both placeholders of the OR clause, in the order they were
                // appended.
                stmt.setString(1, idSucursal.trim());
                stmt.setString(2, idSucursal.trim());
            }
            rs = stmt.executeQuery();
            while (rs.next()) {
                listaDatos.add(new gridListaSeleccion(rs.getString("id_sucursal"), rs.getString("nombre_sucursal"), true));
            }
            setLista(JList, listaDatos);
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

    public void getCentrosCosto(Connection conn, JList<gridListaSeleccion> JList) {
        ArrayList<gridListaSeleccion> listaDatos = new ArrayList<>();
        String sql = "select id_centro_costo, nombre_centro_costo from aco_centros_costo where activo = 'A' order by nombre_centro_costo";
        PreparedStatement stmt = null;
        ResultSet rs = null;
        listaDatos.add(new gridListaSeleccion("0", "Todos", true));
        try {
            stmt = conn.prepareStatement(sql);
            rs = stmt.executeQuery();
            while (rs.next()) {
                listaDatos.add(new gridListaSeleccion(rs.getString("id_centro_costo"), rs.getString("nombre_centro_costo"), true));
            }
            setLista(JList, listaDatos);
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
     * Shortcut for the payment forms whose "venta" column is 'Si'.
     */
    public void getFormasPagoVenta(Connection conn, JList<gridListaSeleccion> JList) {
        getFormasPago(conn, "venta", JList);
    }

    /**
     * Lists active payment forms whose column named by campo holds 'Si'. A column name cannot be
     * bound as a parameter, so it is concatenated into the SQL after nombreColumna checks it.
     */
    public void getFormasPago(Connection conn, String campo, JList<gridListaSeleccion> JList) {
        ArrayList<gridListaSeleccion> listaDatos = new ArrayList<>();
        String sql;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        listaDatos.add(new gridListaSeleccion("0", "Todos", true));
        try {
            // An invalid campo makes nombreColumna throw inside the try. The exception is reported
            // and the list is left unchanged, the same as for a database error.
            sql = "select id_forma_pago, nombre_forma_pago from far_formas_pago where activo = 'A' and   " + nombreColumna(campo) + " = 'Si' order by nombre_forma_pago";
            stmt = conn.prepareStatement(sql);
            rs = stmt.executeQuery();
            while (rs.next()) {
                listaDatos.add(new gridListaSeleccion(rs.getString("id_forma_pago"), rs.getString("nombre_forma_pago"), true));
            }
            setLista(JList, listaDatos);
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
     * Lists active brands. The upper-case labels still match the lower-case select list because
     * JDBC column-label lookup is case-insensitive.
     */
    public void getMarcas(Connection conn, JList<gridListaSeleccion> JList) {
        ArrayList<gridListaSeleccion> listaDatos = new ArrayList<>();
        String sql = "select id_marca, nombre_marca from far_marcas where ACTIVO='A' order by nombre_marca";
        PreparedStatement stmt = null;
        ResultSet rs = null;
        listaDatos.add(new gridListaSeleccion("0", "Todos", true));
        try {
            stmt = conn.prepareStatement(sql);
            rs = stmt.executeQuery();
            while (rs.next()) {
                listaDatos.add(new gridListaSeleccion(rs.getString("ID_MARCA"), rs.getString("NOMBRE_MARCA"), true));
            }
            setLista(JList, listaDatos);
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
     * Delegates with empty group and expense arguments, so only the optional name filter applies.
     */
    public void getFamilias(Connection conn, JList<gridListaSeleccion> JList, String filtro) {
        getFamilias(conn, JList, filtro, "", "");
    }

    /**
     * Lists active families that have a group. Each non-empty argument adds one clause, and the
     * binding below must follow the same clause order. filtro, idGrupo and esGasto must be
     * non-null, because length() is called on them before the try and a NullPointerException would
     * reach the caller.
     */
    public void getFamilias(Connection conn, JList<gridListaSeleccion> JList, String filtro, String idGrupo, String esGasto) {
        ArrayList<gridListaSeleccion> listaDatos = new ArrayList<>();
        // A comma-separated id string becomes one placeholder per element, so the ids are bound as
        // values rather than spliced into the SQL.
        String[] grupos = idGrupo.length() > 0 ? idGrupo.split(",") : new String[0];
        String sql = "select id_producto_familia, nombre_producto_familia from far_productos_familias where id_grupo is not null and activo = 'A' " +
                (filtro.length() > 0 ? "and nombre_producto_familia like ? " : "") +
                (grupos.length > 0 ? "and id_grupo in (" + marcadores(grupos.length) + ") " : "") +
                (esGasto.length() > 0 ? "and es_gasto = ? " : "") +
                "order by nombre_producto_familia";
        PreparedStatement stmt = null;
        ResultSet rs = null;
        listaDatos.clear();
        listaDatos.add(new gridListaSeleccion("0", "Todas", true));
        try {
            stmt = conn.prepareStatement(sql);
            // Running parameter index. For example, filtro "ab", idGrupo "2, 5" and esGasto "S"
            // give "like ? and id_grupo in (?,?) and es_gasto = ?", bound as 1="%ab%", 2="2",
            // 3="5", 4="S".
            int parametro = 1;
            if (filtro.length() > 0) {
                // Wrapping the value in % turns the LIKE into a contains-match anywhere in the
                // name.
                stmt.setString(parametro++, "%" + filtro + "%");
            }
            for (String grupo : grupos) {
                // Trimming lets ids written with spaces after the commas, such as "2, 5", match.
                stmt.setString(parametro++, grupo.trim());
            }
            if (esGasto.length() > 0) {
                stmt.setString(parametro++, esGasto);
            }
            rs = stmt.executeQuery();

            while (rs.next()) {
                listaDatos.add(new gridListaSeleccion(rs.getString(1), rs.getString(2), true));
            }
            setLista(JList, listaDatos);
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
     * Same pattern as getFamilias on the same table, but it requires a category and filters by
     * id_producto_categoria. nombreGrupo matches against nombre_producto_familia, and none of the
     * three strings may be null.
     */
    public void getGruposProducto(Connection conn, JList<gridListaSeleccion> JList, String nombreGrupo, String idCategoria, String esGasto) {
        ArrayList<gridListaSeleccion> listaDatos = new ArrayList<>();
        String[] categorias = idCategoria.length() > 0 ? idCategoria.split(",") : new String[0];
        String sql = "select id_producto_familia, nombre_producto_familia from far_productos_familias where activo = 'A' and id_producto_categoria is not null " +
                        (nombreGrupo.length() > 0 ? "and nombre_producto_familia like ? " : "") +
                        (categorias.length > 0 ? "and id_producto_categoria in (" + marcadores(categorias.length) + ") " : "") +
                        (esGasto.length() > 0 ? "and es_gasto = ? " : "") +
                        "order by nombre_producto_familia";
        PreparedStatement stmt = null;
        ResultSet rs = null;
        listaDatos.add(new gridListaSeleccion("0", "Todas", true));
        try {
            stmt = conn.prepareStatement(sql);
            int parametro = 1;
            if (nombreGrupo.length() > 0) {
                stmt.setString(parametro++, "%" + nombreGrupo + "%");
            }
            for (String categoria : categorias) {
                stmt.setString(parametro++, categoria.trim());
            }
            if (esGasto.length() > 0) {
                stmt.setString(parametro++, esGasto);
            }
            rs = stmt.executeQuery();

            while (rs.next()) {
                listaDatos.add(new gridListaSeleccion(rs.getString(1), rs.getString(2), true));
            }
            setLista(JList, listaDatos);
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
     * Lists active supplier types, optionally narrowed by a contains-match on the name. filtro
     * must be non-null.
     */
    public void getTiposProveedores(Connection conn, JList<gridListaSeleccion> JList, String filtro) {
        ArrayList<gridListaSeleccion> listaDatos = new ArrayList<>();
        String sql = "select id_tipo_proveedor, nombre_tipo_proveedor from far_proveedores_tipos where activo = 'A' " +
                        (filtro.length() > 0 ? "and nombre_tipo_proveedor like ? " : "") +
                        "order by nombre_tipo_proveedor";
        PreparedStatement stmt = null;
        ResultSet rs = null;
        listaDatos.add(new gridListaSeleccion("0", "Todas", true));
        // The 20-pixel row height is set before the query, so it applies even when loading fails.
        JList.setFixedCellHeight(20);
        try {
            stmt = conn.prepareStatement(sql);
            if (filtro.length() > 0) {
                stmt.setString(1, "%" + filtro + "%");
            }
            rs = stmt.executeQuery();

            while (rs.next()) {
                listaDatos.add(new gridListaSeleccion(rs.getString(1), rs.getString(2), true));
            }
            setLista(JList, listaDatos);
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
     * Lists operation types, narrowed to rows whose mostrar_reportes equals tipoDocumento when
     * that value is non-empty.
     */
    public void getTiposDocumentos(Connection conn, JList<gridListaSeleccion> JList, String tipoDocumento) {
        ArrayList<gridListaSeleccion> listaDatos = new ArrayList<>();
        // "1=1" gives the optional clause a WHERE to follow with a plain "and".
        String sql = "select id_tipo_operacion, nombre_tipo_operacion from far_tipo_operaciones where 1=1 " +
                        (tipoDocumento.length() > 0 ? "and mostrar_reportes = ? " : "") +
                        "order by nombre_tipo_operacion";
        PreparedStatement stmt = null;
        ResultSet rs = null;
        listaDatos.add(new gridListaSeleccion("0", "Todas", true));
        JList.setFixedCellHeight(20);
        try {
            stmt = conn.prepareStatement(sql);
            if (tipoDocumento.length() > 0) {
                stmt.setString(1, tipoDocumento);
            }
            rs = stmt.executeQuery();

            while (rs.next()) {
                listaDatos.add(new gridListaSeleccion(rs.getString(1), rs.getString(2), true));
            }
            setLista(JList, listaDatos);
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
     * Builds the placeholder list for an IN clause; 3 gives "?,?,?". Callers only use it when the
     * count is above zero, because 0 would yield an empty "in ()".
     */
    private static String marcadores(int cantidad) {
        return String.join(",", Collections.nCopies(cantidad, "?"));
    }

    /**
     * Accepts only identifier-shaped names, a letter or underscore followed by letters, digits or
     * underscores. "venta" passes; anything with spaces, quotes or semicolons throws
     * IllegalArgumentException.
     */
    private static String nombreColumna(String campo) {
        if (campo == null || !campo.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            throw new IllegalArgumentException("Campo no valido: " + campo);
        }
        return campo;
    }

    /**
     * Returns the ticked ids joined by commas, or "" when row 0 is ticked, meaning all rows are
     * selected. Because nothing ticked also yields "", callers cannot tell "all" from "none" by
     * the result alone. For rows 0, 3 and 7 with only 3 and 7 ticked, the result is "3,7".
     */
    public String getSelectedValues(JList<gridListaSeleccion> JList) {
        String seletedValues = "";
        // The cast requires a DefaultListModel, which is what setLista installs; any other model
        // throws ClassCastException.
        DefaultListModel listModel = (DefaultListModel) JList.getModel();
        for (int i = 0; i < listModel.getSize(); i++) {
        //revisar si viene con todos seleccionados
            if (i == 0 && ((gridListaSeleccion) listModel.getElementAt(i)).getSeleccion()) {
                return "";
            }
            if (((gridListaSeleccion) listModel.getElementAt(i)).getSeleccion()) {
                seletedValues += ((gridListaSeleccion) listModel.getElementAt(i)).getId() + ",";
            }
        }
        // Strips the trailing comma left by the loop; an empty string passes through unchanged.
        return
                seletedValues.length() > 0 ? seletedValues.substring(0, seletedValues.length() - 1) : seletedValues;
    }

    /**
     * Like getSelectedValues, but a ticked row 0 is skipped instead of ending the scan. With
     * everything ticked it lists every real id, such as "3,7", rather than returning "".
     */
    public String getAllSelectedValues(JList<gridListaSeleccion> JList) {
        String seletedValues = "";
        DefaultListModel listModel = (DefaultListModel) JList.getModel();
        for (int i = 0; i < listModel.getSize(); i++) {
            if (i == 0 && ((gridListaSeleccion) listModel.getElementAt(i)).getSeleccion()) {
                continue;
            }
            if (((gridListaSeleccion) listModel.getElementAt(i)).getSeleccion()) {
                seletedValues += ((gridListaSeleccion) listModel.getElementAt(i)).getId() + ",";
            }
        }
        return
                seletedValues.length() > 0 ? seletedValues.substring(0, seletedValues.length() - 1) : seletedValues;
    }

    /**
     * Shows the items in a new model. The ticks live in each item's seleccion flag, not in the
     * JList selection, which is limited to one row and plays no part in which ids are read back.
     */
    public void setLista(JList<gridListaSeleccion> lista, ArrayList<gridListaSeleccion> list) {
        DefaultListModel<gridListaSeleccion> listModel = new DefaultListModel<>();
        for (gridListaSeleccion bean : list) {
            listModel.addElement(bean);
        }
        lista.setModel(listModel);
        // The renderer receives the same ArrayList whose items the model holds.
        lista.setCellRenderer(new ListSeleccionReportesRenderer(list));
        lista.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Removes the third registered mouse listener, when there is one, before adding the toggle
        // handler. On reloads this keeps the count from growing by one, as long as the handler
        // from the previous call is the one at that position.
        if( lista.getMouseListeners().length >= 3 )
            lista.removeMouseListener( lista.getMouseListeners()[2] );
        lista.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent event) {
                JList list = (JList) event.getSource();
                // locationToIndex maps the click to the nearest row, so a click below the last
                // item acts on the last item.
                int index = list.locationToIndex(event.getPoint());
                gridListaSeleccion item = (gridListaSeleccion) list.getModel().getElementAt(index);
                // Toggle selected state
                item.setSeleccion(!item.getSeleccion());
                // After a real row is flipped, row 0 ends up ticked only if every row from 1 on is
                // ticked. The loop unticks row 0 and stops at the first unticked row. For example,
                // with all ticked, clicking row 1 unticks it and then row 0; clicking row 1 again
                // re-ticks both.
                if (index != 0) {
                    for (int i = 1; i < list.getModel().getSize(); i++) {
                        if (((gridListaSeleccion) list.getModel().getElementAt(i)).getSeleccion() != true) {
                            ((gridListaSeleccion) list.getModel().getElementAt(0)).setSeleccion(false);
                            break;
                        } else {
                            ((gridListaSeleccion) list.getModel().getElementAt(0)).setSeleccion(true);
                        }
                    }
                } else {
                    // Clicking row 0 copies its new state to every row, ticking or unticking the
                    // whole list at once.
                    for (int i = 0; i < list.getModel().getSize(); i++) {
                        ((gridListaSeleccion) list.getModel().getElementAt(i)).setSeleccion(item.getSeleccion());
                    }
                }
                // Flags changed on model items do not fire model events, so the list is repainted
                // to show them.
                list.repaint();
            }
        });
    }

    /**
     * One list entry holding an id, a display name and a tick flag. As a non-static inner class,
     * each instance is tied to a ReportesListasSeleccion, which is how the loaders create them.
     */
    public class gridListaSeleccion {

        private String id;
        private String nombre;
        private Boolean seleccion;

        public gridListaSeleccion() {
        }

        public gridListaSeleccion(String id, String nombre, Boolean seleccion) {
            setId(id);
            setNombre(nombre);
            setSeleccion(seleccion);
        }

        public String getNombre() {
            return nombre;
        }

        public void setNombre(String nombre) {
            this.nombre = nombre;
        }

        public Boolean getSeleccion() {
            return seleccion;
        }

        public void setSeleccion(Boolean seleccion) {
            this.seleccion = seleccion;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Two items are equal when their ids match; names and tick states are ignored.
         */
        public boolean equals(Object b) {
            if (b == null || !(((gridListaSeleccion) b).getId().equals(this.getId()))) {
                return false;
            }
            return true;
        }

        /**
         * The display text is the name alone.
         */
        public String toString() {
            return nombre;
        }
    };
}
