/*
 * Holds a scrolling sheet's close and done buttons, containers, a nested BackButtonBinding, two
 * guidelines, two progress bars and four labels, each assigned once in the constructor, and
 * getRoot returns the outer ConstraintLayout. The constructor takes nineteen arguments by
 * position, many sharing a type, so a call must keep them in declared order.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;

import androidx.viewbinding.ViewBinding;

public final class ScrollSheetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final ConstraintLayout sheet;

  /**
   * A nested binding; its arrow button is toolbar.arrowBackButton.
   */
  @NonNull
  public final BackButtonBinding toolbar;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final Guideline topGuideline;

  /**
   * loading1 and loading2 are separate ProgressBar views, so showing or hiding loading means
   * setting each one's visibility.
   */
  @NonNull
  public final ProgressBar loading1;

  @NonNull
  public final ProgressBar loading2;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView etaText;

  /**
   * Four ConstraintLayout and five TextView parameters take positions in this list, so swapping
   * two of the same type compiles but wires the wrong view to a field.
   */
  public ScrollSheetBinding(@NonNull ConstraintLayout rootView, @NonNull Button closeButton,
      @NonNull Button doneButton, @NonNull ConstraintLayout sheet,
      @NonNull ConstraintLayout layout, @NonNull BackButtonBinding toolbar,
      @NonNull ConstraintLayout content, @NonNull FrameLayout loadingLayout,
      @NonNull Guideline bottomGuideline, @NonNull Guideline topGuideline,
      @NonNull NestedScrollView nestedScrollView,
      @NonNull ProgressBar loading1, @NonNull ProgressBar loading2, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull TextView unitText, @NonNull TextView priceText,
      @NonNull TextView etaText, @Nullable View footer) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.doneButton = doneButton;
    this.sheet = sheet;
    this.toolbar = toolbar;
    this.content = content;
    this.bottomGuideline = bottomGuideline;
    this.topGuideline = topGuideline;
    this.loading1 = loading1;
    this.loading2 = loading2;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.priceText = priceText;
    this.etaText = etaText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
