/*
 * Holds direct references to the geofence editor layout's views, each looked up once under the
 * inflated root. inflate builds the view tree and hands it to bind. bind resolves the five
 * children in order and fails at once with the resource name of the first id not found, so a
 * layout that lost a view breaks at binding rather than at later use. The toolbar is an included
 * layout, so it gets its own nested SearchHeaderBinding.
 */
package com.prinora.fami.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import app.binding.SearchHeaderBinding;
import com.prinora.fami.R;

/**
 * Binding of view_geofence_editor: the map (fragment fcvMap) and the radius of a safe zone.
 */
public final class ViewGeofenceEditorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline gTopInset;

  @NonNull
  public final SearchHeaderBinding clToolbar;

  @NonNull
  public final TextView tvSafeArea;

  @NonNull
  public final SeekBar sbRadius;

  @NonNull
  public final Button btnContinue;

  /**
   * Private, so instances come only from bind, which has checked that every view was found.
   */
  private ViewGeofenceEditorBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline gTopInset, @NonNull SearchHeaderBinding clToolbar, @NonNull TextView tvSafeArea, @NonNull SeekBar sbRadius, @NonNull Button btnContinue) {
    this.rootView = rootView;
    this.gTopInset = gTopInset;
    this.clToolbar = clToolbar;
    this.tvSafeArea = tvSafeArea;
    this.sbRadius = sbRadius;
    this.btnContinue = btnContinue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGeofenceEditorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching, so bind works on the layout's own root; attaching is done by
    // hand below.
    View root = inflater.inflate(R.layout.view_geofence_editor, parent, false);
    // With attachToParent true, parent must not be null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGeofenceEditorBinding bind(@NonNull View rootView) {
    // id holds the id of the view being looked up, so the exception names the first missing one.
    int id;
    // The labeled block ends either in the return or, through break, in the throw below; id then
    // still holds the id that was not found.
    missingId: {
      id = R.id.gTopInset;
      Guideline gTopInset = rootView.findViewById(id);
      if (gTopInset == null) {
        break missingId;
      }
      id = R.id.clToolbar;
      View clToolbarView = rootView.findViewById(id);
      if (clToolbarView == null) {
        break missingId;
      }
      // The view with the include's id is its root, so it is bound as a whole nested binding.
      SearchHeaderBinding clToolbar = SearchHeaderBinding.bind(clToolbarView);
      id = R.id.tvSafeArea;
      TextView tvSafeArea = rootView.findViewById(id);
      if (tvSafeArea == null) {
        break missingId;
      }
      id = R.id.sbRadius;
      SeekBar sbRadius = rootView.findViewById(id);
      if (sbRadius == null) {
        break missingId;
      }
      id = R.id.btnContinue;
      Button btnContinue = rootView.findViewById(id);
      if (btnContinue == null) {
        break missingId;
      }
      // The cast holds only while the layout's root is a ConstraintLayout; otherwise it throws
      // ClassCastException.
      return new ViewGeofenceEditorBinding((ConstraintLayout) rootView, gTopInset, clToolbar, tvSafeArea, sbRadius, btnContinue);
    }
    // getResourceName gives the package:type/entry form, e.g. com.prinora.fami:id/sbRadius when
    // the seek bar is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
