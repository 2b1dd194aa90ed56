/*
 * Keeps typed references to a layout's avatar view, name label and two optional icons, all fixed
 * at construction. getRoot returns the outer ConstraintLayout for ViewBinding callers.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.prinora.maps.component.AvatarImageView;

import androidx.viewbinding.ViewBinding;

public final class AvatarCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AvatarImageView avatar;

  @Nullable
  public final ImageView icon1;

  @Nullable
  public final ImageView icon2;

  @NonNull
  public final TextView nameText;

  public AvatarCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout avatarLayout, @NonNull AvatarImageView avatar,
      @Nullable ImageView icon1, @Nullable ImageView icon2, @NonNull TextView nameText) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.icon1 = icon1;
    this.icon2 = icon2;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
