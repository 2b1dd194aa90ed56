/*
 * Stores the root ConstraintLayout of its layout, which getRoot returns, and exposes no child
 * views as fields, so a caller needing one looks it up from getRoot().
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class TitleBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public TitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout infoView, @NonNull TextView distanceText,
      @NonNull TextView durationText, @NonNull TextView locationText) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
