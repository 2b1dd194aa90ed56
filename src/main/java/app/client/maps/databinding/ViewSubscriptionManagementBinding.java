/*
 * Looks up the views of view_subscription_management by id under an already inflated root and
 * keeps them as final fields, so callers reach each view without their own findViewById. inflate
 * inflates the layout without attaching it, adds it to the parent only when asked, and then passes
 * it to bind. bind checks each id in a fixed order and throws a NullPointerException that names
 * the first id it cannot find. The toolbar is held as its own nested binding, built from the view
 * found under clToolbar.
 */
package app.client.maps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import app.binding.BackButtonBinding;
import com.prinora.fami.R;

/**
 * Binding of view_subscription_management: the plan and its members.
 */
public final class ViewSubscriptionManagementBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline gTopInset;

  @NonNull
  public final View vHeader;

  @NonNull
  public final BackButtonBinding clToolbar;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvRemainingDays;

  @NonNull
  public final View vUpgradePlan;

  @NonNull
  public final TextView tvUpgradePlan;

  @NonNull
  public final RecyclerView rvMembers;

  @NonNull
  public final Button btnCancelSubscription;

  /**
   * Only bind calls this constructor, after every lookup has succeeded, so each field holds a view
   * that was found.
   */
  private ViewSubscriptionManagementBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline gTopInset, @NonNull View vHeader, @NonNull BackButtonBinding clToolbar, @NonNull TextView tvTitle, @NonNull TextView tvRemainingDays, @NonNull View vUpgradePlan, @NonNull TextView tvUpgradePlan, @NonNull RecyclerView rvMembers, @NonNull Button btnCancelSubscription) {
    this.rootView = rootView;
    this.gTopInset = gTopInset;
    this.vHeader = vHeader;
    this.clToolbar = clToolbar;
    this.tvTitle = tvTitle;
    this.tvRemainingDays = tvRemainingDays;
    this.vUpgradePlan = vUpgradePlan;
    this.tvUpgradePlan = tvUpgradePlan;
    this.rvMembers = rvMembers;
    this.btnCancelSubscription = btnCancelSubscription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSubscriptionManagementBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false here returns the layout's own root rather than the parent, which is the view
    // bind expects; attaching is done separately below.
    View root = inflater.inflate(R.layout.view_subscription_management, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSubscriptionManagementBinding bind(@NonNull View rootView) {
    // id holds the id of the view being looked up, so the exception names the first missing one.
    int id;
    // Any lookup that finds nothing breaks out of this labelled block to the throw below, so
    // reaching the return means all nine views were found.
    missingId: {
      id = R.id.gTopInset;
      Guideline gTopInset = rootView.findViewById(id);
      if (gTopInset == null) {
        break missingId;
      }
      id = R.id.vHeader;
      View vHeader = rootView.findViewById(id);
      if (vHeader == null) {
        break missingId;
      }
      id = R.id.clToolbar;
      View clToolbarView = rootView.findViewById(id);
      if (clToolbarView == null) {
        break missingId;
      }
      // The view under clToolbar is passed to BackButtonBinding.bind, which looks up the toolbar's
      // own child views inside it rather than under the whole root.
      BackButtonBinding clToolbar = BackButtonBinding.bind(clToolbarView);
      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }
      id = R.id.tvRemainingDays;
      TextView tvRemainingDays = rootView.findViewById(id);
      if (tvRemainingDays == null) {
        break missingId;
      }
      id = R.id.vUpgradePlan;
      View vUpgradePlan = rootView.findViewById(id);
      if (vUpgradePlan == null) {
        break missingId;
      }
      id = R.id.tvUpgradePlan;
      TextView tvUpgradePlan = rootView.findViewById(id);
      if (tvUpgradePlan == null) {
        break missingId;
      }
      id = R.id.rvMembers;
      RecyclerView rvMembers = rootView.findViewById(id);
      if (rvMembers == null) {
        break missingId;
      }
      id = R.id.btnCancelSubscription;
      Button btnCancelSubscription = rootView.findViewById(id);
      if (btnCancelSubscription == null) {
        break missingId;
      }
      // The root is cast to ConstraintLayout, so bind must be given the layout's root view; a root
      // of another type throws ClassCastException here.
      return new ViewSubscriptionManagementBinding((ConstraintLayout) rootView, gTopInset, vHeader, clToolbar, tvTitle, tvRemainingDays, vUpgradePlan, tvUpgradePlan, rvMembers, btnCancelSubscription);
    }
    // getResourceName turns the numeric id left in id into its resource name, so the message names
    // the missing view, for example the entry for rvMembers if the list is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
