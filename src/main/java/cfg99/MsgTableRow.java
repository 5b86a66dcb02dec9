/*
 * Holds one row of the message table: date, time and text as cells 0, 1 and 2, each read or
 * replaced by column index.
 */
package cfg99;

import java.util.ArrayList;

/**
 * Строка таблицы
 */

public class MsgTableRow {

    ArrayList cells = new ArrayList();

    public MsgTableRow(String date, String time, String text) {
        cells.add(date);
        cells.add(time);
        cells.add(text);
    }

    public Object get(int col) {
        return cells.get(col);
    }

    public void set(int col, Object val) {
        cells.set(col, val);
    }

}
