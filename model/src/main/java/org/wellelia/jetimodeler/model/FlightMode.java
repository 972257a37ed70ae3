/*
 * Holds one flight mode of a model: its ID, label, delay, optional audio file, activating switch
 * and list of digital trims. It also holds aileron differential, brake and brake-elevator
 * settings, which are loaded only for a Plane, and gyro switches, which are loaded for a Plane or
 * a Multicopter. loadData reads all of it from one JSON object, builds each DigitalTrim and
 * BrakeElev with this mode as owner, and records the mode's label and switch point in the
 * assignments of the control its switch refers to. List-valued settings are exposed as live
 * observable lists without setters, so they change only in place.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ListProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class FlightMode {
	
	public static final int AILS1 = 0;
	public static final int AILS2 = 1;
	public static final int AILS3 = 2;
	public static final int AILS4 = 3;
	public static final int FLAPS1 = 4;
	public static final int FLAPS2 = 5;
	public static final int FLAPS3 = 6;
	public static final int FLAPS4 = 7;
	public static final int ELEVS1 = 8;
	public static final int ELEVS2 = 9;
	public static final int ELEVS3 = 10;
	public static final int ELEVS4 = 11;
	
	/**
	 * The fields from here down to gyros are read only for a Plane, and gyros also for a
	 * Multicopter. For any other model type loadData leaves them untouched, so they keep whatever
	 * they held before.
	 */
	private final IntegerProperty ailDiffValue = new SimpleIntegerProperty();
	private final ListProperty<Integer> ailDiffPos = new SimpleListProperty(FXCollections.observableArrayList());
	private final ListProperty<Integer> ailDiffNeg = new SimpleListProperty(FXCollections.observableArrayList());
	private final IntegerProperty brakeOffset = new SimpleIntegerProperty();
	private final IntegerProperty brakeDelayPos = new SimpleIntegerProperty();
	private final IntegerProperty brakeDelayNeg = new SimpleIntegerProperty();
	private final ObjectProperty<Switch> brakeControl = new SimpleObjectProperty();
	private final ListProperty<Integer> brakeDiff = new SimpleListProperty(FXCollections.observableArrayList());
	private final ObjectProperty<BrakeElev> brakeElev = new SimpleObjectProperty();
	private final ObjectProperty<Switch> brakeAdjustSwitch = new SimpleObjectProperty();
	private final ListProperty<Integer> brakeAdjust = new SimpleListProperty(FXCollections.observableArrayList());
	private final ListProperty<Integer> brakeMix = new SimpleListProperty(FXCollections.observableArrayList());
	private final ListProperty<Switch> gyros = new SimpleListProperty(FXCollections.observableArrayList());
	
	public ObservableList<Switch> getGyros() {
		return gyros.get();
	}

	public ObservableList<Integer> getBrakeMix() {
		return brakeMix.get();
	}

	public ObservableList<Integer> getBrakeAdjust() {
		return brakeAdjust.get();
	}

	public Switch getBrakeAdjustSwitch() {
		return brakeAdjustSwitch.get();
	}

	public void setBrakeAdjustSwitch(Switch value) {
		brakeAdjustSwitch.set(value);
	}

	public ObjectProperty brakeAdjustSwitchProperty() {
		return brakeAdjustSwitch;
	}

	public BrakeElev getBrakeElev() {
		return brakeElev.get();
	}

	public void setBrakeElev(BrakeElev value) {
		brakeElev.set(value);
	}

	public ObjectProperty brakeElevProperty() {
		return brakeElev;
	}

	public ObservableList<Integer> getBrakeDiff() {
		return brakeDiff.get();
	}

	public Switch getBrakeControl() {
		return brakeControl.get();
	}

	public void setBrakeControl(Switch value) {
		brakeControl.set(value);
	}

	public ObjectProperty brakeControlProperty() {
		return brakeControl;
	}

	public int getBrakeDelayNeg() {
		return brakeDelayNeg.get();
	}

	public void setBrakeDelayNeg(int value) {
		brakeDelayNeg.set(value);
	}

	public IntegerProperty brakeDelayNegProperty() {
		return brakeDelayNeg;
	}

	public int getBrakeDelayPos() {
		return brakeDelayPos.get();
	}

	public void setBrakeDelayPos(int value) {
		brakeDelayPos.set(value);
	}

	public IntegerProperty brakeDelayPosProperty() {
		return brakeDelayPos;
	}

	public int getBrakeOffset() {
		return brakeOffset.get();
	}

	public void setBrakeOffset(int value) {
		brakeOffset.set(value);
	}

	public IntegerProperty brakeOffsetProperty() {
		return brakeOffset;
	}

	public ObservableList<Integer> getAilDiffNeg() {
		return ailDiffNeg.get();
	}

	public ObservableList<Integer> getAilDiffPos() {
		return ailDiffPos.get();
	}

	public int getAilDiffValue() {
		return ailDiffValue.get();
	}

	public void setAilDiffValue(int value) {
		ailDiffValue.set(value);
	}

	public IntegerProperty ailDiffValueProperty() {
		return ailDiffValue;
	}

	private final IntegerProperty id = new SimpleIntegerProperty();
	private final StringProperty label = new SimpleStringProperty();
	private final IntegerProperty delay = new SimpleIntegerProperty();
	private final StringProperty audio = new SimpleStringProperty();
	private final ObjectProperty<Switch> switchCtrl;
	private final ListProperty<DigitalTrim> digiTrim = new SimpleListProperty(FXCollections.observableArrayList());
	/**
	 * Final and set only by the constructor; each DigitalTrim reaches the model through this mode,
	 * so a trim's loadData depends on it.
	 */
	private final Model model;

	public ObservableList<DigitalTrim> getDigiTrim() {
		return digiTrim.get();
	}
	
	public FlightMode(Model model) {
		this.model = model;
		this.switchCtrl = new SimpleObjectProperty();
	}
	
	public Model getModel() {
		return this.model;
	}

	public int getId() {
		return id.get();
	}

	public void setId(int value) {
		id.set(value);
	}

	public IntegerProperty idProperty() {
		return id;
	}

	public String getLabel() {
		return label.get();
	}

	public void setLabel(String value) {
		label.set(value);
	}

	public StringProperty labelProperty() {
		return label;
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

	public Switch getSwitchCtrl() {
		return switchCtrl.get();
	}

	public void setSwitchCtrl(Switch value) {
		switchCtrl.set(value);
	}

	public ObjectProperty switchCtrlProperty() {
		return switchCtrl;
	}

	public String getAudio() {
		return audio.get();
	}

	public void setAudio(String value) {
		audio.set(value);
	}

	public StringProperty audioProperty() {
		return audio;
	}

	/**
	 * The DigiTrim list and the Plane-only lists further down are cleared before they are
	 * refilled, so a repeat load replaces their entries.
	 */
	public void loadData(JsonObject d) {
		setId(d.get("ID").getAsInt());
		setLabel(d.get("Label").getAsString());
		setDelay(d.get("Delay").getAsInt());
		// Audio is optional: when the key is absent the field becomes an empty string rather than
		// null. The keys read without a has check must be present, because a call on Gson's null
		// result for an absent key throws.
		if(d.has("Audio")) {
			setAudio(d.get("Audio").getAsString());
		}
		else {
			setAudio("");
		}
		setSwitchCtrl(new Switch(d.get("Switch").getAsString(),getModel()));
		
		// Switch-Assignment zwischenspeichern
		Control ctrl = getSwitchCtrl().getControl(model);
		// The label must already be set, because it is the key under which this mode's switch
		// point is stored in the control's assignments. If the switch text resolves to no control,
		// nothing is recorded.
		if(ctrl != null) {
			ctrl.getAssignments().put(getLabel(), getSwitchCtrl().getSwitchPoint());
		}
		
		JsonArray ja = d.getAsJsonArray("DigiTrim");
		// Cleared first, so a repeat load replaces the trims.
		getDigiTrim().clear();
		for(int i = 0; i < ja.size(); i++) {
			// Each trim gets this mode as owner before it loads, because DigitalTrim.loadData
			// reaches the model through it. It also receives its list position i, which decides
			// whether it reads a Control key.
			DigitalTrim t = new DigitalTrim(this);
			t.loadData(ja.get(i).getAsJsonObject(), i);
			getDigiTrim().add(t);
		}
		
		// Werte bei Plane mit Fluegel
		if(getModel() instanceof Plane) {
			// Each list below is cleared and then filled with add at index j, which appends in
			// JSON order because the list starts empty.
			setAilDiffValue(d.get("ADiffVal").getAsInt());
			getAilDiffPos().clear();
			ja = d.getAsJsonArray("ADiffPos");
			for(int j = 0; j < ja.size(); j++) {
				getAilDiffPos().add(j,ja.get(j).getAsInt());
			}
			getAilDiffNeg().clear();
			ja = d.getAsJsonArray("ADiffNeg");
			for(int j = 0; j < ja.size(); j++) {
				getAilDiffNeg().add(j,ja.get(j).getAsInt());
			}
			setBrakeOffset(d.get("BkOffset").getAsInt());
			setBrakeDelayNeg(d.get("BkDelayN").getAsInt());
			setBrakeDelayPos(d.get("BkDelayP").getAsInt());
			setBrakeControl(new Switch(d.get("BrakeSw").getAsString(), getModel()));
			getBrakeDiff().clear();
			ja = d.getAsJsonArray("BrakeDiff");
			for(int j = 0; j < ja.size(); j++) {
				getBrakeDiff().add(j, ja.get(j).getAsInt());
			}
			// A new BrakeElev is created on each load rather than reusing the previous one.
			BrakeElev b = new BrakeElev(this);
			b.loadData(d.getAsJsonObject("BrakeElevCurve"));
			setBrakeElev(b);
			setBrakeAdjustSwitch(new Switch(d.get("BkAdjustSwitch").getAsString(),getModel()));
			getBrakeAdjust().clear();
			ja = d.getAsJsonArray("BrakeAdjust");
			for(int j = 0; j < ja.size(); j++) {
				getBrakeAdjust().add(j, ja.get(j).getAsInt());
			}
			getBrakeMix().clear();
			ja = d.getAsJsonArray("BrakeMix");
			for(int j = 0; j < ja.size(); j++) {
				getBrakeMix().add(j, ja.get(j).getAsInt());
			}
		}
		// A multicopter has the gyro switches too.
		if(getModel() instanceof Plane || getModel() instanceof Multicopter) {
			// Cleared even when the Gyro key is absent, so a missing key leaves an empty list
			// rather than the previous switches.
			getGyros().clear();
			if(d.has("Gyro")) {
				ja = d.getAsJsonArray("Gyro");
				for(int j = 0; j < ja.size(); j++) {
					getGyros().add(j, new Switch(ja.get(j).getAsString(), getModel()));
				}
			}
		}
	}
	
	/**
	 * Returns the label, which is null until loadData or setLabel has set it.
	 */
	@Override
	public String toString() {
		return getLabel();
	}
}
