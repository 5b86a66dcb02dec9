/*
 * Shows HTML text in a read-only preview frame and prints it by rendering the whole document once
 * into a grayscale image, then handing the printer one horizontal slice of that image per page.
 * The print button calls actionPrint, which runs prePrint to fill img, pixelsPerPageY and n_pages
 * before the PrinterJob starts calling print, so print relies on prePrint having run first. The
 * frame's size and position go through CfgPanel under the key "print", the same key PreviewWindow
 * uses, so both windows share one saved geometry.
 */
package user;

import cfg99.cfg99_2;
import cfg99.CfgPanel;

import io.Settings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.View;

public class HtmlPrinter implements Printable {
    public static final int DEFAULT_DPI = 72;
    public static float DEFAULT_PAGE_WIDTH_INCH = 8.5f;
    public static float DEFAULT_PAGE_HEIGHT_INCH = 11.0f;
    JFrame frame;
    JEditorPane editor;
    Settings settings;
    int n_pages = 1;
    /**
     * img, pixelsPerPageY, n_pages, snapWidth and snapHeight are set together by prePrint and read
     * by print; img stays null until the first print.
     */
    BufferedImage img;
    int pixelsPerPageY;
    int snapWidth;
    int snapHeight;

    public HtmlPrinter(Settings s, String text) {
        settings = s;
        editor = new JEditorPane("text/html", text);
        editor.setEditable(false);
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
        // The frame takes seven eighths of the screen and is offset by one sixteenth on each side,
        // which centres it; a 1920-pixel-wide screen gives a 1680-pixel frame at x=120.
        frame.setSize(screenSize.width - screenSize.width / 8, screenSize.height - screenSize.height / 8);
        frame.setLocation(screenSize.width / 16, screenSize.height / 16);
        // This runs after the default size and location are set, so anything it applies wins;
        // state is saved back only on a window close, not when a button disposes the frame.
        CfgPanel.restoreWindowState(settings, "print", frame);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                CfgPanel.saveWindowState(settings, "print", frame);
            }
        });
        frame.setVisible(true);
    }

    public void actionPrint() {
        PrinterJob printJob = PrinterJob.getPrinterJob();
        // The frame is disposed only if the user accepts the print dialog, so cancelling it leaves
        // the preview open; an exception while printing is only logged, and the frame is still
        // disposed.
        if (printJob.printDialog()) {
            try {
                prePrint();
                printJob.setPrintable(this);
                printJob.print();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            frame.dispose();
        }
    }

    private void prePrint() {
        View rv = editor.getUI().getRootView(editor);
        // The root view's preferred spans give the document's laid-out size rather than the
        // scrolled viewport's, so the image holds the whole document.
        snapWidth = (int) rv.getPreferredSpan(View.X_AXIS);
        snapHeight = (int) rv.getPreferredSpan(View.Y_AXIS);
        img = new BufferedImage(snapWidth, snapHeight, BufferedImage.TYPE_BYTE_GRAY);
        Graphics myGraphics = img.getGraphics();
        myGraphics.setClip(0, 0, snapWidth, snapHeight);
        // A new grayscale image starts black, and paint draws only the content, so the background
        // must be filled white first.
        myGraphics.setColor(Color.WHITE);
        myGraphics.fillRect(0, 0, snapWidth, snapHeight);
        rv.paint(myGraphics, new Rectangle(0, 0, snapWidth, snapHeight));
        System.out.println("size x=" + snapWidth + " size y=" + snapHeight);
        PrinterJob job = PrinterJob.getPrinterJob();
        PageFormat pf = job.defaultPage();
        // The page height is the default page's imageable height in points, used directly as an
        // image row count, so one image pixel maps to one point.
        pixelsPerPageY = (int) pf.getImageableHeight();
        System.out.println("pix per page Y=" + pixelsPerPageY);
        // a partially filled last page still counts as a page
        n_pages = (int) Math.ceil((double) img.getHeight() / (double) pixelsPerPageY);
        if (n_pages < 1)
            n_pages = 1;
        System.out.println("n pages=" + n_pages);
    }

    /**
     * Returns NO_SUCH_PAGE past the last page so the job stops.
     */
    public int print(Graphics g, PageFormat pf, int page) {
        int imageHeight = img.getHeight();
        if (page >= n_pages)
            return NO_SUCH_PAGE;
        // Page k starts k page-heights down, and the last page takes only the rows that are left;
        // with a 1500-row image and 648 rows per page, n_pages is 3, and page 2 starts at 1296 and
        // takes 204 rows.
        int startY = pixelsPerPageY * page;
        int ly = ((startY + pixelsPerPageY) < imageHeight) ? pixelsPerPageY : imageHeight - startY;
        BufferedImage subImg = img.getSubimage(0, startY, snapWidth, ly);
        // The slice is drawn unscaled at the imageable origin, so the page margins are kept.
        g.drawImage(subImg, (int) pf.getImageableX(), (int) pf.getImageableY(), null);
        return PAGE_EXISTS;
    }
}
