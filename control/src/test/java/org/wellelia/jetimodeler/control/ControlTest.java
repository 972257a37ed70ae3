/*
 * Unit tests of the custom controls, each run on the JavaFX thread through onFx, which blocks the
 * test thread until the code there has finished and passes back any failure. AudioControl is
 * checked for its order and its case-insensitive selection; FunctionCurve for the point choices of
 * each type, a type set before layout, a picked type kept while editing, outputs stepped within
 * the maximum limit and the editing of replaced points. laidOut gives a curve a scene, CSS and a
 * layout so that its choice boxes and spinner can be looked up.
 */
package org.wellelia.jetimodeler.control;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Scene;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ControlTest {

    @BeforeAll
    static void startToolkit() {
        // Platform.startup throws IllegalStateException when the toolkit is already running, as
        // when another test class started it; that case is ignored.
        try {
            Platform.startup(() -> { });
            // Keeps the FX thread alive after the last window closes, since one test shows and
            // closes a Stage and later tests still need the thread.
            Platform.setImplicitExit(false);
        } catch (IllegalStateException alreadyStarted) {
        }
    }

    /**
     * Runs r on the FX thread and waits for it. An assertion error thrown there completes the
     * future exceptionally, so get rethrows it wrapped in an ExecutionException and the test
     * fails; after 20 seconds get throws a TimeoutException.
     */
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

    /** A function curve with these points, laid out in a scene. */
    static FunctionCurve laidOut(ObservableList<Integer> in, ObservableList<Integer> out) {
        FunctionCurve c = new FunctionCurve();
        c.setPoints(in, out);
        // The scene lets applyCss create the skin, and layout then builds the children that the
        // lookups find.
        new Scene(c);
        c.applyCss();
        c.layout();
        return c;
    }

    @Test
    void audioControlSortsByFileNameAndMatchesIgnoringCase() throws Exception {
        onFx(() -> {
            AudioControl a = new AudioControl();
            a.setAudioFiles(FXCollections.observableArrayList("/x/b/a.wav", "/x/a/Z.wav", "/x/c/m.wav"));
            ComboBox<?> box = (ComboBox<?>) a.getChildren().get(0);
            // Items are ordered by file name ignoring case, not by full path (a.wav, m.wav,
            // Z.wav), with "..." first as the empty choice.
            assertEquals(List.of("...", "/x/b/a.wav", "/x/c/m.wav", "/x/a/Z.wav"), box.getItems());
            assertEquals("", a.getSelected());

            // The selection matches the file name ignoring case, yet getSelected returns the name
            // as given. An unknown name falls back to "..." and an empty string.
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
            // The second choice box holds the points. Type numbers follow
            // JetiUtil.getCurveTypeName, so 9 is the 5-point curve and 8 the 3-point curve.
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

    @Test
    void functionCurveTakesATypeSetBeforeItsFirstLayout() throws Exception {
        onFx(() -> {
            FunctionCurve c = new FunctionCurve();
            new Scene(c);
            c.applyCss();
            Thread fx = Thread.currentThread();
            Thread.UncaughtExceptionHandler before = fx.getUncaughtExceptionHandler();
            // JavaFX hands exceptions thrown in listeners to the current thread's uncaught
            // exception handler instead of rethrowing them, so this handler turns them into a
            // failure. The old handler is put back in finally.
            fx.setUncaughtExceptionHandler((t, e) -> fail(e));
            try {
                c.setType(9);
            } finally {
                fx.setUncaughtExceptionHandler(before);
            }
            c.layout();
            // The first choice box shows the type, so a type set before the first layout must
            // survive that layout.
            assertEquals(9, ((ChoiceBox<?>) c.lookup(".choice-box")).getValue());
        });
    }

    @Test
    @SuppressWarnings("unchecked")
    void functionCurveKeepsThePickedTypeWhenAnOutputIsEdited() throws Exception {
        onFx(() -> {
            FunctionCurve c = laidOut(FXCollections.observableArrayList(-100, 0, 100), FXCollections.observableArrayList(-100, 0, 100));
            ((ChoiceBox<Integer>) c.lookup(".choice-box")).setValue(8);
            ((Spinner<?>) c.lookup(".spinner")).increment(1);
            // Editing an output through the spinner must leave the type picked in the choice box,
            // and the curve is still drawn as a Polyline.
            assertEquals(8, (int) c.getType());
            assertNotNull(c.lookup("Polyline"));
        });
    }

    @Test
    void functionCurveStepsOutputsWithinItsLimits() throws Exception {
        onFx(() -> {
            FunctionCurve c = laidOut(FXCollections.observableArrayList(0), FXCollections.observableArrayList(100));
            Spinner<?> out = (Spinner<?>) c.lookup(".spinner");
            out.increment(1);
            assertEquals(101, c.getPointsOut().get(0));
            // With the maximum limit at the current value, a further step stays at 101.
            c.setMaxLimit(101);
            out.increment(1);
            assertEquals(101, c.getPointsOut().get(0));
        });
    }

    @Test
    void functionCurveEditsTheOutputOfTheNewPoints() throws Exception {
        onFx(() -> {
            FunctionCurve c = laidOut(FXCollections.observableArrayList(0), FXCollections.observableArrayList(20));
            // Replacing the points must rebind the spinner, so it now steps the new output from 50
            // to 51 and not the old 20.
            c.setPoints(FXCollections.observableArrayList(0), FXCollections.observableArrayList(50));
            ((Spinner<?>) c.lookup(".spinner")).increment(1);
            assertEquals(51, c.getPointsOut().get(0));
        });
    }
}
