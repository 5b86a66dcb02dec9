/*
 * Static menu actions that each send device commands through MsgPanel.cmd: setting the clock, a
 * reset with the rstSOFF code, a reset run on its own thread, and switching test mode on or off
 * after a yes/no prompt.
 */
package cfg99;

import cmd99.S99Cmd;

import io.LogFile;

import user.MsgBox;

public class CmdMenu
{
    public static void setDate()
    {
        if (MsgPanel.busy()) return;
        // текущая дата
        String d = LogFile.getDate()+" "+LogFile.getTime();

        String d1 = MsgBox.showInput("Установка даты и времени", d);
        if(d1 == null) return;
        // A cancelled dialog gives null and an empty entry gives length 0; both return before
        // anything is sent.
        if(d1.length() <= 0) return;
        // парсим строку
        int hour = 0, min = 0, day = 0, month = 0, year = 0;
        try
        {
            // Fields are taken by fixed position: day 0-1, month 3-4, year 6-9, hour 11-12, minute
            // 14-15. Separators are not checked, and a short or non-numeric entry throws and is
            // reported below.
            day = Integer.parseInt(d1.substring(0, 2));
            month = Integer.parseInt(d1.substring(3, 5));
            // The four-digit year is sent as its offset from 2000.
            year = Integer.parseInt(d1.substring(6, 10)) - 2000;
            hour = Integer.parseInt(d1.substring(11, 13));
            min = Integer.parseInt(d1.substring(14, 16));
        }
        catch(Exception e)
        {
            MsgBox.showError("Неправильный формат даты/времени...");
            e.printStackTrace();
            return;
        }
        if(MsgPanel.cmd.iSet_Time(hour, min, day, month, year) == -1)
            MsgBox.showError("Ошибка обмена...");
    }
    public static void SrnOff()
    {
        if (MsgPanel.busy()) return;
        // Here any result other than 1 counts as a failure, not just -1.
        if(MsgPanel.cmd.iRst(S99Cmd.rstSOFF) != 1)
            MsgBox.showError("Ошибка обмена...");
    }

    public static void reset()
    {
        if(MsgPanel.cmd.getLock())
        {
            MsgBox.showError("Необходимо дождаться завершения операции...");
            return;
        }
        // Taken before rstThread starts, so other actions that check the lock are refused while it
        // runs.
        MsgPanel.cmd.setLock(true);
        // в отдельном потоке
        rstThread t = new rstThread();
        t.start();
    }
    // тестовый режим
    public static void setMode()
    {
        if (MsgPanel.busy()) return;
        // прочитаем текущий режим
        int t = MsgPanel.cmd.iTest(2);
        if(t == -1)
        {
            MsgBox.showError("Ошибка обмена...");
            return;
        }
        boolean r;
        if(t == 0)
            r =  MsgBox.askYN("Установить тестовый режим ?");
        else
            r =  MsgBox.askYN("Снять тестовый режим ?");

        if(r != true)
            return;
        // меняем режим
        t = t ^ 1;
        if(MsgPanel.cmd.iTest(t) == -1)
        {
            MsgBox.showError("Ошибка обмена...");
            return;
        }
    }
}
