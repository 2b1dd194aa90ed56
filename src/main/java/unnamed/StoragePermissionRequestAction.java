/*
 * Asks a GroupDetailsPresenter's navigator for a runtime permission: the camera for kind 0 and
 * external storage read for kind 1. The kinds are the reverse of DialogPermissionRequestAction,
 * where 0 means storage.
 */
package unnamed;

import app.presenter.GroupDetailsPresenter;

public final class StoragePermissionRequestAction
    extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final int kind;
    /**
     * Cast to GroupDetailsPresenter only on invoke.
     */
    public final Object owner;

    @Override
    public final kotlin.Unit invoke() {
        switch (this.kind) {
            case 0:
                ((GroupDetailsPresenter)this.owner).navigator.requestPermissions("android.permission.CAMERA");
                return kotlin.Unit.INSTANCE;
            case 1:
                ((GroupDetailsPresenter)this.owner).navigator.requestPermissions("android.permission.READ_EXTERNAL_STORAGE");
                return kotlin.Unit.INSTANCE;
        }

        // Any other kind throws a NullPointerException.
        throw null;
    }

    public StoragePermissionRequestAction(int kind, Object owner) {
        super(0);
        this.kind = kind;
        this.owner = owner;
    }
}
