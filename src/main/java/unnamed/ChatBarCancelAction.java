/*
 * Runs one UI step on the ChatBar reached through a SwipeTextRenderTask's owner. Kind 0 swaps the
 * swipe text for the cancelled text. Kind 1 hides the cancelled text. Kind 2 resets the swipe
 * icon. Kind 3 hides the progression view and resets the icon.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import app.chat.adapter.SwipeTextRenderTask;
import com.prinora.maps.component.ChatBar;

import kotlin.jvm.internal.Intrinsics;

public final class ChatBarCancelAction
    extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final int kind;
    public final Object owner;

    @Override
    public final kotlin.Unit invoke() {
        switch (this.kind) {
            case 0:
                // The swipe text layout is hidden before the cancelled text is shown, so the two
                // never appear together.
                ChatBar.getSwipeTextLayout(((SwipeTextRenderTask)this.owner).owner.this$0).setVisibility(View.GONE);
                TextView cancelledText = ((SwipeTextRenderTask)this.owner).owner.this$0.cancelledText;
                // cancelledText is a late-initialized view. Reading it before it is bound throws
                // UninitializedPropertyAccessException naming mTvCancelledText, not a plain
                // NullPointerException.
                if(cancelledText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTvCancelledText");
                    throw null;
                }

                cancelledText.setVisibility(View.VISIBLE);
                return kotlin.Unit.INSTANCE;
            case 1:
                cancelledText = ((SwipeTextRenderTask)this.owner).owner.this$0.cancelledText;
                if(cancelledText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTvCancelledText");
                    throw null;
                }

                cancelledText.setVisibility(View.GONE);
                return kotlin.Unit.INSTANCE;
            case 2:
                // Kind 2 only restores the icon image. Kind 3 does the same after also hiding the
                // progression view.
                ChatBar.getSwipeIcon(((SwipeTextRenderTask)this.owner).owner.this$0).setImageResource(com.prinora.fami.R.drawable.ic_chat_swipe);
                return kotlin.Unit.INSTANCE;
            case 3:
                ChatBar.getSwipeProgression(((SwipeTextRenderTask)this.owner).owner.this$0).setVisibility(View.GONE);
                ChatBar.getSwipeIcon(((SwipeTextRenderTask)this.owner).owner.this$0).setImageResource(com.prinora.fami.R.drawable.ic_chat_swipe);
                return kotlin.Unit.INSTANCE;
        }

        // An unhandled kind throws a NullPointerException.
        throw null;
    }

    public ChatBarCancelAction(int kind, Object owner) {
        super(0);
        this.kind = kind;
        this.owner = owner;
    }
}
