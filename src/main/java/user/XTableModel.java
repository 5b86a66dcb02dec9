/*
 * Backs a JTable whose columns are declared through addColumn and whose rows are XRow objects.
 * Each row has its own read-only flag, which addRow resets to unset, so setRO must come after the
 * addRow for that row. A cell can be edited only when its column is editable and its row is not
 * read-only.
 */
package user;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class XTableModel extends AbstractTableModel {
	// Flags are stored as "1" (set) or "0" (not set).
	ArrayList colNames=new ArrayList();
	ArrayList colClasses=new ArrayList();
	ArrayList colEditable=new ArrayList();
	ArrayList rowList=new ArrayList();
	ArrayList rowReadOnly=new ArrayList();
	
	public void addColumn(
			String title, Class cls, boolean isEditable) {
		colNames.add(title);
		colClasses.add(cls);
		colEditable.add(isEditable? "1":"0");
	}
	
	public void addRow(XRow r) {
		rowList.add(r);
		rowReadOnly.add("0");
		// n is the index of the row just added, so the third row gives 2.
		int n=getRowCount()-1;
		fireTableRowsInserted(n,n);
	}

	public int getColumnCount() {
		return colNames.size();
	}
	
	public String getColumnName(int col) {
		return (String)colNames.get(col);
	}
	
	public Class getColumnClass(int col) {
		return (Class)colClasses.get(col);
	}
	
	public int getRowCount() {
		return rowList.size();
	}
	
	public Object getValueAt(int row,int col) {
		XRow r=(XRow)rowList.get(row);
		return r.get(col);
	}
	
	public void setValueAt(
			Object val, int row, int col) {
		XRow r=(XRow)rowList.get(row);
		r.set(col,val);
		fireTableCellUpdated(row,col);
	}
	
	public boolean isCellEditable(int row,int col) {
		String b=(String)colEditable.get(col);
		String ro=(String)rowReadOnly.get(row);
		// Both flags must agree: the value column on a row marked "1" gives false.
		return b.equals("1") & !ro.equals("1");
	}

	public void setRO(int row, boolean b) {
		rowReadOnly.set(row,b? "1":"0");
	}
	
	public void removeAllRows() {
		rowList.clear();
		rowReadOnly.clear();
		// Clears the rows and their flags together so the two lists stay the same length.
		fireTableStructureChanged();
	}
}
