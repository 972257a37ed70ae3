/*
 * Checks that the running program treats a mounted drive as a transmitter only when it has a
 * Devices folder, and that it then asks whether to copy the drive's files into the working folder.
 * Mounting and unmounting go through a shell script beside DRIVE, called by drive(). The drive
 * named by OTHER is mounted once for the whole class, and its Devices folder is removed so that it
 * starts as a plain drive. The copy test mounts a second drive of its own and always unmounts it
 * in a finally block.
 */
package org.wellelia.jetimodeler;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.layout.TilePane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Transmitter detection: the stand-in drive is mounted under /media (needs root).
 */
class TransmitterScanTest extends ProgramTest {

    /** A drive that lacks Devices, there before the program starts. */
    private static final String OTHER = "JetiModelerTestNoDevices";

    /**
     * Runs the drive script with an action ("up" or "down") and a mount name, sharing this
     * process's console, and returns the script's exit code, where 0 means success.
     */
    private static int drive(String action, String name) throws Exception {
        return new ProcessBuilder("bash", DRIVE.resolveSibling("transmitter-drive.sh").toString(), action, name)
                .inheritIO().start().waitFor();
    }

    @BeforeAll
    static void otherDrive() throws Exception {
        // A failing mount makes the assumption fail inside @BeforeAll, so the class's tests are
        // skipped rather than failed.
        assumeTrue(drive("up", OTHER) == 0, "mounting needs root");
        // Without Devices the drive must not count as a transmitter, which the second test checks
        // before it creates the folder.
        delete(Paths.get("/media", OTHER, "Devices"));
    }

    @AfterAll
    static void removeOtherDrive() throws Exception {
        drive("down", OTHER);
    }

    @Override
    protected void prepare(Path work) {
        // a new user: the working folder is laid out from the default content
    }

    @Test
    void aTransmitterDriveAppearingStartsTheCopy() throws Exception {
        // The unmount in finally runs even when an expected dialog never shows, so the drive does
        // not stay mounted into later tests.
        assertEquals(0, drive("up", "JetiModelerTest"));
        try {
            answer("Eine Fernsteuerung wurde angeschlossen. Sollen die Dateien kopiert werden?", ButtonData.YES);
            answer("Sollen die alten Daten gelöscht werden?", ButtonData.NO);
            finishCopy();
        } finally {
            drive("down", "JetiModelerTest");
        }
        // After both answers and the finished copy, the working folder holds the drive's config
        // and audio files, and the model pane shows the drive's five models.
        assertTrue(Files.exists(work.resolve("Config/Config.jsn")));
        assertTrue(Files.exists(work.resolve("Audio/de/gear.wav")));
        assertEquals(5, ((TilePane) find("#contentModel")).getChildren().size());
    }

    @Test
    void aDriveIsATransmitterOnlyWithDevices() throws Exception {
        // the scan checks the drives when the program starts, and every 10 s
        Thread.sleep(3000);
        // No dialog after the startup scan: OTHER, still without Devices, was not taken for a
        // transmitter.
        assertNull(findDialog(null));
        // Creating Devices turns OTHER into a transmitter drive, so a later periodic scan is
        // expected to raise the copy question that answer looks for.
        Path devices = Files.createDirectories(Paths.get("/media", OTHER, "Devices"));
        try {
            answer("Eine Fernsteuerung wurde angeschlossen. Sollen die Dateien kopiert werden?", ButtonData.NO);
        } finally {
            delete(devices);
        }
    }
}
