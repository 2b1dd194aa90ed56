package unnamed;

import android.view.View;

import app.main.ui.common.dialog.ConfirmDialog;

/**
 * dialog must be a ConfirmDialog. Mode 0 dismisses without confirming.
 */
public final class DialogConfirmClickListener implements View.OnClickListener {
    public final int mode;
    public final Object dialog;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                ((ConfirmDialog) dialog).dismiss();
                return;
            case 1:
                ((ConfirmDialog) dialog).dismiss();
                ((ConfirmDialog) dialog).onConfirm.invoke();
                return;
            default:
                throw null;
        }
    }

    public DialogConfirmClickListener(int i, Object dialog) {
        this.mode = i;
        this.dialog = dialog;
    }
}
