/*
 * Shows the gyro settings of one flight mode for up to three gyro rows, for a model that is either
 * a Multicopter or a Plane. Load stores the flight mode and fills each enabled row from the
 * model's function spec for that mode. Each row has a position ChoiceBox. Changing it stores the
 * chosen index in pos1, pos2 or pos3 and calls Load again, so the row re-reads its two output
 * points and its switch. The listeners do nothing until Load has set fm, so a flight mode must be
 * loaded before position changes have any effect.
 */
package org.wellelia.jetimodeler.ui.gyro;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;

import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Function;
import org.wellelia.jetimodeler.model.FunctionSpec;
import org.wellelia.jetimodeler.model.Multicopter;
import org.wellelia.jetimodeler.model.Plane;
import org.wellelia.jetimodeler.util.IFrame;
import org.wellelia.jetimodeler.util.JetiUtil;

public class GyroSettingsController implements Initializable, IFrame {

    @FXML
    private Label lblGyro1;
    @FXML
    private Label lblGeber1;
    @FXML
    private ChoiceBox<String> cbPosition1;
    @FXML
    private Label lblSwitch1;
    @FXML
    private Label lblValue1;
    @FXML
    private Label lblFein1;
    @FXML
    private Label lblGlobal1;
    @FXML
    private Label lblGyro2;
    @FXML
    private Label lblGeber2;
    @FXML
    private ChoiceBox<String> cbPosition2;
    @FXML
    private Label lblSwitch2;
    @FXML
    private Label lblValue2;
    @FXML
    private Label lblFein2;
    @FXML
    private Label lblGlobal2;
    @FXML
    private Label lblGyro3;
    @FXML
    private Label lblGeber3;
    @FXML
    private ChoiceBox<String> cbPosition3;
    @FXML
    private Label lblSwitch3;
    @FXML
    private Label lblValue3;
    @FXML
    private Label lblFein3;
    @FXML
    private Label lblGlobal3;

