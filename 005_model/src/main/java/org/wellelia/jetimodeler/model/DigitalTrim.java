/*
 * Models one digital trim that belongs to a flight mode, holding its value, step size, positive
 * and negative limits, stored value, group, mode and an optional function and control switch.
 * loadData fills it from a JSON object together with the trim's index. It reaches the flight
 * mode's model to resolve the function ID and the transmitter to parse the switch, so the flight
 * mode passed to the constructor must have a model. All fields are JavaFX properties so views can
 * bind to them.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonObject;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;

public class DigitalTrim {
	private final ObjectProperty<FlightMode> 	flightMode = new SimpleObjectProperty<>();
	private final ObjectProperty<Function> 		function = new SimpleObjectProperty<>();
	private final IntegerProperty 				value = new SimpleIntegerProperty();
	private final IntegerProperty 				step = new SimpleIntegerProperty();
	private final IntegerProperty 				maxPos = new SimpleIntegerProperty();
	private final IntegerProperty 				maxNeg = new SimpleIntegerProperty();
	private final IntegerProperty 				store = new SimpleIntegerProperty();
	private final ObjectProperty<Switch> 		control = new SimpleObjectProperty<>();		
	/**
	 * Position of this trim as passed to loadData; it has no setter and decides whether a control
	 * switch is read at all.
	 */
	private final IntegerProperty 				index = new SimpleIntegerProperty();
	private final IntegerProperty 				group = new SimpleIntegerProperty();
	private final IntegerProperty 				mode = new SimpleIntegerProperty();

	
	public int getMode() {
		return mode.get();
	}
	public void setMode(int newValue) {
		this.mode.set(newValue);
	}
	public IntegerProperty modeProperty() {
		return mode;
	}
	
	public int getGroup() {
		return group.get();
	}
	public void setGroup(int newValue) {
		this.group.set(newValue);
	}
	public IntegerProperty groupProperty() {
		return group;
	}
	public int getIndex() {
		return this.index.get();
	}
	
    public Switch getControl() {
        return this.control.get();
    }

    public void setControl(final Switch value) {
    	this.control.set(value);;
    }

    public ObjectProperty controlProperty() {
        return this.control;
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
		maxPos.set(value);;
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
	public void setValue(int newValue) {
		this.value.set(newValue);
	}
	public IntegerProperty valueProperty() {
		return value;
	}
	
	public Function getFunction() {
		return this.function.get();
	}

	public void setFunction(final Function value) {
		this.function.set(value);
	}
	public ObjectProperty functionProperty() {
		return this.function;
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


	public DigitalTrim(FlightMode flightMode) {
		this.setFlightMode(flightMode);
	}

 

	/**
	 * Loads the numeric fields first, then the function, then the optional control, and finally
	 * the stored value, group and mode. A missing key makes data.get return null and the load
	 * throws, leaving the later fields unchanged.
	 */
	public void loadData(JsonObject data, int id) {
		this.index.set(id);
		this.setValue(data.get("Value").getAsInt());
		this.setStep(data.get("Step").getAsInt());
		this.setMaxPos(data.get("Max-Pos").getAsInt());
		this.setMaxNeg(data.get("Max-Neg").getAsInt());
		// Both are cleared first so that a reload finding no function, or an index without a
		// control, leaves null rather than the previous object.
		this.setFunction(null);
		this.setControl(null);
		int funcId = data.get("FuncID").getAsInt();
		// IDs 35 and 36 are not looked up in the model; a new Function with a fixed label and that
		// ID is built instead.
		if (funcId == 35) {
			Function f = new Function(this.getFlightMode().getModel());
			f.setLabel("Trim.Geber");
			f.setId(35);
			this.setFunction(f);
		}
		else 
		if (funcId == 36) {
			Function f = new Function(this.getFlightMode().getModel());
			f.setLabel("Trim.RstOn");
			f.setId(36);
			this.setFunction(f);			
		}
		else {
			// Any other positive ID is resolved through the model, while zero or a negative ID
			// leaves the function null.
			if (funcId > 0) {
				this.setFunction(getFlightMode().getModel().getFunctionID(funcId));
			}
		}
		// Only trims with an index above 3 read the Control key, so for indices 0 to 3 that key
		// may be absent and the control stays null.
		if (id > 3) {
			this.setControl(new Switch(data.get("Control").getAsString(), this.getFlightMode().getModel().getTransmitter()));
		}
		this.setStore(data.get("Stored").getAsInt());
		this.setGroup(data.get("Group").getAsInt());
		this.setMode(data.get("Mode").getAsInt());
	}
	

}
