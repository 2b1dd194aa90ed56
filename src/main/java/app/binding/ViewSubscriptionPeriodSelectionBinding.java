/*
 * Gives typed access to the views of the period-selection layout: top and bottom inset guidelines,
 * a nested back-button toolbar binding, and two parallel groups for the monthly and yearly plans.
 * Each plan group has a container, a title, a price, a purchase button and a progress bar. inflate
 * builds the layout without attaching it, adds it to parent only when asked, and passes the root
 * to bind. bind looks up every child by id in a fixed order and returns a holder whose fields are
 * all final. The first id it cannot find becomes a NullPointerException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import com.prinora.fami.R;

/**
 * Binding of view_subscription_period_selection: monthly or yearly payment.
 */
public final class ViewSubscriptionPeriodSelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline gTopInset;

  @NonNull
  public final Guideline gBottomInset;

  /**
   * Holds a nested binding rather than a View. The root of that binding is the view found under
   * R.id.clToolbar.
   */
  @NonNull
  public final BackButtonBinding clToolbar;

  @NonNull
  public final ConstraintLayout clMonthly;

  @NonNull
  public final TextView tvMonthlyTitle;

  @NonNull
  public final ConstraintLayout clYearly;

  @NonNull
  public final TextView tvYearlyTitle;

  @NonNull
  public final TextView tvMonthlyPrice;

  @NonNull
  public final Button btnPurchaseMonthly;

  @NonNull
  public final ProgressBar sPurchaseMonthly;

  @NonNull
  public final TextView tvYearlyPrice;

  @NonNull
  public final Button btnPurchaseYearly;

  @NonNull
  public final ProgressBar sPurchaseYearly;

  /**
   * The constructor is private, so instances come only from bind after every view has been found.
   * The order of its arguments must match the call in bind.
   */
  private ViewSubscriptionPeriodSelectionBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline gTopInset, @NonNull Guideline gBottomInset, @NonNull BackButtonBinding clToolbar, @NonNull ConstraintLayout clMonthly, @NonNull TextView tvMonthlyTitle, @NonNull ConstraintLayout clYearly, @NonNull TextView tvYearlyTitle, @NonNull TextView tvMonthlyPrice, @NonNull Button btnPurchaseMonthly, @NonNull ProgressBar sPurchaseMonthly, @NonNull TextView tvYearlyPrice, @NonNull Button btnPurchaseYearly, @NonNull ProgressBar sPurchaseYearly) {
    this.rootView = rootView;
    this.gTopInset = gTopInset;
    this.gBottomInset = gBottomInset;
    this.clToolbar = clToolbar;
    this.clMonthly = clMonthly;
    this.tvMonthlyTitle = tvMonthlyTitle;
    this.clYearly = clYearly;
    this.tvYearlyTitle = tvYearlyTitle;
    this.tvMonthlyPrice = tvMonthlyPrice;
    this.btnPurchaseMonthly = btnPurchaseMonthly;
    this.sPurchaseMonthly = sPurchaseMonthly;
    this.tvYearlyPrice = tvYearlyPrice;
    this.btnPurchaseYearly = btnPurchaseYearly;
    this.sPurchaseYearly = sPurchaseYearly;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSubscriptionPeriodSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToParent false and then adding the view by hand returns the inflated
    // root itself. When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.view_subscription_period_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSubscriptionPeriodSelectionBinding bind(@NonNull View rootView) {
    // id holds the id of the view being looked up, so the exception names the first missing one.
    int id;
    // The labelled block lets any failed lookup jump straight to the error path below. Only a
    // complete set of views reaches the return.
    missingId: {
      id = R.id.gTopInset;
      Guideline gTopInset = rootView.findViewById(id);
      if (gTopInset == null) {
        break missingId;
      }
      id = R.id.gBottomInset;
      Guideline gBottomInset = rootView.findViewById(id);
      if (gBottomInset == null) {
        break missingId;
      }
      id = R.id.clToolbar;
      // The toolbar is looked up as a plain View, because only its presence is checked here. The
      // nested binding is built from it on the next step.
      View clToolbarView = rootView.findViewById(id);
      if (clToolbarView == null) {
        break missingId;
      }
      // Any exception from BackButtonBinding.bind propagates directly rather than through the
      // missingId path. It also happens before any monthly or yearly view is checked.
      BackButtonBinding clToolbar = BackButtonBinding.bind(clToolbarView);
      id = R.id.clMonthly;
      ConstraintLayout clMonthly = rootView.findViewById(id);
      if (clMonthly == null) {
        break missingId;
      }
      id = R.id.tvMonthlyTitle;
      TextView tvMonthlyTitle = rootView.findViewById(id);
      if (tvMonthlyTitle == null) {
        break missingId;
      }
      id = R.id.clYearly;
      ConstraintLayout clYearly = rootView.findViewById(id);
      if (clYearly == null) {
        break missingId;
      }
      id = R.id.tvYearlyTitle;
      TextView tvYearlyTitle = rootView.findViewById(id);
      if (tvYearlyTitle == null) {
        break missingId;
      }
      id = R.id.tvMonthlyPrice;
      TextView tvMonthlyPrice = rootView.findViewById(id);
      if (tvMonthlyPrice == null) {
        break missingId;
      }
      // Each plan's purchase button and its progress bar are looked up as a pair. Both are
      // required, so a layout that drops either one makes bind fail.
      id = R.id.btnPurchaseMonthly;
      Button btnPurchaseMonthly = rootView.findViewById(id);
      if (btnPurchaseMonthly == null) {
        break missingId;
      }
      id = R.id.sPurchaseMonthly;
      ProgressBar sPurchaseMonthly = rootView.findViewById(id);
      if (sPurchaseMonthly == null) {
        break missingId;
      }
      id = R.id.tvYearlyPrice;
      TextView tvYearlyPrice = rootView.findViewById(id);
      if (tvYearlyPrice == null) {
        break missingId;
      }
      id = R.id.btnPurchaseYearly;
      Button btnPurchaseYearly = rootView.findViewById(id);
      if (btnPurchaseYearly == null) {
        break missingId;
      }
      id = R.id.sPurchaseYearly;
      ProgressBar sPurchaseYearly = rootView.findViewById(id);
      if (sPurchaseYearly == null) {
        break missingId;
      }
      // The cast assumes the layout's root is a ConstraintLayout. Any other root type throws a
      // ClassCastException here.
      return new ViewSubscriptionPeriodSelectionBinding((ConstraintLayout) rootView, gTopInset, gBottomInset, clToolbar, clMonthly, tvMonthlyTitle, clYearly, tvYearlyTitle, tvMonthlyPrice, btnPurchaseMonthly, sPurchaseMonthly, tvYearlyPrice, btnPurchaseYearly, sPurchaseYearly);
    }
    // getResourceName turns the int id held in id into its package:type/name form, so the message
    // shows the readable name of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
