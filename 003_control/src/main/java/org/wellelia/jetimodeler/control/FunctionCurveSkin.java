/*
 * Skin for FunctionCurve that draws a curve in a 200 by 200 plot, with a type chooser, a point
 * chooser and two spinners for the selected point's in and out values. The controls are built on
 * the first layout pass by updateControl; until then, the property listeners registered in the
 * constructor return early. Picking a type runs changeType, which refills cbPoints, writes the
 * type back to the control and calls drawCurve. drawCurve reselects point 0, so drawPoints draws
 * the markers. Both drawing methods rely on graphicPane's children being positional: 0 frame, 1
 * and 2 axes, 3 to 6 limit labels, 7 curve, 8 selected-point marker, 9 and up point dots.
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

public class FunctionCurveSkin extends SkinBase<FunctionCurve>
{
    /**
     * Null until updateControl runs; updateTitle and layoutChildren test it to tell whether the
     * controls exist yet.
     */
    private GridPane pane;
    private Label lblTitle;
    private ChoiceBox<Integer> cbType;
    private ChoiceBox<String> cbPoints;
    private Pane graphicPane;
    private Spinner<Integer> lblPointIn;
    private Spinner<Integer> lblPointOut;
    /**
     * Set only by changeType while it rebuilds cbPoints, so the selection events raised by that
     * rebuild draw nothing.
     */
    private boolean stopDrawing=false;

    /**
     * Maps the type codes 0 to 11 to the labels in cbType and back; an unknown code shows "??",
     * and an unknown label gives -1, which the cbType listener ignores.
     */
    private class CurveTypeConverter extends StringConverter<Integer>
    {
	@Override
	public String toString(Integer t)
	{
	    switch(t)
	    {
		case 0: return "Standard";
		case 1: return "Konstant";
		case 2: return "x>0";
		case 3: return "x<0";
		case 4: return "|x|";
		case 5: return "+positiv";
		case 6: return "-negativ";
		case 7: return "+-symetrisch";
		case 8: return "3-Punkt";
		case 9: return "5-Punkt";
		case 10: return "7-Punkt";
		case 11: return "9-Punkt";
	    }
	    return "??";
	}

	@Override
	public Integer fromString(String string)
	{
	    switch(string)
	    {
		case "Standard": return 0;
		case "Konstant": return 1;
		case "3-Punkt": return 8;
		case "5-Punkt": return 9;
		case "7-Punkt": return 10;
		case "9-Punkt": return 11;
		case "x>0": return 2;
		case "x<0": return 3;
		case "|x|": return 4;
		case "+positiv": return 5;
		case "-negativ": return 6;
		case "+-symetrisch": return 7;
	    }
	    return -1;
	}
    }

    /**
     * Only registers listeners here; the nodes they update are created later by updateControl.
     */
    public FunctionCurveSkin(FunctionCurve control)
    {
	super(control);
	control.titleProperty().addListener((e) ->
	{
	    updateTitle();
	});
	control.titleFontProperty().addListener((e) ->
	{
	    updateTitle();
	});
	// A change of minX, maxX or a limit relabels the axis and redraws the curve.
	control.minXProperty().addListener((e) ->
	{
	    updateLimits();
	});
	control.maxXProperty().addListener((e) ->
	{
	    updateLimits();
	});
	control.minLimitProperty().addListener((e) ->
	{
	    updateLimits();
	});
	control.maxLimitProperty().addListener((e) ->
	{
	    updateLimits();
	});
	control.showProperty().addListener((e) ->
	{
	    drawCurve();
	});
	control.lineColorProperty().addListener((e) ->
	{
	    drawCurve();
	});
	control.markerColorProperty().addListener((e) ->
	{
	    drawCurve();
	});
	control.typeProperty().addListener(new ChangeListener<Number>()
	{
	    @Override
	    public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue)
	    {
		// Before the first layout there is no cbType yet; updateControl selects the type then.
		if(newValue==null || cbType==null)
		{
		    return;
		}
		// Mirrors an outside type change into cbType; its listener then runs changeType to refill
		// the points and redraw.
		cbType.getSelectionModel().select(new Integer(newValue.intValue()));
	    }
	});
    }

    /**
     * Outlines the selected point with a hollow circle in the marker colour, copies its values
     * into the two spinners, and redraws all points as black dots. An index out of range does
     * nothing, such as the -1 from the clear-then-select in drawCurve.
     */
    private void drawPoints(int selected)
    {
	FunctionCurve fc = getSkinnable();
	if(selected < 0 || selected >= fc.getPointsIn().size())
	{
	    return;
	}
	// child 8 is the marker of the selected point, the point dots follow it
	if(graphicPane.getChildren().size() < 9)
	{
	    graphicPane.getChildren().add(8, new Circle());
	} else
	{
	    // Dots from the previous call are removed first so they don't pile up.
	    while(graphicPane.getChildren().size() > 9)
	    {
		graphicPane.getChildren().remove(9);
	    }
	}
	Circle c = (Circle) graphicPane.getChildren().get(8);
	double xsize = Math.abs(fc.getMinX()) + Math.abs(fc.getMaxX());
	double ysize = Math.abs(fc.getMinLimit()) + Math.abs(fc.getMaxLimit());
	// For example, minX -100, maxX 100 (xsize 200) and in 50 give 50 + 100 = 150 pixels. The span
	// is the sum of absolute values, so it matches the axis only when minX is at most 0 and maxX
	// at least 0.
	double x1 = (fc.getPointsIn().get(selected) * 200.0) / xsize - fc.getMinX() * 200.0 / xsize;
	// maxLimit sits at the top edge, e.g. maxLimit 100, ysize 200, out 50 gives y 50.
	double y1 = fc.getMaxLimit() * 200.0 / ysize - (fc.getPointsOut().get(selected) * 200.0) / ysize;
	c.setLayoutX(0.0);
	c.setLayoutY(0.0);
	c.setCenterX(x1);
	c.setCenterY(y1);
	c.setRadius(5.0);
	c.setFill(null);
	c.setStroke(fc.getMarkerColor());
	c.setStrokeWidth(1.0);
	lblPointIn.getValueFactory().setValue(fc.getPointsIn().get(selected));
	lblPointOut.getValueFactory().setValue(fc.getPointsOut().get(selected));
	for(int i = 0; i < fc.getPointsIn().size(); i++)
	{
	    c = new Circle();
	    c.setLayoutX(0.0);
	    c.setLayoutY(0.0);
	    x1 = (fc.getPointsIn().get(i) * 200.0) / xsize - fc.getMinX() * 200.0 / xsize;
	    y1 = fc.getMaxLimit() * 200.0 / ysize - (fc.getPointsOut().get(i) * 200.0) / ysize;
	    c.setCenterX(x1);
	    c.setCenterY(y1);
	    c.setRadius(3.0);
	    c.setFill(Color.BLACK);
	    graphicPane.getChildren().add(c);
	}
    }

    /**
     * Types 8 and 9 get three and five point entries, types 0 and 1 get one, and every other type
     * gets a single "Fehler" entry.
     */
    private void changeType(int oldType, int newType)
    {
	// The flag makes drawCurve return while cbPoints is rebuilt. The chosen type is written to
	// the control, and the curve is then drawn with newType.
	stopDrawing = true;
	FunctionCurve fc = getSkinnable();
	cbPoints.getItems().clear();
	switch(newType)
	{
	    case 8:
		cbPoints.getItems().addAll("Punkt1", "Punkt2", "Punkt3");
		break;
	    case 9:
		cbPoints.getItems().addAll("Punkt1", "Punkt2", "Punkt3", "Punkt4", "Punkt5");
		break;
	    case 0:
	    case 1:
		cbPoints.getItems().add("Punkt1");
		break;
	    default:
		cbPoints.getItems().add("Fehler");
	}
	stopDrawing = false;
	fc.setType(newType);
	drawCurve(newType);
	// Clearing, then selecting index 0, forces an index change even if 0 was already selected, so
	// drawPoints runs again.
	cbPoints.getSelectionModel().select(-1);
	cbPoints.getSelectionModel().select(0);
    }

    /**
     * An optional argument overrides the control's type, which lets changeType draw the type it
     * has just chosen. The old curve at child 7 is replaced: type 0 gives a sloped line, type 1 a
     * flat line, and any other type a polyline through all points.
     */
    private void drawCurve(Integer... t)
    {
	// The controls are built on the first layout pass, so nothing is drawn before it.
	if(stopDrawing || graphicPane == null)
	{
	    return;
	}
	FunctionCurve fc = getSkinnable();
	int type = fc.getType();
	if(t.length > 0)
	{
	    type = t[0];
	}
	double y, ysize = Math.abs(fc.getMaxLimit()) + Math.abs(fc.getMinLimit());
	double x, xsize = Math.abs(fc.getMaxX()) + Math.abs(fc.getMinX());
	double w = 200.0, h = 200.0;
	// child 7 holds the curve itself
	if(graphicPane.getChildren().size() > 7)
	{
	    graphicPane.getChildren().remove(7);
	}
	switch(type)
	{
	    case 0:
	    {
		Line l = new Line();
		l.setStroke(fc.getLineColor());
		l.setLayoutX(0.0);
		l.setLayoutY(0.0);
		l.setStartX(0.0);
		l.setEndX(w);
		// The slope is maxLimit/maxX, offset by the first output value. With limits of ±100 and
		// out 0, the start maps to y 200 and the end to y 0, a diagonal across the frame.
		double a = fc.getMaxLimit() / fc.getMaxX();
		y = a * fc.getMinX() + fc.getPointsOut().get(0);
		y = fc.getMaxLimit() * h / ysize - y * h / ysize;
		// A start point below the bottom edge is moved onto it, with x shifted right by the
		// overshoot; for example, y 230 becomes the start point (30, 200).
		if(y <= h)
		{
		    l.setStartY(y);
		} else
		{
		    y = y - h;
		    l.setStartY(h);
		    l.setStartX(y);
		}
		y = a * fc.getMaxX() + fc.getPointsOut().get(0);
		y = fc.getMaxLimit() * h / ysize - y * h / ysize;
		// An end point above the top edge is moved onto it, with x pulled in by the overshoot; for
		// example, y -20 becomes the end point (180, 0).
		if(y >= 0.0)
		{
		    l.setEndY(y);
		} else
		{
		    l.setEndY(0.0);
		    l.setEndX(w + y);
		}
		graphicPane.getChildren().add(7, l);
	    } break;
	    case 1:
	    {
		Line l = new Line();
		l.setStroke(fc.getLineColor());
		l.setLayoutX(0.0);
		l.setLayoutY(0.0);
		l.setStartX(0.0);
		l.setEndX(w);
		// Type 1 is a horizontal line at the first output value, mapped so that maxLimit sits at
		// the top.
		y = fc.getMaxLimit() * h / ysize - (fc.getPointsOut().get(0) * h) / ysize;
		l.setStartY(y);
		l.setEndY(y);
		graphicPane.getChildren().add(7, l);
	    } break;
	    default:
	    {
		Polyline p = new Polyline();
		p.setStroke(fc.getLineColor());
		p.setLayoutX(0.0);
		p.setLayoutY(0.0);
		// Points are joined in list order, with no sorting by input value.
		for(int i = 0; i < fc.getPointsIn().size(); i++)
		{
		    y = fc.getMaxLimit() * h / ysize - (fc.getPointsOut().get(i) * h) / ysize;
		    x = (fc.getPointsIn().get(i) * w) / xsize - fc.getMinX() * w / xsize;
		    p.getPoints().add(x);
		    p.getPoints().add(y);
		}
		graphicPane.getChildren().add(7, p);
	    }
	}
	// Reselecting point 0 redraws the markers after every curve change, so the dots sit above the
	// new curve.
	cbPoints.getSelectionModel().select(-1);
	cbPoints.getSelectionModel().select(0);
    }

    /**
     * Rewrites the texts of the four labels at children 3 to 6 and redraws the curve; the label
     * positions set in updateControl are kept.
     */
    public void updateLimits()
    {
	if(graphicPane == null)
	{
	    return;
	}
	// The pattern "0" rounds to whole numbers, so a limit of 12.6 shows as "13%".
	DecimalFormat df = new DecimalFormat("0");
	Text t = (Text) graphicPane.getChildren().get(3);
	t.setText(df.format(getSkinnable().getMinX()) + "%");
	t = (Text) graphicPane.getChildren().get(4);
	t.setText(df.format(getSkinnable().getMaxX()) + "%");
	t = (Text) graphicPane.getChildren().get(5);
	t.setText(df.format(getSkinnable().getMinLimit()) + "%");
	t = (Text) graphicPane.getChildren().get(6);
	t.setText(df.format(getSkinnable().getMaxLimit()) + "%");
	drawCurve();
    }

    public void updateTitle()
    {
	if(pane == null)
	{
	    return;
	}
	lblTitle.setFont(getSkinnable().getTitleFont());
	lblTitle.setText(getSkinnable().getTitle());
    }

    /**
     * Builds the whole UI again, replacing any earlier pane. Row 0 holds the title across all
     * columns, row 1 the type caption, and row 2 the type and point boxes. The plot spans rows 2
     * to 7, and the "Ein" and "Aus" spinners with their captions fill rows 3 to 6 of column 1.
     */
    public void updateControl(double width, double height)
    {
	if(pane != null)
	{
	    getChildren().remove(pane);
	}
	FunctionCurve fc = getSkinnable();
	pane = new GridPane();
	pane.setHgap(5.0);
	pane.setVgap(5.0);
	lblTitle = new Label(fc.getTitle());
	lblTitle.setFont(fc.getTitleFont());
	RowConstraints rc = new RowConstraints();
	rc.setVgrow(Priority.NEVER);
	rc.setPrefHeight(-1);
	pane.getRowConstraints().add(rc);
	pane.add(lblTitle, 0, 0, Integer.MAX_VALUE, 1);
	Label l = new Label("Kurventyp");
	pane.add(l, 0, 1);
	rc = new RowConstraints();
	rc.setVgrow(Priority.NEVER);
	rc.setPrefHeight(-1);
	pane.getRowConstraints().add(rc);
	cbType = new ChoiceBox<>();
	cbType.setConverter(new CurveTypeConverter());
	// The order in the box groups the fixed and point-based types first, so it does not follow the
	// numeric codes.
	cbType.getItems().addAll(0
	    , 1
	    , 8
	    , 9
	    , 10
	    , 11
	    , 2
	    , 3
	    , 4
	    , 5
	    , 6
	    , 7
	);
	cbType.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Integer>()
	{
	    @Override
	    public void changed(ObservableValue<? extends Integer> observable, Integer oldValue, Integer newValue)
	    {
		if(newValue == null)
		{
		    return;
		}
		if(newValue == -1)
		{
		    return;
		}
		changeType(oldValue == null ? -1 : oldValue, newValue);
	    }
	});
	cbType.setPrefWidth(100.0);
	cbType.setMinWidth(100.0);
	pane.add(cbType, 0, 2);
	cbPoints = new ChoiceBox<>();
	cbPoints.setPrefWidth(100.0);
	cbPoints.setMinWidth(100.0);
	// Every change of the point index, including to -1, goes to drawPoints, which ignores indexes
	// out of range.
	cbPoints.getSelectionModel().selectedIndexProperty().addListener((observable, oldValue, newValue) -> {drawPoints(newValue.intValue());});
	pane.add(cbPoints, 1, 2);
	graphicPane = new Pane();
	DecimalFormat df = new DecimalFormat("0");
	// The size of the min-limit text adds room around the 200-pixel plot for the axis labels.
	Text t = new Text(df.format(getSkinnable().getMinLimit()) + "%");
	Bounds bounds = t.getBoundsInLocal();
	graphicPane.setPrefHeight(220 + bounds.getHeight());
	graphicPane.setPrefWidth(220 + bounds.getWidth());
	graphicPane.setMaxHeight(220 + bounds.getHeight());
	graphicPane.setMaxWidth(220 + bounds.getWidth());
	Rectangle r = new Rectangle();
	r.setWidth(200.0);
	r.setHeight(200.0);
	r.setLayoutX(0.0);
	r.setLayoutY(0.0);
	r.setX(0.0);
	r.setY(0.0);
	r.setFill(Color.WHITE);
	r.setStroke(Color.BLACK);
	r.setStrokeWidth(1.0);
	graphicPane.getChildren().add(r);
	// Horizontal axis through the centre (100, 100), running from 0 to 200 in x.
	Line line = new Line();
	line.setLayoutX(100.0);
	line.setLayoutY(100.0);
	line.setStartX(-100);
	line.setEndX(100.0);
	line.setStartY(0.0);
	line.setEndY(0.0);
	line.setStroke(Color.BLACK);
	line.setStrokeWidth(1.0);
	graphicPane.getChildren().add(line);
	line = new Line();
	line.setLayoutX(100.0);
	line.setLayoutY(100.0);
	line.setStartX(0.0);
	line.setEndX(0.0);
	line.setStartY(-100);
	line.setEndY(100.0);
	line.setStroke(Color.BLACK);
	line.setStrokeWidth(1.0);
	graphicPane.getChildren().add(line);
	// Child 3: the minX text, centred under the left end (100 - 100 - width/2) with its top at y
	// 200.
	t = new Text(df.format(getSkinnable().getMinX()) + "%");
	t.setLayoutX(100.0);
	t.setLayoutY(100.0);
	bounds = t.getBoundsInLocal();
	t.setX(-100 - bounds.getWidth() / 2);
	t.setY(100.0);
	t.setTextOrigin(VPos.TOP);
	graphicPane.getChildren().add(t);
	// Child 4: the maxX text, centred under the right end at x 200.
	t = new Text(df.format(getSkinnable().getMaxX()) + "%");
	t.setLayoutX(100.0);
	t.setLayoutY(100.0);
	bounds = t.getBoundsInLocal();
	t.setX(100 - bounds.getWidth() / 2);
	t.setY(100.0);
	t.setTextOrigin(VPos.TOP);
	graphicPane.getChildren().add(t);
	// Child 5: the minLimit text, placed right of the frame with its bottom at y 200.
	t = new Text(df.format(getSkinnable().getMinLimit()) + "%");
	t.setLayoutX(100.0);
	t.setLayoutY(100.0);
	bounds = t.getBoundsInLocal();
	t.setX(100.0);
	t.setY(100.0);
	t.setTextOrigin(VPos.BOTTOM);
	graphicPane.getChildren().add(t);
	// Child 6: the maxLimit text; layout -100 plus y 100 puts its top at y 0, right of the frame.
	t = new Text(df.format(getSkinnable().getMaxLimit()) + "%");
	t.setLayoutX(100.0);
	t.setLayoutY(-100.0);
	bounds = t.getBoundsInLocal();
	t.setX(100.0);
	t.setY(100.0);
	t.setTextOrigin(VPos.TOP);
	graphicPane.getChildren().add(t);
	pane.add(graphicPane, 2, 2, 1, 6);
	l = new Label("Ein");
	pane.add(l, 1, 3);
	lblPointIn = new Spinner<>();
	// The spinners are bounded by minX to maxX and minLimit to maxLimit, truncated to ints.
	lblPointIn.setValueFactory(new PointSpinnerValue(fc.getMinX().intValue(), fc.getMaxX().intValue()));
	lblPointIn.setPrefWidth(100.0);
	pane.add(lblPointIn, 1, 4);
	l = new Label("Aus");
	pane.add(l, 1, 5);
	lblPointOut = new Spinner<>();
	lblPointOut.setValueFactory(new PointSpinnerValue(fc.getMinLimit().intValue(), fc.getMaxLimit().intValue()));
	lblPointOut.setPrefWidth(100.0);
	pane.add(lblPointOut, 1, 6);
	ColumnConstraints cc = new ColumnConstraints();
	cc.setHgrow(Priority.NEVER);
	cc.setPrefWidth(-1.0);
	pane.getColumnConstraints().add(cc);
	getChildren().add(pane);
	// This selection comes last because it fires the cbType listener, which fills cbPoints and
	// draws the curve now that graphicPane exists.
	cbType.getSelectionModel().select(fc.getType());
    }

    private class PointStringConverter extends StringConverter<Integer>
    {
	@Override
	public String toString(Integer t)
	{
	    // For example, 50 shows as "50%".
	    return String.valueOf(t)+"%";
	}

	@Override
	public Integer fromString(String string)
	{
	    return Integer.parseInt(string);
	}
    }

    /**
     * A step that would pass a bound is refused rather than clamped; for example, at 98 with max
     * 100, an increment of 5 leaves the value at 98.
     */
    private class PointSpinnerValue extends SpinnerValueFactory<Integer>
    {
	private int maxValue;
	private int minValue;

	public PointSpinnerValue(int min, int max)
	{
	    maxValue = max;
	    minValue = min;
	    setConverter(new PointStringConverter());
	}

	@Override
	public void decrement(int steps)
	{
	    final int i = getValue();
	    if(i - steps < minValue)
	    {
		return;
	    }
	    setValue(i - steps);
	}

	@Override
	public void increment(int steps)
	{
	    final int i = getValue();
	    if(i + steps > maxValue)
	    {
		return;
	    }
	    setValue(i + steps);
	}
    }

    /**
     * The controls are built on the first layout pass only; each pass then centres the pane in the
     * content area.
     */
    @Override
    protected void layoutChildren(double contentX, double contentY, double contentWidth, double contentHeight)
    {
	if(pane == null)
	{
	    updateControl(contentWidth, contentHeight);
	}
	layoutInArea(pane, contentX, contentY, contentWidth, contentHeight, -1.0, HPos.CENTER, VPos.CENTER);
    }

    @Override
    protected double computePrefHeight(double width, double topInset, double rightInset, double bottomInset, double leftInset)
    {
	// The preferred size is fixed at 450 by 300 plus insets, and the max overrides below return
	// these same values.
	return topInset + bottomInset + 300.0;
    }

    @Override
    protected double computePrefWidth(double height, double topInset, double rightInset, double bottomInset, double leftInset)
    {
	return rightInset + leftInset + 450.0;
    }

    @Override
    protected double computeMinHeight(double width, double topInset, double rightInset, double bottomInset, double leftInset)
    {
	return 20.0 + topInset + bottomInset;
    }

    @Override
    protected double computeMinWidth(double height, double topInset, double rightInset, double bottomInset, double leftInset)
    {
	return 20.0 + rightInset + leftInset;
    }
    
    @Override
    protected double computeMaxWidth(double height, double topInset, double rightInset, double bottomInset, double leftInset)
    {
	return computePrefWidth(height, topInset, rightInset, bottomInset, leftInset);
    }
    
    @Override
    protected double computeMaxHeight(double width, double topInset, double rightInset, double bottomInset, double leftInset)
    {
	return computePrefHeight(width, topInset, rightInset, bottomInset, leftInset);
    }
}
