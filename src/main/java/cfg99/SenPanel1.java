/*
 * Shows and edits a single sensor, chosen by adr, as an attribute list in an XPanel. In that list
 * each row is one attribute (address, description, type, group, state) and column 1 holds its
 * value. Edits arrive in tableChanged, which dispatches on the row and updates cfg.sen[adr]. The
 * state, reset, read and write buttons each run one exchange for this sensor and are refused while
 * MsgPanel.busy() is true. Column widths persist under "sen1.w".
 */
package cfg99;

import cmd99.S99Cmd;

import app.config.S99Cnf;
import app.config.tGRP;
import app.config.tSEN;

import io.Settings;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import user.MsgBox;
import user.TableColumnsWidthCtrl;
import user.XPanel;

public class SenPanel1 extends JPanel implements TableModelListener {

  S99Cnf cfg; // Конфигурация прибора
  /**
   * Index into cfg.sen, used for every edit and every exchange with the device.
   */
  int adr;
  XPanel xp;
  Settings settings;

  public SenPanel1(S99Cnf cfg, int adr, Settings settings) {
    super();
    this.cfg = cfg;
    this.adr = adr;
    this.settings = settings;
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
    JButton rstButton = new JButton("Сброс");
    rstButton.setIcon(cfg99_2.jar.getImageIcon("images/rst.gif"));
    rstButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        actionReset();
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
    cp.add(rstButton);
    cp.add(rdButton);
    cp.add(wrButton);
    xp.add(cp, BorderLayout.SOUTH);
    this.setLayout(new BorderLayout());
    this.add(xp, BorderLayout.CENTER);
    xp.tab.getModel().addTableModelListener(this);
  }

  private void buildXp() {
    JComboBox tpc = new JComboBox<>();
    tpc.addItem(tSEN.tp2str(tSEN.tpNO));
    tpc.addItem(tSEN.tp2str(tSEN.tpOPTO));
    tpc.addItem(tSEN.tp2str(tSEN.tpTHERMO));
    tpc.addItem(tSEN.tp2str(tSEN.tpCOMBO));
    tpc.addItem(tSEN.tp2str(tSEN.tpHAND));

    JComboBox grpc = new JComboBox<>();
    grpc.addItem("нет");
    for (int i = 0; i < tGRP.MAX_GRPS; i++) {
      grpc.addItem(cfg.grp[i].dsc);
    }

    // The order of these calls fixes the rows: 0 address, 1 description, 2 type, 3 group, 4 state.
    // tableChanged and actionState's setValueAt(..., 4, 1) depend on this order.
    xp.addAttr("Адрес", "l", new JLabel());
    xp.addAttr("Текст. описание", "t", new JTextField(12));
    xp.addAttr("Тип", "c", tpc);
    xp.addAttr("Группа", "c", grpc);
    xp.addAttr("Состояние", "l", new JLabel());

    int g = cfg.sen[adr].grp;
    // Must follow the addAttr order above. The address is one-based, and a group number g is shown
    // as cfg.grp[g - 1].dsc, or as "нет" when g is 0.
    String[] vals = {
      // Адрес
      Integer.toString(cfg.sen[adr].adr + 1), // Текстовое описание датчика
      cfg.sen[adr].dsc, // Тип датчика
      tSEN.tp2str(cfg.sen[adr].tp), // Группа
      (g == 0 ? "нет" : cfg.grp[g - 1].dsc), // Состояние
      cfg.sen[adr].st
    };

    xp.setValues(vals);
    xp.render();
    TableColumnsWidthCtrl.restoreWidths(xp.tab, settings, "sen1.w");
    xp.tab.getColumnModel().addColumnModelListener(new TableColumnsWidthCtrl(xp.tab, settings, "sen1.w"));
  }

  public void tableChanged(TableModelEvent e) {
    int row = e.getFirstRow();
    int col = e.getColumn();
    TableModel model = (TableModel) e.getSource();
    Object data = model.getValueAt(row, col);

    // Dispatches on the row because each row is one attribute; rows 0 and 4 are ignored.
    switch (row) {
      case 1: //  Текст. описание
        cfg.sen[adr].dsc = (String) data;
        if (cfg.sen[adr].dsc.length() > S99Cnf.MAX_DSC_LEN) {
          cfg.sen[adr].dsc = cfg.sen[adr].dsc.substring(0, S99Cnf.MAX_DSC_LEN);
          model.setValueAt(cfg.sen[adr].dsc, row, col);
          MsgBox.showInfo("Длинна текстового описателя сенсора не должна превышать 12 символов,\n\"лишние\" символы будут удалены...");
        }
        cfg99_2.p.refreshTree();
        cfg99_2.p.cfg.setChanged(true);
        break;

      case 2: //  Тип
        cfg.sen[adr].tp = tSEN.str2tp((String) data);
        cfg99_2.p.cfg.setChanged(true);
        break;

      case 3: //  Группа
        cfg.sen[adr].grp = cfg.grp_id((String) data);
        cfg99_2.p.cfg.setChanged(true);
        break;

    }
  }

  private void actionRdCnf() {
    if (MsgPanel.busy()) return;
    // Unlike the full table, this single exchange runs on the calling thread and does not take the
    // shared lock; it is refused while a background operation holds it.
    if (!MsgPanel.cfgcmd.rd_sen_cnf(adr, cfg.sen[adr])) {
      MsgBox.showError("Ошибка обмена...");
      return;
    }
    // The values shown were copied in buildXp, so after a successful read the tree is refreshed
    // and the panel is rebuilt for this address.
    cfg99_2.p.refreshTree();
    cfg99_2.p.actionSen1(adr);
  }

  private void actionWrCnf() {
    if (MsgPanel.busy()) return;
    // On success nothing local is updated, because a write leaves cfg unchanged.
    if (!MsgPanel.cfgcmd.wr_sen_cnf(adr, cfg.sen[adr])) {
      MsgBox.showError("Ошибка обмена...");
      return;
    }
  }

  private void actionState() {
    if (MsgPanel.busy()) return;
    // Unlike the table's poll, the whole return value is used, and the sensor type is not checked
    // first.
    int st = MsgPanel.cmd.iQry_SSts(adr);
    if (st == -1) {
      MsgBox.showError("Ошибка обмена...");
      return;
    }
    cfg.sen[adr].st = S99Cmd.sen_st2str(st);
    xp.tm.setValueAt(cfg.sen[adr].st, 4, 1);
    repaint();
    revalidate();
  }

  private void actionReset() {
    if (MsgPanel.busy()) return;
    int r = MsgPanel.cmd.iRst_Smk(adr);
    if (r == -1) {
      MsgBox.showError("Ошибка обмена...");
      return;
    }
    // After a successful reset, the state is queried again so that the status shown reflects the
    // reset. actionState checks busy() once more before it does so.
    actionState();
  }

}
