/*
 * Shows one flight mode's butterfly (air brake) settings: control, offset and delays, differential
 * and mix values per aileron and flap servo, adjust switch values, the elevator curve and elevator
 * offsets. Load keeps the FlightMode in mode, reads the Plane from it, and fills every label and
 * the FunctionCurve. Aileron and flap slots are filled up to the servo count and blanked beyond
 * it. initialize ties the second elevator caption to the visibility of its value label.
 */
package org.wellelia.jetimodeler.ui.planemixer;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.shape.Circle;

import org.wellelia.jetimodeler.control.FunctionCurve;
import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Function;
import org.wellelia.jetimodeler.model.Plane;
import org.wellelia.jetimodeler.util.IFrame;
import org.wellelia.jetimodeler.util.JetiUtil;

/**
 * Controller für ButterflyMixer.fxml.
 *
 *
 */
public class ButterflyMixerController implements Initializable, IFrame {

    @FXML
    private Label lblControl;
    @FXML
    private Label lblOffset;
    @FXML
    private Label lblMode;
    @FXML
    private Label lblDelayPos;
    @FXML
    private Label lblDelayNeg;
    @FXML
    private Label lblBkDiff1;
    @FXML
    private Label lblBkDiff2;
    @FXML
    private Label lblBkDiff3;
    @FXML
    private Label lblBkDiff4;
    @FXML
    private FunctionCurve curve;
    @FXML
    private Label lblAdjustSwitch;
    @FXML
    private Label lblAdjustDiff;
    @FXML
    private Label lblAdjustAil;
    @FXML
    private Label lblAdjustFlap;
    @FXML
    private Label lblAdjustElev;
    @FXML
    private Label lblAilS1;
    @FXML
    private Label lblAilS2;
    @FXML
    private Label lblAilS3;
    @FXML
    private Label lblAilS4;
    @FXML
    private Label lblFlapS1;
    @FXML
    private Label lblFlapS2;
    @FXML
    private Label lblFlapS3;
    @FXML
    private Label lblFlapS4;
    @FXML
    private Label lblS1;
    @FXML
    private Label lblS2;
    @FXML
    private Label lblS2Titel;

    /**
     * Set on each Load and only read within Load.
     */
    private FlightMode mode;

