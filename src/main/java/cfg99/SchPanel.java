/*
 * Shows one table row per entry of cfg.sch, from index 0 up to tSCH.MAX_SCH, and writes edits to
 * the description, type and group columns back into that entry while marking the configuration as
 * changed. The row index equals the cfg.sch index throughout, so tableChanged and the worker
 * threads address cfg and the model with the same number. Each of the three buttons starts a
 * worker thread that walks every address in turn, either querying its state and resistance or
 * reading or writing its configuration through MsgPanel commands. MsgPanel.cmd's lock is set
 * before a worker starts and cleared by that worker when its loop ends, so a further button press
 * is refused while a run holds it.
 */
package cfg99;

import cmd99.S99Cmd;

import app.config.S99Cnf;
import app.config.tGRP;
import app.config.tSCH;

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

/** Класс панели с закладкой со списком всех шлейфов. */
public class SchPanel extends JPanel implements TableModelListener {
  /**
   * One row per loop, with the column order matching setData's value array and the cases in
   * tableChanged.
   */
  XTableModel tableModel;
  S99Cnf      cfg;
  Settings    s;
  JTable      table;
  public SchPanel(S99Cnf p, Settings ss) {
    cfg = p;
    s = ss;
    tableModel = new XTableModel();
    // Only columns 1 to 3 are editable; address, state and resistance come from cfg or from the
    // state query.
    tableModel.addColumn("Адрес",Integer.class,false);
    tableModel.addColumn("Текст. описание",String.class,true);
    tableModel.addColumn("Тип",String.class,true);
    tableModel.addColumn("Группа",String.class,true);
    tableModel.addColumn("Состояние",String.class,false);
    tableModel.addColumn("Сопротивление шлейфа, ком",String.class,false);
    table = new JTable(tableModel);
    TableColumn sColumn = table.getColumnModel().getColumn(2);
    JComboBox comboBox = new JComboBox();
    comboBox.addItem(tSCH.tp2str(tSCH.tpNO));
    comboBox.addItem(tSCH.tp2str(tSCH.tpFIRE));
    comboBox.addItem(tSCH.tp2str(tSCH.tpALARM));
    comboBox.addItem(tSCH.tp2str(tSCH.tpTECHNO));
    sColumn.setCellEditor(new DefaultCellEditor(comboBox));
    TableColumn sColumn3 = table.getColumnModel().getColumn(3);
    JComboBox comboBox3 = new JComboBox();
    // Item 0 is the no-group text and item k is cfg.grp[k-1].dsc, the same mapping setData uses
    // for group id k, so an id of 0 means no group.
    comboBox3.addItem("нет");
    for(int j = 0; j < tGRP.MAX_GRPS; j++) {
      comboBox3.addItem(cfg.grp[j].dsc);
    }
    sColumn3.setCellEditor(new DefaultCellEditor(comboBox3));
    // Widths are kept in Settings s under the key sch.w, which both the restore call and the
    // listener added next use.
    TableColumnsWidthCtrl.restoreWidths(table,s,"sch.w");
    table.getColumnModel().addColumnModelListener(new TableColumnsWidthCtrl(table,s,"sch.w"));
    JScrollPane jsp = new JScrollPane(table);
    setLayout(new BorderLayout());
    add(new JLabel("Шлейфы системной платы"),BorderLayout.NORTH);
    add(jsp ,BorderLayout.CENTER);
    JPanel cp = new JPanel();
    JButton stButton = new JButton("Состояние");
    stButton.setIcon(cfg99_2.jar.getImageIcon("images/sts.gif"));
    stButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        actionState();
      }
    });
    JButton rdButton = new JButton("Прочитать");
    rdButton.setIcon(cfg99_2.jar.getImageIcon("images/rd1.gif"));
    rdButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        actionRdCnf();
      }
    });
    JButton wrButton = new JButton("Записать");
    wrButton.setIcon(cfg99_2.jar.getImageIcon("images/wr1.gif"));
    wrButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        actionWrCnf();
      }
    });
    cp.setLayout(new FlowLayout(FlowLayout.RIGHT));
    cp.add(stButton);
    cp.add(rdButton);
    cp.add(wrButton);
    add(cp,BorderLayout.SOUTH);
    // Rows are added before this panel starts listening, so filling the model does not run
    // tableChanged or touch cfg.
    setData();
    table.getModel().addTableModelListener(this);
  } // SchPanel(p)

  private void setData() {
    for (int i=0;i<tSCH.MAX_SCH;i++) {
      int g = cfg.sch[i].grp;
      // The address is shown one-based, so adr 0 appears as 1.
      Object[] vals = {new Integer(cfg.sch[i].adr+1),
                       cfg.sch[i].dsc,
                       tSCH.tp2str(cfg.sch[i].tp),
                       (g==0 ? "нет" : cfg.grp[g-1].dsc),
                       cfg.sch[i].st,
                       cfg.sch[i].aval};
      XRow r = new XRow(vals);
      tableModel.addRow(r);
    }
  } // setData()

  public void tableChanged(TableModelEvent e) {
    // Row is the cfg.sch index and col picks the field; columns 0, 4 and 5 match no case and
    // change nothing.
    int row = e.getFirstRow();
    int col = e.getColumn();
    TableModel model = (TableModel)e.getSource();
    Object data = model.getValueAt(row,col);
    switch (col) {
      case 1:    // description
        cfg.sch[row].dsc = (String)data;
        // Overlong text is cut to S99Cnf.MAX_DSC_LEN and put back into the model; if the model
        // reports that change as well, the nested call sees text within the limit and shows no
        // second message.
        if(cfg.sch[row].dsc.length() > S99Cnf.MAX_DSC_LEN) {
          cfg.sch[row].dsc = cfg.sch[row].dsc.substring(0,S99Cnf.MAX_DSC_LEN);
          model.setValueAt(cfg.sch[row].dsc,row,col);
          MsgBox.showInfo("Длинна текстового описателя шлейфа не должна превышать 12 символов,\n\"лишние\" символы будут удалены...");
        }
        cfg99_2.p.refreshTree();
        cfg99_2.p.cfg.setChanged(true);
        break;
      case 2:   // type
        cfg.sch[row].tp = tSCH.str2tp((String)data);
        cfg99_2.p.cfg.setChanged(true);
        break;
      case 3:   // group
        // cfg.grp_id turns the chosen combo text into the stored group id that setData reads back.
        cfg.sch[row].grp = cfg.grp_id((String)data);
        cfg99_2.p.cfg.setChanged(true);
        break;
    } // switch
  } // tableChanged(e)

  private void actionState() {
    // Refuses to start while another run holds the lock; the lock set here is cleared by stsThread
    // at the end of its run.
    if (MsgPanel.cmd.getLock()) {
      MsgBox.showError("Необходимо дождаться завершения операции...");
      return;
    }
    MsgPanel.cmd.setLock(true);
    stsThread st = new stsThread(this);
    st.start();
  }
  static class stsThread extends Thread {
    final SchPanel panel;
    stsThread(SchPanel p) { panel = p;}

    public void run() {
      ProgressWindow pb = new ProgressWindow("Обновление состояния шлейфов с.п.");
      for(int adr=0;adr<tSCH.MAX_SCH;adr++) {
        pb.setProgress(adr,tSCH.MAX_SCH);
        // A reply of -1 means an exchange failure; otherwise the low byte holds the state code and
        // the next byte the ADC value.
        int sa = MsgPanel.cmd.iQry_SStsA(100+adr);
        if (sa==-1) {
          MsgBox.showError("Ошибка обмена...");
          break;
        }
        int st  = (sa & 0xff);
        int aval = (sa>>8) & 0xff;
        // convert the ADC reading into the loop resistance, kOhm
        double r = 0.0;
        try {
          // Worked example: aval 128 gives u = 15*128/256 = 7.5, then r = 4.7*(25.6/7.5 - 2) =
          // 6.6427, which is rounded to two decimals as 6.64.
          double u = (15.0*aval)/256;
          r = 4.7*(25.6/u-2.0);
          r = Math.rint(r*100.0)/100.0;
        }
        catch(Exception e) {}
        panel.cfg.sch[adr].st = S99Cmd.st2str(st);
        panel.cfg.sch[adr].aval = Double.toString(r) + " ком";
        // The text is stored in both cfg and the model. Columns 4 and 5 are ignored by
        // tableChanged. The model is changed on the event thread.
        final int row = adr;
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            panel.tableModel.setValueAt(panel.cfg.sch[row].st,row,4);
            panel.tableModel.setValueAt(panel.cfg.sch[row].aval,row,5);
          }
        });
        // Cancel is checked only after an address is finished, so the current address is already
        // stored in cfg before the loop stops.
        if (pb.isCanceled()) break;
      }
      // Reached after a normal end, an error break or a cancel alike, so the lock is released on
      // each of these paths.
      pb.setVisible(false);
      panel.repaint();
      panel.revalidate();
      MsgPanel.cmd.setLock(false);
    } // run()
  } // stsThread

  private void actionRdCnf() {
    if (MsgPanel.cmd.getLock()) {
      MsgBox.showError("Необходимо дождаться завершения операции...");
      return;
    }
    MsgPanel.cmd.setLock(true);
    rdcnfThread t = new rdcnfThread(this);
    t.start();
  }
  static class rdcnfThread extends Thread {
    final SchPanel panel;
    rdcnfThread(SchPanel p) { panel = p;}

    public void run() {
      ProgressWindow pb = new ProgressWindow("Чтение конфигурации шлейфов с.п.");
      for(int adr=0;adr<tSCH.MAX_SCH;adr++) {
        pb.setProgress(adr,tSCH.MAX_SCH);
        // rd_sch_cnf fills panel.cfg.sch[adr] in place, so addresses read before a failure or
        // cancel keep their new values.
        if (!MsgPanel.cfgcmd.rd_sch_cnf(adr,panel.cfg.sch[adr])) {
          MsgBox.showError("Ошибка обмена...");
          break;
        }
        if (pb.isCanceled()) break;
      }
      pb.setVisible(false);
      MsgPanel.cmd.setLock(false);
      // Runs however the loop ended, after the lock is released, so cfg changes from any addresses
      // already read reach refreshTree and actionSch.
      cfg99_2.p.refreshTree();
      cfg99_2.p.actionSch();
    } // run()
  } // rdcnfThread


  private void actionWrCnf() {
    if (MsgPanel.cmd.getLock()) {
      MsgBox.showError("Необходимо дождаться завершения операции...");
      return;
    }
    MsgPanel.cmd.setLock(true);
    wrcnfThread t = new wrcnfThread(this);
    t.start();
  }
  static class wrcnfThread extends Thread {
    final SchPanel panel;
    wrcnfThread(SchPanel p) { panel = p;}

    public void run() {
      ProgressWindow pb = new ProgressWindow("Запись конфигурации шлейфов с.п.");
      for(int adr=0;adr<tSCH.MAX_SCH;adr++) {
        pb.setProgress(adr,tSCH.MAX_SCH);
        // Writes the entries in address order; a failure stops the run with earlier addresses
        // already written and later ones untouched.
        if (!MsgPanel.cfgcmd.wr_sch_cnf(adr,panel.cfg.sch[adr])) {
          MsgBox.showError("Ошибка обмена...");
          break;
        }
        if (pb.isCanceled()) break;
      }
      pb.setVisible(false);
      MsgPanel.cmd.setLock(false);
    } // run()
  } // wrcnfThread
} // class SchPanel
