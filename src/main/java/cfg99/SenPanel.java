/*
 * Shows every sensor of the device configuration as one table row, writes the user's edits
 * straight back into cfg.sen, and offers three background operations over the device link: poll
 * state, read configuration and write configuration. Rows are added in sensor order, so a table
 * row number is also the index into cfg.sen, and both tableChanged and the state poll rely on
 * this. Each background operation checks and sets the shared MsgPanel.cmd lock on the event thread
 * and then runs in its own thread, which clears the lock when it finishes. Column widths are
 * restored from and saved to settings under "sen.w".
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

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import user.MsgBox;
import user.ProgressWindow;
import user.TableColumnsWidthCtrl;
import user.XRow;
import user.XTableModel;

public class SenPanel extends JPanel implements TableModelListener {

  XTableModel tableModel;
  S99Cnf cfg; // Конфигурация прибора
  Settings settings;

  public SenPanel(S99Cnf cfg, Settings settings) {
    super();
    this.cfg = cfg;
    this.settings = settings;
    tableModel = new XTableModel();
    // Column positions 0 to 4 defined here are the numbers that tableChanged switches on and that
    // the state poll writes to (column 4).
    tableModel.addColumn("Адрес", Integer.class, false);
    tableModel.addColumn("Текст. описание", String.class, true);
    tableModel.addColumn("Тип", String.class, true);
    tableModel.addColumn("Группа", String.class, true);
    tableModel.addColumn("Состояние", String.class, false);

    JTable jtab = new JTable(tableModel);
    // Тип
    TableColumn tpColumn = jtab.getColumnModel().getColumn(2);
    JComboBox tpChoice = new JComboBox<>();
    tpChoice.addItem(tSEN.tp2str(tSEN.tpNO));
    tpChoice.addItem(tSEN.tp2str(tSEN.tpOPTO));
    tpChoice.addItem(tSEN.tp2str(tSEN.tpTHERMO));
    tpChoice.addItem(tSEN.tp2str(tSEN.tpCOMBO));
    tpChoice.addItem(tSEN.tp2str(tSEN.tpHAND));
    tpColumn.setCellEditor(new DefaultCellEditor(tpChoice));
    // Группа
    TableColumn grpColumn = jtab.getColumnModel().getColumn(3);
    // Item positions match stored group numbers: "нет" at position 0 stands for group 0, and
    // cfg.grp[i].dsc sits at position i+1.
    JComboBox grpChoice = new JComboBox<>();
    grpChoice.addItem("нет");
    for (int i = 0; i < tGRP.MAX_GRPS; i++) {
      grpChoice.addItem(cfg.grp[i].dsc);
    }
    grpColumn.setCellEditor(new DefaultCellEditor(grpChoice));

    JScrollPane jsp = new JScrollPane(jtab);

    this.setLayout(new BorderLayout());
    this.add(new JLabel("Сенсоры Леонардо"), BorderLayout.NORTH);

    this.add(jsp, BorderLayout.CENTER);

    JPanel cp = new JPanel();
    JButton stButton = new JButton("Состояние");
    stButton.setIcon(cfg99_2.jar.getImageIcon("images/sts.gif"));
    stButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        actionState();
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
    cp.add(rdButton);
    cp.add(wrButton);
    this.add(cp, BorderLayout.SOUTH);

    // Rows are copied from cfg only once, here, so later changes to cfg.sen do not reach the table
    // by themselves.
    for (int i = 0; i < tSEN.MAX_SENS; i++) {
      int g = cfg.sen[i].grp;
      // The address is shown one-based, so adr 0 displays as 1. A group number g is shown as
      // cfg.grp[g - 1].dsc, so g = 3 shows the description of cfg.grp[2].
      Object vals[] = {
        // Адрес
        new Integer(cfg.sen[i].adr + 1), // Текстовое описание датчика
        cfg.sen[i].dsc, // Тип датчика
        tSEN.tp2str(cfg.sen[i].tp), // Группа
        (g == 0 ? "нет" : cfg.grp[g - 1].dsc), // Состояние
        cfg.sen[i].st
      };

      XRow r = new XRow(vals);
      tableModel.addRow(r);
    }

    jtab.getModel().addTableModelListener(this);
    TableColumnsWidthCtrl.restoreWidths(jtab, settings, "sen.w");
    jtab.getColumnModel().addColumnModelListener(new TableColumnsWidthCtrl(jtab, settings, "sen.w"));
  }

  public void tableChanged(TableModelEvent e) {
    // The row number is used directly as the sensor index into cfg.sen.
    int row = e.getFirstRow();
    int col = e.getColumn();
    TableModel model = (TableModel) e.getSource();
    Object data = model.getValueAt(row, col);

    // Columns 0 and 4 have no case, so changes to the address or state cells leave cfg untouched.
    switch (col) {
      case 1: //  Текст. описание
        cfg.sen[row].dsc = (String) data;
        // Over-long text is cut in cfg first and then written back into the cell, so the table and
        // the configuration hold the same text.
        if (cfg.sen[row].dsc.length() > S99Cnf.MAX_DSC_LEN) {
          cfg.sen[row].dsc = cfg.sen[row].dsc.substring(0, S99Cnf.MAX_DSC_LEN);
          model.setValueAt(cfg.sen[row].dsc, row, col);
          MsgBox.showInfo("Длинна текстового описателя сенсора не должна превышать 12 символов,\n\"лишние\" символы будут удалены...");
        }
        // Only a description edit refreshes the tree; every handled edit marks the configuration
        // as changed.
        cfg99_2.p.refreshTree();
        cfg99_2.p.cfg.setChanged(true);
        break;

      case 2: //  Тип
        cfg.sen[row].tp = tSEN.str2tp((String) data);
        cfg99_2.p.cfg.setChanged(true);
        break;

      case 3: //  Группа
        cfg.sen[row].grp = cfg.grp_id((String) data);
        cfg99_2.p.cfg.setChanged(true);
        break;
    }
  }

  private void actionRdCnf() {
    // The lock is taken here, on the event thread, before the worker starts, and only the worker
    // releases it at its end, so a second click in the meantime is refused.
    if (MsgPanel.cmd.getLock()) {
      MsgBox.showError("Необходимо дождаться завершения операции...");
      return;
    }
    MsgPanel.cmd.setLock(true);
    class rdcnfThread extends Thread {

      final SenPanel owner;

      rdcnfThread(SenPanel owner) {
        this.owner = owner;
      }

      public void run() {
        ProgressWindow pb = new ProgressWindow("Чтение конфигурации сенсоров Леонардо");
        // Each exchange fills cfg.sen[adr] in place. The loop stops at the first failed exchange
        // or at a cancel, which leaves earlier sensors updated and later ones as they were.
        for (int adr = 0; adr < tSEN.MAX_SENS; adr++) {
          pb.setProgress(adr, tSEN.MAX_SENS);
          if (!MsgPanel.cfgcmd.rd_sen_cnf(adr, owner.cfg.sen[adr])) {
            MsgBox.showError("Ошибка обмена...");
            break;
          }
          if (pb.isCanceled()) {
            break; // Cancelled by user
          }
        }
        pb.setVisible(false);
        MsgPanel.cmd.setLock(false);
        // Runs after the lock is released. Because the table rows were copied at construction, the
        // values just read reach the display only through this follow-up call.
        cfg99_2.p.refreshTree();
        cfg99_2.p.actionSen();
      } // run
    }; // class rdcnfThread

    rdcnfThread t = new rdcnfThread(this);
    t.start();
  }

  private void actionWrCnf() {
    if (MsgPanel.cmd.getLock()) {
      MsgBox.showError("Необходимо дождаться завершения операции...");
      return;
    }
    MsgPanel.cmd.setLock(true);
    class wrcnfThread extends Thread {

      final SenPanel owner;

      wrcnfThread(SenPanel owner) {
        this.owner = owner;
      }

      public void run() {
        ProgressWindow pb = new ProgressWindow("Запись конфигурации сенсоров Леонардо");
        // Sensors are written in address order. The local configuration is not changed by a write,
        // so nothing is refreshed afterwards.
        for (int adr = 0; adr < tSEN.MAX_SENS; adr++) {
          pb.setProgress(adr, tSEN.MAX_SENS);
          if (!MsgPanel.cfgcmd.wr_sen_cnf(adr, owner.cfg.sen[adr])) {
            MsgBox.showError("Ошибка обмена...");
            break;
          }
          if (pb.isCanceled()) {
            break; // Cancelled by user
          }
        }
        pb.setVisible(false);
        MsgPanel.cmd.setLock(false);
      } // run
    }; // class wrcnfThread

    wrcnfThread t = new wrcnfThread(this);
    t.start();
  }

  private void actionState() {
    if (MsgPanel.cmd.getLock()) {
      MsgBox.showError("Необходимо дождаться завершения операции...");
      return;
    }
    MsgPanel.cmd.setLock(true);
    class stsThread extends Thread {

      final SenPanel owner;

      stsThread(SenPanel owner) {
        this.owner = owner;
      }

      public void run() {
        ProgressWindow pb = new ProgressWindow("Обновление состояния сенсоров Леонардо");
        for (int adr = 0; adr < tSEN.MAX_SENS; adr++) {
          pb.setProgress(adr, tSEN.MAX_SENS);

          int st;
          // Sensors of type tpNO are not queried at all and get state 0.
          if (owner.cfg.sen[adr].tp == tSEN.tpNO) {
            st = 0;
          } else {
            int sa = MsgPanel.cmd.iQry_SStsA(adr);
            // A result of -1 marks a failed exchange and ends the whole loop.
            if (sa == -1) {
              MsgBox.showError("Ошибка обмена...");
              break;
            }
            // Only the low byte is kept, so sa = 0x1234 gives st = 0x34.
            st = sa & 0xFF;
          }
          owner.cfg.sen[adr].st = S99Cmd.sen_st2str(st);
          // Writing column 4 also triggers tableChanged, which ignores that column. The model is
          // changed on the event thread.
          final int row = adr;
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              owner.tableModel.setValueAt(owner.cfg.sen[row].st, row, 4);
            }
          });
          if (pb.isCanceled()) {
            break; // Cancelled by user
          }
        }
        // The progress window is hidden and the panel repainted before the lock is released, which
        // is the last step.
        pb.setVisible(false);
        owner.repaint();
        owner.revalidate();
        MsgPanel.cmd.setLock(false);
      } // run
    }; // class stsThread

    stsThread st = new stsThread(this);
    st.start();
  }

}
