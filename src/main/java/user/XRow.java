/*
 * Holds one table row as an object array indexed by column, and stores the caller's array itself.
 */
package user;

public class XRow {
	Object[] values;
	
	public XRow(Object rowValues[]) {
		values=rowValues;
	}
	
	public Object get(int col) {
		return values[col];
	}
	
	public void set(int col, Object val) {
		values[col]=val;
	}
}
