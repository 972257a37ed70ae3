package org.wellelia.jetimodeler.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Service;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextArea;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

import org.wellelia.jetimodeler.control.AudioControl;
import org.wellelia.jetimodeler.model.Transmitter;
import org.wellelia.jetiui.base.I8N;

/**
 * Helpers of the program: preferences (node "JetiModeler"), texts of values, FXML loading and
 * dialogs.
 */
public class JetiUtil {

    private static final Preferences PREFS = Preferences.userRoot().node("JetiModeler");

    private static String workingDir;
    private static String modelReport;
    private static boolean displayError;
    private static boolean showHiddenSidesPane = false;
    private static ObservableList<String> audioFiles;
    private static Path audioDir;
    private static int audioVersion;

    public static void loadPreferences() {
        workingDir = PREFS.get("WORKINGDIR", Paths.get(System.getProperty("user.home"), "Models").toString());
        // no setting: the start folder's report (an empty path would "exist" and keep it from being set)
        modelReport = PREFS.get("MODELREPORT", Paths.get("Reports", "Model.jasper").toString());
        displayError = PREFS.getBoolean("DISPLAYERROR", false);
    }

    public static Path getPathWorkingDir() {
        return Paths.get(workingDir);
    }

    public static String getModelReport() {
        return modelReport;
    }

    public static void setModelReport(String value) {
        modelReport = value;
        PREFS.put("MODELREPORT", value);
    }

    public static boolean isDisplayError() {
        return displayError;
    }

    public static String getLanguage() {
        return PREFS.get("LANGUAGE", "de");
    }

    public static void setLanguage(String value) {
        PREFS.put("LANGUAGE", value);
    }

    public static String getLastDir() {
        return PREFS.get("LASTDIR", System.getProperty("user.home"));
    }

    public static void setLastDir(String value) {
        PREFS.put("LASTDIR", value);
    }

    /**
     * The address of the update site (Update.jsn and the updater zip), ending with "/".
     */
    public static String getUpdateUrl() {
        return PREFS.get("UPDATEURL", "https://updates.example/download/jeti/");
    }

    public static boolean isShowHiddenSidesPane() {
        return showHiddenSidesPane;
    }

    public static void setShowHiddenSidesPane(boolean value) {
        showHiddenSidesPane = value;
    }

    /**
     * Percent values are stored as they are shown: 100 gives "100%".
     */
    public static String getPercent(int value) {
        return value + "%";
    }

    /**
     * A throttle value of the range -100 to 100 as a share of the throttle travel: -100 gives
     * "0%", 0 gives "50%" and 100 gives "100%".
     */
    public static String convertPercent(int value) {
        return getPercent((value + 100) / 2);
    }

    /**
     * Times are stored in tenths of a second: 15 gives "1.5s".
     */
    public static String getSecond(int value) {
        return value / 10.0 + "s";
    }

    public static String getCurveTypeName(int type) {
        switch (type) {
            case 0:
                return "Standard";
            case 1:
                return "Konstant";
            case 2:
                return "x>0";
            case 3:
                return "x<0";
            case 4:
                return "|x|";
            case 5:
                return "+positiv";
            case 6:
                return "-negativ";
            case 7:
                return "+-symetrisch";
            case 8:
                return "3-Punkt";
            case 9:
                return "5-Punkt";
            case 10:
                return "7-Punkt";
            case 11:
                return "9-Punkt";
            default:
                return "??";
        }
    }

    /**
     * "G" with the globe for a global value, "S" with the menu icon for one of each flight mode.
     */
    public static Label getGlobalLabel(boolean global) {
        return new Label(global ? "G" : "S", new ImageView(global ? "/org/wellelia/jetimodeler/graphics/Globe Earth-32.png" : "/org/wellelia/jetimodeler/graphics/Menu-32.png"));
    }

    /**
     * Loads the FXML with the current bundle; the root's userData holds its controller. Returns
     * null when the FXML cannot be loaded.
     */
    public static Parent loadFXML(String path, Class<?> cls) {
        return loadFXML(path, cls, I8N.getResources());
    }

