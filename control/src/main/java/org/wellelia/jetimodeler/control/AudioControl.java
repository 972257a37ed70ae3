/*
 * A JavaFX HBox, built from its own FXML, lets the user pick an audio file path from a combo box
 * and play it. The combo list holds full paths sorted by upper-cased file name, headed by a "..."
 * entry, while its cells show only the upper-cased name. Picking an existing file builds a fresh
 * MediaPlayer and enables the play button, then stores the display name in the selected property
 * through the converter. setSelected goes the other way, mapping a name back to a path. A static
 * counter lets callers see that audio lists need reading again.
 */
package org.wellelia.jetimodeler.control;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.layout.HBox;
import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;
import javafx.util.Duration;
import javafx.util.StringConverter;

public class AudioControl extends HBox {

    @FXML
    private ComboBox<String> cboWave;

    @FXML
    private Button btnPlay;

    private Media media;

    private MediaPlayer player;

    private final StringProperty homePath = new SimpleStringProperty();

    /**
     * Holds a display name rather than a path: the selection listener stores the converter's
     * output, the upper-cased file name, or an empty string for "...".
     */
    private StringProperty selected = new SimpleStringProperty();

    private FileStringConverter converter = new FileStringConverter();

    /**
     * Shared by every instance and only ever incremented.
     */
    private static int audioVersion = 0;

    /**
     * Marks the audio files of the working folder as changed, so the lists handed to the controls
     * are read again.
     */
    public static void refreshAudio() {
        audioVersion++;
    }

    public static int getAudioVersion() {
        return audioVersion;
    }

    public void setSelected(String path) {

        selected.set(path);

        // fromString matches by file name ignoring case and falls back to "...", so an unknown
        // name selects the no-file entry. Reselecting the current item fires no change, which ends
        // the round trip with the listener.
        cboWave.getSelectionModel().select(converter.fromString(path));
    }

    public String getSelected() {
        return selected.get();
    }

    public StringProperty selectedProperty() {
        return selected;
    }

    public void setAudioFiles(ObservableList<String> files) {

        cboWave.getItems().clear();

        // "..." is the "no file" entry
        cboWave.getItems().add("...");

        // Orders by file name alone, ignoring folders and case, so "/b/alpha.wav" comes before
        // "/a/Zeta.wav".
        cboWave.getItems().addAll(files.sorted(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                String s1 = new File(o1).getName().toUpperCase();
                String s2 = new File(o2).getName().toUpperCase();

                return s1.compareTo(s2);
            }
        }));

        cboWave.getSelectionModel().select(0);

    }

    public ObservableList<String> getAudioFiles() {
        return cboWave.getItems();
    }

    public AudioControl() {
        // The control is both root and controller, so cboWave and btnPlay are injected by load()
        // before the code below uses them. An IOException is rethrown unchecked.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("AudioControl.fxml"));

        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }

        cboWave.setCellFactory(listView -> new ViewCell());
        cboWave.setButtonCell(new ViewCell());
        btnPlay.setDisable(true);

        cboWave.getSelectionModel().selectedItemProperty().addListener((ObservableValue<? extends String> observable, String oldValue, String newValue) -> {

            if (newValue == null) {
                btnPlay.setDisable(true);
                return;
            }

            Path path = Paths.get(newValue);

            // The button is enabled only here, after a player exists, so play() never runs with a
            // null player.
            if (Files.exists(path) && !newValue.isEmpty()) {
                btnPlay.setDisable(false);
                Media media = new Media(path.toUri().toString());

                // Each selection of an existing file replaces the player and releases the old one.
                if (player != null) {
                    player.dispose();
                }
                player = new MediaPlayer(media);

                player.setAutoPlay(false);
            } else {
                btnPlay.setDisable(true);
            }

            // Runs for existing and missing files alike, so the selected property follows every
            // combo change.
            setSelected(converter.toString(newValue));

        });

    }

    @FXML
    private void play() {
        // Rewinding first makes each press start from the beginning, even after a previous play
        // finished.
        player.seek(Duration.ZERO);
        player.play();

    }

    private class ViewCell extends ListCell<String> {

        @Override
        protected void updateItem(String item, boolean empty) {
            super.updateItem(item, empty);
            if (empty || item == null) {

                setText(null);
            } else {

                // Uses the same display rule as the converter's toString, minus the "..." case.
                setText(Paths.get(item).getFileName().toString().toUpperCase());
            }
        }
    }

    private class FileStringConverter extends StringConverter<String> {

        @Override
        public String toString(String value) {

            if (value == null) {
                return value;
            }

            if (value.compareTo("...") == 0) {
                return "";
            }

            return new File(value).getName().toUpperCase();

        }

        @Override
        public String fromString(String text) {

            FilteredList<String> matches = cboWave.getItems().filtered((item) -> {
                // With several paths sharing one file name, such as two folders holding
                // "beep.wav", the first in list order wins.
                return Paths.get(item).getFileName().toString().toUpperCase().compareTo(text.toUpperCase()) == 0;
            });

            if (matches.isEmpty()) {
                return "...";
            }

            return matches.get(0);
        }

    }

}
