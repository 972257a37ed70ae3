/*
 * Checks the transmitter settings view that opens on a double click on the transmitter's tile. It
 * checks the values it shows from the config file, that changes made in the view are written into
 * the Transmitter object, and that controls are hidden for an older firmware version. Controls are
 * found by id. The Transmitter is read back from the user data of the tile. System sounds are
 * compared through the combo box inside each AudioControl.
 */
package org.wellelia.jetimodeler;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.TilePane;

import org.junit.jupiter.api.Test;
import org.testfx.util.WaitForAsyncUtils;
import org.wellelia.jetimodeler.control.AudioControl;
import org.wellelia.jetimodeler.model.Transmitter;

class TransmitterViewTest extends ProgramTest {

    /**
     * The order is the index order of Transmitter.getSystemSounds(), so index 6 is the AutoTrim
     * sound both here and in that list.
     */
    private static final String[] SOUNDS = {"#audioOn", "#audioBound", "#audioWarnVoltage", "#audioWeakAnt",
        "#audioReichweite", "#audioLossSig", "#audioAutoTrim", "#audioWeakQ", "#audioInact"};

    /**
     * Picks the first child of the config pane whose user data is a Transmitter; get() throws
     * NoSuchElementException when there is none.
     */
    private Node tile() {
        return ((TilePane) find("#contentConfig")).getChildren().stream()
                .filter(n -> n.getUserData() instanceof Transmitter).findFirst().get();
    }

    private Transmitter transmitter() {
        return (Transmitter) tile().getUserData();
    }

    private String text(String id) {
        return ((Label) find(id)).getText();
    }

    private String choice(String id) {
        return ((ChoiceBox<?>) find(id)).getValue().toString();
    }

    @SuppressWarnings("unchecked")
    private ComboBox<String> box(String id) {
        // An AudioControl holds its combo box as child 0 and its play button as child 1.
        return (ComboBox<String>) ((AudioControl) find(id)).getChildren().get(0);
    }

    /** The file name selected in each system sound box. */
    private List<String> sounds() {
        // The box values are full paths, so only the file name is compared; an unset slot shows
        // "...", and Paths keeps that as the file name.
        return Stream.of(SOUNDS).map(id -> Paths.get(box(id).getValue()).getFileName().toString()).collect(Collectors.toList());
    }

    @Test
    void doubleClickShowsTheTransmitterSettings() throws Throwable {
        doubleClickOn(tile());
        assertEquals("Pilot", ((TextField) find("#lblUserName")).getText());
        assertEquals("de", text("#lblLang"));
        assertEquals("Mode 1", choice("#cbMode"));
        assertEquals("Normal", choice("#cbFreq"));
        assertEquals("Ein", choice("#cbStart"));
        assertEquals("Ein", choice("#cbEndlMenu"));
        assertEquals("PPM negativ", choice("#cbPPM"));
        // Index 6, the AutoTrim slot, is unset in the file and shows as "...".
        assertEquals(List.of("normal.wav", "beep.wav", "lowbatt.wav", "beep.wav", "gear.wav", "lowbatt.wav", "...", "beep.wav", "gear.wav"), sounds());
        assertEquals("7.4V", text("#lblWarnVoltage"));
        assertEquals("9", text("#lblWeakAnt"));
        assertEquals("40%", text("#lblWeakQ"));
        assertEquals("5min", text("#lblInact"));
        assertEquals("P6", text("#lblMasterVolume"));
        assertEquals("P7", text("#lblBeepVolume"));
        assertEquals("P8", text("#lblVarioVolume"));
        assertEquals("Se,oben", text("#lblStopPlayer"));
        Button play = (Button) ((AudioControl) find("#audioOn")).getChildren().get(1);
        assertFalse(play.isDisabled());
        // the button lies beyond the right edge of the test screen: fired, not clicked
        fx(() -> {
            // WaitForAsyncUtils.checkException then rethrows any exception that was caught on the
            // FX thread while the sound was being played.
            play.fire();
            return null;
        });
        WaitForAsyncUtils.checkException();
    }

    @Test
    void changesInTheViewReachTheTransmitter() {
        doubleClickOn(tile());
        ComboBox<String> autoTrim = box("#audioAutoTrim");
        fx(() -> {
            ((ChoiceBox<?>) find("#cbMode")).getSelectionModel().select(2);
            ((ChoiceBox<?>) find("#cbDistance")).getSelectionModel().select(1);
            ((ChoiceBox<?>) find("#cbTemp")).getSelectionModel().select(1);
            // Items are paths, so the first one ending in gear.wav is chosen instead of an exact
            // name.
            autoTrim.getSelectionModel().select(autoTrim.getItems().stream().filter(f -> f.endsWith("gear.wav")).findFirst().get());
            return null;
        });
        // Choice indexes reach the transmitter unchanged: mode index 2 is stored as 2 and shows as
        // "Mode 3" after the view reopens.
        assertEquals(2, transmitter().getMode());
        assertEquals(1, transmitter().getDistanceFeet());
        assertEquals(1, transmitter().getTemperaturFahrenheit());
        doubleClickOn(tile());
        // The transmitter stores upper-case file names without folders; slot 6 now holds GEAR.WAV
        // where the view first showed "...".
        assertEquals(List.of("NORMAL.WAV", "BEEP.WAV", "LOWBATT.WAV", "BEEP.WAV", "GEAR.WAV", "LOWBATT.WAV", "GEAR.WAV", "BEEP.WAV", "GEAR.WAV"),
                transmitter().getSystemSounds());
        assertEquals("gear.wav", sounds().get(6));
        assertEquals("Mode 3", choice("#cbMode"));
    }

    @Test
    void olderTransmitterHidesSignalQualityAndInactivity() throws Throwable {
        Path config = work.resolve("Config/Config.jsn");
        // Rewrites the config: the version 4.22 becomes 3.02, every "675" becomes "1", the
        // "warn-SignalQ" and "inactiv" entries with their trailing comma are removed, and the last
        // two entries of the first array that ends in beep.wav, gear.wav are dropped.
        Files.writeString(config, Files.readString(config).replace("\"4.22\"", "\"3.02\"").replace("675", "1")
                .replaceAll("\"(warn-SignalQ|inactiv)\": \\d+,", "").replaceFirst(",\\s*\"beep.wav\",\\s*\"gear.wav\"\\s*]", "]"));
        // The reload button reads the rewritten file, so the tile carries the changed transmitter.
        clickOn("Neu laden");
        doubleClickOn(tile());
        assertEquals("7.4V", text("#lblWarnVoltage"));
        for (String id : new String[]{"#audioWeakQ", "#lblWeakQ", "#audioInact", "#lblInact"}) {
            assertFalse(find(id).isVisible(), id);
        }
        doubleClickOn(tile());
        // Opening the view again with the shorter sound list must not have thrown on the FX
        // thread.
        WaitForAsyncUtils.checkException();
        // Seven entries remain after the two were dropped; the unset AutoTrim slot is stored as
        // "", which the view shows as "...".
        assertEquals(List.of("NORMAL.WAV", "BEEP.WAV", "LOWBATT.WAV", "BEEP.WAV", "GEAR.WAV", "LOWBATT.WAV", ""), transmitter().getSystemSounds());
    }
}
