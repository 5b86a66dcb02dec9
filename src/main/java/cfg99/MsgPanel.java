/*
 * Owns the serial link. It creates the communicator and the static command objects cmd and cfgcmd
 * that the other panels use, and shows received messages in a table above a status line. start
 * opens the log file and the port named by the "port" setting, then launches two threads. One
 * polls for received messages, parses them into text and appends them through addMsg. The other
 * refreshes the port label and the colour indicator every 100 ms. stop sets fCancel, waits for
 * both threads to end, and closes the port and the log; selectPort runs stop, stores the new port,
 * and runs start again.
 */
package cfg99;

import cmd99.S99CfgCmd;
import cmd99.S99Cmd;

import com.Communicator;
import com.S99Communicator;

import io.LogFile;
import io.Msg;
import io.Port;
import io.Settings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import parser.S99Event;

import user.MsgBox;
import user.TableColumnsWidthCtrl;

/**
 * Панель отображения сообщений
 */

public class MsgPanel extends JPanel {

    JTable tab;          // табличная область
    MsgTableModel tm;    // модель данных о сообщениях
    JLabel info;         // надпись для информации
    JButton info_st;     // чуть-чуть для статусной индикации
    JPanel infoPanel;    // панель информации
    JScrollPane tabPane; // панель таблицы
    LogFile log;         // файл журнала
    Communicator communicator;
    /**
     * Replaced each time a MsgPanel is constructed; static users such as busy() need a panel to
     * have been built first.
     */
    public static S99Cmd cmd = null;
    public static S99CfgCmd cfgcmd = null;

    /**
     * True, after telling the user, while a background operation holds the lock on cmd; a single
     * command from a panel or menu checks it before its exchange.
     */
    static boolean busy() {
        if (cmd.getLock()) {
            MsgBox.showError("Необходимо дождаться завершения операции...");
            return true;
        }
        return false;
    }
    stsThread st;
    rcvrThread rt;
    /**
     * Makes stop do nothing unless start has run.
     */
    boolean fStarted;
    /**
     * Volatile so that both worker threads see the stop request made on another thread.
     */
    volatile boolean fCancel;
    Settings settings;

    // Конструктор
    public MsgPanel(Settings settings) {
        super();
        this.settings = settings;

        // Each object wraps the one created before it, so this order is required.
        communicator = new S99Communicator();
        cmd = new S99Cmd(communicator);
        cfgcmd = new S99CfgCmd(cmd);

        // Строим область информации
        infoPanel = new JPanel();
        infoPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        info_st = new JButton();
        info = new JLabel();
        infoPanel.add(info_st);
        infoPanel.add(info);
        info_st.setSelected(true);
        // A 10x10 button serves as the colour indicator that showSt paints.
        info_st.setPreferredSize(new Dimension(10, 10));

        // Строим таблицу
        tm = new MsgTableModel();
        tab = new JTable(tm);
        tabPane = new JScrollPane(
                tab,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED
        );

        setLayout(new BorderLayout());
        add(tabPane, BorderLayout.CENTER);
        add(infoPanel, BorderLayout.SOUTH);

        TableColumnsWidthCtrl.restoreWidths(tab, settings, "msgtab.w");
        tab.getColumnModel().addColumnModelListener(new TableColumnsWidthCtrl(tab, settings, "msgtab.w"));

        fStarted = false;
        // The port is opened and the threads run as soon as the panel is built.
        start();
    }

    public void start() {
        fCancel = false;

        // Открываем файл журнала
        log = new LogFile("cfg99.log");

        // Открываем порт
        String port = settings.getSetting("port", "COM1");
        // A port that fails to open is reported, but the communicator and the threads are still
        // started.
        if (!communicator.setPort(port)) {
            MsgBox.showError("Не могу открыть порт " + port);
        }
        communicator.start();

        // Запускаем потоки
        rt = new rcvrThread(this);
        st = new stsThread(this);
        rt.start();
        st.start();

        fStarted = true;
    }

