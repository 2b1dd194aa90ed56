/*
 * Builds typed access to the trip_list layout. inflate creates the view tree and passes it to
 * bind, which looks up each child by ID, builds the nested toolbar binding and then fills the two
 * inset guidelines after construction. The root must be a ConstraintLayout, since bind casts it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import com.prinora.fami.R;

public final class TripListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final BackButtonBinding toolbar;

  @NonNull
  public final Guideline bottomGuideline2;

  @NonNull
  public final Guideline bottomGuideline3;

  @NonNull
  public final RecyclerView list;

  /** The insets' guidelines; bind() sets them. */
  public Guideline gTopInset;

  public Guideline gBottomInset;

  public TripListBinding(@NonNull ConstraintLayout rootView, @NonNull BackButtonBinding toolbar,
      @NonNull FrameLayout actionSheet, @NonNull Guideline bottomGuideline2,
      @NonNull Guideline bottomGuideline3, @NonNull RecyclerView list,
      @NonNull TextView titleText, @NonNull View sheetLine) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.bottomGuideline2 = bottomGuideline2;
    this.bottomGuideline3 = bottomGuideline3;
    this.list = list;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TripListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false still lets a non-null parent supply layout params;
    // attachToParent true needs a non-null parent, since addView is then called on it.
    View root = inflater.inflate(R.layout.trip_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TripListBinding bind(@NonNull View rootView) {
    // Lookups other than the toolbar's are not checked here, so a missing ID reaches the
    // constructor as null; BackButtonBinding.bind, by contrast, throws when its arrow button is
    // absent.
    TripListBinding binding = new TripListBinding((ConstraintLayout) rootView,
        BackButtonBinding.bind(rootView.findViewById(R.id.toolbar)),
        rootView.findViewById(R.id.actionSheet), rootView.findViewById(R.id.bottomGuideline2),
        rootView.findViewById(R.id.bottomGuideline3), rootView.findViewById(R.id.list),
        rootView.findViewById(R.id.titleText), rootView.findViewById(R.id.sheetLine));
    // Set after construction because the constructor takes no inset guidelines; findViewById
    // returns null if the layout has no such ID.
    binding.gTopInset = rootView.findViewById(R.id.gTopInset);
    binding.gBottomInset = rootView.findViewById(R.id.gBottomInset);
    return binding;
  }
}
