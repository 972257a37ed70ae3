/*
 * Shows a Functional model in a pane of throttle, autotrim, trainer and logging switch labels, a
 * log-mode choice, two trainer tables and chk24Mode. initialize fills the choice lists and columns
 * and hides the tables unless mode 1 or 2 is chosen; Load ties one model to the controls and
 * Unload releases it. Only the log mode, which follows cbLogMode, and chk24Mode, kept in step both
 * ways, stay live; the labels hold text read at Load. Unload reads the field Load sets, so it
 * needs a Load before it.
 */
package org.wellelia.jetimodeler.ui.type;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.CheckBoxTableCell;

import org.wellelia.jetimodeler.JetiModeler;
import org.wellelia.jetimodeler.model.Function;
import org.wellelia.jetimodeler.model.Functional;
import org.wellelia.jetimodeler.model.TrainerSwitch;
import org.wellelia.jetimodeler.util.IFrame;
import org.wellelia.jetimodeler.util.JetiUtil;

public class FuncTypePaneController implements Initializable, IFrame {

	// ================================== Control ==================================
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
	/** The model shown, bound to the controls from Load to Unload. */
	private Functional functional;

	// ================================== Logic ==================================
	@Override
	public void initialize(URL location, ResourceBundle rb) {
		// Entry 0 or 1 is the index Load binds into the model's log mode; the texts come from the
		// application's bundle rather than rb.
		cbLogMode.getItems().addAll(JetiModeler.getRB().getString("18"), JetiModeler.getRB().getString("226") + "/" + JetiModeler.getRB().getString("227"));
		cbFuncMode.getItems().addAll(rb.getString("155"), rb.getString("242"), rb.getString("241"), rb.getString("436"));

		colFuncName.setCellValueFactory(cellData -> cellData.getValue().labelProperty());
		colFuncActive.setCellFactory(CheckBoxTableCell.forTableColumn(colFuncActive));
		colFuncActive.setCellValueFactory(cellData -> cellData.getValue().trainerEnabled());
		// A fresh wrapper per cell, so the shown percentage is fixed when the cell is filled.
		colFuncValue.setCellValueFactory(cellData -> new ReadOnlyStringWrapper(JetiUtil.getPercent(cellData.getValue().getTrainerValue())));
		colFuncChannel.setCellValueFactory(cellData -> cellData.getValue().trainerChannel());

		// Mode 1 or 2 shows the tables; 0 and 3 hide them, and no selection (-1) shows them.
		tblFunction.visibleProperty().bind(cbFuncMode.getSelectionModel().selectedIndexProperty().isNotEqualTo(0).and(cbFuncMode.getSelectionModel().selectedIndexProperty().isNotEqualTo(3)));
		tblTrainerSw.visibleProperty().bind(tblFunction.visibleProperty());
		lblTrainerSw.visibleProperty().bind(tblFunction.visibleProperty());
		lbl1.visibleProperty().bind(tblFunction.visibleProperty());
		lbl2.visibleProperty().bind(tblFunction.visibleProperty());

		colTrainerLbl.setCellValueFactory(cellData -> new ReadOnlyStringWrapper(cellData.getValue().getControl().getNameWithPosition()));
		colTrainerActive.setCellFactory(CheckBoxTableCell.forTableColumn(colTrainerActive));
		colTrainerActive.setCellValueFactory(cellData -> cellData.getValue().activeProperty());
		colTrainerChannel.setCellValueFactory(cellData -> cellData.getValue().channelProperty());

		// Starts hidden; the mode is not bound to the model, so Load keeps whatever the user
		// picked.
		cbFuncMode.getSelectionModel().select(0);
	}

	@Override
	public void Load(Object o) {
		// Anything other than a Functional fails here with a ClassCastException before any control
		// changes.
		Functional model = (Functional)o;
		functional = model;
		lblThrottleCut.setText(model.getThrottleCutSwitch().getNameWithPosition());
		lblThrottleCutValue.setText(JetiUtil.convertPercent(model.getThrottleCutValue()));

		lblThrottleIdle.setText(model.getThrottleIdleSwitch().getNameWithPosition());
		lblThrottleIdleValue.setText(JetiUtil.convertPercent(model.getThrottleIdleValue()));

		lblAutotrim.setText(model.getAutotrimSwitch().getNameWithPosition());

		lblTrainer.setText(model.getTrainerSwitch().getNameWithPosition());
		lblLoggingSwitch.setText(model.getLoggingSwitch().getNameWithPosition());

		// Select first, because the bind below at once writes the current index into the model and
		// would otherwise overwrite its log mode.
		cbLogMode.getSelectionModel().select(model.getLogMode());
		model.logModeProperty().bind(cbLogMode.getSelectionModel().selectedIndexProperty());

		// Replaces the rows with the model's current entries; row cells edit each entry's own
		// properties.
		tblFunction.getItems().setAll(model.getFunctions());
		tblTrainerSw.getItems().setAll(model.getTrainerSwitchs());
		lblTrainerSw.setText(model.getTrainerSwitch().getNameWithPosition());

		// The check box first takes the model's value, then both change together until Unload.
		chk24Mode.selectedProperty().bindBidirectional(model.multiChannelProperty());
	}

	@Override
	public void Unload() {
		// Lets go of the model, so that the controls no longer change it.
		functional.logModeProperty().unbind();
		// After unbinding, the model keeps the last values the controls gave it.
		chk24Mode.selectedProperty().unbindBidirectional(functional.multiChannelProperty());
	}
}
