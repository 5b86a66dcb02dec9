/*
 * Thin wrappers over JOptionPane that give every dialog the same title, ttl, and no parent window,
 * so each dialog is centred on the screen rather than over an application frame.
 */
package user;

import javax.swing.JOptionPane;

public class MsgBox {
    final static String ttl = "\u041a\u043e\u043d\u0444\u0438\u0433\u0443\u0440\u0430\u0442\u043e\u0440 \u0421\u0438\u0433\u043d\u0430\u043b-99";

    public static void showError(String msg) {
        JOptionPane.showMessageDialog(null, msg, ttl, JOptionPane.WARNING_MESSAGE, null);
    }

    public static void showInfo(String msg) {
        JOptionPane.showMessageDialog(null, msg, ttl, JOptionPane.INFORMATION_MESSAGE, null);
    }

    public static boolean askYN(String msg) {
        Object[] options = { "\u0414\u0430", "\u041d\u0435\u0442" };
        // The first option maps to YES_OPTION, so only it returns true; choosing the second
        // option, or closing the dialog (which gives CLOSED_OPTION), returns false.
        int choice = JOptionPane.showOptionDialog(null, msg, ttl, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                null, options, options[0]);
        if (choice == JOptionPane.YES_OPTION)
            return true;
        else
            return false;
    }

    public static String showOption(String msg, Object[] options, String defaultSelection) {
        // Returns null if the user cancels or closes the dialog, so callers must check for it.
        return (String) JOptionPane.showInputDialog(null, msg, ttl, JOptionPane.QUESTION_MESSAGE, null, options,
                defaultSelection);
    }

    public static String showInput(String msg, String defaultVal) {
        // As with showOption, a cancelled dialog gives null, not defaultVal.
        return (String) JOptionPane.showInputDialog(null, msg, ttl, JOptionPane.QUESTION_MESSAGE, null, null,
                defaultVal);
    }
}
