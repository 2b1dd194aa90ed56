/*
 * Handles clicks for an ActionDialog; mode 1 dismisses the dialog and then invokes its onConfirm
 * function.
 */
package unnamed;

import android.view.View;

import app.core.ui.common.dialog.ActionDialog;

/**
 * dialog must be an ActionDialog. Mode 0 dismisses without confirming.
 */
public final class DialogConfirmClickListener implements View.OnClickListener {
    public final int mode;
    public final Object dialog;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                ((ActionDialog) dialog).dismiss();
                return;
            case 1:
                ((ActionDialog) dialog).dismiss();
                ((ActionDialog) dialog).onConfirm.invoke();
                return;
            default:
                // Modes other than 0 and 1 throw a NullPointerException.
                throw null;
        }
    }

    public DialogConfirmClickListener(int i, Object dialog) {
        this.mode = i;
        this.dialog = dialog;
    }
}
