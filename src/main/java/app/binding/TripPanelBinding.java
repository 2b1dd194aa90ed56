/*
 * Wraps an ActionSheetBinding with the enclosing layout's root View; getRoot returns that root,
 * and the sheet's close, back and next buttons are reached through binding.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

public final class TripPanelBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  public final ActionSheetBinding binding;

  public TripPanelBinding(@NonNull View rootView, @NonNull View overviewMap,
      @NonNull ActionSheetBinding panel) {
    this.rootView = rootView;
    this.binding = panel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
