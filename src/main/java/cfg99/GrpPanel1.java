/*
 * Shows and edits one group of the configuration, cfg.grp[adr], as a three-row attribute table
 * with a row of action buttons below it. When the description row is edited, tableChanged copies
 * the text back into the shared configuration, trims it to the allowed length and marks the
 * configuration changed. The buttons exchange data through the static command objects in MsgPanel:
 * they read or write the group's configuration, query its state, and arm or disarm it. Arming and
 * disarming end by re-querying the state so the table shows the result. Each action first calls
 * MsgPanel.busy(), so nothing is sent while a background operation holds the lock.
 */
package cfg99;

import cmd99.S99Cmd;

import app.config.S99Cnf;

import io.Settings;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import user.MsgBox;
import user.TableColumnsWidthCtrl;
import user.XPanel;

/**
 * Панель конфигурации группы
 */

public class GrpPanel1 extends JPanel implements TableModelListener {

    S99Cnf cfg;
    /**
     * Index into cfg.grp that selects the group this panel shows; it is also passed as the group
     * address to every device command.
     */
    int adr;
    XPanel xp;
    Settings settings;

    /**
     * Конструктор
     *
     * @param cfg      - конфигурация
     * @param adr      - индекс группы
     * @param settings - настройки
     */
    public GrpPanel1(S99Cnf cfg, int adr, Settings settings) {
        this.cfg = cfg;
        this.adr = adr;
        this.settings = settings;

        // The attribute panel is created and filled first, because the button row is later added
        // to its SOUTH area and its table model gets the listener at the end of the constructor.
        xp = new XPanel();
        buildXp();

        JPanel cp = new JPanel();
        JButton stButton = new JButton("Состояние");
        stButton.setIcon(cfg99_2.jar.getImageIcon("images/sts.gif"));
        stButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                actionState();
            }
        });
        JButton armButton = new JButton("Постановка");
        armButton.setIcon(cfg99_2.jar.getImageIcon("images/arm.gif"));
        armButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                actionArm();
            }
        });
        JButton disarmButton = new JButton("Снятие");
        disarmButton.setIcon(cfg99_2.jar.getImageIcon("images/disarm.gif"));
        disarmButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                actionDisArm();
            }
        });
        JButton rdButton = new JButton("Прочитать");
        rdButton.setIcon(cfg99_2.jar.getImageIcon("images/rd1.gif"));
        rdButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                actionRdCnf();
            }
        });
        JButton wrButton = new JButton("Записать");
        wrButton.setIcon(cfg99_2.jar.getImageIcon("images/wr1.gif"));
        wrButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                actionWrCnf();
            }
        });

        cp.setLayout(new FlowLayout(FlowLayout.RIGHT));
        cp.add(stButton);
        cp.add(armButton);
        cp.add(disarmButton);
        cp.add(rdButton);
        cp.add(wrButton);

        xp.add(cp, BorderLayout.SOUTH);

        setLayout(new BorderLayout());
        add(xp, BorderLayout.CENTER);

        // The listener is attached only after buildXp has set the initial values, so that initial
        // fill never goes through tableChanged.
        xp.tab.getModel().addTableModelListener(this);
    }

    private void buildXp() {
        // The order of these rows fixes the row indices used elsewhere: row 1 is the description
        // handled in tableChanged, and row 2 is the state that actionState overwrites.
        xp.addAttr("Группа", "l", new JLabel());
        xp.addAttr("Текст. описание", "t", new JTextField(12));
        xp.addAttr("Состояние", "l", new JLabel());

        // The displayed group number is the stored adr plus one, so a stored 0 is shown as "1".
        String vals[] = {
                Integer.toString((cfg.grp[adr].adr + 1)),
                cfg.grp[adr].dsc,
                cfg.grp[adr].st
        };
        xp.setValues(vals);
        xp.render();
        // Saved column widths under the key "grp1.w" are applied, and the same key is given to the
        // width listener attached below.
        TableColumnsWidthCtrl.restoreWidths(xp.tab, settings, "grp1.w");
        xp.tab.getColumnModel().addColumnModelListener(new TableColumnsWidthCtrl(xp.tab, settings, "grp1.w"));
    }

    public void tableChanged(TableModelEvent e) {
        int row = e.getFirstRow();
        int col = e.getColumn();
        TableModel model = (TableModel) e.getSource();
        Object data = model.getValueAt(row, col);
        // Only row 1, the description, is copied back; changes to any other row are ignored.
        switch (row) {
            case 1:
                cfg.grp[adr].dsc = (String) data;
                // If the text is longer than S99Cnf.MAX_DSC_LEN, only its first MAX_DSC_LEN
                // characters are kept, the table cell is overwritten so it matches, and the user
                // is told. If that write raises another change event, the trimmed text passes this
                // check, so the handling stops after one more round.
                if (cfg.grp[adr].dsc.length() > S99Cnf.MAX_DSC_LEN) {
                    cfg.grp[adr].dsc =
                            cfg.grp[adr].dsc.substring(0, S99Cnf.MAX_DSC_LEN);
                    model.setValueAt(cfg.grp[adr].dsc, row, col);
                    MsgBox.showInfo("Длинна текстового описателя группы не " +
                            "должна превышать 12 символов,\n" +
                            "\"лишние\" символы будут удалены...");
                }
                // The tree is refreshed so it shows the new description, and the configuration is
                // flagged as modified.
                cfg99_2.p.refreshTree();
                cfg99_2.p.cfg.setChanged(true);
                break;
            default:
                break;
        }
    }

    /**
     * Fills cfg.grp[adr] from the device. This panel's table holds the values copied when it was
     * built and is not updated here, so on success the main window is asked to show group adr
     * again through actionGrp1.
     */
    private void actionRdCnf() {
        if (MsgPanel.busy()) return;
        if (!MsgPanel.cfgcmd.rd_grp_cnf(adr, cfg.grp[adr])) {
            MsgBox.showError("Ошибка обмена...");
            return;
        }
        cfg99_2.p.refreshTree();
        cfg99_2.p.actionGrp1(adr);
    }

    private void actionWrCnf() {
        if (MsgPanel.busy()) return;
        // A successful write gives no message; only an exchange failure is reported.
        if (!MsgPanel.cfgcmd.wr_grp_cnf(adr, cfg.grp[adr])) {
            MsgBox.showError("Ошибка обмена...");
            return;
        }
    }

    /**
     * iQry_ZSts returns -1 when the exchange fails. Any other code is turned into text by st2str,
     * stored in the group, and written to row 2, column 1 of the table model.
     */
    private void actionState() {
        if (MsgPanel.busy()) return;
        int gs = MsgPanel.cmd.iQry_ZSts(adr);
        if (gs == -1) {
            MsgBox.showError("Ошибка обмена...");
            return;
        }
        cfg.grp[adr].st = S99Cmd.st2str(gs);
        xp.tm.setValueAt(cfg.grp[adr].st, 2, 1);
        repaint();
        revalidate();
    }

    private void actionArm() {
        if (MsgPanel.busy()) return;
        int r = MsgPanel.cmd.iSet_Duty(adr);
        if (r == -1) {
            MsgBox.showError("Ошибка обмена...");
            return;
        }
        // Besides -1, two result codes are rejected with their own messages, one for a group that
        // is already armed and one for a group that is not ready. Any other code counts as
        // success, and the state is then read back.
        if (r == S99Cmd.setDuty_armed) {
            MsgBox.showError("Ошибка постановки - группа уже под охраной...");
            return;
        }
        if (r == S99Cmd.setDuty_failed) {
            MsgBox.showError("Ошибка постановки - группа не готова...");
            return;
        }
        actionState();
    }

    private void actionDisArm() {
        if (MsgPanel.busy()) return;
        int r = MsgPanel.cmd.iRes_Duty(adr);
        if (r == -1) {
            MsgBox.showError("Ошибка обмена...");
            return;
        }
        // Only the not-armed code is rejected here; on any other result the state is read back so
        // the table shows it.
        if (r == S99Cmd.resDuty_notarmed) {
            MsgBox.showError("Ошибка снятия - группа не под охраной...");
            return;
        }
        actionState();
    }

}
