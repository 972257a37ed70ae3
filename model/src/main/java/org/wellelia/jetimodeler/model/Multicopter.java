/*
 * Adds the multicopter's gimbal type, gear servo count and gyro flags to Model, kept in JavaFX
 * properties that views can bind to. loadData runs the base load first and then reads the
 * "Type-Specific" object. When "Gyro1" is missing, it sets the gyros off and the global gyro flags
 * on. saveData writes the gimbal, the gear servos and the three gyro flags back into the same
 * object as 1 or 0.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonObject;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;

/**
 * Multicopter model. Gimbal, gear servos and gyros come from "Type-Specific", with the gyro group
 * read as for a plane.
 */
public class Multicopter extends Model {

	private final IntegerProperty gimbal = new SimpleIntegerProperty();
	private final IntegerProperty gearServos = new SimpleIntegerProperty();
	private final BooleanProperty gyro1 = new SimpleBooleanProperty();
	private final BooleanProperty gyro2 = new SimpleBooleanProperty();
	private final BooleanProperty gyro3 = new SimpleBooleanProperty();
	/**
	 * The three global gyro flags are only read; saveData adds no keys for them.
	 */
	private final BooleanProperty globalGyro1 = new SimpleBooleanProperty();
	private final BooleanProperty globalGyro2 = new SimpleBooleanProperty();
	private final BooleanProperty globalGyro3 = new SimpleBooleanProperty();

	public Multicopter(Transmitter xt) {
		super(xt);
	}

	public int getGimbal() {
		return gimbal.get();
	}

	public IntegerProperty gimbalProperty() {
		return gimbal;
	}

	public int getGearServos() {
		return gearServos.get();
	}

	public IntegerProperty gearServosProperty() {
		return gearServos;
	}

	public boolean isGyro1() {
		return gyro1.get();
	}

	public BooleanProperty gyro1Property() {
		return gyro1;
	}

	public boolean isGyro2() {
		return gyro2.get();
	}

	public BooleanProperty gyro2Property() {
		return gyro2;
	}

	public boolean isGyro3() {
		return gyro3.get();
	}

	public BooleanProperty gyro3Property() {
		return gyro3;
	}

	public boolean isGlobalGyro1() {
		return globalGyro1.get();
	}

	public boolean isGlobalGyro2() {
		return globalGyro2.get();
	}

	public boolean isGlobalGyro3() {
		return globalGyro3.get();
	}

	/**
	 * Loads the base data first. "Gimbal" and "Gear-Servos" are required; "Gyro1" stands in for
	 * the gyro group as in Plane.
	 */
	@Override
	public void loadData(JsonObject obj) {
		// Base data first, so the common sections are loaded before the type-specific ones.
		super.loadData(obj);

		JsonObject objType = obj.getAsJsonObject("Type-Specific");

		// A missing "Type-Specific" object or a missing "Gimbal" or "Gear-Servos" key makes this
		// throw.
		gimbal.set(objType.get("Gimbal").getAsInt());
		gearServos.set(objType.get("Gear-Servos").getAsInt());
		// Only "Gyro1" is tested; once it is present, the five other gyro keys must exist too.
		// Only 1 reads as true, so 2 reads as false.
		if (objType.has("Gyro1")) {
			gyro1.set(objType.get("Gyro1").getAsInt() == 1);
			gyro2.set(objType.get("Gyro2").getAsInt() == 1);
			gyro3.set(objType.get("Gyro3").getAsInt() == 1);
			globalGyro1.set(objType.get("G-Gyro").getAsInt() == 1);
			globalGyro2.set(objType.get("G-Gyro2").getAsInt() == 1);
			globalGyro3.set(objType.get("G-Gyro3").getAsInt() == 1);
		} else {
			gyro1.set(false);
			gyro2.set(false);
			gyro3.set(false);
			globalGyro1.set(true);
			globalGyro2.set(true);
			globalGyro3.set(true);
		}
	}

	@Override
	protected void saveData(JsonObject obj) {
		super.saveData(obj);
		// Relies on super.saveData having put a "Type-Specific" object into obj.
		JsonObject objType = obj.getAsJsonObject("Type-Specific");
		objType.addProperty("Gimbal", getGimbal());
		objType.addProperty("Gear-Servos", getGearServos());
		// Written as 1 or 0 to match the == 1 test in loadData.
		objType.addProperty("Gyro1", isGyro1() ? 1 : 0);
		objType.addProperty("Gyro2", isGyro2() ? 1 : 0);
		objType.addProperty("Gyro3", isGyro3() ? 1 : 0);
	}
}
