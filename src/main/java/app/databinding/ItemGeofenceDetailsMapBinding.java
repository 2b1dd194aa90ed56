/*
 * Holds typed references to the views of item_geofence_details_map. inflate builds the layout and
 * passes it to bind, which looks up each required child by id. bind then either builds the binding
 * or throws, naming the first missing view. The root ConstraintLayout is also exposed as clRoot.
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
import com.google.android.gms.maps.MapView;
import com.prinora.fami.R;

/**
 * Binding of item_geofence_details_map: the safe zone's map, its area and the edit button.
 */
public final class ItemGeofenceDetailsMapBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final TextView tvSafeArea;

  @NonNull
  public final ImageView ivEdit;

  private ItemGeofenceDetailsMapBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clRoot, @NonNull MapView mapView, @NonNull TextView tvSafeArea, @NonNull ImageView ivEdit) {
    this.rootView = rootView;
    this.clRoot = clRoot;
    this.mapView = mapView;
    this.tvSafeArea = tvSafeArea;
    this.ivEdit = ivEdit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGeofenceDetailsMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated with attachToParent false, so parent only supplies layout params.
    // Adding it happens below, and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.item_geofence_details_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGeofenceDetailsMapBinding bind(@NonNull View rootView) {
    // id holds the id of the view being looked up, so the exception names the first missing one.
    int id;
    missingId: {
      // clRoot is the root itself, cast rather than looked up, so it needs no null check. The cast
      // throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;
      id = R.id.mapView;
      // The lookups run in order mapView, tvSafeArea, ivEdit. The first null one breaks out with
      // id still holding its id.
      MapView mapView = rootView.findViewById(id);
      if (mapView == null) {
        break missingId;
      }
      id = R.id.tvSafeArea;
      TextView tvSafeArea = rootView.findViewById(id);
      if (tvSafeArea == null) {
        break missingId;
      }
      id = R.id.ivEdit;
      ImageView ivEdit = rootView.findViewById(id);
      if (ivEdit == null) {
        break missingId;
      }
      return new ItemGeofenceDetailsMapBinding((ConstraintLayout) rootView, clRoot, mapView, tvSafeArea, ivEdit);
    }
    // getResourceName returns the full package:type/entry name, so the exception names the missing
    // id rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
