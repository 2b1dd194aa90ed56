/*
 * Gives typed access to the upgrade offer screen. inflate builds the layout and hands it to bind,
 * which looks up six views in order and throws at the first one missing. The screen holds a top
 * inset guideline, a Lottie animation view, a title and a subtitle, the button to go premium and
 * the text to refuse.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import com.airbnb.lottie.LottieAnimationView;
import com.prinora.fami.R;

/**
 * Binding of view_no_premium: the offer to upgrade the plan.
 */
public final class ViewNoPremiumBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline gTopInset;

  /**
   * bind only finds this Lottie animation view; nothing here starts it or sets its animation.
   */
  @NonNull
  public final LottieAnimationView lavBackground;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final Button btnGoPremium;

  @NonNull
  public final TextView tvRefuse;

  private ViewNoPremiumBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline gTopInset, @NonNull LottieAnimationView lavBackground, @NonNull TextView tvTitle, @NonNull TextView tvSubtitle, @NonNull Button btnGoPremium, @NonNull TextView tvRefuse) {
    this.rootView = rootView;
    this.gTopInset = gTopInset;
    this.lavBackground = lavBackground;
    this.tvTitle = tvTitle;
    this.tvSubtitle = tvSubtitle;
    this.btnGoPremium = btnGoPremium;
    this.tvRefuse = tvRefuse;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNoPremiumBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated unattached and then added, so the returned root is this screen rather
    // than parent; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_no_premium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNoPremiumBinding bind(@NonNull View rootView) {
    // id holds the id of the view being looked up, so the exception names the first missing one.
    int id;
    // A null lookup breaks out of this block past the return, so no binding is ever made with a
    // missing view. A layout lacking both tvSubtitle and tvRefuse reports tvSubtitle, because its
    // check comes first.
    missingId: {
      id = R.id.gTopInset;
      Guideline gTopInset = rootView.findViewById(id);
      if (gTopInset == null) {
        break missingId;
      }
      id = R.id.lavBackground;
      LottieAnimationView lavBackground = rootView.findViewById(id);
      if (lavBackground == null) {
        break missingId;
      }
      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }
      id = R.id.tvSubtitle;
      TextView tvSubtitle = rootView.findViewById(id);
      if (tvSubtitle == null) {
        break missingId;
      }
      id = R.id.btnGoPremium;
      Button btnGoPremium = rootView.findViewById(id);
      if (btnGoPremium == null) {
        break missingId;
      }
      id = R.id.tvRefuse;
      TextView tvRefuse = rootView.findViewById(id);
      if (tvRefuse == null) {
        break missingId;
      }
      return new ViewNoPremiumBinding((ConstraintLayout) rootView, gTopInset, lavBackground, tvTitle, tvSubtitle, btnGoPremium, tvRefuse);
    }
    // getResourceName turns the int id into its package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
