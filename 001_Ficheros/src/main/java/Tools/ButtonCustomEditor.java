/*
 * Abstract table cell editor whose cell values are JButton objects themselves. Editing a cell
 * returns that cell's button with this editor's text and icon, and clicking the button calls the
 * actionPerformed that subclasses supply. The editor records the table, row and column being
 * edited so the click handler knows which cell was pressed. The static renderer draws the same
 * buttons and copies text and icon from the table's ButtonCustomEditor for that cell.
 */
package Tools;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public abstract class ButtonCustomEditor extends DefaultCellEditor implements TableCellEditor, ActionListener{
	 
	private static final long serialVersionUID = 1L;
		protected int row;
		protected int column;
		protected JTable table;
		protected JButton button;
		protected JPanel panel=new JPanel(new GridBagLayout());
		private Icon iconoBoton;
		private String texto;
		
		public ButtonCustomEditor( String texto,Icon iconoBoton){
			// DefaultCellEditor requires a component, but the overridden
			// getTableCellEditorComponent returns the cell's own button instead.
			super( new JCheckBox() );
			// Each instance keeps its own text and icon; the renderer reads them from the column's
			// editor.
			this.texto=texto;
			this.iconoBoton=iconoBoton;
		 }
		 
		 public Component getTableCellEditorComponent(
                 JTable table,
                 Object value,
                 boolean isSelected,
                 int row,
                 int column){
			 this.row=row;
			 this.column=column;
			 this.table=table;
			 button=(JButton) value;
			 button.setPreferredSize(new Dimension(20 ,25));
			 button.setFont(new Font("Tahoma", Font.PLAIN, 13));
			 button.setIcon(iconoBoton);
			 button.setText(texto);
			 // A button that already has any listener is left as it is, so editing the same cell
			 // again does not add this editor twice.
			 if (button.getActionListeners().length == 0) { //causes the editor button to call the editor when clicked
				 button.addActionListener(this);
			 }

			 return button;
		 }



		 public static TableCellRenderer getRenderer(){
		     return new TableCellRenderer(){
		         public Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected,boolean hasFocus, int row, int column){
		        	JButton button = (JButton) value;
		        	button.setPreferredSize(new Dimension(20 ,100));
        			TableCellEditor editor = table.getCellEditor(row, column);
        			// With any other kind of editor, the button keeps whatever icon and text it
        			// already had.
        			if (editor instanceof ButtonCustomEditor) {
        				button.setIcon(((ButtonCustomEditor) editor).iconoBoton);
        				button.setText(((ButtonCustomEditor) editor).texto);
        			}
        			button.setMargin(new Insets(1, 2, 1, 2));
        			button.setFont(new Font("Tahoma", Font.PLAIN, 13));

		            return button;
		         }
		     };
		 }
		
	}
