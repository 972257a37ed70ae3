package org.wellelia.jetimodeler.control;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Shows the curve of a servo: its output points spread evenly over the input range from minX to
 * maxX, drawn as a point curve of FunctionCurve.
 */
public class ServoBalancer extends FunctionCurve {

    public ServoBalancer() {
        setTitle("Servo");
    }

    /**
     * 3, 5, 7 or 9 points give the point curve of that size; any other count is drawn as the
     * 9-point curve.
     */
    public void setPoints(ObservableList<Integer> curve) {
        ObservableList<Integer> in = FXCollections.observableArrayList();
        for (int i = 0; i < curve.size(); i++) {
            in.add((int) (getMinX() + (getMaxX() - getMinX()) * i / Math.max(1, curve.size() - 1)));
        }
        switch (curve.size()) {
            case 3:
                setType(8);
                break;
            case 5:
                setType(9);
                break;
            case 7:
                setType(10);
                break;
            default:
                setType(11);
        }
        setPoints(in, FXCollections.observableArrayList(curve));
    }
}
