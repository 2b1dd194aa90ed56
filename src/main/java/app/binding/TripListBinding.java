package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

public final class TripListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Nested back-button binding, declared non-null.
   */
  @NonNull
  public final BackButtonBinding toolbar;

  /**
   * Two bottom guidelines, numbered 2 and 3; keep them distinct when repositioning.
   */
  @NonNull
  public final Guideline bottomGuideline2;

  @NonNull
  public final Guideline bottomGuideline3;

  @NonNull
  public final RecyclerView list;

  /**
   * Every argument is declared non-null, but none is checked at runtime.
   */
  public TripListBinding(@NonNull ConstraintLayout rootView, @NonNull BackButtonBinding toolbar,
      @NonNull FrameLayout actionSheet, @NonNull Guideline bottomGuideline2,
      @NonNull Guideline bottomGuideline3, @NonNull RecyclerView list,
      @NonNull TextView titleText, @NonNull View sheetLine) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.bottomGuideline2 = bottomGuideline2;
    this.bottomGuideline3 = bottomGuideline3;
    this.list = list;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
