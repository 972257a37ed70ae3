package org.wellelia.jetimodeler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;
import java.util.stream.Stream;

import javafx.scene.Node;
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterEach;
import org.testfx.api.FxToolkit;
import org.testfx.framework.junit5.ApplicationTest;
import org.testfx.util.WaitForAsyncUtils;
import org.wellelia.jetimodeler.util.JetiUtil;
import org.wellelia.jetimodeler.util.TransmitterScan;

/**
 * Starts the program as its start does, on a working folder copied from the stand-in
 * transmitter drive (without Devices). Subclasses may change the folder in prepare().
 */
public abstract class ProgramTest extends ApplicationTest {

    protected static final Path DRIVE = Paths.get("../stubs/transmitter").toAbsolutePath().normalize();

    protected Path work;

    protected MainWindowController main;

    protected Stage stage;

    /**
     * The working folder before the start; by default a copy of the drive's Config, Model and
     * Audio.
     */
    protected void prepare(Path work) throws IOException {
        for (String d : new String[]{"Config", "Model", "Audio"}) {
            copy(DRIVE.resolve(d), work.resolve(d));
        }
    }

    protected static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(t);
                } else {
                    Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    protected static void delete(Path p) throws IOException {
        if (Files.exists(p)) {
            try (Stream<Path> s = Files.walk(p)) {
                s.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        }
    }

    @Override
    public void start(Stage primary) throws Exception {
        // a window of its own, so that no program of an earlier test follows its width
        stage = new Stage();
        work = Paths.get(System.getProperty("user.home"), "work-" + getClass().getSimpleName());
        delete(work);
        prepare(work);
        Preferences p = Preferences.userRoot().node("JetiModeler");
        p.clear();
        p.put("WORKINGDIR", work.toString());
        p.put("LANGUAGE", "de");
        // as in a new program: the left side starts in the split pane
        JetiUtil.setShowHiddenSidesPane(false);
        new JetiModeler().start(stage);
        // the window is wider than Xvfb's screen: keep its left side on the screen
        stage.setX(0);
        main = (MainWindowController) stage.getScene().getRoot().getUserData();
    }

    @AfterEach
    void close() throws BackingStoreException, TimeoutException {
        FxToolkit.cleanupStages();
        Preferences.userRoot().node("JetiModeler").clear();
        // the program ends: its transmitter scan too
        Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof TransmitterScan).forEach(Thread::interrupt);
    }

    /** Runs c on the JavaFX thread and waits for it. */
    protected <T> T fx(Callable<T> c) {
        return WaitForAsyncUtils.waitFor(WaitForAsyncUtils.asyncFx(c));
    }

    /** Waits until the JavaFX thread is idle. */
    protected void settle() {
        WaitForAsyncUtils.waitForFxEvents();
    }

    protected static boolean hasXdotool() {
        return Files.isExecutable(Paths.get("/usr/bin/xdotool"));
    }

    /** Types path into the location of the open native chooser titled title, as a user does. */
    protected void choose(String title, Path path) throws Exception {
        String sh = "w=$(timeout 10 xdotool search --sync --onlyvisible --name \"$1\" | head -1) && sleep 0.5"
                + " && xdotool windowfocus --sync $w key ctrl+l && sleep 0.3 && xdotool type \"$2\" && sleep 0.5 && xdotool key Return"
                + " && for i in $(seq 50); do xdotool search --onlyvisible --name \"$1\" || break; sleep 0.2; done";
        new ProcessBuilder("sh", "-c", sh, "sh", title, path + (Files.isDirectory(path) ? "/" : "")).start().waitFor();
        settle();
    }

    protected <T extends Node> T find(String query) {
        return lookup(query).query();
    }

    /** Waits for a dialog with this header text. */
    protected DialogPane dialog(String header) throws TimeoutException {
        WaitForAsyncUtils.waitFor(20, TimeUnit.SECONDS, () -> findDialog(header) != null);
        return findDialog(header);
    }

    /** The showing dialog with this header text (null: any dialog), or null. */
    protected DialogPane findDialog(String header) {
        return fx(() -> Window.getWindows().stream().filter(Window::isShowing)
                .map(w -> (DialogPane) w.getScene().getRoot().lookup(".dialog-pane"))
                .filter(d -> d != null && (header == null || header.equals(d.getHeaderText())))
                .findFirst().orElse(null));
    }

    /** Waits for the dialog with this header text and clicks its button of this kind. */
    protected void answer(String header, ButtonData data) throws TimeoutException {
        DialogPane d = dialog(header);
        clickOn(d.lookupButton(d.getButtonTypes().stream().filter(b -> b.getButtonData() == data).findFirst().get()));
    }

    /** Waits until the copy shown in the progress dialog has finished, then closes the dialog. */
    protected DialogPane finishCopy() throws TimeoutException {
        DialogPane d = dialog(null);
        WaitForAsyncUtils.waitFor(30, TimeUnit.SECONDS, () -> !fx(() -> d.lookupButton(ButtonType.CLOSE).isDisabled()));
        clickOn(d.lookupButton(ButtonType.CLOSE));
        return d;
    }
}
