/*
 * Holds key/value settings in memory, backed by one properties file. load fills them from the
 * file, setSetting changes memory only, and nothing reaches disk until save rewrites the whole
 * file.
 */
package io;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Program settings, kept as a java.util.Properties file.
 */
public class Settings {

    String file;
    Properties props = new Properties();

    public Settings(String file) {
        this.file = file;
    }

    // A missing file means the defaults given to getSetting.
    public void load() {
        // Other read errors are swallowed as well, which leaves any values already held in place.
        try (FileInputStream in = new FileInputStream(file)) {
            props.load(in);
        } catch (IOException e) {
        }
    }

    public void save() {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A null comment leaves only the timestamp line that Properties.store always writes.
            props.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getSetting(String key, String def) {
        // def is used only when the key is absent both from the file and from setSetting.
        return props.getProperty(key, def);
    }

    public void setSetting(String key, String value) {
        props.setProperty(key, value);
    }
}
