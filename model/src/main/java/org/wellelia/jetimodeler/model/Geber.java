/*
 * Parses one comma-separated input-assignment string into a Geber and derives its display name
 * from the fields. Field 0 is the id, 1 reverse, 2 proportional, 4 middle, 5 switch value, 6 a
 * code and 7 a type; index 7 is read, so a string with fewer than eight fields throws. A string
 * with id "0", code "-1" and type "0" is treated as empty: the name becomes "" and every other
 * field keeps its default. Otherwise the type picks the naming scheme, with the code table in
 * calcName and, for type 1, the transmitter mode. The name is exposed only as a read-only
 * property, set once in the constructor.
 */
package org.wellelia.jetimodeler.model;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;

@SuppressWarnings("WeakerAccess")
public class Geber
{
    /**
     * Twelve letters indexed by id minus 9, so ids 9 to 20 give Sa to Sl.
     */
    private final String[] switchNames = new String[] {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l"};

    private ObjectProperty<Model> model;
    private final IntegerProperty id = new SimpleIntegerProperty();
    private final ReadOnlyStringWrapper name = new ReadOnlyStringWrapper();
    private final IntegerProperty switchValue = new SimpleIntegerProperty();

    @SuppressWarnings("unused")
    public int getId() {
        return id.get();
    }

    @SuppressWarnings("unused")
    public final void setId(int value) {
        id.set(value);
    }

    @SuppressWarnings("unused")
    public IntegerProperty idProperty() {
        return id;
    }

    @SuppressWarnings("unused")
    public Model getModel() {
        return model.get();
    }

    @SuppressWarnings("unused")
    public void setModel(Model value) {
        model.set(value);
    }

    @SuppressWarnings("unused")
    public ObjectProperty ModelProperty() {
        return model;
    }

    @SuppressWarnings("unused")
    public String getName() {
        return name.get();
    }

    @SuppressWarnings("unused")
    public ReadOnlyStringProperty nameProperty() {
        return name.getReadOnlyProperty();
    }

    @SuppressWarnings("unused")
    public int getSwitchValue() {
        return switchValue.get();
    }

    @SuppressWarnings("unused")
    public final void setSwitchValue(int value) {
        switchValue.set(value);
    }

    @SuppressWarnings("unused")
    public IntegerProperty switchValueProperty() {
        return switchValue;
    }

    /**
     * These defaults stay for the empty entry: not reversed, middle and proportional on, type 0.
     */
    private boolean reverse = false;
    private boolean middle = true;
    private boolean prop = true;
    private int type;

    /**
     * Construct a geber from its comma separated config string
     *
     * @param  config parse config
     * @param  owner owner of the geber.
     */
    public Geber(String config, Model owner)
    {
        model = new SimpleObjectProperty<Model>(owner);
        String[] split = config.split(",");
        // Matches are exact string comparisons, so a padded " 0" is not seen as empty and then
        // fails in Integer.valueOf below.
        if (split[0].compareTo("0") == 0 && split[6].compareTo("-1") == 0 && split[7].compareTo("0") == 0)
        {
            name.set("");
            return;
        }
        // Integer.valueOf throws a NumberFormatException on non-numeric fields before any name is
        // set.
        setId(Integer.valueOf(split[0]));
        setSwitchValue(Integer.valueOf(split[5]));
        reverse = split[1].compareTo("1") == 0;
        middle = split[4].compareTo("1") == 0;
        prop = split[2].compareTo("1") == 0;
        type = Integer.valueOf(split[7]);
        int i;
        switch (type) {
            case 0:
                // Type 0: a positive code is named by calcName; otherwise the id decides, 127
                // giving "MAX" and any other id n giving "L" plus n+1, e.g. id 0 with code 0 gives
                // "L1".
                i = Integer.valueOf(split[6]);
                if (i > 0)
                    name.set(calcName(i));
                else
                {
                    i = Integer.valueOf(split[0]);
                    if (i == 127)
                        name.set("MAX");
                    else
                        name.set("L" + String.valueOf(i+1));
                }
                break;
            case 1:
                // Type 1: ids 1 to 4 become P1 to P4, with P3 and P4 swapped when the transmitter
                // mode is 3; any other id leaves the name unset (null).
                switch (split[0])
                {
                    case "1":
                        name.set("P1");
                        break;
                    case "2":
                        name.set("P2");
                        break;
                    case "3" :
                        if (owner.getTransmitter().getMode() == 3)
                            name.set("P4");
                        else
                            name.set("P3");
                        break;
                    case "4" :
                        if (owner.getTransmitter().getMode() == 3)
                            name.set("P3");
                        else
                            name.set("P4");
                        break;
                }
                break;
            case 2:
            case 7:
                // Types 2 and 7 use the id text as it stands, e.g. "5" gives "P5".
                name.set("P" + split[0]);
                break;
            case 3:
            case 4:
            case 5:
                // Types 3 to 5: id 9 gives "Sa" and id 20 "Sl"; an id outside 9 to 20 throws
                // ArrayIndexOutOfBoundsException.
                name.set("S" + switchNames[Integer.valueOf(split[0]) - 9]);
                break;
            default:
                // Any type not listed above aborts construction.
                throw new IllegalArgumentException("Wrong n8");
        }
    }

    /**
     * Maps a code to a name by range: 64-70 the G table, 80-85 Q1-Q6, 105-111 TR0-TR6, 90-96
     * CH1-CH7, 48-55 MX1-MX8; e.g. 82 gives "Q3" and 106 gives "TR1". The ranges do not overlap,
     * so the order of the tests does not matter, and any other code throws.
     */
    private String calcName(int code)
    {
        if (code >= 64 && code <= 70) {
            String[] gname = new String[]{"GX", "GY", "GZ", "G/L", "G/R", "GXL", "GXR"};
            return gname[code - 64];
        } else
        if (code >= 80 && code <= 85)
            return "Q" + String.valueOf(code - 79);
        else
        if (code >= 105 && code <= 111)
            return "TR" + String.valueOf(code - 105);
        else
        if (code >= 90 && code < 97)
            return "CH" + String.valueOf(code - 89);
        else
        if (code >= 48 && code <= 55)
            return "MX" + String.valueOf(code  - 47);
        else
            throw new IllegalArgumentException("Unknow Geber");
    }

    public int getType()
    {
        return type;
    }

    public boolean isProp()
    {
        return prop;
    }

    public boolean isMiddle()
    {
        return middle;
    }

    public boolean isReverse()
    {
        return reverse;
    }

    @Override
    public String toString()
    {
        // Returns the name, which is "" for an empty entry and can be null for an unnamed type 1
        // entry.
        return getName();
    }
}
