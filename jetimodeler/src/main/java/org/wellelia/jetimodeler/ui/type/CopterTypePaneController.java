/*
 * Shows a Multicopter in a pane of choice lists, check boxes, a spinner, switch labels and two
 * trainer tables. initialize sets up the lists, columns and visibility rules once; Load ties one
 * copter to the controls; Unload releases it. The gimbal, gear-servo and log-mode properties
 * follow their controls one way, while the three gyros and chk24Mode stay in step both ways.
 * Switch names and throttle values are only copied into labels, so they show the copter as it was
 * at Load. Unload reads the copter field set by Load, so it needs a Load before it.
 */
package org.wellelia.jetimodeler.ui.type;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.ReadOnlyStringWrapper;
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
import org.wellelia.jetimodeler.model.Multicopter;
import org.wellelia.jetimodeler.model.TrainerSwitch;
import org.wellelia.jetimodeler.util.IFrame;
import org.wellelia.jetimodeler.util.JetiUtil;

public class CopterTypePaneController implements Initializable, IFrame {

	// ================================== Control ==================================
	// Model
	@FXML
	private ComboBox<String> cboWingType;
	@FXML
	private CheckBox chkGyro1;
	@FXML
	private CheckBox chkGyro2;
	@FXML
	private CheckBox chkGyro3;
	@FXML
	private Spinner<Integer> spGear;

	// Wing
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
	private Label lblThrottleIdle;
	@FXML
	private Label lblThrottleIdleValue;

	// Function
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

	// Bottom
	@FXML
	private Label lbl1;
	@FXML
	private Label lbl2;
	@FXML
	private CheckBox chk24Mode;
	/** The copter shown, bound to the controls from Load to Unload. */
	private Multicopter copter;

