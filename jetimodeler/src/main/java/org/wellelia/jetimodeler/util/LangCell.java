/*
 * Renders a language code as a flag image named after the code, plus the language's display name.
 * Empty cells clear both.
 */
package org.wellelia.jetimodeler.util;

import java.util.Locale;

import javafx.scene.control.ListCell;
import javafx.scene.image.ImageView;

public class LangCell extends ListCell<String> {
		
	public LangCell() {}

	@Override
	protected void updateItem(String item, boolean empty) {
		super.updateItem(item, empty);
		if (!empty && item != null) {
			ImageView v = new ImageView("/org/wellelia/jetimodeler/graphics/"+item+".png");
			setGraphic(v);
			// cz and se are looked up as cs and sv for the name only, and the image keeps the
			// given code.
			if( item.compareTo("cz")==0)
				setText((new Locale("cs")).getDisplayLanguage());
			else if( item.compareTo("se")==0)
				setText((new Locale("sv")).getDisplayLanguage());
			else
				setText((new Locale(item)).getDisplayLanguage());
		} else {
			setGraphic(null);
			setText(null);
		}
	}
}
