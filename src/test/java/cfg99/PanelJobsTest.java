package cfg99;

import static cfg99.TestSupport.find;
import static cfg99.TestSupport.press;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import app.config.S99Cnf;
import app.config.tUSER;
import cmd99.AlarmE;
import cmd99.HistoryE;
import parser.S99Event;

import io.Port;

import java.awt.Component;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The jobs of cfg99's window against the panel stand-in, through the program's own CfgPanel,
 * MsgPanel, panels and commands.
 */
class PanelJobsTest {

    /**
     * Static because the panel and window are built once for all tests and are stopped only after
     * the last one.
     */
    static TestSupport.StandIn panel;
    static TestSupport.Dialogs dialogs;
    static JFrame frame;
    static CfgPanel p;

    @BeforeAll
    static void start() throws Exception {
        panel = new TestSupport.StandIn();
        Files.writeString(Path.of("cfg99.properties"), "port=" + panel.port + "\n");
        // Removing the journal means the later journal check can only pass on lines written during
        // this run.
        Files.deleteIfExists(Path.of("cfg99.log"));
        dialogs = TestSupport.dialogs();
        // invokeAndWait builds the Swing objects on the event thread and returns only when they
        // exist, so p can be read just after it.
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame();
            cfg99_2.p = new CfgPanel(frame);
            frame.setContentPane(cfg99_2.p);
        });
        p = cfg99_2.p;
    }

    @AfterAll
    static void stop() {
        p.msgPanel.stop();
        panel.stop();
    }

    /** A single command pressed while a background operation holds the lock is refused. */
    static void refusedWhileBusy(Component c, String text) {
        // The count is taken first, so the assertions prove that exactly one new dialog appeared.
        int shown = dialogs.seen.size();
        // Holding the lock looks like a running background operation; the finally releases it even
        // if the click throws, so later presses are not refused.
        MsgPanel.cmd.setLock(true);
        try {
            find(c, AbstractButton.class, text).doClick();
        } finally {
            MsgPanel.cmd.setLock(false);
        }
        assertEquals(shown + 1, dialogs.seen.size());
        assertEquals("Необходимо дождаться завершения операции...", dialogs.last());
    }

    @Test
    void wholeConfigurationWrittenAndReadBack() {
        S99Cnf cfg = p.cfg;
        // The last item of each section is changed, so a round trip that lost trailing records
        // would fail.
        cfg.sch[7].dsc = "Склад №7";
        cfg.sch[7].tp = 2;
        cfg.sch[7].grp = 4;
        cfg.sen[98].dsc = "Кухня-щит";
        cfg.sen[98].tp = 11;
        cfg.sen[98].grp = 10;
        cfg.rly[8].delay = 42;
        cfg.rly[8].prp = 1;
        cfg.rly[8].grp[0] = 7;
        cfg.rly[8].grp[1] = 2;
        cfg.grp[9].dsc = "Офис Юг";
        cfg.usr[2].pin = tUSER.str2pin("135790");
        press(frame.getJMenuBar(), "Записать");
        press(frame.getJMenuBar(), "Новый");
        assertNotSame(cfg, p.cfg);
        press(frame.getJMenuBar(), "Прочитать");
        S99Cnf back = p.cfg;
        for (int i = 0; i < 8; i++) {
            assertEquals(cfg.sch[i].toString(), back.sch[i].toString());
        }
        for (int i = 0; i < 99; i++) {
            assertEquals(cfg.sen[i].toString(), back.sen[i].toString());
        }
        for (int i = 0; i < 9; i++) {
            assertEquals(cfg.rly[i].toString(), back.rly[i].toString());
        }
        for (int i = 0; i < 10; i++) {
            assertEquals(cfg.grp[i].toString(), back.grp[i].toString());
        }
        for (int i = 0; i < 3; i++) {
            // PINs are compared as text, not as byte arrays.
            assertEquals(tUSER.pin2str(cfg.usr[i].pin), tUSER.pin2str(back.usr[i].pin));
        }
        assertEquals("Склад №7", back.sch[7].dsc);
    }

    @Test
    void newConfigurationRefreshesTheTree() {
        p.cfg.grp[0].dsc = "старое";
        press(frame.getJMenuBar(), "Новый");
        // The new configuration object is handed to the navigation tree, and the object panel
        // falls back to the default panel.
        assertSame(p.cfg, p.navPanel.cfg);
        assertSame(p.defaultPanel, p.objectPanel);
    }

    @Test
    void stateQueriesOfEveryObject() {
        MsgPanel.cmd.iAck_Alarm(0xffff, 0);
        panel.event(21, 7, 2);
        SchPanel sch = new SchPanel(p.cfg, p.s);
        press(sch, "Состояние");
        assertEquals("норма", p.cfg.sch[3].st);
        assertEquals("6.64 ком", p.cfg.sch[3].aval);
        // state 2, ADC 128: the reply's bytes are taken unsigned
        assertEquals(2 + (128 << 8), MsgPanel.cmd.iQry_SStsA(103));
        CtlPanel ctl = new CtlPanel(p.cfg, p.s);
        press(ctl, "Состояние");
        assertEquals("норма", p.cfg.ctl[1].st);
        assertEquals("14.25в", p.cfg.ctl[1].aval);
        p.cfg.sen[7].tp = 9;
        press(new SenPanel(p.cfg, p.s), "Состояние");
        assertEquals("пожар", p.cfg.sen[7].st);
        // Sensor 8, whose type is left unchanged, reads as undefined while sensor 7 reads as fire.
        assertEquals("неопределено", p.cfg.sen[8].st);
        SenPanel1 sen = new SenPanel1(p.cfg, 7, p.s);
        press(sen, "Сброс");
        assertEquals("норма", p.cfg.sen[7].st);
        GrpPanel grp = new GrpPanel(p.cfg, p.s);
        press(grp, "Состояние");
        assertEquals("тревога", p.cfg.grp[1].st);
        assertEquals("норма", p.cfg.grp[2].st);
        MsgPanel.cmd.iAck_Alarm(0xffff, 0);
    }

    @Test
    void armAndDisarmGroup() {
        GrpPanel1 g = new GrpPanel1(p.cfg, 4, p.s);
        // The first press is refused under the lock; the second arms the group, and a third press
        // brings the already-armed error.
        refusedWhileBusy(g, "Постановка");
        press(g, "Постановка");
        assertEquals("охрана", p.cfg.grp[4].st);
        press(g, "Постановка");
        assertEquals("Ошибка постановки - группа уже под охраной...", dialogs.last());
        press(g, "Снятие");
        assertEquals("норма", p.cfg.grp[4].st);
        press(g, "Снятие");
        assertEquals("Ошибка снятия - группа не под охраной...", dialogs.last());
    }

    @Test
    void relayOnOffAndSirensOff() {
        assertTrue(MsgPanel.cfgcmd.wr_rly_cnf(0, p.cfg.rly[0]));
        RlyPanel1 siren = new RlyPanel1(p.cfg, 0, p.s);
        press(siren, "Включить");
        assertEquals(1, MsgPanel.cmd.iQry_RSts(0));
        press(new RlyPanel1(p.cfg, 1, p.s), "Включить");
        // Afterwards relay 0 reads off while relay 1 stays on, so here SrnOff switches off only
        // relay 0.
        CmdMenu.SrnOff();
        RlyPanel list = new RlyPanel(p.cfg, p.s);
        press(list, "Состояние");
        assertEquals("выкл.", p.cfg.rly[0].st);
        assertEquals("вкл.", p.cfg.rly[1].st);
        press(new RlyPanel1(p.cfg, 1, p.s), "Выключить");
        assertEquals(0, MsgPanel.cmd.iQry_RSts(1));
    }

    @Test
    void singleItemsAndPinsWrittenAndReadBack() {
        SchPanel1 sch = new SchPanel1(p.cfg, 2, p.s);
        SenPanel1 sen = new SenPanel1(p.cfg, 50, p.s);
        GrpPanel1 grp = new GrpPanel1(p.cfg, 6, p.s);
        UsrPanel usr = new UsrPanel(p.cfg, p.s);
        p.cfg.sch[2].dsc = "Вход";
        p.cfg.sen[50].dsc = "Лестница";
        p.cfg.grp[6].dsc = "Склад";
        p.cfg.usr[1].pin = tUSER.str2pin("2468");
        for (javax.swing.JPanel x : new javax.swing.JPanel[] {sch, sen, grp, usr}) {
            press(x, "Записать");
        }
        p.cfg.sch[2].dsc = p.cfg.sen[50].dsc = p.cfg.grp[6].dsc = "";
        // A PIN different from 2468, so the read-back has to replace it.
        p.cfg.usr[1].pin = tUSER.str2pin("1");
        for (javax.swing.JPanel x : new javax.swing.JPanel[] {sch, sen, grp, usr}) {
            press(x, "Прочитать");
        }
        assertEquals("Вход", p.cfg.sch[2].dsc);
        assertEquals("Лестница", p.cfg.sen[50].dsc);
        assertEquals("Склад", p.cfg.grp[6].dsc);
        assertEquals("2468", tUSER.pin2str(p.cfg.usr[1].pin));
    }

    @Test
    void relayWrittenFromItsOwnPanelReadsBack() {
        RlyPanel1 r = new RlyPanel1(p.cfg, 5, p.s);
        p.cfg.rly[5].delay = 33;
        press(r, "Записать");
        p.cfg.rly[5].delay = 0;
        press(r, "Прочитать");
        assertEquals(33, p.cfg.rly[5].delay);
    }

    @Test
    void alarmListReadAndAcknowledged() {
        MsgPanel.cmd.iAck_Alarm(0xffff, 0);
        // Sets the panel clock so the alarm's time can be checked by its hours and minutes; the
        // call returns 1 here.
        assertEquals(1, MsgPanel.cmd.iSet_Time(23, 45, 24, 12, 26));
        panel.event(21, 5, 1);
        // The event arrives through the receiver thread, so the test waits before reading the
        // list.
        TestSupport.sleep(300);
        press(new AlarmPanel(p.s), "Прочитать");
        assertEquals(1, AlarmPanel.alarms.size());
        AlarmE ae = (AlarmE) AlarmPanel.alarms.get(0);
        assertEquals(5, ae.sensor);
        assertEquals(1, ae.group);
        assertTrue(S99Event.getTime(ae.time).startsWith("23:45:"));
        AlarmPanel a = new AlarmPanel(p.s);
        // A row must be selected for Подтвердить to act on it.
        find(a, JTable.class, null).setRowSelectionInterval(0, 0);
        refusedWhileBusy(a, "Подтвердить");
        // The refused press left the alarm in place.
        assertEquals(1, AlarmPanel.alarms.size());
        press(a, "Подтвердить");
        press(new AlarmPanel(p.s), "Прочитать");
        assertEquals(0, AlarmPanel.alarms.size());
    }

    @Test
    void historyReadWithDateSetOnThePanel() {
        // The first answer has the wrong format and brings the error message; the second uses
        // day.month.year hours:minutes.
        dialogs.answers.add("31-12");
        CmdMenu.setDate();
        assertEquals("Неправильный формат даты/времени...", dialogs.last());
        dialogs.answers.add("24.12.2026 23:45");
        CmdMenu.setDate();
        press(new HistoryPanel(p.s), "Прочитать");
        HistoryE he = (HistoryE) HistoryPanel.history.get(HistoryPanel.history.size() - 1);
        assertEquals(128, he.event);
        assertEquals("24-12-26", S99Event.getDate(he.date));
        assertTrue(S99Event.getTime(he.time).startsWith("23:45:"));
        HistoryPanel h = new HistoryPanel(p.s);
        // Очистить empties the history list.
        press(h, "Очистить");
        assertEquals(0, HistoryPanel.history.size());
    }

    @Test
    void resetAndTestMode() throws Exception {
        panel.event(9, 12, 3);
        TestSupport.sleep(300);
        CmdMenu.reset();
        // reset runs in the background while holding the lock, so the test polls until the lock is
        // released.
        while (MsgPanel.cmd.getLock()) {
            TestSupport.sleep(50);
        }
        AlarmE ae = new AlarmE();
        MsgPanel.cmd.iQry_Alarm(1, ae);
        assertEquals(0, ae.size);
        assertEquals(2, MsgPanel.cmd.iQry_SSts(12));
        // Each setMode asks for confirmation and toggles the mode: iTest(2) returns 1 after the
        // first toggle and 0 after the second.
        CmdMenu.setMode();
        assertEquals("Установить тестовый режим ?", dialogs.last());
        assertEquals(1, MsgPanel.cmd.iTest(2));
        CmdMenu.setMode();
        assertEquals("Снять тестовый режим ?", dialogs.last());
        assertEquals(0, MsgPanel.cmd.iTest(2));
    }

    @Test
    void liveEventReachesTableAndJournal() throws Exception {
        int rows = p.msgPanel.tm.getRowCount();
        // for each change of the table, whether it came on the event thread
        List<Boolean> onEventThread = Collections.synchronizedList(new ArrayList<>());
        // The listener records, for each table change, which thread made it.
        p.msgPanel.tm.addTableModelListener(e -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
        panel.event(17, 0, 0);
        // Polls for up to 50 × 100 ms = 5 s until a row is added.
        for (int i = 0; i < 50 && p.msgPanel.tm.getRowCount() == rows; i++) {
            TestSupport.sleep(100);
        }
        // An empty task waits until every event-thread task queued before it has run, so all
        // notifications are recorded before the checks.
        SwingUtilities.invokeAndWait(() -> {
        });
        assertFalse(onEventThread.isEmpty());
        assertFalse(onEventThread.contains(false));
        // Column 2 holds the message text.
        assertTrue(((String) p.msgPanel.tm.getValueAt(rows, 2)).endsWith("разряжен аккумулятор"));
        assertEquals("Порт " + panel.port, p.msgPanel.info.getText());
        assertEquals(java.awt.Color.GREEN, p.msgPanel.info_st.getBackground());
        press(frame.getJMenuBar(), "Журнал");
        assertTrue(Files.readString(Path.of("cfg99.log")).contains("разряжен аккумулятор"));
    }

    @Test
    void printWritesEverySection() throws Exception {
        // Печать writes cnf.txt to the working directory.
        press(frame.getJMenuBar(), "Печать");
        String txt = Files.readString(Path.of("cnf.txt"));
        for (String s : new String[] {"Шлейфы системной платы", "Сенсоры Леонардо", "Группы", "Реле", "Пароли"}) {
            assertTrue(txt.contains(s), s);
        }
    }

    @Test
    void helpPagesAndAboutBox() throws Exception {
        // The help page is copied from the test resources into help/ under the working directory,
        // and the help window reads it from there.
        Files.createDirectories(Path.of("help"));
        Files.copy(getClass().getResourceAsStream("/help/help.htm"), Path.of("help/help.htm"),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Menu 4 is the help menu; its item 0 opens the help page and item 1 the about box.
        JMenu help = frame.getJMenuBar().getMenu(4);
        ((JMenuItem) help.getMenuComponent(0)).doClick();
        JEditorPane page = find(p.helpWindow, JEditorPane.class, null);
        // The page loads asynchronously; the test waits up to 5 s for more than 100 characters.
        for (int i = 0; i < 50 && page.getDocument().getLength() < 100; i++) {
            TestSupport.sleep(100);
        }
        assertTrue(page.getDocument().getText(0, page.getDocument().getLength()).contains("Прочитать"));
        p.helpWindow.dispose();
        ((JMenuItem) help.getMenuComponent(1)).doClick();
        assertTrue(dialogs.last().startsWith("Конфигуратор для Сигнал-99"));
    }

    @Test
    void portChoice() {
        // Skipped on machines where no serial port is listed.
        assumeFalse(new Port().getPorts().isEmpty());
        // The queued answer is the port chosen in the dialog.
        dialogs.answers.add(panel.port);
        p.msgPanel.selectPort();
        assertEquals(panel.port, p.s.getSetting("port", ""));
        assertTrue(MsgPanel.cmd.iTest(2) >= 0);
    }

    @Test
    void exitAsksToSaveAndKeepsPositions() throws Exception {
        p.cfg.setChanged(true);
        // Answer 1 goes to the save question, and trapExit returns "exit 0" instead of letting the
        // JVM end.
        dialogs.answers.add(1);
        assertEquals("exit 0", TestSupport.trapExit(p::actionExit));
        // The message panel is started again after the trapped exit, so the tests that follow
        // still have a link.
        p.msgPanel.start();
        assertEquals("Сохранить изменения в файле конфигурации ?", dialogs.last());
        java.util.Properties saved = new java.util.Properties();
        // On exit the port, the split divider position and the window width are written to the
        // settings file.
        saved.load(Files.newInputStream(Path.of("cfg99.properties")));
        assertEquals(panel.port, saved.getProperty("port"));
        assertEquals(Integer.toString(p.contentSplit.getDividerLocation()), saved.getProperty("split_pos"));
        assertEquals(Integer.toString(frame.getWidth()), saved.getProperty("main.w"));
    }

    @Test
    void editRulesOfThePanels() {
        SchPanel sch = new SchPanel(p.cfg, p.s);
        sch.tableModel.setValueAt("Очень длинное имя", 0, 1);
        // Descriptions are cut to 12 characters: "Очень длинное имя" keeps "Очень длинно".
        assertEquals("Очень длинно", p.cfg.sch[0].dsc);
        // Relay 0 gets a fresh, empty group list, so the repeat check starts clean.
        p.cfg.rly[0].grp = new int[10];
        RlyPanel r = new RlyPanel(p.cfg, p.s);
        // Column 4 is the delay. 150 is outside 0..99, so the delay keeps 0 and an error is shown;
        // "07" is then accepted as 7.
        r.relayTableModel.setValueAt("150", 2, 4);
        assertEquals(0, p.cfg.rly[2].delay);
        assertEquals("Задержка должна быть в диапазоне 0..99", dialogs.last());
        r.relayTableModel.setValueAt("07", 2, 4);
        assertEquals(7, p.cfg.rly[2].delay);
        r.groupTableModel.setValueAt("3", 0, 1);
        // Putting group 3 in a second row is refused as a repeat, so the list stays {3,0,…}.
        r.groupTableModel.setValueAt("3", 1, 1);
        assertEquals("Группы в списке не должны повторяться!", dialogs.last());
        assertArrayEquals(new int[] {3, 0, 0, 0, 0, 0, 0, 0, 0, 0}, p.cfg.rly[0].grp);
        UsrPanel u = new UsrPanel(p.cfg, p.s);
        // The PIN is three bytes, room for six characters, and "12a4567" reads back as "12456".
        find(u, JTable.class, null).getModel().setValueAt("12a4567", 0, 1);
        assertEquals("12456", tUSER.pin2str(p.cfg.usr[0].pin));
    }
}
