/*
 * Click listener for an ImageDialog covering six kinds. Kinds 0 and 1 always dismiss and then call
 * the negative or positive callback. Kinds 3 and 4 dismiss only when animateEnabled is set, but
 * always call their callback. Kinds 2 and 5 dismiss only when cancelable. Callbacks are optional
 * and receive the dialog itself.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import app.chat.adapter.ImageDialog;

public final class DialogDismissClickListener
    implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public DialogDismissClickListener(int kind, Object owner) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        ImageDialog dialog;
        kotlin.jvm.functions.Function1<Dialog, kotlin.Unit> callback;
        switch (this.kind) {
            case 0: {
                ((ImageDialog)this.owner).dismiss();
                dialog = (ImageDialog)this.owner;
                callback = dialog.negativeCallback;
                if(callback != null) {
                    callback.invoke(dialog);
                }

                return;
            }
            case 1: {
                ((ImageDialog)this.owner).dismiss();
                dialog = (ImageDialog)this.owner;
                callback = dialog.positiveCallback;
                if(callback != null) {
                    callback.invoke(dialog);
                }

                return;
            }
            case 2: {
                // Kinds 2 and 5 are identical. A non-cancelable dialog ignores the tap, and no
                // callback runs either way.
                if(((ImageDialog)this.owner).cancelable) {
                    ((ImageDialog)this.owner).dismiss();
                }

                return;
            }
            case 3: {
                // With animateEnabled set, onDismissCallback is cleared before dismissing so that
                // it does not fire for this close. With animation off, the dialog stays open and
                // only the negative callback runs.
                if(((ImageDialog)this.owner).animateEnabled) {
                    ((ImageDialog)this.owner).onDismissCallback = null;
                    ((ImageDialog)this.owner).dismiss();
                }

                dialog = (ImageDialog)this.owner;
                callback = dialog.negativeCallback;
                if(callback != null) {
                    callback.invoke(dialog);
                }

                return;
            }
            case 4: {
                // Same as kind 3, except that the positive callback is called.
                if(((ImageDialog)this.owner).animateEnabled) {
                    ((ImageDialog)this.owner).onDismissCallback = null;
                    ((ImageDialog)this.owner).dismiss();
                }

                dialog = (ImageDialog)this.owner;
                callback = dialog.positiveCallback;
                if(callback != null) {
                    callback.invoke(dialog);
                }

                return;
            }
            case 5: {
                if(((ImageDialog)this.owner).cancelable) {
                    ((ImageDialog)this.owner).dismiss();
                }

                return;
            }
        }

        // An unhandled kind throws a NullPointerException.
        throw null;
    }
}
