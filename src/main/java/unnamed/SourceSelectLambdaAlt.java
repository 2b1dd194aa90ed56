/*
 * Sets the picture source on a ProfilePicturePresenter, then asks its navigator for the permission
 * that source needs. Mode 0 records the camera source and requests CAMERA; mode 1 records the
 * gallery source and requests READ_EXTERNAL_STORAGE.
 */
package unnamed;

import android.Manifest;

import app.core.Tracker.LogLevel.EventSourceType;
import app.presenter.ProfilePicturePresenter;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SourceSelectLambdaAlt extends Lambda<Unit> implements Function0<Unit> {
    public final int mode;
    public final Object owner;

    @Override
    public final Unit invoke() {
        // mode 0 picks the camera, mode 1 the gallery; both first ask for the matching permission
        switch (mode) {
            case 0: {
                ProfilePicturePresenter profilePicturePresenter = (ProfilePicturePresenter) owner;
                // The source is stored before the request, so anything that reads source after the
                // request sees the new value.
                profilePicturePresenter.source = EventSourceType.FROM_CAMERA;
                profilePicturePresenter.navigator.requestPermissions(Manifest.permission.CAMERA);
                return Unit.INSTANCE;
            }
            case 1: {
                ProfilePicturePresenter profilePicturePresenter = (ProfilePicturePresenter) owner;
                profilePicturePresenter.source = EventSourceType.FROM_GALLERY;
                profilePicturePresenter.navigator.requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
                return Unit.INSTANCE;
            }
        }
        // Modes other than 0 and 1 throw a NullPointerException.
        throw null;
    }

    public SourceSelectLambdaAlt(int i, Object obj) {
        super(0);
        this.mode = i;
        this.owner = obj;
    }
}
