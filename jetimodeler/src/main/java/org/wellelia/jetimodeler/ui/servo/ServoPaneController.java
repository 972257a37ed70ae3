/*
 * Lists a model's servos in a table and shows details of the selected one: percentage labels,
 * delay times, bar gauges drawn on canvases, the reverse flag and the curve handed to the
 * balancer. initialize sets up the columns and a selection listener that fills the detail area.
 * Load then wraps the model's servo list in a filtered list, puts it in the table and selects the
 * first row, which fires that listener. The show-all box switches the filter between every servo
 * and only those whose code is above 256.
 */
package org.wellelia.jetimodeler.ui.servo;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.transformation.FilteredList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

import org.wellelia.jetimodeler.control.ServoBalancer;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.model.Servo;
import org.wellelia.jetimodeler.util.IFrame;
import org.wellelia.jetimodeler.util.JetiUtil;

public class ServoPaneController implements Initializable, IFrame {

	@FXML private TableView<Servo> tblServo;
	@FXML private TableColumn<Servo, Number> colServoK;
	@FXML private TableColumn<Servo, String> colServoCode;
	@FXML private TableColumn<Servo, Boolean> colServoReverse;
	@FXML private TableColumn<Servo, String> colServoMiddle;
	@FXML private TableColumn<Servo, String> colServoMaxPos;
	@FXML private TableColumn<Servo, String> colServoMaxNeg;
	@FXML private TableColumn<Servo, String> colServoMaxPosLimit;
	@FXML private TableColumn<Servo, String> colServoMaxNegLimit;
	@FXML private CheckBox chkAll;
	@FXML private Label lblFunction, lblMiddle, lblMaxPos, lblMaxNeg, lblLimitPos, lblLimitNeg;
	@FXML private Canvas gcMiddle, gcMaxPos, gcMaxNeg, gcLimitPos, gcLimitNeg;
	@FXML private CheckBox chkReverse;
	@FXML private Label lblDelayPos, lblDelayNeg;
	@FXML private ServoBalancer balancer;

	private FilteredList<Servo> filteredServos;
	
	/**
	 * Draws a bar from the center line; a value of 150 fills half the width.
	 */
	private void drawCanvas(final Canvas canvas, final int value) {
		GraphicsContext gc = canvas.getGraphicsContext2D();
		double w = canvas.getWidth();
		double h = canvas.getHeight();
		gc.clearRect(0, 0, w, h);

		// draw bounding rectangle
		gc.strokeRect(0, 0, w, h);

		// draw center line
		gc.strokeLine(w / 2, 0, w / 2, h);
		// The scale is 300 units across the full width, measured from the center line: on a
		// 200-wide canvas, 150 gives a 100-wide bar to the right and -75 gives a 50-wide bar to
		// the left. Zero takes the else branch with zero length, so only the frame and center line
		// show. Magnitudes over 150 run past the edge.
		double length = Math.abs((value * w) / 300);
		if (value > 0) {
			gc.fillRect(w / 2, 0, length, h);
		} else {
			gc.fillRect(w / 2 - length, 0, length, h);
		}
	}
	
