package Tools;

import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Draws each row of a report's selection list (ReportesListasSeleccion) as a check box: the
 * item's name, ticked when its seleccion flag is on. The rows are the items of the list given.
 */
public class ListSeleccionReportesRenderer extends JCheckBox implements ListCellRenderer {

    private ArrayList<ReportesListasSeleccion.gridListaSeleccion> lista;

    public ListSeleccionReportesRenderer(ArrayList<ReportesListasSeleccion.gridListaSeleccion> lista) {
        this.lista = lista;
        setFont(new Font("Tahoma", Font.PLAIN, 13));
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        ReportesListasSeleccion.gridListaSeleccion item = index >= 0 && index < lista.size()
                ? lista.get(index) : (ReportesListasSeleccion.gridListaSeleccion) value;
        setText(item.getNombre());
        setSelected(Boolean.TRUE.equals(item.getSeleccion()));
        setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        setEnabled(list.isEnabled());
        return this;
    }
}
