/*
 * Gives typed access to the search toolbar views inside a screen that includes them. There is no
 * inflate, so bind receives a root inflated elsewhere. It looks up the search button container,
 * the text entry container, the text field and the cancel button, and throws at the first one
 * missing.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.prinora.fami.R;

/**
 * The search toolbar views of a screen, bound from that screen's root.
 */
public final class SearchToolbarContentBinding implements ViewBinding {
  /**
   * Typed as View, so bind accepts a root of any layout type.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout llSearchButton;

  @NonNull
  public final LinearLayout llSearchEditText;

  @NonNull
  public final EditText etTextToSearch;

  @NonNull
  public final ImageButton ibtnCancel;

  private SearchToolbarContentBinding(@NonNull View rootView, @NonNull LinearLayout llSearchButton, @NonNull LinearLayout llSearchEditText, @NonNull EditText etTextToSearch, @NonNull ImageButton ibtnCancel) {
    this.rootView = rootView;
    this.llSearchButton = llSearchButton;
    this.llSearchEditText = llSearchEditText;
    this.etTextToSearch = etTextToSearch;
    this.ibtnCancel = ibtnCancel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchToolbarContentBinding bind(@NonNull View rootView) {
    // id holds the id of the view being looked up, so the exception names the first missing one.
    int id;
    missingId: {
      id = R.id.llSearchButton;
      LinearLayout llSearchButton = rootView.findViewById(id);
      if (llSearchButton == null) {
        break missingId;
      }
      id = R.id.llSearchEditText;
      LinearLayout llSearchEditText = rootView.findViewById(id);
      if (llSearchEditText == null) {
        break missingId;
      }
      id = R.id.etTextToSearch;
      EditText etTextToSearch = rootView.findViewById(id);
      if (etTextToSearch == null) {
        break missingId;
      }
      id = R.id.ibtnCancel;
      ImageButton ibtnCancel = rootView.findViewById(id);
      if (ibtnCancel == null) {
        break missingId;
      }
      // This (View) cast cannot fail, unlike the LinearLayout, ScrollView or FrameLayout casts in
      // the other bindings.
      return new SearchToolbarContentBinding((View) rootView, llSearchButton, llSearchEditText, etTextToSearch, ibtnCancel);
    }
    // Reached only through a break, with id naming the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
