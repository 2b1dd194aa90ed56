package unnamed;

import android.view.View;

import app.main.ui.common.dialog.CallbackDialog;

/**
 * dialog must be a CallbackDialog. Mode 0 only dismisses it.
 */
public final class DialogCancelClickListener2 implements View.OnClickListener {
    public final int mode;
    public final Object dialog;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                ((CallbackDialog) dialog).dismiss();
                return;
            case 1:
                ((CallbackDialog) dialog).dismiss();
                ((CallbackDialog) dialog).onCancel.invoke();
                return;
            default:
                throw null;
        }
    }

    public DialogCancelClickListener2(int i, Object dialog) {
        this.mode = i;
        this.dialog = dialog;
    }
}
