/*
 * Click listener for a MemberListAdapter row. It passes the row's member to the adapter's
 * onEnterChanged callback for kind 0, or to onExitChanged for kind 1.
 */
package unnamed;

import android.view.View;

import app.album.photos.MemberListAdapter;

public final class ItemClickListener
    implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    /**
     * Must be a MemberListAdapter.MemberSettings. It is cast only on click, so a wrong type fails
     * late with ClassCastException.
     */
    public final Object payload;

    public ItemClickListener(int kind, Object owner, Object payload) {
        super();
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        kotlin.jvm.functions.Function1 callback;
        switch (this.kind) {
            case 0: {
                // The callback is read from the adapter at click time, so one set after the
                // listener is built still takes effect. With none set, the click does nothing.
                callback = ((MemberListAdapter)this.owner).onEnterChanged;
                if(callback == null) {
                    return;
                }

                callback.invoke(((MemberListAdapter.MemberSettings)this.payload).member);
                return;
            }
            case 1: {
                callback = ((MemberListAdapter)this.owner).onExitChanged;
                if(callback == null) {
                    return;
                }

                callback.invoke(((MemberListAdapter.MemberSettings)this.payload).member);
                return;
            }
        }

        // Kinds other than 0 and 1 throw a NullPointerException.
        throw null;
    }
}
