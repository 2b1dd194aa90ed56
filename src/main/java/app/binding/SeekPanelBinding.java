/*
 * Holds a layout's back button, a nested SearchHeaderBinding, a guideline, a SeekBar and a value
 * label, all set once by the constructor, and getRoot returns the outer ConstraintLayout. The
 * binding keeps the SeekBar reference but sets no listener, so showing its progress in valueText
 * is up to the caller.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentContainerView;

import androidx.viewbinding.ViewBinding;

public final class SeekPanelBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button backButton;

  /**
   * A full nested binding, so the header's arrow and labels are reached as header.arrowBackButton,
   * header.addressText and header.titleText.
   */
  @NonNull
  public final SearchHeaderBinding header;

  @NonNull
  public final Guideline headerBottomG;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView valueText;

  public SeekPanelBinding(@NonNull ConstraintLayout rootView, @NonNull Button backButton,
      @NonNull SearchHeaderBinding header, @NonNull CardView buttonContainer,
      @NonNull FragmentContainerView container, @NonNull FrameLayout imageLayout,
      @NonNull Guideline headerBottomG, @NonNull SeekBar seekBar, @NonNull TextView valueText,
      @Nullable View popularLine, @Nullable Space space) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.header = header;
    this.headerBottomG = headerBottomG;
    this.seekBar = seekBar;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
