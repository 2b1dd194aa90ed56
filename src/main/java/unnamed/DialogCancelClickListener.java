/*
 * Click listener for a CancelDialog. Kind 0 only dismisses the dialog, and kind 1 dismisses it and
 * then calls onCancel.
 */
package unnamed;

import android.view.View;

import app.core.ui.common.dialog.CancelDialog;

public final class DialogCancelClickListener
    implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public DialogCancelClickListener(int kind, Object owner) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                ((CancelDialog)this.owner).dismiss();
                return;
            }
            case 1: {
                ((CancelDialog)this.owner).dismiss();
                ((CancelDialog)this.owner).onCancel.invoke();
                return;
            }
        }

        // Kinds other than 0 and 1 throw a NullPointerException.
        throw null;
    }
}
