import io.JarResources;

import javax.swing.JFrame;

/**
 * Menu of the distribution disk: shows index.htm and starts the programs it links to.
 */
public class JDiskMenu
{
    public static JarResources jar=new JarResources();

 private static void createAndShowGUI()
 {
    JFrame frame=new JFrame("Сигнал-99");
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    JDiskPanel p=new JDiskPanel(frame);
    p.setOpaque(true);
    frame.setContentPane(p);
    frame.setSize(640, 480);
    frame.setLocationRelativeTo(null);
    frame.setVisible(true);
 }

    public static void main(String[] args)
    {
 // Swing components are built and shown on the event dispatch thread, not on the main thread that
 // runs main.
 javax.swing.SwingUtilities.invokeLater(new Runnable() {
  public void run() {
   createAndShowGUI();
  }
 });
    }
}
