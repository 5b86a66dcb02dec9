package cfg99;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helpers: the panel stand-in started as stubs/device.sh starts it, a socat pty pair, an
 * answerer for the program's dialogs, and a button press by its text.
 */
public class TestSupport {

    /** The panel stand-in; port is the pty to give cfg99. */
    public static class StandIn {
        final Process process;
        public final String port;
        final PrintWriter in;

        public StandIn() throws IOException {
            process = new ProcessBuilder("bash", System.getProperty("basedir", "../..") + "/stubs/device.sh")
                    .redirectErrorStream(true).start();
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // The script's first line is the pty path. Lines up to "S99Device on" are skipped, so
            // the constructor returns once the StandIn is listening. The rest is drained so the
            // pipe does not fill.
            port = out.readLine();
            String line;
            while ((line = out.readLine()) != null && !line.startsWith("S99Device on")) {
            }
            drain(out);
            in = new PrintWriter(process.getOutputStream(), true);
        }

        public void event(int code, int p1, int p2) {
            in.println("event " + code + " " + p1 + " " + p2);
        }

        public void stop() {
            // The script's children are killed first, because destroying bash alone would leave
            // them running.
            process.descendants().forEach(ProcessHandle::destroy);
            process.destroy();
        }
    }

    /** Two linked pseudo-terminals: a and b. */
    public static Process socatPair(Path a, Path b) throws Exception {
        Process p = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + a, "pty,raw,echo=0,link=" + b)
                .redirectErrorStream(true).start();
        drain(new BufferedReader(new InputStreamReader(p.getInputStream())));
        // Waits up to 5 s (100 × 50 ms) for both links, and returns even if they never appear.
        for (int i = 0; i < 100 && !(Files.exists(a) && Files.exists(b)); i++) {
            Thread.sleep(50);
        }
        return p;
    }

    /**
     * The daemon reader keeps the child from blocking on a full pipe and does not hold the JVM
     * open.
     */
    static void drain(BufferedReader out) {
        Thread t = new Thread(() -> {
            try {
                while (out.readLine() != null) {
                }
            } catch (IOException e) {
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /**
     * Answers each dialog as it shows: the next queued answer (an option index, or the text for an
     * input dialog), else the first option or OK. The messages are kept in seen.
     */
    public static synchronized Dialogs dialogs() {
        // There is one answerer for the whole run, so no dialog is answered twice.
        if (dialogs == null) {
            dialogs = new Dialogs();
        }
        return dialogs;
    }

    static Dialogs dialogs;

    public static class Dialogs extends Thread {
        public final List<String> seen = Collections.synchronizedList(new ArrayList<>());
        public final ConcurrentLinkedQueue<Object> answers = new ConcurrentLinkedQueue<>();
        /**
         * Weak keys mean each pane is answered once, and closed panes can still be collected.
         */
        final Set<JOptionPane> done = Collections.newSetFromMap(new WeakHashMap<>());

        Dialogs() {
            setDaemon(true);
            start();
        }

        public void run() {
            while (true) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        JOptionPane pane = find(w, JOptionPane.class, null);
                        if (pane != null && done.add(pane)) {
                            answer(pane);
                        }
                    }
                }
                TestSupport.sleep(50);
            }
        }

        void answer(JOptionPane pane) {
            seen.add(String.valueOf(pane.getMessage()));
            // The answer is taken when the dialog is seen, so queued answers go to dialogs in the
            // order they show. With none queued, a is null and the first option or OK is used.
            Object a = answers.poll();
            // the pane resets its value when the dialog's shown event comes: answer after it
            TestSupport.sleep(300);
            SwingUtilities.invokeLater(() -> {
                if (a instanceof String) {
                    pane.setInputValue(a);
                }
                Object[] opts = pane.getOptions();
                // An Integer past the number of options throws on the event thread.
                int i = a instanceof Integer ? (Integer) a : 0;
                pane.setValue(opts != null ? opts[i] : Integer.valueOf(JOptionPane.OK_OPTION));
            });
        }

        public String last() {
            return seen.isEmpty() ? null : seen.get(seen.size() - 1);
        }
    }

    public static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    /** The first component of the class (with the text, if given) inside c. */
    public static <T> T find(Component c, Class<T> cls, String text) {
        // Text is read through an AbstractButton cast, so pass text only with a button class.
        // JMenu items live in its popup, not in getComponents, hence the second loop.
        if (cls.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
            return cls.cast(c);
        }
        if (c instanceof Container) {
            for (Component k : ((Container) c).getComponents()) {
                T t = find(k, cls, text);
                if (t != null) {
                    return t;
                }
            }
        }
        if (c instanceof javax.swing.JMenu) {
            for (Component k : ((javax.swing.JMenu) c).getMenuComponents()) {
                T t = find(k, cls, text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Runs r with System.exit turned into an exception; gives "exit N", or null when r did not exit. */
    @SuppressWarnings("removal")
    public static String trapExit(Runnable r) {
        // Every other permission is allowed; otherwise the manager would block the test, including
        // its own removal in finally. The JVM must permit installing a security manager at run
        // time, or setSecurityManager throws UnsupportedOperationException.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(java.security.Permission perm) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            r.run();
            return null;
        } catch (SecurityException e) {
            return e.getMessage();
        } finally {
            System.setSecurityManager(null);
        }
    }

    /** Presses the button (or menu item) with this text, then waits for the command lock. */
    public static void press(Component c, String text) {
        // Throws NullPointerException when no button has the text. Waiting on the lock lets
        // background commands finish before the caller asserts.
        find(c, AbstractButton.class, text).doClick();
        while (MsgPanel.cmd.getLock()) {
            sleep(50);
        }
    }
}
