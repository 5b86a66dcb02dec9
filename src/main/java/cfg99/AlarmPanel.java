/*
 * Shows the alarms held in the static alarms list as a read-only six-column table, and lets the
 * user reload the list from the device or acknowledge one alarm. The constructor fills the table
 * from whatever alarms already holds, so the list outlives each panel. Reading runs on arThread
 * under MsgPanel.cmd's lock: it rebuilds alarms one query at a time and then calls
 * cfg99_2.p.actionAlarm. Acknowledging removes the selected entry and makes the same call.
 * Selecting a row enables the confirm button and records the index that actionAck uses.
 */
package cfg99;

import cmd99.AlarmE;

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
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import parser.S99Event;
import parser.S99MsgTable;

import user.MsgBox;
import user.ProgressWindow;
import user.TableColumnsWidthCtrl;
import user.XRow;
import user.XTableModel;

/**
 * Панель просмотра тревог
 */
public class AlarmPanel extends JPanel
{
    Settings settings;
    XTableModel tableModel;

    /**
     * Static, so every AlarmPanel shares one list; the constructor creates it only on first use,
     * and later instances reuse the entries read before.
     */
    static ArrayList alarms = null;
    /**
     * Index into alarms of the last selected row, with -1 meaning none; rows are added in list
     * order, so row and list indices match.
     */
    int selectedRow = -1;

    JButton clrButton;
    public AlarmPanel(Settings sets)
    {
        super();
        this.settings = sets;
        // создаем список тревог
        if(alarms == null)
            alarms = new ArrayList();

        tableModel = new XTableModel();
        tableModel.addColumn("Номер", Integer.class, false);
        tableModel.addColumn("Время", String.class, false);
        tableModel.addColumn("Событие", String.class, false);
        tableModel.addColumn("Датчик", String.class, false);
        tableModel.addColumn("Группа", String.class, false);
        tableModel.addColumn("Мн.", Integer.class, false);

        JTable tab = new JTable(tableModel);
        JScrollPane sp = new JScrollPane(tab);

        setLayout(new BorderLayout());

        this.add(new JLabel("Список тревог"), BorderLayout.NORTH);
        this.add(sp, BorderLayout.CENTER);

        fillAE();

        // добавляем кнопки
        JPanel cp = new JPanel();
        // кнопка чтения
        JButton rdButton = new JButton("Прочитать");
        rdButton.setIcon(cfg99_2.jar.getImageIcon("images/rd1.gif"));
        rdButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                actionLoad();
            }
        });
        // кнопка подтверждения
        clrButton = new JButton("Подтвердить");
        clrButton.setIcon(cfg99_2.jar.getImageIcon("images/delete.gif"));
        clrButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                actionAck();
            }
        });
        // Stays disabled until a row is selected, so actionAck is not reached with the initial -1.
        clrButton.setEnabled(false);

        cp.setLayout(new FlowLayout(FlowLayout.RIGHT));
        cp.add(rdButton); cp.add(clrButton);

        add(cp, BorderLayout.SOUTH);

        // установка управления шириной колонок
        TableColumnsWidthCtrl.restoreWidths(tab, settings, "alarm.w");
        tab.getColumnModel().addColumnModelListener(new TableColumnsWidthCtrl(tab, settings, "alarm.w"));

        tab.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ListSelectionModel rowSM = tab.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                    // Skips intermediate events while the selection is still changing and acts
                    // only on the final one.
                    if (e.getValueIsAdjusting()) return;

                    ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                    // An emptied selection leaves selectedRow and the button as they were;
                    // actionAck checks the index against alarms again.
                    if (!lsm.isSelectionEmpty())
                    {
                        selectedRow = lsm.getMinSelectionIndex();
                        clrButton.setEnabled(true);
                    }
            }
        });
    }
    // заполняем полученное
    private void fillAE()
    {
        S99Event ev = new S99Event(cfg99_2.p.cfg);
        // Table row i holds alarms entry i and shows the number i+1, so the first alarm is
        // numbered 1.
        for(int i=0; i<alarms.size();i++)
        {
            AlarmE ae = (AlarmE)alarms.get(i);
            // описание события
            String evs = S99MsgTable.getDsc1(ae.event);
            String sens = ev.getObjDsc(ae.sensor);
            String grps= ev.getGrpDsc(ae.group);
            // для датчиков с адресом от 108 группа не выводится
            if(ae.sensor >= 108)
                grps = "";

            Object[] vals = {new Integer(i+1), S99Event.getTime(ae.time),
                             evs, sens, grps, new Integer(ae.n)};
            XRow r = new XRow(vals);
            tableModel.addRow(r);
        }
    }
    private void actionLoad()
    {
        // Refuses to start while another operation holds the shared lock; the lock taken here is
        // released by arThread on every exit from its loop.
        if(MsgPanel.cmd.getLock())
        {
            MsgBox.showError("Необходимо дождаться завершения операции...");
            return;
        }
        MsgPanel.cmd.setLock(true);
        arThread t = new arThread(this);
        t.start();
    }
    static class arThread extends Thread
    {
        final AlarmPanel owner;
        arThread(AlarmPanel panel)
        {
            owner = panel;
        }
        public void run()
        {
            ProgressWindow pb = new ProgressWindow("Чтение списка тревог");

            // Cleared before the first query, so a failed or cancelled read leaves only the alarms
            // received so far.
            alarms.clear();
            // читаем список по одной
            for(int i=1; ;i++)
            {
                AlarmE ae = new AlarmE();
                // Each query fills ae, including size, the total alarm count; a result of -1
                // reports an exchange error and ends the read.
                if(MsgPanel.cmd.iQry_Alarm(i, ae) == -1)
                {
                    MsgBox.showError("Ошибка обмена...");
                    break;
                }
                else
                {
                    // A size of zero means there is nothing to add, and the check below then ends
                    // the loop.
                    if(ae.size > 0)
                    {
                        pb.setProgress(i, ae.size);
                        alarms.add(ae);
                    }
                    // Stops once the index reaches the total. With size 3 the loop asks for 1, 2
                    // and 3 and keeps three entries; with size 0 it stops after the first query.
                    if(i >= ae.size) break;
                }
                if(pb.isCanceled()) break;
            }
            pb.setVisible(false);
            // Released before actionAlarm is called, whichever way the loop ended.
            MsgPanel.cmd.setLock(false);
            // обновляем список
            cfg99_2.p.actionAlarm();
        }
    }
    private void actionAck()
    {
        // Unlike actionLoad, this works on the calling thread and does not take the lock itself.
        if(MsgPanel.busy()) return;
        // The range check covers a selectedRow that points past a list that has been cleared or
        // shortened since the selection.
        if(selectedRow >= 0 && selectedRow < alarms.size())
        {
            AlarmE ae = (AlarmE)alarms.get(selectedRow);
            // Sends the alarm's sensor number with 0 as the second argument; the local entry is
            // removed only when the call does not return -1.
            if(MsgPanel.cmd.iAck_Alarm(ae.sensor,0) == -1)
            {
                MsgBox.showError("Ошибка обмена...");
                return;
            }
            // удаляем тревогу из списка
            alarms.remove(selectedRow);
            cfg99_2.p.actionAlarm();
        }
        else
        {
            // An out-of-range selection is reset, and the button stays off until another row is
            // picked.
            selectedRow = -1;
            clrButton.setEnabled(false);
        }
    }
}