    public static Parent loadFXML(String path, Class<?> cls, ResourceBundle rb) {
        try {
            URL url = cls.getResource(path);
            FXMLLoader loader = new FXMLLoader(url, rb);
            Parent p = loader.load();
            p.setUserData(loader.getController());
            return p;
        } catch (IOException | RuntimeException ex) {
            Logger.getLogger(JetiUtil.class.getName()).log(Level.SEVERE, path, ex);
        }
        return null;
    }

    private static void setRowVisible(GridPane grid, int row, boolean visible) {
        for (Node n : grid.getChildren()) {
            Integer r = GridPane.getRowIndex(n);
            if ((r == null ? 0 : r) == row) {
                n.setVisible(visible);
                n.setManaged(visible);
            }
        }
    }

    public static void showRow(GridPane grid, int row) {
        setRowVisible(grid, row, true);
    }

    public static void hideRow(GridPane grid, int row) {
        setRowVisible(grid, row, false);
    }

    /**
     * The audio files the transmitter can play: those in the folder of its language under Audio
     * of the working folder. The list is read again after AudioControl.refreshAudio().
     */
    public static ObservableList<String> getAudioFiles(Transmitter t) {
        Path dir = Paths.get(workingDir, "Audio", t.getLanguage() == null ? getLanguage() : t.getLanguage());
        if (audioFiles == null || !dir.equals(audioDir) || audioVersion != AudioControl.getAudioVersion()) {
            audioFiles = FXCollections.observableArrayList();
            audioDir = dir;
            audioVersion = AudioControl.getAudioVersion();
            try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir)) {
                for (Path f : stream) {
                    if (Files.isRegularFile(f)) {
                        audioFiles.add(f.toString());
                    }
                }
            } catch (IOException ex) {
                Logger.getLogger(JetiUtil.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return audioFiles;
    }

    public static Alert getExceptionAlert(Exception ex, String title) {
        Alert a = new Alert(Alert.AlertType.ERROR);
        a.setTitle(title);
        a.setHeaderText(title);
        a.setContentText(ex.getLocalizedMessage());
        StringWriter sw = new StringWriter();
        ex.printStackTrace(new PrintWriter(sw));
        TextArea text = new TextArea(sw.toString());
        text.setEditable(false);
        a.getDialogPane().setExpandableContent(text);
        return a;
    }

    /**
     * A dialog showing the service's message and progress; its content is a VBox whose last child
     * is a ProgressBar left to the caller. It can be closed once the service has stopped.
     */
    public static Dialog<ButtonType> getProgressDialog(Service<Void> service) {
        Dialog<ButtonType> dlg = new Dialog<>();
        dlg.setTitle("Kopieren");
        Label message = new Label();
        message.textProperty().bind(service.messageProperty());
        ProgressBar total = new ProgressBar();
        total.progressProperty().bind(service.progressProperty());
        ProgressBar part = new ProgressBar(0);
        total.setPrefWidth(300);
        part.setPrefWidth(300);
        dlg.getDialogPane().setContent(new VBox(5, message, total, part));
        dlg.getDialogPane().getButtonTypes().add(ButtonType.CLOSE);
        dlg.getDialogPane().lookupButton(ButtonType.CLOSE).disableProperty().bind(service.runningProperty());
        return dlg;
    }

    /**
     * Compares dotted version numbers part by part as numbers; a missing part counts as 0.
     */
    public static int compareVersions(String v1, String v2) {
        String[] p1 = v1.split("\\.");
        String[] p2 = v2.split("\\.");
        for (int i = 0; i < Math.max(p1.length, p2.length); i++) {
            int n1 = i < p1.length ? Integer.parseInt(p1[i].trim()) : 0;
            int n2 = i < p2.length ? Integer.parseInt(p2[i].trim()) : 0;
            if (n1 != n2) {
                return Integer.compare(n1, n2);
            }
        }
        return 0;
    }
}
