/*
 * Holds one digital trim of a flight mode: its value, step, positive and negative limits, stored
 * value, group and mode, plus an optional function and control switch. loadData fills it from a
 * JSON object together with the trim's index in its flight mode's list. It reaches the model
 * through the owning FlightMode to look up the function and build the switch.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonObject;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;

public class DigitalTrim {
	
	private final ObjectProperty<FlightMode> flightMode = new SimpleObjectProperty();
	private final ObjectProperty<Function>   function = new SimpleObjectProperty();
	private final IntegerProperty value = new SimpleIntegerProperty();
	private final IntegerProperty step = new SimpleIntegerProperty();
	private final IntegerProperty maxPos = new SimpleIntegerProperty();
	private final IntegerProperty maxNeg = new SimpleIntegerProperty();
	private final IntegerProperty store = new SimpleIntegerProperty();
	private final ObjectProperty<Switch> control = new SimpleObjectProperty();
	/**
	 * Has no setter; only loadData writes it, from the position the caller passes.
	 */
	private final IntegerProperty index = new SimpleIntegerProperty();
	private final IntegerProperty group = new SimpleIntegerProperty();
	private final IntegerProperty mode = new SimpleIntegerProperty();

	public int getMode() {
		return mode.get();
	}

	public void setMode(int i) {
		mode.set(i);
	}

	public IntegerProperty modeProperty() {
		return mode;
	}


	public int getGroup() {
		return group.get();
	}

	public void setGroup(int i) {
		group.set(i);
	}

	public IntegerProperty groupProperty() {
		return group;
	}

	public int getIndex() {
		return index.get();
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

	public int getStore() {
		return store.get();
	}

	public void setStore(int value) {
		store.set(value);
	}

	public IntegerProperty storeProperty() {
		return store;
	}

	public int getMaxNeg() {
		return maxNeg.get();
	}

	public void setMaxNeg(int value) {
		maxNeg.set(value);
	}

	public IntegerProperty maxNegProperty() {
		return maxNeg;
	}

	public int getMaxPos() {
		return maxPos.get();
	}

	public void setMaxPos(int value) {
		maxPos.set(value);
	}

	public IntegerProperty maxPosProperty() {
		return maxPos;
	}

	public int getStep() {
		return step.get();
	}

	public void setStep(int value) {
		step.set(value);
	}

	public IntegerProperty stepProperty() {
		return step;
	}

	public int getValue() {
		return value.get();
	}

	public void setValue(int v) {
		value.set(v);
	}

	public IntegerProperty valueProperty() {
		return value;
	}

	public Function getFunction() {
		return function.get();
	}

	public void setFunction(Function value) {
		function.set(value);
	}

	public ObjectProperty functionProperty() {
		return function;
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
	
	public DigitalTrim(FlightMode m) {
		setFlightMode(m);
	}

	
	/**
	 * Function and control are reset to null first, so a repeat load with no function or a low
	 * index does not keep the old ones. The owning flight mode must be set, because the model is
	 * reached through it.
	 */
	public void loadData(JsonObject d,int id) {
		index.set(id);
		setValue(d.get("Value").getAsInt());
		setStep(d.get("Step").getAsInt());
		setMaxPos(d.get("Max-Pos").getAsInt());
		setMaxNeg(d.get("Max-Neg").getAsInt());
		setFunction(null);
		setControl(null);
		int funcId = d.get("FuncID").getAsInt();
		// IDs 35 and 36 are not looked up; each gets a fresh Function with a fixed label and that
		// ID. Any other positive ID is looked up in the model, so 12 gives getFunctionID(12),
		// while 0 or a negative ID leaves the function null.
		if(funcId==35) {
			Function f = new Function(getFlightMode().getModel());
			f.setLabel("Trim.Geber");
			f.setId(35);
			setFunction(f);
		}
		else if(funcId==36) {
			Function f = new Function(getFlightMode().getModel());
			f.setLabel("Trim.RstOn");
			f.setId(36);
			setFunction(f);
		}
		else if(funcId>0) {
			setFunction(getFlightMode().getModel().getFunctionID(funcId));
		}
		// Only indices above 3 read a Control key, so the first four trims (indices 0 to 3) keep a
		// null control and their JSON need not hold that key.
		if(id>3) {
			setControl(new Switch(d.get("Control").getAsString(),getFlightMode().getModel()));
		}
		setStore(d.get("Stored").getAsInt());
		setGroup(d.get("Group").getAsInt());
		setMode(d.get("Mode").getAsInt());
	}
}
