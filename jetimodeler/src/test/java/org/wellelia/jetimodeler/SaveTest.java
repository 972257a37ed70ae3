/*
 * Opens the first plane, changes its wing type, saves it to the Output folder and reloads that
 * file to check that the change and the name were written. Opening the Pilot tile afterwards must
 * hide the save button again.
 */
package org.wellelia.jetimodeler;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.TilePane;

import org.junit.jupiter.api.Test;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.model.Plane;
import org.wellelia.jetimodeler.model.Transmitter;

class SaveTest extends ProgramTest {

    @Test
    void saveWritesTheSelectedModelToOutput() {
        Button save = find("#btnSave");
        TilePane models = find("#contentModel");
        Node plane = models.getChildren().stream().filter(n -> n.getUserData() instanceof Plane).findFirst().get();
        doubleClickOn(plane);
        assertTrue(save.isVisible());
        ComboBox<?> wing = find("#cboWingType");
        // interact makes the selection on the JavaFX thread and waits until it has run, so the
        // save sees wing type 2.
        interact(() -> wing.getSelectionModel().select(2));
        clickOn(save);
        Path out = work.resolve("Output/0001Plane.jsn");
        Model saved = Model.loadModel(out, Transmitter.loadTransmitter(work.resolve("Config/Config.jsn")));
        assertEquals(2, ((Plane) saved).getWingType());
        assertEquals("Trainer", saved.getName());

        // The node with the text "Pilot" is opened, and with it showing the save button is no
        // longer visible.
        doubleClickOn((Node) lookup("Pilot").query());
        assertFalse(save.isVisible());
    }
}