    public void stop() {
        if (!fStarted) {
            return;
        }

        fCancel = true;
        // Each worker checks fCancel once per pass and then sleeps 100 ms, so this 1 ms polling
        // wait can last about that long, plus any exchange in progress.
        while (rt.getState() != Thread.State.TERMINATED) {
            Port.delay(1);
        }
        while (st.getState() != Thread.State.TERMINATED) {
            Port.delay(1);
        }

        // Закрываем порт
        communicator.stop();

        // Сброс буфера в файл
        log.close();

        fStarted = false;
    }

    // Статусная индикация
    static class stsThread extends Thread {
        final MsgPanel owner;

        stsThread(MsgPanel owner) {
            this.owner = owner;
        }

        /**
         * The colour starts grey, becomes green when isConnected(0) is true, and red when
         * isStarted() is true. Because the red test comes last, red wins when both are true.
         */
        public void run() {
            while (!owner.fCancel) {
                String port = owner.settings.getSetting("port", "COM1");
                owner.showInfo("Порт " + port);
                Color col = Color.GRAY;
                if (owner.communicator.isConnected(0)) { 
                	col = Color.GREEN;
                }
                if (owner.communicator.isStarted()) {
                	col = Color.RED;
                }
                owner.showSt(col);
                Port.delay(100);
            }
        }
    }

    // Обработчик сообщений
    static class rcvrThread extends Thread {
        final MsgPanel owner;

        rcvrThread(MsgPanel owner) {
            this.owner = owner;
        }

        /**
         * The parser needs the main window's configuration, so the loop waits until cfg99_2.p and
         * its cfg exist. After that, each 100 ms pass takes at most one received message and
         * passes its parsed date, time and text to addMsg.
         */
        public void run() {
            while (cfg99_2.p == null && !owner.fCancel) {
                Port.delay(1);
            }
            while (cfg99_2.p.cfg == null && !owner.fCancel) {
                Port.delay(1);
            }
            while (owner.communicator == null && !owner.fCancel) {
                Port.delay(1);
            }
            while (!owner.fCancel) {
            	if (owner.communicator.isRcvd()) {
            		Msg msg = owner.communicator.getMsg();
                    S99Event event = new S99Event(cfg99_2.p.cfg);
                    event.parseMsg(msg);
                    String text = (
                            event.getDate() + " "
                                    + event.getTime() + " "
                                    + event.getText()
                    );
                    owner.addMsg(text);
              	}
                Port.delay(100);
            }
        }
    }

    // Добавляет строку
    public synchronized void addMsg(String msg) {
        // The row gets the local date and time from LogFile, in addition to the event's own date
        // and time, which are already inside msg.
        final MsgTableRow row = new MsgTableRow(
                LogFile.getDate(),
                LogFile.getTime(),
                msg
        );
        // After adding a row, the view scrolls to the bottom so the newest message is visible; the
        // receiver thread calls this, so the table and scroll bar are changed on the event thread.
        // The message is also written to the log file.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                tm.addRow(row);
                JScrollBar sb = tabPane.getVerticalScrollBar();
                int max = sb.getMaximum();
                sb.setValue(max);
            }
        });
        log.print(msg);
    }

    // Выводит информацию
    public synchronized void showInfo(String msg) {
        info.setText(msg);
    }

    // Отображение статуса
    public synchronized void showSt(Color c) {
        info_st.setBackground(c);
    }

    public void selectPort() {
        Port port = new Port();
        String px = settings.getSetting("port", "COM1");
        ArrayList ports = port.getPorts();
        if (ports.size() == 0) {
            MsgBox.showInfo("Нет доступных портов...");
            return;
        }
        String pxs[] = new String[ports.size()];
        for (int i = 0; i < ports.size(); i++) {
            pxs[i] = (String) ports.get(i);
        }
        String name = MsgBox.showOption("Выберите порт:", pxs, px);
        // A null or empty choice, such as a cancelled dialog, leaves the current port running.
        // Otherwise stop runs before the setting is saved, and start then reads the new value.
        if (name != null && name.length() > 0) {
            stop();
            System.out.println("port = " + name);
            settings.setSetting("port", name);
            start();
        }
    }

}
