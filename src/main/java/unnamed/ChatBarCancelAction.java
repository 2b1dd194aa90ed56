package unnamed;

import android.widget.TextView;

import app.chat.adapter.SwipeTextRenderTask;
import com.prinora.maps.component.ChatBar;

/**
 * Swipe-to-cancel UI steps on the ChatBar, reached through the render task's owner.
 */
public final class ChatBarCancelAction
    extends a1.n.c.k implements a1.n.b.a<a1.h> {
    public final int kind;
    public final Object owner;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Kind 0 swaps the swipe text for the cancelled text. Visibility 8 is GONE and 0
                // is VISIBLE.
                ChatBar.getSwipeTextLayout(((SwipeTextRenderTask)this.owner).owner.this$0).setVisibility(8);
                TextView cancelledText = ((SwipeTextRenderTask)this.owner).owner.this$0.cancelledText;
                if(cancelledText == null) {
                    a1.n.c.j.l("mTvCancelledText");
                    throw null;
                }

                cancelledText.setVisibility(0);
                return a1.h.a;
            case 1:
                // Kind 1 hides the cancelled text again.
                cancelledText = ((SwipeTextRenderTask)this.owner).owner.this$0.cancelledText;
                if(cancelledText == null) {
                    a1.n.c.j.l("mTvCancelledText");
                    throw null;
                }

                cancelledText.setVisibility(8);
                return a1.h.a;
            // Kind 2 only resets the swipe icon. Kind 3 also hides the progression view.
            case 2:
                ChatBar.getSwipeIcon(((SwipeTextRenderTask)this.owner).owner.this$0).setImageResource(com.prinora.fami.R.drawable.ic_chat_swipe);
                return a1.h.a;
            case 3:
                ChatBar.getSwipeProgression(((SwipeTextRenderTask)this.owner).owner.this$0).setVisibility(8);
                ChatBar.getSwipeIcon(((SwipeTextRenderTask)this.owner).owner.this$0).setImageResource(com.prinora.fami.R.drawable.ic_chat_swipe);
                return a1.h.a;
        }

        // Any other kind throws NullPointerException.
        throw null;
    }

    public ChatBarCancelAction(int kind, Object owner) {
        super(0);
        this.kind = kind;
        this.owner = owner;
    }
}
