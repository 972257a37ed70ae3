/*
 * Holds the settings that one free mixer has in one flight mode, as JavaFX properties, and fills
 * them from a parsed JSON object. loadData resolves the flight mode through the owning model and
 * builds the control switch against the model's transmitter. It then copies the delays, output
 * lists, link and trim flags and the curve points. The model must be set through the constructor,
 * and its flight modes loaded, before loadData runs. loadData leaves the freeMixer property
 * untouched; it changes only through setFreeMixer.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ListProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class FreeMixerValues {

    /**
     * Owning model, set in the constructor. loadData reads it for the flight-mode lookup, the
     * transmitter and the Plane check.
     */
    private final ObjectProperty<Model> model = new SimpleObjectProperty<>();
    private final ObjectProperty<FlightMode> flightMode = new SimpleObjectProperty<>();
    private final ObjectProperty<FreeMixer> freeMixer = new SimpleObjectProperty<>();
    private final IntegerProperty intensity = new SimpleIntegerProperty();
    private final ObjectProperty<Switch> control = new SimpleObjectProperty<>();
    private final IntegerProperty delayPos = new SimpleIntegerProperty();
    private final IntegerProperty delayNeg = new SimpleIntegerProperty();
    private final IntegerProperty delaySwitchPos = new SimpleIntegerProperty();
    private final IntegerProperty delaySwitchNeg = new SimpleIntegerProperty();
    /**
     * The output lists and the curve point lists each wrap their own observable list, so the
     * getters return the live list that loadData clears and refills in place.
     */
    private final ListProperty<Integer> outSPos = new SimpleListProperty<>(FXCollections.observableArrayList());
    private final ListProperty<Integer> outSNeg = new SimpleListProperty<>(FXCollections.observableArrayList());
    /**
     * Flags decoded from integers in loadData, each true only when the stored value is exactly 1.
     * slaveDiff is written only for Plane models and otherwise stays false.
     */
    private final BooleanProperty slaveDiff = new SimpleBooleanProperty();
    private final BooleanProperty slaveDR = new SimpleBooleanProperty();
    private final BooleanProperty trim = new SimpleBooleanProperty();
    private final BooleanProperty masterLink = new SimpleBooleanProperty();
    private final BooleanProperty slaveLink = new SimpleBooleanProperty();
    private final IntegerProperty curveType = new SimpleIntegerProperty();
    private final ListProperty<Integer> pointsIn = new SimpleListProperty<>(FXCollections.observableArrayList());
    private final ListProperty<Integer> pointsOut = new SimpleListProperty<>(FXCollections.observableArrayList());
    private final IntegerProperty direction = new SimpleIntegerProperty();

    public int getDirection() {
        return direction.get();
    }

    public void setDirection(int value) {
        direction.set(value);
    }

    public ObservableList<Integer> getPointsOut() {
        return pointsOut.get();
    }

    public ObservableList<Integer> getPointsIn() {
        return pointsIn.get();
    }

    public int getCurveType() {
        return curveType.get();
    }

    public void setCurveType(int value) {
        curveType.set(value);
    }

    public IntegerProperty curveTypeProperty() {
        return curveType;
    }

    public boolean isSlaveLink() {
        return slaveLink.get();
    }

    public void setSlaveLink(boolean value) {
        slaveLink.set(value);
    }

    public BooleanProperty slaveLinkProperty() {
        return slaveLink;
    }

    public boolean isMasterLink() {
        return masterLink.get();
    }

    public void setMasterLink(boolean value) {
        masterLink.set(value);
    }

    public BooleanProperty masterLinkProperty() {
        return masterLink;
    }

    public boolean isTrim() {
        return trim.get();
    }

    public void setTrim(boolean value) {
        trim.set(value);
    }

    public BooleanProperty trimProperty() {
        return trim;
    }

    public boolean isSlaveDR() {
        return slaveDR.get();
    }

    public void setSlaveDR(boolean value) {
        slaveDR.set(value);
    }

    public BooleanProperty slaveDRProperty() {
        return slaveDR;
    }

    public boolean isSlaveDiff() {
        return slaveDiff.get();
    }

    public void setSlaveDiff(boolean value) {
        slaveDiff.set(value);
    }

    public BooleanProperty slaveDiffProperty() {
        return slaveDiff;
    }

    public ObservableList<Integer> getOutSNeg() {
        return outSNeg.get();
    }

    public ObservableList<Integer> getOutSPos() {
        return outSPos.get();
    }

    public int getDelaySwitchNeg() {
        return delaySwitchNeg.get();
    }

    public void setDelaySwitchNeg(int value) {
        delaySwitchNeg.set(value);
    }

    public IntegerProperty delaySwitchNegProperty() {
        return delaySwitchNeg;
    }

    public int getDelaySwitchPos() {
        return delaySwitchPos.get();
    }

    public void setDelaySwitchPos(int value) {
        delaySwitchPos.set(value);
    }

    public IntegerProperty delaySwitchPosProperty() {
        return delaySwitchPos;
    }

    public int getDelayNeg() {
        return delayNeg.get();
    }

    public void setDelayNeg(int value) {
        delayNeg.set(value);
    }

    public IntegerProperty delayNegProperty() {
        return delayNeg;
    }

    public int getDelayPos() {
        return delayPos.get();
    }

    public void setDelayPos(int value) {
        delayPos.set(value);
    }

    public IntegerProperty delayPosProperty() {
        return delayPos;
    }

    public Switch getControl() {
        return control.get();
    }

    public void setControl(Switch value) {
        control.set(value);
    }

    public ObjectProperty controlProperty() {
        return control;
    }

    public int getIntensity() {
        return intensity.get();
    }

    public void setIntensity(int value) {
        intensity.set(value);
    }

    public IntegerProperty intensityProperty() {
        return intensity;
    }

    public FreeMixer getFreeMixer() {
        return freeMixer.get();
    }

    public void setFreeMixer(FreeMixer value) {
        freeMixer.set(value);
    }

    public ObjectProperty freeMixerProperty() {
        return freeMixer;
    }

    public FlightMode getFlightMode() {
        return flightMode.get();
    }

    public void setFlightMode(FlightMode value) {
        flightMode.set(value);
    }

    public ObjectProperty flightModeProperty() {
        return flightMode;
    }

    public Model getModel() {
        return model.get();
    }

    public FreeMixerValues(Model model) {
        setModel(model);
    }

    public void setModel(Model value) {
        model.set(value);
    }

    public ObjectProperty modelProperty() {
        return model;
    }

    /**
     * Reads every key unconditionally except two. S-OutputN may be missing, and S-Diff is read
     * only for a Plane. Any other absent key makes Gson return null and the conversion that
     * follows throws, leaving the properties already set in their new state.
     */
    public void loadData(JsonObject data) {
        // Flight-Mode is a number handed to get on the model's flight-mode collection, so those
        // modes must be loaded first for the lookup to resolve.
        setFlightMode(getModel().getFlightModes().get(data.get("Flight-Mode").getAsInt()));
        setIntensity(data.get("Intensity").getAsInt());
        setControl(new Switch(data.get("Switch").getAsString(), getModel().getTransmitter()));
        setDelayNeg(data.get("DelayN").getAsInt());
        setDelayPos(data.get("DelayP").getAsInt());
        setDelaySwitchNeg(data.get("DelaySwN").getAsInt());
        setDelaySwitchPos(data.get("DelaySwP").getAsInt());
        // Positive outputs are always replaced: the list is cleared, then add(j, ...) appends, so
        // list position j matches array position j.
        JsonArray array = data.getAsJsonArray("S-Output");
        getOutSPos().clear();
        for (int j = 0; j < array.size(); j++) {
            getOutSPos().add(j, array.get(j).getAsInt());
        }
        array = data.getAsJsonArray("S-OutputN");
        // Negative outputs are optional. When S-OutputN is absent, getAsJsonArray returns null and
        // outSNeg keeps whatever it held before, rather than being emptied.
        if (array != null) {
            getOutSNeg().clear();
            for (int j = 0; j < array.size(); j++) {
                getOutSNeg().add(j, array.get(j).getAsInt());
            }
        }
        // S-Diff is read only for a Plane, so records of other model types need not carry it.
        if (getModel() instanceof Plane) {
            setSlaveDiff(data.get("S-Diff").getAsInt() == 0x01);
        }

        // Each flag compares with 0x01: a stored 1 gives true, while 0, 2 or -1 all give false.
        setSlaveDR(data.get("S-DR").getAsInt() == 0x01);
        setTrim(data.get("M-Trim").getAsInt() == 0x01);
        setMasterLink(data.get("M-Link").getAsInt() == 0x01);
        setSlaveLink(data.get("S-Link").getAsInt() == 0x01);

        // The curve type is stored as given. The input and output point lists are filled
        // independently, each cleared first and then filled in array order.
        setCurveType(data.get("Curve-Type").getAsInt());
        array = data.getAsJsonArray("Points-In");
        getPointsIn().clear();
        for (int j = 0; j < array.size(); j++) {
            getPointsIn().add(j, array.get(j).getAsInt());
        }

        array = data.getAsJsonArray("Points-Out");
        getPointsOut().clear();
        for (int j = 0; j < array.size(); j++) {
            getPointsOut().add(j, array.get(j).getAsInt());
        }

        setDirection(data.get("Direction").getAsInt());
    }
}
