/*
 * Shows a text file in a read-only monospaced preview frame with two buttons, one that prints the
 * file and one that disposes the frame, and prints through SimplePrinter. The constructor reads
 * the whole file with loadFile for display, while actionPrint passes only file_name, so printing
 * reads the file from disk again. The window geometry is restored and saved under the key "print",
 * which HtmlPrinter shares.
 */
package user;

import cfg99.cfg99_2;
import cfg99.CfgPanel;

import io.Settings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PreviewWindow {
    JFrame frame;
    JEditorPane editor;
    Settings settings;
    String file_name;
    /**
     * A monospaced font gives every character the same width, so columns in the file line up on
     * screen.
     */
    Font font = new Font("Monospaced", Font.PLAIN, 12);

    /**
     * Reads the file one byte at a time into memory, then decodes it with the platform default
     * charset through ByteArrayOutputStream.toString.
     */
    public static String loadFile(String fileName) {
        InputStream in = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            in = new FileInputStream(fileName);
        } catch (FileNotFoundException e) {
            // A missing file is not reported to the caller as an error: the message string is
            // returned and shown in the pane as if it were the file's content.
            System.err.println("can't find " + fileName);
            return "\u043e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u0438 \u0447\u0442\u0435\u043d\u0438\u0438 \u0444\u0430\u0439\u043b\u0430 " + fileName;
        }
        try {
            while (true) {
                byte buf[] = new byte[1];
                if (in.read(buf) == -1)
                    break;
                out.write(buf);
            }
            in.close();
        } catch (IOException e) {
            // A read error partway through is only logged, and whatever was read up to that point
            // is returned.
            e.printStackTrace();
        }
        return out.toString();
    }

    public PreviewWindow(String fileName) {
        settings = cfg99_2.p.s;
        file_name = fileName;
        editor = new JEditorPane("text/plain", loadFile(file_name));
        editor.setEditable(false);
        editor.setFont(font);
        JScrollPane hPane = new JScrollPane(editor, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        frame = new JFrame();
        frame.setTitle("\u041f\u0440\u0435\u0434\u0432\u0430\u0440\u0438\u0442\u0435\u043b\u044c\u043d\u044b\u0439 \u043f\u0440\u043e\u0441\u043c\u043e\u0442\u0440...");
        frame.setIconImage(cfg99_2.jar.getImageIcon("images/cfg99.gif").getImage());
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(hPane, BorderLayout.CENTER);
        JPanel p = new JPanel();
        p.setLayout(new FlowLayout(FlowLayout.RIGHT));
        JButton bPrint = new JButton("\u041f\u0435\u0447\u0430\u0442\u044c");
        bPrint.setIcon(cfg99_2.jar.getImageIcon("images/print.gif"));
        bPrint.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                actionPrint();
            }
        });
        JButton bCancel = new JButton("\u041e\u0442\u043c\u0435\u043d\u0430");
        bCancel.setIcon(cfg99_2.jar.getImageIcon("images/delete.gif"));
        bCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                frame.dispose();
            }
        });
        p.add(bPrint);
        p.add(bCancel);
        frame.getContentPane().add(p, BorderLayout.SOUTH);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        frame.setSize(screenSize.width - screenSize.width / 8, screenSize.height - screenSize.height / 8);
        frame.setLocation(screenSize.width / 16, screenSize.height / 16);
        // State is saved only when the window is closed; the buttons dispose the frame without
        // saving it.
        CfgPanel.restoreWindowState(settings, "print", frame);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                CfgPanel.saveWindowState(settings, "print", frame);
            }
        });
        frame.setVisible(true);
    }

    public void actionPrint() {
        // The frame is disposed once SimplePrinter.print returns, whether the user printed or
        // cancelled its dialog.
        SimplePrinter.print(file_name);
        frame.dispose();
    }
}
