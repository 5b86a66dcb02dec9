import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.JarResources;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFrame;
import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The disk menu: its page, a program link and the exit link.
 */
class JDiskMenuTest {

    @TempDir
    Path dir;

    @Test
    void pageAndLinks() throws Exception {
        JFrame frame = new JFrame();
        JDiskPanel menu = new JDiskPanel(frame);
        assertTrue(menu.editorPane.getText().contains("href=\"cfg99.jar\""));
        // jexe.exe, the disk's launcher, is not here: the start fails and the menu stays
        assertNull(cfg99.TestSupport.trapExit(() -> menu.editorPane.fireHyperlinkUpdate(
                new HyperlinkEvent(menu, HyperlinkEvent.EventType.ACTIVATED, null, "cfg99.jar"))));
        // The frame is iconified even though the start failed.
        assertEquals(JFrame.ICONIFIED, frame.getExtendedState());
        // from a folder whose path holds a space, jexe.exe gets the jar's path as one argument
        Path home = dir.resolve("Program Files");
        // The launcher is a shell script, so this runs on a POSIX system, where the backslash is
        // part of the file name; the expected argument below is joined the same way.
        Path jexe = Path.of(home + "\\jexe.exe");
        // The script writes its first argument to a file named after itself plus .arg, so a path
        // split at the space would leave only its first part.
        Files.writeString(jexe, "#!/bin/sh\nprintf '%s\\n' \"$1\" > \"$0.arg\"\n");
        jexe.toFile().setExecutable(true);
        String userDir = System.getProperty("user.dir");
        // user.dir points at the spaced folder only for the launch and is restored in finally.
        System.setProperty("user.dir", home.toString());
        try {
            // the exit that follows the start is trapped here and then caught inside exec
            cfg99.TestSupport.trapExit(() -> menu.editorPane.fireHyperlinkUpdate(
                    new HyperlinkEvent(menu, HyperlinkEvent.EventType.ACTIVATED, null, "cfg99.jar")));
        } finally {
            System.setProperty("user.dir", userDir);
        }
        Path arg = Path.of(jexe + ".arg");
        // Waits up to 50 x 100 ms = 5 s for the started process; the extra pause lets the write
        // finish before reading.
        for (int i = 0; i < 50 && !Files.exists(arg); i++) {
            cfg99.TestSupport.sleep(100);
        }
        cfg99.TestSupport.sleep(100);
        assertEquals(home + "\\cfg99.jar\n", Files.readString(arg));
        assertEquals("exit 0", cfg99.TestSupport.trapExit(() -> menu.editorPane.fireHyperlinkUpdate(
                new HyperlinkEvent(menu, HyperlinkEvent.EventType.ACTIVATED, null, "exit"))));
    }

    @Test
    void writtenBlockReplacesALongerFile() throws Exception {
        Path f = dir.resolve("help.htm");
        Files.writeString(f, "an older, longer page");
        // The old text is longer than the new one, so a write that did not truncate would leave
        // its tail after "new page".
        assertTrue(JarResources.writeBlk("new page".getBytes(), f.toString()));
        assertEquals("new page", Files.readString(f));
    }
}
