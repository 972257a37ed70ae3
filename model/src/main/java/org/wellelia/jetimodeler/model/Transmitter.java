/*
 * Reads a transmitter configuration file and holds its settings as JavaFX properties.
 * loadTransmitter opens the file, parses it with Gson and hands the top-level object to loadData
 * on a new instance. loadData fills the fields in a fixed order, including six Switch fields built
 * from comma-separated descriptors with this instance passed in. getActualModel matches the models
 * list against the model file name read from the configuration. setMode limits the mode that
 * Switch construction reads.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ListProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;

/**
 * Transmitter-wide settings read from one JSON object. Switches parsed here receive this instance,
 * and type-1 switches read its mode while being built.
 */
public class Transmitter {

    public int getSoundProfile() {
        return soundProfile.get();
    }

    public void setSoundProfile(int value) {
        this.soundProfile.set(value);
    }
    private final IntegerProperty soundProfile = new SimpleIntegerProperty();
    public int getTemperaturFahrenheit() {
        return temperaturFahrenheit.get();
    }

    public void setTemperaturFahrenheit(int value) {
        this.temperaturFahrenheit.set(value);
    }

    public IntegerProperty temperaturFahrenheitProperty() {
        return temperaturFahrenheit;
    }
    private final IntegerProperty temperaturFahrenheit = new SimpleIntegerProperty();

    public int getDistanceFeet() {
        return distanceFeet.get();
    }

    public void setDistanceFeet(int value) {
        this.distanceFeet.set(value);
    }

    public IntegerProperty distanceFeetProperty() {
        return distanceFeet;
    }
    private final IntegerProperty distanceFeet = new SimpleIntegerProperty();
     public int getHW() {
        return HW.get();
    }

    public void setHW(int value) {
        this.HW.set(value);
    }

    public IntegerProperty HWProperty() {
        return HW;
    }
    /**
     * Hardware code from the "hw" key; isDs24 tests it against two values.
     */
    private final IntegerProperty HW = new SimpleIntegerProperty();
    public Switch getMasterVolumeCtrl() {
        return MasterVolumeCtrl.get();
    }

    public void setMasterVolumeCtrl(Switch value) {
        MasterVolumeCtrl.set(value);
    }

    /**
     * Returns the raw ObjectProperty type, so callers binding to it get no Switch type checking.
     */
    public ObjectProperty MasterVolumeCtrlProperty() {
        return MasterVolumeCtrl;
    }
    private final ObjectProperty<Switch> MasterVolumeCtrl = new SimpleObjectProperty<>();

    public Switch getScreen() {
        return screen.get();
    }

    public void setScreen(Switch value) {
        screen.set(value);
    }

    public ObjectProperty screenProperty() {
        return screen;
    }
    private final ObjectProperty<Switch> screen = new SimpleObjectProperty<>();

    /**
     * Starts empty and is never filled by loadData; getActualModel searches only what callers have
     * added.
     */
    private final ListProperty<Model> models = new SimpleListProperty<>(FXCollections.observableArrayList());

    public ObservableList<Model> getModels() {
        return models.get();
    }

    public ListProperty<Model> modelsProperty() {
        return models;
    }

    /**
     * Stays at the default 0 until loadData or setMode sets it, and type-1 switches read it while
     * they are built.
     */
    private final IntegerProperty mode = new SimpleIntegerProperty();

    public int getMode() {
        return mode.get();
    }

    /**
     * The range is checked so that Switch only ever sees modes 0 to 3. An out-of-range value
     * throws and leaves the previous mode unchanged.
     */
    public void setMode(int mode) {
        // Both ends are inclusive: 0 and 3 are stored, while -1 or 4 throws.
        if ((mode >= 0) && (mode <= 3)) {
            this.mode.set(mode);
        } else {
            throw new IllegalArgumentException("mode must be between 0 and 3");
        }
    }

    public IntegerProperty modeProperty() {
        return mode;
    }

    /** Indices of getSystemSounds(). */
    public static final int SWITCHON = 0;
    public static final int BOUND = 1;
    public static final int TXVOLT = 2;
    public static final int WEAKSIGNALA = 3;
    public static final int RANGE = 4;
    public static final int LOSSSIGNAL = 5;
    public static final int AUTOTRIM = 6;
    public static final int WEAKSIGNALQ = 7;
    /**
     * INACTIVE is the last index, so nine sound entries are needed; a shorter "system-Sounds"
     * array makes getSystemSounds().get(INACTIVE) throw IndexOutOfBoundsException.
     */
    public static final int INACTIVE = 8;

