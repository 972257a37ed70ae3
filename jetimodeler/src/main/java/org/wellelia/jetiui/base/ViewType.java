package org.wellelia.jetiui.base;

/**
 * What a view shows. The ordinal of a model kind is its Global/Model-Type number, so NONE fills
 * ordinal 0.
 */
public enum ViewType {
    NONE, PLANE, HELI, FUNCTIONAL, MULTICOPTER, TRUCK, TRANSMITTER, TIMER
}