	public void initialize(URL url, ResourceBundle rb) {
		chkAll.setSelected(true);
		
		// The number column is bound to the index plus one, so it stays 1-based and follows index
		// changes. The other text columns wrap a value read at the time the cell asks for it and
		// are not bound to the servo.
		colServoK.setCellValueFactory(cell -> cell.getValue().indexProperty().add(1));
		colServoCode.setCellValueFactory(cell -> new ReadOnlyStringWrapper(cell.getValue().getName()));
		colServoReverse.setCellValueFactory(cell -> cell.getValue().reverseProperty());
		// The reverse column uses the servo's own property, so its check box reflects that
		// property rather than a copied value.
		colServoReverse.setCellFactory(CheckBoxTableCell.forTableColumn(colServoReverse));
		colServoMiddle.setCellValueFactory(cell -> new ReadOnlyStringWrapper(JetiUtil.getPercent(cell.getValue().getMiddle())));
		colServoMaxPos.setCellValueFactory(cell -> new ReadOnlyStringWrapper(JetiUtil.getPercent(cell.getValue().getMaxPos())));
		colServoMaxNeg.setCellValueFactory(cell -> new ReadOnlyStringWrapper(JetiUtil.getPercent(cell.getValue().getMaxNeg())));
		colServoMaxPosLimit.setCellValueFactory(cell -> new ReadOnlyStringWrapper(JetiUtil.getPercent(cell.getValue().getMaxPosLimit())));
		colServoMaxNegLimit.setCellValueFactory(cell -> new ReadOnlyStringWrapper(JetiUtil.getPercent(cell.getValue().getMaxNegLimit())));
		
		tblServo.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
		tblServo.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Servo>() {

			@Override
			public void changed(ObservableValue<? extends Servo> observable, Servo oldValue, Servo newValue) {
				// With no selection, every label is blanked and the five bars are redrawn empty.
				// The reverse box and balancer keep whatever they last showed.
				if(newValue == null) {
					lblFunction.setText("");
					lblMiddle.setText("");
					lblMaxPos.setText("");
					lblMaxNeg.setText("");
					lblLimitPos.setText("");
					lblLimitNeg.setText("");
					lblDelayPos.setText("");
					lblDelayNeg.setText("");
					drawCanvas(gcMiddle, 0);
					drawCanvas(gcMaxPos, 0);
					drawCanvas(gcMaxNeg, 0);
					drawCanvas(gcLimitPos, 0);
					drawCanvas(gcLimitNeg, 0);
				} else {
					lblFunction.setText(newValue.getName());
					lblMiddle.setText(JetiUtil.getPercent(newValue.getMiddle()));
					lblMaxPos.setText(JetiUtil.getPercent(newValue.getMaxPos()));
					lblMaxNeg.setText(JetiUtil.getPercent(newValue.getMaxNeg()));
					lblLimitPos.setText(JetiUtil.getPercent(newValue.getMaxPosLimit()));
					lblLimitNeg.setText(JetiUtil.getPercent(newValue.getMaxNegLimit()));
					// Delays are formatted as seconds and the other values as percentages, using
					// the same helpers as the table columns.
					lblDelayPos.setText(JetiUtil.getSecond(newValue.getDelayPositive()));
					lblDelayNeg.setText(JetiUtil.getSecond(newValue.getDelayNegative()));
					drawCanvas(gcMiddle, newValue.getMiddle());
					drawCanvas(gcMaxPos, newValue.getMaxPos());
					drawCanvas(gcMaxNeg, newValue.getMaxNeg());
					drawCanvas(gcLimitPos, newValue.getMaxPosLimit());
					drawCanvas(gcLimitNeg, newValue.getMaxNegLimit());
					chkReverse.setSelected(newValue.isReverse());
					balancer.setPoints(newValue.getCurve());
				}
			}
		});
		
		balancer.setTitleFont(Font.font("System", FontWeight.BOLD, 15));
	}
	
	@FXML
	private void setPredicate() {
		// Runs from the FXML view and needs Load to have created the filtered list first. Codes
		// are compared as numbers: with the box cleared, a servo coded 257 shows and one coded 256
		// does not.
		if(chkAll.isSelected()) {
			filteredServos.setPredicate(p -> true);
		} else {
			filteredServos.setPredicate(s -> s.getServoCode() > 256);
		}
	}

	@Override
	public void Load(Object data) {
		Model model = (Model)data;
		
		// Wraps the model's list rather than copying it, so later changes to that list show in the
		// table through the current predicate. Every servo shows at first, and the show-all box
		// says so.
		filteredServos = new FilteredList<>(model.getServos(), s -> true);
		tblServo.setItems(filteredServos);
		// Each load resets the box to match the show-all predicate just set, even if the box was
		// cleared before.
		chkAll.setSelected(true);
		
		// Selecting the first row fires the listener so the detail area fills at once. With no
		// servos there is no row, and the details stay as they were.
		tblServo.getSelectionModel().select(0);
	}

	@Override
	public void Unload() {
	}
}
