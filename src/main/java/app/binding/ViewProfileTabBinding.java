/*
 * Gives typed access to the profile tab. inflate builds the layout and hands it to bind, which
 * looks up fourteen child views in a fixed order and throws at the first one missing. The views
 * cover the avatar, the name and the user's msisdn with the edit button, the subscription row with
 * its free and premium labels, the invite button, the Facebook entry with its connected icon, and
 * the walkthrough, about, logout and debug version entries. The binding is built only after all
 * fourteen are found, so every public field is non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.prinora.fami.R;
import com.prinora.maps.component.AvatarImageView;

/**
 * Binding of view_profile_tab: the profile tab: picture, name, number, plan and settings.
 */
public final class ViewProfileTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AvatarImageView ivProfile;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvUserMsisdn;

  @NonNull
  public final Button btnEditProfile;

  @NonNull
  public final LinearLayout llSubscriptionType;

  @NonNull
  public final TextView tvSubscriptionFree;

  @NonNull
  public final TextView tvSubscriptionPremium;

  @NonNull
  public final Button btnInviteMoreFriends;

  @NonNull
  public final TextView tvFacebook;

  @NonNull
  public final ImageView ivFacebookConnected;

  @NonNull
  public final TextView tvWalkthrough;

  @NonNull
  public final TextView tvAbout;

  @NonNull
  public final TextView tvLogout;

  /**
   * tvDebugVersion is required like every other view, so a layout variant without it fails in
   * bind.
   */
  @NonNull
  public final TextView tvDebugVersion;

  private ViewProfileTabBinding(@NonNull LinearLayout rootView, @NonNull AvatarImageView ivProfile, @NonNull TextView tvName, @NonNull TextView tvUserMsisdn, @NonNull Button btnEditProfile, @NonNull LinearLayout llSubscriptionType, @NonNull TextView tvSubscriptionFree, @NonNull TextView tvSubscriptionPremium, @NonNull Button btnInviteMoreFriends, @NonNull TextView tvFacebook, @NonNull ImageView ivFacebookConnected, @NonNull TextView tvWalkthrough, @NonNull TextView tvAbout, @NonNull TextView tvLogout, @NonNull TextView tvDebugVersion) {
    this.rootView = rootView;
    this.ivProfile = ivProfile;
    this.tvName = tvName;
    this.tvUserMsisdn = tvUserMsisdn;
    this.btnEditProfile = btnEditProfile;
    this.llSubscriptionType = llSubscriptionType;
    this.tvSubscriptionFree = tvSubscriptionFree;
    this.tvSubscriptionPremium = tvSubscriptionPremium;
    this.btnInviteMoreFriends = btnInviteMoreFriends;
    this.tvFacebook = tvFacebook;
    this.ivFacebookConnected = ivFacebookConnected;
    this.tvWalkthrough = tvWalkthrough;
    this.tvAbout = tvAbout;
    this.tvLogout = tvLogout;
    this.tvDebugVersion = tvDebugVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewProfileTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated unattached and then added, so the returned root is this tab rather
    // than parent; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_profile_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewProfileTabBinding bind(@NonNull View rootView) {
    // id holds the id of the view being looked up, so the exception names the first missing one.
    int id;
    // The checks run in field order. On a null result the break skips the constructor, so the
    // views found so far are dropped.
    missingId: {
      id = R.id.ivProfile;
      // AvatarImageView comes back from findViewById through a generic cast, so another view type
      // under ivProfile throws ClassCastException here rather than failing the null check.
      AvatarImageView ivProfile = rootView.findViewById(id);
      if (ivProfile == null) {
        break missingId;
      }
      id = R.id.tvName;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }
      id = R.id.tvUserMsisdn;
      TextView tvUserMsisdn = rootView.findViewById(id);
      if (tvUserMsisdn == null) {
        break missingId;
      }
      id = R.id.btnEditProfile;
      Button btnEditProfile = rootView.findViewById(id);
      if (btnEditProfile == null) {
        break missingId;
      }
      id = R.id.llSubscriptionType;
      LinearLayout llSubscriptionType = rootView.findViewById(id);
      if (llSubscriptionType == null) {
        break missingId;
      }
      id = R.id.tvSubscriptionFree;
      TextView tvSubscriptionFree = rootView.findViewById(id);
      if (tvSubscriptionFree == null) {
        break missingId;
      }
      id = R.id.tvSubscriptionPremium;
      TextView tvSubscriptionPremium = rootView.findViewById(id);
      if (tvSubscriptionPremium == null) {
        break missingId;
      }
      id = R.id.btnInviteMoreFriends;
      Button btnInviteMoreFriends = rootView.findViewById(id);
      if (btnInviteMoreFriends == null) {
        break missingId;
      }
      id = R.id.tvFacebook;
      TextView tvFacebook = rootView.findViewById(id);
      if (tvFacebook == null) {
        break missingId;
      }
      id = R.id.ivFacebookConnected;
      ImageView ivFacebookConnected = rootView.findViewById(id);
      if (ivFacebookConnected == null) {
        break missingId;
      }
      id = R.id.tvWalkthrough;
      TextView tvWalkthrough = rootView.findViewById(id);
      if (tvWalkthrough == null) {
        break missingId;
      }
      id = R.id.tvAbout;
      TextView tvAbout = rootView.findViewById(id);
      if (tvAbout == null) {
        break missingId;
      }
      id = R.id.tvLogout;
      TextView tvLogout = rootView.findViewById(id);
      if (tvLogout == null) {
        break missingId;
      }
      id = R.id.tvDebugVersion;
      TextView tvDebugVersion = rootView.findViewById(id);
      if (tvDebugVersion == null) {
        break missingId;
      }
      // The root must be a LinearLayout; any other root type throws ClassCastException here, after
      // all fourteen lookups have succeeded.
      return new ViewProfileTabBinding((LinearLayout) rootView, ivProfile, tvName, tvUserMsisdn, btnEditProfile, llSubscriptionType, tvSubscriptionFree, tvSubscriptionPremium, btnInviteMoreFriends, tvFacebook, ivFacebookConnected, tvWalkthrough, tvAbout, tvLogout, tvDebugVersion);
    }
    // Reached only through a break; getResourceName gives the missing view's package:type/name,
    // which the NullPointerException message carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
