/*
 * Describes a sound played on a switch event: the switch, a delay, a repeat count and a file name.
 * loadData fills these from one JSON object, and its Switch, Delay, Repeat and File keys are all
 * required.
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
	 * A plain field set once by the constructor, unlike the property-backed settings below;
	 * loadData passes it to each new Switch.
	 */
	private Model model;
	
	private final ObjectProperty<Switch> soundSwitch = new SimpleObjectProperty();
	private final IntegerProperty delay = new SimpleIntegerProperty();
	private final IntegerProperty repeat = new SimpleIntegerProperty();
	private final StringProperty fileName = new SimpleStringProperty();

	public String getFileName() {
		return fileName.get();
	}

	public void setFileName(String value) {
		fileName.set(value);
	}

	public StringProperty fileNameProperty() {
		return fileName;
	}

	public int getRepeat() {
		return repeat.get();
	}

	public void setRepeat(int value) {
		repeat.set(value);
	}

	public IntegerProperty repeatProperty() {
		return repeat;
	}

	public int getDelay() {
		return delay.get();
	}

	public void setDelay(int value) {
		delay.set(value);
	}

	public IntegerProperty delayProperty() {
		return delay;
	}

	public Switch getSoundSwitch() {
		return soundSwitch.get();
	}

	public void setSoundSwitch(Switch value) {
		soundSwitch.set(value);
	}

	public ObjectProperty soundSwitchProperty() {
		return soundSwitch;
	}
	
	public EventSound(Model model) {
		this.model = model;
	}
	
	/**
	 * Each call builds a new Switch, so a repeat load replaces the earlier switch rather than
	 * updating it.
	 */
	public void loadData(JsonObject d) {
		setSoundSwitch(new Switch(d.get("Switch").getAsString(), model));
		setDelay(d.get("Delay").getAsInt());
		setRepeat(d.get("Repeat").getAsInt());
		setFileName(d.get("File").getAsString());
	}
	
	
}
