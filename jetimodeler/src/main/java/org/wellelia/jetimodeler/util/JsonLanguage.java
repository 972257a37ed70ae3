/*
 * Supplies translated strings to a ResourceBundle from a JSON array of id and text pairs, falling
 * back to the default bundle. Init parses the file into a static table shared by every instance.
 * getContents hands that table to ListResourceBundle, or fills it from the parent bundle when no
 * file was loaded. Init must run before a bundle instance first looks up a key, because
 * ListResourceBundle reads getContents once and keeps the result.
 */
package org.wellelia.jetimodeler.util;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Resource bundle whose entries are read from a JSON language file at runtime.
 */
public class JsonLanguage extends ListResourceBundle {

    /**
     * Each row holds a key and its text; null means no language file is loaded.
     */
    private static Object[][] contents;

    public static void Init(Path file) {
        try {
            // A missing file resets the table to null, so getContents later falls back to the
            // default bundle.
            if (!Files.exists(file)) {
                contents = null;
                return;
            }
            Gson gson = new Gson();
            Element[] gsonTraductions;
            try (BufferedReader reader = Files.newBufferedReader(file, Charset.forName("UTF-8"))) {
                gsonTraductions = gson.fromJson(reader, Element[].class);
            }
            contents = new Object[gsonTraductions.length][2];

            for (int i = 0; i < gsonTraductions.length; i++) {
                // Numeric ids become string keys; for example, id 81 is looked up as "81".
                contents[i][0] = String.valueOf(gsonTraductions[i].id);
                contents[i][1] = gsonTraductions[i].text;
            }
        } catch (IOException ex) {
            // On a read error the table keeps whatever it held before.
            Logger.getLogger(JsonLanguage.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    public JsonLanguage() {
        // Keys that the JSON file lacks are resolved through this parent bundle.
        setParent(ResourceBundle.getBundle("org.wellelia.jetimodeler.resource.jetimodeler"));
    }

    @Override
    protected Object[][] getContents() {

        // Without a loaded language file, fall back to the entries of the default bundle
        if (contents == null) {
            // The copy goes into the static field, so later instances reuse it until Init replaces
            // it.
            contents = new Object[parent.keySet().size()][2];
            int i = 0;
            final Enumeration<String> keys = parent.getKeys();
            while (keys.hasMoreElements()) {
                contents[i][0] = keys.nextElement();
                contents[i][1] = parent.getString(String.valueOf(contents[i][0]));
                i++;
            }

        }
        return contents;
    }

    private class Element {

        private int id;
        private String text;

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

}
