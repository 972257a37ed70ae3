/*
 * Holds the helicopter-specific settings of a model as observable JavaFX properties and copies
 * them to and from a Gson JsonObject. loadData first lets the Model base read the shared part,
 * then reads the nested "Type-Specific" object: plain integers, a lever-length array, and flags
 * stored as ints where 1 means true. saveData also calls the base first, then adds its flags to
 * that same nested object. Each getter and setter reads or writes the same property instance that
 * its xxxProperty accessor returns, so bound UI controls see every change.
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

public class Heli extends Model {

	public Heli(Transmitter tx) {
		super(tx);

	}

	private final IntegerProperty swashType = new SimpleIntegerProperty();

	private final IntegerProperty servoAngle = new SimpleIntegerProperty();

	private final IntegerProperty servoRotation = new SimpleIntegerProperty();

	/**
	 * The list instance never changes; loadData only clears and refills it, so listeners attached
	 * through getLeverLength or leverLengthProperty receive those changes.
	 */
	private final ListProperty<Integer> leverLength = new SimpleListProperty<Integer>(
			FXCollections.observableArrayList());

	private final BooleanProperty governor = new SimpleBooleanProperty();

	private final BooleanProperty servoRear = new SimpleBooleanProperty();

	private final BooleanProperty globalGyro1 = new SimpleBooleanProperty();

	private final BooleanProperty globalGyro2 = new SimpleBooleanProperty();

	private final BooleanProperty globalGyro3 = new SimpleBooleanProperty();

	private BooleanProperty gyro2 = new SimpleBooleanProperty();
	private BooleanProperty gyro3 = new SimpleBooleanProperty();

	public boolean isGyro2() {
		return gyro2.get();
	}

	public void setGyro2(boolean g) {
		gyro2.set(g);
	}

	public BooleanProperty gyro2Property() {
		return gyro2;
	}

	public boolean isGyro3() {
		return gyro3.get();
	}

	public void setGyro3(boolean g) {
		gyro3.set(g);
	}

	public BooleanProperty gyro3Property() {
		return gyro3;
	}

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

	public boolean isServoRear() {
		return servoRear.get();
	}

	public void setServoRear(boolean value) {
		servoRear.set(value);
	}

	public BooleanProperty servoRearProperty() {
		return servoRear;
	}

	public boolean isGovernor() {
		return governor.get();
	}

	public void setGovernor(boolean value) {
		governor.set(value);
	}

	public BooleanProperty governorProperty() {
		return governor;
	}

	public ObservableList<Integer> getLeverLength() {
		return leverLength.get();
	}

	public ListProperty leverLengthProperty() {
		return leverLength;
	}

	public int getServoRotation() {
		return servoRotation.get();
	}

	public void setServoRotation(int value) {
		servoRotation.set(value);
	}

	public IntegerProperty servoRotationProperty() {
		return servoRotation;
	}

	public int getServoAngle() {
		return servoAngle.get();
	}

	public void setServoAngle(int value) {
		servoAngle.set(value);
	}

	public IntegerProperty servoAngleProperty() {
		return servoAngle;
	}

	public int getSwashType() {
		return swashType.get();
	}

	public void setSwashType(int value) {
		swashType.set(value);
	}

	public IntegerProperty swashTypeProperty() {
		return swashType;
	}

	@Override
	public void loadData(JsonObject obj) {
		super.loadData(obj);
		System.out.println("Load Heli: " + getName());
		// Every key read below must be present: JsonObject.get returns null for a missing key, so
		// getAsInt would throw a NullPointerException and leave the settings set before it already
		// changed.
		JsonObject objType = obj.getAsJsonObject("Type-Specific");
		setSwashType(objType.get("Swash-Type").getAsInt());
		setServoAngle(objType.get("Servo-Angle").getAsInt());
		setServoRotation(objType.get("Servo-Rotation").getAsInt());
		JsonArray lever = objType.getAsJsonArray("Lever-Lengths");
		// Cleared first so a second load replaces the lengths instead of appending; an empty array
		// leaves the list empty.
		getLeverLength().clear();
		for (int i = 0; i < lever.size(); i++) {
			getLeverLength().add(i, lever.get(i).getAsInt());
		}
		// Only the value 1 becomes true; 0, 2 and -1 all give false.
		setGovernor(objType.get("Governor").getAsInt() == 1);
		setServoRear(objType.get("Servo-Rear").getAsInt() == 1);
		setGlobalGyro1(objType.get("G-Gyro").getAsInt() == 1);
		setGlobalGyro2(objType.get("G-Gyro2").getAsInt() == 1);
		setGlobalGyro3(objType.get("G-Gyro3").getAsInt() == 1);
		setGyro2(objType.get("Gyro2").getAsInt()==1);
		setGyro3(objType.get("Gyro3").getAsInt()==1);

	}

	@Override
	protected void saveData(JsonObject obj) {
		super.saveData(obj);
		// getAsJsonObject returns null when the key is absent, so this relies on obj already
		// holding a "Type-Specific" object after super.saveData returns.
		JsonObject objType = obj.getAsJsonObject("Type-Specific");
		// Flags are written as 1 or 0, the same encoding loadData decodes.
		objType.addProperty("Governor", isGovernor() ? 1 : 0);
		objType.addProperty("Gyro2", isGyro2() ? 1 : 0);
		objType.addProperty("Gyro3", isGyro3() ? 1 : 0);
	}
}
