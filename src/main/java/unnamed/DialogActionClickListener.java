/*
 * Click listener for an ActionDialog. Kinds 0 and 1 only dismiss the dialog, and kind 2 dismisses
 * it and then runs onConfirm.
 */
package unnamed;

import android.view.View;

import app.core.ui.common.dialog.ActionDialog;

public final class DialogActionClickListener
    implements View.OnClickListener {
    public final int kind;
    /**
     * Cast to ActionDialog on each click, so the owner must be one.
     */
    public final Object owner;

    public DialogActionClickListener(int kind, Object owner) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                ((ActionDialog)this.owner).dismiss();
                return;
            }
            case 1: {
                ((ActionDialog)this.owner).dismiss();
                return;
            }
            case 2: {
                ((ActionDialog)this.owner).dismiss();
                ((ActionDialog)this.owner).onConfirm.invoke();
                return;
            }
        }

        // Any other kind throws a NullPointerException.
        throw null;
    }
}
