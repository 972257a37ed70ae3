package org.wellelia.jetimodeler.util;

/**
 * Pane that is loaded with a model object and unloaded again.
 */
public interface IFrame {
    /**
     * Fills the pane from the given model object.
     */
    public void Load(Object data);
    /**
     * Releases the pane from its model.
     */
    public void Unload();
}
