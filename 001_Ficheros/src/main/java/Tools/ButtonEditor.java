/*
 * Abstract table cell editor and renderer for cells whose values are JButton objects, always
 * showing one fixed view icon. Editing returns the cell's own button and records its table, row
 * and column for the subclass's actionPerformed, which runs when that button is clicked.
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
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public abstract class ButtonEditor extends DefaultCellEditor implements TableCellEditor,ActionListener {
	
	private static final long serialVersionUID = 1L;
		protected int row;
		protected int column;
		protected JTable table;
		protected JButton button;
		protected JPanel panel=new JPanel(new GridBagLayout());
		/**
		 * The leading slash resolves the path from the classpath root, not from this class's
		 * package.
		 */
		private Icon icono=new ImageIcon(getClass().getResource("/Farmacias/Imagenes/view16x16.png"));
		
		public ButtonEditor(){
			super( new JCheckBox() );
		 }
		 
		 public Component getTableCellEditorComponent(
                 JTable table,
                 Object value,
                 boolean isSelected,
                 int row,
                 int column)
		 {
			 this.row=row;
			 this.column=column;
			 this.table=table;
			 button=(JButton) value;
			 button.setPreferredSize(new Dimension(20 ,25));
			 button.setFont(new Font("Tahoma", Font.PLAIN, 13));
			 button.setIcon(icono);

			 // The listener is added only when the button has no listeners at all, so editing a
			 // cell again does not register this editor a second time.
			 if (button.getActionListeners().length == 0) { //causes the editor button to call the editor when clicked
			  button.addActionListener(this);
			 }

			 return button;
		 }



		 public static TableCellRenderer getRenderer(){
			 return new TableCellRenderer(){
				 public Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected,boolean hasFocus, int row, int column)
			 {
				 // A new ImageIcon is built from the same resource on every call, that is, each
				 // time a cell is drawn.
				 Icon icono=new ImageIcon(getClass().getResource("/Farmacias/Imagenes/view16x16.png"));
				 JButton button = (JButton) value;
			 	 button.setPreferredSize(new Dimension(20 ,100));
			 	 button.setIcon(icono);
        		 button.setMargin(new Insets(1, 2, 1, 2));
        		 button.setFont(new Font("Tahoma", Font.PLAIN, 13));
			 	 return button;
			 }
			};
		 }
		 
		}
