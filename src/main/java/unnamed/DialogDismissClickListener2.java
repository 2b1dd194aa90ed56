/*
 * Handles clicks on the two buttons of a ChoiceDialog. Mode 0 uses its cancelCallback and mode 1
 * its confirmCallback, and either callback may be null. Both modes end by dismissing the dialog.
 */
package unnamed;

import android.view.View;

import app.main.ui.common.dialog.ChoiceDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DialogDismissClickListener2 implements View.OnClickListener {
    public final int mode;
    /**
     * The ChoiceDialog whose callbacks and dismiss are used; it comes from the constructor's third
     * argument.
     */
    public final Object callbackOwner;
    public final Object owner;

    @Override
    public final void onClick(View view) {
        // Runs the optional callback of the pressed button, then closes the dialog
        switch (mode) {
            case 0:
                Function0<Unit> thunk = ((ChoiceDialog) callbackOwner).cancelCallback;
                if (thunk != null) {
                    thunk.invoke();
                }
                ((ChoiceDialog) callbackOwner).dismiss();
                return;
            case 1:
                thunk = ((ChoiceDialog) callbackOwner).confirmCallback;
                if (thunk != null) {
                    thunk.invoke();
                }
                ((ChoiceDialog) callbackOwner).dismiss();
                return;
            default:
                // Modes other than 0 and 1 throw a NullPointerException.
                throw null;
        }
    }

    public DialogDismissClickListener2(int i, Object obj, Object callbackOwner) {
        this.mode = i;
        this.owner = obj;
        this.callbackOwner = callbackOwner;
    }
}
