/*
 * Starts the program without a working folder and checks that the start creates the folder layout,
 * the German and English audio folders and a default sound.
 */
package org.wellelia.jetimodeler;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class StartTest extends ProgramTest {

    /**
     * super.prepare is not called, so nothing is copied and the folder is removed by start before
     * the program runs.
     */
    @Override
    protected void prepare(Path work) {
        // a new user: the working folder does not exist yet
    }

    @Test
    void startLaysOutANewWorkingFolder() {
        for (String d : new String[]{"Audio/de", "Audio/en", "Config", "Model", "Views", "Img"}) {
            assertTrue(Files.isDirectory(work.resolve(d)), d);
        }
        assertTrue(Files.exists(work.resolve("Audio/de/beep.wav")));
    }
}
