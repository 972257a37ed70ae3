/*
 * Holds one sensor's settings as JavaFX properties, tied to the Model passed at construction.
 * loadData fills every field from a Gson JsonObject. It then resolves the parent: an entry with
 * param 0 gets no parent, and any other entry asks the owning model for the sensor with the same
 * id and param 0.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonObject;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.LongProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class Sensor {
    
    /**
     * Owning model, set only by the constructor; loadData relies on it to look up the parent
     * sensor.
     */
    private final ObjectProperty<Model> model = new SimpleObjectProperty<>();
    
    
    private final LongProperty id = new SimpleLongProperty();    
    private final IntegerProperty param =  new SimpleIntegerProperty();
    private final StringProperty label = new SimpleStringProperty();
    private final StringProperty unit = new SimpleStringProperty();
    private final ObjectProperty<Sensor> parent =  new SimpleObjectProperty<>();
    private final IntegerProperty decimal = new SimpleIntegerProperty();
    private final BooleanProperty saving = new SimpleBooleanProperty();
    
    public void setSaving(boolean value){
        this.saving.set(value);
    }
    
    public boolean isSaving(){
        return this.saving.get();
    }
    
    public int getDecimal(){
        return this.decimal.get();
    }
    
    public void setDecimal(int value){
        this.decimal.set(value);
    }
    
    public Sensor getParent(){
        return this.parent.get();
    }
    
    public void setParent(Sensor value){
        this.parent.set(value);
    }
    
    public String getUnit(){
        return this.unit.get();
    }
    
    public void setUnit(String value){
        this.unit.set(value);
    }
    
    public String getLabel() {
        return this.label.get();
    }
    
    public void setLabel(String value) {
        this.label.set(value);
    }
    
    /**
     * Returns the property itself rather than its value, so callers can bind to or listen on the
     * label; setLabel and loadData then notify those listeners.
     */
    public StringProperty labelProperty(){
        return this.label;
    }
    
    public int getParam() {
        return param.get();
    }
    
    public void setParam(int value) {
        this.param.set(value);
    }
    
    public IntegerProperty paramProperty(){
        return this.param;
    }
    
    public long getId() {
        return id.get();
    }
    
    public void setId(long value) {
        this.id.set(value);
    }
    
    public LongProperty idProperty(){
        return this.id;
    }
    
    public Model getModel(){
        return this.model.get();
    }
    
    /**
     * Only the model is set here; id, param and decimal stay 0, label, unit and parent stay null,
     * and saving stays false until loadData runs.
     */
    public Sensor(Model value){
        this.model.set(value);
    }
    
    public void loadData(JsonObject data){
        
        // Gson's JsonObject.get returns null for an absent key, so a missing field throws a
        // NullPointerException here or below, leaving the fields read before it already set.
        this.setId(data.get("ID").getAsLong());
        
        this.setParam(data.get("Param").getAsInt());
        
        this.setLabel(data.get("Label").getAsString());
        
        this.setUnit(data.get("Unit").getAsString());
        
        this.setDecimal(data.get("Decimal").getAsInt());
        
        // Saving is read as an integer flag, and only 1 counts as true; 0 or 2 both give false.
        this.setSaving(data.get("Saving").getAsInt() == 1);
        
        // a sub-sensor's parent is the sensor with the same id and param 0
        if (this.getParam() == 0){
            this.setParent(null);
        }
        else{
            // Runs after setId and setParam so the lookup uses the values just loaded; e.g. ID 7
            // with Param 3 asks the model for sensor (7, 0).
            this.setParent(this.getModel().getSensorByID(this.getId(), 0));
        }
        
    }
    
    @Override
    public String toString(){
        // Shows the sensor as its label, which is null until a label is set.
        return this.getLabel();
    }
    
    
}
