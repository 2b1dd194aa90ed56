/*
 * Click listener that forwards a tap to a PermissionCard's callback. Kind 0 refuses and kind 1
 * accepts.
 */
package unnamed;

import android.view.View;

import app.chat.adapter.PermissionCard;

public final class CallbackClickListener
    implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public CallbackClickListener(int kind, Object owner) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        PermissionCard.PermissionCardListener callback;
        switch (this.kind) {
            case 0: {
                // The callback is read from the card at click time, so one set after this listener
                // was built still receives the click.
                callback = ((PermissionCard)this.owner).getCallback();
                // With no callback set the click is ignored, with no error.
                if(callback == null) {
                    return;
                }

                callback.onRefuse();
                return;
            }
            case 1: {
                callback = ((PermissionCard)this.owner).getCallback();
                if(callback == null) {
                    return;
                }

                callback.onAccept();
                return;
            }
        }

        // Kinds other than 0 and 1 throw a NullPointerException here.
        throw null;
    }
}
