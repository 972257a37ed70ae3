/*
 * Shows multicopter settings per flight mode. Load fills the flight mode choice box and adds a
 * gyro settings tile when any of the three gyros is on. The selection listener from initialize
 * passes each newly chosen flight mode to every tile's IFrame, which it reads from the tile's user
 * data, so every child added to the pane needs one.
 */
package org.wellelia.jetimodeler.ui.coptermixer;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ChoiceBox;
import javafx.scene.layout.FlowPane;

import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Multicopter;
import org.wellelia.jetimodeler.util.IFrame;
import org.wellelia.jetimodeler.util.JetiUtil;

/**
 * FXML Controller class
 */
public class CopterMixerController implements Initializable, IFrame {

    @FXML
    private FlowPane tile;

    @FXML
    private ChoiceBox<FlightMode> cbFM;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        cbFM.getItems().clear();
        cbFM.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<FlightMode>() {

            @Override
            public void changed(ObservableValue<? extends FlightMode> observable, FlightMode oldValue, FlightMode newValue) {
                // A null value, as when no mode is selected, is skipped rather than passed to the
                // tiles.
                if (newValue == null) {
                    return;
                }

                for (Node n : tile.getChildren()) {
                    ((IFrame) n.getUserData()).Load(newValue);
                }
            }
        });
    }

    @Override
    public void Load(Object b) {
        Multicopter p = (Multicopter) b;
        // A previous model's tiles go first.
        tile.getChildren().clear();
        cbFM.getItems().clear();
        cbFM.getItems().addAll(p.getFlightModes());
        if (p.isGyro1() || p.isGyro2() || p.isGyro3()) {
            Parent gyroSettings = JetiUtil.loadFXML("/org/wellelia/jetimodeler/ui/gyro/GyroSettings.fxml", this.getClass());
            // A layout that came back null is left out instead of being added as a child.
            if (gyroSettings != null) {
                tile.getChildren().add(gyroSettings);
            }
        }

        // The first mode is selected after the tiles are added, so the listener loads them with
        // it; with no flight modes nothing is selected.
        if (!cbFM.getItems().isEmpty()) {
            cbFM.getSelectionModel().select(0);
        }
    }

    @Override
    public void Unload() {

    }

}
