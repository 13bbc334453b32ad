/*
 * Backs a JList of check boxes where row 0 acts as a select-all toggle for the rows after it.
 * setModel copies the beans into a DefaultListModel and installs a shared check-box renderer and a
 * click handler. The handler flips the clicked bean's seleccion flag and keeps row 0 in step.
 * getAllSelectedValues later reads those flags back. The beans hold the state, so the renderer,
 * the handler and the caller's list all see the same flags.
 */
package EllaVex;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

public class beanListSelection {

    private String id;
    private String nombre;
    /**
     * Must be non-null for rows placed in a list, since the click handler unboxes it when
     * toggling.
     */
    private Boolean seleccion;

    public beanListSelection() {
    }

    public beanListSelection(String id, String nombre, Boolean seleccion) {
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
     * Matches by id only; the argument is cast, so it must be a beanListSelection with a non-null
     * id.
     */
    @Override
    public boolean equals(Object b) {
        if (b != null && ((beanListSelection) b).getId().equals(getId())) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return nombre;
    }

    public static void setModel(JList<beanListSelection> lista, ArrayList<beanListSelection> list) {
        DefaultListModel<beanListSelection> listModel1 = new DefaultListModel<>();
        for (beanListSelection bean : list) {
            listModel1.addElement(bean);
        }
        lista.setModel(listModel1);
        // The renderer gets the same bean list, so its setSelected(int, boolean) writes through to
        // the rows shown.
        lista.setCellRenderer(new ListSeleccionReportesRenderer(list));
        lista.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Drops the listener at index 2 when three or more exist, so calling setModel again on the
        // same JList replaces that handler instead of stacking another beside it.
        if (lista.getMouseListeners().length >= 3) {
            lista.removeMouseListener(lista.getMouseListeners()[2]);
        }
        lista.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                JList list = (JList) event.getSource();

                int index = list.locationToIndex(event.getPoint());
                if (index < 0) {
                    return;
                }
                beanListSelection item = (beanListSelection) list.getModel().getElementAt(index);
                item.setSeleccion(!item.getSeleccion());
                // Clicking a row other than 0 leaves row 0 checked only when every later row is
                // checked. With rows [all, A, B] and A checked, checking B sets row 0 true.
                // Unchecking A instead stops the scan at A with row 0 false.
                if (index != 0) {
                    for (int i = 1; i < list.getModel().getSize(); i++) {
                        if (!((beanListSelection) list.getModel().getElementAt(i)).getSeleccion()) {
                            ((beanListSelection) list.getModel().getElementAt(0)).setSeleccion(false);
                            break;
                        } else {
                            ((beanListSelection) list.getModel().getElementAt(0)).setSeleccion(true);
                        }
                    }

                } else {
                    for (int i = 0; i < list.getModel().getSize(); i++) {
                        ((beanListSelection) list.getModel().getElementAt(i)).setSeleccion(item.getSeleccion());
                    }
                }
                // Changing a bean's flag fires no model event, so the list is repainted by hand.
                list.repaint();
            }
        });
    }

    /**
     * Returns the checked beans in model order, never including row 0: at index 0 the outer test
     * passes only when that row is unchecked, and then the inner test fails. The model must be a
     * DefaultListModel, as setModel installs.
     */
    public static ArrayList<beanListSelection> getAllSelectedValues(JList<beanListSelection> jList) {
        ArrayList<beanListSelection> selectedValues = new ArrayList<>();
        DefaultListModel listModel = (DefaultListModel) jList.getModel();
        for (int i = 0; i < listModel.getSize(); i++) {
            if (i != 0 || !((beanListSelection) listModel.getElementAt(i)).getSeleccion()) {
                if (((beanListSelection) listModel.getElementAt(i)).getSeleccion()) {
                    selectedValues.add((beanListSelection) listModel.getElementAt(i));
                }
            }
        }
        return selectedValues;
    }

    static class ListSeleccionReportesRenderer extends JCheckBox implements ListCellRenderer {

        private ArrayList<beanListSelection> lista;

        public ListSeleccionReportesRenderer(ArrayList<beanListSelection> lista) {
            this.lista = lista;
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // One JCheckBox is reused for every cell and reconfigured on each call; for a negative
            // index it is returned as last configured.
            if (index >= 0) {

                setEnabled(list.isEnabled());
                setSelected(((beanListSelection) value).getSeleccion());
                setFont(list.getFont());
                setBackground(list.getBackground());
                setForeground(list.getForeground());
                setText(value.toString());
                setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, Color.LIGHT_GRAY));
                setBorderPainted(true);

            }
            return this;
        }

        public void setSelected(int i, boolean b) {
            lista.get(i).setSeleccion(b);
        }
    }
}
