/*
 * Holds a sheet layout's close button, a nested BackButtonBinding for its toolbar, a guideline, a
 * RecyclerView and several labels and plain views, each assigned once in the constructor. The
 * toolbar arrow is reached as toolbar.arrowBackButton. getRoot returns the outer ConstraintLayout.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

public final class DetailSheetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final BackButtonBinding toolbar;

  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView titleText;

  /**
   * The only stored view that may be null; check it before setting text, unlike titleText and
   * addressText.
   */
  @Nullable
  public final TextView captionText;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final View divider;

  @NonNull
  public final View footer;

  /**
   * Arguments are matched by position, and two Guideline parameters sit side by side, so swapping
   * guideline and topGuideline at a call site compiles without error.
   */
  public DetailSheetBinding(@NonNull ConstraintLayout rootView, @NonNull Button closeButton,
      @NonNull BackButtonBinding toolbar, @Nullable FrameLayout content,
      @NonNull Guideline guideline, @NonNull Guideline topGuideline,
      @NonNull RecyclerView list, @NonNull TextView titleText, @Nullable TextView captionText,
      @NonNull TextView subtitleText, @NonNull TextView addressText, @Nullable View line,
      @NonNull View divider, @NonNull View footer) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.toolbar = toolbar;
    this.topGuideline = topGuideline;
    this.list = list;
    this.titleText = titleText;
    this.captionText = captionText;
    this.addressText = addressText;
    this.divider = divider;
    this.footer = footer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
