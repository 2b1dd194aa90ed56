/*
 * Gives typed access to a safe zone's details screen. inflate builds the layout and hands it to
 * bind, which looks up nine views in order, wraps the toolbar in a nested SearchHeaderBinding, and
 * throws at the first view missing. The binding exposes the top inset guideline, the toolbar, the
 * details list, vMapHeightWitness and the bottom row of edit, delete, continue and retry buttons.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.prinora.fami.R;

/**
 * Binding of view_geofence_details: a safe zone with its map and members.
 */
public final class ViewGeofenceDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline gTopInset;

  /**
   * This field holds a nested binding rather than a view; bind makes it from the view found under
   * R.id.clToolbar.
   */
  @NonNull
  public final SearchHeaderBinding clToolbar;

  @NonNull
  public final RecyclerView rvGeofenceDetails;

  @NonNull
  public final View vMapHeightWitness;

  @NonNull
  public final LinearLayout llBottomButtons;

  @NonNull
  public final Button btnEdit;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final Button btnRetry;

  private ViewGeofenceDetailsBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline gTopInset, @NonNull SearchHeaderBinding clToolbar, @NonNull RecyclerView rvGeofenceDetails, @NonNull View vMapHeightWitness, @NonNull LinearLayout llBottomButtons, @NonNull Button btnEdit, @NonNull Button btnDelete, @NonNull Button btnContinue, @NonNull Button btnRetry) {
    this.rootView = rootView;
    this.gTopInset = gTopInset;
    this.clToolbar = clToolbar;
    this.rvGeofenceDetails = rvGeofenceDetails;
    this.vMapHeightWitness = vMapHeightWitness;
    this.llBottomButtons = llBottomButtons;
    this.btnEdit = btnEdit;
    this.btnDelete = btnDelete;
    this.btnContinue = btnContinue;
    this.btnRetry = btnRetry;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGeofenceDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated unattached and then added, so the returned root is this screen rather
    // than parent; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_geofence_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGeofenceDetailsBinding bind(@NonNull View rootView) {
    // id holds the id of the view being looked up, so the exception names the first missing one.
    int id;
    missingId: {
      id = R.id.gTopInset;
      Guideline gTopInset = rootView.findViewById(id);
      if (gTopInset == null) {
        break missingId;
      }
      id = R.id.clToolbar;
      // The toolbar is first found as a plain View, so a missing toolbar is reported through the
      // same break as the other views.
      View clToolbarView = rootView.findViewById(id);
      if (clToolbarView == null) {
        break missingId;
      }
      // Reached only with a non-null view. Any checks inside the toolbar are left to
      // SearchHeaderBinding.bind, and an exception it throws passes straight out of this method,
      // not through the break below.
      SearchHeaderBinding clToolbar = SearchHeaderBinding.bind(clToolbarView);
      id = R.id.rvGeofenceDetails;
      RecyclerView rvGeofenceDetails = rootView.findViewById(id);
      if (rvGeofenceDetails == null) {
        break missingId;
      }
      id = R.id.vMapHeightWitness;
      View vMapHeightWitness = rootView.findViewById(id);
      if (vMapHeightWitness == null) {
        break missingId;
      }
      id = R.id.llBottomButtons;
      LinearLayout llBottomButtons = rootView.findViewById(id);
      if (llBottomButtons == null) {
        break missingId;
      }
      id = R.id.btnEdit;
      Button btnEdit = rootView.findViewById(id);
      if (btnEdit == null) {
        break missingId;
      }
      id = R.id.btnDelete;
      Button btnDelete = rootView.findViewById(id);
      if (btnDelete == null) {
        break missingId;
      }
      id = R.id.btnContinue;
      Button btnContinue = rootView.findViewById(id);
      if (btnContinue == null) {
        break missingId;
      }
      id = R.id.btnRetry;
      Button btnRetry = rootView.findViewById(id);
      if (btnRetry == null) {
        break missingId;
      }
      // Casts the root to ConstraintLayout, which throws ClassCastException when the layout's root
      // is another type.
      return new ViewGeofenceDetailsBinding((ConstraintLayout) rootView, gTopInset, clToolbar, rvGeofenceDetails, vMapHeightWitness, llBottomButtons, btnEdit, btnDelete, btnContinue, btnRetry);
    }
    // Reached only through a break; id then holds the id of the first missing view, which can be
    // clToolbar's.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
