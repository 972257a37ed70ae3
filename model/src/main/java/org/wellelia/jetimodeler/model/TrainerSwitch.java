/*
 * Holds one trainer-switch entry, made of a switch, an active flag and a coupling channel, as
 * JavaFX properties. The constructor stores the model, and loadData later parses the entry's array
 * with that model's transmitter, so the model needs its transmitter before loading.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonArray;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;

public class TrainerSwitch {

    private final ObjectProperty<Model> model = new SimpleObjectProperty<>();
    private final ObjectProperty<Switch> control = new SimpleObjectProperty<>();

    private final BooleanProperty active = new SimpleBooleanProperty();

    public void setActive(boolean value) {
        active.set(value);
    }

    public boolean isActive() {
        return active.get();
    }

    public BooleanProperty activeProperty() {
        return active;
    }
    private final IntegerProperty channel = new SimpleIntegerProperty();

    public int getChannel() {
        return channel.get();
    }

    public void setChannel(int value) {
        channel.set(value);
    }

    public IntegerProperty channelProperty() {
        return channel;
    }

    public void setControl(Switch value) {
        control.set(value);
    }

    public Switch getControl() {
        return control.get();
    }

    public Model getModel() {
        return model.get();
    }

    public TrainerSwitch(Model model) {
        this.model.set(model);
    }

    public void loadData(JsonArray jarr) {
        // Eintrag: Schalter, aktiv (1 = aktiv), Kopplungschannel
        setControl(new Switch(jarr.get(0).getAsString(), this.getModel().getTransmitter()));
        // Needs at least three elements. Only a flag of exactly 1 sets active, and 0 or any other
        // number leaves it false. Exceptions from Switch's descriptor parsing pass straight
        // through.
        setActive(jarr.get(1).getAsInt() == 1);
        setChannel(jarr.get(2).getAsInt());
    }

}
