/*
 * Wraps a SettingsPanelBinding built elsewhere with the root View of the enclosing layout; getRoot
 * returns that outer root, while binding.getRoot() gives the panel's own.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

public final class IconPanelBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  public final SettingsPanelBinding binding;

  public IconPanelBinding(@NonNull View rootView, @Nullable View suggestView,
      @NonNull SettingsPanelBinding panel) {
    this.rootView = rootView;
    this.binding = panel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
