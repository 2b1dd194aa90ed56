/*
 * Wraps a SheetBinding built elsewhere with the root View of the enclosing layout, so the sheet's
 * close button and optional avatar and name views are reached through binding.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

public final class RoutePanelBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  public final SheetBinding binding;

  public RoutePanelBinding(@NonNull View rootView, @Nullable View suggestView,
      @NonNull SheetBinding panel) {
    this.rootView = rootView;
    this.binding = panel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
