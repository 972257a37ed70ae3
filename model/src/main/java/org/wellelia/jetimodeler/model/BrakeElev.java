/*
 * Holds a curve for one flight mode as a curve type and two parallel observable lists of integer
 * input and output points. loadData replaces the type and both lists from a JSON object, and views
 * can observe the lists directly through their getters.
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
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class BrakeElev {
    private final IntegerProperty curveType = new SimpleIntegerProperty();
    private final ObjectProperty<FlightMode> flightMode = new SimpleObjectProperty<>();
    private final ListProperty<Integer> pointsIn = new SimpleListProperty<>(FXCollections.observableArrayList());
    private final ListProperty<Integer> pointsOut = new SimpleListProperty<>(FXCollections.observableArrayList());
    
    
	public ObservableList<Integer> getPointsOut() {
		return pointsOut.get();
	}
	
	public ObservableList<Integer> getPointsIn() {
		return pointsIn.get();
	}
    
	public FlightMode getFlightMode() {
		return flightMode.get();
	}
	public void setFlightMode(FlightMode value) {
		flightMode.set(value);
	}

	public ObjectProperty flightModeProperty() {
		return flightMode;
	}

	public int getCurveType() {
		return curveType.get();
	}
	public void setCurveType(int value) {
		curveType.set(value);
	}

	public IntegerProperty curveTypeProperty() {
		return curveType;
	}
    
	public BrakeElev(FlightMode flightMode) {
		this.setFlightMode(flightMode);
	}
	
	 /**
	  * Each list is cleared before it is filled, so reloading replaces the old points instead of
	  * appending to them. Adding at index j right after the clear is the same as appending, so the
	  * order matches the JSON array. Each list gets as many entries as its own array, and each add
	  * fires its own list change.
	  */
	 public void loadData(JsonObject data) {
			setCurveType(data.get("Curve-Type").getAsInt());
			JsonArray ja = data.getAsJsonArray("Points-In");
			getPointsIn().clear();
			for (int j=0;j<ja.size();j++) {
				getPointsIn().add(j, ja.get(j).getAsInt());						
			}
			ja = data.getAsJsonArray("Points-Out");
			getPointsOut().clear();
			for (int j=0;j<ja.size();j++) {
				getPointsOut().add(j,ja.get(j).getAsInt());
			}
				
			
	    }    
}
