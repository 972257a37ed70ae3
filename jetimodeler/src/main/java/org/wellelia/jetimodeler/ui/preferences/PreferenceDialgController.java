/*
 * Edits three user preferences: the working folder, the model-report file and whether errors are
 * displayed. initialize reads them from the JetiModeler node of the user preference tree. The
 * browse handlers fill the text fields, and save writes the fields back under the same keys and
 * then calls JetiUtil.loadPreferences.
 */
package org.wellelia.jetimodeler.ui.preferences;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Alert;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;

import org.wellelia.jetimodeler.JetiModeler;
import org.wellelia.jetimodeler.util.JetiUtil;

@SuppressWarnings("JavaDoc")
public class PreferenceDialgController implements Initializable {

	@FXML
	private TextField txtWorkingDir;
	@FXML
	private TextField txtModelReport;
	@FXML
	private CheckBox chkError;

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		Preferences p = Preferences.userRoot().node("JetiModeler");

		// Defaults apply only when a key is absent: the Models folder in the user home, an empty
		// report path, and errors hidden.
		txtWorkingDir.setText(p.get("WORKINGDIR", Paths.get(System.getProperty("user.home"), "Models").toString()));
		txtModelReport.setText(p.get("MODELREPORT", ""));
		chkError.setSelected(p.getBoolean("DISPLAYERROR",false));
	}

	public void save() {
		Preferences p = Preferences.userRoot().node("JetiModeler");
		// The field texts are stored as typed, and no path is checked here.
		p.put("WORKINGDIR",txtWorkingDir.getText());
		p.put("MODELREPORT",txtModelReport.getText());
		p.putBoolean("DISPLAYERROR",chkError.isSelected());
		JetiUtil.loadPreferences();
	}

	private File selectDirectory(String title, String defaultPath) {
		DirectoryChooser fileChooser = new DirectoryChooser();
		// The chooser starts in whatever the text field currently holds, or in the user home where
		// that is no folder (yet).
		File dir = new File(defaultPath);
		fileChooser.setInitialDirectory(dir.isDirectory() ? dir : new File(System.getProperty("user.home")));
		fileChooser.setTitle(title);
		// Returns null when the user cancels, and both callers test for that before changing a
		// field.
		return fileChooser.showDialog(JetiModeler.getWindow());
	}

	private File selectFile(String title, String defaultPath) {
		FileChooser fileChooser = new FileChooser();
		fileChooser.setTitle(title);
		fileChooser.setInitialDirectory(new File(defaultPath));
		// Only files ending in .jasper or .JASPER are offered.
		fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("Reports", "*.jasper", "*.JASPER"));
		return fileChooser.showOpenDialog(JetiModeler.getWindow());
	}


	@FXML
	private void selectModelDir() {
		File selectedFile = selectDirectory("Bestimmen eines Working Ordners", txtWorkingDir.getText());

		if (selectedFile != null) {
			// A chosen folder that contains a Devices entry is rejected with an error dialog, and
			// the field keeps its old value, since the message treats such a folder as the remote
			// control's own files.
			Path devices = Paths.get(selectedFile.getPath(), "Devices");
			if( Files.exists(devices)) {
				Alert a = new Alert(javafx.scene.control.Alert.AlertType.ERROR);
				a.setTitle("Fehler");
				a.setHeaderText("Der Pfad \"" + selectedFile.getPath() + "\" zeigt auf die Dateien der Fernsteuerung.\nDas ist nicht zugelassen!");
				a.showAndWait();
			} else
				txtWorkingDir.setText(selectedFile.getPath());
		}
	}

	@FXML
	private void selectModelReport() {
		// The report picker always starts in the user home, not at the path currently in the
		// field.
		File selectedFile = selectFile("Auswählen des Modellreports",System.getProperty("user.home"));

		if (selectedFile != null) {
			txtModelReport.setText(selectedFile.getPath());
		}
	}
}
