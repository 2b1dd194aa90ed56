/*
 * Handles clicks for a SearchPeopleDialog: modes 0 and 2 dismiss the dialog, and mode 1 runs its
 * onClose function without dismissing it here.
 */
package unnamed;

import android.view.View;

import app.dialog.SearchPeopleDialog;

public final class DialogCloseClickListener implements View.OnClickListener {
    public final int mode;
    public final Object dialog;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                ((SearchPeopleDialog) dialog).dismiss();
                return;
            case 1:
                ((SearchPeopleDialog) dialog).onClose.invoke();
                return;
            case 2:
                ((SearchPeopleDialog) dialog).dismiss();
                return;
            default:
                // Any other mode throws a NullPointerException.
                throw null;
        }
    }

    public DialogCloseClickListener(int i, Object dialog) {
        this.mode = i;
        this.dialog = dialog;
    }
}
