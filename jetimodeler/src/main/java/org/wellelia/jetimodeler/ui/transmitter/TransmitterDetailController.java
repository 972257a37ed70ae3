/*
 * Shows a transmitter's settings in a form and writes user edits back into it. initialize fills
 * each choice box with localized option texts. Load then selects each stored index and binds the
 * transmitter's property to the box's selected index, so later choices flow straight into the
 * model. The system sound pickers get the audio file list and their stored sounds, and Unload
 * copies the visible pickers' choices back into the system sound list. Unload relies on the
 * transmitter set by Load, and Load on the items added in initialize.
 */
package org.wellelia.jetimodeler.ui.transmitter;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

import org.wellelia.jetimodeler.control.AudioControl;
import org.wellelia.jetimodeler.model.Transmitter;
import org.wellelia.jetimodeler.util.IFrame;
import org.wellelia.jetimodeler.util.JetiUtil;

/**
 * FXML Controller class for view TransmitterDetail
 * 
 */
public class TransmitterDetailController implements Initializable, IFrame {
    
    @FXML private TextField lblUserName;
    @FXML private Label lblLang;
    @FXML private ChoiceBox<String> cbDistance;
    @FXML private ChoiceBox<String> cbTemp;
    @FXML private ChoiceBox<String> cbMode;
    @FXML private ChoiceBox<String> cbFreq;
    @FXML private ChoiceBox<String> cbStart;
    @FXML private Label lblScreen;
    @FXML private ChoiceBox<String> cbRevMenu;
    @FXML private ChoiceBox<String> cbEndlMenu;
    @FXML private ChoiceBox<String> cbPPM;
    @FXML private ChoiceBox<String> cbChkRx;
    @FXML private ChoiceBox<String> cbSoundProfil;
    
    /**
     * Each AudioControl picks one audio file for a system event; its position in the array built
     * in Unload decides which system sound slot it writes.
     */
    @FXML private AudioControl audioOn;
    @FXML private AudioControl audioBound;    
    @FXML private AudioControl audioWarnVoltage;
    @FXML private Label lblWarnVoltage;
    @FXML private AudioControl audioWeakAnt;
    @FXML private Label lblWeakAnt;
    @FXML private AudioControl audioWeakQ;
    @FXML private Label lblWeakQ;
    @FXML private AudioControl audioReichweite;
    @FXML private AudioControl audioAutoTrim;
    @FXML private AudioControl audioInact;
    @FXML private AudioControl audioLossSig;
    @FXML private Label lblInact;
    
    @FXML private Label lblMasterVolume;
    @FXML private Label lblBeepVolume;
    @FXML private Label lblVarioVolume;
    @FXML private Label lblPlayerVolume;
    @FXML private Label lblStopPlayer;
    
    /**
     * Set by Load; null until then, so Unload before Load throws NullPointerException.
     */
    private Transmitter transmitter = null;    

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {   
        
        // Item order matters: Load selects by index and binds the model to the selected index, so
        // the n-th item added here stands for stored value n.
        cbSoundProfil.getItems().addAll(rb.getString("192"), rb.getString("193"), rb.getString("194"), rb.getString("195"));
        cbMode.getItems().addAll(rb.getString("187"), rb.getString("188"), rb.getString("189"),rb.getString("190"));
        cbFreq.getItems().addAll(rb.getString("212"), rb.getString("213"));
        // These four boxes get the same two texts in the same order, so index 0 and index 1 mean
        // the same in each of them.
        cbStart.getItems().addAll(rb.getString("10"), rb.getString("9"));
        cbEndlMenu.getItems().addAll(rb.getString("10"), rb.getString("9"));
        cbRevMenu.getItems().addAll(rb.getString("10"), rb.getString("9"));
        cbChkRx.getItems().addAll(rb.getString("10"), rb.getString("9"));
        cbDistance.getItems().addAll(rb.getString("199"), rb.getString("200"));
        cbTemp.getItems().addAll(rb.getString("202"), rb.getString("203"));
        // Five items, so stored PPM type values 0 to 4 each match one entry.
        cbPPM.getItems().addAll(rb.getString("8"), rb.getString("556"), rb.getString("557"), rb.getString("558"), rb.getString("611"));
        
        // These bindings let one setVisible(false) on audioWeakQ in Load also hide lblWeakQ,
        // lblInact and audioInact.
        lblWeakQ.visibleProperty().bind(audioWeakQ.visibleProperty());
        lblInact.visibleProperty().bind(audioWeakQ.visibleProperty());
        // Because audioInact's visibility is bound, it must not be set directly; it hides only
        // through audioWeakQ, and Unload then skips it.
        audioInact.visibleProperty().bind(audioWeakQ.visibleProperty());
    }
    
