/*
 * Click listener that dismisses an InfoDialog. Both kinds do exactly the same thing.
 */
package unnamed;

import android.view.View;

import app.dialog.InfoDialog;

public final class DismissClickListener
    implements View.OnClickListener {
    public final int kind;
    public final int type;
    /**
     * Cast to InfoDialog only when clicked, so a wrong type fails late with ClassCastException.
     */
    public final Object owner;

    public DismissClickListener(int kind, int type, Object owner) {
        super();
        this.kind = kind;
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                ((InfoDialog)this.owner).dismiss();
                return;
            }
            case 1: {
                ((InfoDialog)this.owner).dismiss();
                return;
            }
        }

        // Any kind besides 0 and 1 throws a NullPointerException.
        throw null;
    }
}
