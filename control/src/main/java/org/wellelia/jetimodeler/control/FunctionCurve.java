/*
 * JavaFX control whose state lives entirely in observable properties: a title, an x range, lower
 * and upper limits, paired integer input and output point lists, an integer type, colours and a
 * title font. createDefaultSkin hands this control to FunctionCurveSkin, which can read and listen
 * to these properties. setPoints is the one method here that replaces both point lists at once,
 * and it then toggles show so that a single listener learns of the change. The constructor sets
 * every default in sequence, so listeners added afterwards see a fully populated control.
 */
package org.wellelia.jetimodeler.control;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ListProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.Control;
import javafx.scene.control.Skin;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.text.Font;

/**
 * Control holding a title, an x range, limits, paired input and output point lists and colours.
 * FunctionCurveSkin draws it.
 */
public class FunctionCurve extends Control {

    private final StringProperty title = new SimpleStringProperty();

    private final DoubleProperty minX = new SimpleDoubleProperty();

    private final DoubleProperty maxX = new SimpleDoubleProperty();

    private final DoubleProperty minLimit = new SimpleDoubleProperty();

    private final DoubleProperty maxLimit = new SimpleDoubleProperty();

    /**
     * pointsIn and pointsOut start out with empty lists, and the constructor's setPoints call
     * swaps these for one-element lists.
     */
    private final ListProperty<Integer> pointsIn = new SimpleListProperty<>(FXCollections.observableArrayList());

    private final ListProperty<Integer> pointsOut = new SimpleListProperty<>(FXCollections.observableArrayList());

    private final IntegerProperty type = new SimpleIntegerProperty();

    /**
     * The value of show means nothing in itself; only its change matters, and each setPoints call
     * changes it.
     */
    private final BooleanProperty show = new SimpleBooleanProperty();

    private final ObjectProperty<Paint> lineColor = new SimpleObjectProperty<>();

    private final ObjectProperty<Paint> markerColor = new SimpleObjectProperty<>();

    private final ObjectProperty<Font> titleFont = new SimpleObjectProperty<>();

    public void setTitleFont(Font font) {
        titleFont.set(font);
    }

    public Font getTitleFont() {
        return titleFont.get();
    }

    public ObjectProperty<Font> titleFontProperty() {
        return titleFont;
    }

    public void setMarkerColor(Paint color) {
        markerColor.set(color);
    }

    public Paint getMarkerColor() {
        return markerColor.get();
    }

    public ObjectProperty<Paint> markerColorProperty() {
        return markerColor;
    }

    public void setLineColor(Paint color) {
        lineColor.set(color);
    }

    public Paint getLineColor() {
        return lineColor.get();
    }

    public ObjectProperty<Paint> lineColorProperty() {
        return lineColor;
    }

    /**
     * show has no plain getter or setter; callers listen to or bind this property to learn when
     * setPoints has run.
     */
    public BooleanProperty showProperty() {
        return show;
    }

    /**
     * The int held by type is boxed on return, so this never returns null.
     */
    public Integer getType() {
        return type.get();
    }

    /**
     * The setters take boxed values but the properties hold primitives, so passing null throws a
     * NullPointerException on unboxing.
     */
    public void setType(Integer value) {
        type.set(value);
    }

    public IntegerProperty typeProperty() {
        return type;
    }

    public ObservableList<Integer> getPointsOut() {
        return pointsOut.get();
    }

    /**
     * The given lists themselves are stored, not copies, so later changes to in or out show
     * through the properties.
     */
    public void setPoints(ObservableList<Integer> in, ObservableList<Integer> out) {

        // pointsIn is set before pointsOut, so a listener on pointsIn runs while pointsOut still
        // holds the old list; a listener on show runs only after both have been replaced.
        pointsIn.set(in);
        pointsOut.set(out);

        // flipping show lets listeners see that the points changed
        show.set(!show.get());

    }

    public ListProperty<Integer> pointsOutProperty() {
        return pointsOut;
    }

    public ObservableList<Integer> getPointsIn() {
        return pointsIn.get();
    }

    public ListProperty<Integer> pointsInProperty() {
        return pointsIn;
    }

    /**
     * The double getters box their values, so they never return null, and because the double
     * setters take primitives they cannot receive null either.
     */
    public Double getMaxLimit() {
        return maxLimit.get();
    }

    public void setMaxLimit(double value) {
        maxLimit.set(value);
    }

    public DoubleProperty maxLimitProperty() {
        return maxLimit;
    }

    public Double getMinLimit() {
        return minLimit.get();
    }

    public void setMinLimit(double value) {
        minLimit.set(value);
    }

    public DoubleProperty minLimitProperty() {
        return minLimit;
    }

    public Double getMaxX() {
        return maxX.get();
    }

    public void setMaxX(double value) {
        maxX.set(value);
    }

    public DoubleProperty maxXProperty() {
        return maxX;
    }

    public Double getMinX() {
        return minX.get();
    }

    public void setMinX(double value) {
        minX.set(value);
    }

    public DoubleProperty minXProperty() {
        return minX;
    }

    public String getTitle() {
        return title.get();
    }

    public void setTitle(String value) {
        title.set(value);
    }

    public StringProperty titleProperty() {
        return title;
    }

    /**
     * Control calls this when no skin has been set, passing this control to the skin.
     */
    @Override
    protected Skin<?> createDefaultSkin() {
        return new FunctionCurveSkin(this);
    }

    public FunctionCurve() {

        // show starts true, but the setPoints call below flips it, so a freshly built control has
        // show false.
        show.set(true);

        // The default title is the literal text "Title", which the caller is expected to replace.
        setTitle("Title");

        setMinX(-100d);

        setMaxX(100d);

        // The default limits of -150 to 150 are wider than the default x range of -100 to 100.
        setMinLimit(-150d);

        setMaxLimit(150d);

        // The type defaults to 0, and nothing in this class gives that number any further meaning.
        setType(0);

        // Both point lists start with a single 0.
        setPoints(FXCollections.observableArrayList(0), FXCollections.observableArrayList(0));

        // Colours and font are set last, after the show flip in setPoints, so a show listener
        // added later sees them already set.
        setLineColor(Color.RED);
        setMarkerColor(Color.BLUE);
        setTitleFont(Font.getDefault());

    }

}