    /**
     * These fields have no setters and are written only by loadData, straight through their
     * properties.
     */
    private final IntegerProperty transmitSpeed = new SimpleIntegerProperty();
    private final IntegerProperty fastStart = new SimpleIntegerProperty();
    private final IntegerProperty revNavig = new SimpleIntegerProperty();
    private final IntegerProperty rolNavig = new SimpleIntegerProperty();
    private final IntegerProperty ppmType = new SimpleIntegerProperty();
    private final IntegerProperty chkRX = new SimpleIntegerProperty();
    private final IntegerProperty warnVoltage = new SimpleIntegerProperty();
    private final IntegerProperty warnSignal = new SimpleIntegerProperty();
    private final IntegerProperty warnSignalQ = new SimpleIntegerProperty();
    private final IntegerProperty inactiv = new SimpleIntegerProperty();
    /**
     * Filled in the order of the JSON array, so an entry's array position is its index constant.
     */
    private final ListProperty<String> systemSounds = new SimpleListProperty<>(FXCollections.observableArrayList());
    /**
     * Built from descriptors at the end of loadData, after the mode is set.
     */
    private final ObjectProperty<Switch> beepVolumeCtrl = new SimpleObjectProperty<>();
    private final ObjectProperty<Switch> varioVolumeCtrl = new SimpleObjectProperty<>();
    private final ObjectProperty<Switch> playerVolumeCtrl = new SimpleObjectProperty<>();
    private final ObjectProperty<Switch> stopPlayerCtrl = new SimpleObjectProperty<>();

    public int getTransmitSpeed() {
        return transmitSpeed.get();
    }

    public IntegerProperty transmitSpeed() {
        return transmitSpeed;
    }

    public IntegerProperty soundProfileProperty() {
        return soundProfile;
    }

    public int getFastStart() {
        return fastStart.get();
    }

    public IntegerProperty fastStartProperty() {
        return fastStart;
    }

    public int getRevNavig() {
        return revNavig.get();
    }

    public IntegerProperty revNavigProperty() {
        return revNavig;
    }

    public int getRolNavig() {
        return rolNavig.get();
    }

    public IntegerProperty rolNavigProperty() {
        return rolNavig;
    }

    public int getPpmType() {
        return ppmType.get();
    }

    public IntegerProperty ppmTypeProperty() {
        return ppmType;
    }

    public int getChkRX() {
        return chkRX.get();
    }

    public IntegerProperty chkRXProperty() {
        return chkRX;
    }

    /**
     * In hundredths of a volt.
     */
    public int getWarnVoltage() {
        return warnVoltage.get();
    }

    public int getWarnSignal() {
        return warnSignal.get();
    }

    /**
     * Stays 0 on a new instance unless the version string starts with "4".
     */
    public int getWarnSignalQ() {
        return warnSignalQ.get();
    }

    /**
     * In minutes.
     */
    public int getInactiv() {
        return inactiv.get();
    }

    /**
     * The audio file of each system sound, at the indices SWITCHON to INACTIVE; "" for none.
     */
    public ObservableList<String> getSystemSounds() {
        return systemSounds.get();
    }

    public Switch getBeepVolumeCtrl() {
        return beepVolumeCtrl.get();
    }

    public Switch getVarioVolumeCtrl() {
        return varioVolumeCtrl.get();
    }

    public Switch getPlayerVolumeCtrl() {
        return playerVolumeCtrl.get();
    }

    public Switch getStopPlayerCtrl() {
        return stopPlayerCtrl.get();
    }

    /**
     * Unlike user, language and version, which start as null, the name starts as "" and has no
     * public setter; only loadData writes it.
     */
    private final StringProperty name = new SimpleStringProperty("");

    public String getName() {
        return name.get();
    }

    /**
     * The hardware kinds 674 and 675 are the 24-channel transmitters.
     */
    public boolean isDs24() {
        return getHW() == 674 || getHW() == 675;
    }

    private final StringProperty user = new SimpleStringProperty();

    public String getUser() {
        return user.get();
    }

    public void setUser(String value) {
        user.set(value);
    }

    public StringProperty userProperty() {
        return user;
    }

    private final StringProperty language = new SimpleStringProperty();

    public String getLanguage() {
        return language.get();
    }

    public void setLanguage(String value) {
        // The value is trimmed before the length check, so "de " is accepted and stored as "de". A
        // null value throws NullPointerException.
        if (value.trim().length() != 2) {
            throw new IllegalArgumentException("Language must be of 2 charachter length");
        }
        language.set(value.trim());
    }

    public StringProperty languageProperty() {
        return language;
    }

    private final StringProperty version = new SimpleStringProperty();

    public String getVersion() {
        return version.get();
    }

    public void setVersion(String value) {
        version.set(value);
    }

    public StringProperty versionProperty() {
        return version;
    }

    /**
     * Compared with each model's file name by getActualModel.
     */
    private final StringProperty ModelFile = new SimpleStringProperty();

    public String getModelFile() {
        return ModelFile.get();
    }

    public void setModelFile(String value) {
        ModelFile.set(value);
    }
    public StringProperty ModelFileProperty() {
        return ModelFile;
    }

