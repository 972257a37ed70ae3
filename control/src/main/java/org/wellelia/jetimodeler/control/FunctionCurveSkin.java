/*
 * Renders a FunctionCurve control as a form with a curve type choice, a point choice, an input
 * label, an output spinner and a 200 by 200 plot of the curve and its points. The form is built
 * once, on the first layout, and until then the property listeners return early because the fields
 * they use are still null. Choosing a type fills the point choice and redraws the curve. Choosing
 * a point loads its input and output, and changing the output spinner writes back into the
 * control's output list and redraws. The plot pane is read by child index, so its order is fixed:
 * border, two axes, four limit labels, the curve at 7, the selection marker at 8 and point dots
 * from 9 on.
 */
package org.wellelia.jetimodeler.control;

import java.text.DecimalFormat;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Bounds;
import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.SkinBase;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Line;
import javafx.scene.shape.Polyline;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Text;
import javafx.util.StringConverter;

public class FunctionCurveSkin extends SkinBase<FunctionCurve> {

    private GridPane pane;
    private Label lblTitle;
    private ChoiceBox<Integer> cbType;
    private ChoiceBox<String> cbPoints;
    private Pane graphicPane;
    private Label lblPointIn;
    /**
     * Edits the selected point's output value; updateLimits relies on its factory being a
     * PointSpinnerValue.
     */
    private Spinner<Integer> lblPointOut;

