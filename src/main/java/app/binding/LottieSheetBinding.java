/*
 * Gives typed access to a layout's button, guideline, Lottie animation view and three labels, all
 * fixed in the constructor, with getRoot returning the outer ConstraintLayout. The animation field
 * is the LottieAnimationView itself, so playback is driven by calling its own methods, such as
 * playAnimation, through this field.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.airbnb.lottie.LottieAnimationView;

import androidx.viewbinding.ViewBinding;

public final class LottieSheetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final Guideline guideline;

  /**
   * Held as its concrete type so Lottie-specific calls need no cast.
   */
  @NonNull
  public final LottieAnimationView animation;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView footerText;

  public LottieSheetBinding(@NonNull ConstraintLayout rootView, @NonNull Button button,
      @NonNull Guideline guideline, @NonNull LottieAnimationView animation,
      @Nullable LinearLayout loadingViews, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull TextView footerText, @Nullable View background) {
    this.rootView = rootView;
    this.button = button;
    this.guideline = guideline;
    this.animation = animation;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
