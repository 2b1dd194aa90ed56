/*
 * Handles clicks on GroupPeopleAdapter rows. Both modes pass the adapter, the row holder's
 * checkbox and the GroupUserItem to GroupPeopleAdapter.onCheckChanged.
 */
package unnamed;

import android.view.View;

import app.album.photos.GroupPeopleAdapter;
import app.album.photos.GroupUserItem;

public final class RelationshipUpdateClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * Holds the GroupUserItem, from the fourth constructor argument.
     */
    public final Object listener;
    public final Object owner;
    /**
     * Holds the UserViewHolder, from the second constructor argument; its checkBox is passed on.
     */
    public final Object item;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                GroupPeopleAdapter.onCheckChanged((GroupPeopleAdapter) owner, ((GroupPeopleAdapter.UserViewHolder) item).checkBox, (GroupUserItem) listener);
                return;
            case 1:
                GroupPeopleAdapter.onCheckChanged((GroupPeopleAdapter) owner, ((GroupPeopleAdapter.UserViewHolder) item).checkBox, (GroupUserItem) listener);
                return;
            default:
                // Modes other than 0 and 1 throw a NullPointerException.
                throw null;
        }
    }

    public RelationshipUpdateClickListener(int i, Object obj, Object obj2, Object obj3) {
        this.mode = i;
        this.item = obj;
        this.owner = obj2;
        this.listener = obj3;
    }
}
