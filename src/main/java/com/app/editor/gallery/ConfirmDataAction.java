/*
 * Action carrying an output file path and the EditResult area that the picked image is drawn into.
 */
package com.app.editor.gallery;

import com.app.core.Action;
import com.app.model.EditResult;

public class ConfirmDataAction implements Action {
    public final String outputPath;
    public final EditResult editResult;

    public ConfirmDataAction(String outputPath, EditResult editResult) {
        this.outputPath = outputPath;
        this.editResult = editResult;
    }
}
