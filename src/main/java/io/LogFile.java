/*
 * Appends timestamped lines to a text file. The constructor opens the file in append mode, print
 * prefixes each line with the current date and time, and flush and close pass straight through.
 * All three are synchronized on the instance, so lines printed from different threads are not
 * mixed together.
 */
package io;

import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Message journal: one line a message with the PC's date and time, appended to the file.
 */
public class LogFile {

    PrintWriter out;

    public LogFile(String file) {
        try {
            out = new PrintWriter(new FileWriter(file, true));
        } catch (IOException e) {
            e.printStackTrace();
            // If the file cannot be opened, output goes to a writer that discards it, so print,
            // flush and close still work without null checks.
            out = new PrintWriter(OutputStream.nullOutputStream());
        }
    }

    public synchronized void print(String msg) {
        out.println(getDate() + " " + getTime() + " " + msg);
    }

    public synchronized void flush() {
        out.flush();
    }

    public synchronized void close() {
        out.close();
    }

    /**
     * A new formatter on every call, because SimpleDateFormat instances are not thread-safe.
     */
    public static String getDate() {
        return new SimpleDateFormat("dd.MM.yyyy").format(new Date());
    }

    public static String getTime() {
        return new SimpleDateFormat("HH:mm:ss").format(new Date());
    }
}
