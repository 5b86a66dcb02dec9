/*
 * Keeps a JTable's column widths in Settings under keys made of key plus the column index, e.g.
 * key cols and column 2 give cols2. As a column model listener it saves every width whenever a
 * margin changes or a column moves, and the static restoreWidths applies the stored widths. The
 * caller must register the listener on the table's column model.
 */
package user;

import io.Settings;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

public class TableColumnsWidthCtrl implements TableColumnModelListener {
    JTable tab;
    Settings settings;
    String key;

    public TableColumnsWidthCtrl(JTable table, Settings s, String key_) {
        tab = table;
        settings = s;
        key = key_;
    }

    public void columnAdded(TableColumnModelEvent e) {
    };

    public void columnRemoved(TableColumnModelEvent e) {
    };

    public void columnMarginChanged(ChangeEvent e) {
        saveWidths();
    };

    public void columnSelectionChanged(ListSelectionEvent e) {
    };

    public void columnMoved(TableColumnModelEvent e) {
        saveWidths();
    }

    public static synchronized void restoreWidths(JTable tab, Settings s, String key_) {
        int count = tab.getColumnModel().getColumnCount();
        for (int i = 0; i < count; i++) {
            // A missing key reads as 0 and leaves that column's width unchanged; a stored value
            // that is not a number throws NumberFormatException.
            int width = Integer.parseInt(s.getSetting(key_ + i, "0"));
            if (width != 0)
                tab.getColumnModel().getColumn(i).setPreferredWidth(width);
        }
    }

    // called when column changed
    private synchronized void saveWidths() {
        int count = tab.getColumnModel().getColumnCount();
        // Widths are stored by current position, so after a column moves each width is saved under
        // its new index.
        for (int i = 0; i < count; i++) {
            int width = tab.getColumnModel().getColumn(i).getWidth();
            settings.setSetting(key + i, Integer.toString(width));
        }
    }
}
