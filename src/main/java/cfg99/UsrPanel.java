/*
 * Shows the three pin values of cfg.usr in an editable XPanel table and keeps cfg in step with
 * edits. Edited text is cleaned, stored through tUSER.str2pin and written back, and the config is
 * marked changed. The two buttons start background threads that read or write every user record
 * through MsgPanel.cfgcmd. The lock on MsgPanel.cmd is set before a thread starts and cleared only
 * at the end of its run.
 */
package cfg99;

import app.config.S99Cnf;
import app.config.tUSER;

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

import user.TableColumnsWidthCtrl;
import user.XPanel;

public class UsrPanel extends JPanel  implements TableModelListener
{
 S99Cnf cfg;
 Settings settings;
 public UsrPanel(final S99Cnf config,Settings s)
 {
  cfg=config;
  settings=s;
  XPanel xp=new XPanel();
  xp.addAttr("Пароль 1","t",new JTextField(6));
  xp.addAttr("Пароль 2","t",new JTextField(6));
  xp.addAttr("Пароль 3","t",new JTextField(6));
  // Row r of the table shows cfg.usr[r], which tableChanged relies on when it stores an edit.
  String[] vals={
  tUSER.pin2str(cfg.usr[0].pin),
  tUSER.pin2str(cfg.usr[1].pin),
  tUSER.pin2str(cfg.usr[2].pin)};
  xp.setValues(vals);
  xp.render();
  
  setLayout(new BorderLayout());
  add(new JLabel("Пароли"),BorderLayout.NORTH);
  add(xp,BorderLayout.CENTER);
  JPanel cp=new JPanel();
  JButton rdButton=new JButton("Прочитать");
  rdButton.setIcon(cfg99_2.jar.getImageIcon("images/rd1.gif"));
  rdButton.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent ae){ actionRdCnf(); }});
  JButton wrButton=new JButton("Записать");
  wrButton.setIcon(cfg99_2.jar.getImageIcon("images/wr1.gif"));
  wrButton.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent ae){ actionWrCnf(); }});
  cp.setLayout(new FlowLayout(FlowLayout.RIGHT));
  cp.add(rdButton);
  cp.add(wrButton);
  this.add(cp, BorderLayout.SOUTH);
  xp.tab.getModel().addTableModelListener(this);
  // Widths saved under "user.w" are restored before the listener that watches column changes is
  // attached.
  TableColumnsWidthCtrl.restoreWidths(xp.tab,settings,"user.w");
  xp.tab.getColumnModel().addColumnModelListener(new TableColumnsWidthCtrl(xp.tab,settings,"user.w"));
 }
 /**
  * Set just before tableChanged writes a cleaned value back, so the next event, raised by that
  * write, is skipped and the flag is reset instead of the handler re-entering on its own output.
  */
 boolean drop=false;
 public void tableChanged(TableModelEvent e)
 {
  if(drop==true){drop=false;return;}
  int row = e.getFirstRow();
  int col = e.getColumn();
  TableModel model = (TableModel)e.getSource();
  Object data = model.getValueAt(row, col);
  switch(col){
    // Only column 1 is handled, e.g. "12a45678" is cut to "12a456", then "a" is dropped, storing
    // "12456".
    case 1: {
      String s = (String)data;
      if(s.length()>6){ s=s.substring(0,6); user.MsgBox.showInfo("Длинна пароля не должна превышать 6 символов,\n\"лишние\" символы будут удалены..."); }
      String s2="";
      boolean bad_chars=false;
      for(int i=0;i<s.length();i++){
        if(isDigit(s.substring(i,i+1))) s2+=s.charAt(i);
        else bad_chars=true;
      }
      if(bad_chars) user.MsgBox.showInfo("Пароль должен содержать только цифры,\nне подходящие символы будут удалены...");
      cfg.usr[row].pin=tUSER.str2pin(s2);
      drop=true;
      model.setValueAt(tUSER.pin2str(cfg.usr[row].pin),row, col);
      cfg99_2.p.cfg.setChanged(true);
    }
  }
 }
 /**
  * Returns true for a one-character string found in "0123456789", which is how the loop calls it.
  */
 private boolean isDigit(String s)
 {
  String digits="0123456789";
  if(digits.indexOf(s)<0) return false;
  return true;
 }
 
 
 private void actionRdCnf()
 {
  // A second click during a transfer is refused, since the lock is released only by the thread's
  // run.
  if(MsgPanel.cmd.getLock()){ user.MsgBox.showError("Необходимо дождаться завершения операции..."); return; }
  MsgPanel.cmd.setLock(true);
  rdcnfThread t=new rdcnfThread(this);
  t.start();
 }
 static class rdcnfThread extends Thread
 {
  final UsrPanel panel;
  rdcnfThread(UsrPanel panel){ this.panel=panel; }
  public void run()
  {
   user.ProgressWindow pb=new user.ProgressWindow("Чтение паролей");
   // Users are read in address order; an exchange error or a cancel stops the loop, leaving the
   // entries already read updated.
   for(int adr=0;adr<tUSER.MAX_USERS;adr++){
    pb.setProgress(adr,tUSER.MAX_USERS);
    if(MsgPanel.cfgcmd.rd_user_cnf(adr,panel.cfg.usr[adr])==false){ user.MsgBox.showError("Ошибка обмена..."); break; }
    if(pb.isCanceled()) break;
   }
   // The window is hidden and the lock released on every exit path, before refreshTree and
   // actionUsers are called.
   pb.setVisible(false);
   MsgPanel.cmd.setLock(false);
   cfg99_2.p.refreshTree();
   cfg99_2.p.actionUsers();
  }
 }
 
 
 private void actionWrCnf()
 {
  if(MsgPanel.cmd.getLock()){ user.MsgBox.showError("Необходимо дождаться завершения операции..."); return; }
  MsgPanel.cmd.setLock(true);
  wrcnfThread t=new wrcnfThread(this);
  t.start();
 }
 static class wrcnfThread extends Thread
 {
  final UsrPanel panel;
  wrcnfThread(UsrPanel panel){ this.panel=panel; }
  public void run()
  {
   user.ProgressWindow pb=new user.ProgressWindow("Запись паролей");
   // Same loop as the read, sending each cfg.usr entry; no view refresh follows.
   for(int adr=0;adr<tUSER.MAX_USERS;adr++){
    pb.setProgress(adr,tUSER.MAX_USERS);
    if(MsgPanel.cfgcmd.wr_user_cnf(adr,panel.cfg.usr[adr])==false){ user.MsgBox.showError("Ошибка обмена..."); break; }
    if(pb.isCanceled()) break;
   }
   pb.setVisible(false);
   MsgPanel.cmd.setLock(false);
  }
 }
}
