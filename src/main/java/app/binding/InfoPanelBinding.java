/*
 * Keeps a layout's close button, sheet container and two text labels as final fields assigned once
 * by the constructor, and getRoot returns the outer ConstraintLayout. NavPanelBinding nests an
 * instance as its binding field, so these views are also reached through that wrapper.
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

public final class InfoPanelBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final ConstraintLayout sheet;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  public InfoPanelBinding(@NonNull ConstraintLayout rootView, @NonNull Button closeButton,
      @NonNull ConstraintLayout sheet, @Nullable LinearLayout line1,
      @Nullable LinearLayout line2, @NonNull TextView titleText, @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.sheet = sheet;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
