/*
 * Shows a read-only summary of a model's vario setup: its mode, its sensor, and that sensor's
 * dead-zone, minimum, center and maximum values. initialize fills the mode choices and sets how
 * sensors are drawn in the list; Load comes after it and fills the sensor list and labels from the
 * model passed in.
 */
package org.wellelia.jetimodeler.ui.sensors;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;

import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.model.Sensor;
import org.wellelia.jetimodeler.model.Vario;
import org.wellelia.jetimodeler.util.IFrame;

public class SensorOverviewController implements Initializable, IFrame {

	@FXML private ChoiceBox<String> cbMode;
	@FXML private ComboBox<Sensor> cbSensor;
	@FXML private Label lblDeadZP, lblDeadZN, lblCenter, lblMin, lblMax;

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		cbMode.getItems().addAll(rb.getString("8"),rb.getString("452"),rb.getString("453"));
		
		// Sensors with a parent are listed indented, as the parent's label, then "->", then their
		// own label; the others show their label alone.
		cbSensor.setCellFactory((ListView<Sensor> cell) -> {
		    return new ListCell<Sensor>() {
		    	@Override
                protected void updateItem(Sensor item, boolean empty) {
                    super.updateItem(item, empty);
                    // Cells are reused, so empty ones must clear both text and graphic or they
                    // keep an earlier sensor's text.
                    if (empty || (item == null)) {
                        setGraphic(null);
                        setText(null);
                    } else {
                    	if(item.getParent() != null) {
                    		setText("  " + item.getParent().getLabel() + "->" + item.getLabel());
                    	} else {
                    		setText(item.getLabel());
                    	}
                    }
		    	}
		    };
		});
	}

	@Override
	public void Load(Object data) {
		Model model = (Model)data;
		Vario vario = model.getVario();
		Sensor sensor = vario.getSensor();
		
		cbSensor.getItems().clear();
		cbSensor.getItems().addAll(model.getSensors());
		
		cbMode.getSelectionModel().select(vario.getMode());
		cbSensor.getSelectionModel().select(vario.getSensor());
		
		// Stored values are integers scaled by the sensor's decimal count, so dividing by ten to
		// that power restores the reading: 1234 with two decimals shows 12.34, and 5 with none
		// shows 5.0. Only the positive dead zone and the maximum get the unit appended.
		lblDeadZN.setText(String.valueOf(vario.getDeadZoneN() / Math.pow(10, sensor.getDecimal())));
		lblDeadZP.setText(String.valueOf(vario.getDeadZoneP() / Math.pow(10, sensor.getDecimal())) + " " + sensor.getUnit());
		lblMin.setText(String.valueOf(vario.getMin() / Math.pow(10, sensor.getDecimal())));
		lblCenter.setText(String.valueOf(vario.getCenter() / Math.pow(10, sensor.getDecimal())));
		lblMax.setText(String.valueOf(vario.getMax() / Math.pow(10, sensor.getDecimal())) + " " + sensor.getUnit());
	}

	@Override
	public void Unload() {
	}
}
