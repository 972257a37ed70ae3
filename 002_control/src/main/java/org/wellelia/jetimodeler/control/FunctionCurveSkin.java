/*
 * Draws and edits a FunctionCurve as a JavaFX skin: a grid with a title, a curve-type choice, a
 * point choice, two value spinners and a 200 by 200 plot. All nodes are built on the first
 * layoutChildren call by updateControl, and updateTitle, updateLimits and drawCurve return early
 * until then. Choosing a type runs changeType, which refills the point list and calls drawCurve.
 * drawCurve ends by reselecting point 0, which makes drawPoints place the ring and dots and load
 * the spinners. The plot's children are used by fixed index: 0 frame, 1 and 2 axes, 3 to 6 range
 * labels, 7 curve, 8 selection ring, 9 onward point dots.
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
	/**
	 * Spinners despite their names; they display the in and out value of the point chosen in
	 * cbPoints.
	 */
	private Spinner<Integer> lblPointIn;
	private Spinner<Integer> lblPointOut;

	/**
	 * While true, drawCurve returns at once; changeType sets it while it rebuilds the point list.
	 */
	private boolean stopDrawing=false;

	public FunctionCurveSkin(FunctionCurve control) {
		super(control);

		// Title changes only restyle the label; range changes go through updateLimits, which also
		// redraws; show and colour changes redraw the curve directly.
		control.titleProperty().addListener(c -> updateTitle());
		control.titleFontProperty().addListener(c -> updateTitle());
		control.minXProperty().addListener(c -> updateLimits());
		control.maxXProperty().addListener(c -> updateLimits());
		control.minLimitProperty().addListener(c -> updateLimits());
		control.maxLimitProperty().addListener(c -> updateLimits());
		control.showProperty().addListener(c -> drawCurve());
		control.lineColorProperty().addListener(c -> drawCurve());
		control.markerColorProperty().addListener(c -> drawCurve());

		// Keeps the type box in step with the control's type property.
		control.typeProperty().addListener(new ChangeListener<Number>() {
			@Override
			public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
				// Before the first layout there is no cbType yet; updateControl selects the type then.
				if(newValue==null || cbType==null) return;
				// Values outside 0..11 clear the selection, and the box's listener ignores the
				// resulting null item, so changeType does not run.
				if(newValue.intValue()<0 || newValue.intValue()>11) cbType.getSelectionModel().select(-1);
				else cbType.getSelectionModel().select(new Integer(newValue.intValue()));
			}
		});

	}
	private void drawPoints(int selected) {
		FunctionCurve fc=getSkinnable();
		// Index -1 arrives when the point list is cleared or deselected; it and any index past the
		// points leave the plot as it is.
		if(selected<0 || selected>=fc.getPointsIn().size()) return;

		Circle c;
		// Index 8 holds the selection ring. It is inserted when missing, which needs the curve
		// already at index 7; otherwise the dots from the previous call, index 9 on, are removed
		// so they do not pile up.
		if(graphicPane.getChildren().size()<9) {
			graphicPane.getChildren().add(8,new Circle());
		} else {
			while(graphicPane.getChildren().size()>9) graphicPane.getChildren().remove(9);
		}
		c=(Circle) graphicPane.getChildren().get(8);

		// The span is |min|+|max|, which equals the true width only when the range contains zero.
		double xsize=Math.abs(fc.getMinX())+Math.abs(fc.getMaxX());
		double ysize=Math.abs(fc.getMinLimit())+Math.abs(fc.getMaxLimit());
		// Maps an input to 0..200 as (in-minX)*200/xsize: with x from -100 to 100, an input of 50
		// gives (50+100)*200/200=150.
		double x1=fc.getPointsIn().get(selected)*200/xsize-fc.getMinX()*200d/xsize;
		// maxLimit lands on y=0, the top edge. With limits -100..100, an output of 50 gives
		// 100-50=50.
		double y1=fc.getMaxLimit()*200/ysize-fc.getPointsOut().get(selected)*200/ysize;
		c.setLayoutX(0); c.setLayoutY(0);
		c.setCenterX(x1); c.setCenterY(y1);
		c.setRadius(5);
		c.setFill(null);
		c.setStroke(fc.getMarkerColor());
		c.setStrokeWidth(1);

		// Reads the selected point into the spinners; this method writes nothing back to the
		// control's lists.
		lblPointIn.getValueFactory().setValue(fc.getPointsIn().get(selected));
		lblPointOut.getValueFactory().setValue(fc.getPointsOut().get(selected));

		// Every point, the selected one included, gets a filled dot, appended after the ring from
		// index 9 on.
		for(int i=0;i<fc.getPointsIn().size();i++) {
			c=new Circle();
			c.setLayoutX(0); c.setLayoutY(0);
			x1=fc.getPointsIn().get(i)*200/xsize-fc.getMinX()*200d/xsize;
			y1=fc.getMaxLimit()*200/ysize-fc.getPointsOut().get(i)*200/ysize;
			c.setCenterX(x1); c.setCenterY(y1);
			c.setRadius(3);
			c.setFill(Color.BLACK);
			graphicPane.getChildren().add(c);
		}
	}

	/**
	 * Called from the type box's listener; oldType is not read.
	 */
	private void changeType(int oldType,int newType) {
		stopDrawing=true;
		FunctionCurve fc=getSkinnable();
		// Clearing moves the point selection to -1, which drawPoints ignores.
		cbPoints.getItems().clear();
		switch(newType) {
			// Entries per type: one for types 0 and 1, three for 2, 3, 4 and 8, four for 5 and 6,
			// and five, seven or nine for 9, 10 and 11; any other type, 7 included, gets a single
			// "Fehler" entry.
			default: cbPoints.getItems().add("Fehler"); break;
			case 0:
			case 1: cbPoints.getItems().add("Punkt1"); break;
			case 2:
			case 3:
			case 4:
			case 8: cbPoints.getItems().addAll("Punkt1","Punkt2","Punkt3"); break;
			case 5:
			case 6: cbPoints.getItems().addAll("Punkt1","Punkt2","Punkt3","Punkt4"); break;
		    case 9: cbPoints.getItems().addAll("Punkt1","Punkt2","Punkt3","Punkt4","Punkt5"); break;
		    case 10: cbPoints.getItems().addAll("Punkt1","Punkt2","Punkt3","Punkt4","Punkt5","Punkt6","Punkt7"); break;
		    case 11: cbPoints.getItems().addAll("Punkt1","Punkt2","Punkt3","Punkt4","Punkt5","Punkt6","Punkt7","Punkt8","Punkt9"); break;
		}
		stopDrawing=false;
		// The chosen type is written to the control, so later redraws keep it.
		fc.setType(newType);
		drawCurve(newType);

		cbPoints.getSelectionModel().select(-1);
		cbPoints.getSelectionModel().select(0);
	}

	private void drawCurve(Integer ...t) {
		// The nodes are built on the first layout pass, so nothing is drawn before it.
		if(stopDrawing || graphicPane==null) return;
		FunctionCurve fc=getSkinnable();

		// An explicit argument wins over the stored type; changeType passes one.
		int type=fc.getType();
		if(t.length>0) type=t[0];

		double ysize=Math.abs(fc.getMaxLimit())+Math.abs(fc.getMinLimit());
		double xsize=Math.abs(fc.getMaxX())+Math.abs(fc.getMinX());

		// Fixed plot size, matching the frame rectangle.
		double w=200.0d, h=200.0d;
		// Index 7 is the previous curve; putting the new one back at 7 keeps the ring at 8 and the
		// dots after it.
		if(graphicPane.getChildren().size()>7) graphicPane.getChildren().remove(7);

		// Leaves no curve and clears the point selection.
		if(type<0 || type>11) {
			cbPoints.getSelectionModel().select(-1);
			return;
		}

		switch(type) {
			case 0:
				Line l=new Line();
				l.setStroke(fc.getLineColor());
				l.setLayoutX(0); l.setLayoutY(0);
				l.setStartX(0); l.setEndX(w);
				// Type 0 is a line through (0, first output) with slope maxLimit/maxX, drawn
				// across the full width.
				double a=fc.getMaxLimit()/fc.getMaxX();
				double y=(a*fc.getMinX()+fc.getPointsOut().get(0));
				y=fc.getMaxLimit()*h/ysize-y*h/ysize;
				// A start below the box is clamped to the bottom edge and the overflow moved into
				// x. With both ranges -100..100, slope 1 and output -20, the start value -120 maps
				// to pixel 220, so the line starts at (20, 200).
				if(y<=h) { l.setStartY(y);
				} else { y=y-h;
					l.setStartY(h);
					l.setStartX(y);
				}
				y=(a*fc.getMaxX()+fc.getPointsOut().get(0));
				y=fc.getMaxLimit()*h/ysize-y*h/ysize;
				// Likewise an end above the top edge is clamped to 0 and pulled left by the
				// overflow: an end pixel of -20 gives endX 180.
				if(y>=0) l.setEndY(y);
				else {
					l.setEndY(0);
					l.setEndX(w+y);
				}
				graphicPane.getChildren().add(7,l);
				break;
			case 1:
				l=new Line();
				l.setStroke(fc.getLineColor());
				l.setLayoutX(0); l.setLayoutY(0);
				l.setStartX(0); l.setEndX(w);
				// Type 1 is a horizontal line at the first output value.
				y=(fc.getMaxLimit()*h/ysize-fc.getPointsOut().get(0)*h/ysize);
				l.setStartY(y);
				l.setEndY(y);
				graphicPane.getChildren().add(7,l);
				break;
			default:
				Polyline p=new Polyline();
				p.setStroke(fc.getLineColor());
				p.setLayoutX(0); p.setLayoutY(0);
				// Types 2 to 11 join all points in list order, with the same mapping as
				// drawPoints.
				for(int i=0;i<fc.getPointsIn().size();i++) {
					y=(fc.getMaxLimit()*h/ysize-fc.getPointsOut().get(i)*h/ysize);
					double x=fc.getPointsIn().get(i)*w/xsize-fc.getMinX()*w/xsize;
					p.getPoints().add(x);
					p.getPoints().add(y);
				}
				graphicPane.getChildren().add(7,p);
				break;
		}
		// Deselecting first forces an index change even when point 0 was already selected, so
		// drawPoints redraws ring, dots and spinners over the new curve.
		cbPoints.getSelectionModel().select(-1);
		cbPoints.getSelectionModel().select(0);
	}

	public void updateLimits() {
		if(graphicPane==null) return;
		// Pattern "0" rounds each limit to a whole number for display.
		DecimalFormat df=new DecimalFormat("0");
		// Children 3 to 6 are the minX, maxX, minLimit and maxLimit labels, in the order
		// updateControl adds them.
		Text t=(Text) graphicPane.getChildren().get(3);
		t.setText(df.format(getSkinnable().getMinX())+"%");

		t=(Text) graphicPane.getChildren().get(4);
		t.setText(df.format(getSkinnable().getMaxX())+"%");

		t=(Text) graphicPane.getChildren().get(5);
		t.setText(df.format(getSkinnable().getMinLimit())+"%");

		t=(Text) graphicPane.getChildren().get(6);
		t.setText(df.format(getSkinnable().getMaxLimit())+"%");
		drawCurve();
	}
	public void updateTitle() {
		if(pane==null) return;

		lblTitle.setFont(getSkinnable().getTitleFont());
		lblTitle.setText(getSkinnable().getTitle());
	}

	/**
	 * Rebuilds the whole grid, replacing any earlier one; width and height are not read.
	 */
	public void updateControl(double width, double height) {
		if(pane!=null) {
			getChildren().remove(pane);
		}

		FunctionCurve fc=getSkinnable();

		pane=new GridPane();
		pane.setHgap(5);  pane.setVgap(5);

		lblTitle=new Label(fc.getTitle());
		lblTitle.setFont(fc.getTitleFont());
		RowConstraints rc=new RowConstraints();
		rc.setVgrow(Priority.NEVER);
		rc.setPrefHeight(-1.0d);
		pane.getRowConstraints().add(rc);
		// Spanning Integer.MAX_VALUE columns lets the title take the grid's full width.
		pane.add(lblTitle,0,0,Integer.MAX_VALUE,1);

		Label l=new Label("Kurventyp");
		pane.add(l,0,1);

		rc=new RowConstraints();
		rc.setVgrow(Priority.NEVER);
		rc.setPrefHeight(-1.0d);
		pane.getRowConstraints().add(rc);
		cbType=new ChoiceBox<>();
		cbType.setConverter(new CurveTypeConverter());
		// Item order sets display order: the n-point types follow Standard and Konstant, before
		// types 2 to 7.
		cbType.getItems().addAll(0,1,8,9,10,11,2,3,4,5,6,7);
		cbType.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Integer>() {
			@Override
			public void changed(ObservableValue<? extends Integer> observable, Integer oldValue, Integer newValue) {
				if(newValue==null) return;
				if(newValue==-1) return;
				// A first selection has no old item, so -1 is passed as the old type.
				changeType(oldValue==null?-1:oldValue,newValue);
			}
		});
		cbType.setPrefWidth(100);
		cbType.setMinWidth(100);
		pane.add(cbType,0,2);

		cbPoints=new ChoiceBox<>();
		cbPoints.setPrefWidth(100);
		cbPoints.setMinWidth(100);
		// Every index change, -1 included, goes to drawPoints.
		cbPoints.getSelectionModel().selectedIndexProperty().addListener((observable, oldValue, newValue) -> {
			drawPoints(newValue.intValue());
		});
		pane.add(cbPoints,1,2);

		graphicPane=new Pane();
		DecimalFormat df=new DecimalFormat("0");
		// The minLimit label's size pads the 200 pixel plot by 20 plus the text extent so labels
		// outside the frame fit; max equals pref so the pane does not stretch.
		Text t=new Text(df.format(fc.getMinLimit())+"%");
		Bounds bounds=t.getBoundsInLocal();
		graphicPane.setPrefHeight(220.0d+bounds.getHeight()); graphicPane.setPrefWidth(220.0d+bounds.getWidth());
		graphicPane.setMaxHeight(220.0d+bounds.getHeight()); graphicPane.setMaxWidth(220.0d+bounds.getWidth());

		Rectangle r=new Rectangle();
		r.setWidth(200.0d); r.setHeight(200.0d);
		r.setLayoutX(0); r.setLayoutY(0);
		r.setX(0); r.setY(0);
		r.setFill(Color.WHITE);
		r.setStroke(Color.BLACK);
		r.setStrokeWidth(1);
		graphicPane.getChildren().add(r);

		Line line=new Line();
		// Both axes cross at (100, 100), the middle of the frame, whatever the ranges are.
		line.setLayoutX(100); line.setLayoutY(100);
		line.setStartX(-100); line.setEndX(100);
		line.setStartY(0); line.setEndY(0);
		line.setStroke(Color.BLACK);
		line.setStrokeWidth(1);
		graphicPane.getChildren().add(line);

		line=new Line();
		line.setLayoutX(100); line.setLayoutY(100);
		line.setStartX(0); line.setEndX(0);
		line.setStartY(-100); line.setEndY(100);
		line.setStroke(Color.BLACK);
		line.setStrokeWidth(1);
		graphicPane.getChildren().add(line);

		//EintragExtreme
		t=new Text(df.format(fc.getMinX())+"%");
		t.setLayoutX(100); t.setLayoutY(100);
		bounds=t.getBoundsInLocal();
		// Layout 100 plus x -100 centres this label under the frame's left edge, below y=200.
		t.setX(-100-bounds.getWidth()/2); t.setY(100);
		t.setTextOrigin(VPos.TOP);
		graphicPane.getChildren().add(t);

		t=new Text(df.format(fc.getMaxX())+"%");
		t.setLayoutX(100); t.setLayoutY(100);
		bounds=t.getBoundsInLocal();
		// Centred under the frame's right edge.
		t.setX(100-bounds.getWidth()/2); t.setY(100);
		t.setTextOrigin(VPos.TOP);
		graphicPane.getChildren().add(t);

		t=new Text(df.format(fc.getMinLimit())+"%");
		t.setLayoutX(100); t.setLayoutY(100);
		bounds=t.getBoundsInLocal();
		// Right of the frame, with its baseline side on the bottom edge because the origin is
		// BOTTOM.
		t.setX(100); t.setY(100);
		t.setTextOrigin(VPos.BOTTOM);
		graphicPane.getChildren().add(t);

		t=new Text(df.format(fc.getMaxLimit())+"%");
		// Layout -100 plus y 100 puts this label at the top-right corner, hanging below y=0.
		t.setLayoutX(100); t.setLayoutY(-100);
		bounds=t.getBoundsInLocal();
		t.setX(100); t.setY(100);
		t.setTextOrigin(VPos.TOP);
		graphicPane.getChildren().add(t);

		// The plot fills column 2 over rows 2 to 7, beside the choices and spinners.
		pane.add(graphicPane,2,2,1,6);

		l=new Label("Ein");
		pane.add(l,1,3);
		lblPointIn=new Spinner<Integer>();
		// Spinner bounds are taken from the ranges as they are when the grid is built.
		lblPointIn.setValueFactory(new PointSpinnerValue(fc.getMinX(),fc.getMaxX()));
		lblPointIn.setPrefWidth(100);
		pane.add(lblPointIn,1,4);

		l=new Label("Aus");
		pane.add(l,1,5);
		lblPointOut=new Spinner<Integer>();
		lblPointOut.setValueFactory(new PointSpinnerValue(fc.getMinLimit(),fc.getMaxLimit()));
		lblPointOut.setPrefWidth(100);
		pane.add(lblPointOut,1,6);

		ColumnConstraints cc=new ColumnConstraints();
		cc.setHgrow(Priority.NEVER);
		cc.setPrefWidth(-1.0d);
		pane.getColumnConstraints().add(cc);

		getChildren().add(pane);

		// Must come last: selecting a type runs changeType, which needs every node above. Boxing
		// selects by item, not by index.
		cbType.getSelectionModel().select(new Integer(fc.getType()));
	}
	@Override
	protected void layoutChildren(double contentX, double contentY, double contentWidth, double contentHeight) {
		// The grid is built once, on the first layout pass; later passes only place it, centred in
		// the content area.
		if(pane==null) updateControl(contentWidth,contentHeight);
		layoutInArea(pane, contentX, contentY, contentWidth, contentHeight, -1, HPos.CENTER, VPos.CENTER);
	}
	@Override
	protected double computePrefHeight(double width, double topInset, double rightInset, double bottomInset,double leftInset) {
		// Preferred size is 450 by 300 plus insets.
		return (topInset+bottomInset+300);
	}
	@Override
	protected double computePrefWidth(double height, double topInset, double rightInset, double bottomInset,	double leftInset) {
		return (rightInset+leftInset+450);	}
	@Override
	protected double computeMinHeight(double width, double topInset, double rightInset, double bottomInset,	double leftInset) {
		return (20+topInset+bottomInset);
	}
	@Override
	protected double computeMinWidth(double height, double topInset, double rightInset, double bottomInset,double leftInset) {
		return (20+rightInset+leftInset);
	}
	@Override
	protected double computeMaxWidth(double height, double topInset, double rightInset, double bottomInset,	double leftInset) {
		// Max equals pref, so a parent cannot grow the control past 450 by 300 plus insets.
		return computePrefWidth(height,topInset,rightInset,bottomInset,leftInset);
	}
	@Override
	protected double computeMaxHeight(double width, double topInset, double rightInset, double bottomInset,	double leftInset) {
		return computePrefHeight(width,topInset,rightInset,bottomInset,leftInset);
	}

	/**
	 * Maps type numbers to the German labels shown in the type box and back; unknown numbers show
	 * as "??" and unknown text gives -1.
	 */
	private class CurveTypeConverter extends StringConverter<Integer> {
		@Override
		public String toString(Integer t) {
			switch(t) {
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
		public Integer fromString(String s) {
			switch(s) {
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
	 * Shows a value with a trailing percent sign; fromString passes the text to Integer.parseInt,
	 * which throws NumberFormatException on any text that is not a plain integer.
	 */
	private class PointStringConverter extends StringConverter<Integer>{
		@Override
		public String toString(Integer object) {
			return String.valueOf(object)+"%";
		}
		@Override
		public Integer fromString(String string) {
			return Integer.parseInt(string);
		}
	}
	/**
	 * Spinner steps limited to the range given at construction.
	 */
	private class PointSpinnerValue extends SpinnerValueFactory<Integer> {
		private int maxValue;
		private int minValue;
		public PointSpinnerValue(int min,int max) {
			maxValue=max;
			minValue=min;
			setConverter(new PointStringConverter());
		}
		public void decrement(int steps) {
			int i=getValue()-steps;
			// A step that would pass the bound is dropped, not clamped: with min -100 and value
			// -95, decrement(10) gives -105 and the value stays -95.
			if(i<minValue) return;
			setValue(i);
		}
		public void increment(int steps) {
			int i=getValue()+steps;
			// The same rule at the top: with max 100 and value 95, increment(10) changes nothing.
			if(i>maxValue) return;
			setValue(i);
		}
	}
}
