/*
 * Drives the main window through its buttons, dialogs, file choosers and a drag and drop. It then
 * checks the tiles of #contentModel, the files under the work folder and the stored preferences.
 * prepare adds an ini file in the home folder and a sibling folder of files to load to what
 * ProgramTest sets up. Dialogs are found by their text through shown and answered through press.
 */
package org.wellelia.jetimodeler;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.Properties;
import java.util.prefs.Preferences;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.KeyCode;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.TilePane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.testfx.util.WaitForAsyncUtils;
import org.wellelia.jetimodeler.model.Model;

/**
 * The main window's own commands: load, drop, delete, open, preferences, about. Native file
 * choosers are answered with xdotool (the tests that need one are skipped without it).
 */
class CommandsTest extends ProgramTest {

    /**
     * The about dialog reads Version, Date and Desc from this XML properties file; it is written
     * by prepare and deleted after each test.
     */
    private static final Path INI = Paths.get(System.getProperty("user.home"), "JetiModeler.ini");

    private Path in;

    @Override
    protected void prepare(Path work) throws IOException {
        // super.prepare runs first, so the work folder exists before the files here are added.
        super.prepare(work);
        Properties p = new Properties();
        p.setProperty("Version", "2.3.1");
        p.setProperty("Date", "01.02.2026");
        p.setProperty("Desc", "Neue Ansicht");
        try (OutputStream out = Files.newOutputStream(INI)) {
            p.storeToXML(out, null);
        }
        // files to load from: a new model, another truck and two files that are no model
        in = work.resolveSibling("in-" + getClass().getSimpleName());
        // The folder is named after the test class and emptied first, so files left by an earlier
        // run cannot be loaded.
        delete(in);
        Files.createDirectories(in);
        // A copy of the plane model renamed to Segler, with its own file name inside replaced to
        // match 0006Glider.jsn.
        Files.writeString(in.resolve("0006Glider.jsn"), Files.readString(DRIVE.resolve("Model/0001Plane.jsn"))
                .replace("\"Name\": \"Trainer\"", "\"Name\": \"Segler\"").replace("0001Plane.jsn", "0006Glider.jsn"));
        // replaceFirst renames only the first "Name" entry, the model's own, to Kipper.
        Files.writeString(in.resolve("0005Truck.jsn"), Files.readString(DRIVE.resolve("Model/0005Truck.jsn"))
                .replaceFirst("\"Name\": \"[^\"]*\"", "\"Name\": \"Kipper\""));
        // leer.jsn is valid JSON without model data, while notiz.jsn is no JSON at all; the two
        // take different error paths.
        Files.writeString(in.resolve("leer.jsn"), "{}");
        Files.writeString(in.resolve("notiz.jsn"), "Das ist kein Modell");
    }

    @AfterEach
    void removeIni() throws IOException {
        Files.deleteIfExists(INI);
    }

    private TilePane models() {
        return find("#contentModel");
    }

    /**
     * Each tile's userData must be a Model. Returns null when no tile has the name.
     */
    private Node tile(String name) {
        return models().getChildren().stream().filter(n -> name.equals(((Model) n.getUserData()).getName())).findFirst().orElse(null);
    }

    /** The dialog whose header or content holds text. */
    private DialogPane shown(String text) {
        // Header and content are joined, so shown("") matches the first dialog found; get() throws
        // NoSuchElementException when none holds the text.
        return lookup(".dialog-pane").<DialogPane>queryAll().stream()
                .filter(p -> (p.getHeaderText() + p.getContentText()).contains(text)).findFirst().get();
    }

    private void press(DialogPane pane, ButtonType button) {
        clickOn(pane.lookupButton(button));
    }

    @Test
    void loadModelAddsItsTileAndCopiesIt() throws Exception {
        assumeTrue(hasXdotool());
        clickOn("Modell laden");
        choose("Öffne einer Modelldatei", in.resolve("0006Glider.jsn"));
        StackPane glider = (StackPane) models().getChildren().get(0);
        assertEquals("Segler", ((Model) glider.getUserData()).getName());
        // The loaded model comes first with a green style, making 6 tiles out of 5, and its folder
        // is stored as LASTDIR.
        assertTrue(glider.getStyle().contains("green"));
        assertEquals(6, models().getChildren().size());
        assertTrue(Files.exists(work.resolve("Model/0006Glider.jsn")));
        assertEquals(in.toString(), Preferences.userRoot().node("JetiModeler").get("LASTDIR", ""));
    }

    @Test
    void loadingAFileThatIsNoModelShowsAnError() throws Exception {
        assumeTrue(hasXdotool());
        clickOn("Modell laden");
        choose("Öffne einer Modelldatei", in.resolve("leer.jsn"));
        press(shown("leer.jsn ist keine Modelldatei!"), ButtonType.OK);
        // a file that is not JSON at all fails while reading: shown when errors are to be shown
        clickOn("Einstellungen");
        // Turning on error display in the preferences makes the read failure of notiz.jsn show its
        // exception text; neither bad file is copied or tiled.
        clickOn((CheckBox) find("#chkError"));
        press(shown(""), ButtonType.OK);
        clickOn("Modell laden");
        choose("Öffne einer Modelldatei", in.resolve("notiz.jsn"));
        press(shown("Loading model from File notiz.jsn"), ButtonType.OK);
        assertEquals(5, models().getChildren().size());
        assertFalse(Files.exists(work.resolve("Model/leer.jsn")) || Files.exists(work.resolve("Model/notiz.jsn")));
    }

