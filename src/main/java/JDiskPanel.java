/*
 * Shows the HTML resource index.htm in a read-only scrolling pane and turns clicked links into
 * actions. The link text exit ends the program, and any other link text is resolved against the
 * working directory and launched, after the frame is minimized.
 */
import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class JDiskPanel extends JPanel {

  JEditorPane editorPane;

  JFrame frame;

  public JDiskPanel(JFrame frame) {
    
    this.frame=frame;
    
    // Bytes are decoded with the platform default charset.
    String content =
        new String(JDiskMenu.jar.getResource("index.htm"));
    
    editorPane = new JEditorPane("text/html", content);
    editorPane.setEditable(false);
    editorPane.setBackground(frame.getBackground());

    JScrollPane hPane =
        new JScrollPane(editorPane,
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    hPane.setBorder(BorderFactory.createTitledBorder(""));

    setLayout(new BorderLayout());
    add(hPane, BorderLayout.CENTER);
    
    editorPane.addHyperlinkListener(new HyperlinkListener() {

        public void hyperlinkUpdate(HyperlinkEvent e) {
          HyperlinkEvent.EventType et=e.getEventType();
          // Only clicks act, and hover events are ignored.
          if (et==HyperlinkEvent.EventType.ACTIVATED) {
            String path=e.getDescription();
            if (path.equals("exit")) System.exit(0);
            // For link foo.exe and working directory C:\app, path becomes C:\app\foo.exe.
            path=System.getProperty("user.dir")+"\\"+path;
            JDiskPanel.this.frame.setExtendedState(JFrame.ICONIFIED);
            // A link ending in neither .exe nor .jar still minimizes the frame but launches
            // nothing.
            if (path.endsWith(".exe")) JDiskPanel.exec(path);
            else if (path.endsWith(".jar")) {
              // A .jar path is passed as the only argument to jexe.exe from the working directory.
              JDiskPanel.exec(System.getProperty("user.dir")+"\\jexe.exe", path);
            }
          }
        }
        
      });

  }
  
  // cmd is the program and its arguments, each passed whole, so a path may hold spaces.
  public static boolean exec(String... cmd) {
    boolean result = true;
    try {
      Runtime.getRuntime().exec(cmd);
      // The JVM exits after any launch that does not throw, so a call that returns always yields
      // false.
      System.exit(0);
    } catch (Exception e) {
      result = false;
    }
    return result;
  }
 
}