    public FunctionCurveSkin(final FunctionCurve control) {
        super(control);

        control.titleProperty().addListener(c -> updateTitle());
        control.titleFontProperty().addListener(c -> updateTitle());
        // A change to the axis range or to the output limits relabels the axes, moves the spinner
        // bounds and redraws.
        control.minXProperty().addListener(c -> updateLimits());
        control.maxXProperty().addListener(c -> updateLimits());
        control.minLimitProperty().addListener(c -> updateLimits());
        control.maxLimitProperty().addListener(c -> updateLimits());
        // show flips when the point lists are replaced, so "Ein" and "Aus" are reloaded from the
        // new lists for the selected point.
        control.showProperty().addListener(c -> {
            drawCurve();
            if (cbPoints != null) {
                final int i = cbPoints.getSelectionModel().getSelectedIndex();
                cbPoints.getSelectionModel().select(-1);
                cbPoints.getSelectionModel().select(i);
            }
        });
        // Colour changes only redraw the curve; the marker keeps its old stroke until drawPoints
        // runs again.
        control.lineColorProperty().addListener(c -> drawCurve());
        control.markerColorProperty().addListener(c -> drawCurve());

        // Mirrors the control's type into cbType by item value. Ids outside 0 to 11 clear the
        // selection instead. Before the first layout there is no cbType yet, and updateControl
        // selects the type then.
        control.typeProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(final ObservableValue<? extends Number> observable, final Number oldValue, final Number newValue) {
                if (newValue == null || cbType == null) {
                    return;
                }
                if (newValue.intValue() >= 0 && newValue.intValue() <= 11) {
                    cbType.getSelectionModel().select(new Integer(newValue.intValue()));
                } else {
                    cbType.getSelectionModel().select(-1);
                }
            }
        });

    }

    /**
     * Draws a hollow circle of radius 5 in the marker colour around the selected point at child
     * index 8, then a black dot of radius 3 for every point from index 9. An index outside the
     * point list, including -1 for no selection, leaves the plot as it is. The curve must already
     * sit at index 7, because the marker is inserted at position 8.
     */
    private void drawPoints(final int selected) {

        final FunctionCurve fc = getSkinnable();

        if (selected < 0 || selected >= fc.getPointsIn().size()) {
            return;
        }

        // Reuses the marker at index 8 and drops the dots of the previous call, so repeated calls
        // don't pile up circles.
        if (graphicPane.getChildren().size() < 9) {
            graphicPane.getChildren().add(8, new Circle());
        } else {
            while (graphicPane.getChildren().size() > 9) {
                graphicPane.getChildren().remove(9);
            }
        }
        Circle c = (Circle) graphicPane.getChildren().get(8);

        // Both spans add absolute values, so they equal the axis range only when the minimum is at
        // or below zero and the maximum at or above it.
        final double xsize = Math.abs(fc.getMinX()) + Math.abs(fc.getMaxX());
        final double ysize = Math.abs(fc.getMinLimit()) + Math.abs(fc.getMaxLimit());

        // x grows from minX at the left edge and y is flipped so maxLimit sits at the top. With
        // minX -100, maxX 100 and input 50, x is (50 + 100) * 200 / 200 = 150; with limits -100 to
        // 100 and output 50, y is (100 - 50) * 200 / 200 = 50.
        double x1 = fc.getPointsIn().get(selected) * 200 / xsize - fc.getMinX() * 200 / xsize;
        double y1 = fc.getMaxLimit() * 200 / ysize - fc.getPointsOut().get(selected) * 200 / ysize;

        c.setLayoutX(0);
        c.setLayoutY(0);
        c.setCenterX(x1);
        c.setCenterY(y1);
        c.setRadius(5);
        c.setFill(null);
        c.setStroke(fc.getMarkerColor());
        c.setStrokeWidth(1);

        for (int i = 0; i < fc.getPointsIn().size(); i++) {

            c = new Circle();
            c.setLayoutX(0);
            c.setLayoutY(0);
            x1 = fc.getPointsIn().get(i) * 200 / xsize - fc.getMinX() * 200 / xsize;
            y1 = fc.getMaxLimit() * 200 / ysize - fc.getPointsOut().get(i) * 200 / ysize;
            c.setCenterX(x1);
            c.setCenterY(y1);
            c.setRadius(3);
            c.setFill(Color.BLACK);
            graphicPane.getChildren().add(c);
        }
    }

    /**
     * Shows values as whole percent, so 40 becomes "40%".
     */
    private class PointStringConverter extends StringConverter<Integer> {

        @Override
        public String toString(final Integer object) {
            return String.valueOf(object) + "%";
        }

        @Override
        public Integer fromString(final String string) {
            // Uses Integer.parseInt, so only plain integer text is accepted and anything else
            // throws NumberFormatException.
            return Integer.parseInt(string);
        }

    }

    /**
     * Integer factory whose bounds updateLimits rewrites directly; new bounds don't move the
     * current value into the new range.
     */
    private class PointSpinnerValue extends SpinnerValueFactory<Integer> {

        private int maxValue;
        private int minValue;

        public PointSpinnerValue(int min, int max) {
            super();
            this.maxValue = max;
            this.minValue = min;
            setConverter(new PointStringConverter());
        }

        @Override
        public void decrement(int steps) {
            int i = getValue() - steps;
            if (i >= minValue) {
                setValue(i);
            }

        }

        @Override
        public void increment(int steps) {
            // A step past a bound is dropped, not clamped: with value 98 and maximum 100,
            // increment(5) gives 103 and the value stays 98. decrement treats the minimum the same
            // way.
            int i = getValue() + steps;
            if (i <= maxValue) {
                setValue(i);
            }

        }

    }

    /**
     * Maps the twelve curve type ids 0 to 11 to their labels and back; an unknown id shows as "??"
     * and an unknown label reads as -1, which the cbType listener ignores.
     */
    private class CurveTypeConverter extends StringConverter<Integer> {

        @Override
        public String toString(final Integer t) {
            switch (t) {
                case 0:
                    return "Standard";
                case 1:
                    return "Konstant";
                case 2:
                    return "x>0";
                case 3:
                    return "x<0";
                case 4:
                    return "|x|";
                case 5:
                    return "+positiv";
                case 6:
                    return "-negativ";
                case 7:
                    return "+-symetrisch";

                case 8:
                    return "3-Punkt";
                case 9:
                    return "5-Punkt";
                case 10:
                    return "7-Punkt";
                case 11:
                    return "9-Punkt";

                default:
                    return "??";
            }
        }

        @Override
        public Integer fromString(final String s) {
            switch (s) {
                case "Standard":
                    return 0;
                case "Konstant":
                    return 1;
                case "3-Punkt":
                    return 8;
                case "5-Punkt":
                    return 9;
                case "7-Punkt":
                    return 10;
                case "9-Punkt":
                    return 11;
                case "x>0":
                    return 2;
                case "x<0":
                    return 3;
                case "|x|":
                    return 4;
                case "+positiv":
                    return 5;
                case "-negativ":
                    return 6;
                case "+-symetrisch":
                    return 7;
                default:
                    return -1;
            }
        }

    }
    /**
     * While true, drawCurve returns without drawing; changeType sets it while cbPoints is being
     * refilled.
     */
    private boolean stopDrawing = false;

    /**
     * Fills cbPoints with one name per point of the new type, stores the type in the control,
     * redraws the curve and selects the first point. Selecting a name reads both point lists at
     * that index, so the lists need at least as many entries as there are names.
     */
    private void changeType(final int oldType, final int newType) {

        // Template ändern
        stopDrawing = true;

        final FunctionCurve fc = getSkinnable();
        cbPoints.getItems().clear();
        // Point counts per type: 1 for 0 and 1, 3 for 2, 3, 4 and 8, 4 for 5 to 7, 5 for 9, 7 for
        // 10 and 9 for 11; any other id gets a single "Fehler" entry.
        switch (newType) {
            case 0:
            case 1:
                cbPoints.getItems().add("Punkt1");
                break;
            case 2:
            case 3:
            case 4:
            case 8:
                cbPoints.getItems().addAll("Punkt1", "Punkt2", "Punkt3");
                break;
            case 5:
            case 6:
            case 7:
                cbPoints.getItems().addAll("Punkt1", "Punkt2", "Punkt3", "Punkt4");
                break;
            case 9:
                cbPoints.getItems().addAll("Punkt1", "Punkt2", "Punkt3", "Punkt4", "Punkt5");
                break;
            case 10:
                cbPoints.getItems().addAll("Punkt1", "Punkt2", "Punkt3", "Punkt4", "Punkt5", "Punkt6", "Punkt7");
                break;
            case 11:
                cbPoints.getItems().addAll("Punkt1", "Punkt2", "Punkt3", "Punkt4", "Punkt5", "Punkt6", "Punkt7", "Punkt8", "Punkt9");
                break;

            default:
                cbPoints.getItems().add("Fehler");
        }
        stopDrawing = false;
        // The chosen type is written to the control, so later redraws keep it.
        fc.setType(newType);
        drawCurve(newType);

        // Clearing and then selecting index 0 makes the selected-index listener fire even when 0
        // was selected before, which loads Ein and Aus for the first point.
        cbPoints.getSelectionModel().select(-1);
        cbPoints.getSelectionModel().select(0);

    }

    /**
     * Redraws the curve at child index 7 for the type passed in, or for the control's type when
     * none is passed: a line for 0 and 1 and a polyline through all points for the others. An id
     * outside 0 to 11 removes the old curve and clears the point selection.
     */
    private void drawCurve(Integer... t) {

        if (stopDrawing) {
            return;
        }
        // controls are built lazily on first layout
        if (graphicPane == null) {
            return;
        }

        final FunctionCurve fc = getSkinnable();
        int type = fc.getType();
        if (t.length > 0) {
            type = t[0];
        }

        final double ysize = Math.abs(fc.getMaxLimit()) + Math.abs(fc.getMinLimit());
        final double xsize = Math.abs(fc.getMaxX()) + Math.abs(fc.getMinX());
        double w = 200;
        double h = 200;
        double a, b, y, x;

        // Indices 0 to 6 hold the border, axes and labels, so anything at 7 is the previous curve.
        if (graphicPane.getChildren().size() > 7) {
            graphicPane.getChildren().remove(7);
        }
        Line l;
        Polyline p;
        if (type < 0 || type > 11) {
            cbPoints.getSelectionModel().select(-1);
            return;
        }
        switch (type) {

            case 0:
                // Standard
                l = new Line();
                l.setStroke(fc.getLineColor());
                l.setLayoutX(0);
                l.setLayoutY(0);
                l.setStartX(0);
                l.setEndX(w);
                // Standard is a line of slope maxLimit / maxX through the first point.
                a = fc.getMaxLimit() / fc.getMaxX();
                b = fc.getPointsOut().get(0) - a * fc.getPointsIn().get(0);
                y = a * fc.getMinX() + b;
                y = fc.getMaxLimit() * h / ysize - y * h / ysize;
                // A start below the square is clipped to the bottom edge and the overshoot is
                // moved onto x, which stays on the line when its pixel slope is 1, as with limits
                // -100 to 100 on both axes. With the point (20, 50), a is 1 and b is 30; at minX
                // -100, y is -70, which maps to pixel 170, so the start is (0, 170).
                if (y <= h) {
                    l.setStartY(y);
                } else {
                    y = y - h;
                    l.setStartY(h);
                    l.setStartX(y);
                }
                y = a * fc.getMaxX() + b;
                y = fc.getMaxLimit() * h / ysize - y * h / ysize;
                // An end above the square is clipped to the top edge in the same way: at maxX 100
                // in that example, y is 130, which maps to pixel -30, so the end becomes (170, 0).
                if (y >= 0) {
                    l.setEndY(y);
                } else {
                    l.setEndY(0);
                    l.setEndX(w + y);
                }
                graphicPane.getChildren().add(7, l);
                break;
            case 1:
                // Konstant
                l = new Line();
                l.setStroke(fc.getLineColor());
                l.setLayoutX(0);
                l.setLayoutY(0);
                l.setStartX(0);
                l.setEndX(w);
                // Konstant is a horizontal line at the first point's output.
                y = fc.getMaxLimit() * h / ysize - fc.getPointsOut().get(0) * h / ysize;
                l.setStartY(y);
                l.setEndY(y);
                graphicPane.getChildren().add(7, l);
                break;
            default:
                // Polygon
                p = new Polyline();
                p.setStroke(fc.getLineColor());
                p.setLayoutX(0);
                p.setLayoutY(0);
                // Points are joined in list order, with no sorting by input.
                for (int i = 0; i < fc.getPointsIn().size(); i++) {
                    y = fc.getMaxLimit() * h / ysize - fc.getPointsOut().get(i) * h / ysize;
                    x = fc.getPointsIn().get(i) * w / xsize - fc.getMinX() * w / xsize;
                    p.getPoints().add(x);
                    p.getPoints().add(y);

                }
                graphicPane.getChildren().add(7, p);

        }

    }

    /**
     * Refreshes the four limit labels at child indices 3 to 6, moves the output spinner's bounds
     * to the new limits, and redraws the curve and the markers. Does nothing before the first
     * layout.
     */
    public void updateLimits() {
        if (graphicPane == null) {
            return;
        }
        // Pattern "0" prints whole numbers and rounds half to even, so 12.5 shows as "12".
        final DecimalFormat df = new DecimalFormat("0");
        Text t;

        t = (Text) graphicPane.getChildren().get(3);
        t.setText(df.format(getSkinnable().getMinX()) + "%");

        t = (Text) graphicPane.getChildren().get(4);
        t.setText(df.format(getSkinnable().getMaxX()) + "%");

        t = (Text) graphicPane.getChildren().get(5);
        t.setText(df.format(getSkinnable().getMinLimit()) + "%");

        t = (Text) graphicPane.getChildren().get(6);
        t.setText(df.format(getSkinnable().getMaxLimit()) + "%");

        // The output spinner keeps to the new limits.
        final PointSpinnerValue v = (PointSpinnerValue) lblPointOut.getValueFactory();
        v.minValue = getSkinnable().getMinLimit().intValue();
        v.maxValue = getSkinnable().getMaxLimit().intValue();

        drawCurve();
        drawPoints(cbPoints.getSelectionModel().getSelectedIndex());

    }

    /**
     * Does nothing before the first layout; updateControl reads the title and font itself when it
     * builds the label.
     */
    public void updateTitle() {
        if (pane == null) {
            return;
        }
        lblTitle.setFont(getSkinnable().getTitleFont());
        lblTitle.setText(getSkinnable().getTitle());
    }

    /**
     * Builds the whole form and adds it as the skin's child, removing any earlier one. Every field
     * is reassigned here, and the type selection comes last because the listener chain it starts
     * uses cbPoints, both point fields and the plot pane.
     */
    public void updateControl(final double width, final double height) {
        if (pane != null) {
            getChildren().remove(pane);
        }

        final FunctionCurve fc = getSkinnable();

        pane = new GridPane();
        pane.setHgap(5);
        pane.setVgap(5);

        lblTitle = new Label(fc.getTitle());
        lblTitle.setFont(fc.getTitleFont());

        RowConstraints rc = new RowConstraints();
        rc.setVgrow(Priority.NEVER);
        rc.setPrefHeight(-1);
        pane.getRowConstraints().add(rc);

        // Spans all columns so the title sits above the whole form.
        pane.add(lblTitle, 0, 0, Integer.MAX_VALUE, 1);

        Label l = new Label("Kurventyp");
        pane.add(l, 0, 1);

        rc = new RowConstraints();
        rc.setVgrow(Priority.NEVER);
        rc.setPrefHeight(-1);
        pane.getRowConstraints().add(rc);

        cbType = new ChoiceBox<>();

        cbType.setConverter(new CurveTypeConverter());
        cbType.getItems().addAll(0, 1, 8, 9, 10, 11, 2, 3, 4, 5, 6, 7);
        // Ignores an empty selection and the -1 of an unknown label; any other choice rebuilds the
        // point list through changeType.
        cbType.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Integer>() {

            @Override
            public void changed(final ObservableValue<? extends Integer> observable, final Integer oldValue, final Integer newValue) {
                if (newValue == null) {
                    return;
                }
                if (newValue == -1) {
                    return;
                }

                changeType(oldValue == null ? -1 : oldValue, newValue);
            }
        });
        cbType.setPrefWidth(100);
        cbType.setMinWidth(100);
        pane.add(cbType, 0, 2);

        cbPoints = new ChoiceBox<>();
        cbPoints.setPrefWidth(100);
        cbPoints.setMinWidth(100);
        // Loads the chosen point into the form: its input as text and its output into the spinner,
        // whose own listener then writes back and redraws if the value changed. Negative indices,
        // as while the list is cleared, are ignored.
        cbPoints.getSelectionModel().selectedIndexProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue == null) {
                return;
            }
            if (newValue.intValue() < 0) {
                return;
            }
            lblPointIn.setText(String.valueOf(fc.getPointsIn().get(newValue.intValue())) + "%");
            lblPointOut.getValueFactory().setValue(fc.getPointsOut().get(newValue.intValue()));
        });

        pane.add(cbPoints, 1, 2);

        graphicPane = new Pane();
        final DecimalFormat df = new DecimalFormat("0");
        // This label is measured only to size the pane: 220 leaves 20 pixels around the 200
        // square, plus room for one label's width and height.
        Text t = new Text(df.format(getSkinnable().getMinLimit()) + "%");
        Bounds bounds;
        bounds = t.getBoundsInLocal();

        graphicPane.setPrefHeight(220 + bounds.getHeight());
        graphicPane.setPrefWidth(220 + bounds.getWidth());
        graphicPane.setMaxHeight(220 + bounds.getHeight());
        graphicPane.setMaxWidth(220 + bounds.getWidth());

        // Child 0: the white 200 by 200 plot area with its border.
        Rectangle r = new Rectangle();
        r.setWidth(200);
        r.setHeight(200);
        r.setLayoutX(0);
        r.setLayoutY(0);
        r.setX(0);
        r.setY(0);

        r.setFill(Color.WHITE);
        r.setStroke(Color.BLACK);
        r.setStrokeWidth(1);
        graphicPane.getChildren().add(r);

        // Children 1 and 2: axes through the centre of the square at (100, 100).
        Line line = new Line();
        line.setLayoutX(100);
        line.setLayoutY(100);
        line.setStartX(-100);
        line.setEndX(100);
        line.setStartY(0);
        line.setEndY(0);
        line.setStroke(Color.BLACK);
        line.setStrokeWidth(1);
        graphicPane.getChildren().add(line);

        line = new Line();
        line.setLayoutX(100);
        line.setLayoutY(100);
        line.setStartX(0);
        line.setEndX(0);
        line.setStartY(-100);
        line.setEndY(100);
        line.setStroke(Color.BLACK);
        line.setStrokeWidth(1);
        graphicPane.getChildren().add(line);

        // minx
        t = new Text(df.format(getSkinnable().getMinX()) + "%");
        t.setLayoutX(100);
        t.setLayoutY(100);
        bounds = t.getBoundsInLocal();
        // Centred under the left edge, with its top on the square's bottom edge at y 200.
        t.setX(-100 - bounds.getWidth() / 2);
        t.setY(100);
        t.setTextOrigin(VPos.TOP);
        graphicPane.getChildren().add(t);

        // maxx
        t = new Text(df.format(getSkinnable().getMaxX()) + "%");
        t.setLayoutX(100);
        t.setLayoutY(100);
        bounds = t.getBoundsInLocal();
        // Centred under the right edge, level with the minx label.
        t.setX(100 - bounds.getWidth() / 2);
        t.setY(100);
        t.setTextOrigin(VPos.TOP);
        graphicPane.getChildren().add(t);

        // miny
        t = new Text(df.format(getSkinnable().getMinLimit()) + "%");
        t.setLayoutX(100);
        t.setLayoutY(100);
        bounds = t.getBoundsInLocal();
        // Right of the square, with its bottom on the bottom edge.
        t.setX(100);
        t.setY(100);
        t.setTextOrigin(VPos.BOTTOM);
        graphicPane.getChildren().add(t);

        // maxy
        t = new Text(df.format(getSkinnable().getMaxLimit()) + "%");
        t.setLayoutX(100);
        // layoutY -100 plus y 100 puts its top on the square's top edge, right of the square.
        t.setLayoutY(-100);
        bounds = t.getBoundsInLocal();
        t.setX(100);
        t.setY(100);
        t.setTextOrigin(VPos.TOP);
        graphicPane.getChildren().add(t);

        // Column 2, spanning rows 2 to 7 beside the point controls.
        pane.add(graphicPane, 2, 2, 1, 6);

        l = new Label("Ein");

        pane.add(l, 1, 3);
        lblPointIn = new Label();
        pane.add(lblPointIn, 1, 4);

        l = new Label("Aus");
        pane.add(l, 1, 5);
        lblPointOut = new Spinner<>();
        // Output values are limited to the output limits, minLimit to maxLimit.
        lblPointOut.setValueFactory(new PointSpinnerValue(fc.getMinLimit().intValue(), fc.getMaxLimit().intValue()));
        lblPointOut.setPrefWidth(100);
        // Writes the new output into the control's output list at the selected point, then redraws
        // the markers before the curve; the curve only replaces index 7, so the marker at 8 stays
        // in place.
        lblPointOut.valueProperty().addListener(new ChangeListener<Number>() {

            @Override
            public void changed(final ObservableValue<? extends Number> observable, final Number oldValue, final Number newValue) {
                if (newValue == null) {
                    return;
                }
                final FunctionCurve fc = getSkinnable();
                fc.getPointsOut().set(cbPoints.getSelectionModel().getSelectedIndex(), newValue.intValue());
                drawPoints(cbPoints.getSelectionModel().getSelectedIndex());
                drawCurve();
            }
        });
        pane.add(lblPointOut, 1, 6);

        ColumnConstraints cc = new ColumnConstraints();
        cc.setHgrow(Priority.NEVER);
        cc.setPrefWidth(-1);
        pane.getColumnConstraints().add(cc);

        getChildren().add(pane);

        // Runs last: the type listener calls changeType, which draws the curve at index 7 and
        // selects point 0, and the spinner update that follows draws the markers from index 8.
        cbType.getSelectionModel().select(fc.getType());
    }

    @Override
    protected void layoutChildren(final double contentX, final double contentY, final double contentWidth, final double contentHeight) {

        // The form is built once, on the first layout; later passes only position it.
        if (pane == null) {
            updateControl(contentWidth, contentHeight);
        }

        // Centres the form in the content area, with no baseline offset.
        layoutInArea(pane, contentX, contentY, contentWidth, contentHeight, -1, HPos.CENTER, VPos.CENTER);

    }

    @Override
    protected double computePrefHeight(final double width, final double topInset, final double rightInset, final double bottomInset, final double leftInset) {
        // Fixed preferred size of 450 by 300 plus insets, whatever the content.
        return topInset + bottomInset + 300;

    }

    @Override
    protected double computePrefWidth(final double height, final double topInset, final double rightInset, final double bottomInset, final double leftInset) {
        return rightInset + leftInset + 450;
    }

    @Override
    protected double computeMinHeight(final double width, final double topInset, final double rightInset, final double bottomInset, final double leftInset) {
        // A minimum of 20 plus insets lets the control shrink well below the form's own size.
        return 20.0 + topInset + bottomInset;

    }

    @Override
    protected double computeMinWidth(final double height, final double topInset, final double rightInset, final double bottomInset, final double leftInset) {
        return 20.0 + rightInset + leftInset;
    }

    @Override
    protected double computeMaxWidth(final double height, final double topInset, final double rightInset, final double bottomInset, final double leftInset) {
        // Maximum equals preferred, so the control never grows beyond 450 by 300 plus insets.
        return computePrefWidth(height, topInset, rightInset, bottomInset, leftInset);
    }

    @Override
    protected double computeMaxHeight(final double width, final double topInset, final double rightInset, final double bottomInset, final double leftInset) {
        return computePrefHeight(width, topInset, rightInset, bottomInset, leftInset);
    }

}
