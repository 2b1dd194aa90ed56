/*
 * Wraps a StopSheetBinding built beforehand with the enclosing layout's root View, which getRoot
 * returns; the sheet's buttons are reached through binding.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

public final class StopPanelBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  public final StopSheetBinding binding;

  public StopPanelBinding(@NonNull View rootView, @NonNull View info,
      @NonNull StopSheetBinding panel) {
    this.rootView = rootView;
    this.binding = panel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
