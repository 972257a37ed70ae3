/*
 * Shows one alarm of a model as read-only values. Load casts its argument to Alarm, fills the
 * sensor combo box with the model's sensors, and then sets labels, check boxes and the audio
 * control from the alarm's fields. The cell factory set in initialize decides how each sensor is
 * written in the combo box. Unload does nothing, so each Load must overwrite everything an earlier
 * one showed.
 */
package org.wellelia.jetimodeler.ui.alarm;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.image.ImageView;

import org.wellelia.jetimodeler.control.AudioControl;
import org.wellelia.jetimodeler.model.Alarm;
import org.wellelia.jetimodeler.model.Sensor;
import org.wellelia.jetimodeler.util.IFrame;
import org.wellelia.jetimodeler.util.JetiUtil;

public class AlarmDetailController implements Initializable, IFrame {

    @FXML
    private ComboBox<Sensor> cbSensor;

    @FXML
    private CheckBox chkActive;

    @FXML
    private Label lblParam;

    @FXML
    private Label lblGreater;

    @FXML
    private Label lblValue;

    @FXML
    private Label lblSwitch;

    @FXML
    private Label lblRepeat;


    @FXML
    private CheckBox chkVoice;

    @FXML
    private CheckBox chkIdle;

    @FXML
    private AudioControl ctrlAudio;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // A sensor with a parent is shown indented, so sensor S under parent P reads "  P->S"; a
        // top-level sensor shows only its label.
        cbSensor.setCellFactory((ListView<Sensor> param) -> new ListCell<Sensor>() {
            @Override
            protected void updateItem(Sensor item, boolean empty) {
                super.updateItem(item, empty);

                // Cells are reused, so an empty cell must clear both text and graphic or it would
                // keep an earlier sensor's text.
                if (empty || item == null) {
                    setGraphic(null);
                    setText(null);
                } else {
                    if (item.getParent() != null) {
                        setText("  " + item.getParent().getLabel() + "->" + item.getLabel());
                    } else {
                        setText(item.getLabel());
                    }
                }
            }
        });

    }

    @Override
    public void Load(Object b) {
        Alarm a = (Alarm) b;
        // Clearing first stops sensors from an earlier Load from piling up in the list.
        cbSensor.getItems().clear();
        cbSensor.getItems().addAll(a.getModel().getSensors());
        chkActive.setSelected(a.isActive());
        // The parameter label comes from the model's sensor found by the alarm sensor's id
        // together with the alarm's param, not from the alarm's sensor itself; with no sensor the
        // label is blank.
        if (a.getSensor() != null)
            lblParam.setText(a.getModel().getSensorByID(a.getSensor().getId(), a.getParam()).getLabel());
        else
            lblParam.setText("");
        if (a.isGreater())
            lblGreater.setText(">");
        else
            lblGreater.setText("<");
        lblValue.setText(a.getValueFormat());
        // The transmitter's audio files are set before the alarm's file is selected, so the
        // selection is made from the current list.
        ObservableList<String> audios = JetiUtil.getAudioFiles(a.getModel().getTransmitter());
        ctrlAudio.setAudioFiles(audios);
        ctrlAudio.setSelected(a.getFile());
        lblSwitch.setText(a.getControl().getNameWithPosition());
        // A repeat of 1 shows a check mark, 0 shows a delete icon, and any other value shows "3x"
        // next to a check mark.
        if (a.getRepeat() == 1) {
            lblRepeat.setText("");
            lblRepeat.setGraphic(new ImageView("/org/wellelia/jetimodeler/graphics/Checkmark-16.png"));
        } else if (a.getRepeat() == 0) {
            lblRepeat.setText("");
            lblRepeat.setGraphic(new ImageView("/org/wellelia/jetimodeler/graphics/Delete-16.png"));
        } else {
            lblRepeat.setText("3x");
            lblRepeat.setGraphic(new ImageView("/org/wellelia/jetimodeler/graphics/Checkmark-16.png"));
        }
        chkIdle.setSelected(a.isIdle());
        chkVoice.setSelected(a.isVoice());
        // The sensor is selected last, after the items were filled at the top of Load.
        cbSensor.getSelectionModel().select(a.getSensor());
    }

    @Override
    public void Unload() {
       
    }

}
