/*
 * Wraps a ContactSheetBinding with the root View of the enclosing layout; getRoot returns the
 * outer root, while the nested sheet's views sit under binding.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

public final class MapPanelBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  public final ContactSheetBinding binding;

  public MapPanelBinding(@NonNull View rootView, @NonNull View backdrop,
      @NonNull ContactSheetBinding panel) {
    this.rootView = rootView;
    this.binding = panel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
