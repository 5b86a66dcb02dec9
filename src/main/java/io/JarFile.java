/*
 * Reads a zip-format jar from disk once, in the constructor, into a table from entry name to
 * bytes. After that, getResource answers from memory only and returns null for a name that was not
 * stored.
 */
package io;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The files of a jar, read into memory: entry name to bytes.
 */
public class JarFile {

    public Hashtable htJarContents = new Hashtable();

    public JarFile(String jarName) {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(jarName))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                if (!e.isDirectory()) {
                    // On a ZipInputStream, readAllBytes stops at the end of the current entry, so
                    // the next getNextEntry starts cleanly; directory entries get no key.
                    htJarContents.put(e.getName(), in.readAllBytes());
                }
            }
        } catch (IOException e) {
            // After a read error, the entries already stored stay usable.
            e.printStackTrace();
        }
    }

    public byte[] getResource(String name) {
        return (byte[]) htJarContents.get(name);
    }
}
