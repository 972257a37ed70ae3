/*
 * Shows a row, loaded from AudioControl.fxml, with a combo box of sound file names and a play
 * button. The combo box's selection listener resolves the chosen name against homePath. If the
 * file exists, it enables the button and prepares a MediaPlayer for it; otherwise it disables the
 * button. play() rewinds that player and starts it. homePath must be set before names are added or
 * selected, because a name is resolved only at the moment it is selected.
 */
package org.wellelia.jetimodeler.control;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.HBox;
import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;

public class AudioControl extends HBox
{
    @FXML
    private ComboBox<String> cboWave;
    @FXML
    private Button btnPlay;
    private Media media;
    private MediaPlayer player;
    private final StringProperty homePath=new SimpleStringProperty();

    public void setSelected(String name)
    {
	 cboWave.getSelectionModel().select(name);
    }
  
    /**
     * Replaces the items and selects the first one, which runs the selection listener with the
     * current homePath; a later change of homePath does not re-resolve it.
     */
    public void setAudioFiles(ObservableList<String> files)
    {
	cboWave.getItems().clear();
	cboWave.getItems().addAll(files);
	cboWave.getSelectionModel().select(0);
    }

    /**
     * Returns the combo box's own item list, so edits to it change the choices shown.
     */
    public ObservableList<String> getAudioFiles()
    {
	 return cboWave.getItems();
    }

    public void setHomePath(String path)
    {
        homePath.set(path);
    }

    public String getHomePath()
    {
        return homePath.get();
    }

    public StringProperty homePath()
    {
        return homePath;
    }

    /**
     * The FXML loader uses this object as root and controller, so cboWave and btnPlay are injected
     * before the listener below uses them; a load failure is rethrown unchecked.
     */
    public AudioControl()
    {
	FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("AudioControl.fxml"));
	fxmlLoader.setRoot(this);
	fxmlLoader.setController(this);
	try
	{
	    fxmlLoader.load();
	} catch (IOException exception)
	{
	    throw new RuntimeException(exception);
	}
	cboWave.getSelectionModel().selectedItemProperty().addListener((ObservableValue<? extends String> observable, String oldValue, String newValue) ->
	    {
	    if(newValue==null)
	    {
		btnPlay.setDisable(true);
		return;
	    }
	    // For example, home "/sounds" and name "a.wav" give "/sounds/a.wav"; with the default
	    // empty home, the name stays a relative path.
	    Path path=Paths.get(getHomePath(), newValue);
	    if(Files.exists(path) && !newValue.isEmpty())
	    {
		btnPlay.setDisable(false);
	        // A new player is built for every selection, the old one is released, and autoplay stays
	        // off so only the button starts playback.
	        Media media = new Media(path.toUri().toString());
		if(player!=null)
		{
		    player.dispose();
		}
		player = new MediaPlayer(media);
	        player.setAutoPlay(false);
	    } else
	    {
		btnPlay.setDisable(true);
	    }
	});
	// The property starts as null, and Paths.get in the listener needs a non-null first part, so
	// an empty string is set here.
	setHomePath("");
    } 
    
    /**
     * Seeking to zero first makes every press replay the file from its start.
     */
    @FXML 
    private void play()
    {
	player.seek(javafx.util.Duration.ZERO);
	player.play();
    }
}
