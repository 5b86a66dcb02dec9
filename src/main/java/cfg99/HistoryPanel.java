/*
 * Shows the event log, which is kept in the static list history, as a four-column table of number,
 * date, time and event text. Because the list is static, it outlives any single panel. The Read
 * button starts a background thread that refills the list one record at a time from the device
 * while holding cmd's lock. Read and Clear both finish by asking the main window to show the
 * history view again through actionHistory. Each time the panel is built, fillH rebuilds every
 * stored record as a raw message and runs it through the event parser to get its text.
 */
package cfg99;

import cmd99.HistoryE;

import io.Msg;
import io.Settings;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import parser.S99Event;

import user.MsgBox;
import user.ProgressWindow;
import user.TableColumnsWidthCtrl;
import user.XRow;
import user.XTableModel;

/**
 * Панель журнала событий
 */

public class HistoryPanel extends JPanel {

    Settings settings;
    XTableModel tm;
    /**
     * Raw list of HistoryE records, shared by every HistoryPanel and by hrThread; it is created by
     * the first constructor call and kept afterwards.
     */
    static ArrayList history = null;

    /**
     * Конструктор
     */
    public HistoryPanel(Settings settings) {
        super();
        this.settings = settings;
        if (history == null) {
            history = new ArrayList();
        }

        // Таблица
        tm = new XTableModel();
        tm.addColumn("Номер", Integer.class, false);
        tm.addColumn("Дата", String.class, false);
        tm.addColumn("Время", String.class, false);
        tm.addColumn("Текст.описание", String.class, false);

        JTable tab = new JTable(tm);
        JScrollPane sp = new JScrollPane(tab);

        setLayout(new BorderLayout());
        add(new JLabel("Список событий"), BorderLayout.NORTH);
        add(sp, BorderLayout.CENTER);
        // The table is filled from whatever history holds at construction time and is not updated
        // later by this instance.
        fillH();

        JPanel cp = new JPanel();
        JButton rdButton = new JButton("Прочитать");
        rdButton.setIcon(cfg99_2.jar.getImageIcon("images/rd1.gif"));
        rdButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                actionLoad();
            }
        });
        JButton clrButton = new JButton("Очистить");
        clrButton.setIcon(cfg99_2.jar.getImageIcon("images/delete.gif"));
        clrButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                actionClear();
            }
        });
        cp.setLayout(new FlowLayout(FlowLayout.RIGHT));
        cp.add(rdButton);
        cp.add(clrButton);
        add(cp, BorderLayout.SOUTH);

        TableColumnsWidthCtrl.restoreWidths(tab, settings, "history.w");
        tab.getColumnModel().addColumnModelListener(new TableColumnsWidthCtrl(tab, settings, "history.w"));
    }

    /**
     * Each record is packed into a 10-byte message so that the same S99Event.parseMsg used for
     * received messages can produce its text. The layout is the fixed byte 0xcc, then date and
     * time as high-byte-first 16-bit values, then the event cut to one byte, then sensor and group
     * as 16-bit values. For example, a date of 0x1234 gives buf[1]=0x12 and buf[2]=0x34. One Msg
     * and one parser are reused for all records.
     */
    private void fillH() {
        S99Event ev = new S99Event(cfg99_2.p.cfg);
        Msg m = new Msg();
        int i;
        for (i = 0; i < history.size(); i++) {
            HistoryE he = (HistoryE) history.get(i);
            m.len = 0x0a;
            m.buf[0] = (byte) 0xcc;
            m.buf[1] = (byte) ((he.date >> 8) & 0xff);
            m.buf[2] = (byte) (he.date & 0xff);
            m.buf[3] = (byte) ((he.time >> 8) & 0xff);
            m.buf[4] = (byte) (he.time & 0xff);
            m.buf[5] = (byte) he.event;
            m.buf[6] = (byte) ((he.sensor >> 8) & 0xff);
            m.buf[7] = (byte) (he.sensor & 0xff);
            m.buf[8] = (byte) ((he.group >> 8) & 0xff);
            m.buf[9] = (byte) (he.group & 0xff);
            ev.parseMsg(m);
            String evs = ev.getText();
            // Row numbers are the 1-based positions in the list.
            Object vals[] = {
                    new Integer(i + 1),
                    S99Event.getDate(he.date),
                    S99Event.getTime(he.time),
                    evs
            };
            XRow r = new XRow(vals);
            tm.addRow(r);
        }
    }

    // Загрузка журнала событий
    private void actionLoad() {
        // The lock is tested and then taken here on the calling thread, before the reader thread
        // starts, so a second click is refused. The thread releases the lock when it finishes.
        if (MsgPanel.cmd.getLock()) {
            MsgBox.showError("Необходимо дождаться завершения операции...");
            return;
        }
        MsgPanel.cmd.setLock(true);
        hrThread t = new hrThread(this);
        t.start();
    }

    static class hrThread extends Thread {
        final HistoryPanel owner;

        hrThread(HistoryPanel owner) {
            this.owner = owner;
        }

        /**
         * Records are requested from index 1, and each reply carries the total record count in
         * he.size. With a size of 3, indices 1, 2 and 3 are read and then the loop stops. With a
         * size of 0 the record is not stored, and the loop stops after one query because 1 >= 0.
         * The list is cleared first, so records read before an error or a cancel are kept. On
         * every way out of the loop the lock is released and the view is rebuilt.
         */
        public void run() {
            ProgressWindow pb = new ProgressWindow("Чтение списка событий");
            history.clear();
            int i = 1;
            HistoryE he;
            do {
                he = new HistoryE();
                if (MsgPanel.cmd.iQry_History(i, he) == -1) {
                    MsgBox.showError("Ошибка обмена...");
                    break;
                }
                if (he.size > 0) {
                    pb.setProgress(i, he.size);
                    history.add(he);
                }
                if (i >= he.size) {
                    break;
                }
                i++;
                if (pb.isCanceled()) {
                    break;
                }
            } while (true);
            pb.setVisible(false);
            MsgPanel.cmd.setLock(false);
            cfg99_2.p.actionHistory();
        }
    }

    // Очистка журнала событий
    private void actionClear() {
        // Only the local list is emptied; no command is sent to the device.
        history.clear();
        cfg99_2.p.actionHistory();
    }

}
