/*
 * Backs a three-column message table whose rows are MsgTableRow objects. Rows are only ever
 * appended, and each append tells listeners about just that one new row, so attached views redraw
 * only it.
 */
package cfg99;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Модель таблицы сообщений: дата, время, сообщение
 */

public class MsgTableModel extends AbstractTableModel {

    static final String[] columns = {"Дата", "Время", "Сообщение"};
    ArrayList rows = new ArrayList();

    public int getColumnCount() {
        return columns.length;
    }

    public String getColumnName(int col) {
        return columns[col];
    }

    public int getRowCount() {
        return rows.size();
    }

    public Object getValueAt(int row, int col) {
        // The row object supplies the cell itself; the cast holds because rows are only added
        // through addRow.
        return ((MsgTableRow) rows.get(row)).get(col);
    }

    public void addRow(MsgTableRow row) {
        rows.add(row);
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }
}
