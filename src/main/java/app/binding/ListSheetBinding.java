/*
 * Stores a sheet's close and done buttons, a guideline and a RecyclerView, assigned once by the
 * constructor, and returns the outer ConstraintLayout from getRoot. Every constructor parameter is
 * @NonNull, including the ToolbarBinding, so the caller builds the toolbar binding before this
 * one.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

public final class ListSheetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final RecyclerView list;

  public ListSheetBinding(@NonNull ConstraintLayout rootView, @NonNull Button closeButton,
      @NonNull Button doneButton, @NonNull Guideline guideline, @NonNull LinearLayout linearLayout,
      @NonNull RecyclerView list, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.doneButton = doneButton;
    this.guideline = guideline;
    this.list = list;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
