/*
 * Pairs a title TextView with the View behind it under a FrameLayout root; the constructor stores
 * all three and getRoot returns the root.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

public final class HeaderCardBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View titleBackground;

  /**
   * Nothing is looked up here; the caller passes views it has already found.
   */
  public HeaderCardBinding(@NonNull FrameLayout rootView, @NonNull TextView titleText,
      @NonNull View titleBackground) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.titleBackground = titleBackground;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
