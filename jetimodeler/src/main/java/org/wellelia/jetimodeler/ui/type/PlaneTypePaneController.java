/*
 * Builds the pane that edits a plane's type settings: wing and tail type, throttle, autotrim,
 * trainer and logging switches, motor, airbrake and gear counts, gyros, and trainer functions and
 * switches. initialize runs first and fills the choice lists from the resource bundle, sets
 * spinner ranges, table columns and the rule that shows the trainer tables. Load then copies the
 * plane's values into the controls and binds the plane to them: one-way for selected indices and
 * spinner values, both ways for the check boxes. Unload releases those bindings, so it needs a
 * prior Load to have set the plane.
 */
package org.wellelia.jetimodeler.ui.type;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.CheckBoxTableCell;

import org.wellelia.jetimodeler.JetiModeler;
import org.wellelia.jetimodeler.model.Function;
import org.wellelia.jetimodeler.model.Plane;
import org.wellelia.jetimodeler.model.TrainerSwitch;
import org.wellelia.jetimodeler.util.IFrame;
import org.wellelia.jetimodeler.util.JetiUtil;

public class PlaneTypePaneController implements Initializable, IFrame {

    @FXML
    private Label lblTypeText;
    @FXML
    private ComboBox<String> cboWingType;
    @FXML
    private ComboBox<String> cboTailType;
    
    @FXML
    private Label lblThrottleIdle;
    @FXML
    private Label lblThrottleIdleValue;
    @FXML
    private Label lblAutotrim;
    @FXML
    private Label lblTrainer;
    @FXML
    private Label lblLoggingSwitch;
    @FXML
    private ChoiceBox<String> cbLogMode;
    
    @FXML
    private Label lblThrottleCut;
    @FXML
    private Label lblThrottleCutValue;
    @FXML
    private Spinner<Integer> spMotor;
    @FXML
    private Spinner<Integer>spBrake;
    @FXML
    private Spinner<Integer> spGear;
    @FXML
    private CheckBox chkGyro1;
    @FXML
    private CheckBox chkGyro2;
    @FXML
    private CheckBox chkGyro3;

    @FXML
    private ChoiceBox<String> cbFuncMode;
    @FXML
    private Label lblTrainerSw;
    @FXML
    private TableView<Function> tblFunction;
    @FXML
    private TableColumn<Function, String> colFuncName;
    @FXML
    private TableColumn<Function, Boolean> colFuncActive;
    @FXML
    private TableColumn<Function, String> colFuncValue;
    @FXML
    private TableColumn<Function, Number> colFuncChannel;
    @FXML
    private TableView<TrainerSwitch> tblTrainerSw;
    @FXML
    private TableColumn<TrainerSwitch, String> colTrainerLbl;
    @FXML
    private TableColumn<TrainerSwitch, Boolean> colTrainerActive;
    @FXML
    private TableColumn<TrainerSwitch, Number> colTrainerChannel;
    
    @FXML
    private Label lbl1;
    @FXML
    private Label lbl2;
    @FXML
    private CheckBox chk24Mode;
    /** The plane shown, bound to the controls from Load to Unload. */
    private Plane plane;