    /**
     * Load Transmitter data into the view
     * @param data Transmitter
     */
    @Override
    public void Load(Object data) {
        // data must be a Transmitter. The user name field is bound both ways, so typing changes
        // the model directly.
        transmitter = (Transmitter)data;
        //Basis Einstellung
        lblUserName.textProperty().bindBidirectional(transmitter.userProperty());
        
        lblLang.setText(transmitter.getLanguage());
        // Select first, then bind: binding first would overwrite the stored mode with the box's
        // current index (-1 with no selection) before it is read. The same order is kept for every
        // box below.
        cbMode.getSelectionModel().select(transmitter.getMode());
        transmitter.modeProperty().bind(cbMode.getSelectionModel().selectedIndexProperty());
        
        cbFreq.getSelectionModel().select(transmitter.getTransmitSpeed());
        transmitter.transmitSpeed().bind(cbFreq.getSelectionModel().selectedIndexProperty());
        
        cbDistance.getSelectionModel().select(transmitter.getDistanceFeet());
        transmitter.distanceFeetProperty().bind(cbDistance.getSelectionModel().selectedIndexProperty());
        cbTemp.getSelectionModel().select(transmitter.getTemperaturFahrenheit());
        transmitter.temperaturFahrenheitProperty().bind(cbTemp.getSelectionModel().selectedIndexProperty());
        
        cbSoundProfil.getSelectionModel().select(transmitter.getSoundProfile());
        transmitter.soundProfileProperty().bind(cbSoundProfil.getSelectionModel().selectedIndexProperty());
        
        cbStart.getSelectionModel().select(transmitter.getFastStart());
        transmitter.fastStartProperty().bind(cbStart.getSelectionModel().selectedIndexProperty());
        
        // The screen name is only shown; nothing binds it back to the transmitter.
        lblScreen.setText(transmitter.getScreen().getNameWithPosition());
        
        cbRevMenu.getSelectionModel().select(transmitter.getRevNavig());
        transmitter.revNavigProperty().bind(cbRevMenu.getSelectionModel().selectedIndexProperty());
        
        cbEndlMenu.getSelectionModel().select(transmitter.getRolNavig());
        transmitter.rolNavigProperty().bind(cbEndlMenu.getSelectionModel().selectedIndexProperty());
  
        cbPPM.getSelectionModel().select(transmitter.getPpmType());
        transmitter.ppmTypeProperty().bind(cbPPM.getSelectionModel().selectedIndexProperty());
        
        cbChkRx.getSelectionModel().select(transmitter.getChkRX());
        transmitter.chkRXProperty().bind(cbChkRx.getSelectionModel().selectedIndexProperty());
        
        //SystemSounds
        ObservableList<String> audios = JetiUtil.getAudioFiles(transmitter);   
        
        // All pickers share one file list from JetiUtil; each then selects the sound stored in the
        // system sound list under its event constant.
        audioOn.setAudioFiles(audios);
        audioOn.setSelected(transmitter.getSystemSounds().get(Transmitter.SWITCHON));
        
        audioBound.setAudioFiles(audios);
        audioBound.setSelected(transmitter.getSystemSounds().get(Transmitter.BOUND));
        
        audioWarnVoltage.setAudioFiles(audios);
        audioWarnVoltage.setSelected(transmitter.getSystemSounds().get(Transmitter.TXVOLT));
        // The warn voltage is stored in hundredths of a volt, so a stored 420 shows as 4.2V.
        lblWarnVoltage.setText(transmitter.getWarnVoltage() / 100.0 + "V");
        
        audioWeakAnt.setAudioFiles(audios);
        audioWeakAnt.setSelected(transmitter.getSystemSounds().get(Transmitter.WEAKSIGNALA));
        lblWeakAnt.setText(String.valueOf(transmitter.getWarnSignal()));
        
        audioReichweite.setAudioFiles(audios);
        audioReichweite.setSelected(transmitter.getSystemSounds().get(Transmitter.RANGE));
        
        audioLossSig.setAudioFiles(audios);
        audioLossSig.setSelected(transmitter.getSystemSounds().get(Transmitter.LOSSSIGNAL));

        audioAutoTrim.setAudioFiles(audios);
        audioAutoTrim.setSelected(transmitter.getSystemSounds().get(Transmitter.AUTOTRIM));
        
        // Only transmitters whose version string starts with 4 fill the weak-signal-quality and
        // inactivity pickers. For others, hiding audioWeakQ also hides the linked labels and
        // audioInact.
        if (transmitter.getVersion().startsWith("4")){
            audioWeakQ.setAudioFiles(audios);
            audioWeakQ.setSelected(transmitter.getSystemSounds().get(Transmitter.WEAKSIGNALQ));
            lblWeakQ.setText(JetiUtil.getPercent(transmitter.getWarnSignalQ()));
            // The inactivity value is shown in minutes, so 10 becomes 10min.
            lblInact.setText(String.valueOf(transmitter.getInactiv())+"min");
            
            audioInact.setAudioFiles(audios);
            audioInact.setSelected(transmitter.getSystemSounds().get(Transmitter.INACTIVE));
        } else {
            // These pickers get no files or selection on this path. Unload skips them because they
            // are hidden, so their stored slots keep the values read in.
            audioWeakQ.setVisible(false);
        }
        
        //Voice
        lblMasterVolume.setText(transmitter.getMasterVolumeCtrl().getNameWithPosition());
        // Like the screen, these volume and player controls are only displayed by name and
        // position and are never written back here.
        lblBeepVolume.setText(transmitter.getBeepVolumeCtrl().getNameWithPosition());
        lblVarioVolume.setText(transmitter.getVarioVolumeCtrl().getNameWithPosition());
        lblPlayerVolume.setText(transmitter.getPlayerVolumeCtrl().getNameWithPosition());
        lblStopPlayer.setText(transmitter.getStopPlayerCtrl().getNameWithPosition());
    }
    
    /**
     * Unload the changes from the view to the transmitter
     */
   @Override
    public void Unload() {
        
        //Change the SystemSounds Collection for saving: each shown sound at its index SWITCHON to INACTIVE
        AudioControl[] sounds = {audioOn, audioBound, audioWarnVoltage, audioWeakAnt, audioReichweite, audioLossSig, audioAutoTrim, audioWeakQ, audioInact};
        // Only sounds need copying here, because the choice box values already reached the
        // transmitter through the bindings made in Load. Index i is both the array position and
        // the slot written, so reordering the array would store sounds under the wrong events.
        for (int i = 0; i < sounds.length; i++) {
            // Hidden pickers are skipped, so their slots in the list stay as loaded.
            if (sounds[i].isVisible()) {
                transmitter.getSystemSounds().set(i, sounds[i].getSelected());
            }
        }
        
        // Console output only; it changes no state.
        System.out.println("Unload");
    }
}
