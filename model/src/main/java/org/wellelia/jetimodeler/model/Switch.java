/*
 * Parses one comma-separated switch descriptor into JavaFX properties and derives a display name
 * from its index, its type, a source number and, for one type, the transmitter's mode. The
 * constructor fills every property once. Name, reverse, middle and proportional are exposed only
 * as read-only properties, while id, switch value and transmitter have setters.
 * getNameWithPosition and getSwitchPoint turn the name and value into display text. getControl
 * resolves the id against a model's control list, and setFunction attaches an owner afterwards.
 */
package org.wellelia.jetimodeler.model;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;

public class Switch {

    /**
     * Suffix letters for types 3 to 5, indexed by id - 9: id 9 gives "Sa" and id 20 gives "Sl".
     * Ids outside 9..20 make the constructor throw ArrayIndexOutOfBoundsException.
     */
    private final String[] switchNames = new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l"};

    private final IntegerProperty id = new SimpleIntegerProperty();

    public int getId() {
        return id.get();
    }

    public final void setId(int value) {
        id.set(value);
    }

    public IntegerProperty idProperty() {
        return id;
    }
    private final ReadOnlyStringWrapper name = new ReadOnlyStringWrapper();

    public String getName() {
        return name.get();
    }

    public String getNameWithPosition() {
        // Only types 3 to 6 append a position. A negative value reads unten, a positive one oben
        // and zero Mitte, and reverse wraps the whole text: name Sa, value -4000 and reverse give
        // "Nicht(Sa,unten)". Every other type returns the bare name.
        if (getType() > 2 && getType() < 7) {
            if (isReverse()) {
                return "Nicht(" + name.get() + ","
                        + (getSwitchValue() < 0 ? "unten" : getSwitchValue() > 0 ? "oben" : "Mitte") + ")";
            }
            return name.get() + "," + (getSwitchValue() < 0 ? "unten" : getSwitchValue() > 0 ? "oben" : "Mitte");
        }
        return name.get();
    }

    public ReadOnlyStringProperty nameProperty() {
        return name.getReadOnlyProperty();
    }
    private final IntegerProperty switchValue = new SimpleIntegerProperty();

    public int getSwitchValue() {
        return switchValue.get();
    }

    public final void setSwitchValue(int value) {
        switchValue.set(value);
    }

    public IntegerProperty switchValueProperty() {
        return switchValue;
    }
    private final IntegerProperty type = new SimpleIntegerProperty();

    public int getType() {
        return type.get();
    }

    public IntegerProperty typeProperty() {
        return type;
    }
    private final ReadOnlyBooleanWrapper reverse = new ReadOnlyBooleanWrapper();

    public boolean isReverse() {
        return reverse.get();
    }

    public ReadOnlyBooleanProperty reverseProperty() {
        return reverse.getReadOnlyProperty();
    }
    private final ReadOnlyBooleanWrapper middle = new ReadOnlyBooleanWrapper();

    public boolean isMiddle() {
        return middle.get();
    }

    public ReadOnlyBooleanProperty middleProperty() {
        return middle.getReadOnlyProperty();
    }
    private final ReadOnlyBooleanWrapper proportional = new ReadOnlyBooleanWrapper();

    public boolean isProportional() {
        return proportional.get();
    }

    public ReadOnlyBooleanProperty proportionalProperty() {
        return proportional.getReadOnlyProperty();
    }
    private final ObjectProperty<Transmitter> transmitter = new SimpleObjectProperty<>();

    public Transmitter getTransmitter() {
        return transmitter.get();
    }

    public void setTransmitter(Transmitter value) {
        transmitter.set(value);
    }

    public ObjectProperty transmitterProperty() {
        return transmitter;
    }

    /**
     * Empty until setFunction runs, so getFunction returns null only if null was passed in.
     */
    private String function = "";

    private Object object;

    /**
     * The function or other use that this switch serves, as Model.getSwitches names it.
     */
    public String getFunction() {
        return function;
    }

    /**
     * The model object that this switch belongs to, such as a Function or a LogSwitch.
     */
    public Object getObject() {
        return object;
    }

    /**
     * Sets both owner fields together, and nothing else in the class writes them.
     */
    public void setFunction(String function, Object object) {
        this.function = function;
        this.object = object;
    }

