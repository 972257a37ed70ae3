/*
 * Holds the fixed-wing settings of a model as observable JavaFX properties and copies them to and
 * from a Gson JsonObject. Wing and tail type, motor, airbrake and gear servo counts, per-model and
 * global gyro flags and a set of global switches come from the nested "Type-Specific" object,
 * while snap rolls come from a top-level "SnapRolls" array, each entry built as a SnapRoll owned
 * by this plane. The three count setters reject out-of-range values, so loading a file with such a
 * value fails there. getSnapRoll looks up the snap roll of one flight mode.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ListProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;

public class Plane extends Model {

	/**
	 * Integer codes with names for wing layouts; the wingType property stores a plain int and does
	 * not check it against these codes.
	 */
	public static final int HR1SR1 = 0;
	public static final int VLW = 1;
	public static final int HR2SR1 = 2;
	public static final int HR2SR2 = 3;
	public static final int DELTA = 4;
	public static final int NOTAIL = 5;

	public Plane(Transmitter xt) {
		super(xt);
	}

	private final IntegerProperty wingType = new SimpleIntegerProperty();
	private final BooleanProperty globalAilDiff = new SimpleBooleanProperty();
	private final BooleanProperty globalAilevator = new SimpleBooleanProperty();
	private final BooleanProperty globalVTail = new SimpleBooleanProperty();
	private final BooleanProperty globalDelta = new SimpleBooleanProperty();
	private final BooleanProperty globalAirBrake = new SimpleBooleanProperty();
	private final BooleanProperty globalSnapRoll = new SimpleBooleanProperty();
	/**
	 * Loaded from the top-level "SnapRolls" array, not from "Type-Specific"; the list instance
	 * stays the same, and only its contents are replaced.
	 */
	private final ListProperty<SnapRoll> snapRolls = new SimpleListProperty<>(FXCollections.observableArrayList());

	private final BooleanProperty globalGyro1 = new SimpleBooleanProperty();

	private final BooleanProperty globalGyro2 = new SimpleBooleanProperty();

	private final BooleanProperty globalGyro3 = new SimpleBooleanProperty();

	public void setGlobalGyro3(boolean b) {
		globalGyro3.set(b);
	}

	public boolean isGlobalGyro3() {
		return globalGyro3.get();
	}

	public BooleanProperty globalGyro3Property() {
		return globalGyro3;
	}

	public void setGlobalGyro2(boolean b) {
		globalGyro2.set(b);
	}

	public boolean isGlobalGyro2() {
		return globalGyro2.get();
	}

	public BooleanProperty globalGyro2Property() {
		return globalGyro2;
	}

	public void setGlobalGyro1(boolean b) {
		globalGyro1.set(b);
	}

	public boolean isGlobalGyro1() {
		return globalGyro1.get();
	}

	public BooleanProperty globalGyro1Property() {
		return globalGyro1;
	}

	public SnapRoll getSnapRoll(FlightMode fm) {
		// The filtered list is a view over snapRolls that is rebuilt on each call; matching
		// compares flight mode ids, not FlightMode objects.
		FilteredList<SnapRoll> filtered = snapRolls.filtered(c -> c.getFlightMode().getId() == fm.getId());
		// No snap roll for this flight mode gives null, so callers must check for it; when several
		// match, the first in list order wins.
		if (filtered.isEmpty()) {
			return null;
		}
		return filtered.get(0);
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

	public int getWingType() {
		return wingType.get();
	}

	public void setWingType(int i) {
		wingType.set(i);
	}

	public IntegerProperty wingTypeProperty() {
		return wingType;
	}

	public static final String PROP_WINGTYPE = "wingType";
	private final IntegerProperty tailType = new SimpleIntegerProperty();

	public int getTailType() {
		return tailType.get();
	}

	public void setTailType(int i) {
		tailType.set(i);
	}

	public IntegerProperty tailTypeProperty() {
		return tailType;
	}

	private final IntegerProperty motor = new SimpleIntegerProperty();

	public int getMotor() {
		return motor.get();
	}

	public void setMotor(int m) {
		// Accepts 0 to 4 inclusive; for example, 5 throws IllegalArgumentException and the
		// property keeps its old value.
		if (m < 0 || m > 4) {
			throw new IllegalArgumentException("Motor Count between 0 and 4");
		}
		this.motor.set(m);
	}

	public IntegerProperty motorProperty() {
		return this.motor;
	}

	private IntegerProperty airbrakeServos = new SimpleIntegerProperty();

	public int getAirbrakeServos() {
		return airbrakeServos.get();
	}

	public void setAirbrakeServos(int as) {
		// Accepts 0, 1 or 2; any other value throws and leaves the count unchanged.
		if (as < 0 || as > 2) {
			throw new IllegalArgumentException("Airbrake Servos between 0 and 2");
		}
		this.airbrakeServos.set(as);
	}

	public IntegerProperty airbrakeServosProperty() {
		return this.airbrakeServos;
	}

	private IntegerProperty gearServos = new SimpleIntegerProperty();

	public int getGearServos() {
		return gearServos.get();
	}

	public void setGearServos(int gs) {
		// Same pattern as the motor count: 0 to 4 inclusive, otherwise IllegalArgumentException.
		if (gs < 0 || gs > 4) {
			throw new IllegalArgumentException("Gear Servos between 0 and 4");
		}
		this.gearServos.set(gs);
	}

	public IntegerProperty gearServosProperty() {
		return this.gearServos;
	}

	private BooleanProperty gyro1 = new SimpleBooleanProperty();

	public boolean isGyro1() {
		return gyro1.get();
	}

	public void setGyro1(boolean g) {
		gyro1.set(g);
	}

	public BooleanProperty gyro1Property() {
		return gyro1;
	}

	private BooleanProperty gyro2 = new SimpleBooleanProperty();

	public boolean isGyro2() {
		return gyro2.get();
	}

	public void setGyro2(boolean g) {
		gyro2.set(g);
	}

	public BooleanProperty gyro2Property() {
		return gyro2;
	}

	private BooleanProperty gyro3 = new SimpleBooleanProperty();

	public boolean isGyro3() {
		return gyro3.get();
	}

	public void setGyro3(boolean g) {
		gyro3.set(g);
	}

	public BooleanProperty gyro3Property() {
		return gyro3;
	}

	@Override
	public void loadData(JsonObject obj) {
		// The base reads the shared settings first, so a failure below leaves those already
		// updated.
		super.loadData(obj);

		JsonObject objType = obj.getAsJsonObject("Type-Specific");

		setWingType(objType.get("Wing-Type").getAsInt());
		setTailType(objType.get("Tail-Type").getAsInt());
		// A stored "Motor-Count" of 5 makes setMotor throw here, after wing and tail type are
		// already set and before any later field is read.
		setMotor(objType.get("Motor-Count").getAsInt());
		setAirbrakeServos(objType.get("Airbrake-Servos").getAsInt());
		setGearServos(objType.get("Gear-Servos").getAsInt());
		// The presence of "Gyro1" decides the gyro handling: when it is there, all six gyro keys
		// are read and each must exist.
		if (objType.has("Gyro1")) {
			setGyro1(objType.get("Gyro1").getAsInt() == 1);
			setGyro2(objType.get("Gyro2").getAsInt() == 1);
			setGyro3(objType.get("Gyro3").getAsInt() == 1);
			setGlobalGyro1(objType.get("G-Gyro").getAsInt() == 1);
			setGlobalGyro2(objType.get("G-Gyro2").getAsInt() == 1);
			setGlobalGyro3(objType.get("G-Gyro3").getAsInt() == 1);
		} else {
			// Without gyro keys, the per-model gyros are off and all three global flags are on.
			setGyro1(false);
			setGyro2(false);
			setGyro3(false);
			setGlobalGyro1(true);
			setGlobalGyro2(true);
			setGlobalGyro3(true);
		}

		// A stored 1 gives true and any other int gives false; each of these keys must exist, or
		// getAsInt fails on the null that get returns.
		setGlobalAilDiff(objType.get("G-ADiff").getAsInt() == 1);
		setGlobalAilevator(objType.get("G-Ailvator").getAsInt() == 1);
		setGlobalVTail(objType.get("G-VTail").getAsInt() == 1);
		setGlobalDelta(objType.get("G-Delta").getAsInt() == 1);
		setGlobalAirBrake(objType.get("G-ABrake").getAsInt() == 1);
		setGlobalSnapRoll(objType.get("G-SnapR").getAsInt() == 1);
		JsonArray list = obj.getAsJsonArray("SnapRolls");
		// Cleared before refilling so a reload does not keep snap rolls from an earlier load.
		getSnapRolls().clear();
		for (int i = 0; i < list.size(); i++) {
			// Each snap roll gets this plane as its owner before it reads its own JSON entry.
			SnapRoll r = new SnapRoll(this);
			r.loadData(list.get(i).getAsJsonObject());
			getSnapRolls().add(i, r);

		}
	}

	@Override
	protected void saveData(JsonObject obj) {
		super.saveData(obj);
		// Relies on super.saveData leaving a "Type-Specific" object in obj, because
		// getAsJsonObject returns null otherwise.
		JsonObject objType = obj.getAsJsonObject("Type-Specific");
		// Integer settings are written back under the same keys loadData reads.
		objType.addProperty("Wing-Type", getWingType());
		objType.addProperty("Tail-Type", getTailType());
		objType.addProperty("Motor-Count", getMotor());
		objType.addProperty("Airbrake-Servos", getAirbrakeServos());
		objType.addProperty("Gear-Servos", getGearServos());
		// Gyro flags are written as 1 or 0, so the file then contains "Gyro1" and a later load
		// takes the branch that reads all gyro keys.
		objType.addProperty("Gyro1", isGyro1() ? 1 : 0);
		objType.addProperty("Gyro2", isGyro2() ? 1 : 0);
		objType.addProperty("Gyro3", isGyro3() ? 1 : 0);
	}
}
