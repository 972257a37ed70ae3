/*
 * Starts the program: it keeps the stage for getWindow and puts the bundle into I8N before loading
 * MainWindow.fxml. It then shows the window and starts a TransmitterScan thread given the window's
 * controller.
 */
package org.wellelia.jetimodeler;

import java.util.ResourceBundle;

import javafx.application.Application;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

import org.wellelia.jetimodeler.util.JetiUtil;
import org.wellelia.jetimodeler.util.TransmitterScan;
import org.wellelia.jetiui.base.I8N;

/**
 * The program: opens the main window and starts the scan for a connected transmitter.
 */
public class JetiModeler extends Application {

    private static Stage window;

    public static Stage getWindow() {
        return window;
    }

    public static ResourceBundle getRB() {
        return I8N.getResources();
    }

    @Override
    public void start(Stage stage) {
        window = stage;
        // This must come before loadFXML, whose two-argument form loads with I8N.getResources().
        I8N.setResources(ResourceBundle.getBundle("org.wellelia.jetimodeler.resource.jetimodeler"));
        Parent root = JetiUtil.loadFXML("/org/wellelia/jetimodeler/MainWindow.fxml", getClass());
        stage.setScene(new Scene(root));
        stage.show();
        // loadFXML stores the FXML controller as the root's userData.
        TransmitterScan scan = new TransmitterScan((MainWindowController) root.getUserData());
        // As a daemon, the scan thread does not keep the JVM running after the window is closed.
        scan.setDaemon(true);
        scan.start();
    }

    public static void main(String[] args) {
        launch(args);
    }
}
