/*
 * Builds one dual rate and expo tile for each function of a loaded model, and keeps all tiles in
 * step with a flight mode choice box. Load removes the previous tiles and fills the box with the
 * model's flight modes. It then loads one DRExpo FXML tile per function, shows that function's
 * spec for the first flight mode and stores the tile's controller in mapFSTile. Later selections
 * in the box go through the listener set up in initialize, which re-shows every stored tile with
 * the spec for the newly chosen mode.
 */
package org.wellelia.jetimodeler.ui.dualrate;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.control.ChoiceBox;
import javafx.scene.layout.TilePane;

import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Function;
import org.wellelia.jetimodeler.model.FunctionSpec;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.util.IFrame;
import org.wellelia.jetimodeler.util.JetiUtil;

public class DREXPOPaneController implements Initializable, IFrame {
    @FXML
    private TilePane tileFS;
    @FXML
    private ChoiceBox<FlightMode> cbFSFlightMode;
    /**
     * Maps each function to the controller of its tile. Load fills it and the flight mode listener
     * reads it.
     */
    private Map<Function, DRExpoController> mapFSTile = new HashMap<>();


    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        cbFSFlightMode.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<FlightMode>() {

            @Override
            public void changed(ObservableValue<? extends FlightMode> observable, FlightMode oldValue, FlightMode newValue) {
                for (Function f : mapFSTile.keySet()) {
                    DRExpoController c = mapFSTile.get(f);
                    // The spec is looked up through the function's own model for the selected
                    // mode.
                    c.Show(f.getModel().getFunctionSpec(f, newValue));
                }
            }
        });
    }

    @Override
    public void Load(Object data) {
        Model model = (Model) data;
        // A previous model's tiles go first.
        tileFS.getChildren().clear();
        mapFSTile.clear();
        // Clearing the items can fire the listener with a null mode. The map has already been
        // cleared by then, so no tile is asked to show anything.
        cbFSFlightMode.getItems().clear();
        cbFSFlightMode.getItems().addAll(model.getFlightModes());
        // The map is empty here, so the listener refreshes nothing and the tiles below are filled
        // for flight mode 0 directly. An empty flight mode list makes get(0) throw.
        cbFSFlightMode.getSelectionModel().select(0);
        for (Function f : model.getFunctions()) {
            FunctionSpec fs = model.getFunctionSpec(f, model.getFlightModes().get(0));
            // The tile's controller is taken from the loaded root's user data and cast to
            // DRExpoController.
            Parent loadFXML = JetiUtil.loadFXML("/org/wellelia/jetimodeler/ui/dualrate/DRExpo.fxml", this.getClass());
            tileFS.getChildren().add(loadFXML);
            ((DRExpoController)loadFXML.getUserData()).Show(fs);
            mapFSTile.put(f, (DRExpoController)loadFXML.getUserData());
        }
    }

    /**
     * Does nothing: the tiles stay in place until the next Load replaces them.
     */
    @Override
    public void Unload() {
    }

}
