/*
 * Binds one sound to a control through a switch, a mode number and an audio file, all read by
 * loadData from a three-element JSON array by position.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonArray;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class CtrlSound {

	private final ObjectProperty<Switch> control = new SimpleObjectProperty();
	private final IntegerProperty mode = new SimpleIntegerProperty();
	private final ObjectProperty<Model> model = new SimpleObjectProperty();
	private final StringProperty audioFile = new SimpleStringProperty();
	
	public String getAudioFile() {
		return audioFile.get();
	}

	public void setAudioFile(String s) {
		audioFile.set(s);
	}

	public StringProperty audioFileProperty() {
		return audioFile;
	}

	public Model getModel() {
		return model.get();
	}
	
	public void setModel(Model m) {
		model.set(m);
	}
	
	public void setControl(Switch s) {
		control.set(s);
	}
	
	public Switch getControl() {
		return control.get();
	}
	
	public void setMode(int m) {
		mode.set(m);
	}
	
	public int getMode() {
		return mode.get();
	}
	
	public IntegerProperty modeProperty() {
		return mode;
	}
	
	public CtrlSound(Model m) {
		setModel(m);
	}
	
	/**
	 * Reads positions 0, 1 and 2 as the switch text, the mode and the audio file, and an array
	 * shorter than three throws. Unlike the other loaders here, the switch is built against the
	 * model's transmitter rather than the model itself, so the model must be set first, which the
	 * constructor does.
	 */
	public void loadData(JsonArray d) {
		setControl(new Switch(d.get(0).getAsString(),getModel().getTransmitter()));
		setMode(d.get(1).getAsInt());
		setAudioFile(d.get(2).getAsString());
	}
	
}
