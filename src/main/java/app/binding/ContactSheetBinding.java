/*
 * Stores a layout's two buttons, sheet container and text labels as final fields, filled once by
 * the constructor, with getRoot returning the outer ConstraintLayout. MapPanelBinding nests one of
 * these as its binding field. subtitleText is the one stored view that may be null, so code
 * setting its text must check it first.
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

public final class ContactSheetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final ConstraintLayout sheet;

  @NonNull
  public final TextView titleText;

  @Nullable
  public final TextView subtitleText;

  public ContactSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button primaryButton, @NonNull Button secondaryButton,
      @NonNull ConstraintLayout sheet, @Nullable LinearLayout contactName,
      @Nullable LinearLayout contactNumber, @NonNull TextView titleText,
      @Nullable TextView subtitleText) {
    this.rootView = rootView;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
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
