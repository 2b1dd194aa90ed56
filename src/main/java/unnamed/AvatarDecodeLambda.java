/*
 * Delivers the outcome of a round avatar decode to an AvatarCallbackWrapper's callback, as a
 * no-argument Kotlin function whose branch is chosen by mode. Mode 0 builds an AvatarResult from a
 * decoded drawable plus the wrapper's bytes, temp URI and target size. Mode 1 passes on a ready
 * AvatarResult, and mode 2 forwards an exception. A null value in mode 0 or 1 becomes a failure,
 * and the error code differs between the two modes.
 */
package unnamed;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.prinora.domain.exceptions.WolaException;

import app.errors.ErrorCode;
import app.externalevents.ProfileAvatarHelper;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AvatarDecodeLambda extends Lambda<Unit> implements Function0<Unit> {
    /**
     * Selects the branch in invoke; only 0, 1 and 2 are handled.
     */
    public final int mode;
    public final Object wrapper;
    /**
     * Holds a RoundedBitmapDrawable in mode 0, an AvatarResult in mode 1 and an Exception in mode
     * 2, and is cast when used.
     */
    public final Object value;

    @Override
    public final Unit invoke() {
        // A missing decode result is reported as a failure with a step-specific error code
        switch (mode) {
            case 0: {
                RoundedBitmapDrawable value = (RoundedBitmapDrawable) this.value;
                AvatarCallbackWrapper avatarCallbackWrapper = (AvatarCallbackWrapper) this.wrapper;
                if (value != null) {
                    // The drawable is bundled with the wrapper's own data; the last AvatarResult
                    // argument is passed as null.
                    avatarCallbackWrapper.callback.onSuccess(new ProfileAvatarHelper.AvatarResult(value, avatarCallbackWrapper.bytes, avatarCallbackWrapper.tempUri, avatarCallbackWrapper.targetSize, null));
                } else {
                    avatarCallbackWrapper.callback.onFailure(new WolaException(ErrorCode.DECODE_ROUND_AVATAR_1));
                }
                return Unit.INSTANCE;
            }
            case 1: {
                ProfileAvatarHelper.AvatarResult avatarResult = (ProfileAvatarHelper.AvatarResult) this.value;
                AvatarCallbackWrapper avatarCallbackWrapper = (AvatarCallbackWrapper) this.wrapper;
                if (avatarResult != null) {
                    avatarCallbackWrapper.callback.onSuccess(avatarResult);
                } else {
                    avatarCallbackWrapper.callback.onFailure(new WolaException(ErrorCode.DECODE_ROUND_AVATAR_2));
                }
                return Unit.INSTANCE;
            }
            case 2: {
                ((AvatarCallbackWrapper) this.wrapper).callback.onFailure((Exception) this.value);
                return Unit.INSTANCE;
            }
        }
        // Any other mode reaches this line, and throwing null throws a NullPointerException.
        throw null;
    }

    public AvatarDecodeLambda(int i, Object obj, Object obj2) {
        // Arity 0 matches Function0.
        super(0);
        this.mode = i;
        this.wrapper = obj;
        this.value = obj2;
    }
}
