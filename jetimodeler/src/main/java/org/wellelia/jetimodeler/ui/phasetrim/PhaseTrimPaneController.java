/*
 * Shows the per-flight-mode trim of each function in a table with up to four servo columns. Load
 * fills the flight mode choice box and selects its first entry. The selection listener set up in
 * initialize then replaces the table rows with the model's function specs for that mode, so the
 * table follows the chosen mode. Servo cells show the trim value as a percent, or nothing when the
 * function has fewer servos.
 */
package org.wellelia.jetimodeler.ui.phasetrim;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.FunctionSpec;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.util.GlobalPropertyTableCell;
import org.wellelia.jetimodeler.util.IFrame;
import org.wellelia.jetimodeler.util.JetiUtil;

public class PhaseTrimPaneController implements Initializable, IFrame
{
    @FXML
    private ChoiceBox<FlightMode> cbFlightMode;
    @FXML
    private TableView<FunctionSpec> tblTrim;
    @FXML
    private TableColumn<FunctionSpec, String> colFunction;
    @FXML
    private TableColumn<FunctionSpec, Boolean> colGlobal;
    @FXML
    private TableColumn<FunctionSpec, String> colS1;
    @FXML
    private TableColumn<FunctionSpec, String> colS2;
    @FXML
    private TableColumn<FunctionSpec, String> colS3;
    @FXML
    private TableColumn<FunctionSpec, String> colS4;

    // empty text for servo slots the function does not use
    private ReadOnlyStringWrapper servoText(FunctionSpec fs, int s)
    {
        // Example: for a function with two servos, column S3 asks for slot 2; since 2 >= 2, the
        // cell is empty and the trim array is not read.
        if (s >= fs.getFunction().getServos().size()) return new ReadOnlyStringWrapper("");
        // The trim array is indexed by servo slot. A new wrapper is built on each call, so the
        // cell holds the value as it was when the cell asked for it.
        return new ReadOnlyStringWrapper(JetiUtil.getPercent(fs.getPhaseTrim()[s]));
    }

    @Override
    public void initialize(URL url, ResourceBundle rb)
    {
        // Binds to the function's label property itself, so the cell tracks label changes.
        colFunction.setCellValueFactory(
                c -> c.getValue().getFunction().labelProperty()
        );
        colS1.setCellValueFactory(
                c -> servoText(c.getValue(), 0)
        );
        colS2.setCellValueFactory(
                c -> servoText(c.getValue(), 1)
        );
        colS3.setCellValueFactory(
                c -> servoText(c.getValue(), 2)
        );
        colS4.setCellValueFactory(
                c -> servoText(c.getValue(), 3)
        );
        // The global flag column shows the function's globalTrim property through a custom cell
        // type.
        colGlobal.setCellValueFactory(
                c -> c.getValue().getFunction().globalTrimProperty()
        );
        colGlobal.setCellFactory(c -> new GlobalPropertyTableCell<FunctionSpec>());

        cbFlightMode.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<FlightMode>()
        {
            @Override
            public void changed(ObservableValue<? extends FlightMode> observable, FlightMode oldValue, FlightMode newValue)
            {
                // Clearing the items in Load leaves the selection empty and fires this listener
                // with null, which is ignored.
                if (newValue == null) return;
                // Rows come from the model that owns the selected flight mode, not from state kept
                // in this controller.
                tblTrim.setItems(newValue.getModel().getFunctionSpecs(newValue));
            }
        });
    }

    @Override
    public void Load(Object data)
    {
        Model m = (Model) data;
        cbFlightMode.getItems().clear();
        cbFlightMode.getItems().addAll(m.getFlightModes());
        // Selecting the first mode fires the listener above, which fills the table.
        cbFlightMode.getSelectionModel().select(0);
    }

    @Override
    public void Unload()
    {

    }
}
