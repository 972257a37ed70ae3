/*
 * Shows one flight mode's aileron differential settings in read-only labels: the aileron control,
 * whether the setting is global or per mode, the differential value, and positive and negative
 * values per aileron servo. Load takes a FlightMode, reaches the Plane through getModel, and fills
 * every label. initialize and Unload do nothing, so what is shown always comes from the last Load
 * call.
 */
package org.wellelia.jetimodeler.ui.planemixer;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;

import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Function;
import org.wellelia.jetimodeler.model.Plane;
import org.wellelia.jetimodeler.util.IFrame;
import org.wellelia.jetimodeler.util.JetiUtil;

/**
 * Controller for AilDiffMixer.fxml The AilDiffMixer.fxml defines the GUI
 * components and Layout.
 *
 */
public class AilDiffMixerController implements Initializable, IFrame {

    @FXML
    private Label lblGeber;
    @FXML
    private Label lblMode;
    @FXML
    private Label lblValue;
    @FXML
    private Label lblPos1;
    @FXML
    private Label lblPos2;
    @FXML
    private Label lblPos3;
    @FXML
    private Label lblPos4;
    @FXML
    private Label lblNeg1;
    @FXML
    private Label lblNeg2;
    @FXML
    private Label lblNeg3;
    @FXML
    private Label lblNeg4;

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
        // The cast throws ClassCastException if the mode's model is not a Plane.
        Plane plane = (Plane) mode.getModel();

        // Load expects the model to have an aileron function; its control and servo list are read
        // without a null check.
        lblGeber.setText(mode.getModel().getFunctionID(Function.AILERON).getControl().getNameWithPosition());
        lblValue.setText(JetiUtil.getPercent(mode.getAilDiffValue()));
        // Only the text and graphic of the returned label are copied, so lblMode keeps the layout
        // and style from the FXML.
        Label l = JetiUtil.getGlobalLabel(plane.isGlobalAilDiff());
        lblMode.setText(l.getText());
        lblMode.setGraphic(l.getGraphic());

        int amountServos = mode.getModel().getFunctionID(Function.AILERON).getServos().size();

        // Slots one and two are always filled, so both lists need at least two entries whatever
        // the servo count.
        lblPos1.setText(JetiUtil.getPercent(mode.getAilDiffPos().get(0)));
        lblPos2.setText(JetiUtil.getPercent(mode.getAilDiffPos().get(1)));
        // With two servos, slots one and two are filled and slots three and four are blanked.
        if (amountServos > 2) {
            lblPos3.setText(JetiUtil.getPercent(mode.getAilDiffPos().get(2)));
        } else {
            // Blanking clears text left by an earlier Load for a mode or model with more servos.
            lblPos3.setText("");
        }
        if (amountServos > 3) {
            lblPos4.setText(JetiUtil.getPercent(mode.getAilDiffPos().get(3)));
        } else {
            lblPos4.setText("");
        }

        lblNeg1.setText(JetiUtil.getPercent(mode.getAilDiffNeg().get(0)));
        lblNeg2.setText(JetiUtil.getPercent(mode.getAilDiffNeg().get(1)));
        if (amountServos > 2) {
            lblNeg3.setText(JetiUtil.getPercent(mode.getAilDiffNeg().get(2)));
        } else {
            lblNeg3.setText("");
        }
        if (amountServos > 3) {
            lblNeg4.setText(JetiUtil.getPercent(mode.getAilDiffNeg().get(3)));
        } else {
            lblNeg4.setText("");
        }

    }

    @Override
    public void Unload() {
        // nothing to do
    }

}
