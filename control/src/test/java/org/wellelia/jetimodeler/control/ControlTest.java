package org.wellelia.jetimodeler.control;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.scene.Scene;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ControlTest {

    @BeforeAll
    static void startToolkit() {
        try {
            Platform.startup(() -> { });
            Platform.setImplicitExit(false);
        } catch (IllegalStateException alreadyStarted) {
        }
    }

    static void onFx(Runnable r) throws Exception {
        CompletableFuture<Void> f = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                r.run();
                f.complete(null);
            } catch (Throwable t) {
                f.completeExceptionally(t);
            }
        });
        f.get(20, TimeUnit.SECONDS);
    }

    @Test
    void audioControlSortsByFileNameAndMatchesIgnoringCase() throws Exception {
        onFx(() -> {
            AudioControl a = new AudioControl();
            a.setAudioFiles(FXCollections.observableArrayList("/x/b/a.wav", "/x/a/Z.wav", "/x/c/m.wav"));
            ComboBox<?> box = (ComboBox<?>) a.getChildren().get(0);
            assertEquals(List.of("...", "/x/b/a.wav", "/x/c/m.wav", "/x/a/Z.wav"), box.getItems());
            assertEquals("", a.getSelected());

            a.setSelected("M.WAV");
            assertEquals("/x/c/m.wav", box.getSelectionModel().getSelectedItem());
            assertEquals("M.WAV", a.getSelected());
            a.setSelected("none.wav");
            assertEquals("...", box.getSelectionModel().getSelectedItem());
            assertEquals("", a.getSelected());
        });
    }

    @Test
    void functionCurveOffersThePointsOfItsType() throws Exception {
        onFx(() -> {
            FunctionCurve c = new FunctionCurve();
            Stage s = new Stage();
            s.setScene(new Scene(c));
            s.show();
            c.applyCss();
            c.layout();
            List<ChoiceBox<?>> boxes = c.lookupAll(".choice-box").stream().map(n -> (ChoiceBox<?>) n).collect(Collectors.toList());
            ChoiceBox<?> points = boxes.get(1);
            assertEquals(1, points.getItems().size());
            c.setType(9);
            assertEquals(5, points.getItems().size());
            c.setType(5);
            assertEquals(4, points.getItems().size());
            c.setType(8);
            assertEquals(3, points.getItems().size());
            s.close();
        });
    }
}
