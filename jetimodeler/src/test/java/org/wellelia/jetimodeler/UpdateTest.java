/*
 * Tests the update check at program start against a local web site that a script serves on a free
 * port. site() writes that address into the UPDATEURL preference, and when a version is given it
 * starts the script and waits until the port accepts connections. Each test then starts the
 * program on the test stage and either answers the update offer or expects none. stopSite ends the
 * script process after each test.
 */
package org.wellelia.jetimodeler;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javafx.application.Platform;
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.DialogPane;
import javafx.scene.layout.TilePane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.testfx.util.WaitForAsyncUtils;

/**
 * The update check at the start, against the stand-in update site on 127.0.0.1. The program is
 * started again once the setting points at it. Answering OK ends the JVM: tried by hand.
 */
class UpdateTest extends ProgramTest {

    /**
     * The folder where the updater jar is placed while an offer is shown; it is expected to be
     * gone once the offer is declined or never made.
     */
    private static final Path UPDATER = Paths.get(System.getProperty("user.home"), "JetiUpdater");

    /**
     * Script process of the running site, or null when no site was started.
     */
    private Process site;

    /** Points the update setting at a free port of this machine; serves version there if given. */
    private void site(String version) throws Exception {
        int port;
        // Port 0 lets the system choose a free port; the socket is closed again at once so the
        // script can bind to that port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Preferences.userRoot().node("JetiModeler").put("UPDATEURL", "http://127.0.0.1:" + port + "/");
        // With a null version nothing listens on the port, which makes the site unreachable.
        if (version != null) {
            site = new ProcessBuilder("bash", DRIVE.resolveSibling("update-site.sh").toString(), version, "" + port)
                    .inheritIO().start();
            // Polls for up to 60 s until a TCP connect succeeds, so the program starts only once
            // the site answers; a timeout throws.
            WaitForAsyncUtils.waitFor(60, TimeUnit.SECONDS, () -> {
                try (Socket s = new Socket("127.0.0.1", port)) {
                    return true;
                } catch (IOException e) {
                    return false;
                }
            });
        }
    }

    @AfterEach
    void stopSite() throws InterruptedException {
        if (site != null) {
            site.destroy();
            // Waiting for the process to end makes sure it has stopped before the next test picks
            // a port.
            site.waitFor();
        }
    }

    private void assertStarted() {
        assertNull(findDialog(null));
        // The title built from the transmitter and the working folder shows that the program
        // started normally after the check.
        assertEquals("Sender Pilot / Dateiordner: " + work, stage.getTitle());
        assertEquals(5, ((TilePane) find("#contentModel")).getChildren().size());
    }

    @Test
    void aNewerVersionIsOfferedAndCancelKeepsTheProgram() throws Exception {
        site("9.9.7");
        // Not waited for, so the test thread can find and answer the offer dialog that start
        // brings up.
        Platform.runLater(() -> new JetiModeler().start(stage));
        DialogPane offer = dialog("Es ist ein Update verfügbar.");
        assertEquals("Willst du auf die Version 9.9.7 updaten?", offer.getContentText());
        assertTrue(Files.exists(UPDATER.resolve("FXUpdater.jar")));
        answer("Es ist ein Update verfügbar.", ButtonData.CANCEL_CLOSE);
        assertFalse(Files.exists(UPDATER));
        assertStarted();
    }

    @Test
    void noOfferWhenTheSiteIsUnreachableOrNotNewer() throws Exception {
        site(null);
        fx(() -> {
            new JetiModeler().start(stage);
            return null;
        });
        assertStarted();
        // 9.9.6 is served to check that a version that is not newer brings no offer.
        site("9.9.6");
        fx(() -> {
            new JetiModeler().start(stage);
            return null;
        });
        assertStarted();
        assertFalse(Files.exists(UPDATER));
    }
}
