/*
 * Edits a helicopter model's swash plate, throttle, logging, trainer and multichannel settings,
 * and draws a small sketch of the swash plate with its servo arms. initialize fills the choice
 * boxes from the resource bundle, sets spinner ranges and binds control visibility to the swash
 * type index. Both swash choice boxes and all six spinners report to the single changed method,
 * which shows or hides grid rows and then redraws the sketch. Load copies values from a Heli and
 * binds checkboxes and the log mode to it. Unload releases those bindings, so it must follow a
 * Load.
 */
package org.wellelia.jetimodeler.ui.type;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.VPos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Line;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.scene.transform.Rotate;

import org.wellelia.jetimodeler.JetiModeler;
import org.wellelia.jetimodeler.model.Function;
import org.wellelia.jetimodeler.model.Heli;
import org.wellelia.jetimodeler.model.TrainerSwitch;
import org.wellelia.jetimodeler.util.IFrame;
import org.wellelia.jetimodeler.util.JetiUtil;
import org.wellelia.jetimodeler.util.PercentSpinnerValue;

/**
 * The controller is its own ChangeListener<Number>, so one changed method serves the swash-type
 * and servo-position selection indices and the value properties of spAngle, spRotate and the four
 * lever spinners.
 */
public class HeliTypePaneController implements Initializable, IFrame, ChangeListener<Number> {

