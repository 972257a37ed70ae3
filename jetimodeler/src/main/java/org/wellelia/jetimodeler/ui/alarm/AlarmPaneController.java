/*
 * Builds one tile per alarm of a model. Load casts its argument to Model, empties the tile pane,
 * and for each alarm loads the alarm detail layout, adds it, and hands the alarm to the IFrame
 * that the cast expects as the layout root's user data.
 */
package org.wellelia.jetimodeler.ui.alarm;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.layout.TilePane;

import org.wellelia.jetimodeler.model.Alarm;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.util.IFrame;
import org.wellelia.jetimodeler.util.JetiUtil;

/**
 * FXML Controller class
 */
public class AlarmPaneController implements Initializable, IFrame {

    @FXML
    private TilePane tile;
    

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
    }

    @Override
    public void Load(Object b) {
        Model m = (Model) b;
        // A previous model's tiles go first.
        tile.getChildren().clear();
        for (Alarm a : m.getAlarms()) {
            // A fresh layout per alarm gives each alarm its own controller.
            Parent p = JetiUtil.loadFXML("/org/wellelia/jetimodeler/ui/alarm/AlarmDetail.fxml", this.getClass());
            tile.getChildren().add(p);
            ((IFrame) p.getUserData()).Load(a);
        }

    }

    @Override
    public void Unload() {
      
    }
    
}
