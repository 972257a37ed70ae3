/*
 * Holds an enabled flag and a label as JavaFX properties, with loadData setting only the flag from
 * a Gson JsonObject.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonObject;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class TelCtrl {
    
    private final BooleanProperty enabled =  new SimpleBooleanProperty();
    
    private final StringProperty label = new SimpleStringProperty();
    
    public void setEnabled(boolean value){
        this.enabled.set(value);
    }
    
    public boolean isEnabled(){
        return this.enabled.get();
    }
    
    
    public void loadData(JsonObject data){
        
        // Only the integer 1 means enabled. The label is not read from the data and keeps its
        // default of null.
        this.setEnabled(data.get("Enabled").getAsInt() == 1);
        
    }
    
    
}
