/*
 * Pairs the root View of an enclosing layout with a nested ProfileBinding, reached through
 * binding; getRoot returns the enclosing root, not the profile's.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

public final class MarkerPanelBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  public final ProfileBinding binding;

  public MarkerPanelBinding(@NonNull View rootView, @NonNull View info,
      @NonNull ProfileBinding panel) {
    this.rootView = rootView;
    this.binding = panel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
