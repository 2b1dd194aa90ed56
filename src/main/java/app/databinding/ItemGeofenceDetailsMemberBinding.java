/*
 * Holds typed references to the views of item_geofence_details_member. inflate builds the layout
 * and passes it to bind. bind looks up the avatar, title, enter and exit views by id, then either
 * builds the binding around the root ConstraintLayout or throws, naming the first view not found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.prinora.fami.R;
import com.prinora.maps.component.AvatarImageView;

/**
 * Binding of item_geofence_details_member: one member with the safe zone's enter and exit alerts.
 */
public final class ItemGeofenceDetailsMemberBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AvatarImageView ivAvatar;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView ivEnter;

  @NonNull
  public final ImageView ivExit;

  private ItemGeofenceDetailsMemberBinding(@NonNull ConstraintLayout rootView, @NonNull AvatarImageView ivAvatar, @NonNull TextView tvTitle, @NonNull ImageView ivEnter, @NonNull ImageView ivExit) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.tvTitle = tvTitle;
    this.ivEnter = ivEnter;
    this.ivExit = ivExit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGeofenceDetailsMemberBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated unattached so parent only supplies layout params. It is added
    // explicitly when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_geofence_details_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGeofenceDetailsMemberBinding bind(@NonNull View rootView) {
    // id holds the id of the view being looked up, so the exception names the first missing one.
    int id;
    missingId: {
      // The four lookups run in order. As soon as one returns null the block is left, and id keeps
      // the id of that view for the message below.
      id = R.id.ivAvatar;
      AvatarImageView ivAvatar = rootView.findViewById(id);
      if (ivAvatar == null) {
        break missingId;
      }
      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }
      id = R.id.ivEnter;
      ImageView ivEnter = rootView.findViewById(id);
      if (ivEnter == null) {
        break missingId;
      }
      id = R.id.ivExit;
      ImageView ivExit = rootView.findViewById(id);
      if (ivExit == null) {
        break missingId;
      }
      // The root is cast only here, after all children are found, and throws ClassCastException if
      // it is not a ConstraintLayout.
      return new ItemGeofenceDetailsMemberBinding((ConstraintLayout) rootView, ivAvatar, tvTitle, ivEnter, ivExit);
    }
    // getResourceName gives the full package:type/entry name of the missing id for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