    @Test
    void droppedFilesAreImportedAKnownNameUnderTheNextNumber() throws Exception {
        String truck = Files.readString(work.resolve("Model/0005Truck.jsn"));
        // a name that does not start with its number counts as 0
        Files.writeString(work.resolve("Model/Kopie2.jsn"), "");
        // the drag starts at the label above the tiles, carrying the two files
        Label label = find("#lblModel");
        // The label's drag start is replaced so that dragging it carries the two files onto the
        // tiles.
        label.setOnDragDetected(e -> {
            Dragboard db = label.startDragAndDrop(TransferMode.COPY);
            ClipboardContent c = new ClipboardContent();
            c.putFiles(List.of(in.resolve("0006Glider.jsn").toFile(), in.resolve("0005Truck.jsn").toFile()));
            db.setContent(c);
        });
        drag(label).dropTo(models());
        // The import is waited for, polling up to 10 seconds. The glider keeps 0006, and the
        // truck, whose number 0005 is taken, gets the highest number plus one, 0007; the existing
        // 0005Truck.jsn stays unchanged.
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> models().getChildren().size() == 7);
        assertTrue(Files.exists(work.resolve("Model/0006Glider.jsn")));
        assertEquals("0007Truck.jsn", ((Model) tile("Kipper").getUserData()).getFileName());
        assertTrue(Files.readString(work.resolve("Model/0007Truck.jsn")).contains("Kipper"));
        assertEquals(truck, Files.readString(work.resolve("Model/0005Truck.jsn")));
    }

    @Test
    void deleteRemovesTileAndFileAfterConfirming() {
        // Double-clicking selects the model for Löschen. NO keeps it; YES removes the tile and the
        // file and hides the delete button.
        doubleClickOn(tile("Boot"));
        clickOn("Löschen");
        press(shown("Boot"), ButtonType.NO);
        assertNotNull(tile("Boot"));
        clickOn("Löschen");
        press(shown("0003Boot.jsn"), ButtonType.YES);
        assertNull(tile("Boot"));
        assertEquals(4, models().getChildren().size());
        assertFalse(Files.exists(work.resolve("Model/0003Boot.jsn")));
        assertFalse(((Button) find("#btnDelete")).isVisible());
    }

    @Test
    void preferencesShowTheStoredValuesAndANewFolderIsLoaded() throws IOException {
        Path other = work.resolveSibling("other-" + getClass().getSimpleName());
        delete(other);
        copy(DRIVE.resolve("Config"), other.resolve("Config"));
        Files.createDirectories(other.resolve("Model"));
        Files.copy(DRIVE.resolve("Model/0004Copter.jsn"), other.resolve("Model/0004Copter.jsn"));
        // Set before the dialog opens, so the dialog must show the stored value rather than the
        // default.
        Preferences.userRoot().node("JetiModeler").put("MODELREPORT", "/r/Model.jasper");

        clickOn("Einstellungen");
        TextField dir = find("#txtWorkingDir");
        assertEquals(work.toString(), dir.getText());
        assertEquals("/r/Model.jasper", ((TextField) find("#txtModelReport")).getText());
        assertFalse(((CheckBox) find("#chkError")).isSelected());
        clickOn(dir).push(KeyCode.CONTROL, KeyCode.A).write(other.toString());
        clickOn((CheckBox) find("#chkError"));
        press(shown(""), ButtonType.OK);

        // After OK the new folder is in the title and its single model is tiled. A Views folder is
        // created there, and the folder and error flag are stored for the next dialog.
        assertEquals("Sender Pilot / Dateiordner: " + other, stage.getTitle());
        assertEquals(1, models().getChildren().size());
        assertNotNull(tile("Copter"));
        assertTrue(Files.isDirectory(other.resolve("Views")));
        // stored, and shown again by the next dialog
        assertEquals(other.toString(), Preferences.userRoot().node("JetiModeler").get("WORKINGDIR", ""));
        clickOn("Einstellungen");
        assertEquals(other.toString(), ((TextField) find("#txtWorkingDir")).getText());
        assertTrue(((CheckBox) find("#chkError")).isSelected());
        press(shown(""), ButtonType.CANCEL);
    }

    @Test
    void aTransmittersFolderIsRefusedAsWorkingFolder() throws Exception {
        assumeTrue(hasXdotool());
        clickOn("Einstellungen");
        TextField dir = find("#txtWorkingDir");
        // the chooser opens for a folder that does not exist yet, too
        clickOn(dir).push(KeyCode.CONTROL, KeyCode.A).write(work.resolve("neu").toString());
        Node button = lookup((Node n) -> n instanceof Button && "...".equals(((Button) n).getText())).query();
        clickOn(button);
        // Choosing the folder of the transmitter's files is refused with a message and leaves the
        // typed path, even though that path does not exist. Choosing an ordinary folder is taken.
        choose("Bestimmen eines Working Ordners", DRIVE);
        press(shown("zeigt auf die Dateien der Fernsteuerung"), ButtonType.OK);
        assertEquals(work.resolve("neu").toString(), dir.getText());
        clickOn(button);
        choose("Bestimmen eines Working Ordners", in);
        assertEquals(in.toString(), dir.getText());
        press(shown(""), ButtonType.CANCEL);
    }

    @Test
    void aboutShowsVersionDateAndChangesOfTheIniFile() {
        clickOn("Über");
        String text = ((TextArea) find("#text")).getText();
        // The text joins the ini file's version, date and description with the OS name and Java
        // specification version.
        assertTrue(text.contains("JetiModeler 2.3.1"), text);
        assertTrue(text.contains("01.02.2026") && text.contains("Neue Ansicht"), text);
        assertTrue(text.contains(System.getProperty("os.name")) && text.contains(System.getProperty("java.specification.version")), text);
        press(shown(""), ButtonType.OK);
    }
}
