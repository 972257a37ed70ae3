/*
 * Lists a model's flight modes in a table with priority, name, switch, audio and delay columns,
 * and shows the flight mode announce switch in a label. initialize binds each column to a
 * FlightMode property and sets how switch and delay cells are formatted. The priority is computed
 * from the row position rather than stored. Load copies the model's list, moves its first entry to
 * the end and sets the copy as the table's items.
 */
package org.wellelia.jetimodeler.ui.flightmode;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.model.Switch;
import org.wellelia.jetimodeler.util.IFrame;

/**
 * FXML Controller class
 */
public class FlightModePaneController implements Initializable, IFrame {
 
    @FXML
    private TableView<FlightMode> tblFM;
    @FXML
    private TableColumn<FlightMode, Number> colPrio;

    @FXML
    private TableColumn<FlightMode, String> colFMName;
    @FXML
    private TableColumn<FlightMode, Switch> colFMSwitch;
    @FXML
    private TableColumn<FlightMode, String> colFMAudio;
    @FXML
    private TableColumn<FlightMode, Number> colFMDelay;

    @FXML
    private Label lblFMAnnounce;

    @Override
    public void initialize(URL url, ResourceBundle rb) {

        colFMName.setCellValueFactory(cell -> {
            return cell.getValue().labelProperty();
        });

        colFMSwitch.setCellValueFactory(cell -> {
            return cell.getValue().switchCtrlProperty();
        });
        colFMSwitch.setCellFactory(col -> {
            return new TableCell<FlightMode, Switch>() {
                @Override
                protected void updateItem(Switch item, boolean empty) {
                    super.updateItem(item, empty); 
                    // A switch with an empty name with position is shown as a blank cell.
                    if( item == null || empty || item.getNameWithPosition().isEmpty() )
                    {
                        setText(null);
                    }
                    else
                    {
                        setText(item.getNameWithPosition());
                    }
                }
            };
        });

        colFMAudio.setCellValueFactory(cell -> {
            return cell.getValue().audioProperty();
        });

        colFMDelay.setCellFactory(col -> {
            return new TableCell<FlightMode, Number>() {
                @Override
                protected void updateItem(Number item, boolean empty) {
                    super.updateItem(item, empty);
                    if (item == null || empty) {
                        setText(null);
                    } else {
                        // The delay is held in tenths of a second, so a value of 15 shows as "1.5
                        // s".
                        setText(String.valueOf(item.floatValue()/10 ) + " s");
                    }
                }
            };
        });
        colFMDelay.setCellValueFactory(cell -> {
            return cell.getValue().delayProperty();
        });

		// Priority is the row's index in the table items plus one. After Load's reordering, modes
		// A, B, C appear as B, C, A, so A gets priority 3.
		colPrio.setCellValueFactory(c-> new ReadOnlyIntegerWrapper(c.getTableView().getItems().indexOf(c.getValue())+1));


    }

    @Override
    public void Load(Object data) {
        Model model = (Model) data;
        // The copy keeps the model's own list from being reordered by the move below.
        ObservableList<FlightMode> list = FXCollections.observableArrayList(model.getFlightModes());
        // Move the flight mode at index 0 to the end
        list.add(list.remove(0));
        tblFM.setItems(list);
        // Without an announce switch, the fixed text "nicht zugewiesen" is shown.
        if (model.getFMAnnonc() != null) {
            lblFMAnnounce.setText(model.getFMAnnonc().getNameWithPosition());
        } else {
            lblFMAnnounce.setText("nicht zugewiesen");
        }
    }

    /**
     * Does nothing: the table keeps its items until the next Load.
     */
    @Override
    public void Unload() {
    }
}
