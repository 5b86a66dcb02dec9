/*
 * Tests S99Cnf without a panel. A sample configuration, with the last item of each section
 * changed, is saved and loaded back, saved over an existing file through a scripted confirmation,
 * and printed as text and HTML. Smaller tests pin down the record tokenizer, the packing of PINs
 * and the rules for relay group lists.
 */
package app.config;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cfg99.TestSupport;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The configuration file, its printouts, and the rules of the records.
 */
class S99CnfTest {

    /**
     * JUnit injects a fresh empty directory for each test.
     */
    @TempDir
    Path dir;

    // the last item of each section differs from the defaults
    static S99Cnf sample() {
        S99Cnf c = new S99Cnf();
        c.sch[7].dsc = "Склад";
        c.sch[7].tp = 1;
        c.sch[7].grp = 10;
        c.sen[98].dsc = "Кухня, щит";
        c.sen[98].tp = 12;
        c.sen[98].grp = 10;
        c.rly[8].grp[1] = 6;
        c.rly[8].grp[5] = 2;
        c.rly[8].delay = 15;
        c.rly[8].prp = 1;
        c.grp[9].dsc = "Офис";
        c.usr[2].pin = tUSER.str2pin("4711");
        return c;
    }

    @Test
    void saveThenLoadKeepsEverySection() {
        S99Cnf c = sample();
        String f = dir.resolve("site.l99").toString();
        // The flag is set first, so the assertion after save shows that save clears it.
        c.setChanged(true);
        // Here the second argument is true; the next test shows that false, over an existing file,
        // brings a replace question.
        c.save(f, true);
        assertFalse(c.isChanged());
        S99Cnf back = new S99Cnf();
        back.load(f);
        assertEquals(f, back.filename);
        for (int i = 0; i < 8; i++) assertEquals(c.sch[i].toString(), back.sch[i].toString());
        for (int i = 0; i < 99; i++) assertEquals(c.sen[i].toString(), back.sen[i].toString());
        for (int i = 0; i < 9; i++) assertEquals(c.rly[i].toString(), back.rly[i].toString());
        for (int i = 0; i < 10; i++) assertEquals(c.grp[i].toString(), back.grp[i].toString());
        for (int i = 0; i < 3; i++) assertArrayEquals(c.usr[i].pin, back.usr[i].pin);
        // The list is packed on the way through: groups 6 and 2, held in slots 1 and 5, come back
        // in slots 0 and 1.
        assertArrayEquals(new int[] {6, 2, 0, 0, 0, 0, 0, 0, 0, 0}, back.rly[8].grp);
    }

    @Test
    void saveOverAnExistingFileAsksFirst() throws Exception {
        TestSupport.Dialogs d = TestSupport.dialogs();
        Path f = dir.resolve("old.l99");
        Files.writeString(f, "keep");
        // The queued answer 1 declines the replace question, so the file keeps its text; the
        // second save has no queued answer and does overwrite it.
        d.answers.add(1);
        sample().save(f.toString(), false);
        assertTrue(d.last().endsWith("уже существует. Заменить его ?"));
        assertEquals("keep", Files.readString(f));
        sample().save(f.toString(), false);
        // A record is a quoted section name, an index, a quoted description and numbers; this one
        // is sch[0] with its default description.
        assertTrue(Files.readString(f).startsWith("\"sch\", 0, \"шлейф 1\", 0, 0"));
    }

    @Test
    void printAndHtmlWriteEverySection() throws Exception {
        S99Cnf c = sample();
        c.print(dir.resolve("cnf.txt").toString());
        c.printHTML(dir.resolve("cnf.htm").toString());
        String txt = Files.readString(dir.resolve("cnf.txt"));
        String htm = Files.readString(dir.resolve("cnf.htm"));
        for (String s : new String[] {"Шлейфы системной платы", "Сенсоры Леонардо", "Группы", "Реле", "Пароли",
                "Склад", "Кухня", "Офис", "4711"}) {
            assertTrue(txt.contains(s), s);
            assertTrue(htm.contains(s), s);
        }
        // the relay's groups, one a line, under the group column
        assertTrue(txt.contains(" 9           сирена 100            пожарная сирена       группа 6             \n"));
        assertTrue(txt.contains("\n" + " ".repeat(57) + "группа 2             \n"));
        assertTrue(htm.contains("<td>охранный</td>\n<td>Офис</td>"));
    }

    @Test
    void tokenizerSplitsOnCommasAndTrims() {
        // Fields split on commas and surrounding blanks are trimmed; blanks inside a number are
        // dropped (" 1 2 " reads as 12), while quoted strings keep their quotes and inner spaces.
        Tokenizer t = new Tokenizer("\"rly\",  1 2 , \" Реле 3 \",7");
        assertEquals("\"rly\"", t.nextStr());
        assertEquals(12, t.nextInt());
        assertEquals("\" Реле 3 \"", t.nextStr());
        assertEquals(7, t.nextInt());
    }

    @Test
    void pinTextAndBytes() {
        // Digits pack two to a byte, high nibble first, with f padding: "123" becomes 0x12, 0x3f,
        // 0xff. Quotes and spaces in the input are ignored, and a leading f nibble prints as the
        // letter f.
        assertArrayEquals(new int[] {0x12, 0x3f, 0xff}, tUSER.str2pin("123"));
        assertEquals("123", tUSER.pin2str(new int[] {0x12, 0x3f, 0xff}));
        assertEquals("123456", tUSER.pin2str(tUSER.str2pin("\"12 34 56\"")));
        assertEquals("f12345", tUSER.pin2str(new int[] {0xf1, 0x23, 0x45}));
    }

    @Test
    void relayGroupListPackingAndRepeats() {
        S99Cnf c = new S99Cnf();
        c.rly[3].grp = new int[] {0, 3, 0, 5, 0, 0, 0, 0, 0, 9};
        // chk2gl reports whether group 5 is already in relay 3's list. packGrpLst then moves the
        // nonzero entries to the front in their order, so {0,3,0,5,…,9} becomes {3,5,9,0,…}.
        assertTrue(c.chk2gl(3, 5));
        assertFalse(c.chk2gl(3, 4));
        c.rly[3].packGrpLst();
        assertArrayEquals(new int[] {3, 5, 9, 0, 0, 0, 0, 0, 0, 0}, c.rly[3].grp);
        // grp_id gives 0 for text with no group number, and str2tp gives 0 for an unknown type
        // name.
        assertEquals(3, c.grp_id("группа 3"));
        assertEquals(0, c.grp_id("нет"));
        assertEquals(1, tRLY.str2tp("пожарная сирена"));
        assertEquals(0, tSCH.str2tp("?"));
        assertEquals(11, tSEN.str2tp("комбинированный"));
    }
}
