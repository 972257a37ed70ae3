/*
 * Holds one entry that combines two switches with a MULTI, AND or OR operator, keeping each
 * setting in a JavaFX property so views can bind to it. loadData fills the properties from a JSON
 * object and builds both Switch operands against the owning Model's transmitter. getExpression
 * then reads those properties back to render a readable expression. The model must already have
 * its transmitter when loadData runs, and both switches must be set before getExpression runs on
 * an enabled entry.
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

public class LogSwitch {
	/**
	 * Owning model; only loadData uses it, to reach the transmitter that each new Switch is built
	 * against.
	 */
	private Model model;

	private final IntegerProperty index = new SimpleIntegerProperty();
	private final BooleanProperty enabled = new SimpleBooleanProperty();
	private final StringProperty label = new SimpleStringProperty();
	private final ObjectProperty<Switch> switch1 = new SimpleObjectProperty<Switch>();
	private final ObjectProperty<Switch> switch2 = new SimpleObjectProperty<Switch>();
	private final IntegerProperty logType = new SimpleIntegerProperty();
	private final IntegerProperty cond1 = new SimpleIntegerProperty();
	private final IntegerProperty cond2 = new SimpleIntegerProperty();
	private final IntegerProperty value2 = new SimpleIntegerProperty();
	private final IntegerProperty value1 = new SimpleIntegerProperty();

	public int getValue1() {
		return value1.get();
	}

	public void setValue1(int value) {
		this.value1.set(value);
	}

	public IntegerProperty value1Property() {
		return value1;
	}

	public int getValue2() {
		return value2.get();
	}

	public void setValue2(int value) {
		this.value2.set(value);
	}

	public IntegerProperty value2Property() {
		return value2;
	}

	public int getCond2() {
		return cond2.get();
	}

	public void setCond2(int value) {
		this.cond2.set(value);
	}

	public IntegerProperty cond2Property() {
		return cond2;
	}

	public int getCond1() {
		return cond1.get();
	}

	public void setCond1(int value) {
		this.cond1.set(value);
	}

	public IntegerProperty cond1Property() {
		return cond1;
	}

	public int getLogType() {
		return logType.get();
	}

	public void setLogType(int value) {
		// The range 0 to 2 matches the three operators in getExpression. Because loadData goes
		// through this setter, a bad "Log-Type" throws partway through loading, after index,
		// enabled, label and both switches are already set.
		if (value < 0 || value > 2)
			throw new IllegalArgumentException("Log Type ist between 0 and 2");
		this.logType.set(value);
	}

	public IntegerProperty logTypeProperty() {
		return logType;
	}

	public Switch getSwitch2() {
		return switch2.get();
	}

	public void setSwitch2(Switch value) {
		this.switch2.set(value);
	}

	public ObjectProperty switch2Property() {
		return switch2;
	}

	public Switch getSwitch1() {
		return switch1.get();
	}

	public void setSwitch1(Switch value) {
		this.switch1.set(value);
	}

	public ObjectProperty switch1Property() {
		return switch1;
	}

	public String getLabel() {
		return label.get();
	}

	public void setLabel(String value) {
		this.label.set(value);
	}

	public StringProperty labelProperty() {
		return label;
	}

	public boolean isEnabled() {
		return enabled.get();
	}

	public void setEnabled(boolean value) {
		this.enabled.set(value);
	}

	public BooleanProperty enabledProperty() {
		return enabled;
	}

	public int getIndex() {
		return index.get();
	}

	public void setIndex(int value) {
		this.index.set(value);
	}

	public IntegerProperty indexProperty() {
		return index;
	}

	public LogSwitch(Model model) {
		this.model = model;
	}

	/**
	 * A disabled entry gives an empty string; otherwise the result is first operand, operator,
	 * second operand. For example, switch1 named "P…" with cond1 1 and value1 2000 gives "P… >
	 * 50%", since 2000 * 100 / 4000 = 50.
	 */
	public String getExpression() {
		if (!isEnabled())
			return "";
		StringBuilder b = new StringBuilder();
		Switch s = getSwitch1();
		// proportional values are shown as a percentage of 4000
		if (s.getNameWithPosition().startsWith("P")) {
			// Integer division truncates, so 1999 gives 49%. A cond outside 0 to 2 appends nothing
			// for this operand, and non-"P" switches ignore cond and value entirely.
			switch (getCond1()) {
			case 0:
				b.append(s.getNameWithPosition()).append(" < ").append(getValue1() * 100 / 4000).append("%");
				break;
			case 1:
				b.append(s.getNameWithPosition()).append(" > ").append(getValue1() * 100 / 4000).append("%");
				break;
			case 2:
				b.append("Lin(").append(s.getNameWithPosition()).append(")");
				break;
			}

		} else {
			b.append(s.getNameWithPosition());
		}
		// A logType outside 0 to 2 would append no operator, but the setter only accepts 0 to 2.
		switch (getLogType()) {
		case 0:
			b.append(" MULTI ");
			break;
		case 1:
			b.append(" AND ");
			break;
		case 2:
			b.append(" OR ");
			break;
		}
		// The second operand follows the same rules as the first, using cond2 and value2.
		s = getSwitch2();
		if (s.getNameWithPosition().startsWith("P")) {
			switch (getCond2()) {
			case 0:
				b.append(s.getNameWithPosition()).append(" < ").append(getValue2() * 100 / 4000).append("%");
				break;
			case 1:
				b.append(s.getNameWithPosition()).append(" > ").append(getValue2() * 100 / 4000).append("%");
				break;
			case 2:
				b.append("Lin(").append(s.getNameWithPosition()).append(")");
				break;
			}
		} else {
			b.append(s.getNameWithPosition());
		}
		return b.toString();
	}

	/**
	 * Enabled is true only when the stored number is exactly 1. A missing key makes get return
	 * null and the following getAs call fails.
	 */
	public void loadData(JsonObject d) {
		setIndex(d.get("Index").getAsInt());
		setEnabled(d.get("Enabled").getAsInt() == 1);
		// only enabled entries carry a label
		if (isEnabled())
			setLabel(d.get("Label").getAsString());
		// Each load replaces both switches with new Switch objects built from their stored names.
		setSwitch1(new Switch(d.get("Switch1").getAsString(), model.getTransmitter()));
		setSwitch2(new Switch(d.get("Switch2").getAsString(), model.getTransmitter()));
		setLogType(d.get("Log-Type").getAsInt());
		setCond1(d.get("Cond1").getAsInt());
		setCond2(d.get("Cond2").getAsInt());
		setValue1(d.get("Value1").getAsInt());
		setValue2(d.get("Value2").getAsInt());
	}
}
