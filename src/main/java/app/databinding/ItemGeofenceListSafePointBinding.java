/*
 * Holds typed references to the views of item_geofence_list_safe_point. inflate builds the layout
 * and passes it to bind. bind looks up five children by id, then either builds the binding around
 * the root ConstraintLayout or throws, naming the first one missing.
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

/**
 * Binding of item_geofence_list_safe_point: one safe zone row.
 */
public final class ItemGeofenceListSafePointBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final View vSeparator;

  private ItemGeofenceListSafePointBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clRoot, @NonNull ImageView ivEdit, @NonNull TextView tvTitle, @NonNull TextView tvSubtitle, @NonNull View vSeparator) {
    this.rootView = rootView;
    this.clRoot = clRoot;
    this.ivEdit = ivEdit;
    this.tvTitle = tvTitle;
    this.tvSubtitle = tvSubtitle;
    this.vSeparator = vSeparator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGeofenceListSafePointBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated unattached so parent only provides layout params. It is added to
    // parent afterwards when attachToParent is true, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_geofence_list_safe_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGeofenceListSafePointBinding bind(@NonNull View rootView) {
    // id holds the id of the view being looked up, so the exception names the first missing one.
    int id;
    missingId: {
      id = R.id.clRoot;
      // Unlike the map item, clRoot is looked up by id. findViewById also matches the root itself
      // when the root carries that id.
      ConstraintLayout clRoot = rootView.findViewById(id);
      if (clRoot == null) {
        break missingId;
      }
      id = R.id.ivEdit;
      ImageView ivEdit = rootView.findViewById(id);
      if (ivEdit == null) {
        break missingId;
      }
      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }
      id = R.id.tvSubtitle;
      TextView tvSubtitle = rootView.findViewById(id);
      if (tvSubtitle == null) {
        break missingId;
      }
      id = R.id.vSeparator;
      // vSeparator is typed as a plain View, so any view class with this id satisfies the lookup.
      View vSeparator = rootView.findViewById(id);
      if (vSeparator == null) {
        break missingId;
      }
      // The root is cast only after all five lookups succeed, and throws ClassCastException if it
      // is not a ConstraintLayout.
      return new ItemGeofenceListSafePointBinding((ConstraintLayout) rootView, clRoot, ivEdit, tvTitle, tvSubtitle, vSeparator);
    }
    // id still holds the id of the failed lookup. getResourceName turns it into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
