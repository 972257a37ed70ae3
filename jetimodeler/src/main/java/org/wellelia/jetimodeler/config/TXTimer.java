package org.wellelia.jetimodeler.config;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A timer of the transmitter, one Config/Timer*.jsn file; its name is the file name.
 */
public class TXTimer {

    private String name;

    public String getName() {
        return name;
    }

    /**
     * Returns null when the file cannot be read or holds no JSON object.
     */
    public static TXTimer loadTimer(Path p) {
        try {
            TXTimer t = new TXTimer();
            JsonParser.parseString(Files.readString(p, StandardCharsets.UTF_8)).getAsJsonObject();
            t.name = p.getFileName().toString();
            return t;
        } catch (IOException | RuntimeException ex) {
            Logger.getLogger(TXTimer.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }
}
