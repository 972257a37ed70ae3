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
 * Controller for DeltaMixer.fxml The DeltaMixer.fxml defines the GUI components
 * and Layout.
 *
 */
public class DeltaMixerController implements Initializable, IFrame {

    @FXML
    private Label lblMode;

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

        // The label shows only whether the delta mixer is global or per flight mode. Text and
        // graphic are copied onto lblMode; the returned Label itself is not added to the scene.
        Label l = JetiUtil.getGlobalLabel(plane.isGlobalDelta());
        lblMode.setText(l.getText());
        lblMode.setGraphic(l.getGraphic());
    }

    @Override
    public void Unload() {
        // nothing to do
    }

}
