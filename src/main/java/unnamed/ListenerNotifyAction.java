/*
 * Notifies the listener held by a PendingAvatarLoad with its renderer's current state. Kind 0
 * calls onAvatarReady and kind 1 calls onAvatarUpdated.
 */
package unnamed;

import app.chat.adapter.AvatarRenderer;

import kotlin.jvm.internal.Intrinsics;

public final class ListenerNotifyAction
    extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final int kind;
    /**
     * Must be a PendingAvatarLoad; it is cast on every invoke.
     */
    public final Object owner;

    @Override
    public final kotlin.Unit invoke() {
        switch (this.kind) {
            case 0: {
                PendingAvatarLoad load = (PendingAvatarLoad)this.owner;
                AvatarRenderer.Listener listener = load.val$g;
                // state is read when the action runs, not when it was built, so the listener gets
                // the latest value.
                AvatarRenderer.State state = load.this$0.state;
                // If the renderer has no state yet, checkNotNull throws and the listener is not
                // called.
                Intrinsics.checkNotNull(state);
                listener.onAvatarReady(state);
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                PendingAvatarLoad load = (PendingAvatarLoad)this.owner;
                AvatarRenderer.Listener listener = load.val$g;
                AvatarRenderer.State state = load.this$0.state;
                Intrinsics.checkNotNull(state);
                listener.onAvatarUpdated(state);
                return kotlin.Unit.INSTANCE;
            }
        }

        // Kinds other than 0 and 1 throw a NullPointerException.
        throw null;
    }

    public ListenerNotifyAction(int kind, Object owner) {
        super(0);
        this.kind = kind;
        this.owner = owner;
    }
}