    /**
     * Selected position index (0 to 2) of each gyro row. It picks the output points and the entry
     * in the flight mode's gyro switch list; 0 makes the first entry the default.
     */
    private int pos1 = 0, pos2 = 0, pos3 = 0;
    /**
     * Flight mode from the last Load call; null until then, and the position listeners skip
     * reloading while it is null.
     */
    private FlightMode fm;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Each ChoiceBox gets three entries, resource text "344" followed by 1, 2 and 3, so a
        // valid selection index is always 0, 1 or 2.
        cbPosition1.getItems().addAll(rb.getString("344") + " 1", rb.getString("344") + " 2", rb.getString("344") + " 3");
        cbPosition1.getSelectionModel().selectedIndexProperty().addListener((observable, oldValue, newValue) -> {
            // Index -1 means the selection was cleared and would break the list lookups, so it is
            // ignored; a null fm means nothing has been loaded yet.
            if (newValue.intValue() == -1 || fm == null) {
                return;
            }
            pos1 = newValue.intValue();
            Load(fm);
        });
        // Called after the listener is attached, but fm is still null during initialize, so this
        // only shows the default entry and loads nothing.
        cbPosition1.getSelectionModel().select(pos1);
        cbPosition2.getItems().addAll(rb.getString("344") + " 1", rb.getString("344") + " 2", rb.getString("344") + " 3");
        cbPosition2.getSelectionModel().selectedIndexProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue.intValue() == -1 || fm == null) {
                return;
            }
            pos2 = newValue.intValue();
            Load(fm);
        });
        cbPosition2.getSelectionModel().select(pos2);
        cbPosition3.getItems().addAll(rb.getString("344") + " 1", rb.getString("344") + " 2", rb.getString("344") + " 3");
        cbPosition3.getSelectionModel().selectedIndexProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue.intValue() == -1 || fm == null) {
                return;
            }
            pos3 = newValue.intValue();
            Load(fm);
        });
        cbPosition3.getSelectionModel().select(pos3);
    }

    /**
     * Fills the three rows from a copter. For each enabled gyro it shows the output point at the
     * row's position and the point three further on, plus the switch from the flight mode's gyro
     * list. Rows of disabled gyros are not cleared and keep their earlier text.
     */
    public void LoadCopter(Multicopter p, FlightMode fm) {
        if (p.isGyro1()) {
            FunctionSpec fs = p.getFunctionSpec(p.getFunctionID(Function.GYRO), fm);
            lblGyro1.setText(fs.getFunction().getLabel());
            lblGeber1.setText(fs.getFunction().getControl().getName());
            lblValue1.setText(JetiUtil.getPercent(fs.getPointsOut().get(pos1)));
            lblFein1.setText(JetiUtil.getPercent(fs.getPointsOut().get(pos1 + 3)));
            // The gyro switch list is read in blocks of three: row 1 uses entries 0 to 2, row 2
            // entries 3 to 5, row 3 entries 6 to 8.
            lblSwitch1.setText(fm.getGyros().get(pos1).getNameWithPosition());
            // getGlobalLabel returns a separate Label; only its text and graphic are copied, so
            // the label placed by FXML stays in the scene.
            Label l = JetiUtil.getGlobalLabel(p.isGlobalGyro1());
            lblGlobal1.setText(l.getText());
            lblGlobal1.setGraphic(l.getGraphic());
        }
        if (p.isGyro2()) {
            FunctionSpec fs = p.getFunctionSpec(p.getFunctionID(33), fm);
            lblGyro2.setText(fs.getFunction().getLabel());
            lblGeber2.setText(fs.getFunction().getControl().getName());
            // Example: pos2 = 1 reads output points 1 and 4 and gyro switch entry 4.
            lblValue2.setText(JetiUtil.getPercent(fs.getPointsOut().get(pos2)));
            lblFein2.setText(JetiUtil.getPercent(fs.getPointsOut().get(pos2 + 3)));
            lblSwitch2.setText(fm.getGyros().get(pos2 + 3).getNameWithPosition());
            Label l = JetiUtil.getGlobalLabel(p.isGlobalGyro2());
            lblGlobal2.setText(l.getText());
            lblGlobal2.setGraphic(l.getGraphic());
        }
        if (p.isGyro3()) {
            FunctionSpec fs = p.getFunctionSpec(p.getFunctionID(34), fm);
            lblGyro3.setText(fs.getFunction().getLabel());
            lblGeber3.setText(fs.getFunction().getControl().getName());
            lblValue3.setText(JetiUtil.getPercent(fs.getPointsOut().get(pos3)));
            lblFein3.setText(JetiUtil.getPercent(fs.getPointsOut().get(pos3 + 3)));
            // Example: pos3 = 2 reads gyro switch entry 8, so the list needs nine entries for that
            // choice.
            lblSwitch3.setText(fm.getGyros().get(pos3 + 6).getNameWithPosition());
            Label l = JetiUtil.getGlobalLabel(p.isGlobalGyro3());
            lblGlobal3.setText(l.getText());
            lblGlobal3.setGraphic(l.getGraphic());
        }
    }

    @Override
    public void Load(Object b) {
        fm = (FlightMode) b;
        if (fm.getModel() instanceof Multicopter) {
            LoadCopter((Multicopter) fm.getModel(), fm);
        } else if (fm.getModel() instanceof Plane) {
            // Plane and Multicopter are handled as separate types here, so this branch repeats the
            // copter logic step by step with the same point and switch offsets.
            Plane p = (Plane) fm.getModel();
            if (p.isGyro1()) {
                FunctionSpec fs = p.getFunctionSpec(p.getFunctionID(Function.GYRO), fm);
                lblGyro1.setText(fs.getFunction().getLabel());
                lblGeber1.setText(fs.getFunction().getControl().getName());
                lblValue1.setText(JetiUtil.getPercent(fs.getPointsOut().get(pos1)));
                lblFein1.setText(JetiUtil.getPercent(fs.getPointsOut().get(pos1 + 3)));
                lblSwitch1.setText(fm.getGyros().get(pos1).getNameWithPosition());
                Label l = JetiUtil.getGlobalLabel(p.isGlobalGyro1());
                lblGlobal1.setText(l.getText());
                lblGlobal1.setGraphic(l.getGraphic());
            }
            if (p.isGyro2()) {
                FunctionSpec fs = p.getFunctionSpec(p.getFunctionID(33), fm);
                lblGyro2.setText(fs.getFunction().getLabel());
                lblGeber2.setText(fs.getFunction().getControl().getName());
                lblValue2.setText(JetiUtil.getPercent(fs.getPointsOut().get(pos2)));
                lblFein2.setText(JetiUtil.getPercent(fs.getPointsOut().get(pos2 + 3)));
                lblSwitch2.setText(fm.getGyros().get(pos2 + 3).getNameWithPosition());
                Label l = JetiUtil.getGlobalLabel(p.isGlobalGyro2());
                lblGlobal2.setText(l.getText());
                lblGlobal2.setGraphic(l.getGraphic());
            }
            if (p.isGyro3()) {
                FunctionSpec fs = p.getFunctionSpec(p.getFunctionID(34), fm);
                lblGyro3.setText(fs.getFunction().getLabel());
                lblGeber3.setText(fs.getFunction().getControl().getName());
                lblValue3.setText(JetiUtil.getPercent(fs.getPointsOut().get(pos3)));
                lblFein3.setText(JetiUtil.getPercent(fs.getPointsOut().get(pos3 + 3)));
                lblSwitch3.setText(fm.getGyros().get(pos3 + 6).getNameWithPosition());
                Label l = JetiUtil.getGlobalLabel(p.isGlobalGyro3());
                lblGlobal3.setText(l.getText());
                lblGlobal3.setGraphic(l.getGraphic());
            }
        }
    }

    @Override
    public void Unload() {
    }
}