    /**
     * Reads the descriptor only once, so later setId or setSwitchValue calls do not change the
     * name derived here.
     */
    public Switch(String data, Transmitter transmitter) {

        // Indices up to 7 are read, so a string with fewer than eight fields throws
        // ArrayIndexOutOfBoundsException. A parsed field that is not numeric throws
        // NumberFormatException from Integer.valueOf.
        final String[] split = data.split(",");

        // n0 = Schalterindex
        // n1 = Reverse
        // n2 = Proportional
        // n4 = middle
        // n5 = switch Value center = 0, up = 4000, down = -4000
        // n6 = Geberindex (-1 = kein Geber)
        // n7 = Typ = Art des Schalters
        setTransmitter(transmitter);
        // The transmitter is stored first because type 1 reads its mode below. An empty slot is
        // exactly id 0, source -1 and type 0. It gets the placeholder name and leaves every other
        // property at 0 or false.
        if ((split[0].compareTo("0") == 0) && (split[6].compareTo("-1") == 0) && (split[7].compareTo("0") == 0)) {
            // kein Schalter zugeordnet
            name.set("...");
        } else {
            setId(Integer.valueOf(split[0]));
            setSwitchValue(Integer.valueOf(split[5]));
            reverse.set(split[1].compareTo("1") == 0);
            middle.set(split[4].compareTo("1") == 0);
            proportional.set(split[2].compareTo("1") == 0);
            type.set(Integer.valueOf(split[7]));

            switch (getType()) {
                case 0:
                    // Geber aus n6
                     {
                        // A negative source leaves name null, and a source outside calcName's
                        // ranges throws.
                        int geberValue = Integer.valueOf(split[6]);
                        if (geberValue >= 0) {
                            name.set(calcName(geberValue));
                        }
                        break;
                    }
                case 1:
                    // Needs a non-null transmitter. Modes 0 and 2 use the id as is. Modes 1 and 3
                    // swap ids 3 and 4 (id 3 shows P4), keep 1 and 2, and leave name null for any
                    // other id. Any other mode throws.
                    switch (this.getTransmitter().getMode()) {
                        case 0:
                        case 2:
                            name.set("P" + split[0]);
                            break;
                        case 1:
                        case 3:
                            switch (split[0]) {
                                case "3":
                                    name.set("P4");
                                    break;
                                case "4":
                                    name.set("P3");
                                    break;
                                case "1":
                                case "2":
                                    name.set("P" + split[0]);
                                    break;
                            }
                            break;
                        default:
                            throw new IllegalArgumentException("wrong transmitter mode");

                    }

                    break;

                case 2:
                case 7:
                    name.set("P" + split[0]);
                    break;

                case 3:
                case 4:
                case 5:
                    name.set("S" + switchNames[Integer.valueOf(split[0]) - 9]);
                    break;

                default:
                    // Any type not listed above, including 6, throws here, so a constructed Switch
                    // only ever has type 0 to 5 or 7.
                    throw new IllegalArgumentException("Wrong n8");
            }
        }
    }

    /**
     * Parses the descriptor like the transmitter form, with the transmitter of the model.
     */
    public Switch(String data, Model model) {
        this(data, model.getTransmitter());
    }

    public Control getControl(Model model) {
        // Ids are one-based positions in the model's control list: id 3 reads index 2. Id 0, which
        // the empty slot also has, returns null.
        int controlId = getId()-1;
        if (controlId>=0) {
            return model.getControls().get(controlId);
        }
        return null;
    }
    
    public String getSwitchPoint(){
        if (this.isProportional()) {
            return "Prop";
        }
        // Maps the ±4000 range to a percentage with integer division truncating toward zero: 4000
        // gives 100, 1999 gives 49 and -1999 gives -49.
        return String.valueOf((getSwitchValue()*100/4000));
    }

    private String calcName(int geberValue) {
        // Maps a source number to a label by range, checked in this order. For example, 0 gives
        // L1, 15 gives L16, 66 gives GZ, 80 gives Q1, 105 gives TR0, 90 gives CH1 and 48 gives
        // MX1. Any number outside these ranges throws.
        if (geberValue == 127) {
            return "MAX";
        }
        if ((geberValue >= 0) && (geberValue < 16)) {
            return ("L" + String.valueOf(geberValue + 1));
        }
        if ((geberValue >= 64) && (geberValue <= 70)) {
            final String[] gname = {"GX", "GY", "GZ", "G/L", "G/R", "GXL", "GXR"};
            return gname[geberValue - 64];
        }
        if ((geberValue >= 80) && (geberValue <= 85)) {
            return ("Q" + String.valueOf(geberValue - 79));
        }
        if ((geberValue >= 105) && (geberValue <= 111)) {
            return ("TR" + String.valueOf(geberValue - 105));
        }
        if ((geberValue >= 90) && (geberValue < 97)) {
            return ("CH" + String.valueOf(geberValue - 89));
        }
        if ((geberValue >= 48) && (geberValue <= 55)) {
            return ("MX" + String.valueOf(geberValue - 47));
        }
        throw new IllegalArgumentException("Unknow Geber");
    }

    @Override
    public String toString() {
        // Returns null when the constructor never set a name, such as for type 0 with a negative
        // source.
        return name.get();
    }

}
