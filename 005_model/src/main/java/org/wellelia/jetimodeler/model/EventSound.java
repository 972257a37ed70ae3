/*
 * Describes a sound played on a switch, with a delay, a repeat count and a file name, stored as
 * JavaFX properties. loadData fills all four from a JSON object and parses the switch text against
 * the transmitter of the model given to the constructor.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonObject;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class EventSound {
	/**
	 * Plain field rather than a property, used only to reach the transmitter when the switch is
	 * parsed.
	 */
	private Model model;
	private final ObjectProperty<Switch> soundSwitch = new SimpleObjectProperty<>();
	private final IntegerProperty delay = new SimpleIntegerProperty(); 
	private final IntegerProperty repeat = new SimpleIntegerProperty(); 
	private final StringProperty fileName = new SimpleStringProperty(); 
	public String getFileName() {
		return fileName.get();
	}
	public void setFileName(String value) {
		this.fileName.set(value);
	}
	public StringProperty fileNameProperty() {
		return fileName;
	}
	public int getRepeat() {
		return repeat.get();
	}
	public void setRepeat(int value) {
		this.repeat.set(value);;
	}
	public IntegerProperty repeatProperty() {
		return repeat;
	}
	public int getDelay() {
		return delay.get();
	}
	public void setDelay(int value) {
		this.delay.set(value);;
	}
	public IntegerProperty delayProperty() {
		return delay;
	}
	public Switch getSoundSwitch() {
		return soundSwitch.get();
	}
	public void setSoundSwitch(final Switch value) {
		this.soundSwitch.set(value);
	}
	public ObjectProperty soundSwitchProperty() {
		return soundSwitch;
	}
	
	public EventSound(Model model) {
		this.model = model;
	}
	
	/**
	 * The switch is built first, so if the Switch key is missing or the model has no transmitter,
	 * delay, repeat and file keep their old values.
	 */
	public void loadData(JsonObject data) {
		setSoundSwitch(new Switch(data.get("Switch").getAsString(), this.model.getTransmitter()));
		setDelay(data.get("Delay").getAsInt());
		setRepeat(data.get("Repeat").getAsInt());
		setFileName(data.get("File").getAsString());
	}

}
