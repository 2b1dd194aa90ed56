/*
 * Holds a card layout's map container, icon, Google Maps MapView and title label, each set once by
 * the constructor, with getRoot returning the outer ConstraintLayout.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.maps.MapView;

import androidx.viewbinding.ViewBinding;

public final class MapCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout mapLayout;

  @NonNull
  public final ImageView icon;

  /**
   * A MapView shows nothing until its owner forwards lifecycle calls such as onCreate and onResume
   * to it, and this binding forwards none.
   */
  @NonNull
  public final MapView map;

  @NonNull
  public final TextView titleText;

  public MapCardBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout mapLayout,
      @NonNull ImageView icon, @NonNull MapView map,
      @NonNull TextView titleText, @Nullable View view1, @Nullable View view2) {
    this.rootView = rootView;
    this.mapLayout = mapLayout;
    this.icon = icon;
    this.map = map;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
