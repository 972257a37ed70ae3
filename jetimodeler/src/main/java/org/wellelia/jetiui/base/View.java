package org.wellelia.jetiui.base;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.ResourceBundle;

import javafx.scene.Parent;

import org.wellelia.jetimodeler.config.TXTimer;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.model.Transmitter;
import org.wellelia.jetimodeler.util.IFrame;
import org.wellelia.jetimodeler.util.JetiUtil;

/**
 * One Views/*.view file of the working folder, a properties file: "type" names the ViewType,
 * "tx24" whether it is for the 24-channel transmitter and "pane" the FXML that shows the data.
 */
public class View {

    private ViewType type;
    private boolean tx24;
    private String pane;
    private ResourceBundle resources;
    private IFrame frame;

    /**
     * Returns null for a file that names no pane.
     */
    public static View loadFile(Path p) throws IOException {
        Properties prop = new Properties();
        try (InputStream in = Files.newInputStream(p)) {
            prop.load(in);
        }
        if (prop.getProperty("pane") == null) {
            return null;
        }
        View v = new View();
        v.type = ViewType.valueOf(prop.getProperty("type"));
        v.tx24 = Boolean.parseBoolean(prop.getProperty("tx24"));
        v.pane = prop.getProperty("pane");
        return v;
    }

    public ViewType getType() {
        return type;
    }

    public boolean isTx24() {
        return tx24;
    }

    public void changeResource(ResourceBundle rb) {
        resources = rb;
    }

    private Parent generate(Object data) {
        Parent p = JetiUtil.loadFXML(pane, View.class, resources != null ? resources : I8N.getResources());
        frame = (IFrame) p.getUserData();
        frame.Load(data);
        return p;
    }

    public Parent generate(Model m) {
        return generate((Object) m);
    }

    public Parent generate(Transmitter t, ResourceBundle rb) {
        changeResource(rb);
        return generate((Object) t);
    }

    public Parent generate(TXTimer t) {
        return generate((Object) t);
    }

    /**
     * Hands the shown data back through the pane's Unload.
     */
    public void save() {
        if (frame != null) {
            frame.Unload();
        }
    }

    public void unbind() {
        save();
        frame = null;
    }
}
