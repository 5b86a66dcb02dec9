/*
 * Prints a text file as 8-point monospaced lines, splitting them into pages by how many lines fit
 * in the imageable height. The constructor reads all lines into text, and the PrinterJob then
 * calls print once per page index until it gets NO_SUCH_PAGE. The static print method builds the
 * printer and shows the print dialog.
 */
package user;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class SimplePrinter implements Printable {
    Font font = new Font("Monospaced",Font.PLAIN, 8);
    ArrayList text = new ArrayList();

    public SimplePrinter(String fileName) {
        BufferedReader reader;
        try {
            reader = new BufferedReader(new FileReader(fileName));
        } catch (IOException e) {
            // If the file can't be opened, text stays empty and printing yields one blank page.
            return;
        }
        try {
            // An IOException while reading is swallowed, and the lines read so far are kept.
            while (reader.ready()) {
                String line = reader.readLine();
                text.add(line);
            }
            reader.close();
        } catch (IOException e) {
        }
    }

    public static void print(String fileName) {
        PrinterJob job = PrinterJob.getPrinterJob();
        // The file is read before the dialog opens, so it is read even if the user then cancels.
        job.setPrintable(new SimplePrinter(fileName));
        if (job.printDialog()) {
            try {
                job.print();
            } catch (Exception e) {
                MsgBox.showError("\u041e\u0448\u0438\u0431\u043a\u0430 \u043f\u0435\u0447\u0430\u0442\u0438 " + e);
            }
        }
    }

    public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
        // Lines are spaced one font size apart, so a 648-point imageable height at 8 points gives
        // 81 lines per page.
        int lines_ppg = (int) pf.getImageableHeight() / font.getSize();
        // The division rounds up, so a partial last page counts; with 100 lines at 81 per page,
        // pages 0 and 1 print, with 81 lines only page 0, and an empty file gives one blank page.
        int n_pages = (text.size() + lines_ppg - 1) / lines_ppg;
        if (n_pages < 1)
            n_pages = 1;
        if (pageIndex >= n_pages)
            return NO_SUCH_PAGE;
        g.setFont(font);
        g.setColor(Color.black);
        for (int line = 0; line < lines_ppg && (lines_ppg * pageIndex + line) < text.size(); line++) {
            String lineText = (String) text.get(lines_ppg * pageIndex + line);
            // The first baseline sits one font size below the imageable top, so the first line's
            // glyphs stay inside the page; line i sits i font sizes further down.
            g.drawString(lineText, (int) pf.getImageableX(), (int) pf.getImageableY() + font.getSize() + font.getSize()
                    * line);
        }
        return PAGE_EXISTS;
    }
}
