/*
 * Describes a fixed-wing model on top of the shared Model data: wing and tail layout, motor,
 * airbrake and gear servo counts, three gyro flags, six global mix flags and a list of snap roll
 * settings keyed by flight mode. The layout, counts and gyro flags are plain fields that announce
 * changes to java.beans listeners registered through addPropertyChangeListener. The global flags
 * and the snap roll list are JavaFX properties that can be bound or observed directly. loadData
 * fills everything from JSON: it runs the base load first, then reads the "Type-Specific" block,
 * then rebuilds the snap rolls with this plane as their owner.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ListProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;

/**
 * The Model type of Planes.
 *
 */
public class Plane extends Model {

    public Plane(Transmitter t) {
        super(t);
    }

    public enum WingType {
        QR1, QR2, QR2WK1, QR2WK2, QR4WK2, QR2WK4, QR4WK4
    }

    public enum TailType {
        HR1SR1, VLW, HR2SR1, HR2SR2, DELTA, NO
    }

    /**
     * Starts as QR1, and tailType starts as HR1SR1; loadData replaces both from the ordinals
     * stored in JSON.
     */
    private WingType wingType = WingType.QR1;
    /**
     * Global mix switches that loadData sets from JSON ints, where only 1 means true. Being JavaFX
     * properties, their changes reach bound controls but not the PropertyChangeListeners used by
     * the fields further down.
     */
    private final BooleanProperty globalAilDiff = new SimpleBooleanProperty();
    private final BooleanProperty globalAilevator = new SimpleBooleanProperty();
    private final BooleanProperty globalVTail = new SimpleBooleanProperty();
    private final BooleanProperty globalDelta = new SimpleBooleanProperty();
    private final BooleanProperty globalAirBrake = new SimpleBooleanProperty();
    private final BooleanProperty globalSnapRoll = new SimpleBooleanProperty();
    /**
     * One entry per element of the JSON "SnapRolls" array, kept in array order; getSnapRoll looks
     * entries up by flight mode.
     */
    private final ListProperty<SnapRoll> snapRolls = new SimpleListProperty<>(FXCollections.observableArrayList());

    /**
     * Keeps the entries whose flight mode has the same getId() as fm and returns the first in list
     * order, or null when none match; e.g. with entries for ids 0 and 2, asking for id 1 gives
     * null. The filter is applied to every entry, so fm and each entry's flight mode must be
     * non-null.
     */
    public SnapRoll getSnapRoll(FlightMode fm) {
        FilteredList<SnapRoll> filtered = snapRolls.filtered((SnapRoll c) -> c.getFlightMode().getId() == fm.getId());
        if (filtered.isEmpty()) {
            return null;
        } else {
            return filtered.get(0);
        }
    }

    public ObservableList<SnapRoll> getSnapRolls() {
        return snapRolls.get();
    }

    public boolean isGlobalSnapRoll() {
        return globalSnapRoll.get();
    }

    public void setGlobalSnapRoll(boolean value) {
        globalSnapRoll.set(value);
    }

    public BooleanProperty globalSnapRollProperty() {
        return globalSnapRoll;
    }

    public boolean isGlobalAirBrake() {
        return globalAirBrake.get();
    }

    public void setGlobalAirBrake(boolean value) {
        globalAirBrake.set(value);
    }

    public BooleanProperty globalAirBrakeProperty() {
        return globalAirBrake;
    }

    public boolean isGlobalDelta() {
        return globalDelta.get();
    }

    public void setGlobalDelta(boolean value) {
        globalDelta.set(value);
    }

    public BooleanProperty globalDeltaProperty() {
        return globalDelta;
    }

    public boolean isGlobalVTail() {
        return globalVTail.get();
    }

    public void setGlobalVTail(boolean value) {
        globalVTail.set(value);
    }

    public BooleanProperty globalVTailProperty() {
        return globalVTail;
    }

    public boolean isGlobalAilevator() {
        return globalAilevator.get();
    }

    public void setGlobalAilevator(boolean value) {
        globalAilevator.set(value);
    }

    public BooleanProperty globalAilevatorProperty() {
        return globalAilevator;
    }

    public boolean isGlobalAilDiff() {
        return globalAilDiff.get();
    }

