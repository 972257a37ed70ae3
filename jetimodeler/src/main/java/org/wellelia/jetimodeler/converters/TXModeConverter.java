/*
 * Converts between a mode number and its localized text in the application's resource bundle,
 * using keys 187 to 190 in order, so number n pairs with key 187+n and both directions stay in
 * step.
 */
package org.wellelia.jetimodeler.converters;

import javafx.util.StringConverter;

import org.wellelia.jetimodeler.JetiModeler;

public class TXModeConverter extends StringConverter<Integer> {

    public TXModeConverter()// uses Language specific text entries
    {
       
    }
    @Override
    public String toString(Integer object) {

        switch (object)
        {
            case 0:
                return JetiModeler.getRB().getString("187");
            case 1:
                return JetiModeler.getRB().getString("188");
            case 2:
                return JetiModeler.getRB().getString("189");
            default:
               return JetiModeler.getRB().getString("190");
        }
    }

    @Override
    public Integer fromString(String string) {
        // Tries keys 187 to 190 in turn; for example, text equal to key 189's entry gives 189-187
        // = 2.
        for (int id = 187; id < 191; id++)
            if (JetiModeler.getRB().getString(String.valueOf(id)).compareTo(string) == 0)
                return id - 187;
        return 3; //unknown text falls back to the last mode
    }
}
