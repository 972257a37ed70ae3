/*
 * Keeps the program's resource bundle in one static property, so texts built through
 * getStringBinding are looked up again whenever setResources changes it.
 */
package org.wellelia.jetiui.base;

import java.util.ResourceBundle;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * Holds the current resource bundle of the program; texts bound through getStringBinding follow
 * setResources.
 */
public class I8N {

    private static final ObjectProperty<ResourceBundle> resources = new SimpleObjectProperty<>();

    public static ResourceBundle getResources() {
        return resources.get();
    }

    public static void setResources(ResourceBundle value) {
        resources.set(value);
    }

    public static StringBinding getStringBinding(String key) {
        // resources is the binding's dependency, so setting a new bundle invalidates the binding
        // and the next read calls getString on that bundle.
        return Bindings.createStringBinding(() -> getResources().getString(key), resources);
    }
}
