/*
 * Holds one alarm of a model as JavaFX properties, filled from a JSON object by loadData and read
 * back through getters or, for a few fields, through property accessors for binding. loadData
 * needs the owning Model given to the constructor, because it asks that model for its transmitter
 * to build the Switch and for the sensor that matches the stored ID and parameter. getValueFormat
 * turns the stored integer value into a display string, scaled by decimals and followed by the
 * sensor's unit.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonObject;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class Alarm {
	/**
	 * Owning model, set once by the constructor; loadData dereferences it, so an alarm built with
	 * a null model throws as soon as it is loaded.
	 */
	private final ObjectProperty<Model> 		model =  new SimpleObjectProperty<>();
	private final BooleanProperty 				active = new SimpleBooleanProperty();
	private final ObjectProperty<Switch> 		control = new SimpleObjectProperty<>();
	
	private final ObjectProperty<Sensor>	 	sensor = new SimpleObjectProperty<>(); 	 
	/**
	 * Passed with the sensor ID to the model's sensor lookup, so the same sensor ID can resolve
	 * differently depending on this value.
	 */
	private final IntegerProperty 				param = new SimpleIntegerProperty(); 	 
	private final BooleanProperty 				greater = new SimpleBooleanProperty(); 	 
	/**
	 * Raw integer threshold whose display scale comes from decimals; see getValueFormat for how
	 * the two combine.
	 */
	private final IntegerProperty 				value = new SimpleIntegerProperty(); 	 
	private final IntegerProperty 				decimals = new SimpleIntegerProperty(); 	 
	private final StringProperty 				file = new SimpleStringProperty(); 	 
	private final IntegerProperty 				repeat = new SimpleIntegerProperty(); 	 
	private final BooleanProperty 				voice = new SimpleBooleanProperty();
	private final BooleanProperty 				idle = new SimpleBooleanProperty(); 	 
			 
	
	
	
	public boolean isIdle() {
		return idle.get();
	}
	public void setIdle(boolean newValue) {
		this.idle.set(newValue);
	}
	public boolean isVoice() {
		return voice.get();
	}
	public void setVoice(boolean newValue) {
		this.voice.set(newValue);
	}
	public int getRepeat() {
		return repeat.get();
	}
	public void setRepeat(int newValue) {
		this.repeat.set(newValue);;
	}
	public String getFile() {
		return file.get();
	}
	public void setFile(String newValue) {
		this.file.set(newValue);;
	}
	public int getDecimals() {
		return decimals.get();
	}
	public void setDecimals(int newValue) {
		this.decimals.set(newValue);
	}
	/**
	 * Divides value by ten to the power of decimals and appends the sensor unit, or "??" when no
	 * sensor is set. For example, value 1234 with decimals 2 gives 12.34 followed by the unit,
	 * while value 5 with decimals 0 gives "5.0" because the double is printed as it is.
	 */
	public String getValueFormat() {
		StringBuilder s = new StringBuilder();
		double factor =  Math.pow(10,getDecimals());
		double v = new Double(getValue());
		v = v / factor;
		s.append(String.valueOf(v));
		if (getSensor() != null)
			s.append(getSensor().getUnit());
		else
			s.append("??");
		
		return s.toString();
	}	
	public int getValue() {
		return value.get();
	}

	public void setValue(int newValue) {
		this.value.set(newValue);
	}

	public boolean isGreater() {
		return greater.get();
	}

	public void setGreater(boolean newValue) {
		this.greater.set(newValue);;
	}

	public void setParam(int newValue) {
		this.param.set(newValue);
	}
	public int getParam() {
		return param.get();
	}
	public Sensor getSensor() {
		return sensor.get();
	}

	public void setSensor(Sensor newValue) {
		this.sensor.set(newValue);
	}

	public ObjectProperty<Sensor> sensorProperty() {
		return sensor;
	}

	public void setControl(Switch newValue) {
		this.control.set(newValue);
	}

	public Switch getControl() {
		return control.get();
	}
	public ObjectProperty<Switch> controlProperty() {
		return control;
	}

	public void setActive(boolean newValue) {
		this.active.set(newValue);
	}

	public boolean isActive() {
		return active.get();
	}

	public BooleanProperty activeProperty() {
		return active;
	}

	public Model getModel() {
		return model.get();
	}

	public Alarm(Model newModel) {
		this.model.set(newModel);
	}



	/**
	 * Reads every field from fixed JSON keys, and a flag is true only when its stored number is
	 * exactly 1. A missing key makes data.get return null, so the following getAs call throws and
	 * the fields after it keep their old values.
	 */
	public void loadData(JsonObject data) {
		setActive(data.get("Active").getAsInt()==1);
		// The switch text is interpreted against the model's transmitter, so the model must
		// already hold one before loading.
		setControl(new Switch(data.get("Switch").getAsString(), this.model.get().getTransmitter()));
		
		long sid = data.get("Sensor-ID").getAsLong();
		// The parameter is stored before the sensor lookup because getSensorByID takes both the
		// sensor ID and this parameter.
		setParam(data.get("Sensor-Param").getAsInt());
		setSensor(this.getModel().getSensorByID(sid, getParam()));
		
		setGreater(data.get("Var-Greater").getAsInt()==1);
		setValue(data.get("Value").getAsInt());
		setDecimals(data.get("Decimals").getAsInt());
		setFile(data.get("File").getAsString());
		setRepeat(data.get("Repeat").getAsInt());
		setVoice(data.get("Voice").getAsInt()==1);
		setIdle(data.get("Thro-Idle").getAsInt()==1);
	}

}
