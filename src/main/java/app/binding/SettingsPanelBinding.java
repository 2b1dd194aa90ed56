package app.binding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.prinora.fami.R;

/**
 * The settings panel that IconPanelBinding holds; it binds no views of its own.
 */
public final class SettingsPanelBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private SettingsPanelBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsPanelBinding bind(@NonNull View rootView) {
    return new SettingsPanelBinding((View) rootView);
  }
}
