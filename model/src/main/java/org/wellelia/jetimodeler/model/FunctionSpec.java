/*
 * Holds one function's settings for one flight mode: expo, dual rate, phase trim, curve type,
 * delays and curve points, each as a JavaFX property. loadData resolves the flight mode by
 * position in the owning model's flight-mode list and the function through model.getFunctionID, so
 * the model's flight modes and functions have to be loaded before any spec is. Expo and dual-rate
 * arrays always get three entries and phase trim four; extra JSON entries are ignored and fewer
 * make JsonArray.get throw. The curve point lists are replaced wholesale on each load.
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

public class FunctionSpec
{
    /**
     * A plain final reference rather than a property; loadData uses it for flight modes, functions
     * and the transmitter.
     */
    private final Model model;
    private final ObjectProperty<Function> function = new SimpleObjectProperty<>();
    private final ObjectProperty<FlightMode> flightMode = new SimpleObjectProperty<>();
    private final ObjectProperty<Switch> drSwitch = new SimpleObjectProperty<>();
    /**
     * Arrays are held by reference: changing an element of a returned array does not fire a change
     * event, only set with a new array does.
     */
    private final ObjectProperty<int[]> expoPos = new SimpleObjectProperty<>();
    private final ObjectProperty<int[]> expoNeg = new SimpleObjectProperty<>();
    private final ObjectProperty<int[]> drPos = new SimpleObjectProperty<>();
    private final ObjectProperty<int[]> drNeg = new SimpleObjectProperty<>();
    private final BooleanProperty sym = new SimpleBooleanProperty();
    private final ObjectProperty<int[]> phaseTrim = new SimpleObjectProperty<>();
    private final IntegerProperty curveType = new SimpleIntegerProperty();
    private final IntegerProperty delayPos = new SimpleIntegerProperty();
    private final IntegerProperty delayNeg = new SimpleIntegerProperty();
    /**
     * Points-In and Points-Out are loaded separately, so their sizes come straight from the JSON
     * and are not checked against each other.
     */
    private final ListProperty<Integer> pointsIn = new SimpleListProperty<>(FXCollections.observableArrayList());
    private final ListProperty<Integer> pointsOut = new SimpleListProperty<>(FXCollections.observableArrayList());
    private final BooleanProperty flightmodeDelay = new SimpleBooleanProperty();

    public boolean isFlightmodeDelay()
    {
        return flightmodeDelay.get();
    }

    @SuppressWarnings("unused")
    public void setFlightmodeDelay(boolean flightmodeDelay)
    {
        this.flightmodeDelay.set(flightmodeDelay);
    }

    @SuppressWarnings("unused")
    public BooleanProperty flightmodeDelayProperty()
    {
        return flightmodeDelay;
    }

    public ObservableList<Integer> getPointsOut()
    {
        return pointsOut.get();
    }

    public ObservableList<Integer> getPointsIn()
    {
        return pointsIn.get();
    }

    public int getDelayNeg()
    {
        return delayNeg.get();
    }

    public void setDelayNeg(int delayNeg)
    {
        this.delayNeg.set(delayNeg);
    }

    public IntegerProperty delayNegProperty()
    {
        return delayNeg;
    }

    public int getDelayPos()
    {
        return delayPos.get();
    }

    public void setDelayPos(int delayPos)
    {
        this.delayPos.set(delayPos);
    }

    public IntegerProperty delayPosProperty()
    {
        return delayPos;
    }

    public int getCurveType()
    {
        return curveType.get();
    }

    public void setCurveType(int curveType)
    {
        this.curveType.set(curveType);
    }

    public IntegerProperty curveTypeProperty()
    {
        return curveType;
    }

    public int[] getPhaseTrim()
    {
        return phaseTrim.get();
    }

    public void setPhaseTrim(int[] phaseTrim)
    {
        this.phaseTrim.set(phaseTrim);
    }

    @SuppressWarnings("unused")
    public ObjectProperty phaseTrimProperty()
    {
        return phaseTrim;
    }

    public boolean isSym()
    {
        return sym.get();
    }

    public void setSym(boolean sym)
    {
        this.sym.set(sym);
    }

    @SuppressWarnings("unused")
    public BooleanProperty symProperty()
    {
        return sym;
    }

    public int[] getDrNeg()
    {
        return drNeg.get();
    }

    public void setDrNeg(int[] drNeg)
    {
        this.drNeg.set(drNeg);
    }

    public ObjectProperty drNegProperty()
    {
        return drNeg;
    }

    public int[] getDrPos()
    {
        return drPos.get();
    }

    public void setDrPos(int[] drPos)
    {
        this.drPos.set(drPos);
    }

    public ObjectProperty drPosProperty()
    {
        return drPos;
    }

    public int[] getExpoNeg()
    {
        return expoNeg.get();
    }

    public void setExpoNeg(int[] expoNeg)
    {
        this.expoNeg.set(expoNeg);
    }

    public ObjectProperty expoNegProperty()
    {
        return expoNeg;
    }

    public int[] getExpoPos()
    {
        return expoPos.get();
    }

    public void setExpoPos(int[] expoPos)
    {
        this.expoPos.set(expoPos);
    }

    public ObjectProperty expoPosProperty()
    {
        return expoPos;
    }

    public FunctionSpec(Model model)
    {
        this.model = model;
    }

    public FlightMode getFlightMode()
    {
        return flightMode.get();
    }

    public void setFlightMode(FlightMode flightMode)
    {
        this.flightMode.set(flightMode);
    }

    public ObjectProperty flightModeProperty()
    {
        return flightMode;
    }

    public Function getFunction()
    {
        return function.get();
    }

    public void setFunction(Function function)
    {
        this.function.set(function);
    }

    public ObjectProperty functionProperty()
    {
        return function;
    }

    public Switch getDrSwitch()
    {
        return drSwitch.get();
    }

    public void setDrSwitch(Switch drSwitch)
    {
        this.drSwitch.set(drSwitch);
    }

    public ObjectProperty drSwitchProperty()
    {
        return drSwitch;
    }

    public void loadData(JsonObject data)
    {
        // Used as a position in getFlightModes(), so an index past the end fails there.
        int modeIndex = data.get("Flight-Mode").getAsInt();
        setFlightMode(model.getFlightModes().get(modeIndex));
        // toString later reads this function's label, so the Function-Id must resolve to a
        // function for a spec to print.
        setFunction(model.getFunctionID(data.get("Function-Id").getAsInt()));
        setDrSwitch(new Switch(data.get("DR-Switch").getAsString(), model.getTransmitter()));
        // Each array gets its own new int[]; reusing one array would leave expo and dual-rate
        // properties sharing the same storage.
        int[] values = new int[3];
        JsonArray array = data.getAsJsonArray("Expo-Pos");
        values[0] = array.get(0).getAsInt();
        values[1] = array.get(1).getAsInt();
        values[2] = array.get(2).getAsInt();
        setExpoPos(values);
        array = data.getAsJsonArray("Expo-Neg");
        // A fresh array again, so the Expo-Pos array already stored is not overwritten.
        values = new int[3];
        values[0] = array.get(0).getAsInt();
        values[1] = array.get(1).getAsInt();
        values[2] = array.get(2).getAsInt();
        setExpoNeg(values);
        array = data.getAsJsonArray("DR-Neg");
        values = new int[3];
        values[0] = array.get(0).getAsInt();
        values[1] = array.get(1).getAsInt();
        values[2] = array.get(2).getAsInt();
        setDrNeg(values);
        array = data.getAsJsonArray("DR-Pos");
        values = new int[3];
        values[0] = array.get(0).getAsInt();
        values[1] = array.get(1).getAsInt();
        values[2] = array.get(2).getAsInt();
        setDrPos(values);
        // Sym is the only optional key; when it is absent the property keeps its earlier value,
        // which is false on a new spec.
        if (data.has("Sym"))
            setSym(data.get("Sym").getAsInt() == 1);
        array = data.getAsJsonArray("Ph-Trim");
        // Phase trim takes four entries, e.g. [0, 5, -3, 0] is stored as is; a three-entry array
        // throws at index 3.
        values = new int[4];
        values[0] = array.get(0).getAsInt();
        values[1] = array.get(1).getAsInt();
        values[2] = array.get(2).getAsInt();
        values[3] = array.get(3).getAsInt();
        setPhaseTrim(values);
        setCurveType(data.get("Curve-Type").getAsInt());
        setDelayNeg(data.get("Delay-Neg").getAsInt());
        setDelayPos(data.get("Delay-Pos").getAsInt());
        // Read Points
        array = data.getAsJsonArray("Points-In");
        // Clearing first makes a reload replace the points instead of appending them; adding at
        // index j is then the same as appending in JSON order.
        getPointsIn().clear();
        for (int j = 0; j < array.size(); j++)
            getPointsIn().add(j, array.get(j).getAsInt());

        array = data.getAsJsonArray("Points-Out");
        getPointsOut().clear();
        for (int j = 0; j < array.size(); j++)
            getPointsOut().add(j, array.get(j).getAsInt());

        // FM-Delay is required, and only the value 1 enables it.
        setFlightmodeDelay(data.get("FM-Delay").getAsInt() == 1);
    }

    @Override
    public String toString()
    {
        // Throws a NullPointerException when no function is set.
        return getFunction().getLabel();
    }
}
