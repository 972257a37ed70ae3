/*
 * Describes one sensor entry: its ID, parameter number, label and unit, the Model it belongs to
 * and an optional parent sensor. loadData fills these from JSON and links every entry with a
 * nonzero parameter to the entry that has the same ID and parameter 0, which it looks up through
 * the model.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonObject;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.LongProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class Sensor {

    /**
     * Set once by the constructor and never changed afterwards, since there is no setter.
     */
    private final ObjectProperty<Model> model = new SimpleObjectProperty<>();
    private final LongProperty id = new SimpleLongProperty();
    private final IntegerProperty param = new SimpleIntegerProperty();
    private final StringProperty label = new SimpleStringProperty();
    private final StringProperty unit = new SimpleStringProperty();
    private final ObjectProperty<Sensor> parent = new SimpleObjectProperty<>();

    public Sensor getParent() {
        return parent.get();
    }

    public void setParent(Sensor s) {
        parent.set(s);
    }

    public String getUnit() {
        return unit.get();
    }

    public void setUnit(String s) {
        unit.set(s);
    }

    public String getLabel() {
        return label.get();
    }

    public void setLabel(String s) {
        label.set(s);
    }

    public StringProperty labelProperty() {
        return label;
    }

    public int getParam() {
        return param.get();
    }

    public void setParam(int i) {
        param.set(i);
    }

    public IntegerProperty paramProperty() {
        return param;
    }

    public long getId() {
        return id.get();
    }

    public void setId(long i) {
        id.set(i);
    }

    public LongProperty idProperty() {
        return id;
    }

    public Model getModel() {
        return model.get();
    }

    public Sensor(Model m) {
        model.set(m);
    }

    public void loadData(JsonObject d) {
        setId(d.get("ID").getAsLong());
        setParam(d.get("Param").getAsInt());
        setLabel(d.get("Label").getAsString());
        setUnit(d.get("Unit").getAsString());
        // Param 0 marks the entry as a parent itself and clears any old link. Any other param,
        // e.g. ID 5 with param 3, asks the model for ID 5 with param 0, so the result depends on
        // what the model holds at that moment.
        if (getParam() == 0) {
            setParent(null);
        } else {
            setParent(getModel().getSensorByID(getId(), 0));
        }
    }

    @Override
    public String toString() {
        // Returns the label, which can be null until loadData or setLabel has run.
        return getLabel();
    }
    
}
