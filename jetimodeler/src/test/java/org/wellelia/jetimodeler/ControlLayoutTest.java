package org.wellelia.jetimodeler;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.TilePane;

import org.junit.jupiter.api.Test;
import org.wellelia.jetimodeler.model.Model;

class ControlLayoutTest extends ProgramTest {

    @Override
    protected void prepare(Path work) throws IOException {
        super.prepare(work);
        Path plane = work.resolve("Model/0001Plane.jsn");
        Files.writeString(plane, Files.readString(plane)
                // the trainer switch shares Sa down with the flight mode "Landing"
                .replace("\"Trainer-Switch\": \"0,0,0,0,0,0,-1,0\"", "\"Trainer-Switch\": \"9,0,0,0,0,4000,-1,4\"")
                // butterfly of the flight mode "Normal" on Se down
                .replaceFirst("\"BrakeSw\": \"0,0,0,0,0,0,-1,0\"", "\"BrakeSw\": \"13,0,0,0,0,4000,-1,4\""));
    }

    /** Presses the control-layout button and returns the dialog's content. */
    private Node openLayout() {
        clickOn("Geberbelegung");
        return lookup("#anchor").query().getParent();
    }

    private String text(String id) {
        return ((TextField) find("#" + id)).getText();
    }

    @Test
    void dialogShowsTheControlsOfTheSelectedModel() {
        TilePane models = find("#contentModel");
        doubleClickOn(models.getChildren().stream()
                .filter(n -> "Trainer".equals(((Model) n.getUserData()).getName())).findFirst().get());
        assertEquals("ControlLayout", openLayout().getId());
        assertEquals("Trainer", ((Label) find("#lblName")).getText());
        assertEquals("3:2", text("txtRX1"));
        assertEquals("", text("txtRX2"));
        assertEquals("Landing", text("txtFM1"));
        assertEquals("Normal", text("txtFM2"));
        assertEquals("", text("txtFM3"));
        assertEquals("MUI", text("txtS1"));
        assertEquals("", text("txtS2"));
        assertEquals("Aileron", text("P1M"));
        assertEquals("Elevator", text("P2M"));
        assertEquals("Rudder", text("P4M"));
        clickOn("OK");
    }

    @Test
    void functionsGoToTheFieldOfTheirControlAndPosition() {
        openLayout();
        // proportional controls: the middle field, the logical switch "L.Mot" on P3 is left out
        assertEquals("Throttle", text("P3M"));
        assertEquals("Throttle Trimm", text("P5M"));
        // switches by the position table: Sb up and down, Sc and Sd down
        assertEquals("Gas aus", text("SbU"));
        assertEquals("Motor", text("SbD"));
        assertEquals("Flight", text("ScD"));
        assertEquals("Flight Reset", text("SdD"));
        assertEquals("Landing\\Lehrer/Schüler", text("SaD"));
        // the logical switch on Sa up and the butterfly on Se down get no text
        assertEquals("", text("SaU"));
        assertEquals("", text("SeD"));
        clickOn("OK");
    }

    @Test
    void onlyTheTwoTransmitterKindsHaveALayout() throws IOException {
        Path config = work.resolve("Config/Config.jsn");
        String json = Files.readString(config);
        Files.writeString(config, json.replace("\"hw\": 675", "\"hw\": 674"));
        clickOn("Neu laden");
        assertEquals("ControlLayoutDC", openLayout().getId());
        assertEquals("Aileron", text("P1M"));
        clickOn("OK");

        Files.writeString(config, json.replace("\"hw\": 675", "\"hw\": 673"));
        clickOn("Neu laden");
        clickOn("Geberbelegung");
        assertEquals(1, listWindows().size());
    }
}