    private Circle circle = new Circle();

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // lblS2 visibility is set in Load, so its caption shows or hides with it.
        lblS2Titel.visibleProperty().bind(lblS2.visibleProperty());
    }

    @Override
    public void Load(Object data) {
        mode = (FlightMode) data;
        Plane plane = (Plane) mode.getModel();

        Label l = JetiUtil.getGlobalLabel(plane.isGlobalAirBrake());
        lblMode.setText(l.getText());
        lblMode.setGraphic(l.getGraphic());

        lblOffset.setText(JetiUtil.getPercent(mode.getBrakeOffset()));
        // Each delay is divided by 10.0 and given an s suffix, so a stored 15 shows as "1.5s".
        lblDelayPos.setText(String.valueOf(mode.getBrakeDelayPos() / 10.0) + "s");
        lblDelayNeg.setText(String.valueOf(mode.getBrakeDelayNeg() / 10.0) + "s");
        lblControl.setText(mode.getBrakeControl().getNameWithPosition());

        //Anzahl Servoausgänge pro SLOT bestimmen
        int numAil = 0;
        // If the plane has no aileron or flap function, the count stays 0 and all of its slots are
        // blanked.
        if (plane.getFunctionID(Function.AILERON) != null) {
            numAil = plane.getFunctionID(Function.AILERON).getServos().size();
        }
        int numFlap = 0;
        if (plane.getFunctionID(Function.FLAP) != null) {
            numFlap = plane.getFunctionID(Function.FLAP).getServos().size();
        }

        //AilDiff
        if (numAil > 0) {
            // getBrakeMix holds aileron servos at indices 0–3, flaps at 4–7 and elevator offsets
            // at 8–9. getBrakeDiff uses indices 0–3.
            lblBkDiff1.setText(JetiUtil.getPercent(mode.getBrakeDiff().get(0)));
            lblAilS1.setText(JetiUtil.getPercent(mode.getBrakeMix().get(0)));
        } else {
            // Each else branch blanks its own slot and every higher one, and later branches blank
            // them again. With numAil 2, slots one and two are filled, the third branch blanks
            // three and four, and the fourth branch blanks four.
            lblBkDiff1.setText("");
            lblBkDiff2.setText("");
            lblBkDiff3.setText("");
            lblBkDiff4.setText("");
            lblAilS1.setText("");
            lblAilS2.setText("");
            lblAilS3.setText("");
            lblAilS4.setText("");
        }
        if (numAil > 1) {
            lblBkDiff2.setText(JetiUtil.getPercent(mode.getBrakeDiff().get(1)));
            lblAilS2.setText(JetiUtil.getPercent(mode.getBrakeMix().get(1)));
        } else {
            lblBkDiff2.setText("");
            lblBkDiff3.setText("");
            lblBkDiff4.setText("");
            lblAilS2.setText("");
            lblAilS3.setText("");
            lblAilS4.setText("");
        }
        if (numAil > 2) {
            lblBkDiff3.setText(JetiUtil.getPercent(mode.getBrakeDiff().get(2)));
            lblAilS3.setText(JetiUtil.getPercent(mode.getBrakeMix().get(2)));
        } else {
            lblBkDiff3.setText("");
            lblBkDiff4.setText("");
            lblAilS3.setText("");
            lblAilS4.setText("");
        }
        if (numAil > 3) {
            lblBkDiff4.setText(JetiUtil.getPercent(mode.getBrakeDiff().get(3)));
            lblAilS4.setText(JetiUtil.getPercent(mode.getBrakeMix().get(3)));
        } else {
            lblBkDiff4.setText("");
            lblAilS4.setText("");
        }

        //Flaps
        if (numFlap > 0) {
            // Flap slot n reads mix index 3+n, so one flap servo shows only get(4).
            lblFlapS1.setText(JetiUtil.getPercent(mode.getBrakeMix().get(4)));
        } else {
            lblFlapS1.setText("");
            lblFlapS2.setText("");
            lblFlapS3.setText("");
            lblFlapS4.setText("");
        }
        if (numFlap > 1) {
            lblFlapS2.setText(JetiUtil.getPercent(mode.getBrakeMix().get(5)));
        } else {
            lblFlapS2.setText("");
            lblFlapS3.setText("");
            lblFlapS4.setText("");
        }
        if (numFlap > 2) {
            lblFlapS3.setText(JetiUtil.getPercent(mode.getBrakeMix().get(6)));
        } else {
            lblFlapS3.setText("");
            lblFlapS4.setText("");
        }
        if (numFlap > 3) {
            lblFlapS4.setText(JetiUtil.getPercent(mode.getBrakeMix().get(7)));
        } else {
            lblFlapS4.setText("");
        }

        //Adjust
        lblAdjustSwitch.setText(mode.getBrakeAdjustSwitch().getNameWithPosition());
        // Adjust values are read in this order: differential at 0, aileron at 1, flap at 2,
        // elevator at 3.
        lblAdjustDiff.setText(JetiUtil.getPercent(mode.getBrakeAdjust().get(0)));
        lblAdjustAil.setText(JetiUtil.getPercent(mode.getBrakeAdjust().get(1)));
        lblAdjustFlap.setText(JetiUtil.getPercent(mode.getBrakeAdjust().get(2)));
        lblAdjustElev.setText(JetiUtil.getPercent(mode.getBrakeAdjust().get(3)));

        // ElevatorFunction
        curve.setType(mode.getBrakeElev().getCurveType());
        // The curve receives its type, then the input and output point lists of the brake elevator
        // function.
        curve.setPoints(mode.getBrakeElev().getPointsIn(), mode.getBrakeElev().getPointsOut());

        // ElevatorOffset
        lblS1.setText(JetiUtil.getPercent(mode.getBrakeMix().get(8)));
        // Unlike the aileron and flap lookups, the elevator function is not null-checked. The
        // second offset is shown only with more than one elevator servo.
        if (mode.getModel().getFunctionID(Function.ELEVATOR).getServos().size() > 1) {
            lblS2.setVisible(true);
        } else {
            lblS2.setVisible(false);
        }
        // The text comes from index 9 even when the label is hidden, so getBrakeMix needs ten
        // entries.
        lblS2.setText(JetiUtil.getPercent(mode.getBrakeMix().get(9)));

    }

    @Override
    public void Unload() {
        // nothing to do
    }

}
