/*
 * Binds a header layout with back and mirrored back arrow buttons, an address label and a title
 * label. bind finds each child by ID in a fixed order, stops at the first one absent and reports
 * its resource name in a NullPointerException.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.prinora.fami.R;

import androidx.viewbinding.ViewBinding;

public final class SearchHeaderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageButton arrowBackButton;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final TextView titleText;

  public SearchHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton arrowBackButton, @NonNull ImageButton mirrorArrowBackButton,
      @NonNull TextView addressText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.arrowBackButton = arrowBackButton;
    this.addressText = addressText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchHeaderBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so after a break it names exactly the view that was missing.
    int id;
    missingId: {
      id = R.id.ibArrowBack;
      ImageButton arrowBackButton = (ImageButton) rootView.findViewById(id);
      if (arrowBackButton == null) {
        break missingId;
      }

      id = R.id.ibMirrorArrowBack;
      ImageButton mirrorArrowBackButton = (ImageButton) rootView.findViewById(id);
      if (mirrorArrowBackButton == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      TextView addressText = (TextView) rootView.findViewById(id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView titleText = (TextView) rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; a break out of the labeled block falls through
      // to the throw below instead. The root must itself be a ConstraintLayout for the cast.
      return new SearchHeaderBinding((ConstraintLayout) rootView, arrowBackButton,
          mirrorArrowBackButton, addressText, titleText);
    }
    // Example: if ibArrowBack and ibMirrorArrowBack are found but tvAddress is not, id still holds
    // R.id.tvAddress and the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
