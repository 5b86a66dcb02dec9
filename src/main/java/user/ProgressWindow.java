/*
 * A small frame with a message, a 0 to 100 progress bar and an interrupt button, for a long task
 * that updates the frame and polls isCanceled. Pressing the button or closing the window only sets
 * fCancel; nothing here stops the work, so the task has to check the flag and stop itself.
 */
package user;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

@SuppressWarnings("serial")
public class ProgressWindow extends JFrame {
    JLabel textLabel;
    JProgressBar pBar;
    JButton cancelBtn;
    boolean fCancel = false;

    public ProgressWindow(String text) {
        setTitle(text);
        // The icon is read from a path relative to the working directory, not through cfg99_2.jar
        // as the other windows read theirs.
        setIconImage(new ImageIcon("images/cfg99.gif").getImage());
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                fCancel = true;
            }
        });
        JPanel panel1 = new JPanel();
        textLabel = new JLabel(text);
        panel1.add(textLabel);
        JPanel panel2 = new JPanel();
        pBar = new JProgressBar(0, 100);
        pBar.setStringPainted(true);
        // The empty string keeps the bar's text blank until the first setProgress call, instead of
        // showing 0%.
        pBar.setString("");
        panel2.add(pBar);
        JPanel panel3 = new JPanel();
        cancelBtn = new JButton("\u041f\u0440\u0435\u0440\u0432\u0430\u0442\u044c");
        panel3.add(cancelBtn);
        setLayout(new GridLayout(3, 1));
        add(panel1);
        add(panel2);
        add(panel3);
        cancelBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                fCancel = true;
            }
        });
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }

    public void setText(String text) {
        textLabel.setText(text);
    }

    public void setProgress(float percent) {
        // The cast truncates, so 99.9 shows as 99%.
        int value = (int) percent;
        pBar.setValue(value);
        pBar.setString(Integer.toString(value) + "%");
    }

    public void setProgress(int done, int total) {
        // This is integer arithmetic, so 1 done of 3 gives 33; a total of 0 throws
        // ArithmeticException.
        float percent = (done * 100) / total;
        setProgress(percent);
    }

    public boolean isCanceled() {
        return fCancel;
    }
}
