/*
 * Holds a sheet layout's four action buttons, a nested SearchHeaderBinding, a guideline, an action
 * bar, a RecyclerView and an optional divider, all set once by the constructor, and getRoot
 * returns the outer ConstraintLayout. The header field is a full binding, so its back arrow,
 * address and title are reached as header.arrowBackButton, header.addressText and
 * header.titleText.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

public final class PlaceSheetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button addButton;

  @NonNull
  public final Button routeButton;

  @NonNull
  public final Button shareButton;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final SearchHeaderBinding header;

  @NonNull
  public final Guideline centerGuide;

  @NonNull
  public final LinearLayout actionBar;

  @NonNull
  public final RecyclerView list;

  /**
   * May be null when the layout has no divider; check it before changing its visibility.
   */
  @Nullable
  public final View divider;

  /**
   * Four Button parameters come in a row, as do two Guideline ones, so a call that swaps two of
   * them still compiles; keep argument order matched to the field names.
   */
  public PlaceSheetBinding(@NonNull ConstraintLayout rootView, @NonNull Button addButton,
      @NonNull Button routeButton, @NonNull Button shareButton, @NonNull Button saveButton,
      @NonNull SearchHeaderBinding header, @NonNull FrameLayout loadingOverlay,
      @NonNull Guideline bottomGuideline, @NonNull Guideline centerGuide,
      @NonNull LinearLayout actionBar, @NonNull RecyclerView list, @Nullable View emptyView,
      @Nullable View divider) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.routeButton = routeButton;
    this.shareButton = shareButton;
    this.saveButton = saveButton;
    this.header = header;
    this.centerGuide = centerGuide;
    this.actionBar = actionBar;
    this.list = list;
    this.divider = divider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
