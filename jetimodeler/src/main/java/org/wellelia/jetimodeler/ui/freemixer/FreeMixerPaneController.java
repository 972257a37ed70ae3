/*
 * Lists every free mixer of a model as a tile and refreshes all tiles together when the flight
 * mode selection changes. Load builds one FXML tile per mixer, then selects the first flight mode.
 * That selection fires the listener, which calls Update on each tile's controller.
 */
package org.wellelia.jetimodeler.ui.freemixer;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ChoiceBox;
import javafx.scene.layout.TilePane;

import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.FreeMixer;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.util.IFrame;
import org.wellelia.jetimodeler.util.JetiUtil;

public class FreeMixerPaneController implements Initializable, IFrame {
	@FXML private ChoiceBox<FlightMode> cbFlightMode;
	@FXML private TilePane tile;

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		cbFlightMode.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<FlightMode>() {
			@Override
			public void changed(ObservableValue<? extends FlightMode> observable, FlightMode oldValue,
					FlightMode newValue) {
				// A null selection has no values to show, so the tiles are left as they are.
				if (newValue == null)
					return;

				for (Node n : tile.getChildren()) {
					// Each tile's root holds its FreeMixerController as user data, set when its
					// FXML was loaded in Load.
					FreeMixerController ctrl = (FreeMixerController)n.getUserData();
					ctrl.Update(newValue);
				}
			}
		});
	}

	@Override
	public void Load(Object data) {
		Model m = (Model)data;

		// A previous model's tiles go first.
		tile.getChildren().clear();
		for (FreeMixer f : m.getFreeMixers()) {
			Parent p = JetiUtil.loadFXML("/org/wellelia/jetimodeler/ui/freemixer/FreeMixer.fxml", this.getClass());
			tile.getChildren().add(p);
			IFrame frame = (IFrame)p.getUserData();
			frame.Load(f);
		}
		
		cbFlightMode.getItems().clear();
		cbFlightMode.getItems().addAll(m.getFlightModes());
		// This must come after the tiles exist, because the selection triggers the first Update of
		// every tile.
		cbFlightMode.getSelectionModel().select(0);
	}

	@Override
	public void Unload() {
		
	}

}
