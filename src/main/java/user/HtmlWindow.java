/*
 * Opens an HTML file from the working directory in a scrollable frame, first unpacking the help
 * files from cfg99.jar into the working directory when help/help.htm is missing. The constructor
 * runs checkFiles and, on a miss, extractFiles before loading the page, so the files are on disk
 * when setPage reads them. The frame is sized here but not made visible; showing it is left to the
 * caller.
 */
package user;

import io.JarFile;
import io.JarResources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.net.URL;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class HtmlWindow extends JFrame {
    JEditorPane htmlView;

    public HtmlWindow(String fileName, String title) {
        // If the jar supplies help/help.htm, later windows find it on disk and skip extraction.
        if (!checkFiles())
            extractFiles();
        htmlView = new JEditorPane();
        htmlView.setContentType("text/html");
        try {
            // fileName is relative to the working directory.
            URL url = new File(System.getProperty("user.dir"), fileName).toURI().toURL();
            htmlView.setPage(url);
        } catch (Exception e) {
            e.printStackTrace();
            MsgBox.showError("\u041d\u0435 \u043c\u043e\u0433\u0443 \u043e\u0442\u043a\u0440\u044b\u0442\u044c - " + fileName);
        }
        htmlView.setEditable(false);
        JScrollPane hPane = new JScrollPane(htmlView, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        hPane.setBorder(BorderFactory.createTitledBorder(title));
        setLayout(new BorderLayout());
        add(hPane, BorderLayout.CENTER);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setSize(screenSize.width - screenSize.width / 8, screenSize.height - screenSize.height / 8);
        setLocation(screenSize.width / 16, screenSize.height / 16);
    }

    public boolean checkFiles() {
        String path = System.getProperty("user.dir") + "/help/help.htm";
        File file = new File(path);
        return file.exists();
    }

    public void extractFiles() {
        String helpPath = System.getProperty("user.dir") + "/help";
        File helpDir = new File(helpPath);
        // help is created before help/help.files because mkdir makes only one directory level at a
        // time.
        helpDir.mkdir();
        String helpFilesPath = System.getProperty("user.dir") + "/help/help.files";
        File helpFilesDir = new File(helpFilesPath);
        helpFilesDir.mkdir();
        JarFile jarFile = new JarFile("cfg99.jar");
        Enumeration entries = jarFile.htJarContents.keys();
        while (entries.hasMoreElements()) {
            String name = (String) entries.nextElement();
            // Each jar entry whose name starts with help is written to the same relative path
            // under the working directory, e.g. help/help.htm goes to user.dir/help/help.htm.
            if (name.startsWith("help")) {
                byte data[] = jarFile.getResource(name);
                String outPath = System.getProperty("user.dir") + "/" + name;
                JarResources.writeBlk(data, outPath);
                System.out.println("Extracting " + outPath);
            }
        }
    }
}
