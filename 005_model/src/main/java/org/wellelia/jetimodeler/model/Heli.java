package org.wellelia.jetimodeler.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Modell Type: Helicopter
 */
public class Heli extends Model
{
    public Heli(Transmitter t) {
        super(t);
    }

    /**
     * Swash type definiton
     *
     */
    public enum SwashType
    {
        Std120,
        Std90,
        Mech,
    }

    /**
     * Definition of the swah type property
     *
     */
    private SwashType swashType = Heli.SwashType.Std120;
    /**
     * Each setter fires a PropertyChangeEvent under its PROP_ name. PropertyChangeSupport skips
     * the event when old and new values are equal and not null.
     */
    public static final String PROP_SWASHTYPE = "swashType";

    /**
     * Get the value of swashType
     *
     * @return the value of swashType
     */
    public SwashType getSwashType()
    {
        return swashType;
    }

    /**
     * Set the value of swashType
     *
     * @param swashType new value of swashType
     */
    public void setSwashType(SwashType swashType)
    {
        Heli.SwashType oldSwashType = this.swashType;
        this.swashType = swashType;
        propertyChangeSupport.firePropertyChange(PROP_SWASHTYPE, oldSwashType, swashType);
    }
    /**
     * Marked transient, so Java serialization does not carry the registered listeners.
     */
    private final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }


    /**
     * Definition of servoAngle preperty
     */
    private int servoAngle;
    public static final String PROP_SERVOANGLE = "servoAngle";

    /**
     * Get the value of servoAngle
     *
     * @return the value of servoAngle
     */
    public int getServoAngle()
    {
        return servoAngle;
    }

    /**
     * Set the value of servoAngle
     *
     * @param servoAngle new value of servoAngle
     */
    public void setServoAngle(int servoAngle)
    {
        int oldServoAngle = this.servoAngle;
        this.servoAngle = servoAngle;
        propertyChangeSupport.firePropertyChange(PROP_SERVOANGLE, oldServoAngle, servoAngle);
    }


    /**
     * Definitopn of servoRotation property
     */
    private int servoRotation;
    public static final String PROP_SERVOROTATION = "servoRotation";

    /**
     * Get the value of servoRotation
     *
     * @return the value of servoRotation
     */
    public int getServoRotation()
    {
        return servoRotation;
    }

    /**
     * Set the value of servoRotation
     *
     * @param servoRotation new value of servoRotation
     */
    public void setServoRotation(int servoRotation)
    {
        int oldServoRotation = this.servoRotation;
        this.servoRotation = servoRotation;
        propertyChangeSupport.firePropertyChange(PROP_SERVOROTATION, oldServoRotation, servoRotation);
    }

    /**
     * Four entries, each defaulting to 100. getLeverLength hands out this array itself, so writes
     * through it reach no listener.
     */
    private int[] leverLength = new int[] { 100, 100, 100, 100 };

    /**
     * Get the value of leverLength
     *
     * @return the value of leverLength
     */
    public int[] getLeverLength()
    {
        return leverLength;
    }

    public static final String PROP_LEVERLENGTH = "leverLength";

    /**
     * Set the value of leverLength
     *
     * @param leverLength new value of leverLength
     */
    public void setLeverLength(int[] leverLength)
    {
        int[] oldLeverLength = this.leverLength;
        this.leverLength = leverLength;
        // Passing the same array instance back fires no event, because old and new are then equal.
        propertyChangeSupport.firePropertyChange(PROP_LEVERLENGTH, oldLeverLength, leverLength);
    }

    /**
     * Is a governor used
     */
    private boolean governor = false;
    public static final String PROP_GOVERNOR = "governor";

    /**
     * Get the value of governor
     *
     * @return the value of governor
     */
    public boolean isGovernor()
    {
        return governor;
    }

    /**
     * Set the value of governor
     *
     * @param governor new value of governor
     */
    public void setGovernor(boolean governor)
    {
        boolean oldGovernor = this.governor;
        this.governor = governor;
        propertyChangeSupport.firePropertyChange(PROP_GOVERNOR, oldGovernor, governor);
    }

    /**
     * Is the servo rear located
     */
    private boolean servoRear = false;
    public static final String PROP_SERVOREAR = "servoRear";

    public boolean isServoRear()
    {
        return servoRear;
    }

    public void setServoRear(boolean servoRear)
    {
        boolean oldServoRear = this.servoRear;
        this.servoRear = servoRear;
        propertyChangeSupport.firePropertyChange(PROP_SERVOREAR, oldServoRear, servoRear);
    }

    @Override
    public void loadData(JsonObject obj) {
        // The base data is loaded first so that getName() below already returns the loaded name.
        super.loadData(obj);
        System.out.println("Load Heli: " +getName());
        JsonObject objType = obj.getAsJsonObject("Type-Specific");
        // The stored number is the enum ordinal: 0 is Std120, 1 is Std90 and 2 is Mech. Reordering
        // the constants changes how stored data loads, and values outside 0 to 2 throw.
        setSwashType(SwashType.values()[objType.get("Swash-Type").getAsInt()]);
        setServoAngle(objType.get("Servo-Angle").getAsInt());
        setServoRotation(objType.get("Servo-Rotation").getAsInt());
        // Lengths are written in place into the existing array, so no leverLength event fires.
        // More than four entries throw ArrayIndexOutOfBoundsException, and fewer leave the
        // remaining lengths unchanged.
        JsonArray lever = objType.getAsJsonArray("Lever-Lengths");
        for (int i = 0; i < lever.size(); i++)
            getLeverLength()[i] = lever.get(i).getAsInt();
        // Only exactly 1 reads as true.
        setGovernor(objType.get("Governor").getAsInt() == 1);
        setServoRear(objType.get("Servo-Rear").getAsInt() == 1);
    }

}
