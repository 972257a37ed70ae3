/*
 * Represents one transmitter control with an id, type, button memory, required position and on and
 * off switch values, all as JavaFX properties, plus an observable map of assignments. loadData
 * fills the integer fields from JSON. getName derives a short label from type and id, and it
 * consults the owning model's transmitter mode for two of the ids.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonObject;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.MapProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleMapProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableMap;

public class Control {
    /**
     * Letters for switch controls; getName indexes this array with id minus 9, so ids 9 to 20 map
     * to a through l.
     */
    private final static String[] switchNames = {"a","b","c","d","e","f","g","h","i","j","k","l"};
    private final Model model;
    private final IntegerProperty id;
    private final IntegerProperty type;
    private final IntegerProperty buttonMemory;
    private final IntegerProperty requiredPos;
    private final IntegerProperty switchOn;
    private final IntegerProperty switchOff;
    /**
     * Neither loadData nor getName touches this map; it changes only through its accessors.
     */
    private final MapProperty<String,String> assignments = new SimpleMapProperty<>(FXCollections.observableHashMap());
	


	public ObservableMap getAssignments() {
		return assignments.get();
	}

	public void setAssignments(ObservableMap value) {
		assignments.set(value);
	}

	public MapProperty assignmentsProperty() {
		return assignments;
	}
    
    /**
     * All integer properties start at zero, and the model is kept so that getName can check the
     * transmitter mode.
     */
    public Control(Model model) {
    	this.switchOn = new SimpleIntegerProperty();
    	this.requiredPos = new SimpleIntegerProperty();
    	this.buttonMemory = new SimpleIntegerProperty();
    	this.type = new SimpleIntegerProperty();
    	this.id = new SimpleIntegerProperty();
    	this.switchOff = new SimpleIntegerProperty();
    	this.model = model;
    }
    
    public Model getModel() {
    	return this.model;
    }
    
    public int getId() {
        return this.id.get();
    }

    public void setId(int value) {
    	this.id.set(value);
    }
    
    public IntegerProperty idProperty() {
    	return this.id;
   }    

    public int getType() {
        return this.type.get();
    }

    public void setType(int value) {
    	this.type.set(value);
    }
    
    public IntegerProperty typeProperty() {
    	return this.type;
   }    

    public int getButtonMemory() {
        return this.buttonMemory.get();
    }

    public void setButtonMemory(int value) {
    	this.buttonMemory.set(value);
    }
    
    public IntegerProperty buttonMemoryProperty() {
    	return this.buttonMemory;
   }    

    public int getRequiredPos() {
        return this.requiredPos.get();
    }

    public void setRequiredPos(int value) {
    	this.requiredPos.set(value);
    }
    
    public IntegerProperty requiredPosProperty() {
    	return this.requiredPos;
   }    
    
    public int getSwitchOn() {
        return this.switchOn.get();
    }

    public void setSwitchOn(int value) {
    	this.switchOn.set(value);
    }
    
    public IntegerProperty switchOnProperty() {
    	return this.switchOn;
   }  
    
    public int getSwitchOff() {
        return this.switchOff.get();
    }

    public void setSwitchOff(int value) {
    	this.switchOff.set(value);
    }
    
    public IntegerProperty switchOffProperty() {
    	return this.switchOff;
   }  

	/**
	 * Builds a label from type and id. Type 0 gives an empty string, type 1 gives P1 to P4 (empty
	 * for other ids), types 2 and 7 give P plus the id, and types 3, 4 and 5 give S plus a letter;
	 * for example type 3 with id 11 gives "Sc". Any other type reaches the throw below.
	 */
	public String getName() {
		
    	switch (this.getType()) {
    	case 0: return ""; // empty
    	case 1: 
    		// Every branch of this inner switch returns, so type 1 never falls through into case
    		// 2.
    		switch (this.getId()) {
    		case  1:
    		case  2:
    			return "P"+String.valueOf(this.getId());
    		case 3: // transmitter mode 3 swaps P3 and P4
    			if (getModel().getTransmitter().getMode() == 3)
    				return "P4";
    			else 
    				return "P3";
			case 4:
				if (getModel().getTransmitter().getMode() == 3)
					return "P3";
				else 
					return "P4";
			default:
				return "";
    		}
    	case 2:
    	case 7:
    		return "P"+String.valueOf(this.getId());    		
    	case 3:
    	case 4:
    	case 5:
    		return "S"+switchNames[this.getId()-9];    		
    	}
    	throw new IllegalArgumentException("wrong control type "+this.getType());
	}

	/**
	 * Sets only the six integer fields from fixed keys, leaving the assignments as they were; a
	 * missing key makes data.get return null and the load throws.
	 */
	public void loadData(JsonObject data) {

		this.setId(data.get("ID").getAsInt());
		this.setType(data.get("Con-Type").getAsInt());
		this.setButtonMemory(data.get("Butt-Mem").getAsInt());
		this.setRequiredPos(data.get("Req-Pos").getAsInt());
		this.setSwitchOn(data.get("Sw-On").getAsInt());
		this.setSwitchOff(data.get("Sw-Off").getAsInt());
	}

}
