/*
 * Stores a sheet layout's close and done buttons and its container as final fields assigned once
 * by the constructor, with getRoot returning the outer ConstraintLayout. StopPanelBinding nests an
 * instance, so the same buttons are also reached there as binding.closeButton and
 * binding.doneButton.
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

public final class StopSheetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final ConstraintLayout sheet;

  public StopSheetBinding(@NonNull ConstraintLayout rootView, @NonNull Button closeButton,
      @NonNull Button doneButton, @NonNull ConstraintLayout sheet, @Nullable LinearLayout name,
      @Nullable LinearLayout locationLayout, @NonNull TextView titleText,
      @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.doneButton = doneButton;
    this.sheet = sheet;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
