/*
 * Gives typed access to the views of the add-people layout: a top-inset guideline, a people
 * RecyclerView, and cancel and add buttons. inflate builds the layout without attaching it, adds
 * it to parent only when asked, and then hands the root to bind. bind looks up each child by id in
 * a fixed order. It either builds the holder, whose view fields are all final, or throws an
 * exception that names the first id it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.prinora.fami.R;

/**
 * Binding of view_subscription_add_people: picking people to add to the plan.
 */
public final class ViewSubscriptionAddPeopleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline gTopInset;

  @NonNull
  public final RecyclerView rvPeople;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnAdd;

  private ViewSubscriptionAddPeopleBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline gTopInset, @NonNull RecyclerView rvPeople, @NonNull Button btnCancel, @NonNull Button btnAdd) {
    this.rootView = rootView;
    this.gTopInset = gTopInset;
    this.rvPeople = rvPeople;
    this.btnCancel = btnCancel;
    this.btnAdd = btnAdd;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSubscriptionAddPeopleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToParent false and then adding the view by hand means the view returned
    // is the inflated root itself. When attachToParent is true, parent must be non-null, or
    // addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.view_subscription_add_people, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSubscriptionAddPeopleBinding bind(@NonNull View rootView) {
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
      id = R.id.rvPeople;
      RecyclerView rvPeople = rootView.findViewById(id);
      if (rvPeople == null) {
        break missingId;
      }
      id = R.id.btnCancel;
      Button btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }
      id = R.id.btnAdd;
      Button btnAdd = rootView.findViewById(id);
      if (btnAdd == null) {
        break missingId;
      }
      // The cast assumes the layout's root is a ConstraintLayout. Any other root type throws a
      // ClassCastException here.
      return new ViewSubscriptionAddPeopleBinding((ConstraintLayout) rootView, gTopInset, rvPeople, btnCancel, btnAdd);
    }
    // getResourceName turns the int id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
