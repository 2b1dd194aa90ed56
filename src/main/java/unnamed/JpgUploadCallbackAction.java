/*
 * Delivers a DecodeAvatarByteArrayTask's outcome to its callback. Kind 0 wraps the payload bytes
 * as a JpgByteArray and reports success. Kind 1 reports the payload as an error.
 */
package unnamed;

import app.externalevents.DecodeAvatarByteArrayTask;
import com.prinora.domain.entity.JpgByteArray;

public final class JpgUploadCallbackAction
    extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final int kind;
    public final Object target;
    /**
     * Holds a byte[] for kind 0 and an Exception for kind 1. A mismatch fails with
     * ClassCastException only when the action is invoked.
     */
    public final Object payload;

    @Override
    public final kotlin.Unit invoke() {
        switch (this.kind) {
            case 0:
                ((DecodeAvatarByteArrayTask)this.target).callback.onSuccess(JpgByteArray.box_impl(((byte[])this.payload)));
                return kotlin.Unit.INSTANCE;
            case 1:
                ((DecodeAvatarByteArrayTask)this.target).callback.onError(((Exception)this.payload));
                return kotlin.Unit.INSTANCE;
        }

        // An unhandled kind throws a NullPointerException.
        throw null;
    }

    public JpgUploadCallbackAction(int kind, Object target, Object payload) {
        super(0);
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }
}
