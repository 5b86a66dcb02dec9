/*
 * Shows a two-column property table in which each row's value is edited with its own Swing
 * component. addAttr fills three parallel lists, indexed by row, with the title, kind letter and
 * component. setValues supplies the starting texts and must come before render. render then builds
 * the model, marks label rows read-only and puts one shared editor on the value column. That
 * editor finds the row's kind and component, loads the cell text into it, and reads the text back
 * out when editing stops.
 */
package user;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class XPanel extends JPanel {
	ArrayList headers=new ArrayList();
	ArrayList editors=new ArrayList();
	ArrayList components=new ArrayList();
	/**
	 * One text per row, and render makes exactly values.length rows, so each index needs an
	 * attribute added before render runs.
	 */
	String[] values;
	public XTableModel tm;
   public JTable tab;
   JScrollPane scrollPane;

	// Editor kind is chosen by its first letter: t - text field, l - label (read-only row),
	// c - combo box, b - check box.
	public void addAttr(String h, String e, Object o) {
		headers.add(h);
		editors.add(e);
		components.add(o);
	}
	
	public void setValues(String r[]) {
		values=r;
	}
	
	public void render() {
		tm=new XTableModel();
		tm.addColumn("Параметр",String.class,false);
		tm.addColumn("Значение",String.class,true);
		
		// A values array longer than the list of attributes makes headers.get throw
		// IndexOutOfBoundsException, and any extra attributes get no row.
		for (int i=0; i<values.length; i++) {
			XRow xrow=new XRow(new Object[]{
				headers.get(i),values[i]});
			tm.addRow(xrow);
			tm.setRO(i,
				((String)editors.get(i)).startsWith("l"));
		}

      tab=new JTable(tm);
      TableColumn col=tab.getColumnModel().getColumn(1);
      // One editor instance serves every row of the value column and works per row, so each stored
      // component must be of the type its kind letter names or the cast fails.
      col.setCellEditor(
      	new XCellEditor(this));
      scrollPane=new JScrollPane(tab);
      
      setLayout(new BorderLayout());
      add(scrollPane,BorderLayout.CENTER);
	}
	
	static class XCellEditor extends AbstractCellEditor
			implements TableCellEditor {
		String value;
		/**
		 * Set when editing starts, so that getCellEditorValue later reads from the same row's
		 * component.
		 */
		int row;
		final XPanel owner;
		
		public XCellEditor(XPanel p) {
			this.owner=p;		
		}
		
		public Object getCellEditorValue() {
			String t=(String)owner.editors.get(row);
			if (t.startsWith("t")) {
				JTextField tf=
					(JTextField)owner.components.get(row);
				value=tf.getText();
			}
			if (t.startsWith("l")) {
				JLabel lbl=
					(JLabel)owner.components.get(row);
				value=lbl.getText();
			}
			if (t.startsWith("c")) {
				JComboBox cb=
					(JComboBox)owner.components.get(row);
				value=(String)cb.getSelectedItem();
			}
			if (t.startsWith("b")) {
				JCheckBox cb=
					(JCheckBox)owner.components.get(row);
				// The check box state is kept in the table as the text "да" or "нет", the same
				// text getTableCellEditorComponent compares against.
				value=cb.isSelected()? "да":"нет";
			}
			return value;
		}
		
		public Component getTableCellEditorComponent(
			JTable table, Object value, 
			boolean isSelected, int row, int column) {
			this.row=row;
			String t=(String)owner.editors.get(row);
			this.value=(String)value;
			if (t.startsWith("t")) {
				JTextField tf=
					(JTextField)owner.components.get(row);
				tf.setText(this.value);
				return tf;
			}
			if (t.startsWith("l")) {
				JLabel lbl=
					(JLabel)owner.components.get(row);
				lbl.setText(this.value);
				return lbl;
			}
			if (t.startsWith("c")) {
				JComboBox cb=
					(JComboBox)owner.components.get(row);
				setCb(cb,this.value);
				return cb;
			}
			if (t.startsWith("b")) {
				JCheckBox cb=
					(JCheckBox)owner.components.get(row);
				cb.setSelected(this.value.equals("да"));
				return cb;
			}
			// Kind letters other than t, l, c and b get no editor component.
			return null;
		}
		// Selects the last item equal to the given text, or the first item if none matches.
		private void setCb(JComboBox cb, String now) {
			// For items A, B, A and text "A", ix ends at 2; for text "Z", it stays 0.
			int ix=0;
			for (int i=0; i<cb.getItemCount(); i++)
				if (now.equals(cb.getItemAt(i)))
					ix=i;
			cb.setSelectedIndex(ix);
		}

	}
}
