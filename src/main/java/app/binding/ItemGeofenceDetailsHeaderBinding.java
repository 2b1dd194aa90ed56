/*
 * Gives view-binding access to the safe zone header row. inflate builds the row's layout and
 * passes it to bind, which only wraps the root, because the row exposes no child views to code.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.prinora.fami.R;

/**
 * Binding of item_geofence_details_header: the static header row of a safe zone's details.
 */
public final class ItemGeofenceDetailsHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ItemGeofenceDetailsHeaderBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGeofenceDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated unattached and then added, so the returned view is the row itself
    // rather than parent; parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_geofence_details_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGeofenceDetailsHeaderBinding bind(@NonNull View rootView) {
    // Throws ClassCastException when the inflated root is not a LinearLayout.
    return new ItemGeofenceDetailsHeaderBinding((LinearLayout) rootView);
  }
}
