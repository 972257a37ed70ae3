/*
 * Holds one alarm's settings as JavaFX properties: whether it is on, the switch that controls it,
 * a sensor with its parameter, a threshold value with its decimal count and direction, and the
 * audio file, repeat, voice and idle flags. loadData fills every field from one JSON object and
 * resolves the sensor through the owning model. getValueFormat turns the stored integer threshold
 * into display text with the sensor's unit.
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
	 * Set once by the constructor and never replaced; loadData needs it non-null to build the
	 * switch and look up the sensor.
	 */
	private final ObjectProperty<Model> model = new SimpleObjectProperty();
	
	private final BooleanProperty active = new SimpleBooleanProperty();
	private final ObjectProperty<Switch> control   = new SimpleObjectProperty();
	private final ObjectProperty<Sensor> sensor  = new SimpleObjectProperty();
	private final IntegerProperty param = new SimpleIntegerProperty();
	private final BooleanProperty greater = new SimpleBooleanProperty();
	private final IntegerProperty value = new SimpleIntegerProperty();
	private final IntegerProperty decimals = new SimpleIntegerProperty();
	private final StringProperty file = new SimpleStringProperty();
	private final IntegerProperty repeat = new SimpleIntegerProperty();
	private final BooleanProperty voice = new SimpleBooleanProperty();
	private final BooleanProperty idle   = new SimpleBooleanProperty();
	
	public boolean isIdle() {
		return idle.get();
	}

	public void setIdle(boolean b) {
		idle.set(b);
	}

	public boolean isVoice() {
		return voice.get();
	}

	public void setVoice(boolean b) {
		voice.set(b);
	}

	public int getRepeat() {
		return repeat.get();
	}

	public void setRepeat(int i) {
		repeat.set(i);
	}

	public String getFile() {
		return file.get();
	}

	public void setFile(String s) {
		file.set(s);
	}

	public int getDecimals() {
		return decimals.get();
	}

	public void setDecimals(int i) {
		decimals.set(i);
	}

	/**
	 * Turns the raw integer threshold into text by dividing it by 10 to the power of decimals and
	 * appending the sensor's unit, or "??" when there is no sensor. For example, value 1234 with
	 * decimals 2 gives 12.34 followed by the unit, and value 5 with decimals 0 gives "5.0",
	 * because the quotient is always a double.
	 */
	public String getValueFormat() {
		StringBuilder b = new StringBuilder();
		double v = Math.pow(10, getDecimals());
		v = getValue() / v;
		b.append(String.valueOf(v));
		if(getSensor()!=null) {
			b.append(getSensor().getUnit());
		}
		else {
			b.append("??");
		}
		return b.toString();
	}

	public int getValue() {
		return value.get();
	}

	public void setValue(int i) {
		value.set(i);
	}

	public boolean isGreater() {
		return greater.get();
	}

	public void setGreater(boolean b) {
		greater.set(b);
	}

	public void setParam(int i) {
		param.set(i);
	}

	public int getParam() {
		return param.get();
	}
	
	public Sensor getSensor() {
		return sensor.get();
	}

	public void setSensor(Sensor s) {
		sensor.set(s);
	}

	public ObjectProperty<Sensor> sensorProperty() {
		return sensor;
	}

	public void setControl(Switch s) {
		control.set(s);
	}

	public Switch getControl() {
		return control.get();
	}

	public ObjectProperty<Switch> controlProperty() {
		return control;
	}

	public void setActive(boolean b) {
		active.set(b);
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
	
	public Alarm(Model m) {
		model.set(m);
	}
	
	public void loadData(JsonObject d) {
		// A flag key counts as true only when its number is exactly 1, and any other number reads
		// as false. Every key read here is required: Gson returns null for an absent key, so the
		// call on it throws, and fields set before that point stay changed.
		setActive(d.get("Active").getAsInt()==1);
		setControl(new Switch(d.get("Switch").getAsString(),model.get()));
		long sid = d.get("Sensor-ID").getAsLong();
		// The parameter must be stored before the sensor lookup below, which reads it back through
		// getParam.
		setParam(d.get("Sensor-Param").getAsInt());
		setSensor(getModel().getSensorByID(sid, getParam()));
		setGreater(d.get("Var-Greater").getAsInt()==1);
		setValue(d.get("Value").getAsInt());
		setDecimals(d.get("Decimals").getAsInt());
		setFile(d.get("File").getAsString());
		setRepeat(d.get("Repeat").getAsInt());
		setVoice(d.get("Voice").getAsInt()==1);
		setIdle(d.get("Thro-Idle").getAsInt()==1);
	}
}
