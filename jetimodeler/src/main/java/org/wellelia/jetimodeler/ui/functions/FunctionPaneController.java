/*
 * Shows a table of the model's function specs for a chosen flight mode and draws the curve of the
 * selected row. Changing the flight mode swaps the table items for that mode's specs. Selecting a
 * row retitles and redraws the shared FunctionCurve, switching its axis range for the motor
 * function. Load fills in the flight modes and selects the first mode and then the first row, so
 * the table and the curve are filled right away.
 */
package org.wellelia.jetimodeler.ui.functions;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

import org.wellelia.jetimodeler.control.FunctionCurve;
import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Function;
import org.wellelia.jetimodeler.model.FunctionSpec;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.util.GlobalPropertyTableCell;
import org.wellelia.jetimodeler.util.IFrame;
import org.wellelia.jetimodeler.util.JetiUtil;

public class FunctionPaneController implements Initializable, IFrame {
	@FXML private ChoiceBox<FlightMode> cbFSFlightMode;
	@FXML private TableView<FunctionSpec> tblFunctions;
	@FXML private TableColumn<FunctionSpec,String> colFunction;
	@FXML private TableColumn<FunctionSpec,String> colCurve;
	@FXML private TableColumn<FunctionSpec,String> colDelayPos;
	@FXML private TableColumn<FunctionSpec,String> colDelayNeg;
	@FXML private TableColumn<FunctionSpec,Boolean> colFMDelay;
	@FXML private TableColumn<FunctionSpec,Boolean> colGlobal;
	@FXML private FunctionCurve curve;

	@Override
	public void initialize(URL url, ResourceBundle rb) {

		// Default range: inputs run from -100 to 100 and outputs are limited to -150 to 150; the
		// row listener changes these per function.
		curve.setMaxX(100);
		curve.setMinX(-100);
		curve.setMinLimit(-150);
		curve.setMaxLimit(150);
		curve.setTitleFont(Font.font("System", FontWeight.BOLD, 18));

		colFunction.setCellValueFactory(c -> c.getValue().getFunction().labelProperty()  );
		colCurve.setCellValueFactory(c -> new ReadOnlyStringWrapper(JetiUtil.getCurveTypeName(c.getValue().getCurveType())));

		// Delays are stored in tenths of a second, so a stored 15 reads as 1.5s.
		colDelayPos.setCellValueFactory(c -> new ReadOnlyStringWrapper(String.valueOf(c.getValue().getDelayPos()/10.0)+"s"));
		colDelayNeg.setCellValueFactory(c -> new ReadOnlyStringWrapper(String.valueOf(c.getValue().getDelayNeg()/10.0)+"s"));

		colFMDelay.setCellValueFactory(c -> c.getValue().flightmodeDelayProperty());
		colFMDelay.setCellFactory(CheckBoxTableCell.<FunctionSpec>forTableColumn(colFMDelay));

		colGlobal.setCellValueFactory(c -> c.getValue().getFunction().globalCurveProperty());
		colGlobal.setCellFactory(column -> {
			return new GlobalPropertyTableCell<FunctionSpec>();
		});
		 
		cbFSFlightMode.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<FlightMode>() {
			@Override
			public void changed(ObservableValue<? extends FlightMode> observable, FlightMode oldValue,
					FlightMode newValue) {
				if (newValue == null)
					return;
				
				// The row index is taken before the items are swapped, so the same row position is
				// selected again in the new mode.
				int i = tblFunctions.getSelectionModel().getSelectedIndex();
				
				tblFunctions.setItems(newValue.getModel().getFunctionSpecs(newValue));
				tblFunctions.getSelectionModel().select(i);
			}
		});

		tblFunctions.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<FunctionSpec>() {
			@Override
			public void changed(ObservableValue<? extends FunctionSpec> observable, FunctionSpec oldValue,
					FunctionSpec newValue) {
				if (newValue == null)
					return;
				
				curve.setTitle(newValue.getFunction().getLabel());
				curve.setType(newValue.getCurveType());
				// Motor curves are shown from 0 to 100, so the points are rescaled and the limits
				// narrowed.
				if (newValue.getFunction().getId() == Function.MOTOR) {
					// Rescale the points from -100..100 to 0..100
					ObservableList<Integer> out = FXCollections.observableArrayList();
					ObservableList<Integer> in = FXCollections.observableArrayList();
					
					for(int i=0; i<newValue.getPointsOut().size(); i++) {
						// (100 + p) / 2 with integer division maps -100 to 0, 0 to 50, 100 to 100
						// and -33 to 33. pointsIn is read at the same indices as pointsOut, so
						// both lists are expected to have the same length.
						out.add((100+newValue.getPointsOut().get(i)) / 2);
						in.add((100+newValue.getPointsIn().get(i)) / 2);
					}
					
					curve.setMinX(0);
					curve.setMinLimit(0);
					curve.setMaxLimit(100);
					curve.setPoints(in, out);
				} else {
					// The curve control is shared by all rows, so the default range from
					// initialize is restored after a motor row has been shown.
					curve.setMinX(-100);
					curve.setMinLimit(-150);
					curve.setMaxLimit(150);
					curve.setPoints(newValue.getPointsIn(), newValue.getPointsOut());
				}
			}
		});
	}

	@Override
	public void Load(Object data) {
		Model model = (Model)data;
		cbFSFlightMode.getItems().clear();
		cbFSFlightMode.getItems().addAll(model.getFlightModes());
		// Selecting the first mode fills the table through the listener, so the row selection has
		// to come after it.
		cbFSFlightMode.getSelectionModel().select(0);
		tblFunctions.getSelectionModel().select(0);
	}

	@Override
	public void Unload() {
	}

}
