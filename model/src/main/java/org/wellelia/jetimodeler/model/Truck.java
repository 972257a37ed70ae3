package org.wellelia.jetimodeler.model;

/**
 * Adds nothing to Model: it passes the transmitter up and keeps all the inherited loading and
 * saving.
 */
public class Truck extends Model
{

    public Truck(Transmitter t)
    {
        super(t);
    }

}