    public void setGlobalAilDiff(boolean value) {
        globalAilDiff.set(value);
    }

    public BooleanProperty globalAilDiffProperty() {
        return globalAilDiff;
    }

    /**
     * Gets the {@link #wingType} property.
     * @return the value of the {@link #wingType} property.
     */
    public WingType getWingType() { return wingType; }

    /**
     * Sets the {@link #wingType} property.
     * @param wingType new value of the property
     */
    public void setWingType(WingType wingType) {
        // The old value is kept so listeners receive both values; PropertyChangeSupport sends no
        // event when old and new are equal and non-null, so setting the same wing type twice
        // notifies only once.
        WingType oldWingType = this.wingType;
        this.wingType = wingType;
        propertyChangeSupport.firePropertyChange(PROP_WINGTYPE, oldWingType, wingType);
    }

    /**
     * Property Name of {@link #wingType} Property.
     */
    @SuppressWarnings("WeakerAccess")
    public static final String PROP_WINGTYPE = "wingType";
    /**
     * Marked transient, so Java serialization skips it. All listeners for wingType, tailType,
     * motor, the servo counts and the gyro flags go through this one instance.
     */
    private final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    private TailType tailType = TailType.HR1SR1;

    public TailType getTailType() {
        return tailType;
    }

    public void setTailType(TailType tailType) {
        TailType oldTailType = this.tailType;
        this.tailType = tailType;
        propertyChangeSupport.firePropertyChange(PROP_TAILTYPE, oldTailType, tailType);
    }

    /**
     * Property Name of {@link #tailType} Property.
     */
    @SuppressWarnings("WeakerAccess")
    public static final String PROP_TAILTYPE = "tailType";

    private int motor = 1;

    public int getMotor() {
        return motor;
    }

    public void setMotor(int motor) {
        // The check runs before the assignment, so a count outside 0 to 4, such as 5, throws and
        // leaves both the old count and the listeners untouched.
        if (motor < 0 || motor > 4) {
            throw new IllegalArgumentException("Motor Count between 0 and 4");
        }
        int oldMotor = this.motor;
        this.motor = motor;
        // The int overload fires only when the count actually changes: going from 1 to 1 sends
        // nothing, while going from 1 to 2 sends an event with old value 1 and new value 2.
        propertyChangeSupport.firePropertyChange(PROP_MOTOR, oldMotor, motor);
    }

    /**
     * Property Name of {@link #motor} Property.
     */
    @SuppressWarnings("WeakerAccess")
    public static final String PROP_MOTOR = "motor";

    private int airbrakeServos = 0;

    public int getAirbrakeServos() {
        return airbrakeServos;
    }

    public void setAirbrakeServos(int airbrakeServos) {
        // Accepts 0 to 2 inclusive. Because loadData goes through this setter, a stored value of 3
        // aborts loading with IllegalArgumentException after the earlier fields have already been
        // set.
        if (airbrakeServos < 0 || airbrakeServos > 2) {
            throw new IllegalArgumentException("Airbrake Servos between 0 and 2");
        }
        int oldAirbrakeServos = this.airbrakeServos;
        this.airbrakeServos = airbrakeServos;
        propertyChangeSupport.firePropertyChange(PROP_AIRBRAKESERVOS, oldAirbrakeServos, airbrakeServos);
    }

    /**
     * Property Name of {@link #airbrakeServos} Property.
     */
    @SuppressWarnings("WeakerAccess")
    public static final String PROP_AIRBRAKESERVOS = "airbrakeServos";

    private int gearServos = 0;

    public int getGearServos() {
        return gearServos;
    }

    public void setGearServos(int gearServos) {
        // Uses the same 0 to 4 range as the motor count, with the same check-before-assign order.
        if (gearServos < 0 || gearServos > 4) {
            throw new IllegalArgumentException("Gear Servos between 0 and 4");
        }
        int oldGearServos = this.gearServos;
        this.gearServos = gearServos;
        propertyChangeSupport.firePropertyChange(PROP_GEARSERVOS, oldGearServos, gearServos);
    }

    /**
     * Property Name of {@link #gearServos} Property.
     */
    @SuppressWarnings("WeakerAccess")
    public static final String PROP_GEARSERVOS = "gearServos";

