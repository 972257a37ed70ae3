/*
 * Opens planes by double-clicking their tiles and reads the tabs of the view that appears,
 * checking that each tab shows what the model file holds. It also checks that mixer tiles, rates
 * and gyro values follow wing type, tail type, flight mode and gyro position. prepare edits the
 * Trainer file and derives three more plane files from one JSON object before the program starts.
 * The helpers open, tab, in, text and select then drive the view, and every change to a control
 * goes through fx on the JavaFX thread.
 */
package org.wellelia.jetimodeler;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;
import javafx.scene.layout.TilePane;

import org.junit.jupiter.api.Test;
import org.wellelia.jetimodeler.control.FunctionCurve;
import org.wellelia.jetimodeler.control.ServoBalancer;
import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.model.Multicopter;
import org.wellelia.jetimodeler.model.Transmitter;
import org.wellelia.jetimodeler.util.IFrame;
import org.wellelia.jetimodeler.util.JetiUtil;

/**
 * The model view of a plane: the sample plane "Trainer" (wing type 0, normal tail) with its own
 * aileron rate in flight mode "Landing", and planes of other wing and tail types made from it.
 */
class PlaneViewTest extends ProgramTest {

    @Override
    protected void prepare(Path work) throws IOException {
        // super copies the folders first, so the Trainer file read next is the working copy and
        // not the file on DRIVE.
        super.prepare(work);
        Path trainer = work.resolve("Model/0001Plane.jsn");
        JsonObject plane = JsonParser.parseString(Files.readString(trainer)).getAsJsonObject();
        JsonArray rate = new JsonArray();
        rate.add(80);
        rate.add(70);
        rate.add(70);
        // Writes a DR-Pos array of 80, 70, 70 into the fifth function spec;
        // rateAndFreeMixerFollowTheFlightMode later sees the 80 as the rate in "Landing".
        plane.getAsJsonArray("Function-Specs").get(4).getAsJsonObject().add("DR-Pos", rate);
        // The file is written before any variant, so all plane files in the folder carry this
        // rate.
        Files.writeString(trainer, plane.toString());
        // variant changes the same JsonObject in place, so each file written later inherits the
        // earlier edits, apart from the fields that variant sets again itself.
        variant(work, plane, "0006Segler.jsn", 3, 1);
        variant(work, plane, "0007Delta.jsn", 0, 4);
        // the jet has gyro 1, with the gyro function of the sample copter
        JsonObject copter = JsonParser.parseString(Files.readString(work.resolve("Model/0004Copter.jsn"))).getAsJsonObject();
        // Only entries whose ID is 12 are copied, together with their specs in the next loop. This
        // happens after Segler and Delta were written, so only the Jet gets the gyro function.
        for (JsonElement f : copter.getAsJsonObject("Functions").getAsJsonArray("Data")) {
            if (f.getAsJsonObject().get("ID").getAsInt() == 12) {
                plane.getAsJsonObject("Functions").getAsJsonArray("Data").add(f);
            }
        }
        for (JsonElement fs : copter.getAsJsonArray("Function-Specs")) {
            if (fs.getAsJsonObject().get("Function-Id").getAsInt() == 12) {
                plane.getAsJsonArray("Function-Specs").add(fs);
            }
        }
        // The flag is set on the shared object after the other variants were written, so it too
        // reaches only 0008Jet.jsn.
        plane.getAsJsonObject("Type-Specific").addProperty("Gyro1", 1);
        variant(work, plane, "0008Jet.jsn", 1, 2);
    }