	@FXML
	private ChoiceBox<String> cbSwashType;
	@FXML
	private ChoiceBox<String> cbServoPos;
	@FXML
	private CheckBox chkGyro2;
	@FXML
	private CheckBox chkGyro3;
	/**
	 * Sketch area; its first child is a template node that drawGraphic keeps while removing
	 * everything drawn after it.
	 */
	@FXML
	private Pane graphic;
	@FXML
	private Spinner<Integer> spAngle;
	@FXML
	private Spinner<Integer> spRotate;
	@FXML
	private Spinner<Integer> spLever1;
	@FXML
	private Spinner<Integer> spLever2;
	@FXML
	private Spinner<Integer> spLever3;
	@FXML
	private Spinner<Integer> spLever4;
	@FXML
	private Label lbl3;
	@FXML
	private Label lbl4;
	@FXML
	private Label lbl5;
	@FXML
	private Label lbl6;
	/**
	 * Grid whose rows 3 to 6 are hidden or shown by changed according to the swash type.
	 */
	@FXML
	private GridPane grid1;
	@FXML
	private CheckBox chkGovernor;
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
	/** The heli shown, bound to the controls from Load to Unload. */
	private Heli heli;

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		// swash plate
		cbSwashType.getItems().addAll(rb.getString("287"), rb.getString("288"), rb.getString("289"));
		// Registered before any item is selected, so the first selection of a swash type already
		// triggers changed, which sets the row visibility and draws the sketch.
		cbSwashType.getSelectionModel().selectedIndexProperty().addListener(this);
		cbServoPos.getItems().addAll(rb.getString("292"), rb.getString("293"));
		cbServoPos.getSelectionModel().selectedIndexProperty().addListener(this);
		// The servo position box is visible only for swash index 0, and lbl3 follows it.
		cbServoPos.visibleProperty().bind(Bindings.equal(0, cbSwashType.getSelectionModel().selectedIndexProperty()));
		lbl3.visibleProperty().bind(cbServoPos.visibleProperty());
		// Range 30 to 150, start 120; drawGraphic uses this value as the angle between servo 1 and
		// servos 2 and 3.
		spAngle.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(30, 150, 120));
		spAngle.getValueFactory().valueProperty().addListener(this);
		spAngle.visibleProperty().bind(Bindings.equal(0, cbSwashType.getSelectionModel().selectedIndexProperty()));
		lbl4.visibleProperty().bind(spAngle.visibleProperty());
		// Range -90 to 90, start 0. Visibility follows spLever1, so it hides only for swash index
		// 2.
		spRotate.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(-90, 90, 0));
		spRotate.getValueFactory().valueProperty().addListener(this);
		spRotate.visibleProperty().bind(spLever1.visibleProperty());
		lbl5.visibleProperty().bind(spRotate.visibleProperty());
		// Each lever value is a percentage of the 50 pixel swash radius when drawn.
		spLever1.setValueFactory(new PercentSpinnerValue(0, 100));
		spLever1.getValueFactory().valueProperty().addListener(this);
		// Levers 1 to 3 are shown for swash indexes 0 and 1. Lever 4, bound below, appears only
		// for index 1, whose drawing has four arms.
		spLever1.visibleProperty().bind(Bindings.notEqual(2, cbSwashType.getSelectionModel().selectedIndexProperty()));
		spLever2.setValueFactory(new PercentSpinnerValue(0, 100));
		spLever2.getValueFactory().valueProperty().addListener(this);
		spLever2.visibleProperty().bind(Bindings.notEqual(2, cbSwashType.getSelectionModel().selectedIndexProperty()));
		spLever3.setValueFactory(new PercentSpinnerValue(0, 100));
		spLever3.getValueFactory().valueProperty().addListener(this);
		spLever3.visibleProperty().bind(Bindings.notEqual(2, cbSwashType.getSelectionModel().selectedIndexProperty()));
		spLever4.setValueFactory(new PercentSpinnerValue(0, 100));
		spLever4.getValueFactory().valueProperty().addListener(this);
		spLever4.visibleProperty().bind(Bindings.equal(1, cbSwashType.getSelectionModel().selectedIndexProperty()));
		lbl6.visibleProperty().bind(spLever1.visibleProperty());
		// logging mode
		cbLogMode.getItems().addAll(JetiModeler.getRB().getString("18"), JetiModeler.getRB().getString("226") + "/" + JetiModeler.getRB().getString("227"));
		// function mode
		cbFuncMode.getItems().addAll(rb.getString("155"), rb.getString("242"), rb.getString("241"), rb.getString("436"));
		// trainer functions
		colFuncName.setCellValueFactory(p -> p.getValue().labelProperty());
		// The checkbox cell edits the trainerEnabled property of the row's Function directly.
		colFuncActive.setCellFactory(CheckBoxTableCell.forTableColumn(colFuncActive));
		colFuncActive.setCellValueFactory(p -> p.getValue().trainerEnabled());
		// Builds a new read-only string each time the cell asks for it, so the shown percent is a
		// snapshot and does not follow later changes to the trainer value.
		colFuncValue.setCellValueFactory(p -> new ReadOnlyStringWrapper(JetiUtil.getPercent(p.getValue().getTrainerValue())));
		colFuncChannel.setCellValueFactory(p -> p.getValue().trainerChannel());
		// The function table is visible only for function mode index 1 or 2. Index 0 or 3, or no
		// selection, hides it.
		tblFunction.visibleProperty().bind(cbFuncMode.getSelectionModel().selectedIndexProperty().isNotEqualTo(0).and(cbFuncMode.getSelectionModel().selectedIndexProperty().isNotEqualTo(3)));
		// trainer switchs
		tblTrainerSw.visibleProperty().bind(tblFunction.visibleProperty());
		// The trainer switch table, its label and lbl1 and lbl2 all follow the function table's
		// visibility.
		lblTrainerSw.visibleProperty().bind(tblFunction.visibleProperty());
		lbl1.visibleProperty().bind(tblFunction.visibleProperty());
		lbl2.visibleProperty().bind(tblFunction.visibleProperty());
		// The label is read once from the switch's control as name with position and cannot be
		// edited in the table.
		colTrainerLbl.setCellValueFactory(p -> new ReadOnlyStringWrapper(p.getValue().getControl().getNameWithPosition()));
		colTrainerActive.setCellFactory(CheckBoxTableCell.forTableColumn(colTrainerActive));
		colTrainerActive.setCellValueFactory(p -> p.getValue().activeProperty());
		colTrainerChannel.setCellValueFactory(p -> p.getValue().channelProperty());
		// Starting at index 0 keeps both trainer tables hidden until another mode is chosen.
		cbFuncMode.getSelectionModel().select(0);
	}

	/**
	 * Zeichnet die Grafik in Abhängigkeit der Auswahl neu
	 */
	private void drawGraphic() {
		// Drops every node from earlier drawings except the template. graphic must already hold at
		// least one child, or get(0) throws.
		graphic.getChildren().retainAll(graphic.getChildren().get(0)); // erster ist Template
		// drawing Swash
		switch (cbSwashType.getSelectionModel().getSelectedIndex()) {
		// Heli
		case 0:
			// The outer circle of radius 50 at (150, 100) is the swash plate, and the inner circle
			// of radius 5 is its centre. Every arm and label below uses the same layout origin.
			Circle c = new Circle();
			c.setLayoutX(150);
			c.setLayoutY(100);
			c.setRadius(50f);
			c.setFill(null);
			c.setStrokeWidth(1);
			c.setStroke(Color.BLACK);
			graphic.getChildren().add(c);
			c = new Circle();
			c.setLayoutX(150);
			c.setLayoutY(100);
			c.setRadius(5f);
			c.setFill(null);
			c.setStrokeWidth(1);
			c.setStroke(Color.BLACK);
			graphic.getChildren().add(c);
			// Servo position index 0 draws the arms upward, with negative Y. Any other index uses
			// the mirrored layout in the else branch.
			if (cbServoPos.getSelectionModel().getSelectedIndex() == 0)
			{
				// normal
				// servo 1
				Line l = new Line();
				l.setLayoutX(150);
				l.setLayoutY(100);
				l.setStartX(0);
				l.setStartY(0);
				l.setEndX(0);
				// Uses integer arithmetic. A lever of 60 gives -3000 / 100 = -30, an arm 30 pixels
				// up. A lever of 55 gives -2750 / 100 = -27, because the division truncates toward
				// zero.
				l.setEndY(-50 * spLever1.getValue() / 100);
				l.setStroke(Color.RED);
				l.setStrokeWidth(1);
				// Pivots on the swash centre. The angle is negated because a positive JavaFX angle
				// turns clockwise on screen with Y pointing down.
				Rotate r = new Rotate();
				r.setPivotX(l.getStartX());
				r.setPivotY(l.getStartY());
				r.setAngle(-spRotate.getValue());
				l.getTransforms().add(r);
				graphic.getChildren().add(l);
				Text t = new Text("1");
				t.setFont(Font.getDefault());
				t.setStroke(Color.BLACK);
				t.setLayoutX(150);
				t.setLayoutY(100);
				t.setX(2);
				t.setY(-50);
				t.setTextOrigin(VPos.TOP);
				// The label shares its arm's Rotate, so the number turns with the arm and sits
				// just right of the rim at (2, -50).
				t.getTransforms().add(r);
				graphic.getChildren().add(t);
				// servo 2
				l = new Line();
				l.setLayoutX(150);
				l.setLayoutY(100);
				l.setStartX(0);
				l.setStartY(0);
				l.setEndX(0);
				l.setEndY(-50 * spLever2.getValue() / 100);
				l.setStroke(Color.RED);
				l.setStrokeWidth(1);
				r = new Rotate();
				r.setPivotX(l.getStartX());
				r.setPivotY(l.getStartY());
				// With the default angle 120 and rotate 0, servo 2 lies 120 degrees
				// counter-clockwise from servo 1 and servo 3 lies 120 degrees clockwise, giving
				// three arms spaced evenly.
				r.setAngle(-spAngle.getValue() - spRotate.getValue());
				l.getTransforms().add(r);
				graphic.getChildren().add(l);
				t = new Text("2");
				t.setFont(Font.getDefault());
				t.setStroke(Color.BLACK);
				t.setLayoutX(150);
				t.setLayoutY(100);
				t.setX(2);
				t.setY(-50);
				t.setTextOrigin(VPos.TOP);
				t.getTransforms().add(r);
				graphic.getChildren().add(t);
				// servo 3
				l = new Line();
				l.setLayoutX(150);
				l.setLayoutY(100);
				l.setStartX(0);
				l.setStartY(0);
				l.setEndX(0);
				l.setEndY(-50 * spLever3.getValue() / 100);
				l.setStroke(Color.RED);
				l.setStrokeWidth(1);
				r = new Rotate();
				r.setPivotX(l.getStartX());
				r.setPivotY(l.getStartY());
				r.setAngle(spAngle.getValue() - spRotate.getValue());
				l.getTransforms().add(r);
				graphic.getChildren().add(l);
				t = new Text("3");
				t.setFont(Font.getDefault());
				t.setStroke(Color.BLACK);
				t.setLayoutX(150);
				t.setLayoutY(100);
				t.setX(2);
				t.setY(-50);
				t.setTextOrigin(VPos.TOP);
				t.getTransforms().add(r);
				graphic.getChildren().add(t);
			} else {
				// servo front to back
				// servo 1
				Line l = new Line();
				l.setLayoutX(150);
				l.setLayoutY(100);
				l.setStartX(0);
				l.setStartY(0);
				l.setEndX(0);
				// Same construction as the upward layout, but the arms point down, the labels sit
				// at Y 50, and the signs of the servo 2 and 3 angles are swapped so the
				// arrangement is mirrored.
				l.setEndY(50 * spLever1.getValue() / 100);
				l.setStroke(Color.RED);
				l.setStrokeWidth(1);
				Rotate r = new Rotate();
				r.setPivotX(l.getStartX());
				r.setPivotY(l.getStartY());
				r.setAngle(-spRotate.getValue());
				l.getTransforms().add(r);
				graphic.getChildren().add(l);
				Text t = new Text("1");
				t.setFont(Font.getDefault());
				t.setStroke(Color.BLACK);
				t.setLayoutX(150);
				t.setLayoutY(100);
				t.setX(2);
				t.setY(50);
				t.setTextOrigin(VPos.TOP);
				t.getTransforms().add(r);
				graphic.getChildren().add(t);
				// servo 2
				l = new Line();
				l.setLayoutX(150);
				l.setLayoutY(100);
				l.setStartX(0);
				l.setStartY(0);
				l.setEndX(0);
				l.setEndY(50 * spLever2.getValue() / 100);
				l.setStroke(Color.RED);
				l.setStrokeWidth(1);
				r = new Rotate();
				r.setPivotX(l.getStartX());
				r.setPivotY(l.getStartY());
				r.setAngle(spAngle.getValue() - spRotate.getValue());
				l.getTransforms().add(r);
				graphic.getChildren().add(l);
				t = new Text("2");
				t.setFont(Font.getDefault());
				t.setStroke(Color.BLACK);
				t.setLayoutX(150);
				t.setLayoutY(100);
				t.setX(2);
				t.setY(50);
				t.setTextOrigin(VPos.TOP);
				t.getTransforms().add(r);
				graphic.getChildren().add(t);
				l = new Line();
				// servo 3
				l.setLayoutX(150);
				l.setLayoutY(100);
				l.setStartX(0);
				l.setStartY(0);
				l.setEndX(0);
				l.setEndY(50 * spLever3.getValue() / 100);
				l.setStroke(Color.RED);
				l.setStrokeWidth(1);
				r = new Rotate();
				r.setPivotX(l.getStartX());
				r.setPivotY(l.getStartY());
				r.setAngle(-spAngle.getValue() - spRotate.getValue());
				l.getTransforms().add(r);
				graphic.getChildren().add(l);
				t = new Text("3");
				t.setFont(Font.getDefault());
				t.setStroke(Color.BLACK);
				t.setLayoutX(150);
				t.setLayoutY(100);
				t.setX(2);
				t.setY(50);
				t.setTextOrigin(VPos.TOP);
				t.getTransforms().add(r);
				graphic.getChildren().add(t);
			}
			break;
		// Class X
		case 1:
			// Class X draws four arms at right angles: front up, 2 left, 3 down, 4 right. Each is
			// turned only by the rotate spinner; spAngle is not used here.
			c = new Circle();
			c.setLayoutX(150);
			c.setLayoutY(100);
			c.setRadius(50f);
			c.setFill(null);
			c.setStrokeWidth(1);
			c.setStroke(Color.BLACK);
			graphic.getChildren().add(c);
			c = new Circle();
			c.setLayoutX(150);
			c.setLayoutY(100);
			c.setRadius(5f);
			c.setFill(null);
			c.setStrokeWidth(1);
			c.setStroke(Color.BLACK);
			graphic.getChildren().add(c);
			// servo 1-front
			Line l = new Line();
			l.setLayoutX(150);
			l.setLayoutY(100);
			l.setStartX(0);
			l.setStartY(0);
			l.setEndX(0);
			l.setEndY(-50 * spLever1.getValue() / 100);
			l.setStroke(Color.RED);
			l.setStrokeWidth(1);
			Rotate r = new Rotate();
			r.setPivotX(l.getStartX());
			r.setPivotY(l.getStartY());
			r.setAngle(-spRotate.getValue());
			l.getTransforms().add(r);
			graphic.getChildren().add(l);
			Text t = new Text("1");
			t.setFont(Font.getDefault());
			t.setStroke(Color.BLACK);
			t.setLayoutX(150);
			t.setLayoutY(100);
			t.setX(2);
			t.setY(-50);
			t.setTextOrigin(VPos.TOP);
			t.getTransforms().add(r);
			graphic.getChildren().add(t);
			// servo 2-right
			l = new Line();
			l.setLayoutX(150);
			l.setLayoutY(100);
			l.setStartX(0);
			l.setStartY(0);
			// Servo 2 runs along negative X, for example lever 40 gives -20 pixels, and its label
			// sits left of the rim at X -52.
			l.setEndX(-50 * spLever2.getValue() / 100);
			l.setEndY(0);
			l.setStroke(Color.RED);
			l.setStrokeWidth(1);
			r = new Rotate();
			r.setPivotX(l.getStartX());
			r.setPivotY(l.getStartY());
			r.setAngle(-spRotate.getValue());
			l.getTransforms().add(r);
			graphic.getChildren().add(l);
			t = new Text("2");
			t.setFont(Font.getDefault());
			t.setStroke(Color.BLACK);
			t.setLayoutX(150);
			t.setLayoutY(100);
			t.setX(-52);
			t.setY(0);
			t.setTextOrigin(VPos.TOP);
			t.getTransforms().add(r);
			graphic.getChildren().add(t);
			// servo 3-back
			l = new Line();
			l.setLayoutX(150);
			l.setLayoutY(100);
			l.setStartX(0);
			l.setStartY(0);
			l.setEndX(0);
			l.setEndY(50 * spLever3.getValue() / 100);
			l.setStroke(Color.RED);
			l.setStrokeWidth(1);
			r = new Rotate();
			r.setPivotX(l.getStartX());
			r.setPivotY(l.getStartY());
			r.setAngle(-spRotate.getValue());
			l.getTransforms().add(r);
			graphic.getChildren().add(l);
			t = new Text("3");
			t.setFont(Font.getDefault());
			t.setStroke(Color.BLACK);
			t.setLayoutX(150);
			t.setLayoutY(100);
			t.setX(2);
			t.setY(50);
			t.setTextOrigin(VPos.TOP);
			t.getTransforms().add(r);
			graphic.getChildren().add(t);
			// servo 4
			l = new Line();
			l.setLayoutX(150);
			l.setLayoutY(100);
			l.setStartX(0);
			l.setStartY(0);
			// Servo 4 runs along positive X, with its label right of the rim at X 52.
			l.setEndX(50 * spLever4.getValue() / 100);
			l.setEndY(0);
			l.setStroke(Color.RED);
			l.setStrokeWidth(1);
			r = new Rotate();
			r.setPivotX(l.getStartX());
			r.setPivotY(l.getStartY());
			r.setAngle(-spRotate.getValue());
			l.getTransforms().add(r);
			graphic.getChildren().add(l);
			t = new Text("4");
			t.setFont(Font.getDefault());
			t.setStroke(Color.BLACK);
			t.setLayoutX(150);
			t.setLayoutY(100);
			t.setX(52);
			t.setY(0);
			t.setTextOrigin(VPos.TOP);
			t.getTransforms().add(r);
			graphic.getChildren().add(t);
			break;
		// Swash index 2 and no selection (-1) draw nothing beyond the template.
		default:
			break;
		}
	}

	@Override
	public void Load(Object b) {
		// Any object other than a Heli fails here with a ClassCastException.
		Heli p = (Heli) b;
		// Kept so Unload can unbind from the same Heli properties.
		heli = p;
		// setup
		chkGyro2.selectedProperty().bindBidirectional(p.gyro2Property());
		chkGyro3.selectedProperty().bindBidirectional(p.gyro3Property());
		chkGovernor.selectedProperty().bindBidirectional(p.governorProperty());
		// Spinner values are copied, not bound. Each set that changes a value fires changed and
		// redraws the sketch.
		spAngle.getValueFactory().setValue(p.getServoAngle());
		// The lever length list needs at least four entries, one per lever spinner.
		spLever1.getValueFactory().setValue(p.getLeverLength().get(0));
		spLever2.getValueFactory().setValue(p.getLeverLength().get(1));
		spLever3.getValueFactory().setValue(p.getLeverLength().get(2));
		spLever4.getValueFactory().setValue(p.getLeverLength().get(3));
		// Set after the levers and angle, so a redraw caused by a new selection already uses the
		// loaded values.
		cbSwashType.getSelectionModel().select(p.getSwashType());
		cbServoPos.getSelectionModel().select(p.getServoRotation());
		// Switch labels show text captured at load time and are not refreshed afterward.
		lblThrottleCut.setText(p.getThrottleCutSwitch().getNameWithPosition());
		lblThrottleCutValue.setText(JetiUtil.convertPercent(p.getThrottleCutValue()));
		lblThrottleIdle.setText(p.getThrottleIdleSwitch().getNameWithPosition());
		lblThrottleIdleValue.setText(JetiUtil.convertPercent(p.getThrottleIdleValue()));
		lblAutotrim.setText(p.getAutotrimSwitch().getNameWithPosition());
		lblTrainer.setText(p.getTrainerSwitch().getNameWithPosition());
		// auto start/stop
		lblLoggingSwitch.setText(p.getLoggingSwitch().getNameWithPosition());
		// Must select before binding. Binding first would overwrite the heli's log mode with the
		// current selection before it was read.
		cbLogMode.getSelectionModel().select(p.getLogMode());
		// One-way binding: the heli's log mode follows the chosen index until Unload.
		p.logModeProperty().bind(cbLogMode.getSelectionModel().selectedIndexProperty());
		// trainer mode
		tblFunction.getItems().setAll(p.getFunctions());
		tblTrainerSw.getItems().setAll(p.getTrainerSwitchs());
		lblTrainerSw.setText(p.getTrainerSwitch().getNameWithPosition());
		// multichannel
		chk24Mode.selectedProperty().bindBidirectional(p.multiChannelProperty());
	}

	@Override
	public void Unload() {
		// Lets go of the heli, so that the controls no longer change it.
		chkGyro2.selectedProperty().unbindBidirectional(heli.gyro2Property());
		// Only the bindings made in Load are released. Spinner values and choice selections were
		// copied, so there is nothing to unbind for them. Without a prior Load, heli is null and
		// this throws.
		chkGyro3.selectedProperty().unbindBidirectional(heli.gyro3Property());
		chkGovernor.selectedProperty().unbindBidirectional(heli.governorProperty());
		// After unbinding, the heli keeps the last index the log mode box had.
		heli.logModeProperty().unbind();
		chk24Mode.selectedProperty().unbindBidirectional(heli.multiChannelProperty());
	}

	@Override
	public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
		// Listener auf die Spinnerwerte ausgelöst
		// bei leeren nichts tun
		if (newValue == null)
			return;
		// abhängig von Auswahl
		int type = cbSwashType.getSelectionModel().getSelectedIndex();
		// Index 2 hides rows 3 to 6. Index 1 hides only row 3 and shows rows 4 to 6. Index 0 or no
		// selection shows all four rows.
		if (type == 2) {
			// hide row
			JetiUtil.hideRow(grid1, 3);
			JetiUtil.hideRow(grid1, 4);
			JetiUtil.hideRow(grid1, 5);
			JetiUtil.hideRow(grid1, 6);
			// Asks the grid to lay out again so the hidden or shown rows take effect.
			grid1.requestLayout();
		} else if (type == 1) {
			// if class X hide servo
			JetiUtil.hideRow(grid1, 3);
			JetiUtil.showRow(grid1, 4);
			JetiUtil.showRow(grid1, 5);
			JetiUtil.showRow(grid1, 6);
			grid1.requestLayout();
		} else {
			// show all rows
			JetiUtil.showRow(grid1, 3);
			JetiUtil.showRow(grid1, 4);
			JetiUtil.showRow(grid1, 5);
			JetiUtil.showRow(grid1, 6);
			grid1.requestLayout();
		}
		// neu zeichnen
		drawGraphic();
	}

}
