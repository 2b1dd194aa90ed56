/*
 * Wraps the item_subscription_management_header layout, whose root is a LinearLayout with no child
 * views referenced. inflate builds the layout unattached, adds it to parent when attachToParent is
 * true (parent must then be non-null), and hands it to bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.prinora.fami.R;

/**
 * Binding of item_subscription_management_header: the static header of the members list.
 */
public final class ItemSubscriptionManagementHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ItemSubscriptionManagementHeaderBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSubscriptionManagementHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_subscription_management_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSubscriptionManagementHeaderBinding bind(@NonNull View rootView) {
    // With no children to look up there is no missing-view check. bind only casts the root, which
    // throws ClassCastException if the root is not a LinearLayout.
    return new ItemSubscriptionManagementHeaderBinding((LinearLayout) rootView);
  }
}