    private static void variant(Path work, JsonObject plane, String file, int wing, int tail) throws IOException {
        // The model name is the file name without its four-character prefix and its ".jsn" suffix;
        // for example "0006Segler.jsn" gives substring(4, 10) = "Segler".
        plane.getAsJsonObject("Global").addProperty("Name", file.substring(4, file.length() - 4));
        // The file is named after Filename as well, so the view's file label and the file on disk
        // agree.
        plane.getAsJsonObject("Global").addProperty("Filename", file);
        plane.getAsJsonObject("Type-Specific").addProperty("Wing-Type", wing);
        plane.getAsJsonObject("Type-Specific").addProperty("Tail-Type", tail);
        Files.writeString(work.resolve("Model").resolve(file), plane.toString());
    }

    /** Double-clicks the model's tile and returns the view that shows then. */
    private Parent open(String name) {
        // Moving the window to the top left keeps the tiles on the screen where the double-click
        // can reach them.
        fx(() -> {
            stage.setX(0);
            stage.setY(0);
            return null;
        });
        SplitPane split = find("#split");
        // The right item of the split is kept before the click, so the check below proves that the
        // double-click replaced it with a new view.
        Node before = split.getItems().get(1);
        TilePane models = find("#contentModel");
        doubleClickOn(models.getChildren().stream().filter(n -> name.equals(((Model) n.getUserData()).getName())).findFirst().get());
        assertNotSame(before, split.getItems().get(1));
        return (Parent) split.getItems().get(1);
    }

    /** Selects the tab of the view and returns its content. */
    private Parent tab(Parent view, String text) {
        // The first tab pane found under the view is used, and the tab is matched by its exact
        // text.
        TabPane tabs = from(view).lookup(".tab-pane").query();
        Tab t = tabs.getTabs().stream().filter(x -> text.equals(x.getText())).findFirst().get();
        fx(() -> {
            // Selecting the tab on the JavaFX thread makes its content current before the caller
            // looks nodes up in it.
            tabs.getSelectionModel().select(t);
            return null;
        });
        return (Parent) t.getContent();
    }

    private <T extends Node> T in(Parent p, String id) {
        return from(p).lookup(id).query();
    }

    private String text(Parent p, String id) {
        return ((Label) in(p, id)).getText();
    }

    private <T> T select(ChoiceBox<T> box, int index) {
        // The value is read inside the same fx call, so the caller gets the item that is selected
        // right after the change.
        return fx(() -> {
            box.getSelectionModel().select(index);
            return box.getValue();
        });
    }

    private List<String> mixers(Parent view) {
        Pane tile = in(tab(view, "Mixer"), "#tile");
        // Each mixer tile is named by the class of its user data with "Controller" removed, so a
        // controller class named XController is listed as X.
        return tile.getChildren().stream().map(n -> n.getUserData().getClass().getSimpleName().replace("Controller", "")).collect(Collectors.toList());
    }

