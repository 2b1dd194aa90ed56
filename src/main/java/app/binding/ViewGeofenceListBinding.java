/*
 * Gives typed access to the safe zone list card. inflate builds the layout and hands it to bind,
 * which looks up the draggable card, the list of safe zones and the create button in that order,
 * and throws at the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.prinora.fami.R;
import com.prinora.maps.component.DraggableCard;

/**
 * Binding of view_geofence_list: the card listing the safe zones, with the button to create one.
 */
public final class ViewGeofenceListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final DraggableCard dcCard;

  @NonNull
  public final RecyclerView rvSafePoints;

  @NonNull
  public final Button btnCreateNew;

  private ViewGeofenceListBinding(@NonNull FrameLayout rootView, @NonNull DraggableCard dcCard, @NonNull RecyclerView rvSafePoints, @NonNull Button btnCreateNew) {
    this.rootView = rootView;
    this.dcCard = dcCard;
    this.rvSafePoints = rvSafePoints;
    this.btnCreateNew = btnCreateNew;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGeofenceListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated unattached and then added, so the returned root is this card's frame
    // rather than parent; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_geofence_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGeofenceListBinding bind(@NonNull View rootView) {
    // id holds the id of the view being looked up, so the exception names the first missing one.
    int id;
    missingId: {
      id = R.id.dcCard;
      // findViewById is generic, so a view of another type under this id throws ClassCastException
      // at this assignment instead of returning null.
      DraggableCard dcCard = rootView.findViewById(id);
      if (dcCard == null) {
        break missingId;
      }
      id = R.id.rvSafePoints;
      RecyclerView rvSafePoints = rootView.findViewById(id);
      if (rvSafePoints == null) {
        break missingId;
      }
      id = R.id.btnCreateNew;
      Button btnCreateNew = rootView.findViewById(id);
      if (btnCreateNew == null) {
        break missingId;
      }
      // Casting the root to FrameLayout throws ClassCastException for a layout whose root is
      // another type.
      return new ViewGeofenceListBinding((FrameLayout) rootView, dcCard, rvSafePoints, btnCreateNew);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
