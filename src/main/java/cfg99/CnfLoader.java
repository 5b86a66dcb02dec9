/*
 * Copies the whole configuration between the device and an S99Cnf object in either direction, one
 * section at a time in a fixed order: sch, sen, rly, grp, then usr. download and upload each take
 * MsgPanel.cmd's lock and pass the work to a thread, which calls the matching load or save method
 * for each section and releases the lock at the end. Each section method walks every index of its
 * array, reading into or writing from that slot through MsgPanel.cfgcmd, and shows a progress
 * window. It returns false on an exchange error or a cancel, which stops the remaining sections.
 */
package cfg99;

import app.config.S99Cnf;
import app.config.tGRP;
import app.config.tRLY;
import app.config.tSCH;
import app.config.tSEN;
import app.config.tUSER;

import user.MsgBox;
import user.ProgressWindow;

public class CnfLoader
{
    // принимаем объект на конфигуриуемую панель
    S99Cnf config;

    public CnfLoader(S99Cnf p)
    {
        super();
        config = p;
    }
    public void download()
    {
        // Uses the same check-then-set protocol as upload; rdThread releases the lock once reading
        // stops.
        if(MsgPanel.cmd.getLock())
        {
            MsgBox.showError("Необходимо дождаться завершения операции...");
            return;
        }
        MsgPanel.cmd.setLock(true);
        // читаем конфигурацию в потоке
        rdThread t = new rdThread(this);
        t.start();
    }
    // в потоке
    static class rdThread extends Thread
    {
        final CnfLoader owner;

        rdThread(CnfLoader loader)
        {
            owner = loader;
        }
        public void run()
        {
            // && stops at the first section that returns false, so after an error or cancel the
            // later sections keep their previous contents. The empty body means the result only
            // controls this chaining: the tree refresh, panel reset and lock release below run
            // whether or not every section succeeded.
            if(owner.load_schs() && owner.load_sens() && owner.load_rlys() &&
               owner.load_grps() && owner.load_users())
            {}
            // обновим и текущее
            cfg99_2.p.refreshTree();
            // вернем курсор
            cfg99_2.p.setObject(cfg99_2.p.defaultPanel);
            // освбождаем коммуникации
            MsgPanel.cmd.setLock(false);
        }
    }
    // датчики
    private boolean load_sens()
    {
        // r starts at 1 for success and drops to 0 on an exchange error; a cancel is applied after
        // the loop.
        int r = 1;
        ProgressWindow pb = new ProgressWindow("Чтение конфигурации Леонардо...");
        // Covers indices 0 to MAX_SENS-1 and reads each entry into the object already held in
        // config.sen[i].
        for(int i=0; i<tSEN.MAX_SENS; i++)
        {
            pb.setProgress(i, tSEN.MAX_SENS);

            if(!MsgPanel.cfgcmd.rd_sen_cnf(i, config.sen[i]))
            {
                MsgBox.showError("Ошибка обмена...");
                r = 0;
                break;
            }
            // Cancel is polled only after an item, so the exchange in progress always completes
            // first.
            if(pb.isCanceled()) break;
        }
        // Checked again outside the loop so that a cancel fails the section even when it came
        // after the last item. The false result then stops the rly, grp and usr sections.
        if(pb.isCanceled()) r= 0;
        pb.setVisible(false);

        if(r == 1) return true;
        return false;
    }
    // шлейфы
    private boolean load_schs()
    {
        int r = 1;
        ProgressWindow pb = new ProgressWindow("Чтение конфигурации шлейфов...");
        // Same pattern as load_sens over config.sch; this section runs first in rdThread, so a
        // failure here leaves every section unread.
        for(int i=0; i<tSCH.MAX_SCH; i++)
        {
            pb.setProgress(i, tSCH.MAX_SCH);
            if(!MsgPanel.cfgcmd.rd_sch_cnf(i, config.sch[i]))
            {
                MsgBox.showError("Ошибка обмена...");
                r = 0;
                break;
            }
            if(pb.isCanceled()) break;
        }
        if(pb.isCanceled()) r= 0;
        pb.setVisible(false);

        if(r == 1) return true;
        return false;
    }
    // реле
    private boolean load_rlys()
    {
        int r = 1;
        ProgressWindow pb = new ProgressWindow("Чтение конфигурации реле...");
        // Read third, only after sch and sen both returned true.
        for(int i=0; i<tRLY.MAX_RLYS; i++)
        {
            pb.setProgress(i, tRLY.MAX_RLYS);
            if(!MsgPanel.cfgcmd.rd_rly_cnf(i, config.rly[i]))
            {
                MsgBox.showError("Ошибка обмена...");
                r = 0;
                break;
            }
            if(pb.isCanceled()) break;
        }
        if(pb.isCanceled()) r= 0;
        pb.setVisible(false);

        if(r == 1) return true;
        return false;
    }
    // группы
    private boolean load_grps()
    {
        int r = 1;
        ProgressWindow pb = new ProgressWindow("Чтение групп...");
        // Read fourth; a cancel here still leaves the sch, sen and rly data already read in
        // config.
        for(int i=0; i<tGRP.MAX_GRPS; i++)
        {
            pb.setProgress(i, tGRP.MAX_GRPS);
            if(!MsgPanel.cfgcmd.rd_grp_cnf(i, config.grp[i]))
            {
                MsgBox.showError("Ошибка обмена...");
                r = 0;
                break;
            }
            if(pb.isCanceled()) break;
        }
        if(pb.isCanceled()) r= 0;
        pb.setVisible(false);

        if(r == 1) return true;
        return false;
    }
    // пользователи
    private boolean load_users()
    {
        int r = 1;
        ProgressWindow pb = new ProgressWindow("Чтение пользователей...");
        // The last section read, reached only when the other four returned true.
        for(int i=0; i<tUSER.MAX_USERS; i++)
        {
            pb.setProgress(i, tUSER.MAX_USERS);
            if(!MsgPanel.cfgcmd.rd_user_cnf(i, config.usr[i]))
            {
                MsgBox.showError("Ошибка обмена...");
                r = 0;
                break;
            }
            if(pb.isCanceled()) break;
        }
        if(pb.isCanceled()) r= 0;
        pb.setVisible(false);

        if(r == 1) return true;
        return false;
    }
    public void upload()
    {
        if(MsgPanel.cmd.getLock())
        {
            MsgBox.showError("Необходимо дождаться завершения операции...");
            return;
        }
        // The lock taken here is released by wrThread after the writes stop, whether they
        // succeeded or not.
        MsgPanel.cmd.setLock(true);
        wrThread t = new wrThread(this);
        t.start();
    }
    // в потоке
    static class wrThread extends Thread
    {
        final CnfLoader owner;

