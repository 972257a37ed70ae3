package org.wellelia.jetimodeler.util;

import javafx.scene.control.TableCell;

/**
 * Shows a global flag as the label of JetiUtil.getGlobalLabel.
 */
public class GlobalPropertyTableCell<S> extends TableCell<S, Boolean> {

    @Override
    protected void updateItem(Boolean item, boolean empty) {
        super.updateItem(item, empty);
        setText(null);
        setGraphic(empty || item == null ? null : JetiUtil.getGlobalLabel(item));
    }
}
