/*
 * Checks that state codes of S99Cmd come back unchanged through st2str then str2st. It also pins
 * the texts for single codes, unknown codes and sensor states, and for the control-state helpers
 * of an S99Cmd made with null.
 */
package cmd99;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * State codes to texts and back.
 */
class S99CmdTest {

    @Test
    void stateTextsAndCodes() {
        for (int n : new int[] {0, 1, 2, 4, 9, 10, 12}) {
            assertEquals(n, S99Cmd.str2st(S99Cmd.st2str(n)));
        }
        // Codes 1 and 9 give the same word, but only code 1 keeps a trailing space.
        assertEquals("неисправность ", S99Cmd.st2str(1));
        assertEquals("неисправность", S99Cmd.st2str(9));
        assertEquals("?20", S99Cmd.st2str(20));
        assertEquals(S99Cmd.ps_A, S99Cmd.str2st(S99Cmd.sen_st2str(4)));
        assertEquals(S99Cmd.ps_F, S99Cmd.str2st("неисправен"));
        assertEquals(S99Cmd.ps_X, S99Cmd.str2st("что-то"));
        assertEquals("?9", S99Cmd.sen_st2str(9));
        S99Cmd c = new S99Cmd(null);
        assertEquals("нет", c.ctl_st2str(S99Cmd.ps_F, 2));
        assertEquals("?", c.ctl_st2str(S99Cmd.ps_F, 1));
        assertEquals("", c.ctl_st2aval(128, 3));
        assertEquals("0.27ма", c.ctl_st2aval(128, 5));
    }
}
