/*
 * Handles button clicks for a CancelDialog; mode 1 dismisses the dialog and then runs its onCancel
 * function.
 */
package unnamed;

import android.view.View;

import app.core.ui.common.dialog.CancelDialog;

/**
 * dialog must be a CancelDialog. Mode 0 only dismisses it.
 */
public final class DialogCancelClickListener2 implements View.OnClickListener {
    public final int mode;
    public final Object dialog;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                ((CancelDialog) dialog).dismiss();
                return;
            case 1:
                ((CancelDialog) dialog).dismiss();
                ((CancelDialog) dialog).onCancel.invoke();
                return;
            default:
                // Modes other than 0 and 1 throw a NullPointerException.
                throw null;
        }
    }

    public DialogCancelClickListener2(int i, Object dialog) {
        this.mode = i;
        this.dialog = dialog;
    }
}
