/*
 * Builds one event message per call and checks the text S99Event makes of it. The config names
 * only sensor 4 and group 0. Every message carries the same date and time words, which must read
 * 24-12-26 23:45:10.
 */
package parser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.config.S99Cnf;
import io.Msg;

import org.junit.jupiter.api.Test;

/**
 * Texts of the panel's event messages.
 */
class S99EventTest {

    static String text(int code, int p1, int p2) {
        S99Cnf cfg = new S99Cnf();
        cfg.sen[4].dsc = "Кухня";
        cfg.grp[0].dsc = "Офис";
        Msg m = new Msg();
        // The bytes are the event mark, the date word, the time word and the code, then p1 and p2,
        // each high byte first.
        int[] b = {0xCC, 0x35, 0x98, 0xBD, 0xA5, code, p1 >> 8, p1 & 0xFF, p2 >> 8, p2 & 0xFF};
        m.len = b.length;
        for (int i = 0; i < b.length; i++) m.buf[i] = (byte) b[i];
        S99Event e = new S99Event(cfg);
        e.parseMsg(m);
        assertEquals("24-12-26", e.getDate());
        assertEquals("23:45:10", e.getTime());
        return e.getText();
    }

    @Test
    void placeholders() {
        // Sensor p1 4 is shown as 5 with sen[4]'s name, but group p2 1 names grp[0].
        assertEquals("пожар сен. Кухня(5) гр. Офис(1)", text(21, 4, 1));
        assertEquals("тревога шл. шлейф 3(3) ", text(2, 102, 0));
        assertEquals("неисправность шл.к. аккумулятор(3) гр. группа 2(2)", text(13, 110, 2));
        assertEquals("нет датчика ?9", text(26, 117, 0));
        assertEquals("Постановка гр. Офис(1)", text(136, 0, 0));
        // Code 128 reads p1 and p2 as date and time words.
        assertEquals("Коррекция времени на 24-12-26 23:45:10", text(128, 0x3598, 0xBDA5));
        assertEquals("Состояние датчика 300", text(129, 300, 0));
        assertEquals("внутренняя ошибка 7 65535", text(161, 7, 0xFFFF));
        assertEquals("старт системы (версия 1.05)", text(160, 5, 0));
    }

    @Test
    void unknownCodes() {
        assertEquals("?0 1 2", text(0, 1, 2));
        assertEquals("?40 1 2", text(40, 1, 2));
        assertEquals("?200 7 9", text(200, 7, 9));
        assertEquals("тревога  ", S99MsgTable.getDsc1(2));
        assertEquals(S99MsgTable._ALARM, S99MsgTable.getTp(21));
        assertEquals(S99MsgTable._X, S99MsgTable.getTp(250));
    }
}
