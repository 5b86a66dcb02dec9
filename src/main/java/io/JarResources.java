package io;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import javax.swing.ImageIcon;

/**
 * This class may be used to load resources, including Images, located in the
 * Jar file from which this class is loaded.
 */
public final class JarResources {
  
  /*
   * Extract a resource located in the Jar file from which this class is loaded.
   */

  public byte[] getResource(String resourceName) {
    ClassLoader classLoader=this.getClass().getClassLoader();
    InputStream stream=classLoader.getResourceAsStream(resourceName);
    ByteArrayOutputStream buffer=new ByteArrayOutputStream();
    // The stream is closed on both paths.
    try (stream) {
      while (true) {
        // Reads one byte per call until read returns -1 at end of stream.
        byte[] data=new byte[1];
        if (stream.read(data)==-1) break;
        buffer.write(data);
      }
    } catch (IOException e) {
      e.printStackTrace();
      // Callers receive null on a read error rather than an exception.
      return null;
    }
    return buffer.toByteArray();
  }

  /*
   * Extract an image resource
   */

  public ImageIcon getImageIcon(String imageName) {
    ImageIcon icon=new ImageIcon();
    Image image=Toolkit.getDefaultToolkit().createImage(getResource(imageName));
    icon.setImage(image);
    return(icon);
  }

  public Image getImage(String imageName) {
    return Toolkit.getDefaultToolkit().createImage(getResource(imageName));
  }
  
  /*
   * Write a byte block Blk[] to a file
   */
  public static boolean writeBlk(byte[] Blk, String fileName) {
      RandomAccessFile f=null; 
        boolean result=true;
        try {
          f=new RandomAccessFile(fileName, "rw");
          // Writing starts at offset 0; RandomAccessFile in "rw" mode does not truncate, so the
          // file is cut to the block's length and a longer existing file keeps no trailing bytes.
          f.seek(0L);
          f.write(Blk);
          f.setLength(Blk.length);
          f.close();
        } catch (Exception e) {
          e.printStackTrace();
          result=false;
        }
        return result; 
    }
    
    /*
     * Loading library
     */ 
    public void loadLib(String name) {
      // Calculate the library path in the user's home directory
      // For name "foo" the library is written to user.home + "/foo.dll", under the user's home
      // directory.
      String libPath=System.getProperty("user.home")+"/"+name+".dll";
      
      // Create the file
      writeBlk(getResource(name+".dll"), libPath);
      // System.load needs the absolute path of a file that exists, so the resource must be written
      // out first.
      System.load(libPath);
      File libFile=new File(libPath);
      // Deletion is deferred to JVM exit, because the library stays loaded for the rest of the
      // run.
      libFile.deleteOnExit();  // delete on exit
    }

}
