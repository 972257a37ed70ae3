/*
 * Runs "Vom Sender kopieren" against a chosen folder and checks the dialogs, the progress, the
 * copied files, the tiles and the window title. prepare leaves the working folder to the start, so
 * a test begins with no model tiles unless it adds files itself. copyFrom opens the chooser and
 * answers it, answer clicks a button in each question dialog, and finishCopy waits for the
 * progress dialog to finish and closes it.
 */
package org.wellelia.jetimodeler;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.TilePane;
import javafx.scene.layout.VBox;

import org.junit.jupiter.api.Test;

/**
 * Copy from a transmitter's folder: "Vom Sender kopieren", its folder chooser answered with
 * xdotool (skipped without it).
 */
class TransmitterCopyTest extends ProgramTest {

    @Override
    protected void prepare(Path work) {
        // a new user: the working folder is laid out from the default content
    }

    private void copyFrom(Path folder) throws Exception {
        // Without xdotool the native chooser cannot be answered, so the test is skipped rather
        // than failed.
        assumeTrue(hasXdotool());
        clickOn("Vom Sender kopieren");
        choose("Root Ordner des Senders bestimmen", folder);
    }

    private int tiles() {
        return ((TilePane) find("#contentModel")).getChildren().size();
    }

    @Test
    void copiesTheChosenTransmitterFolder() throws Exception {
        // The folder laid out at start holds no model files, so there are no tiles yet.
        assertEquals(0, tiles());
        copyFrom(DRIVE);
        answer("Sollen die Dateien kopiert werden?", ButtonData.YES);
        // The working folder holds no models, so the question whether to copy everything or only
        // models is not asked here.
        answer("Sollen die alten Daten gelöscht werden?", ButtonData.NO);
        // The progress dialog's content is a VBox of a status label followed by two progress bars,
        // and both bars must reach 1.0.
        VBox progress = (VBox) finishCopy().getContent();
        assertEquals("Alles kopiert", ((Label) progress.getChildren().get(0)).getText());
        assertEquals(1.0, ((ProgressBar) progress.getChildren().get(1)).getProgress());
        assertEquals(1.0, ((ProgressBar) progress.getChildren().get(2)).getProgress(), 1e-9);
        for (String f : new String[]{"Config/Config.jsn", "Config/Timer1.jsn", "Audio/en/gear.wav", "Model/0005Truck.jsn"}) {
            assertArrayEquals(Files.readAllBytes(DRIVE.resolve(f)), Files.readAllBytes(work.resolve(f)), f);
        }
        // No Devices folder ends up in the working folder after the copy.
        assertFalse(Files.exists(work.resolve("Devices")));
        assertEquals(5, tiles());
        assertEquals("Sender Pilot / Dateiordner: " + work, stage.getTitle());
    }

    @Test
    void aFolderLackingConfigAudioOrModelIsRefused() throws Exception {
        String[][] cases = {{"Config/Config.jsn", "Config Datei des Senders fehlt"},
            {"Audio", "Audio Ordner fehlt."}, {"Model", "Model Ordner fehlt."}};
        for (String[] c : cases) {
            // Each case starts from a fresh full copy of DRIVE next to the working folder, from
            // which a single part is then removed.
            Path folder = work.resolveSibling("folder");
            delete(folder);
            copy(DRIVE, folder);
            delete(folder.resolve(c[0]));
            copyFrom(folder);
            answer(c[1], ButtonData.OK_DONE);
            // After OK, no dialog may remain open, so nothing was copied and the loop can go on to
            // the next case.
            assertNull(findDialog(null));
        }
        assertEquals(0, tiles());
    }

    @Test
    void copiesAllOrModelsOnlyAndDeletesOrKeepsOldData() throws Exception {
        // the working folder holds a transmitter's config of another user and an old model
        copy(DRIVE.resolve("Config"), work.resolve("Config"));
        // Renaming the transmitter's user in the existing config lets the window title show
        // whether the config was replaced.
        Path config = work.resolve("Config/Config.jsn");
        Files.writeString(config, Files.readString(config).replace("Pilot", "Vorgänger"));
        Path old = work.resolve("Model/0009Alt.jsn");
        // The extra model makes six tiles while it is kept, and five once old data is deleted.
        Files.copy(DRIVE.resolve("Model/0001Plane.jsn"), old);

        copyFrom(DRIVE);
        answer("Sollen die Dateien kopiert werden?", ButtonData.YES);
        // With data already in the folder, this question is asked; NO copies only the models, so
        // the title still names the old user.
        answer("Alle Dateien kopieren oder nur Modelldateien?", ButtonData.NO);
        answer("Sollen die alten Daten gelöscht werden?", ButtonData.NO);
        finishCopy();
        assertTrue(Files.exists(old));
        assertEquals(6, tiles());
        assertEquals("Sender Vorgänger / Dateiordner: " + work, stage.getTitle());

        copyFrom(DRIVE);
        answer("Sollen die Dateien kopiert werden?", ButtonData.YES);
        answer("Alle Dateien kopieren oder nur Modelldateien?", ButtonData.YES);
        answer("Sollen die alten Daten gelöscht werden?", ButtonData.YES);
        finishCopy();
        // This time everything is copied and old data deleted, so the extra model is gone and the
        // config with the user "Pilot" is back.
        assertFalse(Files.exists(old));
        assertEquals(5, tiles());
        assertEquals("Sender Pilot / Dateiordner: " + work, stage.getTitle());
        assertTrue(Files.exists(work.resolve("Audio/de/beep.wav")));
    }
}
