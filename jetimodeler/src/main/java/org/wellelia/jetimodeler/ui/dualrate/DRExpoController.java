/*
 * Shows one tile with a function's dual rate and expo values for a chosen switch position, plus a
 * curve drawn on a canvas. Show stores the spec, fills the position box according to the switch
 * type and selects the first entry. Selecting an entry fires two listeners. The index listener
 * rewrites the four percentage labels and redraws the curve for that position. The item listener
 * marks whether the chosen label matches the switch's current value. Both listeners read
 * functionSpec, so Show must run before any position is selected. initialize draws only the empty
 * frame and axes.
 */
package org.wellelia.jetimodeler.ui.dualrate;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.paint.Color;

import org.wellelia.jetimodeler.model.Function;
import org.wellelia.jetimodeler.model.FunctionSpec;

public class DRExpoController implements Initializable {
    @FXML
    private Label lblFunction;
    @FXML
    private Label lblSwitch;
    @FXML
    private Label lblExpoPos;
    @FXML
    private Label lblExpoNeg;
    @FXML
    private Label lblDRPos;
    @FXML
    private Label lblDRNeg;
    @FXML
    private ChoiceBox<String> cbPos;
    @FXML
    private CheckBox chkSym;
    @FXML
    private Canvas canvas;
    @FXML
    private Label lblFlightMode;
    /**
     * Set by Show and null until then. Both position listeners read it without a null check.
     */
    private FunctionSpec functionSpec = null;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        cbPos.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {

            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                // Show's clearing of the items fires this listener with null.
                if (newValue == null) return;
                // An empty switch name clears the icon without reading the switch value.
                if (lblSwitch.getText().isEmpty()) {
                    lblSwitch.setGraphic(null);
                }
                else if (functionSpec.getDrSwitch().getSwitchValue() < 0 && newValue.compareTo("unten") == 0) {
                    lblSwitch.setGraphic(new ImageView("/org/wellelia/jetimodeler/graphics/Checkmark-16.png"));
                }
                else if (functionSpec.getDrSwitch().getSwitchValue() == 0 && newValue.compareTo("Mitte") == 0) {
                    lblSwitch.setGraphic(new ImageView("/org/wellelia/jetimodeler/graphics/Checkmark-16.png"));
                }
                else if (functionSpec.getDrSwitch().getSwitchValue() > 0 && newValue.compareTo("oben") == 0) {
                    lblSwitch.setGraphic(new ImageView("/org/wellelia/jetimodeler/graphics/Checkmark-16.png"));
                }
                else {
                    lblSwitch.setGraphic(new ImageView("/org/wellelia/jetimodeler/graphics/Delete-16.png"));
                }
            }
        });

        cbPos.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>() {

            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                // Index -1 arrives when Show clears the items. Only indices 0 to 2 are drawn, and
                // each per-position array must hold an entry at the index used.
                if (newValue.intValue() < 0 || newValue.intValue() > 2) return;
                int pos = newValue.intValue();

                lblExpoPos.setText(String.valueOf(functionSpec.getExpoPos()[pos]) + "%");
                lblExpoNeg.setText(String.valueOf(functionSpec.getExpoNeg()[pos]) + "%");
                lblDRPos.setText(String.valueOf(functionSpec.getDrPos()[pos]) + "%");
                lblDRNeg.setText(String.valueOf(functionSpec.getDrNeg()[pos]) + "%");

                GraphicsContext gc = canvas.getGraphicsContext2D();
                double width = canvas.getWidth();
                double height = canvas.getHeight();
                gc.clearRect(0, 0, width, height);

                // draw Frame and axs
                gc.setStroke(Color.BLACK);
                // initialize leaves a dash pattern set on the graphics context, so the dashes are
                // reset here to keep the frame solid.
                gc.setLineDashes(null);
                gc.strokeRect(0, 0, width, height);
                gc.setLineDashes(10., 7., 2.5);
                gc.strokeLine(width / 2, 0, width / 2, height);
                gc.strokeLine(0, height / 2, width, height / 2);
                gc.setLineDashes(null);

                gc.setStroke(Color.RED);

                // One percent maps to height/300 pixels from the centre line. For example, with
                // height 150, a DR of 100% lies at 75 - 50 = 25, and 150% reaches the top edge.
                // With both expos zero, the curve is simply the straight line between the two DR
                // ends.
                if (functionSpec.getExpoNeg()[pos] == 0 && functionSpec.getExpoPos()[pos] == 0) {
                    gc.strokeLine(0, height / 2 + functionSpec.getDrNeg()[pos] * height / 300, width, height / 2 - functionSpec.getDrPos()[pos] * height / 300);
                }
                else {
                    // The negative DR is passed negated, so drawFunc's left end matches the
                    // straight line drawn below.
                    drawFunc(gc, -functionSpec.getDrNeg()[pos], functionSpec.getDrPos()[pos], functionSpec.getExpoNeg()[pos], functionSpec.getExpoPos()[pos], height, width);
                    // The straight DR line is drawn dashed over the expo curve as a reference.
                    gc.setLineDashes(5., 2.5, 5.);
                    gc.strokeLine(0, height / 2 + functionSpec.getDrNeg()[pos] * height / 300, width, height / 2 - functionSpec.getDrPos()[pos] * height / 300);
                }
            }
        });
        // Before any spec is shown, only the frame and the dashed axes are drawn.
        GraphicsContext gc = canvas.getGraphicsContext2D();
        double width = canvas.getWidth();
        double height = canvas.getHeight();

        gc.setStroke(Color.BLACK);
        gc.strokeRect(0, 0, width, height);
        gc.setLineDashes(10., 7., 2.5);
        gc.strokeLine(width / 2, 0, width / 2, height);
        gc.strokeLine(0, height / 2, width, height / 2);
    }

    /**
     * Draws the expo curve as straight segments in steps of 5 percent of stick travel. Each half
     * raises |x|/100 to the power 10^(expo/200) and scales the result by the DR end. For example,
     * expo 100 gives an exponent of about 3.16, so at x = -50 the curve reaches about 0.11 of
     * ymin. Expo 0 gives exponent 1, a straight line.
     */
    private void drawFunc(GraphicsContext gc, double ymin, double ymax, double expo1, double expo2, double height, double width) {
        // The two minus signs cancel, giving 10^(expo1/200).
        double dFactor = Math.pow(10, -expo1 / -200);
        int x;
        double y;
        double xstart = 0;
        // The negative half starts at the left edge, at the ymin level.
        double ystart = height / 2 - ymin * height / 300;
        for (x = -95; x <= 0; x += 5) {
            y = Math.pow((Math.abs(x) / 100.), dFactor);
            y = ymin * y;
            y = height / 2 - y * height / 300;
            // The horizontal position is x*width/200 + 100, which puts x = 0 at 100 pixels.
            gc.strokeLine(xstart, ystart, x * width / 200 + 100, y);
            xstart = x * width / 200 + 100;
            ystart = y;
        }

        dFactor = Math.pow(10, -expo2 / -200);
        // The positive half starts from the fixed point (100, 100), which is the centre of a 200
        // by 200 canvas.
        xstart = 100;
        ystart = 100;
        for (x = 5; x <= 100; x += 5) {
            y = Math.pow((Math.abs(x) / 100.), dFactor);
            y = ymax * y;
            y = height / 2 - y * height / 300;
            gc.strokeLine(xstart, ystart, x * width / 200 + 100, y);
            xstart = x * width / 200 + 100;
            ystart = y;
        }
    }

    public void Show(FunctionSpec fs) {
        functionSpec = fs;
        lblFunction.setText(fs.getFunction().getLabel());

        lblSwitch.setText(fs.getDrSwitch().getName());
        cbPos.getItems().clear();
        // The switch type code decides the position labels. Types 3, 4 and 5 get two, three and
        // two labels. Any other type gets a single "Position 1".
        switch (fs.getDrSwitch().getType()) {
            case 3:
                cbPos.getItems().addAll("oben", "unten");
                break;
            case 4:
                cbPos.getItems().addAll("oben", "Mitte", "unten");
                break;
            case 5:
                cbPos.getItems().addAll("On", "Off");
                break;
            default:
                cbPos.getItems().add("Position 1");
                break;
        }
        // Clearing left the index at -1, so selecting 0 fires both listeners. This draws the curve
        // and sets the switch icon for the first position.
        cbPos.getSelectionModel().select(0);

        lblExpoPos.setText(String.valueOf(fs.getExpoPos()[0]) + "%");
        // The negative expo label is hidden for the MOTOR function.
        lblExpoNeg.setVisible(fs.getFunction().getId() != Function.MOTOR);
        lblExpoNeg.setText(String.valueOf(fs.getExpoNeg()[0]) + "%");
        lblDRPos.setText(String.valueOf(fs.getDrPos()[0]) + "%");
        lblDRNeg.setText(String.valueOf(fs.getDrNeg()[0]) + "%");
        chkSym.setSelected(fs.isSym());
        // Shows "G" with a globe icon when the function's DR is global, and "S" with a menu icon
        // otherwise.
        lblFlightMode.setText(fs.getFunction().isGlobalDR() ? "G" : "S");
        lblFlightMode.setGraphic(fs.getFunction().isGlobalDR() ? new ImageView("/org/wellelia/jetimodeler/graphics/Globe Earth-32.png") : new ImageView("/org/wellelia/jetimodeler/graphics/Menu-32.png"));
    }
}
