/*
 * Loads the heli and multicopter type panes and the copter mixer on their own, each with a model
 * read from the drive folder, and checks the cases the model view test does not reach. show()
 * loads an FXML pane on the FX thread, hands it the model through its IFrame, shows it in a
 * separate stage and returns the root. Values are read through lookups by id, or from the model
 * after the controls have been changed. The stage is closed after each test.
 */
package org.wellelia.jetimodeler.ui.type;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ResourceBundle;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.testfx.framework.junit5.ApplicationTest;
import org.testfx.util.WaitForAsyncUtils;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.model.Multicopter;
import org.wellelia.jetimodeler.model.Transmitter;
import org.wellelia.jetimodeler.util.IFrame;
import org.wellelia.jetimodeler.util.JetiUtil;
import org.wellelia.jetiui.base.I8N;

/**
 * Branches of the heli and multicopter type panes and the copter mixer that the model view test
 * does not take, each loaded with a model of the stand-in drive.
 */
class TypePaneTest extends ApplicationTest {

    /**
     * Resolved against the working directory, then made absolute and normalized.
     */
    private static final Path DRIVE = Paths.get("../stubs/transmitter").toAbsolutePath().normalize();

    /** A window of its own: the main window of the program tests reacts to the primary stage's width. */
    private Stage stage;

    @Override
    public void start(Stage primary) {
        stage = new Stage();
        // The resource bundle is registered before any pane is loaded by show.
        I8N.setResources(ResourceBundle.getBundle("org.wellelia.jetimodeler.resource.jetimodeler"));
    }

    @AfterEach
    void close() {
        interact(stage::close);
    }

    private static Model model(String file) {
        // Each call reads the transmitter anew, so changes made in one test do not reach another.
        return Model.loadModel(DRIVE.resolve("Model").resolve(file), Transmitter.loadTransmitter(DRIVE.resolve("Config/Config.jsn")));
    }

    /** Loads the pane, hands it the model and shows it. */
    private Parent show(String pane, Model m) {
        // asyncFx runs the block on the FX thread, and waitFor blocks until it is done and returns
        // the root; an exception inside is rethrown here.
        return WaitForAsyncUtils.waitFor(WaitForAsyncUtils.asyncFx(() -> {
            Parent p = JetiUtil.loadFXML("/org/wellelia/jetimodeler/ui/" + pane, getClass());
            ((IFrame) p.getUserData()).Load(m);
            stage.setScene(new Scene(p));
            stage.show();
            return p;
        }));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Node> T find(Parent p, String id) {
        return (T) p.lookup("#" + id);
    }

    private static boolean rowShown(GridPane grid, int row) {
        // A row is shown when every node placed in it is managed; a row with no nodes counts as
        // shown, and nodes with no row index set are not counted.
        return grid.getChildren().stream().filter(n -> Integer.valueOf(row).equals(GridPane.getRowIndex(n))).allMatch(Node::isManaged);
    }

    @Test
    void heliSwashTypeChoosesRowsAndGraphic() {
        Parent p = show("type/HeliTypePane.fxml", model("0002Heli.jsn"));
        ChoiceBox<String> swash = find(p, "cbSwashType");
        GridPane grid = find(p, "grid1");
        Pane graphic = find(p, "graphic");
        // the other swash types: type, then the shown rows 3..6, then template, 2 circles and a lever with its number per servo
        Object[][] cases = {{0, true, true, true, true, 9}, {2, false, false, false, false, 1}};
        for (Object[] c : cases) {
            // Needs interact so the selection and its listeners run on the FX thread.
            interact(() -> swash.getSelectionModel().select((int) c[0]));
            for (int row = 3; row <= 6; row++) {
                assertEquals(c[row - 2], rowShown(grid, row), "type " + c[0] + " row " + row);
            }
            assertEquals(c[5], graphic.getChildren().size(), "type " + c[0]);
        }
    }

    @Test
    void copterSettingsGoToTheModel() {
        Multicopter m = (Multicopter) model("0004Copter.jsn");
        Parent p = show("type/CopterTypePane.fxml", m);
        ComboBox<String> gimbal = find(p, "cboWingType");
        Spinner<Integer> gear = find(p, "spGear");
        // Checked first so the true value read later comes from the checkbox.
        assertFalse(m.isGyro3());
        interact(() -> {
            gimbal.getSelectionModel().select(2);
            // The file has 2 gear servos, so one increment gives 3.
            gear.increment();
            ((CheckBox) find(p, "chkGyro3")).setSelected(true);
        });
        // The controls write straight into the model; no save step is needed.
        assertEquals(2, m.getGimbal());
        assertEquals(3, m.getGearServos());
        assertTrue(m.isGyro3());
    }

    @Test
    void copterMixerWithoutGyroHasNoGyroSettings() {
        Multicopter m = (Multicopter) model("0004Copter.jsn");
        // Both gyros are switched off before loading, so the mixer is built without gyro settings.
        m.gyro1Property().set(false);
        m.gyro2Property().set(false);
        Parent p = show("coptermixer/CopterMixer.fxml", m);
        ChoiceBox<?> fm = find(p, "cbFM");
        assertEquals(m.getFlightModes(), fm.getItems());
        assertEquals(0, fm.getSelectionModel().getSelectedIndex());
        assertTrue(((Pane) find(p, "tile")).getChildren().isEmpty());
    }
}
