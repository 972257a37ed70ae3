/*
 * Shows the snap-roll settings that apply to the selected flight mode: whether they are global,
 * Master or Single mode with its master switch, and four columns of aileron, elevator and rudder
 * values, positive and negative delays and a switch per column. Load gets a SnapRoll from the
 * Plane through getSnapRoll(mode) and fills all labels. Unlike the aileron and butterfly tiles,
 * all four columns are filled no matter how many servos there are. initialize ties the switch
 * caption to the master switch label, so switching to Single hides both.
 */
package org.wellelia.jetimodeler.ui.planemixer;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;

import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Plane;
import org.wellelia.jetimodeler.model.SnapRoll;
import org.wellelia.jetimodeler.util.IFrame;
import org.wellelia.jetimodeler.util.JetiUtil;

/**
 * Controller for SnapRollMixer.fxml
 * <br/>
 * The SnapRollMixer.fxml defines the GUI components
 * and Layout.
 *
 */
public class SnapRollMixerController implements Initializable, IFrame {

    @FXML
    private Label lblMode;
    @FXML
    private Label lblSwitch;
    @FXML
    private Label lblGlobal;
    @FXML
    private Label lblSwitchLabel;
    @FXML
    private Label lblAil1;
    @FXML
    private Label lblAil2;
    @FXML
    private Label lblAil3;
    @FXML
    private Label lblAil4;
    @FXML
    private Label lblElev1;
    @FXML
    private Label lblElev2;
    @FXML
    private Label lblElev3;
    @FXML
    private Label lblElev4;
    @FXML
    private Label lblRud1;
    @FXML
    private Label lblRud2;
    @FXML
    private Label lblRud3;
    @FXML
    private Label lblRud4;
    @FXML
    private Label lblDelP1;
    @FXML
    private Label lblDelP2;
    @FXML
    private Label lblDelP3;
    @FXML
    private Label lblDelP4;
    @FXML
    private Label lblDelN1;
    @FXML
    private Label lblDelN2;
    @FXML
    private Label lblDelN3;
    @FXML
    private Label lblDelN4;
    @FXML
    private Label lblSwitch1;
    @FXML
    private Label lblSwitch2;
    @FXML
    private Label lblSwitch3;
    @FXML
    private Label lblSwitch4;

    /**
     * Initializes the controller class.
     *
     * @param url
     * @param rb
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Load sets lblSwitch visibility from the snap-roll mode, and the caption follows it.
        lblSwitchLabel.visibleProperty().bind(lblSwitch.visibleProperty());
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
        // The values are looked up on the plane for this mode rather than read from the FlightMode
        // itself.
        SnapRoll snapRoll = plane.getSnapRoll(mode);

        // Only text and graphic are copied from the built label onto lblGlobal.
        Label l = JetiUtil.getGlobalLabel(plane.isGlobalSnapRoll());
        lblGlobal.setText(l.getText());
        lblGlobal.setGraphic(l.getGraphic());

        // The master switch name is set even in Single mode, where the label is only hidden.
        lblSwitch.setText(snapRoll.getMasterSwitch().getNameWithPosition());
        // Mode 0 is shown as Master with the switch visible. Any other value, such as 1, shows
        // Single and hides the switch.
        if (snapRoll.getMode() == 0) {
            lblMode.setText("Master");
            lblSwitch.setVisible(true);
        } else {
            lblMode.setText("Single");
            lblSwitch.setVisible(false);
        }

        // Indices 0–3 are read unconditionally, so each value list must hold at least four entries
        // or get throws IndexOutOfBoundsException.
        lblAil1.setText(JetiUtil.getPercent(snapRoll.getAilValues().get(0)));
        lblAil2.setText(JetiUtil.getPercent(snapRoll.getAilValues().get(1)));
        lblAil3.setText(JetiUtil.getPercent(snapRoll.getAilValues().get(2)));
        lblAil4.setText(JetiUtil.getPercent(snapRoll.getAilValues().get(3)));
        lblElev1.setText(JetiUtil.getPercent(snapRoll.getElevValues().get(0)));
        lblElev2.setText(JetiUtil.getPercent(snapRoll.getElevValues().get(1)));
        lblElev3.setText(JetiUtil.getPercent(snapRoll.getElevValues().get(2)));
        lblElev4.setText(JetiUtil.getPercent(snapRoll.getElevValues().get(3)));
        lblRud1.setText(JetiUtil.getPercent(snapRoll.getRudValues().get(0)));
        lblRud2.setText(JetiUtil.getPercent(snapRoll.getRudValues().get(1)));
        lblRud3.setText(JetiUtil.getPercent(snapRoll.getRudValues().get(2)));
        lblRud4.setText(JetiUtil.getPercent(snapRoll.getRudValues().get(3)));

        // Delays are formatted by JetiUtil.getSecond, not by dividing by ten in place as the
        // butterfly tile does.
        lblDelP1.setText(JetiUtil.getSecond(snapRoll.getDelayPos().get(0)));
        lblDelP2.setText(JetiUtil.getSecond(snapRoll.getDelayPos().get(1)));
        lblDelP3.setText(JetiUtil.getSecond(snapRoll.getDelayPos().get(2)));
        lblDelP4.setText(JetiUtil.getSecond(snapRoll.getDelayPos().get(3)));
        lblDelN1.setText(JetiUtil.getSecond(snapRoll.getDelayNeg().get(0)));
        lblDelN2.setText(JetiUtil.getSecond(snapRoll.getDelayNeg().get(1)));
        lblDelN3.setText(JetiUtil.getSecond(snapRoll.getDelayNeg().get(2)));
        lblDelN4.setText(JetiUtil.getSecond(snapRoll.getDelayNeg().get(3)));

        // Each of the four controls is dereferenced for its name, so none may be null.
        lblSwitch1.setText(snapRoll.getControls().get(0).getNameWithPosition());
        lblSwitch2.setText(snapRoll.getControls().get(1).getNameWithPosition());
        lblSwitch3.setText(snapRoll.getControls().get(2).getNameWithPosition());
        lblSwitch4.setText(snapRoll.getControls().get(3).getNameWithPosition());
    }

    /**
     * Nothing is released, and the labels keep their text until the next Load.
     */
    @Override
    public void Unload() {
        // nothing to do
    }

}
