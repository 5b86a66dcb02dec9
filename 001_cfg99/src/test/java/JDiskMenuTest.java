import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JFrame;
import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.Test;

/**
 * The disk menu: its page, a program link and the exit link.
 */
class JDiskMenuTest {

    @Test
    void pageAndLinks() {
        JFrame frame = new JFrame();
        JDiskPanel menu = new JDiskPanel(frame);
        assertTrue(menu.editorPane.getText().contains("href=\"cfg99.jar\""));
        // jexe.exe, the disk's launcher, is not here: the start fails and the menu stays
        assertNull(cfg99.TestSupport.trapExit(() -> menu.editorPane.fireHyperlinkUpdate(
                new HyperlinkEvent(menu, HyperlinkEvent.EventType.ACTIVATED, null, "cfg99.jar"))));
        assertEquals(JFrame.ICONIFIED, frame.getExtendedState());
        assertEquals("exit 0", cfg99.TestSupport.trapExit(() -> menu.editorPane.fireHyperlinkUpdate(
                new HyperlinkEvent(menu, HyperlinkEvent.EventType.ACTIVATED, null, "exit"))));
    }
}
