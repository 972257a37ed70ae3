/*
 * Lists a model's digital trims per flight mode in a table. Load fills the flight mode choice box
 * and selects the first mode, and the listener set in initialize then swaps the table items to
 * that mode's trim list. Cell value factories turn each trim's numbers into percent text and its
 * function, control and mode into labels, while the global column draws a label graphic. The mode
 * and stored columns are hidden when the model's transmitter version text starts with "<". Unload
 * does nothing.
 */
package org.wellelia.jetimodeler.ui.digitrim;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.util.StringConverter;

import org.wellelia.jetimodeler.model.DigitalTrim;
import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.util.IFrame;
import org.wellelia.jetimodeler.util.JetiUtil;

public class DigiTrimPaneController implements Initializable, IFrame {

    @FXML
    private ChoiceBox<FlightMode> cbFlightMode;

    @FXML
    private TableView<DigitalTrim> tblDigiTrim;

    @FXML
    private TableColumn<DigitalTrim, String> colValue;

    @FXML
    private TableColumn<DigitalTrim, String> colStep;

    @FXML
    private TableColumn<DigitalTrim, String> colMaxNeg;

    @FXML
    private TableColumn<DigitalTrim, String> colMaxPos;

    @FXML
    private TableColumn<DigitalTrim, DigitalTrim> colGlobal;

    @FXML
    private TableColumn<DigitalTrim, String> colStored;

    @FXML
    private TableColumn<DigitalTrim, String> colFunction;

    @FXML
    private TableColumn<DigitalTrim, String> colTrim;

    @FXML
    private TableColumn<DigitalTrim, String> colMode;

    public DigiTrimPaneController() {

    }

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        colValue.setCellValueFactory(c -> new ReadOnlyStringWrapper(JetiUtil.getPercent(c.getValue().getValue())));
        colStep.setCellValueFactory(c -> new ReadOnlyStringWrapper(JetiUtil.getPercent(c.getValue().getStep())));
        colMaxPos.setCellValueFactory(c -> new ReadOnlyStringWrapper(JetiUtil.getPercent(c.getValue().getMaxPos())));
        colMaxNeg.setCellValueFactory(c -> new ReadOnlyStringWrapper(JetiUtil.getPercent(c.getValue().getMaxNeg())));
        colStored.setCellValueFactory(c -> new ReadOnlyStringWrapper(JetiUtil.getPercent(c.getValue().getStore())));
        // The function column prefers the function's label, falls back to the control's name, and
        // is blank when both are null.
        colFunction.setCellValueFactory(c -> new ReadOnlyStringWrapper(c.getValue().getFunction() == null ? c.getValue().getControl() != null ? c.getValue().getControl().getName() : "" : c.getValue().getFunction().getLabel()));
        colTrim.setCellValueFactory(c -> new ReadOnlyStringWrapper(c.getValue().getControl() != null ? c.getValue().getControl().getName() : ""));
        cbFlightMode.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<FlightMode>() {

            @Override
            public void changed(ObservableValue<? extends FlightMode> observable, FlightMode oldValue, FlightMode newValue) {
                if (newValue != null) {
                    // A null selection leaves the previous trims in the table.
                    tblDigiTrim.setItems(newValue.getDigiTrim());
                }
            }
        });
        // The whole trim is the cell value here because the cell needs its index, group and flight
        // mode, not one string.
        colGlobal.setCellValueFactory(c -> new SimpleObjectProperty(c.getValue()));
        colGlobal.setCellFactory(col -> new TableCell<DigitalTrim, DigitalTrim>() {

            @Override
            protected void updateItem(DigitalTrim trim, boolean empty) {
                super.updateItem(trim, empty);
                if (!empty && trim != null) {
                    int i = trim.getIndex();
                    // A trim whose index is set in the model's global trim list gets the global
                    // graphic; otherwise group 0 gets the plain label, group 1 gets "F(a)", and
                    // any other group gets "F(b)".
                    if (trim.getFlightMode().getModel().getGlobalTrims().get(i)) {
                        setGraphic(JetiUtil.getGlobalLabel(true));
                    } else {
                        if (trim.getGroup() == 0) {
                            setGraphic(JetiUtil.getGlobalLabel(false));
                        } else {
                            Label l = JetiUtil.getGlobalLabel(false);
                            if (trim.getGroup() == 1) {
                                l.setText("F(a)");
                            } else {
                                l.setText("F(b)");
                            }
                            setGraphic(l);
                        }
                    }
                } else {
                    // Reused cells must drop the graphic of a trim shown before.
                    setText(null);
                    setGraphic(null);
                }
            }
        });
        colMode.setCellValueFactory(c -> new ReadOnlyStringWrapper(getMode(c.getValue(), rb)));
    }

    /**
     * Mode text is shown only for trims with a function whose id is below 30; for example,
     * function id 12 with mode 2 shows the bundle entry for key 536, while id 30 or no function
     * gives an empty string.
     */
    private String getMode(DigitalTrim d, ResourceBundle rb) {
        if (d.getFunction() == null) {
            return "";
        }
        if (d.getFunction().getId() < 30) {
            // A converter is built on each call because the bundle comes from initialize's
            // argument.
            ModeStringConverter sc = new ModeStringConverter(rb);
            return sc.toString(d.getMode());
        } else {
            return "";
        }
    }

    @Override
    public void Load(Object b) {
        Model m = (Model) b;
        cbFlightMode.getItems().clear();
        cbFlightMode.getItems().addAll(m.getFlightModes());
        // When the model has flight modes, selecting index 0 fires the listener, which fills the
        // table with the first mode's trims.
        cbFlightMode.getSelectionModel().select(0); //load first flightmode  
        colMode.setVisible(!m.getTxVersion().startsWith("<"));
        colStored.setVisible(!m.getTxVersion().startsWith("<"));
    }

    @Override
    public void Unload() {
      
    }

    /**
     * Maps mode numbers 0 to 4 to bundle keys 534 to 538; any other number becomes the fixed text
     * "Fehler".
     */
    private class ModeStringConverter extends StringConverter<Integer> {

        private ResourceBundle rb;

        public ModeStringConverter(ResourceBundle rb) {
            this.rb = rb;
        }

        @Override
        public String toString(Integer object) {
            switch (object) {
                case 0:
                    return rb.getString("534");
                case 1:
                    return rb.getString("535");
                case 2:
                    return rb.getString("536");
                case 3:
                    return rb.getString("537");
                case 4:
                    return rb.getString("538");
            }
            return "Fehler";
        }

        @Override
        public Integer fromString(String string) {
            if (string.compareTo(rb.getString("534")) == 0) {
                return 0;
            }

            if (string.compareTo(rb.getString("535")) == 0) {
                return 1;
            }

            if (string.compareTo(rb.getString("536")) == 0) {
                return 2;
            }

            if (string.compareTo(rb.getString("537")) == 0) {
                return 3;
            }

            return 4;
        }
    }

}
