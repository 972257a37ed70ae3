/*
 * Opens the model view of heli, multicopter, functional and truck models by double-clicking their
 * tiles. It checks which tabs hold a loaded pane and reads control values inside those panes.
 * open() finds the tile by model name and returns the tab pane of the view shown in the split
 * pane. filled() asserts which tabs are loaded and returns the content of one tab for lookups.
 */
package org.wellelia.jetimodeler.ui.model;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.TilePane;

import org.junit.jupiter.api.Test;
import org.wellelia.jetimodeler.ProgramTest;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.util.IFrame;

/**
 * Double-clicking the tile of a heli, multicopter, functional model or truck shows the model
 * view with its tabs filled from the file.
 */
class OtherModelViewTest extends ProgramTest {

    /** Double-clicks the named model's tile; returns the shown view's tabs. */
    private TabPane open(String name) {
        TilePane models = find("#contentModel");
        // Every tile must carry a Model as user data; the tile whose model has the given name is
        // the one clicked.
        doubleClickOn(models.getChildren().stream().filter(n -> name.equals(((Model) n.getUserData()).getName())).findFirst().get());
        // The model view is the split pane's second item; its first node with style class tab-pane
        // holds the tabs.
        return (TabPane) ((SplitPane) find("#split")).getItems().get(1).lookup(".tab-pane");
    }

    /** Every tab but the named ones shows a loaded pane; returns the tab of the given id. */
    private static Parent filled(TabPane tabs, String id, String... unfilled) {
        for (Tab t : tabs.getTabs()) {
            // A tab counts as filled when its content has an IFrame as user data; for example,
            // with "tabMixer" listed, the mixer tab must not be filled and every other tab must
            // be. The tab id is the failure message.
            assertEquals(!List.of(unfilled).contains(t.getId()), t.getContent() != null && t.getContent().getUserData() instanceof IFrame, t.getId());
        }
        // The returned tab may itself be listed as unfilled; its content is then returned without
        // a loaded pane.
        return (Parent) tabs.getTabs().stream().filter(t -> id.equals(t.getId())).findFirst().get().getContent();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Node> T in(Parent p, String id) {
        return (T) p.lookup("#" + id);
    }

    @Test
    void heliShowsSwashLeversAndGraphic() {
        Parent general = filled(open("Heli"), "tabGeneral", "tabMixer");
        assertEquals(1, ((ChoiceBox<?>) in(general, "cbSwashType")).getSelectionModel().getSelectedIndex());
        assertEquals(100, ((Spinner<?>) in(general, "spLever4")).getValue());
        // The graphic draws a template, two circles, and a lever with its number for each servo: 1
        // + 2 + 2*4 = 11 for the file's swash type with four levers.
        assertEquals(11, ((Pane) in(general, "graphic")).getChildren().size());
    }

    @Test
    void copterShowsSettingsAndGyrosPerFlightMode() {
        TabPane tabs = open("Copter");
        Parent general = filled(tabs, "tabGeneral");
        assertEquals(1, ((ComboBox<?>) in(general, "cboWingType")).getSelectionModel().getSelectedIndex());
        assertEquals(2, ((Spinner<?>) in(general, "spGear")).getValue());
        Parent mixer = filled(tabs, "tabMixer");
        Label gyro2 = in(mixer, "lblValue2");
        assertEquals("40%", gyro2.getText());
        // Choosing flight mode 1 on the FX thread makes the same label show that mode's second
        // gyro value.
        interact(() -> ((ChoiceBox<?>) in(mixer, "cbFM")).getSelectionModel().select(1));
        assertEquals("25%", gyro2.getText());
    }

    @Test
    void functionalShowsItsSettings() {
        Parent general = filled(open("Boot"), "tabGeneral", "tabMixer");
        assertEquals("Sb,oben", ((Label) in(general, "lblThrottleCut")).getText());
    }

    @Test
    void truckShowsItsTabs() {
        filled(open("Truck"), "tabTimer", "tabGeneral", "tabMixer");
    }
}