	// ================================== Logic ==================================
	@Override
	public void initialize(URL location, ResourceBundle rb) {
		cboWingType.getItems().clear();
		// Positions 0 to 2 of these entries are the values Load's selected-index binding writes
		// into the model's gimbal.
		cboWingType.getItems().addAll(rb.getString("8"), rb.getString("617"), rb.getString("618"));

		chkGyro1.setText(rb.getString("563") + " 1");
		chkGyro2.setText(rb.getString("563") + " 2");
		chkGyro3.setText(rb.getString("563") + " 3");

		// Allows 0 to 4 and starts at 0; Load replaces the value with the model's gear-servo
		// count.
		spGear.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 4, 0));

		// These texts come from the application's bundle rather than rb; index 0 or 1 is what Load
		// binds into the model's log mode.
		cbLogMode.getItems().addAll(JetiModeler.getRB().getString("18"), JetiModeler.getRB().getString("226") + "/" + JetiModeler.getRB().getString("227"));
		cbFuncMode.getItems().addAll(rb.getString("155"), rb.getString("242"), rb.getString("241"), rb.getString("436"));

		colFuncName.setCellValueFactory(cellData -> cellData.getValue().labelProperty());
		colFuncActive.setCellFactory(CheckBoxTableCell.forTableColumn(colFuncActive));
		colFuncActive.setCellValueFactory(cellData -> cellData.getValue().trainerEnabled());
		// The wrapper holds a one-off string, so the cell shows the trainer value as it was when
		// filled and does not follow later changes.
		colFuncValue.setCellValueFactory(cellData -> new ReadOnlyStringWrapper(JetiUtil.getPercent(cellData.getValue().getTrainerValue())));
		colFuncChannel.setCellValueFactory(cellData -> cellData.getValue().trainerChannel());

		// The tables and their labels show only for mode index 1 or 2. With no selection the index
		// is -1, which passes both tests, so the select(0) below is what starts them hidden.
		tblFunction.visibleProperty().bind(cbFuncMode.getSelectionModel().selectedIndexProperty().isNotEqualTo(0).and(cbFuncMode.getSelectionModel().selectedIndexProperty().isNotEqualTo(3)));
		tblTrainerSw.visibleProperty().bind(tblFunction.visibleProperty());
		lblTrainerSw.visibleProperty().bind(tblFunction.visibleProperty());
		lbl1.visibleProperty().bind(tblFunction.visibleProperty());
		lbl2.visibleProperty().bind(tblFunction.visibleProperty());

		colTrainerLbl.setCellValueFactory(cellData -> new ReadOnlyStringWrapper(cellData.getValue().getControl().getNameWithPosition()));
		colTrainerActive.setCellFactory(CheckBoxTableCell.forTableColumn(colTrainerActive));
		colTrainerActive.setCellValueFactory(cellData -> cellData.getValue().activeProperty());
		colTrainerChannel.setCellValueFactory(cellData -> cellData.getValue().channelProperty());

		cbFuncMode.getSelectionModel().select(0);
	}

	@Override
	public void Load(Object o) {
		// Anything but a Multicopter fails here with a ClassCastException before any control or
		// field changes.
		Multicopter model = (Multicopter)o;
		copter = model;
		// Select before binding: the bind pushes the current index into the model at once, so
		// otherwise the gimbal would take the previous copter's choice or -1.
		cboWingType.getSelectionModel().select(model.getGimbal());
		model.gimbalProperty().bind(cboWingType.getSelectionModel().selectedIndexProperty());
		spGear.getValueFactory().setValue(model.getGearServos());
		// While bound, the model's gear count cannot be set directly and changes only through the
		// spinner.
		model.gearServosProperty().bind(spGear.valueProperty());
		// The bind first copies the model's value into the check box, then keeps both in step.
		chkGyro1.selectedProperty().bindBidirectional(model.gyro1Property());
		chkGyro2.selectedProperty().bindBidirectional(model.gyro2Property());
		chkGyro3.selectedProperty().bindBidirectional(model.gyro3Property());

		// Plain text copies: later changes to these switches or values show only after the next
		// Load.
		lblThrottleCut.setText(model.getThrottleCutSwitch().getNameWithPosition());
		lblThrottleCutValue.setText(JetiUtil.convertPercent(model.getThrottleCutValue()));

		lblThrottleIdle.setText(model.getThrottleIdleSwitch().getNameWithPosition());
		lblThrottleIdleValue.setText(JetiUtil.convertPercent(model.getThrottleIdleValue()));

		lblAutotrim.setText(model.getAutotrimSwitch().getNameWithPosition());

		lblTrainer.setText(model.getTrainerSwitch().getNameWithPosition());
		lblLoggingSwitch.setText(model.getLoggingSwitch().getNameWithPosition());

		cbLogMode.getSelectionModel().select(model.getLogMode());
		model.logModeProperty().bind(cbLogMode.getSelectionModel().selectedIndexProperty());

		// Replaces the rows with the model's current entries; each row's cells edit that entry's
		// own properties.
		tblFunction.getItems().setAll(model.getFunctions());
		tblTrainerSw.getItems().setAll(model.getTrainerSwitchs());
		lblTrainerSw.setText(model.getTrainerSwitch().getNameWithPosition());

		chk24Mode.selectedProperty().bindBidirectional(model.multiChannelProperty());
	}

	@Override
	public void Unload() {
		// Lets go of the copter, so that the controls no longer change it.
		copter.gimbalProperty().unbind();
		copter.gearServosProperty().unbind();
		chkGyro1.selectedProperty().unbindBidirectional(copter.gyro1Property());
		chkGyro2.selectedProperty().unbindBidirectional(copter.gyro2Property());
		chkGyro3.selectedProperty().unbindBidirectional(copter.gyro3Property());
		// Unbinding leaves each model property at the last value its control gave it.
		copter.logModeProperty().unbind();
		chk24Mode.selectedProperty().unbindBidirectional(copter.multiChannelProperty());
	}
}
