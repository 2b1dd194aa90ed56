/*
 * Wraps an InfoPanelBinding built beforehand with the root View of the enclosing layout; callers
 * reach the panel's close button and labels through binding.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

public final class NavPanelBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  public final InfoPanelBinding binding;

  public NavPanelBinding(@NonNull View rootView, @Nullable View suggestView,
      @NonNull InfoPanelBinding panel) {
    this.rootView = rootView;
    this.binding = panel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
