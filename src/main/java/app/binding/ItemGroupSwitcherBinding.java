/*
 * Gives typed access to one group row of the group switcher. inflate builds the row's layout
 * unattached, adds it to parent when asked, and passes it to bind. bind looks up the title and the
 * separator and throws as soon as either is missing. The binding keeps the views it found, so they
 * are not looked up again.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.prinora.fami.R;

/**
 * Binding of item_group_switcher: one group in the group switcher.
 */
public final class ItemGroupSwitcherBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vSeparator;

  private ItemGroupSwitcherBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle, @NonNull View vSeparator) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.vSeparator = vSeparator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupSwitcherBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_group_switcher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupSwitcherBinding bind(@NonNull View rootView) {
    // id holds the id of the view being looked up, so the exception names the first missing one.
    int id;
    // A break from this labeled block skips the return below it, so a binding is built only when
    // every lookup succeeds.
    missingId: {
      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }
      id = R.id.vSeparator;
      View vSeparator = rootView.findViewById(id);
      if (vSeparator == null) {
        break missingId;
      }
      return new ItemGroupSwitcherBinding((LinearLayout) rootView, tvTitle, vSeparator);
    }
    // getResourceName turns the integer id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
