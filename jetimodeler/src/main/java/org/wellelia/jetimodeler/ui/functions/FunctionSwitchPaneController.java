/*
 * Lists each of the model's functions in a table with its label, its switch, its trim control and
 * its maximum trim as a percentage. Load sets the table's items to the list returned by the model.
 */
package org.wellelia.jetimodeler.ui.functions;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

import org.wellelia.jetimodeler.model.Function;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.util.IFrame;
import org.wellelia.jetimodeler.util.JetiUtil;

public class FunctionSwitchPaneController implements Initializable, IFrame {
	@FXML private TableView<Function> tblFunction;
	@FXML private TableColumn<Function, String> colFuncLabel;
	@FXML private TableColumn<Function, String> colFuncSwitch;
	@FXML private TableColumn<Function, String> colTrimCtrl;
	@FXML private TableColumn<Function, String> colTrimMax;

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		// The label and trim-control name cells are backed by the model's properties, so renames
		// show in the cells. The switch and trim maximum are wrapped as fixed strings, computed
		// when the cell value is requested.
		colFuncLabel.setCellValueFactory(cell -> cell.getValue().labelProperty());
		colFuncSwitch.setCellValueFactory(cell -> new ReadOnlyStringWrapper(
				cell.getValue().getControl().getNameWithPosition()));
		colTrimCtrl.setCellValueFactory(cell -> cell.getValue().getTrimControl().nameProperty());
		colTrimMax.setCellValueFactory(
				cell -> new ReadOnlyStringWrapper(JetiUtil.getPercent(cell.getValue().getTrimMax())));
	}

	@Override
	public void Load(Object data) {
		Model model = (Model)data;
		tblFunction.setItems(model.getFunctions());
	}

	@Override
	public void Unload() {
	}

}
