/*
 * Describes one free mixer of a model: an id, a source and a destination function, and a global
 * flag, all as JavaFX properties. The constructor fixes the owning model and id. loadData then
 * resolves both functions from a numeric JSON array through that model, so the model's functions
 * must be known before loading.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonArray;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;

public class FreeMixer {
    
    private final ObjectProperty<Model> model = new SimpleObjectProperty<>();
    private final ObjectProperty<Function> sourceFunc = new SimpleObjectProperty<>();
    private final ObjectProperty<Function> destFunction = new SimpleObjectProperty<>();
    private final IntegerProperty id = new SimpleIntegerProperty();
    private final BooleanProperty global = new SimpleBooleanProperty();
    public boolean isGlobal() {
        return global.get();
    }

    public void setGlobal(boolean value) {
        global.set(value);
    }

    public BooleanProperty globalProperty() {
        return global;
    }

    public int getId() {
        return id.get();
    }

    public void setId(int value) {
        id.set(value);
    }

    public IntegerProperty idProperty() {
        return id;
    }

    public Function getDestFunction() {
        return destFunction.get();
    }

    public void setDestFunction(Function value) {
        destFunction.set(value);
    }

    public ObjectProperty destFunctionProperty() {
        return destFunction;
    }

    public Function getSourceFunc() {
        return sourceFunc.get();
    }

    public void setSourceFunc(Function value) {
        sourceFunc.set(value);
    }

    public ObjectProperty sourceFuncProperty() {
        return sourceFunc;
    } 

    public Model getModel() {
        return model.get();
    }

    public void setModel(Model value) {
        model.set(value);
    }
    
    public FreeMixer(Model model, int id) {
        setModel(model);
        setId(id);
    }

    public ObjectProperty modelProperty() {
        return model;
    }
    
    /**
     * Reads the first four array elements, so a shorter array throws. Element 0 selects the
     * source, element 1 the destination and element 2 the global flag. The flag is true only for
     * exactly 1, so both 0 and 2 give false.
     */
    public void loadData(JsonArray data) {
        int[] values = new int[4];
        values[0] = data.get(0).getAsInt();
        values[1] = data.get(1).getAsInt();
        values[2] = data.get(2).getAsInt();
        values[3] = data.get(3).getAsInt();
        // Source id 0x1F is not looked up. Instead a new Function with that id and the label
        // Butterfly is created for this mixer alone, so two mixers with this source hold distinct
        // Function objects.
        if (values[0] == 0x1F) {
            Function butterfly = new Function(getModel());
            butterfly.setId(0x1F);
            butterfly.setLabel("Butterfly");
            setSourceFunc(butterfly);
        } else {
            setSourceFunc(getModel().getFunctionID(values[0]));
        }
        setDestFunction(getModel().getFunctionID(values[1]));
        setGlobal(values[2] == 0x01);
    }
}
