/*
 * A dialog button handler for a ChatPresenter that asks its navigator for a runtime permission.
 * Kind 0 asks for external storage read and kind 1 for the camera. The Dialog argument is only
 * checked, never used.
 */
package unnamed;

import android.app.Dialog;

import app.presenter.ChatPresenter;

import kotlin.jvm.internal.Intrinsics;

public final class DialogPermissionRequestAction
    extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<Object, kotlin.Unit> {
    public final int kind;
    public final Object owner;

    @Override
    public final kotlin.Unit invoke(Object object) {
        switch (this.kind) {
            case 0:
                // The cast fails for a non-Dialog and checkNotNullParameter throws for null. Both
                // happen before any permission is requested.
                Intrinsics.checkNotNullParameter((Dialog)object, "it");
                ((ChatPresenter)this.owner).navigator.requestPermissions("android.permission.READ_EXTERNAL_STORAGE");
                return kotlin.Unit.INSTANCE;
            case 1:
                Intrinsics.checkNotNullParameter((Dialog)object, "it");
                ((ChatPresenter)this.owner).navigator.requestPermissions("android.permission.CAMERA");
                return kotlin.Unit.INSTANCE;
        }

        // Kinds other than 0 and 1 throw a NullPointerException.
        throw null;
    }

    public DialogPermissionRequestAction(int kind, Object owner) {
        super(1);
        this.kind = kind;
        this.owner = owner;
    }
}
