/*
 * Passes a PrepareAvatarTask's outcome to its callback. Kind 0 sends an AvatarResult as success,
 * and kind 1 sends an Exception as error.
 */
package unnamed;

import app.externalevents.PrepareAvatarTask;
import app.externalevents.ProfileAvatarHelper;

public final class ResultDeliveryAction
    extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final int kind;
    public final Object target;
    /**
     * Its type must match the kind: an AvatarResult for kind 0, an Exception for kind 1. It is
     * cast only when invoked.
     */
    public final Object payload;

    @Override
    public final kotlin.Unit invoke() {
        switch (this.kind) {
            case 0:
                ((PrepareAvatarTask)this.target).callback.onSuccess((ProfileAvatarHelper.AvatarResult)this.payload);
                return kotlin.Unit.INSTANCE;
            case 1:
                ((PrepareAvatarTask)this.target).callback.onError((Exception)this.payload);
                return kotlin.Unit.INSTANCE;
        }

        // Any other kind throws a NullPointerException.
        throw null;
    }

    public ResultDeliveryAction(int kind, Object target, Object payload) {
        super(0);
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }
}
