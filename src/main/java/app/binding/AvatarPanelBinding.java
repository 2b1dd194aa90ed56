/*
 * Exposes a layout's close button, card container, up to four avatar views and name label as final
 * fields set once in the constructor, and getRoot hands back the outer ConstraintLayout. Three
 * avatars are marked @NonNull and the fourth @Nullable, so code that fills a row of avatars must
 * test the last one before touching it.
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

public final class AvatarPanelBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final ConstraintLayout cardLayout;

  @NonNull
  public final AvatarImageView avatar1;

  @NonNull
  public final AvatarImageView avatar2;

  @NonNull
  public final AvatarImageView avatar3;

  /**
   * Null when the layout supplies no fourth avatar, so guard every use of it.
   */
  @Nullable
  public final AvatarImageView avatar4;

  @NonNull
  public final TextView nameText;

  public AvatarPanelBinding(@NonNull ConstraintLayout rootView, @NonNull Button closeButton,
      @NonNull ConstraintLayout cardLayout, @NonNull AvatarImageView avatar1,
      @NonNull AvatarImageView avatar2, @NonNull AvatarImageView avatar3,
      @Nullable AvatarImageView avatar4, @NonNull LinearLayout labelLine1,
      @NonNull LinearLayout labelLine2, @NonNull TextView nameText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.cardLayout = cardLayout;
    this.avatar1 = avatar1;
    this.avatar2 = avatar2;
    this.avatar3 = avatar3;
    this.avatar4 = avatar4;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