    /**
     * Returns null when no model file is set, when it is empty, or when no model's file name
     * matches exactly (case-sensitive). If several models match, the first in list order is
     * returned.
     */
    public Model getActualModel() {
      
        // Checked before isEmpty because calling isEmpty on a null value would throw
        // NullPointerException.
        if (getModelFile()==null) {
            return null;
        }
        if (getModelFile().isEmpty()) {
            return null;
        }
        // The predicate calls compareTo on the model's file name, so a model whose file name is
        // null throws NullPointerException instead of being skipped.
        final FilteredList<Model> filtered = getModels().filtered((model) -> model.getFileName().compareTo(getModelFile())==0);
        if (filtered.isEmpty()) {
             return null;
        }
        return filtered.get(0);        
    }

    /**
     * Order matters: the mode must be set before "Screen" and "M-Vol-Ctrl" are parsed, or type-1
     * switches are named using the default mode 0. A missing key or an invalid language or mode
     * throws midway, leaving earlier fields already overwritten.
     */
    public void loadData(JsonObject jobj) {
        // Prints to standard output on every call, whether or not loading succeeds.
        System.out.println("Load Config");
        setUser(jobj.get("user-Name").getAsString());
        name.set(jobj.get("tx-Name").getAsString());
        
        // Must be set before the version check below, which reads it back through getVersion.
        setVersion(jobj.get("version").getAsString());
        
        setHW(jobj.get("hw").getAsInt());
        setModelFile(jobj.get("model-File").getAsString());
        // Throws for values such as "deu" or "", stopping the load with user, name, version, hw
        // and model file already set.
        setLanguage(jobj.get("language").getAsString());
        setMode(jobj.get("transmitter-Mode-No").getAsInt());
        // The Switch constructor throws if the descriptor has fewer than eight fields or an
        // unsupported type, and the remaining fields are then left unloaded.
        setScreen(new Switch(jobj.get("Screen").getAsString(), this));
        setMasterVolumeCtrl(new Switch(jobj.get("M-Vol-Ctrl").getAsString(), this));
        setDistanceFeet(jobj.get("distance-Feet").getAsInt());
        setTemperaturFahrenheit(jobj.get("temperature-Fahrenheit").getAsInt());
        setSoundProfile(jobj.get("sound-Profile").getAsInt());
        // Set on the properties directly because these fields have no setters.
        transmitSpeed.set(jobj.get("transmit-Speed").getAsInt());
        fastStart.set(jobj.get("fast-Start").getAsInt());
        revNavig.set(jobj.get("rev-Navig").getAsInt());
        rolNavig.set(jobj.get("rol-Navig").getAsInt());
        ppmType.set(jobj.get("ppm-Type").getAsInt());
        chkRX.set(jobj.get("chk-RX").getAsInt());
        warnVoltage.set(jobj.get("warn-Voltage").getAsInt());
        warnSignal.set(jobj.get("warn-Signal").getAsInt());
        // Only version 4 transmitters know the weak signal quality and the inactivity alarm.
        if (getVersion().startsWith("4")) {
            warnSignalQ.set(jobj.get("warn-SignalQ").getAsInt());
            inactiv.set(jobj.get("inactiv").getAsInt());
        }
        // Cleared first so that calling loadData again replaces the sounds instead of appending to
        // them.
        systemSounds.clear();
        // Each element is read as a string, and a missing key makes getAsJsonArray return null.
        jobj.getAsJsonArray("system-Sounds").forEach(e -> systemSounds.add(e.getAsString()));
        beepVolumeCtrl.set(new Switch(jobj.get("Beep-Vol-Ctrl").getAsString(), this));
        varioVolumeCtrl.set(new Switch(jobj.get("Vario-Vol-Ctrl").getAsString(), this));
        playerVolumeCtrl.set(new Switch(jobj.get("Player-Vol-Ctrl").getAsString(), this));
        // These four descriptors are parsed after the mode is set, like "Screen", so type-1 names
        // use the loaded mode.
        stopPlayerCtrl.set(new Switch(jobj.get("Stop-Player").getAsString(), this));
        
    }

    /**
     * Returns null when the file is not found or lacks "user-Name". A top-level value that is not
     * a JSON object throws ClassCastException, and other parse errors propagate to the caller.
     */
    public static Transmitter loadTransmitter(Path path) {

        // try-with-resources closes the reader on every path. A missing file raises
        // FileNotFoundException, an IOException, which the catch below turns into a null result.
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(path.toFile()), "UTF-8")) {
            JsonParser parser = new JsonParser();

            // The parse result is cast directly, so a top-level array or primitive fails at this
            // cast.
            JsonObject jobj = (JsonObject) parser.parse(reader);
            // The presence of "user-Name" is the only check that this file holds a transmitter
            // configuration.
            if (jobj.has("user-Name")) {
                // Each call builds a new instance whose models list is empty, so getActualModel
                // returns null until models are added.
                Transmitter transmitter = new Transmitter();
                transmitter.loadData(jobj);
                return transmitter;
            }
        } catch (IOException ex) {
            // The exception is logged at SEVERE with no message text and is not rethrown.
            Logger.getLogger(Transmitter.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }
}
