/*
 * Holds one servo output's calibration and behaviour settings as JavaFX properties and loads them
 * from JSON. A servo code of 257 or higher indexes two tables: names gives a display name, and
 * servofunc gives a function ID. loadData resolves that ID through the owning Model and adds this
 * servo to the function's servo list. getName combines both tables and shortens the name when the
 * function has fewer than two servos, so the name it returns depends on how many servos have
 * already been loaded into the same function.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ListProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class Servo {
    
    /**
     * Display names for servo codes 257 to 287, stored at index code - 257. The trailing numbers
     * count from 1, so entry //9 is code 265. getName reads this table only for codes below 288,
     * which keeps the index within the 31 entries.
     */
    private final String names[] = {
        "Querruder 1", //1
        "Querruder 2", //2
        "Querruder 3", //3
        "Querruder 4", //4
        "Klappe 1", //5
        "Klappe 2", //6
        "Klappe 3", //7
        "Klappe 4", //8
        "Seite 1", //9
        "Seite 2", //10
        "Höhe 1", //11
        "Höhe 2", //12
        "???1", //13
        "???2", //14
        "Drossel 1", //15
        "Drossel 2", //16
        "Drossel 3", //17
        "Drossel 4", //18
        "Fahrwerk 1", //19
        "Fahrwerk 2", //20
        "Fahrwerk 3", //21
        "Fahrwerk 4", //22
        "Störkl. 1", //23
        "Störkl. 2", //24
        "TS (1F)", //25
        "TS (2L)", //26
        "TS (3R)", //27
        "TS (?)", //28    
        "Heck", //29
        "???4", //30
        "Gyroempf\uFFFDnger"
    };

    // Function ID per servo code (servo code - 257); -1 means no function
    private final int servofunc[] = {
        1, //1 Ail
        1, //2 Ail
        1, //3 Ail
        1, //4 Ail
        6, //5 Flap
        6, //6 Flap
        6, //7 Flap
        6, //8 Flap
        3, //9 Rud
        3, //10 Rud
        2, //11 Elev
        2, //12 Elev
        -1, //13 No Function
        -1, //14 No Function
        4, //15 Gas
        4, //16 Gas
        4, //17 Gas
        4, //18 Gas
        7, //19 Fahrwerk 1
        7, //20 Fahrwerk 2
        7, //21 Fahrwerk 3
        7, //22 Fahrwerk 4
        5, //23 Störklappe 1
        5, //24 Störklappe 2
        -1, //25 TS (1F)
        -1, //26 TS (2L)
        -1, //27 TS (3R)
        -1, //28 TS (?)
        11, //29 Heck Servo 1
        -1, //30
        12, //31 Gyroempf\uFFFDnger
        14,
        15,
        16,
        17,
        18,
        19,
        20,
        21,
        22,
        23,
        24,
        25,
        26
    };    

    
    /**
     * The owning model, fixed at construction; loadData uses it to resolve the function ID.
     */
    private final Model model;
    private final IntegerProperty maxPos = new SimpleIntegerProperty();
    private final IntegerProperty maxNeg = new SimpleIntegerProperty();
    private final IntegerProperty maxPosLimit = new SimpleIntegerProperty();
    private final IntegerProperty maxNegLimit = new SimpleIntegerProperty();
    private final IntegerProperty index = new SimpleIntegerProperty();
    private final IntegerProperty servoCode = new SimpleIntegerProperty();
    private final IntegerProperty middle = new SimpleIntegerProperty();
    private final IntegerProperty failSafePos = new SimpleIntegerProperty();
    private final IntegerProperty delayPositive = new SimpleIntegerProperty();
    private final IntegerProperty delayNegative = new SimpleIntegerProperty();
    private final IntegerProperty offset = new SimpleIntegerProperty();
    private final BooleanProperty reverse = new SimpleBooleanProperty();
    private final BooleanProperty failSafeEnabled = new SimpleBooleanProperty();
    private final IntegerProperty failSafeDelay = new SimpleIntegerProperty();
    private final IntegerProperty group = new SimpleIntegerProperty();
    /**
     * Set by loadData from servofunc, or null when the table has no function for the code;
     * setFunction can also replace it.
     */
    private final ObjectProperty<Function> function = new SimpleObjectProperty<>();

    public Function getFunction() {
        return function.get();
    }

    public void setFunction(Function value) {
        function.set(value);
    }

    public ObjectProperty functionProperty() {
        return function;
    }
    
    
    public Servo(Model m) {
        this.model = m;
    }

    public Model getModel() {
        return model;
    }

    public int getMaxPos() {
        return maxPos.get();
    }

    public void setMaxPos(int value) {
        maxPos.set(value);
    }

    public IntegerProperty maxPosProperty() {
        return maxPos;
    }

    public int getMaxNeg() {
        return maxNeg.get();
    }

    public void setMaxNeg(int value) {
        maxNeg.set(value);
    }

    public IntegerProperty maxNegProperty() {
        return maxNeg;
    }

    public int getMaxPosLimit() {
        return maxPosLimit.get();
    }

    public void setMaxPosLimit(int value) {
        maxPosLimit.set(value);
    }

    public IntegerProperty maxPosLimitProperty() {
        return maxPosLimit;
    }

    public int getMaxNegLimit() {
        return maxNegLimit.get();
    }

    public void setMaxNegLimit(int value) {
        maxNegLimit.set(value);
    }

    public IntegerProperty maxNegLimitProperty() {
        return maxNegLimit;
    }

    public int getIndex() {
        return index.get();
    }

    public void setIndex(int value) {
        index.set(value);
    }

    public IntegerProperty indexProperty() {
        return index;
    }

    public int getServoCode() {
        return servoCode.get();
    }

    public void setServoCode(int value) {
        servoCode.set(value);
    }

    public IntegerProperty servoCodeProperty() {
        return servoCode;
    }

    public int getMiddle() {
        return middle.get();
    }

    public void setMiddle(int value) {
        middle.set(value);
    }

    public IntegerProperty middleProperty() {
        return middle;
    }

    public int getFailSafePos() {
        return failSafePos.get();
    }

    public void setFailSafePos(int value) {
        failSafePos.set(value);
    }

    public IntegerProperty failSafePosProperty() {
        return failSafePos;
    }

    public int getDelayPositive() {
        return delayPositive.get();
    }

    public void setDelayPositive(int value) {
        delayPositive.set(value);
    }

    public IntegerProperty delayPositiveProperty() {
        return delayPositive;
    }

    public int getDelayNegative() {
        return delayNegative.get();
    }

    public void setDelayNegative(int value) {
        delayNegative.set(value);
    }

    public IntegerProperty delayNegativeProperty() {
        return delayNegative;
    }

    public int getOffset() {
        return offset.get();
    }

    public void setOffset(int value) {
        offset.set(value);
    }

    public IntegerProperty offsetProperty() {
        return offset;
    }

    /**
     * Refilled from the JSON "Curve" array, in array order, on each loadData call; the number of
     * points is whatever the file holds.
     */
    private final ListProperty<Integer> curve = new SimpleListProperty<>(FXCollections.observableArrayList());

    /**
     * The output points of the servo curve, spread evenly over the input range.
     */
    public ObservableList<Integer> getCurve() {
        return curve.get();
    }

    public boolean isReverse() {
        return reverse.get();
    }

    public void setReverse(boolean value) {
        reverse.set(value);
    }

    public BooleanProperty reverseProperty() {
        return reverse;
    }

    public boolean isFailSafeEnabled() {
        return failSafeEnabled.get();
    }

    public void setFailSafeEnabled(boolean value) {
        failSafeEnabled.set(value);
    }

    public BooleanProperty failSafeEnabledProperty() {
        return failSafeEnabled;
    }

    public int getFailSafeDelay() {
        return failSafeDelay.get();
    }

    public void setFailSafeDelay(int value) {
        failSafeDelay.set(value);
    }

    public IntegerProperty failSafeDelayProperty() {
        return failSafeDelay;
    }

    public int getGroup() {
        return group.get();
    }

    public void setGroup(int value) {
        group.set(value);
    }

    public IntegerProperty groupProperty() {
        return group;
    }
    
    public String getName() {
        int code = getServoCode();
        // Codes below 257 have no name entry and give an empty string.
        if (code < 257) {
            return "";
        }
        Function f = getFunction();
        // Codes 257 to 287 use the names table. When the function exists but has fewer than two
        // servos, only the first word is kept: code 265 gives "Seite" for a lone servo in its
        // function and "Seite 1" once code 266 joins the same function. With no function, the full
        // name is returned.
        if (code < 288) {
            String n = names[code - 257];
            if ((f != null) && (f.getServos().size() < 2))
                return n.split(" ")[0];
            else
                return n;
        }
        // Higher codes have no table name and fall back to the function's label; "FEHLER" is
        // returned when no function was resolved.
        if (f != null) {
            return f.getLabel();
        }
        return "FEHLER";
    }
    
    public void loadData(JsonObject d) {
        setIndex(d.get("Index").getAsInt());
        setServoCode(d.get("Servo-Code").getAsInt());
        setMiddle(d.get("Middle").getAsInt());
        setMaxNeg(d.get("Max-Negative").getAsInt());
        setMaxNegLimit(d.get("Max-Negative-Limit").getAsInt());
        setMaxPos(d.get("Max-Positive").getAsInt());
        setMaxPosLimit(d.get("Max-Positive-Limit").getAsInt());
        setFailSafePos(d.get("Fail-Safe-Pos").getAsInt());
        setDelayPositive(d.get("Delay-Positive").getAsInt());
        setDelayNegative(d.get("Delay-Negative").getAsInt());
        setOffset(d.get("Offset").getAsInt());
        setReverse(d.get("Servo-Reverse").getAsInt() == 1);
        JsonArray list = d.getAsJsonArray("Curve");
        // Cleared before refilling so that repeated loads do not append to the old curve.
        curve.clear();
        for (int i = 0; i < list.size(); i++) {
            curve.add(list.get(i).getAsInt());
        }
        // No function lookup happens for codes below 257; the early return also leaves any
        // function set earlier in place.
        if (getServoCode() < 257)
            return; 
        
        // Codes 257 to 300 fit the 44-entry table. A larger code throws
        // ArrayIndexOutOfBoundsException after all other fields have been loaded.
        int id = servofunc[getServoCode() - 257];    
        // Any value that is not positive means no function. For example, code 269 (index 12) gives
        // -1 and clears the function, while code 267 (index 10) gives function ID 2.
        if (id > 0) {
            // If the model returns null, the servo keeps no function and is not registered.
            // Otherwise it is appended to the function's servo list, which getName counts to
            // decide whether to shorten the name.
            setFunction(getModel().getFunctionID(id));
            if (getFunction() != null)
                getFunction().getServos().add(this); 
        } else {
            setFunction(null);
        }    
    }
    
    
}
