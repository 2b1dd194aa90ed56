/*
 * Gives typed access to a card layout's image container, icon, title and subtitle labels and a
 * plain View named line, all set once in the constructor. Each stored field is marked @NonNull,
 * but these marks are for tooling only, so the constructor stores whatever it receives, null
 * included. getRoot returns the outer ConstraintLayout.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class DetailCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout imageSheet;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final View line;

  public DetailCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout imageSheet, @NonNull ImageView icon, @Nullable Space space,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull View line) {
    this.rootView = rootView;
    this.imageSheet = imageSheet;
    this.icon = icon;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.line = line;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
