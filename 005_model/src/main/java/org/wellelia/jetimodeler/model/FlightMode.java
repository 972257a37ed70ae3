/*
 * Holds one flight mode of a model as JavaFX properties and fills them from a parsed JSON object.
 * loadData sets the common fields, resolves the mode's switch against the owning model's
 * transmitter and registers the mode's label on the control that switch maps to, then builds one
 * DigitalTrim per DigiTrim entry. Only when the owning model is a Plane does it also read the
 * ailDiff and brake settings. For other models those properties keep their defaults of zero, empty
 * lists and null. Each DigitalTrim and the BrakeElev receive this mode as their owner.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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

public class FlightMode {

    /**
     * Twelve consecutive index constants, 0 through 11, in three runs of four that share the Ail,
     * Flap and Elev prefixes.
     */
    public static final int AILS1 = 0;
    public static final int AilS2 = 1;
    public static final int AilS3 = 2;
    public static final int AilS4 = 3;
    public static final int FlapS1 = 4;
    public static final int FlapS2 = 5;
    public static final int FlapS3 = 6;
    public static final int FlapS4 = 7;
    public static final int ElevS1 = 8;
    public static final int ElevS2 = 9;
    public static final int ElevS3 = 10;
    public static final int ElevS4 = 11;
    /**
     * The ailDiff and brake properties below are written only by the Plane branch of loadData.
     * Each list property wraps its own observable list created here, so the getters hand out that
     * live list, and a reload changes it in place.
     */
    private final IntegerProperty ailDiffValue = new SimpleIntegerProperty();
    private final ListProperty<Integer> ailDiffPos = new SimpleListProperty<>(FXCollections.observableArrayList());
    private final ListProperty<Integer> ailDiffNeg = new SimpleListProperty<>(FXCollections.observableArrayList());
    private final IntegerProperty brakeOffset = new SimpleIntegerProperty();
    private final IntegerProperty brakeDelayPos = new SimpleIntegerProperty();
    private final IntegerProperty brakeDelayNeg = new SimpleIntegerProperty();
    private final ObjectProperty<Switch> brakeControl = new SimpleObjectProperty();
    private final ListProperty<Integer> brakeDiff = new SimpleListProperty<>(FXCollections.observableArrayList());
    private final ObjectProperty<BrakeElev> brakeElev = new SimpleObjectProperty();
    private final ObjectProperty<Switch> brakeAdjustSwitch = new SimpleObjectProperty();
    private final ListProperty<Integer> brakeAdjust = new SimpleListProperty<>(FXCollections.observableArrayList());
    private final ListProperty<Integer> brakeMix = new SimpleListProperty<>(FXCollections.observableArrayList());
    /**
     * Owning model, fixed at construction. loadData uses it for the transmitter when building
     * switches, for the control lookup and for the Plane check.
     */
    private final Model model;

    public ObservableList<Integer> getBrakeMix() {
        return brakeMix.get();
    }

    public ObservableList<Integer> getBrakeAdjust() {
        return brakeAdjust.get();
    }

    public Switch getBrakeAdjustSwitch() {
        return brakeAdjustSwitch.get();
    }

    public void setBrakeAdjustSwitch(Switch value) {
        brakeAdjustSwitch.set(value);
    }

    public ObjectProperty brakeAdjustSwitchProperty() {
        return brakeAdjustSwitch;
    }

    public BrakeElev getBrakeElev() {
        return brakeElev.get();
    }

    public void setBrakeElev(BrakeElev value) {
        brakeElev.set(value);
    }

    public ObjectProperty brakeElevProperty() {
        return brakeElev;
    }

    public ObservableList<Integer> getBrakeDiff() {
        return brakeDiff.get();
    }

    public Switch getBrakeControl() {
        return brakeControl.get();
    }

    public void setBrakeControl(Switch value) {
        brakeControl.set(value);
    }

    public ObjectProperty brakeControlProperty() {
        return brakeControl;
    }

    public int getBrakeDelayNeg() {
        return brakeDelayNeg.get();
    }

    public void setBrakeDelayNeg(int value) {
        brakeDelayNeg.set(value);
    }

    public IntegerProperty brakeDelayNegProperty() {
        return brakeDelayNeg;
    }

    public int getBrakeDelayPos() {
        return brakeDelayPos.get();
    }

    public void setBrakeDelayPos(int value) {
        brakeDelayPos.set(value);
    }

    public IntegerProperty brakeDelayPosProperty() {
        return brakeDelayPos;
    }

    public int getBrakeOffset() {
        return brakeOffset.get();
    }

    public void setBrakeOffset(int value) {
        brakeOffset.set(value);
    }

    public IntegerProperty brakeOffsetProperty() {
        return brakeOffset;
    }

    public ObservableList<Integer> getAilDiffNeg() {
        return ailDiffNeg.get();
    }

    public ObservableList<Integer> getAilDiffPos() {
        return ailDiffPos.get();
    }

    public int getAilDiffValue() {
        return ailDiffValue.get();
    }

    public void setAilDiffValue(int value) {
        ailDiffValue.set(value);
    }

    public IntegerProperty ailDiffValueProperty() {
        return ailDiffValue;
    }
    /**
     * These fields are read by loadData for every model type, unlike the Plane-only ones above.
     */
    private final IntegerProperty id = new SimpleIntegerProperty();
    private final StringProperty label = new SimpleStringProperty();
    private final IntegerProperty delay = new SimpleIntegerProperty();
    private final StringProperty audio = new SimpleStringProperty();
    private final ObjectProperty<Switch> switchCtrl = new SimpleObjectProperty<>();
    /**
     * Filled by loadData with one DigitalTrim per DigiTrim array entry, in array order.
     */
    private final ListProperty<DigitalTrim> digiTrim = new SimpleListProperty<>(FXCollections.observableArrayList());

    public ObservableList<DigitalTrim> getDigiTrim() {
        return digiTrim.get();
    }

    public FlightMode(Model model) {
        this.model = model;
    }

    public Model getModel() {
        return model;
    }

    public int getId() {
        return id.get();
    }

    public void setId(int value) {
        id.set(value);
    }

    public IntegerProperty idProperty() {
        return id;
    }

    public String getLabel() {
        return label.get();
    }

    public void setLabel(String value) {
        label.set(value);
    }

    public StringProperty labelProperty() {
        return label;
    }

    public int getDelay() {
        return delay.get();
    }

    public void setDelay(int value) {
        delay.set(value);
    }

    public IntegerProperty delayProperty() {
        return delay;
    }

    public Switch getSwitchCtrl() {
        return switchCtrl.get();
    }

    public void setSwitchCtrl(Switch value) {
        switchCtrl.set(value);
    }

    public ObjectProperty switchCtrlProperty() {
        return switchCtrl;
    }

    public String getAudio() {
        return audio.get();
    }

    public void setAudio(String value) {
        audio.set(value);
    }

    public StringProperty audioProperty() {
        return audio;
    }

    /**
     * ID, Label, Delay, Switch and DigiTrim must be present for every model, because a missing key
     * makes Gson's get or getAsJsonArray return null and the conversion that follows throws. Audio
     * alone is optional and becomes an empty string when absent. For a Plane the ADiffVal,
     * ADiffPos, ADiffNeg, BkOffset, BkDelayN, BkDelayP, BrakeSw, BrakeDiff, BrakeElevCurve,
     * BkAdjustSwitch, BrakeAdjust and BrakeMix keys are also required.
     */
    public void loadData(JsonObject data) {
        setId(data.get("ID").getAsInt());
        setLabel(data.get("Label").getAsString());
        setDelay(data.get("Delay").getAsInt());
        if (data.has("Audio")) {
            setAudio(data.get("Audio").getAsString());
        } else {
            setAudio("");
        }

        // The switch is built from its text form against the model's transmitter, and the stored
        // switch is then asked for the matching control of this model.
        setSwitchCtrl(new Switch(data.get("Switch").getAsString(), getModel().getTransmitter()));
        Control ctrl = getSwitchCtrl().getControl(model);
        // When the switch maps to a control, the mode's label becomes a key in that control's
        // assignments with the switch point as value, so the label must already be set by the
        // earlier setLabel call. When getControl returns null the mode is not registered anywhere.
        if (ctrl != null) {
            ctrl.getAssignments().put(getLabel(), getSwitchCtrl().getSwitchPoint());
        }

        // DigiTrim entries are appended without clearing the list first, so a second loadData on
        // the same object adds to the trims already present. Each trim also receives its array
        // position, for example 0 and 1 for a two-element array.
        JsonArray array = data.getAsJsonArray("DigiTrim");
        for (int i = 0; i < array.size(); i++) {
            DigitalTrim digitalTrim = new DigitalTrim(this);
            digitalTrim.loadData(array.get(i).getAsJsonObject(), i);
            getDigiTrim().add(digitalTrim);
        }

        // Plane-only block. Each list below is cleared before refilling, so a reload replaces its
        // contents. After the clear, add(j, ...) appends, so list position j matches array
        // position j.
        if (getModel() instanceof Plane) {
            setAilDiffValue(data.get("ADiffVal").getAsInt());
            getAilDiffPos().clear();

            array = data.getAsJsonArray("ADiffPos");

            for (int j = 0; j < array.size(); j++) {
                getAilDiffPos().add(j, array.get(j).getAsInt());
            }

            getAilDiffNeg().clear();

            array = data.getAsJsonArray("ADiffNeg");
            for (int j = 0; j < array.size(); j++) {
                getAilDiffNeg().add(j, array.get(j).getAsInt());
            }

            setBrakeOffset(data.get("BkOffset").getAsInt());
            setBrakeDelayNeg(data.get("BkDelayN").getAsInt());
            setBrakeDelayPos(data.get("BkDelayP").getAsInt());
            setBrakeControl(new Switch(data.get("BrakeSw").getAsString(), getModel().getTransmitter()));

            getBrakeDiff().clear();

            array = data.getAsJsonArray("BrakeDiff");
            for (int j = 0; j < array.size(); j++) {
                getBrakeDiff().add(j, array.get(j).getAsInt());
            }

            // The BrakeElev gets this mode as owner and is loaded from the BrakeElevCurve object
            // before it is stored, so listeners on brakeElev are notified with an already loaded
            // instance.
            BrakeElev brakeElevValue = new BrakeElev(this);
            brakeElevValue.loadData(data.getAsJsonObject("BrakeElevCurve"));

            setBrakeElev(brakeElevValue);

            setBrakeAdjustSwitch(new Switch(data.get("BkAdjustSwitch").getAsString(), getModel().getTransmitter()));

            getBrakeAdjust().clear();
            array = data.getAsJsonArray("BrakeAdjust");
            for (int j = 0; j < array.size(); j++) {
                getBrakeAdjust().add(j, array.get(j).getAsInt());
            }

            getBrakeMix().clear();
            array = data.getAsJsonArray("BrakeMix");
            for (int j = 0; j < array.size(); j++) {
                getBrakeMix().add(j, array.get(j).getAsInt());
            }
        }
    }

    @Override
    public String toString() {
        // Returns the label, which is null until setLabel or loadData has run.
        return getLabel();
    }
}
