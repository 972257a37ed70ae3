/*
 * Prints a model report to a PDF in the Output folder and checks what it says, then checks the
 * refusals when no report is available or the open item is not a model. The printed PDF is read
 * back with PdfReader and PdfTextExtractor, and the test removes whitespace from its first page
 * before matching the text.
 */
package org.wellelia.jetimodeler;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DialogPane;
import javafx.scene.layout.TilePane;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.jupiter.api.Test;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.util.JetiUtil;

class PrintTest extends ProgramTest {

    @Test
    void printWritesTheModelReport() throws IOException {
        ComboBox<String> lang = find("#cbLang");
        fx(() -> {
            // The language is switched before printing, because the assertions below expect
            // English labels in the report.
            lang.getSelectionModel().select("en");
            return null;
        });
        TilePane models = find("#contentModel");
        Node trainer = models.getChildren().stream()
                .filter(n -> "Trainer".equals(((Model) n.getUserData()).getName())).findFirst().get();
        doubleClickOn(trainer);
        clickOn("#btnPrint");
        Path pdf = work.resolve("Output/Trainer.PDF");
        assertTrue(Files.exists(pdf));
        PdfReader reader = new PdfReader(pdf.toString());
        // All whitespace is removed, so a match such as "ModelTrainer" does not depend on how the
        // report spaces its text.
        String text = new PdfTextExtractor(reader).getTextFromPage(1).replaceAll("\\s", "");
        reader.close();
        assertTrue(text.startsWith("ModelTrainer"), text);
        assertTrue(text.contains("File0001Plane.jsn"), text);
        assertTrue(text.contains("Modeltime01:30:00"), text);
        assertTrue(text.contains("ReceiverID1131075"), text);

        // printed also where no view shows the model
        Files.delete(pdf);
        // Removing the view file and reloading leaves the model without a view, yet the print must
        // still write the PDF.
        Files.delete(work.resolve("Views/Plane24.view"));
        clickOn("Neu laden");
        doubleClickOn(models.getChildren().stream().filter(n -> "Trainer".equals(((Model) n.getUserData()).getName())).findFirst().get());
        clickOn("#btnPrint");
        assertTrue(Files.exists(pdf));
    }

    @Test
    void printNeedsAReportAndAModel() {
        // The report points to a file that does not exist, so printing must stop with an alert.
        JetiUtil.setModelReport(work.resolve("none.jasper").toString());
        clickOn("#btnPrint");
        assertEquals("Kein Report definiert oder nicht verfügbar. Bitte bei den Settings definieren", closeAlert());
        // Printing stops before the Output folder is created.
        assertFalse(Files.exists(work.resolve("Output")));

        TilePane config = find("#contentConfig");
        // The last config tile is opened, which is not a model.
        doubleClickOn(config.getChildren().get(config.getChildren().size() - 1));
        Button print = find("#btnPrint");
        assertFalse(print.isVisible());
        // The print button is hidden here and cannot be clicked, so it is fired on the JavaFX
        // thread, and settle waits for the alert.
        Platform.runLater(print::fire);
        settle();
        assertEquals("Es können momentan nur Modelle gedruckt werden.", closeAlert());
    }

    private String closeAlert() {
        // The content text is read before OK closes the dialog, because the pane is gone
        // afterwards.
        DialogPane pane = lookup(".dialog-pane").query();
        String text = pane.getContentText();
        clickOn(pane.lookupButton(ButtonType.OK));
        return text;
    }
}
