package cfg99;

import io.JarResources;

import javax.swing.JFrame;

public class cfg99_2 
{
    public static CfgPanel p;
    public static JarResources jar=new JarResources();
 /**
  * Create the GUI and show it.  For thread safety,
  * this method should be invoked from the
  * event-dispatching thread.
  */
 private static void createAndShowGUI() 
 {
    //Create and set up the window.
    JFrame frame=new JFrame("Конфигуратор Сигнал-99");
    // Closing the window ends the whole process.
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    //Set up the content pane.
    p=new CfgPanel(frame);
    p.setOpaque(true); //content panes must be opaque
    frame.setContentPane(p);

    //Display the window.
    frame.setIconImage(jar.getImageIcon("images/cfg99.gif").getImage());
    frame.setVisible(true);
 }

    public static void main(String[] args)
    {
    if(args.length==0){
    try {
  // With no arguments, stderr goes to error.log in the working directory; any argument keeps it on
  // the console.
  java.io.PrintStream err = new java.io.PrintStream("error.log");
  System.setErr(err);
 } catch(java.io.FileNotFoundException e) {e.printStackTrace();}
    }
 
  //Schedule a job for the event-dispatching thread:
  //creating and showing this application's GUI.
 javax.swing.SwingUtilities.invokeLater(new Runnable() {
  public void run() {
   createAndShowGUI();
  }
 });
    }
}
