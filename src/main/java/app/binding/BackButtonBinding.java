/*
 * Binds a layout whose one tracked child is a back-arrow ImageButton; bind looks it up by ID and
 * fails at once when it is absent.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.prinora.fami.R;

import androidx.viewbinding.ViewBinding;

public final class BackButtonBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageButton arrowBackButton;

  public BackButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton arrowBackButton) {
    this.rootView = rootView;
    this.arrowBackButton = arrowBackButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BackButtonBinding bind(@NonNull View rootView) {
    ImageButton arrowBackButton = (ImageButton) rootView.findViewById(R.id.ibArrowBack);
    // Resolves the ID to its resource name so the exception message says which view is missing.
    if (arrowBackButton == null) {
      String missingId = rootView.getResources().getResourceName(R.id.ibArrowBack);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast assumes the root itself is a ConstraintLayout; any other root type throws
    // ClassCastException here.
    return new BackButtonBinding((ConstraintLayout) rootView, arrowBackButton);
  }
}
