/*
 * Gives typed access to one subscription plan card. inflate builds the card's layout and hands it
 * to bind, which looks up ten child views in a fixed order and throws at the first one missing.
 * The card's root is a ScrollView, so the whole card scrolls inside it, and that root is exposed
 * both through getRoot and as svRoot. The public fields give the title, five description lines,
 * the monthly and yearly prices and the select button.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.prinora.fami.R;

/**
 * Binding of item_subscriptions_list: one plan card, scrolling inside its root.
 */
public final class ItemSubscriptionsListBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ScrollView svRoot;

  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvDescription1;

  @NonNull
  public final TextView tvDescription2;

  @NonNull
  public final TextView tvDescription3;

  @NonNull
  public final TextView tvDescription4;

  @NonNull
  public final TextView tvDescription5;

  @NonNull
  public final TextView tvPriceMonth;

  @NonNull
  public final TextView tvPriceYear;

  @NonNull
  public final Button btnSelect;

  private ItemSubscriptionsListBinding(@NonNull ScrollView rootView, @NonNull ConstraintLayout clRoot, @NonNull TextView tvTitle, @NonNull TextView tvDescription1, @NonNull TextView tvDescription2, @NonNull TextView tvDescription3, @NonNull TextView tvDescription4, @NonNull TextView tvDescription5, @NonNull TextView tvPriceMonth, @NonNull TextView tvPriceYear, @NonNull Button btnSelect) {
    this.rootView = rootView;
    // svRoot is not looked up by id: it is the root itself, so svRoot and getRoot() always return
    // the same ScrollView.
    this.svRoot = rootView;
    this.clRoot = clRoot;
    this.tvTitle = tvTitle;
    this.tvDescription1 = tvDescription1;
    this.tvDescription2 = tvDescription2;
    this.tvDescription3 = tvDescription3;
    this.tvDescription4 = tvDescription4;
    this.tvDescription5 = tvDescription5;
    this.tvPriceMonth = tvPriceMonth;
    this.tvPriceYear = tvPriceYear;
    this.btnSelect = btnSelect;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSubscriptionsListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToParent false and adding the view afterwards makes the returned root
    // the card rather than parent; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_subscriptions_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSubscriptionsListBinding bind(@NonNull View rootView) {
    // id holds the id of the view being looked up, so the exception names the first missing one.
    int id;
    // Each lookup sets id before it searches, and a null result breaks out of this block past the
    // return. The order here is the order of the checks, so a layout missing both tvTitle and
    // btnSelect reports tvTitle.
    missingId: {
      id = R.id.clRoot;
      ConstraintLayout clRoot = rootView.findViewById(id);
      if (clRoot == null) {
        break missingId;
      }
      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }
      id = R.id.tvDescription1;
      TextView tvDescription1 = rootView.findViewById(id);
      if (tvDescription1 == null) {
        break missingId;
      }
      id = R.id.tvDescription2;
      TextView tvDescription2 = rootView.findViewById(id);
      if (tvDescription2 == null) {
        break missingId;
      }
      id = R.id.tvDescription3;
      TextView tvDescription3 = rootView.findViewById(id);
      if (tvDescription3 == null) {
        break missingId;
      }
      id = R.id.tvDescription4;
      TextView tvDescription4 = rootView.findViewById(id);
      if (tvDescription4 == null) {
        break missingId;
      }
      id = R.id.tvDescription5;
      TextView tvDescription5 = rootView.findViewById(id);
      if (tvDescription5 == null) {
        break missingId;
      }
      id = R.id.tvPriceMonth;
      TextView tvPriceMonth = rootView.findViewById(id);
      if (tvPriceMonth == null) {
        break missingId;
      }
      id = R.id.tvPriceYear;
      TextView tvPriceYear = rootView.findViewById(id);
      if (tvPriceYear == null) {
        break missingId;
      }
      id = R.id.btnSelect;
      Button btnSelect = rootView.findViewById(id);
      if (btnSelect == null) {
        break missingId;
      }
      // The root is cast to ScrollView, so a layout with another root type throws
      // ClassCastException here even after every child view was found.
      return new ItemSubscriptionsListBinding((ScrollView) rootView, clRoot, tvTitle, tvDescription1, tvDescription2, tvDescription3, tvDescription4, tvDescription5, tvPriceMonth, tvPriceYear, btnSelect);
    }
    // Reached only through a break; getResourceName gives the id's package:type/name, which the
    // NullPointerException message carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