    @Test
    void doubleClickOnAPlaneShowsEveryTabFromTheFile() {
        Parent view = open("Trainer");
        assertEquals("Trainer", ((TextField) in(view, "#txtName")).getText());
        assertEquals("3:2", text(view, "#lblReceiverID1"));
        // The view shows this text when a second receiver ID is not assigned.
        assertEquals("Nicht zugewiesen", text(view, "#lblReceiverID2"));
        assertEquals("0001Plane.jsn", text(view, "#lblFile"));

        Parent p = tab(view, "Allgemein");
        assertEquals("1 Querruder", ((ComboBox<?>) in(p, "#cboWingType")).getValue());
        assertEquals("Normal", ((ComboBox<?>) in(p, "#cboTailType")).getValue());
        assertEquals("0%", text(p, "#lblThrottleCutValue"));
        assertEquals("10%", text(p, "#lblThrottleIdleValue"));

        p = tab(view, "Flugphasen");
        assertEquals(List.of("Landing", "Normal"), ((TableView<FlightMode>) in(p, "#tblFM")).getItems().stream().map(FlightMode::getLabel).collect(Collectors.toList()));
        assertEquals("Sg,oben", text(p, "#lblFMAnnounce"));

        p = tab(view, "DR/Expo");
        // The first of the four function tiles on the DR/Expo tab is the aileron tile.
        Parent aileron = (Parent) ((Pane) in(p, "#tileFS")).getChildren().get(0);
        assertEquals(4, ((Pane) in(p, "#tileFS")).getChildren().size());
        assertEquals("Aileron", text(aileron, "#lblFunction"));
        assertEquals("20%", text(aileron, "#lblExpoPos"));
        assertEquals(List.of("oben", "unten"), ((ChoiceBox<?>) in(aileron, "#cbPos")).getItems());

        assertEquals(5, ((TableView<?>) in(tab(view, "Digitaltrimm"), "#tblDigiTrim")).getItems().size());
        p = tab(view, "Phasentrimm");
        assertEquals(4, ((TableView<?>) in(p, "#tblTrim")).getItems().size());
        // After the second flight mode is chosen, the trim table shows that mode's values, and the
        // check reads column 2 of row 1.
        select(in(p, "#cbFlightMode"), 1);
        assertEquals("-5%", ((TableView<?>) in(p, "#tblTrim")).getColumns().get(2).getCellData(1));

        p = tab(view, "Servos");
        assertEquals(4, ((TableView<?>) in(p, "#tblServo")).getItems().size());
        assertEquals("100%", text(p, "#lblMaxPos"));
        assertEquals("125%", text(p, "#lblLimitNeg"));
        assertEquals(List.of(-100, -50, 0, 50, 100), ((ServoBalancer) in(p, "#balancer")).getPointsOut());

        p = tab(view, "Log. Schalter");
        assertEquals("L.Mot", ((TableView<org.wellelia.jetimodeler.model.LogSwitch>) in(p, "#tblLogSw")).getItems().get(0).getLabel());
        assertEquals(1, ((TableView<?>) in(p, "#tblEventSound")).getItems().size());
        assertEquals(1, ((TableView<?>) in(p, "#tblSounds")).getItems().size());

        p = tab(view, "Funktionen");
        assertEquals(4, ((TableView<?>) in(p, "#tblFunctions")).getItems().size());
        assertEquals("Aileron", ((FunctionCurve) in(p, "#curve")).getTitle());
        assertEquals(4, ((TableView<?>) in(tab(view, "Fkt.-Schalter"), "#tblFunction")).getItems().size());

        // Trainer has wing type 0 and the normal tail, so only these two mixer tiles appear.
        assertEquals(List.of("SnapRollMixer", "ButterflyMixer"), mixers(view));
        p = tab(view, "Freie Mixer");
        assertEquals("10%", text(p, "#lblMasterValue"));
        // The Timer tab lists two timers, read from the Trainer file.
        assertEquals(2, ((TableView<?>) in(tab(view, "Timer"), "#tblTimer")).getItems().size());

        p = tab(view, "Alarme");
        assertEquals(1, ((Pane) in(p, "#tile")).getChildren().size());
        ComboBox<String> sound = in(p, "#cboWave");
        // The alarm's sound box offers five sounds, and the chosen one is the lowbatt wave file.
        assertEquals(5, sound.getItems().size());
        assertTrue(sound.getValue().endsWith("lowbatt.wav"));
        assertEquals("<", text(p, "#lblGreater"));

        p = tab(view, "Sensoren");
        assertEquals("Steigen", ((ChoiceBox<?>) in(p, "#cbMode")).getValue());
        assertEquals("Voltage", ((ComboBox<?>) in(p, "#cbSensor")).getValue().toString());
        assertEquals("0.5 V", text(p, "#lblDeadZP"));
    }

