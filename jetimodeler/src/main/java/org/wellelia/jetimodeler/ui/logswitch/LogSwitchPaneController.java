/*
 * Binds three tables to one model: its logical switches, its event sounds and its control sounds.
 * initialize sets the column factories once, and Load then places the model's lists into the
 * tables. Some columns show the row objects' own properties, so the cells follow later changes to
 * them. Other columns wrap values computed once into read-only wrappers.
 */
package org.wellelia.jetimodeler.ui.logswitch;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.ComboBoxTableCell;
import javafx.util.StringConverter;

import org.wellelia.jetimodeler.JetiModeler;
import org.wellelia.jetimodeler.model.CtrlSound;
import org.wellelia.jetimodeler.model.EventSound;
import org.wellelia.jetimodeler.model.LogSwitch;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.util.IFrame;

public class LogSwitchPaneController implements Initializable, IFrame {

    @FXML
    private TableView<LogSwitch> tblLogSw;
    @FXML
    private TableColumn<LogSwitch, String> colLogSwLabel;
    @FXML
    private TableColumn<LogSwitch, String> colLogSwName;
    @FXML
    private TableColumn<LogSwitch, String> colLogSwExpr;
    @FXML
    private TableColumn<LogSwitch, Boolean> colLogSwEnabled;
    @FXML
    private TableView<EventSound> tblEventSound;
    @FXML
    private TableColumn<EventSound, String> colSwitch;
    @FXML
    private TableColumn<EventSound, String> colSoundFile;
    @FXML
    private TableColumn<EventSound, String> colVerz;
    @FXML
    private TableColumn<EventSound, Boolean> colWdh;
    @FXML
    private TableView<CtrlSound> tblSounds;
    @FXML
    private TableColumn<CtrlSound, String> colGeber;
    @FXML
    private TableColumn<CtrlSound, String> colMode;
    @FXML
    private TableColumn<CtrlSound, String> colAudio;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        colLogSwLabel.setCellValueFactory((c) -> c.getValue().labelProperty());
        colLogSwName.setCellValueFactory((c) -> {
            // The stored index counts from zero and the name counts from one, so index 0 shows as
            // "L1".
            return new ReadOnlyStringWrapper("L" + String.valueOf(c.getValue().getIndex() + 1));
        });
        colLogSwExpr.setCellValueFactory((c) -> {
            return new ReadOnlyStringWrapper(c.getValue().getExpression());
        });
        colLogSwEnabled.setCellValueFactory((c) -> c.getValue().enabledProperty());
        colLogSwEnabled.setCellFactory(CheckBoxTableCell.forTableColumn(colLogSwEnabled));

        colSwitch.setCellValueFactory((c) -> {
            return new ReadOnlyStringWrapper(c.getValue().getSoundSwitch().getNameWithPosition());
        });
        colSoundFile.setCellValueFactory((c) -> c.getValue().fileNameProperty());
        colVerz.setCellValueFactory((c) -> {
            // The delay is shown divided by ten with an "s" suffix, so a stored 15 shows as
            // "1.5s".
            return new ReadOnlyStringWrapper(String.valueOf(c.getValue().getDelay() / 10.0) + "s");
        });
        // The box is ticked only when getRepeat() is exactly 1. The wrapper is separate from the
        // model, so ticking the cell does not change the event sound.
        colWdh.setCellValueFactory((c) -> new ReadOnlyBooleanWrapper(c.getValue().getRepeat() == 1));
        colWdh.setCellFactory(CheckBoxTableCell.forTableColumn(colWdh));

        colGeber.setCellValueFactory((c) -> {
            return c.getValue().getControl().nameProperty();
        });
        colMode.setCellValueFactory((c) -> {
            // A new converter is built for each cell value; it turns the numeric mode into one of
            // three resource strings.
            return new ReadOnlyStringWrapper(new ModeConverter().toString(c.getValue().getMode()));
        });
        // The choices use the same three resource keys in the same order as ModeConverter, so the
        // text of a shown mode matches a combo entry.
        colMode.setCellFactory(ComboBoxTableCell.forTableColumn(rb.getString("17"), rb.getString("606"), rb.getString("185")));
        colAudio.setCellValueFactory((c) -> c.getValue().audioFileProperty());
    }

    @Override
    public void Load(Object b) {
        // Casts to Model and hands its lists to the tables as they are, so the tables show those
        // lists directly.
        Model model = (Model) b;
        tblLogSw.setItems(model.getLogSwitches());
        tblEventSound.setItems(model.getEventSounds());
        tblSounds.setItems(model.getCtrlSound());
    }

    @Override
    public void Unload() {

    }

    /**
     * Maps mode 0, 1 and 2 to resource strings from the application-wide bundle; any other value
     * gives an empty string. Only toString is called in this class.
     */
    private class ModeConverter extends StringConverter<Integer> {

        @Override
        public String toString(Integer object) {
            switch (object) {
                case 0:
                    return JetiModeler.getRB().getString("17");
                case 1:
                    return JetiModeler.getRB().getString("606");
                case 2:
                    return JetiModeler.getRB().getString("185");
                default:
                    return "";
            }
        }

        @Override
        public Integer fromString(String string) {
            return 0;
        }

    }
}
