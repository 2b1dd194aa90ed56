package unnamed;

import android.app.Dialog;

import app.presenter.ChatPresenter;

/**
 * Dialog button action for a ChatPresenter. Kind 0 requests permission to read external storage,
 * kind 1 requests camera permission.
 */
public final class DialogPermissionRequestAction
    extends a1.n.c.k implements a1.n.b.l<Dialog, a1.h> {
    public final int kind;
    public final Object owner;

    @Override
    public final Object c(Object object) {
        switch (this.kind) {
            case 0:
                a1.n.c.j.e((Dialog)object, "it");
                ((ChatPresenter)this.owner).navigator.requestPermissions("android.permission.READ_EXTERNAL_STORAGE");
                return a1.h.a;
            case 1:
                a1.n.c.j.e((Dialog)object, "it");
                ((ChatPresenter)this.owner).navigator.requestPermissions("android.permission.CAMERA");
                return a1.h.a;
        }

        // Any other kind throws NullPointerException.
        throw null;
    }

    public DialogPermissionRequestAction(int kind, Object owner) {
        super(1);
        this.kind = kind;
        this.owner = owner;
    }
}
