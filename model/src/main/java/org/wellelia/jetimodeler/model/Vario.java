package org.wellelia.jetimodeler.model;

import com.google.gson.JsonObject;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * The vario of a model: the sensor it sounds, its mode and its dead zone and range, stored as raw
 * integers in units of 10^-decimal of the sensor.
 */
public class Vario {

    private final ObjectProperty<Model> model = new SimpleObjectProperty<>();
    private final ObjectProperty<Sensor> sensor = new SimpleObjectProperty<>();
    private final IntegerProperty mode = new SimpleIntegerProperty();
    private final IntegerProperty deadZoneN = new SimpleIntegerProperty();
    private final IntegerProperty deadZoneP = new SimpleIntegerProperty();
    private final IntegerProperty min = new SimpleIntegerProperty();
    private final IntegerProperty center = new SimpleIntegerProperty();
    private final IntegerProperty max = new SimpleIntegerProperty();

    public Vario(Model value) {
        this.model.set(value);
    }

    public Model getModel() {
        return model.get();
    }

    public Sensor getSensor() {
        return sensor.get();
    }

    public int getMode() {
        return mode.get();
    }

    public int getDeadZoneN() {
        return deadZoneN.get();
    }

    public int getDeadZoneP() {
        return deadZoneP.get();
    }

    public int getMin() {
        return min.get();
    }

    public int getCenter() {
        return center.get();
    }

    public int getMax() {
        return max.get();
    }

    /**
     * Every key must be present. The sensor is looked up like an alarm's, so the sensors must be
     * loaded first; no match leaves it null.
     */
    public void loadData(JsonObject data) {
        sensor.set(getModel().getSensorByID(data.get("Sensor-ID").getAsLong(), data.get("Sensor-Param").getAsInt()));
        mode.set(data.get("Mode").getAsInt());
        deadZoneN.set(data.get("DeadZone-N").getAsInt());
        deadZoneP.set(data.get("DeadZone-P").getAsInt());
        min.set(data.get("Min").getAsInt());
        center.set(data.get("Center").getAsInt());
        max.set(data.get("Max").getAsInt());
    }
}