    @Test
    void mixerTilesFollowWingAndTailType() {
        // The three files from prepare differ only in wing type, tail type and the Jet's gyro
        // entries, so the differing tile lists come from those fields.
        assertEquals(List.of("AilDiffMixer", "VLWMixer", "ButterflyMixer"), mixers(open("Segler")));
        assertEquals(List.of("DeltaMixer", "ButterflyMixer"), mixers(open("Delta")));
        Parent jet = open("Jet");
        // The GyroSettings tile appears only for the Jet, the one plane given the gyro function
        // and the Gyro1 flag in prepare.
        assertEquals(List.of("AilDiffMixer", "AilevatorMixer", "SnapRollMixer", "GyroSettings", "ButterflyMixer"), mixers(jet));
        Parent p = tab(jet, "Mixer");
        assertEquals("0%", text(p, "#lblValue"));
        // The gyro tile on the Jet's Mixer tab shows the label "Gyro" and the value 40%.
        assertEquals("Gyro", text(p, "#lblGyro1"));
        assertEquals("40%", text(p, "#lblValue1"));
    }

    @Test
    void rateAndFreeMixerFollowTheFlightMode() {
        Parent view = open("Trainer");
        Parent p = tab(view, "DR/Expo");
        Parent aileron = (Parent) ((Pane) in(p, "#tileFS")).getChildren().get(0);
        // In the first flight mode the aileron rate shows 100%.
        assertEquals("100%", text(aileron, "#lblDRPos"));
        // Choosing index 1 selects "Landing", and the aileron tile then shows 80%, the first value
        // of the DR-Pos array written in prepare.
        assertEquals("Landing", select(this.<ChoiceBox<FlightMode>>in(p, "#cbFSFlightMode"), 1).getLabel());
        assertEquals("80%", text(aileron, "#lblDRPos"));

        p = tab(view, "Freie Mixer");
        select(in(p, "#cbFlightMode"), 1);
        // In the second flight mode the free mixer's master value is 0%, while the first mode
        // shows the 10% checked in the tab test.
        assertEquals("0%", text(p, "#lblMasterValue"));
        Button curve = in(p, "#btnCurveType");
        assertEquals("Standard", curve.getText());
        clickOn(curve);
        // The curve button opens a dialog, found through its dialog pane.
        DialogPane dialog = lookup(".dialog-pane").query();
        // The dialog's curve is titled after the mixer's destination function.
        assertEquals(((Label) in(p, "#lblDestFunc")).getText(), ((FunctionCurve) in(dialog, "#curve")).getTitle());
        clickOn(dialog.lookupButton(ButtonType.OK));
        // Clicking OK must close the dialog, leaving no dialog pane to be found.
        assertTrue(lookup(".dialog-pane").queryAll().isEmpty());
    }

    @Test
    void gyroSettingsShowTheCoptersGyroByPosition() {
        // Loads the transmitter and the copter straight from DRIVE, without the program's working
        // folder.
        Transmitter t = Transmitter.loadTransmitter(DRIVE.resolve("Config/Config.jsn"));
        Multicopter copter = (Multicopter) Model.loadModel(DRIVE.resolve("Model/0004Copter.jsn"), t);
        // The FXML is loaded on the JavaFX thread, and its controller, kept as the root's user
        // data, is filled with the copter's first flight mode.
        Parent p = fx(() -> {
            Parent gyro = JetiUtil.loadFXML("/org/wellelia/jetimodeler/ui/gyro/GyroSettings.fxml", getClass());
            ((IFrame) gyro.getUserData()).Load(copter.getFlightModes().get(0));
            // The view has no window, so it is placed in a scene and CSS is applied, as a shown
            // window would do, before the lookups read it.
            new Scene(gyro).getRoot().applyCss();
            return gyro;
        });
        assertEquals("40%", text(p, "#lblValue1"));
        assertEquals("10%", text(p, "#lblFein1"));
        assertEquals("Gyro2", text(p, "#lblGyro2"));
        // The third gyro label is the empty string.
        assertEquals("", text(p, "#lblGyro3"));
        // Choosing position index 2 switches the gyro values to 60% and 30%.
        select(in(p, "#cbPosition1"), 2);
        assertEquals("60%", text(p, "#lblValue1"));
        assertEquals("30%", text(p, "#lblFein1"));
    }
}
