/*
 * Wraps an already built AvatarPanelBinding together with the root view of the enclosing layout,
 * so callers reach the nested panel's views through binding.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

public final class CardSlotBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  public final AvatarPanelBinding binding;

  public CardSlotBinding(@NonNull View rootView, @NonNull View cardSlot,
      @NonNull AvatarPanelBinding panel) {
    this.rootView = rootView;
    this.binding = panel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
