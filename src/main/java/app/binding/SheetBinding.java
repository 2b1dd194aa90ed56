/*
 * Keeps a sheet layout's close button and container, plus an avatar image and name label that may
 * each be null, as final fields set once in the constructor; getRoot returns the outer
 * ConstraintLayout.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.prinora.maps.component.AvatarImageView;

import androidx.viewbinding.ViewBinding;

public final class SheetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final ConstraintLayout sheet;

  /**
   * Null when the inflated layout lacks this view; check it, and nameText, before loading an image
   * or setting text.
   */
  @Nullable
  public final AvatarImageView avatarImage;

  @Nullable
  public final TextView nameText;

  public SheetBinding(@NonNull ConstraintLayout rootView, @NonNull Button closeButton,
      @NonNull ConstraintLayout sheet, @Nullable AvatarImageView avatarImage,
      @Nullable LinearLayout nameLine, @Nullable LinearLayout detailLine,
      @Nullable TextView nameText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.sheet = sheet;
    this.avatarImage = avatarImage;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