    @Override
    public void initialize(URL url, ResourceBundle rb) {

        // The position of each mode entry is the index the visibility binding below tests: entries
        // 0 and 3 hide the trainer tables, entries 1 and 2 show them.
        cbFuncMode.getItems().addAll(rb.getString("155"), rb.getString("242"), rb.getString("241"), rb.getString("436"));
        cbLogMode.getItems().addAll(JetiModeler.getRB().getString("18"), JetiModeler.getRB().getString("226") + "/" + JetiModeler.getRB().getString("227"));

        lblTypeText.setText(rb.getString("81"));

        // Each factory bounds its spinner, starting at 0: motors 0 to 4, airbrake servos 0 to 2,
        // gear servos 0 to 4; Load later writes plane values through these factories.
        spMotor.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 4, 0));
        spBrake.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 2, 0));
        spGear.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 4, 0));

        // Item order matters because Load selects by the plane's stored index and binds that index
        // back, so a wing type of 2 in the plane means the third string added here.
        cboWingType.getItems().clear();
        cboWingType.getItems().addAll(rb.getString("87"), rb.getString("88"), rb.getString("89"), rb.getString("90"),
                rb.getString("91"), rb.getString("92"), rb.getString("93"));
        cboTailType.getItems().clear();
        cboTailType.getItems().addAll(rb.getString("95"), rb.getString("96"), rb.getString("97"), rb.getString("98"),
                rb.getString("99"));
        chkGyro1.setText(rb.getString("563") + " 1");
        chkGyro2.setText(rb.getString("563") + " 2");
        chkGyro3.setText(rb.getString("563") + " 3");

        // Returning the label property itself lets the cell redraw when the function's label
        // changes.
        colFuncName.setCellValueFactory((TableColumn.CellDataFeatures<Function, String> value)
                -> value.getValue().labelProperty()
        );
        // The check box cell draws the observable value that the value factory on the next
        // statement supplies for each row.
        colFuncActive.setCellFactory(CheckBoxTableCell.forTableColumn(colFuncActive));
        colFuncActive.setCellValueFactory((TableColumn.CellDataFeatures<Function, Boolean> value)
                -> value.getValue().trainerEnabled()
        );
        // The percentage is formatted into a new wrapper on each cell request, so this column does
        // not observe later changes to the trainer value.
        colFuncValue.setCellValueFactory((TableColumn.CellDataFeatures<Function, String> value)
                -> new ReadOnlyStringWrapper(JetiUtil.getPercent(value.getValue().getTrainerValue()))
        );
        colFuncChannel.setCellValueFactory((TableColumn.CellDataFeatures<Function, Number> value)
                -> value.getValue().trainerChannel()
        );
        // Trainer tables are only shown for function modes other than the first and the fourth
        tblFunction.visibleProperty().bind(cbFuncMode.getSelectionModel().selectedIndexProperty().isNotEqualTo(0).and(
                cbFuncMode.getSelectionModel().selectedIndexProperty().isNotEqualTo(3))
        );
        // All trainer widgets follow one flag; for example, index 2 passes both tests (2 is not 0
        // and not 3), so they show, while index 3 fails the second test and hides them.
        tblTrainerSw.visibleProperty().bind(tblFunction.visibleProperty());
        lblTrainerSw.visibleProperty().bind(tblFunction.visibleProperty());
        lbl1.visibleProperty().bind(tblFunction.visibleProperty());
        lbl2.visibleProperty().bind(tblFunction.visibleProperty());

        // The control's name and position are read into a fresh wrapper, so the cell holds text,
        // not a live link to the control.
        colTrainerLbl.setCellValueFactory((TableColumn.CellDataFeatures<TrainerSwitch, String> value)
                -> new ReadOnlyStringWrapper(value.getValue().getControl().getNameWithPosition())
        );
        colTrainerActive.setCellFactory(CheckBoxTableCell.forTableColumn(colTrainerActive));
        colTrainerActive.setCellValueFactory((TableColumn.CellDataFeatures<TrainerSwitch, Boolean> value)
                -> value.getValue().activeProperty()
        );
        colTrainerChannel.setCellValueFactory((TableColumn.CellDataFeatures<TrainerSwitch, Number> value)
                -> value.getValue().channelProperty()
        );
        // This sets the starting state: with no selection the index is -1, which passes both tests
        // and would show the trainer tables.
        cbFuncMode.getSelectionModel().select(0);
    }
    
    @Override
    public void Load(Object model) {
            // Load expects a Plane, and any other model fails here with a ClassCastException.
            plane = (Plane) model;
            
            // Each control is set from the plane before the plane property is bound to it; binding
            // first would overwrite the stored index with the control's current selection before
            // it could be read.
            cboWingType.getSelectionModel().select(plane.getWingType());
            plane.wingTypeProperty().bind(cboWingType.getSelectionModel().selectedIndexProperty());
            cboTailType.getSelectionModel().select(plane.getTailType());
            plane.tailTypeProperty().bind(cboTailType.getSelectionModel().selectedIndexProperty());
            
            // The switch and throttle labels are text copies made once, and they do not follow
            // later changes in the plane.
            lblThrottleCut.setText(plane.getThrottleCutSwitch().getNameWithPosition());
            lblThrottleCutValue.setText(JetiUtil.convertPercent(plane.getThrottleCutValue()));
            lblThrottleIdle.setText(plane.getThrottleIdleSwitch().getNameWithPosition());
            lblThrottleIdleValue.setText(JetiUtil.convertPercent(plane.getThrottleIdleValue()));
            lblAutotrim.setText(plane.getAutotrimSwitch().getNameWithPosition());
            lblTrainer.setText(plane.getTrainerSwitch().getNameWithPosition());
            lblLoggingSwitch.setText(plane.getLoggingSwitch().getNameWithPosition());
            cbLogMode.getSelectionModel().select(plane.getLogMode());
            plane.logModeProperty().bind(cbLogMode.getSelectionModel().selectedIndexProperty());
            
            // A value outside a spinner's range is clamped by its factory, and the bound plane
            // property then takes the clamped value.
            spMotor.getValueFactory().setValue(plane.getMotor());
            plane.motorProperty().bind(spMotor.valueProperty());
            spBrake.getValueFactory().setValue(plane.getAirbrakeServos());
            plane.airbrakeServosProperty().bind(spBrake.valueProperty());
            spGear.getValueFactory().setValue(plane.getGearServos());
            plane.gearServosProperty().bind(spGear.valueProperty());
            
            // bindBidirectional first copies the plane's flag into the check box and then keeps
            // the two in step in both directions.
            chkGyro1.selectedProperty().bindBidirectional(plane.gyro1Property());
            chkGyro2.selectedProperty().bindBidirectional(plane.gyro2Property());
            chkGyro3.selectedProperty().bindBidirectional(plane.gyro3Property());

            // setAll copies the plane's current items into the tables' own lists, so items added
            // to or removed from the plane's lists afterwards do not appear.
            tblFunction.getItems().setAll(plane.getFunctions());
            tblTrainerSw.getItems().setAll(plane.getTrainerSwitchs());
            lblTrainerSw.setText(plane.getTrainerSwitch().getNameWithPosition());
        
            // The multi-channel box is bound only when the transmitter version string begins with
            // "4"; for example, "4.10" binds it and "3.2" hides the box.
            if(plane.getTxVersion().startsWith("4")) {
                chk24Mode.selectedProperty().bindBidirectional(plane.multiChannelProperty());

            } else {
                chk24Mode.setVisible(false);

            }
    }
    
    /**
     * Undoes the bindings made in Load, so the plane no longer follows the controls.
     */
    @Override
    public void Unload() {
        // The plane properties are unbound so that other code can set them again, since JavaFX
        // rejects a set call on a bound property.
        plane.wingTypeProperty().unbind();
        plane.tailTypeProperty().unbind();
        plane.logModeProperty().unbind();
        plane.motorProperty().unbind();
        plane.airbrakeServosProperty().unbind();
        plane.gearServosProperty().unbind();
        chkGyro1.selectedProperty().unbindBidirectional(plane.gyro1Property());
        chkGyro2.selectedProperty().unbindBidirectional(plane.gyro2Property());
        chkGyro3.selectedProperty().unbindBidirectional(plane.gyro3Property());
        chk24Mode.selectedProperty().unbindBidirectional(plane.multiChannelProperty());
    }
}
