/*
 * Builds a new file chooser on each call, starts it in the process's working directory, and
 * filters it to the configuration extension from S99Cnf. It is shown as an open or save dialog
 * with no parent window.
 */
package user;

import app.config.S99Cnf;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * File choosers for configuration files (*.l99); each returns the chosen path, or "" on cancel.
 */
public class XFileDialog {

    public static String showOpen() {
        JFileChooser fc = chooser();
        // Any result other than approval, including closing the window or an error, gives the
        // empty string; the chosen path is not checked for existence or extension.
        return fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION ? fc.getSelectedFile().getPath() : "";
    }

    public static String showSaveAs() {
        JFileChooser fc = chooser();
        return fc.showSaveDialog(null) == JFileChooser.APPROVE_OPTION ? fc.getSelectedFile().getPath() : "";
    }

    private static JFileChooser chooser() {
        // user.dir is read on every call, so changing that property moves the starting folder.
        JFileChooser fc = new JFileChooser(System.getProperty("user.dir"));
        fc.setFileFilter(new FileNameExtensionFilter(
                "\u041a\u043e\u043d\u0444\u0438\u0433\u0443\u0440\u0430\u0446\u0438\u044f \u0421\u0438\u0433\u043d\u0430\u043b-99 (*.l99)",
                S99Cnf.CFG_FILE_EXT));
        return fc;
    }
}
