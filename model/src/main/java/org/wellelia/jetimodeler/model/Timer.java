/*
 * Holds one timer entry from a model's JSON data as JavaFX properties and formats its three
 * millisecond times for display. loadData fills every property from one JsonObject. It builds the
 * run switch and the optional reset switch through Switch's descriptor parser, using the
 * transmitter of the model given at construction, so that model needs its transmitter before
 * loading. The three time-string methods share convertMS and print a sign followed by the time's
 * magnitude.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonObject;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class Timer {
//Label: Beliebige Bezeichung
//Switch: Normales Switch 
//Sw-Rst: Reset Switch (optional)
//Init-Time, Dest-Time, Time: Zeiten in ms

    private final Model model;

    private final StringProperty label = new SimpleStringProperty();

    public String getLabel() {
        return label.get();
    }

    public void setLabel(String value) {
        label.set(value);
    }

    public StringProperty labelProperty() {
        return label;
    }

    private final IntegerProperty ID = new SimpleIntegerProperty();

    public int getID() {
        return ID.get();
    }

    public void setID(int value) {
        ID.set(value);
    }

    public IntegerProperty IDProperty() {
        return ID;
    }

    private final ObjectProperty<Switch> timerSwitch = new SimpleObjectProperty<>();

    public Switch getTimerSwitch() {
        return timerSwitch.get();
    }

    public void setTimerSwitch(Switch value) {
        timerSwitch.set(value);
    }

    public ObjectProperty timerSwitchProperty() {
        return timerSwitch;
    }

    private final ObjectProperty<Switch> resetSwitch = new SimpleObjectProperty<>();

    public Switch getResetSwitch() {
        return resetSwitch.get();
    }

    public void setResetSwitch(Switch value) {
        resetSwitch.set(value);
    }

    public ObjectProperty resetSwitchProperty() {
        return resetSwitch;
    }

    private final IntegerProperty startTime = new SimpleIntegerProperty();

    public int getStartTime() {
        return startTime.get();
    }

    public void setStartTime(int value) {
        startTime.set(value);
    }

    public IntegerProperty startTimeProperty() {
        return startTime;
    }

    public String getStartTimeString() {

        StringBuilder convTime = new StringBuilder();
        // The sign comes from the raw value and convertMS gets the magnitude: -90000 gives
        // "-00:01:30" and 0 gives "+00:00:00".
        int time = getStartTime();
        if (time < 0) {
            convTime.append("-");
            time = -time;
        } else {
            convTime.append("+");
        }
        convTime.append(convertMS(time));

        return convTime.toString();
    }

    private final IntegerProperty endTime = new SimpleIntegerProperty();

    public int getEndTime() {
        return endTime.get();
    }

    public void setEndTime(int value) {
        endTime.set(value);
    }

    public IntegerProperty endTimeProperty() {
        return endTime;
    }

    public String getEndTimeString() {

        // Same format as getStartTimeString, applied to the end time.
        StringBuilder convTime = new StringBuilder();
        int time = getEndTime();
        if (time < 0) {
            convTime.append("-");
            time = -time;
        } else {
            convTime.append("+");
        }
        convTime.append(convertMS(time));

        return convTime.toString();
    }

    private final IntegerProperty reportType = new SimpleIntegerProperty();

    public int getReportType() {
        return reportType.get();
    }

    public void setReportType(int value) {
        this.reportType.set(value);
    }

    public IntegerProperty reportTypeProperty() {
        return reportType;
    }

    private final IntegerProperty timerType = new SimpleIntegerProperty();

    public int getTimerType() {
        return timerType.get();
    }

    public void setTimerType(int value) {
        this.timerType.set(value);
    }

    public IntegerProperty timerTypeProperty() {
        return timerType;
    }

    private final IntegerProperty resetType = new SimpleIntegerProperty();

    public int getResetType() {
        return resetType.get();
    }

    public void setResetType(int value) {
        this.resetType.set(value);
    }

    public IntegerProperty resetTypeProperty() {
        return resetType;
    }

    private final IntegerProperty time = new SimpleIntegerProperty();

    public int getTime() {
        return time.get();
    }

    public void setTime(int value) {
        this.time.set(value);
    }

    public String getTimeString() {

        // Same format as getStartTimeString, applied to the current time value.
        StringBuilder convTime = new StringBuilder();
        int time = getTime();
        if (time < 0) {
            convTime.append("-");
            time = -time;
        } else {
            convTime.append("+");
        }
        convTime.append(convertMS(time));

        return convTime.toString();
    }

    public IntegerProperty timeProperty() {
        return time;
    }

    public Timer(Model model) {
        // The model is kept only so that loadData can reach its transmitter when parsing switches.
        this.model = model;
    }

    public void loadData(JsonObject jobj) {

        // Every key except Sw-Rst must be present. JsonObject.get returns null for a missing
        // member, so the chained getAs call throws NullPointerException, and the setters that
        // already ran stay applied.
        setLabel(jobj.get("Label").getAsString());
        setID(jobj.get("ID").getAsInt());
        setTimerSwitch(new Switch(jobj.get("Switch").getAsString(), model.getTransmitter()));
        if (jobj.has("Sw-Rst")) {
            // A missing Sw-Rst clears any reset switch left from an earlier load instead of
            // keeping it.
            setResetSwitch(new Switch(jobj.get("Sw-Rst").getAsString(), model.getTransmitter()));
        } else {
            setResetSwitch(null);
        }
        setStartTime(jobj.get("Init-Time").getAsInt());
        setEndTime(jobj.get("Dest-Time").getAsInt());
        setReportType(jobj.get("Report-Type").getAsInt());
        setTimerType(jobj.get("Tim-Type").getAsInt());
        setResetType(jobj.get("Reset-Type").getAsInt());
        setTime(jobj.get("Time").getAsInt());

    }

    private String convertMS(int ms) {
        // Splits milliseconds into clock fields, dropping leftover milliseconds and wrapping at 24
        // hours: 3723456 gives "01:02:03" and 90000000 (25 hours) gives "01:00:00". A negative
        // input would make LocalTime.of throw, which is why the callers pass the magnitude.
        int sec = (ms / 1000) % 60;
        int minutes = (ms / 1000 / 60) % 60;
        int hours = ((ms / 1000 / 60) / 60) % 24;

        return LocalTime.of(hours, minutes, sec, 0).format(DateTimeFormatter.ISO_LOCAL_TIME);
    }
}
