/*
 * Runs three device commands in order, each needing reply 1; an error or cancel skips the later
 * steps. Always releases the lock, so the caller must set it first.
 */
package cfg99;

class rstThread extends Thread
{
 public void run()
 {
  user.ProgressWindow pb=new  user.ProgressWindow("Сброс прибора...");
  pb.setProgress(0,3);
  if(MsgPanel.cmd.iRst(6)!=1) user.MsgBox.showError("Ошибка обмена...");
  else{
   if(pb.isCanceled()==false){
    pb.setProgress(1,3);
    if(MsgPanel.cmd.iAck_Alarm(0xffff,0)!=1) user.MsgBox.showError("Ошибка обмена...");
    else{
     if(pb.isCanceled()==false){
      pb.setProgress(2,3);
      if(MsgPanel.cmd.iRst_Smk(0xffff)!=1) user.MsgBox.showError("Ошибка обмена...");
     }
    }
   }
  }
  pb.setVisible(false);
  MsgPanel.cmd.setLock(false);
 }
}
