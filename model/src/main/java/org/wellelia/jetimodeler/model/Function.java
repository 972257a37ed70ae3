/*
 * Holds one control function of a model as JavaFX observable properties and fills it from a JSON
 * object in loadData. The owning model is fixed at construction and must already have a
 * transmitter, because loadData builds the control and trim-control Switch objects from their
 * strings with that transmitter. For each switch that resolves to a Control, loadData also records
 * the switch point in that control's assignments, keyed by the function label. The servo list is
 * never filled here; callers add servos through getServos.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonObject;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ListProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class Function
{
    /**
     * Fixed function codes 1 to 12; this class itself never reads them.
     */
    public static final int AILERON = 1;
    public static final int ELEVATOR = 2;
    public static final int RUDDER = 3;
    public static final int MOTOR = 4;
    public static final int SPOILER = 5;
    public static final int FLAP = 6;
    public static final int GEAR = 7;
    public static final int ROLL = 8;
    public static final int NICK = 9;
    public static final int PITCH = 10;
    public static final int TAIL = 11;
    public static final int GYRO = 12;

    private final IntegerProperty id = new SimpleIntegerProperty();
    private final StringProperty label = new SimpleStringProperty();
    /**
     * Created empty in the constructor, so getControl and getTrimControl return null until
     * loadData or a setter fills them.
     */
    private final ObjectProperty<Switch> control;
    /**
     * loadData goes through getModel().getTransmitter(), so the model must be non-null before
     * loading.
     */
    private final ObjectProperty<Model> model;
    private final IntegerProperty trimMax = new SimpleIntegerProperty();
    private final ObjectProperty<Switch> trimControl;
    /**
     * Starts as an empty observable list; getServos hands out this live list, so additions through
     * it are seen by listeners.
     */
    private final ListProperty<Servo> servos = new SimpleListProperty<>(FXCollections.observableArrayList());
    private final BooleanProperty globalTrim = new SimpleBooleanProperty();
    private final BooleanProperty globalDR = new SimpleBooleanProperty();
    private final BooleanProperty globalCurve= new SimpleBooleanProperty();
    private final BooleanProperty trainerEnabled = new SimpleBooleanProperty();
    private final IntegerProperty trainerValue = new SimpleIntegerProperty();
    private final IntegerProperty trainerChannel = new SimpleIntegerProperty();

    @SuppressWarnings("unused")
    public int getTrainerChannel()
    {
        return trainerChannel.get();
    }

    @SuppressWarnings("unused")
    public void setTrainerChannel(int trainerChannel)
    {
        this.trainerChannel.set(trainerChannel);
    }

    @SuppressWarnings("unused")
    public IntegerProperty trainerChannel()
    {
        return trainerChannel;
    }

    @SuppressWarnings("unused")
    public int getTrainerValue()
    {
        return trainerValue.get();
    }

    @SuppressWarnings("unused")
    public void setTrainerValue(int trainerValue)
    {
        this.trainerValue.set(trainerValue);
    }

    @SuppressWarnings("unused")
    public boolean isTrainerEnabled()
    {
        return trainerEnabled.get();
    }

    @SuppressWarnings("unused")
    public void setTrainerEnabled(boolean trainerEnabled)
    {
        this.trainerEnabled.set(trainerEnabled);
    }

    @SuppressWarnings("unused")
    public BooleanProperty trainerEnabled()
    {
        return trainerEnabled;
    }

    public boolean isGlobalCurve()
    {
        return globalCurve.get();
    }

    public void setGlobalCurve(boolean globalCurve)
    {
        this.globalCurve.set(globalCurve);
    }

    public BooleanProperty globalCurveProperty()
    {
        return globalCurve;
    }

    public boolean isGlobalDR()
    {
        return globalDR.get();
    }

    public void setGlobalDR(boolean globalDR)
    {
        this.globalDR.set(globalDR);
    }

    public BooleanProperty globalDRProperty()
    {
        return globalDR;
    }

    public boolean isGlobalTrim()
    {
        return globalTrim.get();
    }

    public void setGlobalTrim(boolean globalTrim)
    {
        this.globalTrim.set(globalTrim);
    }

    public BooleanProperty globalTrimProperty()
    {
        return globalTrim;
    }

    public ObservableList<Servo> getServos()
    {
        return servos.get();
    }

    public Function(Model model)
    {
        this.model = new SimpleObjectProperty<>(model);
        control = new SimpleObjectProperty<>();
        trimControl = new SimpleObjectProperty<>();
    }

    public int getId()
    {
        return id.get();
    }

    public void setId(int value)
    {
        id.set(value);
    }

    public IntegerProperty idProperty()
    {
        return id;
    }

    public String getLabel()
    {
        return label.get();
    }

    public void setLabel(String value)
    {
        label.set(value);
    }

    public StringProperty labelProperty()
    {
        return label;
    }

    public int getTrimMax()
    {
        return trimMax.get();
    }

    /**
     * Accepts 0 to 100 inclusive; for example 101 throws and the old value stays. loadData calls
     * this after ID and Label, so a bad Trim-Max stops loading with those two already set.
     */
    public void setTrimMax(int value) {
        if (value < 0 || value > 100)
            throw new IllegalArgumentException("Trim Max is between 0 and 100%");
        trimMax.set(value);
    }

    public IntegerProperty trimMaxProperty()
    {
        return trimMax;
    }

    public Switch getControl()
    {
        return control.get();
    }

    public void setControl(Switch value)
    {
        control.set(value);
    }

    public ObjectProperty controlProperty()
    {
        return control;
    }

    public Model getModel()
    {
        return model.get();
    }

    public void setModel(Model value)
    {
        model.set(value);
    }

    public ObjectProperty modelProperty()
    {
        return model;
    }

    public Switch getTrimControl()
    {
        return trimControl.get();
    }

    public void setTrimControl(Switch value)
    {
        trimControl.set(value);
    }

    public ObjectProperty trimControlProperty()
    {
        return trimControl;
    }

    /**
     * Every key read here is required: Gson returns null for a missing key, and the chained getAs
     * call then throws a NullPointerException, leaving the function partly loaded.
     */
    public void loadData(JsonObject data)
    {
        setId(data.get("ID").getAsInt());
        // The label has to be set before the assignment puts below, because it is the key they
        // use.
        setLabel(data.get("Label").getAsString());
        setTrimMax(data.get("Trim-Max").getAsInt());
        setControl(new Switch(data.get("Control").getAsString(), getModel().getTransmitter()));
        // The switch decides which Control it points at for this model; null means no control, and
        // nothing is registered.
        Control ctrl = getControl().getControl(getModel());
        if (ctrl != null)
            ctrl.getAssignments().put(getLabel(), getControl().getSwitchPoint());
        setTrimControl(new Switch(data.get("Trim-Control").getAsString(), getModel().getTransmitter()));
        ctrl = getTrimControl().getControl(getModel());
        if (ctrl != null)
            ctrl.getAssignments().put("Trim " + getLabel(), getTrimControl().getSwitchPoint());
        // The flags are stored as integers; only exactly 1 counts as true, so 0, 2 or -1 all give
        // false.
        setGlobalTrim(data.get("G-Trim").getAsInt() == 1);
        setGlobalDR(data.get("G-DR").getAsInt() == 1);
        setGlobalCurve(data.get("G-Curve").getAsInt() == 1);
        setTrainerEnabled(data.get("Trainer-Enabled").getAsInt() == 1);
        setTrainerValue(data.get("Trainer-Value").getAsInt());
        setTrainerChannel(data.get("Trainer-Channel").getAsInt());
    }

    @Override
    public String toString()
    {
        // Concatenates the property objects themselves, so the text shows the properties' own
        // toString output rather than bare values.
        return "Function{" +
            "id=" + id +
            ", label=" + label +
            '}';
    }
}
