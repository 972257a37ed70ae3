/*
 * Model subtype whose loading adds nothing to Model's except printing the model name to standard
 * output.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonObject;

public class Functional extends Model
{

    public Functional(Transmitter t)
    {
        super(t);
    }

    @Override
    public void loadData(JsonObject obj) {
        super.loadData(obj);
        System.out.println("Load Functionamodel: " +getName());
    }

}
