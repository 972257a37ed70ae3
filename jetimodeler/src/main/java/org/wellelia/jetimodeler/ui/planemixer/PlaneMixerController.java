package org.wellelia.jetimodeler.ui.planemixer;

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
import org.wellelia.jetimodeler.model.Plane;
import org.wellelia.jetimodeler.util.IFrame;
import org.wellelia.jetimodeler.util.JetiUtil;

/**
 * Main Controller for FXML PlaneMixer.fxml<br>
 * This controller provides the main panel containing the several flight mode
 * dependent mixers.
 *
 *
 */
public class PlaneMixerController implements Initializable, IFrame {

    @FXML
    private FlowPane tile;
    @FXML
    private ChoiceBox<FlightMode> cbFM;

    /**
     * Initializes the controller class.
     *
     * @param url
     * @param rb
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        cbFM.getItems().clear();
        // Every selection change reloads all tiles with the new flight mode. A null value arrives
        // when the selection is cleared and is ignored.
        cbFM.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<FlightMode>() {
            @Override
            public void changed(ObservableValue<? extends FlightMode> observable, FlightMode oldValue, FlightMode newValue) {
                if (null == newValue) {
                    return;
                }
                // Die Flugphasen-abhängigen Module informieren, dass sich die FM geändert hat
                for (Node n : tile.getChildren()) {
                    // Each tile's user data is expected to hold its IFrame controller. A tile
                    // without one ends the loop with a ClassCastException or NullPointerException.
                    IFrame f = (IFrame) n.getUserData();
                    f.Load(newValue);
                }
            }
        });
    }

    /**
     * Load the FlightModes and decides which MixTiles should be loaded.
     *
     * @param data
     */
    @Override
    public void Load(Object data) {

        Plane p = (Plane) data;
        // A previous model's tiles and flight modes go first.
        tile.getChildren().clear();
        cbFM.getItems().clear();
        cbFM.getItems().addAll(p.getFlightModes());

        // Pruefen welche Mix-Bausteine geladen werden muessen
        // Tiles in funktionaler Abfolge laden !!
        if (p.getWingType() > 0) {
            // A null result from loadFXML leaves that tile out instead of adding an empty child.
            Parent fxmlTile = JetiUtil.loadFXML("/org/wellelia/jetimodeler/ui/planemixer/AilDiffMixer.fxml", getClass());
            if (null != fxmlTile) {
                tile.getChildren().add(fxmlTile);
            }
        }
        if (p.getTailType() == Plane.HR2SR1) {
            Parent fxmlTile = JetiUtil.loadFXML("/org/wellelia/jetimodeler/ui/planemixer/AilevatorfMixer.fxml", getClass());
            if (null != fxmlTile) {
                tile.getChildren().add(fxmlTile);
            }
        }
        if (p.getTailType() == Plane.VLW) {
            Parent fxmlTile = JetiUtil.loadFXML("/org/wellelia/jetimodeler/ui/planemixer/VLWMixer.fxml", getClass());
            if (null != fxmlTile) {
                tile.getChildren().add(fxmlTile);
            }
        }
        if (p.getTailType() == Plane.DELTA) {
            Parent fxmlTile = JetiUtil.loadFXML("/org/wellelia/jetimodeler/ui/planemixer/DeltaMixer.fxml", getClass());
            if (null != fxmlTile) {
                tile.getChildren().add(fxmlTile);
            }
        }
        // Snap roll is offered for every tail type except 1 and 4.
        if (p.getTailType() != Plane.DELTA && p.getTailType() != Plane.VLW) {
            Parent fxmlTile = JetiUtil.loadFXML("/org/wellelia/jetimodeler/ui/planemixer/SnapRollMixer.fxml", getClass());
            if (null != fxmlTile) {
                tile.getChildren().add(fxmlTile);
            }
        }
        if (p.isGyro1() || p.isGyro2() || p.isGyro3()) {
            Parent fxmlTile = JetiUtil.loadFXML("/org/wellelia/jetimodeler/ui/gyro/GyroSettings.fxml", getClass());
            if (null != fxmlTile) {
                tile.getChildren().add(fxmlTile);
            }
        }
        // Butterfly has no condition, so it is always the last tile added.
        Parent fxmlTile = JetiUtil.loadFXML("/org/wellelia/jetimodeler/ui/planemixer/ButterflyMixer.fxml", getClass());
        if (null != fxmlTile) {
            tile.getChildren().add(fxmlTile);
        }

        // select default FlightMode
        cbFM.getSelectionModel().select(0);
    }

    /**
     * Empty. Everything what must be done is initiated by the FlightMode
     * selection.
     */
    @Override
    public void Unload() {
        //nothing to do
    }

}
