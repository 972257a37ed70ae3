/*
 * Tests the model classes against files of the drive folder: loading every model kind and the
 * transmitter config, switch names, version-dependent values, error handling and save/load round
 * trips. transmitter() reads the config anew on each call. load(file, change) alters a model's
 * JSON, writes it into the temp folder under the same name and loads it from there. Tests that
 * save write into the same temp folder and load the result again.
 */
package org.wellelia.jetimodeler.model;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModelTest {

    /**
     * Relative to the module's working directory.
     */
    static final Path DRIVE = Paths.get("../stubs/transmitter");

    @TempDir
    Path tmp;

    static Transmitter transmitter() {
        return Transmitter.loadTransmitter(DRIVE.resolve("Config/Config.jsn"));
    }

    static Model load(String file) {
        return Model.loadModel(DRIVE.resolve("Model").resolve(file), transmitter());
    }

    /** Loads a model file of the drive after change has altered its JSON. */
    Model load(String file, Consumer<JsonObject> change) throws IOException {
        // Keeping the file name matters: the test for unreadable entries loads the same temp file
        // again with a resource bundle.
        JsonObject json = JsonParser.parseString(Files.readString(DRIVE.resolve("Model").resolve(file))).getAsJsonObject();
        change.accept(json);
        Path p = tmp.resolve(file);
        Files.writeString(p, json.toString(), StandardCharsets.UTF_8);
        return Model.loadModel(p, transmitter());
    }

    @Test
    void loadsEveryKindAndTheConfig() {
        Transmitter t = transmitter();
        assertEquals("Sender", t.getName());
        assertEquals("Pilot", t.getUser());
        assertTrue(t.isDs24());

        Plane plane = (Plane) load("0001Plane.jsn");
        assertEquals("Trainer", plane.getName());
        assertEquals(4, plane.getServos().size());
        assertEquals(5, plane.getServos().get(0).getCurve().size());
        // The vario's sensor is resolved by id from the model's sensors, so this also checks the
        // order in which loading happens.
        assertEquals("Voltage", plane.getVario().getSensor().getLabel());
        assertEquals(500, plane.getVario().getMax());
        assertTrue(plane.isDs24());
        assertTrue(plane.getError().isEmpty());

        Heli heli = (Heli) load("0002Heli.jsn");
        assertEquals(1, heli.getSwashType());
        assertEquals(4, heli.getLeverLength().size());

        assertTrue(load("0003Boot.jsn") instanceof Functional);

        Multicopter copter = (Multicopter) load("0004Copter.jsn");
        assertEquals(1, copter.getGimbal());
        assertEquals(2, copter.getGearServos());
        // The copter file has Gyro1 and Gyro2 set and Gyro3 unset.
        assertTrue(copter.isGyro1() && copter.isGyro2() && !copter.isGyro3());
        assertFalse(copter.isGlobalGyro2());
        assertEquals(9, copter.getFlightModes().get(0).getGyros().size());

        Model truck = load("0005Truck.jsn");
        assertTrue(truck instanceof Truck);
        // Model type 5 is loaded as a Truck.
        assertEquals(5, truck.getModelType());
    }

    @Test
    void switchNamesFollowTypeAndMode() {
        Transmitter t = transmitter();
        // An unassigned switch is named "...".
        assertEquals("...", new Switch("0,0,0,0,0,0,-1,0", t).getName());
        assertEquals("P3", new Switch("3,0,1,0,0,0,-1,1", t).getName());
        assertEquals("Sa,oben", new Switch("9,0,0,0,0,4000,-1,4", t).getNameWithPosition());
        assertEquals("Nicht(Sb,unten)", new Switch("10,1,0,0,0,-4000,-1,3", t).getNameWithPosition());
        assertEquals("L2", new Switch("1,0,0,0,0,0,1,0", t).getName());
        // Proportional control names follow the stick mode: the same switch is P3 in mode 0 and P4
        // in mode 1.
        t.setMode(1);
        assertEquals("P4", new Switch("3,0,1,0,0,0,-1,1", t).getName());
        // A last field of 6 is rejected.
        assertThrows(IllegalArgumentException.class, () -> new Switch("1,0,0,0,0,0,-1,6", t));
        Model m = load("0001Plane.jsn");
        m.getTransmitter().setMode(3);
        // A switch built with a model uses that model's transmitter, so mode 3 also gives P4.
        assertEquals("P4", new Switch("3,0,1,0,0,0,-1,1", m).getName());
    }

    @Test
    void modelTimeDependsOnTransmitterVersion() throws IOException {
        assertEquals("01:30:00", load("0001Plane.jsn").getModelTime());
        Model old = load("0001Plane.jsn", j -> {
            j.getAsJsonObject("Global").remove("TxVers");
            // Without TxVers the version reads "<3.02"; 90061000 ms is 90061 s = 1 day 1 h 1 min 1
            // s, shown as "01 01:01:01".
            j.getAsJsonObject("Common").addProperty("Model-Time", 90061000);
        });
        assertEquals("<3.02", old.getTxVersion());
        assertEquals("01 01:01:01", old.getModelTime());
    }

    @Test
    void freeMixerValuesAreGroupedByFlightMode() {
        Model m = load("0001Plane.jsn");
        FreeMixer mixer = m.getFreeMixers().get(0);
        FlightMode landing = m.getFlightModes().get(1);
        // Values are kept per mixer and flight mode: intensity 10 in the first mode and 0 in
        // landing; the landing mode lists one entry.
        assertSame(mixer, m.getFreeMixerValues(mixer, landing).getFreeMixer());
        assertEquals(0, m.getFreeMixerValues(mixer, landing).getIntensity());
        assertEquals(10, m.getFreeMixerValues(mixer, m.getFlightModes().get(0)).getIntensity());
        assertEquals(1, m.getFreeMixerValues(landing).size());
    }

    @Test
    void controlAssignmentsNameVolumeScreenAndFlightModes() {
        Model m = load("0001Plane.jsn");
        // A control's assignments map each function label to a name or a value.
        assertEquals("Prop", m.getControls().get(5).getAssignments().get("Lautstärke"));
        assertEquals("100", m.getControls().get(15).getAssignments().get("Screenshot"));
        assertEquals("100", m.getControls().get(8).getAssignments().get("Landing"));
    }

    @Test
    void rejectedValues() {
        Transmitter t = transmitter();
        // Mode 4 is out of range, and language codes must be two letters, such as "de".
        assertThrows(IllegalArgumentException.class, () -> t.setMode(4));
        assertThrows(IllegalArgumentException.class, () -> t.setLanguage("deu"));
        Plane p = (Plane) load("0001Plane.jsn");
        // A gear servo count and a motor setting of 5 are both rejected.
        assertThrows(IllegalArgumentException.class, () -> p.setGearServos(5));
        assertThrows(IllegalArgumentException.class, () -> p.setMotor(5));
    }

    @Test
    void unreadableEntriesAreLeftOutAndNamed() throws IOException {
        // The second timer, without its Label, is skipped; the other timer stays, and one error
        // names the section and the 1-based entry number.
        Model m = load("0001Plane.jsn", j -> j.getAsJsonObject("Timers").getAsJsonArray("Data").get(1).getAsJsonObject().remove("Label"));
        assertEquals(1, m.getTimers().size());
        assertEquals(1, m.getError().size());
        assertTrue(m.getError().get(0).getError().startsWith("Timers 2"));

        // With "{0}/{1}" as the loadError pattern, the same error reads "Timers/2", so the
        // arguments are the section and the number.
        ResourceBundle rb = new java.util.ListResourceBundle() {
            protected Object[][] getContents() {
                return new Object[][]{{"loadError", "{0}/{1}"}};
            }
        };
        // The file written by the load at the start of this test.
        Path p = tmp.resolve("0001Plane.jsn");
        assertEquals("Timers/2", Model.loadModel(p, transmitter(), rb).getError().get(0).getError());
        // a model missing a required key of its own is not loaded at all
        assertNull(load("0001Plane.jsn", j -> j.getAsJsonObject("Global").remove("Name")));
    }

    @Test
    void savedModelLoadsWithTheChangedValues() throws IOException {
        Plane plane = (Plane) load("0001Plane.jsn");
        // Changed through setters, then saved and loaded again from the temp file.
        plane.setWingType(3);
        plane.setGyro2(true);
        plane.setLogMode(1);
        plane.setMultiChannel(true);
        Path p = tmp.resolve("saved.jsn");
        plane.saveModel(p);
        Plane saved = (Plane) Model.loadModel(p, transmitter());
        assertEquals(3, saved.getWingType());
        assertTrue(saved.isGyro2());
        assertEquals(1, saved.getLogMode());
        assertTrue(saved.isMulitChannel());
        // Untouched values must survive the round trip as well.
        assertEquals(plane.getTailType(), saved.getTailType());
        assertEquals(plane.getModelTime(), saved.getModelTime());
        assertEquals(plane.getServos().size(), saved.getServos().size());
        assertEquals(plane.getFunctionSpecs().size(), saved.getFunctionSpecs().size());

        Heli heli = (Heli) load("0002Heli.jsn");
        heli.governorProperty().set(false);
        // Saving to the same path overwrites the plane's file.
        heli.saveModel(p);
        assertFalse(((Heli) Model.loadModel(p, transmitter())).isGovernor());

        Multicopter copter = (Multicopter) load("0004Copter.jsn");
        copter.gimbalProperty().set(2);
        copter.gyro3Property().set(true);
        copter.saveModel(p);
        Multicopter savedCopter = (Multicopter) Model.loadModel(p, transmitter());
        assertEquals(2, savedCopter.getGimbal());
        assertTrue(savedCopter.isGyro3());
    }

    @Test
    void olderFilesAreSavedWithoutTheMultiChannelKey() throws IOException {
        // With TxVers 3.02 the file is saved with "24ch": 0, even though multi-channel is set to
        // true.
        Model old = load("0003Boot.jsn", j -> j.getAsJsonObject("Global").addProperty("TxVers", "3.02"));
        old.setMultiChannel(true);
        Path p = tmp.resolve("old.jsn");
        old.saveModel(p);
        assertTrue(Files.readString(p).contains("\"24ch\": 0"));
    }
}
