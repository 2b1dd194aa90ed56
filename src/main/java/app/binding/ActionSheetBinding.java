/*
 * Holds typed references to the views of one inflated layout, so callers use fields instead of
 * repeated findViewById lookups. The constructor copies its arguments into final fields, and
 * getRoot hands back the outer ConstraintLayout as the ViewBinding interface requires. The
 * @NonNull marks are checked by tooling only, so a null argument is stored unchanged.
 * TripPanelBinding nests an instance as its binding field.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class ActionSheetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final ConstraintLayout sheet;

  @NonNull
  public final LinearLayout buttons;

  @NonNull
  public final TextView titleText;

  public ActionSheetBinding(@NonNull ConstraintLayout rootView, @NonNull Button closeButton,
      @NonNull Button backButton, @NonNull Button nextButton, @NonNull ConstraintLayout sheet,
      @NonNull LinearLayout buttons, @NonNull LinearLayout tripInfoLayout,
      @NonNull TextView titleText, @NonNull TextView locationText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.backButton = backButton;
    this.nextButton = nextButton;
    this.sheet = sheet;
    this.buttons = buttons;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
