/*
 * Keeps a layout's button and sheet container as final fields set once by the constructor, and
 * getRoot returns the outer ConstraintLayout. MarkerPanelBinding nests an instance, so these two
 * views are also reached there as binding.button and binding.sheet.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class ProfileBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final ConstraintLayout sheet;

  public ProfileBinding(@NonNull ConstraintLayout rootView, @NonNull Button button,
      @NonNull ConstraintLayout sheet, @Nullable LinearLayout spaceRight,
      @Nullable LinearLayout divLine2, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.button = button;
    this.sheet = sheet;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