    private boolean gyro1;

    public boolean isGyro1() {
        return gyro1;
    }

    public void setGyro1(boolean gyro1) {
        boolean oldGyro1 = this.gyro1;
        this.gyro1 = gyro1;
        propertyChangeSupport.firePropertyChange(PROP_GYRO1, oldGyro1, gyro1);
    }

    /**
     * Property Name of {@link #gyro1} Property.
     */
    @SuppressWarnings("WeakerAccess")
    public static final String PROP_GYRO1 = "gyro1";

    private boolean gyro2;

    public boolean isGyro2() {
        return gyro2;
    }

    public void setGyro2(boolean gyro2) {
        boolean oldGyro2 = this.gyro2;
        this.gyro2 = gyro2;
        propertyChangeSupport.firePropertyChange(PROP_GYRO2, oldGyro2, gyro2);
    }

    /**
     * Property Name of {@link #gyro2} Property.
     */
    @SuppressWarnings("WeakerAccess")
    public static final String PROP_GYRO2 = "gyro2";

    private boolean gyro3;

    public boolean isGyro3() {
        return gyro3;
    }

    public void setGyro3(boolean gyro3) {
        boolean oldGyro3 = this.gyro3;
        this.gyro3 = gyro3;
        propertyChangeSupport.firePropertyChange(PROP_GYRO3, oldGyro3, gyro3);
    }

    /**
     * Property Name of {@link #gyro3} Property.
     */
    @SuppressWarnings("WeakerAccess")
    public static final String PROP_GYRO3 = "gyro3";

    @Override
    public void loadData(JsonObject obj) {
        // The base data loads first. The snap rolls built at the end read the flight modes and the
        // transmitter through this plane, so those must be in place before that step.
        super.loadData(obj);
        JsonObject objType = obj.getAsJsonObject("Type-Specific");
        // Wing-Type and Tail-Type hold enum ordinals, so Wing-Type 2 selects QR2. A value outside
        // the enum throws ArrayIndexOutOfBoundsException, e.g. 7 for the seven wing types, or 6
        // for the six tail types.
        setWingType(WingType.values()[objType.get("Wing-Type").getAsInt()]);
        setTailType(TailType.values()[objType.get("Tail-Type").getAsInt()]);
        setMotor(objType.get("Motor-Count").getAsInt());
        setAirbrakeServos(objType.get("Airbrake-Servos").getAsInt());
        setGearServos(objType.get("Gear-Servos").getAsInt());
        // Only Gyro1 is checked, so whenever it is present Gyro2 and Gyro3 must be present too.
        // Without it, all three gyros are switched off rather than left at their previous values.
        if (objType.has("Gyro1")) {
            setGyro1(objType.get("Gyro1").getAsInt() == 1);
            setGyro2(objType.get("Gyro2").getAsInt() == 1);
            setGyro3(objType.get("Gyro3").getAsInt() == 1);
        } else {
            setGyro1(false);
            setGyro2(false);
            setGyro3(false);
        }
        // Each global flag is read with == 1, so 1 sets it and 0 or any other number clears it. A
        // missing key makes get return null, and the chained call fails.
        setGlobalAilDiff(objType.get("G-ADiff").getAsInt() == 1);
        setGlobalAilevator(objType.get("G-Ailvator").getAsInt() == 1);
        setGlobalVTail(objType.get("G-VTail").getAsInt() == 1);
        setGlobalDelta(objType.get("G-Delta").getAsInt() == 1);
        setGlobalAirBrake(objType.get("G-ABrake").getAsInt() == 1);
        setGlobalSnapRoll(objType.get("G-SnapR").getAsInt() == 1);

        // The snap rolls sit at the top level of obj, not inside Type-Specific. The list is
        // cleared first, so reloading replaces the old entries instead of appending to them.
        JsonArray list = obj.getAsJsonArray("SnapRolls");
        getSnapRolls().clear();
        for (int i=0;i<list.size();i++) {
            // Each SnapRoll gets this plane as its owner before loading, because its loadData
            // resolves the flight mode and the switches through it.
            SnapRoll r = new SnapRoll(this);
            r.loadData(list.get(i).getAsJsonObject());
            getSnapRolls().add(i, r);
        }
    }
}
