package org.wellelia.jetimodeler.ui.planemixer;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;

import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Plane;
import org.wellelia.jetimodeler.util.IFrame;
import org.wellelia.jetimodeler.util.JetiUtil;

/**
 * Controller for VLWMixer.fxml The VLWMixer.fxml defines the GUI components and
 * Layout.
 *
 */
public class VLWMixerController implements Initializable, IFrame {

    @FXML
    private Label lblMode;
    @FXML
    private Label lblElev1;
    @FXML
    private Label lblElev2;
    @FXML
    private Label lblRudder1;
    @FXML
    private Label lblRudder2;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        //nothing to do
    }

    /**
     * Receives the flight mode and loads the data in the GUI.
     *
     * @param data
     */
    @Override
    public void Load(Object data) {
        FlightMode mode = (FlightMode) data;
        Plane plane = (Plane) mode.getModel();

        // Only the global or per-flight-mode state is shown here. Text and graphic are copied onto
        // lblMode instead of adding the returned Label to the scene.
        Label l = JetiUtil.getGlobalLabel(plane.isGlobalVTail());
        lblMode.setText(l.getText());
        lblMode.setGraphic(l.getGraphic());
    }

    @Override
    public void Unload() {
        // nothing to do
    }

}
