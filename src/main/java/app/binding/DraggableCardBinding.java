/*
 * Holds a layout's action button, a DraggableCard and a RecyclerView under a FrameLayout root,
 * which getRoot returns. Fields are final and set once by the constructor, so a view later
 * replaced in the hierarchy is not reflected here.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.prinora.maps.component.DraggableCard;

import androidx.viewbinding.ViewBinding;

public final class DraggableCardBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final DraggableCard card;

  @NonNull
  public final RecyclerView list;

  public DraggableCardBinding(@NonNull FrameLayout rootView, @NonNull Button actionButton,
      @NonNull DraggableCard card, @NonNull RecyclerView list, @Nullable TextView sheetTitle,
      @Nullable TextView sheetSubtitle, @Nullable View toolbar) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.card = card;
    this.list = list;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
