/*
 * Runs two ChatBar callbacks, each acting only while its own flag holds. Kind 0 advances the
 * recording timer while recording is true. Kind 1 pulses the recording mic while swiping is true.
 */
package unnamed;

import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import app.util.AppUtilsKt;
import com.prinora.maps.component.ChatBar;

import kotlin.jvm.internal.Intrinsics;

public final class ChatBarRecordingAnimationAction
    extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final int kind;
    public final Object owner;

    @Override
    public final kotlin.Unit invoke() {
        switch (this.kind) {
            case 0:
                // Once recording is false, startIncrementTimer is not called again and the time
                // text is left as it is.
                if(((ChatBar)this.owner).recording) {
                    // The static counter in AppUtilsKt goes up by one before startIncrementTimer
                    // and updateTimeText run.
                    AppUtilsKt.retryDelayMillis = AppUtilsKt.retryDelayMillis + 1;
                    ((ChatBar)this.owner).startIncrementTimer();
                    ((ChatBar)this.owner).updateTimeText();
                }

                return kotlin.Unit.INSTANCE;
            case 1:
                if(((ChatBar)this.owner).swiping) {
                    AlphaAnimation alphaAnimation;
                    // locked works as a toggle. When it is true the mic fades from 1 to 0.1 and
                    // the flag clears; when it is false the mic fades from 0.1 to 1 and the flag
                    // sets. Successive calls therefore alternate fade out and fade in.
                    if(((ChatBar)this.owner).locked) {
                        alphaAnimation = new AlphaAnimation(1f, 0.1f);
                        ((ChatBar)this.owner).locked = false;
                    }
                    else {
                        alphaAnimation = new AlphaAnimation(0.1f, 1f);
                        ((ChatBar)this.owner).locked = true;
                    }

                    // Each fade lasts 800 ms, and fillAfter keeps the end alpha, so the mic stays
                    // dim or bright until the next call.
                    alphaAnimation.setDuration(800L);
                    alphaAnimation.setFillAfter(true);
                    ImageView recordingMic = ((ChatBar)this.owner).recordingMic;
                    // recordingMic is late-initialized. Using it before it is bound throws
                    // UninitializedPropertyAccessException, and no animation starts.
                    if(recordingMic == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mIvRecordingMic");
                        throw null;
                    }

                    recordingMic.startAnimation(alphaAnimation);
                    ((ChatBar)this.owner).animateMic();
                }

                return kotlin.Unit.INSTANCE;
        }

        throw null;
    }

    public ChatBarRecordingAnimationAction(int kind, Object owner) {
        super(0);
        this.kind = kind;
        this.owner = owner;
    }
}
