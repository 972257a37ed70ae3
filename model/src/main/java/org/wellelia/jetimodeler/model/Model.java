/*
 * Holds one transmitter model file as JavaFX properties and observable lists that views can bind
 * to. loadModel parses the JSON, creates the subclass named by Global/Model-Type, hands it the
 * resource bundle and calls loadData. loadData keeps the parsed object, reads the Global and
 * Common values, and then reads each list section in a fixed order; later sections rely on earlier
 * ones, such as the mixer values needing the mixers. saveModel works only after loadData, because
 * it writes a copy of that kept object patched by saveData. The lookup methods filter the lists by
 * ids, and getSwitches collects the switches from the loaded objects.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ListProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.scene.image.Image;

public abstract class Model {

    /**
     * Set once by the constructor. loadData ends by asking it for the master volume and screen
     * controls, so a null transmitter makes loading fail with a NullPointerException, which
     * loadModel turns into null.
     */
    private Transmitter transmitter = null;
    private final ListProperty<Servo> servos = new SimpleListProperty<>(FXCollections.observableArrayList());
    private final ListProperty<FlightMode> flightModes = new SimpleListProperty<>(FXCollections.observableArrayList());
    private final ListProperty<Control> controls = new SimpleListProperty<>(FXCollections.observableArrayList());
    private final ListProperty<Function> functions = new SimpleListProperty<>(FXCollections.observableArrayList());
    private final StringProperty name = new SimpleStringProperty();
    private final StringProperty fileName = new SimpleStringProperty();
    private final IntegerProperty id1 = new SimpleIntegerProperty();
    private final IntegerProperty id2 = new SimpleIntegerProperty();
    private final IntegerProperty modelTime = new SimpleIntegerProperty();
    private final StringProperty txVersion = new SimpleStringProperty();
    private final ListProperty<FunctionSpec> functionSpecs = new SimpleListProperty<>(FXCollections.observableArrayList());
    private final ListProperty<Timer> timers = new SimpleListProperty<>(FXCollections.observableArrayList());
    private final ListProperty<LogSwitch> logSwitches = new SimpleListProperty<>(FXCollections.observableArrayList());
    private final ListProperty<EventSound> eventSounds = new SimpleListProperty<>(FXCollections.observableArrayList());
    private final ListProperty<FreeMixer> freeMixers = new SimpleListProperty<>(FXCollections.observableArrayList());
    private final ListProperty<FreeMixerValues> freeMixerValues = new SimpleListProperty<>(FXCollections.observableArrayList());
    private final ListProperty<Alarm> alarms = new SimpleListProperty<>(FXCollections.observableArrayList());
    private final ListProperty<Sensor> sensors = new SimpleListProperty<>(FXCollections.observableArrayList());
    /**
     * One entry per element of Common/G-Trims, true where the element is 1.
     */
    private final ListProperty<Boolean> globalTrims = new SimpleListProperty<>(FXCollections.observableArrayList());
    private final ObjectProperty<Switch> autotrimSwitch = new SimpleObjectProperty<>();
    private final ObjectProperty<Switch> loggingSwitch = new SimpleObjectProperty<>();
    /**
     * Read from Common/Log-Mode and written back there by saveData.
     */
    private final IntegerProperty logMode = new SimpleIntegerProperty();
    private final IntegerProperty throttleCutValue = new SimpleIntegerProperty();
    private final IntegerProperty throttleIdleValue = new SimpleIntegerProperty();
    private final ListProperty<TrainerSwitch> trainerSwitchs = new SimpleListProperty<>(FXCollections.observableArrayList());
    private final BooleanProperty multiChannel = new SimpleBooleanProperty();
    private final IntegerProperty modelType = new SimpleIntegerProperty();
    private final ObjectProperty<Vario> vario = new SimpleObjectProperty<>();
    private final ListProperty<CtrlSound> ctrlSound = new SimpleListProperty<>(FXCollections.observableArrayList());
    private final BooleanProperty ds24 = new SimpleBooleanProperty();
    /**
     * Starts as "" and loadData sets "" when the file has no "Img", so getImg does not return null
     * after a load.
     */
    private final StringProperty img = new SimpleStringProperty("");
    private final StringProperty workingdir = new SimpleStringProperty("");
    /**
     * Emptied at the start of each loadData, then filled by addError for every skipped list entry.
     */
    private final ListProperty<LoadError> error = new SimpleListProperty<>(FXCollections.observableArrayList());
    /**
     * Set by loadModel before loadData runs. It stays null when the two-argument loadModel is
     * used, and addError then falls back to a built-in pattern.
     */
    private ResourceBundle resources;
    /**
     * The object last passed to loadData; it is null until then. saveModel copies it, so a model
     * that was never loaded cannot be saved.
     */
    private JsonObject json;

    /**
     * Writes the model as a model file: the file as it was read, with the values that the views
     * let a user change taken from memory.
     */
    public void saveModel(Path p) {
        // Copying keeps the kept object as it was read, so each save starts from the file's own
        // values and saveData's changes never build up in memory.
        JsonObject obj = json.deepCopy();
        // Only Common/Log-Mode and, for version 4, Common/24ch are replaced. Every other key is
        // written out exactly as it was read.
        saveData(obj);
        try (Writer w = Files.newBufferedWriter(p, StandardCharsets.UTF_8)) {
            new GsonBuilder().setPrettyPrinting().create().toJson(obj, w);
        } catch (IOException ex) {
            // A failed write is only logged; the caller gets no sign of it.
            Logger.getLogger(Model.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Puts the changeable values into obj, under the keys loadData reads them from.
     */
    protected void saveData(JsonObject obj) {
        // "Common" has to be present in the copy; loadData already read it, so a loaded model has
        // it.
        JsonObject objCommon = obj.getAsJsonObject("Common");
        objCommon.addProperty("Log-Mode", getLogMode());
        // Follows the same version check as loadData, so "24ch" is written only for files that had
        // to contain it.
        if (getTxVersion().startsWith("4")) {
            // Stored as 1 or 0 because loadData treats only 1 as true.
            objCommon.addProperty("24ch", isMulitChannel() ? 1 : 0);
        }
    }

    /**
     * A problem met while loading: an entry of a list section that could not be read and is left
     * out of the model.
     */
    public static class LoadError {

        private final String error;

        public LoadError(String error) {
            this.error = error;
        }

        public String getError() {
            return error;
        }
    }

    public ObservableList<LoadError> getError() {
        return error.get();
    }

    /**
     * Notes an entry that is left out, with the text "loadError" of the bundle handed to
     * loadModel: {0} the section, {1} the entry counted from 1, {2} the cause.
     */
    private void addError(String section, int index, RuntimeException ex) {
        // MessageFormat fills the pattern; with the fallback, section "Timers", index 2 and
        // message "x" give "Timers 3: x". A null exception message prints as "null".
        String text = resources == null ? "{0} {1}: {2}" : resources.getString("loadError");
        error.add(new LoadError(MessageFormat.format(text, section, index + 1, ex.getMessage())));
    }

    /**
     * True for a model of a 24-channel transmitter (Global "DS24" is 1).
     */
    public boolean isDs24() {
        return ds24.get();
    }

    /**
     * The file name of the model's picture in the folder Img of the working folder, or "".
     */
    public String getImg() {
        return img.get();
    }

    /**
     * The folder whose subfolder Img getImage reads from. The default "" makes the path relative
     * to the process's current directory.
     */
    public void setWorkingdir(String value) {
        workingdir.set(value);
    }

    /**
     * The model's picture, scaled to fit w by h.
     */
    public Image getImage(int w, int h) {
        // The image is fitted within w by h with its aspect ratio kept and smooth scaling. With
        // getImg() equal to "", the URI points at the Img folder itself.
        return new Image(Paths.get(workingdir.get(), "Img", getImg()).toUri().toString(), w, h, true, true);
    }

    public ObservableList<CtrlSound> getCtrlSound() {
        return ctrlSound.get();
    }

    public void setVario(Vario v) {
        vario.set(v);
    }

    public Vario getVario() {
        return vario.get();
    }

    public void setModelType(int i) {
        modelType.set(i);
    }

    public int getModelType() {
        return modelType.get();
    }

    /**
     * The value is saved as Common/24ch only when the version starts with "4".
     */
    public void setMultiChannel(boolean b) {
        multiChannel.set(b);
    }

    /**
     * The value comes from Common/24ch, read only for version 4; for other versions it keeps its
     * last value.
     */
    public boolean isMulitChannel() {
        return multiChannel.get();
    }

    public BooleanProperty multiChannelProperty() {
        return multiChannel;
    }

    public ObservableList<TrainerSwitch> getTrainerSwitchs() {
        return trainerSwitchs.get();
    }

    public int getThrottleIdleValue() {
        return throttleIdleValue.get();
    }

    public void setThrottleIdleValue(int i) {
        throttleIdleValue.set(i);
    }

    public int getThrottleCutValue() {
        return throttleCutValue.get();
    }

    public void setThrottleCutValue(int i) {
        throttleCutValue.set(i);
    }

    public int getLogMode() {
        return logMode.get();
    }

    public void setLogMode(int i) {
        logMode.set(i);
    }

    public IntegerProperty logModeProperty() {
        return logMode;
    }

    public void setLoggingSwitch(Switch s) {
        loggingSwitch.set(s);
    }

    public Switch getLoggingSwitch() {
        return loggingSwitch.get();
    }

    public ObservableList<Boolean> getGlobalTrims() {
        return globalTrims.get();
    }

    /**
     * Returns the first sensor whose id and param both match, or null. Detected sensors come
     * before the two built-in ones, so getSensorByID(0, 1) returns the receiver voltage sensor
     * unless a detected sensor also has id 0 and param 1.
     */
    public Sensor getSensorByID(long id, int param) {
        FilteredList<Sensor> filtered = getSensors().filtered((s) -> {
            return s.getId() == id && s.getParam() == param;
        });
        if (filtered.isEmpty()) {
            return null;
        } else {
            return filtered.get(0);
        }
    }

    public ObservableList<Sensor> getSensors() {
        return sensors.get();
    }

    public ObservableList<Alarm> getAlarms() {
        return alarms.get();
    }

    /**
     * Both flight mode and mixer are matched by id, not by reference. Returns the first match or
     * null; m and fm must not be null.
     */
    public FreeMixerValues getFreeMixerValues(FreeMixer m, FlightMode fm) {
        FilteredList<FreeMixerValues> filtered = getFreeMixerValues().filtered((v) -> {
            return v.getFlightMode().getId() == fm.getId()
                    && v.getFreeMixer().getId() == m.getId();
        });
        if (filtered.isEmpty()) {
            return null;
        } else {
            return filtered.get(0);
        }
    }

    /**
     * Returns a detached copy, so later changes to the model's list do not show up in it.
     */
    public ObservableList<FreeMixerValues> getFreeMixerValues(FlightMode fm) {
        FilteredList<FreeMixerValues> filtered = getFreeMixerValues().filtered((v) -> {
            return v.getFlightMode().getId() == fm.getId();
        });
        return FXCollections.observableArrayList(filtered);
    }

    public ObservableList<FreeMixerValues> getFreeMixerValues() {
        return freeMixerValues.get();
    }

    public ObservableList<FreeMixer> getFreeMixers() {
        return freeMixers.get();
    }

    public ObservableList<EventSound> getEventSounds() {
        return eventSounds.get();
    }

    public ObservableList<LogSwitch> getLogSwitches() {
        return logSwitches.get();
    }

    public ObservableList<Timer> getTimers() {
        return timers.get();
    }

    public ObservableList<FunctionSpec> getFunctionSpecs() {
        return functionSpecs.get();
    }

    public Model(Transmitter t) {
        this.transmitter = t;
    }

    public Transmitter getTransmitter() {
        return transmitter;
    }

    public ObservableList<Servo> getServos() {
        return servos.get();
    }

    public ObservableList<FlightMode> getFlightModes() {
        return flightModes.get();
    }

    /**
     * Returns the first flight mode with that id, or null when none matches.
     */
    public FlightMode getFightModeID(int id) {
        FilteredList<FlightMode> filtered = flightModes.filtered((t) -> {
            return t.getId() == id;
        });
        if (filtered.isEmpty()) {
            return null;
        } else {
            return filtered.get(0);
        }
    }

    public ObservableList<Control> getControls() {
        return controls.get();
    }

    public ObservableList<Function> getFunctions() {
        return functions.get();
    }

    /**
     * Like getFreeMixerValues(FlightMode), the result is a separate list in the model's order,
     * matched by flight mode id.
     */
    public ObservableList<FunctionSpec> getFunctionSpecs(FlightMode m) {
        ObservableList<FunctionSpec> f = FXCollections.observableArrayList();
        FilteredList<FunctionSpec> filtered = getFunctionSpecs().filtered((FunctionSpec fs) -> {
            return fs.getFlightMode().getId() == m.getId();
        });
        for (FunctionSpec spec : filtered) {
            f.add(spec);
        }
        return f;
    }

    /**
     * Returns the first function with that id, or null.
     */
    public Function getFunctionID(int id) {
        FilteredList<Function> filtered = functions.filtered((t) -> {
            return t.getId() == id;
        });
        if (filtered.isEmpty()) {
            return null;
        } else {
            return filtered.get(0);
        }
    }

    /**
     * Matches the spec whose function id and flight mode id both equal the given ones; returns the
     * first such spec or null.
     */
    public FunctionSpec getFunctionSpec(Function f, FlightMode m) {
        FilteredList<FunctionSpec> filtered = getFunctionSpecs().filtered(t -> t.getFunction().getId() == f.getId() && m.getId() == t.getFlightMode().getId());
        if (filtered.isEmpty()) {
            return null;
        } else {
            return filtered.get(0);
        }
    }

    public String getName() {
        return name.get();
    }

    public void setName(String value) {
        // Names are kept to at most 12 characters; a 15-character name keeps its first 12. A null
        // value throws NullPointerException.
        if (value.length() > 12) {
            this.name.set(value.substring(0, 12));
        } else {
            this.name.set(value);
        }
    }

    public StringProperty nameProperty() {
        return name;
    }

    public String getFileName() {
        return fileName.get();
    }

    public void setFileName(String value) {
        fileName.set(value);
    }

    public StringProperty fileNameProperty() {
        return fileName;
    }

    public int getId1() {
        return id1.get();
    }

    public void setId1(int value) {
        id1.set(value);
    }

    public IntegerProperty id1Property() {
        return id1;
    }

    public int getId2() {
        return id2.get();
    }

    public void setId2(int value) {
        id2.set(value);
    }

    public IntegerProperty id2Property() {
        return id2;
    }

    public void setModelTime(int value) {
        modelTime.set(value);
    }

    public IntegerProperty modelTimeProperty() {
        return modelTime;
    }

    /**
     * Formats the model's running time as "[dd ]hh:mm:ss". Files of version "<3.02" store
     * milliseconds, and the day count is always shown: 90061000 becomes 90061 s, which is 1 day
     * plus 3661 s, giving "01 01:01:01". Other versions store seconds, and days appear only when
     * there is at least one: 3661 gives "01:01:01". A count of 100 days or more prints with more
     * than two digits.
     */
    public String getModelTime() {
        StringBuilder s = new StringBuilder();
        // The version is null until it is set, so this needs loadData or setTxVersion first.
        if (getTxVersion().startsWith("<")) {
            int i = modelTime.get() / 1000;
            s = s.append(String.format("%1$02d ", i / (24 * 3600)));
            i = i % (24 * 3600);
            s = s.append(String.format("%1$02d", (i / 3600)));
            int r = i % 3600;
            s = s.append(":").append(String.format("%1$02d", (r / 60)));
            s = s.append(":").append(String.format("%1$02d", (r % 60)));
        } else {
            int i = modelTime.get();
            if ((i / (24 * 3600)) > 0) {
                s = s.append(String.format("%1$02d ", i / (24 * 3600)));
                i = i % (24 * 3600);
            }
            s = s.append(String.format("%1$02d", (i / 3600)));
            i = i % 3600;
            s = s.append(":").append(String.format("%1$02d", (i / 60)));
            s = s.append(":").append(String.format("%1$02d", (i % 60)));
        }
        return s.toString();
    }

    public String getTxVersion() {
        return txVersion.get();
    }

    public void setTxVersion(String value) {
        txVersion.set(value);
    }

    public StringProperty txVersionProperty() {
        return txVersion;
    }

    private final ObjectProperty<Switch> FMAnnonc = new SimpleObjectProperty<>();

    public Switch getFMAnnonc() {
        return FMAnnonc.get();
    }

    public void setFMAnnonc(Switch value) {
        FMAnnonc.set(value);
    }

    /**
     * Returned as a raw ObjectProperty, so callers get no Switch type check.
     */
    public ObjectProperty FMAnnoncProperty() {
        return FMAnnonc;
    }

    @Override
    public String toString() {
        // The display text is the name; it is null before loadData or setName.
        return getName();
    }

    /**
     * Builds one line for each use of control c: master volume, screenshot, and every flight mode
     * whose switch resolves to c. The flight mode's percentage is switchValue * 100 / 4000 with
     * integer division, so 2000 gives "50%" and 3999 gives "99%".
     */
    private String getControlAssignments(Control c) {
        StringBuilder s = new StringBuilder();
        if (c.equals(getTransmitter().getMasterVolumeCtrl().getControl(this))) {
            s.append("Lautstärke\n");
        }
        if (c.equals(getTransmitter().getScreen().getControl(this))) {
            s.append("Screenshot\n");
        }
        for (FlightMode m : getFlightModes()) {
            Switch sw = m.getSwitchCtrl();
            if (c.equals(sw.getControl(this))) {
                s.append(m.getLabel()).append("(").append(String.valueOf(sw.getSwitchValue() * 100 / 4000)).append("%)\n");
            }
        }
        return s.toString();
    }

    /**
     * The switches of the model, each marked with the function or other use it serves and the
     * object it belongs to. The list is built anew on every call.
     */
    public ObservableList<Switch> getSwitches() {
        // Order: each function's control and trim, each flight mode's switch and brake control,
        // both switches of each log switch, each timer's run and reset switch, then the model-wide
        // switches. addSwitch relabels the Switch objects themselves, so the labels stay on them
        // after this returns.
        ObservableList<Switch> list = FXCollections.observableArrayList();
        for (Function f : getFunctions()) {
            addSwitch(list, f.getControl(), f.getLabel(), f);
            addSwitch(list, f.getTrimControl(), f.getLabel() + " Trimm", f);
        }
        for (FlightMode m : getFlightModes()) {
            addSwitch(list, m.getSwitchCtrl(), m.getLabel(), m);
            addSwitch(list, m.getBrakeControl(), "Butterfly " + m.getLabel(), m);
        }
        for (LogSwitch l : getLogSwitches()) {
            addSwitch(list, l.getSwitch1(), l.getLabel(), l);
            addSwitch(list, l.getSwitch2(), l.getLabel(), l);
        }
        for (Timer t : getTimers()) {
            addSwitch(list, t.getTimerSwitch(), t.getLabel(), t);
            addSwitch(list, t.getResetSwitch(), t.getLabel() + " Reset", t);
        }
        // Model-wide switches name this model as the object they belong to.
        addSwitch(list, getThrottleCutSwitch(), "Gas aus", this);
        addSwitch(list, getThrottleIdleSwitch(), "Gas Leerlauf", this);
        addSwitch(list, getAutotrimSwitch(), "Autotrimm", this);
        addSwitch(list, getTrainerSwitch(), "Lehrer/Schüler", this);
        addSwitch(list, getLoggingSwitch(), "Logging", this);
        addSwitch(list, getFMAnnonc(), "Flugphasenansage", this);
        return list;
    }

    /**
     * Adds the switch marked with its use; a missing switch is left out.
     */
    private void addSwitch(ObservableList<Switch> list, Switch s, String function, Object object) {
        // A switch the file did not define (for example FM-Annonc set to null) has nothing to mark
        // and is left out.
        if (s != null) {
            s.setFunction(function, object);
            list.add(s);
        }
    }

    private final ObjectProperty<Switch> ThrottleCutSwitch = new SimpleObjectProperty<>();

    public Switch getThrottleCutSwitch() {
        return ThrottleCutSwitch.get();
    }

    public void setThrottleCutSwitch(Switch value) {
        ThrottleCutSwitch.set(value);
    }

    /**
     * Returned as a raw ObjectProperty, so callers get no Switch type check.
     */
    public ObjectProperty ThrottleCutSwitchProperty() {
        return ThrottleCutSwitch;
    }

    private final ObjectProperty<Switch> throttleIdleSwitch = new SimpleObjectProperty<>();

    public Switch getThrottleIdleSwitch() {
        return throttleIdleSwitch.get();
    }

    public void setThrottleIdleSwitch(Switch value) {
        throttleIdleSwitch.set(value);
    }

    public ObjectProperty throttleIdleSwitchProperty() {
        return throttleIdleSwitch;
    }

    /**
     * Set only when Common has "Log-Alms"; otherwise it keeps its current value, which is false on
     * a new model.
     */
    private final BooleanProperty logAlarms = new SimpleBooleanProperty();

    public boolean isLogAlarms() {
        return logAlarms.get();
    }

    public void setLogAlarms(boolean value) {
        logAlarms.set(value);
    }

    public BooleanProperty logAlarmsProperty() {
        return logAlarms;
    }

    public Switch getAutotrimSwitch() {
        return autotrimSwitch.get();
    }

    public void setAutotrimSwitch(Switch value) {
        autotrimSwitch.set(value);
    }

    public ObjectProperty autotrimSwitchProperty() {
        return autotrimSwitch;
    }

    private final ObjectProperty<Switch> trainerSwitch = new SimpleObjectProperty<>();

    public Switch getTrainerSwitch() {
        return trainerSwitch.get();
    }

    public void setTrainerSwitch(Switch value) {
        trainerSwitch.set(value);
    }

    public ObjectProperty trainerSwitchProperty() {
        return trainerSwitch;
    }

    /**
     * Fills this model from a parsed model file. Only "TxVers", "DS24", "Img", "Log-Alms", "Vario",
     * "CtrlSound" and "FM-Annonc" are optional, and "24ch" is read only for version 4. Any other
     * absent key makes gson return null and ends in a NullPointerException, except in an entry of
     * Timers, LogSwitch, Event-Sounds or Alarms: that entry is left out and noted in getError().
     */
    public void loadData(JsonObject obj) {
        JsonArray list;
        // Kept so that saveModel can write back the keys this class does not model.
        json = obj;
        error.clear();
        JsonObject objGlobal = obj.getAsJsonObject("Global");
        // Goes through setName, so a longer stored name is cut to 12 characters here.
        setName(objGlobal.get("Name").getAsString());
        setModelType(objGlobal.get("Model-Type").getAsInt());
        // Written to standard output, not to the logger.
        System.out.println("Load Model " + getName());
        setFileName(objGlobal.get("Filename").getAsString());
        setId1(objGlobal.get("Receiver-ID1").getAsInt());
        setId2(objGlobal.get("Receiver-ID2").getAsInt());
        // Only files of a 24-channel transmitter carry "DS24" and a picture "Img".
        ds24.set(objGlobal.has("DS24") && objGlobal.get("DS24").getAsInt() == 1);
        // Any DS24 value other than 1 counts as false.
        img.set(objGlobal.has("Img") ? objGlobal.get("Img").getAsString() : "");

        if (objGlobal.has("TxVers")) {
            setTxVersion(objGlobal.get("TxVers").getAsString());
        } else {
            // Files without "TxVers" get "<3.02", which makes getModelTime and the Model-Time
            // choice below treat them as the millisecond format.
            setTxVersion("<3.02");
        }

        // From here on objGlobal refers to the Common section, so "Tr-Switches" and "FM-Annonc"
        // further down are read from Common, not Global.
        objGlobal = obj.getAsJsonObject("Common");
        if (getTxVersion().startsWith("<")) { //<3.02
            setModelTime(objGlobal.get("Model-Time").getAsInt());
        } else {
            setModelTime(objGlobal.get("Model-Time2").getAsInt());
        }
        // The keys are spelled as the file spells them; each Switch is built from the stored
        // string and bound to this model.
        setThrottleCutSwitch(new Switch(objGlobal.get("Throtle-Cut-Switch").getAsString(), this));
        setThrottleCutValue(objGlobal.get("Throtle-Cut-Value").getAsInt());
        setThrottleIdleSwitch(new Switch(objGlobal.get("Throtle-Idle-Switch").getAsString(), this));
        setThrottleIdleValue(objGlobal.get("Throtle-Idle-Value").getAsInt());

        if (objGlobal.has("Log-Alms")) {
            setLogAlarms(objGlobal.get("Log-Alms").getAsInt() == 1);
        }
        setAutotrimSwitch(new Switch(objGlobal.get("Autotrim-Switch").getAsString(), this));
        setTrainerSwitch(new Switch(objGlobal.get("Trainer-Switch").getAsString(), this));
        setLoggingSwitch(new Switch(objGlobal.get("Logging-Switch").getAsString(), this));
        setLogMode(objGlobal.get("Log-Mode").getAsInt());
        list = objGlobal.getAsJsonArray("G-Trims");
        // Cleared so that a second load replaces the trims instead of appending to them.
        globalTrims.clear();
        for (int i = 0; i < list.size(); i++) {
            getGlobalTrims().add(list.get(i).getAsInt() == 1);
        }
        if (getTxVersion().startsWith("4")) {
            // For version 4, "24ch" is required; a missing key throws the NullPointerException
            // that loadModel catches.
            setMultiChannel(objGlobal.get("24ch").getAsInt() == 1);
        }
        /*
        Control. Beginn
         */
        list = obj.getAsJsonObject("Controls").getAsJsonArray("Data");
        // Controls are read before the other sections, and the volume and screen assignments at
        // the end look them up here.
        controls.clear();
        for (int i = 0; i < list.size(); i++) {
            Control c = new Control(this);
            c.loadData(list.get(i).getAsJsonObject());
            controls.add(c);
        }
        /*
        Control. Ende
         */
        /*
         Trimmschalter. Beginn
         */
        list = objGlobal.getAsJsonArray("Tr-Switches");
        // Unlike most sections, each entry here is an array, not an object, and the list is not
        // cleared first.
        for (int i = 0; i < list.size(); i++) {
            TrainerSwitch t = new TrainerSwitch(this);
            t.loadData(list.get(i).getAsJsonArray());
            getTrainerSwitchs().add(t);
        }
        /*
         Trimmschalter Ende
         */
        /*
         Telemetrie. Beginn
         */
        list = obj.getAsJsonObject("Telem-Detect").getAsJsonArray("Data");
        // The detected sensors are reloaded from Telem-Detect/Data; the two built-in sensors are
        // then added after them.
        sensors.clear();
        for (int i = 0; i < list.size(); i++) {
            Sensor c = new Sensor(this);
            c.loadData(list.get(i).getAsJsonObject());
            sensors.add(c);
        }
        // built-in sensors of the receiver, added after the detected ones
        Sensor intern = new Sensor(this);
        // Id 0 with param 0 and no parent serves as the parent of the voltage sensor below, so
        // getSensorByID(0, 0) and getSensorByID(0, 1) find them.
        intern.setId(0);
        intern.setLabel("Intern");
        intern.setParam(0);
        intern.setParent(null);
        sensors.add(intern);
        Sensor rxVoltage = new Sensor(this);
        rxVoltage.setId(0);
        rxVoltage.setParam(1);
        rxVoltage.setLabel("RX-Spannung");
        rxVoltage.setUnit("V");
        rxVoltage.setParent(intern);
        sensors.add(rxVoltage);

        /*
         Telemetrie Ende
         */
        /* 
         Functions Begin
         */
        list = obj.getAsJsonObject("Functions").getAsJsonArray("Data");
        functions.clear();
        for (int i = 0; i < list.size(); i++) {
            Function f = new Function(this);
            f.loadData(list.get(i).getAsJsonObject());
            functions.add(f);
        }
        /*
         Functions. Ende
         */
        /*
         Flight - Modes. Beginn
         */
        list = obj.getAsJsonObject("Flight-Modes").getAsJsonArray("Data");
        flightModes.clear();
        for (int i = 0; i < list.size(); i++) {
            FlightMode f = new FlightMode(this);
            f.loadData(list.get(i).getAsJsonObject());
            flightModes.add(f);
        }
        /*
         Flight - Modes. Ende
         */
        /*
         Function-Specs. Beginn
         */
        list = obj.getAsJsonArray("Function-Specs");
        functionSpecs.clear();
        for (int i = 0; i < list.size(); i++) {
            FunctionSpec f = new FunctionSpec(this);
            f.loadData(list.get(i).getAsJsonObject());
            functionSpecs.add(f);
        }
        /*
         Function-Specs. Ende
         */
         /*
          Servos Begin
         */
        list = obj.getAsJsonObject("Servos").getAsJsonArray("Data");
        servos.clear();
        for (int i = 0; i < list.size(); i++) {
            Servo s = new Servo(this);
            s.loadData(list.get(i).getAsJsonObject());
            servos.add(s);
        }
        /*
         Servos. Ende
         */
        /*
         Timers. Beginn
         */
        list = obj.getAsJsonObject("Timers").getAsJsonArray("Data");
        timers.clear();
        for (int i = 0; i < list.size(); i++) {
            // Each entry is tried on its own: a RuntimeException skips only that timer and is
            // recorded with its index, and the remaining timers still load.
            try {
                Timer t = new Timer(this);
                t.loadData(list.get(i).getAsJsonObject());
                timers.add(t);
            } catch (RuntimeException ex) {
                addError("Timers", i, ex);
            }
        }
        /*
         Timers. Ende
         */
        /*
         logSwitches. Beginn
         */
        list = obj.getAsJsonObject("LogSwitch").getAsJsonArray("Data");
        logSwitches.clear();
        for (int i = 0; i < list.size(); i++) {
            try {
                LogSwitch t = new LogSwitch(this);
                t.loadData(list.get(i).getAsJsonObject());
                logSwitches.add(t);
            } catch (RuntimeException ex) {
                addError("LogSwitch", i, ex);
            }
        }
        /*
         logSwitches. Ende
         */
        /*
         eventSounds. Beginn
         */
        list = obj.getAsJsonObject("Event-Sounds").getAsJsonArray("Data");
        eventSounds.clear();
        for (int i = 0; i < list.size(); i++) {
            try {
                EventSound t = new EventSound(this);
                t.loadData(list.get(i).getAsJsonObject());
                eventSounds.add(t);
            } catch (RuntimeException ex) {
                addError("Event-Sounds", i, ex);
            }
        }
        /*
         eventSounds. Ende
         */
        /*
         freeMixer. Beginn
         */
        list = obj.getAsJsonObject("Mixes-Main").getAsJsonArray("Data");
        for (int i = 0; i < list.size(); i++) {
            // Each mixer gets its index in Mixes-Main; the values below are matched to mixers by
            // that same order.
            FreeMixer m = new FreeMixer(this, i);
            m.loadData(list.get(i).getAsJsonArray());
            getFreeMixers().add(m);
        }
        /*
         freeMixer. Ende
         */
        /*
         freeMixerValues. Beginn
         */
        // values come grouped by flight mode, in mixer order within each group
        list = obj.getAsJsonArray("Mixes-Values");
        // fm starts as null, so the first value always begins a new group.
        FlightMode fm = null;
        int pos = 0;
        for (int i = 0; i < list.size(); i++) {
            FreeMixerValues v = new FreeMixerValues(this);
            v.loadData(list.get(i).getAsJsonObject());
            // The comparison is by reference, so grouping depends on getFlightMode returning the
            // same object for entries of the same mode. With 3 mixers and entries for modes A, A,
            // A, B, B, B, pos runs 0, 1, 2 and then 0, 1, 2 again. A group with more entries than
            // mixers throws IndexOutOfBoundsException, which loadModel does not catch.
            if (fm != v.getFlightMode()) {
                pos = 0;
                fm = v.getFlightMode();
            }
            v.setFreeMixer(getFreeMixers().get(pos));
            pos++;
            getFreeMixerValues().add(v);
        }
        /*
         freeMixerValues. Ende
         */
        /*
          Alarms. Beginn
         */
        list = obj.getAsJsonObject("Alarms").getAsJsonArray("Data");
        // Like Timers, a failing alarm entry is skipped and recorded in getError(); the list is
        // not cleared first.
        for (int i = 0; i < list.size(); i++) {
            try {
                Alarm a = new Alarm(this);
                a.loadData(list.get(i).getAsJsonObject());
                getAlarms().add(a);
            } catch (RuntimeException ex) {
                addError("Alarms", i, ex);
            }
        }

        /*
          Alarms. Ende
         */
        /*
         Vario. Beginn
         */
        if (obj.has("Vario")) {
            // Without a "Vario" object, the vario keeps its current value, which is null on a new
            // model.
            Vario v = new Vario(this);
            v.loadData(obj.getAsJsonObject("Vario"));
            setVario(v);
        }
        /*
         Vario. Ende
         */
        /*
            CtrlSound. Beginn
         */
        if (obj.has("CtrlSound")) {
            list = obj.getAsJsonObject("CtrlSound").getAsJsonArray("Data");
            for (int i = 0; i < list.size(); i++) {
                CtrlSound cs = new CtrlSound(this);
                cs.loadData(list.get(i).getAsJsonArray());
                // The list starts empty on a new model, so adding at index i appends the entries
                // in file order; each entry is an array.
                getCtrlSound().add(i, cs);
            }
        }
        /*
            CtrlSound. Ende
         */

        /*
            FMAnnonc
         */
        if (objGlobal.has("FM-Annonc")) {
            // Read from Common; without the key it becomes null, and getSwitches then leaves it
            // out.
            setFMAnnonc(new Switch(objGlobal.get("FM-Annonc").getAsString(), this));
        } else {
            setFMAnnonc(null);
        }

        // Runs last so that the transmitter's controls resolve against this model's loaded
        // controls. When the volume or screen control is not assigned in this model, getControl
        // returns null and nothing is recorded.
        Control ctrl = getTransmitter().getMasterVolumeCtrl().getControl(this);
        if (ctrl != null) {
            ctrl.getAssignments().put("Lautstärke", getTransmitter().getMasterVolumeCtrl().getSwitchPoint());
        }
        ctrl = getTransmitter().getScreen().getControl(this);
        if (ctrl != null) {
            ctrl.getAssignments().put("Screenshot", getTransmitter().getScreen().getSwitchPoint());
        }
    }

    /**
     * Reads the file as UTF-8 and picks the subclass from Global/Model-Type: 1 Plane, 2 Heli, 3
     * Functional, 4 Multicopter, 5 Truck. Returns null when the file is missing, has no "Global" section,
     * or loading hits a NullPointerException. An unknown type's IllegalArgumentException, a
     * non-object top level and malformed JSON are not caught and reach the caller.
     */
    public static Model loadModel(Path p, Transmitter t) {
        // With no bundle, entries in getError() use the built-in pattern of addError.
        return loadModel(p, t, null);
    }

    /**
     * As loadModel(Path, Transmitter); the texts of getError() come from rb.
     */
    public static Model loadModel(Path p, Transmitter t, ResourceBundle rb) {
        // A missing file throws FileNotFoundException, an IOException; it is logged below and the
        // method returns null.
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(p.toFile()), "UTF-8")) {
            Model m = null;
            JsonParser parser = new JsonParser();
            JsonObject json = (JsonObject) parser.parse(reader);
            if (!json.has("Global")) {
                return null;
            }
            JsonObject obj = json.getAsJsonObject("Global");
            // A missing Model-Type throws NullPointerException, which is caught below, so the
            // method returns null.
            int iType = obj.get("Model-Type").getAsInt();
            switch (iType) {
                case 1:
                    m = new Plane(t);
                    break;
                case 2:
                    m = new Heli(t);
                    break;
                case 3:
                    m = new Functional(t);
                    break;
                case 4:
                    m = new Multicopter(t);
                    break;
                case 5:
                    m = new Truck(t);
                    break;
                default:
                    throw new IllegalArgumentException("Wrong Type");
            }
            // Must be set before loadData, because addError reads it while the list sections load.
            m.resources = rb;
            m.loadData(json);
            return m;
        } catch (IOException ex) {
            Logger.getLogger(Model.class.getName()).log(Level.SEVERE, null, ex);
        } catch (NullPointerException ex) {
            // Missing required keys show up as NullPointerException; this handler logs the file
            // path as well. Other RuntimeExceptions, for example from a value of the wrong JSON
            // type, are not caught and reach the caller.
            Logger.getLogger(Model.class.getName()).log(Level.SEVERE, null, ex);
            Logger.getLogger(Model.class.getName()).log(Level.SEVERE, "Loading Model: " + p.toString());
        }
        return null;
    }
}
