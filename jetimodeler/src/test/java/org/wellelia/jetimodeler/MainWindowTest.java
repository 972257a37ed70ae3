/*
 * Checks the main window as ProgramTest.start opens it on the copied working folder: the view
 * lookup by type and transmitter, the model and config tiles with their selection and load-problem
 * marks, the language box, and the layout that changes with window width. Each test reads nodes
 * through find and changes the window only inside fx, so the change has run on the JavaFX thread
 * before the assertions read it back.
 */
package org.wellelia.jetimodeler;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.TilePane;

import org.controlsfx.control.HiddenSidesPane;
import org.junit.jupiter.api.Test;
import org.wellelia.jetimodeler.config.TXTimer;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.model.Transmitter;
import org.wellelia.jetiui.base.ViewType;

class MainWindowTest extends ProgramTest {

    @Override
    protected void prepare(Path work) throws IOException {
        // super must run first so that the Model folder exists before the Heli file is rewritten;
        // prepare runs before the program starts, so the program loads the rewritten file.
        super.prepare(work);
        // a model whose second timer cannot be read still loads, with a load problem
        Path heli = work.resolve("Model/0002Heli.jsn");
        // replaceFirst changes only the first "Motor" label in the file and leaves the rest of the
        // JSON as it was.
        Files.writeString(heli, Files.readString(heli).replaceFirst("\"Label\": \"Motor\"", "\"Label\": null"));
    }

    @Test
    void viewIsChosenByTypeAndTransmitter() {
        assertTrue(main.getView(ViewType.TRUCK, true).isTx24());
        assertFalse(main.getView(ViewType.TRUCK, false).isTx24());
        // Asking for a TIMER view with the second argument false yields no view at all, so the
        // lookup returns null.
        assertNull(main.getView(ViewType.TIMER, false));
    }

    @Test
    void startShowsTheTilesOfTheWorkingFolder() {
        assertEquals("Sender Pilot / Dateiordner: " + work, stage.getTitle());
        TilePane models = find("#contentModel");
        // Five model tiles, with Heli among them even though one of its entries cannot be read.
        assertEquals(5, models.getChildren().size());
        StackPane trainer = (StackPane) models.getChildren().stream()
                .filter(n -> "Trainer".equals(((Model) n.getUserData()).getName())).findFirst().get();
        assertTrue(trainer.getStyle().contains("green"), "the transmitter's current model is selected");

        StackPane heli = (StackPane) models.getChildren().stream()
                .filter(n -> "Heli".equals(((Model) n.getUserData()).getName())).findFirst().get();
        assertTrue(heli.getStyle().contains("red"));
        // The tooltip is read from the node property under which Tooltip.install keeps it, and its
        // text names the entry that failed to load.
        assertTrue(((Tooltip) heli.getProperties().get("javafx.scene.control.Tooltip")).getText().contains("Timers: Eintrag 2"));

        TilePane config = find("#contentConfig");
        assertTrue(config.getChildren().get(0).getUserData() instanceof TXTimer);
        assertTrue(config.getChildren().get(1).getUserData() instanceof Transmitter);
        // prepare copies only Config, Model and Audio, so the start itself must create Views and
        // Img.
        assertTrue(Files.isDirectory(work.resolve("Views")) && Files.isDirectory(work.resolve("Img")));
    }

    @Test
    void languageBoxSwitchesTheTexts() {
        Label models = find("#lblModel");
        assertEquals("Modelle", models.getText());
        ComboBox<String> lang = find("#cbLang");
        fx(() -> {
            // The selection runs through fx so that the listeners that rewrite the labels have
            // finished on the JavaFX thread before the assertion reads them.
            lang.getSelectionModel().select("en");
            return null;
        });
        assertEquals("Models", models.getText());
        assertEquals("Transmitter", ((Label) find("#lblL1")).getText());
    }

    @Test
    void narrowWindowHidesTheLeftSide() {
        BorderPane border = find("#borderPane");
        fx(() -> {
            stage.setWidth(1000);
            return null;
        });
        // At a width of 1000 the left side moves into a HiddenSidesPane; widening to 1400 brings
        // back the SplitPane with both sides as its two items.
        assertTrue(border.getCenter() instanceof HiddenSidesPane);
        fx(() -> {
            stage.setWidth(1400);
            return null;
        });
        assertTrue(border.getCenter() instanceof SplitPane);
        assertEquals(2, ((SplitPane) border.getCenter()).getItems().size());
    }
}
