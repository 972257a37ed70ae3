/*
 * Stores one snap roll setup of a Plane: the master switch, the flight mode it applies to, a mode
 * number, lists of aileron, elevator and rudder values, positive and negative delay lists, and a
 * list of control switches. loadData rebuilds all of these from JSON, creating new Switch objects
 * bound to the plane's transmitter and picking the flight mode from the plane's list.
 * Plane.getSnapRoll later finds the entry by that flight mode's ID.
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
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class SnapRoll {

    /**
     * The owning plane, set only by the constructor; loadData needs it for the transmitter and the
     * flight mode list.
     */
    private final ObjectProperty<Plane> model = new SimpleObjectProperty<>();
    private final ObjectProperty<Switch> masterSwitch = new SimpleObjectProperty<>();
    private final ObjectProperty<FlightMode> flightMode = new SimpleObjectProperty<>();
    private final IntegerProperty mode = new SimpleIntegerProperty();
    private final ListProperty<Integer> ailValues = new SimpleListProperty<>(FXCollections.observableArrayList());
    private final ListProperty<Integer> elevValues = new SimpleListProperty<>(FXCollections.observableArrayList());
    private final ListProperty<Integer> rudValues = new SimpleListProperty<>(FXCollections.observableArrayList());
    private final ListProperty<Integer> delayPos = new SimpleListProperty<>(FXCollections.observableArrayList());
    private final ListProperty<Integer> delayNeg = new SimpleListProperty<>(FXCollections.observableArrayList());
    private final ListProperty<Switch> controls = new SimpleListProperty<>(FXCollections.observableArrayList());

    public ObservableList<Switch> getControls() {
        return controls.get();
    }

    public ObservableList<Integer> getDelayNeg() {
        return delayNeg.get();
    }
    
    public ObservableList<Integer> getDelayPos() {
        return delayPos.get();
    }

    public ObservableList<Integer> getRudValues() {
        return rudValues.get();
    }

    public ObservableList<Integer> getElevValues() {
        return elevValues.get();
    }

    public ObservableList<Integer> getAilValues() {
        return ailValues.get();
    }

    public int getMode() {
        return mode.get();
    }

    public void setMode(int m) {
        mode.set(m);
    }
    
    public IntegerProperty modeProperty() {
        return mode;
    }

    public FlightMode getFlightMode() {
        return flightMode.get();
    }

    public void setFlightMode(FlightMode fm) {
        flightMode.set(fm);
    }

    public ObjectProperty<FlightMode> flightModeProperty() {
        return flightMode;
    }

    public Switch getMasterSwitch() {
        return masterSwitch.get();
    }

    public void setMasterSwitch(Switch s) {
        masterSwitch.set(s);
    }
    
    public ObjectProperty<Switch> masterSwitchProperty() {
        return masterSwitch;
    }
    
    public Plane getModel() {
        return model.get();
    }

    public SnapRoll(Plane p) {
        model.set(p);
    }

    public void loadData(JsonObject d) {
        // The master switch is rebuilt from its stored string with the plane's transmitter, so it
        // is replaced by a new object on every load.
        setMasterSwitch(new Switch(d.get("Master-Sw").getAsString(), getModel().getTransmitter()));
        // Flight-Mode is a position in the plane's flight mode list, not an ID, so a value past
        // the end of the list throws IndexOutOfBoundsException.
        setFlightMode(getModel().getFlightModes().get(d.get("Flight-Mode").getAsInt()));
        setMode(d.get("Mode").getAsInt());
        
        // Each list is cleared and refilled in JSON order. The five integer lists are filled
        // independently, so nothing makes their lengths match.
        JsonArray list = d.getAsJsonArray("Ail");
        getAilValues().clear();
        for (int i=0;i<list.size();i++) {
            getAilValues().add(i, list.get(i).getAsInt());
        }
        
        list = d.getAsJsonArray("Elev");
        getElevValues().clear();
        for (int i=0;i<list.size();i++) {
            getElevValues().add(i, list.get(i).getAsInt());
        }
        
        list = d.getAsJsonArray("Rud");
        getRudValues().clear();
        for (int i=0;i<list.size();i++) {
            getRudValues().add(i, list.get(i).getAsInt());
        }

        list = d.getAsJsonArray("DelP");
        getDelayPos().clear();
        for (int i=0;i<list.size();i++) {
            getDelayPos().add(i, list.get(i).getAsInt());
        }

        list = d.getAsJsonArray("DelN"); 
        getDelayNeg().clear();
        for (int i=0;i<list.size();i++) {
            getDelayNeg().add(i, list.get(i).getAsInt());
        }
        
        // Switch names become fresh Switch objects on every load, so the previous control objects
        // are dropped rather than reused.
        list = d.getAsJsonArray("Switch"); 
        getControls().clear();
        for (int i=0;i<list.size();i++) {
            getControls().add(i, new Switch(list.get(i).getAsString(), getModel().getTransmitter()));
        }
    }
}
