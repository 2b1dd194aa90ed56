/*
 * Holds direct references to the views of one inflated list row: a ConstraintLayout root with an
 * avatar image and two text views. inflate() builds the view tree, adds it to the parent if asked,
 * looks up each child by id, and throws naming the missing id if any lookup fails. getRoot() hands
 * the root back to the caller.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.prinora.fami.R;
import com.prinora.maps.component.AvatarImageView;

public final class ChatPanel implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout layout;

    @NonNull
    public final AvatarImageView avatarView;

    @NonNull
    public final TextView deleteView;

    @NonNull
    public final TextView nameView;

    public ChatPanel(@NonNull ConstraintLayout rootView,
                     @NonNull ConstraintLayout layout,
                     @NonNull AvatarImageView avatarView,
                     @NonNull TextView deleteView,
                     @NonNull TextView nameView) {
        this.rootView = rootView;
        this.layout = layout;
        this.avatarView = avatarView;
        this.deleteView = deleteView;
        this.nameView = nameView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ChatPanel inflate(@NonNull LayoutInflater inflater,
                                    @NonNull ViewGroup parent,
                                    boolean attachToParent) {
        // Inflated with attachToParent false so inflate() returns the row itself, which the casts
        // below rely on; the row is added to parent by hand, and only when the caller asks.
        View view = inflater.inflate(R.layout.item_subscription_management_member, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // layout and rootView end up as the same ConstraintLayout, the root of the inflated row.
        ConstraintLayout layout = (ConstraintLayout) view;
        // i always holds the id being looked up, so a failed lookup names that view: if ivAvatar
        // is found but tvDelete is not, i is R.id.tvDelete when the exception is built.
        int i = R.id.ivAvatar;
        AvatarImageView avatarView = view.findViewById(R.id.ivAvatar);
        if(avatarView != null) {
            i = R.id.tvDelete;
            TextView deleteView = view.findViewById(R.id.tvDelete);
            if (deleteView != null) {
                i = R.id.tvName;
                TextView nameView = view.findViewById(R.id.tvName);
                if (nameView != null) {
                    return new ChatPanel((ConstraintLayout) view, layout, avatarView, deleteView, nameView);
                }
            }
        }
        // Reached only when one of the three lookups returns null; getResourceName turns the
        // numeric id into a readable name for the message.
        String missingId = view.getResources().getResourceName(i);
        throw (new NullPointerException("Missing required view with ID: ".concat(missingId)));
    }
}
