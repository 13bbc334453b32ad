package Tools;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JList;

public class MyComboBoxModel extends AbstractListModel implements ComboBoxModel {

        /**
         * Compared by reference in setSelectedItem; passing this object or null clears every pick.
         */
        public static Object NONE = "none";
        List values = new ArrayList();
        List selected = new ArrayList();
 
        public MyComboBoxModel(Object... values) {
            for (Object object : values) {
                this.values.add(object);
            }
        }
        
        @Override
        public int getSize() {
            return values.size();
        }
 
        @Override
        public Object getElementAt(int index) {
            return values.get(index);
        }
 
        // ComboBoxModel methods
        @Override
        public void setSelectedItem(Object anItem) {
            if (anItem == null || anItem == NONE) {
                if (selected.isEmpty()) {
                    return;
                }
                selected.clear();
            } else {
                // Toggle: picking the same item again removes it, so picking A, B, then A leaves
                // only B.
                boolean removed = 
                selected.remove(anItem);
                if (!removed) {
                    selected.add(anItem);
                }
            }
           // Indexes -1, -1 tell listeners the selection changed rather than the items.
           fireContentsChanged(this, -1, -1);
           
        }
        
        public Component getListCellRendererComponent(
		JList list,
		Object value,
		int index,
		boolean isSelected,
		boolean cellHasFocus)
        {
		JLabel label = new JLabel();
		label.setOpaque(true);
		label.setText(value.toString());
                if (isSelected){
                    // Only selected rows are coloured: row 0 red, row 1 green, any later row blue.
                    if (index == 0)
                        label.setBackground(Color.red);
                    else    if (index == 1)
                        label.setBackground(Color.GREEN);
                    else
                        label.setBackground(Color.BLUE );
                }
		
		return (label);
        }
 
        @Override
        public Object getSelectedItem() {
            String val = "";
            int size = selected.size();
            for (int i =0;i<size;i++) {
                val = val + selected.get(i).toString()+ ",";
            }
            return val.length() == 0 ? "Todos" : val;
           
        }
        
        
    }