        wrThread(CnfLoader loader)
        {
            owner = loader;
        }
        /**
         * Sections are written in the same order they are read. Here the lock is released before
         * refreshTree, the reverse of rdThread's order, and both steps run whatever the write
         * result.
         */
        public void run()
        {
            // запись прекращается на первой неудаче
            if(!owner.save_schs() || !owner.save_sens() || !owner.save_rlys() ||
               !owner.save_grps() || !owner.save_users())
            {}
            // освбождаем коммуникации
            MsgPanel.cmd.setLock(false);
            cfg99_2.p.refreshTree();
        }
    }
    // сохранение датчиков
    private boolean save_sens()
    {
        int r = 1;
        ProgressWindow pb = new ProgressWindow("Запись конфигурации датчиков...");
        // Sends config.sen entries 0 to MAX_SENS-1 in order; after an error or cancel, the entries
        // already sent stay written on the device.
        for(int i=0; i<tSEN.MAX_SENS; i++)
        {
            pb.setProgress(i, tSEN.MAX_SENS);

            if(!MsgPanel.cfgcmd.wr_sen_cnf(i, config.sen[i]))
            {
                MsgBox.showError("Ошибка обмена...");
                r = 0;
                break;
            }
            if(pb.isCanceled()) break;
        }
        // A cancel after the final entry still returns false and skips the rly, grp and usr
        // writes.
        if(pb.isCanceled()) r= 0;
        pb.setVisible(false);

        if(r == 1) return true;
        return false;
    }
    // шлейфы
    private boolean save_schs()
    {
        int r = 1;
        ProgressWindow pb = new ProgressWindow("Запись конфигурации шлейфов...");
        // Written first, so its failure leaves every other section on the device untouched.
        for(int i=0; i<tSCH.MAX_SCH; i++)
        {
            pb.setProgress(i, tSCH.MAX_SCH);
            if(!MsgPanel.cfgcmd.wr_sch_cnf(i, config.sch[i]))
            {
                MsgBox.showError("Ошибка обмена...");
                r = 0;
                break;
            }
            if(pb.isCanceled()) break;
        }
        if(pb.isCanceled()) r= 0;
        pb.setVisible(false);

        if(r == 1) return true;
        return false;
    }
    // реле
    private boolean save_rlys()
    {
        int r = 1;
        ProgressWindow pb = new ProgressWindow("Запись конфигурации реле...");
        // Relay entries go out only after sch and sen were written in full.
        for(int i=0; i<tRLY.MAX_RLYS; i++)
        {
            pb.setProgress(i, tRLY.MAX_RLYS);
            if(!MsgPanel.cfgcmd.wr_rly_cnf(i, config.rly[i]))
            {
                MsgBox.showError("Ошибка обмена...");
                r = 0;
                break;
            }
            if(pb.isCanceled()) break;
        }
        if(pb.isCanceled()) r= 0;
        pb.setVisible(false);

        if(r == 1) return true;
        return false;
    }
    // группы
    private boolean save_grps()
    {
        int r = 1;
        ProgressWindow pb = new ProgressWindow("Запись групп...");
        // A false result here skips only the usr section.
        for(int i=0; i<tGRP.MAX_GRPS; i++)
        {
            pb.setProgress(i, tGRP.MAX_GRPS);
            if(!MsgPanel.cfgcmd.wr_grp_cnf(i, config.grp[i]))
            {
                MsgBox.showError("Ошибка обмена...");
                r = 0;
                break;
            }
            if(pb.isCanceled()) break;
        }
        if(pb.isCanceled()) r= 0;
        pb.setVisible(false);

        if(r == 1) return true;
        return false;
    }
    // пользователи
    private boolean save_users()
    {
        int r = 1;
        ProgressWindow pb = new ProgressWindow("Запись параметров пользователей...");
        // The last section written, reached only when the other four returned true.
        for(int i=0; i<tUSER.MAX_USERS; i++)
        {
            pb.setProgress(i, tUSER.MAX_USERS);
            if(!MsgPanel.cfgcmd.wr_user_cnf(i, config.usr[i]))
            {
                MsgBox.showError("Ошибка обмена...");
                r = 0;
                break;
            }
            if(pb.isCanceled()) break;
        }
        if(pb.isCanceled()) r= 0;
        pb.setVisible(false);

        if(r == 1) return true;
        return false;
    }
}
