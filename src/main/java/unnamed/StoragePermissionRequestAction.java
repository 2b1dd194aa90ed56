package unnamed;

import app.presenter.GroupDetailsPresenter;

/**
 * Permission requests for GroupDetailsPresenter. Kind 0 asks for camera, kind 1 for reading
 * external storage.
 */
public final class StoragePermissionRequestAction
    extends a1.n.c.k implements a1.n.b.a<a1.h> {
    public final int kind;
    public final Object owner;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ((GroupDetailsPresenter)this.owner).navigator.requestPermissions("android.permission.CAMERA");
                return a1.h.a;
            case 1:
                ((GroupDetailsPresenter)this.owner).navigator.requestPermissions("android.permission.READ_EXTERNAL_STORAGE");
                return a1.h.a;
        }

        // Any other kind throws NullPointerException.
        throw null;
    }

    public StoragePermissionRequestAction(int kind, Object owner) {
        super(0);
        this.kind = kind;
        this.owner = owner;
    }
}
