/*
 * Edits a single loop, the cfg.sch entry at index adr, as an attribute table built by XPanel, with
 * one row per attribute instead of one row per loop. Edits to the description, type and group rows
 * are written into that entry and mark the configuration as changed. The state, read and write
 * buttons exchange data for this address alone, with no worker thread, and each of them first
 * checks MsgPanel.busy.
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

/** Класс панели с закладкой конфигурации шлейфа. */
public class SchPanel1 extends JPanel implements TableModelListener  {
  S99Cnf         cfg;
  /**
   * Index into cfg.sch, zero-based; the device query uses 100+adr and the display adds one.
   */
  int            adr;     // текущий адрес шлейфа
  XPanel         xpanel;
  Settings       s;
  public SchPanel1(S99Cnf p,int a,Settings ss) {
    cfg = p;
    adr = a;
    s = ss;
    xpanel = new XPanel();
    buildXp();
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
    xpanel.add(cp,BorderLayout.SOUTH);
    setLayout(new BorderLayout());
    add(xpanel,BorderLayout.CENTER);
    xpanel.tab.getModel().addTableModelListener(this);
  } // SchPanel1(p)

  private void buildXp() {
    final JComboBox tpc = new JComboBox();
    tpc.addItem(tSCH.tp2str(tSCH.tpNO));
    tpc.addItem(tSCH.tp2str(tSCH.tpFIRE));
    tpc.addItem(tSCH.tp2str(tSCH.tpALARM));
    tpc.addItem(tSCH.tp2str(tSCH.tpTECHNO));
    final JComboBox grpc = new JComboBox();
    grpc.addItem("нет");
    for(int j = 0; j < tGRP.MAX_GRPS; j++) {
      grpc.addItem(cfg.grp[j].dsc);
    }
    // Rows are added in this order, so row 1 is the description, 2 the type, 3 the group, 4 the
    // state and 5 the resistance, matching vals and tableChanged.
    xpanel.addAttr("Адрес","l",new JLabel());
    xpanel.addAttr("Текст. описание","t",new JTextField(12));
    // tpc and grpc list the same items as SchPanel's combo editors, so grpc item k stands for
    // group id k and item 0 for no group.
    xpanel.addAttr("Тип","c",tpc);
    xpanel.addAttr("Группа","c",grpc);
    xpanel.addAttr("Состояние","l",new JLabel());
    xpanel.addAttr("Сопротивление шлейфа","l",new JLabel());

    int g = cfg.sch[adr].grp;
    String[] vals = {(Integer.toString(cfg.sch[adr].adr+1)),
                     cfg.sch[adr].dsc,
                     tSCH.tp2str(cfg.sch[adr].tp),
                     (g==0 ? "нет" : cfg.grp[g-1].dsc),
                     cfg.sch[adr].st,
                     cfg.sch[adr].aval};
    xpanel.setValues(vals);
    xpanel.render();
    // Uses its own settings key sch1.w, so the widths of this table are stored apart from those of
    // the list panel.
    TableColumnsWidthCtrl.restoreWidths(xpanel.tab,s,"sch1.w");
    xpanel.tab.getColumnModel().addColumnModelListener(new TableColumnsWidthCtrl(xpanel.tab,s,"sch1.w"));
  } // buildXp()

  public void tableChanged(TableModelEvent e) {
    int row = e.getFirstRow();
    int col = e.getColumn();
    TableModel model = (TableModel)e.getSource();
    Object data = model.getValueAt(row,col);
    // Switches on row, not column, because each attribute here is a row; the edited value sits in
    // column col of that row.
    switch (row){
      case 1:     // description
        cfg.sch[adr].dsc = (String)data;
        // Same truncation as in the list panel: text longer than S99Cnf.MAX_DSC_LEN is cut and
        // written back to the model.
        if(cfg.sch[adr].dsc.length() > S99Cnf.MAX_DSC_LEN) {
          cfg.sch[adr].dsc = cfg.sch[adr].dsc.substring(0,S99Cnf.MAX_DSC_LEN);
          model.setValueAt(cfg.sch[adr].dsc,row,col);
          MsgBox.showInfo("Длинна текстового описателя шлейфа не должна превышать 12 символов,\n\"лишние\" символы будут удалены...");
        }
        cfg99_2.p.refreshTree();
        cfg99_2.p.cfg.setChanged(true);  // dirty
        break;
      case 2:   // type
        cfg.sch[adr].tp = tSCH.str2tp((String)data);
        cfg99_2.p.cfg.setChanged(true);
        break;
      case 3:   // group
        cfg.sch[adr].grp= cfg.grp_id((String)data);
        cfg99_2.p.cfg.setChanged(true);
        break;
    } // switch
  } // tableChanged(e)

  /**
   * Runs in the calling thread, and only while no background operation holds the MsgPanel.cmd
   * lock, which it does not take. On success, actionSch1 rebuilds the view for this address from
   * the updated cfg.
   */
  private void actionRdCnf() {
    if (MsgPanel.busy()) return;
    if (!MsgPanel.cfgcmd.rd_sch_cnf(adr,cfg.sch[adr])) {
      MsgBox.showError("Ошибка обмена...");
      return;
    }
    cfg99_2.p.refreshTree();
    cfg99_2.p.actionSch1(adr);
  }
  private void actionWrCnf() {
    if (MsgPanel.busy()) return;
    // Writes only this address; success shows no message.
    if (!MsgPanel.cfgcmd.wr_sch_cnf(adr,cfg.sch[adr])) {
      MsgBox.showError("Ошибка обмена...");
      return;
    }
  }

  private void actionState() {
    if (MsgPanel.busy()) return;
    int sa = MsgPanel.cmd.iQry_SStsA(100+adr);
    if (sa==-1) {
      MsgBox.showError("Ошибка обмена...");
      return;
    }
    int st  = (sa & 0xff);
    // Same reply layout as the list panel's query: low byte is the state code, next byte the ADC
    // value, and -1 means failure.
    int aval = (sa>>8) & 0xff;
    cfg.sch[adr].st = S99Cmd.st2str(st);
    // convert the ADC reading into the loop resistance, kOhm
    double r = 0.0;
    try {
      // For aval 64: u = 3.75, r = 4.7*(25.6/3.75 - 2) = 22.6853, stored as 22.69 ком.
      double u = (15.0*aval)/256;
      r = 4.7*(25.6/u-2.0);
      r = Math.rint(r*100.0)/100.0;
    }
    catch(Exception e) {}
    cfg.sch[adr].aval = Double.toString(r) + " ком";
    // Column 1 holds the values; rows 4 and 5 match none of tableChanged's cases, so these writes
    // only refresh the display.
    xpanel.tm.setValueAt(cfg.sch[adr].st   ,4,1);
    xpanel.tm.setValueAt(cfg.sch[adr].aval ,5,1);
    xpanel.repaint();
    xpanel.revalidate();
  } // actionState()
} // class SchPanel1
